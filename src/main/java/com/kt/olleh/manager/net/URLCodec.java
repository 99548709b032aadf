/*
 * Wraps URLEncoder and URLDecoder so that null input yields "" and an unsupported charset name
 * returns the input unchanged instead of throwing.
 */
package com.kt.olleh.manager.net;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 
 * URL코드
 * 
 */
public class URLCodec {

	public static String encode(String str, String charset) {
		String encoded = str;
		
		if(str == null) {
			encoded = "";
		} else {
			try {
				encoded = URLEncoder.encode(str, charset);
			} catch (UnsupportedEncodingException uee) {
			}
		}

		return encoded;
	}

	public static String decode(String str, String charset) {
		String decoded = str;
		
		if(str == null) {
			decoded = "";
		} else {
			try {
				// A malformed escape such as "%zz" makes URLDecoder throw
				// IllegalArgumentException, which is not caught here and reaches the caller.
				decoded = URLDecoder.decode(str, charset);
			} catch (UnsupportedEncodingException uee) {

			}
		}
		return decoded;
	}
}

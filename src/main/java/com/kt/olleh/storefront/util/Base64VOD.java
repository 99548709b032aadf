/*
 * Base64 encoder and decoder with two 64-symbol alphabets: the standard one, and a variant that
 * uses '~' and '!' in place of '+' and '/'. The static block copies each alphabet into a byte
 * table for encoding, while decoding looks symbols up in the alphabet string. Both variants pad
 * with '='.
 */
package com.kt.olleh.storefront.util;

public class Base64VOD {

	static String charSet_original;
	static String charSet_urlsafe;

	static byte[] encode_data_original;
	static byte[] encode_data_url_safe;

	static {
		charSet_original = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
		charSet_urlsafe = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!";

		encode_data_original = new byte[64];
		encode_data_url_safe = new byte[64];

		for (int i = 0; i < 64; i++) {
			encode_data_original[i] = (byte) charSet_original.charAt(i);
			encode_data_url_safe[i] = (byte) charSet_urlsafe.charAt(i);
		}
	}

	/**
	 * String input is converted with the platform default charset before encoding.
	 */
	public static String encode(String data) {
		return encode(data.getBytes());
	}

	public static String encode(byte[] data) {
		return real_encode(data, encode_data_original);
	}

	public static byte[] decode(String data) {
		return real_decode(data, charSet_original);
	}

	// URL Safe
	public static String encode_url(String data) {
		return encode_url(data.getBytes());
	}

	static String encode_url(byte[] data) {
		return real_encode(data, encode_data_url_safe);
	}

	public static byte[] decode_url(String data) {
		return real_decode(data, charSet_urlsafe);
	}

	// 실제 encoding 수행
	protected static String real_encode(byte[] data, byte[] encode_data) {

		int data_pos = 0;
		int result_pos = 0;

		// (bytes + 2 / 3) * 4 공식으로 결과값의 길이를 알아냄
		byte[] result = new byte[(data.length + 2) / 3 * 4];

		// Each full group of three bytes becomes four symbols. For example, "Man" (77, 97, 110)
		// gives indices 19, 22, 5, 46, which is "TWFu".
		for (int i = 0; i < data.length / 3; i++) {
			int a = data[data_pos++];
			int b = data[data_pos++];
			int c = data[data_pos++];

			// The masks discard sign extension, so bytes of 128 and above still index within 0 to
			// 63.
			result[result_pos++] = encode_data[(a >> 2) & 63];
			result[result_pos++] = (encode_data[((a << 4) & 48)
					| ((b >> 4) & 15)]);
			result[result_pos++] = (encode_data[((b << 2) & 60)
					| ((c >> 6) & 3)]);
			result[result_pos++] = (encode_data[c & 63]);
		}

		// One leftover byte gives two symbols plus "=="; two leftover bytes give three symbols
		// plus "=".
		switch (data.length % 3) {
		case 1:
			int a = data[data_pos++];
			result[result_pos++] = (encode_data[(a >> 2) & 63]);
			result[result_pos++] = (encode_data[(a << 4) & 48]);
			result[result_pos++] = 61; // =
			result[result_pos++] = 61; // =
			break;

		case 2:
			a = data[data_pos++];
			int b = data[data_pos++];

			result[result_pos++] = (encode_data[(a >> 2) & 63]);
			result[result_pos++] = (encode_data[((a << 4) & 48)
					| ((b >> 4) & 15)]);
			result[result_pos++] = (encode_data[(b << 2) & 60]);
			result[result_pos++] = 61;
			break;
		}

		return new String(result);
	}

	// 실제 decoding 수행
	protected static byte[] real_decode(String data, String charset) {

		// byte 사이즈 구하기 위한 공식
		int len = data.length() / 4 * 3;
		// Each '=' drops one output byte, so "TQ==" decodes to 3 − 1 − 1 = 1 byte.
		if (data.endsWith("="))
			len--;
		if (data.endsWith("=="))
			len--;

		byte[] result = new byte[len];

		// 인덱스 = result array를 채워나가기 위한 pointer
		int r_pt = 0;
		// 4개 단위로 decode가 되기 때문에, 3byte result 1bloc을 만들기 위해서는 4번 돌아야 함
		int d_pt = 0;

		// Only whole groups of four characters are read; trailing characters beyond the last full
		// group are ignored.
		for (int i = 0; i < data.length() / 4; i++) {

			int a = charset.indexOf(data.charAt(d_pt++));
			int b = charset.indexOf(data.charAt(d_pt++));
			int c = 0;
			int d = 0;

			if (data.charAt(d_pt) == '=')
				c = 0;
			else
				c = charset.indexOf(data.charAt(d_pt));

			d_pt++;

			if (data.charAt(d_pt) == '=')
				d = 0;
			else
				d = charset.indexOf(data.charAt(d_pt));

			d_pt++;

			result[r_pt++] = (byte) (((a << 2) & 252) | ((b >> 4) & 3));

			// These early returns stop inside the last, padded group once len bytes are written.
			if (r_pt >= len)
				return result;

			result[r_pt++] = (byte) (((b << 4) & 240) | ((c >> 2) & 15));

			if (r_pt >= len)
				return result;

			result[r_pt++] = (byte) (((c << 6) & 192) | (d & 63));
		}
		return result;
	}
}

package com.kt.olleh.storefront.framework;

import android.content.Context;

import org.apache.http.HttpHost;

/**
 * 웹뷰와 스토어 요청이 지나는 HTTP 프록시 (KT 망의 PAS 프록시).
 * 프로세스의 http.proxyHost / http.proxyPort 값으로 둔다.
 */
public class ProxySettings {

	/**
	 * 설정된 프록시, 없으면 null.
	 */
	public static HttpHost getProxy(Context context) {
		String host = System.getProperty("http.proxyHost");
		if (host == null || host.length() == 0) {
			return null;
		}
		int port = 80;
		try {
			port = Integer.parseInt(System.getProperty("http.proxyPort"));
		} catch (NumberFormatException e) {
		}
		return new HttpHost(host, port);
	}

	public static boolean setProxy(Context context, String host, int port) {
		System.setProperty("http.proxyHost", host);
		System.setProperty("http.proxyPort", String.valueOf(port));
		return true;
	}
}

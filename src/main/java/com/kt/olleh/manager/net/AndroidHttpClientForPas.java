package com.kt.olleh.manager.net;

import android.content.Context;

/**
 * The client PasTokenRequestService asks the carrier's auth token server with, over https. It is
 * the manager's {@link AndroidHttpClient} under its own name.
 */
public class AndroidHttpClientForPas extends AndroidHttpClient {

	private AndroidHttpClientForPas(String userAgent) {
		super(userAgent);
	}

	public static AndroidHttpClientForPas newInstance(String userAgent, Context context) {
		return new AndroidHttpClientForPas(userAgent);
	}
}

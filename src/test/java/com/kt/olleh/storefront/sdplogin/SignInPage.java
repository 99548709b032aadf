package com.kt.olleh.storefront.sdplogin;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kt.olleh.manager.common.Server;

import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Stand-in for the sign-in service, which is outside, played where the host's web view loads
 * nothing. A form posted to it (userId, password) with the one account it knows gets the session
 * cookie kt_encid for the sign-in host and ends on the page that the sign-in server sends the
 * user on to (urlcd, on the host the server setting names); any other password ends on the
 * server's failure page (AthWeb.do). The client hears the page start and finish on the main
 * thread, as a phone's web view tells it.
 */
@Implements(WebView.class)
public class SignInPage extends ShadowWebView {

	public static final String ID = "storeuser";
	public static final String PASSWORD = "store1234";

	@RealObject
	private WebView mView;

	@Implementation
	protected void postUrl(String url, byte[] postData) {
		Uri form = Uri.parse("?" + new String(postData));
		String next = url.substring(url.indexOf("urlcd=") + 6);
		final String page;
		if (ID.equals(form.getQueryParameter("userId")) && PASSWORD.equals(form.getQueryParameter("password"))) {
			CookieManager.getInstance().setCookie(url, "kt_encid=" + UUID.randomUUID());
			page = Server.url(next);
		} else {
			page = url.substring(0, url.indexOf("wamui/")) + "wamui/AthWeb.do?urlcd=" + next;
		}
		final WebViewClient client = getWebViewClient();
		new Handler(Looper.getMainLooper()).post(() -> {
			client.onPageStarted(mView, page, null);
			client.onPageFinished(mView, page);
		});
	}
}

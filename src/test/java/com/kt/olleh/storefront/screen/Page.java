package com.kt.olleh.storefront.screen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kt.olleh.istore.Host;

/**
 * The page's part, which the host leaves out: its web view records what the app asks it to load
 * and runs no page. So a test calls the bridge that the app added to the web view as "olleh", as
 * the page's script does, and the web view client's callbacks for a URL the page reaches.
 */
final class Page {

	private Page() {
	}

	static WebViewJavaScriptExtention olleh(WebView view) {
		return (WebViewJavaScriptExtention) shadowOf(view).getJavascriptInterface("olleh");
	}

	/** The page at this URL starts and finishes loading. */
	static void load(WebView view, String url) {
		WebViewClient client = shadowOf(view).getWebViewClient();
		client.onPageStarted(view, url, null);
		client.onPageFinished(view, url);
	}

	static String last(WebView view) {
		return shadowOf(view).getLastLoadedUrl();
	}

	/** Runs the app until the web view is asked to load this URL (the app's loads pass its own threads). */
	static void assertLoads(Host host, WebView view, String url) {
		host.runUntil(() -> url.equals(last(view)), 5000);
		assertEquals(url, last(view));
	}

	/** Runs the app until the web view is asked to load a URL starting so; that URL. */
	static String loaded(Host host, WebView view, String start) {
		host.runUntil(() -> String.valueOf(last(view)).startsWith(start), 5000);
		return last(view);
	}
}

/*
 * Shows the web server's shopping page in a WebView with JavaScript and DOM storage enabled. Its
 * WebViewClient starts the large circular progress when a page starts loading and stops it when
 * loading finishes. The back key steps back through the WebView history, closes the screen when
 * there is no history, and does nothing while progress is showing.
 */
package com.kt.olleh.storefront.screen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.control.CircleProgress;
import com.kt.olleh.storefront.framework.ActivityExtention;
import com.kt.olleh.storefront.framework.ScreenUtil;

/**
 * 쇼핑(Mall) 웹 화면. CanvasHome 의 Mall 메뉴에서 열리며 웹 서버의 쇼핑 페이지를 보여준다.
 */
public class WebViewShoppingScreen extends ActivityExtention {
	private static final String TAG = "WebViewShoppingScreen";

	private WebView wvShopping;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView; Android throws if a window
		// feature is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shopping_webview_screen);
		setCurruntOptionMenu(-1);

		webViewInit();
	}

	private void webViewInit() {
		wvShopping = (WebView) findViewById(R.id.layout_webview);

		wvShopping.getSettings().setJavaScriptEnabled(true);
		wvShopping.getSettings().setDomStorageEnabled(true);
		wvShopping.getSettings().setLoadsImagesAutomatically(true);

		wvShopping.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				startProgress(CircleProgress.TYPE_LARGE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (Config.DEBUG) Config.LogD(TAG, "onPageFinished : " + url);
				stopProgress();
			}
		});

		wvShopping.loadUrl(ScreenUtil.WEB_URL_DEFAULT + "?menu=SHOPPING");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While progress shows, back is swallowed without navigating, so a loading page can't
			// be left; returning true keeps the base class from handling it.
			if (!bShowProgress) {
				if (wvShopping.canGoBack()) {
					wvShopping.goBack();
				} else {
					finish();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void updateData(Message msg) {
	}

	@Override
	protected void externalAccess(Intent intent) {
	}

	@Override
	public void contentsStatusChange(String contentsID, int contentsStatus, String progress) {
	}

	@Override
	public void refreshUpdateCount() {
	}
}

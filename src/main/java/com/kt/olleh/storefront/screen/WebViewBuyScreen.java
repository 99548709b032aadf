package com.kt.olleh.storefront.screen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.framework.ActivityExtention;
import com.kt.olleh.storefront.popup.PopupToast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;

public class WebViewBuyScreen extends ActivityExtention implements View.OnClickListener {
	public static String PG_URL;
	private static final String TAG = "@@@@ WebViewBuyScreen";
	public WebView wvMain;
	public Context wvAct;
	WebViewJavaScriptExtention buyScreen;
	private WebViewBuyScreen.WVClient mbfClient;
	private WebViewBuyScreen.WVChromeClient dbClient;

	/**
	 * Used for pages that do not declare their own charset.
	 */
	final String encoding = "EUC-KR";

	public void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.buy_webview_screen);
		bCategoryLoading = true;
		// The bridge gets the main screen's context taken from a static field, not this activity.
		wvAct = WebViewMainScreen.wvAct;
		PG_URL = getIntent().getStringExtra("PG_URL");

		if (Config.DEBUG)
			Config.LogD("", "######## WebViewBuyScreen :: onCreate() - in!!");

		webViewInit();

		super.onCreate(savedInstanceState);
	}

	private void webViewInit() {
		wvMain = (WebView) findViewById(R.id.webView1);
		// The bridge is created and registered only once per instance.
		if (buyScreen == null) {
			buyScreen = new WebViewJavaScriptExtention(wvAct, wvMain);
			wvMain.addJavascriptInterface(buyScreen, "olleh");
		}

		wvMain.getSettings().setJavaScriptEnabled(true);
		wvMain.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		wvMain.getSettings().setDatabaseEnabled(true);
		wvMain.getSettings().setDomStorageEnabled(true);
		wvMain.getSettings().setLoadsImagesAutomatically(true);

		wvMain.getSettings().setDefaultTextEncodingName(encoding);

		wvMain.setHorizontalScrollBarEnabled(true);
		wvMain.setVerticalScrollBarEnabled(true);
		wvMain.setHorizontalFadingEdgeEnabled(false);

		wvMain.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		wvMain.requestFocusFromTouch();

		if (mbfClient == null) {
			mbfClient = new WebViewBuyScreen.WVClient();

		}

		if (dbClient == null) {
			dbClient = new WVChromeClient();
		}

		wvMain.setWebViewClient(mbfClient);
		wvMain.setWebChromeClient(dbClient);
		wvMain.loadUrl(PG_URL);
		wvMain.clearCache(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// While progress is shown, back is swallowed; otherwise this screen closes and control
			// returns to the activity beneath.
			if (bShowProgress) {
				return true;
			} else {
				finish();
				return true;
			}

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void updateData(Message msg) {

	}

	private class WVChromeClient extends WebChromeClient {
		@Override
		public boolean onConsoleMessage(ConsoleMessage cmsg) {
			if (Config.DEBUG) {
				Config.LogD("KTHbWebLog",
						"web_console_error : " + cmsg.message() + " at " + cmsg.sourceId()
								+ ":" + cmsg.lineNumber());
				PopupToast.makeText(
						WebViewBuyScreen.this,
						"web_console_error : " + cmsg.message() + " at " + cmsg.sourceId()
								+ ":" + cmsg.lineNumber(), Toast.LENGTH_SHORT).show();
			}
			// Returning false leaves the default console handling in place.
			return false;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (Config.DEBUG)
				Config.LogI("=== WebViewTest :: WVChromeClient", "Progress: "
						+ String.valueOf(newProgress));
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier,
				long currentQuota, long estimatedSize, long totalUsedQuota,
				WebStorage.QuotaUpdater quotaUpdater) {
			// 결국 2배 키워준다
			quotaUpdater.updateQuota(estimatedSize * 2);
		}
	}

	private class WVClient extends WebViewClient {
		private long loadFinishTime;
		private long loadstartTime;

		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			event.getKeyCode();
			return super.shouldOverrideKeyEvent(view, event);
		}

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (Config.DEBUG)
				Config.LogD("", "==>> WebViewClient :: shouldOverrideUrlLoading() - in!");

			String lUrl = null;

			try {
				lUrl = URLDecoder.decode(url, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				lUrl = url;
			}

			if (Config.DEBUG) {
				Config.LogI("", "==>> WebViewClient :: shouldOverrideUrlLoading() url = "
						+ url + ", " + lUrl);
			}

			// The decoded form is used only for the scheme test; the undecoded url is what gets
			// loaded below.
			if (lUrl.startsWith("mbf://")) {
				// mbf:// links are not loaded in the view
			}

			else if (lUrl.startsWith("tel:")) {
				// tel: links return at once, so nothing is loaded for them here.
				return true;
			}

			else {
				// Every other link is loaded into this same view, and returning true stops the
				// WebView from handling it itself.
				view.loadUrl(url);
			}

			if (Config.DEBUG) {
				WebBackForwardList pList = view.copyBackForwardList();
				int nCnt = pList.getSize();
				for (int i = 0; i < nCnt; ++i) {
					Config.LogD("WebBackForwardList", "WebBackForwardList:: (" + nCnt
							+ ") " + pList.getItemAtIndex(i).getUrl());
				}

			}

			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The view is hidden on any load error, and nothing in this class makes it visible
			// again.
			view.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			loadstartTime = new Date().getTime();

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
			// The start and finish times are compared only for the debug log.
			loadFinishTime = new Date().getTime();
			if (Config.DEBUG) {
				Config.LogD("", "=== WebViewTest === :: WebViewClient(innerClass) :: onPageFinished");
				
				Config.LogD("", "==> URL = "+url+" :: load Finish time = "+(loadFinishTime-loadstartTime));
			}

		}
	}

	/**
	 * Any view that uses this activity as its click listener closes the screen.
	 */
	public void onClick(View v) {
		finish();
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
	
	protected void onResume() {
		
		// Writes "N" so the shared IS_WEBVIEW flag reflects this screen, before the base onResume
		// runs.
		CommonDao.setPreference(getApplicationContext(), "IS_WEBVIEW", "N");		
		super.onResume();
		
	}
}

/*
 * Stores an SMS authentication key from a broadcast and retries the owning web view's failed page.
 * onReceive saves the "smsAuthKey" extra with the current time in HttpClientManager and builds a
 * PasAuthKeyUtil for the activity. It then starts a thread that fetches PAS headers when the
 * network is available, or creates a new StoreFrontHttpClient when none are returned. The thread
 * posts to the UI thread, which turns PAS settings off on the web view and reloads its failing URL
 * while holding the web view's lock.
 */
package com.kt.olleh.storefront.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.kt.olleh.manager.net.HttpClientManager;
import com.kt.olleh.manager.net.NetworkConnectException;
import com.kt.olleh.manager.net.PasAuthKeyUtil;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.framework.OllehMarketWebView;
import com.kt.olleh.storefront.framework.WebActivityExtention;
import com.kt.olleh.storefront.network.StoreFrontHttpClient;
import com.kt.olleh.storefront.popup.PopupToast;
import com.kt.olleh.storefront.util.Util;

import java.util.HashMap;

/**
 * SMS 인증 메시지가 왔을때 Receive 처리
 */
public class SMSAuthBroadcastReceiver extends BroadcastReceiver {

	private WebActivityExtention mActivity = null;
	private StoreFrontHttpClient storeFrontHttpClient = null;
	private int MAX_WAIT_TIME = 25000;
	private int MAX_BUFFER = 8192;
	
	/** 
	 * Creator
	 * 
	 * @param activity
	 */
	public SMSAuthBroadcastReceiver(WebActivityExtention activity) {
		mActivity = activity;
	}

	private PasAuthKeyUtil mPasAuthKeyUtil = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String smskey = null;
		if (intent != null) {
			smskey = intent.getStringExtra("smsAuthKey");
		}
		if (Config.DEBUG) Config.LogD(getClass().getSimpleName(), "onReceive::sms auth key received, hasKey=" + (smskey != null));
		// This runs even when the key is null, so a broadcast without the extra stores null with a
		// fresh timestamp.
		HttpClientManager.setAuthKey(smskey, System.currentTimeMillis());
		if (Config.DEBUG) PopupToast.makeText(context, "SMS auth key received", Toast.LENGTH_LONG).show();
		
		if (mActivity != null) {
			mPasAuthKeyUtil = new PasAuthKeyUtil(mActivity, getClass().getSimpleName());
		}
		
		// 패스설정
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Unlike in NetworkChangeBroadcastReceiver, the header and client work is skipped
				// entirely when no activity was given.
				if (mActivity != null) {
					HashMap<String, String> extraHeaders = null; 
					try {
						if (Util.isNetworkAvailable(mActivity)) {
							extraHeaders = mPasAuthKeyUtil.getHeaderMap();
						}
					} catch (Exception e) {
						if (Config.DEBUG) Config.LogE(getClass().getSimpleName(), "setPASInfoSetting::error=" + e.getMessage());
					}
					// This is the fallback when the network is down or the header lookup threw;
					// construction errors are printed and ignored.
					if (extraHeaders == null) {
						try {
							storeFrontHttpClient = new StoreFrontHttpClient(mActivity, MAX_WAIT_TIME, MAX_WAIT_TIME, MAX_BUFFER);
						} catch (NetworkConnectException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				// The web view is only touched on the UI thread, after the background work above
				// has finished.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mActivity != null) {
							OllehMarketWebView webview = mActivity.getWebView();
							if (webview != null) {
								synchronized (webview) {
									if (Config.DEBUG) Config.LogD(getClass().getSimpleName(), "onReceive::call webview's retryFailingUrl");
									// PAS settings are switched off before the retry, and both
									// calls happen inside one lock, so no other code synchronized
									// on this view runs between them.
									webview.setPASInfoSetting(false);
									webview.retryFailingUrl();
								}
							}
							else {
								if (Config.DEBUG) Config.LogD(getClass().getSimpleName(), "onReceive::error=webview is null");
							}
						}
						else {
							if (Config.DEBUG) Config.LogD(getClass().getSimpleName(), "onReceive::error=activity is null");
						}
					}
				});

			}
		}).start();
	}
}

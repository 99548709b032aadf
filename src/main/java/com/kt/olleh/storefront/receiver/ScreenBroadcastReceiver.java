/*
 * Lets any screen close or refresh the other open screens with one broadcast. Each activity builds
 * its own receiver instance. The sender puts an action code in the CONTROLL extra and optionally
 * its own toString() in SENDER_ID, and onReceive switches on that code. Most close codes skip the
 * activity whose toString() equals the sender id, so the sender survives its own broadcast. Some
 * codes also spare or target particular screen classes.
 */
package com.kt.olleh.storefront.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.framework.ActivityExtention;
import com.kt.olleh.storefront.framework.Canvas;
import com.kt.olleh.storefront.framework.CanvasHome;
import com.kt.olleh.storefront.screen.NoticeScreen;
import com.kt.olleh.storefront.screen.SearchBasicScreen;
import com.kt.olleh.storefront.screen.WebViewMainScreen;
import com.kt.olleh.storefront.screen.WebViewSearchScreen;
import com.kt.olleh.storefront.sdplogin.SDPLogin;

/**
 * 다른 Activity로 부터 강제로 종료시키는 기능을 처리함
 */
public class ScreenBroadcastReceiver extends BroadcastReceiver {
	/**
	 * This integer extra holds one of the CONTROLL_ codes below, and a missing extra reads as
	 * CONTROLL_UNKNOWN.
	 */
	public static final String EXTRA_NAME_CONTROLL = "CONTROLL";
	/**
	 * This value is compared with the receiving activity's toString(), so a sender that wants to
	 * stay open puts its own toString() here.
	 */
	public static final String EXTRA_NAME_SENDER_ID = "SENDER_ID";
	
	// Activity 시작, 종료를 제어하는 ID 설정
	public static final String INTENT_FILTER = "com.kt.olleh.intent.action.STOREFRONT_SCREEN";
	public static final String STOREFRONT_SCREEN_PERMISSION = "com.kt.olleh.permission.STOREFRONT_SCREEN";
	
	public static final int CONTROLL_UNKNOWN = -1;
	
	// Activity 종료
	public static final int CONTROLL_EXIT_MARKET = 0;
	
	/**
	 * This code is handled the same way as CONTROLL_CLEAR_HISTORY: every receiving screen except
	 * the sender finishes.
	 */
	public static final int CONTROLL_EXTERNAL_ACCESS_MAIN_RECOMMEND = 1;
	
	public static final int CONTROLL_EXTERNAL_ACCESS_SUB = 2;
	
	public static final int CONTROLL_CLEAR_DOWNLOAD_HISTORY = 3;
	
	// Search History Activity 종료
	public static final int CONTROLL_CLEAR_SEARCH_HISTORY = 4;
	
	// Search Result Activity 종료
	public static final int CONTROLL_CLEAR_SEARCH_RESULT_HISTORY = 5;

	// History Activity 종료
	public static final int CONTROLL_CLEAR_HISTORY = 6;
	
	// CanvasHome 제외한 Activity 종료
	public static final int CONTROLL_CLEAR_HISTORY_EXCEPT_RECOMMEND = 7;
	
	// Notice Activity 제외한 모든 Activity 종료
	public static final int CONTROLL_CLEAR_HISTORY_EXCEPT_NOTICE = 8;

	// Update Count Refresh
	public static final int CONTROLL_REFRESH_UPDATE_COUNT = 9;
	
	// WebView Clear
	public static final int CONTROLL_WEBVIEW_CLEAR = 10;
	
	private ActivityExtention mActivity = null;
	
	/**
	 * Creator<br/>
	 * 지정된 Intent를 전송 하면 finish() 함수를 수행하도록 한다.
	 * 
	 * @param activity
	 */
	public ScreenBroadcastReceiver(ActivityExtention activity) {
		mActivity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent is ignored, and so is a null activity in every branch below.
		if (intent != null) {
			int type = intent.getIntExtra(EXTRA_NAME_CONTROLL, CONTROLL_UNKNOWN);
			String senderId = intent.getStringExtra(EXTRA_NAME_SENDER_ID);
			if (Config.DEBUG) Config.LogD(getClass().getSimpleName(), "onReceive::senderId=" + senderId + "/type=" + type + "/" + mActivity.getClass().getName());
			
			switch (type) {
			case CONTROLL_EXIT_MARKET :
				// Exit spares the sender and any Canvas or SDPLogin screen; with a sender A, a
				// screen B and a Canvas open, only B finishes.
				if (mActivity != null && (senderId == null || !senderId.equals(mActivity.toString())) && !(mActivity instanceof Canvas) && !(mActivity instanceof SDPLogin)) {
					mActivity.finish();
				}
				break;
			case CONTROLL_EXTERNAL_ACCESS_MAIN_RECOMMEND :
				if (mActivity != null && (senderId == null || !senderId.equals(mActivity.toString()))) {
					mActivity.finish();
				}
				break;
			// Codes 2 and 3 are accepted but do nothing here.
			case CONTROLL_EXTERNAL_ACCESS_SUB :
				break;
			case CONTROLL_CLEAR_DOWNLOAD_HISTORY :
				break;
			case CONTROLL_CLEAR_SEARCH_HISTORY :
				// Only search history screens react to this code, and the sender is excluded.
				if (mActivity != null && mActivity instanceof SearchBasicScreen && (senderId == null || !senderId.equals(mActivity.toString()))) {
					mActivity.finish();
				}
				break;
			case CONTROLL_CLEAR_SEARCH_RESULT_HISTORY :
				if (mActivity != null && mActivity instanceof WebViewSearchScreen && (senderId == null || !senderId.equals(mActivity.toString()))) {
					mActivity.finish();
				}
				break;
			case CONTROLL_CLEAR_HISTORY :
				if (mActivity != null && (senderId == null || !senderId.equals(mActivity.toString()))) {
					mActivity.finish();
				}
				break;
			case CONTROLL_CLEAR_HISTORY_EXCEPT_RECOMMEND :
				// Every screen except the CanvasHome and the sender finishes.
				if (mActivity != null && !(mActivity instanceof CanvasHome) && (senderId == null || !senderId.equals(mActivity.toString()))) {
					mActivity.finish();
				}
				break;
			case CONTROLL_CLEAR_HISTORY_EXCEPT_NOTICE :
				// Unlike the other close codes, this one ignores the sender id, so the sender also
				// finishes unless it is a NoticeScreen.
				if (mActivity != null && !(mActivity instanceof NoticeScreen)) {
					mActivity.finish();
				}
				break;
			// This is the one code that keeps screens open; each receiving activity refreshes its
			// update count.
			case CONTROLL_REFRESH_UPDATE_COUNT :
				if (mActivity != null) {
					mActivity.refreshUpdateCount();
				}
				break;
			case CONTROLL_WEBVIEW_CLEAR :
				if (mActivity != null) {

					// Only a receiver owned by a WebViewMainScreen acts on this code, and only
					// when that class's static wvMain exists.
					if(mActivity instanceof WebViewMainScreen) {
						if (WebViewMainScreen.wvMain != null) {
							// An empty URL is loaded into the shared static web view, and then the
							// screen's own clear routine runs.
							WebViewMainScreen.wvMain.loadUrl("");
							((WebViewMainScreen)mActivity).apl_WebViewClear("");
						}
					}
					
				}
				break;
			// Missing or unrecognized codes are ignored.
			case CONTROLL_UNKNOWN :
			default :
				break;
			}
		}
	}
}

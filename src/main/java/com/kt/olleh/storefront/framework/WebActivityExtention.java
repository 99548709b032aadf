/*
 * Abstract activity base: subclasses supply a web view and a long set of screen actions, covering
 * message and select boxes, purchase, download, music playback and menu navigation. It owns two
 * broadcast receivers, one for connectivity changes and one for the FRONT_AUTH_KEY_NOTI action.
 * Both are registered in onCreate before the superclass runs and unregistered in onDestroy before
 * the superclass tears down. It also keeps public state flags and the called-from code, and makes
 * three ActivityExtention hooks into no-ops.
 */
package com.kt.olleh.storefront.framework;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;

import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.control.HeaderControl;
import com.kt.olleh.storefront.receiver.NetworkChangeBroadcastReceiver;
import com.kt.olleh.storefront.receiver.SMSAuthBroadcastReceiver;
import com.kt.olleh.storefront.screen.WebViewJavaScriptExtention;

import java.util.ArrayList;

public abstract class WebActivityExtention extends ActivityExtention {

	/**
	 * Codes for mCalledFrom and the INTENT_EXTRA_NAME_CALLED_FROM extra. ScreenUtil.runAction
	 * sends CALLED_FROM_USER (20), and a field never set stays CALLED_FROM_UNKNOWN (-99).
	 */
	public static final int CALLED_FROM_UNKNOWN = -99;
	public static final int CALLED_FROM_RECOMMEND = 11;
	public static final int CALLED_FROM_EXTERNAL = 12;
	public static final int CALLED_FROM_NORMAL = 13;
	public static final int CALLED_FROM_SEARCH = 14;
	public static final int CALLED_FROM_HELP = 15;
	public static final int CALLED_FROM_USER = 20;

	public static final String INTENT_EXTRA_NAME_CALLED_FROM = "INTENT_EXTRA_NAME_CALLED_FROM";

	/**
	 * Intent extra keys for menu navigation. Each key's value is the constant's own name, so
	 * senders and readers must use these constants or the same literal strings.
	 */
	public static final String GO_MENU = "GO_MENU";

	public static final String GO_SUB_MENU_KEYWORD = "GO_SUB_MENU_KEYWORD";

	public static final String GO_SUB_MENU_SUB_KEYWORD = "GO_SUB_MENU_SUB_KEYWORD";

	public static final String GO_SUB_MENU_ID = "GO_SUB_MENU_ID";

	public static final String GO_SUB_MENU_TYPE = "GO_SUB_MENU_TYPE";

	public static final String GO_SUB_MENU_P_ID = "GO_SUB_MENU_P_ID";

	public static final String GO_SUB_MENU_P_TITLE = "GO_SUB_MENU_P_TITLE";

	public static final String GO_SUB_MENU_P_TYPE = "GO_SUB_MENU_P_TYPE";

	public static final String GO_SUB_MENU_PRICE = "GO_SUB_MENU_PRICE";

	public static final String GO_SUB_MENU_K_ID = "GO_SUB_MENU_K_ID";

	public static final String GO_SUB_MENU_K_TYPE = "GO_SUB_MENU_K_TYPE";

	/**
	 * Null means not registered. The register and unregister helpers rely on this so they never
	 * register twice or unregister a receiver that does not exist.
	 */
	private NetworkChangeBroadcastReceiver mNetworkChangeBroadcastReceiver = null;

	private SMSAuthBroadcastReceiver mSMSAuthBroadcastReceiver = null;

	public WebActivityExtention() {
		super();
	}

	public HeaderControl mHeaderControl = null;

	public boolean bOpenWriter = false, bIsUpdate = false;

	public boolean bStartMusicPlayer = false;

	public boolean bStreamError = false;
	
	public boolean bStreamCommand = false;

	public String strIsUpdateCid = "";

	/**
	 * Starts as CALLED_FROM_UNKNOWN, and nothing in this class changes it.
	 */
	public int mCalledFrom = CALLED_FROM_UNKNOWN;

	public boolean mBackKeyPressed_for_external = false;

	/**
	 * The abstract methods from here on have no default, so each concrete subclass must implement
	 * all of them; this class itself calls none of them.
	 */
	public abstract void apl_setBtnCateHomeVisibility(int iVisibility);

	public abstract void setMbfOptionMenu(int iVisibility);
	
	public abstract void goRecommend();

	public abstract void scriptLoadurl(String url);

	public abstract void setMessageBox(final String message, boolean finisWeb,
			boolean isOK, boolean isCancel, String trueButton,
			String falseButton);
	
	public abstract void setKakaoMessageBox(String data, boolean finisWeb);
	
	/**
	 * There are two overloads, with and without a link, and a subclass must implement both.
	 */
	public abstract void setSelectBox(
			ArrayList<WebViewJavaScriptExtention.SELECT_POPUP> list);
	
	public abstract void setSelectBox(
			ArrayList<WebViewJavaScriptExtention.SELECT_POPUP> list, String link);

	public abstract void getBuyCheck(String pid, String productType,
			String price, String purchaseType);

	public abstract void downloadApps(String pid, String productType,
			String price);

	public abstract void reStreamData();
	public abstract void progressStop();
	
	public abstract void musicStreamError();
	
	public abstract void showToastMessage(String message);
	
	public abstract void runApp(String packageName);
	
	public abstract void goWebViewBuyScreen(String pid);

	public abstract void goWebViewBuyScreenEnd(String pid, String digicadeTestYn);
	
	public abstract void allUpdate();

	public abstract void otnPlayer(String contentsID, String contentsTitle,
			String streamingURL);

	public abstract void musicPlayer(String contentsID, String contentsTitle,
			String streamingURL);

	public abstract void musicStreaming(String contentsID,
			String contentsTitle, String streamingURL, String isPreview,
			String musicAgent);

	public abstract void musicStop(boolean isError);

	public abstract void openWriter(String pType, String title, String modify,
			String isAllowDesc, String contentsCategory);

	public abstract OllehMarketWebView getWebView();

	public abstract void setSecurityPopup(String data);

	public abstract void callPayWebView(String data);

	public abstract void payWebClose(String data, WebViewJavaScriptExtention.PaymentResult result);
	
	public abstract void openAuth();
	
	public abstract void onBack();
	
	public abstract void callBusinessNumber();
	
	public abstract void goMenuTab(String menuInfo, String subMenuInfo, String searchText);
	
	public abstract void backRecommendScreen();
	
	public abstract void backRecommendScreen(String logout);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Receivers are registered before super.onCreate, so they are already listening while the
		// superclass sets up.
		registerNetworkChangeBroadcastReceiver();
		registerSMSAuthBroadcastReceiver();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// This mirrors onCreate: both receivers hold this activity and are released before the
		// superclass destroys it.
		unregisterNetworkChangeBroadcastReceiver();
		unregisterSMSAuthBroadcastReceiver();
		super.onDestroy();
	}

	/**
	 * Empty override, so content status changes are ignored unless a subclass overrides this
	 * again.
	 */
	@Override
	public void contentsStatusChange(String cid, int engineStatus,
			String engineMessage) {
	}

	/**
	 * Also a no-op, as is externalAccess below.
	 */
	@Override
	protected void updateData(Message message) {
	}

	@Override
	protected void externalAccess(Intent data) {
	}
	
	public void logout() {
		// Shows managed dialog 124 through showDialog, which builds it with onCreateDialog the
		// first time.
		showDialog(124);
	}

	private void registerNetworkChangeBroadcastReceiver() {
		// The null check stops a repeated call from registering a second receiver; each receiver
		// is given this activity.
		if (mNetworkChangeBroadcastReceiver == null) {
			mNetworkChangeBroadcastReceiver = new NetworkChangeBroadcastReceiver(
					this);
			// Listens for the system CONNECTIVITY_ACTION broadcast.
			registerReceiver(
					mNetworkChangeBroadcastReceiver,
					new IntentFilter(
							ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	private void unregisterNetworkChangeBroadcastReceiver() {
		if (mNetworkChangeBroadcastReceiver != null) {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; it is caught and logged only in debug builds.
			try {
				unregisterReceiver(mNetworkChangeBroadcastReceiver);
			} catch (IllegalArgumentException e) {
				if (Config.DEBUG) {
					Config.LogE(this.getClass().getSimpleName(),
							"onDestroy::network change broadcast receiver unregister error");
				}
			}
			// Cleared even when unregistering failed, so a later register call creates a new
			// receiver.
			mNetworkChangeBroadcastReceiver = null;
		}
	}

	private void registerSMSAuthBroadcastReceiver() {
		if (mSMSAuthBroadcastReceiver == null) {
			mSMSAuthBroadcastReceiver = new SMSAuthBroadcastReceiver(this);
			// Receives only the FRONT_AUTH_KEY_NOTI action.
			registerReceiver(mSMSAuthBroadcastReceiver, new IntentFilter(
					"com.kt.olleh.intent.action.FRONT_AUTH_KEY_NOTI"));
		}
	}

	/**
	 * Same pattern as the network receiver: a null guard, the exception caught and logged, and the
	 * field cleared in every case.
	 */
	private void unregisterSMSAuthBroadcastReceiver() {
		if (mSMSAuthBroadcastReceiver != null) {
			try {
				unregisterReceiver(mSMSAuthBroadcastReceiver);
			} catch (IllegalArgumentException e) {
				if (Config.DEBUG) {
					Config.LogE(this.getClass().getSimpleName(),
							"onDestroy::sms auth broadcast receiver unregister error");
				}
			}
			mSMSAuthBroadcastReceiver = null;
		}
	}
}

/*
 * Static helpers that open screens, popups, services and broadcasts for activities and services,
 * plus shared URL fields and intent MIME type strings. runAction either opens a product detail
 * screen with an implicit intent typed by one of these strings, or passes an event URL to
 * CallBrowser. Every popup helper starts PopupScreen or GCMPopupScreen with NEW_TASK and passes
 * its arguments as keyed extras. Both broadcasts here are sent with a permission, so only
 * receivers that hold it get them. The class keeps no instance state, and its public static URL
 * fields can be changed by any caller.
 */
package com.kt.olleh.storefront.framework;

import com.kt.olleh.manager.common.Server;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.popup.GCMPopupScreen;
import com.kt.olleh.storefront.popup.PopupScreen;
import com.kt.olleh.storefront.service.DownloadItem;
import com.kt.olleh.storefront.service.SMSAuthService;
import com.kt.olleh.storefront.util.CallBrowser;

public class ScreenUtil {

	/**
	 * These URLs start as null and nothing in this class assigns them, so code that reads one gets
	 * null until it has been set elsewhere.
	 */
	public static String MENU_SERVER_MAIN_URL = null;
	public static String MENU_SERVER_PAGE_URL = null;
	public static String WEB_URL_POP = null;
	public static String WEB_URL_CAT = null;
	public static String WEB_URL_BUY = null;
	public static String WEB_URL_MY = null;
	public static String WEB_URL_DEFAULT = null;
	public static String WEB_URL_DETAIL = null;
	public static String WEB_URL_SEARCH = null;
	public static String WEB_URL_BRAND = null;
	public static String WEB_URL_BLACKUSER = null;
	public static String WEB_URL_MULTIDOWNLOAD = null;
	public static String WEB_URL_ADD_PHONE = null;
	

	/**
	 * MIME types for implicit ACTION_VIEW intents: the target activity is found by matching the
	 * type against intent filters, so each value must equal the type declared in its target's
	 * filter.
	 */
	public static final String INTENT_STOREFRONT_TYPE_RECOMMEND = "vnd.kt.olleh.storefront/home.kt.olleh.storefront";
	public static final String INTENT_STOREFRONT_TYPE_UPDATE = "vnd.kt.olleh.storefront/update.kt.olleh.storefront";
	public static final String INTENT_STOREFRONT_TYPE_BUY = "vnd.kt.olleh.storefront/buy.kt.olleh.storefront";
	public static final String INTENT_STOREFRONT_TYPE_MY = "vnd.kt.olleh.storefront/my.kt.olleh.storefront";
	public static final String INTENT_STOREFRONT_TYPE_COUPON = "vnd.kt.olleh.storefront/coupon.kt.olleh.storefront";
	public static final String INTENT_STOREFRONT_TYPE_DETAIL = "vnd.kt.olleh.storefront/detail.kt.olleh.storefront";
	public static final String INTENT_STOREFRONT_TYPE_SEARCH_RESULT = "vnd.kt.olleh.storefront/search.kt.olleh.storefront";
	public static final String INTENT_STOREFRONT_TYPE_PGDETAIL = "vnd.kt.olleh.storefront/pgdetail.kt.olleh.storefront";
	public static final String INTENT_STOREFRONT_TYPE_POP_LIST = "vnd.kt.olleh.storefront/list.kt.olleh.storefront";
	public static final String INTENT_STOREFRONT_TYPE_BRAND_LIST = "vnd.kt.olleh.storefront/brandshop.kt.olleh.storefront";
	public static final String INTENT_STOREFRONT_TYPE_DOWNLOAD_LIST = "vnd.kt.olleh.storefront/canceldownload.kt.olleh.storefront";
	public static final String INTENT_STOREFRONT_TYPE_MARKET = "vnd.kt.olleh.storefront/vnd.kt.olleh.storefront";
	public static final String INTENT_STOREFRONT_TYPE_INAPP = "vnd.kt.olleh.storefront/inapp.kt.olleh.storefront";
	public static final String INTENT_STOREFRONT_TYPE_MULTIDOWNLOAD = "vnd.kt.olleh.storefront/multidownload.kt.olleh.storefront";
	public static final String INTENT_STOREFRONT_TYPE_KT_INSTALL = "vnd.kt.olleh.storefront/ktinstall.kt.olleh.storefront";
	public static final String INTENT_STOREFRONT_TYPE_RO_PURCHASE = "vnd.kt.olleh.storefront/ropurchase.kt.olleh.storefront";
		
	/**
	 * The same types with a _webmain suffix form a separate set of values; runAction opens the
	 * detail screen with DETAIL2 from this set.
	 */
	public static final String INTENT_STOREFRONT_TYPE_UPDATE2 = "vnd.kt.olleh.storefront/update.kt.olleh.storefront_webmain";
	public static final String INTENT_STOREFRONT_TYPE_BUY2 = "vnd.kt.olleh.storefront/buy.kt.olleh.storefront_webmain";
	public static final String INTENT_STOREFRONT_TYPE_MY2 = "vnd.kt.olleh.storefront/my.kt.olleh.storefront_webmain";
	public static final String INTENT_STOREFRONT_TYPE_COUPON2 = "vnd.kt.olleh.storefront/coupon.kt.olleh.storefront_webmain";
	public static final String INTENT_STOREFRONT_TYPE_DETAIL2 = "vnd.kt.olleh.storefront/detail.kt.olleh.storefront_webmain";
	public static final String INTENT_STOREFRONT_TYPE_SEARCH_RESULT2 = "vnd.kt.olleh.storefront/search.kt.olleh.storefront_webmain";
	public static final String INTENT_STOREFRONT_TYPE_POP_LIST2 = "vnd.kt.olleh.storefront/list.kt.olleh.storefront_webmain";
	public static final String INTENT_STOREFRONT_TYPE_BRAND_LIST2 = "vnd.kt.olleh.storefront/brandshop.kt.olleh.storefront_webmain";
	public static final String INTENT_STOREFRONT_TYPE_GOMENU = "vnd.kt.olleh.storefront/gomenu.kt.olleh.storefront_webmain";
	public static final String INTENT_STOREFRONT_TYPE_INAPP2 = "vnd.kt.olleh.storefront/inapp.kt.olleh.storefront_webmain";
	

	/**
	 * Both values are computed once, through Server.url, when the class is first loaded; they are
	 * not final, so a later assignment changes them for every caller.
	 */
	public static String URL_AES_KEY = Server.url("https://www.shop.example/aesKey");
	public static String URL_DUMMY = Server.url("http://hybrid.shop.example/om/Shop_NAS08/favicon/favicon.ico");

	private static final String TAG = "ScreenUtil";
	
	/**
	 * SQL selection text for rows with status at least '100' and below '199', and visibility null,
	 * '0' or '1'. For example, status 150 with null visibility matches, while status 199 or
	 * visibility '2' does not.
	 */
	public static final String WHERE_RUNNING = "(status >= '100') AND (status < '199') AND (visibility IS NULL OR visibility == '0' OR visibility == '1')";
	

	/**
	 * Always returns true. With no eventUrl it opens the detail screen for P_TYPE and P_ID; with
	 * one, the URL goes to CallBrowser and the product arguments are ignored.
	 */
	public static boolean runAction(ActivityExtention activity, String P_TYPE, String P_ID, String eventUrl) {
		if(Config.DEBUG) Config.LogD(TAG, "runAction");
		if(eventUrl==null){
	        // No component is set, so Android resolves the activity by matching DETAIL2 against
	        // intent filters.
	        Intent detailIntent = new Intent(Intent.ACTION_VIEW);
	        detailIntent.setType(INTENT_STOREFRONT_TYPE_DETAIL2);	
	        
	        detailIntent.putExtra("P_TYPE", P_TYPE);
	        detailIntent.putExtra("P_ID", P_ID);
	        detailIntent.putExtra("menu", 5);
	        // Marks the launch as CALLED_FROM_USER under the extra key that WebActivityExtention
	        // defines.
	        detailIntent.putExtra(WebActivityExtention.INTENT_EXTRA_NAME_CALLED_FROM, WebActivityExtention.CALLED_FROM_USER);
	        // REORDER_TO_FRONT brings an existing instance of the target activity in this task to
	        // the front instead of stacking a new one.
	        detailIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|Intent.FLAG_ACTIVITY_NO_ANIMATION);
	        
	    	activity.startActivity(detailIntent);
		}
		else{
			CallBrowser.call(activity, eventUrl);
			
		}
		
		return true;
	}

	/**
	 * Broadcasts a screen-control code to receivers that hold the STOREFRONT_SCREEN permission. A
	 * null activity sends nothing. SENDER_ID carries the sender's toString() value.
	 */
	public static void sendBroadcastScreenControll(ActivityExtention activity, int control) {
		if (activity != null) {
			Intent intentSCRControll = new Intent();
			intentSCRControll.setAction("com.kt.olleh.intent.action.STOREFRONT_SCREEN");
			intentSCRControll.putExtra("CONTROLL", control);
			intentSCRControll.putExtra("SENDER_ID", activity.toString());
			// INCLUDE_STOPPED_PACKAGES also delivers the broadcast to receivers in apps that are
			// in the stopped state.
			intentSCRControll.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

			activity.sendBroadcast(intentSCRControll, "com.kt.olleh.permission.STOREFRONT_SCREEN");
		}
	}

	/**
	 * Same broadcast as the activity overload, sent from a Service; keep the action, extras and
	 * permission the same in both.
	 */
	public static void sendBroadcastScreenControll(Service thisService, int control) {
		if (thisService != null) {
			Intent intentSCRControll = new Intent();
			intentSCRControll.setAction("com.kt.olleh.intent.action.STOREFRONT_SCREEN");
			intentSCRControll.putExtra("CONTROLL", control);
			intentSCRControll.putExtra("SENDER_ID", thisService.toString());
			intentSCRControll.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

			thisService.sendBroadcast(intentSCRControll, "com.kt.olleh.permission.STOREFRONT_SCREEN");
		}
	}

	/**
	 * A Service has no task to start an activity into, so NEW_TASK is required here. A null
	 * service shows nothing.
	 */
	public static void showPopup(Service service, int ID, String msg, boolean exitMarket) {
		if (service != null) {
			Intent PopupIntent = new Intent(service, PopupScreen.class);
			PopupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PopupIntent.putExtra("POPUP_ID", ID);
			PopupIntent.putExtra("POPUP_MESSAGE", msg);
			PopupIntent.putExtra("NEED_EXIT_MARKET", exitMarket);
			service.startActivity(PopupIntent);
		}
	}
	
	/**
	 * Same as showPopup, plus the DownloadItem under LIMIT_DOWNLOAD_DATA; putExtra accepts it only
	 * if it is a type an Intent can carry, such as Parcelable or Serializable.
	 */
	public static void showPopup2(Service service, int ID, String msg, boolean exitMarket, DownloadItem downloaditem) {
		if (service != null) {
			Intent PopupIntent = new Intent(service, PopupScreen.class);
			PopupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PopupIntent.putExtra("POPUP_ID", ID);
			PopupIntent.putExtra("POPUP_MESSAGE", msg);
			PopupIntent.putExtra("NEED_EXIT_MARKET", exitMarket);
			PopupIntent.putExtra("LIMIT_DOWNLOAD_DATA", downloaditem);
			service.startActivity(PopupIntent);
		}
	}


	/**
	 * Activity form of showPopup, with the same extras and the same NEW_TASK flag.
	 */
	public static void showPopup3(Activity activity, int ID, String msg, boolean exitMarket) {
		if (activity != null) {
			Intent PopupIntent = new Intent(activity, PopupScreen.class);
			PopupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PopupIntent.putExtra("POPUP_ID", ID);
			PopupIntent.putExtra("POPUP_MESSAGE", msg);
			PopupIntent.putExtra("NEED_EXIT_MARKET", exitMarket);
			activity.startActivity(PopupIntent);
		}
	}

	/**
	 * Sends the download CID and TYPE in place of a message, with no NEED_EXIT_MARKET extra.
	 */
	public static void showPopup_Music(Activity activity, int ID, String CID, String TYPE) {
		if (activity != null) {
			Intent PopupIntent = new Intent(activity, PopupScreen.class);
			PopupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PopupIntent.putExtra("POPUP_ID", ID);
			PopupIntent.putExtra("DOWNLOAD_CID", CID);
			PopupIntent.putExtra("DOWNLOAD_TYPE", TYPE);
			activity.startActivity(PopupIntent);
		}
	}
	
	/**
	 * Takes any Context, so callers outside an activity can use it, which is why NEW_TASK is set.
	 * The usrMsg argument is stored under the key userMsg.
	 */
	public static void showPopup_GCM(Context activity, int ID, String pnsType, String pType, String pId, String isUpdate, String webUrl, String usrMsg) {
		if (activity != null) {
			Intent PopupIntent = new Intent(activity, GCMPopupScreen.class);
			PopupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PopupIntent.putExtra("POPUP_ID", ID);
			PopupIntent.putExtra("pnsType", pnsType);
			PopupIntent.putExtra("pType", pType);
			PopupIntent.putExtra("pId", pId);
			PopupIntent.putExtra("isUpdate", isUpdate);
			PopupIntent.putExtra("webUrl", webUrl);
			PopupIntent.putExtra("userMsg", usrMsg);
			activity.startActivity(PopupIntent);
		}
	}

	/**
	 * Shuts down in two steps: it starts SMSAuthService with EXIT_MARKET set to Y, then broadcasts
	 * the same action to receivers that hold the kill-process permission. The popup helpers check
	 * for null, but this one does not, so activity must be non-null.
	 */
	public static void ollehMarketKillProcess(Activity activity) {
		
		if (Config.DEBUG) Config.LogD(TAG, "Call OllehMarket KillProcess. status [111]");
		
		Intent intent = new Intent("com.kt.olleh.intent.action.OLLEH_MARKET_KILL_PROCESS");
		// setClass makes the intent explicit for SMSAuthService and keeps the action on it.
		intent.setClass(activity, SMSAuthService.class);
		intent.putExtra("EXIT_MARKET", "Y");
		activity.startService(intent);

		Intent intentSCRControll = new Intent();
		intentSCRControll.setAction("com.kt.olleh.intent.action.OLLEH_MARKET_KILL_PROCESS");
		activity.sendBroadcast(intentSCRControll, "com.kt.olleh.permission.OLLEH_MARKET_KILL_PROCESS");
		
		if (Config.DEBUG) Config.LogD(TAG, "Call OllehMarket KillProcess. status [999]");
	}
}

/*
 * Bridges a WebView store page and the native activity in both directions. Page script calls the
 * @JavascriptInterface wn_* methods; most just post their raw JSON to m_AppToWebHandler, whose
 * switch parses it, stores the page's callback name in callback_arr, does the work through
 * webScreen and answers by loading "javascript:<callback>(<json>)". Native code calls processN2W_*
 * to push events back, either by running nwDevice, Common or sbDevice script functions or by
 * posting NW_* and *_CALLBACK messages that reply through a callback registered by an earlier
 * request. bLoadUrl and the saved menu hold menu changes back until wn_onLoad; callback names,
 * popupList and static content-state strings are shared too.
 */
package com.kt.olleh.storefront.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ixterix.sys.Property;
import com.kt.olleh.manager.kaf.NetworkUtils;
import com.kt.olleh.manager.kaf.PropertyUtils;
import com.kt.olleh.manager.noti.DownloadNotification;
import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.framework.Canvas;
import com.kt.olleh.storefront.framework.WebActivityExtention;
import com.kt.olleh.storefront.io.response.ResBuyCheckData;
import com.kt.olleh.storefront.network.Request;
import com.kt.olleh.storefront.util.Base64VOD;
import com.kt.olleh.storefront.util.CallBrowser;
import com.kt.olleh.storefront.util.Util;
import com.kt.xaesutil.CXAes;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class WebViewJavaScriptExtention {

	private static final String TAG = "[ WebView ]";
	/**
	 * Activity that every UI, navigation, preference and content-resolver call goes through; the
	 * constructor and apl_SetContext cast the given Context to WebActivityExtention, so any other
	 * Context type throws ClassCastException there.
	 */
	private WebActivityExtention webScreen = null;
	private WebView webView = null;
	/**
	 * Set true by wn_onLoad once the page reports it is ready; processN2W_nw_goMenu checks it, or
	 * bReadyUrl, to choose between calling changeMenu now and saving the request for wn_onLoad.
	 */
	private boolean bLoadUrl = false;
	private boolean bReadyUrl = false;
	private String strGoMenu = "";
	private GO_MENU strGoMenuSub1 = null;
	/**
	 * Menu id and details of a processN2W_nw_goMenu request made before the page loaded; only the
	 * latest request is kept, and wn_onLoad replays it and then sets both back to null.
	 */
	private String strSaveMenu = "";
	private GO_MENU strSaveMenuSub1 = null;

	/**
	 * Reply object rebuilt from scratch by each handler case before it goes to makeJS; no case
	 * reads a value left by an earlier one.
	 */
	private JSONObject json_result = null;
	/**
	 * Raw string argument of the WN_TITLE and WN_AGREE messages, overwritten by each.
	 */
	private String param_msg = "";

	/**
	 * Maps a request key such as "WN_APPSTATE" to the JavaScript function name the page sent in
	 * its "callback" field. A later request with the same key overwrites the name, so only the
	 * most recent caller gets the reply. Some keys are shared across messages: WN_APPDOWN
	 * registers under WN_APPSTATE, WN_MUSICDOWN under WN_MUSICSTATE, and NW_POPUP_RESULT and
	 * NW_MUSIC_STOP answer through the WN_MESSAGE and WN_MUSICPLAYER names.
	 */
	private HashMap callback_arr = new HashMap();

	/**
	 * Query string assembled by apl_SendKakao; appendParam appends to it, so it has to be reset to
	 * the base URL before each use.
	 */
	private String params;
	private StringBuilder sb;
	/**
	 * Last "javascript:..." URL built by makeJS in the handler.
	 */
	private String js = "";
	/**
	 * Function name set by wn_layout_callback; processN2W_nw_historyBack calls it once instead of
	 * navigating back and then clears it.
	 */
	private String layout_callback = "";
	/**
	 * Function name set by wn_refresh_callback; unlike layout_callback it is never cleared, so
	 * every processN2W_nw_reload calls it again.
	 */
	private String refresh_callback = "";
	/**
	 * Status code last computed by the NW_CONTENT_STATE case; static, so it is shared by every
	 * instance of this class.
	 */
	public static String callContentState;
	/**
	 * Status code last computed by the WN_APPSTATE case; static and shared in the same way as
	 * callContentState.
	 */
	public static String getContentState;

	/**
	 * Most recently parsed request JSON; each case overwrites it through convertJson before
	 * reading its parameters.
	 */
	private JSONObject json_obj;

	/**
	 * Created on first use by the select-popup cases and cleared, not replaced, on later ones, so
	 * webScreen.setSelectBox receives the same list instance every time.
	 */
	private ArrayList<SELECT_POPUP> popupList = null;

	/**
	 * Field initializers, m_AppToWebHandler included, run before this body on the constructing
	 * thread; the WebView kept here is used for history, loadUrl and post.
	 */
	public WebViewJavaScriptExtention(Context wvAct, WebView webView) {
		this.webScreen = (WebActivityExtention) wvAct;
		this.webView = webView;
	}

	/**
	 * Points later native calls at another activity while keeping the same WebView and handler.
	 */
	public void apl_SetContext(Context wvAct) {
		this.webScreen = (WebActivityExtention) wvAct;
	}

	/**
	 * Wraps data as "javascript:nwDevice.<data>;" and hands it to webScreen.scriptLoadurl on the
	 * calling thread; view only serves as a null guard. For example "callHelp()" becomes
	 * "javascript:nwDevice.callHelp();".
	 */
	private void callNwScript(WebView view, String data) {
		if (view != null) {
			if (Config.DEBUG) Config.LogI(TAG, "javascript:nwDevice." + data + ";");
			webScreen.scriptLoadurl("javascript:nwDevice." + data + ";");
		}
	}

	/**
	 * Same wrapping with the Common object, but the load is posted with runOnUiThread, which lets
	 * wn_onLoad use it from the JavaScript bridge thread.
	 */
	private void callCommonScript(WebView view, final String data) {
		if (view != null) {
			if (Config.DEBUG) Config.LogI(TAG, "javascript:Common." + data + ";");

			webScreen.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webScreen.scriptLoadurl("javascript:Common." + data + ";");
				}
			});
		}
	}

	/**
	 * Details of a menu or page change, turned by processN2W_nw_goMenu, processN2W_changePage and
	 * wn_onLoad into the JSON second argument of the page's changeMenu or changePage; every field
	 * starts as an empty string.
	 */
	public static class GO_MENU {
		public String price = "";
		public String title = "";
		public String k_id = "";
		public String k_type = "";
		public String p_id = "";
		public String type = "";
		public String p_type = "";
		public String coupon_url = "";
		public String goodsId = "";
		public String keyword = "";
		public String subkeyword = "";
		public String id = "";

		/**
		 * True when at least one of p_id, type, keyword, subkeyword, id or p_type is not the empty
		 * string; price, title, k_id, k_type, coupon_url and goodsId are ignored. A null field
		 * also counts as set, because "".equals(null) is false. With only title filled in the
		 * result is false, and the page gets '' instead of the JSON object.
		 */
		public boolean apl_CheckData() {
			if (!"".equals(p_id) || !"".equals(type) || !"".equals(keyword) || !"".equals(subkeyword) || !"".equals(id) || !"".equals(p_type))
				return true;

			return false;
		}
	}

	/**
	 * Text and id produced by a writer screen; processN2W_nw_textResult carries it to the
	 * WN_OPENWRITER_CALLBACK case.
	 */
	public static class TEXT_RESULT {
		public String data = "";
		public String id = "";
	}

	/**
	 * Payment outcome fields. The WN_CLOSEPAYMENT case fills one from the page's parameters and
	 * passes it to payWebClose; processN2W_nw_paymentResult carries one from native code to the
	 * NW_CLOSEPAYMENT case, which sends all eleven fields to the page.
	 */
	public static class PaymentResult {
		public String code = "";
		public String message = "";
		public String payNo = "";
		public String orderNo = "";
		public String payAmount = "";
		public String sessionId = "";
		public String payDealInfoCnt = "";
		public String payDealInfoList = "";
		public String success = "";
		public String customerEmail = "";
		public String customerAgreeYn = "";
	}

	/**
	 * One key/value choice of a select popup; used both for the list shown and for the item the
	 * user picked.
	 */
	public static class SELECT_POPUP {
		public String key = "";
		public String value = "";
	}

	/**
	 * Handles a back press. mBackKeyPressed_for_external is reset and then set only when
	 * mCalledFrom is 12. A layout callback registered by the page takes priority and is called
	 * once; otherwise the WebView goes back in its history, and only when it has none does
	 * wn_historyBack leave the screen.
	 */
	public void processN2W_nw_historyBack(WebView view, String data) {
		if (Config.DEBUG) Config.LogD(TAG, "processN2W_nw_historyBack() -- in!!!!!!");
		webScreen.mBackKeyPressed_for_external = false;
		if (webScreen.mCalledFrom == 12) {
			webScreen.mBackKeyPressed_for_external = true;
		}

		if (layout_callback != null && !layout_callback.equals("")) {
			// Cleared right after the call so the next back press navigates normally instead of
			// calling the callback again.
			webView.loadUrl("javascript:" + layout_callback + "();");
			layout_callback = "";
		} else {
			if (webView.canGoBack()) webView.goBack();
			else wn_historyBack();
		}
	}

	/**
	 * Does not reload the WebView itself; if the page never registered a refresh callback, nothing
	 * happens.
	 */
	public void processN2W_nw_reload(WebView view, String data) {
		if (refresh_callback != null && !refresh_callback.equals("")) {
			webView.loadUrl("javascript:" + refresh_callback + "();");
		}
	}

	public void processN2W_callHelp(WebView view, String data) {
		callNwScript(view, "callHelp()");
	}

	public void processN2W_nw_goTop(WebView view) {
		callCommonScript(view, "scrollTop()");
	}

	public void processN2W_callReport(WebView view, String data) {
		callNwScript(view, "callReport()");
	}

	/**
	 * Builds the changeMenu call for a menu id and its details. A single-digit type is sent as "V"
	 * (Pattern.matches needs the whole string to be one digit, so "12" does not qualify), and with
	 * p_type "s" or "S" a "DETAIL" menu becomes "DETAIL_S"; p_type must then be non-null. Type "G"
	 * turns the menu into "DETAIL_GIFT", rewrites strDetail1.type to "GI" and sends no type key;
	 * any other type is copied. strDetail1 must be non-null whenever strMenuId is non-empty.
	 */
	public void processN2W_nw_goMenu(WebView view, String strMenuId, GO_MENU strDetail1, boolean bUserClick) {
		if (strMenuId != null && !"".equals(strMenuId)) {
			JSONObject json_goMenu = new JSONObject();
			json_goMenu.put("price", strDetail1.price);// 구매가
			json_goMenu.put("p_title", strDetail1.title);// 구매타이틀
			json_goMenu.put("k_id", strDetail1.k_id);
			json_goMenu.put("k_type", strDetail1.k_type);
			json_goMenu.put("p_type", strDetail1.p_type);// 구매상품타입
			json_goMenu.put("p_id", strDetail1.p_id);// 구매상품id
			json_goMenu.put("id", strDetail1.id);
			json_goMenu.put("keyword", strDetail1.keyword);
			json_goMenu.put("subkeyword", strDetail1.subkeyword);

			json_goMenu.put("url", strDetail1.coupon_url);
			json_goMenu.put("goodsId", strDetail1.goodsId);
			
			// Example: type "3", p_type "s" and menu "DETAIL" give type "V" and menu "DETAIL_S";
			// the same details with menu "DETAIL_GIFT" skip this branch, and type "3" is copied
			// unchanged by the last else.
			if (strDetail1.type != null && Pattern.matches("[0-9]", strDetail1.type)
					&& !"DETAIL_GIFT".equals(strMenuId)) {
				// Menu 고정값이 "DETAIL"이고, 구매상품타입이 S인 경우 단일상품 상세로 이동
				json_goMenu.put("type", "V");
				if ("S".equals(strDetail1.p_type.toUpperCase()) && "DETAIL".equals(strMenuId))
					strMenuId = "DETAIL_S";
			}

			// 기프트 상세
			else if (strDetail1.type != null && "G".equals(strDetail1.type)) {
				strMenuId = "DETAIL_GIFT";
				// The caller's object is changed here. If the request is saved for wn_onLoad, the
				// replay sees type "GI", which is neither a digit nor "G", so it sends type "GI"
				// together with the already rewritten "DETAIL_GIFT" menu.
				strDetail1.type = "GI";
			}

			else
				json_goMenu.put("type", strDetail1.type);

			String func = "";
			// The JSON object's toString yields JSON text, so the call reads like
			// changeMenu('DETAIL_S',{"type":"V",...}); without a payload the second argument is
			// the empty string literal.
			if (strDetail1.apl_CheckData()) func = "changeMenu('" + strMenuId + "'," + json_goMenu + ")";
			else func = "changeMenu('" + strMenuId + "','')";
			// Before the page has loaded, the call is kept instead of run, and a later request
			// replaces an earlier unsent one; once loaded, any saved request is dropped because
			// the new one supersedes it.
			if (bLoadUrl == true || bReadyUrl == true) {
				callCommonScript(view, func);
				strSaveMenu = null;
				strSaveMenuSub1 = null;
			} else {
				strSaveMenu = strMenuId;
				strSaveMenuSub1 = strDetail1;
			}
		}
	}

	/**
	 * Same field mapping and type rules as processN2W_nw_goMenu, but the result goes to the page's
	 * changePage and is always sent at once, without waiting for wn_onLoad.
	 */
	public void processN2W_changePage(WebView view, String strMenuId, GO_MENU strDetail1, boolean bUserClick) {
		if (strMenuId != null && !"".equals(strMenuId)) {
			JSONObject json_goMenu = new JSONObject();
			json_goMenu.put("price", strDetail1.price);// 구매가
			json_goMenu.put("p_title", strDetail1.title);// 구매타이틀
			json_goMenu.put("k_id", strDetail1.k_id);
			json_goMenu.put("k_type", strDetail1.k_type);
			json_goMenu.put("p_type", strDetail1.p_type);// 구매상품타입
			json_goMenu.put("id", strDetail1.id);
			json_goMenu.put("keyword", strDetail1.keyword);
			json_goMenu.put("subkeyword", strDetail1.subkeyword);
			json_goMenu.put("p_id", strDetail1.p_id);// 구매상품id

			json_goMenu.put("url", strDetail1.coupon_url);
			json_goMenu.put("goodsId", strDetail1.goodsId);
			
			if (strDetail1.type != null && Pattern.matches("[0-9]", strDetail1.type)
					&& !"DETAIL_GIFT".equals(strMenuId)) {
				// Menu 고정값이 "DETAIL"이고, 구매상품타입이 S인 경우 단일상품 상세로 이동
				json_goMenu.put("type", "V");
				if ("S".equals(strDetail1.p_type.toUpperCase()) && "DETAIL".equals(strMenuId))
					strMenuId = "DETAIL_S";
			}

			// 기프트 상세
			else if (strDetail1.type != null && "G".equals(strDetail1.type)) {
				strMenuId = "DETAIL_GIFT";
				strDetail1.type = "GI";
			}

			else
				json_goMenu.put("type", strDetail1.type);

			String func = "";
			if (strDetail1.apl_CheckData()) func = "changePage('" + strMenuId + "'," + json_goMenu +  ")";
			else func = "changePage('" + strMenuId + "','')";
			callCommonScript(view, func);
		}
	}

	/**
	 * Sends the menu id that the WN_TITLE case took from the part after '|' in the title, then
	 * clears it so it is sent at most once per title.
	 */
	public void processN2W_changeMenu(WebView view) {
		if (!"".equals(strChangeMenu)) {
			String func = "changeMenu('" + strChangeMenu + "','')";
			callCommonScript(view, func);
			strChangeMenu = "";
		}
	}

	/**
	 * Like the other processN2W_nw_* result methods, posts to the WebView's queue and from there
	 * to m_AppToWebHandler, so the reply is built on the handler's thread. The
	 * WN_OPENAUTH_CALLBACK case answers through the callback saved by the earlier WN_OPENAUTH
	 * request.
	 */
	public void processN2W_nw_authResult(WebView view, final String authResult) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, WN_OPENAUTH_CALLBACK, authResult));
			}
		});
	}

	/**
	 * The NW_POPUP_RESULT case replies through the callback the last WN_MESSAGE request
	 * registered.
	 */
	public void processN2W_nw_popupResult(WebView view, final String popupResult) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, NW_POPUP_RESULT, popupResult));
			}
		});
	}

	/**
	 * Answers the pending WN_BUYBEFORE request; the NW_BUY_CHECK case reads the purchase fields
	 * from resBuyCheckData.
	 */
	public void processN2W_nw_buycheck(WebView view, final ResBuyCheckData resBuyCheckData) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, NW_BUY_CHECK, resBuyCheckData));
			}
		});
	}

	/**
	 * Reports a search text to the page's nwDevice.callTotalSearch. A null text gives errCode "01"
	 * and the word "nil". The text is trimmed and URL-encoded, then '+' becomes %20, '*' becomes
	 * %2A and %7E goes back to '~', so " a b* " is sent as 'a%20b%2A'. The first two arguments are
	 * inserted without quotes, so the script receives the identifier callTotalSearch and a numeric
	 * literal.
	 */
	public void processN2W_callTotalSearch(WebView view, String searchText) {
		String msg = (searchText == null) ? null : searchText.trim();
		String errCode = (msg == null) ? "01" : "00";
		if (msg == null) msg = "nil";
		try {
			msg = URLEncoder.encode(msg, "utf-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (Exception e) {
			// If encoding fails, the trimmed text is sent unencoded.
			if (Config.DEBUG) Config.LogD("[processN2W_callTotalSearch]", "Exception e: " + e);
		}
		String func = String.format("callTotalSearch(%s,%s,'%s')", "callTotalSearch", errCode, msg);
		callNwScript(view, func);
	}

	public void processN2W_callContentsDel(WebView view, String data) {
		callNwScript(view, "callContentsDel()");
	}

	public void processN2W_nw_textResult(WebView view, final TEXT_RESULT data) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, WN_OPENWRITER_CALLBACK, data));
			}
		});
	}

	/**
	 * Sends data to nwDevice.callInputBusinessNumber with the same percent-encoding as
	 * processN2W_callTotalSearch, inside single quotes; since URLEncoder also encodes quotes, the
	 * value cannot end the script string early.
	 */
	public void processN2W_callInputBusinessNumber(WebView view, String data) {
		String func = null;
		try {
			String enco = URLEncoder.encode(data, "utf-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
			func = String.format("callInputBusinessNumber('%s')", enco);
		} catch (Exception e) {
			if (Config.DEBUG) Config.LogD("[processN2W_callInputBusinessNumber]", "Exception e: " + e);
		}
		callNwScript(view, func);
	}

	/**
	 * Hands a native payment result to the NW_CLOSEPAYMENT case, which replies through the
	 * callback of the last WN_OPENPAYMENT request.
	 */
	public void processN2W_nw_paymentResult(WebView view, final PaymentResult data) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, NW_CLOSEPAYMENT, data));
			}
		});
	}

	/**
	 * Packs the three values into CONTENT_STATE; the NW_CONTENT_STATE case may overwrite its
	 * progress before replying.
	 */
	public void processN2W_nw_contentState(WebView view, final String cid, final int contentsStatus, final String progress) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, NW_CONTENT_STATE, new CONTENT_STATE(cid, contentsStatus, progress)));
			}
		});
	}

	/**
	 * The picked item returns to the page through the WN_SHOW_SELECT_POPUP callback; the _2
	 * variant below uses WN_SHOW_SELECT_POPUP_2 instead.
	 */
	public void processN2W_nw_select_popup(final SELECT_POPUP item) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, NW_SHOW_SELECT_POPUP, item));
			}
		});
	}

	public void processN2W_nw_select_popup_2(final SELECT_POPUP item) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, NW_SHOW_SELECT_POPUP_2, item));
			}
		});
	}

	/**
	 * Answers the pending WN_OPEN_SECURITY request with result as the data.result value.
	 */
	public void processN2W_nw_security_popup(final String result) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, NW_OPEN_SECURITY, result));
			}
		});
	}

	/**
	 * The NW_MUSIC_STOP case reports cid to the callback registered by the last WN_MUSICPLAYER
	 * request.
	 */
	public void processN2W_nw_musicStop(WebView view, final String cid) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, NW_MUSIC_STOP, cid));
			}
		});
	}

	/**
	 * Calls sbDevice.callbackFromNative with a work code, an error code ("00" for success, "01"
	 * for failure in this class) and a message, null becoming "nil". All three go inside single
	 * quotes without escaping, so they must not contain a quote. Example: notifyResult(v,
	 * "logout", "00", null) runs "javascript:sbDevice.callbackFromNative( 'logout', '00', 'nil'
	 * );".
	 */
	public void notifyResult(WebView view, String workCode, String errCode, String msg) {
		String func = String.format("callbackFromNative( '%s', '%s', '%s' )", workCode, errCode, (msg == null) ? "nil" : msg);
		callSbScript(view, func);
	}
	/**
	 * Same wrapping as callNwScript with the sbDevice object, run on the calling thread.
	 */
	private void callSbScript(WebView view, String data) {
		if (view != null) {
			if (Config.DEBUG) Config.LogI(TAG, "javascript:sbDevice." + data + ";");
			webScreen.scriptLoadurl("javascript:sbDevice." + data + ";");
		}
	}

	/**
	 * Menu id the WN_TITLE case extracts after '|'; empty when the title had none, which also
	 * makes processN2W_changeMenu do nothing.
	 */
	private String strChangeMenu = "";

	/**
	 * Called by the page once it has loaded. It marks the page ready and replays a
	 * processN2W_nw_goMenu request saved before that, with the same type rules; it runs on the
	 * bridge thread, which is why the call goes through callCommonScript's runOnUiThread. The
	 * saved fields are cleared afterwards so the request is replayed only once.
	 */
	@JavascriptInterface
	public final void wn_onLoad() {
		bLoadUrl = true;

		if (Config.DEBUG) Config.LogD(TAG, "handleMessage[wn_onLoad] [ " + strSaveMenu + " ]");

		if (strSaveMenu != null && !"".equals(strSaveMenu)) {
			JSONObject json_goMenu = new JSONObject();
			json_goMenu.put("price", strSaveMenuSub1.price);// 구매가
			json_goMenu.put("p_title", strSaveMenuSub1.title);// 구매타이틀
			json_goMenu.put("k_id", strSaveMenuSub1.k_id);
			json_goMenu.put("k_type", strSaveMenuSub1.k_type);
			json_goMenu.put("p_type", strSaveMenuSub1.p_type);// 구매상품타입
			json_goMenu.put("id", strSaveMenuSub1.id);
			json_goMenu.put("keyword", strSaveMenuSub1.keyword);
			json_goMenu.put("subkeyword", strSaveMenuSub1.subkeyword);
			json_goMenu.put("p_id", strSaveMenuSub1.p_id);// 구매상품id

			json_goMenu.put("url", strSaveMenuSub1.coupon_url);
			json_goMenu.put("goodsId", strSaveMenuSub1.goodsId);
			
			if (strSaveMenuSub1.type != null && Pattern.matches("[0-9]", strSaveMenuSub1.type)
					&& !"DETAIL_GIFT".equals(strSaveMenu)) {
				// Menu 고정값이 "DETAIL"이고, 구매상품타입이 S인 경우 단일상품 상세로 이동
				json_goMenu.put("type", "V");
				if ("S".equals(strSaveMenuSub1.p_type.toUpperCase()) && "DETAIL".equals(strSaveMenu))
					strSaveMenu = "DETAIL_S";
			}

			// 기프트 상세
			else if (strSaveMenuSub1.type != null && "G".equals(strSaveMenuSub1.type)) {
				strSaveMenu = "DETAIL_GIFT";
				strSaveMenuSub1.type = "GI";
			}

			else
				json_goMenu.put("type", strSaveMenuSub1.type);

			String func = "";
			if (strSaveMenuSub1.apl_CheckData()) func = "changeMenu('" + strSaveMenu + "'," + json_goMenu + ")";
			else func = "changeMenu('" + strSaveMenu + "','')";
			callCommonScript(webView, func);
			strSaveMenu = null;
			strSaveMenuSub1 = null;
		}
	}

	/**
	 * Like most wn_* entry points it only forwards the raw argument: the bridge thread posts to
	 * the WebView's queue, which then sends to m_AppToWebHandler, where the WN_UPDATEALARM case
	 * does the work and answers the page.
	 */
	@JavascriptInterface
	public final void wn_updateAlarm(final String param) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, WN_UPDATEALARM, param));
			}
		});
	}

	@JavascriptInterface
	public final void wn_downloadSet(final String param) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, WN_DOWNLOADSET, param));
			}
		});
	}

	@JavascriptInterface
	public final void wn_popupSecurity(final String param) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, WN_POPUP_SECURITY, param));
			}
		});
	}

	@JavascriptInterface
	public final void wn_openAuth(final String param) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, WN_OPENAUTH, param));
			}
		});
	}

	/**
	 * Message codes for m_AppToWebHandler's switch. WN_ codes mostly carry page requests and NW_
	 * codes native results, though WN_OPENWRITER_CALLBACK and WN_OPENAUTH_CALLBACK are native
	 * results too. The numbers are not in order, but those used as case labels share one switch
	 * and must stay distinct.
	 */
	public static final int WN_SYSTEMINFO = 1000;
	public static final int WN_MESSAGE = 1001;
	public static final int WN_TITLE = 1002;
	public static final int WN_UPDATEALARM = 1003;
	public static final int WN_ENCDATA = 1004;
	public static final int WN_SEARCHSTATE = 1005;
	public static final int WN_GETCHANNEL = 1006;
	public static final int WN_RESETCACHE = 1007;
	public static final int WN_AGREE = 1008;
	public static final int WN_PUSHSET = 1009;
	public static final int WN_APPDOWN = 1010;
	public static final int WN_APPSTATE = 1011;
	public static final int WN_APPRUN = 1012;
	public static final int WN_APPUPDATELIST = 1013;
	public static final int WN_MUSICDOWN = 1014;
	public static final int WN_MUSICPLAYER = 1015;
	public static final int WN_MUSICSTATE = 1016;
	public static final int WN_OTNPLAYER = 1017;
	public static final int WN_OPENBROWSER = 1018;
	public static final int WN_OPENAUTH = 1019;
	public static final int WN_OPENWRITER = 1020;
	public static final int WN_OPENPAYMENT = 1021;
	public static final int WN_CLOSEPAYMENT = 1022;
	public static final int WN_OPENSNS = 1023;
	public static final int WN_OPENLOGIN = 1024;
	public static final int WN_SETDATA = 1025;
	public static final int WN_GETDATA = 1026;
	public static final int WN_BUYBEFORE = 1027;

	public static final int WN_SHOW_PROGRESS = 1028;
	public static final int WN_CLOSE_PROGRESS = 1029;
	public static final int WN_DOWNLOADSET = 1030;
	public static final int WN_OPENWRITER_CALLBACK = 1031;
	public static final int WN_OPENAUTH_CALLBACK = 1032;
	public static final int NW_MUSIC_STOP = 1033;
	public static final int WN_SHOW_SELECT_POPUP = 1041;
	public static final int WN_POPUP_SECURITY = 1043;

	public static final int NW_CONTENT_STATE = 1036;

	public static final int NW_BUY_CHECK = 1037;
	public static final int NW_CLOSEPAYMENT = 1038;
	public static final int NW_POPUP_RESULT = 1039;
	public static final int NW_GO_MENU = 1040;
	public static final int NW_SHOW_SELECT_POPUP = 1042;
	public static final int NW_OPEN_SECURITY = 1045;

	public static final int WN_SHOW_SELECT_POPUP_2 = 1046;
	public static final int NW_SHOW_SELECT_POPUP_2 = 1047;
	public static final int WN_OPEN_SECURITY = 1044;

	/**
	 * Payload of NW_CONTENT_STATE. The handler reassigns progress to "0" or "100" when the content
	 * row calls for it, so the reply may not carry the caller's value.
	 */
	class CONTENT_STATE {
		public String cid = "";
		public int contentsStatus = 0;
		public String progress = "";

		public CONTENT_STATE(String cid, int contentsStatus, String progress) {
			this.cid = cid;
			this.contentsStatus = contentsStatus;
			this.progress = progress;
		}
	}

	@JavascriptInterface
	public final void wn_appDown(final String param) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, WN_APPDOWN, param));
			}
		});
	}

	@JavascriptInterface
	public final void wn_musicState(final String param) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, WN_MUSICSTATE, param));
			}
		});
	}

	@JavascriptInterface
	public final void wn_openSNS(final String param) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, WN_OPENSNS, param));
			}
		});
	}

	/**
	 * Answers synchronously with "1" when Util.isWiFiNetworkAvailable reports Wi-Fi and "0"
	 * otherwise.
	 */
	@JavascriptInterface
	public final String wn_getChannel() {
		String msg = null;
		if (Util.isWiFiNetworkAvailable(webScreen)) msg = "1";
		else msg = "0";
		return msg;
	}

	/**
	 * Runs directly on the bridge thread and forces the soft keyboard open for the activity's
	 * currently focused view.
	 */
	@JavascriptInterface
	public final void wn_showKeypad() {
		InputMethodManager mgr = (InputMethodManager) webScreen.getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.showSoftInput(webScreen.getCurrentFocus(), InputMethodManager.SHOW_FORCED);
	}

	@JavascriptInterface
	public final void wn_resetCache() {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, WN_RESETCACHE, null));
			}
		});
	}

	/**
	 * Deletes every file under dir, recursing into subfolders; the folders themselves are kept,
	 * only emptied. A null dir starts at the activity's cache directory. If listFiles returns
	 * null, the loop's NullPointerException lands in the empty catch, as does any other failure,
	 * which ends the walk at that level only, since each recursive call has its own catch.
	 */
	private void clearApplicationCache(java.io.File dir) {
		if (dir == null) dir = webScreen.getCacheDir();
		if (dir == null) return;
		java.io.File[] children = dir.listFiles();
		try {
			for (int i = 0; i < children.length; i++) {
				if (children[i].isDirectory()) {
					clearApplicationCache(children[i]);
				} else children[i].delete();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Opens the messaging compose screen with strMessage as the body; no recipient is set.
	 */
	private void apl_SendSMS(final String strTitle, final String strMessage) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("sms_body", strMessage);
		intent.setType("vnd.android-dir/mms-sms");
		webScreen.startActivity(intent);
	}

	private static String KakaoLinkApiVersion = "2.0";
	private static String KakaoLinkURLBaseString = "kakaolink://sendurl";
	private static Charset KakaoLinkCharset = Charset.forName("UTF-8");
	private static String KakaoLinkEncoding = KakaoLinkCharset.name();

	/**
	 * Appends name=<encoded value>& to params, so the finished string always ends with '&'.
	 * Example: appendParam("type", "link") adds "type=link&".
	 */
	private void appendParam(String name, String value) {
		try {
			String encodedValue = java.net.URLEncoder.encode(value, KakaoLinkEncoding);
			params += name + "=" + encodedValue + "&";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private boolean isEmptyString(String str) {
		return (str == null || str.trim().length() == 0);
	}

	private String getBaseKakaoLinkUrl() {
		return (KakaoLinkURLBaseString + "?");
	}

	/**
	 * True when some installed activity handles ACTION_SEND for the link base URI, as
	 * PackageManager.queryIntentActivities with MATCH_DEFAULT_ONLY reports.
	 */
	public boolean isAvailableIntent() {
		Uri kakaoLinkTestUri = Uri.parse(KakaoLinkURLBaseString);
		Intent intent = new Intent(Intent.ACTION_SEND, kakaoLinkTestUri);
		List<ResolveInfo> list = webScreen.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

		if (list == null || list.size() <= 0) return false;
		else return true;
	}

	/**
	 * Shares a link through the link app and returns whether such an app exists. Without one it
	 * returns false and does nothing, and the WN_OPENSNS case then shows the install message. With
	 * one, an empty title or message throws IllegalArgumentException. The message goes into the
	 * url parameter and the title into msg, so the URI reads like
	 * "<base>?url=...&msg=...&apiver=2.0&appid=<package>&appver=<versionName>&appname=...&type=link&".
	 */
	private boolean apl_SendKakao(final String strTitle, final String strMessage) throws IllegalArgumentException {
		boolean bAvailableIntent = false;
		if (isAvailableIntent()) {
			bAvailableIntent = true;

			if (isEmptyString(strMessage) || isEmptyString(strTitle)) {
				throw new IllegalArgumentException();
			}

			String sTemp = strTitle;

			try {
				// Encoding to UTF-8 bytes and decoding with the same charset gives back an equal
				// string.
				sTemp = new String(strTitle.getBytes("UTF-8"), KakaoLinkEncoding);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// Reset before appending because params is a field that appendParam keeps extending.
			params = getBaseKakaoLinkUrl();
			try {
				appendParam("url", strMessage);
				appendParam("msg", sTemp);
				appendParam("apiver", KakaoLinkApiVersion);
				appendParam("appid", webScreen.getPackageName());
				appendParam("appver", webScreen.getPackageManager().getPackageInfo(webScreen.getPackageName(), 0).versionName);
				appendParam("appname", "올레마켓");
				appendParam("type", "link");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			openKakaoLink(webScreen, params);
		}

		return bAvailableIntent;
	}

	private void openKakaoLink(Activity activity, String params) {
		Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse(params));
		activity.startActivity(intent);
	}

	public static String strInstall_list = null;
	public static int cntInstall = 0;
	/**
	 * Content provider read by the WN_APPSTATE, NW_CONTENT_STATE and WN_MUSICSTATE cases; rows are
	 * looked up by contents_id and carry install_flag, version and update_version.
	 */
	public static final Uri CONTENTS_URI = Uri.parse("content://com.kt.olleh.app.manager.contents/contents");
	/**
	 * Monitor on which wn_systemInfo's bridge thread waits for the polling thread.
	 */
	private final Object bFlag = new Object();

	/**
	 * Returns the device info JSON synchronously. While CommonDao.INIT_INFO_COMPLETE is still
	 * false it shows a progress indicator, starts a thread that polls the flag every 100 ms, and
	 * blocks the calling bridge thread on bFlag until that thread reports completion; only then is
	 * the JSON built.
	 */
	@JavascriptInterface
	public final String wn_systemInfo() {
		String msg = "";

		if (CommonDao.INIT_INFO_COMPLETE == false) {
			if (Config.DEBUG) Config.LogD("", "#### wn_systemInfo() CommonDao.INIT_INFO_COMPLETE = false ###");

			if (webScreen != null) webScreen.startProgress(1);

			// A one-element array, so the anonymous thread can write a value that the waiting
			// thread reads under the same lock.
			final boolean[] bInitDone = { false };
			new Thread(new Runnable() {
				public void run() {
					while (CommonDao.INIT_INFO_COMPLETE == false) {
						try {
							if (Config.DEBUG) Config.LogD("", "#### SendSystemInfoTask() : doInBackground / CommonDao.INIT_INFO_COMPLETE = false ###");

							Thread.sleep(100);
						} catch (InterruptedException e) {
							if (Config.DEBUG) Config.LogD(TAG, e.toString());
						}
					}

					webScreen.runOnUiThread(new Runnable() {
						public void run() {
							if (webScreen != null) webScreen.stopProgress();
						}
					});

					// The flag is set under the lock before notify, and the waiter tests it in a
					// loop, so a notify that comes before wait, or a spurious wake-up, neither
					// leaves the caller stuck nor releases it early.
					synchronized (bFlag) {
						bInitDone[0] = true;
						bFlag.notify();
					}
				}
			}).start();

			synchronized (bFlag) {
				try {
					while (!bInitDone[0]) bFlag.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			msg = apl_wn_systemInfo(webView);

 		} else {
			msg = apl_wn_systemInfo(webView);
		}

		return msg;
	}

	/**
	 * Builds {"errcode":"00","msg":"nil","result":{"list":[],"data":{...}}} with screen, OS, app
	 * version, model, network channel, device id, OS code, adult flag and vendor; orientation and
	 * dt are fixed at "2". A failure reading the model leaves out the model key, a failure in
	 * netConnect reports channel "-1", and any other exception returns "".
	 */
	private String apl_wn_systemInfo(WebView view) {
		String result = "";
		try {
			JSONObject obj = new JSONObject();
			obj.put("errcode", "00");
			obj.put("msg", "nil");
			JSONObject obj_result = new JSONObject();
			JSONArray obj_list = new JSONArray();
			JSONObject obj_data = new JSONObject();

			obj_data.put("lcd", Util.getLcdInfo(webScreen));
			obj_data.put("orientation", "2");
			obj_data.put("osv", Build.VERSION.RELEASE);
			obj_data.put("oscv", Util.getVersionName(webScreen));
			try {
				Property group = null;
				group = new Property();
				obj_data.put("model", group.getModelName());
			} catch (Exception e) {
				if (Config.DEBUG) Config.LogE(TAG, e.toString());
			}
			int networkStatus = -1;

			try {
				networkStatus = NetworkUtils.netConnect(webScreen);
			} catch (Exception e) {
				if (Config.DEBUG) Config.LogD(TAG, e.toString());
			}
			obj_data.put("channel", String.valueOf(networkStatus));
			obj_data.put("dn", Request.getDeviceID());
			obj_data.put("oscd", Request.getOSCD());
			obj_data.put("dt", "2");
			obj_data.put("adult", CommonDao.IS_OK_ADULT_AUTH);
			obj_data.put("vendor", CommonDao.VENDOR);
			obj_result.put("list", obj_list);
			obj_result.put("data", obj_data);
			obj.put("result", obj_result);
			result = obj.toJSONString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@JavascriptInterface
	public final void wn_title(final String param) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, WN_TITLE, param));
			}
		});
	}

	/**
	 * Parses "menu/tab" or "menu/tab/url" after URL-decoding. Example: "MAIN/NEW/a/b" gives menu
	 * "MAIN", tab "NEW" and url "a/b", since the url keeps every later slash; "MAIN/NEW" gives an
	 * empty url. data must contain a '/'. Navigation needs both menu and tab non-empty, yet "00"
	 * is reported for any non-null data.
	 */
	private void goMenuTab(String data) {
		try {
			data = java.net.URLDecoder.decode(data, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String errCode = (data == null) ? "01" : "00";
		String strMenu = "";
		String strTab = "";
		String strUrl = "";
		if (data != null) {
			strMenu = data.substring(0, data.indexOf('/'));
			strTab = data.substring(data.indexOf('/') + 1);
			if (strTab.indexOf('/') > -1) {
				strUrl = strTab.substring(strTab.indexOf('/') + 1);
				strTab = strTab.substring(0, strTab.indexOf('/'));
			}

			if (!strMenu.equals("") && !strTab.equals("")) {
				webScreen.goMenuTab(strMenu, strTab, strUrl);
			}
		}

		notifyResult(webView, "goMenuTab", errCode, "nil");
	}

	/**
	 * Encrypts value's bytes, taken in the platform default charset, with CXAes, Base64-encodes
	 * them with Base64VOD and returns them wrapped by apl_wn_encData as data.result. Null or empty
	 * input, or a failure while encrypting, returns "".
	 */
	@JavascriptInterface
	public final String wn_encData(String value) {
		String result = "";
		Config.LogD(TAG, "[WN_ENCDATA]Param : value=" + value);
		if (value != null && !"".equals(value)) {
			CXAes aes = null;
			try {
				aes = new CXAes();
				byte[] resultCode1 = aes.AesEncrypt(value.getBytes(), "AES_KEY_PLACEHOLDER");
				result = Base64VOD.encode(resultCode1);
				Config.LogD(TAG, "[WN_ENCDATA]Param : result=" + result);

				result = apl_wn_encData(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Config.LogD(TAG, "[WN_ENCDATA]Param : result=" + result);
		return result;
	}

	/**
	 * Wraps value in the common reply shape
	 * {"errcode":"00","msg":"nil","result":{"list":[],"data":{"result":value}}}.
	 */
	private String apl_wn_encData(String value) {
		String result = "";
		try {
			JSONObject obj = new JSONObject();
			obj.put("errcode", "00");
			obj.put("msg", "nil");
			JSONObject obj_result = new JSONObject();
			JSONArray obj_list = new JSONArray();
			JSONObject obj_data = new JSONObject();
			obj_data.put("result", value);
			obj_result.put("list", obj_list);
			obj_result.put("data", obj_data);
			obj.put("result", obj_result);
			result = obj.toJSONString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reverses wn_encData's Base64 and CXAes steps, then URL-decodes the plain text, so '%'
	 * sequences are decoded and '+' turns into a space. Unlike wn_encData the return value is the
	 * bare string, not JSON, and any failure gives "".
	 */
	@JavascriptInterface
	public final String wn_decData(String value) {
		String result = "";
		Config.LogD(TAG, "[WN_DECDATA]Param : value=" + value);
		if (value != null && !"".equals(value)) {
			CXAes aes = null;
			try {
				byte[] resultCode1 = Base64VOD.decode(value);
				aes = new CXAes();
				resultCode1 = aes.AesDecrpyt(resultCode1, "AES_KEY_PLACEHOLDER");
				result = new String(resultCode1, 0, resultCode1.length);
				result = URLDecoder.decode(result, "utf-8");
				Config.LogD(TAG, "[WN_DECDATA] result =" + result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	@JavascriptInterface
	public final void wn_searchState(final String param) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, WN_SEARCHSTATE, param));
			}
		});
	}

	@JavascriptInterface
	public final void wn_openBrowser(final String param) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, WN_OPENBROWSER, param));
			}
		});
	}

	/**
	 * Only exactly "Y", after URL-decoding, grants the flag and reports "00"; "y", "N" or anything
	 * else stores "N" and reports "01".
	 */
	private void setAdultAuth(String data) {
		try {
			data = URLDecoder.decode(data, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String errcode = "";
		if (data.compareTo("Y") == 0) {
			CommonDao.IS_OK_ADULT_AUTH = "Y";
			errcode = "00";
		} else {
			CommonDao.IS_OK_ADULT_AUTH = "N";
			errcode = "01";
		}
		notifyResult(webView, "setAdultAuth", errcode, "nil");
	}

	/**
	 * Reads the number before the first '/', for example 2 from "2/abc", and passes it to
	 * setMbfOptionMenu when it is 0 to 3; other numbers report "01" and leave the menu as it was.
	 */
	private void setMenuOption(String data) {
		try {
			data = URLDecoder.decode(data, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if (Config.DEBUG) Config.LogD(TAG, String.format("$$$ setMenuOption(%s, %s)", webView.toString(), data));

		StringTokenizer st = new StringTokenizer(data, "/");
		String opt = st.nextToken().trim();
		int op = Integer.parseInt(opt);

		if (op < 0 || op > 3) {
			if (Config.DEBUG) Config.LogD(TAG, "setMenuOption(Error 처리 부분) op: " + opt);
			notifyResult(webView, "setMenuOption", "01", "nil");
		} else {
			webScreen.setMbfOptionMenu(op);
			notifyResult(webView, "setMenuOption", "00", "nil");
		}
	}

	@JavascriptInterface
	public final void wn_message(final String param) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, WN_MESSAGE, param));
			}
		});
	}

	@JavascriptInterface
	public final void wn_appUpdateList(final String param) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, WN_APPUPDATELIST, param));
			}
		});
	}

	@JavascriptInterface
	public final void wn_appRun(final String param) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, WN_APPRUN, param));
			}
		});
	}

	@JavascriptInterface
	public final void wn_agree(final String param) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, WN_AGREE, param));
			}
		});
	}

	@JavascriptInterface
	public final void wn_appState(final String param) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, WN_APPSTATE, param));
			}
		});
	}

	@JavascriptInterface
	public final void wn_openWriter(final String param) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, WN_OPENWRITER, param));
			}
		});
	}

	/**
	 * Looks up a running download whose notificationextras equals cId and returns its etag column,
	 * which this class uses as the download progress text; the filter matches the WHERE_RUNNING
	 * constant. Returns "" with no activity, no matching row or any query failure; the cursor is
	 * closed in finally.
	 */
	private String apl_GetDownloadContentProgress(final String cId) {
		String strResult = "";
		if (webScreen != null) {
			Cursor mCursor = null;
			try {
				StringBuilder sb = new StringBuilder();
				sb.append("(status >= '100') AND (status <= '199')");
				sb.append(" AND (visibility IS NULL OR visibility == '0' OR visibility == '1')");
				sb.append(" AND notificationextras = ?");
				mCursor = webScreen.getContentResolver().query(DownloadNotification.DOWNLOADS_URI, new String[] { "etag" }, sb.toString(), new String[] { cId }, null);
				if (mCursor != null && mCursor.getCount() > 0) {
					mCursor.moveToFirst();
					strResult = mCursor.getString(mCursor.getColumnIndex("etag"));
				}
			} catch (Exception e) {
				if (Config.DEBUG) Config.LogE(TAG, e.getMessage());
			} finally {
				if (mCursor != null) mCursor.close();
			}
		}

		return strResult;
	}

	@JavascriptInterface
	public final void wn_otnPlayer(final String param) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, WN_OTNPLAYER, param));
			}
		});
	}

	@JavascriptInterface
	public final void wn_musicPlayer(final String param) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, WN_MUSICPLAYER, param));
			}
		});
	}

	/**
	 * A null URL reports "01"; otherwise the buy screen opens and "00" is reported, under the work
	 * code "wn_openBrowser".
	 */
	private void callPaymentStart(String eventUrl) {
		String url = eventUrl;
		String errcode = "";

		if (null != url) {
			webScreen.goWebViewBuyScreen(url);
			errcode = "00";
		} else
			errcode = "01";

		notifyResult(webView, "wn_openBrowser", errcode, "nil");
	}

	/**
	 * Passes the result on only when code is non-null, but reports and finishes the activity in
	 * either case.
	 */
	private void callPaymentEnd(String code, String msg) {
		String errcode = (code != null) ? "00" : "01";

		if (code != null) {
			webScreen.goWebViewBuyScreenEnd(code, msg);
		}

		notifyResult(webView, "wn_openBrowser", errcode, "nil");
		webScreen.finish();
	}

	/**
	 * Running-download filter: status between 100 and 199, visibility null, 0 or 1, and one
	 * notificationextras value bound as the argument.
	 */
	static final String WHERE_RUNNING = "(status >= '100') AND (status <= '199') AND (visibility IS NULL OR visibility == '0' OR visibility == '1') AND notificationextras = ?";

	/**
	 * Leaves the web screen according to where it was opened from: mCalledFrom 13, 11, 12 or 20
	 * goes back through backRecommendScreen, while any other value, 14 included, finishes the
	 * activity.
	 */
	@JavascriptInterface
	private void wn_historyBack() {
		int backScreen = webScreen.mCalledFrom;
		if (backScreen == 13) {
			webScreen.backRecommendScreen();
		} else if (backScreen == 11) {
			webScreen.backRecommendScreen();
		} else if (backScreen == 12) {
			webScreen.backRecommendScreen();
		} else if (backScreen == 20) {
			webScreen.backRecommendScreen();
		} else if (backScreen == 14) {
			webScreen.finish();
		} else {
			webScreen.finish();
		}
	}

	/**
	 * The no-argument overload returns to the recommend screen; the overload below passes a menu
	 * index through.
	 */
	@JavascriptInterface
	public final void wn_showMenu() {
		Config.LogD(TAG, "handleMessage[WN_SHOWMENU]");
		if (webScreen != null) webScreen.backRecommendScreen();
	}

	@JavascriptInterface
	public final void wn_showMenu(String strMenuIndex) {
		Config.LogD(TAG, "handleMessage[WN_SHOWMENU] strMenuIndex = " + strMenuIndex);
		if (webScreen != null) webScreen.backRecommendScreen(strMenuIndex);
	}

	@JavascriptInterface
	public final void wn_musicDown(final String param) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, WN_MUSICDOWN, param));
			}
		});
	}

	@JavascriptInterface
	public final void wn_showSelectPopup(final String param) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, WN_SHOW_SELECT_POPUP, param));
			}
		});
	}

	@JavascriptInterface
	public final void wn_showSelectPopup2(final String param) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, WN_SHOW_SELECT_POPUP_2, param));
			}
		});
	}

	@JavascriptInterface
	public final void wn_openSecurity(final String param) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, WN_OPEN_SECURITY, param));
			}
		});
	}

	/**
	 * Starts or stops streaming only when all five values are non-null and non-empty; otherwise it
	 * only logs them.
	 */
	private void musicPlayStop(String musicPtype, String musicPid, String musicNid, String musicFtype, String musicStatus) {
		if (Config.DEBUG) Config.LogD(TAG, String.format("musicPlayStop(%s, %s, %s, %s, %s)", webView.toString(), musicPtype, musicPid, musicNid, musicFtype, musicStatus));

		Config.LogD(TAG, "musicPtype = " + musicPtype);
		Config.LogD(TAG, "musicPid = " + musicPid);
		Config.LogD(TAG, "musicNid = " + musicNid);
		Config.LogD(TAG, "musicFtype = " + musicFtype);
		Config.LogD(TAG, "musicStatus = " + musicStatus);

		if (musicPtype != null && musicPid != null && musicNid != null && musicFtype != null && musicStatus != null && !"".equals(musicPtype) && !"".equals(musicPid)
				&& !"".equals(musicNid) && !"".equals(musicFtype) && !"".equals(musicStatus)) {
			webScreen.musicStreaming(musicPtype, musicPid, musicNid, musicFtype, musicStatus);
		}
	}

	/**
	 * Opens the music player at most once at a time. If bStartMusicPlayer is already set it
	 * reports "00" without doing anything; otherwise it sets the flag, URL-decodes title and
	 * singer and starts the player. With a missing argument it clears the flag again, so a later
	 * call can retry, and reports "01".
	 */
	private void musicPlayer(String cid, String playerTitle, String playerSinger) {
		if (webScreen.bStartMusicPlayer) {
			notifyResult(webView, "wn_musicPlayer", "00", "nil");
			return;
		}

		webScreen.bStartMusicPlayer = true;

		if (Config.DEBUG) Config.LogD(TAG, String.format("musicPlayer(%s, %s, %s)", webView.toString(), cid, playerTitle, playerSinger));

		try {
			playerTitle = java.net.URLDecoder.decode(playerTitle, "utf-8");
			playerSinger = java.net.URLDecoder.decode(playerSinger, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Config.LogD(TAG, "cid = " + cid);
		Config.LogD(TAG, "playerTitle = " + playerTitle);
		Config.LogD(TAG, "playerSigner = " + playerSinger);

		String errcode = "01";

		if (cid != null && playerTitle != null && playerSinger != null && !"".equals(cid) && !"".equals(playerTitle) && !"".equals(playerSinger)) {
			webScreen.musicPlayer(cid, playerTitle, playerSinger);
			errcode = "00";
		} else {
			webScreen.bStartMusicPlayer = false;
		}

		notifyResult(webView, "wn_musicPlayer", errcode, "nil");
	}

	@JavascriptInterface
	public final void wn_openLogin(final String param) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, WN_OPENLOGIN, param));
			}
		});
	}

	/**
	 * Runs on the bridge thread, opens the recommend screen and always reports "00".
	 */
	@JavascriptInterface
	public void wn_goHome() {
		if (Config.DEBUG) Config.LogD(TAG, String.format("wn_goHome(%s)", webView.toString()));

		webScreen.goRecommend();
		String errcode = "00";
		notifyResult(webView, "wn_goHome", errcode, "nil");
	}

	/**
	 * Reports success first, then clears the cookie and account, starts the login screen and exits
	 * the market 500 ms later. The Handler binds to the calling thread's Looper, so this has to
	 * run on a thread that has one.
	 */
	private void logout(String uri) {
		try {
			uri = URLDecoder.decode(uri, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (Config.DEBUG) Config.LogD(TAG, String.format("logout(%s, %s)", webView.toString(), uri));

		String errcode = "00";
		notifyResult(webView, "logout", errcode, "nil");
		webScreen.setSDPCookieValue(null);
		webScreen.clearAccountInfo();
		callSDPLogin();
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				webScreen.exitMarket();
			}
		};
		handler.sendEmptyMessageDelayed(0, 500);
	}

	/**
	 * Sets CALL_LOGIN and the LOGIN_RESULT preference before starting Canvas, so both are already
	 * in place when it starts; the activity opens in a new task with the current
	 * CommonDao.AUTH_TYPE as an extra.
	 */
	public void callSDPLogin() {
		CommonDao.CALL_LOGIN = true;
		CommonDao.setPreferenceBoolean(webScreen, "LOGIN_RESULT", true);
		Intent _i = new Intent(webScreen, Canvas.class);
		_i.putExtra("AUTH_TYPE", CommonDao.AUTH_TYPE);
		_i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		webScreen.startActivity(_i);
	}

	@JavascriptInterface
	public final void wn_openPayment(final String param) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, WN_OPENPAYMENT, param));
			}
		});
	}

	@JavascriptInterface
	public final void wn_closePayment(final String param) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, WN_CLOSEPAYMENT, param));
			}
		});
	}

	@JavascriptInterface
	public final void wn_setData(final String param) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, WN_SETDATA, param));
			}
		});
	}

	@JavascriptInterface
	public final void wn_getData(final String param) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, WN_GETDATA, param));
			}
		});
	}

	/**
	 * Only records the page's function name; the assignment is posted so it runs on the WebView's
	 * thread. processN2W_nw_historyBack consumes it.
	 */
	@JavascriptInterface
	public final void wn_layout_callback(final String param) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				layout_callback = param;
				Config.LogD(TAG, "[LayoutCallback]" + layout_callback);
			}
		});
	}

	/**
	 * Records the function processN2W_nw_reload will call; it stays until the page replaces it.
	 */
	@JavascriptInterface
	public final void wn_refresh_callback(final String param) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				refresh_callback = param;
				Config.LogD(TAG, "[RefreshCallback]" + refresh_callback);
			}
		});
	}

	/**
	 * Logs synchronously on the bridge thread; the two-argument overload lets the page choose the
	 * tag.
	 */
	@JavascriptInterface
	public final void wn_log(String log) {
		Config.LogD("HbWebLog", "[wn_log]" + log);
	}

	@JavascriptInterface
	public final void wn_log(String tag, String log) {
		Config.LogD(tag, "[wn_log]" + log);
	}

	/**
	 * Takes the first '/'-separated token of the URL-decoded text as the close type; the loop acts
	 * only at index 0, so "success/extra" yields "success". An empty text leaves closeType null
	 * and reports "01" without closing.
	 */
	private void callPaymentWebViewClose(String uri) {
		try {
			uri = java.net.URLDecoder.decode(uri, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String closeType = null;

		if (Config.DEBUG) Config.LogD(TAG, String.format("callPaymentWebViewClose(%s, %s)", webView.toString(), uri));

		StringTokenizer st = new StringTokenizer(uri, "/");
		int nCount = st.countTokens();

		for (int i = 0; i < nCount; i++) {
			switch (i) {
			case 0:
				closeType = st.nextToken();
				break;
			}
		}

		Config.LogD(TAG, "closeType = " + closeType);
		String errcode;

		if (closeType != null && !"".equals(closeType)) {
			webScreen.payWebClose(closeType, null);
			errcode = "00";
		} else
			errcode = "01";

		notifyResult(webView, "wn_closePayment", errcode, "nil");
	}

	@JavascriptInterface
	public final void wn_pushSet(final String param) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, WN_PUSHSET, param));
			}
		});
	}

	@JavascriptInterface
	public final void wn_show_progress() {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, WN_SHOW_PROGRESS, null));
			}
		});
	}

	@JavascriptInterface
	public final void wn_close_progress() {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, WN_CLOSE_PROGRESS, null));
			}
		});
	}

	@JavascriptInterface
	public final void wn_buyBefore(final String param) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				m_AppToWebHandler.sendMessage(Message.obtain(m_AppToWebHandler, WN_BUYBEFORE, param));
			}
		});
	}

	@JavascriptInterface
	public final void wn_showVideo(String strUrl) {
		try {
			Config.LogD(TAG, "wn_showVideo[" + strUrl + "]");
			strUrl = URLDecoder.decode(strUrl);
			Config.LogD(TAG, "wn_showVideo[" + strUrl + "]");

			Intent i = new Intent(Intent.ACTION_VIEW);
			Uri u = Uri.parse(strUrl);
			i.setDataAndType(u, "video/*");
			webScreen.startActivity(i);
		} catch (Exception e) {
			Config.LogE(TAG, e.getMessage());
		}
	}

	/**
	 * Called directly on the bridge thread; after WebView.clearHistory there is no back entry, so
	 * processN2W_nw_historyBack then falls through to wn_historyBack.
	 */
	@JavascriptInterface
	public final void wn_clear_history() {
		Config.LogD(TAG, "wn_clear_history!!!!!!!!!");
		webView.clearHistory();
	}

	/**
	 * Accessors let the activity read or reset the loaded flag that controls processN2W_nw_goMenu.
	 */
	public boolean isbLoadUrl() {
		return bLoadUrl;
	}

	public void setbLoadUrl(boolean bLoadUrl) {
		this.bLoadUrl = bLoadUrl;
	}

	/**
	 * Parses json_str and returns null when parsing fails or the top level is not an object, since
	 * the ClassCastException lands in the same catch. getParam, getList and getData all accept
	 * that null.
	 */
	private JSONObject convertJson(String json_str) {
		JSONObject obj = null;
		try {
			obj = (JSONObject) new JSONParser().parse(json_str);
		} catch (Exception e) {
		}

		return obj;
	}

	/**
	 * Returns the "param" object, or a new empty object when json is null or has no param, so
	 * callers read keys without null checks. A param that is not an object throws
	 * ClassCastException to the handler's outer catch.
	 */
	private JSONObject getParam(JSONObject json) {
		JSONObject param = new JSONObject();
		if (json != null && json.get("param") != null) {
			param = (JSONObject) json.get("param");
		}

		return param;
	}

	/**
	 * Same for the "list" array, defaulting to an empty array.
	 */
	private JSONArray getList(JSONObject json) {
		JSONArray param = new JSONArray();
		if (json != null && json.get("list") != null) {
			param = (JSONArray) json.get("list");
		}

		return param;
	}

	/**
	 * Returns the value's toString, or "" when json is null or the key is absent or null, so
	 * numbers arrive as text: {"type":1} gives "1". Callers never receive null from it.
	 */
	private String getData(JSONObject json, String key) {
		String param = "";
		if (json != null && json.get(key) != null) {
			param = json.get(key).toString();
		}

		return param;
	}

	/**
	 * Stores the request's "callback" name under key; when there is none, the previous name for
	 * that key stays in place. A callback that is not a string throws ClassCastException.
	 */
	private void setCallback(String key, JSONObject json) {
		if (json != null && json.get("callback") != null) {
			callback_arr.put(key, (String) json.get("callback"));
			Config.LogD(TAG, "callback name ::::::" + (String) json.get("callback"));
		} else {
			Config.LogD(TAG, "callback Exception!!!!!!!!!");
		}
	}

	/**
	 * Returns "" for an unregistered key, in which case makeJS produces "javascript:(...)".
	 */
	private String getCallback(String key) {
		String callback_str = "";
		if (callback_arr.get(key) != null) {
			callback_str = (String) callback_arr.get(key);
		}

		return callback_str;
	}

	/**
	 * Example: makeJS("cb", {"errcode":"00"}) returns javascript:cb({"errcode":"00"}); the JSON
	 * object's toString gives its JSON text, and a null object becomes the word null.
	 */
	private String makeJS(String js_function, JSONObject js_data) {
		String js = "javascript:";
		js += js_function + "(" + js_data + ")";

		return js;
	}

	/**
	 * Compares dotted versions segment by segment, treating a missing segment as 0 and comparing
	 * as numbers, or as strings when either segment is not a number. "1.10" against "1.9" is
	 * positive (10 > 9), "1.0" against "1" is zero, and "1.2" against "1.x" is negative because
	 * "2" sorts before "x". Only the sign of the result matters to callers.
	 */
	private int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String sa = (i < pa.length) ? pa[i].trim() : "0";
			String sb = (i < pb.length) ? pb[i].trim() : "0";
			int c;
			try {
				c = Long.valueOf(sa).compareTo(Long.valueOf(sb));
			} catch (NumberFormatException e) {
				c = sa.compareTo(sb);
			}
			if (c != 0) return c;
		}
		return 0;
	}

	/**
	 * true selects internal storage; false selects external storage when externalMemoryAvailable
	 * allows it, otherwise -1.
	 */
	public long getAvailableMemorySize(boolean bstat) {
		long availbleSize = -1;
		availbleSize = bstat ? getAvailableInternalMemorySize() : (externalMemoryAvailable()) ? getAvailableExternalMemorySize() : -1;

		return availbleSize;
	}

	/**
	 * Free bytes on the data partition. Both StatFs values are ints stored into longs before
	 * multiplying, so 4096-byte blocks times 1,000,000 free blocks give 4,096,000,000 instead of
	 * overflowing an int.
	 */
	@SuppressWarnings("deprecation")
	public long getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	@SuppressWarnings("deprecation")
	public long getAvailableExternalMemorySize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/**
	 * Caches the model name in CommonDao.mPhoneModel on first use. The two listed models always
	 * report no external storage; for other models it counts as available only in the
	 * MEDIA_MOUNTED state.
	 */
	public boolean externalMemoryAvailable() {
		boolean bResult = false;

		if ("".equals(CommonDao.mPhoneModel) || CommonDao.mPhoneModel == null) {
			try {
				CommonDao.mPhoneModel = PropertyUtils.modelName(webScreen);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if ("HTC-X515E".equals(CommonDao.mPhoneModel) || "HTC-X315E".equals(CommonDao.mPhoneModel)) {
			bResult = false;
		} else {
			bResult = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		}

		return bResult;
	}
	
	/**
	 * Created during field initialisation with the no-argument Handler constructor, so it runs on
	 * the Looper of the thread that built this object and handles one message at a time; most
	 * bridge calls reach it through webView.post. Any exception in a case is caught at the end and
	 * logged only in debug builds, so a malformed request gets no reply.
	 */
	private Handler m_AppToWebHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null) return;

			try {
				switch (msg.what) {
				// msg, btn1 and btn2 arrive URL-encoded and are decoded first. The callback saved
				// here also receives the later NW_POPUP_RESULT reply. An unknown type falls back
				// to the one-button box with empty button texts.
				case WN_MESSAGE: {
					Config.LogD(TAG, "handleMessage[WN_MESSAGE]");

					json_obj = convertJson(msg.obj.toString());
					JSONObject param_obj = getParam(json_obj);
					setCallback("WN_MESSAGE", json_obj);

					String type = getData(param_obj, "type");
					String msg_str = getData(param_obj, "msg");
					String btn1 = getData(param_obj, "btn1");
					String btn2 = getData(param_obj, "btn2");

					if (Config.DEBUG) Config.LogD(TAG, String.format("wn_message(%s, %s)", webView.toString(), type));

					try {
						msg_str = java.net.URLDecoder.decode(msg_str, "utf-8");
						btn1 = java.net.URLDecoder.decode(btn1, "utf-8");
						btn2 = java.net.URLDecoder.decode(btn2, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					Config.LogD(TAG, "[WN_MESSAGE]Param : type" + type + " msg : " + msg_str + " btn1 : " + btn1 + " btn2 : " + btn2);

					if (type.equals("0")) // 확인 버튼만 있는 메시지 팝업
					{
						webScreen.setMessageBox(msg_str, false, false, true, btn1, "");
					} else if (type.equals("1")) // TOAST 메시지 팝업
					{
						webScreen.showToastMessage(msg_str);
					} else if (type.equals("2")) // 확인/취소 버튼이 있는 메시지 팝업
					{
						webScreen.setMessageBox(msg_str, false, true, true, "", "");
					} else if (type.equals("3")) // 두 버튼 문구를 지정하는 메시지 팝업
					{
						webScreen.setMessageBox(msg_str, true, true, true, btn1, btn2);
					} else {
						webScreen.setMessageBox(msg_str, false, false, true, "", "");
					}

					break;
				}
				// Example: "Apps|GAME" shows the title "Apps", stores "GAME" for
				// processN2W_changeMenu and makes the apl_setBtnCateHomeVisibility button visible.
				// indexOf must be above 0, so a leading '|' counts as no separator and the whole
				// text becomes the title.
				case WN_TITLE: {
					Config.LogD(TAG, "handleMessage[WN_TITLE]");
					param_msg = msg.obj.toString();
					Config.LogD(TAG, "[WN_TITLE]Arg : " + param_msg);
					if (param_msg == null) return;
					try {
						param_msg = URLDecoder.decode(param_msg, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					if (param_msg.indexOf("|") > 0) {
						strChangeMenu = param_msg.substring(param_msg.indexOf('|') + 1);
						param_msg = param_msg.substring(0, param_msg.indexOf('|'));
						webScreen.apl_setBtnCateHomeVisibility(View.VISIBLE);
					} else {
						strChangeMenu = "";
						webScreen.apl_setBtnCateHomeVisibility(View.GONE);
					}

					webScreen.mHeaderControl.setTitle(param_msg);
					break;
				}
				// type "0" reads UPDATE_NOTI_STATE and reports status "1" when set, "2" when not.
				// "1" and "2" store true or false and broadcast the UPDATE_NOTI action with that
				// state, delivered only to receivers holding the named permission. Any other type
				// replies with an empty errcode and status "nil".
				case WN_UPDATEALARM: {
					Config.LogD(TAG, "handleMessage[WN_UPDATEALARM]");
					json_obj = convertJson(msg.obj.toString());
					JSONObject param_obj = getParam(json_obj);
					setCallback("WN_UPDATEALARM", json_obj);
					String type = getData(param_obj, "type");

					Config.LogD(TAG, "[WN_UPDATEALARM]Param : type=" + type);

					String errcode = "";
					String status = "nil";

					if (Config.DEBUG) Config.LogD(TAG, String.format("wn_updateAlarm(%s, %s)", webView.toString(), type));

					if ("0".equals(type)) {
						boolean bResult = CommonDao.getPreferenceUpdateBoolean(webScreen, "UPDATE_NOTI_STATE");
						if (bResult == true) {
							status = "1";
						} else {
							status = "2";
						}

						if (status == null) {
							errcode = "01";
							status = "nil";
						} else {
							if ("".equals(status)) {
								errcode = "01";
								status = "nil";
							} else {
								errcode = "00";
							}
						}
					} else if ("1".equals(type)) {
						CommonDao.setPreferenceBoolean(webScreen, "UPDATE_NOTI_STATE", true);
						errcode = "00";
						Intent updateNotiIntent = new Intent("com.kt.olleh.intent.action.UPDATE_NOTI");
						updateNotiIntent.putExtra("UPDATE_NOTI_STATE", true);
						webScreen.sendBroadcast(updateNotiIntent, "com.kt.olleh.permission.UPDATE_NOTI");
					} else if ("2".equals(type)) {
						CommonDao.setPreferenceBoolean(webScreen, "UPDATE_NOTI_STATE", false);
						errcode = "00";
						Intent updateNotiIntent = new Intent("com.kt.olleh.intent.action.UPDATE_NOTI");
						updateNotiIntent.putExtra("UPDATE_NOTI_STATE", false);
						webScreen.sendBroadcast(updateNotiIntent, "com.kt.olleh.permission.UPDATE_NOTI");
					}

					json_result = new JSONObject();
					json_result.put("errcode", errcode);
					json_result.put("msg", "nil");

					JSONObject obj_result = new JSONObject();
					JSONObject obj_data = new JSONObject();
					obj_data.put("status", status);

					obj_result.put("data", obj_data);
					json_result.put("result", obj_result);

					js = makeJS(getCallback("WN_UPDATEALARM"), json_result);
					webView.loadUrl(js);
					break;
				}
				// indexOf must be above 0, so "detail" has to follow other text: "searchdetail"
				// sets false, while a type starting with "detail" falls through to the count
				// check. A total_cnt of "0" also sets false, anything else true. A callback is
				// stored but no reply is sent.
				case WN_SEARCHSTATE: {
					Config.LogD(TAG, "handleMessage[WN_SEARCHSTATE]");

					json_obj = convertJson(msg.obj.toString());
					setCallback("WN_SEARCHSTATE", json_obj);
					JSONObject param = getParam(json_obj);
					String type1 = getData(param, "type");
					String total_cnt = getData(param, "total_cnt");

					Config.LogD(TAG, "[WN_ENCDATA]Param : type = " + type1 + " / total_cnt = " + total_cnt);

					if (type1.indexOf("detail") > 0) webScreen.setbSearchType(false);
					else if ("0".equals(total_cnt)) webScreen.setbSearchType(false);
					else webScreen.setbSearchType(true);

					break;
				}
				// Empties the app cache directory tree in place.
				case WN_RESETCACHE:
					clearApplicationCache(null);
					break;
				// Only lowercase "y" accepts: the flag and AGREE_YN are set and the screen closes.
				// Anything else clears the flag and shows dialog 106.
				case WN_AGREE:
					param_msg = msg.obj.toString();
					Config.LogD(TAG, "[WN_AGREE]Arg : " + param_msg);
					if (param_msg == null) return;

					if (Config.DEBUG) Config.LogD(TAG, String.format("wn_agree(%s, %s)", webView.toString(), param_msg));

					if (param_msg.equals("y")) {
						CommonDao.IS_AGREEMENT_ACCEPT = true;
						CommonDao.set("AGREE_YN", "Y");
						webScreen.finish();
					} else {
						CommonDao.IS_AGREEMENT_ACCEPT = false;
						webScreen.showDialog(106);
					}
					break;
				// Same read and write pattern as WN_UPDATEALARM, using the PUSH_AGREE preference,
				// but nothing is broadcast.
				case WN_PUSHSET: {
					Config.LogD(TAG, "handleMessage[WN_PUSHSET]");

					json_obj = convertJson(msg.obj.toString());
					setCallback("WN_PUSHSET", json_obj);
					JSONObject param1 = getParam(json_obj);
					String type2 = getData(param1, "type");

					String errcode1 = "";
					String status1 = "nil";

					if (Config.DEBUG) Config.LogD(TAG, String.format("wn_pushSet(%s, %s)", webView.toString(), type2));

					if ("0".equals(type2)) {
						boolean bResult = CommonDao.getPreferenceUpdateBoolean(webScreen, "PUSH_AGREE");
						if (bResult == true) {
							status1 = "1";
						} else {
							status1 = "2";
						}

						if (status1 == null) {
							errcode1 = "01";
							status1 = "nil";
						} else {
							if ("".equals(status1)) {
								errcode1 = "01";
								status1 = "nil";
							} else {
								errcode1 = "00";
							}
						}

					} else if ("1".equals(type2)) {
						CommonDao.setPreferenceBoolean(webScreen, "PUSH_AGREE", true);
						errcode1 = "00";
					} else if ("2".equals(type2)) {
						CommonDao.setPreferenceBoolean(webScreen, "PUSH_AGREE", false);
						errcode1 = "00";
					}

					json_result = new JSONObject();
					json_result.put("errcode", errcode1);
					json_result.put("msg", "nil");

					JSONObject obj_result1 = new JSONObject();
					JSONObject obj_data1 = new JSONObject();
					obj_data1.put("status", status1);

					obj_result1.put("data", obj_data1);
					json_result.put("result", obj_result1);

					js = makeJS(getCallback("WN_PUSHSET"), json_result);
					webView.loadUrl(js);

					break;
				}
				// Registers under WN_APPSTATE, so later native status reports for the download
				// reach the callback given here. type "1" updates everything, "0" downloads the id
				// before the first '/' (for example "123/x" gives "123") with kind "A", and any
				// other type cancels that id via setDelete and clears DOWNLOAD_CHECK_CID when it
				// names the same id. An empty id makes nextToken throw into the outer catch.
				case WN_APPDOWN: {
					json_obj = convertJson(msg.obj.toString());
					setCallback("WN_APPSTATE", json_obj);
					JSONObject param2 = getParam(json_obj);
					String type3 = getData(param2, "type");
					String id = getData(param2, "id");

					if (Config.DEBUG) Config.LogD(TAG, String.format("callInstall(%s, %s, %s)", webView.toString(), type3, id));
					if (type3.compareTo("1") == 0) {
						webScreen.allUpdate();
					} else if (type3.compareTo("0") == 0) {
						if (Config.DEBUG) Config.LogD(TAG, "cid_value = " + id);
						if (id == null) break;
						id = new StringTokenizer(id, "/").nextToken().trim();

						webScreen.downloadApps(id, null, "A");
					} else {
						id = new StringTokenizer(id, "/").nextToken().trim();

						DownloadNotification downNoti = new DownloadNotification(webScreen);
						downNoti.setDelete(490, id);
						String strDownloadCid = CommonDao.getPreference(webScreen, "DOWNLOAD_CHECK_CID");
						if (id.equals(strDownloadCid)) {
							CommonDao.setPreference(webScreen, "DOWNLOAD_CHECK_CID", "");
						}
					}

					break;
				}
				// Launches the content with this id; no reply is sent.
				case WN_APPRUN: {
					Config.LogD(TAG, "handleMessage[WN_APPRUN]");

					json_obj = convertJson(msg.obj.toString());
					setCallback("WN_APPRUN", json_obj);
					JSONObject param3 = getParam(json_obj);
					String id1 = getData(param3, "id");

					if (Config.DEBUG) Config.LogD(TAG, String.format("wn_appRun(%s, %s)", webView.toString(), id1));

					webScreen.runApp(id1);

					break;
				}
				// Replies with one {"cId":...} entry for each id Util.getUpdateContents returns,
				// or an empty list when it returns null.
				case WN_APPUPDATELIST: {
					Config.LogD(TAG, "handleMessage[WN_APPUPDATELIST]");

					json_obj = convertJson(msg.obj.toString());
					setCallback("WN_APPUPDATELIST", json_obj);

					json_result = new JSONObject();
					json_result.put("errcode", "00");
					json_result.put("msg", "nil");

					JSONObject obj_result2 = new JSONObject();
					JSONArray obj_list2 = new JSONArray();
					JSONObject obj_data2 = new JSONObject();

					String[] updateList = Util.getUpdateContents(webScreen);
					if (updateList != null) {
						for (int i = 0; i < updateList.length; i++) {
							JSONObject obj_item = new JSONObject();
							obj_item.put("cId", updateList[i]);
							obj_list2.add(obj_item);
						}
					}
					obj_result2.put("list", obj_list2);
					obj_result2.put("data", obj_data2);
					json_result.put("result", obj_result2);

					js = makeJS(getCallback("WN_APPUPDATELIST"), json_result);
					webView.loadUrl(js);

					break;
				}
				// Computes the status of one content id. A forced update pending for this id
				// answers "2" without touching the database. Otherwise the content row's
				// install_flag and versions decide, and any result other than downloading is
				// checked against PackageManager.
				case WN_APPSTATE: {
					Config.LogD(TAG, "handleMessage[WN_APPSTATE]");
					json_obj = convertJson(msg.obj.toString());
					setCallback("WN_APPSTATE", json_obj);
					JSONObject param5 = getParam(json_obj);
					String id2_value = getData(param5, "id");

					String errcode = "";
					String version_temp = "";
					String update_version_temp = "";
					String progress = "";

					if (Config.DEBUG) Config.LogD(TAG, String.format("wn_appState(%s, %s)", webView.toString(), id2_value));

					if (Config.DEBUG) Config.LogD(TAG, "강제업데이트 체크 : " + webScreen.bIsUpdate);

					boolean bIsUpdate = true;

					// The forced branch needs the activity's bIsUpdate flag and an exact match
					// with strIsUpdateCid; progress stays "" in the reply.
					if (webScreen.bIsUpdate && webScreen.strIsUpdateCid != null && id2_value.equals(webScreen.strIsUpdateCid)) {
						getContentState = "2";
						errcode = "00";
						bIsUpdate = true;

						if (Config.DEBUG) Config.LogD(TAG, "강제업데이트 : webScreen.strIsUpdateCid = " + webScreen.strIsUpdateCid + " / id = " + id2_value);
					} else {
						bIsUpdate = false;
					}

					if (bIsUpdate == false) {
						Cursor mCursor = null;
						try {
							String[] projection = { "contents_id", "install_flag", "version", "update_version", "package_name" };
							String selection = "contents_id=?";

							mCursor = webScreen.getContentResolver().query(CONTENTS_URI, projection, selection, new String[] { id2_value }, null);
							getContentState = "0";

							String strPackageName = "";

							// Each row overwrites the state, so with several rows the last one
							// wins; an install_flag other than 0 or 3 keeps the previous value,
							// initially "0".
							if (mCursor != null && mCursor.moveToFirst()) {
								do {
									String version = mCursor.getString(2);
									version_temp = version;

									if (version == null) version = "";

									String update_version = mCursor.getString(3);
									update_version_temp = update_version;

									strPackageName = mCursor.getString(mCursor.getColumnIndex("package_name"));

									if (update_version == null) update_version = "";

									int install = mCursor.getInt(1);

									// Example: version "1.2", update_version "1.10", install_flag
									// 0: the strings differ and compareVersion finds 10 > 2, so
									// the state is "2". An installed version newer than
									// update_version gives "1", the same as equal versions.
									if (install == 0 && version.equals(update_version)) {
										getContentState = "1";
									} else if (install == 0 && compareVersion(update_version, version) > 0) {
										getContentState = "2";
									} else if (install == 0 && compareVersion(update_version, version) < 0) {
										getContentState = "1";
									} else if (install == 3) {
										// Downloading: the progress text comes from the downloads
										// provider, or "0" when none is found.
										progress = apl_GetDownloadContentProgress(id2_value);

										if (progress != null) {
											if ("".equals(progress)) {
												getContentState = "3";
												progress = "0";
											} else {
												getContentState = "3";
											}
										} else {
											getContentState = "3";
											progress = "0";
										}
									}
								} while (mCursor.moveToNext());

								// 다운로드 중이 아니면 실제 설치 여부를 PackageManager로 확인
								if (getContentState != null && !getContentState.startsWith("3")) {
									// A package name missing from the row, or one PackageManager
									// cannot find, forces "0" even when the versions gave "1" or
									// "2"; a downloading state ("3") skips this check.
									if ("".equals(strPackageName)) {
										getContentState = "0";
										if (Config.DEBUG) Config.LogI(TAG, "wn_appState : DB에는 정보가 있으나 strPackageName가 없음");
									} else {
										try {
											PackageManager manager = webScreen.getPackageManager();
											PackageInfo pack = manager.getPackageInfo(strPackageName, PackageManager.GET_META_DATA);
											ApplicationInfo app = pack.applicationInfo;
											if (app != null) {
												if ("".equals(app.packageName)) {
													getContentState = "0";
													if (Config.DEBUG) Config.LogI(TAG, "wn_appState : DB에는 정보가 있으나 PackageManager.packageName이 없음");
												}
											} else {
												getContentState = "0";
												if (Config.DEBUG) Config.LogI(TAG, "wn_appState : DB에는 정보가 있으나 PackageManager가 없음");
											}
										} catch (PackageManager.NameNotFoundException NNE) {
											getContentState = "0";
											if (Config.DEBUG) Config.LogI(TAG, "wn_appState : DB에는 정보가 있으나 NameNotFoundException " + NNE.getMessage());
										}
									}
								}
							} else {
								getContentState = "0";
								if (Config.DEBUG) Config.LogI(TAG, "getUpdateContents::there is no contents...");
							}

							// Debug builds show both version strings as a toast.
							if (Config.DEBUG) webScreen.showToastMessage("단말 설치 버전 = " + version_temp + "\n서버 버전 = " + update_version_temp);

							errcode = "00";
						} catch (Exception e) {
							if (Config.DEBUG) Config.LogE(TAG, "getUpdateContents::error=" + e.getMessage());
							// errcode is "00" even when the query fails, so the page receives
							// whatever state was computed so far.
							errcode = "00";
						} finally {
							if (mCursor != null) mCursor.close();
						}
					}

					json_result = new JSONObject();
					json_result.put("errcode", errcode);
					json_result.put("msg", "nil");

					JSONObject obj_result3 = new JSONObject();
					JSONArray obj_list3 = new JSONArray();
					JSONObject obj_data3 = new JSONObject();
					obj_data3.put("cid", id2_value);
					obj_data3.put("status", getContentState);
					obj_data3.put("per", progress);

					obj_result3.put("list", obj_list3);
					obj_result3.put("data", obj_data3);
					json_result.put("result", obj_result3);

					js = makeJS(getCallback("WN_APPSTATE"), json_result);
					webView.loadUrl(js);

					break;
				}
				// Hands the raw argument to CallBrowser.call; no callback is stored and no reply
				// is sent.
				case WN_OPENBROWSER: {
					String browser_param = msg.obj.toString();

					if (Config.DEBUG) Config.LogD(TAG, String.format("$$$ wn_openBrowser(%s, %s)", webView.toString(), browser_param));

					if (browser_param != null) CallBrowser.call(webScreen, browser_param);
					break;
				}
				// Opens the writer screen with the given fields; its result comes back later
				// through processN2W_nw_textResult and WN_OPENWRITER_CALLBACK to the callback
				// saved here.
				case WN_OPENWRITER: {
					Config.LogD(TAG, "handleMessage[WN_OPENWRITER]");
					json_obj = convertJson(msg.obj.toString());
					setCallback("WN_OPENWRITER", json_obj);
					JSONObject param6 = getParam(json_obj);
					String Id = getData(param6, "id");
					String type4 = getData(param6, "type");
					String title = getData(param6, "title");
					String limit = getData(param6, "limit");
					String text = getData(param6, "text");

					Config.LogD(TAG, "[WN_OTNPLAYER]Param : type = " + type4 + " title:" + title + " limit:" + limit + " text:" + text + " Id:" + Id);
					if (type4 == null) return;

					webScreen.openWriter(type4, title, limit, text, Id);

					break;
				}
				// Percent-encodes the text as processN2W_callTotalSearch does, so "a b" is sent as
				// "a%20b", and replies to the WN_OPENWRITER callback.
				case WN_OPENWRITER_CALLBACK: {
					TEXT_RESULT result = (TEXT_RESULT) msg.obj;

					try {
						result.data = URLEncoder.encode(result.data, "utf-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
					} catch (Exception e) {
						if (Config.DEBUG) Config.LogD("[processN2W_nw_textResult]", "Exception e: " + e);
					}

					json_result = new JSONObject();
					JSONObject obj_result35 = new JSONObject();
					JSONArray obj_list35 = new JSONArray();
					JSONObject obj_data35 = new JSONObject();
					json_result.put("errcode", "00");
					json_result.put("msg", "nil");
					obj_data35.put("text", result.data);
					obj_data35.put("id", result.id);
					obj_result35.put("list", obj_list35);
					obj_result35.put("data", obj_data35);
					json_result.put("result", obj_result35);

					js = makeJS(getCallback("WN_OPENWRITER"), json_result);
					webView.loadUrl(js);
					break;
				}
				// getData never returns null, so errcode is always "00" here. The url is decoded
				// with Util.getDecodeData, and an empty result ends the case with no reply. The
				// pay web view opens 300 ms later through a one-shot Handler on the same Looper;
				// its outcome returns through processN2W_nw_paymentResult and NW_CLOSEPAYMENT to
				// the callback saved here.
				case WN_OPENPAYMENT: {
					json_obj = convertJson(msg.obj.toString());
					setCallback("WN_OPENPAYMENT", json_obj);
					JSONObject param7 = getParam(json_obj);
					String data1 = getData(param7, "url");

					if (Config.DEBUG) Config.LogD(TAG, String.format("wn_openPayment(%s, %s)", webView.toString(), data1));

					String result22 = null;
					String errcode = "";

					if (data1 == null) errcode = "01";
					else errcode = "00";

					if (errcode == "00") {
						result22 = Util.getDecodeData(data1, "AES_KEY_PLACEHOLDER");
						if (result22 == null || "".equals(result22)) return;

						final String data35 = result22;

						Handler handler2 = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								webScreen.callPayWebView(data35);
								super.handleMessage(msg);
							}
						};

						handler2.sendEmptyMessageDelayed(0, 300);
					}

					break;
				}
				// Sends all eleven PaymentResult fields to the WN_OPENPAYMENT callback.
				case NW_CLOSEPAYMENT: {
					PaymentResult data = (PaymentResult) msg.obj;

					json_result = new JSONObject();
					JSONObject obj_result4 = new JSONObject();
					JSONArray obj_list4 = new JSONArray();
					JSONObject obj_data4 = new JSONObject();
					json_result.put("errcode", "00");
					json_result.put("msg", "nil");
					obj_data4.put("code", data.code);
					obj_data4.put("message", data.message);
					obj_data4.put("orderNo", data.orderNo);
					obj_data4.put("payAmount", data.payAmount);
					obj_data4.put("payDealInfoCnt", data.payDealInfoCnt);
					obj_data4.put("payDealInfoList", data.payDealInfoList);
					obj_data4.put("payNo", data.payNo);
					obj_data4.put("sessionId", data.sessionId);
					obj_data4.put("success", data.success);
					obj_data4.put("customerEmail", data.customerEmail);
					obj_data4.put("customerAgreeYn", data.customerAgreeYn);
					obj_result4.put("list", obj_list4);
					obj_result4.put("data", obj_data4);
					json_result.put("result", obj_result4);

					js = makeJS(getCallback("WN_OPENPAYMENT"), json_result);
					webView.loadUrl(js);
					break;
				}
				// The page closing payment itself: its parameters become a PaymentResult passed,
				// together with its success value, to payWebClose; no callback is stored and
				// nothing is sent back.
				case WN_CLOSEPAYMENT: {
					Config.LogD(TAG, "handleMessage[WN_CLOSEPAYMENT]");
					json_obj = convertJson(msg.obj.toString());
					JSONObject param8 = getParam(json_obj);
					PaymentResult result2 = new PaymentResult();
					result2.code = getData(param8, "code");
					result2.message = getData(param8, "message");
					result2.payNo = getData(param8, "payNo");
					result2.orderNo = getData(param8, "orderNo");
					result2.payAmount = getData(param8, "payAmount");
					result2.sessionId = getData(param8, "sessionId");
					result2.payDealInfoCnt = getData(param8, "payDealInfoCnt");
					result2.payDealInfoList = getData(param8, "payDealInfoList");
					result2.success = getData(param8, "success");
					result2.customerEmail = getData(param8, "customerEmail");
					result2.customerAgreeYn = getData(param8, "customerAgreeYn");

					Config.LogD(TAG, "[WN_CLOSEPAYMENT]Param : success = " + result2.success + " code:" + result2.code + " message:" + result2.message + " payNo:" + result2.payNo + " orderNo:" + result2.orderNo + " payAmount:" + result2.payAmount + " sessionId:" + result2.sessionId + " payDealInfoCnt:" + result2.payDealInfoCnt + " payDealInfoList:" + result2.payDealInfoList + " customerEmail:" + result2.customerEmail + " customerAgreeYn:" + result2.customerAgreeYn);

					webScreen.payWebClose(result2.success, result2);

					break;
				}
				// type "2" shares through apl_SendKakao and shows the install message when no
				// handling app exists; "4" opens an SMS draft; any other type opens the url in a
				// browser. Non-empty title and url are URL-decoded with the platform charset. Any
				// exception, including the IllegalArgumentException for an empty title or url,
				// ends in a toast.
				case WN_OPENSNS: {
					json_obj = convertJson(msg.obj.toString());
					setCallback("WN_OPENSNS", json_obj);
					JSONObject param9 = getParam(json_obj);
					String snsType = getData(param9, "type");
					String snsName = getData(param9, "title");
					String snsUrl = getData(param9, "url");

					try {
						if (Config.DEBUG) Config.LogD(TAG, String.format("wn_openSNS(%s, %s, %s, %s)", webView.toString(), snsType, snsName, snsUrl));

						if (!"".equals(snsName)) snsName = java.net.URLDecoder.decode(snsName);
						if (!"".equals(snsUrl)) snsUrl = java.net.URLDecoder.decode(snsUrl);

						if (Config.DEBUG) Config.LogD(TAG, String.format("wn_openSNS(%s, %s, %s)", snsType, snsName, snsUrl));

						if ("2".equals(snsType)) // 카카오톡
						{
							if (!apl_SendKakao(snsName, snsUrl)) {
								webScreen.setKakaoMessageBox(webScreen.getResources().getString(R.string.install_kako_message), false);
							}
						} else if ("4".equals(snsType)) // SMS
						{
							apl_SendSMS(snsName, snsUrl);
						} else {
							if (snsUrl != null) CallBrowser.call(webScreen, snsUrl);
						}
					} catch (Exception e) {
						e.printStackTrace();
						webScreen.showToastMessage("해당 기능은 일부 단말에서 지원되지 않습니다.");
					}

					break;
				}
				// Clears the session, sets AUTH_TYPE in the other Config class from the
				// manager.common package (2 when CommonDao.CHECK_KT is set, else 0), starts login,
				// and exits the market 500 ms later through a Handler on this Looper.
				case WN_OPENLOGIN: {
					if (Config.DEBUG) Config.LogD(TAG, String.format("wn_openLogin(%s)", webView.toString()));

					webScreen.setSDPCookieValue(null);
					webScreen.clearAccountInfo();

					if (CommonDao.CHECK_KT == true) {
						com.kt.olleh.manager.common.Config.AUTH_TYPE = 2;
					} else {
						com.kt.olleh.manager.common.Config.AUTH_TYPE = 0;
					}

					callSDPLogin();

					Handler handler1 = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							webScreen.exitMarket();
						}
					};
					handler1.sendEmptyMessageDelayed(0, 500);

					break;
				}
				// Stores any key/value pair from the page in preferences without checking or
				// replying; WN_GETDATA reads them back.
				case WN_SETDATA: {
					json_obj = convertJson(msg.obj.toString());
					JSONObject param10 = getParam(json_obj);
					String key = getData(param10, "key");
					String Value = getData(param10, "value");

					Config.LogD(TAG, "[WN_SETDATA]Param  key=" + key + ":::value=" + Value);

					CommonDao.setPreference(webScreen, key, Value);
					break;
				}
				// The callback key is "WN_GET_DATA", spelled differently from the message
				// constant, but storing and reading use the same spelling. Replies with the key
				// and its stored value.
				case WN_GETDATA: {
					json_obj = convertJson(msg.obj.toString());
					setCallback("WN_GET_DATA", json_obj);
					JSONObject param11 = getParam(json_obj);
					String key1 = getData(param11, "key");
					String value1 = CommonDao.getPreference(webScreen, key1);

					Config.LogD(TAG, "[WN_GETDATA]Param  key=" + key1 + ":::value=" + value1);

					json_result = new JSONObject();
					JSONObject obj_result11 = new JSONObject();
					JSONArray obj_list11 = new JSONArray();
					JSONObject obj_data11 = new JSONObject();
					json_result.put("errcode", "00");
					json_result.put("msg", "nil");
					obj_data11.put("key", key1);
					obj_data11.put("value", value1);
					obj_result11.put("list", obj_list11);
					obj_result11.put("data", obj_data11);
					json_result.put("result", obj_result11);

					js = makeJS(getCallback("WN_GET_DATA"), json_result);
					webView.loadUrl(js);
					break;
				}
				// Native notice that playback stopped, sent to the callback of the last
				// WN_MUSICPLAYER request.
				case NW_MUSIC_STOP: {
					Config.LogD(TAG, "handleMessage[NW_MUSIC_STOP]");
					json_result = new JSONObject();
					json_result.put("errcode", "00");
					json_result.put("msg", "nil");

					JSONObject obj_result111 = new JSONObject();
					JSONObject obj_data111 = new JSONObject();
					obj_data111.put("cId", msg.obj.toString());

					obj_result111.put("data", obj_data111);
					json_result.put("result", obj_result111);
					js = makeJS(getCallback("WN_MUSICPLAYER"), json_result);
					webView.loadUrl(js);
					break;
				}
				// Saves the callback and opens authentication; the result arrives later through
				// processN2W_nw_authResult.
				case WN_OPENAUTH:
					json_obj = convertJson(msg.obj.toString());
					setCallback("WN_OPENAUTH", json_obj);
					webScreen.openAuth();
					break;
				case WN_OPENAUTH_CALLBACK: {
					String data12 = msg.obj.toString();
					json_result = new JSONObject();
					JSONObject obj_result12 = new JSONObject();
					JSONArray obj_list12 = new JSONArray();
					JSONObject obj_data12 = new JSONObject();
					json_result.put("errcode", "00");
					json_result.put("msg", "nil");
					obj_data12.put("result", data12);
					obj_result12.put("list", obj_list12);
					obj_result12.put("data", obj_data12);
					json_result.put("result", obj_result12);

					js = makeJS(getCallback("WN_OPENAUTH"), json_result);
					webView.loadUrl(js);
					break;
				}
				// Saves the callback, then asks the activity on the UI thread to check purchase
				// status; processN2W_nw_buycheck brings the answer back to NW_BUY_CHECK.
				case WN_BUYBEFORE: {
					Config.LogD(TAG, "handleMessage[WN_BUYBEFORE]");
					json_obj = convertJson(msg.obj.toString());
					JSONObject param13 = getParam(json_obj);
					setCallback("WN_BUYBEFORE", json_obj);
					final String pType = getData(param13, "pType");
					final String pId = getData(param13, "pId");
					final String kType = getData(param13, "kType");
					final String kId = getData(param13, "kId");

					webScreen.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							webScreen.getBuyCheck(pType, pId, kType, kId);
						}
					});

					break;
				}
				case NW_BUY_CHECK: {
					Config.LogD(TAG, "handleMessage[NW_BUY_CHECK]");
					json_result = new JSONObject();
					json_result.put("errcode", "00");
					json_result.put("msg", "nil");

					JSONObject obj_result13 = new JSONObject();
					JSONObject obj_data13 = new JSONObject();
					ResBuyCheckData resBuyCheckData = (ResBuyCheckData) msg.obj;
					obj_data13.put("pType", resBuyCheckData.getpType());
					obj_data13.put("pId", resBuyCheckData.getpId());
					obj_data13.put("kId", resBuyCheckData.getkId());
					obj_data13.put("isBuy", resBuyCheckData.getIsBuy());
					obj_data13.put("isBuyDesc", resBuyCheckData.getIsBuyDesc());

					obj_result13.put("data", obj_data13);
					json_result.put("result", obj_result13);
					js = makeJS(getCallback("WN_BUYBEFORE"), json_result);
					webView.loadUrl(js);
					break;
				}
				// Show and close map straight onto the activity's progress indicator; no reply.
				case WN_SHOW_PROGRESS:
					Config.LogD(TAG, "handleMessage[WN_SHOW_PROGRESS]");
					webScreen.startProgress(1);
					break;
				case WN_CLOSE_PROGRESS:
					Config.LogD(TAG, "handleMessage[WN_CLOSE_PROGRESS]");
					webScreen.stopProgress();
					break;
				// type "0" reads the setting: DOWNLOAD_STATE true gives status "1"; otherwise
				// DOWNLOAD_STATE_SDCARD 0 or 1 gives "2" and 2 gives "3", while any other number
				// leaves "nil". Types "1", "2" and "3" store the matching setting and return that
				// status. Any other type replies with an empty errcode.
				case WN_DOWNLOADSET: {
					json_obj = convertJson(msg.obj.toString());
					JSONObject param_obj1 = getParam(json_obj);
					setCallback("WN_DOWNLOADSET", json_obj);
					String type5 = getData(param_obj1, "type");

					Config.LogD(TAG, "[WN_DOWNLOADSET]Param : type=" + type5);

					String errcode2 = "";
					String status2 = "nil";

					if (Config.DEBUG) Config.LogD(TAG, String.format("wn_downloadSet(%s, %s)", webView.toString(), type5));

					if ("0".equals(type5)) {
						boolean bResult = CommonDao.getPreferenceUpdateBoolean(webScreen, "DOWNLOAD_STATE");

						int nResult = CommonDao.getPreferenceInteger(webScreen, "DOWNLOAD_STATE_SDCARD");

						if (bResult == true) {
							status2 = "1";
						} else if (nResult == 0) {
							status2 = "2";
						} else if (nResult == 1) {
							status2 = "2";
						} else if (nResult == 2) {
							status2 = "3";
						}

						if (status2 == null) {
							errcode2 = "01";
							status2 = "nil";
						} else {
							if ("".equals(status2)) {
								errcode2 = "01";
								status2 = "nil";
							} else {
								errcode2 = "00";
							}
						}

					} else if ("1".equals(type5)) {
						CommonDao.setPreferenceBoolean(webScreen, "DOWNLOAD_STATE", true);
						errcode2 = "00";
						status2 = "1";
					} else if ("2".equals(type5)) {
						CommonDao.setPreferenceBoolean(webScreen, "DOWNLOAD_STATE", false);
						CommonDao.setPreferenceInteger(webScreen, "DOWNLOAD_STATE_SDCARD", 1);
						errcode2 = "00";
						status2 = "2";
					} else if ("3".equals(type5)) {
						CommonDao.setPreferenceBoolean(webScreen, "DOWNLOAD_STATE", false);
						CommonDao.setPreferenceInteger(webScreen, "DOWNLOAD_STATE_SDCARD", 2);
						errcode2 = "00";
						status2 = "3";
					}

					json_result = new JSONObject();
					json_result.put("errcode", errcode2);
					json_result.put("msg", "nil");

					JSONObject obj_result35_1 = new JSONObject();
					JSONObject obj_data35_1 = new JSONObject();
					obj_data35_1.put("status", status2);

					// space follows status: "1" gives free internal bytes, "2" free external bytes
					// or -1, "3" the SD card size or -1 when no card is mounted, anything else
					// "nil". Example: type "2" stores false and 1, then reports status "2" with
					// getAvailableMemorySize(false).
					if ("1".equals(status2)) {
						long nSize_1 = getAvailableMemorySize(true);
						obj_data35_1.put("space", nSize_1);
					} else if ("2".equals(status2)) {
						long nSize_2 = getAvailableMemorySize(false);
						obj_data35_1.put("space", nSize_2);
					} else if ("3".equals(status2)) {
						if (Util.isExternalSDCardMounted(webScreen)) {
							obj_data35_1.put("space", Util.storageSdcardSize());
						} else {
							obj_data35_1.put("space", -1);
						}
					} else {
						obj_data35_1.put("space", "nil");
					}

					// external is reported separately: "1" when an external SD card is mounted,
					// else "0".
					if (Util.isExternalSDCardMounted(webScreen)) {
						obj_data35_1.put("external", "1");
					} else {
						obj_data35_1.put("external", "0");
					}

					obj_result35_1.put("data", obj_data35_1);
					json_result.put("result", obj_result35_1);

					js = makeJS(getCallback("WN_DOWNLOADSET"), json_result);
					webView.loadUrl(js);
					break;
				}

				// type "0" reads SECURITY_YN_MOBILE and treats null or empty as "Y". "1" sets both
				// the mobile and the server value to "Y"; "2" sets only the mobile value to "N".
				// Other types reply with an empty errcode and status.
				case WN_POPUP_SECURITY: {
					json_obj = convertJson(msg.obj.toString());
					JSONObject param_obj12 = getParam(json_obj);
					setCallback("WN_POPUP_SECURITY", json_obj);
					String type_result = getData(param_obj12, "type");

					Config.LogD(TAG, "[WN_POPUP_SECURITY]Param : type=" + type_result);

					String errcode3 = "";
					String status3 = "";

					if (Config.DEBUG) Config.LogD(TAG, String.format("wn_popupSecurity(%s, %s)", webView.toString(), type_result));

					if ("0".equals(type_result)) {
						// 저장된 설정 조회, 값이 없으면 Y
						status3 = CommonDao.getPreference(webScreen, "SECURITY_YN_MOBILE");
						errcode3 = "00";

						if (status3 == null) {
							status3 = "Y";
						} else {
							if ("".equals(status3)) {
								status3 = "Y";
							}
						}
					} else if ("1".equals(type_result)) {
						CommonDao.setPreference(webScreen, "SECURITY_YN_MOBILE", "Y");
						CommonDao.setPreference(webScreen, "SECURITY_YN_SERVER", "Y");
						errcode3 = "00";
						status3 = "Y";
					} else if ("2".equals(type_result)) {
						CommonDao.setPreference(webScreen, "SECURITY_YN_MOBILE", "N");
						errcode3 = "00";
						status3 = "N";
					}

					json_result = new JSONObject();
					json_result.put("errcode", errcode3);
					json_result.put("msg", "nil");

					JSONObject obj_result16 = new JSONObject();
					JSONObject obj_data16 = new JSONObject();
					obj_data16.put("status", status3);

					obj_result16.put("data", obj_data16);
					json_result.put("result", obj_result16);

					js = makeJS(getCallback("WN_POPUP_SECURITY"), json_result);
					webView.loadUrl(js);
					break;
				}
				// Rebuilds the shared popupList from param.list and hands it to the activity; the
				// choice returns later through processN2W_nw_select_popup. Each item needs both
				// key and value, or the NullPointerException ends the case in the outer catch
				// before the popup is shown.
				case WN_SHOW_SELECT_POPUP: {
					Config.LogD(TAG, "handleMessage[WN_SHOW_SELECT_POPUP]");

					json_obj = convertJson(msg.obj.toString());
					JSONObject param1 = getParam(json_obj);
					setCallback("WN_SHOW_SELECT_POPUP", json_obj);

					JSONArray jArray = getList(param1);

					if (popupList == null) popupList = new ArrayList<SELECT_POPUP>();
					else popupList.clear();

					for (int i = 0; i < jArray.size(); i++) {
						JSONObject arrItem = (JSONObject) jArray.get(i);
						SELECT_POPUP item = new SELECT_POPUP();
						item.key = arrItem.get("key").toString();
						item.value = arrItem.get("value").toString();

						popupList.add(item);
					}

					webScreen.setSelectBox(popupList);

					break;
				}
				// Same as above with a title, replying later through processN2W_nw_select_popup_2;
				// both cases fill the same popupList.
				case WN_SHOW_SELECT_POPUP_2: {
					Config.LogD(TAG, "handleMessage[WN_SHOW_SELECT_POPUP_2]");

					json_obj = convertJson(msg.obj.toString());
					JSONObject param112 = getParam(json_obj);
					setCallback("WN_SHOW_SELECT_POPUP_2", json_obj);

					JSONArray jArray1 = getList(param112);

					if (popupList == null) popupList = new ArrayList<SELECT_POPUP>();
					else popupList.clear();

					String strTitle = getData(param112, "title");

					for (int i = 0; i < jArray1.size(); i++) {
						JSONObject arrItem = (JSONObject) jArray1.get(i);
						SELECT_POPUP item = new SELECT_POPUP();
						item.key = arrItem.get("key").toString();
						item.value = arrItem.get("value").toString();

						popupList.add(item);
					}

					webScreen.setSelectBox(popupList, strTitle);

					break;
				}
				// SECURITY_YN_MOBILE is read only for the log; the popup receives the page's
				// security_Yn, and its result returns through processN2W_nw_security_popup.
				case WN_OPEN_SECURITY: {
					Config.LogD(TAG, "handleMessage[WN_OPEN_SECURITY]");

					json_obj = convertJson(msg.obj.toString());
					JSONObject param12 = getParam(json_obj);
					setCallback("WN_OPEN_SECURITY", json_obj);

					String security_Yn = getData(param12, "security_Yn");
					Config.LogD(TAG, "[WN_OPEN_SECURITY] security_Yn = " + security_Yn);

					String strSecurityMobile = CommonDao.getPreference(webScreen, "SECURITY_YN_MOBILE");
					Config.LogD(TAG, "[WN_OPEN_SECURITY] strSecurityMobile = " + strSecurityMobile);

					webScreen.setSecurityPopup(security_Yn);

					break;
				}
				case NW_OPEN_SECURITY: {
					json_result = new JSONObject();
					json_result.put("errcode", "00");
					json_result.put("msg", "nil");

					JSONObject obj_result112 = new JSONObject();
					JSONObject obj_data112 = new JSONObject();
					String data112 = (String) msg.obj;
					obj_data112.put("result", data112);

					obj_result112.put("data", obj_data112);
					json_result.put("result", obj_result112);
					js = makeJS(getCallback("WN_OPEN_SECURITY"), json_result);
					webView.loadUrl(js);
					break;
				}
				// Popup result from native code, answered through the WN_MESSAGE callback.
				case NW_POPUP_RESULT: {
					Config.LogD(TAG, "handleMessage[NW_POPUP_RESULT]");
					json_result = new JSONObject();
					json_result.put("errcode", "00");
					json_result.put("msg", "nil");

					JSONObject obj_result113 = new JSONObject();
					JSONObject obj_data113 = new JSONObject();
					String data113 = (String) msg.obj;
					obj_data113.put("result", data113);

					obj_result113.put("data", obj_data113);
					json_result.put("result", obj_result113);
					js = makeJS(getCallback("WN_MESSAGE"), json_result);
					webView.loadUrl(js);
					break;
				}
				// Picked item from the first select popup, sent back as key and value.
				case NW_SHOW_SELECT_POPUP: {
					json_result = new JSONObject();
					json_result.put("errcode", "00");
					json_result.put("msg", "nil");

					JSONObject obj_result114 = new JSONObject();
					JSONObject obj_data114 = new JSONObject();
					SELECT_POPUP result6 = (SELECT_POPUP) msg.obj;
					obj_data114.put("key", result6.key);
					obj_data114.put("value", result6.value);

					obj_result114.put("data", obj_data114);
					json_result.put("result", obj_result114);
					js = makeJS(getCallback("WN_SHOW_SELECT_POPUP"), json_result);
					webView.loadUrl(js);
					break;
				}
				case NW_SHOW_SELECT_POPUP_2: {
					json_result = new JSONObject();
					json_result.put("errcode", "00");
					json_result.put("msg", "nil");

					JSONObject obj_result115 = new JSONObject();
					JSONObject obj_data115 = new JSONObject();
					SELECT_POPUP result7 = (SELECT_POPUP) msg.obj;
					obj_data115.put("key", result7.key);
					obj_data115.put("value", result7.value);

					obj_result115.put("data", obj_data115);
					json_result.put("result", obj_result115);
					js = makeJS(getCallback("WN_SHOW_SELECT_POPUP_2"), json_result);
					webView.loadUrl(js);
					break;
				}
				// Status 4 passes through unchanged without a database lookup; other statuses are
				// recomputed from the content row. The reply goes to the WN_APPSTATE callback for
				// APP rows and to WN_MUSICSTATE for AUDIO rows; any other service type, including
				// status 4 where service_Type stays empty, ends the case without calling the page.
				case NW_CONTENT_STATE: {
					CONTENT_STATE param_result = (CONTENT_STATE) msg.obj;
					String cidval = param_result.cid;
					String errcode = "";
					String service_Type = "";

					if (Config.DEBUG) {
						Config.LogD("", "#####################################################");
						Config.LogD("", "#### processN2W_nw_contentState() cidval: " + cidval + " contentsStatus : " + param_result.contentsStatus);
						Config.LogD("", "#####################################################");
					}

					if (param_result.contentsStatus != 4) {
						Cursor mCursor = null;
						try {
							String[] projection = { "contents_id", "install_flag", "version", "update_version", "service_type" };
							// Only the four listed service types are matched; a row of another
							// type is not found, so the state stays "0".
							String selection = "(service_type = 'AUDIO' OR service_type = 'APP' OR service_type = 'KWAC' OR service_type = 'WAC') AND contents_id=?";

							if (Config.DEBUG) {
								Config.LogD("", "#### processN2W_nw_contentState() selection: [" + selection + "]");
							}

							mCursor = webScreen.getContentResolver().query(CONTENTS_URI, projection, selection, new String[] { cidval }, null);
							callContentState = "0";

							int installval;
							mCursor.moveToFirst();

							while (!mCursor.isAfterLast()) {
								String installFlag = mCursor.getString(1);
								service_Type = mCursor.getString(4);
								if (Config.DEBUG) {
									Config.LogD("", "#### processN2W_nw_contentState() installFlag: " + installFlag);
								}

								String version = mCursor.getString(2);
								if (version == null) {
									version = "";
								}
								if (Config.DEBUG) {
									Config.LogD("", "#### processN2W_nw_contentState() version: " + version);
								}

								String update_version = mCursor.getString(3);
								if (update_version == null) {
									update_version = "";
								}

								installval = Integer.parseInt(installFlag);
								if (Config.DEBUG) {
									Config.LogD("", "#### processN2W_nw_contentState() updateVersion: " + update_version);
									Config.LogD("", "#### processN2W_nw_contentState() installval: " + installval);
								}

								// Same version rules as WN_APPSTATE, plus install_flag 1 reported
								// as "3" with progress "100" and -1 as "4" with progress "0".
								// Example: install_flag 1 gives status "3" and per "100".
								if (installval == 0 && version.equals(update_version)) {
									callContentState = "1";
								} else if (installval == 0 && compareVersion(update_version, version) > 0) {
									callContentState = "2";
								} else if (installval == 0 && compareVersion(update_version, version) < 0) {
									callContentState = "1";
								} else if (installval == 3) {
									if (param_result.progress != null) {
										if ("".equals(param_result.progress)) {
											callContentState = "3";
											param_result.progress = "0";
										} else {
											callContentState = "3";
										}
									} else {
										callContentState = "3";
										param_result.progress = "0";
									}
								} else if (installval == 1) {
									callContentState = "3";
									param_result.progress = "100";
								} else if (installval == -1) {
									callContentState = "4";
									param_result.progress = "0";
								}

								mCursor.moveToNext();
							}
							errcode = "00";
						} catch (Exception e) {
							// errcode stays "00" on failure, for instance a null cursor;
							// service_Type then stays empty, so no reply is made.
							errcode = "00";
						} finally {
							if (mCursor != null && !mCursor.isClosed()) {
								mCursor.close();
							}
						}
					} else {
						errcode = "00";
						callContentState = Integer.toString(param_result.contentsStatus);
					}

					json_result = new JSONObject();
					json_result.put("errcode", errcode);
					json_result.put("msg", "nil");

					JSONObject obj_result14 = new JSONObject();
					JSONArray obj_list14 = new JSONArray();
					JSONObject obj_data14 = new JSONObject();
					obj_data14.put("cid", param_result.cid);
					obj_data14.put("status", callContentState);
					obj_data14.put("per", param_result.progress);

					obj_result14.put("list", obj_list14);
					obj_result14.put("data", obj_data14);
					json_result.put("result", obj_result14);

					if ("APP".equals(service_Type)) {
						js = makeJS(getCallback("WN_APPSTATE"), json_result);
					} else if ("AUDIO".equals(service_Type)) {
						js = makeJS(getCallback("WN_MUSICSTATE"), json_result);
					} else {
						break;
					}
					webView.loadUrl(js);
					break;
				}

				// type "0" stops playback through musicPlayStop. Any other type starts the player
				// as musicPlayer does, with the same bStartMusicPlayer guard, but sends no reply;
				// the callback saved here is used later by NW_MUSIC_STOP.
				case WN_MUSICPLAYER: {
					Config.LogD(TAG, "handleMessage[WN_MUSICPLAYER]");

					json_obj = convertJson(msg.obj.toString());
					setCallback("WN_MUSICPLAYER", json_obj);

					JSONObject param = getParam(json_obj);
					String type = getData(param, "type");
					String ptype = getData(param, "ptype");

					if (type.equals("0")) {
						String pid = getData(param, "pid");
						String nid = getData(param, "nid");
						String ftype = getData(param, "ftype");
						String status = getData(param, "status");

						if (Config.DEBUG) Config.LogD(TAG, String.format("wn_musicPlayer(%s, %s, %s, %s, %s, %s)", webView.toString(), type, ptype, pid, nid, ftype, status));

						if ("0".equals(type)) musicPlayStop(ptype, pid, nid, ftype, status);
					} else {
						String pid = getData(param, "pid");
						String playerTitle = getData(param, "title");
						String playerSinger = getData(param, "singer");

						Config.LogD(TAG, "[WN_MUSICPLAYER]Param : type = " + type + " ptype:" + ptype + playerTitle + ":" + playerSinger);

						if (webScreen.bStartMusicPlayer) {
							break;
						}

						webScreen.bStartMusicPlayer = true;

						if (Config.DEBUG) Config.LogD(TAG, String.format("processW2N_musicPlayer(%s, %s)", playerTitle, playerSinger));

						try {
							playerTitle = java.net.URLDecoder.decode(playerTitle, "utf-8");
							playerSinger = java.net.URLDecoder.decode(playerSinger, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						Config.LogD(TAG, "cid = " + pid);
						Config.LogD(TAG, "playerTitle = " + playerTitle);
						Config.LogD(TAG, "playerSigner = " + playerSinger);

						if (pid != null && playerTitle != null && playerSinger != null && !"".equals(pid) && !"".equals(playerTitle) && !"".equals(playerSinger)) {
							webScreen.musicPlayer(pid, playerTitle, playerSinger);
						} else {
							webScreen.bStartMusicPlayer = false;
						}
					}

					break;
				}

				// Registers under WN_MUSICSTATE, so later status reports reach this callback. type
				// "2" cancels each listed id and clears DOWNLOAD_CHECK_CID when it matches; "0"
				// starts a download of each id with kind "S". A missing list does nothing.
				case WN_MUSICDOWN: {
					Config.LogD(TAG, "handleMessage[WN_MUSICDOWN]");
					json_obj = convertJson(msg.obj.toString());
					setCallback("WN_MUSICSTATE", json_obj);

					JSONObject param_music = getParam(json_obj);
					String type_music = getData(param_music, "type");

					JSONObject param4_music = getParam(json_obj);
					JSONArray music_arr = (JSONArray) param4_music.get("list");

					if (type_music.equals("2")) // remove
					{
						DownloadNotification downNoti = new DownloadNotification(webScreen);

						String strcid = "";

						if (music_arr != null) {
							for (int i = 0; i < music_arr.size(); i++) {
								JSONObject music_obj = (JSONObject) music_arr.get(i);
								strcid = getData(music_obj, "id");

								downNoti.setDelete(490, strcid);

								String strDownloadCid = CommonDao.getPreference(webScreen, "DOWNLOAD_CHECK_CID");
								if (strcid.equals(strDownloadCid)) {
									CommonDao.setPreference(webScreen, "DOWNLOAD_CHECK_CID", "");
								}

								if (Config.DEBUG) Config.LogD(TAG, "st_cid => " + strcid);
							}
						}

					} else if (type_music.equals("0")) // start download
					{
						if (music_arr != null) {
							for (int i = 0; i < music_arr.size(); i++) {
								JSONObject music_obj = (JSONObject) music_arr.get(i);
								String strcid = getData(music_obj, "id");

								webScreen.downloadApps(strcid, null, "S");

								if (Config.DEBUG) Config.LogD(TAG, "cid_value => " + strcid);
							}
						}
					}

					break;
				}

				// Builds one list entry per requested id: install_flag 0 gives "1", 3 gives "3"
				// with per taken from the downloads provider ("0" if none), and any other flag, a
				// missing row or a null cursor gives "0".
				case WN_MUSICSTATE: {
					json_obj = convertJson(msg.obj.toString());
					setCallback("WN_MUSICSTATE", json_obj);
					JSONObject param4_currentState = getParam(json_obj);

					JSONArray music_arr1 = (JSONArray) param4_currentState.get("list");

					json_result = new JSONObject();
					JSONObject obj_result115_1 = new JSONObject();
					JSONArray obj_list115_1 = new JSONArray();
					JSONObject obj_data115_1 = new JSONObject();
					String errcode = "";

					if (music_arr1 != null) {
						for (int i = 0; i < music_arr1.size(); i++) {

							Cursor cursor = null;
							JSONObject obj_item = new JSONObject();
							// errcode is set to "01" before each item and "00" after it succeeds,
							// so it reflects only the last item; an empty or missing list leaves
							// it empty.
							errcode = "01";

							try {
								int install_flag = 0;
								JSONObject music_obj = (JSONObject) music_arr1.get(i);
								String cid_value = getData(music_obj, "id");

								String[] projection = { "contents_id", "install_flag", "version", "update_version", "package_name" };
								String selection = "contents_id=?";

								cursor = webScreen.getContentResolver().query(CONTENTS_URI, projection, selection, new String[] { cid_value }, null);
								if (cursor != null) {
									if (cursor.getCount() > 0) {
										cursor.moveToFirst();

										install_flag = cursor.getInt(1);

										if (install_flag == 0) {
											obj_item.put("cId", cid_value);
											obj_item.put("status", "1");
										} else if (install_flag == 3) {
											String strProgress = apl_GetDownloadContentProgress(cid_value);
											if (strProgress != null) {
												if ("".equals(strProgress)) {
													obj_item.put("cId", cid_value);
													obj_item.put("status", "3");
													obj_item.put("per", "0");
												} else {
													obj_item.put("cId", cid_value);
													obj_item.put("status", "3");
													obj_item.put("per", strProgress);
												}
											} else {
												obj_item.put("cId", cid_value);
												obj_item.put("status", "3");
												obj_item.put("per", "0");
											}
										} else {
											obj_item.put("cId", cid_value);
											obj_item.put("status", "0");
										}
									} else {
										obj_item.put("cId", cid_value);
										obj_item.put("status", "0");
									}
								} else {
									obj_item.put("cId", cid_value);
									obj_item.put("status", "0");
								}

								errcode = "00";

							} catch (Exception e) {

							} finally {
								if (cursor != null) cursor.close();

								// Added in finally, so an item that failed still appears in the
								// list, possibly as an empty object.
								obj_list115_1.add(obj_item);
							}
						}

					}

					json_result.put("errcode", errcode);
					json_result.put("msg", "nil");

					obj_result115_1.put("list", obj_list115_1);
					obj_result115_1.put("data", obj_data115_1);
					json_result.put("result", obj_result115_1);

					js = makeJS(getCallback("WN_MUSICSTATE"), json_result);
					webView.loadUrl(js);

					break;
				}
				// Opens the player only when ptype, pid and nid are all non-empty; no reply is
				// sent.
				case WN_OTNPLAYER: {
					json_obj = convertJson(msg.obj.toString());
					setCallback("WN_OTNPLAYER", json_obj);
					JSONObject param4 = getParam(json_obj);
					String ptype_otn = getData(param4, "ptype");
					String pid_otn = getData(param4, "pid");
					String nid_otn = getData(param4, "nid");

					if (Config.DEBUG) Config.LogD(TAG, String.format("otnPlayer(%s, %s, %s, %s)", webView.toString(), ptype_otn, pid_otn, nid_otn));

					Config.LogD(TAG, "ptype = " + ptype_otn);
					Config.LogD(TAG, "pid = " + pid_otn);
					Config.LogD(TAG, "nid = " + nid_otn);

					if (ptype_otn == null || pid_otn == null || nid_otn == null || "".equals(ptype_otn) || "".equals(pid_otn) || "".equals(nid_otn)) break;

					webScreen.otnPlayer(ptype_otn, pid_otn, nid_otn);
					break;
				}
				default:
					break;
				}
			} catch (Exception e) {
				if (Config.DEBUG) Config.LogE(TAG, e.getMessage());
			}
		}
	};
}

/*
 * Defines the contract between a WebView page and native code: the command names carried in page
 * messages, two callback result codes, and the callbacks an implementation provides. An
 * implementation is bound through init, receives page messages in processW2N, reports outcomes
 * with notifyResult, and pushes native events into the page through the processN2W_ methods.
 */
package com.kt.olleh.storefront.screen;

import android.webkit.WebView;

import com.kt.olleh.storefront.framework.WebActivityExtention;

/**
 * WebActivityExtention 과 연동되는 JavaScriptHandler class 는  JavaScriptHandler Interface 를 구현하여 만든다.
 * */
public interface JavaScriptHandler {
	String CB_SUCCESS_CODE = "00";
	String CB_FAIL_CODE = "01";
	String EXEC_TYPE_MBF = "mbf";

	/**
	 * javascript alert 대응 command
	 * */
	String CMD_ALERT = "alert";
	
	/**
	 * 이하 javascript command 
	 * */
	String CMD_STATUS = "status";
	/**
	 * Values are the literal command strings, and the constant names do not always match them;
	 * CMD_CALLBROWSER, for example, is "wn_openBrowser".
	 */
	String CMD_CALLBROWSER = "wn_openBrowser";
	String CMD_BUSINESS_NUMBER = "callBusinessNumber";
	String CMD_SET_MESSAGE_BOX = "wn_message";
	String CMD_GOMENUTAB = "goMenuTab";
	String CMD_RUN_CONTENTS = "wn_appRun";
	String CMD_CALL_REPORT = "callReoprt";
	String CMD_CALL_HELP = "callHelp";
	String CMD_CALL_TOTALSEARCH = "callTotalSearch";
	String CMD_CALL_CONTENTSTATE = "nw_contentState";
	String CMD_CALL_CONTENTSDEL = "callContentsDel";
	String CMD_CALL_RELOAD = "callReload";
	String CMD_CALL_HISTORYBACK = "wn_historyBack";
	
	String CMD_PAY_WEBVIEW = "wn_openPayment";
	String CMD_PAY_WEB_CLOSE = "wn_closePayment";
	String CMD_NATIVE_STORAGE = "nativestorage";	
	
	String CMD_GET_CONTENTSTATE = "wn_appState";
	String CMD_GO_RECOMMEND = "goRecommend";
	String CMD_GET_UPDATELIST = "wn_appUpdateList";
	String CMD_CALL_INSTALL = "wn_appDown";
	String CMD_SETTITLE = "wn_title";
	String CMD_SET_MENU_OPTION = "setMenuOption";
	String CMD_WN_AGREE = "wn_agree";
	String CMD_MUSIC_DOWNLOAD = "wn_musicDown";
	String CMD_OTN_PLAYER = "wn_otnPlayer";
	String CMD_MUSIC_PLAYER = "wn_musicPlayer";
	/**
	 * Has the same value as CMD_MUSIC_PLAYER, so a string comparison cannot tell the two apart.
	 */
	String CMD_MUSIC_PLAY_STOP = "wn_musicPlayer";
	String CMD_GET_INFO = "wn_systemInfo";
	
	String CMD_LOGOUT = "logout";
	String CMD_MOVE_LOGINPAGE = "wn_openLogin";
	String CMD_WN_MUSIC_STATE = "wn_musicState";
	String CMD_WN_ENCDATA = "wn_encData";
	String CMD_WN_OPEN_AUTH = "wn_openAuth";
	String CMD_WN_GO_HOME = "wn_goHome";
	String CMD_WN_PUSH_SET = "wn_pushSet";
	String CMD_WN_SEARCH_STATE = "wn_searchState";
	String CMD_WN_RESET_CACHE = "wn_resetCache";
	String CMD_WN_UPDATE_ALARM = "wn_updateAlarm";
	String CMD_WN_GET_CHANNEL = "wn_getChannel";
	String CMD_WN_OPENSNS = "wn_openSNS";
	
	String CMD_WN_ONLOAD = "wn_onLoad";
	String CMD_WN_ONREADY = "wn_onReady";
	
	/**
	 *  @param context  - WebActivityExtention 를 상속받은 클래스 객체 instance 의 this 를 넘겨 받는다.
	 * */
	void init(WebActivityExtention context);
	
	/**
	 * javascript 요청 처리 콜백
	 * 
	 * @param view - WebView 인스턴스
	 * @param message - String type javascript message
	 */
	void processW2N(WebView view, String message);
	
	/**
	 * Reports the outcome of cmd back to the page in view; CB_SUCCESS_CODE and CB_FAIL_CODE are
	 * the only result codes this interface defines.
	 */
	void notifyResult(WebView view, String cmd, String resultCode, String message);

	/**
	 * The processN2W_ methods run from native to web: each takes the target WebView, and most take
	 * a single param string as the payload.
	 */
	void processN2W_callHelp(WebView view, String param);

	void processN2W_callTotalSearch(WebView view, String param);

	void processN2W_callReport(WebView view, String param);

	void processN2W_nw_textResult(WebView view, String param);

	/**
	 * Unlike its siblings, this takes a content id, a numeric status and a progress string instead
	 * of one param.
	 */
	void processN2W_nw_contentState(WebView view, String contentsID, int contentsStatus, String progress);

	void processN2W_callContentsDel(WebView view, String param);

	void processN2W_nw_historyBack(WebView view, String param);

	void processN2W_nw_musicStop(WebView view, String param);

	void processN2W_nw_reload(WebView view, String param);
}

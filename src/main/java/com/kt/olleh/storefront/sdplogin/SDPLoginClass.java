/*
 * Runs the account login flow for a hosting Canvas activity. It shows a login popup, posts the ID
 * and password through an embedded WebView, and stores the resulting cookie in the SettingProvider
 * row. Worker threads then send numbered server commands (70001 check, 70003 SMS, 70004 dummy,
 * 70002 phone add), and their results are handled back on the UI thread with popups. Outcomes
 * funnel into mLoginHandler, while mHandler carries the delayed failure check and the delayed
 * activity finish. The constructor registers a receiver, so apl_Destroy or unReceiver must run
 * before the activity ends.
 */
package com.kt.olleh.storefront.sdplogin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.ixterix.GeneralException;
import com.ixterix.NotSupportException;
import com.ixterix.sys.AccountInfo;
import com.ixterix.sys.Property;
import com.kt.drm.DRMError;
import com.kt.drm.service.DRMServiceAPI;
import com.kt.drm.service.HTTPResponseMessage;
import com.kt.drm.service.NetworkResult;
import com.kt.drm.service.ROAPResponseStatus;
import com.kt.olleh.manager.common.Server;
import com.kt.olleh.manager.crypt.AES;
import com.kt.olleh.manager.domain.MenuInfo;
import com.kt.olleh.manager.kaf.NetworkUtils;
import com.kt.olleh.manager.kaf.PropertyUtils;
import com.kt.olleh.manager.net.HttpConnectManager;
import com.kt.olleh.manager.net.NetworkConnectException;
import com.kt.olleh.manager.net.PasAuchKeyException;
import com.kt.olleh.manager.provider.SettingProvider;
import com.kt.olleh.manager.provider.downloads.DownloadReceiver;
import com.kt.olleh.manager.provider.downloads.Downloads;
import com.kt.olleh.storefront.util.Base64VOD;
import com.kt.olleh.manager.util.DeviceUtils;
import com.kt.olleh.manager.util.Logger;
import org.apache.commons.lang3.math.NumberUtils;
import com.kt.olleh.manager.util.StringUtils;
import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.framework.Canvas;
import com.kt.olleh.storefront.framework.Receiver;
import com.kt.olleh.storefront.io.IOUtil;
import com.kt.olleh.storefront.popup.PopupAlert;
import com.kt.olleh.storefront.popup.PopupOnClickListener;
import com.kt.olleh.storefront.popup.PopupToast;
import com.kt.olleh.storefront.popup.SDPLogindPopupAlert;
import com.kt.olleh.storefront.popup.SMSCertificationPopupAlert;
import com.kt.olleh.storefront.screen.WebViewAddPhoneScreen;
import com.kt.olleh.storefront.screen.WebViewMainScreen;
import com.kt.olleh.storefront.util.AppLauncher;
import com.kt.olleh.storefront.util.CallBrowser;
import com.kt.olleh.storefront.util.Util;
import com.kt.xaesutil.CXAes;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Not an Activity itself: it holds the Canvas it was built with and drives that activity's
 * dialogs, progress and exit. The View.OnClickListener method is empty; the Receiver callback
 * setData is what turns a server reply into a login message.
 */
public class SDPLoginClass implements View.OnClickListener, Receiver {

	private final String TAG = getClass().getSimpleName();

	/**
	 * Package, name and minimum-version values for checkDRMAppAndLib and checkApp. checkApp
	 * compares only the int version codes, and only for the DRM service and eBook packages; the
	 * string minimum versions are passed in but not compared.
	 */
	public static final String DRMSERVICE_PACKAGE_NAME	= "com.kt.drm.service";
	public static final String DRMSERVICE_CID			= "YOUR_DRMSERVICE_CID";
	public static final String DRMSERVICE_APPID			= "YOUR_DRMSERVICE_APPID";
	public static final String DRMSERVICE_NAME			= "DRM Service";
	public static final String DRMSERVICE_MIN_VERSION	= "01.00.00";
	public static final int DRMSERVICE_MIN_VERSION_CODE	= 4;

	public static final String DRMMANAGER_PACKAGE_NAME	= "com.kt.drm.manager";
	public static final String DRMMANAGER_CID			= "YOUR_DRMMANAGER_CID";
	public static final String DRMMANAGER_APPID			= "YOUR_DRMMANAGER_APPID";
	public static final String DRMMANAGER_NAME			= "DRM manager";
	public static final String DRMMANAGER_MIN_VERSION	= "01.00.00";

	public static final String EBOOK_PACKAGE_NAME		= "com.show.ebook";
	public static final String EBOOK_CID				= "YOUR_EBOOK_CID";
	public static final String EBOOK_APPID				= "YOUR_EBOOK_APPID";
	public static final String EBOOK_NAME				= "olleh eBook 어플";
	public static final String EBOOK_MIN_VERSION		= "01.00.02";
	public static final int EBOOK_MIN_VERSION_CODE		= 2;


	public static final String PRELOAD_OLLEH_MARKET_PACKAGE_NAME	= "com.kt.olleh.storefront";

	/**
	 * MIME types matched against the calling intent's type. TYPE_ACTIVITY makes the constructor
	 * read the package, class, download-row and multi-download extras. TYPE_WIDGET makes
	 * loginSuccess broadcast WIDGET_ACTION instead of opening the main screen. logout reuses
	 * TYPE_ACTIVITY to relaunch the login.
	 */
	private static final String TYPE_ACTIVITY			= "vnd.kt.olleh.storefront/login.kt.olleh.storefront";
	private static final String TYPE_WIDGET				= "vnd.kt.olleh.storefront/widget.kt.olleh.storefront";
	private static final String WIDGET_ACTION			= "com.kt.olleh.storefront.widget.ACTION_LOGIN_RECEIVER";

	/**
	 * Values of mLoginResult; sendBroadCastForWidget sends the current value in its RESULT extra.
	 */
	public static final String LOGIN_RESULT_OK			= "OK";
	public static final String LOGIN_RESULT_NOT_OK		= "NOT_OK";

	private String mMineType = null;
	private String mPackageName = null;
	private String mClassName = null;
	/**
	 * -1 means no pending download row. Any other value, together with mIsPressCancelBtn being
	 * false, makes the widget path open the download and makes openApplication skip starting the
	 * main screen.
	 */
	private int mDownLoadDBRowId = -1;
	private boolean mIsPressCancelBtn = false;

	private String mLoginResult = null;

	/**
	 * Toggled by apl_Resume and apl_Pause. loginError shows its dialog only while this is true, so
	 * errors raised while paused are dropped.
	 */
	private boolean isActivityRunning = false;

	/**
	 * The WebView that receives the credential POST. It is built with this instance and is
	 * cleared, paused and resumed through clearRequest, pauseWebView and resumeWebView.
	 */
	protected SDPLoginWebViewClass mSDPLoginWebview = null;

	/**
	 * Remembered by login() so that apl_SetAuthData can write user_id and saveShowAccountInfoToKAF
	 * can store both after success. On the CTN path, login() is never called, so these stay empty
	 * strings.
	 */
	private String strLoginId = "";
	private String strLoginPw = "";

	private Canvas mActivity = null;

	/**
	 * CALL_INTENT and LOGIN_TYPE extras. When bLoginType is true, showLoginPopup pre-fills the
	 * popup with strPutLoginId.
	 */
	private Intent callIntent = null;
	private boolean bLoginType = false;

	// 자동호출에 의해서 넘어온 ID값을 저장할 변수
	private String strPutLoginId = "";

	private SDPLogindPopupAlert loginPopup = null;

	// 인증번호를 받을 팝업
	private SMSCertificationPopupAlert daSMS = null;

	// 자동로그인 버튼을 눌렀을 경우 true, 그렇지 않으면 false
	private boolean bAutoLogin = false;

	public boolean bLoginStart = false;	// 로그인이 시작했는지 여부

	private AddPhoneBroadcastReceiver receiver = null;	// 휴대폰 번호 추가를 이동했고 실행된 액티비티의 결과를 받기 위한 수신자

	/**
	 * The intent passed to the constructor. The cancel listeners read its AUTH_TYPE extra to
	 * decide between the CTN login and the exit prompt.
	 */
	private Intent call_intent = null;

	/**
	 * Message code posted to the activity's own handler, not to mHandler. It shares the value 1001
	 * with LOGIN_CHECK, but the two handlers never see each other's messages.
	 */
	private int START_MAIN = 1001;

	// 쿠키를 가지고 접속 했을때 true, 아니면 false
	private boolean bReCookieLogin = false;

	/**
	 * Written by the worker thread in request() and read afterwards on the UI thread.
	 * setAddPhoneCommandStart relies on it being non-null, which holds on both paths that call it.
	 */
	private MenuInfo checkInfo_em = null;

	/**
	 * Cached by HttpClientManagerFront. After the first request, later newInstance calls build a
	 * new connection manager and params but get this same client back, so the first user agent and
	 * settings stick.
	 */
	private DefaultHttpClient mHttpClient = null;

	/**
	 * Set by loginSuccess, apl_Destroy and destroy. Once true, a pending LOGIN_CHECK message does
	 * nothing.
	 */
	private boolean bDestory = false;

	/**
	 * Failure counter for loginFailProcess, starting at 1. The first two failures bump it to 2 and
	 * then 3 and reopen the popup; the third failure sees 3 and exits the market.
	 */
	private int loginCount = 1;

	private String mStringMutiDownInfo;

	@Override
	public void onClick(View v) {

	}

	/**
	 * Unregisters the AddPhoneBroadcastReceiver registered in the constructor. Setting the field
	 * to null makes a second call a no-op instead of an unregister of an unknown receiver.
	 */
	public void unReceiver() {
		if (receiver != null) {
			mActivity.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	public void setData(int requestType, int kindIdx, Object data, String errorMsg) {
		// Receiver callback. kindIdx 0 is treated as success: data is cast to MenuInfo, which
		// throws if it is another type, and only its command is logged. Any other kindIdx becomes
		// LOGIN_FAIL. Both go through mLoginHandler, so the handling runs on the looper of the
		// thread that built this object.
		Config.LogD(TAG, "setData()");

		if(kindIdx == 0){
			Config.LogD(TAG, "setData() - XML_DATA");
			MenuInfo res = (MenuInfo) data;
			Config.LogD(TAG, "res.getCmd() : " + res.mCommand);
			mLoginHandler.sendEmptyMessage(LOGIN_SUCCESS);
		} else {
			mLoginHandler.sendEmptyMessage(LOGIN_FAIL);
		}
	}

	private static final int LOGIN_CHECK = 1001;		// LOGIN_CHECK 시작
	private static final int LOGIN_FINISH = 1002;		// 현재 Activity 종료

	/**
	 * mHandler handles LOGIN_CHECK, which apl_LoginFailProcess posts 1000 ms later. At delivery it
	 * is skipped if a new load has begun (SDPLoginInfo.bLoadUrlStart) or this object is finished.
	 * Otherwise it runs loginFailProcess and stops the WebView when stopRedirection says the
	 * current URL must not continue. The cookie is read only to log whether it exists.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == LOGIN_CHECK) {
				if(SDPLoginInfo.bLoadUrlStart) {
					Config.LogD(TAG, "apl_LoginFailProcess2 => SSOLoginInfo.bLoadUrlStart = true");
				}else {
					if(bDestory) {
						Config.LogD(TAG, "apl_LoginFailProcess2 => bDestory = true");
					} else {
						String url = mSDPLoginWebview.getUrl();
						Config.LogD(TAG, "apl_LoginFailProcess => " + url);

						CookieManager cookieManager = CookieManager.getInstance();
						String cookie = cookieManager.getCookie(url);

						Config.LogD(TAG, "apl_LoginFailProcess => cookie : " + (cookie != null ? "exists" : "null"));

						loginFailProcess();

						if (stopRedirection(url)) {
							if(mSDPLoginWebview != null) {
								Config.LogD(TAG, "view.stopLoading() call");
								mSDPLoginWebview.stopLoading();
							}
						}else {
							Config.LogD(TAG, "super.onPageStarted() call");
						}
					}
				}
			} else if(msg.what == LOGIN_FINISH) {
				// Guards against finishing twice when LOGIN_FINISH arrives after the activity has
				// already been finished elsewhere, for example by logout.
				if(!mActivity.isFinishing()) {
					Config.LogD(TAG, "LOGIN_FINISH call(mActivity.isFinishing() = false)");
					mActivity.finish();
				} else {
					Config.LogD(TAG, "LOGIN_FINISH call(mActivity.isFinishing() = true)");
				}
			}
		}
	};

	private final int LOGIN_SUCCESS					= 2001;	// 로그인 성공
	private final int LOGIN_FAIL					= 2002;	// 로그인 실패
	private final int LOGIN_EXIT					= 2003;	// 로그인 팝업 종료
	/**
	 * Central outcome handler. Each branch clears CommonDao.CALL_LOGIN. LOGIN_EXIT also ends the
	 * progress, wipes the stored cookie (setSDPCookieValue(null) also resets init_status), clears
	 * the account and exits the market.
	 */
	private Handler mLoginHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if(msg.what == LOGIN_SUCCESS) {
				CommonDao.CALL_LOGIN = false;
				apl_LoginSuccess();
			}else if(msg.what == LOGIN_FAIL) {
				CommonDao.CALL_LOGIN = false;
				loginFailProcess();
			}else if(msg.what == LOGIN_EXIT) {
				endProgress();
				setSDPCookieValue(null);	// Sdp 쿠키 삭제
				mActivity.clearAccountInfo();
				CommonDao.CALL_LOGIN = false;
				mActivity.exitMarket();
			}
		}
	};


	public SDPLoginClass(Canvas context, Intent intent, boolean bCookie) {
		Config.LogD(TAG, "onCreate()");

		mActivity = context;

		// 쿠키 초기화 및 웹뷰 생성
		CookieSyncManager.createInstance(mActivity);

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();

		mSDPLoginWebview = new SDPLoginWebViewClass(mActivity, this);

		call_intent = intent;

		if(intent != null) {
			callIntent = (Intent) intent.getParcelableExtra("CALL_INTENT");
			bLoginType = intent.getBooleanExtra("LOGIN_TYPE", false);
		}

		// LOGIN_ID is read only when LOGIN_TYPE is true; defaultString turns a missing extra into
		// an empty string.
		if(bLoginType) {
			strPutLoginId = StringUtils.defaultString(intent.getStringExtra("LOGIN_ID"));
		}

		// IDs longer than 20 characters are refused for pre-fill. A 21-character ID sets
		// bLoginType false, so showLoginPopup opens with an empty ID field and a toast explains
		// the length limit.
		if(strPutLoginId.length() > 20) {
			bLoginType = false;
			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.login_id_length), Toast.LENGTH_SHORT).show();
		}

		mMineType = call_intent.getType();
		Config.LogD(TAG, "mineType : " + mMineType);
		if(mMineType != null)
		{
			if(mMineType.equals(TYPE_ACTIVITY))
			{
				mPackageName = call_intent.getStringExtra("PACKAGE_NAME");
				mClassName = call_intent.getStringExtra("CLASS_NAME");
				mDownLoadDBRowId = call_intent.getIntExtra("DOWNLOAD_TABLE_ROWID", -1);
				mStringMutiDownInfo = call_intent.getStringExtra("MULTIDOWN_INFO");
			}
			else if(mMineType.equals(TYPE_WIDGET))
			{

			}
		}

		// Resets the result state before any login path runs. bLogindSuccess is static, so this
		// also clears a value left by an earlier instance.
		mIsPressCancelBtn = false;
		mLoginResult = LOGIN_RESULT_NOT_OK;
		SDPLoginInfo.bLogindSuccess = false;

		/// 휴대폰 번호 추가를 이동했고 실행된 액티비티의 결과를 받기위해 필요함.
		receiver = new AddPhoneBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kt.olleh.intent.action.AddPhoneScreen");
		mActivity.registerReceiver(receiver, filter, "com.kt.olleh.permission.ADD_PHONE_SCREEN", null);

		// Marks the activity as running before any login starts, so loginError can show dialogs
		// for a login started from this constructor.
		apl_Resume();

		Config.LogD(TAG, "bCookie : " + bCookie);
		// 쿠키 정보를 가지고 접속하여 로그인 팝업창을 띄우면 안됨
		// 로그인 정보는 최초시 팝업창에서 입력되나 이후에는 Kaf에서 받아와서 재로그인 처리를 함.
		bReCookieLogin = bCookie;

		// Cookie re-login: AUTO_LOGIN is forced true and the stored account is reused. A null
		// account, or an ID or password that is blank after trim, falls back to the popup.
		if(bReCookieLogin) {							// Kaf 정보를 받아와서 재로그인 처리

			CommonDao.setPreferenceBoolean(mActivity, "AUTO_LOGIN", true);

			AccountInfo accountInfo = getAccountInfo();

			if(accountInfo != null) {
				if(accountInfo.id != null && accountInfo.id.trim().length() > 0
						&& accountInfo.password != null && accountInfo.password.trim().length() > 0) {
					// kaf 정보를 받은 후 로그인 처리
					login(accountInfo.id, accountInfo.password);
				} else {
					showLoginPopup();
				}
			} else {
				showLoginPopup();
			}
		} else {
			// 일반적인 로그인 팝업창을 띄움.
			showLoginPopup();
		}
	}

	/**
	 * SDP 로그인 팝업을 띄운다.
	 */
	private void showLoginPopup() {

		// Every popup shown starts from a clean cookie store and an un-started state.
		// bLoadUrlStart set to true makes any pending LOGIN_CHECK ignore itself. A new
		// SDPLogindPopupAlert is built each call and replaces the field; each listener dismisses
		// its own popup.
		CookieSyncManager.createInstance(mActivity);

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();

		bLoginStart = false;			//로그인이 수행중인지 여부

		SDPLoginInfo.bLogindSuccess = false;
		bLoginStart = false;
		SDPLoginInfo.bLoadUrlStart = true;

		loginPopup  = new SDPLogindPopupAlert(mActivity, bLoginType);

		if(bLoginType) {
			loginPopup.setStrLoginId(strPutLoginId);
		}

		loginPopup.setTitle(mActivity.getString(R.string.sdplogin_account_login));
		
		loginPopup.setOkButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loginPopup.dismiss();

				// An empty ID or password re-shows a fresh popup instead of posting. The popup
				// being recreated also clears cookies again.
				if("".equals(loginPopup.getEdId()) || "".equals(loginPopup.getEdPw())) {
					showLoginPopup();
				}else {
					// 로그인 버튼 클릭에 대한 처리를 한다.
					bAutoLogin = loginPopup.getAutoLogin();					// 자동로그인 여부
					// Saves the auto-login checkbox before posting, so the preference reflects the
					// user's choice even if the login later fails.
					CommonDao.setPreferenceBoolean(mActivity, "AUTO_LOGIN", bAutoLogin);
					bLoginStart = false;
					login(loginPopup.getEdId(), loginPopup.getEdPw());
				}
			}
		});

		// Cancel button: when the calling intent carries any AUTH_TYPE other than -1, it switches
		// to CTN authentication. The preferences are reset, AUTH_TYPE is set to 2 in both statics
		// and the settings row, a WebViewMainScreen intent aimed at MY_SET is stored under
		// SETTING_INTENT in the activity's own intent, and loginSuccess runs. Without that extra,
		// the exit confirmation is shown.
		loginPopup.setCancelButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 자동로그인 가능여부 쉐어드 삭제
				CommonDao.setPreferenceBoolean(mActivity, "AUTO_LOGIN", false);
				loginPopup.dismiss();
				// 취소 버튼 클릭에 대한 처리를 한다.
				if(call_intent != null) {
					int nAuthType = call_intent.getIntExtra("AUTH_TYPE", -1);
					if(nAuthType != -1) {
						CommonDao.setPreferenceBoolean(mActivity, "AUTO_LOGIN", false);
						CommonDao.setPreferenceBoolean(mActivity, "LOGIN_RESULT", false);
						CommonDao.CTN_LOGIN = true;
						com.kt.olleh.manager.common.Config.AUTH_TYPE = 2;
						apl_SetCTNAuthData();

						// The activity's intent is modified and then set back, so the
						// SETTING_INTENT extra stays on the intent the activity holds.
						Intent intent = mActivity.getIntent();
						Intent i = new Intent(mActivity, WebViewMainScreen.class);
						i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
						i.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);

						i.putExtra("GO_SUB_MENU_ID", "");
						i.putExtra("GO_SUB_MENU_KEYWORD", "");
						i.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
						i.putExtra("GO_SUB_MENU_P_ID", "");
						i.putExtra("GO_SUB_MENU_TYPE", "");
						i.putExtra("GO_SUB_MENU_P_TYPE", "");
						i.putExtra("GO_MENU", "MY_SET");

						intent.putExtra("SETTING_INTENT", i);
						mActivity.setIntent(intent);

						loginSuccess();
						return;
					}
				}
				apl_ExitMarket();
			}
		});

		// Same handling as the cancel button, for the dialog being cancelled by back or an outside
		// touch; the two blocks must be changed together.
		loginPopup.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// 자동로그인 가능여부 쉐어드 삭제
				CommonDao.setPreferenceBoolean(mActivity, "AUTO_LOGIN", false);
				loginPopup.dismiss();
				// 취소 버튼 클릭에 대한 처리를 한다.
				if(call_intent != null) {
					int nAuthType = call_intent.getIntExtra("AUTH_TYPE", -1);
					if(nAuthType != -1) {
						CommonDao.setPreferenceBoolean(mActivity, "AUTO_LOGIN", false);
						CommonDao.setPreferenceBoolean(mActivity, "LOGIN_RESULT", false);
						CommonDao.CTN_LOGIN = true;
						com.kt.olleh.manager.common.Config.AUTH_TYPE = 2;
						apl_SetCTNAuthData();

						Intent intent = mActivity.getIntent();
						Intent i = new Intent(mActivity, WebViewMainScreen.class);
						i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
						i.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);

						i.putExtra("GO_SUB_MENU_ID", "");
						i.putExtra("GO_SUB_MENU_KEYWORD", "");
						i.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
						i.putExtra("GO_SUB_MENU_P_ID", "");
						i.putExtra("GO_SUB_MENU_TYPE", "");
						i.putExtra("GO_SUB_MENU_P_TYPE", "");
						i.putExtra("GO_MENU", "MY_SET");

						intent.putExtra("SETTING_INTENT", i);
						mActivity.setIntent(intent);

						loginSuccess();
						return;
					}
				}

				apl_ExitMarket();
			}
		});

		// CTN login button: the same switch to AUTH_TYPE 2 as the cancel path, but without the
		// settings-screen intent. loginSuccess then skips writing LOGIN_RESULT true, because
		// AUTH_TYPE is 2.
		loginPopup.setCtnLogin(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 자동로그인 가능여부 쉐어드 삭제
				CommonDao.setPreferenceBoolean(mActivity, "AUTO_LOGIN", false);
				// CTN 인증로그인 셋업
				CommonDao.setPreferenceBoolean(mActivity, "LOGIN_RESULT", false);
				CommonDao.CTN_LOGIN = true;
				loginPopup.dismiss();
				com.kt.olleh.manager.common.Config.AUTH_TYPE = 2;
				apl_SetCTNAuthData();
				loginSuccess();	
			}
		});

		loginPopup.show();
	}

	private boolean apl_SetCTNAuthData() {
		Cursor c = null;
		boolean bResult = false;
		// Writes auth_type "2" to the settings provider and the static. If no row is updated, it
		// retries up to 10 more times back-to-back with no delay, 11 tries in all. It returns true
		// unless an exception occurs, even if every update touched 0 rows.
		try {

			bResult = true;
			ContentValues values = new ContentValues();
			values.put("auth_type", "2");
			CommonDao.AUTH_TYPE = 2;	
			if(Config.DEBUG) Config.LogD(TAG, "Settings.COLUMN_AUTH_TYPE == 2");
			int result = mActivity.getContentResolver().update(SettingProvider.CONTENT_URI, values, null, null);

			if(result == 0) {
				int i;
				for(i=0; i<10; i++) {
					result = mActivity.getContentResolver().update(SettingProvider.CONTENT_URI, values, null, null);
					if(result > 0) {
						break;
					}
				}
			}
		} catch(Exception e) {
			Config.LogE(TAG, e.getMessage());
			bResult = false;
		} finally {
			if(c != null) {
				c.close();
			}
		}
		return bResult;
	}

	private void openBrowser(int id) {
		String url = null;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(url);
		intent.setData(uri);
		mActivity.startActivity(intent);
	}

	/**
	 * SDP 서버를 통해서 로그인을 한다.
	 * @param id
	 * @param pw
	 */
	private void login(String id, String pw) {
		// Before posting, it reads web_server_status from the first settings row, decrypts it with
		// an AES key derived from the device ID, and parses it with NumberUtils.toInt (default 1).
		// A value of 3 sets SDPLoginInfo.bServerType false; nothing here sets it back to true.
		if (Config.DEBUG) {
			PopupToast.makeText(mActivity, "쿠키 요청 처리 시작!!", Toast.LENGTH_SHORT).show();
		}
		Cursor mCursor = mActivity.getContentResolver().query(SettingProvider.CONTENT_URI, null, null, null, null);
		if(mCursor != null) {
			if(mCursor.moveToFirst()) {
				try {
					AES crypter = new AES(getDeviceId(mActivity));
					String serverStatus = mCursor.getString(mCursor.getColumnIndexOrThrow("web_server_status"));
					int nServerStatus = NumberUtils.toInt(crypter.decrypt(serverStatus), 1);
					if(nServerStatus == 3) {
						SDPLoginInfo.bServerType =false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mCursor.close();
		}

		// Kept for apl_SetAuthData (user_id) and for storing the account after success.
		strLoginId = id;
		strLoginPw = pw;
		String url = SDPLoginInfo.getRequestURL();
		String data = SDPLoginInfo.getRequestParam(id, pw);

		Config.LogD(TAG, "Login URL : " + url);

		// clearRequest ends by pausing the WebView, so resumeWebView must follow before postUrl,
		// or the paused view may not run the new load. The body comes from getBytes, which uses
		// the platform default charset.
		clearRequest(mSDPLoginWebview);
		resumeWebView(mSDPLoginWebview);
		mSDPLoginWebview.postUrl(url, data.getBytes());

		startProgress();
	}

	public static String getDeviceId(Context context) {

		// The IMEI is used as the AES key source in login(). A null or empty IMEI is replaced by a
		// fixed 15-digit string, so decryption always has key material.
		String deviceId = DeviceUtils.imei(context);

		if (deviceId == null || "".equals(deviceId)) {
			deviceId = "123456789012345";
		}
		return deviceId;
	}

	public void apl_LoginProcess(String url) {
		// Reads the cookie the WebView holds for the given URL and stores it in the settings row
		// as sso_cookie. setHeader later reads it from there to build COOKIE1 and COOKIE2. It then
		// starts the activity's network state and launches the 70001 check in request().
		CookieManager cookieManager = CookieManager.getInstance();
		String sdpCookie = cookieManager.getCookie(url);

		// SDP 쿠키 값을 저장
		setSDPCookieValue(sdpCookie);
		mActivity.startNetwork();
		request();
		if (Config.DEBUG) {
			PopupToast.makeText(mActivity, "쿠키 수신 처리 시작!!", Toast.LENGTH_SHORT).show();
		}
	}

	private void request() {
		// Runs on a new thread. apl_SetAuthData must come first, because the check command sends
		// CommonDao.AUTH_TYPE, which that call sets. When CHECK_KT is true, it uses
		// HttpConnectManager; otherwise it uses the raw POST in apl_SendCommand. All popups are
		// then built on the UI thread through runOnUiThread.
		Config.LogD(TAG, "request()");
		new Thread(new Runnable() {
			@Override
			public void run() {
				apl_SetAuthData();
				if(CommonDao.CHECK_KT) {
					checkInfo_em = apl_GetCheckPhoneRequest();
				} else {
					checkInfo_em = apl_SendCommand();
				}

				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// 1. LOGIN_CHECK Command
						// - mResultCode = 0 (성공)
						if(checkInfo_em != null) {
							Config.LogD(TAG, "LOGIN_CHECK => checkInfo_em.mResultCode : " + checkInfo_em.mResultCode);

							// Result code 0: it saves the returned enoph_rebmun value, which
							// setHeader later sends as a header, and the device line number, which
							// may be null, into the settings row.
							if(checkInfo_em.mResultCode == 0) {
								Config.LogD(TAG, "LOGIN_CHECK => res.getCmd() : " + 70001);

								String encodePhoneNumber = String.valueOf(checkInfo_em.mEnohpRebmun);
								ContentValues values = new ContentValues();
								values.put("enoph_rebmun", encodePhoneNumber);
								mActivity.getContentResolver().update(SettingProvider.CONTENT_URI, values, null, null);

								TelephonyManager tm = (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);
								String deviceNumber = tm.getLine1Number();
								ContentValues values2 = new ContentValues();
								values2.put("phone_num", deviceNumber);
								mActivity.getContentResolver().update(SettingProvider.CONTENT_URI, values2, null, null);

								// - mDuplicatedYn = Y
								// - 인증번호 팝업 출력
								// - mDuplicatedYn = N
								// - 이용자 추가 가능 Alert 출력
								Config.LogD(TAG, "LOGIN_CHECK => checkInfo_em.mPhoneCount Not Over");

								Config.LogD(TAG, "CommonDao.CHECK_KT => " + CommonDao.CHECK_KT);
								Config.LogD(TAG, "checkInfo_em.mDuplicatedYn => " + checkInfo_em.mDuplicatedYn);

								// Only the non-CHECK_KT path with a duplicated ID goes through SMS
								// certification first. Yes opens the SMS popup wired to listener;
								// No exits. Every other success goes straight to the phone-mapping
								// step.
								if(!CommonDao.CHECK_KT && "Y".equals(checkInfo_em.mDuplicatedYn)) {

									PopupAlert daPopupSMS = new PopupAlert(mActivity, 2, 0);
									daPopupSMS.setMessage(R.string.sms_popup_body_before);
									daPopupSMS.setButton(0, mActivity.getString(R.string.yes),
											new PopupOnClickListener(daPopupSMS) {
										@Override
										public void onClick(View v) {
											super.onClick(v);
											daSMS = new SMSCertificationPopupAlert(mActivity);
											daSMS.show();
											daSMS.setListener(listener);
										}
									});
									daPopupSMS.setButton(1, mActivity.getString(R.string.no),
											new PopupOnClickListener(daPopupSMS) {
										@Override
										public void onClick(View v) {
											super.onClick(v);
											mLoginHandler.sendEmptyMessage(LOGIN_EXIT);
										}
									});
									daPopupSMS.show();
								} else {
									setAddPhoneCommandStart();
								}
							} else if("02".equals(checkInfo_em.mPopupType)) {
								// 2. 결과코드 : Popup Type이 02일 경우
								// - 예/아니오 Button 출력
								PopupAlert daPopupTwo = new PopupAlert(mActivity, 2, 0);
								daPopupTwo.setMessage(checkInfo_em.mResultMessage);
								daPopupTwo.setButton(0, mActivity.getString(R.string.yes),
										new PopupOnClickListener(daPopupTwo) {

									@Override
									public void onClick(View v) {
										super.onClick(v);
										endProgress();
										CallBrowser.call(mActivity, checkInfo_em.mPopupUrl);
										setSDPCookieValue(null);
										mActivity.clearAccountInfo();
										mActivity.exitMarket();
									}
								});
								daPopupTwo.setButton(1, mActivity.getString(R.string.no),
										new PopupOnClickListener(daPopupTwo) {

									@Override
									public void onClick(View v) {
										super.onClick(v);
										mLoginHandler.sendEmptyMessage(LOGIN_EXIT);
									}
								});
								daPopupTwo.show();
							} else if("01".equals(checkInfo_em.mPopupType)) {
								// 3. 결과코드 : Popup Type이 01일 경우
								// - 확인 Button 출력
								PopupAlert daPopupOne = new PopupAlert(mActivity, 1, 0);
								daPopupOne.setMessage(checkInfo_em.mResultMessage);
								daPopupOne.setButton(0, mActivity.getString(R.string.confirm),
										new PopupOnClickListener(daPopupOne) {

									@Override
									public void onClick(View v) {
										super.onClick(v);
										mLoginHandler.sendEmptyMessage(LOGIN_EXIT);
									}
								});
								daPopupOne.show();
							} else {
								// 4. 결과코드 : Fail
								// - 로그인 팝업으로 이동
								PopupToast.makeText(mActivity, checkInfo_em.mResultMessage + "(" + checkInfo_em.mResultCode + ")", Toast.LENGTH_SHORT).show();
								showLoginPopup();
							}
						} else {
							PopupToast.makeText(mActivity, mActivity.getResources().getString(R.string.noresponse_server), Toast.LENGTH_SHORT).show();
							showLoginPopup();
						}
					}
				});
			}
		}).start();
	}

	public void setAddPhoneCommandStart() {

		// 이용자 추가 완료된 ID일 경우
		if("Y".equals(checkInfo_em.mMappingYn)) {
			mLoginHandler.sendEmptyMessage(LOGIN_SUCCESS);
		} else {
			// 이용자 추가 미완료된 ID일 경우

			PopupAlert daAddPhone = new PopupAlert(mActivity, 2, 0);
			daAddPhone.setMessage(R.string.login_popup_text_sub_4);
			daAddPhone.setButton(0, mActivity.getString(R.string.confirm),
					new PopupOnClickListener(daAddPhone) {

				@Override
				public void onClick(View v) {
					super.onClick(v);
					Config.LogD(TAG, "LOGIN_CHECK => checkInfo.mPhoneCount : " + checkInfo_em.mPhoneCount);

					// 이용자 번호가 5개 이상이므로 이용자 추가 조건이 되지 못함.
					if(checkInfo_em.mPhoneCount >= 5) {
						Config.LogD(TAG, "LOGIN_CHECK => checkInfo.mPhoneCount Over");

						PopupAlert daOver = new PopupAlert(mActivity, 2, 0);
						daOver.setMessage(R.string.login_popup_text_sub_6);
						daOver.setButton(0, mActivity.getString(R.string.confirm),
								new PopupOnClickListener(daOver) {

							@Override
							public void onClick(View v) {
								super.onClick(v);
								Config.LogD(TAG, "LOGIN_CHECK => checkInfo.mPhoneCount Over Yes");

								// YES를 눌렀을 경우에는 이용자 관리 화면으로 이동한다.
								mActivity.startActivity(new Intent(mActivity, WebViewAddPhoneScreen.class));
							}
						});
						daOver.setButton(1, mActivity.getString(R.string.cancel),
								new PopupOnClickListener(daOver) {

							@Override
							public void onClick(View v) {
								super.onClick(v);	
								Config.LogD(TAG, "LOGIN_CHECK => checkInfo.mPhoneCount Over No");

								// NO를 눌렀을 경우에는 종료한다.
								mLoginHandler.sendEmptyMessage(LOGIN_EXIT);
							}
						});
						daOver.show();
					} else {
						Config.LogD(TAG, "LOGIN_CHECK => checkInfo.mPhoneCount Not Over");
						apl_PhoneAddCommand(null);
					}
				}
			});

			// 취소 버튼을 눌렀을 경우
			daAddPhone.setButton(1, mActivity.getString(R.string.cancel),
					new PopupOnClickListener(daAddPhone) {

				@Override
				public void onClick(View v) {
					super.onClick(v);
					// 알람을 띄어줘야 한다.
					PopupAlert daAddCancel = new PopupAlert(mActivity, 1, 0);
					daAddCancel.setMessage(R.string.login_popup_text_sub_5);
					daAddCancel.setButton(0, mActivity.getString(R.string.confirm),
							new PopupOnClickListener(daAddCancel) {

						@Override
						public void onClick(View v) {
							super.onClick(v);
							mLoginHandler.sendEmptyMessage(LOGIN_EXIT);
						}
					});
						daAddCancel.show();	
					}
				});
				daAddPhone.show();
		}
	}

	/**
	 * 이용자 추가 커맨드(70002)를 전송하고 결과를 처리한다.
	 */
	private void apl_PhoneAddCommand(final String mCorporationNum) 
	{
		// Sends command 70002 on a new thread and handles the reply on the UI thread. Result code
		// 0 shows a toast and sends LOGIN_SUCCESS. Popup types "02" and "01" behave as in
		// request(), and other codes show the message and reopen the login popup. Also reached
		// through setAddPhoneTask with a corporation number.
		new Thread(new Runnable() {
			@Override
			public void run() {

				MenuInfo addInfo = apl_GetAddPhoneRequest(mCorporationNum);

				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(addInfo != null) {
							if(addInfo.mResultCode == 0) {
								if(addInfo != null) {
									Config.LogD(TAG, "LOGIN_ADD => res.getCmd() : " + 70002);

									if(addInfo.mResultCode == 0) {
										Config.LogD(TAG, "LOGIN_ADD => SUCCESS");

										PopupToast.makeText(mActivity, mActivity.getString(R.string.login_toast_text_main), Toast.LENGTH_LONG).show();
										mLoginHandler.sendEmptyMessage(LOGIN_SUCCESS);
									} else {
										Config.LogD(TAG, "LOGIN_ADD => FAIL");

										PopupAlert daSignError = new PopupAlert(mActivity, 1, 0);
										daSignError.setMessage(addInfo.mResultMessage);
										daSignError.setButton(0, mActivity.getString(R.string.confirm),
												new PopupOnClickListener(daSignError) {

											@Override
											public void onClick(View v) {
												super.onClick(v);
												mLoginHandler.sendEmptyMessage(LOGIN_EXIT);
											}
										});
										daSignError.show();
									}
								} else {
									mLoginHandler.sendEmptyMessage(LOGIN_EXIT);
								}
							} else if("02".equals(addInfo.mPopupType)) {
								// 2. 결과코드 : Popup Type이 02일 경우
								// - 예/아니오 Button 출력
								PopupAlert daPopupTwo = new PopupAlert(mActivity, 2, 0);
								daPopupTwo.setMessage(addInfo.mResultMessage);
								daPopupTwo.setButton(0, mActivity.getString(R.string.yes),
										new PopupOnClickListener(daPopupTwo) {

									@Override
									public void onClick(View v) {
										super.onClick(v);
										endProgress();
										CallBrowser.call(mActivity, addInfo.mPopupUrl);
										setSDPCookieValue(null);
										mActivity.clearAccountInfo();
										mActivity.exitMarket();
									}
								});
								daPopupTwo.setButton(1, mActivity.getString(R.string.no),
										new PopupOnClickListener(daPopupTwo) {

									@Override
									public void onClick(View v) {
										super.onClick(v);
										mLoginHandler.sendEmptyMessage(LOGIN_EXIT);
									}
								});
								daPopupTwo.show();
							} else if("01".equals(addInfo.mPopupType)) {
								// 3. 결과코드 : Popup Type이 01일 경우
								// - 확인 Button 출력
								PopupAlert daPopupOne = new PopupAlert(mActivity, 1, 0);
								daPopupOne.setMessage(addInfo.mResultMessage);
								daPopupOne.setButton(0, mActivity.getString(R.string.confirm),
										new PopupOnClickListener(daPopupOne) {

									@Override
									public void onClick(View v) {
										super.onClick(v);
										mLoginHandler.sendEmptyMessage(LOGIN_EXIT);
									}
								});
								daPopupOne.show();
							} else {
								// 4. 결과코드 : Fail
								// - 로그인 팝업으로 이동
								PopupToast.makeText(mActivity, addInfo.mResultMessage + "(" + addInfo.mResultCode + ")", Toast.LENGTH_SHORT).show();
								showLoginPopup();
							}
						} else {
							PopupToast.makeText(mActivity, mActivity.getResources().getString(R.string.noresponse_server), Toast.LENGTH_SHORT).show();
							mLoginHandler.sendEmptyMessage(LOGIN_EXIT);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 로그인에 대한 결과값을 받기 위해 서버에 커맨드를 전송한다.
	 */
	private MenuInfo apl_GetCheckPhoneRequest() {
		HttpConnectManager http = null;
		MenuInfo checkInfo = null;
		// Up to 3 attempts; the first call that does not throw ends the loop, and if all three
		// throw the result stays null. The inner catch swallows each attempt's error, so the outer
		// catches only see failures from building the manager. The manager is always closed.
		try {
			http = new HttpConnectManager(mActivity);
			Config.LogD(TAG, "apl_GetCheckPhoneRequest : " + 70001);

			for(int i=0; i<3; i++) {
				try {
					checkInfo = http.getMenuXmlForFront(70001, 0, CommonDao.AUTH_TYPE);
					break;
				} catch(Exception e) {
					Config.LogE(TAG, "apl_GetCheckPhoneRequest : " + e.getMessage());
				}
			}
		} catch (NetworkConnectException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(http != null)
				http.close();
		}

		return checkInfo;
	}

	private MenuInfo apl_SendCommand()
	{
		// Raw-POST variant of the 70001 check. Only a 200 response with an entity is parsed. If
		// getMenuXml returns null, the status check throws, the generic catch logs it and null is
		// returned, so request() takes its no-response path.
		MenuInfo daData = null;

		HttpResponse response = null;
		HttpEntity entity = null;
		HttpConnectManager httpManager = null;

		try {
			response = getMenuXml(70001);
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				entity = response.getEntity();
				if(entity != null){
					httpManager = new HttpConnectManager(mActivity);
					daData = httpManager.getMenuXml(entity, 70001);
				}
			}

		} catch (NetworkConnectException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(httpManager != null)
				httpManager.close();
		}
		return daData;
	}

	/**
	 * 메뉴 구성 XML 다운로드 HTTP Response 처리입니다.
	 * @param cmd 전송하고자 하는 서버 명령어입니다.
	 * @return HttpResponse 메뉴구성XML을 획득하기 위한 응답매개변수를 반환합니다.
	 */
	private HttpResponse getMenuXml(final int cmd)
	{
		// Builds the base URL for the current server status and passes it through Server.url.
		// Every failure, including PasAuchKeyException from getHttpResponse, is printed and turned
		// into a null response.
		StringBuilder httpUrl = new StringBuilder();

		HttpResponse response = null;
		try {
			setDefaultHttpUrl(cmd, httpUrl);
			response = getHttpResponse(Server.url(httpUrl.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 기본적인 서버 호출을 위한 HttpResponse를 반환합니다.
	 * @param httpUrl
	 * @return HttpResponse 지정 URL 서버를 호출하고 나서 HTTP 응답을 반환합니다.
	 * @throws Exception
	 */
	public HttpResponse getHttpResponse(String httpUrl) throws Exception
	{
		// At most 3 sends. Trace: the first failure has loopCheck 0, so 0+1 is not 3 and the loop
		// continues with loopCheck 1. The second failure continues with 2. The third failure has
		// 2+1 == 3 and rethrows. PasAuchKeyException, which means the headers could not be built,
		// is rethrown at once without a retry.
		HttpResponse httpResponse = null;
		int loopCheck = 0;
		if (Config.DEBUG) {
			Config.LogD(TAG, "Getting HTTP Response..");
		}
		do {
			try {
				httpResponse = sendPost(httpUrl);
				break;	
			} catch (PasAuchKeyException ex) {
				if (Config.DEBUG) {
					Config.LogE(TAG, ex.toString());
				}
				throw ex;
			} catch (Exception ex) {
				if (Config.DEBUG) {
					Config.LogE(TAG, "getHttpResponse => " + ex.toString());
				}
				if (loopCheck + 1 == 3) {
					throw ex;
				}
			}
		} while (loopCheck++ < 3);

		return httpResponse;
	}

	/**
	 * user agent 값을 설정한다.
	 * @param context
	 * @return
	 */
	public String getUserAgent(Context context) {
		// Produces "Mozilla/4.0
		// (compatible;SHOWSTORE/<appVersion>;<model>;CellPhone;Profile/1.0)". If reading the model
		// throws, the literal "null" takes the model's place. The separator is empty, so it adds
		// nothing between the model and ";CellPhone".
		String userAgentValue = null;
		String sepatator = "";
		try {
			userAgentValue = "Mozilla/4.0 " + "(compatible;" + "SHOWSTORE/" + StringUtils.appVersion(context) + ";" + PropertyUtils.modelName(context) + sepatator + ";CellPhone;Profile/1.0)";
		} catch (Exception e) {
			// 모델명을 얻지 못한 경우 null 로 표기한다.
			userAgentValue = "Mozilla/4.0 " + "(compatible;" + "SHOWSTORE/" + StringUtils.appVersion(context) + ";null" + sepatator + ";CellPhone;Profile/1.0)";
		}
		return userAgentValue;
	}

	public DefaultHttpClient newInstance(final String userAgent) {

		// Stale-connection checks are off, and redirects are not followed, so a 3xx reply is
		// returned to the caller as is. http is registered on 80 and https on 443 with the default
		// socket factories, behind a thread-safe connection manager. Only the first call's client
		// is kept (see HttpClientManagerFront).
		HttpParams params = new BasicHttpParams();

		// Turn off stale checking.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);

		// 리다이렉션 할 경우에 대한 처리 부분
		HttpClientParams.setRedirecting(params, false);

		// Set the specified user agent and register http and https.
		HttpProtocolParams.setUserAgent(params, userAgent);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

		schemeRegistry.register(
				new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		final ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);

		return HttpClientManagerFront(manager, params);
	}

	private DefaultHttpClient HttpClientManagerFront(ClientConnectionManager manager, HttpParams params) {

		// Lazily creates the shared client once; later calls ignore the manager and params passed
		// in.
		if(mHttpClient == null) {
			mHttpClient = new DefaultHttpClient(manager, params);
		}

		return mHttpClient;
	}

	private String apl_GetPhoneNumber() {
		// The number is cached in the static CommonDao.mPhoneNo and read from the line number only
		// when that is null or empty. A leading "+82" is rewritten to "0": "+821012345678" becomes
		// "01012345678". A null line number stays null.
		if(CommonDao.mPhoneNo == null || "".equals(CommonDao.mPhoneNo)) {
			TelephonyManager telephonyManager = (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);
			CommonDao.mPhoneNo = telephonyManager.getLine1Number();

			if(CommonDao.mPhoneNo != null && CommonDao.mPhoneNo.startsWith("+82")) {
				CommonDao.mPhoneNo = CommonDao.mPhoneNo.replace("+82", "0");
			}
		}
		return CommonDao.mPhoneNo;
	}

	public HttpResponse sendPost(String uri) throws Exception {
		HttpResponse mHttpResponse = null;
		// Form fields for the POST. The command field is always 70001, whatever command was passed
		// to getMenuXml, and rt carries the current date from IOUtil.
		List<NameValuePair> mParams = new ArrayList<NameValuePair>();
		DefaultHttpClient mAndroidHttpClient = null;

		mParams.add(new BasicNameValuePair("c", String.valueOf(70001)));
		mParams.add(new BasicNameValuePair("dt", "2"));
		mParams.add(new BasicNameValuePair("model", CommonDao.mPhoneModel));
		mParams.add(new BasicNameValuePair("lcd", CommonDao.mLCD));
		mParams.add(new BasicNameValuePair("oscv", CommonDao.mVersion));
		mParams.add(new BasicNameValuePair("rt", IOUtil.getCurrentDate()));
		mParams.add(new BasicNameValuePair("channel", Integer.toString(com.kt.olleh.manager.common.Config.mNetworkStatus)));
		mParams.add(new BasicNameValuePair("osv", CommonDao.mOSV));
		mParams.add(new BasicNameValuePair("vendor", CommonDao.VENDOR));
		
		try {
			URI hostUrl = new URI(uri);


			mAndroidHttpClient = newInstance(getUserAgent(mActivity));

			MyHostnameVerifier hv = new MyHostnameVerifier();
			// setDefaultHostnameVerifier is a static, process-wide setting that applies to every
			// later HttpsURLConnection in the app.
			HttpsURLConnection.setDefaultHostnameVerifier(hv);

			// URI.getPort returns -1 when the URL has no explicit port, and HttpHost then falls
			// back to the scheme's registered default of 80 or 443.
			HttpHost target = new HttpHost( hostUrl.getHost(), hostUrl.getPort(), hostUrl.getScheme());

			if(Config.DEBUG) {
				Config.LogD(TAG, "Post Connect[1] : " + uri + mParams.toString());
				Config.LogD(TAG, "Post Connect[2] : " + hostUrl.getHost() + hostUrl.getPort());
			}

			HttpPost httpPost = new HttpPost(uri);
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(mParams);
			httpPost.setEntity(entity);

			HttpParams params = mAndroidHttpClient.getParams();
			// Copies the client's params onto the request, so the disabled redirects and the user
			// agent apply to this POST.
			httpPost.setParams(params);

			// When the headers cannot be built (no phone number, encryption error or empty
			// cookie), the request is not sent, and the PasAuchKeyException stops getHttpResponse
			// from retrying.
			if( setHeader(httpPost) ) {
				mHttpResponse = mAndroidHttpClient.execute(target, httpPost);
			} else {
				throw new PasAuchKeyException("폰 번호 또는 채널 정보 에러");
			}
		} catch (IOException e) {
			if (Config.DEBUG) Config.LogE(TAG, "sendPost[1] => " + e.getMessage());
			throw e;
		} catch (URISyntaxException e) {
			if (Config.DEBUG) Config.LogE(TAG, "sendPost[2] => " + e.getMessage());
			throw e;
		} catch (Exception e) {
			if (Config.DEBUG) Config.LogE(TAG, "sendPost[3] => " + e.getMessage());
			throw e;
		}
		return mHttpResponse;
	}

	class MyHostnameVerifier implements HostnameVerifier {
		/**
		 * Logs the host in debug builds and leaves the SSLSession-based decision to HttpClient's
		 * browser-compatible verifier.
		 */
		@Override
		public boolean verify(String urlHost, SSLSession sslSession) {
			if(Config.DEBUG) {
				Config.LogD(TAG, "MyHostnameVerifier : " + urlHost);
			}
			return SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(urlHost, sslSession);
		}

		public boolean verify(String urlHostName, String certHostName) {
			if(Config.DEBUG) {
				Config.LogD(TAG, "MyHostnameVerifier : " + urlHostName + " / " + certHostName);
			}
			return true;
		}
	}

	public boolean setHeader(HttpRequest httpRequest) throws Exception
	{
		// Returns false when PropertyUtils reports no phone number. The static network status is
		// filled in lazily when it is still -1.
		boolean mResult = true;
		String phoneNum = PropertyUtils.phoneNum(mActivity, 2);
		
		if(com.kt.olleh.manager.common.Config.mNetworkStatus == -1) {
			com.kt.olleh.manager.common.Config.mNetworkStatus = NetworkUtils.netConnect(mActivity);
		}

		if(Config.DEBUG) {
			Config.LogD(TAG, "phoneNum = " + phoneNum + ", mNetworkStatus = " + com.kt.olleh.manager.common.Config.mNetworkStatus); 
		}

		if(phoneNum == null || "".equals(phoneNum)) {
			mResult = false;
			if(Config.DEBUG) {
				Config.LogD(TAG, "Phone Number is wrong.");
			}
		} else {
			Cursor c = null;
			try
			{
				// The number from apl_GetPhoneNumber is AES-encrypted with CXAes and
				// Base64-encoded into HTTP_PHONE_NUMBER. If encryption throws, false is returned,
				// which stops the send.
				String mPhoneNumber = apl_GetPhoneNumber();
				String mTempPhoneNumber = "";

				if(Config.DEBUG) Config.LogD(TAG, "[타사] PhoneNumber : " + mPhoneNumber);

				// 전화번호를 AES 암호화 후 Base64 인코딩하여 헤더에 넣는다.
				try {
					CXAes myCrypt = new CXAes();
					byte[] cyper1 = myCrypt.AesEncrypt(mPhoneNumber.getBytes(), "AES_KEY_16_BYTES");
					mTempPhoneNumber = Base64VOD.encode(cyper1);
				} catch (Exception e) {
					e.printStackTrace();
					mResult = false;
					return mResult;
				}

				if(Config.DEBUG) Config.LogD(TAG, "[타사] Encoded PhoneNumber : " + mTempPhoneNumber);

				httpRequest.addHeader("HTTP_PHONE_NUMBER", mTempPhoneNumber);

				// Reads the first settings row. enoph_rebmun is sent only when present, but
				// sso_cookie is required, and an empty one returns false. If the cursor is null or
				// has no rows, no cookie headers are added and the result stays true.
				c = mActivity.getContentResolver().query(SettingProvider.CONTENT_URI, null, null, null, null);

				String cookie = null;

				if(c != null) {
					if(c.moveToFirst()) {

						String enophRebmun = c.getString(c.getColumnIndexOrThrow("enoph_rebmun"));
						if(enophRebmun != null && !"".equals(enophRebmun)) {
							httpRequest.addHeader("HTTP_ENOPH_REBMUN", enophRebmun);
						}

						cookie = c.getString(c.getColumnIndexOrThrow("sso_cookie"));
						if(cookie == null || "".equals(cookie)) {
							mResult = false;
							if(Config.DEBUG) {
								Config.LogD(TAG, "Cookie is Empty.");
							}
							return mResult;
						}

						// 쿠키를 반으로 나누어 두 개의 헤더로 전송한다.
						int nLenHlaf = cookie.length() / 2;

						String headerCookie1 = cookie.substring(0, nLenHlaf);
						String headerCookie2 = cookie.substring(nLenHlaf);

						httpRequest.addHeader("COOKIE1", headerCookie1);
						httpRequest.addHeader("COOKIE2", headerCookie2);
					}
					c.close();
					c = null;
				}
			} catch (Exception ex) {
				if (Logger.isErrorEnabled()) {
					Logger.e(getClass(), ex);
				}
				mResult = false;
			} finally{
				if(c != null) {
					c.close();
				}
			}
		}
		return mResult;
	}

	private void setDefaultHttpUrl(int command, StringBuilder httpUrl) throws Exception {
		// Chooses the base URL from the static menu-server status. Statuses 0, 2 and 3 each pick
		// one of two hosts depending on CHECK_KT, and 4 picks a single host regardless of it. Any
		// other status, including 1, falls to the REAL_ pair, again split on CHECK_KT. The command
		// argument does not affect the URL.
		if(com.kt.olleh.manager.common.Config.mMenuServerStatus == 0) {
			if(!CommonDao.CHECK_KT) {
				httpUrl.append(Server.TB_CLIENT_OTHER_MENU_PROTOCOL).append("://")
						.append(Server.TB_CLIENT_OTHER_MENU_HOST).append(Server.TB_CLIENT_OTHER_MENU_PATH);
			} else {
				httpUrl.append(Server.TB_CLIENT_MENU_PROTOCOL).append("://").append(Server.TB_CLIENT_MENU_HOST)
						.append(Server.TB_CLIENT_MENU_PATH);
			}
		} else if(com.kt.olleh.manager.common.Config.mMenuServerStatus == 2) {
			if(!CommonDao.CHECK_KT) {
				httpUrl.append(Server.TB_SERVER_OTHER_MENU_PROTOCOL).append("://")
						.append(Server.TB_SERVER_OTHER_MENU_HOST).append(Server.TB_SERVER_OTHER_MENU_PATH);
			} else {
				httpUrl.append(Server.TB_SERVER_MENU_PROTOCOL).append("://").append(Server.TB_SERVER_MENU_HOST)
						.append(Server.TB_SERVER_MENU_PATH);
			}
		} else if(com.kt.olleh.manager.common.Config.mMenuServerStatus == 3) {
			if(!CommonDao.CHECK_KT) {
				httpUrl.append(Server.TB_SERVER_OTHERS_MENU_PROTOCOL).append("://")
						.append(Server.TB_SERVER_OTHERS_MENU_HOST).append(Server.TB_SERVER_OTHERS_MENU_PATH);
			} else {
				httpUrl.append(Server.TB_SERVER_OURS_MENU_PROTOCOL).append("://")
						.append(Server.TB_SERVER_OURS_MENU_HOST).append(Server.TB_SERVER_OURS_MENU_PATH);
			}
		} else if(com.kt.olleh.manager.common.Config.mMenuServerStatus == 4) {
			httpUrl.append(Server.TB_SPEED_TEST_MENU_PROTOCOL).append("://").append(Server.TB_SPEED_TEST_MENU_HOST)
					.append(Server.TB_SPEED_TEST_MENU_PATH);
		} else if(!CommonDao.CHECK_KT) {
			httpUrl.append(Server.REAL_MENU_OTHERS_PROTOCOL).append("://").append(Server.REAL_MENU_OTHERS_HOST)
					.append(Server.REAL_MENU_OTHERS_PATH);
		} else {
			httpUrl.append(Server.REAL_MENU_PROTOCOL).append("://").append(Server.REAL_MENU_HOST)
					.append(Server.REAL_MENU_PATH);
		}
	}

	/**
	 * 이용자 추가 커맨드(70002)를 서버에 전송한다.
	 */
	private MenuInfo apl_GetAddPhoneRequest(String mCorporationNum) {
		HttpConnectManager http = null;
		MenuInfo addInfo = null;
		try {
			http = new HttpConnectManager(mActivity);
			Config.LogD(TAG, "apl_GetAddPhoneRequest : " + 70002);

			// Up to 3 attempts. A null corporation number sends 0, and a string that
			// IOUtil.parseInt rejects counts as a failed attempt. If all three fail, null is
			// returned.
			for(int i=0; i<3; i++) {
				int mCorporationNumber = 0;
				try {
					if(mCorporationNum != null) {
						mCorporationNumber = IOUtil.parseInt(mCorporationNum);
					}
					addInfo = http.getMenuXmlForFront(70002, mCorporationNumber, CommonDao.AUTH_TYPE);
					break;
				} catch(Exception e) {
					Config.LogE(TAG, "apl_GetAddPhoneRequest : " + e.getMessage());
				}
			}
		} catch (NetworkConnectException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(http != null)
				http.close();
		}

		return addInfo;
	}

	private boolean apl_SetAuthData() {
		Cursor c = null;
		boolean bResult = false;
		// Writes auth_type "1" when CHECK_KT is true and "0" otherwise, plus user_id from
		// strLoginId. It also sets CommonDao.AUTH_TYPE before the check command reads it. The
		// retry rule is the same as in apl_SetCTNAuthData: up to 10 more immediate updates while 0
		// rows change.
		try {

			bResult = true;
			ContentValues values = new ContentValues();
			if(CommonDao.CHECK_KT) {
				values.put("auth_type", "1");
				CommonDao.AUTH_TYPE = 1;
			} else {
				values.put("auth_type", "0");
				CommonDao.AUTH_TYPE = 0;
			}

			values.put("user_id", strLoginId);
			int result = mActivity.getContentResolver().update(SettingProvider.CONTENT_URI, values, null, null);

			if(result == 0) {
				int i;
				for(i=0; i<10; i++) {
					result = mActivity.getContentResolver().update(SettingProvider.CONTENT_URI, values, null, null);
					if(result > 0) {
						break;
					}
				}
			}
		} catch(Exception e) {
			Config.LogE(TAG, e.getMessage());
			bResult = false;
		} finally {
			if(c != null) {
				c.close();
			}
		}

		return bResult;
	}

	private void sendBroadCastForWidget() {
		Intent intent = new Intent();
		// With a download row pending, it broadcasts DOWNLOAD_OPEN directly to DownloadReceiver in
		// the calling package, with data "<Downloads.CONTENT_URI>/42" for row 42. Otherwise the
		// widget gets WIDGET_ACTION with the current OK or NOT_OK result. Each broadcast requires
		// its own receiver permission.
		if(mDownLoadDBRowId != -1 && !mIsPressCancelBtn) {
			intent.setAction("com.kt.olleh.intent.action.DOWNLOAD_OPEN");
			intent.setData(Uri.parse(Downloads.CONTENT_URI + "/" + mDownLoadDBRowId));
			intent.setClassName(mPackageName, DownloadReceiver.class.getName());
			mActivity.sendBroadcast(intent, "com.kt.olleh.permission.DOWNLOAD_OPEN");
		} else {
			intent.setAction(WIDGET_ACTION);
			intent.putExtra("RESULT", mLoginResult);
			mActivity.sendBroadcast(intent, "com.kt.olleh.permission.ACTION_LOGIN_RECEIVER");
		}
	}

	public void setAddPhoneTask(String corporationNum) {
		apl_PhoneAddCommand(corporationNum);
	}

	/**
	 * 마켓 종료 확인 팝업을 띄운다.
	 */
	private void apl_ExitMarket() {
		// Not cancelable, so the user must choose: Yes exits the market, No returns to a fresh
		// login popup.
		PopupAlert daEM = new PopupAlert(mActivity, 2, 0);
		daEM.setTitle(R.string.dialog_exit_title);
		daEM.setMessage(mActivity.getString(R.string.dialog_exit_info, Util.getVersionName(mActivity)));
		daEM.setCancelable(false);
		daEM.setButton(0, mActivity.getString(R.string.yes), 
				new PopupOnClickListener(daEM) {

			@Override
			public void onClick(View v) {
				super.onClick(v);

				mActivity.exitMarket();
			}
		});
		daEM.setButton(1, mActivity.getString(R.string.no), 
				new PopupOnClickListener(daEM) {

			@Override
			public void onClick(View v) {
				super.onClick(v);


				showLoginPopup();
			}
		});
		daEM.show();
	}

	// 로그인 성공
	public void apl_LoginSuccess() {
		// Runs on LOGIN_SUCCESS. The account (empty on the CTN path) is stored through Property
		// first, and only a successful save leads to loginSuccess. The DRM check result is only
		// logged. A failed save shows the internal-failure message through loginError with code
		// -9999.
		mLoginResult = LOGIN_RESULT_OK;

		// ID와 비밀번호를 KAF에 저장
		boolean saveShowAccountResult = saveShowAccountInfoToKAF(strLoginId, strLoginPw);

		if(saveShowAccountResult) {
			if(checkDRMAppAndLib()) {
				Config.LogD(TAG, "loginProcess::drm app & lib exist, process about drm license");
			}
			loginSuccess();
		} else {
			// 로그인 실패 처리
			loginError(null, -9999, mActivity.getString(R.string.sdplogin_login_fail_internal), null);
		}
	}

	// 로그인 결과에 따른 액션
	public void loginProcess(WebView view, String url) {
		Config.LogD(TAG, "loginProcess::url=" + url);

		// SDPLoginInfo.getSDPLoginResult maps the URL to a code. -1 (3 months) and -2 (1 year)
		// pick different messages, but both open the same redirect URL on confirm. 0 shows a plain
		// failure dialog. 1 stores the cookie and finishes exactly as apl_LoginSuccess does,
		// without running the 70001 check. Any other value does nothing.
		int result = SDPLoginInfo.getSDPLoginResult(url);
		switch (result) {
		case -2:				// 1년 미접속
		case -1:				// 3개월 미접속
		{
			int msgId;
			if(result == -1){
				msgId = R.string.sdplogin_error_3month_not_login;
			}else{
				msgId = R.string.sdplogin_error_1year_not_login;
			}
			PopupAlert dialog = new PopupAlert(mActivity, 1 , 0);
			dialog.setMessage(mActivity.getString(msgId));
			dialog.setCancelable(false);
			dialog.setButton(0,  mActivity.getString(R.string.confirm), 
					new PopupOnClickListener(dialog) {

				@Override
				public void onClick(View v) {
					super.onClick(v);
					CallBrowser.call(mActivity, SDPLoginInfo.getSdpError3monthNotLoginRedirectionUrl());
				}
			});
			dialog.show();
			endProgress();
		}
		break;
		case 0:				// 로그인 실패
		{
			PopupAlert dialog = new PopupAlert(mActivity, 1, 0);
			dialog.setMessage(mActivity.getString(R.string.sdplogin_login_fail));
			dialog.setCancelable(false);
			dialog.setButton(0,  mActivity.getString(R.string.confirm), 
					new PopupOnClickListener(dialog) {

				@Override
				public void onClick(View v) {
					super.onClick(v);
				}
			});
			dialog.show();
			endProgress();
		}
		break;
		case 1:				// 인증(SSO) 성공 
		{
			CookieManager cookieManager = CookieManager.getInstance();
			String sdpCookie = cookieManager.getCookie(url);
			// SDP 쿠키 값을 저장
			setSDPCookieValue(sdpCookie);

			mLoginResult = LOGIN_RESULT_OK;

			// ID와 비밀번호를 KAF에 저장
			boolean saveShowAccountResult = saveShowAccountInfoToKAF(strLoginId, strLoginPw);

			if(saveShowAccountResult) {
				if(checkDRMAppAndLib()) {
					Config.LogD(TAG, "loginProcess::drm app & lib exist, process about drm license");
				}
				loginSuccess();
			} else {
				// 로그인 실패 처리
				loginError(null, -9999, mActivity.getString(R.string.sdplogin_login_fail_internal), null);
			}
		}
		break;
		}
	}		

	protected boolean checkDRMAppAndLib() {
		// Requires both packages to be installed. The DRM service must also reach version code 4,
		// while the manager is passed 0 and is not in checkApp's version list, so for it only
		// installation counts.
		boolean drmServiceChk = checkApp(mActivity, DRMSERVICE_PACKAGE_NAME, DRMSERVICE_MIN_VERSION, DRMSERVICE_MIN_VERSION_CODE);
		boolean drmManagerChk = checkApp(mActivity, DRMMANAGER_PACKAGE_NAME, DRMMANAGER_MIN_VERSION, 0);
		return drmServiceChk && drmManagerChk; 
	}

	public static boolean checkApp(Activity activity, String packageName, String minimumVersion, int minVersionCode) {
		// Trace: with no activity, or no installed app, the result is false. For the DRM service
		// or eBook package, the installed versionCode and the required code must both be above 0
		// and installed >= required: code 3 against 4 gives false, 4 gives true. Passing 0 for
		// either of those two packages also gives false. Any other installed package returns true.
		if(activity == null){
			return false;
		} else {
			List<ApplicationInfo> contentboxList = AppLauncher.findApplicationForPackage(activity.getPackageManager(),packageName);

			// 앱이 설치되지 않음
			if (contentboxList.size() <= 0) {
				return false;
			}
			// 최소 버전을 검사하는 mode
			if(packageName.equalsIgnoreCase(DRMSERVICE_PACKAGE_NAME) 
					|| packageName.equalsIgnoreCase(EBOOK_PACKAGE_NAME)) {
				PackageInfo contentBoxInfo = AppLauncher.findActivitiesForPackage(activity.getPackageManager(), packageName,0);
				// 버전코드 0 보다 클때 
				if( contentBoxInfo != null && contentBoxInfo.versionCode > 0
						&& minVersionCode > 0 ) {
					// 최소 버전 코드 비교.
					if(contentBoxInfo.versionCode >= minVersionCode) {
						return true;
					} else {
						return false;
					} 

				} else {
					return false;
				}
			}
		}
		return true;
	}

	public void loginError(WebView view, int errorCode, String description, String failingUrl) {
		// Only the description is shown, and only while the activity is running. The dialog's
		// confirm drops cookie re-login mode and ends the progress.
		if(isActivityRunning){
			PopupAlert dialog = new PopupAlert(mActivity, 1 , 0);
			dialog.setMessage(description);
			dialog.setCancelable(false);
			dialog.setButton(0,  mActivity.getString(R.string.confirm), 
					new PopupOnClickListener(dialog) {

				@Override
				public void onClick(View v) {
					super.onClick(v);
					bReCookieLogin = false;
					endProgress();
				}
			});
			dialog.show();
		}
	}

	private void openApplication() {
		Config.LogD(TAG, "openApplication::RESULT=" + mLoginResult + ", mPackageName = " + mPackageName + ", mClassName = " + mClassName);

		// With no package or class name from the calling intent, the market exits instead of
		// continuing. With both present and no pending download (or cancel pressed), it marks init
		// work needed, clears CALL_LOGIN, flags the activity's login as succeeded and posts
		// START_MAIN to the activity's handler. With a pending download, nothing is started here.
		if(mPackageName == null || mPackageName.trim().length() == 0) {
			Config.LogD(TAG, "Called application package name is empty");
		}

		if(mClassName == null || mClassName.trim().length() == 0) {
			Config.LogD(TAG, "Called application class name is empty");
		}

		if(mPackageName == null || mPackageName.trim().length() == 0 || 
				mClassName == null || mClassName.trim().length() == 0) {
			mActivity.exitMarket();
		}else {
			try {
				if(mDownLoadDBRowId == -1 || mIsPressCancelBtn) {
					CommonDao.NEED_INIT_WORK = true;
					CommonDao.CALL_LOGIN = false;
					mActivity.bLoginSucces = true;
					// 로그인 성공 후 시작페이지로 이동한다.
					mActivity.getHandler().sendEmptyMessage(START_MAIN);
				}
			} catch (ActivityNotFoundException ex) {
				if(Config.DEBUG) {
					Config.LogE(TAG, ex.getMessage());
				}
				PopupAlert dialog = new PopupAlert(mActivity, 1, 0);
				dialog.setMessage(mActivity.getString(R.string.sdplogin_application_not_found));
				dialog.setCancelable(false);
				dialog.setButton(0,  mActivity.getString(R.string.confirm), 
						new PopupOnClickListener(dialog){

					@Override
					public void onClick(View v) {
						super.onClick(v);
						endProgress();
						mActivity.finish();
					}
				});
				dialog.show();
			}
		}
	}

	private boolean saveShowAccountInfoToKAF(String id, String pw) {
		// Stores the ID and password through Property. The three checked exceptions it declares
		// are swallowed, so any of them makes the result false, while other runtime exceptions
		// propagate.
		boolean result = false;
		Config.LogD(TAG, "saveShowAccountInfoToKAF() Call");
		Property property = new Property();
		Config.LogD(TAG, "new Property() End");
		try {
			result = property.setShowAccountInfo(id, pw);
			if(result) {
				Config.LogD(TAG, "saveShowAccountInfoToKAF::Success");
			} else {
				Config.LogD(TAG, "saveShowAccountInfoToKAF::Failed");
			}
		} catch (IllegalAccessException | GeneralException | NotSupportException e) {
			// 저장 실패 시 false 를 반환한다.
		}
		return result;
	}

	public void loginFail(int failMsgID) {
		Config.LogD(TAG, "loginFail");
		// Resets the result to NOT_OK and clears the stored account before showing the message;
		// confirming only ends the progress.
		mLoginResult = LOGIN_RESULT_NOT_OK;
		mActivity.clearAccountInfo();
		PopupAlert dialog = new PopupAlert(mActivity, 1, 0);
		dialog.setMessage(mActivity.getString(failMsgID));
		dialog.setCancelable(false);
		dialog.setButton(0, mActivity.getString(R.string.confirm),
				new PopupOnClickListener(dialog) {

			@Override
			public void onClick(View v) {
				super.onClick(v);
				endProgress();
			}
		});
		dialog.show();
	}

	public void loginSuccess() {
		Config.LogD(TAG, "loginSuccess");
		// mLoginResult is set to OK just above, so the branch always runs. bDestory blocks a late
		// LOGIN_CHECK. Widget callers get a broadcast. Otherwise LOGIN_RESULT is saved (except for
		// AUTH_TYPE 2), init status is reset if another ID was used, and the app is opened. Every
		// path schedules LOGIN_FINISH 3000 ms later to finish the activity.
		mLoginResult = LOGIN_RESULT_OK;
		bDestory = true;

		if(LOGIN_RESULT_OK.equals(mLoginResult)) {
			deleteXmlCacheFile();
			if(mMineType != null && mMineType.equals(TYPE_WIDGET)) {
				sendBroadCastForWidget();
			} else {
				if(CommonDao.AUTH_TYPE != 2) {
					CommonDao.setPreferenceBoolean(mActivity, "LOGIN_RESULT", true);
				}
				apl_CheckLoginId();
				openApplication();
			}
		}
		mHandler.sendEmptyMessageDelayed(LOGIN_FINISH, 3000);
	}

	public boolean deleteXmlCacheFile() {
		if(Config.DEBUG) {
			Config.LogD(TAG, "deleteXmlCacheFile()");
		}

		boolean result;
		try {
			// Deletes "<XML_CACHE_FILE>_*.xml" files under the cache's ollehmarket folder. Writing
			// file.delete() before "|| result" makes every match get deleted even after one
			// succeeds. It returns true if at least one deletion worked, and false for a missing
			// folder or on any exception.
			File dir = new File(mActivity.getCacheDir().getAbsolutePath() + "/ollehmarket");
			File[] files = dir.listFiles();
			result = false;
			if(files != null) {
				for(File file : files) {
					String name = file.getName();
					if(name.startsWith(CommonDao.XML_CACHE_FILE + "_") && name.endsWith(".xml")) {
						result = file.delete() || result;
					}
				}
			}
		} catch(Exception e) {
			if(Config.DEBUG) {
				Config.LogW(TAG, "deleteXmlCacheFile() - fail");
			}
			result = false;
		}

		if(Config.DEBUG) {
			Config.LogD(TAG, "deleteXmlCacheFile()- result : " + result);
		}
		return result;
	}

	// 다른 ID 로 저장된 설정이 있으면 초기화 상태를 해제한다.
	private void apl_CheckLoginId() {
		// Looks for settings rows whose user_id differs from the ID just used. If there is at
		// least one, init_status is set false on every row, because the update has no selection.
		Cursor c = null;
		try {
			c = mActivity.getContentResolver().query(SettingProvider.CONTENT_URI, null,
					"user_id <> ?", new String[] {strLoginId}, null);
			if(c != null && c.getCount() > 0) {
				ContentValues values = new ContentValues();
				values.put("init_status", Boolean.valueOf(false));
				mActivity.getContentResolver().update(SettingProvider.CONTENT_URI, values, null, null);
			}
		} catch(Exception e) {
			Config.LogE(getClass().getSimpleName(), e.toString());
		} finally {
			if(c != null) {
				c.close();
			}
		}
	}

	public void apl_Resume() {

		Config.LogD(TAG, "onResume()");
		isActivityRunning = true;

	}

	public void apl_Pause() {
		Config.LogD(TAG, "onPause()");
		isActivityRunning = false;
	}

	public void apl_Destroy() {
		Config.LogD(TAG, "onDestroy()");
		// Stops a pending LOGIN_CHECK from acting and unregisters the add-phone receiver. An
		// already scheduled LOGIN_FINISH is not cancelled.
		bDestory = true;

		unReceiver();

	}

	public void apl_BackPressed() {
		// Marks a load as started so a pending LOGIN_CHECK skips its failure handling.
		SDPLoginInfo.bLoadUrlStart = true;
	}

	public void apl_NewIntent(Intent newIntent) {
		// The download row and MIME type are replaced on every new intent. The login options are
		// re-read, and the popup rebuilt, only when the nested CALL_INTENT type starts with the
		// in-app type; package and class names are not re-read. The same 20-character ID limit
		// applies.
		mDownLoadDBRowId = newIntent.getIntExtra("DOWNLOAD_TABLE_ROWID", -1);
		mMineType = newIntent.getType();

		Config.LogD(TAG, "mDownLoadDBRowId = " + mDownLoadDBRowId + ", mMineType=" + mMineType);

		Intent inIntent = (Intent) newIntent.getParcelableExtra("CALL_INTENT");	
		if(inIntent != null && inIntent.getType() != null && (inIntent.getType().startsWith("vnd.kt.olleh.storefront/inapp.kt.olleh.storefront"))) {
			if(newIntent != null) {
				callIntent = (Intent) newIntent.getParcelableExtra("CALL_INTENT");	
				bLoginType = newIntent.getBooleanExtra("LOGIN_TYPE", false);			
			}

			if(bLoginType) {
				strPutLoginId = StringUtils.defaultString(newIntent.getStringExtra("LOGIN_ID"));
			}

			if(strPutLoginId.length() > 20) {
				bLoginType = false;
				Toast.makeText(mActivity, mActivity.getResources().getString(R.string.login_id_length), Toast.LENGTH_SHORT).show();
			}

			if(loginPopup != null) {
				loginPopup.dismiss();
				loginPopup = null;
			}

			showLoginPopup();
		}
	}

	private void startProgress() {
		// startProgress only shows the activity's progress. endProgress also stops and pauses the
		// WebView, so calling it abandons any login load in flight.
		mActivity.startProgress();	
	}

	private void endProgress() {
		clearRequest(mSDPLoginWebview);
		mActivity.endProgress();
	}

	public void setPhoneSMSTask(final String mSmsNum, final String mSmsVendor, final String mSmsCertiNum) {
		// Sends 70003 with the number, vendor and code on a new thread. Success only shows a
		// toast, and a server-side failure shows the message with a plain confirm, leaving the SMS
		// popup open for another try. A null reply exits the session.
		new Thread(new Runnable() {
			@Override
			public void run() {
				MenuInfo smsInfo = apl_GetPhoneSMSRequest(mSmsNum, mSmsVendor, mSmsCertiNum);

				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(smsInfo != null) {
							Config.LogD(TAG, "Send SMS => res.getCmd() : " + 70003);

							// SMS성공 메시지
							if(smsInfo.mResultCode == 0) {
								PopupToast.makeText(mActivity, mActivity.getResources().getString(R.string.sms_popup_auth_send_success), Toast.LENGTH_SHORT).show();
								Config.LogD(TAG, "Send SMS => SUCCESS");
							} else {
								Config.LogD(TAG, "Send SMS => FAIL");

								PopupAlert daPopupOne = new PopupAlert(mActivity, 1, 0);
								daPopupOne.setMessage(smsInfo.mResultMessage);
								daPopupOne.setButton(0, mActivity.getString(R.string.confirm),
										new PopupOnClickListener(daPopupOne) {

									@Override
									public void onClick(View v) {
										super.onClick(v);
									}
								});
								daPopupOne.show();
							}
						} else {
							PopupToast.makeText(mActivity, mActivity.getResources().getString(R.string.noresponse_server), Toast.LENGTH_SHORT).show();
							mLoginHandler.sendEmptyMessage(LOGIN_EXIT);
						}
					}
				});
			}
		}).start();	
	}

	private MenuInfo apl_GetPhoneSMSRequest(String mSmsNum, String mSmsVendor, String mSmsCertiNum) {
		HttpConnectManager http = null;
		MenuInfo smsInfo = null;
		try {
			http = new HttpConnectManager(mActivity);
			Config.LogD(TAG, "apl_GetPhoneSMSRequest : " + 70003);

			for(int i=0; i<3; i++) {
				try {
					// Each attempt encrypts the number and the code with Util.encData and
					// URL-encodes them. The one-argument URLEncoder.encode uses the platform
					// default charset. A null input is sent as an empty string, and the vendor is
					// passed as is. There are up to 3 attempts, with null if all fail.
					String mNum = "", mCertiNum = "";
					Config.LogD(TAG, "mSmsNum : " + mSmsNum);
					Config.LogD(TAG, "mSmsVendor : " + mSmsVendor);

					if(mSmsNum != null) {
						mNum = URLEncoder.encode(Util.encData(mSmsNum, ""));
					}

					String mVendor = mSmsVendor;

					if(mSmsCertiNum != null) {
						mCertiNum = URLEncoder.encode(Util.encData(mSmsCertiNum, ""));
					}

					Config.LogD(TAG, "mNum : " + mNum);
					Config.LogD(TAG, "mSmsVendor : " + mSmsVendor);


					smsInfo = http.getMenuXmlForSendSMS(70003, mNum, mVendor, mCertiNum);
					break;
				} catch(Exception e) {
					Config.LogE(TAG, "apl_GetPhoneSMSRequest : " + e.getMessage());
				}
			}
		} catch (NetworkConnectException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(http != null)
				http.close();
		}

		return smsInfo;
	}

	/*
	 * 인증번호를 받을 팝업의 이벤트 리스너
	 * 전송버튼, 인증버튼, Cancel 버튼
	 */
	public View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Click handler for the SMS popup. Send validates the number and sends a new code.
			// Confirm compares the typed code with the last one sent and runs 70004 on a match.
			// Cancel exits the session.
			String mSmsNum = "";	// 사용자가 입력한 SMS 번호
			String mSmsCertiNum = ""; // 사용자가 받은 인증번호
			String mCertiNum = "";	// 발송된 인증번호

			switch(v.getId()) {
			case R.id.dialogAlertAuthSend:		// 인증번호전송 버튼을 눌렀을 경우
			{
				// The typed part of the number must be 7 or 8 characters; it is appended to the
				// prefix from getFirstNumber.
				if ((daSMS.getPhoneNum().getText().toString().length() == 7) || (daSMS.getPhoneNum().getText().toString().length() == 8)) {
					mSmsNum = daSMS.getFirstNumber() + daSMS.getPhoneNum().getText().toString();

					// 0000 ~ 9999 중 네 자리 인증번호를 생성한다.
					SecureRandom ran = new SecureRandom();
					// nextInt(10000) gives 0–9999, and the switch below left-pads it to four
					// digits: 7 becomes "0007", 42 becomes "0042", and 1234 stays unchanged. The
					// code is kept in the popup, which the confirm button compares against.
					int r = ran.nextInt(10000);

					String renStr = String.valueOf(r);

					switch (renStr.length()) {
					case 1:
						renStr = "000" + renStr;
						break;
					case 2:
						renStr = "00" + renStr;
						break;
					case 3:
						renStr = "0" + renStr;
						break;

					default:
						break;
					}

					mSmsCertiNum = renStr;

					daSMS.setmSmsNum(mSmsNum);

					daSMS.setmSmsCertiNum(mSmsCertiNum);

					setPhoneSMSTask(mSmsNum, CommonDao.VENDOR, mSmsCertiNum);
				} else{
					PopupAlert daPopupOne = new PopupAlert(mActivity, 1, 0);
					daPopupOne.setMessage(mActivity.getResources().getString(R.string.sms_popup_auth_send_fail));
					daPopupOne.setButton(0, mActivity.getString(R.string.confirm),
							new PopupOnClickListener(daPopupOne) {

						@Override
						public void onClick(View v) {
							super.onClick(v);
						}
					});
					daPopupOne.show();
				}
			}

			break;
			case R.id.dialogAlertLoginConfirm:		// 확인 버튼을 눌렀을경우

				mCertiNum = daSMS.getmSmsCertiNum();

				// Confirm needs a code to have been sent first and a non-empty typed code. The
				// comparison is an exact string match, so "0042" and "42" differ.
				if(mCertiNum == null || "".equals(mCertiNum)) {
					PopupToast.makeText(mActivity, mActivity.getResources().getString(R.string.sms_popup_auth_send_error), Toast.LENGTH_SHORT).show();
				} else {
					String mEditTextCertiNum = daSMS.getCertificateNum().getText().toString();

					if(mEditTextCertiNum == null || "".equals(mEditTextCertiNum)) {
						PopupToast.makeText(mActivity, mActivity.getResources().getString(R.string.sms_popup_auth_match_null), Toast.LENGTH_SHORT).show();
					} else {
						if(daSMS.getmSmsCertiNum().equals(daSMS.getCertificateNum().getText().toString())) {
							/**
							 * 인증번호가 일치할 경우에 더미커맨드 70004 처리 후 이용자 추가 수행!!
							 */

							new Thread(new Runnable() {
								@Override
								public void run() {

									MenuInfo dummyInfo = apl_GetDummyRequest();

									mActivity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Config.LogD(TAG, "Dummy Command => res.getCmd() : " + 70004);

											if(dummyInfo != null) {
												Config.LogD(TAG, "Dummy Command => dummyInfo.mResultCode : " + dummyInfo.mResultCode);
												if(dummyInfo.mResultCode == 0) {
													Config.LogD(TAG, "Dummy Command => SUCCESS");

													setAddPhoneCommandStart();
												} else {
													Config.LogD(TAG, "Dummy Command => FAIL");

													PopupAlert daPopupOne = new PopupAlert(mActivity, 1, 0);
													daPopupOne.setMessage(dummyInfo.mResultMessage);
													daPopupOne.setButton(0, mActivity.getString(R.string.confirm),
															new PopupOnClickListener(daPopupOne) {

														@Override
														public void onClick(View v) {
															super.onClick(v);
															mLoginHandler.sendEmptyMessage(LOGIN_EXIT);
														}
													});
													daPopupOne.show();
												}
											} else {
												Config.LogD(TAG, "Dummy Command => FAIL");
												PopupToast.makeText(mActivity, mActivity.getResources().getString(R.string.noresponse_server), Toast.LENGTH_SHORT).show();
												mLoginHandler.sendEmptyMessage(LOGIN_EXIT);
											}
										}
									});
								}
							}).start();

							// The SMS popup is dismissed right after the thread starts, without
							// waiting for the 70004 result.
							daSMS.dismiss();
						} else {
							// 인증번호 미일치
							PopupToast.makeText(mActivity, mActivity.getResources().getString(R.string.sms_popup_auth_match_error), Toast.LENGTH_SHORT).show();
						}	
					}
				}
				break;
			case R.id.dialogAlertLoginCancel:	// Cancel 버튼을 눌렀을 경우
				addPhoneFinish();
				daSMS.dismiss();
				break;
			}
		}
	};

	/**
	 * 더미커맨드 70004 요청
	 * 인증번호가 일치할 경우 호출된다.
	 */
	private MenuInfo apl_GetDummyRequest() {
		// Up to 3 attempts at the 70004 command; the first call that does not throw wins,
		// otherwise null is returned.
		HttpConnectManager http = null;
		MenuInfo dummyInfo = null;
		try {
			http = new HttpConnectManager(mActivity);
			Config.LogD(TAG, "apl_GetDummyRequest : " + 70004);

			for(int i=0; i<3; i++) {
				try {
					dummyInfo = http.getMenuXmlForDummy(70004);
					break;
				} catch(Exception e) {
					Config.LogE(TAG, "apl_GetDummyRequest : " + e.getMessage());
				}
			}
		} catch (NetworkConnectException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(http != null)
				http.close();
		}

		return dummyInfo;
	}

	public void addPhoneFinish() {
		mLoginHandler.sendEmptyMessage(LOGIN_EXIT);
	}

	public boolean stopRedirection(String url) {

		return SDPLoginInfo.getStopRedirectionResult(url);
	}

	public void loginFailProcess() {
		// Trace: loginCount starts at 1. The first failure makes it 2 and reopens the popup, and
		// the second makes it 3 and reopens it again. The third failure finds 3 and shows the
		// count3 message, whose confirm exits the market. Both dialogs clear the cookie and
		// account and drop cookie re-login mode.
		Config.LogD(TAG, "loginFailProcess");
		Config.LogD(TAG, "loginCount => " + loginCount);

		if(loginCount != 3) {
			loginCount++;
			PopupAlert dialog = new PopupAlert(mActivity, 1, 0);
			dialog.setMessage(mActivity.getString(R.string.sdplogin_login_fail));
			dialog.setCancelable(false);
			dialog.setButton(0,  mActivity.getString(R.string.confirm), 
					new PopupOnClickListener(dialog) {

				@Override
				public void onClick(View v) {
					super.onClick(v);
					bReCookieLogin = false;
					endProgress();
					setSDPCookieValue(null);	// Sdp 쿠키 삭제
					mActivity.clearAccountInfo();
					showLoginPopup();
				}
			});
			dialog.show();
		} else {
			PopupAlert dialog = new PopupAlert(mActivity, 1, 0);
			dialog.setMessage(mActivity.getString(R.string.sdplogin_login_fail_count3));
			dialog.setCancelable(false);
			dialog.setButton(0,  mActivity.getString(R.string.confirm), 
					new PopupOnClickListener(dialog) {

				@Override
				public void onClick(View v) {
					super.onClick(v);
					bReCookieLogin = false;
					endProgress();
					setSDPCookieValue(null);	// Sdp 쿠키 삭제
					mActivity.clearAccountInfo();
					mActivity.exitMarket();
				}
			});
			dialog.show();
		}
	}

	public void apl_LoginFailProcess() {
		Config.LogD(TAG, "apl_LoginFailProcess => LOGIN_CHECK Start");
		// Delays the failure check by 1000 ms so that a new page load (bLoadUrlStart) or teardown
		// during that window can cancel it; mHandler rechecks both flags on delivery.
		mHandler.sendEmptyMessageDelayed(LOGIN_CHECK, 1000);
	}

	public void apl_GotoLoginFailURL() {
		// Outside cookie re-login, confirm opens the member-type page in a browser and exits.
		// During cookie re-login, the stored account is cleared and the popup is shown so the user
		// can type credentials.
		PopupAlert dialog = new PopupAlert(mActivity, 1, 0);
		dialog.setMessage(mActivity.getResources().getString(R.string.login_popup_select));
		dialog.setCancelable(false);
		dialog.setButton(0,  mActivity.getString(R.string.confirm), 
				new PopupOnClickListener(dialog) {

			@Override
			public void onClick(View v) {
				super.onClick(v);
				if(!bReCookieLogin) {
					endProgress();
					// (실패시)회원유형 변경 URL 호출
					CallBrowser.call(mActivity, "http://login.market.example/wamui/MemGuideIntegrationMobile.do");
					setSDPCookieValue(null);	// Sdp 쿠키 삭제
					mActivity.clearAccountInfo();
					mActivity.exitMarket();
				} else {
					bReCookieLogin = false;
					endProgress();
					setSDPCookieValue(null);	// Sdp 쿠키 삭제
					mActivity.clearAccountInfo();
					showLoginPopup();
				}
			}
		});
		dialog.show();
	}

	public void apl_GotoLoginFailURL3Month() {
		// Same split as apl_GotoLoginFailURL, but the browser opens the password-expiry page.
		PopupAlert dialog = new PopupAlert(mActivity, 1, 0);
		dialog.setMessage(mActivity.getResources().getString(R.string.sdplogin_error_3month_not_login));
		dialog.setCancelable(false);
		dialog.setButton(0,  mActivity.getString(R.string.confirm), 
				new PopupOnClickListener(dialog) {

			@Override
			public void onClick(View v) {
				super.onClick(v);
				if(!bReCookieLogin) {
					endProgress();
					CallBrowser.call(mActivity, "https://login.market.example/wamui/AthWebPwdExpiry.do");
					setSDPCookieValue(null);	// Sdp 쿠키 삭제
					mActivity.clearAccountInfo();
					mActivity.exitMarket();
				} else {
					bReCookieLogin = false;
					endProgress();
					setSDPCookieValue(null);	// Sdp 쿠키 삭제
					mActivity.clearAccountInfo();
					showLoginPopup();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Name : clearRequest<br>
	 * Params : WebView<br>
	 * Description : 웹뷰를 클리어 한다. stopLoading, clearCache, clearFormData, clearView,
	 * clearHistory, clearSslPreferences, pauseWebView 를 포함 한다.
	 */
	protected void clearRequest(SDPLoginWebViewClass sdpLoginWebView) {
		// Ends by pausing the WebView through pauseWebView, so any later post must be preceded by
		// resumeWebView, as login() does. A null view is ignored.
		if (sdpLoginWebView != null) {
			sdpLoginWebView.stopLoading();
			sdpLoginWebView.clearCache(true);
			sdpLoginWebView.clearFormData();
			sdpLoginWebView.clearView();
			sdpLoginWebView.clearHistory();
			sdpLoginWebView.clearSslPreferences();
			pauseWebView(sdpLoginWebView);
		}
	}

	protected void resumeWebView(SDPLoginWebViewClass sdpLoginWebView) {
		// Invokes WebView.onResume through reflection on the given instance; every reflection
		// failure is printed and otherwise ignored.
		try {
			Class.forName("android.webkit.WebView")
			.getMethod("onResume", (Class[]) null)
			.invoke(sdpLoginWebView, (Object[]) null);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Name : pauseWebView<br>
	 * Params : webView<br>
	 * Description : 리플렉션으로 WebView.onPause 를 호출하여 WebView의 수행을 정지 시킨다.
	 */
	protected void pauseWebView(SDPLoginWebViewClass sdpLoginWebView) {
		// The reflective counterpart of resumeWebView: calls WebView.onPause, with the same
		// catch-and-print handling.
		try {
			Class.forName("android.webkit.WebView")
			.getMethod("onPause", (Class[]) null)
			.invoke(sdpLoginWebView, (Object[]) null);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public boolean setSDPCookieValue(String sdpCookie)
	{
		// A null cookie means sign-out: init_status is also reset to 0 and sso_cookie is cleared.
		// The result is false only on an exception or a negative count, so an update that matched
		// 0 rows still returns true.
		boolean retValue = true;
		Cursor c = null;
		try {
			ContentValues values = new ContentValues();

			if(sdpCookie == null) {
				values.put("init_status", Integer.valueOf(0));
			}

			values.put("sso_cookie", sdpCookie);

			int nUpdate = mActivity.getContentResolver().update(SettingProvider.CONTENT_URI, values, null, null);
			if(nUpdate < 0)
				retValue = false;

		} catch(Exception e) {
			Config.LogE(TAG, e.getMessage());
			retValue = false;
		} finally {
			if(c != null) {
				c.close();
			}
		}
		Config.LogD(TAG, "setSDPCookieValue result = " + retValue);
		return retValue;
	}

	private void destroy() {
		Config.LogD(TAG, "destroy()");
		// Only sets the flag that makes a pending LOGIN_CHECK do nothing.
		bDestory = true;
	}

	public AccountInfo getAccountInfo(){
		// Reads the stored account through Property; any of the three declared exceptions is
		// printed and yields null, which the constructor treats as "show the popup".
		AccountInfo result = null;

		Property property = new Property();

		try {
			result = property.getShowAccountInfo();
		} catch (NotSupportException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (GeneralException e) {
			e.printStackTrace();
		}

		return result;
	}

	public void logout() {

		Config.LogD(TAG, "logout()");

		// When the account clear succeeds, a new login activity is started with this app's package
		// and this class's name before the cookie is wiped and the activity finished. When it
		// fails, only a message is shown and the session stays.
		boolean result = mActivity.clearAccountInfo();

		if(result){	  
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);		// 시작 인텐트와 동일하게...
			intent.setType(TYPE_ACTIVITY);

			intent.putExtra("PACKAGE_NAME", mActivity.getPackageName());
			intent.putExtra("CLASS_NAME", getClass().getName());

			mActivity.startActivity(intent);

			setSDPCookieValue(null);	// Sdp 쿠키 삭제
			this.destroy();
			mActivity.finish();
		} else {
			PopupAlert dialog = new PopupAlert(mActivity, 1, 0);
			dialog.setMessage(mActivity.getString(R.string.logout_fail));
			dialog.setCancelable(false);
			dialog.setButton(0, mActivity.getString(R.string.confirm),
					new PopupOnClickListener(dialog) {
				@Override
				public void onClick(View v) {
					super.onClick(v);
				}
			});
			dialog.show();
		}
	}

	/**
	 * Thread that holds a DRMServiceAPI and an SDPLogin. Its loop repeats every 500 ms while
	 * mKeepRunning is set, and stopRunning clears that flag.
	 */
	protected class DRMLicenseDownload extends Thread {

		private final String TAG = getClass().getSimpleName();
		private boolean mKeepRunning = false;
		private DRMServiceAPI mDRMServiceAPI = null;
		private boolean mResult = true;
		private SDPLogin mCanvas = null;

		public DRMLicenseDownload(SDPLogin canvas, DRMServiceAPI drmServiceAPI) {
			mCanvas = canvas;
			mDRMServiceAPI = drmServiceAPI;
		}

		public void stopRunning() {
			mKeepRunning = false;
		}

		@Override
		public void run() {
			Config.LogD(TAG, "Start...");
			mKeepRunning = true;
			mResult = true;

			while (mKeepRunning) {

				NetworkResult initializeServiceResult = null;

				if (!checkDRM(initializeServiceResult)) {
					Config.LogD(TAG, "initialize service failed");
				} else {
					Config.LogD(TAG, "initialize service success");
				}

				if (mResult) {	// initialize service & download license
					Config.LogD(TAG, "initialize and download license success");
					mKeepRunning = false;
				}

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			Config.LogD(TAG, "End...");
		}

		private boolean checkDRM(NetworkResult networkResult) { 
			// True only when the result is DRM_SUCCESS. Every other outcome only logs details: a
			// network error code, an HTTP 3xx redirect URL or other HTTP message, a ROAP status,
			// or an unknown code.
			boolean result = false;
			DRMError errorCode = networkResult.getResult();
			if(errorCode == DRMError.DRM_SUCCESS){
				Config.LogD(TAG, "checkDRM::Success");
				result = true;
			} else if (networkResult.isNetworkError()) {
				int networkErrorCode = networkResult.getNetworkError();
				Config.LogD(TAG, "checkDRM::Network error, code=" + networkErrorCode);
			} else if (networkResult.isHTTPError()) {
				HTTPResponseMessage httpMsg = networkResult.getHTTPResponseMessage();
				String mimeType = httpMsg.getMimeType();
				int httpCode = httpMsg.getHttpRespCode();
				if( httpCode>= 300 && httpCode < 400) {
					String redirectionURL = httpMsg.getRedirectionURL();
					Config.LogD(TAG, "checkDRM::Http error, mimeType=" + mimeType + "/redirectionURL=" + redirectionURL);
				}
				else {
					String msg = httpMsg.getMessage();
					if(msg != null) {
						Config.LogD(TAG, "checkDRM::Http error, mimeType=" + mimeType + "/msg=" + msg);
					}
					else {	
						Config.LogD(TAG, "checkDRM::Http error, mimeType=" + mimeType + "/no msg");
					}
				}
			} else if (networkResult.isROAPError()) {
				ROAPResponseStatus status = networkResult.getROAPResponseStatus();
				int roapStatusCode = status.getStatus();
				String statusString = status.getStatusString();
				String msg = status.getErrorMessage();
				String rurl = status.getErrorRedirectURL();
				Config.LogD(TAG, "checkDRM::ROAP error, status=" + roapStatusCode + "/statusString=" + statusString + "/errorMessage=" + msg + "/redirectURL=" + rurl);
			} else {
				Config.LogD(TAG, "checkDRM::Unknown error, code=" + errorCode);
			}
			return result;
		}
	}

	/// 휴대폰 번호 추가를 이동했고 실행된 액티비티의 결과를 받기 위한 수신자 
	public class AddPhoneBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Handles ADD_PHONE_RESULT: a null or empty value is ignored, "Y" sends LOGIN_SUCCESS,
			// and any other value ends the session with LOGIN_EXIT.
			if(intent != null) {
				String result = intent.getStringExtra("ADD_PHONE_RESULT");
				if(result == null || "".equals(result)) {
					return;
				} else if("Y".equals(result)) {
					mLoginHandler.sendEmptyMessage(LOGIN_SUCCESS);
				} else {
					mLoginHandler.sendEmptyMessage(LOGIN_EXIT);
				}
			} else {
				return;
			}
		}
	}
}

/*
 * Runs the account login screen and the follow-up phone registration. On start it clears the web
 * cookies and reads the launching intent's extras. It then logs in straight away with a saved
 * account, or shows a login popup. The credentials are posted through an SDPLoginWebView that is
 * given this activity, and public methods such as loginProcess, apl_LoginProcess and
 * apl_LoginFailProcess act on the resulting URL or cookie. A background thread sends menu command
 * 70001; its answer leads to SMS checks (70003, 70004), phone add (70002), info popups or a retry.
 * Outcomes go through two main-thread Handlers. Shared state lives in static CommonDao,
 * SDPLoginInfo and Config fields and in the SettingProvider row.
 */
package com.kt.olleh.storefront.sdplogin;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.kt.olleh.storefront.control.CircleProgress;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.framework.ActivityExtention;
import com.kt.olleh.storefront.framework.CanvasHome;
import com.kt.olleh.storefront.framework.Receiver;
import com.kt.olleh.storefront.io.IOUtil;
import com.kt.olleh.storefront.popup.PopupAlert;
import com.kt.olleh.storefront.popup.PopupOnClickListener;
import com.kt.olleh.storefront.popup.PopupToast;
import com.kt.olleh.storefront.popup.SDPLogindPopupAlert;
import com.kt.olleh.storefront.popup.SMSCertificationPopupAlert;
import com.kt.olleh.storefront.screen.WebViewAddPhoneScreen;

import com.kt.olleh.storefront.util.AppLauncher;
import com.kt.olleh.storefront.util.CallBrowser;
import com.kt.olleh.storefront.util.PushOPGConnect;
import com.kt.olleh.storefront.util.Util;
import com.kt.xaesutil.CXAes;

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
 * SDP 로그인 Activity
 */
public class SDPLogin extends ActivityExtention implements View.OnClickListener, Receiver{
  private final String TAG = getClass().getSimpleName();
  
  /**
   * Spinner created by startProgress and released and nulled by endProgress; finish() treats a
   * non-null value as a load still running.
   */
  private CircleProgress mProgress = null;
  /**
   * MIME type of the launching intent. TYPE_ACTIVITY makes onCreate read the target package,
   * class, download row and multi-download extras. TYPE_WIDGET makes loginSuccess broadcast the
   * result instead of opening an application.
   */
  private String mMineType = null;
  
  /**
   * Target package and class for openApplication; they are filled only for TYPE_ACTIVITY launches,
   * so other launches reach exitMarket there.
   */
  private String mPackageName = null;
  private String mClassName = null;
  /**
   * Download table row to open after login; -1 means none. With mIsPressCancelBtn it decides
   * whether openApplication launches anything and whether the widget broadcast opens a download.
   */
  private int mDownLoadDBRowId = -1;
  private boolean mIsPressCancelBtn = false;
  private String mStringMutiDownInfo;
  /**
   * Either LOGIN_RESULT_OK or LOGIN_RESULT_NOT_OK; sent back as the RESULT extra to the caller,
   * the target activity or the widget.
   */
  private String mLoginResult = null;
  /**
   * True only between onResume and onPause; loginError shows its dialog only while this holds and
   * otherwise drops the error.
   */
  private boolean isActivityRunning = false;
  protected SDPLoginWebView mSDPLoginWebview = null;
  
  public static final String LOGIN_RESULT_OK = "OK";
  public static final String LOGIN_RESULT_NOT_OK = "NOT_OK";
  // DRM service app
  public static final String DRMSERVICE_PACKAGE_NAME = "com.kt.drm.service";
  public static final String DRMSERVICE_APPID = "DRM_SERVICE_APP_ID";
  public static final String DRMSERVICE_CID = "DRM_SERVICE_CID";
  public static final String DRMSERVICE_NAME = "DRM Service";
  public static final String DRMSERVICE_MIN_VERSION = "01.00.00";
  public static final int DRMSERVICE_MIN_VERSION_CODE = 4;
  // DRM manager app
  public static final String DRMMANAGER_PACKAGE_NAME = "com.kt.drm.manager";
  public static final String DRMMANAGER_APPID = "DRM_MANAGER_APP_ID";
  public static final String DRMMANAGER_CID = "DRM_MANAGER_CID";
  public static final String DRMMANAGER_NAME = "DRM manager";
  public static final String DRMMANAGER_MIN_VERSION = "01.00.00";
  // olleh eBook App
  public static final String EBOOK_PACKAGE_NAME = "com.show.ebook";
  public static final String EBOOK_APPID = "EBOOK_APP_ID";
  public static final String EBOOK_CID = "EBOOK_CID";
  public static final String EBOOK_NAME = "olleh eBook 뷰어";
  public static final String EBOOK_MIN_VERSION = "01.00.02";
  public static final int EBOOK_MIN_VERSION_CODE = 2;
  //olleh pre-load app
  public static final String PRELOAD_OLLEH_MARKET_PACKAGE_NAME = "com.kt.olleh.storefront";

  private static final String TYPE_ACTIVITY = "vnd.kt.olleh.storefront/login.kt.olleh.storefront";
  private static final String TYPE_WIDGET = "vnd.kt.olleh.storefront/widget.kt.olleh.storefront";
  
  private static final String WIDGET_ACTION = "com.kt.olleh.storefront.widget.ACTION_LOGIN_RECEIVER";
  
  /**
   * Credentials last passed to login(). On success they are saved to the account store, written as
   * user_id to settings and sent as userId to in-app callers.
   */
  private String strLoginId = "";
  private String strLoginPw = "";
  private Activity mActivity = null;

  /**
   * Intent parcelled in the CALL_INTENT extra; after a successful login it is started again with
   * the RESULT extra added.
   */
  private Intent callIntent = null;
  
  /**
   * When true, the login popup is pre-filled with LOGIN_ID. An ID longer than 20 characters turns
   * it back to false.
   */
  private boolean bLoginType = false; 
  private String strPutLoginId = "";
  
  private SDPLogindPopupAlert loginPopup = null;
  private SMSCertificationPopupAlert daSMS = null;
  
  /**
   * Taken from the popup's auto-login check box and saved as the AUTO_LOGIN preference before the
   * post.
   */
  private boolean bAutoLogin = false;
  public boolean bLoginStart = false;
  
  private AddPhoneBroadcastReceiver receiver = null;
  
  /**
   * True when the login uses the saved account (LOGIN_COOKIE extra). On failure it makes the
   * dialogs reopen the login popup instead of leaving, and each failure dialog clears it.
   */
  private boolean bReCookieLogin = false;
  
  /**
   * Reply to command 70001. It is written on a worker thread and read in the UI-thread Runnable,
   * and later by setAddPhoneCommandStart, which needs it non-null.
   */
  private MenuInfo checkInfo_em = null;
  
  /**
   * Built once by HttpClientManagerFront; later newInstance calls return this same client with the
   * params and user agent of its first build.
   */
  private DefaultHttpClient mHttpClient = null;
  /**
   * Set by loginSuccess, onDestroy and markDestroyed; a pending LOGIN_CHECK message sees it and
   * skips failure handling and the webview.
   */
  private boolean bDestory = false;
  
  /**
   * Failed-login counter starting at 1. First failure: 1 becomes 2 and a retry is offered. Second:
   * 2 becomes 3 and a retry is offered. Third: it is 3, so the final message is shown and the
   * market exits.
   */
  private int loginCount = 1;
  /**
   * What codes handled by mHandler: delayed failure check, delayed finish and delayed phone-number
   * login.
   */
  private final int LOGIN_CHECK = 1001;
  private final int LOGIN_FINISH = 1002;
  private final int LOGIN_CTN = 1003;
  
  /**
   * What codes handled by mLoginHandler; the worker threads and the broadcast receiver post these
   * to reach the UI thread.
   */
  private final int LOGIN_SUCCESS = 2001;
  private final int LOGIN_FAIL = 2002;
  private final int LOGIN_EXIT = 2003;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Cookies are removed before any request so apl_LoginProcess and the LOGIN_CHECK handler never
    // read a session cookie left over from an earlier login.
    Config.LogD(TAG, "onCreate()");
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    mActivity = this;

    CookieSyncManager.createInstance(this);
    CookieManager cookieManager = CookieManager.getInstance();    
    cookieManager.removeAllCookie();
    
    setContentView(R.layout.intro_background);
    
    // The webview gets the application context and this activity; the login post in login() goes
    // through it.
    mSDPLoginWebview = new SDPLoginWebView(getApplicationContext(), this);
    
    Intent intent =  getIntent();
    // When getIntent() returns null, bLoginType stays false, so the LOGIN_ID read below is never
    // reached.
    if (intent != null) {
    	callIntent = (Intent)intent.getParcelableExtra("CALL_INTENT");
    	bLoginType = intent.getBooleanExtra("LOGIN_TYPE", false); 
    	bReCookieLogin = intent.getBooleanExtra("LOGIN_COOKIE", false);
    }
    if (bLoginType) {
    	strPutLoginId = StringUtils.defaultString(intent.getStringExtra("LOGIN_ID"));
    }
    
    // An over-long ID is kept in strPutLoginId but not shown, because bLoginType is now false.
    if (strPutLoginId.length() > 20) {
    	bLoginType = false;
    	Toast.makeText(SDPLogin.this, getResources().getString(R.string.login_id_length), Toast.LENGTH_SHORT).show();
    }

    mMineType = getIntent().getType();
    Config.LogD(TAG, "mineType : " + mMineType);
    if (mMineType != null)
    {    
        if (mMineType.equals(TYPE_ACTIVITY))
        {
          mPackageName = getIntent().getStringExtra("PACKAGE_NAME");
          mClassName = getIntent().getStringExtra("CLASS_NAME");
          mDownLoadDBRowId = getIntent().getIntExtra("DOWNLOAD_TABLE_ROWID", -1);
          mStringMutiDownInfo = getIntent().getStringExtra("MULTIDOWN_INFO");        
        }
        else if (mMineType.equals(TYPE_WIDGET))
        {
        }
    }
    
    // CANCEL 버튼을 눌렀는지 여부 실행 플래그 값 setting
    mIsPressCancelBtn = false;
    
    // Starts as not-OK; only the success paths set it to OK.
    mLoginResult = LOGIN_RESULT_NOT_OK;

    // Global flag shared with SDPLoginInfo; reset so a success flag from an earlier screen does
    // not carry over.
    SDPLoginInfo.bLogindSuccess = false;
    
    // Delivery needs the sender to hold the named permission; the receiver turns the add-phone
    // screen's ADD_PHONE_RESULT into LOGIN_SUCCESS or LOGIN_EXIT and is unregistered in onDestroy.
    receiver = new AddPhoneBroadcastReceiver(); 
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.kt.olleh.intent.action.AddPhoneScreen");
    registerReceiver(receiver, filter, "com.kt.olleh.permission.ADD_PHONE_SCREEN", null);
    
    setCurruntOptionMenu(-1);
    
    Config.LogD(TAG, "bCookie : " + bReCookieLogin);
    // Saved-account path. AUTO_LOGIN is turned on, and the stored account is used only if both ID
    // and password have non-blank text. A null account, or either field blank, falls back to the
    // popup.
    if (bReCookieLogin) {
        CommonDao.setPreferenceBoolean(mActivity, "AUTO_LOGIN", true);
    	AccountInfo accountInfo = getAccountInfo();
    	
        if (accountInfo != null) {
        	if (accountInfo.id != null && accountInfo.id.trim().length() > 0 && 
            		accountInfo.password != null && accountInfo.password.trim().length() > 0) {
                login(accountInfo.id, accountInfo.password);
        	} else {
                showLoginPopup();
        	}
        } else {
            showLoginPopup();
        }
    } else {
    	showLoginPopup();
    }
  }
  
  @Override
  protected Dialog onCreateDialog(int id)
  {
     // Only dialog 106, the exit confirmation, is built; any other id returns null. The dialog is
     // not cancelable. Yes leaves through exitMarket and No reopens the login popup.
     PopupAlert daEM = null;
      switch(id)
      {
         case 106:
            daEM = new PopupAlert(this, 2, 0);
            daEM.setTitle(R.string.dialog_exit_title);
            daEM.setMessage(getString(R.string.dialog_exit_info, Util.getVersionName(getApplicationContext())));
            daEM.setCancelable(false);
            daEM.setButton(0, getString(R.string.yes), new PopupOnClickListener(daEM){
                @Override
                public void onClick(View v) {
                  super.onClick(v);
                  exitMarket();
                }
            });
            daEM.setButton(1, getString(R.string.no), new PopupOnClickListener(daEM){
              @Override
              public void onClick(View v) {
                super.onClick(v);
                showLoginPopup();
              }
            });
            break;
      }
      return daEM;
  }

  
  /**
   * Each call starts a fresh attempt: cookies are wiped, the success flags reset, and a new popup
   * replaces loginPopup. Setting bLoadUrlStart makes a LOGIN_CHECK message still queued do
   * nothing.
   */
  private void showLoginPopup() {
	CookieSyncManager.createInstance(this);
    CookieManager cookieManager = CookieManager.getInstance();    
	cookieManager.removeAllCookie();
	bLoginStart = false;
	SDPLoginInfo.bLogindSuccess = false;
	bLoginStart = false;
	SDPLoginInfo.bLoadUrlStart = true;
    
	// The popup receives bLoginType so it can show the pre-filled ID set just below.
	loginPopup = new SDPLogindPopupAlert(mActivity, bLoginType);
    if (bLoginType) {
    	loginPopup.setStrLoginId(strPutLoginId);
    }
    loginPopup.setTitle(getString(R.string.sdplogin_account_login));
    loginPopup.setOkButton(new View.OnClickListener() {
		public void onClick(View v) {
			loginPopup.dismiss();
			// An empty ID or password reopens the popup instead of posting. The auto-login choice
			// is saved before the post so a later saved-account login can rely on it.
			if (!"".equals(loginPopup.getEdId()) && !"".equals(loginPopup.getEdPw())) {
				bAutoLogin = loginPopup.getAutoLogin();
				CommonDao.setPreferenceBoolean(mActivity, "AUTO_LOGIN", bAutoLogin);
				bLoginStart = false;
				login(loginPopup.getEdId(), loginPopup.getEdPw());
			} else {
				showLoginPopup();
			}
		}
	});
    // Cancel turns AUTO_LOGIN off. A caller that asked for AUTH_TYPE 2 gets phone-number login
    // right away: auth_type 2 is written and loginSuccess runs. Any other caller gets exit dialog
    // 106.
    loginPopup.setCancelButton(new View.OnClickListener() {
		public void onClick(View v) {
			CommonDao.setPreferenceBoolean(mActivity, "AUTO_LOGIN", false);
			loginPopup.dismiss();
			if (getIntent() != null) {
				Intent intent = (Intent)getIntent().getParcelableExtra("CALL_INTENT");
				if (intent != null) {
					int nAuthType = intent.getIntExtra("AUTH_TYPE", -1);
					if (nAuthType == 2) {
						CommonDao.setPreferenceBoolean(mActivity, "AUTO_LOGIN", false);
						CommonDao.setPreferenceBoolean(SDPLogin.this, "LOGIN_RESULT", false);
						CommonDao.CTN_LOGIN = true;
						com.kt.olleh.manager.common.Config.AUTH_TYPE = 2;
						apl_SetCTNAuthData();
						loginSuccess();
						return;
					}
				}
			}
			showDialog(106);
		}
	});
    // Back or an outside touch on the popup takes the same path as the Cancel button.
    loginPopup.setOnCancelListener(new DialogInterface.OnCancelListener() {
    	public void onCancel(DialogInterface dialog) {
    		CommonDao.setPreferenceBoolean(mActivity, "AUTO_LOGIN", false);
    		loginPopup.dismiss();
    		if (getIntent() != null) {
    			Intent intent = (Intent)getIntent().getParcelableExtra("CALL_INTENT");
    			if (intent != null) {
					int nAuthType = intent.getIntExtra("AUTH_TYPE", -1);
					if (nAuthType == 2) {
						CommonDao.setPreferenceBoolean(mActivity, "AUTO_LOGIN", false);
						CommonDao.setPreferenceBoolean(SDPLogin.this, "LOGIN_RESULT", false);
						CommonDao.CTN_LOGIN = true;
						com.kt.olleh.manager.common.Config.AUTH_TYPE = 2;
						apl_SetCTNAuthData();
						loginSuccess();
						return;
					}
				}
    		}
    		showDialog(106);
    	}
    });
    // Phone-number login chosen in the popup. The flags are set now, and the settings write and
    // loginSuccess run one second later through LOGIN_CTN on mHandler.
    loginPopup.setCtnLogin(new View.OnClickListener() {
    	public void onClick(View v) {
    		CommonDao.setPreferenceBoolean(mActivity, "AUTO_LOGIN", false);
    		CommonDao.setPreferenceBoolean(SDPLogin.this, "LOGIN_RESULT", false);
    		CommonDao.CTN_LOGIN = true;
    		loginPopup.dismiss();
      		com.kt.olleh.manager.common.Config.AUTH_TYPE = 2;
    		mHandler.sendEmptyMessageDelayed(LOGIN_CTN, 1000);
    	}
    });
    loginPopup.show();
  }
  
  /**
   * Writes auth_type "2" to the settings row and mirrors it in CommonDao.AUTH_TYPE. Returns false
   * only when an exception is thrown, not when every update touches zero rows.
   */
  private boolean apl_SetCTNAuthData() {

		Cursor cr = null;
		try {
			ContentValues cv = new ContentValues();

			try {
				cv.put("auth_type", "2");
				CommonDao.AUTH_TYPE = 2;
				if (Config.DEBUG) {
					Config.LogD(TAG, "Settings.COLUMN_AUTH_TYPE == 2");
				}
				int nResult = getApplicationContext().getContentResolver().update(SettingProvider.CONTENT_URI, cv, null, null);
				// An update that touched zero rows is tried up to ten more times and stops at the
				// first positive count. Example: 0, 0, then 1 means three updates in all.
				if (nResult == 0) {
					for (int i = 0; i < 10; i++) {
						int nResult2 = getApplicationContext().getContentResolver().update(SettingProvider.CONTENT_URI, cv, null, null);
						if (nResult2 <= 0) {
							continue;
						} else {
							break;
						}
					}
				}
			} catch (Exception e) {
				Config.LogE(TAG, e.getMessage());
				return false;
			}
			return true;
		} finally {
			if (cr != null) 
				cr.close();
		}
	}
  
  @Override
  protected void onResume() {
	  Config.LogD(TAG, "onResume()");
	  // Read by loginError so error dialogs appear only while the screen is in the foreground.
	  isActivityRunning = true;
	  super.onResume();
  }
  
  @Override
  protected void onPause() {
	  Config.LogD(TAG, "onPause()");
	  isActivityRunning = false;
	  super.onPause();
  }

  private void openBrowser(int id) {
    String url = null;
    Intent intent = new Intent(Intent.ACTION_VIEW);
    Uri uri = Uri.parse(url);
    intent.setData(uri);
    startActivity(intent);
  }

  /**
   * Reads the server-status column, stores the credentials, then posts them through the webview
   * and starts the spinner. Nothing is sent if the webview is null.
   */
  private void login(String id, String pw) {
	  
    if (Config.DEBUG) {
    	PopupToast.makeText(mActivity, "쿠키 요청 처리 시작!!", Toast.LENGTH_SHORT).show();
    }

    Cursor cr = null;
	// The settings row's web_server_status is AES-decrypted with a key made from the device ID.
	// Example: "3" clears SDPLoginInfo.bServerType. Unparsable text becomes 1 by the NumberUtils
	// default and leaves the flag as is. Decryption errors are only printed.
	cr = getContentResolver().query(SettingProvider.CONTENT_URI, null, null, null, null);
		
	if(cr != null) {
		if(cr.moveToFirst()) {
			try {
				AES aes = new AES(getDeviceId(this));
				String enc = cr.getString(cr.getColumnIndexOrThrow("web_server_status"));
				
				if(3 == NumberUtils.toInt(aes.decrypt(enc), 1)) {
					SDPLoginInfo.bServerType = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cr.close();
	}
	
    strLoginId = id;
    strLoginPw = pw;

    // URL and form body both come from SDPLoginInfo. The body is turned into bytes with the
    // platform default charset.
    String url = SDPLoginInfo.getRequestURL();
    String data = SDPLoginInfo.getRequestParam(id, pw);
    
    // clearRequest ends by pausing the webview, so resumeWebView must follow it or the post would
    // go to a paused view.
    clearRequest(mSDPLoginWebview);
    resumeWebView(mSDPLoginWebview);
    mSDPLoginWebview.postUrl(url,data.getBytes());
    startProgress();
  }
  
	/**
	 * IMEI from DeviceUtils. A null or empty value is replaced by a fixed fifteen-digit constant,
	 * so the AES key in login() is always built from some value.
	 */
	public static String getDeviceId(Context context) {
		String deviceId = DeviceUtils.imei(context);
		if (deviceId == null || "".equals(deviceId)) {
			deviceId = "123456789012345";
		}
		return deviceId;
	}
	  
  @Override
  protected void onDestroy() {
    Config.LogD(TAG, "onDestroy()");
    // Set first so a delayed LOGIN_CHECK arriving after this point returns before touching the
    // webview nulled below.
    bDestory = true;
    unReceiver();
    if (mSDPLoginWebview != null) {
      mSDPLoginWebview.destroy();
      mSDPLoginWebview = null;
    }
    super.onDestroy();
  }
  
  /**
   * Called with the URL whose cookie marks a finished login. The cookie is stored before request()
   * runs because setHeader reads sso_cookie from settings and fails on an empty value.
   */
  public void apl_LoginProcess(String url) {
      CookieManager cookieManager = CookieManager.getInstance();
      
      String sdpCookie = cookieManager.getCookie(url);
  	  setSDPCookieValue(sdpCookie);

  	  startNetwork();
      request();
  	  if (Config.DEBUG) {
  		PopupToast.makeText(mActivity, "쿠키 수신 처리 시작!!", Toast.LENGTH_SHORT).show();
  	  }
  }
  
  /**
   * Worker-thread check of the logged-in account (command 70001), followed by a UI-thread choice
   * of the next step. A null reply, or a result code that is not 0 or -700 and has no popup type,
   * shows a toast and reopens the login popup.
   */
  private void request() {
	  Config.LogD(TAG, "request()");
	  new Thread(new Runnable() {
		public void run() {
			
			// Writes auth_type and user_id first so the requests below see the current account.
			apl_SetAuthData();
			
			// The CHECK_KT flag picks the transport. When set,
			// HttpConnectManager.getMenuXmlForFront is used; otherwise apl_SendCommand posts
			// directly with the encrypted phone number and cookie headers.
			if (CommonDao.CHECK_KT) {
		    	// KT 인증
		    	checkInfo_em = apl_GetCheckPhoneRequest();
			} else {
				// CTN 인증
				checkInfo_em = apl_SendCommand();
			}
				
    		// The Runnable reads the field, not a local, so a later request() overwriting
    		// checkInfo_em changes what it sees.
    		runOnUiThread(new Runnable() {
    			public void run() {
    		        if(checkInfo_em != null) {
    		          Config.LogD(TAG, "LOGIN_CHECK => checkInfo.mResultCode : " + checkInfo_em.mResultCode);

		    		  // The result code is tested before the popup type. The "02" and "01" popup
		    		  // types are therefore used only for codes other than 0 and -700.
		    		  if(checkInfo_em.mResultCode == 0) {
		    		    Config.LogD(TAG, "LOGIN_CHECK => res.getCmd() : 70001");

			    		    MenuInfo checkInfo = checkInfo_em;
			                String encodePhoneNumber = String.valueOf(checkInfo.mEnohpRebmun);
	                        ContentValues values = new ContentValues();
	                      values.put("enoph_rebmun", encodePhoneNumber);
	                        
	                      // The returned enoph_rebmun value is stored so setHeader can send it as
	                      // HTTP_ENOPH_REBMUN on later requests.
	                      getApplicationContext().getContentResolver().update(SettingProvider.CONTENT_URI, values, null, null);
			                
			                
			                // 전호번호 구하는 부분
			                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			                // Stored as TelephonyManager returns it, without the +82 to 0 change
			                // that apl_GetPhoneNumber makes.
			                String deviceNumber = tm.getLine1Number();
			                
			                // 단말의 전화번호를 DB에 저장한다.
		                    ContentValues values2 = new ContentValues();
		                    values2.put("phone_num", deviceNumber);
		                    
		                    getApplicationContext().getContentResolver().update(SettingProvider.CONTENT_URI, values2, null, null);
		                
		                Config.LogD(TAG, "CommonDao.CHECK_KT => " + CommonDao.CHECK_KT);
		                Config.LogD(TAG, "checkInfo_em.mDuplicatedYn => " + checkInfo_em.mDuplicatedYn);
		                // SMS verification is offered only on the non-CHECK_KT path and only when
		                // the server reports the number as duplicated ("Y"). No exits through
		                // LOGIN_EXIT.
		                if (!CommonDao.CHECK_KT && "Y".equals(checkInfo_em.mDuplicatedYn)) {
		                	PopupAlert daPopupSMS = new PopupAlert(SDPLogin.this, 2, 0);
		                	daPopupSMS.setMessage(R.string.sms_popup_body_before);
		                	daPopupSMS.setButton(0, getString(R.string.yes), new PopupOnClickListener(daPopupSMS) {
		                      @Override
		                      public void onClick(View v) {
		                        super.onClick(v);
		                        daSMS = new SMSCertificationPopupAlert(mActivity);
		                        daSMS.show();
		                        // The listener is attached after show(); its button ids are
		                        // handled in the listener field below.
		                        daSMS.setListener(listener);
		                      }
		                    });
		                    daPopupSMS.setButton(1, getString(R.string.no), new PopupOnClickListener(daPopupSMS) {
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
		    		  } else if(checkInfo_em.mResultCode == -700) {
		    		    PopupAlert daCreateID = new PopupAlert(SDPLogin.this, 2, 0);
		    		    daCreateID.setMessage(checkInfo_em.mResultMessage);
		    		    daCreateID.setButton(0, getString(R.string.yes), new PopupOnClickListener(daCreateID) {
		    		      @Override
		    		      public void onClick(View v) {
		    		        super.onClick(v);
		    		        endProgress();
		    		        CallBrowser.call(SDPLogin.this,
		    		            "http://m.portal.example");
		    		        setSDPCookieValue(null);
		    		        clearAccountInfo();
		    		        exitMarket();
		    		      }
		    		    });
		    		    daCreateID.setButton(1, getString(R.string.no), new PopupOnClickListener(daCreateID) {
		    		      @Override
		    		      public void onClick(View v) {
		    		        super.onClick(v);
		    		        mLoginHandler.sendEmptyMessage(LOGIN_EXIT);
		    		      }
		    		    });
		    		    daCreateID.show();
		    		  } else if ("02".equals(checkInfo_em.mPopupType)) {
		    		    PopupAlert daPopupTwo = new PopupAlert(SDPLogin.this, 2, 0);
		    		    daPopupTwo.setMessage(checkInfo_em.mResultMessage);
		    		    daPopupTwo.setButton(0, getString(R.string.yes), new PopupOnClickListener(daPopupTwo) {
		    		      @Override
		    		      public void onClick(View v) {
		    		        super.onClick(v);
		    		        endProgress();
		    		        CallBrowser.call(SDPLogin.this, checkInfo_em.mPopupUrl);
		    		        setSDPCookieValue(null);
		    		        clearAccountInfo();
		    		        exitMarket();
		    		      }
		    		    });
		    		    daPopupTwo.setButton(1, getString(R.string.no), new PopupOnClickListener(daPopupTwo) {
		    		      @Override
		    		      public void onClick(View v) {
		    		        super.onClick(v);
		    		        mLoginHandler.sendEmptyMessage(LOGIN_EXIT);
		    		      }
		    		    });
		    		    daPopupTwo.show();
		    		  } else if ("01".equals(checkInfo_em.mPopupType)) {
		    		    PopupAlert daPopupOne = new PopupAlert(SDPLogin.this, 1, 0);
   		    		    daPopupOne.setMessage(checkInfo_em.mResultMessage);
		    		    daPopupOne.setButton(0, getString(R.string.confirm), new PopupOnClickListener(daPopupOne) {
		    		      @Override
		    		      public void onClick(View v) {
		    		        super.onClick(v);
		    		        mLoginHandler.sendEmptyMessage(LOGIN_EXIT);
		    		      }
		    		    });
		    		    daPopupOne.show();
		    		  } else {
		    		    PopupToast.makeText(SDPLogin.this, checkInfo_em.mResultMessage + "(" + checkInfo_em.mResultCode + ")", Toast.LENGTH_SHORT).show();
		    		    showLoginPopup();
		    		  }
		    		} else {
		    			PopupToast.makeText(SDPLogin.this, getResources().getString(R.string.noresponse_server), Toast.LENGTH_SHORT).show();
		    		    showLoginPopup();
		    		}
    			}
    		});
	  	}
	}).start();
	  
  }
  
  /**
   * Runs on the UI thread after a 70001 success or the SMS dummy request, and needs checkInfo_em
   * non-null. A mapped phone ("Y") succeeds at once. Otherwise the user is asked to register this
   * phone.
   */
  public void setAddPhoneCommandStart() {
		if("Y".equals(checkInfo_em.mMappingYn)) {
				mLoginHandler.sendEmptyMessage(LOGIN_SUCCESS);
        } else {
        	PopupAlert daAddPhone = new PopupAlert(this, 2, 0);
        	daAddPhone.setMessage(R.string.login_popup_text_sub_4);
        	daAddPhone.setButton(0, getString(R.string.confirm), new PopupOnClickListener(daAddPhone) {
			    	@Override
			        public void onClick(View v) {
			        	super.onClick(v);
				    	
			        	Config.LogD(TAG, "LOGIN_CHECK => checkInfo.mPhoneCount : " + checkInfo_em.mPhoneCount);
			        	// Five or more registered phones is over the limit. Example: mPhoneCount 5
			        	// offers the add-phone web screen, whose answer returns through
			        	// AddPhoneBroadcastReceiver; 4 sends command 70002 directly.
			        	if(checkInfo_em.mPhoneCount >= 5) {
			        		Config.LogD(TAG, "LOGIN_CHECK => checkInfo.mPhoneCount Over");
			                PopupAlert daOver = new PopupAlert(SDPLogin.this, 2, 0);
			                daOver.setMessage(R.string.login_popup_text_sub_6);
			                daOver.setButton(0, getString(R.string.confirm), new PopupOnClickListener(daOver) {
			                    @Override
			                    public void onClick(View v) {
			                        super.onClick(v);
			                        
			                        Config.LogD(TAG, "LOGIN_CHECK => checkInfo.mPhoneCount Over Yes");
			                        startActivity(new Intent(SDPLogin.this, WebViewAddPhoneScreen.class));
			                    }
			                });
			                daOver.setButton(1, getString(R.string.cancel), new PopupOnClickListener(daOver) {
			                    @Override
			                    public void onClick(View v) {
			                        super.onClick(v);
			                        Config.LogD(TAG, "LOGIN_CHECK => checkInfo.mPhoneCount Over No");
			                        mLoginHandler.sendEmptyMessage(LOGIN_EXIT);
			                    }
			                });
			                daOver.show();
			        	} else {
			        		Config.LogD(TAG, "LOGIN_CHECK => checkInfo.mPhoneCount Not Over");
			        		// A null corporation number is sent as 0 by apl_GetAddPhoneRequest.
			        		apl_PhoneAddCommand(null);
			        	}
			        }
				});
		        // Cancelling registration shows a notice whose only button exits.
		        daAddPhone.setButton(1, getString(R.string.cancel), new PopupOnClickListener(daAddPhone) {
		            @Override
		            public void onClick(View v) {
		                super.onClick(v);
		                
		                PopupAlert daAddCancel = new PopupAlert(SDPLogin.this, 1, 0);
		                daAddCancel.setMessage(R.string.login_popup_text_sub_5);
		                daAddCancel.setButton(0, getString(R.string.confirm), new PopupOnClickListener(daAddCancel) {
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
   * Sends command 70002 on a worker thread and handles the reply on the UI thread. Result 0 toasts
   * and posts LOGIN_SUCCESS. A null reply exits instead of reopening the login popup as request()
   * does.
   */
  private void apl_PhoneAddCommand(final String mCorporationNum) {
		new Thread(new Runnable() {
			public void run() {
				final MenuInfo addInfo = apl_GetAddPhoneRequest(mCorporationNum);
				
				runOnUiThread(new Runnable() {
					public void run() {
							if(addInfo != null) {
								if (addInfo.mResultCode == 0) {
									if(addInfo != null) {

										Config.LogD(TAG, "LOGIN_ADD => res.getCmd() : 70002");
										
					    		        if(addInfo.mResultCode == 0) {
					    		        	Config.LogD(TAG, "LOGIN_ADD => SUCCESS");
					    		        	PopupToast.makeText(SDPLogin.this, getString(R.string.login_toast_text_main), Toast.LENGTH_LONG).show();
					    	                mLoginHandler.sendEmptyMessage(LOGIN_SUCCESS);
					    		        } else {
					    		        	Config.LogD(TAG, "LOGIN_ADD => FAIL");
					    		        	PopupAlert daSignError = new PopupAlert(SDPLogin.this, 1, 0);
					    		        	daSignError.setMessage(addInfo.mResultMessage);
					    		        	daSignError.setButton(0, getString(R.string.confirm), new PopupOnClickListener(daSignError) {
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
								}
								else if("02".equals(addInfo.mPopupType)) {
									// Same "02"/"01" popup handling as in request(), using the
									// reply's own message and URL.
									PopupAlert daPopupTwo = new PopupAlert(SDPLogin.this, 2, 0);
									daPopupTwo.setMessage(addInfo.mResultMessage);
									daPopupTwo.setButton(0, getString(R.string.yes), new PopupOnClickListener(daPopupTwo) {
										@Override
										public void onClick(View v) {
											super.onClick(v);
											endProgress();
		    		        		            CallBrowser.call(SDPLogin.this, addInfo.mPopupUrl);

		    		        		            setSDPCookieValue(null);
		    		        		            clearAccountInfo();
											    exitMarket();
										}
									});
			    				 	daPopupTwo.setButton(1, getString(R.string.no), new PopupOnClickListener(daPopupTwo) {
										@Override
										public void onClick(View v) {
											super.onClick(v);
											mLoginHandler.sendEmptyMessage(LOGIN_EXIT);
										}
									});
			    				 	daPopupTwo.show();
								}
								else if("01".equals(addInfo.mPopupType)) {
									//팝업 ok으로 처리
									PopupAlert daPopupOne = new PopupAlert(SDPLogin.this, 1, 0);
									daPopupOne.setMessage(addInfo.mResultMessage);
									daPopupOne.setButton(0, getString(R.string.confirm), new PopupOnClickListener(daPopupOne) {
										@Override
										public void onClick(View v) {
											super.onClick(v);
											mLoginHandler.sendEmptyMessage(LOGIN_EXIT);
										}
									});
									daPopupOne.show();
								}
								else {
									// Unknown failure shows the message with its code, e.g.
									// "text(-5)", and returns to the login popup.
									PopupToast.makeText(SDPLogin.this, addInfo.mResultMessage + "(" + addInfo.mResultCode + ")", Toast.LENGTH_SHORT).show();
									showLoginPopup();
					    		}
							}
							else {
								PopupToast.makeText(SDPLogin.this, getResources().getString(R.string.noresponse_server), Toast.LENGTH_SHORT).show();
								mLoginHandler.sendEmptyMessage(LOGIN_EXIT);
					    	}
						}
					
				});
			}
		}).start();
	}
  
  /**
   * Makes up to three attempts and stops at the first call that does not throw, even if it returns
   * null. Returns null when all three throw or the manager cannot be built. The manager is always
   * closed.
   */
  private MenuInfo apl_GetCheckPhoneRequest() {
		HttpConnectManager mMenuConnect = null;
		MenuInfo info = null;
		try {
			mMenuConnect = new HttpConnectManager(this);
			Config.LogD(TAG, "apl_GetCheckPhoneRequest : 70001");
			
			for(int i=0; i<3; i++) {
				try {
					info = mMenuConnect.getMenuXmlForFront(70001, 0, CommonDao.AUTH_TYPE);
					
					break;
				}
				catch (Exception e) {
					Config.LogE(TAG, "apl_GetCheckPhoneRequest : " + e.getMessage());
					continue;
				}
			}
		} catch(NetworkConnectException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(mMenuConnect != null) {
				mMenuConnect.close();
			}
		}
		return info;
	}
  
	/**
	 * Direct POST path for command 70001. Only HTTP 200 is parsed into a MenuInfo, and every other
	 * status returns null. A null response from getMenuXml fails on getStatusLine, is caught by
	 * the general handler, and also gives null.
	 */
	private MenuInfo apl_SendCommand() {
		HttpResponse resHttpResponse = null;
		MenuInfo info = null;
		HttpConnectManager ait = null;
		try {
			HttpEntity resEntity = null;

			resHttpResponse = getMenuXml(70001);

			int nStatusCode = resHttpResponse.getStatusLine().getStatusCode();

			// Redirects are turned off in newInstance, so a 3xx reply arrives here as a non-200
			// status and counts as failure.
			if (nStatusCode == 200) {
				resEntity = resHttpResponse.getEntity();
			} else {
				return null;
			}

			if (resEntity != null) {
				ait = new HttpConnectManager(this);
				info = ait.getMenuXml(resEntity, 70001);
			}

		} catch (NetworkConnectException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ait != null) {
				ait.close();
			}
		}
		return info;
	}
	
	/**
	 * Builds the base URL for the current server mode, maps it through Server.url and posts. Any
	 * exception is printed and null returned. The form body always carries command 70001 from
	 * sendPost.
	 */
	private HttpResponse getMenuXml(int command) {
		StringBuilder strUri = new StringBuilder();

		HttpResponse httpResponse = null;

		try {
			setDefaultHttpUrl(command,strUri);

			httpResponse = getHttpResponse(Server.url(strUri.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return httpResponse;
	}
	
	/**
	 * Up to three sendPost attempts. PasAuchKeyException is rethrown at once because it comes from
	 * setHeader, and a retry would not change the missing phone number or cookie. Example: two
	 * IOExceptions then success returns the third response; three failures throw the third
	 * exception.
	 */
	public HttpResponse getHttpResponse(String httpUrl) throws Exception {
		HttpResponse httpResponse = null;

		if (Config.DEBUG) {
			Config.LogD(TAG, "Getting HTTP Response..");
		}

		int nCount = 0;

		while (nCount < 3) {

			try {
				httpResponse = sendPost(httpUrl);
				break;
			} catch (PasAuchKeyException e) {
				if (Config.DEBUG) {
					Config.LogE(TAG, e.toString());
				}
				throw e;
			} catch (Exception e) {
				if (Config.DEBUG) {
					Config.LogE(TAG, "getHttpResponse => " + e.toString());
				}
				nCount++;
				if (nCount == 3) {
					throw e;
				}
				continue;
			}
		}
		return httpResponse;
	}
	
	public String getUserAgent(Context _context) {
		String strAddinfo = "";

		String strAgent = null;

		// Model name goes in its own slot. If PropertyUtils.modelName throws, the text "null"
		// takes its place; strAddinfo is always empty here.
		try {
			strAgent = "Mozilla/4.0 (compatible;SHOWSTORE/"
					+ StringUtils.appVersion(_context) + ";"
					+ PropertyUtils.modelName(_context) + strAddinfo
					+ ";CellPhone;Profile/1.0)";

		} catch (Exception e) {
			strAgent = "Mozilla/4.0 (compatible;SHOWSTORE/"
					+ StringUtils.appVersion(_context) + ";null" + strAddinfo
					+ ";CellPhone;Profile/1.0)";
		}
		return strAgent;
	}

	public DefaultHttpClient newInstance(String userAgent) {
		// Stale checking is off and redirects are returned rather than followed; the scheme
		// registry maps http to port 80 and https to 443 with the library's default SSL factory.
		HttpParams params = new BasicHttpParams();

		// Turn off stale checking.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);

		// Don't handle redirects -- return them to the caller.
		HttpClientParams.setRedirecting(params, false);

		// Set the specified user agent and register the http and https schemes.
		HttpProtocolParams.setUserAgent(params, userAgent);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https",
				SSLSocketFactory.getSocketFactory(), 443));

		// A thread-safe connection manager, because requests are sent from separate worker
		// threads.
		final ClientConnectionManager manager = new ThreadSafeClientConnManager(
				params, schemeRegistry);

		return HttpClientManagerFront(manager, params);
	}
	
	private DefaultHttpClient HttpClientManagerFront(
			ClientConnectionManager manager, HttpParams params) {
		// The first client is kept in mHttpClient and later calls ignore the new manager and
		// params.
		if (mHttpClient == null) {
			mHttpClient = new DefaultHttpClient(manager, params);
		}
		return mHttpClient;
	}
  
  /**
   * Line-1 number cached in the static CommonDao.mPhoneNo, so it is read from TelephonyManager
   * only while the cache is null or empty.
   */
  private String apl_GetPhoneNumber() {
	  if(CommonDao.mPhoneNo == null || "".equals(CommonDao.mPhoneNo)) {
		  TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		  CommonDao.mPhoneNo = telephonyManager.getLine1Number();
		  if(CommonDao.mPhoneNo != null) {
			  // A number starting with "+82" has that text replaced by "0", e.g. "+8210…" becomes
			  // "010…". String.replace would change every occurrence, not only the prefix.
			  if(CommonDao.mPhoneNo.startsWith("+82")) {
				  CommonDao.mPhoneNo = CommonDao.mPhoneNo.replace("+82", "0");
			  }
		  }
	  }
	  
	  return CommonDao.mPhoneNo;
  }
  
	@SuppressWarnings("deprecation")
	public HttpResponse sendPost(String uri) throws Exception {
		// Form fields for command 70001: device type "2", model, screen, OS values, current time
		// ("rt"), network channel and vendor, all taken from static CommonDao and Config values.
		List<NameValuePair> mParams = new ArrayList<NameValuePair>();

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
			
		DefaultHttpClient mAndroidHttpClient = newInstance(getUserAgent(this));
			
		  // An explicit target host is passed to execute. A URI without a port gives -1, which
		  // HttpHost takes as the scheme's default port.
		  final HttpHost target = new HttpHost(hostUrl.getHost(), hostUrl.getPort(), hostUrl.getScheme());
		  
		  if (Config.DEBUG) {
  			Config.LogD(TAG, "Post Connect[1] : " +uri + mParams.toString());
  			Config.LogD(TAG, "Post Connect[2] : " +hostUrl.getHost() + hostUrl.getPort());
  		  }
		  
		  HttpPost post = new HttpPost(uri);
  	  
		  UrlEncodedFormEntity entity = new UrlEncodedFormEntity(mParams);
		  
		  post.setEntity(entity);
		  post.setParams(mAndroidHttpClient.getParams());
		  HttpRequest request = post;
		  request.setParams(mAndroidHttpClient.getParams());
		  
		  // Missing phone number, encryption failure or missing cookie makes setHeader return
		  // false. That becomes PasAuchKeyException, which getHttpResponse does not retry.
		  if (!setHeader(request)) {
              throw new PasAuchKeyException("폰 번호 또는 채널 정보 에러");
		  }
		  
		  HttpResponse response = mAndroidHttpClient.execute(target, request);
		  
		  return response;
		  
		} catch (IOException e) {
			if (Config.DEBUG) {
				Config.LogE(TAG, "sendPost[1] => " + e.getMessage());
			}
			throw e;
		} catch (URISyntaxException e) {
			if (Config.DEBUG) {
				Config.LogE(TAG, "sendPost[2] => " + e.getMessage());
			}

			throw e;
		} catch (Exception e) {
			if (Config.DEBUG) {
				Config.LogE(TAG, "sendPost[3] => " + e.getMessage());
			}

			throw e;

		}
	}
	
	class MyHostnameVerifier implements HostnameVerifier {

		public boolean verify(String urlHostName, String certHostName) {
			if (Config.DEBUG) {
		        Config.LogD(TAG, "MyHostnameVerifier : " + urlHostName + " / " + certHostName);
			}
	        return true;
		}
		
		@Override
		public boolean verify(String urlHost, SSLSession sslSession) {
			if (Config.DEBUG) {
				Config.LogD(TAG, "MyHostnameVerifier : "+urlHost);
			}
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(urlHost, sslSession);
		}
	}

  /**
   * Adds the identity headers to a request and returns false when any required piece is missing:
   * no phone number from PropertyUtils, failed encryption, or an empty sso_cookie. If the settings
   * cursor has no rows it returns true with only the phone header added.
   */
  public boolean setHeader(HttpRequest request) throws Exception {

    String phoneNum = PropertyUtils.phoneNum(this, 2);
    // The network status is computed only while still -1 and then kept in the static Config field
    // for later requests and sendPost's channel field.
    if(com.kt.olleh.manager.common.Config.mNetworkStatus == -1) {
      com.kt.olleh.manager.common.Config.mNetworkStatus = NetworkUtils.netConnect(this);
    }

    if (Config.DEBUG) {
      Config.LogD(TAG, "phoneNum = " + phoneNum + ", mNetworkStatus = " + com.kt.olleh.manager.common.Config.mNetworkStatus);
    }

    if (phoneNum != null && !"".equals(phoneNum)) {
      Cursor cl = null;
      try{
        String tempPhoneNumber = apl_GetPhoneNumber();
        String phoneNumber = "";
        if (Config.DEBUG) {
          Config.LogD(TAG, "[타사] PhoneNumber : " + tempPhoneNumber);
        }
        // The number from apl_GetPhoneNumber is AES-encrypted with CXAes and Base64-encoded. A
        // null number throws inside this try and returns false.
        try {
          CXAes cesu = new CXAes();
          byte[] resultCode1 = cesu.AesEncrypt(tempPhoneNumber.getBytes(), "YOUR_AES_KEY_16B");
          phoneNumber = Base64VOD.encode(resultCode1);
        } catch (Exception e) {
          e.printStackTrace();
          return false;
        }
        
        if (Config.DEBUG) {
          Config.LogD(TAG, "[타사] Encoded PhoneNumber : " + phoneNumber);
        }
        
        request.addHeader("HTTP_PHONE_NUMBER", phoneNumber);
        
        cl = getContentResolver().query(SettingProvider.CONTENT_URI, null, null, null, null);      
        
        if(cl != null) {
          if(cl.moveToFirst()) {
            // The encoded value saved by request() after a 70001 success is sent only when
            // present.
            String enoph_rebmun = cl.getString(cl.getColumnIndexOrThrow("enoph_rebmun"));
            if(enoph_rebmun != null && !"".equals(enoph_rebmun)) {
              request.addHeader("HTTP_ENOPH_REBMUN", enoph_rebmun);
            }
            
            String cookie = cl.getString(cl.getColumnIndexOrThrow("sso_cookie"));
            if(cookie == null || "".equals(cookie)) {
              if (Config.DEBUG) {
                Config.LogD(TAG, "Cookie is Empty.");
              }
              return false;
            }
            
            // The cookie is split in two headers at half its length, rounded down. Example: a
            // 9-character cookie gives 4 characters in COOKIE1 and 5 in COOKIE2.
            int cookieLength = cookie.length();

            String cookie1 = cookie.substring(0, cookieLength / 2);
            String cookie2 = cookie.substring(cookieLength / 2);

            request.addHeader("COOKIE1", cookie1);
            request.addHeader("COOKIE2", cookie2);
          }
          // Closed and nulled here so the finally block does not close it a second time.
          cl.close();
          cl = null;
        }
      } catch(Exception e) {
        if(Logger.isErrorEnabled())
          Logger.e(getClass(), e);
        return false;
      } finally {
        if(cl != null) {
          cl.close();
        }
      }
    } else {
      if (Config.DEBUG) {
        Config.LogD(TAG, "Phone Number is wrong.");
      }
      return false;
    }
  return true;
}

	/**
	 * Appends protocol, "://", host and path for the base menu URL. Config.mMenuServerStatus 0, 2
	 * and 3 each pick one pair of Server constants, and CHECK_KT chooses which of the pair. Mode 4
	 * has a single host. Any other value uses the REAL_* pair.
	 */
	private void setDefaultHttpUrl(int command,StringBuilder strUri) throws Exception {
		if(com.kt.olleh.manager.common.Config.mMenuServerStatus == 0) {
			if(!CommonDao.CHECK_KT) {
				strUri.append(Server.TB_CLIENT_OTHER_MENU_PROTOCOL).append("://")
				.append(Server.TB_CLIENT_OTHER_MENU_HOST).append(Server.TB_CLIENT_OTHER_MENU_PATH);
			} else {
				strUri.append(Server.TB_CLIENT_MENU_PROTOCOL).append("://")
				.append(Server.TB_CLIENT_MENU_HOST).append(Server.TB_CLIENT_MENU_PATH);
			}
		} else if(com.kt.olleh.manager.common.Config.mMenuServerStatus == 2) {
			if(!CommonDao.CHECK_KT) {
				strUri.append(Server.TB_SERVER_OTHER_MENU_PROTOCOL).append("://")
				.append(Server.TB_SERVER_OTHER_MENU_HOST).append(Server.TB_SERVER_OTHER_MENU_PATH);
			} else {
				strUri.append(Server.TB_SERVER_MENU_PROTOCOL).append("://")
				.append(Server.TB_SERVER_MENU_HOST).append(Server.TB_SERVER_MENU_PATH);
			}
		} else if(com.kt.olleh.manager.common.Config.mMenuServerStatus == 3) {
			if(!CommonDao.CHECK_KT) {
				strUri.append(Server.TB_SERVER_OTHERS_MENU_PROTOCOL).append("://")
				.append(Server.TB_SERVER_OTHERS_MENU_HOST).append(Server.TB_SERVER_OTHERS_MENU_PATH);
			} else {
				strUri.append(Server.TB_SERVER_OURS_MENU_PROTOCOL).append("://")
				.append(Server.TB_SERVER_OURS_MENU_HOST).append(Server.TB_SERVER_OURS_MENU_PATH);
			}
		} else if(com.kt.olleh.manager.common.Config.mMenuServerStatus == 4) {
			strUri.append(Server.TB_SPEED_TEST_MENU_PROTOCOL).append("://")
			.append(Server.TB_SPEED_TEST_MENU_HOST).append(Server.TB_SPEED_TEST_MENU_PATH);
		} else {
			if(!CommonDao.CHECK_KT) {
				strUri.append(Server.REAL_MENU_OTHERS_PROTOCOL).append("://")
				.append(Server.REAL_MENU_OTHERS_HOST).append(Server.REAL_MENU_OTHERS_PATH);
			} else {
				strUri.append(Server.REAL_MENU_PROTOCOL).append("://")
				.append(Server.REAL_MENU_HOST).append(Server.REAL_MENU_PATH);
			}
		}
	}
  
  /**
   * Command 70002 with up to three attempts, like apl_GetCheckPhoneRequest. A null corporation
   * number is sent as 0; otherwise it is parsed by IOUtil.parseInt.
   */
  private MenuInfo apl_GetAddPhoneRequest(final String mCorporationNum) {
		HttpConnectManager mMenuConnect = null;
		MenuInfo info = null;
		try{
			mMenuConnect = new HttpConnectManager(this); 
			Config.LogD(TAG, "apl_GetAddPhoneRequest : 70002");
			
			for(int i=0; i<3; i++) {
				try {
					int corporation_num = 0;
					
					if(mCorporationNum != null) {
						corporation_num = IOUtil.parseInt(mCorporationNum);
					}
					
					info = mMenuConnect.getMenuXmlForFront(70002, corporation_num, CommonDao.AUTH_TYPE);
					break;
				} catch (Exception e) {
					Config.LogE(TAG, "apl_GetAddPhoneRequest : "+e.getMessage());
			
					continue;
				}
			}
		}catch(NetworkConnectException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(mMenuConnect != null) {
				mMenuConnect.close();
			}
		}
		return info;
	}
  
  /**
   * Command 70003 with up to three attempts. The phone number and the four-digit code are
   * encrypted with Util.encData and URL-encoded with the default charset. The vendor is sent as
   * given, and null inputs are sent as empty strings.
   */
  private MenuInfo apl_GetPhoneSMSRequest(final String mSmsNum, final String mSmsVendor, final String mSmsCertiNum) {
		HttpConnectManager mMenuConnect = null;
		MenuInfo info = null;
		try{
			mMenuConnect = new HttpConnectManager(this); 
			Config.LogD(TAG, "apl_GetPhoneSMSRequest : 70003");
			
			for(int i=0; i<3; i++) {
				try {
					String mNum = "";
					String mCertiNum = "";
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
					Config.LogD(TAG, "mCertiNum : " + mCertiNum);
					
					info = mMenuConnect.getMenuXmlForSendSMS(70003, mNum, mVendor, mCertiNum);
					break;
				} catch (Exception e) {
					Config.LogE(TAG, "apl_GetPhoneSMSRequest : "+e.getMessage());
			
					continue;
				}
			}
		}catch(NetworkConnectException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(mMenuConnect != null) {
				mMenuConnect.close();
			}
		}
		return info;
	}
  
  /**
   * Public entry to the phone-add command with a corporation number; the command runs on its own
   * thread.
   */
  public void setAddPhoneTask(String corporationNum) {
		apl_PhoneAddCommand(corporationNum);
  }
  
  /**
   * Sends the SMS code request on a worker thread. Success only toasts, and a failure dialog
   * leaves the SMS popup open for another try. A null reply exits the flow.
   */
  public void setPhoneSMSTask(final String mSmsNum, final String mSmsVendor, final String mSmsCertiNum) {
		new Thread(new Runnable() {
			public void run() {
				final MenuInfo smsInfo = apl_GetPhoneSMSRequest(mSmsNum, mSmsVendor, mSmsCertiNum);
				
				runOnUiThread(new Runnable() {
					public void run() {
						if(smsInfo != null) {
							Config.LogD(TAG, "Send SMS => res.getCmd() : 70003");
							if(smsInfo.mResultCode == 0) {
								PopupToast.makeText(SDPLogin.this, getResources().getString(R.string.sms_popup_auth_send_success), Toast.LENGTH_SHORT).show();
								Config.LogD(TAG, "Send SMS => SUCCESS");
							} else {
								Config.LogD(TAG, "Send SMS => FAIL");
								PopupAlert daPopupOne = new PopupAlert(SDPLogin.this, 1, 0);
								daPopupOne.setMessage(smsInfo.mResultMessage);
								daPopupOne.setButton(0, getString(R.string.confirm), new PopupOnClickListener(daPopupOne) {
									@Override
									public void onClick(View v) {
										super.onClick(v);
									}
								});
								daPopupOne.show();
							}
						} else {
							PopupToast.makeText(SDPLogin.this, getResources().getString(R.string.noresponse_server), Toast.LENGTH_SHORT).show();
							mLoginHandler.sendEmptyMessage(LOGIN_EXIT);
						}
					}
				});
			}
		}).start();
  }
  
  /**
   * Thread that repeatedly calls checkDRM for a DRMServiceAPI, sleeping 500 ms between passes
   * until mKeepRunning is cleared.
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

    /**
     * Clears the loop flag; the loop ends after its current pass and sleep.
     */
    public void stopRunning() {
      mKeepRunning = false;
    }

    @Override
    public void run() {
      Config.LogD(TAG, "Start...");

      NetworkResult networkResult = null;
      mKeepRunning = true;
      mResult = true;

      while (mKeepRunning) {
        networkResult = null;
        if (!checkDRM(networkResult)) {
          Config.LogD(TAG, "initialize service failed");
        } else {
          Config.LogD(TAG, "initialize service success");
        }

        if (mResult) {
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

    /**
     * Sorts a NetworkResult into success, network error, HTTP error, ROAP error or unknown, and
     * only logs the details. Returns true only for DRM_SUCCESS.
     */
    private boolean checkDRM(NetworkResult networkResult) {
      boolean result = false;

      DRMError err = networkResult.getResult();
      if (err == DRMError.DRM_SUCCESS) {
        Config.LogD(TAG, "checkDRM::Success");
        result = true;
      } else if (networkResult.isNetworkError()) {
        int networkError = networkResult.getNetworkError();
        Config.LogD(TAG, "checkDRM::Network error, code=" + networkError);
      } else if (networkResult.isHTTPError()) {
        HTTPResponseMessage httpResponse = networkResult.getHTTPResponseMessage();
        String mimeType = httpResponse.getMimeType();
        int httpRespCode = httpResponse.getHttpRespCode();
        // A 3xx HTTP code logs the redirection URL; any other code logs the message, or "no msg"
        // when it is null.
        if (httpRespCode >= 300 && httpRespCode < 400) {
          String redirectionURL = httpResponse.getRedirectionURL();
          Config.LogD(TAG, "checkDRM::Http error, mimeType=" + mimeType + "/redirectionURL=" + redirectionURL);
        } else {
          String errorMessage = httpResponse.getMessage();
          if (errorMessage != null) {
            Config.LogD(TAG, "checkDRM::Http error, mimeType=" + mimeType + "/msg=" + errorMessage);
          } else {
            Config.LogD(TAG, "checkDRM::Http error, mimeType=" + mimeType + "/no msg");
          }
        }
      } else if (networkResult.isROAPError()) {
        ROAPResponseStatus roapResponse = networkResult.getROAPResponseStatus();
        int status = roapResponse.getStatus();
        String statusString = roapResponse.getStatusString();
        String errorMessage = roapResponse.getErrorMessage();
        String redirectURL = roapResponse.getErrorRedirectURL();
        Config.LogD(TAG, "checkDRM::ROAP error, status=" + status + "/statusString=" + statusString + "/errorMessage=" + errorMessage + "/redirectURL=" + redirectURL);
      } else {
        Config.LogD(TAG, "checkDRM::Unknown error, code=" + err);
      }
      return result;
    }
  }

  /**
   * 로그인 성공 시 계정 정보를 저장하고 로그인 완료 처리를 한다.
   */
  public void apl_LoginSuccess() {
    // Marks success, then saves the credentials. A failed save shows the internal-failure message
    // with code -9999 instead of finishing the login. The DRM check only adds a log line.
    mLoginResult = LOGIN_RESULT_OK;

    boolean saveShowAccountResult = saveShowAccountInfoToKAF(strLoginId, strLoginPw);
    if (saveShowAccountResult) {
      boolean result = checkDRMAppAndLib();
      if (result) {
        Config.LogD(TAG, "loginProcess::drm app & lib exist, process about drm license");
      }
      loginSuccess();
    } else {
      loginError(null, -9999, getString(R.string.sdplogin_login_fail_internal), null);
    }
  }

  /**
   * Acts on the login outcome that SDPLoginInfo reads from the URL: -1 or -2 means a long inactive
   * account, 0 a failed login and 1 success. Any other value does nothing.
   */
  public void loginProcess(WebView view, String url) {
    Config.LogD(TAG, "loginProcess::url=" + url);

    int result = SDPLoginInfo.getSDPLoginResult(url);

    switch (result) {
    // Both inactivity cases show their own message but open the same redirection URL on confirm;
    // the spinner is stopped right away.
    case -2:
    case -1:
      int msgId = R.string.sdplogin_error_3month_not_login;
      if (result == -2) {
        msgId = R.string.sdplogin_error_1year_not_login;
      }

      PopupAlert dialog = new PopupAlert(mActivity, 1, 0);
      dialog.setMessage(getString(msgId));
      dialog.setCancelable(false);
      final SDPLogin login = this;
      dialog.setButton(0, getString(R.string.confirm), new PopupOnClickListener(dialog) {
        @Override
        public void onClick(View v) {
          super.onClick(v);
          
          CallBrowser.call(login, SDPLoginInfo.getSdpError3monthNotLoginRedirectionUrl());
        }
      });
      dialog.show();
      endProgress();
      break;

    case 0:
      PopupAlert dialog_login_fail = new PopupAlert(mActivity, 1, 0);
      dialog_login_fail.setMessage(getString(R.string.sdplogin_login_fail));
      dialog_login_fail.setCancelable(false);
      dialog_login_fail.setButton(0, getString(R.string.confirm), new PopupOnClickListener(dialog_login_fail) {
        @Override
        public void onClick(View v) {
          super.onClick(v);
        }
      });
      dialog_login_fail.show();
      endProgress();
      
      break;
    // Success here stores the cookie and then goes straight to the account save and loginSuccess,
    // without sending command 70001 the way apl_LoginProcess does.
    case 1:
      CookieManager cookieManager = CookieManager.getInstance();
      
      String sdpCookie = cookieManager.getCookie(url);
      setSDPCookieValue(sdpCookie);

      mLoginResult = LOGIN_RESULT_OK;

      boolean saveShowAccountResult = saveShowAccountInfoToKAF(strLoginId, strLoginPw);
      if (saveShowAccountResult) {
        boolean _result = checkDRMAppAndLib();
        if (_result) {
          Config.LogD(TAG, "loginProcess::drm app & lib exist, process about drm license");
        }
        loginSuccess();
      } else {
        loginError(null, -9999, getString(R.string.sdplogin_login_fail_internal), null);
      }
      break;
    }
  }

  /**
   * True only when both DRM apps are installed. The service must also reach version code 4; the
   * manager is checked only for presence, because checkApp tests versions for the service and
   * eBook packages only.
   */
  protected boolean checkDRMAppAndLib() {
    boolean drmServiceChk = SDPLogin.checkApp(this,
        DRMSERVICE_PACKAGE_NAME,
        DRMSERVICE_MIN_VERSION,
        DRMSERVICE_MIN_VERSION_CODE);
    boolean drmManagerChk = SDPLogin.checkApp(this,
        DRMMANAGER_PACKAGE_NAME,
        DRMMANAGER_MIN_VERSION,
        0);
    return drmServiceChk && drmManagerChk;
  }

  // Check whether the app is installed and, for drm service and ebook, meets the minimum version code
  public static boolean checkApp(Activity activity, String packageName, String minimumVersion, int minVersionCode) {
    // Returns false for a null activity or a package that is not found.
    boolean result = false;
    if (activity == null) {
      return result;
    }
    List<ApplicationInfo> contentboxList = AppLauncher.findApplicationForPackage(activity.getPackageManager(), packageName);
    if (contentboxList.size() <= 0) {
      return result;
    } else {
      result = true;
      // For the service and eBook packages, a missing PackageInfo or a version code or minimum of
      // 0 also fails. Example: installed version code 3 against a minimum of 4 gives false, 4 or
      // more gives true. The minimumVersion string is not compared.
      if (packageName.equalsIgnoreCase(DRMSERVICE_PACKAGE_NAME) ||
          packageName.equalsIgnoreCase(EBOOK_PACKAGE_NAME)) {
        PackageInfo info = AppLauncher.findActivitiesForPackage(activity.getPackageManager(), packageName, 0);
        if (info != null && info.versionCode > 0 && minVersionCode > 0) {
          if (info.versionCode < minVersionCode) {
            result = false;
          }
        } else {
          result = false;
        }
      }
    }
    return result;
  }

  /**
   * Shows the description in a non-cancelable dialog; confirming ends the saved-account retry mode
   * and stops the spinner.
   */
  public void loginError(WebView view, int errorCode, String description, String failingUrl) {
    if (isActivityRunning) {
      PopupAlert dialog = new PopupAlert(mActivity, 1, 0);
      dialog.setMessage(description);
      dialog.setCancelable(false);
      dialog.setButton(0, getString(R.string.confirm), new PopupOnClickListener(dialog) {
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

  @Override
  public void onClick(View v) {
  }

  /**
   * 로딩바 시작
   */
  private void startProgress() {
    // All three loading views are looked up by id on each call; missing views are skipped one by
    // one.
    FrameLayout loadingFrameLayout = (FrameLayout) findViewById(R.id.loading_framelayout);
    ImageView loadingImageView = (ImageView) findViewById(R.id.loading_large);
    TextView loadingTextView = (TextView) findViewById(R.id.loading_text_large);

    if (loadingFrameLayout != null) {
      loadingFrameLayout.setFocusable(false);
    }

    if (loadingFrameLayout != null) {
      loadingFrameLayout.setVisibility(View.VISIBLE);
      // 로딩 중에는 터치와 클릭을 소비한다.
      loadingFrameLayout.setOnTouchListener(new View.OnTouchListener() {
        // The overlay consumes every touch so the screen beneath cannot be used while a request
        // runs.
        public boolean onTouch(View v, MotionEvent event) {
          return true;
        }
      });
      loadingFrameLayout.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
        }
      });

      // Alpha 125 of 255 leaves the overlay background about half transparent.
      Drawable backImg = loadingFrameLayout.getBackground();
      backImg.setAlpha(125);
      backImg.invalidateSelf();
    }

    // The spinner is reused if one is already running, so a second call only restarts its
    // animation.
    if (mProgress == null) {
      mProgress = new CircleProgress();
    }

    mProgress.setLoadingImageView(loadingImageView);
    mProgress.loadingResume(mProgress.getLoadingImageView());

    if (mProgress.getLoadingImageView() != null) {
      mProgress.getLoadingImageView().setVisibility(View.VISIBLE);
    }

    if (loadingTextView != null) {
      loadingTextView.setVisibility(View.VISIBLE);
    }
  }
  
  /**
   * 로딩바 종료
   */
  private void endProgress() {
	  // Stops and pauses the webview first, so ending the spinner also ends any page load still
	  // running.
	  clearRequest(mSDPLoginWebview);
	  
    FrameLayout loadingFrameLayout = (FrameLayout) findViewById(R.id.loading_framelayout);
    ImageView loadingImageView = (ImageView) findViewById(R.id.loading_large);
    TextView loadingTextView = (TextView) findViewById(R.id.loading_text_large);

    if (loadingFrameLayout != null) {
      loadingFrameLayout.setVisibility(View.INVISIBLE);
      loadingFrameLayout.setOnClickListener(null);
      loadingFrameLayout.setOnTouchListener(null);
    }

    // Everything is released only when a spinner exists. Nulling it lets finish() see that loading
    // has ended.
    if (mProgress != null) {
      mProgress.setLoadingImageView(loadingImageView);
      mProgress.loadingComplete(mProgress.getLoadingImageView());
      mProgress.getLoadingImageView().setVisibility(View.INVISIBLE);
      TextView loadingTxtView = loadingTextView;
      loadingTxtView.setVisibility(View.INVISIBLE);
      mProgress.onDestroy();
      mProgress = null;
    }
  }
  
  /**
   * After success, returns control to whoever started the login: the parcelled caller intent, or
   * the named package and class followed by the home canvas. It exits instead when the package or
   * class is blank. Nothing is launched when a download row is set and cancel was not pressed.
   */
  private void openApplication() {
    Config.LogD(TAG, "openApplication::RESULT=" + mLoginResult + ", mPackageName = " + mPackageName + ", mClassName = " + mClassName);
    if (mPackageName == null || mPackageName.trim().length() == 0) {
      Config.LogD(TAG, "Called application package name is empty");
    }
    if (mClassName == null || mClassName.trim().length() == 0) {
      Config.LogD(TAG, "Called application class name is empty");
    }
    if (mPackageName == null || mPackageName.trim().length() == 0 ||
        mClassName == null || mClassName.trim().length() == 0
        ) {
        exitMarket();
        return;
      }
    try {
      Intent intent = new Intent();
      if (mDownLoadDBRowId == -1 || mIsPressCancelBtn) {
    	  runOnUiThread(new Runnable() {
    		public void run() {
    	    	// Connection attempts run on a new thread with its own Looper so the connect call
    	    	// has a message queue. Up to three tries stop at the first true result.
    	    	new Thread(new Runnable() {
    	    		public void run()
    	    		{
    	    			PushOPGConnect opgConnect = new PushOPGConnect();
    	    			Looper.prepare();
    	    			
    	    			for(int i = 0; i < 3; i++) {
    	    				if(opgConnect.apl_OPGConnect(SDPLogin.this)) {
    	    					break;
    	    				} else {
    	    					continue;
    	    				}
    	    			}
    	    			
    	    			// The quit is posted before loop() starts, so messages queued during the
    	    			// attempts run first and then the looper ends and the thread exits.
    	    			final Looper looper = Looper.myLooper();
    	    			new Handler().post(new Runnable() {
    	    				public void run() {
    	    					looper.quit();
    	    				}
    	    			});
    	    			Looper.loop();
    	    		}
    	    	}).start();
    		}
    	  });
    
        CommonDao.NEED_INIT_WORK = true;
        
        if (callIntent != null && callIntent.getAction() != null) {
        	if (Config.DEBUG) {
        		Toast.makeText(mActivity, "외부연동 호출", Toast.LENGTH_SHORT).show();
        		Config.LogD(TAG, "외부연동 호출");
        		Config.LogD(TAG, "callIntent.getAction : " + callIntent.getAction());
        		if (callIntent.getExtras() != null) {
        			Config.LogD(TAG, "callIntent.getExtras() : " + callIntent.getExtras().toString());
        		}
        	}
        	
        	// Only in-app callers, known by their MIME type prefix, receive the logged-in user ID.
        	if (callIntent.getType() != null && callIntent.getType().startsWith("vnd.kt.olleh.storefront/inapp.kt.olleh.storefront")) {
        		callIntent.putExtra("userId", strLoginId);
        	}
    		callIntent.putExtra("RESULT", mLoginResult);
    		// Read and write URI grant flags are removed so the relaunched caller intent carries
    		// no URI permission grants from this app.
    		callIntent.setFlags(callIntent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
    		ActivityInfo target = callIntent.resolveActivityInfo(getPackageManager(), 0);
    		// The caller intent starts when it resolves to another package or to an exported
    		// activity of this app. If it resolves to nothing, startActivity raises
    		// ActivityNotFoundException and the dialog below handles it.
    		if (target == null || !getPackageName().equals(target.packageName) || target.exported) {
  	  			startActivity(callIntent);
    		}
        } else {
        	  if (Config.DEBUG) {
        		  Toast.makeText(mActivity, "일반 호출", Toast.LENGTH_SHORT).show();
        		  Config.LogD(TAG, "일반 호출");
        	  }
        	    // Brings the named class to the front with the result, then clears the task down
        	    // to CanvasHome so the home screen sits under it.
        	    intent.setAction(Intent.ACTION_MAIN);
        	    intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        	    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        	    
        	    intent.setClassName(mPackageName, mClassName);
        	    intent.putExtra("RESULT", mLoginResult);
        	    startActivity(intent);
        	    
        	    Intent intent6 = new Intent(this, CanvasHome.class);
        	    intent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        	    startActivity(intent6);
        }
        
      }
    } catch (ActivityNotFoundException e) {
      if (Config.DEBUG) {
        Config.LogE(TAG, e.getMessage());
      }
      
      // A target that cannot be found shows a message; confirming stops the spinner and closes
      // this screen.
      PopupAlert dialog = new PopupAlert(mActivity, 1, 0);
      dialog.setMessage(getString(R.string.sdplogin_application_not_found));
      dialog.setCancelable(false);
      final SDPLogin login = this;
      dialog.setButton(0, getString(R.string.confirm), new PopupOnClickListener(dialog) {
        @Override
        public void onClick(View v) {
          super.onClick(v);
          endProgress();
          login.finish();
        }
      });
      dialog.show();
    }
  }
  
  /**
   * 계정 정보 저장하기
   * 
   * @param id 계정 ID
   * @param pw 계정 Password
   * @return success : true, fail : false
   */
  private boolean saveShowAccountInfoToKAF(String id, String pw) {
    boolean result = false;
    Config.LogD(TAG, "saveShowAccountInfoToKAF() Call");
    Property property = new Property();
    Config.LogD(TAG, "new Property() End");
    
    try {
      // Any of the three checked exceptions from the account store is swallowed and the method
      // returns false.
      result = property.setShowAccountInfo(id, pw);

      if (result) {
        Config.LogD(TAG, "saveShowAccountInfoToKAF::Success");
      } else {
        Config.LogD(TAG, "saveShowAccountInfoToKAF::Failed");
      }
    } catch (IllegalAccessException e) {
    } catch (GeneralException e) {
    } catch (NotSupportException e) {
    }
    return result;
  }
  
  /**
   * 로딩 중이면 로딩을 종료하고 Activity를 종료한다.
   */
  @Override
  public void finish() {
    Config.LogD(TAG, "finish()");
    if (mProgress != null) {
      endProgress();
    }
    super.finish();
  }
  
  public void loginFail(int failMsgID) {
	  Config.LogD(TAG, "loginFail");
	  // Clears the saved account as well as marking the result not-OK; the dialog only stops the
	  // spinner and stays on this screen.
	  mLoginResult = LOGIN_RESULT_NOT_OK;

	  clearAccountInfo();

	  PopupAlert dialog = new PopupAlert(mActivity, 1, 0);
	  dialog.setMessage(getString(failMsgID));
	  dialog.setCancelable(false);
	  dialog.setButton(0, getString(R.string.confirm), new PopupOnClickListener(dialog){
		  @Override
		  public void onClick(View v) {
			  super.onClick(v);
			  endProgress();
		  }
	  });
	  dialog.show();
  }
  
  /**
   * Final success step, shared by every login path. bDestory is set so a queued failure check does
   * nothing. Widget launches receive a broadcast; other launches record the result and hand
   * control back through openApplication. The screen closes after three seconds.
   */
  public void loginSuccess() {
	  Config.LogD(TAG, "loginSuccess");
	  mLoginResult = LOGIN_RESULT_OK;
	  bDestory = true;
	  
	  if (mLoginResult == LOGIN_RESULT_OK) {
	      if (mMineType != null && mMineType.equals(TYPE_WIDGET)) {
	    	  sendBroadCastForWidget();
	      } else {
	    	  // Phone-number login (auth type 2) does not record LOGIN_RESULT as true.
	    	  if (CommonDao.AUTH_TYPE != 2) {
	    		  CommonDao.setPreferenceBoolean(this, "LOGIN_RESULT", true);
	    	  }
	    	  // Runs before openApplication so init_status is reset before control leaves this
	    	  // screen.
	    	  apl_CheckLoginId();
	    	  openApplication();
	      }
	  }
	  
	  mHandler.sendEmptyMessageDelayed(LOGIN_FINISH, 3000);
  }
  
  private void apl_CheckLoginId() {
	  
	  Cursor cl = null;
		try{
			// A settings row with a user_id different from the new login means the account
			// changed, so init_status is set false on the whole table.
			cl = getContentResolver().query(SettingProvider.CONTENT_URI, null, "user_id <> ?", new String[]{strLoginId}, null);
			if(cl != null && cl.getCount() > 0) {
				ContentValues cv = new ContentValues();
				cv.put("init_status", false);
				getContentResolver().update(SettingProvider.CONTENT_URI, cv, null, null);
			}
		}
		catch(Exception e) {
			Config.LogE(getClass().getSimpleName(), e.toString());
		}
		finally {
			if(cl != null) {
				cl.close();
			}
		}
  }
  
  /**
   * Writes auth_type ("1" when CHECK_KT is set, "0" otherwise), mirrors it in CommonDao.AUTH_TYPE,
   * and stores the login ID as user_id. Zero-row updates are retried up to ten times. Returns
   * false only on an exception.
   */
  private boolean apl_SetAuthData() {
		Cursor cr = null;
		try{
			ContentValues cv = new ContentValues();
			try {
				if(CommonDao.CHECK_KT) {
					cv.put("auth_type", "1");
					CommonDao.AUTH_TYPE = 1;
				} else {
					cv.put("auth_type", "0");
					CommonDao.AUTH_TYPE = 0;
				}
				
				cv.put("user_id", strLoginId);
				
				int nResult = getApplicationContext().getContentResolver().update(SettingProvider.CONTENT_URI, cv , null, null);
				if(nResult == 0) {
					for(int i=0; i<10; i++) {
						int nResult2 = getApplicationContext().getContentResolver().update(SettingProvider.CONTENT_URI, cv , null, null);
						if(nResult2 <= 0) {
							continue;
						}
						else {
							break;
						}
					}
				}
			}
			catch(Exception e) {
				Config.LogE(TAG, e.getMessage());
				return false;
			}
			return true;
		}
		finally {
			if(cr != null) {
				cr.close();
				cr = null;	
			}
		}
	}
  
  @Override
  public void onBackPressed() {
	// Setting this before leaving makes a queued LOGIN_CHECK ignore the back press instead of
	// showing a failure dialog.
	SDPLoginInfo.bLoadUrlStart = true;
    
    super.onBackPressed();
  }
  
  @Override
  public void onNewIntent(Intent newIntent) {
    // The row id and MIME type are always replaced; the package and class from the first launch
    // are kept.
    mDownLoadDBRowId = newIntent.getIntExtra("DOWNLOAD_TABLE_ROWID", -1);
    mMineType = newIntent.getType();        
    Config.LogD(TAG, "mDownLoadDBRowId = " + mDownLoadDBRowId + ", mMineType=" + mMineType);
    
    // Only an in-app caller restarts the login: extras are read again with the same 20-character
    // rule, and any open popup is closed before a new one is shown.
    Intent intent =  (Intent)newIntent.getParcelableExtra("CALL_INTENT");
    if (intent != null && intent.getType() != null
    		&& intent.getType().startsWith("vnd.kt.olleh.storefront/inapp.kt.olleh.storefront")) {
    	
    	if (newIntent != null) {
    		callIntent = (Intent)newIntent.getParcelableExtra("CALL_INTENT");
    		bLoginType = newIntent.getBooleanExtra("LOGIN_TYPE", false); 
	    }
	    if (bLoginType) {
	    	strPutLoginId = StringUtils.defaultString(newIntent.getStringExtra("LOGIN_ID"));
	    }
	    
	    if (strPutLoginId.length() > 20) {
	    	bLoginType = false;
	    	Toast.makeText(SDPLogin.this, getResources().getString(R.string.login_id_length), Toast.LENGTH_SHORT).show();
	    }
	    
    	if (loginPopup != null) {
    		loginPopup.dismiss();
    		loginPopup = null;
    	}
    	showLoginPopup();
    }
  }
  
  private void sendBroadCastForWidget() {
	  Intent intent = new Intent();
	  // A download row with cancel not pressed sends DOWNLOAD_OPEN for that row to
	  // DownloadReceiver in the target package; otherwise the widget action carries the login
	  // result. Example: row 42 gives the data URI Downloads.CONTENT_URI followed by "/42". Each
	  // broadcast needs its receiver to hold the named permission.
	  if (mDownLoadDBRowId != -1 && !mIsPressCancelBtn) {
		  intent.setAction("com.kt.olleh.intent.action.DOWNLOAD_OPEN");
		  intent.setData(Uri.parse(Downloads.CONTENT_URI + "/" + mDownLoadDBRowId));
		  intent.setClassName(mPackageName, DownloadReceiver.class.getName());
		  sendBroadcast(intent, "com.kt.olleh.permission.DOWNLOAD_OPEN");
	  } else {
		  intent.setAction(WIDGET_ACTION);
		  intent.putExtra("RESULT", mLoginResult);
		  sendBroadcast(intent, "com.kt.olleh.permission.ACTION_LOGIN_RECEIVER");
	  }
  }

	/**
	 * No-op overrides of base-class callbacks; this screen does not react to them.
	 */
	@Override
	protected void updateData(Message msg) {
	}
	
	@Override
	protected void externalAccess(Intent intent) {
	}
	
	@Override
	public void refreshUpdateCount() {
	}
	
    /**
     * Stops the page, wipes cache, form data, view, history and SSL choices, then pauses the
     * webview. login() and endProgress both call it.
     */
    protected void clearRequest(SDPLoginWebView sdpLoginWebView) {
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
    
    protected void resumeWebView(SDPLoginWebView sdpLoginWebView) {
        try {
            // WebView.onResume is called through reflection; any lookup or call failure is
            // printed, never thrown.
            Class.forName("android.webkit.WebView").getMethod("onResume", (Class[]) null).invoke(sdpLoginWebView,(Object[]) null);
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
     * Reflective WebView.onPause, with failures printed like resumeWebView.
     */
    protected void pauseWebView(SDPLoginWebView sdpLoginWebView) {
        try {
            Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(sdpLoginWebView,(Object[]) null);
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
	 * Writes the SSO cookie that setHeader later reads. A null cookie also sets init_status to 0,
	 * which logs the device out of the saved state. Returns false only on an exception or a
	 * negative update count; zero updated rows still counts as success.
	 */
	@Override
	public boolean setSDPCookieValue(String cookie){
		boolean result = true;
		try {
			ContentValues cv = new ContentValues();
			if(cookie == null) {
				cv.put("init_status", 0);
			}
			cv.put("sso_cookie", cookie);
			if(getApplicationContext().getContentResolver().update(SettingProvider.CONTENT_URI, cv , null, null) < 0) {
				result = false;
			}
		}
		catch(Exception e) {
			Config.LogE(TAG, e.getMessage());
			result = false;
		}
		
		Config.LogD(TAG, "setSDPCookieValue result = " + result);
		return result;
	}
	
	/**
	 * 유저의 계정 정보를 가져온다.
	 *
	 * @return 계정 정보 객체
	 */
	public AccountInfo getAccountInfo() {
		// Returns null when the account store throws any of its three checked exceptions; onCreate
		// then falls back to the login popup.
		Property property = new Property();
		AccountInfo accountInfo = null;
		try {
			accountInfo = property.getShowAccountInfo();
		} catch (NotSupportException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (GeneralException e) {
			e.printStackTrace();
		}
		return accountInfo;
	}
	
	public void logout() {
		Config.LogD(TAG, "logout()");
		// The saved account is cleared first; only when that works is the login screen relaunched.
		boolean result = clearAccountInfo();
		
		if(result) {
			// The relaunch uses TYPE_ACTIVITY with this class as the target, so the new login
			// returns here after success.
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.setType(SDPLogin.TYPE_ACTIVITY);
			intent.putExtra("PACKAGE_NAME", getPackageName());
			intent.putExtra("CLASS_NAME", getClass().getName());
			startActivity(intent);
			
			setSDPCookieValue(null);
			markDestroyed();
			// super.finish skips the overridden finish, so no spinner teardown runs on this path.
			super.finish();
		} else {
			PopupAlert dialog = new PopupAlert(mActivity, 1, 0);
			dialog.setMessage(getString(R.string.logout_fail));
			dialog.setCancelable(false);
			dialog.setButton(0, getString(R.string.confirm), new PopupOnClickListener(dialog) {
				@Override
				public void onClick(View v) {
					super.onClick(v);
				}
			});
			dialog.show();
		}
	}
	
	private void markDestroyed() {
	    Config.LogD(TAG, "destroy()");

	    bDestory = true;
	}
  
  /**
   * Asks SDPLoginInfo whether the URL must not be followed; the LOGIN_CHECK handler then stops the
   * webview.
   */
  public boolean stopRedirection(String url) {
	  return SDPLoginInfo.getStopRedirectionResult(url);
  }
  
  /**
   * Shows the failure dialog and counts attempts. On the first two failures confirming resets the
   * cookie and account and reopens the popup. On the third it exits.
   */
  public void loginFailProcess() {
	  Config.LogD(TAG, "loginFailProcess");
	  Config.LogD(TAG, "loginCount => " + loginCount);
	  if (loginCount != 3) {
		  loginCount++;
		  PopupAlert dialog = new PopupAlert(mActivity, 1, 0);
		  dialog.setMessage(getString(R.string.sdplogin_login_fail));
		  dialog.setCancelable(false);
		  dialog.setButton(0, getString(R.string.confirm), new PopupOnClickListener(dialog){
			  @Override
			  public void onClick(View v) {
				  super.onClick(v);
				  
				  bReCookieLogin = false;
                  endProgress();
                  setSDPCookieValue(null);
                  clearAccountInfo();  
                  showLoginPopup();
			  }
		  });
		  dialog.show();
	  } else {
		  PopupAlert dialog = new PopupAlert(mActivity, 1, 0);
		  dialog.setMessage(getString(R.string.sdplogin_login_fail_count3));
		  dialog.setCancelable(false);
		  dialog.setButton(0, getString(R.string.confirm), new PopupOnClickListener(dialog){
			  @Override
			  public void onClick(View v) {
				  super.onClick(v);
				  
				  bReCookieLogin = false;
                  endProgress();
                  setSDPCookieValue(null);
                  clearAccountInfo();
                  exitMarket();
			  }
		  });
		  dialog.show();
	  }
  }
  
  /**
   * 1초 후에 로그인 실패 여부를 확인한다.
   */
  public void apl_LoginFailProcess() {
	  Config.LogD(TAG, "apl_LoginFailProcess => LOGIN_CHECK Start");
	  // Delayed one second so a later showLoginPopup, back press or successful login can set
	  // bLoadUrlStart or bDestory and cancel the check.
	  mHandler.sendEmptyMessageDelayed(LOGIN_CHECK, 1000);
  }
  
  /**
   * Account-guide dialog. Confirming in a saved-account login returns to the popup; a manual login
   * opens the guide page and exits.
   */
  public void apl_GotoLoginFailURL() {
	  PopupAlert dialog = new PopupAlert(mActivity, 1, 0);
      dialog.setMessage(mActivity.getResources().getString(R.string.login_popup_select));
      dialog.setCancelable(false);
      dialog.setButton(0, getString(R.string.confirm), new PopupOnClickListener(dialog){
          @Override
          public void onClick(View v) {
            super.onClick(v);
            
            // Both branches clear the stored cookie and account before moving on.
            if (!bReCookieLogin) {
            	// 안내 페이지를 열고 종료한다.
            	endProgress();
			    CallBrowser.call(SDPLogin.this, "http://login.portal.example/wamui/MemGuideIntegrationMobile.do");
			    setSDPCookieValue(null);
			    clearAccountInfo();
			    exitMarket();
            } else {
            	// 로그인 재시도
            	bReCookieLogin = false;
            	endProgress();
            	setSDPCookieValue(null);
            	clearAccountInfo();
  				showLoginPopup();
            }
          }
      });
      dialog.show();  
  }
  
  public void apl_GotoLoginFailURL3Month() {
	  PopupAlert dialog = new PopupAlert(mActivity, 1, 0);
      dialog.setMessage(mActivity.getResources().getString(R.string.sdplogin_error_3month_not_login));
      dialog.setCancelable(false);
      // Same choice as apl_GotoLoginFailURL: a manual login opens the password-expiry page and
      // exits, a saved-account login reopens the popup.
      dialog.setButton(0, getString(R.string.confirm), new PopupOnClickListener(dialog){
          @Override
          public void onClick(View v) {
            super.onClick(v);
            
            if (!bReCookieLogin) {
            	// 비밀번호 만료 안내 페이지를 열고 종료한다.
            	endProgress();
			    CallBrowser.call(SDPLogin.this, "https://login.portal.example/wamui/AthWebPwdExpiry.do");
			    setSDPCookieValue(null);
			    clearAccountInfo();
			    exitMarket();
            } else {
            	// 로그인 재시도
            	bReCookieLogin = false;
            	endProgress();
            	setSDPCookieValue(null);
            	clearAccountInfo();
  				showLoginPopup();
            }
          }
      });
      dialog.show();  
  }
  
 
  /**
   * Created while the activity is built on the main thread, so its messages run there; worker
   * threads and the receiver post here instead of touching views. Every outcome clears
   * CommonDao.CALL_LOGIN.
   */
  private Handler mLoginHandler = new Handler() {
	  @Override
	  public void handleMessage(Message msg) {
		  if (msg.what == LOGIN_SUCCESS) {
			  CommonDao.CALL_LOGIN = false;
			  apl_LoginSuccess();
		  } else if (msg.what == LOGIN_FAIL) {
			  CommonDao.CALL_LOGIN = false;
			  loginFailProcess();
		  } else if (msg.what == LOGIN_EXIT) {
			  // Exit path: stops the spinner, clears the stored cookie and account, and leaves the
			  // market.
			  endProgress();
			  setSDPCookieValue(null);
			  clearAccountInfo();
			  CommonDao.CALL_LOGIN = false;
			  exitMarket();
		  }
	  }
  };
  
  /**
   * Main-thread handler for delayed work: the failure check, closing after success, and the
   * phone-number login.
   */
  private Handler mHandler = new Handler() {
	  	@Override
	  	public void handleMessage(Message msg) {
	  		// The failure check runs only if no new attempt started and no success or destroy
	  		// happened in the last second. The cookie is only logged; the failure dialog is shown
	  		// either way.
	  		if (msg.what == LOGIN_CHECK) {
	  			if (SDPLoginInfo.bLoadUrlStart) {
	  				Config.LogD(TAG,"apl_LoginFailProcess2 => SSOLoginInfo.bLoadUrlStart = true");
	  			} else if (bDestory) {
	  				Config.LogD(TAG,"apl_LoginFailProcess2 => bDestory = true");
	  			} else {
	  				// Safe to read here because bDestory is set in onDestroy before the webview is
	  				// nulled.
	  				String url = mSDPLoginWebview.getUrl();
	  				
		  			Config.LogD(TAG,"apl_LoginFailProcess => " + url);
		  			
		  			CookieManager cookieManager = CookieManager.getInstance();
		  			String cookie = cookieManager.getCookie(url);
		  			Config.LogD(TAG,"apl_LoginFailProcess => cookie exists : " + (cookie != null));

		  			loginFailProcess();
		  			
		  			// The webview is stopped when SDPLoginInfo says the current URL must not be
		  			// followed further.
		  			if (stopRedirection(url)) {
		                if (mSDPLoginWebview != null) {
		                	Config.LogD(TAG,"view.stopLoading() call");
		                    mSDPLoginWebview.stopLoading();
		                }
		            } else { 
		            	Config.LogD(TAG,"super.onPageStarted() call");
		            } 
		  			
	  			}
	  		} else if (msg.what == LOGIN_FINISH) {
	          // Skips the call when the activity is already finishing, e.g. after openApplication
	          // or logout closed it.
	          if(!isFinishing()) {
	            Config.LogD(TAG, "LOGIN_FINISH call(SDPLogin.this.isFinishing() = false)");
	        		finish();
	          } else {
	            Config.LogD(TAG, "LOGIN_FINISH call(SDPLogin.this.isFinishing() = true)");
	          }
	  		} else if (msg.what == LOGIN_CTN) {
	  			// Writes auth_type 2 and then takes the shared success path.
	  			apl_SetCTNAuthData();
	  			loginSuccess();
	  		}
	  	}
  };

  /**
   * Click handler for the SMS popup, which must be set in daSMS before any button fires. It
   * compares the code the user typed with the locally made code that was sent, and handles the
   * send and cancel buttons.
   */
  public View.OnClickListener listener = new View.OnClickListener() {
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialogAlertLoginConfirm:

			// The checks run in order: a code must have been sent, one must have been typed, and
			// they must be equal.
			if (daSMS.getmSmsCertiNum() != null && !"".equals(daSMS.getmSmsCertiNum())) {
				if (daSMS.getCertificateNum().getText().toString() != null
						&& !"".equals(daSMS.getCertificateNum().getText().toString())) {
					if (daSMS.getmSmsCertiNum().equals(daSMS.getCertificateNum().getText().toString())) {
						// A match sends command 70004 on a worker thread. Success continues to
						// phone registration; a failure or a null reply exits. The SMS popup
						// closes at once.
						new Thread(new Runnable() {
							public void run() {
								final MenuInfo dummyInfo = apl_GetDummyRequest();
								
								runOnUiThread(new Runnable() {
									public void run() {
										Config.LogD(TAG, "Dummy Command => res.getCmd() : 70004");
										if(dummyInfo != null) {
											Config.LogD(TAG, "Dummy Command => dummyInfo.mResultCode : " + dummyInfo.mResultCode);
											if(dummyInfo.mResultCode == 0) {
												Config.LogD(TAG, "Dummy Command => SUCCESS");
												setAddPhoneCommandStart();
											} else {
												Config.LogD(TAG, "Dummy Command => FAIL");
												PopupAlert daPopupOne = new PopupAlert(SDPLogin.this, 1, 0);
												daPopupOne.setMessage(dummyInfo.mResultMessage);
												daPopupOne.setButton(0, getString(R.string.confirm), new PopupOnClickListener(daPopupOne) {
													@Override
													public void onClick(View v) {
														mLoginHandler.sendEmptyMessage(LOGIN_EXIT);
														super.onClick(v);
													}
												});
												daPopupOne.show();
											}
										} else {
											Config.LogD(TAG, "Dummy Command => ERROR");
											PopupToast.makeText(SDPLogin.this, getResources().getString(R.string.noresponse_server), Toast.LENGTH_SHORT).show();
											mLoginHandler.sendEmptyMessage(LOGIN_EXIT);
										}
									}
								});
							}
						}).start();
						daSMS.dismiss();
					} else {
						PopupToast.makeText(mActivity, mActivity.getResources().getString(R.string.sms_popup_auth_match_error), Toast.LENGTH_SHORT).show();
					}
				} else {
					PopupToast.makeText(mActivity, mActivity.getResources().getString(R.string.sms_popup_auth_match_null), Toast.LENGTH_SHORT).show();
				}
			} else {
				PopupToast.makeText(mActivity, mActivity.getResources().getString(R.string.sms_popup_auth_send_error), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.dialogAlertAuthSend:
			// Only 7 or 8 typed digits are accepted; the selected first part is put in front to
			// make the full number.
			if (daSMS.getPhoneNum().getText().toString().length() == 7
					|| daSMS.getPhoneNum().getText().toString().length() == 8) {
				String mSmsNum = daSMS.getFirstNumber() + daSMS.getPhoneNum().getText().toString();
				// A random number 0 to 9999 is zero-padded to four digits. Example: 7 becomes
				// "0007", 345 becomes "0345", 1234 stays as is.
				SecureRandom rand = new SecureRandom();
				int r = rand.nextInt (10000);
				String renStr = String.valueOf(r);
				switch(renStr.length()) {
					case 1: renStr = "000"+renStr;
						break;
					case 2: renStr = "00"+renStr;
						break;
					case 3: renStr = "0"+renStr;
						break;
					default:
						break;
				}
					 
				String mSmsCertiNum = renStr;
				
				Config.LogD(getClass().getSimpleName(), "mSmsCertiNum created");
				
				daSMS.setmSmsNum(mSmsNum);
				daSMS.setmSmsCertiNum(mSmsCertiNum);
				// The number and code are stored in the popup for the later comparison, then sent
				// by SMS through command 70003.
				setPhoneSMSTask(mSmsNum, CommonDao.VENDOR, mSmsCertiNum);
			} else {
				PopupAlert daPopupOne = new PopupAlert(mActivity, 1, 0);
            	daPopupOne.setMessage(mActivity.getResources().getString(R.string.sms_popup_auth_send_fail));
            	daPopupOne.setButton(0, getString(R.string.confirm), new PopupOnClickListener(daPopupOne) {
            		@Override
            		public void onClick(View v) {
            			super.onClick(v);
            		}
            	});
            	daPopupOne.show();
			}
			break;
		// Cancel posts LOGIN_EXIT and closes the SMS popup.
		case R.id.dialogAlertLoginCancel:
			// 종료 처리
			addPhoneFinish();
			daSMS.dismiss();
			break;
		default:
			break;
			}
		}
  	};
  	/**
  	 * Command 70004 with up to three attempts, stopping at the first call that does not throw;
  	 * null when all fail. The manager is always closed.
  	 */
  	private MenuInfo apl_GetDummyRequest() {
        HttpConnectManager mMenuConnect = null;
        MenuInfo info = null;
        try {
            mMenuConnect = new HttpConnectManager(this); 
            Config.LogD(TAG, "apl_GetDummyRequest : 70004");
            
            for(int i=0; i<3; i++) {
                try {
                    info = mMenuConnect.getMenuXmlForDummy(70004);
                    break;
                } catch (Exception e) {
                    Config.LogE(TAG, "apl_GetDummyRequest : "+e.getMessage());
                    continue;
                }
            }
        } catch(NetworkConnectException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(mMenuConnect != null) {
                mMenuConnect.close();
            }
        }
        return info;
    }
	
	/**
	 * Public way out of the add-phone flow; the exit itself runs on the main thread through
	 * mLoginHandler.
	 */
	public void addPhoneFinish() {
		mLoginHandler.sendEmptyMessage(LOGIN_EXIT);
	}
	
	/**
	 * Receives the add-phone screen's answer. "Y" means success; any other non-empty value exits;
	 * a missing or empty result is ignored.
	 */
	public class AddPhoneBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
             if(intent != null) {
                String result = intent.getStringExtra("ADD_PHONE_RESULT");
                if(result != null && !"".equals(result)) {
                    if("Y".equals(result)) {
                        mLoginHandler.sendEmptyMessage(LOGIN_SUCCESS);
                    } else {
                        mLoginHandler.sendEmptyMessage(LOGIN_EXIT);
                    }
                }
             }
        }
    }

	/**
	 * Receiver callback. kindIdx 0 carries a MenuInfo and counts as success; any other value
	 * counts as a failed login and goes to the retry counter.
	 */
	@Override
	public void setData(int requestType, int kindIdx, Object data, String errorMsg) {
		Config.LogD(TAG, "setData()");
		if (kindIdx == 0) {
			Config.LogD(TAG, "setData() - XML_DATA");
			
			MenuInfo res = (MenuInfo)data;
			Config.LogD(TAG, "res.getCmd() : " + res.mCommand);	
			mLoginHandler.sendEmptyMessage(LOGIN_SUCCESS);
		}
		else {
			mLoginHandler.sendEmptyMessage(LOGIN_FAIL);
		}
	}

	/**
	 * Both menu callbacks return true without adding items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void contentsStatusChange(String contentsID, int contentsStatus, String progress) {
	}
	
	/**
	 * The reference is nulled so a second call does not unregister the same receiver again.
	 */
	public void unReceiver() {
		if(receiver != null) {
			unregisterReceiver(receiver);
			
			receiver = null;
		}
	}

}

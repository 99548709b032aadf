/*
 * Wraps the platform WebView so that every page load first gets an auth header map and a custom
 * user-agent, and reports network failures to the host activity through its dialogs. loadUrl
 * fetches headers on a worker thread. It then calls setPASInfoSetting on the UI thread to build
 * the user-agent and posts a code to WebViewHandler, which either loads the URL through
 * superLoadUrl or shows a dialog. WVClient sends payment and store URL schemes to outside apps,
 * retries failed loads through the same handler, and toggles visibility. mFailingUrl and
 * mFailingUrlRetryCount are shared between loadUrl, onReceivedError, the handler and
 * retryFailingUrl. setActivityExtention must be called before any load, since most paths use
 * mActivity.
 */
package com.kt.olleh.storefront.framework;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixterix.sys.Property;
import com.kt.olleh.manager.kaf.NetworkUtils;
import com.kt.olleh.manager.net.HttpClientManager;
import com.kt.olleh.manager.net.NetworkConnectException;
import com.kt.olleh.manager.net.PasAuthKeyUtil;
import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.network.StoreFrontHttpClient;
import com.kt.olleh.storefront.popup.PopupToast;
import com.kt.olleh.storefront.screen.WebViewJavaScriptExtention;
import com.kt.olleh.storefront.screen.WebViewPaymentScreen;
import com.kt.olleh.storefront.service.SMSAuthService;
import com.kt.olleh.storefront.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.HttpHost;

/**
 * Host activity state is shared through CommonDao statics, and this view can change them: loadUrl
 * may clear CommonDao.CHECK_KT.
 */
public class OllehMarketWebView extends WebView {

    /**
     * The header map last accepted by setPASInfoSetting, published statically so other screens can
     * reuse it; it stays null until a non-null map has been fetched.
     */
    public static HashMap<String, String> payHeader = null;
    private WVClient webViewClient;
    private WVChromeClient webChromeClient;
    WebViewJavaScriptExtention webJsContext;

    /**
     * Header names appended to the user-agent string after the real agent text, each on its own
     * "\r\n"-separated line.
     */
    private final String OLLEH_ENC_KEY = "olleh_enc_key";
    private final String OLLEH_ENC_VALUE = "olleh_enc_value";

    /**
     * Default charset for pages that declare none; it is applied in init through
     * setDefaultTextEncodingName.
     */
    final String encoding = "EUC-KR";

    /**
     * Set true by init and cleared by the first onPageFinished, so it reads true only until a page
     * has finished loading.
     */
    public boolean isWebViewCancel = false;

    /**
     * Source of the auth header map; getHeaderMap is called from both the loadUrl worker thread
     * and setPASInfoSetting.
     */
    private PasAuthKeyUtil mPasAuthKeyUtil = null;
    /**
     * Host activity; the loadUrl worker thread and several client callbacks dereference it without
     * a null check, so it must be set first.
     */
    private ActivityExtention mActivity = null;

    /**
     * Created in init on the constructing thread, so its messages run on that thread's looper;
     * page loads, retries and auth dialogs all go through it.
     */
    private WebViewHandler mWebViewHandler = null;
    /**
     * Dispatches by msg.what, with msg.obj carrying the target URL (or null) for every code.
     */
    private class WebViewHandler extends Handler {

        public static final int LOAD_URL = 1;
        public static final int SHOW_WIFI_AUTH_IN_PROGRESS_POPUP = 2;
        public static final int PA_NONE_PHONE_NUMBER = 3;
        public static final int PA_NONE_CHANNEL_INFO = 4;
        public static final int POST_LOAD_URL = 5;

        @Override
        public void handleMessage(Message msg) {
            String url = (String)msg.obj;
            switch(msg.what) {
                case LOAD_URL:
                    if (url != null) {
                        // Calls the base loadUrl directly, so a handler-driven load does not
                        // restart the header-fetching thread in the overridden loadUrl.
                        superLoadUrl(url);
                    }
                    break;
                case SHOW_WIFI_AUTH_IN_PROGRESS_POPUP:
                    // Remembered so retryFailingUrl can reload this URL once SMS auth has produced
                    // a key.
                    mFailingUrl = url;
                    if (mActivity != null && !mActivity.isFinishing()) {
                        mActivity.showDialog(113);
                        // Starts the SMS auth service only when CommonDao.CHECK_KT is set;
                        // otherwise only the dialog shows.
                        requestSMSAuth();
                    }
                    break;
                case PA_NONE_PHONE_NUMBER:
                    // Posted when setPASInfoSetting returned 1 (no header map); the dialog id
                    // belongs to the host activity.
                    mActivity.showDialog(121);
                    break;
                case PA_NONE_CHANNEL_INFO:
                    // Posted when setPASInfoSetting returned 2 (header map without
                    // HTTP_CHANNEL_INFO while CHECK_KT is set).
                    mActivity.showDialog(122);
                    break;
                case POST_LOAD_URL:
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * onPageStarted skips the progress bar for this URL, and onPageFinished always makes the view
     * visible when it loads.
     */
    protected final String ERROR_PAGE_URL = "file:///android_asset/webview/error.html";
    protected final String EMPTY_PAGE_URL = "file:///android_asset/webview/error.html";

    /**
     * Silent reloads per failing navigation: with 3, a URL gets its first attempt plus three
     * retries before the error dialog appears.
     */
    private final int MAX_RETRY_COUNT = 3;

    /**
     * URL to reload after auth, written by the handler and onReceivedError and consumed by
     * retryFailingUrl.
     */
    protected String mFailingUrl = null;
    /**
     * Reset to 0 by loadUrl and postUrl but not by handler reloads, so the count accumulates
     * across retries of one navigation.
     */
    protected int mFailingUrlRetryCount = 0;

    /**
     * Message codes for the once-per-second proxy polling loop run by logHandler below API 14.
     */
    private final int LOG_START = 70001;
    private final int LOG_DO = 70002;
    private final int LOG_END = 70003;
    private Handler logHandler = null;
    /**
     * Body of the last postUrl call.
     */
    private byte[] postData = null;

    public OllehMarketWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public OllehMarketWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    public OllehMarketWebView(Context context) {
        super(context);

        init(context);
    }

    /**
     * Built on the loadUrl worker thread only when no header map was obtained; each such load
     * replaces the previous instance.
     */
    private StoreFrontHttpClient storeFrontHttpClient = null;
    /**
     * Passed as both timeout arguments of the StoreFrontHttpClient constructor, together with
     * MAX_BUFFER as its buffer size.
     */
    private int MAX_WAIT_TIME = 25000;
    private int MAX_BUFFER = 8192;

    /**
     * Request codes for startActivityForResult, letting the host activity's result handler tell
     * the card app's return from the bank app's.
     */
    public final int ISP_CALL = 1;
    public final int BANK_CALL = 2;

    @SuppressWarnings("deprecation")
    private void init(Context context){
        // Tagged with this class's simple name; every header lookup in this view goes through this
        // instance.
        mPasAuthKeyUtil = new PasAuthKeyUtil(getContext(), getClass().getSimpleName());

        String databasePath = context.getDir("database", Context.MODE_PRIVATE).getPath();
        String appCachePath = context.getCacheDir().getPath();

        // Every page is fetched from the network. The app cache is turned off further down even
        // though its path and size are set.
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        getSettings().setAllowFileAccess(true);
        getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        getSettings().setJavaScriptEnabled(true);
        // Lets page scripts call window.open without a user gesture.
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setDatabaseEnabled(true);
        getSettings().setDatabasePath(databasePath);
        getSettings().setDomStorageEnabled(true);
        getSettings().setLoadsImagesAutomatically(true);
        getSettings().setDefaultTextEncodingName(encoding);
        getSettings().setAppCacheMaxSize(10485760);
        getSettings().setAppCachePath(appCachePath);
        getSettings().setAppCacheEnabled(false);

        requestFocusFromTouch();

        setHorizontalScrollBarEnabled(true);
        setVerticalScrollBarEnabled(true);
        setHorizontalFadingEdgeEnabled(false);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // One client of each kind is created and kept for the view's lifetime, so WVClient's
        // timing fields persist across page loads.
        if (webViewClient == null) {
            webViewClient = new WVClient();
        }
        if (webChromeClient == null) {
            webChromeClient = new WVChromeClient();
        }
        setWebViewClient(webViewClient);
        setWebChromeClient(webChromeClient);

        // Marks the view as having no finished page yet; onPageFinished clears it.
        isWebViewCancel = true;

        mWebViewHandler = new WebViewHandler();
        // On Wi-Fi the proxy is set up when CHECK_KT is on. Unless a payment is running, a dummy
        // page is queued through the handler, so it loads after the constructor returns;
        // onPageFinished keeps the view invisible for that URL.
        if (Util.isWiFiNetworkAvailable(context)) {
            if (CommonDao.CHECK_KT) {
                Util.setPASProxy(getContext());
            }

            if (!CommonDao.bPayment) {
            	Message msg = mWebViewHandler.obtainMessage(WebViewHandler.LOAD_URL, ScreenUtil.URL_DUMMY);
                mWebViewHandler.sendMessage(msg);
            }
        }

        // Proxy 상태 주기 점검 (API 14 미만)
        if (CommonDao.CHECK_KT) {
            // Devices below API 14 get the polling loop, which re-checks the proxy every second
            // until destroy.
            if (Build.VERSION.SDK_INT < 14) {
                apl_ProxyLogHandler();
            }
        }
    }

    /**
     * Must run before loadUrl, postUrl or any client callback that touches the activity.
     */
    public void setActivityExtention(ActivityExtention ae){
        mActivity = ae;
    }

    public void setWebJSContext(WebViewJavaScriptExtention webJs){
        this.webJsContext = webJs;
    }

    /**
     * Overrides the base load so each navigation first refreshes the auth headers. While online, a
     * non-empty URL is handed to a worker thread and then back to the UI thread, which decides
     * between loading and an auth dialog. While offline, only a popup is shown.
     */
    @Override
    public void loadUrl(final String url) {
        if (Util.isNetworkAvailable(getContext())) {
            // A new navigation starts with a clean retry budget and no pending URL to retry.
            mFailingUrlRetryCount = 0;
            mFailingUrl = null;

            if (Config.DEBUG) {
                if (mActivity != null) {
                    Util.checkNetworkStatus(mActivity.getApplicationContext());
                }
            }

            // The empty string is loaded directly with no header work. A null URL still runs the
            // worker thread but is dropped by the length check on the UI thread.
            if (url != null && url.equals("")) {
                superLoadUrl(url);
            } else {
                // Header lookup and the telephony query run off the UI thread. The result returns
                // through runOnUiThread, because WebView settings may only be changed on the UI
                // thread.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        HashMap<String, String> extraHeaders = null;
                        try {
                            if (Util.isNetworkAvailable(getContext())) {
                                extraHeaders = mPasAuthKeyUtil.getHeaderMap();
                            }
                        }
                        catch (Exception e) {
                            if (Config.DEBUG) Config.LogE(getClass().getSimpleName(), "setPASInfoSetting::error=" + e.getMessage());
                        }

                        // A subscriber id that is null or lacks the fixed prefix turns CHECK_KT
                        // off for the whole process; nothing in this class turns it back on.
                        TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
                        String subID =  tm.getSubscriberId() ;

                        if(subID == null || !subID.startsWith("45008")){
                            CommonDao.CHECK_KT = false;
                        }

                        mActivity.setServerUrlPAS();

                        // Without headers, a direct HTTP client is built instead; a construction
                        // failure is only printed.
                        if (extraHeaders == null) {
                            try {
                                storeFrontHttpClient = new StoreFrontHttpClient(mActivity, MAX_WAIT_TIME, MAX_WAIT_TIME, MAX_BUFFER);
                            }
                            catch (NetworkConnectException e) {
                                e.printStackTrace();
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        mActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (url != null && url.length() > 0) {
                                    // An auth key status of 0 while CHECK_KT is on means no usable
                                    // key yet. The handler then records the URL, shows the
                                    // progress dialog and starts SMS auth instead of loading.
                                    if(HttpClientManager.mAuthKeyStatus == 0L && CommonDao.CHECK_KT){
                                        if (Config.DEBUG) {
                                            Config.LogD(getClass().getSimpleName(), "loadUrl::error=Wi-Fi auth key invaild.");
                                        }
                                        if (mWebViewHandler != null) {
                                            Message msg = mWebViewHandler.obtainMessage(WebViewHandler.SHOW_WIFI_AUTH_IN_PROGRESS_POPUP, url);
                                            mWebViewHandler.sendMessage(msg);
                                        }
                                    } else {
                                        // Fetches the headers again on the UI thread and applies
                                        // the user-agent. Passing true also starts SMS auth when
                                        // CHECK_KT is on, even if the headers are fine.
                                        int nSettingSuccess = setPASInfoSetting(true);

                                        if (mWebViewHandler != null) {
                                            // Return codes map one-to-one to handler codes: 0
                                            // loads the URL, 1 and 2 show their dialogs. Any other
                                            // value does nothing.
                                            if(nSettingSuccess == 0){
                                                if (Config.DEBUG) {
                                                    Config.LogD(getClass().getSimpleName(), "nSettingSuccess == 0");
                                                }

                                                Message msg = mWebViewHandler.obtainMessage(WebViewHandler.LOAD_URL, url);
                                                mWebViewHandler.sendMessage(msg);
                                            } else if(nSettingSuccess == 1){
                                                if (Config.DEBUG) {
                                                    Config.LogD(getClass().getSimpleName(), "nSettingSuccess == 1");
                                                }
                                                Message msg = mWebViewHandler.obtainMessage(WebViewHandler.PA_NONE_PHONE_NUMBER, url);
                                                mWebViewHandler.sendMessage(msg);
                                            } else if(nSettingSuccess == 2){
                                                if (Config.DEBUG) {
                                                    Config.LogD(getClass().getSimpleName(), "nSettingSuccess == 2");
                                                }
                                                Message msg = mWebViewHandler.obtainMessage(WebViewHandler.PA_NONE_CHANNEL_INFO, url);
                                                mWebViewHandler.sendMessage(msg);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                }).start();
            }
        }
        else {
            // With no network, one of four messages is picked from LTE and WiBro availability. The
            // popup flag and dialog id (115 vs 107) depend on whether startup info has finished
            // loading.
            if (mActivity != null && !mActivity.isFinishing()) {
                if (!Util.isLTENetworkAvailable(mActivity)) {
                    if (Util.isWibroNetworkAvailable(mActivity)) {
                        mActivity.setPopupMessage(mActivity.getString(R.string.noresponse_server_first_wibro), CommonDao.INIT_INFO_COMPLETE ? false : true);
                    } else {
                        mActivity.setPopupMessage(mActivity.getString(R.string.noresponse_server_first), CommonDao.INIT_INFO_COMPLETE ? false : true);
                    }
                } else {
                    if (Util.isWibroNetworkAvailable(mActivity)) {
                        mActivity.setPopupMessage(mActivity.getString(R.string.noresponse_server_first_lte_wibro), CommonDao.INIT_INFO_COMPLETE ? false : true);
                    } else {
                        mActivity.setPopupMessage(mActivity.getString(R.string.noresponse_server_first_lte), CommonDao.INIT_INFO_COMPLETE ? false : true);
                    }
                }
                mActivity.showDialog(CommonDao.INIT_INFO_COMPLETE ? 107 : 115);
            }
        }
    }

    /**
     * Same network gate and offline popup as loadUrl, but the POST goes straight to the base class
     * without refreshing headers or the user-agent.
     */
    @Override
	public void postUrl(String url, byte[] postData){
		this.postData = postData;
		if (Util.isNetworkAvailable(getContext())) {
			mFailingUrlRetryCount = 0;
			mFailingUrl = null;

			if (Config.DEBUG) {
				if (mActivity != null) {
					Util.checkNetworkStatus(mActivity.getApplicationContext());
				}
			}

			// An empty URL is loaded as a plain GET, so the body is not sent.
			if (url != null && url.equals("")) {
				superLoadUrl(url);
			} else {
				super.postUrl(url, postData);
			}
		} else {
			if (mActivity != null && !mActivity.isFinishing()) {
                if (!Util.isLTENetworkAvailable(mActivity)) {
                    if (Util.isWibroNetworkAvailable(mActivity)) {
                        mActivity.setPopupMessage(mActivity.getString(R.string.noresponse_server_first_wibro), CommonDao.INIT_INFO_COMPLETE ? false : true);
                    } else {
                        mActivity.setPopupMessage(mActivity.getString(R.string.noresponse_server_first), CommonDao.INIT_INFO_COMPLETE ? false : true);
                    }
                } else {
                    if (Util.isWibroNetworkAvailable(mActivity)) {
                        mActivity.setPopupMessage(mActivity.getString(R.string.noresponse_server_first_lte_wibro), CommonDao.INIT_INFO_COMPLETE ? false : true);
                    } else {
                        mActivity.setPopupMessage(mActivity.getString(R.string.noresponse_server_first_lte), CommonDao.INIT_INFO_COMPLETE ? false : true);
                    }
                }
				mActivity.showDialog(CommonDao.INIT_INFO_COMPLETE ? 107 : 115);
			}
		}
	}

    /**
     * Loads without the header round trip. Any exception from the base load is swallowed and
     * logged only in debug builds.
     */
    public void superLoadUrl(String url) {
        if (Config.DEBUG) Config.LogD(getClass().getSimpleName(), "superLoadUrl::url=" + url);

        try {
            super.loadUrl(url);
        }
        catch (Exception e) {
            if (Config.DEBUG) Config.LogE(getClass().getSimpleName(), e.getMessage());
        }
    }

    /**
     * Starts SMSAuthService only when CHECK_KT is on; repeated calls simply call startService
     * again.
     */
    private void requestSMSAuth() {
        if(CommonDao.CHECK_KT){
            if (Config.DEBUG) Config.LogD(getClass().getSimpleName(), "requestSMSAuth");

            Intent i = new Intent(getContext(), SMSAuthService.class);
            getContext().startService(i);
        }
    }

    /**
     * PAS 헤더로 User-Agent 를 설정한다.
     * 0: 성공, 1: 헤더 없음, 2: 채널 정보 없음
     */
    public int setPASInfoSetting(boolean isNeedSMSAuthRequest) {
        // Builds the user-agent from a fresh header map and installs it on this view's settings.
        // SMS auth is requested before the map is checked, so it is also requested when the result
        // is 1.
        if (Config.DEBUG) Config.LogD(getClass().getSimpleName(), "setPASInfoSetting");

        HashMap<String, String> extraHeaders = null;
        try {
            if (Util.isNetworkAvailable(getContext())) {
                extraHeaders = mPasAuthKeyUtil.getHeaderMap();
            }
        }
        catch (Exception e) {
            if (Config.DEBUG) Config.LogE(getClass().getSimpleName(), "setPASInfoSetting::error=" + e.getMessage());
        }

        if (isNeedSMSAuthRequest) {
            if (Config.DEBUG) Config.LogD(getClass().getSimpleName(), "setPASInfoSetting::isNetworkNeedSMSAuth=true");
            requestSMSAuth();
        }

        if (extraHeaders != null) {
            // With CHECK_KT on, a missing channel entry returns 2 before the user-agent is
            // touched, so the previous agent stays in place.
            if(CommonDao.CHECK_KT && extraHeaders.get("HTTP_CHANNEL_INFO") == null) {
                return 2;
            }

            // The first line has the form "Mozilla/4.0 (compatible;SHOWSTORE/Android
            // <release>;<app version>;<model>;CellPhone;Profile/1.0)"; header lines follow it.
            StringBuffer userAgent = new StringBuffer();
            userAgent.append("Mozilla/4.0 (compatible;SHOWSTORE/");

            userAgent.append("Android" + " " + android.os.Build.VERSION.RELEASE)
            .append(";");


            // Version
            userAgent.append(Util.getVersionName(getContext())).append(";");

            // Device Name
            userAgent.append(CommonDao.mPhoneModel).append(";");

            // Profile
            userAgent.append("CellPhone").append(";").append("Profile/1.0)");

            // Below API 14 the proxy is reapplied, and the resulting proxy host and port are
            // logged in debug builds.
            if (CommonDao.CHECK_KT) {
                if (Build.VERSION.SDK_INT < 14) {
                    Util.setPASProxy(getContext());
                    try {
                        HttpHost proxy = ProxySettings.getProxy(mActivity);

                        if (Config.DEBUG) Config.LogD(getClass().getSimpleName(), "setPASInfoSetting : ProxySettings ==> "+proxy.getHostName()+" / "+proxy.getPort());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (extraHeaders != null) {
                // Publishes the accepted map for other screens; it is only replaced when a later
                // call gets a non-null map.
                payHeader = extraHeaders;

                Set<String> keys = extraHeaders.keySet();
                if (keys != null) {
                    // WiFi 인증 키 세팅
                    for (Iterator<String> keysIterator = keys.iterator(); keysIterator.hasNext();) {
                        String key = keysIterator.next();
                        String value = extraHeaders.get(key);
                        if (value != null && !value.trim().equals("") && !value.trim().equals("null")) {
                            userAgent.append("\r\n").append(key).append(":").append(value);
                        }
                    }
                }
            }

            // 암호화 데이터
            userAgent.append("\r\n").append(OLLEH_ENC_KEY).append(":").append(CommonDao.mOllehEncKey == null ? "" : CommonDao.mOllehEncKey);
            // The encryption key and value lines are always added and are empty when the CommonDao
            // fields are null.
            userAgent.append("\r\n").append(OLLEH_ENC_VALUE).append(":").append(CommonDao.mOllehEncValue == null ? "" : CommonDao.mOllehEncValue);

            // 단말 System 정보
            userAgent.append("\r\n").append("wn_systemInfo").append(":").append(apl_GetSystemInfoValue());


            // The agent is applied only while the activity is alive, yet 0 is returned either way.
            if (!mActivity.isFinishing()) {
                getSettings().setUserAgentString(userAgent.toString());

                if (Config.DEBUG) Config.LogI(getClass().getSimpleName(), "setPASInfoSetting::user-agent=" + getSettings().getUserAgentString());
            }
        } else {
            if (Config.DEBUG) Config.LogW(getClass().getSimpleName(), "setPASInfoSetting::extraHeader is null, maybe now in waiting progress for sms auth");
            // A null map usually means SMS auth is still in progress; loadUrl answers 1 with the
            // PA_NONE_PHONE_NUMBER dialog.
            return 1;
        }

        return 0;
    }

    /**
     * 단말 System 정보 문자열 ("/" 구분)
     */
    private String apl_GetSystemInfoValue() {
        // Joins device facts into one "/"-separated string with a trailing slash. An example shape
        // is "11/<lcd>/2/android<release>/<version>/<model>/<net>///2/<adult>/<vendor>/", with two
        // empty fields after the network status.
        StringBuilder sb = new StringBuilder();

        // Function Number
        String nCnt = "11";
        // The field count is parsed from text, giving 11 as the first field.
        int count = Integer.parseInt(nCnt);
        sb.append(count).append("/");
        // Screen Size
        String lcdInfo = Util.getLcdInfo(mActivity);
        sb.append(lcdInfo).append("/");
        // Overflow 기능
        String Overflow_Function = "2";
        sb.append(Overflow_Function).append("/");
        // OS 버전 정보
        String version = Build.VERSION.RELEASE;
        sb.append("android").append(version).append("/");
        // 스토어클라이언트 버전 정보
        String Ver = Util.getVersionName(mActivity);
        sb.append(Ver).append("/");
        // 단말정보
        try{
            // If the model lookup throws, the model and its slash are left out entirely, so every
            // later field shifts one position left.
            Property mProperty = new Property();
            String phoneModel = mProperty.getModelName();
            sb.append(phoneModel).append("/");
        }catch(Exception e) {
            if (Config.DEBUG) Config.LogE(getClass().getSimpleName(), e.toString());
        }
        // Network Connection Status
        int networkStatus = -1;
        try{
            networkStatus = NetworkUtils.netConnect(mActivity);
        }catch(Exception e) {
            if (Config.DEBUG) Config.LogE(getClass().getSimpleName(), e.toString());
        }
        sb.append(String.valueOf(networkStatus)).append("/");
        sb.append("/");
        sb.append("/");
        // 특수 기능 코드
        String Adult_Function = "2";
        sb.append(Adult_Function).append("/");
        // 성인인증 여부
        sb.append(CommonDao.IS_OK_ADULT_AUTH).append("/");
        //  사업자 코드
        sb.append(CommonDao.VENDOR).append("/");

        return sb.toString();
    }

    /**
     * loadUrl resets the retry state itself; the pending URL is cleared afterwards in either case,
     * so one auth completion retries at most once.
     */
    public void retryFailingUrl() {
        if (Config.DEBUG) Config.LogD(getClass().getSimpleName(), "retryFailingUrl::mFailingUrl=" + mFailingUrl);

        if (mFailingUrl != null) {
            loadUrl(mFailingUrl);
        }
        mFailingUrl = null;
    }

    /**
     * Runs a self-reposting handler loop. LOG_START triggers LOG_DO, and each LOG_DO checks the
     * proxy when airplane mode is off and then schedules itself again 1000 ms later. LOG_END
     * removes the pending LOG_DO.
     */
    private void apl_ProxyLogHandler() {
        logHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what) {
                    case LOG_START:
                        sendEmptyMessage(LOG_DO);
                    break;
                    case LOG_DO:
                        if (Util.getSystemSetting(mActivity, Settings.System.AIRPLANE_MODE_ON) == 0) {
                            apl_SetProxySetting();
                        }
                        // Reposts even in airplane mode, so the loop keeps running and resumes
                        // checking once the mode is turned off.
                        sendEmptyMessageDelayed(LOG_DO, 1000);
                    break;
                    case LOG_END:
                        removeMessages(LOG_DO);
                    break;
                    default:
                    break;
                }
            }
        };
        logHandler.sendEmptyMessage(LOG_START);
    }

    @Override
    public void destroy() {
        // Stops the polling loop before the base WebView is destroyed.
        if (logHandler != null) {
            logHandler.sendEmptyMessage(LOG_END);
        }

        super.destroy();
    }

    /**
     * Called each second by the polling loop. While no proxy is found, it rebuilds the user-agent
     * and asks for SMS auth again on every tick.
     */
    private void apl_SetProxySetting() {
        try {
            HttpHost proxy = ProxySettings.getProxy(mActivity);
            if (proxy == null) {
                setPASInfoSetting(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs console output, grows the database quota and shows JavaScript alerts as native dialogs.
     */
    private class WVChromeClient extends WebChromeClient{

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (Config.DEBUG) {
                Config.LogD("KTHbWebLog", "web_console_error : " + consoleMessage.message() + " at " + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber());
                PopupToast.makeText(mActivity, "web_console_error : " + consoleMessage.message() + " at " + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber(), Toast.LENGTH_SHORT).show();
            }

            // Returning false leaves the default console handling in place.
            return false;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (Config.DEBUG) Config.LogD(getClass().getSimpleName(), "onProgressChanged::Progress=" + String.valueOf(newProgress));
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onExceededDatabaseQuota(String url,
                String databaseIdentifier, long currentQuota,
                long estimatedSize, long totalUsedQuota,
                WebStorage.QuotaUpdater quotaUpdater) {

            // Grants twice the size the page estimated; for example, a 5 MB estimate yields a 10
            // MB quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
        {
            if (Config.DEBUG) Config.LogD(getClass().getSimpleName(), "onJsAlert="+url+" / "+message);

            // The alert blocks page script until OK calls result.confirm. Because the dialog is
            // not cancelable, back cannot dismiss it and leave the script waiting.
            new AlertDialog.Builder(mActivity)
            .setTitle("AlertDialog")
            .setMessage(message)
            .setPositiveButton(android.R.string.ok,
                    new AlertDialog.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    result.confirm();
                }
            })
            .setCancelable(false)
            .create()
            .show();

            // True tells the WebView this alert was handled, so its own alert dialog is not shown.
            return true;
        };
    }

    private class WVClient extends WebViewClient{
        /**
         * Debug-only timestamps for measuring the time from page start to page finish.
         */
        private long loadstartTime;
        private long loadFinishTime;

        // 키이벤트를 핸들링 할 수 있음.
        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
           if(Config.DEBUG) Config.LogD(getClass().getSimpleName(), "onLoadResource::url => "+ url);
            super.onLoadResource(view, url);
        }

        /**
         * Checks run in order and the first match wins. Returning true means this method handled
         * the URL; returning false lets the WebView load it itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean status = false;
            // If the card app is installed, the URL goes to it with request code ISP_CALL;
            // otherwise its store page opens. Both paths report the URL as handled.
            if(url.startsWith("ispmobile")){
                if(installCheck("ISP")){            
                    Intent isp = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mActivity.startActivityForResult(isp,ISP_CALL);
                }else{
                    Uri uri = Uri.parse( "market://details?id=" + "kvp.jjy.MispAndroid320" );
                    Intent it = new Intent( Intent.ACTION_VIEW, uri );
                    mActivity.startActivity( it );
                }
                status = true;
            }else if (url != null && (url.contains("http://market.android.com") 
                  || url.contains("vguard") 
                  || url.contains("droidxantivirus") 
                  || url.contains("smhyundaiansimclick://") 
                  || url.contains("smshinhanansimclick://") 
                  || url.contains("smshinhancardusim://") 
                  || url.contains("market://")
                  || url.contains("v3mobile") 
                  || url.endsWith(".apk") 
                  || url.contains("shinhan-sr-ansimclick://") 
                  || url.contains("hanaansim://") 
                  || url.contains("ansinclick") 
                  || url.contains("cloudpay")
                  || url.contains("market://details?id=com.shcard.smartpay") 
                  || url.contains("http://m.ahnlab.com/kr/site/download"))) {

                Config.LogD(getClass().getSimpleName(), "shouldOverrideUrlLoading url hooking => " + url);

                // Listed store links, .apk downloads and card and security app schemes are handed
                // to an outside app. If none can take the intent, false lets the WebView try the
                // URL itself.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                try {
                    mActivity.startActivity(intent);
                    status = true;
                } catch (ActivityNotFoundException e) {
                    status = false;
                }

            }else if(url.startsWith("kftc-bankpay")){
                // The bank app is started by explicit component with the URL-decoded request in
                // "requestInfo". A decoding failure returns false and nothing is started.
                if(installCheck("KFTC")){
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setComponent(new ComponentName("com.kftc.bankpay.android","com.kftc.bankpay.android.activity.MainActivity"));
                    try{
                        intent.putExtra("requestInfo", URLDecoder.decode(url, "UTF-8"));
                    }catch(UnsupportedEncodingException e){return false;}

                    mActivity.startActivityForResult(intent, BANK_CALL);
                }else{
                    Uri uri = Uri.parse( "market://details?id=" + "com.kftc.bankpay.android" );
                    Intent it = new Intent( Intent.ACTION_VIEW, uri );
                    mActivity.startActivity( it );
                }
                status = true;
            } else if ((url.startsWith("http://") || url.startsWith("https://") || url.startsWith("javascript:"))) {
                // This client is attached to this view, so view.loadUrl re-enters the overridden
                // loadUrl and each link gets fresh headers and a new retry budget.
                view.loadUrl(url);

                if(Config.DEBUG){
                    WebBackForwardList pList = view.copyBackForwardList();
                    int nCnt = pList.getSize();
                    for(int i = 0 ; i < nCnt ; ++i){
                        Config.LogD(getClass().getSimpleName(), "WebBackForwardList:: (" + nCnt + ") " + pList.getItemAtIndex(i).getUrl());
                    }
                }
                status = true;
            } else {
                // 그 밖의 스킴은 외부 앱으로 연다
                Uri uri = Uri.parse(url);
                // Any other scheme goes to an outside app. If no activity handles it, false lets
                // the WebView load it itself.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                try {
                    mActivity.startActivity(intent);
                    status = true;
                } catch (ActivityNotFoundException e) {
                    status = false;
                }
            }
            return status;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Hides the view until a later page finishes loading; onPageFinished makes it visible
            // again.
            view.setVisibility(View.INVISIBLE);

            if (Config.DEBUG) Config.LogD(getClass().getSimpleName(), "onReceivedError::errorCode=" + errorCode + "/description=" + description + "/failingUrl=" + failingUrl + "/mFailingUrlRetryCount=" + mFailingUrlRetryCount);

            if (mActivity != null) {
                mActivity.stopProgress();
            }

            // Payment screens get no retry and no dialog, and the view stays hidden.
            if(mActivity instanceof WebViewPaymentScreen)
            {
                return;
            }

            // Retries go through the handler's LOAD_URL, that is superLoadUrl, so headers are not
            // refreshed and the counter keeps growing. Counts 0, 1 and 2 reload; at count 3 the
            // dialog path runs.
            if (mFailingUrlRetryCount < MAX_RETRY_COUNT) {
                mFailingUrlRetryCount++;
                Message msg = mWebViewHandler.obtainMessage(WebViewHandler.LOAD_URL, failingUrl);
                mWebViewHandler.sendMessage(msg);
            } else {
                mFailingUrlRetryCount = 0;

                String msg = null;
                // The platform codes for host lookup, connect and timeout failures store the URL
                // and start SMS auth, so a later retryFailingUrl can reload it.
                switch (errorCode) {
                    case -2:
                    case -6:
                    case -8:
                        mFailingUrl = failingUrl;
                        requestSMSAuth();
                        break;
                    default:
                        break;
                }

                if (mActivity != null) {
                	// The first no-response case gets a message specific to the network type;
                	// later cases get the generic one.
                	if (CommonDao.IS_FIRST_NOT_RESPONSE) {
                		 if (!Util.isLTENetworkAvailable(mActivity)) {
                             if (Util.isWibroNetworkAvailable(mActivity)) {
                                 msg = mActivity.getString(R.string.noresponse_server_first_wibro);
                             } else {
                                 msg = mActivity.getString(R.string.noresponse_server_first);
                             }
                         } else {
                             if (Util.isWibroNetworkAvailable(mActivity)) {
                                 msg = mActivity.getString(R.string.noresponse_server_first_lte_wibro);
                             } else {
                                 msg = mActivity.getString(R.string.noresponse_server_first_lte);
                             }
                         }
                    } else {
                    	msg = mActivity.getString(R.string.noresponse_server);
                    }
                }

                if (msg != null && mActivity != null && !mActivity.isFinishing()) {
                    mActivity.setPopupMessage(msg, false);
                    mActivity.showDialog(107);
                }
            }
            super.onReceivedError(view, errorCode, description, failingUrl);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (Config.DEBUG) Config.LogD(getClass().getSimpleName(), "onPageStarted::url=" + url);

            // The progress bar starts for every page except the local error page.
            if (mActivity != null && url != null && !url.equals(ERROR_PAGE_URL)) {
                mActivity.startProgress(ProgressBar.VISIBLE);
            }

            super.onPageStarted(view, url, favicon);

            if (Config.DEBUG) {
                loadstartTime = (new Date()).getTime();
                Config.LogD(getClass().getSimpleName(), "onPageStarted");
                PopupToast.makeText(mActivity, "onPageStarted!!!" , Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The error page and normal pages become visible, including after onReceivedError hid
            // them. Only the dummy page queued by init stays hidden.
            if (url != null && url.equals(ERROR_PAGE_URL)) {
                view.setVisibility(View.VISIBLE);
            } else {
                if(view != null && url != null && url.equals(ScreenUtil.URL_DUMMY)){
                    view.setVisibility(View.INVISIBLE);
                }
                else{
                    view.setVisibility(View.VISIBLE);
                }
            }
            if (Config.DEBUG) Config.LogD(getClass().getSimpleName(), "onPageFinished::url=" + url);

            mActivity.setServerUrlPAS();

            // From the first finished page onward, isWebViewCancel stays false.
            isWebViewCancel = false;
            if (mActivity != null) {
                // The first finish after the activity clears bCategoryLoading only sets it and
                // leaves progress running. Each later finish stops the progress bar.
                if (mActivity.bCategoryLoading) {
                    mActivity.stopProgress();
                } else {
                    mActivity.bCategoryLoading = true; 
                }
            }
            super.onPageFinished(view, url);

            if (Config.DEBUG){
                Config.LogD(getClass().getSimpleName(), "onPageFinished() isWebViewCancel = false");

                loadFinishTime = (new Date()).getTime();
                Config.LogD(getClass().getSimpleName(), "=== WebViewTest === :: WebViewClient(innerClass) :: onPageFinished");
                Config.LogD(getClass().getSimpleName(), "==> URL = "+url+" :: load Finish time = "+(loadFinishTime-loadstartTime));
                PopupToast.makeText(mActivity, "onPageFinished:"+url, Toast.LENGTH_SHORT).show();
            }

            // A page under the buy URL prefix makes the activity broadcast screen-control code 9.
            if(ScreenUtil.WEB_URL_BUY != null && url != null && url.startsWith(ScreenUtil.WEB_URL_BUY)){
                ScreenUtil.sendBroadcastScreenControll(mActivity, 9);
            }

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling drops the page on any certificate error, which then surfaces as a failed
            // load.
            handler.cancel();
            Config.LogD(getClass().getSimpleName(), "onReceivedSslError");
        }
    }

    /**
     * getPackageInfo throws when the package is absent, and any exception gives false. A name
     * other than "ISP" or "KFTC" does no lookup and returns true.
     */
    private boolean installCheck(String searchApp){
        boolean installed = false;

        try {
            PackageManager pm = mActivity.getPackageManager();
            if (("ISP").equals(searchApp)) {          
                pm.getPackageInfo("kvp.jjy.MispAndroid320", PackageManager.GET_META_DATA);
            } else if (("KFTC").equals(searchApp)) {           
                pm.getPackageInfo("com.kftc.bankpay.android", PackageManager.GET_META_DATA);                   
            }
            installed = true;
        } catch (Exception e) {

        }
        return installed;
    }
}

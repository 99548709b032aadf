/*
 * Sends HTTP GET and POST requests through an AndroidHttpClient, adding phone-number, token,
 * channel and cookie headers chosen by Config.getAuthType(). Requests for PAS_MENU_SERVER are
 * routed through a proxy when Config.mProxyServerStatus is 1. newInstance first makes sure
 * Config.mNetworkStatus is resolved; for non-zero auth types it also needs a usable key in the
 * static mAuthKey fields, loading it from PasAuthKeyProvider or starting PasTokenRequestService
 * and polling until one appears. Callers add params, call a send method, then close(). A 408 reply
 * clears the static key and throws PasAuchKeyException, so the next newInstance fetches a fresh
 * key. getSmsInBox can store a key taken from an SMS, encrypted with the device id.
 */
package com.kt.olleh.manager.net;

import com.kt.olleh.manager.common.Server;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.util.Log;
import android.webkit.URLUtil;

import com.kt.olleh.manager.common.Config;
import com.kt.olleh.manager.crypt.AES;
import com.kt.olleh.manager.kaf.NetworkUtils;
import com.kt.olleh.manager.kaf.PropertyUtils;
import com.kt.olleh.manager.provider.PasAuthKeyProvider;
import com.kt.olleh.manager.provider.SettingProvider;
import com.kt.olleh.manager.service.IWLANConnectService;
import com.kt.olleh.manager.service.PasTokenRequestService;
import com.kt.olleh.storefront.util.Base64VOD;
import com.kt.olleh.manager.util.DateUtils;
import com.kt.olleh.manager.util.HexUtils;
import com.kt.olleh.manager.util.Logger;
import com.kt.olleh.manager.util.StopWatchAverage;
import com.kt.xaesutil.CXAes;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The constructor is private, so the network and key checks in newInstance always run before a
 * client exists. The auth-key fields are static and shared by every instance in the process.
 */
public class HttpClientManager {

    /**
     * authType values for the send methods; only PAS_MENU_SERVER makes setProxyServer install a
     * proxy.
     */
    public static final int PAS_MENU_SERVER = 1;
    public static final int PAS_DOWN_SERVER = 2;
    /**
     * Method codes for sendMethod; any other value makes sendMethod log an error and return null
     * without sending.
     */
    public static final int HTTP_POST_METHOD = 1;
    public static final int HTTP_GET_METHOD = 2;
    public static final int HTTP_AUTH_SUCCESS = 210;
    /**
     * Polling budget for getAuthKey: nCallCount rises by 100 per poll, so 20000 allows 200 polls
     * before the wait fails with status -1001.
     */
    public static final int AUTH_KEY_DELAY_TIME = 20000;
    public static final long AUTH_KEY_MIN_EXPIRE_TIME = 180 * 1000L; // 3 minite
    /** 네트워크 감시 시간 인터벌	(1000 ms = 1초) */
    private static final long CHECK_TIME = 1000;
    /**
     * Holds the decrypted key, shared by all instances. Null or empty means no key, and
     * newInstance then calls getAuthKey.
     */
    protected static String mAuthKey = null;
    /**
     * Epoch milliseconds of the last key update, read from the provider or set by setAuthKey; a
     * 408 reply resets it to 0.
     */
    protected static long mAuthKeyUpdateTime = 0L;
    /** PAS 인증키 상태값 */
    public static long mAuthKeyStatus = 1;
    /**
     * SMS inbox queried by getSmsInBox for key messages.
     */
    private static final Uri CONTEXT_URI = Uri.parse("content://sms/inbox");
    /**
     * Case-insensitive match. Group 1 is the scheme with its "://" or ":" and group 2 is the rest,
     * so smartUrlFilter can lowercase only the scheme.
     */
    protected static final Pattern ACCEPTED_URI_SCHEMA =
            Pattern.compile("(?i)((?:http|https|file):\\/\\/|(?:inline|data|about|content|javascript):)(.*)");
    /**
     * Fixed at construction from the network status; setHeader reads the phone number again on
     * each request instead of using this field.
     */
    private final String mPhoneNum;
    public AndroidHttpClient mAndroidHttpClient;
    private final Context mContext;
    /**
     * Form fields for POST. addParamList and the sendPost overloads with a list replace it by
     * reference, and close() sets it to null, so the instance cannot send after close().
     */
    private List<NameValuePair> mParams = new ArrayList<NameValuePair>();
    private List<NameValuePair> mHeaders = new ArrayList<NameValuePair>();
    /**
     * Created only when debug logging is on at construction; it times the instance from creation
     * until close().
     */
    private StopWatchAverage mStopWatchAverage;

    /**
     * Creates the client, applies the timeouts and buffer size to its shared HttpParams, then
     * picks the phone-number source from Config.mNetworkStatus.
     */
    private HttpClientManager(Context context, final String userAgent, final int connectionTimeout, final int socketTimeout, final int socketBufferSize)
            throws Exception {
        if (Logger.isDebugEnabled()) {
            mStopWatchAverage = new StopWatchAverage();
            mStopWatchAverage.start();
            Logger.d(this.getClass(), "HttpClientManager Create..");
        }
        // The client must exist before its params are configured below.
        mAndroidHttpClient = AndroidHttpClient.newInstance(userAgent, context);
        if (Logger.isDebugEnabled()) {
            // Android log tags are limited to 23 characters, so longer class names are cut to
            // their first 23.
            if (getClass().getSimpleName().length() > 23) {
                mAndroidHttpClient.enableCurlLogging(getClass().getSimpleName().substring(0, 23), Log.DEBUG);
            } else {
                mAndroidHttpClient.enableCurlLogging(getClass().getSimpleName(), Log.DEBUG);
            }
        }

        mContext = context;

        // This params object belongs to the client. sendMethod later reads it again and
        // setProxyServer writes the proxy into it, so settings made here and there apply to every
        // later request.
        HttpParams httpParams = mAndroidHttpClient.getParams();

        HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
        HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
        HttpConnectionParams.setSocketBufferSize(httpParams, socketBufferSize);

        if (Logger.isVerboseEnabled()) {
            StringBuilder sbConnParams = new StringBuilder();
            sbConnParams.append(">>>>>>>>>>>>>>> Setting HTTP Connection Timeout <<<<<<<<<<<<<<<").append("\n");
            sbConnParams.append("[ Connect Timeout ] ").append(HttpConnectionParams.getConnectionTimeout(httpParams)).append("\n");
            sbConnParams.append("[ Socket  Timeout ] ").append(HttpConnectionParams.getSoTimeout(httpParams)).append("\n");
            sbConnParams.append("[ Buffer  Size    ] ").append(HttpConnectionParams.getSocketBufferSize(httpParams)).append("\n");
            Logger.v(this.getClass(), sbConnParams.toString());
        }

        /**
         * Select the phone number source by network status
         */
        if ((Config.mNetworkStatus == 2) || (Config.mNetworkStatus == 3)) {
            // Statuses 2 to 5 read phone-number source 2 (both branches match); every other
            // status, including -1, reads source 0.
            mPhoneNum = PropertyUtils.phoneNum(mContext, 2);
        } else if ((Config.mNetworkStatus == 4) || (Config.mNetworkStatus == 5)) {
            mPhoneNum = PropertyUtils.phoneNum(mContext, 2);
        } else {
            mPhoneNum = PropertyUtils.phoneNum(mContext, 0);
        }
    }

    public String getPhoneNum() {
        return mPhoneNum;
    }

    public static String getAuthKey() {
        return mAuthKey;
    }

    /**
     * 인증키 설정
     *
     * @param authKey        인증키
     * @param authKeyupLDate 인증키 업데이트 시간
     */
    public static void setAuthKey(String authKey, long authKeyupLDate) {
        // Marks the key usable (status 1) whatever value is passed, so an empty authKey still
        // makes newInstance fetch a key because of the empty check.
        mAuthKey = authKey;
        mAuthKeyUpdateTime = authKeyupLDate;
        mAuthKeyStatus = 1L;
    }

    /**
     * Defaults: 20000 ms connect timeout, 20000 ms socket timeout and 128 * 1024 = 131072 bytes
     * socket buffer.
     */
    public static HttpClientManager newInstance(Context context) throws NetworkConnectException, Exception {
        return newInstance(context, 20000, 20000, 128 * 1024);
    }

    /**
     * Resolves the network status if needed, throws NetworkConnectException when there is no
     * connection, and for non-zero auth types makes sure a key exists before the client is built.
     * This can block for as long as the getAuthKey wait.
     */
    public static HttpClientManager newInstance(Context context, final int connectionTimeout, final int socketTimeout, final int socketBufferSize)
            throws NetworkConnectException, Exception {

        if (Logger.isVerboseEnabled()) {
            Logger.v(HttpClientManager.class, "HttpClientManager Instance를 생성한다.");
        }
        String userAgent = Config.getUserAgent(context);

        /** 네트워크 연결 타입 검사 */
        if (Config.mNetworkStatus == -1) {
            // -1 means the status is not resolved yet; netConnect resolves it once and stores it
            // globally for later calls.
            Config.mNetworkStatus = NetworkUtils.netConnect(context);
            if (Logger.isDebugEnabled()) {
                Logger.d(HttpClientManager.class, "HttpClient newInstance NetConnect Call. ");
            }
        }

        /** 네트워크 연결 실패 시 Exception 발생 */
        if (Config.mNetworkStatus == -1) {
            // The status is still -1 after netConnect, so there is no usable connection and no
            // client is created.
            if (Logger.isErrorEnabled()) {
                Logger.e(HttpClientManager.class, "네트워크 연결 에러. 네트워크 상태값: " + Config.mNetworkStatus);
            }
            throw new NetworkConnectException("네트워크 연결 에러. 네트워크 상태값: " + Config.mNetworkStatus);
        }

        /** PAS 연결을 위해 PAS인증키 발급 요청 */
        if (Logger.isDebugEnabled()) {
            Logger.d(HttpClientManager.class, "Config.getAuthType() = " + Config.getAuthType());
        }

        // Auth type 0 sends the encrypted phone number and cookies instead of a token, so it needs
        // no PAS key.
        if (Config.getAuthType() != 0) {
            if (Logger.isDebugEnabled()) {
                StringBuilder sbTokenSettingInfo = new StringBuilder();
                sbTokenSettingInfo.append(">>>>>>>>>>>>>>> 현재시간과 PAS 인증키를 최종적으로 수신한 시간 <<<<<<<<<<<<<<<").append("\n");
                sbTokenSettingInfo.append("[ 현  재   시  간 ] ").append(DateUtils.toDateString(false)).append("\n");
                sbTokenSettingInfo.append("[ 인증키 수신 시간 ] ").append(DateUtils.toDateString(false, "yyyy-MM-dd HH:mm:ss", new Date(mAuthKeyUpdateTime))).append("\n");
                Logger.d(HttpClientManager.class, sbTokenSettingInfo.toString());
            }
            /** 1. 현재 인증키가 발급되지 않은 경우 */
            /** 2. 현재 인증키 상태값이 유효하지 않은 경우 */
            if ((mAuthKey == null) || ("".equals(mAuthKey)) || (mAuthKeyStatus == 0L)) {

                // Reached when the key is null, empty or marked invalid, for example after a 408
                // reply cleared it in sendMethod.
                boolean isResult = false;

                // Static and synchronized, so concurrent callers wait for one fetch. A false
                // result comes from a timeout, market shutdown or provider error.
                isResult = getAuthKey(context);
                if (isResult == false) {
                    if (Logger.isErrorEnabled()) {
                        Logger.e(HttpClientManager.class, "네트워크 연결 에러. 네트워크 상태값: " + Config.mNetworkStatus);
                    }
                    throw new NetworkConnectException("네트워크 연결 에러. 네트워크 상태값: " + Config.mNetworkStatus);
                } else {
                    if (Logger.isVerboseEnabled()) {
                        Logger.i(HttpClientManager.class, "PAS서버에서 신규로 발급된 인증키: " + (mAuthKey == null ? null : "****"));
                    }
                }
            }
        }

        // Reached only after the network and key checks pass.
        return new HttpClientManager(context, userAgent, connectionTimeout, socketTimeout, socketBufferSize);
    }

    /**
     * HttpClient를 종료한다.<br>
     */
    public void close() {
        // Curl logging is turned off while the client still exists; the client is closed and
        // nulled afterwards.
        if (Logger.isDebugEnabled()) {
            mAndroidHttpClient.disableCurlLogging();
        }
        if (mParams != null) {
            mParams = null;
        }

        if (mHeaders != null) {
            mHeaders = null;
        }

        // Clears the shutdown flag so a stale value does not abort the next key or I-WLAN wait
        // loop.
        Config.mIsMarketDestroy = false;

        if (mAndroidHttpClient != null) {
            mAndroidHttpClient.close();
            mAndroidHttpClient = null;
        }

        // Network teardown runs even when the client was already closed.
        NetworkUtils.netClose();

        if ((mStopWatchAverage != null) && (Logger.isDebugEnabled())) {
            Logger.d(this.getClass(), "HTTP Client Manager Run Time: " + mStopWatchAverage.getElapsedMS() + " ms");
            mStopWatchAverage = null;
        }
    }

    /**
     * A null name is rejected; null values and repeated names are kept in insertion order.
     */
    public void addParams(String paramName, String paramValue) {
        if (paramName == null) {
            throw new IllegalArgumentException("Param Name Can't Be Null..");
        }
        mParams.add(new BasicNameValuePair(paramName, paramValue));
    }

    /**
     * @param nameValuePairParams List타입으로 Params String을 한번에 전송할 때 사용됨
     */
    public void addParamList(ArrayList<NameValuePair> nameValuePairParams) {    //BasicNameValuePair(처리된 Params String)
        // Keeps the caller's list itself, so later addParams calls change that list too.
        mParams = null;
        mParams = nameValuePairParams;
    }

    /**
     * A null name is rejected; headers are kept in mHeaders in insertion order.
     */
    public void addHeaders(String headerName, String headerValue) {
        if (headerName == null) {
            throw new IllegalArgumentException("Header Name Can't Be Null..");
        }

        mHeaders.add(new BasicNameValuePair(headerName, headerValue));
    }

    /**
     * Defaults to PAS_MENU_SERVER, so a proxy may be applied.
     */
    public HttpResponse sendGet(String url) throws Exception {
        return  sendGet(PAS_MENU_SERVER, url);
    }

    public HttpResponse sendGet(int authType, String url) throws Exception {

        return sendMethod(authType, HTTP_GET_METHOD, url);
    }

    public HttpResponse sendPost(String url) throws Exception {

        return sendMethod(PAS_MENU_SERVER, HTTP_POST_METHOD, url);
    }

    /**
     * A null list keeps the current params; a non-null list replaces them for this call and any
     * later ones.
     */
    public HttpResponse sendPost(String url, List<NameValuePair> params) throws Exception {

        if (params != null) {
            mParams = params;
        }

        return sendMethod(PAS_MENU_SERVER, HTTP_POST_METHOD, url);
    }

    public HttpResponse sendPost(int authType, String url) throws Exception {

        return sendMethod(authType, HTTP_POST_METHOD, url);
    }

    public HttpResponse sendPost(int authType, String url, List<NameValuePair> params) throws Exception {

        if (params != null) {
            mParams = params;
        }

        return sendMethod(authType, HTTP_POST_METHOD, url);
    }

    /**
     * Filters GET urls, builds the request, applies proxy and auth headers, executes it against
     * the host from Server.url, and turns a 408 reply into a key reset plus PasAuchKeyException.
     * All exceptions are logged and rethrown.
     */
    public HttpResponse sendMethod(int authType, int method, String uri) throws Exception {

        StopWatchAverage sw = null;
        HttpResponse httpResponse = null;
        HttpRequest httpRequest = null;
        if (Logger.isDebugEnabled()) {
            sw = new StopWatchAverage();
            sw.start();
        }
        try {
            if (method == HTTP_GET_METHOD) {
                // Only GET urls are normalised; POST urls are used as given.
                uri = smartUrlFilter(uri);
            }

            // URI.getPort() is -1 when the url has no port, which HttpHost treats as the default
            // port. The scheme is always set to "http".
            URI hostUrl = new URI(Server.url(uri));
            HttpHost httpHost = new HttpHost(hostUrl.getHost(), hostUrl.getPort(), "http");

            switch (method) {
                case HTTP_POST_METHOD:
                    if (Logger.isDebugEnabled()) Logger.d(getClass(), "Post Connect Params: " + mParams.toString());

                    // The request line uses uri, while the connection target comes from the
                    // Server.url(uri) host above.
                    httpRequest = new HttpPost(uri);
                    // URL-encodes mParams into the body; each name=value pair is joined with "&".
                    UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(mParams);
                    ((HttpPost) httpRequest).setEntity(formEntity);

                    HttpParams httpParams = mAndroidHttpClient.getParams();
                    ((HttpPost) httpRequest).setParams(httpParams);

                    ((HttpPost) httpRequest).setEntity(formEntity);
                    break;
                case HTTP_GET_METHOD:
                    httpRequest = new HttpGet(uri);
                    break;
                default:
                    if (Logger.isErrorEnabled()) Logger.e(getClass(), "Unknown HTTP Method: " + method + ". Must Be One Of POST[" + HTTP_POST_METHOD + "] or GET[" + HTTP_GET_METHOD + "].");
                    // No request is sent, and the finally block still logs timing.
                    return null;
            }

            // This is the same shared params object the constructor configured.
            HttpParams params = mAndroidHttpClient.getParams();

            // With auth type 0 no proxy is written, so any proxy already stored in these shared
            // params stays in use.
            if (Config.getAuthType() != 0) setProxyServer(authType, params, "http.route.default-proxy");

            // Applied to both POST and GET so the proxy route reaches the request.
            httpRequest.setParams(params);

            /** PAS 연결을 위해서는 특정 HTTP Header에 setHeader() 메소드에서 설정된 값이 Setting되야 한다. */
            if (!setHeader(httpRequest)) {
                // setHeader returns false when the phone number is missing, the cookie is empty or
                // the channel is unknown.
                throw new PasAuchKeyException("폰 번호 또는 채널 정보 에러");
            }

            if (Logger.isInfoEnabled()) {
                if (method == HTTP_POST_METHOD) {
                    StringBuilder clientConnParams = new StringBuilder();
                    for (NameValuePair nameValuePairParams : mParams) {
                        clientConnParams.append(nameValuePairParams.getName()).append("=").append(nameValuePairParams.getValue()).append("&");
                    }
                    // Adds "?" so the logged line shows params as a query: "/list" with params x=1
                    // becomes "/list?" and then "/list?x=1&". This also changes uri for the later
                    // logging in finally.
                    if (uri.indexOf("?") == -1) uri += "?";
                    Logger.i(this.getClass(), ">>>>> HTTP Request URI: " + uri + (uri.indexOf("?") > 0 ? "" : "?") + clientConnParams.toString() + " <<<<< ");
                } else {
                    Logger.i(this.getClass(), ">>>>> HTTP Request URI: " + uri + " <<<<< ");
                }
            }

            // Logs the request before it is sent; the response is logged again after execute.
            Logger.netConnectLog(getClass(), httpRequest, uri, method);

            // Blocks until the response headers arrive or a timeout set in the constructor fires.
            httpResponse = mAndroidHttpClient.execute(httpHost, httpRequest);

            if (Logger.isInfoEnabled()) {
                if (method == HTTP_POST_METHOD) {
                    StringBuilder clientConnParams = new StringBuilder();
                    for (NameValuePair nameValuePairParams : mParams) {
                        clientConnParams.append(nameValuePairParams.getName()).append("=").append(nameValuePairParams.getValue()).append("&");
                    }
                    if (uri.indexOf("?") == -1) uri += "?";
                    // Same "?" handling as the request log, so both log lines show the same url.
                    Logger.netConnectLog(getClass(), httpRequest, httpResponse, uri + (uri.indexOf("?") > 0 ? "" : "?") + clientConnParams.toString(), method);
                } else {
                    Logger.netConnectLog(getClass(), httpRequest, httpResponse, uri, method);
                }
            }

            /** PAS에서 연결 키가 만료된 경우에 PAS서버에서 발생하는 에러코드 */
            if ((Config.getAuthType() != 0) && (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_REQUEST_TIMEOUT)) { // HTTP 연결시간 초과
                if (Logger.isWarnEnabled()) {
                    Logger.w(getClass(), "HTTP Status Code: " + httpResponse.getStatusLine().getStatusCode());
                    Logger.w(getClass(), "PAS의 Token 정보가 만료되었거나 일치하지 않는 경우, 인증 Token을 다시 요청한다.");
                }
                // Clears the in-memory key, marks it invalid and persists status 0, so the next
                // newInstance calls getAuthKey.
                mAuthKey = null;
                mAuthKeyStatus = 0L;
                mAuthKeyUpdateTime = 0L;
                // Writes status 0 to SettingProvider; getAuthKey reads its status from
                // PasAuthKeyProvider.
                setAuthKeyStatus(0);
                throw new PasAuchKeyException("PAS Token이 만료되었습니다.");
            }
        } catch (IOException e) {
            if (Logger.isErrorEnabled()) {
                Logger.e(getClass(), e);
            }
            // Each catch logs and rethrows the same exception, so callers see the original type.
            throw e;
        } catch (URISyntaxException e) {
            if (Logger.isErrorEnabled()) {
                Logger.e(getClass(), e);
            }
            throw e;
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.e(getClass(), e);
            }
            throw e;
        } finally {
            // Elapsed time is logged only when the stopwatch was created at entry and debug is
            // still on.
            if ((sw != null) && (Logger.isDebugEnabled())) {
                Logger.d(getClass(), "{URL} " + uri + " - " + sw.toString());
            }
        }
        // Returned unread; the caller owns the entity and must consume it.
        return httpResponse;
    }

    /**
     * 인증키의 상태값을 설정한다.<br>
     * 인증키 업데이트 진행중일 경우 상태값을 "0"으로 설정한다.<br>
     */
    private void setAuthKeyStatus(int authKeyStatus) {
        // A null selection updates every row of SettingProvider; cnt is the number of rows
        // changed.
        ContentValues updateValues = new ContentValues();
        updateValues.put("auth_key_status", authKeyStatus);
        int cnt = mContext.getContentResolver().update(SettingProvider.CONTENT_URI, updateValues, null, null);
        if (Logger.isVerboseEnabled()) {
            Logger.v(this.getClass(), "인증키의 상태값을 진행중(" + authKeyStatus + ")로 설정. 저장된 Count : " + cnt);
        }
    }

    /**
     * Uses the Apache route parameter name for the default proxy.
     */
    public void setProxyServer(int authType, final HttpParams httpParams) {

        setProxyServer(authType, httpParams, "http.route.default-proxy");
    }

    /**
     * Network statuses other than 0, 1 and 6 use the proxy1 host and statuses 0, 1 and 6 use
     * proxy2, both on Server.port(9111). A proxy is set only for PAS_MENU_SERVER with proxy status
     * 1; other cases leave httpParams as they are.
     */
    @SuppressWarnings("deprecation")
    public void setProxyServer(int authType, final HttpParams httpParams, String routePNames) {

        if ((Config.mNetworkStatus != 0) && (Config.mNetworkStatus != 1)
                && (Config.mNetworkStatus != 6)) {
            if ((authType == PAS_MENU_SERVER) && (Config.mProxyServerStatus == 1)) {
                String strUrl;
                int nPort;

                if (Build.VERSION.SDK_INT >= 14) {
                    strUrl = Server.host("proxy1.example");
                    nPort = Server.port(9111);
                } else {
                    strUrl = Server.host("proxy1.example");
                    nPort = Server.port(9111);
                }
                // A host without a scheme defaults to http.
                HttpHost proxy = new HttpHost(strUrl, nPort);

                httpParams.setParameter(routePNames, proxy);
                if (Logger.isDebugEnabled()) Logger.d(getClass(), "SETTING PAS : " + strUrl + ":" + nPort);
            } else if (authType == PAS_DOWN_SERVER) {
                // No proxy is set for the download server.
            }
        } else {
            if ((authType == PAS_MENU_SERVER) && (Config.mProxyServerStatus == 1)) {
                String strUrl;
                int nPort;

                if (Build.VERSION.SDK_INT >= 14) {
                    strUrl = Server.host("proxy2.example");
                    nPort = Server.port(9111);
                } else {
                    strUrl = Server.host("proxy2.example");
                    nPort = Server.port(9111);
                }
                HttpHost proxy = new HttpHost(strUrl, nPort);

                httpParams.setParameter(routePNames, proxy);
                if (Logger.isDebugEnabled()) Logger.d(getClass(), "SETTING PAS : " + strUrl + ":" + nPort);
            }
        }
    }

    /**
     * HTTP Header 입력
     */
    public boolean setHeader(HttpRequest httpMethod) throws Exception {
        // Phone source 2 is checked first for every auth type, so an empty value fails even when
        // auth type 0 later reads source 0.
        String phoneNum = PropertyUtils.phoneNum(mContext, 2);

        // Resolved here as well because the channel switch below needs a real status.
        if (Config.mNetworkStatus == -1) {
            Config.mNetworkStatus = NetworkUtils.netConnect(mContext);
        }

        if (Logger.isDebugEnabled()) {
            Logger.d(this.getClass(), "phoneNum = " + phoneNum + ", mNetworkStatus = " + Config.mNetworkStatus);
        }

        /** 폰 번호 string 검사 */
        if ((phoneNum == null) || ("".equals(phoneNum))) {
            if (Logger.isVerboseEnabled()) Logger.v(getClass(), "Phone Number is wrong.");
            // False makes sendMethod throw PasAuchKeyException.
            return false;
        }

        Cursor idCursor = null;
        try {
            if (Config.getAuthType() == 0) {
                // Auth type 0 replaces the number with source 0, then sends it AES-encrypted and
                // Base64-encoded instead of in plain text.
                phoneNum = PropertyUtils.phoneNum(mContext, 0);
                String strBase64 = "";
                if (Logger.isDebugEnabled()) Logger.d(getClass(), "[타사] PhoneNumber : " + phoneNum);
                try {
                    CXAes cxAes = new CXAes();
                    // Encrypts the number's bytes in the platform default charset.
                    byte[] tmpEncBuff = cxAes.AesEncrypt(phoneNum.getBytes(), "YOUR_AES_KEY_16B");
                    strBase64 = Base64VOD.encode(tmpEncBuff);
                } catch (Exception e) {
                    e.printStackTrace();
                    // An encryption failure returns false, so the request is not sent.
                    return false;
                }

                if (Logger.isDebugEnabled()) Logger.d(getClass(), "[타사] Encoded PhoneNumber : " + strBase64);

                /**
                 * 폰 정보 설정
                 */
                httpMethod.addHeader("HTTP_PHONE_NUMBER", strBase64);

                /**
                 * SSO 인증키 및 쿠키 설정
                 * Cookie를 1, 2차 나누어서 전송한다.
                 * */
                idCursor = mContext.getContentResolver().query(SettingProvider.CONTENT_URI, null, null, null, null);
                // Only the first settings row is read; with no row, no cookie headers are added
                // and the method still returns true.
                if (idCursor != null) {
                    if (idCursor.moveToFirst()) {
                        /** enoph_rebmun 헤더 설정 */
                        String enoph_rebmun = idCursor.getString(idCursor.getColumnIndexOrThrow("enoph_rebmun"));
                        // The header is added only when the column holds a non-empty value.
                        if ((enoph_rebmun != null) && (!"".equals(enoph_rebmun))) {
                            httpMethod.addHeader("HTTP_ENOPH_REBMUN", enoph_rebmun);
                        }

                        /** SSO 쿠키 설정 */
                        String cookie = idCursor.getString(idCursor.getColumnIndexOrThrow("sso_cookie"));
                        if (Logger.isDebugEnabled()) {
                            Logger.d(getClass(), Config.getAuthType() + ", Cookie = " + (cookie == null ? null : "****"));
                        }
                        if ((cookie == null) || ("".equals(cookie))) {
                            if (Logger.isDebugEnabled()) {
                                Logger.d(getClass(), Config.getAuthType() + ", Cookie is Empty.");
                            }
                            // Broadcasts a login prompt, then returns false so sendMethod throws
                            // instead of sending an unauthenticated request.
                            Intent toastIntent = new Intent("com.kt.olleh.intent.action.ALERT_LOGIN_TOAST");
                            mContext.sendBroadcast(toastIntent);
                            return false;
                        }

                        // The cookie is split at half its length: a 7-character cookie gives a
                        // 3-character COOKIE1 and a 4-character COOKIE2.
                        int intSubIndex = cookie.length() / 2;
                        String cookie1 = cookie.substring(0, intSubIndex);
                        String cookie2 = cookie.substring(intSubIndex);
                        if (Logger.isDebugEnabled()) {
                            Logger.d(getClass(), "Cookie 1 : " + cookie1.length() + " chars");
                            Logger.d(getClass(), "Cookie 2 : " + cookie2.length() + " chars");
                        }
                        httpMethod.addHeader("COOKIE1", cookie1);
                        httpMethod.addHeader("COOKIE2", cookie2);
                    }
                    // Closed and nulled here so the finally block does not close the cursor again.
                    idCursor.close();
                    idCursor = null;
                }
            } else if (Config.getAuthType() == 1) {
                /**
                 * 폰 정보 설정
                 */
                httpMethod.addHeader("HTTP_PHONE_NUMBER", phoneNum);

                /**
                 * 인증 Token 정보 설정
                 */
                httpMethod.addHeader("HTTP_TOKEN_INFO", getAuthKey());

                /**
                 * 채널 정보 설정
                 */
                switch (Config.mNetworkStatus) {
                    // Statuses 0, 1 and 6 send channel "CH:N" and statuses 2 to 5 send "CH:O".
                    case 0:
                    case 1:
                    case 6:
                        httpMethod.addHeader("HTTP_CHANNEL_INFO", "CH:N");
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        httpMethod.addHeader("HTTP_CHANNEL_INFO", "CH:O");
                        break;
                    /** Channel is wrong. */
                    default:
                        if (Logger.isVerboseEnabled()) Logger.v(getClass(), "Channel is wrong.");
                        // Any other status, including the negative codes set by the wait loops,
                        // returns false.
                        return false;
                }

                /** SSO 쿠키 설정 */
                idCursor = mContext.getContentResolver().query(SettingProvider.CONTENT_URI, null, null, null, null);
                if (idCursor != null) {
                    if (idCursor.moveToFirst()) {
                        /** SSO 쿠키 설정 */
                        String cookie = idCursor.getString(idCursor.getColumnIndexOrThrow("sso_cookie"));
                        if (Logger.isDebugEnabled()) {
                            Logger.d(getClass(), Config.getAuthType() + ", Cookie = " + (cookie == null ? null : "****"));
                        }
                        if ((cookie == null) || ("".equals(cookie))) {
                            if (Logger.isDebugEnabled()) {
                                Logger.d(getClass(), Config.getAuthType() + ", Cookie is Empty.");
                            }
                            Intent toastIntent = new Intent("com.kt.olleh.intent.action.ALERT_LOGIN_TOAST");
                            mContext.sendBroadcast(toastIntent);
                            return false;
                        }

                        int intSubIndex = cookie.length() / 2;
                        String cookie1 = cookie.substring(0, intSubIndex);
                        String cookie2 = cookie.substring(intSubIndex);
                        if (Logger.isDebugEnabled()) {
                            Logger.d(getClass(), "Cookie 1 : " + cookie1.length() + " chars");
                            Logger.d(getClass(), "Cookie 2 : " + cookie2.length() + " chars");
                        }
                        httpMethod.addHeader("COOKIE1", cookie1);
                        httpMethod.addHeader("COOKIE2", cookie2);
                    }
                    idCursor.close();
                    idCursor = null;
                }
            } else {
                /**
                 * 폰 정보 설정
                 */
                httpMethod.addHeader("HTTP_PHONE_NUMBER", phoneNum);

                /**
                 * 인증 Token 정보 설정
                 */
                httpMethod.addHeader("HTTP_TOKEN_INFO", getAuthKey());

                /**
                 * 채널 정보 설정
                 */
                switch (Config.mNetworkStatus) {
                    case 0:
                    case 1:
                    case 6:
                        httpMethod.addHeader("HTTP_CHANNEL_INFO", "CH:N");
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        httpMethod.addHeader("HTTP_CHANNEL_INFO", "CH:O");
                        break;
                    /** Channel is wrong. */
                    default:
                        if (Logger.isVerboseEnabled()) Logger.v(getClass(), "Channel is wrong.");
                        return false;
                }
            }
        } catch (Exception e) {
            // An error while setting headers is only logged; the request still proceeds.
            if (Logger.isErrorEnabled()) Logger.e(getClass(), e);
        } finally {
            // Closes a cursor left open by an early return or an exception.
            if (idCursor != null) {
                idCursor.close();
                idCursor = null;
            }
        }

        // Also reached after an exception in the try block, which is only logged.
        return true;
    }

    /**
     * Static and synchronized, so one caller at a time starts the service and polls. Status 6
     * returns true at once.
     */
    private static synchronized boolean isIWLANConnect(Context context) {
        /** 네트워크 연결 여부 테스트  */
        if (Config.mNetworkStatus != 6) {
            if (Logger.isInfoEnabled()) Logger.i(HttpClientManager.class, ">>>>>>>>>>>>>>> I-WLAN Connect Request <<<<<<<<<<<<<<<");

            Intent iwlanIntent = new Intent(context, IWLANConnectService.class);
            // Passes this process's uid and pid to the service.
            iwlanIntent.putExtra("uid", Process.myUid());
            iwlanIntent.putExtra("pid", Process.myPid());
            context.startService(iwlanIntent);

            int nSleep = 0;
            while (true) {
                try {
                    // I-WLAN 연결 실패 확인
                    if (Config.mIwlanConnectFail) {
                        if (Logger.isInfoEnabled()) Logger.i(HttpClientManager.class, "KAF I-WLAN connect fail.");
                        Config.mNetworkStatus = -1003;
                        Config.mIwlanConnectFail = false;

                        return false;
                    }

                    // A non-negative status from netConnect ends the wait with success.
                    Config.mNetworkStatus = NetworkUtils.netConnect(context);
                    if (Config.mNetworkStatus >= 0) {
                        return true;
                    }

                    // nSleep rises by CHECK_TIME / 10 = 100 per loop, so it reaches 20000 after
                    // 200 loops and the wait fails with -1002.
                    if (nSleep >= 20000) { // I-WLAN 연결 실패
                        if (Logger.isInfoEnabled()) Logger.i(HttpClientManager.class, "KAF I-WLAN connect run time out.");
                        Config.mNetworkStatus = -1002;
                        return false;
                    }

                    // The shutdown flag is cleared after it is read and ends the wait with false.
                    if (Config.mIsMarketDestroy) {
                        if (Logger.isWarnEnabled()) {
                            Logger.w(HttpClientManager.class, "olleh market app on destroy..");
                        }
                        Config.mIsMarketDestroy = false;
                        return false;
                    }

                    //Wifi 연결 테스트 간격
                    if (Logger.isDebugEnabled()) Logger.d(HttpClientManager.class, "KAF I-WLAN cnnect delay time: " + nSleep + " ms");
                } catch (Exception e) {
                    // An exception is only logged and the loop keeps polling.
                    if (Logger.isErrorEnabled()) {
                        Logger.e(HttpClientManager.class, e);
                    }
                }

                nSleep += CHECK_TIME / 10;
                // Each loop sleeps CHECK_TIME / 5 = 200 ms.
                Config.threadSleep(CHECK_TIME / 5);
            }
        }

        return true;
    }

    /**
     * PAS 인증키를 조회하고, 유효하지 않으면 토큰 발급 서비스를 호출한 뒤 발급될 때까지 대기한다.<br/>
     * 인증키를 얻으면 true, 대기 시간 초과나 마켓 종료, 오류 시 false를 반환한다.
     */
    private static synchronized boolean getAuthKey(Context context) {
        // Reads the stored key first. If it is not usable, starts PasTokenRequestService once and
        // polls the provider until a usable key appears, the budget runs out or the shutdown flag
        // is set.
        if (Logger.isInfoEnabled()) Logger.i(HttpClientManager.class, ">>>>>>>>>>>>>>> PAS서버 인증키를 갱신한다. <<<<<<<<<<<<<<<");

        Cursor authCursor = null;
        try {
            authCursor = context.getContentResolver().query(PasAuthKeyProvider.CONTENT_URI, null, null, null, null);
            if (authCursor != null) {
                if (authCursor.moveToFirst()) {
                    // getDecryptAuthKey returns "" on a missing or undecryptable value, which
                    // fails the usable check below.
                    mAuthKey = getDecryptAuthKey(context, authCursor.getString(authCursor.getColumnIndexOrThrow("auth_key")));
                    mAuthKeyStatus = authCursor.getInt(authCursor.getColumnIndexOrThrow("auth_key_status"));
                    mAuthKeyUpdateTime = authCursor.getLong(authCursor.getColumnIndexOrThrow("auth_keyupdate_time"));
                }
                authCursor.close();
                authCursor = null;
            }

            if(Logger.isDebugEnabled()) {
                Logger.d(HttpClientManager.class, "mAuthKey : " + (mAuthKey == null ? null : "****") + ", mAuthKeyStatus : " + mAuthKeyStatus + ", mAuthKeyUpdateTime : " + mAuthKeyUpdateTime);
            }

            /**
             * 인증키값이 정상일 경우
             */
            if ((mAuthKey != null) && (!"".equals(mAuthKey)) && (mAuthKeyStatus == 1L)) {
                if (Logger.isInfoEnabled()) Logger.i(HttpClientManager.class, "신규 인증키를 발급 받았습니다.");

                // setPackage limits the broadcast to this app, and FLAG_INCLUDE_STOPPED_PACKAGES
                // lets it reach the app even when it is stopped.
                Intent smsAuthIntent = new Intent("com.kt.olleh.intent.action.FRONT_AUTH_KEY_NOTI");
                smsAuthIntent.putExtra("smsAuthKey", mAuthKey);
                smsAuthIntent.setPackage(context.getPackageName());
                smsAuthIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                context.sendBroadcast(smsAuthIntent);

                return true;
            }
            /**
             * 인증키 값이 정상이 아닐 경우
             */
            else {
                if (Logger.isInfoEnabled()) Logger.i(HttpClientManager.class, "Call Pas Token RequestService Status[111]");

                // Started once; the loop below only reads the provider.
                Intent tokenRequestIntent = new Intent(context, PasTokenRequestService.class);
                tokenRequestIntent.putExtra("uid", Process.myUid());
                tokenRequestIntent.putExtra("pid", Process.myPid());
                context.startService(tokenRequestIntent);

                if (Logger.isInfoEnabled()) Logger.i(HttpClientManager.class, "Call Pas Token RequestService Status[999]");

                int nCallCount = 0;
                while (true) {
                    try {
                        // Re-queried on each poll; a failed query is logged and polling continues
                        // with the old field values.
                        authCursor = context.getContentResolver().query(PasAuthKeyProvider.CONTENT_URI, null, null, null, null);
                        if ((authCursor != null) && (authCursor.moveToFirst())) {
                            mAuthKey = getDecryptAuthKey(context, authCursor.getString(authCursor.getColumnIndexOrThrow("auth_key")));
                            mAuthKeyStatus = authCursor.getInt(authCursor.getColumnIndexOrThrow("auth_key_status"));
                            mAuthKeyUpdateTime = authCursor.getLong(authCursor.getColumnIndexOrThrow("auth_keyupdate_time"));
                        }
                    } catch (Exception e) {
                        if (Logger.isDebugEnabled()) Logger.d(HttpClientManager.class, e);
                    } finally {
                        if (authCursor != null) {
                            authCursor.close();
                            authCursor = null;
                        }
                    }

                    /** 인증키가 발급되였는지 확인한다. */
                    if ((mAuthKey != null) && (!"".equals(mAuthKey)) && (mAuthKeyStatus == 1L)) {
                        // A non-empty key with status 1 ends the wait.
                        break;
                    }

                    /** 인증키 수신 대기 시간이 20초를 초과한 경우 실패 처리 */
                    if (nCallCount >= AUTH_KEY_DELAY_TIME) {
                        if (Logger.isWarnEnabled()) Logger.w(HttpClientManager.class, "인증 키 수신 대기 시간을 초과하였습니다.");

                        // The -1001 status is stored globally, so setHeader later rejects the
                        // channel until the status is resolved again.
                        Config.mNetworkStatus = -1001;
                        return false;
                    }

                    /** olleh market app on destroy.. */
                    if (Config.mIsMarketDestroy) {
                        // The shutdown flag is cleared after it is read so it does not abort the
                        // next wait.
                        if (Logger.isInfoEnabled()) Logger.i(HttpClientManager.class, "olleh 마켓이 종료되었습니다.");
                        Config.mIsMarketDestroy = false;
                        return false;
                    }

                    /** 현재 발급 요청 진행 경과 시간(milli second) */
                    if ((Logger.isVerboseEnabled()) && (nCallCount % 1000 == 0)) {
                        // nCallCount steps by 100, so this logs on every tenth poll: 0, 1000, 2000
                        // and so on.
                        Logger.v(HttpClientManager.class, "인증키 수신 대기 시간: " + nCallCount + " ms");
                        Logger.v(HttpClientManager.class, "인증키: " + (mAuthKey == null ? null : "****") + ", 인증키 상태: " + mAuthKeyStatus + ", 업데이트 시간: " + mAuthKeyUpdateTime);
                    }

                    /** Background Task 진행 및 대기 */
                    nCallCount += 100;
                    // nCallCount counts 100 per poll, whatever time Config.threadSleep() actually
                    // takes.
                    Config.threadSleep();
                }

                if (Logger.isInfoEnabled()) Logger.i(HttpClientManager.class, "PAS의 인증 Token을 전역변수에 저장하였습니다.");

                // Sends the same in-app key broadcast as the early-return path above.
                Intent smsIntent = new Intent("com.kt.olleh.intent.action.FRONT_AUTH_KEY_NOTI");
                smsIntent.putExtra("smsAuthKey", mAuthKey);
                smsIntent.setPackage(context.getPackageName());
                smsIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                context.sendBroadcast(smsIntent);

                return true;
            }
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) Logger.e(HttpClientManager.class, e);
            // newInstance turns a false result into a NetworkConnectException.
            return false;
        } finally {
            // Closes a cursor left open when an exception interrupted a read.
            if (authCursor != null) {
                authCursor.close();
                authCursor = null;
            }
        }
    }

    /**
     * 인증키 설정
     */
    public static void setAuthKey(Context context) {
        // Reloads the static fields from the first provider row. With no row the fields keep their
        // old values, and errors are only logged.
        Cursor authCursor = null;
        try {
            /** DB에 저장된 인증키 정보 조회 */
            authCursor = context.getContentResolver().query(PasAuthKeyProvider.CONTENT_URI, null, null, null, null);
            if (authCursor != null) {
                if (authCursor.moveToFirst()) {
                    mAuthKey = getDecryptAuthKey(context, authCursor.getString(authCursor.getColumnIndexOrThrow("auth_key")));
                    mAuthKeyStatus = authCursor.getInt(authCursor.getColumnIndexOrThrow("auth_key_status"));
                    mAuthKeyUpdateTime = authCursor.getLong(authCursor.getColumnIndexOrThrow("auth_keyupdate_time"));
                }
                authCursor.close();
                authCursor = null;
            }

            if(Logger.isDebugEnabled()) {
                Logger.d(HttpClientManager.class, "mAuthKey : " + (mAuthKey == null ? null : "****") + ", mAuthKeyStatus : " + mAuthKeyStatus + ", mAuthKeyUpdateTime : " + mAuthKeyUpdateTime);
            }

        } catch (Exception e) {
            if (Logger.isErrorEnabled()) Logger.e(HttpClientManager.class, e);
        } finally {
            if (authCursor != null) {
                authCursor.close();
            }
        }
    }

    /**
     * SMS로 부터 인증키를 수신한다.
     *
     * @param context  컨텍스트
     * @param authTime 인증시간(milli second)
     */
    public static void getSmsInBox(Context context, long authTime) {
        // Reads inbox messages newer than authTime, newest first. The first body whose hex prefix
        // matches supplies the text between "[" and "]", which is re-encrypted with the device id
        // and stored in PasAuthKeyProvider with status 1 and the current time.
        Cursor idSMSCursor = null;
        try {
            idSMSCursor = context.getContentResolver().query(CONTEXT_URI, null, "date > ?", new String[]{String.valueOf(authTime)}, "date DESC");
            if (idSMSCursor == null) {
                return;
            }
            idSMSCursor.moveToFirst();
            while (!idSMSCursor.isAfterLast()) {
                try {
                    String strSMS = idSMSCursor.getString(idSMSCursor.getColumnIndexOrThrow("body"));
                    // Hex of the body's bytes in the default charset; a body shorter than 2 bytes
                    // makes substring throw, and the catch below skips to the next message.
                    String sTmpMsgHex = HexUtils.byteArrayToHexString(strSMS.getBytes());
                    String sTmpHeader = sTmpMsgHex.substring(0, 4).toUpperCase();

                    if ((sTmpHeader != null) && ((sTmpHeader.startsWith("1B")) || (sTmpHeader.startsWith("001B")))) {
                        // The key is the text between the first "[" and the first "]": "x[AB]y"
                        // gives "AB". A body without "]" throws and is skipped.
                        String encryptAuthKey = strSMS.substring(strSMS.indexOf("[") + 1, strSMS.indexOf("]"));
                        if (Logger.isVerboseEnabled()) Logger.v(HttpClientManager.class, "SMS Key Accept: ****");

                        try {
                            AES sr = new AES(Config.getDeviceId(context));
                            encryptAuthKey = sr.encrypt(encryptAuthKey);
                        } catch (Exception e) {
                            if (Logger.isErrorEnabled()) Logger.e(HttpClientManager.class, e.toString());
                            // On failure an empty key is stored; getDecryptAuthKey then yields "",
                            // which newInstance treats as a missing key.
                            encryptAuthKey = "";
                        }

                        ContentValues values = new ContentValues();
                        values.put("auth_key", encryptAuthKey);
                        values.put("auth_key_status", 1);
                        long authTime2 = System.currentTimeMillis();
                        values.put("auth_keyupdate_time", authTime2);
                        // A null selection updates every row; count is the number of rows changed.
                        int count = context.getContentResolver().update(PasAuthKeyProvider.CONTENT_URI, values, null, null);

                        // The static fields change only when a row was actually updated.
                        if (count > 0) {
                            mAuthKey = getDecryptAuthKey(context, encryptAuthKey);
                            mAuthKeyStatus = 1L;
                            mAuthKeyUpdateTime = authTime2;
                        }

                        if (Logger.isVerboseEnabled()) Logger.v(HttpClientManager.class, "PAS 인증키를 DB에 저장한다. 저장된 Count : " + count);
                        // Stops after the first matching message, even when storing the key
                        // failed.
                        return;
                    }
                } catch (Exception e) {
                    if (Logger.isErrorEnabled()) Logger.e(HttpClientManager.class, e);
                }

                idSMSCursor.moveToNext();
            }
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) Logger.e(HttpClientManager.class, e.toString(), e);
        } finally {
            if (idSMSCursor != null) {
                idSMSCursor.close();
                idSMSCursor = null;
            }
        }
    }

    /**
     * 암호화 되어 있는 인증키를 디코딩 하여 리턴한다.
     */
    public static String getDecryptAuthKey(Context context, String encryptAuthKey) {
        // Returns "" for a null or empty input without decrypting, and "" when decryption fails,
        // so callers never receive null.
        String tmpAuthKey = "";

        if ((encryptAuthKey != null) && (!"".equals(encryptAuthKey))) {
            try {
                AES sr = new AES(Config.getDeviceId(context));
                tmpAuthKey = sr.decrypt(encryptAuthKey);
            } catch (Exception e) {
                if (Logger.isErrorEnabled()) Logger.e(HttpClientManager.class, e.toString());
                tmpAuthKey = "";
            }
        }

        return tmpAuthKey;
    }

    /**
     * Normalizes a url: lowercases an accepted scheme and escapes spaces,
     * or guesses a url when no accepted scheme is found.
     *
     * @param url The url to be corrected
     * @return The corrected url
     */
    private String smartUrlFilter(String url) {
        String inUrl = url.trim();
        // Checked on the trimmed input before the scheme is rewritten; only a matched url has its
        // spaces replaced.
        boolean hasSpace = inUrl.indexOf(' ') != -1;

        Matcher matcher = ACCEPTED_URI_SCHEMA.matcher(inUrl);
        if (matcher.matches()) {
            // force scheme to lowercase
            String scheme = matcher.group(1);
            String lcScheme = scheme.toLowerCase();
            // The url is rebuilt only when lowercasing changes the scheme.
            if (!lcScheme.equals(scheme)) {
                inUrl = lcScheme + matcher.group(2);
            }
            if (hasSpace) {
                inUrl = inUrl.replace(" ", "%20");
            }
        } else {
            inUrl = URLUtil.guessUrl(inUrl);
        }
        return inUrl;
    }

}

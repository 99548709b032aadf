/*
 * Exposes a bound service whose binder lets another app request an in-app purchase and get back an
 * encrypted result code. The purchase call first checks connectivity. It then looks up the
 * caller's app id by package name and decrypts the item id with an AES built from the package name
 * and the caller's IV. Next it sends the request over HTTP and reads the resultCode element from
 * the XML reply. The outcome is re-encrypted under a freshly generated IV, and both are returned
 * in a map; the two other binder methods only log.
 */
package com.kt.olleh.manager.purchase;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.kt.olleh.manager.common.Config;
import com.kt.olleh.manager.crypt.AES;
import com.kt.olleh.manager.kaf.NetworkUtils;
import com.kt.olleh.manager.net.HttpConnectManager;
import com.kt.olleh.manager.net.SettingInitialize;
import com.kt.olleh.manager.provider.ContentsProvider;
import com.kt.olleh.manager.util.Logger;
import org.apache.commons.lang3.math.NumberUtils;
import com.kt.olleh.manager.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class RemoteInAppPurchaseService extends Service {
    /**
     * Status codes that purchase() encrypts and returns; a number parsed from the server's XML is
     * passed through as is, so values outside this list can also reach the caller.
     */
    public static final int SUCCESS = 0;                // 성공
    public static final int INPUT_PARAM_ERROR = 100;    // 입력 파라미터 오류
    public static final int USER_ACCREDIT_ERROR = 200;  // 유저 인증 실패
    public static final int KHUB_ACCOUNT_ERROR = 300;   // 환불 연동 장애
    public static final int NETWORK_ERROR = 900;        // Network Error
    public static final int NETWORK_NON_WIFI = 901;     // Non Wi-Fi
    public static final int NOT_OLLEHMARKET_APP = 800;  // ollehmarket 스토어 App 아님
    public static final int GENERAL_ERROR = 999;        // 일반적인 에러
    
    /**
     * Name of the XML element whose text holds the server's numeric result.
     */
    private static final String RESULT_CODE = "resultCode";

    @Override
    public IBinder onBind(Intent intent) {
        if (Logger.isInfoEnabled()) {
            Logger.i(getClass(), getClass().getName() + " onBind()");
        }
        
        // Each bind gets a new stub; the stub has no fields, so separate instances behave the
        // same.
        return new RemoteInAppPurchaseServiceImpl();
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        if (Logger.isInfoEnabled()) {
            Logger.i(getClass(), getClass().getName() + " onCreate()");
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        
        if (Logger.isInfoEnabled()) {
            Logger.i(getClass(), getClass().getName() + " onStart()");
        }
    }

    @Override
    public void onDestroy() {
        if (Logger.isInfoEnabled()) {
            Logger.i(getClass(), getClass().getName() + " onDestroy()");
        }
        
        super.onDestroy();
    }
    
    /**
     * Feeds the entity stream to a pull parser and walks events until the first start tag named
     * resultCode, then parses its text as an int. Example: <resultCode>200</resultCode> gives 200,
     * while non-numeric text such as "abc" or a document with no such element gives GENERAL_ERROR
     * (999). Parser and I/O exceptions propagate, and purchase() converts them into a
     * RemoteException.
     */
    private int getInAppPurchaseResult(final HttpEntity httpEntity) throws Exception {
        XmlPullParserFactory factory = null;
        XmlPullParser parser = null;
        int result = GENERAL_ERROR;
        
        try {
            factory = XmlPullParserFactory.newInstance();
            parser = factory.newPullParser();
            
            // A null encoding lets the parser work out the encoding from the stream itself.
            parser.setInput(httpEntity.getContent(), null);
            
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName() is null for text events, so the equals check is false there and only a
                // named start tag can match.
                if (RESULT_CODE.equals(parser.getName()) && XmlPullParser.START_TAG == eventType) {
                    result = NumberUtils.toInt(parser.nextText(), GENERAL_ERROR);
                    // Only the first resultCode element counts; anything after it is never read.
                    break;
                }
                
                eventType = parser.next();
            }
        } catch (Exception e) {
            throw e;
        }
        
        return result;
    }
    
    public class RemoteInAppPurchaseServiceImpl extends IRemoteInAppPurchaseService.Stub {
        @Override
        public Bundle sendInAppPurchaseRequest(Bundle bundle) {
            if (Logger.isVerboseEnabled()) {
                Object value;
                StringBuilder sb = new StringBuilder();
                
                if (bundle != null) {
                    Set<String> keySet = bundle.keySet();
                    
                    if (keySet != null) {
                        Iterator<String> it = keySet.iterator();
                        while (it.hasNext()) {
                            String key = it.next();
                            value = bundle.get(key);
                            
                            sb.append(", ").append((key != null ? key : "NULL")).append("=");
                            if (value != null) {
                                sb.append(value.toString());
                            } else {
                                sb.append("<Null>");
                            }
                        }
                    }
                }
                
                Logger.v(getClass(), sb.toString());
            }
            
            return null;
        }

        /**
         * Returns a map with "iv" (the new IV) and "result" (the encrypted code), or throws
         * RemoteException on any failure.
         */
        @Override
        public Map<String, String> purchase(final String packageName, final String iv, final String encryptItemId) throws RemoteException {
            if (Logger.isVerboseEnabled()) {
                Logger.v(getClass(), "PackageName: " + packageName + ", IV: " + iv + ", Encrypt Item ID: " + encryptItemId);
            }
            
            Map<String, String> result = null;
            Cursor cursor = null;
            String appId = null;
            HttpConnectManager httpConnect = null;
            
            try {
                // Runs before the AES setup, the connectivity check and the HTTP request.
                SettingInitialize.init(RemoteInAppPurchaseService.this);
                
                // This AES instance, keyed by package name and caller IV, is used only to decrypt
                // the incoming item id.
                final AES aes = new AES(packageName, iv);
                // Stays GENERAL_ERROR when the server answers 200 but sends no entity.
                int response = GENERAL_ERROR;
                
                // The connectivity result is stored in the static Config field, so other code
                // reading it sees this value.
                Config.mNetworkStatus = NetworkUtils.netConnect(RemoteInAppPurchaseService.this);
                // -1 maps to NETWORK_ERROR and 4 or 5 map to NETWORK_NON_WIFI; only other values
                // go on to the lookup and the HTTP request.
                if (Config.mNetworkStatus == -1) {
                    // 네트워크 연결 없음
                    response = NETWORK_ERROR;
                } else if (Config.mNetworkStatus == 4 || Config.mNetworkStatus == 5) {
                    response = NETWORK_NON_WIFI;
                } else {
                    // Looks up app_id for the calling package in the content provider; only the
                    // first row is read.
                    cursor = getApplicationContext().getContentResolver().query(ContentsProvider.CONTENT_URI,
                            new String[] { "app_id" },
                            "package_name = ?", new String[] { String.valueOf(packageName) }, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        appId = cursor.getString(cursor.getColumnIndexOrThrow("app_id"));
                    }
                    
                    // A missing or empty app id returns 800 without decrypting the item id or
                    // contacting the server.
                    if (appId == null || "".equals(appId)) {
                        response = NOT_OLLEHMARKET_APP;
                    } else {
                        String itemId = aes.decrypt(encryptItemId);
                        if (Logger.isVerboseEnabled()) {
                            Logger.i(getClass(), "Decrypt Item ID: " + itemId);
                        }
                        
                        final HttpConnectManager connect = new HttpConnectManager(RemoteInAppPurchaseService.this);
                        // Kept in the outer variable so the finally block can close the
                        // connection.
                        httpConnect = connect;
                        
                        final HttpResponse httpResponse = connect.getInAppPurchaseResponse("C", appId, itemId);
                        // Any status other than 200 is reported as NETWORK_ERROR, and the body is
                        // not parsed.
                        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            final HttpEntity httpEntity = httpResponse.getEntity();
                            if (httpEntity != null) {
                                response = getInAppPurchaseResult(httpEntity);
                            }
                        } else {
                            response = NETWORK_ERROR;
                        }
                    }
                }
                
                if (Logger.isVerboseEnabled()) {
                    Logger.v(getClass(), "Result Code: " + response);
                }
                
                // The new IV is the MD5 of the current time in milliseconds, so replies carry a
                // different IV; the caller must use the returned "iv" to decrypt "result".
                String newIv = StringUtils.md5(String.valueOf(System.currentTimeMillis()));
                AES newAes = new AES(packageName, newIv);
                
                result = new HashMap<String, String>();
                result.put("iv", newIv);
                // The code is encrypted as its decimal string, e.g. 0 becomes the encryption of
                // "0".
                result.put("result", newAes.encrypt(String.valueOf(response)));
            } catch (Exception e) {
                if (Logger.isErrorEnabled()) {
                    Logger.e(getClass(), e);
                }
                
                // The cursor is nulled after closing so the finally block skips it.
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
                
                throw new RemoteException();
            } finally {
                // On every path the cursor and the HTTP connection are closed if they were opened,
                // and NetworkUtils.netClose() is called.
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }

                if (httpConnect != null) {
                    httpConnect.close();
                    httpConnect = null;
                }

                NetworkUtils.netClose();
            }
            
            return result;
        }

        @Override
        public Map<String, String> cancel(String packageName, String iv, String encryptItemId) throws RemoteException {
            if (Logger.isVerboseEnabled()) {
                Logger.v(getClass(), "PackageName: " + packageName + ", IV: " + iv + ", Encrypt Item ID: " + encryptItemId);
            }
            
            return null;
        }
    }
}

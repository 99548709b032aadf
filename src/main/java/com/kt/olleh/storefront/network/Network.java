/*
 * Fetches a request's response body over HTTP. getData first rejects airplane mode and a missing
 * network, then tries getDataForNormal up to three times. Each try builds a fresh
 * StoreFrontHttpClient, checks the phone number through findPhoneNumber(IOItem), sends the request
 * and returns the entity stream only for status 200. The client field is shared state: a returned
 * stream leaves it open for the caller to read, while failure paths close it and record a code in
 * mLastError. The static key and status fields are shared by all instances and reset by each new
 * Network.
 */
package com.kt.olleh.storefront.network;

import android.content.Context;
import android.provider.Settings;

import com.ixterix.GeneralException;
import com.kt.olleh.manager.kaf.NetworkUtils;
import com.kt.olleh.manager.kaf.PropertyUtils;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.io.IOItem;
import com.kt.olleh.storefront.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.message.BasicNameValuePair;

public class Network {
    public static final String KT_IWLAN_SUCCESS = "KT_IWLAN_CONNECT_SUCCESS";
    public static final String KT_IWLAN_CONNECT = "KT_IWLAN_CONNECT_REQUEST";
    public static final String KT_IWLAN_FAILURE = "KT_IWLAN_CONNECT_FAILURE";
    public static final String KT_IWLAN_STATE_CONNECTED = "KT_IWLAN_STATE_CONNECTED";
    public static final String KT_IWLAN_STATE_DISCONNECTED = "KT_IWLAN_STATE_DISCONNECTED";

    private static final String TAG = "Network";
    private static final int MAX_BUFFER = 8192;
    private static final int MAX_RETRY_COUNT = 3;
    private static final int SOCKET_TIMEOUT_RETRY_COUNT = 1;
    private static final int MAX_WAIT_TIME = 25000;

    /**
     * These are static, so every instance reads and writes the same values, and constructing a new
     * Network resets them for all.
     */
    public static String mSmsKey;
    public static String mKeyDate;
    public static int mNetStatus;
    public static int mResStatus;
    public final Context mContext;
     
    private StoreFrontHttpClient storeFrontHttpClient;
    private int mDataType;
    /**
     * This keeps the code of the latest failure and is not reset on success, so it stays
     * meaningful only after a call that returned null.
     */
    private int mLastError = -1;
    private int mHttpResponse = 200;



    public Network(Context context) {
        mSmsKey = null;
        mKeyDate = null;
        mNetStatus = -1;
        mResStatus = 200;
        mContext = context;
    }

    public int getLastError() {
        return mLastError;
    }

    public int getLastHttpResponse() {
        return mHttpResponse;
    }

    /**
     * Both the HTTP client and the NetworkUtils connection are closed; exceptions from either are
     * swallowed so close can always be called.
     */
    public void close() {
        closeSocket();

        try {
            NetworkUtils.netClose();
        } catch (Exception e) {
        }
    }

    public void cancel() {
    }

    /**
     * Setting the field to null lets later calls detect that no client is open and makes repeat
     * calls harmless.
     */
    public void closeSocket() {
        try {
            if (storeFrontHttpClient != null) {
                storeFrontHttpClient.close();
                storeFrontHttpClient = null;
            }
        } catch(Exception e) {
        }
    }
    

    /**
     * The data type chooses the path: 200 sends a plain GET of the URL, and any other value goes
     * through sendRequest. SOCKET_TIMEOUT_RETRY_COUNT is 1, so one attempt is made. Every
     * exception is logged and turned into a null result.
     */
    private HttpResponse getHttpResponse(IOItem url) throws IOException {
        HttpResponse response = null;

        for (int i = 0; i < SOCKET_TIMEOUT_RETRY_COUNT; i++) {
            try {
                if ( mDataType != 200 ) response = storeFrontHttpClient.sendRequest(url);
                else response = storeFrontHttpClient.httpClient.sendGet(url.getURL());

                if (response != null) {
                    break;
                }
            } catch (SocketTimeoutException e) {
                if (Config.DEBUG) Config.LogD(TAG, "getHttpResponse : " + i);
            } catch (URISyntaxException e) {
                if (Config.DEBUG) Config.LogD(TAG, "getHttpResponse URISyntaxException : " + e.toString());
            } catch (Exception e) {
                if (Config.DEBUG) Config.LogD(TAG, "getHttpResponse Exception : " + e.toString());
            }
        }

        return response;
    }

    /**
     * Any client left from an earlier call is closed first, so each try works on a fresh
     * connection.
     */
    public InputStream getDataForNormal(IOItem url)  {
        InputStream input = null;
        HttpResponse response = null;

        closeSocket();

        try {
            storeFrontHttpClient = new StoreFrontHttpClient(mContext, MAX_WAIT_TIME, MAX_WAIT_TIME, MAX_BUFFER);
        } catch (Exception e) {
            closeSocket();
            // If building the client fails, the error code depends on airplane mode: off gives
            // -50, otherwise -16.
            if( Util.getSystemSetting(mContext, Settings.System.AIRPLANE_MODE_ON) == 0 )
                mLastError = -50;
            else
                mLastError = -16;

            if (Config.DEBUG) Config.LogD(TAG, e.toString());
        }

        if (storeFrontHttpClient != null) {
            // A true result means the phone number check failed, so the request is never sent and
            // -17 is recorded.
            if (findPhoneNumber(url)) {
                mLastError = -17;
                closeSocket();
            } else {                
                try {
                    response = getHttpResponse(url);
                } catch (Exception e) {
                }

                // With no response, the status from Util.getNetStatus is copied into mLastError
                // when it is -1001, -1002 or -1003, and anything else becomes -50.
                if (response == null) {
                    if ((Util.getNetStatus()) == -1001) {
                       mLastError = -1001;
                    } else if( (Util.getNetStatus()) == -1002) {
                       mLastError = -1002;
                    } else if( (Util.getNetStatus()) == -1003) {
                       mLastError = -1003;
                    } else {
                       mLastError = -50;
                    }
                    closeSocket();
                } else {
                    // The code is stored in the static mResStatus, so other instances see the last
                    // status too.
                    mResStatus = response.getStatusLine().getStatusCode();

                    if (Config.DEBUG) Config.LogD(TAG,"HTTP Status : " + mResStatus);

                    // Only status 200 with an entity returns early with the client still open; any
                    // other status records -7.
                    if (mResStatus == HttpsURLConnection.HTTP_OK) {
                        HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            try {
                                input = entity.getContent();
                            } catch (Exception e) {
                                if (Config.DEBUG) Config.LogD(TAG, "response.getEntity Exception : " + e.toString());
                            }
                            // the client stays open while the stream is read
                            return input;
                        } else {
                            closeSocket();
                        }
                    } else {
                        mLastError = -7;
                        closeSocket();
                    }
                    // Reached only on the non-returning paths, so the client is closed after the
                    // stream was refused.
                    closeSocket();
                }
            }

        }

        return input;
    }
       
    /**
     * The request type is saved in mDataType before anything else, because getHttpResponse and
     * findPhoneNumber(IOItem) branch on it.
     */
    public InputStream getData(IOItem url)  {
        InputStream input = null;
        
        if (Config.DEBUG) Config.LogI(TAG, "getData() : " + url);

        mDataType = url.getType();  
   
        // These checks return before any client is built: airplane mode gives -16, and network
        // status -4 gives -11.
        if ( (Util.getSystemSetting(mContext, Settings.System.AIRPLANE_MODE_ON)) == 1 ) {                                                 
            // Airplane mode
            mLastError = -16;
            return null;
        } else if ( Util.getNetStatus() == -4) {                                  
            // No network
            mLastError = -11;
            return null;
        }

        {
   
            // With MAX_RETRY_COUNT at 3, a null stream is retried twice more, while an exception
            // ends the loop at once and null is returned.
            int retCount = MAX_RETRY_COUNT; 
            while (retCount > 0 ) {
                try {
                    input =getDataForNormal(url);
                } catch (Exception e) {
                    break;
                }

                if (input != null) break;
                retCount--;
            }
        }

        return input;
    }
     
        
    // 망정보에 따라 전화번호를 전송한다.
    public String findPhoneNumber(String url) {
        // Swaps the value of the first "phone=" parameter for the number PropertyUtils gives for
        // the current network status. For "a?phone=x&b=1", the head is "a?", the tail is "&b=1",
        // and the result is "a?phone=" plus that number plus "&b=1". With no "&" after it, the
        // value runs to the end of the string. A null URL, a missing parameter, or a status
        // outside the listed groups returns the URL unchanged, since the GeneralException is
        // caught below.
        try {
            if (url == null) {
                if (Config.DEBUG) Config.LogD(TAG, "request == null");
            } else {
                int total = url.length();
                int fIndex = url.indexOf("phone=");
    
                if ( fIndex >= 0 && fIndex < total ) {
                    String headUrl;
                    String midUrl;
                    String tailUrl;
                    // lIndex is measured from fIndex, not from the start, which is why the tail
                    // begins at fIndex + lIndex.
                    int lIndex = url.substring(fIndex).indexOf("&");
                    if (lIndex < 0) lIndex = total - fIndex;

                    if ( lIndex >= 0 && lIndex <= total - fIndex) {
                        headUrl = url.substring(0, fIndex);

                        if (headUrl == null) {
                            if (Config.DEBUG) Config.LogD(TAG, "headUrl == null");
                        } else {                                              
                            tailUrl = url.substring(fIndex + lIndex); 
                                 
                            if (tailUrl == null) {
                                if (Config.DEBUG) Config.LogD(TAG, "tailUrl == null");
                            } else {
                                int netStatus = Util.getNetStatus();
                                String neCode = "";

                                // Statuses 0, 1 and 6 use index 0, statuses 2 and 3 use index 1,
                                // and statuses 4, 5, -6 and -10 use index 2.
                                if ( netStatus == 0 || netStatus == 1 || 
                                        netStatus == 6 ) {
                                    neCode = PropertyUtils.phoneNum(mContext, 0);
                                } else if (netStatus == 2 || netStatus == 3) {
                                    neCode = PropertyUtils.phoneNum(mContext, 1);
                                 } else if (netStatus == 4 
                                        || netStatus == 5 
                                        || netStatus == -6 
                                        || netStatus == -10) {                                    
                                    neCode = PropertyUtils.phoneNum(mContext, 2);
                                } else {
                                    throw new GeneralException("Network connect fail..");
                                }

                                midUrl = "phone=" + neCode;
                               
                                StringBuffer lastURL = new StringBuffer(headUrl).append(midUrl).append(tailUrl);
                                url = lastURL.toString();
                            }
                        }
                    } else {
                        if (Config.DEBUG) Config.LogD(TAG, "lIndex == null");
                    }
                } else {
                    if (Config.DEBUG) Config.LogD(TAG, "fIndex == null");
                }
            }

        } catch (Exception e) {
            if (Config.DEBUG) Config.LogD(TAG, e.toString());
        }

        return url;
    }
     
    /**
     * It returns true to block the request when the client's phone number is unusable. For network
     * status 0 the number must be 10 or 11 characters after trimming, and for any other status it
     * only has to be non-empty. When the check passes, parameter slot 7 is set to "channel" with
     * the status as text, so getParams must hold at least eight entries. Type 200 requests skip
     * the check and return false.
     */
    public boolean findPhoneNumber(IOItem request) {
        String neCode = "";
        boolean isResult = false;
        if ( mDataType != 200 ) {
	        int netStatus = Util.getNetStatus();
	
	        String phoneNo = null;
	        neCode = String.valueOf(netStatus);
	        if (storeFrontHttpClient != null) {
	            phoneNo = storeFrontHttpClient.httpClient.getPhoneNum().trim();
	        }
	        if ("0".equalsIgnoreCase(neCode)) {
	           if (phoneNo == null || phoneNo.length() < 10 || phoneNo.length() > 11) {	    
	        	   Config.LogD(TAG,"phoneNo = " + phoneNo + " / " + storeFrontHttpClient.httpClient.getPhoneNum());
	        	   return true;
	           }
	        } else {
 	           if (phoneNo == null || "".equalsIgnoreCase(phoneNo)) {	    
	        	   Config.LogD(TAG,"phoneNo = " + phoneNo + " / " + storeFrontHttpClient.httpClient.getPhoneNum());
	        	   return true;
	           }
	        }
	        
	        if (request.getParams() != null) {
	        	request.getParams().set(7, new BasicNameValuePair( "channel", neCode));
	        }
        }
        
       return isResult;
    }
}

/*
 * Asks a remote server to send an authentication key by SMS, then waits for that key to land in a
 * content provider. Each start request is queued onto a background HandlerThread. The handler
 * clears the stored key status and calls requestSmsKey up to three times; after a success it polls
 * a volatile flag until the ContentObserver registered in onCreate sets it or the wait ends.
 * requestSmsKey builds the GET URL with getHttpUrl, routes it through a proxy chosen from Config,
 * adds headers through setHeader, and on a 210 reply writes menu settings into SettingProvider.
 * Each handled message ends with stopSelf for its own start id.
 */
package com.kt.olleh.manager.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.kt.olleh.manager.common.Config;
import com.kt.olleh.manager.common.Server;
import com.kt.olleh.manager.domain.MenuInfo;
import com.kt.olleh.manager.kaf.PropertyUtils;
import com.kt.olleh.manager.net.AndroidHttpClient;
import com.kt.olleh.manager.net.HttpConnectManager;
import com.kt.olleh.manager.net.MenuServerInitialize;
import com.kt.olleh.manager.provider.PasAuthKeyProvider;
import com.kt.olleh.manager.provider.SettingProvider;
import com.kt.olleh.manager.util.DateUtils;
import com.kt.olleh.manager.util.DeviceUtils;
import com.kt.olleh.manager.util.Logger;
import com.kt.olleh.manager.util.StopWatchAverage;
import com.kt.olleh.manager.util.StringUtils;

import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpParams;

/**
 * PAS 서버에 SMS 인증키를 요청하는 서비스
 */
public class PasAuthKeyRequestService extends BaseService {
	
	/**
	 * Created in onCreate and used by onStart to queue work, so onCreate must have run before any
	 * start request arrives.
	 */
	private volatile ServiceHandler mServiceHandler;
	private volatile Looper mServiceLooper;
	
	/**
	 * Read and written only on the handler thread; once a request succeeds it stays true, so later
	 * start requests in this instance skip the request until onDestroy.
	 */
	private boolean mIsAuthKeyRequested = false;
	/**
	 * Volatile because the observer sets it on the main thread while the handler thread's polling
	 * loop reads it.
	 */
	private volatile boolean mIsNewAuthKeyAccept = false;
	
	private AuthKeyContentObserver mObserver;

	@Override
	public IBinder onBind(Intent intent) {
		// Only started use is supported; any bind attempt fails with this exception.
		throw new UnsupportedOperationException("Cannot Bind To " + getClass().getName() + "..");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mObserver = new PasAuthKeyRequestService.AuthKeyContentObserver();
		// Registered before any request is sent, so a key stored soon after the SMS request still
		// sets the flag; the true argument also reports changes under child URIs.
		getContentResolver().registerContentObserver(PasAuthKeyProvider.CONTENT_URI, true, mObserver);
		
		// One background-priority thread handles start requests one at a time, in the order they
		// arrive.
		HandlerThread thread = new HandlerThread("ollehMarket-Manager", Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();

		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);
		
		if (Logger.isVerboseEnabled()) Logger.v(getClass(), "onCreate()");
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// The start id travels in arg1 so the handler can pass it to stopSelf(int), which stops
		// the service only when that id is the most recent start.
		Message msg = mServiceHandler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = intent;
		mServiceHandler.sendMessage(msg);
		
		if (Logger.isVerboseEnabled()) Logger.v(getClass(), "onStart()");
	}

	@Override
	public void onDestroy() {
		// Unregistered first so no late change notification touches the flags being reset below.
		getContentResolver().unregisterContentObserver(mObserver);
		
		if(mServiceLooper != null) {
			// Quitting the looper ends the worker thread, and any messages still queued are
			// dropped unhandled.
			mServiceLooper.quit();
			mServiceLooper = null;
		}
		
		mIsAuthKeyRequested = false;
		mIsNewAuthKeyAccept = false;
		
		super.onDestroy();
		if (Logger.isVerboseEnabled()) Logger.v(getClass(), "onDestroy()");
	}
	
	/**
	 * PAS SMS 인증키 요청을 수행한다. 
	 * - 응답이 정상이면 메뉴 정보로 OS버전 등의 설정값을 DB에 저장
	 */
	private boolean requestSmsKey() {
		// Returns true only when the server answers 210, even if there is no body or saving the
		// settings fails. Any other status or any exception returns false, and the client is
		// closed in the finally block on every path.
		AndroidHttpClient httpclient = null;
		try {
			// 1. Client 생성
			httpclient = AndroidHttpClient.newInstance(Config.getUserAgent(mContext), mContext);
			
			// 2. Header 셋팅: URL 및 PROXY 서버 설정
			String encPhoneNum = PropertyUtils.phoneNum(mContext, 2);
			// The same phone-number value is used both in the URL and in the headers added by
			// setHeader.
			String httpUrl = getHttpUrl(mContext, encPhoneNum);
			
			URI uri = new URI(httpUrl.toString());
			// The target keeps only the URL's host and port, with the scheme forced to http.
			// URI.getPort gives -1 when the URL has no explicit port, and HttpHost then falls back
			// to the scheme default.
			HttpHost target = new HttpHost(uri.getHost(), uri.getPort(), "http");
			HttpRequest request = new HttpGet(httpUrl.toString());
			
			HttpParams params = httpclient.getParams();
			
			// Proxy status 0 selects the fixed test proxy; every other value selects the host and
			// port below.
			if (Config.mProxyServerStatus == 0) {
				params.setParameter("http.route.default-proxy", new HttpHost(Server.host("203.0.113.20"), Server.port(9090)));
				if (Logger.isDebugEnabled()) Logger.d(getClass(), "Setting PAS: 203.0.113.20");
			} else {
				final String serverHost;
				final int serverPort;
				
				if (Build.VERSION.SDK_INT >= 14) {
					serverHost = Server.host("pas-proxy.example");
					serverPort = Server.port(9111);
				} else {
					serverHost = Server.host("pas-proxy.example");
					serverPort = Server.port(9111);
				}
				
				HttpHost proxyServer = new HttpHost(serverHost, serverPort);
				params.setParameter("http.route.default-proxy", proxyServer);
				if (Logger.isDebugEnabled()) Logger.d(getClass(), "Setting PAS: " + serverHost + ":" + serverPort);
			}
			
			// The client's parameters, now holding the default-proxy route, are attached to the
			// request so that route is used.
			request.setParams(params);
			
			setHeader(mContext, request, encPhoneNum);
			
			// 3. 요청
			if (Logger.isInfoEnabled()) Logger.i(getClass(), ">>>>> HTTP Request URI: " + uri + " <<<<< ");
			
			HttpResponse response = httpclient.execute(target, request);
			StatusLine statusLine = response.getStatusLine();
			
			if (Logger.isInfoEnabled()) Logger.netConnectLog(getClass(), request, response, uri.toString(), 2);
			
			// Any status other than 210 counts as a failed attempt, and the handler's retry loop
			// may try again.
			if (statusLine.getStatusCode() != 210) {
				return false;
			}
			
			// 4. 인증키가 SMS로 발송되었으면 응답의 메뉴 정보로 설정값을 갱신한다.
			if (Logger.isDebugEnabled()) Logger.d(getClass(), "PAS \uc11c\ubc84\uc5d0\uc11c \uc778\uc99d\ud0a4\uac00 SMS\ub85c \ubc1c\uc1a1\ub418\uc5c8\ub2e4.");
			
			HttpEntity entity = response.getEntity();
			if(entity != null) {
				// The body is parsed into MenuInfo, and settings are written only when parsing
				// yields a result code of 0.
				MenuInfo menuInfo = new MenuServerInitialize(this).getMenuInfo(entity);
				
				if(menuInfo != null && menuInfo.mResultCode == 0) {
					//Menu WebServer가 정상적으로 응답한 경우에만 OS버전 정보 등을 갱신한다.
					try {
						ContentValues values = new ContentValues();
				    	values.put("osv", Config.getDeviceOsv());
				    	values.put("oscd", menuInfo.mOsVersionCode);
				    	values.put("deviceId", Integer.valueOf(menuInfo.mDeviceId));
				    	
				    	if(getContentResolver().update(SettingProvider.CONTENT_URI, values, null, null) > 0) {
				    		if(Logger.isVerboseEnabled()) Logger.v(Config.class, "update Success");
				    	} else {
				    		if(Logger.isVerboseEnabled()) Logger.v(Config.class, "update Failed");
				    	}
					} catch (Exception e) {
    					// A failure while saving settings is only logged; the method still returns
    					// true because the key request itself succeeded.
    					if (Logger.isErrorEnabled()) Logger.e(Config.class, e);
					}
				}
			}
			
			return true;
		} catch (Exception e) {
			if (Logger.isErrorEnabled()) Logger.e(getClass(), e);
		} finally {
			if(httpclient != null) httpclient.close();
		}
		
		return false;
	}
	
	/**
	 * HTTP Request Header 값 설정.
	 */
	private void setHeader(Context context, HttpRequest httpRequest, String encPhoneNum) throws Exception {

		// The phone-number value is sent twice, here and under HTTP_MDN_INFO below.
		httpRequest.addHeader("HTTP_PHONE_NUMBER", encPhoneNum);
		
		// Builds a value such as "WCDMA,MCC:<mcc>,MNC:<mnc>,LAC:<lac>,RAC:0,Cell_ID:<cell>", with
		// RAC always 0.
		final StringBuilder swBuilder = new StringBuilder();
    	swBuilder.append("WCDMA");
    	swBuilder.append(",MCC:").append(PropertyUtils.mcc(context));
    	swBuilder.append(",MNC:").append(PropertyUtils.mnc(context));
    	swBuilder.append(",LAC:").append(PropertyUtils.lac(context));
    	swBuilder.append(",RAC:").append(0);
    	swBuilder.append(",Cell_ID:").append(PropertyUtils.cellId(context));
		 
    	httpRequest.addHeader("HTTP_PHONE_SYSTEM_PARAMETER", swBuilder.toString());
		httpRequest.addHeader("COUNTER", String.valueOf(Config.getConnectCount()));
		
		httpRequest.addHeader("HTTP_MNC_INFO", PropertyUtils.mnc(context));
		httpRequest.addHeader("HTTP_MDN_INFO", encPhoneNum);
		
		httpRequest.addHeader("KTF-INIT-PATH", "F");
		httpRequest.addHeader("HTTP_REQSVC_INFO", "ST");
		
		httpRequest.addHeader("HTTP_CHANNEL_INFO", "CH:R");
		httpRequest.addHeader("HTTP_GW_INFO", "WG");		 
	}
	
	/**
	 * Config 에 설정된 값들로 Menu 서버 요청 URL을 생성한다.
	 */
	private String getHttpUrl(final Context context, final String encPhoneNum) throws Exception {

		// The base URL comes from Config.mMenuServerStatus: 0, 2 and 3 pick test hosts, 4 picks
		// the speed-test host whatever the auth type, and any other value picks the real host.
		// Apart from 4, an auth type of 0 selects the OTHER/OTHERS variant. Query parameters are
		// appended without URL encoding.
		StringBuilder httpUrl = new StringBuilder();
		
    	if(Config.mMenuServerStatus == 0) {
        	//TB Server
    		
    		if(Config.getAuthType() == 0) {
    			httpUrl.append(Server.TB_CLIENT_OTHER_MENU_PROTOCOL);
            	httpUrl.append("://").append(Server.TB_CLIENT_OTHER_MENU_HOST);
            	httpUrl.append(Server.TB_CLIENT_OTHER_MENU_PATH);
    		} else {
    			httpUrl.append(Server.TB_CLIENT_MENU_PROTOCOL);
            	httpUrl.append("://").append(Server.TB_CLIENT_MENU_HOST);
            	httpUrl.append(Server.TB_CLIENT_MENU_PATH);
    		}
        	
    	} else if(Config.mMenuServerStatus == 2) {
    		
    		if(Config.getAuthType() == 0) {
        		httpUrl.append(Server.TB_SERVER_OTHER_MENU_PROTOCOL);
            	httpUrl.append("://").append(Server.TB_SERVER_OTHER_MENU_HOST);
            	httpUrl.append(Server.TB_SERVER_OTHER_MENU_PATH);
    		} else {
    			httpUrl.append(Server.TB_SERVER_MENU_PROTOCOL);
            	httpUrl.append("://").append(Server.TB_SERVER_MENU_HOST);
            	httpUrl.append(Server.TB_SERVER_MENU_PATH);
    		}
        	
    	} else if(Config.mMenuServerStatus == 3) {
    		
    		if(Config.getAuthType() == 0) {
        		httpUrl.append(Server.TB_SERVER_OTHERS_MENU_PROTOCOL);
            	httpUrl.append("://").append(Server.TB_SERVER_OTHERS_MENU_HOST);
            	httpUrl.append(Server.TB_SERVER_OTHERS_MENU_PATH);
    		} else {
        		httpUrl.append(Server.TB_SERVER_OURS_MENU_PROTOCOL);
            	httpUrl.append("://").append(Server.TB_SERVER_OURS_MENU_HOST);
            	httpUrl.append(Server.TB_SERVER_OURS_MENU_PATH);
    		}
        	
    	} else if(Config.mMenuServerStatus == 4) {
        	//속도측정 테스트 서버
    		
    		httpUrl.append(Server.TB_SPEED_TEST_MENU_PROTOCOL);
    		httpUrl.append("://").append(Server.TB_SPEED_TEST_MENU_HOST);
        	httpUrl.append(Server.TB_SPEED_TEST_MENU_PATH);
    		
    	} else {
    		//Real Server
    		
    		if(Config.getAuthType() == 0) {
        		httpUrl.append(Server.REAL_MENU_OTHERS_PROTOCOL);
            	httpUrl.append("://").append(Server.REAL_MENU_OTHERS_HOST);
            	httpUrl.append(Server.REAL_MENU_OTHERS_PATH);
    		} else {
    			httpUrl.append(Server.REAL_MENU_PROTOCOL);
            	httpUrl.append("://").append(Server.REAL_MENU_HOST);
            	httpUrl.append(Server.REAL_MENU_PATH);
    		}
    	}
    	
    	//!Menu Service Call Type
    	httpUrl.append("?c=").append(40002);
    	httpUrl.append("&dt=").append(2);
    	httpUrl.append("&model=").append(PropertyUtils.modelName(context));
    	// The screen size is sent as width_height, for example 720_1280.
    	httpUrl.append("&lcd=").append(new StringBuilder().append(DeviceUtils.width(context)).append('_').append(DeviceUtils.height(context)));
    	
    	//oscv
    	final String oscv = "osa_" + StringUtils.appVersion(mContext);
    	if(Logger.isDebugEnabled()) Logger.d(getClass(), "OSCV = " + oscv);
    	httpUrl.append("&oscv=").append(oscv);
    	
    	// The date pattern already contains %20, so the space between date and time reaches the
    	// URL pre-encoded.
    	httpUrl.append("&rt=").append(DateUtils.toDateString(false, "yyMMdd%20HH:mm:ss"));
    	httpUrl.append("&channel=").append(Config.mNetworkStatus);
    	httpUrl.append("&osv=").append(Config.getDeviceOsv()); //OS Version
    	httpUrl.append("&oscd=").append(StringUtils.defaultString(Config.mOsVersionCode));
    	
    	//통신사 정보 파라미터 추가
    	TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// Matching the subscriber id prefix also sets Config.COM_TYPE as a side effect, which
		// other code reading Config sees afterwards.
		String ret = tm.getSubscriberId();

		if ( ret.startsWith("45008") || ret.startsWith("45004"))
			Config.COM_TYPE = "01"; // "01": KT
		else if (ret.startsWith("45005"))
			Config.COM_TYPE = "02"; // "02": SKT
		else if (ret.startsWith("45006"))
			Config.COM_TYPE = "03"; // "03": LGT
		else
			Config.COM_TYPE = "99";
		
		if (Logger.isDebugEnabled()) Logger.d(getClass(), "Config.COM_TYPE="+Config.COM_TYPE+", getComType="+Config.getComType());
		
		// The vendor label comes from Config.getComType(), not directly from the prefix. Codes 02,
		// 03 and 01 map to their labels, and anything else gets the fallback label SLT.
		if (Config.getComType().equalsIgnoreCase("02")) {
			ret = "SKT";
		}else if (Config.getComType().equalsIgnoreCase("03")) {
			ret = "LGT";
		}else if (Config.getComType().equalsIgnoreCase("01")) {
			ret = "KT";
		}else {
			ret = "SLT";
		}
		httpUrl.append("&vendor=").append(StringUtils.defaultString(ret));
			
    	return httpUrl.toString();
	}
	
	/**
	 * Runs on the HandlerThread's looper, so the blocking HTTP call and the polling wait stay off
	 * the main thread.
	 */
	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			StopWatchAverage swa = null;
			if (Logger.isVerboseEnabled()) {
				swa = new StopWatchAverage();
				swa.start();
				Logger.v(getClass(), new StringBuilder(getClass().getName()).append(" Run - With #").append(msg.arg1).append(", Date: ")
						.append(DateUtils.toDateString()).toString());
			}

			HttpConnectManager httpConnect = null;
			try {
				Intent intent = (Intent) msg.obj;
				// A missing uid or pid reads as 0; both values are used only for logging.
				int uid = intent.getIntExtra("uid", 0);
				int pid = intent.getIntExtra("pid", 0);
				if (Logger.isVerboseEnabled()) Logger.v(getClass(), "\uc2e0\uaddc \uc778\uc99d\ud0a4 \uc694\uccad - UID: " + uid + ", PID: " + pid);

				if(mIsAuthKeyRequested == false) {
					if (Logger.isInfoEnabled()) Logger.i(getClass(), "(" + pid + ") \uc2e0\uaddc \uc778\uc99d\ud0a4\ub97c PAS\uc11c\ubc84\uc5d0 \uc694\uccad\ud55c\ub2e4.");

					//인증키 요청하기 전에 미리 인증키 상태값을 선정리 한다.
					ContentValues values = new ContentValues();
					// The key status is set to 0 before the request, so readers of SettingProvider
					// see the key as pending while the new one is on its way.
					values.put("auth_key_status", Integer.valueOf(0));
					
					int updateCount = mContext.getContentResolver().update(SettingProvider.CONTENT_URI, values, null, null);
					if (Logger.isVerboseEnabled()) Logger.v(getClass(), "\uc778\uc99d\ud0a4\uc758 \uc0c1\ud0dc\uac12\uc744 \uc9c4\ud589\uc911(FALSE)\ub85c \uc124\uc815. \uc800\uc7a5\ub41c Count : " + updateCount);
					
					/**
					 * 인증키 요청과 수신 대기 작업을 수행한다.
					 * - 3번 인증키 요청을 시도한다.
					 * - PAS로 부터 인증키를 전송 받을때까지 대기시킨다.
					 */
					for(int i = 0; i < 3; i++) { //인증키 요청은 3번까지만 재시도한다.
						// The loop stops at the first success. If all three attempts fail,
						// mIsAuthKeyRequested stays false and the next start request tries again.
						mIsAuthKeyRequested = requestSmsKey();
						
						if(mIsAuthKeyRequested) {
							//인증키 발송 요청에 성공
							int millis = 0;
							// millis grows by 100 on each pass, so the wait gives up after 200
							// passes. The real elapsed time depends on how long Config.threadSleep
							// sleeps.
							while(mIsNewAuthKeyAccept == false){
								if(millis >= 20000) { //20sec.
									if (Logger.isWarnEnabled()) Logger.w(getClass(), "\uc778\uc99d \ud0a4 \uc218\uc2e0 \ub300\uae30 \uc2dc\uac04\uc744 \ucd08\uacfc\ud558\uc600\ub2e4.");
									// Returning on timeout leaves mIsAuthKeyRequested true, so
									// further start requests in this instance are ignored.
									return;
								}
								
								if(Config.mIsMarketDestroy == true) {
									if (Logger.isInfoEnabled()) Logger.i(getClass(), "olleh \ub9c8\ucf13\uc774 \uc885\ub8cc\ub418\uc5c8\ub2e4.");
									// The destroy flag is cleared here so the next wait does not
									// end at once.
									Config.mIsMarketDestroy = false;
									return;
								}
								
								if (Logger.isVerboseEnabled() && millis % 1000 == 0) {
									Logger.v(getClass(), "\uc778\uc99d\ud0a4 \uc218\uc2e0 \ub300\uae30 \uc2dc\uac04: " + millis + " ms");
								}
								
								millis += 100;
								Config.threadSleep();
							}
							
							if (Logger.isInfoEnabled()) Logger.i(getClass(), "\uc2e0\uaddc PAS \uc778\uc99d \ud0a4\ub97c \uc815\uc0c1\uc801\uc73c\ub85c \uc218\uc2e0\ud558\uc600\ub2e4.");
							return;
						}
					}
					
				} else {
					if (Logger.isVerboseEnabled()) Logger.v(getClass(), "\uc2e0\uaddc \uc778\uc99d\ud0a4 \uc694\uccad \uc644\ub8cc \ud6c4 \ub2e4\uc2dc \uc694\uccad\ud558\ub294 \uacbd\uc6b0\ub294 \ubb34\uc2dc\ud55c\ub2e4.");
				}
				
			} catch (Exception e) {
				if (Logger.isErrorEnabled()) Logger.e(getClass(), e);
			} finally {
				if(httpConnect != null) httpConnect.close();

				if (swa != null) {
					if (Logger.isInfoEnabled()) {
						Logger.i(getClass(), new StringBuilder(getClass().getName()).append(" Done - With #").append(msg.arg1).append(", Run Time: ")
								.append(swa.getElapsedMS()).append(" ms").toString());
					}
				}
				
				// Called in finally, so every return path above, including timeouts and early
				// exits, releases this start id.
				PasAuthKeyRequestService.this.stopSelf(msg.arg1);
			}
		}
	}

	
	///////////////////////////////////////////////////////////////////////////////////////////
	// - 클래스 명 : AuthKeyContentObserver
	// - 클래스 기능
	// : 인증키가 성공적으로 수신되어서 Provider 에 저장됨을 Observer 방식으로 감지한다.
	///////////////////////////////////////////////////////////////////////////////////////////
	private class AuthKeyContentObserver extends ContentObserver {
		
		public AuthKeyContentObserver() {
			// new Handler() binds to the looper of the thread running onCreate, which is the main
			// thread, so onChange runs there.
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			if (Logger.isVerboseEnabled()) Logger.v(getClass(), "PAS \uc778\uc99d\ud0a4\uac00 \ubcc0\uacbd\ub418\uc5b4\uc11c DB\uc5d0 \uc800\uc7a5\ub418\uc5c8\ub2e4.");
			// Only onDestroy clears this flag, so once set it stays true for the life of this
			// instance.
			mIsNewAuthKeyAccept = true;
		}
		
	}	
	
}

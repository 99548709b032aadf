/*
 * Runs as a started service that fetches an authentication token from a remote token server and
 * stores it. Each start is queued to one background thread. There the handler marks the token
 * status as in progress and calls requestSmsKey up to three times. requestSmsKey builds the
 * address with getHttpUrl, adds headers with setHeader, sends a GET and passes the returned header
 * value to updatePasToken, which encrypts and saves it. Saving changes the provider, so the
 * content observer sets mIsNewAuthKeyAccept, which ends the handler's wait loop. Once a request
 * succeeds, mIsAuthKeyRequested makes later starts do nothing until onDestroy resets it.
 */
package com.kt.olleh.manager.service;

import com.kt.olleh.manager.common.Server;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.kt.olleh.manager.common.Config;
import com.kt.olleh.manager.crypt.AES;
import com.kt.olleh.manager.kaf.NetworkUtils;
import com.kt.olleh.manager.kaf.PropertyUtils;
import com.kt.olleh.manager.net.AndroidHttpClientForPas;
import com.kt.olleh.manager.net.HttpClientManager;
import com.kt.olleh.manager.net.HttpConnectManager;
import com.kt.olleh.manager.net.Network;
import com.kt.olleh.manager.provider.PasAuthKeyProvider;
import com.kt.olleh.manager.provider.SettingProvider;
import com.kt.olleh.manager.util.DateUtils;
import com.kt.olleh.manager.util.Logger;
import com.kt.olleh.manager.util.StopWatchAverage;
import com.kt.olleh.manager.util.StringUtils;

import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpParams;

/**
 * PAS 인증 키를 받아오기 위해 PAS 서버와 통신을 진행하는 서비스
 */
public class PasTokenRequestService extends BaseService {

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private AuthKeyContentObserver mObserver;
	
	/**
	 * Read and written only on the handler thread and in onDestroy; once true, later start
	 * requests skip the server call.
	 */
	private boolean mIsAuthKeyRequested = false;
	/**
	 * Volatile because the observer sets it on the main thread while the handler thread polls it.
	 */
	private volatile boolean mIsNewAuthKeyAccept = false;
	
	@Override
	public IBinder onBind(Intent paramIntent) {
		// The service works only through start requests; any bind attempt throws.
		throw new UnsupportedOperationException("Cannot Bind To " + getClass().getName() + "..");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		mObserver = new AuthKeyContentObserver();
		// Registered before any request is queued, so the provider update made by updatePasToken
		// is always observed; true also reports changes to descendant URIs.
		getContentResolver().registerContentObserver(PasAuthKeyProvider.CONTENT_URI, true, mObserver);
		
		// A single thread handles start requests one at a time and in order, which keeps the retry
		// and wait loops off the main thread.
		HandlerThread thread = new HandlerThread("ollehMarket-Manager", Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);
		
		if (Logger.isVerboseEnabled()) {
			Logger.v(getClass(), "onCreate()");
		}
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		Message msg = mServiceHandler.obtainMessage();
		// The startId travels with the message so that handleMessage can pass it to stopSelf.
		msg.arg1 = startId;
		msg.obj = intent;
		mServiceHandler.sendMessage(msg);

		if (Logger.isVerboseEnabled()) {
			Logger.v(getClass(), "onStart()");
		}
	}
	
	@Override
	public void onDestroy() {
		
		getContentResolver().unregisterContentObserver(mObserver);
		
		if (mServiceLooper != null) {
			// Quitting the looper drops any start requests still queued.
			mServiceLooper.quit();
			mServiceLooper = null;
		}
		
		// Both flags are reset, so a newly created instance requests a token again.
		mIsAuthKeyRequested = false;
		mIsNewAuthKeyAccept = false;
		
		super.onDestroy();
		
		if (Logger.isVerboseEnabled()) {
			Logger.v(getClass(), "onDestroy()");
		}
	}

	/**
	 * PAS 서버에 인증 토큰을 요청한다.
	 * @return 인증 토큰을 수신하여 저장했으면 true
	 */
	private boolean requestSmsKey() {
		
		AndroidHttpClientForPas httpClient = null;
		try {
			
			if (Logger.isDebugEnabled())
				Logger.d(getClass(), "UserAgent : " + Config.getUserAgent(mContext));
			// A new client is created for each attempt and closed in the finally block.
			httpClient = AndroidHttpClientForPas.newInstance(Config.getUserAgent(mContext), mContext);
			
			String encPhoneNum = null;
			
			try {
				encPhoneNum = PropertyUtils.phoneNum(mContext, 0);
				
				if (Logger.isVerboseEnabled()) {
                    Logger.v(PropertyUtils.class, "Phone Number : " + encPhoneNum);				
				}
				
				if (encPhoneNum == null && "".equals(encPhoneNum)) {
					if (Logger.isVerboseEnabled()) {
	                    Logger.v(PropertyUtils.class, "Phone Number is wrong.");				
					}
				} 

			} catch (Exception e) {
				if (Logger.isWarnEnabled())
					Logger.w(PropertyUtils.class, "단말기의 핸드폰값을 가져오는데 실패하였습니다.", e);
			}

			// Without a phone number no request is sent, and the caller counts this as a failed
			// attempt.
			if (encPhoneNum == null || "".equals(encPhoneNum)) {
				return false;
			}
			
			// The result holds only scheme, host and port, so the GET targets the server's root
			// path.
			String httpUrl = getHttpUrl(mContext, encPhoneNum);
			if (Logger.isInfoEnabled()) {
				Logger.i(getClass(), "httpUrl : " + httpUrl + ", encPhoneNum : " + encPhoneNum);				
			}
			
			URI urlHelper = new URI(httpUrl.toString()); 
			String scheme = Server.protocol("https");
			// The port comes from the parsed URL and the scheme from Server.protocol, so the host
			// matches the URL just built.
			HttpHost targetHost = new HttpHost(urlHelper.getHost(), urlHelper.getPort(), scheme);
			HttpRequest request = new HttpGet(httpUrl.toString());
			
			HttpParams params = httpClient.getParams();
			request.setParams(params);

			// A network status that has no channel mapping aborts the request before anything is
			// sent.
			boolean setSuccess = setHeader(mContext, request, encPhoneNum);
			if (!setSuccess) {
				return false;
			}
				
			if (Logger.isInfoEnabled()) {
				Logger.i(getClass(), ">>>>> HTTP Request URI: " + urlHelper + " <<<<< ");
				Logger.i(getClass(), ">>>>> HTTP Request HEADER START: " + " <<<<< ");
				Logger.netConnectLog(getClass(), request, urlHelper.toString(), 2);
				Logger.i(getClass(), ">>>>> HTTP Request HEADER END: " + " <<<<< ");
			}
			
			HttpResponse response = httpClient.execute(targetHost, request);
			StatusLine statusLine = response.getStatusLine();
			
			if (Logger.isInfoEnabled()) {
				Logger.netConnectLog(getClass(), request, response, urlHelper.toString(), 2);
			}
			
			// Only status 200 is examined; any other status falls through to return false, and the
			// caller then retries.
			if (statusLine.getStatusCode() == 200) {
				String headKey = ""; 
				Header[] headers = response.getAllHeaders();
				for (Header header : headers) {
					String name = header.getName();
					
					// Header names are matched ignoring case; if the header repeats, the last
					// value wins.
					if ("HTTP_RESTOKEN_INFO".equalsIgnoreCase(name)) {
						headKey = StringUtils.defaultString(header.getValue());
					}
				}
				
				// A missing or empty token header returns false, so the caller tries again.
				if (!("".equals(headKey)) && headKey != null) {
					updatePasToken(headKey);
					
					if (Logger.isDebugEnabled()) {
						Logger.d(getClass(), "PAS 서버에서 인증 토큰을 수신하였다.");
						
						// This broadcast is sent only when debug logging is enabled.
						Intent notiIntent = new Intent("com.kt.olleh.intent.action.PAS_KEY_RESPONSE_TOAST");
						notiIntent.putExtra("authKey", headKey);
						
						mContext.sendBroadcast(notiIntent);
					}
					return true;
				}
				return false;
			} else {
				Logger.w(getClass(), "HTTP Status Code: " + response.getStatusLine().getStatusCode());
			}
			
		} catch (Exception e) {
			if (Logger.isErrorEnabled()) {
				Logger.e(getClass(), e);				
			}
		} finally {
			if (httpClient != null) {
				httpClient.close();
			}
		}
		return false;
	}
	
	private void updatePasToken(String key) {
		
		if (Logger.isDebugEnabled()) {
			Logger.d(getClass(), "updatePasToken");
		}
		
		try {
			ContentValues values = new ContentValues();
			// The token is stored encrypted with an AES key built from the device ID; the plain
			// value goes only to memory and broadcasts.
			values.put("auth_key", new AES(Config.getDeviceId(mContext)).encrypt(key));
			// Status 1 marks the token as received; the handler wrote 0 before requesting.
			values.put("auth_key_status", 1);
			long userUpdateTime = System.currentTimeMillis();
			values.put("auth_keyupdate_time", userUpdateTime);
			
			// A null selection updates every row of the provider.
			int updatedCount = mContext.getContentResolver().update(PasAuthKeyProvider.CONTENT_URI, values, null, null);
			
			// The memory copy, the daily expiry alarm and the broadcast happen only when at least
			// one row changed.
			if (updatedCount > 0) {
				// PAS 인증키를 메모리에 저장
				HttpClientManager.setAuthKey(key, userUpdateTime);
				
				// 발급된 토큰의 만료 여부를 일 1회 확인한다.
				PasTokenExpireCheckService.setAlarmManager(mContext);
				
				// PAS 인증키 갱신을 브로드캐스트로 알린다.
				Intent pushIntent = new Intent("com.kt.olleh.intent.action.FRONT_AUTH_KEY_NOTI");
				pushIntent.putExtra("smsAuthKey", key);
				// Restricting the broadcast to this package keeps the token in it, and the flag
				// delivers it even to stopped components.
				pushIntent.setPackage(mContext.getPackageName());
				pushIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				mContext.sendBroadcast(pushIntent);
			}
			if (Logger.isVerboseEnabled()) {				
				Logger.v(getClass(), "PAS 인증 토큰을 DB에 저장한다. 저장된 Count : " + updatedCount);
			}
		} catch (Exception e) {
			// Failures are only logged, so requestSmsKey still returns true after a failed save.
			if (Logger.isErrorEnabled()) {
				Logger.e(getClass(), e);
			}
		}
	}
	
	private boolean setHeader(Context context, HttpRequest request, String encPhoneNum) throws Exception {
		
		if (Logger.isDebugEnabled())
			Logger.d(getClass(), "Before Config.mNetworkStatus : " + Config.mNetworkStatus);
		
		// -1 means the shared static status is not yet known; on the requestSmsKey path getHttpUrl
		// has usually filled it already.
		if (Config.mNetworkStatus == -1)
			Config.mNetworkStatus = NetworkUtils.netConnect(mContext);
			
		if (Logger.isDebugEnabled())
			Logger.d(getClass(), "After Config.mNetworkStatus : " + Config.mNetworkStatus);
			
	
		// 사용자 정보 Http Header로 추가
		request.addHeader("HTTP_PHONE_NUMBER", encPhoneNum);	// 전화번호 
		// The subscriber ID is read for slot 0, the same slot as the phone number.
		request.addHeader("HTTP_REQTOKEN_INFO", PropertyUtils.imsi(context, 0));	// Subscriber ID
		// 접속매체 체크
		switch (Config.mNetworkStatus) {
		case 0:
		case 1:
		case 6:
			request.addHeader("HTTP_CHANNEL_INFO", "CH:W");
			break;
		case 2:
			request.addHeader("HTTP_CHANNEL_INFO", "CH:L");
			break;
		case 3:
			request.addHeader("HTTP_CHANNEL_INFO", "CH:P");
			// Only this channel also sends the device MAC address.
			request.addHeader("HTTP_MAC_INFO", Network.getMacAddress(mContext));
			break;
		case 4:
		case 5:
			request.addHeader("HTTP_CHANNEL_INFO", "CH:R");
			break;
		default:
			if (Logger.isVerboseEnabled()) {
	            Logger.v(PropertyUtils.class, "Channel is wrong.");				
			}
			// Returning false here makes requestSmsKey give up on this attempt.
			return false;
		}
		return true;
	}
	
	/**
	 * Picks the server host from the network status; for example, status 2 yields the authwifi
	 * host and status 0 the auth host, both on the port from Server.port(14430).
	 */
	private String getHttpUrl(Context context, String encPhoneNum) throws Exception {
		
		StringBuilder httpUrl = new StringBuilder();
		
		if (Config.mNetworkStatus == -1)
			Config.mNetworkStatus = NetworkUtils.netConnect(context);
			
		// 네트워크 상태가 0, 1, 6 이외이면 wifi 용 인증 서버를 사용
		if (Config.mNetworkStatus != 0 && Config.mNetworkStatus != 1 
				&& Config.mNetworkStatus != 6) {
			httpUrl.append(Server.protocol("https")).append("://").append(Server.host("authwifi.token.example")).append(":");
			httpUrl.append(Server.port(14430));
		} else {
			httpUrl.append(Server.protocol("https")).append("://").append(Server.host("auth.token.example")).append(":");
			httpUrl.append(Server.port(14430));
		}
		return httpUrl.toString();
	}
	
	/**
	 * PAS 인증 토큰의 변경을 감지하여 인증 토큰을 수신하였음을 알린다.
	 *
	 */
	private class AuthKeyContentObserver extends ContentObserver {
		
		public AuthKeyContentObserver() {
			// A Handler made without a looper binds to the thread that builds it; this runs in
			// onCreate on the main thread, so onChange runs there.
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			
			if (Logger.isVerboseEnabled()) {
				Logger.v(getClass(), "PAS 인증키가 변경되어서 DB에 저장되었다.");
			}
			// Any change under the provider URI sets this flag, not only a newly saved token.
			mIsNewAuthKeyAccept = true;
		}
	}

	private volatile Looper mServiceLooper;
	private volatile ServiceHandler mServiceHandler;
	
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
				Logger.v(getClass(), getClass().getName() + " Run - With #" + msg.arg1 + ", Date: " + DateUtils.toDateString());
			}

			HttpConnectManager httpConnect = null;
			boolean connectFlag = false;
			try {
				
				Intent intent = (Intent)msg.obj;
				// uid and pid are used only for logging.
				int uid = intent.getIntExtra("uid", 0);
				int pid = intent.getIntExtra("pid", 0);
				if (Logger.isVerboseEnabled()) {
					Logger.v(getClass(), "신규 토큰 요청 - UID: " + uid + ", PID: " + pid);
				}

				if (!mIsAuthKeyRequested) {
					if (Logger.isInfoEnabled()) {
						Logger.i(getClass(), "(" + pid +") 신규 토근을 PAS서버에 요청한다.");
					}
					
					Intent notiIntent = new Intent("com.kt.olleh.intent.action.PAS_KEY_REQUEST_TOAST");
					mContext.sendBroadcast(notiIntent);
					
					ContentValues values = new ContentValues();
					values.put("auth_key_status", 0);
					
					// Status 0 is written to the settings provider before the first attempt, so
					// readers see the request as in progress.
					int updateCount = mContext.getContentResolver().update(SettingProvider.CONTENT_URI, values, null, null);
					
					if (Logger.isVerboseEnabled()) {
						Logger.v(getClass(), "토큰의 상태값을 진행중(FALSE)로 설정. 저장된 Count : " + updateCount);
					}
					
					int retryCount = 0;
					// Up to three attempts run back to back with no delay; the loop stops at the
					// first success.
					while (retryCount < 3) {
						mIsAuthKeyRequested = requestSmsKey();
						
						if (mIsAuthKeyRequested) {
							break;
						}
						retryCount++;
					}
						
					// 인증키 발급을 요청한 경우에만 적용 
					if (mIsAuthKeyRequested) {
						long waitTime = 0;
						boolean isFailed = false;
						
						// Each pass adds 100 to waitTime, so the 20000 limit is reached after 200
						// passes, whatever Config.threadSleep actually sleeps.
						while (true) {
							if (mIsNewAuthKeyAccept) {
								if (Logger.isInfoEnabled()) {
									Logger.i(getClass(), "신규 PAS 인증 키를 정상적으로 수신하였다.");
								}
								break;
							} else {
								// 20초 동안 기다림
								if (waitTime >= 20000) {
									isFailed = true;
									if (Logger.isWarnEnabled()) {
										Logger.w(getClass(), "인증 키 수신 대기 시간을 초과하였다.");
									}
									break;
								} else {
									// The flag is cleared when read, so one shutdown signal
									// cancels only one wait.
									if (Config.mIsMarketDestroy) {
										if (Logger.isInfoEnabled()) {
											Logger.i(getClass(), "olleh 마켓이 종료되었다.");
										}
										Config.mIsMarketDestroy = false;
										isFailed = true;
										break;
									}
								}
							}
							// With steps of 100, this logs on every tenth pass.
							if (Logger.isVerboseEnabled() && (waitTime % 1000) == 0)
								Logger.v(getClass(), "인증키 수신 대기 시간: " + waitTime + " ms");
							
							waitTime += 100;
							Config.threadSleep();
						}
						
						if (isFailed) {
							// Returning still runs the finally block, so stopSelf is called.
							return;
						}
					}
				} else {
					if (Logger.isVerboseEnabled()) {
						Logger.v(getClass(), "신규 인증키 요청 완료 후 다시 요청하는 경우는 무시한다.");
					}
				}
			} catch (Exception e) {
				if (Logger.isErrorEnabled()) {
					Logger.e(getClass(), e);
				}
			} finally {
				if (connectFlag) {
					httpConnect.close();
				}
				
				if (swa != null) {
					if (Logger.isInfoEnabled())
						Logger.i(getClass(), getClass().getName() + " Done - With #" + msg.arg1 + ", Run Time: " + swa.getElapsedMS() + " ms");
				}
				// stopSelf(startId) stops the service only if no newer start request has arrived
				// since this one.
				stopSelf(msg.arg1);
			}
		}
	}
}

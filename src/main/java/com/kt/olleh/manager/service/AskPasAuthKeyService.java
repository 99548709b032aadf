/*
 * Runs PAS auth key requests on a background HandlerThread, where each start intent becomes a
 * message and messages are handled one at a time. The handler first checks that a companion
 * package is installed and that its first signing certificate, read as text, contains "KT". Only
 * if that check passes does it act on the "type" extra. Type 1 encrypts the given key with the
 * device ID, writes it through the provider and refreshes the key held by HttpClientManager; type
 * 0 sends the current key to a service in the companion package. Every message ends with stopSelf
 * for its own start ID.
 */
package com.kt.olleh.manager.service;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.kt.olleh.manager.common.Config;
import com.kt.olleh.manager.crypt.AES;
import com.kt.olleh.manager.net.HttpClientManager;
import com.kt.olleh.manager.provider.PasAuthKeyProvider;
import com.kt.olleh.manager.util.DateUtils;
import com.kt.olleh.manager.util.Logger;
import com.kt.olleh.manager.util.PackageUtils;
import com.kt.olleh.manager.util.StopWatchAverage;

/**
 * PAS 인증키 전달 및 업데이트를 수행하는 백그라운드 스레드 처리<br/>
 * <br/>
 * <pre>
 * Custom Intent Parameters:
 *	type	: 요청 Type. 0: 인증키를 보관함에 전달, 1: 인증키 업데이트
 *	authKey	: PAS Authentication key
 * </pre>
 */
public class AskPasAuthKeyService extends BaseService {

	/**
	 * Assigned in onCreate and cleared in onDestroy; volatile so the callbacks see the same
	 * reference.
	 */
	private volatile Looper mServiceLooper;
	private volatile ServiceHandler mServiceHandler;

	/**
	 * 서비스에 바인딩 할 수 없는 경우
	 */
	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Cannot Bind To " + getClass().getName() + "..");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Start up the thread running the service.  Note that we create a
		// separate thread because the service normally runs in the process's
		// main thread, which we don't want to block.  We also make it
		// background priority so CPU-intensive work will not disrupt our UI.
		HandlerThread thread = new HandlerThread("ollehMarket-Manager", Process.THREAD_PRIORITY_BACKGROUND);
		// The thread must be started before getLooper, which waits until the looper exists.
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
		
		// The intent and startId travel in the message so the handler can stop the service for
		// exactly this request when it finishes.
		Message msg = mServiceHandler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = intent;
		mServiceHandler.sendMessage(msg);
		
        if (Logger.isVerboseEnabled()) {
        	Logger.v(getClass(), "onStart()");
        }
	}

	@Override
	public void onDestroy() {
		if (mServiceLooper != null) {
			// Quitting ends the worker thread, and any messages still queued are dropped.
			mServiceLooper.quit();
			mServiceLooper = null;
		}
		
		super.onDestroy();

		if (Logger.isVerboseEnabled()) {
			Logger.v(getClass(), "onDestroy()");
		}
	}

	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Timing is measured only with verbose logging on; otherwise swa stays null and the
			// finally block skips the run-time log.
			StopWatchAverage swa = null;

			if (Logger.isVerboseEnabled()) {
				swa = new StopWatchAverage();
				swa.start();
				
				Logger.v(getClass(), getClass().getName() + " Run - With #" + msg.arg1 + ", Date: " + DateUtils.toDateString());
			}

			Intent intent = (Intent)msg.obj;
			// Defaults to -1 when the extra is missing; no case matches it, so such a request only
			// stops the service.
			int reqType = intent.getIntExtra("type", -1);
			
			if (Logger.isVerboseEnabled()) {
				Logger.v(getClass(), "서비스 요청 타입 - TYPE: " + reqType);
			}
			
			// PackageManager 유틸리티 클래스 호출
			PackageInfo package_info = PackageUtils.packageInfo(getPackageManager(), "com.kt.olleh.mycontents", PackageManager.GET_SIGNATURES);
			Signature[] signature = null;
			// Stays -1 unless the package exists and its first signature text contains "KT". An
			// index such as 12 passes the later is_kt > -1 test, while -1 skips all work.
			int is_kt = -1;
			if (package_info != null) {
				signature = package_info.signatures;
				if (signature.length > 0) {
					is_kt = (new String(signature[0].toByteArray())).indexOf("KT");
				}
				
				if (Logger.isVerboseEnabled()) {
					Logger.v(getClass(), signature.length + " signatures found");
					if (signature.length > 0) {
						Logger.v(getClass(), "Signature : " + new String(signature[0].toByteArray()));
						Logger.v(getClass(), "Include KT : " + is_kt);
					}
				}
			}
			
			if (is_kt > -1) {
				try {
					switch (reqType) {
						case 1 :
							String authKey = null;
							try {
								authKey = intent.getStringExtra("authKey");
								if (Logger.isVerboseEnabled()) {
									Logger.v(getClass(), "인증키 업데이트를 요청한다.");
								}

								// 인증키를 데이터베이스에 저장하기 위해 생성한 DeviceID로 암호화 한다.
								AES crypter = null;
								try {
									// If key construction or encryption throws, the break leaves
									// the switch without touching the database, and the finally
									// block still stops the service.
									crypter = new AES(Config.getDeviceId(mContext));
									authKey = crypter.encrypt(authKey);
								} catch (Exception e) {
									if (Logger.isErrorEnabled()) {
										Logger.e(HttpClientManager.class, e.toString());
									}
									break;
								}
								
								// 인증키를 데이터 베이스에 저장한다.
								ContentValues values = new ContentValues();
							    values.put("auth_key", authKey);
							    values.put("auth_key_status", 1);
							    // The same timestamp goes into the row and into HttpClientManager
							    // below, so both record one update time.
							    long updateTime = System.currentTimeMillis();
							    values.put("auth_keyupdate_time", updateTime);
							    
							    // No selection is passed, and the returned row count decides
							    // whether the in-memory key is refreshed.
							    int getUpdateCount = mContext.getContentResolver().update(PasAuthKeyProvider.CONTENT_URI, values, null, null);
							    if (Logger.isVerboseEnabled()) {
							    	Logger.v(getClass(), "PAS 인증키를 Market DB에 저장한다. 저장된 Count : " + getUpdateCount);
							    }
							    
							    if (getUpdateCount > 0) {
							    	// HttpClientManager receives the plain key by decrypting the
							    	// value just stored, and only when at least one row changed.
							    	HttpClientManager.setAuthKey(HttpClientManager.getDecryptAuthKey(mContext, authKey), updateTime);
							    }
							} catch (Exception e) {
								if (Logger.isErrorEnabled()) {
									Logger.e(getClass(), e);
								}
							}					    
						    break;
						    
						// PAS 인증키를 보관함으로 전달한다.
						case 0 :
							try {
								// Reuses the authKey variable declared under case 1. The switch
								// body is one scope, so this assignment compiles even when case 1
								// never ran.
								authKey = HttpClientManager.getAuthKey();
								
								// 인증키 저장 서비스 호출
								Intent drmIntent = new Intent();
								// Explicit component in the companion package; the key goes in the
								// same "authKey" extra name that this service reads.
								drmIntent.setClassName("com.kt.olleh.mycontents", "com.kt.olleh.manager.service.StorePasAuthKeyUpdateService");
								drmIntent.putExtra("authKey", authKey);
								mContext.startService(drmIntent);
								if (Logger.isVerboseEnabled()) {
									Logger.v(getClass(), "PAS 인증키를 보관함에 전달한다.");
								}
							} catch (Exception e) {
								if (Logger.isErrorEnabled()) {
									Logger.e(getClass(), e);
								}
							}
						    break;
					}
				} finally {
					if (swa != null) {
						if (Logger.isInfoEnabled()) {
							final long elapsedTime = swa.getElapsedMS();
							Logger.i(getClass(), getClass().getName() + " Done - With #" + msg.arg1 + ", Run Time: " + elapsedTime + " ms");
						}
					}

					// Runs whether the case succeeded, failed or matched nothing. stopSelf with a
					// start ID stops the service only if no newer start has arrived.
					stopSelf(msg.arg1);
				}
			} else {
				// No work is done when the signature check fails, but this start must still be
				// released.
				stopSelf(msg.arg1);
			}
		}
	}
	
}

/*
 * Handles each start request of a non-bindable Android service in order on one background handler
 * thread. If the I-WLAN check property is on and NetworkUtils.netConnect returns -8 or -9, it
 * registers a receiver for the success and failure actions and broadcasts a connect request. It
 * then polls the receiver's status until success, failure or a timeout. Every request ends by
 * closing network resources and calling stopSelf with its start id.
 */
package com.kt.olleh.manager.service;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.kt.olleh.manager.common.Config;
import com.kt.olleh.manager.kaf.NetworkUtils;
import com.kt.olleh.manager.kaf.PropertyUtils;
import com.kt.olleh.manager.receiver.IWLANConnectReceiver;
import com.kt.olleh.manager.util.DateUtils;
import com.kt.olleh.manager.util.Logger;
import com.kt.olleh.manager.util.StopWatchAverage;

/**
 * This is IWLANConnectService Class.
 * 
 */
public class IWLANConnectService extends BaseService {

	/**
	 * Set once in onCreate; volatile because onDestroy nulls the looper, and the handler thread
	 * only sees the values through the handler.
	 */
	private volatile Looper mServiceLooper;
	private volatile ServiceHandler mServiceHandler;

	private static final String KT_IWLAN_CONNECT	= "KT_IWLAN_CONNECT_REQUEST";
	
	public IWLANConnectService() {
		// Default Constructor
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Cannot Bind To " + getClass().getName() + "..");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Priority 10 equals Android's background thread priority, so the polling loop below does
		// not compete with the UI thread.
		HandlerThread thread = new HandlerThread("ollehMarket-Manager", 10);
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

		// The start id travels in arg1 so handleMessage can pass it to stopSelf; the single looper
		// processes starts one at a time in arrival order.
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
		// Looper.quit ends the handler thread and drops any messages still queued, so those starts
		// are never handled.
		if (mServiceLooper != null) {
			mServiceLooper.quit();
			mServiceLooper = null;
		}
		super.onDestroy();
		
		if (Logger.isVerboseEnabled()) {
			Logger.v(getClass(), "onDestroy()");
		}
	}

	/**
	 * This is ServiceHandler inner class.
	 * 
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
				
				Logger.v(getClass(), getClass().getName() + " Run - With #" + msg.arg1 + ", Date: " + DateUtils.toDateString());
			}
			
			// Whatever happens inside, the finally block runs netClose and stopSelf(startId),
			// which stops the service only if no newer start has arrived since this one.
			try {
				int nUid = 0;
				int nPid = 0;
				// A null intent makes getIntExtra throw; the catch below logs it, and the finally
				// block still runs.
				Intent intent = (Intent)msg.obj;
			
				// Both values default to 0 when the extra is absent and are used only in log
				// lines.
				nUid = intent.getIntExtra("uid", 0);
				nPid = intent.getIntExtra("pid", 0);
				
				if (Logger.isVerboseEnabled()) {
					Logger.v(getClass(), "Call UID: " + nUid + ", PID: " + nPid);
				}
				
				int netConnect = NetworkUtils.netConnect(mContext);
				if (PropertyUtils.isIWLANCheck(mContext) && (netConnect == -8 || netConnect == -9)) {
					if (Logger.isInfoEnabled()) {
						Logger.i(getClass(), "(" + nPid + ") I-WLAN Connect Request..");
					}
					
					// Broadcast Receiver
					IWLANConnectReceiver receiver = new IWLANConnectReceiver();
					IntentFilter filter = new IntentFilter();
					filter.addAction("KT_IWLAN_CONNECT_SUCCESS");
					filter.addAction("KT_IWLAN_CONNECT_FAILURE");
					// Registered before the request is sent so that a reply arriving immediately
					// is not missed.
					IWLANConnectService.this.registerReceiver(receiver, filter);
					
					// Broadcast Intent(I-WLAN 연결 요청)
					Intent i = new Intent();
					i.setAction(KT_IWLAN_CONNECT);
					i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
					mContext.sendBroadcast(i);
					
					// Broadcast Receive
					int nRspTime = 0;
					// The receiver's status field decides the outcome: 1 means success, 0 means
					// failure and sets the shared Config.mIwlanConnectFail flag, and any other
					// value means still waiting.
					while (true) {
						if (receiver.mIWLANConnectStatus == 1)
						{					
							if (Logger.isInfoEnabled()) {
								Logger.i(getClass(), "KAF IWLAN Connect Success..");
							}
							break;
						}
						else if (receiver.mIWLANConnectStatus == 0){
							if (Logger.isInfoEnabled()) {
								Logger.i(getClass(), "KAF IWLAN Connect Failure..");
							}
							
							Config.mIwlanConnectFail = true;
							break;
						}
						else {
							// The counter grows by 100 per wait, so the loop gives up after 200
							// calls to Config.threadSleep, when it reaches 20000.
							if (nRspTime < 20000) {
								if (Logger.isDebugEnabled()) {
									Logger.d(getClass(), "KAF I-WLAN Cnnect Delay Time: " + nRspTime + " ms");
								}
								
								nRspTime += 100;
								Config.threadSleep();
								
								continue;
							}
							else {
								if (Logger.isInfoEnabled()) {
									Logger.i(getClass(), "KAF I-WLAN Connect Run Time Out.");
								}
								
								break;
							}
						}
					}
					// Any unregister exception is swallowed and logged only at verbose level, so
					// it cannot skip the cleanup in finally.
					try {
						IWLANConnectService.this.unregisterReceiver(receiver);
					}
					catch (Exception e) {
						if (Logger.isVerboseEnabled()) {
							Logger.v(getClass(), e);
						}
					}
				}	
			}
			catch (Exception e) {
				if (Logger.isErrorEnabled()) {
					Logger.e(getClass(), e);
				}
			}
			finally {
				// 소켓 자원해제
				NetworkUtils.netClose();
				
				// swa is non-null only when verbose logging was on at the start, so the run time
				// is logged only in that case.
				if (swa != null) {
					if (Logger.isInfoEnabled()) {
						Logger.i(getClass(), getClass().getName() + " Done - With #" + msg.arg1 + ", Run Time: " + swa.getElapsedMS() + " ms");
					}
				}
				
				// Stop Service.
				IWLANConnectService.this.stopSelf(msg.arg1);
			}
		}
	}
}

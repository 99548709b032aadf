/*
 * Runs a background service that sends a GET_DUMMY request through the shared NetworkManager and
 * retries it until it succeeds or the retry limit is passed, then stops itself. onStart posts this
 * Runnable on mHandler, run() increments mRetryCount and calls infoRequest(), and the network
 * layer reports back through setData(), because mNetworkObj.receiver points at this service.
 * setData either ends the chain on success or reposts run() with a short or long delay, and on
 * errors it also sends a message to mHandler. bKillprocess tells onDestroy whether to kill the
 * whole process rather than just stop the service.
 */
package com.kt.olleh.storefront.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.kt.olleh.manager.util.Logger;
import com.kt.olleh.manager.util.StringUtils;
import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.framework.Receiver;
import com.kt.olleh.storefront.framework.ScreenUtil;
import com.kt.olleh.storefront.io.Command;
import com.kt.olleh.storefront.io.response.Response;
import com.kt.olleh.storefront.network.Network;
import com.kt.olleh.storefront.network.NetworkManager;
import com.kt.olleh.storefront.network.NetworkObj;

public class SMSAuthService extends Service implements Receiver, Runnable {

	private Handler mHandler;

	private NetworkObj mNetworkObj = new NetworkObj();

	/**
	 * True while a request chain is pending, so repeated onStart calls don't schedule a second
	 * run(); it is cleared on success, when retries run out, and in onDestroy.
	 */
	private boolean mIsRunning = false;
	/**
	 * Counts run() attempts in the current chain; setData treats 1 as the first failure.
	 */
	private int mRetryCount = 0;
	
	public NetworkManager getNetworkManager() {
		return NetworkManager.getInstance(getApplicationContext());
	}

	/**
	 * Retries continue while mRetryCount <= 6, so a chain makes at most seven requests: the first
	 * one plus six retries.
	 */
	private final long MAX_RETRY_COUNT = 6;
	/**
	 * Both delays are in milliseconds: 60 s for the long wait and 1 s for the short one.
	 */
	private final long RETRY_DELAY = 60000;
	private final long RETRY_SHORT_DELAY = 1000;
	/**
	 * Set whenever the service stops because of an exit extra, a kill action or a NetworkManager
	 * that is not started; onDestroy then kills the process.
	 */
	private boolean bKillprocess = false; 


	@Override
	public void onCreate() {
		if (Config.DEBUG) Config.LogD(this.getClass().getSimpleName(), "onCreate");

		// If the NetworkManager is not started, no handler is created and the service stops at
		// once; onStart repeats this check before it touches mHandler.
		if (!getNetworkManager().isStart()) {
			if (Config.DEBUG) Config.LogD(this.getClass().getSimpleName(), "onCreate()::getNetworkManager().isStart() == false");
			
			bKillprocess = true; 
			stopSelf();
		}else {
				getNetworkManager().start();
						
				// Messages 2 and 10 carry error data from setData and are only logged. Only a
				// message whose obj is an Intent with the kill action stops the service; any other
				// obj ends in the catch below.
				mHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						try{
							
							switch (msg.what) {
							case 2:
							case 10:
	
								if (Config.DEBUG) {
									Config.LogE(SMSAuthService.this.getClass().getSimpleName(),
											"handler::error=" + (msg != null && msg.obj != null ? msg.obj.toString() : ""));
								}
								break;
							}
							
							
							Intent intent = (Intent)msg.obj;

							if (intent == null) {
								if (Config.DEBUG)
									Config.LogE(SMSAuthService.this.getClass().getSimpleName(), "Intent is null");
								return;
							}

							String action = getAction(intent);

							// The kill action sets bKillprocess so that the resulting onDestroy
							// ends the process.
							if ("com.kt.olleh.intent.action.OLLEH_MARKET_KILL_PROCESS".equalsIgnoreCase(action)) {
								if (Config.DEBUG) Config.LogE(SMSAuthService.this.getClass().getSimpleName(), "ACTION_OLLEH_MARKET_KILL_PROCESS received.");
								bKillprocess = true;
								stopSelf();
							}
							
						} catch(Exception e){
							if (Config.DEBUG) 
								Config.LogE(SMSAuthService.this.getClass().getSimpleName(), e.getMessage());
						}
						
						super.handleMessage(msg);
					}
				};
				if (mNetworkObj == null) {
					mNetworkObj = new NetworkObj();
				}
				// Routes every network callback for this request object into setData.
				mNetworkObj.receiver = this;
	
				mRetryCount = 0;
				mIsRunning = false;
	
				super.onCreate();
		   }
	}

	/**
	 * Returns the intent's action, or falls back to the intent's type when the action is empty.
	 */
	protected String getAction(Intent intent) {
		String str = StringUtils.defaultString(intent.getAction());
		if ((str != null) && !"".equals(str)) {
			if (Logger.isVerboseEnabled()) {
				Logger.v(getClass(), (new StringBuilder()).append("Action: ").append(((str == null) || "".equals(str)) ? " Null.." : str).toString());
			}
		} else {
			str = StringUtils.defaultString(intent.getType());
			if (Logger.isVerboseEnabled())
				Logger.v(getClass(), (new StringBuilder()).append("Mime-Type: ").append(((str == null) || "".equals(str)) ? " Null.." : str).toString());
		}
		return str;
	}

	@Override
	public void onDestroy() {
		if (Config.DEBUG) Config.LogD(this.getClass().getSimpleName(), "onDestroy");
		
		// The process is killed only after removeCallbacks, so a pending run() is cancelled first.
		if(bKillprocess){
			if (Config.DEBUG) Config.LogD(this.getClass().getSimpleName(), "onDestroy(). Kill Storefront Process");
		
			if (mHandler != null) {
				mHandler.removeCallbacks(this);
			}
			
			mRetryCount = 0;
			mIsRunning = false;
			mNetworkObj = null;
			mHandler = null;
			
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		mRetryCount = 0;
		mIsRunning = false;
		mNetworkObj = null;
		mHandler = null;

		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startid) {

		// An EXIT_MARKET extra of "Y" shuts down the whole process without sending any request.
		String strExitMarket = intent != null ? intent.getStringExtra("EXIT_MARKET") : null;

		if ("Y".equals(strExitMarket)) {
			if (Config.DEBUG) Config.LogD(this.getClass().getSimpleName(), "onStart()::strExitMarket == Y");
			bKillprocess = true;
			stopSelf();
			return;
		}

		if (!getNetworkManager().isStart()) {
			if (Config.DEBUG) Config.LogD(this.getClass().getSimpleName(), "onStart()::getNetworkManager().isStart() == false");
			
			bKillprocess = true; 
			stopSelf();
			return;
		}
		
		// A start that arrives while a chain is pending is only logged, so exactly one run() is
		// queued per chain.
		if (!mIsRunning) {
			if (Config.DEBUG) Config.LogD(this.getClass().getSimpleName(),
					"onStart::trigger service.");

			mIsRunning = true;
			mRetryCount = 0;
			
			triggerService(!CommonDao.INIT_INFO_COMPLETE);  // 초기 정보 수신 전이면 긴 딜레이 후 요청
			
		}
		else
		{
			
			if (Config.DEBUG) Config.LogD(this.getClass().getSimpleName(),
					"onStart::service in progress.");		
			
		}

		super.onStart(intent, startid);
	}

	/**
	 * Posts run() on mHandler after 60 s or 1 s; any exception, such as one from a null handler,
	 * is only logged.
	 */
	private void triggerService(boolean isNeedDelay) {
		
		try {			
			if (Config.DEBUG) Config.LogD(this.getClass().getSimpleName(),"triggerService():: isNeedDelay = "+isNeedDelay);			
			
			if (isNeedDelay) {
				mHandler.postDelayed(this, RETRY_DELAY);
			} else {
				mHandler.postDelayed(this, RETRY_SHORT_DELAY);
			}
			
		} catch(Exception e) {
			if (Config.DEBUG) Config.LogE(this.getClass().getSimpleName(), e.getMessage());
		}
	}

	/**
	 * Sends mNetworkObj only when the manager exists and is started. Every other path stops the
	 * service without setting bKillprocess, so the process survives.
	 */
	private void infoRequest() {
		
		if (Config.DEBUG) Config.LogD(this.getClass().getSimpleName(),"infoRequest():: mNetworkObj == "+mNetworkObj);
		
		
		if(getNetworkManager() != null){
			if(mNetworkObj != null) {
				
				
				if (Config.DEBUG) Config.LogD(this.getClass().getSimpleName(),"infoRequest():: mNetworkObj != null");
				if (Config.DEBUG) Config.LogD(this.getClass().getSimpleName(),"infoRequest():: getNetworkManager() = "+getNetworkManager().isStart());
				
				if (!getNetworkManager().isStart()) {
					
					if (Config.DEBUG) Config.LogD(this.getClass().getSimpleName(), "onStart()::getNetworkManager().isStart() == false");
					stopSelf();
				}else {
					
					
					getNetworkManager().infoRequest(mNetworkObj);
				}
				
			}
			else {
				if (Config.DEBUG) Config.LogD(this.getClass().getSimpleName(),"infoRequest()::mNetworkObj == null");
				stopSelf();
			}
		} else {
			if (Config.DEBUG) Config.LogD(this.getClass().getSimpleName(),"infoRequest()::getNetworkManager() == null");
			stopSelf();
		}
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void run() {
		
		if (Config.DEBUG) Config.LogD(this.getClass().getSimpleName(),"run()");
		
		if (mNetworkObj != null) {
		
			// The counter is incremented before the request, so the first attempt reads 1 in
			// setData.
			mRetryCount++;
			mNetworkObj.command = Command.GET_DUMMY;

			infoRequest();
			
		} else {
			
			if (Config.DEBUG) Config.LogD(this.getClass().getSimpleName(),"mNetworkObj == null");
			stopSelf();
			
		}
	}

	/**
	 * 네트워크 관련하여 넘어오는 모든 데이타가 넘어오는 곳
	 * 
	 * @param kindIdx 0 이면 완료, 그 외는 에러
	 * @param errorMsg 에러일 경우 에러 메시지
	 */
	
	@Override
	public void setData(int requestType, int kindIdx, Object data, String errorMsg) {
		
		if (Config.DEBUG) Config.LogD(this.getClass().getSimpleName(),"setData::errorMsg = "+errorMsg+" / kindIdx = "+kindIdx+" / requestType = "+requestType);
		
		// kindIdx 0 means success, but only a GET_DUMMY response ends the chain; a response for
		// any other command leaves mIsRunning true.
		if (kindIdx == 0) {
			
			Response res = (Response) data;
			
			if (res.getCmd() == Command.GET_DUMMY) {
				
				
				if (Config.DEBUG) Config.LogD(this.getClass().getSimpleName(),"setData::request success, now end service.");
				mRetryCount = 0;
				mIsRunning = false;
				
				stopSelf();
				
				
			}
			
		} else {
			
			if (kindIdx == 2) {
				mHandler.sendMessage(mHandler.obtainMessage(2, data));
			}
			else {
				mHandler.sendMessage(mHandler.obtainMessage(10, errorMsg));
			}
			
			// Because the status is 408 and the count is 1, the popup appears at most once per
			// chain, on the first failure.
			if ( Network.mResStatus == 408 && mRetryCount == 1) 
			{
				
				if (Config.DEBUG) Config.LogD(this.getClass().getSimpleName(),"setData::request failed, maybe wi-fi auth in progress.");						
				
				// 네트워크 비정상 종료에 대한 사용자 안내팝업
				ScreenUtil.showPopup(
						SMSAuthService.this,
						112,
						getString(R.string.wifi_auth_in_progress_info),
						false);
			}
			
				
			// Example: a failure at count 1 retries after 1 s, failures at counts 2 to 6 retry
			// after 60 s, and a failure at count 7 stops the service.
			if (mRetryCount <= MAX_RETRY_COUNT) {
				
				if (Config.DEBUG) Config.LogD(this.getClass().getSimpleName(),"setData::retry request, count="+mRetryCount);
				
				// 재요청.
				if (mRetryCount == 1) {
					
					triggerService(false);  // 첫번째 실패면, 짧은 딜레이로
				}
				else 
				{
					triggerService(true);  // 아니면 긴 딜레이 붙여서
				}
			} else {
				
				if (Config.DEBUG) Config.LogD(this.getClass().getSimpleName(),"setData::retry count over, now end service.");
				mRetryCount = 0;
				mIsRunning = false;
				
				stopSelf();
			}
		}

	}

}

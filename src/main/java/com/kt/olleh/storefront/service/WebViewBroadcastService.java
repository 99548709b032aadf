/*
 * Waits for a GET_DUMMY request to succeed and then opens an ACTION_VIEW activity built from the
 * intent that started the service. onCreate initialises Manager and the NetworkManager and points
 * mNetworkObj.receiver at this service. onStart stores the intent and posts run(), run() sends the
 * request, and setData either launches the activity and stops or reposts run() at once until the
 * retry limit. CommonDao.IS_FIRST_REQUEST_COMPLETE is set true when a request is sent and false on
 * success.
 */
package com.kt.olleh.storefront.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.kt.olleh.manager.kaf.Manager;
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

public class WebViewBroadcastService extends Service implements Receiver, Runnable {

	private Handler mHandler;

	/**
	 * Holds the most recent starting intent; apl_StartActivity copies its type and extras.
	 */
	private Intent receiveIntent = null;
	private NetworkObj mNetworkObj = new NetworkObj();

	private int mRetryCount = 0;

	public NetworkManager getNetworkManager() {
		return NetworkManager.getInstance(getApplicationContext());
	}

	/**
	 * Retries continue while the count is <= 6, giving at most seven requests with no delay
	 * between them, because triggerService uses post.
	 */
	private final long MAX_RETRY_COUNT = 6;

	@Override
	public void onCreate() {
		if (Config.DEBUG) Config.LogD(this.getClass().getSimpleName(), "onCreate");

		// If Manager.init fails, mHandler is never created, so onStart skips triggering and no
		// request is sent.
		if(!managerInit()) {
			if (Config.DEBUG) Config.LogD(this.getClass().getSimpleName(), "Managere Inif Fail!!");
	        this.stopSelf();
			super.onCreate();
			return;
		}   
		
			getNetworkManager().start();
					
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 2:
					case 10:

						if (Config.DEBUG) {
							Config.LogE(WebViewBroadcastService.this.getClass().getSimpleName(),
									"handler::error=" + (msg != null && msg.obj != null ? msg.obj.toString() : ""));
						}
						break;
					}
					super.handleMessage(msg);
				}
			};
			
			mNetworkObj = new NetworkObj();
			mNetworkObj.receiver = this;
	
			mRetryCount = 0;
	
			super.onCreate();
	   }


	/**
	 * Returns true only when Manager.init returns 0; any other value or an exception gives false.
	 */
	protected boolean managerInit() {
		boolean bReturn = true;
        try {
            int initValue = Manager.init(this, 1);
            if (Config.DEBUG) Config.LogD(this.getClass().getSimpleName(), "KAF init : " + initValue);
            switch (initValue) {
                case 0 :
                    break;

                default :
                    bReturn = false;
                    break;
            }
        } catch(Exception e) {
            if (Config.DEBUG) Config.LogD(this.getClass().getSimpleName(), "checkUsim() : " + e.toString());
            bReturn = false;
        }
        return bReturn;
	}

	@Override
	public void onDestroy() {
		if (Config.DEBUG) Config.LogD(this.getClass().getSimpleName(), "onDestroy");

		mRetryCount = 0;
		mNetworkObj = null;
		mHandler = null;
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startid) {

		// Each new start replaces the stored intent and resets the counter, so the activity opens
		// with the latest intent's data.
		receiveIntent = intent;
		
		if (Config.DEBUG) Config.LogD(this.getClass().getSimpleName(), "onStart::trigger service.");

		mRetryCount = 0;
		if (mHandler != null) {
			triggerService();
		}

		super.onStart(intent, startid);
	}

	private void triggerService() {
		mHandler.post(this);
	}

	private void infoRequest() {
		// The flag is set only when a manager is returned, but the request below is sent either
		// way.
		if(getNetworkManager() != null) {
			CommonDao.IS_FIRST_REQUEST_COMPLETE = true;
		}
		getNetworkManager().infoRequest(mNetworkObj);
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

		if (mNetworkObj != null) {

			mRetryCount++;
			mNetworkObj.command = Command.GET_DUMMY;
			infoRequest();

		}
	}

	@Override
	public void setData(int requestType, int kindIdx, Object data, String errorMsg) {

		if (Config.DEBUG) Config.LogD(this.getClass().getSimpleName(), "setData::kindIdx => " + kindIdx);

		if (kindIdx == 0) {

			Response res = (Response) data;

			if (res.getCmd() == Command.GET_DUMMY) {
				
				// The flag is cleared before the activity opens and the service stops.
				CommonDao.IS_FIRST_REQUEST_COMPLETE = false;
				
				apl_StartActivity();
				
				stopSelf();

			}

		} else {

			if (kindIdx == 2) {
				mHandler.sendMessage(mHandler.obtainMessage(2, data));
			}
			else {
				mHandler.sendMessage(mHandler.obtainMessage(10, errorMsg));
			}
			
			
			if ( Network.mResStatus == 408 && mRetryCount == 1) 
			{
				if (Config.DEBUG) Config.LogD(this.getClass().getSimpleName(),"setData::request failed, maybe wi-fi auth in progress.");
			
				// 네트워크 비정상 종료에 대한 사용자 안내팝업
				ScreenUtil.showPopup(
						WebViewBroadcastService.this,
						112,
						getString(R.string.wifi_auth_in_progress_info),
						false);
			}
			
				
			// Unlike the delayed retries elsewhere, each retry here is posted immediately.
			if (mRetryCount <= MAX_RETRY_COUNT) {

				if (Config.DEBUG) Config.LogD(this.getClass().getSimpleName(), "setData::retry request, count=" + mRetryCount);

				// 재요청.
				triggerService();
			} else {

				if (Config.DEBUG) Config.LogD(this.getClass().getSimpleName(), "setData::retry count over, now end service.");
				mRetryCount = 0;

				stopSelf();
			}
		}

	}
	
	private void apl_StartActivity() {

		if (Config.DEBUG) Config.LogD(this.getClass().getSimpleName(), "apl_StartActivity");

		// Without a starting intent the request still completes, but no activity opens.
		if (receiveIntent == null) {
			return;
		}
	
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setType(receiveIntent.getType());
		intent.putExtras(receiveIntent.getExtras());
		// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
}

/*
 * Started from a daily alarm, this service checks a stored webview flag and, when it is "Y",
 * starts PasTokenRequestService with this process's uid and pid. setAlarmManager schedules a
 * repeating RTC_WAKEUP alarm whose PendingIntent starts this service, first firing one INTERVAL
 * after the call, and cancelAlarmManager removes it. Both return at once when Config.getAuthType()
 * is 0. Each start is queued onto a background HandlerThread and ends with stopSelf for its start
 * id.
 */
package com.kt.olleh.manager.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.kt.olleh.manager.common.Config;
import com.kt.olleh.manager.net.HttpClientManager;
import com.kt.olleh.manager.util.DateUtils;
import com.kt.olleh.manager.util.Logger;
import com.kt.olleh.manager.util.StopWatchAverage;

/**
 * 일 1회, Webview 상태값이 Y이면 PAS Token 요청 서비스를 호출한다.
 */
public class PasTokenExpireCheckService extends BaseService {
	
	private volatile ServiceHandler mServiceHandler;
	private volatile Looper mServiceLooper;
	
	/**
	 * Kept only in memory. When it is null, as after a process restart, cancelAlarmManager looks up
	 * the matching PendingIntent again.
	 */
	private static PendingIntent sender = null;
	/**
	 * 60 * 60 * 24 * 1000 = 86,400,000 ms, one day, used both as the delay before the first alarm
	 * and as the repeat period.
	 */
	private static int INTERVAL = 60 * 60 * 24 * 1000;
	
	/**
	 * Service Binding
	 */
	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Cannot Bind To " + getClass().getName() + "..");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		HandlerThread thread = new HandlerThread("ollehMarket-Manager", Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();

		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);
		
		if (Logger.isVerboseEnabled()) Logger.v(getClass(), getClass().getName() + " onCreate()");
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		Message msg = mServiceHandler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = intent;
		mServiceHandler.sendMessage(msg);
		
		if (Logger.isVerboseEnabled()) Logger.v(getClass(), getClass().getName() + " onStart()");
	}

	@Override
	public void onDestroy() {
		if(mServiceLooper != null) {
			mServiceLooper.quit();
			mServiceLooper = null;
		}
		super.onDestroy();
		if (Logger.isVerboseEnabled()) Logger.v(getClass(), getClass().getName() + " onDestory()");
	}
	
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

			try {
				if (Logger.isDebugEnabled()) Logger.d(getClass(), "PasTokenExpireCheck Service Start.");
				
				// Webview 상태값을 가져온다.
				SharedPreferences preferences = getSharedPreferences("setting", Context.MODE_PRIVATE);
				// A missing key reads as "N", so nothing is started until "Y" has been stored; the
				// comparison below ignores case.
				String isWebview = preferences.getString("IS_WEBVIEW", "N");
				if (Logger.isDebugEnabled()) Logger.d(getClass(), "isWebview = " + isWebview);
				
				// Webview 상태값이 Y일때만 PasTokenRequestService 를 호출한다.
				if (isWebview != null && isWebview.equalsIgnoreCase("Y")) {
					if (Logger.isInfoEnabled()) Logger.i(HttpClientManager.class, "Call Pas Token RequestService Status[111]");
					
					Intent intentPasTokenRequest = new Intent(getApplicationContext(), PasTokenRequestService.class);
					intentPasTokenRequest.putExtra("uid", Process.myUid());
					intentPasTokenRequest.putExtra("pid", Process.myPid());
	
					getApplicationContext().startService(intentPasTokenRequest);
					if (Logger.isInfoEnabled()) Logger.i(HttpClientManager.class, "Call Pas Token RequestService Status[999]");
				}
			} catch (Exception e) {
				if (Logger.isErrorEnabled()) Logger.e(getClass(), e);
			} finally {
				if (Logger.isDebugEnabled()) Logger.d(getClass(), "PasTokenExpireCheck Service End.");
				
				if (swa != null) {
					if (Logger.isVerboseEnabled()) {
						Logger.v(getClass(), new StringBuilder(getClass().getName()).append(" Done - With #").append(msg.arg1).append(", Run Time: ")
								.append(swa.getElapsedMS()).append(" ms").toString());
					}
				}
				
				// Called in finally, so this start id is released even when reading the preference
				// or starting the other service throws.
				PasTokenExpireCheckService.this.stopSelf(msg.arg1);
			}
		}
	}

	public static void setAlarmManager(Context context) {
		if (Config.getAuthType() == 0) return;
		
		if (Logger.isDebugEnabled()) Logger.d(PasTokenExpireCheckService.class, "setAlarmManager.");

		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(context, PasTokenExpireCheckService.class);
		// Request code 0 with no flags returns the same PendingIntent for the same intent, so
		// calling this again replaces the existing alarm rather than adding a second one.
		sender = PendingIntent.getService(context, 0, intent, 0);

		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + INTERVAL, INTERVAL, sender);
	}

	public static void cancelAlarmManager(Context context) {
		if (Config.getAuthType() == 0) return;
		
		if (Logger.isDebugEnabled()) Logger.d(PasTokenExpireCheckService.class, "cancelAlarmManager.");

		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

		if (sender == null) {
			Intent intent = new Intent(context, PasTokenExpireCheckService.class);
			// FLAG_NO_CREATE makes getService return null when no matching PendingIntent exists,
			// in which case there is no alarm to cancel.
			sender = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
		}
		if (sender != null) {
			am.cancel(sender);
		}
	}

}

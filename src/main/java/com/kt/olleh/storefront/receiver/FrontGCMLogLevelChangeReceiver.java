/*
 * Applies a log setting sent by broadcast. The "isLogOpen" extra becomes the global Config.DEBUG
 * flag and the "level" extra becomes Logger.mLogLevel, and then the chosen level's name is written
 * to the info log.
 */
package com.kt.olleh.storefront.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.kt.olleh.manager.util.Logger;
import com.kt.olleh.storefront.config.Config;

public class FrontGCMLogLevelChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing "isLogOpen" extra reads as false, which turns debug logging off.
		boolean intentBoolean = intent.getBooleanExtra("isLogOpen", false);
		Config.DEBUG = intentBoolean;
		// A missing level reads as 0, which matches none of the android.util.Log constants (2 to
		// 7), so it reports DISABLE.
		int intentInt = intent.getIntExtra("level", 0);
		Logger.mLogLevel = intentInt;
		// The switch only reports the level; the assignment above has already taken effect
		// whatever the value is.
		switch (Logger.mLogLevel) {
		case Log.DEBUG:
			Log.i("LogLevelChangeReceiver", "ollehmarket Log Level: DEBUG");
			break;
		case Log.ERROR:
			Log.i("LogLevelChangeReceiver", "ollehmarket Log Level: ERROR");
			break;
		case Log.ASSERT:
			Log.i("LogLevelChangeReceiver", "ollehmarket Log Level: ASSERT");
			break;
		case Log.INFO:
			Log.i("LogLevelChangeReceiver", "ollehmarket Log Level: INFO");
			break;
		case Log.VERBOSE:
			Log.i("LogLevelChangeReceiver", "ollehmarket Log Level: VERBOSE");
			break;
		case Log.WARN:
			Log.i("LogLevelChangeReceiver", "ollehmarket Log Level: WARN");
			break;
		default:
			Log.i("LogLevelChangeReceiver", "ollehmarket Log Level: DISABLE");
			break;
		}
		Log.i("FrontLogLevelChangeReceiver", "OllehMarket Front Log Open Result: " + intentBoolean);
	}

}

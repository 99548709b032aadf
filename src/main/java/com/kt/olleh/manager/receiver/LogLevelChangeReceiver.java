/*
 * On any broadcast, turns on MediaInfo logging and sets the app-wide Logger level from the int
 * extra "level", then logs the name of the chosen level.
 */
package com.kt.olleh.manager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.kt.olleh.manager.mediainfo.Log;
import com.kt.olleh.manager.util.Logger;

public class LogLevelChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // MediaInfo Log Open
        Log.debuggable = true;
        android.util.Log.i("ollehMarket-Manager", "MediaInfo Log Open");
        
        // A missing extra yields 0.
        int logLevel = intent.getIntExtra("level", 0);
        android.util.Log.i("LogLevelChangeReceiver", "Action: " + intent.getAction() + ", Log Level: " + logLevel);
        
        // The action is not checked, so every delivered intent replaces the shared level.
        Logger.mLogLevel = logLevel;
        
        // Values 2 to 7 match the android.util.Log priorities VERBOSE through ASSERT. Any other
        // value, including the default 0, is logged as DISABLE but still stored as is.
        switch (Logger.mLogLevel) {
        case 2:
            android.util.Log.i("LogLevelChangeReceiver", "ollehmarket Log Level: VERBOSE");
            break;
        case 3:
            android.util.Log.i("LogLevelChangeReceiver", "ollehmarket Log Level: DEBUG");
            break;
        case 4: 
            android.util.Log.i("LogLevelChangeReceiver", "ollehmarket Log Level: INFO");
            break;
        case 5:
            android.util.Log.i("LogLevelChangeReceiver", "ollehmarket Log Level: WARN");
            break;
        case 6:
            android.util.Log.i("LogLevelChangeReceiver", "ollehmarket Log Level: ERROR");
            break;
        case 7:
            android.util.Log.i("LogLevelChangeReceiver", "ollehmarket Log Level: ASSERT");
            break;
        default:
            android.util.Log.i("LogLevelChangeReceiver", "ollehmarket Log Level: DISABLE");
            break;
        }
    }
}

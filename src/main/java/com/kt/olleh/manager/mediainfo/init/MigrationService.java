package com.kt.olleh.manager.mediainfo.init;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.kt.olleh.manager.mediainfo.Log;

/**
 * Started by ContentsBoxService.init. While the "migration" preference (in the
 * <package>_MediaInfo_preferences file InitManager writes) is false, it runs InitManager.init on
 * its worker thread, which copies an older contents box into this one; then the service stops.
 */
public class MigrationService extends IntentService {

	public MigrationService() {
		super("MigrationService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		SharedPreferences prefs = getSharedPreferences(getPackageName() + "_MediaInfo_preferences", Context.MODE_PRIVATE);
		if (prefs.getBoolean("migration", false)) {
			Log.d("[MigrationService.onHandleIntent] migration is done.");
			return;
		}
		Log.d("[MigrationService.onHandleIntent] migration start.");
		new InitManager(this).init();
		Log.d("[MigrationService.onHandleIntent] migration = " + prefs.getBoolean("migration", false));
	}
}

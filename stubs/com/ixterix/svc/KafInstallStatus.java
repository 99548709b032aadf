package com.ixterix.svc;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the device platform's install status record (KAF). updateStatus keeps the status
 * in the app's "kaf_install_status" preferences and answers the rows written: 1, or -1 when it
 * could not be written.
 */
public class KafInstallStatus {

	private SharedPreferences prefs;

	public KafInstallStatus(Context context) {
		prefs = context.getSharedPreferences("kaf_install_status", Context.MODE_PRIVATE);
	}

	public int updateStatus(int status) {
		return prefs.edit().putInt("status", status).commit() ? 1 : -1;
	}
}

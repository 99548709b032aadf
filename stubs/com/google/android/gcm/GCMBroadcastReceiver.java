package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the push (GCM) client library's receiver: it takes the REGISTRATION and RECEIVE
 * broadcasts meant for this app and starts "<app package>.GCMIntentService" (a
 * GCMBaseIntentService) with the same intent.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setClassName(context, context.getPackageName() + ".GCMIntentService");
		context.startService(service);
	}
}

package com.kt.olleh.manager.provider.downloads;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.kt.olleh.manager.common.ManagerIntent;
import com.kt.olleh.manager.util.Logger;

/**
 * 다운로드 알림 Receiver.
 *
 * Takes the intents of the download notifications (and of the sign-in screen), each carrying the
 * download row URI as data: DOWNLOAD_OPEN is passed on to the row's notification class,
 * DOWNLOAD_LIST opens the store front's download list, DOWNLOAD_HIDE hides the row and its
 * notification, and DOWNLOAD_WAKEUP starts the download engine again.
 */
public class DownloadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (Logger.isVerboseEnabled()) {
			Logger.v(getClass(), "Action=" + action + ", Data=" + intent.getData());
		}

		if (ManagerIntent.ACTION_OPEN.equals(action)) {
			open(context, intent);
		} else if (ManagerIntent.ACTION_LIST.equals(action)) {
			// 다운로드 리스트 화면 오픈
			Intent listIntent = new Intent(Intent.ACTION_VIEW);
			listIntent.setType(ManagerIntent.MIMETYPE_OLLEHMARKET_DOWNLOAD_LIST_PAGE);
			listIntent.putExtra("PACKAGE_NAME", context.getPackageName());
			listIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(listIntent);
			} catch (Exception e) {
				if (Logger.isErrorEnabled()) {
					Logger.e(getClass(), e);
				}
			}
		} else if (ManagerIntent.ACTION_HIDE.equals(action)) {
			// 다운로드 항목 및 Notification 숨김
			if (intent.getData() != null) {
				ContentValues values = new ContentValues();
				values.put("visibility", Integer.valueOf(0));
				context.getContentResolver().update(intent.getData(), values, null, null);

				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				if (notificationManager != null) {
					notificationManager.cancel((int) ContentUris.parseId(intent.getData()));
				}
			}
		} else if (ManagerIntent.ACTION_RETRY.equals(action)) {
			context.startService(new Intent(context, DownloadService.class));
		}
	}

	/**
	 * Sends DOWNLOAD_OPEN with the row URI and its notificationextras (the contents ID) to the
	 * notificationpackage/notificationclass written in the row. Nothing is sent when the row is
	 * gone or names no class.
	 */
	private void open(Context context, Intent intent) {
		if (intent.getData() == null) {
			return;
		}

		Cursor cursor = context.getContentResolver().query(intent.getData(),
				new String[] { "notificationpackage", "notificationclass", "notificationextras" }, null, null, null);
		if (cursor == null) {
			return;
		}

		try {
			if (cursor.moveToFirst()) {
				String pckg = cursor.getString(0);
				String clazz = cursor.getString(1);

				if (pckg != null && clazz != null && !"".equals(pckg) && !"".equals(clazz)) {
					Intent openIntent = new Intent(ManagerIntent.ACTION_OPEN);
					openIntent.setClassName(pckg, clazz);
					openIntent.setData(intent.getData());
					openIntent.putExtra("notificationextras", cursor.getString(2));
					context.sendBroadcast(openIntent);
				}
			}
		} finally {
			cursor.close();
		}
	}
}

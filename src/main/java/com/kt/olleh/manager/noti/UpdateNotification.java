/*
 * Shows or clears one notification, under the fixed id Integer.MAX_VALUE, that reports how many
 * installed apps have pending updates; tapping it starts a VIEW activity for the storefront update
 * type. updateNotification posts a count supplied by the caller and adds a TAB extra.
 * updateNotificationManually computes the count through count(), posts only when that count is
 * positive, and cancels the notification when disabled. Since both post under the same id,
 * whichever posts last replaces the other.
 */
package com.kt.olleh.manager.noti;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.kt.olleh.istore.R;
import com.kt.olleh.manager.provider.ContentsProvider;
import com.kt.olleh.manager.util.Logger;

public class UpdateNotification {

	/** Update Count NotificationID **/
	private static final int UPDATE_NOTI_ID = Integer.MAX_VALUE;
	private Context mContext;
	private NotificationManager mNotificationManager;

	public UpdateNotification(Context context) {
		mContext = context;

		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 
	 * Shows the notification with the number of available updates.
	 * 
	 * @param count
	 */
	public void updateNotification(int count) {

		if (Logger.isInfoEnabled()) {
			Logger.i(getClass(), "Update Count Notification..");
		}

		Notification n = new Notification();

		n.icon = R.drawable.noti_app_icon;
		n.tickerText = mContext.getString(R.string.notification_update_message);
		n.when = System.currentTimeMillis();
		n.flags = Notification.FLAG_AUTO_CANCEL;
		n.defaults = Notification.DEFAULT_SOUND;

		// Both methods build an equal VIEW intent with the same type. They use different request
		// codes, so each keeps its own PendingIntent with its own extras.
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setType("vnd.kt.olleh.storefront/update.kt.olleh.storefront");

		intent.putExtra("N_ID", "A");
		intent.putExtra("UPDATE_CHECK", "N");
		intent.putExtra("TAB", "UPDATE");

		String message = mContext.getString(R.string.notification_update_title);
		// The count is formatted into the resource string, which is passed as the body text, while
		// the variable named message becomes the heading.
		String title = mContext.getString(R.string.notification_update_count_message, count);

		n.setLatestEventInfo(mContext, message, title, PendingIntent.getActivity(mContext, 0, intent, 0));

		mNotificationManager.notify(UPDATE_NOTI_ID, n);
	}

	/**
	 * 
	 * 
	 * Counts the pending updates and shows the notification, or cancels it when disabled.
	 * 
	 * @param enable
	 */
	public void updateNotificationManually(boolean enable) {
		String query = "";
		int count = 0;

		if (Logger.isInfoEnabled()) {
			Logger.i(getClass(), "updateNotificationManually..");
		}
		if (enable) {
			// Excludes this app's own package
			query = "(version <> '') AND (version <> 'null') AND (update_version <> '') AND (update_version <> 'null') AND (package_name <> '"
					+ mContext.getPackageName() + "') AND (version < update_version) AND (install_flag <> '5')";

			if (Logger.isDebugEnabled()) {
				Logger.d(getClass(), "Where: " + query);
			}

			count = count(query);

			// A count of 0 posts nothing and does not cancel an already shown notification.
			if (count > 0) {
				if (Logger.isDebugEnabled()) {
					Logger.d(getClass(), "UpdateNotification Execute");
				}

				Notification n = new Notification();

				n.icon = R.drawable.noti_app_icon;
				n.tickerText = mContext.getString(R.string.notification_update_message);
				n.when = System.currentTimeMillis();
				n.flags = Notification.FLAG_AUTO_CANCEL;
				n.defaults = Notification.DEFAULT_SOUND;

				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setType("vnd.kt.olleh.storefront/update.kt.olleh.storefront");

				// Unlike updateNotification, no TAB extra is added here.
				intent.putExtra("N_ID", "A");
				intent.putExtra("UPDATE_CHECK", "N");

				String message = mContext.getString(R.string.notification_update_title);
				String title = mContext.getString(R.string.notification_update_count_message, count);

				n.setLatestEventInfo(mContext, message, title, PendingIntent.getActivity(mContext, 1, intent, 0));

				mNotificationManager.notify(UPDATE_NOTI_ID, n);

			}

		} else {
			if (Logger.isDebugEnabled()) {
				Logger.d(getClass(), "UpdateNotification Cancel");
			}

			// Clears the notification whichever method posted it, since both use UPDATE_NOTI_ID.
			mNotificationManager.cancel(UPDATE_NOTI_ID);

		}

	}

	/**
	 * 
	 * Count
	 * 
	 * @param where
	 * @return int
	 */
	public int count(String where) {
		// Returned as 0 when the query gives a null cursor or throws.
		int count = 0;

		Cursor cursor = null;
		try {
			// Only _id is projected because just the row count is used. The where clause is passed
			// raw, with no selection arguments.
			cursor = mContext.getContentResolver().query(ContentsProvider.CONTENT_URI, new String[] { "_id" }, where,
					null, null);

			if (cursor != null) {
				count = cursor.getCount();
			}
		} catch (Exception e) {
			if (Logger.isErrorEnabled()) {
				Logger.e(getClass(), "Error Occured while counting");
			}
		} finally {
			// Closed on both the normal and the error path.
			if (cursor != null) {
				cursor.close();
			}
		}

		return count;
	}

}

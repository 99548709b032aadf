/*
 * Posts a gift notification for an id; tapping it sends an SMS_OPEN broadcast and dismissing it
 * sends SMS_HIDE, both to ManagerBroadcastReceiver with the id as data. The constructor loads the
 * gift_message resource as the title text, which is also the fallback body. Product extras come
 * from the app detail only when its result code is 0; otherwise every extra is an empty string.
 */
package com.kt.olleh.manager.noti;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kt.olleh.istore.R;
import com.kt.olleh.manager.domain.ApplicationDetailInfo;
import com.kt.olleh.manager.receiver.ManagerBroadcastReceiver;
import com.kt.olleh.manager.util.Logger;

/**
 * 
 * Gift notification
 * 
 */
public class SMSNotification {

	/**
	 * Static and overwritten by every constructor, so all instances share the text loaded last.
	 */
	private static String SMS_GIFT_MESSAGE = "\uc120\ubb3c\ub3c4\ucc29\uc54c\ub9bc";

	/**
	 * Offsets the notification id: id 7 posts under 5000007, and a repeat id replaces the earlier
	 * notification. An id above Integer.MAX_VALUE - 5000000 wraps to a negative id.
	 */
	private static final int SMS_NOTI_START_NUM = 5000000;

	private Context mContext;
	private NotificationManager mNotificationManager;

	/** Public Constructor */
	public SMSNotification(Context context) {
		mContext = context;

		SMS_GIFT_MESSAGE = context.getResources().getString(R.string.gift_message);

		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 
	 * Shows the gift notification for the given id.
	 * 
	 * @param id
	 * @param smsDate
	 * @param message
	 * @param appDetailInfo
	 */
	public void updateNotification(int id, long smsDate, String message,
			ApplicationDetailInfo appDetailInfo) {

		if (Logger.isVerboseEnabled()) {
			Logger.v(getClass(), "ID : " + id + ", Date : " + smsDate
					+ ", Title : " + message + ", "
					+ (appDetailInfo != null ? appDetailInfo.toString() : "null"));
		}

		// A null or empty message falls back to a copy of the title text.
		if (message == null || message.length() == 0) {
			message = new String(SMS_GIFT_MESSAGE);
		}

		// smsDate is used as the notification's timestamp.
		Notification n = new Notification(R.drawable.gift, message, smsDate);

		Intent intent = new Intent("com.kt.olleh.intent.action.SMS_OPEN");
		intent.setClassName(mContext.getPackageName(),
				ManagerBroadcastReceiver.class.getName());

		// The id goes into the data URI so intents for different ids stay distinct. An equal
		// intent reuses the existing PendingIntent, and FLAG_UPDATE_CURRENT replaces its
		// extras.
		intent.setData(Uri.parse(String.valueOf(id)));

		// Only a detail whose mResultCode is 0 supplies product extras; a null detail takes the
		// empty-string branch.
		if (appDetailInfo != null && appDetailInfo.mResultCode == 0) {
			intent.putExtra("CONTENT_TYPE", appDetailInfo.mContentType);
			intent.putExtra("P_TYPE", appDetailInfo.mProductType);
			intent.putExtra("P_ID", appDetailInfo.mProductId);
			intent.putExtra("N_ID", appDetailInfo.mProductType);
			intent.putExtra("IS_ADULT", appDetailInfo.mAdultYN);
		} else {
			intent.putExtra("CONTENT_TYPE", "");
			intent.putExtra("P_TYPE", "");
			intent.putExtra("P_ID", "");
			intent.putExtra("N_ID", "");
			intent.putExtra("IS_ADULT", "");
		}

		PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		n.setLatestEventInfo(mContext, SMS_GIFT_MESSAGE, message, pi);
		n.defaults = Notification.DEFAULT_SOUND;

		// Carries only the action and the id data, with no extras, so the receiver can tell which
		// notification was dismissed.
		Intent deleteIntent = new Intent("com.kt.olleh.intent.action.SMS_HIDE");
		deleteIntent.setClassName(mContext.getPackageName(),
				ManagerBroadcastReceiver.class.getName());
		deleteIntent.setData(Uri.parse(String.valueOf(id)));

		n.deleteIntent = PendingIntent.getBroadcast(mContext, 0, deleteIntent,
				0);

		n.flags |= Notification.FLAG_AUTO_CANCEL;

		mNotificationManager.notify(SMS_NOTI_START_NUM + id, n);

	}

}

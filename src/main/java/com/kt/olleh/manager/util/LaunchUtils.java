package com.kt.olleh.manager.util;

import android.content.Context;
import android.content.Intent;

import com.kt.olleh.manager.domain.ApplicationDetailInfo;

/**
 * Starts an installed application, or the store's detail screen of a product.
 */
public class LaunchUtils {

	/** Intent type the store front opens its detail screen for (see storefront ExternalDao). */
	private static final String DETAIL_TYPE = "vnd.kt.olleh.storefront/detail.kt.olleh.storefront";

	/**
	 * Starts the launch activity of the package; does nothing when it has none.
	 */
	public static void start(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			if (Logger.isWarnEnabled()) {
				Logger.w(LaunchUtils.class, "No launch intent: " + packageName);
			}
			return;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Opens the store's detail screen of the product in info.
	 */
	public static void startOllehMarket(Context context, ApplicationDetailInfo info) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setType(DETAIL_TYPE);
		intent.putExtra("P_ID", info.mProductId);
		intent.putExtra("P_TYPE", info.mProductType);
		intent.putExtra("N_ID", info.mCategoryId);
		intent.putExtra("CONTENT_TYPE", info.mContentType);
		intent.putExtra("IS_ADULT", info.mAdultYN);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

package com.kt.olleh.manager.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.kt.olleh.manager.net.PasAuthKeyUtil;

/**
 * Device identity and screen size.
 */
public class DeviceUtils {

	/**
	 * The device id (IMEI); may be null or empty.
	 */
	public static String imei(Context context) {
		return PasAuthKeyUtil.imei(context);
	}

	/**
	 * The line-1 phone number; may be null.
	 */
	public static String mdn(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager == null ? null : telephonyManager.getLine1Number();
	}

	/**
	 * Width of the default display in pixels.
	 */
	@SuppressWarnings("deprecation")
	public static int width(Context context) {
		return display(context).getWidth();
	}

	/**
	 * Height of the default display in pixels.
	 */
	@SuppressWarnings("deprecation")
	public static int height(Context context) {
		return display(context).getHeight();
	}

	private static Display display(Context context) {
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}
}

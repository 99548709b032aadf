package com.kt.olleh.manager.net;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.kt.olleh.storefront.util.Util;

/**
 * Network state of the device, for the manager.
 */
public class Network {

	/**
	 * True when a Wi-Fi, mobile or WiMAX network is connected (the store front's check).
	 */
	public static boolean isNetworkAvailable(Context context) {
		return Util.isNetworkAvailable(context);
	}

	/**
	 * The Wi-Fi MAC address as the platform reports it, or "" when there is none.
	 */
	public static String getMacAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
		String macAddress = info == null ? null : info.getMacAddress();
		return macAddress == null ? "" : macAddress;
	}
}

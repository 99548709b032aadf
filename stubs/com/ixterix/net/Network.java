package com.ixterix.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixterix.KafManager;

/**
 * Stand-in for the device platform's network API (KAF), answering from the host's
 * ConnectivityManager. Status bits: mobile 1 connecting, 2 connected, 4 disconnecting,
 * 8 disconnected, or'd with the Wi-Fi bits NetworkUtil gives (0x10 and up). The host has no
 * I-WLAN, so its bits (0x1000, 0x2000) are never set.
 */
public class Network {

	/** 0 when the host has a connected network, -1 when it has none. */
	public int netConnect(int type, int timeout) {
		NetworkInfo info = getConnectivity().getActiveNetworkInfo();
		return (info != null && info.isConnected()) ? 0 : -1;
	}

	public int getStatus() {
		int status = 0;
		NetworkInfo mobile = getConnectivity().getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobile != null) {
			NetworkInfo.State state = mobile.getState();
			if (state == NetworkInfo.State.CONNECTING) {
				status |= 1;
			} else if (state == NetworkInfo.State.CONNECTED) {
				status |= 2;
			} else if (state == NetworkInfo.State.DISCONNECTING) {
				status |= 4;
			} else {
				status |= 8;
			}
		}
		return status | new NetworkUtil().getWifiStatus();
	}

	/** The host keeps no connection open for netConnect, so there is nothing to end: true. */
	public boolean netClose() {
		return true;
	}

	public boolean isIwlanSupport() {
		return false;
	}

	private ConnectivityManager getConnectivity() {
		Context context = KafManager.getInstance().getContext();
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}

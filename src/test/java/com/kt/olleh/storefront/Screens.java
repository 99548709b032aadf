package com.kt.olleh.storefront;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kt.olleh.Phone;
import com.kt.olleh.storefront.dao.CommonDao;

import java.time.Duration;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * What the store front's tests do as the user and the phone: a phone with a SIM, mobile data and
 * room on its storage; the main looper run while the app's threads work; the text a screen or
 * dialog shows and the buttons the user taps.
 */
public final class Screens {

	private Screens() {
	}

	/** A phone with this SIM, mobile data up and room on its storage, in a new process of the app. */
	public static void phone(String imsi) {
		CommonDao.close();
		CommonDao.CHECK_KT = true;
		CommonDao.CTN_LOGIN = false;
		com.kt.olleh.manager.common.Config.mNetworkStatus = -1;
		com.kt.olleh.manager.common.Config.AUTH_TYPE = 2;
		TelephonyManager tm = (TelephonyManager) Phone.app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setLine1Number(Phone.NUMBER);
		shadowOf(tm).setSubscriberId(imsi);
		shadowOf(tm).setDeviceId("351234567890123");
		ConnectivityManager cm = (ConnectivityManager) Phone.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 131072, 131072);
	}

	/** The main looper runs 50 ms of its clock while the app's threads work. */
	public static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		Thread.sleep(20);
	}

	/** Runs the main looper until a dialog showing this text is up, at most 30 s; that dialog. */
	public static Dialog dialog(int text) throws InterruptedException {
		String expected = Phone.app().getString(text);
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end;) {
			idle();
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing() && find(d.getWindow().getDecorView(), expected) != null) {
				return d;
			}
		}
		Dialog d = ShadowDialog.getLatestDialog();
		throw new AssertionError("no dialog shows " + expected + "; last " + d + " " + (d == null ? "" : d.isShowing() + " " + text(d.getWindow().getDecorView())));
	}

	/** The shown text view holding this text, or null. */
	public static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.isShown()) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String text(View v) {
		StringBuilder b = new StringBuilder();
		if (v instanceof TextView && v.isShown()) {
			b.append(((TextView) v).getText()).append('|');
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			b.append(text(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}

	/** The user taps the dialog's button with this label. */
	public static void press(Dialog d, int label) {
		find(d.getWindow().getDecorView(), Phone.app().getString(label)).performClick();
	}
}

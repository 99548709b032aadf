package com.kt.olleh.storefront;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kt.olleh.istore.Host;
import com.kt.olleh.storefront.util.Base64VOD;
import com.kt.xaesutil.CXAes;

import java.net.URLDecoder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the user reads and taps on the store front's screens and dialogs, for the tests. */
public final class Screens {

	private Screens() {
	}

	/** Runs the app until a dialog showing this text is up, at most 30 s; that dialog. */
	public static Dialog dialog(Host host, int text) {
		String expected = RuntimeEnvironment.getApplication().getString(text);
		Dialog[] shown = new Dialog[1];
		if (!host.runUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			shown[0] = d != null && d.isShowing() && find(d.getWindow().getDecorView(), expected) != null ? d : null;
			return shown[0] != null;
		}, 30000)) {
			throw new AssertionError("no dialog shows " + expected + "; on screen: " + Host.describeDialog());
		}
		return shown[0];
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

	/**
	 * A value the app encrypted for the store server (Util.encData: AES under its default key, in
	 * base64), as the server would read it from what the stand-in recorded; percent-encoding left
	 * on it is undone first.
	 */
	public static String decrypt(String sent) throws Exception {
		String base64 = URLDecoder.decode(sent.replace("+", "%2B"), "UTF-8");
		return new String(new CXAes().AesDecrpyt(Base64VOD.decode(base64), "AES_KEY_16_CHARS"));
	}

	/** The user taps the dialog's button with this label. */
	public static void press(Dialog d, int label) {
		find(d.getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(label)).performClick();
	}
}

package com.kt.olleh.storefront.screen;

import static com.kt.olleh.storefront.Screens.decrypt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.kt.olleh.Phone;
import com.kt.olleh.istore.Host;
import com.kt.olleh.istore.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/**
 * Adult certification as the home screen opens it for an adult item (50002): with no PIN yet the
 * SMS screen (birth date, code 70005/70006) leads to a new PIN (50003); with one, the PIN screen
 * checks it (50006). Each screen hands authResult back to the one that opened it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdultCertificationTest {

	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		host.startApp();
	}

	@After
	public void tearDown() throws Exception {
		host.close();
	}

	private static void type(Activity a, int field, String text) {
		((TextView) a.findViewById(field)).setText(text);
	}

	/** Runs the app until the activity finishes; the authResult it set. */
	private String result(Activity a) {
		host.runUntil(a::isFinishing, 10000);
		assertTrue(a + " is still open", a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		return shadowOf(a).getResultIntent().getStringExtra("authResult");
	}

	/** Runs the app until it asks for an activity for a result (the host lists the plain starts too), or null. */
	private IntentForResult next(Activity a, long timeoutMs) {
		IntentForResult[] next = new IntentForResult[1];
		host.runUntil(() -> {
			while ((next[0] = shadowOf(a).getNextStartedActivityForResult()) != null && next[0].requestCode < 0);
			return next[0] != null;
		}, timeoutMs);
		return next[0];
	}

	@Test
	public void aFirstPinIsSetAfterTheSmsCheckAndThenChecked() throws Exception {
		Intent first = new Intent(Phone.app(), AdultCertificationSMS.class).putExtra("ADULT_INIT", true);
		Activity sms = host.start(first);
		type(sms, R.id.date_txt, "19800101");
		sms.findViewById(R.id.sms_btn).performClick();
		// each answer ends the screen's wait
		View waiting = sms.findViewById(R.id.loading_framelayout);
		host.runUntil(() -> !host.store.smsSent().isEmpty() && waiting.getVisibility() != View.VISIBLE, 10000);
		String[] sent = host.store.smsSent().get(0).split("/", 3);
		assertEquals("19800101", decrypt(sent[2]));
		// a wrong code is refused; the one the SMS carried is taken
		type(sms, R.id.sms_txt, sent[1].equals("123456") ? "654321" : "123456");
		sms.findViewById(R.id.submit_btn).performClick();
		host.runUntil(() -> waiting.getVisibility() != View.VISIBLE, 10000);
		assertNull(next(sms, 0));
		type(sms, R.id.sms_txt, sent[1]);
		sms.findViewById(R.id.submit_btn).performClick();
		IntentForResult register = next(sms, 10000);
		assertEquals(AdultCertificationRegister.class.getName(), register.intent.getComponent().getClassName());

		Activity pin = host.start(register.intent);
		type(pin, R.id.number_txt, "1234");
		type(pin, R.id.renumber_txt, "4321");
		pin.findViewById(R.id.submit_btn).performClick();
		assertEquals(Phone.app().getString(R.string.adult_register_fail), ShadowToast.getTextOfLatestToast());
		type(pin, R.id.renumber_txt, "1234");
		pin.findViewById(R.id.submit_btn).performClick();
		assertEquals("00", result(pin));
		shadowOf(sms).receiveResult(register.intent, Activity.RESULT_OK, shadowOf(pin).getResultIntent());
		assertEquals("00", result(sms));
		assertTrue(host.store.requests().toString(), host.store.requests().toString().contains("c=50003&"));

		// the next adult item: the PIN screen, as the home screen opens it once a PIN is registered
		Activity check = host.start(new Intent(Phone.app(), AdultCertificationMain.class));
		type(check, R.id.adult_txt, "12");
		check.findViewById(R.id.submit_btn).performClick();
		assertEquals(Phone.app().getString(R.string.adult_auth_null), ShadowToast.getTextOfLatestToast());
		type(check, R.id.adult_txt, "1234");
		check.findViewById(R.id.submit_btn).performClick();
		assertEquals("00", result(check));
	}
}

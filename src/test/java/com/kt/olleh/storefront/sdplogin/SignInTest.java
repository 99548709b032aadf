package com.kt.olleh.storefront.sdplogin;

import static com.kt.olleh.storefront.Screens.decrypt;
import static com.kt.olleh.storefront.Screens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.ixterix.sys.Property;
import com.kt.olleh.Phone;
import com.kt.olleh.istore.Host;
import com.kt.olleh.istore.R;
import com.kt.olleh.manager.provider.SettingProvider;
import com.kt.olleh.storefront.Screens;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.popup.SMSCertificationPopupAlert;
import com.kt.olleh.storefront.screen.TutorialScreen;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-in from the app's start: Canvas opens the ID/password popup when the phone has no account,
 * the sign-in page (SignInPage, the outside service's stand-in) answers the hidden web view, then
 * the app checks the login with the store server stand-in and keeps the account in the contents
 * box, which refuses the app for want of the carrier's system signature.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SignInPage.class)
public class SignInTest {

	private static final String STORE = "stubs/data/store";
	private static final String SKT = "450051234567890";

	private Host host;

	@After
	public void tearDown() throws Exception {
		host.close();
	}

	/** The stand-ins on this catalogue, a phone with this SIM, and the user starting the app by this intent. */
	private Activity start(String data, String imsi, Intent intent) throws Exception {
		host = new Host(new File(data));
		host.phone(Phone.NUMBER, imsi, true);
		return host.start(intent);
	}

	private Activity launch(String data, String imsi) throws Exception {
		return start(data, imsi, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(Phone.app().getPackageName()));
	}

	private Dialog dialog(int text) {
		return Screens.dialog(host, text);
	}

	private static void signIn(Dialog popup, String id, String password) {
		((TextView) popup.findViewById(R.id.dialogAlertLoginId)).setText(id);
		((TextView) popup.findViewById(R.id.dialogAlertLoginPw)).setText(password);
		popup.findViewById(R.id.dialogAlertLoginOK).performClick();
	}

	private static String setting(String column) {
		Cursor c = Phone.app().getContentResolver().query(SettingProvider.CONTENT_URI, new String[] {column}, null, null, null);
		c.moveToFirst();
		String value = c.getString(0);
		c.close();
		return value;
	}

	@Test
	public void anotherCarriersPhoneSignsInAndTheContentsBoxRefusesToKeepTheAccount() throws Exception {
		launch(STORE, SKT);
		signIn(dialog(R.string.sdplogin_account_login), SignInPage.ID, "wrong");
		press(dialog(R.string.sdplogin_login_fail), R.string.confirm);
		signIn(dialog(R.string.sdplogin_account_login), SignInPage.ID, SignInPage.PASSWORD);
		// login check 70001 over the app's own client: the account is mapped to this phone
		dialog(R.string.sdplogin_login_fail_internal);
		assertTrue(host.store.requests().get(0), host.store.requests().get(0).startsWith("c=70001&") && host.store.requests().get(0).contains("vendor=SKT"));
		assertTrue(setting("sso_cookie").startsWith("kt_encid="));
		assertEquals("0", setting("auth_type"));
		assertNull(new Property().getShowAccountInfo());
	}

	@Test
	public void anAccountInUseElsewhereIsCheckedBySmsAndMappedToThePhone() throws Exception {
		launch("src/test/resources/store/newphone", "450061234567890");
		signIn(dialog(R.string.sdplogin_account_login), SignInPage.ID, SignInPage.PASSWORD);
		press(dialog(R.string.sms_popup_body_before), R.string.yes);
		Dialog sms = ShadowDialog.getLatestDialog();
		assertTrue(sms instanceof SMSCertificationPopupAlert && sms.isShowing());
		((TextView) sms.findViewById(R.id.sms_popup_tel_number_txt)).setText("12345678");
		sms.findViewById(R.id.dialogAlertAuthSend).performClick();
		host.runUntil(() -> !host.store.smsSent().isEmpty(), 10000);
		// the server sends the code it was given to the number typed, where the user reads it
		String[] sent = host.store.smsSent().get(0).split("/LGT/");
		assertEquals("01012345678", decrypt(sent[0]));
		String code = decrypt(sent[1]);
		TextView entry = sms.findViewById(R.id.auth_number_edit);
		entry.setText(code.equals("0000") ? "1111" : "0000");
		sms.findViewById(R.id.dialogAlertLoginConfirm).performClick();
		assertEquals(Phone.app().getString(R.string.sms_popup_auth_match_error), ShadowToast.getTextOfLatestToast());
		entry.setText(code);
		sms.findViewById(R.id.dialogAlertLoginConfirm).performClick();
		// 70004 once the code matches, then the phone is added to the account
		press(dialog(R.string.login_popup_text_sub_4), R.string.confirm);
		dialog(R.string.sdplogin_login_fail_internal);
		String requests = host.store.requests().toString();
		assertTrue(requests, requests.indexOf("c=70004&") > requests.indexOf("c=70003&") && requests.indexOf("c=70002&") > requests.indexOf("c=70004&"));
	}

	@Test
	public void aCarrierPhoneSignedInBeforeGoesOnByItsNumberWithoutTheServer() throws Exception {
		CommonDao.setPreferenceBoolean(Phone.app(), "LOGIN_RESULT", true);
		launch(STORE, "450081234567890");
		dialog(R.string.sdplogin_account_login).findViewById(R.id.dialogAlertCTNLogin).performClick();
		// the start goes on, a first run to the tutorial
		assertTrue(host.runUntilStarted(30000) instanceof TutorialScreen);
		assertEquals("2", setting("auth_type"));
		assertFalse(CommonDao.getPreferenceBoolean(Phone.app(), "LOGIN_RESULT"));
		assertFalse(host.store.requests().toString().contains("c=700"));
	}

	@Test
	public void anotherAppsGivenIdSignsInWithThePasswordTyped() throws Exception {
		start(STORE, SKT, new Intent(Intent.ACTION_VIEW).setType("vnd.kt.olleh.storefront/login.kt.olleh.storefront")
				.putExtra("LOGIN_TYPE", true).putExtra("LOGIN_ID", SignInPage.ID));
		Dialog popup = dialog(R.string.sdplogin_account_login);
		((TextView) popup.findViewById(R.id.dialogAlertLoginPw)).setText(SignInPage.PASSWORD);
		popup.findViewById(R.id.dialogAlertLoginOK).performClick();
		// the sign-in page took the given ID: the login check 70001 follows
		assertTrue(host.runUntil(() -> host.store.requests().toString().contains("c=70001&"), 10000));
	}

	@Test
	public void anInAppCallersIdIsShownAndAMissingOneIsNoFault() throws Exception {
		// the in-app link as the relay hands it to Canvas
		Intent inApp = new Intent(Intent.ACTION_VIEW).setType("vnd.kt.olleh.storefront/inapp.kt.olleh.storefront_canvas")
				.putExtra("INAPP_URL", "/inapp/pay").putExtra("userId", "buyer01");
		start(STORE, SKT, inApp);
		Dialog popup = dialog(R.string.sdplogin_account_login);
		assertEquals("buyer01", ((TextView) popup.findViewById(R.id.dialogAlertLoginIdText)).getText().toString());

		// another app opens the sign-in screen by its type, asking for a given ID but naming none
		Intent login = new Intent(Intent.ACTION_VIEW).setType("vnd.kt.olleh.storefront/login.kt.olleh.storefront").putExtra("LOGIN_TYPE", true);
		assertEquals(SDPLogin.class.getName(), Phone.app().getPackageManager().resolveActivity(login, 0).activityInfo.name);
		host.start(login);
		popup = dialog(R.string.sdplogin_account_login);
		assertEquals("", ((TextView) popup.findViewById(R.id.dialogAlertLoginIdText)).getText().toString());
	}
}

package com.kt.olleh.storefront.framework;

import static com.kt.olleh.istore.Host.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gcm.GCMBroadcastReceiver;
import com.kt.olleh.Phone;
import com.kt.olleh.istore.Host;
import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.dao.CommonDao;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start, from the launcher to the home screen, against the store server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CanvasTest {

	private Host host;

	@After
	public void tearDown() throws Exception {
		host.close();
	}

	@Test
	public void startShowsTheCataloguesHome() throws Exception {
		host = new Host(new File("stubs/data/store"));
		CanvasHome home = host.startApp();
		assertNotNull(home);
		String screen = host.loadedHome(home);

		// the four home themes' items in slot order, with their prices, and the text notice
		assertEquals(Arrays.asList("별빛 퍼즐", "날씨 알리미", "드래곤 레이서", "가계부 플러스", "바람 소리",
				"드래곤 레이서", "별빛 퍼즐", "고양이 일기",
				"우리 동네 이야기 1화", "봄날의 노래", "바람 소리", "고양이 일기",
				"날씨 알리미", "가계부 플러스", "별빛 퍼즐"), shown(screen, "text thumb_big_title"));
		assertEquals(Arrays.asList("무료", "무료", "2,500", "1,200", "무료"), shown(screen, "text thumb_big_price_text").subList(0, 5));
		assertEquals(Arrays.asList("스토어 서비스 점검 안내"), shown(screen, "text home_noti_1_text"));
		// the icons and the promotion banner came from the server (480x120, drawn at the screen's width)
		assertTrue(screen, !shown(screen, "image thumb_big_image").contains("48x48"));
		assertEquals(Arrays.asList("320x80"), shown(screen, "image contents"));
		assertTrue(host.store.requests().contains("GET /img/banner.png"));
		// the start's requests name the phone's model
		String requests = host.store.requests().toString();
		assertTrue(requests, requests.matches(".*c=40002&[^,]*&model=SHW-M250K&.*") && requests.matches(".*c=11000&[^,]*&model=SHW-M250K&.*"));
	}

	@Test
	public void noNetworkOrTheServerDownShowTheErrorPopup() throws Exception {
		host = new Host(new File("stubs/data/store"));
		// no network at the start: the intro waits and sends nothing; the user leaves it
		host.network(false);
		Activity intro = host.launch();
		assertNull(host.runUntilStarted(2000));
		assertEquals(Arrays.asList(), host.store.requests());
		intro.onBackPressed();
		assertTrue(intro.isFinishing());

		// the network back, the home; then no network, or the server down: each refresh of the home
		// fails at once with the code's error popup, and the home stays
		host.network(true);
		CanvasHome home = host.startApp();
		host.loadedHome(home);
		host.network(false);
		shadowOf(home).clickMenuItem(R.id.reflash);
		host.runUntil(() -> Host.describeDialog() != null, 20000);
		String popup = Host.describeDialog();
		assertEquals(Arrays.asList(home.getString(R.string.noresponse_server)), shown(popup, "text dialogAlertMessageTextView"));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogAlert1ButtonButton1).performClick();
		assertNull(Host.describeDialog());

		host.network(true);
		host.store.stop();
		shadowOf(home).clickMenuItem(R.id.reflash);
		assertTrue(host.runUntil(() -> Host.describeDialog() != null, 20000));
		assertEquals(popup, Host.describeDialog());
		assertTrue(!home.isFinishing());
	}

	@Test
	public void theStartAsksForAPushIdAndRegistersTheOneHandedBack() throws Exception {
		host = new Host(new File("stubs/data/store"));
		host.launch();
		Intent register = shadowOf(host.app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals(CommonDao.GCM_SEND_ID, register.getStringExtra("sender"));

		// the platform's push service answers the app's receiver
		Phone.deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").addCategory(host.app.getPackageName())
				.putExtra("registration_id", "APA91-reg-0002"), GCMBroadcastReceiver.class);
		assertTrue(host.runUntil(() -> "APA91-reg-0002".equals(CommonDao.getPreference(host.app, CommonDao.OPG_GCMREG_ID)), 20000));
		assertTrue(host.store.requests().toString(), host.store.requests().stream()
				.anyMatch(r -> r.contains("DEVICE_ID=APA91-reg-0002&CTN=01012345678&USER_ID=01012345678&IMEI=351234567890123&")));
	}
}

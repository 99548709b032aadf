package com.kt.olleh.storefront.screen;

import static com.kt.olleh.storefront.screen.Page.assertLoads;
import static com.kt.olleh.storefront.screen.Page.last;
import static com.kt.olleh.storefront.screen.Page.olleh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.kt.olleh.Phone;
import com.kt.olleh.istore.Host;
import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.framework.CanvasHome;
import com.kt.olleh.storefront.receiver.WebViewBroadcastReceiver;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The store's web screen from the home's menus and from other apps' links. */
@RunWith(RobolectricTestRunner.class)
public class WebViewMainScreenTest {

	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	@After
	public void tearDown() throws Exception {
		host.close();
	}

	@Test
	public void eachMenuOpensTheStorePageOnItsMenuAndBackOrHomeReturns() throws Exception {
		CanvasHome home = host.startApp();
		home.findViewById(R.id.list_cue_n).performClick();
		String[][] menus = { { "Game", "CAT_GAME" }, { "App", "CAT" }, { "Vod", "CAT_OTN" }, { "Music", "CAT_MUSIC" },
				{ "Event", "COU_EVT" }, { "Gift", "GIFT_HOME" }, { "Support", "HELP" } };
		for (int i = 0; i < menus.length; i++) {
			Host.tapMenu(home, menus[i][0]);
			WebViewMainScreen screen = (WebViewMainScreen) host.start(host.nextStarted());
			WebView view = screen.getWebView();
			if (i == 0) {
				// the first one loads the store's page, the phone's headers in its user agent; the page tells it loaded
				String page = host.store.getBaseUrl() + "/omspweb/M/main.html";
				assertLoads(host, view, page);
				String agent = view.getSettings().getUserAgentString();
				assertTrue(agent, agent.startsWith("Mozilla/4.0 (compatible;SHOWSTORE/Android ") && agent.contains("\r\nHTTP_PHONE_NUMBER:")
						&& agent.contains("\r\nHTTP_TOKEN_INFO:") && agent.contains("\r\nHTTP_CHANNEL_INFO:CH:N") && agent.contains("\r\nwn_systemInfo:11/"));
				Page.load(view, page);
				olleh(view).wn_onLoad();
			}
			// the page is asked for the menu
			assertLoads(host, view, "javascript:Common.changeMenu('" + menus[i][1] + "','');");
			if (i % 2 == 0) {
				screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			} else {
				screen.findViewById(R.id.header_btn_home).performClick();
			}
			// the home shows again (the newest start first; before it the home button's)
			assertEquals(CanvasHome.class.getName(), host.nextStarted().getComponent().getClassName());
			if (i % 2 == 1) {
				assertEquals("Y", host.nextStarted().getStringExtra("isHome"));
			}
			assertTrue(screen.isFinishing());
			host.destroyFinished();
		}
	}

	/** Runs the app from an activity's start until the web screen shows; the web screen. */
	private WebViewMainScreen webScreenFrom(Intent start) {
		Activity a = host.start(start);
		while (a != null && !(a instanceof WebViewMainScreen)) {
			a = host.runUntilStarted(10000);
		}
		return (WebViewMainScreen) a;
	}

	@Test
	public void linksOfOtherAppsReachTheWebScreenWhichAsksThePageForTheirMenu() throws Exception {
		// another app's detail link: the relay screen broadcasts it, the receiver (handed it as the
		// platform would) starts the store, which opens the web screen with the _webmain type
		host.start(new Intent(Intent.ACTION_VIEW).setType("vnd.kt.olleh.storefront/detail.kt.olleh.storefront").putExtra("P_ID", "51200000000003")
				.putExtra("P_TYPE", "C").putExtra("N_ID", "A100"));
		List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
		Phone.deliver(sent.get(sent.size() - 1), WebViewBroadcastReceiver.class);
		WebViewMainScreen screen = webScreenFrom(host.nextStarted());
		assertEquals("vnd.kt.olleh.storefront/detail.kt.olleh.storefront_webmain", screen.getIntent().getType());
		WebView view = screen.getWebView();
		Page.load(view, Page.loaded(host, view, "http"));
		olleh(view).wn_onLoad();
		String detail = Page.loaded(host, view, "javascript:Common.changeMenu('DETAIL',");
		assertTrue(detail, detail.contains("\"p_id\":\"51200000000003\"") && detail.contains("\"type\":\"A\""));
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.destroyFinished();

		// a payment link, as the payment page hands it back: the store opens the product with its result
		Uri payment = Uri.parse("cstore_canvas://payment?P_TYPE=C&P_ID=51200000000004&N_ID=A100&pg_code=0000&pg_msg=OK");
		screen = webScreenFrom(new Intent(Intent.ACTION_VIEW, payment).addCategory(Intent.CATEGORY_BROWSABLE));
		assertEquals("0000 OK", screen.getIntent().getStringExtra("pg_code") + " " + screen.getIntent().getStringExtra("pg_msg"));
		assertTrue(Page.loaded(host, screen.getWebView(), "javascript:Common.changeMenu('DETAIL',").contains("\"p_id\":\"51200000000004\""));
	}
}

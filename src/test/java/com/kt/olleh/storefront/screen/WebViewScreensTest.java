package com.kt.olleh.storefront.screen;

import static com.kt.olleh.storefront.screen.Page.assertLoads;
import static com.kt.olleh.storefront.screen.Page.loaded;
import static com.kt.olleh.storefront.screen.Page.olleh;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.kt.olleh.istore.Host;
import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.framework.CanvasHome;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The other web screens: search results, help and notices, the terms, adding a phone, the mall. */
@RunWith(RobolectricTestRunner.class)
public class WebViewScreensTest {

	private Host host;

	@After
	public void tearDown() throws Exception {
		host.close();
	}

	/** The page loads; it tells the app so, and is asked for the screen's menu: that call. */
	private String pageLoads(WebView view) {
		// The page must be loaded before wn_onLoad is fired on it; the screen only asks for its
		// menu after hearing that callback.
		Page.load(view, loaded(host, view, "http"));
		olleh(view).wn_onLoad();
		// The menu call is told apart from the page address by its javascript: prefix.
		return loaded(host, view, "javascript:");
	}

	@Test
	public void searchResultsPageGetsTheWordsOfTheSearchScreen() throws Exception {
		host = new Host();
		CanvasHome home = host.startApp();
		home.findViewById(R.id.home_search_btn).performClick();
		Activity search = host.runUntilStarted(5000);
		TextView box = search.findViewById(R.id.search_box);
		box.setText("퍼즐");
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		WebViewSearchScreen results = (WebViewSearchScreen) host.runUntilStarted(5000);
		String asked = pageLoads(results.getWebView());
		// The one-argument URLEncoder.encode uses the platform's default charset, so the keyword
		// is expected in that percent-encoded form, not as typed.
		assertTrue(asked, asked.startsWith("javascript:Common.changeMenu('SEARCH',") && asked.contains("\"keyword\":\"" + URLEncoder.encode("퍼즐") + "\""));
	}

	@Test
	public void helpAndNoticePagesByTheirUrlType() throws Exception {
		host = new Host();
		host.startApp();
		// the help screen as the download screen's help menu opens it, with the page type it reads
		Intent help = new Intent(host.app, WebViewHelpScreen.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		WebViewHelpScreen notices = (WebViewHelpScreen) host.start(new Intent(help).putExtra(WebViewHelpScreen.URL_TYPE, WebViewHelpScreen.URL_TYPE_NOTICE));
		// The notice type opens the NOTICE menu, while the info type below opens HELP.
		assertEquals("javascript:Common.changeMenu('NOTICE','');", pageLoads(notices.wvHelp));
		WebViewHelpScreen info = (WebViewHelpScreen) host.start(new Intent(help).putExtra(WebViewHelpScreen.URL_TYPE, WebViewHelpScreen.URL_TYPE_INFO));
		assertEquals("javascript:Common.changeMenu('HELP','');", pageLoads(info.wvHelp));
	}

	@Test
	public void addPhonePageOpensThePhoneManagerAndBackBroadcastsItsResult() throws Exception {
		host = new Host();
		host.startApp();
		// as the sign-in starts it
		WebViewAddPhoneScreen add = (WebViewAddPhoneScreen) host.start(new Intent(host.app, WebViewAddPhoneScreen.class));
		String asked = pageLoads(add.wvAddPhone);
		assertTrue(asked, asked.startsWith("javascript:Common.changeMenu('MY_SET_PHONEMANAGER',") && asked.contains("\"type\":\"Y\""));
		add.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
		Intent result = sent.get(sent.size() - 1);
		// Action and extra are joined so one assertion checks both; leaving by back without adding
		// a phone gives the result N.
		assertEquals("com.kt.olleh.intent.action.AddPhoneScreen N", result.getAction() + " " + result.getStringExtra("ADD_PHONE_RESULT"));
		assertTrue(add.isFinishing());
	}

	@Test
	public void mallMenuShowsTheShoppingPage() throws Exception {
		host = new Host();
		CanvasHome home = host.startApp();
		home.findViewById(R.id.list_cue_n).performClick();
		Host.tapMenu(home, "Mall");
		Activity mall = host.runUntilStarted(5000);
		WebView view = mall.findViewById(R.id.layout_webview);
		String page = loaded(host, view, "http");
		// The mall opens the store's main page with menu=SHOPPING as its query, rather than asking
		// for the menu by a javascript call.
		assertTrue(page, page.endsWith("/omspweb/M/main.html?menu=SHOPPING"));
		// while the page loads the progress shows
		shadowOf(view).getWebViewClient().onPageStarted(view, page, null);
		assertEquals(View.VISIBLE, mall.findViewById(R.id.loading_framelayout).getVisibility());
		shadowOf(view).getWebViewClient().onPageFinished(view, page);
		assertEquals(View.INVISIBLE, mall.findViewById(R.id.loading_framelayout).getVisibility());
		mall.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(mall.isFinishing());
	}

	@Test
	public void termsPageOpensForAMemberWhoHasNotAgreedAndKeepsTheConsent() throws Exception {
		// the store's catalogue with a member who has not agreed to the terms yet (grade 1)
		File data = Files.createTempDirectory("store").toFile();
		// Every stub file is copied so this Host sees the full catalogue, while the stub folder
		// itself stays untouched by the edit below.
		for (File f : new File("stubs/data/store").listFiles()) {
			Files.copy(f.toPath(), new File(data, f.getName()).toPath());
		}
		Path catalogue = new File(data, "catalogue.xml").toPath();
		// Turning memberGrade 2 into 1 makes the member one who has not agreed, which starts the
		// terms screen without any tap.
		Files.write(catalogue, new String(Files.readAllBytes(catalogue), UTF_8).replace("memberGrade=\"2\"", "memberGrade=\"1\"").getBytes(UTF_8));
		host = new Host(data);
		host.startApp();
		// once the start's information came, the terms
		WebViewAgreementScreen terms = (WebViewAgreementScreen) host.runUntilStarted(5000);
		String page = loaded(host, terms.wvAgreement, "http");
		// The screen loads exactly the TERMS_URL it was started with, and that is the store's
		// terms.html.
		assertEquals(terms.getIntent().getStringExtra("TERMS_URL"), page);
		assertEquals(host.store.getBaseUrl() + "/omspweb/M/terms.html", page);
		Page.load(terms.wvAgreement, page);
		olleh(terms.wvAgreement).wn_agree("y");
		// The screen may finish after a later step of the looper, so the test waits up to 3000 ms;
		// the page's lowercase y is kept as AGREE_YN Y.
		host.runUntil(() -> terms.isFinishing(), 3000);
		assertTrue(terms.isFinishing());
		assertEquals("Y", CommonDao.get("AGREE_YN"));
	}
}

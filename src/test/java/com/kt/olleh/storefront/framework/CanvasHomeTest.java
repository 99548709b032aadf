package com.kt.olleh.storefront.framework;

import static com.kt.olleh.istore.Host.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.kt.olleh.istore.Host;
import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.io.XmlParser;
import com.kt.olleh.storefront.io.record.CateSubRecommendRecord;
import com.kt.olleh.storefront.io.response.ResCateHomeData;
import com.kt.olleh.storefront.screen.FavoritCategoryActivity;
import com.kt.olleh.storefront.screen.WebViewHelpScreen;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Taps on the home screen and its left menu; the category homes; the favourites list. */
@RunWith(RobolectricTestRunner.class)
public class CanvasHomeTest {

	private Host host;

	@After
	public void tearDown() throws Exception {
		if (host != null) {
			host.close();
		}
	}

	/** The screen the app asked for: its class, GO_MENU and the detail's product, or the URL a browser is sent. */
	private String next() {
		Intent i = host.nextStarted();
		return i.getData() != null ? i.getData().toString() : i.getComponent().getShortClassName().replaceAll(".*\\.", "")
				+ (i.hasExtra("GO_MENU") ? " " + i.getStringExtra("GO_MENU") : "") + (i.hasExtra("GO_SUB_MENU_P_ID") ? " " + i.getStringExtra("GO_SUB_MENU_P_ID") : "");
	}

	@Test
	public void homeTapsOpenTheDetailTheCategoriesAndEachMenuWithItsCategoryHome() throws Exception {
		host = new Host(new File("stubs/data/store"));
		CanvasHome home = host.startApp();
		host.loadedHome(home);
		// the menu and the promotion banner the home opens at its start close again
		host.runUntil(() -> !home.isMenuExpend() && !home.isVisiblePromotionBanner(), 10000);

		// a long press on an item shows its quick actions, and lifting the finger opens nothing
		View item = home.findViewById(R.id.home_contents_item01);
		item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		host.runUntil(() -> shadowOf(host.app).getLatestPopupWindow() != null, 5000);
		item.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 10, 10, 0));
		host.runUntil(() -> false, 1000);
		assertTrue(shadowOf(host.app).getLatestPopupWindow().isShowing());
		assertNull(host.nextStarted());

		item.performClick();
		assertEquals("WebViewMainScreen DETAIL 51200000000001", next());
		home.findViewById(R.id.home_theme_1).performClick();
		assertEquals("WebViewMainScreen CAT_GAME ", next());

		// the left menu: the first tap opens it; then each entry opens its screen and, for the
		// categories, shows the category's home from the server in the home's body
		home.findViewById(R.id.list_cue_n).performClick();
		String[][] expected = {
				{ "Game", "WebViewMainScreen CAT_GAME ", "text thumb_big_title", "별빛 퍼즐,드래곤 레이서" },
				{ "App", "WebViewMainScreen CAT ", "text thumb_big_title", "날씨 알리미,가계부 플러스" },
				{ "Vod", "WebViewMainScreen CAT_OTN ", "text thumb_big_title", "우리 동네 이야기 1화" },
				{ "Music", "WebViewMainScreen CAT_MUSIC ", "text thumb_big_title", "봄날의 노래,바람 소리" },
				{ "Mall", "WebViewShoppingScreen", "image mallImageView", "320x60,320x80" },
				{ "Event", "WebViewMainScreen COU_EVT ", "image eventImageView", "320x100,320x100" },
				{ "Gift", "WebViewMainScreen GIFT_HOME ", null },
				{ "eBook", "http://ebook.example", null },
				{ "Support", "WebViewMainScreen HELP ", null } };
		for (String[] entry : expected) {
			Host.tapMenu(home, entry[0]);
			assertEquals(entry[0], entry[1], next());
			if (entry[2] != null) {
				List<String> body = Arrays.asList(entry[3].split(","));
				host.runUntil(() -> body.equals(shown(Host.describe(home), entry[2])), 5000);
				assertEquals(body, shown(Host.describe(home), entry[2]));
				assertEquals(Arrays.asList(entry[0]), shown(Host.describe(home), "text catagory_title_text"));
			}
		}
		// the statistics relay heard the Mall and Gift menus open (20, S01) under the app's code
		assertTrue(host.runUntil(() -> host.sam.getPackets().stream()
				.filter(p -> p.startsWith("ISTORE", 41) && p.startsWith("20", 62) && p.endsWith("S01")).count() == 2, 5000));
	}

	@Test
	public void aThemeItemWithAPriceThatIsNotAPlainNumberKeepsTheTheme() throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ollehStoreSP><cmd>11000</cmd><resultCode>0</resultCode><resultMessage/>"
				+ "<themeRecord><themeName>추천</themeName><resultList><item><contentsName>별빛 퍼즐</contentsName><price>1,200</price></item>"
				+ "<item><contentsName>드래곤 레이서</contentsName><price>2500</price></item></resultList></themeRecord></ollehStoreSP>";
		ResCateHomeData home = (ResCateHomeData) XmlParser.getInstance().parsing(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		List<CateSubRecommendRecord> items = home.getmRecommendRecord().get(0).getmSubRecommendRecord();
		assertEquals(2, items.size());
		assertEquals("2,500", items.get(1).getPrice());
	}

	@Test
	public void favouritesOpenTheirEntriesAndTheSettings() throws Exception {
		host = new Host(new File("stubs/data/store"));
		// the help screen, which the download screen's help menu opens, with its favourites panel
		Activity help = host.start(new Intent(host.app, WebViewHelpScreen.class));
		// the user taps once the screen has built its favourites list (a worker hands the list its adapter)
		ListView list = (ListView) help.findViewById(R.id.favorite_menu_main_list);
		host.runUntil(() -> list.getAdapter() != null, 5000);
		help.findViewById(R.id.header_btn_favorit).performClick();
		host.runUntil(() -> shown(Host.describe(help), "text favorite_main_text").size() >= 5, 5000);
		// the seven default favourites, sorted by title
		assertEquals(Arrays.asList("교육/외국어/Kids", "라이프스타일", "스포츠", "시뮬레이션", "엔터테인먼트"),
				shown(Host.describe(help), "text favorite_main_text").subList(0, 5));

		shadowOf(list).performItemClick(2);
		assertEquals("WebViewMainScreen A001007 ", next());
		help.findViewById(R.id.header_btn_favorit).performClick();
		help.findViewById(R.id.favorite_setting).performClick();
		assertEquals(FavoritCategoryActivity.class.getName(), host.nextStarted().getComponent().getClassName());
	}
}

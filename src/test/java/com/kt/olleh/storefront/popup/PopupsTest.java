package com.kt.olleh.storefront.popup;

import static com.kt.olleh.istore.Host.shown;
import static com.kt.olleh.storefront.Screens.find;
import static com.kt.olleh.storefront.Screens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;

import com.kt.olleh.istore.Host;
import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.Screens;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.framework.CanvasHome;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The store front's popups that guard a purchase or a download. */
@RunWith(RobolectricTestRunner.class)
public class PopupsTest {

	private Host host;

	@After
	public void tearDown() throws Exception {
		host.close();
	}

	/** The dialog on the screen once it is the security code popup. */
	private SecurityCodePopupAlert securityPopup() {
		host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof SecurityCodePopupAlert && ShadowDialog.getLatestDialog().isShowing(), 10000);
		return (SecurityCodePopupAlert) ShadowDialog.getLatestDialog();
	}

	/** From the left menu's App entry, the item named so in the category's list: its long press, then its buy action. */
	private void buy(CanvasHome home, String name) {
		host.runUntil(() -> !home.isMenuExpend() && !home.isVisiblePromotionBanner(), 10000);
		home.findViewById(R.id.list_cue_n).performClick();
		Host.tapMenu(home, "App");
		host.nextStarted();
		host.runUntil(() -> shown(Host.describe(home), "text thumb_big_title").contains(name), 10000);

		// a long press on the item closes the menu still open; the next one offers its buy action
		View item = find(home.getWindow().getDecorView(), name);
		while (!item.isLongClickable()) {
			item = (View) item.getParent();
		}
		item.performLongClick();
		host.runUntil(() -> !home.isMenuExpend(), 5000);
		item.performLongClick();
		ViewGroup actions = shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.tracks);
		actions.getChildAt(0).performClick();
	}

	@Test
	public void aPaidPurchaseAsksForTheSecurityCode() throws Exception {
		host = new Host(new File("src/test/resources/store/security"));
		// the user turned the security code on in the store's settings page, which keeps it so
		CommonDao.setPreference(host.app, "SECURITY_YN_MOBILE", "Y");
		buy(host.startApp(), "가계부 플러스");

		SecurityCodePopupAlert popup = securityPopup();
		popup.findViewById(R.id.sec_code_confirm_btn).performClick();
		assertEquals("보안번호를 입력해 주세요.", ShadowToast.getTextOfLatestToast());
		popup.getInputCode().setText("1234");
		popup.findViewById(R.id.sec_code_confirm_btn).performClick();
		host.runUntil(() -> ShadowDialog.getLatestDialog() != popup, 10000);
		assertEquals(host.app.getString(R.string.security_code_no_match), ShadowToast.getTextOfLatestToast());
		SecurityCodePopupAlert again = securityPopup();
		again.getInputCode().setText("0000");
		again.findViewById(R.id.sec_code_confirm_btn).performClick();
		Intent[] buy = new Intent[1];
		host.runUntil(() -> (buy[0] = host.nextStarted()) != null && "BUY".equals(buy[0].getStringExtra("GO_MENU")), 10000);
		assertEquals("1200", buy[0].getStringExtra("GO_SUB_MENU_PRICE"));
		assertEquals("51200000000004", buy[0].getStringExtra("GO_SUB_MENU_P_ID"));
	}

	@Test
	public void aDownloadOverTheLimitOffWiFiAsksFirst() throws Exception {
		host = new Host(new File("src/test/resources/store/limit"));
		// the free 40 MB app bought on mobile data
		buy(host.startApp(), "대륙 원정대");
		assertEquals(119, host.runUntilStarted(10000).getIntent().getIntExtra("POPUP_ID", 0));
		Dialog limit = Screens.dialog(host, R.string.no);
		assertTrue(Host.describeDialog().contains(host.app.getString(R.string.limit_download_content_size_info, "대륙 원정대")));
		assertNull(service("limit_confirm"));
		Intent[] cancel = new Intent[1];
		host.app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				cancel[0] = intent;
			}
		}, new IntentFilter("com.kt.olleh.intent.action.DOWNLOAD_CANCEL"));
		press(limit, R.string.no);
		host.runUntil(() -> cancel[0] != null, 5000);
		assertEquals("51200000000009", cancel[0].getStringExtra("DOWNLOAD_CID"));
		assertNull(CommonDao.downloadHash.get("51200000000009"));
	}

	/** The next service the app started with this extra. */
	private Intent service(String extra) {
		for (Intent i; (i = shadowOf(host.app).getNextStartedService()) != null;) {
			if (i.hasExtra(extra)) {
				return i;
			}
		}
		return null;
	}
}

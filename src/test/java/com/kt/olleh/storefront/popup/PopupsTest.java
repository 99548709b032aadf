package com.kt.olleh.storefront.popup;

import static com.kt.olleh.istore.Host.shown;
import static com.kt.olleh.storefront.Screens.find;
import static com.kt.olleh.storefront.Screens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.kt.olleh.istore.Host;
import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.Screens;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.framework.CanvasHome;
import com.kt.olleh.storefront.service.DownloadItem;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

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

	@Test
	public void aPaidPurchaseAsksForTheSecurityCode() throws Exception {
		host = new Host(new File("src/test/resources/store/security"));
		// the user turned the security code on in the store's settings page, which keeps it so
		CommonDao.setPreference(host.app, "SECURITY_YN_MOBILE", "Y");
		CanvasHome home = host.startApp();
		host.runUntil(() -> !home.isMenuExpend() && !home.isVisiblePromotionBanner(), 10000);
		home.findViewById(R.id.list_cue_n).performClick();
		ListView menu = (ListView) home.findViewById(R.id.list);
		shadowOf(menu).performItemClick(Arrays.asList(home.getResources().getStringArray(R.array.left_menu_category)).indexOf("App"));
		host.nextStarted();
		host.runUntil(() -> shown(Host.describe(home), "text thumb_big_title").contains("가계부 플러스"), 10000);

		// a long press on the paid item closes the menu still open; the next one offers its buy action
		View item = find(home.getWindow().getDecorView(), "가계부 플러스");
		while (!item.isLongClickable()) {
			item = (View) item.getParent();
		}
		item.performLongClick();
		host.runUntil(() -> !home.isMenuExpend(), 5000);
		item.performLongClick();
		ViewGroup actions = shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.tracks);
		actions.getChildAt(0).performClick();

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
	public void aDownloadOverTheLimitAsksFirst() throws Exception {
		host = new Host();
		host.startApp();
		// the download service found the item over the size limit on this network (ScreenUtil.showPopup2)
		DownloadItem item = new DownloadItem("51200000000002", 1, false, null, "C");
		item.mContentName = "드래곤 레이서";
		(CommonDao.downloadHash = new HashMap<String, String>()).put(item.mCId, "");
		Intent limit = new Intent(host.app, PopupScreen.class).putExtra("POPUP_ID", 119).putExtra("POPUP_MESSAGE",
				host.app.getString(R.string.limit_download_content_size_info, item.mContentName)).putExtra("LIMIT_DOWNLOAD_DATA", item);
		host.start(limit);
		Intent[] cancel = new Intent[1];
		host.app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				cancel[0] = intent;
			}
		}, new IntentFilter("com.kt.olleh.intent.action.DOWNLOAD_CANCEL"));
		press(Screens.dialog(host, R.string.no), R.string.no);
		host.runUntil(() -> cancel[0] != null, 5000);
		assertEquals("51200000000002", cancel[0].getStringExtra("DOWNLOAD_CID"));
		assertNull(CommonDao.downloadHash.get("51200000000002"));
	}
}

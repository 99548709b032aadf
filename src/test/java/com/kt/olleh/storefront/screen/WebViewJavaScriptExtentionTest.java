package com.kt.olleh.storefront.screen;

import static com.kt.olleh.storefront.screen.Page.assertLoads;
import static com.kt.olleh.storefront.screen.Page.loaded;
import static com.kt.olleh.storefront.screen.Page.olleh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.kt.olleh.Phone;
import com.kt.olleh.istore.Host;
import com.kt.olleh.istore.R;
import com.kt.olleh.manager.receiver.ManagerBroadcastReceiver;
import com.kt.olleh.storefront.Screens;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.framework.Canvas;
import com.kt.olleh.storefront.framework.CanvasHome;
import com.kt.olleh.storefront.popup.MusicPopup;
import com.kt.olleh.storefront.popup.SecurityCodePopupAlert;
import com.kt.olleh.storefront.service.ContentService;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The store page's calls to the app through the bridge "olleh", by purpose, on the web screen
 * that the home's Game menu opens; what the app answers is the script it has the web view load.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewJavaScriptExtentionTest {

	private Host host;
	private WebViewMainScreen screen;
	private WebView view;
	private WebViewJavaScriptExtention page;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		CanvasHome home = host.startApp();
		home.findViewById(R.id.list_cue_n).performClick();
		Host.tapMenu(home, "Game");
		screen = (WebViewMainScreen) host.start(host.nextStarted());
		view = screen.getWebView();
		String url = loaded(host, view, "http");
		Page.load(view, url);
		page = olleh(view);
		page.wn_onLoad();
		assertLoads(host, view, "javascript:Common.changeMenu('CAT_GAME','');");
	}

	@After
	public void tearDown() throws Exception {
		host.close();
	}

	/** Runs the app a moment: the bridge hands most calls to the main thread. */
	private void settle() {
		host.runUntil(() -> false, 200);
	}

	/** The next screen the app starts, once it has started one. */
	private Intent next() {
		Intent[] next = new Intent[1];
		host.runUntil(() -> (next[0] = host.nextStarted()) != null, 5000);
		return next[0];
	}

	private void back() {
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** What a page passes: {"callback":"name","param":{...}}. */
	private static String call(String callback, String param) {
		return "{\"callback\":\"" + callback + "\",\"param\":{" + param + "}}";
	}

	/** The value the bridge seals for a page, as the store seals what it hands its pages. */
	private String sealed(String value) {
		return page.wn_encData(value).replaceAll(".*\"result\":\"([^\"]+)\".*", "$1").replace("\\/", "/");
	}

	/** The security-code popup that shows, once the app has shown it. */
	private SecurityCodePopupAlert securityPopup(Dialog not) {
		host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof SecurityCodePopupAlert && ShadowDialog.getLatestDialog() != not
				&& ShadowDialog.getLatestDialog().isShowing(), 5000);
		return (SecurityCodePopupAlert) ShadowDialog.getLatestDialog();
	}

	/** The dialog showing, once the app has shown one with this text. */
	private Dialog dialogWith(String text) {
		host.runUntil(() -> String.valueOf(Host.describeDialog()).contains(text), 3000);
		assertTrue(String.valueOf(Host.describeDialog()), String.valueOf(Host.describeDialog()).contains(text));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void stateAndNavigation() throws Exception {
		// a title with the category home it links to
		page.wn_title(Uri.encode("게임|CAT"));
		host.runUntil(() -> "게임".equals(((TextView) screen.findViewById(R.id.header_title)).getText().toString()), 3000);
		assertEquals("게임", ((TextView) screen.findViewById(R.id.header_title)).getText().toString());
		screen.findViewById(R.id.title_enter).performClick();
		assertLoads(host, view, "javascript:Common.changeMenu('CAT','');");

		page.wn_show_progress();
		settle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.loading_framelayout).getVisibility());
		page.wn_close_progress();
		settle();
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.loading_framelayout).getVisibility());

		// a layer open on the page takes the back key; the page's refresh takes the menu's
		page.wn_layout_callback("closeLayer");
		page.wn_refresh_callback("reloadList");
		settle();
		back();
		assertLoads(host, view, "javascript:closeLayer();");
		assertFalse(screen.isFinishing());
		shadowOf(screen).clickMenuItem(R.id.reflash);
		assertLoads(host, view, "javascript:reloadList();");

		page.wn_clear_history();
		assertTrue(shadowOf(view).wasClearHistoryCalled());
		page.wn_goHome();
		assertEquals(13, host.nextStarted().getIntExtra("INTENT_EXTRA_NAME_CALLED_FROM", 0));
		assertEquals("javascript:sbDevice.callbackFromNative( 'wn_goHome', '00', 'nil' );", Page.last(view));
		page.wn_showMenu("3");
		Intent menu = host.nextStarted();
		assertEquals(CanvasHome.class.getName() + " 3", menu.getComponent().getClassName() + " " + menu.getStringExtra("MENU_INDEX"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void deviceAndData() throws Exception {
		String info = page.wn_systemInfo();
		assertTrue(info, info.startsWith("{") && info.contains("\"errcode\":\"00\"") && info.contains("\"model\":\"")
				&& info.contains("\"vendor\":\"KT\"") && info.contains("\"dt\":\"2\""));
		assertEquals("0", page.wn_getChannel());

		page.wn_setData(call("", "\"key\":\"lastTab\",\"value\":\"GAME\""));
		page.wn_getData(call("onData", "\"key\":\"lastTab\""));
		String data = loaded(host, view, "javascript:onData(");
		assertTrue(data, data.contains("\"value\":\"GAME\"") && data.contains("\"key\":\"lastTab\""));

		// sealed and opened again under the bridge's key
		assertTrue(page.wn_encData("http://pay.example/start?order=7").startsWith("{\"errcode\":\"00\""));
		String sealed = sealed("http://pay.example/start?order=7");
		assertFalse(sealed.contains("pay.example"));
		assertEquals("http://pay.example/start?order=7", page.wn_decData(sealed));
	}

	@Test
	public void buyingAndDownloading() throws Exception {
		// the paid game may be bought: nobody paid for it
		page.wn_buyBefore(call("onBuy", "\"pType\":\"C\",\"pId\":\"51200000000002\",\"kType\":\"N\",\"kId\":\"\""));
		String buy = loaded(host, view, "javascript:onBuy(");
		assertTrue(buy, buy.contains("\"pId\":\"51200000000002\"") && buy.contains("\"isBuy\":\"Y\""));

		// two free apps and a free song go to the download service, each app registered for its download
		page.wn_appDown(call("onState", "\"type\":\"0\",\"id\":\"51200000000001\""));
		page.wn_appDown(call("onState", "\"type\":\"0\",\"id\":\"51200000000003\""));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(new HashSet<String>(Arrays.asList("51200000000001", "51200000000003")), CommonDao.downloadHash.keySet());
		page.wn_musicDown(call("onMusic", "\"type\":\"0\",\"list\":[{\"id\":\"51200000000006\"}]"));
		List<String> handed = new ArrayList<String>();
		host.runUntil(() -> {
			handed.clear();
			for (Intent i : shadowOf(host.app).getAllStartedServices()) {
				if (i.getComponent() != null && ContentService.class.getName().equals(i.getComponent().getClassName())) {
					handed.add(i.getStringExtra("CID") + " " + i.getIntExtra("TYPE", 0) + " " + i.getStringExtra("CONTENTS_TYPE"));
				}
			}
			return handed.size() == 3;
		}, 5000);
		assertEquals(Arrays.asList("51200000000001 1 A", "51200000000003 1 A", "51200000000006 1 S"), handed);

		// the game's download ends at its install, the platform's part: the game is installed, with its launcher
		host.runUntil(() -> String.valueOf(Page.last(view)).contains("\"per\":\"100\""), 10000);
		ComponentName game = new ComponentName("com.example.starpuzzle", "com.example.starpuzzle.Main");
		PackageInfo installed = new PackageInfo();
		installed.packageName = game.getPackageName();
		installed.versionName = "1.0.2";
		shadowOf(host.app.getPackageManager()).installPackage(installed);
		shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(game);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(game, launcher);
		Phone.deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + game.getPackageName())), ManagerBroadcastReceiver.class);
		// the app tells the page the game is installed; asked, it says so: at the store's version (1)
		host.runUntil(() -> String.valueOf(Page.last(view)).contains("\"status\":\"1\""), 5000);
		page.wn_appState(call("onAppState", "\"id\":\"51200000000001\""));
		assertEquals("javascript:onAppState({\"errcode\":\"00\",\"msg\":\"nil\",\"result\":{\"data\":{\"per\":\"\",\"cid\":\"51200000000001\",\"status\":\"1\"},\"list\":[]}})",
				loaded(host, view, "javascript:onAppState("));
		// the page asks for the apps with an update (a page reaches only the methods marked for it): none
		Method updates = page.getClass().getMethod("wn_appUpdateList", String.class);
		assertTrue(updates.isAnnotationPresent(JavascriptInterface.class));
		updates.invoke(page, call("onUpdates", ""));
		assertEquals("javascript:onUpdates({\"errcode\":\"00\",\"msg\":\"nil\",\"result\":{\"data\":{},\"list\":[]}})", loaded(host, view, "javascript:onUpdates("));
		page.wn_appRun(call("onRun", "\"id\":\"51200000000001\""));
		assertEquals(game, next().getComponent());

		// the download settings: internal storage, its free space; update alarms turned off
		page.wn_downloadSet(call("onSet", "\"type\":\"0\""));
		String set = loaded(host, view, "javascript:onSet(");
		assertTrue(set, set.contains("\"status\":\"1\"") && set.contains("\"space\":536870912"));
		page.wn_updateAlarm(call("onAlarm", "\"type\":\"2\""));
		loaded(host, view, "javascript:onAlarm(");
		Intent alarm = Phone.broadcast("com.kt.olleh.intent.action.UPDATE_NOTI", null);
		assertFalse(alarm.getBooleanExtra("UPDATE_NOTI_STATE", true));
		page.wn_updateAlarm(call("onAlarm2", "\"type\":\"0\""));
		assertTrue(loaded(host, view, "javascript:onAlarm2(").contains("\"status\":\"2\""));

		// with an SD card, mounted with room, the song comes down; asked for again, the app finds it there and asks first
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 131072, 131072);
		page.wn_musicDown(call("onMusic", "\"type\":\"0\",\"list\":[{\"id\":\"51200000000006\"}]"));
		host.runUntil(() -> new File(Environment.getExternalStorageDirectory(), "olleh_market/ollehmarket_music/하늘밴드-바람 소리.mp3").isFile(), 10000);
		page.wn_musicDown(call("onMusic", "\"type\":\"0\",\"list\":[{\"id\":\"51200000000006\"}]"));
		Intent[] music = new Intent[1];
		assertTrue(host.runUntil(() -> (music[0] = host.nextStarted()) != null && music[0].getIntExtra("POPUP_ID", 0) == 128, 10000));
		// yes: downloaded again
		host.start(music[0]);
		Screens.press(Screens.dialog(host, R.string.music_file_exist), R.string.yes);
		assertEquals("", CommonDao.downloadHash.get("51200000000006"));
	}

	@Test
	public void updateState() throws Exception {
		// the manager's record of the racing game: installed at version 9, the store's update check found 10
		ContentValues racer = new ContentValues();
		racer.put("contents_id", "51200000000002");
		racer.put("package_name", "com.example.dragonracer");
		racer.put("service_type", "APP");
		racer.put("install_flag", 0);
		racer.put("version", "9");
		racer.put("update_version", "10");
		host.app.getContentResolver().insert(WebViewJavaScriptExtention.CONTENTS_URI, racer);
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.dragonracer";
		installed.versionName = "9";
		shadowOf(host.app.getPackageManager()).installPackage(installed);
		// asked, the app tells the page an update is there (2)
		page.wn_appState(call("onAppState", "\"id\":\"51200000000002\""));
		assertEquals("javascript:onAppState({\"errcode\":\"00\",\"msg\":\"nil\",\"result\":{\"data\":{\"per\":\"\",\"cid\":\"51200000000002\",\"status\":\"2\"},\"list\":[]}})",
				loaded(host, view, "javascript:onAppState("));
	}

	@Test
	public void securityAndAccounts() throws Exception {
		// the security setting: none saved reads as on; the page turns it on
		page.wn_popupSecurity(call("onSecurity", "\"type\":\"0\""));
		assertTrue(loaded(host, view, "javascript:onSecurity(").contains("\"status\":\"Y\""));
		page.wn_popupSecurity(call("onSecuritySet", "\"type\":\"1\""));
		loaded(host, view, "javascript:onSecuritySet(");

		// before a purchase the page asks for the code: a wrong one is refused by the store (70007) and asked again;
		// the right one passes
		page.wn_openSecurity(call("onCode", "\"security_Yn\":\"Y\""));
		SecurityCodePopupAlert popup = securityPopup(null);
		popup.getInputCode().setText("1111");
		popup.findViewById(R.id.sec_code_confirm_btn).performClick();
		SecurityCodePopupAlert again = securityPopup(popup);
		again.getInputCode().setText("0000");
		again.findViewById(R.id.sec_code_confirm_btn).performClick();
		assertTrue(loaded(host, view, "javascript:onCode(").contains("\"result\":\"00\""));
		assertEquals(2, host.store.requests().stream().filter(r -> r.startsWith("c=70007&")).count());

		// adult certification: with no PIN registered yet, the SMS screen; cancelled there, the page hears 01
		page.wn_openAuth(call("onAuth", ""));
		Intent adult = next();
		assertEquals(AdultCertificationSMS.class.getName(), adult.getComponent().getClassName());
		Activity sms = host.start(adult);
		sms.findViewById(R.id.cancel_btn).performClick();
		// the platform hands the screen's result back
		shadowOf(screen).receiveResult(adult, shadowOf(sms).getResultCode(), shadowOf(sms).getResultIntent());
		assertTrue(loaded(host, view, "javascript:onAuth(").contains("\"result\":\"01\""));
		assertEquals("N", CommonDao.IS_OK_ADULT_AUTH);

		// the page's login: the account is cleared, the start runs again for the sign-in, the store closes
		page.wn_openLogin("{}");
		Intent login = next();
		assertEquals(Canvas.class.getName(), login.getComponent().getClassName());
		assertTrue(login.hasExtra("AUTH_TYPE"));
		host.runUntil(() -> screen.isFinishing(), 3000);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void payment() throws Exception {
		// the page hands over the payment page's address, sealed
		String end = host.store.getBaseUrl() + "/ominterbiz/payPgEnd";
		String payUrl = host.store.getBaseUrl() + "/pay/payPgStart?orderNo=7&returnUrl=" + end;
		page.wn_openPayment(call("onPay", "\"url\":\"" + Uri.encode(sealed(payUrl)) + "\""));
		Intent pay = next();
		assertEquals(WebViewPaymentScreen.class.getName(), pay.getComponent().getClassName());
		assertEquals(payUrl, pay.getStringExtra("pay_url"));

		// the payment screen posts the order to it (to a page the host does not run); the page ends at the end
		// marker, which hands back its result: nothing was paid
		WebViewPaymentScreen payment = (WebViewPaymentScreen) host.start(pay);
		Page.load(payment.wvPay, end);
		olleh(payment.wvPay).wn_closePayment("{\"param\":{\"success\":\"N\",\"code\":\"9999\",\"orderNo\":\"7\",\"payAmount\":\"0\"}}");
		host.runUntil(() -> payment.isFinishing(), 3000);
		assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
		Intent result = shadowOf(payment).getResultIntent();
		assertEquals("N 9999 7", result.getStringExtra("success") + " " + result.getStringExtra("code") + " " + result.getStringExtra("orderNo"));
		// the platform hands the result back; the store's page hears it
		shadowOf(screen).receiveResult(pay, Activity.RESULT_OK, result);
		String paid = loaded(host, view, "javascript:onPay(");
		assertTrue(paid, paid.contains("\"success\":\"N\"") && paid.contains("\"code\":\"9999\"") && paid.contains("\"payAmount\":\"0\""));

		// the buy screen loads the pay gate address it is given
		screen.goWebViewBuyScreen(payUrl);
		WebViewBuyScreen buy = (WebViewBuyScreen) host.start(host.nextStarted());
		assertEquals(payUrl, Page.last(buy.wvMain));
	}

	@Test
	public void media() throws Exception {
		// the page's play button streams the free song (20030) in the player's popup
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		page.wn_musicPlayer(call("onMusic", "\"type\":\"0\",\"ptype\":\"C\",\"pid\":\"51200000000006\",\"nid\":\"S100\",\"ftype\":\"1\",\"status\":\"play\""));
		host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof MusicPopup, 5000);
		assertEquals(Arrays.asList("바람 소리"), Host.shown(Host.describeDialog(), "text music_title"));
		// not downloaded: its state 0; played as a downloaded song, none on the card: the player's error
		page.wn_musicState(call("onMusicState", "\"list\":[{\"id\":\"51200000000006\"}]"));
		assertTrue(loaded(host, view, "javascript:onMusicState(").contains("\"list\":[{\"cId\":\"51200000000006\",\"status\":\"0\"}]"));
		page.wn_musicPlayer(call("onMusic", "\"type\":\"1\",\"pid\":\"51200000000006\",\"title\":\"" + Uri.encode("바람 소리") + "\",\"singer\":\"" + Uri.encode("하늘밴드") + "\""));
		host.runUntil(() -> Host.describeDialog().contains(screen.getString(R.string.music_play_error)), 3000);
		assertTrue(Host.describeDialog().contains(screen.getString(R.string.music_play_error)));

		// the VOD player: the store refuses the paid episode nobody bought (41000)
		page.wn_otnPlayer(call("onOtn", "\"ptype\":\"C\",\"pid\":\"51200000000007\",\"nid\":\"V100\""));
		host.runUntil(() -> Host.describeDialog().contains("구매하지 않은 유료 상품입니다."), 5000);
		assertTrue(Host.describeDialog().contains("구매하지 않은 유료 상품입니다."));
		assertTrue(host.store.requests().stream().anyMatch(r -> r.startsWith("c=41000&") && r.contains("cid=51200000000007")));
		// a video link opens in the phone's video player
		String clip = host.store.getBaseUrl() + "/img/clip.mp4";
		page.wn_showVideo(Uri.encode(clip));
		Intent video = next();
		assertEquals(Intent.ACTION_VIEW + " " + clip + " video/*", video.getAction() + " " + video.getDataString() + " " + video.getType());
	}

	@Test
	public void theRest() throws Exception {
		// links open in the phone's browser; a page shared by SMS goes to the messages app
		page.wn_openBrowser("event.example/spring");
		assertEquals("http://event.example/spring", next().getDataString());
		page.wn_openSNS(call("onSns", "\"type\":\"4\",\"title\":\"" + Uri.encode("봄 이벤트") + "\",\"url\":\"" + Uri.encode("http://event.example/spring") + "\""));
		Intent sms = next();
		assertEquals("vnd.android-dir/mms-sms http://event.example/spring", sms.getType() + " " + sms.getStringExtra("sms_body"));
		// to KakaoTalk, which the phone lacks: the popup says so
		page.wn_openSNS(call("onSns", "\"type\":\"2\",\"title\":\"" + Uri.encode("봄 이벤트") + "\",\"url\":\"" + Uri.encode("http://event.example/spring") + "\""));
		dialogWith(screen.getString(R.string.install_kako_message)).findViewById(R.id.dialogAlert2ButtonButton2).performClick();

		// the page's messages: one button (its label given), a toast, confirm and cancel; each answer goes back
		page.wn_message(call("onMessage", "\"type\":\"0\",\"msg\":\"" + Uri.encode("저장했습니다.") + "\",\"btn1\":\"" + Uri.encode("닫기") + "\""));
		dialogWith("저장했습니다.").findViewById(R.id.dialogAlert1ButtonButton1).performClick();
		assertTrue(loaded(host, view, "javascript:onMessage(").contains("\"result\":\"1\""));
		// the next one shows its own text and label
		page.wn_message(call("onMessage2", "\"type\":\"0\",\"msg\":\"" + Uri.encode("다시 시도해 주세요.") + "\""));
		Dialog next = dialogWith("다시 시도해 주세요.");
		assertEquals(Arrays.asList("확인"), Host.shown(Host.describeDialog(), "text dialogAlert1ButtonButton1"));
		next.findViewById(R.id.dialogAlert1ButtonButton1).performClick();
		page.wn_message(call("onToast", "\"type\":\"1\",\"msg\":\"" + Uri.encode("담았습니다.") + "\""));
		settle();
		assertEquals("담았습니다.", ShadowToast.getTextOfLatestToast());
		page.wn_message(call("onConfirm", "\"type\":\"2\",\"msg\":\"" + Uri.encode("삭제할까요?") + "\""));
		Dialog confirm = dialogWith("삭제할까요?");
		assertEquals(Arrays.asList("확인", "취소"), Arrays.asList(Host.shown(Host.describeDialog(), "text dialogAlert2ButtonButton1").get(0),
				Host.shown(Host.describeDialog(), "text dialogAlert2ButtonButton2").get(0)));
		confirm.findViewById(R.id.dialogAlert2ButtonButton2).performClick();
		assertTrue(loaded(host, view, "javascript:onConfirm(").contains("\"result\":\"2\""));
		assertFalse(screen.isFinishing());

		// lists to pick from: a tap picks; with a title, a tap and OK
		String list = "\"list\":[{\"key\":\"new\",\"value\":\"최신순\"},{\"key\":\"pop\",\"value\":\"인기순\"}]";
		page.wn_showSelectPopup(call("onSort", list));
		settle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(loaded(host, view, "javascript:onSort(").contains("\"key\":\"pop\""));
		page.wn_showSelectPopup2(call("onSort2", list + ",\"title\":\"정렬\""));
		settle();
		AlertDialog sort = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("정렬", shadowOf(sort).getTitle().toString());
		shadowOf(sort).clickOnItem(0);
		sort.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(loaded(host, view, "javascript:onSort2(").contains("\"key\":\"new\""));

		// the writer: the report screen, its text back to the page
		page.wn_openWriter(call("onWrite", "\"id\":\"r1\",\"type\":\"02\",\"title\":\"" + Uri.encode("신고") + "\",\"limit\":\"100\",\"text\":\"\""));
		Intent write = next();
		assertEquals(ReportScreen.class.getName(), write.getComponent().getClassName());
		Activity report = host.start(write);
		((TextView) report.findViewById(R.id.report_desc_edit)).setText("잘못된 정보");
		report.findViewById(R.id.submitBtn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(screen).receiveResult(write, shadowOf(report).getResultCode(), shadowOf(report).getResultIntent());
		String written = loaded(host, view, "javascript:onWrite(");
		assertTrue(written, written.contains("\"id\":\"r1\"") && written.contains("\"text\":\"" + Uri.encode("잘못된 정보") + "\""));

		// the search page's state; the page's cache; push consent turned off
		page.wn_searchState(call("onSearch", "\"type\":\"list\",\"total_cnt\":\"3\""));
		settle();
		assertTrue(screen.isbSearchType());
		File cached = new File(screen.getCacheDir(), "page.css");
		assertTrue(cached.createNewFile());
		page.wn_resetCache();
		settle();
		assertFalse(cached.exists());
		page.wn_pushSet(call("onPush", "\"type\":\"2\""));
		loaded(host, view, "javascript:onPush(");
		page.wn_pushSet(call("onPush2", "\"type\":\"0\""));
		assertTrue(loaded(host, view, "javascript:onPush2(").contains("\"status\":\"2\""));
	}
}

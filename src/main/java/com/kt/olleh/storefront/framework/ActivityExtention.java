/*
 * Base activity for the store screens. onCreate initialises the shared manager until that has
 * succeeded once, sets the server URLs, registers the screen and content-status receivers, and
 * then hands the launching intent to externalAccess, as onNewIntent does for each later intent.
 * Worker threads reach the screen through UIHandler, which runs handleMessage on the main thread:
 * what 100 and 101 show and hide the loading overlay, and every other message goes to the
 * subclass's updateData. Popups take the message stored by setPopupMessage, both when the dialog
 * is built and each time it is shown, and the option menu is rebuilt from optionMenuState every
 * time it opens. exitMarket closes the other screens and the shared state before this one
 * finishes.
 */
package com.kt.olleh.storefront.framework;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixterix.GeneralException;
import com.ixterix.NotSupportException;
import com.ixterix.sys.Property;
import com.kt.olleh.istore.R;
import com.kt.olleh.manager.common.Server;
import com.kt.olleh.manager.kaf.Manager;
import com.kt.olleh.manager.provider.SettingProvider;
import com.kt.olleh.manager.util.StorageUtils;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.control.CircleProgress;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.dao.ExternalDao;
import com.kt.olleh.storefront.network.NetworkManager;
import com.kt.olleh.storefront.network.NetworkObj;
import com.kt.olleh.storefront.popup.PopupAlert;
import com.kt.olleh.storefront.popup.PopupID;
import com.kt.olleh.storefront.popup.PopupOnClickListener;
import com.kt.olleh.storefront.receiver.ContentsStatusBroadcastReceiver;
import com.kt.olleh.storefront.receiver.ScreenBroadcastReceiver;
import com.kt.olleh.storefront.screen.WebViewJavaScriptExtention;
import com.kt.olleh.storefront.screen.WebViewJavaScriptExtention.GO_MENU;
import com.kt.olleh.storefront.service.InitializeService;
import com.kt.olleh.storefront.util.StreamingPlayer;
import com.kt.olleh.storefront.util.Util;

/**
 * 스토어 화면들의 공통 Activity.
 * 화면 제어/컨텐츠 상태 리시버 등록, 네트워크 요청과 메인 스레드 UI 핸들러(100/101 로딩 표시, 그 외는
 * updateData), loading_* 로딩 표시, 공통 팝업(onCreateDialog), 옵션 메뉴, 서버 URL 설정, 마켓 종료를 맡는다.
 */
public abstract class ActivityExtention extends Activity implements OnHandler {

	private static final String TAG = "ActivityExtention";

	/** 브라우저로 열 외부 연동 URL (openbrowser). */
	public static String openBrower_Url = null;

	/**
	 * Static, so these web screens and views are shared by every store activity in the process
	 * rather than owned by one of them.
	 */
	public static WebViewJavaScriptExtention mainScreen = null;
	public static WebViewJavaScriptExtention searchScreen = null;
	public static OllehMarketWebView wvMain = null;
	public static OllehMarketWebView wvSearch = null;

	/** false 인 동안(결제, 휴대폰 추가 화면) Canvas 는 바로 종료한다. */
	public static boolean bExternalYN = true;

	protected LinearLayout webViewLayout = null;
	protected LinearLayout webViewSearchLayout = null;
	protected StreamingPlayer player = null;

	protected boolean bDownloadStart = false;
	public boolean bCategoryLoading = false;
	/**
	 * Set by the loading runnables on the UI thread, so it tells whether the overlay is currently
	 * showing.
	 */
	protected boolean bShowProgress = false;
	/**
	 * A copy of the shared init result, taken in onCreate.
	 */
	protected boolean kafResult = false;
	protected boolean bIntroStart = false;
	/** false 이면 exitMarket() 이 프로세스를 종료하지 않는다 (셀프 업데이트 중). */
	protected boolean bExitManager = true;
	/**
	 * Read by inflateOptionMenu each time the menu opens; OPTION_MENUS describes how a value picks
	 * a menu.
	 */
	protected int optionMenuState = 0;

	/** 상태 N(0~6)은 option_menuN+1, 상태 AB 는 option_menuA_B, 그 외는 option_menu_main, 음수는 메뉴 없음. */
	private static final int[][] OPTION_MENUS = {
		{ R.menu.option_menu1, R.menu.option_menu1_1, R.menu.option_menu1_2 },
		{ R.menu.option_menu2, R.menu.option_menu2_1, R.menu.option_menu2_2 },
		{ R.menu.option_menu3, R.menu.option_menu3_1, R.menu.option_menu3_2 },
		{ R.menu.option_menu4, R.menu.option_menu4_1, R.menu.option_menu4_2 },
		{ R.menu.option_menu5, R.menu.option_menu5_1, R.menu.option_menu5_2 },
		{ R.menu.option_menu6, R.menu.option_menu6_1, R.menu.option_menu6_2 },
		{ R.menu.option_menu7, R.menu.option_menu7_1, R.menu.option_menu7_2 }
	};

	/**
	 * Stored by setPopupMessage and read when a dialog is built or shown again, so it has to be
	 * set before the dialog is shown.
	 */
	private String popupMessage = null;
	private String mPopupButton1 = null;
	private String mPopupButton2 = null;
	private boolean popupNeedMarketExit = false;

	/**
	 * Search state kept per activity, with plain getters and setters; the two strings are empty
	 * until they are set.
	 */
	private String strSearch1 = "";
	private String strSearch2 = "";
	private boolean bSearchType = false;
	private boolean searchWithinCheck = false;

	private UIHandler mUIHandler = null;
	protected CircleProgress mProgress = null;

	private ScreenBroadcastReceiver mScreenBroadcastReceiver = null;
	private ContentsStatusBroadcastReceiver mContentsStatusBroadcastReceiver = null;

	/**
	 * 메인 스레드 핸들러. 네트워크 스레드에서 sendMessage(what[, obj]) 로 화면에 결과를 넘긴다.
	 */
	public static class UIHandler extends Handler {
		private OnHandler mOnHandler = null;

		public UIHandler(OnHandler onHandler) {
			// Bound to the main looper, so handleMessage runs on the UI thread whichever thread
			// sent the message.
			super(Looper.getMainLooper());
			mOnHandler = onHandler;
		}

		public void sendMessage(int what) {
			sendMessage(obtainMessage(what));
		}

		public void sendMessage(int what, Object obj) {
			sendMessage(obtainMessage(what, obj));
		}

		@Override
		public void handleMessage(Message msg) {
			// With no listener, the message is dropped.
			if (mOnHandler != null) {
				mOnHandler.handleMessage(msg);
			}
		}
	}

	public abstract void contentsStatusChange(String contentsID, int contentsStatus, String progress);

	/**
	 * Receives every UIHandler message except the two loading codes, on the main thread.
	 */
	protected abstract void updateData(Message msg);

	/**
	 * Called with the launching intent from onCreate and with each later intent from onNewIntent.
	 */
	protected abstract void externalAccess(Intent intent);

	public abstract void refreshUpdateCount();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The flag is static in CommonDao, so the first activity runs init and later ones retry
		// only while it has not yet succeeded; a zero result counts as success.
		if (!CommonDao.KAF_INIT_COMPLETE) {
			CommonDao.KAF_INIT_COMPLETE = Manager.init(getApplicationContext(), 1) == 0;
		}
		kafResult = CommonDao.KAF_INIT_COMPLETE;

		// URLs are set before the receivers and externalAccess, so whatever those start already
		// sees the chosen servers.
		setServerUrlPAS();

		registerScreenBroadcastReceiver();
		// Registered once per activity instance; onDestroy unregisters it.
		if (mContentsStatusBroadcastReceiver == null) {
			mContentsStatusBroadcastReceiver = new ContentsStatusBroadcastReceiver(this);
			registerReceiver(mContentsStatusBroadcastReceiver, new IntentFilter("com.kt.olleh.intent.action.STATUS_RECEIVED"));
		}

		// 인트로(Canvas)를 지난 뒤 초기 정보(40002)를 아직 받지 않았으면 받는다.
		if (CommonDao.NEED_INTRO_WORK && CommonDao.NEED_INIT_WORK) {
			startService(new Intent(this, InitializeService.class));
		}

		externalAccess(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		externalAccess(intent);
	}

	@Override
	protected void onDestroy() {
		// Each receiver is unregistered on its own, and the IllegalArgumentException thrown for an
		// unregistered receiver is only logged, so one failure neither leaves the other registered
		// nor skips super.onDestroy.
		if (mScreenBroadcastReceiver != null) {
			try {
				unregisterReceiver(mScreenBroadcastReceiver);
			} catch (IllegalArgumentException e) {
				if (Config.DEBUG) Config.LogE(TAG, "onDestroy::screen broadcast receiver unregister error");
			}
			mScreenBroadcastReceiver = null;
		}
		if (mContentsStatusBroadcastReceiver != null) {
			try {
				unregisterReceiver(mContentsStatusBroadcastReceiver);
			} catch (IllegalArgumentException e) {
				if (Config.DEBUG) Config.LogE(TAG, "onDestroy::contents status broadcast receiver unregister error");
			}
			mContentsStatusBroadcastReceiver = null;
		}
		super.onDestroy();
	}

	protected void registerScreenBroadcastReceiver() {
		if (mScreenBroadcastReceiver == null) {
			mScreenBroadcastReceiver = new ScreenBroadcastReceiver(this);
			// Registered with a permission, so only broadcasters that hold it reach this receiver.
			registerReceiver(mScreenBroadcastReceiver, new IntentFilter(ScreenBroadcastReceiver.INTENT_FILTER),
					ScreenBroadcastReceiver.STOREFRONT_SCREEN_PERMISSION, null);
		}
	}

	/*****************************************************
	 * 네트워크
	 ****************************************************/
	public UIHandler getUIHandler() {
		// Created lazily, once per activity, and reused for every later send.
		if (mUIHandler == null) {
			mUIHandler = new UIHandler(this);
		}
		return mUIHandler;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		// The loading codes are handled here so subclasses need not handle them; the overlay they
		// show is always the small one.
		case 100:
			startProgress(CircleProgress.TYPE_SMALL);
			break;
		case 101:
			stopProgress();
			break;
		default:
			updateData(message);
			break;
		}
	}

	public NetworkManager getNetworkManager() {
		// One NetworkManager for the process, fetched with the application context rather than
		// this activity.
		return NetworkManager.getInstance(getApplicationContext());
	}

	public void startNetwork() {
		getNetworkManager().start();
	}

	public void infoRequest(NetworkObj data) {
		// start runs before every request, so a request never depends on an earlier call having
		// started the manager.
		startNetwork();
		getNetworkManager().infoRequest(data);
	}

	/*****************************************************
	 * Progress 처리 (type 0: loading_large, 그 외: loading_small)
	 ****************************************************/
	public void startProgress(final int type) {
		// Posted to the UI thread, so it may be called from network threads.
		runOnUiThread(new Runnable() {
			public void run() {
				FrameLayout loadingFrameLayout = (FrameLayout) findViewById(R.id.loading_framelayout);
				// TYPE_LARGE picks the large image and text; any other type picks the small ones.
				ImageView loadingImageView = (ImageView) findViewById(type == CircleProgress.TYPE_LARGE ? R.id.loading_large : R.id.loading_small);
				TextView loadingTextView = (TextView) findViewById(type == CircleProgress.TYPE_LARGE ? R.id.loading_text_large : R.id.loading_text_small);

				bShowProgress = true;

				if (loadingFrameLayout != null) {
					loadingFrameLayout.setFocusable(false);
					loadingFrameLayout.setVisibility(View.VISIBLE);
					// The touch listener consumes every touch, so the screen under the overlay
					// cannot be used while loading; the empty click listener makes the frame
					// clickable as well.
					loadingFrameLayout.setOnTouchListener(new View.OnTouchListener() {
						public boolean onTouch(final View v, final MotionEvent event) {
							return true;
						}
					});
					loadingFrameLayout.setOnClickListener(new View.OnClickListener() {
						public void onClick(final View v) {
						}
					});

					Drawable backImg = loadingFrameLayout.getBackground();
					if (backImg != null) {
						// An alpha of 125 out of 255 dims the screen behind to about half.
						backImg.setAlpha(125);
						backImg.invalidateSelf();
					}
				}

				// One CircleProgress is kept and pointed at the chosen image; stopProgress
				// destroys it, so the next start makes a new one.
				if (mProgress == null) {
					mProgress = new CircleProgress();
				}
				mProgress.setLoadingImageView(loadingImageView);
				mProgress.loadingResume(mProgress.getLoadingImageView());
				if (mProgress.getLoadingImageView() != null) {
					mProgress.getLoadingImageView().setVisibility(View.VISIBLE);
				}
				if (loadingTextView != null) {
					loadingTextView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void stopProgress() {
		runOnUiThread(new Runnable() {
			public void run() {
				FrameLayout loadingFrameLayout = (FrameLayout) findViewById(R.id.loading_framelayout);

				bShowProgress = false;

				// A missing frame is skipped, so screens without the loading layout can still call
				// this.
				if (loadingFrameLayout != null) {
					loadingFrameLayout.setVisibility(View.INVISIBLE);
					loadingFrameLayout.setOnClickListener(null);
					loadingFrameLayout.setOnTouchListener(null);
				}

				if (mProgress != null) {
					ImageView loadingImageView = mProgress.getLoadingImageView();
					mProgress.loadingComplete(loadingImageView);
					if (loadingImageView != null) {
						loadingImageView.setVisibility(View.INVISIBLE);
					}
					// Both texts are hidden, because startProgress may have shown either one.
					int[] textIds = { R.id.loading_text_large, R.id.loading_text_small };
					for (int textId : textIds) {
						View loadingTextView = findViewById(textId);
						if (loadingTextView != null) {
							loadingTextView.setVisibility(View.INVISIBLE);
						}
					}
					mProgress.onDestroy();
					mProgress = null;
				}
			}
		});
	}

	/*****************************************************
	 * 팝업
	 ****************************************************/
	public void setPopupMessage(String message, boolean needMarketExit) {
		// This form sets no custom button labels.
		setPopupMessage(message, needMarketExit, null, null);
	}

	public void setPopupMessage(String message, boolean needMarketExit, String button1, String button2) {
		popupMessage = message;
		popupNeedMarketExit = needMarketExit;
		mPopupButton1 = button1;
		mPopupButton2 = button2;
	}

	public String getPopupMessage() {
		return popupMessage;
	}

	public String getmPopupButton1() {
		return mPopupButton1;
	}

	public String getmPopupButton2() {
		return mPopupButton2;
	}

	public boolean isPopupNeedMarketExit() {
		return popupNeedMarketExit;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		PopupAlert alert = null;
		int messageId = 0;

		switch (id) {
		case PopupID.PA_COMMON_SIMPLE:
		case PopupID.PA_ERROR:
		case PopupID.PA_ERROR_NO_CANCELABLE:
		case PopupID.PA_MAPPING_ERROR:
			// Shared-message popups; when needMarketExit was set, confirming also exits the
			// market.
			alert = new PopupAlert(this, getPopupMessage(), 1, PopupAlert.TYPE_A);
			alert.setButton(0, getString(R.string.confirm), new PopupOnClickListener(alert) {
				@Override
				public void onClick(View v) {
					super.onClick(v);
					if (isPopupNeedMarketExit()) {
						exitMarket();
					}
				}
			});
			return alert;
		case PopupID.PA_COMMON_SIMPLE_TOAST:
			// Toast-style popups get no buttons here.
			return new PopupAlert(this, getPopupMessage(), 0, PopupAlert.TYPE_B);
		case PopupID.PA_WIFI_AUTH_IN_PROGRESS_TOAST:
			return new PopupAlert(this, getString(R.string.wifi_auth_in_progress_info), 0, PopupAlert.TYPE_B);
		case PopupID.PA_EXIT_MARKET:
			alert = new PopupAlert(this, getString(R.string.dialog_exit_info, Util.getVersionName(getApplicationContext())), 2, PopupAlert.TYPE_A);
			alert.setButton(0, getString(R.string.yes), new PopupOnClickListener(alert) {
				@Override
				public void onClick(View v) {
					super.onClick(v);
					exitMarket();
				}
			});
			alert.setButton(1, getString(R.string.no), new PopupOnClickListener(alert));
			return alert;
		case PopupID.PA_UPDATE_MARKET:
			alert = new PopupAlert(this, getString(R.string.store_update_info), 2, PopupAlert.TYPE_A);
			alert.setButton(0, getString(R.string.confirm_update), new PopupOnClickListener(alert) {
				@Override
				public void onClick(View v) {
					super.onClick(v);
					selfUpdate();
				}
			});
			alert.setButton(1, getString(R.string.cancel), new PopupOnClickListener(alert));
			return alert;
		case PopupID.PA_LOGOUT_EXIT:
			alert = new PopupAlert(this, getString(R.string.logout_message), 2, PopupAlert.TYPE_A);
			alert.setButton(0, getString(R.string.yes), new PopupOnClickListener(alert) {
				@Override
				public void onClick(View v) {
					super.onClick(v);
					// At logout the account is cleared first, then the cookie is reset (a null
					// cookie also resets init_status), and then the market exits.
					clearAccountInfo();
					setSDPCookieValue(null);
					exitMarket();
				}
			});
			alert.setButton(1, getString(R.string.no), new PopupOnClickListener(alert));
			return alert;
		case PopupID.PA_UNKNOWN_APP_SERVICE_TYPE:
			// Fixed-text ids only choose a string; the single confirm alert for all of them is
			// built after the switch.
			messageId = R.string.unknown_app_service_type;
			break;
		case PopupID.PA_NO_INSTALL_INFO:
			messageId = R.string.no_install_info;
			break;
		case PopupID.PA_HOMEPAGE_NOT_REGISTRATION:
			messageId = R.string.homepage_not_registration;
			break;
		case PopupID.PA_HOMEPAGE_URL_ERROR:
			messageId = R.string.homepage_url_error;
			break;
		case PopupID.PA_VOICE_SEARCH_APP_NOT_FOUND:
			messageId = R.string.voice_search_app_not_found;
			break;
		case PopupID.PA_WIDGET_EXECUTE_INFO:
			messageId = R.string.widget_execute_info;
			break;
		case PopupID.PA_MUSIC_PLAY_ERROR:
			messageId = R.string.music_play_error;
			break;
		case PopupID.PA_NONE_PHONE_NUMBER:
			messageId = R.string.dialog_none_phone_number;
			break;
		case PopupID.PA_NONE_CHANNEL_INFO:
			messageId = R.string.net_error_disconnected;
			break;
		default:
			// Ids not listed here go to Activity's own handling.
			return super.onCreateDialog(id);
		}

		alert = new PopupAlert(this, getString(messageId), 1, PopupAlert.TYPE_A);
		alert.setButton(0, getString(R.string.confirm), new PopupOnClickListener(alert));
		return alert;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// A managed dialog is built once per id and then reused, so the shared-message popups are
		// given the current popupMessage again each time they are shown.
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case PopupID.PA_INSTALL_KAKAO:
		case PopupID.PA_COMMON_SIMPLE:
		case PopupID.PA_ERROR:
		case PopupID.PA_ERROR_NO_CANCELABLE:
		case PopupID.PA_MAPPING_ERROR:
		case PopupID.PA_COMMON_SIMPLE_TOAST:
			((PopupAlert) dialog).setMessage(getPopupMessage());
			break;
		}
	}

	/*****************************************************
	 * 옵션 메뉴
	 ****************************************************/
	public void setCurruntOptionMenu(int currOptionMenu) {
		optionMenuState = currOptionMenu;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return inflateOptionMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The menu is cleared first so that rebuilding it before each showing does not stack a
		// second copy of the items.
		menu.clear();
		return inflateOptionMenu(menu);
	}

	private boolean inflateOptionMenu(Menu menu) {
		// A negative state means no menu is shown.
		if (optionMenuState < 0) {
			return false;
		}
		// One digit gives the row with column 0; two digits give row = tens - 1 and column =
		// units. So 3 gives option_menu4 and 52 gives option_menu5_2, while 81 has no row and
		// falls back to option_menu_main, as do 7 to 9.
		int row = optionMenuState < 10 ? optionMenuState : optionMenuState / 10 - 1;
		int column = optionMenuState < 10 ? 0 : optionMenuState % 10;
		int menuId = R.menu.option_menu_main;
		if (row < OPTION_MENUS.length && column < OPTION_MENUS[row].length) {
			menuId = OPTION_MENUS[row][column];
		}
		getMenuInflater().inflate(menuId, menu);
		return true;
	}

	/*****************************************************
	 * 외부 연동, 단말 정보
	 ****************************************************/
	public ExternalDao parsingExternalAccessData(Intent intent) {
		// A null intent gives null; otherwise ExternalDao parses it.
		if (intent == null) {
			return null;
		}
		ExternalDao ed = new ExternalDao();
		ed.parse(intent);
		return ed;
	}

	public long getAvailableInternalMemorySize() {
		return StorageUtils.availableSize(Environment.getDataDirectory());
	}

	/**
	 * 서버 상태(manager Config 의 mMenuServerStatus, mWebServerStatus)와 KT 망 여부로 메뉴 서버 URL 과 웹 URL 을
	 * manager/common/Server 에서 골라 ScreenUtil 에 넣는다. 웹 메뉴 페이지는 웹 메인 페이지에 menu 값을 붙인다.
	 */
	public void setServerUrlPAS() {
		// CHECK_KT picks between each pair of server sets; status 4 uses one set either way, and
		// any status not listed uses the REAL sets.
		boolean kt = CommonDao.CHECK_KT;
		String[] menu;
		switch (com.kt.olleh.manager.common.Config.mMenuServerStatus) {
		case 0:
			menu = kt ? server(Server.TB_CLIENT_MENU_PROTOCOL, Server.TB_CLIENT_MENU_HOST, Server.TB_CLIENT_MENU_PORT, Server.TB_CLIENT_MENU_PATH)
					: server(Server.TB_CLIENT_OTHER_MENU_PROTOCOL, Server.TB_CLIENT_OTHER_MENU_HOST, Server.TB_CLIENT_OTHER_MENU_PORT, Server.TB_CLIENT_OTHER_MENU_PATH);
			break;
		case 2:
			menu = kt ? server(Server.TB_SERVER_MENU_PROTOCOL, Server.TB_SERVER_MENU_HOST, Server.TB_SERVER_MENU_PORT, Server.TB_SERVER_MENU_PATH)
					: server(Server.TB_SERVER_OTHER_MENU_PROTOCOL, Server.TB_SERVER_OTHER_MENU_HOST, Server.TB_SERVER_OTHER_MENU_PORT, Server.TB_SERVER_OTHER_MENU_PATH);
			break;
		case 3:
			menu = kt ? server(Server.TB_SERVER_OURS_MENU_PROTOCOL, Server.TB_SERVER_OURS_MENU_HOST, Server.TB_SERVER_OURS_MENU_PORT, Server.TB_SERVER_OURS_MENU_PATH)
					: server(Server.TB_SERVER_OTHERS_MENU_PROTOCOL, Server.TB_SERVER_OTHERS_MENU_HOST, Server.TB_SERVER_OTHERS_MENU_PORT, Server.TB_SERVER_OTHERS_MENU_PATH);
			break;
		case 4:
			menu = server(Server.TB_SPEED_TEST_MENU_PROTOCOL, Server.TB_SPEED_TEST_MENU_HOST, Server.TB_SPEED_TEST_MENU_PORT, Server.TB_SPEED_TEST_MENU_PATH);
			break;
		default:
			menu = kt ? server(Server.REAL_MENU_PROTOCOL, Server.REAL_MENU_HOST, Server.REAL_MENU_PORT, Server.REAL_MENU_PATH)
					: server(Server.REAL_MENU_OTHERS_PROTOCOL, Server.REAL_MENU_OTHERS_HOST, Server.REAL_MENU_OTHERS_PORT, Server.REAL_MENU_OTHERS_PATH);
			break;
		}

		String[] web;
		switch (com.kt.olleh.manager.common.Config.mWebServerStatus) {
		case 0:
			web = kt ? server(Server.TB_CLIENT_WEB_PROTOCOL, Server.TB_CLIENT_WEB_HOST, Server.TB_CLIENT_WEB_PORT, Server.TB_CLIENT_WEB_PATH)
					: server(Server.TB_CLIENT_OTHER_WEB_PROTOCOL, Server.TB_CLIENT_OTHER_WEB_HOST, Server.TB_CLIENT_OTHER_WEB_PORT, Server.TB_CLIENT_OTHER_WEB_PATH);
			break;
		case 2:
			web = kt ? server(Server.TB_SERVER_WEB_PROTOCOL, Server.TB_SERVER_WEB_HOST, Server.TB_SERVER_WEB_PORT, Server.TB_SERVER_WEB_PATH)
					: server(Server.TB_SERVER_OTHER_WEB_PROTOCOL, Server.TB_SERVER_OTHER_WEB_HOST, Server.TB_SERVER_OTHER_WEB_PORT, Server.TB_SERVER_OTHER_WEB_PATH);
			break;
		case 3:
			web = kt ? server(Server.TB_SERVER_OURS_WEB_PROTOCOL, Server.TB_SERVER_OURS_WEB_HOST, Server.TB_SERVER_OURS_WEB_PORT, Server.TB_SERVER_OURS_WEB_PATH)
					: server(Server.TB_SERVER_OTHERS_WEB_PROTOCOL, Server.TB_SERVER_OTHERS_WEB_HOST, Server.TB_SERVER_OTHERS_WEB_PORT, Server.TB_SERVER_OTHERS_WEB_PATH);
			break;
		case 4:
			web = server(Server.TB_SPEED_TEST_WEB_PROTOCOL, Server.TB_SPEED_TEST_WEB_HOST, Server.TB_SPEED_TEST_WEB_PORT, Server.TB_SPEED_TEST_WEB_PATH);
			break;
		default:
			web = kt ? server(Server.REAL_WEB_PROTOCOL, Server.REAL_WEB_HOST, Server.REAL_WEB_PORT, Server.REAL_WEB_PATH)
					: server(Server.REAL_WEB_OTHERS_PROTOCOL, Server.REAL_WEB_OTHERS_HOST, Server.REAL_WEB_OTHERS_PORT, Server.REAL_WEB_OTHERS_PATH);
			break;
		}

		// The menu URLs keep origin and path apart, while the web default joins them; each web
		// menu page then adds a menu query, e.g. origin plus path plus "?menu=POP".
		ScreenUtil.MENU_SERVER_MAIN_URL = menu[0];
		ScreenUtil.MENU_SERVER_PAGE_URL = menu[1];
		ScreenUtil.WEB_URL_DEFAULT = web[0] + web[1];
		ScreenUtil.WEB_URL_POP = ScreenUtil.WEB_URL_DEFAULT + "?menu=POP";
		ScreenUtil.WEB_URL_CAT = ScreenUtil.WEB_URL_DEFAULT + "?menu=CAT";
		ScreenUtil.WEB_URL_BUY = ScreenUtil.WEB_URL_DEFAULT + "?menu=BUY";
		ScreenUtil.WEB_URL_MY = ScreenUtil.WEB_URL_DEFAULT + "?menu=MY";
		ScreenUtil.WEB_URL_ADD_PHONE = ScreenUtil.WEB_URL_DEFAULT + "?menu=ADD_PHONE";
	}

	/** { "protocol://host[:port]", path } */
	private static String[] server(String protocol, String host, int port, String path) {
		return new String[] { protocol + "://" + host + (port == 80 ? "" : ":" + port), path };
	}

	/*****************************************************
	 * 계정, 종료
	 ****************************************************/
	/**
	 * 다른 화면을 닫고(CONTROLL_EXIT_MARKET) 공통 상태를 초기화한 뒤 종료한다. bExitManager 이면 프로세스도 끝낸다.
	 */
	public void exitMarket() {
		// The broadcast goes out first, so the other store screens close before the shared state
		// is closed and this screen finishes.
		ScreenUtil.sendBroadcastScreenControll(this, ScreenBroadcastReceiver.CONTROLL_EXIT_MARKET);
		CommonDao.close();
		finish();
		if (bExitManager) {
			ScreenUtil.ollehMarketKillProcess(this);
		}
	}

	/** 마켓 앱 자신을 업데이트(설치)한다. */
	public void selfUpdate() {
		com.kt.olleh.manager.common.Config.appDownload(getApplicationContext(),
				com.kt.olleh.manager.common.Config.OLLEH_MARKET_CONTENTS_ID,
				(String) getApplicationInfo().loadLabel(getPackageManager()), "81000001", 0);
	}

	/*********************************************************************
	 * KAF Setting
	 ********************************************************************/
	public boolean clearAccountInfo() {
		boolean result = false;
		
		Property property = new Property();
		try {
			// Empty name and value are written; any of the three exceptions leaves the result
			// false.
			result = property.setShowAccountInfo("", "");
		} catch (NotSupportException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (GeneralException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	public boolean setSDPCookieValue(String cookie) {
		// Starts true and turns false on a negative update count or on any exception.
		boolean result = true;
		
		try {
			ContentValues values = new ContentValues();
			try {
				// A null cookie, as at logout, also sets init_status to 0 in the same update.
				if(cookie == null) {
					values.put("init_status", 0);
				}
				
				values.put("sso_cookie", cookie);
				// The update has no selection, so which rows change is up to the settings
				// provider.
				int count = getApplicationContext().getContentResolver().update(SettingProvider.CONTENT_URI, values, null, null);
				if (count < 0) {
					result = false;
				}						
			} catch (Exception e) {
				Config.LogE(getClass().getSimpleName(), e.getMessage());
				result = false;
			}
			
			Config.LogD(getClass().getSimpleName(), "setSDPCookieValue result = " + result);
			
			return result;
		} finally {
		}
	 }

	/*****************************************************
	 * 메뉴, 웹 화면 (화면별로 재정의)
	 ****************************************************/
	public void closeSlideMenu() {
	}

	/**
	 * Empty defaults for screens without these menus; subclasses override them.
	 */
	public void closeFavoriteMenu() {
	}

	public void apl_Go_Home() {
		// CLEAR_TOP finishes the activities above CanvasHome in the task, so going home does not
		// stack another home screen; menu 0 is passed along.
		Intent intent = new Intent(this, CanvasHome.class);
		intent.putExtra("menu", 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 13);
		startActivity(intent);
	}

	/**
	 * The base versions do nothing and report success; screens with web views override them.
	 */
	public boolean setWebUrl(int menu) {
		return true;
	}

	public boolean setWebUrl_js(String strScript) {
		return true;
	}

	public boolean setWebUrl_js(String strScript, GO_MENU strSubScript) {
		return true;
	}

	/*****************************************************
	 * 검색 상태
	 ****************************************************/
	public String getStrSearch1() {
		return strSearch1;
	}

	public void setStrSearch1(String strSearch1) {
		this.strSearch1 = strSearch1;
	}

	public String getStrSearch2() {
		return strSearch2;
	}

	public void setStrSearch2(String strSearch2) {
		this.strSearch2 = strSearch2;
	}

	public boolean isbSearchType() {
		return bSearchType;
	}

	public void setbSearchType(boolean bSearchType) {
		this.bSearchType = bSearchType;
	}

	public boolean isSearchWithinCheck() {
		return searchWithinCheck;
	}

	public void setSearchWithinCheck(boolean searchWithinCheck) {
		this.searchWithinCheck = searchWithinCheck;
	}
}

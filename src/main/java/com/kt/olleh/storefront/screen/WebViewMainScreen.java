/*
 * An activity that hosts the store's main web view and links the page's JavaScript bridge to
 * native features: menu navigation, music streaming and playback, content downloads, deep links,
 * payment, adult verification, VOD playback and security-code popups. onCreate and onNewIntent
 * read the target menu from intent extras. webViewInit attaches the shared wvMain view, or creates
 * it with its "olleh" bridge object mainScreen, and loads the first page. Native work is started
 * by bridge callbacks such as musicStreaming, downloadApps and otnPlayer. Network replies come
 * back through setData, and screen results through onActivityResult; both report to the page
 * through mainScreen.processN2W_* calls. wvMain and mainScreen are static fields of
 * ActivityExtention, so they outlive a single instance of this activity.
 */
package com.kt.olleh.storefront.screen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixterix.GeneralException;
import com.ixterix.NotSupportException;
import com.ixterix.sys.AccountInfo;
import com.ixterix.sys.Property;
import com.kt.olleh.manager.noti.DownloadNotification;
import com.kt.olleh.manager.util.Logger;
import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.control.BottomToolBar;
import com.kt.olleh.storefront.control.HeaderControl;
import com.kt.olleh.storefront.control.MenuListItem;
import com.kt.olleh.storefront.control.RightSlideMenu;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.dao.ExternalDao;
import com.kt.olleh.storefront.framework.ActivityExtention;
import com.kt.olleh.storefront.framework.CanvasHome;
import com.kt.olleh.storefront.framework.OllehMarketWebView;
import com.kt.olleh.storefront.framework.Receiver;
import com.kt.olleh.storefront.framework.ScreenUtil;
import com.kt.olleh.storefront.framework.WebActivityExtention;
import com.kt.olleh.storefront.io.Command;
import com.kt.olleh.storefront.io.response.ResAdlutReqData;
import com.kt.olleh.storefront.io.response.ResBuyCheckData;
import com.kt.olleh.storefront.io.response.ResCategoryList;
import com.kt.olleh.storefront.io.response.ResExtraInfo;
import com.kt.olleh.storefront.io.response.ResHDSOtnInfo;
import com.kt.olleh.storefront.io.response.ResSecurityKey;
import com.kt.olleh.storefront.io.response.Response;
import com.kt.olleh.storefront.network.NetworkObj;
import com.kt.olleh.storefront.popup.PopupAlert;
import com.kt.olleh.storefront.popup.PopupOnClickListener;
import com.kt.olleh.storefront.popup.PopupToast;
import com.kt.olleh.storefront.popup.SecurityCodePopupAlert;
import com.kt.olleh.storefront.screen.WebViewJavaScriptExtention.GO_MENU;
import com.kt.olleh.storefront.screen.WebViewJavaScriptExtention.PaymentResult;
import com.kt.olleh.storefront.screen.WebViewJavaScriptExtention.SELECT_POPUP;
import com.kt.olleh.storefront.screen.WebViewJavaScriptExtention.TEXT_RESULT;
import com.kt.olleh.storefront.service.ContentService;
import com.kt.olleh.storefront.util.AppLauncher;
import com.kt.olleh.storefront.util.Base64VOD;
import com.kt.olleh.storefront.util.StreamingPlayer;
import com.kt.olleh.storefront.util.Util;
import com.kt.xaesutil.CXAes;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 웹뷰 메인 화면
 *
 * 디바이스(모바일) -> 서버(http) -> 디바이스(모바일 Web View)
 */
public class WebViewMainScreen extends WebActivityExtention implements Receiver, OnClickListener{
	//TAG
	private static final String TAG = "WebViewMainScreen";
	
	/**
	 * Selection for download rows that are running (status from '100' up to but not including
	 * '199'), whose visibility is null, '0' or '1', and whose notificationextras equals the one
	 * bound argument; apl_CheckDownload binds the content id there.
	 */
	static final String WHERE_RUNNING = "(status >= '100') AND (status < '199') AND (visibility IS NULL OR visibility == '0' OR visibility == '1') AND notificationextras = ?";
	
	/** 모바일 호출 변수 */
	public static final Uri DOWNLOADS_URI = Uri.parse("content://com.kt.olleh.market.download/download");
    public static final Uri FILE_URI = Uri.parse("content://com.kt.olleh.app.manager.file/file");
	/**
	 * Set by isDownload and read right afterwards by onPrepareOptionsMenu to pick the downloading
	 * or idle variant of the option menu.
	 */
	boolean isDownloading = false;
	
	/**
	 * Menu indices used by the "menu" intent extra, setWebUrl, setMbfOptionMenu and wmSetTitle.
	 * RECOMMEND has no case in setWebUrl, so index 0 or -1 falls to the default branch and loads
	 * WEB_URL_DEFAULT.
	 */
	private static final int RECOMMEND= 0;	// 추천
	private static final int FAMOUS = 1;	// 인기
	private static final int CATEGORY= 2;	// 카테고리
	private static final int STORAGE = 3;	// 보관함
	private static final int MY = 4;		// 마이
	
	/**
	 * Message code posted by openWriter's handler 300 ms after the call, to open the ReportScreen
	 * writer.
	 */
	private static final int OPEN_WRITER = 80001;
	
	/**
	 * Option-menu group chosen in onPrepareOptionsMenu. setWebUrl resets it to FAMOUS on every
	 * page load, whatever menu is loaded.
	 */
	private int setMenuNumber = FAMOUS; // 초기값 
	
	/** 메뉴 */
	private int mViewIndex = -1; 	// 뷰 인덱스
	
	//웹뷰 관련
	public static Context wvAct = null;
	/**
	 * Built once in onCreate; it handles only BACK_PRESS, which onKeyDown posts with a 500 ms
	 * delay while a stream is active.
	 */
	private Handler mHandler = null;
	private static final int BACK_PRESS = 11;
	
	/**
	 * Target menu name and its sub-parameters, taken from the GO_MENU and GO_SUB_MENU_* extras and
	 * passed to processN2W_nw_goMenu.
	 */
	private String strGoMenu = "";
	private GO_MENU strGoMenuSub = new GO_MENU();
	/**
	 * True from onResume until onPause; while false, updateData and musicStreaming skip their
	 * dialogs so nothing is shown over a paused screen.
	 */
	private boolean bPopup = true;
	
	//Streaming 관련
	public static String lcdInfo = "";
	/**
	 * streamCid is non-empty while a stream is requested or playing; many handlers test it to
	 * decide whether music must be stopped first.
	 */
	private String streamUrl = "";
	private String streamCid = "";
	/**
	 * Content id a pending GET_EXTRA_INFO reply must carry to count as a stream reply; setData
	 * compares the reply's cid with it, so an empty value sends the reply down the download path.
	 */
	private String backCid = "";
	
	//뮤직 스트리밍 요청 변수
	private String musicPtype = null;
	/**
	 * Parameters of the last successful play request, kept so reStreamData can resend the same
	 * request and musicStop can clear them.
	 */
	private String musicPid = null;
	private String musicNid = null;
	private String musicFtype = null;
	private String musicStatus = null;
	
	// 하단 툴바 관련
    private float fPosY = 0.0f;
    /**
     * Running drag distance in pixels, clamped to ±100. Positive values mean the finger moved up.
     */
    private float fMoveValues = 0.0f;
    private Animation fade_btn_top = null;
	private Animation fade_btn_buttom = null;
	private BottomToolBar toolbarLinear = null;
	/**
	 * Message code that mBottomHandler turns into a hide of the bottom toolbar.
	 * apl_StartButtomToolbar posts it 3000 ms after each show.
	 */
	private final int HIDE_BOTTOM_TOOLBAR = 500;
	private Handler mBottomHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case HIDE_BOTTOM_TOOLBAR:
					apl_StartButtomToolbar(false);
					break;
			}
		}
	};
	private LinearLayout menuLinear = null;
	private View bodyView = null;
	private Animation fade_main_right = null;
	private Animation fade_main_left = null;
	private DisplayMetrics dm = null;
	private boolean bFavoritVisibility = false;
	private boolean bMenuVisibility = false;
	/**
	 * True while the bottom toolbar is shown or fading in, so repeated show or hide calls don't
	 * restart the animation.
	 */
	private boolean bBtnVisibility = false;
	/**
	 * While true, the web view touch listener consumes every event without moving the toolbar.
	 */
	private boolean bStartAnimation = false;
	
	//즐겨찾기 메뉴 관련
	private int nMenuWidth = 0;
	private int nFavoritWidth = 0;
	private LinearLayout favoritLinearBody = null;
	private RightSlideMenu favoritLinear = null;
	private Animation fade_favorit_right = null;
	private Animation fade_favorit_left = null;
	private Button favoritBtn = null;
	
	//다운로드 파라미터
	private String downloadCid = "";
	/**
	 * Download request saved by downloadApps, so setData can finish the job when a type "S" info
	 * reply arrives.
	 */
	private String downloadAppId = "";
	private String downloadType = "";
	private String downloadArtist = "";
	private String downloadTitle = "";
	/**
	 * Set on every downloadApps call. Cleared by setData when it handles the info reply on the
	 * download path.
	 */
	private boolean downloadFlag = false;
	private Button btnCateHome = null;
	
	//성인 인증 외부 접근
	private boolean bAdult = false;
	/**
	 * Set when an adult check was started from a deep link. It makes the adult-auth screen use
	 * request code 50010 instead of 50002 and is cleared when that screen is started.
	 */
	private boolean bAdultExternalAccess = false;
	
	//OTN 관련
	private ResHDSOtnInfo resOtnInfo = null;
	/**
	 * Guard that lets callPayWebView open only one payment screen until its 80001 result clears
	 * it.
	 */
	private boolean bPayment = false;
	private String otnPtype = null;
	private String otnPid = null;
	private String otnNid = null;
	/**
	 * Action, category and extra keys of the broadcast that hands VOD play data to the external
	 * player package.
	 */
	private String INTENT_ACTION = "com.kt.ollehmkplayer.intent.action.OM_PLAY";
	private String INTENT_CATEGORY = "com.kt.ollehmkplayer.intent.category.OM_INFO";
	private String INTENT_PARAM_COOKIE = "COOKIE";
	private String INTENT_PARAM_CONTENTS_INFO = "CONTENTS_INFO";

	/**
	 * Receives download-cancel broadcasts and tells the web page, through
	 * processN2W_nw_contentState, that the content is in state 4 with empty progress.
	 */
	private BroadcastReceiver downloadCancelReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String strCid = "";
			
			if(intent!=null){
				strCid = intent.getStringExtra("DOWNLOAD_CID");
			}
			
			// A missing intent or a missing DOWNLOAD_CID extra leaves strCid null, and nothing is
			// reported.
			if(strCid == null){
				if(Config.DEBUG) Config.LogD(TAG, "strCid == null");
				return;
			}
			
			// An empty cid is ignored as well, so only a real id reaches the page.
			if("".equals(strCid)){
				if(Config.DEBUG) Config.LogD(TAG, "strCid == ''");
				return;
			}
			
			//동적월드에 다운로드 취소를 알린다.
			mainScreen.processN2W_nw_contentState(wvMain
					, strCid
					, 4
					, "");
		}
	};
	
	//이벤트 알림 관련 
	private String strNoticeUrl = "";
	private String strPType  = "";
	private String strPId  = "";
	private ImageView event_noti = null;
	private Animation event_noti_animation_show = null;
	private Animation event_noti_animation_hide = null;
	/**
	 * Receives event-notice broadcasts and keeps the pid, ptype and url extras for the tap handler
	 * set in event_noti_show_animation.
	 */
	private BroadcastReceiver eventNoticeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				// Animations and the bubble view are loaded on the first broadcast and reused by
				// later ones.
				if(event_noti_animation_show == null){
					event_noti_animation_show = AnimationUtils.loadAnimation(WebViewMainScreen.this, R.anim.event_show);
				}
				if(event_noti_animation_hide == null){
					event_noti_animation_hide = AnimationUtils.loadAnimation(WebViewMainScreen.this, R.anim.event_hide);
				}
				if(event_noti == null){
					event_noti = (ImageView) findViewById(R.id.event_noti);
				}

				String imgUrl = intent.getStringExtra("img");
				
				final Handler handler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						Bitmap bitmap = (Bitmap) msg.obj;
						event_noti.setImageBitmap(bitmap);
						event_noti.invalidate();
						
						event_noti_show_animation();
						goneHandler.sendEmptyMessageDelayed(0, 3000);
					}
				};

				// Param Setting
				strPId  = intent.getStringExtra("pid");
				// These values are read when the bubble is tapped; each new broadcast overwrites
				// the previous notice.
				strPType   = intent.getStringExtra("ptype");
				strNoticeUrl   = intent.getStringExtra("url");
								
			}
		}};
		
		/**
		 * Any message starts the bubble's hide animation; it is posted 3000 ms after a show.
		 */
		Handler goneHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				event_noti_hide_animation();
			}
		};
	
	//하단 툴바 버튼 이벤트
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the toolbar_top button does anything: it asks the page to scroll to the top,
			// and only when both the bridge and the web view exist.
			switch(v.getId()){
				case R.id.toolbar_top:
					if(mainScreen != null && wvMain != null){
						mainScreen.processN2W_nw_goTop(wvMain);
					}
					break;
			}
		}
	};
	
	//웹뷰 스크롤 방향에 따라 하단 툴바를 보이거나 숨긴다.
	private View.OnTouchListener listener = new View.OnTouchListener() {
		// Shows or hides the bottom toolbar from vertical drags over the web view. It always
		// returns false, except while bStartAnimation is set, so the web view still gets and
		// scrolls on every touch.
		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			if(bStartAnimation){
				return true;
			}
			
			if(ev.getAction() == MotionEvent.ACTION_DOWN){
				fPosY = ev.getY();
			}else if(ev.getAction() == MotionEvent.ACTION_MOVE){
				// Example: down at y=500, move to 440 adds 60; move to 390 adds 50, giving 110,
				// which is clamped to 100 and shows the toolbar. Dragging down past -100 hides it.
				fMoveValues += fPosY - ev.getY();
				if(fMoveValues > 100.0f){
					fMoveValues = 100.0f;
					apl_StartButtomToolbar(true);
				}else if(fMoveValues < -100.0f){
					fMoveValues = -100.0f;
					apl_StartButtomToolbar(false);
				}
				fPosY = ev.getY();
			}else if(ev.getAction() == MotionEvent.ACTION_UP){
				// Lifting the finger resets the drag so the next gesture starts from zero.
				fMoveValues = 0.0f;
				fPosY = 0.0f;
			}
			return false;
		}
	};
	
	//VOD 플레이어 설치 여부 결과 처리
	private Handler mVODHandler = new Handler() {
		// Result of the VOD player check in setData's OTN branch: 0 means the player is missing, 1
		// means the play data was sent, 2 means the contents row reported an install flag of 1 to
		// 3.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressStop();
			
			// With the player missing, a toast is shown and a download of the fixed player content
			// id starts, unless apl_CheckDownload reports a download for it is already running and
			// not yet retried out.
			if(msg.what == 0){
				showToastMessage(getResources().getString(R.string.vod_download));
				if(!apl_CheckDownload("51200014672252")){
					com.kt.olleh.manager.common.Config.appDownload(WebViewMainScreen.this, "51200014672252", "올레마켓 VOD", "81015B24", 0);
				}
			}else if(msg.what != 2 && Config.DEBUG && resOtnInfo != null){
				// Debug builds only: shows the received play data for code 1, then drops
				// resOtnInfo.
				String resOtnInfoStr = "asset_id=" + resOtnInfo.getAssetId()
						+ "\nom_content_id=" + resOtnInfo.getOmContentId()
						+ "\nco_content_id=" + resOtnInfo.getCoContentId()
						+ "\nsaid=" + resOtnInfo.getSaid()
						+ "\npwd=" + resOtnInfo.getPwd()
						+ "\nduration=" + resOtnInfo.getRunningTime();
				showToastMessage(resOtnInfoStr);
				resOtnInfo = null;
			}
		}
	};
    
    /**
	 * 최초 호출(생성)
	 */
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	//전역변수에 저장한다.
    	wvAct = WebViewMainScreen.this;
    	
		// Set before the findViewById lookups below and in webViewInit, which need this layout.
		super.setContentView(R.layout.main_webview_screen);
		
		//이벤트 알림 등록
		registerReceiver(eventNoticeReceiver, new IntentFilter("com.kt.olleh.intent.action.EVENT_NOTICE2"), "com.kt.olleh.permission.EVENT_NOTICE2", null);
		// Both receivers are registered with a sender permission, so broadcasts come only from
		// holders of those permissions; onDestroy unregisters them.
		registerReceiver(downloadCancelReceiver, new IntentFilter("com.kt.olleh.intent.action.DOWNLOAD_CANCEL"), "com.kt.olleh.permission.DOWNLOAD_CANCEL", null);
		
		// A pending open-browser URL is passed on by broadcast only when terms are accepted and no
		// init work is needed. The flag is cleared first so the broadcast is sent once.
		if(CommonDao.IS_AGREEMENT_ACCEPT && ActivityExtention.openBrower_Url != null && !"".equals(ActivityExtention.openBrower_Url) && CommonDao.IS_OPENBROWSER && !CommonDao.NEED_INIT_WORK){
			CommonDao.IS_OPENBROWSER = false;
			Intent intent = new Intent("com.kt.olleh.intent.action.OPENBROWSER_URL");
			sendBroadcast(intent, "com.kt.olleh.permission.OPENBROWSER_URL");
		}
		
		// Created before wmSetTitle is first called, since wmSetTitle calls setTitle on it.
		mHeaderControl = new HeaderControl(this, getApplicationContext(), null);
		
		Intent intent = getIntent();
		if(intent != null){
			// A missing "menu" extra gives -1: wmSetTitle leaves the title alone and setWebUrl
			// loads the default URL.
			mViewIndex = intent.getIntExtra("menu", -1);
			wmSetTitle(mViewIndex);
			
			// -99 marks no caller. 12, 13 and 20 are checked by onKeyDown, and 20 also selects the
			// true flag of processN2W_nw_goMenu.
			mCalledFrom = intent.getIntExtra("INTENT_EXTRA_NAME_CALLED_FROM", -99);
			strGoMenu = intent.getStringExtra("GO_MENU");
			strGoMenuSub.id = intent.getStringExtra("GO_SUB_MENU_ID"); 
			strGoMenuSub.keyword = intent.getStringExtra("GO_SUB_MENU_KEYWORD"); 
			strGoMenuSub.subkeyword = intent.getStringExtra("GO_SUB_MENU_SUB_KEYWORD"); 
			strGoMenuSub.p_id = intent.getStringExtra("GO_SUB_MENU_P_ID"); 
			strGoMenuSub.type = intent.getStringExtra("GO_SUB_MENU_TYPE");
			// Optional fields are overwritten only when their extra is present, so GO_MENU keeps
			// its own defaults otherwise.
			if(intent.getStringExtra("GO_SUB_MENU_PRICE") != null){
				strGoMenuSub.price = intent.getStringExtra("GO_SUB_MENU_PRICE");
			}
			if(intent.getStringExtra("GO_SUB_MENU_P_TITLE") != null){
				strGoMenuSub.title = intent.getStringExtra("GO_SUB_MENU_P_TITLE");
			}
			if(intent.getStringExtra("GO_SUB_MENU_P_TYPE") != null){
				strGoMenuSub.p_type = intent.getStringExtra("GO_SUB_MENU_P_TYPE");
			}
			if(intent.getStringExtra("GO_SUB_MENU_K_ID") != null) {
                strGoMenuSub.k_id = intent.getStringExtra("GO_SUB_MENU_K_ID");
            }
			if(intent.getStringExtra("GO_SUB_MENU_K_TYPE") != null){
				strGoMenuSub.k_type = intent.getStringExtra("GO_SUB_MENU_K_TYPE");
			}
			
			// A "HOME" target uses title index 6, which clears the header title; any other value
			// takes the title from the "menu" index.
			if("HOME".equals(strGoMenu)){
				wmSetTitle(6);
			}else{
				wmSetTitle(mViewIndex);
			}
		}
		
		// BACK_PRESS ends streaming 500 ms after Back. If the play request is still pending, it
		// drops the progress and player receiver and stops without telling the page
		// (musicStop(true)). Otherwise it first sends the page back in history, then stops.
		if(mHandler == null){
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case BACK_PRESS:
							// A pending request (bStreamCommand) is cancelled without a history
							// step, so Back only aborts the stream.
							if(bStreamCommand){
								bStreamCommand = false;
								
								backCid = "";								
								stopProgress();
								
								if(player != null){
									player.unReceiver();
								}
								if(streamCid != null && !"".equals(streamCid)){
									musicStop(true);
									
									bStreamError = false;
									streamCid = "";
									
									musicPtype = null;
									musicPid = null;
									musicNid = null;
									musicFtype = null;
									musicStatus = null;
								}
							}else{
								backCid = "";
								if(mainScreen!=null && streamCid != null && !"".equals(streamCid)){
									mainScreen.processN2W_nw_historyBack(wvMain, "nil");
									musicStop(true);
									
									bStreamError = false;
									streamCid = "";
									
									musicPtype = null;
									musicPid = null;
									musicNid = null;
									musicFtype = null;
									musicStatus = null;
									
								}
							}
							break;
					}
				}
			};
		}
		
		// The web view is attached and its first page requested before the superclass onCreate
		// runs.
		layoutInit();
		webViewInit();
		
		super.onCreate(savedInstanceState);
		
		// The header, toolbar, favorites and title buttons are wired only when the superclass did
		// not start the intro; btnCateHome stays null otherwise.
		if(!bIntroStart) {
			menuLinear = (LinearLayout) findViewById(R.id.linear_menu);
			bodyView = findViewById(R.id.body_view);
			
			toolbarLinear = (BottomToolBar) findViewById(R.id.linear_toolbar);
			fade_btn_top = AnimationUtils.loadAnimation(this, R.anim.fade_btn_top);
			fade_btn_buttom = AnimationUtils.loadAnimation(this, R.anim.fade_btn_buttom);
			// The toolbar starts hidden; the drag listener on the web view shows it.
			toolbarLinear.setVisibility(View.GONE);
			
			favoritLinear = (RightSlideMenu) findViewById(R.id.linear_favorit);
			favoritBtn= (Button)findViewById(R.id.header_btn_favorit);
			favoritLinearBody = (LinearLayout) findViewById(R.id.linear_favorite_body);
			favoritLinearBody.setVisibility(View.GONE);
			
			favoritLinear.apl_SetMainData(this, mViewIndex);
			
			ImageButton btnHome = (ImageButton) findViewById(R.id.header_btn_home);
			// Home brings CanvasHome to the front with the top of the task cleared, then steps the
			// page back one history entry.
			btnHome.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WebViewMainScreen.this, CanvasHome.class);
					intent.putExtra("menu", 0);
					intent.putExtra("isHome","Y");
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 13);
					startActivity(intent);
					if(mainScreen!=null){
						mainScreen.processN2W_nw_historyBack(wvMain,"nil");	
					}
				}});
			
			//보이지 않게 처리하고 이벤트만 등록한다.
			btnCateHome = (Button) findViewById(R.id.title_enter);
			btnCateHome.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mainScreen!=null){
						mainScreen.processN2W_changeMenu(wvMain);
					}
				}});
			
			// The button is wired but hidden; the page shows it through
			// apl_setBtnCateHomeVisibility.
			btnCateHome.setVisibility(View.GONE);
			
			//장바구니
			Button home_cart_btn = (Button) findViewById(R.id.title_cart);
			// The cart button opens CanvasHome with MENU_INDEX "5" and finishes this screen.
			home_cart_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WebViewMainScreen.this, CanvasHome.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("MENU_INDEX", "5");
					startActivity(intent);
					finish();	
				}});
			
			// Marks the start as done, so later category-list replies in setData send UI message
			// 101.
			bCategoryLoading = true;
		}
	}

	@Override
	public void apl_setBtnCateHomeVisibility(int visibility){
		// btnCateHome is null when onCreate skipped the header setup, so calls are ignored then.
		if(btnCateHome!=null){
			btnCateHome.setVisibility(visibility);
		}
	}

	// 말풍선 hide 동작
	private void event_noti_hide_animation() 
	{
		Config.LogD(TAG, "event_noti_hide_animation");
		
		// The listener is replaced on every hide. When the animation ends, the bubble is gone and
		// its touch handler is removed, so a hidden bubble cannot start an action.
		event_noti_animation_hide.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				event_noti.setVisibility(View.GONE);
				event_noti.setOnTouchListener(null);
			}
		});

		event_noti.startAnimation(event_noti_animation_hide);
	}
	
	// 말풍선 show 동작
	private void event_noti_show_animation() 
	{
		Config.LogD(TAG, "event_noti_show_animation");
		
		event_noti_animation_show.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) 
			{
				// The tap handler is set when the show animation starts, so the bubble answers
				// touches while it fades in.
				event_noti.setVisibility(View.VISIBLE);
				event_noti.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						Config.LogD(TAG, "event_noti OnClickListener");

						// Any touch hides the bubble and runs the saved action. An empty or null
						// url is passed as null, so ScreenUtil.runAction works from ptype and pid
						// alone.
						event_noti.setVisibility(View.GONE);
						
						// 해당 이미지 클릭시 페이지를 열기
						if(strNoticeUrl != null && !"".equals(strNoticeUrl)){
							ScreenUtil.runAction(WebViewMainScreen.this, strPType, strPId, strNoticeUrl);
						}else{
							ScreenUtil.runAction(WebViewMainScreen.this, strPType, strPId, null);
						}
						
						return false;
					}
				});
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {}
		});

		event_noti.startAnimation(event_noti_animation_show);
	}

	@Override
	public void apl_Go_Home(){
		// Same navigation as the header home button, but without the history step.
		Intent intent = new Intent(WebViewMainScreen.this, CanvasHome.class);
		intent.putExtra("menu", 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 13);
		startActivity(intent);
	}
	
	//DP를 픽셀값으로 변경
	private float apl_ConvertPixel(int nDpi){
		// Display metrics are read once and cached in dm for later calls.
		if(dm == null){
			dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
		}
		
		float density = dm.densityDpi;
	    // Pixels = densityDpi / 160 × dp, e.g. 320 dpi and 10 dp gives 20 px.
	    float ConvertPixel = (density/160f)*nDpi;
	    
		return ConvertPixel;
	}
	
	//브로드 케스트 할당 해제
	@Override
	protected void onDestroy() {
		// Each receiver is unregistered and nulled, so a repeated call skips it.
		if(eventNoticeReceiver!= null) {
			unregisterReceiver(eventNoticeReceiver);
			eventNoticeReceiver = null;
		}
		
		if(downloadCancelReceiver!=null){
			unregisterReceiver(downloadCancelReceiver);
			downloadCancelReceiver = null;
		}
		
		// The shared web view is taken out of this layout. An Android view with a parent cannot be
		// added to another, and the next instance's webViewInit must add it to its own layout.
		if(webViewLayout.getChildCount() > 0) {
			webViewLayout.removeAllViews();
		}
		
		// Cleared so the static context no longer points at this destroyed activity.
		wvAct = null;
		
		//재생 중인 음악을 정지한다.
		musicStop(false);
		
		super.onDestroy();
	}

	/*
	 * 외부접속 처리
	 */
	@Override
	protected void onNewIntent(Intent intent) {	
		// Reads the same extras as onCreate, but then navigates at once. The "menu" extra is not
		// read, and the title changes only for "HOME".
		if(intent != null) {
			strGoMenu = intent.getStringExtra("GO_MENU");
			strGoMenuSub.id = intent.getStringExtra("GO_SUB_MENU_ID"); 
			strGoMenuSub.keyword = intent.getStringExtra("GO_SUB_MENU_KEYWORD"); 
			strGoMenuSub.subkeyword = intent.getStringExtra("GO_SUB_MENU_SUB_KEYWORD"); 
			strGoMenuSub.p_id = intent.getStringExtra("GO_SUB_MENU_P_ID"); 
			strGoMenuSub.type = intent.getStringExtra("GO_SUB_MENU_TYPE");
			if(intent.getStringExtra("GO_SUB_MENU_PRICE") != null){
				strGoMenuSub.price = intent.getStringExtra("GO_SUB_MENU_PRICE");
			}
			if(intent.getStringExtra("GO_SUB_MENU_P_TITLE") != null){
				strGoMenuSub.title = intent.getStringExtra("GO_SUB_MENU_P_TITLE");
			}
			if(intent.getStringExtra("GO_SUB_MENU_P_TYPE") != null){
				strGoMenuSub.p_type = intent.getStringExtra("GO_SUB_MENU_P_TYPE");
			}
			if(intent.getStringExtra("GO_SUB_MENU_K_ID") != null){
				strGoMenuSub.k_id = intent.getStringExtra("GO_SUB_MENU_K_ID");
			}
			if(intent.getStringExtra("GO_SUB_MENU_K_TYPE") != null){
				strGoMenuSub.k_type = intent.getStringExtra("GO_SUB_MENU_K_TYPE");
			}
			
			mCalledFrom = intent.getIntExtra("INTENT_EXTRA_NAME_CALLED_FROM"
					, -99);
			
			if("HOME".equals(strGoMenu)){
				wmSetTitle(6);
			}
			
			// Caller code 20 is the only one that passes true to processN2W_nw_goMenu.
			if(mCalledFrom == 20){
				mainScreen.processN2W_nw_goMenu(wvMain,strGoMenu,strGoMenuSub,true);
			}else{
				mainScreen.processN2W_nw_goMenu(wvMain,strGoMenu,strGoMenuSub,false);
			}
		}
		
		super.onNewIntent(intent);
	}
	
	//레이아웃 관련 초기화
	private void layoutInit(){
		// Option-menu state 5 until onPrepareOptionsMenu picks one from setMenuNumber.
		setCurruntOptionMenu(5);
	}
	
	//하단 버튼 처리
	private void apl_StartButtomToolbar(boolean bVisibility){
		// A show restarts the 3000 ms hide timer on every call, but animates only when the toolbar
		// is hidden. A hide cancels the timer and animates only when the toolbar is shown.
		if(bVisibility == true){
			mBottomHandler.removeMessages(HIDE_BOTTOM_TOOLBAR);
			mBottomHandler.sendEmptyMessageDelayed(HIDE_BOTTOM_TOOLBAR, 3000);
			
			if(bBtnVisibility == false){
				bBtnVisibility = true;
				toolbarLinear.setVisibility(View.VISIBLE);
				toolbarLinear.apl_Init(clickListener);
				toolbarLinear.startAnimation(fade_btn_top);
			}
		}else{
			mBottomHandler.removeMessages(HIDE_BOTTOM_TOOLBAR);
			if(bBtnVisibility == true){
				bBtnVisibility = false;
				fade_btn_buttom.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) {
						toolbarLinear.setVisibility(View.GONE);
						// After hiding, the toolbar gets a no-op click listener so its buttons do
						// nothing while gone.
						toolbarLinear.apl_Init(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {}	
						});
					}
				});
				toolbarLinear.startAnimation(fade_btn_buttom);
			}
		}
	}
	
	/*
	 * 웹뷰 관련 초기화
	 */
	private void webViewInit(){
		// Empties the layout held from before, then looks up this activity's layout.
		if(webViewLayout != null && webViewLayout.getChildCount() > 0) {
			webViewLayout.removeAllViews();
		}

		webViewLayout = (LinearLayout) findViewById(R.id.webViewLayout);
		boolean bLoadUrl = false;
		
		// The web view is created only when none exists. Only then is bLoadUrl set, so a reused
		// view keeps its page.
		if(wvMain == null){
			wvMain = new OllehMarketWebView(wvAct);
			bLoadUrl = true;
		}
		
		webViewLayout.addView(wvMain, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		webViewLayout.invalidate();
		wvMain.invalidate();
		
		if(wvMain != null){
			wvMain.setOnTouchListener(listener);
			wvMain.setActivityExtention(this);
			
			// The bridge is created and registered under "olleh" only with a new web view. A
			// reused bridge gets this activity's context instead.
			if(mainScreen == null){
				mainScreen = new WebViewJavaScriptExtention(wvAct ,wvMain);
				wvMain.addJavascriptInterface(mainScreen, "olleh");
			}else{
				mainScreen.apl_SetContext(wvAct);
			}
			wvMain.setWebJSContext(mainScreen);
			
			// A GO_MENU target from the intent navigates right away; the server URLs are loaded
			// first when WEB_URL_DEFAULT is still null.
			if(strGoMenu!=null && !"".equals(strGoMenu)){
				if(ScreenUtil.WEB_URL_DEFAULT == null){
					setServerUrlPAS();
				}
				
				if(mCalledFrom == 20){
					mainScreen.processN2W_nw_goMenu(wvMain,strGoMenu,strGoMenuSub,true);
				}else{
					mainScreen.processN2W_nw_goMenu(wvMain,strGoMenu,strGoMenuSub,false);
				}
			}
	
			//하드웨어 가속기 설정
			Window window = getWindow();     
			// Turns on hardware acceleration for this window.
			window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
			                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);	
		}
		
		// Only a newly created web view loads its first page, chosen by mViewIndex.
		if(bLoadUrl == true){
			//준비되어 있는 시점에서 페이지를 호출한다.
			setWebUrl(mViewIndex);			
		}
	}
	
	/*
	 * 웹뷰 로딩 요청
	 */
	@Override
	public boolean setWebUrl(int menu){
		// Returns false when no web view exists. Otherwise it loads the URL for the menu index and
		// returns the superclass result.
		if(wvMain == null){
			return false;
		}
		
		// The option-menu group is reset to FAMOUS for every menu loaded here.
		setMbfOptionMenu(FAMOUS);
		
		if(ScreenUtil.WEB_URL_DEFAULT == null || "".equals(ScreenUtil.WEB_URL_DEFAULT)){
			setServerUrlPAS();
		}
		
		// Example: menu 2 sets the category title and loads WEB_URL_CAT. Index 0, -1 or any other
		// unmatched value clears the title and loads WEB_URL_DEFAULT.
		switch(menu){
			case FAMOUS: //인기
				mHeaderControl.setTitle(getResources().getString(R.string.famous));
				wvMain.loadUrl( ScreenUtil.WEB_URL_POP );
				break;
			case CATEGORY: //카테고리
				mHeaderControl.setTitle(getResources().getString(R.string.category));
				wvMain.loadUrl(ScreenUtil.WEB_URL_CAT);
				break;
			case STORAGE: //보관함
				mHeaderControl.setTitle(getResources().getString(R.string.storage));
				wvMain.loadUrl(ScreenUtil.WEB_URL_BUY);
				break;
			case MY: //설정
				mHeaderControl.setTitle("MY");
				wvMain.loadUrl(ScreenUtil.WEB_URL_MY);
				break;
			default:
				// event 로딩 페이지 기본 처리
				mHeaderControl.setTitle("");
				wvMain.loadUrl( ScreenUtil.WEB_URL_DEFAULT );
				break;
		}
		
		return super.setWebUrl(menu);
	}
	
	/*
	 * 웹뷰 로딩 요청
	 */
	@Override
	public boolean setWebUrl_js(String strScript){
		// The script text is used as the goMenu name, with an empty GO_MENU and the true flag.
		if(wvMain == null){
			return false;
		}
		
		mainScreen.processN2W_nw_goMenu(wvMain,strScript,new GO_MENU(),true);		
		return super.setWebUrl_js(strScript);
	}
	
	/*
	 * 웹뷰 로딩 요청
	 */
	@Override
	public boolean setWebUrl_js(String strScript, GO_MENU strSubScript){
		if(wvMain == null){
			return false;
		}
		
		mainScreen.processN2W_nw_goMenu(wvMain,strScript,strSubScript,true);		
		return super.setWebUrl_js(strScript,strSubScript);
	}
	
	@Override
	public void onClick(View v) {}
	
	
	///////////////////////////////////////////////////////////////////////
	/*
	 * 메뉴선택 (닫기, 새로고침, 다운로드, 공지사항)
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Returns false for every item.
		switch(item.getItemId()){
			case R.id.close: //닫기
				showDialog(106);
				break;
			case R.id.reflash: //새로고침
				// Refresh stops any stream first; musicStop(false) also tells the page. The page
				// is then reloaded.
				if(streamCid != null && !"".equals(streamCid)){
					musicStop(false);
					
					bStreamError = false;
					streamCid = "";
					
					musicPtype = null;
					musicPid = null;
					musicNid = null;
					musicFtype = null;
					musicStatus = null;
				}
				mainScreen.processN2W_nw_reload(wvMain,"nil");
				break;
			case R.id.downLoad: //다운로드
				DownloadNotification downNoti = new DownloadNotification(WebViewMainScreen.this);
				// The download screen opens only when DownloadNotification reports at least one
				// item downloading; otherwise a short toast is shown.
				if(downNoti.getDownloadingItemSize() > 0){
					Intent intent = new Intent(WebViewMainScreen.this, DownloadScreen.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}else{
					Toast.makeText(WebViewMainScreen.this, getResources().getText(R.string.download_no_item)
							, Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.notice: //공지사항
				if(mainScreen!=null && wvMain!=null){
					mainScreen.processN2W_nw_goMenu(wvMain,"NOTICE",new GO_MENU(),true);
				}
				break;
		}

		return false;
	}
	
	@Override
	public void showToastMessage(String msg) {
		// Long-duration toast built by PopupToast.
		PopupToast.makeText(WebViewMainScreen.this, msg, Toast.LENGTH_LONG).show();
	}
	
	/*
	 * 네트워크 업데이트 메시지 처리 
	 */
	@Override
	public void setMessageBox(String boxMsg, boolean isExit, boolean bPopupBtn, boolean bReturn, String strBtn1, String strBtn2){		
		// Keeps the message and button labels for onCreateDialog.
		super.setPopupMessage(boxMsg, isExit, strBtn1, strBtn2);
		
		if(bReturn == true){
			removeDialog(bPopupBtn ? 129 : 130); // built anew with this message and its labels
			if(bPopupBtn == false){
				showDialog(130);
			}else{
				showDialog(129);
			}
		}else{
			// Without bReturn, the superclass dialog 100 is shown and the button flag is ignored.
			showDialog(100);
		}
	}
	
	@Override
	public void setMbfOptionMenu(int mbfOptionMenu){
		// Read by onPrepareOptionsMenu.
		setMenuNumber = mbfOptionMenu;
	}
	
	public boolean isDownload(){
		Cursor cursor = null;
		
		try
		{
			// Counts the rows of running, visible downloads, then sets isDownloading and returns
			// the same value: true when one or more rows match.
			cursor = getContentResolver().query(DOWNLOADS_URI, new String[]{"_id"},
		    		"(status >= '100') AND (status < '199') AND (visibility IS NULL OR visibility == '0' OR visibility == '1')" , null, null);
			if (cursor != null){
				int itemSize = cursor.getCount();
				cursor.close();
				cursor = null;
				
				if (Config.DEBUG) {
					if(Config.DEBUG) Config.LogD(TAG, "##### WebViewMainScreen :: onPrepareOptionsMenu() - itemSize: "+itemSize);
				}
				
				{
					if(itemSize > 0){
						isDownloading = true;
						return true;
					}else{
						isDownloading = false;
						return false;
					}
				}
			}else{
				isDownloading = false;
				return false;
			}
		} 
		catch (Exception ex) {
			// On a query error, the error is logged, isDownloading keeps its old value, and false
			// is returned.
			if (Logger.isErrorEnabled()) Logger.e(getClass(), ex);
		} 
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}
	
	/*
	 * 메인에서 메뉴를 호출시 메뉴 버튼의 상태를 변경 
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Refreshes isDownloading before the option menu is chosen.
		isDownload();
		
		// FAMOUS maps to 1 while downloading or 0 otherwise, CATEGORY to 3 or 2, STORAGE to 5 or
		// 4. Any other setMenuNumber leaves the state unchanged.
		if (isDownloading) {
			switch(setMenuNumber){
				case FAMOUS:
					setCurruntOptionMenu(1);
					break;
				case CATEGORY:
					setCurruntOptionMenu(3);
					break;
				case STORAGE:
					setCurruntOptionMenu(5);
					break;
			}
		} else {
			switch(setMenuNumber){
				case FAMOUS:
					setCurruntOptionMenu(0);
					break;
				case CATEGORY:
					setCurruntOptionMenu(2);
					break;
				case STORAGE:
					setCurruntOptionMenu(4);
					break;
			}
		}		
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	public int getCurruntOptionMenu(){
		// optionMenuState is the superclass field set by setCurruntOptionMenu.
		return optionMenuState;
	}
	
	//앱 실행 처리
	@Override
	public void runApp(String cid) {
		// Starts the app when AppLauncher reports it can run; otherwise shows dialog 117.
		AppLauncher app = new AppLauncher(this, cid);
		PackageManager pm = getPackageManager();
		
		if (app.runAppCheck(pm, cid)) 	{
			app.startActivitySafely();
		}else{
			showDialog(117);
		}
		
		// The launcher is released on both paths.
		app.release();
	}
	
	/**
	 * 다운로드 요청
	 * @param cid
	 * @param appID
	 * @param type
	 */
	@Override
	public void downloadApps(String cid, String appID, String type){
		// Resets the guard that lets downloadApps2 add this cid to the map of started downloads.
		bDownloadStart = false;
		downloadCid = cid;
		downloadAppId = appID;
		downloadType = type;
		
		// Type "S" first asks for extra info. backCid is emptied so setData cannot match the reply
		// as a stream and takes it down the download path, where the file check happens.
		if("S".equals(type)){
			backCid = "";
			startProgress(1);
			
			NetworkObj mNetworkObj = new NetworkObj();
			mNetworkObj.command = Command.GET_EXTRA_INFO;
			mNetworkObj.pType = "C";
			mNetworkObj.pID = cid;
			mNetworkObj.nID = "S";
			mNetworkObj.fType = "DN";
			mNetworkObj.receiver = this;
			getNetworkManager().infoRequest(mNetworkObj);
		}else{
			// Other types are recorded and handed straight to ContentService with TYPE 1.
			downloadApps2();
			
			Intent ics = new Intent(WebViewMainScreen.this, ContentService.class);
			ics.putExtra("CID", cid);
			ics.putExtra("TYPE", 1);
			ics.putExtra("IS_MULTI_DOWNLOAD", false);
			ics.putExtra("CONTENTS_TYPE", type);
			startService(ics);
		}
		// Consumed only by setData's download path.
		downloadFlag = true;
	}
	
	/**
	 * 다운로드 Hashmap 처리
	 */
	public void downloadApps2(){
		// Adds downloadCid to CommonDao.downloadHash unless it is already there. For a cid already
		// in the map, a per-cid counter kept in preferences decides whether to force a new entry.
		// ContentService is started by the callers after this returns, whatever path is taken
		// here.
		String cid = downloadCid;
		
		// Example for a cid already in the map: a new cid stores count 1; the next calls raise it
		// to 2, then 3; the call after that resets it to 1, deletes notification 490 for the cid
		// and falls through.
		if(CommonDao.downloadHash != null && CommonDao.downloadHash.get(cid) != null){
			String strDownloadCid = CommonDao.getPreference(this, "DOWNLOAD_CHECK_CID");
			int nDownloadNum = CommonDao.getPreferenceInteger(this, "DOWNLOAD_CHECK_NUM");
			if(Config.DEBUG) Config.LogD(this.getClass().getSimpleName(), "downloadApps : strDownloadCid = "+ strDownloadCid +" , nDownloadNum = "+nDownloadNum);
			
			// Each early return skips only the map update.
			if(cid.equals(strDownloadCid) == false){
				// Cid가 다른 경우에 저장하고 신규를 설정한다.
				CommonDao.setPreference(this, "DOWNLOAD_CHECK_CID", cid);
				CommonDao.setPreferenceInteger(this, "DOWNLOAD_CHECK_NUM", 1);
				return;
			}else if(nDownloadNum < 3){
				// 카운트가 3번미만이면 다운로드하고 저장을 계속한다.
				if(Config.DEBUG) Config.LogD(this.getClass().getSimpleName(), "downloadApps Download Check Num : "+nDownloadNum);
				nDownloadNum++;
				CommonDao.setPreferenceInteger(this, "DOWNLOAD_CHECK_NUM", nDownloadNum);
				return;
			}else{
				// 이경우 3번 이상이면 다운로드가 되지 않은 경우이므로 저장초기화하고 다운로드를 강제해야한다.
				CommonDao.setPreferenceInteger(this, "DOWNLOAD_CHECK_NUM", 1);
				new DownloadNotification(getApplicationContext()).setDelete(490, cid);
				if(Config.DEBUG) Config.LogD(this.getClass().getSimpleName(), "downloadApps ReDownload!!!");
			}
		}
		
		// bDownloadStart was cleared by downloadApps, so the put below runs at most once per
		// request.
		if(bDownloadStart == false){
			bDownloadStart = true;
			
			if(CommonDao.downloadHash == null){
				CommonDao.downloadHash = new HashMap<>();
			}
			
			// The map is created on first use, and the put is made while holding its monitor.
			synchronized(CommonDao.downloadHash){
				if(Config.DEBUG) Config.LogD(TAG, "CommonDao.downloadHash.put = " + CommonDao.downloadHash.size() +" / "+cid);
				CommonDao.downloadHash.put(cid, "");
			}
		}
	}
	
	/**
	 * FileExistCheck
	 * @return
	 */
	private boolean musicFileExistCheck(){
		// Looks for an already saved mp3 of downloadArtist and downloadTitle, which setData sets
		// before calling this.
		String strFileName = downloadArtist + "-" + downloadTitle;
		String strFilePath = "";
		
		// These nine characters are removed from the name, e.g. artist "A/B" and title "C?" give
		// "AB-C.mp3".
		String[] strReplace = new String[]{"!", "*", ":", "<", ">", "?", "\\", "|", "/"};
		
		for(int i = 0; i < strReplace.length; i++){
			strFileName = strFileName.replace(strReplace[i], "");
		}

		String filePath1 = Environment.getExternalStorageDirectory() + "/olleh_market/music/" + strFileName + ".mp3";
		String filePath2 = Environment.getExternalStorageDirectory() + "/olleh_market/ollehmarket_music/" + strFileName + ".mp3";
		
		boolean bFileCheck1 = getFileCheck(filePath1);
		boolean bFileCheck2 = getFileCheck(filePath2);
		
		// The music folder is checked before ollehmarket_music. The result is true when either
		// file exists.
		if(bFileCheck1) {
			strFilePath = filePath1;
			Config.LogD("musicPlayer", "filePath => "+ filePath1);
		}else if(bFileCheck2) {
			strFilePath = filePath2;
			Config.LogD("musicPlayer", "filePath => "+ filePath2);
		}else{
			strFilePath = null;
			Config.LogD("musicPlayer", "filePath => null");
		}
		
		if(strFilePath == null || "".equals(strFilePath)){
			return false;
		}else{
			return true;
		}
	}
	
	/*
	 * 전체업데이트 서비스 호출
	 */
	@Override
	public void allUpdate() {
		// bDownloadStart lets only one full update start; ContentService is started with TYPE 10.
		if(bDownloadStart == false){
			bDownloadStart = true;
			startProgress(1);
			Intent all = new Intent(WebViewMainScreen.this, ContentService.class);
			all.putExtra("TYPE", 10);
			startService(all);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always returns true, so the activity never handles it by default. While the
		// progress indicator shows, Back does nothing.
		boolean result = true;
		
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Open panels close first, in this order: slide menu, then favorites. Only then does
			// Back act on the page.
			if(bShowProgress == false){
				if(bMenuVisibility == true){
					closeSlideMenu();	
				}else if(bFavoritVisibility == true){
					closeFavoriteMenu();
				}else{
					if(Config.DEBUG) Config.LogD("[ WebView ]", "WebViewMainScreen :: onKeyDown() -- in!!!!!!");
		
					if(streamCid != null && !"".equals(streamCid)) { 
						if(Config.DEBUG) Config.LogD("## WebViewMainScreen", "onKeyDown()  BACK_PRESS");
						// A stream in progress is ended by a BACK_PRESS 500 ms later. Removing any
						// pending one first collapses quick repeated presses into one.
						mHandler.removeMessages(BACK_PRESS);					
						mHandler.sendEmptyMessageDelayed(BACK_PRESS, 500);
					}else if(wvMain.isWebViewCancel && (mCalledFrom == 12 || mCalledFrom == 13 || mCalledFrom == 20)){
						//외부에서 진입한 첫 화면이면 화면을 종료한다.
						wvMain.isWebViewCancel = false;
						// Entered from outside (12, 13 or 20) on a view marked by
						// apl_WebViewClear: Back leaves the activity instead of going back in page
						// history.
						super.onBackPressed();
					}else{
						// Otherwise the page goes back one history entry.
						mainScreen.processN2W_nw_historyBack(wvMain,"nil");			
					}
				}
			}
		}else{
			// Keys other than Back go to the superclass, and its result is returned.
			result = super.onKeyDown(keyCode, event);
		}		
		return result;
	}
	
	@Override
	public void onBack(){
		// Lets the page close the activity through the default Back handling.
		super.onBackPressed();
	}
	
	/*
	 * 백키 종료시 추천탭으로 이동 
	 */
	@Override
	public void backRecommendScreen(){			
		// Brings CanvasHome to the front above a cleared task, then finishes this screen.
		Intent intent = new Intent(this, CanvasHome.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		finish();
		
		// onBackPressed runs after finish() has already been called.
		super.onBackPressed();
	}
	
	
	/**
	 * 백키 종료시 선택된 메뉴로 이동
	 * @param strMenuIndex
	 */
	@Override
	public void backRecommendScreen(String strMenuIndex){			
		// Same as above, but passes the chosen MENU_INDEX to CanvasHome.
		Intent intent = new Intent(this, CanvasHome.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("MENU_INDEX", strMenuIndex);
		startActivity(intent);
		finish();
		
		super.onBackPressed();
	}

	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(final int requestCode,final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 70007 is the writer screen started by openWriter. A null result intent still sends a
		// TEXT_RESULT, with null fields.
		if(requestCode == 70007) {
			// Clearing the guard lets openWriter open a writer again.
			bOpenWriter = false;
			TEXT_RESULT result = new TEXT_RESULT();
			
			if(data != null){
				result.data = data.getStringExtra("REPORT");
				result.id = data.getStringExtra("ID");
			}
			
			if(Config.DEBUG){
				Config.LogD("## WebViewMainScreen", "onActivityResult()  - report:" + result.data  + " / id:" + result.id);
			}
			
			mainScreen.processN2W_nw_textResult(wvMain, result);
		}else if(requestCode == 80001){
			// Clears the payment guard for any result, so callPayWebView can open a new payment
			// screen.
			bPayment = false;
			
			String param = null;
			
			// Only RESULT_OK (-1) with data is forwarded; a cancelled payment sends nothing to the
			// page.
			if(resultCode == -1 && data != null) {				
				PaymentResult result = new PaymentResult();
				result.code = data.getStringExtra("code");
				result.message = data.getStringExtra("message");
				result.orderNo = data.getStringExtra("orderNo");
				result.payAmount = data.getStringExtra("payAmount");
				result.payDealInfoCnt = data.getStringExtra("payDealInfoCnt");
				result.payDealInfoList = data.getStringExtra("payDealInfoList");
				result.payNo = data.getStringExtra("payNo");
				result.sessionId = data.getStringExtra("sessionId");
				result.success = data.getStringExtra("success");
				result.customerAgreeYn = data.getStringExtra("customerAgreeYn");
				result.customerEmail = data.getStringExtra("customerEmail");
				
				mainScreen.processN2W_nw_paymentResult(wvMain, result);
								
				if(Config.DEBUG){
					Config.LogD("## WebViewMainScreen", "onActivityResult()  - param:" + param);
				}				
			}
		}else if(requestCode == 50002){
			// 50002 is an adult check started from the page: the result goes to the page and sets
			// IS_OK_ADULT_AUTH to "Y" only for "00".
			if(resultCode == -1 && data != null) {
				String authResult = data.getStringExtra("authResult");
				mainScreen.processN2W_nw_authResult(wvMain, authResult);
				
				if(authResult.equals("00")){
					CommonDao.IS_OK_ADULT_AUTH = "Y";
				}else{
					CommonDao.IS_OK_ADULT_AUTH = "N";
				}
					
				if(Config.DEBUG) Config.LogD("## WebViewMainScreen", "onActivityResult()  - authResult:" + authResult);
			}
		}else if(requestCode == 50010){
			// 50010 is an adult check started by a deep link: the page is not told, and a result
			// other than "00" leaves for the home screen.
			if(resultCode == -1 && data != null) {
				String authResult = data.getStringExtra("authResult");

				if(authResult.equals("00")){
					CommonDao.IS_OK_ADULT_AUTH = "Y";
				}else{
					CommonDao.IS_OK_ADULT_AUTH = "N";
					backRecommendScreen();
				}
					
				if(Config.DEBUG) Config.LogD("## WebViewMainScreen", "onActivityResult()  - authResult:" + authResult);
			}
		}
	}
	
	/**
	 * 쓰기 화면 열기
	 * @param type_1	//쓰기 타입 명시
	 * @param title_1	//쓰기 제목
	 * @param limit_1	//글자 수 제한
	 * @param text_1	//기본 문자열
	 * @param id_1	//저장 및 결과 전송시 사용
	 */
	private String len = null;
	/**
	 * Writer parameters kept between openWriter and its delayed handler.
	 */
	private String msg = null;
	private String type = null;
	private String title = null;
	private String id = null;
	
	@Override
	public void openWriter(String type_1, String title_1, String limit_1, String text_1, String id_1) {
		// Text and title are URL-decoded as UTF-8, e.g. "a%20b" gives "a b". If decoding fails,
		// the fields after the failing one keep their old values.
		try {
			len = limit_1;
			msg = URLDecoder.decode(text_1, "utf-8");
			type = type_1;
			title =URLDecoder.decode(title_1, "utf-8");
			id = id_1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Each call makes its own handler, so the removeMessages below clears nothing. Repeated
		// calls are held off by bOpenWriter, which stays set until the 70007 result.
		Handler mOpenWriter = new Handler() {
			@Override
			public void handleMessage(Message handlerMsg) {
				switch (handlerMsg.what) {
				case OPEN_WRITER:		
					// The writer opens for result 70007 about 300 ms after the call.
					if(bOpenWriter == false) {
						bOpenWriter = true;
				        	
				      Intent intent = new Intent(WebViewMainScreen.this, ReportScreen.class);
				      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				        	
				        intent.putExtra("W_TYPE", type);
				        intent.putExtra("W_TITLE", title);
				        intent.putExtra("W_LENGTH", len);
				        intent.putExtra("W_MSG", msg);
				        intent.putExtra("W_ID", id);
				         
				        startActivityForResult(intent, 70007);
					}
					break;
				}
			};
		};
		
		mOpenWriter.removeMessages(OPEN_WRITER);
		mOpenWriter.sendEmptyMessageDelayed(OPEN_WRITER, 300);
	}
	
	/**
	 * 페이지 이동(구매)
	 * @param pgurl Pay Gate Way Url
	 */
	@Override
	public void goWebViewBuyScreen(String pgurl) {
		// Opens the purchase screen with the payment gateway URL.
		Intent intent = new Intent(this, WebViewBuyScreen.class);
		intent.putExtra("PG_URL", pgurl);
		startActivity(intent);
	}
	
	/**
	 * 페이지 이동(구매 완료 MSG)
	 */
	@Override
	public void goWebViewBuyScreenEnd(String code, String msg) {}
	
	//자바스크립트 호출 처리
	@Override
	public void scriptLoadurl(String url){
		// Loads through superLoadUrl instead of the view's loadUrl.
		wvMain.superLoadUrl(url);
	}
	
	//뮤직 스탑 처리
	@Override
	public void musicStop(boolean bBackClick) {
		// Stops and releases the player's notification and receiver but keeps the player object;
		// musicStreaming drops it later.
		if(player != null) {
			player.RemoveNotify();
			player.setbStream(false);
			player.unReceiver();
			player.stopMediaPlayer();
		}

		// MP에 전달
		if(streamCid != null && !"".equals(streamCid)){
			Config.LogD(this.getClass().getSimpleName(), "musicStop::streamCid => " + streamCid);
			
			// The page is told of the stop only when not coming from Back; the Back paths already
			// sent the page back in history.
			if(mainScreen!=null && !bBackClick){
				mainScreen.processN2W_nw_musicStop(wvMain, streamCid);
			}
			streamCid = "";
		}
		
		// Clears all stream state so later handlers see no stream.
		streamUrl = "";
		backCid = "";

		musicPtype = null;
		musicPid = null;
		musicNid = null;
		musicFtype = null;
		musicStatus = null;
	}
	
	/**
	 * Stream(Music) Data 처리(재생불가)
	 */
	@Override
	public void musicStreamError() {
		//두 번째 오류 발생 시 스트리밍을 중지한다.
		if(bStreamError == true) {
			// A second error in a row stops streaming and sends message 21, which updateData shows
			// as dialog 100 while the screen is active.
			bStreamCommand = false;
			bStreamError = false;
			musicStop(false);
			
			if(getUIHandler() != null)
				getUIHandler().sendMessage(21, getResources().getString(R.string.music_stream_error)); 
		}else{
			// The first error only arms the flag, so one failure is tolerated.
			bStreamError = true;
		}
	}
	
	/**
	 * 음악 스트리밍 재시도
	 */
	@Override
	public void reStreamData() {
		Config.LogD("Streaming Notification", "reStreamData()");
		
		// Restores the cids from the saved request so the retried reply matches backCid in
		// setData.
		streamCid= musicPid;
		backCid= musicPid;
		bStreamCommand = true;
		
		
		Handler streamHandler = new Handler();
		// After 5000 ms the saved request is sent again. bStreamError is set first, so one more
		// failure stops the stream.
		streamHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				bStreamError = true;
				Config.LogD("Streaming Notification", "reStreamData() => " + bStreamError);
				Config.LogD("Streaming Notification", "musicPtype => " + musicPtype);
				Config.LogD("Streaming Notification", "musicPid => " + musicPid);
				Config.LogD("Streaming Notification", "musicNid => " + musicNid);
				Config.LogD("Streaming Notification", "musicFtype => " + musicFtype);
				Config.LogD("Streaming Notification", "musicStatus => " + musicStatus);
				musicStreaming(musicPtype, musicPid, musicNid, musicFtype, musicStatus);
				
			}
		}, 5000);
	}
	
	/**
	 * Streaming Music Data Request
	 * Streaming
	 */
	@Override
	public void musicStreaming(String musicPtype
			, String musicPid
			, String musicNid
			, String musicFtype
			, String musicStatus) {
		
		//정보가 하나라도 준비 되어 있지 않은 상태라면 호출하지 않도록 한다.
		if(musicPtype == null
			|| musicPid == null
			|| musicNid == null
			|| musicFtype == null
			|| musicStatus == null
		)
		{
			// Any null argument cancels the request without a message.
			return;
		}
		
		// Any existing player is stopped and dropped before a new request.
		if(player != null) {
			player.RemoveNotify();
			player.setbStream(false);
			player.stopMediaPlayer();
			player = null;
		}
		
		// With a network and status "play", GET_EXTRA_INFO is requested. setData starts playback
		// when the reply's cid matches backCid.
		if(Util.isNetworkAvailable(this.getApplicationContext())== true){			
			//재생 요청
			if(musicStatus.equals("play")) {
				// Marks a pending request; onPause, Back and BACK_PRESS check it to cancel the
				// request rather than a playing stream.
				bStreamCommand = true;
				startProgress(1);
				streamCid = musicPid;
				backCid = musicPid;
				
				NetworkObj mNetworkObj = new NetworkObj();
				mNetworkObj.command = Command.GET_EXTRA_INFO;
				mNetworkObj.pType = musicPtype;
				mNetworkObj.pID = musicPid;
				mNetworkObj.nID = musicNid;
				mNetworkObj.fType = musicFtype;
				mNetworkObj.receiver = this;
				
				getNetworkManager().infoRequest(mNetworkObj);
				
				// The parameters shadow the fields, so these this-qualified assignments save the
				// request for reStreamData.
				this.musicPtype = musicPtype;
				this.musicPid = musicPid;
				this.musicNid = musicNid;
				this.musicFtype = musicFtype;
				this.musicStatus = musicStatus;
			}else if(player != null) {
				player.RemoveNotify();
				player.setbStream(false);
				player.stopMediaPlayer();
				player = null;
				
				streamUrl = "";
				streamCid = "";
			}
		}else{
			// Without a network, the message depends on the radios, e.g. no LTE but WiBro gives
			// noresponse_server_first_wibro, and LTE with WiBro gives
			// noresponse_server_first_lte_wibro.
			String msg;
			if(!Util.isLTENetworkAvailable(this)){
				if(Util.isWibroNetworkAvailable(this)){
					msg = getString(R.string.noresponse_server_first_wibro);
				}else{
					msg = getString(R.string.noresponse_server_first);
				}
			}else if(Util.isWibroNetworkAvailable(this)){
				msg = getString(R.string.noresponse_server_first_lte_wibro);
			}else{
				msg = getString(R.string.noresponse_server_first_lte);
			}
			// The message box appears only while the screen is active.
			if(bPopup == true){
				setMessageBox(msg, false, false, false, "", "");
			}
		}
	}
	
	/**
	 * BuyCheck 요청
	 * @param pType
	 * @param pId
	 * @param kType
	 * @param kId
	 */
	@Override
	public void getBuyCheck(String pType, String pId, String kType, String kId) {
		if(Config.DEBUG) Config.LogD("request", "===== reqeust( GET_BUY_CHECK ) ===== :: in");
		if(Config.DEBUG) Config.LogD("request", ":: pType = " +pType);
		if(Config.DEBUG) Config.LogD("request", ":: pId = " +pId);
		if(Config.DEBUG) Config.LogD("request", ":: kType = " +kType);
		if(Config.DEBUG) Config.LogD("request", ":: kId = " +kId);

		// The reply is handled in setData's GET_BUY_CHECK branch, which stops the progress and
		// forwards the data to the page.
		NetworkObj data = new NetworkObj();
		data.command = Command.GET_BUY_CHECK;
		data.receiver = this;
		data.pType = pType;
		data.pID = pId;
		data.kType = kType;
		data.kId = kId;
		
		infoRequest(data);
		// Progress starts after the request is queued; setData stops it on the UI thread.
		startProgress(0);
	}
	
	/* (non-Javadoc)
	 * @see com.kt.olleh.storefront.framework.Receiver#setData(int, int, java.lang.Object, java.lang.String)
	 */
	@Override
	public void setData(int requestType, int kindIdx, Object data, String errorMsg) {
		if(Config.DEBUG) Config.LogD(this.getClass().getSimpleName(), "setData::bStreamCommand => " + bStreamCommand);
		if(Config.DEBUG) Config.LogD(this.getClass().getSimpleName(), "setData::kindIdx => " + kindIdx);
		
		// Message 0 goes to the UI handler before every reply is handled.
		if(getUIHandler() != null) getUIHandler().sendMessage(0, "");
			
		// kindIdx 0 is a successful reply, handled by its command; any other value is an error,
		// handled at the end.
		if(kindIdx == 0){
			Response res = (Response) data;
			
			//스트리밍 정보 요청 응답 처리
			if(res.getCmd() == Command.GET_EXTRA_INFO) { // 스트리밍
				// An info reply that arrives while the phone rings or a call is active stops music
				// instead of playing it.
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				if (tm.getCallState() != TelephonyManager.CALL_STATE_RINGING && tm.getCallState() != TelephonyManager.CALL_STATE_OFFHOOK) {

					ResExtraInfo resExtraInfo = (ResExtraInfo)res;
					if(Config.DEBUG) {
						Config.LogD(this.getClass().getSimpleName(), "setData::resExtraInfo.getCId() => " + resExtraInfo.getCId());
						Config.LogD(this.getClass().getSimpleName(), "setData::backCid => " + backCid);
						Config.LogD(this.getClass().getSimpleName(), "setData::backCid => " + resExtraInfo.toString());
					}
					
					// A reply counts as a stream only when its cid is non-empty and equals
					// backCid. A type "S" download leaves backCid empty, so its reply goes to the
					// download branch.
					boolean bCid = false;
					if(resExtraInfo.getCId() != null && !"".equals(resExtraInfo.getCId()) && resExtraInfo.getCId().equals(backCid)){
						bCid = true;
					}
					
					if(bCid == true) {				
						streamUrl = resExtraInfo.getStreamingUrl();
						
						// A stream reply without a URL sends message 16 (a toast) and stops,
						// clearing the stream state.
						if(streamUrl == null || "".equals(streamUrl)){
							if(getUIHandler() != null) getUIHandler().sendMessage(16, getResources().getString(R.string.music_url_error));
							musicStop(false);
							return;
						}
						
						// Each field is treated as missing when it is null, empty or the text
						// "null". && binds tighter than ||, so each test reads null OR empty OR
						// "null".
						String artist = resExtraInfo.getArtist();
						String album = resExtraInfo.getAlbum();
						String title = resExtraInfo.getContentsName();
								
							// 정말 널일 경우만 unknown
							if(artist == null || artist != null && "".equals(artist) || artist != null && "null".equals(artist) ) {
								// Missing artist and title become "unknown", while a missing album
								// becomes empty.
								artist = "unknown";
							}
							
							if(album == null || album != null && "".equals(album) || album != null && "null".equals(album) ) {
								album = "";
							}
							
							if(title == null || title != null && "".equals(title) || title != null && "null".equals(title) ) {
								title = "unknown";
							}
							
							//재생관련, Notification 관련
							player = StreamingPlayer.getInstance(this);
							// The player comes from StreamingPlayer.getInstance and gets the
							// stream URL, names and icon URL before streaming starts.
							player.setData(resExtraInfo.getStreamingUrl(), title, artist, resExtraInfo.getIconUrl());
							player.StartStreaming();
						
					}else{
						// Download branch; it runs only when downloadFlag is set.
						if(getUIHandler() != null)	getUIHandler().sendMessage(101);		
	
						if(downloadFlag){
							downloadFlag = false;
							
							downloadArtist = resExtraInfo.getArtist();
							downloadTitle = resExtraInfo.getContentsName();
							// An mp3 that already exists on storage shows popup 128 for the cid
							// and type instead of downloading again.
							boolean result = musicFileExistCheck();
							if(result){
								ScreenUtil.showPopup_Music(this, 128, downloadCid, downloadType);
							}else{
					    		// No local file: the download is recorded and ContentService is
					    		// started, as downloadApps does for other types.
					    		downloadApps2();
					    		Intent ics = new Intent(this, ContentService.class);
					    		ics.putExtra("CID", downloadCid);
					    		ics.putExtra("TYPE", 1);
					    		ics.putExtra("IS_MULTI_DOWNLOAD", false);
					    		ics.putExtra("CONTENTS_TYPE", downloadType);
					    		startService(ics);
							}
						}
					}
				}else{
					musicStop(false);
				}
			//성인인증 데이터 확인 및 성인인증 데이터 존재시 성인인증 화면으로 이동 
			}else if(res.getCmd() == Command.GET_ADLUT_REG_ADD_CHECK){
				// Adult-check status: a registered user ("Y") goes to the certification screen;
				// otherwise to SMS registration with ADULT_INIT.
				if(getUIHandler() != null)	getUIHandler().sendMessage(101);	
				
				ResAdlutReqData resAuth = (ResAdlutReqData)data;
				if(Config.DEBUG){
					Config.LogD(this.getClass().getSimpleName(), "setData::resExtraInfo.getCId() => 50002");	
					Config.LogD(this.getClass().getSimpleName(), "50002 => " + resAuth.toString());	
				}
				
				if("Y".equals(resAuth.getAuthYn())){
					//성인인증이 된 경우 성인 인증 화면 이동
					Intent intent1 = new Intent(this, AdultCertificationMain.class);
					
					// Deep-link checks use request code 50010 and clear their flag; checks from
					// the page use 50002.
					if(!bAdultExternalAccess){
						startActivityForResult(intent1, 50002);
					}else{
						bAdultExternalAccess = false;
						startActivityForResult(intent1, 50010);
					}
				}else{
					//성인인증 미등록 시 신규등록 화면 이동
					Intent intent1 = new Intent(this, AdultCertificationSMS.class);
					intent1.putExtra("ADULT_INIT", true);
					
					if(!bAdultExternalAccess){
						startActivityForResult(intent1, 50002);
					}else{
						bAdultExternalAccess = false;
						startActivityForResult(intent1, 50010);
					}
					
				}
			}else if(res.getCmd() == Command.GET_CATEGORY_LIST){
				// Collects, in order game, app, music, OTN, the entries whose titles are
				// non-empty.
				ResCategoryList resAuth = (ResCategoryList)data;
				if(Config.DEBUG){
					Config.LogD(this.getClass().getSimpleName(), "setData::resExtraInfo.getCId() => 60004");	
					Config.LogD(this.getClass().getSimpleName(), "60004 => " + resAuth.toString());	
				}
			
				ArrayList<MenuListItem> menuListItem =new ArrayList<MenuListItem>();
				MenuListItem item = new MenuListItem();
				
				if(resAuth.getSpecailRecord() != null && resAuth.getSpecailRecord().getStrTitle()!=null && !"".equals(resAuth.getSpecailRecord().getStrTitle())){	
					item = resAuth.getSpecailRecord();
				}
				
				if(resAuth.getGameRecord() != null && resAuth.getGameRecord().getStrTitle()!=null && !"".equals(resAuth.getGameRecord().getStrTitle())){	
					menuListItem.add(resAuth.getGameRecord());
				}
				if(resAuth.getAppItem() != null && resAuth.getAppItem().getStrTitle()!=null && !"".equals(resAuth.getAppItem().getStrTitle())){	
					menuListItem.add(resAuth.getAppItem());
				}
				if(resAuth.getMusicItem() != null && resAuth.getMusicItem().getStrTitle()!=null && !"".equals(resAuth.getMusicItem().getStrTitle())){	
					menuListItem.add(resAuth.getMusicItem());
				}
				if(resAuth.getOtnItem() != null && resAuth.getOtnItem().getStrTitle()!=null && !"".equals(resAuth.getOtnItem().getStrTitle())){	
					menuListItem.add(resAuth.getOtnItem());
				}
				
				// While bCategoryLoading is true, message 101 is sent; a reply that finds it false
				// only sets it.
				if(bCategoryLoading == true){
					if(getUIHandler() != null)	getUIHandler().sendMessage(101);		
				}else{
					bCategoryLoading = true;
				}
				
			}else if(res.getCmd() == Command.GET_OTN_HDS_PLAY_INFO){
				// Builds the subscriber id and type code for the external VOD player, then either
				// broadcasts the play data or reports through mVODHandler.
				resOtnInfo = (ResHDSOtnInfo)data;
				if(Config.DEBUG){
					Config.LogD(this.getClass().getSimpleName(), "setData::resExtraInfo.getCId() => 41000");	
					Config.LogD(this.getClass().getSimpleName(), "41000 => " + resOtnInfo.toString());	
				}
			
				String subscr_id = null;
				String subscr_id_type_cd = null;
				
				// With a user id type other than "04", the account id is used: types "01" and "02"
				// give code "5", "03" gives "1", and any other type leaves the code null.
				if(CommonDao.mUserIdType != null && !CommonDao.mUserIdType.equals("04")){
					//로그인 정보를 사용
					Property property = new Property();
					AccountInfo accountInfo = null;
					
					try {
						accountInfo = property.getShowAccountInfo();	//NotSupportException, IllegalAccessException, GeneralException
					} catch (NotSupportException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (GeneralException e) {
						e.printStackTrace();
					}
					
					// If reading the account fails, the exception is printed and the id stays
					// null; it becomes "" before sending.
					String loginID = accountInfo != null ? accountInfo.id : null;
					subscr_id = loginID;
					
					if(CommonDao.mUserIdType.equals("01")){
						subscr_id_type_cd = "5";
					}else if(CommonDao.mUserIdType.equals("02")){
						subscr_id_type_cd = "5";
					}else if(CommonDao.mUserIdType.equals("03")){
						subscr_id_type_cd = "1";
					}				
				}else{
					//전화번호 정보를 사용
					if(CommonDao.mPhoneNo == null || "".equals(CommonDao.mPhoneNo)){
						// Otherwise the phone number is used with code "2", read once from the
						// device and cached in CommonDao.
						TelephonyManager systemService = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						CommonDao.mPhoneNo = systemService.getLine1Number();
						
						// (+82)를 0으로 변경한다.
						if (CommonDao.mPhoneNo!=null && CommonDao.mPhoneNo.startsWith("+82")){
							// String.replace changes every "+82" into "0", e.g. "+8210…" gives
							// "010…".
							CommonDao.mPhoneNo = CommonDao.mPhoneNo.replace("+82" , "0");
						}
					}
					
					// An unreadable number leaves subscr_id null, and it is sent as "" below.
					subscr_id = CommonDao.mPhoneNo;
					subscr_id_type_cd = "2";
				}
				
				boolean bVod = false;
				
				// bVod becomes true when the player package is among the installed applications.
				List<ApplicationInfo> appInfo = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
				
	        	for(ApplicationInfo info : appInfo){
	        		if(info.packageName.equals("com.kt.ollehmkplayer")){
	        			bVod = true;
	        		}
	        	}
	        	
				final String[] projection = { 
		       	        "contents_id",		//0
		       	        "install_flag" ,	//1
		       	        "version",			//2
		       	        "update_version",	//3
		       	        "package_name"		//4
		       	 };
				
				// Looks up the contents row of the fixed player content id in the contents
				// provider.
				String selection = "contents_id='51200014672252'";
				
				Cursor cursor = getContentResolver().query(
		            Uri.parse("content://com.kt.olleh.app.manager.contents/contents")
		            , projection
		            , selection
		            , null
		            , null);

		        //설치 플래그값 체크
		        if (cursor != null && cursor.getCount() > 0){
		        	// Column 1 is install_flag, by the projection order.
		        	cursor.moveToFirst();
		        	int install = cursor.getInt(1);
		        	
		            // Flags 1 to 3 send code 2 and return, so no play data is sent.
		            if(install == 1 || install == 2 || install == 3){
		            	cursor.close();
		            	mVODHandler.sendEmptyMessage(2);
		    			return;
		            } 
		        }
		        // The cursor is closed on the remaining paths as well.
		        if (cursor != null){
		        	cursor.close();
		        }

		        // Player installed: code 1 goes to mVODHandler, and the play data is broadcast to
		        // the player package.
		        if(bVod){
		        	mVODHandler.sendEmptyMessage(1);
		        	
		        	// Null ids become "" so getBytes() below has a value to encode.
		        	if(subscr_id == null){
						if(Config.DEBUG) Config.LogD(this.getClass().getSimpleName(), "subscr_id == null");
						subscr_id = "";
					}
					if(resOtnInfo.getSaid() == null){
						if(Config.DEBUG) Config.LogD(this.getClass().getSimpleName(), "resOtnInfo.getSaid() == null");
						resOtnInfo.setSaid("");
					}
		        	
					// The intent is limited to the player package and includes stopped packages,
					// so the player gets it even when it has never run.
					Intent intent = new Intent();
					intent.setAction(INTENT_ACTION);
					intent.addCategory(INTENT_CATEGORY);
					intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
					intent.setPackage("com.kt.ollehmkplayer");
					
					//otn.cookie
					intent.putExtra(INTENT_PARAM_COOKIE,resOtnInfo.getHdsCookie());
					
					//otn.cid
					intent.putExtra(INTENT_PARAM_CONTENTS_INFO, "asset_id="
							+ resOtnInfo.getAssetId()
							+ "&om_content_id="
							+ resOtnInfo.getOmContentId()
							+ "&co_content_id="
							+ resOtnInfo.getCoContentId()
							+ "&subscr_id="
							+ Base64VOD.encode(subscr_id.getBytes())
							+ "&subscr_id_type_cd="
							+ subscr_id_type_cd
							+ "&said="
							+ Base64VOD.encode(resOtnInfo.getSaid().getBytes())
							+ "&pwd="
							+ resOtnInfo.getPwd()
							+ "&duration="
							+ resOtnInfo.getRunningTime());

					// The contents info is a query string; only subscr_id and said are
					// Base64-encoded, and the other values go in as they are.
					sendBroadcast(intent);
		        }else{
		        	// Player not installed: code 0 makes mVODHandler start downloading it.
		        	mVODHandler.sendEmptyMessage(0);
		        }
			} else if(res.getCmd() == Command.GET_BUY_CHECK){
				// Forwards the purchase-check reply to the page after stopping progress on the UI
				// thread.
				final ResBuyCheckData resBuyCheckData = (ResBuyCheckData)data;
				if(Config.DEBUG) Config.LogD(this.getClass().getSimpleName(), "setData[20010 CMD] => " + resBuyCheckData.toString());

				runOnUiThread(new Runnable() {				
					@Override
					public void run() {
						stopProgress();
					}
				});
				mainScreen.processN2W_nw_buycheck(wvMain, resBuyCheckData);

			}else if(res.getCmd() == Command.GET_SECURITY_KEY){					
				if (getUIHandler() != null)
					getUIHandler().sendMessage(101);								
	
	        	// A matching security code sends "00" to the page.
	        	if ("Y".equals(((ResSecurityKey)data).getmAuthYn())) {
	        		mainScreen.processN2W_nw_security_popup("00");
	        	} else {
	        		
	        		// Counts mismatches across retries. It is reset by the limit below or by
	        		// cancel and reset taps in the popup.
	        		nSecurityPopupCount++;
	        		
	        		// Example: mismatches 1 to 4 show a toast and reopen the popup in retry mode;
	        		// the fifth resets the count and sends message 2 with the error text.
	        		if(nSecurityPopupCount < 5) {
	        			runOnUiThread(new Runnable() {				
							@Override
							public void run() {
								PopupToast.makeText(WebViewMainScreen.this, getString(R.string.security_code_no_match), Toast.LENGTH_LONG).show();
								apl_ShowSecurityPopup(false);
							}
						});
	        		} else {
	        			// The count restarts at zero so a later attempt gets five tries again.
	        			nSecurityPopupCount = 0;
			        	if (getUIHandler() != null)
			        		getUIHandler().sendMessage(2, getResources().getString(R.string.security_code_error));
	        		}
				}
	        }
		}else{
			// Any failed request stops a current stream first, whatever command failed.
			if(streamCid != null && !"".equals(streamCid)){
				musicStop(false);
			}
			
			// Codes 2 and 19 pass the data object; 20 and the fallback 10 pass errorMsg.
			// updateData turns them into dialogs.
			if(kindIdx == 2){
				if(getUIHandler() != null) getUIHandler().sendMessage(2, data);
			}else if(kindIdx == 19){
				if(getUIHandler() != null) getUIHandler().sendMessage(19, data);
			}else if(kindIdx == 20){
				if(getUIHandler() != null) getUIHandler().sendMessage(20, errorMsg);
			}else{
				// This fallback calls getUIHandler() without the null check used on the other
				// paths.
				getUIHandler().sendMessage(10, errorMsg);
			}
		}
	}
	
	/**
	 * WebEvent 처리
	 */
	@Override
	public void updateData(Message msg){
		// Handles UI messages posted through getUIHandler.
		switch(msg.what){
			// 16 shows a toast even while paused; the dialog codes below need bPopup and a
			// message.
			case 16:
				if(msg.obj != null) showToastMessage(msg.obj.toString());
				break;
			case 21:
				// 21 comes from a second stream error and shows dialog 100.
				if(bPopup == true && msg.obj != null){
					setPopupMessage(msg.obj.toString(), false);
					showDialog(100);
				}
				break;	
			// 2 and 10 show dialog 107 with the exit flag off.
			case 2:
			case 10:
				if(bPopup == true && msg.obj != null){
					setPopupMessage(msg.obj.toString(), false);
					showDialog(107);
				}
				break;	
			// 19 and 20 show dialog 115, with the exit flag on in the stored message.
			case 19:
			case 20:
				if(bPopup == true && msg.obj != null){
					setPopupMessage(msg.obj.toString(), true);
					showDialog(115);
				}
				break;
		}
	}	
	
	private boolean apl_CheckDownload(String cId){
		// Returns true when a running download exists for cId and the retry counter has not run
		// out. It shares the DOWNLOAD_CHECK_CID and DOWNLOAD_CHECK_NUM preferences with
		// downloadApps2.
		Cursor cursor = null;
		
		try{
			// WHERE_RUNNING binds cId as notificationextras.
			cursor = getApplicationContext().getContentResolver().query(DownloadNotification.DOWNLOADS_URI, new String[]{ "_id" },
					WHERE_RUNNING, new String[]{cId}, null);
			
			if (cursor != null){
				
				// Only a running row counts. No row, a null cursor or an exception gives false, so
				// the caller starts a download.
				if(cursor.getCount() > 0){
					String strDownloadCid = CommonDao.getPreference(this, "DOWNLOAD_CHECK_CID");
					int nDownloadNum = CommonDao.getPreferenceInteger(this, "DOWNLOAD_CHECK_NUM");
					if(Config.DEBUG) Config.LogD(this.getClass().getSimpleName(), "apl_CheckDownload : strDownloadCid = "+ strDownloadCid +" , nDownloadNum = "+nDownloadNum);
							
					// A cid different from the stored one is saved with count 1 and treated as
					// running.
					if(cId.equals(strDownloadCid) == false){
						// Cid가 다른 경우에 저장하고 신규를 설정한다.
						CommonDao.setPreference(this, "DOWNLOAD_CHECK_CID", cId);
						CommonDao.setPreferenceInteger(this, "DOWNLOAD_CHECK_NUM", 1);
						return true;
					}else if(nDownloadNum < 3){
						// 카운트가 3번미만이면 다운로드하고 저장을 계속한다.
						if(Config.DEBUG) Config.LogD(this.getClass().getSimpleName(), "apl_CheckDownload Download Check Num : "+nDownloadNum);
						// Counts 1 and 2 rise by one and stay running. At 3 the counter resets and
						// the old notification is deleted.
						nDownloadNum++;
						CommonDao.setPreferenceInteger(this, "DOWNLOAD_CHECK_NUM", nDownloadNum);
						return true;
					}else{
						// 이경우 3번 이상이면 다운로드가 되지 않은 경우이므로 저장초기화하고 다운로드를 강제해야한다.
						CommonDao.setPreferenceInteger(this, "DOWNLOAD_CHECK_NUM", 1);
						// Returns false so the caller starts a new download.
						new DownloadNotification(getApplicationContext()).setDelete(490, cId);
						if(Config.DEBUG) Config.LogD(this.getClass().getSimpleName(), "apl_CheckDownload ReDownload!!!");
						return false;
					}
				}else{
					if(Config.DEBUG) Config.LogD(this.getClass().getSimpleName(), "apl_CheckDownload : cursor.getCount() = "+cursor.getCount());
				}
			}else{
				if(Config.DEBUG) Config.LogD(this.getClass().getSimpleName(), "apl_CheckDownload : cursor == null");
			}
		} catch (Exception ex) {
			if(Config.DEBUG) Config.LogE(this.getClass().getSimpleName(), ex.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Reached when no running row exists or the query failed.
		return false;
	}
	
	@Override
	public void progressStop(){
		// Lets the bridge stop the progress indicator.
		stopProgress();
	}
	
	@Override
	public void musicPlayer(final String cid, String title, String singer){
		// Opens a stored mp3 in an external audio player.
		Config.LogD("musicPlayer", "title => "+ title +" / singer => "+ singer);
				
		// Any stream is stopped first so two sources don't play at once.
		musicStop(false);
		
		// Without mounted storage, only dialog 120 is shown.
		if(!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED) ){
			showDialog(120);
		}else{
			// Same name cleanup and folder order as musicFileExistCheck, but from the title and
			// singer given by the page.
			String strFileName = singer + "-" + title;
			String strFilePath = "";
			
			String[] strReplace = new String[]{"!", "*", ":", "<", ">", "?", "\\", "|", "/"};
			
			for(int i = 0; i < strReplace.length; i++){
				strFileName = strFileName.replace(strReplace[i], "");
			}
	
			String filePath1 = Environment.getExternalStorageDirectory() + "/olleh_market/music/" + strFileName + ".mp3";
			String filePath2 = Environment.getExternalStorageDirectory() + "/olleh_market/ollehmarket_music/" + strFileName + ".mp3";
			
			boolean bFileCheck1 = getFileCheck(filePath1);
			boolean bFileCheck2 = getFileCheck(filePath2);
			
			if(bFileCheck1) {
				strFilePath = filePath1;
				Config.LogD("musicPlayer", "filePath => "+ filePath1);
			}else if(bFileCheck2) {
				strFilePath = filePath2;
				Config.LogD("musicPlayer", "filePath => "+ filePath2);
			}else{
				strFilePath = null;
				Config.LogD("musicPlayer", "filePath => null");
			}
			
			if(strFilePath != null) {
				Cursor cursor = null;
				try {
					// The file's MediaStore id is found by its _data path. A missing row, a null
					// cursor or any exception shows dialog 120.
					cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{ "_id" },
							"_data=?" , new String[]{strFilePath}, null);
					if(cursor!=null){
						if(cursor.moveToFirst()){
							String id = String.valueOf(cursor.getInt(0));
							Intent intent = new Intent(Intent.ACTION_VIEW);
							Uri uri = Uri.parse("content://media/external/audio/media/" + id); 
							intent.setDataAndType(uri, "audio/*"); 
							startActivity(intent);
						}else{
							showDialog(120);
						}
					}else{
						showDialog(120);
					}
				} catch (Exception ex) {
					if (Logger.isErrorEnabled()) Logger.e(getClass(), ex);
					showDialog(120);
				} finally {
					if (cursor != null) {
						cursor.close();
						cursor = null;
					}
				}
			}else{
				showDialog(120);
			}
		}
		
		// bStartMusicPlayer is cleared 3 s later on the UI thread, on every path including
		// failures.
		new Thread(new Runnable() {
			@Override
			public void run(){
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Set on the UI thread so it changes on the same thread as the UI code.
						bStartMusicPlayer = false;
					}
				});
			}
		}).start();
	}
	
	private boolean getFileCheck(String path){
		// True when the path exists.
		File fp = new File(path);
		return (fp.exists() || fp.isFile());
	}

	private void apl_CheckAgreeScreen(){
		// Opens the terms screen when isTerm() asks for agreement; otherwise runs a pending
		// deep-link adult check once the terms are agreed.
		if(isTerm() == true){
			if(Config.DEBUG) Config.LogD("", "apl_CheckAgreeScreen::WebViewAgreementScreen start");
			Intent intent = new Intent(this, WebViewAgreementScreen.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("SET_ANIMATION_EFFECT", "");
			intent.putExtra("TERMS_URL", CommonDao.get("TERMSURL"));
			startActivity(intent);
		}else{
			// The adult check waits for AGREE_YN "Y" and CHECK_KT; bAdult stays set until both
			// hold.
			String agreeYn = CommonDao.get("AGREE_YN");
			
			//성인화면으로 연결된 경우 사용자가 동의 처리하고 해당 시점에서 성인화면이 보여지도록 제어한다.
			if(bAdult && "Y".equals(agreeYn) && CommonDao.CHECK_KT){
				if(Config.DEBUG) Config.LogD("", "apl_CheckAgreeScreen::openAuth");
				openAuth();
				// Marks the check as started by a deep link, so its screen uses request code
				// 50010.
				bAdult = false;
				bAdultExternalAccess = true;
			}
		}
	}
	
	/**
	 * true : 재확인, false : 미확인
	 * @return
	 */
	private boolean isTerm(){
		if(Config.DEBUG) Config.LogD(this.getClass().getSimpleName(), "isTerm()");
		// Returns true once: grade "1" with AGREE_YN "N" (case-insensitive) while
		// CommonDao.bStartAgree is false, which this call then sets.
		boolean check = false;

		String grade = CommonDao.get("MEMBER_GRADE");
		String agreeYn = CommonDao.get("AGREE_YN");

		//GRADE가 1이면서 AGREE 미확인이면 회원가입 동의처리한다.
		if ((grade != null && grade.equalsIgnoreCase("1")) &&
				(agreeYn != null && agreeYn.equalsIgnoreCase("N")) && CommonDao.bStartAgree == false) {
			// Setting bStartAgree keeps later resumes from opening the terms screen again.
			check=true;
			CommonDao.bStartAgree = true;
			String agreeUrl = CommonDao.get("TERMSURL");

			// A missing terms URL shows an error toast but still returns true.
			if (agreeUrl == null || agreeUrl.equals("")) {
				Toast.makeText(WebViewMainScreen.this, "이용약관 페이지 오류", Toast.LENGTH_LONG).show();				
			} 
		}
		return check;
	}
	
	/**
	 * 동적월드 딥링크 처리 
	 */
	@Override
	protected void externalAccess(Intent intent){
		// Handles deep links: acts only when the link data has a host and getAccessBy() is 1, then
		// navigates the page by host.
		ExternalDao ed = parsingExternalAccessData(intent);
		
		if (ed != null && ed.getHost() != null && ed.getAccessBy() == 1) {
			// Kept so an unknown host can restore the previous caller code.
			int temp = mCalledFrom;
			//for Deeplink
			mCalledFrom = intent.getIntExtra("INTENT_EXTRA_NAME_CALLED_FROM", -99);
			// A deep link without a caller code is treated as 12.
			if (mCalledFrom == -99) {
				mCalledFrom = 12;
			}
			
			// "payment" and "detail" open the product detail. Codes 12 and other non-20 callers
			// pass false to processN2W_nw_goMenu; code 20 passes true.
			if (ed.getHost().equalsIgnoreCase("payment")) {
				String p_type = ed.getP_type();
				String p_id = ed.getP_id();
				ed.getPG_code();
				ed.getPG_msg();

				String n_id = "";
				if (ed.getN_id() != null) {
					n_id = ed.getN_id();
				} else {
                    if (Config.DEBUG) Config.LogD(TAG, "nId 값이 없음");
                }
				
				if (mCalledFrom != 12) {
					GO_MENU menu = new GO_MENU();
					
					// menu.type is the first character of n_id, e.g. "A12" gives "A". An empty
					// n_id leaves type unset.
					if (!"".equals(n_id) && n_id != null) {
						menu.type = n_id.substring(0,1);
					} else {
                        if (Config.DEBUG) Config.LogD(TAG, "nId 값이 없음");
                    }
					
					menu.p_type = p_type;
					menu.p_id = p_id;
					
					if (mCalledFrom == 20) {
						mainScreen.processN2W_nw_goMenu(wvMain,"DETAIL",menu,true);
					} else {
						mainScreen.processN2W_nw_goMenu(wvMain,"DETAIL",menu,false);
					}
				} else {
					StringBuffer url1 = new StringBuffer(ScreenUtil.WEB_URL_DEFAULT);
					GO_MENU menu = new GO_MENU();
										
					if (!"".equals(n_id) && n_id != null) {
						menu.type = n_id.substring(0,1);
					} else {
                        if (Config.DEBUG) Config.LogD(TAG, "nId 값이 없음");
                    }

					menu.p_type = p_type;
					menu.p_id = p_id;
					
					// Caller 12 always uses the false flag.
					mainScreen.processN2W_nw_goMenu(wvMain,"DETAIL",menu,false);
				}
				
			} else if (ed.getHost().equalsIgnoreCase("detail")) {
				String p_type = ed.getP_type();
				String p_id = ed.getP_id();
				String n_id = "";
				
				//성인인증(성인컨텐츠등)
				String is_adult = ed.getIs_adult();
				
				// An "ADULT" marker (any case) arms bAdult; apl_CheckAgreeScreen starts the check
				// on the next resume once the terms are agreed.
				if(is_adult!=null && "ADULT".equals(is_adult.toUpperCase())){
					bAdult = true;
				}
				
				if (ed.getN_id() != null) {
					n_id = ed.getN_id();
				} else {
                    if (Config.DEBUG) Config.LogD(TAG, "nId 값이 없음");
                }
				
				//강제업데이트 추가
				bIsUpdate = ed.isbIsUpdate();
				if(bIsUpdate){
					strIsUpdateCid = ed.getP_id();
				}
				if (Config.DEBUG) {
					Config.LogD(TAG,"강제업데이트 체크 : " + bIsUpdate + " / " + strIsUpdateCid);
				}
				
				// Detail links also carry a coupon URL into GO_MENU.
				if (mCalledFrom != 12) {
					GO_MENU menu = new GO_MENU();
					
					if (!"".equals(n_id) && n_id != null) {
						menu.type = n_id.substring(0,1);
					}else{
                        if (Config.DEBUG) Config.LogD(TAG, "nId 값이 없음");
                    }

					menu.p_type = p_type;
					menu.p_id = p_id;
					//쿠폰 URL 딥링크 처리.
					menu.coupon_url = ed.getmCouponURL();
					
					// An n_id containing "GI" anywhere opens DETAIL_GIFT with goodsId set to p_id;
					// other ids open DETAIL.
					if(n_id != null && n_id.indexOf("GI") > -1){
						menu.goodsId = p_id;
						if (mCalledFrom == 20){
							mainScreen.processN2W_nw_goMenu(wvMain,"DETAIL_GIFT",menu,true);
						}else{
							mainScreen.processN2W_nw_goMenu(wvMain,"DETAIL_GIFT",menu,false);
						}						
					}else{
						if (mCalledFrom == 20){
							mainScreen.processN2W_nw_goMenu(wvMain,"DETAIL",menu,true);
						}else{
							mainScreen.processN2W_nw_goMenu(wvMain,"DETAIL",menu,false);
						}
					}
				} else {
					StringBuffer url1 = new StringBuffer(ScreenUtil.WEB_URL_DEFAULT);
					GO_MENU menu = new GO_MENU();
										
					if (!"".equals(n_id) && n_id != null) {
						menu.type = n_id.substring(0,1);
					} else {
                        if (Config.DEBUG) Config.LogD(TAG, "nId 값이 없음");
                    }

					menu.p_type = p_type;
					menu.p_id = p_id;
					//쿠폰 URL 딥링크 처리.
					menu.coupon_url= ed.getmCouponURL();
					if(n_id != null && n_id.indexOf("GI") > -1){
						menu.goodsId = p_id;
						mainScreen.processN2W_nw_goMenu(wvMain,"DETAIL_GIFT",menu,false);
					}else{
						mainScreen.processN2W_nw_goMenu(wvMain,"DETAIL",menu,false);
					}
				}
			} else if (ed.getHost().equalsIgnoreCase("coupon")) {
				//쿠폰 추가
				if (mCalledFrom != 12) {
					// The hosts below map to fixed menus: coupon to COU_STO, list to POP, my and
					// inapp to MY_SET, brandshop to BRAND, buy to MY_BUY, update to MY_UPT.
					if (mCalledFrom == 20){
						mainScreen.processN2W_nw_goMenu(wvMain,"COU_STO",new GO_MENU(),true);
					}else{
						mainScreen.processN2W_nw_goMenu(wvMain,"COU_STO",new GO_MENU(),false);
					}
				} else {
					mainScreen.processN2W_nw_goMenu(wvMain,"COU_STO",new GO_MENU(),false);
				}
			} else if (ed.getHost().equalsIgnoreCase("list")) {
				// Same flag rule: true only for caller 20.
				if (mCalledFrom != 12) {
					if (mCalledFrom == 20){
						mainScreen.processN2W_nw_goMenu(wvMain,"POP",new GO_MENU(),true);
					}else{
						mainScreen.processN2W_nw_goMenu(wvMain,"POP",new GO_MENU(),false);
					}
				} else {
					StringBuffer url1 = new StringBuffer(ScreenUtil.WEB_URL_DEFAULT);
					mainScreen.processN2W_nw_goMenu(wvMain,"POP",new GO_MENU(),false);
				}
				// The list link also sets the popular-menu title.
				if(mHeaderControl!=null)mHeaderControl.setTitle(getResources().getString(R.string.famous));
			} else if (ed.getHost().equalsIgnoreCase("my")) {
				// Opens MY_SET by the same rule.
				if (mCalledFrom != 12) {
					if (mCalledFrom == 20){
						mainScreen.processN2W_nw_goMenu(wvMain,"MY_SET",new GO_MENU(),true);
					}else{
						mainScreen.processN2W_nw_goMenu(wvMain,"MY_SET",new GO_MENU(),false);
					}
				} else {
					StringBuffer url1 = new StringBuffer(ScreenUtil.WEB_URL_DEFAULT);
					mainScreen.processN2W_nw_goMenu(wvMain,"MY_SET",new GO_MENU(),false);
				}
			} else if (ed.getHost().equalsIgnoreCase("brandshop")) {
				//브랜드샵 추가
				String brand_id = ed.getBrand_id();
				
				// The brand id is read but not passed; BRAND opens with an empty GO_MENU.
				if (mCalledFrom != 12) {
					if (mCalledFrom == 20){
						mainScreen.processN2W_nw_goMenu(wvMain,"BRAND",new GO_MENU(),true);
					}else{
						mainScreen.processN2W_nw_goMenu(wvMain,"BRAND",new GO_MENU(),false);
					}
				} else {
					StringBuffer url1 = new StringBuffer(ScreenUtil.WEB_URL_DEFAULT);
					mainScreen.processN2W_nw_goMenu(wvMain,"BRAND",new GO_MENU(),false);
				}
			} else if (ed.getHost().equalsIgnoreCase("buy")) {
				// Opens MY_BUY by the same rule.
				if (mCalledFrom != 12) {
					if (mCalledFrom == 20){
						mainScreen.processN2W_nw_goMenu(wvMain,"MY_BUY",new GO_MENU(),true);
					}else{
						mainScreen.processN2W_nw_goMenu(wvMain,"MY_BUY",new GO_MENU(),false);
					}
				} else {
					StringBuffer url1 = new StringBuffer(ScreenUtil.WEB_URL_DEFAULT);
					mainScreen.processN2W_nw_goMenu(wvMain,"MY_BUY",new GO_MENU(),false);
				}
			} else if (ed.getHost().equalsIgnoreCase("update")) {
				// Opens MY_UPT by the same rule.
				if (mCalledFrom != 12) {
					if (mCalledFrom == 20){
						mainScreen.processN2W_nw_goMenu(wvMain,"MY_UPT",new GO_MENU(),true);
					}else{
						mainScreen.processN2W_nw_goMenu(wvMain,"MY_UPT",new GO_MENU(),false);
					}
				} else {
					StringBuffer url1 = new StringBuffer(ScreenUtil.WEB_URL_DEFAULT);
					mainScreen.processN2W_nw_goMenu(wvMain,"MY_UPT",new GO_MENU(),false);
				}
			} else if (ed.getHost().equalsIgnoreCase("inapp")) {
				// inapp opens the same MY_SET page as my.
				if (mCalledFrom != 12) {
					if (mCalledFrom == 20){
						mainScreen.processN2W_nw_goMenu(wvMain,"MY_SET",new GO_MENU(),true);
					}else{
						mainScreen.processN2W_nw_goMenu(wvMain,"MY_SET",new GO_MENU(),false);
					}
				} else {
					StringBuffer url1 = new StringBuffer(ScreenUtil.WEB_URL_DEFAULT);
					mainScreen.processN2W_nw_goMenu(wvMain,"MY_SET",new GO_MENU(),false);
				}
			}else if (ed.getHost().equalsIgnoreCase("gomenu")) {
				//딥링크 파라미터로 전달된 Url을 로드한다.
				String loadUrl = ed.getmLoadUrl();
				// The link's URL is loaded only when apl_IsMarketServerUrl accepts its host;
				// otherwise it is only logged in debug builds.
				if (apl_IsMarketServerUrl(loadUrl)) {
					wvMain.loadUrl(loadUrl);
				} else {
					if (Config.DEBUG) Config.LogD(TAG, "gomenu url not loaded : " + loadUrl);
				}
			} else{						
				// Unknown hosts restore the caller code, so a bad link does not change Back
				// behaviour.
				mCalledFrom = temp;
			}
		}
	}

	private boolean apl_IsMarketServerUrl(String url){
		// Null or empty URLs are rejected.
		if(url == null || "".equals(url)){
			return false;
		}
		// Loads the server URLs first if they are not set yet, so the host list below is filled.
		if(ScreenUtil.WEB_URL_DEFAULT == null || "".equals(ScreenUtil.WEB_URL_DEFAULT)){
			setServerUrlPAS();
		}
		Uri target = Uri.parse(url);
		String scheme = target.getScheme();
		String host = target.getHost();
		// Only http or https URLs with a host qualify; e.g. a javascript: URL is rejected here.
		if(host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))){
			return false;
		}
		String[] serverUrls = new String[]{ScreenUtil.WEB_URL_DEFAULT, ScreenUtil.WEB_URL_POP, ScreenUtil.WEB_URL_CAT, ScreenUtil.WEB_URL_BUY, ScreenUtil.WEB_URL_MY};
		for(String serverUrl : serverUrls){
			if(serverUrl == null || "".equals(serverUrl)){
				continue;
			}
			String serverHost = Uri.parse(serverUrl).getHost();
			// A match against any one of the five configured URLs is enough; empty ones are
			// skipped.
			if(serverHost != null && serverHost.equalsIgnoreCase(host)){
				return true;
			}
		}
		return false;
	}

	public void apl_WebViewClear(String strTitle){
		// Clears page history and marks the view, so the next Back (in onKeyDown) leaves the
		// activity for callers 12, 13 and 20.
		if(wvMain != null){
			wvMain.clearHistory();
			// onKeyDown resets this flag when it uses it.
			wvMain.isWebViewCancel = true;	
			mHeaderControl.setTitle(strTitle);
		}
	}
	
	/*
	 * 상태 변경을 동적 웹에 통보한다.
	 */
	@Override
	public void contentsStatusChange(String contentsID, int contentsStatus, String progress){
		// Passes download or install progress of a content to the page.
		mainScreen.processN2W_nw_contentState(wvMain, contentsID, contentsStatus, progress);
	}
	
	@Override
	public void refreshUpdateCount() {}
	
	@Override
	protected void onResume() {
		// Records in preferences that the web view screen is in front.
		CommonDao.setPreference(getApplicationContext(), "IS_WEBVIEW", "Y");
		super.onResume();
		
		// 초기화 완료 후 약관동의를 체크한다.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A background thread checks every 100 ms until init is complete. The agreement
				// check then runs on the UI thread, since it starts activities and toasts.
				while(!CommonDao.INIT_INFO_COMPLETE) {

					try {
						if(Config.DEBUG) Config.LogD("", "#### onResume / CommonDao.INIT_INFO_COMPLETE = false ###");
						Thread.sleep(100);
					} catch (InterruptedException e) {
						if(Config.DEBUG) Config.LogD("[ WebView ]", e.toString());
					}
					
				}
				
				// apl_CheckAgreeScreen starts screens and toasts, so it runs on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						apl_CheckAgreeScreen();
					}
				});
			}
		}).start();
		
		// Dialogs are allowed again once the screen is active.
		bPopup = true;
	}

	@Override
	protected void onPause() {
		// A pending play request is cancelled and all stream state cleared; the page gets an
		// explicit stop call besides musicStop.
		if(bStreamCommand){
			bStreamCommand = false;
			backCid = "";
			
			stopProgress();
			if(streamCid != null && !"".equals(streamCid)){
				
				musicStop(false);
				
				mainScreen.processN2W_nw_musicStop(wvMain,streamCid);
				
				bStreamError = false;
				musicPtype = null;
				musicPid = null;
				musicNid = null;
				musicFtype = null;
				musicStatus = null;
				
				streamCid = "";
			}
		}else{
			// Without a pending request, a playing stream is stopped; leaving the screen always
			// ends music.
			backCid = "";
			if(streamCid != null && !"".equals(streamCid)){
				
				musicStop(false);
				streamCid = "";
				
			}
		}
		
		super.onPause();
		// Set after super.onPause, so dialogs from later replies are suppressed until onResume.
		bPopup = false;
	}
	
	private void wmSetTitle(int index){
		// 1 to 4 use menu titles, 5 the info title and 6 an empty title. Other indices, such as 0
		// or -1, leave the title unchanged.
		switch(index){
			case FAMOUS: //인기
				mHeaderControl.setTitle(getResources().getString(R.string.famous));
				break;
			case CATEGORY: //카테고리
				mHeaderControl.setTitle(getResources().getString(R.string.category));
				break;
			case STORAGE: //보관함
				mHeaderControl.setTitle(getResources().getString(R.string.storage));
				break;
			case MY: //설정
				mHeaderControl.setTitle(getResources().getString(R.string.my));
				break;
			case 5: //정보
				mHeaderControl.setTitle(getResources().getString(R.string.info));
				break;
			case 6: //기본값 (타이틀 사용하지 않음)
				mHeaderControl.setTitle("");
				break;
		}
	}
	
	@Override
	public OllehMarketWebView getWebView(){
		return wvMain;
	}
	
	/* (non-Javadoc)
	 * @see com.kt.olleh.storefront.framework.ActivityExtention#goMenuTab(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void goMenuTab(String strMenu, String strTab, String strUrl){
		// Maps a menu code to a URL and loads it; HOM instead brings CanvasHome to the front.
		String strLoadUrl = "";
		
		int nFooterIndex = -1;

		// nFooterIndex 0 marks HOM, which skips the page load below.
		if(strMenu.equals("HOM")){		//홈(추천), 1st Menu
			nFooterIndex = 0;	
			Intent intent = new Intent(this, CanvasHome.class);
			intent.putExtra("menu", 0);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 13);
			startActivity(intent);
			
		}else if(strMenu.equals("POP")){ 	//인기, 2nd Menu
			strLoadUrl = ScreenUtil.WEB_URL_POP;
			nFooterIndex = 1;
		}else if(strMenu.equals("CAT")){	//카테고리, 3nd Menu
			strLoadUrl = ScreenUtil.WEB_URL_CAT;
			nFooterIndex = 2;
		}else if(strMenu.equals("BUY")){ 	//보관함, 4nd Menu
			strLoadUrl = ScreenUtil.WEB_URL_BUY;
			nFooterIndex = 3;
		}else if(strMenu.equals("MY")){		//마이, 5nd Menu
			strLoadUrl = ScreenUtil.WEB_URL_MY;
			nFooterIndex = 4;
		}else if(strMenu.equals("URL")){	//기타 URL 형태
			// "URL" loads the given strUrl. An unknown code leaves strLoadUrl empty.
			strLoadUrl = strUrl;
			nFooterIndex = -1;
		}		
			
		// A tab is appended as a query, e.g. POP with tab "new" loads WEB_URL_POP + "?tab=new".
		if(!strTab.equals("")){	//탭값 있으면 붙인다.
			strLoadUrl = strLoadUrl + "?tab=" + strTab;
		}
		
		// Every code except HOM loads strLoadUrl, even when it is empty.
		if(nFooterIndex != 0){
			wvMain.loadUrl(strLoadUrl);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.kt.olleh.storefront.framework.ActivityExtention#goRecommend()
	 */
	@Override
	public void goRecommend(){
		// Sets bExternalYN before bringing CanvasHome with menu 0 to the front.
		bExternalYN = true;
		
		Intent intent = new Intent(this, CanvasHome.class);
		intent.putExtra("menu", 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 13);
		startActivity(intent);
	}
	
	@Override
	public void callBusinessNumber(){}
	
	//결제창 처리
	@Override
	public void callPayWebView(final String url){
		try{
			// Only one payment screen is opened until its 80001 result clears bPayment.
			if(!bPayment){
				bPayment = true;
				
				// The payment screen opens 500 ms after the call, for result 80001.
				Handler paymentHandler = new Handler();
				paymentHandler.postDelayed(new Runnable() {				
					@Override
					public void run() {
						Intent intentPay = new Intent(WebViewMainScreen.this, WebViewPaymentScreen.class);
						intentPay.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intentPay.putExtra("pay_url", url);
						startActivityForResult(intentPay, 80001);
					}
				}, 500);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public String getDecodeData(final String data, final String decodeKey){
		String result = null;
		
		try{
			// Base64 decode, then AES decryption with decodeKey, then UTF-8 URL-decoding of the
			// text.
			byte[] deBytes = Base64VOD.decode(data);
			CXAes aes = new CXAes();
			
			// CXAes.AesDecrpyt with the given key string gives the plain bytes.
			byte[] deCID = aes.AesDecrpyt(deBytes, decodeKey);
			
			// The bytes become a String through the platform default charset before URL-decoding.
			String deURL = URLDecoder.decode(new String(deCID, 0, deCID.length), "utf-8");
			
			result = deURL;
			
			if(Config.DEBUG) Config.LogD(TAG, "PaymentURL => " + result);
		}catch (Exception e){
			// Any failure returns null; the stack trace is printed only in debug builds.
			if(Config.DEBUG) e.printStackTrace();
		}
		
		return result;
	}
	
	//결제창 종료시 처리
	@Override
	public void payWebClose(final String closeType, final PaymentResult param){}
	
	//인증창 호출 처리
	@Override
	public void openAuth(){
		// Progress starts here; setData's adult-check branch opens the screen for the reply.
		startProgress(1);
		NetworkObj mNetworkObj = new NetworkObj();
		mNetworkObj.command = Command.GET_ADLUT_REG_ADD_CHECK;
		mNetworkObj.receiver = this;
		getNetworkManager().infoRequest(mNetworkObj);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		// Builds dialogs 126, 129 and 130; other ids go to the superclass.
		switch(id) {
		// 126 is a yes/no dialog; yes opens the detail page of a fixed product id with type "A".
		case 126 :			
			PopupAlert alert = new PopupAlert(this, 2, 0);
			
			dialog = alert;
			
			alert.setButton(0, getString(R.string.yes), new PopupOnClickListener(dialog) {
				@Override
				public void onClick(View v) {
					super.onClick(v);
					
					GO_MENU menu = new GO_MENU();
					menu.type = "A";
					menu.p_id = "51200006956072";
					
					// Uses the static bridge and web view of ActivityExtention, the same objects
					// as this activity's mainScreen and wvMain.
					ActivityExtention.mainScreen.processN2W_nw_goMenu(ActivityExtention.wvMain,"DETAIL",menu,true);
				}
			});

			alert.setButton(1, getString(R.string.no), new PopupOnClickListener(dialog) {
				@Override
				public void onClick(View v) {
					super.onClick(v);
				}
			});			
			break;
		// 130 has one button. Its label comes from the first stored label, or "confirm" when that
		// is empty.
		case 130 :
			dialog = new PopupAlert(this, 1, 0);
				
			((PopupAlert)dialog).setMessage(getPopupMessage());

			String btnMsg = getString(R.string.confirm);
			
			if(getmPopupButton1() != null && !"".equals(getmPopupButton1())){
				btnMsg = getmPopupButton1();
			}
			
			((PopupAlert)dialog).setButton(0, btnMsg, new PopupOnClickListener(dialog) {
				@Override
				public void onClick(View v) {
					super.onClick(v);
					// Sends "1" to the page, then exits the market when the stored message asked
					// for it.
					mainScreen.processN2W_nw_popupResult(wvMain,"1");
					
					if(isPopupNeedMarketExit()){
						exitMarket();
					}
				}
			});
			break;
		// 129 has two buttons, sending "1" and "2" to the page. Empty stored labels fall back to
		// confirm and cancel.
		case 129 :
			PopupAlert alert3 = new PopupAlert(this, 2, 0);
			
			dialog = alert3;
			
			alert3.setMessage(getPopupMessage());
			
			String btnMsg3 = getString(R.string.confirm);
			
			if(getmPopupButton1() != null && !"".equals(getmPopupButton1())){
				btnMsg3 = getmPopupButton1();
			}

			String btnMsg4 = getString(R.string.cancel);
			
			if(getmPopupButton2() != null && !"".equals(getmPopupButton2())){
				btnMsg4 = getmPopupButton2();
			}
			
			alert3.setButton(0, btnMsg3, new PopupOnClickListener(dialog) {
				@Override
				public void onClick(View v) {
					super.onClick(v);
					// First button result.
					mainScreen.processN2W_nw_popupResult(wvMain,"1");
				}
			});

			alert3.setButton(1, btnMsg4, new PopupOnClickListener(dialog) {
				@Override
				public void onClick(View v) {
					super.onClick(v);
					// Second button result.
					mainScreen.processN2W_nw_popupResult(wvMain,"2");
				}
			});
			break;
		// Ids 100, 107, 115 and the others shown in this class come from the superclass.
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	@Override	//카카오톡 전용
	public void setKakaoMessageBox(String boxMsg, boolean isExit){
		// Stores the message and exit flag, then shows dialog 126.
		super.setPopupMessage(boxMsg, isExit);
		showDialog(126);
	}
	
	public void SlideHide(){}
	
	//OTN 처리 요청
	@Override
	public void otnPlayer(String ptype, String pid, String nid) {
		// Only pid is sent with the request; ptype and nid are just kept.
		otnPtype = ptype;
		otnPid = pid;
		otnNid = nid;
		
		//MacAddress 조회
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // The Wi-Fi MAC address is sent without colons and in upper case, e.g. "aa:bb:cc:dd:ee:ff"
        // becomes "AABBCCDDEEFF". A null address is sent as "".
        WifiInfo info = wifi.getConnectionInfo();
        String macAddress = info.getMacAddress();
        if(macAddress == null){
        	if(Config.DEBUG) Config.LogD("WebViewMainScreen", "macAddress is null");
        	macAddress = "";
        }else{
        	if(Config.DEBUG) Config.LogD("WebViewMainScreen", "macAddress =>> " +macAddress);
        	if(Config.DEBUG) Config.LogD("WebViewMainScreen", "macAddress =>> " + macAddress.replaceAll(":", "").toUpperCase());
        	macAddress = macAddress.replaceAll(":", "").toUpperCase();
        }
		
		startProgress(1);
		NetworkObj mNetworkObj = new NetworkObj();
		mNetworkObj.command = Command.GET_OTN_HDS_PLAY_INFO;
		mNetworkObj.macAddress = macAddress;
		// The reply arrives in setData's GET_OTN_HDS_PLAY_INFO branch.
		mNetworkObj.cId = otnPid;
		mNetworkObj.receiver = this;
		getNetworkManager().infoRequest(mNetworkObj);
	}
	
	@Override
	public void setSelectBox(ArrayList<SELECT_POPUP> items) {
		// Shows the item values as a plain list; a tap sends the chosen item to the page at once.
		ArrayList<String> item = new ArrayList<String>();
		for(int i=0; i<items.size(); i++) {
			item.add(items.get(i).value);
		}
		final String[] list = item.toArray(new String[item.size()]);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);			
		builder.setItems(list, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {			
				// arg1 is the tapped position in the same order as items.
				SELECT_POPUP item = items.get(arg1);
				mainScreen.processN2W_nw_select_popup(item);
			}
		});
		builder.show();
	}
	
	/*
	 * 선택 팝업에서 선택된 항목 위치
	 */
	private int popupSelect = 0;
	
	@Override
	public void setSelectBox(ArrayList<WebViewJavaScriptExtention.SELECT_POPUP> items, String title) {
		ArrayList<String> item = new ArrayList<String>();
		
		for(int i=0; i<items.size(); i++) {
			item.add(items.get(i).value);
		}		
		final String[] list = item.toArray(new String[item.size()]);
			
		// This variant uses wvAct as the dialog context and asks for confirmation with OK.
		AlertDialog.Builder builder = new AlertDialog.Builder(wvAct);
		builder.setTitle(title);		
		// Each dialog starts with the first item selected, so OK without a tap sends item 0.
		popupSelect = 0;
		builder.setSingleChoiceItems(list, popupSelect, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				popupSelect = arg1;
			}
		});
		
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// OK sends the last chosen item; closing the dialog without OK sends nothing.
				SELECT_POPUP item = items.get(popupSelect);
				mainScreen.processN2W_nw_select_popup_2(item);
			}
		});
		
		builder.show();
	}
	
	/**
	 * Mismatch count for security codes, read and reset in setData and in the popup.
	 */
	private int nSecurityPopupCount = 0;
	@Override
	public void setSecurityPopup(String strScurityFlag) {
		// Mobile security setting from preferences, upper-cased before the compare.
		String strSecurity = CommonDao.getPreference(this, "SECURITY_YN_MOBILE").toUpperCase();
		
		// Flag "Y" with the setting "Y" asks for the code; with the setting off, "00" is sent at
		// once.
		if("Y".equals(strScurityFlag)) {
			if("Y".equals(strSecurity)) {
				apl_ShowSecurityPopup(true);
			} 
			
			else {
					// Treated as passed when no code is configured.
					mainScreen.processN2W_nw_security_popup("00");
			}
		} else {
			// Any other flag shows a two-button notice on the UI thread; confirm sends "00" and no
			// only closes it.
			runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					PopupAlert daEM = new PopupAlert(WebViewMainScreen.this, 2, 0);
					daEM.setTitle(R.string.security_title);
					daEM.setMessage(getString(R.string.security_body));
					daEM.setCancelable(false);
					
					daEM.setButton(0, getString(R.string.security_confirm_btn), new PopupOnClickListener(daEM) {
						@Override
						public void onClick(View v) {
							super.onClick(v);
							// Reported to the page as passed.
							mainScreen.processN2W_nw_security_popup("00");
						}
					});
					
					// No only closes the dialog; the page gets nothing.
					daEM.setButton(1, getString(R.string.no), new PopupOnClickListener(daEM) {
						@Override
						public void onClick(View v) {
							super.onClick(v);
						}
					});
					
					daEM.show();
				}
			});
		}
	}
	
	public void reqeust(String pwd) {
		// Sends UI message 100 before the request; setData's GET_SECURITY_KEY branch handles the
		// reply.
		if (getUIHandler() != null)
			getUIHandler().sendMessage(100);
		if(Config.DEBUG) Config.LogD("request", "===== reqeust( GET_SECURITY_KEY ) ===== :: in");
		NetworkObj data = new NetworkObj();
		data.command = Command.GET_SECURITY_KEY;
		data.receiver = this;
		data.pwd = pwd;
		// The entered code goes to the server as pwd.
		infoRequest(data);
	}
	
	public void apl_ShowSecurityPopup(final boolean bRetry){
		// Runs on the UI thread because setData calls it from the reply path.
		runOnUiThread(new Runnable() {				
			@Override
			public void run() {
				
				final SecurityCodePopupAlert popup = new SecurityCodePopupAlert(WebViewMainScreen.this, bRetry);
				
				popup.setCancelable(false);
				
				popup.setConfirmOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						// An empty entry shows a toast and keeps the popup open.
						if("".equals(popup.getInputCode().getText().toString())) {
							PopupToast.makeText(WebViewMainScreen.this, "보안번호를 입력해 주세요.", Toast.LENGTH_LONG).show();
						} else {
							// The code is sent and the popup closed; setData reopens it in retry
							// mode after a mismatch.
							reqeust(popup.apl_getInputCode());
							popup.dismiss();
						}
					}
				});
				
				popup.setCancelOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						// Cancel reports "01" to the page and resets the mismatch count.
						mainScreen.processN2W_nw_security_popup("01");
						popup.dismiss();
						nSecurityPopupCount = 0;
					}
				});
				
				popup.setSecurityCodeSetTextViewOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The reset link closes the popup, resets the count and opens the reset
						// page in retry mode, or the plain settings page otherwise.
						popup.dismiss();
						nSecurityPopupCount = 0;
						
						// bRetry is true when the popup reopened after a mismatch.
						if(bRetry) {
							mainScreen.processN2W_nw_goMenu(wvMain, "MY_SET_SECURITY_RESET", new GO_MENU() , true);
						} else {
							mainScreen.processN2W_nw_goMenu(wvMain, "MY_SET", new GO_MENU() , true);
						}
					}
				});
				
				popup.show();
			}
		});
	}
}

/*
 * Runs the store's home screen activity: a draggable left menu list whose order is saved in
 * preferences, a body area that swaps between the home, My menu and category layouts, and a
 * promotion banner in a sliding drawer. Requests go out through the reqeust overloads,
 * reqeust_buy, openAuth and downloadApps with this activity as receiver, and every reply comes
 * back into setData. setData branches on kindIdx and the response command to fill layouts, show
 * popups or start the next screen. Images are queued with apl_DrawableInsert into one of three
 * AsyncHttpDataLoader tasks picked from the data index; each finished image returns through
 * apl_onProgressUpdate, which reads it back with apl_DrawableLoading using the same index rule.
 * The purchase flow keeps its state in buyCheckItem, so apl_SetBuyCheckItemData must run before
 * buy-check, security-key, purchase or adult-auth replies arrive, while dispatchTouchEvent and
 * three Handlers drive the menu slide, delayed body switches and banner timing.
 */
package com.kt.olleh.storefront.framework;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixterix.GeneralException;
import com.ixterix.NotSupportException;
import com.ixterix.sys.AccountInfo;
import com.ixterix.sys.Property;
import com.kt.olleh.manager.noti.DownloadNotification;
import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.adapter.AsyncHttpData.AsyncHttpData;
import com.kt.olleh.storefront.adapter.AsyncHttpData.AsyncHttpDataLoader;
import com.kt.olleh.storefront.anim.CloseAnimation;
import com.kt.olleh.storefront.anim.OpenAnimation;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.control.CSlidingDrawer;
import com.kt.olleh.storefront.control.DragSortListView;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.io.Command;
import com.kt.olleh.storefront.io.record.CateSubRecommendRecord;
import com.kt.olleh.storefront.io.record.NoticeRecord;
import com.kt.olleh.storefront.io.response.ResAdlutReqData;
import com.kt.olleh.storefront.io.response.ResBuyCheckData;
import com.kt.olleh.storefront.io.response.ResCateHomeData;
import com.kt.olleh.storefront.io.response.ResExtraInfo;
import com.kt.olleh.storefront.io.response.ResSecurityKey;
import com.kt.olleh.storefront.io.response.Response;
import com.kt.olleh.storefront.network.NetworkObj;
import com.kt.olleh.storefront.popup.PopupAlert;
import com.kt.olleh.storefront.popup.PopupOnClickListener;
import com.kt.olleh.storefront.popup.PopupToast;
import com.kt.olleh.storefront.popup.SecurityCodePopupAlert;
import com.kt.olleh.storefront.screen.AdultCertificationMain;
import com.kt.olleh.storefront.screen.AdultCertificationSMS;
import com.kt.olleh.storefront.screen.DownloadScreen;
import com.kt.olleh.storefront.screen.EventNoticeScreen;
import com.kt.olleh.storefront.screen.SearchBasicScreen;
import com.kt.olleh.storefront.screen.WebViewMainScreen;
import com.kt.olleh.storefront.screen.WebViewShoppingScreen;
import com.kt.olleh.storefront.service.ContentService;
import com.kt.olleh.storefront.util.AppLauncher;
import com.kt.olleh.storefront.util.CallBrowser;
import com.kt.olleh.storefront.util.Util;
import com.kt.olleh.storefront.view.App_Layout;
import com.kt.olleh.storefront.view.Event_Layout;
import com.kt.olleh.storefront.view.Game_Layout;
import com.kt.olleh.storefront.view.Home_Layout;
import com.kt.olleh.storefront.view.Mall_Layout;
import com.kt.olleh.storefront.view.Music_Layout;
import com.kt.olleh.storefront.view.MyMenu_Layout;
import com.kt.olleh.storefront.view.Vod_Layout;
import com.garridex.sam.Sam;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Besides the activity lifecycle it has two callback roles: setData receives the network replies
 * for the requests it sends with itself as receiver, and apl_onProgressUpdate and
 * apl_onPostExecute receive progress from the image loaders it registers in onCreate.
 */
public class CanvasHome extends ActivityExtention implements Receiver, AsyncHttpDataLoader.AsyncHttpDataLoaderListner {
	private String TAG = "CanvasHome";

	/**
	 * Sizes the loader array in onCreate and bounds the loop in onDestroy and the modulo in
	 * apl_DrawableInsert and apl_DrawableLoading. It is public and not final, so a change after
	 * onCreate would make those loops and indexes disagree with the length of the array that was
	 * already built.
	 */
	public static int LOADER_CNT = 3;

	private Context mContext;

	private DragSortListView lv;
	/**
	 * mLvRect is built once, on the first touch, from the menu list bounds and then kept;
	 * mProMotion is rebuilt on every touch from the banner image and stretched upward by the
	 * drawer height, so a tap on the drawer handle still counts as inside the banner.
	 */
	public Rect mLvRect = null;
	public Rect mProMotion = null;
	

	/**
	 * The main content layout; it and mShadowMain are both handed to the open and close animations
	 * in menuLeftSlideAnimationToggle.
	 */
	private LinearLayout ll_mainLayout;

	/**
	 * Held per activity instance; the toggle and the touch handling both read it.
	 */
	private boolean isLeftExpanded;

	private DisplayMetrics metrics;

	private int leftMenuWidth;

	/**
	 * Body layouts are looked up lazily in setBodyLayout; the category ones are skipped while null
	 * by showCateLayout, setDrawLayout and apl_onProgressUpdate.
	 */
	Home_Layout home_layout = null;
	MyMenu_Layout my_layout = null;
	Game_Layout game_layout = null;
	App_Layout app_layout = null;
	Vod_Layout vod_layout = null;
	Music_Layout music_layout = null;
	Event_Layout event_layout = null;
	Mall_Layout mall_layout = null;

	/**
	 * Per-category loaded flags: setBodyLayout sends a fresh request while a flag is false and
	 * only asks the layout to redraw its images once it is true. setHomeData sets the home flag,
	 * and reCycleLayout clears it again after recycling home bitmaps so the next visit to Home
	 * reloads.
	 */
	public boolean isGetFullHomeData = false;
	public boolean isGetFullGameData = false;
	public boolean isGetFullAppData = false;
	public boolean isGetFullVodData = false;
	public boolean isGetFullEventData = false;
	public boolean isGetFullMusicData = false;
	public boolean isGetFullToonData = false;
	public boolean isGetFullMallData = false;

	/**
	 * These start true. reCycleLayout sets isHomeReCycle false when it is called for HOME, and
	 * from then on a call for any other menu recycles the home bitmaps; while it is still true, a
	 * low-memory pass on another menu leaves Home untouched.
	 */
	public boolean isHomeReCycle = true;
	public boolean isGameReCycle = true;
	public boolean isAppReCycle = true;
	public boolean isVodReCycle = true;
	public boolean isEventReCycle = true;
	public boolean isMusicReCycle = true;
	public boolean isToonReCycle = true;


	/**
	 * mNowPositionText is the label the body currently shows; the refresh menu item and
	 * onLowMemory read it to pick a category. onAniClick copies the old value into
	 * mLastPositionText before overwriting it.
	 */
	public String mLastPositionText = "";
	public String mNowPositionText = "Home";
	
	/**
	 * list backs the adapter, so drag and drop edits it directly; array holds the labels from the
	 * left_menu_category resource.
	 */
	private ArrayList<String> list;

	private ArrayAdapter<String> adapter;

	/**
	 * Running counter stamped into each queued image as mIntExt and raised by one per insert, so
	 * images carry increasing numbers in queue order across all loaders.
	 */
	private int nDataIndex = 0;

	/**
	 * LOADER_CNT background loader tasks, created and started in onCreate and destroyed in
	 * onDestroy; apl_DrawableInsert and apl_DrawableLoading pick one of them by data index.
	 */
	private AsyncHttpDataLoader[] loader = null;
	
	private String[] array;

	/**
	 * Item of the current purchase flow, set by apl_SetBuyCheckItemData. The buy-check reply tests
	 * it for null, but the security-key, purchase and activity-result paths and apl_SendDetail
	 * read it directly, so it has to be set before those requests are sent.
	 */
	private CateSubRecommendRecord buyCheckItem = null;

	private TextView tvNotice = null;
	private TextView tvNotice1 = null;
	/**
	 * Id of the first type-1 notice, filled on the UI thread from the home reply and sent as
	 * GO_SUB_MENU_ID when either notice text is tapped.
	 */
	private String strNoticeId = "";
	
	/**
	 * The list cue image; tapping it opens a closed menu, and the intent handling makes it visible
	 * for Home while the menu is closed.
	 */
	private ImageView mList_cue_n;
	
	private ImageView mShadowMain;

	private ImageView newImage = null;

	ImageView backimageAfter = null;
	RelativeLayout mainList = null;
	
	/**
	 * APP_CODE, MARKET, PORTNUMBER and APP_VERSION are the arguments of Sam.getInstance;
	 * APP_VERSION starts empty and is refilled from Util.getVersionName right before each call.
	 */
	final String APP_CODE            = "ISTORE";
	String APP_VERSION       = "";
	final String MARKET              = "0";
	final String PORTNUMBER          = "38003";

	/**
	 * Set true by apl_onProgressUpdate once the banner image with index -2 has been drawn while
	 * mtemp is "N"; csdHandler keeps polling until it is true before it does anything with the
	 * drawer.
	 */
	private boolean mDrawPromotion = false;
	/**
	 * Strip shown over the body after the menu closes on Home or My and hidden when the menu
	 * opens; tapping it opens the menu.
	 */
	private RelativeLayout mShadow_cue_layout = null;
	/**
	 * First type-3 notice of the last home reply; apl_onProgressUpdate reads its id, image,
	 * product and URL when its image with index -3 finishes.
	 */
	private NoticeRecord notice3 = null;
	/**
	 * Chooses the request code for the adult-auth screen: true (set from a buy-check reply) gives
	 * 50002, which resumes the purchase in onActivityResult; false (set by apl_SendDetail) gives
	 * 90001, which opens the detail page.
	 */
	private boolean bOpenAuth = false;

	private boolean isGoNextHome = false;

	private ImageView ivTop = null;
	private ImageView ivBottom = null;


	/**
	 * onCreate
	 * **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView has to come before every findViewById below, or the lookups find nothing.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.olleh_netive_home);
		// mContext must be set before initSildeMenu, whose dpToPixel reads resources through it;
		// the screens started with this application context carry FLAG_ACTIVITY_NEW_TASK, which
		// Android requires when starting an activity from a non-activity context.
		mContext = getApplicationContext();
		mIsLongKey = false;
		// Home is the initial selection; the item-click handler compares against it to skip
		// rebuilding Home, and the close animation reads it to decide whether the shadow cue comes
		// back.
		mLastSelect = "Home";

		mShadow_cue_layout = (RelativeLayout) findViewById(R.id.shadow_cue_layout);
		// Tapping the shadow cue only opens the menu; it does nothing when the menu is already
		// open.
		mShadow_cue_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!lv.getIsOpenSlideMenu()){
					menuLeftSlideAnimationToggle(true);
				}
			}
		});
		
		mShadowMain = (ImageView)findViewById(R.id.shadowMain);
		
		lv = (DragSortListView) findViewById(R.id.list);

		tvNotice = (TextView) findViewById(R.id.home_noti_1_text);
		tvNotice1 = (TextView) findViewById(R.id.home_noti_2_text);
		newImage = (ImageView) findViewById(R.id.newImage);

		// Wires the list's drop, remove, scroll-speed, animated-click and banner-close callbacks
		// to fields declared near the end of the class; field initializers run when the object is
		// constructed, so none of them is null here.
		lv.setDropListener(onDrop);
		lv.setRemoveListener(onRemove);
		lv.setDragScrollProfile(ssProfile);
		lv.setOnAniClickListener(onAniClick);
		lv.setClosePromotionBanner(onProMotionClose);
		
		lv.setSelector(R.drawable.listview_selector);
		
		// The top and bottom arrow images start hidden; the scroll listener set at the end of
		// onCreate shows them when rows are cut off.
		ivTop = (ImageView) findViewById(R.id.gnb_list_top);
		ivBottom = (ImageView) findViewById(R.id.gnb_list_bottom);
		ivTop.setVisibility(View.GONE);
		ivBottom.setVisibility(View.GONE);
		
		array = getResources().getStringArray(R.array.left_menu_category);
		// loadArray restores the user's saved menu order, falling back to the resource order; the
		// adapter renders this list in list_item_handle_left rows.
		list = loadArray(getApplicationContext());
		adapter = new ArrayAdapter<String>(this, R.layout.list_item_handle_left, R.id.text, list);
		lv.setAdapter(adapter);
		
		
		// The first tap on a closed menu only opens it. Once the menu is open, the tapped label
		// picks the action: Home switches the body in place, most others launch WebViewMainScreen
		// with a GO_MENU code, Mall and Gift first open the Sam menu S01, and eBook and Toon leave
		// the app.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				if(!lv.getIsOpenSlideMenu()){
					menuLeftSlideAnimationToggle(true);
				}else{

					// The label is read by position through getInputAdapter, so it follows the
					// user's current order rather than the resource order.
					String text = (String) lv.getInputAdapter().getItem(arg2);

					if("Home".equals(text)){//홈

						// Skips a rebuild when Home is already the selected body.
						if (!text.equals(mLastSelect)) {
							setBodyLayout(text);	
							mLastSelect = text;
						}

					}else if("Game".equals(text)){//게임
						Intent intent = new Intent(CanvasHome.this, WebViewMainScreen.class);
						// The GO_SUB_MENU extras are sent empty here, and
						// INTENT_EXTRA_NAME_CALLED_FROM is 20 on every WebViewMainScreen launch in
						// this class; only GO_MENU differs between the menu entries.
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
						intent.putExtra("GO_MENU", "CAT_GAME");
						intent.putExtra("GO_SUB_MENU_ID", "");
						intent.putExtra("GO_SUB_MENU_KEYWORD", "");
						intent.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
						intent.putExtra("GO_SUB_MENU_P_ID", "");
						intent.putExtra("GO_SUB_MENU_TYPE", "");
						intent.putExtra("GO_SUB_MENU_P_TYPE", "");
						intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
						mContext.startActivity(intent);

					}else if("App".equals(text)){//앱
						Intent intent = new Intent(CanvasHome.this, WebViewMainScreen.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
						// App uses the code CAT and Vod uses CAT_OTN; apart from GO_MENU these
						// launches repeat the Game intent.
						intent.putExtra("GO_MENU", "CAT");
						intent.putExtra("GO_SUB_MENU_ID", "");
						intent.putExtra("GO_SUB_MENU_KEYWORD", "");
						intent.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
						intent.putExtra("GO_SUB_MENU_P_ID", "");
						intent.putExtra("GO_SUB_MENU_TYPE", "");
						intent.putExtra("GO_SUB_MENU_P_TYPE", "");
						intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
						mContext.startActivity(intent);

					}else if("Vod".equals(text)){//vod
						Intent intent = new Intent(CanvasHome.this, WebViewMainScreen.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
						intent.putExtra("GO_MENU", "CAT_OTN");
						intent.putExtra("GO_SUB_MENU_ID", "");
						intent.putExtra("GO_SUB_MENU_KEYWORD", "");
						intent.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
						intent.putExtra("GO_SUB_MENU_P_ID", "");
						intent.putExtra("GO_SUB_MENU_TYPE", "");
						intent.putExtra("GO_SUB_MENU_P_TYPE", "");
						intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
						mContext.startActivity(intent);

					}else if("Music".equals(text)){//음악
						Intent intent = new Intent(CanvasHome.this, WebViewMainScreen.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
						intent.putExtra("GO_MENU", "CAT_MUSIC");
						intent.putExtra("GO_SUB_MENU_ID", "");
						intent.putExtra("GO_SUB_MENU_KEYWORD", "");
						intent.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
						intent.putExtra("GO_SUB_MENU_P_ID", "");
						intent.putExtra("GO_SUB_MENU_TYPE", "");
						intent.putExtra("GO_SUB_MENU_P_TYPE", "");
						intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
						mContext.startActivity(intent);

					}else if("Mall".equals(text)){
						// Mall opens the Sam menu S01 and then the shopping web screen, without
						// changing the body; the debug toast only echoes the parameters.
						APP_VERSION       = Util.getVersionName(getApplicationContext());
						Sam   sam  = Sam.getInstance(getApplicationContext(), APP_CODE, APP_VERSION, MARKET, PORTNUMBER);
						sam.openMenu("S01");
						if(Config.DEBUG){
							Toast.makeText(mContext,  "Sam Call APP_CODE = " + APP_CODE + " APP_VERSION = " + APP_VERSION
									+ " MARKET = " + MARKET 
									+ " PORTNUMBER = " + PORTNUMBER 
									+ " openMenu = S01" , Toast.LENGTH_SHORT).show();
						}
						Intent intent = new Intent(CanvasHome.this, WebViewShoppingScreen.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}else if("Gift".equals(text)){//기프트

						APP_VERSION       = Util.getVersionName(getApplicationContext());
						Sam   sam  = Sam.getInstance(getApplicationContext(), APP_CODE, APP_VERSION, MARKET, PORTNUMBER);
						sam.openMenu("S01");
						if(Config.DEBUG){
							Toast.makeText(mContext,  "Sam Call APP_CODE = " + APP_CODE + " APP_VERSION = " + APP_VERSION
									+ " MARKET = " + MARKET 
									+ " PORTNUMBER = " + PORTNUMBER 
									+ " openMenu = S01" , Toast.LENGTH_SHORT).show();
						}


						// Gift opens the same Sam menu as Mall but then the GIFT_HOME section of
						// WebViewMainScreen; apl_goGiftshowPage repeats this sequence.
						Intent intent = new Intent(CanvasHome.this, WebViewMainScreen.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
						intent.putExtra("GO_MENU", "GIFT_HOME");
						intent.putExtra("GO_SUB_MENU_ID", "");
						intent.putExtra("GO_SUB_MENU_KEYWORD", "");
						intent.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
						intent.putExtra("GO_SUB_MENU_P_ID", "");
						intent.putExtra("GO_SUB_MENU_TYPE", "");
						intent.putExtra("GO_SUB_MENU_P_TYPE", "");
						intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
						mContext.startActivity(intent);

					}else if("Event".equals(text)){//이벤트
						Intent intent = new Intent(CanvasHome.this, WebViewMainScreen.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
						intent.putExtra("GO_MENU", "COU_EVT");
						intent.putExtra("GO_SUB_MENU_ID", "");
						intent.putExtra("GO_SUB_MENU_KEYWORD", "");
						intent.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
						intent.putExtra("GO_SUB_MENU_P_ID", "");
						intent.putExtra("GO_SUB_MENU_TYPE", "");
						intent.putExtra("GO_SUB_MENU_P_TYPE", "");
						intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
						mContext.startActivity(intent);

					}else if("Support".equals(text)){//도움말
						Intent intent = new Intent(CanvasHome.this, WebViewMainScreen.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
						intent.putExtra("GO_MENU", "HELP");
						intent.putExtra("GO_SUB_MENU_ID", "");
						intent.putExtra("GO_SUB_MENU_KEYWORD", "");
						intent.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
						intent.putExtra("GO_SUB_MENU_P_ID", "");
						intent.putExtra("GO_SUB_MENU_TYPE", "");
						intent.putExtra("GO_SUB_MENU_P_TYPE", "");
						intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
						mContext.startActivity(intent);

					}else if("eBook".equals(text)){//이북
						// eBook launches the installed app found under this id when runAppCheck
						// reports it, and otherwise opens its web page in a browser; release runs
						// in both cases.
						AppLauncher app = new AppLauncher(CanvasHome.this, "51200020508772");

						if(app.runAppCheck(getPackageManager(), "51200020508772")) {
							app.startActivitySafely();
						}else{
							CallBrowser.call(CanvasHome.this, "http://ebook.example");
						}
						app.release();

					}else if("Toon".equals(text)){//웹툰
						CallBrowser.call(CanvasHome.this, "http://m.webtoon.example");

					}

				}
			}
		});


		// initSildeMenu computes leftMenuWidth, initButton finds mList_cue_n, and
		// initPromotionBanner finds csd, contents and toolbar; the intent handling below, the
		// touch handling and the menu toggle all read these, so the three calls must stay ahead of
		// them.
		initSildeMenu();

		initButton();

		initPromotionBanner();

		// THREAD_POOL_EXECUTOR lets the LOADER_CNT loaders run in parallel; with plain execute
		// they would share the serial AsyncTask executor and run one after another. Each loader
		// saves its downloads under the cache directory.
		loader = new AsyncHttpDataLoader[LOADER_CNT];

		for(int i=0; i < LOADER_CNT; i++) {
			loader[i] = new AsyncHttpDataLoader(this);
			loader[i].apl_setAsyncDataLoaderListner(this);
			loader[i].setStrSaveFilePath(getCacheDir().getPath()+"/");

			loader[i].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

		// Menu peek on start: message 1 after one second opens the menu if it is closed and queues
		// message 0, which 1.5 seconds later closes it and shows the banner. A touch down removes
		// a pending message 0, so the menu stays open if the user touches the screen meanwhile.
		leftMenuHandler.sendEmptyMessageDelayed(1, 1000);


		// Launch routing by MENU_INDEX: the code is mapped to a label and the label to its
		// position in the current list. Example: "3" maps to Music; if Music sits at position 2,
		// the list marks it, scrolls it to the top and the body shows Music. A missing, unknown or
		// unlisted code falls back to Home.
		Intent getIntent = getIntent();
		if(getIntent != null){
			Config.LogD(TAG, "onNewIntent intent not null");
			String strMenuIndex = getIntent.getStringExtra("MENU_INDEX");

			if(strMenuIndex != null && !"".equals(strMenuIndex)){

				Config.LogD(TAG, "onNewIntent intent MENU_INDEX = " + strMenuIndex);
				String strIndex = apl_getIndexMenu(strMenuIndex);
				int nIndex = apl_getIndex(strIndex);


				Config.LogD(TAG, "onNewIntent intent strIndex = " + strIndex);
				Config.LogD(TAG, "onNewIntent intent nIndex = " + nIndex);
				if(strIndex != null && !"".equals(strIndex) && !"Mall".equals(strIndex) && nIndex > -1){
					lv.setClickPosition(strIndex);
					setBodyLayout(strIndex);
					adapter.notifyDataSetChanged();
					lv.setSelectionFromTop(nIndex, 0);
					mLastSelect = strIndex;
					mNowPositionText = strIndex;
					// The list cue is made visible only for Home and only while the menu is
					// closed.
					if(!isLeftExpanded && "Home".equals(strIndex)){
						mList_cue_n.setVisibility(View.VISIBLE);
					}

				}else if(strIndex != null && !"".equals(strIndex) && "Mall".equals(strIndex) && nIndex > -1){
					mLastSelect = strIndex;
					mNowPositionText = strIndex;
					isGoNextHome = true;
					Intent intent = new Intent(CanvasHome.this, WebViewShoppingScreen.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}else{
					setBodyLayout("Home");
				}
			}else{
				setBodyLayout("Home");
			}

		}else{
			setBodyLayout("Home");
		}

		// Shows the top arrow once the first row is scrolled off and hides the bottom arrow once
		// the last row is visible. Example: 10 rows, first visible 0, 6 visible: 0 + 6 != 10, so
		// only the bottom arrow shows; at first visible 4, 4 + 6 == 10 hides it and shows the top
		// one.
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView,int scrollState) {}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				Config.LogD(TAG, "onScroll = " + firstVisibleItem + " / " + visibleItemCount + " / " + totalItemCount );

				if(firstVisibleItem > 0){
					ivTop.setVisibility(View.VISIBLE);
				}else{
					ivTop.setVisibility(View.GONE);
				}

				if((firstVisibleItem + visibleItemCount) == totalItemCount){
					ivBottom.setVisibility(View.GONE);
				}else{
					ivBottom.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing instance of cls, and
	 * FLAG_ACTIVITY_SINGLE_TOP then reuses that instance instead of creating a new one.
	 */
	private void startActivityView(Class<?> cls){
		Intent intent = new Intent(this, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
	}


	/**
	 * Message 0 starts csdHandler's polling, which acts on the drawer only after the banner image
	 * has been drawn; nothing is queued if the drawer is already open or csd is not set.
	 */
	public void visiblePromotionBanner(){
		if(csd!=null){

			csd.setVisibility(View.VISIBLE);
			if(!csd.isOpened()){
				csdHandler.sendEmptyMessageDelayed(0, 500);
			}
		}
	}

	/**
	 * Removing message 1 drops the auto-close that csdHandler schedules after it opens the drawer.
	 */
	public void closePromotionBanner(){
		if(csd.isOpened()){
			csd.animateClose();
			csdHandler.removeMessages(1);
		}
	}

	public boolean isVisiblePromotionBanner(){
		return csd.isOpened();
	}


	/**
	 * The open and close listeners swap the toolbar arrow image; toolbar is assigned after they
	 * are registered, which works because they only run on a later drawer change.
	 */
	private void initPromotionBanner() {
		csd = (CSlidingDrawer) findViewById(R.id.SlidingDrawer);

		csd.setOnDrawerOpenListener(new CSlidingDrawer.OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {
				toolbar.setImageResource(R.drawable.promotion_banner_down_selector);
				if(Config.DEBUG)Config.LogD(TAG, "onDrawerOpened() csd.isOpened : " + csd.isOpened() );
			}
		});  // end OnDrawerOpenListener

		csd.setOnDrawerCloseListener(new CSlidingDrawer.OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {
				toolbar.setImageResource(R.drawable.promotion_banner_up_selector);
				if(Config.DEBUG)Config.LogD(TAG, "onDrawerClosed() csd.isOpened : " + csd.isOpened() );
			}
		}); //end OnDrawerCloseListener

		toolbar_p   = (LinearLayout) findViewById(R.id.toolbar_p);
		toolbar     = (ImageView)    findViewById(R.id.toolbar);
		contents    = (ImageView)    findViewById(R.id.contents);



	}


	/**
	 * Both metrics objects are filled from the default display; only the window's own copy is kept
	 * in the metrics field.
	 */
	private void initSildeMenu() {

		DisplayMetrics outMetrics = new DisplayMetrics ();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);


		metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);


		// leftMenuWidth is 62 dp in pixels; menuLeftSlideAnimationToggle divides it by the screen
		// width to get the slide fraction.
		leftMenuWidth = dpToPixel(62);

		ll_mainLayout = (LinearLayout) findViewById(R.id.ll_mainlayout);
	}

	/**
	 * Label of the body last chosen from the list, the buttons or an intent.
	 */
	private String mLastSelect;

	private void initButton(){
		// Header buttons: cart shows the My menu body, search opens SearchBasicScreen through
		// startActivityView, and the list cue opens the menu if it is closed.
		ImageView home_cart_btn = (ImageView) findViewById(R.id.home_cart_btn);
		ImageView home_search_btn = (ImageView) findViewById(R.id.home_search_btn);


		home_cart_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setBodyLayout("My");
				mLastSelect = "My";
			}
		});

		home_search_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivityView(SearchBasicScreen.class);

			}
		});

		mList_cue_n = (ImageView) findViewById(R.id.list_cue_n);
		mList_cue_n.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!lv.getIsOpenSlideMenu()){
					menuLeftSlideAnimationToggle(true);
				}
			}
		});
	}
	

	/**
	 * Uses the same extras as the menu launches but starts from this activity rather than the
	 * application context; the Home body's bottom link calls it with HELP.
	 */
	public void apl_GoSubHome(String strMenu){
		Intent intent = new Intent(CanvasHome.this, WebViewMainScreen.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("GO_MENU", strMenu);
		intent.putExtra("GO_SUB_MENU_ID", "");
		intent.putExtra("GO_SUB_MENU_KEYWORD", "");
		intent.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
		intent.putExtra("GO_SUB_MENU_P_ID", "");
		intent.putExtra("GO_SUB_MENU_TYPE", "");
		intent.putExtra("GO_SUB_MENU_P_TYPE", "");
		intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
		startActivity(intent);
	}
	
	

	/**
	 * Frees home bitmaps under memory pressure. A call for HOME only arms it by clearing
	 * isHomeReCycle; a later call for any other menu recycles home_layout and clears
	 * isGetFullHomeData so Home reloads on its next visit. Example: low memory on Home, then on
	 * Game: the second call recycles. Callers pass upper-cased labels.
	 */
	public void reCycleLayout(String menu){
		Config.LogD(TAG, "reCycleLayout");

		if(!menu.equals("HOME")){

			if(!isHomeReCycle){
				home_layout.recycleBitmap();
				isGetFullHomeData = false;
				Config.LogD(TAG, "reCycleLayout Home");
				
			}

		}else{
			isHomeReCycle = false;
		}

	}


	/**
	 * Switches the body to Home, My or a category home (Game, App, Vod, Music, Event, Mall), or
	 * opens the web toon page; any other name leaves the body as it is. A low-heap check runs
	 * first, so home bitmaps can be dropped before the switch.
	 */
	private void setBodyLayout(final String menu){
		if(getLowHeapMemory()){
			if(Config.DEBUG)Toast.makeText(mContext, "Low Memory re Cycle Layout ", 0).show();
			// The label is upper-cased because reCycleLayout compares it with HOME.
			reCycleLayout(menu.toUpperCase());
		}

		LinearLayout header_Title_Image = (LinearLayout) findViewById(R.id.olleh_market_home_title);
		LinearLayout category_Title_Image = (LinearLayout) findViewById(R.id.olleh_market_menu_title);
		TextView category_Title_text = (TextView) findViewById(R.id.catagory_title_text);
		ImageView subHome = (ImageView) findViewById(R.id.menu_enter);




		
		if(menu.equals("Home")){

			category_Title_Image.setVisibility(View.GONE);
			header_Title_Image.setVisibility(View.VISIBLE);

			// Each body layout is found and handed this activity once, on first use; later visits
			// reuse the same instance.
			if(home_layout == null){
				home_layout = (Home_Layout) findViewById(R.id.home_layout);
				home_layout.initActivity(this,mContext);
			}
			// The first visit requests category H; once setHomeData has stored the data, a revisit
			// only redraws the images.
			if(!isGetFullHomeData){
				reqeust("H", false);
			}else{
				home_layout.setReDrawImage();
			}

			home_layout.setVisibility(View.VISIBLE);
			if(my_layout!=null)my_layout.setVisibility(View.GONE);
			// Passing null hides every category layout that exists, without touching the titles
			// set above.
			showCateLayout(null, menu);


			// The bottom link's listener is replaced on each Home visit, so only one is ever
			// attached.
			home_layout.getHomeBottomEnter().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					apl_GoSubHome("HELP");
				}
			});

		}else if(menu.equals("Toon")){//webtoon call
			// Toon opens the web toon page in a browser and leaves the current body and titles
			// unchanged.
			CallBrowser.call(this, "http://m.webtoon.example");
		}else if(menu.equals("My")){
			if(my_layout ==null){
				my_layout = (MyMenu_Layout) findViewById(R.id.my_layout);
				my_layout.initActivity(this,mContext);
			}
			category_Title_text.setText("My menu");
			


			category_Title_Image.setVisibility(View.VISIBLE);
			header_Title_Image.setVisibility(View.GONE);
			// The sub-home arrow is hidden for My; no branch in this method shows it again.
			subHome.setVisibility(View.GONE);
			

			my_layout.setVisibility(View.VISIBLE);
			if(home_layout!=null)home_layout.setVisibility(View.GONE);
			showCateLayout(null, menu);

		}else if(menu.equals("Game")){
			if(game_layout == null){
				game_layout = (Game_Layout) findViewById(R.id.game_layout);
				game_layout.initActivity(this,mContext);
			}
			// Same pattern for each category: request with its one-letter type (G, A, V, M, E, L)
			// until its loaded flag is true, otherwise redraw; Event and Mall have no redraw
			// branch and keep what they already show.
			if(!isGetFullGameData) reqeust("G", false); else game_layout.setReDrawImage();
			showCateLayout(game_layout, menu);
		}else if(menu.equals("App")){
			if(app_layout == null){
				app_layout = (App_Layout) findViewById(R.id.app_layout);
				app_layout.initActivity(this,mContext);
			}
			if(!isGetFullAppData) reqeust("A", false); else app_layout.setReDrawImage();
			showCateLayout(app_layout, menu);
		}else if(menu.equals("Vod")){
			if(vod_layout == null){
				vod_layout = (Vod_Layout) findViewById(R.id.vod_layout);
				vod_layout.initActivity(this,mContext);
			}
			if(!isGetFullVodData) reqeust("V", false); else vod_layout.setReDrawImage();
			showCateLayout(vod_layout, menu);
		}else if(menu.equals("Music")){
			if(music_layout == null){
				music_layout = (Music_Layout) findViewById(R.id.music_layout);
				music_layout.initActivity(this,mContext);
			}
			if(!isGetFullMusicData) reqeust("M", false); else music_layout.setReDrawImage();
			showCateLayout(music_layout, menu);
		}else if(menu.equals("Event")){
			if(event_layout == null){
				event_layout = (Event_Layout) findViewById(R.id.event_layout);
				event_layout.initActivity(this,mContext);
			}
			if(!isGetFullEventData) reqeust("E", false);
			showCateLayout(event_layout, menu);
		}else if(menu.equals("Mall")){
			if(mall_layout == null){
				mall_layout = (Mall_Layout) findViewById(R.id.mall_layout);
				mall_layout.initActivity(this,mContext);
			}
			if(!isGetFullMallData) reqeust("L", false);
			showCateLayout(mall_layout, menu);
		}
	}

	/**
	 * Shows this category home (null: none) in the body under its title, and hides the others.
	 */
	private void showCateLayout(View layout, String menu){
		View[] cates = { game_layout, app_layout, vod_layout, music_layout, event_layout, mall_layout };
		for(View cate : cates){
			// Layouts not yet created are null and skipped; the matching layout is shown and every
			// other created one is hidden.
			if(cate != null) cate.setVisibility(cate == layout ? View.VISIBLE : View.GONE);
		}
		// For a real category the header switches to the menu title bar showing the label as
		// given, and the Home and My bodies are hidden.
		if(layout != null){
			((TextView) findViewById(R.id.catagory_title_text)).setText(menu);
			findViewById(R.id.olleh_market_menu_title).setVisibility(View.VISIBLE);
			findViewById(R.id.olleh_market_home_title).setVisibility(View.GONE);
			if(home_layout!=null)home_layout.setVisibility(View.GONE);
			if(my_layout!=null)my_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Converts density-independent pixels with the display density and truncates the result.
	 * Example: 62 dp at density 2.0 gives 124 px, at density 1.5 gives 93 px.
	 */
	public int dpToPixel(int dp){
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
		return px;
	}

	/**
	 * Opens (true) or closes (false) the left menu by sliding the main layout. Nothing happens
	 * while the promotion drawer is open or when the menu is already in the requested state, so
	 * repeated calls are harmless.
	 */
	public void menuLeftSlideAnimationToggle(boolean isToogle) {
		Config.LogI("TEST","called menuLeftSlideAnimationToggle :: params " + isToogle);

		if(!csd.isOpened()){
			if(isLeftExpanded!=isToogle){

				DisplayMetrics outMetrics = new DisplayMetrics ();
				getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

				// Slide distance as a fraction of the screen width, used as the RELATIVE_TO_SELF x
				// value of the animation. Example: a 124 px menu on a 720 px screen gives about
				// 0.172.
				double result = (double)leftMenuWidth/ (double)outMetrics.widthPixels;

				// isLeftExpanded belongs to this instance, so a new activity starts with the menu
				// closed.
				isLeftExpanded = isToogle;

				// Opening enables and focuses the list so it takes taps, hides the shadow cue, and
				// refreshes the adapter before the slide starts.
				if(isLeftExpanded){
					if(lv!=null)lv.setIsOpenSlideMenu(isLeftExpanded);
					lv.setFocusable(isLeftExpanded);
					lv.setFocusableInTouchMode(isLeftExpanded);
					lv.setEnabled(isLeftExpanded);

					
					
					mShadow_cue_layout.setVisibility(View.GONE);

					adapter.notifyDataSetChanged();

					new OpenAnimation(ll_mainLayout,mShadowMain,leftMenuWidth,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF,(float) result, Animation.ABSOLUTE,0.0f,Animation.ABSOLUTE,0.0f,mContext);
					
					lv.setVisibility(View.VISIBLE);

				}else{
					// Closing disables and unfocuses the list before the slide back, so rows stop
					// taking item clicks.
					if(lv!=null)lv.setIsOpenSlideMenu(isLeftExpanded);
					lv.setFocusable(isLeftExpanded);
					lv.setFocusableInTouchMode(isLeftExpanded);
					lv.setEnabled(isLeftExpanded);

					// CloseAnimation also receives the adapter; when it ends, its
					// apl_onAnimationEnd runs first and then the shadow cue returns only for the
					// Home and My bodies.
					final CloseAnimation ca=new CloseAnimation(ll_mainLayout,mShadowMain,leftMenuWidth, Animation.RELATIVE_TO_SELF, (float) result,Animation.RELATIVE_TO_SELF, 0.0f,Animation.ABSOLUTE,0.0f,Animation.ABSOLUTE,0.0f,mContext,adapter);
					ca.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {}
						@Override
						public void onAnimationRepeat(Animation animation) {}

						@Override
						public void onAnimationEnd(Animation animation) {
							ca.apl_onAnimationEnd(animation);
							
							if(mLastSelect.equals("Home") || mLastSelect.equals("My")){
								
								mShadow_cue_layout.setVisibility(View.VISIBLE);
								
							}
							

						}
					});

				}
			}
		}
	}

	public boolean isMenuExpend(){
		return isLeftExpanded;
	}

	/**
	 * Count of wrong security codes in a row; the fifth miss resets it and reports an error, and
	 * cancelling the popup or following its set-code link also resets it.
	 */
	private int nSecurityPopupCount = 0;
	/**
	 * State of a download started by downloadApps: cid and type are kept for downloadApps2 and the
	 * GET_EXTRA_INFO reply, which consumes downloadFlag and fills artist and title for the
	 * music-file check.
	 */
	private String downloadCid = "";
	private String downloadType = "";
	private boolean downloadFlag = false;
	private String downloadArtist = "";
	private String downloadTitle = "";


	/**
	 * 
	 * setData() : 네트워크 Response 결과값이 리턴되었을때 사용 하세요. (반드시 사용)
	 */
	@Override
	public void setData(int requestType, int kindIdx, Object data, String errorMsg) {
		if(Config.DEBUG)Config.LogD(getClass().getSimpleName(), "setData::kindIdx => "+kindIdx);
		// kindIdx 0 carries a Response to branch on by command; 2, 19 and 20 forward error data to
		// the UI handler, which updateData turns into popups; any other value sends errorMsg as
		// message 10.
		if(kindIdx == 0){


			Response res = (Response)data;
			// Category home reply: notices and banners are handled here, then setDrawLayout hands
			// the data to the matching layout.
			if(res.getCmd()==Command.GET_CATE_HOME_DATA){////// 메인 화면 요청시 여기 타면 됩니다.

				final ResCateHomeData resCateHomeData = (ResCateHomeData)data;

				if(resCateHomeData.getmNoticeRecord_typ1() != null && resCateHomeData.getmNoticeRecord_typ1().size() > 0){
					runOnUiThread(new Runnable() {
						public void run() {
							NoticeRecord resNotice = resCateHomeData.getmNoticeRecord_typ1().get(0);
							tvNotice.setText(resNotice.getmNoticeTitle());
							tvNotice1.setText(resNotice.getmNoticeTitle());
							strNoticeId = resNotice.getNoticeId();

							// The date string is read as year from characters 0 to 3, month from 4
							// and 5 and day from 6 and 7; the month is lowered by one because
							// Calendar months start at 0. A notice dated after the moment seven
							// days ago shows in tvNotice1, an older one in tvNotice; if both
							// compare equal, visibility stays as it was.
							String noticeDate = resNotice.getmNoticeDate();

							Calendar c2 = Calendar.getInstance();
							String temp1 = noticeDate;
							String temp2 = temp1.substring(0,4);
							String temp3 = temp1.substring(4,6);
							String temp4 = temp1.substring(6,8);

							c2.set(Integer.parseInt(temp2), Integer.parseInt(temp3)-1, Integer.parseInt(temp4));
							Calendar cCal = Calendar.getInstance();
							cCal.add(Calendar.DATE, -7);
							cCal.getTime();

							if(cCal.before(c2)){
								//new일때
								tvNotice1.setVisibility(View.VISIBLE);
								tvNotice.setVisibility(View.GONE);
							}
							if(cCal.after(c2)){
								tvNotice1.setVisibility(View.GONE);
								tvNotice.setVisibility(View.VISIBLE);
							}

							tvNotice1.setOnClickListener(noticeListener);
							tvNotice.setOnClickListener(noticeListener);
						}
					});
				}

				// The first type-2 notice is the promotion banner. For Home, and only until the
				// banner has been handled once, its image is queued under data index -2 and its
				// default flag is kept in mtemp.
				if(resCateHomeData!=null && resCateHomeData.getmNoticeRecord_typ2() != null && resCateHomeData.getmNoticeRecord_typ2().size()>0){

					Config.LogD(getClass().getSimpleName(), "mResInit.getNoticeRecord_Type2() Is Not Null");

					final NoticeRecord resNotice2 = resCateHomeData.getmNoticeRecord_typ2().get(0);

					if(resCateHomeData.getCateType().equals("H") && !mIsProMotionDraw){
						mIsProMotion = true;
						loader[0].apl_DataListStatusChange("HOME");
						apl_DrawableInsert("HOME", "0", "-2", resNotice2.getNoticeImg());

						mtemp = resNotice2.getmDefaultYN();
					}


					// The banner tap is rebound on every reply with a type-2 notice. With mtemp
					// "N", a notice URL opens a browser, or else a product type opens its detail
					// page using the first character of the notice id as GO_SUB_MENU_TYPE; with
					// any other mtemp only a URL is followed. The drawer closes in both cases.
					contents.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {

							if("N".equals(mtemp)){

								if(resNotice2.getNoticeUrl() != null && !resNotice2.getNoticeUrl().equals("")){
									CallBrowser.call(CanvasHome.this, resNotice2.getNoticeUrl());
								}else if(resNotice2.getPType() != null && !resNotice2.getPType().equals("")){
									Intent intent = new Intent(CanvasHome.this, WebViewMainScreen.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
									intent.putExtra("GO_MENU", "DETAIL");
									intent.putExtra("GO_SUB_MENU_ID", "");
									intent.putExtra("GO_SUB_MENU_KEYWORD", "");
									intent.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
									intent.putExtra("GO_SUB_MENU_P_ID", resNotice2.getPId());
									intent.putExtra("GO_SUB_MENU_TYPE", resNotice2.getmNId().substring(0, 1));
									intent.putExtra("GO_SUB_MENU_P_TYPE", resNotice2.getPType());
									intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
									startActivity(intent);

								}else{
									Config.LogD(getClass().getSimpleName(), "Notice2 URL is null, PID is null");
								}

								if(csd.isOpened())
									csd.animateClose();

							}else{

								Config.LogD(getClass().getSimpleName(), "Default Image : Y");

								if(resNotice2.getNoticeUrl() != null && !resNotice2.getNoticeUrl().equals("")){
									CallBrowser.call(CanvasHome.this, resNotice2.getNoticeUrl());
								}

								if(csd.isOpened())
									csd.animateClose();

							}
						}
					});
				}


				if(resCateHomeData!=null && resCateHomeData.getmNoticeRecord_typ3() != null && resCateHomeData.getmNoticeRecord_typ3().size()>0){

					// The first type-3 notice is kept in notice3 and, for Home, its image is
					// queued under data index -3; when that image finishes, apl_onProgressUpdate
					// opens it as an event notice screen.
					notice3 = resCateHomeData.getmNoticeRecord_typ3().get(0);
					Config.LogD(getClass().getSimpleName(), "mResInit.getNoticeRecord_Type3() Is Not Null");


					if(resCateHomeData.getCateType().equals("H")){
						loader[0].apl_DataListStatusChange("HOME");
						apl_DrawableInsert("HOME", "0", "-3", notice3.getNoticeImg());
					}

				}else{
					Config.LogD(getClass().getSimpleName(), "mResInit.getNoticeRecord_Type3() Is Null");
				}

				// set data into layout
				setDrawLayout(resCateHomeData);

				resCateHomeData.getCateType();

				if(Config.DEBUG)Config.LogD(getClass().getSimpleName(), "setData[11000 CMD] => " + resCateHomeData.toString()); 


				// Message 101 answers the message 100 that each reqeust overload sends before its
				// request; every reply branch of kindIdx 0 sends it.
				if(getUIHandler() != null){
					getUIHandler().sendMessage(101);
				}






			}else if(res.getCmd()==Command.GET_BUY_CHECK){




				// Buy-check reply. When buying is allowed the next step is chosen in this order:
				// adult verification, direct purchase of an item with the zero-price label, a
				// coupon-or-cache choice popup, or the security-code rules. When not allowed, the
				// server's description is shown and confirming goes to apl_SendDetail.
				final ResBuyCheckData resBuyCheckData = (ResBuyCheckData)data;


				if(Config.DEBUG)Config.LogD(getClass().getSimpleName(), "setData[20010 CMD] => " + resBuyCheckData.toString());
				
				if(buyCheckItem != null){



					if("Y".equals(resBuyCheckData.getIsBuy())){

						// An age-19 item needs verification when the adult flag is "N" and
						// CommonDao.CHECK_KT is set; bOpenAuth true makes the verification result
						// resume the purchase under request code 50002.
						if("19".equals(buyCheckItem.getAgeCode()) && "N".equals(CommonDao.IS_OK_ADULT_AUTH) && CommonDao.CHECK_KT){
							bOpenAuth = true;
							openAuth();
						}else if("무료".equals(buyCheckItem.getPrice())){


							// Items with the price label that the BUY branches send as price 0 are
							// bought directly; kType is "Y" only when a kId is present.
							if(buyCheckItem.getkId() != null && !"".equals(buyCheckItem.getkId())){
								reqeust_buy(buyCheckItem.getpType(), buyCheckItem.getpId(),"Y",buyCheckItem.getkId());
							}else{
								reqeust_buy(buyCheckItem.getpType(), buyCheckItem.getpId(),"N",buyCheckItem.getkId());
							}
							
						}else if("Y".equals(buyCheckItem.getCouponYN()) || "Y".equals(buyCheckItem.getCacheYN())){


							// Coupon or cache items get a popup: confirm opens the detail page,
							// cancel continues the purchase through the security popup or the BUY
							// screen.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {

									PopupAlert daEM =new PopupAlert(CanvasHome.this,2,0);
									daEM.setTitle(R.string.dialog_exit_title);
									daEM.setMessage(getString(R.string.coupon_body));
									daEM.setCancelable(false);
									daEM.setButton(0, getString(R.string.coupon_confirm_btn),new PopupOnClickListener(daEM){
										@Override
										public void onClick(View v) {
											super.onClick(v);
											Intent intent = new Intent(CanvasHome.this, com.kt.olleh.storefront.screen.WebViewMainScreen.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
											intent.putExtra("GO_MENU", "DETAIL");
											intent.putExtra("GO_SUB_MENU_ID", "");
											intent.putExtra("GO_SUB_MENU_KEYWORD", "");
											intent.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
											intent.putExtra("GO_SUB_MENU_P_ID", buyCheckItem.getpId());
											intent.putExtra("GO_SUB_MENU_TYPE", buyCheckItem.getnId().substring(0, 1));
											intent.putExtra("GO_SUB_MENU_P_TYPE", buyCheckItem.getpType());
											intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
											mContext.startActivity(intent);
										}
									});

									daEM.setButton(1, getString(R.string.coupon_cancel_btn),new PopupOnClickListener(daEM){
										@Override
										public void onClick(View v) {
											super.onClick(v);

											// Both preferences must be "Y" for the security popup;
											// otherwise the BUY screen opens directly.
											String strSecurityServer = CommonDao.getPreference(mContext, "SECURITY_YN_SERVER");
											String strSecurityMobile = CommonDao.getPreference(mContext, "SECURITY_YN_MOBILE");
											if("Y".equals(strSecurityServer) && "Y".equals(strSecurityMobile)){
												apl_ShowSecurityPopup(true);
											}else{
												Intent intent = new Intent(CanvasHome.this, com.kt.olleh.storefront.screen.WebViewMainScreen.class);
												intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
												intent.putExtra("GO_MENU", "BUY");
												intent.putExtra("GO_SUB_MENU_ID", "");
												intent.putExtra("GO_SUB_MENU_KEYWORD", "");
												intent.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
												if("무료".equals(buyCheckItem.getPrice())){
													intent.putExtra("GO_SUB_MENU_PRICE", "0");
												}else{
													// Thousands separators are removed, so "12,000" is
													// sent as "12000".
													intent.putExtra("GO_SUB_MENU_PRICE", buyCheckItem.getPrice().replace(",", ""));
												}
												intent.putExtra("GO_SUB_MENU_P_TITLE", buyCheckItem.getContentsName());
												intent.putExtra("GO_SUB_MENU_K_ID", buyCheckItem.getkId());
												if(buyCheckItem.getkId() != null && !"".equals(buyCheckItem.getkId())){
													intent.putExtra("GO_SUB_MENU_K_TYPE", "Y");
												}else{
													intent.putExtra("GO_SUB_MENU_K_TYPE", "N");
												}						
												intent.putExtra("GO_SUB_MENU_P_ID", buyCheckItem.getpId());
												intent.putExtra("GO_SUB_MENU_TYPE", buyCheckItem.getnId().substring(0, 1));
												intent.putExtra("GO_SUB_MENU_P_TYPE", buyCheckItem.getpType());
												intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
												mContext.startActivity(intent);
											}

										}
									});

									daEM.show();
								}
							});


						}else{

							// Security rules: server and mobile both "Y" ask for the code; server
							// "Y" with mobile not "Y" opens BUY directly; server not "Y" offers to
							// open MY_SET, and declining ends the flow.
							String strSecurityServer = CommonDao.getPreference(mContext, "SECURITY_YN_SERVER");
							String strSecurityMobile = CommonDao.getPreference(mContext, "SECURITY_YN_MOBILE");

							if("Y".equals(strSecurityServer)){
								if("Y".equals(strSecurityMobile)){


									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											apl_ShowSecurityPopup(true);
										}
									});

								}else{
									Intent intent = new Intent(this, WebViewMainScreen.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
									intent.putExtra("GO_MENU", "BUY");
									intent.putExtra("GO_SUB_MENU_ID", "");
									intent.putExtra("GO_SUB_MENU_KEYWORD", "");
									intent.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
									if("무료".equals(buyCheckItem.getPrice())){
										intent.putExtra("GO_SUB_MENU_PRICE", "0");
									}else{
										intent.putExtra("GO_SUB_MENU_PRICE", buyCheckItem.getPrice().replace(",", ""));
									}
									intent.putExtra("GO_SUB_MENU_P_TITLE", buyCheckItem.getContentsName());
									intent.putExtra("GO_SUB_MENU_K_ID", buyCheckItem.getkId());
									if(buyCheckItem.getkId() != null && !"".equals(buyCheckItem.getkId())){
										intent.putExtra("GO_SUB_MENU_K_TYPE", "Y");
									}else{
										intent.putExtra("GO_SUB_MENU_K_TYPE", "N");
									}						
									intent.putExtra("GO_SUB_MENU_P_ID", buyCheckItem.getpId());
									intent.putExtra("GO_SUB_MENU_TYPE", buyCheckItem.getnId().substring(0, 1));
									intent.putExtra("GO_SUB_MENU_P_TYPE", buyCheckItem.getpType());
									intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
									mContext.startActivity(intent);
								}					
							}else{

								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										PopupAlert daEM =new PopupAlert(CanvasHome.this,2,0);
										daEM.setTitle(R.string.security_title);
										daEM.setMessage(getString(R.string.security_body));
										daEM.setCancelable(false);
										daEM.setButton(0, getString(R.string.security_confirm_btn),new PopupOnClickListener(daEM){

											@Override
											public void onClick(View v) {
												super.onClick(v);
												Intent intent = new Intent(CanvasHome.this, WebViewMainScreen.class);
												intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
												intent.putExtra("GO_MENU", "MY_SET");
												intent.putExtra("GO_SUB_MENU_ID", "");
												intent.putExtra("GO_SUB_MENU_KEYWORD", "");
												intent.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
												intent.putExtra("GO_SUB_MENU_P_ID", "");
												intent.putExtra("GO_SUB_MENU_TYPE", "");
												intent.putExtra("GO_SUB_MENU_P_TYPE", "");
												intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
												mContext.startActivity(intent);
											}
										});

										daEM.setButton(1, getString(R.string.no),new PopupOnClickListener(daEM){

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
					}else{

						// Not buyable: confirming the description still goes through
						// apl_SendDetail, which may require adult verification before the detail
						// page.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								PopupAlert daPopupOne = new PopupAlert(CanvasHome.this,2,0);
								daPopupOne.setMessage(resBuyCheckData.getIsBuyDesc());
								daPopupOne.setButton(0, CanvasHome.this.getResources().getString(R.string.confirm),
										new PopupOnClickListener(daPopupOne){
									@Override
									public void onClick(View v) {
										super.onClick(v);
										apl_SendDetail();
									}
								}
										);
								daPopupOne.setButton(1, CanvasHome.this.getResources().getString(R.string.cancel), 
										new PopupOnClickListener(daPopupOne) {
									@Override 
									public void onClick(View v) {
										super.onClick(v);
									}
								}
										);

								daPopupOne.show();
							}
						});

					}
				}

				if(getUIHandler() != null){
					getUIHandler().sendMessage(101);
				}




			}else if(res.getCmd() == Command.GET_ADD_INTEREST){

				// Add-to-interest reply: the message is stored through the base class and dialog
				// 100 shows it.
				super.setPopupMessage(getResources().getString(R.string.add_interest_ok), false);

				runOnUiThread(new Runnable() {
					public void run(){
						showDialog(100);
					}
				});


				if(getUIHandler() != null){
					getUIHandler().sendMessage(101);
				}

			}else if(res.getCmd() == Command.GET_ADLUT_REG_ADD_CHECK){
				if(getUIHandler() != null){
					getUIHandler().sendMessage(101);
				}
				final ResAdlutReqData resAuth = (ResAdlutReqData)data;
				if(Config.DEBUG)Config.LogD(getClass().getSimpleName(), "setData::resExtraInfo.getCId() => " + "50002");
				if(Config.DEBUG)Config.LogD(getClass().getSimpleName(), "50002 => " + resAuth.toString());
				


				// authYn "Y" opens AdultCertificationMain; otherwise the SMS screen opens with
				// ADULT_INIT. The request code chosen by bOpenAuth decides what onActivityResult
				// does next.
				if("Y".equals(resAuth.getAuthYn())){
					Intent intent = new Intent(this, AdultCertificationMain.class);

					if(!bOpenAuth){
						startActivityForResult(intent,90001);
					}else{
						startActivityForResult(intent,50002);
					}
				}else{
					Intent intent = new Intent(this, AdultCertificationSMS.class);
					intent.putExtra("ADULT_INIT", true);
					if(!bOpenAuth){
						startActivityForResult(intent,90001);
					}else{
						startActivityForResult(intent,50002);
					}
				}

			}else if(res.getCmd() == Command.GET_SECURITY_KEY){
				if(getUIHandler() != null){
					getUIHandler().sendMessage(101);
				}
				final ResSecurityKey resSecurityKey = (ResSecurityKey)data;


				// Correct code: items with the zero-price label are bought at once; others open
				// the BUY screen with price, title, kId and the first character of nId.
				if("Y".equals(resSecurityKey.getmAuthYn())){

					if("무료".equals(buyCheckItem.getPrice())){


						if(buyCheckItem.getkId() != null && !"".equals(buyCheckItem.getkId())){

							reqeust_buy(buyCheckItem.getpType(), buyCheckItem.getpId(),"Y",buyCheckItem.getkId());
						}else{
							reqeust_buy(buyCheckItem.getpType(), buyCheckItem.getpId(),"N",buyCheckItem.getkId());
						}

					}else{

						Intent intent = new Intent(this, WebViewMainScreen.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
						intent.putExtra("GO_MENU", "BUY");
						intent.putExtra("GO_SUB_MENU_ID", "");
						intent.putExtra("GO_SUB_MENU_KEYWORD", "");
						intent.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
						if("무료".equals(buyCheckItem.getPrice())){
							intent.putExtra("GO_SUB_MENU_PRICE", "0");
						}else{
							intent.putExtra("GO_SUB_MENU_PRICE", buyCheckItem.getPrice().replace(",", ""));
						}
						intent.putExtra("GO_SUB_MENU_P_TITLE", buyCheckItem.getContentsName());
						intent.putExtra("GO_SUB_MENU_K_ID", buyCheckItem.getkId());
						if(buyCheckItem.getkId() != null && !"".equals(buyCheckItem.getkId())){
							intent.putExtra("GO_SUB_MENU_K_TYPE", "Y");
						}else{
							intent.putExtra("GO_SUB_MENU_K_TYPE", "N");
						}						
						intent.putExtra("GO_SUB_MENU_P_ID", buyCheckItem.getpId());
						intent.putExtra("GO_SUB_MENU_TYPE", buyCheckItem.getnId().substring(0, 1));
						intent.putExtra("GO_SUB_MENU_P_TYPE", buyCheckItem.getpType());
						intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
						mContext.startActivity(intent);
					} 

				}else{
					// Wrong code: misses 1 to 4 show a toast and reopen the popup in non-retry
					// mode; the fifth resets the count and sends message 2, which updateData shows
					// as an error popup.
					nSecurityPopupCount ++;
					if(nSecurityPopupCount < 5){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								PopupToast.makeText(CanvasHome.this, CanvasHome.this.getString(R.string.security_code_no_match), 1).show();
								apl_ShowSecurityPopup(false);
							}
						});

					}else{
						nSecurityPopupCount = 0;
						if(getUIHandler() != null){
							getUIHandler().sendMessage(2, getResources().getString(R.string.security_code_error));
						}
					}

				}
			}else if(res.getCmd()==Command.GET_EXTRA_INFO){
				ResExtraInfo resExtraInfo = (ResExtraInfo)data;
				if(Config.DEBUG)Config.LogD(getClass().getSimpleName(), "setData::resExtraInfo.getCId() => " + resExtraInfo.getCId());
				//다시 데이터 요청후 응답까지 왔음으로 전체 프로그래스를 날려준다..

				if(getUIHandler()!= null){
					getUIHandler().sendMessage(101);
				}
				// downloadFlag, set by downloadApps, is consumed here; the artist and title decide
				// whether the track already exists, in which case a popup is shown instead of
				// starting ContentService.
				if(downloadFlag){
					downloadFlag = false;

					downloadArtist = resExtraInfo.getArtist();
					downloadTitle = resExtraInfo.getContentsName();

					if(musicFileExistCheck()){
						ScreenUtil.showPopup_Music(this, 128, downloadCid, downloadType);
					}else{
						downloadApps2();

						Intent ics = new Intent(this, ContentService.class);
						ics.putExtra("CID", downloadCid);
						ics.putExtra("TYPE", 1);
						ics.putExtra("IS_MULTI_DOWNLOAD", false);
						ics.putExtra("CONTENTS_TYPE", downloadType);
						startService(ics);
					}

				}
			}else if(res.getCmd() == Command.GET_BUY){
				if(getUIHandler() != null){
					getUIHandler().sendMessage(101);
				}
				// A completed purchase starts the download of the bought item with its product id
				// and type.
				downloadApps(buyCheckItem.getpId(), buyCheckItem.getpType());

			}
		}else if(kindIdx == 2){

			if(getUIHandler()!=null){
				getUIHandler().sendMessage(2, data);
			}

		}else if(kindIdx == 19){

			if(getUIHandler()!=null){

				getUIHandler().sendMessage(19, data);
			}

		}else if(kindIdx == 20){

			if(getUIHandler()!=null){
				getUIHandler().sendMessage(20, errorMsg);
			}
		}else
		{
			getUIHandler().sendMessage(10, errorMsg);
		}
	}

	public void openAuth(){
		// Sends the adult-registration check with progress type 1; the reply arrives in setData
		// and opens the verification screen.
		startProgress(1);

		NetworkObj mNetworkObj = new NetworkObj();
		mNetworkObj.command = Command.GET_ADLUT_REG_ADD_CHECK;
		mNetworkObj.receiver = this;

		getNetworkManager().infoRequest(mNetworkObj);
	}

	/**
	 * Detail path: an unverified age-19 item first goes through verification with bOpenAuth false,
	 * so a successful result opens the detail page under code 90001; other items open it now.
	 */
	public void apl_SendDetail(){
		if("19".equals(buyCheckItem.getAgeCode()) && "N".equals(CommonDao.IS_OK_ADULT_AUTH) && CommonDao.CHECK_KT){

			bOpenAuth = false;
			openAuth();	

		}else{


			Intent intent = new Intent(CanvasHome.this, WebViewMainScreen.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.putExtra("GO_MENU", "DETAIL");
			intent.putExtra("GO_SUB_MENU_ID", "");
			intent.putExtra("GO_SUB_MENU_KEYWORD", "");
			intent.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
			intent.putExtra("GO_SUB_MENU_P_ID", buyCheckItem.getpId());
			intent.putExtra("GO_SUB_MENU_TYPE", buyCheckItem.getnId().substring(0, 1));
			intent.putExtra("GO_SUB_MENU_P_TYPE", buyCheckItem.getpType());
			intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
			mContext.startActivity(intent);

		}		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {


		// Only RESULT_OK is acted on, and both codes need authResult "00". Code 50002 replays the
		// buy-check decision (zero price, coupon or cache, security) and then records the adult
		// flag as "Y"; code 90001 opens the detail page and records it. super runs in every case.
		if(resultCode == RESULT_OK) {
			if(requestCode == 50002) {
				if("00".equals(data.getStringExtra("authResult"))) {
					if("무료".equals(buyCheckItem.getPrice())){


						if(buyCheckItem.getkId() != null && !"".equals(buyCheckItem.getkId())){
							reqeust_buy(buyCheckItem.getpType(), buyCheckItem.getpId(),"Y",buyCheckItem.getkId());
						}else{
							reqeust_buy(buyCheckItem.getpType(), buyCheckItem.getpId(),"N",buyCheckItem.getkId());
						}

					}
					else if("Y".equals(buyCheckItem.getCouponYN()) || "Y".equals(buyCheckItem.getCacheYN())){

						PopupAlert daEM =new PopupAlert(CanvasHome.this,2,0);
						daEM.setTitle(R.string.dialog_exit_title);
						daEM.setMessage(getString(R.string.coupon_body));
						daEM.setCancelable(false);
						daEM.setButton(0, getString(R.string.coupon_confirm_btn),new PopupOnClickListener(daEM){
							@Override
							public void onClick(View v) {
								super.onClick(v);
								Intent intent = new Intent(CanvasHome.this, com.kt.olleh.storefront.screen.WebViewMainScreen.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
								intent.putExtra("GO_MENU", "DETAIL");

								intent.putExtra("GO_SUB_MENU_ID", "");
								intent.putExtra("GO_SUB_MENU_KEYWORD", "");
								intent.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
								intent.putExtra("GO_SUB_MENU_P_ID", buyCheckItem.getpId());
								intent.putExtra("GO_SUB_MENU_TYPE", buyCheckItem.getnId().substring(0, 1));
								intent.putExtra("GO_SUB_MENU_P_TYPE", buyCheckItem.getpType());
								intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
								mContext.startActivity(intent);
							}
						});

						daEM.setButton(1, getString(R.string.coupon_cancel_btn),new PopupOnClickListener(daEM){
							@Override
							public void onClick(View v) {
								super.onClick(v);

								String strSecurityServer = CommonDao.getPreference(mContext, "SECURITY_YN_SERVER");
								String strSecurityMobile = CommonDao.getPreference(mContext, "SECURITY_YN_MOBILE");
								if("Y".equals(strSecurityServer) && "Y".equals(strSecurityMobile)){
									apl_ShowSecurityPopup(true);
								}else{
									Intent intent = new Intent(CanvasHome.this, com.kt.olleh.storefront.screen.WebViewMainScreen.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
									intent.putExtra("GO_MENU", "BUY");
									intent.putExtra("GO_SUB_MENU_ID", "");
									intent.putExtra("GO_SUB_MENU_KEYWORD", "");
									intent.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
									if("무료".equals(buyCheckItem.getPrice())){
										intent.putExtra("GO_SUB_MENU_PRICE", "0");
									}else{
										intent.putExtra("GO_SUB_MENU_PRICE", buyCheckItem.getPrice().replace(",", ""));
									}
									intent.putExtra("GO_SUB_MENU_P_TITLE", buyCheckItem.getContentsName());
									intent.putExtra("GO_SUB_MENU_K_ID", buyCheckItem.getkId());
									if(buyCheckItem.getkId() != null && !"".equals(buyCheckItem.getkId())){
										intent.putExtra("GO_SUB_MENU_K_TYPE", "Y");
									}else{
										intent.putExtra("GO_SUB_MENU_K_TYPE", "N");
									}						
									intent.putExtra("GO_SUB_MENU_P_ID", buyCheckItem.getpId());
									intent.putExtra("GO_SUB_MENU_TYPE", buyCheckItem.getnId().substring(0, 1));
									intent.putExtra("GO_SUB_MENU_P_TYPE", buyCheckItem.getpType());
									intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
									mContext.startActivity(intent);
								}
							}
						});
						daEM.show();
					}else{
						String strSecurityServer = CommonDao.getPreference(mContext, "SECURITY_YN_SERVER");
						String strSecurityMobile = CommonDao.getPreference(mContext, "SECURITY_YN_MOBILE");

						if("Y".equals(strSecurityServer)){
							if("Y".equals(strSecurityMobile)){

								apl_ShowSecurityPopup(true);

							}else{
								Intent intent = new Intent(this, WebViewMainScreen.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
								intent.putExtra("GO_MENU", "BUY");

								intent.putExtra("GO_SUB_MENU_ID", "");
								intent.putExtra("GO_SUB_MENU_KEYWORD", "");
								intent.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
								if("무료".equals(buyCheckItem.getPrice())){
									intent.putExtra("GO_SUB_MENU_PRICE", "0");
								}else{
									intent.putExtra("GO_SUB_MENU_PRICE", buyCheckItem.getPrice().replace(",", ""));
								}
								intent.putExtra("GO_SUB_MENU_P_TITLE", buyCheckItem.getContentsName());
								intent.putExtra("GO_SUB_MENU_K_ID", buyCheckItem.getkId());
								if(buyCheckItem.getkId() != null && !"".equals(buyCheckItem.getkId())){
									intent.putExtra("GO_SUB_MENU_K_TYPE", "Y");
								}else{
									intent.putExtra("GO_SUB_MENU_K_TYPE", "N");
								}						
								intent.putExtra("GO_SUB_MENU_P_ID", buyCheckItem.getpId());
								intent.putExtra("GO_SUB_MENU_TYPE", buyCheckItem.getnId().substring(0, 1));
								intent.putExtra("GO_SUB_MENU_P_TYPE", buyCheckItem.getpType());
								intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
								mContext.startActivity(intent);
							}					
						}else{

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									PopupAlert daEM =new PopupAlert(CanvasHome.this,2,0);
									daEM.setTitle(R.string.security_title);
									daEM.setMessage(getString(R.string.security_body));
									daEM.setCancelable(false);
									daEM.setButton(0, getString(R.string.security_confirm_btn),new PopupOnClickListener(daEM){

										@Override
										public void onClick(View v) {
											super.onClick(v);
											Intent intent = new Intent(CanvasHome.this, WebViewMainScreen.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
											intent.putExtra("GO_MENU", "MY_SET");
											intent.putExtra("GO_SUB_MENU_ID", "");
											intent.putExtra("GO_SUB_MENU_KEYWORD", "");
											intent.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
											intent.putExtra("GO_SUB_MENU_P_ID", "");
											intent.putExtra("GO_SUB_MENU_TYPE", "");
											intent.putExtra("GO_SUB_MENU_P_TYPE", "");
											intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
											mContext.startActivity(intent);
										}
									});

									daEM.setButton(1, getString(R.string.no),new PopupOnClickListener(daEM){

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



					CommonDao.IS_OK_ADULT_AUTH = "Y"; 
				}
			}else if(requestCode == 90001){
				String authResult = data.getStringExtra("authResult");


				if("00".equals(authResult)){
					Intent intent = new Intent(this, WebViewMainScreen.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("GO_MENU", "DETAIL");
					intent.putExtra("GO_SUB_MENU_ID", "");
					intent.putExtra("GO_SUB_MENU_KEYWORD", "");
					intent.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
					intent.putExtra("GO_SUB_MENU_P_ID", buyCheckItem.getpId());
					intent.putExtra("GO_SUB_MENU_TYPE", buyCheckItem.getnId().substring(0, 1));
					intent.putExtra("GO_SUB_MENU_P_TYPE", buyCheckItem.getpType());
					intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
					mContext.startActivity(intent);    
					CommonDao.IS_OK_ADULT_AUTH = "Y";
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}



	/**
	 * Scales the bitmap to the display width, keeping its aspect ratio. Upscale example: 360x120
	 * on a 720-wide display gives percente 3.6 and scale 200, so 720x240. Downscale example:
	 * 1080x360 gives scale about 0.667, so 720x240. Equal widths and null pass through unchanged.
	 */
	public Bitmap apl_RescaleImage(Bitmap bitmap) {
		if(bitmap!=null){
			Display dis = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int viewWidth = dis.getWidth();

			float width = bitmap.getWidth();
			float height = bitmap.getHeight();

			if (viewWidth > width) {
				float percente = width / 100;
				float scale = viewWidth / percente;
				width *= (scale / 100);
				height *= (scale / 100);
				bitmap = Bitmap.createScaledBitmap(bitmap, (int)width, (int)height, true);
			} else if (viewWidth < width) {
				float scale = viewWidth / width;
				width *= scale;
				height *= scale;
				bitmap = Bitmap.createScaledBitmap(bitmap, (int)width, (int)height, true);
			}
		}
		return bitmap;
	}

	public void apl_SetBuyCheckItemData(CateSubRecommendRecord item) {
		buyCheckItem = item;

	}

	/**
	 * set a data into a layout after getting a data.
	 * 
	 * @param resCateHomeData
	 */
	private void setDrawLayout(ResCateHomeData resCateHomeData){
		if(Config.DEBUG)Config.LogD(getClass().getSimpleName(), "setDrawLayout::menu => " + resCateHomeData.getCateType());

		// Home data goes to setHomeData; any other type is handed on the UI thread to the layout
		// with the same one-letter code, and is dropped if that layout has not been created.
		if(resCateHomeData.getCateType().equals("H")){
			setHomeData(resCateHomeData);
		}else{
			final ResCateHomeData data = resCateHomeData;
			runOnUiThread(new Runnable() {
				public void run() {
					String cate = data.getCateType();
					if("G".equals(cate) && game_layout != null) game_layout.setContentsData(data, loader);
					if("A".equals(cate) && app_layout != null) app_layout.setContentsData(data, loader);
					if("V".equals(cate) && vod_layout != null) vod_layout.setContentsData(data, loader);
					if("M".equals(cate) && music_layout != null) music_layout.setContentsData(data, loader);
					if("E".equals(cate) && event_layout != null) event_layout.setContentsData(data, loader);
					if("L".equals(cate) && mall_layout != null) mall_layout.setContentsData(data, loader);
				}
			});
		}

	}
	// home data settings
	private ResCateHomeData mResCateHomeData;

	/**
	 * The data is stored in a field and a thread posts the layout update to the UI thread;
	 * isGetFullHomeData is set at once, before the posted update runs.
	 */
	void setHomeData(ResCateHomeData resCateHomeData) {

		mResCateHomeData = resCateHomeData;

		// The thread only posts to the UI thread, so setContentsData itself still runs on the UI
		// thread; the catch only logs.
		new Thread( new Runnable()
		{
			public void run()
			{
				try
				{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							home_layout.setContentsData(mResCateHomeData, loader);
						}
					});


				}
				catch( Exception e )
				{
					Config.LogE(TAG, "CanvasHome[doInBackground]  ==> Thread.sleep Error : " + e.getMessage());
				}
			}
		}
				).start();


		isGetFullHomeData = true;
	}

	// event listener
	private View.OnClickListener noticeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each notice text opens the NOTICE section for strNoticeId, but only when the text is
			// not empty.
			if(v.getId() == R.id.home_noti_1_text){
				if (tvNotice.getText() != null && !"".equals(tvNotice.getText().toString())) {
					Intent intent = new Intent(CanvasHome.this, WebViewMainScreen.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("GO_MENU", "NOTICE");
					intent.putExtra("GO_SUB_MENU_ID", strNoticeId);
					intent.putExtra("GO_SUB_MENU_KEYWORD", "");
					intent.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
					intent.putExtra("GO_SUB_MENU_P_ID", "");
					intent.putExtra("GO_SUB_MENU_TYPE", "");
					intent.putExtra("GO_SUB_MENU_P_TYPE", "");
					intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
					mContext.startActivity(intent);
				}
			}

			if(v.getId() == R.id.home_noti_2_text){
				if (tvNotice1.getText() != null && !"".equals(tvNotice1.getText().toString())) {
					Intent intent = new Intent(CanvasHome.this, WebViewMainScreen.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("GO_MENU", "NOTICE");
					intent.putExtra("GO_SUB_MENU_ID", strNoticeId);
					intent.putExtra("GO_SUB_MENU_KEYWORD", "");
					intent.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
					intent.putExtra("GO_SUB_MENU_P_ID", "");
					intent.putExtra("GO_SUB_MENU_TYPE", "");
					intent.putExtra("GO_SUB_MENU_P_TYPE", "");
					intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
					mContext.startActivity(intent);
				}
			}
		}
	};


	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item){
		// Options menu: close shows dialog 106, refresh re-requests the current category with
		// refresh true (Home and any label without a code use H), download opens DownloadScreen
		// only while items are downloading, and notice opens the notice list. false is returned
		// for every item.
		switch(item.getItemId()){
		case R.id.close:
			showDialog(106);
			break;
		case R.id.reflash:

			if(mNowPositionText.equals("Home")){
				reqeust("H",true);
			}else if(mNowPositionText.equals("Game")){
				reqeust("G",true);
			}else if(mNowPositionText.equals("App")){
				reqeust("A",true);
			}else if(mNowPositionText.equals("Vod")){
				reqeust("V",true);
			}else if(mNowPositionText.equals("Music")){
				reqeust("M",true);
			}else if(mNowPositionText.equals("Event")){
				reqeust("E",true);
			}else if(mNowPositionText.equals("Mall")){
				reqeust("L",true);
			}else{
				reqeust("H",true);
			}

			break;

		case R.id.downLoad:
			DownloadNotification downNoti = new DownloadNotification(this);
			// DownloadNotification is asked for its count of downloading items; zero shows a toast
			// instead of the screen.
			if(downNoti.getDownloadingItemSize() > 0){
				Intent intent2 = new Intent(this, DownloadScreen.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent2);
			}else{
				Toast.makeText(mContext, getResources().getText(R.string.download_no_item), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.notice:
			Intent intent3 = new Intent(this, WebViewMainScreen.class);
			intent3.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent3.putExtra("GO_MENU", "NOTICE");
			intent3.putExtra("GO_SUB_MENU_ID", "");
			intent3.putExtra("GO_SUB_MENU_KEYWORD", "");
			intent3.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
			intent3.putExtra("GO_SUB_MENU_P_ID", "");
			intent3.putExtra("GO_SUB_MENU_TYPE", "");
			intent3.putExtra("GO_SUB_MENU_P_TYPE", "");
			intent3.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
			mContext.startActivity(intent3);
			break;

		}
		return false;
	}


	/**
	 * Security-code popup. Confirm with an empty field only shows a toast; otherwise it sends the
	 * code with reqeust(String) and closes. Cancel and the set-code link reset the miss counter;
	 * the link opens MY_SET_SECURITY_RESET when bRetry is true, else MY_SET.
	 */
	public void apl_ShowSecurityPopup(final boolean bRetry){
		final SecurityCodePopupAlert popup = new SecurityCodePopupAlert(this, bRetry);
		popup.setCancelable(false);
		popup.setConfirmOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if("".equals(popup.getInputCode().getText().toString())){

					PopupToast.makeText(CanvasHome.this, "보안번호를 입력해 주세요.", 1).show();
				}else{
					reqeust(popup.apl_getInputCode());
					popup.dismiss();
				}
			}
		});

		popup.setCancelOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
				nSecurityPopupCount = 0;
			}
		});


		popup.setSecurityCodeSetTextViewOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				nSecurityPopupCount = 0;
				Intent intent = new Intent(CanvasHome.this, WebViewMainScreen.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				if(bRetry)
					intent.putExtra("GO_MENU", "MY_SET_SECURITY_RESET");
				else
					intent.putExtra("GO_MENU", "MY_SET");

				intent.putExtra("GO_SUB_MENU_ID", "");
				intent.putExtra("GO_SUB_MENU_KEYWORD", "");
				intent.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
				intent.putExtra("GO_SUB_MENU_P_ID", "");
				intent.putExtra("GO_SUB_MENU_TYPE", "");
				intent.putExtra("GO_SUB_MENU_P_TYPE", "");
				intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
				mContext.startActivity(intent);
			}
		});

		popup.show();
	}

	/**
	 * Category home request with type letter H, G, A, V, M, E or L; the reply returns to setData
	 * as GET_CATE_HOME_DATA and is routed by its cate type.
	 */
	public void reqeust(String cate_type,boolean refresh){
		if(getUIHandler() != null){
			getUIHandler().sendMessage(100);
		}

		if(Config.DEBUG)Config.LogD("request", "===== reqeust( GET_CATE_HOME_DATA ) ===== :: in");
		if(Config.DEBUG)Config.LogD("request", ":: cate_type = " + cate_type);
		if(Config.DEBUG)Config.LogD("request", ":: refresh = " + refresh);

		NetworkObj data = new NetworkObj();
		data.command = Command.GET_CATE_HOME_DATA;
		data.receiver = this;
		data.homeCateType = cate_type;
		data.refresh = refresh;

		infoRequest(data);
	}

	// 보안번호 확인
	public void reqeust(String pwd){
		if(getUIHandler() != null){
			getUIHandler().sendMessage(100);
		}

		if(Config.DEBUG)Config.LogD("request", "===== reqeust( GET_SECURITY_KEY ) ===== :: in");

		// The reply arrives as GET_SECURITY_KEY with an auth flag that decides between purchase
		// and another try.
		NetworkObj data = new NetworkObj();
		data.command = Command.GET_SECURITY_KEY;
		data.receiver = this;
		data.pwd = pwd;

		infoRequest(data);
	}

	/**
	 * Buy-check request; it takes four Strings, which is why the purchase request with the same
	 * parameter types needs its own name, reqeust_buy.
	 */
	public void reqeust(String pType,String pId,String kType,String kId){
		if(getUIHandler() != null){
			getUIHandler().sendMessage(100);
		}

		if(Config.DEBUG)Config.LogD("request", "===== reqeust( GET_BUY_CHECK ) ===== :: in");
		if(Config.DEBUG)Config.LogD("request", ":: pType = " + pType);
		if(Config.DEBUG)Config.LogD("request", ":: pId = " + pId);
		if(Config.DEBUG)Config.LogD("request", ":: kType = " + kType);
		if(Config.DEBUG)Config.LogD("request", ":: kId = " + kId);

		NetworkObj data = new NetworkObj();
		data.command = Command.GET_BUY_CHECK;
		data.receiver = this;
		data.pType = pType;
		data.pID = pId;
		data.kType = kType;
		data.kId = kId;

		infoRequest(data);
	}

	/**
	 * Purchase request: the content id goes in cId, not pID as in the buy check; a GET_BUY reply
	 * starts the download.
	 */
	public void reqeust_buy(String pType,String cId,String kType,String kId){

		if(getUIHandler() != null){
			getUIHandler().sendMessage(100);
		}

		if(Config.DEBUG)Config.LogD("request", "===== reqeust( GET_BUY ) ===== :: in");
		if(Config.DEBUG)Config.LogD("request", ":: pType = " + pType);
		if(Config.DEBUG)Config.LogD("request", ":: pId = " + cId);
		if(Config.DEBUG)Config.LogD("request", ":: kType = " + kType);
		if(Config.DEBUG)Config.LogD("request", ":: kId = " + kId);

		NetworkObj data = new NetworkObj();
		data.command = Command.GET_BUY;
		data.receiver = this;
		data.pType = pType;
		data.cId = cId;
		data.kType = kType;
		data.kId = kId;

		infoRequest(data);
	}

	/**
	 * Add-to-interest request; the reply only shows a confirmation dialog.
	 */
	public void reqeust(String pType,String pId,String nId){
		if(getUIHandler() != null){
			getUIHandler().sendMessage(100);
		}

		if(Config.DEBUG)Config.LogD("request", "===== reqeust( GET_ADD_INTEREST ) ===== :: in");
		if(Config.DEBUG)Config.LogD("request", ":: pType = " + pType);
		if(Config.DEBUG)Config.LogD("request", ":: pId = " + pId);
		if(Config.DEBUG)Config.LogD("request", ":: nId = " + nId);

		NetworkObj data = new NetworkObj();
		data.command = Command.GET_ADD_INTEREST;
		data.receiver = this;
		data.pType = pType;
		data.pID = pId;
		data.nID = nId;

		infoRequest(data);
	}

	/**
	 * Errors of the requests: 2 and 10 in a popup, 19 and 20 in one that ends the market.
	 */
	@Override
	protected void updateData(Message data) {
		// Messages without obj show nothing; the two pairs pass different flags to setPopupMessage
		// and use different dialog ids.
		if((data.what == 2 || data.what == 10) && data.obj != null){
			setPopupMessage(data.obj.toString(), false);
			showDialog(107);
		}else if((data.what == 19 || data.what == 20) && data.obj != null){
			setPopupMessage(data.obj.toString(), true);
			showDialog(115);
		}
	}
	@Override
	protected void externalAccess(Intent data) {
	}


	/**
	 * setIntent makes getIntent return the new intent. isHome "Y" resets to Home at the top of the
	 * list, and MENU_INDEX is routed as in onCreate, except that an unusable code leaves the body
	 * as it is and My has its own branch.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if(intent != null){
			Config.LogD(TAG, "onNewIntent intent not null");
			setIntent(intent);

			Intent getIntent = getIntent();
			if(getIntent != null){
				Config.LogD(TAG, "onNewIntent intent not null");
				String isGoHome = getIntent.getStringExtra("isHome");

				// The first two checks are covered by equals("Y"); any value other than "Y" skips
				// the reset.
				if(isGoHome != null && !isGoHome.equals("") && isGoHome.equals("Y")){
					Config.LogD(TAG, "onNewIntent intent isGoHome = " + isGoHome);
					lv.setClickPosition("Home");
					setBodyLayout("Home");
					adapter.notifyDataSetChanged();
					lv.setSelectionFromTop(0, 0);
					mLastSelect = "Home";
					mNowPositionText = "Home";
					if(!isLeftExpanded){
						mList_cue_n.setVisibility(View.VISIBLE);
					}
				}


				String strMenuIndex = getIntent.getStringExtra("MENU_INDEX");

				if(strMenuIndex != null && !"".equals(strMenuIndex)){

					Config.LogD(TAG, "onNewIntent intent MENU_INDEX = " + strMenuIndex);
					String strIndex = apl_getIndexMenu(strMenuIndex);
					int nIndex = apl_getIndex(strIndex);


					Config.LogD(TAG, "onNewIntent intent strIndex = " + strIndex);
					Config.LogD(TAG, "onNewIntent intent nIndex = " + nIndex);
					if(strIndex != null && !"".equals(strIndex) && !"Mall".equals(strIndex) && nIndex > -1){
						lv.setClickPosition(strIndex);
						setBodyLayout(strIndex);
						adapter.notifyDataSetChanged();
						lv.setSelectionFromTop(nIndex, 0);
						mLastSelect = strIndex;
						mNowPositionText = strIndex;
						if(!isLeftExpanded && "Home".equals(strIndex)){
							mList_cue_n.setVisibility(View.VISIBLE);
						}

					}else if(strIndex != null && !"".equals(strIndex) && "Mall".equals(strIndex) && nIndex > -1){
						mLastSelect = strIndex;
						mNowPositionText = strIndex;
						isGoNextHome = true;
						Intent i = new Intent(CanvasHome.this, WebViewShoppingScreen.class);
						i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(i);
					}else if("My".equals(strIndex)){
						// My reaches this branch only when it is not found in the list, since a
						// found My takes the first branch; it shows the My body and closes an open
						// menu.
						setBodyLayout(strIndex);
						mLastSelect = strIndex;
						mNowPositionText = strIndex;
						if(isLeftExpanded){
							menuLeftSlideAnimationToggle(false);
						}
					}

				}
			}

		}
	}

	/**
	 * Linear search of the adapter in its current, user-sorted order; -1 when the label is absent.
	 * Example: after Music is dragged to the top, Music gives 0.
	 */
	private int apl_getIndex(String strIndex) {
		int result = -1;

		for(int i=0; i < adapter.getCount(); i++){
			String sreMenu = adapter.getItem(i);

			if(sreMenu.equals(strIndex)){
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * Fixed codes 0 to 5 and 10 map to labels; anything else, including null, gives "", which
	 * callers treat as no target.
	 */
	private String apl_getIndexMenu(String strMenuIndex) {
		String result = "";

		if("0".equals(strMenuIndex)){//홈
			result = "Home";

		}else if("1".equals(strMenuIndex)){//app
			result = "App";

		}else if("2".equals(strMenuIndex)){//game
			result = "Game";

		}else if("3".equals(strMenuIndex)){//music
			result = "Music";

		}else if("4".equals(strMenuIndex)){//vod
			result = "Vod";

		}else if("5".equals(strMenuIndex)){//in menu
			result = "My";

		}else if("10".equals(strMenuIndex)){//mall
			result = "Mall";

		}

		return result;
	}

	@Override
	public void contentsStatusChange(String contentsID, int contentsStatus,	String progress) {

	}

	@Override
	public void refreshUpdateCount() {

	}

	/**
	 * Back from the My body returns to Home instead of leaving the activity.
	 */
	@Override
	public void onBackPressed(){
		Config.LogD(TAG, "onBackPressed");
		if(my_layout != null && my_layout.getVisibility() == View.VISIBLE){
			setBodyLayout("Home");
		}else{
			super.onBackPressed();
		}
	}


	@Override
	protected void onDestroy() {

		// Pending menu and banner messages are removed so no delayed toggle or drawer step runs
		// after destruction; each loader is then stopped with apl_Destroy.
		leftMenuHandler.removeCallbacksAndMessages(null);
		csdHandler.removeCallbacksAndMessages(null);

		if(loader != null)
			for(int i=0; i < LOADER_CNT; i++) {
				loader[i].apl_Destroy();
			}

		super.onDestroy();
	}

	/**
	 * mIsProMotion marks that a banner was queued; mIsProMotionDraw is set by csdHandler once the
	 * banner is handled, after which later home replies no longer queue it. mtemp holds the
	 * banner's default flag, compared with "N" and "Y".
	 */
	boolean mIsProMotion = false;
	boolean mIsProMotionDraw = false;
	String mtemp ="";

	/**
	 * Called as each queued image finishes. For HOME the part after '_' of the data index picks
	 * the case: -2 draws the rescaled banner and, for mtemp "N", lets the drawer open; -3 opens
	 * the event notice unless EVENT_REVIEW already holds its id, and returns; every other HOME
	 * index, -2 included, goes to home_layout. Other lists go to their layout if it exists.
	 */
	@Override
	public void apl_onProgressUpdate(String strListIndex, String strDataIndex) {


		if(getLowHeapMemory()){
			if(Config.DEBUG)Toast.makeText(mContext, "Low Memory re Cycle Layout ", 0).show();
			reCycleLayout(strListIndex.toUpperCase());
		}

		
		if("HOME".equals(strListIndex)) {
			// Keys have the form theme_data, so "0_-2" gives "-2"; a key without '_' is used
			// whole, since indexOf returns -1 and the substring starts at 0.
			String strIndex_2 = strDataIndex.substring(strDataIndex.indexOf('_')+1);
			if("-2".equals(strIndex_2)) { // home banner 이미지
				Config.LogD("TAG", "apl_onProgressUpdate promotion image draw start ");
				Bitmap b = apl_RescaleImage(apl_DrawableLoading(strListIndex, "0", strDataIndex));

				if(b!=null)contents.setImageBitmap(b);

				Config.LogD("TAG", "apl_onProgressUpdate promotion image draw end ");

				if(mtemp.equals("N")){
					mDrawPromotion = true;
				}

			}else if("-3".equals(strIndex_2)) { // event notice

				// The event screen is skipped when the saved EVENT_REVIEW id equals this notice's
				// id.
				if (!CommonDao.getPreference(this, "EVENT_REVIEW").equals(notice3.getNoticeId())) {
					Intent intent = new Intent(getApplicationContext(), EventNoticeScreen.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("noticeid", notice3.getNoticeId());
					intent.putExtra("img", notice3.getNoticeImg());
					intent.putExtra("pid", notice3.getPId());
					intent.putExtra("ptype", notice3.getPType());
					intent.putExtra("url", notice3.getNoticeUrl());
					startActivity(intent);
				}
				return;
			}

			Config.LogD(TAG, "apl_onProgressUpdate strListIndex = " + strListIndex + "strDataIndex = " + strDataIndex);
			home_layout.setDrawImage(strListIndex, strDataIndex);
		}
		if("GAME".equals(strListIndex) && game_layout != null) game_layout.setDrawImage(strListIndex, strDataIndex);
		if("APP".equals(strListIndex) && app_layout != null) app_layout.setDrawImage(strListIndex, strDataIndex);
		if("VOD".equals(strListIndex) && vod_layout != null) vod_layout.setDrawImage(strListIndex, strDataIndex);
		if("MUSIC".equals(strListIndex) && music_layout != null) music_layout.setDrawImage(strListIndex, strDataIndex);
		if("EVENT".equals(strListIndex) && event_layout != null) event_layout.setDrawImage(strListIndex, strDataIndex);
		if("MALL".equals(strListIndex) && mall_layout != null) mall_layout.setDrawImage(strListIndex, strDataIndex);
	}

	@Override
	public void apl_onPostExecute() {

	}

	/**
	 * Reads an image back from the loader that apl_DrawableInsert used. The key's part after '_'
	 * is turned into a number with Util.integerValue, raised by 2 and reduced modulo LOADER_CNT,
	 * and negatives go to 0. Example: a value of -2 gives loader 0, -3 gives -1 and so loader 0,
	 * and 5 gives 7 % 3 = 1.
	 */
	public Bitmap apl_DrawableLoading(String strListIndex, String strThemeIndex, String strDataIndex) {
		Bitmap result = null;

		if(strDataIndex != null && strDataIndex != null && loader!=null) {
			String strIndex_2 = strDataIndex.substring(strDataIndex.indexOf('_')+1);

			int nLoaderIndex = Util.integerValue(strIndex_2);
			nLoaderIndex += 2;


			if(nLoaderIndex < 0) {
				nLoaderIndex = 0;
			} else {
				// The modulo keeps non-negative values in 0 to LOADER_CNT - 1; the range check
				// below is a second guard on the array bounds.
				nLoaderIndex = nLoaderIndex % LOADER_CNT;
			}

			if(nLoaderIndex<0 || nLoaderIndex>=LOADER_CNT) {
				nLoaderIndex = 0;
			}

			result = loader[nLoaderIndex].apl_DataGet(strListIndex, strDataIndex);
			Config.LogD(TAG, "loader[Get]["+nLoaderIndex+"] : "+strThemeIndex+" = " + strDataIndex + " / "+strListIndex);
		}
		return result;
	}

	/**
	 * Queues a download of strFilePath into a fixed subfolder of the cache directory, named by the
	 * last path segment, under the key strThemeIndex_strDataIndex, such as "0_-2". The loader is
	 * chosen from strDataIndex by the same plus-2, modulo LOADER_CNT rule as apl_DrawableLoading,
	 * so the reader finds the same loader.
	 */
	public void apl_DrawableInsert(String strListIndex, String strThemeIndex, String strDataIndex, String strFilePath) {
		if(strListIndex != null && strDataIndex != null && strFilePath != null) {
			
			String strCachePath = mContext.getCacheDir().getPath() + "/ollehmarket/";
			new File(strCachePath).mkdirs();
			// mkdirs above creates the subfolder on first use; the drawable starts null and
			// mIntExt takes the running counter before it is raised.
			AsyncHttpData insertItem = new AsyncHttpData(strThemeIndex+"_"+strDataIndex, strFilePath, strCachePath + (new File(strFilePath)).getName());
			insertItem.setmDrawable(null);
			insertItem.mIntExt = nDataIndex;

			nDataIndex++;
			if(loader!=null){
				int nLoaderIndex = Util.integerValue(strDataIndex);
				nLoaderIndex += 2;


				if(nLoaderIndex < 0) {
					nLoaderIndex = 0;
				} else {
					nLoaderIndex = nLoaderIndex % LOADER_CNT;
				}

				if(nLoaderIndex<0 || nLoaderIndex>=LOADER_CNT) {
					nLoaderIndex = 0;
				}

				loader[nLoaderIndex].apl_DataInsert(strListIndex, insertItem.getStrDataIndex(), insertItem);
				Config.LogD(TAG, "loader[Insert]["+nLoaderIndex+"] : strListIndex = "+strListIndex+" / strThemeIndex = "+strThemeIndex+" / strDataIndex = " + strDataIndex + " / strFilePath = "+strFilePath);
			}
		}
	}

	/**
	 * Low-memory callback: recycles according to the current body; with no label it uses HOME,
	 * which only arms home recycling.
	 */
	@Override
	public void onLowMemory() {
		Config.LogE(TAG, "onLowMemory");

		if("".equals(mNowPositionText)){
			reCycleLayout("HOME");
		}else{
			reCycleLayout(mNowPositionText.toUpperCase());
		}

		super.onLowMemory();
	}

	/**
	 * True when checkHeapMemory reports a small heap limit; otherwise when the system reports low
	 * memory or the heap's allocated size is above 70 percent of its maximum. Example: 64 MB
	 * maximum and 48 MB allocated: 48 > 44.8, so true.
	 */
	public boolean getLowHeapMemory() {
		boolean result = false;

		result = checkHeapMemory();

		if(!result){
			// Sizes are converted to megabytes as doubles for the 70 percent comparison and the
			// debug log.
			Double maxMemory = new Double(Runtime.getRuntime().maxMemory() / new Double(1024*1024).doubleValue());
			Double totalMemory = new Double(Runtime.getRuntime().totalMemory() / new  Double(1024*1024).doubleValue());

			DecimalFormat df = new DecimalFormat();
			df.setMaximumFractionDigits(2);
			df.setMinimumFractionDigits(2);

			ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
			ActivityManager manager = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
			manager.getMemoryInfo(info);

			Double mem_avail = new Double(info.availMem / new  Double(1024*1024).doubleValue());

			if(Config.DEBUG)Config.LogD("Result", "Memory Info :: " + df.format(mem_avail) + "MB :::::: " + info.availMem);

			if(info.lowMemory){
				result = true;
				if(Config.DEBUG)Config.LogD("Result", "Low Memory!!!");
			} else {
				if(totalMemory > maxMemory*0.7) {
					result = true;
					if(Config.DEBUG)Config.LogD("Result", "Heap Memoery Full!!!");
				}
			}
		}

		return result;
	}

	/**
	 * Prints heap figures to standard output and returns true only when the maximum heap is 10 MB
	 * or less. Example: a 16 MB limit returns false.
	 */
	public boolean checkHeapMemory (){
		int mb = 1024*1024;

		boolean bLowMemory = false;

		Runtime runtime = Runtime.getRuntime();

		System.out.println("##### Heap utilization statistics [MB] #####");

		//Print used memory
		System.out.println("Used Memory:" + (runtime.totalMemory() - runtime.freeMemory()) / mb);

		//Print free memory
		System.out.println("Free Memory:" + runtime.freeMemory() / mb);

		//Print total available memory
		System.out.println("Total Memory:" + runtime.totalMemory() / mb);

		//Print Maximum available memory
		System.out.println("Max Memory:" + runtime.maxMemory() / mb);

		if((runtime.maxMemory() / mb)<=10) {
			bLowMemory = true;
		} else {
			bLowMemory = false;
		}

		return bLowMemory;
	}

	/**
	 * True only when the account info has a non-blank id and a non-blank password; any of the
	 * three caught exceptions leaves it false.
	 */
	public boolean isVaildAccountInfo(){
		boolean result = false;

		Property property = new Property();
		try
		{
			AccountInfo accountInfo = property.getShowAccountInfo();

			if((accountInfo!=null && accountInfo.id != null && accountInfo.id.trim().length() > 0) && 
					(accountInfo.password != null && accountInfo.password.trim().length() > 0)){

				result = true;

			}else{

				result = false;

			}

		} catch (NotSupportException e)
		{
			e.printStackTrace();
		} catch (IllegalAccessException e)
		{
			e.printStackTrace();
		} catch (GeneralException e)
		{
			e.printStackTrace();
		}

		Config.LogD(getClass().getSimpleName(), "isVaildAccountInfo()  result => " + result);

		return result;
	}

	/**
	 * False when the path neither exists nor is a file, true otherwise.
	 */
	private boolean getFileCheck(String sFilePath){

		boolean result = true;

		File fp = new File(sFilePath);

		if( !(fp.exists() || fp.isFile()) ){//파일이 존재 하지 않을때 
			result = false; 

		} 
		return result;
	}

	/**
	 * 
	 * @param cid	-컨텐츠 cid
	 * @param type	-컨텐츠 타입	
	 */
	public void downloadApps(String cid,String type){
		// Type S first requests extra info (artist and title) with progress, and the
		// GET_EXTRA_INFO reply continues the download; other types register the cid and start
		// ContentService right away. downloadFlag is set last in both cases.
		downloadCid = cid;
		downloadType = type;

		if("S".equals(type)) {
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
			downloadApps2();

			Intent ics = new Intent(this, ContentService.class);
			ics.putExtra("CID", cid);
			ics.putExtra("TYPE", 1);
			ics.putExtra("IS_MULTI_DOWNLOAD", false);
			ics.putExtra("CONTENTS_TYPE", type);
			startService(ics);
		}
		downloadFlag = true;
	}

	/**
	 * Guards repeat downloads of a cid already in CommonDao.downloadHash with a preference
	 * counter. A different cid is stored with count 1 and returns; the same cid below 3 is counted
	 * up and returns; at 3 the count resets, notification 490 is deleted and the download goes
	 * ahead. Example: the first three tries return and the fourth proceeds.
	 */
	public void downloadApps2(){
		String cid = downloadCid;

		if(CommonDao.downloadHash != null && CommonDao.downloadHash.get(cid) != null){
			String strDownloadCid = CommonDao.getPreference(this, "DOWNLOAD_CHECK_CID");
			int nDownloadNum = CommonDao.getPreferenceInteger(this, "DOWNLOAD_CHECK_NUM");

			if(Config.DEBUG)Config.LogD(getClass().getSimpleName(), "downloadApps : strDownloadCid = " + strDownloadCid + " , nDownloadNum = " + nDownloadNum);

			if(!cid.equals(strDownloadCid)){
				CommonDao.setPreference(this, "DOWNLOAD_CHECK_CID", cid);
				CommonDao.setPreferenceInteger(this, "DOWNLOAD_CHECK_NUM", 1);

				return;
			}else{
				if(nDownloadNum < 3){
					if(Config.DEBUG)Config.LogD(getClass().getSimpleName(), "downloadApps Download Check Num : " + nDownloadNum);

					nDownloadNum++;
					CommonDao.setPreferenceInteger(this, "DOWNLOAD_CHECK_NUM", nDownloadNum);
					
					return;
				}else{
					CommonDao.setPreferenceInteger(this, "DOWNLOAD_CHECK_NUM", 1);
					
					DownloadNotification downNoti = new DownloadNotification(this.getApplicationContext());
					downNoti.setDelete(490, cid);
					
					if(Config.DEBUG)Config.LogD(getClass().getSimpleName(), "downloadApps ReDownload!!!");
				}
			}
		}

		// bDownloadStart lets only the first call add the cid to the shared hash, which is created
		// on demand and written while its lock is held.
		if(!bDownloadStart){
			bDownloadStart = true;
			if(CommonDao.downloadHash==null){
				CommonDao.downloadHash = new HashMap<String, String>();
			}

			synchronized(CommonDao.downloadHash){
				if(Config.DEBUG)Config.LogD("WebViewMainScreen", "CommonDao.downloadHash.put = " + CommonDao.downloadHash.size() + " / " + cid);
				CommonDao.downloadHash.put(cid, "");
			}
		}
	}

	/**
	 * Builds "artist-title" with the characters ! * : < > ? \ | / removed and looks for that .mp3
	 * in two music folders on external storage; true when either check passes.
	 */
	private boolean musicFileExistCheck(){

		String strFileName = downloadArtist + "-" + downloadTitle;
		String[] strReplace = {"!", "*", ":", "<", ">", "?", "\\", "|", "/"};

		for(int i = 0 ; i < strReplace.length; i++){
			strFileName = strFileName.replace(strReplace[i], "");
		}


		String filePath = null;
		String filePath2 = null;


		filePath = Environment.getExternalStorageDirectory() + "/olleh_market/music/" + strFileName + ".mp3";
		filePath2 = Environment.getExternalStorageDirectory() + "/olleh_market/ollehmarket_music/" + strFileName + ".mp3";

		boolean bFileCheck1 = getFileCheck(filePath);
		boolean bFileCheck2 = getFileCheck(filePath2);

		if(bFileCheck1){
			Config.LogD("musicPlayer","filePath => " + filePath);
		}else if(bFileCheck2){
			filePath = filePath2;
			Config.LogD("musicPlayer","filePath => " + filePath2);
		}else{
			filePath = null;
			Config.LogD("musicPlayer","filePath => null");
		}



		if(filePath != null && !"".equals(filePath)){
			return true;
		}else{
			return false;
		}
	}

	
	/**
	 * 기프트쇼 팝업창을열어준다.
	 */
	public void apl_goGiftshowPage(){
			// Same steps as the Gift menu entry: opens the Sam menu S01, then the GIFT_HOME
			// section.
			APP_VERSION       = Util.getVersionName(getApplicationContext());
			Sam   sam  = Sam.getInstance(getApplicationContext(), APP_CODE, APP_VERSION, MARKET, PORTNUMBER);
			sam.openMenu("S01");
			if(Config.DEBUG){
				Toast.makeText(mContext,  "Sam Call APP_CODE = " + APP_CODE + " APP_VERSION = " + APP_VERSION
						+ " MARKET = " + MARKET 
						+ " PORTNUMBER = " + PORTNUMBER 
						+ " openMenu = S01" , Toast.LENGTH_SHORT).show();
			}
			Intent intent = new Intent(CanvasHome.this, WebViewMainScreen.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.putExtra("GO_MENU", "GIFT_HOME");
			intent.putExtra("GO_SUB_MENU_ID", "");
			intent.putExtra("GO_SUB_MENU_KEYWORD", "");
			intent.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
			intent.putExtra("GO_SUB_MENU_P_ID", "");
			intent.putExtra("GO_SUB_MENU_TYPE", "");
			intent.putExtra("GO_SUB_MENU_P_TYPE", "");
			intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
			mContext.startActivity(intent);
	}
	
	// handlers
	private Handler leftMenuHandler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 0:

				if(lv.getIsOpenSlideMenu()){
					menuLeftSlideAnimationToggle(false);
					
					visiblePromotionBanner();
					

				}
				leftMenuHandler.removeMessages(0);
				
				break;
			case 1:
				if(!lv.getIsOpenSlideMenu()){
					leftMenuHandler.removeMessages(0);
							menuLeftSlideAnimationToggle(true);
					leftMenuHandler.sendEmptyMessageDelayed(0, 1500);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Runs setBodyLayout with the Type label from the message bundle; onAniClick and
	 * setBackViewSelectorAfter post here with a 20 ms delay, so the body change runs after the tap
	 * or animation callback returns.
	 */
	private Handler bodyHandler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 0:
				setBodyLayout(msg.getData().getString("Type"));
				bodyHandler.removeMessages(0);
				
				break;
			default:
				break;
			}
		}
	};

	

	
	/**
	 * Banner polling: message 0 retries every 500 ms until the banner image is drawn. Then mtemp
	 * "N" opens the drawer and schedules message 1 to close it after two seconds, "Y" only marks
	 * the banner handled, and other values retry after 100 ms. Message 1 closes the drawer if
	 * open.
	 */
	private Handler csdHandler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 0:

				if(mDrawPromotion){
					if(	mtemp.equals("N")){
						mIsProMotionDraw = true;
						csd.animateOpen();
			
						csdHandler.removeMessages(0);
						csdHandler.sendEmptyMessageDelayed(1, 2000);
					}else if(mtemp.equals("Y")){
						mIsProMotionDraw = true;
						csdHandler.removeMessages(0);
					}else{
						csdHandler.removeMessages(0);
						csdHandler.sendEmptyMessageDelayed(0, 100);
					}

				}else{
					csdHandler.removeMessages(0);
					csdHandler.sendEmptyMessageDelayed(0, 500);
				}
				break;
			case 1:
				if(csd.isOpened()){
					csd.animateClose();
					csdHandler.removeMessages(1);
				}
				break;
			default:
				break;
			}
		}
	};
	
	
	///////////////// dragsortlist
	//////////////드래그 설정부분
    private DragSortListView.DropListener onDrop =
        new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                // Moves the dragged label from one position to the other, tells the list a drop
                // happened, and saves the new order so loadArray restores it.
                String item = adapter.getItem(from);
                adapter.remove(item);
                adapter.insert(item, to);
                lv.setMoveDropDownEvent(true);
                adapter.notifyDataSetChanged();
				saveArray();
            }
        };

    /**
     * Removes the row from the adapter only; the saved order stays as it was until the next drop
     * calls saveArray.
     */
    private DragSortListView.RemoveListener onRemove = 
        new DragSortListView.RemoveListener() {
			@Override
            public void remove(int which) {
                adapter.remove(adapter.getItem(which));
            }
        };

    /**
     * Drag-scroll speed for w: above 0.8 it becomes item count / 0.001, so 10 items give 10000;
     * otherwise it is 10 * w, so 0.5 gives 5.
     */
    private DragSortListView.DragScrollProfile ssProfile =
        new DragSortListView.DragScrollProfile() {
            @Override
            public float getSpeed(float w, long t) {
                return (w > 0.8f) ? (adapter.getCount() / 0.001f)
                        : (10.0f * w);
            }
        };
        
        
        /**
         * Animated item tap: remembers the previous label, makes the tapped one current, and posts
         * the body switch to bodyHandler after 20 ms.
         */
        private DragSortListView.OnAniClickListener onAniClick = 
                new DragSortListView.OnAniClickListener(){

    				@Override
    				public void onAniClick(int position) {
    					
    					String text = adapter.getItem(position);
    					
    		    		mLastPositionText = mNowPositionText;
    		    		mNowPositionText = text;
    		    		
    		    		Bundle data = new Bundle();
    					Message msg = new Message();
    		    		data.putString("Type", mNowPositionText);
    					msg.setData(data); 
    					msg.what = 0;
    					
    					bodyHandler.sendMessageDelayed(msg, 20);
    						
    					
    				}
    		
    			};
    		
    		
    		/**
    		 * A finger on the list closes an open banner and drops its pending auto-close.
    		 */
    		private DragSortListView.OnProMotionBannerListener onProMotionClose = 
    	               new DragSortListView.OnProMotionBannerListener(){

						@Override
						public void onProMotionClose() {
							//프로모션베너 finger리스너 
							if(csd.isOpened()){
								csd.animateClose();
								
								csdHandler.removeMessages(1);
							}
							
						}
    	               
    	           };
    /**
     * Stores the count under GNB_COUNT and each label under GNB_LIST_i in the current order;
     * loadArray reads the same keys.
     */
    private void saveArray()
    {
        CommonDao.setPreferenceInteger(this, "GNB_COUNT", adapter.getCount());
        for(int i=0;i<adapter.getCount();i++)
        {
        	CommonDao.setPreference(this, "GNB_LIST_"+i, adapter.getItem(i));
        }
    }

    /**
     * With no saved count the resource order is used. Otherwise saved labels still in the
     * resources come first in saved order, then resource labels that were not saved, and Support
     * is put last. Example: resources Home, Game, App, Support and saved App, Home, Old give App,
     * Home, Game, Support. The result is also stored in the list field.
     */
    public ArrayList<String> loadArray(Context mContext)
    {
        String strItem;
        int size = CommonDao.getPreferenceInteger(this, "GNB_COUNT");
        int nCount = getResources().getStringArray(R.array.left_menu_category).length;
        
        if(size < 1){
        	array = getResources().getStringArray(R.array.left_menu_category);
        	list = new ArrayList<String>(Arrays.asList(array));
        
        }else{
        	list = new ArrayList<String>();
        	
        	String[] items = getResources().getStringArray(R.array.left_menu_category);
        	
        	for(int i=0;i<size;i++)
        	{
        		strItem = CommonDao.getPreference(this, "GNB_LIST_"+i);
        		
        		for(int j = 0 ; j < nCount ; j++){
	        		// Saved labels no longer in the resources are dropped, and Support is skipped
	        		// here so it can be appended last.
	        		if(strItem.equals(items[j]) && !"Support".equals(strItem)){
	        			list.add(strItem);
	        			break;
	        		}
        		}
        	}
        	
        	// Adds resource labels the saved order lacks, so new menu entries appear after the
        	// saved ones.
        	for(int i=0;i<nCount;i++){
        		boolean bSearch = false;
        		for(int k=0;k<size;k++){
        			strItem = CommonDao.getPreference(this, "GNB_LIST_"+k);
        			
        			if(strItem.equals(items[i]) && !"Support".equals(strItem)){
        				bSearch = true;
        				break;
        			}

        		}
        		if(!bSearch){
        			if(!"Support".equals(items[i])){
        				list.add(items[i]);
        			}
        		}
        	}
        	
        	list.add("Support");
        }

        return list;
    }
    
    
    /**
     * For any label but Home, shows the back image with the push_left_in slide and, when the slide
     * ends, sends message 101 and switches the body after 20 ms; for Home the image is only made
     * invisible.
     */
    private void setBackViewSelectorAfter(final View backimage,final String lastposition, final String clickPosition, int intPosition){
    	
    	if(!clickPosition.equals("Home")){
    		
    		backimage.setVisibility(View.VISIBLE);
    		
    		final Animation slideLeft = AnimationUtils.loadAnimation(mContext, R.anim.push_left_in);
    		backimage.startAnimation(slideLeft);
    		
    		
    		slideLeft.setAnimationListener(new Animation.AnimationListener() {
    			@SuppressLint("NewApi")
    			@Override
    			public void onAnimationEnd(Animation arg0) {
    				
    				if(getUIHandler() != null){
    					getUIHandler().sendMessage(101);
    				}
    				
    				Bundle data = new Bundle();
					Message msg = new Message();
    				data.putString("Type", clickPosition);
					msg.setData(data);
					msg.what = 0;
					
					bodyHandler.sendMessageDelayed(msg, 20);
    			}
    			
    			
    			@Override
    			public void onAnimationRepeat(Animation arg0) {
    				
    			}
    			
    			@Override
    			public void onAnimationStart(Animation arg0) {
    				
    			}
    		});
    	
    	}else{
    		backimage.setVisibility(View.INVISIBLE);
    	}
    		
    }


    
    
    ////////////////Promotion banner
 // sliding drawer

	private CSlidingDrawer csd; 
	/**
	 * toolbar shows the drawer arrow that the open and close listeners swap; contents shows the
	 * banner image and takes its taps.
	 */
	private LinearLayout toolbar_p;
	private ImageView toolbar;
	private ImageView contents;

	
	
	/////////////////////
	////////////터치
	
	private float fFirstDownPosX = 0;
	/**
	 * fFirstDown values feed the 10 px move test in ACTION_MOVE; fDown and fUp values feed the 100
	 * px swipe test in apl_MoveListView and are reset after each ACTION_UP.
	 */
	private float fFirstDownPosY = 0;
	private float fMoveDownPosX = 0;
	private float fMoveDownPosY = 0;
	
	/**
	 * Set on a horizontal move and reset on ACTION_UP, together with fMovePos, the signed x
	 * distance from the first down point.
	 */
	private boolean bStartAnimation = false;
	private float fMovePos = 0;
	
	
	/**
	 * True while the current move is horizontal and longer than 10 px, false otherwise; onCreate
	 * starts it false.
	 */
	public boolean mIsLongKey;
	
	private float fDownPosX = 0;
	private float fDownPosY = 0;
	private float fUpPosX = 0;
	private float fUpPosY = 0;

	/**
	 * Marks a gesture already consumed at ACTION_DOWN, so its later MOVE and UP events are
	 * swallowed too.
	 */
	private boolean isMove = false;

	
	/**
	 * Runs before any child view sees the touch. On down it cancels the pending menu close, then:
	 * a tap outside the banner while the drawer is open closes the drawer; a tap in the list
	 * bounds with the menu closed opens it when the point 5 px to its left falls in the shadow; a
	 * tap elsewhere with the menu open closes it. The closing cases consume the whole gesture.
	 */
	@Override 
	public boolean dispatchTouchEvent(MotionEvent ev) {
		new Rect();
		if(mLvRect==null)mLvRect = new Rect(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
		mProMotion = new Rect(contents.getLeft(), contents.getTop()-csd.getCsdHeight(), contents.getRight(), contents.getBottom());
		Rect shadow = new Rect(mShadowMain.getLeft(), mShadowMain.getTop(),mShadowMain.getRight(),mShadowMain.getBottom());

		
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			isMove = false;
			
			if(Config.DEBUG)Config.LogD("Home_Layout", "dispatchTouchEvent MotionEvent.ACTION_DOWN");
			fFirstDownPosX = ev.getX();
			fFirstDownPosY = ev.getY();

			
			fDownPosX = ev.getX();
			fDownPosY = ev.getY();
			
			leftMenuHandler.removeMessages(0);

			///터치좌표가 프로모션 베너 밖에 있으면서 베너가 열렸을때 닫음
		if(!mProMotion.contains((int)fDownPosX,(int)fDownPosY)&&csd.isOpened()){
				// Message 1 closes the drawer through csdHandler, so the close runs after this
				// touch event returns.
				csdHandler.sendEmptyMessage(1);
			
				isMove = true;
				return true;
				
			}else if(mLvRect.contains((int)fDownPosX, (int)fDownPosY)){
				
				if(Config.DEBUG)Config.LogD("Home_Layout", "is lv");
				if(!isLeftExpanded){
				

					// The 5 px shift tests a point just left of the touch against the shadow
					// bounds.
					if(shadow.contains((int)fDownPosX-5, (int)fDownPosY)){

						menuLeftSlideAnimationToggle(true);	
					}
				}
				
				
			}else if(isLeftExpanded){
				
				menuLeftSlideAnimationToggle(false);
				isMove = true;
				return true;
			}else{
				isMove = false;
			}
			
		}else if(ev.getAction() == MotionEvent.ACTION_MOVE){
			if(isMove)return true;
			
			if(Config.DEBUG)Config.LogD("Home_Layout", "dispatchTouchEvent MotionEvent.ACTION_MOVE");
			
			fMoveDownPosX = ev.getX();
			fMoveDownPosY = ev.getY();

			float fMovePosX = 0;
			float fMovePosY = 0;
			
			// Absolute x and y distances from the first down point.
			if(fFirstDownPosX>fMoveDownPosX){
				fMovePosX = fFirstDownPosX - fMoveDownPosX;
			}else{
				fMovePosX = fMoveDownPosX - fFirstDownPosX;
			}
			
			if(fFirstDownPosY>fMoveDownPosY){
				fMovePosY = fFirstDownPosY - fMoveDownPosY;
			}else{
				fMovePosY = fMoveDownPosY - fFirstDownPosY;
			}
			
			// A move counts as horizontal when it exceeds 10 px and is larger than the vertical
			// move. Example: 30 px right and 8 px down qualifies; 8 px right and 30 px down does
			// not.
			if(fMovePosX>fMovePosY&&fMovePosX>(float)10){

				bStartAnimation = true;
				fMovePos = fFirstDownPosX - fMoveDownPosX;
				
				if(Config.DEBUG)Config.LogD("AAAAA", "Move Animation => " + fMovePos);
				
				mIsLongKey = true;
			}else{
				mIsLongKey = false;
			}
			
		}else if(ev.getAction() == MotionEvent.ACTION_UP){
			if(isMove)return true;

			if(Config.DEBUG)Config.LogD("Home_Layout", "dispatchTouchEvent MotionEvent.ACTION_UP");
			
			bStartAnimation = false;
			fMovePos = 0;
			
			fUpPosX = ev.getX();
			fUpPosY = ev.getY();


			
			// A swipe that toggled the menu consumes the up event, so children do not also see a
			// click.
			boolean bMove = apl_MoveListView();
			
			fDownPosX = 0;
			fDownPosY = 0;
			fUpPosX = 0;
			fUpPosY = 0;
			if(!bMove){
				return super.dispatchTouchEvent(ev);
			}
			return true;
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Decides a swipe from the down and up points. Example: down at x 50, up at x 250 with 30 px
	 * vertical drift: 200 px horizontal passes, distanceX is positive, so a closed menu opens. The
	 * same move leftward closes an open menu. Returns true only when it toggled the menu.
	 */
	private boolean apl_MoveListView() {
		boolean result = false;

		float fPosX = 0;
		float fPosY = 0;

		float distanceX = fUpPosX - fDownPosX;


		if(fDownPosX<fUpPosX){
			fPosX = fUpPosX - fDownPosX;
		}else{
			fPosX = fDownPosX - fUpPosX;
		}

		if(fDownPosY<fUpPosY){
			fPosY = fUpPosY - fDownPosY;
		}else{
			fPosY = fDownPosY - fUpPosY;
		}

		if(Config.DEBUG)Config.LogD("AAAAA", "fPosY ==> " + fPosY  + " / fPosX ==> " + fPosX + " / distanceX ==> " + distanceX);

		if(fPosX<(float)100||(fPosY>(float)100)){
			// a horizontal swipe needs at least 100px and at most 100px of vertical drift
			result = false;
		}else if(fPosX>fPosY){





			// distanceX below 0 means the finger moved left.
			if(distanceX<0){
				if(Config.DEBUG)Config.LogD("HomeLayout", "apl_moveListView left");
				if(isLeftExpanded){
					
					menuLeftSlideAnimationToggle(false);
					result = true;
				}
			}else{
				if(Config.DEBUG)Config.LogD("HomeLayout", "apl_moveListView right");
				if(!isLeftExpanded){
					
					menuLeftSlideAnimationToggle(true);
					result = true;
				}
			}

		}else{
			result = false;
		}

		return result;
	}
	
}

/*
 * Shows search results in an embedded web view and drives that page through a JavaScript bridge
 * object (searchScreen). Each search starts the same way: the search words are read from the
 * launching intent, URL-encoded into a GO_MENU and sent as a SEARCH navigation. Around the page it
 * runs a left slide menu, a right favourites panel and a bottom toolbar; a vertical drag shows the
 * toolbar, and it hides itself again 3 seconds after it was last shown. As the network Receiver,
 * setData dispatches on the response command to music streaming, adult certification, category
 * data, VOD playback, purchase checks and security-code checks. Much state is shared across
 * callbacks: bStartAnimation mutes touch input while a panel slides, streamCid and backCid tie a
 * streaming response to its request, and bPopup is true only between onResume and onPause so
 * dialogs are not shown while paused.
 */
package com.kt.olleh.storefront.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixterix.GeneralException;
import com.ixterix.NotSupportException;
import com.ixterix.sys.AccountInfo;
import com.ixterix.sys.Property;
import com.kt.olleh.manager.noti.DownloadNotification;
import com.kt.olleh.manager.provider.FileProvider;
import com.kt.olleh.manager.util.Logger;
import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.control.BottomToolBar;
import com.kt.olleh.storefront.control.HeaderControl;
import com.kt.olleh.storefront.control.MenuListItem;
import com.kt.olleh.storefront.control.RightSlideMenu;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.dao.ExternalDao;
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
import com.kt.olleh.storefront.service.ContentService;
import com.kt.olleh.storefront.util.AppLauncher;
import com.kt.olleh.storefront.util.Base64VOD;
import com.kt.olleh.storefront.util.StreamingPlayer;
import com.kt.olleh.storefront.util.Util;
import com.kt.xaesutil.CXAes;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WebViewSearchScreen extends WebActivityExtention implements Receiver, OnClickListener{
	private static final String TAG = "WebViewSearchScreen";
	
	/**
	 * Message posted by onKeyDown 500 ms after a back press while a stream is active. Removing the
	 * pending copy first means rapid presses collapse into one handled press.
	 */
	private final static int BACK_PRESS = 11;
	/**
	 * Message id used only by the short-lived handler that openWriter creates.
	 */
	private final static int OPEN_WRITER = 80001;

	public Context wvAct;
	/**
	 * Menu indexes switched on by setWebUrl; any other value, including the initial mViewIndex of
	 * -1, takes its default branch.
	 */
	private final static int RECOMMEND = 0;
	private final static int FAMOUS = 1;
	private final static int CATEGORY = 2;
	private final static int STORAGE = 3;
	private final static int MY = 4;
	
	/**
	 * Selection for download rows whose status is at least 100 and below 199, whose visibility is
	 * unset, 0 or 1, and whose notificationextras matches the bound argument; apl_CheckDownload
	 * binds the content id there.
	 */
	static final String WHERE_RUNNING = "(status >= '100') AND (status < '199') AND (visibility IS NULL OR visibility == '0' OR visibility == '1') AND notificationextras = ?";
	
	public static final Uri FILE_URI = Uri.parse("content://com.kt.olleh.app.manager.file/file");
	/**
	 * Result of the last isDownload query; onPrepareOptionsMenu reads it right after calling
	 * isDownload.
	 */
	boolean isDownloading = false;
	
	public static final Uri DOWNLOADS_URI = Uri.parse("content://com.kt.olleh.market.download/download");
	
	/**
	 * Option-menu variant (1 to 3) stored by setMbfOptionMenu; onPrepareOptionsMenu maps it to a
	 * concrete menu number depending on isDownloading.
	 */
	private int setMenuNumber = 1;
	
	/**
	 * Stays -1, so setWebUrl loads WEB_URL_DEFAULT and the favourites panel receives -1 as its
	 * index.
	 */
	private int mViewIndex = -1;

	private Handler mHandler = null;
	
	
	/**
	 * Y position of the last touch event, used as the base for the next move delta.
	 */
	private float fPosY = 0f;
	/**
	 * Sum of vertical drag movement in the current gesture, kept within -100 to 100; positive
	 * means the finger moved up.
	 */
	private float fMoveValues = 0f;
	
	private Animation fade_btn_top = null;
	private Animation fade_btn_buttom = null;
	private BottomToolBar toolbarLinear = null;
	
	private RelativeLayout mainLayout = null;
	private LinearLayout menuLinear = null;
	private View bodyView = null;
	private Animation fade_main_right = null;
	private Animation fade_main_left = null;
	private DisplayMetrics dm = null;
	private boolean bMenuVisibility = false;
	
    /**
     * Whether the bottom toolbar is currently shown; it stops the fade-in or fade-out from being
     * restarted while already in that state.
     */
    private boolean bBtnVisibility = false;
	/**
	 * True while a slide-menu or favourites translate animation runs; both touch listeners ignore
	 * input while it is set.
	 */
	private boolean bStartAnimation = false;
    
    
    
    /**
     * These download fields are filled by downloadApps so that setData can finish a download after
     * the extra-info response for type "S" arrives.
     */
    private String downloadCid = "";
    private String downloadAppId = "";
    private String downloadType = "";
    private String downloadArtist = "";
    private String downloadTitle = "";
    /**
     * Set after every downloadApps call and cleared by the first extra-info response that is not a
     * streaming reply, so one download request is continued at most once.
     */
    private boolean downloadFlag = false;

	/**
	 * Receives the cancel broadcast registered in onCreate and passes the cancelled content id to
	 * the page with state 4. A missing intent, a missing extra or an empty id is logged in debug
	 * builds and otherwise ignored.
	 */
	private BroadcastReceiver downloadCancelReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String strCid = "";
			if(intent != null) {
				strCid = intent.getStringExtra("DOWNLOAD_CID");
			}
			
			if(strCid == null) {
				if(Config.DEBUG) {
		    		Config.LogD(TAG, "strCid == null");
		    	}
				
				return ;
			}
			
			if("".equals(strCid)) {
				if(Config.DEBUG) {
		    		Config.LogD(TAG, "strCid == ''");
		    	}
				return ;
			}

			searchScreen.processN2W_nw_contentState(wvSearch, strCid, 4, "");
		}
	};
	
	
	/**
	 * Attached to the web view. While a panel is open, the first touch only closes it and is
	 * consumed. Otherwise the vertical drag is accumulated and the event is passed on so the page
	 * still scrolls. Example: down at y=500, move to 440 adds 60, move to 380 adds 60 more; 120 is
	 * clamped to 100 and the toolbar is shown.
	 */
	private View.OnTouchListener listener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			boolean bTouch = true;
			if(bStartAnimation) return bTouch;
			if(bMenuVisibility) { //메뉴버튼을 가리는 레이어 클릭
				bMenuVisibility = false;
				apl_SetMenuBarVisibility();	
			} else if(bFavoritVisibility) {
            	bFavoritVisibility = false;
            	apl_SetFavoritBarVisibility();
            } else {
				if(ev.getAction() == MotionEvent.ACTION_DOWN) { //처음을 눌렀을경우 Y 좌표 저장
					fPosY = ev.getY(); //처음 Y좌표 받기
				} else if(ev.getAction() == MotionEvent.ACTION_MOVE) { //움직였을경우 Y 좌표 비교
					fMoveValues += fPosY - ev.getY();
					
					// Once clamped at 100, every further upward move overshoots, clamps again and
					// calls the show path once more, which re-arms the 3-second hide timer while
					// the user keeps dragging up.
					if(fMoveValues > 100f) {
						fMoveValues = 100f;
						apl_StartButtomToolbar(true);
					} else if(fMoveValues < -100f) {
						fMoveValues = -100f;
						apl_StartButtomToolbar(false);
					}
					fPosY = ev.getY(); //이동후 Y 좌표 저장
				} else if(ev.getAction() == MotionEvent.ACTION_UP) {
					// Resetting on release makes the next gesture start from zero instead of
					// inheriting a partial drag.
					fMoveValues = 0f;
					fPosY = 0f;
				}
				bTouch = false;
			}
			return bTouch;
		}
	};
	/**
	 * Message that hides the toolbar; apl_StartButtomToolbar posts it 3000 ms after each show
	 * request and removes it on every show or hide.
	 */
	private final int HIDE_BOTTOM_TOOLBAR = 500;
	private Handler mBottomHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case HIDE_BOTTOM_TOOLBAR:
					apl_StartButtomToolbar(false);
				break;

				default: break;
			}
		};
	};

	/**
	 * 하단 툴바의 맨 위로 버튼 클릭 처리
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		// Only the toolbar's top button is handled; it asks the page to scroll to its top. Nothing
		// happens if the bridge or web view is not yet created.
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.toolbar_top:
					if(searchScreen != null && wvSearch != null) {
						searchScreen.processN2W_nw_goTop(wvSearch);
					}
					break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must be set before webViewInit, which creates the web view and the bridge with this
		// context.
		wvAct = this;
		setContentView(R.layout.main_webview_screen);
		
		// mCalledFrom is -99 when the extra is absent; values 14 and 20 change back-key and
		// navigation behaviour later.
		Intent intent = getIntent();
		if(intent != null) {
			mCalledFrom = intent.getIntExtra("INTENT_EXTRA_NAME_CALLED_FROM", -99);
		}
		if(intent != null) {
			if(intent.getStringExtra("SEARCH_WORD1") != null) {
				setStrSearch1(intent.getStringExtra("SEARCH_WORD1"));
			}
			// KEYWORD is read after SEARCH_WORD1, so when both are present KEYWORD wins.
			if(intent.getStringExtra("KEYWORD") != null) {
				setStrSearch1(intent.getStringExtra("KEYWORD"));
			}
			if(intent.getStringExtra("SEARCH_WORD2") != null) {
				setStrSearch2(intent.getStringExtra("SEARCH_WORD2"));
			}
		}
		
		// Registered with a permission, so only senders holding that permission can deliver the
		// cancel broadcast; onDestroy unregisters it.
		registerReceiver(downloadCancelReceiver, new IntentFilter("com.kt.olleh.intent.action.DOWNLOAD_CANCEL"),
				"com.kt.olleh.permission.DOWNLOAD_CANCEL", null);
		
		mHeaderControl = new HeaderControl(this, getApplicationContext(), null);
		
		// BACK_PRESS handling: if a stream request is pending, the request is abandoned and the
		// music stopped without navigating. Otherwise the page goes one step back and any playing
		// stream is stopped. musicStop(true) skips telling the page that the music stopped.
		if(mHandler == null) {
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch(msg.what) {
						case BACK_PRESS:
							if(bStreamCommand) {
								bStreamCommand = false;
								backCid = "";
								stopProgress();
								if(player != null) {
									player.unReceiver();
								}
								if(streamCid != null && !"".equals(streamCid)) {
									musicStop(true);
									bStreamError = false;
									musicPtype = null;
									musicPid = null;
									musicNid = null;
									musicFtype = null;
									musicStatus = null;
									streamCid = "";
								}
								break;
							}
							
							backCid = "";
							if(searchScreen != null) {
								searchScreen.processN2W_nw_historyBack(wvSearch, "nil");
								if(streamCid != null && !"".equals(streamCid)) {
									musicStop(true);
									streamCid = "";
									bStreamError = false;
									musicPtype = null;
									musicPid = null;
									musicNid = null;
									musicFtype = null;
									musicStatus = null;
								}
							}
							break;
						default:
							break;
					}
				}
			};
		}
		
		// The order matters: the title is set, then option menu 5 is stored, then webViewInit
		// creates or reuses the web view and sends the search, and only then is super.onCreate
		// called.
		mHeaderControl.setTitle(getResources().getString(R.string.search));
		layoutInit();
		webViewInit();
		super.onCreate(savedInstanceState);
		
		mainLayout = (RelativeLayout) findViewById(R.id.body_relativelayout);
		menuLinear = (LinearLayout) findViewById(R.id.linear_menu);
		bodyView = findViewById(R.id.body_view);
		toolbarLinear = (BottomToolBar) findViewById(R.id.linear_toolbar);
		fade_btn_top = AnimationUtils.loadAnimation(this, R.anim.fade_btn_top);
		fade_btn_buttom = AnimationUtils.loadAnimation(this, R.anim.fade_btn_buttom);
		// The toolbar starts hidden, which matches the initial bBtnVisibility of false.
		toolbarLinear.setVisibility(View.GONE);
		
		// Returns to the home activity with called-from 13 and also steps the search page one
		// entry back in its history.
		ImageButton btnHome = (ImageButton) findViewById(R.id.header_btn_home);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WebViewSearchScreen.this, CanvasHome.class);
				intent.putExtra("menu", 0);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 13);
				startActivity(intent);
				if(searchScreen != null) {
					searchScreen.processN2W_nw_historyBack(wvSearch, "nil");
				}
			}
		});
		
		btnCateHome = (Button) findViewById(R.id.title_enter);
		btnCateHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mainScreen != null) {
					searchScreen.processN2W_changeMenu(wvSearch);
				}
			}
		});
		// Hidden until apl_setBtnCateHomeVisibility changes it.
		btnCateHome.setVisibility(View.GONE);
		
		favoritLinear = (RightSlideMenu) findViewById(R.id.linear_favorit);
		favoritLinearBody = (LinearLayout) findViewById(R.id.linear_favorite_body);
		favoritLinearBody.setVisibility(View.GONE);
		favoritBtn = (Button) findViewById(R.id.header_btn_favorit);
		favoritLinear.apl_SetMainData(this, mViewIndex);
		// If the toolbar is showing, it is hidden at once, without the fade, and its buttons are
		// replaced by a no-op. The favourites toggle then runs 100 ms later from a one-shot
		// handler; otherwise it toggles immediately.
		favoritBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bBtnVisibility) {
					// 툴바를 먼저 감춘 뒤 페이보릿을 토글한다
					bBtnVisibility = false;
					mBottomHandler.removeMessages(HIDE_BOTTOM_TOOLBAR);
					toolbarLinear.setVisibility(View.GONE);
					toolbarLinear.apl_Init(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) { }
					});
					new Handler() {
						@Override
						public void handleMessage(Message msg) {
							bFavoritVisibility = !bFavoritVisibility;
							apl_SetFavoritBarVisibility();
							super.handleMessage(msg);
						}
					}.sendEmptyMessageDelayed(0, 100);
				} else {
					bFavoritVisibility = !bFavoritVisibility;
					apl_SetFavoritBarVisibility();
				}
			}
		});
		
		// The overlay shown behind an open panel: a touch closes whichever panel is open and is
		// consumed. With no panel open (or during an animation) bTouch stays true only while
		// animating, so touches are swallowed mid-slide.
		bodyView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				boolean bTouch = true;
				if(!bStartAnimation) {
					if(bMenuVisibility) {
						bMenuVisibility = false;
						apl_SetMenuBarVisibility();
					} else if(bFavoritVisibility) {
						bFavoritVisibility = false;
						apl_SetFavoritBarVisibility();
					} else {
						bTouch = false;
					}
				}
				return bTouch;
			}
		});
		
		// Opens the home activity on menu index "5" and finishes this screen.
		Button home_cart_btn = (Button) findViewById(R.id.title_cart);
		home_cart_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WebViewSearchScreen.this, CanvasHome.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("MENU_INDEX", "5");
				startActivity(intent);
				finish();
			}
		});
		
		// Read in the GET_CATEGORY_LIST branch of setData: while true, that branch sends message
		// 101 to the UI handler.
		bCategoryLoading = true;
	}
	
	/**
	 * Showing re-arms the 3-second hide timer and fades the toolbar in only if it was hidden.
	 * Hiding cancels the timer and fades out only if shown. When the fade-out ends the toolbar is
	 * made GONE and given a no-op listener, so taps during or after the fade do nothing.
	 */
	private void apl_StartButtomToolbar(boolean bVisibility) {	
		if(bVisibility) {
			mBottomHandler.removeMessages(HIDE_BOTTOM_TOOLBAR);
			mBottomHandler.sendEmptyMessageDelayed(HIDE_BOTTOM_TOOLBAR, 3000);
			if (!bBtnVisibility) {
				bBtnVisibility = true;
				toolbarLinear.setVisibility(View.VISIBLE);
				toolbarLinear.apl_Init(clickListener);
				toolbarLinear.startAnimation(fade_btn_top);
			}
		} else {		
			mBottomHandler.removeMessages(HIDE_BOTTOM_TOOLBAR);
			if (bBtnVisibility) {
				bBtnVisibility = false;
				fade_btn_buttom.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {				
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						toolbarLinear.setVisibility(View.GONE);
						toolbarLinear.apl_Init(new View.OnClickListener() {							
							@Override
							public void onClick(View arg0) { }
						});
					}
				});
				toolbarLinear.startAnimation(fade_btn_buttom);
			} 
		}
	}
	
	/**
	 * Same home intent as the header home button, but without stepping the web view back.
	 */
	@Override
	public void apl_Go_Home() {
		Intent intent = new Intent(this, CanvasHome.class);
        intent.putExtra("menu", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 13);
        startActivity(intent);
	}
	
	/**
	 * Converts dp to pixels using densityDpi / 160; the display metrics are fetched once and
	 * cached. Example: 108 dp at 320 dpi gives 216 px, at 240 dpi 162 px.
	 */
	private float apl_ConvertPixel(int nDpi) {
		if(dm == null) {
			dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
		}
		return nDpi * (dm.densityDpi / 160.0f);
	}
	
	
	/**
	 * Always hides the bottom toolbar first. Opening sizes the menu to the layout width minus 108
	 * dp (720 px wide at 320 dpi gives 720 - 216 = 504) and slides the main layout in from -width.
	 * Closing slides it out to -width and hides the menu and overlay when the animation ends.
	 */
	private void apl_SetMenuBarVisibility() { //메뉴바 Visibility 설정
		apl_StartButtomToolbar(false);
		if(bMenuVisibility) {
			// Pins mainLayout to its current measured width and height before the menu is made
			// visible.
			mainLayout.setLayoutParams(new LinearLayout.LayoutParams(mainLayout.getWidth(), mainLayout.getHeight()));
			// The width and both animations are computed once and reused, so they keep the size
			// measured on first use.
			if(nMenuWidth == 0) {
				nMenuWidth = (int)(mainLayout.getWidth() - apl_ConvertPixel(108));
			}
			menuLinear.setLayoutParams(new LinearLayout.LayoutParams(nMenuWidth, mainLayout.getHeight()));
			menuLinear.setVisibility(View.VISIBLE);
			bodyView.setVisibility(View.VISIBLE);
			mHeaderControl.setbSlideVisible(true);
			bodyView.setFocusableInTouchMode(true);
			if(fade_main_right == null) {
				fade_main_right = new TranslateAnimation(-nMenuWidth, 0, 0, 0);
				fade_main_right.setDuration(300);
			}
			
			mainLayout.startAnimation(fade_main_right);
			fade_main_right.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					bStartAnimation = true;
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					bStartAnimation = false;
				}
			});
		} else {
			// Same lazy width as the opening path, in case the first call is a close.
			if(nMenuWidth == 0) {
				nMenuWidth = (int)(mainLayout.getWidth() - apl_ConvertPixel(108));
			}
			if(fade_main_left == null) {
				fade_main_left = new TranslateAnimation(0, -nMenuWidth, 0, 0);
				fade_main_left.setDuration(300);
			}
			mainLayout.startAnimation(fade_main_left);
			fade_main_left.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					bStartAnimation = true;
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					menuLinear.setVisibility(View.GONE);
					bodyView.setVisibility(View.GONE);
					mHeaderControl.setbSlideVisible(false);
					mainLayout.clearAnimation();
					bStartAnimation = false;
				}
			});
		}
	}
	
	//--페이보릿 모션 적용---------------------------------------------------------------------------------------------
	private int nMenuWidth = 0;
	/**
	 * Panel width, computed lazily as 120 dp (180 px at 240 dpi).
	 */
	private int nFavoritWidth = 0;
	
	private LinearLayout favoritLinearBody = null;
	private RightSlideMenu favoritLinear = null;
	
	private Animation fade_favorit_right = null;
	private Animation fade_favorit_left = null;
	private Button favoritBtn = null;
	/**
	 * Desired favourites state; callers flip it first and then call apl_SetFavoritBarVisibility,
	 * which animates toward it.
	 */
	private boolean bFavoritVisibility = false;
	/**
	 * Opening refreshes the panel data, sizes the panel to 120 dp, shows it and the overlay, then
	 * shifts and slides the main layout left. Closing slides it back right and resets the layout
	 * on animation end. Any exception is only logged in debug builds, which can leave the flag and
	 * the view out of step.
	 */
	private void apl_SetFavoritBarVisibility() { //페이보릿 Visibility 설정
		try {
			if(bFavoritVisibility) { //페이보릿을 보여주는 경우
				
				if(favoritLinear != null) {
					favoritLinear.apl_ReDataSetting();
				}
				
				mainLayout.setLayoutParams(new LinearLayout.LayoutParams(mainLayout.getWidth(), mainLayout.getHeight()));
				if(nFavoritWidth == 0) {
					nFavoritWidth = (int)apl_ConvertPixel(120);
				}
				
				favoritLinear.setLayoutParams(new LinearLayout.LayoutParams(nFavoritWidth, mainLayout.getHeight()));
				favoritLinearBody.setVisibility(View.VISIBLE);
				bodyView.setVisibility(View.VISIBLE);
				mHeaderControl.setbSlideVisible(true);
				bodyView.setFocusableInTouchMode(true);
				if(fade_favorit_right == null) {
					fade_favorit_right = new TranslateAnimation(nFavoritWidth, 0, 0, 0);
					fade_favorit_right.setDuration(300);
				}
				
				// Moves the left edge to -nFavoritWidth while top, right and bottom stay. Since
				// the translation starts at +nFavoritWidth, the content first appears where it was
				// and then glides left, uncovering the panel.
				mainLayout.layout(-nFavoritWidth, mainLayout.getTop(), mainLayout.getRight(), mainLayout.getBottom());
				mainLayout.startAnimation(fade_favorit_right);
				fade_favorit_right.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						bStartAnimation = true;
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// Repeats the shifted layout before clearing the animation so the content
						// stays at its moved position once the translation is removed.
						mainLayout.layout(-nFavoritWidth, mainLayout.getTop(), mainLayout.getRight(), mainLayout.getBottom());
						mainLayout.clearAnimation();
						bStartAnimation = false;
					}
				});
			} else {
				if(nFavoritWidth == 0) {
					nFavoritWidth = (int)apl_ConvertPixel(120);
				}
				
				if(fade_favorit_left == null) {
					fade_favorit_left = new TranslateAnimation(0, nFavoritWidth, 0, 0);
					fade_favorit_left.setDuration(300);
				}
				mainLayout.startAnimation(fade_favorit_left);
				fade_favorit_left.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						bStartAnimation = true;
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// Restores the left edge to 0 before hiding the panel and overlay.
						mainLayout.layout(0, mainLayout.getTop(), mainLayout.getRight(), mainLayout.getBottom());
						favoritLinearBody.setVisibility(View.GONE);
						bodyView.setVisibility(View.GONE);
						mHeaderControl.setbSlideVisible(false);
						mainLayout.clearAnimation();
						bStartAnimation = false;
					}
				});
			}
		} catch(Exception e) {
			if(Config.DEBUG) {
				Config.LogE(TAG, e.getMessage());
			}
		}
	}
	
	/**
	 * Closes the favourites panel instantly, without animation, ending in the same state the close
	 * animation leaves; the base class is called in every case.
	 */
	@Override
	public void closeFavoriteMenu() {
        if(bFavoritVisibility) {
        	mainLayout.layout(0, mainLayout.getTop(), mainLayout.getRight(), mainLayout.getBottom());
			favoritLinearBody.setVisibility(View.GONE);
			bodyView.setVisibility(View.GONE);
			mHeaderControl.setbSlideVisible(false);
			mainLayout.clearAnimation();
			bStartAnimation = false;
			
			bFavoritVisibility = false;
        }
		
		super.closeFavoriteMenu();
	}
	//----------------------------------------------------------------------------------------------------------------------------------------
	
	@Override
	public void closeSlideMenu() {
		if (bMenuVisibility) {
			bMenuVisibility = false;
			menuLinear.setVisibility(View.GONE);
			bodyView.setVisibility(View.GONE);
			mHeaderControl.setbSlideVisible(false);
			mainLayout.clearAnimation();
		}
		
        super.closeSlideMenu();
	}

	/**
	 * Repeats the keyword reading of onCreate for a reused activity and sends a fresh SEARCH
	 * navigation. mCalledFrom is overwritten each time, -99 if absent, and only the value 20
	 * passes true as the last navigation argument.
	 */
	@Override
    protected void onNewIntent(Intent intent) {
		if(intent != null) {
			mCalledFrom = intent.getIntExtra("INTENT_EXTRA_NAME_CALLED_FROM", -99);
			if(intent.getStringExtra("SEARCH_WORD1") != null) {
				setStrSearch1(intent.getStringExtra("SEARCH_WORD1"));
			}
			if(intent.getStringExtra("KEYWORD") != null) {
				setStrSearch1(intent.getStringExtra("KEYWORD"));
			}
			if(intent.getStringExtra("SEARCH_WORD2") != null) {
				setStrSearch2(intent.getStringExtra("SEARCH_WORD2"));
			}
 
			WebViewJavaScriptExtention.GO_MENU menu = new WebViewJavaScriptExtention.GO_MENU();
			// The single-argument URLEncoder.encode uses the platform default charset and turns
			// spaces into "+".
			menu.keyword = URLEncoder.encode(getStrSearch1());
			menu.subkeyword = URLEncoder.encode(getStrSearch2());
			
			if(mCalledFrom == 20){
				searchScreen.processN2W_nw_goMenu(wvSearch, "SEARCH", menu, true);
			}else{
				searchScreen.processN2W_nw_goMenu(wvSearch, "SEARCH", menu, false);
			}
			
			if (Config.DEBUG){
				PopupToast.makeText(this, "SEARCH => " + getStrSearch1() + " / " + getStrSearch2(), 1).show();
		 		Config.LogD(TAG, "SEARCH => " + getStrSearch1() + " / " + getStrSearch2());
		 	}
	 	}
	 	
		super.onNewIntent(intent);
	}
	
	/**
	 * Stops any stream. When a stream request is still pending, the page is also told to stop and
	 * the saved request parameters are cleared. bPopup is turned off last so updateData shows no
	 * dialogs while paused.
	 */
	@Override
	protected void onPause() {
		if(bStreamCommand) {
			bStreamCommand = false;
			backCid = "";
			stopProgress();
			if (streamCid != null && !"".equals(streamCid)) {
				musicStop(false);
				searchScreen.processN2W_nw_musicStop(wvSearch, streamCid);
				bStreamError = false;
				musicPtype = null;
				musicPid = null;
				musicNid = null;
				musicFtype = null;
				musicStatus = null;
				streamCid = "";
			}
		} else {
			backCid = "";
			if(streamCid != null && !"".equals(streamCid)) {
				musicStop(false);
				streamCid = "";
			}
		}
		super.onPause();
		bPopup = false;
	}	

	/**
	 * Stops music, unregisters the cancel receiver once (the field is then nulled), and detaches
	 * the web view from its container.
	 */
	@Override
	protected void onDestroy() {
		musicStop(false);
		
		if(downloadCancelReceiver != null) {
			unregisterReceiver(downloadCancelReceiver);
			downloadCancelReceiver = null;
		}
	
        if(webViewSearchLayout.getChildCount() > 0) {
        	webViewSearchLayout.removeAllViews();
        }
        super.onDestroy();
	}
	
	/**
	 * Stores option menu 5 through the base class.
	 */
	private void layoutInit() {
		setCurruntOptionMenu(5);
	}
	
	/**
	 * Reuses an existing web view and bridge if they are present; only a newly created web view
	 * gets its base URL loaded through setWebUrl. The bridge is exposed to page scripts under a
	 * fixed interface name. The SEARCH navigation is sent before that base URL load.
	 */
	private void webViewInit() {
		if(webViewSearchLayout != null && webViewSearchLayout.getChildCount() > 0) {
			webViewSearchLayout.removeAllViews();
		}
		webViewSearchLayout = (LinearLayout)findViewById(R.id.webViewLayout);
		
		boolean bLoadUrl = false;
		if (wvSearch == null) {
			wvSearch = new OllehMarketWebView(wvAct);
			bLoadUrl = true;
			
		}
		
		webViewSearchLayout.addView(wvSearch,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		webViewSearchLayout.invalidate();
		
		wvSearch.invalidate();
		
		
		if (wvSearch != null) {
			wvSearch.setOnTouchListener(listener);
			wvSearch.setActivityExtention(this);
			
			if (searchScreen == null) {
				searchScreen = new WebViewJavaScriptExtention(wvAct, wvSearch);
				wvSearch.addJavascriptInterface(searchScreen, "olleh");
			} else {
				searchScreen.apl_SetContext(wvAct);
			}
			wvSearch.setWebJSContext(searchScreen);
			
			WebViewJavaScriptExtention.GO_MENU menu = new WebViewJavaScriptExtention.GO_MENU();
			menu.keyword = URLEncoder.encode(getStrSearch1());
			menu.subkeyword = URLEncoder.encode(getStrSearch2());
			
			if(mCalledFrom == 20){
				searchScreen.processN2W_nw_goMenu(wvSearch, "SEARCH", menu, true);
			}else{
				searchScreen.processN2W_nw_goMenu(wvSearch, "SEARCH", menu, false);
			}
			
			if (Config.DEBUG){
				PopupToast.makeText(this, "SEARCH => " + getStrSearch1() + " / " + getStrSearch2(), 1).show();
		 		Config.LogD(TAG, "SEARCH => " + getStrSearch1() + " / " + getStrSearch2());
		 	}
			
			// Turns on hardware acceleration for this window.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		
		if (bLoadUrl) {
			setWebUrl(mViewIndex);
		}
	}

	/**
	 * Returns false without doing anything when there is no web view. Otherwise it sets option
	 * variant 1, fills the default server URL if it is blank, loads the URL and title for the menu
	 * index, and returns the base class result.
	 */
	@Override
	public boolean setWebUrl(int menu) {
		boolean bUrl = false;
		if (wvSearch == null) {
			bUrl = false;
		} else {
			setMbfOptionMenu(1);
			if (ScreenUtil.WEB_URL_DEFAULT == null || "".equals(ScreenUtil.WEB_URL_DEFAULT)) {
				setServerUrlPAS();
			}
			
			switch (menu) {
				case FAMOUS :
					mHeaderControl.setTitle(getResources().getString(R.string.famous));
					wvSearch.loadUrl(ScreenUtil.WEB_URL_POP);
					break;
				case CATEGORY : 
					mHeaderControl.setTitle(getResources().getString(R.string.category));
					wvSearch.loadUrl(ScreenUtil.WEB_URL_CAT);
					break;
				case STORAGE : 
					mHeaderControl.setTitle(getResources().getString(R.string.storage));
					wvSearch.loadUrl(ScreenUtil.WEB_URL_BUY);
					break;
				case MY : 
					mHeaderControl.setTitle("MY");
					wvSearch.loadUrl(ScreenUtil.WEB_URL_MY);
					break;
				default : 
					mHeaderControl.setTitle("");
					wvSearch.loadUrl(ScreenUtil.WEB_URL_DEFAULT);
					break;
			}
			
			bUrl = super.setWebUrl(menu);
		}
		return bUrl;
	}
	
	/**
	 * Back is always consumed (true), and does nothing while a progress dialog shows. Priority:
	 * close the slide menu, then favourites, then defer to BACK_PRESS if a stream is active. If
	 * the web view was cancelled and called-from is 14 the activity finishes; otherwise the page
	 * goes back. Other keys go to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bCheck = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!bShowProgress) {
                if(bMenuVisibility) {
                	closeSlideMenu();
                } else if(bFavoritVisibility) {
                	closeFavoriteMenu();
                } else {
                	if(Config.DEBUG) {
                		Config.LogD("[ WebView ]", "WebViewSearchScreen :: onKeyDown() -- in!!!!!!");
                	}
                	
                	if(streamCid != null && !"".equals(streamCid)) {
                		if(Config.DEBUG) {
                    		Config.LogD("## WebViewSearchScreen", "onKeyDown()  BACK_PRESS");
                    	}
                		
                    	mHandler.removeMessages(BACK_PRESS);
    					mHandler.sendEmptyMessageDelayed(BACK_PRESS, 500);
                	} else if(wvSearch.isWebViewCancel && mCalledFrom == 14) {
                		
                		if(Config.DEBUG) {
                    		Config.LogD("## WebViewSearchScreen", "onKeyDown()  isWebViewCancel = false");
                    	}
                    	wvSearch.isWebViewCancel = false;
                    	finish();
                	} else {
                		searchScreen.processN2W_nw_historyBack(wvSearch, "nil");
                	}	
                }
			}
			bCheck = true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
		
		return bCheck;
	}
	
	@Override
	public void setCurruntOptionMenu(int currOptionMenu) {
		super.setCurruntOptionMenu(currOptionMenu);
	}
	
	/**
	 * Returns the option-menu state kept by the base class.
	 */
	public int getCurruntOptionMenu() {
		return optionMenuState;
	}

	/**
	 * close shows dialog 106; reflash closes open panels, stops any stream and reloads the page.
	 * downLoad opens the download screen only when items are downloading, otherwise it shows a
	 * toast. notice opens the main web screen on NOTICE with empty sub-menu extras and called-from
	 * 20. Always returns false.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
			case R.id.close:
				showDialog(106);
				break;
				
			case R.id.reflash:
				if (bMenuVisibility) {
					bMenuVisibility = false;
					apl_SetMenuBarVisibility();	
				}
				
				if(bFavoritVisibility) {
					bFavoritVisibility = false;
					apl_SetFavoritBarVisibility();
				}
				
				if(streamCid != null && !"".equals(streamCid)) {
					musicStop(false);
					bStreamError = false;
					streamCid = "";
					musicPtype = null;
					musicPid = null;
					musicNid = null;
					musicFtype = null;
					musicStatus = null;
				}
				
				searchScreen.processN2W_nw_reload(wvSearch, "nil");
				break;
			
			case R.id.downLoad:
				DownloadNotification downNoti = new DownloadNotification(this);

				if (downNoti.getDownloadingItemSize() > 0){
					Intent intent = new Intent(this, DownloadScreen.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				} else {
					Toast.makeText(this, getResources().getText(R.string.download_no_item), Toast.LENGTH_SHORT).show();
				}
				break;
				
			case R.id.notice :
				if (bMenuVisibility) {
					bMenuVisibility = false;
					apl_SetMenuBarVisibility();	
				}
				if(bFavoritVisibility) {
					bFavoritVisibility = false;
					apl_SetFavoritBarVisibility();
				}
				
				Intent it = new Intent(this, WebViewMainScreen.class);
				it.putExtra("GO_MENU", "NOTICE");
				it.putExtra("GO_SUB_MENU_ID", "");
				it.putExtra("GO_SUB_MENU_KEYWORD", "");
				it.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
				it.putExtra("GO_SUB_MENU_P_ID", "");
				it.putExtra("GO_SUB_MENU_TYPE", "");
				it.putExtra("GO_SUB_MENU_P_TYPE", "");	

				it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    		it.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
				startActivity(it);	
				break;
		}
		return false;
	}
	
	/**
	 * Only records the variant; the menu is rebuilt in onPrepareOptionsMenu.
	 */
	@Override
	public void setMbfOptionMenu(int mbfOptionMenu) {
		setMenuNumber = mbfOptionMenu;
	}
	
	/**
	 * Counts download rows in the running status range, without the content filter used by
	 * WHERE_RUNNING, and caches the answer in isDownloading. A null cursor leaves the flag false
	 * and an exception leaves it unchanged; both return false. The cursor is nulled after its
	 * early close so the finally block does not close it twice.
	 */
	public boolean isDownload() {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(DOWNLOADS_URI, new String[]{"_id"},
					"(status >= '100') AND (status < '199') AND (visibility IS NULL OR visibility == '0' OR visibility == '1')",
					null, null);
			if(cursor != null) {
				int itemSize = cursor.getCount();
				cursor.close();
				cursor = null;
				
				if(Config.DEBUG) {
					Config.LogD(TAG, "##### WebViewMainScreen :: onPrepareOptionsMenu() - itemSize: " + itemSize);
				}
				
				if(itemSize > 0) {
					isDownloading = true;
					return true;
				}
				isDownloading = false;
				return false;
			}
			isDownloading = false;
		} catch (Exception e) {
			if(Logger.isErrorEnabled()) Logger.e(getClass(), e);
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return false;
	}
	
	/**
	 * Maps the variant to a menu number: with running downloads 1, 2, 3 become 1, 3, 5; without
	 * them they become 0, 2, 4. Example: variant 1 with two running downloads selects menu 1.
	 * Other variants keep the current menu.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if(Config.DEBUG) {
			Config.LogD(TAG, "##### WebViewSearchScreen :: onPrepareOptionsMenu() - in!!!");
			Config.LogD(TAG, "##### WebViewSearchScreen :: onPrepareOptionsMenu() - setMenuNumber:" + setMenuNumber);
		}
		
		isDownload();
		
		if(isDownloading) {
			switch(setMenuNumber) {
				case 1:
					setCurruntOptionMenu(1);
					break;
				case 2:
					setCurruntOptionMenu(3);
					break;
				case 3:
					setCurruntOptionMenu(5);
					break;
				default:
					break;
			}
		} else {
			switch(setMenuNumber) {
				case 1:
					setCurruntOptionMenu(0);
					break;
				case 2:
					setCurruntOptionMenu(2);
					break;
				case 3:
					setCurruntOptionMenu(4);
					break;
				default:
					break;
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	private Button btnCateHome = null;
	@Override
	public void apl_setBtnCateHomeVisibility(int value) {
		if(btnCateHome != null) {
			btnCateHome.setVisibility(value);
		}
	}
	
	/**
	 * Started from the application context, so FLAG_ACTIVITY_NEW_TASK is required for the launch
	 * to work.
	 */
	private void apl_CheckAgreeScreen() {
		if(isTerm()) {
			Intent intent = new Intent(getApplicationContext(), WebViewAgreementScreen.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("SET_ANIMATION_EFFECT", "");
			intent.putExtra("TERMS_URL", CommonDao.get("TERMSURL"));
			getApplicationContext().startActivity(intent);
		}
	}
	
	/**
	 * True only for grade "1" with agreement "N" while CommonDao.bStartAgree is still false. That
	 * flag is set before returning, so later resumes do not reopen the screen. An empty terms URL
	 * adds a toast but still returns true.
	 */
	private boolean isTerm() {
		if(Config.DEBUG) {
    		Config.LogD(getClass().getSimpleName(), "isTerm()");
    	}
		
		boolean bTerm = false;
		String grade = CommonDao.get("MEMBER_GRADE");
		String agreeYn = CommonDao.get("AGREE_YN");
		if(grade != null && grade.equalsIgnoreCase("1")) {
			if(agreeYn != null && agreeYn.equalsIgnoreCase("N") && !CommonDao.bStartAgree) {
				CommonDao.bStartAgree = true;
				bTerm = true;
				String agreeUrl = CommonDao.get("TERMSURL");
				if(agreeUrl == null || agreeUrl.equals("")) {
					Toast.makeText(this, "이용약관 페이지 오류", Toast.LENGTH_LONG).show();
				}
			}
		}
		
		return bTerm;
	}
	
	/**
	 * Acts only when the parsed data has a host and access type 1. mCalledFrom is taken from the
	 * intent, and for host "search" a missing keyword falls back to the stored first search word.
	 */
	@Override
	protected void externalAccess(Intent intent) {
		ExternalDao ed = parsingExternalAccessData(intent);
		if(ed != null && ed.getHost() != null && ed.getAccessBy() == 1) {
			mCalledFrom = intent.getIntExtra("INTENT_EXTRA_NAME_CALLED_FROM", -99);
			int temp = mCalledFrom;
			
			if(ed.getHost().equalsIgnoreCase("search")) {
				Config.LogD(TAG, "ExternalDao.SEARCH --- in!");
				String keyword = ed.getKeyword();
				if(keyword == null) {
					keyword = getStrSearch1();
				}
				
				WebViewJavaScriptExtention.GO_MENU menu = new WebViewJavaScriptExtention.GO_MENU();
				menu.keyword = URLEncoder.encode(keyword);
				menu.subkeyword = URLEncoder.encode(getStrSearch2());
			} else {
				mCalledFrom = temp;
			}
		}
	}
	
    @Override
	public void setMessageBox(String boxMsg, boolean isExit, boolean bPopupBtn, boolean bReturn, String strBtn1, String strBtn2) {
		setPopupMessage(boxMsg, isExit, strBtn1, strBtn2);
		if(bReturn){
			removeDialog(bPopupBtn ? 129 : 130); // built anew with this message and its labels
			if(!bPopupBtn) {
				showDialog(130);
			} else {
				showDialog(129);
			}
		}else{
			showDialog(100);
		}
	}
    
    @Override
    public void onBack() {
    	super.onBackPressed();
    }
    
    @Override
	public void backRecommendScreen() {
    	super.onBackPressed();
	}
    
	/**
	 * Opens the home activity on the given menu index, finishes this screen, then also runs the
	 * default back handling.
	 */
	@Override
	public void backRecommendScreen(String strMenuIndex) {
		Intent intent = new Intent(this, CanvasHome.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
		        Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("MENU_INDEX", strMenuIndex);
		startActivity(intent);
		finish();
		super.onBackPressed();
	}
	
	/**
	 * Marks the web view screen as active in preferences, broadcasts screen-control value 5 and
	 * re-enables dialogs. The agreement check runs one second later from a posted runnable.
	 */
	@Override
    protected void onResume() {
		CommonDao.setPreference(getApplicationContext(), "IS_WEBVIEW", "Y");
		super.onResume();
		
		if (Config.DEBUG) {
			Config.LogD("=== WebViewSearchScreen ===", "onResume");
		}
		ScreenUtil.sendBroadcastScreenControll(this, 5);
		
		bPopup = true;
		
        Handler popHandler = new Handler();
        popHandler.postDelayed( new Runnable() {
            @Override
            public void run() {
            	apl_CheckAgreeScreen();
            }
        } , 1000 );
    }
    
    @Override
	public void onClick(View v) {
	}
    
    /**
     * Launches the app if the launcher's check passes, otherwise shows dialog 117; the launcher is
     * released in both cases.
     */
    @Override
    public void runApp(String cid) {
    	AppLauncher app = new AppLauncher(this, cid);		
		if(app.runAppCheck(getPackageManager(), cid)){
			app.startActivitySafely();
		} else {
			showDialog(117);
		}
		app.release();
    }
    
    /**
     * Type "S" first asks for extra info. Because backCid is cleared, setData cannot match the
     * reply to a streaming request and continues it as a download. Any other type registers the
     * content and starts ContentService with TYPE 1 at once. downloadFlag is set in both branches.
     */
    @Override
    public void downloadApps(String cid, String appID, String type) {
    	downloadCid = cid;
		downloadAppId = appID;
		downloadType = type;
    	
		if ("S".equals(type)) {
			backCid = "";
			startProgress(ProgressDialog.STYLE_HORIZONTAL);
			NetworkObj mNetworkObj = new NetworkObj();
			mNetworkObj.command = Command.GET_EXTRA_INFO;
			mNetworkObj.pType = "C";
			mNetworkObj.pID = cid;
			mNetworkObj.nID = "S";
			mNetworkObj.fType = "DN";
			mNetworkObj.receiver = this;
			getNetworkManager().infoRequest(mNetworkObj);
		} else {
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
     * If the content is already in the shared download map, only every few repeats get through. A
     * different id than the one last checked is recorded with count 1 and returns. The same id
     * increments the count, and at 3 the count resets to 1, the notification is deleted and the
     * call continues. Example: counts 1 then 2 then 3 block twice, and the third repeat proceeds.
     * Returning early skips only this bookkeeping; callers start the service regardless.
     */
    public void downloadApps2() {
    	String cid = downloadCid;
    	
    	if(CommonDao.downloadHash != null && CommonDao.downloadHash.get(cid) != null) {
    		String strDownloadCid = CommonDao.getPreference(this, "DOWNLOAD_CHECK_CID");
    		int nDownloadNum = CommonDao.getPreferenceInteger(this, "DOWNLOAD_CHECK_NUM");
    		
    		if(Config.DEBUG) {
        		Config.LogD(getClass().getSimpleName(), "downloadApps : strDownloadCid = " + strDownloadCid + " , nDownloadNum = " + nDownloadNum);
        	}
    		
    		if(cid.equals(strDownloadCid)) {
    			if(nDownloadNum >= 3) {
    				CommonDao.setPreferenceInteger(this, "DOWNLOAD_CHECK_NUM", 1);
    				new DownloadNotification(getApplicationContext()).setDelete(490, cid);
    				
    				if(Config.DEBUG) {
    		    		Config.LogD(getClass().getSimpleName(), "downloadApps ReDownload!!!");
    		    	}
    			} else {
    				if(Config.DEBUG) {
    		    		Config.LogD(getClass().getSimpleName(), "downloadApps Download Check Num : " + nDownloadNum);
    		    	}
    				
    				nDownloadNum++;
    				CommonDao.setPreferenceInteger(this, "DOWNLOAD_CHECK_NUM", nDownloadNum);
    				return;
    			}
    		} else {
    			CommonDao.setPreference(this, "DOWNLOAD_CHECK_CID", cid);
    			CommonDao.setPreferenceInteger(this, "DOWNLOAD_CHECK_NUM", 1);
    			return;
    		}
    	}
    	
    	// The content id is added to the shared map only while bDownloadStart is false, and the
    	// flag is set before adding. The put is synchronised on the map itself.
    	if(!bDownloadStart) {
    		bDownloadStart = true;
    		if(CommonDao.downloadHash == null) {
    			CommonDao.downloadHash = new HashMap<String, String>();
    		}
    		
    		synchronized (CommonDao.downloadHash) {
    			if (Config.DEBUG) {
    				Config.LogD("WebViewMainScreen", "CommonDao.downloadHash.put = " + CommonDao.downloadHash.size() + " / " + cid);
    			}
    			CommonDao.downloadHash.put(cid, "");
    		}
    	}
    }
    
    @Override
    public void contentsStatusChange(String contentsID, int contentsStatus, String progress) {
    	// Forwards status changes for a content id straight to the page.
    	searchScreen.processN2W_nw_contentState(wvSearch, contentsID, contentsStatus, progress);
    }

	@Override
	public void refreshUpdateCount() {
		
	}
	
	@Override
	public void allUpdate() {
		if(Config.DEBUG) {
			Config.LogD("## WebViewSearchScreen", " allUpdate() -- in!!");
		}
		
		Intent all = new Intent(this, ContentService.class);
		all.putExtra("TYPE", 10);
		startService(all);
	}

	/**
	 * Message 0 is sent to the UI handler on every response. kindIdx 0 is a successful response,
	 * dispatched on its command; any other kind stops an active stream and routes the error to UI
	 * messages 2, 19 or 20, or 10 for everything else.
	 */
	@Override
	public void setData(int requestType, int kindIdx, Object data, String errorMsg) {
		if(Config.DEBUG) {
    		Config.LogD(getClass().getSimpleName(), "setData::bStreamCommand => " + bStreamCommand);
    	}
		if (Config.DEBUG){
    		Config.LogD(getClass().getSimpleName(), "setData::kindIdx => " + kindIdx);
    	}
		
		if(getUIHandler() != null) {
			getUIHandler().sendMessage(0, "");
		}
		
		if(kindIdx == 0) {
    		Response res = (Response)data;
	    	
	    	if(res.getCmd() == Command.GET_EXTRA_INFO) { //음악
	    		
	    		// 통화중일때 스트리밍 재생 방지
	    		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	    		// Streaming is skipped and any music stopped while a call is ringing or active.
	    		if(!(tm.getCallState() == TelephonyManager.CALL_STATE_RINGING || tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK)) {
		    		ResExtraInfo resExtraInfo = (ResExtraInfo)res;
		    		
		    		if (Config.DEBUG){
		    			Config.LogD(getClass().getSimpleName(), "setData::resExtraInfo.getCId() => " + resExtraInfo.getCId());
		    			Config.LogD(getClass().getSimpleName(), "setData::backCid => " + backCid);
		    	 	}
		    		
		    		
					// bCid is true only when the reply's content id is non-empty and equals
					// backCid, meaning it answers the current musicStreaming or reStreamData
					// request. Any other reply is treated as the extra info asked for by
					// downloadApps.
					boolean bCid = false;
					if(resExtraInfo.getCId() != null && !"".equals(resExtraInfo.getCId())) {
						if(resExtraInfo.getCId().equals(backCid)) {
							bCid = true;
						}
					}
					
					if(bCid) {
						streamUrl = resExtraInfo.getStreamingUrl();
						if(streamUrl != null && !"".equals(streamUrl)) {
							String artist = resExtraInfo.getArtist();
							String album = resExtraInfo.getAlbum();
							String title = resExtraInfo.getContentsName();
							// A null, empty or literal "null" artist or title becomes "unknown"
							// before it reaches the player notification.
							if(artist == null || (artist != null && "".equals(artist)) || (artist != null && "null".equals(artist))) {
								artist = "unknown";
							}
							
							if(album == null || (album != null && "".equals(album)) || (album != null && "null".equals(album))) {
							}
							
							if(title == null || (title != null && "".equals(title)) || (title != null && "null".equals(title))) {
								title = "unknown";
							}
							
				    		// The player is a shared instance; it is given the URL and metadata
				    		// and started.
				    		player = StreamingPlayer.getInstance(this);
				    		player.setData(resExtraInfo.getStreamingUrl(), title, artist, resExtraInfo.getIconUrl());
				    		player.StartStreaming();
							
						} else {
							// An empty streaming URL shows message 16 (a toast in updateData) and
							// stops music.
							if(getUIHandler() != null) {
								getUIHandler().sendMessage(16, getResources().getString(R.string.music_url_error));
							}
							musicStop(false);
						}
					} else {
						if(getUIHandler() != null) {
							getUIHandler().sendMessage(101);
						}
						
						// If an mp3 named after the artist and title already exists locally, popup
						// 128 is shown instead of downloading again.
						if(downloadFlag) {
				    		downloadFlag = false;
				    		
				    		downloadArtist = resExtraInfo.getArtist();
				    		downloadTitle = resExtraInfo.getContentsName();
				    		boolean result = musicFileExistCheck();
				    		if(result) {
				    			ScreenUtil.showPopup_Music(this, 128, downloadCid, downloadType);
				    		} else {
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
	    		} else {
	    			musicStop(false);
	    		}
	    	} else if (res.getCmd() == Command.GET_ADLUT_REG_ADD_CHECK) {
	    		if(getUIHandler() != null) {
	    			getUIHandler().sendMessage(101);
	    		}
	    		ResAdlutReqData resAuth = (ResAdlutReqData)data;
	    		if (Config.DEBUG){
	    			Config.LogD(getClass().getSimpleName(), "setData::resExtraInfo.getCId() => 50002");
	    			Config.LogD(getClass().getSimpleName(), "50002 => " + resAuth.toString());
	    		}

	    		// Both certification screens use request code 50002, whose result onActivityResult
	    		// sends back to the page.
	    		if("Y".equals(resAuth.getAuthYn())){
					Intent intent = new Intent(this, AdultCertificationMain.class);
					startActivityForResult(intent, 50002);
				}else{
					Intent intent = new Intent(this, AdultCertificationSMS.class);
					intent.putExtra("ADULT_INIT",true);
					startActivityForResult(intent, 50002);
				}
	    	} else if(res.getCmd() == Command.GET_CATEGORY_LIST) {
	    		// Only the game, app, music and OTN items that have a non-empty title are
	    		// collected.
	    		ResCategoryList resAuth = (ResCategoryList)data;
	    		
	    		if (Config.DEBUG){
	    			Config.LogD(getClass().getSimpleName(), "setData::resExtraInfo.getCId() => 60004");
	    			Config.LogD(getClass().getSimpleName(), "60004 => " + resAuth.toString());
	    		}
	    		ArrayList<MenuListItem> menuListItem = new ArrayList<MenuListItem>();
				MenuListItem item = new MenuListItem();

				if (resAuth.getSpecailRecord() != null) {
					item = resAuth.getSpecailRecord();
				}
		        if (resAuth.getGameRecord() != null) {
		        	item = resAuth.getGameRecord();
		        	if(item.getStrTitle() != null && !"".equals(item.getStrTitle())) {
		        		menuListItem.add(item);
		        	}
				}
		        if (resAuth.getAppItem() != null) {
		        	item = resAuth.getAppItem();
		        	if(item.getStrTitle() != null && !"".equals(item.getStrTitle())) {
		        		menuListItem.add(item);
		        	}
				}
		        if (resAuth.getMusicItem() != null) {
		        	item = resAuth.getMusicItem();
		        	if(item.getStrTitle() != null && !"".equals(item.getStrTitle())) {
		        		menuListItem.add(item);
		        	}
				}
		        if (resAuth.getOtnItem() != null) {
		        	item = resAuth.getOtnItem();
		        	if(item.getStrTitle() != null && !"".equals(item.getStrTitle())) {
		        		menuListItem.add(item);
		        	}
				}
		        
	    		// When bCategoryLoading is false, the message is skipped this time and the flag is
	    		// turned on for later replies.
	    		if(bCategoryLoading) {
	    			if (getUIHandler() != null) {
	    				getUIHandler().sendMessage(101);
	    			}
	    		} else {
	    			bCategoryLoading = true;
	    		}
	    		
	    	} else if (res.getCmd() == Command.GET_OTN_HDS_PLAY_INFO) {
	    		resOtnInfo= (ResHDSOtnInfo) data;
	    		if (Config.DEBUG){
	    			Config.LogD(getClass().getSimpleName(), "setData::resExtraInfo.getCId() => 41000");
	    			Config.LogD(getClass().getSimpleName(), "41000 => " + resOtnInfo.toString());
	    		}
	    		
	    		String subscr_id = null;
	    		String subscr_id_type_cd = null;
	    		// Subscriber id: for a known id type other than "04" it is the account id, with
	    		// type code "5" for "01" and "02", "1" for "03", and null otherwise. Without an id
	    		// type, or with "04", it is the phone number, where a "+82" prefix is replaced by
	    		// "0" (for example "+8210…" becomes "010…"), with type code "2".
	    		if (CommonDao.mUserIdType != null && !CommonDao.mUserIdType.equals("04")){
	    			Property property = new Property();
	    			AccountInfo accountInfo = null;
	    			try {
	    				accountInfo = property.getShowAccountInfo();
	    			} catch (NotSupportException e) {
	    				e.printStackTrace();
	    			} catch (IllegalAccessException e) {
	    				e.printStackTrace();
	    			} catch (GeneralException e) {
	    				e.printStackTrace();
	    			}
	    			String loginID = accountInfo != null ? accountInfo.id : null;
	    			subscr_id = loginID;
	    			if (CommonDao.mUserIdType.equals("01")){
	    				subscr_id_type_cd = "5";
	    			}else if (CommonDao.mUserIdType.equals("02")){
	    				subscr_id_type_cd = "5";
	    			}else if (CommonDao.mUserIdType.equals("03")){
	    				subscr_id_type_cd = "1";
	    			}
	    		}else{
	    			if (CommonDao.mPhoneNo == null || "".equals(CommonDao.mPhoneNo)) {
	    				CommonDao.mPhoneNo = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
	    				if (CommonDao.mPhoneNo != null && CommonDao.mPhoneNo.startsWith("+82")) {
	    					CommonDao.mPhoneNo = CommonDao.mPhoneNo.replace("+82", "0");
	    				}
	    			}
	    			subscr_id = CommonDao.mPhoneNo;
	    			subscr_id_type_cd = "2";
	    		}	
	    		
	    		boolean bVod = false;
	    		// bVod becomes true when the player package is installed.
	    		List<ApplicationInfo> appList = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
	    		for(ApplicationInfo info: appList) {
	    			if(info.packageName.equals("com.kt.ollehmkplayer")) {
	    				bVod = true; 
	    			}
	    		}
	    		String[] projection = {
						"contents_id",
						"install_flag",
						"version",
						"update_version",
						"package_name"};
				String selection = "contents_id='51200014672252'";

				Cursor cursor = getContentResolver().query(Uri.parse("content://com.kt.olleh.app.manager.contents/contents")
						, projection, selection, null, null);
				// If the content row exists with install_flag 1, 2 or 3, message 2 is sent and
				// processing ends; for message 2 mVODHandler only stops the progress dialog.
				if(cursor != null && cursor.getCount() > 0){
					cursor.moveToFirst();

					int install = cursor.getInt(1);
					if (install == 1 || install == 2 || install == 3){
						cursor.close();
						mVODHandler.sendEmptyMessage(2);
						return;
					}
				}
				if(cursor != null) {
					cursor.close();
				}
				if(bVod) {
	    			mVODHandler.sendEmptyMessage(1);
	    			
	    			// Null subscriber id and said are replaced by empty strings so the getBytes
	    			// calls below do not fail.
	    			if (subscr_id == null) {
	    				subscr_id = "";
	    				if(Config.DEBUG) {
	    					Config.LogD(this.getClass().getSimpleName(), "subscr_id == null");
	    				}
	    			}
	    			
					if(resOtnInfo.getSaid() == null){
						resOtnInfo.setSaid("");
						if(Config.DEBUG) {
							Config.LogD(this.getClass().getSimpleName(), "resOtnInfo.getSaid() == null");
						}
					}
					
	    			// Broadcasts to the player package, including stopped packages, with the
	    			// cookie and a query-string style info extra in which subscr_id and said are
	    			// Base64VOD-encoded. Without the player, message 0 offers a download instead.
	    			Intent intent = new Intent();
					intent.setAction(INTENT_ACTION);
					intent.addCategory(INTENT_CATEGORY);
					intent.setPackage("com.kt.ollehmkplayer");
					intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
					intent.putExtra(INTENT_PARAM_COOKIE, resOtnInfo.getHdsCookie());
					intent.putExtra(INTENT_PARAM_CONTENTS_INFO, "asset_id=" + resOtnInfo.getAssetId()
							+ "&om_content_id=" + resOtnInfo.getOmContentId() + "&co_content_id=" + resOtnInfo.getCoContentId()
							+ "&subscr_id=" + Base64VOD.encode(subscr_id.getBytes()) + "&subscr_id_type_cd=" + subscr_id_type_cd
							+ "&said=" + Base64VOD.encode(resOtnInfo.getSaid().getBytes()) + "&pwd=" + resOtnInfo.getPwd() + "&duration=" + resOtnInfo.getRunningTime());

					sendBroadcast(intent);
				} else {
					mVODHandler.sendEmptyMessage(0);
				}
            } else if (res.getCmd() == Command.GET_BUY_CHECK) {
    			ResBuyCheckData resBuyCheckData = (ResBuyCheckData) data;
    			
    			if (Config.DEBUG) {
    				Config.LogD(getClass().getSimpleName(), "setData[20010 CMD] => " + resBuyCheckData.toString());
    			}
    			
    			// Progress is stopped on the UI thread because setData may run off it.
    			runOnUiThread(new Runnable() {
        			@Override
        			public void run() {
        				stopProgress();
        			}
        		});
    			
    			searchScreen.processN2W_nw_buycheck(wvSearch, resBuyCheckData);
    		} else if (res.getCmd() == Command.GET_SECURITY_KEY) {
    			if (getUIHandler() != null) {
    				getUIHandler().sendMessage(101);
    			}
    			ResSecurityKey resSecurityKey = (ResSecurityKey) data;
    			// A match sends "00" to the page. Each mismatch increments the counter: at counts
    			// 1 to 4 a toast is shown and the popup reopened in non-retry mode, and the fifth
    			// mismatch resets the counter to 0 and shows the error through message 2.
    			if ("Y".equals(resSecurityKey.getmAuthYn())) {
    				// 보안코드 및 보안메시지 일치
    				searchScreen.processN2W_nw_security_popup("00");
    			} else {
    				// 보안코드 및 보안메시지 불일치
    				nSecurityPopupCount++;
    				if(nSecurityPopupCount < 5) {
    					// 5회 아닐때
        				runOnUiThread(new Runnable() {
        					@Override
        					public void run() {
        						PopupToast.makeText(WebViewSearchScreen.this, getString(R.string.security_code_no_match), Toast.LENGTH_LONG).show();
        						apl_ShowSecurityPopup(false);
        					}
        				});
    				} else {
    					// 5회일때 에러메시지 출력!!
    					nSecurityPopupCount = 0;
        				if(getUIHandler() != null) {
        				    getUIHandler().sendMessage(2, getResources().getString(R.string.security_code_error));
        				}
    				}
    			}
    		}
    	} else {
    		if (streamCid != null && !"".equals(streamCid)) {
                musicStop(false);
            }
    		
        	if (kindIdx == 2){
        		if (getUIHandler() != null) {
        			getUIHandler().sendMessage(2, data);
        		}
    		} else if (kindIdx == 19){
     			if (getUIHandler() != null) {
     				getUIHandler().sendMessage(19, data);
      			}
    		}  else if (kindIdx == 20) {
    			if (getUIHandler() != null) {
    				getUIHandler().sendMessage(20, errorMsg);
    			}
    		} else {
    			getUIHandler().sendMessage(10, errorMsg);
    		}
    	}
	}
	
	/**
	 * Builds "artist-title", strips the characters ! * : < > ? \ | /, and looks for that name as
	 * .mp3 in two folders on external storage. Example: artist "A/B", title "Hi?" gives
	 * "AB-Hi.mp3". Returns true if either file exists.
	 */
	private boolean musicFileExistCheck() {
		boolean bPlayer = false;
		
		String strFileName = downloadArtist + "-" + downloadTitle;
		String[] strReplace = {"!", "*", ":", "<", ">", "?", "\\", "|", "/"};
		for(int i = 0; i < strReplace.length; i++) {
			strFileName = strFileName.replace(strReplace[i], "");
		}
		String filePath1 = Environment.getExternalStorageDirectory()+"/olleh_market/music/"+strFileName+".mp3";
		String filePath2 = Environment.getExternalStorageDirectory()+"/olleh_market/ollehmarket_music/"+strFileName+".mp3";
		
		boolean bFileCheck1 = getFileCheck(filePath1);
		boolean bFileCheck2 = getFileCheck(filePath2);

		String filePath = null;
		if(bFileCheck1) {
			filePath = filePath1;
			Config.LogD("musicPlayer", "filePath => " + filePath1);
		} else if(bFileCheck2) {
			filePath = filePath2;
			Config.LogD("musicPlayer", "filePath => " + filePath2);
		} else {
			Config.LogD("musicPlayer", "filePath => null");
		}
		
		if(filePath == null || "".equals(filePath)) {
			bPlayer =  false;
		} else {
			bPlayer =  true;
		}
		
		return bPlayer;
	}

	@Override
	public void updateData(Message msg) {
		if (msg.what == 16) {
			if (msg.obj != null){
				showToastMessage(msg.obj.toString());
			}
		} else if(msg.what == 21) {
			if (bPopup && msg.obj != null) {
				setPopupMessage(msg.obj.toString(), false);
				showDialog(100);
			}
		} else if(msg.what == 2 || msg.what == 10) {
			if (bPopup && msg.obj != null) {
				setPopupMessage(msg.obj.toString(), false);
				showDialog(107);
			}
		} else if (msg.what == 19 || msg.what == 20) {
			if (bPopup && msg.obj != null) {
				setPopupMessage(msg.obj.toString(), true);
				showDialog(115);
			}
		}
	}
	
	/**
	 * Returns true when a download for cId is already running and should not be restarted. The
	 * repeat counter works as in downloadApps2: on a count of 3 it resets, deletes the
	 * notification and returns false, allowing a fresh download. No rows, a null cursor or an
	 * exception also return false.
	 */
	private boolean apl_CheckDownload(String cId) {
		Cursor cursor = null;
		boolean bCheck = false;
		try { 
			cursor = getApplicationContext().getContentResolver().query(DownloadNotification.DOWNLOADS_URI, new String[]{"_id"}, WHERE_RUNNING, new String[] {cId}, null);
			if (cursor != null) {
				if(cursor.getCount() > 0) {
					String strDownloadCid = CommonDao.getPreference(this, "DOWNLOAD_CHECK_CID");
					int nDownloadNum = CommonDao.getPreferenceInteger(this, "DOWNLOAD_CHECK_NUM");
					
					if(Config.DEBUG) {
			    		Config.LogD(getClass().getSimpleName(), "apl_CheckDownload : strDownloadCid = " + strDownloadCid + " , nDownloadNum = " + nDownloadNum);
			    	}
					
					if(cId.equals(strDownloadCid)) {
						if(nDownloadNum >= 3) {
							CommonDao.setPreferenceInteger(this, "DOWNLOAD_CHECK_NUM", 1);
							new DownloadNotification(getApplicationContext()).setDelete(490, cId);
							
							if(Config.DEBUG) {
					    		Config.LogD(getClass().getSimpleName(), "apl_CheckDownload ReDownload!!!");
					    	}
							
							bCheck = false;
						} else {
							if(Config.DEBUG) {
					    		Config.LogD(getClass().getSimpleName(), "apl_CheckDownload Download Check Num : " + nDownloadNum);
					    	}
							
							nDownloadNum++;
							CommonDao.setPreferenceInteger(this, "DOWNLOAD_CHECK_NUM", nDownloadNum);
							bCheck = true;
						}
					} else {
		    			CommonDao.setPreference(this, "DOWNLOAD_CHECK_CID", cId);
		    			CommonDao.setPreferenceInteger(this, "DOWNLOAD_CHECK_NUM", 1);
		    			bCheck = true;
		    		}
				} else {
					if(Config.DEBUG) {
			    		Config.LogD(getClass().getSimpleName(), "apl_CheckDownload : cursor.getCount() = " + cursor.getCount());
			    	}
					
					bCheck = false;
				}
			} else {
				if(Config.DEBUG) {
		    		Config.LogD(getClass().getSimpleName(), "apl_CheckDownload : cursor == null");
		    	}
				
				bCheck = false;
			}
		} catch (Exception e) {
			if(Config.DEBUG) {
				Config.LogE(getClass().getSimpleName(), e.getMessage());
			}
			bCheck = false;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return bCheck;
	}
	
	@Override
	public void progressStop() {
		// Exposes stopProgress to callers through the interface.
		stopProgress();
	}
	
	@Override
	public void musicPlayer(String cid, String title, String singer) {
		Config.LogD("musicPlayer", "title => " + title + " / singer => " + singer);
		
		musicStop(false);
		
		boolean fileState = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(!fileState) {
			showDialog(120);
		} else {
			// 파일 검색		
			Cursor cursor = null;
			try {
				String like = singer + "-" + title;
				String[] strReplace = {"!", "*", ":", "<", ">", "?", "\\", "|", "/"};
				for(int i = 0; i < strReplace.length; i++) {
					like = like.replace(strReplace[i], "");
				}
				String filePath1 = Environment.getExternalStorageDirectory()+"/olleh_market/music/"+like+".mp3";
				String filePath2 = Environment.getExternalStorageDirectory()+"/olleh_market/ollehmarket_music/"+like+".mp3";

				boolean bFileCheck1 = getFileCheck(filePath1);
				boolean bFileCheck2 = getFileCheck(filePath2);

				String filePath = null;
				if(bFileCheck1) {
					filePath = filePath1;
					Config.LogD("musicPlayer", "filePath => " + filePath1);
				} else if(bFileCheck2) {
					filePath = filePath2;
					Config.LogD("musicPlayer", "filePath => " + filePath2);
				} else {
					Config.LogD("musicPlayer", "filePath => null");
				}
				
				if(filePath != null){
					cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, MediaStore.Audio.Media.DATA+"=?", new String[] {filePath}, null);
					if (cursor != null) {
						if (cursor.moveToFirst()){
							String id = String.valueOf(cursor.getInt(0));
							Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
							Uri uri = Uri.parse("content://media/external/audio/media/" + id);
							intent.setDataAndType(uri, "audio/*");
							startActivity(intent);
						} else {
							showDialog(120);
						}
					} else {
						showDialog(120);
					}
				} else {
					showDialog(120);
				}
			} catch (Exception e) {
				if(Logger.isErrorEnabled())Logger.e(this.getClass(), e);
				showDialog(120);
			} finally {
				if(cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
		}
		
		// Clears bStartMusicPlayer three seconds later, on the UI thread, whether or not playback
		// started.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try	{
					Thread.sleep(3000);
				} catch(InterruptedException e)	{
					e.printStackTrace();
				}
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						bStartMusicPlayer = false;
					}
				});
			}
		}).start();
	}
	
	/**
	 * True when the path exists.
	 */
	private boolean getFileCheck(String path) {
		boolean bFileCheck = false;
		
		File fp = new File(path);
 		if (fp.exists() || fp.isFile()) {
 			bFileCheck = true;
 		}
 		
		return bFileCheck;
	}
	
	/**
	 * Queries stored file rows for the content id; with several rows the last one wins. Returns ""
	 * when no row matched, or null when the combined path does not exist on disk.
	 */
	public String getMp3FilePath(String cid) {
		Cursor cursor = null;
		String filePath = "";
		String path = null;
		String title = null;
		try {
			cursor = getContentResolver().query(FileProvider.CONTENT_URI, new String[]{"file_path", "file_name"},
					"contents_id = ?", new String[] {cid}, null);
			if(cursor != null) {
				while(cursor.moveToNext()) {
					path = cursor.getString(cursor.getColumnIndexOrThrow("file_path"));
					title = cursor.getString(cursor.getColumnIndexOrThrow("file_name"));
					filePath = path + "/" + title;
					Config.LogD("musicPlayer", filePath);
				}
				cursor.close();
				cursor = null;
				path = null;
				title = null;
			}
		} catch (Exception e) {
			if(Logger.isErrorEnabled())Logger.e(this.getClass(), e);
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		
		if(filePath != null && !"".equals(filePath)) {
			File file = new File(filePath);
			if(!file.exists()) {
				filePath = null;
			}
		}
		return filePath;
	}
	
	@Override
	public void musicStop(boolean bBackClick) {
		if (player != null){
			player.RemoveNotify();
			player.setbStream(false);
			player.stopMediaPlayer();

			player.unReceiver();
		}
		
		if (streamCid != null && !"".equals(streamCid)) {
			if(searchScreen != null && !bBackClick) {
				searchScreen.processN2W_nw_musicStop(wvSearch, streamCid);
			}
			
			streamCid = "";
		}
		streamUrl = "";
		
		backCid = "";
		
		musicPtype = null;
		musicPid = null;
		musicNid = null;
		musicFtype = null;
		musicStatus = null;
	}
	
	@Override
	public void musicStreamError() {
		if(bStreamError) {
			bStreamError = false;
			bStreamCommand = false;
			musicStop(false);

			if(getUIHandler() != null) {
				getUIHandler().sendMessage(21, getResources().getString(R.string.music_stream_error));
			}
		} else {
			bStreamError = true;
		}
	}
	
	private String streamUrl = "";
	/**
	 * Content id of the stream being played; empty when nothing is streaming.
	 */
	private String streamCid = "";
	private String backCid = ""; // get to extraInfo에 현재 호출한 cid를 보내주는 변수
	/**
	 * The last streaming request, kept so reStreamData can repeat it.
	 */
	private String musicPtype = null;
	private String musicPid = null;
	private String musicNid = null;
	private String musicFtype = null;
	private String musicStatus = null;
	@Override
	public void musicStreaming(String musicPtype, String musicPid, String musicNid, String musicFtype, String musicStatus) {
		if(musicPtype == null || musicPid == null || musicNid == null || musicFtype == null || musicStatus == null) {
			return;
		}
		if (player != null){
			player.RemoveNotify();

			player.setbStream(false);

			player.stopMediaPlayer();
			player = null;
		}
		if (!Util.isNetworkAvailable(getApplicationContext())) {
			int msgId = 0;
			String msg = "";
			if (!Util.isLTENetworkAvailable(this)) {
				if(Util.isWibroNetworkAvailable(this)){
					msgId = R.string.noresponse_server_first_wibro;
				}else {
					msgId = R.string.noresponse_server_first;
				}
			}else {
				if(Util.isWibroNetworkAvailable(this)){
					msgId = R.string.noresponse_server_first_lte_wibro;
				}else {
					msgId = R.string.noresponse_server_first_lte;
				}
			}
			msg = getString(msgId);

			if(bPopup) {
				setMessageBox(msg, false, false, false, "", "");
			}
		} else {
			if(!musicStatus.equals("play")) {
				if (player != null){
					player.RemoveNotify();

					player.setbStream(false);

					player.stopMediaPlayer();
					player = null;
					
					streamUrl = "";
					streamCid = "";
				}
				return;
			}
			
			bStreamCommand = true;
			
			startProgress(ProgressDialog.STYLE_HORIZONTAL);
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
			
			this.musicPtype = musicPtype;
			this.musicPid = musicPid;
			this.musicNid = musicNid;
			this.musicFtype = musicFtype;
			this.musicStatus = musicStatus;
		}
	}
	
	@Override
	public void reStreamData() {
		Config.LogD("Streaming Notification", "reStreamData()");
		
		streamCid = musicPid;
		backCid = musicPid;
		bStreamCommand = true;
		
		Handler streamHandler = new Handler();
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
	 * Last VOD info response; used for the player broadcast and the debug toast.
	 */
	private ResHDSOtnInfo resOtnInfo = null;
	/**
	 * Every message stops progress. 0 shows a toast and, unless a download is already running,
	 * starts the download of the fixed content. 1 only shows the VOD info in debug builds and then
	 * drops it. 2 does nothing more.
	 */
	private Handler mVODHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressStop();
			if(msg.what == 0){
				showToastMessage(getResources().getString(R.string.vod_download));

				boolean b_check = apl_CheckDownload("51200014672252");
				if(!b_check){
					com.kt.olleh.manager.common.Config.appDownload(WebViewSearchScreen.this, "51200014672252",
							"올레마켓 VOD", "81015B24", 0);
				}
			} else if(msg.what != 2){
				if (Config.DEBUG) {
					if (resOtnInfo != null) {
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
			}
		}
	};

	private String otnPtype = null; 
	private String otnPid = null;
	private String otnNid = null;
	
	/**
	 * Action, category and extra keys of the broadcast sent to the player package.
	 */
	private String INTENT_ACTION = "com.kt.ollehmkplayer.intent.action.OM_PLAY";
	private String INTENT_CATEGORY = "com.kt.ollehmkplayer.intent.category.OM_INFO";
	private String INTENT_PARAM_COOKIE = "COOKIE";
	private String INTENT_PARAM_CONTENTS_INFO = "CONTENTS_INFO";
	@Override
	public void otnPlayer(String ptype, String pid, String nid) {
    	otnPtype = ptype;
    	otnPid = pid;
    	otnNid = nid;
		
		WifiManager wifi = (WifiManager) this.getSystemService( Context.WIFI_SERVICE );
		WifiInfo info = wifi.getConnectionInfo();
		String macAddress = info.getMacAddress();
		if (macAddress == null) {
			if (Config.DEBUG) {
				Config.LogD("WebViewSearchScreen", "macAddress is null");
			}
			macAddress = "";
		} else {
			if (Config.DEBUG) {
				Config.LogD("WebViewSearchScreen", "macAddress =>> " + macAddress);
				Config.LogD("WebViewSearchScreen", "macAddress =>> " + macAddress.replaceAll(":", "").toUpperCase());
			}
			macAddress = macAddress.replaceAll(":", "").toUpperCase();
		}
    	
		startProgress(ProgressDialog.STYLE_HORIZONTAL);
		NetworkObj mNetworkObj = new NetworkObj();
		mNetworkObj.command = Command.GET_OTN_HDS_PLAY_INFO;
		mNetworkObj.macAddress = macAddress;
		mNetworkObj.cId = otnPid;
		mNetworkObj.receiver = this;
		getNetworkManager().infoRequest(mNetworkObj);
    }
	
	@Override
	public void setSelectBox(ArrayList<WebViewJavaScriptExtention.SELECT_POPUP> items) {
		ArrayList<String> item = new ArrayList<String>();
		
		for(int i = 0; i < items.size(); i++) {
			item.add(items.get(i).value);
		}
		final String[] list = item.toArray(new String[item.size()]);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(list, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				WebViewJavaScriptExtention.SELECT_POPUP item = items.get(arg1);
				searchScreen.processN2W_nw_select_popup(item);
			}
		});
		builder.show();
	}
	
	/**
	 * True between onResume and onPause; gates the dialogs shown by updateData and musicStreaming.
	 */
	private boolean bPopup = true;
	
	/**
	 * Writer parameters are kept in fields because the delayed handler reads them after openWriter
	 * returns.
	 */
	private String len = null;
	private String msg = null;
	private String type = null;
	private String title = null;
	private String id = null;
	@Override
	public void openWriter(String type, String title, String limit, String text, String id) {
		try {
			len = limit;
			msg = URLDecoder.decode(text, "utf-8");
			
			this.type = type;
			this.title = URLDecoder.decode(title, "utf-8");
			this.id = id;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Handler mOpenWriter = new Handler() {
			public void handleMessage(Message msg) {
				switch(msg.what) {
					case OPEN_WRITER :
						if(!bOpenWriter) {
							bOpenWriter = true;
							
							Intent intent = new Intent(WebViewSearchScreen.this, ReportScreen.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
							intent.putExtra("W_TYPE", WebViewSearchScreen.this.type);
							intent.putExtra("W_TITLE", WebViewSearchScreen.this.title);
							intent.putExtra("W_LENGTH", WebViewSearchScreen.this.len);
							intent.putExtra("W_MSG", WebViewSearchScreen.this.msg);
							intent.putExtra("W_ID", WebViewSearchScreen.this.id);

							WebViewSearchScreen.this.startActivityForResult(intent, 70007);
						}
						break;
				}
			}
		};
		
		mOpenWriter.removeMessages(OPEN_WRITER);
		mOpenWriter.sendEmptyMessageDelayed(OPEN_WRITER, 300);
	}
	
	@Override
	public void getBuyCheck(String pType, String pId, String kType, String kId) {
		if (Config.DEBUG) {
			Config.LogD("request", "===== reqeust( GET_BUY_CHECK ) ===== :: in");
			Config.LogD("request", ":: pType = " + pType);
			Config.LogD("request", ":: pId = " + pId);
			Config.LogD("request", ":: kType = " + kType);
			Config.LogD("request", ":: kId = " + kId);
		}
		
		NetworkObj data = new NetworkObj();
		data.command = Command.GET_BUY_CHECK;
		data.receiver = this;
		
		data.pType = pType;
		data.pID = pId;
		data.kType = kType;
		data.kId = kId;
		
		infoRequest(data);
		
		startProgress(ProgressDialog.STYLE_SPINNER);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(Config.DEBUG) {
			Config.LogD("## WebViewSearchScreen", "onActivityResult()  - requestCode : " + requestCode);
			Config.LogD("## WebViewSearchScreen", "onActivityResult()  - resultCode" + resultCode);
		}
		
		if(requestCode == 70007) {
			bOpenWriter = false;
			WebViewJavaScriptExtention.TEXT_RESULT result = new WebViewJavaScriptExtention.TEXT_RESULT();
			if(data != null) {
				result.data = data.getStringExtra("REPORT");
				result.id = data.getStringExtra("ID");
			}
			
			if(Config.DEBUG) {
				Config.LogD("## WebViewSearchScreen", "onActivityResult()  - report:" + result.data + " / id:" + result.id);
			}
			
			searchScreen.processN2W_nw_textResult(wvSearch, result);
		} else if(requestCode == 80002) {
			bPayment = false;
			if(resultCode == Activity.RESULT_OK) {
				if(data != null) {
					String param = null;
					WebViewJavaScriptExtention.PaymentResult result = new WebViewJavaScriptExtention.PaymentResult(); 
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
					
					searchScreen.processN2W_nw_paymentResult(wvSearch, result);
					
					if(Config.DEBUG) {
						Config.LogD("## WebViewMainScreen", "onActivityResult()  - param:" + param);
					}
				}
			}
		} else if(requestCode == 50002) {
			if(resultCode == Activity.RESULT_OK) {
				if(data != null) {
					String authResult = data.getStringExtra("authResult"); 
					searchScreen.processN2W_nw_authResult(wvSearch, authResult);
					
					if(authResult.equals("00")) {
						CommonDao.IS_OK_ADULT_AUTH = "Y";
					} else {
						CommonDao.IS_OK_ADULT_AUTH = "N";
					}
					
					if(Config.DEBUG) {
						Config.LogD("## WebViewMainScreen", "onActivityResult()  - authResult:" + authResult);
					}
				}
			}
		}
	}

	@Override
	public void goWebViewBuyScreen(String url) {
	}
	
	@Override
	public void goWebViewBuyScreenEnd(String code, String msg) {
	}
	
	@Override
	public void showToastMessage(String msg) {
		PopupToast.makeText(this, msg, 1).show();
	}
	
	@Override
	public void scriptLoadurl(String url) {
		wvSearch.loadUrl(url);
	}

	@Override
	public OllehMarketWebView getWebView() {
		return wvSearch;
	}
	
	@Override
	public void goMenuTab(String strMenu, String strTab, String strUrl) {
		String strLoadUrl = "";
		int nFooterIndex = -1;
		
		if(strMenu.equals("HOM")) {
			nFooterIndex = 0;
			
			Intent intent = new Intent(this, CanvasHome.class);
            intent.putExtra("menu", 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|
                            Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 13);
            startActivity(intent);
		} else if(strMenu.equals("POP")) {
			strLoadUrl = ScreenUtil.WEB_URL_POP;
			nFooterIndex = 1;
		} else if(strMenu.equals("CAT")) {
			strLoadUrl = ScreenUtil.WEB_URL_CAT;
			nFooterIndex = 2;
		} else if(strMenu.equals("BUY")) {
			strLoadUrl = ScreenUtil.WEB_URL_BUY;
			nFooterIndex = 3;
		} else if(strMenu.equals("MY")) {
			strLoadUrl = ScreenUtil.WEB_URL_MY;
			nFooterIndex = 4;
		} else if(strMenu.equals("URL")) {
			strLoadUrl = strUrl;
			nFooterIndex = -1;
		}
		
		if(!strTab.equals("")) {
			strLoadUrl = strLoadUrl + "?tab=" + strTab;
		}
		
		if(nFooterIndex != 0){
			wvSearch.loadUrl(strLoadUrl);
		}
	}
	
	@Override
	public void goRecommend() {
		bExternalYN = true;
		
		Intent intent = new Intent(this, CanvasHome.class);
		intent.putExtra("menu", 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 13);
		startActivity(intent);
	}
	
	@Override
	public void callBusinessNumber() {
	}
	
	/**
	 * Set when a payment screen is scheduled and cleared by the 80002 result, so a second request
	 * in between is ignored.
	 */
	private boolean bPayment = false;
	@Override
	public void callPayWebView(final String url) {		
		try {
			if(!bPayment) {
				bPayment = true;
				
				Handler paymentHandler = new Handler();
				paymentHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intentPay = new Intent(WebViewSearchScreen.this, WebViewPaymentScreen.class);
						intentPay.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intentPay.putExtra("pay_url", url);
						
						startActivityForResult(intentPay, 80002);
					}
				}, 500);
			}
			Intent intentPay = new Intent(this, WebViewPaymentScreen.class);			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Base64VOD-decodes the data, decrypts it with the given key, then URL-decodes the bytes as
	 * UTF-8. The bytes become a string with the platform default charset first. Any exception
	 * returns null.
	 */
	public String getDecodeData(String data, String decodeKey) {
		String result = null;
		try {
			byte[] deBytes = Base64VOD.decode(data);
			CXAes aes = new CXAes();
			byte[] deCID = aes.AesDecrpyt(deBytes, decodeKey);
			String deURL = URLDecoder.decode(new String(deCID, 0, deCID.length), "utf-8");
			result = deURL;
			if(Config.DEBUG) {
				Config.LogD("WebViewSearchScreen", "PaymentURL => " + result);
			}
		} catch (Exception e) {
			if(Config.DEBUG) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public void payWebClose(String closeType, WebViewJavaScriptExtention.PaymentResult param) {
		
	}
	
	@Override
	public void openAuth() {
		startProgress(ProgressDialog.STYLE_HORIZONTAL);
		
		NetworkObj mNetworkObj = new NetworkObj();
		mNetworkObj.command = Command.GET_ADLUT_REG_ADD_CHECK;
		mNetworkObj.receiver = this;
		getNetworkManager().infoRequest(mNetworkObj);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
    	Dialog dialog = null;
		PopupAlert alert = null;
    	switch(id) {
    	case 126:
			alert = new PopupAlert(this, 2, 0);
			dialog = alert;
			alert.setButton(0, getString(R.string.yes), new PopupOnClickListener(dialog) {
				@Override
				public void onClick(View v) {
					super.onClick(v);
					WebViewJavaScriptExtention.GO_MENU menu = new WebViewJavaScriptExtention.GO_MENU();
					menu.type = "A";
					menu.p_id = "51200006956072";
					searchScreen.processN2W_nw_goMenu(wvSearch, "DETAIL", menu, true);
					 
				}
			});
			alert.setButton(1, getString(R.string.no), new PopupOnClickListener(dialog) {
				@Override
				public void onClick(View v) {
					super.onClick(v);
					
				}
			});
			break;
		case 129:
			alert = new PopupAlert(this, 2, 0);
			dialog = alert;
			
			alert.setMessage(getPopupMessage());
			String btnMsg1 = getString(R.string.confirm);
			if(getmPopupButton1() != null && !"".equals(getmPopupButton1())) {
				btnMsg1 = getmPopupButton1();
			}
			String btnMsg2 = getString(R.string.cancel);
			if(getmPopupButton2() != null && !"".equals(getmPopupButton2())) {
				btnMsg2 = getmPopupButton2();
			}
			alert.setButton(0, btnMsg1, new PopupOnClickListener(dialog) {
				@Override
				public void onClick(View v) {
					super.onClick(v);
					
					searchScreen.processN2W_nw_popupResult(wvSearch, "1");
				}
			});
			alert.setButton(1, btnMsg2, new PopupOnClickListener(dialog) {
				@Override
				public void onClick(View v) {
					super.onClick(v);
					searchScreen.processN2W_nw_popupResult(wvSearch, "2");
				}
			});
			break;
			
		case 130:
			alert = new PopupAlert(this, 1, 0);
			dialog = alert;
			
			alert.setMessage(getPopupMessage());
			String btnMsg = getString(R.string.confirm);
			if(getmPopupButton1() != null && !"".equals(getmPopupButton1())) {
				btnMsg = getmPopupButton1();
			}
			alert.setButton(0, btnMsg, new PopupOnClickListener(dialog) {
				@Override
				public void onClick(View v) {
					super.onClick(v);
					
					searchScreen.processN2W_nw_popupResult(wvSearch, "1");
					if (isPopupNeedMarketExit()) {
						WebViewSearchScreen.this.exitMarket();
					}
				}
			});
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
    	}
    	return dialog;
	}
	
	@Override
	public void setKakaoMessageBox(String boxMsg, boolean isExit) {
		setPopupMessage(boxMsg, isExit);
		showDialog(126);
	}
	
	/**
	 * Animated close of whichever panels are open.
	 */
	public void SlideHide() {
		if (bMenuVisibility) {
			bMenuVisibility = false;
			apl_SetMenuBarVisibility();	
		}
		
		if(bFavoritVisibility) {
			bFavoritVisibility = false;
			apl_SetFavoritBarVisibility();
		}
	}
	
	/**
	 * Index chosen in the single-choice dialog; reset to 0 each time that dialog opens.
	 */
	private int popupSelect = 0;
    @Override
	public void setSelectBox(ArrayList<WebViewJavaScriptExtention.SELECT_POPUP> items, String title) {
		ArrayList<String> item = new ArrayList<String>();
		
		for(int i = 0; i < items.size(); i++) {
			item.add(items.get(i).value);
		}
		final String[] list = item.toArray(new String[item.size()]);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);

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
				WebViewJavaScriptExtention.SELECT_POPUP item = items.get(popupSelect);
				searchScreen.processN2W_nw_select_popup_2(item);
			}
		});

		builder.show();
	}
    
    
	@Override
	public void setSecurityPopup(String strScurityFlag) {
		String strSecurity = CommonDao.getPreference(WebViewSearchScreen.this, "SECURITY_YN_MOBILE").toUpperCase();
		if ("Y".equals(strScurityFlag)) {
			if ("Y".equals(strSecurity)) {
				apl_ShowSecurityPopup(true);
			} else {
				searchScreen.processN2W_nw_security_popup("00");
			}
		} else {
			// 보안코드 알림창 표시하자
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					PopupAlert daEM = new PopupAlert(WebViewSearchScreen.this, 2, 0);
					daEM.setTitle(R.string.security_title);
					daEM.setMessage(getString(R.string.security_body));
					daEM.setCancelable(false);
					daEM.setButton(0, getString(R.string.security_confirm_btn), new PopupOnClickListener(daEM) {
						@Override
						public void onClick(View v) {
							super.onClick(v);
							searchScreen.processN2W_nw_security_popup("00");
						}
					});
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
	/**
	 * Sends UI message 100, then the security-code check; setData handles the reply.
	 */
	public void reqeust(String pwd) {
		if (getUIHandler() != null) {
			getUIHandler().sendMessage(100);
		}
		
		if (Config.DEBUG) {
			Config.LogD("request", "===== reqeust( GET_SECURITY_KEY ) ===== :: in");
		}
		
		NetworkObj data = new NetworkObj();
		data.command = Command.GET_SECURITY_KEY;
		data.receiver = this;
		data.pwd = pwd;
		
		infoRequest(data);
	}
	
	/**
	 * Consecutive security-code mismatches; reset on the fifth mismatch, on cancel and on the
	 * settings link.
	 */
	private int nSecurityPopupCount = 0;
	/**
	 * Builds the code popup on the UI thread. Empty input shows a toast and keeps the popup open;
	 * otherwise the code is sent and the popup closed. Cancel reports "01". The settings link
	 * navigates to the reset page when bRetry is true, and to the settings page otherwise.
	 */
	public void apl_ShowSecurityPopup(final boolean bRetry) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final SecurityCodePopupAlert popup = new SecurityCodePopupAlert(WebViewSearchScreen.this, bRetry);
				popup.setCancelable(false);
				popup.setConfirmOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if("".equals(popup.getInputCode().getText().toString())) {
							PopupToast.makeText(WebViewSearchScreen.this, 
									"보안번호를 입력해 주세요.", 1).show();
						} else {
							reqeust(popup.apl_getInputCode());
							popup.dismiss();
						}
					}
				});
				popup.setCancelOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						searchScreen.processN2W_nw_security_popup("01");
						popup.dismiss();
						
						nSecurityPopupCount = 0;
					}
				});
				popup.setSecurityCodeSetTextViewOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popup.dismiss();
						
						nSecurityPopupCount = 0;
						if(bRetry) {
							searchScreen.processN2W_nw_goMenu(wvSearch, "MY_SET_SECURITY_RESET", 
									new WebViewJavaScriptExtention.GO_MENU(), true);
						} else {
							searchScreen.processN2W_nw_goMenu(wvSearch, "MY_SET", 
									new WebViewJavaScriptExtention.GO_MENU(), true);
						}
					}
				});
				popup.show();
			}
		});
	}
}

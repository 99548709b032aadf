/*
 * Shows help or notice pages in an embedded web view and surrounds them with the app's screen
 * chrome: a left slide menu, a right favorites panel, a header and an auto-hiding bottom toolbar.
 * onCreate wires the header buttons and panels, and webViewInit registers the JavaScript bridge
 * helpScreen so the page and native code can call each other. A touch on the web view either
 * closes an open panel or, by vertical drag, shows or hides the toolbar. bStartAnimation blocks
 * touch handling while a panel slides. Menu items, the back key and popup dialogs send their
 * results back to the page through helpScreen.
 */
package com.kt.olleh.storefront.screen;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.kt.olleh.manager.noti.DownloadNotification;
import com.kt.olleh.manager.util.Logger;
import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.control.BottomToolBar;
import com.kt.olleh.storefront.control.HeaderControl;
import com.kt.olleh.storefront.control.LeftSlideMenu;
import com.kt.olleh.storefront.control.RightSlideMenu;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.framework.ActivityExtention;
import com.kt.olleh.storefront.framework.CanvasHome;
import com.kt.olleh.storefront.framework.OllehMarketWebView;
import com.kt.olleh.storefront.framework.ScreenUtil;
import com.kt.olleh.storefront.framework.WebActivityExtention;
import com.kt.olleh.storefront.popup.PopupAlert;
import com.kt.olleh.storefront.popup.PopupOnClickListener;

import java.util.ArrayList;

/**
 * 
 * @desc	웹뷰를 이용하여 도움말을 출력합니다.
 */
public class WebViewHelpScreen extends WebActivityExtention implements View.OnClickListener {
	private static final String TAG = "WebViewHelpScreen";					//< 로그용 태그 문자열
	private static final int RECOMMEND = 0;									//< 추천화면을 나타내기 위한 식별자
	private static final int BACK_PRESS = 11;
	/**
	 * Intent extra key read in onCreate. Its value chooses which menu webViewInit opens, and any
	 * other value, including the default -1, opens no menu.
	 */
	public static String URL_TYPE = "URL_TYPE";								//< Url 구분을 위한 문자열
	public static int URL_TYPE_NOTICE = 0;									//< Noti Url 구분
	public static int URL_TYPE_INFO = 1;									//< Info Url 구분
	
	/**
	 * Content provider that isDownload queries for downloads still in progress.
	 */
	public static final Uri DOWNLOADS_URI = Uri.parse("content://com.kt.olleh.market.download/download");
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	//< 로컬 변수 영역
	/////////////////////////////////////////////////////////////////////////////////////////////
	private int load;
	private SoundPool pool;
	
	/**
	 * Option menu group stored by setMbfOptionMenu. onPrepareOptionsMenu maps 1, 2 and 3 to
	 * concrete menu states, and other values leave the current state unchanged.
	 */
	private int setMenuNumber = 1;
	
	private int mViewIndex = -1;											//< 현재 보고 있는 화면이 어떤 화면인가에 대한 변수 (CANVASHOME VIEW를 구분하기 위한 변수)

	/**
	 * Holds the URL_TYPE extra, or -1 when the intent lacks it.
	 */
	private int nUrlType = -1;												//< Url 타입을 결정하기 위한 변수
	/**
	 * fPosY is the last Y seen in a drag. fMoveValues sums the upward drag distance, and the touch
	 * listener clamps it to the range -100..100.
	 */
	private float fPosY = 0.0f;												//< 화면위치를 결정하기 위한 변수
	private float fMoveValues = 0.0f;										//< 화면이동한 값을 저장하기 위한 변수
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	//< 인터페이스  변수 영역 
	/////////////////////////////////////////////////////////////////////////////////////////////
	public OllehMarketWebView wvHelp;									//< 도움말 웹뷰	
	
	public Context wvAct;													//< 도움말 액티비티
	
	/**
	 * Written only by isDownload and read by onPrepareOptionsMenu, so it reflects the most recent
	 * query.
	 */
	boolean isDownloading = false;
	
	
	private LinearLayout webViewLayout;									//< 도움말 레이어 
	/**
	 * JavaScript bridge registered with the web view. Every native-to-page call goes through it,
	 * so handlers that use it rely on webViewInit having created it.
	 */
	WebViewJavaScriptExtention helpScreen;
	/////////////////////////////////////////////////////////////////////////////////////////////
	//< 에니메이션 및 레이아웃 변수 영역 
	/////////////////////////////////////////////////////////////////////////////////////////////
	private Animation fade_btn_top = null;									//< 버튼 표시를 처리하기 위한 변수 (하단 버튼 상향 이동)
	private Animation fade_btn_buttom = null;								//< 버튼 표시를 처리하기 위한 변수 (하단 버튼 하향 이동)
	
	private LeftSlideMenu slideMenu = null;								//< 왼쪽 슬라이드 메뉴에 대한 레이어
	private BottomToolBar toolbarLinear = null;
	private RelativeLayout mainLayout = null;
	private LinearLayout menuLinear = null;
	private View bodyView = null;											//< 화면 빈 영역을 터치 샇아발생시키기 위한 변수
	private Animation fade_main_right = null;								//< 우측으로 밀리는 애니매이션을 가져오기 위한 변수
	private Animation fade_main_left = null;								//< 좌측으로 밀리는 애니매이션을 가져오기 위한 변수
	private DisplayMetrics dm = null;										//< 이 앱이 구현된 기기에 대한 스펙을 가져오기 위한 변수.
	private boolean bMenuVisibility = false;								//< 메뉴가 나타나진 안에 대한 체크 변수
	private boolean bBtnVisibility = false;									//< 하단 버튼이 나타나진 유무에 따른 변수
	/**
	 * True from an animation's start until its end. Both touch listeners consume events while it
	 * is set, so a panel is not toggled in the middle of a slide.
	 */
	private boolean bStartAnimation = false;								//< 애니메이션이 현재 실행 중에 대한 체크 변수
	
	private Button btnCateHome = null;										//< 카테고리팝업창을 관리하기 위한 버튼 변수
	
	/**
	 * Click handler installed on the bottom toolbar while the toolbar is shown. Its top button
	 * asks the page to scroll to the top.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.toolbar_top:
				if (helpScreen != null && wvHelp != null) { 
					helpScreen.processN2W_nw_goTop(wvHelp);					
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Panel widths in pixels. Each is computed on the first open and then reused, together with
	 * the cached animations, for every later slide.
	 */
	private int nMenuWidth = 0;
	private int nFavoritWidth = 0;
	
	private LinearLayout favoritLinearBody = null;
	private RightSlideMenu favoritLinear = null;
	
	private Animation fade_favorit_right = null;
	private Animation fade_favorit_left = null;
	
	private Button favoritBtn = null;
	
	private boolean bFavoritVisibility = false;
	
	/**
	 * Touch listener for the web view. It returns true, consuming the event, while an animation
	 * runs or when it closes an open panel. Otherwise it tracks vertical drag and returns false so
	 * the web view still scrolls.
	 */
	private View.OnTouchListener listener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			boolean result = true;
			
			if (bStartAnimation == false) {
				if (bMenuVisibility) {//왼쪽메뉴 보이고 있을 때...
					bMenuVisibility = false;
					apl_SetMenuBarVisibility();
				} else if (bFavoritVisibility) {//오른쪽 버튼 보이고 있을 때
					bFavoritVisibility = false;
					apl_SetFavoritBarVisibility();
				} else {
					if(ev.getAction() == MotionEvent.ACTION_DOWN) {
						fPosY = ev.getY();
					}
					
					if(ev.getAction() == MotionEvent.ACTION_MOVE) {
						// Upward drag adds positive distance. Example: a touch down at y=500 that
						// moves to 440 and then 390 gives totals of 60 and then 110. Since 110
						// passes 100, the total clamps to 100 and the toolbar shows. Because of
						// the clamp, a reversal then needs 200 px of downward drag to hide it.
						fMoveValues += fPosY - ev.getY();
						if(fMoveValues > 100) {
							fMoveValues = 100;
							apl_StartButtomToolbar(true);
						} else if(fMoveValues <-100) {
							fMoveValues = -100;
							apl_StartButtomToolbar(false);
						}
						
						fPosY = ev.getY();
			   	 	}
			   	 	
			   	 	// Lifting the finger resets the total, so each gesture starts from zero.
			   	 	if(ev.getAction() == MotionEvent.ACTION_UP) {
			   	 		fMoveValues = 0;
			   	 		fPosY = 0;
			   	 	}
					result = false;
				}
			} else {
				result = true;
			}
			
			return result;
		}
	};
	

	private final int HIDE_BOTTOM_TOOLBAR = 500;
	
	/**
	 * This message is posted 3000 ms after the toolbar is shown. apl_StartButtomToolbar cancels
	 * and re-posts it, so the hide delay restarts with each new upward drag.
	 */
	private Handler mBottomHandler = new Handler() {	
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HIDE_BOTTOM_TOOLBAR:
					apl_StartButtomToolbar(false);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before webViewInit, which passes it to the bridge constructor.
		wvAct = this;
		bCategoryLoading = true;
		
			
		setContentView(R.layout.main_webview_screen);
		if(Config.DEBUG) {
			Config.LogD("=== WebViewHelpScreen ===", "onCreate");
		}

		// Read before webViewInit because it decides whether the notice or the help menu opens.
		Intent intent = getIntent();
		if(intent != null) { 
			nUrlType = intent.getIntExtra(URL_TYPE, -1);
		}
		
		mHeaderControl = new HeaderControl(this, getApplicationContext(), null);
		
		// layoutInit and webViewInit run before super.onCreate, so the content view and the bridge
		// already exist when the superclass initialises.
		layoutInit();
		webViewInit();
		
		super.onCreate(savedInstanceState);
		
		slideMenu = (LeftSlideMenu) findViewById(R.id.left_slide_menu);
		mainLayout = (RelativeLayout) findViewById(R.id.body_relativelayout);
		menuLinear = (LinearLayout) findViewById(R.id.linear_menu);
		bodyView = findViewById(R.id.body_view);
		toolbarLinear = (BottomToolBar) findViewById(R.id.linear_toolbar);
		
		fade_btn_top = AnimationUtils.loadAnimation(this, R.anim.fade_btn_top);
		fade_btn_buttom = AnimationUtils.loadAnimation(this, R.anim.fade_btn_buttom);
		// The toolbar starts hidden, which matches bBtnVisibility being false.
		toolbarLinear.setVisibility(View.GONE);
		slideMenu.apl_SetMainData(this, mViewIndex);
		
		ImageButton btnHome = (ImageButton) findViewById(R.id.header_btn_home);
		
		// Goes to the home screen, clearing the activities above it, and also asks the page to
		// step back in its history.
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WebViewHelpScreen.this, CanvasHome.class);
				intent.putExtra("menu", 0);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 13);
				startActivity(intent);
				
				if (helpScreen != null) {
					helpScreen.processN2W_nw_historyBack(wvHelp, "nil");
				}
			}
		});
		
		btnCateHome = (Button) findViewById(R.id.title_enter);
		// Acts only when ActivityExtention.mainScreen is set. The button is hidden just below and
		// shown later through apl_setBtnCateHomeVisibility.
		btnCateHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ActivityExtention.mainScreen != null) {
					helpScreen.processN2W_changeMenu(wvHelp);
				}
			}
		});
		btnCateHome.setVisibility(View.GONE);
		
		
		favoritLinear = (RightSlideMenu) findViewById(R.id.linear_favorit);
		favoritBtn = (Button) findViewById(R.id.header_btn_favorit);
		favoritLinearBody = (LinearLayout) findViewById(R.id.linear_favorite_body);
		
		favoritLinearBody.setVisibility(View.GONE);
		favoritLinear.apl_SetMainData(this, mViewIndex);
		
		favoritBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the toolbar is up, it is hidden at once without animation, its hide timer
				// is dropped and its taps are disabled. The panel toggle is then deferred by 100
				// ms through a one-off Handler.
				if(bBtnVisibility) {
					bBtnVisibility = false;
					mBottomHandler.removeMessages(HIDE_BOTTOM_TOOLBAR);
					toolbarLinear.setVisibility(View.GONE);
					toolbarLinear.apl_Init(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
						}
					});
					
					Handler hd = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							bFavoritVisibility = !bFavoritVisibility;
							apl_SetFavoritBarVisibility();
							super.handleMessage(msg);
						}
					};
					
					hd.sendEmptyMessageDelayed(0, 100);
				} else {
					bFavoritVisibility = !bFavoritVisibility;
					apl_SetFavoritBarVisibility();
				}
			}
		});
		
		// bodyView covers the content while a panel is open. A touch on it closes whichever panel
		// is showing, and otherwise the touch passes through.
		bodyView.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				boolean result = true;
				
				if (bStartAnimation == false) {
					if (bMenuVisibility) {//왼쪽메뉴 보이고 있을 때...
						bMenuVisibility = false;
						apl_SetMenuBarVisibility();
					} else if (bFavoritVisibility) {//오른쪽 버튼 보이고 있을 때
						bFavoritVisibility = false;
						apl_SetFavoritBarVisibility();
					} else
						result = false;
				} else {
					result = true;
				}
				
				return result;
			}
		});
		
		Button home_cart_btn = (Button) findViewById(R.id.title_cart);
		// Opens the home screen at menu index "5" and closes this screen.
		home_cart_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WebViewHelpScreen.this, CanvasHome.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("MENU_INDEX", "5");
				startActivity(intent);
				finish();
			}
		});
	}
	
	@Override
	public void apl_setBtnCateHomeVisibility(int nMode) {
		if(btnCateHome != null) {
			btnCateHome.setVisibility(nMode);
		}
	}
	

	/**
	 * Sends the same intent as the header home button, but without the history-back call to the
	 * page.
	 */
	@Override
    public void apl_Go_Home()
    {
		Intent intent = new Intent(WebViewHelpScreen.this, CanvasHome.class);
		intent.putExtra("menu", 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 13);
		startActivity(intent);
    }
	
	/**
	 * Converts dp to pixels as dp × densityDpi / 160, reading the display metrics once and caching
	 * them in dm. Example: 108 at 320 dpi gives 216.0.
	 */
	private float apl_ConvertPixel(int nDpi) {
    	float nResult = (float) (0);
    	
    	if(dm == null) {
    		dm = new DisplayMetrics();
    		getWindowManager().getDefaultDisplay().getMetrics(dm);
    	}
    	
    	nResult = nDpi * (dm.densityDpi / 160.0f);
    	
    	return nResult;
    }
    
    /**
     * Slides the left menu in or out according to bMenuVisibility, which callers set before
     * calling. Either way it first hides the bottom toolbar.
     */
    private void apl_SetMenuBarVisibility() {
    	if(slideMenu != null) {
    		slideMenu.setUpdateCount();
    	}
    	
    	apl_StartButtomToolbar(false);
    	
    	if(bMenuVisibility) {
    		// Pins the main layout to its current pixel size before the menu is shown beside it.
    		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(mainLayout.getWidth(), mainLayout.getHeight()));
    		if (nMenuWidth == 0) {
    			// The menu fills the screen width minus 108 dp. For example, 720 px wide at 320
    			// dpi gives 720 - 216 = 504 px. The width and the animations are cached, so this
    			// first value holds for every later open.
    			nMenuWidth = (int) (mainLayout.getWidth() - apl_ConvertPixel(108));
    		}
    		menuLinear.setLayoutParams(new LinearLayout.LayoutParams(nMenuWidth, mainLayout.getHeight()));
    		
    		menuLinear.setVisibility(View.VISIBLE);
    		bodyView.setVisibility(View.VISIBLE);
    		mHeaderControl.setbSlideVisible(true);
    		
    		bodyView.setFocusableInTouchMode(true);
    		
    		if (fade_main_right == null) {
    			fade_main_right = new TranslateAnimation(-nMenuWidth, 0, 0, 0);
    			fade_main_right.setDuration(300);
    		}
    		mainLayout.startAnimation(fade_main_right);
    		
    		// Each call attaches a fresh listener to the cached animation, replacing any earlier
    		// one.
    		fade_main_right.setAnimationListener(new Animation.AnimationListener() {
    			@Override
				public void onAnimationEnd(Animation animation) {
					bStartAnimation = false;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
					bStartAnimation = true;
				}
			});
        } else {
        	if(nMenuWidth == 0) {
        		nMenuWidth = (int) (mainLayout.getWidth() - apl_ConvertPixel(108));
        	}
    		
        	if(fade_main_left == null) {
        		fade_main_left = new TranslateAnimation(0, -nMenuWidth, 0, 0);
        		fade_main_left.setDuration(300);
        	}
        	mainLayout.startAnimation(fade_main_left);
        	
        	// The views are hidden only when the slide ends, so the menu stays visible during the
        	// animation.
        	fade_main_left.setAnimationListener(new Animation.AnimationListener() {
        		@Override
				public void onAnimationEnd(Animation animation) {
					menuLinear.setVisibility(View.GONE);
		    		bodyView.setVisibility(View.GONE);
		    		mHeaderControl.setbSlideVisible(false);
		    		mainLayout.clearAnimation();
		    		bStartAnimation = false;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
					bStartAnimation = true;
				}
			});
        }
    }
    
    /**
     * Slides the right favorites panel according to bFavoritVisibility. An exception during the
     * slide is caught and logged only in debug builds, and the flags stay as the caller set them.
     */
    private void apl_SetFavoritBarVisibility() {
    	try {
    		if(bFavoritVisibility) {
        		if(favoritLinear != null) {
                	favoritLinear.apl_ReDataSetting();
                }
        		
        		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(mainLayout.getWidth(), mainLayout.getHeight()));
        		if (nFavoritWidth == 0) {
        			// The panel is a fixed 120 dp, which is 180 px at 240 dpi.
        			nFavoritWidth = (int) apl_ConvertPixel(120);
        		}
        		favoritLinear.setLayoutParams(new LinearLayout.LayoutParams(nFavoritWidth, mainLayout.getHeight()));

        		favoritLinearBody.setVisibility(View.VISIBLE);
        		bodyView.setVisibility(View.VISIBLE);
        		mHeaderControl.setbSlideVisible(true);
        		
        		bodyView.setFocusableInTouchMode(true);
        		
        		if (fade_favorit_right == null) {
        			fade_favorit_right = new TranslateAnimation(nFavoritWidth, 0, 0, 0);
        			fade_favorit_right.setDuration(300);
        		}
        		
        		// The main layout is laid out shifted left by the panel width, and the animation
        		// starts at +width, so the content appears to slide from its old place. The layout
        		// is reapplied at the end so the shift holds once the animation is cleared.
        		mainLayout.layout(-nFavoritWidth, mainLayout.getTop(), mainLayout.getRight(), mainLayout.getBottom());
        		mainLayout.startAnimation(fade_favorit_right);
        		
        		fade_favorit_right.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						mainLayout.layout(-nFavoritWidth, mainLayout.getTop(), mainLayout.getRight(), mainLayout.getBottom());
						mainLayout.clearAnimation();
						bStartAnimation = false;
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationStart(Animation animation) {
						bStartAnimation = true;
					}
				});
            } else {
            	if(nFavoritWidth == 0) {
            		nFavoritWidth = (int) apl_ConvertPixel(120);
            	}
        		
            	if(fade_favorit_left == null) {
            		fade_favorit_left = new TranslateAnimation(0, nFavoritWidth, 0, 0);
            		fade_favorit_left.setDuration(300);
            	}
            	mainLayout.startAnimation(fade_favorit_left);
            	
            	fade_favorit_left.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						// The layout moves back to x 0 only after the slide ends, and then the
						// panel and overlay are hidden.
						mainLayout.layout(0, mainLayout.getTop(), mainLayout.getRight(), mainLayout.getBottom());
						favoritLinearBody.setVisibility(View.GONE);
			    		bodyView.setVisibility(View.GONE);
			    		mHeaderControl.setbSlideVisible(false);
			    		mainLayout.clearAnimation();
			    		bStartAnimation = false;
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationStart(Animation animation) {
						bStartAnimation = true;
					}
				});
            }
    	} catch(Exception ex) {
    		if(Config.DEBUG) {
    			Config.LogE(TAG, ex.getMessage());
    		}
    	}
    }
    
    /**
     * Closes the favorites panel at once with no animation and also clears bStartAnimation. It
     * then lets the superclass run its own close.
     */
    @Override
    public void closeFavoriteMenu () {
    	if (bFavoritVisibility) {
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
    
    /**
     * Shows or hides the bottom toolbar. Showing restarts the 3 s auto-hide timer on every call
     * but animates only when the toolbar was hidden. Hiding cancels the timer and animates only
     * when the toolbar was shown.
     */
    private void apl_StartButtomToolbar(boolean bVisibility) {
    	if(bVisibility) {
    		mBottomHandler.removeMessages(HIDE_BOTTOM_TOOLBAR);
    		mBottomHandler.sendEmptyMessageDelayed(HIDE_BOTTOM_TOOLBAR, 3000);
    		
    		if(bBtnVisibility == false) {
        		bBtnVisibility = true;
        		toolbarLinear.setVisibility(View.VISIBLE);
        		toolbarLinear.apl_Init(clickListener);
        		toolbarLinear.startAnimation(fade_btn_top);
        	}
    	} else {
    		mBottomHandler.removeMessages(HIDE_BOTTOM_TOOLBAR);
    		
    		if(bBtnVisibility) {
        		bBtnVisibility = false;
        		fade_btn_buttom.setAnimationListener(new Animation.AnimationListener() {
    				
    				@Override
    				public void onAnimationStart(Animation animation) {
    				}
    				
    				@Override
    				public void onAnimationRepeat(Animation animation) {
    				}
    				
    				@Override
    				public void onAnimationEnd(Animation animation) {
    					toolbarLinear.setVisibility(View.GONE);
    					// After hiding, a no-op listener replaces clickListener, so the hidden
    					// toolbar's buttons do nothing.
    					toolbarLinear.apl_Init(new View.OnClickListener() {
    						@Override
    						public void onClick(View arg0) {
    						}
    					});
    				}
    			});
        		
        		toolbarLinear.startAnimation(fade_btn_buttom);
        	}
    	}
    }

    /**
     * Closes the left menu at once without animation, unlike apl_SetMenuBarVisibility, and then
     * calls the superclass close.
     */
    @Override
    public void closeSlideMenu () {
    	if(bMenuVisibility) { 
        	bMenuVisibility = false;
        	menuLinear.setVisibility(View.GONE);
    		bodyView.setVisibility(View.GONE);
    		mHeaderControl.setbSlideVisible(false);
    		mainLayout.clearAnimation();
    	}    	
    	
    	super.closeSlideMenu();
    }

    @Override
	public void contentsStatusChange(String contentsID, int contentsStatus,
			String progress) {
    	// The arguments are ignored, and any content status change just refreshes the menu's
    	// update count.
    	if(slideMenu != null) {
    		slideMenu.setUpdateCount();
    	}
    }
    
    @Override
	public void refreshUpdateCount() {
    	if(slideMenu != null) {
    		slideMenu.setUpdateCount();
    	}
	}
    
    protected void onPause() {
    	super.onPause();	
    };
    
    protected void onResume() {
    	// Records that a web view screen is in front before the superclass resumes.
    	CommonDao.setPreference(getApplicationContext(), "IS_WEBVIEW", "Y");
    	
    	if(slideMenu != null) {
    		slideMenu.setUpdateCount();
    	}
    	
    	super.onResume();
    	
    	if(Config.DEBUG) {
			Config.LogD("=== WebViewHelpScreen ===", "onResume");
		}
    };
    
    private void layoutInit() {
    	// The screen starts with option menu state 5.
    	setCurruntOptionMenu(5);
    }
    
    /**
     * 
     * @desc	도움말 웹뷰 초기화
     */
    private void webViewInit() 
    {
    	// The web view is found inside webViewLayout within the content view, so setContentView
    	// must already have run.
    	webViewLayout = (LinearLayout)findViewById(R.id.webViewLayout);
    	wvHelp = (OllehMarketWebView)webViewLayout.findViewById(R.id.layout_webview);
    	if (wvHelp != null)
		{
    		wvHelp.setOnTouchListener(listener);
			wvHelp.setActivityExtention(this);					// 해당 Activity 등록
			
			if (helpScreen == null)
			{
				// The bridge is created only once and registered under the JavaScript name
				// "olleh", which is how the page reaches it.
				helpScreen = new WebViewJavaScriptExtention(wvAct, wvHelp);
				wvHelp.addJavascriptInterface(helpScreen, "olleh");
			}
			wvHelp.setWebJSContext(helpScreen);
			
			// Only the two URL_TYPE values open a menu. Any other value leaves only the default
			// URL load below.
			if (nUrlType == URL_TYPE_NOTICE)
	        {
				helpScreen.processN2W_nw_goMenu(wvHelp, "NOTICE", new WebViewJavaScriptExtention.GO_MENU(), true);
	        }
			else if (nUrlType == URL_TYPE_INFO)
			{
				helpScreen.processN2W_nw_goMenu(wvHelp, "HELP", new WebViewJavaScriptExtention.GO_MENU(), true);
			}
		} 
    	
    	// The default page load happens for every URL type.
    	wvHelp.loadUrl(ScreenUtil.WEB_URL_DEFAULT);
    }
    
	/**
	 * The back key is always consumed. It closes the left menu first, else the favorites panel,
	 * else steps back in page history, and it does nothing while bShowProgress is set. Other keys
	 * go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			if (! bShowProgress)
			{
				if (bMenuVisibility) {
					closeSlideMenu();
				} else if(bFavoritVisibility) {
					closeFavoriteMenu();
				} else {
					helpScreen.processN2W_nw_historyBack(wvHelp, "nil");
				}
				
			}
		} else {
			result =  super.onKeyDown(keyCode, event);
		}

		return result;
	}
	
    protected void updateData(Message msg) 
    {
    }

	public void setCurruntOptionMenu(int currOptionMenu) {
		super.setCurruntOptionMenu(currOptionMenu);
	}
	
	public int getCurruntOptionMenu() {
		return optionMenuState;
	}
	
	/**
	 * Returns false for every item once the action has run. The close item shows dialog 106, which
	 * onCreateDialog leaves to the superclass.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {

		case R.id.close :
			showDialog(106);
			break;
		case R.id.reflash :
			// Any open panel is closed with animation before the page reloads.
			if(bMenuVisibility) { 
            	bMenuVisibility = false;
        		apl_SetMenuBarVisibility();
        	}
        	
        	if(bFavoritVisibility) {
        		bFavoritVisibility = false;
        		apl_SetFavoritBarVisibility();
        	}
        	
			helpScreen.processN2W_nw_reload(wvHelp, "nil");
			break;
		case R.id.downLoad :
			// Opens the download screen only when at least one item is downloading, and otherwise
			// shows a short toast.
			DownloadNotification downNoti = new DownloadNotification(this);
		    int itemSize = downNoti.getDownloadingItemSize();
		    if(itemSize > 0 ){ 
		    	Intent intent = new Intent(this, DownloadScreen.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            	this.startActivity(intent);
		    } else  {
		    	Toast.makeText(this, getResources().getText(R.string.download_no_item), Toast.LENGTH_SHORT).show();
		    }
			break;
		case R.id.notice:
			if(bMenuVisibility) { 
				bMenuVisibility = false;
        		apl_SetMenuBarVisibility();
        	}
        	
        	if(bFavoritVisibility) {
        		bFavoritVisibility = false;
        		apl_SetFavoritBarVisibility();
        	}
        	
        	// Opens the main web screen on the notice menu, with every sub-menu extra left empty.
        	Intent it = new Intent(this,WebViewMainScreen.class);
        	it.putExtra("GO_MENU", "NOTICE");
        	it.putExtra("GO_SUB_MENU_ID", "");
        	it.putExtra("GO_SUB_MENU_KEYWORD", "");
        	it.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
        	it.putExtra("GO_SUB_MENU_P_ID", "");
        	it.putExtra("GO_SUB_MENU_TYPE", "");
        	it.putExtra("GO_SUB_MENU_P_TYPE", "");
        	
        	it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        	it.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
        	
        	startActivity(it);
		break;
		default :
			break;
		}
		return false;
	}
	
	public void showToastMessage(final String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Stores the message, exit flag and button labels in the superclass, then picks a dialog. With
	 * bReturn and bPopupBtn it shows two-button dialog 129, with bReturn alone it shows one-button
	 * dialog 130, and without bReturn it shows the superclass dialog 100.
	 */
	@Override
	public void setMessageBox(String boxMsg, boolean isExit, boolean bPopupBtn,
			boolean bReturn, String strBtn1, String strBtn2) {
		super.setPopupMessage(boxMsg, isExit, strBtn1, strBtn2);
		if(bReturn) {
			removeDialog(bPopupBtn ? 129 : 130); // built anew with this message and its labels
			if(bPopupBtn == false) {
	            showDialog(130);
			} else {
				showDialog(129);
			}
		} else {
			showDialog(100);
		}
	}
	
	@Override
	public void onBack() {
		super.onBackPressed();
	}

	
	@Override
	public void backRecommendScreen() {		
	}
	
	public void backRecommendScreen(String strMenuIndex) {
		
	}
	

	/**
	 * Any view given this activity as its click listener closes the screen.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}
	
	/**
	 * Like the other empty overrides below, this call has no effect on this screen.
	 */
	@Override
	public void runApp(String cid) {		
	}

	@Override
	public void downloadApps(String cid, String appID, String type) 
	{
		
	}
	
	/**
	 * Stored for onPrepareOptionsMenu, and nothing is rebuilt here.
	 */
	@Override
	public void setMbfOptionMenu(int mbfOptionMenu) {
		if(Config.DEBUG)
    	{
	    	Config.LogD(TAG, "##### WebViewHelpScreen :: setMbfOptionMenu() - mbfOptionMenu: " + mbfOptionMenu);
	    	Config.LogD(TAG, "##### WebViewHelpScreen :: setMbfOptionMenu() - isDownloading: " + isDownloading);
    	}
		
		setMenuNumber = mbfOptionMenu;
	}	

	@Override
	public void allUpdate() {
	}
	
	@Override
	public void openWriter(String type, String title, String limit, String text, String id)
	{
		
	}
	
	@Override
	public void goWebViewBuyScreen(String url) {
		
	}
	
	@Override
	public void goWebViewBuyScreenEnd(String code, String msg) {
		
	}	
	
	@Override
	public void scriptLoadurl(String url){
		// Loads the requested URL straight into the help web view.
		wvHelp.loadUrl(url);
	}
	
	 /**
	  * Counts downloads with a status in the 100–199 band that are visible or have no visibility
	  * set, stores the answer in isDownloading and returns it. On an exception it returns false
	  * without changing isDownloading.
	  */
	 public boolean isDownload() { 
	    	Cursor cursor = null;
	    	
	    	
	    	try{
	    		cursor = getContentResolver().query(DOWNLOADS_URI,
						new String[] { "_id" },
						"(status >= '100') AND (status < '199') AND (visibility IS NULL OR visibility == '0' OR visibility == '1')",
								null, null);
				
	    		if(cursor != null){
					int itemSize = cursor.getCount();
					// Closed and nulled here so the finally block does not close it a second time.
					cursor.close();
					cursor = null;
	    			
					if(Config.DEBUG)
	    	    	{
	    	    	Config.LogD(TAG, "##### WebViewMainScreen :: onPrepareOptionsMenu() - itemSize: " + itemSize);
	    	    	}
					
					if(itemSize > 0){
						isDownloading = true;
					}else{
						isDownloading = false;
					}
				}else{
					isDownloading = false;
				}
	    		
	    	}catch(Exception ex){
	    		if(Logger.isErrorEnabled())
	    		{
	    			Logger.e(getClass(), ex);
	    		}
	    		return false;
	    	}finally{
	    		if(cursor != null){
	    			cursor.close();
	    			cursor = null;
	    		}
	    	}
	    	
	    	return isDownloading;

	    }
	
	/**
	 * Refreshes isDownloading, then picks the option menu. Menu numbers 1, 2 and 3 map to states
	 * 1, 3 and 5 while downloading, and to 0, 2 and 4 otherwise. Example: menu number 2 while
	 * downloading selects state 3.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		if(Config.DEBUG)
    	{
	    	Config.LogD(TAG, "##### WebViewHelpScreen :: onPrepareOptionsMenu() - in!!!");
	    	Config.LogD(TAG, "##### WebViewHelpScreen :: onPrepareOptionsMenu() - setMenuNumber:" + setMenuNumber);
    	}
	 
		isDownload();
		
		if(isDownloading){
			switch (setMenuNumber) {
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
		}else{
			
		
		switch (setMenuNumber) {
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

	@Override
	public OllehMarketWebView getWebView() {
		return wvHelp;
	}
	
	/**
	 * Maps a menu code to a page URL and loads it in this web view. "HOM" instead opens the home
	 * screen and loads nothing. A non-empty tab is appended as a query: ("CAT", "new", "") loads
	 * WEB_URL_CAT + "?tab=new". An unknown code keeps an empty URL plus any tab.
	 */
	@Override
	public void goMenuTab(String strMenu, String strTab, String strUrl) {
		int nFooterIndex = -1;
		String strLoadUrl ="";
		
		if(strMenu.equals("HOM"))
		{
			nFooterIndex = 0;
			Intent intent = new Intent(this, CanvasHome.class);
			intent.putExtra("menu", 0);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 13);
			startActivity(intent);
		}
		else if(strMenu.equals("POP"))
		{
			strLoadUrl = ScreenUtil.WEB_URL_POP;
			nFooterIndex = 1;
		}
		else if(strMenu.equals("CAT"))
		{
			strLoadUrl = ScreenUtil.WEB_URL_CAT;
			nFooterIndex = 2;
		}
		else if(strMenu.equals("BUY"))
		{
			strLoadUrl = ScreenUtil.WEB_URL_BUY;
			nFooterIndex = 3;
		}
		else if(strMenu.equals("MY"))
		{
			strLoadUrl = ScreenUtil.WEB_URL_MY;
			nFooterIndex = 4;
		}
		else if(strMenu.equals("URL"))
		{
			nFooterIndex = -1;
			strLoadUrl = strUrl; 
			
		}
		
		if(!strTab.equals(""))
		{
			strLoadUrl += "?tab=" + strTab;
		}
		
		if(nFooterIndex != 0)
		{
			wvHelp.loadUrl(strLoadUrl);
		}
		
	}

	@Override
	public void musicStreaming(String musicPtype, String musicPid,
			String musicNid, String musicFtype, String musicStatus) {
		
	}

	@Override
	public void musicStop(boolean bBacks) {
		
	}

	
	@Override
	public void musicPlayer(String cid, String title, String singer) {
		// Clears the flag, since nothing plays on this screen.
		bStartMusicPlayer = false;
	}

	@Override
	public void musicStreamError() {
		
	}

	@Override
	public void progressStop() {
		
	}

	@Override
	public void reStreamData() {
		
	}

	@Override
	public void goRecommend() {
		// The flag is set before finish, and then the home screen is brought to the front.
		bExternalYN = true;
		finish();

		Intent intent = new Intent(this, CanvasHome.class);
		intent.putExtra("menu", 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
				| Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 13);
		startActivity(intent);
	}

	@Override
	public void callBusinessNumber() {
		
	}

	@Override
	public void callPayWebView(String sPostData) {
		
	}

	@Override
	public void payWebClose(String sPageType, WebViewJavaScriptExtention.PaymentResult paymentResult) {
		
	}

	@Override
	public void openAuth() {
		
	}

	@Override
	public void otnPlayer(String ptype, String pid, String nid) {//otn player 
		
	}

	
	/**
	 * Builds the dialogs this screen owns (126, 129 and 130) and leaves all others to the
	 * superclass. Messages and labels are read when a dialog is built, which is why setMessageBox
	 * removes 129 or 130 before showing it again.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dl = null;

		PopupAlert temp = null;
		
		switch (id) {
			case 126 :
			{
				dl = temp = new PopupAlert(this, 2, 0);
				
				temp.setButton(0, this.getString(R.string.yes), new PopupOnClickListener(temp) {
					@Override
					public void onClick(View v) {
						super.onClick(v);
						
						WebViewJavaScriptExtention.GO_MENU goMenu = new WebViewJavaScriptExtention.GO_MENU();
						goMenu.type = "A";
						// The yes button opens the detail menu for a fixed product id with type
						// "A".
						goMenu.p_id = "51200006956072";
						helpScreen.processN2W_nw_goMenu(wvHelp, "DETAIL", goMenu, true);
					}
				});
				
				temp.setButton(1, this.getString(R.string.no), new PopupOnClickListener(temp) {
					@Override
					public void onClick(View v) {
						super.onClick(v);
					}
				});
				break;
			}
			case 129 :
			{
				dl = temp = new PopupAlert(this, 2, 0);
				
				temp.setMessage(getPopupMessage());
				
				String btnMsg1 = this.getString(R.string.confirm);
				// Custom labels from setMessageBox replace the default confirm and cancel texts
				// only when they are non-empty.
				if(getmPopupButton1() != null && !"".equals(getmPopupButton1())) {
					btnMsg1 = getmPopupButton1();
				}
				
				String btnMsg2 = this.getString(R.string.cancel);
				if(getmPopupButton2() != null && !"".equals(getmPopupButton2())) {
					btnMsg2 = getmPopupButton2();
				}
				
				temp.setButton(0, btnMsg1, new PopupOnClickListener(temp) {
					@Override
					public void onClick(View v) {
						super.onClick(v);
						// The button result goes to the page as "1" for the first button and "2"
						// for the second.
						helpScreen.processN2W_nw_popupResult(wvHelp, "1");
					}
				});
				
				temp.setButton(1, btnMsg2, new PopupOnClickListener(temp) {
					@Override
					public void onClick(View v) {
						super.onClick(v);
						helpScreen.processN2W_nw_popupResult(wvHelp, "2");
					}
				});
				
				break;
			}
			case 130 :
			{
				dl = temp = new PopupAlert(this, 1, 0);
				temp.setMessage(getPopupMessage());
				
				String btnMsg = this.getString(R.string.confirm);
				if(getmPopupButton1() != null && !"".equals(getmPopupButton1())) {
					btnMsg = getmPopupButton1();
				}
				temp.setButton(0, btnMsg, new PopupOnClickListener(temp) {
					@Override
					public void onClick(View v) {
						super.onClick(v);
						helpScreen.processN2W_nw_popupResult(wvHelp, "1");
						
						// After the result is reported, the market exits if the message was stored
						// with the exit flag.
						if(isPopupNeedMarketExit()) {
							exitMarket();
						}
					}
				});
				
				break;
			}
			default :
			{
				dl = super.onCreateDialog(id);
				break;
			}
		}
		
		return dl;
	}

	/**
	 * @desc 팝업창 표시하는 함수
	 */
	@Override
	public void setKakaoMessageBox(String boxMsg, boolean isExit) {		
		// Stores the message and exit flag in the superclass, then shows the yes/no dialog 126.
		super.setPopupMessage(boxMsg, isExit);
		
		showDialog(126);
	}

	
	
	/**
	 * Closes whichever panel is open, with animation. Unlike closeSlideMenu and closeFavoriteMenu,
	 * it does not call the superclass.
	 */
	public void SlideHide() {	
		if(bMenuVisibility) { 
        	bMenuVisibility = false;
    		apl_SetMenuBarVisibility();
    	}
		
    	if(bFavoritVisibility) {
    		bFavoritVisibility = false;
    		apl_SetFavoritBarVisibility();
    	}	
    	
	}
	@Override
	public void getBuyCheck(String pType, String pId, String kType, String kId) {
		
	}

	@Override
	public void setSelectBox(ArrayList<WebViewJavaScriptExtention.SELECT_POPUP> items) {
		
	}

	@Override
	public void setSelectBox(ArrayList<WebViewJavaScriptExtention.SELECT_POPUP> items, String title) {
		
	}

	@Override
	public void setSecurityPopup(String strScurityFlag) {
	
	}
}

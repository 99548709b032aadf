/*
 * Lets the user choose favourite categories from a grid built from the bundled favoritlist.xml
 * asset, and stores the chosen category scripts in seven preference slots. onCreate reads the
 * seven stored scripts, then setFavoritData parses the asset through apl_ParsingXmlData, parsing
 * and loop and builds one titled grid section per menu entry of list type 2, starring items whose
 * script matches a stored one. Grid taps toggle stars within a count bound, the init buttons and
 * the refresh menu item restore the stored selection, and the submit buttons write the starred
 * scripts back and finish. The shared flags bMenuVisibility, bFavoritVisibility, bStartAnimation
 * and bBtnVisibility decide whether a touch acts, closes an open side panel, or is swallowed while
 * a slide animation runs. Vertical drags on the scroll view show or hide a bottom toolbar, which
 * hides itself three seconds after the last show.
 */
package com.kt.olleh.storefront.screen;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.kt.olleh.manager.noti.DownloadNotification;
import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.control.BottomToolBar;
import com.kt.olleh.storefront.control.FavoritGridView;
import com.kt.olleh.storefront.control.HeaderControl;
import com.kt.olleh.storefront.control.LeftSlideMenu;
import com.kt.olleh.storefront.control.MenuListItem;
import com.kt.olleh.storefront.control.MenuSubListItem;
import com.kt.olleh.storefront.control.RightSlideMenu;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.framework.ActivityExtention;
import com.kt.olleh.storefront.framework.CanvasHome;
import com.kt.olleh.storefront.io.response.ResSlideMenuList;
import com.kt.olleh.storefront.popup.PopupAlert;
import com.kt.olleh.storefront.popup.PopupOnClickListener;
import com.kt.olleh.storefront.popup.PopupToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 
 * 카테고리 리스트를 보여주는 클래스.
 */
public class FavoritCategoryActivity extends ActivityExtention implements OnClickListener{
	private static final String TAG = "FavoritCategoryActivity";

	/**
	 * Passed to HeaderControl in onCreate as the header's menu index.
	 */
	private static final int RECOMMEND = 0; // 추천

	private static final int BACK_PRESS = 11;
	private LinearLayout gridLinear = null;
	private ArrayList<View> grid = null;

	/**
	 * Parsed asset entries. Only entries with list type 2 become grid sections.
	 */
	private ArrayList<MenuListItem> items = null; //메뉴 리스트.

	/**
	 * One list of grid items per section. The same index addresses adapterList and grid, because
	 * setFavoritData fills all three in the same loop.
	 */
	private ArrayList<ArrayList<GridArrayItem>> listItem = new ArrayList<ArrayList<GridArrayItem>>();
	private ArrayList<GridViewAdapter> adapterList = new ArrayList<GridViewAdapter>();

	private Button topInitBtn = null;
	private Button topSubmitBtn = null;
	private Button bottomInitBtn = null;
	private Button bottomSubmitBtn = null;
	/**
	 * Category scripts stored in the seven preference slots, read once in onCreate. Both initial
	 * starring and the init/refresh reset compare item scripts against these, so they reflect what
	 * was saved when the screen opened, not later taps.
	 */
	private String scr1 = "";
	private String scr2 = "";
	private String scr3 = "";
	private String scr4 = "";
	private String scr5 = "";
	private String scr6 = "";
	private String scr7 = "";

	/**
	 * Number of starred items across all sections. Grid taps keep it between 1 and 7 by refusing
	 * changes at those bounds, and each reset recomputes it from scratch.
	 */
	private int selectCount = 0;
	/**
	 * Last touch Y of a drag, and the drag distance summed since ACTION_DOWN, clamped to ±100 by
	 * the scroll touch listener.
	 */
	private float fPosY = 0;

	private float fMoveValues;
	private Animation fade_btn_top = null;
	private Animation fade_btn_buttom = null;

	private LeftSlideMenu slideMenu = null;
	private BottomToolBar toolbarLinear = null;

	private RelativeLayout mainLayout = null;
	private LinearLayout menuLinear = null;
	private View bodyView = null;
	private Animation fade_main_right = null;
	private Animation fade_main_left = null;

	private DisplayMetrics dm = null;
	private boolean bMenuVisibility = false;
	private boolean bBtnVisibility = false;
	/**
	 * True from the start to the end of a side-panel slide animation. The touch handlers swallow
	 * every touch while it is set, so a panel cannot be toggled mid-slide.
	 */
	private boolean bStartAnimation = false;
	private HeaderControl mHeaderControl = null;
	private ScrollView scroll = null;
	
	/**
	 * Scroll-view touch handling. If a side panel is open, the touch only closes it and is
	 * consumed. Otherwise the drag distance is summed as previous Y minus current Y, so an upward
	 * finger move adds. Example: down at y=500, move to 440 (+60), then to 380 (+60) gives 120,
	 * which is clamped to 100 and shows the toolbar. Returning false lets the ScrollView still
	 * scroll.
	 */
	private OnTouchListener listener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent ev) {

			if (bStartAnimation) {
				return true;
			}
			if (bMenuVisibility) {
	            bMenuVisibility = false;
	            apl_SetMenuBarVisibility();
	        }
			else if(bFavoritVisibility){
				bFavoritVisibility =false;
				apl_SetFavoritBarVisibility();	
			}
			else{
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					fPosY = ev.getY();
				} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
					fMoveValues += fPosY - ev.getY();
					// Clamping to the threshold means any further move in the same direction
					// crosses it again, so a continued upward drag keeps calling the show path and
					// postponing the auto-hide.
					if (fMoveValues > 100) {
						fMoveValues = 100;
						apl_StartButtomToolbar(true);
					} else if (fMoveValues < -100) {
						fMoveValues = -100;
						apl_StartButtomToolbar(false);
					}
					fPosY = ev.getY();
				} else if (ev.getAction() == MotionEvent.ACTION_UP) {
					// Lifting the finger resets the sum, so each gesture has to cross the
					// threshold on its own.
					fMoveValues = 0;
					fPosY = 0;
				}
				return false;
			}
			return true;
		}
	};
	
	/**
	 * Message code for the delayed auto-hide of the bottom toolbar, posted by
	 * apl_StartButtomToolbar(true).
	 */
	private final int HIDE_BOTTOM_TOOLBAR = 500;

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
	
	/**
	 * Bound to the bottom toolbar only while it is shown. The toolbar's top button scrolls the
	 * category list back to the top.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.toolbar_top:
				scroll.scrollTo(0, 0);
				break;
			default:
				break;
			}
		}
	};
	
	// 즐겨찾기
	private int nMenuWidth = 0; // 메뉴바 넓이
	private int nFavoritWidth = 0; // 즐겨찾기 넓이
	private LinearLayout favoritLinearBody=null; // 즐겨찾기 body
	private RightSlideMenu favoritLinear=null; // 즐겨찾기 레이아웃
	private Animation fade_favorit_right=null;
	private Animation fade_favorit_left=null;
	private Button favoritBtn=null;
	private boolean bFavoritVisibility=false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.favorite_category_screen);
		mHeaderControl = new HeaderControl(this, getApplicationContext(), RECOMMEND);
		topInitBtn = (Button)findViewById(R.id.favorit_top_init_btn);
		topSubmitBtn = (Button)findViewById(R.id.favorit_top_submit_btn);
		bottomInitBtn = (Button)findViewById(R.id.favorit_bottom_init_btn);
		bottomSubmitBtn = (Button)findViewById(R.id.favorit_bottom_submit_btn);
		scroll = (ScrollView)findViewById(R.id.layout_body_scroll);
		topInitBtn.setOnClickListener(this);
		topSubmitBtn.setOnClickListener(this);
		bottomInitBtn.setOnClickListener(this);
		bottomSubmitBtn.setOnClickListener(this);
		// Seven stored favourite scripts are loaded before setFavoritData, which needs them to
		// mark initial stars and count selectCount.
		scr1 = CommonDao.getPreference(this, "FAVORIT_CATEGORY_SCRIPT_1");
		scr2 = CommonDao.getPreference(this, "FAVORIT_CATEGORY_SCRIPT_2");
		scr3 = CommonDao.getPreference(this, "FAVORIT_CATEGORY_SCRIPT_3");
		scr4 = CommonDao.getPreference(this, "FAVORIT_CATEGORY_SCRIPT_4");
		scr5 = CommonDao.getPreference(this, "FAVORIT_CATEGORY_SCRIPT_5");
		scr6 = CommonDao.getPreference(this, "FAVORIT_CATEGORY_SCRIPT_6");
		scr7 = CommonDao.getPreference(this, "FAVORIT_CATEGORY_SCRIPT_7");
		
		setFavoritData();
		scroll.setOnTouchListener(listener);
		slideMenu = (LeftSlideMenu)findViewById(R.id.left_slide_menu);
    	mainLayout = (RelativeLayout)findViewById(R.id.body_relativelayout);
    	menuLinear = (LinearLayout)findViewById(R.id.linear_menu);
    	bodyView = findViewById(R.id.body_view);
    	toolbarLinear = (BottomToolBar)findViewById(R.id.linear_toolbar);
    	fade_btn_top = AnimationUtils.loadAnimation(this, R.anim.fade_btn_top); 
		fade_btn_buttom = AnimationUtils.loadAnimation(this, R.anim.fade_btn_buttom); 
		// The toolbar starts hidden. bBtnVisibility is false to match, and the scroll gesture is
		// the only path that shows it.
		toolbarLinear.setVisibility(View.GONE);
		// The -1 passed to both slide menus is handed to their own setup, whose meaning is not
		// shown here.
		slideMenu.apl_SetMainData(this, -1);
		
		ImageButton btnHome = (ImageButton)findViewById(R.id.header_btn_home);
		btnHome.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent( FavoritCategoryActivity.this, CanvasHome.class);
				intent.putExtra("menu", 0);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 13);
				startActivity(intent);
			}
		});
		
		//-- 즐겨찾기관리---------------------
		favoritLinear = (RightSlideMenu)findViewById(R.id.linear_favorit);
		favoritBtn = (Button)findViewById(R.id.header_btn_favorit);
		favoritLinearBody = (LinearLayout)findViewById(R.id.linear_favorite_body);
		favoritLinearBody.setVisibility(View.GONE);
		favoritLinear.apl_SetMainData(this, -1);
		// If the bottom toolbar is showing, it is hidden at once without animation and given a
		// no-op click listener. The favourite panel toggle is then delayed 100 ms through a
		// one-shot Handler. Otherwise the panel toggles immediately.
		favoritBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (bBtnVisibility) {
					bBtnVisibility = false;

					mBottomHandler.removeMessages(HIDE_BOTTOM_TOOLBAR);
					toolbarLinear.setVisibility(View.GONE);
					toolbarLinear.apl_Init(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
						}
					});

					Handler handle = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							bFavoritVisibility = !bFavoritVisibility;
							apl_SetFavoritBarVisibility();
							super.handleMessage(msg);
						}
					};
					handle.sendEmptyMessageDelayed(0, 100);

				} else {
					bFavoritVisibility = !bFavoritVisibility;
					apl_SetFavoritBarVisibility();
				}
			}
		});
		
		// bodyView is the overlay made visible while a side panel is open. Touching it closes the
		// open panel and consumes the touch. With no panel open it returns false so the touch
		// passes on.
		bodyView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {

				if (bStartAnimation) {
					return true;
				}
				if (bMenuVisibility) {
		            bMenuVisibility = false;
		            apl_SetMenuBarVisibility();
		        }
				else if(bFavoritVisibility){
					bFavoritVisibility =false;
					apl_SetFavoritBarVisibility();	
				}else{
					return false;
				}
				return true;
			}
		});
	}
	
	/**
	 * Shows or hides the bottom toolbar. Showing always reschedules the auto-hide to 3000 ms from
	 * now, and only a hidden toolbar is made visible, bound to clickListener and slid in. Hiding
	 * cancels any pending auto-hide and, if visible, slides it out. It becomes GONE with a no-op
	 * click listener only when that animation ends.
	 */
	private void apl_StartButtomToolbar(boolean bVisibility) {

		if (bVisibility) {
			mBottomHandler.removeMessages(HIDE_BOTTOM_TOOLBAR);
			mBottomHandler.sendEmptyMessageDelayed(HIDE_BOTTOM_TOOLBAR, 3000);
			if (bBtnVisibility == false) {
				bBtnVisibility = true;
				toolbarLinear.setVisibility(View.VISIBLE);
				toolbarLinear.apl_Init(clickListener);
				toolbarLinear.startAnimation(fade_btn_top);
			}
		} else {
			mBottomHandler.removeMessages(HIDE_BOTTOM_TOOLBAR);
			if (bBtnVisibility) {
				bBtnVisibility = false;
				
				// The listener is set again on each hide. Because the Animation object is shared,
				// this replaces any earlier listener rather than adding one.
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
						toolbarLinear.apl_Init(new OnClickListener() {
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
	 * Goes home with the same intent extras and flags as the header home button. CLEAR_TOP returns
	 * to an existing CanvasHome instance in the task if there is one.
	 */
	@Override
	public void apl_Go_Home()
	{
		Intent intent = new Intent( this, CanvasHome.class);
		intent.putExtra("menu", 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 13);
		startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key, a running progress display swallows the key. An open side panel is
		// closed at once without animation instead of leaving the screen. Only when neither
		// applies does the default handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (bShowProgress) {
				return true;
			}
			else if (bMenuVisibility) {
				closeSlideMenu();
				return true;
			}
			else if(bFavoritVisibility){
				closeFavoriteMenu();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Builds the grid sections. Each type-2 entry's title and sub-items become one section, and
	 * each item is starred when its script matches a stored one. Each section is then inflated,
	 * sized so it needs no inner scrolling, given its own adapter and tap handler, and added to
	 * gridLinear in order.
	 */
	private void setFavoritData() {
		
		gridLinear = (LinearLayout)findViewById(R.id.favorit_grid_linear);
		grid = new ArrayList<View>();
		items = apl_ParsingXmlData();
		
		ArrayList<String> menuTitle = new ArrayList<String>();
		for(int i=0; i<items.size(); i++) {
			if(items.get(i).getnListType() == 2) {
				menuTitle.add(items.get(i).getStrTitle());
				
				ArrayList<GridArrayItem> listItemTemp = new ArrayList<GridArrayItem>();
				for(int j = 0; j<items.get(i).getItems().size(); j++ ) {
					String thumnail = items.get(i).getItems().get(j).getStrThumbnail();
					String title = items.get(i).getItems().get(j).getStrTitle();
					String script = items.get(i).getItems().get(j).getStrScript();
					GridArrayItem gai = new GridArrayItem(thumnail, title, script);
					// Starred items are counted here, so selectCount starts at the number of items
					// matching a stored script.
					boolean bSelect = selectGridItem(script);
					if(bSelect) {
						selectCount++;
					}
					gai.setSelect(bSelect);
					listItemTemp.add(gai);
				}
				listItem.add(listItemTemp);
			}
		}
		for(int i=0; i< listItem.size(); i++) {
			int layoutSize = 0;
			
			LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			View convertView = mInflater.inflate(R.layout.favorite_category_grid, null);
			
			LinearLayout gridLinearLayout = (LinearLayout)convertView.findViewById(R.id.favorit_grid_layout);
				
			LinearLayout.LayoutParams gll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			TextView textView = (TextView)convertView.findViewById(R.id.favorit_grid_text);
			textView.setText(menuTitle.get(i).toString().toUpperCase());
			LinearLayout.LayoutParams tl = (LinearLayout.LayoutParams)textView.getLayoutParams();
			
			ImageView line1 = (ImageView)convertView.findViewById(R.id.favorit_grid_top_line);
			ImageView line2 = (ImageView)convertView.findViewById(R.id.favorit_grid_middle_line);
			ImageView line3 = (ImageView)convertView.findViewById(R.id.favorit_grid_bottom_line);
			LinearLayout.LayoutParams ll1 = (LinearLayout.LayoutParams)line1.getLayoutParams();
			LinearLayout.LayoutParams ll2 = (LinearLayout.LayoutParams)line2.getLayoutParams();
			LinearLayout.LayoutParams ll3 = (LinearLayout.LayoutParams)line3.getLayoutParams();
			
			FavoritGridView gridView = (FavoritGridView)convertView.findViewById(R.id.favorit_grid);
			LinearLayout.LayoutParams gl = (LinearLayout.LayoutParams)gridView.getLayoutParams();
			
			// The grid's height in the inflated layout is used as a per-row height, multiplied by
			// the number of rows at five items per row. Example: 12 items gives ceil(2.4) = 3
			// rows, so a row height of 100 yields 300.
			int gridSize = (int)(Math.ceil(listItem.get(i).size()/5.0))*gl.height;
			gl.height = gridSize;
			gridView.setLayoutParams(gl);
			layoutSize += tl.height;
			layoutSize += ll1.height;
			layoutSize += ll2.height;
			layoutSize += ll3.height;
			layoutSize += gridSize; 
			
			// Section height is the title height, the three divider lines and the computed grid
			// height added together.
			gll.height = layoutSize;
			gridLinearLayout.setLayoutParams(gll);
			gridView.setmActivity(this);
			gridView.setSelector(R.drawable.transparent_background);
			final GridViewAdapter adapter = new GridViewAdapter(this, listItem.get(i));
			gridView.setAdapter(adapter);
			adapterList.add(adapter);
			// A tap first closes any open side panel. Otherwise it toggles the item's star in
			// place by changing the tapped cell's star view and the item's flag directly. A popup
			// blocks adding an eighth star or removing the last one.
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) { 
					
					if (bMenuVisibility) {
						bMenuVisibility = false;
						apl_SetMenuBarVisibility();
					}else if(bFavoritVisibility){
						bFavoritVisibility=false;
						apl_SetFavoritBarVisibility();
					}else{
						
						if(!((FavoritCategoryActivity.GridArrayItem)adapter.getItem(arg2)).isSelect()) {
	
							// Adding is refused once seven are starred, which matches the seven
							// preference slots written on submit.
							if(selectCount >= 7) {
								PopupAlert five = new PopupAlert(FavoritCategoryActivity.this, 1, 0);
								five.setMessage(getString(R.string.favorit_category_five));
								five.setButton(0, getString(R.string.confirm), new PopupOnClickListener(five) {
									@Override
									public void onClick(View v) {
										super.onClick(v);
									}
						    	});
								
								five.show();
							} else {
							
								ImageView imageStar = (ImageView) arg1.findViewById(R.id.favorite_star);
								imageStar.setVisibility(View.VISIBLE);
								((FavoritCategoryActivity.GridArrayItem)adapter.getItem(arg2)).setSelect(true);
								selectCount++;
							}
						} else {
							if(selectCount <= 1) { // 선택된 개수가 1개 이하면
								PopupAlert one = new PopupAlert(FavoritCategoryActivity.this, 1, 0);
								one.setMessage(getString(R.string.favorit_category_one));
								one.setButton(0, getString(R.string.confirm), new PopupOnClickListener(one) {
									@Override
									public void onClick(View v) {
										super.onClick(v);
									}
						    	});
								
								one.show();
							} else { //선택된 개수가 1개 초과면
								ImageView imageStar = (ImageView) arg1.findViewById(R.id.favorite_star);
								imageStar.setVisibility(View.GONE);
								((FavoritCategoryActivity.GridArrayItem)adapter.getItem(arg2)).setSelect(false);
								selectCount--;
							}
						}
					}
				} 
			});
			grid.add(convertView);
		}
		for(int i=0; i<grid.size(); i++) {
			gridLinear.addView(grid.get(i));
		}
	}
	
	/**
	 * Converts dp to pixels as dp × densityDpi / 160, caching the display metrics on first call.
	 * Example: 108dp at densityDpi 240 gives 162 px.
	 */
	private float apl_ConvertPixel(int nDpi) {
    	
    	
		if (dm == null) {
			dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
		}
		return nDpi * (dm.densityDpi / 160f);
	}
	
	/**
	 * Applies the current bMenuVisibility, which callers set before calling. Opening fixes the
	 * main layout's size, shows the left menu at nMenuWidth and the overlay, then slides the main
	 * layout in from nMenuWidth px to the left over 300 ms. Closing slides it back and hides the
	 * menu and overlay when done. Either way the bottom toolbar is hidden first.
	 */
	private void apl_SetMenuBarVisibility() {
		
		if (slideMenu != null)
			slideMenu.setUpdateCount();
		
		apl_StartButtomToolbar(false);
		
		if (bMenuVisibility) {
			
			mainLayout.setLayoutParams(new LinearLayout.LayoutParams(mainLayout.getWidth(), mainLayout.getHeight()));
			
			if(nMenuWidth == 0) {
				// Example: a 480 px wide main layout at densityDpi 240 gives 480 - 162 = 318 px.
				nMenuWidth=(int) (mainLayout.getWidth() - apl_ConvertPixel(108));
			}
			
			menuLinear.setLayoutParams(new LinearLayout.LayoutParams(nMenuWidth, mainLayout.getHeight()));
			menuLinear.setVisibility(View.VISIBLE);
			bodyView.setVisibility(View.VISIBLE);
			mHeaderControl.setbSlideVisible(true);
						
			// Both slide animations are created once, so they keep the nMenuWidth in effect at
			// first use.
			if (fade_main_right == null) {
				fade_main_right = new TranslateAnimation(-nMenuWidth, 0, 0, 0);
				fade_main_right.setDuration(300);
			}
			mainLayout.startAnimation(fade_main_right);
			fade_main_right.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					
					bStartAnimation = true;
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					
					// When the opening slide ends, every section grid is told a panel is visible
					// and the four buttons switch to the category_btn_n background. The close path
					// reverses both.
					for(int i = 0; i<grid.size(); i++) {
						FavoritGridView gridView = (FavoritGridView)grid.get(i).findViewById(R.id.favorit_grid);
						gridView.setbFavoritVisible(true);
					}
					topInitBtn.setBackgroundResource(R.drawable.category_btn_n);
					topSubmitBtn.setBackgroundResource(R.drawable.category_btn_n);
					bottomInitBtn.setBackgroundResource(R.drawable.category_btn_n);
					bottomSubmitBtn.setBackgroundResource(R.drawable.category_btn_n);
					
					bStartAnimation = false;
				}
			});
		}
		else {
			
			if(nMenuWidth == 0) {
				nMenuWidth=(int) (mainLayout.getWidth() - apl_ConvertPixel(108));
			}
			
			if (fade_main_left == null) {
				
				fade_main_left = new TranslateAnimation(0, -nMenuWidth, 0, 0);
				fade_main_left.setDuration(300);
			}
			
			mainLayout.startAnimation(fade_main_left);
			fade_main_left.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					
					bStartAnimation = true;
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					
					for(int i = 0; i<grid.size(); i++) {
						FavoritGridView gridView = (FavoritGridView)grid.get(i).findViewById(R.id.favorit_grid);
						gridView.setbFavoritVisible(false);
					}
					topInitBtn.setBackgroundResource(R.drawable.category_btn);
					topSubmitBtn.setBackgroundResource(R.drawable.category_btn);
					bottomInitBtn.setBackgroundResource(R.drawable.category_btn);
					bottomSubmitBtn.setBackgroundResource(R.drawable.category_btn);
					
					menuLinear.setVisibility(View.GONE);
					bodyView.setVisibility(View.GONE);
					mHeaderControl.setbSlideVisible(false);
					mainLayout.clearAnimation();
					bStartAnimation = false;
				}
			});
		}
	}
	
	// 즐겨찾기
		private void apl_SetFavoritBarVisibility() {
			
			try{
				
				if (bFavoritVisibility) {
					
					if (favoritLinear != null)
						favoritLinear.apl_ReDataSetting();
					
					mainLayout.setLayoutParams(new LinearLayout.LayoutParams(mainLayout.getWidth(), mainLayout.getHeight()));
					
					if(nFavoritWidth == 0) {
						// Example: 120dp at densityDpi 160 is 120 px, and at 320 it is 240 px.
						nFavoritWidth = (int) apl_ConvertPixel(120);
					}
					
					favoritLinear.setLayoutParams(new LinearLayout.LayoutParams(nFavoritWidth, mainLayout.getHeight()));
					favoritLinearBody.setVisibility(View.VISIBLE);
					bodyView.setVisibility(View.VISIBLE);
					mHeaderControl.setbSlideVisible(true);
					
					if (fade_favorit_right == null) {						
						fade_favorit_right = new TranslateAnimation(nFavoritWidth, 0, 0, 0);
						fade_favorit_right.setDuration(300);
					}				
					mainLayout.layout(-nFavoritWidth, mainLayout.getTop(), mainLayout.getRight(), mainLayout.getBottom());				
					mainLayout.startAnimation(fade_favorit_right);
					fade_favorit_right.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							
							bStartAnimation = true;
						}
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						@Override
						public void onAnimationEnd(Animation animation) {
							
							for(int i = 0; i<grid.size(); i++) {
								FavoritGridView gridView = (FavoritGridView)grid.get(i).findViewById(R.id.favorit_grid);
								gridView.setbFavoritVisible(true);
							}
							topInitBtn.setBackgroundResource(R.drawable.category_btn_n);
							topSubmitBtn.setBackgroundResource(R.drawable.category_btn_n);
							bottomInitBtn.setBackgroundResource(R.drawable.category_btn_n);
							bottomSubmitBtn.setBackgroundResource(R.drawable.category_btn_n);
							mainLayout.layout(-nFavoritWidth, mainLayout.getTop(), mainLayout.getRight(), mainLayout.getBottom());
							mainLayout.clearAnimation();
							bStartAnimation = false;
						}
					});
				}
				else {
					if(nFavoritWidth == 0) {
						nFavoritWidth = (int)apl_ConvertPixel(120);
					}				
					if (fade_favorit_left == null) {					
						fade_favorit_left = new TranslateAnimation(0, nFavoritWidth, 0, 0);
						fade_favorit_left.setDuration(300);
					}				
					mainLayout.startAnimation(fade_favorit_left);
					fade_favorit_left.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							
							bStartAnimation = true;
						}
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						@Override
						public void onAnimationEnd(Animation animation) {						
							for(int i = 0; i<grid.size(); i++) {
								FavoritGridView gridView = (FavoritGridView)grid.get(i).findViewById(R.id.favorit_grid);
								gridView.setbFavoritVisible(false);
							}
							topInitBtn.setBackgroundResource(R.drawable.category_btn);
							topSubmitBtn.setBackgroundResource(R.drawable.category_btn);
							bottomInitBtn.setBackgroundResource(R.drawable.category_btn);
							bottomSubmitBtn.setBackgroundResource(R.drawable.category_btn);
							mainLayout.layout(0, mainLayout.getTop(), mainLayout.getRight(), mainLayout.getBottom());
							
							favoritLinearBody.setVisibility(View.GONE);
							bodyView.setVisibility(View.GONE);
							mHeaderControl.setbSlideVisible(false);
							mainLayout.clearAnimation();
							bStartAnimation = false;
						}
					});
				}
			}catch(Exception e){
				if(Config.DEBUG) {
					Config.LogE(TAG, e.getMessage());
				}
			}
		}

		@Override
		public void closeFavoriteMenu() {
			if(bFavoritVisibility){					
				mainLayout.layout(0, mainLayout.getTop(), mainLayout.getRight(), mainLayout.getBottom());							
				for(int i = 0; i<grid.size(); i++) {
					FavoritGridView gridView = (FavoritGridView)grid.get(i).findViewById(R.id.favorit_grid);
					gridView.setbFavoritVisible(false);	
				}
				favoritLinearBody.setVisibility(View.GONE);
				bodyView.setVisibility(View.GONE);				
				mHeaderControl.setbSlideVisible(false);
				mainLayout.clearAnimation();
				bStartAnimation = false;
				bFavoritVisibility= false;	
			}
			super.closeFavoriteMenu();
		}
		@Override
		public void closeSlideMenu() {
			if (bMenuVisibility) {
	            bMenuVisibility = false;
	            
	            for(int i = 0; i<grid.size(); i++) {
					FavoritGridView gridView = (FavoritGridView)grid.get(i).findViewById(R.id.favorit_grid);
					gridView.setbFavoritVisible(false);	
				}
				menuLinear.setVisibility(View.GONE);
				bodyView.setVisibility(View.GONE);
				mHeaderControl.setbSlideVisible(false);
				mainLayout.clearAnimation();
			}
			super.closeSlideMenu();
		}
	
	/**
	 * True when the value equals any of the seven scripts stored at onCreate. The value itself
	 * must be non-null, since equals is called on it.
	 */
	private boolean selectGridItem(String value) {
		if(value.equals(scr1)
				|| value.equals(scr2)
				|| value.equals(scr3)
				|| value.equals(scr4)
				|| value.equals(scr5)
				|| value.equals(scr6)
				|| value.equals(scr7)
				) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Handles the four buttons. Any click while a side panel is open only closes the panel.
	 */
	@Override
	public void onClick(View v) {
		
		if (bMenuVisibility) {
			bMenuVisibility = false;
			apl_SetMenuBarVisibility();
		}else if (bFavoritVisibility) {
			bFavoritVisibility = false;
			apl_SetFavoritBarVisibility();
		} else {
			switch(v.getId()) {
			case R.id.favorit_top_init_btn:
			case R.id.favorit_bottom_init_btn:
				// Reset restores the starred state saved when the screen opened, recounting
				// selectCount and redrawing every grid.
				selectCount = 0;
				for(int i=0; i<adapterList.size(); i++) {
					for(int j=0; j<adapterList.get(i).getCount(); j++) {
						if(selectGridItem(((GridArrayItem)adapterList.get(i).getItem(j)).getImg_script())) {
							((GridArrayItem)adapterList.get(i).getItem(j)).setSelect(true);
							selectCount++;
						} else {
							((GridArrayItem)adapterList.get(i).getItem(j)).setSelect(false);
						}
					}
					adapterList.get(i).notifyDataSetChanged();
				}
				for(int i=0; i<grid.size(); i++) {
					FavoritGridView gridView = (FavoritGridView)grid.get(i).findViewById(R.id.favorit_grid);
					gridView.invalidate();
				}
				break;
				
			case R.id.favorit_top_submit_btn:
			case R.id.favorit_bottom_submit_btn:
				// Starred scripts are gathered in section order, then item order, into seven
				// slots. Slots past the number of starred items stay null and are written as null
				// to the remaining preference keys.
				int selectNum = 0;
				String[] selectString = new String[7];
				for(int i=0; i<adapterList.size(); i++) {
					for(int j=0; j<adapterList.get(i).getCount(); j++) {
						if(((GridArrayItem)adapterList.get(i).getItem(j)).isSelect()) {
							selectString[selectNum] = ((GridArrayItem)adapterList.get(i).getItem(j)).getImg_script();
							selectNum++;
						}
					}
				}
				CommonDao.setPreference(this, "FAVORIT_CATEGORY_SCRIPT_1", selectString[0]);
				CommonDao.setPreference(this, "FAVORIT_CATEGORY_SCRIPT_2", selectString[1]);
				CommonDao.setPreference(this, "FAVORIT_CATEGORY_SCRIPT_3", selectString[2]);
				CommonDao.setPreference(this, "FAVORIT_CATEGORY_SCRIPT_4", selectString[3]);
				CommonDao.setPreference(this, "FAVORIT_CATEGORY_SCRIPT_5", selectString[4]);
				CommonDao.setPreference(this, "FAVORIT_CATEGORY_SCRIPT_6", selectString[5]);
				CommonDao.setPreference(this, "FAVORIT_CATEGORY_SCRIPT_7", selectString[6]);
				
				// The toast is shown just before finish, so it appears as the screen closes.
				PopupToast.makeText(this, getString(R.string.favorit_category_finish), Toast.LENGTH_LONG).show();
				
				finish();
				break;
			}
		}
	}
	
	@Override
	protected void updateData(Message msg) {
	}
	
	@Override
	protected void externalAccess(Intent intent) {
	}

	@Override
	public void contentsStatusChange(String contentsID, int contentsStatus, String progress) {
		
		if (slideMenu != null)
			slideMenu.setUpdateCount();
	}
	
	@Override
	public void refreshUpdateCount() {
		
		if (slideMenu != null)
			slideMenu.setUpdateCount();
	}
	
	@Override
	protected void onResume() {
		
		if (slideMenu != null)
			slideMenu.setUpdateCount();
		
		super.onResume();
	}
	
	/**
	 * Opens the favoritlist.xml asset and returns its parsed menu list, closing the stream in all
	 * cases. Any exception, including a null result from parsing, is logged in debug builds and
	 * yields null.
	 */
	private ArrayList<MenuListItem> apl_ParsingXmlData() {
		
    	InputStream        assetInput  = null;
    	ArrayList<MenuListItem> list = null;
    	try{
    		AssetManager assetManager = getResources().getAssets();
    		assetInput  = assetManager.open("favoritlist.xml");
    		ResSlideMenuList obj = parsing(assetInput);
    		list = obj.getmMenuList();
    	}
    	catch(Exception e)
    	{
    		if(Config.DEBUG) {
    			Config.LogE(TAG, e.getMessage());
    		}
    	}
    	finally
    	{
    		if(assetInput != null) {
    			try {
    				assetInput.close();
    			} catch (IOException e) {
    			}
    		}
    	}
    	return list;
    }
	
	/**
	 * Parses the stream into a DOM document and hands the root element's child nodes to loop.
	 * Parser, SAX and I/O errors are swallowed, so the caller gets null instead of an exception.
	 */
	public ResSlideMenuList parsing(final InputStream xml)
	{
		ResSlideMenuList msgInfo = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		Document dom = null;
		if(dbf != null)
		{
			try
			{
				DocumentBuilder builder = dbf.newDocumentBuilder();
				
				if(builder != null)
				{
					dom = builder.parse(xml);
					if(dom != null)
					{
						Element root = dom.getDocumentElement();
						if(root != null)
						{
							NodeList list = root.getChildNodes();
							if(list != null)
								msgInfo = loop(list);
						}
					}
				}
			}
			catch (ParserConfigurationException ex) {
			} catch (SAXException ex) {
			} catch (IOException ex) {
			}
		}
		
		return msgInfo;
	}
	
	/**
	 * Returns null for a null or empty node list. Otherwise it returns a ResSlideMenuList filled
	 * by its own parseXML.
	 */
	private ResSlideMenuList loop(NodeList list)
	{
		ResSlideMenuList info = null;
		if(list != null)
		{
			if(list.getLength() > 0)
			{
				info = new ResSlideMenuList();
				info.parseXML(list);
				if(Config.DEBUG) {
					Config.LogD(TAG, info.toString());
				}
			}
		}
		return info;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		
		// The refresh item closes open panels and restores the stored selection, as the init
		// buttons do. The notice item closes panels and opens the web notice screen with empty
		// sub-menu extras. The download item opens the download screen only when something is
		// downloading, otherwise it shows a toast. The close item shows dialog 106. The method
		// always returns false.
		switch(item.getItemId()){
		case R.id.reflash:
			if (bMenuVisibility) {
				bMenuVisibility = false;
				apl_SetMenuBarVisibility();
			}
			if(bFavoritVisibility){
				bFavoritVisibility =false;
				apl_SetFavoritBarVisibility();
			}
			selectCount = 0;
			for(int i=0; i<adapterList.size(); i++) {
				for(int j=0; j<adapterList.get(i).getCount(); j++) {
					if(selectGridItem(((GridArrayItem)adapterList.get(i).getItem(j)).getImg_script())) {
						((GridArrayItem)adapterList.get(i).getItem(j)).setSelect(true);
						selectCount++;
					} else {
						((GridArrayItem)adapterList.get(i).getItem(j)).setSelect(false);
					}
				}
				adapterList.get(i).notifyDataSetChanged();
			}
			for(int i=0; i<grid.size(); i++) {
				FavoritGridView gridView = (FavoritGridView)grid.get(i).findViewById(R.id.favorit_grid);
				gridView.invalidate();
			}
			break;	
		case R.id.notice: {
			if (bMenuVisibility) {
				bMenuVisibility = false;
				apl_SetMenuBarVisibility();
			}
			if(bFavoritVisibility){
				bFavoritVisibility =false;
				apl_SetFavoritBarVisibility();
			}
			Intent it = new Intent(this, WebViewMainScreen.class);
			it.putExtra("GO_MENU", "NOTICE");
			it.putExtra("GO_SUB_MENU_ID","");
			it.putExtra("GO_SUB_MENU_KEYWORD","");
			it.putExtra("GO_SUB_MENU_SUB_KEYWORD","");
			it.putExtra("GO_SUB_MENU_P_ID","");
			it.putExtra("GO_SUB_MENU_TYPE","");
			it.putExtra("GO_SUB_MENU_P_TYPE","");

			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			it.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
			startActivity(it);
			
			break;
		}
		case R.id.downLoad:{
			final DownloadNotification downNoti = new DownloadNotification(this);
			if(downNoti.getDownloadingItemSize() > 0){
				Intent intent = new Intent(this, DownloadScreen.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}else{
				Toast.makeText(FavoritCategoryActivity.this, getResources().getText(R.string.download_no_item), Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case R.id.close:{
        	this.showDialog(106);
    	    break;
    	}	
		}
		
		return false;
	}	
	
	/**
	 * Adapter for one section, backed directly by the section's list in listItem. Star changes
	 * made through getItem show after notifyDataSetChanged.
	 */
	public class GridViewAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<GridArrayItem> items;
		private LayoutInflater mInflater;
		
		/**
		 * The TextView's default text size in pixels, taken once from the first bound cell and
		 * used as the base for shrinking long names.
		 */
		private float textSize = 0;
		
		public GridViewAdapter(Context c, ArrayList<GridArrayItem> items) {
			this.mContext = c;
			this.items = items;
		}
		@Override
		public int getCount() {
			return items.size();
		}
		@Override
		public Object getItem(int arg0) {
			return items.get(arg0);
		}
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if(mInflater == null) {
				mInflater = (LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.favorite_grid_item, null);
			}
			
			ImageView image = (ImageView)convertView.findViewById(R.id.favorite_img);
			image.setImageResource(getResources().getIdentifier(items.get(position).getImg_id(),"drawable", mContext.getPackageName()));
			TextView text = (TextView)convertView.findViewById(R.id.favorite_text);
			text.setText(items.get(position).getImg_txt());
			if(textSize == 0){
				textSize = text.getTextSize();
			}
			try {
				// 긴 이름은 글자 크기를 줄인다
				int korLength = items.get(position).getImg_txt().getBytes("EUC-KR").length;
				if(korLength > 12) text.setTextSize(0, (int)(textSize / 5 * 3.5));
				else text.setTextSize(0, textSize);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			ImageView imageStar = (ImageView)convertView.findViewById(R.id.favorite_star);
			if(items.get(position).isSelect()) {
				imageStar.setVisibility(View.VISIBLE);
			} else {
				imageStar.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
	
	/**
	 * One grid cell: drawable name for the thumbnail, label text, the script stored when selected,
	 * and its starred flag.
	 */
	private class GridArrayItem {
		private String img_id = "";
		private String img_txt = "";
		private String img_script = "";
		private boolean bSelect = false;
		GridArrayItem (String img_id, String img_txt, String img_script){
			this.img_id = img_id;
			this.img_txt = img_txt;
			this.img_script = img_script;
		}
		
		public String getImg_id() {
			return img_id;
		}
		public void setImg_id(String img_id) {
			this.img_id = img_id;
		}
		public String getImg_txt() {
			return img_txt;
		}
		public void setImg_txt(String img_txt) {
			this.img_txt = img_txt;
		}
		public String getImg_script() {
			return img_script;
		}
		public void setImg_script(String img_script) {
			this.img_script = img_script;
		}
		public boolean isSelect() {
			return bSelect;
		}
		public void setSelect(boolean bSelect) {
			this.bSelect = bSelect;
		}
	}
	
	/**
	 * Closes whichever side panel is open, with the slide animation. It does nothing when neither
	 * is open.
	 */
	public void SlideHide(){
		if (bMenuVisibility) {
			bMenuVisibility = false;
			apl_SetMenuBarVisibility();
		}
		if(bFavoritVisibility){
			bFavoritVisibility = false;
			apl_SetFavoritBarVisibility();
		}
	}
}

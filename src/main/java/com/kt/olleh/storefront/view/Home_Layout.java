/*
 * A custom RelativeLayout that builds a store home screen. It holds fifteen thumbnail slots in
 * four theme groups of five, three, four and three, plus four theme title images and three banner
 * images. The host activity calls initActivity first, which inflates the layout and binds every
 * view. setContentsData then passes each theme record to setThumbNailData, which fills the slots
 * and registers image URLs with the host under "theme_slot" keys. setReDrawImage and setDrawImage
 * later fetch the loaded drawables by those keys, and recycleBitmap puts the placeholder back and
 * releases them; every host call goes through a cast to CanvasHome.
 */
package com.kt.olleh.storefront.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.kt.olleh.storefront.QuickActionPopup.ActionItem;
import com.kt.olleh.storefront.QuickActionPopup.QuickAction;
import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.adapter.AsyncHttpData.AsyncHttpDataLoader;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.framework.ActivityExtention;
import com.kt.olleh.storefront.framework.CanvasHome;
import com.kt.olleh.storefront.io.record.CateRecommendRecord;
import com.kt.olleh.storefront.io.record.CateSubRecommendRecord;
import com.kt.olleh.storefront.io.response.ResCateHomeData;
import com.kt.olleh.storefront.popup.PopupToast;
import com.kt.olleh.storefront.util.AppLauncher;
import com.kt.olleh.storefront.util.CallBrowser;

/**
 * Thumbnail slots are addressed by a theme index 0 to 3 and a slot index inside that theme, and
 * every per-theme array and switch in this class follows that numbering.
 */
public class Home_Layout extends RelativeLayout {

	/**
	 * Loader array handed in by setThumbNailData; setReDrawImage reads it, so it stays null until
	 * a theme has been bound.
	 */
	public AsyncHttpDataLoader[] loader = null;
	private Context mContext;
	/**
	 * Host activity; every method that reaches the menu, banner, purchase or image cache casts it
	 * to CanvasHome, so it must be a CanvasHome and must be set by initActivity before data or
	 * clicks arrive.
	 */
	private ActivityExtention mMain;
	private View view;
	/**
	 * Views for theme 0, filled by init in the order of mTheme_1_Id; index i here is slot i in the
	 * "0_i" image keys.
	 */
	private ThumbNail_View mTheme_Items1[];
	private ThumbNail_View mTheme_Items2[];
	/**
	 * Theme 2 uses the VOD thumbnail type, so its slots are looked up and cast separately from the
	 * other three themes.
	 */
	private ThumbNail_View_Vod mTheme_Items3[];
	private ThumbNail_View mTheme_Items4[];
	private LinearLayout homeBottomEnter;
	
	/**
	 * The theme 2 title image is kept here rather than in mThemeView, so mThemeView[2] stays null
	 * after init.
	 */
	private ImageView mThemeView_Vod;
	private ImageView mThemeView[];
	
	private static final String EBOOK_PACKAGE = "view.BaroBook.ktebook";
	
	/**
	 * Action ids of the long-press popup; onItemClick compares the actionId it receives against
	 * these three values.
	 */
	private final int ID_ADD 			= 1;
	private final int ID_ACCEPT 		= 2;
	private final int ID_UPLOAD 		= 3;
	
	private int[] ThumbNail_ID =
		{	
			R.id.home_contents_item01, R.id.home_contents_item02,R.id.home_contents_item03,R.id.home_contents_item04,
			R.id.home_contents_item05, R.id.home_contents_item06,R.id.home_contents_item07,R.id.home_contents_item08,
			R.id.home_contents_item09, R.id.home_contents_item10,R.id.home_contents_item11,R.id.home_contents_item12,
			R.id.home_contents_item13, R.id.home_contents_item14,R.id.home_contents_item15
		};
	
	/**
	 * Resource ids of theme 0's five slots; the length of each of these four arrays sets how many
	 * slots setReDrawImage and recycleBitmap walk for that theme.
	 */
	private int[]	mTheme_1_Id =
	{
		R.id.home_contents_item01,R.id.home_contents_item02,R.id.home_contents_item03,
		R.id.home_contents_item04,R.id.home_contents_item05
	};

	private int[]	mTheme_2_Id =
	{
		R.id.home_contents_item06,R.id.home_contents_item07,R.id.home_contents_item08
	};
	
	private int[]	mTheme_3_Id =
	{
		R.id.home_contents_item09,R.id.home_contents_item10,R.id.home_contents_item11,R.id.home_contents_item12
	};
	
	private int[]	mTheme_4_Id =
	{
		R.id.home_contents_item13,R.id.home_contents_item14,R.id.home_contents_item15
	};
	 
	
	/**
	 * The three arrays below are matched by position: title view i shows image i and its click
	 * opens the sub-home named by key i.
	 */
	private	int[] 	mTheme_Title = 
		{	
			R.id.home_theme_1, R.id.home_theme_2,R.id.home_theme_3, R.id.home_theme_4	
		};
	
	private	int[] 	mTheme_Title_Image = 
	{	
			R.drawable.ic_thumbnail_title_game,R.drawable.ic_thumbnail_title_app,R.drawable.ic_thumbnail_title_vod,
			R.drawable.ic_thumbnail_title_music
	};
	
	private String[] mTheme_Title_URL =
	{
		"CAT_GAME","CAT","CAT_OTN","CAT_MUSIC"
	};
	
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			boolean isExpend	= ((CanvasHome)mMain).isMenuExpend();
			if(isExpend) {
				((CanvasHome)mMain).menuLeftSlideAnimationToggle(false);
			}else {
				if(Config.DEBUG)
					Config.LogE("Home_Layout!", "OnClick!");
			}
		}
	};
	
	/**
	 * This constructor leaves mContext unset, so initActivity must run before any rescale or init
	 * work that reads it.
	 */
	public Home_Layout(Context context) {
		super(context);
	}
	
	/**
	 * Layout-inflation constructor; it records the context, and initActivity overwrites it with
	 * the one passed there.
	 */
	public Home_Layout(Context context, AttributeSet attrs)	{
		super(context, attrs);
		mContext = context;
	}
	
	/**
	 * Entry point for the host: it stores the activity and context, inflates the home layout into
	 * this view and binds every child, and it must precede setContentsData, setReDrawImage and
	 * recycleBitmap, which all read the arrays init fills.
	 */
	public void initActivity(ActivityExtention aa, Context context) {		
		mContext 							= context;
		mMain 								= aa;
		LayoutInflater li  	= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this with attachToRoot true adds the inflated children to this layout and
		// returns this layout, so later lookups through view search this view's own tree.
		view 								= li.inflate(R.layout.home_item_view, this, true);
		init();
	}
	
	/**
	 * Binds the four slot groups, the title images and the three banners; a missing or mistyped
	 * view id shows up here as a null slot or a ClassCastException.
	 */
	private void init() {
		int i;
        mTheme_Items1				= new ThumbNail_View[mTheme_1_Id.length];
        
        for(i=0;i<mTheme_1_Id.length;i++)
        {
        	mTheme_Items1[i]		= (ThumbNail_View)view.findViewById(mTheme_1_Id[i]);
        	// Slot item01 starts with the tag "big"; setThumbNailData replaces the tag when a
        	// record brings a non-empty item type, so "big" lasts only while no such record fills
        	// slot 0.
        	if(mTheme_1_Id[i] == R.id.home_contents_item01) {
        		mTheme_Items1[i].setTag("big");
        	}
        }

        mTheme_Items2				= new ThumbNail_View[mTheme_2_Id.length];
        
        for(i=0;i<mTheme_2_Id.length;i++)
        {
        	mTheme_Items2[i]		= (ThumbNail_View)view.findViewById(mTheme_2_Id[i]);
        }
        
        mTheme_Items3				= new ThumbNail_View_Vod[mTheme_3_Id.length];
        
        for(i=0;i<mTheme_3_Id.length;i++)
        {
        	mTheme_Items3[i]		= (ThumbNail_View_Vod)view.findViewById(mTheme_3_Id[i]);
        }
        
        mTheme_Items4				= new ThumbNail_View[mTheme_4_Id.length];
        
        for(i=0;i<mTheme_4_Id.length;i++)
        {
        	mTheme_Items4[i]		= (ThumbNail_View)view.findViewById(mTheme_4_Id[i]);
        }
        
        
        // The array has four cells, one per title id, but the VOD title goes to mThemeView_Vod,
        // leaving cell 2 empty.
        mThemeView					=	new ImageView[mTheme_Title.length];
        
        for(i=0;i<mTheme_Title.length;i++)
        {
        	// A final copy of the loop index is needed because the anonymous click listener
        	// captures it; title 3 therefore always opens the sub-home keyed by
        	// mTheme_Title_URL[3].
        	final int nCount = i;
        	// Index 2 is the VOD title; it is scaled to full screen width like titles 1 and 3, but
        	// stored in its own field.
        	if(i==2)
        	{
        		mThemeView_Vod			= (ImageView)view.findViewById(mTheme_Title[i]);
        		Bitmap b		= apl_RescaleImage_theme(BitmapFactory.decodeResource(getResources(), mTheme_Title_Image[i]));
	        	if(b != null)
				{
	        		mThemeView_Vod.setImageBitmap(b);
				}

	        	mThemeView_Vod.setOnClickListener(new OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				
	    				((CanvasHome)mMain).apl_GoSubHome(mTheme_Title_URL[nCount]);
	    			}
	    		});
        	}
        	else
        	{
        		mThemeView[i]			= (ImageView)view.findViewById(mTheme_Title[i]);
        		
        		// Only title 0 uses apl_RescaleImage, one third of the screen width; titles 1, 2
        		// and 3 use apl_RescaleImage_theme and span the full width.
        		if(i==0)
		    	{	
		        	Bitmap b		= apl_RescaleImage(BitmapFactory.decodeResource(getResources(), mTheme_Title_Image[i]));
		        	if(b != null)
					{
		        		mThemeView[i].setImageBitmap(b);
					}
		    	}
		    	else
		    	{
		        	Bitmap b		= apl_RescaleImage_theme(BitmapFactory.decodeResource(getResources(), mTheme_Title_Image[i]));
		        	if(b != null)
					{
		        		mThemeView[i].setImageBitmap(b);
					}
		    	}
		        mThemeView[i].setOnClickListener(new OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				
	    				((CanvasHome)mMain).apl_GoSubHome(mTheme_Title_URL[nCount]);
	    			}
	    		});
        	}
        }
        
        
    	  		    		       
        // Kept only for getHomeBottomEnter; this class sets nothing on it.
        homeBottomEnter			= (LinearLayout)view.findViewById(R.id.home_bottom_enter);
        
        //웹툰
        ImageView	imageView_toon		= (ImageView)findViewById(R.id.home_banner_toon);
    	// Each banner is scaled to one third of the screen width; decodeResource returning null
    	// leaves the layout's own image in place because of the null check.
    	Bitmap b		= apl_RescaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.image_webtoon_n));
    	if(b != null)
		{
        	imageView_toon.setImageBitmap(b);
		}
        imageView_toon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CallBrowser.call(mMain, "http://m.comics.example");
			}
		});
        
        
        //기프트쇼 a.k.a 선물함
        ImageView	imageView_gift		= (ImageView)findViewById(R.id.home_banner_gift);
        b		= apl_RescaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.image_giftishow_n));
    	if(b != null)
		{
        	imageView_gift.setImageBitmap(b);
		}
        imageView_gift.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((CanvasHome)mMain).apl_goGiftshowPage();
			}
		});
        
        //Ebook
        ImageView	imageView_ebook		= (ImageView)findViewById(R.id.home_banner_ebook);
        b		= apl_RescaleImage(BitmapFactory.decodeResource(getResources(), R.drawable.image_ebook_n));
    	if(b != null)
		{
        	imageView_ebook.setImageBitmap(b);
		}
        imageView_ebook.setOnClickListener(new OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				// The same numeric id goes to the AppLauncher constructor and to runAppCheck; when
				// the check returns false the banner opens the browser instead.
				AppLauncher app = new AppLauncher(mMain, "51200020508772");
				
				if(app.runAppCheck(mMain.getPackageManager(), "51200020508772"))	{
					app.startActivitySafely();
				}else {
					CallBrowser.call(mMain, "http://bookstore.example");
				}
				// release runs after both branches, so the launcher is freed whether the app was
				// started or the browser was opened.
				app.release();
			}
		});
	}
	
	
	
	/**
	 * Scales a bitmap to one third of the default display width, keeping its aspect ratio, and
	 * returns the input unchanged when it is null or already that wide. Screen 720 px wide gives a
	 * target of 240: a 200x100 bitmap grows to 240x120 and a 480x240 bitmap shrinks to 240x120.
	 */
	public Bitmap apl_RescaleImage(Bitmap bitmap)
	{
        Bitmap tmpBitmap = bitmap;

        if ( tmpBitmap != null )
        {
        	// Integer division: a 1080 px screen gives 360, a 1000 px screen gives 333.
        	final int viewWidth		= ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() / 3;
        	
            float widthOrg = tmpBitmap.getWidth();
            float heightOrg = tmpBitmap.getHeight();
            // Enlarging path: resizePercente is one percent of the width and mPercente is the
            // target as a percentage of it, so the product equals viewWidth. For 200x100 with
            // target 240: 2.0, then 120, so 200*1.2 = 240 and 100*1.2 = 120.
            if ( viewWidth > widthOrg  )
            {
            	float resizePercente =  widthOrg / 100;
            	float mPercente =  viewWidth / resizePercente; 
            	widthOrg = widthOrg  * (mPercente / 100);
            	heightOrg = heightOrg * (mPercente / 100);
                tmpBitmap = Bitmap.createScaledBitmap(tmpBitmap, (int)widthOrg, (int)heightOrg, true);
            }
            else if ( viewWidth < widthOrg )
            {
            	// Shrinking path: a direct ratio, for 480x240 with target 240 it is 0.5, giving
            	// 240x120; the casts truncate toward zero.
            	float mPercente =  viewWidth / widthOrg; 
            	widthOrg = widthOrg * mPercente;
            	heightOrg = heightOrg * mPercente;
                tmpBitmap = Bitmap.createScaledBitmap(tmpBitmap, (int)widthOrg, (int)heightOrg, true);
            }
        }

        return tmpBitmap;
	}
	
	
	/**
	 * Same scaling as apl_RescaleImage except that the target is the full display width, so on a
	 * 720 px screen a 360x90 title becomes 720x180.
	 */
	public Bitmap apl_RescaleImage_theme(Bitmap bitmap)
	{
        Bitmap tmpBitmap = bitmap;

        if ( tmpBitmap != null )
        {
        	Display dis			= ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        	final int viewWidth			= dis.getWidth();

        	float widthOrg		= tmpBitmap.getWidth();
        	float heightOrg		= tmpBitmap.getHeight();
        	if ( viewWidth > widthOrg )
            {
            	float resizePercente =  widthOrg / 100;
            	float mPercente =  viewWidth / resizePercente; 
            	widthOrg = widthOrg  * (mPercente / 100);
            	heightOrg = heightOrg * (mPercente / 100);
                tmpBitmap = Bitmap.createScaledBitmap(tmpBitmap, (int)widthOrg, (int)heightOrg, true);
            }
            else if ( viewWidth < widthOrg )
            {
            	float mPercente =  viewWidth / widthOrg; 
            	widthOrg = widthOrg * mPercente;
            	heightOrg = heightOrg * mPercente;
                tmpBitmap = Bitmap.createScaledBitmap(tmpBitmap, (int)widthOrg, (int)heightOrg, true);
            }
        }

        return tmpBitmap;
	}
	
	/**
	 * Returns null until init has run.
	 */
	public LinearLayout getHomeBottomEnter() {
		return this.homeBottomEnter;
	}
	
	/**
	 * Copies the current width into the height to make the view square; if the width holds a
	 * layout constant such as MATCH_PARENT, the height gets that same constant rather than a pixel
	 * size. The view must already have layout params.
	 */
	public void setLayoutHeightParams(View view) {
		ViewGroup.LayoutParams params	= view.getLayoutParams();
		params.height		= params.width;
		view.setLayoutParams(params);
	}
	
	
	/**
	 * Long-press handler shared by all slots: the first press only closes an open side menu, then
	 * an open promotion banner, and only when both are closed does it show the three-action popup
	 * anchored at v.
	 */
	private void ItemLongPress(View v, final CateSubRecommendRecord item, final boolean isVODContent) {
		boolean isExpend = ((CanvasHome)mMain).isMenuExpend();
		if(isExpend) {
			((CanvasHome)mMain).menuLeftSlideAnimationToggle(false);
		}else {
			boolean isProMotionOpen = ((CanvasHome)mMain).isVisiblePromotionBanner();
			if(isProMotionOpen) {
				((CanvasHome)mMain).closePromotionBanner();
			}else {
				if(Config.DEBUG) {
					Config.LogE("Home_Layout!", "OnLongClick!");
				}
				// A new popup is built on every qualifying long press, and the listeners below
				// capture item and isVODContent from this call.
				final QuickAction  mQuickAction = new QuickAction(mContext);

				ActionItem addItem			= new ActionItem(ID_ADD, "지금\n구매하기", 			getResources().getDrawable(R.drawable.home_long_buy_selector));
				ActionItem acceptItem		= new ActionItem(ID_ACCEPT, "관심리스트\n담기", 		getResources().getDrawable(R.drawable.home_long_favorite_selector));
				ActionItem uploadItem		= new ActionItem(ID_UPLOAD, "자세히\n보기", 		getResources().getDrawable(R.drawable.home_long_detail_selector));

				// Only the detail action is marked sticky; the listener still calls dismiss after
				// every action, including this one.
				uploadItem.setSticky(true);

				mQuickAction.addActionItem(addItem);
				mQuickAction.addActionItem(acceptItem);
				mQuickAction.addActionItem(uploadItem);

				mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction quickAction, int pos, int actionId) {
						// The returned action item is not used; the branch is chosen from actionId
						// alone.
						quickAction.getActionItem(pos);
						
						if(item != null) {
							//here we can filter which action item was clicked with pos or actionId parameter
							if (actionId == ID_ADD) {
								// A VOD item whose host reports isVaildAccountInfo as true gets a
								// toast and no purchase request, and this early return skips the
								// dismiss call at the end of the listener.
								if(isVODContent && ((CanvasHome)mMain).isVaildAccountInfo()) {
									PopupToast.makeText(mMain, "고객님 현재 이용하시는 \"ID 기반 로그인\" 방식에서는 VOD 서비스 이용이 불가 합니다.\n곧 오픈 예정이오니, 양해 부탁드립니다.", Toast.LENGTH_SHORT).show();
									return;
								}
								((CanvasHome)mMain).apl_SetBuyCheckItemData(item);
								// The fourth argument to the request is the item's kId as it is;
								// the third is "Y" when kId is non-empty and "N" when it is null
								// or empty.
								if(item.getkId() != null && !"".equals(item.getkId())) {
									((CanvasHome)mMain).reqeust(item.getpType(), item.getpId(), "Y", item.getkId());
								}else {
									((CanvasHome)mMain).reqeust(item.getpType(), item.getpId(), "N", item.getkId());
								}
							} else if (actionId == ID_ACCEPT) {
								// This action uses the three-argument request with the item's nId
								// instead of the purchase flag.
								if (mMain != null) {
									((CanvasHome)mMain).reqeust(item.getpType(), item.getpId(), item.getnId());
								}
							} else if (actionId == ID_UPLOAD) {
								((CanvasHome)mMain).apl_SetBuyCheckItemData(item);
								((CanvasHome)mMain).apl_SendDetail();
							}
						}
						else
						{
							// A null item produces only a debug toast; the popup is still
							// dismissed below.
							Toast.makeText(mContext, "item = null ", Toast.LENGTH_SHORT).show();
						}
						quickAction.dismiss();
					}
				});

				mQuickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
					@Override
					public void onDismiss() {
					}
				});
				// show(v) places the popup relative to the long-pressed thumbnail.
				mQuickAction.show(v);
			}
		}
		
	}
	
	/**
	 * Walks the response's recommendation list and binds record i to theme i; only indexes 0 to 3
	 * fill slots, while a fifth or later record still gets its title image key registered. The
	 * host flag is set after the loop even if the list is empty.
	 */
	public void setContentsData(ResCateHomeData resCateHomeData, AsyncHttpDataLoader[] loader)	{
		for(int i = 0; i<resCateHomeData.getmRecommendRecord().size(); i++) {
			CateRecommendRecord items = resCateHomeData.getmRecommendRecord().get(i);
			if(Config.DEBUG) {
				Config.LogI("Home_Layout!", "setContentsData! item = " + items.getThemeImgUrl());
			}
			setThumbNailData(i, items, loader);
		}
		((CanvasHome)mMain).isGetFullHomeData	= true;
	}
	
	
	/**
	 * Binds one theme record to its slot group: resets the loaders to the "HOME" list, registers
	 * the theme's title image under slot -1, then fills each slot named by a sub-record's sort
	 * value. loader must hold at least CanvasHome.LOADER_CNT entries.
	 */
	public void setThumbNailData(int themeIndex, CateRecommendRecord items, AsyncHttpDataLoader[] loader)	{
		this.loader = loader;	
		// This runs once per theme, so four themes reset the same loaders four times; the array is
		// also kept in this.loader for setReDrawImage.
		for(int ii=0;ii<CanvasHome.LOADER_CNT;ii++)
		{
			loader[ii].apl_DataListStatusChange("HOME");
		}
		((CanvasHome)mMain).apl_DrawableInsert("HOME", themeIndex+"", "-1", items.getThemeImgUrl());
		// The sort value is read as a zero-based slot in themes 0 and 2 and as a one-based slot in
		// themes 1 and 3; a non-numeric sort throws NumberFormatException out of this method.
		switch(themeIndex) {
		case 0:
			for(int j = 0; j<items.getmSubRecommendRecord().size(); j++) {
				//메인 메뉴 아이템 생성

				int size	= items.getmSubRecommendRecord().size();
				// Theme 0 uses sort directly: sort "0" fills item01, sort "4" fills item05.
				int thumb	= Integer.parseInt(items.getmSubRecommendRecord().get(j).getSort());
				
				// A slot is filled only if it is below both the sub-record count and the slot
				// count. With three sub-records sorted 0, 1 and 4, slot 4 is skipped because 3 > 4
				// fails, even though mTheme_Items1 has five slots.
				if(size > thumb && thumb >= 0 && thumb < this.mTheme_Items1.length) {
					if(Config.DEBUG)
					{
						Config.LogD("CanvasHome","setHomeData j index = "+j+"items.getmSubRecommendRecord().get(j) = "+items.getmSubRecommendRecord().get(j).getIconUrl());
					}
					// The slot index is frozen for the listeners, which later read the view and
					// its stored item back by nIndex.
					final int nIndex = thumb;
					
					// Each field below is applied only when non-null and non-empty, so a missing
					// value leaves whatever the slot showed from an earlier binding.
					if(items.getmSubRecommendRecord().get(j).getItemType() != null && !items.getmSubRecommendRecord().get(j).getItemType().equals(""))
						mTheme_Items1[thumb].setTag(items.getmSubRecommendRecord().get(j).getItemType());
					
					if(items.getmSubRecommendRecord().get(j).getContentsName() != null && !items.getmSubRecommendRecord().get(j).getContentsName().equals(""))
						mTheme_Items1[thumb].setTitleString(items.getmSubRecommendRecord().get(j).getContentsName());
					
					if(items.getmSubRecommendRecord().get(j).getPrice() != null && !items.getmSubRecommendRecord().get(j).getPrice().equals(""))
						mTheme_Items1[thumb].setPriceString(items.getmSubRecommendRecord().get(j).getPrice());
					
					if(items.getmSubRecommendRecord().get(j).getStarScore() != null && !items.getmSubRecommendRecord().get(j).getStarScore().equals(""))
						mTheme_Items1[thumb].setRatingString(items.getmSubRecommendRecord().get(j).getStarScore());
					
					if(items.getmSubRecommendRecord().get(j).getAgeCode() != null && !items.getmSubRecommendRecord().get(j).getAgeCode().equals(""))
						mTheme_Items1[thumb].setAgeString(items.getmSubRecommendRecord().get(j).getAgeCode());
					
					// A non-empty web URL shows the slot's data layout and an empty one hides it.
					if(items.getmSubRecommendRecord().get(j).getWebUrl() != null && !items.getmSubRecommendRecord().get(j).getWebUrl().equals(""))
						mTheme_Items1[thumb].isThumbNailDataLayoutVisible(true);
					else
						mTheme_Items1[thumb].isThumbNailDataLayoutVisible(false);
					
					// Stays true only when neither a cash nor a coupon flag is present; if either
					// is present the subtitle is shown as the coupon or cash text.
					boolean isdrawRating= true;
					
					if(items.getmSubRecommendRecord().get(j).getCacheYN() != null && !items.getmSubRecommendRecord().get(j).getCacheYN().equals("")) {
						mTheme_Items1[thumb].drawCashImage(items.getmSubRecommendRecord().get(j).getCacheYN());
						isdrawRating = false;
					}
					
					if(items.getmSubRecommendRecord().get(j).getCouponYN() != null && !items.getmSubRecommendRecord().get(j).getCouponYN().equals("")) {
						mTheme_Items1[thumb].drawCouponImage(items.getmSubRecommendRecord().get(j).getCouponYN());
						isdrawRating = false;
					}
					
					if(!isdrawRating) {
						if(items.getmSubRecommendRecord().get(j).getSubTitle() != null && !items.getmSubRecommendRecord().get(j).getSubTitle().equals("")) {
							mTheme_Items1[thumb].setCouponCashText(items.getmSubRecommendRecord().get(j).getSubTitle());
						}
					}
					
					// setItem stores the record that the click and long-press listeners read back
					// with getItem.
					if(items.getmSubRecommendRecord().get(j) != null) {
						mTheme_Items1[thumb].setItem(items.getmSubRecommendRecord().get(j));
					}
					
					// Tap order: close an open menu, else close an open promotion banner, else
					// act. The action opens the item's web URL in the browser when the tag is "B"
					// and the URL is non-empty, and otherwise hands the item to the host and asks
					// it for the detail view.
					mTheme_Items1[thumb].setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							boolean isExpend = ((CanvasHome)mMain).isMenuExpend();
							if(isExpend) {
								((CanvasHome)mMain).menuLeftSlideAnimationToggle(false);
							}else {
								boolean isProMotionOpen = ((CanvasHome)mMain).isVisiblePromotionBanner();
								if(isProMotionOpen) {
									((CanvasHome)mMain).closePromotionBanner();
								}else {
									if(Config.DEBUG)
										Config.LogE("Home_Layout!", "OnClick!");
									
									// The tag may be "big", an item type, or null; only "B" takes
									// the browser branch.
									String itemType	= (String)mTheme_Items1[nIndex].getTag();
									if(itemType != null && itemType.equals("B") && mTheme_Items1[nIndex].getItem().getWebUrl() != null && !mTheme_Items1[nIndex].getItem().getWebUrl().equals("")) {
										CallBrowser.call(mMain, mTheme_Items1[nIndex].getItem().getWebUrl());
									}else {
										((CanvasHome)mMain).apl_SetBuyCheckItemData(mTheme_Items1[nIndex].getItem());
										((CanvasHome)mMain).apl_SendDetail();
									}
								}
							}
						}
					});
					
					// A "B" item with a web URL never shows the popup, since its tap opens the
					// browser; any other item shows it unless the host's mIsLongKey is set.
					mTheme_Items1[thumb].setOnLongClickListener(new OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View v) {
							if("B".equals(mTheme_Items1[nIndex].getTag())) {
								if(mTheme_Items1[nIndex].getItem().getWebUrl() == null || "".equals(mTheme_Items1[nIndex].getItem().getWebUrl())) {
									if(!((CanvasHome)mMain).mIsLongKey) ItemLongPress(v, mTheme_Items1[nIndex].getItem(), false);
								}
							}else {
								if(!((CanvasHome)mMain).mIsLongKey) ItemLongPress(v, mTheme_Items1[nIndex].getItem(), false);
							}
							// Returning true consumes the long press, so no ordinary click follows
							// when the finger lifts. The same holds in the other themes.
							return true;
						}
					});
					
					((CanvasHome)mMain).apl_DrawableInsert("HOME", themeIndex+"", thumb+"", items.getmSubRecommendRecord().get(j).getIconUrl());
				}
			}
			break;
		case 1:
			for(int j = 0; j<items.getmSubRecommendRecord().size(); j++) {
				//메인 메뉴 아이템 생성
				
				int size	= items.getmSubRecommendRecord().size();
				// Themes 1 and 3 subtract one from sort, so sort "1" fills item06 and sort "3"
				// fills item08; sort "0" gives -1 and is skipped by the check below.
				int thumb	= Integer.parseInt(items.getmSubRecommendRecord().get(j).getSort())-1;
				
				// For theme 1 a slot must satisfy thumb < size and thumb < 3; with two sub-records
				// sorted 1 and 2, thumbs 0 and 1 both pass.
				if(size > thumb && thumb >= 0 && thumb < this.mTheme_Items2.length) {
					if(Config.DEBUG)
					{
						Config.LogD("CanvasHome","setHomeData j index = "+j+"items.getmSubRecommendRecord().get(j) = "+items.getmSubRecommendRecord().get(j).getIconUrl());
					}
					final int nIndex = thumb;
					
					if(items.getmSubRecommendRecord().get(j).getItemType() != null && !items.getmSubRecommendRecord().get(j).getItemType().equals(""))
						mTheme_Items2[thumb].setTag(items.getmSubRecommendRecord().get(j).getItemType());
					
					if(items.getmSubRecommendRecord().get(j).getContentsName() != null && !items.getmSubRecommendRecord().get(j).getContentsName().equals(""))
						mTheme_Items2[thumb].setTitleString(items.getmSubRecommendRecord().get(j).getContentsName());
					
					if(items.getmSubRecommendRecord().get(j).getPrice() != null && !items.getmSubRecommendRecord().get(j).getPrice().equals(""))
						mTheme_Items2[thumb].setPriceString(items.getmSubRecommendRecord().get(j).getPrice());
					
					if(items.getmSubRecommendRecord().get(j).getStarScore() != null && !items.getmSubRecommendRecord().get(j).getStarScore().equals(""))
						mTheme_Items2[thumb].setRatingString(items.getmSubRecommendRecord().get(j).getStarScore());
					
					if(items.getmSubRecommendRecord().get(j).getAgeCode() != null && !items.getmSubRecommendRecord().get(j).getAgeCode().equals(""))
						mTheme_Items2[thumb].setAgeString(items.getmSubRecommendRecord().get(j).getAgeCode());
					
					if(items.getmSubRecommendRecord().get(j).getWebUrl() != null && !items.getmSubRecommendRecord().get(j).getWebUrl().equals(""))
						mTheme_Items2[thumb].isThumbNailDataLayoutVisible(true);
					else
						mTheme_Items2[thumb].isThumbNailDataLayoutVisible(false);
					
					boolean isdrawRating= true;
					
					if(items.getmSubRecommendRecord().get(j).getCacheYN() != null && !items.getmSubRecommendRecord().get(j).getCacheYN().equals("")) {
						mTheme_Items2[thumb].drawCashImage(items.getmSubRecommendRecord().get(j).getCacheYN());
						isdrawRating = false;
					}
					
					if(items.getmSubRecommendRecord().get(j).getCouponYN() != null && !items.getmSubRecommendRecord().get(j).getCouponYN().equals("")) {
						mTheme_Items2[thumb].drawCouponImage(items.getmSubRecommendRecord().get(j).getCouponYN());
						isdrawRating = false;
					}
					
					if(!isdrawRating) {
						if(items.getmSubRecommendRecord().get(j).getSubTitle() != null && !items.getmSubRecommendRecord().get(j).getSubTitle().equals("")) {
							mTheme_Items2[thumb].setCouponCashText(items.getmSubRecommendRecord().get(j).getSubTitle());
						}
					}
					
					if(items.getmSubRecommendRecord().get(j) != null) {
						mTheme_Items2[thumb].setItem(items.getmSubRecommendRecord().get(j));
					}
					
					mTheme_Items2[thumb].setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							boolean isExpend = ((CanvasHome)mMain).isMenuExpend();
							if(isExpend) {
								((CanvasHome)mMain).menuLeftSlideAnimationToggle(false);
							}else {
								boolean isProMotionOpen = ((CanvasHome)mMain).isVisiblePromotionBanner();
								if(isProMotionOpen) {
									((CanvasHome)mMain).closePromotionBanner();
								}else {
									if(Config.DEBUG)
										Config.LogE("Home_Layout!", "OnClick!");
									
									if("B".equals(mTheme_Items2[nIndex].getTag()) && mTheme_Items2[nIndex].getItem().getWebUrl() != null && !mTheme_Items2[nIndex].getItem().getWebUrl().equals("")) {
										CallBrowser.call(mMain, mTheme_Items2[nIndex].getItem().getWebUrl());
									}else {
										((CanvasHome)mMain).apl_SetBuyCheckItemData(mTheme_Items2[nIndex].getItem());
										((CanvasHome)mMain).apl_SendDetail();
									}
								}
							}
						}
					});
					
					mTheme_Items2[thumb].setOnLongClickListener(new OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View v) {
							if("B".equals(mTheme_Items2[nIndex].getTag())) {
								if(mTheme_Items2[nIndex].getItem().getWebUrl() == null || "".equals(mTheme_Items2[nIndex].getItem().getWebUrl())) {
									if(!((CanvasHome)mMain).mIsLongKey) ItemLongPress(v, mTheme_Items2[nIndex].getItem(), false);
								}
							}else {
								if(!((CanvasHome)mMain).mIsLongKey) ItemLongPress(v, mTheme_Items2[nIndex].getItem(), false);
							}
							return true;
						}
					});
					
					((CanvasHome)mMain).apl_DrawableInsert("HOME", themeIndex+"", thumb+"", items.getmSubRecommendRecord().get(j).getIconUrl());
				}
			}
			break;
		case 2:
			for(int j = 0; j<items.getmSubRecommendRecord().size(); j++) {
				//메인 메뉴 아이템 생성
				
				int size	= items.getmSubRecommendRecord().size();
				// The VOD theme reads sort as zero-based like theme 0, so sort "3" fills item12.
				int thumb	= Integer.parseInt(items.getmSubRecommendRecord().get(j).getSort());
				
				if(size > thumb && thumb >= 0 && thumb < this.mTheme_Items3.length) {
					if(Config.DEBUG)
					{
						Config.LogD("CanvasHome","setHomeData j index = "+j+"items.getmSubRecommendRecord().get(j) = "+items.getmSubRecommendRecord().get(j).getIconUrl());
					}
					final int nIndex = thumb;
					
					if(items.getmSubRecommendRecord().get(j).getItemType() != null && !items.getmSubRecommendRecord().get(j).getItemType().equals(""))
						mTheme_Items3[thumb].setTag(items.getmSubRecommendRecord().get(j).getItemType());
					
					if(items.getmSubRecommendRecord().get(j).getContentsName() != null && !items.getmSubRecommendRecord().get(j).getContentsName().equals(""))
						mTheme_Items3[thumb].setTitleString(items.getmSubRecommendRecord().get(j).getContentsName());
					
					if(items.getmSubRecommendRecord().get(j).getPrice() != null && !items.getmSubRecommendRecord().get(j).getPrice().equals(""))
						mTheme_Items3[thumb].setPriceString(items.getmSubRecommendRecord().get(j).getPrice());
					
					if(items.getmSubRecommendRecord().get(j).getStarScore() != null && !items.getmSubRecommendRecord().get(j).getStarScore().equals(""))
						mTheme_Items3[thumb].setRatingString(items.getmSubRecommendRecord().get(j).getStarScore());
					
					if(items.getmSubRecommendRecord().get(j).getAgeCode() != null && !items.getmSubRecommendRecord().get(j).getAgeCode().equals(""))
						mTheme_Items3[thumb].setAgeString(items.getmSubRecommendRecord().get(j).getAgeCode());
					
					// The VOD view has a no-argument version, called only when a web URL is
					// present; with no URL nothing is called, unlike the show/hide pair in the
					// other themes.
					if(items.getmSubRecommendRecord().get(j).getWebUrl() != null && !items.getmSubRecommendRecord().get(j).getWebUrl().equals(""))
						mTheme_Items3[thumb].isThumbNailDataLayoutVisible();
					
					boolean isdrawRating= true;
					
					if(items.getmSubRecommendRecord().get(j).getCacheYN() != null && !items.getmSubRecommendRecord().get(j).getCacheYN().equals("")) {
						mTheme_Items3[thumb].drawCashImage(items.getmSubRecommendRecord().get(j).getCacheYN());
						isdrawRating = false;
					}
					
					if(items.getmSubRecommendRecord().get(j).getCouponYN() != null && !items.getmSubRecommendRecord().get(j).getCouponYN().equals("")) {
						mTheme_Items3[thumb].drawCouponImage(items.getmSubRecommendRecord().get(j).getCouponYN());
						isdrawRating = false;
					}
					
					if(!isdrawRating) {
						if(items.getmSubRecommendRecord().get(j).getSubTitle() != null && !items.getmSubRecommendRecord().get(j).getSubTitle().equals("")) {
							mTheme_Items3[thumb].setCouponCashText(items.getmSubRecommendRecord().get(j).getSubTitle());
						}
					}
					
					if(items.getmSubRecommendRecord().get(j) != null) {
						mTheme_Items3[thumb].setItem(items.getmSubRecommendRecord().get(j));
					}
					((CanvasHome)mMain).apl_DrawableInsert("HOME", themeIndex+"", thumb+"", items.getmSubRecommendRecord().get(j).getIconUrl());
					
					mTheme_Items3[thumb].setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							boolean isExpend = ((CanvasHome)mMain).isMenuExpend();
							if(isExpend) {
								((CanvasHome)mMain).menuLeftSlideAnimationToggle(false);
							}else {
								boolean isProMotionOpen = ((CanvasHome)mMain).isVisiblePromotionBanner();
								if(isProMotionOpen) {
									((CanvasHome)mMain).closePromotionBanner();
								}else {
									if(Config.DEBUG)
										Config.LogE("Home_Layout!", "OnClick!");
									
									if("B".equals(mTheme_Items3[nIndex].getTag()) && mTheme_Items3[nIndex].getItem().getWebUrl() != null && !mTheme_Items3[nIndex].getItem().getWebUrl().equals("")) {
										CallBrowser.call(mMain, mTheme_Items3[nIndex].getItem().getWebUrl());
									}else {
										((CanvasHome)mMain).apl_SetBuyCheckItemData(mTheme_Items3[nIndex].getItem());
										((CanvasHome)mMain).apl_SendDetail();
									}
								}
							}
						}
					});
					
					mTheme_Items3[thumb].setOnLongClickListener(new OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View v) {
							if("B".equals(mTheme_Items3[nIndex].getTag())) {
								if(mTheme_Items3[nIndex].getItem().getWebUrl() == null || "".equals(mTheme_Items3[nIndex].getItem().getWebUrl())) {
									// Theme 2 is the only theme that marks its long-press items as
									// VOD, which turns on the account check in the buy action.
									if(!((CanvasHome)mMain).mIsLongKey) ItemLongPress(v, mTheme_Items3[nIndex].getItem(), true);
								}
							}else {
								if(!((CanvasHome)mMain).mIsLongKey) ItemLongPress(v, mTheme_Items3[nIndex].getItem(), true);
							}
							return true;
						}
					});
				}
			}
			break;
		case 3:
			for(int j = 0; j<items.getmSubRecommendRecord().size(); j++) {
				//메인 메뉴 아이템 생성

				int size	= items.getmSubRecommendRecord().size();
				// One-based like theme 1: sort "3" maps to item15, the last of three slots.
				int thumb	= Integer.parseInt(items.getmSubRecommendRecord().get(j).getSort())-1;
				
				if(size > thumb && thumb >= 0 && thumb < this.mTheme_Items4.length) {
					if(Config.DEBUG)
					{
						Config.LogD("CanvasHome","setHomeData j index = "+j+"items.getmSubRecommendRecord().get(j) = "+items.getmSubRecommendRecord().get(j).getIconUrl());
					}
					final int nIndex = thumb;
					
					if(items.getmSubRecommendRecord().get(j).getItemType() != null && !items.getmSubRecommendRecord().get(j).getItemType().equals(""))
						mTheme_Items4[thumb].setTag(items.getmSubRecommendRecord().get(j).getItemType());
					
					if(items.getmSubRecommendRecord().get(j).getContentsName() != null && !items.getmSubRecommendRecord().get(j).getContentsName().equals(""))
						mTheme_Items4[thumb].setTitleString(items.getmSubRecommendRecord().get(j).getContentsName());
					
					if(items.getmSubRecommendRecord().get(j).getPrice() != null && !items.getmSubRecommendRecord().get(j).getPrice().equals(""))
						mTheme_Items4[thumb].setPriceString(items.getmSubRecommendRecord().get(j).getPrice());
					
					if(items.getmSubRecommendRecord().get(j).getStarScore() != null && !items.getmSubRecommendRecord().get(j).getStarScore().equals(""))
						mTheme_Items4[thumb].setRatingString(items.getmSubRecommendRecord().get(j).getStarScore());
					
					if(items.getmSubRecommendRecord().get(j).getAgeCode() != null && !items.getmSubRecommendRecord().get(j).getAgeCode().equals(""))
						mTheme_Items4[thumb].setAgeString(items.getmSubRecommendRecord().get(j).getAgeCode());
					
					if(items.getmSubRecommendRecord().get(j).getWebUrl() != null && !items.getmSubRecommendRecord().get(j).getWebUrl().equals(""))
						mTheme_Items4[thumb].isThumbNailDataLayoutVisible(true);
					else
						mTheme_Items4[thumb].isThumbNailDataLayoutVisible(false);
					
					boolean isdrawRating= true;
					
					if(items.getmSubRecommendRecord().get(j).getCacheYN() != null && !items.getmSubRecommendRecord().get(j).getCacheYN().equals("")) {
						mTheme_Items4[thumb].drawCashImage(items.getmSubRecommendRecord().get(j).getCacheYN());
						isdrawRating = false;
					}
					
					if(items.getmSubRecommendRecord().get(j).getCouponYN() != null && !items.getmSubRecommendRecord().get(j).getCouponYN().equals("")) {
						mTheme_Items4[thumb].drawCouponImage(items.getmSubRecommendRecord().get(j).getCouponYN());
						isdrawRating = false;
					}
					
					if(!isdrawRating) {
						if(items.getmSubRecommendRecord().get(j).getSubTitle() != null && !items.getmSubRecommendRecord().get(j).getSubTitle().equals("")) {
							mTheme_Items4[thumb].setCouponCashText(items.getmSubRecommendRecord().get(j).getSubTitle());
						}
					}
					
					if(items.getmSubRecommendRecord().get(j) != null) {
						mTheme_Items4[thumb].setItem(items.getmSubRecommendRecord().get(j));
					}
					
					((CanvasHome)mMain).apl_DrawableInsert("HOME", themeIndex+"", thumb+"", items.getmSubRecommendRecord().get(j).getIconUrl());
					
					mTheme_Items4[thumb].setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							boolean isExpend = ((CanvasHome)mMain).isMenuExpend();
							if(isExpend) {
								((CanvasHome)mMain).menuLeftSlideAnimationToggle(false);
							}else {
								boolean isProMotionOpen = ((CanvasHome)mMain).isVisiblePromotionBanner();
								if(isProMotionOpen) {
									((CanvasHome)mMain).closePromotionBanner();
								}else {
									if(Config.DEBUG)
										Config.LogE("Home_Layout!", "OnClick!");
									
									if("B".equals(mTheme_Items4[nIndex].getTag()) && mTheme_Items4[nIndex].getItem().getWebUrl() != null && !mTheme_Items4[nIndex].getItem().getWebUrl().equals("")) {
										CallBrowser.call(mMain, mTheme_Items4[nIndex].getItem().getWebUrl());
									}else {
										((CanvasHome)mMain).apl_SetBuyCheckItemData(mTheme_Items4[nIndex].getItem());
										((CanvasHome)mMain).apl_SendDetail();
									}
								}
							}
						}
					});
					
					mTheme_Items4[thumb].setOnLongClickListener(new OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View v) {
							if("B".equals(mTheme_Items4[nIndex].getTag())) {
								if(mTheme_Items4[nIndex].getItem().getWebUrl() == null || "".equals(mTheme_Items4[nIndex].getItem().getWebUrl())) {
									if(!((CanvasHome)mMain).mIsLongKey) ItemLongPress(v, mTheme_Items4[nIndex].getItem(), false);
								}
							}else {
								if(!((CanvasHome)mMain).mIsLongKey) ItemLongPress(v, mTheme_Items4[nIndex].getItem(), false);
							}
							return true;
						}
					});
				}
			}
			break;
		}
	}
	
	/**
	 * Reloads every thumbnail image from the host's cache by key. It reads this.loader, so
	 * setThumbNailData must have stored the array first; LOADER_CNT entries must exist.
	 */
	public void setReDrawImage() {
		for(int i=0;i<CanvasHome.LOADER_CNT;i++)
		{
			loader[i].apl_DataListStatusChange("HOME");
		}
		// Keys take the "theme_slot" form used by apl_DrawableInsert. The first pass of each theme
		// yields slot -1, the title image, which setDrawImage skips.
		for(int j = -1; j<this.mTheme_1_Id.length; j++) {
			String temp 				= "0_"+Integer.toString(j);
			setDrawImage("HOME", temp);
		}
		
		for(int j = -1; j<this.mTheme_2_Id.length; j++) {
			String temp 				= "1_"+Integer.toString(j);
			setDrawImage("HOME", temp);
		}
		for(int j = -1; j<this.mTheme_3_Id.length; j++) {
			String temp 				= "2_"+Integer.toString(j);
			setDrawImage("HOME", temp);
		}
		for(int j = -1; j<this.mTheme_4_Id.length; j++) {
			String temp 				= "3_"+Integer.toString(j);
			setDrawImage("HOME", temp);
		}
	}
	
	/**
	 * Applies one cached image to a thumbnail from a key "theme_slot", for example "2_3" sets
	 * mTheme_Items3[3]. Slots -1 and -2 are ignored, a theme outside 0 to 3 does nothing, and a
	 * slot past the group's length throws ArrayIndexOutOfBoundsException.
	 */
	public void setDrawImage(String strListIndex, String strDataIndex) {
		
		// Both parts come from the first underscore: "3_0" gives "3" and "0"; a key without an
		// underscore makes substring throw.
		String strIndex_1 = strDataIndex.substring(0,	strDataIndex.indexOf('_'));
		String strIndex_2 = strDataIndex.substring(strDataIndex.indexOf('_') + 1);
				
		switch(Integer.parseInt(strIndex_1)) {
		case 0 :
			// Slot -1 is the title key registered by setThumbNailData; -2 is skipped the same way.
			if(!("-2".equals(strIndex_2) || "-1".equals(strIndex_2))) {
				mTheme_Items1[Integer.parseInt(strIndex_2)].setContentImage(((CanvasHome)mMain).apl_DrawableLoading(strListIndex, "0", strDataIndex));
			}
			break;
		case 1 :
			if(!("-2".equals(strIndex_2) || "-1".equals(strIndex_2))) {
				mTheme_Items2[Integer.parseInt(strIndex_2)].setContentImage(((CanvasHome)mMain).apl_DrawableLoading(strListIndex, "1", strDataIndex));
			}
			break;
		case 2 :
			if(!("-2".equals(strIndex_2) || "-1".equals(strIndex_2))) {
				mTheme_Items3[Integer.parseInt(strIndex_2)].setContentImage(((CanvasHome)mMain).apl_DrawableLoading(strListIndex, "2", strDataIndex));
			}
			break;
		case 3 :
			if(!("-2".equals(strIndex_2) || "-1".equals(strIndex_2))) {
				mTheme_Items4[Integer.parseInt(strIndex_2)].setContentImage(((CanvasHome)mMain).apl_DrawableLoading(strListIndex, "3", strDataIndex));
			}
			break;
		}
	}
	
	/**
	 * Releases the bitmap of each thumbnail that shows something other than the default
	 * placeholder and puts the placeholder back. Each image view must hold a BitmapDrawable here,
	 * since the cast fails otherwise, and afterwards the host's isHomeReCycle flag is set.
	 */
	public void recycleBitmap() {

		for(int i=0;i<mTheme_1_Id.length;i++)
		{
			Drawable temp = mTheme_Items1[i].getImageView().getDrawable();
			
			// The placeholder is fetched per slot; its bitmap is the one compared against, so
			// slots already showing it are left alone.
			Drawable temp1 = mContext.getResources().getDrawable(R.drawable.ic_thumbnail_default_s_01);
			
			// A null drawable or a non-bitmap drawable ends this method with an exception before
			// the remaining slots are handled.
			Bitmap tmpBitmap = ((BitmapDrawable) temp).getBitmap();
			Bitmap tmpBitmap1 = ((BitmapDrawable) temp1).getBitmap();
			// Recycling only happens when the bitmap exists and differs by equals from the
			// placeholder's, so the shared placeholder bitmap itself is not recycled.
			if(tmpBitmap != null && !tmpBitmap1.equals(tmpBitmap)) {
				Drawable d = mTheme_Items1[i].getImageView().getDrawable();
				if ( d != null )
		        {
					if ( d instanceof BitmapDrawable )
					{
						Bitmap b = ((BitmapDrawable)d).getBitmap();
						if ( b != null )
							b.recycle();
					}
					// Clearing the callback before the swap detaches the old drawable from this
					// view.
					d.setCallback(null);
					// The placeholder is set after recycling so the view never keeps drawing a
					// recycled bitmap.
					mTheme_Items1[i].getImageView().setImageDrawable(temp1);
		        }
			}
		}
		
		for(int i=0;i<mTheme_2_Id.length;i++)
		{
			Drawable temp = mTheme_Items2[i].getImageView().getDrawable();
			
			Drawable temp1 = mContext.getResources().getDrawable(R.drawable.ic_thumbnail_default_s_01);
			
			Bitmap tmpBitmap = ((BitmapDrawable) temp).getBitmap();
			Bitmap tmpBitmap1 = ((BitmapDrawable) temp1).getBitmap();
			if(tmpBitmap != null && !tmpBitmap.equals(tmpBitmap1)) {
				Drawable d = mTheme_Items2[i].getImageView().getDrawable();
				if ( d != null )
		        {
					if ( d instanceof BitmapDrawable )
					{
						Bitmap b = ((BitmapDrawable)d).getBitmap();
						if ( b != null )
							b.recycle();
					}
					d.setCallback(null);
					mTheme_Items2[i].getImageView().setImageDrawable(temp1);
		        }
			}
		}
		
		for(int i=0;i<mTheme_3_Id.length;i++)
		{
			Drawable temp = mTheme_Items3[i].getImageView().getDrawable();
			
			Drawable temp1 = mContext.getResources().getDrawable(R.drawable.ic_thumbnail_default_s_01);
			
			Bitmap tmpBitmap = ((BitmapDrawable) temp).getBitmap();
			Bitmap tmpBitmap1 = ((BitmapDrawable) temp1).getBitmap();
			if(tmpBitmap != null && !tmpBitmap.equals(tmpBitmap1)) {
				Drawable d = mTheme_Items3[i].getImageView().getDrawable();
				if ( d != null )
		        {
					if ( d instanceof BitmapDrawable )
					{
						Bitmap b = ((BitmapDrawable)d).getBitmap();
						if ( b != null )
							b.recycle();
					}
					d.setCallback(null);
					mTheme_Items3[i].getImageView().setImageDrawable(temp1);
		        }
			}
		}
		
		for(int i=0;i<mTheme_4_Id.length;i++)
		{
			Drawable temp = mTheme_Items4[i].getImageView().getDrawable();
			
			Drawable temp1 = mContext.getResources().getDrawable(R.drawable.ic_thumbnail_default_s_01);
			
			Bitmap tmpBitmap = ((BitmapDrawable) temp).getBitmap();
			Bitmap tmpBitmap1 = ((BitmapDrawable) temp1).getBitmap();
			if(tmpBitmap != null && !tmpBitmap.equals(tmpBitmap1)) {
				Drawable d = mTheme_Items4[i].getImageView().getDrawable();
				if ( d != null )
		        {
					if ( d instanceof BitmapDrawable )
					{
						Bitmap b = ((BitmapDrawable)d).getBitmap();
						if ( b != null )
							b.recycle();
					}
					d.setCallback(null);
					mTheme_Items4[i].getImageView().setImageDrawable(temp1);
		        }
			}
		}
		((CanvasHome)mMain).isHomeReCycle = true;
	}
}

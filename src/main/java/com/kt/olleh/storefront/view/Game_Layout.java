/*
 * Builds and drives a home-screen panel of game recommendations split into two themes, each with a
 * header image and a row of thumbnail slots, five for theme 0 and six for theme 1. initActivity
 * must run first: it stores the host activity, inflates the layout into this view and caches every
 * slot view. setContentsData hands each recommendation record to setThumbNailData, which fills
 * slot texts, attaches click and long-click handlers and registers image URLs with the host by
 * theme index and slot index, with -1 marking a header. setDrawImage takes a theme_slot string
 * such as 1_-1 and loads that image from the host into its view, and setReDrawImage repeats this
 * for every key. recycleBitmap frees the slot bitmaps and puts the default thumbnail back.
 */
package com.kt.olleh.storefront.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
import com.kt.olleh.storefront.util.CallBrowser;

public class Game_Layout extends RelativeLayout {
	private Context mContext;
	/**
	 * Declared as ActivityExtention, but every use casts it to CanvasHome, so the activity given
	 * to initActivity must be a CanvasHome.
	 */
	private ActivityExtention mMain;
	private View view;
	/**
	 * Theme 0 slot views in the same order as mGame_Theme_1_Id, so slot number k from a record's
	 * sort value addresses element k.
	 */
	private ThumbNail_View[] mGame_Theme_Items1;
	private ThumbNail_View[] mGame_Theme_Items2;

	/**
	 * Header views by theme. init assigns only index 1, because the theme 0 header is a
	 * ThumbNail_View kept in mGame_ThemeView_1, so index 0 stays null.
	 */
	private ImageView[] mGame_ThemeView;
	private ThumbNail_View mGame_ThemeView_1;
	private LinearLayout gameBottomEnter;
	
    private int []ThumbNail_ID = new int[] {
    		R.id.game_contents_item01,
    		R.id.game_contents_item02,
    		R.id.game_contents_item03,
    		R.id.game_contents_item04,
    		R.id.game_contents_item05,
    		R.id.game_contents_item06,
    		R.id.game_contents_item07,
    		R.id.game_contents_item08,
    		R.id.game_contents_item09,
    		R.id.game_contents_item10,
    		R.id.game_contents_item11};

    /**
     * Layout ids of the five theme 0 slots. The array length also caps the accepted slot number
     * and the redraw and recycle loops.
     */
    private int []mGame_Theme_1_Id = new int[]{	
    		R.id.game_contents_item01,
    		R.id.game_contents_item02,
    		R.id.game_contents_item03,
    		R.id.game_contents_item04,
    		R.id.game_contents_item05
			}; 

    /**
     * Layout ids of the six theme 1 slots, with the same role for theme 1.
     */
    private int []mGame_Theme_2_Id = new int[]{
    		R.id.game_contents_item06,
			R.id.game_contents_item07,
			R.id.game_contents_item08,
			R.id.game_contents_item09,
			R.id.game_contents_item10,
			R.id.game_contents_item11
			};

    /**
     * Header view ids, one per theme, where position i belongs to theme i.
     */
    private int []mGame_Theme_Title = new int[]{
    		R.id.game_theme_1,
    		R.id.game_theme_2
    }; 

	/**
	 * Kept from the last setThumbNailData call so setReDrawImage can reuse it. It is null until
	 * that call.
	 */
	public AsyncHttpDataLoader[] loader = null;	

	/**
	 * Both constructors only store the context. No child views exist until initActivity inflates
	 * the layout.
	 */
	public Game_Layout(Context context) {
		super(context);
		mContext = context;
	}
	
	public Game_Layout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
    /**
     * Call this before any other method here. It sets the host activity and context, inflates
     * game_item_view under this layout and caches the child views.
     */
    public void initActivity(ActivityExtention activity, Context context) {
		mContext = context;
    	mMain = activity;

    	LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true the inflated tree is added under this RelativeLayout, and the
		// returned view is this layout itself, so init's findViewById calls search the new
		// children.
		view = inflater.inflate(R.layout.game_item_view, this, true);

		init();
    }

	/**
	 * Fills the view arrays in the same order as the id arrays, so data slot k maps to array
	 * element k.
	 */
	private void init() {
		mGame_Theme_Items1 = new ThumbNail_View[mGame_Theme_1_Id.length];
		for (int i = 0; i < mGame_Theme_1_Id.length; i++) {
			mGame_Theme_Items1[i] = (ThumbNail_View) view.findViewById(mGame_Theme_1_Id[i]);	
		}
		
		mGame_Theme_Items2 = new ThumbNail_View[mGame_Theme_2_Id.length];
		for (int i = 0; i < mGame_Theme_2_Id.length; i++) {
			mGame_Theme_Items2[i] = (ThumbNail_View) view.findViewById(mGame_Theme_2_Id[i]);	
		}

		mGame_ThemeView = new ImageView[mGame_Theme_Title.length];
		for (int i = 0; i < mGame_Theme_Title.length; i++) {
			if ( i == 0 )
				mGame_ThemeView_1 = (ThumbNail_View) view.findViewById(mGame_Theme_Title[0]);
			else
				mGame_ThemeView[i] = (ImageView) view.findViewById( mGame_Theme_Title[i]);	
		}
		
		gameBottomEnter = (LinearLayout)view.findViewById(R.id.game_bottom_enter);
	}

	public LinearLayout getGameBottomEnter(){
		return gameBottomEnter;
	}
	/**
	 * Action ids for the long-press popup. onItemClick compares the clicked item's actionId
	 * against them.
	 */
	private final int ID_ADD 		= 1;
	private final int ID_ACCEPT 	= 2;
	private final int ID_UPLOAD		= 3;

    final Handler handler = new Handler(){
		public void handleMessage(Message msg){
		}
	};
	/**
	 * Shows the long-press popup for one item unless an overlay is open. An expanded side menu is
	 * collapsed instead, or a visible promotion banner is closed instead, and in both cases no
	 * popup appears.
	 */
	private void ItemLongPress(View v, final CateSubRecommendRecord item) {
		boolean isExpend = 	((CanvasHome)mMain).isMenuExpend();
		if(isExpend){
			((CanvasHome)mMain).menuLeftSlideAnimationToggle(false);
		}
		else{
			boolean isProMotionOpen = 	((CanvasHome)mMain).isVisiblePromotionBanner();
			if(isProMotionOpen){
				((CanvasHome)mMain).closePromotionBanner();
				return;
			}
			QuickAction mQuickAction = new QuickAction(mContext);

			// Each item pairs an action id with a label and a selector drawable. Only the id is
			// used when a click is handled.
			ActionItem addItem 		= new ActionItem(ID_ADD, "지금\n구매하기", getResources().getDrawable(R.drawable.home_long_buy_selector));
			ActionItem acceptItem 	= new ActionItem(ID_ACCEPT, "관심리스트\n담기", getResources().getDrawable(R.drawable.home_long_favorite_selector));		
			ActionItem uploadItem 	= new ActionItem(ID_UPLOAD, "자세히\n보기", getResources().getDrawable(R.drawable.home_long_detail_selector));

			//use setSticky(true) to disable QuickAction dialog being dismissed after an item is clicked
			uploadItem.setSticky(true);

			//add action items into QuickAction
			mQuickAction.addActionItem(addItem);		
			mQuickAction.addActionItem(acceptItem);
			mQuickAction.addActionItem(uploadItem);


			//Set listener for action item clicked.
			mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {			
				// Routes the captured item by actionId. ID_ADD stores it as the buy item and sends
				// a purchase request, ID_ACCEPT sends a request carrying its nId, and ID_UPLOAD
				// stores it and opens the detail screen.
				@Override
				public void onItemClick(QuickAction quickAction, int pos, int actionId) {
					quickAction.getActionItem(pos);
					// A null item only shows a short toast before the popup is dismissed.
					if(item != null){
						if(actionId == ID_ADD){
				    	
				    		((CanvasHome)mMain).apl_SetBuyCheckItemData(item);
				    		// "Y" when the item carries a kId
				    		if(item.getkId() != null && !"".equals(item.getkId())){
				    			((CanvasHome)mMain).reqeust(item.getpType(), item.getpId(), "Y", item.getkId());		    	
				    		}else{
				    			((CanvasHome)mMain).reqeust(item.getpType(), item.getpId(), "N", item.getkId());		    	
				    			
				    		}
				    	}else if(actionId == ID_ACCEPT){
				    		if(mMain != null){
				    		((CanvasHome)mMain).reqeust(item.getpType(), item.getpId(), item.getnId());
				    		}		
				    	}else if(actionId == ID_UPLOAD){
				    		((CanvasHome)mMain).apl_SetBuyCheckItemData(item);
				    		((CanvasHome)mMain).apl_SendDetail();
				    		
				    	}
				
					}
					else{
						Toast.makeText(mContext, "item = null ", Toast.LENGTH_SHORT).show();
					}

					// dismiss is called after every action, including the sticky one, so this call
					// closes the popup whichever item was clicked.
					quickAction.dismiss();
				}
			});

			//setup on dismiss listener
			mQuickAction.setOnDismissListener(new QuickAction.OnDismissListener() {			
				@Override
				public void onDismiss() {
				}
			});

			mQuickAction.show(v);
		}
	}
	/**
	 * Gives each recommendation record to setThumbNailData with its list position as the theme
	 * index, so the first record fills theme 0 and the second fills theme 1. Any further records
	 * only register a header image. The host's isGetFullGameData flag is set afterwards, even when
	 * the list is empty.
	 */
	public void setContentsData(ResCateHomeData resCateHomeData, AsyncHttpDataLoader[] loader){

		for(int i = 0; i < resCateHomeData.getmRecommendRecord().size(); i++){
			CateRecommendRecord items = resCateHomeData.getmRecommendRecord().get(i);

			if (Config.DEBUG) {
				Config.LogI("Game_Layout!", "setContentsData! item = "+items.getThemeImgUrl());
			}

			setThumbNailData(i, items, loader);	
		}
		((CanvasHome)mMain).isGetFullGameData = true;
	}
	/**
	 * Fills one theme's slots from a record and registers its images with the host. loader must
	 * hold at least CanvasHome.LOADER_CNT entries, and each one is switched to the GAME list
	 * before any image is registered.
	 */
	public void setThumbNailData(int themeIndex, CateRecommendRecord items, AsyncHttpDataLoader[] loader) {

		this.loader = loader;
		for(int i = 0; i < CanvasHome.LOADER_CNT; i++){
			loader[i].apl_DataListStatusChange("GAME");
		}

		((CanvasHome)mMain).apl_DrawableInsert("GAME", ""+themeIndex, "-1", items.getThemeImgUrl());

		// The header image was registered with slot -1 before this switch, so it is registered for
		// any theme index. Only indexes 0 and 1 have slots; any other index falls to default and
		// gets no slot data.
		switch(themeIndex)
		{
			case 0:	
				for(int j = 0; j < items.getmSubRecommendRecord().size(); j++){
					int size = items.getmSubRecommendRecord().size();
					String sort = items.getmSubRecommendRecord().get(j).getSort();
					// Theme 0 sort values are zero-based slot numbers. A null or non-integer sort
					// makes parseInt throw NumberFormatException, which ends the whole call,
					// including setContentsData's loop.
					int thumb = Integer.parseInt(sort);							//index 값		
					// A slot is filled only when its number is below both the record count and
					// five. Example: three records with sorts 0, 1 and 4 fill slots 0 and 1, and
					// sort 4 is skipped because 4 is not below 3.
					if(size > thumb && thumb >= 0 && thumb < mGame_Theme_1_Id.length) {
						CateSubRecommendRecord record = items.getmSubRecommendRecord().get(j);
						
						if (Config.DEBUG) {
							Config.LogD("CanvasHome", "setGameData j index = "+j+"items.getmSubRecommendRecord().get(j) = "+items.getmSubRecommendRecord().get(j).getIconUrl());
						}
						// Each text field is set only when it is non-null and non-empty, so a
						// missing value leaves whatever the slot showed before.
						if(items.getmSubRecommendRecord().get(j).getItemType() !=null && !items.getmSubRecommendRecord().get(j).getItemType().equals("")){
							mGame_Theme_Items1[thumb].setTag(items.getmSubRecommendRecord().get(j).getItemType());
						}
						if(items.getmSubRecommendRecord().get(j).getContentsName() !=null && !items.getmSubRecommendRecord().get(j).getContentsName().equals("")){
							mGame_Theme_Items1[thumb].setTitleString(items.getmSubRecommendRecord().get(j).getContentsName());
						}
						if(items.getmSubRecommendRecord().get(j).getPrice() != null && !items.getmSubRecommendRecord().get(j).getPrice().equals("")){
							mGame_Theme_Items1[thumb].setPriceString(items.getmSubRecommendRecord().get(j).getPrice());
						}
						if(items.getmSubRecommendRecord().get(j).getStarScore() != null && !items.getmSubRecommendRecord().get(j).getStarScore().equals("")){
							mGame_Theme_Items1[thumb].setRatingString(items.getmSubRecommendRecord().get(j).getStarScore());
						}
						if(items.getmSubRecommendRecord().get(j).getAgeCode() != null && !items.getmSubRecommendRecord().get(j).getAgeCode().equals("")){
							mGame_Theme_Items1[thumb].setAgeString(items.getmSubRecommendRecord().get(j).getAgeCode());
						}
						if(items.getmSubRecommendRecord().get(j).getWebUrl() != null && !items.getmSubRecommendRecord().get(j).getWebUrl().equals("")){
							mGame_Theme_Items1[thumb].isThumbNailDataLayoutVisible(true);
						}
						else
						{
							mGame_Theme_Items1[thumb].isThumbNailDataLayoutVisible(false);
						}
						// isdrawRating turns false once a cash or coupon image is drawn. The
						// subtitle is shown only in that case, so a record with neither image
						// never gets cash or coupon text.
						boolean isdrawRating = true;
						if(items.getmSubRecommendRecord().get(j).getCacheYN() != null && !items.getmSubRecommendRecord().get(j).getCacheYN().equals("")){
							mGame_Theme_Items1[thumb].drawCashImage(items.getmSubRecommendRecord().get(j).getCacheYN());
							isdrawRating = false;
						}
						if(items.getmSubRecommendRecord().get(j).getCouponYN() != null && !items.getmSubRecommendRecord().get(j).getCouponYN().equals("")){
							mGame_Theme_Items1[thumb].drawCouponImage(items.getmSubRecommendRecord().get(j).getCouponYN());
							isdrawRating = false;
						}						

						if(!isdrawRating && items.getmSubRecommendRecord().get(j).getSubTitle() != null && !items.getmSubRecommendRecord().get(j).getSubTitle().equals("")){
							mGame_Theme_Items1[thumb].setCouponCashText(items.getmSubRecommendRecord().get(j).getSubTitle());
						}
						// The stored record is what the click and long-click listeners read back
						// through getItem.
						if(items.getmSubRecommendRecord().get(j) != null)
							mGame_Theme_Items1[thumb].setItem(items.getmSubRecommendRecord().get(j));
						
						// The slot number is copied into a final local so the anonymous listeners
						// can capture it.
						final int nIndex = thumb;
						// A tap follows the same overlay order as ItemLongPress: it collapses an
						// expanded menu, or else closes a visible promotion banner, and acts on
						// the item only when neither is open.
						mGame_Theme_Items1[thumb].setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								boolean isExpend = 	((CanvasHome)mMain).isMenuExpend();
								if(isExpend){
									((CanvasHome)mMain).menuLeftSlideAnimationToggle(false);
								}
								else{
									boolean isProMotionOpen = 	((CanvasHome)mMain).isVisiblePromotionBanner();
									if(isProMotionOpen){
										((CanvasHome)mMain).closePromotionBanner();
									}
									else{
										if (Config.DEBUG) {
											Config.LogE("Game_Layout!", "OnClick!");
										}
										// A type B item with a web URL opens that URL through
										// CallBrowser. Every other theme 0 item is stored as the
										// buy item and opens the detail screen.
										if("B".equals(mGame_Theme_Items1[nIndex].getTag()) && mGame_Theme_Items1[nIndex].getItem().getWebUrl() != null && !mGame_Theme_Items1[nIndex].getItem().getWebUrl().equals("") ){
											CallBrowser.call(mMain, mGame_Theme_Items1[nIndex].getItem().getWebUrl());
										}
										else
										{
											((CanvasHome)mMain).apl_SetBuyCheckItemData(mGame_Theme_Items1[nIndex].getItem());			
											((CanvasHome)mMain).apl_SendDetail();		
										}
									}
								}
							}
						});

						// A long press shows the popup only while the host's mIsLongKey is false,
						// and for type B items only when they have no web URL. Returning true in
						// every case consumes the press.
						mGame_Theme_Items1[thumb].setOnLongClickListener(new OnLongClickListener() {

							@Override
							public boolean onLongClick(View v) {
								if("B".equals(mGame_Theme_Items1[nIndex].getTag())){
									if((mGame_Theme_Items1[nIndex].getItem().getWebUrl() == null||"".equals(mGame_Theme_Items1[nIndex].getItem().getWebUrl()))&& !((CanvasHome)mMain).mIsLongKey){
										ItemLongPress(v, mGame_Theme_Items1[nIndex].getItem());
									}
								}
								else if(!((CanvasHome)mMain).mIsLongKey){
									ItemLongPress(v, mGame_Theme_Items1[nIndex].getItem());
								}

								// Returning true consumes the long press, so no click follows.
								return true;
							}
						
						});

						((CanvasHome)mMain).apl_DrawableInsert("GAME", ""+themeIndex, ""+thumb, items.getmSubRecommendRecord().get(j).getIconUrl());
					}
				}
				break;
			case 1:
				for(int j = 0; j < items.getmSubRecommendRecord().size(); j++){
					int size = items.getmSubRecommendRecord().size();
					String sort = items.getmSubRecommendRecord().get(j).getSort();
					// Theme 1 sort values are one-based, so one is subtracted. Sort 1 maps to slot
					// 0 and sort 6 to slot 5, while sort 0 gives -1 and is skipped.
					int thumb = Integer.parseInt(sort)-1;							//index 값
					// The bounds are the same as for theme 0, with six slots instead of five, and
					// the record count still caps the slot number.
					if(size > thumb && thumb >= 0 && thumb < mGame_Theme_2_Id.length) {
						CateSubRecommendRecord record = items.getmSubRecommendRecord().get(j);

						if (Config.DEBUG) {
							Config.LogD("CanvasHome", "setGameData j index = "+j+"items.getmSubRecommendRecord().get(j) = "+items.getmSubRecommendRecord().get(j).getIconUrl());
						}

						if(items.getmSubRecommendRecord().get(j).getItemType() !=null && !items.getmSubRecommendRecord().get(j).getItemType().equals("")){
							mGame_Theme_Items2[thumb].setTag(items.getmSubRecommendRecord().get(j).getItemType());
						}

						if(items.getmSubRecommendRecord().get(j).getContentsName() !=null && !items.getmSubRecommendRecord().get(j).getContentsName().equals("")){
							mGame_Theme_Items2[thumb].setTitleString(items.getmSubRecommendRecord().get(j).getContentsName());
						}
						if(items.getmSubRecommendRecord().get(j).getPrice() != null && !items.getmSubRecommendRecord().get(j).getPrice().equals("")){
							mGame_Theme_Items2[thumb].setPriceString(items.getmSubRecommendRecord().get(j).getPrice());
						}
						if(items.getmSubRecommendRecord().get(j).getStarScore() != null && !items.getmSubRecommendRecord().get(j).getStarScore().equals("")){
							mGame_Theme_Items2[thumb].setRatingString(items.getmSubRecommendRecord().get(j).getStarScore());
						}
						if(items.getmSubRecommendRecord().get(j).getAgeCode() != null && !items.getmSubRecommendRecord().get(j).getAgeCode().equals("")){
							mGame_Theme_Items2[thumb].setAgeString(items.getmSubRecommendRecord().get(j).getAgeCode());
						}
						if(items.getmSubRecommendRecord().get(j).getWebUrl() != null && !items.getmSubRecommendRecord().get(j).getWebUrl().equals("")){
							mGame_Theme_Items2[thumb].isThumbNailDataLayoutVisible(true);
						}
						else
						{
							mGame_Theme_Items2[thumb].isThumbNailDataLayoutVisible(false);
						}

						boolean isdrawRating = true;
						if(items.getmSubRecommendRecord().get(j).getCacheYN() != null && !items.getmSubRecommendRecord().get(j).getCacheYN().equals("")){
							mGame_Theme_Items2[thumb].drawCashImage(items.getmSubRecommendRecord().get(j).getCacheYN());
							isdrawRating = false;
						}
						if(items.getmSubRecommendRecord().get(j).getCouponYN() != null && !items.getmSubRecommendRecord().get(j).getCouponYN().equals("")){
							mGame_Theme_Items2[thumb].drawCouponImage(items.getmSubRecommendRecord().get(j).getCouponYN());
							isdrawRating = false;
						}

						if(!isdrawRating && items.getmSubRecommendRecord().get(j).getSubTitle() != null && !items.getmSubRecommendRecord().get(j).getSubTitle().equals("")){
							mGame_Theme_Items2[thumb].setCouponCashText(items.getmSubRecommendRecord().get(j).getSubTitle());
						}
						
						if(items.getmSubRecommendRecord().get(j) != null)
							mGame_Theme_Items2[thumb].setItem(items.getmSubRecommendRecord().get(j));
						
						final int nIndex = thumb;
						// Unlike theme 0, a tap on a theme 1 slot always opens the detail screen
						// once no menu or banner is open, whatever the item type or web URL.
						mGame_Theme_Items2[thumb].setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								boolean isExpend = 	((CanvasHome)mMain).isMenuExpend();
								if(isExpend){
									((CanvasHome)mMain).menuLeftSlideAnimationToggle(false);
								}
								else{
									boolean isProMotionOpen = 	((CanvasHome)mMain).isVisiblePromotionBanner();
									if(isProMotionOpen){
										((CanvasHome)mMain).closePromotionBanner();
									}
									else{
										if (Config.DEBUG) {
											Config.LogE("Game_Layout!", "OnClick!");
										}
										((CanvasHome)mMain).apl_SetBuyCheckItemData(mGame_Theme_Items2[nIndex].getItem());			
										((CanvasHome)mMain).apl_SendDetail();	
									}
								}
							}
						});

						// The long-press rules are the same as for theme 0 slots.
						mGame_Theme_Items2[thumb].setOnLongClickListener(new OnLongClickListener() {

							@Override
							public boolean onLongClick(View v) {
								if("B".equals(mGame_Theme_Items2[nIndex].getTag())){
									if((mGame_Theme_Items2[nIndex].getItem().getWebUrl() == null||"".equals(mGame_Theme_Items2[nIndex].getItem().getWebUrl()))&& !((CanvasHome)mMain).mIsLongKey){
										ItemLongPress(v, mGame_Theme_Items2[nIndex].getItem());
									}
								}
								else if(!((CanvasHome)mMain).mIsLongKey){
									ItemLongPress(v, mGame_Theme_Items2[nIndex].getItem());
								}
								return true;
							}
						});

						((CanvasHome)mMain).apl_DrawableInsert("GAME", ""+themeIndex, ""+thumb, items.getmSubRecommendRecord().get(j).getIconUrl());
					}
				}
				break;
			default :
				break;

		}
	}
	/**
	 * Reloads every header and slot image from the host. It needs loader to have been set by an
	 * earlier setThumbNailData call, and it switches each loader back to the GAME list first.
	 */
	public void setReDrawImage(){

		for(int i = 0; i < CanvasHome.LOADER_CNT; i++){
			loader[i].apl_DataListStatusChange("GAME");
		}

		String temp;
		// j starts at -1 so that the header is included. Theme 0 yields keys 0_-1 through 0_4, and
		// theme 1 yields keys 1_-1 through 1_5.
		for(int j = -1; j < mGame_Theme_1_Id.length; j++){	
			temp = "0_"+Integer.toString(j);
			setDrawImage("GAME", temp);
		}

		for(int j = -1; j < mGame_Theme_2_Id.length; j++){
			temp = "1_"+Integer.toString(j);
			setDrawImage("GAME", temp);
		}

	}
	/**
	 * Puts one loaded image into its view. The text before the first underscore in strDataIndex
	 * picks the theme and the rest picks the slot, where -1 means the header.
	 */
	public void setDrawImage(String strListIndex, String strDataIndex){
		// Example: for 1_-1 the underscore is at index 1, giving theme 1 and slot -1, so the
		// header image is rescaled and set on mGame_ThemeView[1]. A string without an underscore
		// gives -1 here, and substring then throws.
		int nIndex = strDataIndex.indexOf('_');
		String strIndex_1 = strDataIndex.substring(0, nIndex);
		String strIndex_2 = strDataIndex.substring(nIndex+1);

		Bitmap b;
		// Theme numbers other than 0 and 1 match no case and change nothing.
		switch(Integer.parseInt(strIndex_1))
		{		
			case 0:	
				// The theme 0 header is a ThumbNail_View, so it gets the loaded drawable directly
				// and its data layout is made visible.
				if("-1".equals(strIndex_2)){
					mGame_ThemeView_1.isThumbNailDataLayoutVisible(true);				
					mGame_ThemeView_1.setContentImage(((CanvasHome)mMain).apl_DrawableLoading(strListIndex, "0", strDataIndex));
				}
				else{

					mGame_Theme_Items1[Integer.parseInt(strIndex_2)].setContentImage(((CanvasHome)mMain).apl_DrawableLoading(strListIndex, "0", strDataIndex));
				}
				break;
			case 1:
				if("-1".equals(strIndex_2)){
					// The theme 1 header is a plain ImageView. The rescaled bitmap is set only
					// when rescaling returns non-null; otherwise the previous image stays.
					b = ((CanvasHome)mMain).apl_RescaleImage(((CanvasHome)mMain).apl_DrawableLoading(strListIndex, "1", strDataIndex));
					if(b != null){
							mGame_ThemeView[1].setImageBitmap(b);
					}
				}
				else{
					mGame_Theme_Items2[Integer.parseInt(strIndex_2)].setContentImage(((CanvasHome)mMain).apl_DrawableLoading(strListIndex, "1", strDataIndex));
				}
				break;
		}
	}

    /**
     * Frees the bitmaps shown in the eleven slots, leaving the headers alone, and restores the
     * default thumbnail, then sets the host's isGameReCycle flag. init must have run, and each
     * slot's drawable must be a BitmapDrawable because of the casts below.
     */
    public void recycleBitmap(){
    	for(int i = 0; i < mGame_Theme_1_Id.length; i++){
 			Drawable temp = mGame_Theme_Items1[i].getImageView().getDrawable();
 			Drawable temp1 = mContext.getResources().getDrawable(R.drawable.ic_thumbnail_default_s_01);
 			Bitmap tmpBitmap = ((BitmapDrawable) temp).getBitmap();
 			Bitmap tmpBitmap1 = ((BitmapDrawable) temp1).getBitmap();		
 			// Slots whose bitmap equals the default thumbnail's bitmap are skipped, so the default
 			// resource bitmap is not recycled here.
 			if(tmpBitmap != null && !tmpBitmap.equals(tmpBitmap1)){
 				Drawable d = mGame_Theme_Items1[i].getImageView().getDrawable();				
 				if (d != null) {
 					if (d instanceof BitmapDrawable) {
 						Bitmap b = ((BitmapDrawable)d).getBitmap();
 						if (b != null) {
 							b.recycle();
 						}
 					}
 					// The callback is cleared before the default drawable replaces the recycled
 					// one, so the old drawable stops referring to the view.
 					d.setCallback(null);				
 					mGame_Theme_Items1[i].getImageView().setImageDrawable(temp1);
 				}
 			}
 		}

 		// Repeats the same steps for the six theme 1 slots.
 		for(int i = 0; i < mGame_Theme_2_Id.length; i++){
 			Drawable temp = mGame_Theme_Items2[i].getImageView().getDrawable();
 			Drawable temp1 = mContext.getResources().getDrawable(R.drawable.ic_thumbnail_default_s_01);
 			Bitmap tmpBitmap = ((BitmapDrawable) temp).getBitmap();
 			Bitmap tmpBitmap1 = ((BitmapDrawable) temp1).getBitmap();		
 			if(tmpBitmap != null && !tmpBitmap.equals(tmpBitmap1)){
 				Drawable d = mGame_Theme_Items2[i].getImageView().getDrawable();			 
 				if (d != null) {
 					if (d instanceof BitmapDrawable) {
 						Bitmap b = ((BitmapDrawable)d).getBitmap();
 						if (b != null) {
 							b.recycle();
 						}
 					}
 					d.setCallback(null);
 					
 					mGame_Theme_Items2[i].getImageView().setImageDrawable(temp1);
 					
 				}
 			}
 		}

		((CanvasHome)mMain).isGameReCycle = true;
	}
}

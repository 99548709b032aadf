/*
 * Fills a music home section with three themed rows of thumbnail tiles and reacts to taps on them.
 * After construction, initActivity must run first: it inflates the layout into this view, caches
 * the tile views per theme and keeps the host activity, which every later step casts to
 * CanvasHome. setContentsData then walks the server's recommend records, one per theme, and
 * setThumbNailData copies each sub-record's fields into the tile picked by its sort value, wires
 * click and long-click handlers and hands image URLs to the host. Images are put on the tiles
 * later through setDrawImage or setReDrawImage, and recycleBitmap frees loaded tile bitmaps by
 * putting the default thumbnail back.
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

/**
 * Custom RelativeLayout whose children come from R.layout.music_item_view; it is empty until
 * initActivity inflates that layout into it.
 */
public class Music_Layout extends RelativeLayout {
   private Context mContext;
   /**
    * Host activity; every handler and data step casts it to CanvasHome, so it must be a CanvasHome
    * and must be set by initActivity before data arrives.
    */
   private ActivityExtention mMain;
   private LinearLayout musicBottomEnter;
   private View                    view;
   /**
    * Tile views for theme 0, filled by init in the same order as mMusic_Theme_1_Id, so slot n here
    * is the view with the n-th id of that array.
    */
   private ThumbNail_View[]      mMusic_Theme_Items1;
   private ThumbNail_View[]      mMusic_Theme_Items2;
   private ThumbNail_View[]      mMusic_Theme_Items3;

   /**
    * Title views of themes 1 and 2 at indexes 1 and 2; index 0 stays null because theme 0's title
    * is a ThumbNail_View kept in mMusic_ThemeView_1.
    */
   private ImageView[]         mMusic_ThemeView;
   private ThumbNail_View      mMusic_ThemeView_1;

   private int[] ThumbNail_ID = {
            R.id.music_contents_item01,
            R.id.music_contents_item02,
            R.id.music_contents_item03,
            R.id.music_contents_item04,
            R.id.music_contents_item05,
            R.id.music_contents_item06,
            R.id.music_contents_item07,
            R.id.music_contents_item08,
            R.id.music_contents_item09,
            R.id.music_contents_item10,
            R.id.music_contents_item11,
            R.id.music_contents_item12,
            R.id.music_contents_item13,
            R.id.music_contents_item14,
            R.id.music_contents_item15,
            R.id.music_contents_item16,
            R.id.music_contents_item17};

   /**
    * Action ids of the long-press popup; onItemClick compares the id it receives against these
    * three to pick buy, add-to-list or detail.
    */
   private final int ID_ADD = 1;
   private final int ID_ACCEPT = 2;
   private final int ID_UPLOAD = 3;
   /**
    * Theme 0 has five tiles, so valid slot indexes for it are 0 to 4.
    */
   private int[]         mMusic_Theme_1_Id = new int[] { R.id.music_contents_item01, R.id.music_contents_item02, R.id.music_contents_item03, R.id.music_contents_item04, R.id.music_contents_item05 };
   /**
    * Themes 1 and 2 have six tiles each, so their slot indexes run 0 to 5.
    */
   private int[]         mMusic_Theme_2_Id = new int[] { R.id.music_contents_item06, R.id.music_contents_item07, R.id.music_contents_item08, R.id.music_contents_item09, R.id.music_contents_item10, R.id.music_contents_item11 };
   private int[]         mMusic_Theme_3_Id = new int[] { R.id.music_contents_item12, R.id.music_contents_item13, R.id.music_contents_item14, R.id.music_contents_item15, R.id.music_contents_item16, R.id.music_contents_item17 };
   /**
    * Title views, one per theme, in theme order 0, 1, 2.
    */
   private int[]         mMusic_Theme_Title = new int[] { R.id.music_theme_1, R.id.music_theme_2, R.id.music_theme_3 };
   /**
    * Image loaders kept by setThumbNailData so that setReDrawImage can reuse them; it stays null
    * until setThumbNailData has run.
    */
   public AsyncHttpDataLoader[] loader = null;
   final Handler handler = new Handler() {
       public void handleMessage(Message msg) {

       }
   };

   /**
    * Both constructors only store the context; no child view exists until initActivity inflates
    * the layout.
    */
   public Music_Layout(Context context) {
      super(context);
      mContext = context;
   }

   public Music_Layout(Context context, AttributeSet attrs) {
      super(context, attrs);
      mContext = context;
   }

   /**
    * Must be called once before any other method, because init, the data setters and every click
    * handler rely on view and mMain set here.
    */
   public void initActivity(ActivityExtention activity, Context Context) {
      mContext = Context;
      mMain = activity;
      LayoutInflater inflater;
      String mService = Context.LAYOUT_INFLATER_SERVICE;
      inflater = (LayoutInflater) Context.getSystemService(mService);
      // With attachToRoot true, inflate adds the layout to this view and returns this view as the
      // root, so later findViewById calls search this layout's own children.
      view = inflater.inflate(R.layout.music_item_view, this, true);
      init();
   }

   /**
    * Caches each tile and title view by id so the data and image methods can address them by theme
    * and slot index instead of looking them up again.
    */
   private void init() {
      int i;
      mMusic_Theme_Items1 = new ThumbNail_View[mMusic_Theme_1_Id.length];
      for (i = 0; i < mMusic_Theme_1_Id.length; i++) {
         mMusic_Theme_Items1[i] = (ThumbNail_View) view.findViewById(mMusic_Theme_1_Id[i]);
      }

      mMusic_Theme_Items2 = new ThumbNail_View[mMusic_Theme_2_Id.length];
      for (i = 0; i < mMusic_Theme_2_Id.length; i++) {
         mMusic_Theme_Items2[i] = (ThumbNail_View) view.findViewById(mMusic_Theme_2_Id[i]);
      }

      mMusic_Theme_Items3 = new ThumbNail_View[mMusic_Theme_3_Id.length];
      for (i = 0; i < mMusic_Theme_3_Id.length; i++) {
         mMusic_Theme_Items3[i] = (ThumbNail_View) view.findViewById(mMusic_Theme_3_Id[i]);
      }

      mMusic_ThemeView = new ImageView[mMusic_Theme_Title.length];
      for (i = 0; i < mMusic_Theme_Title.length; i++) {
         // Theme 0's title is looked up as a ThumbNail_View so it can show text and a content
         // image, while the other two titles are plain ImageViews that only get a bitmap.
         if (i == 0) {
            mMusic_ThemeView_1 = (ThumbNail_View) view.findViewById(mMusic_Theme_Title[0]);
         } else {
            mMusic_ThemeView[i] = (ImageView) view.findViewById(mMusic_Theme_Title[i]);
         }
      }
      musicBottomEnter = (LinearLayout) view.findViewById(R.id.music_bottom_enter);
   }

   /**
    * Returns null if called before initActivity.
    */
   public LinearLayout getMusicBottomEnter() {
      return musicBottomEnter;
   }

   /**
    * Shows a three-action popup anchored at v for one content item, unless the host first needs to
    * close its side menu or promotion banner.
    */
   @SuppressWarnings("deprecation")
   private void ItemLongPress(View v, final CateSubRecommendRecord item) {

      // An open side menu or promotion banner takes the long press: it is closed and no popup
      // appears, so one press never does both.
      if(((CanvasHome)mMain).isMenuExpend()){
    	  ((CanvasHome)mMain).menuLeftSlideAnimationToggle(false);
    	  return ;
      }else if(((CanvasHome)mMain).isVisiblePromotionBanner()){
    	  ((CanvasHome)mMain).closePromotionBanner();
    	  return ;
      }
    	
      QuickAction mQuickAction = new QuickAction(mContext);
      ActionItem addItem = new ActionItem(ID_ADD, "지금\n구매하기", getResources().getDrawable(R.drawable.home_long_buy_selector));
      ActionItem acceptItem = new ActionItem(ID_ACCEPT, "관심리스트\n담기", getResources().getDrawable(R.drawable.home_long_favorite_selector));
      ActionItem uploadItem = new ActionItem(ID_UPLOAD, "자세히\n보기", getResources().getDrawable(R.drawable.home_long_detail_selector));

      uploadItem.setSticky(true);

      mQuickAction.addActionItem(addItem);
      mQuickAction.addActionItem(acceptItem);
      mQuickAction.addActionItem(uploadItem);

      // Each popup choice forwards the captured item to the host, and the popup is dismissed after
      // any choice, including the null-item case.
      mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
         @Override
         public void onItemClick(QuickAction source, int pos, int actionId) {
            source.getActionItem(pos);
            if (item != null) {
               // Buy: the item is stored on the host before the request, and the flag passed is
               // "N" when the item's kId is null or empty and "Y" otherwise.
               if (actionId == ID_ADD) {
                  ((CanvasHome) mMain).apl_SetBuyCheckItemData(item);
                  if (item.getkId() == null || "".equals(item.getkId())) {
                     ((CanvasHome) mMain).reqeust(item.getpType(), item.getpId(), "N", item.getkId());
                  } else {
                     ((CanvasHome) mMain).reqeust(item.getpType(), item.getpId(), "Y", item.getkId());
                  }
               } else if (actionId == ID_ACCEPT) {
                  // Add to list: sends the same pType and pId with the item's nId through the
                  // three-argument request.
                  if (mMain != null) {
                     ((CanvasHome) mMain).reqeust(item.getpType(), item.getpId(), item.getnId());
                  }
               } else if (actionId == ID_UPLOAD) {
                  ((CanvasHome) mMain).apl_SetBuyCheckItemData(item);
                  ((CanvasHome) mMain).apl_SendDetail();
               }
            } else {
               // With no item there is nothing to act on, so only a short toast is shown before
               // the popup closes.
               Toast.makeText(mContext, "item = null ", Toast.LENGTH_SHORT).show();
            }
            source.dismiss();
         }
      });

      mQuickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
         @Override
         public void onDismiss() {

         }
      });
      mQuickAction.show(v);
   }

   /**
    * Record i of the recommend list fills theme i, so the first three records map to the three
    * rows; a record at index 3 or more still reaches setThumbNailData but matches no case there,
    * so no tile changes. After the loop the host is flagged as having the full music data.
    */
   public void setContentsData(ResCateHomeData resCateHomeData, AsyncHttpDataLoader[] loader) {
      for (int i = 0; i < resCateHomeData.getmRecommendRecord().size(); i++) {
         CateRecommendRecord items = resCateHomeData.getmRecommendRecord().get(i);
         if (Config.DEBUG) {
            Config.LogI("MUSIC_Layout!", "setContentsData! item = " + items.getThemeImgUrl());
         }
         setThumbNailData(i, items, loader);
      }
      ((CanvasHome) mMain).isGetFullMusicData = true;
   }

   /**
    * Fills one theme's tiles from items and stores loader for later redraws; loader must hold at
    * least CanvasHome.LOADER_CNT entries, and a themeIndex outside 0 to 2 only registers the title
    * URL.
    */
   public void setThumbNailData(int themeIndex, CateRecommendRecord items, AsyncHttpDataLoader[] loader) {
      this.loader = loader;
      // Every loader is told the list is now MUSIC before any image URL is handed to the host.
      for (int i = 0; i < CanvasHome.LOADER_CNT; i++) {
         loader[i].apl_DataListStatusChange("MUSIC");
      }
      ((CanvasHome) mMain).apl_DrawableInsert("MUSIC", themeIndex + "", "-1", items.getThemeImgUrl());
      // The host receives the theme index and a slot index, -1 for the title and the tile slot
      // otherwise, matching the theme_slot keys that setReDrawImage later passes to setDrawImage.
      switch (themeIndex) {
      case 0:
         // Each sub-record lands on the tile chosen by its sort value; sub-records that fail the
         // range check are skipped, and tiles no sub-record names keep what they showed before.
         for (int j = 0; j < items.getmSubRecommendRecord().size(); j++) {
            int thumb, size;
            size = items.getmSubRecommendRecord().size();

            // Theme 0 uses the sort value itself as the slot, so sort "0" fills
            // R.id.music_contents_item01; a sort that is not a number makes parseInt throw
            // NumberFormatException and stops the whole fill.
            thumb = Integer.parseInt(items.getmSubRecommendRecord().get(j).getSort());

            // The slot must be below both the number of sub-records and the number of tiles: with
            // 3 sub-records, sort "3" gives slot 3, which fails 3 > 3 and is skipped even though
            // theme 0 has five tiles.
            if (size > thumb && thumb >= 0 && thumb < mMusic_Theme_1_Id.length) {
               CateSubRecommendRecord item = items.getmSubRecommendRecord().get(j);
               if (Config.DEBUG) {
                  Config.LogD("CanvasHome", "setMUSICData j index = " + j + "items.getmSubRecommendRecord().get(j) = " + items.getmSubRecommendRecord().get(j).getIconUrl());
               }

               // Each field is copied only when non-null and non-empty, so a blank field in new
               // data leaves the value shown before on that tile.
               if (items.getmSubRecommendRecord().get(j).getItemType() != null && !items.getmSubRecommendRecord().get(j).getItemType().equals("")) { // 버튼타입
                  mMusic_Theme_Items1[thumb].setTag(items.getmSubRecommendRecord().get(j).getItemType()); // 디테일설정
               }
               if (items.getmSubRecommendRecord().get(j).getContentsName() != null && !items.getmSubRecommendRecord().get(j).getContentsName().equals("")) {
                  mMusic_Theme_Items1[thumb].setTitleString(items.getmSubRecommendRecord().get(j).getContentsName()); // title
               }
               if (items.getmSubRecommendRecord().get(j).getPrice() != null && !items.getmSubRecommendRecord().get(j).getPrice().equals("")) {
                  mMusic_Theme_Items1[thumb].setPriceString(items.getmSubRecommendRecord().get(j).getPrice());
               }
               if (items.getmSubRecommendRecord().get(j).getStarScore() != null && !items.getmSubRecommendRecord().get(j).getStarScore().equals("")) {
                  mMusic_Theme_Items1[thumb].setRatingString(items.getmSubRecommendRecord().get(j).getStarScore());
               }

               if (items.getmSubRecommendRecord().get(j).getAgeCode() != null && !items.getmSubRecommendRecord().get(j).getAgeCode().equals("")) {
                  mMusic_Theme_Items1[thumb].setAgeString(items.getmSubRecommendRecord().get(j).getAgeCode());
               }
               // Only theme 0 switches the tile's data layout on or off, depending on whether the
               // record has a web URL.
               if (items.getmSubRecommendRecord().get(j).getWebUrl() != null && !items.getmSubRecommendRecord().get(j).getWebUrl().equals("")) {
                  mMusic_Theme_Items1[thumb].isThumbNailDataLayoutVisible(true);
               } else {
                  mMusic_Theme_Items1[thumb].isThumbNailDataLayoutVisible(false);
               }

               // A non-empty cash or coupon flag draws its badge, and only then is the subtitle
               // shown as the badge text; with neither flag the subtitle is ignored.
               boolean isdrawRating = true;
               if (items.getmSubRecommendRecord().get(j).getCacheYN() != null && !items.getmSubRecommendRecord().get(j).getCacheYN().equals("")) {
                  mMusic_Theme_Items1[thumb].drawCashImage(items.getmSubRecommendRecord().get(j).getCacheYN());
                  isdrawRating = false;
               }

               if (items.getmSubRecommendRecord().get(j).getCouponYN() != null && !items.getmSubRecommendRecord().get(j).getCouponYN().equals("")) {
                  mMusic_Theme_Items1[thumb].drawCouponImage(items.getmSubRecommendRecord().get(j).getCouponYN());
                  isdrawRating = false;
               }

               if (!isdrawRating) {
                  if (items.getmSubRecommendRecord().get(j).getSubTitle() != null && !items.getmSubRecommendRecord().get(j).getSubTitle().equals("")) {
                     mMusic_Theme_Items1[thumb].setCouponCashText(items.getmSubRecommendRecord().get(j).getSubTitle());
                  }
               }

               // The record is stored on the tile because the click handlers read it back from the
               // tile when tapped, so a later fill of the same slot changes what a tap does.
               if (items.getmSubRecommendRecord().get(j) != null)
                  mMusic_Theme_Items1[thumb].setItem(items.getmSubRecommendRecord().get(j));

               // Copies the slot into a final local so the anonymous listeners below can use it.
               final int nIndex = thumb;
               mMusic_Theme_Items1[thumb].setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      // As with long press, a tap first closes an open side menu or promotion
                      // banner and does nothing else.
                      if(((CanvasHome)mMain).isMenuExpend()){
                    	  ((CanvasHome)mMain).menuLeftSlideAnimationToggle(false);
                    	  return ;
                      }else if(((CanvasHome)mMain).isVisiblePromotionBanner()){
                    	  ((CanvasHome)mMain).closePromotionBanner();
                    	  return ;
                      }

                     if (Config.DEBUG) {
                        Config.LogE("Music_Layout!", "OnClick!");
                     }
                     // Only in theme 0 does a tile tagged "B" with a non-empty web URL open that
                     // URL in a browser; every other tap stores the item and asks the host for its
                     // detail screen.
                     if ("B".equals(mMusic_Theme_Items1[nIndex].getTag()) && mMusic_Theme_Items1[nIndex].getItem().getWebUrl() != null && !mMusic_Theme_Items1[nIndex].getItem().getWebUrl().equals("")) {
                        CallBrowser.call(mMain, mMusic_Theme_Items1[nIndex].getItem().getWebUrl());
                     } else {
                        ((CanvasHome) mMain).apl_SetBuyCheckItemData(mMusic_Theme_Items1[nIndex].getItem());
                        ((CanvasHome) mMain).apl_SendDetail();
                     }
                  }
               });
               // A "B" tile with a web URL gets no popup; other tiles open it unless the host's
               // mIsLongKey is set.
               mMusic_Theme_Items1[thumb].setOnLongClickListener(new View.OnLongClickListener() {
                  @Override
                  public boolean onLongClick(View v) {
                     // Same rule as in theme 0: the popup is skipped for "B" tiles that carry a
                     // web URL.
                     if ("B".equals(mMusic_Theme_Items1[nIndex].getTag())) {
                        if (mMusic_Theme_Items1[nIndex].getItem().getWebUrl() == null || "".equals(mMusic_Theme_Items1[nIndex].getItem().getWebUrl())) {
                           if (!((CanvasHome) mMain).mIsLongKey)
                              ItemLongPress(v, mMusic_Theme_Items1[nIndex].getItem());
                        }
                     } else {
                        if (!((CanvasHome) mMain).mIsLongKey)
                           ItemLongPress(v, mMusic_Theme_Items1[nIndex].getItem());
                     }
                     // Returning true consumes the long press, so the click listener does not
                     // also run when the finger lifts.
                     return true;
                  }
               });
               ((CanvasHome) mMain).apl_DrawableInsert("MUSIC", themeIndex + "", "" + thumb, items.getmSubRecommendRecord().get(j).getIconUrl());
            }
         }
         break;
      // Themes 1 and 2 repeat theme 0's fill with three differences: the sort value is one-based,
      // the data layout visibility is left as it is, and a tap always opens the detail screen.
      case 1:
         for (int j = 0; j < items.getmSubRecommendRecord().size(); j++) {

            int thumb, size;
            size = items.getmSubRecommendRecord().size();

            // Sort "1" maps to slot 0, so for example sort "3" fills R.id.music_contents_item08 in
            // this theme; sort "0" gives -1 and is skipped by the check below.
            thumb = Integer.parseInt(items.getmSubRecommendRecord().get(j).getSort()) - 1;

            // With 6 sub-records, sort "6" gives slot 5, which passes both 6 > 5 and 5 < 6 and
            // fills the last tile.
            if (size > thumb && thumb >= 0 && thumb < mMusic_Theme_2_Id.length) {
               CateSubRecommendRecord item = items.getmSubRecommendRecord().get(j);
               if (Config.DEBUG) {
                  Config.LogD("CanvasHome", "setMUSICData j index = " + j + "items.getmSubRecommendRecord().get(j) = " + items.getmSubRecommendRecord().get(j).getIconUrl());
               }

               if (items.getmSubRecommendRecord().get(j).getItemType() != null && !items.getmSubRecommendRecord().get(j).getItemType().equals("")) { // 버튼타입
                  mMusic_Theme_Items2[thumb].setTag(items.getmSubRecommendRecord().get(j).getItemType()); // 디테일설정
               }
               if (items.getmSubRecommendRecord().get(j).getContentsName() != null && !items.getmSubRecommendRecord().get(j).getContentsName().equals("")) {
                  mMusic_Theme_Items2[thumb].setTitleString(items.getmSubRecommendRecord().get(j).getContentsName()); // title
               }
               if (items.getmSubRecommendRecord().get(j).getPrice() != null && !items.getmSubRecommendRecord().get(j).getPrice().equals("")) {
                  mMusic_Theme_Items2[thumb].setPriceString(items.getmSubRecommendRecord().get(j).getPrice());
               }
               if (items.getmSubRecommendRecord().get(j).getStarScore() != null && !items.getmSubRecommendRecord().get(j).getStarScore().equals("")) {
                  mMusic_Theme_Items2[thumb].setRatingString(items.getmSubRecommendRecord().get(j).getStarScore());
               }

               if (items.getmSubRecommendRecord().get(j).getAgeCode() != null && !items.getmSubRecommendRecord().get(j).getAgeCode().equals("")) {
                  mMusic_Theme_Items2[thumb].setAgeString(items.getmSubRecommendRecord().get(j).getAgeCode());
               }

               boolean isdrawRating = true;
               if (items.getmSubRecommendRecord().get(j).getCacheYN() != null && !items.getmSubRecommendRecord().get(j).getCacheYN().equals("")) {
                  mMusic_Theme_Items2[thumb].drawCashImage(items.getmSubRecommendRecord().get(j).getCacheYN());
                  isdrawRating = false;
               }

               if (items.getmSubRecommendRecord().get(j).getCouponYN() != null && !items.getmSubRecommendRecord().get(j).getCouponYN().equals("")) {
                  mMusic_Theme_Items2[thumb].drawCouponImage(items.getmSubRecommendRecord().get(j).getCouponYN());
                  isdrawRating = false;
               }

               if (!isdrawRating) {
                  if (items.getmSubRecommendRecord().get(j).getSubTitle() != null && !items.getmSubRecommendRecord().get(j).getSubTitle().equals("")) {
                     mMusic_Theme_Items2[thumb].setCouponCashText(items.getmSubRecommendRecord().get(j).getSubTitle());
                  }
               }

               if (items.getmSubRecommendRecord().get(j) != null)
                  mMusic_Theme_Items2[thumb].setItem(items.getmSubRecommendRecord().get(j));

               final int nIndex = thumb;
               // Unlike theme 0, a tap here never opens a browser, even for a "B" tile with a web
               // URL.
               mMusic_Theme_Items2[thumb].setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      if(((CanvasHome)mMain).isMenuExpend()){
                    	  ((CanvasHome)mMain).menuLeftSlideAnimationToggle(false);
                    	  return ;
                      }else if(((CanvasHome)mMain).isVisiblePromotionBanner()){
                    	  ((CanvasHome)mMain).closePromotionBanner();
                    	  return ;
                      }

                     if (Config.DEBUG) {
                        Config.LogE("Music_Layout!", "OnClick!");
                     }
                     ((CanvasHome) mMain).apl_SetBuyCheckItemData(mMusic_Theme_Items2[nIndex].getItem());
                     ((CanvasHome) mMain).apl_SendDetail();
                  }
               });
               mMusic_Theme_Items2[thumb].setOnLongClickListener(new View.OnLongClickListener() {
                  @Override
                  public boolean onLongClick(View v) {
                     if ("B".equals(mMusic_Theme_Items2[nIndex].getTag())) {
                        if (mMusic_Theme_Items2[nIndex].getItem().getWebUrl() == null || "".equals(mMusic_Theme_Items2[nIndex].getItem().getWebUrl())) {
                           if (!((CanvasHome) mMain).mIsLongKey)
                              ItemLongPress(v, mMusic_Theme_Items2[nIndex].getItem());
                        }
                     } else {
                        if (!((CanvasHome) mMain).mIsLongKey)
                           ItemLongPress(v, mMusic_Theme_Items2[nIndex].getItem());
                     }
                     return true;
                  }
               });
               ((CanvasHome) mMain).apl_DrawableInsert("MUSIC", themeIndex + "", "" + thumb, items.getmSubRecommendRecord().get(j).getIconUrl());
            }
         }
         break;
      // Theme 2 follows the same one-based slot rule as theme 1 and fills
      // R.id.music_contents_item12 to item17.
      case 2:
         for (int j = 0; j < items.getmSubRecommendRecord().size(); j++) {

            int thumb, size;
            size = items.getmSubRecommendRecord().size();

            // Sort "1" maps to slot 0, which is R.id.music_contents_item12.
            thumb = Integer.parseInt(items.getmSubRecommendRecord().get(j).getSort()) - 1;

            if (size > thumb && thumb >= 0 && thumb < mMusic_Theme_3_Id.length) {
               CateSubRecommendRecord item = items.getmSubRecommendRecord().get(j);
               if (Config.DEBUG) {
                  Config.LogD("CanvasHome", "setMUSICData j index = " + j + "items.getmSubRecommendRecord().get(j) = " + items.getmSubRecommendRecord().get(j).getIconUrl());
               }

               if (items.getmSubRecommendRecord().get(j).getItemType() != null && !items.getmSubRecommendRecord().get(j).getItemType().equals("")) { // 버튼타입
                  mMusic_Theme_Items3[thumb].setTag(items.getmSubRecommendRecord().get(j).getItemType()); // 디테일설정
               }
               if (items.getmSubRecommendRecord().get(j).getContentsName() != null && !items.getmSubRecommendRecord().get(j).getContentsName().equals("")) {
                  mMusic_Theme_Items3[thumb].setTitleString(items.getmSubRecommendRecord().get(j).getContentsName()); // title
               }
               if (items.getmSubRecommendRecord().get(j).getPrice() != null && !items.getmSubRecommendRecord().get(j).getPrice().equals("")) {
                  mMusic_Theme_Items3[thumb].setPriceString(items.getmSubRecommendRecord().get(j).getPrice());
               }
               if (items.getmSubRecommendRecord().get(j).getStarScore() != null && !items.getmSubRecommendRecord().get(j).getStarScore().equals("")) {
                  mMusic_Theme_Items3[thumb].setRatingString(items.getmSubRecommendRecord().get(j).getStarScore());
               }

               if (items.getmSubRecommendRecord().get(j).getAgeCode() != null && !items.getmSubRecommendRecord().get(j).getAgeCode().equals("")) {
                  mMusic_Theme_Items3[thumb].setAgeString(items.getmSubRecommendRecord().get(j).getAgeCode());
               }

               boolean isdrawRating = true;
               if (items.getmSubRecommendRecord().get(j).getCacheYN() != null && !items.getmSubRecommendRecord().get(j).getCacheYN().equals("")) {
                  mMusic_Theme_Items3[thumb].drawCashImage(items.getmSubRecommendRecord().get(j).getCacheYN());
                  isdrawRating = false;
               }

               if (items.getmSubRecommendRecord().get(j).getCouponYN() != null && !items.getmSubRecommendRecord().get(j).getCouponYN().equals("")) {
                  mMusic_Theme_Items3[thumb].drawCouponImage(items.getmSubRecommendRecord().get(j).getCouponYN());
                  isdrawRating = false;
               }

               if (!isdrawRating) {
                  if (items.getmSubRecommendRecord().get(j).getSubTitle() != null && !items.getmSubRecommendRecord().get(j).getSubTitle().equals("")) {
                     mMusic_Theme_Items3[thumb].setCouponCashText(items.getmSubRecommendRecord().get(j).getSubTitle());
                  }
               }

               if (items.getmSubRecommendRecord().get(j) != null)
                  mMusic_Theme_Items3[thumb].setItem(items.getmSubRecommendRecord().get(j));

               final int nIndex = thumb;
               mMusic_Theme_Items3[thumb].setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      if(((CanvasHome)mMain).isMenuExpend()){
                    	  ((CanvasHome)mMain).menuLeftSlideAnimationToggle(false);
                    	  return ;
                      }else if(((CanvasHome)mMain).isVisiblePromotionBanner()){
                    	  ((CanvasHome)mMain).closePromotionBanner();
                    	  return ;
                      }
                     if (Config.DEBUG) {
                        Config.LogE("Music_Layout!", "OnClick!");
                     }
                     ((CanvasHome) mMain).apl_SetBuyCheckItemData(mMusic_Theme_Items3[nIndex].getItem());
                     ((CanvasHome) mMain).apl_SendDetail();
                  }
               });
               mMusic_Theme_Items3[thumb].setOnLongClickListener(new View.OnLongClickListener() {
                  @Override
                  public boolean onLongClick(View v) {
                     if ("B".equals(mMusic_Theme_Items3[nIndex].getTag())) {
                        if (mMusic_Theme_Items3[nIndex].getItem().getWebUrl() == null || "".equals(mMusic_Theme_Items3[nIndex].getItem().getWebUrl())) {
                           if (!((CanvasHome) mMain).mIsLongKey)
                              ItemLongPress(v, mMusic_Theme_Items3[nIndex].getItem());
                        }
                     } else {
                        if (!((CanvasHome) mMain).mIsLongKey)
                           ItemLongPress(v, mMusic_Theme_Items3[nIndex].getItem());
                     }
                     return true;
                  }
               });
               ((CanvasHome) mMain).apl_DrawableInsert("MUSIC", themeIndex + "", "" + thumb, items.getmSubRecommendRecord().get(j).getIconUrl());
            }
         }
         break;
      }
   }

   /**
    * Asks for every title and tile image of all three themes again; loader is only set by
    * setThumbNailData, so that method must have run first.
    */
   public void setReDrawImage() {
      for (int i = 0; i < CanvasHome.LOADER_CNT; i++) {
         loader[i].apl_DataListStatusChange("MUSIC");
      }

      // theme 1: title image and R.id.music_contents_item01 ~ item05
      String temp;
      // Starting at -1 covers the title image before slots 0 to 4, so theme 0 yields keys "0_-1",
      // "0_0" up to "0_4".
      for (int j = -1; j < mMusic_Theme_1_Id.length; j++) {
         temp = "0" + "_" + Integer.toString(j);
         setDrawImage("MUSIC", temp);
      }

      // theme 2: title image and R.id.music_contents_item06 ~ item11
      for (int j = -1; j < mMusic_Theme_2_Id.length; j++) {
         // Theme 1 yields "1_-1" for its title and "1_0" up to "1_5" for its six tiles.
         temp = "1" + "_" + Integer.toString(j);
         setDrawImage("MUSIC", temp);
      }

      // theme 3: title image and R.id.music_contents_item12 ~ item17
      for (int j = -1; j < mMusic_Theme_3_Id.length; j++) {
         temp = "2" + "_" + Integer.toString(j);
         setDrawImage("MUSIC", temp);
      }

   }

   /**
    * strDataIndex has the form theme_slot; the part before the first underscore picks the theme
    * and the rest picks the slot, with "-1" meaning the title view.
    */
   public void setDrawImage(String strListIndex, String strDataIndex) {
      // For "2_-1" this gives "2" and "-1"; a key with no underscore gives indexOf -1, and
      // substring(0, -1) throws StringIndexOutOfBoundsException.
      String strIndex_1 = strDataIndex.substring(0, strDataIndex.indexOf('_'));
      String strIndex_2 = strDataIndex.substring(strDataIndex.indexOf('_') + 1);

      Bitmap b;
      // A theme number other than 0, 1 or 2 matches no case and nothing is drawn; a slot beyond
      // the theme's tiles throws ArrayIndexOutOfBoundsException.
      switch (Integer.parseInt(strIndex_1)) {
      case 0: // R.id.music_contents_item01
         // Theme 0's title is a ThumbNail_View, so it takes the loaded image directly and its data
         // layout is made visible.
         if ("-1".equals(strIndex_2)) {
            mMusic_ThemeView_1.isThumbNailDataLayoutVisible(true);
            mMusic_ThemeView_1.setContentImage(((CanvasHome) mMain).apl_DrawableLoading(strListIndex, "0", strDataIndex));
         } else {
            mMusic_Theme_Items1[Integer.parseInt(strIndex_2)].setContentImage(((CanvasHome) mMain).apl_DrawableLoading(strListIndex, "0", strDataIndex));
         }

         break;
      case 1: // R.id.music_contents_item06
         if ("-1".equals(strIndex_2)) {
            // Titles of themes 1 and 2 are plain ImageViews, so the loaded image is rescaled by
            // the host into a Bitmap and set only when that result is not null.
            b = ((CanvasHome) mMain).apl_RescaleImage(((CanvasHome) mMain).apl_DrawableLoading(strListIndex, "1", strDataIndex));
            if (b != null) {
               mMusic_ThemeView[1].setImageBitmap(b);
            }
         } else {
            mMusic_Theme_Items2[Integer.parseInt(strIndex_2)].setContentImage(((CanvasHome) mMain).apl_DrawableLoading(strListIndex, "1", strDataIndex));
         }
         break;
      case 2: // R.id.music_contents_item12
         if ("-1".equals(strIndex_2)) {
            b = ((CanvasHome) mMain).apl_RescaleImage(((CanvasHome) mMain).apl_DrawableLoading(strListIndex, "2", strDataIndex));
            if (b != null) {
               mMusic_ThemeView[2].setImageBitmap(b);
            }
         } else {
            mMusic_Theme_Items3[Integer.parseInt(strIndex_2)].setContentImage(((CanvasHome) mMain).apl_DrawableLoading(strListIndex, "2", strDataIndex));
         }
         break;
      }
   }

   /**
    * Frees tile bitmaps of all three themes; title images are left alone, and the host is flagged
    * afterwards so it can tell the music images were recycled.
    */
   public void recycleBitmap() {

      for (int i = 0; i < mMusic_Theme_1_Id.length; i++) {
         Drawable temp = mMusic_Theme_Items1[i].getImageView().getDrawable();
         // A new placeholder drawable is fetched from resources for each tile and compared against
         // the tile's current one.
         Drawable temp1 = mContext.getResources().getDrawable(R.drawable.ic_thumbnail_default_s_01);
         // The current drawable is cast to BitmapDrawable, so each tile must hold a bitmap
         // drawable at this point.
         Bitmap tmpBitmap = ((BitmapDrawable) temp).getBitmap();
         Bitmap tmpBitmap1 = ((BitmapDrawable) temp1).getBitmap();
         if (tmpBitmap != null) {
            // Equal bitmaps mean the tile still shows the default thumbnail, which must not be
            // recycled; only loaded content bitmaps are freed.
            if (!tmpBitmap.equals(tmpBitmap1)) {
               Drawable d = mMusic_Theme_Items1[i].getImageView().getDrawable();
               if (d != null) {
                  if (d instanceof BitmapDrawable) {
                     Bitmap b = ((BitmapDrawable) d).getBitmap();
                     if (b != null) {
                        // After recycle the bitmap can no longer be drawn, so the tile gets the
                        // placeholder right after to keep the view from drawing a recycled bitmap.
                        b.recycle();
                     }
                  }
                  // Clearing the callback detaches the old drawable from the view so it no longer
                  // asks that view to redraw.
                  d.setCallback(null);
                  mMusic_Theme_Items1[i].getImageView().setImageDrawable(temp1);
               }
            }
         }
      }

      // Same steps for theme 1's six tiles.
      for (int i = 0; i < mMusic_Theme_2_Id.length; i++) {
         Drawable temp = mMusic_Theme_Items2[i].getImageView().getDrawable();
         Drawable temp1 = mContext.getResources().getDrawable(R.drawable.ic_thumbnail_default_s_01);
         Bitmap tmpBitmap = ((BitmapDrawable) temp).getBitmap();
         Bitmap tmpBitmap1 = ((BitmapDrawable) temp1).getBitmap();
         if (tmpBitmap != null) {
            if (!tmpBitmap.equals(tmpBitmap1)) {
               Drawable d = mMusic_Theme_Items2[i].getImageView().getDrawable();
               if (d != null) {
                  if (d instanceof BitmapDrawable) {
                     Bitmap b = ((BitmapDrawable) d).getBitmap();
                     if (b != null) {
                        b.recycle();
                     }
                  }
                  d.setCallback(null);
                  mMusic_Theme_Items2[i].getImageView().setImageDrawable(temp1);
               }
            }
         }
      }

      // Same steps for theme 2's six tiles.
      for (int i = 0; i < mMusic_Theme_3_Id.length; i++) {
         Drawable temp = mMusic_Theme_Items3[i].getImageView().getDrawable();
         Drawable temp1 = mContext.getResources().getDrawable(R.drawable.ic_thumbnail_default_s_01);
         Bitmap tmpBitmap = ((BitmapDrawable) temp).getBitmap();
         Bitmap tmpBitmap1 = ((BitmapDrawable) temp1).getBitmap();
         if (tmpBitmap != null) {
            if (!tmpBitmap.equals(tmpBitmap1)) {
               Drawable d = mMusic_Theme_Items3[i].getImageView().getDrawable();
               if (d != null) {
                  if (d instanceof BitmapDrawable) {
                     Bitmap b = ((BitmapDrawable) d).getBitmap();
                     if (b != null) {
                        b.recycle();
                     }
                  }
                  d.setCallback(null);
                  mMusic_Theme_Items3[i].getImageView().setImageDrawable(temp1);
               }
            }
         }
      }

      ((CanvasHome) mMain).isMusicReCycle = true;
   }
}

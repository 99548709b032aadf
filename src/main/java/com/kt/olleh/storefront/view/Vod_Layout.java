/*
 * Builds a video-on-demand recommendation panel of three themes, each with a title image and a row
 * of thumbnail slots: four slots in theme 0 and eight each in themes 1 and 2. The host activity
 * must call initActivity first; it inflates the layout and binds every slot view. setContentsData
 * then passes each recommendation record to setThumbNailData, which fills the slots, attaches
 * click and long-click handlers and registers image URLs with the host. setReDrawImage and
 * setDrawImage later pull the loaded images back by a "<theme>_<slot>" key. recycleBitmap releases
 * those images again, and every step reaches the host through a cast to CanvasHome.
 */
package com.kt.olleh.storefront.view;

import java.util.Iterator;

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
import com.kt.olleh.storefront.popup.PopupToast;
import com.kt.olleh.storefront.util.CallBrowser;

/**
 * Custom RelativeLayout that stays empty until initActivity inflates the item layout into it as
 * child views.
 */
public class Vod_Layout extends RelativeLayout {

	/**
	 * Stored by both constructors and replaced by initActivity; inflation, popups, toasts and the
	 * default thumbnail all use this context.
	 */
	private Context mContext = null;
	private View view = null;

	/**
	 * Slot views for themes 0, 1 and 2, indexed by slot position; they stay null until init()
	 * binds them from the inflated layout.
	 */
	private ThumbNail_View_Vod[] mVod_Theme_Items1;
	private ThumbNail_View_Vod[] mVod_Theme_Items2;
	private ThumbNail_View_Vod[] mVod_Theme_Items3;
	/**
	 * Title view of theme 0; unlike the other two titles it is a thumbnail view, so setDrawImage
	 * hands it a drawable and not a bitmap.
	 */
	private ThumbNail_View_Vod mVod_Theme_View;
	/**
	 * Title images for themes 1 and 2 at indexes 1 and 2; init() skips index 0, so that entry
	 * stays null.
	 */
	private ImageView[] mVod_ThemeView;

	private int[] ThumbNail_ID = new int[] { R.id.vod_contents_item01,
			R.id.vod_contents_item02, R.id.vod_contents_item03,
			R.id.vod_contents_item04, R.id.vod_contents_item05,
			R.id.vod_contents_item06, R.id.vod_contents_item07,
			R.id.vod_contents_item08, R.id.vod_contents_item09,
			R.id.vod_contents_item10, R.id.vod_contents_item11,
			R.id.vod_contents_item12, R.id.vod_contents_item13,
			R.id.vod_contents_item14, R.id.vod_contents_item15,
			R.id.vod_contents_item16, R.id.vod_contents_item17,
			R.id.vod_contents_item18, R.id.vod_contents_item19,
			R.id.vod_contents_item20, };

	/**
	 * The twenty item ids are split across the themes in order: items 01-04 go to theme 0, 05-12
	 * to theme 1 and 13-20 to theme 2, and each array's length sets that theme's slot count.
	 */
	private int[] mVod_Theme_1_Id = new int[] { R.id.vod_contents_item01,
			R.id.vod_contents_item02, R.id.vod_contents_item03,
			R.id.vod_contents_item04 };

	private int[] mVod_Theme_2_Id = new int[] { R.id.vod_contents_item05,
			R.id.vod_contents_item06, R.id.vod_contents_item07,
			R.id.vod_contents_item08, R.id.vod_contents_item09,
			R.id.vod_contents_item10, R.id.vod_contents_item11,
			R.id.vod_contents_item12, };

	private int[] mVod_Theme_3_Id = new int[] { R.id.vod_contents_item13,
			R.id.vod_contents_item14, R.id.vod_contents_item15,
			R.id.vod_contents_item16, R.id.vod_contents_item17,
			R.id.vod_contents_item18, R.id.vod_contents_item19,
			R.id.vod_contents_item20, };

	/**
	 * One title id per theme, in theme order; init() binds index 0 as a thumbnail view and the
	 * rest as ImageViews.
	 */
	private int[] mVod_Theme_Title = new int[] { R.id.vod_theme_1,
			R.id.vod_theme_2, R.id.vod_theme_3, };

	/**
	 * Host activity set by initActivity; every handler casts it to CanvasHome, so the activity
	 * passed in must be a CanvasHome or each call will throw ClassCastException.
	 */
	private ActivityExtention mMain = null;
	/**
	 * Action ids for the long-press popup; onItemClick compares the clicked actionId against these
	 * to choose buy, add to interest list or show details.
	 */
	private final int ID_ADD = 1;
	private final int ID_ACCEPT = 2;
	private final int ID_UPLOAD = 3;

	/**
	 * Loader array handed in by setThumbNailData and reused by setReDrawImage; both walk
	 * CanvasHome.LOADER_CNT entries, so it must hold at least that many.
	 */
	public AsyncHttpDataLoader[] loader = null;
	/**
	 * Bottom container from the inflated layout, exposed through getVodBottomEnter for the host to
	 * use.
	 */
	private LinearLayout vodBottomEnter;

	final Handler handler;

	/**
	 * Stores only the context; no views exist until initActivity runs, so calling the data methods
	 * before it hits null arrays.
	 */
	public Vod_Layout(Context context) {
		super(context);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}
		};
		mContext = context;
	}

	/**
	 * Inflation-from-XML constructor; like the one-argument form it defers view binding to
	 * initActivity.
	 */
	public Vod_Layout(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}
		};
		mContext = context;

	}

	/**
	 * Must be called once before any other method: it records the host, inflates vod_item_view
	 * into this layout and binds all the views.
	 */
	public void initActivity(ActivityExtention aa, Context context) {
		mContext = context;
		mMain = aa;
		view = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.vod_item_view, this, true);

		// init() looks ids up in the view returned by inflate, which with attachToRoot true is
		// this layout, so it has to run after inflation.
		init();
	}

	/**
	 * Fills each slot array with views found by id, in array order, so slot i of a theme is the
	 * view whose id sits at index i of that theme's id array.
	 */
	private void init() {
		int i = 0;

		mVod_Theme_Items1 = new ThumbNail_View_Vod[mVod_Theme_1_Id.length];
		for (i = 0; i < mVod_Theme_1_Id.length; i++) {
			mVod_Theme_Items1[i] = (ThumbNail_View_Vod) view
					.findViewById(mVod_Theme_1_Id[i]);
		}

		mVod_Theme_Items2 = new ThumbNail_View_Vod[mVod_Theme_2_Id.length];
		for (i = 0; i < mVod_Theme_2_Id.length; i++) {
			mVod_Theme_Items2[i] = (ThumbNail_View_Vod) view
					.findViewById(mVod_Theme_2_Id[i]);
		}

		mVod_Theme_Items3 = new ThumbNail_View_Vod[mVod_Theme_3_Id.length];
		for (i = 0; i < mVod_Theme_3_Id.length; i++) {
			mVod_Theme_Items3[i] = (ThumbNail_View_Vod) view
					.findViewById(mVod_Theme_3_Id[i]);
		}

		// The first theme title is a thumbnail view, the others are plain images
		mVod_ThemeView = new ImageView[mVod_Theme_Title.length];
		// Loops over all three title ids but routes index 0 to mVod_Theme_View, which is why
		// mVod_ThemeView[0] is never set.
		for (i = 0; i < mVod_Theme_Title.length; i++) {
			if (i == 0) {
				mVod_Theme_View = (ThumbNail_View_Vod) view
						.findViewById(mVod_Theme_Title[i]);
			} else
				mVod_ThemeView[i] = (ImageView) view
						.findViewById(mVod_Theme_Title[i]);
		}
		// Looked up by id and returned as-is by getVodBottomEnter, which returns null until
		// initActivity has run.
		vodBottomEnter = (LinearLayout) view.findViewById(R.id.vod_bottom_enter);

	}

	/**
	 * Returns null if called before initActivity.
	 */
	public LinearLayout getVodBottomEnter() {
		return vodBottomEnter;
	}

	/**
	 * Shows the three-action popup for an item, but only when nothing else is open: an expanded
	 * side menu is collapsed first, and a visible promotion banner is closed first, and each of
	 * these uses up the press.
	 */
	private void ItemLongPress(View v, final CateSubRecommendRecord item) {
		boolean isExpend = ((CanvasHome) mMain).isMenuExpend();
		if (isExpend)
			((CanvasHome) mMain).menuLeftSlideAnimationToggle(false);
		else {
			boolean isProMotionOpen = ((CanvasHome) mMain)
					.isVisiblePromotionBanner();
			if (isProMotionOpen)
				((CanvasHome) mMain).closePromotionBanner();
			else {
				// Built anew on each long press, so listeners and items never carry over from one
				// press to the next.
				QuickAction mQuickAction = new QuickAction(mContext);
				final ActionItem addItem = new ActionItem(ID_ADD,
						"지금\n구매하기", getResources().getDrawable(
								R.drawable.home_long_buy_selector));
				final ActionItem acceptItem = new ActionItem(ID_ACCEPT,
						"관심리스트\n담기", getResources().getDrawable(
								R.drawable.home_long_favorite_selector));
				final ActionItem uploadItem = new ActionItem(ID_UPLOAD,
						"자세히\n보기", getResources().getDrawable(
								R.drawable.home_long_detail_selector));

				uploadItem.setSticky(true);

				mQuickAction.addActionItem(addItem);
				mQuickAction.addActionItem(acceptItem);
				mQuickAction.addActionItem(uploadItem);

				// The item chosen at long-press time is captured by this listener, so the action
				// applies to that record even if the slot is refilled later.
				mQuickAction
						.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
							@Override
							public void onItemClick(QuickAction quickAction,
									int pos, int actionId) {
								@SuppressWarnings("unused")
								ActionItem actionItem = quickAction
										.getActionItem(pos);

								// With a null item no request is made; the user sees a short toast
								// and the popup is dismissed.
								if (item != null) {
									if (actionId == ID_ADD) {
										// When isVaildAccountInfo reports true, the buy action is
										// refused with a toast and no purchase request is sent.
										if (((CanvasHome) mMain)
												.isVaildAccountInfo()) {

											PopupToast
													.makeText(
															mMain,
															"고객님 현재 이용하시는 \"ID 기반 로그인\" 방식에서는 VOD 서비스 이용이 불가 합니다.\n곧 오픈 예정이오니, 양해 부탁드립니다.",
															Toast.LENGTH_SHORT)
													.show();
											// Returning here leaves onItemClick before the dismiss
											// call at its end.
											return;
										}
										((CanvasHome) mMain)
												.apl_SetBuyCheckItemData(item);
										// The third argument tells the host whether the record
										// carries a kId: "Y" when it is non-null and non-empty,
										// "N" otherwise. The kId itself is passed either way.
										if (item.getkId() != null
												&& !"".equals(item.getkId())) {
											((CanvasHome) mMain).reqeust(item.getpType(), item.getpId(), "Y", item.getkId());
										} else 
											((CanvasHome) mMain).reqeust(item.getpType(), item.getpId(),"N", item.getkId());
									} else if (actionId == ID_ACCEPT) {

										// The add-to-list request uses the three-argument reqeust
										// overload with the record's nId in place of the Y/N flag.
										if (mMain != null)
											((CanvasHome) mMain).reqeust(item
													.getpType(), item.getpId(),
													item.getnId());

									} else if (actionId == ID_UPLOAD) {
										((CanvasHome) mMain)
												.apl_SetBuyCheckItemData(item);
										((CanvasHome) mMain).apl_SendDetail();

									}
								} else
									Toast.makeText(mContext,
											"item = null ", Toast.LENGTH_SHORT)
											.show();
								// Runs after every action except the refused buy above, closing
								// the popup once the request is made.
								quickAction.dismiss();
							}
						});

				mQuickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
					@Override
					public void onDismiss() {

					}
				});

				// Anchors the popup to the long-pressed slot view.
				mQuickAction.show(v);

			}
		}
	}

	/**
	 * Walks the recommendation records in list order and numbers them from 0, so the first record
	 * fills theme 0, the second theme 1 and so on. A fourth or later record still has its theme
	 * image registered with the host, but falls into the switch default and fills no slot.
	 */
	public void setContentsData(ResCateHomeData resCateHomeData,
			AsyncHttpDataLoader[] loader) {

		int index = 0;
		Iterator<CateRecommendRecord> iter = resCateHomeData
				.getmRecommendRecord().iterator();
		while (iter.hasNext()) {
			CateRecommendRecord items = iter.next();

			if (Config.DEBUG)
				Config.LogI("VOD_Layout!", "setContentsData! item = "
						+ items.getThemeImgUrl());

			// The post-increment hands the current index over and then advances it, so the records
			// get 0, 1, 2.
			setThumbNailData(index++, items, loader);

		}

		((CanvasHome) mMain).isGetFullVodData = true;

	}

	/**
	 * Fills one theme from a recommendation record. It switches every loader to the "VOD" list,
	 * registers the theme image under slot -1 and then, for each sub-record whose sort value maps
	 * to a valid slot, copies its fields into the slot view, attaches handlers and registers its
	 * icon URL under that slot.
	 */
	public void setThumbNailData(int listindex, CateRecommendRecord items,
			AsyncHttpDataLoader[] loader) {
		this.loader = loader;
		// Runs for every record, so the loaders are switched to "VOD" each time a theme is set.
		for (int i = 0; i < CanvasHome.LOADER_CNT; i++) {
			loader[i].apl_DataListStatusChange("VOD");
		}
 
		((CanvasHome) mMain).apl_DrawableInsert("VOD", listindex + "", -1 + "",
				items.getThemeImgUrl());

		// listindex picks the slot array; the three cases repeat the same steps, and the only
		// differences are the sort-to-slot mapping and the click handling.
		switch (listindex) {
		case 0:
			for (int j = 0; j < items.getmSubRecommendRecord().size(); j++) {

				int sizeCnt = items.getmSubRecommendRecord().size();
				// In theme 0 the sort value is used directly as the slot index, so sort "2" fills
				// slot 2. A sort value that is not a decimal integer makes parseInt throw
				// NumberFormatException.
				int position = Integer.parseInt(items
						.getmSubRecommendRecord().get(j).getSort());
				// The slot must be non-negative, below the theme's slot count and below the number
				// of sub-records. For example, with three sub-records, sort "3" gives position 3,
				// fails 3 < 3 and is skipped.
				if (sizeCnt > position && position >= 0
						&& position < mVod_Theme_1_Id.length) {
					CateSubRecommendRecord mItem = items
							.getmSubRecommendRecord().get(j);
					if (Config.DEBUG)
						Config.LogD("CanvasHome",
								"setVODData j index = "
										+ j
										+ "items.getmSubRecommendRecord().get(j) = "
										+ items
												.getmSubRecommendRecord()
												.get(j).getIconUrl());

					// The item type is kept as the view tag; the click and long-click handlers
					// test it for "B". Null or empty values leave the previous tag in place, and
					// the same goes for each field below.
					if (items
							.getmSubRecommendRecord().get(j).getItemType() != null
							&& !items
									.getmSubRecommendRecord().get(j)
									.getItemType().equals(""))

						mVod_Theme_Items1[position]
								.setTag(items
										.getmSubRecommendRecord().get(j)
										.getItemType());

					if (items
							.getmSubRecommendRecord().get(j).getContentsName() != null
							&& !items
									.getmSubRecommendRecord().get(j)
									.getContentsName().equals(""))

						mVod_Theme_Items1[position]
								.setTitleString(items
										.getmSubRecommendRecord().get(j)
										.getContentsName());

					if (items
							.getmSubRecommendRecord().get(j).getPrice() != null
							&& !items
									.getmSubRecommendRecord().get(j).getPrice()
									.equals(""))

						mVod_Theme_Items1[position]
								.setPriceString(items
										.getmSubRecommendRecord().get(j)
										.getPrice());

					if (items
							.getmSubRecommendRecord().get(j).getStarScore() != null
							&& !items
									.getmSubRecommendRecord().get(j)
									.getStarScore().equals(""))

						mVod_Theme_Items1[position]
								.setRatingString(items
										.getmSubRecommendRecord().get(j)
										.getStarScore());

					if (items
							.getmSubRecommendRecord().get(j).getAgeCode() != null
							&& !items
									.getmSubRecommendRecord().get(j)
									.getAgeCode().equals(""))

						mVod_Theme_Items1[position]
								.setAgeString(items
										.getmSubRecommendRecord().get(j)
										.getAgeCode());

					// Only called for records that carry a non-empty web URL; records without one
					// leave the slot's data layout untouched.
					if (items
							.getmSubRecommendRecord().get(j).getWebUrl() != null
							&& !items
									.getmSubRecommendRecord().get(j).getWebUrl()
									.equals(""))

						mVod_Theme_Items1[position]
								.isThumbNailDataLayoutVisible();

					// Becomes false as soon as a cash or coupon badge is drawn; only then is the
					// subtitle shown as badge text.
					boolean isdrawRating = true;
					if (items
							.getmSubRecommendRecord().get(j).getCacheYN() != null
							&& !items
									.getmSubRecommendRecord().get(j).getCacheYN()
									.equals("")) {
						mVod_Theme_Items1[position]
								.drawCashImage(items
										.getmSubRecommendRecord().get(j)
										.getCacheYN());
						isdrawRating = false;
					}
					if (items
							.getmSubRecommendRecord().get(j).getCouponYN() != null
							&& !items
									.getmSubRecommendRecord().get(j)
									.getCouponYN().equals("")) {
						mVod_Theme_Items1[position]
								.drawCouponImage(items
										.getmSubRecommendRecord().get(j)
										.getCouponYN());
						isdrawRating = false;
					}
					// With neither badge present the subtitle is ignored, even if it is set.
					if (!isdrawRating
							&& items
									.getmSubRecommendRecord().get(j)
									.getSubTitle() != null
							&& !items
									.getmSubRecommendRecord().get(j)
									.getSubTitle().equals(""))

						mVod_Theme_Items1[position]
								.setCouponCashText(items
										.getmSubRecommendRecord().get(j)
										.getSubTitle());

					// Stores the whole record on the view; the handlers read it back through
					// getItem() when they fire.
					if (items.getmSubRecommendRecord().get(j) != null)
						mVod_Theme_Items1[position]
								.setItem(items
										.getmSubRecommendRecord().get(j));

					// Copied into a final local so the anonymous listeners can capture the slot
					// index; they look the view up again through the field array when they fire.
					final int nIndex = position;
					// A tap first collapses an expanded side menu or closes a visible banner and
					// stops there. Otherwise, a "B" item with a non-empty web URL opens in the
					// browser, and any other item is set as the buy-check item before its detail
					// page is requested.
					mVod_Theme_Items1[position]
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									boolean isExpend = ((CanvasHome) mMain)
											.isMenuExpend();
									if (isExpend)
										((CanvasHome) mMain)
												.menuLeftSlideAnimationToggle(false);
									else {
										boolean isProMotionOpen = ((CanvasHome) mMain)
												.isVisiblePromotionBanner();
										if (isProMotionOpen)
											((CanvasHome) mMain)
													.closePromotionBanner();
										else {
											if (Config.DEBUG)
												Config.LogE("Vod_Layout!",
														"OnClick! nIndex = "
																+ nIndex);
											if (mVod_Theme_Items1[nIndex] != null) {
												if (Config.DEBUG)
													Config.LogE("Vod_Layout!",
															"OnClick! mVod_Theme_Items1[nIndex].getItem().getpId() = "
																	+ mVod_Theme_Items1[nIndex]
																			.getItem()
																			.getpId());
											} else {
												if (Config.DEBUG)
													Config.LogE("Vod_Layout!",
															"OnClick! mVod_Theme_Items1[nIndex] = null");
											}

											// Banner items with a web URL open the browser instead of the detail page
											if ("B".equals(mVod_Theme_Items1[nIndex]
													.getTag())
													&& mVod_Theme_Items1[nIndex]
															.getItem()
															.getWebUrl() != null
													&& !mVod_Theme_Items1[nIndex]
															.getItem()
															.getWebUrl()
															.equals(""))
												CallBrowser
														.call(mMain,
																mVod_Theme_Items1[nIndex]
																		.getItem()
																		.getWebUrl());
											else {
												((CanvasHome) mMain)
														.apl_SetBuyCheckItemData(mVod_Theme_Items1[nIndex]
																.getItem());
												((CanvasHome) mMain)
														.apl_SendDetail();
											}
										}
									}
								}
							});

					// A long press opens the action popup unless the item is a "B" item with a
					// non-empty web URL, or the host's mIsLongKey flag is set. The popup itself
					// still checks the menu and the banner.
					mVod_Theme_Items1[position]
							.setOnLongClickListener(new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View v) {
									// For a "B" item the popup is shown only when the web URL is
									// null or empty, so link banners never get buy or list
									// actions.
									if ("B".equals(mVod_Theme_Items1[nIndex]
											.getTag())) {
										if ((mVod_Theme_Items1[nIndex].getItem()
												.getWebUrl() == null || ""
												.equals(mVod_Theme_Items1[nIndex]
														.getItem().getWebUrl())))

											if (false == ((CanvasHome) mMain).mIsLongKey)
												ItemLongPress(v,
														mVod_Theme_Items1[nIndex]
																.getItem());
									} else {
										if (false == ((CanvasHome) mMain).mIsLongKey)
											ItemLongPress(v,
													mVod_Theme_Items1[nIndex]
															.getItem());
									}

									// Returning true reports the long press as handled, so no click follows.
									return true;
								}
							});

					((CanvasHome) mMain).apl_DrawableInsert("VOD", listindex
							+ "", position + "",
							items
									.getmSubRecommendRecord().get(j).getIconUrl());
				}
			}
			break;
		case 1:
			for (int j = 0; j < items.getmSubRecommendRecord().size(); j++) {
				int sizeCnt = items.getmSubRecommendRecord().size();
				// In themes 1 and 2 the sort value is treated as 1-based. For example, sort "1"
				// gives slot 0 and sort "8" gives slot 7, while sort "0" gives -1 and is skipped.
				int position = Integer.parseInt(items
						.getmSubRecommendRecord().get(j).getSort()) - 1;
				// Beyond the 8-slot limit, the slot must also be below the sub-record count. For
				// example, five sub-records with sorts 1 to 5 give positions 0 to 4, and every one
				// passes.
				if (sizeCnt > position && position >= 0
						&& position < mVod_Theme_2_Id.length) {
					CateSubRecommendRecord mItem = items
							.getmSubRecommendRecord().get(j);
					if (Config.DEBUG)
						Config.LogD("CanvasHome",
								"setVODData j index = "
										+ j
										+ "items.getmSubRecommendRecord().get(j) = "
										+ items
												.getmSubRecommendRecord()
												.get(j).getIconUrl());

					if (items
							.getmSubRecommendRecord().get(j).getItemType() != null
							&& !items
									.getmSubRecommendRecord().get(j)
									.getItemType().equals(""))

						mVod_Theme_Items2[position]
								.setTag(items
										.getmSubRecommendRecord().get(j)
										.getItemType());

					if (items
							.getmSubRecommendRecord().get(j).getContentsName() != null
							&& !items
									.getmSubRecommendRecord().get(j)
									.getContentsName().equals(""))

						mVod_Theme_Items2[position]
								.setTitleString(items
										.getmSubRecommendRecord().get(j)
										.getContentsName());

					if (items
							.getmSubRecommendRecord().get(j).getPrice() != null
							&& !items
									.getmSubRecommendRecord().get(j).getPrice()
									.equals(""))

						mVod_Theme_Items2[position]
								.setPriceString(items
										.getmSubRecommendRecord().get(j)
										.getPrice());

					if (items
							.getmSubRecommendRecord().get(j).getStarScore() != null
							&& !items
									.getmSubRecommendRecord().get(j)
									.getStarScore().equals(""))

						mVod_Theme_Items2[position]
								.setRatingString(items
										.getmSubRecommendRecord().get(j)
										.getStarScore());

					if (items
							.getmSubRecommendRecord().get(j).getAgeCode() != null
							&& !items
									.getmSubRecommendRecord().get(j)
									.getAgeCode().equals(""))

						mVod_Theme_Items2[position]
								.setAgeString(items
										.getmSubRecommendRecord().get(j)
										.getAgeCode());

					if (items
							.getmSubRecommendRecord().get(j).getWebUrl() != null
							&& !items
									.getmSubRecommendRecord().get(j).getWebUrl()
									.equals(""))

						mVod_Theme_Items2[position]
								.isThumbNailDataLayoutVisible();

					boolean isdrawRating = true;
					if (items
							.getmSubRecommendRecord().get(j).getCacheYN() != null
							&& !items
									.getmSubRecommendRecord().get(j).getCacheYN()
									.equals("")) {
						mVod_Theme_Items2[position]
								.drawCashImage(items
										.getmSubRecommendRecord().get(j)
										.getCacheYN());
						isdrawRating = false;
					}

					if (items
							.getmSubRecommendRecord().get(j).getCouponYN() != null
							&& !items
									.getmSubRecommendRecord().get(j)
									.getCouponYN().equals("")) {
						mVod_Theme_Items2[position]
								.drawCouponImage(items
										.getmSubRecommendRecord().get(j)
										.getCouponYN());
						isdrawRating = false;
					}
					if (!isdrawRating
							&& items
									.getmSubRecommendRecord().get(j)
									.getSubTitle() != null
							&& !items
									.getmSubRecommendRecord().get(j)
									.getSubTitle().equals(""))

						mVod_Theme_Items2[position]
								.setCouponCashText(items
										.getmSubRecommendRecord().get(j)
										.getSubTitle());

					if (items.getmSubRecommendRecord().get(j) != null)
						mVod_Theme_Items2[position]
								.setItem(items
										.getmSubRecommendRecord().get(j));

					final int nIndex = position;
					// Theme 1 taps have no browser branch: once the menu and banner checks pass,
					// the item always goes to the detail request.
					mVod_Theme_Items2[position]
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									boolean isExpend = ((CanvasHome) mMain)
											.isMenuExpend();
									if (isExpend)
										((CanvasHome) mMain)
												.menuLeftSlideAnimationToggle(false);
									else {
										boolean isProMotionOpen = ((CanvasHome) mMain)
												.isVisiblePromotionBanner();
										if (isProMotionOpen)
											((CanvasHome) mMain)
													.closePromotionBanner();
										else {
											if (Config.DEBUG)
												Config.LogE("Vod_Layout!", "OnClick!");
											((CanvasHome) mMain)
													.apl_SetBuyCheckItemData(mVod_Theme_Items2[nIndex]
															.getItem());
											((CanvasHome) mMain).apl_SendDetail();
										}
									}
								}
							});

					// Same long-press rule as theme 0; the true return holds here as well.
					mVod_Theme_Items2[position]
							.setOnLongClickListener(new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View v) {
									if ("B".equals(mVod_Theme_Items2[nIndex]
											.getTag())) {
										if ((mVod_Theme_Items2[nIndex].getItem()
												.getWebUrl() == null || ""
												.equals(mVod_Theme_Items2[nIndex]
														.getItem().getWebUrl())))

											if (false == ((CanvasHome) mMain).mIsLongKey)
												ItemLongPress(v,
														mVod_Theme_Items2[nIndex]
																.getItem());
									} else {
										if (false == ((CanvasHome) mMain).mIsLongKey)
											ItemLongPress(v,
													mVod_Theme_Items2[nIndex]
															.getItem());
									}

									return true;
								}
							});
					((CanvasHome) mMain).apl_DrawableInsert("VOD", listindex
							+ "", position + "",
							items
									.getmSubRecommendRecord().get(j).getIconUrl());
				}
			}
			break;
		case 2:
			for (int j = 0; j < items.getmSubRecommendRecord().size(); j++) {
				int sizeCnt = items.getmSubRecommendRecord().size();
				// Same 1-based mapping as theme 1, checked against the 8 slots of theme 2.
				int position = Integer.parseInt(items
						.getmSubRecommendRecord().get(j).getSort()) - 1;
				if (sizeCnt > position && position >= 0
						&& position < mVod_Theme_3_Id.length) {
					CateSubRecommendRecord mItem = items
							.getmSubRecommendRecord().get(j);
					if (Config.DEBUG)
						Config.LogD("CanvasHome",
								"setVODData j index = "
										+ j
										+ "items.getmSubRecommendRecord().get(j) = "
										+ items
												.getmSubRecommendRecord()
												.get(j).getIconUrl());

					if (items
							.getmSubRecommendRecord().get(j).getItemType() != null
							&& !items
									.getmSubRecommendRecord().get(j)
									.getItemType().equals(""))

						mVod_Theme_Items3[position]
								.setTag(items
										.getmSubRecommendRecord().get(j)
										.getItemType());

					if (items
							.getmSubRecommendRecord().get(j).getContentsName() != null
							&& !items
									.getmSubRecommendRecord().get(j)
									.getContentsName().equals(""))

						mVod_Theme_Items3[position]
								.setTitleString(items
										.getmSubRecommendRecord().get(j)
										.getContentsName());

					if (items
							.getmSubRecommendRecord().get(j).getPrice() != null
							&& !items
									.getmSubRecommendRecord().get(j).getPrice()
									.equals(""))

						mVod_Theme_Items3[position]
								.setPriceString(items
										.getmSubRecommendRecord().get(j)
										.getPrice());

					if (items
							.getmSubRecommendRecord().get(j).getStarScore() != null
							&& !items
									.getmSubRecommendRecord().get(j)
									.getStarScore().equals(""))

						mVod_Theme_Items3[position]
								.setRatingString(items
										.getmSubRecommendRecord().get(j)
										.getStarScore());

					if (items
							.getmSubRecommendRecord().get(j).getAgeCode() != null
							&& !items
									.getmSubRecommendRecord().get(j)
									.getAgeCode().equals(""))

						mVod_Theme_Items3[position]
								.setAgeString(items
										.getmSubRecommendRecord().get(j)
										.getAgeCode());

					if (items
							.getmSubRecommendRecord().get(j).getWebUrl() != null
							&& !items
									.getmSubRecommendRecord().get(j).getWebUrl()
									.equals(""))

						mVod_Theme_Items3[position]
								.isThumbNailDataLayoutVisible();

					boolean isdrawRating = true;
					if (items
							.getmSubRecommendRecord().get(j).getCacheYN() != null
							&& !items
									.getmSubRecommendRecord().get(j).getCacheYN()
									.equals("")) {
						mVod_Theme_Items3[position]
								.drawCashImage(items
										.getmSubRecommendRecord().get(j)
										.getCacheYN());
						isdrawRating = false;
					}
					if (items
							.getmSubRecommendRecord().get(j).getCouponYN() != null
							&& !items
									.getmSubRecommendRecord().get(j)
									.getCouponYN().equals("")) {
						mVod_Theme_Items3[position]
								.drawCouponImage(items
										.getmSubRecommendRecord().get(j)
										.getCouponYN());
						isdrawRating = false;
					}
					if (!isdrawRating
							&& items
									.getmSubRecommendRecord().get(j)
									.getSubTitle() != null
							&& !items
									.getmSubRecommendRecord().get(j)
									.getSubTitle().equals(""))

						mVod_Theme_Items3[position]
								.setCouponCashText(items
										.getmSubRecommendRecord().get(j)
										.getSubTitle());

					if (items.getmSubRecommendRecord().get(j) != null)
						mVod_Theme_Items3[position]
								.setItem(items
										.getmSubRecommendRecord().get(j));

					final int nIndex = position;
					// Like theme 1, a theme 2 tap always opens the detail page and never the
					// browser.
					mVod_Theme_Items3[position]
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									boolean isExpend = ((CanvasHome) mMain)
											.isMenuExpend();
									if (isExpend)
										((CanvasHome) mMain)
												.menuLeftSlideAnimationToggle(false);
									else {
										boolean isProMotionOpen = ((CanvasHome) mMain)
												.isVisiblePromotionBanner();
										if (isProMotionOpen)
											((CanvasHome) mMain)
													.closePromotionBanner();
										else {
											if (Config.DEBUG)
												Config.LogE("Vod_Layout!", "OnClick!");
											((CanvasHome) mMain)
													.apl_SetBuyCheckItemData(mVod_Theme_Items3[nIndex]
															.getItem());
											((CanvasHome) mMain).apl_SendDetail();
										}
									}
								}
							});

					mVod_Theme_Items3[position]
							.setOnLongClickListener(new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View v) {
									if ("B".equals(mVod_Theme_Items3[nIndex]
											.getTag())) {
										if ((mVod_Theme_Items3[nIndex].getItem()
												.getWebUrl() == null || ""
												.equals(mVod_Theme_Items3[nIndex]
														.getItem().getWebUrl())))

											if (false == ((CanvasHome) mMain).mIsLongKey)
												ItemLongPress(v,
														mVod_Theme_Items3[nIndex]
																.getItem());
									} else {
										if (false == ((CanvasHome) mMain).mIsLongKey)
											ItemLongPress(v,
													mVod_Theme_Items3[nIndex]
															.getItem());
									}

									return true;
								}
							});
					((CanvasHome) mMain).apl_DrawableInsert("VOD", listindex
							+ "", position + "",
							items
									.getmSubRecommendRecord().get(j).getIconUrl());
				}
			}
			break;

		// Covers listindex 3 and above, whose theme image was already registered before the
		// switch.
		default:
			break;
		}
	}

	/**
	 * Asks the host for every image of all three themes again. It uses the loader array stored by
	 * setThumbNailData, so it must not run before that method has been called once.
	 */
	public void setReDrawImage() {
		int k = 0;
		// Switches every loader back to the "VOD" list before the lookups, just as
		// setThumbNailData does.
		for (int i = 0; i < CanvasHome.LOADER_CNT; i++) {
			loader[i].apl_DataListStatusChange("VOD");
		}

		// Index -1 stands for the theme title image
		for (k = -1; k < mVod_Theme_1_Id.length; k++) {
			String temp = 0 + "_" + Integer.toString(k);
			setDrawImage("VOD", temp);
		}

		for (k = -1; k < mVod_Theme_2_Id.length; k++) {
			String temp = 1 + "_" + Integer.toString(k);
			setDrawImage("VOD", temp);
		}

		for (k = -1; k < mVod_Theme_3_Id.length; k++) {
			String temp = 2 + "_" + Integer.toString(k);
			setDrawImage("VOD", temp);
		}

	}

	// strDataIndex has the form "<theme>_<slot>", slot "-1" being the theme title
	public void setDrawImage(String strListIndex, String strDataIndex) {
		Bitmap b;
		String strIndex_1, strIndex_2;
		// Splits at the first underscore. For example, "1_5" gives theme "1" and slot "5", and
		// "2_-1" gives theme "2" and slot "-1". A key with no underscore makes substring throw,
		// because indexOf returns -1.
		strIndex_1 = strDataIndex.substring(0, strDataIndex.indexOf('_'));
		strIndex_2 = strDataIndex.substring(strDataIndex.indexOf('_') + 1);
		// The theme part picks the view group, and in every case it is also passed to the host as
		// the list index string.
		switch (Integer.parseInt(strIndex_1)) {
		case 0:
			// Slot "-1" is the title: theme 0's thumbnail-style title takes the loaded drawable
			// directly, while the other themes' titles take a rescaled bitmap.
			if ("-1".equals(strIndex_2)) {
				mVod_Theme_View.isThumbNailDataLayoutVisible();
				mVod_Theme_View
						.setContentImage(((CanvasHome) mMain)
								.apl_DrawableLoading(strListIndex, "0",
										strDataIndex));
			} else {
				// Any other slot string is parsed as an index into that theme's slot array; a
				// value past the array's end throws ArrayIndexOutOfBoundsException.
				mVod_Theme_Items1[Integer.parseInt(strIndex_2)]
						.setContentImage(((CanvasHome) mMain)
								.apl_DrawableLoading(strListIndex, "0",
										strDataIndex));
			}
			break;
		case 1:
			if ("-1".equals(strIndex_2)) {
				// The loaded image is rescaled by the host into a bitmap, and a null result leaves
				// the current title image in place.
				b = ((CanvasHome) mMain).apl_RescaleImage(((CanvasHome) mMain)
						.apl_DrawableLoading(strListIndex, "1", strDataIndex));
				if (b != null)
					mVod_ThemeView[1].setImageBitmap(b);
			} else
				mVod_Theme_Items2[Integer.parseInt(strIndex_2)]
						.setContentImage(((CanvasHome) mMain)
								.apl_DrawableLoading(strListIndex, "1",
										strDataIndex));
			break;
		case 2:
			if ("-1".equals(strIndex_2)) {
				b = ((CanvasHome) mMain).apl_RescaleImage(((CanvasHome) mMain)
						.apl_DrawableLoading(strListIndex, "2", strDataIndex));
				if (b != null)
					mVod_ThemeView[2].setImageBitmap(b);
			} else {
				mVod_Theme_Items3[Integer.parseInt(strIndex_2)]
						.setContentImage(((CanvasHome) mMain)
								.apl_DrawableLoading(strListIndex, "2",
										strDataIndex));
			}
			break;

		default:
			break;

		}
	}

	/**
	 * Frees the bitmaps shown in all twenty thumbnail slots and puts the default small thumbnail
	 * back, then sets the host's isVodReCycle flag. Title images are left alone. Each slot's image
	 * must be a BitmapDrawable, because it is cast without a check.
	 */
	public void recycleBitmap() {

		// Recycle loaded thumbnails and put the default image back
		int i;
		for (i = 0; i < mVod_Theme_1_Id.length; i++) {
			android.graphics.drawable.Drawable temp = mVod_Theme_Items1[i]
					.getImageView().getDrawable();
			// Fetched again for each slot; it serves both as the value to compare against and as
			// the replacement image.
			android.graphics.drawable.Drawable temp1 = mContext
					.getResources().getDrawable(
							R.drawable.ic_thumbnail_default_s_02);

			Bitmap tmpBitmap = ((BitmapDrawable) temp).getBitmap();
			Bitmap tmpBitmap1 = ((BitmapDrawable) temp1).getBitmap();
			// A slot with no bitmap, or with a bitmap equal to the default's, is skipped, so the
			// default image itself is never recycled.
			if (tmpBitmap == null || tmpBitmap.equals(tmpBitmap1)) {
			} else {
				Drawable d = mVod_Theme_Items1[i].getImageView().getDrawable();
				if (d != null) {
					if (d instanceof BitmapDrawable) {
						Bitmap b = ((BitmapDrawable) d).getBitmap();
						if (b != null)
							b.recycle();
					}
					// Clears the drawable's callback so the old drawable no longer holds a
					// reference to the image view once it is swapped out.
					d.setCallback(null);

					// Replaced only after the recycle, so the view never keeps a recycled bitmap
					// on screen.
					mVod_Theme_Items1[i].getImageView().setImageDrawable(temp1);
				}
			}
		}
		for (i = 0; i < mVod_Theme_2_Id.length; i++) {
			android.graphics.drawable.Drawable temp = mVod_Theme_Items2[i]
					.getImageView().getDrawable();
			android.graphics.drawable.Drawable temp1 = mContext
					.getResources().getDrawable(
							R.drawable.ic_thumbnail_default_s_02);

			Bitmap tmpBitmap = ((BitmapDrawable) temp).getBitmap();
			Bitmap tmpBitmap1 = ((BitmapDrawable) temp1).getBitmap();
			if (tmpBitmap == null || tmpBitmap.equals(tmpBitmap1)) {
			} else {
				Drawable d = mVod_Theme_Items2[i].getImageView().getDrawable();
				if (d != null) {
					if (d instanceof BitmapDrawable) {
						Bitmap b = ((BitmapDrawable) d).getBitmap();
						if (b != null)
							b.recycle();
					}
					d.setCallback(null);

					// Theme 1 slots get the same recycle and swap as theme 0 slots.
					mVod_Theme_Items2[i].getImageView().setImageDrawable(temp1);
				}
			}

		}
		for (i = 0; i < mVod_Theme_3_Id.length; i++) {
			android.graphics.drawable.Drawable temp = mVod_Theme_Items3[i]
					.getImageView().getDrawable();
			android.graphics.drawable.Drawable temp1 = mContext
					.getResources().getDrawable(
							R.drawable.ic_thumbnail_default_s_02);

			Bitmap tmpBitmap = ((BitmapDrawable) temp).getBitmap();
			Bitmap tmpBitmap1 = ((BitmapDrawable) temp1).getBitmap();
			if (tmpBitmap == null || tmpBitmap.equals(tmpBitmap1)) {
			} else {
				Drawable d = mVod_Theme_Items3[i].getImageView().getDrawable();
				if (d != null) {
					if (d instanceof BitmapDrawable) {
						Bitmap b = ((BitmapDrawable) d).getBitmap();
						if (b != null)
							b.recycle();
					}
					d.setCallback(null);

					// Last step for theme 2 slots; after this loop the host is told the VOD images
					// have been recycled.
					mVod_Theme_Items3[i].getImageView().setImageDrawable(temp1);
				}
			}
		}

		((CanvasHome) mMain).isVodReCycle = true;
	}

}

/*
 * Fills a two-theme grid of app thumbnails from a category-home response and wires each tile's tap
 * and long-press to the hosting screen. The host calls initActivity first to inflate the layout
 * and look up the tiles, then setContentsData or setThumbNailData to bind records and queue icon
 * downloads by theme and slot. When an image is ready, setDrawImage or setReDrawImage pulls it
 * back by the same theme and slot key. recycleBitmap returns every tile to the default thumbnail.
 * Each method casts mMain to CanvasHome, so the activity passed to initActivity must be one.
 */
package com.kt.olleh.storefront.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
 * Relative layout holding two groups of thumbnail tiles, five in the first theme and six in the
 * second, each group with a title image.
 */
public class App_Layout extends RelativeLayout {
	private Context mContext = null;
	private View view;

	/**
	 * Host activity set by initActivity; read on every click, long press and image call, so
	 * nothing here works before initActivity has run.
	 */
	private ActivityExtention mMain = null;

	/**
	 * Tile views for theme 0 and theme 1, filled by init in the same order as mApp_Theme_1_Id and
	 * mApp_Theme_2_Id, so a slot number is both an array index and a layout position.
	 */
	private ThumbNail_View[] mApp_Theme_Items1, mApp_Theme_Items2;
	/**
	 * Only index 1 is assigned; the theme 0 title lives in mApp_ThemeView_1 because that view is a
	 * ThumbNail_View rather than a plain ImageView.
	 */
	private ImageView[] mApp_ThemeView;
	private ThumbNail_View mApp_ThemeView_1;
	private LinearLayout appBottomEnter;

	/**
	 * All eleven tile ids in layout order, the first five and the last six of the two theme groups
	 * below.
	 */
	private int[] ThumbNail_ID = { R.id.app_contents_item01,
			R.id.app_contents_item02, R.id.app_contents_item03,
			R.id.app_contents_item04, R.id.app_contents_item05,
			R.id.app_contents_item06, R.id.app_contents_item07,
			R.id.app_contents_item08, R.id.app_contents_item09,
			R.id.app_contents_item10, R.id.app_contents_item11 };

	/**
	 * Slot ids for theme 0; their count (5) bounds both the sort check in setThumbNailData and the
	 * redraw loop.
	 */
	private int[] mApp_Theme_1_Id = { R.id.app_contents_item01,
			R.id.app_contents_item02, R.id.app_contents_item03,
			R.id.app_contents_item04, R.id.app_contents_item05 };

	/**
	 * Slot ids for theme 1; their count (6) plays the same bounding role for the second theme.
	 */
	private int[] mApp_Theme_2_Id = { R.id.app_contents_item06,
			R.id.app_contents_item07, R.id.app_contents_item08,
			R.id.app_contents_item09, R.id.app_contents_item10,
			R.id.app_contents_item11 };

	/**
	 * Title views for the two themes, in theme order: index 0 is read as a ThumbNail_View, index 1
	 * as an ImageView.
	 */
	private int[] mApp_Theme_Title = { R.id.app_theme_1, R.id.app_theme_2 };

	/**
	 * Image loaders handed in by setThumbNailData and kept so setReDrawImage can reset them later;
	 * it stays null until then.
	 */
	public AsyncHttpDataLoader loader[] = null;

	/* Quick_Action */
	private final int ID_ADD = 1;
	/**
	 * Action ids for the quick-action popup; the click handler in ItemLongPress tests the literal
	 * values 1, 2 and 3, which equal ID_ADD, ID_ACCEPT and ID_UPLOAD.
	 */
	private final int ID_ACCEPT = 2;
	private final int ID_UPLOAD = 3;

	/**
	 * Stores the context only; no children exist until initActivity inflates them.
	 */
	public App_Layout(Context context) {
		super(context);
		mContext = context;
	}

	public App_Layout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Must run before any other method: it keeps the host, inflates the item layout into this view
	 * and caches the tile references.
	 */
	public void initActivity(ActivityExtention aa, Context context) {
		mContext = context;

		mMain = aa;

		String service = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) mContext
				.getSystemService(service);
		// With attachToRoot true, inflate returns this layout itself, so later findViewById calls
		// search its newly added children.
		view = li.inflate(R.layout.app_item_view, this, true);

		init();

	}

	/**
	 * Looks up each tile once so the binding and image methods can index the arrays directly
	 * instead of searching the view tree.
	 */
	private void init() {
		mApp_Theme_Items1 = new ThumbNail_View[mApp_Theme_1_Id.length];

		int i = 0;
		for (i = 0; i < mApp_Theme_1_Id.length; i++) {
			mApp_Theme_Items1[i] = (ThumbNail_View) view
					.findViewById(mApp_Theme_1_Id[i]);
		}

		mApp_Theme_Items2 = new ThumbNail_View[mApp_Theme_2_Id.length];

		for (i = 0; i < mApp_Theme_2_Id.length; i++) {
			mApp_Theme_Items2[i] = (ThumbNail_View) view
					.findViewById(mApp_Theme_2_Id[i]);
		}

		mApp_ThemeView = new ImageView[mApp_Theme_Title.length];
		// Title 0 is cast to ThumbNail_View and title 1 to ImageView, matching how setDrawImage
		// later fills them.
		for (i = 0; i < mApp_Theme_Title.length; i++) {
			if (i == 0) {
				mApp_ThemeView_1 = (ThumbNail_View) view
						.findViewById(mApp_Theme_Title[i]);
			} else {
				mApp_ThemeView[i] = (ImageView) view
						.findViewById(mApp_Theme_Title[i]);
			}
		}

		appBottomEnter = (LinearLayout) view.findViewById(R.id.app_bottom_enter);

	}

	/**
	 * Exposes the bottom container so the host can attach its own behaviour to it.
	 */
	public LinearLayout getAppBottomEnter() {
		return appBottomEnter;
	}

	/**
	 * Handles a long press in three tiers: if the host's side menu is open it closes it, otherwise
	 * if the promotion banner shows it closes that, and only when neither is open does it show the
	 * popup anchored on the pressed tile.
	 */
	private void ItemLongPress(View v, final CateSubRecommendRecord item) {

		boolean isExpend = ((CanvasHome) mMain).isMenuExpend();
		if (isExpend) {
			((CanvasHome) mMain).menuLeftSlideAnimationToggle(false);
		} else {
			boolean isProMotionOpen = ((CanvasHome) mMain)
					.isVisiblePromotionBanner();
			if (isProMotionOpen) {
				((CanvasHome) mMain).closePromotionBanner();
			} else {
				// A new popup with its three actions is built on every long press, so no popup
				// state carries over between presses.
				final QuickAction mQuickAction = new QuickAction(mContext);

				ActionItem addItem = new ActionItem(ID_ADD,
						"\uC9C0\uAE08\n\uAD6C\uB9E4\uD558\uAE30", getResources()
								.getDrawable(R.drawable.home_long_buy_selector));
				ActionItem acceptItem = new ActionItem(ID_ACCEPT,
						"\uAD00\uC2EC\uB9AC\uC2A4\uD2B8\n\uB2F4\uAE30",
						getResources().getDrawable(
								R.drawable.home_long_favorite_selector));

				ActionItem uploadItem = new ActionItem(
						ID_UPLOAD,
						"\uC790\uC138\uD788\n\uBCF4\uAE30",
						getResources().getDrawable(
								R.drawable.home_long_detail_selector));

				uploadItem.setSticky(true);

				mQuickAction.addActionItem(addItem);
				mQuickAction.addActionItem(acceptItem);
				mQuickAction.addActionItem(uploadItem);

				mQuickAction
						.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
							@Override
							public void onItemClick(QuickAction source, int pos,
									int actionId) {
								ActionItem actionItem = source
										.getActionItem(pos);

								// A null item shows a short toast instead of running an action;
								// the popup is still dismissed below.
								if (item != null) {
									if (actionId == 1) {
										((CanvasHome) mMain)
												.apl_SetBuyCheckItemData(item);

										// Action 1 records the item as the purchase target, then
										// sends the request with flag "N" when kId is null or
										// empty and "Y" otherwise, passing kId in both cases.
										if (item.getkId() == null || "".equals(item.getkId())) {
											((CanvasHome) mMain).reqeust(item.getpType(), item.getpId(), "N", item.getkId());
										} else {
											((CanvasHome) mMain).reqeust(item.getpType(), item.getpId(), "Y", item.getkId());
										}

									} else if (actionId == 2) {
										// Action 2 uses the three-argument reqeust overload with
										// nId and skips the call when the host is null.
										if (mMain != null) {
											((CanvasHome) mMain)
													.reqeust(item.getpType(),  item.getpId(), item.getnId());
										}
									} else if (actionId == 3) { // detail
										((CanvasHome) mMain)
												.apl_SetBuyCheckItemData(item);
										((CanvasHome) mMain).apl_SendDetail();
									}
								} else {
									Toast.makeText(mContext,
											"item = null ", Toast.LENGTH_SHORT)
											.show();
								}
								// Dismissing here closes the popup after any action, including the
								// null-item case.
								source.dismiss();

							}
						});
				mQuickAction
						.setOnDismissListener(new QuickAction.OnDismissListener() {
							@Override
							public void onDismiss() {

							}
						});
				// Shows the popup positioned against the tile view that received the long press.
				mQuickAction.show(v);
			}
		}
	}

	/**
	 * Binds every recommendation record in order, using the list position as the theme index, so
	 * the first record fills theme 0 and the second theme 1; setThumbNailData only fills tiles for
	 * indexes 0 and 1.
	 */
	public void setContentsData(ResCateHomeData resCateHomeData,
			AsyncHttpDataLoader[] loader) {
		for (int i = 0; i < resCateHomeData.getmRecommendRecord().size(); i++) {
			CateRecommendRecord items = resCateHomeData
					.getmRecommendRecord().get(i);
			if (Config.DEBUG) {
				Config.LogI("App_Layout!",
						"setContentsData! item = " + items.getThemeImgUrl());
			}
			
			// Each call also reassigns the loader field and resets the loaders, so the loaders
			// passed in last are the ones setReDrawImage uses.
			setThumbNailData(i, items, loader);

		}

		((CanvasHome) mMain).isGetFullAppData = true;

	}

	/**
	 * Binds one theme: it switches every loader to the "APP" list, queues the theme title image
	 * under slot "-1", then fills each tile whose sort value maps to a valid slot and queues that
	 * tile's icon under its theme and slot.
	 */
	public void setThumbNailData(int themeIndex, CateRecommendRecord items,
			AsyncHttpDataLoader[] loader) {
		this.loader = loader;
		// The loader array must hold at least CanvasHome.LOADER_CNT entries, since every index up
		// to that count is dereferenced.
		for (int i = 0; i < CanvasHome.LOADER_CNT; i++) {
			loader[i].apl_DataListStatusChange("APP");
		}

		/* 테마 이미지 삽입 */
		((CanvasHome) mMain).apl_DrawableInsert("APP", "" + themeIndex, "-1",
				items.getThemeImgUrl());

		switch (themeIndex) {
		case 0:
			for (int j = 0; j < items.getmSubRecommendRecord().size(); j++) {
				int size = items.getmSubRecommendRecord().size();
				String sort = (items.getmSubRecommendRecord().get(j)).getSort();
				// Sort is used directly as the slot for theme 0; a null or non-numeric sort makes
				// Integer.parseInt throw NumberFormatException out of this method.
				int thumb = Integer.parseInt(sort);

				// A slot must be below both the record count and five; for example with four
				// records a sort of "4" is skipped, while a sort of "2" fills
				// mApp_Theme_Items1[2].
				if ((size > thumb) && (thumb >= 0)
						&& (thumb < mApp_Theme_1_Id.length)) {
					if (Config.DEBUG) {
						Config.LogD(
								"CanvasHome",
								"setAppData j index = "
										+ j
										+ "items.getmSubRecommendRecord().get(j) = "
										+ items.getmSubRecommendRecord().get(j)
												.getIconUrl());
					}

					// Captured as final so the listeners below can read the tile's tag and item at
					// tap time rather than copying this record's fields.
					final int nIndex = thumb;

					// Each field is written only when non-null and non-empty, so an empty field
					// leaves whatever the tile showed from an earlier bind.
					if (items.getmSubRecommendRecord().get(j).getItemType() != null
							&& !items.getmSubRecommendRecord().get(j)
									.getItemType().equals("")) {
						mApp_Theme_Items1[thumb].setTag(items
								.getmSubRecommendRecord().get(j).getItemType());
					}
					if (items.getmSubRecommendRecord().get(j).getContentsName() != null
							&& !items.getmSubRecommendRecord().get(j)
									.getContentsName().equals("")) {
						mApp_Theme_Items1[thumb].setTitleString(items
								.getmSubRecommendRecord().get(j)
								.getContentsName());
					}
					if (items.getmSubRecommendRecord().get(j).getPrice() != null
							&& !items.getmSubRecommendRecord().get(j)
									.getPrice().equals("")) {
						mApp_Theme_Items1[thumb].setPriceString(items
								.getmSubRecommendRecord().get(j).getPrice());
					}

					if (items.getmSubRecommendRecord().get(j).getStarScore() != null
							&& !items.getmSubRecommendRecord().get(j)
									.getStarScore().equals("")) {
						mApp_Theme_Items1[thumb].setRatingString(items
								.getmSubRecommendRecord().get(j).getStarScore());
					}

					if (items.getmSubRecommendRecord().get(j).getAgeCode() != null
							&& !items.getmSubRecommendRecord().get(j)
									.getAgeCode().equals("")) {
						mApp_Theme_Items1[thumb].setAgeString(items
								.getmSubRecommendRecord().get(j).getAgeCode());
					}

					// The tile's data layout is shown only when the record has a web URL and
					// hidden otherwise.
					if (items.getmSubRecommendRecord().get(j).getWebUrl() != null
							&& !items.getmSubRecommendRecord().get(j)
									.getWebUrl().equals("")) {
						mApp_Theme_Items1[thumb].isThumbNailDataLayoutVisible(true);
					} else {
						mApp_Theme_Items1[thumb].isThumbNailDataLayoutVisible(false);
					}

					// Cleared when either a cash or coupon marker is drawn; only then is the
					// subtitle written as the coupon or cash text.
					boolean isdrawRating = true;
					if (items.getmSubRecommendRecord().get(j).getCacheYN() != null
							&& !items.getmSubRecommendRecord().get(j)
									.getCacheYN().equals("")) {
						mApp_Theme_Items1[thumb].drawCashImage(items
								.getmSubRecommendRecord().get(j).getCacheYN());
						isdrawRating = false;
					}

					if (items.getmSubRecommendRecord().get(j).getCouponYN() != null
							&& !items.getmSubRecommendRecord().get(j)
									.getCouponYN().equals("")) {
						mApp_Theme_Items1[thumb].drawCouponImage(items
								.getmSubRecommendRecord().get(j).getCouponYN());
						isdrawRating = false;
					}

					if (!isdrawRating) {
						if (items.getmSubRecommendRecord().get(j).getSubTitle() != null
								&& !items.getmSubRecommendRecord().get(j)
										.getSubTitle().equals("")) {
							mApp_Theme_Items1[thumb].setCouponCashText(items
									.getmSubRecommendRecord().get(j)
									.getSubTitle());
						}
					}

					// The record is stored on the tile, and the click and long-press handlers read
					// it back through getItem.
					if (items.getmSubRecommendRecord().get(j) != null) {
						mApp_Theme_Items1[thumb].setItem(items
								.getmSubRecommendRecord().get(j));
					}

					// A tap first closes the side menu or promotion banner if either is open; only
					// with both closed does it act on the tile.
					mApp_Theme_Items1[thumb]
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									boolean isExpend = ((CanvasHome) mMain)
											.isMenuExpend();
									if (isExpend) {
										((CanvasHome) mMain)
												.menuLeftSlideAnimationToggle(false);
									} else {
										boolean isProMotionOpen = ((CanvasHome) mMain)
												.isVisiblePromotionBanner();
										if (isProMotionOpen) {
											((CanvasHome) mMain)
													.closePromotionBanner();
										} else {

											if (Config.DEBUG) {
												Config.LogE("App_Layout!",
														"OnClick!");
											}
											// A tile tagged "B" that has a non-empty web URL opens
											// that URL through CallBrowser; every other tile marks
											// its item as the purchase target and asks the host to
											// show details.
											if ("B".equals(mApp_Theme_Items1[nIndex].getTag()) && mApp_Theme_Items1[nIndex].getItem().getWebUrl() != null && !mApp_Theme_Items1[nIndex].getItem().getWebUrl().equals("")) {
												CallBrowser.call(mMain,mApp_Theme_Items1[nIndex].getItem().getWebUrl());
											} else {
												((CanvasHome) mMain)
														.apl_SetBuyCheckItemData(mApp_Theme_Items1[nIndex]
																.getItem());
												((CanvasHome) mMain)
														.apl_SendDetail();
											}

										}
									}
								}
							});
					// Long press shows the quick-action popup unless the host's mIsLongKey flag is
					// set.
					mApp_Theme_Items1[thumb]
							.setOnLongClickListener(new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View v) {
									if ("B".equals(mApp_Theme_Items1[nIndex].getTag())) { // 브라우저인 경우 
										// A "B" tile gets the popup only when its web URL is null
										// or empty; with a URL the long press is consumed and
										// nothing happens.
										if (mApp_Theme_Items1[nIndex].getItem().getWebUrl() == null || "".equals(mApp_Theme_Items1[nIndex].getItem().getWebUrl())) {
											if (!((CanvasHome) mMain).mIsLongKey) {
												App_Layout.this.ItemLongPress(v,
														mApp_Theme_Items1[nIndex]
																.getItem());
											}
										}
									} else {
										if (!((CanvasHome) mMain).mIsLongKey) {
											App_Layout.this.ItemLongPress(v,
													mApp_Theme_Items1[nIndex]
															.getItem());
										}
									}
									// Returning true consumes the long press, so the click
									// listener does not also fire on release.
									return true;
								}
							});

					((CanvasHome) mMain).apl_DrawableInsert("APP", ""
							+ themeIndex, "" + thumb, items
							.getmSubRecommendRecord().get(j).getIconUrl());
				}
			}
			break;
		case 1:
			for (int j = 0; j < items.getmSubRecommendRecord().size(); j++) {
				int size = items.getmSubRecommendRecord().size();
				String sort = (items.getmSubRecommendRecord().get(j)).getSort();

				// Theme 1 sorts count from one, so the slot is sort minus one: a sort of "1" fills
				// mApp_Theme_Items2[0] and a sort of "0" gives -1, which the check below skips.
				int thumb = Integer.parseInt(sort) - 1;

				// Same bounds as theme 0 but against six slots, so for example a sort of "6"
				// reaches slot 5 only when there are more than five records.
				if ((size > thumb) && (thumb >= 0)
						&& (thumb < mApp_Theme_2_Id.length)) {
					if (Config.DEBUG) {
						Config.LogD(
								"CanvasHome",
								"setAppData j index = "
										+ j
										+ "items.getmSubRecommendRecord().get(j) = "
										+ items.getmSubRecommendRecord().get(j)
												.getIconUrl());
					}

					final int nIndex = thumb;

					if (items.getmSubRecommendRecord().get(j).getItemType() != null
							&& !items.getmSubRecommendRecord().get(j)
									.getItemType().equals("")) {
						mApp_Theme_Items2[thumb].setTag(items
								.getmSubRecommendRecord().get(j).getItemType());
					}
					if (items.getmSubRecommendRecord().get(j).getContentsName() != null
							&& !items.getmSubRecommendRecord().get(j)
									.getContentsName().equals("")) {
						mApp_Theme_Items2[thumb].setTitleString(items
								.getmSubRecommendRecord().get(j)
								.getContentsName());
					}
					if (items.getmSubRecommendRecord().get(j).getPrice() != null
							&& !items.getmSubRecommendRecord().get(j)
									.getPrice().equals("")) {
						mApp_Theme_Items2[thumb].setPriceString(items
								.getmSubRecommendRecord().get(j).getPrice());
					}

					if (items.getmSubRecommendRecord().get(j).getStarScore() != null
							&& !items.getmSubRecommendRecord().get(j)
									.getStarScore().equals("")) {
						mApp_Theme_Items2[thumb].setRatingString(items
								.getmSubRecommendRecord().get(j).getStarScore());
					}

					if (items.getmSubRecommendRecord().get(j).getAgeCode() != null
							&& !items.getmSubRecommendRecord().get(j)
									.getAgeCode().equals("")) {
						mApp_Theme_Items2[thumb].setAgeString(items
								.getmSubRecommendRecord().get(j).getAgeCode());
					}

					if (items.getmSubRecommendRecord().get(j).getWebUrl() != null
							&& !items.getmSubRecommendRecord().get(j)
									.getWebUrl().equals("")) {
						mApp_Theme_Items2[thumb].isThumbNailDataLayoutVisible(true);
					} else {
						mApp_Theme_Items2[thumb].isThumbNailDataLayoutVisible(false);
					}

					boolean isdrawRating = true;
					if (items.getmSubRecommendRecord().get(j).getCacheYN() != null
							&& !items.getmSubRecommendRecord().get(j)
									.getCacheYN().equals("")) {
						mApp_Theme_Items2[thumb].drawCashImage(items
								.getmSubRecommendRecord().get(j).getCacheYN());
						isdrawRating = false;
					}

					if (items.getmSubRecommendRecord().get(j).getCouponYN() != null
							&& !items.getmSubRecommendRecord().get(j)
									.getCouponYN().equals("")) {
						mApp_Theme_Items2[thumb].drawCouponImage(items
								.getmSubRecommendRecord().get(j).getCouponYN());
						isdrawRating = false;
					}

					if (!isdrawRating) {
						if (items.getmSubRecommendRecord().get(j).getSubTitle() != null
								&& !items.getmSubRecommendRecord().get(j)
										.getSubTitle().equals("")) {
							mApp_Theme_Items2[thumb].setCouponCashText(items
									.getmSubRecommendRecord().get(j)
									.getSubTitle());
						}
					}

					if (items.getmSubRecommendRecord().get(j) != null) {
						mApp_Theme_Items2[thumb].setItem(items
								.getmSubRecommendRecord().get(j));
					}

					// Unlike theme 0, a tap here never opens the browser and always goes to the
					// detail screen once the menu and banner are closed.
					mApp_Theme_Items2[thumb]
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									boolean isExpend = ((CanvasHome) mMain)
											.isMenuExpend();
									if (isExpend) {
										((CanvasHome) mMain)
												.menuLeftSlideAnimationToggle(false);
									} else {
										boolean isProMotionOpen = ((CanvasHome) mMain)
												.isVisiblePromotionBanner();
										if (isProMotionOpen) {
											((CanvasHome) mMain)
													.closePromotionBanner();
										} else {

											if (Config.DEBUG) {
												Config.LogE("App_Layout!",
														"OnClick!");
											}
											((CanvasHome) mMain)
													.apl_SetBuyCheckItemData(mApp_Theme_Items2[nIndex]
															.getItem());
											((CanvasHome) mMain)
													.apl_SendDetail();
										}
									}
								}
							});
					mApp_Theme_Items2[thumb]
							.setOnLongClickListener(new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View v) {
									// Same long-press rule as theme 0: "B" tiles with a web URL
									// get no popup.
									if ("B".equals(mApp_Theme_Items2[nIndex].getTag())) { // 브라우저인 경우
										if (mApp_Theme_Items2[nIndex].getItem().getWebUrl() == null || "".equals(mApp_Theme_Items2[nIndex].getItem().getWebUrl())) {
											if (!((CanvasHome) mMain).mIsLongKey) {
												App_Layout.this.ItemLongPress(v,
														mApp_Theme_Items2[nIndex]
																.getItem());
											}
										}
									} else {
										if (!((CanvasHome) mMain).mIsLongKey) {
											App_Layout.this.ItemLongPress(v,
													mApp_Theme_Items2[nIndex]
															.getItem());
										}
									}
									// The press is consumed in every branch, even when no popup is
									// shown.
									return true;
								}
							});

					((CanvasHome) mMain).apl_DrawableInsert("APP", ""
							+ themeIndex, "" + thumb, items
							.getmSubRecommendRecord().get(j).getIconUrl());
				}
			}
			break;
		}
	}

	/**
	 * Redraws every image from the host's cache: it resets the loaders kept by the last
	 * setThumbNailData call, then requests the title (slot -1) and each tile of both themes.
	 */
	public void setReDrawImage() {

		for (int i = 0; i < CanvasHome.LOADER_CNT; i++) {
			loader[i].apl_DataListStatusChange("APP");
		}

		int j = 0;
		// Starting at -1 includes the title: theme 0 yields keys "0_-1" through "0_4" (six calls)
		// and theme 1 yields "1_-1" through "1_5" (seven calls).
		for (j = -1; j < mApp_Theme_1_Id.length; j++) {

			String temp = "0" + "_" + Integer.toString(j);
			setDrawImage("APP", temp);

		}

		for (j = -1; j < mApp_Theme_2_Id.length; j++) {
			String temp = "1" + "_" + Integer.toString(j);
			setDrawImage("APP", temp);
		}
	}

	/**
	 * Puts one loaded image into place; strDataIndex has the form theme, underscore, slot, and a
	 * slot of -1 means the theme's title view.
	 */
	public void setDrawImage(String strListIndex, String strDataIndex) {

		// Splitting at the first underscore keeps a negative slot intact: "1_-1" gives theme "1"
		// and slot "-1", and "0_3" gives theme "0" and slot "3".
		String strIndex_1 = strDataIndex.substring(0, strDataIndex.indexOf('_'));
		String strIndex_2 = strDataIndex.substring(strDataIndex.indexOf('_') + 1);

		int nIndex_1 = Integer.parseInt(strIndex_1);
		int nIndex_2 = Integer.parseInt(strIndex_2);

		// Only themes 0 and 1 are handled; any other theme number leaves every view unchanged.
		switch (nIndex_1) {
		case 0:
			if ("-1".equals(strIndex_2)) {

				// The theme 0 title is a ThumbNail_View, so its data layout is made visible and
				// the drawable is set like a tile's content image.
				mApp_ThemeView_1.isThumbNailDataLayoutVisible(true);
				/* 인덱스 -1은 테마 타이틀 이미지 */
				mApp_ThemeView_1.setContentImage(((CanvasHome) mMain)
						.apl_DrawableLoading(strListIndex, "0", strDataIndex));
			} else {
				mApp_Theme_Items1[nIndex_2].setContentImage(((CanvasHome) mMain)
						.apl_DrawableLoading(strListIndex, "0", strDataIndex));
			}
			break;
		case 1:
			if ("-1".equals(strIndex_2)) {

				// The theme 1 title goes through the host's rescaling first and is set as a bitmap
				// on the plain ImageView.
				Bitmap b = ((CanvasHome) mMain).apl_RescaleImage(((CanvasHome) mMain)
						.apl_DrawableLoading(strListIndex, "1", strDataIndex));
				// A null bitmap from rescaling leaves the title image as it was.
				if (b != null) {

					mApp_ThemeView[1].setImageBitmap(b);
				}

			} else {
				mApp_Theme_Items2[nIndex_2].setContentImage(((CanvasHome) mMain)
						.apl_DrawableLoading(strListIndex, "1", strDataIndex));
			}
			break;
		}
	}

	/**
	 * Releases every tile's image in both themes by recycling its bitmap and putting the default
	 * thumbnail back, then sets the host's isAppReCycle flag.
	 */
	public void recycleBitmap() {

		for (int i = 0; i < mApp_Theme_1_Id.length; i++) {

			Drawable temp = mApp_Theme_Items1[i].getImageView().getDrawable();
			// The default thumbnail is fetched for comparison; a tile whose bitmap equals it is
			// left alone so the default image is never recycled.
			Drawable temp1 = mContext.getResources().getDrawable(
					R.drawable.ic_thumbnail_default_s_01);

			Bitmap tmpBitmap = ((BitmapDrawable) temp).getBitmap();
			Bitmap tmpBitmap1 = ((BitmapDrawable) temp1).getBitmap();

			if (tmpBitmap != null) {
				if (!tmpBitmap.equals(tmpBitmap1)) {
					Drawable d = mApp_Theme_Items1[i].getImageView()
							.getDrawable();
					if (d != null) {
						if (d instanceof BitmapDrawable) {
							Bitmap b = ((BitmapDrawable) d).getBitmap();
							if (b != null) {
								// After recycle the bitmap can no longer be drawn, so the tile is
								// switched to the default drawable right after.
								b.recycle();
							}
						}
						// Clearing the callback detaches the old drawable from the view before it
						// is replaced.
						d.setCallback(null);

						mApp_Theme_Items1[i].getImageView().setImageDrawable(
								temp1);
					}
				}
			}
		}
		// Same release pass for the six theme 1 tiles.
		for (int i = 0; i < mApp_Theme_2_Id.length; i++) {

			Drawable temp = mApp_Theme_Items2[i].getImageView().getDrawable();
			Drawable temp1 = mContext.getResources().getDrawable(
					R.drawable.ic_thumbnail_default_s_01);

			Bitmap tmpBitmap = ((BitmapDrawable) temp).getBitmap();
			Bitmap tmpBitmap1 = ((BitmapDrawable) temp1).getBitmap();

			if (tmpBitmap != null) {
				if (!tmpBitmap.equals(tmpBitmap1)) {
					Drawable d = mApp_Theme_Items2[i].getImageView()
							.getDrawable();
					if (d != null) {
						if (d instanceof BitmapDrawable) {
							Bitmap b = ((BitmapDrawable) d).getBitmap();
							if (b != null) {
								b.recycle();
							}
						}
						d.setCallback(null);
						mApp_Theme_Items2[i].getImageView().setImageDrawable(
								temp1);
					}
				}
			}
		}

		((CanvasHome) mMain).isAppReCycle = true;

	}

}

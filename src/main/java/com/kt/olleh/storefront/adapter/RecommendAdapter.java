/*
 * Binds ranked recommendation rows from RecommendDao records: rank, icon, title with a red
 * discount prefix, category and seller text, star count and price. setItemList stores the list
 * and, through listIconImageDownload, either sets up per-row icon slots or clears them. imageViews
 * holds the view waiting for each row's icon, and bitmaps caches icons already delivered, both
 * indexed by row position. The Handler made in startDownload takes messages whose arg1 is the row
 * and obj the bitmap, caches the bitmap and paints the waiting view. release clears every record
 * and drops the list.
 */
package com.kt.olleh.storefront.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.dao.RecommendDao;
import com.kt.olleh.storefront.util.Util;

import java.util.ArrayList;

public class RecommendAdapter extends BaseAdapter{
	private static final String TAG = "RecommendAdapter";
	private static final String GAME = "GAME";
	
	private Context mContext = null;
	private LayoutInflater mLi = null;
	private int mRscId = 0;
	private ArrayList<RecommendDao> mItemList;
	private boolean bMusic = false;
	private Handler handler = null;
	/**
	 * Entry i is the icon view currently waiting for row i, or null. getView keeps any one view in
	 * at most one slot.
	 */
	private ImageView[] imageViews = null;
	/**
	 * Icons delivered per row, kept after a row scrolls away so rebinding shows them at once.
	 */
	private Bitmap[] bitmaps = null;
	
	public RecommendAdapter(Context context, int resourceId) {
		mContext = context;
		mRscId = resourceId;
		mLi  = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public boolean isbMusic() {
		return bMusic;
	}

	public void setbMusic(boolean bMusic) {
		this.bMusic = bMusic;
	}

	public ArrayList<RecommendDao> getItemList() {
		return mItemList;
	}

	public void setItemList(ArrayList<RecommendDao> itemList) {
		mItemList = itemList;
		// Every new list rebuilds or clears both icon arrays, so icons delivered for the previous
		// list are dropped.
		listIconImageDownload(mContext);
	}

	/**
	 * Download setup runs only when at least one item has an icon URL. Otherwise imageViews and
	 * bitmaps are cleared.
	 */
	public void listIconImageDownload (Context context) {
		boolean bUrlNull = true;
		// The scan stops at the first non-null mIconURL. An empty list counts as having no URLs.
		for (int i=0 ; i < mItemList.size(); i++) {
			if(mItemList.get(i).mIconURL != null) {
				bUrlNull = false;
				break;
			}
		}
		
		if(!bUrlNull) {
			startDownload(mContext);
		} else {
			imageViews = null;
			bitmaps = null;
		}
	}
	
	public void startDownload(Context context) {
		// Icon URLs are gathered in row order, index i matching row i.
		String[] url = new String[mItemList.size()];
		for (int i = 0; i < url.length; i++) {
			url[i] = mItemList.get(i).mIconURL;
		}

		// Both arrays are sized to the current list, so a message's arg1 must be a row index below
		// that size.
		imageViews = new ImageView[url.length];
		bitmaps = new Bitmap[url.length];
		
		// The no-argument Handler binds to the looper of the calling thread, so messages are
		// handled on the thread that set the list.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// The bitmap is cached even when no view waits, so a later bind of that row can
				// show it.
				bitmaps[msg.arg1] = (Bitmap) msg.obj;
				if(imageViews[msg.arg1] != null) {
					imageViews[msg.arg1].setImageBitmap((Bitmap) msg.obj);
					imageViews[msg.arg1].invalidate();
				}
			}
		};
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		// For positions at or past the list size, the given convertView is reused as a footer. An
		// empty list shows the non-list body, otherwise the normal body. This branch needs a
		// non-null convertView.
		if(mItemList != null && position >= mItemList.size()) {
			if(mItemList.size() == 0) {
				LinearLayout bodyLayout = (LinearLayout) convertView.findViewById(R.id.list_body);
				LinearLayout nonLayout = (LinearLayout) convertView.findViewById(R.id.non_list_body);
				bodyLayout.setVisibility(View.GONE);
				nonLayout.setVisibility(View.VISIBLE);
			} else {
				LinearLayout bodyLayout = (LinearLayout) convertView.findViewById(R.id.list_body);
				LinearLayout nonLayout = (LinearLayout) convertView.findViewById(R.id.non_list_body);
				bodyLayout.setVisibility(View.VISIBLE);
				nonLayout.setVisibility(View.GONE);
			}
		} else {
			if(convertView == null) {
				convertView = mLi.inflate(mRscId, null);
				viewHolder = new ViewHolder();
				viewHolder.num = (TextView) convertView.findViewById(R.id.ranking_count);
				viewHolder.musicLine = (ImageView) convertView.findViewById(R.id.icon_music_line);
				viewHolder.icon_blank = convertView.findViewById(R.id.image_blank);
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon_image);
				viewHolder.iconKwac = (ImageView) convertView.findViewById(R.id.icon_kwac);
                viewHolder.iconAgeLeftTop = (ImageView) convertView.findViewById(R.id.icon_age_left_up);
                viewHolder.iconAgeRightBottom = (ImageView) convertView.findViewById(R.id.icon_age_right_down);
				viewHolder.title = (TextView) convertView.findViewById(R.id.title);
				viewHolder.category = (TextView) convertView.findViewById(R.id.category);
				viewHolder.seller = (TextView) convertView.findViewById(R.id.seller);
				viewHolder.starCount = (TextView) convertView.findViewById(R.id.star_count);
				viewHolder.starScore = new ImageView[5];
				viewHolder.starScore[0] = (ImageView) convertView.findViewById(R.id.star1);
				viewHolder.starScore[1] = (ImageView) convertView.findViewById(R.id.star2);
				viewHolder.starScore[2] = (ImageView) convertView.findViewById(R.id.star3);
				viewHolder.starScore[3] = (ImageView) convertView.findViewById(R.id.star4);
				viewHolder.starScore[4] = (ImageView) convertView.findViewById(R.id.star5);
				viewHolder.price = (TextView) convertView.findViewById(R.id.price);
				// The holder is kept as the view's tag so recycled rows skip the findViewById
				// lookups.
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (RecommendAdapter.ViewHolder) convertView.getTag();
			}
			
			if(mItemList != null && mItemList.get(position) != null) { 
				Config.LogD(TAG, position + " / " + mItemList.get(position).mContentsName);
				// Rank is 1-based: position 0 shows "1".
				viewHolder.num.setText(String.valueOf(position+1));
				viewHolder.icon_blank.setVisibility(View.GONE);
				
				if(imageViews != null) {
					// Before the recycled icon view is claimed for this row, any slot still
					// pointing at it is cleared. A late icon for the row it showed before then
					// cannot paint over this row.
					for (int i = 0; i < imageViews.length; i++) {
						if(imageViews[i] == viewHolder.icon) {
							imageViews[i] = null;
						}
					}
				}
				if(imageViews != null && imageViews[position] == null) {
					// A placeholder makes the slot non-null, which the branch below needs before
					// it registers viewHolder.icon. So an empty slot becomes a placeholder, and
					// then, with no cached bitmap, becomes the real icon view.
					imageViews[position] = new ImageView(mContext);
				}
				viewHolder.musicLine.setVisibility(View.GONE);
				
				// A cached icon shows immediately. Otherwise the icon is blanked and waits for the
				// handler to fill it.
				if(bitmaps != null && bitmaps[position] != null) {
					viewHolder.icon.setImageBitmap(bitmaps[position]);
				} else {
					viewHolder.icon.setImageBitmap(null);
					if(imageViews != null && imageViews[position] != null) {
						imageViews[position] = viewHolder.icon; 
					}
				}
				
				if(mItemList.get(position).mKId != null) {
					viewHolder.iconKwac.setVisibility(View.VISIBLE);
				} else {
					viewHolder.iconKwac.setVisibility(View.GONE);
				}
                viewHolder.iconAgeRightBottom.setVisibility(View.GONE);
				
				// 할인
				if(mItemList.get(position).mDcYn) {
					String strDC = mContext.getResources().getString(R.string.discount);
					String mContentsName = strDC + " " +  mItemList.get(position).mContentsName;
					int start = mContentsName.indexOf(strDC);
					SpannableString spb = new SpannableString(mContentsName);
					// The prefix sits at index 0, so the span runs from 0 to the prefix length and
					// only the discount word is red. A two-character prefix colours characters 0
					// and 1.
					spb.setSpan(new ForegroundColorSpan(Color.RED), 0, strDC.length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					viewHolder.title.setText("");
					viewHolder.title.append(spb);
				} else {
					viewHolder.title.setText(mItemList.get(position).mContentsName);
				}
				
				// 카테고리  및 가수명
				if(!"".equals(mItemList.get(position).mCatName) && mItemList.get(position).mCatName != null) {
					if(mItemList.get(position).mCatName == null) {
						viewHolder.category.setText("");
					} else {
						viewHolder.category.setText(mItemList.get(position).mCatName+ ",");
					}
				} else {
					if(mItemList.get(position).mSingerName == null) {
						viewHolder.category.setText("");
					} else {
						viewHolder.category.setText(mItemList.get(position).mSingerName+ ",");
					}
				}
				
				// 판매자  및 엘범명 
				if(!"".equals(mItemList.get(position).mSellerName) && mItemList.get(position).mSellerName != null) {
					if(mItemList.get(position).mSellerName == null) {
						viewHolder.seller.setText("");
					} else {
						viewHolder.category.setText(viewHolder.category.getText() + " " + mItemList.get(position).mSellerName);
					}
				} else {
					if(mItemList.get(position).mAlbumName == null) {
						viewHolder.seller.setText("");
					} else {
						viewHolder.category.setText(viewHolder.category.getText() + " " + mItemList.get(position).mAlbumName);
					}
				}
				
				// -1 means no count and leaves the text untouched. Otherwise the last two
				// characters of the value's string form are dropped before the star-count suffix
				// is added.
				if(mItemList.get(position).mStarCnt != -1) {
					String starCount = String.valueOf(mItemList.get(position).mStarCnt);
					viewHolder.starCount.setText(starCount.substring(0, starCount.length()-2) + mContext.getResources().getString(R.string.star_count));
				}
				
				// All five star images are hidden on every bind.
				viewHolder.starScore[0].setVisibility(View.INVISIBLE);
				viewHolder.starScore[1].setVisibility(View.INVISIBLE);
				viewHolder.starScore[2].setVisibility(View.INVISIBLE);
				viewHolder.starScore[3].setVisibility(View.INVISIBLE);
				viewHolder.starScore[4].setVisibility(View.INVISIBLE);
				
				// -1 leaves the price text untouched and 0 shows the free label. Any other value
				// is formatted by Util.getPriceString and followed by the currency suffix.
				if(mItemList.get(position).mPrice != -1) {
					if(mItemList.get(position).mPrice != 0) {
						viewHolder.price.setText(Util.getPriceString(mItemList.get(position).mPrice) + mContext.getResources().getString(R.string.won));
					} else {
						viewHolder.price.setText(mContext.getResources().getString(R.string.free));
					}
				}
			}
		}
		return convertView;
	}
	
	public RecommendDao getItemRecord (int idx) {
		// Returns null after release; otherwise an index outside the list throws.
		return mItemList == null ? null : mItemList.get(idx);
	}
	
	/**
	 * After release getCount is 0 and getItem returns null. The icon arrays and the handler are
	 * left as they are.
	 */
	public void release() {
		if(mItemList != null) {
			for (int i=0; i < mItemList.size(); i++) {
				mItemList.get(i).clear();
			}
			mItemList = null;
		}
	}

	@Override
	public int getCount() {
		return mItemList == null ? 0 : mItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemList == null ? null : mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Caches one row's child views; the holder is stored as that row view's tag.
	 */
	private class ViewHolder {
		private TextView num;
		private ImageView musicLine;
		private View icon_blank;
		private ImageView icon;
		private ImageView iconKwac;
        private ImageView iconAgeLeftTop;
        private ImageView iconAgeRightBottom;
		private TextView title;
		private TextView category;
		private TextView seller;
		private TextView starCount;
		private ImageView[] starScore;
		private TextView price;
	}
}

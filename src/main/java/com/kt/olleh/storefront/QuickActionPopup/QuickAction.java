package com.kt.olleh.storefront.QuickActionPopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kt.olleh.istore.R;

import java.util.ArrayList;

/**
 * The popup a long press on a content item opens (layout quickaction): a row of ActionItems
 * (layout action_item) in R.id.tracks, shown above or below the pressed view with an arrow
 * (R.id.arrow_down / R.id.arrow_up) pointing at it. A click hands the item's position and action
 * id to the OnActionItemClickListener and closes the popup unless the item is sticky.
 */
public class QuickAction implements PopupWindow.OnDismissListener {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	private Context mContext = null;
	private LayoutInflater mLi = null;
	private PopupWindow mWindow = null;
	private View mRootView = null;
	private ViewGroup mTrack = null;
	private ImageView mArrowUp = null;
	private ImageView mArrowDown = null;
	private ArrayList<ActionItem> mItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener mItemClickListener = null;
	private OnDismissListener mDismissListener = null;

	public QuickAction(Context context) {
		mContext = context;
		mLi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mRootView = mLi.inflate(R.layout.quickaction, null);
		mTrack = (ViewGroup) mRootView.findViewById(R.id.tracks);
		mArrowUp = (ImageView) mRootView.findViewById(R.id.arrow_up);
		mArrowDown = (ImageView) mRootView.findViewById(R.id.arrow_down);

		mWindow = new PopupWindow(context);
		mWindow.setContentView(mRootView);
		mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background is needed for a touch outside the popup to close it.
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mWindow.setTouchable(true);
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.setOnDismissListener(this);
	}

	public ActionItem getActionItem(int index) {
		return mItems.get(index);
	}

	public void addActionItem(final ActionItem action) {
		final int pos = mItems.size();
		mItems.add(action);

		View container = mLi.inflate(R.layout.action_item, mTrack, false);
		ImageView img = (ImageView) container.findViewById(R.id.iv_icon);
		TextView text = (TextView) container.findViewById(R.id.tv_title);

		if (action.getIcon() != null) {
			img.setImageDrawable(action.getIcon());
		} else {
			img.setVisibility(View.GONE);
		}
		if (action.getTitle() != null) {
			text.setText(action.getTitle());
		} else {
			text.setVisibility(View.GONE);
		}

		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(QuickAction.this, pos, action.getActionId());
				}
				if (!action.isSticky()) {
					dismiss();
				}
			}
		});
		container.setFocusable(true);
		container.setClickable(true);

		mTrack.addView(container);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		mDismissListener = listener;
	}

	/**
	 * Shows the popup centred on the anchor, below it when there is more room below and above it
	 * otherwise, kept inside the screen.
	 */
	public void show(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

		mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mRootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int rootWidth = mRootView.getMeasuredWidth();
		int rootHeight = mRootView.getMeasuredHeight();

		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		int xPos = anchorRect.centerX() - rootWidth / 2;
		if (xPos + rootWidth > screenWidth) {
			xPos = screenWidth - rootWidth;
		}
		if (xPos < 0) {
			xPos = 0;
		}

		boolean onTop = anchorRect.top > screenHeight - anchorRect.bottom;
		int yPos = onTop ? anchorRect.top - rootHeight : anchorRect.bottom;

		int arrowPos = anchorRect.centerX() - xPos;
		showArrow(onTop ? mArrowDown : mArrowUp, onTop ? mArrowUp : mArrowDown, arrowPos);
		setAnimationStyle(rootWidth, arrowPos, onTop);

		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}

	public void dismiss() {
		mWindow.dismiss();
	}

	@Override
	public void onDismiss() {
		if (mDismissListener != null) {
			mDismissListener.onDismiss();
		}
	}

	private void showArrow(ImageView show, ImageView hide, int arrowPos) {
		if (show != null) {
			show.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams lp = show.getLayoutParams();
			if (lp instanceof ViewGroup.MarginLayoutParams) {
				((ViewGroup.MarginLayoutParams) lp).leftMargin = Math.max(0, arrowPos - show.getMeasuredWidth() / 2);
				show.setLayoutParams(lp);
			}
		}
		if (hide != null) {
			hide.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The popup grows out of the arrow: from its left, right or centre, upwards when it stands
	 * above the anchor and downwards when below.
	 */
	private void setAnimationStyle(int rootWidth, int arrowPos, boolean onTop) {
		if (arrowPos <= rootWidth / 4) {
			mWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
		} else if (arrowPos >= rootWidth * 3 / 4) {
			mWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
		} else {
			mWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
		}
	}
}

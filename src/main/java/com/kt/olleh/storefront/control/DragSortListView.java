package com.kt.olleh.storefront.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.kt.olleh.istore.R;

/**
 * The home screen's left menu list. A row is dragged by its handle (attribute drag_handle_id; the
 * whole row when unset): once the finger moves up or down, an image of the row follows it, the
 * list scrolls near its ends at the speed the DragScrollProfile gives, and on release the
 * DropListener gets the row's old and new positions. A tap on the row's click_remove_id view
 * hands the row to the RemoveListener (remove_enabled). Besides, any touch asks the promotion
 * banner to close, a row tapped while the slide menu is open becomes the click position (the
 * selected row) and goes to the OnAniClickListener before the item click.
 */
public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	/**
	 * Scroll speed in pixels per millisecond while a row is dragged near an end of the list; w
	 * grows from 0 to 1 towards the end, t is the time in milliseconds since the last step.
	 */
	public interface DragScrollProfile {
		float getSpeed(float w, long t);
	}

	public interface OnAniClickListener {
		void onAniClick(int position);
	}

	public interface OnProMotionBannerListener {
		void onProMotionClose();
	}

	private DropListener mDropListener = null;
	private RemoveListener mRemoveListener = null;
	private DragScrollProfile mScrollProfile = null;
	private OnAniClickListener mAniClickListener = null;
	private OnProMotionBannerListener mProMotionListener = null;

	private ListAdapter mInputAdapter = null;
	private boolean mIsOpenSlideMenu = false;
	private String mClickPosition = null;
	private boolean mMoveDropDownEvent = false;

	private boolean mDragEnabled = true;
	private boolean mRemoveEnabled = false;
	private int mDragHandleId = 0;
	private int mClickRemoveId = 0;
	/** The part of the list's height, at each end, where a dragged row makes it scroll. */
	private float mDragScrollStart = 0.3f;
	/** Scroll speed in pixels per millisecond at the very end, without a DragScrollProfile. */
	private float mMaxScrollSpeed = 0.5f;
	private final Paint mFloatPaint = new Paint();
	private final int mTouchSlop;

	private int mDownX = 0;
	private int mDownY = 0;
	private int mDownPos = INVALID_POSITION;
	private boolean mDownOnHandle = false;
	private boolean mDownOnRemove = false;

	private Bitmap mFloatBitmap = null;
	private int mFloatTop = 0;
	private int mTouchOffsetY = 0;
	private int mSrcPos = INVALID_POSITION;
	private int mDropPos = INVALID_POSITION;
	private boolean mScrolling = false;
	private long mLastScrollTime = 0;

	private final Runnable mDragScroller = new Runnable() {
		@Override
		public void run() {
			float w = (mFloatBitmap == null) ? 0 : getScrollWeight();
			if (w == 0) {
				mScrolling = false;
				return;
			}
			long now = SystemClock.uptimeMillis();
			long t = now - mLastScrollTime;
			mLastScrollTime = now;
			float speed = (mScrollProfile != null) ? mScrollProfile.getSpeed(Math.abs(w), t) : mMaxScrollSpeed * Math.abs(w);
			int dy = (int) Math.max(1, Math.min(speed * t, getHeight()));
			scrollListBy(w < 0 ? -dy : dy);
			updateDropPos();
			refreshRows();
			invalidate();
			postOnAnimation(this);
		}
	};

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		float floatAlpha = 1.0f;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DragSortListView, 0, 0);
			mDragEnabled = a.getBoolean(R.styleable.DragSortListView_drag_enabled, true);
			mRemoveEnabled = a.getBoolean(R.styleable.DragSortListView_remove_enabled, false);
			mDragHandleId = a.getResourceId(R.styleable.DragSortListView_drag_handle_id, 0);
			mClickRemoveId = a.getResourceId(R.styleable.DragSortListView_click_remove_id, 0);
			mDragScrollStart = a.getFloat(R.styleable.DragSortListView_drag_scroll_start, mDragScrollStart);
			mMaxScrollSpeed = a.getFloat(R.styleable.DragSortListView_max_drag_scroll_speed, mMaxScrollSpeed);
			floatAlpha = a.getFloat(R.styleable.DragSortListView_float_alpha, floatAlpha);
			a.recycle();
		}
		mFloatPaint.setAlpha((int) (255 * floatAlpha));
	}

	public void setDropListener(DropListener listener) {
		mDropListener = listener;
	}

	public void setRemoveListener(RemoveListener listener) {
		mRemoveListener = listener;
	}

	public void setDragScrollProfile(DragScrollProfile profile) {
		mScrollProfile = profile;
	}

	public void setOnAniClickListener(OnAniClickListener listener) {
		mAniClickListener = listener;
	}

	public void setClosePromotionBanner(OnProMotionBannerListener listener) {
		mProMotionListener = listener;
	}

	public boolean getIsOpenSlideMenu() {
		return mIsOpenSlideMenu;
	}

	public void setIsOpenSlideMenu(boolean isOpen) {
		mIsOpenSlideMenu = isOpen;
	}

	/**
	 * Marks the row whose item reads text as selected.
	 */
	public void setClickPosition(String text) {
		mClickPosition = text;
		refreshRows();
	}

	/**
	 * Set by the DropListener once it has moved the item: the release that ended the drag is no
	 * click then. A new touch clears it.
	 */
	public void setMoveDropDownEvent(boolean moved) {
		mMoveDropDownEvent = moved;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mInputAdapter = adapter;
		super.setAdapter(adapter);
	}

	/** The adapter given to setAdapter. */
	public ListAdapter getInputAdapter() {
		return mInputAdapter;
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		if (mIsOpenSlideMenu && !mMoveDropDownEvent && mAniClickListener != null) {
			Object item = getItemAtPosition(position);
			setClickPosition(item == null ? null : item.toString());
			mAniClickListener.onAniClick(position);
		}
		return super.performItemClick(view, position, id);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			onDown(ev);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startDragIfMoved(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mFloatBitmap != null) {
			onDragEvent(ev);
			return true;
		}
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (startDragIfMoved(ev)) {
					cancelListTouch(ev);
					onDragEvent(ev);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mDownOnRemove) {
					mDownOnRemove = false;
					if (pointToPosition(x, y) == mDownPos && isOnView(mDownPos, mClickRemoveId, x, y)) {
						cancelListTouch(ev);
						if (mRemoveListener != null) {
							mRemoveListener.remove(mDownPos);
						}
						return true;
					}
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		refreshRows();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mFloatBitmap != null) {
			canvas.drawBitmap(mFloatBitmap, 0, mFloatTop, mFloatPaint);
		}
	}

	private void onDown(MotionEvent ev) {
		// The screen may have taken the release of a drag for its own swipe.
		if (mFloatBitmap != null) {
			stopDrag(false);
		}
		if (mProMotionListener != null) {
			mProMotionListener.onProMotionClose();
		}
		mMoveDropDownEvent = false;
		mDownX = (int) ev.getX();
		mDownY = (int) ev.getY();
		mDownPos = pointToPosition(mDownX, mDownY);
		boolean onRow = isEnabled() && mDownPos != INVALID_POSITION;
		mDownOnHandle = onRow && mDragEnabled && isOnView(mDownPos, mDragHandleId, mDownX, mDownY);
		mDownOnRemove = onRow && mRemoveEnabled && mClickRemoveId != 0 && isOnView(mDownPos, mClickRemoveId, mDownX, mDownY);
	}

	/** Whether (x, y) lies on the view id of the row at position (the row itself for id 0). */
	private boolean isOnView(int position, int id, int x, int y) {
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row == null) {
			return false;
		}
		View v = (id == 0) ? row : row.findViewById(id);
		if (v == null || v.getVisibility() != VISIBLE) {
			return false;
		}
		Rect r = new Rect(0, 0, v.getWidth(), v.getHeight());
		offsetDescendantRectToMyCoords(v, r);
		return r.contains(x, y);
	}

	/** Starts the drag once a touch that began on a handle has moved far enough up or down. */
	private boolean startDragIfMoved(MotionEvent ev) {
		int dx = Math.abs((int) ev.getX() - mDownX);
		int dy = Math.abs((int) ev.getY() - mDownY);
		if (!mDownOnHandle || dy <= mTouchSlop || dy < dx) {
			return false;
		}
		mDownOnHandle = false;
		mDownOnRemove = false;
		View row = getChildAt(mDownPos - getFirstVisiblePosition());
		if (row == null || row.getWidth() == 0 || row.getHeight() == 0) {
			return false;
		}
		row.setPressed(false);
		mFloatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(mFloatBitmap));
		mSrcPos = mDownPos;
		mDropPos = mDownPos;
		mTouchOffsetY = mDownY - row.getTop();
		mFloatTop = row.getTop();
		refreshRows();
		invalidate();
		return true;
	}

	private void onDragEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				mFloatTop = Math.max(0, Math.min((int) ev.getY() - mTouchOffsetY, getHeight() - mFloatBitmap.getHeight()));
				updateDropPos();
				if (!mScrolling && getScrollWeight() != 0) {
					mScrolling = true;
					mLastScrollTime = SystemClock.uptimeMillis();
					postOnAnimation(mDragScroller);
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				stopDrag(true);
				break;
			case MotionEvent.ACTION_CANCEL:
				stopDrag(false);
				break;
		}
	}

	/** The position under the middle of the dragged image, the first or last one past the rows. */
	private void updateDropPos() {
		int mid = mFloatTop + mFloatBitmap.getHeight() / 2;
		int pos = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getTop() <= mid) {
				pos = getFirstVisiblePosition() + i;
			}
		}
		mDropPos = Math.max(0, Math.min(pos, getCount() - 1));
	}

	/**
	 * How far the dragged image reaches into the scroll zone at the top (negative, down to -1) or
	 * at the bottom (positive, up to 1) where the list can still scroll that way; 0 elsewhere.
	 */
	private float getScrollWeight() {
		float zone = getHeight() * mDragScrollStart;
		if (zone <= 0) {
			return 0;
		}
		int mid = mFloatTop + mFloatBitmap.getHeight() / 2;
		if (mid < zone && canScrollList(-1)) {
			return -Math.min(1f, (zone - mid) / zone);
		}
		if (mid > getHeight() - zone && canScrollList(1)) {
			return Math.min(1f, (mid - (getHeight() - zone)) / zone);
		}
		return 0;
	}

	private void stopDrag(boolean drop) {
		removeCallbacks(mDragScroller);
		mScrolling = false;
		int from = mSrcPos;
		int to = mDropPos;
		mFloatBitmap.recycle();
		mFloatBitmap = null;
		mSrcPos = INVALID_POSITION;
		mDropPos = INVALID_POSITION;
		refreshRows();
		invalidate();
		if (drop && from != to && mDropListener != null) {
			mDropListener.drop(from, to);
		}
	}

	/** Hides the row being dragged and marks the row of the click position as selected. */
	private void refreshRows() {
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			View row = getChildAt(i);
			int pos = first + i;
			row.setVisibility((mFloatBitmap != null && pos == mSrcPos) ? INVISIBLE : VISIBLE);
			Object item = (pos < getCount()) ? getItemAtPosition(pos) : null;
			row.setSelected(mClickPosition != null && item != null && mClickPosition.equals(item.toString()));
		}
	}

	private void cancelListTouch(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}
}

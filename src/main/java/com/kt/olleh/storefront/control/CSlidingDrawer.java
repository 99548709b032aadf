/*
 * Both children are placed from one value, mHandleTop: the handle sits at that top and the content
 * directly below it. onLayout sets it from mExpanded unless an animation is running. animateTo
 * moves it frame by frame, and when an animation ends without being cancelled, moveTo commits the
 * open or closed state, lays out again and calls the matching listener. A tap on the handle takes
 * one of those two paths, so the listeners are only called once the drawer has reached its final
 * place.
 */
package com.kt.olleh.storefront.control;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.kt.olleh.istore.R;

/**
 * The promotion banner drawer of the home screen: a handle child (attribute c_handle) on top of
 * a content child (c_content) that slides up from the bottom of this view. Closed, only the
 * handle shows at the bottom (moved down by c_bottomOffset); open, the content stands at the
 * bottom with the handle right above it, never higher than c_topOffset. A tap on the handle opens
 * or closes it (c_allowSingleTap), animated unless c_animateOnClick is false. It slides up and
 * down only; c_orientation is not read.
 */
public class CSlidingDrawer extends ViewGroup {

	public interface OnDrawerOpenListener {
		void onDrawerOpened();
	}

	public interface OnDrawerCloseListener {
		void onDrawerClosed();
	}

	/**
	 * Milliseconds for one open or close animation, whatever the distance.
	 */
	private static final int ANIMATION_DURATION = 300;

	private int mHandleId = 0;
	private int mContentId = 0;
	private int mTopOffset = 0;
	private int mBottomOffset = 0;
	private boolean mAllowSingleTap = true;
	private boolean mAnimateOnClick = true;

	private View mHandle = null;
	private View mContent = null;

	/**
	 * Changed only in moveTo, so while an animation runs it still holds the state the drawer
	 * started from; a tap during an opening animation therefore starts another opening from the
	 * current spot.
	 */
	private boolean mExpanded = false;
	/** The handle's top, while an animation moves it. */
	private int mHandleTop = 0;
	/**
	 * Non-null only while an animation runs; onLayout checks it so that a layout pass mid-way does
	 * not snap the handle back.
	 */
	private ValueAnimator mAnimator = null;

	private OnDrawerOpenListener mOpenListener = null;
	private OnDrawerCloseListener mCloseListener = null;

	public CSlidingDrawer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CSlidingDrawer, defStyle, 0);
		mHandleId = a.getResourceId(R.styleable.CSlidingDrawer_c_handle, 0);
		mContentId = a.getResourceId(R.styleable.CSlidingDrawer_c_content, 0);
		mTopOffset = a.getDimensionPixelSize(R.styleable.CSlidingDrawer_c_topOffset, 0);
		mBottomOffset = a.getDimensionPixelSize(R.styleable.CSlidingDrawer_c_bottomOffset, 0);
		mAllowSingleTap = a.getBoolean(R.styleable.CSlidingDrawer_c_allowSingleTap, true);
		mAnimateOnClick = a.getBoolean(R.styleable.CSlidingDrawer_c_animateOnClick, true);
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The children are looked up by the ids from the attributes, so a missing one fails here
		// at inflation rather than at the first measure.
		mHandle = findViewById(mHandleId);
		mContent = findViewById(mContentId);
		if (mHandle == null || mContent == null) {
			throw new IllegalArgumentException("CSlidingDrawer: c_handle or c_content is not a child");
		}
		if (mAllowSingleTap) {
			mHandle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mAnimateOnClick) {
						if (mExpanded) {
							animateClose();
						} else {
							animateOpen();
						}
					} else {
						// Without animation the drawer jumps to the other state, and the listener
						// is called right away.
						moveTo(!mExpanded);
					}
				}
			});
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// The content gets the height left after the handle and the top offset, so when fully open
		// the handle still sits at or below c_topOffset; e.g. 800 px tall, a 40 px handle and a
		// 100 px offset leave at most 660 px. An UNSPECIFIED spec is passed through unchanged.
		int contentSpec = heightMeasureSpec;
		if (heightMode != MeasureSpec.UNSPECIFIED) {
			int room = Math.max(0, heightSize - mHandle.getMeasuredHeight() - mTopOffset);
			contentSpec = MeasureSpec.makeMeasureSpec(room, heightMode);
		}
		measureChild(mContent, widthMeasureSpec, contentSpec);

		int width = Math.max(mHandle.getMeasuredWidth(), mContent.getMeasuredWidth());
		// The wanted height is both children stacked, which resolveSize then clips to what the
		// parent allows.
		int height = mHandle.getMeasuredHeight() + mContent.getMeasuredHeight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Outside an animation, every layout recomputes the top from the current size, so a resize
		// keeps the drawer at its open or closed place.
		if (mAnimator == null) {
			mHandleTop = mExpanded ? getOpenedTop() : getClosedTop();
		}
		layoutChildren();
	}

	private void layoutChildren() {
		// Both children are centred horizontally, and the content's top always follows the
		// handle's bottom, so changing mHandleTop moves both.
		int handleLeft = (getWidth() - mHandle.getMeasuredWidth()) / 2;
		int handleBottom = mHandleTop + mHandle.getMeasuredHeight();
		mHandle.layout(handleLeft, mHandleTop, handleLeft + mHandle.getMeasuredWidth(), handleBottom);
		int contentLeft = (getWidth() - mContent.getMeasuredWidth()) / 2;
		mContent.layout(contentLeft, handleBottom, contentLeft + mContent.getMeasuredWidth(), handleBottom + mContent.getMeasuredHeight());
	}

	private int getOpenedTop() {
		// Open puts the content's bottom at this view's bottom: 800 tall, 40 handle and 300
		// content give 460. Content too tall for that is held at mTopOffset, and its lower part
		// then runs past the bottom.
		return Math.max(mTopOffset, getHeight() - mHandle.getMeasuredHeight() - mContent.getMeasuredHeight());
	}

	private int getClosedTop() {
		// Closed shows just the handle at the bottom, and a positive offset pushes it further
		// down: 800 - 40 + 10 = 770 leaves 30 px of handle showing. The content then lies wholly
		// below the view.
		return getHeight() - mHandle.getMeasuredHeight() + mBottomOffset;
	}

	public boolean isOpened() {
		return mExpanded;
	}

	/**
	 * The handle's height: what the closed drawer shows above the banner's area.
	 */
	public int getCsdHeight() {
		return mHandle.getHeight();
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
		mOpenListener = listener;
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
		mCloseListener = listener;
	}

	public void animateOpen() {
		animateTo(true);
	}

	public void animateClose() {
		animateTo(false);
	}

	private void animateTo(final boolean open) {
		if (mAnimator != null) {
			// Cancelling fires the old animation's cancel and end callbacks, which clear mAnimator
			// but skip moveTo, so only the newest animation commits a state.
			mAnimator.cancel();
		}
		int target = open ? getOpenedTop() : getClosedTop();
		// Starting from the current top lets a reversed animation carry on from where the handle
		// is instead of jumping.
		mAnimator = ValueAnimator.ofInt(mHandleTop, target);
		mAnimator.setDuration(ANIMATION_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mHandleTop = (Integer) animation.getAnimatedValue();
				layoutChildren();
				invalidate();
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			// Kept per animation, because onAnimationEnd also runs after a cancel.
			private boolean mCanceled = false;

			@Override
			public void onAnimationCancel(Animator animation) {
				mCanceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mAnimator = null;
				if (!mCanceled) {
					moveTo(open);
				}
			}
		});
		mAnimator.start();
	}

	/** Puts the drawer open or closed at once and tells the listener. */
	private void moveTo(boolean open) {
		mExpanded = open;
		mHandleTop = open ? getOpenedTop() : getClosedTop();
		layoutChildren();
		invalidate();
		// The listeners are called after the layout, so they see the children already in their
		// final place.
		if (open) {
			if (mOpenListener != null) {
				mOpenListener.onDrawerOpened();
			}
		} else {
			if (mCloseListener != null) {
				mCloseListener.onDrawerClosed();
			}
		}
	}
}

/*
 * Slides a panel layout back to its closed spot over 300 ms with an accelerate-decelerate curve,
 * starting itself as soon as it is built. The constructor first moves the layout to a 13 dp left
 * margin and then runs the translate on it, keeping the end transform through fill-after. The
 * layout passed in must already carry FrameLayout.LayoutParams, or the casts throw
 * ClassCastException.
 */
package com.kt.olleh.storefront.anim;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.kt.olleh.storefront.config.Config;

public class CloseAnimation extends TranslateAnimation implements Animation.AnimationListener  {
	int panelWidth;
	private LinearLayout mainLayout;
	private ImageView shadowImage;
	private RelativeLayout mShadow_cue_layout = null;
	private Context mContext;
	private ArrayAdapter<String> mAdapter;
	
	public CloseAnimation(LinearLayout main, ImageView shadowImg, int width,	
			int fromXType, float fromXValue, int toXType, float toXValue,	int fromYType, float fromYValue, int toYType, float toYValue,
			Context context, ArrayAdapter<String> adpater) {
		super(fromXType, fromXValue, toXType, toXValue, 	fromYType, fromYValue, toYType, toYValue);
		
		mContext = context;
		mainLayout = main;
		shadowImage = shadowImg;
		panelWidth = width;
		mAdapter = adpater;
		
		if(Config.DEBUG){
			Config.LogD("Test", "CloseAnimation panelWidth = "+panelWidth);
		}

		setDuration(300);
		setFillAfter(true);
		
		AccelerateDecelerateInterpolator adi = new AccelerateDecelerateInterpolator();
		setInterpolator(adi);
		setAnimationListener(this);

		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();

		// The margins change before startAnimation, so after the next layout pass the caller's
		// translate offsets are drawn relative to this closed position.
		layoutParams.rightMargin = 0;
		layoutParams.leftMargin = getPxFromDp(13);
		
		mainLayout.setLayoutParams(layoutParams);
		mainLayout.requestLayout();
		
		mainLayout.startAnimation(this);
	}

	/**
	 * Fixes the layout at its closed spot without any transform. The width is pinned to the
	 * current pixel width and the left margin is set to 13 dp. The animation is cleared before the
	 * params are applied, so the kept fill-after offset is not added on top. Finally the adapter
	 * is told to redraw its rows.
	 */
	public void apl_onAnimationEnd(Animation animation) {
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();

		layoutParams.width = mainLayout.getWidth();
		layoutParams.leftMargin = getPxFromDp(13);
		layoutParams.gravity= Gravity.LEFT;

		mainLayout.clearAnimation();
		mainLayout.setLayoutParams(layoutParams);
		mainLayout.requestLayout();
		
		mAdapter.notifyDataSetChanged();
	}
	
	public void onAnimationEnd(Animation animation) {
		
		
	}


	public void onAnimationRepeat(Animation animation) {

	}

	public void onAnimationStart(Animation animation) { 
		
	}
	
	/**
	 * Truncates dp times screen density: 13 dp at density 2.0 gives 26 px, and at 1.5 gives 19.5,
	 * so 19 px.
	 */
	public int getPxFromDp(float dp){
		Context context = mContext;
	   float scale = context.getResources().getDisplayMetrics().density;
	   return (int)(dp*scale);
	}
}

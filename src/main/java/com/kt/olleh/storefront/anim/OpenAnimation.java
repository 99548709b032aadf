/*
 * Slides a panel layout open over 300 ms with an accelerate-decelerate curve, starting as soon as
 * it is constructed. When it ends, the temporary transform is swapped for a real left margin, so
 * the layout stays where it landed and lays out and takes touches there.
 */
package com.kt.olleh.storefront.anim;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kt.olleh.storefront.config.Config;

public class OpenAnimation extends TranslateAnimation implements Animation.AnimationListener {
	int panelWidth;
	private LinearLayout mainLayout;
	private ImageView shadowImage;

	private Context mContext;
	
	public OpenAnimation(LinearLayout main, ImageView shadowImg, int width,
			int fromXType, float fromXValue, int toXType, float toXValue,
			int fromYType, float fromYValue, int toYType, float toYValue, Context context) {
		super(fromXType, fromXValue, toXType, toXValue, 
				fromYType, fromYValue, toYType, toYValue);
		
		mContext = context;
		mainLayout = main;
		shadowImage = shadowImg;
		panelWidth = width;
		
		if(Config.DEBUG){
			Config.LogD("Test", "OpenAnimation panelWidth = "+panelWidth);
		}

		setDuration(300);
		setFillAfter(true);
		
		AccelerateDecelerateInterpolator adi = new AccelerateDecelerateInterpolator();
		setInterpolator(adi);
		setAnimationListener(this);
		
		
		mainLayout.startAnimation(this);
	}
	
	/**
	 * Pins the width to the current pixel width so that the larger margin shifts the layout
	 * instead of narrowing it. The fill-after transform is cleared before the params are applied,
	 * so the offset is not counted twice.
	 */
	public void onAnimationEnd(Animation animation) {
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();

		layoutParams.width = mainLayout.getWidth();
		// For example, with panelWidth 200 px at density 1.5, 13 dp becomes 19 px, so the open
		// margin is 219 px.
		layoutParams.leftMargin = panelWidth+getPxFromDp(13);
		layoutParams.gravity = Gravity.LEFT;

		mainLayout.clearAnimation();
		mainLayout.setLayoutParams(layoutParams);
		mainLayout.requestLayout();
	}

	public void onAnimationRepeat(Animation animation) {

	}

	public void onAnimationStart(Animation animation) {
		
	}
	
	public int getPxFromDp(float dp){
		Context context = mContext;
	   float scale = context.getResources().getDisplayMetrics().density;
	   return (int) (dp*scale);
	}
}

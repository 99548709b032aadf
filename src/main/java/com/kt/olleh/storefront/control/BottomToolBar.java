/*
 * Bottom bar that shows the bottom_toolbar layout on a transparent background once apl_Init is
 * called; until then it has no children.
 */
package com.kt.olleh.storefront.control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.kt.olleh.istore.R;

public class BottomToolBar extends LinearLayout {
	private Context mCtx = null;
	
	private LinearLayout btnTop = null;
	
	private LinearLayout mainLinear = null;
	
	private LayoutInflater mInflater;
	
	public BottomToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		mCtx = context;
	}

	public BottomToolBar(Context context) {
		super(context);
		mCtx = context;
	}
	
	/**
	 * Each call inflates a fresh copy and removes the old children first, so repeated calls never
	 * stack. Only the toolbar_top view gets the click listener. Color.alpha(0) is 0, a fully
	 * transparent color.
	 */
	public void apl_Init( View.OnClickListener listener) {
		if(mInflater==null) {
			mInflater = (LayoutInflater)mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		View view = mInflater.inflate(R.layout.bottom_toolbar, null);
		
		btnTop = (LinearLayout)view.findViewById(R.id.toolbar_top);
		btnTop.setOnClickListener(listener);
		
		this.removeAllViews();
		this.addView(view);
		this.setBackgroundColor(Color.alpha(0));
		
	}



}

/*
 * Box view that inflates the recommend_brand_footer layout into itself on construction and makes
 * itself focusable, including in touch mode.
 */
package com.kt.olleh.storefront.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.framework.CanvasHome;

/**
 * 추천앱 마켓 추천 브랜드 박스형 뷰 컨트롤러
 */
public class BrandFooterControl extends LinearLayout {

	private final static String TAG = "BrandFooterControl";

	private LayoutInflater mLi = null;
	private CanvasHome mContext = null;
	
	public BrandFooterControl(CanvasHome context) {
		super(context);
		mContext = context;
		
		init();
	}
	
	/**
	 * 초기화
	 */
	public void init() {
		mLi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the inflated views directly, so a second init call adds a
		// second copy.
		mLi.inflate(R.layout.recommend_brand_footer, this);
		
		setFocusable(true);
		setFocusableInTouchMode(true);
	}
}

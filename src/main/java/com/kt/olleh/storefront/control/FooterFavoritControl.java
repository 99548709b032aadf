/*
 * Linear layout that fills itself with the recommend_favorit_footer layout and makes itself
 * focusable, including in touch mode.
 */
package com.kt.olleh.storefront.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.framework.CanvasHome;

public class FooterFavoritControl extends LinearLayout{
    private static final String TAG = "FooterFavoritControl";
    private LayoutInflater mLi = null;
    private CanvasHome mContext = null;
    
	public FooterFavoritControl(CanvasHome context) {
		super(context);
		mContext = context;
		init();
	}
	
    /**
     * Inflating with this view as root attaches the children, so calling init again adds a second
     * copy.
     */
    public void init(){
        mLi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLi.inflate(R.layout.recommend_favorit_footer, this);
        
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

}

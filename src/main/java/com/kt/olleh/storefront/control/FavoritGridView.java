/*
 * Grid view that, while the favorite flag is set, swallows each touch event and asks the owning
 * FavoritCategoryActivity to hide its slide instead of letting the grid react.
 */
package com.kt.olleh.storefront.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import com.kt.olleh.storefront.screen.FavoritCategoryActivity;

public class FavoritGridView extends GridView {
    static final String TAG = "FavoritGridView";
    private boolean bFavoritVisible = false;
    private FavoritCategoryActivity mActivity = null;
        
    public FavoritGridView(Context context) {
        super(context);    
    }

    public FavoritGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning true claims the whole gesture, so SlideHide runs for each of its events;
     * setmActivity must be called before the flag is turned on.
     */
    @Override
    public boolean dispatchTouchEvent (MotionEvent ev) {
        boolean bReturn = true;
        if (bFavoritVisible) {
            mActivity.SlideHide();
        } else {
            bReturn = super.dispatchTouchEvent(ev);
        }
        return bReturn;
    }

    public boolean isbFavoritVisible() {
        return bFavoritVisible;
    }

    public void setbFavoritVisible(boolean bFavoritVisible) {
        this.bFavoritVisible = bFavoritVisible;
    }
    
    public FavoritCategoryActivity getmActivity() {
        return mActivity;
    }

    public void setmActivity(FavoritCategoryActivity mActivity) {
        this.mActivity = mActivity;
    }
    
    
}

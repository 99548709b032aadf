/*
 * Serves four fixed pages to a ViewPager from views injected through setBodyLayout1 to
 * setBodyLayout4. instantiateItem attaches the matching prebuilt view and returns it as the page
 * key. isViewFromObject matches by identity, and destroyItem detaches the view again, so the same
 * objects are reattached whenever a page returns. Each layout must be set before its page is
 * instantiated, since the view goes to addView and invalidate without a null check.
 */
package com.kt.olleh.storefront.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.kt.olleh.storefront.config.Config;

public class PagerViewAdapter extends PagerAdapter {
	private static final String TAG = "PagerViewAdapter";
	/**
	 * getCount reports this fixed count whether or not the layouts are set.
	 */
	public static final int VIEW_PAGE_NUM = 4;
	
	private Context 	mContext		= null;
	private View		bodyLayout1		= null;
	private View		bodyLayout2		= null;
	private View		bodyLayout3		= null;
	private View		bodyLayout4		= null;
	
	public PagerViewAdapter(Context mCtx) {
		mContext = mCtx;
	}
		
	public View getBodyLayout1() {
		return bodyLayout1;
	}

	public void setBodyLayout1(View bodyLayout1) {
		this.bodyLayout1 = bodyLayout1;
	}

	public View getBodyLayout2() {
		return bodyLayout2;
	}

	public void setBodyLayout2(View bodyLayout2) {
		this.bodyLayout2 = bodyLayout2;
	}

	public View getBodyLayout3() {
		return bodyLayout3;
	}

	public void setBodyLayout3(View bodyLayout3) {
		this.bodyLayout3 = bodyLayout3;
	}

	public View getBodyLayout4() {
		return bodyLayout4;
	}

	public void setBodyLayout4(View bodyLayout4) {
		this.bodyLayout4 = bodyLayout4;
	}

	@Override
	public int getCount() {
		return VIEW_PAGE_NUM;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == ((View)arg1);
	}
	
	@Override
	public void destroyItem(View collection, int position, Object view) {
		    // Removal errors are printed and swallowed so paging carries on.
		    try {
		    	((ViewPager) collection).removeView((View) view);
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
	}
	
	@Override
	public Object instantiateItem(View collection, int position) {
		View view = null;
		switch (position) {
		case 0:
			view = bodyLayout1;
			break;
		case 1:
			view = bodyLayout2;
			break;
		case 2:
			view = bodyLayout3;
			break;
		case 3:
			view = bodyLayout4;
			break;
		}
		Config.LogD(TAG, "Position => " + position);
		((ViewPager) collection).addView(view, ((ViewPager) collection).getChildCount() > position ? position : ((ViewPager) collection).getChildCount());
		collection.invalidate();
		view.invalidate();
		return view;
	}

	@Override
	public void finishUpdate(View arg0) {
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		// No state is saved, and restoreState ignores its input, so page content is never rebuilt
		// from saved state.
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}
}

package com.kt.olleh.storefront.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The Gallery that shows the banners of BannerViewControl (R.id.galleryView in
 * banner_view_gallery_layout).
 */
public class BannerGallery extends Gallery {

	public BannerGallery(Context context) {
		super(context);
	}

	public BannerGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

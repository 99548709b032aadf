package com.kt.olleh.storefront.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.kt.olleh.istore.R;

/**
 * Banner images for BannerGallery. With more than one banner the list holds three copies of
 * them in a row, so BannerViewControl can keep the selection in the middle copy and the gallery
 * seems to turn round without end; position % count is the banner shown.
 */
public class BannerImageAdapter extends BaseAdapter {
	private Bitmap[] mBitmap = null;
	private LayoutInflater mLi = null;

	public BannerImageAdapter(Context context, Bitmap[] bitmap) {
		mLi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mBitmap = bitmap;
	}

	public void setBitmap(Bitmap[] bitmap) {
		mBitmap = bitmap;
	}

	@Override
	public int getCount() {
		if (mBitmap == null) {
			return 0;
		}
		return (mBitmap.length > 1) ? mBitmap.length * 3 : mBitmap.length;
	}

	@Override
	public Object getItem(int position) {
		return mBitmap[position % mBitmap.length];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = (ImageView) mLi.inflate(R.layout.gallery_img, parent, false);
		}
		// A banner whose image has not arrived yet shows empty.
		imageView.setImageBitmap(mBitmap[position % mBitmap.length]);
		return imageView;
	}
}

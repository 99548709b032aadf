/*
 * Fills a grid of favourite shortcuts from FavoritFooterDao entries, each showing a drawable found
 * by its resource name and a caption. The caption shrinks to four fifths of its first measured
 * size when the text is longer than 12 bytes in EUC-KR. The star marker is hidden on every bind.
 */
package com.kt.olleh.storefront.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.dao.FavoritFooterDao;
import com.kt.olleh.storefront.framework.ActivityExtention;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class FavoritFooterAdapter extends BaseAdapter {
	private ArrayList<FavoritFooterDao> items;
	private ActivityExtention mContext;
	private LayoutInflater mInflater;
	/**
	 * Caption size in pixels, captured from the first caption view bound. Every row scales from
	 * this base, so shrinking never compounds on recycled views.
	 */
	private float textSize = 0;

	public FavoritFooterAdapter(ActivityExtention c, ArrayList<FavoritFooterDao> data) {
		mContext = c;
		items = data;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (mInflater == null) {
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.favorite_grid_item, null);
		} 
		ImageView image = (ImageView) convertView.findViewById(R.id.favorite_img);
		// getIdentifier returns 0 when no drawable bears the name stored in the record.
		image.setImageResource(mContext.getResources().getIdentifier(items.get(position).getImg_id(), "drawable", mContext.getPackageName()));
		
		TextView text = (TextView) convertView.findViewById(R.id.favorite_text);
		text.setText(items.get(position).getImg_txt());
		if(textSize == 0 ) {
			textSize = text.getTextSize();
		}
		
		try {
			// In EUC-KR a Hangul syllable takes 2 bytes and ASCII 1 byte. Six syllables (12 bytes)
			// keep full size, while seven (14 bytes) turn a 40px base into 32px.
			if(items.get(position).getImg_txt().getBytes("EUC-KR").length > 12) {
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize / 5 * 4);           
			} else {
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset only prints the trace, leaving the caption at whatever size
			// the recycled view had.
			e.printStackTrace();
		}
		
		ImageView star_img = (ImageView) convertView.findViewById(R.id.favorite_star);
		star_img.setVisibility(ImageView.GONE);
		return convertView;
	}

}

/*
 * An ArrayAdapter of RecommendDao whose getView hands back convertView unchanged, inflating
 * nothing. The constructor passes the layout id to ArrayAdapter and also keeps it along with an
 * inflater.
 */
package com.kt.olleh.storefront.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.kt.olleh.storefront.dao.RecommendDao;

public class MallRecommendAdapter extends ArrayAdapter<RecommendDao> {
	private static final String TAG = "RecommendAdapter";
	private ImageView topImage = null;
	private ImageView leftImage = null;
	private ImageView rightImage = null;
	
	private Context mContext = null;
	private LayoutInflater mLi = null;
	private int mRscId = 0;

	public MallRecommendAdapter(Context context, int resourceId) {
		super(context, resourceId);
		mContext = context;
		mRscId = resourceId;
		mLi  = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// When the list supplies no recycled view, convertView is null and null is returned.
		View view = convertView;
    	
		return view;
	}
}

/*
 * Supplies list rows that each show one event image, taken from an AsyncHttpDataLoader cache keyed
 * by the list name "EVENT" and the row position. When getView finds no cached bitmap, it calls
 * apl_DrawableInsert. That method builds a download record whose target file sits in the app cache
 * directory and hands it to the loader. setItems and setLoader must both be called before rows are
 * requested, because getView uses both without a null check.
 */
package com.kt.olleh.storefront.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.adapter.AsyncHttpData.AsyncHttpData;
import com.kt.olleh.storefront.adapter.AsyncHttpData.AsyncHttpDataLoader;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.io.record.EventNewRecord;

import java.io.File;
import java.util.ArrayList;

public class EventAdapter extends BaseAdapter {
	private  static final String TAG = "EventAdapter";
	private Context 		mContext;
	private ArrayList<EventNewRecord> items = null;
	private LayoutInflater mLi = null;
	private AsyncHttpDataLoader loader = null;
	/**
	 * Running counter stamped into each queued record's mIntExt. It grows on every insert call
	 * that passes the null checks, even when no loader is set, and is never reset.
	 */
	private int nDataIndex = 0;
	
	public EventAdapter(Context context) {
		this.mContext = context;
		mLi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return (null != items) ? items.size(): 0;
	}
	
	@Override
	public Object getItem(int position) {
		// No record is exposed through getItem; row data is reachable through getItems().
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View mView;
		
		// Positions at or past the list size return convertView unchanged, which may be null.
		if( items.size() > position ) {
			if (convertView == null) {
				mView = mLi.inflate(R.layout.event_list_item_view, null);
			} else {
				mView = convertView;
				
			}
			
			ImageView imageView = (ImageView) mView.findViewById(R.id.eventImageView);
			// The key is the position as text, so row 3 looks up ("EVENT", "3"). The cached image
			// is tied to the row slot, not to the record in it.
			Bitmap drawable = loader.apl_DataGet("EVENT", "" + position);
			if( drawable == null ) {
				apl_DrawableInsert("EVENT", "" +position, items.get(position).getEventImg());
			} 
			// On a miss drawable is null, so a recycled view's old bitmap is cleared until this
			// row is bound again.
			imageView.setImageBitmap(drawable);
		} else {
			mView = convertView;
		}
		
		return mView;
	}
	
	public void apl_DrawableInsert(String strListIndex, String strDataIndex, String strFilePath) {
		if(strListIndex != null && strDataIndex != null && strFilePath != null) {
			String strCachePath = mContext.getCacheDir().getPath() + "/";
			// The local file name is the last segment of the source path, so "a/b/ev01.png"
			// becomes "<cacheDir>/ev01.png". Two sources with the same file name map to one cache
			// file.
			AsyncHttpData insertItem = new AsyncHttpData(strDataIndex, strFilePath, strCachePath + (new File(strFilePath)).getName());
			insertItem.setmDrawable(null);
			insertItem.mIntExt = nDataIndex;
			nDataIndex++;
			if(loader != null) {
				loader.apl_DataInsert(strListIndex, strDataIndex, insertItem);
				Config.LogD(TAG, "loader[Insert] : strListIndex = " +  strListIndex + " / " + "strDataIndex = " + strDataIndex + " / " + "strFilePath = " + strFilePath);
			}
		}
	} 
	
	public ArrayList<EventNewRecord> getItems() {
		return items;
	}
	
	public void setItems(ArrayList<EventNewRecord> items) {
		this.items = items;
	}
	
	public AsyncHttpDataLoader getLoader() {
		return loader;
	}
	
	public void setLoader(AsyncHttpDataLoader loader) {
		this.loader = loader;
	}
	
}

/*
 * Lists mall banners from MallDrawRecord entries. Each banner is stretched to the display width,
 * and the row flagged as last gets a "more" button that opens a web page chosen by the record's
 * type. Bitmaps come from an AsyncHttpDataLoader keyed by "MALL" and the row position, and a miss
 * queues a download through apl_DrawableInsert. setItems and setLoader must be called before
 * getView, which uses both without null checks. The ActivityExtention given to the constructor is
 * what the browser is launched from.
 */
package com.kt.olleh.storefront.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.adapter.AsyncHttpData.AsyncHttpData;
import com.kt.olleh.storefront.adapter.AsyncHttpData.AsyncHttpDataLoader;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.framework.ActivityExtention;
import com.kt.olleh.storefront.io.record.MallDrawRecord;
import com.kt.olleh.storefront.util.CallBrowser;

import java.io.File;
import java.util.ArrayList;

public class MallAdapter extends BaseAdapter {
	private  static final String TAG = "MallAdapter";
	private Context 		mContext;
	private ArrayList<MallDrawRecord> items = null;
	private LayoutInflater mLi = null;
	private AsyncHttpDataLoader loader = null;
	/**
	 * Counter stamped into each queued record's mIntExt; it grows with every accepted insert and
	 * is never reset.
	 */
	private int nDataIndex = 0;
	private ActivityExtention mMain;
	
	public MallAdapter(Context context, ActivityExtention aa) {
		this.mContext = context;
		this.mMain = aa;
		mLi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return (null != items) ? items.size(): 0;
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Positions past the list return convertView untouched.
		if( items.size() > position ) {
			if (convertView == null) {
				convertView = mLi.inflate(R.layout.mall_list_item_view, null);
			}
			
			final ImageView imageView = (ImageView) convertView.findViewById(R.id.mallImageView);
			final ImageView more = (ImageView) convertView.findViewById(R.id.mallMore);
			
			// On a miss the download is queued. drawable stays null, so the image is cleared below
			// and a recycled view does not keep its previous bitmap.
			Bitmap drawable = loader.apl_DataGet("MALL", "" + position);
			if( drawable == null ) {
				apl_DrawableInsert("MALL", "" +position, items.get(position).getMallImg());
			} 
			
			// The record type rides on the image view's tag, so the click listener reads the type
			// of whatever row the recycled view currently shows.
			imageView.setTag(items.get(position).getType());
			
			String lastItem = items.get(position).getIsLastMallItem();
			String tag = (String)imageView.getTag();
			// The button shows only when the last-item flag is "Y" and the type is not "O". A null
			// flag, any other flag value, or type "O" hides it, so recycled views always get an
			// explicit visibility.
			if(lastItem != null  && !tag.equals("O")){
				if(lastItem.equals("Y")){
					more.setVisibility(View.VISIBLE);
				} else {
					more.setVisibility(View.GONE);
				}
			} else {
				more.setVisibility(View.GONE);
			}
			
			// A fresh listener replaces the previous one on each bind. Type "B" and type "S" open
			// different fixed pages, and any other type does nothing.
			more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = null;
					String tag = (String)imageView.getTag();
					
					if(tag.equals("B")) {
						url = "http://mall.example/goods/broadcast_lst.do";
						CallBrowser.call(mMain, url);
					} else if (tag.equals("S")) {
						url = "http://mall.example";
						CallBrowser.call(mMain, url);
					}
				}
			});
			// Rescaling runs on every bind and yields a new bitmap unless the width already equals
			// the display width.
			Bitmap b = apl_RescaleImage(drawable);
			if( b != null) {
				imageView.setImageBitmap(b);
			} else {
				imageView.setImageDrawable(null);
			}
		} 
		return convertView;
	}
	
	/**
	 * Scales proportionally so the width equals the display width; a null input returns null.
	 * Display 1080 with a 540x200 bitmap gives percente 5.4, scale 200 and a 1080x400 result.
	 * Display 720 with 1440x300 gives scale 0.5 and a 720x150 result. Equal widths return the
	 * bitmap as is.
	 */
	public Bitmap apl_RescaleImage(Bitmap bitmap) {
		if(bitmap != null) {
			WindowManager w = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			Display dis = w.getDefaultDisplay();
			int viewWidth = dis.getWidth();
			float width = bitmap.getWidth();
			float height = bitmap.getHeight();
			float scale = 0 ;
			
			// scale the bitmap so that its width matches the display width
			if(viewWidth > width) {
				float percente = width/100F;
				scale = viewWidth/percente;
				
				width = width * (scale/100F) ;
				height = height * (scale/100F) ;
				bitmap =  Bitmap.createScaledBitmap(bitmap, (int)width, (int)height, true);
			} else if ( viewWidth < width ){
				scale = viewWidth / width ;
				
				width = width * scale ;
				height = height * scale ;
				bitmap =  Bitmap.createScaledBitmap(bitmap,(int)width, (int)height , true);
			}
		}
		
		return bitmap;
	}
	
	/**
	 * Converts dp to pixels using the display density, truncating; 10dp at density 1.5 gives 15.
	 */
	public int dpToPixel(int dp) {
		int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
		return px;
	}
	
	public void apl_DrawableInsert(String strListIndex, String strDataIndex, String strFilePath) {
		if(strListIndex != null && strDataIndex != null && strFilePath != null) {
			String strCachePath = mContext.getCacheDir().getPath() + "/";
			// The cache file is named after the last path segment of the source, so sources
			// sharing a file name share one cache file.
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
	
	public ArrayList<MallDrawRecord> getItems() {
		return items;
	}
	
	public void setItems(ArrayList<MallDrawRecord> items) {
		this.items = items;
	}
	
	public AsyncHttpDataLoader getLoader() {
		return loader;
	}
	
	public void setLoader(AsyncHttpDataLoader loader) {
		this.loader = loader;
	}
	
}

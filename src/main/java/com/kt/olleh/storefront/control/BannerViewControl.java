/*
 * Shows a looping gallery of event banners with one indicator image per banner, fills the banner
 * bitmaps as they arrive, moves the selection on a 6 second timer and runs an event's action on
 * tap. The constructor calls init, which inflates the layout and sets mBannerSize only for a
 * non-empty event list, then initLayout, which builds the gallery, indicators, adapter and
 * handlers only when that size is positive. Bitmaps reach mBitmap through apl_SetBannerBitmap,
 * which counts deliveries and refreshes the adapter once all have arrived, or through setData,
 * which copies images from the activity's network manager.
 */
package com.kt.olleh.storefront.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.adapter.BannerImageAdapter;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.dao.EventDao;
import com.kt.olleh.storefront.framework.ActivityExtention;
import com.kt.olleh.storefront.framework.Receiver;
import com.kt.olleh.storefront.framework.ScreenUtil;
import com.kt.olleh.storefront.io.response.ResImage;
import com.kt.olleh.storefront.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class BannerViewControl extends LinearLayout implements Receiver {
	
	private static final String TAG = "BannerViewControl";
	private Context mContext = null;
	
	//****  banner control
	private final int BANNER_ACTION = 100;
	private final int BANNER_REFRESH = 101;
	private ArrayList<EventDao> mEventDao = new ArrayList<EventDao>();
	
	private ArrayList<ImageView> select_Img = new ArrayList<ImageView>();
	
	public static String  screenSize = null;
	
	private int mBannerSize = 0; // 배너개수
	private Handler mHandler = null;
	private Bitmap [] mBitmap;	
	private boolean isStart = false;
	
	private HashMap<String, Integer> bitmapHash = null;
	
	private Handler handler  = null;
	private ImageView [] imageViews = null;
	private Bitmap[] bitmaps = null;
	private Bitmap reflectionBitmap = null;
	
	/**
	 * Number of apl_SetBannerBitmap deliveries since the last initLayout; taps are ignored until
	 * it equals mBannerSize.
	 */
	private int mImgDownCnt = 0;   
	private BannerGallery mGallery = null;
	private LinearLayout selectImgBtn = null;
	private ActivityExtention mActivity = null;

	private BannerImageAdapter mAdapter = null;
	
	private int mClickPos = 0; //눌려진 화면의 위치
	
	private int mDownPosX = 0;
	private int mMoveDownPosX = 0;
	private int mMoveX = 0;
	public static int BannerWidth = 0;
	private int currentViewPos = 0; //현재보고 있는 화면 위치
	
	//기본설정 LayoutInflater
	private LayoutInflater mLi = null;	
	
	
	public void setEventDao(ArrayList<EventDao> eventDao) {		
		mEventDao = eventDao;
	}
	
	public BannerGallery getGallery()  {
		return mGallery;
	}

	public BannerViewControl(Context context, ActivityExtention actEx, ArrayList<EventDao> eventDao) {
		super(context);
		mContext = context;
		mEventDao = eventDao;		
		mActivity = actEx;
		
		init();
		initLayout();
	}
	
	public void startDownload() {

    	String image_URL[] = new String[mEventDao.size()];
        for(int i=0; i<image_URL.length; i++){
        	Config.LogD("BannerViewControl", "mEventImg "+ i + " => " + mEventDao.get(i).mEventImg);
            image_URL[i] = mEventDao.get(i).mEventImg;
        }
		
		imageViews = new ImageView[image_URL.length];
		bitmaps = new Bitmap[image_URL.length];

		// A Handler built with no Looper argument binds to the thread that runs startDownload.
		// Each message carries the slot index in arg1 and the Bitmap in obj.
		handler = new Handler() {
		      public void handleMessage(Message msg) {  
		    	  apl_SetBannerBitmap(msg.arg1, (Bitmap)msg.obj);
		      }
		    };
	}
		
	public void apl_SetBannerBitmap(int nIndex, Bitmap oBitmap){
		try{
			// Indexes outside 0..mBannerSize-1 are dropped, as are calls made before mBitmap
			// exists or after homeClearList. The count rises once per call, so a repeated index
			// also counts toward the total.
			if(mBannerSize > nIndex && nIndex > -1 && mBitmap != null) {
				mBitmap[nIndex] = oBitmap;
				
				mImgDownCnt++;
				
				// Refreshes only when the count equals the slot count and slot 0 is filled; with 4
				// banners, the 4th accepted call triggers it.
				if(mBitmap.length == mImgDownCnt && mBitmap[0] != null && mHandler != null) {
					mAdapter.setBitmap(mBitmap);
					mHandler.sendEmptyMessage(BANNER_REFRESH);
				}	
			}
		}catch(Exception ex){
			Config.LogE(TAG, ex.getMessage());
		}
	}
	
	public void init(){
		if (mEventDao != null && mEventDao.size() > 0) {
			mLi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			isStart = false;
			mBannerSize = mEventDao.size();
			mLi.inflate(R.layout.banner_view_gallery_layout, this);
			setFocusable(true);
			setFocusableInTouchMode(true);
		}		
	}
	
	public void initLayout(){
		bitmapHash = new HashMap<String, Integer>();
		if (mEventDao != null && mBannerSize > 0) {
			
			mBitmap = new Bitmap[mBannerSize];
			boolean bUrlNull = true;
			int i=0;
			// Stops at the first non-null image URL; downloads start only if at least one exists.
			for (i = 0; i < mBannerSize; i++) {
				if (mEventDao.get(i).mEventImg != null) {
					// URL이 하나라도 있으면 뿌려준다.
					Config.LogD(TAG, "mEventDao.get(i).mEventImg => Not Null");
					bUrlNull = false;
					break;
				}
				Config.LogD(TAG, "mEventDao.get(i).mEventImg => Null");
				
			}
			if(bUrlNull == false){
				startDownload();
			}
			
			mImgDownCnt = 0;

			if(mGallery == null)	{
				mGallery = (BannerGallery) this.findViewById(R.id.galleryView);
			}
			mGallery.setHorizontalFadingEdgeEnabled(false);
			mGallery.setVerticalFadingEdgeEnabled(false);
			select_Img.clear();
			for(i=0; i<mBitmap.length; i++) {
				ImageView iv = (ImageView)mLi.inflate(R.layout.gallery_select_img, null);
				select_Img.add(iv);
			}
			
			if(selectImgBtn == null)	{
				selectImgBtn = (LinearLayout)this.findViewById(R.id.gallery_body);
			}
			else {
				selectImgBtn.removeAllViewsInLayout();
			}

			for(i=0; i<select_Img.size(); i++) {
				selectImgBtn.addView(select_Img.get(i));
			}
			
			if(mAdapter == null) {
				mAdapter = new BannerImageAdapter(mContext, mBitmap);
			}
			else {
				mAdapter.setBitmap(mBitmap);
			}
			mGallery.setAdapter(mAdapter);	
			
			mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
					{
						try {
					    	if (mImgDownCnt != mBannerSize) {
					    		return;
					    	}

					    	// The gallery position is folded back onto the event list: with 3
					    	// banners, position 7 opens banner 1.
					    	int pos = position % mBannerSize;
					    	
							screenActionReady(pos);
					    }
						catch (Exception e) {
							Config.LogE(TAG, e.getMessage());
						}
				    }//end onItemClick()
			});

			
			mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position,long id)
				{
	    			// Keeps the selection inside positions mBannerSize to 2*mBannerSize-1, so the
	    			// user can scroll either way. With 3 banners, position 1 jumps to 4 and
	    			// position 6 to 3; a single banner is left alone.
	    			if (mBannerSize > 1) {
	    				if (position < mBannerSize) {
		    				mGallery.setSelection(mBannerSize+position);
		    			}
		    			else if (position >=  mBannerSize*2) {
		    				mGallery.setSelection(position-mBannerSize);
		    			}
	    			}
					
					currentViewPos = position;
	    			
					// Each selection restarts the 6 s countdown, so a manual swipe delays the next
					// automatic step.
					if(mHandler != null) {
						mHandler.removeMessages(BANNER_ACTION);
						mHandler.sendEmptyMessageDelayed(BANNER_ACTION, 6000);
					}
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> parent) {	
				}
				
			});
			
			
			if(mHandler == null) {
				mHandler = new Handler() {
					@Override
					public void handleMessage (Message msg) {
						switch (msg.what) {
							 case BANNER_ACTION: {
								 if (mGallery != null) {
									 // Wraps to position 0 after the last item. This case posts no
									 // further BANNER_ACTION; the next one is queued from
									 // onItemSelected or startHandler.
									 if (mGallery.getSelectedItemPosition() + 1 >= mGallery.getCount()) {
				    						mGallery.setSelection(0);
				    					} else {
				    						mGallery.setSelection(mGallery.getSelectedItemPosition()+1);
				    					}
								 }
							 }
							 break;
							 case BANNER_REFRESH: {
								 mAdapter.notifyDataSetChanged();
								 mGallery.invalidate();
				    			 mGallery.setSelection(0);
							}
							break;				
					
						}
					}
				};
				
			}
			
			// Starts the rotation only if it has not started yet and slot 0 holds a bitmap.
			if (mBitmap != null && !isStart && ((mBitmap.length == 1 && mBitmap[0] != null) || (mBitmap.length >= 1 && mBitmap[0] != null))) {
				isStart = true;
				if(mHandler != null) {
					mHandler.sendEmptyMessage(BANNER_ACTION);
				}
			}
			
		}
	}
	
	@Override
	public void setData(int requestType, int kindIdx, Object data, String errorMsg) {
		// Only kindIdx 1 is handled, and its data must be a ResImage. Every event whose image URL
		// matches by Util.urlCompare gets the bitmap, so duplicate URLs fill several slots. Unlike
		// apl_SetBannerBitmap, this path leaves mImgDownCnt and the adapter untouched.
		switch (kindIdx) {
			case 1:{
				if (data != null) {
					ResImage img = (ResImage)data;
					if(mEventDao != null && mEventDao.size() > 0 && mBitmap != null) {
						int size = mEventDao.size();
						for(int i=0; i<size; i++) {
							if (Util.urlCompare(mEventDao.get(i).mEventImg, img.getURL())) {
								if(mActivity != null && mActivity.getNetworkManager() != null) {
								mBitmap[i] = mActivity.getNetworkManager().getImage(img.getURL());
								if (Config.DEBUG) {
									Config.LogD(TAG, "img.getURL() : " + img.getURL());
									Config.LogD(TAG, "mBitmap[" + i + "] : " + mBitmap[i] );
								}
							}
							}
						}
						
						
						// Here the rotation is started only for a single banner whose bitmap is
						// present.
						if (mBitmap != null && !isStart && (mBitmap.length == 1 && mBitmap[0] != null)) {
							isStart = true;
							if(mHandler != null) {
								mHandler.sendEmptyMessage(BANNER_ACTION);
							}
						}
					}
					
				}
				
			}break;

		}
	}
	
	
	/**
	 * count must be a valid event index. Events with no P id do nothing, and a true result from
	 * ScreenUtil.runAction stops the timed rotation.
	 */
	private void screenActionReady(int count) {
		boolean bValue = false;
		if(mEventDao != null && mEventDao.size() > 0 && mEventDao.get(count).mPId != null) {
			if (mEventDao != null)
					bValue = ScreenUtil.runAction(mActivity, mEventDao.get(count).mPType, 
								  					  mEventDao.get(count).mPId,
								  					  mEventDao.get(count).mEventUrl);
			if(bValue) {
				stopHandler();
			}
		}

		
	}
	
	public void startHandler() {
		
		if(mHandler != null) {
			mHandler.removeMessages(BANNER_ACTION);
			mHandler.sendEmptyMessageDelayed(BANNER_ACTION, 6000);
		}
	}
	
	
	public void stopHandler() {
		
		if(mHandler != null)
			mHandler.removeMessages(BANNER_ACTION);
	}
	
	/**
	 * Resets the start flag and drops mHandler, so startHandler and stopHandler do nothing until
	 * initLayout creates a new handler. It then recycles every bitmap; the nulled array makes
	 * later apl_SetBannerBitmap calls return without storing.
	 */
	public void homeClearList() {
		isStart = false;
		mHandler = null;
		if(mBitmap != null) {
			for(int i=0; i< mBitmap.length; i++) {
				if (mBitmap[i] != null) {
					mBitmap[i].recycle();
					mBitmap[i] = null;
				}
			}
			mBitmap = null;
		}
	}
}

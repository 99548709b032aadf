/*
 * Shows one thumbnail image that opens a link, inside a host screen that must be a CanvasHome.
 * initActivity must run first: it inflates toon_view into this layout and binds the image and
 * bottom views, and later calls need them. setContentsData passes the records to setThumbNailData,
 * which stores the link and asks the host to start loading the image. setDrawImage then takes the
 * loaded bitmap from the host, scales it to the display width and shows it. recycleBitmap frees
 * that bitmap and puts the default image back.
 */
package com.kt.olleh.storefront.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.adapter.AsyncHttpData.AsyncHttpDataLoader;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.framework.ActivityExtention;
import com.kt.olleh.storefront.framework.CanvasHome;
import com.kt.olleh.storefront.io.record.ToonRecord;
import com.kt.olleh.storefront.io.response.ResCateHomeData;
import com.kt.olleh.storefront.util.CallBrowser;

import java.util.Vector;

//--------------------------------------------------------------------------------------------------
public class Toon_Layout extends RelativeLayout {
	private Context mContext;
	private ActivityExtention mMain = null;
	public AsyncHttpDataLoader[] loader = null;

	private LinearLayout toonBottomEnter;
	private String toonUrl;
	private ImageView toonImage;
	private View view;

	public Toon_Layout(Context context) {
		super(context);
		this.mContext = context;
	}

	public Toon_Layout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	/**
	 * Also replaces the context given to the constructor.
	 */
	public void initActivity(ActivityExtention main, Context c) {
		mContext = c;
		mMain = main;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.toon_view, this, true);
		init();
	}

	private void init() {
		toonImage = (ImageView) view.findViewById(R.id.toon_view_image);
		toonBottomEnter = (LinearLayout) view.findViewById(R.id.toon_bottom_enter);
	}

	// --------------------------------------------------------------------------------------------------

	public void setContentsData(ResCateHomeData item, AsyncHttpDataLoader[] l) {
		// Only index 0 does anything in setThumbNailData, so only the first record is shown.
		for (int i = 0; i < item.getmToonRecord().size(); i++) {
			Vector<ToonRecord> toonItem = item.getmToonRecord();
			if (Config.DEBUG)
				Config.LogI("MUSIC_Layout!", "setContentsData! item = " + toonItem.get(0).getmToonImg());
			setThumbNailData(i, toonItem, l);
		}
		// Tells the host whether any toon record arrived: empty gives false, one or more gives
		// true.
		if (item.getmToonRecord().size() == 0)
			((CanvasHome)mMain).isGetFullToonData = false;
		else
			((CanvasHome)mMain).isGetFullToonData = true;
	}

	// --------------------------------------------------------------------------------------------------

	public void setThumbNailData(int index, Vector<ToonRecord> items, AsyncHttpDataLoader[] l) {
		loader = l;
		// loader must hold at least CanvasHome.LOADER_CNT entries.
		for(int j = 0; j < CanvasHome.LOADER_CNT; j++) {
			loader[j].apl_DataListStatusChange("TOON");
		}
		switch (index) {
			case 0: {

					if(Config.DEBUG) Config.LogD("ToonLayout", "setToonData j index = " + 0 + "items.getmSubRecommendRecord().get(j) = " +  items.get(0).getmToonImg());
					toonUrl = items.get(0).getmToonUrl();
					toonImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Config.LogD("Toon_Layout", "onClick");
							// While the side menu is open, a tap only closes the menu and does not
							// open the link.
							boolean isInflate = ((CanvasHome)mMain).isMenuExpend();
							if (isInflate) {
								((CanvasHome)mMain).menuLeftSlideAnimationToggle(false);
							} else {
								if(Config.DEBUG) Config.LogE("Toon_Layout!", "OnClick!");
								CallBrowser.call(mMain, toonUrl);
							}
						}
					});
					((CanvasHome) mMain).apl_DrawableInsert("TOON", index + "", "0", items.get(0).getmToonImg());
				break;
			}
		}
	}

	// --------------------------------------------------------------------------------------------------
	public void setReDrawImage() {
		for (int i = 0; i < 3; i++) {
			loader[i].apl_DataListStatusChange("TOON"); // Toon Thumbnail change
		}
		// Builds the key "0_0", the first-slot key that setDrawImage expects.
		String temp = 0 + "_" + Integer.toString(0);
		setDrawImage("TOON", temp);
	}

	public void setDrawImage(String index01, String index02) {
		// index02 must contain '_' and the part before it must be an integer, or substring or
		// parseInt throws.
		String strIndex_1 = index02.substring(0, index02.indexOf('_'));
		String strIndex_2 = index02.substring(index02.indexOf('_') + 1);

		switch (Integer.parseInt(strIndex_1)) {
			case 0: {
				// Only slot 0 is drawn; a null result from the host leaves the current image in
				// place.
				Bitmap b = apl_RescaleImage(((CanvasHome) mMain).apl_DrawableLoading(index01, "0", index02));
				if (b != null) {
					toonImage.setImageBitmap(b);
				}
				break;
			}
		}
	}

	// Scales the bitmap so that its width matches the display width, keeping the aspect ratio
	public Bitmap apl_RescaleImage(Bitmap b) {
		if (b != null) {
			WindowManager wm = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			int width = display.getWidth();

			float imagea = b.getWidth();
			float imageb = b.getHeight();
			float imageaper = 0;

			// Upscale example: display 720, bitmap 360x200 gives imageaper 3.6 and rate 200, so
			// the size becomes 720x400. The two-step percent math equals width / imagea.
			if (width > imagea) {
				imageaper = imagea / 100;
				float rate = width / imageaper;
				imagea = imagea * (rate / 100);
				imageb = imageb * (rate / 100);
				b = Bitmap.createScaledBitmap(b, (int) imagea, (int) imageb, true);
			} else if (width < imagea) {
				float rate = width / imagea;
				imagea = imagea * rate;
				imageb = imageb * rate;
				b = Bitmap.createScaledBitmap(b, (int) imagea, (int) imageb, true);
			}
		}
		return b;
	}

	public String getToonURL() {
		return toonUrl;
	}

	public LinearLayout getToonBottomEnter() {
		return toonBottomEnter;
	}

	// --------------------------------------------------------------------------------------------------

	public void recycleBitmap() {
		Drawable temp = toonImage.getDrawable();
		Drawable temp1 = mContext.getResources().getDrawable(R.drawable.ic_thumbnail_default_s_01);
	
		Bitmap tmpBitmap = ((BitmapDrawable)temp).getBitmap();
		Bitmap tmpBitmap1 = ((BitmapDrawable)temp1).getBitmap();
		
		// Skips recycling when the view already shows the default thumbnail's bitmap, so the
		// shared resource bitmap stays usable.
		if(tmpBitmap != null && tmpBitmap.equals(tmpBitmap1) != true) {
			Drawable d = toonImage.getDrawable();
			if (d != null) {
				if (d instanceof BitmapDrawable) {
					Bitmap b = ((BitmapDrawable) d).getBitmap();
	                if(b != null) b.recycle();
				}
				d.setCallback(null);
				// Swaps in the default image so the view no longer points at the recycled bitmap.
				toonImage.setImageDrawable(temp1); // 바이트 이미지를 삭제하기위해 널값대신 기본이미지
	                                               // 설정.
			}
		}
		((CanvasHome) mMain).isToonReCycle = true;
	}

}

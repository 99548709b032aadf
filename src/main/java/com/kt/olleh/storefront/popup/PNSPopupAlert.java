/*
 * Shows a push-message dialog in one of two layouts, picked once in the constructor by
 * FTYPE_NORMAL or FTYPE_BIG, which inflates that layout and binds its views. Callers set the
 * message and an optional bitmap before show(), which copies them into the views: the message goes
 * to the body text for the normal layout and to the title for the big one, whose bitmap is first
 * scaled up to screen width. The buttons are exposed through getters and get no listeners here,
 * and the URL, type and ID strings are only stored for callers. A loading overlay can be shown and
 * hidden over the dialog.
 */
package com.kt.olleh.storefront.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.control.CircleProgress;

public class PNSPopupAlert extends Dialog {
	
	public static final int FTYPE_NORMAL	= 1;
	public static final int FTYPE_BIG		= 2;
	
	private Activity mContext = null;
	
	private TextView tvTitle = null;
	private TextView tvBody = null;
	private ImageView imageTitle = null;
	private ImageView imageBody = null;
	private Button btnView = null;
	private Button btnShare = null;
	private Button btnClose = null;
	
	/**
	 * -1 until the constructor stores the caller's type; only 1 and 2 choose a layout.
	 */
	private int nPopupType = -1;
		
	private String strMsg = "";
	private String strUrl = "";
	private String strpnsType = "";
	private String strpType = "";
	private String strpId = "";
	private String strisUpdate = "";
	private String strwebUrl = "";
	private FrameLayout mProgressFrame = null;
	private ImageView mProgressImage = null;
	private TextView mProgressText = null;
	private CircleProgress mProgress = null;
	
	private Bitmap bitMap = null;
	
	public PNSPopupAlert(Activity context, int nPopupType) {
		super(context, R.style.Theme_LoadingDialog);
		
		mContext = context;
		
		this.nPopupType = nPopupType;
		// Any other type sets no content view, so every view field stays null.
		if(nPopupType == FTYPE_NORMAL) {
			setContentView(R.layout.pns_popup_alert_normal);
			apl_CreatePopup_Type1();
		} else if(nPopupType == FTYPE_BIG) {
			setContentView(R.layout.pns_popup_alert_big);
			apl_CreatePopup_Type2();
		}
	} 
	
	@Override
	public void show() {
		if(nPopupType == FTYPE_NORMAL) {
			tvBody.setText(strMsg);
		} else if(nPopupType == FTYPE_BIG) {
			tvTitle.setText(strMsg);
		}
		
		if(bitMap != null){
			if(nPopupType == FTYPE_NORMAL) {
				imageBody.setImageBitmap(bitMap);
			} else if(nPopupType == FTYPE_BIG) {
				Bitmap b = apl_RescaleImage(bitMap); 
				if(b != null) {
					imageBody.setImageBitmap(b);
				}
			}
		}
		super.show();
	}
	
	/**
	 * The normal layout binds no share button or title image, so btnShare and imageTitle stay null
	 * for this type; the title is fixed text and the body scrolls for long messages.
	 */
	private void apl_CreatePopup_Type1() {
		LinearLayout linearTitle_1 = (LinearLayout) findViewById(R.id.pns_popup_title_1);
		LinearLayout linearBody_1 = (LinearLayout) findViewById(R.id.pns_popup_body_1);
		
		tvTitle = (TextView) findViewById(R.id.pns_popup_title_text_1);
		imageBody = (ImageView) findViewById(R.id.pns_popup_body_image_1);
		tvBody = (TextView) findViewById(R.id.pns_popup_body_text);
		
		btnView = (Button) findViewById(R.id.pns_popup_button_1);
		btnClose = (Button) findViewById(R.id.pns_popup_button_3);
		
		linearTitle_1.setVisibility(View.VISIBLE);
		linearBody_1.setVisibility(View.VISIBLE);
		
		tvTitle.setText("olleh Market");
		tvBody.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		imageBody.setImageResource(R.drawable.pns_pupop_icon);
	}

	private void apl_CreatePopup_Type2() {
		LinearLayout linearTitle_2 = (LinearLayout) findViewById(R.id.pns_popup_title_2);
		LinearLayout linearBody_2 = (LinearLayout) findViewById(R.id.pns_popup_body_2);
		
		tvTitle = (TextView) findViewById(R.id.pns_popup_title_text_2);
		imageTitle = (ImageView) findViewById(R.id.pns_popup_title_image_2);
		btnView = (Button) findViewById(R.id.pns_popup_button_1);
		btnShare = (Button) findViewById(R.id.pns_popup_button_2);
		imageBody = (ImageView) findViewById(R.id.pns_popup_body_image_2);
		btnClose = (Button) findViewById(R.id.pns_popup_button_3);
		
		linearTitle_2.setVisibility(View.VISIBLE);
		linearBody_2.setVisibility(View.VISIBLE);
		
		imageTitle.setImageResource(R.drawable.pns_pupop_icon);
	}
	
	/**
	 * Each view is looked up once and cached, so the type (0 for the large indicator, anything
	 * else for the small one) only counts on the first call.
	 */
	protected void createProgress(int type) {
		if (mProgressFrame == null) {
			mProgressFrame = (FrameLayout) findViewById(R.id.loading_framelayout);
		}

		if (mProgressImage == null) {
			if(type == 0) {
				mProgressImage = (ImageView) findViewById(R.id.loading_large);
			} else {
				mProgressImage = (ImageView) findViewById(R.id.loading_small);
			}
		}

		if (mProgressText == null) {
			if(type == 0) {
				mProgressText = (TextView) findViewById(R.id.loading_text_large);
			} else {
				mProgressText = (TextView) findViewById(R.id.loading_text_small);
			}
		}

		if (mProgress == null) {
			mProgress = new CircleProgress();
		}
	}
	
	/**
	 * Does nothing if the layout has no loading frame.
	 */
	public void startProgress(int type) {
		createProgress(type);

		if (mProgressFrame != null) {
			mProgressFrame.setVisibility(View.VISIBLE);
			mProgress.setLoadingImageView(mProgressImage);
			mProgress.loadingResume(mProgress.getLoadingImageView());
			mProgress.getLoadingImageView().setVisibility(View.VISIBLE);
			mProgressText.setVisibility(View.VISIBLE);
			// swallow touches and clicks while loading
			mProgressFrame.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			mProgressFrame.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					return;
				}
			});
		}
	}

	/**
	 * Hides the overlay; the listeners set by startProgress stay attached to the hidden frame.
	 */
	public void stopProgress() {
		if (mProgressFrame != null) {
			mProgressFrame.setVisibility(View.INVISIBLE);
			mProgress.setLoadingImageView(mProgressImage);
			mProgress.loadingComplete(mProgress.getLoadingImageView());
			mProgress.getLoadingImageView().setVisibility(View.INVISIBLE);
			mProgressText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Only enlarges: when the screen is wider than the bitmap, both sides are scaled by
	 * viewWidth/width, keeping the aspect ratio. E.g. 240x120 on a 480-wide display gives percente
	 * 2.4 and scale 200, so the result is 480x240. A bitmap as wide as or wider than the screen is
	 * returned unchanged.
	 */
	private Bitmap apl_RescaleImage(Bitmap bitmap) {
		if(bitmap != null) {						
			Display dis  = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int viewWidth = dis.getWidth();

			float width = bitmap.getWidth();
			float height = bitmap.getHeight();
			if(viewWidth > width) {
				float percente = width / 100.0f;
				float scale = viewWidth / percente;

				width = width * (scale / 100.0f);
				height = height * (scale / 100.0f);
				bitmap = Bitmap.createScaledBitmap(bitmap, (int)width, (int)height, true);
			}
		}
		return bitmap;
	}
	
	public String getStrMsg() {
		return strMsg;
	}

	/**
	 * Like the bitmap, the message is copied into the views only in show(), so it must be set
	 * before show() to appear.
	 */
	public void setStrMsg(String strMsg) {
		this.strMsg = strMsg;
	}

	public String getStrUrl() {
		return strUrl;
	}

	public void setStrUrl(String strUrl) {
		this.strUrl = strUrl;
	}

	public String getStrpnsType() {
		return strpnsType;
	}

	public void setStrpnsType(String strpnsType) {
		this.strpnsType = strpnsType;
	}

	public String getStrpType() {
		return strpType;
	}

	public void setStrpType(String strpType) {
		this.strpType = strpType;
	}

	public String getStrpId() {
		return strpId;
	}

	public void setStrpId(String strpId) {
		this.strpId = strpId;
	}

	public String getStrisUpdate() {
		return strisUpdate;
	}

	public void setStrisUpdate(String strisUpdate) {
		this.strisUpdate = strisUpdate;
	}

	public String getStrwebUrl() {
		return strwebUrl;
	}

	public void setStrwebUrl(String strwebUrl) {
		this.strwebUrl = strwebUrl;
	}

	public Button getBtnView() {
		return btnView;
	}

	public void setBtnView(Button btnView) {
		this.btnView = btnView;
	}

	public Button getBtnShare() {
		return btnShare;
	}

	public void setBtnShare(Button btnShare) {
		this.btnShare = btnShare;
	}

	public Button getBtnClose() {
		return btnClose;
	}

	public void setBtnClose(Button btnClose) {
		this.btnClose = btnClose;
	}

	public Bitmap getBitMap() {
		return bitMap;
	}

	/**
	 * Read by show(), which rescales it only for the big layout.
	 */
	public void setBitMap(Bitmap bitMap) {
		this.bitMap = bitMap;
	}
}

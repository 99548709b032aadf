/*
 * Builds a thumbnail card by inflating thumbnail_view_vod into this RelativeLayout and caching its
 * child views, which callers fill through setters for title, price, age badge, star rating, coupon
 * and cash markers and a content bitmap. It follows ThumbNail_View, with some differences: content
 * bitmaps are fitted to a quarter or half of the display width, the details frame can only be
 * hidden, and setLayoutHeightParams applies a 1:1.44 width-to-height ratio. The isBig layout
 * attribute, read only by the attribute constructor, chooses between the two image widths.
 */
package com.kt.olleh.storefront.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.io.record.CateSubRecommendRecord;

import java.util.StringTokenizer;

public class ThumbNail_View_Vod extends RelativeLayout{

	// data
	private CateSubRecommendRecord item = null;

	private Context mContext;
	private View view;

	// flag
	private boolean isFirst = false;

	private FrameLayout mThumbNail_Layout = null;

	// 제목
	private TextView mTitleText = null;

	// 썸네일 백그라운드
	private ImageView mThumbImage = null;
	//등급 정보
	private ImageView mListAge = null;
	
	private ImageView[] starScore = null;
	private TextView mPriceText = null;									// 가격

	private RelativeLayout mRating_layout =null;
	private String mIsCoupon ="";										// 쿠폰
	private String mIsCash ="";											// 캐쉬
	private String mCouponCash ="";										// 쿠폰,캐쉬 금액
	private ImageView mCouponImage =null;										// 쿠폰
	private ImageView mCashImage=null;	
	
	private TextView mCouponCashText = null;
	/**
	 * When true, apl_RescaleImage targets a quarter of the display width instead of half; only the
	 * attribute constructor can set it.
	 */
	private boolean mIsBig =false;
	
	
	/**
	 * Code-only constructor: mIsBig stays false, so content images are scaled to half of the
	 * display width.
	 */
	public ThumbNail_View_Vod(Context context) {
		super(context);
		mContext = context;

		initLabelView();
	}

	public ThumbNail_View_Vod(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;

		String NAMESPACE = "http://schemas.android.com/apk/res-auto";

		 mIsBig = false;
		 if(attrs != null)
		 {
			 // Reads the custom isBig attribute from the app's own namespace and falls back to
			 // false when the tag leaves it out.
			 mIsBig = attrs.getAttributeBooleanValue(NAMESPACE, "isBig", false);
	    		Config.LogD("ThumbNail_View_Vod", "attrs mIsBig = "+mIsBig);
	     }
		 
		initLabelView();
	}

	/**
	 * Must run before any setter or onDraw, which all dereference these fields. The rating row
	 * here is a RelativeLayout under rating_vod_layout, and the coupon, cash and text views use
	 * the vod-prefixed IDs.
	 */
	private final void initLabelView() {

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		view = inflater.inflate(R.layout.thumbnail_view_vod, this, true);

		isFirst = false;

		mThumbNail_Layout = (FrameLayout) view.findViewById(R.id.thumbnail_data_layout);

		mTitleText = (TextView) view.findViewById(R.id.thumb_big_title);
		mThumbImage = (ImageView) view.findViewById(R.id.thumb_big_image);
		mThumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		mListAge = (ImageView) view.findViewById(R.id.list_age);
		
		starScore = new ImageView[5];

		starScore[0] = (ImageView) view.findViewById(R.id.rating_1);
		starScore[1] = (ImageView) view.findViewById(R.id.rating_2);
		starScore[2] = (ImageView) view.findViewById(R.id.rating_3);
		starScore[3] = (ImageView) view.findViewById(R.id.rating_4);
		starScore[4] = (ImageView) view.findViewById(R.id.rating_5);
		
		mPriceText = (TextView) view.findViewById(R.id.thumb_big_price_text);
		mRating_layout = (RelativeLayout) view.findViewById(R.id.rating_vod_layout);
		
		  mCouponImage = (ImageView) view.findViewById(R.id.thumbnail_vod_coupon_image);
		  
		  mCashImage = (ImageView) view.findViewById(R.id.thumbnail_vod_cash_image);

		  mCouponCashText = (TextView) view.findViewById(R.id.thumb_vod_cash_coupon_text);
	}

	

	/**
	 * Hides the details frame with GONE; nothing in this class shows it again.
	 */
	public void isThumbNailDataLayoutVisible() {

		mThumbNail_Layout.setVisibility(View.GONE);

	}

	
	public void setTitleString(String title) {

		mTitleText.setText(title);
		
		requestLayout();
		invalidate();

	}

	
	public void setPriceString(String price) {
		
		mPriceText.setText(price);
		
		requestLayout();
		invalidate();

	}

	
	/**
	 * Parses like ThumbNail_View. The integer part sets how many slots get ic_star_1, and the
	 * digit after the dot picks one more slot: ic_star_0 for 0-3, ic_star_2 for 4-7, ic_star_1 for
	 * 8 or more. Any slots left are padded with ic_star_0. Example "4.8": slots 0 to 3 get
	 * ic_star_1 from the loop, and slot 4 also gets ic_star_1 because 8 reaches the last step.
	 */
	public void setRatingString(String rating) {

		// 입력값이 있을경우
		if (rating != null && !rating.equals("")) {
			
			String score = "";
			
			StringTokenizer st = new StringTokenizer(rating, ".");
			String ten = st.nextToken();
			
			// 10점 중에 5점이면 "." 이 삽입이 안되므로 . 이 없을 경우
			if (ten.equals("5") ||rating.length()==1){
				score = "0";
			}else{
				score = st.nextToken();
			}
			
			int star_1 = Integer.parseInt(score);
			
			// 1.ten 의 자리수 만큼 앞쪽 별을 채운다. 
			int k = 0;
			
			// ten is both the count of ic_star_1 slots and the index of the next slot, so it has
			// to stay between 0 and 5.
			for (k = 0; k < Integer.parseInt(ten); k++) {

				if ( starScore[k] != null )
					starScore[k].setImageResource(R.drawable.ic_star_1);

			}

			// 2.ten 보다 별이 적거나 , 혹은 다음 자리에 해당 하는 값이 모자를때는 해당 자리에 0개 의 별을 채운다.
			if (k < 5 && Integer.parseInt(score) <= 3) {

				if ( starScore[k] != null )
					starScore[k].setImageResource(R.drawable.ic_star_0);
				
				k++;

			}

			// 별 1개만 채워줌
			if (k < 5 && Integer.parseInt(score) >= 4 && (Integer.parseInt(score) <= 7)) {

				if ( starScore[k] != null )
					starScore[k].setImageResource(R.drawable.ic_star_2);
				
				k++;

			}

			// 별 1개만 채워줌
			if (k < 5 && Integer.parseInt(score) >= 8) {

				if ( starScore[k] != null )
					starScore[k].setImageResource(R.drawable.ic_star_1);
				
				k++;

			}

			// 위의 k 수 까지 꽉채웠어도 별이 5개가 안될경우는 비어있는 별을 채워줌
			if (k < 5) {
				for (int m = k; m < 5; m++) {

					if ( starScore[m] != null )
						starScore[m].setImageResource(R.drawable.ic_star_0);
					
				}
			}
		}

		requestLayout();
		invalidate();
	}

	
	/**
	 * Only "12", "15", "18" and "19" show a badge; any other value hides it with GONE, and null
	 * throws NullPointerException.
	 */
	public void setAgeString(String age) {
		
		mListAge.setVisibility(View.VISIBLE);
		
		if ( age.equals("12")){

			mListAge.setImageResource(R.drawable.home_list_age_12);
			
		}else if ( age.equals("15")){

			mListAge.setImageResource(R.drawable.home_list_age_15);

		}else if ( age.equals("18")){

			mListAge.setImageResource(R.drawable.home_list_age_18);
			
		}else if ( age.equals("19")){

			mListAge.setImageResource(R.drawable.home_list_age_19);
		
		}
		else{
			
			mListAge.setVisibility(View.GONE);
			
		}
		
	}

	
	public void setTextSize(int size) {

		requestLayout();
		invalidate();

	}

	
	public void setTextColor(int color) {

		invalidate();

	}

	
	/**
	 * A null result keeps the current image; otherwise the rescaled copy is shown.
	 */
	public void setContentImage(Bitmap drawable) {

		Bitmap b = apl_RescaleImage(drawable);
		
		if (b != null)
			mThumbImage.setImageBitmap(b);
		
		requestLayout();
		invalidate();

	}

	/**
	 * Scales to a quarter of the display width when mIsBig is true, otherwise to (width/4)*2. On a
	 * 1080-pixel display the target is 270 or 540: a 360x520 bitmap shrinks to 270x390 or grows to
	 * 540x780, keeping its proportions. A bitmap already at the target width, or null, is returned
	 * unchanged.
	 */
	public Bitmap apl_RescaleImage(Bitmap bitmap){

		if ( bitmap != null ){

			int viewWidth;

			Display dis = ((WindowManager)this.mContext.getSystemService( Context.WINDOW_SERVICE)).getDefaultDisplay();
			if(mIsBig){
				
				viewWidth = dis.getWidth()/4;
			}
			else{

				viewWidth = (dis.getWidth()/4)*2;
			}
			
			float width = bitmap.getWidth();
			float height = bitmap.getHeight();

			if ( viewWidth > width )
			{
				float percente = width / 100;
				float scale = viewWidth / percente;
				width  *= scale / 100 ;
				height  *= scale / 100 ;
				bitmap = Bitmap.createScaledBitmap(bitmap, (int)width, (int)height, true);
			}
			else if ( viewWidth < width )
			{
				float scale = viewWidth / width;
				width  *= scale ;
				height  *= scale ;
				bitmap = Bitmap.createScaledBitmap(bitmap, (int)width, (int)height, true);
			}

		}
		return bitmap;
	}

	
	public CateSubRecommendRecord getItem() {
		return item;
	}

	
	public void setItem(CateSubRecommendRecord item) {
		this.item = item;
	}

	
	public ImageView getImageView() {
		return mThumbImage;
	}

	
	public ImageView getmListAge() {
		return mListAge;
	}

	
	public void setmListAge(ImageView mListAge) {
		this.mListAge = mListAge;
	}

	/**
	 * Stores the flag, then shows the marker only for the exact string "Y" and hides it with GONE
	 * otherwise.
	 */
	public void drawCouponImage(String isConpon){
		mIsCoupon = isConpon;
	
		
		if(isConpon.equals("Y"))
			mCouponImage.setVisibility(View.VISIBLE);
		else
			mCouponImage.setVisibility(View.GONE);
		
	}
	
	
	public void drawCashImage(String isCash){
		mIsCash = isCash;
		
		if(isCash.equals("Y"))
			mCashImage.setVisibility(View.VISIBLE);
		else
			
			mCashImage.setVisibility(View.GONE);
	}
	
	
	/**
	 * Hides the rating row for good and shows this text in its place; nothing here makes the stars
	 * visible again.
	 */
	public void setCouponCashText(String couponCash){
		mCouponCash = couponCash;
		mRating_layout.setVisibility(View.GONE);
		mCouponCashText.setVisibility(View.VISIBLE);

		mCouponCashText.setText(couponCash);
		
	}

	
	/**
	 * On every draw, if the image view still has no drawable, it gets the
	 * ic_thumbnail_default_s_02 placeholder until setContentImage supplies a bitmap.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);


		if ( mThumbImage.getDrawable() == null )
		{
			mThumbImage.setImageResource(R.drawable.ic_thumbnail_default_s_02);
		}
		
		if(mListAge.getDrawable() ==null){
			
			mListAge.setImageDrawable(null);
		}

	}
	
	/**
	 * Sets the view's height to its current width times 1.44, truncated: a view 250 pixels wide
	 * gets 360, and one not yet laid out, with width 0, gets height 0.
	 */
	public void setLayoutHeightParams(View view){

		ViewGroup.LayoutParams params = view.getLayoutParams();
		int currentWidth = view.getWidth();

		int currentHeight = (int) (currentWidth * 1.44);
		
		params.height = currentHeight;
		view.setLayoutParams(params);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
}

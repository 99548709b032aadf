/*
 * Builds a thumbnail card for one item by inflating thumbnail_view into this RelativeLayout and
 * caching its child views, which callers then fill through the setters. The setters write a title,
 * price, age badge, five-slot star rating, coupon and cash markers and a content bitmap, and most
 * of them request a relayout and redraw. Bitmaps are resized to a fraction of the display width
 * before they are shown: a third when the isBig layout attribute is true, otherwise two thirds.
 * Both constructors run initLabelView, and every setter and onDraw depend on the views it finds.
 */
package com.kt.olleh.storefront.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.io.record.CateSubRecommendRecord;

import java.util.StringTokenizer;

public class ThumbNail_View extends RelativeLayout{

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
	
	/**
	 * Filled by initLabelView with rating_1 to rating_5 at indexes 0 to 4; setRatingString uses
	 * the star position as the index.
	 */
	private ImageView[] starScore = null;
	private TextView mPriceText = null;									// 가격

	private LinearLayout mRating_layout =null;
	private String mIsCoupon ="";										// 쿠폰
	private String mIsCash ="";											// 캐쉬
	private String mCouponCash ="";										// 쿠폰,캐쉬 금액
	private ImageView mCouponImage =null;										// 쿠폰
	private ImageView mCashImage=null;	
	
	private TextView mCouponCashText = null;
	/**
	 * When true, apl_RescaleImage targets a third of the display width instead of two thirds; only
	 * the attribute constructor can set it.
	 */
	private boolean mIsBig =false;
	
	
	/**
	 * Code-only constructor: mIsBig stays false, so content images are scaled to two thirds of the
	 * display width.
	 */
	public ThumbNail_View(Context context) {
		super(context);
		mContext = context;

		initLabelView();
	}

	public ThumbNail_View(Context context, AttributeSet attrs) {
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
	 * Must run in the constructors before any setter or onDraw, because they all dereference the
	 * fields assigned here.
	 */
	private final void initLabelView() {

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// With attachToRoot true, the children join this layout and inflate returns this root, so
		// view.findViewById searches the new children.
		view = inflater.inflate(R.layout.thumbnail_view, this, true);

		isFirst = false;

		mThumbNail_Layout = (FrameLayout) view.findViewById(R.id.thumbnail_data_layout);

		mTitleText = (TextView) view.findViewById(R.id.thumb_big_title);
		mThumbImage = (ImageView) view.findViewById(R.id.thumb_big_image);
		// CENTER_CROP fills the image frame and trims whichever side overflows, keeping the
		// bitmap's aspect ratio.
		mThumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		mListAge = (ImageView) view.findViewById(R.id.list_age);
		
		starScore = new ImageView[5];

		starScore[0] = (ImageView) view.findViewById(R.id.rating_1);
		starScore[1] = (ImageView) view.findViewById(R.id.rating_2);
		starScore[2] = (ImageView) view.findViewById(R.id.rating_3);
		starScore[3] = (ImageView) view.findViewById(R.id.rating_4);
		starScore[4] = (ImageView) view.findViewById(R.id.rating_5);
		
		mPriceText = (TextView) view.findViewById(R.id.thumb_big_price_text);
		  mRating_layout = (LinearLayout) view.findViewById(R.id.rating_layout);
		  
		  mCouponImage = (ImageView) view.findViewById(R.id.thumbnail_coupon_image);
		  
		  mCashImage = (ImageView) view.findViewById(R.id.thumbnail_cash_image);

		  mCouponCashText = (TextView) view.findViewById(R.id.thumb_cash_coupon_text);
	}

	

	/**
	 * True replaces the item details with a banner: the data frame goes GONE and the banner,
	 * decoded from resources on each true call and resized by apl_RescaleBigImage, becomes
	 * visible. False shows the details again and hides the banner.
	 */
	public void isThumbNailDataLayoutVisible(boolean isFlag) {

		if (isFlag == true) {
			mThumbNail_Layout.setVisibility(View.GONE);

			ImageView mThumbBigImage = (ImageView) view.findViewById(R.id.thumb_big_thumbnail);

			Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.home_main_1031_banner);
			b = apl_RescaleBigImage(b);
			if (b != null)
				mThumbBigImage.setImageBitmap(b);	
			mThumbBigImage.setVisibility(View.VISIBLE);

		} else {
			mThumbNail_Layout.setVisibility(View.VISIBLE);

			ImageView mThumbBigImage = (ImageView) view.findViewById(R.id.thumb_big_thumbnail);
			mThumbBigImage.setVisibility(View.GONE);

		}

	}

	/**
	 * Always targets two thirds of the display width and ignores mIsBig; both branches bring the
	 * width to that value and keep the proportions. On a 1080-pixel display viewWidth is 720: a
	 * 360x200 bitmap gets percente 3.6 and scale 200 and grows to 720x400, and a 1440x800 one gets
	 * scale 0.5 and shrinks to 720x400. A bitmap already 720 wide, or null, is returned unchanged.
	 */
	public Bitmap apl_RescaleBigImage(Bitmap bitmap){

		if ( bitmap != null ){
				int viewWidth;

			Display dis = ((WindowManager)this.mContext.getSystemService( Context.WINDOW_SERVICE)).getDefaultDisplay();

				// The division happens first, so a 1000-pixel display gives 333*2 = 666.
				viewWidth = (dis.getWidth()/3)*2;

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
	 * Reads "integer.digit". The integer part sets how many slots get ic_star_1, the digit picks
	 * one more slot, and the remaining slots get ic_star_0. Example "3.5": slots 0 to 2 get
	 * ic_star_1, slot 3 gets ic_star_2 because 5 is in 4 to 7, and slot 4 gets ic_star_0. Null or
	 * empty input changes no star.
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
	 * Only "12", "15", "18" and "19" show a badge; any other value hides it with GONE, and a null
	 * age throws NullPointerException.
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

	
	/**
	 * Only requests a relayout and redraw; no text view is changed here.
	 */
	public void setTextSize(int size) {

		requestLayout();
		invalidate();

	}

	
	public void setTextColor(int color) {

		invalidate();

	}

	
	/**
	 * A null result keeps the current image; otherwise the bitmap shown is the rescaled copy from
	 * apl_RescaleImage.
	 */
	public void setContentImage(Bitmap drawable) {

		Bitmap b = apl_RescaleImage(drawable);
		
		if (b != null)
			mThumbImage.setImageBitmap(b);
		
		requestLayout();
		invalidate();

	}

	/**
	 * Uses the same fit-to-width scaling as apl_RescaleBigImage, but the target depends on mIsBig.
	 * On a 1080-pixel display the target is 360 when mIsBig is true and 720 otherwise, so a
	 * 540x300 bitmap becomes 360x200 or 720x400.
	 */
	public Bitmap apl_RescaleImage(Bitmap bitmap){

		if ( bitmap != null ){

			int viewWidth;

			Display dis = ((WindowManager)this.mContext.getSystemService( Context.WINDOW_SERVICE)).getDefaultDisplay();
			if(mIsBig){
				
				viewWidth = dis.getWidth()/3;
			}
			else{

				viewWidth = (dis.getWidth()/3)*2;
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

	
	/**
	 * Later setAgeString and getmListAge calls use the given view; the inflated badge stays in
	 * this layout.
	 */
	public void setmListAge(ImageView mListAge) {
		this.mListAge = mListAge;
	}

	/**
	 * Stores the flag, then shows the marker only for the exact string "Y" and hides it with GONE
	 * for anything else; null throws NullPointerException.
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
	 * Replaces the star row with this text. Nothing in this class makes the rating row visible
	 * again, so later setRatingString calls only change hidden stars.
	 */
	public void setCouponCashText(String couponCash){
		mCouponCash = couponCash;
		mRating_layout.setVisibility(View.GONE);
		mCouponCashText.setVisibility(View.VISIBLE);

		mCouponCashText.setText(couponCash);
		
	}

	
	/**
	 * On every draw, if the image view still has no drawable, it gets the default placeholder; a
	 * later setContentImage replaces it.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);


		if ( mThumbImage.getDrawable() == null )
		{
			mThumbImage.setImageResource(R.drawable.ic_thumbnail_default_s_01);
		}

	}
	
	/**
	 * Makes the given view square by setting its height to its current width; a view that has not
	 * been laid out yet reports width 0, so its height becomes 0.
	 */
	public void setLayoutHeightParams(View view){

		String tag = (String)view.getTag();

		ViewGroup.LayoutParams params = view.getLayoutParams();
		int currentWidth = view.getWidth();
		int currentHeight = currentWidth ;
		params.height = currentHeight;
		view.setLayoutParams(params);
	}
	
}

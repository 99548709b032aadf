/*
 * Shows a four-page image tutorial in a ViewFlipper, which the user pages through with horizontal
 * swipes, and leaves for the home screen when either button is pressed. The touch listener
 * compares the X position at press and at release to move one page, then shows the finish button
 * on the last page and the stop button on all others. Both buttons save TUTORIAL_FLAG as true and
 * start CanvasHome before finishing; the back key is ignored, so these buttons are the only exit
 * coded here.
 */
package com.kt.olleh.storefront.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.framework.CanvasHome;
import com.kt.olleh.storefront.popup.PopupToast;

/**
 * 튜토리얼 화면
 */
public class TutorialScreen extends Activity {
	
	private Context mContext;			// Context
    private ViewFlipper imageFlip;		// 이미지 리소스를 담고있는 array Flipper
    private ImageView[] imageArr;       // 이미지 리소스를 담고있는 array 
    private Button nextBtn;             // 종료 버튼 (마지막 이미지에서 표시)
    private Button stopBtn;             // 중단 버튼

    private int[] TutorialImageID = new int[] {
            R.drawable.tutorial_img_1,		// 튜토리얼 이미지 1
            R.drawable.tutorial_img_2,		// 튜토리얼 이미지 2
            R.drawable.tutorial_img_3,		// 튜토리얼 이미지 3
            R.drawable.tutorial_img_4		// 튜토리얼 이미지 4
            };

    /***************************************************
     * 스크린 좌표축 값을 보관하고 있는 변수들.
     ***************************************************/
	float firstX= 0, secondX= 0;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tutorial_screen);
		
		mContext = this;

		
		imageFlip = (ViewFlipper) findViewById(R.id.tutorial_flipper);
		
	    imageFlip.setOnTouchListener(touchListener);
	    // Sized from TutorialImageID, giving one ImageView per drawable.
	    imageArr = new ImageView[TutorialImageID.length];
	    
	    init_ImageView();
	    
	    nextBtn = (Button) findViewById(R.id.next_btn);
	    nextBtn.setText("종료");
	    nextBtn.setVisibility(View.GONE);
	    nextBtn.setOnClickListener(onClickBtnListener);
	    
	    stopBtn = (Button) findViewById(R.id.stop_btn);
	    stopBtn.setVisibility(View.VISIBLE);
        stopBtn.setOnClickListener(onClickBtnListener);
	}
	
	/**
	 * Adds the views in array order, so a child index equals its image index; the touch listener's
	 * checks for 0 and 3 depend on this.
	 */
	public void init_ImageView(){
		for(int i=0;i<TutorialImageID.length ; i++){
			imageArr[i] = new ImageView(mContext);
			imageArr[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			imageArr[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
			 
			imageArr[i].setImageResource(TutorialImageID[i]);
			
			imageFlip.addView(imageArr[i]);
		}
	}

	@Override
	public void onBackPressed() {
		// 뒤로가기 무시
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	/**********************************************************************************
	* 터치 이벤트
	* 좌표 계산하여 이미지 넘김, 버튼 표시 처리
	**********************************************************************************/
	private View.OnTouchListener touchListener = new View.OnTouchListener() { 
        public boolean onTouch(View v, MotionEvent event) {

        	switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				firstX = event.getX();
				break;

			case MotionEvent.ACTION_UP:
				secondX = event.getX();

				// A horizontal move under 100 pixels counts as a tap and changes nothing. A press
				// at 300 released at 250 is ignored, while 300 to 150 is a right-to-left swipe
				// that shows the next page.
				if (Math.abs(firstX - secondX) < 100) {
					// 터치만 되었을 경우
				} else {
					if (firstX < secondX) {
						// 왼쪽에서 오른쪽으로
						if (imageFlip.getDisplayedChild() != 0) {
							imageFlip.setInAnimation(mContext,R.anim.tutorial_slide_right_in);
							imageFlip.setOutAnimation(mContext,R.anim.tutorial_slide_right_out);

							imageFlip.showPrevious();
						}

					} else if (firstX > secondX) {
						// 오른쪽에서 왼쪽으로
						if (imageFlip.getDisplayedChild() != 3) {

							imageFlip.setInAnimation(mContext,R.anim.tutorial_slide_left_in);
							imageFlip.setOutAnimation(mContext,R.anim.tutorial_slide_left_out);
							imageFlip.showNext();
						}
					}

					// Button visibility is recomputed after every swipe, so going back from the
					// last page shows the stop button again.
					if (imageFlip.getDisplayedChild() == 3) {
						nextBtn.setVisibility(View.VISIBLE);
						stopBtn.setVisibility(View.GONE);
					} else {
						nextBtn.setVisibility(View.GONE);
						stopBtn.setVisibility(View.VISIBLE);
					}
					
					firstX = 0;
					secondX = 0;
				}
				break;
			}

			return true;
        } 
    }; 
    
    /**********************************************************************************
	* 버튼 클릭 이벤트
	* 종료/중단 버튼 클릭 시 홈 화면으로 이동
	**********************************************************************************/
    private View.OnClickListener onClickBtnListener = new View.OnClickListener() {  
        public void onClick(View v) {  
        	if(v==nextBtn || v==stopBtn){
        		// Duration 1 has the same value as Toast.LENGTH_LONG.
        		PopupToast.makeText(TutorialScreen.this, "홈 화면을 구성 중 입니다.", 1).show();
        		// 튜토리얼 확인 여부 저장.
        		CommonDao.setPreferenceBoolean(TutorialScreen.this, "TUTORIAL_FLAG", true);
        		Intent newit = new Intent(TutorialScreen.this, CanvasHome.class);
        		  
        		// CLEAR_TOP and SINGLE_TOP reuse an existing CanvasHome and remove the activities
        		// above it; NEW_TASK starts it in a task of its own.
        		newit.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
        				| Intent.FLAG_ACTIVITY_NEW_TASK
        				| Intent.FLAG_ACTIVITY_CLEAR_TOP
        				| Intent.FLAG_ACTIVITY_NO_ANIMATION); 
        		startActivity(newit);  

        		finish();
        	}
        }  
    };  
}

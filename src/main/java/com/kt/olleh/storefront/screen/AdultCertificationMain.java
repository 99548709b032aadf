/*
 * Takes a 4-digit numeric adult password, sends it to the server through the network manager and
 * turns the reply into a result for the calling activity. The confirm click starts a progress
 * indicator and a GET_ADLUT_REG_CHECK request with this screen as receiver. The reply comes back
 * through setData, which stops the progress indicator after a short delay and either finishes with
 * authResult "00" or posts an error to the UI handler. The reset button clears
 * CommonDao.IS_OK_ADULT_AUTH and hands over to AdultCertificationSMS, whose authResult is relayed
 * back unchanged. Cancel and back both return authResult "01", always with RESULT_OK.
 */
package com.kt.olleh.storefront.screen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.kt.olleh.manager.noti.DownloadNotification;
import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.control.HeaderControl;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.framework.ActivityExtention;
import com.kt.olleh.storefront.framework.CanvasHome;
import com.kt.olleh.storefront.framework.Receiver;
import com.kt.olleh.storefront.io.Command;
import com.kt.olleh.storefront.io.response.ResAdlutReqData;
import com.kt.olleh.storefront.io.response.Response;
import com.kt.olleh.storefront.network.NetworkObj;
import com.kt.olleh.storefront.popup.PopupToast;

public class AdultCertificationMain extends ActivityExtention  implements Receiver, View.OnClickListener{

	private static final String TAG = "AdultCertificationMain";
	
	private HeaderControl mHeaderControl = null;
	
	private LinearLayout body_linearlayout = null;	// 본문
	private View bodyView = null;
	
	private EditText adultTxt = null;	// 성인인증 비밀번호 입력창
	
	private Button submitBtn = null;
	private Button cancelBtn = null;
	private Button initBtn = null;
	
	private static final int RECOMMEND = 0;
	
	/**
	 * While this is true, both touch listeners report touches as consumed and the keyboard is not
	 * hidden.
	 */
	private boolean bStartAnimation = false;

	private View.OnTouchListener listener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			return bStartAnimation;
		}
	};
	
	/**
	 * Message 101 is the delayed stop-progress signal posted from setData.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				stopProgress();
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.adult_certification_main);
		
		// header title을 설정한다.
		mHeaderControl = new HeaderControl(this,this.getApplicationContext(),null);	// 기본 레이아웃을 담당한다.
		mHeaderControl.setTitle(getResources().getString(R.string.adult_header_title));

		bodyView = findViewById(R.id.body_view);
		body_linearlayout = (LinearLayout) findViewById(R.id.body_linearlayout);
		// 성인 비밀번호 입력 창 
		adultTxt = (EditText) findViewById(R.id.adult_txt);
		adultTxt.setInputType(InputType.TYPE_CLASS_NUMBER); 
		
		PasswordTransformationMethod PassWtm = new PasswordTransformationMethod();
		adultTxt.setTransformationMethod(PassWtm);
		// Number-only input, masked and capped at 4 characters, so the confirm check below can
		// only pass on exactly four digits.
		adultTxt.setFilters(new InputFilter[] {new InputFilter.LengthFilter(4)});
		submitBtn = (Button) findViewById(R.id.submit_btn);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		initBtn = (Button) findViewById(R.id.init_btn);

		submitBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		initBtn.setOnClickListener(this);
		
		body_linearlayout.setOnTouchListener(listener);
	
		
		final ImageButton btnHome = (ImageButton) findViewById(R.id.header_btn_home);
		btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(AdultCertificationMain.this, CanvasHome.class);
				intent.putExtra("menu", RECOMMEND);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP  | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 13);
				startActivity(intent);
			}
		});
		
		// A tap on the body area hides the soft keyboard unless an animation is running.
		bodyView.setOnTouchListener(new View.OnTouchListener() {		
			@Override
			public boolean onTouch(View v, MotionEvent arg1) {
				if(!bStartAnimation) {
					SoftKeyboardDown();
				}
				
				return bStartAnimation;
			}
		});
		Button home_cart_btn = (Button) findViewById(R.id.title_cart);
		home_cart_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AdultCertificationMain.this, CanvasHome.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("MENU_INDEX", "5");
				startActivity(intent);
				finish();
			}
		});
		Button enter_btn = (Button) findViewById(R.id.title_enter);
		enter_btn.setVisibility(View.GONE);
	}

	@Override
	public void apl_Go_Home(){
		Intent intent = new Intent(this, CanvasHome.class);
		intent.putExtra("menu", RECOMMEND);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP  | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 13);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
	    case KeyEvent.KEYCODE_BACK:
	    	if(bShowProgress){				
	    		return true;
	    	}
	    	break;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			// 확인
			if("".equals(adultTxt.getText().toString()) || adultTxt.getText().length() < 4) {
				PopupToast.makeText(AdultCertificationMain.this, getString(R.string.adult_auth_null), Toast.LENGTH_LONG).show();
				return;
			}
			// The progress indicator starts before the request so that the back key is blocked
			// until setData stops it again.
			startProgress(1);
			NetworkObj mAdultCheck = new NetworkObj();	//auth check
			mAdultCheck.command = Command.GET_ADLUT_REG_CHECK;
			mAdultCheck.pwd = adultTxt.getText().toString();
			mAdultCheck.receiver = this;
			getNetworkManager().infoRequest(mAdultCheck);
			
			break;
		case R.id.cancel_btn:
			// 취소 
			Intent i = new Intent();
			i.putExtra("authResult", "01"); // 취소
			setResult(RESULT_OK, i);
			finish();
			
			break;
		case R.id.init_btn:
			// 비밀번호 초기화
			CommonDao.IS_OK_ADULT_AUTH = "N";
			Intent intent = new Intent(this, AdultCertificationSMS.class);
			startActivityForResult(intent, 50002);
			
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case 50002:
			if (resultCode == RESULT_OK) {
				// If the result is RESULT_OK but carries no data, no result is set here before
				// finishing.
				if (data != null) {
					String authResult = data.getStringExtra("authResult"); 
					Intent i = new Intent();
					i.putExtra("authResult", authResult);
					setResult(RESULT_OK, i);
				}
			} else{
				Intent i = new Intent();
				i.putExtra("authResult", "01");
				setResult(RESULT_OK, i);
			}
		finish();
		break;
		}
	}
	
	@Override
	public void closeSlideMenu() {
		super.closeSlideMenu();
	}
	/**
	 * 키보드 숨긴다.
	 */
	private void SoftKeyboardDown()
	{
		try{
			// The window token comes from the password field, so the keyboard is hidden for the
			// window that field is attached to.
			InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(adultTxt.getWindowToken(), 0);
		}catch(NullPointerException e){
			if(Config.DEBUG) Config.LogE(TAG, "Exception");
		}
	}
	
	@Override
	public void closeFavoriteMenu() {
		super.closeFavoriteMenu();
	}
	
	@Override
	protected void updateData(Message msg) {
	}
	
	@Override
	protected void externalAccess(Intent intent) {
	}
	
	@Override
	public void contentsStatusChange(String categoryID, int statusCode,
			String reason) {
	}
	
	@Override
	public void refreshUpdateCount() {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
    public void setData(int requestType, int kindIdx, Object data, String error) {
    	if (Config.DEBUG) Config.LogD(getClass().getSimpleName(),"setData::kindIdx => "+kindIdx);
    	// Whatever the outcome, the progress indicator is stopped 300 ms later through mHandler,
    	// not at once.
    	mHandler.sendEmptyMessageDelayed(101, 300);
    	
		// kindIdx 0 is a normal reply. The cast to ResAdlutReqData relies on the command being
		// GET_ADLUT_REG_CHECK, and only authYn "Y" counts as success.
		if(kindIdx == 0) {
			Response res =(Response)data;
			switch (res.getCmd()) {
			case Command.GET_ADLUT_REG_CHECK:	// 성인인증 확인
				String authYn = ((ResAdlutReqData)data).getAuthYn();
				if("Y".equals(authYn)) {
					Intent i = new Intent();
					i.putExtra("authResult", "00"); // 성인인증
					setResult(RESULT_OK, i);
					finish();
				}else{
					// On failure the screen stays open and message 2 shows the failure text, so
					// the user can enter the password again.
					if(getUIHandler() != null) {
						getUIHandler().sendMessage(2 ,getResources().getString(R.string.adult_auth_fail));
					}
				}
	        	break;
			}
		}
		else if( kindIdx == 2 ){
			// Codes 2, 19 and 20 are passed to the UI handler under the same code; 2 and 19 send
			// the data object, while 20 sends the error string.
			if(getUIHandler() != null) {
				getUIHandler().sendMessage(2,data);
			}
		} // 네트워크 오류
		else if(kindIdx == 19) {
			if(getUIHandler() != null){
				getUIHandler().sendMessage(19, data);
			}
		}
		else if(kindIdx == 20) {
			if(getUIHandler() != null){
				getUIHandler().sendMessage(20, error);
			}
		}
		else
		{
			// Any other kindIdx falls back to message 10 with the error text.
			getUIHandler().sendMessage(10, error);
		}
    }
    @Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if(Config.DEBUG) Config.LogD(TAG, "##### AdultCertificationMain :: onPrepareOptionsMenu() - in!!!");

        // The menu index must be set before super prepares the menu.
        setCurruntOptionMenu(0);
		return super.onPrepareOptionsMenu(menu);
	}
	
	
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	
    	switch (item.getItemId()) {
    	
    	case R.id.close:
    		showDialog(106);
    		break;
   	    case R.id.downLoad:
       		final DownloadNotification downNoti = new DownloadNotification(this);
       		// DownloadScreen opens only while a download is in progress; otherwise a toast
       		// explains that there is nothing to show.
       		if(downNoti.getDownloadingItemSize() > 0){
       			Intent intent = new Intent(this, DownloadScreen.class);
       			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
       		   	startActivity(intent);
    		}else{
    			Toast.makeText(this, getResources().getText(R.string.download_no_item), Toast.LENGTH_SHORT).show();
    		}
       		break;
   		case R.id.notice :
   			Intent it = new Intent(this, WebViewMainScreen.class);
   			it.putExtra("GO_MENU", "NOTICE");
   			it.putExtra("GO_SUB_MENU_ID", "");
   			it.putExtra("GO_SUB_MENU_KEYWORD", "");
   			it.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
   			it.putExtra("GO_SUB_MENU_P_ID", "");
   			it.putExtra("GO_SUB_MENU_TYPE", "");
   			it.putExtra("GO_SUB_MENU_P_TYPE", "");
   			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
   			it.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
   			startActivity(it);
   			break;
       	default :
       		break;
   		}
    	
    	return false;
    }
    
	@Override
	public void onBackPressed() {
		Intent i = new Intent();
		i.putExtra("authResult", "01"); // 취소 
		setResult(RESULT_OK, i);
		super.onBackPressed();
	}
    
	public void SlideHide() {
	}
}

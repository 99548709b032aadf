/*
 * Runs an adult-verification screen where the user types a masked number and, for the SMS path, a
 * masked six-digit code, then sends one of three network commands and handles the reply. The
 * button handler in onClick picks the command from the length of the first field, starts a
 * progress indicator and hands a NetworkObj to the network manager with this activity as receiver.
 * Replies come back through setData, which schedules the progress to stop and, on success, opens
 * AdultCertificationRegister for result. bSMSSend links the two SMS steps: the code can only be
 * checked after a send request has succeeded. Every exit path shown sets a result intent with an
 * authResult extra before finishing.
 */
package com.kt.olleh.storefront.screen;

import android.content.Context;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import com.kt.olleh.storefront.framework.ActivityExtention;
import com.kt.olleh.storefront.framework.CanvasHome;
import com.kt.olleh.storefront.framework.Receiver;
import com.kt.olleh.storefront.io.Command;
import com.kt.olleh.storefront.io.response.ResAdlutReqData;
import com.kt.olleh.storefront.io.response.Response;
import com.kt.olleh.storefront.network.NetworkObj;
import com.kt.olleh.storefront.popup.PopupToast;

public class AdultCertificationSMS extends ActivityExtention implements Receiver, OnClickListener {
    
    private static final String TAG = "AdultCertificationSMS";
	private static final int RECOMMEND = 0;
    
    private HeaderControl mHeaderControl = null;
    
    private LinearLayout body_linearlayout = null;
    private View bodyView = null;

	/**
	 * The three buttons all route to onClick in this class, which dispatches on the view id.
	 */
	private Button submitBtn = null;
	private Button cancelBtn = null;
    private Button smsBtn = null;
    private EditText dateTxt = null;
    private EditText smsTxt = null;

    /**
     * Read by both touch listeners; while true, touches on the body are consumed.
     */
    private boolean bStartAnimation = false;
    private boolean bInit = false;
    /**
     * Set true only in setData after a GET_SEND_SMS_ADULT reply; submit uses it to allow the SMS
     * code check.
     */
    private boolean bSMSSend = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adult_certification_sms);
        
        mHeaderControl = new HeaderControl(this, getApplicationContext(), null);
        mHeaderControl.setTitle(getResources().getString(R.string.adult_header_title));
        
        bodyView = findViewById(R.id.body_view);
        body_linearlayout = (LinearLayout) findViewById(R.id.body_linearlayout);
        
        // 데이터 입력 부분
        dateTxt = (EditText)findViewById(R.id.date_txt);
        smsTxt = (EditText)findViewById(R.id.sms_txt);
        
        // Both fields take digits only and are masked like passwords, so typed values are not
        // shown on screen.
        dateTxt.setInputType(InputType.TYPE_CLASS_NUMBER);
        PasswordTransformationMethod PassWtm = new PasswordTransformationMethod();
        dateTxt.setTransformationMethod(PassWtm);
        smsTxt.setInputType(InputType.TYPE_CLASS_NUMBER);
        PasswordTransformationMethod PassWtm2 = new PasswordTransformationMethod();
        smsTxt.setTransformationMethod(PassWtm2);
        
        // The first field is capped at 10 characters, so the length checks in onClick can only see
        // lengths 0 to 10.
        int maxLength = 10;     // 이 부분에 최대 입력가능한 글자수를 대입.
        InputFilter[] fArray = new InputFilter[1];     
        fArray[0] = new InputFilter.LengthFilter(maxLength); 
        dateTxt.setFilters(fArray);

        // The code field is capped at 6, matching the length required before the code is sent for
        // checking.
        maxLength = 6;     // 이 부분에 최대 입력가능한 글자수를 대입.
        fArray = new InputFilter[1];     
        fArray[0] = new InputFilter.LengthFilter(maxLength); 
        smsTxt.setFilters(fArray);
        
        submitBtn = (Button)findViewById(R.id.submit_btn);
        cancelBtn = (Button)findViewById(R.id.cancel_btn);
        smsBtn = (Button)findViewById(R.id.sms_btn);
        
        submitBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        smsBtn.setOnClickListener(this);
        
        Intent intent = getIntent();
        if(intent != null) {
        	// bInit is not used here except to be passed on as ADULT_INIT to
        	// AdultCertificationRegister in setData.
        	bInit = intent.getBooleanExtra("ADULT_INIT", false);
        }
        
        // This listener returns bStartAnimation, so with it false the touch is not consumed and
        // goes on to other handlers.
        body_linearlayout.setOnTouchListener(listener);
        
        ImageButton btnHome = (ImageButton) findViewById(R.id.header_btn_home);
        // Same navigation as apl_Go_Home: CanvasHome with CLEAR_TOP, menu 0 and called-from 13;
        // this activity is not finished here.
        btnHome.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// apl start action : 메인 화면으로 이동
				Intent intent = new Intent(AdultCertificationSMS.this, CanvasHome.class);
				intent.putExtra("menu", 0);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
			             | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 13);
				startActivity(intent);
			}
		});
        
        // When no animation is running, a touch on the body hides the keyboard and returns false
        // so the touch still reaches other views.
        bodyView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				boolean res = true;
				if(bStartAnimation == false){
					res = false;
					SoftKeyboardDown();
				}
				return res;
			}
		});
        
        Button home_cart_btn = (Button)findViewById(R.id.title_cart);
        // Unlike the home button, the cart button finishes this screen after asking CanvasHome to
        // show MENU_INDEX "5".
        home_cart_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AdultCertificationSMS.this, CanvasHome.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("MENU_INDEX", "5");
				startActivity(intent);
				finish();
			}
		});
        
        Button enterChangeBtn = (Button) findViewById(R.id.title_enter);
        enterChangeBtn.setVisibility(View.GONE);
    }
    
    @Override
    public void apl_Go_Home(){
		// apl start action : 메인 화면으로 이동
		Intent intent = new Intent(AdultCertificationSMS.this, CanvasHome.class);
		intent.putExtra("menu", 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
	             | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 13);
		startActivity(intent);
    }

    public void SlideHide() {
	}
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// While a request's progress is showing, Back is swallowed, so the user cannot leave
    	// before setData stops the progress.
    	if (keyCode == KeyEvent.KEYCODE_BACK && bShowProgress == true) {
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// Example: a 10-character entry sends GET_ADLUT_JUMIN_CHECK at once; an 8-character entry
		// takes the SMS branch; lengths 1 to 7 or 9 fall to the final toast.
		case R.id.submit_btn:
			if("".equals(dateTxt.getText().toString())) { 
				PopupToast.makeText(AdultCertificationSMS.this,
						getString(R.string.adult_jumin_null), 1).show();
			} else if(dateTxt.getText().toString().length() == 10) { // 주민번호 길이 체크
				// 주민번호로 본인인증 요청하기 
        		startProgress(1);
				NetworkObj mAdultCheck = new NetworkObj();
				mAdultCheck.command = Command.GET_ADLUT_JUMIN_CHECK;
				mAdultCheck.JuminNum = dateTxt.getText().toString(); 
				mAdultCheck.receiver = this;
				getNetworkManager().infoRequest(mAdultCheck);
			} else if(dateTxt.getText().toString().length() == 8) {  // 주민번호 길이 체크, SMS 인증번호 요청증인지 체크
				// With 8 characters: an empty code field shows adult_send_sms_flag_null whether or
				// not an SMS was sent; with bSMSSend true a code of any length but 6 shows
				// adult_send_sms_flag_fail; a 6-digit code after a send goes to GET_SEND_SMS_INIT;
				// a filled code with no send shows adult_send_sms_flag.
				if(bSMSSend == true || ("".equals(smsTxt.getText().toString()) == true)) {
					if("".equals(smsTxt.getText().toString())) {
						PopupToast.makeText(AdultCertificationSMS.this,
								getString(R.string.adult_send_sms_flag_null), 1).show();
					} else if(bSMSSend ==  true && smsTxt.getText().toString().length() != 6) {
						PopupToast.makeText(AdultCertificationSMS.this,
								getString(R.string.adult_send_sms_flag_fail), 1).show();
					} else {
						// 성인인증 SMS 체크번호 확인하기 
		        		startProgress(1);
						NetworkObj mAdultCheck = new NetworkObj();
						mAdultCheck.command = Command.GET_SEND_SMS_INIT;
						mAdultCheck.certiNum = smsTxt.getText().toString(); 
						mAdultCheck.receiver = this;
						getNetworkManager().infoRequest(mAdultCheck);
					}
				} else { // 아직 SMS 인증번호를 보내지 않은 경우
					PopupToast.makeText(AdultCertificationSMS.this,
							getString(R.string.adult_send_sms_flag), 1).show();
				}
			} else {
				PopupToast.makeText(AdultCertificationSMS.this,
						getString(R.string.adult_jumin_null), 1).show();
			}
			break;
		// Cancel returns RESULT_OK with authResult "01", the same value the back key and a failed
		// register step return.
		case R.id.cancel_btn:
			Intent intent = new Intent();
			intent.putExtra("authResult", "01");
			setResult(RESULT_OK, intent);
			finish();
			break;
		// Since the field holds at most 10 characters and 10 is handled first, the send branch
		// below is reached only with exactly 8 characters; 1 to 7 or 9 show adult_jumin_null.
		case R.id.sms_btn:
			if("".equals(dateTxt.getText().toString())) {
				PopupToast.makeText(AdultCertificationSMS.this,
						getString(R.string.adult_jumin_null), 1).show();
			} else if(dateTxt.getText().toString().length() == 10) { 
				PopupToast.makeText(AdultCertificationSMS.this,
						getString(R.string.adult_jumin_no), 1).show();
			} else if(dateTxt.getText().toString().length() >= 8 && dateTxt.getText().toString().length() != 9){  // 문자 발송 요청
				// 성인인증 SMS 전송요청하기 
        		startProgress(1);
				NetworkObj mAdultCheck = new NetworkObj();
				mAdultCheck.command = Command.GET_SEND_SMS_ADULT;
				mAdultCheck.birthdate = dateTxt.getText().toString(); 
				mAdultCheck.receiver = this;
				getNetworkManager().infoRequest(mAdultCheck);
			} else {
				PopupToast.makeText(AdultCertificationSMS.this,
							getString(R.string.adult_jumin_null), 1).show();
			}
			break;
		}
	}

	/**
	 * Returning bStartAnimation consumes body touches only while an animation flag is set.
	 */
	private OnTouchListener listener = new OnTouchListener() {
	       public boolean onTouch(View v, MotionEvent ev) {
	           return bStartAnimation;
	       }
	   };

	@Override
	public void closeSlideMenu() {
		super.closeSlideMenu();
	}
	
	/**
	 * Hides the keyboard using the date field's window token; a null pointer here is caught and
	 * only logged in debug builds.
	 */
	private void SoftKeyboardDown() {
		try {
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(dateTxt.getWindowToken(), 0);
		} catch (NullPointerException e) {
			if (Config.DEBUG)
				Config.LogE(TAG, "Exception");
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
	public void contentsStatusChange(String pid, int status, String percent) {
		
	}

	@Override
	public void refreshUpdateCount() {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Message 101 is the delayed signal from setData that ends the progress indicator; other codes
	 * are ignored.
	 */
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101 :
                	stopProgress();
                	break;
                default :
                	break;
            }
        }
    };
    
	@Override
	public void setData(int requestType, int kindIdx, Object data, String errorMsg) {
		if (Config.DEBUG)
			Config.LogD(getClass().getSimpleName(), "setData::kindIdx => " + kindIdx);
		
		// 성인인증 요청후 UI 표시 처리를 위해 ...
		// Handler sendEmptyMessageDelayed 사용.
		// 0.3 초 이후 프로그레스 바 해지.  
		mHandler.sendEmptyMessageDelayed(101, 300);
		
		// kindIdx 0 is treated as a successful response and cast to Response to find which command
		// it answers; other values pass data or errorMsg to the UI handler.
		if (kindIdx == 0) {
			Response res = (Response) data;
			
			if(res.getCmd() == Command.GET_ADLUT_JUMIN_CHECK) {  // 성인인증 요청후 체크
				// The reply to the number check is also cast to ResAdlutReqData; only authYn "Y"
				// moves on to the register screen, anything else posts message 22 with
				// adult_jumin_fail.
				if("Y".equals(((ResAdlutReqData) data).getAuthYn())) {
					Intent intent = new Intent(AdultCertificationSMS.this, AdultCertificationRegister.class);
					intent.putExtra("ADULT_INIT", bInit);
					startActivityForResult(intent, 50002);
				} else {
					if (getUIHandler() != null) {
						getUIHandler().sendMessage(22, getResources().getString(R.string.adult_jumin_fail));
					}
				}
			} else if (res.getCmd() == Command.GET_SEND_SMS_ADULT) {
				// 성인인증 SMS 전송 요청후
				bSMSSend = true;
				if (getUIHandler() != null) {
					getUIHandler().sendMessage(22, getResources().getString(R.string.adult_send_sms));
				}
			}  else if (res.getCmd() == Command.GET_SEND_SMS_INIT) {
				// 성인인증 SMS 체크번호 확인요청
				Intent intent = new Intent(AdultCertificationSMS.this, AdultCertificationRegister.class);
				intent.putExtra("ADULT_INIT", bInit);
				startActivityForResult(intent, 50002);
			}
		} else if (kindIdx == 2) {
			if (getUIHandler() != null) {
       		 	getUIHandler().sendMessage(2, data);
       	 	}
       	}	else if (kindIdx == 19) {
			if(getUIHandler() != null){
				getUIHandler().sendMessage(19, data);
			}
		}	else if (kindIdx == 20) {
			if(getUIHandler() != null){
				getUIHandler().sendMessage(20, errorMsg);
			}
		}	else {
			getUIHandler().sendMessage(10, errorMsg);
       	}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
		// Request 50002 is the register screen started from setData; this screen finishes in every
		// outcome so the register result is passed straight back to the caller.
		case 50002: 
			if (resultCode == RESULT_OK) {
				// On RESULT_OK the register screen's authResult is copied unchanged into this
				// screen's result.
				if ( data != null ){
					String authResult = data.getStringExtra("authResult");
					Intent intent = new Intent();
					intent.putExtra("authResult", authResult);
					setResult(RESULT_OK, intent);
				}
			} else {
				// Any other result code, including a cancelled register screen, is reported as
				// authResult "01".
				Intent intent = new Intent();
				intent.putExtra("authResult", "01");
				setResult(RESULT_OK, intent);
			}
			this.finish();
			break;
		default: break;
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (Config.DEBUG)
			Config.LogD(TAG, "##### AdultCertificationSMS :: onPrepareOptionsMenu() - in!!!");
		// Marks the option menu as RECOMMEND (0) before the superclass prepares it.
		setCurruntOptionMenu(RECOMMEND);
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		
		switch (item.getItemId()) {
			case R.id.notice:
   	 			{
            		// Opens the notice page with every sub-menu extra set to an empty string and
            		// called-from 20.
            		Intent it = new Intent(this, WebViewMainScreen.class);
					it.putExtra("GO_MENU", "NOTICE");
		    		it.putExtra("GO_SUB_MENU_ID", "");
		    		it.putExtra("GO_SUB_MENU_KEYWORD", "");
		    		it.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
		    		it.putExtra("GO_SUB_MENU_P_ID", "");
		    		it.putExtra("GO_SUB_MENU_TYPE", "");
		    		it.putExtra("GO_SUB_MENU_P_TYPE","");
					it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				             | Intent.FLAG_ACTIVITY_NO_ANIMATION);
					it.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
		    		startActivity(it);
            	}
            	break;
			case R.id.close:
				// Dialog 106 is shown through the Activity dialog mechanism; its content is
				// defined elsewhere in the class hierarchy.
				showDialog(106);
				break;
			case R.id.downLoad:
				// The download screen opens only when at least one item is downloading; otherwise
				// a short toast says there are none.
				DownloadNotification downNoti = new DownloadNotification(this);
            	if (downNoti.getDownloadingItemSize() > 0) {
            		Intent intent = new Intent(this, DownloadScreen.class);
    				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    				startActivity(intent);  
            	} else {
            		Toast.makeText(this, getResources().getText(R.string.download_no_item), Toast.LENGTH_SHORT).show();
            	}
            	break; 
		}
		
		// Returns false for every item, after any action has already been started above.
		return false;
	}
	
	@Override
	public void onBackPressed() {
		// Back reports authResult "01" with RESULT_OK before the default back handling finishes
		// the screen.
		Intent intent = new Intent();
		intent.putExtra("authResult", "01");
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	
}

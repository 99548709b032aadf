/*
 * Presents a single-field text entry screen and returns the typed text to the caller as an
 * activity result. The launching Intent supplies the caption, the keypad style, the length limit
 * and the starting text. onCreate reads those extras and trims the preset message, then
 * getTextCount builds the length watcher, and initLayout wires the field, counter and buttons;
 * initLayout must come after getTextCount because it registers the watcher that getTextCount
 * creates. Submit returns result code 70007 with the text and the W_ID value, and cancel returns
 * 70008; both hide the keyboard first. Menu items open the download list or the notice page, and
 * any user interaction removes pending what-0 messages from the auto-finish handler.
 */
package com.kt.olleh.storefront.screen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kt.olleh.manager.noti.DownloadNotification;
import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.framework.ActivityExtention;
import com.kt.olleh.storefront.popup.PopupToast;
import com.kt.olleh.storefront.util.Util;

public class ReportScreen extends ActivityExtention implements DialogInterface.OnClickListener {		

	public static final int MAIN_WEBMAIN_ACTIVITY_FLAG = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION;
	private static final String TAG = "ReportScreen";
	private LinearLayout mReportEditTestArea = null;
	private EditText mReportEditText;
	
	public static final Uri DOWNLOADS_URI = Uri.parse("content://com.kt.olleh.market.download/download");
	
	/**
	 * Result codes the caller receives in onActivityResult; the same numbers go to finishActivity,
	 * which finishes any activity this screen started with that request code.
	 */
	private final int REPORT_OK_CODE = 70007; 
	private final int REPORT_CANCLE_CODE = 70008;
	
	
	/**
	 * Default limit, replaced in onCreate by the parsed W_LENGTH extra whenever an Intent is
	 * present; it drives both the "/max" label and the watcher's revert check.
	 */
	private int MAX_LENGTH = 140;
    /**
     * Written only by the watcher, with the field's current character count.
     */
    private int text_length = 0;
    
    private int setMenuNumber = 1;

	private String w_type = null;
	private String w_title = null;
	private String modify = null;
	boolean ingText;
	private String id = "";
	
	public Context wvAct = null;
	
	// button
	private Button mBtnsubmit;
	private Button mBtncancel;

	private TextView mTitle;
	private TextView mTextLength;
	private TextView mTextMax;
	private TextWatcher mEditText_TextWatcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wvAct = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.report_contents);

		mBtnsubmit = (Button)findViewById(R.id.submitBtn);   
		mBtncancel = (Button)findViewById(R.id.cancelBtn);   
		Intent it = getIntent();
		
 	    /******************************************************************************
		* W_TYPE : 01(일반 텍스트 입력) 02(숫자 비밀번호 입력) 03(숫자 입력) 04(암호화 일반 입력)
		******************************************************************************/
		if(it!=null){
		    w_type = it.getStringExtra("W_TYPE");
		    w_title = it.getStringExtra("W_TITLE");
		    id = it.getStringExtra("W_ID");
		    
		    if(Config.DEBUG) {			
		    	Config.LogD(TAG, "##### onCreate() W_TYPE:" + w_type);
		    	Config.LogD(TAG, "##### onCreate() W_TITLE:" + w_title);
		    }
		    
		    /**********************************************************************************
			* 내용입력 문자 수 제한
			* W_LENGTH가 넘어오면 해당 숫자만큼이 입력  문자수 제한 또한 표시
			**********************************************************************************/
		    String str = it.getStringExtra("W_LENGTH");					
		    MAX_LENGTH  = Util.integerValue(str);
		    
		    if(Config.DEBUG) {			
		    	Config.LogD("## ReportScreen", "onCreate()  - str :" + str);
		    	Config.LogD("## ReportScreen", "onCreate()  - MAX_LENGTH :" + MAX_LENGTH);
		    }
								
			/**********************************************************************************
			* 웹에서 수정처리시 넘어오는 값 가져오기
			**********************************************************************************/	
		    if (it.getStringExtra("W_MSG")!=null){
		    	
		    	// Starting text for the field, used when the web page edits an existing value.
		    	modify = it.getStringExtra("W_MSG");
		    	
		    	//서버에서 받은 값이 최대값을 초과시 처리
		    	if(modify.length() > MAX_LENGTH ){
					// Removes one character at a time from the end until the text fits; a
					// 150-character W_MSG with MAX_LENGTH 140 loses its last 10 characters. The
					// empty check ends the loop if MAX_LENGTH parsed to a negative number.
					while (true) {

						if (!(modify.length() > 0))
							break;

						modify = modify.substring(0, modify.length() - 1);

						if (modify.length() <= MAX_LENGTH) {
							break;
						}
					}
					if(Config.DEBUG) {			
				    	Config.LogD("## ReportScreen", "onCreate()  - 서버에서 받은 입력값이 최대값 초과");
				    }
				}
		    	
		    	if(Config.DEBUG) {			
			    	Config.LogD("## ReportScreen", "onCreate()  - modify :" + modify);
			    }
		    }
		    if(Config.DEBUG) {			
		    	Config.LogD("## ReportScreen", "onCreate()  - END");
		    }
      }		
		
		/**********************************************************************************
		* 현재 입력된 글자 수 계산하는 부분
		**********************************************************************************/
		getTextCount();
		
		if(Config.DEBUG) {			
	    	Config.LogD("## ReportScreen", "getTextCount()  - END");
	    }
		
		// Runs after getTextCount, so mEditText_TextWatcher is already built when initLayout
		// registers it on the field.
		initLayout();

		if(Config.DEBUG) {			
	    	Config.LogD("## ReportScreen", "initLayout()  - END");
	    }
	}

	/*****************************************************************************
	 * 레이아웃 초기화
 	 * 1. 레이아웃 설정
 	 * 2. 키패드 제한 설정
 	 * 3. 현재내용, 최대 글자수 설정
	 *****************************************************************************/
	private void initLayout() {
		
		/**********************************************************************************
		* 1. EditText 설정  
		**********************************************************************************/
		// edit_view
		mReportEditText = (EditText)findViewById(R.id.report_desc_edit);
		mTitle = (TextView)findViewById(R.id.report_title);
		
		/**********************************************************************************
		*  1.* 결과창에 메세지 입력  
		**********************************************************************************/
		if (w_title!=null){
			mTitle.setText(w_title);
		}
		
		mTextLength = (TextView)findViewById(R.id.report_edit_length);
		mTextMax =  (TextView)findViewById(R.id.report_max_length);
		mTextMax.setText("/" +  MAX_LENGTH);
		// 1. EditText 설정 끝
	
		if(mReportEditText != null){		
			// Registered before the preset text is written below, so setText(modify) also passes
			// through the watcher; modify was already trimmed to MAX_LENGTH, so the watcher does
			// not revert it.
			mReportEditText.addTextChangedListener(mEditText_TextWatcher);

			if (w_type != null) {

				/**********************************************************************************
				* 2. 키패드 제한  
				* 02, 03은 숫자 키패드, 02, 04는 입력값 가림
				**********************************************************************************/
				if (w_type.compareTo("02") == 0) {
					
					if (Config.DEBUG) {
						Config.LogD("## ReportScreen", "initLayout()  - 비밀번호 입력");
					}
					
					//비밀번호 처리
					mReportEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
					mReportEditText.setTransformationMethod(new PasswordTransformationMethod());

				} 
				else if (w_type.compareTo("03") == 0) {
					
					if(Config.DEBUG) {			
				    	Config.LogD("## ReportScreen", "initLayout()  - 숫자입력 ");
				    }
					//숫자 처리
					mReportEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

				}
				else if (w_type.compareTo("04") == 0) {
					
					if(Config.DEBUG) {			
				    	Config.LogD("## ReportScreen", "initLayout()  - 암호화 일반 입력");
				    }
					//암호화 처리
					mReportEditText.setTransformationMethod(new PasswordTransformationMethod());
					
				}
			}

			/**********************************************************************************
			* 3. 현재 내용, 최대 글자 수 설정  
			**********************************************************************************/
			if(modify != null){
				mReportEditText.setText(modify);
				   try
				   {
					  // Places the cursor after the preset text; any exception here is swallowed
					  // so that setup continues.
					  mReportEditText.setSelection(modify.length());
				    }
				    catch(Exception e)
				    {
				    }
				   int modify_len = modify.length();
				   // Sets the counter directly to the preset length so it is correct as soon as
				   // the screen shows.
				   mTextLength.setText(Integer.toString(modify_len));
			}
			else{
				mReportEditText.setText("");
				mTextLength.setText("0");
			}
			mReportEditText.requestFocus();
		}
		
		mReportEditTestArea = (LinearLayout)findViewById(R.id.reportEditTextArea);
		if (mReportEditTestArea!=null) {
			mReportEditTestArea.setVisibility(View.VISIBLE);
		}
		

		// Forces the soft keyboard up as soon as the screen opens.
		SoftKeyboardShow(true);

		mBtnsubmit.setOnTouchListener(new View.OnTouchListener(){

			public boolean onTouch(View arg0, MotionEvent event) {
				
				// Acts on press, not release, and returns true in every case, so the button's own
				// click handling never receives the event.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {			
					
					
					String submitText = mReportEditText.getText().toString();
			
					// 1. 타입 01 : 빈 값도 그대로 전달
					if("01".equals(w_type)) { 
						goResultScreen(submitText);		
					} 
					// 2. 제목이 전화번호인 경우 : 전화번호는 없어도 된다.
				    else if(mTitle != null && mTitle.getText().toString().equals("전화번호")) {
				    	 goResultScreen(submitText);		
				    } 
					// 3. 그 외 : 입력값이 없으면 안내
					else {  
					    if(submitText.length() == 0) {
							Resources res = getResources();
							PopupToast.makeText(wvAct, res.getString(R.string.no_input), Toast.LENGTH_LONG).show();
						}
					    else {
							goResultScreen(submitText);
						}
					}
				}
				
				return true;
			}

		});
		
		mBtncancel.setOnTouchListener(new View.OnTouchListener(){

			public boolean onTouch(View arg0, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {


				    SoftKeyboardShow(false);

					Intent ite = new Intent();
					// The cancel result carries an empty Intent, so the caller gets no REPORT or
					// ID extras.
					setResult(REPORT_CANCLE_CODE, ite);

					finishActivity(REPORT_CANCLE_CODE);
					finish();


				}
				return true;
			}
		});

	}
	
    private void getTextCount(){
		
		// Enforces MAX_LENGTH by undoing whole edits. beforeTextChanged saves the old text,
		// onTextChanged updates the counter and flags an overflow, and afterTextChanged restores
		// the saved text when the flag is set.
		mEditText_TextWatcher = new TextWatcher() {
			
			boolean ingText = false;
			String str =null;
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(mReportEditText != null && mReportEditText.getText() != null ){
					text_length = mReportEditText.getText().toString().length();
					
					if(mTextLength != null)
						mTextLength.setText(Integer.toString(text_length));

					if (Config.DEBUG) {
						Config.LogD("## ReportScreen", " onTextChanged() - text_length:" + text_length);
						Config.LogD("## ReportScreen", " onTextChanged() - MAX_LENGTH:" + MAX_LENGTH);
					}
					
					// Only a length strictly above the limit is flagged. With MAX_LENGTH 140,
					// pasting 5 characters into 139 gives 144, so the whole paste is undone and
					// the 139 characters stay; the paste is not clipped to 140.
					if (MAX_LENGTH < text_length) {
						
						ingText = true;
						if (Config.DEBUG) {
							
							Config.LogD("## ReportScreen", " 최대 입력");
						}
					}
				}		
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Each edit starts unflagged and snapshots the pre-edit text that afterTextChanged
				// may restore.
				ingText = false;
				if (s != null)
					str = s.toString();
			}

			public void afterTextChanged(Editable s) {
				if (Config.DEBUG) {
					Config.LogD("## ReportScreen", " getTextCount() - end");
				}
				
				// 최대 글자 수를 넘으면 변경 전 내용으로 되돌린다
				if (ingText) {
					// Cleared before endText because its setText re-enters this watcher; the
					// restored text is within the limit, so it is not flagged again.
					ingText = false;
					endText(str);
				}
				
				
			}
		};
		
	}
	
	/**
	 * Replaces the field's content and moves the cursor to its end.
	 */
	private void endText(String str) {
		
		mReportEditText.setText(str);
		mReportEditText.setSelection(str.length());
	       	
	}
	
	/**
	 * Returns the text under the REPORT extra and the W_ID value under ID with code 70007, then
	 * closes this screen.
	 */
	public void goResultScreen(String submitText) {

					// 키보드 내리기		
					SoftKeyboardShow(false);
					
					Intent ite = new Intent();
					ite.putExtra("REPORT",submitText); 
					
					/******************************************************************************
					* 결과처리 코드 넘어가기
					******************************************************************************/
					ite.putExtra("ID",id);
					setResult(REPORT_OK_CODE, ite);

					finishActivity(REPORT_OK_CODE);
					finish();
					
	}
	
	/**
	 * true toggles the keyboard with SHOW_FORCED, and false hides it using the edit field's window
	 * token; a NullPointerException, for example from a missing edit field, is logged and ignored.
	 */
	public void SoftKeyboardShow(boolean status){
		// 소프트 키패드 유뮤
		try
		{
			InputMethodManager mgr = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
			
			if(status)
			{
				mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
			else
			{
				mgr.hideSoftInputFromWindow(mReportEditText.getWindowToken(), 0);
			}

		}catch(NullPointerException e)
		{
			if (Config.DEBUG) {
				Config.LogE("[ReportScreen]", "Exception");
			}
		}
	}
	
	@Override
	protected void updateData(Message msg) {

	}

	@Override
	protected void externalAccess(Intent intent) {

	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		if(Config.DEBUG) {
			Config.LogD(TAG, "##### onMenuItemSelected() item.getItemId():" + item.getItemId());
		}
		
		switch (item.getItemId()) {
		
		case R.id.downLoad:
			
			DownloadNotification downNoti = new DownloadNotification(this);
			
			// Opens the download list only while DownloadNotification reports at least one item
			// downloading; otherwise it shows a short toast.
			if (downNoti.getDownloadingItemSize() > 0) {
				
				Intent intent = new Intent(ReportScreen.this, DownloadScreen.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				
			} else {
				Toast.makeText(ReportScreen.this, getResources().getText(R.string.download_no_item), Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.close:
			
			SoftKeyboardShow(false);
			// Only hides the keyboard; the edit field stays focusable by touch if the dialog is
			// dismissed.
			showDialog(106);
			
			break;
		case R.id.notice:
			
			// Opens the notice menu of the main web screen with empty sub-menu extras; CLEAR_TOP
			// removes activities above an existing instance in the task.
			Intent it = new Intent(ReportScreen.this, WebViewMainScreen.class);
			it.putExtra("GO_MENU", "NOTICE");
			it.putExtra("GO_SUB_MENU_ID", "");
			it.putExtra("GO_SUB_MENU_KEYWORD", "");
			it.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
			it.putExtra("GO_SUB_MENU_P_ID", "");
			it.putExtra("GO_SUB_MENU_TYPE", "");
			it.putExtra("GO_SUB_MENU_P_TYPE", "");
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			it.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20); // 공지폰표시에 필요한 플래그값 처리.																	
			startActivity(it);

			break;
		}

		// Returns false for every item.
		return false;
	}
	/**
	 * 소프트 키보드 내리기
	 */
	private void SoftKeyboardDown()
	{
		if(Config.DEBUG)
		{
			Config.LogD(TAG, "##### SoftKeyboardDown() - in!!!");
		}
		
		try
		{
			InputMethodManager mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(mReportEditText.getWindowToken(), 0);
			// Besides hiding the keyboard, this stops the field from taking focus on touch.
			mReportEditText.setFocusableInTouchMode(false);
		}catch(NullPointerException e)
		{
			if(Config.DEBUG)
			{
				Config.LogE(TAG, "Exception");
			}
		}
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		if(Config.DEBUG)
		{
			Config.LogD(TAG, "##### onPrepareOptionsMenu() - in!!!");
			Config.LogD(TAG, "##### onPrepareOptionsMenu() - setMenuNumber:" + setMenuNumber);
		}
		
		setCurruntOptionMenu(0);
		
		return super.onPrepareOptionsMenu(menu);
	}
	public void onClick(DialogInterface dialog, int which) {
		if(Config.DEBUG) {
			Config.LogD("## ReportScreen", "onClick() - in!!" + which);
		}
	}

	public void contentsStatusChange(String contentsID, int contentsStatus, String progress)
	{
		// 콘텐츠 상태 변화시 호출되는 인터페이스 함수
	}
	
	public void refreshUpdateCount()
	{
	}
	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
		SoftKeyboardShow(false);
		
		if (Config.DEBUG) {
			Config.LogD("", "##### ReportScreen :: onUserLeaveHint() -  SoftKeyboardShow(false)");			
		}
	}
	
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();

		RefreshFinish();
		if (Config.DEBUG) {
			Config.LogD("", "##### ReportScreen :: onUserInteraction() -  RefreshFinish()");			
		}
	}

	/**
	 * 화면 종료 핸들러 갱신	
	 */
	public void  RefreshFinish() {		
		
		/** 종료 핸들러 리스너 삭제 */
		unRegisterFinish();
		if (Config.DEBUG) {
			Config.LogD("", "##### ReportScreen :: RefreshFinish() -  unRegisterFinish()");			
		}
	}
	
	/**
	 * 화면 종료 핸들 삭제
	 * 기존에 있던 핸들러를 삭제한다.
	 */
	public void unRegisterFinish() {
		
		// Removes only what-0 messages; because mFinishHandler finishes the screen on any message,
		// each user interaction cancels a pending auto-close of that kind.
		mFinishHandler.removeMessages(0);
		if (Config.DEBUG) {
			Config.LogD("", "##### ReportScreen :: unRegisterFinish() -  removeMessages(0)");			
		}
	}
	
	
	/**
	 * 자동 종료 핸들러
	 * 화면을 종료한다.
	 */
	protected Handler mFinishHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {						
			
			if (Config.DEBUG) {
				Config.LogD("", "##### ReportScreen :: Handler() -  finish()");			
			}
			
			// Finishes the screen for any message it receives, whatever its what value.
			finish();
		}

	};
	
	@Override
	protected void onResume() {

		// Stores IS_WEBVIEW as "N" through CommonDao each time this screen comes to the front.
		CommonDao.setPreference(getApplicationContext(), "IS_WEBVIEW", "N");
		
		super.onResume();
	}
}

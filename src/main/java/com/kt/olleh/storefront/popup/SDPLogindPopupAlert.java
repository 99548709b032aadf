/*
 * Shows a sign-in dialog whose constructor builds the whole view tree, so the setters can be
 * called right away, before or after show. With bLoginType true, a read-only ID label replaces the
 * ID field and getEdId returns the stored ID; otherwise it returns what was typed. The caller
 * supplies the OK, cancel and CTN sign-in actions through setOkButton, setCancelButton and
 * setCtnLogin, then reads getEdId, getEdPw and getAutoLogin. The join and lost-ID links open their
 * pages by themselves, and dismiss hides the keyboard before closing.
 */
package com.kt.olleh.storefront.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.dao.CommonDao;

public class SDPLogindPopupAlert extends Dialog {
	private EditText edId = null;
	private EditText edPw = null;
	private Button btnOk = null;
	private Button btnCancel = null;
	private LinearLayout linearCheck = null;
	private boolean bCheck = true; 	//앱 자동로그인 체크 
	private String strLoginId = "";	//로그인ID
	private ImageView ivLoginCheck = null;	//앱 자동로그인 체크 이미지
	private boolean bLoginType = false;		//자동로그인 가능 true, 자동로그인 불가 : false
	private TextView tvLoginId = null;
	private Activity mActivity = null;
	
	private TextView tvJoin = null;
	private TextView tvLostIdPw = null;
	private TextView tvCtnLogin = null;
	private LinearLayout layoutID = null;
	private LinearLayout layoutPW = null;
	
	/**
	 * The layout is set before apl_CreatePopup because every findViewById there needs it. The
	 * popup is built here, before setStrLoginId, which fills tvLoginId again with the ID given.
	 */
	public SDPLogindPopupAlert(Activity context, boolean bLoginType) {
		super(context ,R.style.Theme_LoadingDialog);
		mActivity = context;
		setContentView(R.layout.sdp_login_popup_alert);
		this.bLoginType = bLoginType;
		apl_CreatePopup();
	}
	
	@Override
	public void show() {
		super.show();
	}
	
	private void apl_CreatePopup() {
		layoutID = (LinearLayout)findViewById(R.id.layout_id);
		layoutPW = (LinearLayout)findViewById(R.id.layout_pw);
		
		edId = (EditText)findViewById(R.id.dialogAlertLoginId);		//ID 입력창
		edPw = (EditText)findViewById(R.id.dialogAlertLoginPw); 	//PW 입력창
		// focusListener is set by a field initializer, which runs before the constructor body, so
		// it is already assigned when the constructor calls this method.
		edId.setOnFocusChangeListener(focusListener);
		edPw.setOnFocusChangeListener(focusListener);
		edId.requestFocus();
		
		tvLoginId = (TextView)findViewById(R.id.dialogAlertLoginIdText);
		btnOk = (Button)findViewById(R.id.dialogAlertLoginOK);
		btnCancel = (Button)findViewById(R.id.dialogAlertLoginCancel);
		linearCheck = (LinearLayout)findViewById(R.id.dialogAlertCheckbox_layout);	//체크박스 레이아웃
		
		ivLoginCheck = (ImageView)findViewById(R.id.dialogAlertLoginCheckImg);
		
		//자동로그인 가능 시 ID 입력창 대신 로그인 ID 표시
		if(bLoginType){
			edId.setVisibility(View.GONE);
			tvLoginId.setVisibility(View.VISIBLE);
			tvLoginId.setText(strLoginId);
		}else{
			edId.setVisibility(View.VISIBLE);
			tvLoginId.setVisibility(View.GONE);
		}
		// This row is hidden in both modes and nothing else here shows it, so the user cannot
		// change bCheck and getAutoLogin returns true.
		linearCheck.setVisibility(View.GONE);
		
		tvJoin = (TextView) findViewById(R.id.dialogAlertRegister);
		tvLostIdPw = (TextView) findViewById(R.id.dialogAlertIdpwLost);
		tvCtnLogin = (TextView) findViewById(R.id.dialogAlertCTNLogin);
		
		if(CommonDao.getPreferenceBoolean(mActivity, "LOGIN_RESULT")){
			tvCtnLogin.setVisibility(View.GONE);
			ImageView ivCtnLogin = (ImageView)findViewById(R.id.dialogAlertCTNLoginLine);
			ivCtnLogin.setVisibility(View.GONE);
		}
		
		// When CommonDao.CHECK_KT is true, the CTN link and its divider line are shown, and the
		// login message is swapped for a blank spacer view.
		if(!CommonDao.CHECK_KT){	// kt자사폰만 CTN로그인+
			tvCtnLogin.setVisibility(View.GONE);
			ImageView ivJoin = (ImageView)findViewById(R.id.dialogAlertCTNLoginLine);
			ivJoin.setVisibility(View.GONE);
		}else{
			tvCtnLogin.setVisibility(View.VISIBLE);
			ImageView ivCtnLogin = (ImageView)findViewById(R.id.dialogAlertCTNLoginLine);
			ivCtnLogin.setVisibility(View.VISIBLE);
			
			TextView tvMsg = (TextView)findViewById(R.id.dialogAlertLoginMeaage);
			tvMsg.setVisibility(View.GONE);
			View blank = findViewById(R.id.dialogAlertLoginBlank);
			blank.setVisibility(View.VISIBLE);
		}
		
		tvJoin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openBrowser(false);
			}
		});
		
		tvLostIdPw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openBrowser(true);
			}
		});
	}
	
	/**
	 * bType true opens the lost ID/PW page; false opens the register page with two fixed query
	 * parameters appended. The URL goes out as an ACTION_VIEW intent, so another app shows the
	 * page while this dialog stays open underneath.
	 */
	private void openBrowser(boolean bType){
		String url = "";
		if(bType){
			url = mActivity.getString(R.string.sdplogin_idpw_lost_url);
		}else{
			url = mActivity.getString(R.string.sdplogin_register_url) + "?domainNameCd=2" + "&memberTypeSelect=0";
		}
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(url);
		intent.setData(uri);
		mActivity.startActivity(intent);
	}
	
	/**
	 * 로그인 유지 유무
	 * True : 유지 , False : 유지 안함
	 */
	public boolean getAutoLogin(){
		return bCheck;
	}
	
	/**
	 * With bLoginType true the ID field is hidden and the given ID is the one signed in.
	 */
	public String getEdId(){
		return bLoginType ? strLoginId : edId.getText().toString();
	}
	
	public String getEdPw(){
		return edPw.getText().toString();
	}
	
	public void setStrLoginId(String strId){
		strLoginId = strId;
		tvLoginId.setText(strLoginId);
	}
	
	/**
	 * The dialog does not close itself when OK or cancel is tapped, so the listener given here has
	 * to read the fields and call dismiss. Each call replaces the previous listener.
	 */
	public void setOkButton(View.OnClickListener listener) {
		btnOk.setOnClickListener(listener);
	}
	
	
	public void setCancelButton(View.OnClickListener listener) {
		btnCancel.setOnClickListener(listener);
	}
	
	/**
	 * When CHECK_KT is false the CTN link is hidden, so this listener cannot be reached by a tap.
	 */
	public void setCtnLogin(View.OnClickListener listener){
		tvCtnLogin.setOnClickListener(listener);
	}
	
	@Override
	public void dismiss() {
		// The window tokens are read before super.dismiss removes the dialog window.
		InputMethodManager mgr = (InputMethodManager)mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(edId.getWindowToken(), 0);
		mgr.hideSoftInputFromWindow(edPw.getWindowToken(), 0);
		super.dismiss();
	}
	
	/**
	 * Only edId and edPw get this listener, so any view other than edId is edPw. Gaining focus
	 * switches that row to the selected background, and losing it restores the normal top or
	 * bottom drawable.
	 */
	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus){
				if(v == edId){
					layoutID.setBackgroundResource(R.drawable.input_s);
				}else{
					layoutPW.setBackgroundResource(R.drawable.input_s);
				}
			}else{
				if(v == edId){
					layoutID.setBackgroundResource(R.drawable.login_input_top_n);
				}else{
					layoutPW.setBackgroundResource(R.drawable.login_input_bottom_n);
				}
			}
		}
	};
}

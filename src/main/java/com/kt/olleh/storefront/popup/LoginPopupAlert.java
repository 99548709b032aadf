/*
 * A full-screen translucent dialog with three choices: create an account in a browser, log in
 * through an external app, or decline. It also has a checkbox toggle. Each show() rebuilds the
 * layout and binds all four clickable views to one shared listener. Every button sets nCallMode
 * before dismissing, so a dismiss listener can read which one was used. It stays -1 if the dialog
 * is closed some other way. The decline button saves the toggle under the preference key
 * "CHECK_CREATE_LOGIN".
 */
package com.kt.olleh.storefront.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.dao.CommonDao;

/**
 * 로그인 팝업창
 */
public class LoginPopupAlert extends Dialog
{

	private Button btnCreateId = null;
	private Button btnLoginId  = null;
	private Button btnNotCreate = null;
	private Activity mActivity = null;
	
	private LinearLayout linearCheck = null;
	private ImageView ivCheck = null;
	/**
	 * Starts true and flips on each tap of the check layout; its value is saved only when the
	 * decline button is pressed.
	 */
	private boolean bCheck = true;
	
	/**
	 * This field is never reset, so after a second show it still holds the previous choice until a
	 * button is tapped.
	 */
	public int nCallMode = -1;	// (1->아이디 생성 클릭 / 2->아이디 로그인 클릭 / 3->생성 안함 클릭 )
	
	
	public LoginPopupAlert(Activity activity) {
		super(activity,  android.R.style.Theme_Translucent_NoTitleBar);
		this.mActivity = activity;
	}

	@Override
	public void show() {
		// Re-inflating on every show rebinds the views, but bCheck keeps its value from earlier
		// shows.
		create_2();
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	private void create_2()
	{
	   
		setContentView(R.layout.login_popup_alert2);
		
    	this.btnCreateId = (Button)findViewById(R.id.loginAlertButtonButton1);
    	this.btnLoginId = (Button)findViewById(R.id.loginAlertButtonButton2);
    	this.btnNotCreate = (Button)findViewById(R.id.loginAlertButtonButton3);
    	this.linearCheck = (LinearLayout)findViewById(R.id.dialogAlertLoginCheckLayout);
    	this.ivCheck = (ImageView)findViewById(R.id.dialogAlertLoginCheckImg);

    	btnCreateId.setOnClickListener(listener);
    	btnLoginId.setOnClickListener(listener);
    	btnNotCreate.setOnClickListener(listener);
    	linearCheck.setOnClickListener(listener);

	}


    public View.OnClickListener listener = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			switch(v.getId()){
				case R.id.loginAlertButtonButton1:
					// The browser or login app is started before nCallMode is set and the dialog
					// is dismissed.
					openBrowser();
					nCallMode = 1;
					dismiss();
					break;
					
				case R.id.loginAlertButtonButton2:
					callSDPLogin();
					nCallMode = 2;
					dismiss();
					break;
					
				case R.id.loginAlertButtonButton3:
					// Saves the toggle as it is at the moment the dialog is declined.
					CommonDao.setPreferenceBoolean(mActivity, "CHECK_CREATE_LOGIN", bCheck);
					nCallMode = 3;
					dismiss();
					break;
					
				case R.id.dialogAlertLoginCheckLayout:
					// The check image is shown or hidden to match the flipped value.
					bCheck = !bCheck;
					if(bCheck) ivCheck.setVisibility(View.VISIBLE);
					else ivCheck.setVisibility(View.GONE);
					break;
			}

		
		}
	};
	
	
	private void openBrowser() {
		// This opens a fixed sign-up page through ACTION_VIEW; startActivity throws
		// ActivityNotFoundException if no app handles it.
		String url = "https://login.example/wamui/MemSelectMemberType.do?domainNameCd=2";
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse( url );
		intent.setData(uri);
		mActivity.startActivity(intent);
	}
	
	
	/**
	 * 외부 sdp 로그인 앱 호출
	 */
	public void callSDPLogin(){
		
		Config.LogD(getClass().getSimpleName(), "callSDPLogin()");
		
		// This is an implicit intent matched by MIME type only, and it carries the calling
		// activity's package and class names as extras.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setType("vnd.kt.olleh.storefront/login.kt.olleh.storefront");
		intent.putExtra("PACKAGE_NAME", mActivity.getPackageName());
		intent.putExtra("CLASS_NAME", mActivity.getClass().getName());
		mActivity.startActivity(intent);
	}	
}

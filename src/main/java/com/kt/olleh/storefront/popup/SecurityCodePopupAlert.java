/*
 * Shows a dialog for entering a security code, built fully in the constructor so that listeners
 * can be attached before show. With bType true the layout's own body text is kept in grey; with
 * false the retry texts are swapped in and the body turns red. The caller handles confirm, cancel
 * and the second bottom line through the setters, and reads the code with apl_getInputCode.
 */
package com.kt.olleh.storefront.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.util.Util;

import java.net.URLEncoder;

public class SecurityCodePopupAlert extends Dialog {
	private Context mContext = null;
	private EditText inputCode = null;		//보안코드 입력창
	private Button confirmBtn = null;
	private Button cancelBtn = null;	
	private boolean bType =true;
	private TextView tvBody = null;
	private TextView tvBodyBottom1 = null;
	private TextView tvBodyBottom2 = null;
	
	public SecurityCodePopupAlert(Context context, boolean boolType) {
		super(context ,R.style.Theme_LoadingDialog);
		mContext = context;
		bType = boolType;
		create_2();
	}
	
	private void create_2() {
		// Lets the back key close the dialog without going through the cancel button's listener.
		setCancelable(true);
		setContentView(R.layout.security_code_popup_alert);
		
		inputCode = (EditText)findViewById(R.id.sec_code_input);
		inputCode.requestFocus();
		confirmBtn = (Button)findViewById(R.id.sec_code_confirm_btn);
		cancelBtn = (Button)findViewById(R.id.sec_code_cancel_btn);
		tvBody = (TextView)findViewById(R.id.sec_code_body);
		tvBodyBottom1 = (TextView)findViewById(R.id.sec_code_body_bottom1);
		tvBodyBottom2 = (TextView)findViewById(R.id.sec_code_body_bottom2);
		
		if(!bType){
			tvBody.setText(R.string.security_code_body_re);
			tvBody.setTextColor(Color.rgb(241, 76, 89));
			tvBodyBottom1.setText(R.string.security_code_body_bottom_re1);
			tvBodyBottom2.setText(R.string.security_code_body_bottom_re2);
		}else{
			tvBody.setTextColor(Color.rgb(122, 123, 125));
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void show() {
		super.show();
	}
	
	public String apl_getInputCode(){
		// The typed text goes through Util.encData, and the result is URL-encoded with the
		// one-argument URLEncoder.encode, which uses the platform default charset, so characters
		// such as +, / and = are escaped.
		return URLEncoder.encode(Util.encData(inputCode.getText().toString(), ""));
	}
	
	public EditText getInputCode() {
		return inputCode;
	}
	public void setInputCode(EditText inputCode) {
		this.inputCode = inputCode;
	}

	public void setConfirmOnClickListener(View.OnClickListener l) {
		confirmBtn.setOnClickListener(l);
	}
	
	public void setCancelOnClickListener(View.OnClickListener l) {
		cancelBtn.setOnClickListener(l);
	}
	
	/**
	 * tvBodyBottom2 is a text line, not a button, that the caller can make respond to taps. In
	 * retry mode it shows security_code_body_bottom_re2.
	 */
	public void setSecurityCodeSetTextViewOnClickListener(View.OnClickListener l){
		tvBodyBottom2.setOnClickListener(l);
	}
}

/*
 * A dialog that collects a phone entry and hands the result to the context that opened it. Each
 * show() rebuilds the layout and rebinds both buttons to one shared listener. OK passes the typed
 * text to setAddPhoneTask on an SDPLogin context or to setAddPhone on a WebViewAddPhoneScreen
 * context. Cancel calls addPhoneFinish on whichever of those two the context is. Both buttons then
 * dismiss the dialog.
 */
package com.kt.olleh.storefront.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.screen.WebViewAddPhoneScreen;
import com.kt.olleh.storefront.sdplogin.SDPLogin;

public class AddPhonePopupAlert extends Dialog{
	
	private Button btnOK = null;
	private Button btnCancel = null;
	private EditText editText = null;
	private Context mCtx = null;

	public AddPhonePopupAlert(Context context) {
		super(context, R.style.Theme_LoadingDialog);
    	this.mCtx = context;
	}

	@Override
	public void show() {
		// The views are bound only here, so the button and text fields stay null until the first
		// show.
		create_2();
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	private void create_2(){

		setContentView(R.layout.add_phone_popup_alert);

    	this.btnOK = (Button)findViewById(R.id.dialogAlertAddPhoneOK);
    	this.btnCancel = (Button)findViewById(R.id.dialogAlertAddPhoneCancel);
    	this.editText = (EditText)findViewById(R.id.dialogAlertAddPhoneInput);
    	
    	btnOK.setOnClickListener(listener);
    	btnCancel.setOnClickListener(listener);

	}


	public View.OnClickListener listener = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			switch(v.getId()){
				case R.id.dialogAlertAddPhoneOK:
					// The text is read at tap time, so an empty field is passed on as an empty
					// string.
					String txt = editText.getText().toString();
					// The callback is picked by the context's runtime type; for any other context
					// the buttons only dismiss.
					if(mCtx instanceof SDPLogin){
						((SDPLogin)mCtx).setAddPhoneTask(txt);
					}else if(mCtx instanceof WebViewAddPhoneScreen){
						((WebViewAddPhoneScreen)mCtx).setAddPhone(txt);
					}
					
					dismiss();
					break;
				case R.id.dialogAlertAddPhoneCancel:
					if(mCtx instanceof SDPLogin){
						((SDPLogin)mCtx).addPhoneFinish();
					}else if(mCtx instanceof WebViewAddPhoneScreen){
						((WebViewAddPhoneScreen)mCtx).addPhoneFinish();
					}
					dismiss();
					break;
			}
		
		}
	};
	
}

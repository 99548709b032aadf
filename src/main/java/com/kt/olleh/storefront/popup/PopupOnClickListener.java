/*
 * Button listener whose default click just dismisses the dialog it was built with, doing nothing
 * when that dialog is null; an overriding onClick can reach the dialog and the optional activity
 * through the getters.
 */
package com.kt.olleh.storefront.popup;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public class PopupOnClickListener implements View.OnClickListener{
	private Dialog mDialog = null;
	private Activity mActivity = null;
	
	public PopupOnClickListener(Dialog dialog){
		mDialog = dialog;
	}
	
	public PopupOnClickListener(Dialog dialog, Activity activity){
		mDialog = dialog;
		mActivity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if(mDialog != null) mDialog.dismiss();
	}
	
	public Dialog getDialog(){
		return mDialog;
	}
	
	public Activity getActivity(){
		return mActivity;
	}

}

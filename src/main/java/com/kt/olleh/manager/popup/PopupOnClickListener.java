/*
 * Base button listener for PopupAlert. On click it saves the dialog's checkbox state and dismisses
 * the dialog. Subclasses call super.onClick first and then read isChecked() to learn whether the
 * box was ticked.
 */
package com.kt.olleh.manager.popup;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import com.kt.olleh.istore.R;

public class PopupOnClickListener implements View.OnClickListener {
	private Dialog mDialog = null;
	private Activity mActivity = null;
	private boolean isChecked = false;
	
	public PopupOnClickListener(Dialog dialog) {
		this.mDialog = dialog;
	}
	
	public PopupOnClickListener(Dialog dialog, Activity activity) {
		this.mDialog = dialog;
		this.mActivity = activity;
	}
	
	@Override
	public void onClick(View v) {
	    // If there is no dialog or no checkbox view, isChecked keeps its previous value, which is
	    // false at first.
	    CheckBox checkbox = mDialog != null ? (CheckBox) mDialog.findViewById(R.id.dialogAlertCheckboxCheckbox) : null;
	    if(checkbox != null) {
	        isChecked = checkbox.isChecked();
	    }
	    
		if(mDialog != null)
			mDialog.dismiss();
	}
	
	public boolean isChecked() {
	    return isChecked;
	}
	
	public Dialog getDialog() {
		return mDialog;
	}
	
	public Activity getActivity() {
		return mActivity;
	}
}

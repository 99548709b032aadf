/*
 * Shows a single alert dialog as soon as the activity is created, and closes the activity when the
 * dialog's one positive button is pressed. onCreate requests dialog DLG_ALERT and onCreateDialog
 * builds it, while any other id is left to the default Activity handling.
 */
package com.kt.olleh.manager.mediainfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class ManageSpaceActivity extends Activity {

	private static final int DLG_ALERT = 1;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		showDialog(DLG_ALERT);
	}
	
	protected Dialog onCreateDialog(int id) {
		
		Dialog dlg = null;
		
		switch (id) {
		
		case DLG_ALERT:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			builder.setTitle("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd");
			builder.setMessage("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\u02bc\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\u0377\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\u03f4\ufffd.");
			builder.setPositiveButton("\u022e\ufffd\ufffd", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Pressing the button both ends the activity and closes the dialog, so this
					// button leaves the screen entirely.
					finish();
					dialog.dismiss();
				}
			});
			
			if (builder != null) {
				dlg = builder.create();
			}
			
			break;
		
		default:
			dlg = super.onCreateDialog(id);
		}
		
		return dlg;
	}
}

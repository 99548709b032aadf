/*
 * Shows a dialog for requesting and entering an SMS certification code, with a spinner for the
 * first part of the phone number and a field for the rest. Its views are created in show, not in
 * the constructor, so each show inflates the layout again, resets firstNumber to the spinner's
 * first item and wires the buttons to the public listener field. One listener serves the send,
 * confirm and cancel buttons, so it must tell them apart by the View it receives. mSmsNum and
 * mSmsCertiNum are only stored here for the caller to set and read.
 */
package com.kt.olleh.storefront.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.adapter.CustomSpinnerAdapter;
import com.kt.olleh.storefront.config.Config;

import java.util.ArrayList;

public class SMSCertificationPopupAlert extends Dialog {
	private EditText phoneNum = null;			//전화번호
	private EditText certificateNum = null;		//인증번호
	private Button btnSMS = null;				//문자보내기버튼
	private Button btnOK = null;
	private Button btnCancel = null;
	private TextView telFirstNum = null;	//전화번호 첫번쨰 자리수
	private Context mCtx = null;
	private String mSmsNum = null;			//인증요청된 문자 전화번호
	private String mSmsCertiNum = null;		//인증요청된 문자 인증번호
	private Spinner mSpinner;
	private String firstNumber = null;	//전화번호 첫번쨰 자리수
	private int popupSelect = 0;
	private ArrayList<String> telNumList;		//전화번호 첫번째 자리 수 리스트
	private CustomSpinnerAdapter spinner_adapter;
	
	public SMSCertificationPopupAlert(Context context) {
		super(context ,R.style.Theme_LoadingDialog);
		mCtx = context;
	}
	/**
	 * Assign this before show so that create_2 attaches it to the buttons.
	 */
	public View.OnClickListener listener = null;
	
	@Override
	public void show() {
		create_2();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		super.show();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	private void create_2() {
		// Replacing the content view discards any text entered during an earlier show, because
		// phoneNum and certificateNum point at the new views afterwards.
		setContentView(R.layout.sms_certification_popup_alert);
		 
		phoneNum = (EditText)findViewById(R.id.sms_popup_tel_number_txt);
		certificateNum = (EditText)findViewById(R.id.auth_number_edit);
		btnSMS = (Button)findViewById(R.id.dialogAlertAuthSend);
		btnOK = (Button)findViewById(R.id.dialogAlertLoginConfirm);
		btnCancel = (Button)findViewById(R.id.dialogAlertLoginCancel);

		//스피너 사용하는 부분 
		initSpinner();
		
		btnSMS.setOnClickListener(listener);
		btnOK.setOnClickListener(listener);
		btnCancel.setOnClickListener(listener);
	}
	
	private void initSpinner(){
		mSpinner = (Spinner) findViewById(R.id.spinner_tel_num);
		telNumList = new ArrayList<String>();
		telNumList.add(0, "010");
		telNumList.add(1, "011");
		telNumList.add(2, "016");
		telNumList.add(3, "019");
		spinner_adapter = new CustomSpinnerAdapter(mCtx, R.layout.spinner_drop_down, telNumList);
		spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(spinner_adapter);
		
		// A freshly set adapter selects its first entry, so firstNumber starts as "010" before the
		// user picks anything.
		firstNumber = mSpinner.getSelectedItem().toString();
		
		// Event coordinates are relative to the spinner, which is why the rect starts at 0,0.
		// Inside the bounds, pressing turns the selected text white and lifting turns it back to
		// #464646, while any event outside restores #464646. Returning false leaves the touch to
		// the spinner, so its dropdown still opens. The cast needs the adapter's selected-item
		// view to be a TextView.
		mSpinner.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Rect rect = new Rect();
				rect.set(0, 0, v.getWidth(), v.getHeight());
				
				boolean test = rect.contains((int)event.getX(), (int)event.getY());

				if(Config.DEBUG){
					Config.LogD("test", "test = " + test);
				}
				
				if(test){
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						((TextView) mSpinner.getChildAt(0)).setTextColor(Color.parseColor("#ffffff"));
					}else if(event.getAction() == MotionEvent.ACTION_UP){
						((TextView) mSpinner.getChildAt(0)).setTextColor(Color.parseColor("#464646"));
					}
				}else{
					((TextView) mSpinner.getChildAt(0)).setTextColor(Color.parseColor("#464646"));
				}
				return false;
			}
		});
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				firstNumber = mSpinner.getSelectedItem().toString();
				
				if(Config.DEBUG){
					Config.LogD("TEST","firstNumber (selected Item) : " + firstNumber);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	/**
	 * Opens a separate single-choice list with five prefixes, including 017, where the spinner has
	 * four, and writes the pick into telFirstNum. telFirstNum is only set through setTelFirstNum,
	 * so that must be called first. popupSelect keeps the last pick so the list reopens on it; for
	 * example, choosing 016 stores 2. This does not change firstNumber.
	 */
	public void DialogRadio(){
		final CharSequence[] items = {"010", "011", "016", "017", "019"};
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(mCtx);
		alt_bld.setSingleChoiceItems(items, popupSelect, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item ) {
		    	telFirstNum.setText(items[item].toString());
		    	popupSelect = item;
		        dialog.dismiss();
		    }
		});
		AlertDialog alert = alt_bld.create();
		alert.show();
	}

	public View.OnClickListener getListener() {
		return listener;
	}
	/**
	 * The button fields stay null until show has run create_2, so this call must follow show.
	 */
	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
		btnSMS.setOnClickListener(this.listener);
		btnOK.setOnClickListener(this.listener);
		btnCancel.setOnClickListener(this.listener);
	}
	
	public String getFirstNumber() {
		return firstNumber;
	}
	public void setFirstNumber(String firstNumber) {
		this.firstNumber = firstNumber;
	}
	public TextView getTelFirstNum() {
		return telFirstNum;
	}
	public void setTelFirstNum(TextView telFirstNum) {
		this.telFirstNum = telFirstNum;
	}
	public EditText getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(EditText phoneNum) {
		this.phoneNum = phoneNum;
	}
	public EditText getCertificateNum() {
		return certificateNum;
	}
	public void setCertificateNum(EditText certificateNum) {
		this.certificateNum = certificateNum;
	}
	public String getmSmsNum() {
		return mSmsNum;
	}
	public void setmSmsNum(String mSmsNum) {
		this.mSmsNum = mSmsNum;
	}
	public String getmSmsCertiNum() {
		return mSmsCertiNum;
	}
	public void setmSmsCertiNum(String mSmsCertiNum) {
		this.mSmsCertiNum = mSmsCertiNum;
	}
}

/*
 * Collects a four-digit numeric PIN twice for adult certification and sends it to the server, then
 * returns an "authResult" code to the calling activity. When the submit button is pressed, both
 * fields are checked and compared, a progress indicator is shown, and a NetworkObj request is
 * passed to the network manager with this activity as its Receiver. The reply arrives in setData,
 * which hides the progress after a delay and either finishes with "00" or routes an error through
 * the UI handler to updateData for a dialog. Cancel and back both finish with "01".
 */
package com.kt.olleh.storefront.screen;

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
import com.kt.olleh.storefront.io.response.Response;
import com.kt.olleh.storefront.network.NetworkObj;
import com.kt.olleh.storefront.popup.PopupToast;

/**
 * The caller gets "00" after a successful server reply and "01" after cancel or back, always with
 * RESULT_OK.
 */
public class AdultCertificationRegister extends ActivityExtention implements Receiver, OnClickListener {
	
	/**
	 * Value of kindIdx in setData that carries a normal Response; other values are error or
	 * message paths.
	 */
	private static final int RECOMMEND = 0;
	private static final String TAG = "AdultCertificationRegister";
	private HeaderControl mHeaderControl = null;

	private LinearLayout body_linearlayout = null;
	private View bodyView = null;
	private Button submitBtn = null;
	private Button cancelBtn = null;
	private EditText numberTxt = null;
	private EditText renubmerTxt = null;
	/**
	 * Read by both touch listeners; while true, touches on the body are consumed and the keyboard
	 * is not dismissed.
	 */
	private boolean bStartAnimation = false;
	private boolean bInit = false;
	/**
	 * Returning bStartAnimation means touches reach child views only while it is false.
	 */
	private OnTouchListener listener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent ev) {
			return bStartAnimation;
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adult_certification_register);
		
		mHeaderControl = new HeaderControl(this, getApplicationContext(), null);
		mHeaderControl.setTitle(getResources().getString(R.string.adult_header_title));
		
		bodyView = findViewById(R.id.body_view);
		
		body_linearlayout = (LinearLayout) findViewById(R.id.body_linearlayout);
		
		numberTxt = (EditText) findViewById(R.id.number_txt);
		renubmerTxt = (EditText) findViewById(R.id.renumber_txt);
		// Both fields share one PasswordTransformationMethod instance, so digits show as dots, and
		// LengthFilter(4) caps each at four characters.
		numberTxt.setInputType(InputType.TYPE_CLASS_NUMBER);
		PasswordTransformationMethod PassWtm =  new PasswordTransformationMethod();
		numberTxt.setTransformationMethod(PassWtm);
		numberTxt.setFilters(new InputFilter[] {new InputFilter.LengthFilter(4) });
		
		renubmerTxt.setInputType(InputType.TYPE_CLASS_NUMBER);
		renubmerTxt.setTransformationMethod(PassWtm);
		renubmerTxt.setFilters(new InputFilter[] {new InputFilter.LengthFilter(4) });
		
		
		submitBtn = (Button) findViewById(R.id.submit_btn);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		submitBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		
		// ADULT_INIT picks the command sent on submit; it defaults to false when the extra is
		// absent, which selects the change request.
		Intent intent = getIntent();
		if(intent != null){
			bInit = intent.getBooleanExtra("ADULT_INIT", false);
		}
		
		body_linearlayout.setOnTouchListener(listener);
		
		// Starts CanvasHome on menu 0 with CLEAR_TOP but does not finish this activity, unlike the
		// cart button below.
		ImageButton btnHome = (ImageButton)findViewById(R.id.header_btn_home);
		btnHome.setOnClickListener( new OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(AdultCertificationRegister.this, CanvasHome.class);
				intent.putExtra("menu", 0);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 13);
				startActivity(intent);
			}
		});	

		// Tapping empty body space hides the soft keyboard and returns false, so the touch still
		// propagates.
		bodyView.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent ev) {
				if(!bStartAnimation) {
					SoftKeyboardDown();
					return false;
				}
				
				return true;
			}
		});
			
		Button home_cart_btn = (Button)findViewById(R.id.title_cart);
		home_cart_btn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent it = new Intent(AdultCertificationRegister.this, CanvasHome.class);
				it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NO_ANIMATION);
				it.putExtra("MENU_INDEX", "5");	//-----cart

				startActivity(it);
				AdultCertificationRegister.this.finish();
			}
		});
		
		Button home_login_btn = (Button) findViewById(R.id.title_enter);
		home_login_btn.setVisibility(View.GONE);
	}

	/**
	 * Builds the same home intent as the header home button, including called-from code 13.
	 */
	public void apl_Go_Home() {
		Intent intent = new Intent(this,CanvasHome.class);
		intent.putExtra("menu", 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 13);
		startActivity(intent);
	}
	
	/**
	 * While a progress indicator is shown, the back key is swallowed so the pending request's
	 * result is not left without a screen to receive it.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(bShowProgress) {
				return true;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.submit_btn:
			// Combined with the four-character filter, the length check means each field must hold
			// exactly four digits; an empty or short first field shows adult_register_null and an
			// empty or short second field shows adult_register_null2.
			if (!"".equals(numberTxt.getText().toString()) && numberTxt.getText().length() >= 4) {
				if (!"".equals(renubmerTxt.getText().toString()) && renubmerTxt.getText().length() >= 4) {
					// Example: "1234" and "1243" pass the length checks but differ, so
					// adult_register_fail is shown and no request is sent.
					if (numberTxt.getText().toString().equals(renubmerTxt.getText().toString()) == false) {
						PopupToast.makeText(this, this.getString(R.string.adult_register_fail), Toast.LENGTH_LONG).show();
						
						break;
					}
					if ( !"".equals(numberTxt.getText().toString()) && numberTxt.getText().toString().equals(renubmerTxt.getText().toString())) {
					
						// The progress shown here is hidden by the delayed HIDE_PROGRESS message
						// that setData posts when the reply arrives.
						startProgress(1);
						NetworkObj mAdultRegInit = new NetworkObj();
						if (bInit == true) {	// 최초입력
							 mAdultRegInit.command = Command.GET_ADLUT_REG_CREATE;
						} else {				// 변경입력
							 mAdultRegInit.command = Command.GET_ADLUT_REG_INITIALIZE;
						}
						
						mAdultRegInit.receiver = this;
						// Only the first field's text is sent, since it was just shown to equal
						// the second.
						mAdultRegInit.pwd = numberTxt.getText().toString();
						getNetworkManager().infoRequest(mAdultRegInit);
						break;
					}
				} else {
					PopupToast.makeText(this, this.getString(R.string.adult_register_null2), Toast.LENGTH_LONG).show();
					
					break;
				}
			} else {
				PopupToast.makeText(this, this.getString(R.string.adult_register_null), Toast.LENGTH_LONG).show();
				
				break;
			}
			
			break;
		case R.id.cancel_btn:
			// Cancel reports "01" without contacting the server.
			Intent intent = new Intent();
			intent.putExtra("authResult", "01");
			setResult(RESULT_OK, intent);
			
			finish();
			break;
			
		}
	}
	
	@Override
	public void closeSlideMenu() {
		super.closeSlideMenu();	
	}	
	
	public void SlideHide() {};

	
	/**
	 * The keyboard is hidden using the first PIN field's window token; a NullPointerException is
	 * caught and only logged in debug builds.
	 */
	private void SoftKeyboardDown() {
		try{
			InputMethodManager mgr =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(numberTxt.getWindowToken(), 0);				
		} catch(NullPointerException e) {
			if(Config.DEBUG) Config.LogE(TAG, "Exception");
		}
	}
	
	@Override
	protected void externalAccess(Intent intent) {
	}

	@Override
	public void refreshUpdateCount() {

	}

	@Override
	public void contentsStatusChange(String contentsID, int contentsStatus, String Progress) {

	}


	public void closeFavoriteMenu() {
		super.closeFavoriteMenu();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	}

	/**
	 * Created as a field, so it is bound to the looper of the thread that builds the activity and
	 * runs progress calls there.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS:
				startProgress(1);
				break;
			case HIDE_PROGRESS:
				stopProgress();
				break;
			}
		}
	};
	
	private static final int SHOW_PROGRESS = 100;
	private static final int HIDE_PROGRESS= 101;

	/**
	 * Called by the network layer with the reply; progress is always scheduled to hide 300 ms
	 * later, whatever kindIdx is.
	 */
	public void setData(int requestType, int kindIdx, Object data,String errorMsg) {
		if(Config.DEBUG) Config.LogD(this.getClass().getSimpleName(), "setData::kindIdx => "+kindIdx);
		
		mHandler.sendEmptyMessageDelayed(HIDE_PROGRESS, 300);
		
		// Both commands, CREATE for a first entry and INITIALIZE for a change, lead to the same
		// "00" result and finish.
		if(kindIdx == RECOMMEND) {
			Response res = (Response) data;
			if(res.getCmd() == Command.GET_ADLUT_REG_CREATE) {
				Intent intent = new Intent();
				intent.putExtra("authResult", "00");
				setResult(RESULT_OK, intent);
				
				finish();
			} else if (res.getCmd() == Command.GET_ADLUT_REG_INITIALIZE) {
				Intent intent = new Intent();
				intent.putExtra("authResult", "00");
				setResult(RESULT_OK, intent);
				
				finish();
			}
		} else if(kindIdx == 2) {
	        // Codes 2, 19 and 20 are forwarded to the UI handler, which delivers them to
	        // updateData; code 20 carries errorMsg rather than data.
	        if(getUIHandler() != null) getUIHandler().sendMessage(2, data);	        
	    } else if(kindIdx == 19) {
	        if(getUIHandler() != null) getUIHandler().sendMessage(19, data);
	    } else if(kindIdx == 20) {
	        if(getUIHandler() != null) getUIHandler().sendMessage(20, errorMsg);
	    } else {//에러
		    // Any other kindIdx is treated as an error and forwarded as code 10 with errorMsg.
		    getUIHandler().sendMessage(10, errorMsg);
		}
	}

	@Override
	protected void updateData(Message msg) {
		// Code 0 is ignored whether or not it has an object.
		if(msg.what == 0) {
			if(msg.obj == null) return ;
		} else if(msg.what == 2 || msg.what == 10) {
		    if(msg.obj != null) {
		        // Codes 2 and 10 use setPopupMessage with false and dialog 107, while codes 19 and
		        // 20 use true and dialog 115.
		        setPopupMessage(msg.obj.toString(), false);
		        showDialog(107);
		    }
		} else if(msg.what == 19 || msg.what == 20) {
		    if(msg.obj != null) {
		        setPopupMessage(msg.obj.toString(), true);
		        showDialog(115);
		    }
		}
		
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		if(Config.DEBUG) Config.LogD(TAG, "##### AdultCertificationRegister :: onPrepareOptionsMenu() - in!!!");
		// Menu index 0 is set before the base class prepares the options menu.
		setCurruntOptionMenu(0);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {		
		case R.id.downLoad:
			DownloadNotification downNoti = new DownloadNotification(this);
			// The download screen opens only when DownloadNotification reports at least one item
			// downloading; otherwise a short toast says there is none.
			if (downNoti.getDownloadingItemSize() > 0) {
				Intent intent = new Intent(this, DownloadScreen.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			} else {
				Toast.makeText(this, getResources().getText(R.string.download_no_item), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.notice:
			Intent it = new Intent(this, WebViewMainScreen.class);
    		// The notice page is opened with every sub-menu extra set to an empty string and
    		// called-from code 20.
    		it.putExtra("GO_MENU", "NOTICE");
    		it.putExtra("GO_SUB_MENU_ID", "");
    		it.putExtra("GO_SUB_MENU_KEYWORD", "");
    		it.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
    		it.putExtra("GO_SUB_MENU_P_ID", "");
    		it.putExtra("GO_SUB_MENU_TYPE", "");
    		it.putExtra("GO_SUB_MENU_P_TYPE", "");
    		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NO_ANIMATION);
    		it.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
    		startActivity(it);
			break;
		case R.id.close:
		    showDialog(106);
		    break;
		}
		 // Returns false for every item, including the handled ones.
		 return false;
	}
	
	@Override
	public void onBackPressed() {
	    // The "01" result is set before super.onBackPressed finishes the activity, so the caller
	    // receives it.
	    Intent intent = new Intent();
	    intent.putExtra("authResult", "01");
		setResult(RESULT_OK, intent);
		
	    super.onBackPressed();
	}
}

/*
 * Dialog that shows a message and one to three buttons from the popup_alert layout. Callers store
 * a label and a listener for each index with setButton before show(); show() then runs setupViews,
 * which picks the button row that matches the array length and attaches the listeners. TYPE_B
 * dialogs post this Runnable in onStart so that they dismiss themselves after CLOSE_DELAY_TIME.
 * onStop removes that callback.
 */
package com.kt.olleh.manager.popup;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kt.olleh.istore.R;

public class PopupAlert extends Dialog implements Runnable {
	/**
	 * Delay in milliseconds before a TYPE_B dialog closes itself.
	 */
	private final int CLOSE_DELAY_TIME = 2000;

	public static final int TYPE_A = 0; // 수동 종료	시키기 전까지는 계속 표시
	public static final int TYPE_B = 1; // 수동 종료 시키기 전까지는 2초 표시

	/**
	 * Created lazily by getHandler, only when a TYPE_B dialog starts, so onStop must check it for
	 * null.
	 */
	private Handler mHandler = null;
	
	private Activity mActivity = null;
	/**
	 * Stays -1 only until a constructor sets it. The label and listener arrays are allocated only
	 * when the count is positive.
	 */
	private int buttonCount = -1;
	private String message = null;
	
	private String [] buttonTexts = null;
	private PopupOnClickListener [] buttonOCLs = null;
	
	private int type = TYPE_A;
	
	private boolean useCheckbox = false;
	
	/**
	 * No message is set here, so the message row keeps the layout's visibility unless setMessage
	 * is called before show().
	 */
	public PopupAlert(Activity activity, int buttonCount, int type) {
		super(activity, R.style.Theme_LoadingDialog);
		this.mActivity = activity;
		this.buttonCount = buttonCount;
		if(this.buttonCount > 0) {
			this.buttonTexts = new String[this.buttonCount];
			this.buttonOCLs = new PopupOnClickListener[this.buttonCount];
		}
		
		this.type = type;
	}

	public PopupAlert(Activity activity, String message, int buttonCount, int type) {
		super(activity, R.style.Theme_LoadingDialog);
		this.mActivity = activity;
		this.buttonCount = buttonCount;
		
		this.message = message;
		
		if(this.buttonCount > 0) {
			this.buttonTexts = new String[this.buttonCount];
			this.buttonOCLs = new PopupOnClickListener[this.buttonCount];
		}
		
		this.type = type;
	}

    public PopupAlert(Activity activity, String message, int buttonCount, int type, boolean useCheckbox) {
        super(activity, R.style.Theme_LoadingDialog);
        this.mActivity = activity;
        this.buttonCount = buttonCount;
        
        this.message = message;
        
        if(this.buttonCount > 0) {
            this.buttonTexts = new String[this.buttonCount];
            this.buttonOCLs = new PopupOnClickListener[this.buttonCount];
        }
        
        this.type = type;
        this.useCheckbox = useCheckbox;
    }
    
	/**
	 * The count is taken from the label array, and that same array is stored, so later writes to
	 * it show up at the next show(). The checkbox stays off.
	 */
	public PopupAlert(Activity activity, String message, String [] buttonTexts, int type) {
		super(activity, R.style.Theme_LoadingDialog);
		this.mActivity = activity;
		
		if(buttonTexts != null)
			this.buttonCount = buttonTexts.length;
		else
			this.buttonCount = 0;
		
		this.message = message;
		this.buttonTexts = buttonTexts;
		
		if(this.buttonCount > 0)
			this.buttonOCLs = new PopupOnClickListener[this.buttonCount];
		
		this.type = type;
	}
	
	@Override
	public void show() {
		// The views are set up before super.show() so that labels and listeners are in place when
		// the dialog appears. Changes made after show() apply only at the next show().
		setupViews();
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	/**
	 * After this, setButton does nothing, and the next setupViews hides every button row because
	 * buttonTexts is null.
	 */
	public void unBind() {
		if(buttonTexts != null) {
			for(int i = 0; i < buttonTexts.length; i++)
				buttonTexts[i] = null;
			buttonTexts = null;
		}
		
		if(buttonOCLs != null) {
			for(int i = 0; i < buttonOCLs.length; i++)
				buttonOCLs[i] = null;
			buttonOCLs = null;
		}
	}
	
	private void setupViews() {
		// Runs on each show, so it overrides any earlier setCancelable(true).
		setCancelable(false);
		
		// set content view as popup_alert.xml
		setContentView(R.layout.popup_alert);
		
		if(message != null) {
			// Message
			View ll = findViewById(R.id.dialogAlertMessageLinearLayout);
			ll.setVisibility(View.VISIBLE);
			
			TextView tv = (TextView) findViewById(R.id.dialogAlertMessageTextView);
			tv.setText(message);
		}

		// Only type 0 (TYPE_A) configures buttons. For other types the button rows and checkbox
		// keep the layout's visibility and get no listeners.
		if(type == 0) {
			// Buttons
			LinearLayout lAlert1 = (LinearLayout) findViewById(R.id.dialogAlert1ButtonLinearLayout);
			Button ok = (Button) findViewById(R.id.dialogAlert1ButtonButton1);
			
			LinearLayout lAlert2 = (LinearLayout) findViewById(R.id.dialogAlert2ButtonLinearLayout);
			Button yes = (Button) findViewById(R.id.dialogAlert2ButtonButton1);
			Button no = (Button) findViewById(R.id.dialogAlert2ButtonButton2);

			LinearLayout lAlert3 = (LinearLayout) findViewById(R.id.dialogAlert3ButtonLinearLayout);
			Button yes3 = (Button) findViewById(R.id.dialogAlert3ButtonButton1);
			Button no3 = (Button) findViewById(R.id.dialogAlert3ButtonButton2);
			Button cancel = (Button) findViewById(R.id.dialogAlert3ButtonButton3);

			LinearLayout lAlertCheckbox = (LinearLayout) findViewById(R.id.dialogAlertCheckboxLinearLayout);
			
			if(buttonTexts != null) {
				// A length other than 1, 2 or 3 leaves all three rows as the layout defines them.
				if(buttonTexts.length == 1) {
					lAlert1.setVisibility(View.VISIBLE);
					lAlert2.setVisibility(View.GONE);
					lAlert3.setVisibility(View.GONE);
					ok.setText(buttonTexts[0]);
				}
				else if(buttonTexts.length == 2) {
					lAlert1.setVisibility(View.GONE);
					lAlert2.setVisibility(View.VISIBLE);
					lAlert3.setVisibility(View.GONE);
					yes.setText(buttonTexts[0]);
					no.setText(buttonTexts[1]);
				}
				else if(buttonTexts.length == 3) {
					lAlert1.setVisibility(View.GONE);
					lAlert2.setVisibility(View.GONE);
					lAlert3.setVisibility(View.VISIBLE);
					yes3.setText(buttonTexts[0]);
					no3.setText(buttonTexts[1]);
					cancel.setText(buttonTexts[2]);
				}

				// The checkbox row is shown or hidden only when labels exist. Without labels it is
				// always hidden.
				if(useCheckbox) {
				    lAlertCheckbox.setVisibility(View.VISIBLE);
				}
				else {
				    lAlertCheckbox.setVisibility(View.GONE);
				}
			}
			else {
				lAlert1.setVisibility(View.GONE);
				lAlert2.setVisibility(View.GONE);
				lAlert3.setVisibility(View.GONE);
				lAlertCheckbox.setVisibility(View.GONE);
			}
			
			// Listeners are matched by their own array's length, separately from the labels. An
			// index never set passes null, so that button gets no listener.
			if(buttonOCLs != null) {
				if(buttonOCLs.length == 1) {
					ok.setOnClickListener(buttonOCLs[0]);
				}
				else if(buttonOCLs.length == 2) {
					yes.setOnClickListener(buttonOCLs[0]);
					no.setOnClickListener(buttonOCLs[1]);
				}
				else if(buttonOCLs.length == 3) {
					yes3.setOnClickListener(buttonOCLs[0]);
					no3.setOnClickListener(buttonOCLs[1]);
					cancel.setOnClickListener(buttonOCLs[2]);
				}
			}
		}
		
		// Login
		LinearLayout ll = (LinearLayout) findViewById(R.id.dialogAlertEditLinearLayout);
		// The edit and login sections are always hidden, the message text view is always shown,
		// and the title is always hidden, whatever the type.
		ll.setVisibility(View.GONE);
		ll = (LinearLayout) findViewById(R.id.dialogAlertLoginLinearLayout);
		ll.setVisibility(View.GONE);
		
		TextView tv = null;
		tv = (TextView) findViewById(R.id.dialogAlertMessageTextView);
		tv.setVisibility(View.VISIBLE);
		
		// title
		tv = (TextView) findViewById(R.id.dialogAlertTitleTextView);
		tv.setVisibility(View.GONE);
		
		setOwnerActivity(mActivity);
	}
	
	@Override
	protected void onStart() {
		if(type == TYPE_B) {
			// Schedules run() to close the dialog 2000 ms after it starts.
			getHandler().postDelayed(this, CLOSE_DELAY_TIME);
		}
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		if(mHandler != null) {
			// Cancels a pending auto-close so that it cannot fire after the dialog has stopped.
			mHandler.removeCallbacks(this);
		}
		super.onStop();
	}
	
	public void setMessage(String message) {
		this.message = message;
	}

	public void setMessage(int resId) {
		this.message = mActivity.getString(resId);
	}
	
	public void setButton(int idx, String buttonText, PopupOnClickListener buttonOCL) {
		setButtonText(idx, buttonText);
		setButtonOCL(idx, buttonOCL);
	}
	
	private void setButtonText(int idx, String buttonText) {
		// An index outside the array, or an unallocated array, is ignored. For example, index 2 on
		// a two-button alert stores nothing.
		if(buttonTexts != null && buttonTexts.length > idx && idx >= 0)
			buttonTexts[idx] = buttonText;
	}
	
	private void setButtonOCL(int idx, PopupOnClickListener buttonOCL) {
		if(buttonOCLs != null && buttonOCLs.length > idx && idx >= 0)
			buttonOCLs[idx] = buttonOCL;
	}
	
	private Handler getHandler() {
		if(mHandler == null) {
			// A Handler built with no arguments uses the Looper of the calling thread, here the
			// one that runs onStart.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
				}
			};
		}
		return mHandler;
	}

	@Override
	public void run() {
		// Dismisses unless the owner activity is already finishing. A null activity still leads to
		// dismissal.
		if(mActivity == null || !mActivity.isFinishing()) {
			dismiss();
		}
	}
}

/*
 * Custom dialog that builds one of several layouts from popup_alert at the moment it is shown.
 * TYPE_A shows a message with one to three buttons, TYPE_E does the same with a text title, TYPE_B
 * shows a message that closes itself without buttons, and TYPE_C and TYPE_D show a login form.
 * Callers must set the message, title, button texts and listeners, login id and bCheckbox first,
 * because show() reads them all when create_2 builds the views. For TYPE_B, onStart schedules this
 * object as a Runnable on a lazily made Handler, and onStop cancels it. After show(), the entered
 * id, password, auto-login toggle and checkbox tag are read back through the getters.
 */
package com.kt.olleh.storefront.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixterix.GeneralException;
import com.ixterix.NotSupportException;
import com.ixterix.sys.AccountInfo;
import com.ixterix.sys.Property;
import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.config.Config;

public class PopupAlert extends Dialog implements Runnable
{
	public static final String NO = "N";
	public static final String YES = "Y";

	public static final int TYPE_A = 0;	// Basic
	public static final int TYPE_B = 1;	// closes itself after CLOSE_DELAY_TIME
	public static final int TYPE_C = 2; // Login // 아이디 저장 안함
	public static final int TYPE_D = 3; // Login // 아이디 저장 함
	public static final int TYPE_E = 4; // with title
	
	private final int CLOSE_DELAY_TIME = 2000;	// milli seconds
	private Handler mHandler = null;
	private Activity mActivity = null;
	/**
	 * Stays -1 only until a constructor runs. A count of zero or less leaves both button arrays
	 * null, so every later setButton call is ignored and the button rows are hidden.
	 */
	private int buttonCount = -1;
	private String message = null;
	private String[] buttonTexts = null;
	private PopupOnClickListener[] buttonOCLs = null;
	private int type = TYPE_A;
	
	private EditText edId = null;
	private EditText edPw = null;
	private String title = "";
	
	
	private LinearLayout mCheckLayout;
	private LinearLayout mIDLayout;
	
	private ImageView mCheckBox;
	private ImageView mCheck_Image;
	private TextView mCheck_IDTxt;
	
	/**
	 * Read once in create_2; set it to true before show() to get the checkbox row with the account
	 * id line.
	 */
	public boolean bCheckbox = false;
	
	/**
	 * Used only by TYPE_D, where create_2 copies it into both the visible id label and the hidden
	 * id field.
	 */
	private String strLoginId = "";
	
	private LinearLayout autoLoginLinear = null;
	private ImageView autoLoginImage = null;
	
	public PopupAlert(Activity activity, int buttonCount, int type)
	{
		super(activity, R.style.Theme_LoadingDialog);
		mActivity = activity;
		this.buttonCount = buttonCount;
		if(this.buttonCount > 0){
			buttonTexts = new String[this.buttonCount];
			buttonOCLs = new PopupOnClickListener[this.buttonCount];
		}
		this.type = type;
	}
	
	public PopupAlert(Activity activity, String message, int buttonCount, int type)
	{
		super(activity, R.style.Theme_LoadingDialog);
		mActivity = activity;
		this.buttonCount = buttonCount;
		this.message = message;
		if(this.buttonCount > 0){
			buttonTexts = new String[this.buttonCount];
			buttonOCLs = new PopupOnClickListener[this.buttonCount];
		}
		this.type = type;
	}
	
	/**
	 * Keeps the caller's array itself rather than a copy, so setButtonText writes into it. A null
	 * array gives a count of 0 and no listener array.
	 */
	public PopupAlert(Activity activity, String message, String[] buttonTexts, int type)
	{
		super(activity, R.style.Theme_LoadingDialog);
		mActivity = activity;
		if(buttonTexts != null)  buttonCount = buttonTexts.length;
		else buttonCount = 0;
		this.message = message;
		this.buttonTexts = buttonTexts;
		if(this.buttonCount > 0)
			buttonOCLs = new PopupOnClickListener[this.buttonCount];
		this.type = type;
	}
	
	public ImageView getmCheckBox(){
		
		return mCheckBox;
	}
	
	/**
	 * Returns null when reading the shown account fails with any of the three checked exceptions,
	 * after printing the stack trace. checkBoxVisible then hides the id line.
	 */
	public AccountInfo getAccountInfo(){
		Property mProp = new Property();
		AccountInfo info = null;
		try {
			info = mProp.getShowAccountInfo();
		} catch (NotSupportException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (GeneralException e) {
			e.printStackTrace();
		}
		return info;
	}
	
	/**
	 * Looks views up in the current content view, so it only works after setContentView; create_2
	 * calls it last when bCheckbox is set. The checkbox state lives in the view tag, which starts
	 * at "N".
	 */
	public void checkBoxVisible(){
		
		mCheckLayout = (LinearLayout) findViewById(R.id.dialogAlertCheckBoxLayout);
		mCheckLayout.setVisibility(View.VISIBLE);
		mCheckBox = (ImageView) findViewById(R.id.dialogAlertCheckbox);
		mCheckBox.setTag("N");
		mCheck_Image = (ImageView) findViewById(R.id.dialogAlertCheckImg);
		mCheck_Image.setVisibility(View.GONE);
		
		mIDLayout = (LinearLayout) findViewById(R.id.dialogAlertIDLinearLayout);
		mIDLayout.setVisibility(View.VISIBLE);
		mCheck_IDTxt = (TextView) findViewById(R.id.dialogAlertIDTxt);

		AccountInfo info  = getAccountInfo();

		if(info != null){
			mCheck_IDTxt.setVisibility(View.VISIBLE);
			mCheck_IDTxt.setText(info.id + mActivity.getResources().getString(R.string.login_id_text));
		}else
			mCheck_IDTxt.setVisibility(View.GONE);					
		
		mCheckBox.setOnTouchListener(new View.OnTouchListener() {		
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Toggles on the press only, so one tap flips the tag once between "N" and "Y" and
				// shows the tick image while it is "Y". Returning true consumes the whole gesture.
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					if(mCheckBox.getTag().equals("N"))
					{
						mCheckBox.setTag("Y");
						mCheck_Image.setVisibility(View.VISIBLE);
						
					}else{
						mCheckBox.setTag("N");
						mCheck_Image.setVisibility(View.GONE);
						
					}
					
				}				
				return true;
			}
		});	
		
	}
	
	@Override
	public void show(){
		create_2();
		super.show();
	}

	@Override
	public void dismiss()
	{
		super.dismiss();
	}
	
	/**
	 * Drops the button texts and listeners; after this, setButton does nothing and a later show()
	 * of a buttoned type hides all button rows.
	 */
	public void unBind(){
		if(buttonTexts != null){
			for(int i=0; i<buttonTexts.length; i++){
				buttonTexts[i] = null;
			}
			buttonTexts = null;
		}
		if(buttonOCLs != null){
			for(int i=0; i<buttonOCLs.length; i++){
				buttonOCLs[i] = null;
			}
			buttonOCLs = null;
		}
	}
	
    private void create_2()
    {
        // Not cancelable, so the back key does not close it; a button listener, the TYPE_B timer
        // or the caller must dismiss it.
        setCancelable(false);

        setContentView(R.layout.popup_alert);
        
        // Only the plain message types show the message here; the login types put a fixed resource
        // string into the same text view further down.
        if(message != null && (type == TYPE_A || type == TYPE_B || type == TYPE_E)){
            View messageView = findViewById(R.id.dialogAlertMessageLinearLayout);
            messageView.setVisibility(View.VISIBLE);

            TextView messageTextView = (TextView)findViewById(R.id.dialogAlertMessageTextView);
            messageTextView.setText(message);
        }
        
        // TYPE_B is left out, so an auto-closing popup never shows buttons even when texts were
        // set.
        if(type == TYPE_A || type == TYPE_C || type == TYPE_D || type == TYPE_E)
        {
        	LinearLayout oneButtonLayout = (LinearLayout)findViewById(R.id.dialogAlert1ButtonLinearLayout);
        	Button oneButtonButton1 = (Button)findViewById(R.id.dialogAlert1ButtonButton1);
        	
        	LinearLayout twoButtonLayout = (LinearLayout)findViewById(R.id.dialogAlert2ButtonLinearLayout);
        	Button twoButtonButton1 = (Button)findViewById(R.id.dialogAlert2ButtonButton1);
        	Button twoButtonButton2 = (Button)findViewById(R.id.dialogAlert2ButtonButton2);
        	
        	LinearLayout thrButtonLayout = (LinearLayout)findViewById(R.id.dialogAlert3ButtonLinearLayout);
        	Button thrButtonButton1 = (Button)findViewById(R.id.dialogAlert3ButtonButton1);
        	Button thrButtonButton2 = (Button)findViewById(R.id.dialogAlert3ButtonButton2);
        	Button thrButtonButton3 = (Button)findViewById(R.id.dialogAlert3ButtonButton3);
        	
        	// Looked up for every buttoned type, not just the login ones, so getEdId and getEdPw
        	// read these fields whenever the popup is not TYPE_B.
        	edId = (EditText)findViewById(R.id.dialogAlertLoginId);
        	edPw = (EditText)findViewById(R.id.dialogAlertLoginPw);
        	TextView tvId = (TextView)findViewById(R.id.dialogAlertLoginId_InApp);
        	
        	autoLoginLinear = (LinearLayout)findViewById(R.id.dialogAlertLoginCheckBoxLayout);
        	autoLoginImage = (ImageView)findViewById(R.id.dialogAlertLoginCheckImg);
        	
        	if(type == TYPE_C || type == TYPE_D){
        		// Caps both id and password input at 20 characters.
        		InputFilter[] FilterArray = new InputFilter[1];				
        		FilterArray[0] = new InputFilter.LengthFilter(20);			
        		edId.setFilters(FilterArray);
        		
        		FilterArray = new InputFilter[1];				
        		FilterArray[0] = new InputFilter.LengthFilter(20);			
        		edPw.setFilters(FilterArray);
        		
        		autoLoginLinear.setVisibility(View.VISIBLE);
        		
        		//레이아웃 클릭시
        		autoLoginLinear.setOnClickListener(new View.OnClickListener() {
            		@Override
            		public void onClick(View v) {
            			if(autoLoginImage.getVisibility() == View.VISIBLE){
            				autoLoginImage.setVisibility(View.GONE);
            			}else{
            				autoLoginImage.setVisibility(View.VISIBLE);
            			}
            		}
            	});
        		
        	}
            // TYPE_D shows the saved id as a label and keeps the edit field invisible but filled,
            // so getEdId still returns that id. TYPE_C removes the label so the user types the id.
            if(type == TYPE_D) {
            	edId.setVisibility(View.INVISIBLE); 
            	tvId.setText(strLoginId);
            	edId.setText(strLoginId);
            }else if(type == TYPE_C){
            	tvId.setVisibility(View.GONE);
            }
        	
        	// Button rows are chosen by array length: 1, 2 or 3 texts show the matching row and
        	// hide the other two. Any other length, including an empty array, only logs a warning
        	// and leaves the rows as the layout defines them.
        	if(buttonTexts != null)
        	{
        		if(buttonTexts.length == 1){
        			oneButtonLayout.setVisibility(View.VISIBLE);
        			twoButtonLayout.setVisibility(View.GONE);
        			thrButtonLayout.setVisibility(View.GONE);
        			oneButtonButton1.setText(buttonTexts[0]);
        		}else if(buttonTexts.length == 2){
        			oneButtonLayout.setVisibility(View.GONE);
        			twoButtonLayout.setVisibility(View.VISIBLE);
        			thrButtonLayout.setVisibility(View.GONE);
        			twoButtonButton1.setText(buttonTexts[0]);
        			twoButtonButton2.setText(buttonTexts[1]);
        		}else if(buttonTexts.length == 3){
        			oneButtonLayout.setVisibility(View.GONE);
        			twoButtonLayout.setVisibility(View.GONE);
        			thrButtonLayout.setVisibility(View.VISIBLE);
        			thrButtonButton1.setText(buttonTexts[0]);
        			thrButtonButton2.setText(buttonTexts[1]);
        			thrButtonButton3.setText(buttonTexts[2]);
        		}else{
        			if(Config.DEBUG)	Config.LogW(getClass().getSimpleName(), "create()::too many buttons, can't support them...");
        		}
        	}else{
        		oneButtonLayout.setVisibility(View.GONE);
    			twoButtonLayout.setVisibility(View.GONE);
    			thrButtonLayout.setVisibility(View.GONE);
        	}
        	
        	// Listeners are matched by their own array length, separately from the texts. The
        	// constructors size both arrays together, so the two agree, and a slot never set
        	// passes null.
        	if(buttonOCLs != null)
        	{
        		if(buttonOCLs.length == 1){
        			oneButtonButton1.setOnClickListener(buttonOCLs[0]);
        		}else if(buttonOCLs.length == 2){
        			twoButtonButton1.setOnClickListener(buttonOCLs[0]);
        			twoButtonButton2.setOnClickListener(buttonOCLs[1]);
        		}else if(buttonOCLs.length == 3){
        			thrButtonButton1.setOnClickListener(buttonOCLs[0]);
        			thrButtonButton2.setOnClickListener(buttonOCLs[1]);
        			thrButtonButton3.setOnClickListener(buttonOCLs[2]);
        		}else{
        			if(Config.DEBUG)	Config.LogW(getClass().getSimpleName(), "create()::too many buttons, can't support them...");
        		}
        	}
        }
        
        // Message popups hide both login areas. TYPE_E swaps the title image for the text given to
        // setTitle, while A and B leave the title views as the layout defines them.
        if(type == TYPE_A || type == TYPE_B || type == TYPE_E){
        	LinearLayout loginLayout = (LinearLayout) findViewById(R.id.dialogAlertEditLinearLayout);
        	loginLayout.setVisibility(View.GONE);
        	LinearLayout loginLayout2 = (LinearLayout) findViewById(R.id.dialogAlertLoginLinearLayout);
        	loginLayout2.setVisibility(View.GONE);
        	TextView messageTextView = (TextView) findViewById(R.id.dialogAlertMessageTextView);
        	messageTextView.setVisibility(View.VISIBLE);
        	
        	if(type == TYPE_E){
        		ImageView titleImageView = (ImageView)findViewById(R.id.dialogAlertTitleImageView);
        		titleImageView.setVisibility(View.GONE);
        		TextView titleTextView = (TextView)findViewById(R.id.dialogAlertTitleTextView);
        		titleTextView.setVisibility(View.VISIBLE);
        		titleTextView.setText(title);
        	}
        	else{
        		TextView view = (TextView)findViewById(R.id.dialogAlertTitleTextView);
        	}
        }else{
        	// Login types (C and D) take the title from setTitle and the body from a fixed string
        	// resource; the two links open the sign-up page or the lost id/password page in a
        	// browser.
        	TextView tvJoin = (TextView)findViewById(R.id.show_join);
        	TextView tvLostIdPw = (TextView)findViewById(R.id.idpwLostInfoUrlTextView);
        	
        	TextView titleTextView = (TextView)findViewById(R.id.dialogAlertTitleTextView);
    		titleTextView.setText(title);
        	
    		TextView messageTextView = (TextView)findViewById(R.id.dialogAlertMessageTextView);
    		messageTextView.setText(mActivity.getResources().getString(R.string.login_body_text));
    		
        	ImageView titleImageView = (ImageView)findViewById(R.id.dialogAlertTitleImageView);
    		titleImageView.setVisibility(View.GONE);
    		
    		ImageView lineImageView = (ImageView)findViewById(R.id.login_line);
    		lineImageView.setVisibility(View.VISIBLE);
    		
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
        
    	// Runs after every other view change, since checkBoxVisible looks its views up in the
    	// content set above.
    	if(bCheckbox){checkBoxVisible();}
    	// Lets getOwnerActivity return the activity passed to the constructor.
    	setOwnerActivity(mActivity);
    }
    
    /**
     * true opens the lost id/password page and false the sign-up page; both addresses come from
     * string resources and go to whatever activity handles ACTION_VIEW for that URI.
     */
    private void openBrowser(boolean bType){
    	String sdploginSignupUrl = null;
		if(bType){
			sdploginSignupUrl = mActivity.getString(R.string.sdplogin_idpw_lost_url);
		}else{
			sdploginSignupUrl = mActivity.getString(R.string.sdplogin_register_url);
		}

		Intent i = new Intent(android.content.Intent.ACTION_VIEW);

		Uri u = Uri.parse(sdploginSignupUrl);
		i.setData(u);


		mActivity.startActivity(i);
    }
    
    @Override
	protected void onStart()
	{
		// Only TYPE_B schedules run(), 2000 ms after each start; onStop removes it so a popup
		// stopped earlier is not dismissed late.
		if(type == TYPE_B)
			getHandler().postDelayed(this, CLOSE_DELAY_TIME);
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		if(mHandler != null)
			mHandler.removeCallbacks(this);
		super.onStop();
	}

	public void setMessage(String message)
	{
		this.message = message;
	}
	
	public void setMessage(int resId)
	{
		this.message = mActivity.getString(resId);
	}

	public void setButton(int idx, String buttonText, PopupOnClickListener buttonOCL)
	{
		setButtonText(idx, buttonText);
		setButtonOCL(idx, buttonOCL);
	}

	public void setButtonText(int idx, String buttonText)
	{
		if(buttonTexts != null && buttonTexts.length>idx && idx >=0){
			buttonTexts[idx] = buttonText;
		}
	}
	
	private void setButtonOCL(int idx, PopupOnClickListener buttonOCL)
	{
		if(buttonOCLs != null && buttonOCLs.length>idx && idx >=0)
			buttonOCLs[idx] = buttonOCL;
	}

	/**
	 * Created on first use. The no-argument Handler binds to the looper of the calling thread,
	 * here the UI thread running onStart, and the override only forwards to the base class.
	 */
	private Handler getHandler()
	{
		if(mHandler == null)
		{
			mHandler = new Handler()
			{
				@Override
				public void handleMessage(Message msg){
					super.handleMessage(msg);
				};
			};
		}
		return mHandler;
	}

	@Override
	public void run()
	{
		// Skips dismissing while the owning activity is finishing; with no activity it dismisses
		// anyway.
		if(mActivity == null || !mActivity.isFinishing())
			dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_SEARCH) return true; // cancel shortkey event
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_SEARCH) return true; // cancel shortkey event
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Returns "" until show() has built the views, and always for TYPE_B, which never looks the
	 * field up.
	 */
	public String getEdId()
	{
		return edId != null ? edId.getText().toString() : "";
	}
	
	public String getEdPw()
	{
		return edPw != null ? edPw.getText().toString() : "";
	}
	/**
	 * Overloads Dialog.setTitle for String arguments and only stores the text; create_2 shows it
	 * in its own title view for TYPE_E and the login types.
	 */
	public void setTitle(String strTitle){
		this.title = strTitle;
	}

	public String getStrLoginId() {
		return strLoginId;
	}

	public void setStrLoginId(String strLoginId) {
		this.strLoginId = strLoginId;
	}

	/**
	 * Requires show() to have run for a type other than TYPE_B, since only create_2 looks the
	 * image up. It reports whether the tick image is currently visible.
	 */
	public boolean getAutoLogin(){
		return autoLoginImage.getVisibility() == View.VISIBLE;
	}
}

/*
 * Runs the startup screen: after a short delay it checks the phone number and Android ID against
 * the settings provider, classifies the SIM by its subscriber ID prefix, and then either opens an
 * external login screen or sends an initial info request through the network manager. When the
 * reply reaches setData, a worker thread tries the push connection up to three times, the auth
 * type is written to the settings provider, and control moves to the home canvas, a forwarded
 * CALL_INTENT, or a deep-link target parsed from the launching intent. For a "detail" deep link it
 * starts a version-check service and waits for the result broadcast before opening the detail
 * screen. State passes between these steps through static CommonDao flags and the settings
 * provider rows.
 */
package com.kt.olleh.storefront.screen;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixterix.GeneralException;
import com.ixterix.NotSupportException;
import com.ixterix.sys.AccountInfo;
import com.ixterix.sys.Property;
import com.kt.olleh.manager.provider.SettingProvider;
import com.kt.olleh.manager.service.ContentsService;
import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.control.CircleProgress;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.dao.ExternalDao;
import com.kt.olleh.storefront.framework.ActivityExtention;
import com.kt.olleh.storefront.framework.CanvasHome;
import com.kt.olleh.storefront.framework.Receiver;
import com.kt.olleh.storefront.io.Command;
import com.kt.olleh.storefront.io.response.Response;
import com.kt.olleh.storefront.network.NetworkObj;
import com.kt.olleh.storefront.popup.PopupToast;
import com.kt.olleh.storefront.sdplogin.SDPLoginClass;
import com.kt.olleh.storefront.util.PushOPGConnect;
import com.kt.olleh.storefront.util.Util;

/**
 * <pre>
 * IntroScreen
 * 
 * @name          IntroScreen implement class
 * 인트로 화면 : 단말 / 로그인 확인 후 초기 정보를 요청하고 메인 화면으로 이동
 *
 * </pre>
 */
public  class IntroScreen extends ActivityExtention implements Receiver
{
	/**
	 * Tag used by the log calls that pass TAG rather than the simple class name.
	 */
	private String TAG = "IntroScreen";
	/**
	 * Message codes for the main handler: START_MAIN starts the phone and IMSI checks, and
	 * FINISH_INTRO closes the screen; the two values only need to differ.
	 */
	private int START_MAIN = 1001;
	private int FINISH_INTRO = 1002;

	/**
	 * Caches the last cookie read by getSDPCookieFromDB, which returns this value again when its
	 * query finds no row or fails.
	 */
	private String mSDPCookie = null;
	
	/**
	 * Lifecycle events (resume, pause, destroy, back, new intent) are forwarded to this object
	 * only when it is non-null.
	 */
	private SDPLoginClass sdpLogin = null;
	
	/**************************************************
	 * 시작
	***************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Title 제거
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The receiver gets results from the version-check service started for "detail" deep
		// links; with a permission argument, only senders holding that permission are delivered.
		// Registered unconditionally here and unregistered in onDestroy.
		IntentFilter callFilter = new IntentFilter();
		callFilter.addAction("com.kt.olleh.intent.action.REQUEST_UPDATE_VERSION_RESULT");
		registerReceiver(receiver,callFilter,"com.kt.olleh.permission.REQUEST_UPDATE_VERSION_RESULT",null);

		// bExternalYN comes from the base class; finish() does not return from onCreate, so the
		// layout below is still set and START_MAIN may still be posted.
		if(bExternalYN == false)
		{
			Config.LogD(getClass().getSimpleName(), "if(bExternalYN == false)");
			finish();
		}
				
		// Set after the no-title request above, because Android requires window features to be
		// requested before content is added.
		setContentView(R.layout.intro_background);
		
		
		if( getNetworkManager() != null)
			getNetworkManager().start();
		// START_MAIN is posted only when the network is up, the base-class kafResult flag holds
		// and at least 15*1024*1024 = 15,728,640 bytes of internal memory are free; otherwise this
		// class takes no further step and the intro stays on screen.
		if(Util.isNetworkAvailable(getApplicationContext()) && kafResult && getAvailableInternalMemorySize() >= 15*1024*1024) {// 내장메모리15M이 없으면 handleMessage를 호출하지 않는다.
			handler.sendEmptyMessageDelayed(START_MAIN,500);			   		
		}
		setCurruntOptionMenu(-1);
		
	}

	/**
	 * Request descriptor built by request() and passed to infoRequest; because this screen is the
	 * receiver, the reply comes back through setData.
	 */
	private NetworkObj mNetworkObj = null;
	/**
	 * 초기 종합정보 요청
	 */
	private void request() 
	{
	    // Builds a GET_DUMMY command with this screen as receiver; setData recognises the reply by
	    // comparing its command with GET_DUMMY.
	    if(Config.DEBUG)
			Config.LogD(TAG, "request()");
	    mNetworkObj = new NetworkObj();
		mNetworkObj.command = Command.GET_DUMMY;
		mNetworkObj.receiver = this;
		infoRequest();
		
	}
	
	/**
	 * Without a network manager nothing is sent, so setData is never called and the intro does not
	 * move on.
	 */
	private void infoRequest()
	{
		if(getNetworkManager() != null){
			getNetworkManager().start();
			// Set before the send; setData resets it to false when NEED_INIT_WORK is set.
			CommonDao.IS_FIRST_REQUEST_COMPLETE = true;
			getNetworkManager().infoRequest(mNetworkObj);
		}
	}
	
	
	 /**
	  * Network callback: kindIdx 0 carries a Response, 2 forwards the data to the UI handler as
	  * message 23, and any other value forwards errorMsg as message 24.
	  */
	 @Override   
	    public void setData(int requestType, int kindIdx, Object data, String errorMsg) 
	    {   
		 	if(Config.DEBUG)
				Config.LogD(getClass().getSimpleName(),"setData::kindIdx => "+kindIdx);
	        if(kindIdx == 0)
	        {    
	        	// The cast assumes kindIdx 0 always carries a Response object.
	        	Response res = (Response)data;    
	        	//Request 를 보냈던 명령어를 가져와서 99999 와 비교    
	        	if(res.getCmd() == Command.GET_DUMMY)
	        	{     
	        		if(CommonDao.NEED_INIT_WORK) {
	        			CommonDao.IS_FIRST_REQUEST_COMPLETE = false;
	        		}
	        		

	        		// Only starts a thread, so the push connection attempts run off the UI thread.
	        		runOnUiThread(new Runnable() {

						@Override
						public void run() {
							
							Thread thread = new Thread(new Runnable() {
								
								@Override
								public void run() {
									// 최대 3회 OPG 연결 시도
									PushOPGConnect opgConnect = new PushOPGConnect();
									int loop = 0;

									// Gives the worker thread a message queue so that code on it
									// that creates a Handler has a looper; Looper.loop() then
									// blocks, so the thread keeps running until its looper is
									// quit.
									Looper.prepare();

									// Up to three attempts with loop at 0, 1 and 2, stopping at
									// the first success; "true &&" does not change the condition.
									while (true && loop < 3) {
										if (opgConnect.apl_OPGConnect(IntroScreen.this) == true) {
											break;
										} else {
											loop++;
										}
									}

									Looper.loop();
								}
							});

							thread.start();

						}
	        			
					});
	        		
	        		// True means the next screen was started (or the intro already finished), so
	        		// the intro closes after 1000 ms; false is the "detail" case, where the
	        		// receiver opens the detail screen and finishes instead.
	        		if(apl_StartApplication()) {
	        			handler.sendEmptyMessageDelayed(FINISH_INTRO, 1000);
	        		}
	        	}	        	
	        } 
	        else if(kindIdx == 2)
	        {
	        	// Message codes 23 (data) and 24 (error text) are read by the base class UI
	        	// handler.
	        	if(getUIHandler() != null) {
	        		getUIHandler().sendMessage(23, data);
	        	}
	        } 
	        else 
	        {
	        	if(getUIHandler() != null) {
	        		getUIHandler().sendMessage(24, errorMsg);
	        	}   
	        }
	    }
	    

	

	/************************************************************************
	 * 단말기 번호 체크하다 이 안에서 IMSI 여부 유효성
	 ************************************************************************/
	// IMSI 가져오기.
	public Handler handler = new Handler()
	{
		// Created by the no-argument Handler constructor while the activity is built, so messages
		// are handled on the main thread. START_MAIN runs the checks and routes to checkLogin or
		// request(); FINISH_INTRO closes the screen.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if(msg.what == START_MAIN)
			{	
		    	// A false phone check shows the no-USIM toast and ends the intro.
		    	if(apl_CheckPhoneNumber())
		    	{
			    	try 
					{			    		
				        // Any exception here, such as a SecurityException from the telephony
				        // calls, is caught below and only logged, so the intro stays open.
				        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						String ret = tm.getSubscriberId();
						
						// No readable subscriber ID ends the intro with the no-USIM toast.
						if (ret == null) {
							PopupToast.makeText(IntroScreen.this, getResources().getString(R.string.no_usim_info), Toast.LENGTH_SHORT).show();
							finish();
							return;
						}
						
						// This class only sets CHECK_KT to false; when the prefix matches, it
						// keeps whatever value it already had.
						if (!ret.startsWith("45008")) {
							CommonDao.CHECK_KT = false;
						} 
						
						// apl_SaveIMSIData returns true unless an exception is thrown, so the else
						// branch runs only on that failure.
						if(apl_SaveIMSIData(ret)) //IMSI 유효성
						{
							// Insert 되었으므로 init 필요
							CommonDao.NEED_INTRO_WORK = true;
							// bLogin is true when the launching intent carries RESULT "OK".
							boolean bLogin = false;
							
							Intent intent = getIntent();
							if(intent != null && "OK".equals(intent.getStringExtra("RESULT"))) {
								bLogin = true; 
							} 
							
							// Without bLogin: if CHECK_KT is false, go to checkLogin; if it is
							// true and CTN_LOGIN is false, go to checkLogin when the account is
							// valid or the LOGIN_RESULT preference is set; otherwise fall through
							// to request(). Each checkLogin branch returns without requesting, so
							// no info request is sent on those paths.
							if(!bLogin)
							{
								Config.LogD(getClass().getSimpleName(), "bLogin == false");
								
								// Show단말일 경우.
								if (!CommonDao.CHECK_KT) {
									Config.LogD(getClass().getSimpleName(), "CommonDao.CHECK_KT == false");
									checkLogin();
									return;
								} else {
									Config.LogD(getClass().getSimpleName(), "CommonDao.CHECK_KT == true");
									// 내폰일 경우.
									if(!CommonDao.CTN_LOGIN)
									{
										Config.LogD(getClass().getSimpleName(), "CommonDao.CTN_LOGIN == false");
										if(isVaildAccountInfo())
										{
											Config.LogD(getClass().getSimpleName(), "AccountInFo == true");
											checkLogin();
											return;
										} else {
											Config.LogD(getClass().getSimpleName(), "AccountInFo == false");
											// 저장된 로그인 결과가 있으면 로그인 확인
											if(CommonDao.getPreferenceBoolean(IntroScreen.this, "LOGIN_RESULT")) {
												checkLogin();
												return;
											}
										}
									}
								}
								request();
							} else {
								request();
							}
						} else {
				        		PopupToast.makeText(IntroScreen.this, getResources().getString(R.string.no_usim_info), Toast.LENGTH_SHORT).show();
				        		finish();
				        }
					}
					catch (Exception e) 
					{
			            // Failures are only logged and the screen is not finished.
			            Config.LogE(getClass().getSimpleName(),  "IMSI load Failed, " +e.toString());
			        }			    	
					finally {
						//완료 후 로그인여부 -> false 로 기본설정
						CommonDao.CTN_LOGIN = false;
					}
		    	} else {
		    		// Reached when apl_CheckPhoneNumber returned false, which happens only when it
		    		// threw.
		    		PopupToast.makeText(IntroScreen.this, getResources().getString(R.string.no_usim_info), Toast.LENGTH_SHORT).show();
		    		finish();
		    	}
			}
			else if(msg.what == FINISH_INTRO)
			{
				// Posted by setData once apl_StartApplication has started the next screen.
				Config.LogD(getClass().getSimpleName(), "FINISH_INTRO");
				finish();
			}
		}
		
	};
	
	/**************************************************************************
	 * 단말기 번호 체크하다 이 안에서 IMSI 여부 유효성 시작
	 ***************************************************************************/
	/**
	 * IMSI 로 통신사 정보 저장
	 * @return
	 */
	private boolean apl_SaveIMSIData(String ret)
	{
			// Maps the subscriber ID prefix to a com_type code and a CommonDao.VENDOR label, for
			// example "45008…" gives "01", and any unmatched prefix gives "99".
			Cursor cursor = null;    	
	    	boolean result = false;
	    	
	    	try
			{    
				ContentValues values = new ContentValues();
				
				if(ret.startsWith("45008")) {
					values.put("com_type", "01");
					CommonDao.VENDOR = "KT";
				} else if(ret.startsWith("45005")) {
					values.put("com_type", "02");
					CommonDao.VENDOR = "SKT";
				} else if(ret.startsWith("45006")) {
					values.put("com_type", "03");
					CommonDao.VENDOR = "LGT";
				} else {
					values.put("com_type", "99");	
					CommonDao.VENDOR = "SLT";
				}
				
				// If the first update changes no rows it is retried up to 10 more times, stopping
				// at the first update that changes at least one row.
				if(0 == getApplicationContext().getContentResolver().update(SettingProvider.CONTENT_URI, values, null, null) )
				{
					for(int i=0; i<10; i++) {
						if(0 < getApplicationContext().getContentResolver().update(SettingProvider.CONTENT_URI, values, null, null)) {
							break;
						}
					}
				}
				
				// True even if every update changed zero rows; only an exception yields false.
				result = true;
				
			}catch(Exception e){    
				Config.LogE(TAG,e.getMessage());    	
				result = false;    
			} finally {
				if(cursor != null) {
					cursor.close();    
				}
			}    
			return result;
	}
	
	/**
	 * 폰번호 / Android ID 체크
	 * @return
	 */
	private boolean apl_CheckPhoneNumber()
	{
    	// Binds the stored account to this device by comparing the Android ID kept in the
    	// login_password column of the row for this line number. A missing cursor, no matching
    	// row, or a different stored ID resets the row; an empty stored ID is filled in. Every
    	// path without an exception returns true.
    	Cursor cursor = null;
    	boolean result = false;
    	
    	try
		{    		
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String strPhoneNumber = tm.getLine1Number();		

			cursor = getApplicationContext()
			.getContentResolver()
			.query(SettingProvider.CONTENT_URI,
					new String[] { "login_password" },
					"phone_num = ?",
					new String[] {strPhoneNumber},null);
			
			// The current device ID; it is written into login_password in every reset and fill-in
			// branch below.
			String strAndroidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

			Config.LogD(getClass().getSimpleName(), "DB 유효성 체크 시작!!!");
			
			// With no cursor the stored account is cleared and the settings row is reset.
			if(cursor == null) //db 자체가 없는 경우, db 초기화 및 Android ID를 insert
			{
				Config.LogD(getClass().getSimpleName(), "DB와 폰번호 불일치!! DB 초기화 및 Android ID Insert!!!");
				// 내폰번호가 없다면 아예 DB가 삭제 되었다고 판단하여 처리
				clearAccountInfo();
				
				// Reset values: the identity and cookie columns are blanked, init_status is set
				// false, and only the current Android ID is kept; the same set is written at 420
				// and 436.
				ContentValues values = new ContentValues();
				values.put("com_type", "");
				values.put("phone_num", "");
				values.put("enoph_rebmun", "");
				values.put("sso_cookie", "");
				values.put("user_id", "");
				values.put("user_id_type", "");
				values.put("login_password", strAndroidId);
				values.put("init_status", false);
				
				getApplicationContext().getContentResolver().update(SettingProvider.CONTENT_URI, values, null, null);
				result = true;
			}
			else 
			{
				if(cursor.getCount() > 0)
				{
					Config.LogD(getClass().getSimpleName(), "DB와 폰번호 일치!!!");
					
					cursor.moveToFirst();
					String strAndroidId_DB = cursor.getString(0);
					
					// The phone number matches but no ID is stored, so only login_password is
					// written and the account is kept.
					if(strAndroidId_DB == null || "".equals(strAndroidId_DB))	//폰번호 일치는 하지만 Android ID를 insert 해야 하는 경우
					{
						ContentValues values = new ContentValues();
						values.put("login_password", strAndroidId);
						getApplicationContext().getContentResolver().update(SettingProvider.CONTENT_URI, values, null, null);
						Config.LogD(getClass().getSimpleName(), "폰번호는 같지만 DB에 Ansroid ID가 없어 DB Insert!!!");
						result = true;
					}
					else if(strAndroidId.equals(strAndroidId_DB))	// 완전일치
					{
						Config.LogD(getClass().getSimpleName(), "DB와 Android ID 일치!!!");
						result = true;
					}
					else // Android ID 불일치 : DB 초기화 및 Android ID를 insert
					{
						// The stored ID differs from this device's, so the account is cleared and
						// the row reset as in the null-cursor case.
						Config.LogD(getClass().getSimpleName(), "DB와 Android ID 불일치[ "+strAndroidId_DB+" / "+strAndroidId+" ]!!!");
						clearAccountInfo();
						
						ContentValues values = new ContentValues();
						values.put("com_type", "");
						values.put("phone_num", "");
						values.put("enoph_rebmun", "");
						values.put("sso_cookie", "");
						values.put("user_id", "");
						values.put("user_id_type", "");
						values.put("login_password", strAndroidId);
						values.put("init_status", false);
						
						getApplicationContext().getContentResolver().update(SettingProvider.CONTENT_URI, values, null, null);
						result = true;
					}
				} else {
					// No row matches this line number, which is handled the same way as a
					// mismatch.
					clearAccountInfo();
					
					ContentValues values = new ContentValues();
					values.put("com_type", "");
					values.put("phone_num", "");
					values.put("enoph_rebmun", "");
					values.put("sso_cookie", "");
					values.put("user_id", "");
					values.put("user_id_type", "");
					values.put("login_password", strAndroidId);
					values.put("init_status", false);
					
					getApplicationContext().getContentResolver().update(SettingProvider.CONTENT_URI, values, null, null);
					result = true;
				}
			}
		}catch(Exception e)
		{    
			Config.LogE(getClass().getSimpleName(),  "IMSI load Failed, " +e.toString());    	
			result = false;    
		} finally {
			if(cursor != null)
				cursor.close();
		}    
		return result;
	}
	
  
	/**
	 * LOGIN EXTRA 관련 
	 * @return
	 */
	private boolean checkLogin()
	{
		// Always returns false, and the handler ignores the value; the work is the login activity
		// it may start.
		Config.LogD(getClass().getSimpleName(), "checkLogin()");
		// Removes the RESULT extra and finishes the screen when it was "NOT_OK".
		boolean checkLoginResult = checkLoginResult(getIntent());
		if(checkLoginResult == true) {
			// With no valid stored account a full login is opened; an in-app launch may preset the
			// user ID.
			if(!isVaildAccountInfo()) {
				Config.LogD(getClass().getSimpleName(), "checkLogin::There is no show account in KAF, Open SDP Login.");
				Intent intent = getIntent();
				
				// In-app launches, matched by MIME type prefix, must carry a non-empty INAPP_URL,
				// or the screen shows a toast and finishes.
				if(intent != null && intent.getType() != null && intent.getType().startsWith("vnd.kt.olleh.storefront/inapp.kt.olleh.storefront")) {
					// inApp 외부 연동에 INAPP_URL을 넣지 않을 경우.
					if(intent.getStringExtra("INAPP_URL") == null)
					{
						Toast.makeText(this, getResources().getString(R.string.inapp_external_access), Toast.LENGTH_SHORT).show();
						finish();
						return false;
					}
					if("".equals(intent.getStringExtra("INAPP_URL")))
					{
						Toast.makeText(this, getResources().getString(R.string.inapp_external_access), Toast.LENGTH_SHORT).show();
						finish();
						return false;
					}
					// 외부 연동 userId 처리 로직 
					
					if(intent.getStringExtra("userId") == null || "".equals(intent.getStringExtra("userId"))) {
					} else {
						// A non-empty userId extra starts login with that ID preset (LOGIN_TYPE
						// true); an empty or missing one falls through to the plain login below.
						Config.LogD(getClass().getSimpleName(), "InApp userId : " +intent.getStringExtra("userId"));
						callSDPLogin(true, intent.getStringExtra("userId"));
						return false;
					}
				}
				callSDPLogin(false , "");
				
			} else {
					Config.LogD(getClass().getSimpleName(), "checkLogin::Show account exist in KAF, Keep going.");
					// With a valid account the cookie variant of the login screen is opened
					// instead.
					callSDPLoginCookie(false , ""); 
			}
		} else {
			return false;
		}
		
		return false;
	}
	
	/**
	 * Writes sso_cookie to the settings provider; a null cookie also sets init_status to 0.
	 * Returns true only when at least one row changed; exceptions give false.
	 */
	@Override
	public boolean setSDPCookieValue(String cookie)
	{
		boolean result = false;
    	
    	try
		{
			ContentValues values = new ContentValues();
			
			// 쿠키가 없으면 init_status 를 0 으로 설정
			if(cookie==null)
			{
				values.put("init_status", 0);
			}
			
			values.put("sso_cookie", cookie);
			
			if (0 >= getApplicationContext().getContentResolver().update(SettingProvider.CONTENT_URI, values, null, null)){
				result = false;
			} else {
				result = true;
			}
		}catch(Exception e)
		{    
			Config.LogE(getClass().getSimpleName(),  e.getMessage());
			result = false;
		}
		
		Config.LogD(getClass().getSimpleName(), "setSDPCookieValue result = " +result);
		
    	return result;
	}
	
	/**
	 * Blanks the stored account through Property; any of the three exceptions is printed and false
	 * is returned.
	 */
	@Override
	public boolean clearAccountInfo()
	{
        boolean bRet = false;
        Property property = new Property();
        try {
                bRet = property.setShowAccountInfo("", "");
        } catch (NotSupportException e) {
                e.printStackTrace();
        } catch (IllegalAccessException e) {
                e.printStackTrace();
        } catch (GeneralException e) {
                e.printStackTrace();
        }
        return bRet;
	}
	
	/**
	 * Reads sso_cookie from the first settings row and caches it; with no row, a null cursor or an
	 * exception, it returns the previously cached value, which starts as null.
	 */
	public String getSDPCookieFromDB()
	{
		Cursor cursor = null;    	
    	
    	try
		{
			cursor = getApplicationContext()
			.getContentResolver()
			.query(SettingProvider.CONTENT_URI,
					new String[] { "sso_cookie" },
					null,
					null,null);
			
			if(cursor != null && cursor.moveToFirst()) 
			{
				// getColumnIndexOrThrow throws when the column is missing; the empty catch then
				// lets the cached value be returned.
				String cookie = cursor.getString(cursor.getColumnIndexOrThrow("sso_cookie"));
				Config.LogD(getClass().getSimpleName(), "getSDPCookie::cookie exists = " +(cookie != null));
				
				mSDPCookie = cookie;
				return mSDPCookie;
			}
			
		}catch(Exception e)
		{ 
		} finally{
			if(cursor != null)
				cursor.close();
		}
    	
		return mSDPCookie;
	}
	
	/**
	 * Valid only when id and password are both non-null and non-blank after trimming; for example
	 * an id of "  " gives false. Exceptions from Property are printed and leave false.
	 */
	public boolean isVaildAccountInfo()
	{
		boolean bRet = false;
        Property property = new Property();
        try {
                AccountInfo accountInfo = property.getShowAccountInfo();
                if(accountInfo == null || accountInfo.id == null || accountInfo.id.trim().length() <= 0
                                || accountInfo.password == null || accountInfo.password.trim().length() <= 0)
                {
                        bRet = false;
                }
                else {
                        bRet = true;
                }
        } catch (NotSupportException e) {
                e.printStackTrace();
        } catch (IllegalAccessException e) {
                e.printStackTrace();
        } catch (GeneralException e) {
                e.printStackTrace();
        }
        Config.LogD(getClass().getSimpleName(), "isVaildAccountInfo()  result => "+bRet);
        return bRet;
	}
	
	/**
	 * Returns true unless RESULT is "NOT_OK", in which case the screen is finished. The extra is
	 * removed from getIntent(), the same object its only caller passes, so a later check does not
	 * see it again.
	 */
	private boolean checkLoginResult(Intent intent)
	{
		Config.LogD(getClass().getSimpleName(), "checkLoginResult()");
		boolean result = true;
		
		String loginResult = intent.getStringExtra("RESULT");
			
		getIntent().removeExtra("RESULT");
		
		// 로그인 체크
		if(intent != null && loginResult != null)
		{
			if(loginResult.equals("NOT_OK")) {
				Config.LogD(getClass().getSimpleName(), "Login failed... finish");
				finish();
				result = false;
			}
		}
		
		return result;
	}
	
	/**
	 * Opens the login activity through an implicit ACTION_VIEW with a login MIME type, naming this
	 * screen by package and class. LOGIN_TYPE is true when LOGIN_ID holds a preset user ID, and
	 * AUTH_TYPE is forwarded with -1 when the caller gave none.
	 */
	public void callSDPLogin(boolean bLoginType,String strPutUserId) 
	{
		Config.LogD(getClass().getSimpleName(), "callSDPLogin()");
		
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setType("vnd.kt.olleh.storefront/login.kt.olleh.storefront");
		intent.putExtra("PACKAGE_NAME", getPackageName());
		intent.putExtra("CLASS_NAME", getClass().getName());	//com.kt.olleh.storefront.screen.IntroScreen
		intent.putExtra("LOGIN_TYPE", bLoginType);
		intent.putExtra("LOGIN_ID", strPutUserId);
		
		Intent callIntent = getIntent();
		if(callIntent != null) {
			intent.putExtra("AUTH_TYPE", callIntent.getIntExtra("AUTH_TYPE", -1));
		}
		startActivity(intent);
	}
	
	/**
	 * Same intent as callSDPLogin, plus LOGIN_COOKIE set to true.
	 */
	public void callSDPLoginCookie(boolean bLoginType,String strPutUserId) 
	{
		Config.LogD(getClass().getSimpleName(), "callSDPLoginCookie()");
		
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setType("vnd.kt.olleh.storefront/login.kt.olleh.storefront");
		intent.putExtra("PACKAGE_NAME", getPackageName());
		intent.putExtra("CLASS_NAME", getClass().getName());	//com.kt.olleh.storefront.screen.IntroScreen
		intent.putExtra("LOGIN_TYPE", bLoginType);
		intent.putExtra("LOGIN_ID", strPutUserId);
		
		Intent callIntent = getIntent();
		if(callIntent != null) {
			intent.putExtra("AUTH_TYPE", callIntent.getIntExtra("AUTH_TYPE", -1));
		}
		
		intent.putExtra("LOGIN_COOKIE", true);
		startActivity(intent);
	}
	
	
	/**
	 * Writes the auth type first, then tries deep-link routing, then a forwarded CALL_INTENT, and
	 * finally the home canvas. Returns false only when routing reports 2 and must wait for the
	 * version broadcast.
	 */
	private boolean apl_StartApplication()
	{
		apl_SetAuthData();

		Intent intent = getIntent();
		Intent callIntent = null;
		if(intent!=null) {
			// A nested intent carried by the launcher to be started in place of the home screen.
			callIntent = (Intent)intent.getParcelableExtra("CALL_INTENT");
		}

		if(intent != null) {
			// 1 means a target was handled (or deliberately ignored), so the intro finishes now; 0
			// means no deep-link data, so the CALL_INTENT or home check follows.
			int result = externalAccessIntroScreen(intent);
			if(result == 1) {
				finish();
				return true;
			} else if (result == 2) {
				return false;	
			}
		} 
		// Forwarded only when it has an action and resolves to an exported activity.
		if(callIntent != null && callIntent.getAction() != null && isExportedActivity(callIntent))
		{
			// Clears both URI grant flags so that starting the nested intent passes on no read or
			// write access to its data.
			callIntent.setFlags(callIntent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
			if(Config.DEBUG)
			{
				Config.LogD(TAG, "외부연동 호출");
				Config.LogD(TAG, "callIntent.getAction : " +callIntent.getAction());
				if(callIntent.getExtras() != null)
					Config.LogD(TAG, "callIntent.getExtras() : " +callIntent.getExtras().toString());
			}
			startActivity(callIntent);
		} else {
			if(Config.DEBUG) {
				Config.LogD(TAG, "일반 호출");
			}
			// Opens home, clearing activities above an existing instance and reusing it when it is
			// on top.
			Intent intent1 = new Intent(IntroScreen.this, CanvasHome.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent1);
		}
		
		
		return true;
	}
	
	/**
	 * Resolves with flags 0; a null result means no activity matches, which counts as not
	 * exported.
	 */
	private boolean isExportedActivity(Intent target)
	{
		ActivityInfo info = target.resolveActivityInfo(getPackageManager(), 0);
		return info != null && info.exported;
	}
	
	/**
	 * AUTH TYPE 설정 
	 * 1 : 계정 및 쿠키 있음(KT 단말), 0 : 계정 및 쿠키 있음(KT 외 단말), 2 : 계정 또는 쿠키 없음
	 * 
	 * @return
	 */
	private boolean apl_SetAuthData()
	{
		// auth_type is "1" with a valid account, a non-empty cookie and CHECK_KT true, "0" with
		// the same but CHECK_KT false, and "2" when the account or cookie is missing. The same
		// value goes into CommonDao.AUTH_TYPE, and the provider update is retried as in
		// apl_SaveIMSIData.
		Cursor cursor = null;
    	
    	try
		{
    		boolean result = true;
			ContentValues values = new ContentValues();
			
			if(isVaildAccountInfo()) {
				String sdpCookie = getSDPCookieFromDB();
				if(!(sdpCookie == null || "".equals(sdpCookie))) {
					if(CommonDao.CHECK_KT) {
						values.put("auth_type", "1");
						CommonDao.AUTH_TYPE = 1;
						if(Config.DEBUG)
							Config.LogD(TAG, "Settings.COLUMN_AUTH_TYPE == 1");
					} else {
						values.put("auth_type", "0");
						CommonDao.AUTH_TYPE = 0;
						if(Config.DEBUG)
							Config.LogD(TAG, "Settings.COLUMN_AUTH_TYPE == 0");
					}
				} else {
					values.put("auth_type", "2");
					CommonDao.AUTH_TYPE = 2;
					if(Config.DEBUG)
						Config.LogD(TAG, "Settings.COLUMN_AUTH_TYPE == 2");
				}
			}
			else {
				values.put("auth_type", "2");
				CommonDao.AUTH_TYPE = 2;
				if(Config.DEBUG)
					Config.LogD(TAG, "Settings.COLUMN_AUTH_TYPE == 2");
			}
			
			if(0 == getApplicationContext().getContentResolver().update(SettingProvider.CONTENT_URI, values, null, null)) {
				for(int i=0; i<10; i++) {
					if(0 < getApplicationContext().getContentResolver().update(SettingProvider.CONTENT_URI, values, null, null)) {
						break;
					}
				}
			}

			// True even when all updates changed zero rows; only an exception returns false.
			return result;
			
		}catch(Exception e){    
			Config.LogE(TAG,e.getMessage());    	
			
			return false;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
	}
	
	@Override
	protected void updateData(Message msg) 
	{  
		
	}
	
	/**
	 * Holds the parsed "detail" deep link between startService and the result broadcast, where the
	 * receiver builds the detail screen intent from it.
	 */
	private ExternalDao edDetail = null;
	
	/**
	 * 반환은 외부 연동 처리 완료 1, detail 업데이트 확인 대기 2, 외부 연동 데이터 없음 0
	 * @param intent
	 * @return
	 */
	private int externalAccessIntroScreen(Intent intent)
	{
		// Returns 0 when there is no host, 2 only for a "detail" URI, and 1 for every other case.
		// A URI host that matches no branch, or "multidown", still returns 1 with nothing started,
		// so the intro simply finishes.
		int result = 2;
		ExternalDao ed = parsingExternalAccessData(intent);
		if(ed != null && ed.getHost() != null)
		{
			if(ed.getAccessBy() == 2)
			{
				if(Config.DEBUG)
					Config.LogD(getClass().getSimpleName(), "External access by URI["+ed.getHost()+"]");

				if(ed.getHost().equalsIgnoreCase("payment"))
				{
					// Payment result link: opens the payment detail web screen with the product
					// and PG result fields.
					Intent i = new Intent(IntroScreen.this,ActWebViewBroadcast.class);
					i.setFlags(	Intent.FLAG_ACTIVITY_SINGLE_TOP |	Intent.FLAG_ACTIVITY_NO_ANIMATION);
					i.setType("vnd.kt.olleh.storefront/pgdetail.kt.olleh.storefront");
					i.putExtra("CONTENT_TYPE", ed.getContentType());
					i.putExtra("P_TYPE", ed.getP_type());
					i.putExtra("P_ID", ed.getP_id());
					i.putExtra("N_ID", ed.getN_id());
					i.putExtra("IS_ADULT", ed.getIs_adult());
					i.putExtra("CAT_TYPE", ed.getCatType());
					i.putExtra("pg_code", ed.getPG_code());
					i.putExtra("pg_msg", ed.getPG_msg());
					startActivity(i);
				} else {
					if(ed.getHost().equalsIgnoreCase("detail"))
					{
						// 업데이트 버전 가져오기 request
						edDetail = ed;
						// Asks the contents service for the app's update version with SEND_RESULT
						// true; its reply broadcast is handled by the receiver, which opens the
						// detail screen.
						Intent intentNewAppVer = new Intent(IntroScreen.this, ContentsService.class);
						intentNewAppVer.setAction("com.kt.olleh.intent.action.REQUEST_UPDATE_VERSION");
						intentNewAppVer.putExtra("CONTENTS_ID", ed.getP_id());
						intentNewAppVer.putExtra("SEND_RESULT", true);
						startService(intentNewAppVer);
						
						result = 2;
						return result;
					} else if(ed.getHost().equalsIgnoreCase("list")) {
						Intent i = new Intent(IntroScreen.this,ActWebViewBroadcast.class);
						i.setFlags(	Intent.FLAG_ACTIVITY_SINGLE_TOP |	Intent.FLAG_ACTIVITY_NO_ANIMATION);
						i.setType("vnd.kt.olleh.storefront/list.kt.olleh.storefront");
						i.putExtra("CONTENT_TYPE", ed.getContentType());
						i.putExtra("N_ID", ed.getN_id());
						i.putExtra("IS_MAIN", ed.getIsMain());
						i.putExtra("IS_NEW", ed.getIsNew());
						i.putExtra("IS_FREE", ed.getIsFree());
						i.putExtra("TITLE", ed.getTitle());
						i.putExtra("MUSIC_TYPE", ed.getMusicType());
						startActivity(i);
					} else if(ed.getHost().equalsIgnoreCase("my")) {
						Intent i = new Intent(IntroScreen.this,ActWebViewBroadcast.class);
						i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
						i.setType("vnd.kt.olleh.storefront/my.kt.olleh.storefront");
						i.putExtra("N_ID", ed.getN_id());
						i.putExtra("UPDATE_CHECK", ed.getUpdateCheck());
						startActivity(i);
					} else if(ed.getHost().equalsIgnoreCase("brandshop")) {
						Intent i = new Intent(IntroScreen.this,ActWebViewBroadcast.class);
						i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
						i.setType("vnd.kt.olleh.storefront/brandshop.kt.olleh.storefront");
						i.putExtra("BRAND_ID", ed.getBrand_id());
						i.putExtra("subTitle", ed.getTitle());
						startActivity(i);
					} else if(ed.getHost().equalsIgnoreCase("search")) {
						Intent i = new Intent(IntroScreen.this,ActWebViewBroadcast.class);
						i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP );
						i.setType("vnd.kt.olleh.storefront/search.kt.olleh.storefront");
						i.putExtra("N_ID", ed.getN_id());
						i.putExtra("KEYWORD", ed.getKeyword());
						startActivity(i);
					} else if(ed.getHost().equalsIgnoreCase("multidown")) {
						// multidown 은 별도 처리 없음
					} else if(ed.getHost().equalsIgnoreCase("home")) {
						Intent it = new Intent(this,CanvasHome.class);
						it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivity(it);
					} else if(ed.getHost().equalsIgnoreCase("buy")) {
						Intent i = new Intent(IntroScreen.this,ActWebViewBroadcast.class);
						i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
						i.setType("vnd.kt.olleh.storefront/buy.kt.olleh.storefront");
						i.putExtra("N_ID", ed.getN_id());
						i.putExtra("UPDATE_CHECK", ed.getUpdateCheck());
						i.putExtra("TAB", ed.getTab());
						startActivity(i);
					} else if(ed.getHost().equalsIgnoreCase("update")) {
						Intent i = new Intent(IntroScreen.this,ActWebViewBroadcast.class);
						i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
						i.setType("vnd.kt.olleh.storefront/update.kt.olleh.storefront");
						startActivity(i);
					} else if(ed.getHost().equalsIgnoreCase("inapp")) {
						Intent i = new Intent(IntroScreen.this,ActWebViewBroadcast.class);
						i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
						i.setType("vnd.kt.olleh.storefront/inapp.kt.olleh.storefront");
						i.putExtra("INAPP_URL", ed.getInappUrl());
						startActivity(i);
					} else if(ed.getHost().equalsIgnoreCase("openbrowser")) {
						// Sets a static flag and the base-class openBrower_Url before opening the
						// web main screen with empty submenu extras and CALLED_FROM 13.
						CommonDao.IS_OPENBROWSER = true;
						openBrower_Url = ed.getURL();
						Intent intent1 = new Intent(this, WebViewMainScreen.class);
						intent1.putExtra("GO_MENU", "HOME");
						intent1.putExtra("GO_SUB_MENU_ID", "");
						intent1.putExtra("GO_SUB_MENU_KEYWORD", "");
						intent1.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
						intent1.putExtra("GO_SUB_MENU_P_ID", "");
						intent1.putExtra("GO_SUB_MENU_TYPE", "");
						intent1.putExtra("GO_SUB_MENU_P_TYPE", "");
						intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
								Intent.FLAG_ACTIVITY_NO_ANIMATION);
						intent1.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 13);            	
						startActivity(intent1);
					}
				}
				result = 1;
			} else if(ed.getAccessBy() == 1) {
				// TYPE에 의한 분기 지원
				if(Config.DEBUG)
					Config.LogD(getClass().getSimpleName(), "External access by TYPE ["+ed.getHost()+"]");
				
				// Access by type handles only "home"; other hosts return 1 without starting
				// anything.
				if(ed.getHost().equalsIgnoreCase("home")) {
					Intent it = new Intent(this,CanvasHome.class);
					it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(it);
				}
				
				result = 1;
				
			} else {
				if(Config.DEBUG)
					Config.LogD(getClass().getSimpleName(), "External access, else case 1 ["+ed.getHost()+"]");

				// Any other access mode falls back to the home canvas.
				Intent it = new Intent(this,CanvasHome.class);
				it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(it);
				
				result = 1;
			}
		} else {
			result = 0;
		}
		return result;
	}
	
    @Override
    public void refreshUpdateCount() {
        
    }
	
	@Override
	public void contentsStatusChange(String contentsID, int contentsStatus, String progress)
	{
		
	}
	
	/**
	 * Opens the detail screen from edDetail; the broadcast's RESULT and CONTENTS_ID extras are
	 * only logged, and IS_UPDATE comes from edDetail. Then the intro finishes, which ends the wait
	 * that apl_StartApplication began by returning false.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver()
    {
    	@Override
    	public void onReceive(Context context, Intent intent)
    	{
    		if(Config.DEBUG)
    		{
    			Config.LogD(getClass().getSimpleName(),intent.getAction());
    			Config.LogD(getClass().getSimpleName(),"RESULT : "+intent.getBooleanExtra("RESULT", false));
    			Config.LogD(getClass().getSimpleName(),"CONTENTS_ID : "+intent.getStringExtra("CONTENTS_ID") +" / " +edDetail.getP_id());
    			Config.LogD(getClass().getSimpleName(),"IS_UPDATE : "+edDetail.isbIsUpdate());
    		}
    		
    		Intent i = new Intent(IntroScreen.this,ActWebViewBroadcast.class);
			i.setFlags(	Intent.FLAG_ACTIVITY_SINGLE_TOP |	Intent.FLAG_ACTIVITY_NO_ANIMATION);
			i.setType("vnd.kt.olleh.storefront/detail.kt.olleh.storefront");
			i.putExtra("CONTENT_TYPE", edDetail.getContentType());
			i.putExtra("P_TYPE", edDetail.getP_type());
			i.putExtra("P_ID", edDetail.getP_id());
			i.putExtra("N_ID", edDetail.getN_id());
			i.putExtra("IS_ADULT", edDetail.getIs_adult());
			i.putExtra("CAT_TYPE", edDetail.getCatType());
			i.putExtra("COUPON_URL", edDetail.getmCouponURL());
			// Sent as the string "1" or "0", not as a boolean.
			if(edDetail.isbIsUpdate())
				i.putExtra("IS_UPDATE", "1");
			else
				i.putExtra("IS_UPDATE", "0");
			startActivity(i);
			finish();
    	}
    };
	
    /////////////////////////////////////////////////
    // 상위 클래스 메서드 구현용 stub 
 
    @Override
    protected void externalAccess(Intent intent)
    {
    	
    }
    
    /**
     * Spinner created lazily by startProgress and destroyed and cleared by handlerProgress.
     */
    private CircleProgress mProgress = null;
	
	/**
	 * Shows the loading overlay; the touch listener returns true so touches are consumed and do
	 * not reach views behind it.
	 */
	public void startProgress()
	{
		FrameLayout loadingFrameLayout = (FrameLayout) findViewById(R.id.loading_framelayout);
		ImageView loadingImageView = (ImageView) findViewById(R.id.loading_large);
		TextView loadingTextView = (TextView) findViewById(R.id.loading_text_large);
		
		if(loadingFrameLayout != null) {
			loadingFrameLayout.setFocusable(false);
		}
		
		
		if(loadingFrameLayout != null) {
			loadingFrameLayout.setVisibility(View.VISIBLE);
			loadingFrameLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			// 롤링바 구현을 위한 empty OnClickListener
			loadingFrameLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			
			// opacity 50%
			Drawable backImg = loadingFrameLayout.getBackground();
			// 125 of 255 is about 49% opacity.
			backImg.setAlpha(125);
			backImg.invalidateSelf();
		}
	
		if(mProgress == null)
		{
			mProgress = new CircleProgress();
		}

		mProgress.setLoadingImageView(loadingImageView);
		
		mProgress.loadingResume(mProgress.getLoadingImageView());
		
		if(mProgress.getLoadingImageView() != null) {
			mProgress.getLoadingImageView().setVisibility(View.VISIBLE);
		}
		
		if(loadingTextView != null) {
			loadingTextView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Posts to handlerProgress so the teardown runs on the main thread even when called from
	 * another thread.
	 */
	public void endProgress()
	{
		Message msg = handlerProgress.obtainMessage();
		handlerProgress.sendMessage(msg);
	}

	/**
	 * Hides the overlay, removes its listeners, and stops and destroys the spinner. Setting
	 * mProgress to null means a later finish() does not post again.
	 */
	final Handler handlerProgress = new Handler() {
        @Override 
        public void handleMessage(Message msg) {
        	FrameLayout loadingFrameLayout = (FrameLayout) findViewById(R.id.loading_framelayout);
    		ImageView loadingImageView = (ImageView) findViewById(R.id.loading_large);
    		TextView loadingTextView = (TextView) findViewById(R.id.loading_text_large);

    		if(loadingFrameLayout != null) {
    			loadingFrameLayout.setVisibility(View.INVISIBLE);
    			loadingFrameLayout.setOnClickListener(null);
    			loadingFrameLayout.setOnTouchListener(null);
    		}
    			
    		if(mProgress != null)
    		{
    			mProgress.setLoadingImageView(loadingImageView);
    			mProgress.loadingComplete(mProgress.getLoadingImageView());
    			mProgress.getLoadingImageView().setVisibility(View.INVISIBLE);
    			loadingTextView.setVisibility(View.INVISIBLE);
    			mProgress.onDestroy();
    			mProgress = null;
    		}
        }
    };
    
    @Override
    protected void onResume() {
    	Config.LogD(TAG,"onResume()");
    	if (sdpLogin != null)
    	{	
    		sdpLogin.apl_Resume();
    	}
		super.onResume();
    }
    
    @Override
	protected void onPause() {
    	Config.LogD(TAG,"onPause()");
    	if (sdpLogin != null)
    	{	
    		sdpLogin.apl_Pause();
    	}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Config.LogD(TAG,"onDestroy()");
		if (sdpLogin != null)
		{	
			sdpLogin.apl_Destroy();
		}
		
		//IntroScreen 에서 등록한 리시버 해지 함
		if (null != receiver )
			 unregisterReceiver(receiver);
		
		super.onDestroy();
	}
	
	@Override
    public void finish() 
    {
		Config.LogD(TAG,"finish()");
		
		// Stops an active spinner before the activity finishes.
		if (mProgress != null)
		{
			endProgress();
		}
    	
        super.finish();
    }
	
	@Override
	public void onBackPressed() {
		if (sdpLogin != null)
		{	
			sdpLogin.apl_BackPressed();
		}
		
		super.onBackPressed();
	}
	
	/**
	 * setIntent is not called, so getIntent() keeps returning the original launching intent and
	 * its extras.
	 */
	@Override
	public void onNewIntent(Intent newIntent) 
	{
		if (sdpLogin != null)
		{	
			sdpLogin.apl_NewIntent(newIntent);
		}
	}
	
	/**
	 * Exposes the main message handler; after setHandler, later START_MAIN and FINISH_INTRO posts
	 * go to the new handler, while messages already queued stay on the old one.
	 */
	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
    }
}

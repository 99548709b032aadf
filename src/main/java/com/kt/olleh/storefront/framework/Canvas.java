/*
 * Runs the store's intro screen. On creation it stores version, OS, screen and model details in
 * static CommonDao fields, starts Sam and push registration, and posts START_MAIN to its handler
 * after 500 ms, but only when the network, kafResult and at least 15 MB of internal memory allow
 * it. The handler checks the stored phone number and Android ID and records the carrier type. It
 * then either starts the login flow through SDPLoginClass or sends a dummy info request. When that
 * request's answer reaches setData, a push connection thread starts and apl_StartApplication
 * routes to an external-link target, a forwarded intent, the tutorial or home, then FINISH_INTRO
 * closes the intro one second later; a "detail" link instead waits for a version-check broadcast,
 * whose receiver opens the detail screen from the saved edDetail.
 */
package com.kt.olleh.storefront.framework;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.ixterix.GeneralException;
import com.ixterix.NotSupportException;
import com.ixterix.sys.AccountInfo;
import com.ixterix.sys.Property;
import com.kt.olleh.manager.kaf.PropertyUtils;
import com.kt.olleh.manager.provider.SettingProvider;
import com.kt.olleh.manager.service.ContentsService;
import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.control.CircleProgress;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.dao.ExternalDao;
import com.kt.olleh.storefront.io.Command;
import com.kt.olleh.storefront.io.response.Response;
import com.kt.olleh.storefront.network.NetworkObj;
import com.kt.olleh.storefront.popup.PopupToast;
import com.kt.olleh.storefront.screen.TutorialScreen;
import com.kt.olleh.storefront.screen.WebViewMainScreen;
import com.kt.olleh.storefront.screen.WebViewSearchScreen;
import com.kt.olleh.storefront.sdplogin.SDPLoginClass;
import com.kt.olleh.storefront.util.PushOPGConnect;
import com.kt.olleh.storefront.util.Util;
import com.garridex.sam.Sam;

import java.io.File;

public class Canvas extends ActivityExtention implements Receiver {

	private String TAG = Canvas.class.getSimpleName();

	/**
	 * Message codes for handler: START_MAIN starts the device and login checks, and FINISH_INTRO
	 * closes this activity; both are posted with a delay.
	 */
	private int START_MAIN = 1001;
	private int FINISH_INTRO = 1002;

	/**
	 * Cache filled by getSDPCookieFromDB; when the query finds no row, the last loaded value is
	 * kept and returned.
	 */
	private String mSDPCookie = null;

	/**
	 * Created by callSDPLogin or callSDPLoginCookie; each lifecycle callback below forwards to it
	 * only once it exists.
	 */
	private SDPLoginClass sdpLogin = null;

	/**
	 * Read by checkLogin when a valid account exists: false starts a cookie login, true goes
	 * straight to request.
	 */
	public boolean bLoginSucces = false;
	/** SAM 서버 연결. */
	final String APP_CODE = "ISTORE";
	/**
	 * Filled with the package's version name in onCreate before it is handed to Sam and
	 * CommonDao.mVersion.
	 */
	String APP_VERSION = "";
	final String MARKET = "0";
	final String PORTNUMBER = "38003";
	
	/**
	 * Built by request with command GET_DUMMY and this activity as receiver, so the server's
	 * answer comes back through setData.
	 */
	private NetworkObj mNetworkObj = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Must run before setContentView below, since Android rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		IntentFilter callFilter = new IntentFilter();
		callFilter.addAction("com.kt.olleh.intent.action.REQUEST_UPDATE_VERSION_RESULT");

		// Only senders holding the named permission can deliver this action; the receiver is
		// unregistered in onDestroy, and it answers the version request started by the "detail"
		// branch of externalAccessCanvas.
		registerReceiver(receiver, callFilter, "com.kt.olleh.permission.REQUEST_UPDATE_VERSION_RESULT", null);

		APP_VERSION = Util.getVersionName(getApplicationContext());
		CommonDao.mVersion = APP_VERSION;
		CommonDao.mOSV = android.os.Build.VERSION.RELEASE;
		CommonDao.mLCD = Util.getLcdInfo(this);
		// A failing model lookup is only printed, and mPhoneModel keeps whatever value it held
		// before.
		try {
			CommonDao.mPhoneModel = PropertyUtils.modelName(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Sam sam = Sam.getInstance(getApplicationContext(), APP_CODE, APP_VERSION, MARKET, PORTNUMBER);
		sam.init();
		// the push service runs in a process of its own: the id it was handed is read back here
		CommonDao.GCM_REG_ID = GCMRegistrar.getRegistrationId(this);
		// An empty id means no registration yet; register is called with the sender id, and the id
		// it produces is not read back in this method.
		if ("".equals(CommonDao.GCM_REG_ID)) {
			GCMRegistrar.register(this, CommonDao.GCM_SEND_ID);
		}

		if (Config.DEBUG) {
			Toast.makeText(Canvas.this, "Sam Call APP_CODE = " + APP_CODE + " APP_VERSION = " + APP_VERSION + " MARKET = " + MARKET + " PORTNUMBER = " + PORTNUMBER + " sam init", Toast.LENGTH_SHORT).show();			
		}				

		// finish() only marks the activity for closing, so the rest of onCreate still runs after
		// this branch.
		if (bExternalYN == false) {
			Config.LogD(getClass().getSimpleName(), "if(bExternalYN == false)");
			finish();
		}
		
		setContentView(R.layout.intro_background);
		
		// The network manager is started here and again in infoRequest before each request.
		if (getNetworkManager() != null) {
			getNetworkManager().start();
		}

		// 네트워크, KAF 결과 및 내부 메모리(15MB 이상) 체크.
		if (Util.isNetworkAvailable(getApplicationContext()) && kafResult && getAvailableInternalMemorySize() >= (15 * (1024 * 1024))) {
			handler.sendEmptyMessageDelayed(START_MAIN, 500);
		}
		
		setCurruntOptionMenu(-1);
		
		String strCacheFlag = CommonDao.getPreference(Canvas.this, "CACHE_FLAG");
		// An empty CACHE_FLAG means the cache was never wiped: it is cleared once and the flag set
		// to "Y", so later launches skip it.
		if("".equals(strCacheFlag)){
			
			clearApplicationCache(null);
			CommonDao.setPreference(Canvas.this, "CACHE_FLAG", "Y");
		}
		
		// Handler created on the main thread sends the ScreenUtil broadcast with argument 0 after
		// 500 ms.
		new Handler()
		{
		   public void handleMessage(Message msg)
		   {	  
			   ScreenUtil.sendBroadcastScreenControll(Canvas.this, 0);
		   }
		}.sendEmptyMessageDelayed(0, 500);
		
	}
	
	/**
	 * Recursively deletes the files under dir, starting from getCacheDir() when dir is null;
	 * directories are walked but not deleted themselves, and any exception, including a null
	 * listing, silently ends the walk.
	 */
	private void clearApplicationCache(java.io.File dir){ 
		if(dir==null)
	    {
	    	dir = getCacheDir();
	    }

	    if(dir==null)
	    {
	    	return;
	    }

	    File[] children = dir.listFiles();
		try {
			for(int i=0;i<children.length;i++)
			     if(children[i].isDirectory())
			        clearApplicationCache(children[i]);
			     else children[i].delete();
		}catch(Exception e){}
	}

	/**
	 * Prepares the GET_DUMMY request whose answer arrives in setData, then sends it through
	 * infoRequest.
	 */
	private void request() {
		if (Config.DEBUG) { Config.LogD(TAG, "request()"); }

		mNetworkObj = new NetworkObj();
		mNetworkObj.command = Command.GET_DUMMY;
		mNetworkObj.receiver = this;
		
		infoRequest();
		
	}
	
	private void infoRequest() {
		if (getNetworkManager() != null) {
			getNetworkManager().start();
			// Set before sending; setData sets it back to false when CommonDao.NEED_INIT_WORK
			// holds. Nothing is sent when there is no network manager.
			CommonDao.IS_FIRST_REQUEST_COMPLETE = true;
			getNetworkManager().infoRequest(mNetworkObj);
		}
	}

	@Override
	public void setData(int requestType, int kindIdx, Object data, String errorMsg) {
		if (Config.DEBUG) { Config.LogD(getClass().getSimpleName(), "setData::kindIdx => " + kindIdx); }
		
		if (kindIdx == 0) {
			// The cast assumes every kindIdx 0 answer is a Response.
			Response res = (Response) data;
			if (res.getCmd() == Command.GET_DUMMY) {
			
				if (CommonDao.NEED_INIT_WORK)
				{
					CommonDao.IS_FIRST_REQUEST_COMPLETE = false;
				}
				
				// OPG 연결
				runOnUiThread(new Runnable() {
					public void run() {
						new Thread(new Runnable() { 
					        public void run() { 
								PushOPGConnect opgConnect = new PushOPGConnect();
								Looper.prepare();
								boolean bRet = false;
								for(int i=0; i<3; i++) {
									bRet = opgConnect.apl_OPGConnect(Canvas.this);
									if(bRet) {
										break;
									}
								}
								Looper.loop();
					        }
						}).start();
					}
				});
				
				// The intro closes after 1000 ms only when apl_StartApplication returns true; a
				// false result (waiting on the detail version check) leaves it open until the
				// receiver finishes it.
				if (apl_StartApplication()) {
					handler.sendEmptyMessageDelayed(FINISH_INTRO, 1000);
				}
			}
		} else if(kindIdx == 2) {
			if (getUIHandler() != null) {
				getUIHandler().sendMessage(23, data);
			}
		} else {
			if (getUIHandler() != null) {
				getUIHandler().sendMessage(24, errorMsg);
			}
		}
	}
	
	/**
	 * Public and replaceable through setHandler; onCreate and setData post to whatever this field
	 * holds at the time.
	 */
	public Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == START_MAIN) {
				// apl_CheckPhoneNumber returns false only on an exception, which ends the intro
				// with the no-USIM toast.
				if (apl_CheckPhoneNumber()) {
							
					try {		
						TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						// A null subscriber id makes startsWith throw, which the catch below turns
						// into the same toast and finish.
						String ret = tm.getSubscriberId();
						
						// CHECK_KT is only cleared in this file, so for a 45008 prefix it keeps
						// the value it already held.
						if(!ret.startsWith("45008")){
							CommonDao.CHECK_KT = false;
						}
		
						if (apl_SaveIMSIData(ret)) {
							
							CommonDao.NEED_INTRO_WORK = true;
							
							Intent intent = getIntent();
							
							boolean bLogin = false;
							
							if (intent != null) {
								// RESULT "OK" on the launching intent marks a return from the
								// login screen, which skips straight to request.
								if ("OK".equals(intent.getStringExtra("RESULT"))) {
									bLogin = true;
								}
							} 
							
							if (!bLogin) {
								Config.LogD(getClass().getSimpleName(), "bLogin == false");
								// Without "OK": CHECK_KT false goes to checkLogin; with CHECK_KT
								// true and CTN_LOGIN false, checkLogin runs if the account is
								// valid or the LOGIN_RESULT preference is true, else request;
								// CTN_LOGIN true goes to request.
								if (!CommonDao.CHECK_KT) {
									Config.LogD(getClass().getSimpleName(), "CommonDao.CHECK_KT == false");
									checkLogin();
								} else {
									Config.LogD(getClass().getSimpleName(), "CommonDao.CHECK_KT == true");
									if (!CommonDao.CTN_LOGIN) {
										Config.LogD(getClass().getSimpleName(), "CommonDao.CTN_LOGIN == false");
										if (isVaildAccountInfo()) {
											Config.LogD(getClass().getSimpleName(), "AccountInFo == true");
											checkLogin();
										} else {
											Config.LogD(getClass().getSimpleName(), "AccountInFo == false");
											if (CommonDao.getPreferenceBoolean(Canvas.this, "LOGIN_RESULT")) {
												checkLogin();
											} else {
												request();
											}
										}
									} else {
										request();
									}
								}
							} else {
								request();
							}
						} else {
							PopupToast.makeText(Canvas.this, Canvas.this.getResources().getString(R.string.no_usim_info), Toast.LENGTH_SHORT).show();
							finish();
						}
					} catch (Exception e) {
						Config.LogE(getClass().getSimpleName(), "IMSI load Failed, " + e.toString());
						PopupToast.makeText(Canvas.this, Canvas.this.getResources().getString(R.string.no_usim_info), Toast.LENGTH_SHORT).show();
						finish();
					} finally {
						// Reset on every outcome so CTN_LOGIN affects only one START_MAIN pass.
						CommonDao.CTN_LOGIN = false;
					}
				} else {
					PopupToast.makeText(Canvas.this, Canvas.this.getResources().getString(R.string.no_usim_info), Toast.LENGTH_SHORT).show();
					finish();
				}
			}else if(msg.what == FINISH_INTRO){
				Config.LogD(getClass().getSimpleName(), "FINISH_INTRO");
				finish();
			}
		}
	};
	
	/**
	 * Maps the subscriber prefix to com_type and CommonDao.VENDOR, for example "45005..." to "02",
	 * with "99" for any prefix not listed, and writes it to the settings provider. Returns false
	 * only when an exception occurs.
	 */
	private boolean apl_SaveIMSIData(String ret) {
		Cursor cursor = null;
		boolean returnValue = true;
		try {				
			try {
				ContentValues values = new ContentValues();

				if (ret.startsWith("45008")) { // KT 
					values.put("com_type", "01");
					CommonDao.VENDOR = "KT";
				} else if (ret.startsWith("45005")) { // SKT 
					values.put("com_type", "02");
					CommonDao.VENDOR = "SKT";
				} else if (ret.startsWith("45006")) { // LG 
					values.put("com_type", "03");
					CommonDao.VENDOR = "LGT";
				} else {
					values.put("com_type", "99");
					CommonDao.VENDOR = "SLT";
				}

				// When the first update touches no row, it is repeated up to 10 more times,
				// stopping at the first that does; the outcome of these retries does not change
				// the return value.
				if (getApplicationContext().getContentResolver().update(SettingProvider.CONTENT_URI, values, null, null) == 0) {
					for (int i = 0; i < 10; i++) {
						if (getApplicationContext().getContentResolver().update(SettingProvider.CONTENT_URI, values, null, null) > 0) {
							break;
						}
					}
				}
			} catch (Exception e) {
				Config.LogE(TAG, e.getMessage());
				returnValue = false;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return returnValue;
		} finally {
		}
	}
	
	/**
	 * Looks up the login_password stored for the current line number and compares it with
	 * ANDROID_ID. A match keeps the data, an empty stored value gets the current id, and a
	 * mismatch, no matching row or a null cursor resets the account and settings row. Every path
	 * without an exception returns true.
	 */
	private boolean apl_CheckPhoneNumber() {
		Cursor cursor = null;
		boolean returnValue = true;
		try {				
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String strPhoneNumber = tm.getLine1Number();

			cursor = getApplicationContext().getContentResolver().query(SettingProvider.CONTENT_URI, new String[]{"login_password"}, "phone_num = ?", new String[]{strPhoneNumber}, null);	
			String strAndroidId_DB = "";
			String strAndroidId = "";
			
			strAndroidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			
			Config.LogD(getClass().getSimpleName(), "DB 유효성 체크 시작!!!");
			if(cursor != null){		
				if(cursor.getCount() > 0) {
				 
					Config.LogD(getClass().getSimpleName(), "DB와 폰번호 일치!!!");
					
					cursor.moveToFirst();      
					strAndroidId_DB = cursor.getString(0);			
					// Stored and current id match, so nothing is written.
					if (strAndroidId_DB != null && !"".equals(strAndroidId_DB) && strAndroidId.equals(strAndroidId_DB)) {
						Config.LogD(getClass().getSimpleName(), "DB와 Android ID 일치!!!");
						return returnValue;
					}
					if (strAndroidId_DB == null || "".equals(strAndroidId_DB)) {
						ContentValues values = new ContentValues();
						values.put("login_password", strAndroidId);
						// The update has no selection, so it writes every row of the provider.
						getApplicationContext().getContentResolver().update(SettingProvider.CONTENT_URI, values, null, null);
						Config.LogD(getClass().getSimpleName(), "폰번호는 같지만 DB에 Ansroid ID가 없어 DB Insert!!!");
						return returnValue;
					}
					Config.LogD(getClass().getSimpleName(), "DB와 Android ID 불일치[ " + strAndroidId_DB + " / " + strAndroidId + " ]!!!");
				}
			} else {
				Config.LogD(getClass().getSimpleName(), "DB와 폰번호 불일치!! DB 초기화 및 Android ID Insert!!!");
			}

			// 계정 정보와 DB를 초기화하고 현재 Android ID를 저장한다.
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
	
			return returnValue;
		} catch(Exception e) {
			Config.LogE(getClass().getSimpleName(), "IMSI load Failed, " + e.toString());
			returnValue = false;
			return returnValue;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns true only when it ends in request(). A NOT_OK login result already finished the
	 * activity; with no valid account an SDP login starts; with a valid account, bLoginSucces
	 * picks a cookie login or request.
	 */
	private boolean checkLogin() {
		Config.LogD(getClass().getSimpleName(), "checkLogin()");
		
		boolean bSDPType = false;
			
		bSDPType = checkLoginResult(getIntent());
		
		if (bSDPType) {
			if (isVaildAccountInfo() == false) {
				// SDP 로그인을 이용한다.
				Config.LogD(getClass().getSimpleName(), "checkLogin::There is no show account in KAF, Open SDP Login.");
				
				Intent intent = getIntent();
				
				if(intent != null) {
					// In-app launches must carry a non-empty INAPP_URL, otherwise a toast is shown
					// and the intro closes.
					if( intent.getType() != null && intent.getType().startsWith("vnd.kt.olleh.storefront/inapp.kt.olleh.storefront")) {
						if ( intent.getStringExtra("INAPP_URL") ==null ) {
							Toast.makeText(this, getResources().getString(R.string.inapp_external_access), Toast.LENGTH_SHORT).show();
							finish();
							return false;
						} else if ("".equals(intent.getStringExtra("INAPP_URL"))) {
							Toast.makeText(this, getResources().getString(R.string.inapp_external_access), Toast.LENGTH_SHORT).show();
							finish();
							return false;
						}
						
						// A non-empty userId starts the login with LOGIN_TYPE true and that id
						// prefilled; other cases fall through to a plain login.
						if (intent.getStringExtra("userId") != null && ! "".equals(intent.getStringExtra("userId"))) {
							Config.LogD(getClass().getSimpleName(), "InApp userId : " + intent.getStringExtra("userId"));
							callSDPLogin(true, intent.getStringExtra("userId"));
							return false;
						}
					}
				}
				
				callSDPLogin(false, "");
					
				return false;
			} else {
				Config.LogD(getClass().getSimpleName(), "checkLogin::Show account exist in KAF, Keep going.");
				Config.LogD(getClass().getSimpleName(), "checkLogin::" + bLoginSucces);
				if (bLoginSucces == false) {
					callSDPLoginCookie(false, "");	
					return false;
				} else {
					request();
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Reads sso_cookie from the first provider row into mSDPCookie and returns the field, so with
	 * no row or an exception the previous value (null at first) comes back.
	 */
	public String getSDPCookieFromDB() {
		Cursor cursor = null;
		
		String cookie;
		
		try {
			cursor = getApplicationContext().getContentResolver().query(SettingProvider.CONTENT_URI, new String[]{"sso_cookie"}, null, null, null);			
			if (cursor != null && cursor.moveToFirst() == true) { 
				int index = cursor.getColumnIndexOrThrow("sso_cookie");
				cookie = cursor.getString(index);
				Config.LogD(getClass().getSimpleName(), "getSDPCookie::cookie loaded");
				mSDPCookie = cookie;
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return mSDPCookie;
	}
	
	/**
	 * True only when the account's id and password both hold text after trimming; for example an
	 * id of "  " gives false. Any of the three caught exceptions also leaves false.
	 */
	public boolean isVaildAccountInfo() {
		boolean result = false;
		
		Property property = new Property();
		try {
			AccountInfo accountInfo = property.getShowAccountInfo();
			
			if (accountInfo != null
					&& accountInfo.id != null && accountInfo.id.trim().length() > 0
					&& accountInfo.password != null && accountInfo.password.trim().length() > 0) {
				result = true;
			} else {
				result = false;
			}
		} catch (NotSupportException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (GeneralException e) {
			e.printStackTrace();
		}
		Config.LogD(getClass().getSimpleName(), "isVaildAccountInfo()  result => " + result);
		return result;
	}
	
	/*********************************************************************
	 * SDP Login
	 ********************************************************************/
	private boolean checkLoginResult(Intent intent) {
		Config.LogD(getClass().getSimpleName(), "checkLoginResult()");
		
		String loginResult = null;

		loginResult = intent.getStringExtra("RESULT");
		
		getIntent().removeExtra("RESULT");
		
		if(intent != null && loginResult != null && loginResult.equals("NOT_OK")) {
			Config.LogD(getClass().getSimpleName(), "Login failed... finish");
			finish();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Builds a login intent naming this package and class so the login screen can return here,
	 * forwards the caller's AUTH_TYPE (-1 when absent) and hands it to SDPLoginClass; it differs
	 * from callSDPLoginCookie only in the last constructor argument.
	 */
	public void callSDPLogin(boolean bLoginType, String strPutUserId) {
		Config.LogD(getClass().getSimpleName(), "callSDPLogin()");
		
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setType("vnd.kt.olleh.storefront/login.kt.olleh.storefront");
		intent.putExtra("PACKAGE_NAME", getPackageName());
		intent.putExtra("CLASS_NAME", getClass().getName());
		intent.putExtra("LOGIN_TYPE", bLoginType);
		intent.putExtra("LOGIN_ID", strPutUserId);
		
		Intent callIntent = getIntent();
		if(callIntent != null) {			
			intent.putExtra("AUTH_TYPE", callIntent.getIntExtra("AUTH_TYPE", -1));
		}

		sdpLogin = new SDPLoginClass(Canvas.this, intent, false);
	}
	
	public void callSDPLoginCookie(boolean bLoginType, String strPutUserId) {
		Config.LogD(getClass().getSimpleName(), "callSDPLoginCookie()");
		
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setType("vnd.kt.olleh.storefront/login.kt.olleh.storefront");
		intent.putExtra("PACKAGE_NAME", getPackageName());
		intent.putExtra("CLASS_NAME", getClass().getName());
		intent.putExtra("LOGIN_TYPE", bLoginType);
		intent.putExtra("LOGIN_ID", strPutUserId);
		
		Intent callIntent = getIntent();
		if(callIntent != null) {			
			intent.putExtra("AUTH_TYPE", callIntent.getIntExtra("AUTH_TYPE", -1));
		}

		sdpLogin = new SDPLoginClass(Canvas.this, intent, true);
	}
	
	private boolean apl_StartApplication() {
		// The auth type is written first, so later screens see the current account state.
		apl_SetAuthData();			
		
		Intent intent = getIntent();
		
		Intent callIntent = null;
		Intent settingIntent = null;

		if(intent != null) {
			callIntent = (Intent) intent.getParcelableExtra("CALL_INTENT");
			settingIntent = (Intent) intent.getParcelableExtra("SETTING_INTENT");
		}
		
		/********************************************
		 * 외부 연동 처리
		 ********************************************/
		if (intent != null) {
			// externalAccessCanvas returns 1 when it has started its target, so the intro finishes
			// here; 2 (the detail case) returns false and leaves the intro waiting; 0 falls
			// through to the checks below.
			int iResult = externalAccessCanvas(intent);
			if (iResult == 1) {
				finish();
				return true;
			} else if (iResult == 2) {
				return false;
			}
		}
		
		// 외부 연동 여부에 따른 화면 처리
		if(callIntent != null && callIntent.getAction() != null) { // 외부 연동
			if (Config.DEBUG) {
				Config.LogD(TAG, "외부연동 호출");
				Config.LogD(TAG, "callIntent.getAction : " + callIntent.getAction());
				if(callIntent.getExtras() != null) {
					Config.LogD(TAG, "callIntent.getExtras() : " + callIntent.getExtras().toString());
				}
			}
			if (isExportedActivity(callIntent)) {
				// A forwarded intent starts only if it resolves to an exported activity, and its
				// read/write URI grant flags are cleared so it carries no URI permission grants
				// from this app.
				callIntent.setFlags(callIntent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
				startActivity(callIntent);
			}
		} else if(settingIntent != null) { // Setting Screen 연동
			if (Config.DEBUG) {
				Config.LogD(TAG, "Setting Screen 호출");
			}
			if (isExportedActivity(settingIntent)) {
				settingIntent.setFlags(settingIntent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
				startActivity(settingIntent);
			}
		} else { // 일반 Intro
			if (Config.DEBUG) {
				Config.LogD(TAG, "일반 호출");
			}
			
			boolean tutorialFlag = CommonDao.getPreferenceBoolean(Canvas.this, "TUTORIAL_FLAG");
			if (tutorialFlag) {
				Intent intent1 = new Intent(Canvas.this, CanvasHome.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);    
				startActivity(intent1);
			} else {

				Intent intent1 = new Intent(Canvas.this, TutorialScreen.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);    
				startActivity(intent1);
			}
		}
		
		return true;
	}

	/**
	 * resolveActivityInfo returns null when no activity matches, which counts as not exported.
	 */
	private boolean isExportedActivity(Intent target) {
		ActivityInfo info = target.resolveActivityInfo(getPackageManager(), 0);
		return info != null && info.exported;
	}

	/** SETTING에 ACCOUNT 유형을 추가한다. */
	private boolean apl_SetAuthData() {
		Cursor cursor = null;
		boolean returnValue = true;
				
		try {				
			try{
				
				ContentValues values = new ContentValues();

				if (isVaildAccountInfo()) {
					String cookie = getSDPCookieFromDB();
					if (cookie != null && ! "".equals(cookie)) {
						if (CommonDao.CHECK_KT) {
							values.put("auth_type", "1"); // KT SSO
							CommonDao.AUTH_TYPE = 1;
							if (Config.DEBUG) { Config.LogD(TAG, "Settings.COLUMN_AUTH_TYPE == 1"); }
						} else {
							values.put("auth_type", "0"); // SDP SSO
							CommonDao.AUTH_TYPE = 0;
							if (Config.DEBUG) { Config.LogD(TAG, "Settings.COLUMN_AUTH_TYPE == 0"); }
						}	
					} else {
						values.put("auth_type", "2"); // ID / Password
						CommonDao.AUTH_TYPE = 2;
						if (Config.DEBUG) { Config.LogD(TAG, "Settings.COLUMN_AUTH_TYPE == 2"); }
					}
				} else {
					values.put("auth_type", "2"); // ID / Password
					CommonDao.AUTH_TYPE = 2;
					if (Config.DEBUG) { Config.LogD(TAG, "Settings.COLUMN_AUTH_TYPE == 2"); }
				}
				if (getApplicationContext().getContentResolver().update(SettingProvider.CONTENT_URI, values, null, null) == 0) {
					for (int i = 0; i < 10; i++) {
						if (getApplicationContext().getContentResolver().update(SettingProvider.CONTENT_URI, values, null, null) > 0) {
							break;
						}
					}
				}
			}catch(Exception e){
				Config.LogE(TAG, e.getMessage());
				returnValue = false;
			} finally {
				if(cursor != null){
					cursor.close();
				}
			}
			return returnValue;
		}finally{

		}
	}

	/**
	 * An error of the start's request (23 its message, 24 the server's) ends the market once the
	 * popup is confirmed.
	 */
	@Override
	protected void updateData(Message msg) {
		// A message with no object shows no popup.
		if ((msg.what == 23 || msg.what == 24) && msg.obj != null) {
			setPopupMessage(msg.obj.toString(), true);
			showDialog(115);
		}
	}

	/**
	 * Set by the "detail" branch of externalAccessCanvas and read by receiver when the
	 * version-check broadcast arrives.
	 */
	private ExternalDao edDetail = null;
	
	/**
	 * Left empty; links are routed by externalAccessCanvas, called from apl_StartApplication.
	 */
	@Override
	/** 외부 연동 **/
	protected void externalAccess(Intent intent) {
		// DO NOTHING
	}
	
	@Override
	public void contentsStatusChange(String contentsID, int contentsStatus,	String progress) {		
	}

	@Override
	public void refreshUpdateCount() {		
	}
	
	/**
	 * Under access type 2 it dispatches on the link's host; under type 1 only "home" starts a
	 * screen; other types open home. Every parsed link returns 1 except "detail", which returns 2.
	 * Without a host, a MIME type containing "_canvas" is forwarded and returns 1, and anything
	 * else returns 0.
	 */
	private int externalAccessCanvas(Intent intent) {
		// 1: 처리 완료, 2: 상세 화면 결과 대기, 0: 외부 연동 없음
		int iResult = 2;
		  
		// 외부 연동 처리 한다.
		ExternalDao ed = parsingExternalAccessData(intent);
		if (ed != null && ed.getHost() != null) {
			if (ed.getAccessBy() == 2) {
				if (Config.DEBUG) { Config.LogD(getClass().getSimpleName(), "External access by URI[" + ed.getHost() + "]"); }
				if (ed.getHost().equalsIgnoreCase("payment")) { // pg 
					Intent i = new Intent(Canvas.this, WebViewMainScreen.class);
					i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
					i.setType("vnd.kt.olleh.storefront/pgdetail.kt.olleh.storefront");
					i.putExtra("CONTENT_TYPE", ed.getContentType());
					i.putExtra("P_TYPE", ed.getP_type());
					i.putExtra("P_ID", ed.getP_id());
					i.putExtra("N_ID", ed.getN_id());
					i.putExtra("IS_ADULT", ed.getIs_adult());
					i.putExtra("CAT_TYPE", ed.getCatType());
					i.putExtra("pg_code", ed.getPG_code());
					i.putExtra("pg_msg", ed.getPG_msg());
					i.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 12);
					startActivity(i);
				} else
				
				if (ed.getHost().equalsIgnoreCase("detail")) {
					// The detail screen is not opened yet: ContentsService is asked for the
					// content's update version with SEND_RESULT true, and receiver opens the
					// screen once the result is broadcast.
					edDetail = ed;					
					
					Intent intentNewAppVer = new Intent(Canvas.this, ContentsService.class);
					intentNewAppVer.setAction("com.kt.olleh.intent.action.REQUEST_UPDATE_VERSION");
					intentNewAppVer.putExtra("CONTENTS_ID", ed.getP_id());
					intentNewAppVer.putExtra("SEND_RESULT", true);
					startService(intentNewAppVer);
					
					return iResult;
				} else
				if (ed.getHost().equalsIgnoreCase("list")) {
					Intent i = new Intent(Canvas.this, WebViewMainScreen.class);
					i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
					i.setType("vnd.kt.olleh.storefront/list.kt.olleh.storefront");
					i.putExtra("CONTENT_TYPE", ed.getContentType());
					i.putExtra("N_ID", ed.getN_id());
					i.putExtra("IS_MAIN", ed.getIsMain());
					i.putExtra("IS_NEW", ed.getIsNew());
					i.putExtra("IS_FREE", ed.getIsFree());
					i.putExtra("TITLE", ed.getTitle());
					i.putExtra("MUSIC_TYPE", ed.getMusicType());
					i.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 12);
					startActivity(i);
				} else
				if (ed.getHost().equalsIgnoreCase("my")) {
					Intent i = new Intent(Canvas.this, WebViewMainScreen.class);
					i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
					i.setType("vnd.kt.olleh.storefront/my.kt.olleh.storefront");
					i.putExtra("N_ID", ed.getN_id());
					i.putExtra("UPDATE_CHECK", ed.getUpdateCheck());
					i.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 12);
					startActivity(i);
				} else
				if (ed.getHost().equalsIgnoreCase("brandshop")) {
					Intent i = new Intent(Canvas.this, WebViewMainScreen.class);
					i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
					i.setType("vnd.kt.olleh.storefront/brandshop.kt.olleh.storefront");
					i.putExtra("BRAND_ID", ed.getBrand_id());
					i.putExtra("subTitle", ed.getTitle());
					i.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 12);
					startActivity(i);
				} else
				if (ed.getHost().equalsIgnoreCase("search")) {
					Intent i = new Intent(this, WebViewSearchScreen.class);
					i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					i.setType("vnd.kt.olleh.storefront/search.kt.olleh.storefront");
					i.putExtra("N_ID", ed.getN_id());
					i.putExtra("KEYWORD", ed.getKeyword());
					startActivity(i);
				} else
				if (ed.getHost().equalsIgnoreCase("multidown")) {
					// No screen is started, but returning 1 still finishes the intro.
					iResult = 1;
				} else
				if (ed.getHost().equalsIgnoreCase("home")) {
					Intent it = new Intent(this, CanvasHome.class);
					it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(it);
				} else
				if (ed.getHost().equalsIgnoreCase("buy")) {
					Intent i = new Intent(Canvas.this, WebViewMainScreen.class);
					i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
					i.setType("vnd.kt.olleh.storefront/buy.kt.olleh.storefront");
					i.putExtra("N_ID", ed.getN_id());
					i.putExtra("UPDATE_CHECK", ed.getUpdateCheck());
					i.putExtra("TAB", ed.getTab());
					i.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 12);
					startActivity(i);
				} else
				if (ed.getHost().equalsIgnoreCase("update")) {
					Intent i = new Intent(Canvas.this, WebViewMainScreen.class);
					i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
					i.setType("vnd.kt.olleh.storefront/update.kt.olleh.storefront");
					i.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 12);
					startActivity(i);
				} else
				if (ed.getHost().equalsIgnoreCase("inapp")) { // inapp 외부연동
					Intent i = new Intent(Canvas.this, WebViewMainScreen.class);
					i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
					i.setType("vnd.kt.olleh.storefront/inapp.kt.olleh.storefront");
					i.putExtra("INAPP_URL", ed.getInappUrl());
					i.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 12);
					startActivity(i);
				} else
				if(ed.getHost().equalsIgnoreCase("openbrowser")) {
					CommonDao.IS_OPENBROWSER = true;
					// openBrower_Url and the static IS_OPENBROWSER flag are set before the main
					// screen opens on its HOME menu.
					openBrower_Url = ed.getURL();
					
				    Intent intent1 = new Intent(Canvas.this, WebViewMainScreen.class);
				    intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);    
					
				    intent1.putExtra("GO_MENU", "HOME");
					intent1.putExtra("GO_SUB_MENU_ID", "");
					intent1.putExtra("GO_SUB_MENU_KEYWORD", "");
					intent1.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
					intent1.putExtra("GO_SUB_MENU_P_ID", "");
					intent1.putExtra("GO_SUB_MENU_TYPE", "");
					intent1.putExtra("GO_SUB_MENU_P_TYPE", "");
					intent1.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 13);
					
					startActivity(intent1);
				} else 
				if(ed.getHost().equalsIgnoreCase("coupon")) {
					
				    Intent intent1 = new Intent(Canvas.this, WebViewMainScreen.class);
				    intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);    
					
				    intent1.putExtra("GO_MENU", "COU_STO");
					intent1.putExtra("GO_SUB_MENU_ID", "");
					intent1.putExtra("GO_SUB_MENU_KEYWORD", "");
					intent1.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
					intent1.putExtra("GO_SUB_MENU_P_ID", "");
					intent1.putExtra("GO_SUB_MENU_TYPE", "");
					intent1.putExtra("GO_SUB_MENU_P_TYPE", "");
					intent1.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 13);
					
					startActivity(intent1);
					
				} else
				if(ed.getHost().equalsIgnoreCase("shopping")) {
												
					Intent intent1 = new Intent(Canvas.this, CanvasHome.class);					
		
					// addFlags without FLAG_ACTIVITY_NEW_TASK, unlike the other home launches;
					// MENU_INDEX is passed as the string "10".
					intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent1.putExtra("MENU_INDEX", "10");
					startActivity(intent1);
				} 			
				// Any host not matched above also lands here and reports 1 with no screen started.
				iResult = 1;
			} else if (ed.getAccessBy() == 1) {
				if (Config.DEBUG) { Config.LogD(getClass().getSimpleName(), "External access by TYPE [" + ed.getHost() + "]"); }
				
				if (ed.getHost().equalsIgnoreCase("home")) {
					Intent it = new Intent(this, CanvasHome.class);
					it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(it);
				}
				iResult = 1;
			} else {
				if (Config.DEBUG) { Config.LogD(getClass().getSimpleName(), "External access, else case 1 [" + ed.getHost() + "]"); }
				Intent it = new Intent(this, CanvasHome.class);
				it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(it);
				iResult = 1;
			}
		} else {
			String strMimeType = intent.getType();
			if (strMimeType != null && strMimeType.indexOf("_canvas") >= 0) { // 내부 연동
				Intent it = new Intent("android.intent.action.VIEW");
				if(intent.getExtras() != null) {
					it.putExtras(intent.getExtras());
				}
				// Every "_canvas" is removed and "_webmain" appended, for example "a/b_canvas"
				// becomes "a/b_webmain", with the original extras copied over.
				strMimeType = strMimeType.replace("_canvas", "");
				it.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 12);
				it.setType(strMimeType + "_webmain");
				it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(it);
				iResult = 1;
			} else {
				iResult = 0;
			}
		}
	
		return iResult;
	}

	/*****************************************************
	 * Progress 처리
	 ****************************************************/
	public void startProgress() {
		startProgress(CircleProgress.TYPE_LARGE);
	}
	
	public void endProgress() {
		stopProgress();
	}

	@Override
	protected void onResume() {
		Config.LogD(TAG, "onResume()");		
		
		if (sdpLogin != null) {
			sdpLogin.apl_Resume();
		}
		
		super.onResume();
	}

	@Override
	protected void onPause() {
		Config.LogD(TAG, "onPause()");
		
		if (sdpLogin != null) {
			sdpLogin.apl_Pause();
		}
		
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Config.LogD(TAG, "onDestroy()");		
		// Destroy
		if (sdpLogin != null) {
			sdpLogin.apl_Destroy();
		}
		
		// Pairs with the registerReceiver call in onCreate.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		
		super.onDestroy();
	}

	@Override
	public void finish() {
		Config.LogD(TAG, "finish()");
		
		// Any progress indicator is stopped before the activity closes.
		if (mProgress != null) {
			endProgress();
		}
		
		super.finish();
	}

	@Override
	public void onBackPressed() {		
		// The login handler sees the key first, and the default back handling still runs
		// afterwards.
		if (sdpLogin != null) {
			sdpLogin.apl_BackPressed();
		}
		super.onBackPressed();
	}

	@Override
	public void onNewIntent(Intent newIntent) {		
		// setIntent is not called, so getIntent() keeps returning the launching intent; the new
		// intent only reaches sdpLogin.
		if (sdpLogin != null) {
			sdpLogin.apl_NewIntent(newIntent);
		}
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	/**
	 * Each broadcast with the version-result action opens the detail screen from edDetail,
	 * whatever its RESULT extra holds (that is only logged), passes IS_UPDATE as "1" or "0" from
	 * edDetail.isbIsUpdate, and then finishes the intro.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (Config.DEBUG) {
				Config.LogD(getClass().getSimpleName(), intent.getAction());
				Config.LogD(getClass().getSimpleName(), "RESULT : " + intent.getBooleanExtra("RESULT", false));
				Config.LogD(getClass().getSimpleName(), "CONTENTS_ID : " + intent.getStringExtra("CONTENTS_ID") + " / " + edDetail.getP_id());
				Config.LogD(getClass().getSimpleName(), "IS_UPDATE : " + edDetail.isbIsUpdate());
			}
			
			Intent i = new Intent(Canvas.this, WebViewMainScreen.class);
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			i.setType("vnd.kt.olleh.storefront/detail.kt.olleh.storefront");
			i.putExtra("CONTENT_TYPE", edDetail.getContentType());
			i.putExtra("P_TYPE", edDetail.getP_type());
			i.putExtra("P_ID", edDetail.getP_id());
			i.putExtra("N_ID", edDetail.getN_id());
			i.putExtra("IS_ADULT", edDetail.getIs_adult());
			i.putExtra("CAT_TYPE", edDetail.getCatType());
			i.putExtra("COUPON_URL", edDetail.getmCouponURL());
			i.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 12);
			
			if (edDetail.isbIsUpdate()) {
				i.putExtra("IS_UPDATE", "1");
			} else {
				i.putExtra("IS_UPDATE", "0");
			}
			
			startActivity(i);
			finish();
		}
		
	};
}

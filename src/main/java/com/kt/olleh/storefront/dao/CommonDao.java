/*
 * Holds process-wide storefront state as static fields and wraps the preferences file named by
 * PREFERENCE. Other classes read and write the flags and cached values directly, and close() puts
 * most of them back to their start values and drops the two in-memory maps. set and get keep
 * string pairs in a Hashtable that is built on first use. Each preference helper opens the same
 * file in private mode and writes with commit. InitPreferenceData stores the current version name
 * and loads the update-notification flag into UPDATE_NOTI_SETTING.
 */
package com.kt.olleh.storefront.dao;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.util.Util;

import java.util.HashMap;
import java.util.Hashtable;

public class CommonDao {
	/**
	 * Name of the single preferences file that every preference helper below opens.
	 */
	public final static String PREFERENCE = "setting";
	public final static String DOWNLOAD_STATE_SDCARD = "DOWNLOAD_STATE_SDCARD";
    public final static String TERMS_AGREE = "TERMS_AGREE";
    public final static String IS_WEBVIEW = "IS_WEBVIEW";
    public final static String AGREE_YN = "AGREE_YN";
    public final static String AUTO_LOGIN = "AUTO_LOGIN";
    public final static String DOWNLOAD_STATE = "DOWNLOAD_STATE";
    public final static String DOWNLOAD_CHECK_CID = "DOWNLOAD_CHECK_CID";
    public final static String DOWNLOAD_CHECK_NUM = "DOWNLOAD_CHECK_NUM";
    public final static String MEMBER_GRADE = "MEMBER_GRADE";
    public final static String BLACKUSER_GRADE = "BLACKUSER_GRADE";
    public final static String BLACKUSER_GRADE_SHOW = "BLACKUSER_GRADE_SHOW";
    public final static String LOGIN_RESULT = "LOGIN_RESULT";
    public final static String HOMEHELPURL = "HOMEHELPURL";
    public final static String BUYHELPURL = "BUYHELPURL";
    public final static String ADULTHELPURL = "ADULTHELPURL";
    public final static String RECOMMENDHELPURL = "RECOMMENDHELPURL";
    public final static String MARKET_VERSION = "MARKET_VERSION";
    /**
     * The key stored in preferences is "PUSH_AGREE", so code that uses that literal string reaches
     * the same entry as this constant.
     */
    public final static String PUSH_ALARM_STATE = "PUSH_AGREE";
    public final static String OPG_GCMREG_ID = "OPG_GCMREG_ID";
    public final static String OPG_SERVER_IP = "OPG_SERVER_IP";
    public final static String OPG_MARKET_VER = "OPG_MARKET_VER";
    public static int AUTH_TYPE = 2;
    public static boolean bStartAgree = false;
    public static boolean bPayment = false;
    /**
     * Download bookkeeping with string keys and values, shared as a static; close() takes its lock
     * before clearing it.
     */
    public static HashMap<String, String> downloadHash = new HashMap<String, String>();
    public static String GCM_SEND_ID = "690317041015";
    public static String GCM_REG_ID = "";

    public final static String SECURITY_YN_MOBILE = "SECURITY_YN_MOBILE";  //모바일 서버 보안통신
    public final static String SECURITY_YN_SERVER = "SECURITY_YN_SERVER";  //오픈앱 서버 보안통신

    public static boolean CALL_LOGIN = false;	//로그인 호출 필요한지 판단

    public static String VENDOR = "KT";		//사업자 정보

    public static boolean NEED_INTRO_WORK = false;	//인트로를 보여줄 필요가 있을때 true로된다.
    public static boolean CHECK_KT = true;			//KT망 여부. 초기값은 true
    public static boolean CTN_LOGIN = false;		//CTN 접근 여부
    public static boolean NEED_INIT_WORK = true; 	//초기화를 해야 하는 경우 true 로 된다.(전역변수 초기화)
    public static boolean NEED_WEBVIEW_LOAD = true;	// Webview reload 해야 할 경우
    public static boolean NEED_ROAMING_CHECK = true;	// 로밍체크 필요여부
    public static boolean KAF_INIT_COMPLETE = false;

    public static boolean INIT_INFO_COMPLETE = false; //초기 사용자 정보를 가져왔는지 확인한다..
    public static boolean NEED_SELF_UPDATE = false;	//self update 필요여부
    public static boolean NEED_SELF_UPDATE_CHECK = true;
    public static boolean NEED_INIT_CACHE = true;
    public static boolean IS_AGREEMENT_ACCEPT = true;
    public static boolean IS_OPENBROWSER = false;
    public static boolean IS_FIRST_NOT_RESPONSE = true;		//처음 웹요청 실패한경우..
    public static boolean IS_CACHE_CLEAR = false;			// Cache가 삭제되었는지 알기 위함
    public static boolean IS_FIRST_REQUEST_COMPLETE = false;
    /**
     * 1000*60*60*24 = 86,400,000, one day in milliseconds.
     */
    public static int UPDATE_TIME_CHECK = 1000 * 60 * 60 * 24;	//앱 업데이트 체크주기 : 24시간
    public static int LOCAL_UPDATE_TIME_CHECK = 1000 * 60 * 60 * 24;	//나의장터에서 업데이트 체크하는 주기
    /**
     * 60*60*24 = 86,400, one day counted in seconds, a thousandth of the two checks above.
     */
    public static int CASH_TIME_CHECK = 60 * 60 * 24;	//1일 이후 새롭게 갱신

    public static String XML_CACHE_FILE = "recommend";
    public static String XML_CACHE_FILE_DUMP = "recommend.tmp";

    public static boolean UPDATE_NOTI_SETTING = true;
    public static String IS_OK_ADULT_AUTH = "N";
    public static String UPDATE_ALARM = "";		//오픈플랫폼 업데이트 알람설정..
    public static String mPhoneNo = null;
    public static String mOSV = null;
    public static String mLCD = null;
    public static String mVersion = null;
    public static String mPhoneModel = null;
    public static String mOllehEncKey = null;
    public static String mOllehEncValue = null;
    public static String mPnsAgreeYn = null;
    public static boolean mIsKWAC = false;
    public static String mUserIdType = null;
    public static String mKwacDeviceYn = "";

    /**
     * Resets the init, webview, roaming, cache and update flags and forgets the phone number,
     * encryption pair and push consent. CHECK_KT, CTN_LOGIN, bStartAgree and device strings such
     * as mVersion and mPhoneModel are left unchanged.
     */
    public static void close() {

        NEED_WEBVIEW_LOAD = true;
        NEED_INIT_WORK = true;
        NEED_ROAMING_CHECK = true;
        KAF_INIT_COMPLETE = false;
        INIT_INFO_COMPLETE = false;

        NEED_SELF_UPDATE = false;
        NEED_SELF_UPDATE_CHECK = true;
        NEED_INIT_CACHE = true;

        IS_AGREEMENT_ACCEPT = true;

        IS_FIRST_NOT_RESPONSE = true;

        NEED_INTRO_WORK = false;
        IS_OK_ADULT_AUTH = "N";
        IS_FIRST_REQUEST_COMPLETE = false;
        mPhoneNo = null;
        mOllehEncKey = null;
        mOllehEncValue = null;
        mPnsAgreeYn = null;

        // mHash is dropped rather than only emptied, and the next set or get builds a fresh table
        // through getHashData.
        if(mHash != null) {
            mHash.clear();
            mHash = null;
        }

        if(downloadHash != null)  {
            // Clearing under the map's own lock waits for any other code that holds that lock.
            // After this the field is null, so later users of downloadHash must check for null.
            synchronized ( downloadHash ) {
		    	downloadHash.clear();
			    downloadHash = null;
            }
		}
        bPayment = false;
    }

    private static Hashtable<String, String> mHash = null;

    /**
     * Builds the table on first use, so get and set work before any earlier set and again after
     * close().
     */
    private static Hashtable<String, String> getHashData() {
        if(mHash == null) {
            mHash = new Hashtable<String, String>();
        }
        return mHash;
    }

    /**
     * A null key is ignored and a null value is stored as an empty string, because Hashtable
     * throws NullPointerException on null keys or values.
     */
    public static void set(String key, String values) {
        if(key != null) {
            getHashData().put(key, values != null ? values : "");
        }
    }

    /**
     * Returns null for a key that was never set, while a null key throws NullPointerException from
     * Hashtable.
     */
    public static String get(String key) {
        return getHashData().get(key);
    }

    public final static String MENU_SERVER_CONFIG = "MENU_SERVER_CONFIG";
    public final static String NOTICE = "NOTICE";
    public final static String NOTICE_TYPE = "NOTICE_TYPE";
    public final static String PROGRAM_END = "PROGRAM_END";


    public final static String UPDATE_NOTI_STATE = "UPDATE_NOTI_STATE";
    public final static String OPG_CTN = "OPG_CTN";
    /**
     * InitPreferenceData
     * @param activity
     * 최초실행시 데이타 공통화.
     */
    public static void InitPreferenceData(Activity activity)
    {
        String strCurVersion = Util.getVersionName(activity);
        String strStorVersion = getPreference(activity, MARKET_VERSION);
        // getPreference gives its empty default when no version was saved, and that default
        // differs from any non-empty version name, so the first run also stores it. Only a null
        // value on either side skips the write.
        if( strCurVersion != null && strStorVersion != null && !strCurVersion.equals(strStorVersion)) {
            setPreference(activity, MARKET_VERSION, strCurVersion);
        }

        SharedPreferences mPref = activity.getSharedPreferences(CommonDao.PREFERENCE, Activity.MODE_PRIVATE);
        // A missing UPDATE_NOTI_STATE counts as true, matching getPreferenceUpdateBoolean, so
        // update notices start enabled.
        boolean bState = mPref.getBoolean(UPDATE_NOTI_STATE, true);

        if(bState)
            UPDATE_NOTI_SETTING = true;
        else
            UPDATE_NOTI_SETTING = false;
    }
    /**
     * Mode 0 is MODE_PRIVATE, the same file that InitPreferenceData opens. commit writes
     * synchronously before returning.
     */
    public static void setPreference(Context context, String key, String value)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key,value);
        editor.commit();
    }
    public static void setPreferenceInteger(Context context, String key, int value)
    {
        SharedPreferences mPref2 = context.getSharedPreferences(PREFERENCE, 0);
        SharedPreferences.Editor mEditor2 = mPref2.edit();
        mEditor2.putInt(key,value);
        mEditor2.commit();
    }
    /**
     * A missing key yields the empty default instead of null.
     */
    public static String getPreference(Context context, String key) {
        SharedPreferences mPref = context.getSharedPreferences(PREFERENCE, 0);
        return mPref.getString(key, "");
    }
    /**
     * A missing key reads as 0.
     */
    public static int getPreferenceInteger(Context context, String key) {
        SharedPreferences mPref = context.getSharedPreferences(PREFERENCE, 0);
        return mPref.getInt(key, 0);
    }
    public static void setPreferenceBoolean(Context context, String key, boolean value )
    {
    	// Only this setter catches exceptions and logs the message; the other setters let them
    	// reach the caller.
    	try{
	        SharedPreferences mPref2 = context.getSharedPreferences(PREFERENCE, 0);
	        SharedPreferences.Editor mEditor2 = mPref2.edit();
	        mEditor2.putBoolean(key,value);
	        mEditor2.commit();
    	}catch(Exception e){
    		Config.LogE("CommonDao", e.getMessage());
    	}
	}
    /**
     * A missing key reads false here but true in getPreferenceUpdateBoolean, so choose the getter
     * by the default the setting needs.
     */
    public static boolean getPreferenceBoolean(Context context, String key) {
        SharedPreferences mPref = context.getSharedPreferences(PREFERENCE, 0);
        return mPref.getBoolean(key, false);
    }
    public static boolean getPreferenceUpdateBoolean(Context context, String key) {
        SharedPreferences mPref = context.getSharedPreferences(PREFERENCE, 0);
        return mPref.getBoolean(key, true);
    }
}

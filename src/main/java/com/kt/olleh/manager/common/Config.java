/*
 * Holds the app-wide constants (paired Korean and English messages, package names, content and app
 * ids, status and error codes, timeouts and sizes) together with mutable static state and static
 * helpers that share it. Request parameters are encrypted in a chain: getParamSecurityKey reads a
 * per-download key, getEncodedValue decrypts that key and hands it to encodingValue, which
 * AES-encrypts, Base64-encodes and URL-encodes the value. Device identity is cached in
 * mDeviceNumber and mOsVersionCode; getDeviceNumber reloads it from SettingProvider when the
 * stored OS version still matches getDeviceOsv, and setDeviceInfo otherwise fetches it from the
 * server, which requires Manager.init to succeed first. The remaining helpers check or request
 * purchases, start downloads through an intent, cache the user agent, count connections and sleep.
 */
package com.kt.olleh.manager.common;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.util.Xml;

import com.kt.olleh.manager.controller.ApplicationController;
import com.kt.olleh.manager.domain.ApplicationDetailInfo;
import com.kt.olleh.manager.domain.MenuInfo;
import com.kt.olleh.manager.kaf.KafInitializeException;
import com.kt.olleh.manager.kaf.Manager;
import com.kt.olleh.manager.kaf.PropertyUtils;
import com.kt.olleh.manager.net.HttpConnectManager;
import com.kt.olleh.manager.net.MenuServerInitialize;
import com.kt.olleh.manager.provider.SettingProvider;
import com.kt.olleh.manager.provider.downloads.Downloads;
import com.kt.olleh.storefront.util.Base64VOD;
import com.kt.olleh.manager.util.DeviceUtils;
import com.kt.olleh.manager.util.Logger;
import com.kt.olleh.manager.util.StringUtils;
import com.kt.olleh.manager.xml.Root;
import com.kt.olleh.manager.xml.XmlHandler;
import com.kt.xaesutil.CXAes;

import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class Config {

	/**
	 * Server selector codes held by mMenuServerStatus, mWebServerStatus, mDownServerStatus and
	 * mProxyServerStatus, all of which start at SERVERS_STATUS_REAL.
	 */
	public static final int SERVERS_STATUS_TB = 0;
	public static final int SERVERS_STATUS_REAL = 1;
	public static final int SERVERS_STATUS_VERIFY = 2;
	public static final int SERVERS_STATUS_TB2 = 3;
	public static final int SERVERS_STATUS_VERIFY2 = 4;
	public static final int SERVERS_STATUS_IOT = 9;


	/**
	 * Tri-state integer flags, with -1 meaning no value has been set yet.
	 */
	public static final int INTEGER_DEFAULT = -1;
	public static final int INTEGER_TRUE = 1;
	public static final int INTEGER_FALSE = 0;

	/**
	 * These hold the same numbers as the platform's Build.VERSION_CODES constants, but
	 * getDeviceOsv switches on the platform constants rather than on these.
	 */
	public static final int VERSION_CODES_BASE = 1;				// Android 1.0
	public static final int VERSION_CODES_BASE_1_1 = 2;			// Android 1.1
	public static final int VERSION_CODES_CUPCAKE = 3;			// Android 1.5
	public static final int VERSION_CODES_DONUT = 4;			// Android 1.6
	public static final int VERSION_CODES_ECLAIR = 5;			// Android 2.0
	public static final int VERSION_CODES_ECLAIR_0_1 = 6;		// Android 2.0.1
	public static final int VERSION_CODES_ECLAIR_MR1 = 7;		// Android 2.1
	public static final int VERSION_CODES_FROYO = 8;			// Android 2.2
	public static final int VERSION_CODES_GINGERBREAD = 9;		// Android 2.3
	public static final int VERSION_CODES_GINGERBREAD_MR1 = 10;	// Android 2.3.3
	public static final int VERSION_CODES_HONEYCOMB = 11;		// Android 3.0
	public static final int VERSION_CODES_HONEYCOMB_MR1 = 12;	// Android 3.1
	public static final int VERSION_CODES_HONEYCOMB_MR2 = 13;	// Android 3.2
	public static final int VERSION_CODES_ICE_CREAM_SANDWICH = 14;	// Android 4.0
	public static final int VERSION_CODES_ICE_CREAM_SANDWICH_MR1 = 15;	// Android 4.0.3

	/** 네트워크 연결 실패 메시지 */
	public static final String NETWORK_CHECK_MESSAGE = "3G 또는 Wi-fi 연결이 필요합니다.\n잠시 후 다시 이용해 주세요.";

	public static final String NETWORK_CHECK_MESSAGE_EN = "Please check network connection.(3G/Wi-Fi)\nPlease try again later.";

    public static final String ALERT_LOGIN_MESSAGE = "ID사용자는 올레마켓에\n로그인 후 사용 가능 합니다.";

    public static final String ALERT_LOGIN_MESSAGE_EN = "ID-User must login before downloading iconApp.";

	public static final String DOWNLOAD_ONGOING_MESSAGE = "다운로드가 시작되었습니다.";

	public static final String DOWNLOAD_ONGOING_MESSAGE_EN = "Download started.";

	public static final String DOWNLOAD_CANCEL_MESSAGE = "다운로드가 중단되었습니다.";

	public static final String DOWNLOAD_CANCEL_MESSAGE_EN = "Download interrupted.";

	public static final String DOWNLOAD_SUCCESS_MESSAGE = "다운로드가 완료되었습니다.";

	public static final String DOWNLOAD_SUCCESS_MESSAGE_EN = "Download completed.";

	public static final String DOWNLOAD_FAIL_MESSAGE = "다운로드를 실패했습니다.";

	public static final String DOWNLOAD_FAIL_MESSAGE_EN = "Download failed.";

	public static final String INSTALL_ONGOING_MESSAGE = "설치가 시작되었습니다.";

	public static final String INSTALL_ONGOING_MESSAGE_EN = "Installation started.";

	public static final String INSTALL_SUCCESS_MESSAGE = "설치가 완료되었습니다.";

	public static final String INSTALL_SUCCESS_MESSAGE_EN = "Installation completed.";

	public static final String PRELOAD_DB_INIT_MESSAGE = "초기 정보 구성 중입니다.\n잠시만 기다려 주세요";

	public static final String PRELOAD_DB_INIT_MESSAGE_EN = "Preparing initial data, please wait";

	public static final String KT_PACKAGE_INSTALLER_PACKAGE_NAME = "com.kt.om.ktpackageinstaller";

	public static final String KT_PACKAGE_INSTALLER_OLD_PACKAGE_NAME = "com.android.ktpackageinstaller";

	public static final String PRELOAD_OLLEH_MARKET_PACKAGE_NAME = "com.kt.olleh.storefront";

	public static final String INSTALLABLE_OLLEH_MARKET_PACKAGE_NAME = "com.kt.olleh.istore";

	public static final String SCOMO_CLIENT_PACKAGE_NAME = "com.kt.scomoclient";

	public static final String KWAC_MANAGER_PACKAGE_NAME = "org.kwac.widgetmanager";
	
	public static final String OM_VOD_PACKAGE_NAME = "com.kt.ollehmkplayer";
	
	public static final String PUSH_AGENT_PACKAGE_NAME = "com.ktpns.pa";

	public static final String GENIE_PACKAGE_NAME = "com.ktmusic.geniemusic";

	////////////////////////////////////////////////////////////////////////
	// 자동업데이트 - K-Apps Manager ID
	public static final String KWAC_MANAGER_CONTENTS_NAME = "K-Apps Manager";

	/**
	 * Install and uninstall results use the same values (-1 success, 0 cancel, -2 fail), so a
	 * result code alone does not tell which operation produced it.
	 */
	public static final int OPEN_SERVICE_INSTALL_SUCCESS = -1;

	public static final int OPEN_SERVICE_INSTALL_CANCEL = 0;

	public static final int OPEN_SERVICE_INSTALL_FAIL = -2;

	public static final int OPEN_SERVICE_ALL_INSTALL_FAIL = -999;

	public static final int OPEN_SERVICE_UNINSTALL_SUCCESS = -1;

	public static final int OPEN_SERVICE_UNINSTALL_CANCEL = 0;

	public static final int OPEN_SERVICE_UNINSTALL_FAIL = -2;

	public static final int OPEN_SERVICE_UNINSTALL_NO_SUPPORT = -3;

	public static boolean isKillProcess = false;

	public static final String SCOMO_CLIENT_CONTENTS_NAME = "SCOMO Client";

	public static final String KWAC_MANAGER_CONTENTS_ID = "51200008124553";

	public static final String KWAC_MANAGER_APP_ID = "8100ED1B";
	
	public static final String OM_VOD_CONTENTS_ID = "51200014672252";

	public static final String OM_VOD_APP_ID = "81015B24";
	
	public static final String KWAC_MANAGER_OLD_CONTENTS_ID = "51200003801813";

	public static final String KWAC_MANAGER_OLD_APP_ID = "8100987D";

	/**
	 * Built from KWAC_MANAGER_CONTENTS_NAME by string concatenation, so renaming that constant
	 * changes this prompt text too.
	 */
	public static final String KWAC_MANAGER_UPDATE_CONFIRM_MESSAGE = "[올레마켓 주요 프로그램 설치 안내]\n\n"
			+ "\"" + KWAC_MANAGER_CONTENTS_NAME
			+ "\"는 '한국통합앱스토어'\n앱 실행의 필수 프로그램입니다.\n"
			+ "업데이트/설치하시겠습니까?\n";

	public static final String KWAC_MANAGER_UPDATE_CONFIRM_MESSAGE_EN = "[Ollehmarket Notification]\n\n"
			+ "Korea integration app store Application\n"
			+ "to sell on the ollehmarket required \n"
			+ "for application execution\n"
			+ KWAC_MANAGER_CONTENTS_NAME
			+ ""
			+ " Would you like to\n update/install a program?\n";

	public static final String KWAC_MANAGER_DOWNLOAD_NOTI_MESSAGE = "해당 상품을 실행하기 위한\n"
			+"필수어플리케이션이\n"
			+"설치됩니다.";

	public static final String KWAC_MANAGER_DOWNLOAD_NOTI_MESSAGE_EN = "Essential items\n"
			+"for running product\n"
			+"will be installed.";

	public static final String K_APPS_DELETE_MESSAGE = "필수어플리케이션이 변경되어\n"
			+"삭제한뒤, 다시 다운로드 후 설치됩니다.";

	public static final String K_APPS_DELETE_MESSAGE_EN = "Essential items\n"
			+"for running product\n"
			+"will be installed.";
	
	// 지니 관련 property 
	
	public static final String GENIE_CATEGORY_ID = "A014001";
	public static final String GENIE_CONTENTS_ID = "51200007482199";
	public static final String GENIE_APP_ID = "8100E29C";
	public static final String GENIE_CONTENTS_NAME = "Genie (지니)";
	public static final String GENIE_DOWNLOAD_CONFIRM_MESSAGE = "올레마켓 음악서비스 이용을 위한\n"
																+"필수어플, '지니'를 설치하시겠습니까?\n"
																+"최신곡 모두, 끝까지 3회까지\n"
																+"들어볼 수 있어요~^^\n"
																+"\n(일부 미지원 단말에는 설치가 불가할 수 있습니다.)";
	
	public static final String GENIE_DOWNLOAD_CONFIRM_MESSAGE_EN = "do you want download application 'GENIE' required for ollehmarket music service?\n"
																	+"\nsome device not support this application 'GENIE'";
	
	public static final String GENIE_PRODUCT_TYPE = "C";
	/**
	 * Holds the same digits as GENIE_CONTENTS_ID.
	 */
	public static final String GENIE_PRODUCT_ID = "51200007482199";
	
	
	//SCOMO CLIENT App 파일
	public static final String SCOMO_CLIENT_CONTENTS_ID = "51200003670419";

	/**
	 * Result codes for the SCOMO client download, where 0 is success and every failure or pending
	 * state is negative.
	 */
	public static final int SCOMO_CLIENT_CONTENTS_BUY_FAIL = -2;

	public static final int SCOMO_CLIENT_CONTENTS_DOWNLOAD_ONGOING = -1;

	public static final int SCOMO_CLIENT_CONTENTS_DOWNLOAD_SUCCESS = 0;

	public static final int SCOMO_CLIENT_CONTENTS_DOWNLOAD_FAIL = -3;

	public static final int SCOMO_CLIENT_CONTENTS_SERVER_ERROR = -4;

	public static final int SCOMO_CLIENT_CONTENTS_LIMIT_SIZE = -5;

	public static final int SCOMO_CLIENT_CONTENTS_CANCEL = -6;

	public static final String SCOMO_CLIENT_APP_ID = "810091E3";
	
	//////////////////////////////////////////////////////////////////////////////
	// 패키지 관리 Context 포그라운드 여부
	public static final boolean IS_PACKAGE_MANAGER_FOREGROUND = false;
	
	//////////////////////////////////////////////////////////////////////////////

	public static final String KAF_CONTENTS_ID = "51200006276581";
	
	public static final String KAF_CONTENTS_NAME = "올레 service agent";

	public static final String KAF_APP_ID = "8100C77C";

	public static final String OLLEH_MARKET_CONTENTS_ID = "20000002600323";

	public static final String OLLEH_MARKET_APP_ID = "81000001";

	public static final String KAF_INIT_AND_MARKET_RESTART_MESSAGE = "초기화 준비 중입니다.\n잠시 후 자동 재실행됩니다.";

	public static final String KAF_INIT_AND_MARKET_RESTART_MESSAGE_EN = "Preparing to initialize,\nwill start again shortly";

	public static final String PUSH_AGENT_CONTENTS_NAME = "KT PNS";

	public static final String PUSH_AGENT_CONTENTS_ID = "51200008737327";
	
	public static final String PUSH_AGENT_APP_ID = "8100F581";

	/**
	 * Delays in milliseconds: 10,000 ms before a download is retried and 20,000 ms before an
	 * install.
	 */
	public static final long DOWNLOAD_FILE_DELAY_TIME = 10 * 1000L;

	public static final long INSTALL_DELAY_TIME = 20 * 1000L;

	/**
	 * setDeviceInfo uses its own local count of 3 and does not read this constant.
	 */
	public static final int DEFAULT_RETRY_COUNT = 3;

	/**
	 * Connect and socket timeouts are 20,000 ms each, and the buffer is 128 × 1024 = 131,072
	 * bytes.
	 */
	public static final int DEFAULT_NETWORK_CONNECT_TIMEOUT = 20 * 1000;
	public static final int DEFAULT_NETWORK_SOCKET_TIMEOUT = 20 * 1000;
	public static final int DEFAULT_BUFFER_SIZE = 128*1024;
	
	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	public static final long SELF_UPDATE_CHECK_TIME = 24 * 60 * 60 * 1000L;

	public static final int MAX_DOWNLOAD_COUNT = 4;

	public static final String REQUEST_APP_DM = "DM";

	public static final String REQUEST_APP_DS = "DS";

	public static final String REQUEST_APP_SCOMO_CLIENT = "SCOMO";

	public static final String REQUEST_APP_MARKET = "MARKET";

	public static final String REQUEST_EXT_APP = "EXT_APP";

	/**
	 * One- or two-letter codes that identify the network type or origin of a download.
	 */
	public static final String DOWNLOAD_TYPE_WIFI = "R";

	public static final String DOWNLOAD_TYPE_WCDMA = "W";

	public static final String DOWNLOAD_TYPE_WIBRO = "I";

	public static final String DOWNLOAD_TYPE_NESPOT_PUBLIC = "P";

	public static final String DOWNLOAD_TYPE_NESPOT_PRIVATE = "L";

	public static final String DOWNLOAD_TYPE_DM = "DM";

	public static final String DOWNLOAD_TYPE_DS = "DS";
	
	public static final String DOWNLOAD_TYPE_SYSTEM = "S";
	
	public static final String DOWNLOAD_TYPE_PRELOAD = "PL";

	public static final int DEVICES_TYPE = 2;

	public static final int DEFAULT_PAGE_SIZE = 10;

	/**
	 * Content progress states: -1 not complete, 0 complete, and 1 through 5 for successful
	 * download, update, download, install and delete in progress.
	 */
	public static final int CONTENTS_STATUS_NOT_COMPLETE = -1;

	public static final int CONTENTS_STATUS_COMPLETE = 0;

	public static final int CONTENTS_STATUS_DOWNLOAD_SUCCESS = 1;
	
	public static final int CONTENTS_STATUS_UPDATE_ONGOING = 2;
	
	public static final int CONTENTS_STATUS_DOWNLOAD_ONGOING = 3;
	
	public static final int CONTENTS_STATUS_INSTALL_ONGOING = 4;
	
	public static final int CONTENTS_STATUS_DELETE_ONGOING = 5;

	public static final long DOWN_FILE_EXPIRE_TIME = 24 * 60 * 60 * 1000L;
	
	/**
	 * 30 × 1024 × 1024 = 31,457,280 bytes.
	 */
	public static final long DOWNLOAD_3G_LIMIT_SIZE = 30 * 1024 * 1024L;

	public static final int DEFAULT_THREAD_SLEEP_TIME = 100;  //-- java.lang.InterruptedException: sleep interrupted에러를 참조

	public static final int DEFAULT_STANDBY_TIME = 20 * 1000;

	/**
	 * Negative codes set far below the small positive WAC codes, so the two sets cannot collide.
	 */
	public static final int ERROR_CODE_AUTH_KEY_ACCEPT_TIME_OUT = -1001;
	
	public static final int ERROR_CODE_IWLAN_CONNECT_TIME_OUT = -1002;
	
	public static final int ERROR_CODE_IWLAN_CONNECT_FAIL = -1003; 

	// 네트워크 접속 상태 (NetworkUtils.netConnect 반환값)
	public static final int CONNECT_WCDMA = 0;
	public static final int CONNECT_WIBRO = 1;
	public static final int CONNECT_WIFI_NESPOT_Public_IP = 2;
	public static final int CONNECT_WIFI_NESPOT_Private_IP = 3;
	public static final int CONNECT_WIFI_PRIVATE_Public_IP = 4;
	public static final int CONNECT_WIFI_PRIVATE_Private_IP = 5;
	public static final int CONNECT_WLAN_IP = 6;

	public static final int INTIRE_STATUS_CHANGE_DELAY_TIME = 10 * 1000;	// 전체앱 리스트 가져올 때 버전비교를 위한 딜레이 타임.

	public static final String DEFAULT_APP_DOWNLOAD_MESSAGE = "콘텐츠 재생을 위한 프로그램이 설치됩니다.";

	/**
	 * Version string in the two-digit-per-field form, used when no version is known.
	 */
	public static final String DEFAULT_APP_VERSION = "01.00.00";

	// WAC 설치 결과 코드
	public static final int WAC_INSTALL_CANCEL = 1;
	public static final int WAC_INSTALL_SIGNATURE_EXPIRE = 2;
	public static final int WAC_INSTALL_SIGNATURE_FAIL = 3;
	public static final int WAC_INSTALL_PACKAGE_DAMAGED = 4;
	public static final int WAC_INSTALL_OVERLAP = 5;
	public static final int WAC_NOT_SUPPORT_SIDE_LOADING = 6;
	public static final int WAC_PARENTAL_MODE_ERROR = 7;
	public static final int WAC_NOT_ENOUGH_MEMORY = 8;
	public static final int WAC_FILE_PATH_ERROR = 9;
	public static final int WAC_NOT_SUPPORT_FEATURE = 10;
	public static final int WAC_DELETE_FILE_ERROR = 11;
	public static final int WAC_SECURITY_MODULE_ERROR = 12;
	public static final int WAC_THREAD_DISPOSE_ERROR = 13;
	public static final int WAC_HANDLER_MESSAGE_ERROR = 14;
	public static final int WAC_DEFAULT_POLICY_ERROR = 15;
	public static final int WAC_TEST_SIGN_ERROR = 16;
	public static final int WAC_DEVELOPER_MODE_ERROR = 17;
	public static final int WAC_NOT_DISTRIBUTE_ERROR = 18;
	public static final int WAC_NOT_SUPPORT_CONTENTS_PROVIDER = 19;
	public static final int WAC_ECT_ERROR = 99;

	//----------------------------------------------------------------------------------------------
	public static int AUTH_TYPE = 2;
	/**
	 * The four authentication fields are public statics with these defaults and are replaced
	 * together by setAuthInit.
	 */
	public static String COM_TYPE = "01";
	public static String USER_ID = "";
	public static String USER_ID_TYPE = "04";
	
	/**
	 * Every server selector starts on the REAL setting until something assigns another
	 * SERVERS_STATUS value.
	 */
	public static int mMenuServerStatus		= SERVERS_STATUS_REAL;
	public static int mWebServerStatus	 	= SERVERS_STATUS_REAL;
	public static int mDownServerStatus		= SERVERS_STATUS_REAL;
	
	public static int mProxyServerStatus	= SERVERS_STATUS_REAL;
	
	/**
	 * Only written and read through setUpdateCheckDelayTime and getUpdateCheckDelayTime; nothing
	 * in this class acts on it.
	 */
	private static long mUpdateCheckDlayTime	= 0;
	
	// 초기 상태를 알수 없기 때문에 -1로 세팅해야 한다.
	public static int mNetworkStatus = -1;
	
	public static boolean mIwlanConnectFail = false;

	/**
	 * Caches the user agent that getUserAgent builds; it stays null until a build succeeds or
	 * setUserAgent is called.
	 */
	private static String mUserAgent = null;

	// getConnectCount 최초 호출 시 2부터 카운트한다.
	private static int mConnectCount = 0;

	//Device Number 
	private static int mDeviceNumber = -1;

	// OS Version Code
	public static String mOsVersionCode = null;
	
	public static boolean mIsMarketDestroy = false;
	
	public static boolean mIsScomoClient = true;
	
	public static boolean mIsKwacClient = true;
	
	public static long mAuthKeyRequestTime = 0;
	
	public static boolean mKappsManagerUpdating = false;
	
	// Push Agent 설치 성공 여부 
	public static boolean mIsPushAgent = false;
	
	// Genie 자동 다운로드 
	public static boolean mGenieAutoDownload = false;

	// 암호화 다운로드 여부
	public static boolean mEncryptDownload = true;
	
	public static boolean mIsHtml5Yn = false;

	// 금결원
	public static String FINANCE_PACKAGE_NAME = "kr.or.kftc.appstore.android";
	
	
	//----------------------------------------------------------------------------------------------

	public static void setAuthInit(int authType, String comType, String userId, String userIdType) {
		// Overwrites all four shared fields at once, storing the values as passed, including null,
		// and the getters below return them unchanged.
		AUTH_TYPE = authType;
		COM_TYPE = comType;
		USER_ID = userId;
		USER_ID_TYPE = userIdType;
	}

	public static int getAuthType() {
		return AUTH_TYPE;
	}

	public static String getComType() {
		return COM_TYPE;
	}

	public static String getUserId() {
		return USER_ID;
	}

	public static String getUserIdType() {
		return USER_ID_TYPE;
	}
	
	/**
	 * <pre>
	 * to AES Algorithm encoding, URL encoding, BASE64 encoding value
	 * </pre>
	 * 
	 * @param _sec : param security key value
	 * @param _context : application context
	 * @param targetValue : target encoding value
	 * @return encoded value
	 */
	public static String getEncodedValue(String _sec, Context _context, String targetValue) {

		// An empty or null target yields null rather than the input, so callers must handle null.
		if (null == targetValue || targetValue.equalsIgnoreCase("")) {
			if (Logger.isDebugEnabled())
				Logger.d(Config.class, "targetValue is null. so return");

			return null;
		}

		if (Logger.isDebugEnabled())
			Logger.d(Config.class, "Encoding target Value = " + targetValue);
		// With no security key the value is returned unencrypted, exactly as passed.
		if (null != _sec && !_sec.equalsIgnoreCase("")) {
			CXAes kdesAES = new CXAes();
			try {
				byte[] tempSec = null;
				// The stored key is Base64-decoded and then decrypted with the fixed key string;
				// the resulting bytes, read as a String in the platform charset, become the AES
				// key for encodingValue.
				tempSec = kdesAES.AesDecrpyt(Base64VOD.decode(_sec), "YOUR_AES_KEY_HERE");
				
				if (Logger.isDebugEnabled())
					Logger.d(Config.class, "tempSec decrypted");
				targetValue = encodingValue(new String(tempSec), _context, targetValue);
			} catch(Exception e) {
				// Any failure during decryption or encoding is logged, and targetValue keeps its
				// original plain value, which is what gets returned.
				if (Logger.isErrorEnabled())
					Logger.e(Config.class, e.getMessage(), e);
			}
		}
		
		if (Logger.isDebugEnabled())
			Logger.d(Config.class, "Encoded Value = " + targetValue);
		
		return targetValue;
	}

	/**
	 * get parameter secrity key value
	 * 
	 * @param _id
	 * @param _context
	 * @return
	 */
	public static String getParamSecurityKey (int _id, Context _context) {
		
		Cursor cursor = null;
		
		// Starts as "" so that a missing row or a failed query returns an empty key;
		// getEncodedValue treats an empty key as "no encryption".
		String returnValue = "";
		
		try {
			// Selects the sec column of the single Downloads row whose _id matches; only the first
			// row is read.
			cursor = _context.getContentResolver().query(Downloads.CONTENT_URI, new String[] {"sec"}, "_id = " + _id, null, null);
			
			if (null != cursor && cursor.moveToFirst()) {
				returnValue =  cursor.getString(cursor.getColumnIndexOrThrow("sec"));
			}
		} catch (Exception _e) {
			if (Logger.isErrorEnabled())
				Logger.e(Config.class, "getParamSecurityKey error. " + _e.getMessage());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		if (Logger.isDebugEnabled())
			Logger.d(Config.class, "ParameterSecurityKey loaded");
		
		return returnValue;
	
	}
	
	/**
	 * AES 암호화 후 BASE64, URL 인코딩한 값을 반환한다.
	 * 
	 * @param _sec : param security key value
	 * @param _context : application context
	 * @param targetValue : target encoding value
	 * @return encoded value
	 * @throws Exception
	 */
	public static String encodingValue (String _sec, Context _context, String targetValue) throws Exception {
		
		// Null or empty input returns null without encrypting anything.
		if (null == targetValue || targetValue.equalsIgnoreCase("")) {
			if (Logger.isDebugEnabled())
				Logger.d(Config.class, "targetValue is null. so return");
			return null;
			
		} else {
			CXAes kdesAES = new CXAes();
			// The plaintext bytes come from getBytes() with the platform default charset, and _sec
			// is used directly as the AES key string.
			byte[] encrypted = kdesAES.AesEncrypt(targetValue.getBytes(), _sec);
			if (Logger.isDebugEnabled())
				Logger.d(Config.class, "AES encryt targetValue = " + targetValue);
			
			// The ciphertext is binary, so it is Base64-encoded before being placed in text.
			targetValue = Base64VOD.encode(encrypted);
			
			if (Logger.isDebugEnabled())
		        Logger.d(Config.class, "BASE64 encoding targetValue = " + targetValue);
			
			// URL encoding escapes the '+', '/' and '=' characters that Base64 can produce, so the
			// value survives as a query parameter.
			targetValue = URLEncoder.encode(targetValue, "utf-8");
			
			if (Logger.isDebugEnabled())
		        Logger.d(Config.class, "URLEncoding targetValue = " + targetValue);
			
		}

		if (Logger.isDebugEnabled())
			Logger.d(Config.class, "encoded targetValue = " + targetValue);

		return targetValue;
	}

	/**
	 * 자동 업데이트 체크 지연시간 설정
	 **/
	public static void setUpdateCheckDelayTime(long delayTime) {
		// Only stores the value; this class never schedules anything with it.
		mUpdateCheckDlayTime = delayTime;
	}

	/**
	 * 자동 업데이트 체크 지연시간 반환
	 **/
	public static long getUpdateCheckDelayTime() {
		return mUpdateCheckDlayTime;
	}

	// 장비 아이디 반환
	public static String getDeviceId(Context context) {
		// Falls back to a fixed 15-digit string whenever the IMEI lookup gives null or an empty
		// string.
		String dId = DeviceUtils.imei(context);
 
		if (dId == null || "".equals(dId)) {
			dId = "123456789012345";
		}
		return dId;
	}

	/**
	 * 사용자 에이전트
	 *
	 */
	public static void setUserAgent(String ua) {
		mUserAgent = ua;
	}

	public static String getUserAgent(Context context) {
		// Rebuilds the string on every call until a build succeeds, because the failure path
		// leaves mUserAgent null.
		if (mUserAgent == null) {
			StringBuilder uaBuilder = new StringBuilder();
			try {
				// Result shape: "Mozilla/4.0 (compatible;SHOWSTORE/<app version>;<model
				// name>;CellPhone;Profile/1.0)".
				uaBuilder.append("Mozilla/4.0 (compatible;SHOWSTORE/").append(StringUtils.appVersion(context)).append(";")
				.append(PropertyUtils.modelName(context)).append("").append(";CellPhone;Profile/1.0)");
				mUserAgent = uaBuilder.toString();
			} catch (Exception e) {
				// 모델명을 얻지 못하면 캐시하지 않고 "null"로 채운 값을 반환한다.
				mUserAgent = null;
				uaBuilder = new StringBuilder();
				uaBuilder.append("Mozilla/4.0 (compatible;SHOWSTORE/").append(StringUtils.appVersion(context)).append(";")
				.append("null").append("").append(";CellPhone;Profile/1.0)");
			}

			return uaBuilder.toString();
		}
		
		return mUserAgent;
	}
	
	/**
	 * HTTP 접속시 현재의 접속회수를 반환한다.
	 */
	public static int getConnectCount() {
		// 0보다 크고 Max 미만이면 Count를 증가한다.
		if (mConnectCount > 0 && mConnectCount < Integer.MAX_VALUE) {
			// Trace: the counter starts at 0, so the first call sets it to 2, and later calls
			// return 3, 4, and so on; once it reaches Integer.MAX_VALUE, the next call goes back
			// to 2 instead of overflowing.
			mConnectCount = mConnectCount + 1;
		} else {
			// 그외의 경우엔 2회로 카운트 부여
			mConnectCount = 2;
		}

		return mConnectCount;
	}
	
	// Device Number와 OS Version Code를 반환한다.
	public static int getDeviceNumber(Context context) {
		// Stays -1 when the settings row is missing or the query fails.
		int deviceNumber = -1;
		String osVersionCode = null;
		String oscd = null;
		Cursor cursor = null;
		try {
			// Reads the stored device number, the OS version string it was issued for, and the OS
			// version code; only the first row is used.
			cursor = context.getContentResolver().query(SettingProvider.CONTENT_URI, new String[] {"deviceId", "osv", "oscd"}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				deviceNumber = cursor.getInt(cursor.getColumnIndexOrThrow("deviceId"));
				osVersionCode = cursor.getString(cursor.getColumnIndexOrThrow("osv")); // os version
				oscd = cursor.getString(cursor.getColumnIndexOrThrow("oscd")); // os version code
			}
		} catch (Exception e) {
			if (Logger.isErrorEnabled()) {
				Logger.e(Config.class, e);
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		
		// os version이 현재의 OS 버전과 같다면
		if (getDeviceOsv().equals(osVersionCode)) {
			// The stored pair is adopted only when it was saved under the current getDeviceOsv
			// value; after an OS update the strings differ, so the values are not reused.
			mDeviceNumber = deviceNumber;
			mOsVersionCode = oscd;
		} else {
			// os version이 같지않다면 현재 설정된 값이 없으면 새로 발급받는다
			if (mDeviceNumber == -1) {
				// A new number is fetched only if none is cached yet; if one is already cached, it
				// is returned even though the stored OS version differs.
				setDeviceInfo(context);
			}
		}
		// Returns the cached static, not the local variable, so the result is -1 if nothing was
		// cached and the fetch failed.
		return mDeviceNumber;
	}
	
	// 최초에 oscd를 얻어야 하는 경우엔 getDeviceNumber 함수가 아니라 여기를 사용한다
	public static String getOsVersionCode(Context context) {
		// Fetches lazily; the result is still null if Manager.init or every server attempt fails.
		if (mOsVersionCode == null) {
			setDeviceInfo(context);
		}
		return mOsVersionCode;
	}
	
	
	// Device Number를 직접 설정한다.
	public static void setDeviceInfo(int deviceNumber) {
		if (Logger.isVerboseEnabled()) {
			Logger.v(Config.class, "Device Number를 설정. DN=" + deviceNumber);
		}
		// Sets only the number; mOsVersionCode is left as it was, so a later getOsVersionCode can
		// still trigger a fetch.
		mDeviceNumber = deviceNumber;
	}

	// Device Number 설정.
	public static void setDeviceInfo(Context context) {
		//Device 번호가 없다면 Device Number와 OS Version Code 를 받아와서 저장한다
		//이미 설정되었다면 이 함수가 호출되지 않도록 주의한다.
		if (mDeviceNumber == -1 || mOsVersionCode == null) {
			try {
				// Manager.init must succeed before the server call; on KafInitializeException the
				// method returns and both fields stay unset.
				Manager.init(context);
			} catch (KafInitializeException e1) {
				if (Logger.isErrorEnabled()) {
					Logger.e(Config.class, e1);
				}
				return;
			}
			
			//	getInitailize 수행하여 성공시에 해당 정보를 얻는다.
			MenuServerInitialize msi = new MenuServerInitialize(context);
			// Up to three attempts, made back to back with no delay between them.
			int failCount = 3;
			
			MenuInfo menuInfo = null;
			for (int i=0; i<failCount; i++) {
				menuInfo = msi.getInitialize();
				// An attempt counts as success only when a MenuInfo is returned and its result
				// code is 0; anything else moves on to the next attempt.
				if (menuInfo != null && menuInfo.mResultCode == 0) {
					// Device Number설정
					mDeviceNumber = menuInfo.mDeviceId;
					// OS 버전 코드 저장
					mOsVersionCode = menuInfo.mOsVersionCode;
					if (Logger.isInfoEnabled()) {
						Logger.i(Config.class, "Get Device Number Success : " + mDeviceNumber);
					}
					
					try {
						ContentValues cvs = new ContentValues();
						// os 버전을 저장
						cvs.put("osv", getDeviceOsv());
						// os 버전 코드를 저장
						cvs.put("oscd", mOsVersionCode);
						// Device Number 설정
						cvs.put("deviceId", mDeviceNumber);

						// Writes the current OS version together with the new code and number so
						// that getDeviceNumber can reuse them until the OS version changes; the
						// update has no selection, and when it matches no row the values are only
						// kept in memory.
						int updateCount = context.getContentResolver().update(SettingProvider.CONTENT_URI, cvs, null, null);
						if (updateCount > 0) {
							if (Logger.isVerboseEnabled()) {
								Logger.v(Config.class, "update Success");
							}
						} else {
							if (Logger.isVerboseEnabled()) {
								Logger.v(Config.class, "update Failed");
							}
						}						
					} catch (Exception e) {
						if (Logger.isErrorEnabled()) {
							Logger.e(Config.class, e);
						}
					}
					// Returns after the first success even if persisting failed, because the
					// static fields are already set.
					return;
				}
				// If all three attempts fail, both fields keep their previous values, which
				// getDeviceNumber reports as -1.
				if (Logger.isInfoEnabled()) {
					Logger.i(Config.class, "Get Device Number Fail. Count : " + (i + 1));
				}
			}
		} else {
			if (Logger.isVerboseEnabled()) {
				Logger.v(Config.class, "Device Number와 OS버전표값이 이미 정의 되어 있음. Device Number: " + mDeviceNumber + ", OS Version Code: " + mOsVersionCode);
			}
		}
	}

	/**
	 * 구매여부 체크
	 * @param mContext
	 * @param cid
	 */
	public static boolean checkBuyYn(Context mContext, String cid) {
		if (Logger.isDebugEnabled()) {
			Logger.d(Config.class, "checkBuyYn : " + cid);
		}
		ApplicationDetailInfo detailInfo = null;
		try {
			// Building ApplicationDetailInfo obtains the purchase flag for cid; any exception
			// while doing so makes the method return false.
			detailInfo = new ApplicationDetailInfo(mContext, cid, null);
			if (Logger.isDebugEnabled()) {
				Logger.d(Config.class, "detailInfo.mBuyYN : " + detailInfo.mBuyYN);
			}
			// Only "Y", in either case, counts as bought; null or any other value means not
			// bought.
			if (detailInfo != null && detailInfo.mBuyYN != null && detailInfo.mBuyYN.equalsIgnoreCase("Y")) {
				return true;
			}

		} catch (Exception e) {
			if (Logger.isErrorEnabled()) {
				Logger.e(Config.class, e);
			}
		}
		// Errors and non-purchased content both return false, so callers cannot tell them apart.
		return false;
	}	
	
	/**
	 * 콘텐츠 구매 요청
	 * @param cid
	 * @param httpClient
	 * @param pid
	 * @param ptype
	 * @param nid
	 * @param kid
	 * @param ftype
	 */
	public static boolean buyContents(String cid, HttpConnectManager httpClient, String pid, String ptype, String nid, String kid, String ftype) {
		if (Logger.isDebugEnabled()) {
			Logger.d(Config.class, "buyContents, cid : " + cid + ", pid : " + pid + ", ptype : " + ptype + ", nid : " + nid + ", kid : " + kid + ", ftype : " + ftype);
		}

		InputStreamReader in = null;
		XmlHandler engine = null;

		Root bean = null;
		HttpEntity entity = null;
		HttpResponse response = null;
		try {
			// A null response makes the next line throw, and the catch below turns that into
			// false.
			response = httpClient.getBuyContents(cid, pid, ptype, nid, kid, ftype);

			entity = response.getEntity();
			// Only HTTP 200 with a body is parsed; every other status falls through to false.
			if (response.getStatusLine().getStatusCode() == 200) {
				if (null != entity) {
					engine = new XmlHandler();
					in = new InputStreamReader(entity.getContent());
					// SAX-parses the response XML into the Root bean held by XmlHandler.
					Xml.parse(in, engine.getContentHandler());
					bean = engine.getBean();
					if (Logger.isDebugEnabled()) {
						Logger.d(Config.class, "bean.mResultCode : " + bean.mResultCode);
					}
					// The purchase succeeds only when the parsed result code is exactly 0.
					if (bean.mResultCode == 0) {
						return true;
					} else {
						return false;
					}
				}
			}

		} catch (Exception e) {
			if (Logger.isErrorEnabled()) {
				Logger.e(Config.class, e);
			}
		} finally {
			// The finally block still runs when the try block returns early, so the reader is
			// closed on every path that opened it.
			if (null != in) {
				try {
					in.close();
				} catch (Exception e) {
					if (Logger.isErrorEnabled()) {
						Logger.e(Config.class, e);
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * thread sleep
	 * 
	 * @return
	 */
	public static boolean threadSleep() {
		// Sleeps for the default 100 ms.
		return threadSleep(DEFAULT_THREAD_SLEEP_TIME);
	}
	
    /**
     * thread sleep
     * 
     * @param _val
     * @return
     */
    public static boolean threadSleep(long _val) {
        
        try {
            // An interruption ends the sleep early and is only logged; Thread.sleep clears the
            // thread's interrupted flag when it throws, and the flag is not set again here.
            Thread.sleep(_val);
        } catch (Exception _e) {
            if (Logger.isVerboseEnabled()) 
                Logger.v(Config.class, _e.toString());
        }
        // Returns true on every path, including an interrupted sleep.
        return true;
    }
    

	/**
	 * 
	 * 다운로드 시작
	 * 
	 * @param _context
	 * @param _contentId
	 * @param _contentsName
	 * @param _app
	 * @param _isAdult
	 */
	public static void appDownload(Context _context, String _contentId,
			String _contentsName, String _app,int _isAdult) {

		// Fills in the defaults: type "APP", visibility 1, and auto_down false.
		appDownload(_context, _contentId, _contentsName, "APP", _app, _isAdult,
				1, false);
	}
	
	public static void appDownload(Context _context, String _contentId,
			String _contentsName, String _app,int _isAdult, boolean _autoDown) {

		// Same defaults as above, except that the caller chooses the auto-download flag.
		appDownload(_context, _contentId, _contentsName, "APP", _app, _isAdult,
				1, _autoDown);
	}
	

	public static void appDownload(Context _context, String _contentId,
			String _contentsName, String _app,int _isAdult, int _visibility) {
		// Same defaults, except that the caller chooses the visibility value.
		appDownload(_context, _contentId, _contentsName, "APP", _app, _isAdult,
				_visibility, false);
	}

	/**
	 * 
	 * 다운로드 시작
	 * 
	 * @param _context
	 * @param _contentId
	 * @param _contentsName
	 * @param _type
	 * @param _app
	 * @param _isAdult
	 * @param _visibility
	 * @param _autoDown
	 */
	public static void appDownload(Context _context, String _contentId,
			String _contentsName, String _type, String _app,int _isAdult,
			int _visibility, boolean _autoDown) {

		ApplicationController ac = new ApplicationController(_context);
		// Runs the market file check before the install request is sent.
		ac.marketFileCheck();

		// The service is located only by this action string; each argument travels as an extra
		// under the key names below.
		Intent mService = new Intent("com.kt.olleh.intent.action.INSTALL");
		mService.putExtra("contents_id", _contentId);
		mService.putExtra("content_name", _contentsName);
		mService.putExtra("type", _type);
		mService.putExtra("appid", _app);

		mService.putExtra("adult", _isAdult);

		mService.putExtra("visibility", _visibility);

		mService.putExtra("auto_down", _autoDown);
		// Returns as soon as the service start is requested; download progress and results are not
		// reported back to this method.
		_context.startService(mService);
	}
	
	/**
	 * Return the user-visible SDK version string.
	 */
	public static String getDeviceOsv() {
		String ver = null;

		// Maps API levels 1 through 15 to fixed three-part strings; for example, SDK_INT 10 yields
		// "2.3.3".
		switch (Build.VERSION.SDK_INT) {
		case Build.VERSION_CODES.BASE:
			ver = "1.0.0";
			break;
		case Build.VERSION_CODES.BASE_1_1:
			ver = "1.1.0";
			break;
		case Build.VERSION_CODES.CUPCAKE:
			ver = "1.5.0";
			break;
		case Build.VERSION_CODES.DONUT:
			ver = "1.6.0";
			break;
		case Build.VERSION_CODES.ECLAIR:

			ver = "2.0.0";
			break;
		case Build.VERSION_CODES.ECLAIR_0_1:
			ver = "2.0.1";
			break;
		case Build.VERSION_CODES.ECLAIR_MR1:
			ver = "2.1.0";
			break;
		case Build.VERSION_CODES.FROYO:
			ver = "2.2.0";
			break;
		case Build.VERSION_CODES.GINGERBREAD:
			ver = "2.3.0";
			break;
		case Build.VERSION_CODES.GINGERBREAD_MR1:
			ver = "2.3.3";
			break;
		case Build.VERSION_CODES.HONEYCOMB:
			ver = "3.0.0";
			break;
		case Build.VERSION_CODES.HONEYCOMB_MR1:
			ver = "3.1.0";
			break;
		case Build.VERSION_CODES.HONEYCOMB_MR2:
			ver = "3.2.0";
			break;
		case Build.VERSION_CODES.ICE_CREAM_SANDWICH:
			ver = "4.0.1";
			break;
		case Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1:
			ver = "4.0.3";
			break;
		default:
			// Higher levels derive the string from the platform release name through
			// StringUtils.osVersion.
			ver = StringUtils.osVersion(Build.VERSION.RELEASE);
		}

		// getDeviceNumber compares this string with the stored osv, so changing any mapping makes
		// the stored device info stop matching and forces a new fetch.
		return ver;
	}
}

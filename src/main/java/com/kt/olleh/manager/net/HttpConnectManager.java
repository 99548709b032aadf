/*
 * Builds GET URLs for a menu server, an in-app purchase server and a download server, sends them,
 * and turns menu replies into MenuInfo objects. Each builder starts from a base address picked by
 * Config status flags and the auth type, then adds query parameters for device, session and
 * command. All requests go through getHttpResponse, which makes up to three attempts on the shared
 * HttpClientManager. The code reads static Config state and also writes it: setDefaultHttpUrl
 * rewrites Config.COM_TYPE on every menu request, and getMenuXmlForFront sets Config.AUTH_TYPE
 * before it builds its URL. No request may be made after close().
 */
package com.kt.olleh.manager.net;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.kt.olleh.manager.common.Config;
import com.kt.olleh.manager.common.Server;
import com.kt.olleh.manager.domain.ADFInfo;
import com.kt.olleh.manager.domain.ApplicationDetailInfo;
import com.kt.olleh.manager.domain.MenuInfo;
import com.kt.olleh.manager.kaf.PropertyUtils;
import com.kt.olleh.manager.util.DateUtils;
import com.kt.olleh.manager.util.DeviceUtils;
import com.kt.olleh.manager.util.Logger;
import org.apache.commons.lang3.math.NumberUtils;
import com.kt.olleh.manager.util.StringUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpConnectManager {
	
	/**
	 * Used only for device, telephony and property lookups while URLs are built.
	 */
	private Context mContext;
	
	/**
	 * Every request goes through this client, and the in-app and download builders read the phone
	 * value from it; close() sets it to null.
	 */
	private HttpClientManager mHttpClient;
	
	/**
	 * Creates the client at once, so a failure in HttpClientManager.newInstance reaches the caller
	 * and no manager is returned.
	 */
	public HttpConnectManager(Context context) throws 
		NetworkConnectException, Exception {
		super();
		
		this.mContext = context;
		
		mHttpClient = HttpClientManager.newInstance(context);
    }
	
	/**
	 * Safe to call more than once, because the null check skips any client that is already closed.
	 */
	public void close() {
		if (mHttpClient != null) {
			mHttpClient.close();
			mHttpClient= null;
		}
	}
	
	/**
	 * Tries sendGet up to three times and returns the first result. For example, if it fails,
	 * fails and then succeeds, the third result is returned. A PasAuchKeyException is rethrown at
	 * once with no further attempt. Any other exception is only logged until the third attempt,
	 * where it is rethrown. The result is whatever sendGet returned, so it is null only if sendGet
	 * returns null.
	 */
	public HttpResponse getHttpResponse(int cmd, int type, int loop, String url) throws Exception{
		
		if (Logger.isVerboseEnabled()) {
			Logger.v(getClass(), "Getting HTTP Response..");
		}
		
		HttpResponse result = null;
		
		// loop 값과 관계없이 최대 3회 시도한다.
		for (int i = 0; i < 3; i ++) {
			try {
				result = mHttpClient.sendGet(type, url);
				
				// Leaves the loop on the first success so the request is not sent again.
				break;
				
			} catch (PasAuchKeyException e) {
				if (Logger.isWarnEnabled()) {
					Logger.w(getClass(), e.toString());
				}
				
				throw e;
				
			} catch (Exception e) {
				if (Logger.isWarnEnabled()) {
					Logger.w(getClass(), e.toString());
				}
				
				// i + 1 == 3 is the last attempt, so the failure is rethrown rather than
				// swallowed.
				if (i + 1 == 3) {
					throw e;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * The short overloads pass 0 or null for every argument they lack and a corporation number of
	 * 0.
	 */
	public HttpResponse getMenuXml(int command) throws Exception {
		return getMenuXml(command, 0, 0, null, null, null, 0);
	}
	
	public HttpResponse getMenuXml(int command, int page) throws Exception {
		return getMenuXml(command, page, 0, null, null, null, 0);
	}
	
	public HttpResponse getMenuXml(int command, String contentsId) throws Exception {
		return getMenuXml(command, 0, 0, contentsId, null, null, 0);
	}
	
	public HttpResponse getMenuXml(int command, String contentsId, String packageId) throws Exception {
		return getMenuXml(command, 0, 0, contentsId, packageId, null, 0);
	}
	
	public HttpResponse getMenuXml(int command, int page, String contentsId) throws Exception {
		return getMenuXml(command, page, 0, contentsId, null, null, 0);
	}
	
	public HttpResponse getMenuXml(int command, long offset, String contentsId) throws Exception {
		return getMenuXml(command, 0, offset, contentsId, null, null, 0);
	}
	
	/**
	 * Only this overload passes an ApplicationDetailInfo, and command 20030 needs one.
	 */
	public HttpResponse getMenuXml(int command, String contentsId, ApplicationDetailInfo info) throws Exception {
		return getMenuXml(command, 0, 0, contentsId, null, info, 0);
	}
	
	/**
	 * HTTP 요청을 수행하고 응답 객체를 반환한다.
	 * 
	 * @param command Command
	 * @param page 페이지 부분
	 * @param offset Offset
	 * @param contentsId 컨텐츠 ID
	 * @param packageId 패키지 ID
	 * @param corporationNum 본인 기업 번호
	 * @param info 조회 애플리케이션 정보
	 * @return 응답 객체
	 * @throws Exception 오류 발생
	 */
	public HttpResponse getMenuXml(int command, int page, long offset, String contentsId, String packageId, ApplicationDetailInfo info, int corporationNum) throws Exception {
		
		if (Logger.isVerboseEnabled()) {
			Logger.v(getClass(), "Getting Menu Server XML..");
		}
		
		StringBuilder httpUrl = new StringBuilder();
		
		// Default URL 설정
		setDefaultHttpUrl(command, httpUrl);
		
		// Reads info's fields with no null check, so command 20030 needs a non-null info.
		if (20030 == command) {
			httpUrl.append("&p_type=").append(info.mProductType);
			httpUrl.append("&p_id=").append(info.mProductId);
			httpUrl.append("&c_id=").append(contentsId);
			httpUrl.append("&n_id=").append(info.mCategoryId);
			httpUrl.append("&f_type=").append(info.mFileType);
			
		} else if (20031 == command) {
			httpUrl.append("&c_id=").append(contentsId);
			httpUrl.append("&off_set=").append(offset);
			
		} else if (40001 == command || 40007 == command) {
			if (contentsId != null) {
				httpUrl.append("&c_id=").append(contentsId);
			}
			
			if (packageId != null) {
				httpUrl.append("&app_id=").append(packageId);
			}
			
		} else if (40004 == command) {
			// 페이지 정보
			httpUrl.append("&pg=").append(page < 0 ? 0 : page);
			// The page size is fixed at 10, and a negative page is sent as 0 (page -3 gives pg=0).
			httpUrl.append("&pg_size=").append(10);
			
		} else if (40006 == command) {
			httpUrl.append("&c_id=").append(contentsId);
			
		} else if (70002 == command && Config.getAuthType() == 1) {
			httpUrl.append("&corporationNum=").append(corporationNum);
		}
		
		// Every menu request uses type 1, and the loop argument does not change the number of
		// attempts.
		HttpResponse response = getHttpResponse(command, 1, 3, httpUrl.toString());
		
		return response;
	}
	
	/**
	 * SMS 인증 정보를 메뉴 서버에 전달한다.
	 * 
	 * @param command Command
	 * @param smsNum SMS 번호
	 * @param smsVendor SMS 벤더
	 * @param smsCertiNum SMS 인증 번호
	 * @return 응답 객체
	 * @throws Exception 오류 발생
	 */
	public HttpResponse getMenuXmlSendSMS(int command, String smsNum, 
			String smsVendor, String smsCertiNum) throws Exception {
		
		if (Logger.isVerboseEnabled()) {
			Logger.v(getClass(), "Getting Menu Server XML..");
		}
		
		StringBuilder httpUrl = new StringBuilder();
		
		// Default URL 설정
		setDefaultHttpUrl(command, httpUrl);
		
		// Only 70003 adds the SMS fields; any other command sends just the default parameters.
		if (70003 == command) {
			httpUrl.append("&smsNum=").append(smsNum);
			httpUrl.append("&smsVendor=").append(smsVendor);
			httpUrl.append("&smsCertiNum=").append(smsCertiNum);
			
		}
		
		HttpResponse response = getHttpResponse(command, 1, 3, 
				httpUrl.toString());
		
		return response;
	}
	
	/**
	 * 구매 컨텐츠 요청(20027)을 전송한다.
	 * 
	 * @param cid 컨텐츠 ID
	 * @param kid WAC ID
	 * @return 응답 객체
	 * @throws Exception 오류 발생
	 */
	public HttpResponse getBuyContents(String cid, String pid, String ptype, String nid, String kid, String ftype) throws Exception {
		
		if (Logger.isVerboseEnabled()) {
			Logger.v(getClass(), "Getting Menu Server XML..");
		}
		
		// The command is fixed here, so the default URL always carries c=20027.
		int command = 20027;
		
		StringBuilder httpUrl = new StringBuilder();
		
		// Default URL 설정
		setDefaultHttpUrl(command, httpUrl);
		
		httpUrl.append("&c_id=").append(cid);
		
		// A non-empty kid gives "&k_type=Y&k_id=<kid>", for example k_id=abc for "abc"; null or ""
		// gives just "&k_type=N".
		if (null != kid && !"".equals(kid)) {
			httpUrl.append("&k_type=Y").append("&k_id=").append(kid);
		} else {
			httpUrl.append("&k_type=N");
		}
		
		
		HttpResponse response = getHttpResponse(command, 1, 3, httpUrl.toString());
		
		return response;
	}
	
	/**
	 * Picks the base from Config.mMenuServerStatus: 0, 2 and 3 choose server sets, 4 chooses the
	 * speed-test set, and any other value chooses the real set. Except under 4, auth type 0
	 * chooses the OTHER/OTHERS variant. The query then starts with "?c=", so each base path must
	 * carry no query of its own. As a side effect, Config.COM_TYPE is set from the SIM's
	 * subscriber ID.
	 */
	private void setDefaultHttpUrl(int command, StringBuilder httpUrl) throws Exception {
		
		//Test Server 사용 시
		if (Config.mMenuServerStatus == 0) {
			
			if (Config.getAuthType() == 0) {
				httpUrl.append(Server.TB_CLIENT_OTHER_MENU_PROTOCOL).append("://").append(Server.TB_CLIENT_OTHER_MENU_HOST).append(Server.TB_CLIENT_OTHER_MENU_PATH);
			} else {
				httpUrl.append(Server.TB_CLIENT_MENU_PROTOCOL).append("://").append(Server.TB_CLIENT_MENU_HOST).append(Server.TB_CLIENT_MENU_PATH);
			}
			
		}
		else if (Config.mMenuServerStatus == 2) {
			
			if (Config.getAuthType() == 0) {
				httpUrl.append(Server.TB_SERVER_OTHER_MENU_PROTOCOL).append("://").append(Server.TB_SERVER_OTHER_MENU_HOST).append(Server.TB_SERVER_OTHER_MENU_PATH);
			} else {
				httpUrl.append(Server.TB_SERVER_MENU_PROTOCOL).append("://").append(Server.TB_SERVER_MENU_HOST).append(Server.TB_SERVER_MENU_PATH);
			}
			
		}
		else if (Config.mMenuServerStatus == 3) {
			
			if (Config.getAuthType() == 0) {
				httpUrl.append(Server.TB_SERVER_OTHERS_MENU_PROTOCOL).append("://").append(Server.TB_SERVER_OTHERS_MENU_HOST).append(Server.TB_SERVER_OTHERS_MENU_PATH);
			} else {
				httpUrl.append(Server.TB_SERVER_OURS_MENU_PROTOCOL).append("://").append(Server.TB_SERVER_OURS_MENU_HOST).append(Server.TB_SERVER_OURS_MENU_PATH);
			}
			
		}
		else if (Config.mMenuServerStatus == 4) {
			//Speed Test Server 사용 시
			httpUrl.append(Server.TB_SPEED_TEST_MENU_PROTOCOL).append("://").append(Server.TB_SPEED_TEST_MENU_HOST).append(Server.TB_SPEED_TEST_MENU_PATH);
		}
		//실서버
		else {
			if (Config.getAuthType() == 0) {
				httpUrl.append(Server.REAL_MENU_OTHERS_PROTOCOL).append("://").append(Server.REAL_MENU_OTHERS_HOST).append(Server.REAL_MENU_OTHERS_PATH);
			} else {
				httpUrl.append(Server.REAL_MENU_PROTOCOL).append("://").append(Server.REAL_MENU_HOST).append(Server.REAL_MENU_PATH);
			}
		}
		
		httpUrl.append("?c=").append(command);
		httpUrl.append("&dt=").append(2);
		httpUrl.append("&model=").append(PropertyUtils.modelName(mContext));
		// The screen size is sent as width_height, for example 720_1280.
		httpUrl.append("&lcd=").append(DeviceUtils.width(mContext) + "_" + DeviceUtils.height(mContext));
		
		String oscv = "osa_" + StringUtils.appVersion(mContext);
		if (Logger.isDebugEnabled()) {
			Logger.d(getClass(), "OSCV = " + oscv);
		}
		
		httpUrl.append("&oscv=").append(oscv);
		// The pattern holds an encoded %20 between the date and time parts, so the value needs no
		// further escaping in the URL.
		httpUrl.append("&rt=").append(DateUtils.toDateString(false, "yyMMdd%20HH:mm:ss"));
		httpUrl.append("&channel=").append(Config.mNetworkStatus);
		httpUrl.append("&osv=").append(Config.getDeviceOsv());
		
		// Commands 70001 and 70002 are sent without oscd and dn.
		if (!(command == 70001 || command == 70002)) {
			httpUrl.append("&oscd=").append(StringUtils.defaultString(Config.mOsVersionCode));
			httpUrl.append("&dn=").append(Config.getDeviceNumber(mContext));
		}
		
		TelephonyManager tm = ((TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE));
		// Reading the subscriber ID needs the phone-state permission. If the platform throws here,
		// the whole URL build fails.
		String operator = tm.getSubscriberId();
		// A missing subscriber ID becomes "", which matches no prefix below and so sets COM_TYPE
		// to "99".
		if (operator == null) {
			operator = "";
		}
		
		//SKT : 45005, LGT : 45006, KT : 45008, 45004
		if (operator.startsWith("45008") || operator.startsWith("45004")) {
			// This global is overwritten on every menu request, so any reader of Config.COM_TYPE
			// sees the value from the latest URL build.
			Config.COM_TYPE = "01";
		} else if (operator.startsWith("45005")){
			Config.COM_TYPE = "02";
		} else if (operator.startsWith("45006")) {
			Config.COM_TYPE = "03";
		} else {
			Config.COM_TYPE = "99";
		}
		
		if (Logger.isDebugEnabled()) {
			Logger.d(getClass(), "Config.COM_TYPE=" + Config.COM_TYPE 
					+ ", getComType=" + Config.getComType());
		}
		
		String vendor;
		// vendor is taken from Config.getComType() rather than from the local match. Any code
		// other than "01", "02" or "03" gives "SLT".
		if (Config.getComType().equalsIgnoreCase("02")) {
			vendor = "SKT";
		} else if (Config.getComType().equalsIgnoreCase("03")) {
			vendor = "LGT";
		} else if (Config.getComType().equalsIgnoreCase("01")) {
			vendor = "KT";
		} else {
			vendor = "SLT";
		}
		
		//vendor
		httpUrl.append("&vendor=").append(StringUtils.defaultString(vendor));
	}
	
	/**
	 * Picks the test in-app address only when mMenuServerStatus is 0. Every other status,
	 * including 2, 3 and 4, goes to the real address, chosen by auth type. Unlike the menu bases,
	 * these include an explicit port.
	 */
	public HttpResponse getInAppPurchaseResponse(String opcode, String appId, String itemId) throws Exception {
		
		if (Logger.isVerboseEnabled()) {
			Logger.v(getClass(), "Getting In App Purchase Response..");
		}
		
		StringBuilder httpUrl = new StringBuilder();
		
		if (Config.mMenuServerStatus == 0) {
			httpUrl.append(Server.TB_INAPP_PROTOCOL).
					append("://").append(Server.TB_INAPP_HOST).append(":");
			httpUrl.append(Server.TB_INAPP_PORT).
					append(Server.TB_INAPP_PATH);
			
		} else {
			if (Config.getAuthType() == 0) {
				httpUrl.append(Server.REAL_INAPP_OTHERS_PROTOCOL).
						append("://").append(Server.REAL_INAPP_OTHERS_HOST).append(":");
				httpUrl.append(Server.REAL_INAPP_OTHERS_PORT).
						append(Server.REAL_INAPP_OTHERS_PATH);
			} else {
				httpUrl.append(Server.REAL_INAPP_PROTOCOL).
						append("://").append(Server.REAL_INAPP_HOST).append(":");
				httpUrl.append(Server.REAL_INAPP_PORT).
						append(Server.REAL_INAPP_PATH);
			}
		}
		
		httpUrl.append("?opcode=").append(opcode);
		httpUrl.append("&iid=").append(itemId);
		httpUrl.append("&appid=").append(appId);
		httpUrl.append("&phone=").append(mHttpClient.getPhoneNum());
		
		// Passes 99999 as the command and 1 as the loop, but getHttpResponse still makes up to
		// three attempts.
		HttpResponse response = getHttpResponse(99999, 1, 1, httpUrl.toString());
		
		return response;
	}
	
	/**
	 * info must be non-null for every command, since mApm and other fields are read without a
	 * check. command 3201 picks its server from Config.mDownServerStatus (0, 2, 9, or real by auth
	 * type). Every other command is sent to info.mFreeDomain over the real protocol and path, with
	 * no port.
	 */
	public HttpResponse getDownload(ADFInfo info, int command, long offset, 
			String contentsId, String appId, String fileId, String initDate, 
			String evtype, String cookie, String billingMode, String serviceType, 
			String wacId, String sessionKey, int mId, String app_version, boolean isUpdateCheck) throws Exception {
		
		if (Logger.isVerboseEnabled()) {
			Logger.v(getClass(), "Getting Download Response..");
		}
		
		
		StringBuilder httpUrl = new StringBuilder();
		
		if (command == 3201) {
			if (Config.mDownServerStatus == 0) { //test server
				httpUrl.append(Server.TB_DOWN_PROTOCOL).append("://").append(Server.TB_DOWN_HOST).append(":");
				httpUrl.append(Server.TB_DOWN_PORT).append(Server.TB_DOWN_PATH);
				
			} else if (Config.mDownServerStatus == 2) { //verify down server
				httpUrl.append(Server.VERIFY_DOWN_PROTOCOL).append("://").append(Server.VERIFY_DOWN_HOST).append(":");
				httpUrl.append(Server.VERIFY_DOWN_PORT).append(Server.VERIFY_DOWN_PATH);
				
			} else if (Config.mDownServerStatus == 9) { //IOT down server
				httpUrl.append(Server.IOT_DOWN_PROTOCOL).append("://").append(Server.IOT_DOWN_HOST).append(":");
				httpUrl.append(Server.IOT_DOWN_PORT).append(Server.IOT_DOWN_PATH);
				
			} else {
				if (Config.getAuthType() == 0) {
					httpUrl.append(Server.REAL_DOWN_OTHERS_PROTOCOL).append("://").append(Server.REAL_DOWN_OTHERS_HOST).append(":");
					httpUrl.append(Server.REAL_DOWN_OTHERS_PORT).append(Server.REAL_DOWN_OTHERS_PATH);
				} else {
					httpUrl.append(Server.REAL_DOWN_PROTOCOL).append("://").append(Server.REAL_DOWN_HOST).append(":");
					httpUrl.append(Server.REAL_DOWN_PORT).append(Server.REAL_DOWN_PATH);
				}
			}
			
		} else {
			httpUrl.append(Server.REAL_DOWN_PROTOCOL).append("://").
					append(info.mFreeDomain).append(Server.REAL_DOWN_PATH);
		}
		
		httpUrl.append("?c=").append(command);
		
		// PHONE 
		if (Config.mEncryptDownload == true) {
			String paramSecKey = Config.getParamSecurityKey(mId, mContext);
			String encPhone = Config.getEncodedValue(paramSecKey, mContext, PropertyUtils.phoneNum(mContext, 0));
			
			httpUrl.append("&phone=").append(encPhone);
			
		} else {
			if (Config.getAuthType() == 0) {
				String paramSecKey = Config.getParamSecurityKey(mId, mContext);
				String encPhone = Config.getEncodedValue(paramSecKey, mContext, PropertyUtils.phoneNum(mContext, 0));
				httpUrl.append("&phone=").append(encPhone);
			} else {
				httpUrl.append("&phone=").append(mHttpClient.getPhoneNum());
			}
		}
		
		
		
		httpUrl.append("&device=").append(Config.getDeviceNumber(mContext));
		
		httpUrl.append("&apm=").append(StringUtils.defaultString(info.mApm));
		httpUrl.append("&init=").append(initDate);
		httpUrl.append("&date=").append(DateUtils.toDateString(false, "yyMMddHH:mm:ss"));
		httpUrl.append("&cook=").append(StringUtils.defaultString(cookie));
		// A null or empty appId is replaced by the fixed id 80000001.
		httpUrl.append("&applicationid=").append(appId == null || "".equals(StringUtils.defaultString(appId)) ? "80000001" : appId);
		httpUrl.append("&phonemodel=").append(PropertyUtils.modelName(mContext));
		httpUrl.append("&cid=").append(contentsId);
		httpUrl.append("&bin_no=").append(StringUtils.defaultString(fileId));
		httpUrl.append("&osver=").append(StringUtils.defaultString(Config.getOsVersionCode(mContext)));
		
		// 3300/3020 and 3308/3028 add evtype as given, so a null evtype is sent as the text
		// "null". 3309/3029 send "" in that case. Commands outside these six add none of these
		// fields.
		if (command == 3300 || command == 3020) {
			httpUrl.append("&prunit=").append("A");
			
			httpUrl.append("&evtype=").append(evtype);
			httpUrl.append("&evmethod=").append("3");
			httpUrl.append("&fsize=").append(info.mFSize);
			
		} else if (command == 3308 || command == 3028){
			httpUrl.append("&evtype=").append(evtype);
			httpUrl.append("&evmethod=").append("3");
			httpUrl.append("&fsize=").append(info.mFSize);
			httpUrl.append("&offset=").append(offset);
			
			// 3028 is the only command in its pair that adds price unit, price type and expiry.
			if (command == 3028) {
				httpUrl.append("&prunit=").append("A");
				httpUrl.append("&prtype=").append(StringUtils.defaultString(info.mPrType));
				httpUrl.append("&exp=").append(StringUtils.defaultString(info.mExp));
			}
		} else if (command == 3309 || command == 3029) {
			httpUrl.append("&fsize=").append(info.mFSize);
			httpUrl.append("&prunit=").append("A");
			httpUrl.append("&evtype=").append(StringUtils.defaultString(evtype));
			httpUrl.append("&prtype=").append(StringUtils.defaultString(info.mPrType));
			httpUrl.append("&exp=").append(StringUtils.defaultString(info.mExp));
			httpUrl.append("&use=").append(StringUtils.defaultString(info.mURate));
		}
		
		httpUrl.append("&b_mode=").append(billingMode);
		
		// app_type is 01 for KWAC or WAC service, and also for this one fixed content id whatever
		// its serviceType; otherwise it is 00.
		if ("KWAC".equalsIgnoreCase(serviceType) || "WAC".equalsIgnoreCase(serviceType)
				|| "51200008124553".equalsIgnoreCase(contentsId)
				) {
			//WAC Service
			httpUrl.append("&app_type=").append("01");
			// Only KWAC sends wrt_yn=N and a kid (null becomes ""). WAC and the fixed content id
			// send wrt_yn=Y.
			if ("KWAC".equalsIgnoreCase(serviceType)) {
				httpUrl.append("&wrt_yn=").append("N");
				httpUrl.append("&kid=").append(wacId == null ? "" : wacId);
			} else {
				//WAC Service
				httpUrl.append("&wrt_yn=").append("Y");
			}
		} else {
			//ANDROID Service
			httpUrl.append("&app_type=").append("00");
		}
		
		String userId = Config.getUserId();
		
		// When encrypted download is on, sess_key is always added and the user id is encoded
		// unless the auth type is 2. sessionKey is joined with +, so null is sent as "null".
		if (Config.mEncryptDownload == true) {
			httpUrl.append("&sess_key=" + sessionKey);
			
			String paramSecKey = Config.getParamSecurityKey(mId, mContext);
			if (Logger.isDebugEnabled()) {
				Logger.d(getClass(), "Parameter SecurityKey loaded");
			}
			
			if( Config.getAuthType() != 2 ) {
				userId = Config.getEncodedValue(paramSecKey, mContext, userId);
				
			}
			
			// userid and id_type are sent only when the id type is not "04". A null id type counts
			// as "04" and is left out.
			if( !StringUtils.defaultString(Config.getUserIdType(), "04").equalsIgnoreCase("04") ) {
				httpUrl.append("&userid=" + userId);
				httpUrl.append("&id_type=" + Config.getUserIdType());
				if (Logger.isDebugEnabled()) {
					Logger.d(getClass(), "encoded userId=" + userId + ", id_type=" + Config.getUserIdType());
				}
			}
		} else {
			// Without encrypted download, only auth type 0 adds sess_key and encodes the user id.
			// Under any other auth type the user id is sent as read from Config.
			if (Config.getAuthType() == 0) {
				httpUrl.append("&sess_key=" + sessionKey);
				
				String paramSecKey = Config.getParamSecurityKey(mId, mContext);
				if (Logger.isDebugEnabled()) {
					Logger.d(getClass(), "Parameter SecurityKey loaded");
				}
				
				userId = Config.getEncodedValue(paramSecKey, mContext, userId);
				
			}
			
			if( !StringUtils.defaultString(Config.getUserIdType(), "04").equalsIgnoreCase("04") ) {
				httpUrl.append("&userid=" + userId);
				httpUrl.append("&id_type=" + Config.getUserIdType());
				
			}
		}
		
		// 통신사 정보를 추가 한다.
		httpUrl.append("&com_type=" + StringUtils.defaultString(Config.getComType(), "01"));
		
		httpUrl.append("&binary_type=").append("01");
		
		httpUrl.append("&app_version=" + app_version);
		
		if(isUpdateCheck){
			httpUrl.append("&is_update=").append("Y");
		} else {
			httpUrl.append("&is_update=").append("N");
		}
		
		// Downloads use type 2, in contrast to type 1 for menu and in-app requests.
		HttpResponse response = getHttpResponse(command, 2, 3, 
				httpUrl.toString());
				
		return response;
	}
	
	/**
	 * Requests cmd with only the default parameters and parses the reply. It returns null unless
	 * the status is 200 and the response has an entity.
	 */
	public MenuInfo getMenuXmlForDummy(int cmd) throws Exception {
		
		if (Logger.isDebugEnabled()) {
			Logger.d(getClass(), "CALL getMenuXml. Cmd = " + cmd);
		}
		
		HttpResponse httpRes = null;
		MenuInfo menuInfo = null;
		
		if (Logger.isDebugEnabled()) {
			Logger.d(getClass(), cmd + ", HttpRequest Start. status[111]");
		}
		httpRes = getMenuXml(cmd);
		if (Logger.isDebugEnabled()) {
			Logger.d(getClass(), cmd + ", HttpRequest End. HttpStatus = " 
					+ httpRes.getStatusLine().getStatusCode() + " status[999]");
		}
		
		if (httpRes.getStatusLine().getStatusCode() == 200) {
			HttpEntity entity = httpRes.getEntity();
			
			if (entity != null) {
				menuInfo = getMenuXml(entity, cmd);
			}
		}
		
		if (Logger.isDebugEnabled()) {
			Logger.d(getClass(), cmd + ", menuInfo : " + menuInfo);
		}
		
		return menuInfo;
	}
	
	/**
	 * Sets the global auth type before building the URL, because setDefaultHttpUrl and the 70002
	 * branch read it to pick the server and decide whether corporationNum is sent. The setting
	 * stays in place after the call. Only 70001 and 70002 send a request; for any other cmd
	 * httpRes stays null and the status read below throws.
	 */
	public MenuInfo getMenuXmlForFront(int cmd, int corporationNum, int authType) throws Exception {
		
		if (Logger.isDebugEnabled()) {
			Logger.d(getClass(), "CALL getMenuXml. Cmd = " + cmd + ", authType = " + authType);
		}
		
		HttpResponse httpRes = null;
		MenuInfo menuInfo = null;
		
		//인증타입 설정.
		Config.AUTH_TYPE = authType;
		
		if (Logger.isDebugEnabled()) {
			Logger.d(getClass(), "SET AUTH_TYPE. Config.AUTH_TYPE=" 
					+ Config.getAuthType());
		}
		
		if (Logger.isDebugEnabled()) {
			Logger.d(getClass(), cmd + ", HttpRequest Start. status[111]");
		}
		
		if (cmd == 70001) {
			httpRes = getMenuXml(cmd);
		} else if (cmd == 70002) {
			httpRes = getMenuXml(cmd, 0, 0, null, null, null, corporationNum);
		}
		if (Logger.isDebugEnabled()) {
			Logger.d(getClass(), cmd + ", HttpRequest End. HttpStatus = " 
					+ httpRes.getStatusLine().getStatusCode() + " status[999]");
		}
		
		if (httpRes.getStatusLine().getStatusCode() == 200) {
			HttpEntity entity = httpRes.getEntity();
			
			if (entity != null) {
				menuInfo = getMenuXml(entity, cmd);
			}
		}
		
		if (Logger.isDebugEnabled()) {
			Logger.d(getClass(), cmd + ", menuInfo : " + menuInfo);
		}
		
		return menuInfo;
	}
	
	/**
	 * Sends the SMS values only if cmd is 70003 (see getMenuXmlSendSMS). It parses the reply the
	 * same way as the other wrappers and returns null when the status is not 200 or there is no
	 * entity.
	 */
	public MenuInfo getMenuXmlForSendSMS(int cmd, String smsNum, 
			String smsVendor, String smsCertiNum) throws Exception {
		
		if (Logger.isDebugEnabled()) {
			Logger.d(getClass(), "CALL getMenuXmlForFront. Cmd = " 
					+ cmd + ", smsNum = " + smsNum 
					+ ", smsVendor = " + smsVendor);
		}
		
		HttpResponse httpRes = null;
		MenuInfo menuInfo = null;
		
		if (Logger.isDebugEnabled()) {
			Logger.d(getClass(), cmd + ", HttpRequest Start. status[111]");
		}
		
		httpRes = getMenuXmlSendSMS(cmd, smsNum, smsVendor, smsCertiNum);
		
		if (Logger.isDebugEnabled()) {
			Logger.d(getClass(), cmd + ", HttpRequest End. HttpStatus = " 
					+ httpRes.getStatusLine().getStatusCode() + " status[999]");
		}
		
		if (httpRes.getStatusLine().getStatusCode() == 200) {
			HttpEntity entity = httpRes.getEntity();
			
			if (entity != null) {
				menuInfo = getMenuXml(entity,cmd);
			}
		}
		
		if (Logger.isDebugEnabled()) {
			Logger.d(getClass(), cmd + ", menuInfo : " + menuInfo);
		}
		
		return menuInfo;
	}
	
	/**
	 * Walks the XML once, copying the text of known start tags into a new MenuInfo. If a tag
	 * appears twice, the later value wins. Any exception is logged and the MenuInfo built so far
	 * is returned, so the result is never null but may be only partly filled.
	 */
	public MenuInfo getMenuXml(HttpEntity entity, int cmd) {
		MenuInfo menuInfo = null;
		
		XmlPullParser parser = null;
		XmlPullParserFactory xppf = null;
		
		try {
			menuInfo = new MenuInfo();
			
			xppf = XmlPullParserFactory.newInstance();
			parser = xppf.newPullParser();
			// A null encoding lets the parser detect the charset from the stream.
			parser.setInput(entity.getContent(), null);
			
			int eventType = parser.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				
				// getName() is null on text and document events, and equalsIgnoreCase(null) is
				// false, so only named start tags match.
				if ("phone".equalsIgnoreCase(parser.getName()) && XmlPullParser.START_TAG == eventType) {
					menuInfo.mPhone = parser.nextText();
					
				} else if ("cmd".equalsIgnoreCase(parser.getName()) && XmlPullParser.START_TAG == eventType) {
					// Text that is not numeric becomes 0 here but -1 for resultCode, so "abc"
					// gives mCommand 0 and mResultCode -1.
					menuInfo.mCommand = NumberUtils.toInt(parser.nextText(), 0);
					
				} else if ("description".equalsIgnoreCase(parser.getName()) && XmlPullParser.START_TAG == eventType) {
					menuInfo.mDescription = parser.nextText();
					
				} else if ("screenType".equalsIgnoreCase(parser.getName()) && XmlPullParser.START_TAG == eventType) {
					menuInfo.mScreenType = parser.nextText();
					
				} else if ("resultCode".equalsIgnoreCase(parser.getName()) && XmlPullParser.START_TAG == eventType) {
					menuInfo.mResultCode = NumberUtils.toInt(parser.nextText(), -1);
					
				} else if ("resultMessage".equalsIgnoreCase(parser.getName()) && XmlPullParser.START_TAG == eventType) {
					menuInfo.mResultMessage = parser.nextText();
					
				} else if ("transaction".equalsIgnoreCase(parser.getName()) && XmlPullParser.START_TAG == eventType) {
					menuInfo.mTransaction = parser.nextText();
					
				} else if ("popupType".equalsIgnoreCase(parser.getName()) && XmlPullParser.START_TAG == eventType) {
					menuInfo.mPopupType = parser.nextText();
					
				} else if ("popupUrl".equalsIgnoreCase(parser.getName()) && XmlPullParser.START_TAG == eventType) {
					menuInfo.mPopupUrl = parser.nextText();
					
				}
				
				// Only 70001 replies fill these extra fields; other commands leave them at
				// MenuInfo's defaults.
				switch (cmd) {
				case 70001:
					if ("phoneCount".equalsIgnoreCase(parser.getName()) && XmlPullParser.START_TAG == eventType) {
						menuInfo.mPhoneCount = NumberUtils.toInt(parser.nextText(), 0);
						
					} else if ("enohpRebmun".equalsIgnoreCase(parser.getName()) && XmlPullParser.START_TAG == eventType) {
						menuInfo.mEnohpRebmun = parser.nextText();
						
					} else if ("mappingYn".equalsIgnoreCase(parser.getName()) && XmlPullParser.START_TAG == eventType) {
						menuInfo.mMappingYn = parser.nextText();
						
					} else if ("corporationYn".equalsIgnoreCase(parser.getName()) && XmlPullParser.START_TAG == eventType) {
						menuInfo.mCorporationYn = parser.nextText();
						
					} else if ("duplicatedYn".equalsIgnoreCase(parser.getName()) && XmlPullParser.START_TAG == eventType) {
						menuInfo.mDuplicatedYn = parser.nextText();
					}
					
					break;
				}
				
				// After nextText the parser sits on the matching end tag, so next() moves past it
				// without skipping a sibling.
				eventType = parser.next();
			}
			
		} catch (Exception e) {
			if (Logger.isErrorEnabled()) {
				Logger.e(getClass(), e);
			}
			
		}
		
		return menuInfo;
	}
	
}

/*
 * Registers the device's push installation details with the OPG server, skipping the network when
 * nothing has changed. apl_OPGConnect stores the activity and calls apl_ConnectOPG, which compares
 * five saved preferences with the current values: server URL, phone number, GCM registration id,
 * user id and app version. When all five match it returns true without any request. Otherwise it
 * POSTs the XML body from apl_MakeXmlFile and hands an HTTP 200 response to apl_XmlParser, which
 * saves those five values only when the response code is "0", so the next call returns early. The
 * phone number and GCM id are shared through static CommonDao fields.
 */
package com.kt.olleh.storefront.util;

import com.kt.olleh.manager.common.Server;
import android.app.Activity;
import android.telephony.TelephonyManager;
import android.util.Xml;
import android.widget.Toast;

import com.ixterix.GeneralException;
import com.ixterix.NotSupportException;
import com.ixterix.sys.AccountInfo;
import com.ixterix.sys.Property;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.dao.CommonDao;

import java.io.InputStream;
import java.io.StringWriter;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class PushOPGConnect {
	public String TAG = "PushOPGConnect";
	
	/**
	 * Also saved as OPG_SERVER_IP after a successful registration, so changing this URL makes the
	 * stored value stop matching and triggers a new registration.
	 */
	private final String OPG_URL  = Server.url("https://opg.example:7002/opg_app/api/registration/createGCMRegistrationId");
	/**
	 * These three values are sent unchanged as the CP_ID, AUTH_KEY and APP_ID elements of the
	 * request body.
	 */
	private final String CP_ID    = "YOUR_CP_ID";
	private final String AUTH_KEY = "YOUR_AUTH_KEY";
	private final String APP_ID   = "YOUR_APP_ID";
	
	/**
	 * Null until apl_OPGConnect sets it, and apl_ConnectOPG, apl_MakeXmlFile and apl_XmlParser all
	 * dereference it, so that call has to come first.
	 */
	private Activity mAvtivity = null;
	
	
	//OPG에 마켓 설치 정보를 등록한다.
	public boolean apl_OPGConnect(Activity mAvtivity) {
		this.mAvtivity = mAvtivity;
		boolean bResult = false;
		
		bResult = apl_ConnectOPG();
		
		return bResult;
	}

	
	//OPG에 접속하여 설치 정보를 등록 한다.
	public boolean apl_ConnectOPG()
	{
		boolean bResult = false;
		// Fetched before the cache check because the phone number may need to be filled in from
		// the line number, and this call fails if apl_OPGConnect has not set the activity.
		TelephonyManager telephonyMgr = (TelephonyManager) mAvtivity.getSystemService(Activity.TELEPHONY_SERVICE);
		
		//전화번호가 없으면 전화번호를 다시 읽어들이는 부분
		if(CommonDao.mPhoneNo == null || "".equals(CommonDao.mPhoneNo)) {
			// Read only when empty, so a number already held in CommonDao.mPhoneNo wins; the same
			// static field feeds both the comparison below and the request body.
			CommonDao.mPhoneNo = telephonyMgr.getLine1Number(); 
			if(CommonDao.mPhoneNo != null && CommonDao.mPhoneNo.startsWith("+82")){
				CommonDao.mPhoneNo = CommonDao.mPhoneNo.replace("+82", "0");
			}
		}
		
		String strUrl = OPG_URL;
		
		//저장된 데이터
		String strServerUrl = CommonDao.getPreference(mAvtivity, "OPG_SERVER_IP");
		// Each key read here is written by apl_XmlParser on success, with the same value it is
		// compared against below.
		String strPhoneNo = CommonDao.getPreference(mAvtivity, "OPG_CTN");
		String strGcmRegId = CommonDao.getPreference(mAvtivity, "OPG_GCMREG_ID");
		String strUserId = CommonDao.getPreference(mAvtivity, "OPG_USERID");
		String strMarketVer = CommonDao.getPreference(mAvtivity, "OPG_MARKET_VER");
		
		
		//저장된 OPG주소, 전화번호, GCMID, 사용자 ID, 마켓 버젼이 모두 같으면 이미 등록된 것으로 본다.
		if(   strServerUrl.equals(strUrl) &&
			  strPhoneNo.equals(CommonDao.mPhoneNo) &&
			  strGcmRegId.equals(CommonDao.GCM_REG_ID) &&
			  strMarketVer.equals(Util.getVersionName(mAvtivity)) &&
			  strUserId.equals(getUserId())
		){	
			if(Config.DEBUG)
				Config.LogD(TAG, "OPG에 이미 등록 [ " +
									strServerUrl + " / " +
									strPhoneNo + " / " +
									strGcmRegId + " / " +
									strUserId + " / " +
									strMarketVer + " ]");
			
			//이미 등록됨 > 등록처리 까지 성공한 것으로 처리
			bResult = true;
		} else {
			//OPG 접속부분
			HttpClient httpclient = null;
			try {
				
				// A new client is created for each attempt, and the finally block shuts down its
				// connection manager whether or not the request succeeds.
				httpclient = new DefaultHttpClient();
				
				HttpPost httpPost = new HttpPost(strUrl);
				
				// If building the XML failed, apl_MakeXmlFile returns an empty string and an empty
				// body is posted.
				httpPost.setEntity(new StringEntity(apl_MakeXmlFile(), "UTF-8"));
				
				httpPost.setHeader("Content-Type", "application/xml");
				
				httpPost.setHeader("charset","utf-8");
				
				HttpResponse resPonse = httpclient.execute(httpPost);
				
				// Any status other than 200, or a response without an entity, leaves bResult
				// false.
				if(resPonse.getStatusLine().getStatusCode() == 200) {
					
					HttpEntity resEntity = resPonse.getEntity();
					
					if (resEntity != null) {
						
						InputStream xml = resEntity.getContent();
						bResult = apl_XmlParser(xml);
					}
				}

				
			} catch(Exception err) {
				// Network and parsing errors are only logged, so the method reports false, nothing
				// is stored, and the next call tries again.
				Config.LogE(TAG, err.getMessage());
			} finally {
				if (httpclient != null)
					httpclient.getConnectionManager().shutdown();
			}
		}
		
		
		return bResult; 
	}
	
	
	/**
	 * Walks the response with a pull parser and returns true only if the last code element it
	 * reads holds "0" once carriage returns, newlines and tabs are removed. For example, "\n\t0\n"
	 * becomes "0" and succeeds, while " 0" keeps its space and fails. A success saves the five
	 * values that apl_ConnectOPG compares; the message text is kept only for debug output. If an
	 * exception occurs, the method returns whatever result had been reached before it.
	 */
	public boolean apl_XmlParser(InputStream xmlData) {
		boolean bResult = false;
		String cdStr = "";
		String s = "";
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();
			
			// A null encoding lets the parser detect the encoding from the document itself.
			xpp.setInput(xmlData, null);

			int eventType = xpp.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
					
				switch (eventType) {

				case XmlPullParser.START_TAG:
					
					String name = xpp.getName();
					
					if (name.compareTo("code") == 0) {
						cdStr = xpp.nextText();
						cdStr = cdStr.replace("\r", "");
						cdStr = cdStr.replace("\n", "");
						cdStr = cdStr.replace("\t", "");
						
						if ("0".equals(cdStr))
						{
							bResult = true;
	
							//OPG등록 정보 저장
							String strUrl = OPG_URL;
							// These are the same five values apl_ConnectOPG builds for its
							// comparison, so a later call with unchanged data skips the request.
							CommonDao.setPreference(mAvtivity, "OPG_SERVER_IP", strUrl);
							CommonDao.setPreference(mAvtivity, "OPG_CTN", CommonDao.mPhoneNo);
							CommonDao.setPreference(mAvtivity, "OPG_GCMREG_ID", CommonDao.GCM_REG_ID);
							CommonDao.setPreference(mAvtivity, "OPG_USERID", getUserId());
							CommonDao.setPreference(mAvtivity, "OPG_MARKET_VER", Util.getVersionName(mAvtivity));
							if (Config.DEBUG)
								Toast.makeText(mAvtivity, "OPG등록에 성공했습니다.", Toast.LENGTH_SHORT).show();
						}
						else
						{
							bResult = false;
						}
					}

					if (name.compareTo("message") == 0) {
						s = xpp.nextText();
						s = s.replace("\r", "");
						s = s.replace("\n", "");
						s = s.replace("\t", "");
					}
					
					break;
				case XmlPullParser.END_TAG:
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				}
				eventType = xpp.next();
				
			}
		} catch (Exception e) {
			Config.LogE(TAG, e.getMessage());
		}

		if (Config.DEBUG)
		{
			Config.LogD(TAG, "===================================");
			Config.LogD(TAG, "xmlData = " + cdStr + " / " + s);
			Toast.makeText(mAvtivity, "xmlData = " + cdStr + " / " + s, Toast.LENGTH_SHORT).show();
			Config.LogD(TAG, "===================================");
		}
		return bResult;
	}
	
	/**
	 * Serializes the request as a UTF-8 data element holding, in order, CP_ID, AUTH_KEY, SVCBEAN,
	 * APP_ID, DEVICE_ID (the GCM registration id), CTN, USER_ID, IMEI, PUSH_TYPE, DUPL_YN and
	 * RESV_DATA. Any exception leaves xmlData empty.
	 */
	public String apl_MakeXmlFile() {
		
			String xmlData = "";
			try {
		
			XmlSerializer txXserial = Xml.newSerializer();
			StringWriter sw = new StringWriter();
			
			txXserial.setOutput(sw);
			txXserial.startDocument("UTF-8", true);
			txXserial.startTag("", "data");
			
			String strCpId = CP_ID;
			String strAuthKey = AUTH_KEY;
			String strAppId = APP_ID;
			String strDeviceToken = CommonDao.GCM_REG_ID;
			String IMEI = "";
			String USER_ID = "";
			
			txXserial.startTag("", "CP_ID");
			txXserial.text(strCpId);
			txXserial.endTag("", "CP_ID");
	
			txXserial.startTag("", "AUTH_KEY");
			txXserial.text(strAuthKey);
			txXserial.endTag("", "AUTH_KEY");
			
			txXserial.startTag("", "SVCBEAN");
			txXserial.text("AndroidAppInstall");
			txXserial.endTag("", "SVCBEAN");
			
			txXserial.startTag("", "APP_ID");
			txXserial.text(strAppId);
			txXserial.endTag("", "APP_ID");
			
			txXserial.startTag("", "DEVICE_ID");
			txXserial.text(strDeviceToken);
			txXserial.endTag("", "DEVICE_ID");
			
	        TelephonyManager telephonyMgr = (TelephonyManager) mAvtivity.getSystemService(Activity.TELEPHONY_SERVICE);
	        // getDeviceId may return null, which is written below as an empty IMEI element.
	        IMEI = telephonyMgr.getDeviceId();
	        
	      //전화번호가 없으면 전화번호를 다시 읽어들이는 부분
			if(CommonDao.mPhoneNo == null || "".equals(CommonDao.mPhoneNo)) {
				CommonDao.mPhoneNo = telephonyMgr.getLine1Number(); 
				if(CommonDao.mPhoneNo != null && CommonDao.mPhoneNo.startsWith("+82")){
					CommonDao.mPhoneNo = CommonDao.mPhoneNo.replace("+82", "0");
				}
			}
			
			//스토어웹에서 사용하는 로그인 ID값을 가져와서 전송
			USER_ID = getUserId();
			
			// Without a logged-in store user id, the phone number fills both CTN and USER_ID
			// (empty if there is no number); with an id, CTN is sent empty and USER_ID carries the
			// id.
			if("".equals(USER_ID))
			{
				txXserial.startTag("", "CTN");
				txXserial.text(CommonDao.mPhoneNo == null ? "" : CommonDao.mPhoneNo);
				txXserial.endTag("", "CTN");
				
				txXserial.startTag("", "USER_ID");
				txXserial.text(CommonDao.mPhoneNo == null ? "" : CommonDao.mPhoneNo);
				txXserial.endTag("", "USER_ID");
			}
			else
			{
				txXserial.startTag("", "CTN");
				txXserial.text("");
				txXserial.endTag("", "CTN");
				txXserial.startTag("", "USER_ID");
				txXserial.text(getUserId());
				txXserial.endTag("", "USER_ID");
			}
			
			txXserial.startTag("", "IMEI");
			txXserial.text(IMEI == null ? "" : IMEI);
			txXserial.endTag("", "IMEI");
			
			txXserial.startTag("", "PUSH_TYPE");
			txXserial.text("9");
			txXserial.endTag("", "PUSH_TYPE");
			
			txXserial.startTag("", "DUPL_YN");
			txXserial.text("Y");
			txXserial.endTag("", "DUPL_YN");
			
			txXserial.startTag("", "RESV_DATA");
			txXserial.text("");
			txXserial.endTag("", "RESV_DATA");
			
			txXserial.endTag("", "data");
			txXserial.endDocument();
			txXserial.flush();
			xmlData = sw.toString();
			if (Config.DEBUG){
				Config.LogD(TAG, xmlData);
			}
			} catch (Exception err) {
				Config.LogE(TAG, "Exception occured in wroting");
			}
		
		return xmlData;
	}
	
	
	//스토어웹의 사용자 아이디 값을 가져온다.
	public String getUserId(){
		String result = "";
	
		Property prop = new Property();
		
		try {
			// An id counts only when both id and password are non-blank after trimming, and the id
			// is returned untrimmed; any of the three caught exceptions yields an empty string,
			// which apl_MakeXmlFile treats as no logged-in user.
			AccountInfo accountInfo = prop.getShowAccountInfo();
			if( accountInfo != null){
				if( accountInfo.id != null  &&  accountInfo.id.trim().length() > 0  &&  accountInfo.password != null  &&  accountInfo.password.trim().length()>0 ){
					result = accountInfo.id;
				}
			}
		} catch (NotSupportException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (GeneralException e) {
			e.printStackTrace();
		}
		
		if(Config.DEBUG){
			Config.LogD(getClass().getSimpleName(), "getUserId()  result => " + result);
		}
		
		return result;
	}	
}

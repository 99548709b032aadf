/*
 * Requests a menu record from a server chosen by Config.mMenuServerStatus and the auth type, then
 * parses the XML reply into a MenuInfo. getInitialize builds the base URL, appends device, app,
 * time, network and carrier query parameters, sends an HTTP GET, and passes a 200 response body to
 * getMenuInfo. Along the way it sets the shared Config.COM_TYPE from the SIM subscriber id. A
 * failure, a non-200 status or an empty body ends in a null result, not an exception.
 */
package com.kt.olleh.manager.net;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.kt.olleh.manager.common.Config;
import com.kt.olleh.manager.common.Server;
import com.kt.olleh.manager.domain.MenuInfo;
import com.kt.olleh.manager.kaf.PropertyUtils;
import com.kt.olleh.manager.util.DateUtils;
import com.kt.olleh.manager.util.DeviceUtils;
import com.kt.olleh.manager.util.Logger;
import org.apache.commons.lang3.math.NumberUtils;
import com.kt.olleh.manager.util.StopWatchAverage;
import com.kt.olleh.manager.util.StringUtils;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MenuServerInitialize {
	/**
	 * Context used for the settings init, system services and device lookups, held for the
	 * object's whole lifetime.
	 */
	private Context mContext;

	public MenuServerInitialize(Context context) {
		this.mContext = context;
	}

	/**
	 * Returns the parsed MenuInfo, or null when the status is not 200, the response has no entity,
	 * or anything throws. The catch only logs and then falls through to the final return.
	 */
	public MenuInfo getInitialize() {
		HttpClientManager httpClient = null;
		StringBuilder httpUrl = new StringBuilder();

		try {
			// Runs first, before any Config value below is read and before the HTTP client is
			// built.
			SettingInitialize.init(mContext);

			httpClient = HttpClientManager.newInstance(mContext, 20000, 20000, 131072);

			// Statuses 0, 2 and 3 each choose between two host sets by auth type (0 versus
			// anything else). Status 4 has one host for every auth type, and any other status,
			// including 1, falls to the REAL_ set. For example, status 2 with auth type 1 gives
			// TB_SERVER_MENU_PROTOCOL + "://" + TB_SERVER_MENU_HOST + TB_SERVER_MENU_PATH.
			if (Config.mMenuServerStatus == 0) {
				if (Config.getAuthType() == 0) {
					httpUrl.append(Server.TB_CLIENT_OTHER_MENU_PROTOCOL).append("://")
							.append(Server.TB_CLIENT_OTHER_MENU_HOST).append(Server.TB_CLIENT_OTHER_MENU_PATH);
				} else {
					httpUrl.append(Server.TB_CLIENT_MENU_PROTOCOL).append("://").append(Server.TB_CLIENT_MENU_HOST)
							.append(Server.TB_CLIENT_MENU_PATH);
				}
			} else if (Config.mMenuServerStatus == 2) {
				if (Config.getAuthType() == 0) {
					httpUrl.append(Server.TB_SERVER_OTHER_MENU_PROTOCOL).append("://")
							.append(Server.TB_SERVER_OTHER_MENU_HOST).append(Server.TB_SERVER_OTHER_MENU_PATH);
				} else {
					httpUrl.append(Server.TB_SERVER_MENU_PROTOCOL).append("://").append(Server.TB_SERVER_MENU_HOST)
							.append(Server.TB_SERVER_MENU_PATH);
				}
			} else if (Config.mMenuServerStatus == 3) {
				if (Config.getAuthType() == 0) {
					httpUrl.append(Server.TB_SERVER_OTHERS_MENU_PROTOCOL).append("://")
							.append(Server.TB_SERVER_OTHERS_MENU_HOST).append(Server.TB_SERVER_OTHERS_MENU_PATH);
				} else {
					httpUrl.append(Server.TB_SERVER_OURS_MENU_PROTOCOL).append("://")
							.append(Server.TB_SERVER_OURS_MENU_HOST).append(Server.TB_SERVER_OURS_MENU_PATH);
				}
			} else if (Config.mMenuServerStatus == 4) {
				httpUrl.append(Server.TB_SPEED_TEST_MENU_PROTOCOL).append("://")
						.append(Server.TB_SPEED_TEST_MENU_HOST).append(Server.TB_SPEED_TEST_MENU_PATH);
			} else {
				if (Config.getAuthType() == 0) {
					httpUrl.append(Server.REAL_MENU_OTHERS_PROTOCOL).append("://")
							.append(Server.REAL_MENU_OTHERS_HOST).append(Server.REAL_MENU_OTHERS_PATH);
				} else {
					httpUrl.append(Server.REAL_MENU_PROTOCOL).append("://")
							.append(Server.REAL_MENU_HOST).append(Server.REAL_MENU_PATH);
				}
			}

			// 접속 망에 따라 전화번호 조회 방식을 달리한다.
			if (Config.mNetworkStatus == 2
					|| Config.mNetworkStatus == 3) {
				// Network statuses 2 through 5 use lookup mode 2, and every other status,
				// including unknown ones, uses mode 0.
				PropertyUtils.phoneNum(mContext, 2);
			} else if (Config.mNetworkStatus == 4
					|| Config.mNetworkStatus == 5) {
				PropertyUtils.phoneNum(mContext, 2);
			} else {
				PropertyUtils.phoneNum(mContext, 0);
			}
			
			// The first parameter opens with '?' and every later one with '&', so the path
			// constants above must carry no query string of their own. A 1080 by 1920 screen, for
			// example, adds lcd=1080_1920 below.
			httpUrl.append("?c=").append(40002);
			httpUrl.append("&dt=").append(2);
			httpUrl.append("&model=").append(PropertyUtils.modelName(mContext));
			httpUrl.append("&lcd=").append(DeviceUtils.width(mContext) + "_" + DeviceUtils.height(mContext));

			// oscv is the app version with an "osa_" prefix, so version 3.2.1 would give
			// osa_3.2.1.
			String oscv = "osa_" + StringUtils.appVersion(mContext);

			if (Logger.isDebugEnabled()) {
				Logger.d(this.getClass(), "OSCV = " + oscv);
			}

			httpUrl.append("&oscv=").append(oscv);
			// The date pattern holds a literal "%20", which lands in the query as an already
			// encoded space between the date and the time.
			httpUrl.append("&rt=").append(DateUtils.toDateString(false, "yyMMdd%20HH:mm:ss"));
			httpUrl.append("&channel=").append(Config.mNetworkStatus);
			httpUrl.append("&osv=").append(Config.getDeviceOsv());
			httpUrl.append("&oscd=").append(StringUtils.defaultString(Config.mOsVersionCode));

			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			String ret = tm.getSubscriberId();
			// A null subscriber id becomes empty so that startsWith cannot throw; the empty id
			// then matches no prefix and gives COM_TYPE "99".
			if (ret == null) {
				ret = "";
			}

			if (ret.startsWith("45008") || ret.startsWith("45004")) { // KT 가입자
				Config.COM_TYPE = "01";
			} else if (ret.startsWith("45005")) { // SKT 가입자
				Config.COM_TYPE = "02";
			} else if (ret.startsWith("45006")) { // LGT 가입자
				Config.COM_TYPE = "03";
			} else { // 기타 사업자 가입자
				Config.COM_TYPE = "99";
			}

			if (Logger.isDebugEnabled()) {
				Logger.d(this.getClass(), "Config.COM_TYPE=" + Config.COM_TYPE + ", getComType=" + Config.getComType());
			}

			String vendor;

			// vendor is read back through Config.getComType() and compared ignoring case; any code
			// other than 01, 02 or 03 maps to "SLT".
			if (Config.getComType().equalsIgnoreCase("02")) {
				vendor = "SKT";
			} else if (Config.getComType().equalsIgnoreCase("03")) {
				vendor = "LGT";
			} else if (Config.getComType().equalsIgnoreCase("01")) {
				vendor = "KT";
			} else {
				vendor = "SLT";
			}

			httpUrl.append("&vendor=").append(StringUtils.defaultString(vendor));

			HttpResponse response;
			HttpEntity entity;

			// The stopwatch exists only when info logging is on, which is why the timing log below
			// also checks swa for null.
			StopWatchAverage swa = null;

			if (Logger.isInfoEnabled()) {
				swa = new StopWatchAverage();
				swa.start();

				Logger.i(getClass(), "Connect Command #1 Start..");
			}

			// Any exception from this call or from parsing lands in the catch below and yields
			// null.
			response = httpClient.sendGet(1, httpUrl.toString());

			int statusCode = response.getStatusLine().getStatusCode();

			if (swa != null && Logger.isInfoEnabled()) {
				Logger.i(getClass(),
						"Connect Command #1, HTTP Status : " + statusCode + ", Run Time : " + swa.getElapsedMS()
								+ " ms");
			}

			// Only status 200 with a body reaches the parser; a 200 response with a null entity
			// falls through to return null.
			if (statusCode == 200) {

				entity = response.getEntity();

				if (entity != null) {
					return getMenuInfo(entity);
				}
			}
		} catch (Exception e) {
			if (Logger.isWarnEnabled()) {
				Logger.w(getClass(), e);
			}
		} finally {
			// The client is closed on every path, including the return from inside the 200 branch,
			// because finally runs before that return completes.
			if (httpClient != null)
				httpClient.close();
		}

		return null;
	}

	/**
	 * Walks the pull events once, up to END_DOCUMENT. For each start tag with a known name it
	 * reads the element text with nextText and stores it, converting numeric fields with
	 * NumberUtils.toInt. Unknown tags are skipped, and a tag that appears twice keeps its last
	 * value. Parser and stream errors propagate to the caller.
	 */
	public MenuInfo getMenuInfo(HttpEntity entity) throws XmlPullParserException, IOException {

		MenuInfo menuInfo = new MenuInfo();

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();

		// A null encoding tells the parser to work out the encoding from the input itself.
		parser.setInput(entity.getContent(), null);

		int eventType = parser.getEventType();

		while (true) {
			if (eventType == XmlPullParser.END_DOCUMENT) {
				break;
			} else {
				// getName() is null for text events, and calling equals on the literal copes with
				// that. nextText leaves the parser on the matching END_TAG, so the next() call
				// below moves past the element.
				if ("phone".equals(parser.getName()) && XmlPullParser.START_TAG == eventType) {
					menuInfo.mPhone = parser.nextText();
				} else if ("cmd".equals(parser.getName()) && XmlPullParser.START_TAG == eventType) {
					menuInfo.mCommand = NumberUtils.toInt(parser.nextText(), 0);
				} else if ("description".equals(parser.getName()) && XmlPullParser.START_TAG == eventType) {
					menuInfo.mDescription = parser.nextText();
				} else if ("screenType".equals(parser.getName()) && XmlPullParser.START_TAG == eventType) {
					menuInfo.mScreenType = parser.nextText();
				} else if ("resultCode".equals(parser.getName()) && XmlPullParser.START_TAG == eventType) {
					// resultCode falls back to -1 on empty or non-numeric text, while the other
					// numbers fall back to 0. For example, <resultCode>abc</resultCode> gives -1,
					// but <cmd>abc</cmd> gives 0.
					menuInfo.mResultCode = NumberUtils.toInt(parser.nextText(), -1);
				} else if ("resultMessage".equals(parser.getName()) && XmlPullParser.START_TAG == eventType) {
					menuInfo.mResultMessage = parser.nextText();
				} else if ("transaction".equals(parser.getName()) && XmlPullParser.START_TAG == eventType) {
					menuInfo.mTransaction = parser.nextText();
				} else if ("noticeid".equals(parser.getName()) && XmlPullParser.START_TAG == eventType) {
					menuInfo.mNoticeId = NumberUtils.toInt(parser.nextText(), 0);
				} else if ("programEnd".equals(parser.getName()) && XmlPullParser.START_TAG == eventType) {
					menuInfo.mProgramEnd = NumberUtils.toInt(parser.nextText(), 0);
				} else if ("blackUserGrade".equals(parser.getName()) && XmlPullParser.START_TAG == eventType) {
					menuInfo.mBlackUserGrade = NumberUtils.toInt(parser.nextText(), 0);
				} else if ("memberGrade".equals(parser.getName()) && XmlPullParser.START_TAG == eventType) {
					menuInfo.mMemberGrade = NumberUtils.toInt(parser.nextText(), 0);
				} else if ("deviceId".equals(parser.getName()) && XmlPullParser.START_TAG == eventType) {
					menuInfo.mDeviceId = NumberUtils.toInt(parser.nextText(), 0);
				} else if ("oscd".equals(parser.getName()) && XmlPullParser.START_TAG == eventType) {
					menuInfo.mOsVersionCode = parser.nextText();
				} else if ("cacheTimeCheck".equals(parser.getName()) && XmlPullParser.START_TAG == eventType) {
					menuInfo.mCacheTimeCheck = parser.nextText();
				}
			}

			eventType = parser.next();
		}

		if (Logger.isDebugEnabled()) {
			Logger.d(getClass(), "MenuInfo : " + menuInfo.toString());
		}

		return menuInfo;
	}
}

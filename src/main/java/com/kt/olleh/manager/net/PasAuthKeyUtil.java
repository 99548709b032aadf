/*
 * Reads the stored PAS auth key and builds the request header map for authenticated calls.
 * getAuthKey decrypts the first row of the auth key provider into a PasAuthKeyInfo, using the
 * device IMEI, or a fixed fallback, as the AES key. getHeaderMap refreshes Config.mNetworkStatus
 * and HttpClientManager's auth key, then looks up the phone number. By auth type, it fills phone,
 * token, channel and split-cookie headers, the cookie coming from the settings provider. It
 * returns null whenever a required value is missing or an exception occurs.
 */
package com.kt.olleh.manager.net;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.kt.olleh.manager.common.Config;
import com.kt.olleh.manager.crypt.AES;
import com.kt.olleh.manager.kaf.NetworkUtils;
import com.kt.olleh.manager.kaf.PropertyUtils;
import com.kt.olleh.manager.provider.PasAuthKeyProvider;
import com.kt.olleh.manager.provider.SettingProvider;
import com.kt.olleh.manager.util.Logger;

import java.util.HashMap;

/**
 * PAS 인증 정보 관리 클래스
 * PAS 인증에 필요한 데이타를 DB에서 읽어온다.
 *
 */
public class PasAuthKeyUtil {
	private Context context;
	private String logTag;
	
	/**
	 * Plain holder whose fields stay at null and 0 when no provider row is found.
	 */
	public class PasAuthKeyInfo {
		public String mAuthKey;
		public long mAuthKeyStatus;
		public long mAuthKeyUpdateTime;
	}
	
	public PasAuthKeyUtil(Context context, String logTag) {
		this.context = context;
		this.logTag = logTag;
		

	}
	
	/**
	 * Never returns null: a null cursor or an empty provider yields the empty holder, and a failed
	 * decryption gives mAuthKey "" while the status and time are still read.
	 */
	public PasAuthKeyInfo getAuthKey() {
		PasAuthKeyInfo passAuthKeyInfo = new PasAuthKeyInfo();
		Cursor cursor = context.getContentResolver().query(PasAuthKeyProvider.CONTENT_URI, null, null, null, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				String mAuthKey = getDecryptAuthKey(context, logTag, cursor
						.getString(cursor
								.getColumnIndexOrThrow("auth_key")));
				// Status is read as an int and widened to long.
				long mAuthKeyStatus = cursor.getInt(cursor.getColumnIndexOrThrow("auth_key_status"));
				long mAuthKeyUpdateTime = cursor.getLong(cursor.getColumnIndexOrThrow("auth_keyupdate_time"));
				
				passAuthKeyInfo.mAuthKey = mAuthKey;
				passAuthKeyInfo.mAuthKeyStatus = mAuthKeyStatus;
				passAuthKeyInfo.mAuthKeyUpdateTime = mAuthKeyUpdateTime;
			}
			cursor.close();
		}
		return passAuthKeyInfo;
	}
	
	private String getDecryptAuthKey(Context context, String tag, String authKey) {
		String strAuthKey = "";

		try {
			final AES crypter = new AES(getDeviceId(context));
			strAuthKey = crypter.decrypt(authKey);
		} catch (Exception e) {
			// 복호화에 실패하면 빈 인증키를 돌려준다.
		}

		return strAuthKey;
	}
	
	private String getDeviceId(Context context) {
		// Falls back to a fixed constant when the IMEI is null or empty, so the AES key is never
		// built from a null id.
		String deviceId = imei(context);

		if (deviceId == null || "".equals(deviceId)) {
			deviceId = "123456789012345";
		}

		return deviceId;
	}

	public static String imei(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Gives "" when there is no telephony service; getDeviceId on the manager may still return
		// null, which the caller above handles.
		return telephonyManager == null ? "" : telephonyManager.getDeviceId();
	}
	
	public HashMap<String, String> getHeaderMap() throws Exception {
		Cursor cursor = null;
		HashMap<String, String> headerMap = null;

		try {
			// Overwrites the shared Config.mNetworkStatus, which the channel header below reads.
			Config.mNetworkStatus = NetworkUtils.netConnect(context);

			if (Logger.isDebugEnabled()) {
				Logger.d(getClass(), "NetworkStatus = " + Config.mNetworkStatus);
				Logger.d(getClass(), "Auth_Type = " + Config.getAuthType() + ", Com_Type = " + Config.getComType()
						+ ", User_Id = " + Config.getUserId() + ", User_Id_Type = " + Config.getUserIdType());
			}

			// Auth types other than 0 and 1 need a non-empty auth key after the refresh; without
			// one, no headers are built.
			if (Config.getAuthType() != 0 && Config.getAuthType() != 1) {
				HttpClientManager.setAuthKey(context);

				if (HttpClientManager.mAuthKey == null || "".equals(HttpClientManager.mAuthKey))
					return null;
			}

			HttpClientManager.setAuthKey(context);

			headerMap = new HashMap<String, String>();

			String phone = null;

			// Mode 2 is used when menu server status is 1 or the platform is older than API 14
			// (Ice Cream Sandwich), otherwise mode 0. A null or empty number returns null.
			if (Config.mMenuServerStatus == 1 || Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				phone = PropertyUtils.phoneNum(context, 2);
			} else {
				phone = PropertyUtils.phoneNum(context, 0);
			}

			if (phone != null && !"".equals(phone)) {
				if (Config.getAuthType() == 0) {
					headerMap.put("HTTP_PHONE_NUMBER", phone);

					cursor = context.getContentResolver().query(SettingProvider.CONTENT_URI, null, null, null, null);

					// With no settings row, the map goes back holding only the phone header and no
					// cookies.
					if (cursor != null && cursor.moveToFirst()) {
						final String enophRebmun = cursor.getString(cursor
								.getColumnIndexOrThrow("enoph_rebmun"));

						// A missing value is sent as an empty header rather than left out.
						if (enophRebmun != null && !"".equals(enophRebmun)) {
							headerMap.put("HTTP_ENOPH_REBMUN", enophRebmun);
						} else {
							headerMap.put("HTTP_ENOPH_REBMUN", "");
						}

						final String cookie = cursor.getString(cursor
								.getColumnIndexOrThrow("sso_cookie"));

						if (cookie == null || "".equals(cookie)) {
							return null;
						}

						// The cookie is split at length/2, so an odd length puts the extra
						// character in COOKIE2: a 7-character cookie gives 3 characters in COOKIE1
						// and 4 in COOKIE2. An empty cookie has already returned null above.
						headerMap.put("COOKIE1", cookie.substring(0, cookie.length() / 2));
						headerMap.put("COOKIE2", cookie.substring(cookie.length() / 2));

						if (Logger.isDebugEnabled()) {
							Logger.d(getClass(), "COOKIE1 length = " + headerMap.get("COOKIE1").length());
							Logger.d(getClass(), "COOKIE2 length = " + headerMap.get("COOKIE2").length());
						}
					}
				} else if (Config.getAuthType() == 1) {
					headerMap.put("HTTP_PHONE_NUMBER", phone);

					headerMap.put("HTTP_TOKEN_INFO", HttpClientManager.getAuthKey());

					// Network statuses 0, 1 and 6 map to "CH:N", statuses 2 to 5 map to "CH:O",
					// and any other value stores null under the key.
					switch (Config.mNetworkStatus) {
					case 0:
					case 1:
					case 6:
						headerMap.put("HTTP_CHANNEL_INFO", "CH:N");
						break;
					case 2:
					case 3:
					case 4:
					case 5:
						headerMap.put("HTTP_CHANNEL_INFO", "CH:O");
						break;
					default:
						headerMap.put("HTTP_CHANNEL_INFO", null);
						break;
					}

					
					// Same cookie handling as auth type 0, but with no HTTP_ENOPH_REBMUN header.
					cursor = context.getContentResolver().query(SettingProvider.CONTENT_URI, null, null, null, null);

					if (cursor != null && cursor.moveToFirst()) {
						final String cookie = cursor.getString(cursor
								.getColumnIndexOrThrow("sso_cookie"));

						if (cookie == null || "".equals(cookie)) {
							return null;
						}

						headerMap.put("COOKIE1", cookie.substring(0, cookie.length() / 2));
						headerMap.put("COOKIE2", cookie.substring(cookie.length() / 2));

						if (Logger.isDebugEnabled()) {
							Logger.d(getClass(), "COOKIE1 length = " + headerMap.get("COOKIE1").length());
							Logger.d(getClass(), "COOKIE2 length = " + headerMap.get("COOKIE2").length());
						}
					}
				} else {
					// Any other auth type sends phone, token and channel only, with no settings
					// lookup and no cookies.
					headerMap.put("HTTP_PHONE_NUMBER", phone);

					headerMap.put("HTTP_TOKEN_INFO", HttpClientManager.getAuthKey());

					switch (Config.mNetworkStatus) {
					case 0:
					case 1:
					case 6:
						headerMap.put("HTTP_CHANNEL_INFO", "CH:N");
						break;
					case 2:
					case 3:
					case 4:
					case 5:
						headerMap.put("HTTP_CHANNEL_INFO", "CH:O");
						break;
					default:
						headerMap.put("HTTP_CHANNEL_INFO", null);
						break;
					}

				}
			} else {
				return null;
			}

			return headerMap;
		} catch (Exception e) {
			// Any exception, such as a missing column from getColumnIndexOrThrow, yields null. The
			// finally closes the settings cursor on every path, including the early null returns.
			if (Logger.isWarnEnabled()) {
				Logger.w(getClass(), e);
			}
			headerMap = null;
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return headerMap;
	}
}

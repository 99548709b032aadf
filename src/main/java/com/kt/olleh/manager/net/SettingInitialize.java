/*
 * Loads the first row of the settings provider into static fields and into Config, and returns
 * that row's init_status. It reads the update time and delay, hands the delay and the auth fields
 * to Config, then decrypts the four server status columns with an AES key built from the device id
 * and parses each as an int. An exception in that decrypt block sets all four statuses to 1, while
 * any other exception is only logged. In that case the method returns whatever status was read, or
 * 0.
 */
package com.kt.olleh.manager.net;

import android.content.Context;
import android.database.Cursor;

import com.kt.olleh.manager.common.Config;
import com.kt.olleh.manager.crypt.AES;
import com.kt.olleh.manager.provider.SettingProvider;
import com.kt.olleh.manager.util.DateUtils;
import com.kt.olleh.manager.util.Logger;
import org.apache.commons.lang3.math.NumberUtils;

import java.util.Date;

public class SettingInitialize {
	/** Last update time read from the settings */
	public static long mUpdateTime = 0;
	/** Update check delay time read from the settings */
	public static long mUpdateDelayTime = 0;

	/**
	 * Reads the stored settings and applies them to {@link Config}.
	 * 
	 * @param context
	 * @return int
	 */
	public static int init(Context context) {
		// Stays 0 when the query returns null, the cursor is empty, or an exception is thrown
		// before init_status is read.
		int initStatus = 0;

		Cursor cursor = null;
		try {
			// Null projection, selection and sort order ask for all columns, and only the first
			// row is read.
			cursor = context.getContentResolver().query(SettingProvider.CONTENT_URI,
					null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					initStatus = cursor.getInt(cursor.getColumnIndexOrThrow("init_status")); 
					mUpdateTime = cursor.getLong(cursor.getColumnIndexOrThrow("update_time")); 
					mUpdateDelayTime = cursor.getLong(cursor.getColumnIndexOrThrow("update_delay_time"));
					// Config gets the delay before the auth and server columns are read, so a
					// missing later column still leaves the delay applied.
					Config.setUpdateCheckDelayTime(mUpdateDelayTime);
					int authType = cursor.getInt(cursor.getColumnIndexOrThrow("auth_type"));
					String comType = cursor.getString(cursor.getColumnIndexOrThrow("com_type"));
					String userId = cursor.getString(cursor.getColumnIndexOrThrow("user_id"));
					String userIdType = cursor.getString(cursor.getColumnIndexOrThrow("user_id_type"));
					
					if(Logger.isDebugEnabled()) {
						Logger.d(SettingInitialize.class, "Setting Init : authType = "+authType+", comType = "+comType+", userId = "+userId+", userIdType = "+userIdType);
					}
					
					Config.setAuthInit(
							authType, 
							comType, 
							userId, 
							userIdType);
					
					String menuServer		= "";
					String webServer = "";
					String downServer	= "";
					String proxyServer	= "";
					try {
						// The key input is this device's id from Config. A throw here or in any
						// decrypt below goes to the inner catch, which sets every status to 1.
						AES crypter = new AES(Config.getDeviceId(context));
						
						menuServer = cursor.getString(cursor.getColumnIndexOrThrow("menu_server_status"));
						// NumberUtils.toInt returns 1 when the decrypted text is null or not an
						// integer, e.g. "abc" gives 1 and "0" gives 0. An unparseable value
						// therefore resets only that one server, unlike the exception path.
						Config.mMenuServerStatus	= NumberUtils.toInt(crypter.decrypt(menuServer),1);
						if(Logger.isDebugEnabled()) {
							Logger.d(SettingInitialize.class, "MenuServer Status: "+crypter.decrypt(menuServer));
						}
						
						webServer = cursor.getString(cursor.getColumnIndexOrThrow("web_server_status"));
						Config.mWebServerStatus = NumberUtils.toInt(crypter.decrypt(webServer),1);
						if(Logger.isDebugEnabled()) {
							Logger.d(SettingInitialize.class, "WebServer Status: "+crypter.decrypt(webServer));
						}
						
						downServer = cursor.getString(cursor.getColumnIndexOrThrow("down_server_status"));
						Config.mDownServerStatus   = NumberUtils.toInt(crypter.decrypt(downServer),1);
						if(Logger.isDebugEnabled()) {
							Logger.d(SettingInitialize.class, "DownServer Status: "+crypter.decrypt(downServer));
						}
						
						proxyServer = cursor.getString(cursor.getColumnIndexOrThrow("proxy_server_status"));
						Config.mProxyServerStatus = NumberUtils.toInt(crypter.decrypt(proxyServer),1);
						if(Logger.isDebugEnabled()) {
							Logger.d(SettingInitialize.class, "ProxyServer Status: "+crypter.decrypt(proxyServer));
						}
						
					} catch (Exception e) {
						
						if(Logger.isVerboseEnabled()) {
							Logger.v(SettingInitialize.class, e );
						}
						
						// If the stored values can't be read, fall back to status 1 for every server.
						Config.mMenuServerStatus 	= 1;
						Config.mWebServerStatus 	= 1;
						Config.mDownServerStatus   	= 1;
						Config.mProxyServerStatus 	= 1;
					}
					
				}
				// Closed and nulled here so the finally block does not close it a second time.
				cursor.close();
				cursor = null;
				
			}
			
			// Logged even when no row was found, in which case it shows the previous static values
			// and Config's current statuses.
			if(Logger.isVerboseEnabled()) {
				
				StringBuilder sb = new StringBuilder();
				sb.append("LastUpdateTime     : " + DateUtils.toDateString(false,"yyyy-MM-dd HH:mm:ss", new Date(mUpdateTime))).append("\n");
				sb.append("UpdateDelayTime     : " + mUpdateDelayTime*1000).append("\n");
				sb.append("MenuServerStatus   : " + Config.mMenuServerStatus).append("\n");
				sb.append("WebServerStatus   : " + Config.mWebServerStatus).append("\n");
				sb.append("DownServerStatus   : " + Config.mDownServerStatus).append("\n");
				sb.append("ProxyServerStatus  : " + Config.mProxyServerStatus).append("\n");
				
				Logger.v(SettingInitialize.class, sb.toString() );
			}
			
		} catch (Exception e) {
			// The error is swallowed, and the caller still gets initStatus as far as it was read.
			if(Logger.isErrorEnabled()) {
				Logger.e(SettingInitialize.class, e );
			}
		} finally {
			// Still non-null here only when an exception skipped the close above.
			if (cursor != null) {
				if(Logger.isVerboseEnabled()) {
					Logger.v(SettingInitialize.class, "Cursor\ub97c Close\ud55c\ub2e4.");
					
				}
				cursor.close();
			}
		}

		return initStatus;
	}
}

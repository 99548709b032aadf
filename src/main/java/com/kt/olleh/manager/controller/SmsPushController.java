/*
 * Handles a push payload for an app listed in the local contents table. setPushService finds the
 * package name by app id, or by treating the payload as a contents id when no app id is given,
 * then asks the package manager whether that package is installed. An installed app receives the
 * payload through two broadcasts, or is simply launched. An app that is not installed opens the
 * market page for detailInfo. If anything throws, the package that was found is launched instead,
 * or this app when none was found.
 */
package com.kt.olleh.manager.controller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;

import com.kt.olleh.manager.domain.ApplicationDetailInfo;
import com.kt.olleh.manager.provider.ContentsProvider;
import com.kt.olleh.manager.util.LaunchUtils;
import com.kt.olleh.manager.util.Logger;
import com.kt.olleh.manager.util.PackageUtils;

public class SmsPushController extends BaseController {

	public SmsPushController(Context context) {
		super(context);
	}

	public void setPushService(ApplicationDetailInfo detailInfo, String payload) {
		// A null app id makes the lookup use the payload as the contents id.
		setPushService(detailInfo, null, payload);
	}
	
	public void setPushService(ApplicationDetailInfo detailInfo, String applicationId, String payload) {
		if (Logger.isVerboseEnabled()) {
			Logger.v(getClass(), "ApplicationDetailInfo: " + detailInfo.toString() + "Application ID: " + applicationId + ", Payload: " + payload);
		}
		
		Cursor cursor = null;
		String packageName = null;
		
		try {
			// Only the first matching row is read; no row leaves packageName null.
			if (applicationId != null) {
				cursor = mContext.getContentResolver().query(ContentsProvider.CONTENT_URI, new String[] {"package_name"}
						, "app_id = ?", new String[] { applicationId }, null);
        	} else {
        		cursor = mContext.getContentResolver().query(ContentsProvider.CONTENT_URI, new String[] {"package_name"}
						, "contents_id = ?", new String[] { payload }, null);
        	}
			
        	if (cursor != null) {
				if (cursor.moveToFirst()) {
					packageName = cursor.getString(cursor.getColumnIndexOrThrow("package_name"));
				}
				cursor.close();
				cursor = null;
			}
        	
			if (Logger.isVerboseEnabled()) {
				Logger.v(getClass(), "PackageName: " + (packageName != null ? packageName : " Null.."));
			}
			
        	PackageInfo packageInfo = PackageUtils.packageInfo(mContext.getPackageManager(), packageName, 0);
        	if (packageInfo != null) {
        	    // Broadcasts go out only for a non-empty app id other than "81000001"; the
        	    // two-argument overload passes null, so it always takes the launch branch.
        	    if (applicationId != null && !"".equals(applicationId) && !"81000001".equals(applicationId)) {
	        	    // payload broadcast
	        	    Intent payloadIntent = new Intent(packageName + "." + "intent.action.PAYLOAD_RECEIVED");
	        	    payloadIntent.putExtra("payload", payload);
	        	    payloadIntent.setPackage(packageName);
	        	    payloadIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
	        	    
	        	    mContext.sendBroadcast(payloadIntent);
	    			if (Logger.isDebugEnabled()) {
	    				StringBuilder tmp = new StringBuilder();
	    				tmp.append("Payload Broadcast Action: ").append(payloadIntent.getAction());
	    				tmp.append(", Payload Value: ").append(payloadIntent.getStringExtra("payload"));
	    				Logger.d(getClass(), tmp.toString());
	    			}
	        	    
	        	    // A second broadcast carries the same payload under the RUN_PAYLOAD action.
	        	    Intent payloadIntentRun = new Intent(packageName + "." + "intent.action.RUN_PAYLOAD");
	        	    payloadIntentRun.putExtra("payload", payload);
	        	    payloadIntentRun.setPackage(packageName);
	        	    payloadIntentRun.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
	        	    
	        	    mContext.sendBroadcast(payloadIntentRun);
	    			if (Logger.isDebugEnabled()) {
	    				StringBuilder tmp = new StringBuilder();
	    				tmp.append("Payload Broadcast Action: ").append(payloadIntentRun.getAction());
	    				tmp.append(", Payload Value: ").append(payloadIntentRun.getStringExtra("payload"));
	    				Logger.d(getClass(), tmp.toString());
	    			}
	        	    
	            }else {
	                // 해당 application Launch
	                LaunchUtils.start(mContext, packageName != null ? packageName : mContext.getPackageName());
	            }
        	} else {
        	    LaunchUtils.startOllehMarket(mContext, detailInfo);
        	}
		} catch (Exception ex) {
			// On failure the package from the lookup is launched if there was one, otherwise this
			// app itself.
			LaunchUtils.start(mContext, packageName != null ? packageName : mContext.getPackageName());
			
			if (Logger.isErrorEnabled()) {
				Logger.e(getClass(), ex);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
}

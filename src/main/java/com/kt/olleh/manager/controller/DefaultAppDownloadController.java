/*
 * Checks whether helper apps are installed at a minimum version, and when one is missing or too
 * old asks the install service to download it. The two public checks pass a fixed contents id, app
 * id, package name and minimum version to isInstallCheck. That method combines the local contents
 * table's install_flag with the package manager's answer. downloadRequest then starts the install
 * service with the file id taken from ApplicationDetailInfo. A failed check also broadcasts a
 * toast action, but only once per controller instance.
 */
package com.kt.olleh.manager.controller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;

import com.kt.olleh.manager.domain.ApplicationDetailInfo;
import com.kt.olleh.manager.provider.ContentsProvider;
import com.kt.olleh.manager.util.Logger;
import com.kt.olleh.manager.util.PackageUtils;

public class DefaultAppDownloadController extends BaseController {
	
	/**
	 * Shared by both checks: after the first failing check broadcasts the toast, later failures on
	 * the same instance stay silent.
	 */
	boolean isDownload = false;
	
	public DefaultAppDownloadController(Context context) {
		super(context);
	}

	/**
	 * olleh player download request
	 * @return
	 */
	public boolean isPlayerInstall() {
		String contentsId = "51200000368965";
		String appId = "81000A0B";
		String packageName = "com.show.player";
		String contentsName = "olleh 플레이어";
		// An installed version code of 103 fails this check and triggers a download request; 104
		// or higher passes.
		int minVersionCode = 104;
		boolean isResult = isInstallCheck(contentsId, appId, packageName, contentsName, minVersionCode);
		
		if (!isResult && !isDownload) {
			Intent intent = new Intent("com.kt.olleh.intent.action.DEFAULT_APP_DOWNLOAD_TOAST");
			intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			mContext.sendBroadcast(intent);
			
			isDownload = true;
		}
		
		return isResult;
	}
	
	public boolean isContentsBoxInstall() {
		String contentsId = "51200000368388";
		String appId = "810016F7";
		String packageName = "com.kt.contentsbox";
		String contentsName = "미디어보관함";
		
		// A minimum of 0 lets any installed version pass.
		int minVersionCode = 0;
		
		boolean isResult = isInstallCheck(contentsId, appId, packageName, contentsName, minVersionCode);
		
		if (!isResult && !isDownload) {
			Intent intent = new Intent("com.kt.olleh.intent.action.DEFAULT_APP_DOWNLOAD_TOAST");
			intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			mContext.sendBroadcast(intent);
			
			isDownload = true;
		}
		
		return isResult;
	}
	
	/**
	 * Returns true only when the package is installed with a version code at or above
	 * minVersionCode. An install_flag of 1 in the contents table suppresses the download request
	 * but still returns false. A missing row or cursor leaves the flag at -1, which allows the
	 * request. Any exception is logged and returns false.
	 */
	private boolean isInstallCheck(String contentsId, String appId, String packageName, String contentsName, int minVersionCode) {
		boolean isResult = false;
		Cursor cFlag = null;
		
		try {
			cFlag = mContext.getContentResolver().query(ContentsProvider.CONTENT_URI, new String[] {"install_flag"}
					, "contents_id = ?"
					, new String[] { contentsId }
					, null);
			int installFlag = -1;
			if (cFlag != null) {
				if (cFlag.moveToFirst() == true) {
					installFlag = cFlag.getInt(cFlag.getColumnIndexOrThrow("install_flag"));
				}
				// Closed and cleared here so the finally block does not close it a second time.
				cFlag.close();
				cFlag = null;
			}
			
			PackageInfo packageInfo = PackageUtils.packageInfo(mContext.getPackageManager(), packageName, 0);
			if (packageInfo != null) {
				if (Logger.isVerboseEnabled()) {
					Logger.v(getClass(), contentsName + " Version Code: " + packageInfo.versionCode);
				}
				if (packageInfo.versionCode < minVersionCode) {
					// 설치 하지 않음, Download Request
					if (Logger.isVerboseEnabled()) {
						Logger.v(getClass(), contentsName + " Do Not Install, Download Request, MinVersionCode: " + minVersionCode + ", VersionCode: " + packageInfo.versionCode);
					}
					if (installFlag != 1) {
						downloadRequest(contentsId, appId, packageName, contentsName);
					}
					isResult = false;
				} else {
					// 설치
					isResult = true;
				}
			} else {
				// 설치 하지 않음, Download Request
				if (installFlag != 1) {
					if (Logger.isVerboseEnabled()) {
						Logger.v(getClass(), contentsName + " Do Not Install, Download Request..");
					}
					
					downloadRequest(contentsId, appId, packageName, contentsName);
					isResult = false;
				}
			}
			
		} catch (Exception ex) {
			if (Logger.isErrorEnabled()) {
				Logger.e(getClass(), ex.toString(), ex);
			}
		} finally {
			if (cFlag != null) {
				cFlag.close();
			}
		}
		
		return isResult;
	}
	
	private void downloadRequest(String contentsId, String appId, String packageName, String contentsName) {
		try {
			// The file id put in the intent comes from this lookup; an exception here or below
			// skips the request and is only logged.
			ApplicationDetailInfo detailInfo = new ApplicationDetailInfo(mContext, contentsId, null);
			if (detailInfo == null) {
				return;
			}
			
			// The service receives the contents id, name, type "APP", file id, app id and an adult
			// value of 0.
			Intent intent = new Intent("com.kt.olleh.intent.action.INSTALL");
	        intent.putExtra("contents_id", contentsId);
			intent.putExtra("content_name", contentsName);
	        intent.putExtra("type", "APP");
	        intent.putExtra("file_id", detailInfo.mFileId);
	        intent.putExtra("appid", appId);
	        intent.putExtra("adult", 0);
	        
	        mContext.startService(intent);
		} catch (Exception ex) {
			if (Logger.isErrorEnabled()) {
				Logger.e(getClass(), ex.toString(), ex);
			}
		}
	}
	
}

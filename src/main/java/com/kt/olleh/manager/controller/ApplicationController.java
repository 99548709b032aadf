/*
 * Handles what happens around installing, updating and removing managed content packages, and
 * records the results in the contents provider. install() hands a package file either to a KWAC
 * widget installer by broadcast or to an APK installer. It then marks the row as installing, arms
 * a 20 second status alarm, or ends its own process. The platform's later results arrive through
 * installComplete(), uninstallComplete() or installFail(). These rewrite the version columns
 * through updateApplicationInfo(), delete the downloaded files, broadcast the new status and
 * cancel the alarm that install() armed. State is shared through the "setting" preferences file,
 * the static flags on Config and the KILL_PROCESS field.
 */
package com.kt.olleh.manager.controller;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.ixterix.app.PackageManager;
import com.kt.olleh.manager.common.Config;
import com.kt.olleh.manager.context.res.ManifestParser;
import com.kt.olleh.manager.domain.ContentsInfo;
import com.kt.olleh.manager.kaf.KafContentsBoxManager;
import com.kt.olleh.manager.noti.DownloadNotification;
import com.kt.olleh.manager.provider.ContentsProvider;
import com.kt.olleh.manager.provider.FileProvider;
import com.kt.olleh.manager.provider.downloads.Downloads;
import com.kt.olleh.manager.service.ContentsService;
import com.kt.olleh.manager.util.Logger;
import com.kt.olleh.manager.util.PackageUtils;
import com.kt.olleh.manager.util.StringUtils;

import java.io.File;
import java.util.List;

/**
 * Each instance holds only the context it gets from BaseController, so callers can create a fresh
 * controller for each event. The only state shared between instances is the static KILL_PROCESS
 * flag.
 */
public class ApplicationController extends BaseController {

	/**
	 * Static, so every instance shares it and it keeps its last value for the life of the process.
	 * killManagerProcess sets it true only when no download is active and no running process is
	 * named after this package. It sets it false in every other case.
	 */
	private static boolean KILL_PROCESS = false;
	
	public ApplicationController(Context context) {
		super(context);
	}

	/**
	 * Runs after a package install or update has succeeded. It works out the new current, update
	 * and backup version strings, writes them with install_flag 0, deletes the downloaded file and
	 * refreshes the KAF tables. It then clears matching preference flags, sends the status,
	 * response and toast broadcasts, and cancels the status alarm. Any exception is logged and
	 * swallowed, so the steps after a failing one are skipped without the caller being told.
	 */
	public void installComplete(ContentsInfo contentsInfo) {
		try {
			// The market's own contents id takes its version from the running app itself, via
			// StringUtils.appVersion, rather than from the stored row.
			if ("20000002600323".equals(contentsInfo.mContentsId)) { // olleh 마켓
				String marketVersion = StringUtils.appVersion(mContext);
				
				// For example, stored version "01.00.00" and running version "01.02.00" give
				// backup "01.00.00", with both version and update set to "01.02.00".
				contentsInfo.mBackupVersion = contentsInfo.mVersion;
				contentsInfo.mVersion = marketVersion;
				contentsInfo.mUpdateVersion = marketVersion;

				//=====================================================================================================================
				// olleh 마켓 버전 다운로드 설치요청 플래그를 삭제한다.
				//=====================================================================================================================
				try {
					// install() stores this flag when it hands the market package over. Clearing
					// it here stops marketFileCheck() from later treating the download as left
					// over and deleting it.
					SharedPreferences prefs = mContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
					SharedPreferences.Editor ed = prefs.edit();
					String contentsId = prefs.getString("MARKET_CONTENTS_ID", "");
					if ("20000002600323".equals(contentsId)) {
						ed.putString("MARKET_CONTENTS_ID", "");
						ed.commit();
						if (Logger.isInfoEnabled()) {
							Logger.i(getClass(), "올레마켓 설치 요청 플래그 삭제");
						}
					}
				} catch (Exception e) {
					if (Logger.isErrorEnabled()) {
						Logger.e(getClass(), "올레마켓 설치 요청 플래그 변경간 에러 발생");
					}
					e.printStackTrace();
				}
			} else {
				// For an update (status 2), the old current version becomes the backup and the
				// update version becomes current. For example, version "01.00.00" with update
				// "01.02.00" gives backup "01.00.00", version "01.02.00" and update "01.02.00".
				if(contentsInfo.mContentsStatus == 2) { // 업데이트 한 경우 Version값을 설치한 이전 Update Version(현재 버전)으로 Backup Version값을 현재 버전으로 설정한다.
					contentsInfo.mBackupVersion = contentsInfo.mVersion;
					contentsInfo.mVersion = contentsInfo.mUpdateVersion;
					contentsInfo.mUpdateVersion = contentsInfo.mUpdateVersion;
				} else { // 새로 설치한 경우 Version, Update Version, Backup Version 값을 모두 설치한 이전 Update Version(현재 버전)으로 설정한다.
					// For a fresh install, all three columns get the same value. The update
					// version is preferred, then the current version, and "01.00.00" is used when
					// both are null.
					if(contentsInfo.mUpdateVersion != null) { 
						contentsInfo.mBackupVersion = contentsInfo.mUpdateVersion;
						contentsInfo.mVersion = contentsInfo.mUpdateVersion;
						contentsInfo.mUpdateVersion = contentsInfo.mUpdateVersion;
					} else if(contentsInfo.mVersion != null) { 
						contentsInfo.mBackupVersion = contentsInfo.mVersion;
						contentsInfo.mVersion = contentsInfo.mVersion;
						contentsInfo.mUpdateVersion = contentsInfo.mVersion;
					} else {
						contentsInfo.mBackupVersion = "01.00.00";
						contentsInfo.mVersion = "01.00.00";
						contentsInfo.mUpdateVersion = "01.00.00";
					}
				}
			}
			
			if(Logger.isVerboseEnabled()) {
				String mode = contentsInfo.mContentsStatus == 2 ? "Update" : "Install";
				StringBuilder builder = new StringBuilder();
				builder.append(mode + contentsInfo.toString() + "\n");
				builder.append(mode + " Application Contents ID: " + contentsInfo.mContentsId + "\n");
				builder.append(mode + " Application Current Version: " + contentsInfo.mVersion + "\n");
				builder.append(mode + " Application Update  Version: " + contentsInfo.mUpdateVersion + "\n");
				builder.append(mode + " Application Backup  Version: " + contentsInfo.mBackupVersion);
				Logger.v(getClass(), builder.toString());
			}

			//=====================================================================================================================
			// 설치결과를 DB에 Update 한다.
			//=====================================================================================================================
			updateApplicationInfo(contentsInfo.mContentsId, contentsInfo.mVersion, contentsInfo.mUpdateVersion, contentsInfo.mBackupVersion, contentsInfo.mUID, 0);
		
			//=====================================================================================================================
			// 설치를 성공했으므로 APK 파일을 삭제한다.
			//=====================================================================================================================
			if(contentsInfo.mServiceType != null && "APP".equalsIgnoreCase(contentsInfo.mServiceType) || "WIDGET".equalsIgnoreCase(contentsInfo.mServiceType) || "KWAC".equalsIgnoreCase(contentsInfo.mServiceType) || "WAC".equalsIgnoreCase(contentsInfo.mServiceType)) {
				// The test as written matches service types APP, WIDGET, KWAC or WAC, ignoring
				// case. For those types the downloaded files registered under this contents id are
				// removed.
				deleteFile(contentsInfo.mContentsId);
				
				// WAC content is left out of the KAF application and widget tables. Only the file
				// deletion applies to it.
				if(!"WAC".equalsIgnoreCase(contentsInfo.mServiceType)) {
					//=====================================================================================================================
					// KAF와 KWAC 모두에서 새롭게 설치되었으므로 KAF와 KWAC 응용프로그램 목록을 갱신한다.
					//=====================================================================================================================
					// KAF 응용프로그램 테이블을 갱신한다.
					KafContentsBoxManager.setApplicationInfo(mContext, contentsInfo.mAppId, contentsInfo.mPackageName, contentsInfo.mVersion);
					// KWAC 위젯 테이블을 갱신한다.
					KafContentsBoxManager.setAppWidgetInfo(mContext, contentsInfo, null);
				}
			}
			
			// DOWNLOAD_CHECK_CID is cleared only when it holds this same contents id, compared
			// case-insensitively. An empty stored value is left alone.
			try {
				// 설치가 완료된 컨텐츠 아이디가 DEFAULT CID와 일치할 경우 다시 초기화한다.
				SharedPreferences prefs = mContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = prefs.edit();
				String cid = prefs.getString("DOWNLOAD_CHECK_CID", "");

				if (!"".equals(cid) && cid.equalsIgnoreCase(contentsInfo.mContentsId)) {
					ed.putString("DOWNLOAD_CHECK_CID", "");
					ed.commit();

					if (Logger.isDebugEnabled()) {
						Logger.d(getClass(), "DOWNLOAD_CHECK_CID 값 " + cid + " => EmptyString 으로 변경");
					}
				}
			} catch (Exception e) {
				if (Logger.isErrorEnabled()) {
					Logger.e(getClass(), "DOWNLOAD_CHECK_CID 값 변경간 에러 발생");
				}
				e.printStackTrace();
			}
			
			//=====================================================================================================================
			// 컨텐츠에 대한 설치결과를 Broadcast 한다.
			//=====================================================================================================================
			Intent intent = new Intent("com.kt.olleh.intent.action.STATUS_RECEIVED");
			// A status of 0 reports an installed state to listeners. install() sends 1 while an
			// install is pending, and the removal paths send -1.
			intent.putExtra("status", 0);
			intent.putExtra("contents_id", contentsInfo.mContentsId);
			intent.putExtra("package_name", StringUtils.defaultString(contentsInfo.mPackageName));
			
			// FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast also reach apps that are in the
			// stopped state, which would otherwise be skipped.
			intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			mContext.sendBroadcast(intent);
			
			//=====================================================================================================================
			// 컨텐츠에 대한 설치결과를 로컬 CMS 클라이언트에 브로드캐스트 한다.
			//=====================================================================================================================
			if(contentsInfo != null && contentsInfo.mRequestApp != null && "DS".equalsIgnoreCase(contentsInfo.mRequestApp) || "DM".equalsIgnoreCase(contentsInfo.mRequestApp) || Config.mIsScomoClient && "SCOMO".equalsIgnoreCase(contentsInfo.mRequestApp)) {
				// Given Java's && and || precedence, this response goes out when the requesting
				// app is DS or DM, or when it is SCOMO while Config.mIsScomoClient is set.
				Intent actionIntent = new Intent("com.kt.olleh.intent.action.INSTALL_RESPONSE_RECEIVED");
				actionIntent.putExtra("result", -1);
				actionIntent.putExtra("contents_id", contentsInfo.mContentsId);
				actionIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				mContext.sendBroadcast(actionIntent);
			}
			
			//=====================================================================================================================
			// 설치 성공 Toast 메시지를 요청한다.
			//=====================================================================================================================
			// K-Apps Manager 다운로드가 숨김 상태이면 토스트메시지를 전시하지 않도록 한다.
			if("51200008124553".equalsIgnoreCase(contentsInfo.mContentsId)) {
				// Clears the flag that makes install() hold back KWAC and WAC installs. This
				// content id is the one whose completion reopens that path.
				Config.mKappsManagerUpdating = false;
				
				if(Logger.isDebugEnabled()) {
					Logger.d(getClass(), "[KWAC] K-Apps Manager 업데이트 완료. Config.mKappsManagerUpdating=" + Config.mKappsManagerUpdating);
				}
				
				// Reads the visibility of the newest download row whose notificationextras equals
				// this contents id. Ordering by _id DESC makes the most recent row come first.
				Cursor cursor = mContext.getContentResolver().query(Downloads.Impl.CONTENT_URI, new String[] { "visibility" }, "notificationextras = ?", new String[] { String.valueOf(contentsInfo.mContentsId) }, "_id DESC");
				// When no cursor or no row comes back, visibility stays 1, so the toast is still
				// sent.
				int visibility = 1;
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						visibility = cursor.getInt(cursor.getColumnIndexOrThrow("visibility"));
						if (Logger.isDebugEnabled()) {
							Logger.d(getClass(), "Downloaded K-Apps Manager Visibility = " + visibility);
						}
					}
					cursor.close();
				}
				
				// A stored visibility of 2 suppresses the success toast for this content. Any
				// other value lets it through.
				if (visibility != 2) {
					Intent successIntent = new Intent("com.kt.olleh.intent.action.INSTALL_SUCCESS_TOAST");
					successIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
					mContext.sendBroadcast(successIntent);
				}
			} else {
				if(Logger.isInfoEnabled()) {
					Logger.i(getClass(), "어플리케이션 설치 성공 메시지를 노출한다.");
				}
				// 컨텐츠 설치 성공시 Toast 메시지를 노출한다.
				Intent successIntent = new Intent("com.kt.olleh.intent.action.INSTALL_SUCCESS_TOAST");
				// Every other contents id always gets the success toast broadcast.
				successIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				mContext.sendBroadcast(successIntent);
			}
			
			//---------------------------------------------------------------------------------------------------------------------
			// 설치가 완료되었으므로 등록된 상태 변경 알람을 취소한다.
			//---------------------------------------------------------------------------------------------------------------------
			Intent alarmIntent = new Intent(mContext, ContentsService.class);
			// The action, data URI and component match the alarm intent that install() builds.
			// Because PendingIntent matching compares those fields and the request code 0,
			// cancel() removes that pending alarm.
			alarmIntent.setAction("com.kt.olleh.intent.action.CONTENTS_STATUS_CHANGE_ALARM_SERVICE");
			alarmIntent.setData(Uri.parse(contentsInfo.mContentsId));
			PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, alarmIntent, 0);
			AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
		} catch(Exception e) {
			// Failures anywhere above end up here and are only logged, so installComplete never
			// throws to its caller.
			if(Logger.isErrorEnabled()) {
				Logger.e(getClass(), e);
			}
		}
	}
	
	/**
	 * Runs after a package was removed. When isInstall is true, the removal is part of a replace,
	 * and the row stays installed with its version rolled back. When it is false, the content is
	 * marked as not installed and its uid is reset. Either way the new values are written through
	 * updateApplicationInfo and the status is broadcast.
	 */
	public void uninstallComplete(ContentsInfo contentsInfo, boolean isInstall) {
		try {
			//=====================================================================================================================
			// Update 혹은 삭제에 따라서 Version 값을 설정한다.
			//=====================================================================================================================
			if(isInstall) {
				// Replace: the backup version becomes current and install_flag becomes 0. For
				// example, backup "01.00.00" and version "01.02.00" leave version "01.00.00" while
				// the update and backup columns keep their values.
				contentsInfo.mVersion = contentsInfo.mBackupVersion;
				contentsInfo.mUpdateVersion = contentsInfo.mUpdateVersion;
				contentsInfo.mBackupVersion = contentsInfo.mBackupVersion;
				contentsInfo.mInstallFlag = 0;
			} else {
				// Full removal: uid becomes 0, version and update version both fall back to the
				// backup value, and install_flag becomes -1.
				contentsInfo.mUID = 0;
				contentsInfo.mVersion = contentsInfo.mBackupVersion;
				contentsInfo.mUpdateVersion = contentsInfo.mBackupVersion;
				contentsInfo.mBackupVersion = contentsInfo.mBackupVersion;
				contentsInfo.mInstallFlag = -1;
			}
			
			if(Logger.isVerboseEnabled()) {
				String mode = isInstall ? "Replace" : "Uninstall";
				StringBuilder builder = new StringBuilder();
				builder.append(mode + " Application Contents ID: " + contentsInfo.mContentsId + "\n");
				builder.append(mode + " Application Current Version: " + contentsInfo.mVersion + "\n");
				builder.append(mode + " Application Update  Version: " + contentsInfo.mUpdateVersion + "\n");
				builder.append(mode + " Application Backup  Version: " + contentsInfo.mBackupVersion);
				Logger.v(getClass(), builder.toString());
			}
			
			//=====================================================================================================================
			// 설정한 버전 정보와 설치 플래그를 DB에 Update 한다.
			//=====================================================================================================================
			updateApplicationInfo(contentsInfo.mContentsId, contentsInfo.mVersion, contentsInfo.mUpdateVersion, contentsInfo.mBackupVersion, contentsInfo.mUID, contentsInfo.mInstallFlag);
			
			// The replace branch mirrors the end of installComplete. It sends status 0, sends the
			// install response, deletes the downloaded files and refreshes the KAF tables using
			// the rolled-back version.
			if(isInstall) {
				//=====================================================================================================================
				// 컨텐츠에 대한 Update 결과를 Broadcast 한다.
				//=====================================================================================================================
				Intent intent = new Intent("com.kt.olleh.intent.action.STATUS_RECEIVED");
				intent.putExtra("status", 0);
				intent.putExtra("contents_id", contentsInfo.mContentsId);
				intent.putExtra("package_name", StringUtils.defaultString(contentsInfo.mPackageName));
				
				intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				mContext.sendBroadcast(intent);
				
				//=====================================================================================================================
				// 컨텐츠에 대한 설치결과를 로컬 CMS 클라이언트에 브로드캐스트 한다.
				//=====================================================================================================================
				if(contentsInfo != null && contentsInfo.mRequestApp != null && "DS".equalsIgnoreCase(contentsInfo.mRequestApp) || "DM".equalsIgnoreCase(contentsInfo.mRequestApp) || Config.mIsScomoClient && "SCOMO".equalsIgnoreCase(contentsInfo.mRequestApp)) {
					// The same precedence applies as in installComplete: DS or DM always, and
					// SCOMO only while Config.mIsScomoClient is set.
					Intent actionIntent = new Intent("com.kt.olleh.intent.action.INSTALL_RESPONSE_RECEIVED");
					actionIntent.putExtra("result", -1);
					actionIntent.putExtra("contents_id", contentsInfo.mContentsId);
					actionIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
					mContext.sendBroadcast(actionIntent);
				}
				
				//=====================================================================================================================
				// 설치를 성공했으므로 APK 파일을 삭제한다.
				//=====================================================================================================================
				if(contentsInfo.mServiceType != null && "APP".equalsIgnoreCase(contentsInfo.mServiceType) || "WIDGET".equalsIgnoreCase(contentsInfo.mServiceType) || "KWAC".equalsIgnoreCase(contentsInfo.mServiceType) || "WAC".equalsIgnoreCase(contentsInfo.mServiceType)) {
					// Matches APP, WIDGET, KWAC or WAC, ignoring case. WAC again skips the KAF
					// table refresh below.
					deleteFile(contentsInfo.mContentsId);
					
					if(!"WAC".equalsIgnoreCase(contentsInfo.mServiceType)) {
						//=====================================================================================================================
						// KAF와 KWAC 모두에서 새롭게 설치되었으므로 KAF와 KWAC 응용프로그램 목록을 갱신한다.
						//=====================================================================================================================
						// KAF 응용프로그램 테이블을 갱신한다.
						KafContentsBoxManager.setApplicationInfo(mContext, contentsInfo.mAppId, contentsInfo.mPackageName, contentsInfo.mVersion);
						// KWAC 위젯 테이블을 갱신한다.
						KafContentsBoxManager.setAppWidgetInfo(mContext, contentsInfo, null);
					}
				}
			} else {
				//=====================================================================================================================
				// 컨텐츠에 대한 삭제결과를 Broadcast 한다.
				//=====================================================================================================================
				Intent intent = new Intent("com.kt.olleh.intent.action.STATUS_RECEIVED");	
				// Status -1 tells listeners the content is no longer installed.
				intent.putExtra("status", -1);
				intent.putExtra("contents_id", contentsInfo.mContentsId);
				intent.putExtra("package_name", StringUtils.defaultString(contentsInfo.mPackageName));

				intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				mContext.sendBroadcast(intent);
				
				//=====================================================================================================================
				// 컨텐츠에 대한 삭제결과를 로컬 CMS 클라이언트에 브로드캐스트 한다.
				//=====================================================================================================================
				if(contentsInfo != null && contentsInfo.mRequestApp != null && "DS".equalsIgnoreCase(contentsInfo.mRequestApp) || "DM".equalsIgnoreCase(contentsInfo.mRequestApp) || "SCOMO".equalsIgnoreCase(contentsInfo.mRequestApp)) {
					// Unlike the install response, this uninstall response is sent for DS, DM or
					// SCOMO without checking Config.mIsScomoClient.
					Intent actionIntent = new Intent("com.kt.olleh.intent.action.UNINSTALL_RESPONSE_RECEIVED");
					actionIntent.putExtra("result", -1);
					actionIntent.putExtra("contents_id", contentsInfo.mContentsId);
					actionIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
					mContext.sendBroadcast(actionIntent);
				}
				
				//=====================================================================================================================
				// KAF 응용프로그램 목록에서 삭제한다.
				//=====================================================================================================================
				if("APP".equalsIgnoreCase(contentsInfo.mServiceType) || "WIDGET".equalsIgnoreCase(contentsInfo.mServiceType) || "KWAC".equalsIgnoreCase(contentsInfo.mServiceType)) {
					// Removes the content's entries from the KAF application table and the KWAC
					// widget table. WAC is not in this list, so its rows are left as they are.
					KafContentsBoxManager.deleteApplicationInfo(mContext, contentsInfo.mAppId);
					KafContentsBoxManager.deleteAppWidgetInfo(mContext, contentsInfo.mContentsId);
				}
			}
		} catch(Exception e) {
			if(Logger.isErrorEnabled()) {
				Logger.e(getClass(), e);
			}
		}
	}
	
	/**
	 * Starts installing a downloaded package file. KWAC and WAC content goes to the widget
	 * installer by broadcast; everything else goes to an APK installer. Afterwards, for a non-null
	 * contentsId, it either ends this process or marks the row as installing and arms a status
	 * alarm. Exceptions are logged and swallowed.
	 */
	public void install(String contentsId, String appId, String packageName, String contentsName, String serviceType, String version, String filePath) {
		if(Logger.isDebugEnabled()) {
			Logger.d(getClass(), "Install On Going - ContentsID: " + contentsId + ", AppID: " + appId + ", PackageName: " +  packageName + ", ContentsName: " + contentsName + ", Version: " + version + ", FilePath: " + filePath);
		}
		
		// Given operator precedence, the widget route is taken for any WAC service type, and for
		// KWAC only when Config.mIsHtml5Yn is false and Config.mIsKwacClient is true.
		try {
			//---------------------------------------------------------------------------------------------------------------------
			// 컨텐츠가 KWAC 컨텐츠인 경우엔 KWAC 설치 명령을 이용하도록 한다.
			//---------------------------------------------------------------------------------------------------------------------
			if (!Config.mIsHtml5Yn && Config.mIsKwacClient && "KWAC".equalsIgnoreCase(serviceType) || "WAC".equalsIgnoreCase(serviceType)) {
				// K-Apps Manager 업데이트중이면 무시한다.
				if(Config.mKappsManagerUpdating) {
					if(Logger.isVerboseEnabled()) {
						Logger.v(getClass(), "[KWAC] K-Apps Manager 업데이트중이므로 KWAC 어플 설치를 보류한다.");
					}
					// Returning here skips the install_flag update and the status alarm below.
					// installComplete clears Config.mKappsManagerUpdating, which reopens this
					// route.
					return;
				}
				
				Intent intent = new Intent("org.kwac.action.INSTALL_WIDGET");
				// The widget installer receives the file path, the contents id as PID and a fixed
				// provider name as extras.
				intent.putExtra("KWAC_PATH", filePath);
				
				intent.putExtra("PID", contentsId);	// 컨텐트ID
				intent.putExtra("PROVIDER", "KT");	// 제공업체명
				
				// PACKAGENAME is added only when the file is not under the mounted external
				// storage directory, for example a path inside this app's private storage.
				if (!isFilePathExternalStorage(filePath)) {
					intent.putExtra("PACKAGENAME", mContext.getPackageName());
				}
				if(Logger.isVerboseEnabled()) {
					Logger.v(getClass(), intent.getExtras().toString());
				}
				intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				// The broadcast only starts the widget install, and its outcome is not awaited
				// here. The result comes back later through installComplete or installFail.
				mContext.sendBroadcast(intent);
			} else {
				//=====================================================================================================================
				// 설치하는 컨텐츠의 설치 정보(응용프로그램 아이디, 패키지명, 버전, APK 파일 경로)를 KAP 에 전달한다.
				//=====================================================================================================================
				boolean signature = KafContentsBoxManager.setApplicationInfo(mContext, appId, StringUtils.defaultString(packageName), StringUtils.defaultString(version, "01.00.00"), filePath);
				
				// The boolean returned by setApplicationInfo is only logged. Installation goes
				// ahead whatever it returns.
				if(Logger.isInfoEnabled()) {
					Logger.i(getClass(), "KAP Application Signature: " + signature);
				}
				
				//=====================================================================================================================
				// olleh 마켓 버전 다운로드 설치요청 플래그를 저장한다.
				//=====================================================================================================================
				if ("20000002600323".equals(contentsId)) {
					// Records the market id in preferences so installComplete can clear it on
					// success, and so marketFileCheck can delete the leftover file if completion
					// never arrives.
					try {
						SharedPreferences prefs = mContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
						SharedPreferences.Editor ed = prefs.edit();
						ed.putString("MARKET_CONTENTS_ID", contentsId);
						ed.commit();
					} catch (Exception e) {
						if (Logger.isErrorEnabled()) {
							Logger.e(getClass(), "올레마켓 설치 요청 플래그 변경간 에러 발생");
						}
						e.printStackTrace();
					}
				}

				//=====================================================================================================================
				// KAF Package Installer 가 설치되어 있는지 확인하고 설치를 진행한다.
				//=====================================================================================================================
				/*
				 * C.f) Default Checker Name: com.kt.om.ktpackageinstaller -> com.android.ktpackageinstaller
				 */
				PackageInfo packageInfo = PackageUtils.packageInfo(mContext.getPackageManager(), "com.kt.om.ktpackageinstaller", 0);
				// Looks for the KAF installer under its first package name, then under the second.
				// If neither is installed, the platform installer is used.
				if(packageInfo == null) {
					packageInfo = PackageUtils.packageInfo(mContext.getPackageManager(), "com.android.ktpackageinstaller", 0);
				}
				
				if(packageInfo != null && Logger.isInfoEnabled()) {
					Logger.v(getClass(), "KAF Package Installer packageName = " + packageInfo.packageName);
				}
				
				if(packageInfo != null) {
					if(Logger.isInfoEnabled()) {
						Logger.i(getClass(), "KAF Package Installer Start.");
					}
					
					// The KAF installer is first called with a display label, which is the
					// contents name or else the package name. If that call throws anything,
					// including an Error, the call is retried without the label.
					PackageManager pm = new PackageManager(mContext);
					
					int resultCode;
					try {
						resultCode = pm.installPackage(filePath, packageName, false, StringUtils.defaultString(contentsName, packageName));
					} catch(Exception e) {
						resultCode = pm.installPackage(filePath, packageName, false);
					} catch(Throwable t) {
						resultCode = pm.installPackage(filePath, packageName, false);
					}
					
					if(Logger.isInfoEnabled()) {
						Logger.i(getClass(), "KAF Package Install Result: " + resultCode);
					}
				} else {
					if(Logger.isInfoEnabled()) {
						Logger.i(getClass(), "Native Package Installer Start.");
					}
					
					// Opens the platform package installer on the APK. FLAG_ACTIVITY_NEW_TASK is
					// required because the context used here is not necessarily an Activity.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			}
			// With a null contentsId, neither the flag update, the process kill nor the alarm
			// happens.
			if(contentsId != null) {
				// killManagerProcess updates the static KILL_PROCESS flag, which is read right
				// after this call.
				killManagerProcess();
				if(KILL_PROCESS) {
					ContentValues cv = new ContentValues();
					
					// install_flag 1 marks the row as having an install in progress.
					// updateApplicationInfo later overwrites it with 0 or -1.
					cv.put("install_flag", 1);

					int count = mContext.getContentResolver().update(ContentsProvider.CONTENT_URI, cv, "contents_id = ?", new String[] { contentsId });
	
					if(Logger.isVerboseEnabled()) Logger.v(getClass(), "Contents Update Count: " + count);
					
					// The process is ended only when DownloadNotification also reports no
					// downloading items. Otherwise the count is just logged and the process stays
					// alive.
					if(downloadItemCount() < 1) {
						if(Logger.isInfoEnabled()) Logger.i(getClass(), "KILL MANAGER PROCESS()");
						android.os.Process.killProcess(android.os.Process.myPid());
					}else {
						if(Logger.isInfoEnabled()) Logger.i(getClass(), "exist download contents. count = " + downloadItemCount());
					}
					
				}else {
					// Status 1 tells listeners the install is pending.
					Intent intent = new Intent("com.kt.olleh.intent.action.STATUS_RECEIVED");
					intent.putExtra("status", 1);
					intent.putExtra("contents_id", contentsId);
					intent.putExtra("package_name", packageName);
					
					intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
					mContext.sendBroadcast(intent);
					
					Intent alarmIntent = new Intent(mContext, ContentsService.class);
					alarmIntent.setAction("com.kt.olleh.intent.action.CONTENTS_STATUS_CHANGE_ALARM_SERVICE");
					alarmIntent.setData(Uri.parse(contentsId));
					PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, alarmIntent, 0);
					AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
					// The alarm fires 20000 ms, or 20 seconds, after the current wall-clock time
					// and starts ContentsService with the contents id as its data. installComplete
					// and installFail cancel it by building an equal PendingIntent.
					alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 20000L, pendingIntent);
					
					ContentValues cv = new ContentValues();
					// This branch also marks the row as installing, the same way the kill branch
					// does.
					cv.put("install_flag", 1);
					
					int count = mContext.getContentResolver().update(ContentsProvider.CONTENT_URI, cv, "contents_id = ?", new String[] { contentsId });
	
					if(Logger.isVerboseEnabled()) Logger.v(getClass(), "Contents Update Count: " + count);
				}
			}
		} catch(Exception e) {
			if(Logger.isErrorEnabled()) {
				Logger.e(getClass(), e);
			}
		}
	}
	
	/**
	 * Returns the number of downloading items as reported by DownloadNotification. This is a
	 * second check made separately from the provider query in killManagerProcess.
	 */
	private int downloadItemCount() {
		DownloadNotification dn = new DownloadNotification(mContext);
		int item = dn.getDownloadingItemSize();
		return item;
	}
	/**
	 * Sets KILL_PROCESS to true only if the download provider has no row with a status between 100
	 * and 199 and no running process is named exactly after this app's package name, compared
	 * case-insensitively. In every other case it leaves the flag false.
	 */
	private void killManagerProcess() {
		// Rows with a status between 100 and 199 are counted as downloads still in progress.
		Cursor c = mContext.getContentResolver().query(Downloads.CONTENT_URI, null, "((status >= '100') AND (status <= '199'))", null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				int count = c.getCount();
				c.close();
				c = null;
				// A non-empty result means a download is active, so the flag is set false and the
				// process scan is skipped.
				if(count > 0) {
					KILL_PROCESS =  false;
					return;
				}
			}
		}
		// This closes the cursor when the query returned rows but moveToFirst failed. After the
		// branch above, c has already been closed and set to null.
		if (c != null) {
			c.close();
		}
				
		// Reset before the scan so the flag never keeps a true left over from an earlier call.
		KILL_PROCESS = false;
		boolean flag = true;
		ActivityManager manager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> ListOfProces = manager.getRunningAppProcesses();
		// One process whose name matches the package name is enough to keep flag false, and the
		// loop goes on through the whole list.
		for (ActivityManager.RunningAppProcessInfo process : ListOfProces) {
			if (Logger.isDebugEnabled()) Logger.d(getClass(), "TEST. alive process : " + process.processName);
			if(process.processName.equalsIgnoreCase(mContext.getPackageName())) {
				flag = false;
				if (Logger.isDebugEnabled()) Logger.d(getClass(), "Storefront is alive");
			}
		}
		if(flag) {
			if (Logger.isDebugEnabled()) Logger.d(getClass(), "Storefront is dead. so kill manager process");
			KILL_PROCESS = true;
		}
	}
	
	/**
	 * Returns true only when external storage is mounted, its directory path is not empty, and
	 * filePath starts with that path. For example, "/mnt/sdcard/app.wgt" with storage directory
	 * "/mnt/sdcard" gives true, while the same path gives false whenever the media is unmounted.
	 */
	public boolean isFilePathExternalStorage(String filePath) {
		String ext_storage_state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(ext_storage_state)) {
			String externalPath = Environment.getExternalStorageDirectory().toString();
			if (externalPath != null && !"".equals(externalPath)) {
				if (filePath.startsWith(externalPath)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Handles a failed install. All work is inside the KWAC check, so for other service types, or
	 * when Config.mIsKwacClient is false, nothing is changed. In every case that completes without
	 * an exception it returns true.
	 */
	public boolean installFail(String contentsId, int failType) {
		// The row is looked up by contents id only. Its stored versions and uid are written back
		// unchanged, and only install_flag differs.
		ContentsInfo contentsInfo = getContentsInfo(contentsId, null, null);
		
		if(Logger.isVerboseEnabled()) {
			Logger.v(getClass(), contentsInfo.toString());
		}
		
		// The KWAC check is case-insensitive and also requires Config.mIsKwacClient.
		if(Config.mIsKwacClient && "KWAC".equalsIgnoreCase(contentsInfo.mServiceType)) {
			PackageInfo packageInfo = PackageUtils.packageInfo(mContext.getPackageManager(), contentsInfo.mPackageName, 0);
			// If the package is still present on the device, an earlier version survives the
			// failure, so install_flag becomes 0 and status 0 is broadcast.
			if(packageInfo != null) {
				if(Logger.isVerboseEnabled()) Logger.v(getClass(), "이전에 설치되어있는 컨텐츠는 Install Flag값을 설치(0)로 변경한다.");

				updateApplicationInfo(contentsInfo.mContentsId, contentsInfo.mVersion, contentsInfo.mUpdateVersion, contentsInfo.mBackupVersion, contentsInfo.mUID, 0);
				Intent intent = new Intent("com.kt.olleh.intent.action.STATUS_RECEIVED");	
				intent.putExtra("status", 0);
				intent.putExtra("contents_id", contentsInfo.mContentsId);
				intent.putExtra("package_name", StringUtils.defaultString(contentsInfo.mPackageName));
				intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				mContext.sendBroadcast(intent);
			} else {
				// If no package is present, install_flag becomes -1 and status -1 is broadcast, so
				// the row reads as not installed.
				if(Logger.isVerboseEnabled()) Logger.v(getClass(), "이전에 설치되지 않은 컨텐츠는 Install Flag값을 미설치(-1)로 변경한다.");
				updateApplicationInfo(contentsInfo.mContentsId, contentsInfo.mVersion, contentsInfo.mUpdateVersion, contentsInfo.mBackupVersion, contentsInfo.mUID, -1);
				Intent intent = new Intent("com.kt.olleh.intent.action.STATUS_RECEIVED");	
				intent.putExtra("status", -1);
				intent.putExtra("contents_id", contentsInfo.mContentsId);
				intent.putExtra("package_name", StringUtils.defaultString(contentsInfo.mPackageName));
				intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				mContext.sendBroadcast(intent);
			}
			
			// The downloaded files are kept when failType is 1 or 5, and deleted for every other
			// value.
			if(failType != 1 && failType != 5) {
				// APK파일 Delete
				deleteFile(contentsId);
			}
			
			// Cancels the 20 second status alarm armed by install(), matched on action, data URI
			// and component.
			Intent alarmIntent = new Intent(mContext, ContentsService.class);
			alarmIntent.setAction("com.kt.olleh.intent.action.CONTENTS_STATUS_CHANGE_ALARM_SERVICE");
			alarmIntent.setData(Uri.parse(contentsInfo.mContentsId));
			PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, alarmIntent, 0);
			AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
		}

		// The result does not depend on which branch ran, so callers cannot use it to tell whether
		// any row was changed.
		return true;
	}
	
	/**
	 * Starts removal of a content's package. An empty packageName means the content is looked up
	 * by contents id; otherwise it is looked up by package name. It returns true once a removal
	 * has been handed to the platform or the KAF uninstaller. It returns false when no content is
	 * found or when any exception is thrown, including the one raised for a package that is not
	 * installed.
	 */
	public boolean uninstall(String contentsId, String packageName) {
		try {
			//---------------------------------------------------------------------------------------------------------------------
			// 패키지명이 없으면 컨텐츠 아이디로 컨텐츠 정보를 조회하여 삭제한다.
			//---------------------------------------------------------------------------------------------------------------------
			if("".equalsIgnoreCase(packageName)) {
				// K-Apps Manager 삭제 명령인 경우
				if(packageName != null && packageName.equalsIgnoreCase("org.kwac.widgetmanager")) {
					ContentsInfo contentsInfo = getContentsInfo(contentsId, null, null);
					
					if(PackageUtils.packageInfo(mContext.getPackageManager(), contentsInfo.mPackageName, 0) == null) {
						throw new NullPointerException("Package Named '" + contentsInfo.mPackageName + "' Doesn't Exist..");
					}
					
					//---------------------------------------------------------------------------------------------------------------------
					// 패키지 매니저를 확인유무에 따라 KAF Installer를 이용하도록 한다.
					//---------------------------------------------------------------------------------------------------------------------
					/*
					 * C.f) Default Checker Name: com.kt.om.ktpackageinstaller -> com.android.ktpackageinstaller
					 */
					PackageInfo packageInfo = PackageUtils.packageInfo(mContext.getPackageManager(), "com.kt.om.ktpackageinstaller", 0);
					if(packageInfo == null) {
						packageInfo = PackageUtils.packageInfo(mContext.getPackageManager(), "com.android.ktpackageinstaller", 0);
					}
					
					if(packageInfo != null && Logger.isInfoEnabled()) {
						Logger.v(getClass(), "KAF Package Installer packageName = " + packageInfo.packageName);
					}
					
					if(packageInfo == null) {
						if(Logger.isVerboseEnabled()) {
							Logger.v(getClass(), "Native Package Uninstaller.");
						}
						
						Uri packageUri = Uri.fromParts("package", contentsInfo.mPackageName, null);
		                Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
		                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                mContext.startActivity(intent);
					} else {
						PackageManager pm = new PackageManager(mContext);
						
						int resultCode;
						try {
							resultCode = pm.uninstallPackage("org.kwac.widgetmanager", false, StringUtils.defaultString("K-Apps Manager", "org.kwac.widgetmanager"));
						} catch(Exception e) {
							resultCode = pm.uninstallPackage("org.kwac.widgetmanager", false);
						} catch(Throwable t) {
							resultCode = pm.uninstallPackage("org.kwac.widgetmanager", false);
						}
						
						if(Logger.isInfoEnabled()) {
							Logger.i(getClass(), "KAF Package Uninstall Result: " + resultCode);
						}
						
						// K-Apps Maanger를 삭제한 경우엔 삭제처리가 끝난후 잠시 대기한다.
						Thread.sleep(5000);
					}
					
					return true;
				}
				
				// Lookup by contents id alone, for callers that passed an empty package name.
				ContentsInfo contentsInfo = getContentsInfo(contentsId, null, null);
				
				// A package that is not installed is turned into an exception, which the outer
				// catch logs, so the method returns false.
				if(PackageUtils.packageInfo(mContext.getPackageManager(), contentsInfo.mPackageName, 0) == null) {
					throw new NullPointerException("Package Named '" + contentsInfo.mPackageName + "' Doesn't Exist..");
				}
				
				//---------------------------------------------------------------------------------------------------------------------
				// 패키지 매니저를 확인유무에 따라 KAF Installer를 이용하도록 한다.
				//---------------------------------------------------------------------------------------------------------------------
				/*
				 * C.f) Default Checker Name: com.kt.om.ktpackageinstaller -> com.android.ktpackageinstaller
				 */
				PackageInfo packageInfo = PackageUtils.packageInfo(mContext.getPackageManager(), "com.kt.om.ktpackageinstaller", 0);
				// The same two-name lookup for the KAF installer as in install().
				if(packageInfo == null) {
					packageInfo = PackageUtils.packageInfo(mContext.getPackageManager(), "com.android.ktpackageinstaller", 0);
				}
				
				if(packageInfo != null && Logger.isInfoEnabled()) {
					Logger.v(getClass(), "KAF Package Installer packageName = " + packageInfo.packageName);
				}
				
				// Without the KAF installer, the platform uninstall screen is opened with a
				// package: URI. The user confirms there, so true only means the request was
				// started.
				if(packageInfo == null) {
					if(Logger.isVerboseEnabled()) {
						Logger.v(getClass(), "Native Package Uninstaller.");
					}
					
					Uri packageUri = Uri.fromParts("package", contentsInfo.mPackageName, null);
	                Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
	                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                mContext.startActivity(intent);
					
				} else {
					if(Logger.isVerboseEnabled()) {
						Logger.v(getClass(), "KAF Package Uninstaller.");
					}
					
					// The label passed to the KAF uninstaller is the package name, with a fixed
					// fallback. On any exception or Error the call is retried without the label.
					PackageManager pm = new PackageManager(mContext);
					
					int resultCode;
					try {
						resultCode = pm.uninstallPackage(contentsInfo.mPackageName, false, StringUtils.defaultString(contentsInfo.mPackageName, "org.kwac.widgetmanager"));
					} catch(Exception e) {
						resultCode = pm.uninstallPackage(contentsInfo.mPackageName, false);
					} catch(Throwable t) {
						resultCode = pm.uninstallPackage(contentsInfo.mPackageName, false);
					}
					
					if(Logger.isInfoEnabled()) {
						Logger.i(getClass(), "KAF Package Uninstall Result: " + resultCode);
					}
				}	
					
				// The result code from the KAF uninstaller is only logged and does not change the
				// return value.
				return true;
			} else {
				// A non-empty package name is looked up directly. If no content row matches, the
				// flow falls through to return false.
				ContentsInfo contentsInfo = getContentsInfo(null, null, packageName);
				if (contentsInfo != null) {

					// Same check as above: an app that is not installed ends in the catch block
					// and a false return.
					if (PackageUtils.packageInfo(mContext.getPackageManager(), contentsInfo.mPackageName, 0) == null) {
						throw new NullPointerException("Package Named '" + contentsInfo.mPackageName + "' Doesn't Exist..");
					}

					//---------------------------------------------------------------------------------------------------------------------
					// 패키지 매니저를 확인유무에 따라 KAF Installer를 이용하도록 한다.
					//---------------------------------------------------------------------------------------------------------------------
					/*
					 * C.f) Default Checker Name: com.kt.om.ktpackageinstaller -> com.android.ktpackageinstaller
					 */
					PackageInfo packageInfo = PackageUtils.packageInfo(mContext.getPackageManager(),
							"com.kt.om.ktpackageinstaller", 0);
					if (packageInfo == null) {
						packageInfo = PackageUtils.packageInfo(mContext.getPackageManager(),
								"com.android.ktpackageinstaller", 0);
					}

					if (packageInfo != null && Logger.isInfoEnabled()) {
						Logger.v(getClass(), "KAF Package Installer packageName = " + packageInfo.packageName);
					}

					if (packageInfo == null) {
						if (Logger.isVerboseEnabled()) {
							Logger.v(getClass(), "Native Package Uninstaller.");
						}

						Uri packageUri = Uri.fromParts("package", contentsInfo.mPackageName, null);
						Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
						// The platform path returns at once, so the 5 second wait below is not
						// reached from here.
						return true;
					} else {
						if (Logger.isVerboseEnabled()) {
							Logger.v(getClass(), "KAF Package Uninstaller.");
						}

						PackageManager pm = new PackageManager(mContext);

						int resultCode;
						try {
							// In this branch the label is the content's name, falling back to the
							// package name. Any throw causes a retry without the label.
							resultCode = pm.uninstallPackage(
									contentsInfo.mPackageName, false,
									StringUtils.defaultString(contentsInfo.mContentsName, contentsInfo.mPackageName));
						} catch (Exception e) {
							resultCode = pm.uninstallPackage(contentsInfo.mPackageName, false);
						} catch (Throwable t) {
							resultCode = pm.uninstallPackage(contentsInfo.mPackageName, false);
						}

						if (Logger.isInfoEnabled()) {
							Logger.i(getClass(), "KAF Package Uninstall Result: " + resultCode);
						}
					}

					// org.kwac.widgetmanager 컨텐츠를 삭제한 경우엔 삭제처리가 끝난후 잠시 대기한다.
					if (contentsInfo.mPackageName.equalsIgnoreCase("org.kwac.widgetmanager")) {
						// Blocks the calling thread for 5000 ms after the KAF removal of this
						// particular package.
						Thread.sleep(5000);
					}
					// Reaching here means the KAF uninstaller was called. Its result code is not
					// checked.
					return true;
				}
			}
		} catch (Exception e) {
			if (Logger.isErrorEnabled()) {
				Logger.e(getClass(), e);
			}
		}
		// Reached when the lookup by package name finds no content or when any step throws.
		return false;
	}
	
	/**
	 * Decides whether the downloaded market package should be installed, deleted or downloaded
	 * again. It compares three integer versions: current (the running app), update (the stored
	 * update_version) and local (the downloaded file's manifest). A value of 0 makes a comparison
	 * that uses it fail. It returns true only when the local file is newer than the running app
	 * and the earlier cases did not apply; every other path, including an exception, returns
	 * false.
	 */
	public boolean marketSelfUupdateCheck() {
		if(Logger.isVerboseEnabled()) {
			Logger.v(getClass(), "olleh 마켓의 셀프 업데이트를 검사한다.");
		}

		// Runs first, so any file left behind by an earlier install that never completed is
		// deleted before the comparisons.
		marketFileCheck();
		
		try {
			ContentsInfo contentsInfo = getContentsInfo("20000002600323", null, null);
			
			// Both version strings are turned into integers by StringUtils.intAppVersion before
			// they are compared.
			int intCurrentVersion = StringUtils.intAppVersion(StringUtils.appVersion(mContext));
			int intUpdateVersion = StringUtils.intAppVersion(contentsInfo.mUpdateVersion);
			
			if(Logger.isVerboseEnabled()) {
				Logger.v(getClass(), "Integer Current Version: " + intCurrentVersion + ", Integer Update Version: " + intUpdateVersion);
			}
			
			// A null or empty local path means no downloaded file, and control goes to the last
			// else branch.
			String mLocalPath = localFilePath("20000002600323", "APK");

			if(mLocalPath != null && !"".equals(mLocalPath)) {
				ManifestParser parser = new ManifestParser(new File(mLocalPath));
				// The version name is read only when getParseError returns 1. Any other value
				// deletes the local file with no re-download.
				if(parser.getParseError() == 1) {
					int intLocalVersion = StringUtils.intAppVersion(parser.getVersionName());
					
					if(Logger.isVerboseEnabled()) {
						Logger.v(getClass(), "Integer Current Version: " + intCurrentVersion + ", Integer Local Version: " + intLocalVersion);
					}
					
					// For example, with current 100, local 100 and update 110 (as integers), the
					// file is deleted and, because 100 < 110, a fresh download starts.
					if(intLocalVersion != 0 && intCurrentVersion != 0 && intLocalVersion <= intCurrentVersion) {
						// 로컬 파일이 설치된 버전보다 높지 않으면 삭제하고, 필요시 업데이트 버전을 다운로드한다.
						deleteFile("20000002600323");
						
						// The re-download happens only if the stored update version is above what
						// is already running.
						if(intCurrentVersion < intUpdateVersion) {
							Config.appDownload(mContext, "20000002600323", (String)mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()), "81000001", 0, 2);
						}
					} else if(intLocalVersion != 0 && intUpdateVersion != 0 && intLocalVersion < intUpdateVersion) {
						// 로컬 파일이 업데이트 버전보다 낮으면 삭제하고 다시 다운로드한다.
						deleteFile("20000002600323");
						// For example, current 90, local 100 and update 110 skip the first case
						// and land here, so the older local file is replaced by a new download.
						Config.appDownload(mContext, "20000002600323", (String)mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()), "81000001", 0, 2);
					} else if(intCurrentVersion != 0 && intLocalVersion != 0 && intCurrentVersion < intLocalVersion) {
						// For example, current 100, local 120 and update 110: the local file is
						// newer than the running app and not below the update version, so the
						// caller is told to install it.
						return true;
					}
				} else {
					// A manifest that cannot be parsed leaves an unusable file, which is removed.
					deleteFile("20000002600323");
				}
			} else {
				// With no local file, a download starts only when both versions are known
				// (non-zero) and the update is newer.
				if(intCurrentVersion != 0 && intUpdateVersion != 0 && intCurrentVersion < intUpdateVersion) {
					Config.appDownload(mContext, "20000002600323", (String)mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()), "81000001", 0, 2);
				}
			}
		} catch(Exception e) {
			if(Logger.isErrorEnabled()) {
				Logger.e(getClass(), e);
			}
		}
		
		// All remaining outcomes, including equal versions where no branch applies, report that
		// nothing needs installing.
		return false;
	}
	
	/**
	 * Writes uid, the three version strings and install_flag to the contents row whose contents_id
	 * equals contentsId. It also resets contents_status to 0 and stamps last_update. It returns
	 * the number of rows updated, or -1 when the update throws.
	 */
	private int updateApplicationInfo(String contentsId, String currentVersion, String updateVersion, String backupVersion, int uid, int installFlag) {
		ContentValues cv = null;
		
		int resultCount = -1;
		
		try {
			cv = new ContentValues();
			
			cv.put("uid", uid);
			cv.put("version", currentVersion);
			cv.put("update_version", updateVersion);
			cv.put("backup_version", backupVersion);
			cv.put("install_flag", installFlag);
			// Every caller ends an install or removal here, so contents_status is always reset to
			// 0 by this write.
			cv.put("contents_status", 0);
			// last_update holds wall-clock milliseconds since the Unix epoch.
			cv.put("last_update", System.currentTimeMillis());
			
			// String.valueOf turns a null contentsId into the text "null", so the query gets a
			// string argument rather than a null one.
			resultCount = mContext.getContentResolver().update(ContentsProvider.CONTENT_URI, cv, "contents_id = ?", new String[] { String.valueOf(contentsId) });
			
			if(Logger.isVerboseEnabled()) {
				Logger.v(getClass(), "Contents Info Update Count: " + resultCount);
			}
		} catch(Exception e) {
			if(Logger.isErrorEnabled()) {
				Logger.e(getClass(), e);
			}
		} finally {
			// The ContentValues is cleared in every case, whether the update succeeded or threw.
			if(cv != null) {
				cv.clear();
			}
		}
		
		// 0 means no row matched the contents id; -1 means the update threw.
		return resultCount;
	}
	
	/**
	 * Removes from disk every file that FileProvider lists under this contents id. Each row's
	 * directory and name are joined, and each result is only logged, so a file that is already
	 * gone does not stop the loop. Exceptions are logged and not rethrown.
	 */
	public void deleteFile(String contentsId) {
		if(Logger.isDebugEnabled()) {
			Logger.d(getClass(), "Install Is Complete, Delete The File..");
		}
		
		Cursor cursor = null;
		
		try {
			// Only the file_path and file_name columns are needed. Every row matching the contents
			// id is visited, so several files for one content are all removed.
			cursor = mContext.getContentResolver().query(FileProvider.CONTENT_URI, new String[] { "file_path", "file_name" }, "contents_id = ?", new String[] { String.valueOf(contentsId) }, null);
	
			if(cursor != null) {
				while(cursor.moveToNext()) {
					String filePath = cursor.getString(cursor.getColumnIndexOrThrow("file_path"));
					String fileName = cursor.getString(cursor.getColumnIndexOrThrow("file_name"));
					
					// File(parent, child) joins the stored directory and file name, and delete()
					// returns false rather than throwing when the file cannot be removed.
					boolean isFileDelete = new File(filePath, fileName).delete();
					
					if(Logger.isInfoEnabled()) {
						if(isFileDelete) {
							Logger.i(getClass(), "Delete Success: " + filePath + "/" + fileName);
						} else {
							Logger.i(getClass(), "Delete Failer: " + filePath + "/" + fileName);
						}
					}
				}
				// Closing the cursor and setting it to null keeps the finally block from closing
				// it a second time.
				cursor.close();
				cursor = null;
			}
		} catch(Exception e) {
			if(Logger.isErrorEnabled()) {
				Logger.e(getClass(), e);
			}
		} finally {
			// Closes the cursor only when the loop above threw before its own close.
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * 올레마켓 설치 요청 플래그가 남아 있으면 다운로드 파일을 삭제하고 플래그를 초기화한다.
	 */
	public void marketFileCheck() {
		// Called first by marketSelfUupdateCheck. A flag still present at that point means
		// install() handed over the market package and installComplete never cleared it.
		try {
			SharedPreferences prefs = mContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = prefs.edit();
			String contentsId = prefs.getString("MARKET_CONTENTS_ID", "");
			// Only the exact market contents id triggers the cleanup. An empty or different stored
			// value leaves both the files and the preference untouched.
			if ("20000002600323".equals(contentsId)) {
				 deleteFile(contentsId);
				 ed.putString("MARKET_CONTENTS_ID", "");
				 ed.commit();
				
				if (Logger.isInfoEnabled()) {
					Logger.i(getClass(), "올레마켓 바이너리 삭제");
				}
			}
		} catch (Exception e) {
			if (Logger.isErrorEnabled()) {
				Logger.e(getClass(), "올레마켓 설치 요청 플래그 변경간 에러 발생");
			}
			e.printStackTrace();
		}
	}
}

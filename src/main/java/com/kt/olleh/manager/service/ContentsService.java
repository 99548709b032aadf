/*
 * Runs as a started, never-bound Android service. Each start intent is queued onto one background
 * HandlerThread, and ServiceHandler dispatches it by action, handling one intent at a time before
 * calling stopSelf with its start id. The actions queue or cancel downloads, launch an installed
 * app or its detail screen, sync the install_flag and contents_status columns in ContentsProvider
 * with what PackageManager reports, record preinstalled apps, and answer update-version checks by
 * broadcast. After most actions, killManagerProcess sets the static KILL_PROCESS flag, and
 * onDestroy reads that flag to decide whether to kill the whole process.
 */
package com.kt.olleh.manager.service;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;

import com.kt.olleh.manager.common.Config;
import com.kt.olleh.manager.controller.ContentsController;
import com.kt.olleh.manager.controller.PreloadAppController;
import com.kt.olleh.manager.domain.ApplicationDetailInfo;
import com.kt.olleh.manager.domain.ContentsInfo;
import com.kt.olleh.manager.domain.MenuInfo;
import com.kt.olleh.manager.domain.PreloadAppInfo;
import com.kt.olleh.manager.kaf.KafContentsBoxManager;
import com.kt.olleh.manager.kaf.PropertyUtils;
import com.kt.olleh.manager.net.HttpConnectManager;
import com.kt.olleh.manager.net.Network;
import com.kt.olleh.manager.net.SettingInitialize;
import com.kt.olleh.manager.noti.DownloadNotification;
import com.kt.olleh.manager.provider.ContentsProvider;
import com.kt.olleh.manager.provider.FileProvider;
import com.kt.olleh.manager.provider.downloads.DownloadService;
import com.kt.olleh.manager.provider.downloads.Downloads;
import com.kt.olleh.manager.util.DateUtils;
import com.kt.olleh.manager.util.LaunchUtils;
import com.kt.olleh.manager.util.Logger;
import com.kt.olleh.manager.util.PackageUtils;
import com.kt.olleh.manager.util.StopWatchAverage;
import com.kt.olleh.manager.util.StringUtils;

import java.io.File;
import java.security.cert.X509Certificate;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class ContentsService extends BaseService {
	/**
	 * Written only by killManagerProcess and read in onDestroy. Because it is static, it keeps its
	 * value across service instances in the same process until the next handled action recomputes
	 * it.
	 */
	private static boolean KILL_PROCESS = false;
	/**
	 * Both fields are assigned in onCreate and the looper is cleared in onDestroy; volatile makes
	 * those writes visible to any other thread that reads them.
	 */
	private volatile ServiceHandler mServiceHandler;
	private volatile Looper mServiceLooper;
	
	/**
	 * Set once the full status sweep begins. While it is true, further
	 * CONTENTS_ENTIRE_STATUS_CHANGE intents match no branch in ServiceHandler and only get
	 * stopSelf-ed. Only onDestroy resets it.
	 */
	private boolean mIsContentsExtireStatusChangeStart;

	@Override
	public IBinder onBind(Intent intent) {
		// Only startService use is supported, so any bind attempt fails with an exception instead
		// of returning null.
		throw new UnsupportedOperationException("Cannot Bind To " + this.getClass().getName() + "..");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		// One background-priority thread keeps database, package and network work off the main
		// thread. Because there is a single thread, queued intents run strictly one after another
		// in arrival order.
		HandlerThread thread = new HandlerThread("ollehMarket-Manager", Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();

		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);
		
		if (Logger.isVerboseEnabled())
			Logger.v(this.getClass(), this.getClass().getName() + " onCreate()");
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// The start id travels with the intent so that handleMessage can pass it to stopSelf(int).
		// The service then stops only after the message for the latest start has been handled.
		Message msg = mServiceHandler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = intent;
		mServiceHandler.sendMessage(msg);
		
		if (Logger.isVerboseEnabled())
			Logger.v(this.getClass(), this.getClass().getName() + " onStart()");
	}

	@Override
	public void onDestroy() {
		// Quitting the looper ends the worker thread, and any messages still queued are dropped
		// without being handled.
		if (mServiceLooper != null) {
			mServiceLooper.quit();
			mServiceLooper = null;
		}

		mIsContentsExtireStatusChangeStart = false;
		super.onDestroy();
		
		if (Logger.isVerboseEnabled())
			Logger.v(this.getClass(), this.getClass().getName() + " onDestory()");

		// The flag reflects the last killManagerProcess decision. Even when it is set, the process
		// is killed only if DownloadNotification reports no item currently downloading, so an
		// active download keeps the process alive.
		if (KILL_PROCESS) {
			if (downloadItemCount() < 1) {
				if (Logger.isInfoEnabled())
					Logger.i(this.getClass(),"KILL MANAGER PROCESS()");
				Process.killProcess(Process.myPid());
			} else {
				if (Logger.isInfoEnabled())
					Logger.i(this.getClass(),"exist download contents. count = " + downloadItemCount());
			}
		}
	}

	/**
	 * For each entry from PreloadAppController that has no ContentsProvider row with its
	 * contents_id and whose package is installed, registers the app with KafContentsBoxManager and
	 * inserts a new contents row. Entries already present are skipped, so repeated calls insert
	 * nothing new.
	 */
	public void checkPreloadApp() {
		StopWatchAverage swa = null;				
		if (Logger.isVerboseEnabled()) {		
			swa = new StopWatchAverage();
			swa.start();

			Logger.v(this.getClass(), "Start Set Preload Application Insert, Date: " + DateUtils.toDateString());
		}

		Cursor c = null;
		try {
			PackageManager pm = mContext.getPackageManager();

			PreloadAppController controller = new PreloadAppController(mContext);
			List<PreloadAppInfo> list = controller.mList;

			boolean showToast = false;
			for (PreloadAppInfo preloadAppInfo : list) {
				if (Logger.isDebugEnabled())
					Logger.d(this.getClass(), "PreloadAppInfo: " + preloadAppInfo.toString());
				
				// Defaults to -1 and becomes 0 only for the one listed contents id or for
				// APP/WIDGET entries. Installed entries of any other service type are therefore
				// inserted with install_flag -1.
				int status = -1;
				String version = null, contentsName = null;
				String where = "contents_id = ?";
				String[] whereArgs = new String[] { String.valueOf(preloadAppInfo.mContentsId) };

				PackageInfo pi = PackageUtils.packageInfo(pm, preloadAppInfo.mPackageName, 0);
				
				// The lookup uses the entry's original contents_id. Any existing row, whatever its
				// version, causes the entry to be skipped.
				c = mContext.getContentResolver().query(ContentsProvider.CONTENT_URI, new String[] {"_id", "version"}, 
						where, 
						whereArgs, 
						null);
				// 이미 등록된 콘텐츠는 건너뛴다.
				if (c != null && c.moveToFirst()) {
					c.close();
					c = null;
					continue;
				}
				c.close();
				c = null;
								
				if (Logger.isDebugEnabled()) {
					Logger.d(this.getClass(), "DeviceName: " + PropertyUtils.modelName(this.mContext) + ", PackageName: " + preloadAppInfo.mPackageName);
				}
				
				// 설치된 Preload Application 정보를 KAF DB에 등록
				if(pi != null){
					boolean result = KafContentsBoxManager.setApplicationInfo(mContext, preloadAppInfo.mAppId, preloadAppInfo.mPackageName, version);
					if (Logger.isInfoEnabled())
						Logger.i(this.getClass(), "KAP Application Signature: " + result);
				}
								
				if (pi != null) {		
					if (Logger.isDebugEnabled())
						Logger.d(this.getClass(), "preloadAppInfo.mContentsName: " + preloadAppInfo.mContentsName + ", packageInfo.packageName : " + pi.packageName  + ", Preload Installed.");

					if(c == null) {
						// This one contents id takes its version from
						// StringUtils.appVersion(mContext) rather than from the preload list, and
						// it always gets status 0.
						if ("20000002600323".equals(preloadAppInfo.mContentsId)) {
							status = 0;
							version = StringUtils.appVersion(mContext);
							contentsName = preloadAppInfo.mContentsName;
						} else if ("APP".equalsIgnoreCase(preloadAppInfo.mServiceType) ||
								"WIDGET".equalsIgnoreCase(preloadAppInfo.mServiceType)) {
							contentsName = preloadAppInfo.mContentsName;

							version = preloadAppInfo.mVersionName;
							
							if (pi != null) {
								status = 0;
								if (Logger.isVerboseEnabled()) {
									Logger.v(this.getClass(),"VersionName: " + pi.versionName + ", VersionCode: " + pi.versionCode);
									Logger.v(this.getClass(), preloadAppInfo.mContentsName + ": Preload Applications Installed..");
								}

								version = preloadAppInfo.mVersionName;
								// Keeps the list's version name unless the installed versionCode
								// is higher. For example, with a list versionCode of 10 and an
								// installed versionCode of 12, the version is derived from the
								// installed versionName instead.
								if (pi.versionCode > preloadAppInfo.mVersionCode) {
									if (Logger.isVerboseEnabled())
										Logger.v(this.getClass(), "Get AndroidManifest Version Name..");

									version = StringUtils.appVersion(pi.versionName);
								}
								// The label from PackageManager replaces the list's contents name
								// for APP/WIDGET entries, so the inserted name matches what the
								// device shows.
								contentsName = (String) pi.applicationInfo.loadLabel(mContext.getPackageManager());
							}
						}

						// 이전 버전 서명의 KWAC Manager는 별도의 contentsId/appId로 등록한다.
						if ("org.kwac.widgetmanager".equals(pi.packageName)) {
							if (Logger.isDebugEnabled())
								Logger.d(this.getClass(), "KWAC Manager Installed.");

							// Reads the signing certificates and tests only the first one with
							// PackageUtils.isOldKappsManager. On a match, the entry's contents id
							// and app id are overwritten before the insert below, so the new row
							// uses the replacement ids rather than the ones used in the
							// existing-row lookup.
							PackageInfo pkgInfo = pm.getPackageInfo("org.kwac.widgetmanager", PackageManager.GET_SIGNATURES);
							Signature[] sigs = pkgInfo.signatures;
							if (sigs != null && sigs.length > 0) {
								Signature cert = sigs[0];
								X509Certificate appCert = com.kt.olleh.manager.common.Signature.getCertificateFromB64String(cert.toByteArray());

								if (Logger.isDebugEnabled())
									Logger.d(this.getClass(), "Application Signature Name: " + appCert.getSubjectDN().toString());

								boolean isResult = PackageUtils.isOldKappsManager(appCert);
								if (isResult) {
									// 51200003801813 : contentsId
									// 8100987D : appId
									preloadAppInfo.mContentsId = "51200003801813";	
									preloadAppInfo.mAppId = "8100987D";
									if (Logger.isDebugEnabled())
										Logger.d(this.getClass(),"Old KWAC Manager Installed. contentsId : " + preloadAppInfo.mContentsId);
								}
							}
						}

						if (!"20000002600323".equals(preloadAppInfo.mContentsId) && pi == null)
							continue;
						
						// The toast broadcast goes out at most once per call, just before the
						// first insert, and not at all when every entry is skipped.
						if (!showToast) {
							showToast = true;

							Intent initToastIntent = new Intent("com.kt.olleh.intent.action.PRELOAD_DB_INIT_TOAST");
							mContext.sendBroadcast(initToastIntent);								
						}

						// version, update_version and backup_version all start with the same
						// value. uid comes from the installed package, and the other columns are
						// copied from the preload entry.
						ContentValues values = new ContentValues();

						values.put("contents_id", preloadAppInfo.mContentsId);
						values.put("app_id", preloadAppInfo.mAppId);
						values.put("uid", pi.applicationInfo.uid);
						values.put("package_name", preloadAppInfo.mPackageName);
						values.put("file_id", preloadAppInfo.mFileId);
						
						values.put("maker_name", preloadAppInfo.mMakerName);
						values.put("copyright", preloadAppInfo.mCopyright);
						values.put("service_type", preloadAppInfo.mServiceType);

						values.put("download_type", preloadAppInfo.mDownloadType);
						values.put("adult_flag", preloadAppInfo.mAdultFlag);

						values.put("contents_name", contentsName);
						values.put("descripton", contentsName);
						values.put("version", version);
						values.put("update_version", version);
						values.put("backup_version", version);
						values.put("install_flag", status);

						mContext.getContentResolver().insert(ContentsProvider.CONTENT_URI, values);
					}
				}
			}
		} catch (Exception e) {
			// An exception thrown for any entry ends the whole loop, so later entries are not
			// processed in this call. Rows already inserted stay in place.
			if (Logger.isErrorEnabled())
				Logger.e(this.getClass(), e);
		} finally {
			// Closes a cursor that was left open when an exception escaped between the query and
			// its close.
			if (c != null) { 
				c.close(); 
			}

		}
		
		// swa is non-null only if verbose logging was enabled when the method started.
		if (swa != null) {		
			if (Logger.isVerboseEnabled())
				Logger.v(this.getClass(), "End Set Preload Application Insert, Run Time: " + swa.getElapsedMS() + " ms");
		}
	}
	
	/**
	 * Finds the contents_id stored for the package and requests menu 40006 for it, parsing the
	 * response with getApplicationVersionInfo. The update-check action calls this just before
	 * updateVersionCheck, which reads the stored update_version.
	 */
	private void requestUpdateVersion(String packageName) {
		if (packageName == null || packageName == "")
			return;
		
		HttpConnectManager httpConnect = null;

		Cursor cursor = null; 
		MenuInfo menuInfo = null;
		String contentsId = "";
		
		try {
			cursor = mContext.getContentResolver().query(ContentsProvider.CONTENT_URI, 
					new String[] { "contents_id", "update_check_time" }, 
					"package_name = ?", 
                    new String[] { packageName }, 
                    null);
			
			if (cursor != null && cursor.moveToFirst()) {
				cursor.getLong(cursor.getColumnIndexOrThrow("update_check_time"));
				contentsId = cursor.getString(cursor.getColumnIndexOrThrow("contents_id"));
			}

			// If no row matches the package, contentsId stays empty and no network request is
			// made.
			if (contentsId == null || contentsId == "")
				return;

			if (Logger.isDebugEnabled())
				Logger.d(this.getClass(), "최신 업데이트 버전 정보 수신 시작, ContentsId = " + contentsId);

			httpConnect = new HttpConnectManager(mContext);
			HttpResponse response = httpConnect.getMenuXml(40006, contentsId);

			// Only an HTTP 200 response that has an entity is parsed. Any other status or a null
			// response ends the method with nothing parsed.
			if (response != null && response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					menuInfo = getApplicationVersionInfo(entity);
					if (Logger.isVerboseEnabled())
						Logger.v(this.getClass(), "Menu Info: " + menuInfo.toString());
				}
			}
		} catch(Exception e) {
			if (Logger.isErrorEnabled())
				Logger.e(this.getClass(), "최신 버전 정보 수신간 에러가 발생하였습니다. errorMessage=" + e.toString());
		} finally {
			// The connection and cursor are released whether the request succeeded, failed or
			// threw.
			if (httpConnect != null) { httpConnect.close(); }
			
			if (cursor != null) { cursor.close(); }
		}		
	}
	
	/**
	 * contentsId의 최신 버전 정보를 요청한다.
	 * 
	 * @param contentsId : 요청할 콘텐츠 ID
	 * @param sendResult : true이면 요청 결과를 브로드캐스트로 전송한다.
	 */
	private void requestRecentlyUpdateVersion(String contentsId, boolean sendResult) {
		// Empty or null ids return before any request is made, and in that case no result
		// broadcast is sent either.
		if (contentsId == null || contentsId == "")
			return;
		
		HttpConnectManager httpConnect = null;

		Cursor cursor = null;
		MenuInfo menuInfo = null;
		boolean result = false;
		
		try {
			httpConnect = new HttpConnectManager(mContext);
			HttpResponse response = httpConnect.getMenuXml(40006, contentsId);

			if (response != null && response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					menuInfo = getApplicationVersionInfoForOneContents(entity);
					if (Logger.isVerboseEnabled())
						Logger.v(this.getClass(), "Menu Info: " + menuInfo.toString());
					// result is true only when the response was HTTP 200, it had an entity, and
					// the parsed mResultCode equals 0. Every other path leaves it false.
					result = menuInfo.mResultCode == 0;
				}
			}
		} catch(Exception e) {
			result = false;
			if (Logger.isErrorEnabled())
				Logger.e(this.getClass(), "최신 버전 정보 수신간 에러가 발생하였습니다. errorMessage=" + e.toString());
		} finally {
			if (httpConnect != null) { httpConnect.close(); }
			
			if (cursor != null) { cursor.close(); }
			
			// Sent from finally, so when requested the outcome is broadcast on success, failure
			// and exception alike. Receivers must hold the named permission to get it.
			if(sendResult){
				Intent intent = new Intent("com.kt.olleh.intent.action.REQUEST_UPDATE_VERSION_RESULT");
				intent.putExtra("RESULT", result);
				intent.putExtra("CONTENTS_ID", contentsId);
				mContext.sendBroadcast(intent, "com.kt.olleh.permission.REQUEST_UPDATE_VERSION_RESULT");
			}
		}		
	}

	/**
	 * Builds a ContentsInfo from the intent extras, stores it through ContentsController, and
	 * queues the download with setDownloadInfo. On success it sends the status, response and toast
	 * broadcasts. For AUDIO requests it first deletes a file from an earlier download of the same
	 * contents, so the new download does not clash with it.
	 */
	private void setContentsDownload(Intent intent) {
		ContentsController contentsControl = new ContentsController(mContext);
		Cursor c = null;
		try {
			ContentsInfo contentsInfo = contentsControl.getExtrasInfo(intent, null);
			if (contentsInfo != null && contentsInfo.mServiceType.equalsIgnoreCase("AUDIO")) {
				if (Logger.isDebugEnabled())
					Logger.d(this.getClass(), "음악 다운로드 요청임.");

				// 다운로드 목록 조회 결과가 없으면 기존에 다운로드된 파일을 삭제한다.
				c = mContext.getContentResolver().query(Downloads.CONTENT_URI, 
						null, 
						"(notificationextras = ?) AND " +
						"(((status >= '100') AND (status <= '199')) " + 
						"OR (referer = ?))", 
						new String[] { String.valueOf(contentsInfo.mContentsId), String.valueOf(contentsInfo.mReferer) }, 
						null);
				// The previous file is deleted only when no download row for this contents id is
				// in progress (status 100 to 199) and none carries the same referer.
				if (c == null || c.getCount() == 0) {
					if (c != null)
						c.close();
					c = mContext.getContentResolver().query(FileProvider.CONTENT_URI, 
							new String[] { "file_path", "file_name", "contents_id" }, 
							"contents_id = ?" , 
							new String[] { String.valueOf(contentsInfo.mContentsId) },
							null);
					// Only the first FileProvider row for the contents id is used to find the file
					// to delete.
					if (c != null && c.getCount() > 0 && c.moveToFirst()) {
						String path = c.getString(c.getColumnIndexOrThrow("file_path"));
						String fileName = c.getString(c.getColumnIndexOrThrow("file_name"));

						if (Logger.isDebugEnabled())
							Logger.d(this.getClass(), "음악 다운로드 요청. 기 다운로드 파일 존재함 [ " + path + "/" + fileName);

						File file = new File(path, fileName);

						if (file != null && file.exists()) {
							if (file.delete() && Logger.isDebugEnabled())
								Logger.d(this.getClass(), "음악 다운로드 요청임. 기 다운로드 파일 삭제 완료");
						}
					}
				}
			}
			
			boolean result = contentsControl.setContentsInfo(contentsInfo, 0, null, null);
			// setDownloadInfo runs only when setContentsInfo succeeded, because && short-circuits.
			// Any non-zero return counts as queued.
			if (result && contentsControl.setDownloadInfo(contentsInfo, 1, false) != 0) {
				Intent scsIntent = new Intent("com.kt.olleh.intent.action.STATUS_RECEIVED");
				scsIntent.putExtra("status", 3);
				scsIntent.putExtra("contents_id", contentsInfo.mContentsId);
				scsIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				mContext.sendBroadcast(scsIntent);
				
				// The extra response broadcast, carrying result -1, goes out only when
				// Config.mIsScomoClient is set. It is limited to receivers holding the
				// download-response permission.
				if (Config.mIsScomoClient) {
					Intent intent1 = new Intent("com.kt.olleh.intent.action.DOWNLOAD_RESPONSE_RECEIVED");
					intent1.putExtra("result", -1);
					intent1.putExtra("contents_id", contentsInfo.mContentsId);
					intent1.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
					mContext.sendBroadcast(intent1, "com.kt.olleh.permission.DOWNLOAD_RESPONSE_RECEIVED");
				}
									
				Intent toastIntent = new Intent("com.kt.olleh.intent.action.DOWNLOAD_ONGOING_TOAST");
				toastIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				mContext.sendBroadcast(toastIntent);
			}
		} catch (Exception e) {
			// The exception itself is not logged here. The cursor is still closed in finally.
			if (Logger.isErrorEnabled())
				Logger.e(this.getClass(), "Error occured while 'setContentsDownload' processing ");
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
	}

	/**
	 * Decides whether the package has a newer version, using the first ContentsProvider row for it
	 * with install_flag '0'. Any early return or exception still reaches finally, so
	 * selfUpdateCheckBroadcast always runs; an empty package name therefore produces a broadcast
	 * with result false.
	 */
	public void updateVersionCheck(String packageName) {		
		boolean isUpdateCheck = false;
		String updateVersion = "", currentVersion = null, contentsId = null;
		int status = 0;
		Cursor cursor = null;

		StopWatchAverage swa = null;
		
		try {
			if (Logger.isInfoEnabled()) {			
				swa = new StopWatchAverage();			
			}			

			if (packageName == null || "".equals(packageName))
				return;
			
			if (Logger.isDebugEnabled())
				Logger.d(this.getClass(), "package name: " + packageName);
			String[] projection = new String[] { "contents_id", "version", "update_version", "contents_status" };
			String where = "package_name = ? AND install_flag = '0'";
			cursor = mContext.getContentResolver().query(ContentsProvider.CONTENT_URI, projection, where, new String[] { packageName }, null);
			
			// When no row matches, contentsId and the versions stay unset. currentVersion is null,
			// so the chain below yields false.
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					contentsId = cursor.getString(cursor.getColumnIndexOrThrow("contents_id"));
					status = cursor.getInt(cursor.getColumnIndexOrThrow("contents_status"));
					currentVersion = cursor.getString(cursor.getColumnIndexOrThrow("version"));
					updateVersion = cursor.getString(cursor.getColumnIndexOrThrow("update_version"));
				}
				cursor.close();
				cursor = null;

				// No update is reported if contents_status is 2, if either version is empty, or if
				// the two strings are equal. Otherwise both are converted with
				// StringUtils.intAppVersion. If the converted values are 120 for update and 110
				// for current, the result is true; an equal or lower update value gives false.
				if (status == 2) {
					isUpdateCheck = false;
				} else if (currentVersion == null || "".equals(currentVersion)) {
					isUpdateCheck = false;
				} else if (updateVersion == null || "".equals(updateVersion)) {
					isUpdateCheck = false;
				} else if (currentVersion.equals(updateVersion)) {
					isUpdateCheck = false;
				} else {
					int nUpdateVersion = StringUtils.intAppVersion(updateVersion);
					int nCurrentVersion = StringUtils.intAppVersion(currentVersion);
					
					if (Logger.isDebugEnabled())
						Logger.d(this.getClass(), "nUpdateVersion : " + nUpdateVersion + ", nCurrentVersion : " + nCurrentVersion);
					
					if (nUpdateVersion > nCurrentVersion)
						isUpdateCheck = true;
					else
						isUpdateCheck = false;
				}

				if (Logger.isInfoEnabled()) {
					StringBuilder sb = new StringBuilder();
					sb.append("Self Update Check - Application Contents ID: ").append(contentsId).append("\n");
					sb.append("Self Update Check - Application Package Name: ").append(packageName).append("\n");
					sb.append("Self Update Check - Application Current Version: ").append(currentVersion).append("\n");
					sb.append("Self Update Check - Application Update  Version: ").append(updateVersion).append("\n");
					sb.append("Self Update Check - Application Update  Check Result: ").append(isUpdateCheck).append("\n");
					Logger.i(this.getClass(), sb.toString());
				}
			}
		} catch (Exception e) {
			if (Logger.isErrorEnabled())
				Logger.e(this.getClass(), e);
		} finally { 
			if (Logger.isInfoEnabled())
				Logger.i(this.getClass(), packageName + " - Update Check: " + isUpdateCheck + " - UpdateVersion: " + updateVersion);

			if (cursor != null) {
				cursor.close();
				cursor = null;
			}

			selfUpdateCheckBroadcast(packageName, isUpdateCheck, updateVersion);
			
			if (swa != null) {		
				if (Logger.isDebugEnabled())
					System.out.println("Self Update - Manager : " + swa.toString());
			}
		}
	}

	/**
	 * Sends the same result under four action names, all prefixed with the caller's package name.
	 * A receiver registered for any one of these spellings gets the answer.
	 * FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcasts reach apps that are in the stopped state.
	 */
	private void selfUpdateCheckBroadcast(String packageName, boolean isUpdateCheck, String updateVersion) {
		// Self Update 호환을 위해 여러 Action으로 같은 결과를 전송한다.
		Intent initToastIntent = new Intent(packageName + "." + "intent.action.UPDATE_CHECK_RECEIVED");
		initToastIntent.putExtra("result", isUpdateCheck);
		initToastIntent.putExtra("updateVersion", updateVersion);
		initToastIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		mContext.sendBroadcast(initToastIntent);

		Intent resultIntent = new Intent(packageName + "." + "intent.action.UPDATE_CHECK_RECEIVERD");
		resultIntent.putExtra("result", isUpdateCheck);
		resultIntent.putExtra("updateVersion", updateVersion);
		resultIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		mContext.sendBroadcast(resultIntent);

		Intent intent = new Intent(packageName + "." + "action.SELF_UPDATE_CHECK_RECEIVERD");
		intent.putExtra("result", isUpdateCheck);
		intent.putExtra("updateVersion", updateVersion);
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		mContext.sendBroadcast(intent);

		Intent toastIntent = new Intent(packageName + "." + "action.SELF_UPDATE_CHECK_BROADCAST");
		toastIntent.putExtra("result", isUpdateCheck);
		toastIntent.putExtra("updateVersion", updateVersion);
		toastIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		mContext.sendBroadcast(toastIntent);
	}

	public void setContentsDownloadCancel(int downloadId) {
		try {
			ContentValues values = new ContentValues();
					
			// Writes status 490 to the download row and then starts DownloadService, which handles
			// the row after the change. If no row has that id, the update count is 0 and the
			// service is started anyway.
			values.put("status", 490);
			int count = mContext.getContentResolver().update(Downloads.CONTENT_URI, values, "_id = '" + downloadId + "'", null);
			if (Logger.isVerboseEnabled())
				Logger.v(this.getClass(), downloadId + ", Downloads Table Update Count: " + count);

			startService(new Intent(mContext, DownloadService.class));
		} catch (Exception e) {
			if (Logger.isErrorEnabled())
				Logger.e(this.getClass(), e);
		}
	}
	
	/**
	 * Holds a partial wake lock for the whole lookup and launch, and releases it in finally. An
	 * installed package is launched directly. Otherwise the detail screen is opened by app id, or
	 * failing that by contents id.
	 */
	public void setContentsIntroduce(Intent intent) {		
		PowerManager.WakeLock wakeLock = null;		
		Cursor cursor = null;

		try {			
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ollehMarket-Manager");
			wakeLock.acquire();
			
			String appId = StringUtils.defaultString(intent.getDataString());
			String contentsId = StringUtils.defaultString(intent.getStringExtra("contents_id"));

			if (Logger.isDebugEnabled())
				Logger.d(this.getClass(), "Contents ID: " + contentsId + ", Application ID: " + appId);
			
			String packageName = null;
			// The intent's data string is treated as the app id and is preferred for the lookup.
			// The contents_id extra is used only when the data string is empty.
			if (appId == null || "".equals(appId)) {
				cursor = mContext.getContentResolver().query(ContentsProvider.CONTENT_URI, 
						new String[] { "package_name" }, 
						"contents_id = ?", 
						new String[] { contentsId }, 
						null);
			} else {
				cursor = mContext.getContentResolver().query(ContentsProvider.CONTENT_URI, 
						new String[] { "package_name" }, 
						"app_id = ?", 
						new String[] { appId }, 
						null);
			}			
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					packageName = cursor.getString(cursor.getColumnIndexOrThrow("package_name"));
				}

				cursor.close();
				cursor = null;
			}
			
			PackageInfo packageInfo = null;
			if (packageName != null && !"".equals(packageName))
				packageInfo = PackageUtils.packageInfo(getPackageManager(), packageName, 0);
			
			if (packageInfo != null) {
				// 패키지명으로 설치된 앱을 실행 시킨다.
				LaunchUtils.start(mContext, packageName);
			} else if (appId != null && !"".equals(appId)) {
				// App ID로 Contents Detail를 설치 앱의 실행 또는 상세화면으로 이동 시킨다.
				LaunchUtils.startOllehMarket(mContext, new ApplicationDetailInfo(mContext, null, appId));
			} else if (contentsId != null && !"".equals(contentsId)) {
				// Contents ID로 Contents Detail를 설치 앱의 실행 또는 상세화면으로 이동 시킨다.
				LaunchUtils.startOllehMarket(mContext, new ApplicationDetailInfo(mContext, contentsId, null));
			} else {
				// Neither id was given. The exception goes straight to the catch below, which logs
				// it, and the wake lock is still released.
				throw new NullPointerException("ContentsID or AppID Is Null..");
			}
		} catch (Exception e) {
			if (Logger.isErrorEnabled())
				Logger.e(this.getClass(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}

			if (wakeLock != null)
				wakeLock.release();
		}
	}

	/**
	 * A null id selects the full sweep over all rows with install_flag 0 or 1.
	 */
	private void setContentsStatusChange() {
		setContentsStatusChange(null);
	}
	
	/**
	 * With an id, recomputes install_flag for that one row and broadcasts the new status. Without
	 * an id, recomputes every row whose install_flag is 0 or 1, with no broadcasts. In the sweep,
	 * rows currently flagged 0 also have contents_status reset to 0.
	 */
	private void setContentsStatusChange(String contentsId) {
		if (Logger.isVerboseEnabled())
			Logger.v(this.getClass(), "ContentsID: " + (contentsId != null && !"".equals(contentsId)? contentsId : "Null.."));

		Cursor c = null;
		try {
			String[] projection = new String[] { "contents_id", "package_name", "service_type", "install_flag" };
			String where = null;

			if (contentsId != null) {
				where = "contents_id = ?";
				c = mContext.getContentResolver().query(ContentsProvider.CONTENT_URI, projection, where, new String[] { contentsId }, null);

				if (c != null) {
					if (c.moveToFirst()) {
						int installStatus = c.getInt(c.getColumnIndexOrThrow("install_flag"));
						String packageName = c.getString(c.getColumnIndexOrThrow("package_name"));
						String serviceType = c.getString(c.getColumnIndexOrThrow("service_type"));

						updateInstallFlagAndContentsStatus(contentsId, packageName, serviceType, false, installStatus, true);
					}
					
					c.close();
					c = null;
				}
			} else {				
				where = "install_flag = 1 OR install_flag = 0";
				
				c = mContext.getContentResolver().query(ContentsProvider.CONTENT_URI, projection, where, null, null);
				if (c != null) {
					while (c.moveToNext()) {
						String rowContentsId = c.getString(c.getColumnIndexOrThrow("contents_id"));
						int installStatus = c.getInt(c.getColumnIndexOrThrow("install_flag"));
						String packageName = c.getString(c.getColumnIndexOrThrow("package_name"));
						String serviceType = c.getString(c.getColumnIndexOrThrow("service_type"));
						
						if (installStatus == 0 || installStatus == -1) {
							updateInstallFlagAndContentsStatus(rowContentsId, packageName, serviceType, true, installStatus, false);
						} else {
							updateInstallFlagAndContentsStatus(rowContentsId, packageName, serviceType, false, installStatus, false);
						}
					}

					c.close();
					c = null;
				}
			}
		} catch (Exception e) {
			if (Logger.isErrorEnabled())
				Logger.e(this.getClass(), e);
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
	}

	/**
	 * Computes the new install_flag from the service type. APP, WIDGET and KWAC rows get -1 when
	 * PackageManager does not find the package and 0 when it does. WAC rows get -1 unless
	 * installStatus is already 0. Every other type gets 0. For example, a WAC row with
	 * install_flag 1 becomes -1.
	 */
	private void updateInstallFlagAndContentsStatus(String contentsId, String packageName, String serviceType, boolean isStatusChange, int installStatus, boolean sendBroadcast) {
		int status = 0;
		if ("APP".equalsIgnoreCase(serviceType) || "WIDGET".equalsIgnoreCase(serviceType) || "KWAC".equalsIgnoreCase(serviceType)) {
			PackageInfo pi = PackageUtils.packageInfo(getPackageManager(), packageName, 0);
			if (pi == null)
				status = -1;
		} else if ("WAC".equalsIgnoreCase(serviceType)) {
			if (installStatus != 0)
				status = -1;
		}
		
		ContentValues values = new ContentValues();
		values.put("install_flag", status);
		
		if (isStatusChange) {
			values.put("contents_status", 0);
		}

		// Every row with this contents_id is updated, not only the first one read.
		mContext.getContentResolver().update(ContentsProvider.CONTENT_URI, values, "contents_id = ?", new String[] { String.valueOf(contentsId) });

		if (sendBroadcast) {
			Intent intent = new Intent("com.kt.olleh.intent.action.STATUS_RECEIVED");
			intent.putExtra("status", status);
			intent.putExtra("contents_id", contentsId);
			intent.putExtra("package_name", StringUtils.defaultString(packageName));
			intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			mContext.sendBroadcast(intent);
		}
	}
	
	/**
	 * Number of items DownloadNotification reports as downloading. onDestroy checks it before
	 * killing the process.
	 */
	private int downloadItemCount(){
		DownloadNotification dn = new DownloadNotification(mContext);
		int item = dn.getDownloadingItemSize();

		return item;
	}
	
	/**
	 * Does not kill anything itself; it only sets KILL_PROCESS for onDestroy. Any download row
	 * with status 100 to 199 clears the flag. Otherwise the flag is set only when no running
	 * process is named exactly like this package, ignoring case.
	 */
	private void killManagerProcess() {
		Cursor c = mContext.getContentResolver().query(Downloads.CONTENT_URI, 
				null, 
				"((status >= '100') AND (status <= '199'))",
				null, 
                null);
		// moveToFirst succeeds only when there is at least one row, so reaching the check below
		// with a positive count means a download is in progress.
		if (c != null && c.moveToFirst()) {
			int downloadCount = c.getCount();
			c.close();
			c = null;
			
			if (downloadCount > 0) {
				KILL_PROCESS = false;
				return;
			}
		}			
		if (c != null) {
			c.close();
		}
		
		boolean frontIsDead = true;
		ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo info : list) {
			if (Logger.isDebugEnabled())
				Logger.d(this.getClass(), "TEST. alive process : " + info.processName);
			if (info.processName.equalsIgnoreCase(getPackageName()))  {
				frontIsDead = false;
				if (Logger.isDebugEnabled())
					Logger.d(this.getClass(), "Storefront is alive");
			}
		}
		
		if (frontIsDead) {
			if (Logger.isDebugEnabled()) {
				Logger.d(this.getClass(), "Storefront is dead. so kill manager process");
			}
			KILL_PROCESS = true;
		} else {
			KILL_PROCESS = false;
		}
	}
	
	/**
	 * Handles one start intent per message, dispatching on getAction(intent).
	 * SettingInitialize.init runs before every dispatch. Whatever happens, including a null
	 * intent, an unmatched action or an exception, finally calls stopSelf with the message's start
	 * id.
	 */
	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			StopWatchAverage swa = null;				
			if (Logger.isVerboseEnabled()) {		
				swa = new StopWatchAverage();
				swa.start();

				Logger.v(this.getClass(), this.getClass().getName() + " Run - With #" + msg.arg1 + ", Date: " + DateUtils.toDateString());
			}

			try {
				Intent intent = (Intent)msg.obj;
				// Returning from inside try still runs finally, so a null intent still ends with
				// stopSelf.
				if (intent == null) { return; }				

				String action = getAction(intent);
				SettingInitialize.init(ContentsService.this);

				/* Download Action */
				if ("com.kt.olleh.intent.action.DOWNLOAD".equals(action)) {
					ContentsService.this.setContentsDownload(intent);

					killManagerProcess();
				} else if ("com.kt.olleh.intent.action.DOWNLOAD_CANCEL".equals(action)) { /* Download Cancel Action */
					// Ids of 0 or below, including a missing extra, are ignored.
					// killManagerProcess still runs.
					int id = intent.getIntExtra("id", 0);							
					if (id > 0) {
						ContentsService.this.setContentsDownloadCancel(id);
					}

					killManagerProcess();
				} else if ("vnd.olleh.app.store/vnd.contents.introduce".equals(action)) {	/* Contents Introduce Action */
					// Without a network connection only a toast broadcast is sent.
					// killManagerProcess is skipped, so KILL_PROCESS keeps whatever value it had
					// before.
					boolean result = Network.isNetworkAvailable(ContentsService.this);
					if (result) {
						ContentsService.this.setContentsIntroduce(intent);
						killManagerProcess();
					} else {
						Intent initToastIntent = new Intent("com.kt.olleh.intent.action.NETWORK_CHECK_TOAST");					
						initToastIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
						ContentsService.this.sendBroadcast(initToastIntent);
					}
				} else if (!mIsContentsExtireStatusChangeStart && "com.kt.olleh.intent.action.CONTENTS_ENTIRE_STATUS_CHANGE".equals(action)) { 
					Config.threadSleep(10000L);
					if (Logger.isVerboseEnabled()) {
						Logger.v(this.getClass(), "올레마켓 Manager에서 관리하는 콘텐츠의 Status를 현행화한다.");
					}
					mIsContentsExtireStatusChangeStart = true;
					ContentsService.this.setContentsStatusChange();
					
					try {
						Thread.sleep(1000);
					} catch (Exception e) { }

					// After the sweep and a one-second pause, InitializeService is started with
					// the update-check alarm action and is_wifi_update_check set to true.
					Intent i = new Intent(ContentsService.this.mContext, InitializeService.class);
					i.setAction("com.kt.olleh.intent.action.UPDATE_CHECK_ALARM_SERVICE");
					i.putExtra("is_wifi_update_check", true);
					startService(i);
					
					killManagerProcess();					
				} else if ("com.kt.olleh.intent.action.CONTENTS_STATUS_CHANGE_ALARM_SERVICE".equals(action)) {
					if (Logger.isDebugEnabled())
						Logger.d(this.getClass(), "Change The Value Of The Content Status..");

					// Unlike the other actions, this one reads its contents id from the intent's
					// data string rather than from an extra.
					String contentsId = StringUtils.defaultString(intent.getDataString());					
					ContentsService.this.setContentsStatusChange(contentsId);

					killManagerProcess();
				} else if ("com.kt.olleh.intent.action.MEDIA_END_RECEIVED".equals(action)) {
					String contentsId = StringUtils.defaultString(intent.getStringExtra("contents_id")); 
					long offset = intent.getLongExtra("offset", 0);
					if (Logger.isInfoEnabled())
						Logger.i(this.getClass(), "Contents ID: " + (contentsId != null? contentsId : "Null..") + ", Offset: " + offset);

					// The offset is sent through ContentsController only when a contents id is
					// present and the offset is positive. A missing extra defaults to 0 and is
					// skipped.
					if (contentsId != null && !"".equals(contentsId) && offset > 0) {
						ContentsController controller = new ContentsController(mContext);
						int result = controller.getMediaOffsetRequest(contentsId, offset);
						if (Logger.isInfoEnabled())
							Logger.i(this.getClass(), "Media Offset Save Result: " + result);
					}

					killManagerProcess();
				} else if ("vnd.olleh.app.store/vnd.update.check".equals(action) || "vnd.show.app.manager/vnd.self.update.check".equals(action)) {
					if (Logger.isDebugEnabled())
						Logger.d(this.getClass(), "UPDATE CHECK ACTION: " + action );

					String packageName = StringUtils.defaultString(intent.getDataString());

					// 예외 패키지는 업데이트 확인 없이 업데이트 없음으로 응답한다.
					if ("com.ktpns.pa".equals(packageName)) {
						// This package is answered immediately with false and a fixed version
						// string, without any database lookup or network request.
						selfUpdateCheckBroadcast(packageName, false, "0.00.00");
					} else {
						// 40006 요청으로 최신 버전 정보를 갱신한다.
						ContentsService.this.requestUpdateVersion(packageName);

						/*
						 * Contents Info DB 업데이트 버전(updateVersion)을 가져와 현재 버전(version)과 비교 후
						 * 업데이트 확인 결과를 호출 Application으로 결과값을 전송한다.
						 */
						ContentsService.this.updateVersionCheck(packageName);
					}
					
					killManagerProcess();					
				} else if ("com.kt.olleh.intent.action.REQUEST_UPDATE_VERSION".equalsIgnoreCase(action)) {
					if (Logger.isDebugEnabled())
						Logger.d(this.getClass(), "REQUEST 40006 ACTION: " + action);
					
					// checkPreloadApp runs unless FROM_MANAGER is true. A missing extra defaults
					// to false, so it runs then as well.
					if(!intent.getBooleanExtra("FROM_MANAGER", false)){
						if (Logger.isDebugEnabled())
							Logger.d(this.getClass(), "40006 CMD Request received from storefront. so check preload apps");	
						// Preload 앱 정보를 DB에 등록한다.
						ContentsService.this.checkPreloadApp();						
					}else{
						if (Logger.isDebugEnabled())
							Logger.d(this.getClass(), "40006 CMD Request received from manager. so skip check preload apps");	
					}
					
					String contentsId = StringUtils.defaultString(intent.getStringExtra("CONTENTS_ID"),"");
					
					// 요청 결과를 브로드캐스트로 받아야 하는 경우 true
					boolean isSendResult = intent.getBooleanExtra("SEND_RESULT", false);
					
					ContentsService.this.requestRecentlyUpdateVersion(contentsId, isSendResult);
					
					killManagerProcess();				
				}
			} catch (Exception e) {
				if (Logger.isErrorEnabled()) {
					Logger.e(this.getClass(), e);
				}
			} finally {
				if (swa != null) {		
					if (Logger.isVerboseEnabled()) {
						Logger.v(this.getClass(), this.getClass().getName() + 
								" Done - With #" + msg.arg1 + ", Run Time: " + swa.getElapsedMS() + " ms");
					}
				}
				
				// stopSelf(startId) stops the service only if no newer start has arrived since
				// this message was posted. When it does stop, onDestroy runs and may kill the
				// process.
				stopSelf(msg.arg1);
			}
		}
	}
}

/*
 * Handles download "open" and "download completed" intents on a background thread, one queued
 * message per start request, and calls stopSelf with that request's start id once each is handled.
 * For a completed download it marks the contents row installed and sends broadcasts. Media content
 * is then recorded in the KAF contents box. App types instead have their download entry hidden,
 * their manifest parsed and an install requested, and KWAC/WAC types may first need the widget
 * manager. For an open request it looks up KAF contents info with retries and hides AUDIO entries.
 * On destroy it checks the downloads provider and the running process list, and kills its own
 * process when no download is in progress and no process carries the app's package name.
 */
package com.kt.olleh.manager.service;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.kt.olleh.manager.common.Config;
import com.kt.olleh.manager.context.res.ManifestParser;
import com.kt.olleh.manager.controller.ApplicationController;
import com.kt.olleh.manager.controller.DefaultAppDownloadController;
import com.kt.olleh.manager.domain.ContentsInfo;
import com.kt.olleh.manager.domain.FileInfo;
import com.kt.olleh.manager.domain.TBLContentsInfo;
import com.kt.olleh.manager.kaf.KafContentsBoxManager;
import com.kt.olleh.manager.noti.DownloadNotification;
import com.kt.olleh.manager.provider.ContentsProvider;
import com.kt.olleh.manager.provider.downloads.Downloads;
import com.kt.olleh.manager.util.DateUtils;
import com.kt.olleh.manager.util.Logger;
import com.kt.olleh.manager.util.PackageUtils;
import com.kt.olleh.manager.util.StopWatchAverage;
import com.kt.olleh.manager.util.StringUtils;

import java.io.File;
import java.util.List;

public class DownloadCompletedService extends BaseService {
	/**
	 * Written by killManagerProcess and read right after it in onDestroy; being static, its value
	 * outlives a single service instance within the process.
	 */
	private static boolean KILL_PROCESS = false;
	/**
	 * Volatile because the handler and looper are assigned in onCreate on the main thread, while
	 * messages are handled on the worker thread.
	 */
	private volatile ServiceHandler mServiceHandler;	
	private volatile Looper mServiceLooper;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is refused, so the service can only be driven through start requests.
		throw new UnsupportedOperationException("Cannot Bind To " + getClass().getName() + "..");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// A single looper thread handles queued intents strictly one at a time, so two completions
		// never run concurrently in this service.
		HandlerThread	thread	= new HandlerThread("ollehMarket-Manager", android.os.Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		
		mServiceLooper	= thread.getLooper();
		mServiceHandler	= new ServiceHandler(mServiceLooper);
		
		if(Logger.isInfoEnabled()) {
			Logger.i(getClass(), "onCreate()");
		}
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		// The start id travels with the intent so the handler can stop the service for exactly
		// this request when it finishes.
		Message	msg	= mServiceHandler.obtainMessage();
		msg.arg1	= startId;
		msg.obj		= intent;
		
		mServiceHandler.sendMessage(msg);
		
		if(Logger.isInfoEnabled()) {
			Logger.i(getClass(), "onStart()");
		}
	}
	
	@Override
	public void onDestroy() {
		if(mServiceLooper != null) {
			// The looper quits before super.onDestroy, so messages still queued at this point are
			// never handled.
			mServiceLooper.quit();
			mServiceLooper = null;
		}

		super.onDestroy();
		
		if(Logger.isInfoEnabled()) {
			Logger.i(getClass(), "onDestory()");
		}
	
		// Must run before KILL_PROCESS is tested, since it is what sets the flag for this destroy.
		killManagerProcess();
		
		if (KILL_PROCESS) {
			if(Logger.isInfoEnabled()) {
				Logger.i(getClass(), "KILL MANAGER PROCESS()");
			}
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	
	private void killManagerProcess() {
		Cursor	cursor	= null;
		boolean frontIsDead = true;
		
		// Rows with status from 100 to 199 are treated as downloads still in progress; the same
		// range is used for the widget manager check in completed.
		cursor	= mContext.getContentResolver().query(Downloads.CONTENT_URI,
													  null,
													  "((status >= '100') AND (status <= '199'))", null, null);
		
		// moveToFirst succeeding means at least one row, so downloadCount is positive here and the
		// method returns with KILL_PROCESS false and the cursor closed.
		if (cursor != null && cursor.moveToFirst()) {
			int downloadCount = cursor.getCount();
			cursor.close();
			cursor = null;
			
			if (downloadCount > 0) {
				KILL_PROCESS = false;
				return;
			}
		}
		// Reached only with an empty result or a null cursor, so the process check runs only when
		// nothing is downloading.
		if (cursor != null) {
			cursor.close();
		}
		
		/** Storefront 서비스가 online 인지 아닌지 체크하여 offline 일때는
		 *  스토어 매니저를 죽이는 process로 간다
		 */
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Any running process whose name equals this package name, ignoring case, counts as the
		// storefront being alive.
		List<ActivityManager.RunningAppProcessInfo> listOfProces = manager.getRunningAppProcesses();
		for ( ActivityManager.RunningAppProcessInfo process : listOfProces ) {
			if(Logger.isDebugEnabled()) {
				Logger.d(getClass(), "TEST. alive process : " + process.processName);
			}
			if (process.processName.equalsIgnoreCase(getPackageName())) {
				frontIsDead = false;
				if (Logger.isDebugEnabled()) {
					Logger.d(getClass(), "Storefront is alive");
				}
			}
		}
		// KILL_PROCESS becomes true only when no download is active and no matching process was
		// found.
		if (frontIsDead) {
			if (Logger.isDebugEnabled()) {
				Logger.d(getClass(), "Storefront is dead. so kill manager process");
			}
			KILL_PROCESS = true;
		}
	}
	
	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {	
			StopWatchAverage	swa	= null;
			
			if(Logger.isInfoEnabled()) {
				swa	= new StopWatchAverage();
				swa.start();
				// Timing and the run log exist only when info logging is on; swa stays null
				// otherwise, which the finally block checks.
				Logger.i(getClass(), getClass().getName() + " Run - With #" + msg.arg1 + ", Date: " + DateUtils.toDateString());
			 }
			
			try {
				// A null intent returns early, but the finally block still calls stopSelf for this
				// start id.
				Intent intent = (Intent)msg.obj;
				if(intent == null) {
					return;
				}
				
				String action = getAction(intent);
				String contentsId = StringUtils.defaultString(intent.getStringExtra("contents_id"));
				// Other actions, and requests with an empty contents_id, are ignored; only the
				// finally block runs for them.
				if ("com.kt.olleh.intent.action.DOWNLOAD_OPEN".equals(action)) {
					if (!(contentsId == null || "".equals(contentsId))) {
						contentsView(intent.getData(), contentsId);
					}
				} else if ("com.kt.olleh.intent.action.DOWNLOAD_COMPLETED".equals(action)) {
					if (!(contentsId == null || "".equals(contentsId))) {
						completed(intent.getData(), contentsId);
					}
				}
			} catch(Exception e) {
				if(Logger.isErrorEnabled()) {
					Logger.e(getClass(), e);
				}
			} finally {
				if(swa != null) {
					if(Logger.isVerboseEnabled()) {
						Logger.v(getClass(), getClass().getName() + " Done - With #" + msg.arg1 + ", Run Time: " + swa.getElapsedMS() + " ms");
					}
				}
				// stopSelf with a start id stops the service only if no newer start request has
				// arrived, so a later queued intent keeps it running.
				stopSelf(msg.arg1);
			}
		}
	}
	
	/**
	 * Marks the download installed, then branches on service type: media content goes to the KAF
	 * contents box, while apps and widgets are hidden in the download list and handed to an
	 * installer. Any exception is logged and swallowed, and the finally block closes the
	 * visibility cursor.
	 */
	private void completed(Uri data, String contentsId) {
		Cursor cursor = null;

		try {
			FileInfo fileInfo = null;
			ContentsInfo contentsInfo = null;

			if(Logger.isInfoEnabled()) {
				Logger.i(getClass(), "Data: " + data);
			}

			ApplicationController appController = new ApplicationController(mContext);
			fileInfo = appController.getFileInfo(contentsId, null);
			contentsInfo = appController.getContentsInfo(contentsId, null, null);


			if(Logger.isInfoEnabled()) {
				Logger.i(getClass(), contentsInfo.toString());
				Logger.i(getClass(), fileInfo.toString());
			}

			ContentValues values = new ContentValues();
			// install_flag is set to 1 for every type first; the media branch resets it to 0
			// further down.
			values.put("install_flag", 1);
			mContext.getContentResolver().update(ContentsProvider.CONTENT_URI, values, "contents_id = ?", new String[] { contentsId });

			// The SCOMO result broadcast carries result 0 and requires the receiver to hold the
			// DOWNLOAD_RESPONSE_RECEIVED permission.
			if(Config.mIsScomoClient && "SCOMO".equalsIgnoreCase(contentsInfo.mRequestApp)) {
				Intent intent = new Intent("com.kt.olleh.intent.action.DOWNLOAD_RESPONSE_RECEIVED");
				intent.putExtra("result", 0);
				intent.putExtra("contents_id", contentsId);
				intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				mContext.sendBroadcast(intent, "com.kt.olleh.permission.DOWNLOAD_RESPONSE_RECEIVED");
			}

			// Anything other than APP, WIDGET, KWAC or WAC, compared ignoring case, is treated as
			// media content; for example an "AUDIO" type takes this branch.
			if(!"APP".equalsIgnoreCase(contentsInfo.mServiceType) && !"WIDGET".equalsIgnoreCase(contentsInfo.mServiceType)
			&& !"KWAC".equalsIgnoreCase(contentsInfo.mServiceType)
			&& !"WAC".equalsIgnoreCase(contentsInfo.mServiceType)) {
				if(Logger.isInfoEnabled()) {
					Logger.i(getClass(), "콘텐츠 다운로드를 완료하였습니다.");
				}

				Intent intent = new Intent("com.kt.olleh.intent.action.DOWNLOAD_SUCCESS_TOAST");
				intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				mContext.sendBroadcast(intent);

				// The contents box result is only logged; failure does not stop the flag reset or
				// the status broadcast.
				boolean isContentsInfo = KafContentsBoxManager.setContentsInfo(mContext, contentsInfo, fileInfo);
				if (Logger.isVerboseEnabled()) {
					Logger.v(getClass(), "Set Contents Info: " + isContentsInfo);
				}
				
				ContentValues values1 = new ContentValues();
				values1.put("install_flag", 0);
				int updateCount = mContext.getContentResolver().update(ContentsProvider.CONTENT_URI, values1, "contents_id = ?", new String[] { contentsId });
				
				if (Logger.isVerboseEnabled()) {
					Logger.v(getClass(), "Contents Update Count: " + updateCount);
				}
				
				Thread.sleep(100);
				
				Intent statusIntent = new Intent("com.kt.olleh.intent.action.STATUS_RECEIVED");
				// Status 1 goes out with an empty package name because media content has no
				// package.
				statusIntent.putExtra("status", 1);
				statusIntent.putExtra("contents_id", contentsId);
				statusIntent.putExtra("package_name", "");
				statusIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				mContext.sendBroadcast(statusIntent);
			} else {
				if(Logger.isInfoEnabled()) {
					Logger.i(getClass(), "어플리케이션 다운로드를 완료하였습니다.");
				}
				// The download row id comes from the URI's last segment; with no URI it stays 0,
				// and both the visibility query and the hide target _id 0.
				int id = 0;
				if(data != null) {
					id = (int)ContentUris.parseId(data);
				}
				cursor = mContext.getContentResolver().query(Downloads.CONTENT_URI, new String[] { "visibility" }, "_id = '" + id + "'", null, null);
				// Defaults to 1 when no row is found, which counts as "not 2" for the checks
				// below.
				int tempKafVisi = 1;
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						tempKafVisi = cursor.getInt(cursor.getColumnIndexOrThrow("visibility"));
					}
					cursor.close();
					cursor = null;
				}
				boolean tempValue = false;
				// Only the download with this literal contents id and visibility 2 keeps its entry
				// visible; every other entry is hidden and its notification cancelled.
				if (contentsId.equalsIgnoreCase("51200008124553")
						&& tempKafVisi == 2) {
					tempValue = true;
				}
				if(tempValue != true) {
					// Hide the download entry and cancel its notification
					updateVisibility(id);
				}

				String filePath = fileInfo.mFilePath + File.separator + fileInfo.mFileName;
				ManifestParser parser = new ManifestParser(new File(filePath));

				// A parse error code of 1 is taken as a readable manifest; its package name is
				// saved to the provider and to contentsInfo so the install call uses it.
				if(parser.getParseError() == 1) {
					ContentValues values1 = new ContentValues();
					values1.put("package_name", parser.getPackageName());
					mContext.getContentResolver().update(ContentsProvider.CONTENT_URI, values1, "contents_id = ?", new String[] { contentsInfo.mContentsId });

					contentsInfo.mPackageName = parser.getPackageName();
				}
				
				
				/** 
				 * KWAC 이거 WAC 타입인경우 KWAC Manager를 설치 해줌.
				 */
				if(Config.mIsHtml5Yn != true && Config.mIsKwacClient && ("KWAC".equalsIgnoreCase(contentsInfo.mServiceType) || "WAC".equalsIgnoreCase(contentsInfo.mServiceType))) {
					// KafContentsBoxManger에 Applicationinfo에 추가
					KafContentsBoxManager.setApplicationInfo(mContext, contentsInfo.mAppId, contentsInfo.mPackageName, contentsInfo.mVersion, filePath);
					if (Logger.isDebugEnabled()) {
						Logger.d(getClass(), "KAF setApplicationInfo 완료");
					}
					
					KafContentsBoxManager.setAppWidgetInfo(mContext, contentsInfo, null);
					if (Logger.isDebugEnabled()) {
						Logger.d(getClass(), "KAF setAppWidgetInfo 완료");
					}
					
					// Only reached for KWAC/WAC types when HTML5 mode is off and the KWAC client
					// flag is set; the branch depends on whether org.kwac.widgetmanager is
					// installed.
					if(PackageUtils.packageInfo(mContext.getPackageManager(), "org.kwac.widgetmanager", 0) == null) {
						if(Logger.isWarnEnabled()) {
							Logger.w(getClass(), "KWAC Manager가 설치되어 있지 않음.");
						}
						
						Intent iintent = new Intent("com.kt.olleh.intent.action.DOWNLOAD_SUCCESS_TOAST");
						iintent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
						mContext.sendBroadcast(iintent);
						
						// From here contentsInfo refers to the widget manager's own record, not
						// the download that just completed.
						contentsInfo = appController.getContentsInfo("51200008124553", "8100ED1B", "org.kwac.widgetmanager");
						
						if(contentsInfo == null) {
							if(Logger.isInfoEnabled()) {
								Logger.i(getClass(), "KWAC Manager가 설치되어 있지 않습니다.");
							}
							
							Intent farmIntent = new Intent("org.kwac.action.INSTALL_KWAC_WRT");
							farmIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
							mContext.sendBroadcast(farmIntent);
						} else {
							if(contentsInfo != null) {
								Cursor kwacCursor = mContext.getContentResolver().query(Downloads.CONTENT_URI, null, "(notificationextras = ?) AND (status >= '100') AND (status <= '199')", new String[] { contentsInfo.mContentsId }, null);
								
								// The manager install broadcast is skipped when the manager is
								// already downloading (a 1xx row whose notificationextras equals
								// its contents id) or is flagged installed.
								if((kwacCursor != null && kwacCursor.moveToFirst()) || contentsInfo.mInstallFlag == 1) {
									if(kwacCursor != null) {
										kwacCursor.close();
									}
									if(Logger.isInfoEnabled()) {
										Logger.i(getClass(), "KWAC Manager이 다운로드 중입니다.");
									}
								} else {
									if(kwacCursor != null) {
										kwacCursor.close();
									}
									if(Logger.isInfoEnabled()) {
										Logger.i(getClass(), "KWAC Manager가 설치되어 있지 않습니다.");
									}
									
									Intent farmIntent = new Intent("org.kwac.action.INSTALL_KWAC_WRT");
									farmIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
									mContext.sendBroadcast(farmIntent);
								}
							}
						}
					} else {
						Intent iintent = new Intent("com.kt.olleh.intent.action.DOWNLOAD_SUCCESS_TOAST");
						iintent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
						mContext.sendBroadcast(iintent);
						
						// The comparison is case-sensitive, so only exactly "KWAC" gives APK;
						// "WAC" or "kwac" gives WGT.
						String fileExt = "KWAC".equals(contentsInfo.mServiceType) ? "APK" : "WGT";
						String localFilePath = appController.localFilePath(contentsInfo.mContentsId, fileExt);
						// Install is requested only when a non-empty local path is found for that
						// extension.
						if(localFilePath != null && !"".equals(localFilePath)) {
							if (Logger.isVerboseEnabled()) {  
								Logger.v(getClass(), "WAC Local File Path: " + localFilePath);
							}
							appController.install(contentsInfo.mContentsId, contentsInfo.mAppId, contentsInfo.mPackageName, contentsInfo.mContentsName, contentsInfo.mServiceType, contentsInfo.mVersion, localFilePath);
						}
					}
				} else {
					boolean isKwac = false;
					isKwac = contentsId.equalsIgnoreCase("51200008124553");
					// Install is requested unless the entry was left at visibility 2, except for
					// the literal contents id, which installs regardless of visibility.
					if (tempKafVisi != 2 || isKwac) {
						if(Logger.isInfoEnabled()) {
							Logger.i(getClass(), "어플리케이션 설치를 요청한다.");
						}

						Intent iintent = new Intent("com.kt.olleh.intent.action.DOWNLOAD_SUCCESS_TOAST");
						iintent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
						mContext.sendBroadcast(iintent);

						// The two installer package names are tried in order; finding either only
						// adds the INSTALL_ONGOING_TOAST broadcast, and the install call below
						// runs either way.
						PackageInfo packageInfo = PackageUtils.packageInfo(mContext.getPackageManager(), "com.kt.om.ktpackageinstaller", 0);

						if(Logger.isInfoEnabled()) {
							Logger.i(getClass(), "KT Package Installer: " + packageInfo);
						}

						if(packageInfo == null) {
							packageInfo = PackageUtils.packageInfo(mContext.getPackageManager(), "com.android.ktpackageinstaller", 0);
						}

						if((packageInfo != null)&&(Logger.isInfoEnabled())) {
							Logger.v(getClass(), "KAF Package Installer packageName = " + packageInfo.packageName);
						}

						if(packageInfo != null) {
							if(Logger.isInfoEnabled()) {
								Logger.i(getClass(), "어플리케이션 설치 시작 메시지를 노출한다.");
							}

							iintent = new Intent("com.kt.olleh.intent.action.INSTALL_ONGOING_TOAST");
							iintent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
							mContext.sendBroadcast(iintent);
						}
						appController.install(contentsInfo.mContentsId, contentsInfo.mAppId, contentsInfo.mPackageName, contentsInfo.mContentsName, contentsInfo.mServiceType, contentsInfo.mVersion, filePath);
					}

					// Runs whether or not the install was requested above; when the package is the
					// widget manager, ApplicationService is started with the WAC_INSTALL action.
					if(contentsInfo.mPackageName.equalsIgnoreCase("org.kwac.widgetmanager")) {
						Intent iintent = new Intent(mContext, ApplicationService.class);
						iintent.setAction("com.kt.olleh.intent.action.WAC_INSTALL");
						mContext.startService(iintent);
					}
				}
			}
		} catch(Exception e) {
			if(Logger.isErrorEnabled()) {
				Logger.e(getClass(), e);
			}
		} finally {		
			// Closes the visibility cursor only if an exception came between its query and its
			// normal close.
			if(cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Looks up KAF contents info, retrying up to three more times with Config.threadSleep between
	 * tries, so at most four lookups; a null result or empty id counts as missing.
	 */
	private void contentsView(Uri data, String contentsId) {
		try {
			TBLContentsInfo contentsInfo = KafContentsBoxManager.getContentsInfo(mContext, contentsId);
			if(contentsInfo == null || "".equals(contentsInfo.mContentId)) {
				for (int j = 0; j < 3; j++) {
					if (Logger.isVerboseEnabled()) {
						Logger.v(getClass(), "KAF ContentsBox - Get ContentsInfo Retry Count: "  + (j + 1));
					}
					contentsInfo = KafContentsBoxManager.getContentsInfo(mContext, contentsId);
					if (contentsInfo != null && !"".equals(contentsInfo.mContentId)) {
						break;
					}
					Config.threadSleep();
				}
			}

			if(contentsInfo != null && !"".equals(contentsInfo.mContentId)) {
				@SuppressWarnings("unused")
				DefaultAppDownloadController contentsController = new DefaultAppDownloadController(mContext);
			}
			
			// Only AUDIO content with a download URI has its entry hidden; the status bar
			// notification refresh after it runs in every case that does not throw.
			if(contentsInfo != null && "AUDIO".equals(contentsInfo.mServiceType) && data != null) {
				int id = (int)ContentUris.parseId(data);
				updateVisibility(id);
			}

			DownloadNotification statusBar = new DownloadNotification(mContext);
			statusBar.updateNotification();
		} catch(Exception e) {
			if(Logger.isErrorEnabled()) {
				Logger.e(getClass(), e);
			}
		}
	}

	/**
	 * The download row id doubles as the notification id, so setting visibility 0 and cancelling
	 * that id hides both. Errors are logged only, so the caller continues.
	 */
	private void updateVisibility(int id) {
		try {
			ContentValues values = new ContentValues();
			values.put("visibility", 0);
			Logger.d(getClass(), "updateVisibility update3");
			mContext.getContentResolver().update(Downloads.CONTENT_URI, values, "_id = '" + id + "'", null);
			
			NotificationManager notMgr = (NotificationManager)mContext.getSystemService(NOTIFICATION_SERVICE);
			if (notMgr != null) {
				notMgr.cancel(id);
			}
		} catch(Exception e) {
			if(Logger.isErrorEnabled()) {
				Logger.e(getClass(), e);
			}
		}
	}
}

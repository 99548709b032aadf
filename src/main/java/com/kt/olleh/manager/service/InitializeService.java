/*
 * Runs a started service whose work happens on a background HandlerThread. onStart queues each
 * start Intent as a message, and ServiceHandler handles these one at a time under a partial wake
 * lock, then calls stopSelf with that start id. The update-check action runs
 * setApplicationUpdateInfo, followed by the optional push-agent and music-app checks. The
 * initialize action, handled only when this app's package is the istore one, runs
 * setApplicationInitalize. After a non-null intent the handler broadcasts a start-completed
 * action, stores the line number in the settings provider and registers preloaded apps. Two
 * instance flags make repeated calls skip work once a run has finished, and static page counters
 * let paging resume; onDestroy resets the flags and may kill the process.
 */
package com.kt.olleh.manager.service;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.telephony.TelephonyManager;

import com.ixterix.KafManager;
import com.ixterix.svc.KafInstallStatus;
import com.kt.olleh.manager.common.Config;
import com.kt.olleh.manager.context.res.ManifestParser;
import com.kt.olleh.manager.controller.ApplicationController;
import com.kt.olleh.manager.controller.PreloadAppController;
import com.kt.olleh.manager.domain.ContentsInfo;
import com.kt.olleh.manager.domain.FileInfo;
import com.kt.olleh.manager.domain.MenuInfo;
import com.kt.olleh.manager.domain.PreloadAppInfo;
import com.kt.olleh.manager.kaf.KafContentsBoxManager;
import com.kt.olleh.manager.kaf.KafInstallException;
import com.kt.olleh.manager.kaf.PropertyUtils;
import com.kt.olleh.manager.net.HttpConnectManager;
import com.kt.olleh.manager.net.SettingInitialize;
import com.kt.olleh.manager.noti.DownloadNotification;
import com.kt.olleh.manager.noti.UpdateNotification;
import com.kt.olleh.manager.popup.PassActivity;
import com.kt.olleh.manager.provider.ContentsProvider;
import com.kt.olleh.manager.provider.SettingProvider;
import com.kt.olleh.manager.provider.downloads.Downloads;
import com.kt.olleh.manager.util.DateUtils;
import com.kt.olleh.manager.util.DeviceUtils;
import com.kt.olleh.manager.util.Logger;
import com.kt.olleh.manager.util.PackageUtils;
import com.kt.olleh.manager.util.StopWatchAverage;
import com.kt.olleh.manager.util.StringUtils;

import java.io.File;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;

/**
 * <h1><b>인증서버 접속 후 초기화</b></h1>
 * <pre>
 * 1. KAF 설치정보 추출 및 초기화 서비스
 * 2. 스토어프론트 업데이트 정보 확인 서비스
 * </pre>
 * <p>
 * olleh market Manager
 * </p>
 */
public class InitializeService extends BaseService
{
	/**
	 * 보안 모드 API 접근 레벨
	 */
	private static final int SECURITY_MODE_API_ACCESS_LEVEL_PRIVILEGED = 1;
	private static final int SECURITY_MODE_API_ACCESS_LEVEL_PRIVILEGED_PRIME = 2;
	private static final int SECURITY_MODE_API_ACCESS_LEVEL_PUBLIC = 0;
	private static final int SECURITY_MODE_API_ACCESS_LEVEL_SYSTEM = 3;
	private static final int SECURITY_MODE_PUBLIC_DENIED = -1;

	/**
	 * Written in onCreate and read and cleared in onDestroy; volatile makes each write visible to
	 * whichever thread reads it next.
	 */
	private volatile Looper mServiceLooper;
	/**
	 * Bound to the background looper, so every queued start intent is handled strictly in order on
	 * that one thread, never on the main thread.
	 */
	private volatile ServiceHandler mServiceHandler;
	
	/**
	 * KAF 설치정보 추출 . DB초기화 진행 유무
	 */
	private boolean mIsKAFInitOngoing = false;
	/**
	 * 설치된 앱 업데이트 진행 유무
	 */
	private boolean mIsUpdateCheckOngoing = false;
    /**
     * Thread 의 Sleep Time
     */
	private static final int THREAD_SLEEP_TIME = 1000;
	/**
     * 프로세스 Kill 유무
     */
    private static boolean KILL_PROCESS = false;
    /**
     * 스토어프론트 초기화 페이지 카운트
     */
	private static int mInitPageCount = 0;
	/**
     * 스토어프론트 업데이트 체크를 위한 페이지 카운트
     */
	private static int mUpdateCheckPageCount = 0;
	
	/**
     * {@inheritDoc}
     */
	@Override
	public IBinder onBind(Intent a_intent)
	{
		// Binding is refused outright; callers must use startService, which reaches onStart and
		// the handler queue.
		throw new UnsupportedOperationException("Cannot Bind To " + getClass().getName() + "..");
	}
	
	/**
     * {@inheritDoc}
     */
	@Override
	public void onCreate()
	{
		super.onCreate();
		// The thread must be started before getLooper is called, because HandlerThread only
		// prepares its looper once its run method begins.
		HandlerThread __thread = new HandlerThread("ollehMarket-Manager", android.os.Process.THREAD_PRIORITY_BACKGROUND);
		__thread.start();
		// getLooper blocks until the thread's looper exists, so the handler created next is always
		// attached to a live looper.
		mServiceLooper = __thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);
		if (Logger.isVerboseEnabled()) {
			Logger.v(getClass(), "onCreate()");
		}
	}
	
	/**
     * {@inheritDoc}
     */
	@Override
	public void onStart(Intent a_intent, int a_startId)
	{
		super.onStart(a_intent, a_startId);
		// arg1 carries the start id so that the handler's stopSelf(startId) stops the service only
		// when no newer start request has arrived; obj carries the intent, and the handler skips
		// all work but stopSelf when it is null.
		Message __msg = mServiceHandler.obtainMessage();
		__msg.arg1 = a_startId;
		__msg.obj = a_intent;
		mServiceHandler.sendMessage(__msg);
		if (Logger.isVerboseEnabled()) {
			Logger.v(getClass(), "onStart()");
		}
	}
	
	/**
     * {@inheritDoc}
     */
	@Override
	public void onDestroy() {
		// Quitting the looper drops any queued messages and lets the background thread end;
		// clearing the field keeps a second onDestroy from quitting it again.
		if (mServiceLooper != null) {
			mServiceLooper.quit();
			mServiceLooper = null;
		}
		// Both guards go back to false so a new run is not skipped as already done.
		mIsKAFInitOngoing = false;
		mIsUpdateCheckOngoing = false;
		
		super.onDestroy();
		if (Logger.isVerboseEnabled()) {
			Logger.v(getClass(), "onDestory()");
		}

		// killManagerProcess only records its decision in the static KILL_PROCESS; the actual kill
		// happens in the block below.
		killManagerProcess();
		// KILL_PROCESS is static and set by killManagerProcess just above. The process is still
		// spared while DownloadNotification reports items.
		if (KILL_PROCESS) {
			// The count is taken from a freshly built DownloadNotification, and a second one is
			// built again for the log message in the else branch.
			if (downloadItemCount() < 1) {
				if (Logger.isInfoEnabled()) {
					Logger.i(getClass(), "KILL MANAGER PROCESS()");
				}
				android.os.Process.killProcess(android.os.Process.myPid());	
			}
			else{
				if (Logger.isInfoEnabled()) {
					Logger.i(getClass(), "exist download contents. count = " + downloadItemCount());
				}
			}
		}
	}
	
	/**
	 * Builds a new DownloadNotification on each call and returns how many items it reports as
	 * downloading.
	 */
	private int downloadItemCount(){
		DownloadNotification dn = new DownloadNotification(mContext);
		int item = dn.getDownloadingItemSize();
		return item;
	}
	
	/**
	 * 다운로드 중인 항목이 없고 스토어프론트 프로세스가 없으면 프로세스 종료 대상으로 표시한다.
	 */
	private void killManagerProcess() {
		// Selects download rows whose status lies in the 100 to 199 range; any such row counts as
		// a download still in progress.
		Cursor cursor = mContext.getContentResolver().query(Downloads.CONTENT_URI,
															null,
															"((status >= '100') AND (status <= '199'))",
															null,
															null);
		if (cursor != null) {
			// The row count is only checked when the cursor has a first row; with at least one row
			// the process is marked to stay alive and the method returns at once.
			if (cursor.moveToFirst()) {
				int downloadCount = cursor.getCount();
				cursor.close(); cursor = null;
				if (downloadCount > 0) {
					KILL_PROCESS = false;
					return;
				}				
			}
		} 
		
		// Reached when the query returned null or no rows; the cursor is closed here because the
		// early return above only covers the non-empty case.
		if (cursor != null) {
			cursor.close(); cursor = null;
		}
		
		// Starts out assuming no matching process; any running process whose name equals this
		// package name, ignoring case, flips it to alive.
		boolean frontIsDead = true;
		ActivityManager activityMgr = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> listOfProces = activityMgr.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo process : listOfProces) {
			if (Logger.isDebugEnabled()) {
				Logger.d(getClass(), "TEST. alive process : " + process.processName);	
			}
			if (process.processName.equalsIgnoreCase(getPackageName())) {
				frontIsDead = false;
				if (Logger.isDebugEnabled()) {
					Logger.d(getClass(), "Storefront is alive");	
				}
			}
		}
		
		// Only the static flag is set here; onDestroy reads it right after this call returns.
		if (frontIsDead) {
			if (Logger.isDebugEnabled()) {
				Logger.d(getClass(), "Storefront is dead. so kill manager process");
			}
			KILL_PROCESS = true;
		} else {
			KILL_PROCESS = false;
		}		
	}
	
	/**
	 * Preload App 삽입
	 */
	public void checkPreloadApp()
	{
		Cursor cursor = null;
		StopWatchAverage __timer = null;
		if (Logger.isVerboseEnabled()) {
			__timer = new StopWatchAverage();
			__timer.start();
			Logger.v(getClass(), "Start Set Preload Application Insert, Date: " + DateUtils.toDateString());
		}
		try {
			// One PackageManager and the controller's preload list are used for the whole pass;
			// each list entry is registered at most once.
			final PackageManager __pm = mContext.getPackageManager();
			final PreloadAppController __controller = new PreloadAppController(mContext);
			List <PreloadAppInfo> __list = __controller.mList;
			for (PreloadAppInfo __preloadAppInfo : __list) {
				if (Logger.isDebugEnabled()) {
					Logger.d(getClass(), "PreloadAppInfo: " + __preloadAppInfo.toString());
				}
				int installFlag = -1;
				boolean isContentsIdCheck = false;
				String versionName = null;
				String contentsName = null;
				// Looks up an existing contents row for this entry's contents id; a match means
				// the entry was registered before and is skipped.
				String where = "contents_id = '" + __preloadAppInfo.mContentsId + "'";
				// A null result is treated as not installed, and the registration block below is
				// then skipped for this entry.
				PackageInfo __packageInfo = PackageUtils.packageInfo(__pm, __preloadAppInfo.mPackageName, 0);
				cursor = mContext.getContentResolver().query(ContentsProvider.CONTENT_URI,
												new String[]{"_id", "version"},
												where,
												null,
												null);
				// Only the presence of a first row matters; the selected columns are not read.
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						isContentsIdCheck = true;
					}
				}
				if (cursor != null) {
					cursor.close(); cursor = null;
				}
				// 이미 등록된 사전설치 앱은 건너뛴다.
				if (isContentsIdCheck) {
					continue;
				}
				
				if (Logger.isDebugEnabled()) {
					Logger.d(getClass(), "DeviceName: " + PropertyUtils.modelName(mContext) + ", PackageName: " + __preloadAppInfo.mPackageName);
				}
				
				/**
				 * KAF Application 앱 정보 추출
				 */
				if (__packageInfo != null) {
					// Runs before the version is worked out, so it receives the still-null
					// versionName; its boolean result is only logged.
					boolean isApplicationInfo = KafContentsBoxManager.setApplicationInfo(mContext, __preloadAppInfo.mAppId, __preloadAppInfo.mPackageName, versionName);
					if (Logger.isInfoEnabled()) {
						Logger.i(getClass(), "KAP Application Signature: " + isApplicationInfo);
					}
				}
				if (__packageInfo != null) {
					if (Logger.isDebugEnabled()) {
						Logger.d(getClass(), "preloadAppInfo.mContentsName: " + __preloadAppInfo.mContentsName + ", packageInfo.packageName : " + __packageInfo.packageName + ", Preload Installed.");
					}
					if (!isContentsIdCheck) {
						// For this one contents id the version comes from
						// StringUtils.appVersion(mContext) and the row is flagged installed (0),
						// without reading the installed package's version.
						if ("20000002600323".equals(__preloadAppInfo.mContentsId)) {
							versionName = StringUtils.appVersion(mContext);
							installFlag = 0;
							contentsName = __preloadAppInfo.mContentsName;
						} else if ("APP".equalsIgnoreCase(__preloadAppInfo.mServiceType) || "WIDGET".equalsIgnoreCase(__preloadAppInfo.mServiceType)) {
							versionName = __preloadAppInfo.mVersionName;
							contentsName = __preloadAppInfo.mContentsName;
							if (__packageInfo != null) {
								if (Logger.isVerboseEnabled()) {
									Logger.v(getClass(), "VersionName: " + __packageInfo.versionName + ", VersionCode: " + __packageInfo.versionCode);
									Logger.v(getClass(), __preloadAppInfo.mContentsName + ": Preload Applications Installed..");
								}
								versionName = __preloadAppInfo.mVersionName;
								// The installed package wins when its versionCode is newer: for
								// example, a list entry with code 5 and an installed code 7 stores
								// the installed versionName, while an installed code of 5 or lower
								// keeps the list's name.
								if (__packageInfo.versionCode > __preloadAppInfo.mVersionCode) {
									if (Logger.isVerboseEnabled()) {
										Logger.v(getClass(), "Get AndroidManifest Version Name..");
									}
									versionName = StringUtils.appVersion(__packageInfo.versionName);
								}
								installFlag = 0;
								// The stored name is replaced by the installed application's label
								// as the PackageManager reports it.
								contentsName = (String) __packageInfo.applicationInfo.loadLabel(mContext.getPackageManager());
							}
						}
						// For this package, the first signing certificate is read; when
						// PackageUtils.isOldKappsManager accepts it, the entry's contents id and
						// app id are swapped before insertion, so the row is stored under the
						// replacement ids.
						if ("org.kwac.widgetmanager".equals(__packageInfo.packageName)) {
							if (Logger.isDebugEnabled()) {
								Logger.d(getClass(), "KWAC Manager Installed.");
							}
							PackageInfo pkgInfo;
							pkgInfo = __pm.getPackageInfo("org.kwac.widgetmanager", PackageManager.GET_SIGNATURES);
							Signature[] signatures = pkgInfo.signatures;
							if (signatures != null && signatures.length > 0) {
								Signature signature = signatures[0];
								X509Certificate authCert = com.kt.olleh.manager.common.Signature.getCertificateFromB64String(signature.toByteArray());
								if (Logger.isDebugEnabled()) {
									Logger.d(getClass(), "Application Signature Name: " + authCert.getSubjectDN().toString());
								}
								boolean isResult = PackageUtils.isOldKappsManager(authCert);
								if (isResult) {
									__preloadAppInfo.mContentsId = "51200003801813";
									__preloadAppInfo.mAppId = "8100987D";
									if (Logger.isDebugEnabled()) {
										Logger.d(getClass(), "Old KWAC Manager Installed. contentsId : " + __preloadAppInfo.mContentsId);
									}
								}						
							}
						}
						// Inside this branch __packageInfo is already non-null, so the insert runs
						// for every installed entry that got this far.
						if ("20000002600323".equals(__preloadAppInfo.mContentsId) || __packageInfo != null) {
							ContentValues values = new ContentValues();
							values.put("contents_id", __preloadAppInfo.mContentsId);
							values.put("app_id", __preloadAppInfo.mAppId);
							values.put("uid", __packageInfo.applicationInfo.uid);
							values.put("package_name", __preloadAppInfo.mPackageName);
							values.put("file_id", __preloadAppInfo.mFileId);
							values.put("maker_name", __preloadAppInfo.mMakerName);
							values.put("copyright", __preloadAppInfo.mCopyright);
							values.put("service_type", __preloadAppInfo.mServiceType);
							values.put("download_type", __preloadAppInfo.mDownloadType);
							values.put("adult_flag", __preloadAppInfo.mAdultFlag);
							values.put("contents_name", contentsName);
							values.put("descripton", contentsName);
							values.put("version", versionName);
							values.put("update_version", versionName);
							values.put("backup_version", versionName);
							// install_flag is 0 for the cases set above and stays -1 for any other
							// service type.
							values.put("install_flag", installFlag);
							mContext.getContentResolver().insert(ContentsProvider.CONTENT_URI, values);
							// Pauses through Config.threadSleep after each insert before the next
							// step starts.
							Config.threadSleep();
							
							// Asks ContentsService to fetch the update version for just this
							// contents id; the stopped-packages flag lets the intent reach
							// packages in the stopped state.
							Intent intent = new Intent(mContext, ContentsService.class);
    			        	intent.setAction("com.kt.olleh.intent.action.REQUEST_UPDATE_VERSION");/**업데이트 버전 가져오기*/
    			        	intent.putExtra("FROM_MANAGER", true);
    			        	intent.putExtra("CONTENTS_ID", __preloadAppInfo.mContentsId);
    			        	intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
    			        	mContext.startService(intent);
						}
					}
				}
			}
		} catch (Exception __e) {
			if (Logger.isErrorEnabled()) {
				Logger.e(getClass(), __e);
			}
		} finally {
			// Closes a cursor left open when an exception struck between query and close.
			if (cursor != null) {
				cursor.close(); cursor = null;
			}			
		}
		if (__timer != null && Logger.isVerboseEnabled()) {
			Logger.v(getClass(), "End Set Preload Application Insert, Run Time: " + __timer.getElapsedMS() + " ms");
		}
	}
	
	/**
	 * 업데이트 및 설치된 앱 상태 검사
	 */
	public void setApplicationUpdateInfo(Intent intent)
	{
		HttpConnectManager __httpConnectManager = null;
		Cursor cursor = null;
		
		try {
			// Set to true at the end of a finished run, so later calls on this service instance
			// only log until onDestroy resets it.
			if (mIsUpdateCheckOngoing) {
				if (Logger.isInfoEnabled()) {
					Logger.i(getClass(), "Application Update Check Ongoing..");
				}
			} else {
				__httpConnectManager = new HttpConnectManager(mContext);
				// A result of 0 selects the full page-by-page menu sync; any other result selects
				// the time-gated check of installed contents.
				int __result = SettingInitialize.init(mContext);
				if (Logger.isDebugEnabled()) {
					Logger.d(getClass(), "OllehMarket InitStatus : " + __result);
				}
	            // Removes rows belonging to another phone number or user before either path runs,
	            // so the counts below only see current rows.
	            delete();

				if (__result == 0) {
					PreloadAppController controller = new PreloadAppController(mContext);
					controller.setPreloadApp();
					
					// The first request carries no page number, and its parsed result is only
					// logged.
					HttpResponse __response = __httpConnectManager.getMenuXml(40004);
					if (Logger.isDebugEnabled() && __response != null) {
						Logger.d(getClass(), "OllehMarket Init 40004 Command Response Status : " + __response.getStatusLine().getStatusCode());
					}
					if (__response != null && __response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity __entity = __response.getEntity();
						if (__entity != null) {
							MenuInfo __menuInfo = getApplicationVersionInfo(__entity);
							if (Logger.isDebugEnabled()) {
								Logger.d(getClass(), "OllehMarket Init 40004 Command, 0 Page\n");
								Logger.d(getClass(), __menuInfo.toString());
							}
						}
					}
						
					// totalPageNum starts one past the page counter so one request runs from that
					// page index; each response then sets the real bound.
					int nowPageNum = 0;
					// The bound starts one past the stored page so the loop makes at least one
					// request; for example, with the counter at 0 it asks for page 1, and if that
					// reports 25 items the bound becomes 25/10+1 = 3, so pages 2 and 3 follow.
					int totalPageNum = mUpdateCheckPageCount + 1;
					for (int i = mUpdateCheckPageCount; i < totalPageNum; i++) {
						__response = __httpConnectManager.getMenuXml(40004, i + 1);
						if (__response != null && __response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							// Only a 200 response advances nowPageNum; a failed page leaves the
							// bound as it was, and the loop moves on to the next index.
							nowPageNum = i + 1;
							HttpEntity __entity = __response.getEntity();
							if (__entity != null) {
								MenuInfo info = getApplicationVersionInfo(__entity);
								/* total page Count */
								totalPageNum = (info.mTotalCount / 10) + 1;
								if (Logger.isDebugEnabled()) {
									StringBuilder logBuilder = new StringBuilder();
									logBuilder.append("Total Page Count: ").append(totalPageNum);
									logBuilder.append(", Update Check Pace Count: ").append(mUpdateCheckPageCount);
									logBuilder.append(", Now Page Num: ").append(nowPageNum);
									logBuilder.append(", Contents Total Count: ").append(info.mTotalCount);
									logBuilder.append(", Read Count: ").append(nowPageNum * 10);
									Logger.d(getClass(), logBuilder.toString());
								}
							}
							// Records the last page read. The counter is static, so it survives
							// into later service instances in the same process until it is reset
							// after a finished run.
							mUpdateCheckPageCount = nowPageNum;
						}
					}
				} else {
					// Returns early while update_time is positive, in the past and less than one
					// delay period old; for example, an update at 10:00 with a one-hour delay
					// skips a run at 10:30 but not one at 11:05. The return still runs the finally
					// block, which closes the connection.
					if (SettingInitialize.mUpdateTime > 0 && SettingInitialize.mUpdateTime < System.currentTimeMillis() && (SettingInitialize.mUpdateTime + Config.getUpdateCheckDelayTime()) > System.currentTimeMillis()) {
						if (Logger.isInfoEnabled()) {
							StringBuilder strBuilder = new StringBuilder();
							strBuilder.append("현   재   시   간 : ").append(System.currentTimeMillis()).append("\n");
							strBuilder.append("업데이트 체크 시간 : ").append(SettingInitialize.mUpdateTime + Config.getUpdateCheckDelayTime()).append("\n");
							strBuilder.append("업데이트 체크 주기 : ").append(Config.getUpdateCheckDelayTime()).append("\n");
							strBuilder.append("시   간   차   이 : ").append((SettingInitialize.mUpdateTime + Config.getUpdateCheckDelayTime()) - System.currentTimeMillis()).append("\n");
							Logger.i(getClass(), strBuilder.toString());
						}
						// 업데이트 체크 주기가 지나지 않았으면 종료
						return;
					} else {
						// Selects installed rows (install_flag 0) of the four service types in the
						// list; their contents ids are sent in batches of ten.
						String where = "service_type IN ('APP', 'WIDGET', 'KWAC', 'WAC') AND install_flag = '0'";
						if (Logger.isVerboseEnabled()) {
							Logger.v(getClass(), "Install App Info - Where: " + where);
						}
						int nCount = count(where);
						// Rounds up, so 23 rows give 2 full pages plus 1 partial page, which makes
						// 3 requests.
						int totalPage = nCount / 10;
						if ((nCount % 10) > 0) {
							totalPage++;
						}
						if (Logger.isVerboseEnabled()) {
							Logger.v(getClass(), "Install App Count: " + nCount + ", Total Page: " + totalPage);
						}
						for (int i = 0; i < totalPage; i++) {
							int startPoint = (i * 10);
							// The offset and size are appended to the sort order as a LIMIT
							// clause, so the provider must pass the sort order into its SQL
							// unchanged.
							String limit = startPoint + ", " + 10;
							if (Logger.isVerboseEnabled()) {
								Logger.v(getClass(), "Install App Info - Limit: " + limit);
							}
							String contentsId = "";
							cursor =  mContext.getContentResolver().query(ContentsProvider.CONTENT_URI,
																		new String[]{ "contents_id" },
																		where,
																		null,
																		"_id ASC limit " + limit);
							if (cursor != null) {
								cursor.moveToFirst();
								while (!cursor.isAfterLast()) {
									// Builds a comma-separated list: the first id is added bare
									// and later ones get a leading comma, for example "a,b,c".
									if (contentsId != null && !"".equals(contentsId)) {
										contentsId += ",";
									}
									contentsId += cursor.getString(cursor.getColumnIndexOrThrow("contents_id"));
									cursor.moveToNext();
								}
								cursor.close(); cursor = null;
								// Sends the joined ids for this batch; the parsed reply is only
								// logged.
								HttpResponse __indicatorResponse = __httpConnectManager.getMenuXml(40006, contentsId);
								if (__indicatorResponse != null && __indicatorResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
									HttpEntity __entity = __indicatorResponse.getEntity();
									if (__entity != null) {
										MenuInfo __indicatorMenuInfo = getApplicationVersionInfo(__entity);
										if (Logger.isVerboseEnabled()) {
											Logger.v(getClass(), "Menu Info: " + __indicatorMenuInfo.toString());
										}
									}
								}
							}
						}						
					}
				}
				
				// Counts rows whose version and update_version are both set, where version sorts
				// below update_version, excluding this app's own package and rows flagged -1 or 5.
				String where = "(version <> '') AND (version <> 'null') AND (update_version <> '') AND (update_version <> 'null') AND (package_name <> '"
						+ mContext.getPackageName()
						+ "') AND (version < update_version) AND (install_flag <> '-1') AND (install_flag <> '5')";
				if (Logger.isDebugEnabled()) {
					Logger.d(getClass(), "Where: " + where);
				}
				int nCount = count(where);
				if (nCount > 0) {
					// The update notification is shown only if the "UPDATE_NOTI_STATE" preference
					// is true, and it defaults to true when the preference was never written.
					SharedPreferences __preferences = getApplicationContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
					boolean isNotiOnState = __preferences.getBoolean("UPDATE_NOTI_STATE", true);
					if (isNotiOnState) {
						UpdateNotification __noti = new UpdateNotification(mContext);
						__noti.updateNotification(nCount);
					}
				}
				
				// The file name stored for this contents id's APK; when none is found it stays
				// empty, so no local file name will match it.
				FileInfo fileInfo = new ApplicationController(mContext).getFileInfo("20000002600323", "APK");
				String fileName = "";
				if (fileInfo != null && fileInfo.mFileName != null) {
					fileName = fileInfo.mFileName;
				}
				String oldFileName = null;
				File[] files = mContext.getFilesDir().listFiles();
				String storefrontPackage = "com.kt.olleh.storefront";
				String istorePackage = "com.kt.olleh.istore";
				for (File file : files) {
					oldFileName = file.getName();
					ManifestParser manifestParser = new ManifestParser(file);
					// Files whose manifest package is one of the two store packages are kept only
					// when their name matches the stored APK name, ignoring case; all other such
					// files are deleted.
					if (storefrontPackage.equals(manifestParser.getPackageName()) || istorePackage.equals(manifestParser.getPackageName())) {
						if (!fileName.equalsIgnoreCase(oldFileName)) {
							if (Logger.isDebugEnabled()) {
								Logger.d(getClass(), "DB olleh Market file name: " + fileName + ", 삭제된 로컬의 파일명: " + oldFileName);
							}
							mContext.deleteFile(oldFileName);
						}
					} else {
						if (file.isFile()) {
							// 1000*60*60*24 = 86,400,000 ms, which fits in int arithmetic; any
							// other regular file last modified more than a day ago is deleted, for
							// example one written 30 hours earlier.
							final long oneDay = 1000 * 60 * 60 * 24;
							final long saveTime = oneDay;
							if ((System.currentTimeMillis() - saveTime) > file.lastModified()) {
								if (Logger.isDebugEnabled()) {
									Logger.d(getClass(), "삭제된 로컬의 파일명: " + oldFileName);
								}
								mContext.deleteFile(oldFileName);
							}
						}
					}
				}
				
				// Reached only when nothing above threw. The guard is set, the static page counter
				// restarts at 0, and the settings rows get init_status 1 with the current time as
				// update_time.
				mIsUpdateCheckOngoing = true;
				mUpdateCheckPageCount = 0;
				ContentValues values = new ContentValues();
				values.put("init_status", 1);
				values.put("update_time", System.currentTimeMillis());
				long updateCount = mContext.getContentResolver().update(SettingProvider.CONTENT_URI, values, null, null);
				if (Logger.isInfoEnabled()) {
					Logger.i(getClass(), "Initialize Status Update Count: " + updateCount);
				}
			}

		} catch (Exception __e) {
			// Any failure skips the guard and timestamp update, so the next call tries again from
			// the stored page.
			if (Logger.isErrorEnabled()) {
				Logger.e(getClass(), __e);
			}
		} finally {
			// Closes the connection and any open cursor on every exit, including the early return
			// above.
			if (__httpConnectManager != null) {
				__httpConnectManager.close();
			}
			if (cursor != null) {
				cursor.close(); cursor = null;
			}
		}
	}

	/**
	 * KAF Install Info를 추출하여 DB Update 초기화 
	 */
	public void setApplicationInitalize(Intent a_intent)
	{
		// The whole method does nothing unless this app's own package is the istore one.
		if (mContext.getPackageName().equals("com.kt.olleh.istore")) {
			// Both results start at -1, meaning failure, and are broadcast as they stand when the
			// finally block runs; count sets the number of attempts for each retried step.
			int kafResult = -1, initResult = -1, count = 6; 
			KafInstallStatus kafInstallStatus = null;
			HttpConnectManager __httpConnectManager = null;
			try {
				// When a previous run already finished on this instance, both results are reported
				// as success without contacting anything.
				if (mIsKAFInitOngoing) {
	                if (Logger.isInfoEnabled()) {
	                	Logger.i(getClass(), "KAF Initialize Ongoing..");
	                }
	                kafResult = 0;
	                initResult = 0;
	            } else {
	            	// Up to six initialize attempts; each failure, the last one included, is
	            	// followed by a THREAD_SLEEP_TIME pause.
	            	for (int i = 0; i < count; i++) {
	            		KafManager kafManager = KafManager.getInstance();
						kafResult = kafManager.Initialize(mContext, 1);
	                	if (Logger.isInfoEnabled()) {
                            Logger.i(getClass(), "Connect Count: " + (i + 1) + ", KAF Init Result: " + kafResult);
	                	}
	                	if (kafResult == 0) {
	                		break;
	                	}
	                	Config.threadSleep(THREAD_SLEEP_TIME);
	                }
	
	                if (kafResult == 0) {
	                	kafInstallStatus = new KafInstallStatus(mContext);
	                	// Its return value is ignored here; only the second updateStatus call
	                	// below is checked.
	                	kafInstallStatus.updateStatus(3);
	                	
	                	__httpConnectManager = new HttpConnectManager(mContext);
	        			int __result = SettingInitialize.init(mContext);
	        			// Preload registration runs only when SettingInitialize.init returns 0,
	        			// but the requests below run either way.
	        			if (__result == 0) {
	        				PreloadAppController __controller = new PreloadAppController(mContext);
	        				__controller.setPreloadApp();
	        			}
	        			if (Logger.isDebugEnabled()) {
	        				Logger.d(getClass(), "OllehMarket InitStatus : " + __result);
	        			}
	        			
	        			// The outer loop runs once; its break is used to skip paging and the
	        			// status update when the first request fails all six tries.
	        			int setApplicationStatusCount = 1;
						if (kafInstallStatus != null) {
							for (int i = 0; i < setApplicationStatusCount; i++) {
								for (int k = 0; k < count; k++) {
									try {
										HttpResponse __response = __httpConnectManager.getMenuXml(40004);
										if (Logger.isDebugEnabled()) {
											Logger.d(getClass(), "OllehMarket Init 40004 Command Response Status : " + __response.getStatusLine().getStatusCode());
										}
										// A non-200 status is turned into an exception so it goes
										// through the same catch, pause and retry as a network
										// error.
										if (__response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
											throw new HttpResponseException(__response.getStatusLine().getStatusCode(), "HTTP Response Fail..");
										}
										HttpEntity __entity = __response.getEntity();
										if (__entity != null) {
											MenuInfo __menuInfo = getApplicationVersionInfo(__entity);
											if (Logger.isDebugEnabled()) {
												Logger.d(getClass(), "OllehMarket Init 40004 Command, 0 Page\n");
												Logger.d(getClass(), __menuInfo.toString());
											}
										}
										initResult = 0;
										break;
									} catch (Exception __e) {
										if (Logger.isWarnEnabled()) {
											Logger.w(getClass(), __e);
										}
										initResult = -1;
										Config.threadSleep(THREAD_SLEEP_TIME);
									}
								}
								if (initResult == -1) {
									break;
								}
								
								int nowPageNum = 0;
								// The bound starts at 1 and is replaced by each response's item
								// count; for example, 25 items give 25/10+1 = 3, so pages 1 to 3
								// are requested when the counter starts at 0.
								int totalPageNum = 1;
								int updateCount = -1;
								for (int j = mInitPageCount; j < totalPageNum; j++) {
									for (int k = 0; k < count; k++) {	
										try {
											HttpResponse __response = __httpConnectManager.getMenuXml(40004, j + 1);
											if (__response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
												throw new HttpResponseException(__response.getStatusLine().getStatusCode(), "HTTP Response Fail..");
											}
											HttpEntity __entity = __response.getEntity();
											if (__entity != null) {
												MenuInfo info = getApplicationVersionInfo(__entity);
												
												totalPageNum = (info.mTotalCount / 10) + 1;
												nowPageNum = j + 1;
												if (Logger.isDebugEnabled()) {
													StringBuilder logBuilder = new StringBuilder();
													logBuilder.append("Total Page Count: ").append(totalPageNum);
													logBuilder.append(", Init Page Count: ").append(mInitPageCount);
													logBuilder.append(", Now Page Num: ").append(nowPageNum);
													logBuilder.append(", Contents Total Count: ").append(info.mTotalCount);
													logBuilder.append(", Read Count: ").append(nowPageNum * 10);
													Logger.d(getClass(), logBuilder.toString());
												}
											}
											initResult = 0;
											// Stores the next page index in the static counter;
											// after six failed tries on one page, the loop moves
											// on to the next page with the bound unchanged.
											mInitPageCount = j + 1;
											break;
										} catch (Exception __e) {
											if (Logger.isErrorEnabled()) {
												Logger.e(getClass(), __e);
											}
											Config.threadSleep(THREAD_SLEEP_TIME);
										}
									}
								}
								// A result of -1 from the status update is turned into a
								// KafInstallException, which skips the flag and timestamp updates
								// below.
								updateCount = kafInstallStatus.updateStatus(3);
								if (Logger.isInfoEnabled()) {
									Logger.i(getClass(), "KAF Install Info Extract Complete Update Count: " + updateCount);
								}
								if (updateCount == -1) {
									KafInstallException kafInstallException = new KafInstallException("KAF Install Update Status: " + initResult);
									throw kafInstallException;
								}
							}
						}
	                } else {
	                	// Reached when all six initialize attempts failed; the broadcast in
	                	// finally still reports the failing kafResult together with initResult -1.
	                	KafInstallException kafInstallException = new KafInstallException("KAF Install Status Create Fail..");
	                	throw kafInstallException;
	                }
					// Only reached with no exception. It resets the page counter, sets both guards
					// so later calls on this instance report success at once, and timestamps the
					// settings rows.
					mInitPageCount = 0;
					mIsKAFInitOngoing = true;
	                mIsUpdateCheckOngoing = true;
	                ContentValues values = new ContentValues();
	                values.put("init_status", 1);
	                values.put("update_time", System.currentTimeMillis());
	                long updateCount = mContext.getContentResolver().update(SettingProvider.CONTENT_URI, values, null, null);
	                if (Logger.isInfoEnabled()) {
	    				Logger.i(getClass(), "Initialize Status Update Count: " + updateCount);
	    			}
				}
			} catch (Exception e) {
				if (Logger.isErrorEnabled()) {
					Logger.e(getClass(), e);
				}
			} finally {
				if (__httpConnectManager != null) {
					__httpConnectManager.close();
				}
				if (Logger.isInfoEnabled()) {
					Logger.i(getClass(), "KAF Init Result: " + kafResult + ", KAF Install Status Result: " + initResult);
				}
				// Sent on every exit from the try, so listeners always learn both results; the
				// stopped-packages flag lets the broadcast reach stopped receivers.
				Intent __intent = new Intent("com.kt.olleh.intent.action.CONTENTS_ENTIRE_INSTALL_INFO_EXTRACT_RECEIVED");
				__intent.putExtra("kaf_result", kafResult);
				__intent.putExtra("init_result", initResult);
				__intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				mContext.sendBroadcast(__intent);
			}
		}
	}
	
	/**
	 * 과거 K-Apps Manager(org.kwac.widgetmanager) 설치 여부를 확인하여 업데이트/설치 팝업을 띄운다.
	 *   - 설치되어 있고 구버전 서명인 경우 설치(업데이트) 팝업 실행 (PassActivity)
	 *   - 설치되어 있지 않은 경우 DB의 KWAC 지원여부와 사용자 설정에 따라 다운로드 팝업 실행
	 */
	public void checkKAppsManager() {
		String errorMsg = null;
		try {
			//Start Popup Message
			Locale lc = mContext.getResources().getConfiguration().locale;
			errorMsg = "";
			if(lc.getLanguage()!=null){
				if(lc.getLanguage().equals("ko")){
					errorMsg += "[올레마켓 주요 프로그램 설치 안내]\n\n";
					errorMsg += "\"K-Apps Manager\"는 '한국통합앱스토어'\n앱 실행의 필수 프로그램입니다.\n업데이트/설치하시겠습니까?\n";
				}else if(lc.getLanguage().equals("en")){
					errorMsg += "[Ollehmarket Notification]\n\n";
					errorMsg += "Korea integration app store Application\n";
					errorMsg += "to sell on the ollehmarket required \n";
					errorMsg += "for application execution\n";
					errorMsg += "K-Apps Manager Would you like to\n update/install a program?\n";
				}
			}
			//End Popup Message
			
			PackageInfo info = PackageUtils.packageInfo(mContext.getPackageManager(), "org.kwac.widgetmanager", 0);
			// An installed package leads to the certificate check, and an absent one leads to the
			// database check in the else branch.
			if (info != null) {
				ApplicationController __controller = new ApplicationController(mContext);
				PackageManager __pm = mContext.getPackageManager();
				PackageInfo pkgInfo;
				pkgInfo = __pm.getPackageInfo("org.kwac.widgetmanager", PackageManager.GET_SIGNATURES);
				Signature[] signatures = pkgInfo.signatures;
				if (signatures != null && signatures.length > 0) {
					Signature signature = signatures[0];
					X509Certificate authCert = com.kt.olleh.manager.common.Signature.getCertificateFromB64String(signature.toByteArray());
					
					if (Logger.isDebugEnabled()) {
						Logger.d(getClass(), "Application Signature Name: " + authCert.getSubjectDN().toString());
					}
					// Only a certificate accepted by PackageUtils.isOldKappsManager can lead to
					// the popup; the installer-package lookups that follow only affect logging.
					boolean isResult = PackageUtils.isOldKappsManager(authCert);
					if (isResult) {
						info = PackageUtils.packageInfo(mContext.getPackageManager(), "com.kt.om.ktpackageinstaller", 0);
						if (info == null) {
							info = PackageUtils.packageInfo(mContext.getPackageManager(), "com.android.ktpackageinstaller", 0);
						}
						if (info != null) {
							if (Logger.isInfoEnabled()) {
                                Logger.v(getClass(), "KAF Package Installer packageName = " + info.packageName);
                            }
						}
						
						if (info == null) {
							if (Logger.isInfoEnabled()) {
								Logger.i(getClass(), "KAF Package Installer가 설치되어 있지않음");
							}
						}
						
						// checkUserSetting returns true when the stored flag is 0 or could not be
						// read, so the popup is shown by default.
						boolean result = checkUserSetting();
						if (result) {
							Intent popupIntent = new Intent(mContext, PassActivity.class);
							popupIntent.putExtra("contents_id", "");
							popupIntent.putExtra("file_id", "");
							popupIntent.putExtra("content_name", "");
							popupIntent.putExtra("type", "");
							popupIntent.putExtra("appid", "");
							popupIntent.putExtra("adult", 0);
							popupIntent.putExtra("popup_type", "100");
							popupIntent.putExtra("error_msg", errorMsg);
							// The popup activity is launched through a one-shot PendingIntent that
							// is sent at once from the service context; a failed send is only
							// logged.
							PendingIntent mActivityIntent = PendingIntent.getActivity(mContext, 0, popupIntent, PendingIntent.FLAG_ONE_SHOT);
							try {
								mActivityIntent.send(mContext, 0, popupIntent);
							} catch (Exception __e) {
								if (Logger.isErrorEnabled()) {
									Logger.e(getClass(), __e.toString(), __e);
								}
							}							
						}
					}
				}
			} else {
				// Needs both the database rule and the user setting to pass before the popup with
				// type "101" is sent.
				boolean isInstallKAppsManager = checkDatabaseForKapps();				
				if (isInstallKAppsManager && checkUserSetting()) {
					Intent popupIntent = new Intent(mContext, PassActivity.class);
					popupIntent.putExtra("contents_id", "");
					popupIntent.putExtra("file_id", "");
					popupIntent.putExtra("content_name", "");
					popupIntent.putExtra("type", "");
					popupIntent.putExtra("appid", "");
					popupIntent.putExtra("adult", 0);
					popupIntent.putExtra("popup_type", "101");
					popupIntent.putExtra("error_msg", errorMsg);
					PendingIntent mActivityIntent = PendingIntent.getActivity(mContext, 0, popupIntent, PendingIntent.FLAG_ONE_SHOT);
					try {
						mActivityIntent.send(mContext, 0, popupIntent);
					} catch (Exception __e) {
						if (Logger.isErrorEnabled()) {
							Logger.e(getClass(), __e.toString(), __e);
						}
					}				
				}
			}
		} catch (Exception ecp) {
			// Errors here are logged only at debug level, and the method returns without showing
			// anything.
			if (Logger.isDebugEnabled()) {
				Logger.d(getClass(), "K-Apps Manager 자동 다운로드 체크중 에러가 발생했습니다. Message=" + ecp.toString());
			}
		}
	}

	/**
	 * checkDatabaseForKapps
	 * KAPPS설치 상태(설치, 설치 권유 거부, KWAC 미지원 단말, KWAC 지원 단말) 판별 
	 * 설치 권유 거부 X 단말에 대해서 KAPPS 설치를 권유함
	 */
	public boolean checkDatabaseForKapps() {
		Cursor cursor = null;
		boolean returnResult = false;
		int isKwacInt = -1;
		int isKwacCurrentOsvInt = -1;

		try {
			// Only the first settings row is read; with no row both values stay -1, so the method
			// returns false.
			cursor = mContext.getContentResolver().query(SettingProvider.CONTENT_URI, null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					isKwacInt = cursor.getInt(cursor.getColumnIndexOrThrow("isKwac"));
					isKwacCurrentOsvInt = cursor.getInt(cursor.getColumnIndexOrThrow("isKwacCurrentOsv"));
				}
				// Both values must match this rule. For example, isKwac 0 with isKwacCurrentOsv
				// 200 passes on to the contents lookup, while isKwac 1, or isKwacCurrentOsv 309,
				// returns false.
				if (isKwacInt == 0 && isKwacCurrentOsvInt != 309) {
					returnResult = true;

					// K-Apps Manager가 사용자에 의해 삭제된 이력이 있으면 설치하지 않는다.
					ApplicationController controller = new ApplicationController(mContext);
					ContentsInfo contentsInfo = controller.getContentsInfo(
							"51200008124553", null,
							null, -1);
					// Any contents row found for this id blocks the suggestion, whatever its
					// state.
					if (contentsInfo != null) {
						if (Logger.isDebugEnabled()) {
							Logger.d(getClass(),
									"KWAC K-Apps Manager가 사용자에 의해 삭제된 이력이 있으므로, 자동 다운로드 하지 않음");
						}
						returnResult = false;
					} else {
						returnResult = true;
					}
				}
			}
			if (Logger.isDebugEnabled()) {
				Logger.d(getClass(),
						"저장된 K-Apps 지원여부 [ KWAC지원여부 : " + isKwacInt
								+ ", OS버전에 따른 지원여부 : " + isKwacCurrentOsvInt);
			}
		} catch (Exception ecp) {
			if (Logger.isDebugEnabled()) {
				Logger.d(getClass(), "K-Apps Manager Database 체크중 에러가 발생했습니다. Message=" + ecp.toString());
			}
		} finally {
			if (cursor != null) {
				cursor.close(); cursor = null;
			}
		}
		return returnResult;
	}
	
	/**
	 * 사용자의 kwac(K-Apps Manager) 업데이트 및 설치 다이얼로그 표시 여부
	 * @return true - 다이얼로그 표시, false - 다이얼로그 표시 하지 않음.
	 */
	private boolean checkUserSetting() {
		Cursor cursor = null;
		// Defaults to 0, so a missing row, a null cursor or a query error all count as showing the
		// dialog; a stored 1 returns false.
		int value = 0;
		try {
			cursor = mContext.getContentResolver().query(SettingProvider.CONTENT_URI, new String[] {
					"display_kwac_dialog"
			}, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					value = cursor.getInt(cursor.getColumnIndexOrThrow("display_kwac_dialog"));
					if (Logger.isDebugEnabled()) {
						Logger.d(getClass(), "Database에 저장된 K-Apps Manager 업데이트/설치 다이얼로그 표시 여부 : result=" + value + ", " + (value == 0));
					}
				}
			}
		} catch (Exception ecp) {
			if (Logger.isErrorEnabled()) {
				Logger.e(getClass(), "K-Apps Manager Database 체크중 에러가 발생했습니다. Message=" + ecp.toString());
			}
		} finally {
			if (cursor != null) {
				cursor.close(); cursor = null;
			}
		}
		return value == 0;
	}
	
	/**
	 * GENIE 설치 다이얼로그 표시 여부
	 * @return true - 다이얼로그 표시, false - 다이얼로그 표시 하지 않음.
	 */
	private boolean checkUserSettingAboutGenie() {
		Cursor cursor = null;
		// Same default rule as checkUserSetting, read from the display_genie_dialog column
		// instead.
		int value = 0;
		try {
			cursor = mContext.getContentResolver().query(SettingProvider.CONTENT_URI, new String[] {
					"display_genie_dialog"
			}, null, null, null);			
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					value = cursor.getInt(cursor.getColumnIndexOrThrow("display_genie_dialog"));
					if (Logger.isDebugEnabled()) {
						Logger.d(getClass(), "Database에 저장된 GENIE 설치 다이얼로그 표시 여부 : result=" + value + ", " + (value == 0));
					}
				}
			}
		} catch (Exception ecp) {
			if (Logger.isErrorEnabled()) {
				Logger.e(getClass(), "GENIE Database 체크중 에러가 발생했습니다. Message=" + ecp.toString());
			}
		} finally {
			if (cursor != null) {
				cursor.close(); cursor = null;
			}
		}
		return value == 0;
	}
	
	/**
	 * PNS 설치 유무 판별 및 미설치시 설치한다.
	 */
	private void checkPushAgent() {
		try {			
			// When the package is not installed, a download is requested through
			// Config.appDownload with fixed contents id, name and app id, and adult flag 0.
			PackageInfo pushAgentInfo = PackageUtils.packageInfo(mContext.getPackageManager(), "com.ktpns.pa", 0);
			if (pushAgentInfo != null) {
				if (Logger.isDebugEnabled()) {
					Logger.d(getClass(), "PNS가 이미 설치되어 있음");
				}
			} else {
				if (Logger.isDebugEnabled()) {
					Logger.d(getClass(), "PNS가 설치되어 있지 않으므로, 설치한다.");
				}
				String pnsContentsId = "51200008737327";
				String pnsContentsName = "KT PNS";
				String pnsAppId = "8100F581";
				int adultFlag = 0;
				Config.appDownload(mContext, pnsContentsId, pnsContentsName, pnsAppId, adultFlag);
			}
		} catch (Exception ex) {
			// The exception itself is not logged, only a fixed message.
			if (Logger.isErrorEnabled()) {
				Logger.e(getClass(), "PNS 설치간 에러가 발생했습니다.");
			}
		}
	}

	/**
	 * Genie 자동 다운로드 체크
	 * Genie가 설치되어 있지 않고 DB에 정보가 없으면 설치 팝업을 요청한다.
	 */
	private void checkGenie() {
		// This default text is used for any language other than Korean or English.
		String errorMsg = "GENIE를 설치하시겠습니까?";
		
		//Start Popup Message
		Locale lc = mContext.getResources().getConfiguration().locale;
		if(lc.getLanguage()!=null){
			if(lc.getLanguage().equals("ko")){
				errorMsg = "";
				errorMsg += "올레마켓 음악서비스 이용을 위한\n";
				errorMsg += "필수어플, '지니'를 설치하시겠습니까?\n";
				errorMsg += "최신곡 모두, 끝까지 3회까지\n";
				errorMsg += "들어볼 수 있어요~^^\n\n";
				errorMsg += "(일부 미지원 단말에는 설치가 불가할 수 있습니다.)";
			}else if(lc.getLanguage().equals("en")){
				errorMsg = "";
				errorMsg += "do you want download application 'GENIE' required for ollehmarket music service?\n\n";
				errorMsg += "some device not support this application 'GENIE'";
			}
		}
		Cursor cursor = null;
		try {			
			PackageInfo genieInfo = PackageUtils.packageInfo(mContext.getPackageManager(), "com.ktmusic.geniemusic", 0);
			if (genieInfo != null){
				if (Logger.isDebugEnabled()) {
					Logger.d(getClass(), "Genie가 이미 설치되어 있음");
				}
			} else {
				// The contents table is checked for a row with this package name once the app is
				// found not installed.
				String where = "package_name = 'com.ktmusic.geniemusic'";
				cursor = mContext.getContentResolver().query(ContentsProvider.CONTENT_URI,
						new String[]{ "install_flag" },
						where,
						null,
						null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int disableFlag = cursor.getInt(cursor.getColumnIndexOrThrow("install_flag"));
						if (Logger.isDebugEnabled()) {
							Logger.d(getClass(), "Genie Install Status = " + disableFlag);
						}
						// When a row exists, no popup is sent whatever its flag; the -1 case only
						// adds a log line.
						if (disableFlag == -1) {
							if (Logger.isDebugEnabled()) {
								Logger.d(getClass(), "Genie가 삭제된 기록이 있으므로, 자동 다운로드 하지 않음");
							}
						}
					} else {
						if (Logger.isDebugEnabled()) {
							Logger.d(getClass(), "Genie가 DB에 정보가 없으므로, 사용자 동의 팝업 표시한다.");
						}
						boolean result = checkUserSettingAboutGenie();
						if (result) {
							//Popup View
							Intent popupIntent = new Intent(Intent.ACTION_VIEW);
							popupIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Sent as a broadcast with ACTION_VIEW and this MIME type, so only
							// receivers whose filter matches that type will show the popup.
							popupIntent.setType("vnd.kt.olleh.storefront/popup.kt.olleh.storefront");
							popupIntent.putExtra("contents_id", "");
							popupIntent.putExtra("file_id", "");
							popupIntent.putExtra("content_name", "");
							popupIntent.putExtra("type", "");
							popupIntent.putExtra("appid", "");
							popupIntent.putExtra("adult", 0);
							popupIntent.putExtra("popup_type", "200");
							popupIntent.putExtra("error_msg", errorMsg);
							if (Logger.isDebugEnabled()) {
								Logger.d(getClass(), "Genie popup Send Broadcast Start[0]. Status[111]");
							}
							mContext.sendBroadcast(popupIntent);
							if (Logger.isDebugEnabled()) {
								Logger.d(getClass(), "Genie popup Send Broadcast Start[0]. Status[999]");
							}
						}
					}
				} else {
					// A null cursor is handled like an empty result and leads to the same popup
					// broadcast.
					if (Logger.isDebugEnabled()) {
						Logger.d(getClass(), "Genie가 DB에 정보가 없으므로, 사용자 동의 팝업 표시한다.");
					}
					boolean result = checkUserSettingAboutGenie();
					if (result) {
						//Popup View
						Intent popupIntent = new Intent(Intent.ACTION_VIEW);
						popupIntent.addCategory(Intent.CATEGORY_DEFAULT);
						popupIntent.setType("vnd.kt.olleh.storefront/popup.kt.olleh.storefront");
						popupIntent.putExtra("contents_id", "");
						popupIntent.putExtra("file_id", "");
						popupIntent.putExtra("content_name", "");
						popupIntent.putExtra("type", "");
						popupIntent.putExtra("appid", "");
						popupIntent.putExtra("adult", 0);
						popupIntent.putExtra("popup_type", "200");
						popupIntent.putExtra("error_msg", errorMsg);
						if (Logger.isDebugEnabled()) {
							Logger.d(getClass(), "Genie popup Send Broadcast Start[1]. Status[111]");
						}
						mContext.sendBroadcast(popupIntent);
						if (Logger.isDebugEnabled()) {
							Logger.d(getClass(), "Genie popup Send Broadcast Start[1]. Status[999]");
						}
					}
				}
			}
		} catch (Exception e) {
			if (Logger.isErrorEnabled()) {
				Logger.e(getClass(), "Genie 삭제 이력 조회간 에러가 발생했습니다. errorMessage=" + e.toString());
			}
		} finally {
			if (cursor != null) {
				cursor.close(); cursor = null;
			}
		}
	}

	/**
	 * 현재 단말 번호 또는 로그인 아이디와 다른 항목을 삭제한다.
	 * 사전설치 항목은 삭제하지 않는다.
	 * @return 마지막 삭제 건수
	 */
	public int delete()
	{
		// Both filters exclude rows whose download_type is 'PL', so preloaded entries survive
		// whatever their phone number or login id.
		String where_ctn = "phone_num <> '" + DeviceUtils.mdn(mContext) + "' AND download_type <> 'PL'";
		String where_id = "login_id <> '" + Config.getUserId() + "' AND download_type <> 'PL'";
		int result = 0;
		try {
			// The second delete overwrites the first count; for example, deleting 3 rows and then
			// 2 returns 2. Any exception is swallowed and returns whatever count was last stored.
			result = mContext.getContentResolver().delete(ContentsProvider.CONTENT_URI, where_ctn, null);
			result = mContext.getContentResolver().delete(ContentsProvider.CONTENT_URI, where_id, null);
		} catch (Exception __e) {
		} 
		return result;
	}
	
	/**
	 * 리스트 총 개수를 구한다.
	 * @param where 검색어
	 * @return 총 갯수
	 */
	public int count(String where)
	{
		Cursor cursor = null;
		int cnt = 0;
		try {
			// Counts by loading the matching _id values and taking the cursor size; a null cursor
			// or an error gives 0.
			cursor = mContext.getContentResolver().query(ContentsProvider.CONTENT_URI, new String[]{ "_id" }, where, null, null);
			if (cursor != null) {
				cnt = cursor.getCount();
			}
		} catch (Exception __e) {
			if (Logger.isErrorEnabled()) {
				Logger.e(getClass(), "Error Occured while counting");
			}
		} finally {
			if (cursor != null) {
				cursor.close(); cursor = null;
			}
		}
		return cnt;
	}
	
	/**
	 * Runs every queued start request on the background looper, so the update check and the
	 * initialize work never overlap with each other.
	 */
	private final class ServiceHandler extends Handler
    {
		public ServiceHandler(Looper looper)
		{
			super(looper);
		}
        
		/**
         * {@inheritDoc}
         */
		@Override
		public void handleMessage(Message msg) {
			StopWatchAverage __timer = null;
			if (Logger.isVerboseEnabled()) {
				__timer = new StopWatchAverage();
				__timer.start();
				Logger.v(getClass(), getClass().getName() + " Run - With #" + msg.arg1 + ", Date: "
						+ DateUtils.toDateString());
			}
			PowerManager.WakeLock __wakelock = null;
			try {
				// A null intent skips all work, but the finally block still calls stopSelf for its
				// start id.
				Intent __intent = (Intent) msg.obj;
				if (__intent != null) {
					PowerManager __manager = (PowerManager) mContext.getSystemService(POWER_SERVICE);
					// The partial wake lock keeps the CPU running during network and database
					// work, and it is released in finally however the work ends.
					__wakelock = __manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ollehMarket-Manager");
					__wakelock.acquire();
					String action = getAction(__intent);
					if ("com.kt.olleh.intent.action.UPDATE_CHECK_ALARM_SERVICE".equals(action)) {
						setApplicationUpdateInfo(__intent);
						if(Config.mIsPushAgent){
							checkPushAgent();
						}
						if (Config.mGenieAutoDownload) {
							checkGenie();
						}
					} else if ("com.kt.olleh.intent.action.INSTALL_OLLEHMARKET_KAF_INITIALIZE".equals(action) && "com.kt.olleh.istore".equals(mContext.getPackageName())) {
						setApplicationInitalize(__intent);
					}

					// Broadcast for any non-null intent, including actions that matched neither
					// branch above.
					Intent __marketKafUpdateNoti = new Intent("com.kt.olleh.intent.action.MARKET_START_COMPLETED");
					mContext.sendBroadcast(__marketKafUpdateNoti);
					if (Logger.isDebugEnabled()) {
						Logger.d(getClass(), "Olleh Market Start Noti: com.kt.olleh.intent.action.MARKET_START_COMPLETED");
					}

					// 단말 전화번호 저장
					TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					// The line number may be null, and it is written as it is into the phone_num
					// column of the settings rows.
					String deviceNumber = tm.getLine1Number();
					ContentValues valuesPhoneNumber = new ContentValues();
				    valuesPhoneNumber.put("phone_num", deviceNumber);
				    InitializeService.this.getApplicationContext().getContentResolver().update(SettingProvider.CONTENT_URI, valuesPhoneNumber, null, null);

					// 사전설치앱 등록
				    checkPreloadApp();
				}
			} catch (Exception e) {
				if (Logger.isErrorEnabled()) {
					Logger.e(getClass(), e);
				}
			} finally {
				if (__wakelock != null) {
					__wakelock.release();
				}
				if (__timer != null && Logger.isVerboseEnabled()) {
					Logger.v(getClass(), getClass().getName() + " Done - With #" + msg.arg1 + ", Run Time: "
							+ __timer.getElapsedMS() + " ms");
				}
				// stopSelf(startId) stops the service only if this is the latest start id, so a
				// request queued meanwhile keeps it running; once stopped, onDestroy runs.
				stopSelf(msg.arg1);
			}
		}
    }
}

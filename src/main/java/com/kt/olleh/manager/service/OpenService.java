/*
 * Receives action intents from other apps and performs content installs, uninstalls, server-driven
 * downloads, forced updates, a finance package install, install-check alarms and shutdown of its
 * own process. onHandleIntent compares the action string and passes the intent to one handler.
 * Each handler reads the extras, then works through the contents provider, the download table, the
 * menu server (HttpConnectManager with XmlHandler) or the package manager. Each handler reports
 * back by broadcasts that carry "result" and usually "contents_id". install schedules a
 * SYNC_FAIL_ALARM intent back to this service one hour later, which failAalarm and
 * updateInstallFlag then process. The handlers share mContext and static Config flags.
 */
package com.kt.olleh.manager.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Xml;

import com.kt.olleh.manager.common.Config;
import com.kt.olleh.manager.common.Server;
import com.kt.olleh.manager.controller.ApplicationController;
import com.kt.olleh.manager.controller.DefaultAppDownloadController;
import com.kt.olleh.manager.domain.ContentsInfo;
import com.kt.olleh.manager.kaf.Manager;
import com.kt.olleh.manager.net.HttpConnectManager;
import com.kt.olleh.manager.net.Network;
import com.kt.olleh.manager.net.NetworkConnectException;
import com.kt.olleh.manager.net.SettingInitialize;
import com.kt.olleh.manager.noti.DownloadNotification;
import com.kt.olleh.manager.provider.ContentsProvider;
import com.kt.olleh.manager.provider.FileProvider;
import com.kt.olleh.manager.provider.downloads.Downloads;
import com.kt.olleh.manager.util.Logger;
import com.kt.olleh.manager.util.PackageUtils;
import com.kt.olleh.manager.util.StopWatchAverage;
import com.kt.olleh.manager.util.StringUtils;
import com.kt.olleh.manager.xml.Root;
import com.kt.olleh.manager.xml.XmlHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * IntentService runs each received intent on one worker thread in arrival order, so these handlers
 * do not overlap within this service; a handler that kills the process also drops any intents
 * still queued.
 */
public class OpenService extends IntentService {
	
	// 다른 Application과 통신을 위한 값들.
	private static final int SECURITY_MODE_PUBLIC_DENIED = -1;
	private static final int SECURITY_MODE_API_ACCESS_LEVEL_PUBLIC = 0;
	private static final int SECURITY_MODE_API_ACCESS_LEVEL_PRIVILEGED = 1;
	private static final int SECURITY_MODE_API_ACCESS_LEVEL_PRIVILEGED_PRIME = 2;
	private static final int SECURITY_MODE_API_ACCESS_LEVEL_SYSTEM = 3;
	/**
	 * 1000 * 60 * 60 = 3,600,000 ms, which fits in an int before widening. install adds it to the
	 * current wall-clock time to schedule the install check.
	 */
	private static final long ALARM_FAIL_INTERVAL = (1000 * 60 * 60); // 설치 확인 알람 지연 시간 (1시간)
	
	/**
	 * Holds the service itself once the constructor runs; every broadcast, provider query,
	 * startService and activity start in this class goes through it.
	 */
	private Context mContext = null;
	
    // Constructor
	public OpenService() {
		// Names the IntentService worker thread; the name has no effect on which actions are
		// handled.
		super("ollehMarket-Manager");
		mContext = this;
	}
	
	/* (non-Javadoc)
	 * @see android.app.IntentService#onHandleIntent(android.content.Intent)
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
			if(null == intent || null == intent.getAction()) {
				if (Logger.isWarnEnabled()) {
					Logger.w(getClass(), "Intent 가 Null 이거나 Action이 Null입니다.");
				}
			}
				
			// A null intent or action is only logged above and execution still reaches this line.
			// With a null action no branch below matches, because equalsIgnoreCase(null) is false.
			String actionName = intent.getAction();
			
			// Check Performance Time
			StopWatchAverage swa = null;
			// The stopwatch is created only when info logging is on; swa stays null otherwise, and
			// the final log checks it before use.
			if (Logger.isInfoEnabled()) {
				swa = new StopWatchAverage();
				swa.start();
			}
			
			// Actions are compared case-insensitively, and the first match wins. An unknown action
			// does nothing apart from the optional timing log.
			if("com.kt.olleh.intent.action.INSTALL_RECEIVED".equalsIgnoreCase(actionName)) {
				install(intent);
			}
			else if("com.kt.olleh.intent.action.UNINSTALL_RECEIVED".equalsIgnoreCase(actionName)) {
				uninstall(intent);
			} else if("com.kt.olleh.intent.action.DOWNLOAD_RECEIVED".equalsIgnoreCase(actionName)) { // for SCOMO
				// When Config.mIsScomoClient is false the request is dropped and no response
				// broadcast is sent.
				if(Config.mIsScomoClient) {
					download(intent);
				}
			} else if("com.kt.olleh.intent.action.FORCE_DOWNLOAD_RECEIVED".equalsIgnoreCase(actionName)) {
				// Connectivity is checked before any server work; when offline, the caller
				// receives no FORCE_DOWNLOAD response, only the toast request broadcast below.
				if(Network.isNetworkAvailable(mContext)) {
					if (Logger.isDebugEnabled()) {
						Logger.d(getClass(), "네트워크 연결되어 있음. 강제 업데이트 진행");
					}
					forceDownload(intent);
				} else {
					if (Logger.isDebugEnabled()) {
						Logger.d(getClass(), "네트워크 연결이 안되있으므로 토스트 메시지 출력 요청");
					}
					Intent toastIntent = new Intent("com.kt.olleh.intent.action.NETWORK_CHECK_TOAST");
					mContext.sendBroadcast(toastIntent);
				}
			} else if("com.kt.olleh.intent.action.SYNC_FAIL_ALARM".equalsIgnoreCase(actionName)) {
				// Handles the alarm that install schedules, or a request without contents_id that
				// rechecks every DS/DM/SCOMO row.
				failAalarm(intent);
			} else if("com.kt.olleh.intent.action.DOWNLOAD_CONTINUE_RECEIVED".equalsIgnoreCase(actionName)) {
				// Manager에서 요청한 경우 다운로드 중인 항목이 없고 Storefront가 종료되었으면 프로세스를 종료한다.
				boolean isKillProcess = intent.getBooleanExtra("fromManager", false);
				// "fromManager" true checks both running downloads and the storefront process
				// before killing; false checks only the DownloadNotification item count.
				if(isKillProcess) {
					killManagerProcess();
				} else {
					downloadContinue();
				}
				
			} 
			
			
			// KT 금융앱스토어 설치
			else if("com.kt.olleh.intent.action.FINANCE_INSTALL_RECEIVED".equalsIgnoreCase(actionName)) {
				
				// 금융앱스토어 설치 요청 체크
				if(Logger.isDebugEnabled()) {
					Logger.d(getClass(), "금융앱스토어 설치 요청 파일 체크");
				}
				// financeCheck returns 0 when every check passes or a negative code; the code is
				// broadcast before any install starts.
				int result = financeCheck(intent);
				
				if(Logger.isDebugEnabled()) {
					Logger.d(getClass(), "result = " + result);
				}
				
				// 체크 결과를 금융앱스토어에 전달
                Intent install = new Intent(Config.FINANCE_PACKAGE_NAME + "." +  "action.FINANCE_INSTALL_CHECK_RECEIVED");
                install.putExtra("result", result);
                // FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in apps that are in the stopped
                // state still get the broadcast; the same flag is used on the other result
                // broadcasts here.
                install.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                mContext.sendBroadcast(install);
                
                // The install runs only after a zero check result, and after the result broadcast
                // has already gone out.
                if(result == 0) {
                	financeInstall(intent);
                }
			}
			
			// Logs elapsed time only when the stopwatch was created above.
			if (swa != null && Logger.isInfoEnabled()) {
				Logger.i(getClass(), actionName + " -  Run Time : " +swa.getElapsedMS() + " ms");
			}
	}
	
	/**
	 * Manager process 죽임.
	 */
	private void killManagerProcess() {
		boolean isDownloadExist =  false;
		
		// The 2-second pause runs on the worker thread before the download table is read, so the
		// check sees the state after the delay.
		Config.threadSleep(2000);
		
		// 현재 다운로드 중인 목록 확인
		Cursor cursor = mContext.getContentResolver().query(Downloads.CONTENT_URI, null, "((status >= '100') AND (status <= '199'))", null, null);
		// Rows whose status lies between 100 and 199 inclusive count as in-progress downloads.
		// moveToFirst succeeding means at least one such row, so itemCount is positive whenever it
		// is read.
		if (cursor != null ) {
			if(cursor.moveToFirst()) {
				int itemCount = cursor.getCount();
				// The cursor is closed and nulled here so the close below runs only for an empty
				// result.
				cursor.close();
				cursor = null;
				
				if(itemCount > 0) {
					isDownloadExist = true;
				}
			}
		}
		
		// Reached with a live cursor only when moveToFirst failed, meaning no in-progress download
		// matched.
		if(cursor != null) {
			cursor.close();
		}
		
		if(!isDownloadExist) { // 다운로드 안됨
			// The storefront counts as dead unless a running process name matches this app's
			// package name.
			boolean isFrontEndKill = true; // default 는 꺼져있는 것으로 생각
			
			// Storefront 프로세스가 살아있는지 확인
			String packageName;
			ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE); 
			List<ActivityManager.RunningAppProcessInfo> listOfProces = am.getRunningAppProcesses();
			
			for (Iterator<ActivityManager.RunningAppProcessInfo> iterator = listOfProces.iterator(); iterator.hasNext();) {
				ActivityManager.RunningAppProcessInfo processInfo = iterator.next();
				packageName = processInfo.processName;
				
				if(Logger.isDebugEnabled()) {
					Logger.d(getClass(), "TEST. alive process : "+ packageName);
				}
				
				// The match is exact apart from case, so a process whose name adds a suffix to the
				// package name does not count as the storefront.
				if(packageName.equalsIgnoreCase(getPackageName())) {
					isFrontEndKill = false;

					if (Logger.isDebugEnabled()) {
						Logger.d(getClass(), "Storefront is alive");
					}
				} 
			}
			
			if(isFrontEndKill) {
				// 해당 프로세스가 사라졌으므로 다운로드 프로세스를 종료 해본다. 
				if (Logger.isDebugEnabled()) {
					Logger.d(getClass(), "Storefront is dead. so kill manager process");
				}
				// Ends the current process, including this service and any other components
				// running in it.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
	}
	
	private void downloadContinue() {
		if(Logger.isDebugEnabled()) {
			Logger.d(getClass(), "Call " + "com.kt.olleh.intent.action.DOWNLOAD_CONTINUE_RECEIVED");
		}
		
		Config.threadSleep(2000);
		// 다운로드중이거나 대기중인 item 목록이 존재하는지 여부

		DownloadNotification dn = new DownloadNotification(mContext);
		// Counts items reported by DownloadNotification after a 2-second pause; zero or fewer
		// leads to the kill branch.
		int item = dn.getDownloadingItemSize();
		if(item > 0) {
			if(Logger.isDebugEnabled()) {
				Logger.d(getClass(), "Exist Download Item : " + item);
			}
		} else {
			if(Logger.isDebugEnabled()) {
				Logger.d(getClass(), "Nothing Download Item : " + item);
			}
			
			if(Logger.isDebugEnabled()) {
				Logger.d(getClass(), "Kill Process Pid : " + android.os.Process.myPid());
			}
			// The static flag is set just before the kill, so only code that runs in between can
			// observe it.
			Config.isKillProcess = true;
			// Process 강제종료
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	
	
	/**
	 * Brief : 기설치 Application의 Install 수행.
	 * 			전달받은 콘텐츠 정보를 DB에 등록한 후 파일(APK)을 Install 한다.
	 * Parameter : (Intent)intent
	 * Return : 없음
	 */
	private void install(Intent intent) {
		try {
			// Each array entry is one newline-separated record: contentsId, packageName,
			// contentsName, version, filePath, appId, serviceType. For example,
			// "123\ncom.a.b\nGame\n1.0\n/sdcard/a.apk" gives five tokens, so appId stays
			// "80000001" and serviceType stays "APP". A null array throws at the loop and reaches
			// the outer catch.
			String[] infoArray = intent.getStringArrayExtra("contents_info");
			String downloadType = intent.getStringExtra("download_type");
			ApplicationController appController = new ApplicationController(mContext);
			DefaultAppDownloadController defautlAppController = new DefaultAppDownloadController(mContext);
			boolean isKwacAppDownload = false;
			boolean isWacAppDownload = false;
			
			// Each record has its own try block, so one bad record sends -2 for that contents id
			// and the loop moves on to the next record.
			for(String info : infoArray) {
				String contentsId = "";	// 콘텐츠 아이디
				try {
					String[] token = info.split("\n");
					
					// 파라미터 값 정보
					String packageName = "";	// 패키지명
					String contentsName ="";		// 콘텐츠명
					String serviceType= "APP";		// 서비스 타입
					String version = "";			// 버전
					String filePath = "";		// 파일 저장 위치
					String appId = "80000001";
					
					// Tokens past the seventh are ignored, and missing trailing tokens keep the
					// defaults set above.
					for(int j = 0; j < token.length; j++) {
						if(j == 0) contentsId = StringUtils.defaultString(token[j]);
						else if(j == 1) packageName = StringUtils.defaultString(token[j]);
						else if(j == 2) contentsName = StringUtils.defaultString(token[j]);
						else if(j == 3) version = StringUtils.defaultString(token[j]);
						else if(j == 4) filePath = StringUtils.defaultString(token[j]);
						else if(j == 5) appId = StringUtils.defaultString(token[j]);
						else if(j == 6) serviceType = StringUtils.defaultString(token[j]);
					}
					
					if(Logger.isDebugEnabled()) {
						StringBuffer logString = new StringBuffer();
						logString.append("ContentsID : "+ contentsId);
						logString.append(", AppID : "+ appId);
						logString.append(", PackageName : "+ packageName);
						logString.append(", ContentsName : "+ contentsName);
						logString.append(", ServiceType : "+ serviceType);
						logString.append(", Version : "+ version);
						logString.append(", FilePath : "+ filePath);
						
						Logger.d(getClass(), logString.toString());
					}
					
					// 파라미터 값 검증
					if(contentsId == null || "".equals(contentsId) 
							|| packageName == null || "".equals(packageName)
							|| filePath == null || "".equals(filePath)) {
						
						// 파라미터가 조건에 맞지 않는경우 DS에 알림
						Intent invalidParam = new Intent("com.kt.olleh.intent.action.INSTALL_RESPONSE_RECEIVED");
						// Only contentsId, packageName and filePath are required; an empty name,
						// version or appId still proceeds. Rejected records get no DB row and no
						// alarm.
						invalidParam.putExtra("result", -2);
						invalidParam.putExtra("contents_id", contentsId);
						invalidParam.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
						mContext.sendBroadcast(invalidParam);

						continue;
					}
					
					// 파일 존재 여부 체크
					File file = new File(filePath);
					// A missing file is thrown so the per-record catch sends -2 with the contents
					// id.
					if(!file.exists()) {
						throw new FileNotFoundException(filePath);
					}
					
					// An existing row is reused, so fields this method does not set keep their
					// stored values; a new ContentsInfo is used only when none exists.
					ContentsInfo appInfo = appController.getContentsInfo(contentsId, null, null);
					if(appInfo == null) {
						appInfo = new ContentsInfo();
					}
					
					// Register DB
					appInfo.mContentsId = contentsId;
					// The same version string fills current, update and backup versions, and
					// contentsName also fills the description.
					appInfo.mAppId = appId;
					appInfo.mPackageName = packageName;
					appInfo.mContentsName = contentsName;
					appInfo.mDescripton = contentsName;
					appInfo.mServiceType = serviceType;
					appInfo.mMimeType = "application/vnd.android.package-archive";
					appInfo.mAdultFlag = 0;
					appInfo.mVersion = version;
					appInfo.mUpdateVersion = version;
					appInfo.mBackupVersion = version;
					// request_app is the download type in upper case.
					appInfo.mRequestApp = StringUtils.defaultString(downloadType).toUpperCase();
					// An empty stored download type takes the incoming one. The next check then
					// replaces any stored type with the incoming one unless the contents id is one
					// of the two fixed ids or the stored type is "PL". For example, a stored "DS"
					// becomes the new type, while a stored "PL" is kept.
					if(appInfo.mDownloadType == null || "".equals(appInfo.mDownloadType)) {
						appInfo.mDownloadType = downloadType;
					}
					if(!"20000002600323".equalsIgnoreCase(contentsId) && !"81000001".equalsIgnoreCase(contentsId)
							&& !"PL".equalsIgnoreCase(appInfo.mDownloadType)) {
						appInfo.mDownloadType = downloadType;
					}
					
					// The row is written before the install is started, so the later alarm check
					// can find it by contents_id.
					appController.setContentsInfo(appInfo, 1, "", "");
					
					// KWAC/WAC Application인 경우 WebRuntime 다운로드를 체크
					if("KWAC".equalsIgnoreCase(serviceType) && PackageUtils.packageInfo(getPackageManager(), "org.kwac.widgetmanager", 0) == null) {
						// KWAC is flagged only when the runtime package is absent, while WAC is
						// flagged on type alone; both are checked again after the loop.
						isKwacAppDownload = true;
					} else if("WAC".equalsIgnoreCase(serviceType)) {
						isWacAppDownload = true;
					}
					
					// Starts the actual install with the parsed values; an exception from it sends
					// -2 for this record and schedules no alarm.
					appController.install(contentsId, appId, packageName, contentsName, serviceType, version, filePath);
					
					// 1시간 이내에 설치가 안되는경우 기본앱에 콘텐츠 상태를 전달하기 위해 알람설정
					Intent alarm = new Intent(mContext, OpenService.class);
					alarm.setAction("com.kt.olleh.intent.action.SYNC_FAIL_ALARM");
					alarm.putExtra("contents_id",contentsId);
					// Using contentsId as the data URI makes each record's intent differ under
					// Intent.filterEquals. Without it, request code 0 and the shared action would
					// make every record reuse one PendingIntent, and each new alarm would replace
					// the previous one.
					alarm.setData(Uri.parse(contentsId));
					PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, alarm, 0);
					AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
					
					// RTC does not wake the device; if it is asleep at the target time, the alarm
					// is delivered when it next wakes.
					am.set(AlarmManager.RTC, System.currentTimeMillis() + ALARM_FAIL_INTERVAL, pendingIntent);
				} catch(Exception e) {
					Intent failResult = new Intent("com.kt.olleh.intent.action.INSTALL_RESPONSE_RECEIVED");
					failResult.putExtra("result", -2);
					failResult.putExtra("contents_id", contentsId);
					failResult.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
					mContext.sendBroadcast(failResult);
					if(Logger.isErrorEnabled()) {
						Logger.e(getClass(), e);
					}
				}
			}
			
			
			// Web runtime이 설치되어 있지 않으면 다운로드 요청
			if(isKwacAppDownload) {
				// The runtime download is requested once per batch rather than once per record,
				// and only if the package is still missing now.
				if(PackageUtils.packageInfo(getPackageManager(), "org.kwac.widgetmanager", 0) == null) {
					if(Logger.isWarnEnabled()) {
						Logger.w(getClass(), "KWAC Web Runtime이 설치되어 있지 않음.");
					}
					
					Config.appDownload(mContext, "51200008124553", "K-Apps Manager", "8100ED1B", 0);
				}
			}
			
			if(isWacAppDownload) {
				if(PackageUtils.packageInfo(getPackageManager(), "org.kwac.widgetmanager", 0) == null) {
					if(Logger.isWarnEnabled()) {
						Logger.w(getClass(), "WAC Web Runtime이 설치되어 있지 않음.");
					}
					
					Config.appDownload(mContext, "51200008124553", "K-Apps Manager", "8100ED1B", 0);
				}
			}
		} catch(Exception ex) {
			if(Logger.isErrorEnabled()) {
				Logger.e(getClass(), ex.toString(), ex);
			}
			
			// Failures outside the per-record try, such as a null contents_info array, send -999
			// with an empty contents_id.
			Intent throwable = new Intent("com.kt.olleh.intent.action.INSTALL_RESPONSE_RECEIVED");
			throwable.putExtra("result", -999);
			throwable.putExtra("contents_id", "");
			throwable.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			mContext.sendBroadcast(throwable);
		}
	}
	
	/**
	 * 콘텐츠를 삭제 한다.
	 * @param intent
	 */
	private void uninstall(Intent intent) {
		Cursor cursor = null;
		
		// 파라미터 값 정보
		String contentsID = intent.getStringExtra("contents_id");
		// A null or empty contents_id is only logged in the else branch below, and no response
		// broadcast is sent.
		if(Logger.isDebugEnabled()) {
			Logger.d(getClass(), "uninstall. contentsId = " + contentsID);
		}
		
		// 파라미터 값 검증
		try {
			if (null != contentsID && !"".equals(contentsID)) {
				String packageName = null;
				String serviceType = "APP";
				// Looks up package name and service type by contents_id. When there is no row,
				// packageName stays null and serviceType stays "APP".
				cursor = mContext.getContentResolver().query(ContentsProvider.CONTENT_URI, null,
									"contents_id = ?", 
									new String[] {contentsID}, null);
				// A null cursor returns with no response broadcast; the finally block has nothing
				// to close.
				if (cursor != null) {
					if( cursor.moveToFirst()){
						packageName = cursor.getString(cursor.getColumnIndexOrThrow("package_name"));
						serviceType = cursor.getString(cursor.getColumnIndexOrThrow("service_type"));
						if(Logger.isDebugEnabled()) {
							Logger.d(getClass(), "uninstall. packageName = " + packageName + ", serviceType = " + serviceType);
						}						
					}
				} else {
					return;			
				}
				
				// Any type outside the eight listed, including a null service_type column, gets -3
				// and the stored row is left unchanged.
				if(!"APP".equalsIgnoreCase(serviceType) 
						&& !"WIDGET".equalsIgnoreCase(serviceType)
						&& !"WAC".equalsIgnoreCase(serviceType)
						&& !"KWAC".equalsIgnoreCase(serviceType)
						&& !"WEBAPP".equalsIgnoreCase(serviceType)
						&& !"AUDIO".equalsIgnoreCase(serviceType)
						&& !"VIDEO".equalsIgnoreCase(serviceType)
						&& !"EBOOK".equalsIgnoreCase(serviceType)) {
					if(Logger.isDebugEnabled()) {
						Logger.d(getClass(), "uninstall. NOT SURPPORT.");
					}
					
					Intent result = new Intent("com.kt.olleh.intent.action.UNINSTALL_RESPONSE_RECEIVED");
					result.putExtra("result", -3);
					result.putExtra("contents_id", contentsID);
					result.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
					mContext.sendBroadcast(result);					
					
					return;
				}
				
				// Status 5 and request_app "DS" are written before removal starts; if a later step
				// throws, these values stay as written.
				ContentValues values = new ContentValues();
				values.put("contents_status", 5); // 삭제 중
				values.put("request_app", "DS");
				mContext.getContentResolver().update(ContentsProvider.CONTENT_URI, values, "contents_id = ?", new String[] {contentsID});
				
				if(Logger.isDebugEnabled()) {
					Logger.d(getClass(), "uninstall. UPDATE.");
				}				

				if("APP".equalsIgnoreCase(serviceType) 
								|| "WIDGET".equalsIgnoreCase(serviceType)
								|| "WAC".equalsIgnoreCase(serviceType)
								|| "KWAC".equalsIgnoreCase(serviceType)
								|| "WEBAPP".equalsIgnoreCase(serviceType)) {
					if(Logger.isDebugEnabled()) {
						Logger.d(getClass(), "uninstall. APP.");
					}
					
					// A package that is not installed is turned into a thrown exception so the
					// catch reports -2.
					if(PackageUtils.packageInfo(getPackageManager(), packageName, 0) == null) {
						throw new NullPointerException("Package Named '" + packageName + "' Doesn't Exist..");
					} else {
						// 정상 삭제 루틴 진입 
						ApplicationController appController = new ApplicationController(mContext);
						// A successful uninstall sends no broadcast from this method; only
						// failures are reported here.
						boolean isResult = appController.uninstall(contentsID, "");
						if(!isResult) {
							throw new NullPointerException("Application Uninstall Failure..");
						}
					}
				} else if("AUDIO".equalsIgnoreCase(serviceType)
						|| "VIDEO".equalsIgnoreCase(serviceType)
						|| "EBOOK".equalsIgnoreCase(serviceType)) {
					if(Logger.isDebugEnabled()) {
						Logger.d(getClass(), "uninstall. AUDIO.");
					}
					
					// The first cursor is closed before the variable is reused, so the finally
					// block closes only the second one.
					cursor.close();
					cursor = mContext.getContentResolver().query(FileProvider.CONTENT_URI, null, "contents_id = ?", new String[] {contentsID}, null);
					if(Logger.isDebugEnabled()) {
						Logger.d(getClass(), "uninstall. curosr = " + cursor);
					}				
					
					String fileName = null;
					if (cursor != null) {
						if( cursor.moveToFirst()){
							fileName = cursor.getString(cursor.getColumnIndexOrThrow("file_name"));
							if(Logger.isDebugEnabled()) {
								Logger.d(getClass(), "uninstall. fileName = " + fileName);
							}							
						}
					}

					// AUDIO, VIDEO and EBOOK map to three folders under external storage; the
					// AUDIO folder is also the starting value.
					String strPath = "/olleh_market/ollehmarket_music";
					
					if("AUDIO".equalsIgnoreCase(serviceType)) {
						strPath = "/olleh_market/ollehmarket_music";
					} else if("VIDEO".equalsIgnoreCase(serviceType)) {
						strPath = "/olleh_market/video";
					} else if("EBOOK".equalsIgnoreCase(serviceType)) {
						strPath = "/olleh_market/ebook";
						
					}
					
					// With no file row, fileName is null and the path ends in "/null", which
					// normally does not exist, so the method reports -2.
					File filePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + strPath + "/" + fileName);
					
					if(filePath.exists()) {
						if(Logger.isDebugEnabled()) {
							Logger.d(getClass(), Environment.getExternalStorageDirectory().getAbsolutePath() + strPath + "/" + fileName + " is exsist.");
						}
						boolean rst = filePath.delete() ? true : false ;
						if(Logger.isDebugEnabled()) {
							Logger.d(getClass(), "uninstall. delete rst = " + rst);
						}
						
						if( rst ){
							// 정상 삭제 루틴 진입 
						} else {
							// A failed delete is thrown so the catch sends -2; a successful delete
							// sends nothing.
							throw new NullPointerException("Contents Delete Failure..");
						}
					} else {
						if(Logger.isDebugEnabled()) {
							Logger.d(getClass(), Environment.getExternalStorageDirectory().getAbsolutePath() + strPath + "/" + fileName + " is not exsist.");
						}
						throw new NullPointerException("File Named '" + fileName + "' Doesn't Exist..");
					}
				}
			} else {
				if(Logger.isDebugEnabled()) {
					Logger.d(getClass(), "Scomo Client request uninstall, but contentsId is Null.");
				}			
			}
			
		} catch (Exception ex) {
			if (Logger.isErrorEnabled()) {
				Logger.e(getClass(), ex);
			}
			
			Intent result = new Intent("com.kt.olleh.intent.action.UNINSTALL_RESPONSE_RECEIVED");
			result.putExtra("result", -2);
			result.putExtra("contents_id", contentsID);
			result.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			mContext.sendBroadcast(result);
		} finally {
			// Close Cursor
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}
	
	
	/**
	 * Brief : Contents Download
	 * 		SCOMO Client로 부터 Contents Download 요청을 전달 받음.
	 * Parameter ;(Intent)intent
	 * Return : 없음
	 */
	private void download(Intent intent) {
		// Extra로 부터 parameter 추출
		String downloadType = intent.getStringExtra("download_type");
		// p_mode is read and logged but has no other effect in this method.
		String contentsId = intent.getStringExtra("contents_id");
		int payMode = intent.getIntExtra("p_mode", 0);
		
		if(Logger.isVerboseEnabled()) {
			Logger.v(getClass(), "Download_Type: "+ downloadType+ ", Contenst_ID: "+ contentsId+ ", P_Mode: " +payMode);
		}
		
		// 파라미터 값 검증
		if(downloadType == null || "".equals(downloadType)) {
			// A missing download type or one other than "SCOMO" (any case) is only logged; the
			// sender gets no response.
			if(Logger.isWarnEnabled()) {
				Logger.w(getClass(), "Download Type이 정의되어있지 않습니다.");
			}
		} else if(!"SCOMO".equalsIgnoreCase(downloadType)) {
			if(Logger.isWarnEnabled()) {
				Logger.w(getClass(), "허가되지 않은 Download Type으로 요청");
			}
		} else {
			if(contentsId == null || "".equals(contentsId)) {
				if(Logger.isWarnEnabled()) {
					Logger.w(getClass(), "다운로드 받으려는 콘텐츠 아이디가 존재하지 않습니다.");
				}
			} else {
				// 각 변수 초기화
				ApplicationController appController = null;
				String[] contentsIds = null;
				HttpConnectManager httpClient = null;
				HttpResponse response = null;
				HttpEntity entity = null;
				XmlHandler handler = null;
				
				Root root = null;
				String serviceType ="";
				boolean isKwacAppDownload = false;
				boolean isWacAppDownload = false;
				
				StopWatchAverage totalTime = new StopWatchAverage();
				try {
					// Network 체크를 위해 먼저 Setting 값 초기화..
					SettingInitialize.init(mContext);
					// SettingInitialize.init runs before the controller and HTTP client are
					// created.
					appController = new ApplicationController(mContext);
					httpClient = new HttpConnectManager(mContext);				
					
					// 구분자 ','을 가진 contentsId를 ','로 분리한다.				
					contentsIds = contentsId.split("[,]+");
					
					// Ids are split on runs of commas, so "a,,b" yields "a" and "b", and each id
					// is processed on its own.
					for(String id : contentsIds) {
						// contentsId is reassigned per id, so every broadcast inside the loop
						// carries the id currently being processed.
						contentsId = id;
						try {
							// DownloadType 확인을 위해 GetMenuContents request SCOMO
							response = httpClient.getMenuXml(40007, contentsId);
							// A non-200 status or missing entity skips this id with no response
							// broadcast.
							entity = response.getEntity();				
							
							if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK && entity != null) {
								handler = new XmlHandler();
								Xml.parse(new InputStreamReader(entity.getContent()), handler.getContentHandler());
								
								root = handler.getBean();
							} else {
								continue;
							}
							
							// A nonzero server result sends -4 together with the server's code and
							// message, then moves on to the next id.
							if(root.mResultCode != 0) {
								if(Logger.isWarnEnabled()) {
									Logger.w(getClass(), "ResultCode: "+root.mResultCode+", ResultMessage: "+root.mResultMsg);
								}
								Intent otherErrorResult = new Intent("com.kt.olleh.intent.action.DOWNLOAD_RESPONSE_RECEIVED");
								otherErrorResult.putExtra("result", -4);
								otherErrorResult.putExtra("error_code", root.mResultCode);
								otherErrorResult.putExtra("error_msg", StringUtils.defaultString(root.mResultMsg));
								otherErrorResult.putExtra("contents_id", contentsId);
								otherErrorResult.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
								mContext.sendBroadcast(otherErrorResult, "com.kt.olleh.permission.DOWNLOAD_RESPONSE_RECEIVED");
								continue;
							} else {
								// Unpurchased paid content gets -2. Unpurchased free content is
								// first purchased with type "DN", and a failed purchase also gets
								// -2.
								if(!root.mRecord.mIsBuyYn) { // 구매하지 않은 콘텐츠
									if(root.mRecord.mPrice > 0) { // 유료 콘텐츠
										//사용자가 구매한 상태가 아닐경우
										if(Logger.isWarnEnabled()) {
											Logger.w(getClass(), "구매되지 않은 유료 컨텐츠는 구매되지 않은 컨텐츠라고 scomo client에 노티한다.");
										}
										notiContentsBuy(contentsId, -2);
										continue;
									} else { // 무료 컨텐츠인 경우
										if(Logger.isInfoEnabled()) {
											Logger.i(getClass(), "구매되지 않은 무료 컨텐츠는 구매를 한 후 다운로드 요청을 진행한다.");
										}
										
										// 사용자가 구매한 상태가 아님 구매후 다운로드 진행
										if(!isBuyContents(contentsId, httpClient, root.mRecord.mProductId, root.mRecord.mProductType, root.mRecord.mCategoryId, root.mRecord.mKwacId, "DN")) {
											// isBuyContents returns false on any HTTP, parse or
											// server-result failure, so every such case ends here.
											notiContentsBuy(contentsId, -2);
											continue;
										}
									}
								}
							
								// 제공되는 파라미터 값 세팅
								serviceType = "APP";
								// The contents type maps "A" to APP, "AK" to KWAC, "AW" to WAC and
								// "S" to AUDIO; any other value stays APP.
								if("A".equalsIgnoreCase(root.mRecord.mContentsType)) {
									serviceType = "APP";
								} else if("AK".equalsIgnoreCase(root.mRecord.mContentsType)) {
									serviceType = "KWAC";
									isKwacAppDownload = true;
								}else if("AW".equalsIgnoreCase(root.mRecord.mContentsType)) {
									serviceType = "WAC";
									isWacAppDownload = true;
								} else if("S".equalsIgnoreCase(root.mRecord.mContentsType)) {
									serviceType = "AUDIO";
								}
								
								// 콘텐츠 서비스 타입별 분기 처리
								String intentName = "com.kt.olleh.intent.action.DOWNLOAD";
								// App-like types go to the INSTALL action and the rest go to
								// DOWNLOAD. WIDGET and WEBAPP cannot come from the mapping above.
								if("APP".equalsIgnoreCase(serviceType)
										|| "WIDGET".equalsIgnoreCase(serviceType)
										|| "WEBAPP".equalsIgnoreCase(serviceType)
										|| "KWAC".equalsIgnoreCase(serviceType)
										|| "WAC".equalsIgnoreCase(serviceType)) {
									intentName = "com.kt.olleh.intent.action.INSTALL";
									
									/*
									 * 사용자의 디바이스에 이미 설치되어 있고 최신 버전이면
									 * 설치하지 않고 결과만 전달한다.
									 */	
									ContentsInfo appInfo = appController.getContentsInfo(contentsId, null, null);
									// The id is skipped with -1 when a stored row exists, its
									// package is installed, install_flag is 0 and the stored
									// version is at least the server version as converted by
									// intAppVersion. Equal versions also skip.
									if(appInfo != null) {
										if(PackageUtils.packageInfo(mContext.getPackageManager(), appInfo.mPackageName, 0) != null) {
											int currentVersion = StringUtils.intAppVersion(appInfo.mVersion);
											int serverVersion = StringUtils.intAppVersion(root.mRecord.mVersion);
											if(appInfo.mInstallFlag == 0 && currentVersion >= serverVersion) {
												// 응답처리
												Intent response2 = new Intent("com.kt.olleh.intent.action.INSTALL_RESPONSE_RECEIVED");
												response2.putExtra("result", -1);
												response2.putExtra("contents_id", contentsId);
												response2.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
												mContext.sendBroadcast(response2);
												continue;
											}
										}
									}
								}
								
								// Interface Setting
								Intent setting = new Intent(intentName);
								
								// 설치에 필요한 파라미터 값 전달
								setting.putExtra("contents_id", contentsId);
								// Missing text fields are passed through defaultString, and
								// "adult" is sent as 1 or 0 rather than a boolean.
								setting.putExtra("content_name", StringUtils.defaultString(root.mRecord.mContentsName));
								setting.putExtra("type", serviceType);
								setting.putExtra("appid", StringUtils.defaultString(root.mRecord.mAppId));
								setting.putExtra("wacid", StringUtils.defaultString(root.mRecord.mKwacId));
								setting.putExtra("file_id", StringUtils.defaultString(root.mRecord.mFileId));
								setting.putExtra("adult", root.mRecord.mIsAdultYn ? 1 : 0);
								// Relative icon paths are made absolute against the selected menu
								// host.
								setting.putExtra("icon_url", StringUtils.defaultString(getIconUrl(root.mRecord.mIconUrl)));
								setting.putExtra("request_app", downloadType.toUpperCase());
								setting.putExtra("meta_info", getMetaInfo(root, serviceType));
								setting.putExtra("visibility", 1);
								
								if(Logger.isVerboseEnabled()) {
									Logger.v(getClass(), ">> Extras: "+ setting.getExtras().toString());
								}
								
								// Starting the service is the success path; no response broadcast
								// is sent for this id.
								mContext.startService(setting);
							} // End Of if(root.mResultCode != 0)
						} catch(Exception ex) {
							if(Logger.isErrorEnabled()) {
								Logger.e(getClass(), ex);
							}
						}
					} // End Of For Loop(contentsIds)
					
					// The runtime download is requested at most once per call, and only when a
					// KWAC or WAC item was seen and the runtime is still missing.
					if(isKwacAppDownload) {
						if(PackageUtils.packageInfo(getPackageManager(), "org.kwac.widgetmanager", 0) == null) {
							if(Logger.isWarnEnabled()) {
								Logger.w(getClass(), "KWAC Web Runtime이 설치되어 있지 않음.");
							}
							
							Config.appDownload(mContext, "51200008124553", "K-Apps Manager", "8100ED1B", 0);
						}
					}
					
					if(isWacAppDownload) {
						if(PackageUtils.packageInfo(getPackageManager(), "org.kwac.widgetmanager", 0) == null) {
							if(Logger.isWarnEnabled()) {
								Logger.w(getClass(), "WAC Web Runtime이 설치되어 있지 않음.");
							}
							
							Config.appDownload(mContext, "51200008124553", "K-Apps Manager", "8100ED1B", 0);
						}
					}
					
				} catch (Exception ex) {
					if (Logger.isErrorEnabled()) {
						Logger.e(getClass(), ex.toString(), ex);
					}
				} finally {
					// Connect Close
					if (httpClient != null) {
						// The HTTP client is closed whether the loop finished or threw.
						httpClient.close();
					}
					if (Logger.isInfoEnabled()) {
						Logger.i(getClass(), totalTime.toString());
					}
				}
			} // End Of else{ For contentsId } 
		} // End Of else{ For downloadType } 
	}
	
	
	
	/**
	 * Brief : 강제 업데이트(다운로드)
	 * 		외부 App으로부터 Contents 강제 다운로드 요청을 전달 받음.
	 * Parameter ;(Intent)intent
	 * Return : 없음
	 */
	private void forceDownload(Intent intent) {
		// Extra로 부터 parameter 추출
		String packageName = intent.getStringExtra("package_name");
		// p_mode is only logged in this method.
		String contentsId = intent.getStringExtra("contents_id");
		String downloadType = intent.getStringExtra("download_type");
		int payMode = intent.getIntExtra("p_mode", 0);
		// Zero means every check passed. Each failed check below sets -4, so a later failure
		// overwrites an earlier one with the same value.
		int returnValue = 0;	// 응답결과.
		
		if(Logger.isVerboseEnabled()) {
			Logger.v(getClass(), "Package_Name: "+packageName + ", Download_Type: "+ downloadType+ ", Contenst_ID: "+ contentsId+ ", P_Mode: " +payMode);
		}
		
		// 파라미터 값 검증
		if(downloadType == null || "".equals(downloadType)) {
			// Only the "EXT_APP" download type (any case) is accepted here, unlike "SCOMO" in
			// download.
			if(Logger.isWarnEnabled()) {
				Logger.w(getClass(), "Download Type이 정의되어있지 않습니다.");
			}
			returnValue = -4;
		} else if(!"EXT_APP".equalsIgnoreCase(downloadType)) {
			if(Logger.isWarnEnabled()) {
				Logger.w(getClass(), "허가되지 않은 Download Type으로 요청");
			}
			returnValue = -4;
		}
		
		if(contentsId == null || "".equals(contentsId)) {
			if(Logger.isWarnEnabled()) {
				Logger.w(getClass(), "다운로드 받으려는 콘텐츠 아이디가 존재하지 않습니다.");
			}
			returnValue = -4;
		}
		
		if(packageName == null || "".equals(packageName)) {
			if (Logger.isWarnEnabled()) {
				Logger.w(getClass(), "다운로드 받으려는 PackageName이 없습니다.");
			}
			returnValue = -4;
		}
		
		// This contents id or package name is refused with -4 even when every other field is
		// valid.
		if ("51200008737327".equals(contentsId) || "com.ktpns.pa".equals(packageName)) {
			if (Logger.isWarnEnabled()) {
				Logger.w(getClass(), "KTPNS 업데이트 차단");
			}
			returnValue = -4;
		}
		
		if(returnValue == 0) {
			// 각 변수 초기화
			ApplicationController appController = null;
			HttpConnectManager httpClient = null;
			HttpResponse response = null;
			HttpEntity entity = null;
			XmlHandler handler = null;
			
			Root root = null;
			String serviceType ="";
			boolean isKwacAppDownload = false;
			boolean isWacAppDownload = false;
		
			StopWatchAverage totalTime = new StopWatchAverage();
			try {
				// Network 체크를 위해 먼저 Setting 값 초기화..
				SettingInitialize.init(mContext);
				// SettingInitialize.init runs before the controller and HTTP client are created,
				// matching the order in download.
				appController = new ApplicationController(mContext);
				httpClient = new HttpConnectManager(mContext);				
				
				try {
					// DownloadType 확인을 위해 GetMenuContents 요청
					response = httpClient.getMenuXml(40007, contentsId);
					// Unlike download, there is a single contents id here and no purchase step.
					entity = response.getEntity();				
					
					// A non-200 status or missing entity sends nothing and leaves returnValue at
					// 0, so the caller gets no response from this path.
					if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK && entity != null) {
						handler = new XmlHandler();
						Xml.parse(new InputStreamReader(entity.getContent()), handler.getContentHandler());
						
						root = handler.getBean();
						// Server rejection sends -5 to the caller's package-specific action.
						if(root.mResultCode != 0) {
							returnValue = -5; // Server Fail
							notifyResult(packageName, returnValue);
							if(Logger.isWarnEnabled()) {
								Logger.w(getClass(), "ResultCode: "+root.mResultCode+", ResultMessage: "+root.mResultMsg);
							}
							if(Logger.isWarnEnabled()) {
								Logger.w(getClass(), "서버 연동 에러. returnValue = " + returnValue);
							}
						} else {
							if(Logger.isDebugEnabled()) {
								Logger.d(getClass(), "구매여부 = "+root.mRecord.mIsBuyYn);
							}
							
							if(Logger.isInfoEnabled()) {
								Logger.i(getClass(), "정상 완료처리. returnValue = " + returnValue);
							}
							
							// 제공되는 파라미터 값 세팅
							serviceType = "APP";
							// Uses the same contents-type mapping as download; unknown types fall
							// back to APP.
							if("A".equalsIgnoreCase(root.mRecord.mContentsType)) {
								serviceType = "APP";
							} else if("AK".equalsIgnoreCase(root.mRecord.mContentsType)) {
								serviceType = "KWAC";
								isKwacAppDownload = true;
							}else if("AW".equalsIgnoreCase(root.mRecord.mContentsType)) {
								serviceType = "WAC";
								isWacAppDownload = true;
							} else if("S".equalsIgnoreCase(root.mRecord.mContentsType)) {
								serviceType = "AUDIO";
							}
							
							// 콘텐츠 서비스 타입별 분기 처리
							String intentName = "com.kt.olleh.intent.action.DOWNLOAD";
							if("APP".equalsIgnoreCase(serviceType)
									|| "WIDGET".equalsIgnoreCase(serviceType)
									|| "WEBAPP".equalsIgnoreCase(serviceType)
									|| "KWAC".equalsIgnoreCase(serviceType)
									|| "WAC".equalsIgnoreCase(serviceType)) {
								intentName = "com.kt.olleh.intent.action.INSTALL";
							}
							
							// Interface Setting
							Intent setting = new Intent(intentName);
							
							// 설치에 필요한 파라미터 값 전달
							setting.putExtra("contents_id", contentsId);
							setting.putExtra("content_name", StringUtils.defaultString(root.mRecord.mContentsName));
							setting.putExtra("type", serviceType);
							setting.putExtra("appid", StringUtils.defaultString(root.mRecord.mAppId));
							setting.putExtra("wacid", StringUtils.defaultString(root.mRecord.mKwacId));
							setting.putExtra("file_id", StringUtils.defaultString(root.mRecord.mFileId));
							setting.putExtra("adult", root.mRecord.mIsAdultYn ? 1 : 0);
							setting.putExtra("icon_url", StringUtils.defaultString(getIconUrl(root.mRecord.mIconUrl)));
							setting.putExtra("request_app", downloadType.toUpperCase());
							setting.putExtra("meta_info", getMetaInfo(root, serviceType));
							setting.putExtra("visibility", 1);
							// update_version and force_download=true are added here on top of the
							// extras download sends.
							setting.putExtra("update_version", StringUtils.defaultString(root.mRecord.mVersion));
							setting.putExtra("force_download", true);
							
							if(Logger.isVerboseEnabled()) {
								Logger.v(getClass(), ">> Extras: "+ setting.getExtras().toString());
							}
							
							// After starting the service the caller receives no result broadcast;
							// only failures call notifyResult.
							mContext.startService(setting);
						} // End Of if(root.mResultCode != 0)
					}
				} catch (Exception ex) {
					// Errors from the menu request and parsing stop here and are only logged;
					// returnValue is unchanged, so the runtime checks below can still run.
					ex.printStackTrace();
					if(Logger.isErrorEnabled()) {
						Logger.e(getClass(), "네트워크 연결간 에러 발생. "+ex);
					}
				}
				
				// The runtime checks are skipped after a server rejection, because returnValue is
				// then -5.
				if(returnValue == 0) {
					if(isKwacAppDownload) {
						if(PackageUtils.packageInfo(getPackageManager(), "org.kwac.widgetmanager", 0) == null) {
							if(Logger.isWarnEnabled()) {
								Logger.w(getClass(), "KWAC Web Runtime이 설치되어 있지 않음.");
							}
							
							Config.appDownload(mContext, "51200008124553", "K-Apps Manager", "8100ED1B", 0);
						}
					}
					
					if(isWacAppDownload) {
						if(PackageUtils.packageInfo(getPackageManager(), "org.kwac.widgetmanager", 0) == null) {
							if(Logger.isWarnEnabled()) {
								Logger.w(getClass(), "WAC Web Runtime이 설치되어 있지 않음.");
							}
							
							Config.appDownload(mContext, "51200008124553", "K-Apps Manager", "8100ED1B", 0);
						}
					}
				}
				
			} catch (NetworkConnectException e) {
				// A NetworkConnectException that reaches this handler sends the toast request
				// instead of a result to the caller.
				if(Logger.isErrorEnabled()) {
					Logger.e(getClass(), "네트워크 연결간 에러 발생. "+e);
				}
				
				if(Logger.isDebugEnabled()) {
					Logger.d(getClass(), "네트워크 연결이 안되있으므로 토스트 메시지 출력 요청");
				}
				Intent toastIntent = new Intent("com.kt.olleh.intent.action.NETWORK_CHECK_TOAST");
				mContext.sendBroadcast(toastIntent);
			} catch (Exception ex) {
				if (Logger.isErrorEnabled()) {
					Logger.e(getClass(), ex.toString(), ex);
				}
			} finally {
				// Connect Close
				if (httpClient != null) {
					httpClient.close();
				}
				if (Logger.isInfoEnabled()) {
					Logger.i(getClass(), totalTime.toString());
				}
			}
		} else {
			// The caller gets the validation code -4.
			notifyResult(packageName, returnValue);
			// killManagerProcess then ends the process if no download is running and no process
			// with this app's package name is alive.
			killManagerProcess();
		}
	}
	
	

	/**
	 * KT 금융 컨텐츠 설치 파라미터 및 컨탠츠 유효성 체크
	 * @param intent
	 * @return
	 */
	private int financeCheck(Intent intent) {
		// 파라미터 값 정보
		String filePath = intent.getStringExtra("file_path");
		// app_name is read but not used by the checks below.
		String fileSize = intent.getStringExtra("file_size");
		String packageName = intent.getStringExtra("package_name");
		String appName = intent.getStringExtra("app_name");

		// Codes: -1 finance app missing, -2 no file path, -3 no file size, -4 no package name, -5
		// file missing, -6 size mismatch, -7 any exception during the checks.
		int result = 0;
		
		// KT 금융앱스토어 설치 체크
		PackageManager manager = getPackageManager();
		try {
            // The metadata is not used; the call only shows that the package exists, and
            // NameNotFoundException returns -1 before the parameter checks run.
            manager.getApplicationInfo(Config.FINANCE_PACKAGE_NAME, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        	if(Logger.isErrorEnabled()) {
            	Logger.e(getClass(), e);
        	}
        	
       		if(Logger.isWarnEnabled()) {
           		Logger.w(getClass(), "금융앱스토어가 존재하지 않습니다.");
       		}
        	
        	return -1;
        }
		
		try {
	    	// Parameters are checked in order path, size, package, so only the first missing one
	    	// is reported.
	    	if(filePath != null && !"".equals(filePath)) {
	    		if(fileSize != null && !"".equals(fileSize)) {
	    			if(packageName != null && !"".equals(packageName)) {
	    				
	    				// 파일 존재 여부 및 용량 체크
	    				File file = new File(filePath);
	    				if(!file.exists()) {
	    					if(Logger.isWarnEnabled()) {
	    	               		Logger.w(getClass(), "파일이 존재하지 않습니다.");
	    	        		}
	    					result = -5; // for Finance, File Install Fail
	    				} else {
		    				// The size must equal the byte length exactly. For example, "1024"
		    				// against a 1000-byte file gives -6, while "1k" fails to parse and
		    				// gives -7.
		    				if(Long.parseLong(fileSize) != file.length()) {
		    					if(Logger.isWarnEnabled()) {
		    	               		Logger.w(getClass(), "파일 크기가 다릅니다.");
		    	        		}
		    					result = -6; // for Finance, File Size Mismatch
		    				}
	    				}
	    			} else {
	    				if(Logger.isWarnEnabled()) {
	            			Logger.w(getClass(), "패지키 명이 존재하지 않습니다.");
	        			}
	    				result = -4; // for Finance, Package Name Fail.
	    			}
	    		} else {
	    			if(Logger.isWarnEnabled()) {
	        			Logger.w(getClass(), "파일 크기가 존재하지 않습니다.");
	    			}
	    			result = -3; // for Finance, File Size Fail.
	    		}
	    	} else {
	    		if(Logger.isWarnEnabled()) {
	        		Logger.w(getClass(), "파일 경로가 존재하지 않습니다.");
	    		}
	    		result = -2; // for Finance, File Path Fail.
	    	}
		} catch (Exception e) {
			if(Logger.isErrorEnabled()) {
				Logger.e(getClass(), e);
			}
			result = -7; // for Finance, File Exception
		}
		
		return result;
	}
	
	/**
	 * KT 금융앱스토어 설치 요청
	 * @param intent
	 */
	private void financeInstall(Intent intent) {
		try {
			// 파라미터 값 정보
			String filePath = intent.getStringExtra("file_path");
			String fileSize = intent.getStringExtra("file_size");
			String packageName = intent.getStringExtra("package_name");
			String appName = intent.getStringExtra("app_name");
			
			// Manager.init runs before either installer is looked up.
			Manager.init(mContext);
			
			// The second installer package is looked up only when the first is absent.
			PackageInfo kafManagerInfo = PackageUtils.packageInfo(mContext.getPackageManager(), "com.kt.om.ktpackageinstaller", 0);
			if (null== kafManagerInfo) {
				kafManagerInfo = PackageUtils.packageInfo(mContext.getPackageManager(), "com.android.ktpackageinstaller", 0);
			}
			if(kafManagerInfo != null ) {
				if(Logger.isInfoEnabled()) {
					Logger.v(getClass(), "KAF Package Installer packageName = " + kafManagerInfo.packageName );
				}
			}
			
			// With neither installer present, the APK is handed to the system installer through an
			// ACTION_VIEW intent with the APK MIME type.
			if( null == kafManagerInfo) {
				// 기본 Package Installer로 설치
				String type = "application/vnd.android.package-archive";
				if(Logger.isInfoEnabled()) {
					Logger.i(getClass(), "Native Package Installer Start.");
				}
				Intent intentApk = new Intent(Intent.ACTION_VIEW);
				intentApk.setDataAndType(Uri.fromFile(new File(filePath)), type);
				// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service context.
				intentApk.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intentApk);
			} else {
				if(Logger.isInfoEnabled()) {
					Logger.i(getClass(), "KAF Package Installer Start.");
				}
				// The library installer is given the file path and package name directly.
				com.ixterix.app.PackageManager packageManger = new com.ixterix.app.PackageManager(mContext);
				int returnValue = -1;
	    		try {
	    			// The four-argument call passes app_name, or the package name when it is
	    			// empty. Any Exception, or an Error such as NoSuchMethodError caught by the
	    			// Throwable clause, falls back to the three-argument call.
	    			returnValue = packageManger.installPackage(filePath, packageName, false, StringUtils.defaultString(appName, packageName));
	    		} catch ( Exception e ) {
	    			returnValue = packageManger.installPackage(filePath, packageName, false);
	    		} catch ( Throwable e ) {
	    			// 앱 이름 인자를 지원하지 않는 KAF 라이브러리인 경우
	    			returnValue = packageManger.installPackage(filePath, packageName, false);
	    		}
					
				// The install result is only logged; no broadcast reports it to the finance app.
				if(Logger.isInfoEnabled()) {
					Logger.i(getClass(), "KAF Package Install Result: " + returnValue);
				}
			}
		} catch (Exception e) {
			// Failures here are only logged, because the check result has already been broadcast
			// by then.
			if(Logger.isErrorEnabled()) {
				Logger.e(getClass(), e);
			}
		}
	}
	
	/**
	 * 외부 App에 설치요청 처리결과를 전달한다.
	 * @param packageName Client 의 패키지명.
	 * @param returnValue 결과 값.
	 */
	private boolean notifyResult(String packageName, int returnValue) {
		if(Logger.isDebugEnabled()) {
			Logger.d(getClass(), "외부 어플리케이션에 결과값 전달. PackageName= " + packageName + ", returnValue =" + returnValue);
		}
		
		// The action is built from the caller's package, so "com.foo.app" receives
		// "com.foo.app.action.FORCE_DOWNLOAD_RESPONSE_RECEIVED" with the code in "result".
		Intent intent =new Intent(packageName + "." + "action.FORCE_DOWNLOAD_RESPONSE_RECEIVED");
		intent.putExtra("result", returnValue);
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		mContext.sendBroadcast(intent);

		
        // Returns true regardless of the broadcast.
        return true;
    }
	
	/**
	 * KT 배포 인증서 여부 확인
	 * @param packageName
	 * @return
	 */
	private boolean isKTsingedApplication(String packageName) {
		
		boolean isKTApp = false;
		
		// A null or empty name returns false without a package lookup.
		if( packageName == null || "".equalsIgnoreCase(packageName)){
			if(Logger.isDebugEnabled()) {
				Logger.d(getClass(), "isKTsingedApplication received empty parameters");
			}
		} else {
			// A package that is not installed also returns false.
			PackageInfo packageInfo = PackageUtils.packageInfo(mContext.getPackageManager(), packageName, 0);
			if(packageInfo == null) {
				if (Logger.isDebugEnabled()) {
					Logger.d(getClass(), "isKTsingedApplication " + "해당 어플리케이션이 설치되어 있지 않습니다. packageName=" + packageName);
				}
			} else {
				
				X509Certificate cert = null;
				Signature[] sigs = null;
				
				PackageManager manager = mContext.getPackageManager();
				
				try {
					// Only the first signature of the package is examined.
					PackageInfo info = manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
					sigs = info.signatures;
				} catch(PackageManager.NameNotFoundException e) {
					if (Logger.isErrorEnabled()) {
						Logger.e(getClass(), "getPackageInfo 실행중 에러가 발생했습니다. " + e.toString());
					}
				}
			
				// With no signatures, isKTApp stays false.
				if(sigs != null && sigs.length > 0) {
					Signature sig = sigs[0];
					byte[] raw = sig.toByteArray();
					
					try {
						// The raw signature bytes go to the project's Signature helper to build an
						// X509Certificate.
						cert = com.kt.olleh.manager.common.Signature.getCertificateFromB64String(raw);
				   } catch (Exception e) {
					   if (Logger.isErrorEnabled()) {
							Logger.e(getClass(), "getCertificateFromB64String 실행중 에러가 발생했습니다. " + e.toString());
						}
				   }
					
					if(Logger.isDebugEnabled()) {
						Logger.d(getClass(), "Application Signature Name: " + cert.getSubjectDN().toString());
					}
					
					// 인증서 정보에서 발행자 명을 추출한다.
					String CN = cert.getIssuerDN().toString();
					
					Properties prop = new Properties();
					
			        try
			        {
			        	// The issuer DN is turned into properties text by replacing commas with
			        	// newlines. For example, "CN=Foo CA, O=Bar" becomes the lines "CN=Foo CA"
			        	// and " O=Bar", and Properties.load skips leading whitespace, so CN reads
			        	// "Foo CA".
			        	CN = CN.replaceAll(",", "\n");
			            prop.load(new ByteArrayInputStream(CN.toString().getBytes("UTF-8")));

			        }
			        catch (UnsupportedEncodingException e)
			        {
			            e.printStackTrace();
			        }
			        catch (IOException e)
			        {
			            e.printStackTrace();
			        }
			        
			        // A DN without a CN entry yields null here, which leads to false below.
			        CN = prop.getProperty("CN", null);
					
					if(Logger.isDebugEnabled()) {
						Logger.d(getClass(), "Application CN: " + CN);
					}
					
					// True only when the issuer CN starts with the fixed prefix; the comparison is
					// case-sensitive.
					isKTApp = CN == null ? false : CN.startsWith("KT Android Device CA");
				}
			}
		}
	    
	    return isKTApp;
	}
	
	
	/**
	 * 설치 확인 알람 처리
	 * @param intent
	 */
	private void failAalarm(Intent intent) {
		
		Cursor cursor = null;
		try {
			String contentsId = intent.getStringExtra("contents_id");
			// With contents_id, only that row is checked. Without it, every row whose request_app
			// is DS, DM or SCOMO is checked.
			if(contentsId != null) {
				String[] columns = new String[] {"contents_id", "package_name", "service_type"};
				String selection = "contents_id = ?"; 
				cursor = mContext.getContentResolver().query(ContentsProvider.CONTENT_URI, columns, selection, new String[] {contentsId}, null);
				
				if(cursor != null) {
					if(cursor.moveToFirst()) {
						updateInstallFlag(cursor, contentsId);
					}
					// Closing and nulling here keeps the finally block from closing the cursor a
					// second time.
					cursor.close();
					cursor = null;
				}
			} else { // contents_id가 없으면 요청 앱이 DS/DM/SCOMO인 콘텐츠 전체를 확인
				String[] columns = new String[] {"contents_id", "package_name", "service_type"};
				String selection = "request_app = 'DS' OR request_app = 'DM' OR request_app = 'SCOMO'";
				
				cursor = mContext.getContentResolver().query(ContentsProvider.CONTENT_URI, columns, selection, null, null);
				if(cursor != null) {
					// moveToNext from the initial position visits every row, and each row's own
					// contents_id is used for its update.
					while(cursor.moveToNext()) {
						contentsId = cursor.getString(cursor.getColumnIndexOrThrow("contents_id"));
						updateInstallFlag(cursor, contentsId);
					}
					cursor.close();
					cursor = null;
				}
			}
		} catch (Exception ex) {
			if (Logger.isErrorEnabled()) {
				Logger.e(getClass(), ex);
			}
		} finally {
			if(cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}

	/**
	 * 패키지가 설치되어 있지 않으면 설치 실패로 보고
	 * 기본앱에 설치 실패했다고 전달한다.
	 * @param contentsId
	 */
	private void updateInstallFlag(Cursor cursor, String contentsId) {
		// The cursor must be on a row that has package_name and service_type. The flag stays 0 for
		// all other service types.
		int installFlag = 0;

		// The package and type come from the cursor's current row, not from a new query.
		String packageName = cursor.getString(cursor.getColumnIndexOrThrow("package_name"));
		String serviceType = cursor.getString(cursor.getColumnIndexOrThrow("service_type"));
		
		// 패키지가 설치되어 있지 않다면 실패로 간주
		if(("APP".equalsIgnoreCase(serviceType) || "WIDGET".equalsIgnoreCase(serviceType)) 
				&& PackageUtils.packageInfo(getPackageManager(), packageName, 0) == null) {
			// Only APP and WIDGET rows whose package is not installed count as failed; other types
			// are recorded as 0.
			installFlag = -1;
		}
		
		ContentValues values = new ContentValues();
		values.put("install_flag", installFlag);
		// The flag is written even when it is 0, so a row marked -1 earlier is reset once its
		// package is installed.
		mContext.getContentResolver().update(ContentsProvider.CONTENT_URI, values, "contents_id = ?", new String[] {contentsId});
		
		// The -2 broadcast goes out only for a failed install; success sends nothing.
		if(installFlag != 0) {
			Intent result = new Intent("com.kt.olleh.intent.action.INSTALL_RESPONSE_RECEIVED");
			result.putExtra("result", -2); // 설치 실패
			result.putExtra("contents_id", contentsId);
			result.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			mContext.sendBroadcast(result);
		}
	}
	
	/**
	 * 콘텐츠 구매한 상태인지 체크.
	 * @param contentsId
	 * @param httpClient
	 * @param productId
	 * @param productType
	 * @param categoryId
	 * @param kwacId
	 * @param type
	 * @return
	 */
	private boolean isBuyContents(String contentsId, HttpConnectManager httpClient, String productId, String productType, String categoryId, String kwacId, String type) {
		// 각 변수 초기화
		HttpResponse response = null;
		HttpEntity entity = null;
		XmlHandler handler = null;
		Root root = null;
		
		try{
			// Requests a purchase for the given product fields and type string.
			response = httpClient.getBuyContents(contentsId, productId, productType, categoryId, kwacId, type);
			entity = response.getEntity();	
			
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK && entity != null) {
				handler = new XmlHandler();
				Xml.parse(new InputStreamReader(entity.getContent()), handler.getContentHandler());
				
				root = handler.getBean();
			} else {
				return false;
			}
			
			// Only a parsed server result code of 0 counts as success; a non-200 status, empty
			// entity, parse error or thrown exception returns false.
			if(root.mResultCode == 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception ex) {
			if(Logger.isErrorEnabled()) {
				Logger.e(getClass(), ex);
			}
			return false;
		}
	}
	
	/**
	 * 메뉴 조회 결과와 서비스 타입으로 콘텐츠의 MetaInfo 값을 반환 해준다.
	 * @param info
	 * @param serviceType
	 * @return
	 */
	private String getMetaInfo(Root info, String serviceType) {
		// Builds tab-separated key=value pairs, and every pair including the last ends with a tab,
		// e.g. "publisher=X\talbum_name=\t...".
		StringBuffer metaInfo = new StringBuffer();
		
		metaInfo.append("publisher=").append(StringUtils.defaultString(info.mRecord.mPublisher)).append("\t");
		metaInfo.append("album_name=").append(StringUtils.defaultString(info.mRecord.mMasterName)).append("\t");
		metaInfo.append("content_genre=").append(StringUtils.defaultString(info.mRecord.mGenre)).append("\t");
		metaInfo.append("singer_name=").append(StringUtils.defaultString(info.mRecord.mSingerName)).append("\t");
		metaInfo.append("auther_name=").append("").append("\t");
		metaInfo.append("remain_play_count=").append(0).append("\t");
		metaInfo.append("total_playtime=").append(info.mRecord.mPlayTime).append("\t");
		metaInfo.append("current_playtime=").append(info.mRecord.mPlayTime).append("\t");
		metaInfo.append("expired_date=").append("").append("\t");
		metaInfo.append("brendtype=").append(1).append("\t");
		metaInfo.append("nscreen=").append("1").append("\t");
		metaInfo.append("drm=").append(info.mRecord.mIsDrmYn ? 1 : 0).append("\t");
		metaInfo.append("copyright=").append("").append("\t");
		metaInfo.append("price=").append(info.mRecord.mPrice).append("\t");
		
		// APP 추가정보
		if("APP".equalsIgnoreCase(serviceType) 
				|| "WIDGET".equalsIgnoreCase(serviceType)
				|| "WEBAPP".equalsIgnoreCase(serviceType)
				|| "KWAC".equalsIgnoreCase(serviceType)
				|| "WAC".equalsIgnoreCase(serviceType)) {
			// appid and content_ver are appended only for app-like types, after price.
			metaInfo.append("appid=").append(info.mRecord.mAppId).append("\t");
			metaInfo.append("content_ver=").append(info.mRecord.mVersion).append("\t");
		}
			
		return metaInfo.toString();
	}
	
	
	/**
	 * 아이콘 URL경로가 http:// 또는 https://로 시작이 되지 않을 경우 메뉴 서버 주소를 붙여준다.
	 * @param iconUrl
	 * @return
	 */
	private String getIconUrl(String iconUrl) {
		// 아이콘 Url이 Null 이거나 http:// 또는 https://로 시작하는 경우 그대로 반환한다.
		if(iconUrl == null || iconUrl.startsWith("http://") || iconUrl.startsWith("https://")) return iconUrl;
		
		String url = "";
		// mMenuServerStatus 0, 2, 3 and 4 pick specific hosts, and any other value, including 1,
		// falls to the last branch. Within most branches an auth type of 0 picks the "other" host.
		if(Config.mMenuServerStatus == 0) {
			if(Config.getAuthType() == 0) {
				url = Server.TB_CLIENT_OTHER_MENU_PROTOCOL + "://" + Server.TB_CLIENT_OTHER_MENU_HOST
							+ (iconUrl.startsWith("/") ? "" : "/") + iconUrl;
			} else {
				url = Server.TB_CLIENT_MENU_PROTOCOL + "://" + Server.TB_CLIENT_MENU_HOST
							+ (iconUrl.startsWith("/") ? "" : "/") + iconUrl;
			}
		} else if(Config.mMenuServerStatus == 2) {
			if(Config.getAuthType() == 0) {
				url = Server.TB_SERVER_OTHER_MENU_PROTOCOL + "://" + Server.TB_SERVER_OTHER_MENU_HOST 
							+ (iconUrl.startsWith("/") ? "" : "/") + iconUrl;
			} else {
				url = Server.TB_SERVER_MENU_PROTOCOL + "://" + Server.TB_SERVER_MENU_HOST
							+ (iconUrl.startsWith("/") ? "" : "/") + iconUrl;
			}
		}else if(Config.mMenuServerStatus == 3) {
			if(Config.getAuthType() == 0) {
				url = Server.TB_SERVER_OTHERS_MENU_PROTOCOL + "://" + Server.TB_SERVER_OTHERS_MENU_HOST 
							+ (iconUrl.startsWith("/") ? "" : "/") + iconUrl;
			} else {
				url = Server.TB_SERVER_OURS_MENU_PROTOCOL + "://" + Server.TB_SERVER_OURS_MENU_HOST
							+ (iconUrl.startsWith("/") ? "" : "/") + iconUrl;
			}			
		}else if(Config.mMenuServerStatus == 4) {
			// Status 4 uses one host whatever the auth type.
			url = Server.TB_SPEED_TEST_MENU_PROTOCOL + "://" + Server.TB_SPEED_TEST_MENU_HOST 
			+ (iconUrl.startsWith("/") ? "" : "/") + iconUrl;
		}else {
			// This branch handles every status not matched above.
			if(Config.getAuthType() == 0) {
				url = Server.REAL_MENU_OTHERS_PROTOCOL + "://" + Server.REAL_MENU_OTHERS_HOST
							+ (iconUrl.startsWith("/") ? "" : "/") + iconUrl;
			} else {
				url = Server.REAL_MENU_PROTOCOL + "://" + Server.REAL_MENU_HOST
							+ (iconUrl.startsWith("/") ? "" : "/") + iconUrl;
			}
		}
		return url;
	}
	
	/**
	 * 콘텐츠 다운로드 요청 결과 전달
	 * @param contentsId
	 * @param result
	 */
	private void notiContentsBuy(String contentsId, int result) {
		// Reports a purchase-related download result, -2 in each shown call, for one contents id.
		Intent response = new Intent("com.kt.olleh.intent.action.DOWNLOAD_RESPONSE_RECEIVED");
		response.putExtra("result", result);
		response.putExtra("contents_id", contentsId);
		response.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		// The receiver permission limits delivery to receivers holding that permission.
		mContext.sendBroadcast(response, "com.kt.olleh.permission.DOWNLOAD_RESPONSE_RECEIVED");
	}	
}

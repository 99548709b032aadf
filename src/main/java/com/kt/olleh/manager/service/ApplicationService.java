/*
 * Turns package broadcasts and market requests into install, update, uninstall and download work,
 * one intent at a time. onCreate must run first: it starts a background HandlerThread and builds
 * ServiceHandler. onStart then wraps each intent and its start id in a Message, and handleMessage
 * dispatches on the action to the private helpers. Those helpers read and update the contents
 * provider and the download table through ApplicationController and the ContentResolver, and
 * broadcast status, install and toast intents. After each handled message, killManagerProcess sets
 * the static KILL_PROCESS flag. stopSelf(startId) ends the run, and onDestroy reads the flag to
 * decide whether to kill the whole process.
 */
package com.kt.olleh.manager.service;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.kt.olleh.manager.common.Config;
import com.kt.olleh.manager.context.res.ManifestParser;
import com.kt.olleh.manager.controller.ApplicationController;
import com.kt.olleh.manager.domain.ContentsInfo;
import com.kt.olleh.manager.net.HttpConnectManager;
import com.kt.olleh.manager.net.SettingInitialize;
import com.kt.olleh.manager.provider.ContentsProvider;
import com.kt.olleh.manager.provider.downloads.Downloads;
import com.kt.olleh.manager.util.DateUtils;
import com.kt.olleh.manager.util.Logger;
import org.apache.commons.lang3.math.NumberUtils;
import com.kt.olleh.manager.util.PackageUtils;
import com.kt.olleh.manager.util.StopWatchAverage;
import com.kt.olleh.manager.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

/**
 * 어플리케이션 설치 서비스
 */
public class ApplicationService extends BaseService {
    /**
     * Shared by every instance in the process. killManagerProcess writes it after each message
     * that reaches the end of handleMessage, and onDestroy reads it, so the most recently handled
     * message decides whether the process is killed.
     */
    private static boolean KILL_PROCESS = false;
    
    public static final Uri DOWNLOADS_URI = Uri
            .parse("content://com.kt.olleh.market.download/download");
    
    /**
     * 허가 없음.
     */
    private static final int SECURITY_MODE_PUBLIC_DENIED = -1;

    /**
     * Public
     */
    private static final int SECURITY_MODE_API_ACCESS_LEVEL_PUBLIC = 0;

    /**
     * Privileged
     */
    private static final int SECURITY_MODE_API_ACCESS_LEVEL_PRIVILEGED = 1;

    /**
     * Privileged PRIME
     */
    private static final int SECURITY_MODE_API_ACCESS_LEVEL_PRIVILEGED_PRIME = 2;
    /**
     * System
     */
    private static final int SECURITY_MODE_API_ACCESS_LEVEL_SYSTEM = 3;
    
    /**
     * Runs on the looper of the HandlerThread created in onCreate, so messages are handled one at
     * a time in arrival order. Each message carries the start id in arg1 and the started Intent in
     * obj.
     */
    private final class ServiceHandler extends Handler {
        /**
         * 생성자
         */
        public ServiceHandler(Looper looper) {
            // Binding to the passed looper makes handleMessage run on the background thread rather
            // than the main thread, so provider queries, network calls and file checks do not
            // block the UI thread.
            super(looper);
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.os.Handler#handleMessage(android.os.Message)
         */
        @Override
        public void handleMessage(Message msg) {
            // The stopwatch exists only when info logging is on; the finally block checks it for
            // null before logging the elapsed time, so no timing work is done otherwise.
            StopWatchAverage swa = null;
            if (Logger.isInfoEnabled()) {
                swa = new StopWatchAverage();
                swa.start();

                Logger.i(
                        getClass(),
                        new StringBuilder().append(getClass().getName())
                                .append(" Run - With ").append('#')
                                .append(msg.arg1).append(", ").append("Date: ")
                                .append(DateUtils.toDateString()).toString());
            }

            // Every branch runs inside this try, so an exception from any helper is only logged
            // and the finally block still calls stopSelf for this start id.
            try {
                final Intent intent = (Intent) msg.obj;
                // A null intent returns at once; the finally block still stops this start id, but
                // killManagerProcess is skipped, so KILL_PROCESS keeps its previous value.
                if (intent == null) {
                    return;
                }

                // Runs before any branch, so every action handler below sees the setup that
                // SettingInitialize.init performs.
                SettingInitialize.init(ApplicationService.this);

                // Each comparison below puts the literal first, so a null action matches no branch
                // and control falls through to the system-app check and killManagerProcess.
                final String action = getAction(intent);

                if ("android.intent.action.PACKAGE_ADDED".equals(action)) {// 컨텐츠 설치
                    if (Logger.isInfoEnabled()) {
                        Logger.i(getClass(), "ACTION_PACKAGE_ADDED 수신");
                    }
                    // The package name is the scheme-specific part of the data URI; for example,
                    // "package:com.example.app" yields "com.example.app".
                    final String packageName = intent.getData()
                            .getSchemeSpecificPart();
                    // An empty or null name returns early, which also skips killManagerProcess for
                    // this message.
                    if (packageName == null || "".equals(packageName)) {
                        return;
                    }

                    appPackageAddedComplete(intent, action, packageName);
                } else if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {// 컨텐츠 삭제
                    if (Logger.isInfoEnabled()) {
                        Logger.i(getClass(), "ACTION_PACKAGE_REMOVED 수신");
                    }
                    final String packageName = intent.getData()
                            .getSchemeSpecificPart();
                    if (packageName == null || "".equals(packageName)) {
                        return;
                    }

                    // The extras are read under these literal keys. When they are absent, the
                    // defaults (data removed true, replace false) treat the broadcast as a full
                    // uninstall.
                    final boolean isDataRemoved = intent.getBooleanExtra(
                            "isDataRemoved", true);
                    final boolean isReplace = intent.getBooleanExtra(
                            "isReplace", false);
                    final String dataString = intent
                            .getStringExtra("dataString");
                    // Runs for every removal, replacements included, and takes the package from
                    // the "dataString" extra rather than from the data URI used above.
                    packageRemovedProcess(dataString, isDataRemoved);

                    // A removal flagged as part of a replace is not finalized as an uninstall
                    // here; that package's completion is left to the PACKAGE_REPLACED branch.
                    if (!isReplace) {// 설치 하다가 중간에 삭제되었을때와 삭제 했을때 체크
                        appPackageRemovedComplete(intent, action, packageName);
                    }
                } else if ("android.intent.action.PACKAGE_REPLACED".equals(action)) {
                    // 컨텐츠 업데이트 완료 BroadCast 수신
                    if (Logger.isInfoEnabled()) {
                        Logger.i(getClass(), "ACTION_PACKAGE_REPLACED 수신");
                    }
                    final String packageName = intent.getData()
                            .getSchemeSpecificPart();
                    if (packageName == null || "".equals(packageName)) {
                        return;
                    }

                    // The helper decides between installComplete and uninstallComplete from the
                    // stored contents status.
                    appPackageReplacedComplete(intent, action, packageName);
                    
                } else if ("com.kt.olleh.intent.action.WAC_DELETE_AND_INSTALL".equals(action)) {// 웹 어플리케이션 삭제 후 설치
                    // The old manager package is uninstalled first. Only when uninstall returns
                    // true and an installer package exists is the background INSTALL_KWAC_WRT
                    // broadcast sent; otherwise the reinstall is only logged as deferred.
                    final ApplicationController controller = new ApplicationController(
                            mContext);

                    // The installer is looked up under a first package name and then a second one;
                    // a null result means neither is installed. The same two-step lookup recurs in
                    // the install branch and in checkKAppsManager.
                    PackageInfo packageInfo = PackageUtils.packageInfo(
                            mContext.getPackageManager(),
                            "com.kt.om.ktpackageinstaller", 0);
                    if (packageInfo == null) {
                        packageInfo = PackageUtils.packageInfo(
                                mContext.getPackageManager(),
                                "com.android.ktpackageinstaller", 0);
                    }
                    if (packageInfo != null && Logger.isInfoEnabled()) {
                        Logger.v(getClass(),
                                "KAF Package Installer packageName = "
                                        + packageInfo.packageName);
                    }

                    if (controller.uninstall("51200003801813",
                            "org.kwac.widgetmanager") == true) {
                        if (packageInfo != null) {
                            if (Logger.isInfoEnabled()) {
                                Logger.i(getClass(),
                                        "KAF Package Installer가 설치되어 있음");
                            }

                            // KWAC Manager 다운로드 시작
                            final Intent kwacIntent = new Intent(
                                    "org.kwac.action.INSTALL_KWAC_WRT");
                            // The "Background" extra and FLAG_INCLUDE_STOPPED_PACKAGES are both
                            // set, so receivers in apps that are in the stopped state still get
                            // the broadcast.
                            kwacIntent.putExtra("Background", true);
                            kwacIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            // This branch sends through the application context, while the others
                            // send through mContext.
                            getApplicationContext().sendBroadcast(kwacIntent);
                        } else {
                            if (Logger.isInfoEnabled()) {
                                Logger.i(
                                        getClass(),
                                        "KAF Package Installer가 설치되어 있지않으므로 설치요청은 하지 않음. 차후 구버전 삭제시 다운로드 요청");
                            }
                        }
                    }
                } else if ("com.kt.olleh.intent.action.WAC_REQUEST_INSTALL".equals(action)) {// 컨텐츠 설치
                    // KWAC Manager 다운로드 시작
                    final Intent kwacIntent = new Intent(
                            "org.kwac.action.INSTALL_KWAC_WRT");
                    // Unlike the delete-and-install branch, this request is broadcast without
                    // checking for an installer or uninstalling anything.
                    kwacIntent.putExtra("Background", true);
                    kwacIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    mContext.sendBroadcast(kwacIntent);
                } else if ("com.kt.olleh.intent.action.WAC_INSTALL".equals(action)) {// 컨텐츠 설치
                    // wacInstall installs every KWAC or WAC row that already has a local file,
                    // unless a manager update is in progress.
                    wacInstall();
                } else if ("org.kwac.action.INSTALL_RESULT".equals(action)) { // WAC 컨텐츠 설치완료 Broadcast 수신
                    // The result bundle is parsed in wacInstallComplete; only a nonzero result
                    // code reaches the controller.
                    wacInstallComplete(intent);
                } else if ("com.kt.olleh.intent.action.INSTALL".equals(action)
                        || "com.kt.olleh.intent.action.UPDATE".equals(action)
                        || "vnd.show.app.manager/vnd.update".equals(action)) {// 어플리케이션
                                                                     // 설치
                    final String serviceType = StringUtils.defaultString(
                            intent.getStringExtra("type"), "APP");
                    final String contentsID = StringUtils.defaultString(intent
                            .getStringExtra("contents_id"));
                    final boolean isAutoDownload = intent.getBooleanExtra(
                            "auto_down", false);
                    final ApplicationController appController = new ApplicationController(
                            mContext);

                    // requestRemove records whether checkKAppsManager asked to uninstall an old
                    // manager. isWacCheck marks the two fixed contents ids. Both feed the download
                    // decision after the installer lookup.
                    boolean requestRemove = false;

                    boolean isWacCheck = false;

                    // For update actions the target is found by contents id when one is given.
                    // Otherwise it is found by package name, read from "package_name" and then
                    // from "packagename"; the widget manager package uses the four-argument lookup
                    // with 0.
                    if ("com.kt.olleh.intent.action.UPDATE".equals(action)
                            || "vnd.show.app.manager/vnd.update".equals(action)) {
                        ContentsInfo ci = null;

                        if (contentsID != null && !"".equals(contentsID)) {
                            ci = appController.getContentsInfo(contentsID,
                                    null, null);
                        } else {
                            String packageName = StringUtils
                                    .defaultString(intent
                                            .getStringExtra("package_name"));
                            if ("".equals(packageName)) {
                                packageName = StringUtils.defaultString(intent
                                        .getStringExtra("packagename"));
                            }
                            if (packageName
                                    .equals("org.kwac.widgetmanager")) {
                                ci = appController.getContentsInfo(null, null,
                                        packageName, 0);
                            } else {
                                ci = appController.getContentsInfo(null, null,
                                        packageName);
                            }
                        }

                        // When the looked-up record carries one of the two fixed ids, the manager
                        // check runs and a plain INSTALL_KWAC_WRT broadcast (without the
                        // stopped-packages flag) is sent. The branch then returns, skipping both
                        // appDownloadRequest and killManagerProcess.
                        if (ci != null && ("51200008124553".equalsIgnoreCase(ci.mContentsId)
                                || "51200003801813".equalsIgnoreCase(ci.mContentsId))) {
                            isWacCheck = true;
                        }

                        // Inside this block isWacCheck is already true, so the inner condition
                        // holds and checkKAppsManager always runs here; its result is not kept.
                        if (isWacCheck) {
                            // KWAC Manager 다운로드
                            if (serviceType.equalsIgnoreCase("KWAC")
                                    || serviceType.equalsIgnoreCase("WAC")
                                    || isWacCheck) {
                                checkKAppsManager(false);
                            }

                            final Intent kwacIntent = new Intent(
                                    "org.kwac.action.INSTALL_KWAC_WRT");
                            mContext.sendBroadcast(kwacIntent);
                            return;
                        }

                    } else {
                        // For this fixed contents id with auto_down set, a purchase is requested
                        // only when Config.checkBuyYn reports it not yet bought. The purchase
                        // result is only logged, and the download request below proceeds either
                        // way.
                        if (contentsID != null
                                && contentsID.equalsIgnoreCase("51200007482199")) {
                            final HttpConnectManager httpClient = new HttpConnectManager(
                                    mContext);
                            if (Logger.isDebugEnabled()) {
                                Logger.d(getClass(),
                                        "[지니 다운로드] 자동 다운로드 : "
                                                + isAutoDownload);
                            }
                            // Purchase errors are logged and swallowed so the install path
                            // continues. The HTTP client is closed in finally whether or not a
                            // purchase was attempted.
                            try {
                                if (isAutoDownload) {
                                    if (Config.checkBuyYn(mContext, contentsID)) {
                                        if (Logger.isDebugEnabled()) {
                                            Logger.d(getClass(),
                                                    "[지니 다운로드] 구매 여부 : 기 구매");
                                        }
                                        // 이미 구매한 경우, 다운로드 요청만 한다.
                                    } else {
                                        if (Logger.isDebugEnabled()) {
                                            Logger.d(getClass(),
                                                    "[지니 다운로드] 구매 여부 : 미 구매");
                                        }
                                        // 미 구매인 경우, 구매요청 후 다운로드 요청을 한다.
                                        boolean customerBuyResult = false;

                                        customerBuyResult = Config
                                                .buyContents(
                                                        contentsID,
                                                        httpClient,
                                                        "51200007482199",
                                                        "C",
                                                        "A014001",
                                                        "",
                                                        "DN");
                                        if (customerBuyResult) {
                                            if (Logger.isDebugEnabled()) {
                                                Logger.d(getClass(),
                                                        "[지니 다운로드] 구매 요청 : 성공");
                                            }
                                        } else {
                                            if (Logger.isDebugEnabled()) {
                                                Logger.d(getClass(),
                                                        "[지니 다운로드] 구매 요청 : 실패");
                                            }
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                if (Logger.isErrorEnabled()) {
                                    Logger.e(getClass(), ex);
                                }
                            } finally {
                                httpClient.close();
                            }
                        }

                        appController.getContentsInfo(contentsID, null, null);
                        // On the install path isWacCheck comes straight from the intent's contents
                        // id rather than from a looked-up record.
                        if ("51200008124553".equalsIgnoreCase(contentsID)
                                || "51200003801813".equalsIgnoreCase(contentsID)) {
                            isWacCheck = true;
                        }

                        // KWAC or WAC types, or the two fixed ids, run the old-manager check; its
                        // result decides below whether a download may start while an uninstall is
                        // pending.
                        if (serviceType.equalsIgnoreCase("KWAC")
                                || serviceType.equalsIgnoreCase("WAC")
                                || isWacCheck) {
                            requestRemove = checkKAppsManager(false);
                        }
                    }

                    if (Logger.isDebugEnabled()) {
                        Logger.d(
                                getClass(),
                                "mReferer = "
                                        + intent.getStringExtra("current_time"));
                    }

                    // With an installer present, the download is always requested. Without one, it
                    // is skipped only when isWacCheck and requestRemove are both true. For
                    // example, a fixed id whose old manager was just asked to uninstall gets no
                    // download request.
                    PackageInfo packageInfo = PackageUtils.packageInfo(
                            mContext.getPackageManager(),
                            "com.kt.om.ktpackageinstaller", 0);
                    if (packageInfo == null) {
                        packageInfo = PackageUtils.packageInfo(
                                mContext.getPackageManager(),
                                "com.android.ktpackageinstaller", 0);
                    }
                    if (packageInfo != null && Logger.isInfoEnabled()) {
                        Logger.v(getClass(),
                                "KAF Package Installer packageName = "
                                        + packageInfo.packageName);
                    }

                    if (packageInfo != null) {
                        appDownloadRequest(intent, action);
                    } else if (packageInfo == null) {
                        if (isWacCheck == false) {
                            appDownloadRequest(intent, action);
                        } else if (requestRemove == false) {
                            appDownloadRequest(intent, action);
                        }
                    }
                } else if ("com.kt.olleh.intent.action.UNINSTALL".equals(action)) {// 어플리케이션 삭제
                    // The contents id comes from "contents_id", with "appid" as the fallback. When
                    // both are empty the message returns early without the process check.
                    String contentsID = StringUtils.defaultString(intent
                            .getStringExtra("contents_id"));

                    if (contentsID == null || "".equals(contentsID)) {
                        contentsID = StringUtils.defaultString(intent
                                .getStringExtra("appid"));
                    }

                    if (contentsID == null || "".equals(contentsID)) {
                        return;
                    }

                    final String serviceType = StringUtils.defaultString(
                            intent.getStringExtra("type"), "APP");
                    // APP and WIDGET types are uninstalled by contents id with an empty package
                    // name. KWAC and WAC types are silently ignored, and any other type only logs
                    // a warning.
                    if ("APP".equals(serviceType) || "WIDGET".equals(serviceType)) {
                        final ApplicationController controller = new ApplicationController(
                                mContext);
                        controller.uninstall(contentsID, ""); // uninstall 작업 시작
                    } else if (!"KWAC".equals(serviceType)
                            && !"WAC".equals(serviceType)) {
                        if (Logger.isWarnEnabled()) {
                            Logger.w(getClass(), new StringBuilder(contentsID)
                                    .append(" Is Not An Application..")
                                    .toString());
                        }
                    }
                }
                // This is a separate if rather than part of the chain. The system-app action
                // matches none of the branches above, so only this block acts on it.
                if ("com.kt.olleh.intent.action.SYSTEM_APP_INSTALL".equals(action)) {
                    if (Logger.isDebugEnabled()) {
                        Logger.d(getClass(), "ACTION_SYSTEM_APP_INSTALL CALL.");
                    }
                    // A fresh intent with fixed extras is built, while the original action is
                    // passed on. Because that action is not an update action, appDownloadRequest
                    // uses contents status 0 and looks the record up by the fixed contents id.
                    final Intent kafIntent = new Intent(
                            "com.kt.olleh.intent.action.SYSTEM_APP_INSTALL");

                    kafIntent.putExtra("contents_id", "51200006276581");
                    kafIntent.putExtra("content_name", "올레 service agent");
                    kafIntent.putExtra("type", "APP");
                    kafIntent.putExtra("appid", "8100C77C");
                    kafIntent.putExtra("adult", 0);

                    appDownloadRequest(kafIntent, action);
                }
                // Reached only when no branch returned early and nothing threw; it refreshes
                // KILL_PROCESS before stopSelf can lead to onDestroy.
                killManagerProcess();
            } catch (Exception ex) {
                if (Logger.isErrorEnabled()) {
                    Logger.e(getClass(), ex);
                }
            } finally {
                if (swa != null && Logger.isInfoEnabled()) {
                    Logger.i(
                            getClass(),
                            new StringBuilder().append(getClass().getName())
                                    .append(" Done - With ").append('#')
                                    .append(msg.arg1).append(", ")
                                    .append("Run Time: ")
                                    .append(swa.getElapsedMS()).append(" ms")
                                    .toString());
                }

                // stopSelf with this start id stops the service only if no later start has
                // arrived. A queued intent therefore keeps the service alive until its own message
                // finishes.
                stopSelf(msg.arg1);
            }
        }
    }

    /** 서비스 루퍼 */
    private volatile Looper mServiceLooper;

    /** 핸들러 */
    private volatile ServiceHandler mServiceHandler;

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.app.Service#onBind(android.content.Intent)
     */
    @Override
    public IBinder onBind(Intent intent) {
        // The service is start-only; any attempt to bind gets this exception instead of a binder.
        throw new UnsupportedOperationException("Cannot Bind To "
                + getClass().getName() + "..");
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // A single background-priority HandlerThread means all intents share one worker, and a
        // slow purchase or provider call delays every request queued after it.
        final HandlerThread thread = new HandlerThread("ollehMarket-Manager",
                android.os.Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        // The handler must be set before onStart posts to it. Both fields are volatile because
        // onStart reads them on the main thread and onDestroy clears the looper.
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);

        if (Logger.isInfoEnabled()) {
            Logger.i(getClass(), "onCreate()");
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Service#onStart(android.content.Intent, int)
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // arg1 carries the start id that handleMessage hands to stopSelf, and obj carries the
        // intent that it casts back and dispatches on.
        final Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        mServiceHandler.sendMessage(msg);

        if (Logger.isInfoEnabled()) {
            Logger.i(getClass(), "onStart()");
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        // Quitting the looper drops any messages still queued and lets the HandlerThread end. The
        // field is then cleared so a second onDestroy does nothing.
        if (mServiceLooper != null) {
            mServiceLooper.quit();
            mServiceLooper = null;
        }
        super.onDestroy();

        if (Logger.isInfoEnabled()) {
            Logger.i(getClass(), "onDestory()");
        }
        
        // When the last handled message found no active download and no process named like the
        // package, the whole process is killed. This ends every component running in it, not just
        // this service.
        if(KILL_PROCESS){
            if (Logger.isInfoEnabled()) {
                Logger.i(getClass(), "KILL MANAGER PROCESS()");
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
    
    /** 진행 중인 다운로드가 없고 스토어프론트 프로세스가 없으면 종료 시 프로세스를 종료하도록 표시 */
    private void killManagerProcess() {
        // Any download row whose status lies between 100 and 199 clears KILL_PROCESS and returns,
        // so the process is never killed while such a download exists.
        final Uri uri = Downloads.CONTENT_URI;
        Cursor cursor = mContext.getContentResolver().query(uri, null,
                "((status >= '100') AND (status <= '199'))", null, null);
        // When moveToFirst fails, the cursor is still open at this point and is closed just after
        // the block. When a row exists, it is closed here before the early return.
        if(cursor!= null) {
            if(cursor.moveToFirst()) {
                final int count = cursor.getCount();
                cursor.close();
                cursor = null;
                if(count > 0) {
                    KILL_PROCESS = false;
                    return;
                }
            }
        }
        
        if(cursor != null) {
            cursor.close();
        }
        
        // The flag starts as true and is cleared by any running process whose name equals this
        // package's name, which is the default name of an app's main process. Only when no such
        // process is found is KILL_PROCESS set.
        boolean isStoreFrontDead = true;
        
        final ActivityManager actMang = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> listOfProces = actMang.getRunningAppProcesses();
        for(ActivityManager.RunningAppProcessInfo info : listOfProces) {
            if (Logger.isDebugEnabled()) {
                Logger.d(getClass(), "TEST. alive process : " + info.processName);
            }
            if(info.processName.equalsIgnoreCase(getPackageName())) {
                isStoreFrontDead = false;
                
                if (Logger.isDebugEnabled()) {
                    Logger.d(getClass(), "Storefront is alive");
                }
            }
        }
        
        if(isStoreFrontDead) {
            if (Logger.isDebugEnabled()) {
                Logger.d(getClass(), "Storefront is dead. so kill manager process");
            }
            KILL_PROCESS = true;
        } else {
            KILL_PROCESS = false;
        }
    }

    /**
     * Strips the "package:" prefix from the broadcast data string (for example,
     * "package:com.example.app" gives "com.example.app"). It then sets contents_status and
     * last_update on the rows with that package name and, for the widget manager, may ask for its
     * reinstall.
     */
    private void packageRemovedProcess(final String dataString,
            boolean isDataRemoved) {
        try {
            final String packageName = StringUtils.removeStart(dataString,
                    "package:");

            if (packageName != null
                    && !"".equals(StringUtils.defaultString(packageName))) {

                // Status is 0 when data was removed and 2 when it was kept. 2 is also the value
                // appDownloadRequest writes for update actions and the one
                // appPackageReplacedComplete tests on mContentsStatus.
                final ContentValues values = new ContentValues();
                values.put("contents_status",
                        (isDataRemoved ? 0 : 2));
                values.put("last_update",
                        System.currentTimeMillis());
                
                // For the widget manager package, rows with install_flag -1 are left untouched;
                // for other packages, every row with that package name is updated.
                if(packageName.equalsIgnoreCase("org.kwac.widgetmanager")) {
                    mContext.getContentResolver().update(
                            ContentsProvider.CONTENT_URI, values,
                            "package_name = ? AND install_flag !=-1",
                            new String[] { packageName });
                } else {
                    mContext.getContentResolver().update(
                            ContentsProvider.CONTENT_URI, values,
                            "package_name = ?", new String[] { packageName });
                }

                if(packageName.equalsIgnoreCase("org.kwac.widgetmanager")) {
                    if (Logger.isInfoEnabled()) {
                        Logger.i(getClass(), "[KWAC] K-Apps Manager 삭제 요청임. ");
                    }
                    // The reinstall check runs only when this app's own package name equals the
                    // literal compared here.
                    if(mContext.getPackageName().equalsIgnoreCase("com.kt.olleh.istore")) {
                        if (Logger.isInfoEnabled()) {
                            Logger.i(getClass(), "[KWAC] KT PackageInstaller가 설치되어 있지 않음. ");
                        }
                        // The path is built from this app's package name; for a package "a.b" it
                        // is "/data/data/a.b/databases/contents.db". A missing file ends the check
                        // without any request.
                        final String databaseFilePath = "/data/data/" + mContext.getPackageName() + "/databases/contents.db";
                        File dbFile = new File(databaseFilePath);
                        if(!dbFile.exists()) {
                            if (Logger.isInfoEnabled()) {
                                Logger.i(getClass(), "[KWAC] 올레마켓 DB파일이 존재하지 않음. 다운로드 요청 안함");
                            }
                        } else {
                            if (Logger.isInfoEnabled()) {
                                Logger.i(getClass(), "[KWAC] 올레마켓 DB파일이 존재");
                            }
                            
                            if(PackageUtils.checkDatabaseForKapps(mContext) == true) {
                                if (Logger.isInfoEnabled()) {
                                    Logger.i(getClass(), "[KWAC] 계정변경버전 K-Apps Manager 다운로드 요청진행 ");
                                }
                                
                                // The four-argument lookup with 0 is used here, matching the
                                // widget manager lookups in the install path and in
                                // appPackageRemovedComplete.
                                final ContentsInfo kappsManagerCi = new ApplicationController(mContext).getContentsInfo(null, null, 
                                        packageName, 0);
                                
                                // A missing record, or one that carries the fixed id, continues to
                                // the pending-download check; the null test comes first so
                                // mContentsId is never read from a null record.
                                if (kappsManagerCi == null || kappsManagerCi.mContentsId.equalsIgnoreCase("51200003801813")) {
                                    if (Logger.isInfoEnabled()) {
                                        Logger.i(getClass(), "[KWAC] 계정변경버전 K-Apps Manager 다운로드 요청 ");
                                    }
                                    
                                    Cursor wacCursor = null;
                                    try {
                                        // The reinstall broadcast is sent only when at least one
                                        // KWAC or WAC row has install_flag 3 or 1. Query errors
                                        // are logged, and the cursor is closed in finally.
                                        wacCursor = mContext.getContentResolver().query(ContentsProvider.CONTENT_URI, null,
                                                "(service_type = 'KWAC' OR service_type = 'WAC') AND (install_flag = 3 OR install_flag = 1)",
                                                null, null);
                                        if((wacCursor != null) && wacCursor.moveToFirst()) {
                                            if (Logger.isInfoEnabled()) {
                                                Logger.i(getClass(), "[KWAC] WAC 컨텐츠 다운로드 중이므로, WRT 다운로드 요청 ");
                                            }
                                            final Intent kwacIntent = new Intent(
                                                    "org.kwac.action.INSTALL_KWAC_WRT");
                                            kwacIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                                            mContext.sendBroadcast(kwacIntent);
                                        } 
                                    } catch (Exception e) {
                                        if (Logger.isErrorEnabled()) {
                                            Logger.e(getClass(), "error occured while processing. errorMessage=" + e.toString());
                                        }
                                    } 
                                    finally {
                                        if(wacCursor != null) {
                                            wacCursor.close();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in the provider update or the manager check is logged here, so the
            // caller continues with appPackageRemovedComplete.
            if (Logger.isErrorEnabled()) {
                Logger.e(getClass(), e);
            }
        }
    }

    /**
     * WAC 설치완료 Broadcast 수신함
     */
    private void wacInstallComplete(final Intent intent) {
        // The result sits in a Bundle stored under EXTRA_INTENT, and a missing bundle throws into
        // handleMessage's catch. NumberUtils.toInt returns 0 for a null or unparsable string, so a
        // missing RESULT_CODE counts as success and nothing is recorded.
        final ApplicationController appController = new ApplicationController(
                mContext);
        final Bundle bundle = intent
                .getBundleExtra(Intent.EXTRA_INTENT);
        final int resultCode = NumberUtils.toInt(bundle.getString("RESULT_CODE"));
        final String contentsId = bundle.getString("PID");

        if (Logger.isVerboseEnabled()) {
            Logger.v(getClass(), "ContentsID(PID): " + contentsId
                    + ", ResultCode: " + resultCode);
        }

        // FAIL_REASON is parsed the same way; for example, "05" becomes 5. The switch only logs,
        // and the parsed number, even an unknown one logged under the "99" text, is what
        // installFail receives.
        if (resultCode != 0) {
            // 실패시 실패사유
            final int failReason = NumberUtils.toInt(bundle
                    .getString("FAIL_REASON"));

            if (Logger.isWarnEnabled()) {
                switch (failReason) {
                case 1:
                    Logger.w(getClass(), "\"01\" : 사용자에 의한 취소.");
                    break;
                case 2:
                    Logger.w(getClass(), "\"02\" : 인증 만료된 인증서.");
                    break;
                case 3:
                    Logger.w(getClass(), "\"03\" : 서명이 잘못된 경우.");
                    break;
                case 4:
                    Logger.w(getClass(), "\"04\" : 손상된 패키지 파일.");
                    break;
                case 5:
                    Logger.w(getClass(),
                            "\"05\" : Install을 요청한 중복된 Package가 이미 존재함.");
                    break;
                case 6:
                    Logger.w(getClass(), "\"06\" : SideLoading을 지원하지 않음.");
                    break;
                case 7:
                    Logger.w(getClass(), "\"07\" : ParentalMode 설정으로 설치 실패.");
                    break;
                case 8:
                    Logger.w(getClass(), "\"08\" : 메모리 부족.");
                    break;
                case 9:
                    Logger.w(getClass(), "\"09\" : 파일 패스 오류.");
                    break;
                case 10:
                    Logger.w(getClass(),
                            "\"10\" : Widget 이 설정한 Feature를 지원하지 않음.");
                    break;
                case 11:
                    Logger.w(getClass(), "\"11\" : 파일 삭제시 오류 발생.");
                    break;
                case 12:
                    Logger.w(getClass(), "\"12\" : Security Module 오류.");
                    break;
                case 13:
                    Logger.w(getClass(), "\"13\" : Thread 강제 종료 오류.");
                    break;
                case 14:
                    Logger.w(getClass(), "\"14\" : Handler Message 오류.");
                    break;
                case 15:
                    Logger.w(getClass(), "\"15\" : Default Policy 오류.");
                    break;
                case 16:
                    Logger.w(getClass(), "\"16\" : TestSign 오류.");
                    break;
                case 17:
                    Logger.w(getClass(), "\"17\" : Developer Mode 설정 오류.");
                    break;
                case 18:
                    Logger.w(getClass(), "\"18\" : 배포 안된 어플 설정.");
                    break;
                case 19:
                    Logger.w(getClass(), "\"19\" : 지원하지 않는 Contents provider.");
                    break;
                default:
                    Logger.w(getClass(), "\"99\" : 기타 오류.");
                    break;
                }
            }

            // installFail runs for every nonzero result code, whether or not warn logging is
            // enabled.
            appController.installFail(contentsId, failReason);
        }
    }

    /**
     * 어플리케이션 설치 완료
     */
    private void appPackageAddedComplete(final Intent intent,
            final String action, final String packageName) {
        // For the widget manager the record is found by the fixed contents id; for other packages
        // it is found by package name. The installed package's EXTRA_UID (0 when absent) is stored
        // on the record before installComplete.
        final ApplicationController appController = new ApplicationController(
                mContext);

        final ContentsInfo ci;
        if (packageName.equals("org.kwac.widgetmanager")) {
            ci = appController.getContentsInfo("51200008124553", null, null);

            // When Config.mIsKwacClient is set, a WAC_INSTALL start is sent to this same service.
            // It is queued behind the current message and runs wacInstall once this completion is
            // recorded.
            if (Config.mIsKwacClient) {
                // 다운로드 완료 처리후, 바로 WAC 설치 서비스 호출함
                final Intent wacIntent = new Intent("com.kt.olleh.intent.action.WAC_INSTALL");
                // Naming the class makes the intent explicit, and the new start id keeps the
                // service alive until that queued message runs.
                wacIntent.setClass(mContext, ApplicationService.class);

                mContext.startService(wacIntent);
            }
        } else {
            ci = appController.getContentsInfo(null, null, packageName);
        }
        if (ci != null) {
            final int uid = intent.getIntExtra(Intent.EXTRA_UID, 0);
            ci.mUID = uid;
            if (Logger.isDebugEnabled()) {
                Logger.d(getClass(), "appPackageAddedComplete: installComplete");
            }
            appController.installComplete(ci);
        }
    }

    /**
     * 어플리케이션 삭제 완료
     */
    private void appPackageRemovedComplete(final Intent intent,
            final String action, final String packageName) {
        final ApplicationController appController = new ApplicationController(
                mContext);

        ContentsInfo ci;

        // The widget manager is looked up with 0 and then with 5 when the first lookup finds
        // nothing; other packages use the three-argument lookup by package name.
        if (packageName.equals("org.kwac.widgetmanager")) {
            ci = appController.getContentsInfo(null, null, packageName, 0);
            if (ci == null) {
                ci = appController.getContentsInfo(null, null, packageName,
                        5);
            }
        } else {
            ci = appController.getContentsInfo(null, null, packageName);
        }

        if (ci != null) {
            final int uid = intent.getIntExtra(Intent.EXTRA_UID, 0);
            ci.mUID = uid;
            // A record whose download type is "PL" passes true to uninstallComplete; every other
            // record, including one with a null type, passes false.
            if (ci.mDownloadType != null
                    && "PL".equals(ci.mDownloadType)) {
                appController.uninstallComplete(ci, true);
            } else {
                appController.uninstallComplete(ci, false);
            }
        }
    }

    /**
     * A replaced package is looked up the same way as an added one, including the WAC_INSTALL
     * start for the widget manager. A stored status of 2 is treated as install completion; any
     * other status completes an uninstall with the flag true.
     */
    private void appPackageReplacedComplete(final Intent intent, final String action, final String packageName) {
        final ApplicationController appController = new ApplicationController(mContext);

        final ContentsInfo ci;
        if (packageName.equals("org.kwac.widgetmanager")) {
            ci = appController.getContentsInfo("51200008124553", null, null);

            if(Config.mIsKwacClient) {
                // 다운로드 완료 처리후, 바로 WAC 설치 서비스 호출함
                final Intent wacIntent = new Intent("com.kt.olleh.intent.action.WAC_INSTALL");
                wacIntent.setClass(mContext, ApplicationService.class);

                mContext.startService(wacIntent);
            }
        } else {
            ci = appController.getContentsInfo(null, null, packageName);
        }

        if (ci != null) {
            final int uid = intent.getIntExtra(Intent.EXTRA_UID, 0);
            ci.mUID = uid;
            if (Logger.isDebugEnabled()) {
                Logger.d(getClass(), "appPackageReplacedComplete: installComplete");
                Logger.d(getClass(), "InstallComplete = " + ((ci.mContentsStatus == 2) ? true : false));
            }
            
            if (ci.mContentsStatus == 2)
            {
                appController.installComplete(ci);
            } else {
                appController.uninstallComplete(ci, true);
            }
        }
    }

    /** 어플리케이션 다운로드 */
    private void appDownloadRequest(final Intent intent, final String action) {
        // visibility defaults to 1, and only the value 2 suppresses the download-start toast at
        // the end. Update actions write status 2 and look the record up by id or package; every
        // other action writes 0 and looks it up by contents id.
        final int visibility = intent.getIntExtra("visibility", 1);
        final String contentsId = StringUtils
                .defaultString(intent.getStringExtra("contents_id"));
        final ApplicationController controller = new ApplicationController(
                mContext);

        final int contentsStatus;
        ContentsInfo ci;

        if ("com.kt.olleh.intent.action.UPDATE".equals(action)
                || "vnd.show.app.manager/vnd.update".equals(action)) {
            contentsStatus = 2;

            if (contentsId != null && !"".equals(contentsId)) {
                ci = controller.getContentsInfo(contentsId, null, null);
            } else {
                String packageName = StringUtils.defaultString(intent
                        .getStringExtra("package_name"));
                if ("".equals(packageName)) {
                    packageName = StringUtils.defaultString(intent
                            .getStringExtra("packagename"));
                }
                // Unlike the handler's update lookup, non-widget packages here also use the
                // four-argument lookup with 0.
                ci = controller.getContentsInfo(null, null, packageName, 0);
            }
        } else {
            ci = controller.getContentsInfo(contentsId, null, null);
            contentsStatus = 0;
        }

        // Missing type and html5yn extras default to "Undifined" and "N". Only KWAC or WAC
        // requests that are not marked HTML5 go through the manager checks below.
        final String serviceType = StringUtils.defaultString(
                intent.getStringExtra("type"), "Undifined");
        final String html5Yn = StringUtils.defaultString(
                intent.getStringExtra("html5yn"), "N");

        if (serviceType != "Undifined"
                && ("KWAC".equalsIgnoreCase(serviceType) 
                        || "WAC".equalsIgnoreCase(serviceType)) 
                && html5Yn.equals("Y") == false) {

            // When Config.mIsKwacClient is set and the widget manager package is not installed,
            // the manager's own record decides the next step. Without a record, install is
            // requested; with one, an active download row keyed by its contents id in
            // notificationextras suppresses a duplicate install request.
            if (Config.mIsKwacClient
                    && PackageUtils.packageInfo(mContext.getPackageManager(),
                            "org.kwac.widgetmanager", 0) == null) {
                final ContentsInfo ci_kwac = controller.getContentsInfo(
                        "51200008124553", "8100ED1B", "org.kwac.widgetmanager");
                if (ci_kwac == null) {
                    // KWAC Manager가 설치되어 있지 않음. KWAC Manager 다운로드 필요요청
                    if (Logger.isInfoEnabled()) {
                        Logger.i(getClass(), "KWAC Manager가 설치되어 있지 않습니다.");
                    }
                    final Intent kwacIntent = new Intent(
                            "org.kwac.action.INSTALL_KWAC_WRT");
                    kwacIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    mContext.sendBroadcast(kwacIntent);
                } else if (ci_kwac != null) {
                    Cursor cursor = mContext.getContentResolver().query(
                            Downloads.CONTENT_URI,
                            null,
                            "(notificationextras = ?) AND (status >= '100') AND (status <= '199')",
                            new String[] { ci_kwac.mContentsId }, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        cursor.close();

                        if (Logger.isInfoEnabled()) {
                            Logger.i(getClass(),
                                    "KWAC Manager이 다운로드 중입니다.");
                        }
                    } else {
                        if (cursor != null) {
                            cursor.close();
                        }
                        // 설치되어 있으나 삭제된 경우
                        if (Logger.isInfoEnabled()) {
                            Logger.i(getClass(),
                                    "KWAC Manager가 설치되어 있지 않습니다.");
                        }

                        final Intent kwacIntent = new Intent(
                                "org.kwac.action.INSTALL_KWAC_WRT");
                        kwacIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        mContext.sendBroadcast(kwacIntent);
                    }
                }
            }else{
                // Otherwise, if the manager is installed and its targetSdkVersion is below the
                // device's SDK_INT, an update broadcast is sent. For example, targetSdkVersion 19
                // on SDK_INT 21 sends UPDATE_KWAC_WRT, while 21 on 21 sends nothing.
                final PackageInfo packageInfo = PackageUtils.packageInfo(
                        mContext.getPackageManager(),
                        "org.kwac.widgetmanager", 0);
                
                if (packageInfo != null && Logger.isDebugEnabled()) {
                    Logger.d(getClass(),
                            "K-Apps Manager VersionName= " + packageInfo.versionName + ", VersionCode= " + packageInfo.versionCode);
                }

                if(packageInfo != null) {
                    final ApplicationInfo appInfo = packageInfo.applicationInfo;
                    
                    if(appInfo != null) {
                        if (Logger.isDebugEnabled()) {
                            Logger.d(getClass(),
                                    "MinSdkVersion=[" + appInfo.targetSdkVersion + "], Current OS version=[" + Build.VERSION.SDK_INT + "]");
                        }
                        // 버전이 맞지 않으면 업데이트 요청.
                        if(appInfo.targetSdkVersion < android.os.Build.VERSION.SDK_INT) {
                            if (Logger.isDebugEnabled()) {
                                Logger.i(getClass(),
                                        "OS 버전의 최신 K-Apps Manager 업데이트를 시작합니다. MinSdkVersion=[" + appInfo.targetSdkVersion + "], Current OS version=[" + Build.VERSION.SDK_INT + "]");
                            }
                            
                            final Intent kwacIntent = new Intent("org.kwac.action.UPDATE_KWAC_WRT");
                            kwacIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            mContext.sendBroadcast(kwacIntent);
                        }
                    }    
                }
            }
        }

        // With a known contents id, the status chosen above is written first. A leftover local APK
        // is then reused or deleted before any new download is set up.
        if (ci != null && ci.mContentsId != null && !"".equals(ci.mContentsId)) {
            try {
                final ContentValues values = new ContentValues();
                values.put("contents_status", contentsStatus);
                final int count = mContext.getContentResolver().update(
                        ContentsProvider.CONTENT_URI,
                        values,
                        "contents_id = ?", new String[] { ci.mContentsId });
                if (Logger.isVerboseEnabled()) {
                    Logger.v(getClass(), "ContentsInfo Update Count: " + count);
                }

                final String localFilePath = controller.localFilePath(
                        ci.mContentsId, "APK");
                if (localFilePath != null && !"".equals(localFilePath)) {
                    if (Logger.isVerboseEnabled()) {
                        Logger.v(getClass(), "Local File Path: " + localFilePath);
                    }

                    // The server's update version, turned into an int, is compared with the
                    // version parsed from the local file's manifest.
                    final int int_currentVersion = StringUtils
                            .intAppVersion(ci.mUpdateVersion);

                    // Only this fixed contents id may be installed from a local file, and only
                    // when the file is signed like this app's own installed package. Every other
                    // id has its leftover file deleted.
                    if ("20000002600323".equals(ci.mContentsId)) {
                        if (isSameSigner(localFilePath, mContext
                                .getPackageName())) {
                            if (Logger.isVerboseEnabled()) {
                                Logger.v(getClass(), "signing result success");
                            }

                            final ManifestParser parser = new ManifestParser(new File(localFilePath));

                            // Only when getParseError returns 1 is the manifest version read; any
                            // other value deletes the file.
                            if (parser.getParseError() == 1) {
                                final int int_localVersion = StringUtils
                                        .intAppVersion(parser.getVersionName());
                                
                                if (Logger.isVerboseEnabled()) {
                                    Logger.v(getClass(),
                                            "Integer Current Version: " + int_currentVersion + ", Integer Local Version: " + int_localVersion);
                                }
                                
                                // Install from the local file when either version is 0 or the
                                // local version is at least the server's. For example, local 130
                                // against server 130 installs and returns without a download,
                                // while local 120 against 130 deletes the file and downloads.
                                if ((int_localVersion == 0) || (int_currentVersion == 0) ||(int_localVersion >= int_currentVersion)) {
                                    if (Logger.isInfoEnabled()) {
                                        Logger.i(getClass(),
                                                "로컬파일 버전과 서버 버전이 같으므로, 로컬 파일로 인스톨 요청");
                                    }
                                    controller.install(ci.mContentsId, ci.mAppId,
                                            ci.mPackageName, ci.mContentsName,
                                            ci.mServiceType, ci.mVersion,
                                            localFilePath);
                                    return;
                                } else {
                                    if (Logger.isInfoEnabled()) {
                                        Logger.i(getClass(), "파일 삭제요청");
                                    }
                                    controller.deleteFile(ci.mContentsId);
                                }
                            } else {
                                if (Logger.isInfoEnabled()) {
                                    Logger.i(getClass(), "Manifest 파싱 실패. 파일 삭제요청");
                                }
                                controller.deleteFile(ci.mContentsId);
                            }
                        } else {
                            controller
                                    .deleteFile("20000002600323");
                            if (Logger.isVerboseEnabled()) {
                                Logger.v(getClass(), "signing result fail");
                            }
                        }
                    } else {
                        if (Logger.isInfoEnabled()) {
                            Logger.i(
                                    getClass(),
                                    "기존 다운로드 받은 파일이 존재하여, 파일 삭제후 진행");
                        }
                        controller.deleteFile(ci.mContentsId);
                    }

                }
            } catch (final Exception e) {
                // Errors in the status update, the signature check or the file handling are
                // logged, and the download setup below still runs.
                if (Logger.isErrorEnabled()) {
                    Logger.e(getClass(), e);
                }
            }
        }

        // Both versions default to empty strings when no record was found. A non-empty
        // update_version extra replaces the stored update version.
        String currentVersion = "";
        String updateVersion = "";
        if (ci != null) {
            currentVersion = StringUtils.defaultString(ci.mVersion);
            updateVersion = StringUtils.defaultString(ci.mUpdateVersion);
        }

        final String update_version = StringUtils.defaultString(intent
                .getStringExtra("update_version"));
        // The comparison toast is broadcast only when info logging is enabled, but the override of
        // updateVersion happens regardless.
        if (update_version != null && !"".equals(update_version)) {
            if (Logger.isInfoEnabled()) {
                final String message = "서버 업데이트 버전 = " + update_version
                        + "\n 단말 업데이트 버전 = " + updateVersion;
                Logger.i(getClass(), message);

                final Intent toastIntent = new Intent(
                        "com.kt.olleh.intent.action.MSG_TOAST");
                toastIntent.putExtra("message", message);
                toastIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                mContext.sendBroadcast(toastIntent);
            }
            updateVersion = update_version;
        }

        final boolean forceDownload = intent.getBooleanExtra("force_download",
                false);

        // The record used from here on is whatever getExtrasInfo returns for the intent and the
        // looked-up record, so extras can fill in or replace the looked-up values.
        ci = controller.getExtrasInfo(intent, ci);
        // 설치정보 및 다운로드정보 설정
        if (controller.setContentsInfo(ci, contentsStatus, currentVersion,
                updateVersion)) {
            // The status and response broadcasts go out only when setContentsInfo succeeds and
            // setDownloadInfo returns nonzero. Otherwise the request ends silently.
            if (controller.setDownloadInfo(ci, visibility, forceDownload) != 0) {
                final Intent broadCastIntent = new Intent(
                        "com.kt.olleh.intent.action.STATUS_RECEIVED");
                broadCastIntent.putExtra("status", 3);
                broadCastIntent.putExtra("contents_id", ci.mContentsId);
                broadCastIntent.putExtra("package_name",
                        StringUtils.defaultString(ci.mPackageName));
                broadCastIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                mContext.sendBroadcast(broadCastIntent);

                // The response broadcast carries result -1 and the contents id from the intent
                // extra rather than from the record, and only holders of the named permission
                // receive it.
                if (Config.mIsScomoClient) {
                    final Intent sIntent = new Intent(
                            "com.kt.olleh.intent.action.DOWNLOAD_RESPONSE_RECEIVED");
                    sIntent.putExtra("result", -1);
                    sIntent.putExtra("contents_id", contentsId);
                    sIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    mContext.sendBroadcast(sIntent,
                            "com.kt.olleh.permission.DOWNLOAD_RESPONSE_RECEIVED");
                }

                // 다운로드 시작 Toast 메세지 전송
                if (visibility != 2) {
                    final Intent toastIntent = new Intent(
                            "com.kt.olleh.intent.action.DOWNLOAD_ONGOING_TOAST");
                    toastIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    mContext.sendBroadcast(toastIntent);
                }
            }
        }
    }

    /**
     * WAC 설치
     */
    private void wacInstall() {
        // While Config.mKappsManagerUpdating is set, the request is only logged and dropped, so a
        // later WAC_INSTALL start is needed to install the pending items.
        if(Config.mKappsManagerUpdating) { // K-Apps Manager 업데이트 중일때는 KWAC 설치를 보류한다.
            if(Logger.isVerboseEnabled()) {
                Logger.v(getClass(), "[KWAC] K-Apps Manager 업데이트중이므로 KWAC 어플 설치를 보류한다.");
            }
        } else {
            Cursor cursor = null;
            ApplicationController appController = null;
            try {
                appController = new ApplicationController(mContext);
    
                // All KWAC and WAC rows are copied into ContentsItem objects before any install
                // runs, so install calls happen after the cursor has been fully read. The cursor
                // is closed in finally.
                cursor = mContext.getContentResolver().query(
                        ContentsProvider.CONTENT_URI, null,
                        "service_type = 'KWAC' OR service_type = 'WAC'", null, null);
    
                final ArrayList<ContentsItem> list = new ArrayList<ContentsItem>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    final ContentsItem item = new ContentsItem();
                    item.mContentsId = cursor.getString(cursor.getColumnIndexOrThrow("contents_id"));
                    item.mAppId = cursor.getString(cursor.getColumnIndexOrThrow("app_id"));
                    item.mPackageName = cursor.getString(cursor.getColumnIndexOrThrow("package_name"));
                    item.mContentsName = cursor.getString(cursor.getColumnIndexOrThrow("contents_name"));
                    item.mServiceType = cursor.getString(cursor.getColumnIndexOrThrow("service_type"));
                    item.mVersion = cursor.getString(cursor.getColumnIndexOrThrow("version"));
                    list.add(item);
                    cursor.moveToNext();
                }
    
                if (Logger.isVerboseEnabled()) {
                    Logger.v(getClass(), "ContentsItem : " + list.toString());
                }

                // KWAC items look for an "APK" local file and every other item for a "WGT" file.
                // Items without a local file are skipped, so only finished downloads are
                // installed.
                for (ContentsItem item : list) {
                    final String localFilePath = appController
                            .localFilePath(
                                    item.mContentsId,
                                    "KWAC".equals(item.mServiceType) ? "APK"
                                            : "WGT");
                    if (localFilePath != null
                            && !"".equals(localFilePath)) {
                        if (Logger.isVerboseEnabled()) {
                            Logger.v(getClass(), "WAC Local File Path: "
                                    + localFilePath);
                        }
                        appController.install(item.mContentsId, item.mAppId,
                                item.mPackageName, item.mContentsName,
                                item.mServiceType, item.mVersion, localFilePath);
                    }
                }
            } catch (final Exception e) {
                if (Logger.isErrorEnabled()) {
                    Logger.e(getClass(), e);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * K-Apps Manager 구버전 여부를 확인하고, 구버전이면 삭제를 요청한다.
     * 
     * @param requestBackground
     * @return 삭제 요청 여부
     */
    public boolean checkKAppsManager(boolean requestBackground) {
        // Returns true only when the widget manager is installed, its first signing certificate is
        // judged old, and an uninstall was requested. A missing package, missing signatures or any
        // exception returns false.
        boolean mRuslt = false;
        try {
            PackageInfo info = PackageUtils.packageInfo(
                    mContext.getPackageManager(),
                    "org.kwac.widgetmanager", 0);
            if (info != null) {
                final ApplicationController controller = new ApplicationController(
                        mContext);

                PackageManager pm = mContext.getPackageManager();
                PackageInfo packInfo = pm.getPackageInfo(
                        "org.kwac.widgetmanager",
                        PackageManager.GET_SIGNATURES);

                Signature[] signatures = packInfo.signatures;
                if (signatures != null && signatures.length > 0)
                {
                    // Only the first signature is checked. It is turned into an X509Certificate by
                    // the project's Signature helper rather than by getX509Certificate in this
                    // class.
                    Signature signature = signatures[0];
                    final X509Certificate appCert = com.kt.olleh.manager.common.Signature
                            .getCertificateFromB64String(signature
                                    .toByteArray());
                    if (Logger.isDebugEnabled()) {
                        Logger.d(
                                getClass(),
                                "Application Signature Name: "
                                        + appCert.getSubjectDN().toString());
                    }

                    boolean isResult = isOldKappsManager(appCert);
                    if (isResult) {
                        if (Logger.isDebugEnabled()) {
                            Logger.d(getClass(), "KWAC Manager 삭제요청");
                        }

                        PackageInfo packageInfo = PackageUtils.packageInfo(
                                mContext.getPackageManager(),
                                "com.kt.om.ktpackageinstaller", 0);
                        if (packageInfo == null) {
                            packageInfo = PackageUtils
                                    .packageInfo(mContext.getPackageManager(),
                                            "com.android.ktpackageinstaller", 0);
                        }
                        if (packageInfo != null && Logger.isInfoEnabled()) {
                            Logger.v(getClass(),
                                    "KAF Package Installer packageName = "
                                            + packageInfo.packageName);
                        }

                        // Without either installer package, a delete toast broadcast is sent
                        // before the uninstall request; with an installer present, the uninstall
                        // is requested without the toast.
                        if (packageInfo == null) {
                            final Intent kappsIntent = new Intent(
                                    "com.kt.olleh.intent.action.K_APPS_MANAGER_DELETE_TOAST");
                            kappsIntent
                                    .addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            mContext.sendBroadcast(kappsIntent);
                        }
                        controller.uninstall(
                                "51200003801813",
                                "org.kwac.widgetmanager");
                        mRuslt = true;
                    }
                }
            }
        } catch (Exception e) {
            if (Logger.isDebugEnabled()) {
                Logger.d(getClass(),
                        "K-Apps Manager 자동 다운로드 체크중 에러가 발생했습니다. Message="
                                + e.toString());
            }
        }
        return mRuslt;
    }

    /**
     * The subject DN's commas become line breaks, so each RDN becomes a Properties line. For
     * example, "CN=abc, O=x" loads as CN "abc" and O "x", because Properties skips leading
     * whitespace. Only a CN equal, ignoring case, to the fixed literal marks the certificate as
     * old.
     */
    private boolean isOldKappsManager(X509Certificate cert) {
        boolean isOld = false;

        if (cert != null) {
            String subjectDn = cert.getSubjectDN().toString();
            Properties prop = new Properties();
            try {
                subjectDn = subjectDn.replaceAll(",", "\n");
                prop.load(new ByteArrayInputStream(subjectDn.toString()
                        .getBytes("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            String keyName = "CN";
            String value = prop.getProperty(keyName, null);
            if (Logger.isDebugEnabled()) {
                Logger.d(
                        getClass(),
                        new StringBuilder().append("Kapps Manager ")
                                .append(keyName).append(" = ").append(value)
                                .toString());
            }

            if (value.equalsIgnoreCase("20826")) {
                isOld = true;
            }
        }

        return isOld;
    }

    /**
     * APK 파일과 설치된 패키지의 서명 인증서가 동일한지 확인
     * 
     * @param archivePath
     * @param packageName
     * @return
     */
    private boolean isSameSigner(String archivePath, String packageName) {
        // Fetches signatures for both the APK file and the installed package. A null or empty
        // signature array on either side returns false, and exceptions such as a package that is
        // not installed also return false.
        try {
            final PackageManager pm = mContext.getPackageManager();
            final PackageInfo archive = pm.getPackageArchiveInfo(archivePath,
                    PackageManager.GET_SIGNATURES);
            final PackageInfo installed = pm.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            if (archive == null || installed == null
                    || archive.signatures == null || installed.signatures == null
                    || archive.signatures.length == 0
                    || installed.signatures.length == 0) {
                return false;
            }
            // Comparing as sets ignores signer order and collapses duplicates, and Signature
            // equality compares the encoded bytes, so [A, B] matches [B, A].
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.e(getClass(), e);
            }
            return false;
        }
    }

    /**
     * APK 파일 서명 인증서의 Subject DN
     * 
     * @param strFilaPath
     * @return
     */
    private String apl_GetSubjectDNFilaPath(String strFilaPath) {
        // Returns the subject DN of the first signer of the APK at the given path. Any failure
        // returns an empty string, including an unreadable archive or a missing signature array,
        // which throws inside the try.
        String strSubjectDN = "";

        try {
            PackageInfo pi = null;
            pi = mContext.getPackageManager().getPackageArchiveInfo(
                    strFilaPath, PackageManager.GET_SIGNATURES);

            byte[] cert = pi.signatures[0].toByteArray();
            if (cert != null) {
                final X509Certificate x509Cert = getX509Certificate(cert);
                if (x509Cert != null) {
                    strSubjectDN = x509Cert.getSubjectDN().toString();
                }
            }
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.e(getClass(), e);
            }
        }

        return strSubjectDN;
    }

    /**
     * 설치된 패키지 서명 인증서의 Subject DN
     * 
     * @param strPackageName
     * @return
     */
    private String apl_GetSubjectDNPackageName(String strPackageName) {
        // Works like the archive variant but reads the installed package's signatures; an unknown
        // package name is logged and yields an empty string.
        String strSubjectDN = "";

        try {
            PackageInfo pi = null;
            pi = mContext.getPackageManager().getPackageInfo(strPackageName,
                    PackageManager.GET_SIGNATURES);

            byte[] cert = pi.signatures[0].toByteArray();

            if (cert != null) {
                final X509Certificate x509Cert = getX509Certificate(cert);
                if (x509Cert != null) {
                    strSubjectDN = x509Cert.getSubjectDN().toString();
                }
            }
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.e(getClass(), e);
            }
        }

        return strSubjectDN;
    }

    /**
     * 서명 바이트로부터 X.509 인증서 생성
     * 
     * @param encodedCert
     * @return
     */
    X509Certificate getX509Certificate(byte[] encodedCert) {
        // The certificate is parsed with the "BC" provider. Any failure, including the provider
        // being unavailable, returns null, and both subject DN helpers treat null as an empty DN.
        CertificateFactory factory = null;
        X509Certificate cert = null;
        InputStream is = null;

        try {
            factory = CertificateFactory.getInstance("X.509", "BC");
            is = new ByteArrayInputStream(encodedCert);
            cert = (X509Certificate) factory.generateCertificate(is);
            is.close();
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.e(getClass(), e);
            }
            cert = null;
        }

        return cert;
    }

    /**
     * Holds one row of the KWAC or WAC query in wacInstall, so its install arguments survive after
     * the cursor is closed.
     */
    private class ContentsItem {
        public String mContentsId;
        public String mAppId;
        public String mPackageName;
        public String mContentsName;
        public String mServiceType;
        public String mVersion;
    }
}

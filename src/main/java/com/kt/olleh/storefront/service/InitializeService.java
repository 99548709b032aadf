/*
 * Runs a one-time startup sequence for the store as a background service. It requests
 * initialization data and copies the result into CommonDao statics, preferences and content
 * providers. It may then chain notice, recent-version and blacklist requests, and ends by opening
 * a terms or caution screen and stopping itself. Each request is started by posting the service
 * itself as a Runnable on mHandler, and run() hands mNetworkObj to the NetworkManager. Responses
 * return through setData, which dispatches on the response command, so mNetworkObj.command must be
 * set before every triggerService call. Completion is recorded in CommonDao.INIT_INFO_COMPLETE,
 * which makes later starts stop at once.
 */
package com.kt.olleh.storefront.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.kt.olleh.manager.common.Server;
import com.kt.olleh.manager.controller.ApplicationController;
import com.kt.olleh.manager.provider.ContentsProvider;
import com.kt.olleh.manager.provider.SettingProvider;
import com.kt.olleh.manager.service.ContentsService;
import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.framework.ActivityExtention;
import com.kt.olleh.storefront.framework.Receiver;
import com.kt.olleh.storefront.framework.ScreenUtil;
import com.kt.olleh.storefront.io.Command;
import com.kt.olleh.storefront.io.record.AppRecentVersionRecord;
import com.kt.olleh.storefront.io.record.NoticeRecord;
import com.kt.olleh.storefront.io.response.ResAgreementContent;
import com.kt.olleh.storefront.io.response.ResBlackListNotice;
import com.kt.olleh.storefront.io.response.ResInitialize;
import com.kt.olleh.storefront.io.response.ResInstalledAppRecentVersionList;
import com.kt.olleh.storefront.io.response.ResMobileNotice;
import com.kt.olleh.storefront.io.response.Response;
import com.kt.olleh.storefront.network.NetworkManager;
import com.kt.olleh.storefront.network.NetworkObj;
import com.kt.olleh.storefront.screen.CautionScreen;
import com.kt.olleh.storefront.screen.EventNoticeScreen;
import com.kt.olleh.storefront.screen.NoticeScreen;
import com.kt.olleh.storefront.screen.WebViewAgreementScreen;
import com.kt.olleh.storefront.util.Util;

public class InitializeService extends Service implements Runnable, Receiver {
    
    /**
     * Request descriptor reused by every step of the chain. Its command, cId and noticeIdx fields
     * decide what run() asks for, and its receiver routes responses back to setData.
     */
    private NetworkObj mNetworkObj;
    /**
     * Kept after setInit for the rest of the chain: setNotice, setAppRecentVersionList and
     * finishWork all read notice type, notice id and terms URL from it.
     */
    private ResInitialize mResInit;
    private ResMobileNotice mResNotice;
    private ResAgreementContent mResText;
    /**
     * Filled only when a GET_BLACK_LIST_NOTICE response arrives; finishWork reads it when it opens
     * the caution screen.
     */
    private ResBlackListNotice mResAlert;
    private ResInstalledAppRecentVersionList mResAppRecentVersionList;
    
    /**
     * Guards onStart so a repeated start while the chain is running does not begin a second chain;
     * onCreate and onDestroy reset it.
     */
    private boolean mRunning;
    /**
     * Created in onCreate on the creating thread's looper; carries both the posted request
     * Runnable and the result messages 2, 10, 18, 19 and 20.
     */
    private Handler mHandler;
    
    /**
     * Settings provider written by saveSharingDataWithManager with OS and device values.
     */
    public static final Uri SETTING_URI = Uri.parse("content://com.kt.olleh.app.manager.setting/settings");

    private NoticeRecord notice1 = null;
    /**
     * notice2 and notice3 hold the first record of the type-2 and type-3 notice lists from the
     * initialization response.
     */
    private NoticeRecord notice2 = null;
    private NoticeRecord notice3 = null;

    /**
     * New version reported for app id "81000001" in the recent-version list. It stays null when no
     * such record is found, and setNotice both passes it to NoticeScreen and treats non-null as a
     * reason to show a type "2" notice.
     */
    private String mStoreServerVersion = null;
    
    /**
     * onCreate replaces this NetworkObj with one whose receiver is set, so responses can only be
     * delivered after onCreate.
     */
    public InitializeService() {
        mNetworkObj = new NetworkObj();
        mRunning = false;
    }


    @Override

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    /**
     * Get network manager.
     * 
     * @return the network manager
     */
    public NetworkManager getNetworkManager() {
        // Looked up on each call with the application context rather than cached in a field.
        return NetworkManager.getInstance(getApplicationContext());
    }

    @Override
    public void onCreate() {
        if (Config.DEBUG) {
            Config.LogD(getClass().getSimpleName(), "onCreate");
        }
        mRunning = false;
        // The network manager is started before any request can be posted, since triggerService is
        // only reached from onStart.
        getNetworkManager().start();
        // Message codes: 2 and 10 show popup 107 and leave the service running; 18 runs
        // finishWork; 19 and 20 show popup 115 and stop the service.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 2:
                case 10:
                    // A null or blank text, such as "  ", which trims to length 0, suppresses the
                    // popup. For 19 and 20 the service is still stopped below.
                    if (msg.obj != null && msg.obj.toString().trim().length() > 0) {
                        ScreenUtil.showPopup(InitializeService.this,
                                107, msg.obj.toString(), false);
                    }
                    break;
                case 18:
                    finishWork();
                    break;
                case 19:
                case 20:
                    if (msg.obj != null && msg.obj.toString().trim().length() > 0) {
                        ScreenUtil.showPopup(InitializeService.this,
                                115, msg.obj.toString(), true);
                    }
                    stopSelf();
                    break;
                default:
                    if (Config.DEBUG) {
                        Config.LogW(InitializeService.this.getClass().getSimpleName(),
                                "unknown message=" + msg.what);
                    }
                    break;
                }
                super.handleMessage(msg);
            }
        };
        mNetworkObj = new NetworkObj();
        // Without this receiver assignment, setData would never be called for the chain's
        // responses.
        mNetworkObj.receiver = this;
        super.onCreate();
    }
    
    public void onDestroy() {
        if (Config.DEBUG) {
            Config.LogD(getClass().getSimpleName(), "onDestroy");
        }
        // Clears each held response and drops references so a later instance starts with no
        // leftover data.
        mRunning = false;
        mNetworkObj = null;
        if (mResInit != null) {
            mResInit.clear();
            mResInit = null;
        }
        if (mResNotice != null) {
            mResNotice.clear();
            mResNotice = null;
        }
        if (mResText != null) {
            mResText.clear();
            mResText = null;
        }
        if (mResAlert != null) {
            mResAlert.clear();
            mResAlert = null;
        }
        if (mResAppRecentVersionList != null) {
            mResAppRecentVersionList.clear();
            mResAppRecentVersionList = null;
        }
        mStoreServerVersion = null;
        
        super.onDestroy();
    }
    
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
    
    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }
    
    @Override
    public void onStart(Intent intent, int startId) {
        // Only the first start begins work. If INIT_INFO_COMPLETE is already true, the service
        // stops at once, so initialization is skipped while that flag stays true.
        if (mRunning == false) {
            mRunning = true;
            if (Config.DEBUG) {
                Config.LogD(getClass().getSimpleName(), "onStart::now start service, startId="
                        + startId);
            }
            if (CommonDao.INIT_INFO_COMPLETE == false) {
                // The command must be set before triggerService because run() sends whatever
                // mNetworkObj currently holds.
                mNetworkObj.command = Command.GET_INITIALIZE;
                triggerService();
            } else {
                stopSelf(); // Finish
            }
        } else {
            if (Config.DEBUG) {
                Config.LogD(getClass().getSimpleName(), "onStart::service already running.");
            }
        }
        super.onStart(intent, startId);
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Config.DEBUG) {
            Config.LogD(getClass().getSimpleName(), "onStartCommand::flags=" + flags + ", startId="
                    + startId);
        }
        // The default Service.onStartCommand forwards to onStart, which is where the work actually
        // begins.
        return super.onStartCommand(intent, flags, startId);
    }
    
    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
    
    @Override
    public void run() {
        if (Config.DEBUG) {
            Config.LogD(getClass().getSimpleName(), "run");
        }
        infoRequest();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; the service is used only through startService.
        return null;
    }
    
    @Override
    public void setData(int requestType, int kindIdx, Object data, String errorMsg) {
        if (kindIdx == 0) {
            Response res = (Response) data;
            if (res.getCmd() == Command.GET_INITIALIZE) {
                setInit(data);
            } else if (res.getCmd() == Command.GET_MOBILE_NOTICE) {
                setNotice(data);
            } else if (res.getCmd() == Command.GET_AGREEMENT_CONTENT) {
                setTerm(data);
            } else if (res.getCmd() == Command.GET_BLACK_LIST_NOTICE) {
                mResAlert = (ResBlackListNotice) data;
                mHandler.sendMessage(mHandler.obtainMessage(18));
            } else if (res.getCmd() == Command.GET_INSTALLED_APP_RECENT_VERSION_LIST) {
                setAppRecentVersionList(data);
            }
        } else if (kindIdx == 2 || kindIdx == 19) {
            mHandler.sendMessage(mHandler.obtainMessage(kindIdx, data));
        } else {
            if (kindIdx == 10 || kindIdx == 20) {
                mHandler.sendMessage(mHandler.obtainMessage(kindIdx, errorMsg));
            } else {
                mHandler.sendMessage(mHandler.obtainMessage(10, errorMsg));
            }
        }
    }
    
    private void infoRequest() {
        if (getNetworkManager() != null) {
            // Hands the current request to the network manager, which reports back through
            // setData.
            getNetworkManager().infoRequest(mNetworkObj);
        }
    }
    
    private void setInit(Object data) {
        if (Config.DEBUG) {
            Config.LogD(getClass().getSimpleName(), "setInit()");
        }
        if (data != null) {
            // mResInit must be assigned before saveSharingDataWithManager, which reads the KWAC
            // device flag from the field rather than from its argument.
            mResInit = (ResInitialize) data;
            // start sharing data with framework (update db)
            saveSharingDataWithManager(mResInit);

            // Member grade 1 clears IS_AGREEMENT_ACCEPT; finishWork checks that flag before
            // broadcasting the open-browser action.
            if (Util.integerValue(mResInit.getMemberGrade(), 1) == 1) {
                CommonDao.IS_AGREEMENT_ACCEPT = false;
            }
        
            // CHECK mapping User and Terminal
            if (mResInit.getmMappingYn() == null || "N".equals(mResInit.getmMappingYn())) {
                // When there is no mapping, popup 125 is shown and the service stops without
                // setting CommonDao values or INIT_INFO_COMPLETE. A later start therefore repeats
                // initialization.
                ScreenUtil.showPopup(InitializeService.this,
                        125, getResources().getString(R.string.no_mapping), true);
                stopSelf();
            } else {
                // Encryption key and value and the KWAC flags are copied to CommonDao statics for
                // use outside this service.
                CommonDao.mOllehEncKey = mResInit == null ? null : mResInit.getOllehEncKey();
                CommonDao.mOllehEncValue = mResInit == null ? null : mResInit.getOllehEncValue();
                CommonDao.mIsKWAC = mResInit == null ? false : mResInit.isKwac();
                CommonDao.mKwacDeviceYn = mResInit == null ? null : mResInit.getmKwacDeviceYn();;

                CommonDao.UPDATE_TIME_CHECK = mResInit == null ? 86400000
                        : mResInit.getUpdateTimeCheck();
                CommonDao.CASH_TIME_CHECK = mResInit == null ? 86400 : mResInit.getCacheTimeCheck();
                // Device id and OSCD are handed to the network manager so that the chain's later
                // requests carry them.
                getNetworkManager().setDeviceID(mResInit == null ? "" : mResInit.getDeviceID());
                getNetworkManager().setOSCD(mResInit == null ? "" : mResInit.getOSCD());
                CommonDao.set("NOTICE", mResInit == null ? "" : mResInit.getNoticeid());
                CommonDao.set("NOTICE_TYPE",
                        mResInit == null ? "" : mResInit.getNoticeType());
                CommonDao.set("PROGRAM_END",
                        mResInit == null ? "" : mResInit.getProgramEnd());
                CommonDao.set("MEMBER_GRADE",
                        mResInit == null ? "" : mResInit.getMemberGrade());

                // AGREE_YN is "N" only when the grade equals "1", ignoring case. Any other grade,
                // including null, gives "Y"; for example, grade "2" gives "Y".
                if (mResInit.getMemberGrade() != null
                        && mResInit.getMemberGrade().equalsIgnoreCase("1")) {
                    CommonDao.set("AGREE_YN", "N");

                } else {
                    CommonDao.set("AGREE_YN", "Y");
                }
                CommonDao.set("BLACKUSER_GRADE",
                        mResInit == null ? "" : mResInit.getBlackUserGrade());
                CommonDao.set("HOMEHELPURL",
                        mResInit == null ? "" : mResInit.getHomeHelpUrl());
                // Each help URL is stored both in CommonDao's in-memory map and in preferences.
                CommonDao.setPreference(getApplicationContext(), "HOMEHELPURL",
                        mResInit == null ? "" : mResInit.getHomeHelpUrl());

                CommonDao.set("ADULTHELPURL",
                        mResInit == null ? "" : mResInit.getAdultHelpUrl());
                CommonDao.setPreference(getApplicationContext(), "ADULTHELPURL",
                        mResInit == null ? "" : mResInit.getAdultHelpUrl());

                CommonDao.set("BUYHELPURL",
                        mResInit == null ? "" : mResInit.getBuyHelpUrl());
                CommonDao.setPreference(getApplicationContext(), "BUYHELPURL",
                        mResInit == null ? "" : mResInit.getBuyHelpUrl());

                CommonDao.set("RECOMMENDHELPURL",
                        mResInit == null ? "" : mResInit.getReCommendHelpUrl());
                CommonDao.setPreference(getApplicationContext(), "RECOMMENDHELPURL",
                        mResInit == null ? "" : mResInit.getReCommendHelpUrl());

                // The server security flag is stored uppercased, or as an empty string when
                // absent.
                if (mResInit != null && mResInit.getmSecurity_Yn() != null) {
                    CommonDao.setPreference(getApplicationContext(), "SECURITY_YN_SERVER",
                            mResInit.getmSecurity_Yn().toUpperCase());
                } else {
                    CommonDao.setPreference(getApplicationContext(), "SECURITY_YN_SERVER",
                            "");
                }

                // The response carries only a terms path, which is prefixed here with a scheme and
                // host chosen by mWebServerStatus: 1 uses the REAL_WEB host, or Server.url on ICS
                // and later when CHECK_KT is set; 0, 2 and 4 use their own TB hosts; any other
                // value uses the OURS host. For example, status 2 and "/terms" give
                // TB_SERVER_MENU_PROTOCOL + "://" + TB_SERVER_MENU_HOST + "/terms".
                if (com.kt.olleh.manager.common.Config.mWebServerStatus == 1) {
                    if (CommonDao.CHECK_KT) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            mResInit.setTermsUrl(Server.url(Server.REAL_WEB_PROTOCOL + "://terms.example:9111" + 
                                    mResInit.getTermsUrl()));
                        }else {
                            mResInit.setTermsUrl(Server.REAL_WEB_PROTOCOL + "://" + 
                                    Server.REAL_WEB_HOST + mResInit.getTermsUrl());
                        }
        
                    } else {
                        mResInit.setTermsUrl(Server.REAL_WEB_PROTOCOL + "://" + Server.REAL_WEB_HOST
                                + mResInit.getTermsUrl());
                    }
                } else if (com.kt.olleh.manager.common.Config.mWebServerStatus == 0) {
                    mResInit.setTermsUrl(Server.TB_CLIENT_MENU_PROTOCOL + "://" + 
                            Server.TB_CLIENT_MENU_HOST + mResInit.getTermsUrl());
                } else if (com.kt.olleh.manager.common.Config.mWebServerStatus == 2) {
                    mResInit.setTermsUrl(Server.TB_SERVER_MENU_PROTOCOL + "://" + 
                            Server.TB_SERVER_MENU_HOST + mResInit.getTermsUrl());
                } else if (com.kt.olleh.manager.common.Config.mWebServerStatus == 4) {
                    mResInit.setTermsUrl(Server.TB_SPEED_TEST_MENU_PROTOCOL + "://" + 
                            Server.TB_SPEED_TEST_MENU_HOST + mResInit.getTermsUrl());
                } else {
                    mResInit.setTermsUrl(Server.TB_SERVER_OURS_MENU_PROTOCOL + "://" + 
                            Server.TB_SERVER_OURS_MENU_HOST + mResInit.getTermsUrl());
                }
                // isTerm reads TERMSURL later to detect an empty terms URL.
                CommonDao.set("TERMSURL",
                        mResInit == null ? "" : mResInit.getTermsUrl());

                // A null grade or grade "2" stores BLACKUSER_GRADE_SHOW as "N". Grade "1" leaves
                // the stored preference untouched, so an earlier "Y" keeps suppressing the caution
                // screen in isBlackUserShow.
                String grade = mResInit == null ? "" : mResInit.getBlackUserGrade();
                if (grade == null || grade.equalsIgnoreCase("2")) {
                    CommonDao.setPreference(getApplicationContext(),
                            "BLACKUSER_GRADE_SHOW", "N");
                }
                
                if (Config.DEBUG) {
                    Config.LogD(getClass().getSimpleName(), "mResInit ==> " + mResInit.toString());
                }
                // PUSH_AGREE becomes true only when the flag uppercases to "Y"; null, empty or any
                // other value stores false.
                if (mResInit.getPnsAgreeYn() != null && !"".equals(mResInit.getPnsAgreeYn())) {
                    String strPnsYN = mResInit.getPnsAgreeYn().toUpperCase();

                    if (Config.DEBUG) {
                        // In DEBUG builds the raw push-agree value is broadcast as a toast message
                        // under its permission.
                        Intent i = new Intent("com.kt.olleh.intent.action.MENU_SERVER_ERROR_TOAST");
                        i.putExtra("errorMessage", "[40002]PnsAgreeYn = " + mResInit.getPnsAgreeYn());
                        sendBroadcast(i, "com.kt.olleh.permission.MENU_SERVER_ERROR_TOAST");

                    }

                    if ("Y".equals(strPnsYN)) {
                        CommonDao.setPreferenceBoolean(getApplicationContext(), "PUSH_AGREE",
                              true);
                    } else {
                        CommonDao.setPreferenceBoolean(getApplicationContext(), "PUSH_AGREE",
                                false);
                    }
                } else {
                    CommonDao.setPreferenceBoolean(getApplicationContext(), "PUSH_AGREE",
                            false);
                }

                // The cache check interval is also persisted as a string, next to the in-memory
                // CommonDao copy.
                CommonDao.setPreference(getApplicationContext(), "CASH_TIME_CHECK",
                        String.valueOf(CommonDao.CASH_TIME_CHECK));

                // Notice type and id are read here because they pick the next step at the end of
                // this method.
                String noticeType = mResInit == null ? null : mResInit.getNoticeType();
                String noticeId = mResInit == null ? null : mResInit.getNoticeid();
                String userIdType = mResInit == null ? null : mResInit.getmUserIdType();

                setUserIdTypeValue(userIdType);

                // Only the first type-2 record is used; its fields are broadcast under a
                // permission.
                if (mResInit != null && mResInit.getNoticeRecord_Type2() != null
                        && mResInit.getNoticeRecord_Type2().size() > 0) {
                    Config.LogD(getClass().getSimpleName(),
                            "mResInit.getNoticeRecord_Type2() Is Not Null");
                    notice2 = mResInit.getNoticeRecord_Type2().get(0);
                    
                    Intent intent = new Intent("com.kt.olleh.intent.action.EVENT_NOTICE2");
                    intent.putExtra("img", notice2.getNoticeImg());
                    intent.putExtra("pid", notice2.getPId());
                    intent.putExtra("ptype", notice2.getPType());
                    intent.putExtra("url", notice2.getNoticeUrl());
                    sendBroadcast(intent, "com.kt.olleh.permission.EVENT_NOTICE2");
                } else {
                    Config.LogD(getClass().getSimpleName(),
                            "mResInit.getNoticeRecord_Type2() Is Null");
                }

              
                if (mResInit != null && mResInit.getNoticeRecord_Type3() != null
                        && mResInit.getNoticeRecord_Type3().size() > 0) {
                    notice3 = mResInit.getNoticeRecord_Type3().get(0);
                    Config.LogD(getClass().getSimpleName(),
                            "mResInit.getNoticeRecord_Type3() Is Not Null");

                    // The event screen opens only when the EVENT_REVIEW preference differs from
                    // this notice id, so a notice already recorded there is not shown again.
                    if (!CommonDao.getPreference(this, "EVENT_REVIEW").equals(
                            notice3.getNoticeId())) {
                        Intent intent = new Intent(getApplicationContext(), EventNoticeScreen.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("noticeid", notice3.getNoticeId());
                        intent.putExtra("img", notice3.getNoticeImg());
                        intent.putExtra("pid", notice3.getPId());
                        intent.putExtra("ptype", notice3.getPType());
                        intent.putExtra("url", notice3.getNoticeUrl());
                        startActivity(intent);
                    }
                } else {
                    Config.LogD(getClass().getSimpleName(),
                            "mResInit.getNoticeRecord_Type3() Is Null");
                }
              

                CommonDao.NEED_INIT_WORK = false;

                // Notice type "2" first requests the installed-app recent version list for cId
                // "20000002600323". Any other non-null type requests the mobile notice by id. A
                // null type marks initialization complete and goes straight to the blacklist
                // check.
                if (noticeType != null && noticeType.equals("2")) {
                    mNetworkObj.command = Command.GET_INSTALLED_APP_RECENT_VERSION_LIST;
                    mNetworkObj.cId = "20000002600323";
                    triggerService();
                } else if (noticeType != null) {
                    mNetworkObj.command = Command.GET_MOBILE_NOTICE;
                    mNetworkObj.noticeIdx = noticeId;
                    triggerService();
                } else {
                    CommonDao.INIT_INFO_COMPLETE = true;
                    lastWork();
                }
            }
        }
    }
    
    /**
     * Handles the mobile notice response and decides whether the chain continues.
     */
    private void setNotice(Object data) {
        if (Config.DEBUG) {
            Config.LogD(getClass().getSimpleName(), "setNotice()");
        }
        if (data != null) {
            mResNotice = (ResMobileNotice) data;
            if (Config.DEBUG) {
                Config.LogD(getClass().getSimpleName(), mResNotice.toString());
            }
            // NoticeScreen opens for type "1" or "0", for type "2" with a known version, or
            // whenever a notice id is present.
            if ((mResInit.getNoticeType() != null && mResInit.getNoticeType().equals("1"))
                    || (mResInit.getNoticeType() != null && mResInit.getNoticeType().equals("0"))
                    || ((mResInit.getNoticeType() != null && mResInit.getNoticeType().equals("2") && mStoreServerVersion != null))
                    || mResInit.getNoticeid() != null) {
               
                Intent intent = new Intent(getApplicationContext(), NoticeScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("SET_ANIMATION_EFFECT", "");
                intent.putExtra("notice_type", mResInit.getNoticeType());
                intent.putExtra("program_end", mResInit.getProgramEnd());
                intent.putExtra("notice", mResNotice.getNoticeContents());
                intent.putExtra("STORE_SERVER_VERSION", mStoreServerVersion);
                getApplicationContext().startActivity(intent);
            }

            // Only type "0" continues to the blacklist check and finishWork. Every other type
            // marks completion and stops, so update checks and the terms and caution screens are
            // not reached on that path.
            if (mResInit.getNoticeType() != null && mResInit.getNoticeType().equals("0")) {
                lastWork();
            } else {
                CommonDao.NEED_INIT_WORK = false;
                CommonDao.INIT_INFO_COMPLETE = true;
                stopSelf(); // Finish
            }
        }
    }

    /**
     * Decides whether a type "2" notice still has to be shown, based on the installed version of
     * app id "81000001".
     */
    private void setAppRecentVersionList(Object data) {
        if (Config.DEBUG) {
            Config.LogD(getClass().getSimpleName(), "setAppRecentVersionList()");
        }
        if (data != null) {
            mResAppRecentVersionList = (ResInstalledAppRecentVersionList) data;
            if (Config.DEBUG) {
                Config.LogD(getClass().getSimpleName(), mResAppRecentVersionList.toString());
            }
            boolean isPass = false;
            // 서버점검 들어가기 전에 스토어 업데이트 여부 체크한다. 만약 스토어 앱 업데이트가 되어 있다면 서버점검 공지를 출력하지 않는다.
            if (mResInit.getNoticeType() != null && mResInit.getNoticeType().equals("2")
                    && mResAppRecentVersionList.getRecord() != null
                    && mResAppRecentVersionList.getRecord().size() > 0) {

                int len = mResAppRecentVersionList.getRecord().size();

                // The scan stops at the first null record or null app id, so records after it are
                // not examined.
                for (int i = 0; i < len; i++) {
                    AppRecentVersionRecord record = mResAppRecentVersionList.getRecord().get(i);
                    if (record == null || record.getAppId() == null) {
                        break;
                    }                 

                    if (record.getAppId().equalsIgnoreCase("81000001")) {
                        mStoreServerVersion = record.getNewAppVer();
                        if (Config.DEBUG) {
                            Config.LogD(getClass().getSimpleName(),
                                    "ollehmarket recently update version = " + mStoreServerVersion);
                        }

                        // The reported version is written to the ContentsProvider row with the
                        // matching contents_id; the row count is only logged.
                        ContentValues values = new ContentValues();
                        values.put("update_version", mStoreServerVersion);
                        String where = "contents_id = '20000002600323'";
                        int result = getApplicationContext().getContentResolver().update(
                                ContentsProvider.CONTENT_URI, values, where, null);

                        if (Config.DEBUG) {
                            Config.LogD(getClass().getSimpleName(),
                                    "insert ollehmarket update version result = " + (result == 1));
                        }

                        String currentVer = Util.getVersionName(getApplicationContext());

                        // Versions are compared as integers after removing the dots. For example,
                        // current "3.0.1" becomes 301 and reported "3.0.0" becomes 300, and 301 >=
                        // 300 sets isPass. A lower current version keeps the loop going.
                        if (mStoreServerVersion != null && 
                                Integer.parseInt(currentVer.replace(".", "")) 
                                >= Integer.parseInt(mStoreServerVersion.replace(".", ""))) {
                            // 현재 버전이 받아온 버전 이상이면 for 문을 벗어난다.
                            isPass = true;
                            break;
                        }
                
                    }

                }

            }

            // Skips the notice when the installed version is current, or when type is "2" and no
            // matching record set a version. Otherwise it requests the mobile notice, which
            // setNotice then shows because the version is now non-null.
            if (isPass || (mResInit.getNoticeType() != null && mResInit.getNoticeType().equals("2")
                    && mStoreServerVersion == null)) {
                lastWork();
            } else {

                mNetworkObj.command = Command.GET_MOBILE_NOTICE;
                mNetworkObj.noticeIdx = mResInit.getNoticeid();
                triggerService();
            }

        }
    }
    
    private void setTerm(Object data) {
        if (Config.DEBUG) {
            Config.LogD(getClass().getSimpleName(), "setTerm()");
        }
        if (data != null) {
            // The agreement text is only stored and logged; the chain moves on to the blacklist
            // check.
            mResText = (ResAgreementContent) data;
            if (Config.DEBUG) {
                Config.LogD(getClass().getSimpleName(), mResText.toString());
            }
            checkBlackUser();
        }
    }
    
    /**
     * Common final step for every path that reaches the blacklist check instead of stopping early.
     */
    private void lastWork() {
        checkBlackUser();
    }
    
    /**
     * Returns true at most once while bStartAgree stays true, and only for member grade "1". An
     * empty TERMSURL triggers an error toast, yet the method still returns true, so the terms
     * screen still opens.
     */
    private boolean isTerm() {
        boolean isTerm = false;
        if (Config.DEBUG) {
            Config.LogD(getClass().getSimpleName(), "isTerm()");
        }
        String member = CommonDao.get("MEMBER_GRADE");
        if (member != null && member.equalsIgnoreCase("1") && CommonDao.bStartAgree == false) {
            CommonDao.bStartAgree = true;
            String url = CommonDao.get("TERMSURL");
            isTerm = true;
            if (url == null || url.equals("")) {
                Toast.makeText(InitializeService.this, "이용약관 페이지 오류", Toast.LENGTH_LONG).show();
            }
        }
        return isTerm;
    }
    
    /**
     * Blacklisted users whose caution is not suppressed get the blacklist notice fetched first;
     * its response sends message 18. Everyone else sends 18 directly. Either way, finishWork runs
     * on the handler.
     */
    private void checkBlackUser() {
        if (Config.DEBUG) {
            Config.LogD(getClass().getSimpleName(), "checkBlackUser()");
        }
        if (isBlackUser() && isBlackUserShow() == false) {
            mNetworkObj.command = Command.GET_BLACK_LIST_NOTICE;
            triggerService();
        } else {
            mHandler.sendMessage(mHandler.obtainMessage(18));
        }
    }
    
    /**
     * Grades "1" and "2", ignoring case, count as blacklisted.
     */
    private boolean isBlackUser() {
        if (Config.DEBUG) {
            Config.LogD(getClass().getSimpleName(), "isBlackUser()");
        }
        String black = CommonDao.get("BLACKUSER_GRADE");
        if (black != null && (black.equalsIgnoreCase("1") || black.equalsIgnoreCase("2"))) {
            return true;
        }
        return false;
    }
    
    /**
     * Suppression applies only to grade "1" with preference "Y". Grade "2" always returns false,
     * so for example grade "2" is blacklisted and never suppressed.
     */
    private boolean isBlackUserShow() {
        String black = CommonDao.get("BLACKUSER_GRADE");
        if (black != null && black.equalsIgnoreCase("1")) {
            String strShow = CommonDao.getPreference(getApplicationContext(),
                    "BLACKUSER_GRADE_SHOW");
            if (strShow != null && strShow.equalsIgnoreCase("Y")) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Runs the self-update check and the content update service, then opens at most one screen:
     * terms takes priority over caution. The caution branch uses the same test as checkBlackUser,
     * which fetched mResAlert before sending 18.
     */
    private void finishWork() {
        selfUpdateCheck();
        checkUpdate();
        
        if (isTerm()) {
            // 이용약관 화면
            Intent intent = new Intent(getApplicationContext(), WebViewAgreementScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("SET_ANIMATION_EFFECT", "");
            intent.putExtra("TERMS_URL", mResInit.getTermsUrl());
            getApplicationContext().startActivity(intent);
        } else if (isBlackUser() && isBlackUserShow() == false) {
            Intent intent = new Intent(getApplicationContext(), CautionScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("SET_ANIMATION_EFFECT", "");
            intent.putExtra("BLACK_USER_GRADE", mResAlert.getBlackUserGrade());
            intent.putExtra("BLACK_USER_CONTENT", mResAlert.getBlackUserContent());
            intent.putExtra("BLACK_USER_CONTENT_2", mResAlert.getBlackUserContent2());
            intent.putExtra("BLACK_USER_CONTENT_3", mResAlert.getBlackUserContent3());
            intent.putExtra("REG_DATE", mResAlert.getRegDate());
            intent.putExtra("START_DATE", mResAlert.getStartDate());
            intent.putExtra("END_DATE", mResAlert.getEndDate());
            intent.putExtra("LIMIT_OPTION", mResAlert.getLimitOption());
            getApplicationContext().startActivity(intent);
        }
        // The open-browser broadcast is sent once, because IS_OPENBROWSER is cleared before
        // sending and only when agreement is accepted and a URL is pending.
        if (CommonDao.IS_AGREEMENT_ACCEPT && 
                ActivityExtention.openBrower_Url != null
                && !"".equals(ActivityExtention.openBrower_Url)) {

            if (CommonDao.IS_OPENBROWSER) {
                CommonDao.IS_OPENBROWSER = false;
                Intent i = new Intent("com.kt.olleh.intent.action.OPENBROWSER_URL");
                sendBroadcast(i, "com.kt.olleh.permission.OPENBROWSER_URL");
            }
        }
        
        // Marks initialization done so that later onStart calls stop immediately.
        CommonDao.NEED_INIT_WORK = false;
        CommonDao.INIT_INFO_COMPLETE = true;
        stopSelf();
    }
    
    /**
     * Posting instead of calling run() directly lets the current callback return before the next
     * request starts, and keeps every request on mHandler's thread.
     */
    private void triggerService() {
        mHandler.post(this);
    }
    
    /**
     * Runs once while NEED_SELF_UPDATE_CHECK is set, clearing the flag first. The controller's
     * answer is stored in NEED_SELF_UPDATE, and popup 109 announces an update.
     */
    private void selfUpdateCheck() {
        if (CommonDao.NEED_SELF_UPDATE_CHECK) {
            if (Config.DEBUG) {
                Config.LogD(getClass().getSimpleName(), "selfUpdateCheck");
            }
            CommonDao.NEED_SELF_UPDATE_CHECK = false;
            
            ApplicationController applicationController = new ApplicationController(
                    InitializeService.this);
            CommonDao.NEED_SELF_UPDATE = applicationController.marketSelfUupdateCheck();
            if (CommonDao.NEED_SELF_UPDATE) {
                ScreenUtil.showPopup(InitializeService.this, 109, null, false);
            }
        }
    }
    
    private void checkUpdate() {
        if (Config.DEBUG) {
            Config.LogD(getClass().getSimpleName(), "checkUpdate");
        }
        // Starts ContentsService explicitly with the entire-status-change action so that it
        // rechecks content updates.
        Intent updateCheckIntent = new Intent(
                "com.kt.olleh.intent.action.CONTENTS_ENTIRE_STATUS_CHANGE");
        updateCheckIntent.setClass(InitializeService.this, ContentsService.class);
        startService(updateCheckIntent);
    }

    /**
     * Any exception thrown while building or writing these values is caught and only logged in
     * DEBUG, so setInit continues either way.
     */
    private void saveSharingDataWithManager(ResInitialize data) {
        try {
            ContentValues settingValues = new ContentValues();
            settingValues.put("osv", CommonDao.mOSV);
            settingValues.put("oscd", data.getOSCD());
            settingValues.put("deviceId", data.getDeviceID());

			// isKwac is stored as 0 when the device flag uppercases to "Y" and as -1 otherwise.
			if (mResInit.getmKwacDeviceYn().toUpperCase().equals("Y")) {
                settingValues.put("isKwac", 0);
            } else {
                settingValues.put("isKwac", -1);
            }
            
            ContentResolver contentProviderQuery = getContentResolver();
            if (contentProviderQuery.update(SETTING_URI, settingValues, null, null) > 0) {
                if (Config.DEBUG) {
                    Config.LogD(getClass().getSimpleName(),
                            "saveSharingDataWithManager::update success");
                }
            } else {
                if (Config.DEBUG) {
                    Config.LogD(getClass().getSimpleName(),
                            "saveSharingDataWithManager::update failed");
                }
            }
        } catch (Exception e) {
            if (Config.DEBUG) {
                Config.LogE(getClass().getSimpleName(),
                        "saveSharingDataWithManager::error=" + e.getMessage());

            }
        }
    }

    /**
     * Sets the in-memory user id type and writes a matching value to SettingProvider. Returns
     * false only when the update returns a negative count or throws; zero updated rows still
     * counts as success.
     */
    protected boolean setUserIdTypeValue(String useridtype) {
        boolean result = true;

        // 클라이언트 키 값
        if (useridtype == null) {
            // "01", "02" and "03" are kept, and null or any other value becomes "04".
            CommonDao.mUserIdType = "04";
        } else if ("01".equals(useridtype)) {
            CommonDao.mUserIdType = "01";
        } else if ("02".equals(useridtype)) {
            CommonDao.mUserIdType = "02";
        } else if ("03".equals(useridtype)) {
            CommonDao.mUserIdType = "03";
        } else {
            CommonDao.mUserIdType = "04";
        }

        try {
            ContentValues values = new ContentValues();

            // 매핑 정보가 없으면 초기화 상태를 0(미처리)으로 둔다.
            if (useridtype == null) {
                // A null type writes only init_status 0 and no user_id_type. For example, "01"
                // sets mUserIdType "01" but stores "03" in the provider; "02" or any unknown value
                // is stored as received.
                values.put("init_status", 0);
            } else if (useridtype == null) {
                values.put("user_id_type", "04");
            } else if ("01".equals(useridtype)) {
                // 01과 03은 서로 바꿔서 저장한다.
                values.put("user_id_type", "03");
            } else if ("03".equals(useridtype)) {
                values.put("user_id_type", "01");
            } else {
                values.put("user_id_type", useridtype);
            }

            int updateReturn = getApplicationContext().getContentResolver().update(
                    SettingProvider.CONTENT_URI, values, null, null);
            // The provider's update count is only checked for being negative.
            result = updateReturn < 0 ? false : true;

        } catch (Exception e) {
            Config.LogE(getClass().getSimpleName(), e.getMessage());
            result = false;
        }

        Config.LogD(getClass().getSimpleName(), "setSSOCookieValue result = " + result);

        return result;
    }
    
}

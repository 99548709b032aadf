/*
 * Reacts to download-completed and auto-open broadcasts whose data URI points at a row in the
 * download provider. It reads the row's status and visibility. A successful download that carries
 * a content id is handed to DownloadCompletedService. On a failure it may open PassActivity as a
 * popup filled with content details from ContentsController, then sets the row's visibility to 0
 * and cancels the notification whose id is the row id. Notification-click broadcasts are only
 * logged.
 */
package com.kt.olleh.manager.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.kt.olleh.manager.controller.ContentsController;
import com.kt.olleh.manager.domain.ContentsInfo;
import com.kt.olleh.manager.popup.PassActivity;
import com.kt.olleh.manager.provider.downloads.DownloadService;
import com.kt.olleh.manager.provider.downloads.Downloads;
import com.kt.olleh.manager.service.DownloadCompletedService;
import com.kt.olleh.manager.util.Logger;
import com.kt.olleh.manager.util.StringUtils;

import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class DownloadCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Verbose logging of the action, the data URI and every extra as key=value.
        if (Logger.isVerboseEnabled()) {
            StringBuilder sb = new StringBuilder();
            
            sb.append("Action=").append(intent.getAction());
            if (intent.getData() != null) {
                sb.append(", ").append("Data=").append(intent.getData().toString());
            }
            if (intent.getExtras() != null) {
                Bundle bundle = intent.getExtras();
                
                Set<String> keySet = intent.getExtras().keySet();
                if (keySet != null) {
                    Iterator<String> it = keySet.iterator();
                    while (it.hasNext()) {
                        String key = it.next();
                        sb.append(", ").append(key).append("=").append(String.valueOf(bundle.get(key)));
                    }
                }
            }
            
            Logger.v(getClass(), sb.toString());
        }
        
        if (intent.getAction().equals("com.kt.olleh.intent.action.DOWNLOAD_OPEN") || 
                intent.getAction().equals("com.kt.olleh.intent.action.DOWNLOAD_COMPLETED")) {
            // 다운로드 완료, 자동 열기 인 경우 처리
            String contentsId = StringUtils.defaultString(intent.getStringExtra("notificationextras"));
            
            // The intent's data URI is the download row; a null cursor skips all handling.
            Cursor cursor = context.getContentResolver().query(intent.getData(), null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    final int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                    final int visibility = cursor.getInt(cursor.getColumnIndexOrThrow("visibility"));
                    
                    if (Logger.isVerboseEnabled()) {
                        Logger.v(getClass(), "status: " + status + ", visibility: " + visibility);
                    }
                    
                    // On success, forwarding happens only when a non-empty content id came in the
                    // "notificationextras" extra; otherwise nothing is done and the row is left as
                    // is.
                    if (Downloads.Impl.isStatusSuccess(status)) {
                        if (contentsId != null && !"".equals(contentsId)) {
                            // 다운로드 성공
                            Intent completedService = new Intent(context, DownloadCompletedService.class);
                            // The service receives the same action and URI plus the content id
                            // under "contents_id".
                            completedService.setAction(intent.getAction());
                            completedService.setData(intent.getData());
                            completedService.putExtra("contents_id", contentsId);
                            context.startService(completedService);
                        }
                    } else {
                        // 다운로드 실패에 대한 팝업 처리
                        String errorMsg;
                        // The popup is skipped when status is 490 or visibility is 2; hiding the
                        // row and cancelling the notification below still run for every failure.
                        if (status != 490 && visibility != 2) {
                            String strFail = "";
                            // Fallback text chosen by locale language: Korean for "ko", English
                            // for "en", empty for any other language.
                            Locale locale = context.getResources().getConfiguration().locale;
                            if (locale.getLanguage() != null) {
                                if (locale.getLanguage().equals("ko")) {
                                    strFail = "다운로드를 실패했습니다.";
                                } else if (locale.getLanguage().equals("en")) {
                                    strFail = "Download failed.";
                                }

                            }
                            // The row's error_msg column is read first, with the locale text
                            // passed as the default.
                            errorMsg = StringUtils.defaultString(
                                    cursor.getString(cursor.getColumnIndexOrThrow("error_msg")), strFail);

                            Intent toastIntent = new Intent(
                                    "com.kt.olleh.intent.action.DOWNLOAD_FAIL_TOAST");
                            String errorContentsId = contentsId;
                            toastIntent.putExtra("contents_id",
                                    errorContentsId);

                            // Looks up file id, name, service type, app id, adult flag and
                            // requesting app for the content id to fill the popup extras.
                            ContentsController contentsController = new ContentsController(
                                    context);
                            ContentsInfo contents = contentsController
                                    .getContentsInfo(errorContentsId, null,
                                        null);

                            if (Logger.isDebugEnabled()) {
                                Logger.d(
                                        this.getClass(),
                                        "[PassActivity Request Infomation] - Fail Popup"
                                                + "\nerrorMsg : " + errorMsg
                                                + "\ncontents_id : "
                                                + errorContentsId + "\nfile_id : "
                                                + contents.mFileId
                                                + "\ncontent_name : "
                                                + contents.mContentsName
                                                + "\ntype : "
                                                + contents.mServiceType
                                                + "\nappid : "
                                                + contents.mAppId + "\nadult : "
                                                + contents.mAdultFlag
                                                + "\npopup_type : 0"
                                                + "\nrequest_app : "
                                                + contents.mRequestApp);
                            }

                            // Status 492 suppresses the popup, even though the content details
                            // were already looked up.
                            if (status != 492) {
                                Intent activityIntent = new Intent(context,
                                        PassActivity.class);
                                activityIntent.putExtra(
                                        "error_msg", errorMsg);
                                activityIntent.putExtra(
                                        "contents_id",
                                        errorContentsId);
                                activityIntent.putExtra("file_id",
                                        contents.mFileId);
                                activityIntent
                                        .putExtra("content_name",
                                            contents.mContentsName);
                                activityIntent
                                        .putExtra("type",
                                            contents.mServiceType);
                                activityIntent.putExtra("appid",
                                        contents.mAppId);
                                activityIntent.putExtra("adult",
                                        contents.mAdultFlag);
                                activityIntent.putExtra(
                                        "popup_type",
                                        "0");
                                activityIntent.putExtra(
                                        "request_app",
                                        contents.mRequestApp);

                                // The activity is wrapped in a one-shot PendingIntent with request
                                // code 0 and sent with the receiver's current result code; any
                                // exception from sending is only logged.
                                PendingIntent pendingIntent = PendingIntent
                                        .getActivity(
                                                context,
                                                0,
                                                activityIntent,
                                                PendingIntent.FLAG_ONE_SHOT);
                                try {
                                    pendingIntent.send(context, getResultCode(), activityIntent);
                                } catch (Exception e) {
                                    if (Logger.isErrorEnabled()) {
                                        Logger.e(getClass(), e.toString(), e);
                                    }
                                }
                            }
                        }
                        
                        // 실패 팝업을 발생시키고, Toast 메시지는 발생시키지 않는다
                        
                        ContentValues values = new ContentValues();
                        // Visibility 0 is written back to the same row for every failed download,
                        // whether or not a popup was shown.
                        values.put("visibility", Integer.valueOf(0));
                        context.getContentResolver().update(intent.getData(), values, null, null);
            
                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationManager != null) {
                            // Notification을 숨김 처리
                            notificationManager.cancel((int)ContentUris.parseId(intent.getData()));
                        }
                    }
                }
                
                // The cursor is closed after processing, whether or not a row was found.
                cursor.close();
            }
        } else if (intent.getAction().equals("com.kt.olleh.intent.action.DOWNLOAD_NOTIFICATION_CLICKED")) {
            // 다운로드 중 다운로드 리스트 선택 처리
            if (Logger.isVerboseEnabled()) {
                Logger.v(getClass(), "Notification Download List Clicked");
            }
        }
    }

    /**
     * Starts DownloadService, then opens the download list through a VIEW intent with a custom
     * MIME type and this app's package name. FLAG_ACTIVITY_NEW_TASK is set because the activity is
     * started from a non-activity context.
     */
    private void startFrontDownloadList(Context context) {
        // 다운로드 서비스 시작
        Intent downloadService = new Intent(context, DownloadService.class);
        context.startService(downloadService);

        // 다운로드 리스트 팝업 오픈
        Intent realIntent = new Intent("android.intent.action.VIEW");
        realIntent.setType("vnd.kt.olleh.storefront/canceldownload.kt.olleh.storefront");
        realIntent.putExtra("PACKAGE_NAME", context.getPackageName());
        realIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(realIntent);
    }
}

/*
 * Shows status-bar notifications for downloads kept in a downloads content provider, and rewrites
 * download and contents rows when downloads are stopped. updateNotification posts an AsyncTask
 * whose onPostExecute runs updateActiveNotification and then updateCompletedNotification. The
 * first merges running rows by notificationpackage into NotificationItem groups in mNotifications
 * and posts one progress notification per group. The second posts one notification per finished,
 * visible row. setAllUpdate, setUpdate and setDelete write a status into download rows, reset
 * install_flag on the matching contents rows and start DownloadService; the last two also
 * broadcast the change, and getDownloadItem and getDownloadingItemSize read running rows for
 * callers.
 */
package com.kt.olleh.manager.noti;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.kt.olleh.istore.R;
import com.kt.olleh.manager.kaf.Manager;
import com.kt.olleh.manager.kaf.PropertyUtils;
import com.kt.olleh.manager.provider.downloads.DownloadReceiver;
import com.kt.olleh.manager.provider.downloads.DownloadService;
import com.kt.olleh.manager.provider.downloads.Downloads;
import com.kt.olleh.manager.util.Logger;
import com.kt.olleh.manager.util.StringUtils;
import com.kt.olleh.storefront.config.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class DownloadNotification {
    
    private static final String LOGTAG = DownloadNotification.class.getSimpleName();
    
    /**
     * Contents provider; a contents row is joined to a download row by matching its contents_id to
     * the download's notificationextras column, which is where every method here reads the
     * contents id from.
     */
    public static final Uri CONTENTS_URI = Uri.parse("content://com.kt.olleh.app.manager.contents/contents");
    /**
     * Downloads provider used by the counting, listing and status-writing methods; the two
     * notification refreshes query Downloads.Impl.CONTENT_URI instead of this constant.
     */
    public static final Uri DOWNLOADS_URI = Uri.parse("content://com.kt.olleh.market.download/download");
    
    // noti 리스트 업데이트를 위한 쿼리 구문(run중, 데이터 받은 상태)
    static final String WHERE_RUNNING = "(status >= '100') AND (status < '199') AND (visibility IS NULL OR visibility == '0' OR visibility == '1')";

    // noti 리스트 업데이트를 위한 쿼리 구문(완료된 상태)
    static final String WHERE_COMPLETED = "status >= '200' AND visibility == '1'";
    
    private static final int PROPOTION_UNIT = 10;
    
    // 알림바 관련 멤버 변수 선언
    private Context mContext;

    // Hashmap을 이용하여 동시에 run되는 item들에 대한 정보를 저장한다.
    HashMap<String, NotificationItem> mNotifications;
    /**
     * Also reassigned from the system service on each API 14+ refresh inside
     * updateActiveNotification.
     */
    public NotificationManager mNotificationMgr;

    // Cancel된 이전 아이템 정보 저장을 위한 변수
    private int mOldUpdateActiveId = 0;
    
    // 취소 noti 3초동안 표시 후 클리어(item clear, noti cancel)
    private Handler mNotiCancelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the row Uri posted by updateCompletedNotification three seconds earlier.
            // Writing visibility 0 takes the row out of WHERE_COMPLETED, which needs visibility 1,
            // so later refreshes stop reposting it. The notification id is parsed from the Uri's
            // last path segment, the same row _id that updateCompletedNotification passed to
            // notify.
            if (msg.obj != null) {
                Uri contentUri = (Uri) msg.obj;

                // 해당 db정보 clear
                ContentValues values = new ContentValues();
                values.put("visibility", Integer.valueOf(0));
                mContext.getContentResolver().update(contentUri, values, null, null);

                // 해당 noti정보 cancel
                NotificationManager notMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notMgr != null) {
                    notMgr.cancel((int) ContentUris.parseId(contentUri));
                }
            }
        }

    };

    /**
     * The mNotiCancelHandler field initializer runs before this body and uses the no-argument
     * Handler constructor, which binds the handler to the Looper of the thread constructing this
     * object; delayed cancels are delivered on that thread.
     */
    public DownloadNotification(Context context) {
        mContext = context;
        mNotificationMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifications = new HashMap<String, NotificationItem>();
    }

    /**
     * doInBackground does nothing, so all provider queries and notify calls run in onPostExecute
     * on the UI thread. Each call creates a new task, because an AsyncTask instance can only be
     * executed once.
     */
    public void updateNotification() {
        // AsyncTask를 이용하여 노티 생성
        UpdateNotification task = new UpdateNotification();
        task.execute();
    }
    
    /**
     * 다운로드 중인 아이템 size return
     */
    public int getDownloadingItemSize() {
        // Stays 0 when the provider returns a null cursor or the query throws, so callers cannot
        // tell a failure from "nothing running".
        int itemSize = 0;
        
        Cursor cursor = null;
        try {
            // 현재 카테고리 다운로드 정보 쿼리.
            cursor = mContext.getContentResolver().query(DOWNLOADS_URI, new String[] { "_id" },
                    WHERE_RUNNING, null, null);

            // Counts rows matching WHERE_RUNNING; only _id is projected because just the row count
            // is used.
            if (cursor != null) {
                itemSize = cursor.getCount();
            }
        } catch (Exception e) {
            if (Logger.isInfoEnabled()) {
                Logger.i(getClass(), "getDownloadingItemSize error : " + e.toString(), e);
            }
            if (Config.DEBUG) {
                Config.LogE("StoreFront", "=============> getDownloadingItemSize db query error : " + e.toString());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return itemSize;
    }
    
    /**
     * 다운로드 아이템 정보 return
     */
    public ArrayList<NotificationItem> getDownloadItem() {
        // Returns an empty list for a null or empty cursor. If any row throws, the catch below
        // ends the loop, and the rows already collected are still returned.
        Cursor cursor = null;
        Cursor innerCursor = null;
        ArrayList<NotificationItem> returnValues = new ArrayList<NotificationItem>();
        
        try {
            // 현재 카테고리 다운로드 정보 쿼리.
            String[] projection = new String[] { "_id", "notificationextras", "title", "current_bytes", "total_bytes" };
            // Rows are ordered by _id and then status, so the list follows download row order.
            cursor = mContext.getContentResolver().query(DOWNLOADS_URI, projection,
                    WHERE_RUNNING, null, "_id, status");
            

            if (cursor == null || cursor.getCount() <= 0) {
                return returnValues;
            }

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                String _id = null;
                String cid = null;
                String title = null;
                long currentBytes = 0;
                long totalBytes = 0;
                String iconUrl = null;
                
                if (Config.DEBUG) {
                    Config.LogD("============", "while =============> in loop ");
                }
                
                // _id is read as a string and parsed at item.mId; a non-numeric value throws and
                // stops the loop through the outer catch.
                _id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                cid = cursor.getString(cursor.getColumnIndexOrThrow("notificationextras"));
                title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                currentBytes = cursor.getLong(cursor.getColumnIndexOrThrow("current_bytes"));
                totalBytes = cursor.getLong(cursor.getColumnIndexOrThrow("total_bytes"));
                
                // One contents query per download row. String.valueOf on a null cid yields the
                // text "null", so that row can only match a contents_id literally equal to "null".
                innerCursor = mContext.getContentResolver().query(CONTENTS_URI, new String[] { "icon_url" }, "contents_id = ?", new String[] { String.valueOf(cid) }, null);

                // iconUrl stays null when no contents row matches; only the first matching row is
                // read.
                if (innerCursor != null && innerCursor.getCount() > 0) {
                    if (innerCursor.moveToFirst()) {
                        iconUrl = innerCursor.getString(innerCursor.getColumnIndexOrThrow("icon_url"));
                    }
                }
                
                // Closed and nulled on every pass so the next row can reuse the variable and the
                // finally block does not close it twice; finally only handles an exception thrown
                // between the query and this point.
                if (innerCursor != null) {
                    innerCursor.close();
                    innerCursor = null;
                }
                
                // An empty or null title falls back to the localized unknown-title string.
                if (title == null || title.length() == 0) {
                    title = mContext.getResources().getString(R.string.download_unknown_title);
                }
                
                // Only the listing fields are set here; the grouping fields used by
                // updateActiveNotification (mPackageName, mTitles, totals) stay at their defaults.
                NotificationItem item = new NotificationItem();
                item.mId = Integer.parseInt(_id);
                item.mCId = cid;
                item.mTitle = title;
                item.mIconUrl = iconUrl;
                item.mCurrentByte = currentBytes;
                item.mTotalByte = totalBytes;
                
                if (Config.DEBUG) {
                    Config.LogD("getDownloadItem", "====================================================");
                    Config.LogD("getDownloadItem", "Id = " + item.mId);
                    Config.LogD("getDownloadItem", "Cid = " + item.mCId);
                    Config.LogD("getDownloadItem", "ImgUri = " + item.mIconUrl);
                    Config.LogD("getDownloadItem", "Title = " + item.mTitle);
                    Config.LogD("getDownloadItem", "CurrentByte = " + item.mCurrentByte);
                    Config.LogD("getDownloadItem", "TotalByte = " + item.mTotalByte);
                }
                
                returnValues.add(item);
                cursor.moveToNext();

            }

        } catch (Exception e) {
            if (Logger.isInfoEnabled()) {
                Logger.i(getClass(), "getDownloadItem error : " + e.toString(), e);
            }
            if (Config.DEBUG) {
                Config.LogE("StoreFront", "=============> getDownloadItem db query error : " + e.toString());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            
            if (innerCursor != null) {
                innerCursor.close();
            }
        }

        return returnValues;
    }
    
    /**
     * Download Manager downloading 중이던 download item 상태정보 일괄 변경
     */
    public void setAllUpdate(int status) {
        if (Config.DEBUG) {
            Config.LogD("StoreFront", "setAllUpdate :: status => " + status);
        }
        Cursor cursor = null;

        // Same status for every running row. install_flag -1 goes to contents rows whose
        // update_version is null or equal to version, and 0 to rows with a different
        // update_version.
        ContentValues downDBValues = new ContentValues();
        downDBValues.put("status", status);
        
        ContentValues contentDBValuesForNoInstall = new ContentValues();
        contentDBValuesForNoInstall.put("install_flag", -1);
        
        ContentValues contentDBValuesForInstalled = new ContentValues();
        contentDBValuesForInstalled.put("install_flag", 0);
        
        StringBuffer whereForNoInstall = new StringBuffer();
        StringBuffer whereForInstalled = new StringBuffer();
        
        try {
            // Running rows are captured before the status write, because if the new status lies
            // outside 100 to 198 the rows would no longer match WHERE_RUNNING afterwards. Their
            // contents ids come from this snapshot.
            cursor = mContext.getContentResolver().query(DOWNLOADS_URI, new String[] { "_id", "notificationextras" },
                    WHERE_RUNNING, null, "_id, status");

            // With no running rows nothing is written and DownloadService is not started.
            if (cursor == null || cursor.getCount() <= 0) {
                return;
            }
            
            int result = 0;
            // Bulk write of the status. When it reports 0 rows it is retried back to back up to
            // ten more times, with no delay, stopping at the first nonzero count; at most 11
            // attempts in total.
            result = mContext.getContentResolver().update(DOWNLOADS_URI, downDBValues, WHERE_RUNNING, null);
            Config.LogD("StoreFront", "setAllUpdate::[1]" + "DOWNLOADS_URI"+ " update result=" + result);
            
            if(result == 0)
            {
                for(int i = 0; i <  10; i++)
                {
                    result = mContext.getContentResolver().update(DOWNLOADS_URI, downDBValues, WHERE_RUNNING, null);
                    if(Config.DEBUG)
                    {
                        Config.LogD("StoreFront", "setAllUpdate::[2]" + "DOWNLOADS_URI"+ " update result=" + result);
                    }
                    if(result != 0)
                    {
                        break;
                    }
                }
            }
            if (Config.DEBUG) {
                Config.LogD("StoreFront", "setAllUpdate=" + cursor.getCount()+" / "+result);
            }
            // Walks the rows captured before the status write, one contents update pair per
            // download row.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
            
                String CId = null;
                
                CId = cursor.getString(cursor.getColumnIndexOrThrow("notificationextras"));
                String[] whereArgs = new String[] { String.valueOf(CId) };
                
                whereForNoInstall = new StringBuffer();
                whereForInstalled = new StringBuffer();
                		        
                // Produces "contents_id = ?  AND (update_version IS NULL OR update_version =
                // version)", comparing two columns of the same row, with the contents id as the
                // only bound argument.
                whereForNoInstall.append("contents_id").append(" = ? ");
                whereForNoInstall.append(" AND ");
                whereForNoInstall.append("(").append("update_version").append(" IS NULL");
                whereForNoInstall.append(" OR ");
                whereForNoInstall.append("update_version").append(" = ").append("version").append(")");
                
                // The installed form runs only when this form matched nothing. The two conditions
                // exclude each other for any one row, so a contents row gets either -1 or 0, never
                // both.
                result = mContext.getContentResolver().update(CONTENTS_URI, contentDBValuesForNoInstall, whereForNoInstall.toString(), whereArgs);
                if (Config.DEBUG) {
                    Config.LogD("StoreFront", "setAllUpdate::no install update result=" + result);
                }
                
                if(result == 0)
                {
                    whereForInstalled.append("contents_id").append(" = ? ");
                    whereForInstalled.append(" AND ");
                    whereForInstalled.append("(").append("update_version").append(" IS NOT NULL");
                    whereForInstalled.append(" AND ");
                    whereForInstalled.append("update_version").append(" <> ").append("version").append(")");     
                    
                    result = mContext.getContentResolver().update(CONTENTS_URI, contentDBValuesForInstalled, whereForInstalled.toString(), whereArgs);
                    if(Config.DEBUG) {
                        Config.LogD("StoreFront", "setAllUpdate::installed update result=" + result);
                    }
                }                
                cursor.moveToNext();
            }

            // Started after all rows are processed, even when every contents update matched 0
            // rows.
            mContext.startService(new Intent(mContext, DownloadService.class));
            
        } catch (Exception e) {
            if (Logger.isInfoEnabled()) {
                Logger.i(getClass(), "getDownloadItem error : " + e.toString(), e);
            }
            if (Config.DEBUG) {
                Config.LogE("StoreFront", "setAllUpdate :: error = " + e.toString());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * install item status update
     */
    public void setUpdate(int status, String _id) {
        if (Config.DEBUG) {
            Config.LogD("StoreFront", "setUpdate :: status => " + status);
        }

        Cursor cursor = null;
        String contentId = null;
        String packageName = null;
        
        // Status for the single download row whose _id equals the argument.
        ContentValues values = new ContentValues();
        values.put("status", status);
        
        ContentValues contentDBValuesForNoInstall = new ContentValues();
        contentDBValuesForNoInstall.put("install_flag", -1);
        
        ContentValues contentDBValuesForInstalled = new ContentValues();
        contentDBValuesForInstalled.put("install_flag", 0);
        
        StringBuffer whereForNoInstall = new StringBuffer();
        StringBuffer whereForInstalled = new StringBuffer();
        
        try {
            String[] idArgs = new String[] { String.valueOf(_id) };
            int result = 0;
            // Same retry rule as setAllUpdate: one write plus up to ten immediate retries while
            // the count is 0.
            result = mContext.getContentResolver().update(DOWNLOADS_URI, values, "_id = ?", idArgs);
            if(Config.DEBUG)
            {
                Config.LogD("StoreFront", "setUpdate::[1]" + "DOWNLOADS_URI"+ " result=" + result);
            }
            
            if(result == 0)
            {
                for(int i = 0; i <  10; i++)
                {
                    result = mContext.getContentResolver().update(DOWNLOADS_URI, values, "_id = ?", idArgs);
                    if(Config.DEBUG)
                    {
                        Config.LogD("StoreFront", "setUpdate::[2]" + "DOWNLOADS_URI"+ " update result=" + result);
                    }
                    if(result != 0)
                    {
                        break;
                    }
                }
            }

            // Read after the status write to get the contents id (notificationextras) and hint;
            // hint is forwarded below as package_name.
            cursor = mContext.getContentResolver().query(DOWNLOADS_URI, new String[] { "notificationextras", "hint" },
                    "_id = ?", idArgs, null);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    contentId = cursor.getString(cursor.getColumnIndexOrThrow("notificationextras"));
                    packageName = cursor.getString(cursor.getColumnIndexOrThrow("hint"));
                }
            }
            
            // contentId stays null when no download row matches. The bind argument then becomes
            // the text "null", and the broadcast carries a null contents_id extra.
            String[] contentArgs = new String[] { String.valueOf(contentId) };
            
            whereForNoInstall.append("contents_id").append(" = ? ");
            whereForNoInstall.append(" AND ");
            whereForNoInstall.append("(").append("update_version").append(" IS NULL");
            whereForNoInstall.append(" OR ");
            whereForNoInstall.append("update_version").append(" = ").append("version").append(")");
            
            // Same two-step install_flag reset as setAllUpdate: -1 when update_version is null or
            // equals version, otherwise 0 for a differing update_version.
            result = mContext.getContentResolver().update(CONTENTS_URI, contentDBValuesForNoInstall, whereForNoInstall.toString(), contentArgs);
            if (Config.DEBUG) {
                Config.LogD("StoreFront", "setUpdate::no install update result=" + result);
                
            }
            
            if(result == 0)
            {
                whereForInstalled.append("contents_id").append(" = ? ");
                whereForInstalled.append(" AND ");
                whereForInstalled.append("(").append("update_version").append(" IS NOT NULL");
                whereForInstalled.append(" AND ");
                whereForInstalled.append("update_version").append(" <> ").append("version").append(")");     
                
                result = mContext.getContentResolver().update(CONTENTS_URI, contentDBValuesForInstalled, whereForInstalled.toString(), contentArgs);
                if(Config.DEBUG) {
                    Config.LogD("StoreFront", "setUpdate::installed update result=" + result);
                }
            }
            

            // Started after the contents rows are updated.
            mContext.startService(new Intent(mContext, DownloadService.class));
            
            // Status 0 broadcast is delivered only to receivers holding the STATUS_RECEIVED
            // permission. FLAG_INCLUDE_STOPPED_PACKAGES lets it reach apps that are in the stopped
            // state.
            Intent installWaitNotify = new Intent("com.kt.olleh.intent.action.STATUS_RECEIVED");
            installWaitNotify.putExtra("status", 0);
            installWaitNotify.putExtra("contents_id", contentId);
            // package_name is added only for a non-empty hint, so receivers must allow it to be
            // absent.
            if (packageName != null && !"".equals(packageName) ) {
            	installWaitNotify.putExtra("package_name", packageName);
			}
            installWaitNotify.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            mContext.sendBroadcast(installWaitNotify, "com.kt.olleh.permission.STATUS_RECEIVED");
            
            // When this flag is set, a second broadcast with action DOWNLOAD_RESPONSE_RECEIVED,
            // result -6 and the contents id goes out under the same permission.
            if (com.kt.olleh.manager.common.Config.mIsScomoClient) {
            	Intent broadcastIntent = new Intent("com.kt.olleh.intent.action.STATUS_RECEIVED");
                broadcastIntent = new Intent("com.kt.olleh.intent.action.DOWNLOAD_RESPONSE_RECEIVED");
                broadcastIntent.putExtra("result", -6);
                broadcastIntent.putExtra("contents_id", contentId);
                broadcastIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                mContext.sendBroadcast(broadcastIntent, "com.kt.olleh.permission.STATUS_RECEIVED");
                
                if(Logger.isDebugEnabled()){
                	Logger.d(getClass(), "Download Cancel. Scomo Client Notification.");
                }
            }
            
        } catch (Exception e) {
            if (Logger.isInfoEnabled()) {
                Logger.i(getClass(), "getDownloadItem error : " + e.toString(), e);
            }
            if (Config.DEBUG) {
                Config.LogE("StoreFront", "setUpdate :: error = " + e.toString());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 설치되지 않은 content의 download status update
     */
    public void setDelete(int status, String _id) {
        if (Config.DEBUG) {
            Config.LogD("StoreFront", "setUpdate :: status => " + status);
        }
        
        // Two phases: first decide whether the content identified by _id (a contents id, not a
        // download row id) counts as installed, then, only when it does not, write the status to
        // its download rows and reset install_flag the same way setUpdate does.
        Cursor cursorInstall = null;
        
        boolean mIsAppINSTALL = false;
        
		// 이미 인스톨 되어있는 SW 삭제 대비(PackageManager로 SW Package Name과 설치된 Package Name이 있는지 확인.)
        try{
        	// install_flag is read below by column index 1, so it must stay second in this
        	// projection.
        	String[] projection = { "contents_id", "install_flag", "package_name" };
        	String selection = "contents_id=?";
        	int InstalledFlag = 0;
        	
        	// Every contents row for the id is checked; one row with a nonzero install_flag is
        	// enough to treat the content as not installed.
        	cursorInstall = mContext.getContentResolver().query(CONTENTS_URI, projection, selection, new String[] { String.valueOf(_id) }, null);
        	
       		String strPackageName = null;
       		// Changes from "0" to "3" once a row has a nonzero install_flag; "3" then blocks the
       		// PackageManager check below.
       		String getContentState = "0";
        	if (cursorInstall != null && cursorInstall.moveToFirst()) {
        		do	{
        			// Overwritten on every row, so the PackageManager check uses the last row's
        			// package_name.
        			strPackageName = cursorInstall.getString(cursorInstall.getColumnIndex("package_name"));
        			InstalledFlag = cursorInstall.getInt(1);//install_flag
        			
        			if( InstalledFlag == 0) { //(설치됨)
						mIsAppINSTALL = !"3".equals(getContentState);
						// continue in a do-while jumps to the moveToNext() test, so every row is
						// still visited. Once any row is not 0, getContentState becomes "3" and
						// mIsAppINSTALL stays false.
						continue;
        			} else {//(미설치 Or 업데이트 필요)
        				mIsAppINSTALL = false;
						getContentState = "3";
        			}     				
        		}while(cursorInstall.moveToNext());
        		
        		// Reached only when every contents row had install_flag 0. Example: two rows with
        		// flags 0 and 0 leave getContentState "0" and mIsAppINSTALL true, so the package
        		// name is then checked against installed packages.
        		if( !"3".equals(getContentState)){//(install_flag만 가지고 설치가 필요한 상태가 아닐경우 한번 더 체크한다.)
					// An empty package name counts as not installed.
					if( !"".equals(strPackageName) ){
						try{
							PackageManager pm = mContext.getPackageManager();
							// getPackageInfo throws NameNotFoundException when the package is not
							// installed, which lands in the catch below and marks it not
							// installed.
							PackageInfo pack = pm.getPackageInfo(strPackageName, PackageManager.GET_META_DATA);								
							ApplicationInfo app = pack.applicationInfo;		
							if( app != null )
	            			{
								// Installed only when PackageManager returns applicationInfo with
								// a non-empty packageName.
								if( "".equals(app.packageName)){//DB에 데이터가 있으나 실질적으로 패키지명이 없는경우
									mIsAppINSTALL = false; 
									if (Config.DEBUG) 
									{
										Config.LogI("StoreFront", "processW2N_wn_appState : DB\uc5d0\ub294 \uc815\ubcf4\uac00 \uc788\uc73c\ub098 PackageManager.packageName\uc774 \uc5c6\uc74c");
									}
								} else {
									mIsAppINSTALL = true;
								}
							} else {
								mIsAppINSTALL = false;
								if (Config.DEBUG) 
								{
									Config.LogI("StoreFront", "processW2N_wn_appState : DB\uc5d0\ub294 \uc815\ubcf4\uac00 \uc788\uc73c\ub098 PackageManager\uac00 \uc5c6\uc74c");
								}
							}
						} catch (PackageManager.NameNotFoundException  NNE) {
							mIsAppINSTALL = false; 
							if (Config.DEBUG) 
							{
								
								Config.LogI("StoreFront", "processW2N_wn_appState : DB\uc5d0\ub294 \uc815\ubcf4\uac00 \uc788\uc73c\ub098 NameNotFoundException " + NNE.getMessage());
							}
						}
					} else {
						mIsAppINSTALL = false;
						if (Config.DEBUG) 
						{
							Config.LogI("StoreFront", "processW2N_wn_appState : DB\uc5d0\ub294 \uc815\ubcf4\uac00 \uc788\uc73c\ub098 strPackageName\uac00 \uc5c6\uc74c");
						}
					}
        		}
        	} else {
        		// With no contents row for the id, the content counts as not installed, so its
        		// download rows are still updated.
        		mIsAppINSTALL = false;  //DB 정보가 없을때.
        		if (Config.DEBUG) 
        		{
        			Config.LogI("StoreFront", "getUpdateContents::there is no contents...");
        		}
        	}
        }catch (Exception e) {
        	// Any other exception keeps mIsAppINSTALL at whatever the loop last set, so a failure
        	// after the flag was set true skips the download update.
        	if (Config.DEBUG) 
        	{
        		Config.LogE("StoreFront", "getUpdateContents::error="+e.getMessage());
        	}
        }finally{
        	if(cursorInstall != null) {
        		cursorInstall.close();
        	}
        }
        //(이미 인스톨이 되어있으면 다운로드 정보를 삭제하지 않는다.)
		if(!mIsAppINSTALL)
		{
	    	// When the content counted as installed, this block is skipped: no status is written,
	    	// no service is started and nothing is broadcast.
	    	Cursor cursor = null;
	        String contentId = null;
	        String packageName = null;
	        
	        ContentValues values = new ContentValues();
	        values.put("status", status);
	        ContentValues contentDBValuesForNoInstall = new ContentValues();
	        contentDBValuesForNoInstall.put("install_flag", -1);
	        
	        ContentValues contentDBValuesForInstalled = new ContentValues();
	        contentDBValuesForInstalled.put("install_flag", 0);
	        
	        StringBuffer whereForNoInstall = new StringBuffer();
	        StringBuffer whereForInstalled = new StringBuffer();
	        
	        try {
	            // Matched against notificationextras, so every download row for this content gets
	            // the status, not one row by _id.
	            String[] idArgs = new String[] { String.valueOf(_id) };
	            int result = 0;
	            // Same retry rule as the other writers: one attempt plus up to ten immediate
	            // retries while 0 rows are updated.
	            result = mContext.getContentResolver().update(DOWNLOADS_URI, values, "notificationextras = ?", idArgs);
	            if(Config.DEBUG)
	            {
	                Config.LogD("StoreFront", "setUpdate::[1]" + "DOWNLOADS_URI"+ " result=" + result);
	            }
	            
	            if(result == 0)
	            {
	                for(int i = 0; i <  10; i++)
	                {
	                    result = mContext.getContentResolver().update(DOWNLOADS_URI, values, "notificationextras = ?", idArgs);
	                    if(Config.DEBUG)
	                    {
	                        Config.LogD("StoreFront", "setUpdate::[2]" + "DOWNLOADS_URI"+ " update result=" + result);
	                    }
	                    if(result != 0)
	                    {
	                        break;
	                    }
	                }
	            }

	            // Only the first matching download row supplies contentId and hint; when found,
	            // contentId equals the argument _id.
	            cursor = mContext.getContentResolver().query(DOWNLOADS_URI, new String[] { "notificationextras", "hint" },
	                    "notificationextras = ?", idArgs, null);

	            if (cursor != null && cursor.getCount() > 0) {
	                if (cursor.moveToFirst()) {
	                    contentId = cursor.getString(cursor.getColumnIndexOrThrow("notificationextras"));
	                    packageName = cursor.getString(cursor.getColumnIndexOrThrow("hint"));
	                }
	            }
	            
	            String[] contentArgs = new String[] { String.valueOf(contentId) };
	            
	            whereForNoInstall.append("contents_id").append(" = ? ");
	            whereForNoInstall.append(" AND ");
	            whereForNoInstall.append("(").append("update_version").append(" IS NULL");
	            whereForNoInstall.append(" OR ");
	            whereForNoInstall.append("update_version").append(" = ").append("version").append(")");
	            
	            // Same two-step install_flag reset: -1 when update_version is null or equals
	            // version, otherwise 0 for a differing update_version.
	            result = mContext.getContentResolver().update(CONTENTS_URI, contentDBValuesForNoInstall, whereForNoInstall.toString(), contentArgs);
	            if (Config.DEBUG) {
	                Config.LogD("StoreFront", "setUpdate::no install update result=" + result);
	                Config.LogD("StoreFront", "setUpdate::no install update query=" + whereForNoInstall.toString());
	            }
	            
	            if(result == 0)
	            {
	                whereForInstalled.append("contents_id").append(" = ? ");
	                whereForInstalled.append(" AND ");
	                whereForInstalled.append("(").append("update_version").append(" IS NOT NULL");
	                whereForInstalled.append(" AND ");
	                whereForInstalled.append("update_version").append(" <> ").append("version").append(")");     
	                
	                result = mContext.getContentResolver().update(CONTENTS_URI, contentDBValuesForInstalled, whereForInstalled.toString(), contentArgs);
	                if(Config.DEBUG) {
	                    Config.LogD("StoreFront", "setUpdate::installed update result=" + result);
	                    Config.LogD("StoreFront", "setUpdate::installed update query=" + whereForInstalled.toString());
	                }
	            }
	            

	            // Service start and the two broadcasts follow setUpdate exactly.
	            mContext.startService(new Intent(mContext, DownloadService.class));
	            
	            Intent installWaitNotify = new Intent("com.kt.olleh.intent.action.STATUS_RECEIVED");
	            installWaitNotify.putExtra("status", 0);
	            installWaitNotify.putExtra("contents_id", contentId);
	            if (packageName != null && !"".equals(packageName) ) {
	            	installWaitNotify.putExtra("package_name", packageName);
				}
	            installWaitNotify.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
	            mContext.sendBroadcast(installWaitNotify, "com.kt.olleh.permission.STATUS_RECEIVED");
	            
	            if (com.kt.olleh.manager.common.Config.mIsScomoClient) {
	            	Intent broadcastIntent = new Intent("com.kt.olleh.intent.action.STATUS_RECEIVED");
	                broadcastIntent = new Intent("com.kt.olleh.intent.action.DOWNLOAD_RESPONSE_RECEIVED");
	                broadcastIntent.putExtra("result", -6);
	                broadcastIntent.putExtra("contents_id", contentId);
	                broadcastIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
	                mContext.sendBroadcast(broadcastIntent, "com.kt.olleh.permission.STATUS_RECEIVED");
	                
	                if(Logger.isDebugEnabled()){
	                	Logger.d(getClass(), "Download Cancel. Scomo Client Notification.");
	                }
	            }
	            
	        } catch (Exception e) {
	            if (Logger.isInfoEnabled()) {
	                Logger.i(getClass(), "getDownloadItem error : " + e.toString(), e);
	            }
	            if (Config.DEBUG) {
	                Config.LogE("StoreFront", "setUpdate :: error = " + e.toString());
	            }
	        } finally {
	            if (cursor != null) {
	                cursor.close();
	            }
	        }
	    }
    }
    
    /**
     * Returns the live map itself; updateActiveNotification clears and refills it on every
     * refresh, so callers see the contents change.
     */
    public HashMap<String, NotificationItem> getmNotifications() {
		return mNotifications;
	}

	// 카테고리 Store Provider의 DownloadList 업데이트 수행 함수
    private void updateActiveNotification() {
        // Reads running rows, records each row's progress step in its etag column with a broadcast
        // when the step advances, merges rows by notificationpackage into mNotifications, then
        // posts one progress notification per group.
        Cursor cursor = null;
        try {
            // 현재 카테고리 다운로드 정보 쿼리.
            cursor = mContext.getContentResolver().query(Downloads.Impl.CONTENT_URI, new String[] { "_id", "title", "description",
                    "notificationpackage", "current_bytes", "total_bytes", "status", "visibility", "notificationclass", "hint", "notificationextras", "etag" },
                    WHERE_RUNNING, null, "_id, status");

            // With a null cursor the method returns early, leaving mNotifications and the posted
            // notifications as they were.
            if (cursor == null) {
                return;
            }

            // Hashmap을 이용하여 카테고리별 업데이트 정보를 지속적으로 관리하고 갱신한다.
            int totalCount = cursor.getCount();
            if (Logger.isVerboseEnabled()) {
                Logger.v(getClass(), "Download Total Count : " + totalCount);
            }

            cursor.moveToFirst();
            // Rebuilt from scratch each refresh, so rows no longer running drop out of the map;
            // their notifications are not cancelled here except through the mOldUpdateActiveId
            // check.
            mNotifications.clear();
            while (!cursor.isAfterLast()) {

                NotificationItem item = null;
                // Column indexes follow the projection order: 0 _id, 1 title, 2 description, 3
                // notificationpackage, 4 current_bytes, 5 total_bytes, 6 status, 7 visibility, 8
                // notificationclass, 9 hint, 10 notificationextras, 11 etag.
                String groupKey = cursor.getString(3);

                final int id = cursor.getInt(0);
                final long total = cursor.getLong(5);
                final long progress = cursor.getLong(4);
                int status = cursor.getInt(6);
                final int visibility = cursor.getInt(7);
                final String notiClass = cursor.getString(8);
                String hint = cursor.getString(9);
                String contentsId = cursor.getString(10);	// Contents Id.
                // The etag column stores the last progress step sent. Null, "Y" and "N" all map to
                // "11", the start value. Any other non-numeric text makes Integer.valueOf throw,
                // and the outer catch then ends the whole refresh.
                String progressStep = StringUtils.defaultString(cursor.getString(11),"11");	// Progress 단계.
                if("Y".equalsIgnoreCase(progressStep) || "N".equalsIgnoreCase(progressStep))
                	progressStep = "11";
                int progressStepInteger = Integer.valueOf(progressStep);
                if(Logger.isVerboseEnabled())
                	Logger.v(getClass(), "ContentsID="+contentsId+", ProgressStep="+progressStep+", int="+progressStepInteger);

                String title = cursor.getString(1);
                if (title == null || title.length() == 0) {
                    title = mContext.getResources().getString(R.string.download_unknown_title);
                }
                
                String strModel = PropertyUtils.modelName(mContext);
                
                // Step tracking and its broadcasts are skipped only for the single model name
                // compared here.
                if(!"IM-A630K".equals(strModel)){
                	// % 단위 계산 및 갱신.
                    long progressPercentage = (progress*100) / total;
                    boolean isUpdateProgress = false;
                    
                    if(Logger.isVerboseEnabled())
                    	Logger.v(getClass(), "ContentsID="+contentsId+", progressPercentage="+progressPercentage+", Int="+progressStepInteger);

                    // Integer percentage picks a band, and a step is written only when the stored
                    // step is below the band. Example: stored 11 and 60% gives 11 < 50, so "50" is
                    // written. Stored "50" at 30% writes nothing. The 0 to 24 band writes "0" only
                    // from the start value 11. At 100% no band applies.
                    if (0 <= progressPercentage && progressPercentage < 25) {
                    	if (progressStepInteger == 11) {
							progressStep = "0";
							isUpdateProgress = true;
							if(Logger.isVerboseEnabled())
								Logger.v(getClass(), "ContentsID="+contentsId+" Step=25");
						}
                    } else if(25 <= progressPercentage && progressPercentage < 50) {
                    	if (progressStepInteger < 25) {
                    		progressStep = "25";
                    		isUpdateProgress = true;
                    		if(Logger.isVerboseEnabled())
    							Logger.v(getClass(), "ContentsID="+contentsId+" Step=25");
						}
                    } else if(50 <= progressPercentage && progressPercentage < 75) {
                    	if (progressStepInteger < 50) {
                    		progressStep = "50";
                    		isUpdateProgress = true;
                    		if(Logger.isVerboseEnabled())
								Logger.v(getClass(), "ContentsID="+contentsId+" Step=50");
						}
                    } else if(75 <= progressPercentage && progressPercentage < 100) {
                    	if (progressStepInteger < 75) {
                    		progressStep = "75";
                    		isUpdateProgress = true;
                    		if(Logger.isVerboseEnabled())
								Logger.v(getClass(), "ContentsID="+contentsId+" Step=75");
						}
                    }
                    
                    // Because the new step is stored in etag, each step is broadcast once per row
                    // rather than on every refresh.
                    if (isUpdateProgress) {
                    	Uri uri =  ContentUris.withAppendedId(Downloads.Impl.CONTENT_URI, id);
    					ContentValues progressUpdateValues = new ContentValues();
    					progressUpdateValues.put("etag", progressStep);
    					
    					int result = mContext.getContentResolver().update(uri, progressUpdateValues, null, null);
    					if(Logger.isVerboseEnabled())
    						Logger.v(getClass(), "ContentsID="+contentsId+" ProgressStep update result = "+ (result > 0));
    					if(Logger.isVerboseEnabled())
    						Logger.v(getClass(), "ContentsID="+contentsId+" Progress sendbroadcast to front");
    					
    					// Front Activity에 Progress 변화 notify.
        				Intent intentNoti = new Intent("com.kt.olleh.intent.action.STATUS_RECEIVED");
    					// Status 3 tells the front activity about progress; the package name sent
    					// is the row's notificationpackage, which is also the group key.
    					intentNoti.putExtra("status", 3);
    					intentNoti.putExtra("contents_id", contentsId);
    					intentNoti.putExtra("progress", progressStep);
    					intentNoti.putExtra("package_name", groupKey);
    					mContext.sendBroadcast(intentNoti, "com.kt.olleh.permission.STATUS_RECEIVED");
                    }
                }

                // Rows sharing a notificationpackage are merged. Later rows add only their title
                // and bytes; id, description, status, visibility, class and hint come from the
                // first row, which has the lowest _id because of the sort order.
                if (mNotifications.containsKey(groupKey)) {
                    // 기존 정보 업데이트.
                    mNotifications.get(groupKey).addItem(title, progress, total);
                } else {
                    item = new NotificationItem();
                    item.mId = id;
                    item.mPackageName = groupKey;
                    item.mDescription = cursor.getString(2);
                    item.mStatus = status;
                    item.mVisibility = visibility;
                    item.mClass = notiClass;
                    item.mHint = hint;
                    item.addItem(title, progress, total);
                    mNotifications.put(groupKey, item);
                }

                cursor.moveToNext();
            }

            // Hash enumeration을 이용하여 카테고리별로 담겨진 Notification정보를 업데이트한다.
            Iterator<NotificationItem> iter = mNotifications.values().iterator();

            while (iter.hasNext()) {
                NotificationItem item = iter.next();
                if (Logger.isVerboseEnabled()) {
                    Logger.v(getClass(), item.toString());
                }

                // Layout depends on API level: 9 to 13 has three variants, 8 has two, and anything
                // else uses the default. On API 14+ the view is built but only the pre-14 branch
                // below attaches it.
                RemoteViews expandedView = null;
                Notification n = new Notification();
                
                // API 레벨과 제조사에 따라 사용할 레이아웃을 다르게 한다.
                if (Build.VERSION.SDK_INT < 14 && Build.VERSION.SDK_INT >= 9) {
                    if (Manager.mManufacturerCode == 1) {
                        if (Logger.isVerboseEnabled()) {
                            Logger.v(getClass(), "SAMSUNG Gingerbread: R.layout.status_bar_ongoing_event_progress_bar_samsung_gingerbread");
                        }
                        expandedView = new RemoteViews(mContext.getPackageName(), R.layout.status_bar_ongoing_event_progress_bar_samsung_gingerbread);
                    } else if (PropertyUtils.modelName(mContext).toUpperCase().indexOf("F120K") >= 0) {
                        if (Logger.isVerboseEnabled()) {
                            Logger.v(getClass(), "Gingerbread: R.layout.status_bar_ongoing_event_progress_bar_gingerbread_f120k");
                        }
                        expandedView = new RemoteViews(mContext.getPackageName(), R.layout.status_bar_ongoing_event_progress_bar_gingerbread_f120k);
                    } else {

                        if (Logger.isVerboseEnabled()) {
                            Logger.v(getClass(), "Gingerbread: R.layout.status_bar_ongoing_event_progress_bar_gingerbread");
                        }
                        expandedView = new RemoteViews(mContext.getPackageName(), R.layout.status_bar_ongoing_event_progress_bar_gingerbread);
                    }
                } else if (Build.VERSION.SDK_INT == 8) {
                    if (Manager.mManufacturerCode == 1) {
                        if (Logger.isVerboseEnabled()) {
                            Logger.v(getClass(), "SAMSUNG: R.layout.status_bar_ongoing_event_progress_bar_samsung_froyo");
                        }
                        expandedView = new RemoteViews(mContext.getPackageName(), R.layout.status_bar_ongoing_event_progress_bar_samsung_froyo);
                    } else {
                        if (Logger.isVerboseEnabled()) {
                            Logger.v(getClass(), "Froyo: R.layout.status_bar_ongoing_event_progress_bar_froyo");
                        }
                        expandedView = new RemoteViews(mContext.getPackageName(), R.layout.status_bar_ongoing_event_progress_bar_froyo);
                    }
                } else {
                    if (Logger.isVerboseEnabled()) {
                        Logger.v(getClass(), "Eclair: R.layout.status_bar_ongoing_event_progress_bar");
                    }
                    expandedView = new RemoteViews(mContext.getPackageName(), R.layout.status_bar_ongoing_event_progress_bar);
                }

                // Starts with "[p%]" from the group's summed bytes, which is empty when the summed
                // total is not positive, followed by up to two titles.
                StringBuilder title = new StringBuilder();
                title.append(getDownloadingText(item.mTotalTotal, item.mTotalCurrent));

                // 단일이었던 Title String을 구성 아이템의 갯수에 따라 처리한다.
                // 해당 패키지 alarm에 개수가 표시되도록 처리된다.
                title.append(item.mTitles[0]);
                // The counts come from this group's mTitleCount. With 3 rows the title reads the "[p%]" text,
                // the first title, the separator, the second title, then the extras string for 1
                // more.
                if (item.mTitleCount > 1) {
                    title.append(mContext.getString(R.string.notification_filename_separator)).append(item.mTitles[1]);
                    if (item.mTitleCount > 2) {
                        title.append(mContext.getString(R.string.notification_filename_extras, Integer.valueOf(item.mTitleCount - 2)));
                    }
                }

                // Explicit broadcast to DownloadReceiver carrying the group's first row Uri;
                // "multiple" is true when more than one row was merged into the group.
                final Intent intent = new Intent("com.kt.olleh.intent.action.DOWNLOAD_LIST");
                intent.setClassName(mContext.getPackageName(), DownloadReceiver.class.getName());
                intent.setData(Uri.parse(Downloads.Impl.CONTENT_URI + "/" + item.mId));
                intent.putExtra("multiple", item.mTitleCount > 1);

                if (Logger.isVerboseEnabled()) {
                    Logger.v(getClass(), "item.mStatus => " + item.mStatus);
                    Logger.v(getClass(), "item.mVisibility => " + item.mVisibility);
                    Logger.v(getClass(), "item.mPackageName => " + item.mPackageName);
                    Logger.v(getClass(), "item.mClass => " + item.mClass);
                    Logger.v(getClass(), "item.mHint => " + item.mHint);
                }
                Bundle extra = new Bundle();
                extra.putInt("status", item.mStatus);
                extra.putInt("visibility", item.mVisibility);
                extra.putString("notificationpackage", item.mPackageName);
                extra.putString("notificationclass", item.mClass);
                extra.putString("hint", item.mHint);
                intent.putExtras(extra);
                
                // After addItem, mTotalTotal is either a positive sum or -1, so this division
                // never divides by zero. With -1 the progress bar is set indeterminate by the
                // third argument, so the computed value is not shown.
                long progress = 100 * item.mTotalCurrent / item.mTotalTotal;
                
                if(Build.VERSION.SDK_INT >= 14 )
                {
                	if (totalCount <= 0) {
						title = new StringBuilder(item.mDescription);
					}
                	
                	// Request code 0 is shared, but each group's Intent data Uri differs, so
                	// groups get separate PendingIntents; FLAG_UPDATE_CURRENT refreshes the extras
                	// of an existing one.
                	final PendingIntent contentPendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT );
                	
                	mNotificationMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

                	final Resources res = mContext.getResources();

                	final Notification.Builder builder = new Notification.Builder(mContext);
                	
                	// Ongoing and not auto-cancelled, so the user cannot swipe it away; setWhen(0)
                	// fixes its timestamp.
                	builder.setContentIntent(contentPendingIntent)
                	    .setSmallIcon(android.R.drawable.stat_sys_download)
                	    .setLargeIcon(BitmapFactory.decodeResource(res, android.R.drawable.stat_sys_download))
                	    .setAutoCancel(false)
                	    .setWhen(0)
                	    .setContentTitle(title)
                	    .setProgress(100, (int)progress, item.mTotalTotal == -1L)
                	    .setOngoing(true);
    
                	n = builder.getNotification();
                }
                else
                {
                	// Below API 14 the notification is built by hand with the custom RemoteViews
                	// chosen above.
                	n.icon = android.R.drawable.stat_sys_download;
                	n.flags |= Notification.FLAG_ONGOING_EVENT;

                	
                	if (totalCount <= 0) {
                		expandedView.setTextViewText(R.id.description, item.mDescription);
                	}
                	expandedView.setTextViewText(R.id.title, title);
                	expandedView.setProgressBar(R.id.progress_bar, 100, (int)progress, item.mTotalTotal == -1L);
                	expandedView.setImageViewResource(R.id.appIcon, android.R.drawable.stat_sys_download);
                	n.contentView = expandedView;
                	n.contentIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                // Cancels the active notification posted just before when its id differs. With
                // groups 5 and 9, group 5 is posted, then the pass for 9 cancels 5 and posts 9, so
                // after the loop only the last group's notification stays.
                if (mOldUpdateActiveId != 0 && mOldUpdateActiveId != item.mId) {
                    mNotificationMgr.cancel(mOldUpdateActiveId);
                }

                if (Logger.isInfoEnabled()) {
                    Logger.i(getClass(), "Item ID=" + item.mId + ", Old Item ID=" + mOldUpdateActiveId);
                }
                // Kept across refreshes so the next call can cancel this id when a different group
                // comes first.
                mOldUpdateActiveId = item.mId;

                // Notification 등록
                mNotificationMgr.notify(item.mId, n);
            }
        } catch (Exception ex) {
            if (Logger.isInfoEnabled()) {
                Logger.i(getClass(), ex.toString(), ex);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }
    
    /**
     * Returns "" when the total is 0 or the unknown marker -1. Example: 250 of 1000 bytes gives
     * 25000 / 1000 = 25, so "[25%]".
     */
    private String getDownloadingText(long totalBytes, long currentBytes) {
        if (totalBytes <= 0) {
            return "";
        }
        long progress = currentBytes * 100 / totalBytes;
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        sb.append(progress);
        sb.append("%]");
        return sb.toString();
    }

    // 완료/취소/실패된 다운로드의 noti 갱신 함수
    private void updateCompletedNotification() {
        // Each finished, visible row (WHERE_COMPLETED) gets its own notification keyed by its _id,
        // which replaces any active notification posted under the same id.
        Cursor cursor = null;
        try {
            // 현재 카테고리 다운로드 정보 쿼리.
            cursor = mContext.getContentResolver().query(Downloads.Impl.CONTENT_URI, new String[] { "_id", "title", "description",
                    "notificationpackage", "notificationclass", "current_bytes", "total_bytes", "status", "lastmod", "destination", "visibility", "notificationextras" },
                    WHERE_COMPLETED, null, "_id");

            if (cursor == null) {
                return;
            }

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                final Notification n = new Notification();
                n.icon = android.R.drawable.stat_sys_download_done;

                long id = cursor.getLong(0);
                String title = cursor.getString(1);
                if (title == null || title.length() == 0) {
                    title = mContext.getResources().getString(R.string.download_unknown_title);
                }

                Uri contentUri = Uri.parse(Downloads.Impl.CONTENT_URI + "/" + id);
                String caption;
                Intent intent;
                // Status 490 is checked before isStatusError, so it always gets the cancel
                // caption. Other error statuses get the failed caption; both open DOWNLOAD_LIST.
                // Everything else gets the complete caption and DOWNLOAD_OPEN carrying the
                // package, class and extras columns.
                if ((cursor.getInt(7) == 490)) {
                   caption = mContext.getResources().getString(R.string.notification_download_calcel);
                   intent = new Intent("com.kt.olleh.intent.action.DOWNLOAD_LIST");
                   
                   int status = cursor.getInt(7);
                   int visibility = cursor.getInt(10);
                              
                   intent.putExtra("status", status);
                   intent.putExtra("visibility", visibility);
               } else if (Downloads.Impl.isStatusError(cursor.getInt(7))) {
                    caption = mContext.getResources().getString(R.string.notification_download_failed);
                    intent = new Intent("com.kt.olleh.intent.action.DOWNLOAD_LIST");
                    
                    int status = cursor.getInt(7);
                    int visibility = cursor.getInt(10);
                               
                    intent.putExtra("status", status);
                    intent.putExtra("visibility", visibility);
                } else {

                    caption = mContext.getResources().getString(R.string.notification_download_complete);

                    intent = new Intent("com.kt.olleh.intent.action.DOWNLOAD_OPEN");

                    final String pckg = cursor.getString(3);
                    final String clazz = cursor.getString(4);
                    final String extras = cursor.getString(11);

                    intent.putExtra("notificationpackage", pckg);
                    intent.putExtra("notificationclass", clazz);
                    intent.putExtra("notificationextras", extras);
                }
                // Explicit target plus a per-row data Uri, so rows sharing request code 0 still
                // get distinct PendingIntents.
                intent.setClassName(mContext.getPackageName(), DownloadReceiver.class.getName());
                intent.setData(contentUri);
                // Timestamp comes from the row's lastmod column.
                n.when = cursor.getLong(8);

                n.setLatestEventInfo(mContext, title, caption, PendingIntent.getBroadcast(mContext, 0, intent, 0));

                // noti 삭제 시 hide 처리
                Intent hideIntent = new Intent("com.kt.olleh.intent.action.DOWNLOAD_HIDE");
                
                // The delete intent fires when the user dismisses the notification and sends
                // DOWNLOAD_HIDE to DownloadReceiver for this row.
                int status = cursor.getInt(7);
                int visibility = cursor.getInt(10);
                           
                hideIntent.putExtra("status", status);
                hideIntent.putExtra("visibility", visibility);
                
                hideIntent.setClassName(mContext.getPackageName(), DownloadReceiver.class.getName());
                hideIntent.setData(contentUri);
                n.deleteIntent = PendingIntent.getBroadcast(mContext, 0, hideIntent, 0);

                // Notification 등록
                mNotificationMgr.notify(cursor.getInt(0), n);

                // 취소 noti 3초동안 표시 후 클리어(item clear, noti cancel)
                if ((cursor.getInt(7) == 490)) {
                    // Posts the row Uri to mNotiCancelHandler for 3000 ms later. Each refresh made
                    // while the row still has visibility 1 posts another message, and each one
                    // repeats the same update and cancel.
                    Message msg = mNotiCancelHandler.obtainMessage();
                    msg.obj = hideIntent.getData();
                    mNotiCancelHandler.sendMessageDelayed(msg, 3000);
                }
                cursor.moveToNext();
            }
        } catch (Exception ex) {
            if (Logger.isInfoEnabled()) {
                Logger.i(getClass(), ex.toString(), ex);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * doInBackground is empty, so the task only defers both refreshes to onPostExecute on the UI
     * thread, active notifications first.
     */
    class UpdateNotification extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            updateActiveNotification();
            updateCompletedNotification();
            super.onPostExecute(result);
        }

    }
    
    /**
     * Filled two ways: getDownloadItem sets mId, mCId, mTitle, mIconUrl and the byte fields per
     * row, while updateActiveNotification sets the grouping fields and accumulates rows through
     * addItem.
     */
    public static class NotificationItem {

        // Display를 위한 정보가 아니라 과거에 동일 데이터에 대한 정보인지 식별하기 위해 식별자로 사용된다.
        public int mId;
        public String mCId;
        public boolean bType = false;
        
        /**
         * Group sums built by addItem; -1 marks an unknown total or current value.
         */
        public long mTotalCurrent = 0;
        public long mTotalTotal = 0;

        public int mStatus;
        /**
         * Counts every merged row, while mTitles holds at most two of their titles.
         */
        public int mTitleCount = 0;

        public int mVisibility;
        public String mPackageName;
        public String mDescription;
        public String mClass;
        public String mHint;
        public String[] mTitles = new String[2];
        public String mTitle;
        public long mTotalByte = 0;
        public long mCurrentByte = 0;
        public String mIconUrl = "";

        /**
         * Total rule: the new sum is kept only if it is positive and the previous total was not
         * -1, otherwise -1, which then stays -1. Example: totals 1000 and 500 give 1500, while a
         * first total of 0 gives -1 for the whole group. Current rule: any positive sum is kept,
         * otherwise -1; so currents 0 and then 300 give -1 and then 299.
         */
        void addItem(String title, long currentBytes, long totalBytes) {
            long totalSum = totalBytes + mTotalTotal;
            long currentSum = currentBytes + mTotalCurrent;

            long datatotal = 0;
            long datacurrent = 0;

            if (totalSum > 0 && mTotalTotal != -1) {
                datatotal += totalSum;
            } else {
                datatotal = -1;
            }

            if (currentSum > 0 && currentSum != -1) {
                datacurrent += currentSum;
            } else {
                datacurrent = -1;
            }

            // Titles after the second are counted but not stored.
            if (mTitleCount < 2) {
                mTitles[mTitleCount] = title;
            }

            // Both sums are replaced by the values just computed rather than added to the old
            // ones, which were already included in totalSum and currentSum.
            mTotalTotal = 0;
            mTotalCurrent = 0;
            mTotalTotal += datatotal;
            mTotalCurrent += datacurrent;

            ++mTitleCount;
        }

		@Override
		public String toString() {
			return "NotificationItem [mId=" + mId + ", mTotalCurrent="
					+ mTotalCurrent + ", mTotalTotal=" + mTotalTotal
					+ ", mTitleCount=" + mTitleCount + ", mPackageName="
					+ mPackageName + ", mDescription=" + mDescription
					+ ", mTitles=" + Arrays.toString(mTitles) + "]";
		}

		public boolean isbType() {
			return bType;
		}

		public void setbType(boolean bType) {
			this.bType = bType;
		}

	}
}

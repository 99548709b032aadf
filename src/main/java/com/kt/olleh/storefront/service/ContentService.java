/*
 * Takes started-service intents and turns them into DownloadService requests, then stops itself
 * after each one. The TYPE extra chooses the path: a missing or unknown type stops the service,
 * TYPE_UPDATE_ALL updates every item from Util.getUpdateContents, and any other type uses the CID
 * extra. Before a download starts, apl_CheckDownload queries the downloads provider for a running
 * row with the same CID. A retry counter kept in preferences allows a fourth request to replace a
 * stuck download. The service shares state with other code through Config.UPDATE_YN and the static
 * CommonDao.downloadHash map of CIDs in progress. onBind returns null, so the service can only be
 * started, not bound.
 */
package com.kt.olleh.storefront.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import com.kt.olleh.manager.noti.DownloadNotification;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.util.Util;

import java.util.HashMap;

public class ContentService extends Service {

	/**
	 * unknown type
	 */
	public static final int TYPE_UNKNOWN = -1;
	
	/**
	 * Selects download rows whose status string runs from '100' up to but not including '199',
	 * whose visibility is null, 0 or 1, and whose notificationextras equals the CID passed as the
	 * single argument.
	 */
	static final String WHERE_RUNNING = "(status >= '100') AND (status < '199') AND (visibility IS NULL OR visibility == '0' OR visibility == '1') AND notificationextras = ?";
	
	/**
	 * 설치
	 */
	public static final int TYPE_INSTALL = 1;

	/**
	 * 업데이트
	 */
	public static final int TYPE_UPDATE = 2;

	/**
	 * 전체 업데이트
	 */
	public static final int TYPE_UPDATE_ALL = 10;

	/**
	 * 언인스톨
	 */
	public static final int TYPE_UNINSTALL = 11;
	
	public static final int TYPE_DOWNLOAD = 1;
	
	/**
	 * 콘텐츠ID 키값
	 */
	public static final String INTENT_EXTRA_NAME_CID = "CID";

	/**
	 * 타입 키값
	 */
	public static final String INTENT_EXTRA_NAME_TYPE = "TYPE";
	
	/**
	 * 멀티 다운로드 여부 키값
	 */
	public static final String INTENT_EXTRA_NAME_IS_MULTI_DOWNLOAD = "IS_MULTI_DOWNLOAD";
	
	public static final String INTENT_EXTRA_NAME_EVENT_KEY = "EVENT_KEY";
	
	/**
	 * 콘텐츠 타입 키값
	 */
	public static final String INTENT_EXTRA_NAME_CONTENT_TYPE = "CONTENTS_TYPE";

	@Override
	public void onCreate() {
		if (Config.DEBUG)
			Config.LogD(getClass().getSimpleName(), "onCreate");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		if (Config.DEBUG)
			Config.LogD(getClass().getSimpleName(), "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}
	
	/**
	 * Returns true when a matching download is already running, so the caller should not start
	 * another. The DOWNLOAD_CHECK_CID and DOWNLOAD_CHECK_NUM preferences count repeat requests for
	 * one CID. For example, with CID X running: the first call stores X with count 1 and returns
	 * true, and the next two calls raise the count to 2 and 3 and return true. The fourth call
	 * finds 3, resets the count to 1, calls setDelete(490, X) and returns false, so a fresh
	 * download starts. A null cursor, an empty result or any exception also returns false.
	 */
	private boolean apl_CheckDownload(String strCid)
	{
		Cursor cursor = null;
		

		try
		{
			cursor = getApplicationContext().getContentResolver().query(DownloadNotification.DOWNLOADS_URI, new String[] {
					 "_id" }, WHERE_RUNNING, new String[] { strCid }, null);
			if(cursor != null)
			{
				if(cursor.getCount() > 0)
				{

					String strDownloadCid = CommonDao.getPreference(this, "DOWNLOAD_CHECK_CID");
					int nDownloadNum = CommonDao.getPreferenceInteger(this, "DOWNLOAD_CHECK_NUM");
					if(Config.DEBUG) Config.LogD(getClass().getSimpleName(), "apl_CheckDownload : strDownloadCid = " + strDownloadCid + " , nDownloadNum = " + nDownloadNum );
					// A different CID replaces the stored one, so only the most recent CID's count
					// is kept.
					if(strCid.equals(strDownloadCid))
					{
						if( nDownloadNum >= 3) // 재시도 횟수가 3회가 넘으면
						{
							CommonDao.setPreferenceInteger(this, "DOWNLOAD_CHECK_NUM", 1);
							new DownloadNotification(getApplicationContext()).setDelete(490, strCid);
							if(Config.DEBUG) Config.LogD(getClass().getSimpleName(), "apl_CheckDownload ReDownload!!!");
							return false;
						}
						else // 다운로드 체크 횟수를 증가
						{
							if(Config.DEBUG) Config.LogD(getClass().getSimpleName(), "apl_CheckDownload Download Check Num : " + nDownloadNum );
							nDownloadNum++;
							CommonDao.setPreferenceInteger(this, "DOWNLOAD_CHECK_NUM", nDownloadNum);
						}
					}
					else
					{
						CommonDao.setPreference(this, "DOWNLOAD_CHECK_CID" , strCid);
						CommonDao.setPreferenceInteger(this, "DOWNLOAD_CHECK_NUM", 1);
					}
					return true;
				}
				else
				{
					if(Config.DEBUG) Config.LogD(getClass().getSimpleName(), "apl_CheckDownload : cursor.getCount() = " + cursor.getCount());
				}
			}
			else
			{
				if(Config.DEBUG) Config.LogD(getClass().getSimpleName(), "apl_CheckDownload : cursor == null");
			}
		}
		catch(Exception e)
		{
			if(Config.DEBUG) Config.LogE(getClass().getSimpleName(), e.getMessage());
		}
		finally
		{
			// Closing in finally releases the cursor on every return path, including the early
			// returns inside the try.
			if(cursor != null)
				cursor.close();
		}

		return false;
	}

	/**
	 * The default Service.onStartCommand calls this legacy onStart, so every startService intent
	 * arrives here.
	 */
	@Override
	public void onStart(Intent intent, int startId) {

		if (Config.DEBUG)
			Config.LogD(getClass().getSimpleName(), "onStart::intent=" + intent);

		if (intent != null) {
			int fType = intent.getIntExtra(INTENT_EXTRA_NAME_TYPE,
					TYPE_UNKNOWN);

			if (fType == TYPE_UNKNOWN) {
				if (Config.DEBUG)
					Config.LogD(getClass().getSimpleName(),
							"onStart::unknown type, stop service...");
				stopSelf();

			} else {
				
				// Raised before dispatch; updateAll checks this flag before each item, and
				// clearing it stops the rest of the loop.
				Config.UPDATE_YN = true;

				if(fType == TYPE_UPDATE_ALL) {
					updateAll();
				} else if(fType != ContentService.TYPE_UNKNOWN) {
				
					String cId = intent.getStringExtra(INTENT_EXTRA_NAME_CID);
					String type = intent.getStringExtra(INTENT_EXTRA_NAME_CONTENT_TYPE);
					boolean isMultiDownload = intent.getBooleanExtra(INTENT_EXTRA_NAME_IS_MULTI_DOWNLOAD, false);
	
					// A blank or whitespace-only CID is rejected without a download request.
					if (cId != null && cId.trim().length() > 0) {
						if(apl_CheckDownload(cId) == false) // 설치 시작
						{
							if (Config.DEBUG)
								Config.LogD(getClass().getSimpleName(),
										"onStart::start DownloadService, cId=" + cId
												+ "/fType=" + fType+ "/isMultiDownload=" + isMultiDownload);
	
							Intent i = new Intent(this, DownloadService.class);
							i.putExtra("FTYPE", fType);
							i.putExtra("IS_MULTI_DOWNLOAD", isMultiDownload);
	
							// For multi-download, the CID extra is a comma-separated list. For
							// example, "A1,,B2" splits into three parts, the empty one is skipped,
							// and two requests are sent. The same Intent is reused, with its CID
							// extra overwritten before each startService call.
							if(isMultiDownload) {
								String eventKey = intent.getStringExtra(INTENT_EXTRA_NAME_EVENT_KEY);
								String[] multidownloadCId = cId.split(",");
								
								if(multidownloadCId != null && multidownloadCId.length>0) {
									for(int k=0; k<multidownloadCId.length; k++) {
										if(multidownloadCId[k] != null && multidownloadCId[k].trim().length() > 0) {
											i.putExtra("CID", multidownloadCId[k]);
											i.putExtra("EVENT_KEY", eventKey);
											i.putExtra("CONTENT_TYPE", type);
											startService(i);
										} else {
											if (Config.DEBUG)
												Config.LogE(getClass().getSimpleName(), "onStart::multidownload cId is null or empty.");
										}
									}
								} else {
									if (Config.DEBUG)
										Config.LogE(getClass().getSimpleName(), "onStart::multidownload cId list is null or empty.");
								}
	
							} else {
								i.putExtra("CID", cId);
								i.putExtra("CONTENT_TYPE", type);
								startService(i);
							}
						} else { // 설치 중복으로 삭제 처리
							 if(Config.DEBUG) Config.LogD("ContentService" , "중복 다운로드 체크[1] =>" + cId);					

							// A download that is still running is treated as a duplicate, and its
							// CID is removed from the shared in-progress map.
							apl_RemoveDownloadHashMap(cId);
						}
	
					} else {
						if (Config.DEBUG)
							Config.LogE(getClass().getSimpleName(),
									"onStart::error cid is empty");
					}
				} else {
					if (Config.DEBUG) Config.LogE(getClass().getSimpleName(), "onStart::error unknown ftype....");
				}
				
				// Stops the service right after queuing the requests; DownloadService does the
				// actual work.
				stopSelf();

			}

		} else {
			if (Config.DEBUG)
				Config.LogD(getClass().getSimpleName(),
						"onStart::no intent, stop service...");
			stopSelf();
		}

		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		return super.onStartCommand(intent, flags, startId);

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Each update CID is sent on only when no matching download is running and the CID is not
	 * already in CommonDao.downloadHash. The CID is recorded in the map before DownloadService
	 * starts, as a single-item TYPE_UPDATE request with content type "A".
	 */
	private void updateAll() {

		String[] ret = Util.getUpdateContents(getApplicationContext());
		
		if(ret != null) {
			for(int k=0; k<ret.length; k++) {
				if(!Config.UPDATE_YN) { 
					if(Config.DEBUG) Config.LogD("ContentService" , "다운로드 중지");
					break;
				}
				
				String strCid = ret[k];
				
				if(apl_CheckDownload(strCid) == false) 	// 설치 시작
				{
					// The shared map is created on first use if no other code has created it.
					if(CommonDao.downloadHash == null) {
						CommonDao.downloadHash  = new HashMap<String, String>();
					}
					
					if(CommonDao.downloadHash.get(strCid) == null) {
						synchronized (CommonDao.downloadHash) {
							
							if(Config.DEBUG) Config.LogD("ContentService", "CommonDao.downloadHash.put = " + CommonDao.downloadHash.size() + " / " + strCid);
										
							CommonDao.downloadHash.put(strCid, "");
						}
						
						Intent i = new Intent(this, DownloadService.class);
						i.putExtra("CID", strCid);
						i.putExtra("FTYPE", TYPE_UPDATE);
						i.putExtra("CONTENT_TYPE","A" );
						i.putExtra("IS_MULTI_DOWNLOAD", false);
	
						startService(i);
						if(Config.DEBUG) Config.LogD("ContentService" , "DownloadService Call=>" + strCid);
					}						
				} else { // 이미 다운로드 중인 콘텐츠
					if(Config.DEBUG) Config.LogD("ContentService" , "중복 다운로드 체크[2] =>" + strCid);
				}
				
			}	//end for(int k=0; k<ret.length; k++) {		
		}
	}
	
	/**
	 * Drops one CID from the shared map under the map's lock. When the map becomes empty, it
	 * broadcasts the clear-download-hash action, which only receivers holding the named permission
	 * get. If the map was never created, nothing happens.
	 */
	public void apl_RemoveDownloadHashMap(String strCid)
	{
		if(CommonDao.downloadHash != null)
		{
			synchronized (CommonDao.downloadHash) {

				if(Config.DEBUG) Config.LogD("DownloadService", "CommonDao.downloadHash.size()[1] = " + CommonDao.downloadHash.size() + " / " + strCid );

				CommonDao.downloadHash.remove(strCid);

				if(Config.DEBUG) Config.LogD("DownloadService", "CommonDao.downloadHash.size()[2] = " + CommonDao.downloadHash.size() + " / " + strCid );

				if(CommonDao.downloadHash.size() <= 0)
				{
					sendBroadcast(new Intent("com.kt.olleh.intent.action.CLEAR_DOWNLOAD_HASH"), "com.kt.olleh.permission.CLEAR_DOWNLOAD_HASH");
				}
			}
		}
	}	

}

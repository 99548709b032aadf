/*
 * Shows one popup chosen by the integer popup id in the launching intent and carries out the
 * user's answer. onCreate copies intent extras into fields and calls showDialog. That call reaches
 * onCreateDialog, whose button listeners read those fields later. Popup 127 acts on a push
 * message, 128 asks whether to download a music file that already exists, and 119 confirms the
 * download in a parcelled DownloadItem. Work is handed on as intents and services, while the
 * shared CommonDao.downloadHash of content ids is updated under its own lock. Other non-negative
 * ids use the parent's onCreateDialog after setPopupMessage.
 */
package com.kt.olleh.storefront.popup;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Process;
import android.view.View;

import com.kt.olleh.manager.noti.DownloadNotification;
import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.framework.ActivityExtention;
import com.kt.olleh.storefront.io.IOUtil;
import com.kt.olleh.storefront.service.ContentService;
import com.kt.olleh.storefront.service.DownloadItem;
import com.kt.olleh.storefront.util.CallBrowser;
import com.kt.olleh.storefront.util.Util;

import java.util.HashMap;

public class PopupScreen extends ActivityExtention
{
	/**
	 * Extra keys and actions for the intent that startDownload2 builds for the download, install
	 * or update service.
	 */
	private static final String ADULT = "adult";
	private static final String APPID = "appid";
	private static final String BILLING_MODE = "billing_mode";
	private static final String CONTENTS_ID = "contents_id";
	private static final String CONTENT_NAME = "content_name";
	private static final String CONTENT_VERSION = "content_ver";
	private static final String DOWNLOAD_SERVICE = "com.kt.olleh.intent.action.DOWNLOAD";
	private static final String FILE_ID = "file_id";
	private static final String ICON_URL = "icon_url";
	private static final String INSTALL_SERVICE = "com.kt.olleh.intent.action.INSTALL";
	private static final String LIMIT_CONFIRM = "limit_confirm";
	private static final String META_INFO = "meta_info";
	private static final String TYPE = "type";
	private static final String UPDATE_SERVICE = "com.kt.olleh.intent.action.UPDATE";
	private static final String WAC_ID = "wacid";

	final private String TAG = getClass().getSimpleName();
	/**
	 * Set from the launching intent; popup 119's buttons and apl_RemoveDownloadHashMap read its
	 * id, so they need it to be non-null.
	 */
	private DownloadItem downloadItem = null;
	
	/**
	 * Extra names onCreate reads from the launching intent to pick the popup, its text and the
	 * download item.
	 */
	public static final String EXTRA_NAME_POPUP_ID = "POPUP_ID";
	public static final String EXTRA_NAME_POPUP_MESSAGE = "POPUP_MESSAGE";
	public static final String EXTRA_NAME_NEED_EXIT_MARKET = "NEED_EXIT_MARKET";
	public static final String EXTRA_LIMIT_DOWNLOAD_DATA = "LIMIT_DOWNLOAD_DATA";
	
	//push_noti_goto_detail_screen
	public static final int NotiIndex = 2147482648;							// Notification Id
	/**
	 * Extra keys of a push message, read only when the popup id is 127.
	 */
	public static final String P_TYPE = "pType";							// 상품구분
	public static final String P_ID = "pId";								// 상품 ID
	public static final String PNS_TYPE = "pnsType";						// 푸시 타입
	public static final String PNS_TYPE_DETAIL = "detail";
	public static final String PNS_TYPE_WEB = "webpage";
	public static final String IS_UPDATE = "isUpdate";						// update 구분 값.  PNS_TYPE_DETAIL 일때 사용
	public static final String WEB_URL = "webUrl";							// 오픈할 웹사이트의 url 값.  PNS_TYPE_WEB 일때 사용
	public static final String USER_MSG = "userMsg";						// 보여줄 메시지.

	public static final int FTYPE_UNKNOWN = -1;								// 파일 타입 값 알수 없음 
	public static final int FTYPE_DOWNLOAD = 1;								// 일반 다운로드 값
	/**
	 * Has the same value as FTYPE_DOWNLOAD, so startDownload2 tells an install from a plain
	 * download by content category, not by this number.
	 */
	public static final int FTYPE_INSTALL = 1;								// 앱 인스톨 값
	public static final int FTYPE_UPDATE = 2;								// 앱 업데이트 값
	public static final int FTYPE_UNINSTALL = 11;							// 앱 언인스톨 값
	
	/**
	 * Filled only for popup 127 and read by its confirm button.
	 */
	private String strPnsType = "";
	private String strPType = "";
	private String strPId = "";
	private String strIsUpdate = "";
	private String strWebUrl = "";
	private String strUserMsg = "";
	public static final String DOWNLOAD_CID = "DOWNLOAD_CID";
	public static final String DOWNLOAD_TYPE = "DOWNLOAD_TYPE";
	/**
	 * Filled only for popup 128 and read by downloadApps2 and that popup's yes button.
	 */
	private String strDownloadCID = "";
	private String strDownloadType = "";
	private Context mContext = null;
	/**
	 * Fetched when first needed by popup 127's confirm button and set back to null after use.
	 */
	private NotificationManager mNm = null;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
			registerScreenBroadcastReceiver();
		
		int nPopupId = -1;
		boolean isNeedExitMarket = false;
		String strMessage = null;
		
		Intent i = getIntent();
		if(i != null)
		{
			strMessage = i.getStringExtra(EXTRA_NAME_POPUP_MESSAGE);
			nPopupId = i.getIntExtra(EXTRA_NAME_POPUP_ID, nPopupId);
			
			isNeedExitMarket = i.getBooleanExtra(EXTRA_NAME_NEED_EXIT_MARKET, isNeedExitMarket);
			
			// When a DownloadItem is present, the popup opens only if its content id is still in
			// the shared download hash; otherwise the screen closes without showing anything.
			downloadItem = i.getParcelableExtra(EXTRA_LIMIT_DOWNLOAD_DATA);
			if(downloadItem != null)
			{
				if ( CommonDao.downloadHash != null && CommonDao.downloadHash.get( downloadItem.mCId ) != null )
				{
					if(nPopupId != -1)
					{
						setPopupMessage(strMessage, isNeedExitMarket);
						
						showDialog(nPopupId);
					}
					else
					{
						finish();
					}
				}
				else
				{
					finish();
				}
			}
			else
			{
				// Push popup: the text shown is the push's user message, and the market-exit flag
				// is forced off.
				if(nPopupId == 127)
				{
					strPnsType = i.getStringExtra(PNS_TYPE);
					strPType = i.getStringExtra(P_TYPE);
					strPId = i.getStringExtra(P_ID);
					
					strIsUpdate = i.getStringExtra(IS_UPDATE);
					strWebUrl = i.getStringExtra(WEB_URL);
					strUserMsg = i.getStringExtra(USER_MSG);
					
					setPopupMessage(strUserMsg, false);
					showDialog(nPopupId);
					
				}
				else if(nPopupId == 128)
				{
					// Popup 128 sets no message here; its dialog takes its text from a string
					// resource.
					strDownloadCID = i.getStringExtra(DOWNLOAD_CID);
					strDownloadType = i.getStringExtra(DOWNLOAD_TYPE);

					showDialog(nPopupId);					
					
				}
				else
				{
					// Any other id gets the generic message; a missing id, left at -1, closes the
					// screen.
					if(nPopupId != -1)
					{
						setPopupMessage(strMessage, isNeedExitMarket);
						
						showDialog(nPopupId);
					}
					else
					{
						finish();
					}
				}
			}
		}
		else
		{
			finish();
		}
	}
	
	@Override
	public void onBackPressed()
	{
		finish();
	}

	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
	}

	
	/**
	 * Builds the dialog for the id passed to showDialog; the listeners read fields that onCreate
	 * filled before that call, and unknown ids fall back to the parent.
	 */
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		
		PopupAlert alert = null;
		
		switch(id)
		{
		case 127:
			alert = new PopupAlert(this, 2, 4);
			alert.setTitle(getString(R.string.app_name));
			alert.setMessage(getPopupMessage());
			alert.setCancelable(false);
			alert.setButton(0, getString(R.string.confirm), new PopupOnClickListener(alert)
			{
			
				@Override
				public void onClick(View v)
				{
					super.onClick(v);
					
					//노티 확인시 제거
					if( mNm == null ) 
					{
						mNm = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
					}
					if ( mNm != null )
					{
						mNm.cancel(NotiIndex);
					}
					mNm = null;
					
					// A webpage push opens strWebUrl in a browser, and a detail push opens the
					// detail screen by MIME type with the product type, id and update flag; any
					// other type opens nothing.
					if(PNS_TYPE_WEB.equals(strPnsType))
					{
						CallBrowser.call(PopupScreen.this , strWebUrl);
					}
					else if(PNS_TYPE_DETAIL.equals(strPnsType))
					{
						Intent newIntent = new Intent(Intent.ACTION_VIEW);
						newIntent.setType("vnd.kt.olleh.storefront/detail.kt.olleh.storefront");
						newIntent.putExtra("CONTENT_TYPE", "APPLICATION");
						newIntent.putExtra("P_TYPE", strPType);
						newIntent.putExtra("P_ID", strPId);
						newIntent.putExtra("CAT_TYPE", "APP");
						newIntent.putExtra("IS_UPDATE", strIsUpdate);
						startActivity(newIntent);
					}
					
					// Both answers end the app's own process, so nothing runs after this call.
					Process.killProcess(Process.myPid());
				}
			});
			
			alert.setButton(1, getString(R.string.cancel), new PopupOnClickListener(alert)
			{
				@Override
				public void onClick(View v)
				{
					super.onClick(v);
					
					Process.killProcess(Process.myPid());
				}
			});
			
			dialog = alert;
			break;
		case 128:
			//저작권 정보가 있는 파일이 이미 존재하는 경우
			
			PopupAlert delAlert = new PopupAlert(PopupScreen.this, getString(R.string.music_file_exist), 2, 0);

			// Yes first runs the repeat check in downloadApps2, then starts ContentService for the
			// content whatever that check decided.
			delAlert.setButton(0, getString(R.string.yes), new PopupOnClickListener(delAlert) 
			{
				@Override
				public void onClick(View v)
				{
					
					downloadApps2();
					
					Intent itService = new Intent(getApplicationContext(), ContentService.class);
					itService.putExtra("CID", strDownloadCID);
					itService.putExtra("TYPE", 1);
					itService.putExtra("IS_MULTI_DOWNLOAD", false);
					itService.putExtra("CONTENTS_TYPE", strDownloadType);
					startService(itService);
					
					super.onClick(v);
				}
			});

			delAlert.setButton(1, getString(R.string.no), new PopupOnClickListener(delAlert) 
			{
				@Override
				public void onClick(View v) {
					super.onClick(v);
				}
			});

			dialog = delAlert;
			
			break;
		case 119:
			alert = new PopupAlert(this, 2, 0);
			alert.setMessage(getPopupMessage());
			alert.setCancelable(false);
			// Yes hands the item to startDownload2 and only then drops its id from the shared
			// hash.
			alert.setButton(0, getString(R.string.yes), new PopupOnClickListener(alert)
			{
			
				@Override
				public void onClick(View v)
				{
					super.onClick(v);

					startDownload2(downloadItem);


					apl_RemoveDownloadHashMap(downloadItem.mCId);
					
				}
			});
			
			alert.setButton(1, getString(R.string.no), new PopupOnClickListener(alert)
			{
			
				@Override
				public void onClick(View v)
				{
					super.onClick(v);
					
					// No drops the id and clears the stored repeat-check id, so the next
					// downloadApps2 for it starts counting at 1. It then broadcasts a cancel for
					// the content.
					apl_RemoveDownloadHashMap(downloadItem.mCId);

					CommonDao.setPreference(PopupScreen.this, "DOWNLOAD_CHECK_CID", "");
					
					Intent intent = new Intent();
					intent.setAction("com.kt.olleh.intent.action.DOWNLOAD_CANCEL");
			        intent.putExtra("DOWNLOAD_CID", downloadItem.mCId);
			        sendBroadcast(intent);
				}
			});
			
			dialog = alert;
			break;
		default:
			return super.onCreateDialog(id);
		}
		
		return dialog;
		
	}

	@Override
	protected void updateData(Message msg) 
	{
		return;
	}

	@Override
	protected void externalAccess(Intent newIntent)
	{
		return;
	}
	
	@Override
	public void refreshUpdateCount()
	{
		// do nothing.
	}
	
	@Override
	public void contentsStatusChange(String contentsID, int changeType, String status)
	{
		// do nothing.
	}
	
    /**
     * Decides whether strDownloadCID gets registered in CommonDao.downloadHash. If the id is
     * already there, preferences count repeated attempts. A different id is stored with count 1
     * and the method returns. The same id raises the count and returns while it is below 3. At 3
     * the count resets to 1, a delete is sent through DownloadNotification, and registration goes
     * ahead. Example: four calls with one id already in the hash give counts 1, 2 and 3, then a
     * reset and registration.
     */
    public void downloadApps2()
    {
    	int nDownloadNum = 0;

    	String cid = strDownloadCID;

    	//중복 다운로드를 막기 위한 작업 부분.
    	if ( CommonDao.downloadHash != null && CommonDao.downloadHash.get( cid ) != null )
		{
    		String strDownloadCid = "";
			strDownloadCid = CommonDao.getPreference(this, "DOWNLOAD_CHECK_CID");
			nDownloadNum = CommonDao.getPreferenceInteger(this, "DOWNLOAD_CHECK_NUM");
			
			if(Config.DEBUG)
			{
				Config.LogD(getClass().getSimpleName(), "downloadApps : strDownloadCid = "+strDownloadCid+" , nDownloadNum = "+nDownloadNum);
			}
			
			if( !cid.equals(strDownloadCid) )
			{
				CommonDao.setPreference(this, "DOWNLOAD_CHECK_CID", cid);
				CommonDao.setPreferenceInteger(this, "DOWNLOAD_CHECK_NUM", 1);
				return;
			}
			else
			{
				if(nDownloadNum < 3)
				{
					if(Config.DEBUG)
					{
						Config.LogD(getClass().getSimpleName(), "downloadApps Download Check Num : "+nDownloadNum);
					}
					nDownloadNum++;
					CommonDao.setPreferenceInteger(this, "DOWNLOAD_CHECK_NUM", nDownloadNum);
					return;
				}
				else
				{
					CommonDao.setPreferenceInteger(this, "DOWNLOAD_CHECK_NUM", 1);
					DownloadNotification noti = new DownloadNotification(getApplicationContext());
					noti.setDelete(490, cid);
					if(Config.DEBUG)
					{
						Config.LogD(getClass().getSimpleName(), "downloadApps ReDownload!!!");
					}
				}
			}
		}

    	

        // Registers the id at most once while bDownloadStart stays true. The hash is created on
        // first use and written under its own monitor, the same lock apl_RemoveDownloadHashMap
        // takes.
        if( bDownloadStart == false )
        {
        	bDownloadStart = true;
        	
        	if ( CommonDao.downloadHash == null ) 
        	{
        		CommonDao.downloadHash = new HashMap<>();
        	}

        	synchronized ( CommonDao.downloadHash ) 
        	{
        		if ( Config.DEBUG ) 
        		{
        			Config.LogD("WebViewMainScreen", "CommonDao.downloadHash.put = " + CommonDao.downloadHash.size() + " / " + cid );
        		}
        		CommonDao.downloadHash.put( cid, "" );
        	}
        }
    }
	
	/**
	 * Removes cId from the shared hash and returns true, or returns false when the hash is null or
	 * the entry is absent. Presence is tested with downloadItem's id. Whenever the hash ends up
	 * empty, a CLEAR_DOWNLOAD_HASH broadcast goes out that only holders of the matching permission
	 * receive.
	 */
	private boolean apl_RemoveDownloadHashMap(String cId)
	{
		boolean bRet = false;
		
		if ( CommonDao.downloadHash != null ) 
		{
			synchronized ( CommonDao.downloadHash ) 
			{
				if ( Config.DEBUG ) 
				{
					Config.LogD("PopupScreen", "CommonDao.downloadHash.size()[1] = " + CommonDao.downloadHash.size() + " / " + cId );
				}
				if ( CommonDao.downloadHash.get( downloadItem.mCId ) != null )
				{
					CommonDao.downloadHash.remove( cId );
					if ( Config.DEBUG ) 
					{
						Config.LogD("PopupScreen", "CommonDao.downloadHash.size()[2] = " + CommonDao.downloadHash.size() + " / " + cId );
					}
					
					bRet = true;
					
					if ( CommonDao.downloadHash.size() <= 0 )
					{
						Intent intent = new Intent("com.kt.olleh.intent.action.CLEAR_DOWNLOAD_HASH");
				        sendBroadcast(intent, "com.kt.olleh.permission.CLEAR_DOWNLOAD_HASH");
					}
				}
				else
				{
					if ( CommonDao.downloadHash.size() <= 0 )
					{
						Intent intent = new Intent("com.kt.olleh.intent.action.CLEAR_DOWNLOAD_HASH");
				        sendBroadcast(intent, "com.kt.olleh.permission.CLEAR_DOWNLOAD_HASH");
					}
				}
			}
		}
		return bRet;
	}
	
	/**
	 * Maps a content code to a category: A to APP, AK to KWAC, AW to WAC, S to AUDIO and V to
	 * VIDEO. Any other code gives KWAC when kid is non-blank and APP otherwise. type must be
	 * non-null, as compareTo is called on it. Example: an empty code with kid " " gives APP.
	 */
	private String getContentType(String type, String kid) {
		String contentType = type;
		if (Config.DEBUG) {Config.LogD("getContentType", contentType);}
	    if (type.compareTo("A") == 0) {
		    contentType = "APP";
	    }
	    else if (type.compareTo("AK") == 0) {
		    contentType = "KWAC";
	    }
	    else if (type.compareTo("AW") == 0) {
		    contentType = "WAC";
	    }
	    else if (type.compareTo("S") == 0) {
		    contentType = "AUDIO";
	    }
	    else if (type.compareTo("V") == 0) {
		    contentType = "VIDEO";
	    }
	    else if(kid != null && kid.trim().length() != 0) {
	    	contentType = "KWAC";
	    }
	    else {
	    	contentType = "APP";
	    }
	    return contentType;
	}
	
	/**
	 * True only for the three application categories getContentType produces; null, AUDIO and
	 * VIDEO give false.
	 */
	private boolean isApp(String type) {
		return type != null && (type.equals("APP")
				 || type.equals("KWAC")
				 || type.equals("WAC"));
	}

	/**
	 * Copies the item's fields into an intent for the download, install or update action; a null
	 * item returns at once.
	 */
	private void startDownload2(DownloadItem item) {
		if (Config.DEBUG) {Config.LogD(TAG, "startDownload()");}
		if (item == null) return;

		String cId = item.mCId;
		int fType = item.mFtype;
		boolean isMultiDownload = item.mIsMultiDownload;
		long fileSize = Util.longValue(item.mFileSize);
		String wacid = item.mWacid;
		// A null content type becomes empty, so getContentType then decides by wacid.
		String _type = item.mContentType != null ? item.mContentType.trim() : "";
		String type = getContentType(_type, wacid);
		boolean isAdult = item.mIsAdult;
		String contentName = item.mContentName;
		String iconUrl = item.mIconUrl;
		String appId = item.mAppId;
		String recentVer = item.mRecentVer;
		int price = item.mPrice;
		String albumName = item.mAlbum;
		String singerName = item.mArtist;
		String drm = item.mDrmYn;
		String copyright = item.mCopyright;
		String total_playtime = item.mPlayTime; 
		String streamingUrl = item.mStreamingUrl;
		int remain_down_cnt = item.mRemainDownCnt; 
		String mimeType = item.mMimeType;
		String end_date = item.mEndDate;
		String brand_type = item.mBrandType;
		String session_id = item.mSessionId;
		String extension = item.mExtension;
		String offset = item.mOffset;
		String fileId = item.mFId;
		
		if (Config.DEBUG) {
			Config.LogD(TAG, "getFileSize = "+fileSize);
			Config.LogD(TAG, "getFileSize = "+item.mFileSize);
		}
    
		// fType 1 means a download for media and an install for application categories, and fType
		// 2 means an update. Example: code A with fType 1 gives APP and INSTALL_SERVICE. Any other
		// fType leaves the action null.
		String actionType = null;
		if (fType == FTYPE_DOWNLOAD && isApp(type) == false)
			actionType = DOWNLOAD_SERVICE;
		else if(fType == FTYPE_DOWNLOAD)
			actionType = INSTALL_SERVICE;
		else if(fType == FTYPE_UPDATE)
			actionType = UPDATE_SERVICE;
		
		Intent downloadIntent = new Intent(actionType);
		downloadIntent.setAction(actionType);
		downloadIntent.putExtra(CONTENTS_ID, cId);
		if(isAdult)
			downloadIntent.putExtra(ADULT, 1);
		else
			downloadIntent.putExtra(ADULT, 0);
		downloadIntent.putExtra(TYPE, type);
		downloadIntent.putExtra(FILE_ID, fileId != null ? fileId : "");
        downloadIntent.putExtra(CONTENT_NAME, contentName);
		// The icon URL goes through IOUtil.makeURL only when non-blank; otherwise the extra is
		// null.
		downloadIntent.putExtra(ICON_URL, iconUrl != null && iconUrl.trim().length() > 0 ? IOUtil.makeURL(iconUrl) : null);
		downloadIntent.putExtra(APPID, appId);
		downloadIntent.putExtra(CONTENT_VERSION, recentVer);
		downloadIntent.putExtra(WAC_ID, wacid);
		downloadIntent.putExtra(LIMIT_CONFIRM, "Y");
		// billing_mode is added, as false, only for multi-downloads; otherwise the extra is
		// absent.
		if(isMultiDownload)
			downloadIntent.putExtra(BILLING_MODE, false);
		
		
		//meta_info 값생성
		StringBuffer meta_info = new StringBuffer();
		meta_info.append("publisher=");						//publisher 공급자
		meta_info.append("\t" + "album_name=");				//album_name	album이름
		meta_info.append(albumName != null ? albumName : "");
		meta_info.append("\t" + "content_genre=");			//content_genre VOD의 장르
		meta_info.append("\t" + "singer_name=");			//singer_name	가수이름
		meta_info.append(singerName != null ? singerName : "");
		meta_info.append("\t" + "auther_name=");			//auther_name	제작자
		
		meta_info.append("\t" + "remain_play_count=");		//remain_play_count	앨범 재생횟수
		meta_info.append(remain_down_cnt == 0 ? 0 : remain_down_cnt);								
		meta_info.append("\t" + "total_playtime=");			//total_playtime	총 재생시간	
		meta_info.append(total_playtime == null ? "0" : total_playtime);  		
		meta_info.append("\t" + "current_playtime=");		//current_playtime	현재재생시간
		meta_info.append("0");
		
		meta_info.append("\t" + "expired_date=");			//expired_date	유효일자

		meta_info.append("\t" + "brendtype=");				//brendtype	브랜드 모델값
		meta_info.append("1");
		meta_info.append("\t" + "nscreen=");				//nscreen	최대가능 다운로드 횟수
		meta_info.append("1");

		
		meta_info.append("\t" + "drm=");					//drm	DRM 유무(value =0/1)
		meta_info.append(drm == null ? "0" : drm );
		meta_info.append("\t" + "copyright=");				//copyright	컨텐츠 저작권표시
		meta_info.append(copyright == null ? "0" : copyright);
		meta_info.append("\t" + "price=");					//price	가격(정수형)
		// Negative prices are sent as 0; for example, -5 gives price=0.
		meta_info.append(price < 0 ? "0" : price);
		// appid and content_ver appear only for application categories.
		if (isApp(type)){
			meta_info.append("\t" + "appid=");				//appid	K포탈(마켓)에 등록된 메타데이터 코드(app_id)
			meta_info.append(appId != null ? appId : "");
			meta_info.append("\t" + "content_ver=");		//content_ver	content version(앱 버전)
			meta_info.append(recentVer != null ? recentVer : "");
		}
		
		meta_info.append("\t" + "file_size=");				//file_size	파일크기(byte단위)
		meta_info.append(fileSize == 0 ? "0" : fileSize);
		meta_info.append("\t" + "streming_url=");
		meta_info.append(streamingUrl != null ? streamingUrl : "");
		meta_info.append("\t" + "offset=");
		meta_info.append(offset != null ? offset : "");
		meta_info.append("\t" + "mime_type=");
		meta_info.append(mimeType != null ? mimeType : "");
		meta_info.append("\t" + "end_date=");
		meta_info.append(end_date != null ? end_date : "");
		meta_info.append("\t" + "brand_type=");
		meta_info.append(brand_type != null ? brand_type : "");
		meta_info.append("\t" + "session_id=");
		meta_info.append(session_id != null ? session_id : "");
		meta_info.append("\t" + "extension=");
		meta_info.append(extension != null ? extension : "");

		downloadIntent.putExtra(META_INFO, meta_info.toString());
		
		if(Config.DEBUG)
			Config.LogD(TAG, "startDownload::META_INFO="+meta_info.toString());
        
        // The intent is built on every call but started only when Config.UPDATE_YN is true.
        if ( Config.UPDATE_YN == true )
        {
            startService(downloadIntent);
        }
	}
}

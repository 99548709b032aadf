/*
 * An activity that shows a push-message popup from intent extras. onCreate and onNewIntent fill
 * the same string fields when the POPUP_ID extra equals 127, then download the image on a worker
 * thread. The popup is built on the UI thread. Its main button cancels the notification, routes by
 * push type to a web URL, a detail screen or a coupon screen, and then kills the process. Its
 * share and close buttons end the process too. The static helpers call, run and makeURL open a
 * URL, adding an http scheme when none is given.
 */
package com.kt.olleh.storefront.popup;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;

public class GCMPopupScreen extends Activity {

	private final String TAG = getClass().getSimpleName();

/***************************************************************************
	클래스 내부 변수, 상수 정의
 ***************************************************************************/
	// 노티 번호.
	public static final int NotiIndex	   = Integer.MAX_VALUE - 999;
	
	// GCM 키값
	public static final String PNS_TYPE	   = "pnsType";
	public static final String P_TYPE	   = "pType";
	public static final String P_ID		   = "pId";
	public static final String N_ID		   = "nId";
	public static final String IS_UPDATE   = "isUpdate";
	public static final String WEB_URL	   = "webUrl";
	public static final String USER_MSG	   = "userMsg";
	public static final String MSG_TYPE	   = "msgType";
	public static final String IMG_URL	   = "imgUrl";
	public static final String EXTRA_NAME_POPUP_ID = "POPUP_ID";
	
	// 푸시 타입
	public static final String PNS_TYPE_COUPON	  = "coupon";
	public static final String PNS_TYPE_WEB		  = "webpage";
	public static final String PNS_TYPE_DETAIL	  = "detail";
	
	// 다운로드 타입
	public static final String DOWNLOAD_TYPE	  = "DOWNLOAD_TYPE";
	public static final String DOWNLOAD_CID		  = "DOWNLOAD_CID";
	public static final String TITLE			  = "title";
	
		
/***************************************************************************
	클래스 내부 변수, 상수 정의
 ***************************************************************************/
	// 페이지
	private String strPnsType = "";
	private String strPType = "";
	private String strPId = "";
	private String strNId = "";
	private String strIsUpdate = "";
	private String strWebUrl = "";
	private String strUserMsg = "";
	private String strMsgType = "";
	private String strImgUrl = "";
	
	private NotificationManager mNm = null;
	/**
	 * Holds the popup now on screen; a new one replaces it on each display.
	 */
	public PNSPopupAlert daGCM = null;	
	
/***************************************************************************
	Activity OverRide 함수 정의
 ***************************************************************************/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		if(intent != null){
			// The default is -1, so an intent without a POPUP_ID of 127 is ignored and the
			// activity stays open with no popup.
			int nPopupID = intent.getIntExtra(EXTRA_NAME_POPUP_ID, -1);
			if(nPopupID == 127){
				strPnsType = intent.getStringExtra(PNS_TYPE);
				strPType = intent.getStringExtra(P_TYPE);
				strPId = intent.getStringExtra(P_ID);
				strNId = intent.getStringExtra(N_ID);
				strIsUpdate = intent.getStringExtra(IS_UPDATE);
				strWebUrl = intent.getStringExtra(WEB_URL);
				strUserMsg = intent.getStringExtra(USER_MSG);
				strMsgType = intent.getStringExtra(MSG_TYPE);
				strImgUrl = intent.getStringExtra(IMG_URL);
				
				// msgType "0" gives popup type 1 and "1" gives type 2, which also wires a share
				// button; any other value shows no popup.
				if("0".equals(strMsgType)){
					apl_LoadGCMImage(1);
				}else if("1".equals(strMsgType)){
					apl_LoadGCMImage(2);
				}
			}
		}else{
			finish();
		}
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		if(intent != null){
			int nPopupID = intent.getIntExtra(EXTRA_NAME_POPUP_ID, -1);
			// Same parsing as onCreate, so a push that arrives while this activity is running
			// overwrites the fields and replaces the popup.
			if(nPopupID == 127){
				strPnsType = intent.getStringExtra(PNS_TYPE);
				strPType = intent.getStringExtra(P_TYPE);
				strPId = intent.getStringExtra(P_ID);
				strNId = intent.getStringExtra(N_ID);
				strIsUpdate = intent.getStringExtra(IS_UPDATE);
				strWebUrl = intent.getStringExtra(WEB_URL);
				strUserMsg = intent.getStringExtra(USER_MSG);
				strMsgType = intent.getStringExtra(MSG_TYPE);
				strImgUrl = intent.getStringExtra(IMG_URL);
				
				if("0".equals(strMsgType)){
					apl_LoadGCMImage(1);
				}else if("1".equals(strMsgType)){
					apl_LoadGCMImage(2);
				}
			}
		}
		super.onNewIntent(intent);
	}

	
/***************************************************************************
	GCMPopupScreen  함수 정의
 ***************************************************************************/
	private void apl_LoadGCMImage( final int nPopupType ){
		// 이미지 받아오기.
		new Thread( new Runnable()
				{
					// Stays null when the download or decode fails, and the popup is then shown
					// with a null bitmap.
					private Bitmap bitMap = null;
					@Override
					public void run()
					{
						// Any exception, such as a null or malformed image URL or a network error,
						// is caught and printed, and the popup still goes ahead.
						try
						{
							URL imageURL = new URL( strImgUrl );
							URLConnection conn = imageURL.openConnection();
							conn.connect();
		
							InputStream is = conn.getInputStream();
							BufferedInputStream bis = new BufferedInputStream(is);
		
							bitMap = BitmapFactory.decodeStream( bis );
		
							bis.close();
							is.close();
						}
						catch ( Exception e )
						{
							e.printStackTrace();
						}
						
						// The dialog must be created on the UI thread; this runs whether or not
						// the image loaded.
						runOnUiThread( new Runnable() 
						{
							@Override
							public void run()
							{
								// GCM 팝업띄우기
								apl_ShowReceiveGCMPopup( nPopupType, bitMap );
							}
						});
				    }

				} ).start();
		
	}

	private void apl_ShowReceiveGCMPopup(int nPopupType, Bitmap bitMap){
		// The old popup is dismissed first so that only one is on screen when a new intent
		// arrives.
		if(daGCM != null){
			daGCM.dismiss();
			daGCM = null;
		}
		daGCM = new PNSPopupAlert(this, nPopupType);
		daGCM.setStrMsg(strUserMsg);
		daGCM.setBitMap(bitMap);
		// The popup cannot be cancelled, so the back key and outside touches leave it open and
		// only its buttons close it.
		daGCM.setCancelable(false);
		
		daGCM.getBtnView().setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick (View v) {
    			// The NotificationManager is fetched lazily, used to cancel notification
    			// NotiIndex, and then dropped.
    			if(mNm == null)
    				mNm = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
    				
    			if (mNm != null )
    				 mNm.cancel(NotiIndex);
    			
    			mNm = null;
    			
    			// The push type picks the action; an unknown or null type only cancels the
    			// notification before the process ends.
    			if(PNS_TYPE_WEB.equals(strPnsType)){
					// 웹페이지 이동
					call(GCMPopupScreen.this, strWebUrl);
				}else if(PNS_TYPE_DETAIL.equals(strPnsType)){
					// 상세화면 이동
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// This is an implicit intent matched by MIME type alone, and the product
					// fields go across as extras.
					intent.setType("vnd.kt.olleh.storefront/detail.kt.olleh.storefront");
					intent.putExtra("CONTENT_TYPE", "APPLICATION");
					intent.putExtra("P_TYPE", strPType);
					intent.putExtra("P_ID", strPId);
					intent.putExtra("N_ID", strNId);
					intent.putExtra("CAT_TYPE", "APP");
					intent.putExtra("IS_UPDATE", strIsUpdate);
					startActivity(intent);
					
				}else if(PNS_TYPE_COUPON.equals(strPnsType)){
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setType("vnd.kt.olleh.storefront/coupon.kt.olleh.storefront"); 
					startActivity(intent);
				}
    			
    			// Killing the process right after startActivity ends this activity and everything
    			// else in the process.
    			android.os.Process.killProcess(android.os.Process.myPid()) ;
    		}
    	});
		
		// The share button is wired only for popup type 2, that is msgType "1".
		if(nPopupType == 2){
			daGCM.getBtnShare().setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick (View v) {
	    			Intent msg = new Intent(Intent.ACTION_SEND);
	    			msg.addCategory(Intent.CATEGORY_DEFAULT); 
	    			// The text is a fixed header line, then the message, then the URL-decoded web
	    			// URL, or an empty string when it is null; for example the message "Hi" and
	    			// the URL "a%20b" give header, "Hi", "a b" on three lines.
	    			msg.putExtra(Intent.EXTRA_TEXT, "[올레마켓]\n" + strUserMsg + "\n" + (strWebUrl != null ? URLDecoder.decode(strWebUrl) : ""));
	    			msg.setType("text/plain"); 
					startActivity(Intent.createChooser(msg, null));
	    			android.os.Process.killProcess(android.os.Process.myPid()) ;
	    		}
	    	});
		}
		daGCM.getBtnClose().setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick (View v) {
    			android.os.Process.killProcess(android.os.Process.myPid()) ;
    		}
    	});
		
		daGCM.show();
	}
	
	
	/** URL 실행하기 
	 * @param url
	 * @return
	 */
	public static boolean call( Activity activity, String url ) {
		// A null url stays null and is still passed to run, which then fails silently; the method
		// returns false in every case.
		String URL = null;
		
		if ( url != null ) {
			URL = makeURL(url.trim());
		}
		run(activity, URL);
		
		return false;
	}
	
	
	/** URL 실행하기 
	 * @param url
	 */
	private static void run( Activity activity, String url ) {
		// Any exception, such as a null URL or no app for the URI, is swallowed, so a failed
		// launch just does nothing.
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			Uri u = Uri.parse(url);
			i.setData(u);
			activity.startActivity(i);
		} catch (Exception e) {
		}
	}
	
	
	/** URL 분석하기 
	 * @param url
	 * @return
	 */
	public static String makeURL( String url ) {
		
		// A null url is returned unchanged.
		if (url == null) {
			url = null;
		}
		else if ( !url.toLowerCase().startsWith("http://")  && !url.toLowerCase().startsWith("https://")) {
			url = new StringBuffer().append("http://").append(url).toString(); 
		}
		return url;
	}

	@Override
	public void onBackPressed() {
		// Back only finishes this activity, where the popup buttons end the whole process.
		finish();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return super.onCreateDialog(id);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

}

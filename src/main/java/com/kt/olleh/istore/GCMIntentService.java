/*
 * Handles push messages delivered through the GCM library. onMessage reads one string extra and
 * splits it into "/"-separated key=value fields. It stops if the PUSH_AGREE preference is false.
 * For the three supported pnsType values, it posts one status-bar notification through ShowNotify
 * and, unless msgType is "2", either opens GCMPopupScreen via showPopup_GCM or ends the current
 * process, depending on isRunningProcess. Registration stores the id in a static field on
 * CommonDao; the remaining callbacks only log when Config.DEBUG is set.
 */
package com.kt.olleh.istore;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.popup.GCMPopupScreen;
import com.kt.olleh.storefront.popup.PopupToast;
import com.kt.olleh.storefront.util.CallBrowser;

import java.net.URLDecoder;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 
 * PUSH 메시지 통합 
 *
 */
public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";
    private Notification noti = null;
    private NotificationManager mNm = null;
    /**
     * Every push notification is posted under this one id, so each call to notify replaces the
     * previous notification instead of adding another.
     */
    public static final int NotiIndex = 2147482648;

	/**
	 * Android creates services through the public no-argument constructor, which supplies the
	 * sender id from CommonDao.
	 */
	public GCMIntentService() {
		this(CommonDao.GCM_SEND_ID);
	}
	
	public GCMIntentService(String senderId) {
		super(senderId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		
		try
		{
			// If the intent carries no extras, b is null; the resulting exception is absorbed by
			// the outer catch, and nothing is shown.
			Bundle b = intent.getExtras();
			String strPushData = "";
							
			if ( b.get("ollehmarket") != null  ){
				strPushData = b.get("ollehmarket").toString();
			}
			if ( Config.DEBUG ) {
				Config.LogD(TAG, "onMessage. [ strPushData : " + strPushData + " ]");
			}
			
			// The payload is a list of key=value pairs separated by "/", e.g.
			// "pnsType=detail/pType=APP/pId=123/nId=9/isUpdate=N". Each pair is split again on
			// "=": the first piece is the key, and only the next piece is kept as the value, so
			// "a=b=c" yields "b". Unknown keys are skipped, a key with no value leaves its field
			// as "", and a repeated key keeps its last value.
			StringTokenizer	st 	= new StringTokenizer(strPushData, "/");
			StringTokenizer	stData 	= null;

			String strData;
			String strKey;
			
			String 	pnsType		= "";
			String 	pType		= "";
			String	pId			= "";
			String	nId			= "";
			String	isUpdate	= "";
			String 	webUrl		= "";
			String	userMsg		= "";
			String 	msgType		= "";
			String  imgUrl		= "";
			
			while ( st.hasMoreTokens() ) {
				strData = st.nextToken();
				stData = new StringTokenizer(strData, "=");
				strKey 	= stData.nextToken();

				if ( strKey != null && "pnsType".equals( strKey.trim() ) ) {
					if ( stData.hasMoreTokens() ){
						pnsType = stData.nextToken().trim();
					}
				}
				else if ( strKey != null && "pType".equals( strKey.trim() ) ) {
					if ( stData.hasMoreTokens() ){
						pType = stData.nextToken().trim();
					}
				}
				else if ( strKey != null && "pId".equals( strKey.trim() ) ) {
					if ( stData.hasMoreTokens() ){
						pId = stData.nextToken().trim();
					}
				}
				else if ( strKey != null && "nId".equals( strKey.trim() ) ) {
					if ( stData.hasMoreTokens() ){
						nId = stData.nextToken().trim();
					}
				}
				else if ( strKey != null && "isUpdate".equals( strKey.trim() ) ) {
					if ( stData.hasMoreTokens() ){
						isUpdate = stData.nextToken().trim();
					}
				}
				else if ( strKey != null && "webUrl".equals( strKey.trim() ) ) {
					if ( stData.hasMoreTokens() ){
							// Because "/" and "=" separate the pairs, values such as URLs can
							// carry those characters only in encoded form; URLDecoder restores
							// them using the platform default charset.
							webUrl = URLDecoder.decode( stData.nextToken().trim() );
					}
				}
				else if ( strKey != null && "userMsg".equals( strKey.trim() ) ) {
					if ( stData.hasMoreTokens() ){
						userMsg = URLDecoder.decode( stData.nextToken().trim() );
					}
				}
				else if ( strKey != null && "msgType".equals( strKey.trim() ) ) {
					if ( stData.hasMoreTokens() ){
						msgType = URLDecoder.decode(stData.nextToken().trim());
					}
				}
				else if ( strKey != null && "imgUrl".equals( strKey.trim() ) ) {
					if ( stData.hasMoreTokens() ){
						imgUrl = URLDecoder.decode(stData.nextToken().trim());
					}
				}
				else if ( strKey != null && "title".equals( strKey.trim() ) ) {
					if ( stData.hasMoreTokens() ){
						URLDecoder.decode(stData.nextToken().trim());
					}
				}


			}

			if ( Config.DEBUG ) {
				Config.LogD(TAG, "onMessage. [ pnsType : " +pnsType+ " / pType : " +pType+ " / pId : " +pId+ " / nId : " +nId+ " / isUpdate : " +isUpdate+ " / webUrl : " +webUrl+ " / " +
						"msgType : " +msgType+ " / " +
						"imgUrl : " +imgUrl+ " / " +
						"userMsg : " +userMsg+ " ]");
			}

			
			//--- Preference 의 PUSH 수신동의 여부
			boolean bPushYN = CommonDao.getPreferenceUpdateBoolean(getApplicationContext(), "PUSH_AGREE");
			
			//--- 미동의 시 메시지 수신 안함
			if ( bPushYN == false ) {
				if ( Config.DEBUG ) {
					Config.LogD(TAG, "onMessage. [ bPushYN : " +bPushYN+ " ]");
				}				
				return ;
			}
			
			// Each supported type needs its own fields before anything is shown. Webpage and
			// coupon need a non-empty webUrl, while detail needs pType, pId, nId and isUpdate. A
			// type that fails its check, or any other pnsType, shows nothing unless Config.DEBUG
			// is set, in which case a toast explains why.
			if ( "webpage".equals(pnsType) ) { //--- 2:외부 웹 페이지 연결
				
				if ( webUrl != null && !"".equals(webUrl) ) {
					// The number passed to ShowNotify selects the intent it builds: 1 detail, 2
					// web page, 3 coupon.
					ShowNotify(userMsg, 2, pType, pId, nId, isUpdate, webUrl);

					// msgType "2" limits the message to the status bar; any other value, including
					// an empty one, also goes on to the popup step.
					if(!"2".equals(msgType)){
						//팝업 출력
						if(!isRunningProcess(getApplicationContext(), getApplicationContext().getPackageName())){
							// The popup activity starts only when no process named after this
							// package is listed as running; otherwise, the else branch ends the
							// current process without showing it.
							showPopup_GCM(getApplicationContext(), 127, pnsType, pType, pId, nId, isUpdate, webUrl, userMsg, msgType, imgUrl);
						} else{
							//실행 중인 프로세스를 종료한다.
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}
				}
				else {
					if ( Config.DEBUG ) {
						PopupToast.makeText( this.getApplicationContext(), "웹 URL이 없습니다.", Toast.LENGTH_SHORT).show() ;
					}
				}
				
			}			
			else if ( "detail".equals(pnsType) ) { //--- 1:상세 연동
				
				// All four detail fields must be non-empty; a payload without isUpdate, for
				// instance, fails this test and at most produces a debug toast.
				if ( pType != null && !"".equals(pType) && pId != null && !"".equals(pId) && !"".equals(nId) && isUpdate != null && !"".equals(isUpdate) ) {
					ShowNotify(userMsg, 1, pType, pId, nId, isUpdate, webUrl);

					if(!"2".equals(msgType)){
						//팝업 출력
						if(!isRunningProcess(getApplicationContext(), getApplicationContext().getPackageName())){
							showPopup_GCM(getApplicationContext(), 127, pnsType, pType, pId, nId, isUpdate, webUrl, userMsg, msgType, imgUrl);
						} else{
							//실행 중인 프로세스를 종료한다.
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}
				}
				else {
					if ( Config.DEBUG ) {
						PopupToast.makeText( this.getApplicationContext(), "상세 연동 파라메터가 부족합니다. [ pnsType : " +pnsType+ " / pType : " +pType+ " / pId : " +pId+ " / nId : " +nId+ " / isUpdate : " +isUpdate+ " ]", Toast.LENGTH_SHORT).show() ;
					}
				}
				
			}
			else if ( "coupon".equals(pnsType) ) { //--- 3:쿠폰
				
				if ( webUrl != null && !"".equals(webUrl)) {
					ShowNotify(userMsg, 3, pType, pId, nId, isUpdate, webUrl);

					if(!"2".equals(msgType)){
						//팝업 출력
						if(!isRunningProcess(getApplicationContext(), getApplicationContext().getPackageName())){
							showPopup_GCM(getApplicationContext(), 127, pnsType, pType, pId, nId, isUpdate, webUrl, userMsg, msgType, imgUrl);
						} else{
							//실행 중인 프로세스를 종료한다.
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}
				}
				else {
					if ( Config.DEBUG ) {
						PopupToast.makeText( this.getApplicationContext(), "웹 URL이 없습니다.", Toast.LENGTH_SHORT).show() ;
					}
				}
			}			
			else{ //--- 위 3가지 타입이 아닌 pnsType 인 경우 메시지 수신 안함.

				if ( Config.DEBUG ) {
					PopupToast.makeText( this.getApplicationContext(), "지정된 타입이 아닙니다. [ pnsType : " +pnsType+ " ]", Toast.LENGTH_SHORT).show() ;
				}
			}
		}
		catch ( Exception e ) {
			
			if ( Config.DEBUG ) {
				Config.LogE(TAG, e.getMessage());
			}
			
		} 
		

	}

	public static void showPopup_GCM(Context mActivity, int id, String pnsType, String pType, String pId, String nId, String isUpdate, String webUrl, String userMsg, String msgType, String imgUrl ){
		
		// With a null context, nothing is started.
		if(mActivity != null){
			
			Intent intent = new Intent(mActivity, GCMPopupScreen.class);
			// NEW_TASK is required to start an activity from a service context, and SINGLE_TOP
			// reuses the popup if it is already at the top of its task.
			intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP );
			
			// The id arrives in the popup as POPUP_ID; onMessage always passes 127. Every parsed
			// field follows as a string extra.
			intent.putExtra("POPUP_ID", id);
			
			intent.putExtra("pnsType", pnsType);
			intent.putExtra("pType", pType);
			intent.putExtra("pId", pId);
			intent.putExtra("nId", nId);
			intent.putExtra("isUpdate", isUpdate);
			intent.putExtra("webUrl", webUrl);
			intent.putExtra("userMsg", userMsg);
			intent.putExtra("msgType", msgType);
			intent.putExtra("imgUrl", imgUrl);
			
			mActivity.startActivity(intent);
		}
	}


	/**
	 * 어플리케이션 실행 유/무 판단
	 * @param context (검사하고자 하는 context)
	 * @param packageName (검사하고자 하는 Package Name)
	 * @return boolean (true : 프로세스가 실행 중, false : 프로세스가 실행중이지 않음)
	 */
	public static boolean isRunningProcess(Context context, String packageName){
		// Scans the running app processes and stops at the first one whose process name equals
		// packageName exactly, so a process named "pkg:remote" does not count for "pkg". Returns
		// false when nothing matches.
		boolean isRunning = false;
		ActivityManager actMng = (ActivityManager) context.getSystemService( Context.ACTIVITY_SERVICE );
		List<ActivityManager.RunningAppProcessInfo> list = actMng.getRunningAppProcesses();

		for(ActivityManager.RunningAppProcessInfo rap : list){

			if ( Config.DEBUG ) {
				Config.LogD(TAG, "isRunningProcess [ "+rap.processName+" / "+packageName+" ]");
			}

			if(rap.processName.equals(packageName))
			{
				isRunning = true;
				break;
			}
		}

		return isRunning;
	}

	
	/**
	 * 상태바에 출력
	 * @param String strMessage <-- Push 메시지
	 * @param int nPnsType <-- 1 : 상세, 2 : 웹, 3 : 쿠폰
	 * @return void 
	 * --- pnsType의 종류
	 * webpage - 웹 연동	 
	 * detail - 어플 상세
	 * coupon - 쿠폰 리스트 
	 */
	public void ShowNotify(String strMessage, int nPnsType, String pType, String pId, String nId, String isUpdate, String webUrl){
		
		// The manager is fetched once and cached in the field for later calls.
		if (mNm == null) {
	        mNm = (NotificationManager)getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
	    }
		
		//--- Push 메시지 타입에 따라 연결하는 작업에 대한 처리
		Intent i = new Intent();
		// The intent depends on nPnsType. Type 1 builds an ACTION_VIEW intent with the detail MIME
		// type and the product fields as extras, 2 opens the URL built by CallBrowser.makeURL, and
		// 3 views the coupon MIME type. Any other value leaves an intent with no action.
		if ( nPnsType == 1 ) { //--- 1:상세 연동

			i.setAction(Intent.ACTION_VIEW);
			i.setType("vnd.kt.olleh.storefront/detail.kt.olleh.storefront");
			i.putExtra("CONTENT_TYPE", "APPLICATION");
			i.putExtra("P_TYPE", pType);//상세 정보 (App/Game)
			i.putExtra("P_ID", pId);//상세 정보
			i.putExtra("N_ID", nId);//알림에 대한 고유 ID
			i.putExtra("CAT_TYPE", "APP");//카테고리 타입
			i.putExtra("IS_UPDATE", isUpdate);//최신버전 유무

		}
		else if ( nPnsType == 2 ) { //--- 2:외부 웹 페이지 연결

			// webUrl is trimmed and passed through CallBrowser.makeURL before being parsed into
			// the intent's data URI.
			String url = CallBrowser.makeURL( webUrl.trim() ) ;

			i.setAction(Intent.ACTION_VIEW);
			Uri u = Uri.parse(url);
			i.setData(u);
		}
		else if ( nPnsType == 3 ) {//--- 3:쿠폰

			i.setAction(Intent.ACTION_VIEW);
			i.setType("vnd.kt.olleh.storefront/coupon.kt.olleh.storefront");

		}
		
		// API level 14 and above build the notification with Notification.Builder; older levels
		// fill a Notification directly and draw it with the stream_noti layout.
		if (android.os.Build.VERSION.SDK_INT >= 14) {
			noti = new Notification();
			// Request code 0 with FLAG_UPDATE_CURRENT means a matching pending intent is reused
			// with its extras replaced, so a tap opens the latest message's target.
			PendingIntent pi = PendingIntent.getActivity(
					getApplicationContext(), 0,  i, PendingIntent.FLAG_UPDATE_CURRENT);
			
			Resources res = getApplicationContext().getResources();
			
			Notification.Builder mBuilder = new Notification.Builder(getApplicationContext());
			mBuilder.setContentIntent(pi)
			        .setSmallIcon(R.drawable.noti_app_icon)
			        .setLargeIcon(
			                BitmapFactory.decodeResource(res,
			                                R.drawable.noti_app_icon))
			        .setAutoCancel(true)
			        .setWhen(0)
					.setContentTitle(strMessage);

			noti = mBuilder.getNotification();
			// Only the default sound is requested here; the builder's auto-cancel setting lives in
			// flags and is not affected by this assignment.
			noti.defaults = Notification.DEFAULT_SOUND;
				
		}
		else { //--- Version 4.0 미만 사용자만 해당
			
			noti = new Notification(R.drawable.noti_app_icon, strMessage, System.currentTimeMillis());
			// Auto-cancel removes the notification when the user taps it, matching setAutoCancel
			// on the newer path.
			noti.flags |= Notification.FLAG_AUTO_CANCEL;
			noti.defaults = Notification.DEFAULT_SOUND;
			
			//RemoteView를 구성한다.
            RemoteViews contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.stream_noti);
            contentView.setTextViewText(R.id.noti_title, strMessage);
            contentView.setImageViewResource(R.id.noti_icon, R.drawable.noti_app_icon);
			// The custom RemoteViews replaces the standard layout, so the title and icon come from
			// the stream_noti views.
			noti.contentView = contentView;

			PendingIntent pi = PendingIntent.getActivity(
					getApplicationContext(), 0,  i, PendingIntent.FLAG_UPDATE_CURRENT);
			noti.contentIntent = pi;
		}
		
		mNm.notify(NotiIndex, noti );

	}
	
	@Override
	protected void onError(Context context, String errorId) {
		
		if ( Config.DEBUG ) {
			
			Config.LogD(TAG, "onError. errorId : " + errorId);
		}
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		
		// The registration id is kept in a static field on CommonDao, where other code can read
		// it.
		CommonDao.GCM_REG_ID = regId;
		
		if ( Config.DEBUG ) {
			
			Config.LogD(TAG, "onRegistered. regId : " + regId);
		}
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		
		if ( Config.DEBUG ) {
			
			Config.LogD(TAG, "onUnregistered. regId : " + regId);
		}
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		
		if ( Config.DEBUG ) {
			
			Config.LogD(TAG, "onRecoverableError. errorId : " + errorId);
		}
		
		// The base class's result is returned unchanged, and that result decides whether the
		// failed operation is retried.
		return super.onRecoverableError(context, errorId);
	}

}

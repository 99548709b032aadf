/*
 * Receives push messages from Google Cloud Messaging and turns each payload into a tray
 * notification and, unless msgType is "2", a popup activity. onMessage parses a slash-separated
 * key=value string and drops the message unless the user's push-consent preference is set. It then
 * picks one of three message kinds. ShowNotify builds the intent opened on tap and posts it under
 * one fixed id, while showPopup_GCM launches the popup with the same fields as extras. Of the
 * registration callbacks only onRegistered does more than log: it stores the id in a shared static
 * field.
 */
package com.kt.olleh.storefront;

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

public class GCMIntentService extends GCMBaseIntentService {
	
	private static final String TAG = "GCMIntentService";
	
	/**
	 * Every notification is posted under this one id, so a new push replaces whatever notification
	 * is still showing instead of stacking beside it.
	 */
	public static final int NotiIndex = 2147482648;
	
	private Notification noti = null;

	/**
	 * Fetched on the first ShowNotify call and reused afterwards.
	 */
	private NotificationManager mNm = null;
	
	/**
	 * Android creates services through the no-argument constructor, so this one must exist; it
	 * supplies the sender id that the base class registers with.
	 */
	public GCMIntentService(){
		this(CommonDao.GCM_SEND_ID);
	}
	
	public GCMIntentService(String senderId) {
		super(senderId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		try {			
			// If the intent carries no extras, b is null and the following get throws; the outer
			// catch swallows it and the message is dropped.
			Bundle b = intent.getExtras();
			String strPushData = "";
			if(b.get("ollehmarket") != null){
				strPushData = b.get("ollehmarket").toString();
			}
			
			if(Config.DEBUG){
				Config.LogD(TAG, "onMessage. [ strPushData : "+strPushData+" ]");
			}
			
			// The payload is key=value pairs joined by "/". For example,
			// "pnsType=detail/pType=A/pId=7/nId=3/isUpdate=N" yields pnsType "detail", pType "A",
			// pId "7", nId "3" and isUpdate "N". Because "/" and "=" are delimiters, values
			// containing them must arrive percent-encoded, which is why URL-like fields are
			// decoded only after splitting.
			StringTokenizer st = new StringTokenizer(strPushData, "/");
			
			// Every field defaults to the empty string, so an absent key reads as "" rather than
			// null in the checks below.
			String pnsType = "";
			String pType = "";
			String pId = "";
			String nId = "";
			
			String isUpdate = "";
			String webUrl = "";
			
			String userMsg = "";
			String msgType = "";
			String imgUrl = "";
			
			while(st.hasMoreTokens()) {
				String strData = st.nextToken();
				StringTokenizer stData = new StringTokenizer(strData, "=");
				// A segment made only of "=" characters yields no token here and throws
				// NoSuchElementException, which aborts the whole message through the outer catch.
				// Empty segments from "//" are skipped by StringTokenizer, unknown keys are
				// ignored, and a repeated key keeps its last value.
				String strKey = stData.nextToken();
				if(strKey != null && "pnsType".equals(strKey.trim())){
					if(stData.hasMoreTokens()){
						pnsType = stData.nextToken().trim();
					}
				} else if(strKey != null && "pType".equals(strKey.trim())){
					if(stData.hasMoreTokens()){
						pType = stData.nextToken().trim();
					}
				} else if(strKey != null && "pId".equals(strKey.trim())){
					if(stData.hasMoreTokens()){
						pId = stData.nextToken().trim();
					}
				} else if(strKey != null && "nId".equals(strKey.trim())){
					if(stData.hasMoreTokens()){
						nId = stData.nextToken().trim();
					}
				} else if(strKey != null && "isUpdate".equals(strKey.trim())){
					if(stData.hasMoreTokens()){
						isUpdate = stData.nextToken().trim();
					}
				} else if(strKey != null && "webUrl".equals(strKey.trim())){
					if(stData.hasMoreTokens()){
						// URLDecoder.decode turns "+" into a space and %XX sequences into
						// characters, so "a%2Fb+c" becomes "a/b c".
						webUrl = URLDecoder.decode(stData.nextToken().trim());
					}
				} else if(strKey != null && "userMsg".equals(strKey.trim())){
					if(stData.hasMoreTokens()){
						userMsg = URLDecoder.decode(stData.nextToken().trim());
					}
				} else if(strKey != null && "msgType".equals(strKey.trim())){
					if(stData.hasMoreTokens()){
						msgType = URLDecoder.decode(stData.nextToken().trim());
					}
				} else if(strKey != null && "imgUrl".equals(strKey.trim())){
					if(stData.hasMoreTokens()){
						imgUrl = URLDecoder.decode(stData.nextToken().trim());
					}
				} else if(strKey != null && "title".equals(strKey.trim())){
					if(stData.hasMoreTokens()){
						URLDecoder.decode(stData.nextToken().trim());
					}
				}
			}
			
			if(Config.DEBUG){
				StringBuilder sb = new StringBuilder();
				sb.append("onMessage. [ ");
				sb.append("pnsType : ").append(pnsType);
				sb.append(" / pType : ").append(pType);
				sb.append(" / pId : ").append(pId);
				sb.append(" / nId : ").append(nId);
				sb.append(" / isUpdate : ").append(isUpdate);
				sb.append(" / webUrl : ").append(webUrl);
				sb.append(" / msgType : ").append(msgType);
				sb.append(" / imgUrl : ").append(imgUrl);
				sb.append(" / userMsg : ").append(userMsg).append(" ]");
				Config.LogD(TAG, sb.toString());
			}
			
			// Parsing happens before this check, but nothing is shown or launched unless the
			// stored PUSH_AGREE preference is true.
			boolean bPushYN = CommonDao.getPreferenceUpdateBoolean(getApplicationContext(), "PUSH_AGREE");
			if(!bPushYN){
				if(Config.DEBUG){
					Config.LogD(TAG, "onMessage. [ bPushYN : "+bPushYN+" ]");
				}
				return;
			}
			
			// Each recognized type maps to a ShowNotify kind number: detail is 1, webpage is 2 and
			// coupon is 3.
			if("webpage".equals(pnsType)){ // 웹페이지 링크
				if(webUrl == null || "".equals(webUrl)){
					if(Config.DEBUG){
						PopupToast.makeText(getApplicationContext(), "웹 URL이 없습니다.", Toast.LENGTH_SHORT).show();
					}
					return;
				} else {
					ShowNotify(userMsg, 2, pType, pId, nId, isUpdate, webUrl);
					
					// A msgType of "2" stops after posting the notification; any other value,
					// including empty, goes on to the running-process check.
					if("2".equals(msgType)){
						// msgType 2는 알림만 표시
					} else {
						if(!isRunningProcess(getApplicationContext(), getApplicationContext().getPackageName())){
							showPopup_GCM(getApplicationContext(), 127, pnsType, pType, pId, nId, isUpdate, webUrl, userMsg, msgType, imgUrl);
						} else {
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}
				}
			} else if("detail".equals(pnsType)){ // 상세
				// Detail needs all four identifiers to be non-empty because they become extras on
				// the detail intent; userMsg and webUrl are not required. nId needs no null check
				// since it starts as "" and is only ever assigned a token.
				if(pType == null || "".equals(pType)
						|| pId == null || "".equals(pId)
						|| "".equals(nId)
						|| isUpdate == null || "".equals(isUpdate)){
					if(Config.DEBUG){
						StringBuilder sb = new StringBuilder();
						sb.append("상세 연동 파라메터가 부족합니다. [ ");
						sb.append("pnsType : ").append(pnsType);
						sb.append(" / pType : ").append(pType);
						sb.append(" / pId : ").append(pId);
						sb.append(" / nId : ").append(nId);
						sb.append(" / isUpdate : ").append(isUpdate).append(" ]");
						PopupToast.makeText(getApplicationContext(), sb.toString(), Toast.LENGTH_SHORT).show();
					}
					return;
				} else {
					ShowNotify(userMsg, 1, pType, pId, nId, isUpdate, webUrl);
					
					if("2".equals(msgType)){
						// msgType 2는 알림만 표시
					} else {
						if(!isRunningProcess(getApplicationContext(), getApplicationContext().getPackageName())){
							showPopup_GCM(getApplicationContext(), 127, pnsType, pType, pId, nId, isUpdate, webUrl, userMsg, msgType, imgUrl);
						} else {
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}
				}
			} else if("coupon".equals(pnsType)){ // 쿠폰
				if(webUrl == null || "".equals(webUrl)){
					if(Config.DEBUG){
						PopupToast.makeText(getApplicationContext(), "웹 URL이 없습니다.", Toast.LENGTH_SHORT).show();
					}
					return;
				} else {
					ShowNotify(userMsg, 3, pType, pId, nId, isUpdate, webUrl);
					
					if("2".equals(msgType)){
						// msgType 2는 알림만 표시
					} else {
						if(!isRunningProcess(getApplicationContext(), getApplicationContext().getPackageName())){
							showPopup_GCM(getApplicationContext(), 127, pnsType, pType, pId, nId, isUpdate, webUrl, userMsg, msgType, imgUrl);
						} else {
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}
				}
			} else { // 알수없는 타입으로 왔을경우
				// An unknown or missing pnsType posts nothing; only debug builds show a toast.
				if(Config.DEBUG){
					PopupToast.makeText(getApplicationContext(), "지정된 타입이 아닙니다. [ pnsType : "+pnsType+" ]", Toast.LENGTH_SHORT).show();
				}
			}
			
		} catch(Exception e){
			// Any failure in parsing or dispatch ends here, and release builds drop it without a
			// trace.
			if(Config.DEBUG){
				Config.LogE(TAG, e.getMessage());
			}
		}
	}

	/**
	 * Launches the popup activity with every parsed field as an extra under its own key name, and
	 * popup_id as POPUP_ID. Does nothing for a null context.
	 */
	public static void showPopup_GCM(Context context, int popup_id, String pnsType, 
			String pType, String pId, String nId, String isUpdate, String webUrl, String userMsg, String msgType, String imgUrl){
		if (context != null) {
			Intent intent = new Intent(context, GCMPopupScreen.class);
			// NEW_TASK is required to start an activity from a service context. SINGLE_TOP sends a
			// repeat launch to an existing top instance instead of stacking another popup.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("POPUP_ID", popup_id);
			intent.putExtra("pnsType", pnsType);
			intent.putExtra("pType", pType);
			intent.putExtra("pId", pId);
			intent.putExtra("nId", nId);
			intent.putExtra("isUpdate", isUpdate);
			intent.putExtra("webUrl", webUrl);
			intent.putExtra("userMsg", userMsg);
			intent.putExtra("msgType", msgType);
			intent.putExtra("imgUrl", imgUrl);
			
			context.startActivity(intent);
		}
	}
	
	/**
	 * Returns true only if some running process name equals pkgName exactly, so a secondary
	 * process such as "pkg:remote" does not count.
	 */
	public static boolean isRunningProcess( Context c, String pkgName )
    {
        boolean isRunning = false;
        
        ActivityManager actMng = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
         
        List<ActivityManager.RunningAppProcessInfo> list = actMng.getRunningAppProcesses();
        for(ActivityManager.RunningAppProcessInfo rap : list) 
        {
        	if(Config.DEBUG){
        		Config.LogD(TAG, "isRunningProcess [ "+rap.processName+" / "+pkgName+" ]");
        	}
            if(rap.processName.equals(pkgName) ) 
            {
                isRunning = true;
                break;
            }
        }
        
        return isRunning;
    }
	
	/**
	 * Builds the intent opened on tap for the given kind, then posts the notification with
	 * strMessage as its title. The callers in onMessage only use kind 2 after checking that webUrl
	 * is non-empty.
	 */
	public void ShowNotify(String strMessage, int nPnsType, String pType, String pId,
			String nId, String isUpdate, String webUrl){
		if(mNm==null)
		{
			mNm = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE );
		}
		
		Intent i = new Intent();
		// Kinds 1 and 3 are resolved by a custom MIME type rather than a class name, so whichever
		// activity declares that type handles the tap; kind 3 carries no extras. Any other kind
		// leaves the intent without an action.
		if(nPnsType == 1){
			i.setAction(Intent.ACTION_VIEW);
			i.setType("vnd.kt.olleh.storefront/detail.kt.olleh.storefront");
			i.putExtra("CONTENT_TYPE", "APPLICATION");
			i.putExtra("P_TYPE", pType);
			i.putExtra("P_ID", pId);
			i.putExtra("N_ID", nId);
			i.putExtra("CAT_TYPE", "APP");
			i.putExtra("IS_UPDATE", isUpdate);
		} else if(nPnsType == 2) {
			String s = CallBrowser.makeURL(webUrl.trim());
			i.setAction(Intent.ACTION_VIEW);
			Uri u = Uri.parse(s);
			i.setData(u);
		} else if(nPnsType == 3) {
			i.setAction(Intent.ACTION_VIEW);
			i.setType("vnd.kt.olleh.storefront/coupon.kt.olleh.storefront");
		} 
		
		if (Build.VERSION.SDK_INT >= 14) {
			noti = new Notification();
			// Request code 0 with FLAG_UPDATE_CURRENT means a matching existing PendingIntent has
			// its extras replaced, so tapping an older notification opens the latest payload's
			// target.
			PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
			Resources res = getApplicationContext().getResources();
			Notification.Builder builder = new Notification.Builder(getApplicationContext());	
			
			builder.setContentIntent(contentIntent)
		        .setSmallIcon(R.drawable.noti_app_icon)
		        .setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.noti_app_icon))
		        .setAutoCancel(true)
		        .setWhen(0)
		        .setContentTitle(strMessage);
						
			noti = builder.getNotification();
			// Assigning defaults replaces any default flags rather than adding to them, so only
			// the default sound is kept.
			noti.defaults=Notification.DEFAULT_SOUND;
		} else {		
			// Below API 14 the builder is not used; the legacy constructor plus a custom
			// RemoteViews layout shows the title and icon instead.
			noti = new Notification(R.drawable.noti_app_icon, strMessage, System.currentTimeMillis());	
			// Matches setAutoCancel in the other branch, so both paths dismiss the notification
			// when it is tapped.
			noti.flags |= Notification.FLAG_AUTO_CANCEL;
			noti.defaults=Notification.DEFAULT_SOUND;
			
			RemoteViews contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.stream_noti);
			contentView.setTextViewText(R.id.noti_title, strMessage);
			contentView.setImageViewResource(R.id.noti_icon, R.drawable.noti_app_icon);
			noti.contentView = contentView;
			PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
			noti.contentIntent = pi;
		}
		
		mNm.notify(NotiIndex, noti);
	}

	@Override
	protected void onError(Context context, String errorId) {
		if(Config.DEBUG){
			Config.LogD(TAG, "onError. errorId : "+errorId);
		}
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		// In the shown code the id is held only in this static field, so it lasts only as long as
		// the process.
		CommonDao.GCM_REG_ID = regId;
		if(Config.DEBUG){
			Config.LogD(TAG, "onRegistered. regId : "+regId);
		}
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		if(Config.DEBUG){
			Config.LogD(TAG, "onUnregistered. regId : "+regId);
		}
	}
	
	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		if(Config.DEBUG){
			Config.LogD(TAG, "onRecoverableError. errorId : "+errorId);
		}
		// Defers to the base class's decision on whether to retry.
		return super.onRecoverableError(context, errorId);
	}
}

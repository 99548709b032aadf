/*
 * Forwards a received broadcast as an ACTION_VIEW activity start. onReceive stores the context and
 * intent in fields and calls apl_StartActivity. That method copies the extras and turns a MIME
 * type ending in _receiver into one ending in _canvas. When there is no type, it rewrites
 * cstore_receiver to cstore_canvas in the data URI instead.
 */
package com.kt.olleh.storefront.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.service.WebViewBroadcastService;

/**
 * 수신한 Intent를 canvas 용 Intent로 바꾸어 Activity를 시작
 */
public class WebViewBroadcastReceiver extends BroadcastReceiver {

	/**
	 * These fields are set on each onReceive so that the helper methods can read them without
	 * parameters.
	 */
	private Context mCtx=null;
	private Intent rcvIntent = null;
	public WebViewBroadcastReceiver(){}
	@Override
	public void onReceive(final Context context, final Intent i) {
		if(i != null){
			mCtx = context;
			rcvIntent = i;
			apl_StartActivity();
			
		}

	}

	private void apl_StartActivity() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if ( rcvIntent.getExtras() != null ){
			intent.putExtras(rcvIntent.getExtras());
		}
		if( rcvIntent.getType() != null ){
			String strMimeType=rcvIntent.getType();
			// For example, the type "x_receiver" becomes "x" and then "x_canvas"; a type without
			// "_receiver" just gains the suffix.
			strMimeType = strMimeType.replace("_receiver","");
			intent.setType(strMimeType+"_canvas");
		}else if( rcvIntent.getData() != null ){
			Uri uri = rcvIntent.getData();
			intent.setData(Uri.parse( uri.toString().replace("cstore_receiver","cstore_canvas")));
		}
		
		// NEW_TASK is required to start an activity from a receiver context, and SINGLE_TOP reuses
		// a matching activity already at the top.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP );
		mCtx.startActivity(intent);

		if (Config.DEBUG) Config.LogD(getClass().getSimpleName(), "apl_StartActivity");
	}
	
	private void apl_StartService(){
		
		Intent intent = new Intent(mCtx, WebViewBroadcastService.class);
		String strMimeType=rcvIntent.getType();
		intent.putExtras(rcvIntent.getExtras());
		strMimeType = strMimeType.replace("_receiver", "");
		intent.setType(strMimeType+"_webmain");

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mCtx.startService(intent);
		
	}
}

/*
 * Streams one audio URL through a single shared MediaPlayer and ties playback to an ongoing
 * notification and a MusicPopup. getInstance keeps one instance per Context and tears down the
 * previous instance's receiver, notification and player when the Context changes; the Context and
 * player are static, so they outlive any instance. Callers set the track with setData, and
 * StartStreaming then prepares the player on a worker thread and reports the outcome on the UI
 * thread. ShowNotify posts a notification whose tap broadcasts an action that the receiver
 * registered in startMediaPlayer turns into musicStop(false). The Context has to be a
 * WebActivityExtention, since the callbacks cast it.
 */
package com.kt.olleh.storefront.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.framework.WebActivityExtention;
import com.kt.olleh.storefront.io.IOUtil;
import com.kt.olleh.storefront.popup.MusicPopup;
import com.kt.olleh.storefront.screen.WebViewMainScreen;

public class StreamingPlayer {
	/**
	 * Fixed notification id, so ShowNotify replaces any earlier streaming notification and
	 * RemoveNotify cancels it.
	 */
	public static final int NotiIndex = Integer.MAX_VALUE - 100;
	private static final String TAG = "Streaming Notification";
	/**
	 * Static and shared by the receiver and listeners; only the constructor replaces it.
	 */
	private static Context mCtx = null;
	private static MediaPlayer mediaPlayer = null;
	public boolean bStream = false;
	private static StreamingPlayer mInstance = null;
	
	private String streamUrl = null;
	private String streamThumbnailUrl = null;
	private String streamTitle = null;
	private String streamSinger = null;
	
	/**
	 * Reset to these starting values by stopMediaPlayer.
	 */
	private int streamCheck = 100;
	private int bufferCheck = 0;
	
	private NotificationManager mNm = null;
	private StreamingStopBroadcastReceiver receiver = null;
	private MusicPopup musicPopup = null;
	
	/**
	 * Written by the worker thread in StartStreaming and read by the Runnable that thread posts to
	 * the UI thread.
	 */
	private boolean bSuccess = false;
	
	private Notification noti = null;
	
	/**
	 * Contexts are compared by reference. A different Context first unregisters the old receiver,
	 * cancels its notification and releases the player, then builds a new instance.
	 */
	public static StreamingPlayer getInstance(Context ctx){
		if( mInstance == null || ctx != mCtx){
			if(mInstance != null){
				mInstance.unReceiver();
				mInstance.RemoveNotify();
				mInstance.stopMediaPlayer();
			}
			mInstance = new StreamingPlayer(ctx);
		}
		return mInstance;
	}
	
	public class StreamingStopBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			((WebActivityExtention) mCtx).musicStop(false);
		}
	}
	
	/**
	 * Nulls receiver after unregistering, so a second call does nothing.
	 */
	public void unReceiver(){
		if(receiver != null){
			if(mCtx != null)
				mCtx.unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
	/**
	 * The parameter shadows the static mCtx, hence the qualified name for the previous Context.
	 * Switching between a WebViewMainScreen and any other kind of Context makes the previous
	 * Context stop its music. RemoveNotify here has no effect, because a new instance has no
	 * NotificationManager yet.
	 */
	public StreamingPlayer(Context mCtx){
		RemoveNotify();
		setbStream(false);
		stopMediaPlayer();
		
		if (StreamingPlayer.mCtx != null) {
			boolean beforeCtx = false;
			boolean afterCtx = false;
			if (StreamingPlayer.mCtx instanceof WebViewMainScreen)
				beforeCtx = true;
	
			if (mCtx instanceof WebViewMainScreen) 
				afterCtx = true;
	
			if (beforeCtx != afterCtx)
				((WebActivityExtention)StreamingPlayer.mCtx).musicStop(false);
		}
		
		StreamingPlayer.mCtx = mCtx;
	}
	
	/**
	 * Must run before StartStreaming, which parses streamUrl; only the thumbnail URL goes through
	 * IOUtil.makeURL, and the rest are stored as given.
	 */
	public void setData(String url, String title, String streamSinger, String thumbnailUrl){
		streamUrl = url;
		streamTitle = title;
		this.streamSinger = streamSinger;
		streamThumbnailUrl = IOUtil.makeURL(thumbnailUrl);
	}

	public void StartStreaming(){
		if(mCtx != null) {
			// prepare() blocks, so it runs off the UI thread, and the result is handed to the
			// activity via runOnUiThread.
			new Thread(new Runnable() {		
				@Override
				public void run() {
					if(startMediaPlayer())
						bSuccess = true;
					else 
						bSuccess = false;
					
					((WebActivityExtention)mCtx).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(bSuccess){
								bStream = true;
								Config.LogD(TAG, "Play Success => "+ bStream);
								
								((WebActivityExtention)mCtx).progressStop();
								
							} else {
								bStream = false;
								Config.LogD(TAG, "Play fail => "+ bStream);
								
								// On failure, a pending stream error asks the activity to retry
								// through reStreamData; otherwise only progressStop is called.
								if( ((WebActivityExtention)mCtx).bStreamError )
									((WebActivityExtention)mCtx).reStreamData();
								else
									((WebActivityExtention)mCtx).progressStop();
							}
						}
					});
				}
			}).start();	
		}
	}
	
	public void ShowNotify(){
		
		if(mNm == null)
			mNm = (NotificationManager) StreamingPlayer.mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Intent intent = new Intent();
		intent.setAction("com.kt.olleh.intent.action.StreamingPlyer");
		
		// API 14 and above build through Notification.Builder; older versions use the legacy
		// constructor with the stream_noti RemoteViews layout.
		if(Build.VERSION.SDK_INT >= 14){
			noti = new Notification();
			
			// The action matches the filter registered in startMediaPlayer, so a tap reaches
			// StreamingStopBroadcastReceiver.
			PendingIntent contentIntent = PendingIntent.getBroadcast(mCtx, 0, intent, 0);
			Resources res = mCtx.getResources();
			
			Notification.Builder builder = new Notification.Builder(mCtx);
			builder.setContentIntent(contentIntent)
			.setSmallIcon(R.drawable.noti_app_icon)
			.setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.streaming_play_icon))
			.setAutoCancel(true)
			.setWhen( 0 )
			.setContentTitle(streamTitle);			
			
			noti = builder.getNotification();
			// FLAG_NO_CLEAR keeps the notification when the user clears all notifications, while
			// auto-cancel still removes it on tap.
			noti.flags |= Notification.FLAG_NO_CLEAR;
		} else {
			noti = new Notification(R.drawable.noti_app_icon, streamTitle, System.currentTimeMillis());		
			
			 noti.flags |= Notification.FLAG_AUTO_CANCEL;
			 noti.flags|= Notification.FLAG_NO_CLEAR;
			
			RemoteViews contentView = new RemoteViews(mCtx.getPackageName(), R.layout.stream_noti);
			contentView.setTextViewText(R.id.noti_title, streamTitle);
			contentView.setImageViewResource(R.id.noti_icon, R.drawable.streaming_play_icon);
			
			noti.contentView = contentView;
	
			 PendingIntent pi = PendingIntent.getBroadcast(mCtx, 0, intent, 0);
			 noti.contentIntent = pi;
		}
		mNm.notify(NotiIndex, noti);
		
		((WebActivityExtention)mCtx).bStreamError = false;
		((WebActivityExtention)mCtx).bStreamCommand = false;
	}
	
	/**
	 * Cancels only after ShowNotify has set mNm on this instance.
	 */
	public void RemoveNotify(){
		if(mNm != null)
			mNm.cancel(NotiIndex);
		mNm = null;
	}
	
	public boolean startMediaPlayer(){
		Config.LogD(TAG, "startMediaPlayer()");
		
		try{
			// Unregistering first keeps a single registration when playback restarts; a
			// registration failure is logged and preparation still goes ahead.
			unReceiver();
			
			receiver = new StreamingStopBroadcastReceiver();
			IntentFilter filter = new IntentFilter(); 
			filter.addAction("com.kt.olleh.intent.action.StreamingPlyer");
			mCtx.registerReceiver(receiver, filter);
		} catch(Exception err){
			Config.LogE(TAG, err.toString());
			
			Config.LogE(TAG, "Receiver Fail");
		}
		
		// Created lazily and reused until stopMediaPlayer releases it and sets it to null.
		if(mediaPlayer == null){
			mediaPlayer = new MediaPlayer();
			
			mediaPlayer.setOnCompletionListener(mOnComplete);
			mediaPlayer.setOnErrorListener(mOnError);
			mediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdate);
			mediaPlayer.setOnPreparedListener(mOnPrepare);
		}
		
		try {	
			Config.LogD(TAG, "streamUrl => " + streamUrl);
			Config.LogD(TAG, "Create URI");
			Uri uri = Uri.parse(streamUrl);
			
			Config.LogD(TAG, "Setting URI");
			mediaPlayer.setDataSource(mCtx, uri);
			Config.LogD(TAG, "mediaPlayer Prepare");
			// A synchronous prepare, which is why StartStreaming runs this on a worker thread; any
			// failure here reports musicStreamError and returns false.
			mediaPlayer.prepare();
			
			return true;
		} catch (Exception err) {
			Config.LogE(TAG, err.toString());
			Config.LogE(TAG, "startMediaPlayer() Fail");
			
			((WebActivityExtention)mCtx).musicStreamError();
			
			return false;
		}
	}
	
	/**
	 * Resets the playback flags and counters and releases the shared player, ignoring release
	 * errors, so the next startMediaPlayer creates a fresh one; the popup, if any, is told to
	 * stop.
	 */
	public void stopMediaPlayer(){
		Config.LogD(TAG, "stopMediaPlayer()");
		
		bStream = false;
		
		bufferCheck = 0;
		streamCheck = 100;
		
		if(mediaPlayer != null){
			try{
				mediaPlayer.release();
			} catch(Exception err){
			}
			
			mediaPlayer = null;
		}
		
		if(musicPopup != null)
			musicPopup.apl_MusicStop();
	}
	
	MediaPlayer.OnCompletionListener mOnComplete = new MediaPlayer.OnCompletionListener() {
		
		@Override
		public void onCompletion(MediaPlayer arg0) {
			Config.LogD(TAG, "OnCompletionListener");
			
			// Stops the music only when no stream error is pending, which leaves recovery to the
			// error path.
			if( !((WebActivityExtention)mCtx).bStreamError ) {				
				((WebActivityExtention)mCtx).musicStop(false);
			}
		}
	};


	MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdate = new MediaPlayer.OnBufferingUpdateListener() {
		
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
		}
	};

	MediaPlayer.OnErrorListener mOnError = new MediaPlayer.OnErrorListener() {
		
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Config.LogD(TAG, "OnErrorListener");
			// Returning false marks the error as unhandled, so MediaPlayer then calls the
			// completion listener above.
			return false;
		}
	};
	
	MediaPlayer.OnPreparedListener mOnPrepare = new MediaPlayer.OnPreparedListener() {
		
		@Override
		public void onPrepared(MediaPlayer mp) {
			Config.LogD(TAG, "OnPrePareListener");
			
			try{			
				Config.LogD(TAG, "mediaPlayer start");
				
				// Shows the popup with the stored track data and clears the activity's error flag;
				// a failure here is reported through musicStreamError.
				musicPopup = new MusicPopup(mCtx, streamTitle, streamSinger, streamUrl, streamThumbnailUrl);
				musicPopup.show();
				
				((WebActivityExtention)mCtx).bStreamError = false;
			} catch(Exception err){
				Config.LogE(TAG, err.toString());
				Config.LogE(TAG, "startMediaPlayer() Fail");
				
				((WebActivityExtention)mCtx).musicStreamError();
			}
		}
	};

	public boolean isbStream() {
		return bStream;
	}

	public void setbStream(boolean bStream) {
		this.bStream = bStream;
	}

}

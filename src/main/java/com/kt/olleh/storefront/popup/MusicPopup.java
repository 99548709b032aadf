/*
 * Shows a dialog that streams one audio track with MediaPlayer and mirrors it as an ongoing
 * notification. The dialog has a play/pause button, a progress bar and elapsed/total time labels.
 * show() builds the views, posts a delayed toggle that starts playback, posts the notification and
 * registers a receiver for the broadcast the notification sends. That broadcast, the close button
 * and cancel() each release the player and remove the notification. While playing, a one-second
 * handler loop refreshes the progress, and the album art is fetched on a worker thread and then
 * set on the handler's thread; bPlayStatus and mediaPlayer together decide whether a tap pauses,
 * resumes or builds a new player.
 */
package com.kt.olleh.storefront.popup;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.kt.olleh.istore.R;
import com.kt.olleh.manager.common.Server;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.framework.WebActivityExtention;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Formatter;
import java.util.Locale;

public class MusicPopup extends Dialog {
	
	private String TAG = "MusicPopup";
	
	private Context mContext;
	
	private FrameLayout album_Bg = null;
	private Button playerButton = null;
	private Button closeButton = null;
	
	private TextView music_title = null;
	private TextView music_singer = null;
	
	private ProgressBar playerProgress = null;
	
	private TextView playCurrentTime = null;
	private TextView playTotalTime = null;
	
	private MediaPlayer mediaPlayer = null;
	
	private final Handler handler = new Handler();
	
	private String strMusicTitle;
	private String strMusicSinger;
	
	/**
	 * bPlayStatus is the state the button shows (true means playing); bStopStatus is set when a
	 * track finishes and cleared by the next toggle.
	 */
	private boolean bPlayStatus = false;
	private boolean bStopStatus = false;
	
	private StreamingStopBroadcastReceiver receiver = null;
	
	private NotificationManager mNm;
	private Notification noti;

	/**
	 * Defaults, kept when the constructor receives null for either URL.
	 */
	private String streamingURL = Server.url("http://203.0.113.10:8080/market/mp3/01.mp3");
	private String thumbnailURL = Server.url("http://203.0.113.10:8080/market/mp3/01.jpg");
	private AudioFocus afListener = null;
	private AudioManager audioManager;
	
	/**
	 * Static and shared by every instance; apl_GetSecString empties the builder before each
	 * format, so each result holds only one time.
	 */
	private static StringBuilder sFormatBuilder = new StringBuilder();
    private static Formatter sFormatter = new Formatter(sFormatBuilder, Locale.getDefault());
	
	public MusicPopup(Context context, String title, String singer, String streamingURL, String thumbnailURL) {
		super(context,R.style.Theme_LoadingDialog);
		
		mContext = context;
		strMusicTitle = title;
		strMusicSinger = singer;

		if(streamingURL != null) this.streamingURL = streamingURL;
		if(thumbnailURL != null) this.thumbnailURL = thumbnailURL;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	@Override
	public void show() {
		// Views are built on each show(), so a dialog shown twice is rebuilt and playback is
		// started again.
		create_2();
		super.show();
	}
	
	private void create_2() {
		setCancelable(true);
		setContentView(R.layout.alert_music_player);
		
		album_Bg = (FrameLayout) findViewById(R.id.layout_album_bg);
		playerButton = (Button) findViewById(R.id.player_btn);
		closeButton = (Button) findViewById(R.id.close_btn);
		
		music_title = (TextView) findViewById(R.id.music_title);
		music_singer = (TextView) findViewById(R.id.music_singer);
		
		playerProgress = (ProgressBar) findViewById(R.id.player_progress);
		
		playCurrentTime = (TextView) findViewById(R.id.current_time);
		playTotalTime = (TextView) findViewById(R.id.total_time);
		
		if(strMusicTitle != null && !strMusicTitle.equals("")) music_title.setText(strMusicTitle);
		if(strMusicSinger != null && !strMusicSinger.equals("")) music_singer.setText(strMusicSinger);
		
		playerButton.setBackgroundResource(R.drawable.music_player_popup_btn_play);
		playerButton.setOnClickListener(clickListener);
		closeButton.setOnClickListener(clickListener);
		
		// Playback starts 100 ms later through the handler, after show() has returned; the toggle
		// turns bPlayStatus from false to true.
		apl_StartPlay();
		
		ShowNotify();

		try {
	        // Any receiver from an earlier show() is unregistered first so only one stays
	        // registered; the action matches the broadcast the notification sends when tapped.
	        unReceiver();
	      	receiver = new StreamingStopBroadcastReceiver();   
	        IntentFilter filter = new IntentFilter();   
	        filter.addAction("com.kt.olleh.intent.action.StreamingPlyer");   
	        mContext.registerReceiver(receiver, filter);
		} catch (Exception e) {
			Config.LogE(TAG, e.toString());
			Config.LogE(TAG, "Receiver Fail");
		}		
	}
	
	/**
	 * Close stops the player and removes the notification before dismiss(), because dismiss()
	 * itself does no cleanup, unlike cancel().
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v == playerButton) {
				apl_ClickPlay();
			} else if(v == closeButton) {
				apl_Destroy();
				RemoveNotify();
				dismiss();
			}
		}
	};
	
	/**
	 * Reached by the back key, since create_2 makes the dialog cancelable; it releases the player,
	 * abandons audio focus and removes the notification before closing.
	 */
	@Override
	public void cancel() {
		apl_Destroy();
		RemoveNotify();
		
		super.cancel();
	}
	
	public String getmMusicTitle() {
		return strMusicTitle;
	}
	
	public void setmMusicTitle(String mMusicTitle) {
		this.strMusicTitle = mMusicTitle;
	}
	
	public String getmMusicSinger() {
		return strMusicSinger;
	}
	
	public void setmMusicSinger(String mMusicSinger) {
		this.strMusicSinger = mMusicSinger;
	}

	public String getStreamingURL() {
		return streamingURL;
	}

	public void setStreamingURL(String streamingURL) {
		this.streamingURL = streamingURL;
	}

	public String getThumbnailURL() {
		return thumbnailURL;
	}

	public void setThumbnailURL(String thumbnailURL) {
		this.thumbnailURL = thumbnailURL;
	}
	
	/**
	 * Pauses without releasing, so the next toggle resumes from the same position; called when
	 * musicHandler gets message 0.
	 */
	public void apl_MusicStop() {
		bPlayStatus = false;
		playerButton.setBackgroundResource(R.drawable.music_player_popup_btn_play);
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}		
	}
	
	public void apl_StartPlay() {
		Runnable notification = new Runnable() {
			public void run() {
				apl_ClickPlay();
			}
		};
		handler.postDelayed(notification, 100);
	}
	
	/**
	 * Below API 8 there is no audio focus, so a pause command is broadcast to the stock music
	 * service if music is playing; otherwise focus is requested for STREAM_MUSIC, with the
	 * AudioFocus listener built once and reused.
	 */
	public void stopOtherAudio() {
		if(audioManager == null)
			audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		
		if(Build.VERSION.SDK_INT < 8) {
			if(audioManager.isMusicActive()) {
				Intent intent = new Intent("com.android.music.musicservicecommand");
				intent.putExtra("command", "pause");
				mContext.sendBroadcast(intent);
			}
		} else {
			if(afListener == null)
				afListener = new AudioFocus(musicHandler);
			
			audioManager.requestAudioFocus(afListener.getListener(), 
										   AudioManager.STREAM_MUSIC, 
										   AudioManager.AUDIOFOCUS_GAIN);
		}
	}
	
	/**
	 * Handed to AudioFocus; a message whose what is 0 pauses playback, other values are ignored.
	 */
	Handler musicHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 0:
				apl_MusicStop();
				break;
			}
		}
	};
	
	/**
	 * Toggles bPlayStatus: false pauses the existing player, true takes audio focus and either
	 * builds a new player or resumes the paused one and restarts the progress loop. Clearing
	 * bStopStatus keeps the progress loop from pinning the bar at 100.
	 */
	public void apl_ClickPlay() {
		bPlayStatus = !bPlayStatus;
		bStopStatus = false;
		if (!bPlayStatus) {
			playerButton.setBackgroundResource(R.drawable.music_player_popup_btn_play);
			if (mediaPlayer != null) {
				mediaPlayer.pause();
			} else {
				if(Config.DEBUG) Config.LogD("AAAAA", "apl_ClickPlay : mediaPlayer is null");
			}
		} else {
			stopOtherAudio();
			playerButton.setBackgroundResource(R.drawable.music_player_popup_btn_pause);
			if (mediaPlayer == null) {
				startMediaPlayer();
			} else {
				mediaPlayer.start();
				startPlayProgressUpdater();
			}
		}		
	}
	
	/**
	 * Releases the player and resets the labels to 00:00 and the bar to 0; mediaPlayer is then
	 * null, so the next play tap builds a fresh player.
	 */
	public void apl_StopMediaPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			playCurrentTime.setText("00:00");
			playTotalTime.setText("00:00");
			bPlayStatus = false;
			playerButton.setBackgroundResource(R.drawable.music_player_popup_btn_play);
			playerProgress.setProgress(0);
		}
	}
	
	/**
	 * Fires when the notification is tapped; it tears down like the close button and also
	 * unregisters itself.
	 */
	public class StreamingStopBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			apl_Destroy();
			RemoveNotify();
			
			unReceiver();

			dismiss();
		}
	}
	
	public void unReceiver() {
		if (receiver != null) {
			if(mContext != null) {
				mContext.unregisterReceiver(receiver);
			}
			receiver = null;
		}
	}

	/**
	 * Focus is abandoned only if afListener exists, which happens only when focus was requested on
	 * API 8 or later.
	 */
	public void apl_Destroy() {
		if (mediaPlayer != null) {
			apl_StopMediaPlayer();
		}
		
		if(afListener != null)
			audioManager.abandonAudioFocus(afListener.getListener());
	}
	
	/**
	 * Downloads and decodes the thumbnail off the main thread, then hands the bitmap to
	 * thumbnailHandler, which runs on the thread that constructed the dialog, to set it as the
	 * album background. Malformed URLs and I/O failures are only printed, leaving the background
	 * unchanged.
	 */
	public void apl_GetThumbnailImage() {
		Runnable notification = new Runnable() {
			public void run() {
				try {
					URL imageURL = new URL(thumbnailURL);
					HttpURLConnection conn = (HttpURLConnection) imageURL.openConnection();
					
					// an unknown content length (-1) would be an invalid buffer size
					int length = conn.getContentLength();
					BufferedInputStream bis = length > 0
							? new BufferedInputStream(conn.getInputStream(), length)
							: new BufferedInputStream(conn.getInputStream());
					Bitmap bm = BitmapFactory.decodeStream(bis);
					bis.close();
					
					Message msg = new Message();
					msg.obj = bm;
					thumbnailHandler.sendMessageDelayed(msg, 100);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};

		new Thread(notification).start();
	}
	
	private Handler thumbnailHandler = new Handler() {
        public void handleMessage(Message msg) {
            BitmapDrawable drawable = new BitmapDrawable((Bitmap)msg.obj);
            album_Bg.setBackgroundDrawable(drawable);
        }
    };
	
	/**
	 * Uses the same notification ID as ShowNotify; clearing mNm makes the next ShowNotify fetch
	 * the manager again.
	 */
	public void RemoveNotify() {
		if (mNm != null) {
			mNm.cancel(2147483547);
		}
		mNm = null;
	}
	
	/**
	 * Posts one notification under a fixed ID, so repeated calls replace it. Both branches send
	 * the StreamingPlyer broadcast on tap, which StreamingStopBroadcastReceiver handles; API 14
	 * and later use Notification.Builder, older releases a RemoteViews layout. mContext must be a
	 * WebActivityExtention or the casts at the end throw ClassCastException; they clear its stream
	 * error and command flags.
	 */
	@SuppressWarnings("deprecation")
	public void ShowNotify() {
		if (mNm == null) {
			mNm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		
		Intent i = new Intent();
		i.setAction("com.kt.olleh.intent.action.StreamingPlyer");

		if (Build.VERSION.SDK_INT >= 14) {
			noti = new Notification();

			PendingIntent contentIntent = PendingIntent.getBroadcast(mContext, 0, i, 0);
			
			Resources res = mContext.getResources();
			Notification.Builder builder = new Notification.Builder(mContext);
        	builder.setContentIntent(contentIntent)
               	.setSmallIcon(R.drawable.noti_app_icon)
               	.setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.streaming_play_icon))
               	.setAutoCancel(true)
               	.setWhen(0)
               	.setContentTitle(strMusicTitle + " - " + strMusicSinger)
               	;
        	noti = builder.getNotification();
        	noti.flags |= Notification.FLAG_NO_CLEAR ; // X 버튼 및 알림바에서 제거 불가
		} else {
			noti = new Notification(R.drawable.noti_app_icon, strMusicTitle, System.currentTimeMillis());
			noti.flags |= Notification.FLAG_AUTO_CANCEL; // 클릭하면 사라짐
			noti.flags |= Notification.FLAG_NO_CLEAR; // X 버튼 및 알림바에서 제거 불가

			RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.stream_noti);
			contentView.setTextViewText(R.id.noti_title, strMusicTitle + " - " + strMusicSinger);
			contentView.setImageViewResource(R.id.noti_icon, R.drawable.streaming_play_icon);

			noti.contentView = contentView;

			PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, i, 0);
			noti.contentIntent = pi;
		}
		
		mNm.notify(2147483547, noti);
		((WebActivityExtention) mContext).bStreamError = false;
		((WebActivityExtention) mContext).bStreamCommand = false;
	}
	
	/**
	 * The duration is read before release because a released player can no longer be queried; e.g.
	 * 185000 ms gives 185 s, shown as 03:05 in both labels with the bar at 100.
	 */
	MediaPlayer.OnCompletionListener mOnComplete = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer player) {
			Config.LogD(TAG, "OnCompletionListener");
			bPlayStatus = false;
			bStopStatus = true;
			if (mediaPlayer != null) {
				int nTotal = mediaPlayer.getDuration() / 1000;
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
				playCurrentTime.setText(apl_GetSecString(nTotal));
				playTotalTime.setText(apl_GetSecString(nTotal));
				bPlayStatus = false;
				playerButton.setBackgroundResource(R.drawable.music_player_popup_btn_play);
				playerProgress.setProgress(100);
			}
		}
	};
	
	MediaPlayer.OnPreparedListener mOnPrepare = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			Config.LogD(TAG, "OnPrePareListener");
			try {
				Config.LogD(TAG, "mediaPlayer start");
				mediaPlayer.start();
				startPlayProgressUpdater();
			} catch (Exception e) {
				Config.LogE(TAG, e.toString());
				Config.LogE(TAG, "startMediaPlayer() Fail");
			}
		}
	};
	
	/**
	 * The thumbnail is fetched only when a new player is built. prepare() is synchronous, so it
	 * blocks until the stream can start or throws, and any exception from setDataSource or prepare
	 * ends in the catch's toast; an empty streaming URL leaves the player without a data source.
	 */
	private void startMediaPlayer() {
		mediaPlayer = new MediaPlayer();
		try {
			if(!thumbnailURL.equals("")) apl_GetThumbnailImage();
			if(!streamingURL.equals("")) {
				Uri uri = Uri.parse(streamingURL);
			    mediaPlayer.setDataSource(mContext, uri);
				mediaPlayer.prepare();
				mediaPlayer.setOnPreparedListener(mOnPrepare);
				mediaPlayer.setOnCompletionListener(mOnComplete);
				if(Config.DEBUG) Config.LogD("AAAAA", "CurrentPosition[1] => " + 
								           mediaPlayer.getCurrentPosition() + " / " + 
								           mediaPlayer.getDuration());
			}
		} catch (Exception e) {
			// The player that failed is released and the button shows play again, so the next tap
			// builds a new one.
			mediaPlayer.release();
			mediaPlayer = null;
			bPlayStatus = false;
			playerButton.setBackgroundResource(R.drawable.music_player_popup_btn_play);
			Toast.makeText(mContext, "error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Formats whole seconds as mm:ss; e.g. 125 gives 2 and 5, so 02:05. Minutes are not wrapped
	 * into hours, so 3700 gives 61:40.
	 */
	private String apl_GetSecString(int nSec) {
		sFormatBuilder.setLength(0);
		
		final Object[] timeArgs = {nSec/60, nSec%60};
		
		return sFormatter.format("%02d:%02d", timeArgs).toString();
	}
	
	/**
	 * Progress is position over duration times 100: 30000 of 120000 ms gives 0.25, so 25, with
	 * 00:30 and 02:00 shown. When bStopStatus is set, duration over itself pins the bar at 100 and
	 * the current label at the total. The method reposts itself every 1000 ms only while the
	 * player is playing, so a pause or completion ends the loop.
	 */
	public void startPlayProgressUpdater() {
		if (mediaPlayer != null) {
			float progress = (float) mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration();
			playerProgress.setProgress((int) (progress * 100));
			int nCurrent = mediaPlayer.getCurrentPosition() / 1000;
			int nTotal = mediaPlayer.getDuration() / 1000;
			
			playCurrentTime.setText(apl_GetSecString(nCurrent));
			playTotalTime.setText(apl_GetSecString(nTotal));
			if(Config.DEBUG) Config.LogD("AAAAA", "CurrentPosition[2] => " + 
                      mediaPlayer.getCurrentPosition() + " / " + 
                      mediaPlayer.getDuration());
			
			if (bStopStatus) {
				float progressTemp = (float) mediaPlayer.getDuration() / mediaPlayer.getDuration();
				playerProgress.setProgress((int) (progressTemp * 100));
				playCurrentTime.setText(apl_GetSecString(nTotal));
			} else {
				playCurrentTime.setText(apl_GetSecString(nCurrent));
				playTotalTime.setText(apl_GetSecString(nTotal));
			}
			if (mediaPlayer.isPlaying()) {
				Runnable notification = new Runnable() {
					public void run() {
						startPlayProgressUpdater();
					}
				};
				handler.postDelayed(notification, 1000);
			}
		}
	}	
}

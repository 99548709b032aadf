/*
 * Holds one audio-focus listener that posts an empty message with what 0 to the given handler when
 * focus is lost for good. Other focus changes are ignored. The caller registers getListener() with
 * AudioManager.
 */
package com.kt.olleh.storefront.popup;

import android.media.AudioManager;
import android.os.Handler;

/**
 * Audio포커스 class 
 */
public class AudioFocus {

	// 오디오 포커스
	private AudioManager.OnAudioFocusChangeListener afListener = null;
	private Handler mHandler = null;
	
	/**
	 * Audio포커스 Constructer
	 */
	public AudioFocus(Handler mHandler){
		
		this.mHandler = mHandler;
		
		// 오디오 포커스
		afListener = new AudioManager.OnAudioFocusChangeListener() {
			public void onAudioFocusChange(int focusChange) {
				
				// Transient loss and ducking codes match no case, so they are ignored just like
				// AUDIOFOCUS_GAIN.
				switch (focusChange) {
				case AudioManager.AUDIOFOCUS_LOSS:
					// 포커스 상실을 핸들러에 알림
					mHandler.sendEmptyMessage(0);
					break;
					
				case AudioManager.AUDIOFOCUS_GAIN:
					break;
				}
			}
		};				
		
	}	
	

	public AudioManager.OnAudioFocusChangeListener getListener(){
		return afListener;
	}	
	
}

/*
 * Plays short sound effects through a SoundPool keyed by caller-chosen indexes. initSounds must
 * run first; addSound then loads a sound under an index, playSound plays it at the music stream
 * volume, and soundFinish releases the pool.
 */
package com.kt.olleh.storefront.control;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {
	private SoundPool mSoundPool;
	private AudioManager  mAudioManager;
	private HashMap<Integer, Integer> mSoundPoolMap;
	private Context mContext;
	
	public void initSounds(Context theContext) { 
		 mContext = theContext;
		 // Up to four streams play at once, on the music stream.
		 mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		 mSoundPoolMap = new HashMap<Integer, Integer>();
		 mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
	} 

	public void addSound(int _index, int _soundID)
	{
		// Maps the caller's index to the sample id that SoundPool returns; calls made before
		// initSounds are ignored.
		if(mSoundPoolMap != null) mSoundPoolMap.put(_index, mSoundPool.load(mContext, _soundID, 1)); 
	}
	public void playSound(int _index)
	{
		int streamVolume = 0;
		
		// In silent or vibrate mode nothing plays.
		if(mAudioManager != null && mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
		{ 
			streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if((mSoundPool != null) && (mSoundPoolMap != null)) mSoundPool.play(mSoundPoolMap.get(_index), streamVolume, streamVolume, 1, 0, 1f); 
		} 		
	}
	public void soundFinish(int _index)
	{
		if(mSoundPool != null)
		{
			// After release the pool is null, so later playSound calls do nothing until initSounds
			// runs again.
			mSoundPool.stop(_index);
			mSoundPool.release();
			mSoundPool = null;
		}
	}
	
}

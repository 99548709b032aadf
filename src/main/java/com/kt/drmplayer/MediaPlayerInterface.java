/*
 * Playback contract for DRM player implementations, mirroring android.media.MediaPlayer calls plus
 * a DRMDecoder data source, a single event listener, and keyed integer values read and written
 * through getParameter and setParameter.
 */
package com.kt.drmplayer;

import android.view.SurfaceHolder;

import com.kt.drm.DRMDecoder;

import java.io.IOException;

public interface MediaPlayerInterface {
	
	public static final int 
			PARAM_BUFFERING_THRESHOLD = 1,
			PARAM_MAX_BUFFERING_TIME = 2,
			PARAM_PIPELINEING_ENABLE = 3,
			PARAM_PLAYER_STATE = 100;
	
	/**
	 * These state numbers are not the values of MediaPlayerState: they match it from idle to
	 * playback completed, but error and end are 100 and 101 here against 8 and 9 there, and
	 * buffering, 10, has no enum counterpart.
	 */
	public static final int 
			STATE_IDLE = 0,
			STATE_INITIALIZED = 1,
			STATE_PREPARING = 2,
			STATE_PREPARED = 3,
			STATE_STARTED = 4,
			STATE_PAUSED = 5,
			STATE_STOPPED = 6,
			STATE_PLAYBACK_COMPLETED = 7,
			STATE_BUFFERING = 10,
			STATE_ERROR = 100,
			STATE_END = 101;
	
	public int getCurrentPosition();
	public int getDuration();
	
	public int getVideoHeight();
	public int getVideoWidth();
	public boolean isLooping();
	public boolean isPlaying();
	public void pause() throws IllegalStateException;
	public void release();
	public void reset();
	public void seekTo( int msec ) throws IllegalStateException;
	
	public void setDataSource( DRMDecoder decoder ) throws IllegalArgumentException, IllegalStateException, IOException;
	public void setDataSource( String path ) throws IllegalStateException, IOException, IllegalArgumentException;
	public void setDisplay(SurfaceHolder sh);
	public void setLooping( boolean loop );
	public void setVolume( float leftVolume, float rightVolume );
	public void prepareAsync() throws IllegalStateException;
	public void start() throws IllegalStateException;
	public void stop() throws IllegalStateException;
	
	public void setEventListener( MediaPlayerEventListener eventListener );
	
	public void setParameter( int key, int value ) throws IllegalArgumentException, IllegalStateException;
	public int getParameter( int key ) throws IllegalArgumentException;
	
}

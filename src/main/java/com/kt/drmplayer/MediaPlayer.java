/*
 * Plays DRM content through the platform android.media.MediaPlayer by starting a MediaServer on
 * its own thread and handing the platform player a loopback HTTP URL on the server's port instead
 * of the content itself. Each setDataSource replaces the running server, and reset and release
 * shut it down. The platform player's callbacks are routed back through this object to one
 * MediaPlayerEventListener, which receives this wrapper rather than the platform player. Parameter
 * get and set are stubs.
 */
package com.kt.drmplayer;

import android.content.Context;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.util.Log;
import android.view.SurfaceHolder;

import com.kt.drm.DRMDecoder;

import java.io.IOException;
import java.net.URLEncoder;

public class MediaPlayer implements MediaPlayerInterface, OnBufferingUpdateListener, OnCompletionListener, OnPreparedListener, OnVideoSizeChangedListener, OnSeekCompleteListener {

	/**
	 * The platform player created in the constructor; every playback call is passed straight to
	 * it, so its state rules apply to this class.
	 */
	android.media.MediaPlayer m_player;
	MediaPlayerEventListener m_eventListener;
	/**
	 * The loopback server feeding the current data source, or null before the first setDataSource
	 * and after reset or release.
	 */
	MediaServer m_mediaServer;
	
	Context m_context;
	
	static final String TAG = "DRM_PLAYER";
	static final String CLASSTAG = "MediaPlayer : ";
	
	/**
	 * Constructor
	 */
	public MediaPlayer(){
		m_player = new android.media.MediaPlayer();
	}
	
	@Override
	public int getCurrentPosition() {
		return m_player.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return m_player.getDuration();
	}

	/**
	 * This API is not implemented in Dummy player. 
	 */
	@Override
	public int getParameter(int key) throws IllegalArgumentException {
		Log.w( TAG, CLASSTAG+"Dummy player doesn't support getParameter method");
		return 0;
	}

	@Override
	public int getVideoHeight() {
		return m_player.getVideoHeight();
	}

	@Override
	public int getVideoWidth() {
		return m_player.getVideoWidth();
	}

	@Override
	public boolean isLooping() {
		return m_player.isLooping();
	}

	@Override
	public boolean isPlaying() {
		return m_player.isPlaying();
	}

	@Override
	public void onBufferingUpdate(android.media.MediaPlayer player, int percent) {
		Log.v( TAG, CLASSTAG+"onBufferingUpdate("+percent+") is called" );
		// These forwarders use m_eventListener without a null check; they are only registered in
		// setEventListener, so they run only after a listener has been stored.
		m_eventListener.onBufferingUpdate(this, percent);
	}

	@Override
	public void onCompletion(android.media.MediaPlayer player) {
		Log.v( TAG, CLASSTAG+"onCompletion is called" );
		m_eventListener.onCompletion(this);
	}

	@Override
	public void onPrepared(android.media.MediaPlayer player) {
		Log.v( TAG, CLASSTAG+"onSPPrepared is called" );
		m_eventListener.onPrepared(this);
	}

	@Override
	public void onSeekComplete(android.media.MediaPlayer player) {
		Log.i( TAG, CLASSTAG+"onSPSeekComplete()" );
		m_eventListener.onSeekComplete(this);
	}

	@Override
	public void onVideoSizeChanged(android.media.MediaPlayer player, int width, int height) {
		Log.v( TAG, CLASSTAG+"onSPVideoSizeChanged("+width+", "+height+") is called" );
		m_eventListener.onVideoSizeChanged(this, width, height);
	}

	@Override
	public void pause() throws IllegalStateException {
		m_player.pause();
	}

	@Override
	public void prepareAsync() throws IllegalStateException {
		m_player.prepareAsync();
	}

	@Override
	public void release() {
		// The media server is shut down here as well as on reset and a new setDataSource.
		m_player.release();
		if( m_mediaServer != null ){
			m_mediaServer.shutdown();
			m_mediaServer = null;
		}
	}

	@Override
	public void reset() {
		m_player.reset();
		if( m_mediaServer != null ){
			m_mediaServer.shutdown();
			m_mediaServer = null;
		}
	}

	@Override
	public void seekTo( int msec ) throws IllegalStateException{
		m_player.seekTo(msec);
	}
	
	/**
	 * Must be set before setDataSource(String), since that call hands m_context to the new
	 * MediaServer.
	 */
	public void setContext(Context context){
		m_context = context;
	}
	
	public void setDRMDecoder( DRMDecoder drmDecoder ) throws IllegalArgumentException, IllegalStateException, IOException {
		throw new IllegalArgumentException( "not usable" );
	}
	
	@Override
	public void setDataSource( DRMDecoder decoder ) throws IOException, IllegalArgumentException, IllegalStateException {
		// start media server
		
		if(m_mediaServer != null){
			m_mediaServer.shutdown();
		}
		// The server is created with this decoder and no context, the opposite of the path-based
		// overload.
		m_mediaServer = new MediaServer(0, decoder, null);
		Thread serverThread = new Thread(m_mediaServer);
		serverThread.start();
		
		// The URL is built only after the server thread has been started, from the port the server
		// reports.
		String mediaPath = "http://127.0.0.1:"+m_mediaServer.getServerPort() +"/drm/local_decoder";
		m_player.setDataSource(mediaPath);
	}

	@Override
	public void setDataSource(String path) throws IOException, IllegalArgumentException, IllegalStateException {
		// start media server
		
		if(m_mediaServer != null){
			m_mediaServer.shutdown();
		}
		// Path-based playback passes no decoder but the stored context, which is null if
		// setContext was never called.
		m_mediaServer = new MediaServer(0, null, m_context);
		Thread serverThread = new Thread(m_mediaServer);
		serverThread.start();
		
		// URL-encode the last path segment
		String mediaPath;
		// Only the text after the last slash is encoded; for /sdcard/My Song.mp3 the URL path
		// becomes /sdcard/My+Song.mp3, and a path with no slash such as a b.mp4 becomes /a+b.mp4.
		int pos = path.lastIndexOf("/");
		String extension;
		
		if( pos == -1 ){
			mediaPath = "/" + URLEncoder.encode(path);
		} else {
			String head = path.substring(0, pos);
			extension = URLEncoder.encode(path.substring(pos+1, path.length()));
			mediaPath = head + "/" + extension;
		}
		
		String mediaURL = "http://127.0.0.1:"+m_mediaServer.getServerPort() + mediaPath;
		m_player.setDataSource(mediaURL);
	}

	@Override
	public void setDisplay(SurfaceHolder sh) {
		m_player.setDisplay(sh);
	}

	@Override
	public void setEventListener(MediaPlayerEventListener eventListener) {
		m_eventListener = eventListener;
		// The listener is stored first, then this object is registered for five platform
		// callbacks; calling this again only swaps the stored listener.
		m_player.setOnBufferingUpdateListener(this);
		m_player.setOnCompletionListener(this);
		m_player.setOnPreparedListener(this);
		m_player.setOnVideoSizeChangedListener(this);
		m_player.setOnSeekCompleteListener(this);
	}

	@Override
	public void setLooping(boolean loop) {
		m_player.setLooping(loop);
	}

	/**
	 * This API is not implemented in Dummy player. 
	 */
	@Override
	public void setParameter(int key, int value) throws IllegalArgumentException, IllegalStateException {
		Log.w( TAG, CLASSTAG+"Dummy player doesn't support setParameter method");
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		m_player.setVolume(leftVolume, rightVolume);
	}

	@Override
	public void start() throws IllegalStateException {
		m_player.start();
	}

	@Override
	public void stop() throws IllegalStateException {
		m_player.stop();
	}

}

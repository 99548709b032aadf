/*
 * Callbacks for playback events; MediaPlayer forwards its platform player's events here and passes
 * itself as the player argument.
 */
package com.kt.drmplayer;

public interface MediaPlayerEventListener {
	public void onError( MediaPlayerInterface player, int what );
	public void onBufferingUpdate( MediaPlayerInterface player, int percent );
	public void onCompletion( MediaPlayerInterface player );
	public void onPrepared( MediaPlayerInterface player );
	public void onVideoSizeChanged( MediaPlayerInterface player, int width, int height );
	public void onSeekComplete( MediaPlayerInterface player );
}

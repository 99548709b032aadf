/*
 * Callbacks a video view raises on prepare, completion and error.
 */
package com.kt.drmplayer;

public interface VideoViewEventListener {
	public void onPrepared();
	public void onCompletion();
	public void onError(int param);
}

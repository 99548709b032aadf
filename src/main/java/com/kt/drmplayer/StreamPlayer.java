/*
 * Wraps a native media player behind MediaPlayerInterface, forwarding each playback call to a
 * matching native method. Native events reach Java in two ways: a background thread polls
 * getNativeEvent, and native code can call postEventFromNative. Both paths post a Message to
 * EventHandler, which runs on the looper captured in the constructor and hands the event to
 * notifyNativeEvent for dispatch to the registered listener. The native handle is created in the
 * constructor and cleared by release.
 */
package com.kt.drmplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.kt.drm.DRMDecoder;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class StreamPlayer implements MediaPlayerInterface, Runnable {
	private static final String	TAG	= "KTSMP";
	
	public MediaPlayerEventListener m_eventListener	= null;
	private Thread				m_eventNotifier;
	/**
	 * Handle returned by nativeNew; zero means creation failed or release has run.
	 */
	private long				m_nativePlayer;

	private EventHandler		m_eventHandler;
	private Surface				m_surface;
	private SurfaceHolder		m_surfaceHolder;
	private boolean				m_screenOnWhilePlaying;
	private boolean				m_stayAwake;


	public StreamPlayer() throws Exception {
		// Create Native KT Streaming Media Player
		m_nativePlayer = nativeNew();
		// A zero handle means the native player could not be created, so construction fails before
		// any thread is started.
		if (m_nativePlayer == 0)
			throw new Exception("Native returns fail");

		// Create and start NativeEventListener thread
		m_eventNotifier = new Thread(this);
		m_eventNotifier.start();

		// Create EventHandler
		Looper looper;
		// The handler uses the calling thread's looper when it has one and the main looper
		// otherwise, so listener callbacks run on that thread.
		if ((looper = Looper.myLooper()) == null) {
			if ((looper = Looper.getMainLooper()) == null) {
				throw new Exception("Cannot create event handler");
			}
		}
		m_eventHandler = new EventHandler(this, looper);
	}

	private native Object getNativeEvent();
	private native void nativeRelease();
	private native void nativeReset();
	private native void nativeSetDataSource(String filename);
	private native void nativeSetDisplay();
	private native void nativeSetDRMInformation(byte[] pssh, byte[] rights, byte[] dsid, long ts);
	private native void nativeSetEventListener();
	private native void nativeSetLooping(boolean looping);
	private native void nativeSetVolume(float leftVolume,float rightVolume);

	private native long nativeNew();
	private native void nativeStop();

	private native boolean nativeIsPlaying();
	private native boolean nativeIsLooping();

	private native int nativeGetCurrentPosition();
	private native int nativeGetDuration();
	private native int nativeGetVideoWidth();
	private native int nativeGetVideoHeight();

	private native void nativePause();
	private native void nativePrepareAsync();
	private native void nativeSeekTo(int msec);
	private native void nativeStart();

	/**
	 * Maps an event code to a listener callback: 1 prepared, 2 completion, 3 buffering with arg1,
	 * 4 seek complete, 5 video size with arg1 and arg2, and 100 error with arg1. Code 0 is
	 * ignored, 200 is only logged, and any other code logs a warning. For example, what=5,
	 * arg1=640, arg2=360 calls onVideoSizeChanged(this, 640, 360). With no listener set, every
	 * event is dropped silently, including unknown codes.
	 */
	private void notifyNativeEvent(int what, int arg1, int arg2, int arg3) {
		if (m_eventListener != null) {
			switch (what) {
			case 0:
				break;

			case 1:
				m_eventListener.onPrepared(this);
				break;
			case 2:
				m_eventListener.onCompletion(this);
				break;
			case 100:
				m_eventListener.onError(this, arg1);
				break;
			case 200:
				Log.i(TAG, "Info event: (type=" + what + 
				", p1=" + arg1 + ", p2=" + arg2 + ")");
				break;
			case 4:
				m_eventListener.onSeekComplete(this);
				break;
			case 5:
				m_eventListener.onVideoSizeChanged(this, arg1, arg2);
				break;
			case 3:
				m_eventListener.onBufferingUpdate(this, arg1);
				break;
			default:
				Log.w(TAG, "invalid event (" + what + ")");
				break;
			}
		}
	}

	/*
	 * Called from native
	 */
	private static void postEventFromNative(Object mp_ref,
			int what, int arg1, int arg2) 
	{
		// The weak reference lets the player be garbage collected while native code still holds
		// the reference; once it has been cleared, the event is logged and dropped.
		StreamPlayer smp = 
				(StreamPlayer) ((WeakReference)mp_ref).get();
		if (smp == null) {
			Log.w(TAG, "notifyNativeEvent: player is null");
			return;
		}

		// Posting through the handler moves the callback off the calling native thread and onto
		// the handler's looper thread.
		Message msg = smp.m_eventHandler.obtainMessage(what, arg1, arg2);
		smp.m_eventHandler.sendMessage(msg);
	}

	public native void testJNI();
	public native void testJNI(String path);

	/**
	 * Keep-screen-on is set only when both flags are true, and only while a holder is attached;
	 * with no holder, nothing happens.
	 */
	private void updateSurfaceScreenOn() {
		if (m_surfaceHolder != null) {
			m_surfaceHolder.setKeepScreenOn(m_screenOnWhilePlaying && m_stayAwake);
		}
	}

	/**
	 * Handler bound to the looper chosen in the constructor; it passes what, arg1 and arg2
	 * straight through and supplies 0 as the fourth argument.
	 */
	private class EventHandler extends Handler {
		private StreamPlayer	m_smp;

		public EventHandler(StreamPlayer smp, Looper looper) {
			super(looper);
			m_smp = smp;
		}

		@Override
		public void handleMessage(Message msg) {
			m_smp.notifyNativeEvent(msg.what, msg.arg1, msg.arg2, 0);
		}

	};

	/**
	 * The native listener is registered before the Java listener is stored; notifyNativeEvent
	 * drops any event it handles while m_eventListener is still null.
	 */
	public void setEventListener(MediaPlayerEventListener listener) {
		nativeSetEventListener();
		m_eventListener = listener;
	}

	public void setDataSource(DRMDecoder decoder)
			throws IllegalArgumentException, IllegalStateException,
			IOException {
		return;
	}

	public void setParameter(int key, int value)
			throws IllegalArgumentException, IllegalStateException {
	}

	public void setDataSource(String path)
			throws IllegalStateException,
			IOException,
			IllegalArgumentException {
		nativeSetDataSource(path);
	}

	/**
	 * A null holder clears both the holder and the surface; the keep-screen-on state is reapplied
	 * after the native display update.
	 */
	public void setDisplay(SurfaceHolder sh)
			throws IllegalArgumentException,
					IllegalStateException {
		m_surfaceHolder = sh;
		if (sh != null) {
			m_surface = sh.getSurface();
		} else {
			m_surface = null;
		}
		nativeSetDisplay();
		updateSurfaceScreenOn();
	}

	public int getParameter(int key)
			throws IllegalArgumentException {
		return 0;
	}

	byte[] getTransportStream(int programNum)
	{
		return null;
	}
	
	public void setLooping(boolean looping) {
		nativeSetLooping(looping);
	}

	public boolean isLooping() {
		return nativeIsLooping();
	}

	public void stop() {
		nativeStop();
	}

	public void pause() {
		nativePause();
	}

	public void start() {
		nativeStart();
	}

	public void seekTo(int msec) throws IllegalStateException {
		nativeSeekTo(msec);
	}

	public int getCurrentPosition() {
		return nativeGetCurrentPosition();
	}

	public int getDuration() {
		return nativeGetDuration();
	}

	public int getVideoWidth() {
		return nativeGetVideoWidth();
	}

	public int getVideoHeight() {
		return nativeGetVideoHeight();
	}

	public boolean isPlaying() {
		return nativeIsPlaying();
	}

	/**
	 * Pending handler messages are removed after the native reset, so events queued before the
	 * reset never reach the listener.
	 */
	public void reset() {
		nativeReset();
		m_eventHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * The handle is zeroed after the native release to mark the player as released.
	 */
	public void release() {
		nativeRelease();
		m_nativePlayer = 0;
	}

	public void setVolume(float leftVolume, float rightVolume) {
		nativeSetVolume(leftVolume, rightVolume);
	}

	public void prepareAsync() throws IllegalStateException {
		nativePrepareAsync();
	}

	/*
	 * Native Event Listener Routine
	 */
	public void run() {
		// Polls for native events: when none is ready, it sleeps 500 ms and tries again, and the
		// loop continues even if the sleep is interrupted. Every other event type becomes a
		// handler message, with parm1 and parm2 as arg1 and arg2; for example, a native event of
		// type 1 reaches the listener as onPrepared on the handler thread.
		while (true) {
			NativeEvent nativeEvent = (NativeEvent )getNativeEvent();
			if (nativeEvent == null) {
				try {
					Thread.sleep(500);
				} catch (Exception e) {}
				continue;
			}
			// 1000: native event listener stopped
			if (nativeEvent.type == 1000) {
				Log.d(TAG, "nativeEventListener is stopped");
				break;
			}
			Message msg = m_eventHandler.obtainMessage(nativeEvent.type, nativeEvent.parm1, nativeEvent.parm2);
			m_eventHandler.sendMessage(msg);
		}
	}

	protected void finalize() {
	}
}

/*
 * Wraps a native media player behind MediaPlayerInterface, and most methods forward straight to
 * native calls. Events reach Java by two routes. One is the run loop started in the constructor,
 * which polls getNativeEvent. The other is the static postEventFromNative, which takes a weak
 * reference to the player. Both post messages to an EventHandler bound to a looper. The handler
 * calls notifyNativeEvent, which dispatches to m_eventListener on that looper's thread.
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

public class SFMediaPlayer implements MediaPlayerInterface, Runnable {
    static final String TAG = "DRM_PLAYER";
    static final String CLASSTAG = "SFMediaPlayer : ";

    /**
     * Handle returned by nativeNew. The constructor rejects 0, and release and finalize set it
     * back to 0.
     */
    private long m_nativePlayer = 0;

    // Initialize jni
    static {
        // Each load failure is only logged, so the class still initializes and a later native call
        // throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("drmp");
        } catch (UnsatisfiedLinkError ule) {
            Log.e(TAG, CLASSTAG + "Fail to link drmp");
        }

        Log.i(TAG, CLASSTAG + "loading library mediaplayer.so");

        try {
            System.loadLibrary("mediaplayer");
        } catch (UnsatisfiedLinkError ule) {
            Log.e(TAG, CLASSTAG + "Fail to link mediaplayer");
        }
    }

    private native long nativeNew();

    private native boolean nativeIsPlaying();

    private native void nativeSetDataSource(String path);

    private native void nativeSetDRMDecoder(DRMDecoder decoder);

    private native void nativePrepareAsync();

    private native void nativeStart();

    private native void nativePause();

    private native void nativeStop();

    private native void nativeSeekTo(int msec);

    private native void nativeSetDisplay();

    private native void nativeSetEventListener();

    private native void nativeReset();

    private native void nativeRelease();

    private native int nativeGetVideoHeight();

    private native int nativeGetVideoWidth();

    private native int nativeGetDuration();

    private native int nativeGetCurrentPosition();

    private native boolean nativeIsLooping();

    private native void nativeSetLooping(boolean looping);

    private native void nativeSetVolume(float leftVolume, float rightVolume);

    private native Object getNativeEvent();

    public native void testJNI(String str);

    public native void testJNI();

    private Thread m_eventNotifier;
    private EventHandler m_eventHandler;
    private Surface m_surface;
    private boolean m_screenOnWhilePlaying;
    private boolean m_stayAwake;
    private SurfaceHolder m_surfaceHolder;

    public MediaPlayerEventListener m_eventListener = null;

    /**
     * The native player is created first and a 0 handle aborts construction. Then the polling
     * thread starts and the handler is created.
     */
    public SFMediaPlayer() throws Exception {
        m_nativePlayer = nativeNew();
        if (m_nativePlayer == 0) {
            throw new Exception("Native returns fail");
        }

        m_eventNotifier = new Thread(this);
        m_eventNotifier.start();

        Looper looper;
        // The constructing thread's looper is preferred so listener callbacks arrive on that
        // thread; otherwise the main looper is used.
        if ((looper = Looper.myLooper()) != null) {
            m_eventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            m_eventHandler = new EventHandler(this, looper);
        } else {
            m_eventHandler = null;
            throw new Exception("Cannot create event handler");
        }
    }

    /**
     * Each message's what, arg1 and arg2 become the event type and first two parameters; the third
     * is always passed as 0.
     */
    private class EventHandler extends Handler {
        private SFMediaPlayer m_smp;

        public EventHandler(SFMediaPlayer smp, Looper l) {
            super(l);
            m_smp = smp;
        }

        @Override
        public void handleMessage(Message msg) {
            m_smp.notifyNativeEvent(msg.what, msg.arg1, msg.arg2, 0);
        }
    }

    /**
     * Acts only while a listener is set, so events arriving before setEventListener are dropped.
     * subType is parm1. EVENT_SET_VIDEO_SIZE passes both parm1 and parm2. EVENT_INFO is only
     * logged and unknown types are warned about.
     */
    private void notifyNativeEvent(int type, int subType, int p2, int p3) {
        if (m_eventListener != null) {
            switch (type) {
                case NativeEvent.EVENT_NOP:
                    break;
                case NativeEvent.EVENT_PREPARED:
                    m_eventListener.onPrepared(this);
                    break;
                case NativeEvent.EVENT_PLAYBACK_COMPLETE:
                    m_eventListener.onCompletion(this);
                    break;
                case NativeEvent.EVENT_BUFFERING_UPDATE:
                    m_eventListener.onBufferingUpdate(this, subType);
                    break;
                case NativeEvent.EVENT_SEEK_COMPLETE:
                    m_eventListener.onSeekComplete(this);
                    break;
                case NativeEvent.EVENT_SET_VIDEO_SIZE:
                    m_eventListener.onVideoSizeChanged(this, subType, p2);
                    break;
                case NativeEvent.EVENT_ERROR:
                    m_eventListener.onError(this, subType);
                    break;
                case NativeEvent.EVENT_INFO:
                    Log.i(TAG, CLASSTAG + "Info event: (type=" + type + ", p1=" + subType + ", p2=" + p2 + ")");
                    break;
                default:
                    Log.w(TAG, CLASSTAG + "invalid event (" + type + ")");
            }
        }
    }

    /**
     * If the referenced player has been garbage-collected, the event is logged and dropped. The
     * unchecked cast throws ClassCastException for anything but a WeakReference.
     */
    private static void postEventFromNative(Object mediaplayer_ref, int type, int parm1, int parm2) {
        SFMediaPlayer smp = ((WeakReference<SFMediaPlayer>)mediaplayer_ref).get();
        if (smp == null) {
            Log.w(TAG, CLASSTAG + "notifyNativeEvent: player is null");
            return;
        }

        Message m = smp.m_eventHandler.obtainMessage(type, parm1, parm2);
        smp.m_eventHandler.sendMessage(m);
    }

    /**
     * The screen stays on only when both flags are true; without a holder nothing happens.
     */
    private void updateSurfaceScreenOn() {
        if (m_surfaceHolder != null) {
            m_surfaceHolder.setKeepScreenOn(m_screenOnWhilePlaying && m_stayAwake);
        }
    }

    @Override
    public boolean isPlaying() {
        return nativeIsPlaying();
    }

    @Override
    public void setDataSource(String filePath) throws IllegalStateException, IOException, IllegalArgumentException {
        nativeSetDataSource(filePath);
    }

    @Override
    public void setDataSource(DRMDecoder desc) throws IllegalArgumentException, IllegalStateException, IOException {
        if(desc == null) {
            throw new IllegalArgumentException();
        } else {
            nativeSetDRMDecoder(desc);
        }
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        nativePrepareAsync();
    }

    @Override
    public void start() {
        nativeStart();
    }

    @Override
    public void pause() {
        nativePause();
    }

    @Override
    public void stop() {
        nativeStop();
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        nativeSeekTo(msec);
    }

    /**
     * Stores the holder and its Surface, or clears both for null. It then calls nativeSetDisplay
     * and reapplies the keep-screen-on state to the new holder.
     */
    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) throws IllegalArgumentException, IllegalStateException {
        m_surfaceHolder = surfaceHolder;
        if (surfaceHolder != null) {
            m_surface = surfaceHolder.getSurface();

        } else {
            m_surface = null;
        }
        nativeSetDisplay();
        updateSurfaceScreenOn();
    }

    @Override
    public void setEventListener(MediaPlayerEventListener l) {
        // The native side is told first and the listener stored after. Until then,
        // notifyNativeEvent drops events.
        nativeSetEventListener();
        m_eventListener = l;
    }

    @Override
    public void reset() {
        nativeReset();
        // After the native reset, every pending message of this handler is removed (a null token
        // matches all), so events queued before the reset never reach the listener.
        m_eventHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void release() {
        nativeRelease();
        m_nativePlayer = 0;
    }

    @Override
    public int getVideoHeight() {
        return nativeGetVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return nativeGetVideoWidth();
    }

    @Override
    public int getDuration() {
        return nativeGetDuration();
    }

    @Override
    public int getCurrentPosition() {
        return nativeGetCurrentPosition();
    }

    @Override
    public void setLooping(boolean looping) {
        nativeSetLooping(looping);
    }

    @Override
    public boolean isLooping() {
        return nativeIsLooping();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        nativeSetVolume(leftVolume, rightVolume);
    }

    /**
     * Does nothing, and getParameter below always returns 0.
     */
    @Override
    public void setParameter(int key, int value) throws IllegalArgumentException, IllegalStateException {
    }

    @Override
    public int getParameter(int key) throws IllegalArgumentException {
        return 0;
    }

    @Override
    protected void finalize() {
        nativeRelease();
        m_nativePlayer = 0;
    }

    /**
     * Always returns null.
     */
    byte[] getTransportStream(int msec) {
        return null;
    }

    @Override
    public void run() {
        NativeEvent ne;

        // Polls getNativeEvent without pause. A null result is skipped and polled again, so the
        // thread exits only on EVENT_FINISH_EVENT_LISTENER. Every other event is posted to the
        // handler and parm3 is dropped.
        while (true) {
            Object o = getNativeEvent();
            ne = (NativeEvent)o;

            // check if nativeEventListener is stopped
            if (ne == null) {
                continue;
            } else if (ne.type == NativeEvent.EVENT_FINISH_EVENT_LISTENER) {
                Log.d(TAG, CLASSTAG + "nativeEventListener is stopped");
                return;
            }

            Message m = m_eventHandler.obtainMessage(ne.type, ne.parm1, ne.parm2);
            m_eventHandler.sendMessage(m);
        }
    }
}

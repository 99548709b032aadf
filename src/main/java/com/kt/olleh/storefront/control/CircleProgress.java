/*
 * Shows, stops and clears a frame-animation loading spinner in a given ImageView by posting work
 * to a Handler instead of touching the view directly. Each public loading call loads one shared
 * LoadingThread with the handler, the view and an action code, then posts it. When the handler's
 * thread runs it, it sends a message that handleMessage turns into starting, stopping or clearing
 * the AnimationDrawable. The Handler and LoadingThread are created lazily on first use, and
 * onDestroy drops the view references so that a post already queued sends nothing.
 */
package com.kt.olleh.storefront.control;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.kt.olleh.istore.R;

public class CircleProgress {
    private Handler mLoadingHandler = null;
    private ImageView mLoadingImageView = null;
    private LoadingThread mLoadingThread = null;
    
    /**
     * Used as a Runnable: it is posted to the handler, never started, so run executes on the
     * handler's thread. One instance is shared by all loading calls, so its fields hold the view
     * and action of the latest call.
     */
    private class LoadingThread extends Thread {
        Handler mHandler = null;
        ImageView mImageView = null;
        int mWhat = -1;
        
        public void run() {
            // destroy nulls both references, so a run still queued after onDestroy sends no
            // message.
            if(mHandler != null && mImageView != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = mWhat;
                msg.obj = mImageView;
                mHandler.sendMessage(msg);
            }
        }
        
        public void setLoadingThread(Handler h, ImageView imageView, int what) {
            mHandler = h;
            mImageView = imageView;
            mWhat = what;
        }
        
        public void destroy() {
            mHandler = null;
            mImageView = null;
        }
    }
    
    public final static int TYPE_LARGE = 0;
    public final static int TYPE_SMALL = 1;
    
    private final int LOADING_RESUME = 0;
    private final int LOADING_PAUSE = 1;
    private final int LOADING_COMPLETE = 2;
    
    /**
     * Only the thread is dropped; a later loading call gets a fresh LoadingThread from
     * getLoadingThread while the existing Handler is kept.
     */
    public void onDestroy() {
        mLoadingImageView = null;
        if(mLoadingThread != null) {
            mLoadingThread.destroy();
            mLoadingThread = null;
        }
    }
    
    /**
     * Resume, pause and complete differ only in the action code; each overwrites the shared
     * thread's view and code, then posts it.
     */
    public void loadingResume(ImageView iv) {
        getLoadingThread().setLoadingThread(getLoadingHandler(), iv, LOADING_RESUME);
        getLoadingHandler().post(getLoadingThread());
    }
    
    public void loadingPause(ImageView iv) {
        getLoadingThread().setLoadingThread(getLoadingHandler(), iv, LOADING_PAUSE);
        getLoadingHandler().post(getLoadingThread());
    }
    
    public void loadingComplete(ImageView iv) {
        getLoadingThread().setLoadingThread(getLoadingHandler(), iv, LOADING_COMPLETE);
        getLoadingHandler().post(getLoadingThread());
    }
    
    public ImageView getLoadingImageView() {
        return mLoadingImageView;
    }
    public void setLoadingImageView(ImageView mLoadingImageView) {
        this.mLoadingImageView = mLoadingImageView;
    }
    public LoadingThread getLoadingThread() {
        if(mLoadingThread == null) {
            mLoadingThread = new LoadingThread();
        }
        return mLoadingThread;
    }
   
    
    public Handler getLoadingHandler() {
        if(mLoadingHandler == null) {
            // The no-argument Handler binds to the Looper of whichever thread first calls this
            // getter, so that thread must have a Looper, and the view is changed there.
            mLoadingHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ImageView iv = (ImageView) msg.obj;
                    AnimationDrawable progressAnimation = null;
                    switch(msg.what) {
                        case LOADING_RESUME: {
                            if(iv != null) {
                                iv.setVisibility(View.VISIBLE);
                                // The view id picks the animation: the loading_small view gets the
                                // small frame animation, and every other view gets the large one.
                                if(iv.getId() == R.id.loading_small) {
                                    iv.setImageResource(R.anim.loading_small);
                                } else {
                                    iv.setImageResource(R.anim.loading_large);
                                }
                                progressAnimation = null;
                                if (iv.getDrawable() instanceof AnimationDrawable) {
                                    progressAnimation = (AnimationDrawable) iv.getDrawable();
                                }
                                if(progressAnimation != null) {
                                    progressAnimation.start();
                                }
                            }
                        } break;
                        
                        case LOADING_PAUSE: {
                            if(iv != null) {
                                progressAnimation = null;
                                if (iv.getDrawable() instanceof AnimationDrawable) {
                                    progressAnimation = (AnimationDrawable) iv.getDrawable();
                                }
                                if(progressAnimation != null) {
                                    progressAnimation.stop();
                                }
                            }
                        } break;
                        
                        // Complete stops the animation and removes both image and background, but
                        // leaves the visibility as it was.
                        case LOADING_COMPLETE: {
                            if (iv.getDrawable() instanceof AnimationDrawable) {
                                ((AnimationDrawable) iv.getDrawable()).stop();
                            }
                            iv.setImageDrawable(null);
                            iv.setBackgroundDrawable(null);
                            getLoadingHandler().post(null);
                        } break;
                    }
                }
            };
        }
        return mLoadingHandler;
    }
}

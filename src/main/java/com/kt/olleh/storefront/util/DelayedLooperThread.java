package com.kt.olleh.storefront.util;

import com.kt.olleh.manager.common.Server;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.kt.olleh.storefront.config.Config;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * A basic looping thread that runs queued events one after another and
 * waits efficiently when there is nothing to do. Used to load images in the
 * background and cache them per position.
 */
public class DelayedLooperThread extends Thread {

	// Looper stuff:
	private static final String TAG = "DelayedLooperThread";

	private long lastTime = 0;
	private long waitTime = 0;
	// Get Image stuff:
	private Bitmap[] mBitmap = null;
	/**
	 * Bound to the thread that constructs this object. Build it on the UI thread so the posted
	 * runnables below touch views there.
	 */
	private Handler mHandler = new Handler();
	private static final String MAIN_URL = Server.url("http://sp.market.example:80");
	private static final int IO_BUFFER_SIZE = 4 * 1024;

	public DelayedLooperThread() {
	}

	/**
	 * @param size
	 *            number of images that can be cached
	 */
	public DelayedLooperThread(int size) {
		mBitmap = new Bitmap[size];
	}

	/**
	 * The actual looping business.
	 */
	@Override
	public void run() {
		// Runs until finish(). Events still queued at that point are never run.
		while (!mDone) {
			Runnable toRun = null;
			// time in milliseconds
			synchronized (this) {
				long thisTime = System.currentTimeMillis();
				long dif = thisTime - lastTime;

				if (Config.DEBUG)
					Config.LogI("Net", "diff = " + dif);

				// If we have to wait before the next event
				if (dif < waitTime) {
					try {
						if (Config.DEBUG)
							Config.LogI("Net", "Gotta wait...");

						wait(waitTime - dif);
					} catch (InterruptedException ie) {
						if (Config.DEBUG)
							Config.LogE("Net", "Looper Error");
					}
				} else {
					// Process any queued events
					Runnable r = getEvent();
					if (r != null) {
						lastTime = thisTime;
						// Runs after the lock is released, so queueEvent and finish from other
						// threads are not blocked by this event or its download.
						toRun = r;
					} else {
						try {
							if (Config.DEBUG)
								Config.LogI("Net", "Wait for queued event...");

							wait();
						} catch (InterruptedException ie) {
							// deliberately ignored; the loop checks mDone again
						}
					}
				} // End wait/run test
			}
			if (toRun != null)
				toRun.run();

			if (Config.DEBUG)
				Config.LogI("Net", "Looping...");
		}
		if (Config.DEBUG)
			Config.LogI("Net", "Loop over.");

	}

	/**
	 * Queue an event.
	 * 
	 * @param r
	 *            Runnable to execute
	 */
	public void queueEvent(Runnable r) {
		synchronized (this) {
			mEventQueue.add(r);
			// Wakes the loop from either wait.
			notify();
		}
	}

	/**
	 * Get the next event queued up. Null if there is no event waiting in the
	 * queue.
	 * 
	 * @return event from the queue
	 */
	private Runnable getEvent() {
		synchronized (this) {
			if (mEventQueue.size() > 0) {
				Runnable r = mEventQueue.remove(0);
				return r;
			}
		}

		return null;
	}

	private ArrayList<Runnable> mEventQueue = new ArrayList<Runnable>();

	/**
	 * Stop this thread. Note that this call waits for the thread to finish
	 */
	public void finish() {
		// join() blocks the caller until the running event ends. An interrupt during the join is
		// restored on the calling thread.
		synchronized (this) {
			mDone = true;
			notify();
		}
		try {
			join();
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}

	private boolean mDone;

	/************************************
	 * This is all the get images stuff *
	 ************************************/

	public void getImage(final String imageUrl, final ImageView imageView,
			final int position) {
		// Needs the size constructor, and position must be in 0..size-1. A failed or undecodable
		// load leaves the slot null, so the next call retries. Two calls made before the first
		// load completes both download.
		if (mBitmap[position] == null) {
			queueEvent(new Runnable() {
				
				@Override
				public void run() {

					try {
						final BufferedInputStream in = new BufferedInputStream(
								new URL(MAIN_URL + imageUrl).openStream(),
								IO_BUFFER_SIZE);

						ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
						final BufferedOutputStream out = new BufferedOutputStream(
								dataStream, IO_BUFFER_SIZE);
						try {
							copy(in, out);
						} finally {
							in.close();
						}
						out.flush();

						final byte[] data = dataStream.toByteArray();
						final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
								data.length);

						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// The cache is written only on the handler's thread.
								mBitmap[position] = bitmap;
								imageView.setImageBitmap(bitmap);
							}
						});
					} catch (Exception e) {
						if (Config.DEBUG)
							Config.LogE("Net", "Failed to grab image");
					}

				}
			});
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					imageView.setImageBitmap(mBitmap[position]);
				}
			});
		}
	}

	private static void copy(InputStream in, OutputStream out)
			throws IOException {
		byte[] b = new byte[IO_BUFFER_SIZE];
		int read;
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}

}

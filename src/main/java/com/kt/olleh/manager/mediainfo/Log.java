/*
 * Wraps android.util.Log so that each message is gated by isLoggable for TAG_LOGGABLE rather than
 * for the tag being written. Each one-argument overload writes under LOG_TAG. Each int-returning
 * method returns the android.util.Log result, or -1 when the message is suppressed.
 */
package com.kt.olleh.manager.mediainfo;

public class Log {
	
	private static String TAG_LOGGABLE = "OM";
	private static String LOG_TAG = "MediaInfo";
	public static boolean debuggable = false;
	
	public static void setDebuggable(boolean debug) {
		debuggable = debug;
	}
	
	/**
	 * Changes which tag isLoggable is asked about, which moves the gate for every level at once.
	 */
	public static void setLoggable(String ableTag) {
		TAG_LOGGABLE = ableTag;
	}

	public static void setLogTag(String tag) {
		LOG_TAG = tag;
	}
	
	/**
	 * Debug is the only level that can skip the check. When debuggable is true it always writes;
	 * otherwise it follows the same isLoggable rule as the other levels.
	 */
	public static int d(String tag, String msg) {
		if(debuggable)
			return android.util.Log.d(tag, msg);
		
		int res = -1;
		if (android.util.Log.isLoggable(TAG_LOGGABLE, android.util.Log.DEBUG)) {
			res = android.util.Log.d(tag, msg);
		}
		return res;
	}
	
	public static int d(String msg) {
		return d(LOG_TAG, msg);
	}
	
	public static int e(String tag, String msg) {
		int res = -1;
		if (android.util.Log.isLoggable(TAG_LOGGABLE, android.util.Log.ERROR)) {
			res = android.util.Log.e(tag, msg);
		}
		return res;
	}
	
	public static int e(String msg) {
		return e(LOG_TAG, msg);
	}
	
	public static int e(String tag, String msg, Throwable tr) {
		int res = -1;
		if (android.util.Log.isLoggable(TAG_LOGGABLE, android.util.Log.ERROR)) {
			res = android.util.Log.e(tag, msg, tr);
		}
		return res;
	}
	
	public static int e(String msg, Throwable tr) {
		return e(LOG_TAG, msg, tr);
	}
	
	public static int i(String tag, String msg) {
		int res = -1;
		if (android.util.Log.isLoggable(TAG_LOGGABLE, android.util.Log.INFO)) {
			res = android.util.Log.i(tag, msg);
		}
		return res;
	}
	
	public static int i(String msg) {
		return i(LOG_TAG, msg);
	}
	
	public static int v(String tag, String msg) {
		int res = -1;
		if (android.util.Log.isLoggable(TAG_LOGGABLE, android.util.Log.VERBOSE)) {
			res = android.util.Log.v(tag, msg);
		}
		return res;
	}
	
	public static int v(String msg) {
		return v(LOG_TAG, msg);
	}
	
	public static int w(String tag, String msg) {
		int res = -1;
		if (android.util.Log.isLoggable(TAG_LOGGABLE, android.util.Log.WARN)) {
			res = android.util.Log.w(tag, msg);
		}
		return res;
	}
	
	public static int w(String msg) {
		return w(LOG_TAG, msg);
	}
	
	/**
	 * Prints to standard error only when ERROR is loggable for TAG_LOGGABLE; the debuggable flag
	 * does not apply here.
	 */
	public static void printStackTrace(Throwable tr) {
		if (android.util.Log.isLoggable(TAG_LOGGABLE, android.util.Log.ERROR)) {
			tr.printStackTrace();
		}
	}
}

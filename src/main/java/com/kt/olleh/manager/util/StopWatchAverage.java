package com.kt.olleh.manager.util;

/**
 * Measures the run time of a task in milliseconds. Timing starts when the watch is made, and
 * start() starts it again.
 */
public class StopWatchAverage {

	private long mStartTime;

	public StopWatchAverage() {
		start();
	}

	public void start() {
		mStartTime = System.currentTimeMillis();
	}

	public long getElapsedMS() {
		return System.currentTimeMillis() - mStartTime;
	}

	@Override
	public String toString() {
		return "Run Time: " + getElapsedMS() + " ms";
	}
}

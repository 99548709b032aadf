/*
 * Passes a content status change on to the activity given at construction. onReceive reads the
 * content id, the integer status and the progress string from the intent and hands all three to
 * that activity's contentsStatusChange.
 */
package com.kt.olleh.storefront.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.framework.ActivityExtention;

/**
 * 변경된 Contents status를 Activity에 전달
 */
public class ContentsStatusBroadcastReceiver extends BroadcastReceiver {
	private static final String CONTENTS_ID_EXTRA_NAME = "contents_id";
	private static final String CONTENTS_STATUS_EXTRA_NAME = "status";
	private static final String CONTENTS_PROGRESS_EXTRA_NAME = "progress";
	
	/**
	 * This is the status the activity receives when the intent carries no "status" extra, so it is
	 * distinct from any status actually sent.
	 */
	private static final int DEFAULT_CONTENTS_STATUS = -9999;
	
	/**
	 * A receiver built with a null activity still logs the values but delivers nothing.
	 */
	private ActivityExtention mActivity = null;
	
	/**
	 * Creator
	 * 
	 * @param activity
	 */
	public ContentsStatusBroadcastReceiver(ActivityExtention activity) {
		mActivity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int contentsStatus = intent.getIntExtra(CONTENTS_STATUS_EXTRA_NAME, DEFAULT_CONTENTS_STATUS);
		String contentsID = intent.getStringExtra(CONTENTS_ID_EXTRA_NAME);
		String progress = intent.getStringExtra(CONTENTS_PROGRESS_EXTRA_NAME);
		
		if (Config.DEBUG) Config.LogD(getClass().getSimpleName(), "onReceive::contentsID=" + contentsID + ", contentsStatus=" + contentsStatus + ", progress=" + progress);
		
		// The null check keeps a receiver without an owner from throwing on every broadcast.
		if (mActivity != null) {
			mActivity.contentsStatusChange(contentsID, contentsStatus, progress);
		}
	}
}

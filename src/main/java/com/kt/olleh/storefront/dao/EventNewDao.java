/*
 * Holds the same event fields as EventDao plus an event type, copied from an EventNewRecord;
 * clear() sets all six back to null.
 */
package com.kt.olleh.storefront.dao;

import android.graphics.Bitmap;

import com.kt.olleh.storefront.io.record.EventNewRecord;

public class EventNewDao {
	public String mPId = null;
	public String mEventId = null;
	public String mEventImg = null;
	public String mEventUrl = null;
	public String mEventType = null;
	public String mPType = null;
	
	public void clear() {
		mPId = null;
		mPType = null;
		mEventId = null;
		mEventImg = null;
		mEventUrl = null;
		mEventType = null;
	}

	public EventNewDao(){}
	/**
	 * Stores only the two ids, so the other four fields stay null.
	 */
	public EventNewDao(String pId, String eventId, Bitmap iconImg) {
		mPId = pId;
		mEventId = eventId;	
	}
	
	public EventNewDao(EventNewRecord record)
	{
		// With a null record every field keeps its null start value.
		if(record == null) return;
		
		mPId = record.getPId();
		mPType = record.getPType();
		mEventId = record.getEventId();
		mEventImg = record.getEventImg();
		mEventUrl = record.getEventUrl();
		mEventType = record.getmEventType();
	}

}

/*
 * Holds one event's ids, type, image and URL strings, filled from an EventRecord or reset to null
 * by clear().
 */
package com.kt.olleh.storefront.dao;

import android.graphics.Bitmap;

import com.kt.olleh.storefront.io.record.EventRecord;

public class EventDao {
	public String mPId = null;
	public String mPType = null;
	public String mEventId = null;
	public String mEventImg = null;
	public String mEventUrl = null;
	
	public void clear() {
		mPId = null;
		mPType = null;
		mEventId = null;
		mEventImg = null;
		mEventUrl = null;
	}

	public EventDao(){}
	/**
	 * Stores only the two ids, so mPType, mEventImg and mEventUrl stay null.
	 */
	public EventDao(String pId, String eventId, Bitmap iconImg) {
		mPId = pId;
		mEventId = eventId;	
	}
	
	public EventDao(EventRecord record)
	{
		// A null record yields an object with every field null.
		if(record == null) return;
		
		mPId = record.getPId();
		mPType = record.getPType();
		mEventId = record.getEventId();
		mEventImg = record.getEventImg();
		mEventUrl = record.getEventUrl();
	}

}

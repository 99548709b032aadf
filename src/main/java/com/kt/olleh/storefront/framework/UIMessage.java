/*
 * Integer codes for UI messages, each derived from the one before it so that all values stay
 * distinct. XML_DATA to GET_ICONS are 0 to 3, ERROR_CODE to DELETE_DATA are 10 to 12, and
 * FINISH_WORK to INTRO_ERROR_CODE are 18 to 24.
 */
package com.kt.olleh.storefront.framework;

public interface UIMessage {
	public final static int XML_DATA = 0;

	public final static int IMAGE_DATA = XML_DATA + 1;

	public final static int ERROR_MSG = IMAGE_DATA + 1;

	public final static int GET_ICONS = ERROR_MSG + 1;

	public final static int ERROR_CODE = 10;

	public final static int ADD_DATA = ERROR_CODE + 1;

	public final static int DELETE_DATA = ADD_DATA + 1;

	/**
	 * This is 17 (12 + 5), while TEXT below is 16 (12 + 4), so declaration order is not value
	 * order and 13 to 15 are unused.
	 */
	public final static int CONTENTS_STATUS_UPDATED = DELETE_DATA + 5;

	public final static int TEXT = DELETE_DATA + 4;

	public final static int FINISH_WORK = CONTENTS_STATUS_UPDATED + 1;

	public final static int ERROR_MSG_CRITICAL = FINISH_WORK + 1;

	public final static int ERROR_CODE_CRITICAL = ERROR_MSG_CRITICAL + 1;

	public final static int MUSIC_STREAM_ERROR = ERROR_CODE_CRITICAL + 1;

	public final static int ERROR_TOAST = MUSIC_STREAM_ERROR + 1;
	
	public final static int INTRO_ERROR_MSG = ERROR_TOAST + 1;
	
	public final static int INTRO_ERROR_CODE = INTRO_ERROR_MSG + 1;
	
	
	/**
	 * The negative codes, -700 and -800, stay apart from the positive ranges.
	 */
	public final static int CREATE_ID = -700;
	
	public final static int CHECK_KT_SIGNED = CREATE_ID - 100;
}

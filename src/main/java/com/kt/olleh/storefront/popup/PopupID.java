/*
 * Integer codes that name kinds of popup, numbered one apart from 100 to 130 so that each is
 * distinct, with UNKNOWN lying outside that range. They are compile-time constants, so they can
 * serve as switch case labels.
 */
package com.kt.olleh.storefront.popup;

public class PopupID
{
	public static final int PA_COMMON_SIMPLE = 100;
	public static final int PA_UNKNOWN_APP_SERVICE_TYPE = 101;
	public static final int PA_NO_INSTALL_INFO = 102;
	public static final int PA_HOMEPAGE_NOT_REGISTRATION = 103;
	public static final int PA_HOMEPAGE_URL_ERROR = 104;
	public static final int PA_NO_CONTENTS = 105;
	public static final int PA_EXIT_MARKET = 106;
	public static final int PA_ERROR = 107;
	public static final int PA_ROAMING_MESSAGE = 108;
	public static final int PA_UPDATE_MARKET = 109;
	public static final int PA_DOWNLOAD_CANCEL = 110;
	public static final int PA_DOWNLOAD_ALL_CANCEL = 111;
	public static final int PA_COMMON_SIMPLE_TOAST = 112;
	public static final int PA_WIFI_AUTH_IN_PROGRESS_TOAST = 113;
	public static final int PA_VOICE_SEARCH_APP_NOT_FOUND = 114;
	public static final int PA_ERROR_NO_CANCELABLE = 115;
	public static final int PA_COMMON_SIMPLE_NO_CANCELABLE = 116;
	public static final int PA_WIDGET_EXECUTE_INFO = 117;
	public static final int PA_INTERNAL_MEMORY = 118;
	public static final int PA_LIMIT_DOWNLOAD = 119;
	public static final int PA_MUSIC_PLAY_ERROR = 120;
	public static final int PA_NONE_PHONE_NUMBER = 121;
	public static final int PA_NONE_CHANNEL_INFO = 122;
	public static final int PA_CREATE_OLLEHID= 123;
	public static final int PA_LOGOUT_EXIT= 124;
	public static final int PA_MAPPING_ERROR= 125;
	public static final int PA_INSTALL_KAKAO= 126;
	public static final int PA_RECEIVE_GCM= 127;
	public static final int PA_MUSIC_FILE_EXIST= 128;
	public static final int PA_BUTTON_POPUP = 129;
	public static final int PA_POPUP_RETURN = 130;
	
	/**
	 * Sits below the base of 100, so no defined popup code can be mistaken for it.
	 */
	public static final int UNKNOWN = -1;
}

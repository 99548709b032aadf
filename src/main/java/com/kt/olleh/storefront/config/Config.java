package com.kt.olleh.storefront.config;

import android.util.Log;

/**
 * Storefront switches and log helpers. DEBUG is opened by the log-level receivers; the Log
 * methods write to android.util.Log only while it is on.
 */
public class Config {

	// 로그 출력 여부 (FrontLogLevelChangeReceiver, FrontGCMLogLevelChangeReceiver 에서 설정)
	public static boolean DEBUG = false;

	// 네트워크 상태 확인용 토스트 표시 여부
	public static boolean NETWORK_CHECK = false;

	// 업데이트 다운로드 진행 여부 (전체 취소 시 false)
	public static boolean UPDATE_YN = true;

	public static void LogD(String tag, String msg) {
		if (DEBUG)
			Log.d(tag, String.valueOf(msg));
	}

	public static void LogE(String tag, String msg) {
		if (DEBUG)
			Log.e(tag, String.valueOf(msg));
	}

	public static void LogI(String tag, String msg) {
		if (DEBUG)
			Log.i(tag, String.valueOf(msg));
	}

	public static void LogW(String tag, String msg) {
		if (DEBUG)
			Log.w(tag, String.valueOf(msg));
	}
}

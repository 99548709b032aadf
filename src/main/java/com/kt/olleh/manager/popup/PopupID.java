/*
 * Integer popup identifiers numbered one after another from 100 to 111. The roaming, market-update
 * and download-cancel entries carry notes, and the two cancel ids tell a single content apart from
 * all content.
 */
package com.kt.olleh.manager.popup;

public class PopupID {
	public static final int PA_COMMON_SIMPLE = 100;

	public static final int PA_UNKNOWN_APP_SERVICE_TYPE = 101;
	public static final int PA_NO_INSTALL_INFO = 102;
	
	public static final int PA_HOMEPAGE_NOT_REGISTRATION = 103;
	public static final int PA_HOMEPAGE_URL_ERROR = 104;
	public static final int PA_NO_CONTENTS = 105;
	
	public static final int PA_EXIT_MARKET = 106;
	
	public static final int PA_ERROR = 107;
	
	public static final int PA_ROAMING_MESSAGE = 108; // 로밍 메시지
	
	public static final int PA_UPDATE_MARKET = 109; // 마켓 업데이트 요청
	
	public static final int PA_DOWNLOAD_CANCEL = 110; // 단일 컨텐츠 다운로드 취소
	public static final int PA_DOWNLOAD_ALL_CANCEL = 111; // 전체 컨텐츠 다운로드 취소
}

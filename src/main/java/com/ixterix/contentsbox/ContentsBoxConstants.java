/*
 * Holds the string and int constants shared with the certificate-box provider and service: the
 * provider authority and base URI, category, service type and owner values, column names, table
 * names, file-open modes and small status codes. CertificateRepositoryManager builds its table URI
 * from CONTENT_URI and TBL_CERT_INFO. Because this is an interface extending BaseColumns, every
 * field is implicitly public, static and final. An implementing class sees these names, along with
 * _ID and _COUNT, without qualifying them.
 */
package com.ixterix.contentsbox;

import android.net.Uri;
import android.provider.BaseColumns;

public interface ContentsBoxConstants extends BaseColumns {
	
	/**
	 * CONTENT_URI below repeats this string as its own literal instead of being built from it, so
	 * the two must be edited together to stay equal.
	 */
	public static final String AUTHORITY = "com.kt.olleh.storefront.mediainfo.PROVIDER";
	
	public static final Uri CONTENT_URI = 
		Uri.parse("content://com.kt.olleh.storefront.mediainfo.PROVIDER");
	
	/**
	 * Content category values. Several equal values from the service category and service type
	 * sets, for example "APP" in all three, so a stored string alone does not tell which set it
	 * came from. Compare them with equals, since they are strings.
	 */
	public static final String CONTENTS_CATEGORY_APP = "APP";
	public static final String CONTENTS_CATEGORY_TEXT = "TEXT";
	public static final String CONTENTS_CATEGORY_IMAGE = "IMAGE";
	public static final String CONTENTS_CATEGORY_AUDIO = "AUDIO";
	public static final String CONTENTS_CATEGORY_VIDEO = "VIDEO";
	public static final String CONTENTS_CATEGORY_WEBAPP = "WEBAPP";
	public static final String CONTENTS_CATEGORY_EBOOK = "EBOOK";


	
	/**
	 * Service category values; MULTIMAGAZINE appears only in this set, while TEXT exists only
	 * among the content categories.
	 */
	public static final String SERVICE_CATEGORY_APP = "APP";
	public static final String SERVICE_CATEGORY_AUDIO = "AUDIO";
	public static final String SERVICE_CATEGORY_VIDEO = "VIDEO";
	public static final String SERVICE_CATEGORY_IMAGE = "IMAGE";
	public static final String SERVICE_CATEGORY_MMSPLUS = "MMSPLUS";
	public static final String SERVICE_CATEGORY_MULTIMAGAZINE = "MULTIMAGAZINE";
	public static final String SERVICE_CATEGORY_WEBAPP = "WEBAPP";
	public static final String SERVICE_CATEGORY_EBOOK = "EBOOK";
	
	/**
	 * Service type values, the widest set, which also holds MAP, WIDGET, REALBELL, VIDEOBELL and
	 * MMSPLUS.
	 */
	public static final String SERVICE_TYPE_APP = "APP";
	public static final String SERVICE_TYPE_AUDIO = "AUDIO";
	public static final String SERVICE_TYPE_VIDEO = "VIDEO";
	public static final String SERVICE_TYPE_IMAGE = "IMAGE";
	public static final String SERVICE_TYPE_EBOOK = "EBOOK";
	public static final String SERVICE_TYPE_MAP = "MAP";
	public static final String SERVICE_TYPE_WIDGET = "WIDGET";
	public static final String SERVICE_TYPE_REALBELL = "REALBELL";
	public static final String SERVICE_TYPE_VIDEOBELL = "VIDEOBELL";
	public static final String SERVICE_TYPE_MMSPLUS = "MMSPLUS";
	public static final String SERVICE_TYPE_WEBAPP = "WEBAPP";
	
	/**
	 * Content owner values; EBOOK repeats a string also used by the category and type sets.
	 */
	public static final String CONTENT_OWNER_DEFAULT = "DEFAULT";
	public static final String CONTENT_OWNER_WCM = "WCM";
	public static final String CONTENT_OWNER_MMP = "MMP";
	public static final String CONTENT_OWNER_APM = "APM";
	public static final String CONTENT_OWNER_EBOOK = "EBOOK";
	public static final String CONTENT_OWNER_MMS = "MMS";
	public static final String CONTENT_OWNER_GALLERY = "GALLERY";
	
	/** CONTENTS BOX DB컬럼명 */
	public static final String CN_ID = "_ID";			// _ID				
	/**
	 * Column name strings for content records, for use in projections, selections and
	 * ContentValues keys like those CertificateRepositoryManager passes to the service and
	 * resolver.
	 */
	public static final String CN_DOWNLOAD_TYPE = "DOWNLOAD_TYPE";			// 다운로드타입					
	public static final String CN_FILE_NAME = "FILE_NAME";			// 파일명				
	public static final String CN_FILE_TYPE = "FILE_TYPE";			// 파일유형				
	public static final String CN_MIME_TYPE = "MIME_TYPE";			// MIME타입				
	public static final String CN_FILE_PATH = "FILE_PATH";			// 파일경로				
	public static final String CN_FILE_SIZE = "FILE_SIZE";			// 파일크기				
	public static final String CN_PACKAGE_NAME = "PACKAGE_NAME";			// 패키지이름				
	public static final String CN_ACTION_NAME = "ACTION_NAME";			// 액션이름				
	public static final String CN_INSTALL_FLAG = "INSTALL_FLAG";			// 설치완료FLAG				
	public static final String CN_DRM_FLAG = "DRM_FLAG";			// 대상파일의 DRM적용 여부 				
	public static final String CN_SDK_MIN_VERSION = "SDK_MIN_VERSION";			// MIN SDK버전				
	public static final String CN_SDK_MAX_VERSION = "SDK_MAX_VERSION";			// MAX SDK버전				
	public static final String CN_ICON_NAME = "ICON_NAME";			// 아이콘이름				
	public static final String CN_ICON_PATH = "ICON_PATH";			// 아이콘경로				
	public static final String CN_THUMBNAIL_NAME = "THUMBNAIL_NAME";			// 썸네일이름				
	public static final String CN_THUMBNAIL_PATH = "THUMBNAIL_PATH";			// 썸네일경로				
	public static final String CN_RINGTONE_PATH = "RINGTONE_PATH";			// 링톤경로				
	public static final String CN_NOTIFICATION_PATH = "NOTIFICATION_PATH";			// 알람경로				
	public static final String CN_DOWNLOAD_NAME= "DOWNLOAD_NAME";			// 다운로드이름				
	public static final String CN_DOWNLOAD_URL = "DOWNLOAD_URL";			// 다운로드URL				
	public static final String CN_CHECKSUM = "SESSION_ID";
	public static final String CN_UPDATE_TIME = "UPDATE_TIME";			// 수정시간				
	public static final String CN_LASTMOD = "LASTMOD";
	public static final String CN_USE_BACKGROUND = "USE_BACKGROUND";
	public static final String CN_APP_ID = "APP_ID";			// 앱 아이디				
	public static final String CN_APP_NAME = "APP_NAME";			// 앱 이름				
	public static final String CN_APP_VERSION = "APP_VERSION";			// 앱 버전				
	public static final String CN_APP_PKG_NAME = "APP_PKG_NAME";			// 앱 패키지 이름				
	public static final String CN_APP_PKG_VERSION = "APP_PKG_VERSION";			// 앱 패키지 버젼				
	public static final String CN_APP_UPDATE_VERSION = "APP_UPDATE_VERSION";			// 앱 업데이트 버젼				
	public static final String CN_APP_PRELOAD = "APP_PRELOAD";			// 앱 설치형태				
	public static final String CN_APP_ENC_VERSION = "APP_ENC_VERSION";			// ENC 버젼				
	public static final String CN_APP_PKG_SIGNATURE = "APP_PKG_SIGNATURE";			// SIGNATURE				
	public static final String CN_CATEGORY_PATH = "CATEGORY_PATH";			// 카테고리패스				
	public static final String CN_CATEGORY_TYPE = "CATEGORY_TYPE";			// 카테고리 타입				
	public static final String CN_CHARGE = "CHARGE";			// 차지				
	public static final String CN_ALBUM = "ALBUM";			// 앨범				
	public static final String CN_ARTIST = "ARTIST";			// 아티스트				
	public static final String CN_GENRE = "GNER";			// 장르				
	public static final String CN_PUBLISHER = "PUBLISHER";			// 퍼블리셔				
	public static final String CN_EXPIRE_DATE = "EXPIRE_DATE";			// 만료 일자				
	public static final String CN_COPYRIGHT = "COPYRIGHT";			// 카피라이트				
	public static final String CN_AUTHOR = "AUTHOR";			// 작성자				
	public static final String CN_CREATION_TIME = "CREATION_TIME";			// 생성일자				
	public static final String CN_PLAY_TIME = "PLAY_TIME";			// 플레이타임				
	public static final String CN_DESCRIPTION = "DESCRIPTION";			// 설명				
	public static final String CN_ITEM_ID = "ITEM_ID";			// 아이템아이디				
	public static final String CN_MEDIA_LOCATION = "MEDIA_LOCATION";			// 미디어 위치				
	public static final String CN_NSCREEN_SUPPORT = "NSCREEN_SUPPORT";			// NSCREEN 지원여부				
	public static final String CN_SYNC_ID = "SYNC_ID";			// 동기화아이디				
	public static final String CN_MAC_ADDRESS = "MAC_ADDRESS";			//WIFI_MAC_ADDRESS				
	public static final String CN_WIBRO_MAC_ADDRESS = "ETC";			//WIBRO_MAC_ADDRESS				
	public static final String CN_PHONE_NUMBER = "PHONE_NUMBER";			// 전화번호				
	public static final String CN_VOL_SERIAL = "VOL_SERIAL";			// VOL_SERIAL				
	public static final String CN_WIDTH = "WIDTH";			// 넓이				
	public static final String CN_HEIGHT = "HEIGHT";			// 높이				
	public static final String CN_LENGTH = "LENGTH";			// 길이				
	
	public static final String CN_SIP_ID = "SIP_ID";
	public static final String CN_API_LEVEL = "API_LEVEL";
	public static final String CN_APP_API_LEVEL = "APP_API_LEVEL";
	
	
	public static final String CN_SESSION_ID = "SESSION_ID";
	public static final String CN_TABLE_ID = "APP_ID";
	public static final String CN_TABLE_NAME = "LAST_ACCESS_TIME";
	
	/**
	 * Cookie table columns; CN_COOKIE_ID holds the same "_ID" string as CN_ID, so both refer to a
	 * column named _ID.
	 */
	public static final String CN_COOKIE_ID = "_ID";
	public static final String CN_COOKIE_DOMAIN = "DOMAIN";
	public static final String CN_COOKIE_BASEINFO = "BASEINFO";
	public static final String CN_COOKIE_SUBSVCINFO = "SUBSVCINFO";
	public static final String CN_COOKIE_SSOINFO = "SSOINFO";
	public static final String CN_COOKIE_SSOVALIDATE = "SSOVALIDATE";

	/** PLAY LIST INFORMATION DB컬럼명 */
	public static final String CN_PLAYLIST_ID = "PLAYLIST_ID";
	public static final String CN_PLAYLIST_NAME = "PLAYLIST_NAME";
	public static final String CN_FILE_OWNER_TYPE = "FILE_OWNER_TYPE";
	
	/**
	 * Per-entry playlist columns that sit alongside the playlist name and owner type above.
	 */
	public static final String CN_CONTENT_ID = "CONTENT_ID";
	public static final String CN_PLAY_ORDER = "PLAY_ORDER";
	public static final String CN_PLAY_POSITION = "PLAY_POSITION";
	public static final String CN_CONTENT_NAME = "CONTENT_NAME";
	
	/** CONTENTS INFORMATION DB컬럼명 */
	public static final String CN_CONTENT_TYPE = "CONTENT_TYPE";
	public static final String CN_CP_NAME = "CP_NAME";
	public static final String CN_CP_ID = "CP_ID";
	public static final String CN_CTNT_ID = "CTNT_ID";	
	public static final String CN_EXT_DATA1 = "EXT_DATA1";
	public static final String CN_EXT_DATA2 = "EXT_DATA2";	
	public static final String CN_EXT_DATA3 = "EXT_DATA3";
	public static final String CN_UPDATE_FLAG = "UPDATE_FLAG";
	public static final String CN_SOUND_CODE = "SOUND_CODE";
	
	/** SHOW ACCOUNT DB컬럼명 */
	public static final String SHOW_ACCOUNT_ID = "ID";
	/**
	 * Account columns; SHOW_ACCOUNT_PASSWORD holds the same "PASSWORD" string as CN_PASSWORD
	 * further down.
	 */
	public static final String SHOW_ACCOUNT_PASSWORD = "PASSWORD";
	public static final String SHOW_ACCOUNT_TYPE = "TYPE";

	/** DOWNLOAD URL DB컬럼명 */
	public static final String CN_SERVICE_CODE = "SERVICE_CODE";
	/**
	 * Second column of the download URL group, next to CN_SERVICE_CODE.
	 */
	public static final String CN_SERVER_TYPE = "SERVER_TYPE";


	/** CERTIFICATION REPOSITORY DB컬럼명 */
	public static final String CN_CERT_TYPE = "CERT_TYPE";
	
	public static final String CN_SES_PERMISSION = "SES_PERMISSION";

	public static final String CN_SERVICE_CATEGORY = "SERVICE_CATEGORY";
	public static final String CN_CONTENT_CATEGORY = "CONTENT_CATEGORY";
	
	
	/**
	 * File timestamp and write-completion columns, alongside the category, owner and sharing
	 * columns that follow.
	 */
	public static final String CN_FILE_CREATION_TIME = "FILE_CREATION_TIME";			// 파일생성일시				
	public static final String CN_FILE_LAST_ACCESS_TIME = "FILE_LAST_ACCESS_TIME";			// 파일최근접근일시
	public static final String CN_LAST_ACCESS_TIME = "LAST_ACCESS_TIME";			// 최근접근일시				
	public static final String CN_FILE_UPDATE_TIME = "FILE_UPDATE_TIME";			// 파일수정일시				
	public static final String CN_FILE_WRITE_COMPLETE = "FILE_WRITE_COMPLETE";			// 파일저장완료여부				
	
	public static final String CN_CONTENT_BREND_TYPE = "CONTENT_BREND_TYPE";
	 
	public static final String CN_CONTENT_OWNER = "CONTENT_OWNER";
	
	public static final String CN_CONTENT_ADULT = "CONTENT_ADULT";
	
	public static final String CN_CONTENT_SHARE = "CONTENT_SHARE";

	public static final String CN_CONTENTS_BOX_NAME = "CONTENTS_BOX_NAME";
	
	
	 
	public static final String CN_COPY_AVAILABILITY = "COPY_AVAILABILITY";
	
	public static final String CN_SERVICE_TYPE = "SERVICE_TYPE";
	

	public static final String CN_ETC = "ETC";
	
	public static final String CN_PLAY_COUNT = "PLAY_COUNT";
	
	public static final String CN_PASSWORD = "PASSWORD";
	
	public static final String CN_NUMBER = "NUMBER";
	
	
	/** TABLE NAME DEFINITION */
	public static final String TBL_APPLICATION_INFO = "TBL_APPLICATION_INFO";
	/**
	 * Table names are appended to CONTENT_URI after a slash to address one table;
	 * CertificateRepositoryManager uses only TBL_CERT_INFO.
	 */
	public static final String TBL_DOWNLOAD_URL = "TBL_DOWNLOAD_URL";
	public static final String TBL_APP_WIDGET_INFO = "TBL_APP_WIDGET_INFO";
	public static final String TBL_CERT_INFO = "TBL_CERT_INFO";
	public static final String TBL_ACCESS_INFO = "TBL_ACCESS_INFO";
	public static final String TBL_CHECKSUM_INFO = "TBL_ACCESS_INFO";
	public static final String TBL_PLAYLIST_INFO = "TBL_PLAYLIST_INFO";
	public static final String TBL_PLAYLIST_CONTS = "TBL_PLAYLIST_CONTS";
	public static final String TBL_CONTENTS_INFO = "TBL_CONTENTS_INFO";
	public static final String TBL_CATEGORY_INFO = "TBL_CATEGORY_INFO";
	public static final String TBL_MIME_TYPE = "TBL_MIME_TYPE";
	public static final String TBL_COOKIE_INFO = "TBL_COOKIE_INFO";
	public static final String TBL_SHOW_ACCOUNT_INFO = "TBL_SHOW_ACCOUNT_INFO";
	public static final String TBL_EXTERNAL_MEMORY = "TBL_EXTERNAL_MEMORY";
	
	/**
	 * Open modes written as bit masks; CertificateRepositoryManager.openCertFile forwards its int
	 * mode to the service unchanged. MODE_READ_ONLY sets one bit, while the other two set three
	 * each. 0x38000000 & 0x10000000 is nonzero, so a test like (mode & MODE_READ_ONLY) != 0 is
	 * also true for MODE_CREATE. For MODE_APPEND, 0x2a000000 & 0x10000000 is 0, so the same test
	 * is false.
	 */
	public static final int MODE_READ_ONLY	= 0x10000000;
	public static final int MODE_CREATE		= 0x38000000;
	public static final int MODE_APPEND		= 0x2a000000;
	
	/**
	 * Int category kinds, 0 and 1, separate from the string category sets above.
	 */
	public static final int CATEGORY_TYPE_CONTENT	= 0;
	public static final int CATEGORY_TYPE_SERVICE	= 1;
	
	
	/**
	 * Int write-status values, 0 for incomplete and 1 for complete, so any nonzero check treats
	 * only the complete status as true.
	 */
	public static final int STATUS_CONTENT_FILE_WRITE_INCOMPLETE	= 0;
	public static final int STATUS_CONTENT_FILE_WRITE_COMPLETE	= 1;
	
}

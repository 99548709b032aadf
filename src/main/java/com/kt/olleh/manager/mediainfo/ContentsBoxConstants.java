/*
 * Gathers the names shared by code that talks to one content provider: its authority and base
 * content URI, access-mode codes, table names, column names, and the string or int values some
 * columns hold. It has no methods and no mutable state, so no call order applies. Every String and
 * int field set from a literal is a compile-time constant that javac copies into the classes using
 * it, so changing a value means rebuilding those classes. Several constants resolve to the same
 * string and therefore address one table or column under different names.
 */
package com.kt.olleh.manager.mediainfo;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Any class that implements this interface reads every name unqualified. Extending BaseColumns
 * also brings in the standard _ID and _COUNT column names.
 */
public interface ContentsBoxConstants extends BaseColumns {
    /**
     * A ContentResolver finds the provider by this exact authority string, and CONTENT_URI is
     * built from it, so editing this value moves both together.
     */
    public static final String AUTHORITY = "com.kt.olleh.storefront.mediainfo.PROVIDER";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    
    /**
     * These three mode codes are distinct int values that nothing in this interface interprets.
     * Pass them by name rather than copying the literals, and keep them distinct so a comparison
     * can tell them apart.
     */
    public static final int MODE_APPEND = 0x2A000000;
    public static final int MODE_CREATE = 0x38000000;
    public static final int MODE_READ_ONLY = 0x10000000;

    //table name definition
    public static final String TBL_CONTENTS_INFO                    = "TBL_CONTENTS_INFO";
    /**
     * Each table constant's value spells the same identifier as its constant name. The one
     * exception is TBL_CHECKSUM_INFO further down, which reuses the TBL_ACCESS_INFO string and so
     * is not a table of its own.
     */
    public static final String TBL_MIME_TYPE                          = "TBL_MIME_TYPE";  
    public static final String TBL_EXTERNAL_MEMORY          = "TBL_EXTERNAL_MEMORY";
    public static final String TBL_SHOW_ACCOUNT_INFO         = "TBL_SHOW_ACCOUNT_INFO";
    public static final String TBL_PLAYLIST_INFO                  = "TBL_PLAYLIST_INFO"; //플레이 리스트 정보 
    public static final String TBL_ACCESS_INFO                            = "TBL_ACCESS_INFO";    
    public static final String TBL_APPLICATION_INFO               = "TBL_APPLICATION_INFO"; //application 정보 
    public static final String TBL_DOWNLOAD_URL              = "TBL_DOWNLOAD_URL";
    public static final String TBL_CATEGORY_INFO              = "TBL_CATEGORY_INFO"; 
    public static final String TBL_PLAYLIST_CONTS              = "TBL_PLAYLIST_CONTS"; 
    public static final String TBL_CERT_INFO              = "TBL_CERT_INFO"; 
    public static final String TBL_APP_WIDGET_INFO              = "TBL_APP_WIDGET_INFO"; 

    //checksum 정보는 TBL_ACCESS_INFO 테이블을 사용 
    public static final String TBL_CHECKSUM_INFO              = "TBL_ACCESS_INFO"; 

    //column name definition
    public static final String CN_TABLE_NAME                                = "LAST_ACCESS_TIME";    
    public static final String CN_TABLE_ID                                      = "APP_ID";    
    public static final String CN_CONTENTS_BOX_NAME                       = "CONTENTS_BOX_NAME";
    public static final String CN_CONTENT_CATEGORY                    = "CONTENT_CATEGORY";
    public static final String CN_SES_PERMISSION           = "SES_PERMISSION";
    public static final String CN_CONTENT_TYPE          = "CONTENT_TYPE";
    public static final String CN_CONTENT_OWNER                     = "CONTENT_OWNER";
    public static final String CN_DOWNLOAD_NAME                   = "DOWNLOAD_NAME";
    public static final String CN_FILE_NAME                                 = "FILE_NAME";
    public static final String CN_ICON_NAME                             = "ICON_NAME";
    public static final String CN_THUMBNAIL_NAME                       = "THUMBNAIL_NAME";
    public static final String CN_ICON_PATH                             = "ICON_PATH";
    public static final String CN_THUMBNAIL_PATH                       = "THUMBNAIL_PATH";
    public static final String CN_FILE_PATH                                 = "FILE_PATH";
    public static final String CN_NOTIFICATION_PATH          = "NOTIFICATION_PATH";
    public static final String CN_RINGTONE_PATH                     = "RINGTONE_PATH";

    public static final String CN_EXPIRE_DATE                       = "EXPIRE_DATE";                    
    public static final String CN_MIME_TYPE                                 = "MIME_TYPE";
    public static final String CN_FILE_TYPE                        = "FILE_TYPE";
    public static final String CN_CHARGE                     = "CHARGE";
    
    public static final String CN_SERVICE_CATEGORY                 = "SERVICE_CATEGORY";
    public static final String CN_SERVICE_CODE                      = "SERVICE_CODE";    
    public static final String CN_LENGTH                                    = "LENGTH";    
    
    /**
     * <key>CTNT_ID</key>     - 컨텐츠 ID
     * <key>SERVICE_TYPE</key>    - 서비스 타입
     * <key>ALBUM</key>     - 앨범 이름
     * <key>ARTIST</key>     - 가수 이름
     * <key>GNER</key>         - 장르
     * <key>SOUND_CODE</key>      - SOUND CODE
     * <key>DRM_FLAG</key>     - DRM FLAG
     * <key>PLAY_COUNT</key> - 플레이 카운트 
     * <key>DESCRIPTION</key>     - 설명
     * <key>PUBLISHER</key>     -퍼블리셔
     */
    public static final String CN_CTNT_ID                                           = "CTNT_ID";
    public static final String CN_SERVICE_TYPE                       = "SERVICE_TYPE";
    public static final String CN_ALBUM                                = "ALBUM";
    public static final String CN_ARTIST                      = "ARTIST";
    /**
     * The stored column string is GNER, as the key list above also shows, not the word in the
     * constant's name. Queries should go through this constant rather than spelling the column by
     * hand.
     */
    public static final String CN_GENRE                                   = "GNER";
    public static final String CN_SOUND_CODE                       = "SOUND_CODE";
    public static final String CN_DRM_FLAG                        = "DRM_FLAG";
    public static final String CN_PLAY_COUNT           = "PLAY_COUNT";
    /**
     * USE_BACKGROUND does not appear in the key list above. It is still a column name like its
     * neighbours.
     */
    public static final String CN_USE_BACKGROUND               = "USE_BACKGROUND";

    public static final String CN_DESCRIPTION          = "DESCRIPTION";
    public static final String CN_PUBLISHER                    = "PUBLISHER";

    /* 메타데이터 추가목록 */
    public static final String CN_COPYRIGHT          = "COPYRIGHT";
    public static final String CN_LASTMOD                    = "LASTMOD";
    public static final String CN_AUTHOR           = "AUTHOR";
    public static final String CN_CONTENT_ADULT               = "CONTENT_ADULT";

    /**
     * <key>SESSION_ID</key>  - 세션 아이디
     * <key>ITEM_ID</key>  - item_id
     * <key>CREATION_TIME</key>  - creation_time
     * <key>UPDATE_TIME</key>  - update_time
     * <key>EXPIRE_DATE</key> - expire_date
     * <key>PLAY_COUNT</key> - play_count
     * <key>WIDTH</key> - width
     * <key>HEIGHT</key> - height
     * <key>ALBUM</key> - album
     * <key>CONTENT_NAME</key> - content_name
     * <key>CONTENT_TYPE</key> - content_type
     * ...
     */
    public static final String CN_ID                                = "_ID";
    public static final String CN_SESSION_ID                   = "SESSION_ID";
    public static final String CN_ITEM_ID               = "ITEM_ID";    
    /**
     * This holds the same SESSION_ID string as CN_SESSION_ID, and TBL_CHECKSUM_INFO resolves to
     * TBL_ACCESS_INFO. Together they send checksum reads and writes to the SESSION_ID column of
     * that table, so anything written through one name is read back through the other.
     */
    public static final String CN_CHECKSUM         = "SESSION_ID";    
    public static final String CN_CREATION_TIME           = "CREATION_TIME";    
    public static final String CN_UPDATE_TIME      = "UPDATE_TIME";
    public static final String CN_WIDTH            = "WIDTH";    
    public static final String CN_HEIGHT            = "HEIGHT";    

    /**
     * The three numbered extension columns share one prefix and differ only by digit. This
     * interface fixes their names but not what they contain.
     */
    public static final String CN_EXT_DATA1            = "EXT_DATA1";
    public static final String CN_EXT_DATA2            = "EXT_DATA2";
    public static final String CN_EXT_DATA3            = "EXT_DATA3";

    public static final String CN_APP_PKG_VERSION              = "APP_PKG_VERSION";
    public static final String CN_MAC_ADDRESS                       = "MAC_ADDRESS";
    public static final String CN_PLAY_TIME                         = "PLAY_TIME";
    public static final String CN_VOL_SERIAL               = "VOL_SERIAL";     
    public static final String CN_PACKAGE_NAME              = "PACKAGE_NAME";
    public static final String CN_API_LEVEL                     = "API_LEVEL";
    
    public static final String CN_SDK_MIN_VERSION           = "SDK_MIN_VERSION";
    public static final String CN_SDK_MAX_VERSION           = "SDK_MAX_VERSION";
    public static final String CN_APP_ENC_VERSION           = "APP_ENC_VERSION";
    public static final String CN_DOWNLOAD_URL              = "DOWNLOAD_URL";
    public static final String CN_ACTION_NAME               = "ACTION_NAME";
    public static final String CN_SERVER_TYPE               = "SERVER_TYPE";
    public static final String CN_APP_PRELOAD               = "APP_PRELOAD";
    public static final String CN_INSTALL_FLAG              = "INSTALL_FLAG";
    public static final String CN_UPDATE_FLAG               = "UPDATE_FLAG";
    
    public static final String CN_APP_NAME                      = "APP_NAME";
    public static final String CN_PHONE_NUMBER                  = "PHONE_NUMBER";
    public static final String CN_NUMBER                        = "NUMBER";
    /**
     * The same APP_ID string is also held by CN_TABLE_ID, so both constants select one column.
     */
    public static final String CN_APP_ID                = "APP_ID";
    public static final String CN_FILE_LAST_ACCESS_TIME        = "FILE_LAST_ACCESS_TIME";
    public static final String CN_FILE_CREATION_TIME           = "FILE_CREATION_TIME";
    public static final String CN_FILE_UPDATE_TIME      = "FILE_UPDATE_TIME";
    /**
     * CN_TABLE_NAME holds this same LAST_ACCESS_TIME string, so a query using either constant
     * touches the same column.
     */
    public static final String CN_LAST_ACCESS_TIME           = "LAST_ACCESS_TIME";
        
    public static final String CN_CP_ID                 = "CP_ID";
    public static final String CN_CERT_TYPE                     = "CERT_TYPE";
    public static final String  CN_DOWNLOAD_TYPE                = "DOWNLOAD_TYPE";
    public static final String CN_CP_NAME                     = "CP_NAME";
    public static final String CN_APP_VERSION                   = "APP_VERSION";
    public static final String CN_APP_UPDATE_VERSION            = "APP_UPDATE_VERSION";
    public static final String CN_COPY_AVAILABILITY             = "COPY_AVAILABILITY";
    /**
     * The cookie column values drop the COOKIE_ prefix that the constant names carry, for example
     * SSOVALIDATE rather than COOKIE_SSOVALIDATE. Any raw SQL must use the values, not the
     * constant names.
     */
    public static final String CN_COOKIE_SSOVALIDATE            = "SSOVALIDATE";
    public static final String CN_COOKIE_BASEINFO               = "BASEINFO";
    public static final String CN_COOKIE_SSOINFO                = "SSOINFO";
    public static final String CN_COOKIE_SUBSVCINFO             = "SUBSVCINFO";
    public static final String CN_COOKIE_DOMAIN                 = "DOMAIN";
    /**
     * This is the same _ID string as CN_ID, so a cookie row's identifier and a general row
     * identifier use one column name.
     */
    public static final String CN_COOKIE_ID                     = "_ID";
    public static final String CN_MEDIA_LOCATION                = "MEDIA_LOCATION";
    public static final String CN_SIP_ID                        = "SIP_ID";
    
    public static final String CN_FILE_SIZE                     = "FILE_SIZE";
    public static final String CN_FILE_OWNER_TYPE                 = "FILE_OWNER_TYPE";
    
    /**
     * SHOW_ACCOUNT_PASSWORD below is also PASSWORD, so both constants name the same column string.
     */
    public static final String CN_PASSWORD                      = "PASSWORD"; 
    public static final String CN_ETC                           = "ETC";
    /**
     * This shares the ETC column with CN_ETC. A value written through either name overwrites and
     * is read back by the other, so only one of the two can hold data in a given row.
     */
    public static final String CN_WIBRO_MAC_ADDRESS             = "ETC";    
    public static final String CN_SYNC_ID                          = "SYNC_ID";
    public static final String CN_NSCREEN_SUPPORT                 = "NSCREEN_SUPPORT";
    public static final String CN_CONTENT_ID                       = "CONTENT_ID";
    public static final String CN_CONTENT_NAME                 = "CONTENT_NAME";
    public static final String CN_CONTENT_BREND_TYPE                = "CONTENT_BREND_TYPE";
    public static final String CN_CONTENT_SHARE                 = "CONTENT_SHARE";
    
    /* application related identifier */
    public static final String CN_APP_PKG_NAME                    = "APP_PKG_NAME";
    public static final String CN_APP_PKG_SIGNATURE                   = "APP_PKG_SIGNATURE";
    public static final String CN_APP_API_LEVEL                        = "APP_API_LEVEL";   
    
    /* 파일 쓰기 완료 여부 */  
    public static final String CN_FILE_WRITE_COMPLETE = "FILE_WRITE_COMPLETE";
    /**
     * These are the two int values for the FILE_WRITE_COMPLETE column: 0 while writing is
     * unfinished and 1 once it is done. Any other stored number matches neither constant, so a
     * check against only one of them treats it as the other state.
     */
    public static final int STATUS_CONTENT_FILE_WRITE_INCOMPLETE = 0;
    public static final int STATUS_CONTENT_FILE_WRITE_COMPLETE = 1;
    
    /**
     * CATEGORY_TYPE tells how a category row is classed, and CATEGORY_PATH holds its path string.
     */
    public static final String CN_CATEGORY_TYPE = "CATEGORY_TYPE"; 
    public static final String CN_CATEGORY_PATH = "CATEGORY_PATH"; 
    
    /**
     * The values for CN_CATEGORY_TYPE are 0 for content and 1 for service. Both are small ints, so
     * a default of 0 reads as content.
     */
    public static final int CATEGORY_TYPE_CONTENT = 0;
    public static final int CATEGORY_TYPE_SERVICE = 1;
    
    /**
     * <p>Common</p>
     * <p>SHOW_ACCOUNT_INFO Table 사용되는 상수</p>
     */
    public static final String SHOW_ACCOUNT_ID                  = "ID";
    /**
     * These three strings are column names inside TBL_SHOW_ACCOUNT_INFO. Only this table uses the
     * bare ID and TYPE names.
     */
    public static final String SHOW_ACCOUNT_TYPE                = "TYPE";
    public static final String SHOW_ACCOUNT_PASSWORD            = "PASSWORD";
    
    /* PLAYLIST_CONTS 테이블 */
    public static final String CN_PLAY_ORDER                   = "PLAY_ORDER";
    /**
     * The PLAYLIST_CONTS columns link a content row to a playlist by PLAYLIST_ID. PLAY_ORDER
     * places it in sequence, and PLAY_POSITION stores a position within it.
     */
    public static final String CN_PLAYLIST_ID                  = "PLAYLIST_ID";
    public static final String CN_PLAY_POSITION                = "PLAY_POSITION";
    public static final String CN_PLAYLIST_NAME                 = "PLAYLIST_NAME";
    
    
    //Contents Category 
    public static final String CONTENTS_CATEGORY_APP = "APP";
    /**
     * Several strings here match SERVICE_TYPE_* and SERVICE_CATEGORY_* values, for example APP,
     * AUDIO, VIDEO, IMAGE, EBOOK and WEBAPP. String.equals therefore cannot tell these groups
     * apart; only the column a value came from can. TEXT exists only in this group.
     */
    public static final String CONTENTS_CATEGORY_AUDIO = "AUDIO";
    public static final String CONTENTS_CATEGORY_EBOOK = "EBOOK";
    public static final String CONTENTS_CATEGORY_VIDEO = "VIDEO";
    public static final String CONTENTS_CATEGORY_IMAGE = "IMAGE";
    public static final String CONTENTS_CATEGORY_TEXT = "TEXT";
    public static final String CONTENTS_CATEGORY_WEBAPP = "WEBAPP";
    
    //Contents Owner
    public static final String CONTENT_OWNER_DEFAULT = "DEFAULT";
    /**
     * The owner values are plain strings, and EBOOK also appears as a content category. A stored
     * EBOOK is read correctly only together with the column it was read from.
     */
    public static final String CONTENT_OWNER_WCM = "WCM";
    public static final String CONTENT_OWNER_APM = "APM";
    public static final String CONTENT_OWNER_MMS = "MMS";
    public static final String CONTENT_OWNER_GALLERY = "GALLERY";
    public static final String CONTENT_OWNER_EBOOK = "EBOOK";
    public static final String CONTENT_OWNER_MMP = "MMP";

     
    //Service type
    public static final String SERVICE_TYPE_APP = "APP";
    /**
     * Service types include every category string except MULTIMAGAZINE. They also add WIDGET, MAP,
     * REALBELL and VIDEOBELL, which have no matching category constant.
     */
    public static final String SERVICE_TYPE_MMSPLUS = "MMSPLUS";
    
    public static final String SERVICE_TYPE_AUDIO = "AUDIO";
    public static final String SERVICE_TYPE_VIDEO = "VIDEO";
    public static final String SERVICE_TYPE_IMAGE = "IMAGE";
    public static final String SERVICE_TYPE_EBOOK = "EBOOK";
    
    public static final String SERVICE_TYPE_WEBAPP = "WEBAPP";
    public static final String SERVICE_TYPE_WIDGET = "WIDGET";
    public static final String SERVICE_TYPE_MAP = "MAP";
    public static final String SERVICE_TYPE_REALBELL = "REALBELL";
    public static final String SERVICE_TYPE_VIDEOBELL = "VIDEOBELL";

    
    //Service Category Type
    public static final String SERVICE_CATEGORY_APP = "APP";
    /**
     * Service categories repeat the service-type strings APP through WEBAPP and add MULTIMAGAZINE.
     * For example, SERVICE_CATEGORY_AUDIO.equals(SERVICE_TYPE_AUDIO) is true, since both are
     * AUDIO.
     */
    public static final String SERVICE_CATEGORY_MMSPLUS = "MMSPLUS";
    public static final String SERVICE_CATEGORY_AUDIO = "AUDIO";
    public static final String SERVICE_CATEGORY_VIDEO = "VIDEO";
    public static final String SERVICE_CATEGORY_IMAGE = "IMAGE";
    public static final String SERVICE_CATEGORY_EBOOK = "EBOOK";
    public static final String SERVICE_CATEGORY_WEBAPP = "WEBAPP";
    /**
     * MULTIMAGAZINE is the only value in these three groups with no counterpart in the service
     * types or contents categories.
     */
    public static final String SERVICE_CATEGORY_MULTIMAGAZINE = "MULTIMAGAZINE";
    
}

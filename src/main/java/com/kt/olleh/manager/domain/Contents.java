/*
 * Names the columns of a contents table as string constants, and implementing BaseColumns adds the
 * standard _ID and _COUNT names to them. Most constants have a like-named field in ContentsInfo
 * that holds the same item's value, but COLUMN_USER_ID and COLUMN_LAST_UPDATE_CHECK_TIME have
 * none.
 */
package com.kt.olleh.manager.domain;

import android.provider.BaseColumns;

public class Contents implements BaseColumns {
    public static final String COLUMN_WAC_ID = "wac_id";

    public static final String COLUMN_CONTENTS_ID = "contents_id";
    public static final String COLUMN_PACKAGE_NAME = "package_name";
    public static final String COLUMN_APP_ID = "app_id";
    public static final String COLUMN_FILE_ID = "file_id";
    public static final String COLUMN_CONTENTS_NAME = "contents_name";
    public static final String COLUMN_VERSION = "version";
    public static final String COLUMN_MAKER_NAME = "maker_name";
    public static final String COLUMN_ICON_URL = "icon_url";
    /**
     * The string value, not the constant name, is the column name. Renaming the constant leaves
     * the column as it is, while changing the value changes which column is read or written.
     */
    public static final String COLUMN_DESCRIPTON = "descripton";

    public static final String COLUMN_GENRE = "genre";

    public static final String COLUMN_SERVICE_TYPE = "service_type";
    public static final String COLUMN_MIME_TYPE = "mime_type";
    public static final String COLUMN_DOWNLOAD_TYPE = "download_type";
    /**
     * The value is "brend_type", without the "contents" of the constant name. ContentsInfo keeps
     * it as the int mBrendType.
     */
    public static final String COLUMN_CONTENTS_BREND_TYPE = "brend_type";
    public static final String COLUMN_AUTHOR = "author";
    /**
     * Here the constant name and value part ways: COLUMN_USER_ID is "login_id", and ContentsInfo
     * has no field for it.
     */
    public static final String COLUMN_USER_ID = "login_id";
    public static final String COLUMN_PHONE_NUM = "phone_num";
    public static final String COLUMN_UID = "uid";

    public static final String COLUMN_CONTENTS_STATUS = "contents_status";
    public static final String COLUMN_CONTENTS_SHARE = "contents_share";
    public static final String COLUMN_INSTALL_FLAG = "install_flag";
    public static final String COLUMN_ADULT_FLAG = "adult_flag";
    public static final String COLUMN_UPDATE_VERSION = "update_version";
    public static final String COLUMN_LAST_UPDATE = "last_update";
    public static final String COLUMN_BACKUP_VERSION = "backup_version";

    public static final String COLUMN_FILE_COUNT = "file_count";
    public static final String COLUMN_DRM_FLAG = "drm_flag";
    public static final String COLUMN_PRICE = "price";
    public static final String COLUMN_CONTENTS_TYPE = "contents_type";
    public static final String COLUMN_PLAY_COUNT = "play_count";
    public static final String COLUMN_PLAY_TIME = "play_time";
    public static final String COLUMN_WIDTH = "width";
    public static final String COLUMN_HEIGHT = "height";

    public static final String COLUMN_ARTIST_NAME = "artist_name";
    public static final String COLUMN_ALBUM_NAME = "album_name";
    public static final String COLUMN_COPYRIGHT = "copyright";

    public static final String COLUMN_EXPIRE_DATE = "expire_date";
    public static final String COLUMN_NSCREEN_SUPPORT = "nscreen_support";
    public static final String COLUMN_CONTINUE_PLAY_TIME = "continue_play_time";

    public static final String COLUMN_REQUEST_APP = "request_app";
    /**
     * The value "update_check_time" drops the "last" of the constant name, and ContentsInfo has no
     * matching field.
     */
    public static final String COLUMN_LAST_UPDATE_CHECK_TIME = "update_check_time";

    public static final String COLUMN_DATE = "date";

}

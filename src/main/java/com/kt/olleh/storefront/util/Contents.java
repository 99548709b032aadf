/*
 * Column-name constants for the contents records that AppLauncher queries through the
 * DownloadNotification content provider. By implementing BaseColumns, the class also inherits the
 * _ID and _COUNT names. In the shown code only the contents ID, package name and service type
 * columns are read, matched by their exact string values.
 */
package com.kt.olleh.storefront.util;

import android.provider.BaseColumns;

public class Contents implements BaseColumns
{
	public static final String COLUMN_UID 				= "uid";
	public static final String COLUMN_PHONE_NUM			= "phone_num";
	/**
	 * AppLauncher binds its contents ID against this column in both lookups.
	 */
	public static final String COLUMN_CONTENTS_ID 		= "contents_id";
	public static final String COLUMN_CONTENTS_NAME 	= "contents_name";
	public static final String COLUMN_CONTENTS_TYPE  	= "contents_type";
	public static final String COLUMN_CONTENTS_STATUS	= "contents_status";
	/**
	 * The constant's name and its string differ. Queries must use the string exactly as written
	 * here.
	 */
	public static final String COLUMN_CONTENTS_BREND_TYPE = "brend_type";
	public static final String COLUMN_CONTENTS_SHARE 	= "contents_share";
	public static final String COLUMN_DOWNLOAD_TYPE		= "download_type";
	public static final String COLUMN_PRICE 			= "price";
	public static final String COLUMN_VERSION 			= "version";
	public static final String COLUMN_UPDATE_VERSION 	= "update_version";
	public static final String COLUMN_FILE_COUNT		= "file_count";
	public static final String COLUMN_EXPIRE_DATE       = "expire_date";
	public static final String COLUMN_MIME_TYPE         = "mime_type";
	public static final String COLUMN_FILE_ID           = "file_id";
	/**
	 * The column string is spelled as shown, and lookups must match it exactly.
	 */
	public static final String COLUMN_DESCRIPTON        = "descripton";
	public static final String COLUMN_ICON_URL          = "icon_url";
	public static final String COLUMN_DRM_FLAG          = "drm_flag";
	public static final String COLUMN_ADULT_FLAG        = "adult_flag";
	/**
	 * AppLauncher reads this value to find the installed package whose launcher activity it
	 * starts.
	 */
	public static final String COLUMN_PACKAGE_NAME      = "package_name";
	/**
	 * AppLauncher branches on the values "APP", "WAC", "KWAC" and "WEBAPP" read from this column,
	 * compared case-sensitively.
	 */
	public static final String COLUMN_SERVICE_TYPE      = "service_type";
	public static final String COLUMN_DATE              = "date";
	public static final String COLUMN_AUTHOR              = "author";
	public static final String COLUMN_GENRE                 = "genre";
	public static final String COLUMN_PLAY_COUNT            = "play_count";
	public static final String COLUMN_PLAY_TIME 			= "play_time";
	public static final String COLUMN_CONTINUE_PLAY_TIME	= "continue_play_time";
	public static final String COLUMN_ALBUM_NAME    		= "album_name";
	public static final String COLUMN_ARTIST_NAME    		= "artist_name";
	public static final String COLUMN_COPYRIGHT				= "copyright";
	public static final String COLUMN_LAST_UPDATE			= "last_update";
	public static final String COLUMN_MAKER_NAME			= "maker_name";
	public static final String COLUMN_HEIGHT 				= "height";
	public static final String COLUMN_WIDTH  				= "width";
	public static final String COLUMN_BACKUP_VERSION 		= "backup_version";
	public static final String COLUMN_INSTALL_FLAG			= "install_flag";
	public static final String COLUMN_APP_ID				= "app_id";
	public static final String COLUMN_NSCREEN_SUPPORT		= "nscreen_support";
}

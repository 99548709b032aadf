/*
 * Names the columns of a settings table, with _ID and _COUNT from BaseColumns. SettingInfo has
 * fields for only eight of them; the rest, such as the user, session and device columns, have no
 * holder here.
 */
package com.kt.olleh.manager.domain;

import android.provider.BaseColumns;

public class Settings implements BaseColumns{

    /**
     * Values mix styles: "deviceId", "isKwacCurrentOsv" and "isKwac" are camel case, while the
     * rest use underscores. In each case the string, not the constant name, is the column name.
     */
    public static final String COLUMN_DEVICE_ID="deviceId";
    public static final String COLUMN_ENOPH_REBMUN="enoph_rebmun";
    public static final String COLUMN_AUTH_KEY="auth_key";
    /**
     * The value is "auth_keyupdate_time", with no underscore between key and update.
     */
    public static final String COLUMN_AUTH_KEY_UPDATE_TIME="auth_keyupdate_time";
    public static final String COLUMN_AUTH_KEY_STATUS="auth_key_status";
    public static final String COLUMN_INIT_STATUS="init_status";
    public static final String COLUMN_UPDATE_TIME="update_time";
    /**
     * No SettingInfo field matches this column or the web server status below.
     */
    public static final String COLUMN_UPDATE_DELAY_TIME="update_delay_time";
    public static final String COLUMN_WEB_SERVER_STATUS="web_server_status";
    public static final String COLUMN_DOWN_SERVER_STATUS="down_server_status";
    public static final String COLUMN_PROXY_SERVER_STATUS="proxy_server_status";
    public static final String COLUMN_MENU_SERVER_STATUS="menu_server_status";
    public static final String COLUMN_SSO_COOKIE="sso_cookie";
    public static final String COLUMN_USER_ID="user_id";
    public static final String COLUMN_USER_ID_TYPE="user_id_type";
    public static final String COLUMN_LOGIN_PASSWORD="login_password";
    public static final String COLUMN_SESS_KEY="sess_key";
    public static final String COLUMN_PHONE_NUM="phone_num";
    public static final String COLUMN_DISPLAY_GENIE_DIALOG="display_genie_dialog";
    public static final String COLUMN_DISPLAY_KWAC_DIALOG="display_kwac_dialog";
    public static final String COLUMN_OSV="osv";
    public static final String COLUMN_OSCD="oscd";
    public static final String COLUMN_IS_KWAC_CURRENT_OSV="isKwacCurrentOsv";
    public static final String COLUMN_IS_KWAC="isKwac";
    public static final String COLUMN_AUTH_TYPE="auth_type";
    public static final String COLUMN_COM_TYPE="com_type";
}

/*
 * Names the columns of the PlatformSms table, with _ID and _COUNT from BaseColumns.
 * PlatformSmsInfo has one field for each column.
 */
package com.kt.olleh.manager.domain;

import android.provider.BaseColumns;

public class PlatformSms implements BaseColumns {
    public static final String COLUMN_ADDRESS = "address";
    public static final String COLUMN_PORT_ADDRESS = "port_address";
    public static final String COLUMN_PROTOCOL = "protocol";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_PAYLOAD = "payload";
    public static final String COLUMN_READ = "read";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_APP_ID = "app_id";
}

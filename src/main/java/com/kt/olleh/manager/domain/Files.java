/*
 * Names the columns of a file table, with _ID and _COUNT from BaseColumns. FileInfo has one field
 * per column, and COLUMN_CONTENTS_ID shares its "contents_id" value with Contents.
 */
package com.kt.olleh.manager.domain;

import android.provider.BaseColumns;

public class Files implements BaseColumns {

    public static final String COLUMN_CONTENTS_ID = "contents_id";

    public static final String COLUMN_FILE_NAME = "file_name";
    public static final String COLUMN_FILE_PATH = "file_path";
    public static final String COLUMN_FILE_SIZE = "file_size";
    public static final String COLUMN_FILE_TYPE = "file_type";
    public static final String COLUMN_MIME_TYPE = "mime_type";
    public static final String COLUMN_FILE_ORDER = "file_order";
    public static final String COLUMN_DATE = "date";
}

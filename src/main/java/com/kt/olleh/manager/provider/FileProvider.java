package com.kt.olleh.manager.provider;

import android.net.Uri;

import com.kt.olleh.manager.database.Database;

/**
 * Provider of the files table: the files a downloaded content left on the device.
 */
public class FileProvider extends TableProvider {

	public static final Uri CONTENT_URI = Uri.parse("content://com.kt.olleh.app.manager.file/file");

	public FileProvider() {
		super(CONTENT_URI, Database.FILES_TABLE, Database.sFileColumnsArray, Database.sFileColumnsSet);
	}
}

package com.kt.olleh.manager.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.kt.olleh.manager.database.Database;
import com.kt.olleh.manager.util.DeviceUtils;

/**
 * Provider of the contents table: the apps and contents the store has registered on this device,
 * each row owned by the device number and the signed-in user.
 */
public class ContentsProvider extends TableProvider {

	public static final Uri CONTENT_URI = Uri.parse("content://com.kt.olleh.app.manager.contents/contents");

	public ContentsProvider() {
		super(CONTENT_URI, Database.CONTENTS_TABLE, Database.sContentsColumnsArray, Database.sContentsColumnsSet);
	}

	@Override
	protected ContentValues newRow(SQLiteDatabase db, ContentValues values) {
		ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
		// Callers never name the owner of a row. It is the device number and the signed-in user,
		// written as InitializeService.delete compares them, so a missing value is "null" there and here.
		if (!row.containsKey("phone_num")) {
			row.put("phone_num", String.valueOf(DeviceUtils.mdn(getContext())));
		}
		if (!row.containsKey("login_id")) {
			row.put("login_id", String.valueOf(getUserId(db)));
		}
		return row;
	}

	/**
	 * The signed-in user id, kept in the settings row (SettingInitialize loads it into Config).
	 */
	private String getUserId(SQLiteDatabase db) {
		Cursor cursor = db.query(Database.SETTINGS_TABLE, new String[] { "user_id" }, null, null, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}

package com.kt.olleh.manager.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.kt.olleh.manager.database.Database;
import com.kt.olleh.manager.util.DeviceUtils;
import com.kt.olleh.manager.util.Logger;

/**
 * Provider of the contents table: the apps and contents the store has registered on this device,
 * each row owned by the device number and the signed-in user.
 */
public class ContentsProvider extends AbstractContentProvider {

	private static final String AUTHORITY = "com.kt.olleh.app.manager.contents";

	private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH); 
	private static final int CONTENTS = 1;
	private static final int CONTENTS_ID = 2;
	private static final String CONTENTS_TYPE ="vnd.olleh.app.manager.item/contents";
	private static final String CONTENTS_LIST_TYPE ="vnd.olleh.app.manager.dir/contents";

	// Set matchers
	static {
		sURIMatcher.addURI(AUTHORITY, "contents", CONTENTS);
		sURIMatcher.addURI(AUTHORITY, "contents/#", CONTENTS_ID);
	}

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/contents");

	@Override
	public String getType(Uri uri) {
		switch (sURIMatcher.match(uri)) {
			case CONTENTS:
				return CONTENTS_LIST_TYPE;
			case CONTENTS_ID:
				return CONTENTS_TYPE;
			default:
				if( Logger.isWarnEnabled() ) Logger.w( getClass(), "Calling get type on an unknown URI : " + uri);
				throw new IllegalArgumentException("Unknown URI : " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		String[] args = selectionArgs;
		if (sURIMatcher.match(uri) == CONTENTS_ID) {
			selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
			args = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
		} else {
			checkUri(uri);
		}

		if( projection == null ) 
			projection = Database.sContentsColumnsArray;
		else
			for(int i = 0; i < projection.length; i++)
				if (Database.sContentsColumnsSet.contains(projection[i]) == false)
					throw new IllegalArgumentException("Column " + projection[i] + " is not allowed in queries");

		// The sort order goes to SQLite as given, so callers may add a limit to it.
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor cRet = db.query(Database.CONTENTS_TABLE, projection, selection, args, null, null, sortOrder);

		if (cRet != null) 
			cRet.setNotificationUri(getContext().getContentResolver(), uri);

		return cRet;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (sURIMatcher.match(uri) != CONTENTS) {
			throw new UnsupportedOperationException("Cannot insert URI : " + uri);
		}

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
		// Callers never name the owner of a row. It is the device number and the signed-in user,
		// written as InitializeService.delete compares them, so a missing value is "null" there and here.
		if (!row.containsKey("phone_num")) {
			row.put("phone_num", String.valueOf(DeviceUtils.mdn(getContext())));
		}
		if (!row.containsKey("login_id")) {
			row.put("login_id", String.valueOf(getUserId(db)));
		}

		long rowId = db.insert(Database.CONTENTS_TABLE, null, row);
		if (rowId < 0) {
			if( Logger.isWarnEnabled() ) Logger.w( getClass(), "Failed to insert row into " + uri);
			return null;
		}

		Uri rowUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
		getContext().getContentResolver().notifyChange(uri, null);
		return rowUri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String[] args = selectionArgs;
		if (sURIMatcher.match(uri) == CONTENTS_ID) {
			selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
			args = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
		} else {
			checkUri(uri);
		}
		if (values == null || values.size() == 0) {
			return 0;
		}

		int count = mOpenHelper.getWritableDatabase().update(Database.CONTENTS_TABLE, values, selection, args);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String[] args = selectionArgs;
		if (sURIMatcher.match(uri) == CONTENTS_ID) {
			selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
			args = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
		} else {
			checkUri(uri);
		}

		int count = mOpenHelper.getWritableDatabase().delete(Database.CONTENTS_TABLE, selection, args);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	private void checkUri(Uri uri) {
		if (sURIMatcher.match(uri) != CONTENTS) {
			if( Logger.isWarnEnabled() ) Logger.w( getClass(), "Unknown URI : " + uri);
			throw new IllegalArgumentException("Unknown URI : " + uri);
		}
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

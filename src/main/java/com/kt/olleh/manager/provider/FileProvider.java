package com.kt.olleh.manager.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.kt.olleh.manager.database.Database;
import com.kt.olleh.manager.util.Logger;

/**
 * Provider of the files table: the files a downloaded content left on the device.
 */
public class FileProvider extends AbstractContentProvider {

	private static final String AUTHORITY = "com.kt.olleh.app.manager.file";

	private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH); 
	private static final int FILES = 1;
	private static final int FILES_ID = 2;
	private static final String FILE_TYPE ="vnd.olleh.app.manager.item/file";
	private static final String FILE_LIST_TYPE ="vnd.olleh.app.manager.dir/file";

	// Set matchers
	static {
		sURIMatcher.addURI(AUTHORITY, "file", FILES);
		sURIMatcher.addURI(AUTHORITY, "file/#", FILES_ID);
	}

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/file");

	@Override
	public String getType(Uri uri) {
		switch (sURIMatcher.match(uri)) {
			case FILES:
				return FILE_LIST_TYPE;
			case FILES_ID:
				return FILE_TYPE;
			default:
				if( Logger.isWarnEnabled() ) Logger.w( getClass(), "Calling get type on an unknown URI : " + uri);
				throw new IllegalArgumentException("Unknown URI : " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		String[] args = selectionArgs;
		if (sURIMatcher.match(uri) == FILES_ID) {
			selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
			args = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
		} else {
			checkUri(uri);
		}

		if( projection == null ) 
			projection = Database.sFileColumnsArray;
		else
			for(int i = 0; i < projection.length; i++)
				if (Database.sFileColumnsSet.contains(projection[i]) == false)
					throw new IllegalArgumentException("Column " + projection[i] + " is not allowed in queries");

		Cursor cRet = mOpenHelper.getReadableDatabase().query(Database.FILES_TABLE, projection, selection, args, null, null, sortOrder);

		if (cRet != null) 
			cRet.setNotificationUri(getContext().getContentResolver(), uri);

		return cRet;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (sURIMatcher.match(uri) != FILES) {
			throw new UnsupportedOperationException("Cannot insert URI : " + uri);
		}

		long rowId = mOpenHelper.getWritableDatabase().insert(Database.FILES_TABLE, null, values);
		if (rowId < 0) {
			if( Logger.isWarnEnabled() ) Logger.w( getClass(), "Failed to insert row into " + uri);
			return null;
		}

		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(CONTENT_URI, rowId);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String[] args = selectionArgs;
		if (sURIMatcher.match(uri) == FILES_ID) {
			selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
			args = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
		} else {
			checkUri(uri);
		}
		if (values == null || values.size() == 0) {
			return 0;
		}

		int count = mOpenHelper.getWritableDatabase().update(Database.FILES_TABLE, values, selection, args);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String[] args = selectionArgs;
		if (sURIMatcher.match(uri) == FILES_ID) {
			selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
			args = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
		} else {
			checkUri(uri);
		}

		int count = mOpenHelper.getWritableDatabase().delete(Database.FILES_TABLE, selection, args);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	private void checkUri(Uri uri) {
		if (sURIMatcher.match(uri) != FILES) {
			if( Logger.isWarnEnabled() ) Logger.w( getClass(), "Unknown URI : " + uri);
			throw new IllegalArgumentException("Unknown URI : " + uri);
		}
	}
}

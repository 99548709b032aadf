/*
 * Serves one contents.db table through the content URI its subclass passes in. The constructor
 * registers the list and item patterns, and each entry point resolves the URI through where and
 * whereArgs. These add an _id condition for an item URI and throw for any other URI. Only insert
 * sends values through newRow, which a subclass overrides to fill columns callers leave out.
 */
package com.kt.olleh.manager.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.kt.olleh.manager.util.Logger;

import java.util.Set;

/**
 * A provider of one contents.db table at content://authority/path (all rows) and path/# (one row):
 * query with the table's columns only and the sort order as given, insert returning the row URI,
 * update, delete, and change notification.
 */
public abstract class TableProvider extends AbstractContentProvider {

	private static final int ROWS = 1;
	private static final int ROW_ID = 2;

	private final UriMatcher mURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private final Uri mContentUri;
	private final String mTable;
	private final String[] mColumns;
	private final Set<String> mColumnsSet;

	protected TableProvider(Uri contentUri, String table, String[] columns, Set<String> columnsSet) {
		mContentUri = contentUri;
		mTable = table;
		mColumns = columns;
		mColumnsSet = columnsSet;
		// For FileProvider's URI the patterns are "file" and "file/#" under the authority
		// com.kt.olleh.app.manager.file.
		mURIMatcher.addURI(contentUri.getAuthority(), contentUri.getLastPathSegment(), ROWS);
		mURIMatcher.addURI(contentUri.getAuthority(), contentUri.getLastPathSegment() + "/#", ROW_ID);
	}

	/** The row as it is stored; a subclass fills what callers never name. */
	protected ContentValues newRow(SQLiteDatabase db, ContentValues values) {
		// The base stores the values unchanged, null included; ContentsProvider returns a copy
		// with phone_num and login_id filled.
		return values;
	}

	@Override
	public String getType(Uri uri) {
		switch (mURIMatcher.match(uri)) {
			case ROWS:
				return "vnd.olleh.app.manager.dir/" + mContentUri.getLastPathSegment();
			case ROW_ID:
				return "vnd.olleh.app.manager.item/" + mContentUri.getLastPathSegment();
			default:
				if( Logger.isWarnEnabled() ) Logger.w( getClass(), "Calling get type on an unknown URI : " + uri);
				throw new IllegalArgumentException("Unknown URI : " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// A null projection becomes every column of the table; a column outside mColumnsSet throws
		// before the database is opened.
		if( projection == null ) 
			projection = mColumns;
		else
			for(int i = 0; i < projection.length; i++)
				if (mColumnsSet.contains(projection[i]) == false)
					throw new IllegalArgumentException("Column " + projection[i] + " is not allowed in queries");

		// The sort order goes to SQLite as given, so callers may add a limit to it.
		Cursor cRet = mOpenHelper.getReadableDatabase().query(mTable, projection, where(uri, selection),
				whereArgs(uri, selectionArgs), null, null, sortOrder);

		// The cursor watches the URI it was queried with, so the notifyChange calls in insert,
		// update and delete can reach it.
		if (cRet != null) 
			cRet.setNotificationUri(getContext().getContentResolver(), uri);

		return cRet;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Only the list URI takes inserts; an item URI or any other URI is refused.
		if (mURIMatcher.match(uri) != ROWS) {
			throw new UnsupportedOperationException("Cannot insert URI : " + uri);
		}

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		long rowId = db.insert(mTable, null, newRow(db, values));
		// SQLiteDatabase.insert returns -1 on failure, which becomes a null result with no
		// notification.
		if (rowId < 0) {
			if( Logger.isWarnEnabled() ) Logger.w( getClass(), "Failed to insert row into " + uri);
			return null;
		}

		getContext().getContentResolver().notifyChange(uri, null);
		// The row URI is built from the registered content URI, so row id 7 gives .../file/7.
		return ContentUris.withAppendedId(mContentUri, rowId);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// The URI is resolved first, so an unknown URI throws even with no values; empty or null
		// values then return 0 without opening the database.
		selection = where(uri, selection);
		if (values == null || values.size() == 0) {
			return 0;
		}

		int count = mOpenHelper.getWritableDatabase().update(mTable, values, selection, whereArgs(uri, selectionArgs));
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().delete(mTable, where(uri, selection), whereArgs(uri, selectionArgs));
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	/** The selection, narrowed to the row of an item URI; any URI but the two is refused. */
	private String where(Uri uri, String selection) {
		switch (mURIMatcher.match(uri)) {
			case ROWS:
				return selection;
			case ROW_ID:
				// For .../contents/5 and selection "login_id = ?" this gives "(login_id = ?) AND
				// (_id = ?)"; a null selection gives "_id = ?" alone.
				return DatabaseUtils.concatenateWhere(selection, "_id = ?");
			default:
				if( Logger.isWarnEnabled() ) Logger.w( getClass(), "Unknown URI : " + uri);
				throw new IllegalArgumentException("Unknown URI : " + uri);
		}
	}

	private String[] whereArgs(Uri uri, String[] selectionArgs) {
		if (mURIMatcher.match(uri) == ROW_ID) {
			// The id from the URI's last segment goes after the caller's arguments, in the order
			// where adds its condition: ["u"] becomes ["u", "5"].
			return DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
		}
		return selectionArgs;
	}
}

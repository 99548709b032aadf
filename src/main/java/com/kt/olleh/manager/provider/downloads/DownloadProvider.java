/*
 * Serves the downloads table of contents.db under Downloads.AUTHORITY at "download" and
 * "download/#". Each method resolves the URI through match, which throws for any other URI. For an
 * item URI it adds "_id = ?", with the URI's id, to the caller's selection. Insert fills the
 * status, uid and total_bytes a caller leaves out, and writes that change rows notify observers of
 * the given URI.
 */
package com.kt.olleh.manager.provider.downloads;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Binder;

import com.kt.olleh.manager.database.Database;
import com.kt.olleh.manager.provider.AbstractContentProvider;
import com.kt.olleh.manager.util.Logger;

/**
 * 다운로드 Provider Class: the store's downloads table at Downloads.CONTENT_URI,
 * read and written by the controllers, services and the download engine.
 */
public final class DownloadProvider extends AbstractContentProvider
{
	private static final UriMatcher sURIMatcher;

	/**
	 * URI match code for the download list.
	 */
	private static final int DOWNLOADS = 1;

	/**
	 * URI match code for a single download.
	 */
	private static final int DOWNLOADS_ID = 2;

	private static final String DOWNLOAD_LIST_TYPE =
		"vnd.olleh.market.cursor.dir/download";

	private static final String DOWNLOAD_TYPE =
		"vnd.olleh.market.cursor.item/download";

	static {
		sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sURIMatcher.addURI(Downloads.AUTHORITY, "download", DOWNLOADS);
		sURIMatcher.addURI(Downloads.AUTHORITY, "download/#", DOWNLOADS_ID);
	}


	/**
	 * {@inheritDoc}
	 */
	public String getType(Uri uri)
	{
		// Uses the matcher directly, so an unknown URI throws here without the verbose log that
		// match writes.
		switch(sURIMatcher.match(uri))
		{
			case DOWNLOADS:
				return DOWNLOAD_LIST_TYPE;
			case DOWNLOADS_ID:
				return DOWNLOAD_TYPE;
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}
	}


	/**
	 * {@inheritDoc}
	 * A null projection gives every column of the table.
	 */
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sort)
	{
		String[] args = selectionArgs;
		// For .../download/12 with selection "status = ?" and args ["190"], the query runs
		// "(status = ?) AND (_id = ?)" with ["190", "12"].
		if (match(uri) == DOWNLOADS_ID)
		{
			selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
			args = DatabaseUtils.appendSelectionArgs(
					selectionArgs, new String[] { uri.getLastPathSegment() });
		}

		Cursor ret = mOpenHelper.getReadableDatabase().query(Database.DOWNLOADS_TABLE,
				projection, selection, args, null, null, sort);
		if (ret != null)
		{
			ret.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return ret;
	}


	/**
	 * {@inheritDoc}
	 * A row without a status is pending, its size unknown (-1) until the engine learns it; its uid
	 * is the inserting app's.
	 */
	public Uri insert(Uri uri, ContentValues values)
	{
		// An item URI throws UnsupportedOperationException here; an unknown one has already thrown
		// IllegalArgumentException from match.
		if (match(uri) != DOWNLOADS)
		{
			throw new UnsupportedOperationException("Cannot insert URI: " + uri);
		}

		// A copy is filled, so the caller's ContentValues stay as given, and null values still
		// make a row.
		ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
		if (!row.containsKey("status"))
		{
			row.put("status", Integer.valueOf(Downloads.Impl.STATUS_PENDING));
		}
		if (!row.containsKey("uid"))
		{
			// Binder.getCallingUid is the uid of the process calling through the resolver, or this
			// process's own uid when the call is not an IPC.
			row.put("uid", Integer.valueOf(Binder.getCallingUid()));
		}
		if (!row.containsKey("total_bytes"))
		{
			row.put("total_bytes", Long.valueOf(-1));
		}

		long rowId = mOpenHelper.getWritableDatabase().insert(Database.DOWNLOADS_TABLE, null, row);
		// SQLiteDatabase.insert returns -1 on failure, which becomes a null URI with no change
		// notification.
		if (rowId < 0)
		{
			if (Logger.isWarnEnabled())
			{
				Logger.w(getClass(), "Failed To Insert Row Into " + uri);
			}
			return null;
		}

		getContext().getContentResolver().notifyChange(uri, null);
		// Observers of the list URI passed in are notified; the returned row URI is built under
		// Downloads.CONTENT_URI, so id 12 gives .../download/12.
		return ContentUris.withAppendedId(Downloads.CONTENT_URI, rowId);
	}


	/**
	 * {@inheritDoc}
	 */
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs)
	{
		String[] args = whereArgs;
		if (match(uri) == DOWNLOADS_ID)
		{
			where = DatabaseUtils.concatenateWhere(where, "_id = ?");
			args = DatabaseUtils.appendSelectionArgs(
					whereArgs, new String[] { uri.getLastPathSegment() });
		}
		// This check comes after match, so an unknown URI throws even with empty values; otherwise
		// empty or null values return 0 with nothing written.
		if (values == null || values.size() == 0)
		{
			return 0;
		}

		int count = mOpenHelper.getWritableDatabase().update(Database.DOWNLOADS_TABLE,
				values, where, args);
		if (count > 0)
		{
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}


	/**
	 * {@inheritDoc}
	 */
	public int delete(Uri uri, String where, String[] whereArgs)
	{
		String[] args = whereArgs;
		// On the list URI with a null where, SQLite deletes every row of the table.
		if (match(uri) == DOWNLOADS_ID)
		{
			where = DatabaseUtils.concatenateWhere(where, "_id = ?");
			args = DatabaseUtils.appendSelectionArgs(
					whereArgs, new String[] { uri.getLastPathSegment() });
		}

		int count = mOpenHelper.getWritableDatabase().delete(Database.DOWNLOADS_TABLE,
				where, args);
		if (count > 0)
		{
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}


	/**
	 * Match code of a download URI; any other URI throws.
	 */
	private int match(Uri uri)
	{
		int match = sURIMatcher.match(uri);
		// Any code but the two registered ones, NO_MATCH included, is logged at verbose level and
		// refused.
		if (match != DOWNLOADS && match != DOWNLOADS_ID)
		{
			if (Logger.isVerboseEnabled())
			{
				Logger.v(getClass(), "Unknown URI: " + uri);
			}
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		return match;
	}
}

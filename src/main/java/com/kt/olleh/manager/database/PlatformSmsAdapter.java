/*
 * Reads and writes rows of the platform_sms table through the mDatabase handle inherited from
 * BaseAdapter. Every method first calls isTablesLocked with a label naming the operation, and
 * throws SQLException when that returns true, so callers must expect the exception even on reads.
 * The count methods open and close their own cursor, while query hands back an open
 * ReadOnlyCursorWrapper. Where clauses go to SQLite as given, with no bound arguments.
 */
package com.kt.olleh.manager.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteQueryBuilder;

import com.kt.olleh.manager.util.Logger;

/**
 * The Class PlatformSmsAdapter.
 *
 */
public class PlatformSmsAdapter extends BaseAdapter {

	/**
	 * Instantiates a new platform sms adapter.
	 *
	 * @param context the context
	 */
	public PlatformSmsAdapter(Context context) {
		super(context);
	}

	/**
	 * Count.
	 *
	 * @param where the where
	 * @return the int
	 */
	public int count(String where) {
		// Stays 0 when the query yields no cursor or no row, so a failed query and an empty match
		// both return 0.
		int counter = 0;
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("platform_sms");

		if (isTablesLocked("PlatformSms Table Select")) {
			throw new SQLException("PlatformSms Table Locked..");
		}

		// COUNT(_id) gives one row with one column, the number of matching rows whose _id is not
		// null; for example where "read = 0" over three unread rows gives 3.
		Cursor cursor = queryBuilder.query(mDatabase, new String[] { "COUNT(_id)" }, where, null, null, null, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// The wrapper replaces the local reference only after moveToFirst succeeds, and
				// column 0 is read through it; with no first row the bare cursor is closed
				// instead.
				cursor = new ReadOnlyCursorWrapper(cursor);

				counter = cursor.getInt(0);
			}

			if (Logger.isVerboseEnabled()) {
				Logger.v(getClass(), "PlatformSmsAdapter.count - Created Cursor " + cursor + " On Behalf..");
			}

			cursor.close();
		} else {
			if (Logger.isWarnEnabled()) {
				Logger.w(getClass(), "PlatformSmsAdapter.count - Query Failed In PlatformSms Table..");
			}
		}

		return counter;
	}

	/**
	 * Total count.
	 *
	 * @return the int
	 */
	public int totalCount() {
		// Same steps as count with a null where clause, so every row of platform_sms is counted.
		int counter = 0;
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("platform_sms");

		if (isTablesLocked("PlatformSms Table Select")) {
			throw new SQLException("PlatformSms Table Locked..");
		}

		Cursor cursor = queryBuilder.query(mDatabase, new String[] { "COUNT(_id)" }, null, null, null, null, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				cursor = new ReadOnlyCursorWrapper(cursor);

				counter = cursor.getInt(0);
			}

			if (Logger.isVerboseEnabled()) {
				Logger.v(getClass(), "PlatformSmsAdapter.totalCount - Created Cursor " + cursor + " On Behalf..");
			}

			cursor.close();
		} else {
			if (Logger.isWarnEnabled()) {
				Logger.w(getClass(), "PlatformSmsAdapter.totalCount - Query Failed In PlatformSms Table..");
			}
		}

		return counter;
	}

	/**
	 * Query.
	 *
	 * @param projection the projection
	 * @param where the where
	 * @param sortOrder the sort order
	 * @param limit the limit
	 * @return the cursor
	 */
	public Cursor query(String[] projection, String where, String sortOrder, String limit) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("platform_sms");

		// A null projection selects every column in Database.sPlatformSmsColumnsArray; an explicit
		// one is checked name by name against sPlatformSmsColumnsSet, and one unknown name throws
		// IllegalArgumentException before the lock check or any query.
		if (projection == null) {
			projection = Database.sPlatformSmsColumnsArray;
		} else {
			for (int i = 0; i < projection.length; i++) {
				if (!Database.sPlatformSmsColumnsSet.contains(projection[i])) {
					throw new IllegalArgumentException("Column " + projection[i] + " Is Not Allowed In Queries..");
				}
			}
		}

		if (isTablesLocked("PlatformSms Table Select")) {
			throw new SQLException("PlatformSms Table Locked..");
		}

		// limit is a SQL LIMIT string such as "10"; a null sortOrder or limit leaves that clause
		// out.
		Cursor cursor = queryBuilder.query(mDatabase, projection, where, null, null, null, sortOrder, limit);

		if (cursor != null) {
			cursor = new ReadOnlyCursorWrapper(cursor);
		}

		if (cursor != null) {
			if (Logger.isDebugEnabled()) {
				Logger.d(getClass(), "PlatformSmsAdapter.query - Created Cursor " + cursor + " On Behalf..");
			}
		} else {
			if (Logger.isDebugEnabled()) {
				Logger.d(getClass(), "PlatformSmsAdapter.query - Query Failed In PlatformSms Table..");
			}
		}

		// The cursor is still open and closing it is the caller's job; a null result is returned
		// as null.
		return cursor;
	}

	/**
	 * Insert.
	 *
	 * @param values the values
	 * @return the long
	 * @throws SQLException the sQL exception
	 */
	public long insert(ContentValues values) throws SQLException {
		// Only the eight keys copied below reach the table, so any other key in values is dropped.
		ContentValues copy = new ContentValues();

		Database.copyString("protocol", values, copy);
		Database.copyInteger("port_address", values, copy);
		Database.copyString("address", values, copy);
		Database.copyString("title", values, copy);
		Database.copyInteger("read", values, copy);
		Database.copyString("app_id", values, copy);
		Database.copyString("payload", values, copy);
		Database.copyLong("date", values, copy);

		if (isTablesLocked("PlatformSms Table Insert")) {
			throw new SQLException("PlatformSms Table Locked..");
		}

		// SQLiteDatabase.insert returns the new row ID, or -1 when the insert fails.
		return mDatabase.insert("platform_sms", null, copy);
	}

	/**
	 * Update.
	 *
	 * @param values the values
	 * @param where the where
	 * @return the int
	 * @throws SQLException the sQL exception
	 */
	public int update(ContentValues values, String where) throws SQLException {
		if (Logger.isVerboseEnabled()) {
			Logger.v(getClass(), "Update Values : " + values.toString() + ", Update Where : " + where);
		}

		if (isTablesLocked("PlatformSms Table Update")) {
			throw new SQLException("PlatformSms Table Locked..");
		}

		// Unlike insert, values is passed unfiltered, so any column named in it is written; the
		// return is the number of rows changed.
		return mDatabase.update("platform_sms", values, where, null);
	}

	/**
	 * Delete.
	 *
	 * @param where the where
	 * @return the int
	 * @throws SQLException the sQL exception
	 */
	public int delete(String where) throws SQLException {
		if (Logger.isVerboseEnabled()) {
			Logger.v(getClass(), "Delete Where : " + where);
		}

		if (isTablesLocked("PlatformSms Table Delete")) {
			throw new SQLException("PlatformSms Table Locked..");
		}

		// A null where deletes every row; the return is the number of rows removed.
		return mDatabase.delete("platform_sms", where, null);
	}
}

/*
 * Base for database adapters. The constructor builds a DatabaseHelper for the "contents.db" file
 * and opens it writable at once, so subclasses can use mDatabase directly until close releases the
 * database and then the helper. The lock check polls the open database's lock state, sleeping
 * between tries. The helper hands table creation and upgrades to Database and rethrows any failure
 * as a RuntimeException.
 */
package com.kt.olleh.manager.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.kt.olleh.manager.common.Config;
import com.kt.olleh.manager.util.Logger;

/**
 * 
 * DataBase 관련 기본 Adapter
 * 
 */
public abstract class BaseAdapter {

	protected Context mContext;

	protected SQLiteOpenHelper mOpenHelper;
	protected SQLiteDatabase mDatabase;

	/**
	 * 생성자 - DataBase SQLiteOpenHelper 생성.
	 * 
	 * @param context
	 *            context
	 */
	public BaseAdapter(Context context) {
		mContext = context;
		mOpenHelper = new DatabaseHelper(context);
		// Opening here may run the helper's onCreate or onUpgrade before the constructor returns.
		mDatabase = mOpenHelper.getWritableDatabase();
	}

	/**
	 * SQLiteDatabase, SQLiteHelper닫기
	 */
	public void close() {
		if (mDatabase != null) {
			mDatabase.close();
			mDatabase = null;
		}

		if (mOpenHelper != null) {
			mOpenHelper.close();
			mOpenHelper = null;
		}
	}

	/**
	 * 특정 테이블이 lock가 걸린 상태인지만 체크
	 */
	protected boolean isTablesLocked(String errorTag) {
		// Uses a default of 20 attempts.
		return isTablesLocked(errorTag, 20);
	}

	/**
	 * 특정 테이블이 lock가 걸린 상태인지 retry 횟수에 따라 체크
	 */
	protected boolean isTablesLocked(String errorTag, int retry) {
		// Starts as true, so a retry of zero or less reports locked without checking at all.
		boolean isTableLocked = true;
		for (int i = 0; i < retry; i++) {
			if (mDatabase.isDbLockedByOtherThreads() || mDatabase.isDbLockedByCurrentThread()) {
				isTableLocked = true;
			} else {
				isTableLocked = false;
			}

			if (!isTableLocked) {
				break;
			}
			// Sleeps only after a locked check. For example, with retry 3 and the lock always
			// held, it sleeps three times, logs counts 1 to 3, and returns true.
			Config.threadSleep();

			if (Logger.isErrorEnabled()) {
				Logger.e(getClass(), errorTag + " Locked Retry Count : " + (i + 1));
			}
		}

		return isTableLocked;
	}

	/**
	 * Database 관리 핼퍼 클래스 - 테이블 생성 - 버젼 업그레이드
	 */
	public static final class DatabaseHelper extends SQLiteOpenHelper {

		private Context mContext;

		/**
		 * Database Helper 생성자
		 * 
		 * @param context
		 */
		public DatabaseHelper(Context context) {
			// A version higher than the stored one triggers onUpgrade when the database is opened.
			super(context, "contents.db", null, Database.getDBVersion(context));
			mContext = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				Database.createTable(mContext, db);
				if (Logger.isInfoEnabled())
					Logger.i(getClass(), "Populating New Database..");
			} catch (Exception e) {
				if (Logger.isErrorEnabled())
					Logger.e(getClass(), e);
				// Rethrown unchecked so the failure propagates out of getWritableDatabase.
				throw new RuntimeException(e);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			try {
				Database.updateTable(mContext, db);

				if (Logger.isInfoEnabled())
					Logger.i(getClass(), "Upgrading Database From Version " + oldVersion + " To " + newVersion
							+ ", Which Will Destroy All Old Data");
			} catch (Exception e) {
				if (Logger.isErrorEnabled())
					Logger.e(getClass(), e);
				throw new RuntimeException(e);
			}
		}
	}
}

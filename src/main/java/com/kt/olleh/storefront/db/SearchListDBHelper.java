/*
 * Owns the SQLite database that stores search keywords with a timestamp and a use count. open()
 * builds the SQLiteOpenHelper on first use and opens a writable database; query, insert and
 * updateCount use mDb without checking it, so open() must come first. The inner helper creates the
 * table on first open and, on a version change, drops and recreates it, discarding stored rows.
 * close() releases and nulls both handles, so a later open() builds them again.
 */
package com.kt.olleh.storefront.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.kt.olleh.storefront.config.Config;

public class SearchListDBHelper {
	public static final String KEY_NUM = "NUM";
	public static final String KEY_KEYWORD = "KEYWORD";
	public static final String KEY_DATE = "DATE";
	public static final String KEY_COUNT = "COUNT";
	
	private static final String TAG = "DbAdapter";
    private static final String DATABASE_NAME = "SearchListdb";
    private static final String DATABASE_TABLE = "SearchList";
    private static final int DATABASE_VERSION = 1;
    
    /**
     * NUM is an auto-incrementing primary key, and KEYWORD has no unique constraint, so the same
     * keyword can be inserted more than once and updateCount then changes every matching row.
     */
    private static String SearchList_DB_CREATE =
			"create table " + DATABASE_TABLE + "(" 
            		+ KEY_NUM + "\t \t\tINTEGER \tPRIMARY KEY AUTOINCREMENT,  "
            		+ KEY_KEYWORD + "\t\tTEXT\t \tNOT NULL,  "
            		+ KEY_DATE + " \t\t\tBIGINT\t \tNOT NULL,  "
            		+ KEY_COUNT + "\t\t \tINTEGER \tNOT NULL);";
    
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	private final Context 	mCtx;
	
	public SearchListDBHelper( Context ctx ) {
		mCtx = ctx;
	}
	

	private class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper( Context context ) {
        	super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate( SQLiteDatabase db ) {
        	db.execSQL(SearchList_DB_CREATE);
        }

        @Override
        public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) {
        	if(Config.DEBUG) { Config.LogW(TAG, "Upgrading db from version" + oldVersion + " to" + newVersion + ", which will destroy all old data"); }
        	db.execSQL("DROP TABLE IF EXISTS SearchList");
        	onCreate(db);
        }
    }
	
	/**
	 * A repeat call reuses the existing handles and does not reopen the database.
	 */
	public SearchListDBHelper open() throws SQLException {
		if(mCtx != null) {
			if(mDbHelper == null) {
				mDbHelper = new DatabaseHelper(mCtx);
			}
		}
		if(mDb == null) {
			mDb = mDbHelper.getWritableDatabase();
		}	
		return this;
	}
	
	public void close() {
		if(mDbHelper != null) {
			mDbHelper.close();
			mDbHelper= null;
		}
		
		if(mDb != null) {
			mDb.close();
			mDb = null;
		}
	}
	/**
	 * 최근 검색어를 날짜 역순으로 최대 10개 조회
	 * @return
	 */
	public Cursor query() {
		 // The limit is appended to the ORDER BY text, producing "DATE DESC limit 10", so rows
		 // come back newest first and at most ten.
		 return mDb.query(
				 			DATABASE_TABLE, 
				 			new String[] {KEY_NUM, KEY_KEYWORD, KEY_DATE, KEY_COUNT}, 
				 			null, 
				 			null, 
				 			null, 
				 			null, 
				 			KEY_DATE+" DESC"+" limit 10");
	}
	
	/**
	 * 검색어 Insert
	 * @param keyWord
	 * @return
	 */
	public long insert( String keyWord ) {
		ContentValues args = new ContentValues();
		args.put(KEY_KEYWORD, keyWord);
		// DATE holds milliseconds since the epoch, and query() sorts on this value in descending
		// order.
		args.put(KEY_DATE, System.currentTimeMillis());
		args.put(KEY_COUNT, 1);

		return mDb.insert(DATABASE_TABLE, null, args);
	}
	
	/**
	 * 검색어 Update
	 * @param keyWord
	 * @param count
	 * @return
	 */
	public int updateCount( String keyWord ,int count) {
		ContentValues args = new ContentValues();
		// The stored count is the given count plus one: passing 3 stores 4. Refreshing DATE moves
		// the keyword to the top of query() results.
		args.put(KEY_COUNT, count+1);
		args.put(KEY_DATE, System.currentTimeMillis());

		return mDb.update(DATABASE_TABLE, args, KEY_KEYWORD + "=?", new String[]{keyWord});
	}
	
	/**
	 * 검색어 전체 삭제
	 */
	public void deleteSearchDB() {
		// Dropping and recreating the table empties it and restarts NUM numbering; if the database
		// is not open, the method does nothing.
		if(mDb != null) {
			mDb.execSQL("DROP TABLE IF EXISTS SearchList");
			mDb.execSQL(SearchList_DB_CREATE);
		}
	}
	/**
	 * 검색어 선택 삭제
	 */
	public int deleteSearchDB_at(String where,String[] whereargs) {
		// Returns -1 when the database is not open and otherwise the number of rows deleted.
		if(mDb == null)
			return -1;
		
		return mDb.delete(DATABASE_TABLE, where, whereargs);
	}

	
}

/*
 * Serves the settings table through one settings URI, with mOpenHelper inherited from
 * AbstractContentProvider. query accepts only that URI, restricts the projection to the columns in
 * Database.sSettingsColumnsSet, and registers the URI for notifications. update changes rows
 * inside a transaction, then calls notifyChange on the same URI so those cursors are told the data
 * changed. insert and delete always throw.
 */
package com.kt.olleh.manager.provider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.kt.olleh.manager.database.Database;
import com.kt.olleh.manager.database.ReadOnlyCursorWrapper;
import com.kt.olleh.manager.util.Logger;

public class SettingProvider extends AbstractContentProvider {
	
	private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH); 
	private static final int SETTINGS = 1;
	private static final String SERVER_TYPE ="vnd.olleh.app.manager.item/setting";
	
	// Set matchers
	static {
		// This authority and path are the only registration, so any other URI makes match return
		// NO_MATCH (-1) and reach a default branch.
		sURIMatcher.addURI("com.kt.olleh.app.manager.setting", "settings", SETTINGS);
	}
		
	/**
	 * Matches the pattern registered at 348, so it is the URI callers must use.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.kt.olleh.app.manager.setting/settings");

	@Override
	public String getType(Uri uri) {
		int iMatcher = sURIMatcher.match(uri);
        String type;
        switch (iMatcher) {
            case SETTINGS:
            	// An item type is returned even though query can yield many rows of the settings
            	// table.
            	type = SERVER_TYPE;
            break;
        default:
        	if( Logger.isWarnEnabled() ) Logger.w( getClass(), "Calling get type on an unknown URI : " + uri);
        	throw new IllegalArgumentException("Unknown URI : " + uri);
        }   
        return type;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// mOpenHelper is not declared here; it comes from AbstractContentProvider and must be set
		// before query runs.
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
	    SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	    
	    Cursor cRet=null;
	    int uriType = sURIMatcher.match(uri);
	    
	    switch (uriType)
        {
            case SETTINGS:
                qb.setTables("settings");
                // A null projection becomes the full allowed array. Otherwise each name is checked
                // against sSettingsColumnsSet, and one unknown name rejects the whole request with
                // IllegalArgumentException.
                if( projection == null ) 
                	projection = Database.sSettingsColumnsArray;
                else
                    for(int i = 0; i < projection.length; i++)
                        if (Database.sSettingsColumnsSet.contains(projection[i]) == false)
                            throw new IllegalArgumentException("Column " + projection[i] + " is not allowed in queries");
                break;
            default:
                if( Logger.isWarnEnabled() ) 
                	Logger.w(getClass(), "Querying unknown URI : " + uri);
                throw new IllegalArgumentException("Unknown URI : " + uri);
        }

        // selection and selectionArgs go straight to SQLite as given, with no grouping or having.
        cRet = qb.query( db, projection, selection, selectionArgs, null, null, sortOrder );
        
        if( cRet != null )
            cRet = new ReadOnlyCursorWrapper(cRet);
        
        // The cursor is registered on the request URI, which is the one update passes to
        // notifyChange.
        if (cRet != null) 
            cRet.setNotificationUri(getContext().getContentResolver(), uri);

        return cRet;
	}
	
	@Override
	public Uri insert(Uri uri, ContentValues value)
    {
        throw new UnsupportedOperationException( "Cannot server tables insert.." );
    }

    @Override
    public int update(Uri uri, ContentValues value, String selection, String[] selectionArgs)
    {
        // Opening for writing can run the superclass helper's create or upgrade step first.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.beginTransaction();
        
        if( Logger.isVerboseEnabled() ) 
        	Logger.v(getClass(), "Transaction을 시작합니다.");

        try
        {
            int match = sURIMatcher.match( uri );
            if( Logger.isVerboseEnabled() ) Logger.v( getClass(), ">>> sURIMatcher.match: " + match + ", Value: " + value.toString() );
            switch( match )
            {
                case SETTINGS: 
                {
                    // An empty ContentValues skips db.update, so the method returns 0. A return
                    // from inside try still runs finally, so the transaction is ended and the
                    // notification sent first.
                    if( value.size() > 0 )
                    {
                        return db.update( "settings", value, selection, selectionArgs );
                    }
                }
                break;
                default:
                {
                    throw new UnsupportedOperationException( "Cannot update URI : " + uri );
                }
            }
        }
        finally
        {
            if( Logger.isVerboseEnabled() ) Logger.v( getClass(), "Transaction을 완료합니다." );
            db.setTransactionSuccessful();
            db.endTransaction();

            // Observers are notified after endTransaction, so a requery started by this change
            // sees the committed state.
            getContext().getContentResolver().notifyChange( uri, null );
        }

        return 0;
    }

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Deletes are refused for every URI, matched or not.
		throw new UnsupportedOperationException( "Cannot server tables delete.." );
	}

}

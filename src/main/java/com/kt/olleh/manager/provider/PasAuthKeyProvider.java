/*
 * Serves the settings table of contents.db to other apps through a single key URI: queries and
 * updates are allowed, and inserts and deletes always throw. onCreate only builds a
 * DatabaseHelper, which opens the file with the version from Database.getDBVersion and hands
 * schema creation and upgrades to Database. query and update share sURIMatcher and mOpenHelper,
 * and each rejects any URI other than the key path. query limits the projection to the auth-key
 * columns and registers the URI for notifications. update writes inside a transaction and then
 * calls notifyChange on that URI, so cursors returned by query are told the data changed.
 */
package com.kt.olleh.manager.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.kt.olleh.manager.database.Database;
import com.kt.olleh.manager.database.ReadOnlyCursorWrapper;
import com.kt.olleh.manager.util.Logger;

public class PasAuthKeyProvider extends ContentProvider {
	
	public static final String PROVIDER_NAME = "com.kt.olleh.app.manager.auth.key";
	/**
	 * Built from PROVIDER_NAME plus "key", the same authority and path registered at 28, so this
	 * is the URI that matches AUTH_KEY.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://"+ PROVIDER_NAME + "/key");
	
	private static final int AUTH_KEY = 1;
	/**
	 * With NO_MATCH as the root code, match returns -1 for any unregistered URI, which lands in
	 * the default branches below.
	 */
	private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH); 
	
	// Set matchers
	static {
		sURIMatcher.addURI(PROVIDER_NAME, "key", AUTH_KEY);
	}
	
	/**
	 * Stays null until onCreate runs; query and update dereference it and rely on the framework
	 * calling onCreate first.
	 */
	private SQLiteOpenHelper mOpenHelper = null;
	    
	@Override
    public boolean onCreate() 
    {
        // Constructing the helper does not open the file; the database is opened on the first
        // getReadableDatabase or getWritableDatabase call.
        mOpenHelper = new DatabaseHelper( getContext() );
        return true;
    }
    
    @Override
    public String getType(Uri uri) {
		int iMatcher = sURIMatcher.match(uri);
		switch (iMatcher) {
		case AUTH_KEY:
			return "vnd.android.cursor.dir/" + PROVIDER_NAME;
		default:
			break;
		}
		
		// Reached only when the switch did not return, that is, for an unmatched URI.
		if (Logger.isWarnEnabled()) {
			Logger.w(getClass(), "Calling get type on an unknown URI : " + uri);
		}
		
		throw new IllegalArgumentException("Unknown URI : " + uri);
	}
    
    
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
	    String[] selectionArgs, String sortOrder) {
	    SQLiteDatabase db = mOpenHelper.getReadableDatabase();
	    SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	    
	    Cursor cRet=null;
	    int uriType = sURIMatcher.match(uri);
	    
	    switch (uriType)
        {
            case AUTH_KEY:
                qb.setTables("settings");
                // A null projection is replaced with the full allowed column array. Otherwise
                // every requested name must be in sAuthkeyColumnsSet, and a single unknown name,
                // such as the second entry of a two-column request, rejects the whole query.
                if( projection == null ) 
                	projection = Database.sAuthkeyColumnsArray;
                else
                    for(int i = 0; i < projection.length; i++)
                        if (Database.sAuthkeyColumnsSet.contains(projection[i]) == false)
                            throw new IllegalArgumentException("Column " + projection[i] + " is not allowed in queries");
                break;
            default:
                if( Logger.isWarnEnabled() ) 
                	Logger.w(getClass(), "Querying unknown URI : " + uri);
                throw new IllegalArgumentException("Unknown URI : " + uri);
        }

        // selection, selectionArgs and sortOrder pass through unchanged, with no grouping or
        // having clause.
        cRet = qb.query( db, projection, selection, selectionArgs, null, null, sortOrder );
        
        if( cRet != null )
            cRet = new ReadOnlyCursorWrapper(cRet);
        
        // Registering the request URI ties this cursor to the notifyChange call in update.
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
        // May trigger DatabaseHelper.onCreate or onUpgrade if the file is new or its version
        // differs.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.beginTransaction();
        
        if( Logger.isVerboseEnabled() ) 
        	Logger.v(getClass(), "Database Transaction을 시작한다.");

        try
        {
            int match = sURIMatcher.match( uri );
            if( Logger.isVerboseEnabled() ) Logger.v( getClass(), ">>> sURIMatcher.match: " + match + ", Value: " + value.toString() );
            switch( match )
            {
                case AUTH_KEY: 
                {
                    // Empty ContentValues skip the write and fall through to return 0. The return
                    // at 120 still runs the finally block, so the transaction ends and observers
                    // are notified before the row count reaches the caller.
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
            if( Logger.isVerboseEnabled() ) Logger.v( getClass(), "Database Transaction을 완료한다." );
            db.setTransactionSuccessful();
            db.endTransaction();

            getContext().getContentResolver().notifyChange( uri, null );
        }

        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        throw new UnsupportedOperationException( "Cannot server tables delete.." );
    }
    
    /**
     * Opens contents.db, the same file name used by PreloadProvider's helper, with its version
     * taken from Database.getDBVersion.
     */
    private final class DatabaseHelper extends SQLiteOpenHelper 
    {
        private Context mContext;
        public DatabaseHelper(Context context) {
            super(context, "contents.db", null, Database.getDBVersion( context ) );
            mContext = context;
        }
        
        @Override
        public void onCreate(SQLiteDatabase db) 
        {
            try
            {
                // Any exception from Database.createTable is logged and rethrown unchecked,
                // because onCreate declares none. It then surfaces from the call that opened the
                // database.
                Database.createTable(mContext, db);
            }
            catch( Exception e )
            {
                if( Logger.isErrorEnabled() ) Logger.e( getClass(), e );
                throw new RuntimeException( e );
            }
        }
     
        @Override
        public void onUpgrade( SQLiteDatabase db, int iOldV, int iNewV )
        {
            try
            {
                // iOldV and iNewV are not passed on: Database.updateTable receives only the
                // context and the database.
                Database.updateTable(mContext, db);
            }
            catch( Exception e )
            {
                if( Logger.isErrorEnabled() ) Logger.e( getClass(), e );
                throw new RuntimeException( e );
            }
        }
    }
}

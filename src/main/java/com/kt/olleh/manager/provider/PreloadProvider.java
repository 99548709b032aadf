/*
 * Reports whether a package is preloaded. query takes the package name from the URI's query
 * string, asks PreloadAppController.searchPreload, and returns a one-row, one-column cursor
 * holding "1" or "0". getType tells the list path apart from the numeric-id path. insert, update
 * and delete always throw. onCreate builds a DatabaseHelper on contents.db that query never
 * touches.
 */
package com.kt.olleh.manager.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.kt.olleh.manager.controller.PreloadAppController;
import com.kt.olleh.manager.database.Database;
import com.kt.olleh.manager.util.Logger;

public class PreloadProvider extends ContentProvider {
	
	private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH); 
	private static final int CONTENTS = 1;
	private static final int CONTENTS_ID = 2;
	private static final String CONTENTS_TYPE ="vnd.olleh.app.manager.item/preloadapp";
	private static final String CONTENTS_LIST_TYPE ="vnd.olleh.app.manager.dir/preloadapp";
			
	// Set matchers
	static {
		// Both patterns share one authority. The "#" wildcard matches only a numeric segment, so
		// preloadapp/5 maps to CONTENTS_ID, while preloadapp/abc matches neither pattern.
		sURIMatcher.addURI("com.kt.olleh.app.manager.preload", "preloadapp", CONTENTS);
		sURIMatcher.addURI("com.kt.olleh.app.manager.preload", "preloadapp/#", CONTENTS_ID);
	}
	
	private SQLiteOpenHelper mOpenHelper = null;
	
	public static final Uri CONTENT_URI = Uri.parse("content://com.kt.olleh.app.manager.preload/preloadapp");

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper( getContext() );
        return true;
	}
	
	@Override
	public String getType(Uri uri) {
		// The type follows the matcher: the bare path maps to the list type, an id path to the
		// item type, and anything else throws.
		int iMatcher = sURIMatcher.match(uri);
        String type;
        switch (iMatcher) {
            case CONTENTS: // App 전체
                type = CONTENTS_LIST_TYPE;
                break;
        	case CONTENTS_ID: // App 개체
        		type = CONTENTS_TYPE;
            	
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
		// query does not consult sURIMatcher, projection, selection or sortOrder; only the URI's
		// query parameters matter. "method" is read just for the debug log. For example,
		// ...preloadapp?packageName=com.example.app yields packageName "com.example.app".
		String methodToCall = uri.getQueryParameter("method");
		String packageName = uri.getQueryParameter("packageName");
		
		if (Logger.isDebugEnabled()) {
			Logger.d(getClass(), "Call PreloadProvider. PackageName= " + packageName + ", method= " + methodToCall);
		}
		
		// Whatever lookup searchPreload does happens there; this provider only turns its boolean
		// into the result row.
		boolean bRet = PreloadAppController.searchPreload(getContext(), packageName);
		
		if (Logger.isDebugEnabled()) {
			Logger.d(getClass(), "PreloadDB Search Result= " + bRet);
		}
		
		// The single column is named "Result", and callers read its value as a string.
		String mCursorColumns[] = new String[] {"Result"};
		MatrixCursor returnCursor = new MatrixCursor(mCursorColumns);
			
		String mArryData[] = new String[1];
		// true becomes "1" and false becomes "0", so the cursor always holds exactly one row.
		if (bRet) {			
			mArryData[0] = "1";
		} else {
			mArryData[0] = "0";
		}
		returnCursor.addRow(mArryData);
		
		return returnCursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
	    // All write operations are refused, which makes the provider query-only.
	    throw new UnsupportedOperationException("Cannot insert URI : " + uri);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		 throw new UnsupportedOperationException("Cannot update URI : " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Cannot delete URI : " + uri);
	}
	
	/**
	 * Same helper shape as in PasAuthKeyProvider: it opens contents.db with Database.getDBVersion
	 * and delegates schema work to Database.
	 */
	private final class DatabaseHelper extends SQLiteOpenHelper 
    {
        private Context mContext;
        public DatabaseHelper(Context context) {
            super(context, "contents.db", null, Database.getDBVersion( context ) );
            mContext = context;
        }
        @Override
        public void onCreate(SQLiteDatabase db) {
            try
            {
                // Failures are logged, then rethrown as RuntimeException, because onCreate cannot
                // declare checked exceptions.
                Database.createTable(mContext, db);
            }
            catch( Exception e )
            {
                if( Logger.isErrorEnabled() ) Logger.e( getClass(), e );
                throw new RuntimeException( e );
            }
        }
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
            try
            {
                // The old and new version numbers are dropped; Database.updateTable decides the
                // migration from the context and the database alone.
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

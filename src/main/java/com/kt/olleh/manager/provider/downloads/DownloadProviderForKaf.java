/*
 * Exposes the downloads table of contents.db as a query-only content provider under the
 * com.kt.olleh.market.kafdownload authority, while insert, update, delete and openFile all throw.
 * onCreate builds the database helper and records the system uid and this package's own uid, which
 * query later uses to decide whether a caller is exempt from restrictions. query maps the URI to
 * the whole table or one _id row. For other callers it limits projection and sort to allowed
 * columns and restricts rows to the caller's uid. Every result is further filtered by a fixed
 * notificationextras value and wrapped before it is returned.
 */
package com.kt.olleh.manager.provider.downloads;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Binder;
import android.os.ParcelFileDescriptor;
import android.os.Process;

import com.kt.olleh.manager.database.Database;
import com.kt.olleh.manager.database.ReadOnlyCursorWrapper;
import com.kt.olleh.manager.util.Logger;

import java.io.FileNotFoundException;

/**
 * 다운로드 Manager Provider Class.
 *
 *
 */
public final class DownloadProviderForKaf extends ContentProvider
{
	/**
	 * Content URI Matcher.
	 */
	private static final UriMatcher sURIMatcher;
	
	/**
	 * URI match code for the download list.
	 */
	private static final int DOWNLOADS = 1;
	
	/**
	 * URI match code for a single download.
	 */
	private static final int DOWNLOADS_ID = 2;
	
	/**
	 * Download List 의 타입.
	 */
	private static final String DOWNLOAD_LIST_TYPE =
		"vnd.olleh.market.cursor.dir/kafdownload";
	
	/**
	 * Download 의 타입.
	 */
	private static final String DOWNLOAD_TYPE =
		"vnd.olleh.market.cursor.item/kafdownload";
	
	/**
	 * Database Open Helper.
	 */
	private SQLiteOpenHelper mOpenHelper = null;
	
	/**
	 * System Uid.
	 */
	private int mSystemUid = -1;
	
	/**
	 * Olleh Market Uid.
	 */
	private int mOllehMarketUid = -1;
	
	/**
	 * Table .
	 */
	private static final String DB_TABLE = "downloads";
	
	static {
		// Both patterns share one authority, and "#" matches only a numeric segment, so for
		// kafdownload/12 the id 12 is path segment 1, which query reads.
		sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sURIMatcher.addURI("com.kt.olleh.market.kafdownload",
				"kafdownload", DOWNLOADS);
		sURIMatcher.addURI("com.kt.olleh.market.kafdownload",
				"kafdownload/#", DOWNLOADS_ID);
	}
	

	/**
	 * {@inheritDoc}
	 */
	public boolean onCreate()
	{
		// Creating the helper does not open the database; the first getReadableDatabase call in
		// query does, running DatabaseHelper.onCreate or onUpgrade as needed.
		mOpenHelper = new DatabaseHelper(getContext());
		
		mSystemUid = Process.SYSTEM_UID;
		
		ApplicationInfo appInfo = null;
		try
		{
			PackageManager packageManager =
				getContext().getPackageManager();
			// Looks up this provider's own package, so mOllehMarketUid becomes the uid of the app
			// hosting the provider.
			appInfo = packageManager.getApplicationInfo(
					getContext().getPackageName(), 0);
		}
		catch(PackageManager.NameNotFoundException e)
		{
			if (Logger.isErrorEnabled())
			{
				Logger.e(getClass(), e);
			}
		}
		
		// If the lookup failed the uid stays -1, and the provider still reports a successful
		// start.
		if(appInfo != null)
        {
                mOllehMarketUid = appInfo.uid;
        }

        return true;
    }
	

	/**
	 * {@inheritDoc}
	 */
    public String getType(Uri uri)
    {
        String out;
        // Returns a dir type for the list pattern and an item type for a single row; any other URI
        // is rejected with an exception rather than a null type.
        switch(sURIMatcher.match(uri))
        {
	        case DOWNLOADS:
	        {
	        	out = DOWNLOAD_LIST_TYPE;
	        	break;
	        }
	        case DOWNLOADS_ID:
	        {
				out = DOWNLOAD_TYPE;
	        	break;
	        }
	        default:
	        {
	        	if (Logger.isVerboseEnabled())
	        	{
					Logger.v(getClass(),
							"Calling getType On An Unknown URI : " + uri);
	        	}
	        	throw new IllegalArgumentException("Unknown URI: " + uri);
	        }
        }
        return out;
    }

	
    /**
     * {@inheritDoc}
     */
    public Uri insert(Uri uri, ContentValues values)
    {
    	// Inserts are refused for every caller; the table can only be read through this provider.
    	throw new UnsupportedOperationException(
				"Cannot Download tables insert..");
    }

    
    /**
     * {@inheritDoc}
     */
    public Cursor query(Uri uri, String[] projection, String selection,
    		String[] selectionArgs, String sort)
    {
    	SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        
        // Tracks whether a where fragment was already appended, so the access restriction below
        // knows it must join with AND.
        boolean emptyWhere = true;
        
        int match = sURIMatcher.match(uri);
        switch(match)
        {
	        case DOWNLOADS:
	        {
	        	qb.setTables(DB_TABLE);
	        	break;
	        }
	        case DOWNLOADS_ID:
	        {
	        	qb.setTables(DB_TABLE);
	        	qb.appendWhere("_id=");
	        	// Copies the numeric id from kafdownload/<id> into the where clause, e.g.
	        	// kafdownload/5 gives _id=5.
	        	qb.appendWhere(uri.getPathSegments().get(1));
	        	emptyWhere = false;
	        	break;
	        }
	        default:
	        {
	        	if (Logger.isVerboseEnabled())
	        	{
	        		Logger.v(getClass(), "Querying Unknown URI: " + uri);
	        	}
	        	throw new IllegalArgumentException("Unknown URI: " + uri);
	        }
        }

        // Restrictions apply only to callers in another process whose uid is neither the system
        // uid nor this package's uid; calls from the same process, the system or this app skip the
        // column, sort and row checks.
        if ((Binder.getCallingPid()!=Process.myPid())
        		&& (Binder.getCallingUid()!=mSystemUid)
        		&& (Binder.getCallingUid()!=mOllehMarketUid)
        		&& Process.supportsProcesses())
        {
        	boolean otherUidReadableByCalling = false;

        	// A null projection would return every column, so restricted callers get the fixed
        	// column list instead.
        	if (projection == null)
        	{
        		projection = Database.sDownloadsColumnsArrayForKaf;
        	}
        	else
        	{
        		// 0 is PackageManager.PERMISSION_GRANTED; holding SEE_ALL_EXTERNAL also admits
        		// rows with destination 0, unless _data is requested.
        		if (getContext().checkCallingPermission(
        				"android.permission.SEE_ALL_EXTERNAL") == 0)
        		{
        			otherUidReadableByCalling = true;
        		}
        		for (int i = 0; i < projection.length; i++)
        		{
        			if (!Database.sDownloadsColumnsSet.contains(projection[i]))
        			{
						throw new IllegalArgumentException("Column "
								+ projection[i] + " Is Not Allowed In Queries");
        			}
        			
					// Once a projected column is _data the flag turns false and stays false; e.g.
					// {"_id", "_data"} leaves it true after _id and false after _data. Any column
					// outside the allowed set aborts the query before that.
					if (otherUidReadableByCalling)
					{
						otherUidReadableByCalling =
							!projection[i].equals("_data");
					}
        		}
        	}

        	// Restricted callers may only sort by allowed columns, as checked by checkSortOrder.
        	checkSortOrder(sort);

        	if (!emptyWhere)
        	{
        		qb.appendWhere(" AND ");
        	}

        	// only return rows which are allowed to be viewed by the caller
			// app
        	String clauseForReadingOtherUI =
        		"( uid=" + Binder.getCallingUid()
        		+ " OR otheruid=" + Binder.getCallingUid() + " )";
        	
        	// Example for caller uid 10050 asking for kafdownload/5 without the permission: the
        	// builder's where becomes _id=5 AND ( uid=10050 OR otheruid=10050 ).
        	if (otherUidReadableByCalling)
        	{
            	qb.appendWhere(
					"( " + clauseForReadingOtherUI + " OR 0 = destination )");
        	}
        	else
        	{
        		qb.appendWhere(clauseForReadingOtherUI);
        	}
        }

        // The caller's selection string is not used. This fixed condition is passed in its place,
        // and SQLiteQueryBuilder ANDs it with any where text appended above.
        String finalWhere = "notificationextras='51200006276581'";
        
        // Builds one verbose log line describing the database handle, projection, selection,
        // arguments and sort; skipped entirely when verbose logging is off.
        if (Logger.isVerboseEnabled())
        {
        	StringBuilder msg = new StringBuilder(
				"Starting Kaf Download Status Select Query, Database Is ");
            
        	if (db != null)
        	{
        		msg.append("Not ");
        	}
            msg.append("Null; ");
            
        	if (projection == null)
        	{
				msg.append("Projection Is Null; ");
        	}
        	else if (projection.length == 0)
        	{
        		msg.append("Projection Is Empty; ");
        	}
        	else
        	{
        		for (int i = 0; i < projection.length; i++)
        		{
        			msg.append("Projection[");
        			msg.append(i);
        			msg.append("] Is ");
        			msg.append(projection[i]);
        			msg.append("; ");
        		}
        	}
        	
        	msg.append("Selection Is ");
        	msg.append(finalWhere);
        	msg.append("; ");
		
        	if (selectionArgs == null)
        	{
        		msg.append("SelectionArgs Is Null; ");
        	}
        	else if (selectionArgs.length == 0)
        	{
        		msg.append("SelectionArgs Is Empty; ");
        	}
        	else
        	{
        		for (int i = 0; i < selectionArgs.length; i++)
        		{
        			msg.append("SelectionArgs[");
        			msg.append(i);
        			msg.append("] is ");
        			msg.append(selectionArgs[i]);
        			msg.append("; ");
        		}
        	}
        	
        	msg.append("sort is ");
        	msg.append(sort);
        	msg.append(".");
			
        	Logger.v(getClass(), msg.toString());
        }

        // Group-by and having are null; sort is the caller's order, already validated for
        // restricted callers.
        Cursor ret = qb.query(db, projection, finalWhere,
        		selectionArgs, null, null, sort);
        if (ret != null)
        {
        	// Callers receive the ReadOnlyCursorWrapper around the query result, not the raw
        	// cursor.
        	ret = new ReadOnlyCursorWrapper(ret);
        }

        if ((ret != null))
        {
        	// Registers the request URI so the cursor's observers are told when a change is
        	// notified on that URI.
        	ret.setNotificationUri(
				getContext().getContentResolver(), uri);
			if (Logger.isVerboseEnabled())
			{
				Logger.v(getClass(), "Created Cursor "
						+ ret + " On Behalf Of " + Binder.getCallingPid());
			}
        }
        else
        {
			if (Logger.isVerboseEnabled())
			{
				Logger.v(getClass(), "Query Failed In Downloads Table..");
			}
        }
        // Returns null when the query produced no cursor.
        return ret;
    }

    
    /**
     * Checks that the sort order only names allowed columns,
     * each optionally followed by ASC or DESC.
     * @param sort	Sort order.
     */
    private static void checkSortOrder(String sort)
    {
    	// A null or blank order means the default order and is allowed.
    	if (sort == null || sort.trim().length() == 0)
    	{
    		return;
    	}
    	// Each comma-separated term must be one allowed column, optionally followed by ASC or DESC
    	// in any case. E.g. "_id desc, status" passes when both columns are allowed, while "_id
    	// DESC NULLS" has three tokens and throws.
    	for (String term : sort.split(","))
    	{
    		String[] parts = term.trim().split("\\s+");
    		boolean valid = parts.length >= 1 && parts.length <= 2
    				&& Database.sDownloadsColumnsSet.contains(parts[0])
    				&& (parts.length == 1
    						|| parts[1].equalsIgnoreCase("ASC")
    						|| parts[1].equalsIgnoreCase("DESC"));
    		if (!valid)
    		{
    			throw new IllegalArgumentException("Sort Order "
    					+ sort + " Is Not Allowed In Queries");
    		}
    	}
    }


    /**
     * {@inheritDoc}
     */
    public int update(Uri uri, ContentValues values, String where, 
    		String[] whereArgs)
    {
    	// Updates are refused; rows cannot be changed through this provider.
    	throw new UnsupportedOperationException(
			"Cannot Download tables update..");
    }


    /**
     * {@inheritDoc}
     */
    public int delete(Uri uri, String where, String[] whereArgs)
    {
    	// Deletes are refused in the same way.
    	throw new UnsupportedOperationException(
			"Cannot Download tables delete..");
    }


    /**
     * {@inheritDoc}
     */
    public ParcelFileDescriptor openFile(Uri uri, String mode)
    		throws FileNotFoundException
    {
    	// File access is refused, so no download file can be opened through this provider.
    	throw new UnsupportedOperationException(
			"Cannot Download tables openFile..");
    }


    /**
     * Database Helper Class.
     *
     */
    private final class DatabaseHelper extends SQLiteOpenHelper
    {
    	/**
    	 * 	Context.
    	 */
    	private Context mContext;
    	
    	
    	/**
    	 * Constructor.
    	 * @param context	Context.
    	 */
    	public DatabaseHelper(final Context context)
    	{
    		// Opens contents.db with the version from Database.getDBVersion; a version higher than
    		// the stored one triggers onUpgrade on first open.
    		super(context, "contents.db", null, Database.getDBVersion(context));
    		mContext = context;
    	}
    	

    	/**
    	 * {@inheritDoc}
    	 */
    	@Override
    	public void onCreate(final SQLiteDatabase db)
    	{
    		try
    		{
    			// Failures are logged and rethrown, so the helper does not record the version and
    			// onCreate runs again on the next open.
    			Database.createTable(mContext, db);
    		}
    		catch (Exception e)
    		{
    			if (Logger.isErrorEnabled())
    			{
    				Logger.e(getClass(), e);
    			}
    			throw new RuntimeException(e);
			}
    	}

    	
    	/**
    	 * {@inheritDoc}
    	 */
    	@Override
		public void onUpgrade(final SQLiteDatabase db, final int oldV, final int newV)
    	{
    		try
    		{
    			// Old and new version numbers are not passed on. Failures are logged and rethrown,
    			// as in onCreate.
    			Database.updateTable(mContext, db);
    		}
    		catch (Exception e)
    		{
    			if (Logger.isErrorEnabled())
    			{
    				Logger.e(getClass(), e);
    			}
    			throw new RuntimeException(e);
			}
    	}

    }
    
    

}

/*
 * Keeps application-info rows in two content-provider tables: a primary one reached through
 * ContentsBoxConstants.CONTENT_URI and a secondary "_ikaf" one at a fixed provider address. Every
 * public write goes to the primary table first; only if that step gets through without an
 * exception is the same change mirrored into the secondary table, whose result is logged and
 * otherwise discarded. Each primary request carries a session id built by encrypting a fixed
 * prefix plus the caller's uid and pid. The secondary writes carry a hex session id derived from
 * this app's package name. Preload and registration checks read the APP_PRELOAD and APP_PKG_NAME
 * columns to decide whether an insert or delete may proceed.
 */
package com.ixterix.app;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.ixterix.GeneralException;
import com.ixterix.KafManager;
import com.ixterix.NotSupportException;
import com.ixterix.auth.NewKafDataEncrypt;
import com.kt.olleh.manager.mediainfo.Log;
import com.kt.olleh.manager.mediainfo.ContentsBoxConstants;

import java.lang.reflect.Method;

public class AppManager {

	/**
	 * Tag used for every log line written by this class, both error and debug.
	 */
	private static String LOG_TAG = "ollehmarket-ktmodule";
	private Context context;

	/**
	 * Reflective fallback used by connect() only when no ServiceConnectionListener was supplied;
	 * both must be non-null for it to fire.
	 */
	private Object				callbackObj = null;		
	private Method			callbackFunc = null;

	/**
	 * Takes precedence over the reflective callback in connect() and is the only thing
	 * disconnect() notifies.
	 */
	private ServiceConnectionListener clientListener = null;


	public interface ServiceConnectionListener
	{
		void onServiceConnected(String sessionKey);
		void onServiceDisconnected();
	}	

	/**
	 * With this constructor both the listener and the callback stay null, so connect() notifies
	 * nobody but still returns true.
	 */
	public AppManager ( Context context )
	{
		this.context = context;
	}

	public AppManager ( Context context, Object callbackObj, Method callbackFunc, 
			ServiceConnectionListener clientListener )
	{
		this.context = context;
		this.clientListener = clientListener;

		try
		{
			this.callbackObj	= callbackObj;
			this.callbackFunc = callbackFunc;	
		}
		catch( Exception e )
		{
			Log.e(LOG_TAG, "[AppManager.AppManager()] KtModuleSecurity.getSecurityInstance() " + e.toString());
		}
	}



	/**
	 * Returns an open cursor over primary-table rows that the caller must close, or null if
	 * building the session id or the query threw.
	 */
	public Cursor getApplicationInfo( String[] projection,
			String selection, String[] selectionArgs, String sortOrder) 
	throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException
	{
		Cursor c = null;
		boolean isExceptionAccur = false;
		
		try
		{
			int pid = android.os.Process.myPid();
			int uid = android.os.Process.myUid();
			// The seed ends with uid then pid, so with uid 10123 and pid 4567 it ends in
			// "101234567"; the session id therefore differs for each process.
			String seed = "access_key_1@mediaInfo.applicationInfo" + uid + pid;
			String sessionId = NewKafDataEncrypt.encrypt(NewKafDataEncrypt.getKeyValue(this.context), seed);
			
			
			// The session id travels as a query parameter here, unlike the secondary provider,
			// which takes it as a path segment.
			String uriStr = ContentsBoxConstants.CONTENT_URI.toString() + "/" + "TBL_APPLICATION_INFO" + "?sessionId="+sessionId;
			Uri uri = Uri.parse(uriStr);
			// The query runs through the context held by KafManager rather than the one passed to
			// this object's constructor.
			c = KafManager.getInstance().getContext().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
		}
		catch ( Exception e )
		{
			isExceptionAccur = true;
			c = null;
			Log.e(LOG_TAG, "[AppManager.getApplicationInfo]" + e.toString());
		}
		finally
		{
			if ( isExceptionAccur && c != null )
			{
				c.close();
			}
		}
		return c;
	}
	
	/**
	 * Queries the secondary table with no session id; returns an open cursor for the caller to
	 * close, or null on any exception.
	 */
	private Cursor getApplicationInfo_ikaf( String[] projection, 
			String selection, String[] selectionArgs, String sortOrder)
	{
		Cursor c = null;
		boolean isExceptionAccur = false;
		
		try
		{
			String uriStr = "content://com.ixterix.contentsbox.provider/TBL_APPLICATION_INFO";
			Uri uri = Uri.parse(uriStr);
			
			
			c = this.context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
		}
		catch ( Exception e )
		{
			isExceptionAccur = true;
			c = null;
			Log.d(LOG_TAG, "[AppManager.getApplicationInfo]" + e.toString());
		}
		finally
		{
			if ( isExceptionAccur && c != null )
			{
				c.close();
			}
		}
		return c;
	}



	/**
	 * Returns the new primary row id, or -1 when the package is already registered, an encrypted
	 * value comes back null, or anything throws. The caller's ContentValues is changed in place:
	 * signature and API level are replaced by their encrypted forms.
	 */
	public  int insertApplicationInfo ( ContentValues values ) 
	throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException
	{
		int ltid = -1;
		// This is a copy of values taken before the columns are rewritten here, so the _ikaf
		// insert below sees the original columns.
		ContentValues values_ikaf = new ContentValues(values);
		
		try
		{
			String packageName = values.getAsString( "APP_PKG_NAME" );
			String where = "APP_PKG_NAME" + "=?";
			
			// An existing row with the same APP_PKG_NAME stops the insert early, so neither table
			// gets a duplicate from this path.
			boolean isRegistedApplication = isRegistedApplication(where, new String[] { packageName }, null);
			if(isRegistedApplication == true)
			{
				Log.d(LOG_TAG, "[AppManager.insertApplicationInfo] App is registed." + packageName);
				return -1;
			}
			
			// Signature and API level are encrypted with the same key fetched once, and only their
			// encrypted strings are stored in the primary table.
			String encKey = NewKafDataEncrypt.getKeyValue(context);
			String encPkgSignature = NewKafDataEncrypt.encrypt(encKey, values.getAsString("APP_PKG_SIGNATURE"));
			String encApiLevel  = NewKafDataEncrypt.encrypt(encKey, values.getAsString("APP_API_LEVEL"));
			
			if(encPkgSignature == null || encApiLevel == null )
			{
				Log.d(LOG_TAG, "[AppManager.insertApplicationInfo] (sign == null) || (apiLevel == null)");   
				return -1;
			}
			
			Log.d(LOG_TAG, "[AppManager.insertApplicationInfo] App is not preload application. db is inserting.. ");
			
			values.putNull("APP_PKG_SIGNATURE");
			values.putNull("APP_API_LEVEL");
			values.putNull("APP_ENC_VERSION");
			
			values.put("APP_PKG_SIGNATURE", encPkgSignature);
			values.put("APP_API_LEVEL", encApiLevel);
			// Marks the row as written with scheme version 5; the secondary copy is tagged 0.
			values.put("APP_ENC_VERSION", Integer.valueOf(5));
			
			
			int pid = android.os.Process.myPid();
			int uid = android.os.Process.myUid();
			String seed = "access_key_1@mediaInfo.applicationInfo" + uid + pid;
			String sessionId = NewKafDataEncrypt.encrypt(NewKafDataEncrypt.getKeyValue(this.context), seed);
			String uriStr = ContentsBoxConstants.CONTENT_URI.toString() + "/" + "TBL_APPLICATION_INFO" + "?sessionId="+sessionId;
			
			Uri uri = Uri.parse(uriStr);
			
			Uri retUri = context.getContentResolver().insert(uri, values);
			if(retUri != null)
			{
				// A returned URI whose last segment is not numeric throws here, is caught below,
				// and yields -1, and the secondary insert after it is then skipped.
				ltid = Integer.parseInt(retUri.getLastPathSegment());
			}
			
			// Runs only after the primary insert succeeded; its return value is ignored, so a
			// failed mirror still lets this method return the primary id.
			insertApplicationInfo_ikaf(values_ikaf);
			
		}
		catch ( RemoteException e )
		{
			Log.e(LOG_TAG, "[AppManager.insertApplicationInfo]" + e.toString());
			return -1;
		}
		catch ( Exception e )
		{
			Log.e(LOG_TAG, "[AppManager.insertApplicationInfo]" + e.toString());
			return -1;
		}

		return ltid;
	}

	/**
	 * Mirrors an insert into the secondary table using the unmodified columns; returns the new id,
	 * or -1 when already present there, on null encryption output, or on failure.
	 */
	private  int insertApplicationInfo_ikaf ( ContentValues values ) 
	{
		int ltid = -1;

		try
		{
			String packageName = values.getAsString( "APP_PKG_NAME" );
			String where = "APP_PKG_NAME" + "=?";
			
			boolean isRegistedApplication = isRegistedApplication_ikaf(where, new String[] { packageName }, null);
			if(isRegistedApplication == true)
			{
				Log.d(LOG_TAG, "[AppManager.insertApplicationInfo_ikaf] App is registed." + packageName);
				return -1;
			}
			
			// Signature and API level are encrypted with a raw key built from this key string and
			// hex-encoded. A missing APP_PKG_SIGNATURE or APP_API_LEVEL makes getBytes() throw,
			// which the outer catch turns into -1.
			String keyStr = NewKafDataEncrypt.getIMEIKeyValue(context);
			byte [] data = NewKafDataEncrypt.encrypt(NewKafDataEncrypt.getOldRawKey(keyStr.getBytes()), values.getAsString("APP_PKG_SIGNATURE").getBytes());

			String sign = NewKafDataEncrypt.toHex(data);
			String apiLevel  = NewKafDataEncrypt.toHex(NewKafDataEncrypt.encrypt(NewKafDataEncrypt.getOldRawKey(keyStr.getBytes()), 
					values.getAsString("APP_API_LEVEL").getBytes()));
			if(sign == null || apiLevel == null )
			{
				Log.d(LOG_TAG, "[AppManager.insertApplicationInfo_ikaf] (sign == null) || (apiLevel == null)");   
				return -1;
			}
			
			Log.d(LOG_TAG, "[AppManager.insertApplicationInfo_ikaf] App is not preload application. db is inserting.. ");
			
			values.putNull("APP_PKG_SIGNATURE");
			values.putNull("APP_API_LEVEL");
			values.putNull("APP_ENC_VERSION");
			
			values.put("APP_PKG_SIGNATURE", sign);
			values.put("APP_API_LEVEL", apiLevel);
			values.put("APP_ENC_VERSION", Integer.valueOf(0));
			
			// Failures in building the session id or in the insert itself are caught here and
			// leave ltid at -1.
			try
			{
				String pkg = context.getPackageName();
				byte [] key = NewKafDataEncrypt.getOldRawKey2(pkg.getBytes());	
				
				int pid = android.os.Process.myPid();
				int uid = android.os.Process.myUid();
				// Same uid-plus-pid seed as the primary path but a different prefix, encrypted
				// with a key derived from this app's package name and then hex-encoded.
				String seed = "access_key_1@com.ixterix.contentsbox" + uid + pid;
				byte [] encData = NewKafDataEncrypt.encrypt(key, seed.getBytes());
				String sessionId = NewKafDataEncrypt.toHex(encData);
				
				String uriStr = "content://com.ixterix.contentsbox.provider/TBL_APPLICATION_INFO/sessionId=" + sessionId;
				Uri uri = Uri.parse(uriStr);
				
				
				Uri retUri = context.getContentResolver().insert(uri, values);
				if(retUri != null)
				{
					// ContentUris.parseId reads the last path segment as a long; it is narrowed to
					// int.
					ltid = (int)ContentUris.parseId(retUri);
				}
			}
			catch(Exception e)
			{
				Log.d(LOG_TAG, "[AppManager.insertApplicationInfo_ikaf]" + e.toString());
			}
		}
		catch ( RemoteException e )
		{
			Log.d(LOG_TAG, "[AppManager.insertApplicationInfo_ikaf]" + e.toString());
			return -1;
		}
		catch ( Exception e )
		{
			Log.d(LOG_TAG, "[AppManager.insertApplicationInfo_ikaf]" + e.toString());
			return -1;
		}

		return ltid;
	}


	/**
	 * Updates matching primary rows and returns the provider's row count, or -1 when the match is
	 * ambiguous or anything throws. The package name, signature and API level columns are always
	 * dropped from the values before updating.
	 */
	public  int updateApplicationInfo( ContentValues values,
			String where,
			String[] selectionArgs )
	throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException
	{
		int ltRet = -1;
		Cursor appInfoCursor = null;

		// This refers to the same object as values, not a copy, so the secondary update receives
		// the already stripped values.
		ContentValues values_ikaf = values;

		try
		{
			// Removing these keys means the update can never change a row's identity or encrypted
			// fields, even if the caller supplied them.
			values.remove("APP_PKG_SIGNATURE");
			values.remove("APP_API_LEVEL");
			values.remove("APP_PKG_NAME");
			
			appInfoCursor = getApplicationInfo(null, where, selectionArgs, null);

			String pkgName = values.getAsString("APP_PKG_NAME");
			// The preload result only selects which log line is written; it does not block the
			// update.
			boolean isPreloadApplication = isPreloadApplication(appInfoCursor);
			if( isPreloadApplication ) 
			{
				Log.d(LOG_TAG, "[AppManager.updateApplicationInfo] App is preload application. : " + pkgName );
			} 
			else 
			{
				Log.d(LOG_TAG, "[AppManager.updateApplicationInfo] App is not preload application. : " + pkgName );
			}


			// Because the three keys were just removed, this guard rejects only a failed query or
			// a selection that matches more than one row; zero matches pass and the update then
			// returns 0.
			if(appInfoCursor == null || appInfoCursor.getCount() > 1 || values.getAsString("APP_PKG_SIGNATURE") != null ||
					values.getAsString("APP_API_LEVEL") != null || values.getAsString("APP_PKG_NAME") != null)
			{
				if(appInfoCursor != null)
				{
					appInfoCursor.close();
				}
				Log.e(LOG_TAG, "[AppManager.updateApplicationInfo] IllegalArgument" );
				return -1;
			}
			
			if(appInfoCursor != null)
			{
				appInfoCursor.close();
				appInfoCursor = null;
			}
			
			int pid = android.os.Process.myPid();
			int uid = android.os.Process.myUid();
			String seed = "access_key_1@mediaInfo.applicationInfo" + uid + pid;
			String sessionId = NewKafDataEncrypt.encrypt(NewKafDataEncrypt.getKeyValue(this.context), seed);
			String uriStr = ContentsBoxConstants.CONTENT_URI.toString() + "/" + "TBL_APPLICATION_INFO" + "?sessionId="+sessionId;
			Uri uri = Uri.parse(uriStr);

			ltRet = context.getContentResolver().update(uri, values, where, selectionArgs);
			
			// Called only after the primary update returned without throwing; its result does not
			// affect ltRet.
			updateApplicationInfo_ikaf(values_ikaf, where, selectionArgs);
		}
		catch ( RemoteException e )
		{
			Log.e(LOG_TAG, "[AppManager.updateApplicationInfo]" + e.toString());
			return -1;
		}
		catch ( Exception e )
		{
			Log.e(LOG_TAG, "[AppManager.updateApplicationInfo]" + e.toString());
			return -1;
		}
		finally
		{
			if(appInfoCursor != null)
			{
				appInfoCursor.close();
			}
		}

		return ltRet;
	}

	/**
	 * Applies the same guarded update to the secondary table and returns its row count, -1 on an
	 * ambiguous match or exception, or 0 if only the inner update step failed.
	 */
	private  int updateApplicationInfo_ikaf( ContentValues values, String where, String[] selectionArgs )
	{
		// Starts at 0 rather than -1, so a failure caught by the inner try returns 0.
		int ltRet = 0;
		Cursor appInfoCursor = null;

		try
		{
			values.remove("APP_PKG_SIGNATURE");
			values.remove("APP_API_LEVEL");
			values.remove("APP_PKG_NAME");
			
			// The guard reads rows from the secondary table, so the one-row limit is checked there
			// independently of the primary table.
			appInfoCursor = getApplicationInfo_ikaf(null, where, selectionArgs, null);

			String pkgName = values.getAsString("APP_PKG_NAME");
			boolean isPreloadApplication = isPreloadApplication(appInfoCursor);
			if( isPreloadApplication ) 
			{
				Log.d(LOG_TAG, "[AppManager.updateApplicationInfo] App is preload application. : " + pkgName );
			} 
			else 
			{
				Log.d(LOG_TAG, "[AppManager.updateApplicationInfo] App is not preload application. : " + pkgName );
			}


			if(appInfoCursor == null || appInfoCursor.getCount() > 1 || values.getAsString("APP_PKG_SIGNATURE") != null ||
					values.getAsString("APP_API_LEVEL") != null || values.getAsString("APP_PKG_NAME") != null)
			{
				if(appInfoCursor != null)
				{
					appInfoCursor.close();
				}
				Log.d(LOG_TAG, "[AppManager.updateApplicationInfo] IllegalArgument" );
				return -1;
			}
			
			if(appInfoCursor != null)
			{
				appInfoCursor.close();
				appInfoCursor = null;
			}
			
			try
			{			
				String pkg = context.getPackageName();
				byte [] key = NewKafDataEncrypt.getOldRawKey2(pkg.getBytes());	
				
				int pid = android.os.Process.myPid();
				int uid = android.os.Process.myUid();
				String seed = "access_key_1@com.ixterix.contentsbox" + uid + pid;
				byte [] encData = NewKafDataEncrypt.encrypt(key, seed.getBytes());
				String sessionId = NewKafDataEncrypt.toHex(encData);
				
				String uriStr = "content://com.ixterix.contentsbox.provider/TBL_APPLICATION_INFO/sessionId=" + sessionId;
				Uri uri = Uri.parse(uriStr);
			
				
				ltRet = context.getContentResolver().update(uri, values, where, selectionArgs);
			}
			catch(Exception e)
			{
				Log.d(LOG_TAG, "[AppManager.insertApplicationInfo_ikaf]" + e.toString());
			}
		}
		catch ( RemoteException e )
		{
			Log.d(LOG_TAG, "[AppManager.updateApplicationInfo]" + e.toString());
			return -1;
		}
		catch ( Exception e )
		{
			Log.d(LOG_TAG, "[AppManager.updateApplicationInfo]" + e.toString());
			return -1;
		}
		finally
		{
			if(appInfoCursor != null)
			{
				appInfoCursor.close();
			}
		}

		return ltRet;
	}
	
	/**
	 * Deletes matching primary rows and returns the provider's count. Returns -1 when nothing
	 * matches, when any matching row is preloaded, or on any exception.
	 */
	public  int deleteApplicationInfo( String where, String[] whereArgs ) 
	throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException
	{
		int ltRet = -1;
		Cursor appInfoCursor = null;

		try
		{
			appInfoCursor = getApplicationInfo(null, where, whereArgs, null);
			// Requiring at least one match makes a delete of a missing package report -1 instead
			// of 0.
			if(appInfoCursor == null || appInfoCursor.getCount()<1)
			{
				Log.d(LOG_TAG, "[AppManager.deleteApplicationInfo] cursor is null");
				if(appInfoCursor != null)
				{
					appInfoCursor.close();
				}
				return -1;
			}

			Log.d(LOG_TAG, "[AppManager.deleteApplicationInfo] selection : " + where + " selectionArgs : " + whereArgs);
			// Checks every matching row, so one preloaded row among several blocks the whole
			// delete; an exception during the check also counts as preloaded.
			boolean isPreloadApplicationResult = isPreloadApplication(appInfoCursor);

			// The cursor is closed and nulled here so the finally block does not close it twice.
			if(appInfoCursor != null)
			{
				appInfoCursor.close();
				appInfoCursor = null;
			}
			
			if( isPreloadApplicationResult )
			{
				Log.e(LOG_TAG, "[AppManager.deleteApplicationInfo] App is preload application. application info is not deleted..");
				return -1;
			}
			else
			{
				Log.d(LOG_TAG, "[AppManager.deleteApplicationInfo] App is not preload application.");
			}

			Log.d(LOG_TAG, "[AppManager.deleteApplicationInfo] App is not preload application. application info is deleted..");
			
			int pid = android.os.Process.myPid();
			int uid = android.os.Process.myUid();
			String seed = "access_key_1@mediaInfo.applicationInfo" + uid + pid;
			String sessionId = NewKafDataEncrypt.encrypt(NewKafDataEncrypt.getKeyValue(this.context), seed);
			
			String uriStr = ContentsBoxConstants.CONTENT_URI.toString() + "/" + "TBL_APPLICATION_INFO" + "?sessionId="+sessionId;
			Uri uri = Uri.parse(uriStr);

			ltRet = context.getContentResolver().delete(uri, where, whereArgs);
			
			// The secondary delete runs its own match and preload checks and its result is
			// discarded.
			deleteApplicationInfo_ikaf(where, whereArgs);
		}
		catch ( RemoteException e )
		{
			Log.e(LOG_TAG, "[AppManager.deleteApplicationInfo]" + e.toString());
			return -1;
		}
		catch ( Exception e )
		{
			Log.e(LOG_TAG, "[AppManager.deleteApplicationInfo]" + e.toString());
			return -1;
		}
		finally
		{
			if(appInfoCursor != null)
			{
				appInfoCursor.close();
			}
		}
		return ltRet;
	}

	/**
	 * Mirrors a delete into the secondary table with the same non-empty and preload checks;
	 * returns the count, -1 on a refused or failed check, or 0 if only the delete call failed.
	 */
	private  int deleteApplicationInfo_ikaf( String where, String[] whereArgs )
	{
		int ltRet = 0;
		Cursor appInfoCursor = null;

		try
		{
			appInfoCursor = getApplicationInfo_ikaf(null, where, whereArgs, null);
			if(appInfoCursor == null || appInfoCursor.getCount()<1)
			{
				Log.e(LOG_TAG, "[AppManager.deleteApplicationInfo] cursor is null");
				if(appInfoCursor != null)
				{
					appInfoCursor.close();
				}
				return -1;
			}

			Log.d(LOG_TAG, "[AppManager.deleteApplicationInfo] selection : " + where + " selectionArgs : " + whereArgs);
			boolean isPreloadApplicationResult = isPreloadApplication(appInfoCursor);

			if(appInfoCursor != null)
			{
				appInfoCursor.close();
				appInfoCursor = null;
			}
			
			if( isPreloadApplicationResult )
			{
				Log.e(LOG_TAG, "[AppManager.deleteApplicationInfo] App is preload application. application info is not deleted..");
				return -1;
			}
			else
			{
				Log.d(LOG_TAG, "[AppManager.deleteApplicationInfo] App is not preload application.");
			}

			Log.d(LOG_TAG, "[AppManager.deleteApplicationInfo] App is not preload application. application info is deleted..");
			
			try
			{
				String pkg = context.getPackageName();
				byte [] key = NewKafDataEncrypt.getOldRawKey2(pkg.getBytes());	
				
				int pid = android.os.Process.myPid();
				int uid = android.os.Process.myUid();
				String seed = "access_key_1@com.ixterix.contentsbox" + uid + pid;
				byte [] encData = NewKafDataEncrypt.encrypt(key, seed.getBytes());
				String sessionId = NewKafDataEncrypt.toHex(encData);
				
				String uriStr = "content://com.ixterix.contentsbox.provider/TBL_APPLICATION_INFO/sessionId=" + sessionId;
				Uri uri = Uri.parse(uriStr);
				
				
				ltRet = context.getContentResolver().delete(uri, where, whereArgs);
			}
			catch(Exception e)
			{
				Log.d(LOG_TAG, "[AppManager.insertApplicationInfo_ikaf]" + e.toString());
			}
		}
		catch ( RemoteException e )
		{
			Log.e(LOG_TAG, "[AppManager.deleteApplicationInfo]" + e.toString());
			return -1;
		}
		catch ( Exception e )
		{
			Log.e(LOG_TAG, "[AppManager.deleteApplicationInfo]" + e.toString());
			return -1;
		}
		finally
		{
			if(appInfoCursor != null)
			{
				appInfoCursor.close();
			}
		}
		return ltRet;
	}
	
	/**
	 * Notifies the listener with the literal string "sessionKey", or else invokes the reflective
	 * callback with no arguments. Exceptions from either are logged and swallowed, and the method
	 * always returns true.
	 */
	public boolean connect()
	throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException
	{
		try
		{
			if ( clientListener != null ) {
				clientListener.onServiceConnected("sessionKey");	
			} else if ( callbackObj != null && callbackFunc != null ) {
				Log.d(LOG_TAG, "[AppManager.ContentsBoxConnection.onServiceDisconnected] onServiceConnected() ");
				// Passing null as the argument array means the callback method must take no
				// parameters.
				callbackFunc.invoke( callbackObj, null );	
			}
		}
		catch( Exception e )
		{
			Log.e(LOG_TAG, "[AppManager.connect]" + e.toString());
		}

		return true;
	}

	/**
	 * Only the listener is notified; the reflective callback set in the constructor is not called
	 * on disconnect.
	 */
	public void disconnect()
	throws IllegalAccessException, RemoteException
	{
		if ( clientListener != null )
		{
			clientListener.onServiceDisconnected();	
		}

		Log.d(LOG_TAG, "[AppManager.onServiceDisconnected] onServiceDisconnected().");
	}


	/**
	 * Scans the rows from the first one and returns true as soon as one has APP_PRELOAD equal to
	 * 1. A null or empty cursor gives false. The cursor is left moved, so callers close rather
	 * than reuse it.
	 */
	private boolean isPreloadApplication( Cursor cursor ) 
	throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException
	{
		boolean result = false;
		int appPreloadValue = -1;

		try
		{
			result = false;
			if(cursor != null && cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				// For three rows with APP_PRELOAD 0, 1, 0 the loop stops at the second row and
				// returns true without reading the third.
				for(int i=0; i<cursor.getCount();i++ ) 
				{				
					appPreloadValue = cursor.getInt(cursor.getColumnIndex("APP_PRELOAD"));
					if ( appPreloadValue == 1 ) 
					{
						result = true;
						break;
					} 
					else 
					{
						result = false;
					}
					cursor.moveToNext();
				}
				
			}
		}
		catch( Exception e ) 
		{
			// on failure the app is treated as preloaded
			result = true;
			Log.e(LOG_TAG, "[AppManager.getPreloadApplication]" + e.toString());
		}

		return result;
	}

	/**
	 * Reports whether any primary row matches the selection, reading only the package-name and
	 * preload columns. On any exception it returns false, so a failing query lets an insert
	 * proceed.
	 */
	private boolean isRegistedApplication( String selection, String[] selectionArgs, String sortOrder ) 
	throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException
	{
		Cursor c = null;
		String[] projection = {"APP_PKG_NAME",
				"APP_PRELOAD"};

		try
		{
			int pid = android.os.Process.myPid();
			int uid = android.os.Process.myUid();
			String seed = "access_key_1@mediaInfo.applicationInfo" + uid + pid;
			String sessionId = NewKafDataEncrypt.encrypt(NewKafDataEncrypt.getKeyValue(this.context), seed);
			
			
			String uriStr = ContentsBoxConstants.CONTENT_URI.toString() + "/" + "TBL_APPLICATION_INFO" + "?sessionId="+sessionId;
			Uri uri = Uri.parse(uriStr);
			
			c = KafManager.getInstance().getContext().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
			
			boolean isRegistedApplication = false;	
			
			if( c != null && c.getCount() > 0)
			{
				isRegistedApplication = true;
			}
			
			// The return inside try still runs the finally block, so the cursor is closed on every
			// path.
			return isRegistedApplication;
		}
		catch( Exception e ) 
		{
			Log.e(LOG_TAG, "[AppManager.getPreloadApplication]" + e.toString());
		}
		finally{
			if(c != null)
			{
				c.close();
			}
		}

		return false;
	}

	/**
	 * Reports whether any secondary row matches the selection, querying all columns with no
	 * session id; exceptions yield false.
	 */
	private boolean isRegistedApplication_ikaf( String selection, String[] selectionArgs, String sortOrder )
	{
		Cursor c = null;

		try
		{
			String uriStr = "content://com.ixterix.contentsbox.provider/TBL_APPLICATION_INFO";
			Uri uri = Uri.parse(uriStr);
			
			
			// Uses this object's own context, whereas the primary registration check queries
			// through KafManager's context.
			c = this.context.getContentResolver().query(uri, null, selection, selectionArgs, sortOrder);
			
			boolean isRegistedApplication = false;	
			
			if( c != null && c.getCount() > 0)
			{
				isRegistedApplication = true;
			}
			
			return isRegistedApplication;
		}
		catch( Exception e ) 
		{
			Log.d(LOG_TAG, "[AppManager.getPreloadApplication]" + e.toString());
		}
		finally
		{
			if(c != null)
			{
				c.close();
			}
		}

		return false;
	} 

}

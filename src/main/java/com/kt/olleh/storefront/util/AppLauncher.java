/*
 * Launches a store content item by its contents ID. It looks up the item's service type and
 * package name in the DownloadNotification content provider. Depending on the type, it starts the
 * installed package's launcher activity, broadcasts a run request carrying a widget id, or shows a
 * dialog. startActivitySafely drives the flow: findApp fills mPackageName, mPM and mAppIntent, and
 * those fields are then used to start the activity. The static helpers filter installed packages
 * or launcher activities by exact package name. release() clears every field; after that, a launch
 * finds no service type and does nothing.
 */
package com.kt.olleh.storefront.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;

import com.kt.olleh.manager.noti.DownloadNotification;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.framework.ActivityExtention;

import java.util.ArrayList;
import java.util.List;

public class AppLauncher
{
	private static final String TAG = "AppLauncher";
	/**
	 * Set by findApp from mActivity and kept until release().
	 */
	private PackageManager mPM 			= null;
	private ActivityExtention mActivity	= null;
	/**
	 * Built by setActivity. It stays null until findApp finds at least one launcher activity for
	 * the package.
	 */
	private Intent mAppIntent 			= null;
	/**
	 * Bound as the selection argument against the contents_id column in both provider lookups.
	 */
	private String mAppID 				= null;
	private String mPackageName			= null;
	private String mServiceType			= null;
	
    /**
     * Only stores its arguments; no lookup runs until a launch. With a null activity both lookups
     * return null, so a launch shows nothing.
     */
    public AppLauncher(ActivityExtention activity, String appID)
    {
        mActivity   = activity;
        mAppID		= appID;
    }
    
	/**
	 * Failures to start the resolved activity are caught and only logged in debug builds; the user
	 * sees no dialog for them.
	 */
	public void startActivitySafely()
	{
		mServiceType = getServiceType(mAppID);
		// The comparison is exact and case-sensitive. A null type (no row, query error or no
		// activity) falls through to the final branch.
		if (mServiceType != null && (mServiceType.equals("APP") || mServiceType.equals("WAC") || mServiceType.equals("KWAC")))
		{
			//set main activity to intent
			if (findApp()) 
			{
				mAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				try
				{
					mActivity.startActivity(mAppIntent);
				} 
				catch (ActivityNotFoundException e)
				{
					if(Config.DEBUG)
					{
						Config.LogD(TAG, e.toString());
					}
				} 
				catch (SecurityException e)
				{
					if(Config.DEBUG)
					{
						Config.LogD(TAG, mAppIntent + " : " + e.toString());
					}
				}
			}//if(findApp());
		}
		else if (mServiceType != null && mServiceType.equals("WEBAPP")) 
		{	
			// The widgetid extra is the contents ID appended to a fixed prefix, so ID "123" ends
			// in "/widgetid/123".
			Intent i = new Intent("ACTION_WCM_RUN_REQ");
			i.addFlags(0x00000020);
			i.putExtra("widgetid","http://www.kt.com/widgetid/" + mAppID);
			mActivity.sendBroadcast(i);
		}
		else
		{
			if (mActivity != null)
				mActivity.showDialog(101);
		}
	}
	
	/**
	 * Returns true only when a package name is found and that package has at least one launcher
	 * activity. A missing package name shows dialog 102. A known but uninstalled package returns
	 * false with no dialog, so the launch silently does nothing.
	 */
	private boolean findApp() 
	{
		boolean ret = false;
		
		mPackageName = getPackageName(mAppID);
		
		if(mPackageName == null)
		{
			if (mActivity != null)
				mActivity.showDialog(102);
		}
		else
		{
			// Reached only when getPackageName returned a value, which requires a non-null
			// mActivity.
			mPM = mActivity.getPackageManager();
			List<ResolveInfo> list = findActivitiesForPackage(mPM, mPackageName);
		
			for (ResolveInfo info : list)
			{
				if (Config.DEBUG)
				{
					Config.LogD(TAG, "---------------------------------------------------------------");
					Config.LogD(TAG, "pkg name = " + info.activityInfo.applicationInfo.packageName);
					Config.LogD(TAG, "name     = " + info.activityInfo.name);
					Config.LogD(TAG, "---------------------------------------------------------------");
				}
				
				ComponentName componentName = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
							
				// Each match rebuilds mAppIntent, so with several launcher activities in one
				// package the last one listed is started.
				setActivity(componentName, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			}//for
			
			if (list != null && list.size() != 0)
			{
				ret = true;	
			}
		}//if
		
		return ret;
	}	 // - findApp()
	
	/**
	 * setFlags replaces any earlier flags on the fresh intent rather than adding to them.
	 */
	private final void setActivity(ComponentName className, int launchFlags) 
	{
		mAppIntent  = new Intent(Intent.ACTION_MAIN);
		
		mAppIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mAppIntent.setComponent(className);
		mAppIntent.setFlags(launchFlags);
	}	 // - setActivity()
		
	/**
	 * Scans every ACTION_MAIN/CATEGORY_LAUNCHER activity and keeps those whose package equals
	 * packageName. It returns an empty list, never null, and packageName must be non-null.
	 */
	public static List<ResolveInfo> findActivitiesForPackage(PackageManager packageManager, String packageName) 
	{
		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	 
		final List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);
		List<ResolveInfo> matches = new ArrayList<ResolveInfo>();
		
		if (apps != null) 
		{
			final int count = apps.size();
			
			for (int i = 0; i < count; i++) 
			{
				final ResolveInfo info = apps.get(i);
				final ActivityInfo activityInfo = info.activityInfo;
				
				if (packageName.equals(activityInfo.packageName)) 
				{
					matches.add(info);
				}//if
			}//for
		}
		
		return matches;
	}	 // - findActivitiesForPackage()
	
	/**
	 * Overload with the same name that returns the package's PackageInfo with the given flags. It
	 * returns null when the package is not installed.
	 */
	public static PackageInfo findActivitiesForPackage(PackageManager packageManager, String packageName, int flag) 
	{
		PackageInfo packageInfo = null;
		
		try 
		{
			packageInfo = packageManager.getPackageInfo(packageName, flag);
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			
		}
		return packageInfo;
	}
	
	public static List<ApplicationInfo> findApplicationForPackage(PackageManager packageManager, String packageName) 
	{
		final List<ApplicationInfo> apps = packageManager.getInstalledApplications(512);
		List<ApplicationInfo> matches = new ArrayList<ApplicationInfo>();
		
		if (apps != null) 
		{
			final int count = apps.size();
			
			for (int i = 0; i < count; i++) 
			{
				final ApplicationInfo info = apps.get(i);
				
				if (packageName.equals(info.packageName)) 
				{
					matches.add(info);
				}//if
			}//for
		}//if
		
		return matches;
	}	 // - findApplicationForPackage()
	
	/**
	 * Returns package_name from the first row whose contents_id equals appID. Any exception, an
	 * empty result or a null activity yields null, and the cursor is always closed.
	 */
	private String getPackageName(String appID) 
	{
		if(Config.DEBUG) Config.LogD(TAG, "getPackageName()");
		
		String packageName = null;
		String selection = Contents.COLUMN_CONTENTS_ID + " = ?";
		Cursor cursor = null;
		
		try
		{
			if(mActivity == null)
			{
				return null;
			}
			
			cursor = mActivity.getApplicationContext().getContentResolver().query(
					DownloadNotification.CONTENTS_URI,
					new String[] {Contents.COLUMN_PACKAGE_NAME},
					selection,
					new String[] {appID}, 
					null);
			
			if (cursor != null && cursor.moveToFirst())
			{
				packageName = cursor.getString(0);
			}
		} 
		catch (Exception exception)
		{
			if(Config.DEBUG) Config.LogE(TAG, "getPackageName::error=" + exception.getMessage());
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}

		if(Config.DEBUG) Config.LogD(TAG, "packageName : " + packageName);
		
		return packageName;
	}
	
	/**
	 * Same lookup as getPackageName, but reads the service_type column.
	 */
	private String getServiceType(String appID) 
	{
		if(Config.DEBUG) Config.LogD(TAG, "getServiceType()");
		
		String serviceType = null;
		String selection = Contents.COLUMN_CONTENTS_ID + " = ?";
		Cursor cursor = null;
		
		try
		{
			if(mActivity == null)
			{
				return null;
			}
			
			cursor = mActivity.getApplicationContext().getContentResolver().query(
					DownloadNotification.CONTENTS_URI,
					new String[] {Contents.COLUMN_SERVICE_TYPE},
					selection,
					new String[] {appID}, 
					null);
			
			if (cursor != null && cursor.moveToFirst())
			{
				serviceType = cursor.getString(0);
			}
		}
		catch (Exception exception)
		{
			if(Config.DEBUG) Config.LogE(TAG, "getServiceType::error=" + exception.getMessage());
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}

		if(Config.DEBUG) Config.LogD(TAG, "ServiceType : " + serviceType);
		
		return serviceType;
	}
	
	/**
	 * Uses the given PackageManager and none of the launcher's fields except mActivity, which
	 * getPackageName needs. It returns true as soon as any launcher activity belongs to the
	 * content's package, and false when the package name is unknown.
	 */
	public boolean runAppCheck(PackageManager pm, String contentID)
	{
		boolean bFoundFlag = false;
	
		String packageName = getPackageName(contentID);
		
		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	 
		final List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);

		for (ResolveInfo info: apps)
		{
			if(packageName != null && info != null && (info.activityInfo.applicationInfo.packageName != null) && packageName.equals(info.activityInfo.applicationInfo.packageName))
			{
				bFoundFlag = true;
				break;			
			}
		}

		return bFoundFlag;
	}
	
	public void release()
	{
		mAppIntent   		= null;
		mActivity			= null;
		mPM  				= null;
		mAppID				= null;
		mPackageName		= null;
		mServiceType		= null;
	}
}

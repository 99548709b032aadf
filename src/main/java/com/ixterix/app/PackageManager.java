/*
 * Requests installation or removal of an application package, routing each request one of several
 * ways depending on whether a vendor installer app is present and on the unattend flag. The short
 * overloads fill in INSTALL_REPLACE_EXISTING or flag 0 and null notification fields, and use the
 * package name as the application name when none is given. They then call the full installPackage
 * or uninstallPackage. Those methods check for the vendor installer, then either start an
 * installer activity through the stored Context or insert a request row into the provider
 * described by KTPackageInstallInfo. The return value reports only whether the request was handed
 * off, not the installation outcome.
 */
package com.ixterix.app;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.ixterix.KafManager;
import com.kt.olleh.manager.mediainfo.Log;
import com.kt.olleh.manager.util.PackageUtils;

import java.io.File;

public class PackageManager {

	/**
	 * These are result codes. The methods in this class return only INSTALL_SUCCEEDED or 0, so the
	 * negative failure codes are not produced here.
	 */
	public static final int INSTALL_SUCCEEDED = 1;
	public static final int INSTALL_FAILED_ALREADY_EXISTS = -1;

	public static final int INSTALL_FAILED_INVALID_APK = -2;

	public static final int INSTALL_FAILED_INVALID_URI = -3;

	public static final int INSTALL_FAILED_INSUFFICIENT_STORAGE = -4;

	public static final int INSTALL_FAILED_DUPLICATE_PACKAGE = -5;

	public static final int INSTALL_FAILED_NO_SHARED_USER = -6;

	public static final int INSTALL_FAILED_UPDATE_INCOMPATIBLE = -7;

	public static final int INSTALL_FAILED_SHARED_USER_INCOMPATIBLE = -8;

	public static final int INSTALL_FAILED_MISSING_SHARED_LIBRARY = -9;

	public static final int INSTALL_FAILED_REPLACE_COULDNT_DELETE = -10;

	public static final int INSTALL_FAILED_DEXOPT = -11;

	public static final int INSTALL_FAILED_OLDER_SDK = -12;

	public static final int INSTALL_FAILED_CONFLICTING_PROVIDER = -13;

	public static final int INSTALL_FAILED_NEWER_SDK = -14;

	public static final int INSTALL_FAILED_TEST_ONLY = -15;

	public static final int INSTALL_FAILED_CPU_ABI_INCOMPATIBLE = -16;

	public static final int INSTALL_FAILED_MISSING_FEATURE = -17;

	public static final int INSTALL_PARSE_FAILED_NOT_APK = -100;

	public static final int INSTALL_PARSE_FAILED_BAD_MANIFEST = -101;

	public static final int INSTALL_PARSE_FAILED_UNEXPECTED_EXCEPTION = -102;

	public static final int INSTALL_PARSE_FAILED_NO_CERTIFICATES = -103;

	public static final int INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES = -104;

	public static final int INSTALL_PARSE_FAILED_CERTIFICATE_ENCODING = -105;

	public static final int INSTALL_PARSE_FAILED_BAD_PACKAGE_NAME = -106;

	public static final int INSTALL_PARSE_FAILED_BAD_SHARED_USER_ID = -107;

	public static final int INSTALL_PARSE_FAILED_MANIFEST_MALFORMED = -108;

	public static final int INSTALL_PARSE_FAILED_MANIFEST_EMPTY = -109;

	/**
	 * These are flag values. The short overloads use INSTALL_REPLACE_EXISTING for installs and 0
	 * for uninstalls, and the chosen value is stored in the queued row's installflag column.
	 * DONT_DELETE_DATA and INSTALL_FORWARD_LOCK share the value 1.
	 */
	public static final int DONT_DELETE_DATA = 1;

	public static final int INSTALL_FORWARD_LOCK = 1;

	public static final int INSTALL_REPLACE_EXISTING = 2;
	
	/**
	 * This Context starts activities and supplies the ContentResolver. It need not be an Activity,
	 * so every intent started here carries FLAG_ACTIVITY_NEW_TASK, which a non-Activity context
	 * requires.
	 */
	Context mContext;
	
	public PackageManager(Context cxt) {
		mContext = cxt;
	}
	
	/**
	 * Passes packageName a second time as the app name, so a queued row or intent shows the
	 * package name when no display name is supplied.
	 */
	public int installPackage(String packagePath, String packageName, boolean unattend) {
		return installPackage(packagePath, packageName, INSTALL_REPLACE_EXISTING, null, null, null, unattend, packageName);
	}

	public int uninstallPackage(String packageName, boolean unattend) {
		return uninstallPackage(packageName, 0, null, null, null, unattend, packageName);
	}

	public int installPackage(String packagePath, String packageName, boolean unattend, String appName) {
		return installPackage(packagePath, packageName, INSTALL_REPLACE_EXISTING, null, null, null, unattend, appName);
	}

	public int uninstallPackage(String packageName, boolean unattend, String appName) {
		return uninstallPackage(packageName, 0, null, null, null, unattend, appName);
	}
	
	/**
	 * There are four cases. With the vendor installer present, unattend true starts an ACTION_VIEW
	 * activity with the vendor MIME type, and false inserts a queue row. With it absent, true
	 * starts the standard package-archive viewer, and false returns 0 without doing anything. Any
	 * exception, such as ActivityNotFoundException from startActivity, is logged and yields 0.
	 */
	public int installPackage(String packagePath, String packageName, int installFlag,
			String notiPackage, String notiClass, String notiExtra, boolean unattend, String appName) {
		try {
			Log.d("KTMODULE.PACKAGE_INSTALLER", "start install - " + unattend + "," + packagePath + "," + packageName);

			if(checkKTPackageInstaller(KafManager.getInstance().getContext())) {
				if(unattend) {
					// The path becomes a file URI for the intent data, and the same path also
					// travels as the PackageFile extra.
					File pf = new File(packagePath);
					Uri packageURI = Uri.fromFile(pf);

					Log.d("KTMODULE.PACKAGE_INSTALLER", "forground install - " + unattend + "," + packagePath + "," + packageName);
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.putExtra("PackageFile", packagePath);
					i.putExtra("PackageName", packageName);
					i.putExtra("InstallMode", unattend);
					i.putExtra("AppName", appName);
					// Only activities whose intent filter declares this vendor MIME type match, so
					// the request goes to the vendor installer rather than the system one.
					i.setDataAndType(packageURI, "application/vnd.android.kt-package-archive");
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(i);
				} else {
					// In the queued path, the row carries the path, name, flag, notification
					// target and display name. Null notification arguments are stored as null
					// column values. The URI returned by insert is ignored, so success here means
					// only that insert did not throw.
					ContentValues values = new ContentValues();
					ContentResolver resolver = mContext.getContentResolver();

					values.put(KTPackageInstallInfo.COLUMN_CONTROL, KTPackageInstallInfo.CONTROL_INSTALL);
					values.put(KTPackageInstallInfo.COLUMN_PACKAGE_PATH, packagePath);
					values.put(KTPackageInstallInfo.COLUMN_PACKAGE_NAME, packageName);
					values.put(KTPackageInstallInfo.COLUMN_STATUS, KTPackageInstallInfo.STATUS_READY);
					values.put(KTPackageInstallInfo.COLUMN_INSTALL_FLAG, installFlag);

					values.put(KTPackageInstallInfo.COLUMN_NOTIFICATION_CLASS, notiClass);
					values.put(KTPackageInstallInfo.COLUMN_NOTIFICATION_PACKAGE, notiPackage);
					values.put(KTPackageInstallInfo.COLUMN_NOTIFICATION_EXTRAS, notiExtra);
					values.put(KTPackageInstallInfo.COLUMN_APPLICATION_NAME, appName);

					resolver.insert(KTPackageInstallInfo.CONTENT_URI, values);
				}
			} else {
				if(unattend) { 
					File pf = new File(packagePath);
					Uri packageURI = Uri.fromFile(pf);

					Log.d("KTMODULE.PACKAGE_INSTALLER", "forground install - " + unattend + "," + packagePath + "," + packageName);
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.putExtra("PackageFile", packagePath);
					i.putExtra("PackageName", packageName);
					i.putExtra("InstallMode", unattend);
					Log.e("KTMODULE.PACKAGE_INSTALLER", "start install - " + "application/vnd.android.package-archive");
					// The standard fallback uses the system archive MIME type. Unlike the vendor
					// branch, it does not pass the AppName extra.
					i.setDataAndType(packageURI, "application/vnd.android.package-archive");
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(i);
				} else {
					// Without the vendor installer there is no queue to write to, so a
					// non-interactive request is refused with 0.
					return 0;
				}
			}
		
			// A return of 1 means the request was dispatched. The actual install result is not
			// known at this point.
			return INSTALL_SUCCEEDED;
		} catch(Exception e) {
			Log.printStackTrace(e);
			return 0;
		}
		
		
	}

	/**
	 * Mirrors installPackage with the same four cases, but uses ACTION_DELETE and a package URI
	 * built from the package name, for example package:com.example.app.
	 */
	public int uninstallPackage(String packageName, int installFlag,
			String notiPackage, String notiClass, String notiExtra, boolean unattend, String appName){
		try {
			if(checkKTPackageInstaller(KafManager.getInstance().getContext())) {
				if(unattend) {
					Uri packageURI = Uri.fromParts("package", packageName, null);
					Intent i = new Intent(Intent.ACTION_DELETE);

					i.putExtra("PackageName", packageName);
					i.putExtra("AppName", appName);
					i.setDataAndType(packageURI, "application/vnd.android.kt-package-archive");
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(i);
				} else {
					ContentValues values = new ContentValues();
					ContentResolver resolver = mContext.getContentResolver();

					// The uninstall row has no package_path value, so only the package name
					// identifies the target.
					values.put(KTPackageInstallInfo.COLUMN_CONTROL, KTPackageInstallInfo.CONTROL_UNISTALL);
					values.put(KTPackageInstallInfo.COLUMN_PACKAGE_NAME, packageName);
					values.put(KTPackageInstallInfo.COLUMN_STATUS, KTPackageInstallInfo.STATUS_READY);
					values.put(KTPackageInstallInfo.COLUMN_INSTALL_FLAG, installFlag);

					values.put(KTPackageInstallInfo.COLUMN_NOTIFICATION_CLASS, notiClass);
					values.put(KTPackageInstallInfo.COLUMN_NOTIFICATION_PACKAGE, notiPackage);
					values.put(KTPackageInstallInfo.COLUMN_NOTIFICATION_EXTRAS, notiExtra);
					values.put(KTPackageInstallInfo.COLUMN_APPLICATION_NAME, appName);

					resolver.insert(KTPackageInstallInfo.CONTENT_URI, values);
				}
			} else {
				if(unattend) {
					Uri packageURI = Uri.fromParts("package", packageName, null);
					// The standard fallback passes only the package URI, with no MIME type and no
					// extras.
					Intent i = new Intent(Intent.ACTION_DELETE, packageURI);
					Log.e("KTMODULE.PACKAGE_INSTALLER", "start install - " + "application/vnd.android.package-archive");
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(i);
				} else {
					return 0;
				}
			}
		
			return INSTALL_SUCCEEDED;
		} catch(Exception e) {
			Log.printStackTrace(e);
			return 0;
		}
	}
	
	/**
	 * Returns true when either vendor installer package is installed, trying the first package
	 * name before the second. Package info is fetched through mContext, while the context argument
	 * is used only for the final getApplicationInfo lookup.
	 */
	private boolean checkKTPackageInstaller(Context context){
        try
        {
        		PackageInfo packageInfo = PackageUtils.packageInfo(mContext.getPackageManager(), "com.kt.om.ktpackageinstaller", 0);
        		if(packageInfo == null) {
        			packageInfo = PackageUtils.packageInfo(mContext.getPackageManager(), "com.android.ktpackageinstaller", 0);
        		}
        		// neither KT installer is present: fall back to the default installer
        		if(packageInfo == null) {
        			return false;
        		}
            // If this lookup throws NameNotFoundException, the catch below turns it into false. A
            // non-null result means true.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageInfo.packageName, android.content.pm.PackageManager.GET_META_DATA);
           
            if (ai != null){
                return true;
            }else{
                return false;
            }           
        }
        catch (android.content.pm.PackageManager.NameNotFoundException e){
        }
        return false;
    }

}

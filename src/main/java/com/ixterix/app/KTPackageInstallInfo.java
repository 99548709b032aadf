/*
 * Shared constants for the install-queue content provider: its content URI, its column names, and
 * the control and status codes stored in those columns. PackageManager builds ContentValues from
 * these names and inserts one row per queued install or uninstall request.
 */
package com.ixterix.app;

import android.net.Uri;
import android.provider.BaseColumns;

public final class KTPackageInstallInfo implements BaseColumns {

	public static final String _DATA = "_data";
	public static final Uri CONTENT_URI = Uri.parse("content://com.ixterix.packageinstaller.provider/packages");
	public static final String COLUMN_CONTROL = "control";
	public static final String COLUMN_PACKAGE_PATH = "package_path";
	public static final String COLUMN_PACKAGE_NAME = "package_name";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_INSTALL_MODE = "install_mode";
	public static final String COLUMN_INSTALL_RESULT = "install_result";
	public static final String COLUMN_INSTALL_FLAG = "installflag";
	public static final String COLUMN_NOTIFICATION_CLASS = "notificationclass";
	public static final String COLUMN_NOTIFICATION_PACKAGE = "notificationpackage";
	public static final String COLUMN_NOTIFICATION_EXTRAS = "notificationextras";
	public static final String COLUMN_APPLICATION_NAME = "application_name";
	public static final String COLUMN_LAST_MODIFICATION = "lastmod";
	public static final String COLUMN_OTHER_UID = "otheruid";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_APP_DATA = "entity";
	public static final String COLUMN_URI = "uri";
	public static final String COLUMN_DESCRIPTION = "description";
	
	/**
	 * Values stored in COLUMN_CONTROL: 0 marks a row as a removal request and 1 as an installation
	 * request.
	 */
	public static final int CONTROL_UNISTALL = 0;
	public static final int CONTROL_INSTALL = 1;
	
	/**
	 * Values for COLUMN_STATUS. PackageManager writes only STATUS_READY when it queues a row.
	 */
	public static final int STATUS_READY = 0;
	public static final int STATUS_START = 1;
	public static final int STATUS_COMPLATE = 2;

	/**
	 * An intent action string kept beside the provider constants.
	 */
	public static final String ACTION_PACKAGE_INSTALL_COMPLETED = "android.intent.action.PACKAGE_INSTALL_COMPLETED";

	/**
	 * The private constructor keeps the class a holder of constants that cannot be instantiated
	 * from outside.
	 */
	private KTPackageInstallInfo() {}
}

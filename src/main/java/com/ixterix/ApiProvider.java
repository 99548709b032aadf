package com.ixterix;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;

import com.ixterix.auth.KafSecurity;
import com.ixterix.sys.AccountInfo;
import com.ixterix.sys.Property;
import com.ixterix.uca.UcaManager;
import com.kt.olleh.manager.mediainfo.Log;

import java.util.HashMap;

public class ApiProvider extends ContentProvider {
	/**
	 * Authority shared with the matcher below; callers append the "API" path and a method query
	 * parameter to it.
	 */
	public static final String CONTENT_URI = "content://com.kt.olleh.istore.API_PROVIDER";

	private static String LOG_TAG = "ollehmarket-ktmodule";

	private static final int URI_API = 1;

	/**
	 * -1 is the no-match code, so any URI other than this authority with path "API" matches -1 and
	 * falls to query's default branch.
	 */
	private static final UriMatcher sURIMatcher = new UriMatcher(-1);
	static {
		// The code 1 registered here must equal URI_API, or query's outer switch never dispatches.
		sURIMatcher.addURI("com.kt.olleh.istore.API_PROVIDER", "API", 1);
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Succeeds only for a package owned by the calling uid; returns null for a blank name or a
	 * foreign package, otherwise a row whose AuthResult carries the KafSecurity outcome.
	 */
	private Cursor API_verifyApp(String packageName, int copyRight) {

		Log.d(LOG_TAG,
				"[ApiProvider.API_verifyApp] packageName [" + packageName
						+ "]" + "copyRight [" + copyRight + "]");
		// Null, empty and whitespace-only names such as "  " are all rejected with a null cursor.
		if (packageName == null
				|| "".equals(packageName == null ? packageName
						: packageName.trim())) {
			Log.d(LOG_TAG, "[ApiProvider.API_verifyApp] packageName ["
					+ packageName + "]");
			return null;
		}

		// Check security
		int uid = Binder.getCallingUid();

		PackageManager pm = getContext().getPackageManager();

		// The name must be one of the packages under the caller's uid, so a caller can only ask
		// about itself; with a shared uid any of its packages is accepted.
		String[] packages = pm.getPackagesForUid(uid);
		boolean isValidPackageName = false;
		for (String pkg : packages) {

			Log.d(LOG_TAG, "[ApiProvider.API_verifyApp] pkg [" + pkg + "]");
			if (packageName.equals(pkg)) {
				isValidPackageName = true;
			}
		}
		if (isValidPackageName == false) {

			Log.w(LOG_TAG,
					"[ApiProvider.API_verifyApp] Illegal Access. " + packageName);

			return null;
		}

		// -3 is kept when initSecurityApp throws, so an exception and a returned -3 are handled
		// alike below.
		int result = -3;
		try {
			result = KafSecurity.getSecurityInstance().initSecurityApp(getContext(), packageName, copyRight);
		} catch (java.lang.IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A -3 result is turned into 0 for a package that the preload provider reports as
		// preloaded; any other result is returned unchanged.
		if(result == -3) {
			if(chekcPreloadApp(packageName)) {
				result = 0;
			}
		}
		// return Cursor
		String[] columnNames = { "ResultCode", "AuthResult" };
		MatrixCursor returnCursor = new MatrixCursor(columnNames);

		// create row
		String[] columnValues = {
				"0",
				Integer.toString(result) };
		returnCursor.addRow(columnValues);

		return returnCursor;
	}

	/**
	 * Asks a separate provider with method isPreloadApp and returns true only when its first row
	 * has Result equal to 1; a null or empty cursor, or any exception, gives false, and the cursor
	 * is closed in every case.
	 */
	private boolean chekcPreloadApp(String packageName) {
		int ret = 0;
		Cursor cursor = null;
		try {
			cursor = getContext().getContentResolver().query(Uri.parse("content://com.kt.olleh.app.manager.preload/preloadapp?method=isPreloadApp&packageName=" + packageName), null, null, null, null);
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				ret = cursor.getInt(cursor.getColumnIndex("Result"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return ret == 1 ? true : false;
	}

	/**
	 * Returns null when checkKtSystemSigned is false for this provider's context; otherwise one
	 * row with ResultCode "0" and the id and password, or "-1" with nulls when no account was
	 * read.
	 */
	private Cursor API_getShowAccountInfo(String packageName) {
		MatrixCursor returnCursor = null;

		boolean isSystemSignature = false;


		isSystemSignature = KafSecurity.getSecurityInstance().checkKtSystemSigned(getContext());

		if (isSystemSignature == true) {
			// Get Account Information.
			try {
				// Failures of initialization are ignored and the property read below still runs;
				// the same pattern is used in each API_ method that reads Property or UcaManager
				// data.
				KafManager.getInstance().Initialize(getContext(), 0);
			} catch (IllegalArgumentException e) {	
			} catch (GeneralException e) {
			} catch (IllegalAccessException e) {	
			}
			
			Property property = new Property();

			AccountInfo account = null;
			try {
				// Any of the three exceptions leaves account null, which produces the "-1" row.
				account = property.getShowAccountInfo(packageName);
			} catch (NotSupportException e) {	
			} catch (IllegalAccessException e) {	
			} catch (GeneralException e) {	
			}

			// return Cursor
			String[] columnNames = { "ResultCode", "ShowId", "ShowPw" };

			String[] columnValues = new String[3];
			if (account != null) {
				columnValues[0] = "0";
				columnValues[1] = account.id;
				columnValues[2] = account.password;
			} else {
				columnValues[0] = "-1";
				columnValues[1] = null;
				columnValues[2] = null;
			}

			returnCursor = new MatrixCursor(columnNames);
			returnCursor.addRow(columnValues);
		}
		return returnCursor;
	}

	/**
	 * A null or empty manufacturer gives ResultCode "-1" with an empty string rather than null,
	 * unlike the number methods.
	 */
	private Cursor API_getManufacturer() {
		String[] columnNames = { "ResultCode", "Manufacturer" };
		
		try {
			KafManager.getInstance().Initialize(getContext(), 0);
		} catch (IllegalArgumentException e) {	
		} catch (GeneralException e) {
		} catch (IllegalAccessException e) {	
		}

		Property pro = new Property();

		String manufacturer = null;
		try {
			manufacturer = pro.getManufacturer();
		} catch (GeneralException e) {
		} catch (IllegalAccessException e) {
		}
		MatrixCursor returnCursor = new MatrixCursor(columnNames);
		// create row
		String[] columnValues = new String[2];
		if (manufacturer != null && !"".equals(manufacturer)) {
			columnValues[0] = Integer.toString(0);
			columnValues[1] = manufacturer;
		} else {
			columnValues[0] = Integer.toString(-1);
			columnValues[1] = "";
		}
		returnCursor.addRow(columnValues);

		return returnCursor;
	}

	/**
	 * Same rules as API_getManufacturer: a null or empty model name gives "-1" and "".
	 */
	private Cursor API_getModelName() {
		String[] columnNames = { "ResultCode", "ModelName" };
		
		try {
			KafManager.getInstance().Initialize(getContext(), 0);
		} catch (IllegalArgumentException e) {	
		} catch (GeneralException e) {
		} catch (IllegalAccessException e) {	
		}

		Property pro = new Property();

		String modelName = null;
		try {
			modelName = pro.getModelName();
		} catch (GeneralException e) {	
		} catch (IllegalAccessException e) {	
		}
		MatrixCursor returnCursor = new MatrixCursor(columnNames);
		// create row
		String[] columnValues = new String[2];
		if (modelName != null && !"".equals(modelName)) {
			columnValues[0] = Integer.toString(0);
			columnValues[1] = modelName;
		} else {
			columnValues[0] = Integer.toString(-1);
			columnValues[1] = "";
		}
		returnCursor.addRow(columnValues);

		return returnCursor;
	}

	/**
	 * UcaManager fills the 100-byte buffer and writes the byte count into outputLen[0]; the number
	 * is returned only when the call returns 0.
	 */
	private Cursor API_getMSISDN(int encMode) {
		String[] columnNames = { "ResultCode", "ReturnCode", "OutputLen",
				"MSISDN" };
		byte[] output = new byte[100];
		int[] outputLen = new int[1];
		
		try {
			KafManager.getInstance().Initialize(getContext(), 0);
		} catch (IllegalArgumentException e) {	
		} catch (GeneralException e) {
		} catch (IllegalAccessException e) {	
		}

		// Starting at 9 makes a thrown exception look like a failed call: ret stays 9 and
		// outputLen[0] stays 0, so the row is "-1", "9", "0", null.
		long ret = 9L;
		try {
			// Get MSISDN.
			UcaManager ucaManager = new UcaManager(getContext());
			ret = ucaManager.getMSISDN(output, outputLen, encMode);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			
		} catch (GeneralException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		// Bytes are decoded with the platform default charset; the string is built even on failure
		// but is used only when ret is 0.
		String reslut = new String(output, 0, outputLen[0]);
		MatrixCursor returnCursor = new MatrixCursor(columnNames);
		// create row
		String[] columnValues = new String[4];
		if (ret == 0) {
			columnValues[0] = Integer.toString(0);
			columnValues[1] = Long.toString(ret);
			columnValues[2] = Integer.toString(outputLen[0]);
			columnValues[3] = reslut;
		} else {
			columnValues[0] = Integer.toString(-1);
			columnValues[1] = Long.toString(ret);
			columnValues[2] = Integer.toString(outputLen[0]);
			columnValues[3] = null;
		}
		returnCursor.addRow(columnValues);
		return returnCursor;
	}

	/**
	 * Same buffer, failure value and row layout as API_getMSISDN, with the number in the MDN
	 * column.
	 */
	private Cursor API_getMDN(int encMode) {
		String[] columnNames = { "ResultCode", "ReturnCode", "OutputLen", "MDN" };

		byte[] output = new byte[100];
		int[] outputLen = new int[1];
		
		try {
			KafManager.getInstance().Initialize(getContext(), 0);
		} catch (IllegalArgumentException e) {	
		} catch (GeneralException e) {
		} catch (IllegalAccessException e) {	
		}

		long ret = 9L;
		try {
			// Get MDN.
			UcaManager ucaManager = new UcaManager(getContext());
			ret = ucaManager.getMDN(output, outputLen, encMode);

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (GeneralException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		String reslut = new String(output, 0, outputLen[0]);
		MatrixCursor returnCursor = new MatrixCursor(columnNames);

		// create row
		String[] columnValues = new String[4];
		if (ret == 0) {
			columnValues[0] = Integer.toString(0);
			columnValues[1] = Long.toString(ret);
			columnValues[2] = Integer.toString(outputLen[0]);
			columnValues[3] = reslut;
		} else {
			columnValues[0] = Integer.toString(-1);
			columnValues[1] = Long.toString(ret);
			columnValues[2] = Integer.toString(outputLen[0]);
			columnValues[3] = null;
		}
		returnCursor.addRow(columnValues);

		return returnCursor;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		// Stays null for any branch that throws, including the IllegalArgumentExceptions below,
		// because the outer catch swallows them.
		Cursor ret = null;
		try {			
			int match = sURIMatcher.match(uri);
			switch (match) {

			case URI_API:
				String method = uri.getQueryParameter("method");
				// Unknown or missing method names map to -1 and reach the inner default branch.
				int type = ApiSet.getMethodType(method);
				switch (type) {
			
				case ApiSet.API_verifyApp:
					String packageName = uri.getQueryParameter("packageName");
					String copyRight = uri.getQueryParameter("copyRight");
					int c = 0;
					try{
						c = Integer.parseInt(copyRight);
					}catch (Exception e) {
					}
					ret = API_verifyApp(packageName, c);
					break;
				
				case ApiSet.API_getShowAccountInfo:
					packageName = uri.getQueryParameter("packageName");
					ret = API_getShowAccountInfo(packageName);
					break;
					
				case ApiSet.API_getManufacturer:
					ret = API_getManufacturer();
					break;
					
				case ApiSet.API_getModelName:
					ret = API_getModelName();
					break;
					
				case ApiSet.API_getMSISDN:
					String queryParameter = uri.getQueryParameter("encMode");
					c = 0;
					try{
						c = Integer.parseInt(queryParameter);
					}catch (Exception e) {
					}
					ret = API_getMSISDN(c);
					break;
					
				case ApiSet.API_getMDN:
					queryParameter = uri.getQueryParameter("encMode");
					c = 0;
					try{
						c = Integer.parseInt(queryParameter);
					}catch (Exception e) {
					}
					ret = API_getMDN(c);
					break;	
					
				default:
					throw new IllegalArgumentException("Method is not supported" + method);
				}

				break;

			// projection, selection, selectionArgs and sortOrder are never read, so each result
			// has the fixed columns of its method.
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
			}

		} catch (Exception exp) {
			exp.printStackTrace();
		}

		return ret;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		// Writes are rejected for every URI, keeping the provider read-only.
		throw new IllegalArgumentException("Unknown/Invalid URI " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		throw new UnsupportedOperationException("Cannot delete URI: " + uri);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		throw new UnsupportedOperationException("Cannot update URI: " + uri);
	}

	/**
	 * Maps method names to the type codes switched on in query; there is no code 2.
	 */
	static class ApiSet {
		public static final int API_verifyApp          = 1;
		public static final int API_getShowAccountInfo = 3;
		public static final int API_getManufacturer    = 4;
		public static final int API_getModelName       = 5;
		public static final int API_getMSISDN          = 6;
		public static final int API_getMDN             = 7;

		private static final HashMap<String, Integer> apiMap = new HashMap<String, Integer>();
		static {
			apiMap.put("verifyApp", API_verifyApp);
			apiMap.put("getShowAccountInfo", API_getShowAccountInfo);
			apiMap.put("getManufacturer", API_getManufacturer);
			apiMap.put("getModelName", API_getModelName);
			apiMap.put("getMSISDN", API_getMSISDN);
			apiMap.put("getMDN", API_getMDN);
		}

		/**
		 * Returns -1 for null or unregistered names, for example "getMDN" gives 7 and "getImei"
		 * gives -1.
		 */
		public static int getMethodType(String method) {
			Integer command = apiMap.get(method);
			return command == null ? -1 : command.intValue();
		}
	}

}

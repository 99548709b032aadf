/*
 * Reads device and network properties and stores or reads back an account id and encrypted
 * password through content providers. Telephony values come from the TelephonyManager of the
 * context held by the KafManager singleton, and build values come from android.os.Build.
 * Manufacturer and model come from a device_info.xml that DeviceInfoParser reads; this file is
 * first created under the app's kafcache directory when neither the system copy nor the cached
 * copy exists. SIM identifiers are handed to a new UcaManager. Account data goes to two tables
 * with different keys, and reads try the session-id table first and fall back to the other one.
 */
package com.ixterix.sys;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.ixterix.CopyDeviceInfo;
import com.ixterix.DeviceInfoParser;
import com.ixterix.GeneralException;
import com.ixterix.KafManager;
import com.ixterix.NotSupportException;
import com.ixterix.auth.NewKafDataEncrypt;
import com.kt.olleh.manager.mediainfo.Log;
import com.ixterix.uca.UcaManager;
import com.kt.olleh.manager.mediainfo.ContentsBoxConstants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Property {
	/**
	 * Tag used by every debug and warning log call in this class.
	 */
	private static String LOG_TAG = "ollehmarket-ktmodule";

	public static final int MODE_NORMAL = 0;
	public static final int MODE_ENC = 1;
	public static final int MODE_PRIVATE_ENC = 2;

	

	/**
	 * 시스템 정보 중 모바일 국가 코드(Mobile Country Code) 를 반환
	 * 
	 * @return 모바일 국가 코드
	 */
	public String getMCC() throws GeneralException, IllegalAccessException {
		String func = this.getClass() + ".getMCC";
		Log.d(LOG_TAG, "FUNC[" + func + "] status[111]");

		// Checked before any work, so the context-missing case surfaces as a GeneralException with
		// its own code instead of a NullPointerException inside the try.
		if (KafManager.getInstance().getContext() == null)
			throw new GeneralException("F00000007",	"The context is not setted.");
		
		try {

			TelephonyManager tm = (TelephonyManager) KafManager.getInstance()
					.getContext()
					.getSystemService(android.content.Context.TELEPHONY_SERVICE);
			// getNetworkOperator returns the MCC followed by the MNC as one digit string, so the
			// MCC is its first three characters; for example, "31026" yields "310".
			String mcc = tm.getNetworkOperator();

			if (mcc == null) {
				Log.d(LOG_TAG, "[" + func
						+ "] Cannot get Data From TelephonyManager.");
			} else {

				// A string of three characters or fewer has no MNC part and is treated as a
				// failure.
				if (mcc.length() > 3) {
					mcc = mcc.substring(0, 3);

					return mcc;
				} else {
					Log.d(LOG_TAG, "[" + func+ "] Error to Load Function");
					Log.d(LOG_TAG, "FUNC[" + func + "] status[999]");
					// This exception is caught by the catch below and rethrown as a new
					// GeneralException whose message carries the function name and this
					// exception's text.
					throw new GeneralException("MCC load Failed.");
				}
			}
		} catch (Exception e) {
			Log.d(LOG_TAG, "[" + func+ "] Error to Load Function, " + e.toString());
			throw new GeneralException("[" + func+ "] MCC load Failed, " + e.toString());
		} finally {
			// Runs on every exit path, including the early return and both throws.
			Log.d(LOG_TAG, "FUNC[" + func + "] status[999]");
		}

		// Reached only when getNetworkOperator gave null, so in that case the caller gets null
		// rather than an exception.
		return null;

	}

	/**
	 * 시스템 정보 중 모바일 네트워크 코드(Mobile Network Code) 를 반환
	 * 
	 * @return 모바일 네트워크 코드
	 */
	public String getMNC() throws GeneralException, IllegalAccessException {
		String func = this.getClass() + ".getMNC";

		Log.d(LOG_TAG, "FUNC[" + func + "] status[111]");
		if (KafManager.getInstance().getContext() == null)
			throw new GeneralException("F00000007",
					"The context is not setted.");

		try {

			TelephonyManager tm = (TelephonyManager) KafManager.getInstance()
					.getContext()
					.getSystemService(android.content.Context.TELEPHONY_SERVICE);
			String mnc = tm.getNetworkOperator();

			if (mnc == null) {
				Log.d(LOG_TAG, "[" + func
						+ "] Cannot get Data From TelephonyManager.");
			} else {

				// Uses the same length rule as getMCC so both methods agree on when the operator
				// string is usable.
				if (mnc.length() > 3) {
					// Everything after the three MCC digits is the MNC, whether it has two or
					// three digits; for example, "31026" yields "26" and "310260" yields "260".
					mnc = mnc.substring(3);

					return mnc;
				} else {
					Log.d(LOG_TAG, "[" + func+ "] Error to Load Function");
					Log.d(LOG_TAG, "FUNC[" + func + "] status[999]");
					throw new GeneralException("MNC load Failed.");
				}
			}
		} catch (Exception e) {
			Log.d(LOG_TAG, "[" + func+ "] Error to Load Function, " + e.toString());
			throw new GeneralException("[" + func+ "] MNC load Failed, " + e.toString());
		} finally {
			Log.d(LOG_TAG, "FUNC[" + func + "] status[999]");
		}

		return null;

	}

	/**
	 * 단말 펌웨어 버전을 반환 빌드 날짜 + "_" + 버전정보 (날짜 형식은 YYYYMMDDHHMMSS)
	 * 
	 * @return 펌웨어 버전
	 */
	public String getFwVersion() throws GeneralException,
			IllegalAccessException, NotSupportException {

		String func = this.getClass() + ".getFwVersion";
		Log.d(LOG_TAG, "FUNC[" + func + "] status[111]");

		// The pattern gives a 14-digit local-time stamp, so the result is those digits, an
		// underscore, then the release string.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

		// Build.TIME is the build time in epoch milliseconds, which is why it is wrapped in a
		// Date.
		String buildTime = formatter.format(new Date(Build.TIME));

		String ret = buildTime + "_" + Build.VERSION.RELEASE;

		Log.d(LOG_TAG, "FUNC[" + func + "] status[999]");

		return ret;
	}

	/**
	 * 단말 OS 버전을 반환
	 * 
	 * @return OS 버전
	 */
	public String getOsVersion() throws GeneralException,
			IllegalAccessException {

		String func = this.getClass() + ".getOsVersion";
		Log.d(LOG_TAG, "FUNC[" + func + "] status[111]");

		String ret = Build.VERSION.RELEASE;

		Log.d(LOG_TAG, "FUNC[" + func + "] status[999]");

		return ret;
	}

	/**
	 * 단말 제조사를 반환
	 * 
	 * @return 출고 제조사
	 */
	public String getManufacturer() throws GeneralException,
			IllegalAccessException {
		String func = this.getClass() + ".getManufacturer";

		Log.d(LOG_TAG, "FUNC[" + func + "] status[111]");
		if (KafManager.getInstance().getContext() == null) {
			Log.d(LOG_TAG, "FUNC[" + func + "] status[999]");
			throw new GeneralException("F00000007",
					"The context is not setted.");
		}
		// check DeviceInfo.
		if (!checkDeviceInfo()) {
			initDeviceInfo();
		}

		DeviceInfoParser dip = new DeviceInfoParser();
		String ret = dip
				.getStringData("DeviceInfo/OemInfo/Manufacturer/");

		// An empty manufacturer is normalised to null; unlike getModelName, there is no fallback
		// to Build.
		if (ret == null || "".equals(ret)) {
			ret = null;
		}

		Log.d(LOG_TAG, "FUNC[" + func + "] status[999]");
		return ret;

	}

	/**
	 * 단말 모델명을 반환
	 * 
	 * @return 단말 모델명
	 */
	public String getModelName() throws GeneralException,
			IllegalAccessException {

		String func = this.getClass() + ".getModelName";

		Log.d(LOG_TAG, "FUNC[" + func + "] status[111]");
		if (KafManager.getInstance().getContext() == null) {
			Log.d(LOG_TAG, "FUNC[" + func + "] status[999]");
			throw new GeneralException("F00000007",
					"The context is not setted.");
		}
		// check DeviceInfo.
		if (!checkDeviceInfo()) {
			initDeviceInfo();
		}
		String ret;

		// Both a parser failure and an empty value fall back to Build.MODEL, so this method
		// returns a model name once the context check passes.
		try {
			DeviceInfoParser dip = new DeviceInfoParser();
			ret = dip
					.getStringData("DeviceInfo/OemInfo/ModelName/");

			if (ret == null || "".equals(ret)) {
				ret = Build.MODEL;
			}
		} catch (Exception e) {
			ret = Build.MODEL;
		}

		Log.d(LOG_TAG, "FUNC[" + func + "] status[999]");

		return ret;
	}

	/*
	 * DeviceInfo 가 없는경우 생성한다.
	 */
	private void initDeviceInfo() {
		// Builds the target path <dataDir>/kafcache/device_info.xml in the app's private data
		// directory.
		Context context = KafManager.getInstance().getContext();
		String prefix = context.getApplicationInfo().dataDir + "/";

		File file = new File(prefix + "kafcache"
				+ "/device_info.xml");

		try {
			ApplicationInfo ai = KafManager.getInstance().getContext()
					.getApplicationInfo();
			File f = new File(ai.dataDir + "/"
					+ "kafcache");

			// The kafcache directory must exist, or createNewFile would fail for a missing parent.
			if (!f.exists()) {
				f.mkdirs();
			}

			file.createNewFile();
		} catch (Exception ex) {
			// Failures here are only printed, and createDeviceInfo is still called with the same
			// file.
			ex.printStackTrace();
		}

		CopyDeviceInfo cdi = new CopyDeviceInfo();
		// CopyDeviceInfo fills the empty file that was just created.
		cdi.createDeviceInfo(context, file);

	}

	/*
	 * Device info 가 존재하는지 확인
	 */
	private boolean checkDeviceInfo() {
		// The system copy takes precedence; the cached copy under the app's data directory is
		// checked only when it is absent.
		File file = new File("/system/kaf/device_info.xml");
		if (!file.exists()) {
			ApplicationInfo ai = KafManager.getInstance().getContext()
					.getApplicationInfo();
			file = new File(ai.dataDir + "/"
					+ "kafcache" + "/"
					+ "/device_info.xml");
			if (!file.exists())
				return false;
		}
		return true;

	}

	/**
	 * 단말의 SIM칩에 저장되어 있는 MSISDN 정보를 output에 담아 반환
	 * 
	 * @param output
	 * @param outputLen
	 * @param encMode
	 * @throws GeneralException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 */
	public long getMSISDN(byte[] output, int[] outputLen, int encMode)
			throws GeneralException, IllegalAccessException,
			IllegalArgumentException {
		// A new UcaManager is built on each call, and output and outputLen are passed through
		// unchanged so it can fill them; the long result is returned as given.
		UcaManager ucaManager = new UcaManager(KafManager.getInstance()
				.getContext());
		long ret = ucaManager.getMSISDN(output, outputLen, encMode);
		return ret;
	}

	/**
	 * 단말의 SIM칩에 저장되어 있는 MDN 정보를 output에 담아 반환
	 * 
	 * @param output
	 * @param outputLen
	 * @param encMode
	 * @throws GeneralException
	 * @throws IllegalAccessException
	 */
	public long getMDN(byte[] output, int[] outputLen, int encMode)
			throws GeneralException, IllegalAccessException {
		// Delegates to UcaManager the same way getMSISDN does.
		UcaManager ucaManager = new UcaManager(KafManager.getInstance()
				.getContext());
		long ret = ucaManager.getMDN(output, outputLen, encMode);
		return ret;
	}

	/**
	 * 단말의 SIM칩에 저장되어 있는 IMSI 정보를 output에 담아 반환
	 * 
	 * @param output
	 * @param outputLen
	 * @param encMode
	 * @throws GeneralException
	 * @throws IllegalAccessException
	 */
	public long getIMSI(byte[] output, int[] outputLen, int encMode)
			throws GeneralException, IllegalAccessException {
		// Delegates to UcaManager the same way getMSISDN does.
		UcaManager ucaManager = new UcaManager(KafManager.getInstance()
				.getContext());
		long ret = ucaManager.getIMSI(output, outputLen, encMode);
		return ret;
	}

	/**
	 * 단말이 접속하고 있는 Lac 정보를 반환
	 * 
	 * @return Lac 정보
	 */
	public String getLAC() throws GeneralException, IllegalAccessException {
		String func = this.getClass() + ".getLAC";
		Log.d(LOG_TAG, "FUNC[" + func + "] status[111]");

		String ret = null;
		try {

			TelephonyManager tm;
			tm = (TelephonyManager)KafManager.getInstance().getContext().getSystemService(android.content.Context.TELEPHONY_SERVICE);

			// A non-GSM cell location makes this cast throw, and a null location makes getLac
			// throw; the catch below turns both into a GeneralException.
			GsmCellLocation gm = (GsmCellLocation) tm.getCellLocation();

			int LAC = gm.getLac();

			// Formats as at least four upper-case hex digits; for example, LAC 4660 gives "1234"
			// and 18 gives "0012", while -1 prints as "FFFFFFFF".
			ret = String.format("%04X", LAC);

		} catch (Exception e) {
			Log.d(LOG_TAG, "[Property.getLAC] Error to Load Function, "
					+ e.toString());
			Log.d(LOG_TAG, "FUNC[" + func + "] status[999]");
			throw new GeneralException("[Property.getLAC] LAC load Failed, "
					+ e.toString());
		}
		Log.d(LOG_TAG, "FUNC[" + func + "] status[999]");
		return ret;
	}

	/**
	 * 단말이 접속하고 있는 CellID 정보를 반환
	 * 
	 * @return CellID 정보
	 */
	public String getCellID() throws GeneralException, IllegalAccessException {
		String func = this.getClass() + ".getCellID";
		Log.d(LOG_TAG, "FUNC[" + func + "] status[111]");

		String ret = null;
		try {

			TelephonyManager tm;
			tm = (TelephonyManager)KafManager.getInstance().getContext().getSystemService(android.content.Context.TELEPHONY_SERVICE);

			// Same cast and failure handling as getLAC.
			GsmCellLocation gm = (GsmCellLocation) tm.getCellLocation();

			int CID = gm.getCid();

			// Pads to seven upper-case hex digits; for example, 255 gives "00000FF" and 19088743
			// gives "1234567".
			ret = String.format("%07X", CID);

		} catch (Exception e) {
			Log.d(LOG_TAG, "[Property.getCellID] Error to Load Function, "
					+ e.toString());
			Log.d(LOG_TAG, "FUNC[" + func + "] status[999]");
			throw new GeneralException("[Property.getCellID] CellID load Failed, "
					+ e.toString());
		}
		Log.d(LOG_TAG, "FUNC[" + func + "] status[999]");
		return ret;
	}
	
	/**
	 * Using the Account Information Updates.<br>
	 * Update the UserId and Password information
	 */
	public boolean setShowAccountInfo(String userId,
			String password) throws NotSupportException,
			IllegalAccessException, GeneralException {
		// Passing null makes the ikaf copy use the calling context's own package name.
		return setShowAccountInfo(userId, password, null);
	}
	
	/**
	 * Using the Account Information Updates.<br>
	 * Update the UserId and Password information
	 */
	public boolean setShowAccountInfo(String userId,
			String password, String appPkgName) throws NotSupportException,
			IllegalAccessException, GeneralException {
		String func = this.getClass() + ".setShowAccountInfo";
		Log.d(LOG_TAG, "FUNC[" + func + "] status[111]");
		
		Context context = KafManager.getInstance().getContext();
		String encPassword = "";
		String key = "";
		try {
			// If building the key or encrypting fails, the method returns false before any table
			// is written.
			key = NewKafDataEncrypt.getKeyValue(context);
			encPassword = NewKafDataEncrypt.encrypt(key,
					password);
		} catch (Exception e) {
			Log.w(LOG_TAG, "[ApiProvider.API_setShowAccountInfo] "
					+ e.toString());
			Log.d(LOG_TAG, "FUNC[" + func + "] status[999]");
			return false;
		}

		// This is the primary table, addressed under ContentsBoxConstants.CONTENT_URI.
		Uri contentUri = Uri.parse(ContentsBoxConstants.CONTENT_URI + "/"
				+ "TBL_SHOW_ACCOUNT_INFO");
		ContentValues cv = new ContentValues();

		cv.put("ID", userId);
		cv.put("PASSWORD", encPassword);

		// TODO. TYPE 컬럼의 의미 확인 필요. 현재 항상 0으로 입력. 업데이트 방식을 truncate -> insert 된다면
		// TYPE 값을 어떤식으로 줘야할지 고려해야 함.
		cv.put("TYPE", "0");
		// Rows written here carry encryption version 5, while the ikaf table gets 0.
		cv.put("APP_ENC_VERSION", 5);
		
		Cursor c = null;
		int count = 0;

		try {
			// Only row _ID 1 is used: a query decides between update and insert, so the table ends
			// up holding a single account row.
			String whereClause = "_ID = 1";
			c = context.getContentResolver().query(contentUri, null,
					whereClause, null, null);

			if (c != null && c.getCount() > 0) {
				// update..
				count = context.getContentResolver().update(contentUri,
						cv, whereClause, null);
			} else {
				// insert..
				Uri resultUri = context.getContentResolver().insert(
						contentUri, cv);
				// After an insert, count is the numeric last path segment of the returned URI; a
				// non-numeric segment or a null URI throws and is handled by the catch as a
				// failure.
				count = Integer.parseInt(resultUri.getLastPathSegment());
			}
			
			// 기존 ikaf와 병행사용을 위해 ikaf 방식으로도 데이터 저장.
			setShowAccountInfo_ikaf(userId, password, 
					(appPkgName == null)? context.getPackageName(): appPkgName);

		} catch (Exception e) {
			Log.w(LOG_TAG, "[ApiProvider.API_setShowAccountInfo] "
					+ e.toString());
			count = 0;
		} finally {
			if (c != null) {
				c.close();
			}
		}

		Log.d(LOG_TAG, "FUNC[" + func + "] status[999]");
		// True when the update touched at least one row or the insert returned a positive id.
		return (count > 0 ? true : false);
	}
	
	/**
	 * 기존 버전의 (ikaf) setShowAccountInfo API 와 병행사용을 위해 별도의 private 메소드 생성. <br>
	 */
	private boolean setShowAccountInfo_ikaf(String userId, String password, String appPkgName) {
		Context context = KafManager.getInstance().getContext();
		String encPassword = "";
		String key = "";
		
		try {
			// The password is encrypted with a raw key derived from the IMEI-based key value and
			// stored as hex.
			key = NewKafDataEncrypt.getIMEIKeyValue(context);
			byte bt[] = NewKafDataEncrypt.getOldRawKey(key.getBytes());
			byte[] ctBt = NewKafDataEncrypt.encrypt(bt, password.getBytes());
			encPassword = NewKafDataEncrypt.toHex(ctBt);
		} catch (Exception e) {
			// An encryption failure is only logged, and the row below is still written with an
			// empty PASSWORD, which the readers treat as no account.
			Log.w(LOG_TAG, "[ApiProvider.API_setShowAccountInfo] "
					+ e.toString());
		}

		ContentValues cv = new ContentValues();

		cv.put("ID", userId);
		cv.put("PASSWORD", encPassword);
		// TODO. TYPE 컬럼의 의미 확인 필요. 현재 항상 0으로 입력. 업데이트 방식을 truncate -> insert 된다면
		// TYPE 값을 어떤식으로 줘야할지 고려해야 함.
		cv.put("TYPE", "0");
		cv.put("APP_ENC_VERSION", 0);
		
		Cursor c = null;
		int count = 0;

		try {
			String whereClause = "_ID = 1";
			// Set Key
			byte bt2[] = NewKafDataEncrypt.getOldRawKey2(appPkgName.getBytes());
			// generate session id
			String plain = "access_key_1@com.ixterix.contentsbox" + Binder.getCallingUid() + Binder.getCallingPid();
			// The session id encrypts a fixed prefix plus the caller's uid and pid with a key from
			// the package name; outside an incoming binder call, Binder returns this process's own
			// uid and pid.
			byte[] ctBt2 = NewKafDataEncrypt.encrypt(bt2, plain.getBytes());
			String sessionId = NewKafDataEncrypt.toHex(ctBt2);
			// The session id travels in the URI path of this second provider table, not in the
			// where clause.
			Uri contentUri = Uri
					.parse("content://com.ixterix.contentsbox.provider/TBL_SHOW_ACCOUNT_INFO"
							+ "/sessionId=" + sessionId);
			
			c = context.getContentResolver().query(contentUri, null,
					whereClause, null, null);

			// The same single-row upsert as the primary table, keyed on _ID 1.
			if (c != null && c.getCount() > 0) {
				// update..
				count = context.getContentResolver().update(contentUri,
						cv, whereClause, null);
			} else {
				// insert..
				Uri resultUri = context.getContentResolver().insert(
						contentUri, cv);
				count = Integer.parseInt(resultUri.getLastPathSegment());
			}
		} catch (Exception e) {
			Log.d(LOG_TAG, "[Property.setShowAccountInfo_ikaf] " + e.toString());
			count = 0;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return (count > 0 ? true : false);
	}

	/**
	 * Obtain the Account Information Updates for the Currently Installed applications.<br>
	 * Obtain the Account Information Updates for the Currently Installed application as an argument. If necessary an error.<br>
	 */
	public AccountInfo getShowAccountInfo()
			throws NotSupportException, IllegalAccessException,
			GeneralException {
	    // Passing null selects the calling context's package name for the ikaf lookup.
	    return getShowAccountInfo(null);    
	}
	
	/**
	 * Obtain the Account Information Updates for the Currently Installed applications.<br>
	 * Obtain the Account Information Updates for the Currently Installed application as an argument. If necessary an error.<br>
	 */
	public AccountInfo getShowAccountInfo(String appPkgName)
			throws NotSupportException, IllegalAccessException,
			GeneralException {
		String func = this.getClass() + ".getShowAccountInfo";
		Log.d(LOG_TAG, "FUNC[" + func + "] status[111]");
		
		AccountInfo ret = null;
	    String userId = null;
		String password = null;
		Uri contentUri;
		Cursor c = null;
		String whereClause;
		Context context = KafManager.getInstance().getContext();
		// 기존 ikaf 방식으로 저장된 정보를 먼저 사용함.
		try {
			// The ikaf table is consulted first; its result is returned only when both id and
			// password are non-empty, and any exception from it is logged before falling back.
			ret = getShowAccountInfo_ikaf(
					(appPkgName == null)? context.getPackageName(): appPkgName);
			if (ret == null
					|| ret.id == null ||"".equals(ret.id)
					|| ret.password == null ||"".equals(ret.password)) {
			} else {
				return ret;
			}
		} catch (Exception e1) {
			Log.d(LOG_TAG, "[ApiProvider.API_getShowAccountInfo] " + e1.toString());
		}

		contentUri = Uri.parse(ContentsBoxConstants.CONTENT_URI + "/"
				+ "TBL_SHOW_ACCOUNT_INFO");
		// Reads the same single row id that setShowAccountInfo writes.
		whereClause = "_id=1";
		
		try {
			c = context.getContentResolver().query(contentUri,
					null, whereClause, null, null);

			// Without a row the method returns null at once; the finally block still closes the
			// cursor.
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				userId = c.getString(c
						.getColumnIndex("ID"));

				password = c.getString(c
						.getColumnIndex("PASSWORD"));
				
				// A row with a blank id or password counts as no account.
				if (userId == null || userId.equals("") || password == null
						|| password.equals("")) {
					userId = null;
					password = null;
				}
			} else {
				// no data
				return null;
			}

		} catch (Exception e) {
			Log.w(LOG_TAG, "[ApiProvider.API_getShowAccountInfo] "
					+ e.toString());
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}

		if (userId == null || userId.equals("") || password == null
				|| password.equals("")) {
			return null;
		}
		
		String decPassword = "";
		String key = "";
		try {
			// Uses the same getKeyValue key as setShowAccountInfo, and any key or decrypt failure
			// yields null rather than an exception.
			key = NewKafDataEncrypt.getKeyValue(context);
			decPassword = NewKafDataEncrypt.decrypt(
					key, password);
		} catch (Exception e) {
			Log.w(LOG_TAG, "[ApiProvider.API_getShowAccountInfo] "
					+ e.toString());
			return null;
		}
		
		AccountInfo accountInfo = new AccountInfo();
		accountInfo.id = userId;
		accountInfo.password = decPassword;

		Log.d(LOG_TAG, "FUNC[" + func + "] status[999]");
		return accountInfo;
	}
	
	/**
	 * Mirrors setShowAccountInfo_ikaf: it rebuilds the same session-id URI from the package name,
	 * reads row _id 1, and decrypts the password using the key scheme chosen by APP_ENC_VERSION.
	 */
	private AccountInfo getShowAccountInfo_ikaf(String appPkgName) {
		String userId = null;
		String password = null;
		int encVersion = 0;
		Uri contentUri;
		Cursor c = null;
		String whereClause;
		Context context = KafManager.getInstance().getContext();
		try {
			// Set Key
			byte bt2[] = NewKafDataEncrypt.getOldRawKey2(appPkgName.getBytes());
			// generate session id
			String plain = "access_key_1@com.ixterix.contentsbox" + Binder.getCallingUid() + Binder.getCallingPid();
			byte[] ctBt2 = NewKafDataEncrypt.encrypt(bt2, plain.getBytes());
			String sessionId = NewKafDataEncrypt.toHex(ctBt2);

			contentUri = Uri
					.parse("content://com.ixterix.contentsbox.provider/TBL_SHOW_ACCOUNT_INFO"
							+ "/sessionId=" + sessionId);
			
			whereClause = "_id=1";
			c = context.getContentResolver().query(contentUri,
					null, whereClause, null, null);

			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				userId = c.getString(c
						.getColumnIndex("ID"));

				password = c.getString(c
						.getColumnIndex("PASSWORD"));
				// Rows without an APP_ENC_VERSION column make getColumnIndex return -1 and getInt
				// throw; both catches leave encVersion at 0.
				try {
					encVersion = c.getInt(c
							.getColumnIndex("APP_ENC_VERSION"));
				} catch (Exception e) {
					// 기존 데이터를 위한 코드. 컬럼 없을 경우 0으로 기존 암호화 버전 구분.
				} catch (Throwable e) {
					// 기존 데이터를 위한 코드. 컬럼 없을 경우 0으로 기존 암호화 버전 구분.
				}
				
				if (userId == null || userId.equals("") || password == null
						|| password.equals("")) {
					userId = null;
					password = null;
				}

			} else {
				// no data
				return null;
			}

		} catch (Exception e) {
			Log.d(LOG_TAG, "[ApiProvider.API_getShowAccountInfo] " + e.toString());
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}

		if (userId == null || userId.equals("") || password == null
				|| password.equals("")) {
			return null;
		}
		
		String decPassword = "";
		String key = "";
		try {
			byte[] bt = null;
			// 암호화 버전에 따라 IMEI 기반 키 생성 방식이 다름
			if (encVersion == 0) {
				key = NewKafDataEncrypt.getIMEIKeyValue(context);
				bt = NewKafDataEncrypt.getOldRawKey(key.getBytes());
			} else if (encVersion == 2) {
				key = NewKafDataEncrypt.getIMEIKeyValue(context);
				bt = NewKafDataEncrypt.getOldRawKey2(key.getBytes());
			}

			// The stored PASSWORD is hex text, so it is turned into bytes with toByte before
			// decryption, the counterpart of toHex on the write side.
			byte[] ctBt = NewKafDataEncrypt.decrypt(bt, NewKafDataEncrypt.toByte(password));

			// The String constructor decodes with the platform default charset, the same charset
			// password.getBytes() used when the value was encrypted.
			decPassword = new String(ctBt);
		} catch (Exception e) {
			Log.w(LOG_TAG, "[ApiProvider.API_getShowAccountInfo] "
					+ e.toString());
			return null;
		}
		
		AccountInfo accountInfo = new AccountInfo();
		accountInfo.id = userId;
		accountInfo.password = decPassword;
		return accountInfo;
	}

}

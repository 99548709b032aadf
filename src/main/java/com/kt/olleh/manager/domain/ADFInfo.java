package com.kt.olleh.manager.domain;

import com.kt.olleh.manager.util.Logger;
import org.apache.commons.lang3.math.NumberUtils;
import com.kt.olleh.manager.util.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The Class ADFInfo.
 *
 */
public class ADFInfo extends BaseObject {

	/** The m apm. */
	public String mApm = "KTFWIPIAPM";
	
	/** The m aid. */
	public String mAid;
	
	/** The m obj no. */
	public int mObjectNo;
	
	/** The m name. */
	public String mName;
	
	/** The m vdr. */
	public String mVdr;
	
	/** The m cat option. */
	public int mCatOption;
	
	/** The m packet bill. */
	public int mPacketBill;
	
	/** The m app kind. */
	public int mAppKind;
	
	/** The m req lib. */
	public String mReqLib;
	
	/** The m s icon name. */
	public String mSIconName;
	
	/** The m m icon name. */
	public String mMIconName;
	
	/** The m type. */
	public int mType;
	
	/** The m ver. */
	public String mVer;
	
	/** The m f size. */
	public long mFSize;
	
	/** The m display size. */
	public String mDisplaySize;
	
	/** The m app full path name. */
	public String mAppFullPathName;
	
	/** The m app lnk name. */
	public String mAppLnkName;
	
	/** The m u rate. */
	public String mURate;
	
	/** The m pr type. */
	public String mPrType;
	
	/** The m exp. */
	public String mExp;
	
	/** The m fee. */
	public String mFee;

	/** The m file name. */
	public String mFileName;
	
	/** The m is free. */
	public int mIsFree;
	
	/** The m free domain. */
	public String mFreeDomain;
	
	/** The m drm key data. */
	public String mDRMKeyData;
	
	/** The m object uri. */
	public String mObjectURI;
	
	/** The m mime type. */
	public String mMimeType;

	/** The m error code. */
	public int mErrorCode = 500;
	
	/** The m error msg. */
	public String mErrorMsg;

	/**
	 * Sets the adf info.
	 *
	 * @param is the new adf info
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public void setAdfInfo(InputStream is) throws IOException {
		BufferedReader br = null;

		try {
			// The stream is decoded as EUC-KR. Closing the reader in finally also closes the
			// caller's stream.
			br = new BufferedReader(new InputStreamReader(is, "EUC-KR"));

			String str = null;

			while ((str = br.readLine()) != null) {
				if (Logger.isVerboseEnabled()) {
					Logger.v(getClass(), " [" + str + "]");
				}

				// Only the first three colon-separated parts are kept, and trailing empty parts
				// are dropped. A line with no colon leaves value as "", and keys that are not
				// matched below are ignored.
				String[] outs = str.split(":");

				String key = "";
				String value = "";
				String subValue = "";

				for (int i = 0; i < outs.length; i++) {
					if (i == 0) {
						key = StringUtils.defaultString(outs[i]);
					} else if (i == 1) {
						value = StringUtils.defaultString(outs[i]);
					} else if (i == 2) {
						subValue = StringUtils.defaultString(outs[i]);
					}
				}

				// Keys match without regard to case. If a key appears on more than one line, the
				// last line wins.
				if ("AID".equalsIgnoreCase(key)) {
					mAid = StringUtils.defaultString(value.trim());
				} else if ("Name".equalsIgnoreCase(key)) {
					mName = StringUtils.defaultString(value.trim());
				} else if ("Vdr".equalsIgnoreCase(key)) {
					mVdr = StringUtils.defaultString(value.trim());
				} else if ("IsPacketBill".equalsIgnoreCase(key)) {
					mPacketBill = NumberUtils.toInt(value.trim());
				} else if ("AppKind".equalsIgnoreCase(key)) {
					mAppKind = NumberUtils.toInt(value.trim());
				} else if ("CatOption".equalsIgnoreCase(key)) {
					mCatOption = NumberUtils.toInt(value.trim());
				} else if ("ReqLib".equalsIgnoreCase(key)) {
					mReqLib = StringUtils.defaultString(value.trim());
				} else if ("SIconName".equalsIgnoreCase(key)) {
					mSIconName = StringUtils.defaultString(value.trim());
				} else if ("MIconName".equalsIgnoreCase(key)) {
					mMIconName = StringUtils.defaultString(value.trim());
				} else if ("Type".equalsIgnoreCase(key)) {
					mType = NumberUtils.toInt(value.trim());
				} else if ("Ver".equalsIgnoreCase(key)) {
					mVer = StringUtils.defaultString(value.trim());
				} else if ("FSize".equalsIgnoreCase(key)) {
					mFSize = NumberUtils.toInt(value.trim());
				} else if ("DisplaySize".equalsIgnoreCase(key)) {
					mDisplaySize = StringUtils.defaultString(value.trim());
				} else if ("AppFullPathName".equalsIgnoreCase(key)) {
					mAppFullPathName = StringUtils.defaultString(value.trim());
				} else if ("AppLnkName".equalsIgnoreCase(key)) {
					mAppLnkName = StringUtils.defaultString(value.trim());
				} else if ("URate".equalsIgnoreCase(key)) {
					mURate = StringUtils.defaultString(value.trim());
				} else if ("PrType".equalsIgnoreCase(key)) {
					mPrType = StringUtils.defaultString(value.trim());
				} else if ("Exp".equalsIgnoreCase(key)) {
					mExp = StringUtils.defaultString(value.trim());
				} else if ("Fee".equalsIgnoreCase(key)) {
					mFee = StringUtils.defaultString(value.trim());
				} else if ("FileName".equalsIgnoreCase(key)) {
					mFileName = StringUtils.defaultString(value.trim());
				} else if ("isFree".equalsIgnoreCase(key)) {
					mIsFree = NumberUtils.toInt(value.trim());
				} else if ("freeDomain".equalsIgnoreCase(key)) {
					// This rejoins the value that the split broke at the colon. For example,
					// "freeDomain:host:8080" becomes "host:8080", and a line without a third part
					// ends in ":".
					mFreeDomain = StringUtils.defaultString(value.trim()) + ":" + StringUtils.defaultString(subValue.trim());
				} else if ("DRMKeyData".equalsIgnoreCase(key)) {
					mDRMKeyData = StringUtils.defaultString(value.trim());
				} else if ("ObjectNo".equalsIgnoreCase(key)) {
					mObjectNo = NumberUtils.toInt(value.trim());
				} else if ("ObjectURI".equalsIgnoreCase(key)) {
					mObjectURI = StringUtils.defaultString(str.indexOf(':') < 0 ? value.trim() : str.substring(str.indexOf(':') + 1).trim());
				} else if ("MimeType".equalsIgnoreCase(key)) {
					mMimeType = StringUtils.defaultString(value.trim());
				} else if ("ERROR".equalsIgnoreCase(key)) {
					mErrorMsg = StringUtils.defaultString(value.trim());

					// The code and message are split only when a hyphen appears after the first
					// character. For example, "ERROR:404 - Not Found" sets code 404 and message
					// "Not Found".
					if (mErrorMsg.indexOf("-") > 0) {
						if (Logger.isVerboseEnabled()) {
							Logger.v(getClass(), "에러 메시지를 추출한다.");
						}

						String[] errorOuts = value.split("[-]+");

						for (int i = 0; i < errorOuts.length; i++) {
							if (Logger.isVerboseEnabled()) {
								Logger.v(getClass(), (i + 1) + ". " + errorOuts[i]);
							}

							if (i == 0) {
								// The current code, 500 at first, is passed as the fallback for a
								// first part that is not numeric.
								mErrorCode = NumberUtils.toInt(errorOuts[i].trim(), mErrorCode);
							} else if (i == 1) {
								mErrorMsg = StringUtils.defaultString(errorOuts[i].trim());
							}
						}
					}
				}
			}
		} catch (IOException e) {
			// The exception is rethrown unchanged, so the finally block still closes the reader.
			throw e;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException ignore) {
				}
			}
		}
	}
}

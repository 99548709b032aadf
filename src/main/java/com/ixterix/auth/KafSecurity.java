package com.ixterix.auth;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.telephony.TelephonyManager;

import com.kt.olleh.manager.mediainfo.Log;
import com.kt.olleh.storefront.util.Base64VOD;
import com.kt.olleh.manager.mediainfo.ContentsBoxConstants;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Properties;

/**
 * The Class KafSecurity.
 */
public class KafSecurity {

	
	
	private static String LOG_TAG = "ollehmarket-ktmodule";

	/** The kaf sec. */
	private static KafSecurity kafSec = null;

	/**
	 * This method is initialization the functions.
	 * @return
	 */
	public static synchronized KafSecurity getSecurityInstance() {
		
		if (kafSec == null) {
			kafSec = new KafSecurity();

			Log.d(LOG_TAG, "[KtModuleSecurity.getSecurityInstance] kafSec = " + kafSec);
		}

		return kafSec;
	}

	/**
	 * This method has SignatureValifation of KtApplication
	 * @param context
	 * @param packageName
	 * @param Copyright
	 * @return 0 : valid KT Application , -3 : invalid KT Application
	 * @throws Exception 
	 * @throws IllegalAccessException 
	 */
	public synchronized int initSecurityApp(Context context, String packageName, int Copyright) throws Exception, IllegalAccessException {
		
		int appInitState = SECURITY_MODE_PUBLIC_DENIED;
		
		try {
			appInitState = initSecurityAuth(context, packageName, Copyright);
		} 
		catch ( Exception e) { 
			// any failure leaves the application denied
			} 
		
		Log.d(LOG_TAG, "[KtModuleSecurity.initSecurityApp] appInitState = " + appInitState);
		return appInitState;

	}

	

	public static final int SECURITY_MODE_COPYLEFT = 0;
	public static final int SECURITY_MODE_COPYRIGHT = 1;
	
	public static final int SECURITY_MODE_KAF_PERMIT = 0;
	public static final int SECURITY_MODE_PUBLIC_DENIED = -3;

	/**
	 * This method has SignatureValifation of KtApplication
	 * @param context
	 * @param packageName
	 * @param Copyright
	 * @return 0 : valid KT Application , -3 : invalid KT Application
	 * @throws Exception
	 */
	private int initSecurityAuth(Context context, String packageName, int Copyright) throws Exception {
		Log.d(LOG_TAG, "[KtModuleSecurity.initSecurityAuth] init Start. KafSecurity updated Ver. 2.0");
		Log.d(LOG_TAG, "[KtModuleSecurity.initSecurityAuth] CopyRight = " + Copyright);
		Log.d(LOG_TAG, "[KtModuleSecurity.initSecurityAuth] packageName = " + packageName);

		int retState = SECURITY_MODE_KAF_PERMIT;

		// get ApplicationInfo from ktmoduleprovider(SE)
		ApplicationInfo applicationInfo_provider = getApplicationInfoFromMediaInfo(context, packageName);
		// get ApplicationInfo from contentsbox
		ApplicationInfo applicationInfo_contentsbox = null;

		// not found in the provider
		if (applicationInfo_provider == null) {
			// get ApplicationInfo
			applicationInfo_contentsbox = getApplicationInfoFromContetnsbox(context, packageName);
			// the contentsbox info is checked when the provider is not updated
			applicationInfo_provider = applicationInfo_contentsbox;

			if (applicationInfo_contentsbox != null) {
				// if it success, update signature
				int ret = updateApplicationInfo(context, packageName, applicationInfo_contentsbox);

				if (ret > 0) {
					// check again
					applicationInfo_provider = getApplicationInfoFromMediaInfo(context, packageName);
				}
			}
		}

		// get Application's signature
		byte[] signatureByteArray = getApplicationSignature(context, packageName);
		if (signatureByteArray == null) {
			Log.d(LOG_TAG, "[KtModuleSecurity.initSecurityAuth] Cannot found Application Signature!");
			retState = SECURITY_MODE_PUBLIC_DENIED;
		} else {

			X509Certificate cert = getX509Certificate(signatureByteArray);

			// 1. check the signatures has a valid keyset at KtModule. and then
			// get api level
			if (applicationInfo_provider != null) {

				String enc_appPkgSignature = null;
				String appApiLevel = null;
				String appPkgSignature = null;

				// API Level is encrypted.
				// if App's signature is same, it have a valid keyset.
				try {
					// byte형 -> String형 -> 암호 처리
					appPkgSignature = Base64VOD.encode(signatureByteArray);
					enc_appPkgSignature = NewKafDataEncrypt.encrypt(NewKafDataEncrypt.getKeyValue(context), appPkgSignature);
					appApiLevel = NewKafDataEncrypt.decrypt(NewKafDataEncrypt.getKeyValue(context), applicationInfo_provider.getAppApiLevel());
				} catch (Exception e) {
					e.printStackTrace();
					return SECURITY_MODE_PUBLIC_DENIED;
 				}

				if (enc_appPkgSignature.equals(applicationInfo_provider.getAppPkgSignature())) { 
					if (Copyright == SECURITY_MODE_COPYRIGHT) {
						return	 KafSecurityVerification.verifyCA(Integer.parseInt(appApiLevel), cert) ? SECURITY_MODE_KAF_PERMIT : SECURITY_MODE_PUBLIC_DENIED;
					}	
					return KafSecurityVerification.verifyCA(Integer.parseInt(appApiLevel), cert) ? SECURITY_MODE_KAF_PERMIT : SECURITY_MODE_KAF_PERMIT;
				 }
			}

			//2 check for kt signature
			boolean isKtTestSigned = isKtTestSigned(cert);
			
			if (isKtTestSigned) {
				
					
				Log.d(LOG_TAG, "[KtModuleSecurity.initSecurityAuth] is valid KT Test Signature!");
				
				if(Copyright == SECURITY_MODE_COPYRIGHT) {
					if (checkValidKtTestSignature(context, cert)) {
						retState = SECURITY_MODE_KAF_PERMIT;
					} else {
						Log.d(LOG_TAG, "[KtModuleSecurity.initSecurityAuth] is invalid KT Test Signature!");
						retState = SECURITY_MODE_PUBLIC_DENIED;
					}
					
				}  else {
					if (checkValidKtTestSignature(context, cert)) {
						retState = SECURITY_MODE_KAF_PERMIT;
					} else {
						retState = SECURITY_MODE_KAF_PERMIT;
					}
				}
				
			}	 
			
			/** No Ktsigned is found after that. */
			else {
					Log.d(LOG_TAG, "[KtModuleSecurity.initSecurityAuth] is developer's Signature");
					if(Copyright == SECURITY_MODE_COPYRIGHT){
						retState = SECURITY_MODE_PUBLIC_DENIED;
					} else {
						retState = SECURITY_MODE_KAF_PERMIT;
					}
			}
		}
			
		return retState;
	}

	/**
	 * This method returns API Level of the signature as String
	 * @param encryptedKey
	 * @param kafVersion
	 * @return the encryptAPILevel
	 */
	private static String getEncryptApiLevel(String encryptedKey, KafLevel kafVersion) throws Exception {
		return NewKafDataEncrypt.encrypt(encryptedKey, String.valueOf(kafVersion.ordinal()));
	}

	/**
	 * This method retutn the Signature of the application
	 * @param context
	 * @param packageName
	 * @return the eccryptAppSignature
	 */
	private String getEncryptSignature(Context context, String encryptedKey, String packageName) throws Exception {

		String ret = null;
		byte[] signature = getApplicationSignature(context, packageName);
		if (signature != null) {
			String enc_appPkgSignature = Base64VOD.encode(signature);
			ret = NewKafDataEncrypt.encrypt(encryptedKey, enc_appPkgSignature);
		}

		return ret;
	}

	/**
	 * @param context
	 * @param packageName
	 * @param applicationInfo
	 * @return
	 */
	private int updateApplicationInfo(Context context, String packageName, ApplicationInfo applicationInfo) {
		int updateResult = 0;

		/** update시 signautre, api level매번 새로운 값으로 공급된다. */

		Cursor cursor = null;

		try {

			byte[] signatureByteArray = getApplicationSignature(context, packageName);
			X509Certificate cert = getX509Certificate(signatureByteArray);
			boolean isKtSigned = isKtSigned(cert);
			boolean isKtTestSigned = isKtTestSigned(cert);
			KafLevel kafApiLevel = getKafApiLevel(cert);

			if (!isKtSigned) {
				Log.e(LOG_TAG, "[KtModuleSecurity.updateApplicationInfo] " + packageName + " is not KT Application.");
				return updateResult;
			}
			if (kafApiLevel == KafLevel.Unknown) {
				Log.e(LOG_TAG, "[KtModuleSecurity.updateApplicationInfo] " + packageName + " Unknow Kaf Api Level.");
				return updateResult;
			}
			if (isKtTestSigned) {
				Log.e(LOG_TAG, "[KtModuleSecurity.updateApplicationInfo] " + packageName + " is Test KT Application.");
				return updateResult;
			}

			String encryptApppkgSignature = getEncryptSignature(context, NewKafDataEncrypt.getKeyValue(context), packageName);
			String encryptApiLevel = getEncryptApiLevel(NewKafDataEncrypt.getKeyValue(context), kafApiLevel);

			if (encryptApppkgSignature == null || "".equals(encryptApppkgSignature.trim()) || encryptApiLevel == null || "".equals(encryptApiLevel.trim())) {
				Log.e(LOG_TAG, "[KtModuleSecurity.updateApplicationInfo] " + packageName + " Enc error");
				return updateResult;
			}

			ContentValues values = new ContentValues();

			values.put("APP_ID", applicationInfo.getAppId());
			values.put("APP_PKG_NAME", applicationInfo.getAppPkgName());
			values.put("APP_PKG_VERSION", applicationInfo.getAppPkgVersion());
			values.put("APP_PKG_SIGNATURE", encryptApppkgSignature);
			values.put("APP_API_LEVEL", encryptApiLevel);
			values.put("APP_PRELOAD", applicationInfo.getAppPreload());
			values.put("APP_ENC_VERSION", 5);
			Uri uri = null;
			int uid = Binder.getCallingUid();
			int pid = Binder.getCallingPid();
			String encText = "access_key_1@mediaInfo.applicationInfo" + uid + pid;

			String sessionId = NewKafDataEncrypt.encrypt(NewKafDataEncrypt.getKeyValue(context), encText);
			uri = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString() + "/" + "TBL_APPLICATION_INFO" +
					"?sessionId=" + sessionId);

			try {
				cursor = context.getContentResolver().query(uri, null, "APP_PKG_NAME=?", new String[] { packageName }, null);
				if (cursor != null && cursor.getCount() > 0) {
					updateResult = context.getContentResolver().update(uri, values, "APP_PKG_NAME=?", new String[] { packageName });
				} else {
					uri = context.getContentResolver().insert(uri, values);
					updateResult = (int) ContentUris.parseId(uri);
				}
			} catch (Exception e) {
				// provider failures are ignored silently
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "[KtModuleSecurity.updateApplicationInfo] " + e.toString());
		}

		Log.d(LOG_TAG, "[KtModuleSecurity.updateApplicationInfo] updateResult : " + updateResult);

		return updateResult;
	}

	/**
	 * This method has the ApplicationInfo from the contentsbox(SE)
	 * @param context
	 * @param packageName
	 * @return info :	the application informatio
	 */
	private ApplicationInfo getApplicationInfoFromMediaInfo(Context context, String packageName) {

		ApplicationInfo info = null;
		Cursor cursor = null;

		try { 
			int uid = Binder.getCallingUid();
			int pid = Binder.getCallingPid();
			String encText = "access_key_1@mediaInfo.applicationInfo" + uid + pid;

			String sessionId = NewKafDataEncrypt.encrypt(NewKafDataEncrypt.getKeyValue(context), encText);
			Uri uriApplicationInfo = Uri.parse(ContentsBoxConstants.CONTENT_URI.toString() + "/" + "TBL_APPLICATION_INFO" +
					"?sessionId=" + sessionId);

			cursor = context.getContentResolver().query(uriApplicationInfo, null, "APP_PKG_NAME=?", new String[] { packageName }, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				String enc_appId = cursor.getString(cursor.getColumnIndex("APP_ID"));
				String enc_appPkgName = cursor.getString(cursor.getColumnIndex("APP_PKG_NAME"));
				String enc_appPkgVersion = cursor.getString(cursor.getColumnIndex("APP_PKG_VERSION"));
				String enc_appPkgSignature = cursor.getString(cursor.getColumnIndex("APP_PKG_SIGNATURE"));
				String enc_appApiLevel = cursor.getString(cursor.getColumnIndex("APP_API_LEVEL"));
				String enc_appPreload = cursor.getString(cursor.getColumnIndex("APP_PRELOAD"));

				String enc_appEncVersion = cursor.getString(cursor.getColumnIndex("APP_ENC_VERSION"));
				info = new ApplicationInfo();
				info.setAppId(enc_appId);
				info.setAppPkgName(enc_appPkgName);
				info.setAppPkgVersion(enc_appPkgVersion);
				info.setAppPkgSignature(enc_appPkgSignature);
				info.setAppApiLevel(enc_appApiLevel);
				info.setAppPreload(enc_appPreload);
				info.setAppEncVersion(enc_appEncVersion);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		return info;
	}

	/**
	 * This method has the ApplicationInfo from the contentsbox
	 * @param context
	 * @param packageName
	 * @return info :	the application informatio
	 */
	private ApplicationInfo getApplicationInfoFromContetnsbox(Context context, String packageName) {

		ApplicationInfo info = null;
		Cursor cursor = null;

		try {

			Uri uriApplicationInfo = Uri.parse("content://com.ixterix.contentsbox.provider/TBL_APPLICATION_INFO");

			cursor = context.getContentResolver().query(uriApplicationInfo, null, "APP_PKG_NAME=?", new String[] { packageName }, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				String enc_appId = cursor.getString(cursor.getColumnIndex("APP_ID"));
				String enc_appPkgName = cursor.getString(cursor.getColumnIndex("APP_PKG_NAME"));
				String enc_appPkgVersion = cursor.getString(cursor.getColumnIndex("APP_PKG_VERSION"));
				String enc_appPkgSignature = cursor.getString(cursor.getColumnIndex("APP_PKG_SIGNATURE"));
				String enc_appApiLevel = cursor.getString(cursor.getColumnIndex("APP_API_LEVEL"));
				String enc_appPreload = cursor.getString(cursor.getColumnIndex("APP_PRELOAD"));

				String enc_appEncVersion = cursor.getString(cursor.getColumnIndex("APP_ENC_VERSION"));
				info = new ApplicationInfo();
				info.setAppId(enc_appId);
				info.setAppPkgName(enc_appPkgName);
				info.setAppPkgVersion(enc_appPkgVersion);
				info.setAppPkgSignature(enc_appPkgSignature);
				info.setAppApiLevel(enc_appApiLevel);
				info.setAppPreload(enc_appPreload);
				info.setAppEncVersion(enc_appEncVersion);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		return info;
	}

	/**
	 * This method's for check the application signed with  test kt cert.
	 * @param context
	 * @param cert
	 * @return false : if application signed with developer's cert ,true : if application signed with kt cert 
	 */
	private boolean checkValidKtTestSignature(Context context, X509Certificate cert) {
		if (cert == null) {
			return false;
		}

		try {
			cert.checkValidity();
		} catch (Exception e) {
			Log.d(LOG_TAG, "[KtModuleSecurity.checkValidKtTestSignature] is Not Validity Signture..." + e.toString());
			return false;
		}

		KafLevel kafApiLevel = getKafApiLevel(cert);

			// Get SubjectDN from Certification.
			String subjectDN = cert.getSubjectDN().toString();

			// Prepare properties. for putting subjectDN
			Properties subjectProp = new Properties();

			// Load subjectDN for Properties
			try {
				subjectDN = subjectDN.replaceAll(",", "\n");
				subjectProp.load(new ByteArrayInputStream(subjectDN.toString().getBytes("UTF-8")));
			} catch (UnsupportedEncodingException e) {
				Log.d(LOG_TAG, "[KtModuleSecurity.checkValidKtTestSignature] " + e.toString());

			} catch (IOException e) {
				Log.d(LOG_TAG, "[KtModuleSecurity.checkValidKtTestSignature] " + e.toString());
			}

			// The CN of the certificate carries the phone number.
			String cn = subjectProp.getProperty("CN", null);
			if (cn == null) {
				Log.d(LOG_TAG, "[KtModuleSecurity.checkValidKtTestSignature] is invalid Signture...");
				return false;
			}

			// get PhoneNumber from Certification.
			String[] certMSISDNInfo = cn.split("[(]+"); // because CN= [userID]
			// ([PhoneNumber]).
			// get [PhoneNumber]
			int MSISDNLength = certMSISDNInfo[1].length();
			String sMSISDNInfo = String.copyValueOf(certMSISDNInfo[1].toCharArray(), 0, MSISDNLength - 1);

			
			// check if it's valid number.
			if ((sMSISDNInfo.compareTo(getPhoneNumber(context))) != 0 ) {
				Log.d(LOG_TAG, "[KtModuleSecurity.checkValidKtTestSignature] Phone Number does not matching.");
				return false;
			}

			// check CA
			try { 
					if (KafSecurityVerification.verifyCA(kafApiLevel.ordinal(), cert) ) { 
								return true;
							} 
					else   { 
							Log.d(LOG_TAG, "[KtModuleSecurity.checkValidKtTestSignature] s invalid Signture...");
						} 
			} 
			catch (Exception e) 
			{
				// a failed verification counts as invalid
			}
		return false;
	}

	/**
	 * This method gets PhoneNumber 
	 * @return PhoneNumber as String
	 */
	private String getPhoneNumber(Context context) {
		String value;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			value = tm.getLine1Number();

			//+8210XXXXXXXX-> +82 -> 0
			value = "0" + value.substring(3);

		} catch (Exception e) {
			Log.e(LOG_TAG, "[KtModuleSecurity.getTestCANum] Error to Load Function, " + e.toString());
			value = "";
		}

		return value;
	}

	/**
	 * This method's check the certification signed with the KT cert.
	 * @param cert
	 * @return false : if certification signed with developer's cert ,true : if certification signed with kt cert 
	 */
	private boolean isKtSigned(X509Certificate cert) {
		if (cert != null) {
			String issuerDN = cert.getIssuerDN().toString();
			Properties prop = new Properties();
			try {
				issuerDN = issuerDN.replaceAll(",", "\n");
				prop.load(new ByteArrayInputStream(issuerDN.toString().getBytes("UTF-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			String cn = prop.getProperty("CN", null);

			return (cn != null && cn.startsWith("KT Android Device CA")) ? true : false;
		}
		return false;
	}

	/**
	 * This method's check the certification signed with the test KT cert.
	 * @param cert
	 * @return false : if certification signed with developer's cert ,true : if certification signed with kt cert 
	 */
	private boolean isKtTestSigned(X509Certificate cert) {
		if (cert != null) {
			// Get SubjectDN from Certification.
			String subjectDN = cert.getSubjectDN().toString();

			// Prepare properties. for putting subjectDN
			Properties subjectProp = new Properties();

			// Load subjectDN for Properties
			try {
				subjectDN = subjectDN.replaceAll(",", "\n");
				subjectProp.load(new ByteArrayInputStream(subjectDN.toString().getBytes("UTF-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// if it has a prefix of "TEST_CODESIGN_ANDROID" in the OU value of
			// cert.
			String ou = subjectProp.getProperty("OU", null);
			// return true.
			return (ou != null && ou.startsWith("TEST_CODESIGN_ANDROID")) ? true : false;
		}
		return false;
	}

	/**
	 * This return API level for kaf.
	 * 
	 * @param cert
	 *            the cert
	 * @return the KafLevel
	 */
	private KafLevel getKafApiLevel(X509Certificate cert) {
		KafLevel apiLevel = KafLevel.Unknown;
		if (cert != null) {
			String subjectDN = cert.getSubjectDN().toString();
			Properties subjectProp = new Properties();
			try {
				subjectDN = subjectDN.replaceAll(",", "\n");
				subjectProp.load(new ByteArrayInputStream(subjectDN.toString().getBytes("UTF-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			String ou = subjectProp.getProperty("OU", null);
			if (ou != null) {
				if (ou.endsWith(KafLevel.System.toString()))
					apiLevel = KafLevel.System;
				else if (ou.endsWith(KafLevel.PrivilegedPrime.toString()))
					apiLevel = KafLevel.PrivilegedPrime;
				else if (ou.endsWith(KafLevel.Privileged.toString()))
					apiLevel = KafLevel.Privileged;
				else if (ou.endsWith(KafLevel.Public.toString()))
					apiLevel = KafLevel.Public;
			}
		}

		return apiLevel;
	}

	/**
	 * Gets the application signature.
	 * 
	 * @param context
	 *            the context
	 * @param packageName
	 *            the package name
	 * @return the application signature
	 */
	private byte[] getApplicationSignature(Context context, String packageName) {
		byte[] signatureByteArray = null;

		// get signature values
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			signatureByteArray = packageInfo.signatures[0].toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return signatureByteArray;
	}

	/**
	 * Gets the x509 certificate.
	 * 
	 * @param signatureByteArray
	 *            the signature byte array
	 * @return the x509 certificate
	 */
	private X509Certificate getX509Certificate(byte[] signatureByteArray) {
		X509Certificate cert = null;

		try {
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509", "BC");
			InputStream inputStream = new ByteArrayInputStream(signatureByteArray);
			cert = (X509Certificate) certFactory.generateCertificate(inputStream);
			inputStream.close();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cert;
	}

	/**
	 * This class has the application data
	 */
	class ApplicationInfo {
		private String appId;
		private String appPkgName;
		private String appPkgVersion;
		private String appPkgSignature;
		private String appApiLevel;
		private String appPreload;
		private String appEncVersion;

		/**
		 * This method has data from appId
		 * @return the appId
		 */
		public String getAppId() {
			return appId;
		}

		/**
		 * This method has data to the appId
		 * @param The appId to set
		 */
		public void setAppId(String appId) {
			this.appId = appId;
		}

		/**
		 * This method has data from appPkgName
		 * @return the appPkgName
		 */
		public String getAppPkgName() {
			return appPkgName;
		}

		/**
		 * This method has data to the appPkgName
		 * @param The appPkgName to set
		 */
		public void setAppPkgName(String appPkgName) {
			this.appPkgName = appPkgName;
		}

		/**
		 * This method has data from appPkgVersion
		 * @return the appPkgVersion
		 */
		public String getAppPkgVersion() {
			return appPkgVersion;
		}

		/**
		 * This method has data to the appPkgVersion
		 * @param The appPkgVersion to set
		 */
		public void setAppPkgVersion(String appPkgVersion) {
			this.appPkgVersion = appPkgVersion;
		}

		/**
		 * This method has data from appPkgSignature
		 * @return the appPkgSignature
		 */
		public String getAppPkgSignature() {
			return appPkgSignature;
		}

		/**
		 * This method has data to the appPkgSignature
		 * @param The appPkgSignature to set
		 */
		public void setAppPkgSignature(String appPkgSignature) {
			this.appPkgSignature = appPkgSignature;
		}

		/**
		 * This method has data from appApiLevel
		 * @return the appApiLevel
		 */
		public String getAppApiLevel() {
			return appApiLevel;
		}

		/**
		 * This method has data to the appApiLevel
		 * @param The appApiLevel to set
		 */
		public void setAppApiLevel(String appApiLevel) {
			this.appApiLevel = appApiLevel;
		}

		/**
		 * This method has data from appPreload
		 * @return the appPreload
		 */
		public String getAppPreload() {
			return appPreload;
		}

		/**
		 * This method has data to the appPreload
		 * @param The appPreload to set
		 */
		public void setAppPreload(String appPreload) {
			this.appPreload = appPreload;
		}

		/**
		 * This method has data from appEncVersion
		 * @return the appEncVersion
		 */
		public String getAppEncVersion() {
			return appEncVersion;
		}

		/**
		 * This method has data to the appEncVersion
		 * @param The appEncVersion to set
		 */
		public void setAppEncVersion(String appEncVersion) {
			this.appEncVersion = appEncVersion;
		}

		@Override
		public String toString() {
			return "ApplicationInfo [appId=" + appId + ", appPkgName=" + appPkgName + ", appPkgVersion=" + appPkgVersion + ", appPkgSignature=" + appPkgSignature + ", appApiLevel=" + appApiLevel + ", appPreload=" + appPreload + ", appEncVersion=" + appEncVersion + "]";
		}

		
	}

	/**
	 * The API levels for kaf
	 */
	enum KafLevel {
		Public, Privileged, PrivilegedPrime, System, Unknown;
		
		@Override
		public String toString() {
			String ret = super.toString();
			switch (this) {
			case Public:
				ret = "Public";
				break;
			case Privileged:
				ret = "Privileged";
				break;
			case PrivilegedPrime:
				ret = "Privileged_Prime";
				break;
			case System:
				ret = "System";
				break;
			case Unknown:
				ret = "Unknown";
				break;
			}

			return ret;
		}
		
		public int toInteger() {
			return ordinal();
		}
	}
	
	public synchronized boolean checkKtSystemSigned(Context context) {
		int uid = Binder.getCallingUid();
		
		PackageManager pm = context.getPackageManager();
		String[] pkgNames = pm.getPackagesForUid(uid);
		for (String packageName : pkgNames) {
			// get Application's signature
			byte[] signatureByteArray = getApplicationSignature(context, packageName);
			if (signatureByteArray == null) {
				Log.d(LOG_TAG, "[KtModuleSecurity.checkKtSystemSigned] cannot found application signature. "+ packageName);
			}else{
				X509Certificate cert = getX509Certificate(signatureByteArray);
				
				boolean isKtSigned = isKtSigned(cert);
				
				if (isKtSigned) {
					boolean isKtTestSigned = isKtTestSigned(cert);
					// check CA
					KafLevel kafApiLevel = getKafApiLevel(cert);
					if (KafLevel.Unknown == kafApiLevel) {
						Log.d(LOG_TAG, "[KtModuleSecurity.checkKtSystemSigned] is invalid signature. "+ packageName);
					}
					else {
						Log.d(LOG_TAG, "[KtModuleSecurity.checkKtSystemSigned] pakcagegName : " + packageName + " KAF Api Level : " + kafApiLevel.toString() );
						if (!isKtTestSigned && KafLevel.System == kafApiLevel) {
							try {
								boolean ret = KafSecurityVerification.verifyCA(KafLevel.System.ordinal(), cert);
								if (ret) {
									return true;
								} else {
									Log.d(LOG_TAG, "[KtModuleSecurity.checkKtSystemSigned] is invalid signature. "+ packageName);
								}
							} catch (Exception e) {
								Log.d(LOG_TAG, "[KtModuleSecurity.checkKtSystemSigned] is invalid signature. "+ packageName);
								Log.d(LOG_TAG, "[KtModuleSecurity.checkKtSystemSigned] " + e.toString());
							}
						}
					}
				}else{
					Log.d(LOG_TAG, "[KtModuleSecurity.checkKtSystemSigned] is developer's Signature");
				}
			}
		}
		return false;
	}
}

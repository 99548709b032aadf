package com.kt.olleh.manager.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;

import com.kt.olleh.manager.provider.SettingProvider;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Properties;

public class PackageUtils {

	/**
	 * <pre>
	 * Method Name : isPackageAlreadyInstalled
	 * @param context
	 * @param pkgName
	 * @return
	 * Description : 설치된 패키지 중 입력된 패키지 명과 비교하여 설치 유/무 확인
	 * </pre>
	 */
	 public static boolean isPackageAlreadyInstalled(Activity context, String pkgName) {
		 
	    final PackageManager pm = context.getPackageManager();
	    // This flag also lists packages removed but with their data kept, so those count as
	    // installed here.
	    List<PackageInfo> installedList = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
	    int installedListSize = installedList.size();
	    
	    for(int i = 0; i < installedListSize; i++) {
			
	    	PackageInfo tmp = installedList.get(i);
	    	
			// Matching ignores case; a null pkgName throws here.
			if(pkgName.equalsIgnoreCase(tmp.packageName)) {
				return true;
			}
		}
	    return false;
	    
	 }
	 
	 /**
	 * <pre>
	 * Method Name : packageInfo
	 * @param pm
	 * @param pkg
	 * @param flags
	 * @return
	 * Description : 입력된 패키지명과 PackageManager를 통해 설치된 APK 정보 조회
	 * </pre>
	 */
	public static PackageInfo packageInfo(PackageManager pm, String pkg, int flags) {

		// A null name or a lookup failure returns null, so callers must check.
		if (pkg != null) {

			try {
				return pm.getPackageInfo(pkg, flags);
			} catch (Exception e) {
				if (Logger.isWarnEnabled()) {
					Logger.w(PackageUtils.class, e.toString());
				}
			}

		}

		return null;

	}

	/**
	* <pre>
	* Method Name : runAppCheck
	* @param pm
	* @param packageName
	* @return
	* Description : 입력된 패키지명의 앱이 런처에서 실행 가능한지 확인 (disable, disable by user 인 경우 false)
	* </pre>
	*/
	public static boolean runAppCheck(PackageManager pm, String packageName) {
		
 		boolean find = false;

 		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
 		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
 
 		
 		List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
 		for (ResolveInfo info : apps) {
 
 			// Unlike isPackageAlreadyInstalled, the match is case-sensitive and needs a launcher
 			// activity, so disabled apps are not found.
 			if (packageName != null && info != null && info.activityInfo.applicationInfo.packageName != null) {

 				if (packageName.equals(info.activityInfo.applicationInfo.packageName)) {
 					find = true;
 					break;
 				}
 			}

 		}

 		return find;

 	}
	 
	 /**
	 * <pre>
	 * Method Name : isOldKappsManager
	 * @param cert
	 * @return
	 * Description : 이전 버전의 K-Apps 설치 시 구 서명 키를 사용하였는지 새로운 서명 키를 사용하였는지 구분
	 * 			  구 버전의 CN의 값은 20826.
	 * </pre>
	 */
	public static boolean isOldKappsManager(X509Certificate cert) {
	 	
		 boolean isKapps = false;
		 
		 if(cert != null) {
			 
			String subjectDN = cert.getSubjectDN().toString();
			Properties prop = new Properties();
			
			try {
				
				// Properties reads one key=value pair per line and trims leading blanks, so commas
				// become line breaks. For example, "CN=abc, O=xyz" gives CN = "abc".
				subjectDN = subjectDN.replaceAll(",", "\n");
				prop.load(new ByteArrayInputStream(subjectDN.toString().getBytes("UTF-8")));
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// If loading failed or the subject has no CN, this is null, and the comparison below
			// gives false.
			String cn = prop.getProperty("CN", null);
			
			if (Logger.isDebugEnabled()) {
				Logger.d(PackageUtils.class, "Kapps Manager CN = " + cn);
			}
			
			if ("20826".equalsIgnoreCase(cn)) {
				isKapps = true;
			}
			
		 }
		 
		 return isKapps;
	 }
	 
	/**
	* <pre>
	* Method Name : checkDatabaseForKapps
	* @param context
	* @return
	* Description : Setting DB에 저장된 "K-Apps 지원여부" 확인 (KWAC 지원여부와 OS 버전에 따른 지원여부로 결정)
	* </pre>
	*/
	public static boolean checkDatabaseForKapps(Context context) {
		
		int isKwac = -1;
		int isKwacOsv = -1;
		boolean result = false;
		Cursor setCur = null;

		try {
			   setCur = context.getContentResolver().query(SettingProvider.CONTENT_URI, null, null, null, null);

	 		   if(setCur != null)
	 		   {
					if (setCur.moveToFirst()) {
						isKwac = setCur.getInt(setCur.getColumnIndexOrThrow("isKwac"));
						isKwacOsv = setCur.getInt(setCur.getColumnIndexOrThrow("isKwacCurrentOsv"));
					}
					
					// With no settings row, both values stay -1, so only a stored isKwac of 0 can
					// make this true.
					if (isKwac == 0 && isKwacOsv != 309) {
						result = true;
    				}
			   }
			   
			   if(Logger.isDebugEnabled()) {
				   Logger.d(PackageUtils.class, "저장된 K-Apps 지원여부 [ KWAC지원여부 : " + isKwac + ", OS버전에 따른 지원여부 : " + isKwacOsv);
			   }
  			   
		} catch(Exception ex) {
				if(Logger.isDebugEnabled()) {
					Logger.d(PackageUtils.class, "K-Apps Manager Database 체크중 에러가 발생했습니다. Message=" + ex.toString());
				}
		} finally {
			   if(setCur != null) {
				   setCur.close();
			   }
		}
		
		return result;
		
	}
}

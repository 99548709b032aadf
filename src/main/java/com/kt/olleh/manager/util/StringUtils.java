package com.kt.olleh.manager.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.kt.olleh.manager.kaf.KafContentsBoxManager;

import java.security.MessageDigest;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Helpers that treat null and the literal text "NULL" alike, and normalise version strings.
 */
public class StringUtils {
	private static final String EMPTY = "";
	
	/**
	 * <p>문자열에 null 문자열이 들어오면 공백으로 변환한다.</p>
	 * 
	 * @param str 원본 문자열.
	 * @return 문자열.
	 */
	public static String defaultString(String str) {
		// The literal "NULL" in any letter case counts as missing, as well as a real null.
		if (str == null || str.equalsIgnoreCase("NULL")) {
			return EMPTY;
			
		} else {
			return str;
		}
	}
	
	/**
	 * <p>문자열이 null 일 경우 지정한 기본값을 반환한다.<p>
	 *
	 * @param str 원본 문자열.
	 * @param defStr 기본값.
	 * @return 문자열.
	 */
	public static String defaultString(String str, String defStr) {
		if (str == null || str.equalsIgnoreCase("NULL")) {
			return defStr;
			
		} else {
			return str;
		}
	}
	
	/**
	 * <p>문자열의 공백문자 요소 삭제.</p>
	 * 
	 * @param str 대상 문자열.
	 * @return 문자열.
	 */
	public static String deleteWhitespace(String str) {
		// Null and "" are returned unchanged.
		if (isEmpty(str)) {
			return str;
			
		} else {
			int size = str.length();
			char[] chs = new char[size];
			int count = 0;
			for (int i = 0; i < size; i++) {
				if (!Character.isWhitespace(str.charAt(i))) {
					chs[count++] = str.charAt(i);
					
				}
			}
			// When no whitespace was found, the original instance is returned instead of a copy.
			if (count == size) {
				return str;
				
			} else {
				return new String(chs, 0, count);
				
			}
		}
	}
	
	/**
	 * <p>문자열이 null 이거나 문자열의 길이가 0인 경우 true 반환.</p>
	 * 
	 * @param str 대상 문자열.
	 * @return 검사 결과.
	 */
	public static boolean isEmpty(String str) {
		return (str == null || str.length() == 0);
	}
	
	/**
	 * <p>문자열이 지정한 접두어로 시작하는지 여부 검사.</p>
	 *
	 * @param str 원본 문자열.
	 * @param prefix 비교 문자열.
	 * @return 검사 결과.
	 */
	public static boolean startsWith(String str, String prefix) {
		return startsWith(str, prefix, false);
	}

	/**
	 * <p>문자열이 지정한 접두어로 시작하는지 여부 검사. (대소문자 구분 안함)</p>
	 * 
	 * @param str 원본 문자열.
	 * @param prefix 비교 문자열.
	 * @return 검사 결과.
	 */
	public static boolean startsWithIgnoreCase(String str, String prefix) {
		return startsWith(str, prefix, true);
	}
	
	/**
	 * <p>문자열이 지정한 접두어로 시작하는지 여부 검사.</p>
	 * 
	 * @param str 원본 문자열.
	 * @param prefix 비교 문자열.
	 * @param ignoreCase 대소문자 구분.
	 * @return 검사 결과.
	 */
	private static boolean startsWith(String str, String prefix, boolean ignoreCase) {
		// Two nulls count as a match. Only one null never matches.
		if (str == null || prefix == null) {
			return (str == null && prefix == null);
			
		}
		if (prefix.length() > str.length()) {
			return false;
			
		}
		return str.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
	}
	
	/**
	 * <p>문자열에 지정한 문자열 삭제</p>
	 *
	 * @param str 대상 문자열.
	 * @param remove 삭제 문자열.
	 * @return 문자열.
	 */
	public static String removeStart(String str, String remove) {
		if (isEmpty(str) || isEmpty(remove)) {
            return str;
            
    	}
    	// The match is case-sensitive, unlike startsWithIgnoreCase.
    	if (str.startsWith(remove)) {
    		return str.substring(remove.length());
    		
    	}
		return str;
	}
	
	/**
	 * <p>문자열이 지정한 너비를 초과할 경우 끝부분에 "..."로 대체한다.</p>
	 * 
	 * @param str 문자열.
	 * @param maxWidth 문자열 길이.
	 * @return 변환한 문자열.
	 */
	public static String abbreviate(String str, int maxWidth) {
		return abbreviate(str, maxWidth, null);
	}
	
	/**
	 * <p>문자열이 지정한 너비를 초과할 경우 끝부분에 "..."로 대체한다.</p>
	 * <p>지정한 너비에 마지막에 들어가는 문자열의 너비도 포함하여 계산한다.</p>
	 *
	 * @param str 문자열.
	 * @param maxWidth 문자열 길이.
	 * @param tail 끝부분에 들어갈 문자열
	 * @return 변환한 문자열.
	 */
	public static String abbreviate(String str, int maxWidth, String tail) {
		if (str == null) {
			return null;
			
		}
		// The result is exactly maxWidth long, e.g. "abcdefgh" with width 5 gives "ab...".
		// maxWidth must not be less than the tail length, or substring throws.
		if (str.length() > maxWidth) {
			// An empty tail is treated like null, so "..." is used.
			if (tail != null && (! EMPTY.equals(tail))) {
				str = str.substring(0, maxWidth - tail.length()) + tail;
				
			} else {
				final String ext = "...";
				str = str.substring(0, maxWidth - ext.length()) + ext;
				
			}
    		
    	}
		return str;
	}

	/**
	 * <p>문자열이 지정한 너비를 초과할 경우 지정한 위치를 기준으로 앞부분과 끝부분을 "..."로 대체한다.</p>
	 *
	 * @param str 문자열.
	 * @param offset 시작 위치.
	 * @param maxWidth 문자열 길이.
	 * @return 변환한 문자열.
	 */
	public static String abbreviate(String str, int offset, int maxWidth) {
		if (str == null) {
			return null;
			
		}
		if (maxWidth < 4) {
			throw new IllegalArgumentException("Minimum abbreviation width is 4");
			
		}
		if (str.length() <= maxWidth) {
			return str;
			
		}
		if (offset > str.length()) {
			offset = str.length();
			
		}
		// Moves offset back so at least maxWidth - 3 characters follow it. With a 15-character
		// string, width 10 and offset 10, offset becomes 8.
		if ((str.length() - offset) < (maxWidth - 3)) {
			offset = str.length() - (maxWidth - 3);
			
		}
		// An offset this close to the start gives only a trailing "...". For "abcdefghijklmno",
		// width 10 and offset 3, the result is "abcdefg...".
		if (offset <= 4) {
			return str.substring(0, maxWidth - 3) + "...";
			
		}
		if (maxWidth < 7) {
			throw new IllegalArgumentException("Minimum abbreviation width with offset is 7");
			
		}
		// A cut at both ends, e.g. "abcdefghijklmno", offset 5, width 10 gives "...fghi...", which
		// is still 10 characters.
		if ((offset + (maxWidth - 3)) < str.length()) {
			return "..." + abbreviate(str.substring(offset), maxWidth - 3);
			
		}
		// The window reaches the end, so only the last maxWidth - 3 characters follow "...". For
		// "abcdefghijklmno", offset 8, width 10, this gives "...ijklmno".
		return "..." + str.substring(str.length() - (maxWidth - 3));
	}

	/**
	 * 현재 애플리케이션의 버전을 반환한다.
	 *
	 * @param ctx	Context
	 * @return 어플리케이션 버전.
	 */
	public static String appVersion(Context ctx)
	{
		String strVersionName = "01.00.00";

		// Any lookup failure leaves the "01.00.00" default.
		try
		{
			PackageManager packageManager = ctx.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);

			strVersionName = appVersion(packageInfo.versionName);
		}
		catch (Exception e)
		{
		}

		return strVersionName;
	}
	
	/**
	 * Removes the dots from the padded form, so "1.2.3" becomes "01.02.03" and then 10203. Blank
	 * input gives 0.
	 */
	public static int intAppVersion(String versionName)
	{
		String tmpVersionName = versionName == null ? null : versionName.trim(); 
		if (tmpVersionName == null || "".equals(tmpVersionName))
		{
			return 0;
		}
		
		String tmpStr = appVersion(tmpVersionName);
		return NumberUtils.toInt(tmpStr.replace(".", ""));
	}
	
	/**
	 * 애플리케이션 버전에서 한자리수 버전을 두자리수로 변환한다.
	 * 
	 * @param versionName 애플리케이션 버전명 (예: 01.02.03.04 > 01.02.03, 01.02 > 01.02.00)
	 * @return 두자리 애플리케이션 버전명 (01.02.03)
	 */
	public static String appVersion(String versionName)
	{
		String retVersionName = "01.00.00";

		try
		{
	        // A null input throws here and is caught, so the default is returned.
	        versionName = versionName.trim(); 
			if (versionName == null || "".equals(versionName))
			{
				return retVersionName;	// default
			}

			String[] versionNames = versionName.split("[.]+");
			int versionNameSize = versionNames.length > 3 ? 3 : versionNames.length;

			versionName = "";
			for (int i = 0; i < versionNameSize; i++)
			{
				if (i > 0)
				{
					versionName += ".";
				}
	
				String tmpVersionName = versionNames[i].trim(); 
				// Only one-character parts are padded. Longer parts stay as they are, so
				// "1.10.123" gives "01.10.123".
				if (tmpVersionName.length() < 2)
				{
					versionName += ("0" + tmpVersionName);
				}
				else
				{
					versionName +=  tmpVersionName;
				}
			}
	
			// Missing parts are filled with "00", so "1.2" gives "01.02.00".
			switch (versionNameSize)
			{
				case 1:
					versionName += ".00.00";
					break;
				case 2:
					versionName += ".00";
					break;
			}

			retVersionName = versionName;
		}
		catch (Exception e)
		{
			if (Logger.isWarnEnabled())
			{
				Logger.w(StringUtils.class, e);
			}
		}

		return retVersionName;
	}

	/**
	 * 단말 OS버전에서 한자리수 버전을 두자리수로 변환한다.
	 *
	 * @param versionName	OS버전명 (예: 2.2.3.4 > 2.2.3, 2.2 > 2.2.0)
	 * @return	한자리 OS버전 => 두자리 OS버전명 (예: 2.2.3)
	 */
	public static String osVersion(String versionName)
	{
		String retVersionName = "0.0.0";
	
		try
		{
	        // Only the text before the first space is kept, e.g. "2.3.3 beta" gives "2.3.3". Parts
	        // are not zero-padded.
	        versionName = versionName.trim().split("[ ]")[0];
			if (versionName == null || "".equals(versionName))
			{
				return retVersionName;	// default
			}

			String[] versionNames = versionName.split("[.]+");
			int versionNameSize = versionNames.length > 3 ? 3 : versionNames.length;
			
			versionName = "";
			for (int i = 0; i < versionNameSize; i++)
			{
				if (i > 0)
				{
					versionName += ".";
				}
	
				String tmpVersionName = versionNames[i].trim(); 
				versionName +=  tmpVersionName;
			}
			
			switch (versionNameSize)
			{
				case 1:
					versionName += ".0.0";
					break;
				case 2:
					versionName += ".0";
					break;
			}

			retVersionName = versionName;
		}
		catch (Exception e)
		{
			if (Logger.isWarnEnabled())
			{
				Logger.w(StringUtils.class, e);
			}
		}

		return retVersionName;
	}

	/**
	 * Each digest byte is appended as a signed decimal and minus signs are then removed, so bytes
	 * {-12, 5} give "125". The result is not hexadecimal.
	 */
	public static String md5(String string)
	{
        byte[] hash;
        try
        {
        	StringBuffer sb = new StringBuffer();
        	MessageDigest digest = MessageDigest.getInstance("MD5");
        	digest.update(string.getBytes());
            hash = digest.digest();
            
            for (int i = 0; i < hash.length; i++) 
            {
            	sb.append(hash[i]);
            }
            
            return sb.toString().replace("-","");
        }
        catch (Exception e)
        {
        	try
        	{
	        	if (Logger.isWarnEnabled())
	        	{
	        		Logger.w(StringUtils.class, e);
	        	}
        	}
        	catch (Exception e2)
        	{
        	}
            return null;
        }
    }

	/**
	 * Returns "" when the package is not installed, otherwise the padded version that was also
	 * registered.
	 */
	public static String getVersionFromManifest(Context ctx, String applicationId, String applicationName, String packageName)
	{
		String versionName = "";
		PackageInfo packageInfo = PackageUtils.packageInfo(ctx.getPackageManager(), packageName, 0);
		if (packageInfo != null)
		{
			versionName = packageInfo.versionName;
			versionName = appVersion(packageInfo.versionName);
		}
		
		if (packageInfo != null)
		{
			boolean isSuccess = KafContentsBoxManager.setApplicationInfo(ctx, applicationId, packageName, versionName);
			
			if (Logger.isInfoEnabled())
			{
				Logger.i(StringUtils.class, "KAP Application Signature: " + isSuccess);
			}
		}
		else
		{
			if (Logger.isVerboseEnabled())
			{
				Logger.v(StringUtils.class, applicationName + ": Preload Applications Is Not Installed..");
			}
			
			// The stored entry is deleted only when the running app is not the package named here.
			if (ctx.getPackageName().equals("com.kt.olleh.istore") == false)
			{
				if (Logger.isVerboseEnabled())
				{
					Logger.v(StringUtils.class, applicationName + ": KAF Preload Application Info Delete..");
				}
				
				int deleteCount = KafContentsBoxManager.deleteApplicationInfo(ctx, applicationId);
				
				if (Logger.isInfoEnabled())
				{
					Logger.i(StringUtils.class, "KAF Preload Application Info Delete Count: " + deleteCount);
				}
			}	
		}

		return versionName;
	}
}

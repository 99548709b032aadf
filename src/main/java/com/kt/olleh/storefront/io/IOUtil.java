package com.kt.olleh.storefront.io;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.kt.olleh.storefront.util.CallBrowser;

/**
 * 요청/응답 데이터 처리용 공통 함수.
 * XML 값의 변환(숫자, Y/N 플래그), URL 보정, 요청 시간(rt) 값, toString용 "name=value" 줄 추가.
 */
public class IOUtil
{
	/**
	 * http:// 가 없는 주소에 붙인다. CallBrowser.makeURL 과 같은 규칙.
	 */
	public static String makeURL(String uri)
	{
		return CallBrowser.makeURL(uri);
	}

	/**
	 * 숫자가 아니거나 null 이면 0.
	 */
	public static int parseInt(String value)
	{
		try
		{
			return Integer.parseInt(value.trim());
		}
		catch(Exception e)
		{
			return 0;
		}
	}

	/**
	 * 숫자가 아니거나 null 이면 0.
	 */
	public static float parseFloat(String value)
	{
		try
		{
			return Float.parseFloat(value.trim());
		}
		catch(Exception e)
		{
			return 0;
		}
	}

	/**
	 * XML 의 Y/N 플래그. "Y" (대소문자 무시) 일 때만 true.
	 */
	public static boolean isTrue(String value)
	{
		return value != null && value.trim().equalsIgnoreCase("Y");
	}

	/**
	 * 요청 시간(rt) 값. 예) "120315 14:05:09"
	 */
	public static String getCurrentDate()
	{
		return new SimpleDateFormat("yyMMdd HH:mm:ss").format(new Date());
	}

	public static void addString(StringBuffer buff, String name, String value)
	{
		buff.append(name).append("=").append(value).append("\n");
	}

	public static void addString(StringBuffer buff, String name, int value)
	{
		addString(buff, name, String.valueOf(value));
	}

	public static void addString(StringBuffer buff, String name, boolean value)
	{
		addString(buff, name, String.valueOf(value));
	}

	public static void addString(StringBuffer buff, String name, float value)
	{
		addString(buff, name, String.valueOf(value));
	}
}

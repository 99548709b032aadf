package com.kt.olleh.manager.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats dates as text for request fields and logs. Characters of a pattern that are not
 * pattern letters, such as the "%20" in "yyMMdd%20HH:mm:ss", are copied as they are.
 */
public class DateUtils {

	/** Pattern used when none is given. */
	private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static String toDateString() {
		return toDateString(false);
	}

	public static String toDateString(boolean gmt) {
		return toDateString(gmt, DEFAULT_PATTERN);
	}

	public static String toDateString(boolean gmt, String pattern) {
		return toDateString(gmt, pattern, new Date());
	}

	/**
	 * @param gmt true to write the time in GMT, false for the device's time zone
	 * @param pattern SimpleDateFormat pattern
	 * @param date the time to write
	 */
	public static String toDateString(boolean gmt, String pattern, Date date) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		if (gmt) {
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
		}
		return format.format(date);
	}
}

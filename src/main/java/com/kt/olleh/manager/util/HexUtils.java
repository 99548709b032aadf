package com.kt.olleh.manager.util;

/**
 * Writes bytes as text, two upper-case hex digits a byte.
 */
public class HexUtils {

	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	public static String byteArrayToHexString(byte[] bytes) {
		return byteArrayToHexString(bytes, "");
	}

	/**
	 * @param separator text put between two bytes, e.g. " " gives "1B 0A"
	 */
	public static String byteArrayToHexString(byte[] bytes, String separator) {
		if (bytes == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0 && separator != null) {
				sb.append(separator);
			}
			sb.append(DIGITS[(bytes[i] >> 4) & 0x0F]).append(DIGITS[bytes[i] & 0x0F]);
		}
		return sb.toString();
	}
}

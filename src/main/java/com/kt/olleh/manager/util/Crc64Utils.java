package com.kt.olleh.manager.util;

import java.io.UnsupportedEncodingException;

/**
 * CRC-64 (ECMA-182 polynomial, reflected, all-ones start and final xor) of a text's UTF-8 bytes,
 * written as 16 upper-case hex digits. Used to make stable ids from package names.
 */
public class Crc64Utils {

	private static final long POLY = 0xC96C5795D7870F42L;

	private static final long[] TABLE = new long[256];

	static {
		for (int i = 0; i < 256; i++) {
			long crc = i;
			for (int k = 0; k < 8; k++) {
				crc = (crc & 1) != 0 ? (crc >>> 1) ^ POLY : crc >>> 1;
			}
			TABLE[i] = crc;
		}
	}

	public static String crc64(String text) {
		byte[] bytes;
		try {
			bytes = text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			bytes = text.getBytes();
		}
		long crc = ~0L;
		for (byte b : bytes) {
			crc = TABLE[(int) ((crc ^ b) & 0xFF)] ^ (crc >>> 8);
		}
		return String.format("%016X", ~crc);
	}
}

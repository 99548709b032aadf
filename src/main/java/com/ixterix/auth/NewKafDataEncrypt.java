package com.ixterix.auth;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES helpers for the values the contents box keeps encrypted (signatures, API levels, passwords)
 * and for the session ids its provider checks. Text is encrypted under a key text (getKeyValue
 * gives one per device) and comes back as hex; raw keys of 16 bytes are made from a seed by
 * getOldRawKey or getOldRawKey2. The same key and text always give the same result, so stored
 * values can be compared with freshly encrypted ones.
 */
public class NewKafDataEncrypt {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	/**
	 * Key text of this device: hex of a SHA-256 over the device's identity (maker, model and
	 * ANDROID_ID), so every device has its own and it stays the same across runs.
	 */
	public static String getKeyValue(Context context) throws Exception {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String identity = Build.MANUFACTURER + "/" + Build.MODEL + "/" + androidId;
		return toHex(digest("SHA-256", identity.getBytes("UTF-8")));
	}

	/**
	 * Key text taken from the device id (IMEI). Where the platform does not give it to this app,
	 * the device's getKeyValue stands in.
	 */
	public static String getIMEIKeyValue(Context context) throws Exception {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (Exception e) {
			imei = null;
		}
		if (imei == null || imei.length() == 0) {
			imei = getKeyValue(context);
		}
		return imei;
	}

	/** Encrypts text under a key text; the result is upper-case hex (32 characters or more). */
	public static String encrypt(String key, String cleartext) throws Exception {
		return toHex(encrypt(getRawKey(key), cleartext.getBytes("UTF-8")));
	}

	/** Reverses encrypt(String, String). */
	public static String decrypt(String key, String encrypted) throws Exception {
		return new String(decrypt(getRawKey(key), toByte(encrypted)), "UTF-8");
	}

	/** Encrypts bytes under a raw AES key of 16, 24 or 32 bytes. */
	public static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "AES"));
		return cipher.doFinal(clear);
	}

	/** Reverses encrypt(byte[], byte[]). */
	public static byte[] decrypt(byte[] raw, byte[] encrypted) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(raw, "AES"));
		return cipher.doFinal(encrypted);
	}

	/** Raw 128-bit key of the older stored values: the first 16 bytes of SHA-1 over the seed. */
	public static byte[] getOldRawKey(byte[] seed) throws Exception {
		byte[] raw = new byte[16];
		System.arraycopy(digest("SHA-1", seed), 0, raw, 0, 16);
		return raw;
	}

	/** Raw 128-bit key of the second older form: MD5 over the seed. */
	public static byte[] getOldRawKey2(byte[] seed) throws Exception {
		return digest("MD5", seed);
	}

	public static String toHex(byte[] buf) {
		if (buf == null) {
			return "";
		}
		StringBuilder result = new StringBuilder(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			result.append(Character.forDigit((buf[i] >> 4) & 0x0f, 16)).append(Character.forDigit(buf[i] & 0x0f, 16));
		}
		return result.toString().toUpperCase();
	}

	public static byte[] toByte(String hexString) {
		int len = hexString.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			result[i] = (byte) Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
		}
		return result;
	}

	/** Raw 128-bit key of a key text: the first 16 bytes of SHA-256 over it. */
	private static byte[] getRawKey(String key) throws Exception {
		byte[] raw = new byte[16];
		System.arraycopy(digest("SHA-256", key.getBytes("UTF-8")), 0, raw, 0, 16);
		return raw;
	}

	private static byte[] digest(String algorithm, byte[] input) throws Exception {
		return MessageDigest.getInstance(algorithm).digest(input);
	}
}

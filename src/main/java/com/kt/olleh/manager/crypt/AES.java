package com.kt.olleh.manager.crypt;

import com.kt.olleh.manager.util.HexUtils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) of short texts, written as upper-case hex.
 * The 128-bit key is the MD5 of the given key text (the device id for the values kept in settings,
 * the calling app's package name for the in-app purchase results); the IV is the MD5 of the
 * given iv text, or zeros when none is given.
 */
public class AES {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final String CHARSET = "UTF-8";

	private final SecretKeySpec mKey;
	private final IvParameterSpec mIv;

	public AES(String key) throws Exception {
		this(key, null);
	}

	public AES(String packageName, String iv) throws Exception {
		mKey = new SecretKeySpec(md5(packageName), "AES");
		mIv = new IvParameterSpec(iv == null ? new byte[16] : md5(iv));
	}

	public String encrypt(String plain) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, mKey, mIv);
		return HexUtils.byteArrayToHexString(cipher.doFinal(plain.getBytes(CHARSET)));
	}

	public String decrypt(String encrypted) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, mKey, mIv);
		return new String(cipher.doFinal(hexToBytes(encrypted)), CHARSET);
	}

	private static byte[] md5(String text) throws Exception {
		return MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(CHARSET));
	}

	private static byte[] hexToBytes(String hex) {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("Odd hex length: " + hex.length());
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("Not hex: " + hex);
			}
			bytes[i] = (byte) ((hi << 4) | lo);
		}
		return bytes;
	}
}

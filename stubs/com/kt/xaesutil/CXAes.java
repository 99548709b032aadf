package com.kt.xaesutil;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the carrier's AES library (xaesutil). Real AES through javax.crypto: the 128-bit
 * key is the first 16 bytes of SHA-256 over the key text, so a key text of any length works, and
 * AesDecrpyt reverses AesEncrypt under the same key text.
 */
public class CXAes {

	public byte[] AesEncrypt(byte[] data, String key) throws CryptoException {
		return run(Cipher.ENCRYPT_MODE, data, key);
	}

	public byte[] AesDecrpyt(byte[] data, String key) throws CryptoException {
		return run(Cipher.DECRYPT_MODE, data, key);
	}

	private byte[] run(int mode, byte[] data, String key) throws CryptoException {
		try {
			byte[] raw = new byte[16];
			System.arraycopy(MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8")), 0, raw, 0, 16);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(raw, "AES"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new CryptoException(-1, e.toString());
		}
	}
}

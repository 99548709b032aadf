package com.kt.olleh.istore;

import android.content.Context;

import com.ixterix.uca.UcaManager;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The carrier's USIM library that a phone carries as /system/lib/libktuca-lite.so and that
 * com.ixterix.uca.UcaManager calls natively; this host has none. As on such a phone the library
 * is found, and it encrypts the line number for the SIM's subscriber id (here AES with a key made
 * from the IMSI and the mode, in base64).
 */
@Implements(value = UcaManager.class, isInAndroidSdk = false)
public class UcaLibrary {

	@RealObject
	private UcaManager real;

	@Implementation
	protected void __constructor__(Context context) {
		Shadow.invokeConstructor(UcaManager.class, real, ClassParameter.from(Context.class, context));
		if (ReflectionHelpers.getField(real, "ucaLibPath") == null) {
			ReflectionHelpers.setField(real, "ucaLibPath", "/system/lib/libktuca-lite.so");
		}
	}

	@Implementation
	protected long KUCA_getEncryptData(String ucaPara, int ucaParaLen, String mdn, int mdnLen, byte[] outData, int[] dataLen,
			int encType, int ipAddr, String libFile, int libFileLength) throws Exception {
		byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest((ucaPara + encType).getBytes("UTF-8")), 16);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		byte[] enc = Base64.getEncoder().encode(cipher.doFinal(mdn.getBytes("UTF-8")));
		if (enc.length > dataLen[0]) {
			return 14;
		}
		System.arraycopy(enc, 0, outData, 0, enc.length);
		dataLen[0] = enc.length;
		return 0;
	}
}

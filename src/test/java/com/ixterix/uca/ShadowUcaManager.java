package com.ixterix.uca;

import android.content.Context;

import java.io.File;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Plays the carrier's UCA library (libktuca-lite.so), which UcaManager finds in a library folder
 * and calls natively on a phone, and which this host can neither hold nor load: the library is
 * taken as installed in the app's library folder, and KUCA_getEncryptData encrypts the number
 * with AES under a key drawn from the IMSI, written out as hex.
 */
@Implements(value = UcaManager.class, isInAndroidSdk = false)
public class ShadowUcaManager {

    @RealObject
    private UcaManager real;

    @Implementation
    protected void __constructor__(Context context) {
        Shadow.invokeConstructor(UcaManager.class, real, ClassParameter.from(Context.class, context));
        ReflectionHelpers.setField(real, "ucaLibPath", new File(context.getApplicationInfo().nativeLibraryDir, "libktuca-lite.so").getPath());
    }

    @Implementation
    protected long KUCA_getEncryptData(String ucaPara, int ucaParaLen, String mdn, int mdnLen, byte[] outData, int[] dataLen,
            int encType, int ipAddr, String libFile, int libFileLength) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest((ucaPara + encType).getBytes("US-ASCII"));
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        StringBuilder hex = new StringBuilder();
        for (byte b : aes.doFinal(mdn.substring(0, mdnLen).getBytes("US-ASCII"))) {
            hex.append(String.format("%02X", b));
        }
        if (hex.length() > dataLen[0]) {
            return 14;
        }
        System.arraycopy(hex.toString().getBytes("US-ASCII"), 0, outData, 0, hex.length());
        dataLen[0] = hex.length();
        return 0;
    }
}

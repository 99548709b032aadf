/*
 * Encryption methods keyed by the integer the native layer reports; ContainerInformation maps
 * native values through fromInt.
 */
package com.kt.drm;

public enum DRMEncryptionMethod {
	NONE(0), CBC(1), CTR(2);

	private final int mData;

	private DRMEncryptionMethod(int data) {
		mData = data;
	}

	public static DRMEncryptionMethod fromInt(int data) {
		DRMEncryptionMethod[] DRMEncryptionMethods = DRMEncryptionMethod
				.values();
		for (DRMEncryptionMethod m : DRMEncryptionMethods) {
			if (m.mData == data) {
				return m;
			}
		}
		// An unmatched value, e.g. 3, yields null rather than NONE.
		return null;
	}

	public int toInt() {
		return mData;
	}
}

/*
 * Code pages by numeric identifier; LicenseInformation.getLicenseString passes toInt() to native
 * code.
 */
package com.kt.drm;

public enum CodePage {
    KOR(949),
    UTF8(65001);
	
	private final int mData;
	
	private CodePage(int data) {
		mData = data;
	}

	public int toInt() {
		return mData;
	}
}

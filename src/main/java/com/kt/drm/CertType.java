package com.kt.drm;

/**
 * Each constant carries a fixed integer code, returned by toInt().
 */
public enum CertType {
    DEVICE(0),   //!< Device certificate
    RI(1),   //!< RI certificate
    CA(2),   //!< CA certificate
    TRUSTED(3),   //!< Trusted certificate
    LOCAL(4);   //!< Local certificate
	
	private final int mData;
	
	private CertType(int data) {
		mData = data;
	}

	public int toInt() {
		return mData;
	}
}

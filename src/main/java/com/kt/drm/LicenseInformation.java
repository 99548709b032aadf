package com.kt.drm;

/**
 * Wrapper for a native license record. The constructor is package-private, and the getters do not
 * test the handle for 0.
 */
public class LicenseInformation {
	
    static final String CLASSTAG = "LicenseInformation : ";
    static final String TAG      = "DRM_LIBRARY";

	static {
		DRMDecoder.loadDRMLibrary();
	}
	
	long mLicenseInformation = 0;

	/**
	 * A 0 handle from native code throws IllegalArgumentException.
	 */
	LicenseInformation() {
		mLicenseInformation = newNativeLicenseInformation();
		if( mLicenseInformation == 0 ) {
			throw new IllegalArgumentException("Cannot create LicenseInformation");
		}
	}

	/**
	 * Frees the native record when the object is collected, then zeroes the handle.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		deleteNativeLicenseInformation();
		mLicenseInformation = 0;
	}
	
	/**
	 * @brief to retrieve the license information ID.
	 * @return a string that contains the license information if any, or else NULL is returned.
	 */
	
	public String getLicenseInformationID() {
		 return getNativeLicenseInformationID();
	}

	/**
	 * @brief to return the original string of the object.
	 * @param codePage the code page of the returned string.
	 * @return a string indicating the original string of the object.
	 */
	public String getLicenseString(CodePage codePage) {
		return getNativeLicenseString(codePage.toInt());
	}

    /**
     * @brief to return the ROID.
     * @return a string that contains the ROID if any, or else NULL is returned.
     */
	public String getRoid() {
		return getNativeRoid();
	}

    
    /**
     * @brief to return the expiration of the license information.
     * @return true if expired, or else false.
     */
	public boolean isExpired() {
		return isNativeExpired();
	}

    /**
     * @brief to return the usability of the license information.
     * @return true if the license information is usable, or else false.
     */
	public boolean isUsable() {
		return isNativeUsable();
	}

	private native long newNativeLicenseInformation();
	private native void deleteNativeLicenseInformation();
	private native String getNativeLicenseInformationID();
	private native String getNativeLicenseString(int codePage);
	private native String getNativeRoid();
	private native boolean isNativeExpired();
	private native boolean isNativeUsable();
}

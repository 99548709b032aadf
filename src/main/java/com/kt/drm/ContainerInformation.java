package com.kt.drm;

/**
 * Wrapper for native container metadata. The constructor is package-private, so instances are
 * built inside this package, for example by DRMDecoder's native code.
 */
public class ContainerInformation {

    static final String CLASSTAG = "ContainerInformation : ";
    static final String TAG      = "DRM_LIBRARY";

	static {
		DRMDecoder.loadDRMLibrary();
	}
	
	long mContainerInformation = 0;

	/**
	 * A 0 handle from native code throws, so a live object never starts without a native record.
	 */
	ContainerInformation() {
		mContainerInformation = newNativeContainerInformation();
		if( mContainerInformation == 0) throw new IllegalArgumentException("Cannot create ContainerInformation");
	}

	/**
	 * Frees the native record and zeroes the handle. Every getter below checks for 0 and then
	 * returns null, or NONE for the method getters.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		deleteNativeContainerInformation();
		mContainerInformation = 0;
	}
	
	
	/**
	 * @brief to return the browser URL of the DRM content.
	 * @return a string that contains the browser URL if any, or else NULL is returned.
	 */
	public String getBrowserURL() {
		return (mContainerInformation == 0) ? null : getNativeBrowserURL();
	}

	/**
	 * @brief to return the content identifier of the DRM content.
	 * @return a string that contains the content identifier if any, or else NULL is returned.
	 */
	public String getContentIdentifier() {
		return (mContainerInformation == 0) ? null : getNativeContentIdentifier();
	}

	/**
	 * @brief to return the group encryption method of the DRM content.
	 * @return one of the encryption methods in DRMEncryptionMethod.
	 */
	public DRMEncryptionMethod getGroupEncrytionMethod() {
		// fromInt returns null for an unmatched code, so this can return null even while the
		// handle is set.
		return (mContainerInformation == 0) ? DRMEncryptionMethod.NONE : DRMEncryptionMethod.fromInt(getNativeGroupMethod());
	}

	/**
	 * @brief to return the group ID of the DRM content.
	 * @return a string that contains the group ID if any, or else NULL is returned.
	 */
	public String getGroupIdentifier() {
		return (mContainerInformation == 0) ? null : getNativeGroupIdentifier();
	}

    /**
     * @brief to return the group key of the DRM content.
     * @return the group key if any, or else NULL is returned.
     */
	public byte[] getGroupKey() {
		return (mContainerInformation == 0) ? null : getNativeGroupKey();
	}

    /**
     * @brief to return the encryption method of the DRM content.
     * @return one of the encryption methods in DRMEncryptionMethod.
     */
	public DRMEncryptionMethod getMethod() {
		// As with the group method, an unknown native code yields null rather than NONE.
		return (mContainerInformation == 0) ? DRMEncryptionMethod.NONE : DRMEncryptionMethod.fromInt(getNativeDRMEncrytionMethod());
	}

	/**
	 * @brief to return ro ID of the DRM content.
	 * @return a string that contains the RO ID if any, or else NULL is returned.
	 */
	public String getRO() {
		return (mContainerInformation == 0) ? null : getNativeRO();
	}

	/**
	 * @brief to return the transaction ID of the DRM content.
	 * @return a string that contains the transaction ID if any, or else NULL is returned.
	 */
	public String getTransactionID() {
		return (mContainerInformation == 0) ? null : getNativeTransactionID();
	}
	
	private native long newNativeContainerInformation();
	private native void deleteNativeContainerInformation();
	private native String getNativeBrowserURL();
	private native String getNativeContentIdentifier();
	private native int getNativeDRMEncrytionMethod();
	private native int getNativeGroupMethod();
	private native String getNativeGroupIdentifier();
	private native byte[] getNativeGroupKey();
	private native String getNativeRO();
	private native String getNativeTransactionID();
}

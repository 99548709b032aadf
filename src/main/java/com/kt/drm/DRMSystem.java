package com.kt.drm;

/**
 * Owns the native DRM system handle that DRMDecoder's constructor requires.
 */
public class DRMSystem {
    static final String CLASSTAG = "DRMSystem : ";
    static final String TAG      = "DRM_LIBRARY";

	long mDRMSystem = 0;
	
	static {
		DRMDecoder.loadDRMLibrary();
	}
	/**
	 * A 0 handle from native code throws, so a live instance always starts with a nonzero handle.
	 */
	public DRMSystem() {
		mDRMSystem = newNativeDRMSYSTEM();
		if( mDRMSystem == 0 ) {
			throw new IllegalArgumentException("Cannot create DRMSystem");
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		release();
	}
	
 
	/**
	 * @brief to release resources such as DRMmanager.
	 * @return void
	 * 
	 * After the DRMManager handle is released, it can no longer be used, as internal resources such as buffers allocated for DRM decode processing are not available.
	 */
	public void release() {
		deleteNativeDRMSYSTEM();
		mDRMSystem = 0;
	}


 
	
	private native long newNativeDRMSYSTEM();
	private native void deleteNativeDRMSYSTEM();

	
}

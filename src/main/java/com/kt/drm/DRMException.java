/*
 * Checked exception that carries a DRMError, derived from an integer error code, alongside the
 * message.
 */
package com.kt.drm;

public class DRMException extends Exception {

    static final String CLASSTAG = "DRMException : ";
    static final String TAG      = "DRM_LIBRARY";

	private static final long serialVersionUID = 7017335517944166966L;
	
	private DRMError mDRMError;

	public DRMException (String e, int errorCode )
	{
		super( e );
		// The code is converted once here; getDRMError returns the stored enum.
		mDRMError = DRMError.getDRMError(errorCode);
	}
	
	/**
	 * @return the DRM error
	 */
	public DRMError getDRMError() {
		return mDRMError;
	}
}

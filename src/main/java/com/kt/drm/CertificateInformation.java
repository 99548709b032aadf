package com.kt.drm;

/**
 * Java wrapper around a native certificate record. The long field holds its native handle, and 0
 * means there is none.
 */
public class CertificateInformation {
	
    static final String CLASSTAG = "CertificateInformation : ";
    static final String TAG      = "DRM_LIBRARY";

	long mCertificateInformation = 0;

	/**
	 * A 0 handle from native code throws IllegalArgumentException, so a constructed object always
	 * starts with a nonzero handle.
	 */
	public CertificateInformation() {
		mCertificateInformation = newNativeCertificateInformation();
		if( mCertificateInformation == 0) throw new IllegalArgumentException("Cannot create CertificateInformation");
	}

	/**
	 * Frees the native record when the object is collected, then zeroes the handle.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		deleteNativeCertificateInformation();
		mCertificateInformation = 0;
	}
	
	/**
	 * @brief return how to sign the certificate
	 * @return a string indicating how to sign the certificate.
	 */
	
	public String getCertAlgorithm() {
		return getNativeCertAlgorithm();
	}
	
    /**
     * @brief to return the validity date.
     * @return a string indicating the latest date the certificate is effective.
     */
	public String getExpireDateEndString() {
		return getNativeExpireDateEndString();
	}
	
    /**
     * @brief to return the validity date.
     * @return a string indicating the earliest date the certificate is effective.
     */
	public String getExpireDateStartString() {
		return getNativeExpireDateStartString();
	}
	
    /**
     * @brief to return the name of the issuer.
     * @return a string indicating the name of the issuer of the certificate. 
     */
	public String getIssuerName() {
		return getNativeIssuerName();
	}
	
    /**
     * @brief to return the public key algorithm of the certificate.
     * @return a string indicating the public key algorithm of the certificate.
     */
	public String getPublicKeyAlgorithm() {
		return getNativePublicKeyAlgorithm();
	}
	
    /**
     * @brief to return the serial number of the certificate.
     * @return an array that contains the bin value of the serial number of the certificate.
     */
	public byte[] getSerialNumber() {
		return getNativeSerialNumber();
	}
	
    /**
     * @brief to return the signature algorithm of the certificate.
     * @return a string indicating the signature algorithm of the certificate. 
     */
	public String getSignatureAlgorithm() {
		return getNativeSignatureAlgorithm();
	}
	
    /**
     * @brief to return the name of the certificate.
     * @return a string indicating the name of the certificate.
     */
	public String getSubjectName() {
		return getNativeSubjectName();
	}
	
    /**
     * @brief to return the version number of the certificate.
     * @return an integer indicating the version number of the certificate.
     */
	public int getVersion() {
		return getNativeVersion();
	}
	
	private native String getNativeCertAlgorithm();
	private native long newNativeCertificateInformation();
	private native void deleteNativeCertificateInformation();
	private native String getNativeExpireDateEndString();
	private native String getNativeExpireDateStartString();
	private native String getNativeIssuerName();
	private native String getNativePublicKeyAlgorithm();
	private native byte[] getNativeSerialNumber();
	private native String getNativeSignatureAlgorithm();
	private native String getNativeSubjectName();
	private native int getNativeVersion();
}

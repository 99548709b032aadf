/*
 * Static helpers that delete, download and import licenses and initialize the service through a
 * DRMServiceAPI, turning thrown DRMExceptions into returned error codes. deleteLicense and
 * downloadLicense open the content file with a DRMDecoder built on a new DRMSystem, select a
 * container, read its container information and hand that to the service. importLicense passes the
 * path straight to the service. initializeService combines the login context, the registration
 * status and a certificate check to decide whether to fetch a device certificate.
 */
package com.kt.drm.service;

import android.util.Log;

import com.kt.drm.DRMDecoder;
import com.kt.drm.DRMError;
import com.kt.drm.DRMException;
import com.kt.drm.DRMServiceRegistrationStatus;
import com.kt.drm.DRMSystem;
import com.kt.drm.LoginContext;

public class DRMServiceHelper {

	static final String TAG = "DRM_SERVICE";
	static final String CLASSTAG = "DRMServiceHelper : ";

	/**
	 * Deletes the license information of each container in the file in index order. It stops at
	 * the first container whose deletion fails or throws, closes the decoder and returns that
	 * error. A file with zero containers yields DRM_SUCCESS, and an error from open is returned as
	 * it is.
	 */
	public static DRMError deleteLicense(DRMServiceAPI service, String contentPath) {
		
		Log.d(TAG, CLASSTAG + "called deleteLicense()");
		
	    DRMError result = DRMError.DRM_SUCCESS;
		DRMSystem system = new DRMSystem();
		DRMDecoder decoder = new DRMDecoder(system);

		result = decoder.open(contentPath);
		if (result == DRMError.DRM_SUCCESS) {
			int containerCount = decoder.getContainerCount();
			for (int containerIndex = 0; containerIndex < containerCount; containerIndex++) {
				// getContainerInformation on the next line reads the container chosen by this
				// select.
				decoder.select(containerIndex);
				try {
					result = service.deleteLicenseInformation(decoder.getContainerInformation());
					if (result != DRMError.DRM_SUCCESS) {
						decoder.close();
						return result;
					}
				} catch (DRMException e) {
					decoder.close();
					return e.getDRMError();
				} 
			}
			decoder.close();
			
			Log.d(TAG, CLASSTAG + "called deleteLicense() - end");
		}
		
		return result;
	}

	/**
	 * Downloads the license by passing the first container's browser URL to the service as the
	 * site key. A decoder that cannot be constructed maps to ERR_DECODER_INSUFFICIENT_MEMORY. A
	 * failed certificate check returns ERR_CERTIFICATE_INTERNAL_ERROR before the file is ever
	 * opened.
	 */
	public static NetworkResult downloadLicense(DRMServiceAPI service, String contentPath) {
		Log.d(TAG, CLASSTAG + "called downloadLicense(" + contentPath + ")");
		NetworkResult result;
		DRMDecoder decoder = null;
		try {
			DRMSystem system = new DRMSystem();
			try {
				decoder = new DRMDecoder(system);
			} catch (Exception e) {
				return new NetworkResult(DRMError.ERR_DECODER_INSUFFICIENT_MEMORY);
			}

			if(!service.checkCertificate()) 
				return new NetworkResult(DRMError.ERR_CERTIFICATE_INTERNAL_ERROR);
			else {
				DRMError error = decoder.open(contentPath);
				if (error != DRMError.DRM_SUCCESS) {
					return new NetworkResult(error);
				} else {
					decoder.select(0);
					String siteKey = decoder.getContainerInformation().getBrowserURL();
					// Content without a browser URL has nothing to download, so this counts as
					// success.
					if (siteKey == null) {
						decoder.close();
						return new NetworkResult(DRMError.DRM_SUCCESS);
					}
					result = service.downLoadLicense(siteKey);
					decoder.close();
				}
			} 
		} catch (DRMException e) {
			// decoder is still null when the exception came from creating the DRMSystem, so there
			// is nothing to close.
			if (decoder != null) decoder.close();
			result = new NetworkResult(e.getDRMError());
		}
		Log.d(TAG, CLASSTAG + "called downloadLicense() - end");
		return result;
	}

	public static DRMError importLicense(DRMServiceAPI service, String contentPath) {
		
		Log.d(TAG, CLASSTAG + "called importLicense()");
		
		DRMError result = DRMError.DRM_SUCCESS;
		
		// A null path is replaced by an empty string, so the service never receives null.
		if(contentPath == null) contentPath = "";
		
		try {
			result = service.importLicense(contentPath);
		} catch (DRMException e) {
			result = e.getDRMError();
		}
		
		Log.d(TAG, CLASSTAG + "called importLicense() - end");
		return result;
	}

	/**
	 * A certificate is downloaded only when registration reports neither upgrade status and
	 * checkCertificate fails. On the paths that need no download, result stays null and becomes
	 * DRM_SUCCESS at the end.
	 */
	public static NetworkResult initializeService(DRMServiceAPI service, String cmp_url) {
		NetworkResult result = null;
		
		Log.d(TAG, CLASSTAG + "called initializeService()");
		
		try {
			LoginContext loginContext = service.getLoginContext();
			if(loginContext == null) {
				Log.e(TAG, CLASSTAG + "loginContext is null");
				return new NetworkResult(DRMError.ERR_SERVICE_INVALID_PARAMETER);
			}
			String cookie = loginContext.getCookie();
			DRMServiceRegistrationStatus registrationResult = service.registerService();
			// an existing cookie counts as a successful registration
			if(cookie != null) 
				registrationResult = DRMServiceRegistrationStatus.SERVICE_SUCCESS;
			// default is listed first but only catches statuses other than the two upgrade values
			// below; every such status goes on to the certificate check.
			switch(registrationResult) {
			default:
				if(!service.checkCertificate()) {
					// Without a certificate-server URL no certificate can be fetched.
					if(cmp_url == null) return new NetworkResult(DRMError.ERR_CERTIFICATE_NOT_FOUND);
					// cookie is null and not SmartPhone 
					if(cookie == null && loginContext.getType().compareTo("SmartPhone") != 0) {
						Log.e(TAG, CLASSTAG + "cookie is null");
						return new NetworkResult(DRMError.ERR_SERVICE_INVALID_PARAMETER);
					}
					// The cookie can be null here only for the SmartPhone login type.
					result = service.downloadDeviceCertificate(cmp_url, cookie);
					if(result.getResult() == DRMError.DRM_SUCCESS) {
						// KPAD devices also run the registration trigger of the matching server
						if(loginContext.getType().compareTo("KPAD") == 0 ){
							// The trigger URL is chosen by the prefix of cmp_url. A prefix
							// matching neither server makes the call fail with
							// ERR_SERVICE_INVALID_PARAMETER even though the certificate download
							// succeeded.
							if( cmp_url.startsWith("http://203.0.113.127") )
								result = service.executeRoapTrigger("http://203.0.113.127/lily_ci/RegistrationTrigger");
							else if(cmp_url.startsWith("http://drm.example"))
								result = service.executeRoapTrigger("http://drm.example/lily_ci/RegistrationTrigger");
							else{
								Log.e(TAG, CLASSTAG + "CMP URL Unknown" + cmp_url);
								result = new NetworkResult(DRMError.ERR_SERVICE_INVALID_PARAMETER);
							}
						}
					} else { 
						return result;
					}
				}
				break;
			case SERVICE_SERVER_UPGRADE:
				return new NetworkResult(DRMError.ERR_SERVICE_SERVICE_SERVER_UPGRADING);
			case SERVICE_CLIENT_UPGRADE:
				return new NetworkResult(DRMError.ERR_SERVICE_NEED_UPGRADE_CLIENT);
			}
		} catch (DRMException e) {
			result = new NetworkResult(e.getDRMError());
		}
		
		// A null result means no step produced an error, for example when a certificate was
		// already present.
		if(result == null) result = new NetworkResult(DRMError.DRM_SUCCESS); 
		
		Log.d(TAG, CLASSTAG + "called initializeService() - end");
		return result;
	}
}

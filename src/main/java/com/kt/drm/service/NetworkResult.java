/*
 * Result of a DRM network operation: a DRMError plus, for certain errors, one kind of detail. The
 * detailed constructor picks that detail from the result code. It stores an HTTP response for
 * unhandled HTTP responses, a ROAP status for codes in the ROAP server range, and the network
 * error code otherwise, and the is...Error methods test which detail is present. The DRMError-only
 * constructor carries no detail.
 */
package com.kt.drm.service;

import android.util.Log;

import com.kt.drm.DRMError;

public class NetworkResult {
	
	static final String TAG = "DRM_SERVICE";
	static final String CLASSTAG = "NetworkResult : ";
	
	static final int noNetworkError = 0;
	
	ROAPResponseStatus mROAPResponseStatus = null;
	HTTPResponseMessage mHTTPResponseMessage = null;
	int mNetError = noNetworkError;
	DRMError mResult;
	
	/**
	 * drmResult is the raw integer code, converted with DRMError.getDRMError; arguments belonging
	 * to the kinds of detail not chosen are ignored.
	 */
	public NetworkResult(int drmResult, 
			int netError, 
			int httpRespCode, String mimeType, String redirectionURL, byte[] message, 
			int status, String statusString, String errorRedirectURL, String errorMessage) {

		mResult = DRMError.getDRMError(drmResult);
		
		Log.d(TAG, CLASSTAG + 
				"Result : " + 
				Integer.toHexString(drmResult));
		
		if (mResult == DRMError.ERR_SERVICE_UNHANDLED_HTTP_RESPONSE) {
			mHTTPResponseMessage = new HTTPResponseMessage(httpRespCode, mimeType, redirectionURL, message);
		} else if(mResult.toInt() >= DRMError.ERR_ROAP_SERVER.toInt() &&
				mResult.toInt() <= DRMError.ERR_ROAP_SERVER_MAX.toInt()) {
			mROAPResponseStatus = new ROAPResponseStatus(status, statusString, errorMessage, errorRedirectURL);
		} else {
			// netError is kept only in this branch, so an HTTP or ROAP result never reports a
			// network error.
			mNetError = netError;
		}
	}

	public NetworkResult(DRMError error) {
		mResult = error;
		mNetError = noNetworkError;
		mROAPResponseStatus = null;
		mHTTPResponseMessage = null; 
	}

	public HTTPResponseMessage getHTTPResponseMessage() {
		return mHTTPResponseMessage;
	}

	public int getNetworkError() {
		return mNetError;
	}

	public ROAPResponseStatus getROAPResponseStatus() {
		return mROAPResponseStatus;
	}

	public DRMError getResult() {
		return mResult;
	}

	public boolean isHTTPError() {
		return (mHTTPResponseMessage != null);
	}

	public boolean isNetworkError() {
		return (mNetError != noNetworkError);
	}

	public boolean isROAPError() {
		return (mROAPResponseStatus != null);
	}
	
	/**
	 * Returns null for DRM_SUCCESS. Otherwise it checks the network, HTTP and ROAP details in that
	 * order, and the first one present decides the text; for example, a network error of 255 gives
	 * "Error NetworkError (ff)". A failure with no detail falls back to the DRMError's own string.
	 */
	public String toString() {
		String msg = null;
		
		if (getResult() == DRMError.DRM_SUCCESS) {
		}
		else if(isNetworkError()) {
			msg = "Error NetworkError (" + 
			Integer.toHexString(getNetworkError()) + 
			")";
		} 
		else if(isHTTPError()) {
			HTTPResponseMessage responseMessage = getHTTPResponseMessage();
			
			if(responseMessage != null) {
				msg = "Error HttpRespCode" + " : " + responseMessage.getHttpRespCode() + "\n" +
					  "Error MimeType" + " : " + responseMessage.getMimeType() + "\n" +
					  "Error RedirectionURL" + " : " + responseMessage.getRedirectionURL() + "\n" +
					  "Error Message" + " : " + responseMessage.getMessage();
			}
			else {
				msg =  "Error httpResponseMessage get fail";
			}
		}
		else if(isROAPError()) {
			ROAPResponseStatus roapResponseStatus = getROAPResponseStatus();
			
			if(roapResponseStatus != null) {
				msg = "Error Status" + " : " + roapResponseStatus.getStatusString() + "(" + Integer.toHexString(roapResponseStatus.getStatus()) + ")\n" +
					  "Error RedirectionURL" + " : " + roapResponseStatus.getErrorRedirectURL() + "\n" +
					  "Error Message" + " : " + roapResponseStatus.getErrorMessage();
			}
			else {
				msg =  "Error roapResponseStatus get fail";
			}
		}
		else {
			msg = "Error result :";
			msg = msg + getResult().toString();
		}
		
		return msg;
	}
}

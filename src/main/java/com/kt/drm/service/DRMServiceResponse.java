/*
 * Parcelable holder for a native-built byte buffer that IDRMService.processMessage returns. The
 * public constructor fills it from newNativeDRMServiceResponse and throws IllegalArgumentException
 * when that returns null. Over the binder the buffer is written as its length and then the array,
 * and createFromParcel reads them back in that order.
 */
package com.kt.drm.service;

import android.os.Parcel;
import android.os.Parcelable;

public class DRMServiceResponse implements Parcelable {
	
	static final String TAG = "DRM_SERVICE";
	static final String CLASSTAG = "DRMServiceResponse : ";

	byte[] mDRMServiceResponse;
	int mDRMServiceResponseLength;

	public DRMServiceResponse() {
		mDRMServiceResponse = newNativeDRMServiceResponse();
		if (mDRMServiceResponse == null) throw new IllegalArgumentException("Cannot create DRMServiceResponse");
		mDRMServiceResponseLength = mDRMServiceResponse.length;
	}
	
	private DRMServiceResponse(Parcel in) {
    	mDRMServiceResponseLength = in.readInt();
    	// mDRMServiceResponse is always null at this point in a new object, so a buffer of the
    	// length just read is allocated for readByteArray to fill.
    	if (mDRMServiceResponse == null) mDRMServiceResponse = new byte[mDRMServiceResponseLength];
    	in.readByteArray(mDRMServiceResponse);
	}

	private native byte[] newNativeDRMServiceResponse();
	
	public int describeContents() {
		return 0;
	}

	protected void finalize() throws Throwable {
		super.finalize();
		mDRMServiceResponse = null;
	}

	public void writeToParcel(Parcel out, int flag) {
		// The length is recomputed from the array, so the written length and the array stay in
		// step.
		mDRMServiceResponseLength = mDRMServiceResponse.length;
		out.writeInt(mDRMServiceResponseLength);
		out.writeByteArray(mDRMServiceResponse);
	}

    public static final Parcelable.Creator<DRMServiceResponse> CREATOR = new Parcelable.Creator<DRMServiceResponse>() {  
    	public DRMServiceResponse createFromParcel(Parcel in) {
    		return new DRMServiceResponse(in); 
    	}
    	
    	public DRMServiceResponse[] newArray(int size) {
    		return new DRMServiceResponse[size]; 
    	}
    }; 
}

/*
 * Parcelable wrapper around a byte buffer produced by native code, so it can travel in IDRMService
 * binder calls. A new request gets its bytes from newNativeDRMServiceRequest. In parcel form the
 * array length is written as an int, followed by the array, and the parcel constructor reads that
 * length to size a fresh buffer before filling it.
 */
package com.kt.drm.service;

import android.os.Parcel;
import android.os.Parcelable;

public class DRMServiceRequest implements Parcelable {

	static final String TAG = "DRM_SERVICE";
	static final String CLASSTAG = "DRMServiceRequest : ";
	
	byte[] mDRMServiceRequest;
	int mDRMServiceRequestLength;
	
	public DRMServiceRequest() {
		mDRMServiceRequest = newNativeDRMServiceRequest();
		// A null native buffer is rejected, so every instance built this way holds a non-null
		// array.
		if (mDRMServiceRequest == null) throw new IllegalArgumentException("Cannot create DRMServiceRequest");
		mDRMServiceRequestLength = mDRMServiceRequest.length;
	}
	
	private DRMServiceRequest(Parcel in) {
		mDRMServiceRequestLength = in.readInt();
		if (mDRMServiceRequest == null) mDRMServiceRequest = new byte[mDRMServiceRequestLength];
		in.readByteArray(mDRMServiceRequest);
	}

	private native byte[] newNativeDRMServiceRequest();
	
	public int describeContents() {
		return 0;
	}
	
	protected void finalize() throws Throwable {
		super.finalize();
		mDRMServiceRequest = null;
	}

	public void writeToParcel(Parcel out, int flag) {
		// The length is refreshed from the array right before writing, so it matches the bytes
		// that follow.
		mDRMServiceRequestLength = mDRMServiceRequest.length;
		out.writeInt(mDRMServiceRequestLength);
		out.writeByteArray(mDRMServiceRequest);
	}
	
    public static final Parcelable.Creator<DRMServiceRequest> CREATOR = new Parcelable.Creator<DRMServiceRequest>() {  
    	public DRMServiceRequest createFromParcel(Parcel in) {
    		return new DRMServiceRequest(in); 
    	}
    	
    	public DRMServiceRequest[] newArray(int size) {
    		return new DRMServiceRequest[size]; 
    	}
    }; 
}

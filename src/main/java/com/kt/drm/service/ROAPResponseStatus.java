/*
 * Carries a status code with a status string, an error message and an error redirect URL across an
 * Android Parcel; the values are set only by the constructor and read back through the getters.
 */
package com.kt.drm.service;

import android.os.Parcel;
import android.os.Parcelable;

public class ROAPResponseStatus implements Parcelable {
	
	int mStatus;
	String mStatusString;
	String mErrorMessage;
	String mErrorRedirectURL;

	static final String TAG = "DRM_SERVICE";
	static final String CLASSTAG = "ROAPResponseStatus : ";
	
	public ROAPResponseStatus(int status, String statusString, String errorMessage, String errorRedirectURL){
		mStatus = status;
		mStatusString = statusString;
		mErrorMessage = errorMessage;
		mErrorRedirectURL = errorRedirectURL;
	}

	public int describeContents() {
		return 0;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

	public String getErrorRedirectURL() {
		return mErrorRedirectURL;
	}

	public int getStatus() {
		return mStatus;
	}

	public String getStatusString() {
		return mStatusString;
	}

	public static final Parcelable.Creator<ROAPResponseStatus> CREATOR = new Parcelable.Creator<ROAPResponseStatus>() {
		public ROAPResponseStatus createFromParcel(Parcel in) {
			// Java evaluates constructor arguments left to right, so the reads take the int, then
			// the status string, the error message and the redirect URL in that order, which must
			// stay the same as the write order in writeToParcel.
			return new ROAPResponseStatus(in.readInt(), in.readString(), in.readString(), in.readString());
		}

		public ROAPResponseStatus[] newArray(int size) {
			return new ROAPResponseStatus[size];
		}
	};

	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(mStatus);
		out.writeString(mStatusString);
		out.writeString(mErrorMessage);
		out.writeString(mErrorRedirectURL);
	}
	
	
}

/*
 * Carries an HTTP response that the DRM layer did not handle: status code, MIME type, redirection
 * URL and raw body. NetworkResult builds one for ERR_SERVICE_UNHANDLED_HTTP_RESPONSE, and the
 * Parcelable form lets it cross a binder call. writeToParcel and createFromParcel use the same
 * field order.
 */
package com.kt.drm.service;

import android.os.Parcel;
import android.os.Parcelable;

public class HTTPResponseMessage implements Parcelable {
	
	static final String TAG = "DRM_SERVICE";
	static final String CLASSTAG = "HTTPResponseMessage : ";

	int mHttpRespCode;
	String mMimeType;
	String mRedirectionURL;
	int mMessageLen;
	byte []mMessage;
	
	public HTTPResponseMessage(int httpRespCode, String mimeType, String redirectionURL, byte[] message) {
		mHttpRespCode = httpRespCode;
		mMimeType = mimeType;
		mRedirectionURL = redirectionURL;
		
		// A null body is stored with length 0; getBody and getMessage then both return null.
		if(message == null)
			mMessageLen = 0;
		else
			mMessageLen = message.length;

		mMessage = message;
	}

	public int describeContents() {
		return 0;
	}
	
	public byte[] getBody() {
		return mMessage;
	}
	
	public int getHttpRespCode() {
		return mHttpRespCode;
	}
	
	public String getMessage() {
		if(mMessage == null) return null;
		// Decodes the body with the platform default charset; bytes that are not valid in that
		// charset become replacement characters.
		String body = new String(mMessage);
		return body;
	}
	
	public String getMimeType() {
		return mMimeType;
	}

	public String getRedirectionURL() {
		return mRedirectionURL;
	}
	
	public void writeToParcel(Parcel out, int flag) {
		out.writeInt(mHttpRespCode);
		out.writeString(mMimeType);
		out.writeString(mRedirectionURL);
		out.writeInt(mMessageLen);
		// mMessageLen is written before the array even though writeByteArray records its own
		// length; createFromParcel reads this extra int and discards it.
		out.writeByteArray(mMessage);
	}

    public static final Parcelable.Creator<HTTPResponseMessage> CREATOR = new Parcelable.Creator<HTTPResponseMessage>() {  
    	public HTTPResponseMessage createFromParcel(Parcel in) {
    		int httpRespCode = in.readInt();
    		String mimeType = in.readString();
    		String redirectionURL = in.readString();
    		// The separately written length is read and skipped; createByteArray keeps a null body null.
    		in.readInt();
    		byte[] message = in.createByteArray();
    		return new HTTPResponseMessage(httpRespCode, mimeType, redirectionURL, message); 
    	}
    	
    	public HTTPResponseMessage[] newArray(int size) {
    		return new HTTPResponseMessage[size]; 
    	}
    }; 
}

/*
 * Holds an image URL built from the given string by IOUtil.makeURL, plus a requested flag that
 * starts false and is changed only by setRequest.
 */
package com.kt.olleh.storefront.io.response;

import com.kt.olleh.storefront.io.IOUtil;

public class ResImage
{
	private String mURL;
	private boolean mIsRequest;
	
	public ResImage()
	{
		mURL = null;
		mIsRequest = false;
	}
	
	public void clear() {
		mURL = null;
	}
	
	public ResImage( final String u )
	{
		mIsRequest = false;
		mURL = IOUtil.makeURL(u);
	}
	
	public String getURL()
	{
		return mURL;
	}
	
	public boolean isRequest()
	{
		return mIsRequest;
	}

	public void setRequest(boolean request) {
		this.mIsRequest = request;
	}
}

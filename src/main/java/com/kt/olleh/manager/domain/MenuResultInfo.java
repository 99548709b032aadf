/*
 * Holds one app entry, with a string field for each app-level Menu element; systemYn goes to
 * mSysgtemYn.
 */
package com.kt.olleh.manager.domain;

public class MenuResultInfo extends BaseObject {
	public String mAppId;
	public String mContentsId;
	public String mContentsName;
	public String mServiceType;
	public String mPackageName;
	public String mSysgtemYn;
	public String mDisplayYn;
	public String mVersion;
}

/*
 * Describes one preloaded app under BaseObject, with all fourteen public fields set by its only
 * constructor.
 */
package com.kt.olleh.manager.domain;

public class PreloadAppInfo extends BaseObject {

	/**
	 * Arguments are copied in order to the fields below, and twelve of them are strings, so
	 * swapping two of them still compiles. vColun goes to mVersionCode, while versiona11 goes to
	 * mVersionName. There is no other constructor, so callers must pass every value.
	 */
	public PreloadAppInfo(String contentsid1, String app_id1,String packagename1, 
			String file_id1, String contentsname1,String descripton1,String makerame1, String c_right1,String servicee1, String versiona11,int vColun,String downloadType,int adult,String expireDate) {
		mContentsId = contentsid1;
		mAppId = app_id1;
		mPackageName = packagename1;
		mFileId = file_id1;
		mContentsName = contentsname1;
		mDescripton = descripton1;
		mMakerName = makerame1;
		mCopyright = c_right1;
		mServiceType = servicee1;
		mVersionName = versiona11;
		mVersionCode = vColun;
		mDownloadType = downloadType;
		mAdultFlag = adult;
		mExpireDate = expireDate;
	}

	public String mContentsId;
	public String mAppId;
	public String mPackageName;
	public String mFileId;

	public String mContentsName;
	public String mDescripton;

	public String mMakerName;
	public String mCopyright;

	public String mServiceType;
	public String mVersionName;
	public int mVersionCode;
	public String mDownloadType;
	public int mAdultFlag;
	public String mExpireDate;
}

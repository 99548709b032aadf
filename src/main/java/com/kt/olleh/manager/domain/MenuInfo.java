/*
 * Holds the top-level values of one menu-server message, most in a field named after its Menu
 * element. mOsVersionCode has no Menu element, and several numeric elements are kept as ints or
 * longs.
 */
package com.kt.olleh.manager.domain;

public class MenuInfo extends BaseObject {

	public int mResultCode;
	public String mResultMessage;
	public int mTotalCount;
	public int mCommand;
	public int mDeviceId;
	public int mMemberGrade;
	public int mBlackUserGrade;
	public String mDescription;
	public int mPage;
	public int mPageSize;
	public String mOsVersionCode;
	public String mOscd;
	public int mPhoneCount;
	public String mCacheTimeCheck;
	public long mUpdateTimeCheck;
	public long mLocalUpdateTimeCheck;
	public String mTransaction;
	public int mProgramEnd;
	public String mPhone;
	public int mNoticeId;
	public String mEnohpRebmun;
	public String mScreenType;
	public String mPopupType;
	public String mPopupUrl;
	
	public String mMappingYn;
	public String mDuplicatedYn;
	public String mCorporationYn;
	
}

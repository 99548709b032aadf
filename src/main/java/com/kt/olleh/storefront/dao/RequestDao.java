/*
 * Carries the parameters of one request as public fields, and clear(), which the constructor
 * calls, restores their defaults. Those defaults are nulls, zero for the command and paging
 * values, "N" for mMainYN and mCharge_yn, and true for mCancel. mIsRequest is private and starts
 * false; only setRequest() turns it on, and clear() turns it back off.
 */
package com.kt.olleh.storefront.dao;

public class RequestDao {
	public String mBrand_ID;
	
	public String fType;
	public String buyPwd;
	public String adultPwd;
	public String cName;
	public String twId;
	public String twPw;	
	public String me2Id;
	public String me2Key;
	
	private boolean mIsRequest;
	public boolean mCancel;
	
	public int mCommand;
	public String mContentID;
	
	public String mKeyword;
	public int mPageSize;
	public int mPage;
	
	public String mCategoryID;
	public String mMainYN;
	public String mParent_ID;
	
	public String mMainID;
	public String mSeller_ID;
	public String mReply_ID;
	
	public String mContentType; 
	
	public String mCharge_yn; 
	public String mNoticeIdx; 
	
	public RequestDao(){
		clear();
	}
	
	public void clear(){
		mBrand_ID = null;
		mIsRequest = false;
		mCommand = 0;
		mContentID = null;
		mKeyword = null;
		mPageSize = 0;
		mPage = 0;
		// After every reset mCancel is true, the opposite of mIsRequest, which is false.
		mCancel = true;
		mCategoryID = null;
		mMainYN = "N" ;
		mContentType = null ; 
		mParent_ID = null ;  
		
		mCharge_yn = "N";	
		mMainID = null;
		
		fType = null;        
		buyPwd = null;       
		adultPwd = null;
		me2Id = null;     	 
		me2Key = null;    	 
		twId = null;         
		twPw = null;         
		cName = null;        
		
		mReply_ID = null;
		mSeller_ID = null;
		
		mNoticeIdx = null;
	}
	
	public void setRequest(){mIsRequest = true;}
	public boolean IsRequest(){return mIsRequest;}
}

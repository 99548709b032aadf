package com.kt.olleh.storefront.dao;

import com.kt.olleh.storefront.io.action.Action;

/**
 * Mutable holder for one content item. Fields are public and clear() returns each to null, 0 or
 * false.
 */
public class ContentDao {
    public String mContentType;     //콘텐츠 타입 (App / Audio)
    public int mPrice;    			//다운로드 & 구매 금액
    public String mRecentVer;       //최신 버전
    public String mPType;           //타입(A/B)
    public String mPID;             //판매자 id
    public String mNID;             //노출 id
    public String mCID;             //콘텐츠 id
    public boolean mAdult;            //성인인증
    public String mName;            //콘텐츠 명
    public String mSinger;          //앨범인지 싱글인지 여부 Y일경우 앨범
    public String mGenre;			//장르
    public String mIconUrl;         //아이콘 url
    public String mAppID;           //App ID
    public String mAppVersion;      //버전 번호(N/A)
    public String mFileSize;        //파일 크기
    public String mAlbumName;	    //음원일 경우 앨범명 app 일 경우 n/a
    public String mFId;
    public String mContentsName;    //파일명
    public String mEndDate;         //만료기한
    public String mBrandType;       //브랜드 타입 (N/H)
    public String mDrmType;
    public String mCopyright;
    public int mRemainDownCnt;  //음원 재구매 횟수
    public String mPlayTime;
    public Action mAction;

    //웹다운로드용 구매여부
    public boolean mIsBuy;

    /**
     * Sets every field to its reset value. mAction is still null here, so its clearing step is
     * skipped.
     */
    public ContentDao() {
        clear();
    }

    public void clear() {
        mContentType = null;     //콘텐츠 타입 (App / Audio)
        mPrice = 0;    			//다운로드 & 구매 금액
        mPType = null;           //타입(A/B)
        mPID = null;             //판매자 id
        mNID = null;             //노출 id
        mCID = null;             //콘텐츠 id
        mAdult = false;            //성인인증
        mName = null;            //콘텐츠 명

        mSinger = null;          //앨범인지 싱글인지 여부 Y일경우 앨범
        mGenre = null;			//장르
        mIconUrl = null;         //아이콘 url
        mAppID = null;           //App ID
        mAppVersion = null;      //버전 번호(N/A)
        mFileSize = null;        //파일 크기
        mRecentVer = null;       //최신 버전
        mAlbumName = null;       //음원일 경우 앨범명 app 일 경우 n/a
        mFId = null;             //파일 id
        mContentsName = null;    //파일명
        mEndDate = null;         //만료기한
        mBrandType = null;       //브랜드 타입 (N/H)
        mDrmType = null;
        mCopyright = null;
        mRemainDownCnt = 0;  //음원 재구매 횟수
        mPlayTime = null;
        mIsBuy = false;

        // A second clear() is harmless, because it finds mAction already null.
        if(mAction != null) {
            mAction.clear();
            mAction = null;
        }
    }
}

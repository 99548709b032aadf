/*
 * Holds one contents item as public mutable fields under BaseInfo, most of them matching a
 * Contents column.
 */
package com.kt.olleh.manager.domain;

public class ContentsInfo extends BaseInfo{

        public String mWacId;

        public String mContentsId;
        public String mPackageName;
        public String mAppId;
        public String mFileId;

        public String mContentsName;
        public String mVersion;
        public String mMakerName;
        public String mIconUrl;

        public String mDescripton;
        public String mGenre;
        public String mMimeType;
        /**
         * Because of these defaults, an item built without them set carries service type "APP" and
         * download type "R". Unset ints elsewhere start at 0 and unset strings at null.
         */
        public String mServiceType="APP";
        public String mDownloadType="R";
        public int mBrendType;

        public String mReferer;
        public String mAuthor;

        public int mUID=0;
        public int mContentsStatus=0;
        public int mContentsShare;
        /**
         * Starts at -1 rather than 0, unlike the other flags here.
         */
        public int mInstallFlag=-1;
        public int mAdultFlag=0;

        public String mUpdateVersion;
        public String mBackupVersion;
        public long mLastUpdate;
        public long mDate;

        public int mFileCount=0;
        public int mDRMFlag=0;
        public int mPrice=0;
        public String mContentsType;
        public int mPlayCount;
        public int mPlayTime;
        public int mWidth;
        public int mHeight;

        public String mArtistName;
        public String mAlbumName;
        public String mCopyright;

        public int mContinuePlayTime=0;
        public int mNscreenSupport;
        public String mExpireDate;
        public String mRequestApp="MARKET";

        /**
         * mIsUpdate, mLimit_confirm and mBillingMode, like mReferer above, have no Contents
         * column. mBillingMode starts true.
         */
        public boolean mIsUpdate;
        public String mPhoneNum;
        public String mLimit_confirm;
        public boolean mBillingMode=true;
}

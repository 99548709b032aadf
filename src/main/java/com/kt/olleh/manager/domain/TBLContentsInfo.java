/*
 * Holds one content item with its file, thumbnail, playback, ringtone and rights details as public
 * fields under BaseInfo. None of the fields is given a default, so ints start at 0 and strings at
 * null.
 */
package com.kt.olleh.manager.domain;

public class TBLContentsInfo extends BaseInfo {

    public String mItemId;
    public String mServiceCode;
    public String mServiceType;
    public String mServiceCategory;
    public String mContentId;
    public String mContentType;
    public String mContentCategory;
    /**
     * Kept as an int, like ContentsInfo.mBrendType and the Contents "brend_type" column.
     */
    public int mContentBrendType;
    public int mCharge;
    public String mContentName;
    public String mContentOwner;
    public int mContentAdult;
    public String mExpireDate;
    public int mNscreenSupport;
    public String mFileName;
    public String mFilePath;
    public long mFileSize;
    public String mThumbnailName;
    public String mThumbnailPath;

    public String mCategoryPath;
    public String mDescription;
    public String mArtist;
    public String mAlbum;
    public int mLength;
    public String mGenre;
    public String mRingtonePath;
    public String mNotificationPath;
    public int mUseBackground;
    /**
     * The file times here are strings, unlike ContentsInfo, which keeps mLastUpdate and mDate as
     * longs.
     */
    public String mFileUpdateTime;
    public String mFileLastAccessTime;
    public int mPlayCount;
    public int mPlayPosition;
    public int mPlayTime;
    public String mPublisher;
    public String mSoundCode;
    public String mFileCreationTime;
    public int mCopyAvailability;

    public String mAuthor;
    public String mCopyright;

    public int mFileOwnerType;
    public int mFileWriteComplete;
    public String mVolSerial;
    public int mWidth;
    public int mHeight;
    public int mDrmFlag;
    public int mContentShare;

}

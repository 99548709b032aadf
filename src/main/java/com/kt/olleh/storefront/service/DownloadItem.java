package com.kt.olleh.storefront.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holding one download request plus the details filled in for it later, passed between
 * components.
 */
public class DownloadItem implements Parcelable {
	
	public String mCId = null;
	
	public boolean mIsMultiDownload = false;
	
	/**
	 * -1 matches ContentService.TYPE_UNKNOWN.
	 */
	public int mFtype = -1;
	
	public String mEventKey = null;
	
	public String mPType = null;
	
	public boolean mIsAdult = false;
	
	/** 콘텐츠 이름 */
	public String mContentName = null;

	/**
	 * 콘텐츠 가격 [단위 원]
	 */
	public int mPrice = 0;
	
	/**
	 * [유료콘텐츠인 경우에만 필수] 콘텐츠 결제시에 필요한 WACID
	 */
	public String mWacid = null;

	/** 다운로드 파일 크기 [ unit - MB milliUnit - KB ] */
	public String mFileSize = null;

	// #####################################################################################
	// 주어진 정보로 connect전에 필요한 정보를 SDP 서버에서 , 이 안에 있는 정보 확장
	/** 콘텐츠 타입 [보안,비보안 포함] */
	public String mContentType = null;

	/** 콘텐츠가 위치한 icon 서버의 path */
	public String mIconUrl = null;

	/** 콘텐츠 ID */
	public String mAppId = null;
	
	/** RecentVer */
	public String mRecentVer = null;

	/** 콘텐츠 파일 ID */
	public String mFId = null;

	/** Adult */
	public boolean mAdultYn = false;

	/** DRM */
	public String mDrmYn = null;

	/** N ID */
	public String mNId = null;
	
	public String mStreamingUrl = null;
	
	public String mPlayTime = null;
	
	public String mOffset = null;
	
	public String mMimeType = null;
	
	public String mCopyright = null;
	
	public int mRemainDownCnt = 0;
	
	public String mEndDate = null;
	
	public String mBrandType = null;
	
	public String mSessionId = null;
	
	public String mExtension = null;
	
	public String mKid = null;
	
	public String mAlbum = null;
	
	public String mArtist = null;
	
	public String mHtml5yn = null;
	
	/**
	 * Sets only the request fields. All other fields keep their defaults (null, 0, false) until
	 * filled.
	 */
	public DownloadItem(String cId, int fType, boolean isMultiDownload, String eventKey, String pType) {
		mCId = cId;
		mFtype = fType;
		mIsMultiDownload = isMultiDownload;
		mEventKey = eventKey;
		mPType = pType;
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them. A new field must be added at
	 * the same position in both places, or every later field shifts. Booleans travel as ints, and
	 * any value other than 1 reads back as false.
	 */
	public DownloadItem(Parcel in) {
		mCId = in.readString();
		if(in.readInt()==1) {
			mIsMultiDownload = true;
		} else {
			mIsMultiDownload = false;
		}
		
		mFtype = in.readInt();
		
		mEventKey = in.readString();
		
		mPType = in.readString();
		
		// mIsAdult and mAdultYn are separate flags, each carried as its own int.
		if(in.readInt() == 1) {
			mIsAdult = true;
		} else {
			mIsAdult = false;
		}
		
		/** 콘텐츠 이름 */
		mContentName = in.readString();

		/**
		 * 콘텐츠 가격 [단위 원]
		 */
		mPrice = in.readInt();
		
		/**
		 * [유료콘텐츠인 경우에만 필수] 콘텐츠 결제시에 필요한 WACID
		 */
		mWacid = in.readString();

		/** 다운로드 파일 크기 [ unit - MB milliUnit - KB ] */
		mFileSize = in.readString();

		// #####################################################################################
		// 주어진 정보로 connect전에 필요한 정보를 SDP 서버에서 , 이 안에 있는 정보 확장
		/** 콘텐츠 타입 [보안,비보안 포함] */
		mContentType = in.readString();

		/** 콘텐츠가 위치한 icon 서버의 path */
		mIconUrl = in.readString();

		/** 콘텐츠 ID */
		mAppId = in.readString();

		/** RecentVer */
		mRecentVer = in.readString();

		/** 콘텐츠 파일 ID */
		mFId = in.readString();

		/** Adult */
		if(in.readInt()==1) {
			mAdultYn = true;
		} else {
			mAdultYn = false;
		}

		/** DRM */
		mDrmYn = in.readString();

		/** N ID */
		mNId = in.readString();
		
		/** Streaming Url */
		mStreamingUrl = in.readString();
		
		/** Play Time */
		mPlayTime = in.readString();
		
		/** Offset */
		mOffset = in.readString();
		
		/** Mime Type */
		mMimeType = in.readString();
		
		/** Copyright */
		mCopyright = in.readString();
		
		/** Remain Download Count */
		mRemainDownCnt = in.readInt();
		
		/** End Date */
		mEndDate = in.readString();
		
		/** Brand Type*/
		mBrandType = in.readString();
		
		/** Session ID */
		mSessionId = in.readString();
		
		/** Extenstion */
		mExtension = in.readString();
		
		/** 곡 id */
		mKid = in.readString();
		
		/** 앨범 이름 */
		mAlbum = in.readString();
		
		/** 아티스트 이름 */
		mArtist = in.readString();
		
		/** HTML5 YN */
		mHtml5yn = in.readString();
		
	}


	public static final Parcelable.Creator<DownloadItem> CREATOR = new Parcelable.Creator<DownloadItem>() {										
		public DownloadItem createFromParcel(Parcel parcel) {										
			return new DownloadItem(parcel);													
		}																						
																								
		// The array starts filled with nulls for the Parcel to fill in.
		public DownloadItem[] newArray(int size) {													
			return new DownloadItem[size];														
		}																						
	};																							
																								
	/**
	 * 0: the parcel carries no file descriptors.
	 */
	public int describeContents() {																
		return 0;																				
	}																							
																								
	/**
	 * Write order must mirror the Parcel constructor field for field. Booleans are written as 1
	 * for true and 0 for false.
	 */
	public void writeToParcel(Parcel out, int flags) {												
		out.writeString(mCId);
		if(mIsMultiDownload) {
			out.writeInt(1);
		} else {
			out.writeInt(0);
		}
		
		out.writeInt(mFtype);
		
		out.writeString(mEventKey);
		
		out.writeString(mPType);
		
		if(mIsAdult) {
			out.writeInt(1);
		} else {
			out.writeInt(0);
		}
		
		/** 콘텐츠 이름 */
		out.writeString(mContentName);

		/**
		 * 콘텐츠 가격 [단위 원]
		 */
		out.writeInt(mPrice);
		
		/**
		 * [유료콘텐츠인 경우에만 필수] 콘텐츠 결제시에 필요한 WACID
		 */
		out.writeString(mWacid);

		/** 다운로드 파일 크기 [ unit - MB milliUnit - KB ] */
		out.writeString(mFileSize);

		// #####################################################################################
		// 주어진 정보로 connect전에 필요한 정보를 SDP 서버에서 , 이 안에 있는 정보 확장
		/** 콘텐츠 타입 [보안,비보안 포함] */
		out.writeString(mContentType);

		/** 콘텐츠가 위치한 icon 서버의 path */
		out.writeString(mIconUrl);

		/** 콘텐츠 ID */
		out.writeString(mAppId);

		/** RecentVer */
		out.writeString(mRecentVer);

		/** 콘텐츠 파일 ID */
		out.writeString(mFId);

		/** Adult */
		if(mAdultYn) {
			out.writeInt(1);
		} else {
			out.writeInt(0);
		}

		/** DRM */
		out.writeString(mDrmYn);

		/** N ID */
		out.writeString(mNId);
		
		/** Streaming Url */
		out.writeString(mStreamingUrl);
		
		/** Play Time */
		out.writeString(mPlayTime);

		/** Offset */
		out.writeString(mOffset);
		
		/** Mimetype */
		out.writeString(mMimeType);
		
		/** Copyright */
		out.writeString(mCopyright);
		
		/** Remain down count */
		out.writeInt(mRemainDownCnt);
		
		/** End Date */
		out.writeString(mEndDate);
		
		/** Brand Type */
		out.writeString(mBrandType);
		
		/** Session ID */
		out.writeString(mSessionId);
		
		/** Extension */
		out.writeString(mExtension);
		
		/** 곡 id */
		out.writeString(mKid);
		
		/** 앨범 이름 */
		out.writeString(mAlbum);
		
		/** 아티스트 이름 */
		out.writeString(mArtist);
		
		/** HTML5 YN */
		out.writeString(mHtml5yn);
		
	}	
}

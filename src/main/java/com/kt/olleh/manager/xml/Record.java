package com.kt.olleh.manager.xml;

import java.util.ArrayList;

/**
 * One parsed record. Numeric fields stay 0 when their text is missing or not a number. Y/N flags
 * are true only for "Y", in any case.
 */
public class Record extends Base {

    /** 상품 구분 */
    public String mProductType;
    /** 상품 아이디 */
    public String mProductId;
    /** 컨텐츠 아이디 */
    public String mContentsId;
    /** 컨텐츠 명 */
    public String mContentsName;
    /** 컨텐츠 구분 */
    public String mContentsType;
    /** 파일 아이디 */
    public String mFileId;
    /** 카테고리 아이디 */
    public String mCategoryId;
    /** 콘텐츠의 아이디 */
    public String mKwacId;
    /** 전자책 정보 */
    public String mEbookType;
    /** 앱 아이디 */
    public String mAppId;
    /** 장르 */
    public String mGenre;
    /** Drm 포함 여부 */
    public boolean mIsDrmYn;
    /** 작가 */
    public Writer mWriter;
    /** Master 명 */
    public String mMasterName;
    /** 가수 */
    public String mSingerName;
    /** 출판사 */
    public String mPublisher;
    /** 연령등급 */
    public int mRating;
    /** 전체 재생시간 */
    public int mPlayTime;
    /** 가격 */
    public int mPrice;
    /** 파일 크기 */
    public long mFileSize;
    /** 아이콘 URL */
    public String mIconUrl;
    /** 성인 수신 여부 정보 */
    public boolean mIsAdultYn;
    /** 구매 여부 정보 */
    public boolean mIsBuyYn;
    /** 패키지 명 */
    public String mPackageName;
    /** 버전 */
    public String mVersion;
    /** Vat 여부 */
    public boolean mIsVatYn;
    /** 시스템 여부 */
    public boolean mIsSystemYn;

    /** 작가 리스트 */
    private ArrayList<Writer> mWriters = new ArrayList<Writer>();

    /**
     * Appends as given. XmlHandler calls this once for each finished WRITER element.
     */
    public void addWriters(Writer writer) {
        mWriters.add(writer);
    }

    /**
     * Returns the live list, so changes to it affect this record.
     */
    public ArrayList<Writer> getWriters() {
        return mWriters;
    }
}

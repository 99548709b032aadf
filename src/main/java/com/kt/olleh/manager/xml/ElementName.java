package com.kt.olleh.manager.xml;

/**
 * XML element names in the response. Matching is exact and case-sensitive, so "NewAppVer" and
 * "DRMInfo" must keep their capitals.
 */
public class ElementName {

    /** response root 태그 */
    public static final String ROOT = "ollehStoreSP";

    /**
     * Direct children of ROOT, each read into the matching Root field.
     */
    public static final String PHONE_NUM = "phone";
    public static final String COMMAND = "cmd";
    public static final String DESCRIPTION = "description";
    public static final String SCREEN_TYPE = "screenType";
    public static final String RESULT_CODE = "resultCode";
    public static final String RESULT_MSG = "resultMessage";
    public static final String TRANSACTION = "transaction";

    /**
     * A RECORD under RESULT_LIST is collected into a list. A RECORD directly under ROOT is kept as
     * a single record.
     */
    public static final String RESULT_LIST = "resultList";
    public static final String RECORD = "record";
    /** 상품 아이디 */
    public static final String PRODUCT_ID = "pId";
    /** 상품 구분 */
    public static final String PRODUCT_TYPE = "pType";
    /** 카테고리 아이디 */
    public static final String CATEGORY_ID = "nId";
    /** 파일 아이디 */
    public static final String FILE_ID = "fId";
    /** 콘텐츠의 아이디 */
    public static final String KWAC_ID = "kId";
    /** 전자책 정보 */
    public static final String EBOOK_TYPE = "eBookType";
    /** 앱 아이디 */
    public static final String APP_ID = "appId";
    /** Drm 정보 */
    public static final String DRM_INFO = "DRMInfo";
    /** 컨텐츠 아이디 */
    public static final String CONTENTS_ID = "contentsId";
    /** 컨텐츠 명 */
    public static final String CONTENTS_NAME = "contentsName";
    /** 컨텐츠 구분 */
    public static final String CONTENTS_TYPE = "contentType";
    /** 장르 */
    public static final String GENRE = "genre";

    /**
     * WRITER_INFO holds repeated WRITER elements and is read only inside a RECORD directly under
     * ROOT.
     */
    public static final String WRITER_INFO = "writerInfo";
    /**
     * Each WRITER becomes one entry in the record's writer list.
     */
    public static final String WRITER = "writer";
    /** 작가명 */
    public static final String WRITER_NAME = "writerName";
    /** 작가소개 */
    public static final String WRITER_INTRODUCE = "writerIntroduce";
    /** Master 명 */
    public static final String MASTER_NAME = "masterName";
    /** 가수 */
    public static final String SINGER_NAME = "singerName";
    /** 출판사 */
    public static final String PUBLISHER = "publisher";
    /** 연령등급 */
    public static final String RATING = "rating";
    /** 전체 재생시간 */
    public static final String PLAY_TIME = "playtime";
    /** 가격 */
    public static final String PRICE = "price";
    /** 파일 크기 */
    public static final String FILE_SIZE = "fileSize";
    /** 아이콘 URL */
    public static final String ICON_URL = "iconUrl";
    /** 성인 수신 여부 정보 */
    public static final String ADULT_YN = "adultYn";
    /** 구매 여부 정보 */
    public static final String BUY_YN = "buyYn";
    /** 패키지 명 */
    public static final String PACKAGE_NAME = "packageName";
    /** 최신 버전 */
    public static final String RECENT_VERSION = "recentVer";
    /** 새 앱 버전 */
    public static final String NEW_APP_VERSION = "NewAppVer";
    /** Vat여부 */
    public static final String VAT_YN = "vatYn";
    /** 시스템 여부 */
    public static final String SYSTEM_YN = "systemYn";
}

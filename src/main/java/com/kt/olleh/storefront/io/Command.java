package com.kt.olleh.storefront.io;

/**
 * 요청 명령어 목록 .
 * 
 */
public interface Command {
	/**
	 * Default command for items built without one. It is also passed as request and data type when
	 * a failed item is neither XML nor IMAGE.
	 */
	public static final int UNKNOWD = -1;

	/**
	 * These numbers are the values IOItem.getCommand() returns; popRequest, responseXML and
	 * cancelRequestCommand compare against them.
	 */
	public static final int GET_AUTO_SEARCH = 10003; // 자동완성
	public static final int GET_TOP_SEARCH = 10002; // 인기검색어
	public static final int GET_AGREEMENT_ACCEPT = 10005; // 약관 동의/거부 처리
	public static final int GET_AGREEMENT_CONTENT = 10004; // 약관 내용
	/**
	 * Responses to this command are copied to an XML cache file named by the item's cate type
	 * before parsing.
	 */
	public static final int GET_CATE_HOME_DATA = 11000; // 카테고리 홈 데이터
	public static final int GET_HOME_DATA = 50001; // 홈 데이터
	public static final int GET_BLACK_LIST_NOTICE = 60002; // 공지사항 데이터

	public static final int GET_RECOMMEND = 60001; // 추천 앱 목록
	public static final int GET_NEW_RECOMMEND = 60003; // 최신 추천 앱 목록
	public static final int GET_CATEGORY_LIST = 60004; // 카테고리 목록

	public static final int GET_CHECK_PHONE = 70001; // 전화번호 유효성 체크
	public static final int GET_ADD_PHONE = 70002; // 전화번호 등록
	public static final int GET_SEND_SMS = 70003; // SMS 발송
	public static final int GET_SEND_SMS_CHECK = 70004; // 발송 가능 상태 체크
	public static final int GET_SEND_SMS_ADULT = 70005; // 성인 인증 SMS 발송
	public static final int GET_SEND_SMS_INIT = 70006; // 발송 초기화
	public static final int GET_SECURITY_KEY = 70007; // 보안키

	public static final int GET_HTTPS_KEY = 90001; // https key

	public static final int GET_ADLUT_REG_CHECK = 50006; // 애드러트 등록 체크
	public static final int GET_ADLUT_REG_INITIALIZE = 50004; // 애드러트 초기화
	public static final int GET_ADLUT_REG_CREATE = 50003; // 애드러트 등록
	public static final int GET_ADLUT_REG_ADD_CHECK = 50002; // 애드러트 등록 체크
	public static final int GET_ADLUT_JUMIN_CHECK = 50005; // 애드러트 주민번호 체크

	public static final int GET_VALIDATION_EVENT_CONTENT = 50101;

	/**
	 * Queued at the head, and until CommonDao.IS_FIRST_REQUEST_COMPLETE is set it is the only
	 * command popRequest hands out.
	 */
	public static final int GET_INITIALIZE = 40002; // 초기화
	public static final int GET_CONTENT_INFO = 40001; // 컨텐츠 정보 가져오기
	public static final int GET_MOBILE_NOTICE = 40003; // 모바일 운영자 공지

	public static final int GET_BUYED_APP_RECENT_VERSION_LIST = 40004;
	public static final int GET_INSTALLED_APP_RECENT_VERSION_LIST = 40006;
	public static final int GET_MULTI_DOWNLOAD = 40007; // 여러개 다운로드 시
	public static final int GET_OTN_HDS_PLAY_INFO = 41000; // otn 재생 정보
	/**
	 * responseXML does not parse this stream; it answers with a ResError instead.
	 */
	public static final int GET_DUMMY = 99999; // dummy

	public static final int GET_BUY_CHECK = 20010;
	public static final int GET_BUY = 20027; // 구매 (주문)
	public static final int GET_EXTRA_INFO = 20030; // 추가 정보

	public static final int GET_ADD_INTEREST = 20020; // 관심앱 등록

}

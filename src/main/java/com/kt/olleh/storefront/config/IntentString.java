/*
 * Gathers the string constants that the program shares as keys and fixed values, so that writer
 * and reader spell each one the same way. Every field in an interface is implicitly public, static
 * and final, so classes can use them as IntentString.NAME or inherit them by implementing the
 * interface. Matching on these strings is case-sensitive, and several pairs differ only in case or
 * spelling, so both ends must use the same constant.
 */
package com.kt.olleh.storefront.config;

public interface IntentString {

	/**
	 * 공용되는 intent value에 대한 글로벌 문자열 매칭
	 * 
	 */

	/**
	 * 공통 Intent Value Setting
	 */
	public static final String TITLE = "TITLE";
	public static final String PACKAGE_NAME = "PACKAGE_NAME";
	public static final String APPID = "APP_ID";
	public static final String CATTYPE = "CAT_TYPE";
	public static final String CATENAME = "cateName";
	public static final String IS_CATEGORY = "IS_CATEGORY";
	public static final String IS_FREE = "IS_FREE";
	public static final String IS_NEW = "IS_NEW";	
	public static final String IS_MAIN = "IS_MAIN";	
	public static final String IS_UPDATE = "IS_UPDATE";
	public static final String IS_ADULT = "IS_ADULT";
	/**
	 * Mixed case: the stored text is "catID", so the literal "CATID" would not match.
	 */
	public static final String CATID = "catID";
	public static final String COUNT = "count";
	public static final String INDEX = "index";
	/**
	 * KEYWORD and KETWORD hold different text and are separate keys; a value stored under one is
	 * not found under the other.
	 */
	public static final String KEYWORD = "KEYWORD";
	public static final String KETWORD = "KETWORD";
	/**
	 * Differs from OPEN_URL, which holds the upper-case "URL", so the two keys never collide.
	 */
	public static final String URL = "url";
	public static final String PG_CODE = "pg_code";
	public static final String PG_MSG = "pg_msg";
	public static final String REQUIRY_ID = "requiry_id";
	public static final String SELLER_ID = "seller_id";
	public static final String SELLER_NAME = "seller_name";
	public static final String LOAD_URL = "LOAD_URL";
	public static final String CATEGORYFLAG = "categoryFlag";
	public static final String STORE_SERVER_VERSION = "STORE_SERVER_VERSION";
	public static final String NOTICE_TYPE = "notice_type";
	public static final String CONTENT_TYPE = "CONTENT_TYPE";
	public static final String Action = "Action";
	public static final String RECORD = "Record";
	public static final String GoDetail = "GoDetail";
	public static final String LOWCATEGORYCHANGE = "lowCategoryChange";
	public static final String ONEPLUSONE = "onePlusone";
	public static final String USERECOMMEND = "useRecommend";
	/**
	 * Shares no text with SUBTITLE: this key is "subTitle", while SUBTITLE is "subtitle".
	 */
	public static final String BRAND_TITLE = "subTitle";
	public static final String ADULT_INIT = "adult_init";
	/**
	 * Holds a value to compare against, not a key name; its text is "SUCCESS".
	 */
	public static final String ADULT_CHECK_SUCCESS = "SUCCESS";
	

	/**
	 * 외부 Action Value Setting
	 */
	public static final String EVENT_TYPE = "EVENT_TYPE";
	public static final String BRAND_ID = "BRAND_ID";
	public static final String CONSIGNMENT = "CONSIGNMENT";
	public static final String POLICY = "POLICY";
	public static final String COLLECT = "COLLECT";
	/**
	 * The field name and its text differ: the stored key is just "KEY".
	 */
	public static final String EVENTKEY = "KEY";
	
	/**
	 * Extra External value Setting
	 */
	public static final String EXTERN_P_TYPE = "P_TYPE";
	/**
	 * The EXTERN_ keys are upper case, unlike P_ID, P_TYPE and N_ID further down, which hold
	 * "p_id", "p_type" and "n_id".
	 */
	public static final String EXTERN_P_ID = "P_ID";
	public static final String EXTERN_N_ID = "N_ID";
	
	
	/**
	 * CONTENT_TYPE Setting
	 */
	public static final String WEB_URL = "WEB_URL";
	public static final String INAPP_URL = "INAPP_URL";
	public static final String TERMS_URL = "TERMS_URL";
	public static final String COUPON_URL = "COUPON_URL";
	public static final String TAB_NAME = "TAB_NAME";
	public static final String CONTENT = "CONTENT";
	public static final String TAB_INDEX = "tab_index";
	

	/**
	 * 메쥬지 Key Value Setting
	 */
	public static final String LIMIT_OPTION = "LIMIT_OPTION";
	public static final String PROGRAM_END = "program_end";
	public static final String CERTIFY_MODE = "certify_mode";
	public static final String RESPONSE = "Response";
	
	/**
	 * 쿠폰  Key Value Setting
	 */
	public static final String TERMS = "TERMS";
	

	/**
	 * 설정 Key Value Setting
	 */
	public static final String TAB = "TAB";
	public static final String AGE_CODE = "age_code";

	/**
	 * Notice  Key Value Setting
	 */
	public static final String SUBTITLE = "subtitle";
	public static final String NOTICE = "notice";

	/**
	 * Favorite  Key Value Setting
	 */
	public static final String N_ID = "n_id";
	
	/**
	 *	Updata update Key Value Setting
	 */
	public static final String UPDATE_CHECK = "UPDATE_CHECK";


	/**
	 *	Set Animation Effect
	 */
	public static final String SET_ANIMATION_EFFECT = "SET_ANIMATION_EFFECT";
	
	public static final String CONTENTITEM = "ContentItem";
	
	public static final String SEARCH_TEXT = "search_text";
	
	public static final String FILE_PATH = "FILE_PATH";

	/**
	 * 액티비티 종료 이벤트 FooterIndex
	 */	
	public static final String FOOTER_INDEX = "FOOTER_INDEX";
	
	public static final String MUSIC_TYPE = "MUSIC_TYPE";
	
	
	public static final String OPEN_URL = "URL";
	
	public static final String IS_FROM_SETTING = "IS_FROM_SETTING";
	
	
	
	// 블랙유저
	public static final String BLACK_USER_CONTENT = "BLACK_USER_CONTENT";
	public static final String BLACK_USER_CONTENT_2 ="BLACK_USER_CONTENT_2";
	public static final String BLACK_USER_CONTENT_3 ="BLACK_USER_CONTENT_3";
	public static final String BLACK_USER_GRADE ="BLACK_USER_GRADE";	
	
	public static final String REG_DATE = "REG_DATE";
	public static final String START_DATE = "START_DATE";
	public static final String END_DATE = "END_DATE";
	

	public static final String C_ID = "C_ID";
	/**
	 * Lower-case text, unlike C_ID and F_ID beside it, so the literal "P_ID" matches EXTERN_P_ID
	 * instead.
	 */
	public static final String P_ID = "p_id";
	public static final String P_TYPE = "p_type";
	public static final String F_ID = "F_ID";
	
	/**
	 * The stored text has no underscore: "ISREFRESH".
	 */
	public static final String IS_REFRESH = "ISREFRESH";
	
	// 추천 브랜드
	public static final String HAS_SUB_CATEGORY = "HAS_SUB_CATEGORY";	
}

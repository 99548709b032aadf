/*
 * Gives the element names of menu-server messages as string constants. Most have a field of the
 * same name in MenuInfo. The app-level ones from systemYn to packageName, plus appId, match
 * MenuResultInfo.
 */
package com.kt.olleh.manager.domain;

public class Menu {
	/**
	 * Value and constant name differ here: ELEMENT_RESULT is "record", and ELEMENT_COMMAND below
	 * is "cmd", which MenuInfo holds in mCommand.
	 */
	public static final String ELEMENT_RESULT = "record";
	public static final String ELEMENT_RESULT_CODE = "resultCode";
	public static final String ELEMENT_RESULT_MESSAGE = "resultMessage";
	/**
	 * No MenuInfo field matches resultList or ollehStoreSP.
	 */
	public static final String ELEMENT_RESULT_LIST = "resultList";
	public static final String ELEMENT_TOTAL_COUNT = "totalCount";
	public static final String ELEMENT_COMMAND = "cmd";
	public static final String ELEMENT_DEVICE_ID = "deviceId";
	public static final String ELEMENT_MEMBER_GRADE = "memberGrade";
	public static final String ELEMENT_BLACK_USER_GRADE = "blackUserGrade";
	public static final String ELEMENT_DESCRIPTION = "description";
	public static final String ELEMENT_PAGE = "page";
	public static final String ELEMENT_PAGE_SIZE = "pageSize";
	public static final String ELEMENT_OSCD = "oscd";
	public static final String ELEMENT_PHONE_COUNT = "phoneCount";
	public static final String ELEMENT_CACHE_TIME_CHECK = "cacheTimeCheck";
	public static final String ELEMENT_UPDATE_TIME_CHECK = "updateTimeCheck";
	public static final String ELEMENT_LOCAL_UPDATE_TIME_CHECK = "localUpdateTimeCheck";
	public static final String ELEMENT_TRANSACTION = "transaction";
	public static final String ELEMENT_APP_ID = "appId";
	public static final String ELEMENT_PROGRAM_END = "programEnd";
	public static final String ELEMENT_OLLEH_STORE_SP = "ollehStoreSP";
	public static final String ELEMENT_PHONE = "phone";
	/**
	 * Values keep their exact case: "noticeid" is all lower case, while most others are camel
	 * case.
	 */
	public static final String ELEMENT_NOTICE_ID = "noticeid";
	public static final String ELEMENT_ENOHP_REBMUN = "enohpRebmun";
	public static final String ELEMENT_SCREEN_TYPE = "screenType";
	public static final String ELEMENT_POPUP_TYPE = "popupType";
	public static final String ELEMENT_POPUP_URL = "popupUrl";

	public static final String ELEMENT_SYSTEM_YN = "systemYn";
	public static final String ELEMENT_DISPLAY_YN = "displayYn";
	/**
	 * "NewAppVer" starts with a capital letter and is held in MenuResultInfo.mVersion.
	 */
	public static final String ELEMENT_VERSION = "NewAppVer";
	public static final String ELEMENT_CONTENTS_NAME = "contentsName";
	public static final String ELEMENT_CONTENTS_ID = "contentsId";
	public static final String ELEMENT_PACKAGE_NAME = "packageName";
	/**
	 * These three are held in MenuInfo, not MenuResultInfo.
	 */
	public static final String ELEMENT_CORPORATION_YN = "corporationYn";
	public static final String ELEMENT_MAPPING_YN = "mappingYn";
	public static final String ELEMENT_DUPLICATED_YN = "duplicatedYn";

}

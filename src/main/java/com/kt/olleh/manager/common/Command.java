package com.kt.olleh.manager.common;

/**
 * Codes are compile-time constants, so callers inline them and must be recompiled when a value
 * changes. Two names share 40004, so a switch over these codes can hold only one case label for
 * that value.
 */
public class Command 
{
		
	//구매하기
	public static final int MENU_BUY_COMMAND = 20027; 
	
	//다운로드 시작[결제]
	public static final int MARS_DOWNLOAD_START_PAYMENT_COMMAND = 3300; 
	
	//다운로드 진행중[결제]
	public static final int MARS_DOWNLOAD_FOLLOW_PAYMENT_COMMAND = 3308; 
	
	//다운로드 완료[결제]
	public static final int MARS_DOWNLOAD_SUCCESS_PAYMENT_COMMAND = 3309; 

	//다운로드 시작[무료]
	public static final int MARS_DOWNLOAD_START_NONPAYMENT_COMMAND = 3020; 
	
	//다운로드 진행중[무료]
	public static final int MARS_DOWNLOAD_FOLLOW_NONPAYMENT_COMMAND = 3028; 
	
	//다운로드 완료[무료]
	public static final int MARS_DOWNLOAD_SUCCESS_NONPAYMENT_COMMAND = 3029; 
	
	//기타 [설치 및 실행]
	public static final int MARS_DOWNLOAD_OTHER_COMMAND = 9999; 
	
	//외부연동 선택적 정보
	public static final int MENU_OPTIONAL_INFO_COMMAND = 20030; 
	
	//비가입 인증 음권차감 노티
	public static final int MENU_OFFSET_NOTI_COMMAND = 20031; 
	
	//TOTAL 디바이스 정보 체크
	public static final int MENU_DEVICE_INFOMATION_CHECK_COMMAND = 70001; 
	
	//단말 등록 페이지 전송 명령어
	public static final int MENU_REGIST_DEVICE_COMMAND = 70002; 
	
	//만능인증 SMS 전송 명령어
	public static final int MENU_SEND_SMS_COMMAND = 70003; 
	
	//마스 단말정보 동기 다른 서비스 연동 CID 처리
	public static final int MENU_CID_TO_DETAIL_COMMAND = 40001; 
	
	//마켓 업데이트를 위한 초기화
	public static final int MENU_APP_INSTALL_OLLEHMARKET_INIT_COMMAND = 40004; 
	
	//초기화
	public static final int MENU_INIT_COMMAND = 40002; 
	
	//전체 앱 업데이트 확인
	public static final int MENU_APP_ALL_UPDATE_CHECK_COMMAND = 40004;

	//앱 업데이트 확인
	public static final int MENU_APP_UPDATE_CHECK_COMMAND = 40006;

	//SCOMO 다운로드 확인
	public static final int MENU_SCOMO_DOWNLOAD_CHECK_COMMAND = 40007;

	//컨텐츠 조회목록 저장(결제)
	public static final int MARS_CONTENTS_INFO_COMMAND = 3201;
	
	//인앱결제 명령어
	public static final int MENU_IN_APP_PURCHASE_COMMAND = 99999;  
	
	
}

package com.garridex.sam.bean;

/**
 * 
 * <pre>
 * 문서 타이틀 : SamProtocol
 * 기능 개요		 : SAM 프로토콜
 * 				  SAM 서비스를 위한 프로토콜 정의 클래스
 * </pre>
 */
public class SamProtocol {

	//////////////////
	// 전문 등록 번호 : 전문 번호
	// /////////////////////////////////

	public static final String SERVICE_CODE_INIT = "00";
	/**
	 * Each code is written as the two-character service field. toPacket adds the client fields
	 * only for SERVICE_CODE_INIT, and a menu ID only for the two menu codes.
	 */
	public static final String SERVICE_CODE_REINIT = "01";
	public static final String SERVICE_CODE_APP_START = "10";
	public static final String SERVICE_CODE_MENU_OPEN = "20";
	public static final String SERVICE_CODE_MENU_CLOSE = "21";
	public static final String SERVICE_CODE_APP_END = "30";
	public static final String SERVICE_CODE_SEND_ERROR = "80";


	////////////////////
	// 버전 :사용 버전
	// ///////////////////////////////////

	public static final String VERSION = "02";

	/////////////////////
	// 시간 포맷 : 시간 데이터의 포맷을 정의
	// ///////////////////////////////////////

	public static final String TIME_FORMAT = "yyyyMMddHHmmssSSS";

	/**
	 * Offset in milliseconds that getCurrentTimeString adds to UTC. Every time field is rendered
	 * at this fixed offset, whatever zone the device is set to.
	 */
	public static final int TIMEZONE_OFFSET = 32400000;

	//////////////////
	// OS 코드 : OS 구분가
	// /////////////////////////////////

	public static final String OS_CODE_IOS = "1";
	public static final String OS_CODE_ANDROID = "2";
	public static final String OS_CODE_UNKNOWN = "0";

	//////////////////
	// Market 코드 : Market 구분가
	// /////////////////////////////////

	public static final String MARKET_CODE_OLLEH = "1";
	public static final String MARKET_CODE_TSTORE = "2";
	public static final String MARKET_CODE_UPLUSMARKET = "3";
	public static final String MARKET_CODE_GOOGLEPLAY = "4";
	public static final String MARKET_CODE_APPSTORE = "5";
	public static final String MARKET_CODE_UNKNOWN = "0";

	//////////////////
	// Operator 코드 : Operator 구분가
	// /////////////////////////////////

	public static final String OPERATOR_CODE_KT = "1";
	public static final String OPERATOR_CODE_SKT = "2";
	public static final String OPERATOR_CODE_LGT = "3";
	public static final String OPERATOR_CODE_OTHER = "4";
	public static final String OPERATOR_CODE_UNKNOWN = "0";

	private static SamProtocol instance = null;

	private SamProtocolBean bean = new SamProtocolBean();

	/**
	 * SamProtocol 객체 생성
	 */
	private SamProtocol() {
		setClientInfo();
	}

	/**
	 * Singleton 클래스의 객체 반환 메소드
	 */
	public static SamProtocol getInstance() {
		// The instance is created on the first call. All packet getters share one bean, so each
		// call overwrites its service code; a menu ID stays set after a menu packet.
		if (instance == null) {
			instance = new SamProtocol();
		}
		return instance;
	}

	/**
	 * 초기화 패킷을 반환
	 */
	public String getInitPacket() throws IllegalArgumentException {
		bean.setServiceCode(SERVICE_CODE_INIT);
		return bean.toPacket();
	}

	/**
	 * 앱시작 패킷을 반환
	 */
	public String getAppStartPacket() throws IllegalArgumentException {
		bean.setServiceCode(SERVICE_CODE_APP_START);
		return bean.toPacket();
	}

	/**
	 * 메뉴오픈 패킷을 반환
	 */
	public String getMenuOpenPacket(String menuId) throws IllegalArgumentException {
		bean.setServiceCode(SERVICE_CODE_MENU_OPEN);
		// toPacket pads the menu ID to three characters and throws IllegalArgumentException when
		// it is longer.
		bean.setMenuId(menuId);
		return bean.toPacket();
	}

	/**
	 * 메뉴종료 패킷을 반환
	 */
	public String getMenuClosePacket(String menuId) throws IllegalArgumentException {
		bean.setServiceCode(SERVICE_CODE_MENU_CLOSE);
		bean.setMenuId(menuId);
		return bean.toPacket();
	}

	/**
	 * 앱종료 패킷을 반환
	 */
	public String getAppEndPacket() throws IllegalArgumentException {
		bean.setServiceCode(SERVICE_CODE_APP_END);
		return bean.toPacket();
	}

	/**
	 * 어플 코드를 설정
	 * 
	 * @param appCode 어플 코드
	 */
	public void setAppCode(String appCode) throws IllegalArgumentException {
		bean.setAppCode(appCode);
	}

	/**
	 * 어플 버전을 설정
	 * 
	 * @param appVersion 어플 버전
	 */
	public void setAppVersion(String appVersion) throws IllegalArgumentException {
		bean.setAppVersion(appVersion);
	}

	/**
	 * 초기화 필요 여부를 반환 한다.
	 * 
	 * @return 초기화 필요 여부
	 */
	public boolean isRequiredInit() {

		boolean isRequired = true;

		// setId always stores a six-character ID, so both branches leave isRequired false.
		if (bean.getId() == null || bean.getId().length() <= 0) {
			// Id 설정이 되어있는지 확인

			if (setId().length() > 0) {
				// 설정 성공시 초기화 필요 없음
				isRequired = false;
			}
		} else {
			// Id 설정이 되어 있으면 초기화 필요 없음
			isRequired = false;
		}

		return isRequired;
	}

	/**
	 * Id 를 설정 하고 반환 한다.
	 * 
	 * @return Id 정보
	 */
	private String setId() throws IllegalArgumentException {
		bean.setId("012345");
		return bean.getId();
	}

	/**
	 * Client 정보를 설정
	 * 
	 */
	private void setClientInfo() {
		// These are fixed client values. Each must fit its init field width (ten characters for OS
		// version and model, one for each code), or toPacket throws.
		bean.setOsCode(OS_CODE_ANDROID);
		bean.setOsVersion("4.0.4");
		bean.setModel("SCH3620");
		bean.setMarketCode(MARKET_CODE_GOOGLEPLAY);
		bean.setOperatorCode(OPERATOR_CODE_SKT);
	}
}

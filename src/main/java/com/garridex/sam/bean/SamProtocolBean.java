package com.garridex.sam.bean;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang3.time.FastDateFormat;

/**
 * 
 * <pre>
 * 문서 타이틀 : SamProtocolBean
 * 기능 개요		 : SAM 프로토콜 빈
 * 				  SAM 서비스를 위한 프로토콜 빈
 * </pre>
 */
public class SamProtocolBean {

	/**
	 * 패킷 길이
	 */
	private int packetLength;

	/**
	 * 버전 (01~99)
	 */
	private String version;

	/**
	 * 단말 ID
	 */
	private String id;

	/**
	 * 어플 코드
	 */
	private String appCode;

	/**
	 * 어플 버전
	 */
	private String appVersion;

	/**
	 * 요청 전문번호 (00:등록, 01:재등록, 10:앱 실행, 20: 메뉴오픈, 21:메뉴종료, 30:앱 종료)
	 */
	private String serviceCode;

	/**
	 * 전문 전송시간
	 */
	private String invokedTime;

	/**
	 * 처리완료 시간
	 */
	private String currentTime;

	/**
	 * 버전 정보
	 */
	private String libversion;

	/**
	 * 시퀀스 번호
	 */
	private String seqnumber;

	/**
	 * 예비 데이터
	 */
	private String data;

	/**
	 * OS 코드 (1:IOS 2:ANDROID 0:UNKNOWN)
	 */
	private String osCode;

	/**
	 * 포트번호
	 */
	private String port;

	/**
	 * OS 버전
	 */
	private String osVersion;

	/**
	 * 모델명
	 */
	private String model;

	/**
	 * MARKET 코드 (1:올레 2:T스토어 3:유쓰어마켓 4: 구글플레이)
	 */
	private String marketCode;

	/**
	 * 통신사 코드 (1:KT 2:SKT 3:LGT 4:OTHER 0:UNKNOWN)
	 */
	private String operatorCode;

	/**
	 * 메뉴 ID
	 */
	private String menuId;

	/**
	 * 에러 메시지
	 */
	private String errMsg;

	final String TAG = "SamProtocolBean";


	/**
	 * SamProtocolBean 을 생성
	 */
	public SamProtocolBean() {

	}

	/**
	 * SamProtocolBean 을 생성
	 */
	public SamProtocolBean(String packet) throws IllegalArgumentException {
		this.parse(packet);
	}

	/**
	 * SamProtocolBean 객체를 String 형식의 패킷으로 반환
	 * 
	 * @return 패킷 문자열
	 */
	public String toPacket() throws IllegalArgumentException {

		// Fields are written in the order and widths parse reads them. Strings are space-padded,
		// and a value longer than its width throws IllegalArgumentException.
		StringBuffer sb = new StringBuffer();

		// 버전을 설정 한다.
		this.version = SamProtocol.VERSION;

		// 호출 시간이 없거나 형식이 맞지 않으면 현재 시간으로 설정 한다.
		if(invokedTime == null)
			setInvokedTime(null, "toPakcet0");
		else if(invokedTime.length() != 17)
			setInvokedTime(null, "toPakcet17");

		// currentTime is stamped on every call, so two packets from the same bean differ here even
		// when invokedTime is kept.
		this.currentTime = getCurrentTimeString();
		sb.append(this.getPacketString(this.version, 2));
		sb.append(this.getPacketString(this.id, 36));
		sb.append(this.getPacketString(this.appCode, 10));
		sb.append(this.getPacketString(this.appVersion, 11));
		sb.append(this.getPacketString(this.serviceCode, 2));
		sb.append(this.getPacketString(this.invokedTime, 17));
		sb.append(this.getPacketString(this.currentTime, 17));

		sb.append(this.getPacketString(this.libversion, 4));
		sb.append(this.getPacketString(this.seqnumber, 4));
		// The spare field is always sent as 17 spaces; the data property is never written. The
		// common part totals 120 characters.
		sb.append(this.getPacketString("", 17));

		// Service codes other than 00, 20 and 21 carry only the common part.
		if (SamProtocol.SERVICE_CODE_INIT.equals(this.serviceCode)) {
			sb.append(this.getPacketString(this.osCode, 1));
			sb.append(this.getPacketString(this.osVersion, 10));
			sb.append(this.getPacketString(this.model, 10));
			sb.append(this.getPacketString(this.marketCode, 1));
			sb.append(this.getPacketString(this.operatorCode, 1));
		} else if (SamProtocol.SERVICE_CODE_MENU_OPEN.equals(this.serviceCode)
				|| SamProtocol.SERVICE_CODE_MENU_CLOSE.equals(this.serviceCode)) {
			sb.append(this.getPacketString(this.menuId, 3));
		}

		// 전체 패킷 길이를 설정 한다.
		this.packetLength = sb.length() + 3;

		// The length counts its own three digits. An app start packet is 120 + 3 = 123, a menu
		// packet is 126 and an init packet is 146.
		return this.getPacketString(this.packetLength, 3) + sb.toString();
	}

	/**
	 * 입력받은 패킷 데이터를 분석 한다.
	 * 
	 * @param packetStr 분석할 패킷 데이터
	 */
	public void parse(String packetStr) throws IllegalArgumentException {

		String packet = packetStr;

		if (packet == null || packet.length() < 123) {
			throw new IllegalArgumentException("SAM 패킷은 최소 123Byte 이상이어야 합니다. [" + packetStr + "]");
		}

		// 패킷 길이를 추출 한다.
		try {
			// On a non-numeric prefix the error is printed and IllegalArgumentException is thrown.
			this.packetLength = Integer.parseInt(packet.substring(0, 3));
			packet = packet.substring(3);
		} catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			throw new IllegalArgumentException("패킷 길이 형식이 올바르지 않습니다. [" + packetStr + "]");
		}

		// 유효한 패킷인지 검증 한다.
		if (this.packetLength != packetStr.length()) {
			throw new IllegalArgumentException("헤더에 입력된 패킷의 길이와 실제 패킷의 길이가 같지 않습니다.[" + packetStr
					+ "]");
		}

		// Offsets are relative to the text after the three-digit prefix. The widths 2, 36, 10, 11,
		// 2, 17, 17, 4, 4 and 17 match toPacket, so the common part ends at 120.
		this.version = packet.substring(0, 2);
		this.id = packet.substring(2, 38);
		this.appCode = packet.substring(38, 48);
		this.appVersion = packet.substring(48, 59);
		this.serviceCode = packet.substring(59, 61);
		this.invokedTime = packet.substring(61, 78);

		this.currentTime = packet.substring(78, 95);

		this.libversion = packet.substring(95, 99);
		this.seqnumber = packet.substring(99, 103);


		this.data = packet.substring(103, 120);

		// What remains is the service-specific body. Its required length depends on the service
		// code, and any other code accepts a remainder of any length.
		packet = packet.substring(120);

		if (SamProtocol.SERVICE_CODE_INIT.equals(this.serviceCode)) {

			// An init body must be exactly the 23 characters toPacket writes for it.
			if (packet.length() != 23) {
				throw new IllegalArgumentException("'00' 패킷의 길이가 맞지 않습니다. [" + packetStr + "]");
			}

			this.osCode = packet.substring(0, 1);
			this.osVersion = packet.substring(1, 11);
			this.model = packet.substring(11, 21);
			this.marketCode = packet.substring(21, 22);
			this.operatorCode = packet.substring(22, 23);

		} else if (SamProtocol.SERVICE_CODE_MENU_OPEN.equals(this.serviceCode)
				|| SamProtocol.SERVICE_CODE_MENU_CLOSE.equals(this.serviceCode)) {

			if (packet.length() != 3) {
				throw new IllegalArgumentException("패킷의 길이가 맞지 않습니다. [" + packetStr + "]");
			}

			this.menuId = packet.substring(0, 3);
		}
	}

	/**
	 * 지정된 stringValue 의 크기가 size 에 맞도록 공백을 추가한다. stringValue length 가 size 보다 클 경우
	 * 예외 발생
	 * 
	 * @throws IllegalArgumentException stringValue 가 size 보다 길 경우
	 */
	private String getPacketString(String stringValue, int size)
			throws IllegalArgumentException {
		// Null is sent as all spaces, so an unset field never shifts later offsets. For example,
		// ("1.0", 11) gives "1.0" followed by eight spaces.
		if (stringValue == null) {
			stringValue = "";
		}

		if (stringValue.length() > size) {
			throw new IllegalArgumentException("패킷 문자열 변환 실패 [" + stringValue + ", " + size
					+ "]");
		}
		int inx = stringValue.length();
		for (; inx < size; inx++) {
			stringValue += ' ';
		}

		return stringValue;
	}

	/**
	 * 지정된 intValue 의 크기가 size 에 맞도록 0을 추가한다. intValue length 가 size 보다 클 경우 예외
	 * 발생
	 */
	private String getPacketString(int intValue, int size)
			throws IllegalArgumentException {
		// Integers are left-padded with zeros: (123, 3) gives "123" and (99, 3) gives "099", while
		// 1000 with size 3 throws.
		if (Integer.toString(intValue).length() > size) {
			throw new IllegalArgumentException("패킷 문자열 변환 실패 [" + intValue + ", " + size
					+ "]");
		}

		String szTemp = "%0" + size + "d";

		return String.format(szTemp, intValue);
	}

	/**
	 * 현재 시간 정보를 설정하여 반환 한다.
	 * 
	 * @return 현재 시간 정보
	 */
	private String getCurrentTimeString() {

		// Returns 17 characters in TIME_FORMAT, the same width toPacket requires of invokedTime.
		FastDateFormat sdf = FastDateFormat.getInstance(SamProtocol.TIME_FORMAT);
		Calendar calendar = Calendar.getInstance();
		long GMTmilisec = calendar.getTimeInMillis();
		TimeZone tz = calendar.getTimeZone();
		int offest = tz.getRawOffset();
		if (tz.inDaylightTime(new Date())) {
			offest += tz.getDSTSavings();
		}
		// The formatter renders in the device's default zone. Subtracting that zone's current
		// offset, including daylight saving, cancels that shift, and adding TIMEZONE_OFFSET then
		// shows the wall clock at that fixed offset on any device.
		GMTmilisec -= offest;
		GMTmilisec += SamProtocol.TIMEZONE_OFFSET;


		Date date2 = new Date (GMTmilisec);

		TimeZone tz2 = TimeZone.getTimeZone("GMT");
		String tzName = tz2.getDisplayName();
		int diff = tz2.getRawOffset()/60000;
		int hours = diff/60;
		int min = diff%60;
		// GMT's raw offset is zero, so this addition leaves the value unchanged.
		GMTmilisec += tz2.getRawOffset();
		Date resultdate = new Date (GMTmilisec);		

		return sdf.format(resultdate);
	}



	/**
	 * SamProtocolBean 을 복제해서 반환 한다.
	 * 
	 * @return SamProtocolBean
	 */
	@Override
	public SamProtocolBean clone() {
		// version, currentTime and packetLength are not copied, because toPacket sets all three
		// again. The copied invokedTime survives only if it has 17 characters.
		SamProtocolBean bean = new SamProtocolBean();

		bean.setAppCode(this.getAppCode());
		bean.setAppVersion(this.getAppVersion());
		bean.setInvokedTime(this.getInvokedTime());
		bean.setData(this.getData());
		bean.setErrMsg(this.getErrMsg());
		bean.setId(this.getId());
		bean.setMarketCode(this.getMarketCode());
		bean.setMenuId(this.getMenuId());
		bean.setModel(this.getModel());
		bean.setOperatorCode(this.getOperatorCode());
		bean.setOsCode(this.getOsCode());
		bean.setOsVersion(this.getOsVersion());
		bean.setServiceCode(this.getServiceCode());

		bean.setLibversion(this.getLibversion());
		bean.setSeqnumber(this.getSeqnumber());

		bean.setPort(this.getPort());

		return bean;
	}

	/**
	 * 패킷 길이를 반환 한다.
	 * 
	 * @return 패킷 길이
	 */
	public int getPacketLength() {
		return packetLength;
	}

	/**
	 * 버전을 반환 한다.
	 * 
	 * @return 버전
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * 단말 식별자를 반환 한다.
	 * 
	 * @return 단말 식별자
	 */
	public String getId() {
		return id;
	}

	/**
	 * 단말 식별자를 설정 한다.
	 * 
	 * @param id 단말 식별자
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 어플 코드를 반환 한다.
	 * 
	 * @return 어플 코드
	 */
	public String getAppCode() {
		return this.appCode;
	}

	/**
	 * 어플 코드를 설정 한다.
	 * 
	 * @param appCode 어플 코드
	 */
	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	/**
	 * 어플 버전를 반환 한다.
	 * 
	 * @return 어플 버전
	 */
	public String getAppVersion() {
		return this.appVersion;
	}

	/**
	 * 어플 버전를 설정 한다.
	 * 
	 * @param appVersion 어플 버전
	 */
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * 전문 코드를 반환 한다.
	 * 
	 * @return 전문 코드
	 */
	public String getServiceCode() {
		return this.serviceCode;
	}

	/**
	 * 전문 코드를 설정 한다.
	 * 
	 * @param serviceCode 전문 코드
	 */
	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	/**
	 * 호출 시간을 반환 한다.
	 * 
	 * @return 호출 시간 정보
	 */
	public String getInvokedTime() {
		return invokedTime;
	}

	/**
	 * 호출 시간을 현재 시간으로 설정 한다. 입력받은 값은 사용하지 않는다.
	 */
	public void setInvokedTime(String invokedTime, String szCalledFunction) {

		// Both arguments are ignored. toPacket relies on this overload to replace a missing or
		// wrong-length time with the current one.
		this.invokedTime = getCurrentTimeString();

	}

	/**
	 * 호출 시간을 설정 한다.
	 * 
	 * @param invokedTime 호출 시간 정보
	 */
	public void setInvokedTime(String invokedTime) {
		// The value is stored as given. toPacket later replaces it unless it has exactly 17
		// characters.
		this.invokedTime = invokedTime;
	}

	/**
	 * 현재 시간을 반환 한다.
	 * 
	 * @return 현재 시간 정보
	 */
	public String getCurrentTime() {
		return currentTime;
	}

	/**
	 * 데이터를 반환 한다.
	 * 
	 * @return 데이터
	 */
	public String getData() {
		return data;
	}

	/**
	 * 데이터를 설정 한다.
	 * 
	 * @param data 데이터
	 */
	public void setData(String data) {
		this.data = data;
	}

	/**
	 * OS 코드를 반환 한다.
	 * 
	 * @return OS 코드
	 */
	public String getOsCode() {
		return osCode;
	}

	/**
	 * OS 코드를 설정 한다.
	 * 
	 * @param osCode OS 코드
	 */
	public void setOsCode(String osCode) {
		this.osCode = osCode;
	}

	/**
	 * OS 버전을 반환 한다.
	 * 
	 * @return OS 버전정보
	 */
	public String getOsVersion() {
		return osVersion;
	}

	/**
	 * OS 버전을 설정 한다.
	 * 
	 * @param osVersion OS 버전정보
	 */
	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	/**
	 * 모델명을 반환 한다.
	 * 
	 * @return 모델명
	 */
	public String getModel() {
		return model;
	}

	/**
	 * 모델명을 설정한다.
	 * 
	 * @param model 모델명
	 */
	public void setModel(String model) {
		this.model = model;
	}

	/**
	 * MARKET 코드를 반환 한다.
	 * 
	 * @return MARKET 코드
	 */
	public String getMarketCode() {
		return marketCode;
	}

	/**
	 * MARKET 코드를 설정 한다.
	 * 
	 * @param marketCode MARKET 코드
	 */
	public void setMarketCode(String marketCode) {
		this.marketCode = marketCode;
	}

	/**
	 * 통신사 코드를 반환 한다.
	 * 
	 * @return 통신사 코드
	 */
	public String getOperatorCode() {
		return operatorCode;
	}

	/**
	 * 통신사 코드를 설정 한다.
	 * 
	 * @param operatorCode 통신사 코드
	 */
	public void setOperatorCode(String operatorCode) {
		this.operatorCode = operatorCode;
	}

	/**
	 * 메뉴 ID 를 반환 한다.
	 * 
	 * @return 메뉴 ID
	 */
	public String getMenuId() {
		return menuId;
	}

	/**
	 * 메뉴 ID를 설정 한다.
	 * 
	 * @param menuId 메뉴 ID
	 */
	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	/**
	 * 에러 메시지를 반환 한다.
	 * 
	 * @return 에러 메시지
	 */
	public String getErrMsg() {
		return errMsg;
	}

	/**
	 * 에러 메시지를 설정 한다.
	 * 
	 * @param errMsg 에러 메시지
	 */
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	/**
	 * 포트번호를 반환 한다.
	 * 
	 * @return 포트번호
	 */
	public String getPort() {
		return port;
	}

	/**
	 * 버전정보를 반환 한다.
	 * 
	 * @return 버전정보
	 */
	public String getLibversion() {
		return libversion;
	}

	public void setLibversion(String libversion) {
		this.libversion = libversion;
	}

	/**
	 * 순번을 반환 한다.
	 * 
	 * @return 순번
	 */
	public String getSeqnumber() {
		return seqnumber;
	}

	public void setSeqnumber(String seqnumber) {
		this.seqnumber = seqnumber;
	}

	/**
	 * 포트번호를 설정 한다.
	 * 
	 * @param port 포트번호
	 */
	public void setPort(String port) {
		this.port = port;
	}
}

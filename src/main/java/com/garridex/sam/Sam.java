package com.garridex.sam;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.garridex.sam.bean.SamProtocolBean;
import com.garridex.sam.json.JsonFM;
import com.garridex.sam.thread.SAMSocketThread;
import com.kt.olleh.manager.mediainfo.Log;

import java.util.UUID;

/**
 * 프로그램 통계 라이브러리 작성<br>
 * 진입하기[init], 나가기[end], 메뉴 이동하기[openMenu], 메뉴 빠져나가기[closeMenu], 오류발생하기[error] 기능을 제공한다.<br>
 *  단말별 통계 UDID의 경우 최초 실행시 함께 UUID를 생성하여 단말에 저장하며, 이 이후의 데이터는 이 정보를 이용함<br>
 */

public class Sam {
	private final String TAG = "SAM";
	private static Sam instance = null;
	private Context context;
	private String marketCode;
	
	private int nMaxSequenceNumber = 9999; //max sequence number
	SharedPreferences pref;
	private String strSequenceFormat = "%04d"; //sequence format number ( example "0001" )
	
	private SamProtocolBean bean = null;
	private SamHandler handler = null;
	private JsonFM json = null;
	
	/**
	 * 라이브러리 초기화를 위하여  생성자에 전달되는 인자값은 다음과 같다.
	 * @param context
	 * @param appCode
	 * @param appVersion
	 * @param marketCode
	 * @param portNumber
	 */
	private Sam( Context context, String appCode, String appVersion, String marketCode, String portNumber ) {
		super();
		this.context = context;
		this.marketCode = marketCode;
		// The preference file and key both use the app code, so each app code keeps its own id.
		// getUniqueId reads the same pair.
		pref = context.getSharedPreferences("SAM_UUID_0161_"+ appCode, 0);
		String localUuid = pref.getString("SAM_UUID_0161_" + appCode, "");
		
		bean = new SamProtocolBean();
		
		bean.setLibversion("0161");
		bean.setAppCode(appCode);
		bean.setAppVersion(appVersion);
		bean.setPort(portNumber);
		
		// 업데이트 여부 (현재 항상 false)
		boolean isUpdate = false;
		
		String newDeviceID = GetUUID( this.context );
		SharedPreferences.Editor editor = pref.edit();
		
		//업데이트 된 정보가 있어서 새로 저장하는 경우
		if( isUpdate ) {
			editor.putString("SAM_UUID_0161_" + appCode, newDeviceID);
			editor.commit();
			
			bean.setServiceCode( "00" );   
			
			Log.d( TAG, "업데이트 : UUID 생성 후 저장 : " + newDeviceID );
		}
		
		//업데이트 된 정보가 없는 경우 기존 정보를 확인하여 업데이트
		//1.SharedPreferences에 저장된 UUID 정보가 있는지 확인(길이 기반)
		else if( localUuid.length() == 0 ) {
			editor.putString("SAM_UUID_0161_" + appCode, newDeviceID);
			editor.commit();
			
			bean.setServiceCode( "00" );   
			
			Log.d( TAG, "UUID 생성 후 저장 : " + newDeviceID );
		}
		
		//2.SharedPreferences에 저장 된 UUID와 새로 생성한 UUID가 일치하는지 확인
		else if( !localUuid.equalsIgnoreCase(newDeviceID) ){
			editor.putString("SAM_UUID_0161_"+appCode, newDeviceID);
			editor.commit(); 
			
			bean.setServiceCode("00");   //Android ID 를 사용하지 않는 경우 강제로 신규 체크를 이루어 내도록 함
			Log.d( TAG, "ANDROID_ID 를 사용하지 않는 경우 >> 대치 : " + newDeviceID );
		}
		else{
			
			Log.d( TAG, "불러온 UUID : " + localUuid );
			bean.setServiceCode("10");
		}
		
		handler = new SamHandler();
		
		json = JsonFM.getInstence( this.context );
		
	}
	
	/**
	 * 라이브러릴 재시작 할 때 생성자없이 생성자의 인자값을 이용하도록 한다.  
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public static Sam getInstance( Context context ) throws Exception {
		// This throws unless the five-argument getInstance ran first, and each call replaces the
		// stored context.
		if(instance == null) {
			throw new Exception( "초기화 되지 않았습니다." );
		}
		
		instance.context = context;
		return instance;
	}
	
	/**
	 * 라이브러리 초기화를 위하여  생성자에 전달되는 인자값은 다음과 같다.
	 * @param context
	 * @param appCode
	 * @param appVersion
	 * @param marketCode
	 * @param portNumber
	 * @return
	 */
	public static Sam getInstance( Context context, String appCode, String appVersion, String marketCode, String portNumber ) {
		// Only the first call builds the instance, and later arguments are ignored.
		if(instance == null) {
			instance = new Sam(context, appCode, appVersion, marketCode, portNumber);
		}
		
		return instance;
	}
	
	class SamHandler extends Handler {
		public final int SEND_PACKET = 0;
		public final int RECEIVED_OK = 1;
		public final int INIT_OK = 50;
		public final int ERROR = 100;
		
		public final int SEND_INIT = 70;
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Only INIT_OK and SEND_INIT act here, and other message codes are ignored.
			switch(msg.what) {
				case INIT_OK:
					start();
					break;
					
				case SEND_INIT:
					init();
					break;
			}
		}
	}
	
	/**
	 * 시퀀스 넘번 초기화 ( UUID 신규 적용할 경우 )
	 * @return	초기화 된 sequence Number
	 */
	private String InitSequenceNumber(){
		return SetSequenceNumber( 0 );
	}
	
	/**
	 * 시퀀스 넘버 증가 
	 * @param nVariation 증가 값 ( default 1 증가 )
	 * @return	증가된 값과 포맷이 적용된 sequence Number
	 */
	private String IncreaseSequenceNumber(int nVariation){
		// 저장되어 있는 sequence Number 불러오기
		String strSeqnumber = pref.getString("SEQ", "0"); 
		
		// sequence Number 숫자 값으로 변환
		int nSeq = 0;
		try{
			// A stored "0041" parses to 41 and becomes "0042", and "9999" plus one passes the
			// maximum and wraps to "0000". An unparsable value restarts at nVariation.
			nSeq = Integer.parseInt(strSeqnumber);
			nSeq += nVariation;
		}catch(Exception e){
			nSeq = nVariation;
		}
		
		// sequence Number가 max sequence Number를 초과할 경우 0으로 초기화
		// example max sequence가  99일경우 99초과  0 적용
		if( nSeq > nMaxSequenceNumber ){
			nSeq = 0;
		}
		
		// 시퀀스 넘버 저장 및 return
		return SetSequenceNumber( nSeq );
	}
	
	/**
	 * 시퀀스 넘버 초기화 및 증가 값이 존재할 경우 증가되어 있는 값을 저장
	 * @param nSeq	저장 시퀀스 넘버
	 * @return	초기화 값과 포맷이 적용되어 있는 시퀀스 넘버
	 */
	private String SetSequenceNumber( int nSeq ){
		SharedPreferences.Editor editor = pref.edit();
		// The number is stored as a four-digit zero-padded string, which is what is returned.
		editor.putString( "SEQ", String.format( strSequenceFormat, nSeq ) );
		editor.commit();
		
		return pref.getString("SEQ", "");
	}

	/**
	 * 메뉴 진입 : 초기 실행 함수
	 */
	public void init() {
		init( false );
	}
	
	/**
	 * if you set true, then do init process
	 * @param forceInit	force init or not
	 */
	private void init( boolean forceInit ) {
		//시퀀스 넘버 초기화
		bean.setSeqnumber( InitSequenceNumber() );
		// Every init resets the sequence to "0000".
		bean.setInvokedTime( null, "Sam.init" );
		
		// The first init sends the device information, and once bean has an id, init goes straight
		// to start.
		if( bean.getId() == null || forceInit ){
			bean.setOsCode( "2" );
			bean.setId( getUniqueId() );
			bean.setMarketCode( marketCode );
			setClientInfo();
			
			new SAMSocketThread( context, bean, handler, json );
		}else{
			//클라이언트 정보가 존재 할 경우 바로 start 호출
			start();
		}
	}

	/**
	 * 최초 진입 정보 전송 성공 후 수행
	 */
	private void start() {
		//서비스 중
		bean.setServiceCode( "10" );
		
		new SAMSocketThread( context, bean, handler, json );
	}

	/**
	 * 서비스 메뉴 진입 알림<br>
	 * 서비스 메뉴 진입 시 호출되어야 하는 함수<br>
	 * @param menuId		메뉴 코드
	 */
	public void openMenu( String menuId ) {
		bean.setServiceCode("20");
		bean.setMenuId( menuId );
		bean.setSeqnumber( IncreaseSequenceNumber(1) ); //시퀀스 넘버 1 증가
		new SAMSocketThread( context, bean, handler, json );
	}
	
	/**
	 * 서비스 메뉴에서 빠져 나옴을 알림.<br>
	 * 서비스 메뉴를 빠져나올 때 호출되어야 하는 함수.<br>
	 * @param menuId		닫히는 메뉴 정보
	 */
	public void closeMenu( String menuId ){
		bean.setServiceCode("21");
		bean.setMenuId( menuId );
		bean.setSeqnumber( IncreaseSequenceNumber(1) );
		new SAMSocketThread( context, bean, handler, json );
	}

	/**
	 * 종료 보고<br>
	 * 서비스를 종료할 때( 특히 앱을 종료할 때) 호출한다.<br>
	 * 전달된 handler를 함께 넘겨 종료 보고를 하도록 함<br>
	 */
	public void end( Handler h ) {
		bean.setServiceCode("30");
		bean.setSeqnumber( IncreaseSequenceNumber(1) );
		// This also hands the caller's handler h to the thread.
		new SAMSocketThread( context, bean, handler, json , h );
	}
	
	/**
	 * 종료 보고<br>
	 * 서비스를 종료할 때( 특히 앱을 종료할 때) 호출한다.<br>
	 */
	public void end() {
		bean.setServiceCode("30");
		bean.setSeqnumber( IncreaseSequenceNumber(1) );
		new SAMSocketThread( context, bean, handler, json );
	}
	
	/**
	 * 오류 보고<br>
	 * 서비스에서 에러가 발생하면 호출하여 에러 로그를 서버로 전송한다.
	 * @param errorMessage		오류 메시지
	 */
	public void error( String errorMessage ) {
		// Unlike openMenu, closeMenu and end, an error report does not advance the sequence
		// number.
		bean.setServiceCode( "80" );
		bean.setErrMsg( errorMessage );
        new SAMSocketThread( context, bean, handler, json );
	}
	
	/**
	 * SharedPreferences에 저장된 UDID를 불러옴
	 * @return
	 */
	private String getUniqueId() {
		SharedPreferences pref = context.getSharedPreferences("SAM_UUID_0161_"+ bean.getAppCode(), 0);
		String id = pref.getString("SAM_UUID_0161_" + bean.getAppCode(), "");
		
		return id;
	}
	
	/**
	 * OS 버전, 통신사 번호, 기기 모델명
	 */
	private void setClientInfo() {
		TelephonyManager manager 		= (TelephonyManager)context.getSystemService( Context.TELEPHONY_SERVICE );
		String operatorName 			= manager.getNetworkOperatorName(); //사업자 이름
		String NetworkOperator = manager.getNetworkOperator();
		String operatorPreName = "UNKNOWN";
		
		// Names shorter than two characters keep UNKNOWN, which matches no prefix and is not
		// "Android", so they get code 4.
		if( operatorName.length() >= 2){
			operatorPreName = operatorName.toLowerCase().substring(0, 2);
		}
		
		Log.d(TAG, "ver. RELEASE : " + Build.VERSION.RELEASE);
		Log.d(TAG, "operator name : " + operatorName + ", operatorPreName=" + operatorPreName + ", PLMN=" +NetworkOperator);
		Log.d(TAG, "model : " + Build.MODEL);
		
		String operatorCode = "";
		
		if(operatorPreName.indexOf("sk") > -1){
			operatorCode = "2";
		}else if(operatorPreName.indexOf("lg") > -1){
			operatorCode = "3";
		}else if(operatorPreName.indexOf("kt") > -1){
			operatorCode = "1";
		}else if(operatorPreName.indexOf("ol") > -1){
			operatorCode = "1";
		}else if( operatorName.equals( "Android" ) ) {
			operatorCode = "0";
		}else{
			operatorCode = "4";
		}
		
		Log.d(TAG, "operator name : " + operatorName + ", operatorCode=" + operatorCode);
				
		bean.setOsVersion( Build.VERSION.RELEASE );
		bean.setOperatorCode( operatorCode );
		bean.setModel( Build.MODEL );
	}
	
	/**
	 * 단말기의 UUID 생성.
	 * ANDROID_ID를 사용하며, 값이 없을 경우 random UUID를 생성한다.
	 * 36자리보다 짧을 경우 뒤를 "0"으로 채운다.
	 * 
	 * @param mContext
	 * @return
	 */
    private String GetUUID(Context mContext) {
    	
    	// When ANDROID_ID is empty, a new random UUID is made on every construction. It then never
    	// matches the stored one, so the constructor rewrites it and reports "00" each time.
    	String deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    
    	//android_id 값이 없을 경우 사용할 Id를 생성
    	if( deviceId == null || "".equals( deviceId ) )
    		deviceId = UUID.randomUUID().toString();
    	
    	if(deviceId != null){
    		// This pads to 36 characters, the length of a random UUID string, so a 16-character
    		// ANDROID_ID gets 20 zeros. Longer values are kept as they are.
    		if(deviceId.length() < 36){
    			for(int i=deviceId.length(); i<36; i++){
    				deviceId = deviceId + "0";
    			}
    		}
    	}
    	
    	Log.d(TAG, "GET Android ID : " + deviceId);
    	
    	return deviceId;
    }
    
    
}

package com.kt.drm;

import android.content.Context;

/**
 * Device and session details for logging in to the DRM server. SmartPhoneLoginContext implements
 * it.
 */
public interface LoginContext {
	/**
	 * Android context that implementations use to reach system services.
	 */
	Context getContext();
	
	/**
	 * @brief DRM 서버로 로그인 시 전달되는 Cookie값 반환
	 * @return Cookie값
	 */
	String getCookie();
	
	/**
	 * @brief 단말정보를 구분하기 위한 Model 정보
	 * @return Model
	 */
	String getModel();
	
	/**
	 * @brief 단말 별로 고유한 값 전송.Property는 확장노드 정보로 구분자(ex ‘:’)을 활용
     * @return Model명::UDN::SerialNo::NetworkID:MDSP명 or IMSI Property
	 */
	String getSerial();
	
	/**
	 * @brief 단말 종류
	 * @return Set-top, Smart phone, PC, iPod
	 */
	String getType();
	
	/**
	 * @brief 단말 제작 회사
	 * @return Manufacturer
	 */
	String getVendor();
 
    /**
     * @brief 단말 상태가 보안용으로 사용가능한지 아닌지를 판단함
     * @return Verified Device상태: True or False
     */
	boolean isVerifyedConnection();
}

package com.kt.olleh.storefront.io;

import com.kt.olleh.storefront.framework.Receiver;

/**
 * Extends DataType so implementers can use XML, IMAGE and the other constants unqualified.
 */
public interface IOListener extends DataType
{
	
	/**
	 * 데이터를 받으면 호출되는 콜백함수
	 * @param errorType 0이면 정상, 에러일 경우 에러 코드값 
	 * @param requestType xml, image, text 등에 해당하는 DataType
	 * @param dataType input 데이터의 DataType
	 * @param input 해당하는 dataType별 데이터
	 * @param receiver
	 */
	public void receiveData(int errorType, int requestType, int dataType, Object input, Receiver receiver);
}

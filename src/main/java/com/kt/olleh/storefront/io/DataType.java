package com.kt.olleh.storefront.io;

/**
 * Response받은 데이터의 타입.
 * 
 */
public interface DataType
{
	public static final int UNKNOWD = -1;		//Unknown
	public static final int XML = 100;			//Response XML
	public static final int IMAGE = 200;		//Response Image
	public static final int TEXT = 500;			//Response Text

	/**
	 * These two tag what the listener's input holds on failure: the request URL, or the command
	 * number as an Integer.
	 */
	public static final int URL_STRING = 300;	//에러시에 리턴될 값
	public static final int INTEGER = 400;		//에러시에 리턴될 값
		
}

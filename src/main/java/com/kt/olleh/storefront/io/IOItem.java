/*
 * Holds one queued request for IOProcess: its data type, command, URL, optional parameters and
 * category type. It also holds the listener and receiver that get the result. The URL passes
 * through IOUtil.makeURL when it is set, and the data type decides how the worker handles the
 * response.
 */
package com.kt.olleh.storefront.io;

import com.kt.olleh.storefront.framework.Receiver;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 요청 항목.
 * 링크가 걸린 데이터를 Request할 데 사용.
 * 
 */
public class IOItem
{
	private int mType;		//요청 타입(파라미터 체크)
	private int mCommand;	// Command 항목
	
	private String mURL;	//요청 URL

	private IOListener mListener;	//Response받을 Listener
	private Receiver mReceiver;		//mListener에 리턴되며 구분자 역활을 한다.
	
	private List<NameValuePair> mParams; // xml 파싱 요청 시 추가적으로 필요한 파라미터
	private String mCate_type;
	
	/**
	 * Leaves the command as UNKNOWD, and the params and category type null; image and URL requests
	 * are built this way.
	 */
	public IOItem(int type, String url, IOListener listener, Receiver receiver)
	{
		mType = type;
		mCommand = Command.UNKNOWD;
		mListener = listener;
		mReceiver = receiver;
		
		setURL(url);
		
	}
	
	public IOItem(int type, String url, IOListener listener, Receiver receiver, int command, List<NameValuePair> params, String cate_type)
	{
		mType = type;
		mCommand = command;
		mListener = listener;
		mReceiver = receiver;
		mParams = params;
		mCate_type = cate_type;
		
		setURL(url);
		
	}
	
	public int getType()
	{
		return mType;
	}
	
	public int getCommand(){
		return mCommand;
	}
	
	/**
	 * A null url leaves mURL as it was and returns false; on a new item that leaves the URL null,
	 * and IOProcess.run drops such items without any callback.
	 */
	public boolean setURL(String url)
	{
		boolean ret = false;
		
		if(url == null) 
			return ret;
		else
		{
			mURL = IOUtil.makeURL(url);
			ret = true;
		}

		return ret;

	}
	
	public String getURL(){
		return mURL;
	}
	
	public IOListener getListener(){
		return mListener;
	}
	
	public List<NameValuePair> getParams(){
		return mParams;
	}
	
	public void setParams(List<NameValuePair> params){
		mParams = params;
	}
	
	public Receiver getReceiver(){
		return mReceiver;
	}
	
	public String getmCate_type(){
		return mCate_type;
	}
}

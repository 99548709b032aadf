/*
 * Holds the parsed reply to GET_MOBILE_NOTICE. searchTag accepts only a record element, and
 * setResultList copies its noticeId and noticeContents children into two string fields. When
 * several record elements or repeated child tags arrive, the last value read wins.
 */
package com.kt.olleh.storefront.io.response;

import com.kt.olleh.storefront.io.Command;
import com.kt.olleh.storefront.io.IOUtil;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResMobileNotice extends Response
{
	private String mNoticeId = null;
	private String mNoticeContents = null;
	
	public ResMobileNotice()
	{
		super(Command.GET_MOBILE_NOTICE);		
	}
	
	@Override
	public void clear()
	{
		mNoticeId = null;
		mNoticeContents = null;
		super.clear();
	}

	@Override
	protected boolean searchTag(Node node)
	{
		if(node == null)
		{
			return false;
		}
		
		String nodeName = node.getNodeName();
		if(nodeName == null)
		{
			return false;
		}
				
		if(nodeName.equalsIgnoreCase("record"))
		{			
			// searchTag returns true whatever setResultList reports.
			setResultList(node.getChildNodes());
			return true;
		}

		return false;
	}
	
	private boolean setResultList(NodeList childNodes)
	{
		if(childNodes == null)
		{
			return false;
		}
		
		int length = childNodes.getLength();
		for(int count = 0 ; count < length ; count++)
		{
			Node node = childNodes.item(count);
			// A null child, or a child without a name, ends the scan with false. Fields that were
			// already set keep their values.
			if(node == null)
			{
				return false;
			}
			
			String name = node.getNodeName();
			if(name == null)
			{
				return false;
			}
						
			if(name.equalsIgnoreCase("noticeId"))
			{				
				setNoticeId(getValue(node));
			}
			else if(name.equalsIgnoreCase("noticeContents"))
			{				
				setNoticeContents(getValue(node));
			}
		}
		
		return true;
	}

	public String getNoticeId()
	{
		return mNoticeId;
	}

	public void setNoticeId(String noticeId)
	{
		this.mNoticeId = noticeId;
	}

	public String getNoticeContents()
	{
		return mNoticeContents;
	}

	public void setNoticeContents(String noticeContents)
	{
		this.mNoticeContents = noticeContents;
	}

	@Override
	public String toString()
	{	
		StringBuffer value = new StringBuffer();
		value.append(super.toString());
		
		IOUtil.addString(value, "noticeId", getNoticeId());
		IOUtil.addString(value, "noticeContents", getNoticeContents());
		return value.toString();
	}
}

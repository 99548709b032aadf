/*
 * Holds the parsed reply to GET_INSTALLED_APP_RECENT_VERSION_LIST. searchTag matches a DOM node's
 * name case-insensitively. It stores scalar tags through setters that convert text with
 * IOUtil.parseInt, and it passes a resultList element to setResultList. setResultList turns each
 * record child into an AppRecentVersionRecord and appends it to the list reached through
 * getRecord, which creates the list when it is null. clear() resets every field and drops the
 * list, and toString prints the fields followed by each record.
 */
package com.kt.olleh.storefront.io.response;

import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.io.Command;
import com.kt.olleh.storefront.io.IOUtil;
import com.kt.olleh.storefront.io.record.AppRecentVersionRecord;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResInstalledAppRecentVersionList extends Response implements ResTags
{
	/**
	 * Log tag built from the runtime class name. It is used for the debug messages written while
	 * records are parsed.
	 */
	private final String TAG = getClass().getSimpleName();

	private String mDeviceID = null;
	private int mUpdateTimeCheck = 86400000;
	private int mLocalUpdateTimeCheck = 86400000;
	/**
	 * -1 marks page, page size and total count as not yet received, and clear() restores that
	 * value.
	 */
	private int mPage = -1;
	private int mPageSize = -1;
	private int mTotalCount = -1;
	private Vector<AppRecentVersionRecord> mAppRecentVersion = new Vector<AppRecentVersionRecord>();
	
	public ResInstalledAppRecentVersionList()
	{
		super(Command.GET_INSTALLED_APP_RECENT_VERSION_LIST);		
	}
	
	@Override
	public void clear()
	{
		mDeviceID = null;
		mUpdateTimeCheck = 86400000;
		mLocalUpdateTimeCheck = 86400000;
		mPage = -1;
		mPageSize = -1;
		mTotalCount = -1;
		
		// Records are cleared one by one and the list is then set to null; getRecord() creates a
		// new empty list on its next call.
		if(mAppRecentVersion != null)
		{
			int length = mAppRecentVersion.size();
			for(int i = 0 ; i < length ; i++)
			{
				AppRecentVersionRecord record = mAppRecentVersion.get(i);
				if(record != null)
				{
					record.clear();
				}
			}
						
			mAppRecentVersion.clear();
			mAppRecentVersion = null;
		}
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
		
		if(nodeName.equalsIgnoreCase("deviceId"))
		{
			setDeviceID(getValue(node));
			return true;
		}
		else if(nodeName.equalsIgnoreCase("updateTimeCheck"))
		{
			setUpdateTimeCheck(getValue(node));
			return true;
		}
		else if(nodeName.equalsIgnoreCase("localUpdateTimeCheck"))
		{
			setLocalUpdateTimeCheck(getValue(node));
			return true;
		}
		else if(nodeName.equalsIgnoreCase("page"))
		{
			setPage(getValue(node));
			return true;
		}
		else if(nodeName.equalsIgnoreCase("pageSize"))
		{
			setPageSize(getValue(node));
			return true;
		}
		else if(nodeName.equalsIgnoreCase("totalCount"))
		{
			setTotalCount(getValue(node));
			return true;
		}
		else if(nodeName.equalsIgnoreCase("resultList"))
		{
			// The result of setResultList is ignored, so resultList is reported as handled even
			// when record parsing stopped early.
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
		// DOM child lists also hold text nodes such as whitespace. Their names, like #text, do not
		// match record, so they are skipped.
		for(int i=0 ; i<length ; i++)
		{
			Node node = childNodes.item(i);
			String nodeName = node.getNodeName();
			if(nodeName.equalsIgnoreCase("record"))
			{
				NodeList recordList = node.getChildNodes();
				if(recordList == null)
				{
					if(Config.DEBUG) Config.LogD(TAG, "recordList == null");
					return false;
				}
				
				int recordLen = recordList.getLength();
				// An empty record ends the whole scan with false, but records already added stay
				// in the list. For example, with three record children where the second has no
				// children, the list ends up with one record and the third is never read.
				if(recordLen <= 0)
				{
					if(Config.DEBUG) Config.LogD(TAG, "record count : " + recordLen);
					return false;
				}
				
				AppRecentVersionRecord record = new AppRecentVersionRecord();
				record.searchRecordTag(recordList);
				if(record != null)
				{
					// getRecord is used instead of the field so that a list set to null by clear()
					// is created again.
					getRecord().add(record);
				}
			}
		}
		return true;
	}

	public String getDeviceID()
	{
		return mDeviceID;
	}

	public void setDeviceID(String mDeviceID)
	{
		this.mDeviceID = mDeviceID;
	}

	public int getUpdateTimeCheck()
	{
		return mUpdateTimeCheck;
	}

	public void setUpdateTimeCheck(String mUpdateTimeCheck)
	{
		this.mUpdateTimeCheck = IOUtil.parseInt(mUpdateTimeCheck);
	}

	public int getLocalUpdateTimeCheck()
	{
		return mLocalUpdateTimeCheck;
	}

	public void setLocalUpdateTimeCheck(String mLocalUpdateTimeCheck)
	{
		this.mLocalUpdateTimeCheck = IOUtil.parseInt(mLocalUpdateTimeCheck);
	}

	public int getPage()
	{
		return mPage;
	}

	public void setPage(String page)
	{
		this.mPage = IOUtil.parseInt(page);
	}

	public int getPageSize()
	{
		return mPageSize;
	}

	public void setPageSize(String pageSize)
	{
		this.mPageSize = IOUtil.parseInt(pageSize);
	}

	public int getTotalCount()
	{
		return mTotalCount;
	}

	public void setTotalCount(String totalCount)
	{
		this.mTotalCount = IOUtil.parseInt(totalCount);
	}

	/**
	 * Lazily creates the list, so this never returns null and parsing works again after clear().
	 */
	public Vector<AppRecentVersionRecord> getRecord()
	{
		if(mAppRecentVersion == null)
		{
			mAppRecentVersion = new Vector<AppRecentVersionRecord>();
		}
		return mAppRecentVersion;
	}
	
	@Override
	public String toString()
	{	
		StringBuffer value = new StringBuffer();
		value.append(super.toString());
		
		IOUtil.addString(value, "deviceId", getDeviceID());
		IOUtil.addString(value, "updateTimeCheck", getUpdateTimeCheck());
		IOUtil.addString(value, "localUpdateTimeCheck", getLocalUpdateTimeCheck());
		IOUtil.addString(value, "page", getPage());
		IOUtil.addString(value, "pageSize", getPageSize());
		IOUtil.addString(value, "totalCount", getTotalCount());
		// Each record's own toString is appended directly after the header fields, with nothing
		// placed between records.
		for(int i = 0 ; i < getRecord().size() ; i++)
		{
			AppRecentVersionRecord record = getRecord().elementAt(i);
			
			value.append(record.toString());
		}
		return value.toString();
	}
}

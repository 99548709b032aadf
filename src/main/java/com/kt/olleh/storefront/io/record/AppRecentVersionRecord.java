/*
 * Holds one latest-version entry parsed from a DOM response: package name, application and
 * contents IDs, new version text and a system flag. searchRecordTag hands each child node to
 * searchTag. searchTag matches the element name case-insensitively and stores the text from
 * Response.getValue through the matching setter. An "action" element only fills the inherited
 * mAction when one is already attached, so no Action is created here. clear resets every field to
 * its default and drops the Action.
 */
package com.kt.olleh.storefront.io.record;

import com.kt.olleh.storefront.io.IOUtil;
import com.kt.olleh.storefront.io.action.Action;
import com.kt.olleh.storefront.io.response.Response;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AppRecentVersionRecord extends Record {
	
	// 컨텐츠 ID
	private String mContentsId = null;
			
	// 어플 ID
	private String mAppId = null;
	
	// 신규어플버전
	private String mNewAppVer = null;
	
	// PACKAGE NAME
	private String mPackageName = null;
	
	// 시스템Y/N
	private boolean mSystemYn = false;
	
	@Override
	public void clear() {
		mContentsId = null;
		mAppId = null;
		mNewAppVer = null;
		mPackageName = null;
		mSystemYn = false;

		// The Action is cleared before the reference is dropped, so its own contents are released
		// as well.
		if(mAction != null) {
			mAction.clear();
			mAction = null;
		}
	}

	public String getAppId() {
		return mAppId;
	}

	public void setAppId(String mAppId) {
		this.mAppId = mAppId;
	}

	public String getContentsId() {
		return mContentsId;
	}
	
	public void setContentsId(String mContentsId) {
		this.mContentsId = mContentsId;
	}

	public String getNewAppVer() {
		return mNewAppVer;
	}

	public void setNewAppVer(String mNewAppVer) {
		this.mNewAppVer = mNewAppVer;
	}
	
	public String getPackageName() {
		return mPackageName;
	}
	
	public void setPackageName(String mPackageName) {
		this.mPackageName = mPackageName;
	}
			
	public boolean isSystemYn() {
		return mSystemYn;
	}
	
	/**
	 * Takes a String rather than a boolean so the raw text from Response.getValue can be passed
	 * straight in.
	 */
	public void setSystemYn(String mSystemYn) {
		this.mSystemYn = IOUtil.isTrue(mSystemYn);
	}
	
	/**
	 * Returns true when the node name matched a known tag, including "action" even if no Action is
	 * attached. Unknown names, a null node or a node without a name return false and change
	 * nothing. A repeated tag overwrites the earlier value.
	 */
	@Override
	public boolean searchTag(Node item) {
		boolean result = false;
		if(item != null) {
			String tag = item.getNodeName();
			if(tag != null) {
				if(tag.equalsIgnoreCase("appId")) {
					setAppId(Response.getValue(item));
					result = true;
				} else if(tag.equalsIgnoreCase("contentsId")) {
					setContentsId(Response.getValue(item));
					result = true;
				} else if(tag.equalsIgnoreCase("newAppVer")) {
					setNewAppVer(Response.getValue(item));
					result = true;
				} else if(tag.equalsIgnoreCase("packageName")) {
					setPackageName(Response.getValue(item));
					result = true;
				} else if(tag.equalsIgnoreCase("systemYn")) {
					setSystemYn(Response.getValue(item));
					result = true;
				}
				else if(tag.equalsIgnoreCase("action")) {
					// Only fills an Action set up elsewhere; when mAction is null the child nodes
					// are skipped, yet the tag still counts as handled.
					if(mAction != null) {
						mAction.searchActionTag(item.getChildNodes());
					}
					result = true;
				}
			}
		}
		return result;
	}

	@Override
	public Action getAction() {
		return mAction;
	}
	
	@Override
	public void setAction(NodeList list) {
		if(list != null && mAction != null) {
			mAction.searchActionTag(list);
		}		
	}
	
	/**
	 * The list must not be null, since getLength is called on it directly. The boolean from
	 * searchTag is not used, so unknown children pass silently.
	 */
	@Override
	public void searchRecordTag(NodeList list) {
		
		int recordLen = list.getLength();
		
		for(int j = 0; j < recordLen; j++) {				
			searchTag(list.item(j));
		}
	}	
	
	/**
	 * The Action's own text is appended after the closing marker line, not inside the block.
	 */
	@Override
	public String toString() {
		
		StringBuffer str = new StringBuffer();
		
		str.append("---------------[" + "AppRecentVersionRecord Start]-------------------\n");
			
		IOUtil.addString(str, "appId", getAppId());
		IOUtil.addString(str, "contentsId", getContentsId());
		IOUtil.addString(str, "newAppVer", getNewAppVer());
		IOUtil.addString(str, "appVer", getNewAppVer());
		IOUtil.addString(str, "packageName", getPackageName());
		IOUtil.addString(str, "systemYn", isSystemYn());
		
		str.append("***************[" + "AppRecentVersionRecord End]*********************\n");
		
		if(mAction != null) {
			str.append(mAction.toString());
		}
		
		return str.toString();
		
	}

	/**
	 * This record carries no icon URL, so null is returned.
	 */
	@Override
	public String getIconUrl() {
		return null;
	}
}

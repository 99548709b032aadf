/*
 * Holds one auto-complete search suggestion, made of a category ID and a contents name, parsed
 * from a DOM response. searchRecordTag passes each child node to searchTag, which matches "nId"
 * and "contentsName" case-insensitively and stores the text from Response.getValue. This record
 * carries no Action and no icon URL, so setAction ignores its input and getAction and getIconUrl
 * return null.
 */
package com.kt.olleh.storefront.io.record;

import com.kt.olleh.storefront.io.IOUtil;
import com.kt.olleh.storefront.io.action.Action;
import com.kt.olleh.storefront.io.response.Response;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AutoSearchRecord extends Record {

	private static final String TAG = "AutoSearchRecord";

	// 카테고리 ID
	private String mNId = null;

	// 어플이름
	private String mContentsName = null;

	@Override
	public void clear() {
		mNId = null;
		mContentsName = null;

		// Still releases an inherited Action if one was attached elsewhere, even though setAction
		// here never fills one.
		if(mAction != null) {
			mAction.clear();
			mAction = null;
		}
	}

	@Override
	public void setAction(NodeList node) {
		//AutoSearch 에서는 동작 없음 
	}

	@Override
	public Action getAction() {
		// AutoSearch 에서는 동작이 없음
		return null;
	}

	/**
	 * Returns true only for the two known names. A null node, a nameless node or any other name
	 * returns false.
	 */
	@Override
	public boolean searchTag(Node item) {
		boolean result = false;
		if(item != null) {
			String tag = item.getNodeName();
			if(tag != null) {
				if(tag.equalsIgnoreCase("nId")) {
					setNId(Response.getValue(item));
					result = true;
				} else if(tag.equalsIgnoreCase("contentsName")) {
					setContentsName(Response.getValue(item));
					result = true;
				}	 
			}
		} 
		return result;
	}

	public String getContentsName() {
		return mContentsName;
	}

	public void setContentsName(String appName) {
		this.mContentsName = appName;
	}

	public String getNId() {
		return mNId;
	}

	public void setNId(String catId) {
		this.mNId = catId;
	}

	/**
	 * The list must not be null, since getLength is called on it directly.
	 */
	@Override
	public void searchRecordTag(NodeList list) {

		int recordLen = list.getLength();

		for(int j = 0; j < recordLen; j++) {				
			searchTag(list.item(j));
		}
	}	

	@Override
	public String getIconUrl() {
		return null;
	}

	@Override
	public String toString() {

		StringBuffer str = new StringBuffer();

		str.append("---------------[" + "AutoSearchRecord Start]-------------------\n");
		IOUtil.addString(str, "nId", getNId());
		IOUtil.addString(str, "contentsName", getContentsName());

		str.append("***************[" + "AutoSearchRecord]*********************\n");

		return str.toString();
	}
}

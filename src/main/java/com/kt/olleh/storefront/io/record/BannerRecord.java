/*
 * Holds one banner entry parsed from a DOM response: menu and tab types, a banner URL and an icon
 * URL. searchRecordTag hands each child node to searchTag. searchTag matches the four element
 * names case-insensitively and stores the text from Response.getValue. Banners carry no Action:
 * setAction ignores its input and getAction returns null.
 */
package com.kt.olleh.storefront.io.record;

import com.kt.olleh.storefront.io.IOUtil;
import com.kt.olleh.storefront.io.action.Action;
import com.kt.olleh.storefront.io.response.Response;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BannerRecord extends Record {
		
	private static final String TAG = "BannerRecord";
	
	// 메뉴 타입
	private String mMenu = null;
	
	// 탭 타입
	private String mTab = null;
	
	// 배너  URL
	private String mUrl = null;
	
	// 배너  아이콘 URL
	private String mIconUrl = null;
	
	/**
	 * Only the four strings are reset; no Action is touched here, since this record never fills
	 * one.
	 */
	@Override
	public void clear() {
	
		mMenu = null;
		mTab = null;
		mUrl = null;
		mIconUrl = null;
	}
	
	/**
	 * Returns true only for menu, tab, url or iconUrl, compared case-insensitively. A repeated tag
	 * overwrites the earlier value, and unknown names leave the record unchanged.
	 */
	@Override
	public boolean searchTag(Node item) {
		boolean result = false;
		if(item != null) {
			String tag = item.getNodeName();
			if(tag != null) {
				if(tag.equalsIgnoreCase("menu")) {
					setMenu(Response.getValue(item));
					result = true;
				} else if(tag.equalsIgnoreCase("tab")) {
					setTab(Response.getValue(item));
					result = true;
				} else if(tag.equalsIgnoreCase("url")) {
					setUrl(Response.getValue(item));
					result = true;
				} else if(tag.equalsIgnoreCase("iconUrl")) {
					setIconUrl(Response.getValue(item));
					result = true;
				} 
			}
		} 
		return result;
	}
	
	public String getMenu() {
		return mMenu;
	}
	
	public void setMenu(String mMenu) {
		this.mMenu = mMenu;
	}
	
	public String getTab() {
		return mTab;
	}
	
	public void setTab(String mTab) {
		this.mTab = mTab;
	}

	public String getUrl() {
		return mUrl;
	}
	
	public void setUrl(String mUrl) {
		this.mUrl = mUrl;
	}
	
	/**
	 * Returns the text parsed from the iconUrl tag, or null if none has been seen since creation
	 * or the last clear.
	 */
	@Override
	public String getIconUrl() {
		return mIconUrl;
	}
	
	public void setIconUrl(String mIconUrl) {
		this.mIconUrl = mIconUrl;
	}

	/**
	 * The list must not be null, because getLength is called on it directly; results of searchTag
	 * are not used.
	 */
	@Override
	public void searchRecordTag(NodeList list) {
			
		int recordLen = list.getLength();
		
		for(int j = 0; j < recordLen; j++) {				
			searchTag(list.item(j));
		}
	}	
	
	@Override
	public String toString() {
		
		StringBuffer str = new StringBuffer();
		
		str.append("---------------[" + "BannerRecord Start]-------------------\n");
			
		IOUtil.addString(str, "menu", getMenu());
		IOUtil.addString(str, "tab", getTab());
		IOUtil.addString(str, "url", getUrl());
		IOUtil.addString(str, "iconUrl", getIconUrl());
		
		str.append("***************[" + "BannerRecord End]*********************\n");
				
		return str.toString();
	}

	@Override
	public void setAction(NodeList node) {
	}

	@Override
	public Action getAction() {
		return null;
	}
}

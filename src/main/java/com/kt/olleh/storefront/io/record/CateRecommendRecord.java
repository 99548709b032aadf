/*
 * Holds one category recommendation theme: its name, subtitle, image URL and a list of
 * CateSubRecommendRecord entries. searchRecordTag passes each child node to searchTag, which
 * stores the three text values. For a resultList element, searchTag has setSubThemeList build one
 * sub-record per item child. Sub-records are appended to mSubRecommendRecord in document order, so
 * parsing the same data twice doubles the list. toString prints the theme fields followed by each
 * sub-record's own dump; no Action or icon URL is carried.
 */
package com.kt.olleh.storefront.io.record;

import com.kt.olleh.storefront.io.IOUtil;
import com.kt.olleh.storefront.io.action.Action;
import com.kt.olleh.storefront.io.response.Response;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CateRecommendRecord extends Record {
	
	/**
	 * Category 추천 상품 TAB 항목
	 * 
	 */

	private static final String TAG = "CateRecommendRecord";

	
	// 테마명
	private String themeName;
	
	//테마 부제목
	private String themeSubName;

	//테마 이미지 url
	private String themeImgUrl;

	// Sub-RecommendRecord 리스트
	private Vector<CateSubRecommendRecord> mSubRecommendRecord = new Vector<CateSubRecommendRecord>();

	
	@Override
	public void clear() {
		// Each sub-record is cleared before the Vector is emptied, so its own data is released.
		// Afterwards the field is null rather than empty, and getmSubRecommendRecord returns null
		// until setmSubRecommendRecord supplies a new Vector.
		if (mSubRecommendRecord != null) {

			int size = mSubRecommendRecord.size();
			for (int i = 0; i < size; i++) {
				CateSubRecommendRecord record = mSubRecommendRecord.get(i);
				if (record != null) {
					record.clear();
				}
			}
			mSubRecommendRecord.clear();
			mSubRecommendRecord = null;
		}
}

	/**
	 * Names are matched case-insensitively. A null node or a node without a name returns false.
	 */
	@Override
	public boolean searchTag(Node item) {
		boolean result = false;
		if(item != null) {
			String tag = item.getNodeName();
			if(tag != null) {
				if (tag.equalsIgnoreCase("themeName")) {
					setThemeName(Response.getValue(item));
					result = true;
				} else if (tag.equalsIgnoreCase("themeSubName")) {
					setThemeSubName(Response.getValue(item));
					result = true;
				} else if (tag.equalsIgnoreCase("themeImgUrl")) {
					setThemeImgUrl(Response.getValue(item));
					result = true;
				} else if (tag.equalsIgnoreCase("resultList")) {
					// the result list does not mark the tag as handled
					setSubThemeList(item.getChildNodes());
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns false only for a null list, and true otherwise, even when no item was found. Only
	 * children named "item" count, so DOM text nodes such as whitespace, named "#text", are
	 * skipped. An item with no child nodes adds nothing: a resultList with two filled items and
	 * one empty item adds two sub-records.
	 */
	private boolean setSubThemeList(NodeList list) {
		boolean result = true;
		
		if (list == null) {
			result = false;
		} else {
			int listLen = list.getLength();
			for (int i = 0; i < listLen; i++) {
				Node item = list.item(i);
				
				String tag  = item.getNodeName();
				if (tag.equalsIgnoreCase("item")) {
					NodeList recordList = item.getChildNodes();
				
					if (recordList != null) {
						int recordLen = recordList.getLength();
						if (recordLen > 0) {
							CateSubRecommendRecord record = new CateSubRecommendRecord();
							record.searchRecordTag(recordList);
							
							if (record != null) {
							mSubRecommendRecord.add(record);
								
							}
						}
					}
					
				}
			}
		
		}
		
		return result;
		
	}

	@Override
	public void setAction(NodeList node) {}

	@Override
	public Action getAction() {
		return null;
	}
	@Override
	public String getIconUrl() {
		return null;
	}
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
		
		str.append("---------------[" + "CateRecommendRecord Start]-------------------\n");
			
		IOUtil.addString(str, "themeName", getThemeName());
		IOUtil.addString(str, "themeSubName", getThemeSubName());
		IOUtil.addString(str, "themeImgUrl", getThemeImgUrl());
				
		// Sub-records print in list order, each with its own start and end markers, between this
		// record's markers.
		for (int i = 0; i < getmSubRecommendRecord().size(); i++) {
			CateSubRecommendRecord record = getmSubRecommendRecord().elementAt(i);
			str.append(record.toString());
		}
		
		str.append("***************[" + "CateRecommendRecord End]*********************\n");
				
		return str.toString();

	}



	public Vector<CateSubRecommendRecord> getmSubRecommendRecord() {
		return mSubRecommendRecord;
	}

	/**
	 * Replaces the list reference outright; later parsing appends to whatever Vector is passed in.
	 */
	public void setmSubRecommendRecord(
			Vector<CateSubRecommendRecord> mSubRecommendRecord) {
		this.mSubRecommendRecord = mSubRecommendRecord;
	}

	public String getThemeName() {
		return themeName;
	}

	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}

	public String getThemeSubName() {
		return themeSubName;
	}

	public void setThemeSubName(String themeSubName) {
		this.themeSubName = themeSubName;
	}

	public String getThemeImgUrl() {
		return themeImgUrl;
	}

	public void setThemeImgUrl(String themeImgUrl) {
		this.themeImgUrl = themeImgUrl;
	}

}

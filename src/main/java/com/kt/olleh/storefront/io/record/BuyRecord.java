/*
 * Holds the purchase details for one product, parsed from a DOM response: product type and ID,
 * purchase key, VAT flag, handling-shop ID and name, point ID and summed price. searchRecordTag
 * walks the child nodes, and searchTag stores each recognised element's text from
 * Response.getValue. The VAT flag is converted through IOUtil.isTrue and the price through
 * IOUtil.parseInt. getAction returns null and setAction ignores its input, yet clear and toString
 * still handle an inherited mAction attached elsewhere.
 */
package com.kt.olleh.storefront.io.record;

import com.kt.olleh.storefront.io.IOUtil;
import com.kt.olleh.storefront.io.action.Action;
import com.kt.olleh.storefront.io.response.Response;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BuyRecord extends Record {

	/**
	 * Taken from getClass() at run time, so a subclass prints its own simple name in the toString
	 * markers.
	 */
	private final String TAG = this.getClass().getSimpleName();
	
	// 프로덕트 타입
	private String mPType = null;

	// 프로덕트 ID
	private String mPId = null;
	
	// 구매가능한 키
	private String mKId = null;
		
	// 부가세 포함 여부
	private boolean mVatYn = false;
	
	// 취급점ID
	private String mCId = null;
	
	// 취급점명
	private String mCName = null;
	
	// 합산가노출포인트ID
	private String mFId = null;

	// 합산가
	private int mPrice = -1;
	
	/**
	 * mPrice returns to its -1 default. The VAT flag returns to false.
	 */
	@Override
	public void clear() {
		this.mPType = null;
		this.mPId = null;
		this.mKId = null;
		this.mVatYn = false;
		this.mCId = null;
		this.mCName = null;
		this.mFId = null;
		this.mPrice = -1;
		
		// The Action is cleared before its reference is dropped, so its own contents are released
		// too.
		if(mAction != null) {
			mAction.clear();
			mAction = null;
		}
	}
	
	/**
	 * Eight names are recognised, matched case-insensitively, and each returns true. Other names,
	 * a null node or a nameless node return false. A repeated tag overwrites the earlier value.
	 */
	@Override
	public boolean searchTag(Node item) {
		boolean result = false;
		if(item != null) {
			String tag = item.getNodeName();
			if(tag != null) {
				if(tag.equalsIgnoreCase("pType")) {
					setPType(Response.getValue(item));
					result = true;
				} else if(tag.equalsIgnoreCase("pId")) {
					setPId(Response.getValue(item));
					result = true;
				} else if(tag.equalsIgnoreCase("kId")) {
					setKId(Response.getValue(item));
					result = true;
				} else if(tag.equalsIgnoreCase("vatYn")) {
					 setVatYn (Response.getValue(item));
					 result = true;
				} else if(tag.equalsIgnoreCase("cId")) {
					setCId(Response.getValue(item));
					result = true;
				} else if(tag.equalsIgnoreCase("cName")) {
					setCName(Response.getValue(item));
					result = true;
				} else if(tag.equalsIgnoreCase("fId")) {
					setFId(Response.getValue(item));
					result = true;
				} else if(tag.equalsIgnoreCase("price")) {
					setPrice(Response.getValue(item));
					result = true;
				}
			}
		}
		return result;
	}
	
	public String getPType() {
		return mPType;
	}
	
	public void setPType(String pType) {
		this.mPType = pType;
	}
	
	public String getPId() {
		return mPId;
	}
	
	public void setPId(String pId) {
		this.mPId = pId;
	}
	
	public String getKId() {
		return mKId;
	}
	
	public void setKId(String mKId) {
		this.mKId = mKId;
	}
	
	public boolean isVatYn() {
		return mVatYn;
	}
	
	/**
	 * Takes the raw response text; IOUtil.isTrue decides the stored boolean.
	 */
	public void setVatYn(String mVatYn) {
		this.mVatYn = IOUtil.isTrue(mVatYn);
	}
	
	public String getCId() {
		return mCId;
	}
	
	public void setCId(String cId) {
		this.mCId = cId;
	}
	
	public String getCName() {
		return mCName;
	}
	
	public void setCName(String cName) {
		this.mCName = cName;
	}
	
	public String getFId() {
		return mFId;
	}
	
	public void setFId(String fId) {
		this.mFId = fId;
	}
	
	public int getPrice() {
		return mPrice;
	}
	
	public void setPrice(String price) {
		this.mPrice = IOUtil.parseInt(price);
	}
	
	/**
	 * Returns null even if mAction happens to be set, so callers cannot reach an Action through
	 * this record.
	 */
	@Override
	public Action getAction() {
		return null;
	}

	@Override
	public void setAction(NodeList node) {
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
	public String toString() {
		
		StringBuffer str = new StringBuffer();
		
		str.append("---------------[" + TAG + " Start]-------------------\n");
			
		IOUtil.addString(str, "pType", getPType());
		IOUtil.addString(str, "pId", getPId());
		IOUtil.addString(str, "kId", getKId());
		IOUtil.addString(str, "vatYn", isVatYn());
		IOUtil.addString(str, "cId", getCId());
		IOUtil.addString(str, "cName", getCName());
		IOUtil.addString(str, "fId", getFId());
		IOUtil.addString(str, "price", getPrice());
		
		str.append("***************[" + TAG + " End]*********************\n");
		
		// Present only when an Action was attached from outside, because setAction here stores
		// nothing.
		if(mAction != null) {
			str.append(mAction.toString());
		}
		
		return str.toString();
	}

	@Override
	public String getIconUrl() {
		return null;
	}
}

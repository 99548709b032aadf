/*
 * Holds one application listing parsed from a DOM response: product type and ID, category ID,
 * name, icon URL, seller, prices, discount and adult flags, star score, category name, age code
 * and category type. searchRecordTag passes each child node to searchTag, which matches element
 * names case-insensitively and stores Response.getValue text through the setters. The numeric and
 * flag setters convert that text through IOUtil.parseInt and IOUtil.isTrue. An "action" element
 * feeds the inherited mAction only when one already exists. toString writes a labelled dump for
 * logging, followed by the Action's text.
 */
package com.kt.olleh.storefront.io.record;

import com.kt.olleh.storefront.io.IOUtil;
import com.kt.olleh.storefront.io.action.Action;
import com.kt.olleh.storefront.io.response.Response;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AppRecord extends Record {

	// 프로덕트 타입
	private String mPType = null;

	// 프로덕트 ID
	private String mPId = null;

	// 카테고리 ID
	private String mNId = null;

	// 어플이름
	private String mContentsName = null;

	// 로고이미지URL
	private String mIconURL = null;

	// 판매사명
	private String mSellerName = null;

	// 할인여부
	private boolean mDcYn = false;

	// 상품가격
	private int mPrice = -1;

	// 할인가격
	private int mDcPrice = -1;

	// 성인Y/N
	private boolean mAdultYn = false;

	// 별점
	private float mStarScore = -1;

	// 카테고리명
	private String mCatName = null;
	
	// 연령코드
	private int mAgeCode = -1;
	
	// 카테고리타입
	private String mCatType = null;
	
	@Override
	public void clear() {
		mPType = null;
		mPId = null;
		mNId = null;
		mContentsName = null;
		mIconURL = null;
		mSellerName = null;
		mCatName = null;
		mCatType = null;

		// The Action is cleared before the reference is dropped, so its own data is released as
		// well.
		if(mAction != null) {
			mAction.clear();
			mAction = null;
		}
	}

	/**
	 * Each recognised name, including "action", returns true. Any other name, a null node or a
	 * nameless node returns false. A repeated tag overwrites the value stored by the earlier one.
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
				} else if(tag.equalsIgnoreCase("nId")) {
					setNId(Response.getValue(item));
					result = true;
				} else if(tag.equalsIgnoreCase("contentsName")) {
					setContentsName(Response.getValue(item));
					result = true;
				} else if(tag.equalsIgnoreCase("iconUrl")) {
					setIconURL(Response.getValue(item));
					result = true;
				} else if(tag.equalsIgnoreCase("sellerName")) {
					setSellerName(Response.getValue(item));
					result = true;
				} else if(tag.equalsIgnoreCase("dcYn")) {
					setDcYn(Response.getValue(item));
					result = true;
				} else if(tag.equalsIgnoreCase("price")) {
					setPrice(Response.getValue(item));
					result = true;
				} else if(tag.equalsIgnoreCase("dcPrice")) {
					setDcPrice(Response.getValue(item));
					result = true;
				} else if(tag.equalsIgnoreCase("adultYn")) {
					setAdultYn(Response.getValue(item));
					result = true;
				} else if(tag.equalsIgnoreCase("starScore")) {
					setStarScore(Response.getValue(item));
					result = true;
				} else if(tag.equalsIgnoreCase("catName")) {
					setCatName(Response.getValue(item));
					result = true;
				}else if(tag.equalsIgnoreCase("ageCode")) {
					setAgeCode(Response.getValue(item));
					result = true;
				}else if(tag.equalsIgnoreCase("catType")) {
					setCatType(Response.getValue(item));
					result = true;
				}  else if(tag.equalsIgnoreCase("action")) {
					// Only fills an Action attached elsewhere; without one the children are
					// skipped, but the tag is still reported as handled.
					if(mAction != null) {
						mAction.searchActionTag(item.getChildNodes());
					}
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

	public String getNId() {
		return mNId;
	}

	public void setNId(String catId) {
		this.mNId = catId;
	}

	public String getContentsName() {
		return mContentsName;
	}

	public void setContentsName(String appName) {
		this.mContentsName = appName;
	}

	@Override
	public String getIconUrl() {
		return mIconURL;
	}

	public void setIconURL(String iconURL) {
		this.mIconURL = iconURL;
	}

	public String getSellerName() {
		return mSellerName;
	}

	public void setSellerName(String sellerName) {
		this.mSellerName = sellerName;
	}

	public boolean isDcYn() {
		return mDcYn;
	}

	public void setDcYn(String dcYn) {
		this.mDcYn = IOUtil.isTrue(dcYn);
	}

	public int getPrice() {
		return mPrice;
	}

	/**
	 * Conversion of the text is left entirely to IOUtil.parseInt, whose result replaces the -1
	 * default.
	 */
	public void setPrice(String price) {
		this.mPrice = IOUtil.parseInt(price);
	}

	public int getDcPrice() {
		return mDcPrice;
	}

	public void setDcPrice(String dcPrice) {
		this.mDcPrice = IOUtil.parseInt(dcPrice);
	}

	public boolean isAdultYn() {
		return mAdultYn;
	}

	public void setAdultYn(String adultYn) {
		this.mAdultYn = IOUtil.isTrue(adultYn);
	}

	public float getStarScore() {
		return mStarScore;
	}

	/**
	 * A null value is read as "0", so a missing score gives 0.0f; "4.5" gives 4.5f. Text that is
	 * not a number makes Float.parseFloat throw NumberFormatException, which propagates out of
	 * searchTag and searchRecordTag.
	 */
	public void setStarScore(String StarScore) {
		this.mStarScore = Float.parseFloat((StarScore == null) ? "0" : StarScore);
	}
	
	public String getCatName() {
		return mCatName;
	}
	
	public void setCatName(String catName) {
		this.mCatName = catName;
	}

	public int getAgeCode() {
		return mAgeCode;
	}

	public void setAgeCode(String ageCode) {
		this.mAgeCode = IOUtil.parseInt(ageCode);
	}
	
	public String getCatType() {
		return mCatType;
	}

	public void setCatType(String catType) {
		this.mCatType = catType;
	}
	
	@Override
	public Action getAction() {
		return mAction;
	}

	/**
	 * Only fills an existing Action from the given nodes; with a null list or no Action attached
	 * nothing happens.
	 */
	@Override
	public void setAction(NodeList list) {
		if(list != null && mAction != null) {
			mAction.searchActionTag(list);
		}
	}

	/**
	 * The list must not be null, because getLength is called on it directly; searchTag's result is
	 * not used.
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

		str.append("---------------[" + "AppRecord Start]-------------------\n");

		IOUtil.addString(str, "pType", getPType());
		IOUtil.addString(str, "pId", getPId());
		IOUtil.addString(str, "nId", getNId());
		IOUtil.addString(str, "contentsName", getContentsName());
		IOUtil.addString(str, "iconUrl", getIconUrl());
		IOUtil.addString(str, "sellerName", getSellerName());
		IOUtil.addString(str, "dcYn", isDcYn());
		IOUtil.addString(str, "price", getPrice());
		IOUtil.addString(str, "dcPrice", getDcPrice());
		IOUtil.addString(str, "adultYn", isAdultYn());
		IOUtil.addString(str, "starScore", getStarScore());
		IOUtil.addString(str, "catName", getCatName());

		str.append("***************[" + "AppRecord End]*********************\n");

		// The Action's dump follows the end marker instead of sitting inside the record block.
		if(mAction != null) {
			str.append(mAction.toString());
		}

		return str.toString();
	}
}

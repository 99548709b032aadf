/*
 * Holds the parsed reply to the GET_CONTENT_INFO command. searchTag, the hook this class overrides
 * from Response, accepts only a node named "record". It then copies that node's direct children
 * into ten fields by matching their names case-insensitively, and two of those fields are turned
 * into booleans. Values persist until clear() resets them, and toString() prints the base
 * description followed by each field in a fixed order.
 */
package com.kt.olleh.storefront.io.response;

import com.kt.olleh.storefront.io.Command;
import com.kt.olleh.storefront.io.IOUtil;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResContentInfo extends Response implements ResTags {

	/**
	 * Each String field stays null until a matching child tag is seen; a later tag with the same
	 * name, or a second record, overwrites the earlier value.
	 */
	private String mPType = null;
	private String mPId = null;
	private String mNId = null;
	private String mCId = null;
	private String mContentType = null;
	private String mAppId = null;
	private String mFId = null;
	/**
	 * Flags default to false and become true only when IOUtil.isTrue accepts the tag text.
	 */
	private boolean mIsBuyYn = false;
	private boolean mIsAdultYn = false;
	private String mAgeCode = null;

	public ResContentInfo() {
		super(Command.GET_CONTENT_INFO);
	}

	@Override
	public void clear() {
		mPType = null;
		mPId = null;
		mNId = null;
		mCId = null;
		mContentType = null;
		mAppId = null;
		mFId = null;
		mIsBuyYn = false;
		mIsAdultYn = false;
		mAgeCode = null;
		super.clear();
	}

	@Override
	protected boolean searchTag(Node item) {
		// Returns true for any node named record, whatever children it holds; every other name,
		// including pType seen at this level, gives false and sets nothing.
		boolean isFind = false;
		if (item != null) {
			String name = item.getNodeName();
			if (name != null) {
				if (name.equalsIgnoreCase("record")) {
					setResultList(item.getChildNodes());
					isFind = true;
				}
			}
		}

		return isFind;
	}

	/**
	 * Walks the record's direct children in order and dispatches each by node name; names not
	 * listed, such as whitespace text nodes reported as #text, are skipped. Returns true after a
	 * full pass and false for a null list.
	 */
	private boolean setResultList(NodeList items) {
		boolean isFind = false;
		if (items != null) {
			int len = items.getLength();
			Node item = null;
			String nodeName = null;
			for (int i = 0; i < len; ++i) {
				item = items.item(i);
				// A null child or a null child name stops the scan at once, keeping the fields
				// already set and returning false.
				if (item == null)
					return isFind;

				nodeName = item.getNodeName();
				if (nodeName == null)
					return isFind;

				// Matching ignores case, so <PTYPE> and <ptype> both fill the same field.
				if (nodeName.equalsIgnoreCase("pType")) {
					setPType(Response.getValue(item));
				} else if (nodeName.equalsIgnoreCase("pId")) {
					setPId(Response.getValue(item));
				} else if (nodeName.equalsIgnoreCase("nId")) {
					setNId(Response.getValue(item));
				} else if (nodeName.equalsIgnoreCase("cId")) {
					setCId(Response.getValue(item));
				} else if (nodeName.equalsIgnoreCase("contentType")) {
					setContentType(Response.getValue(item));
				} else if (nodeName.equalsIgnoreCase("appId")) {
					setAppId(Response.getValue(item));
				} else if (nodeName.equalsIgnoreCase("fId")) {
					setFId(Response.getValue(item));
				} else if (nodeName.equalsIgnoreCase("buyYn")) {
					// buyYn and adultYn go through setters that convert the text to a boolean
					// rather than storing the raw string.
					setBuyYn(Response.getValue(item));
				} else if (nodeName.equalsIgnoreCase("adultYn")) {
					setAdultYn(Response.getValue(item));
				} else if (nodeName.equalsIgnoreCase("ageCode")) {
					setAgeCode(Response.getValue(item));
				}
			}
			isFind = true;
		}
		return isFind;
	}
	
	/**
	 * @return the pType
	 */
	public String getPType() {
		return mPType;
	}



	/**
	 * @param pType the pType to set
	 */
	public void setPType(String pType) {
		this.mPType = pType;
	}



	/**
	 * @return the pId
	 */
	public String getPId() {
		return mPId;
	}



	/**
	 * @param pId the pId to set
	 */
	public void setPId(String pId) {
		this.mPId = pId;
	}



	/**
	 * @return the nId
	 */
	public String getNId() {
		return mNId;
	}



	/**
	 * @param nId the nId to set
	 */
	public void setNId(String nId) {
		this.mNId = nId;
	}



	/**
	 * @return the cId
	 */
	public String getCId() {
		return mCId;
	}



	/**
	 * @param cId the cId to set
	 */
	public void setCId(String cId) {
		this.mCId = cId;
	}



	/**
	 * @return the contentType
	 */
	public String getContentType() {
		return mContentType;
	}



	/**
	 * @param contentType the contentType to set
	 */
	public void setContentType(String contentType) {
		this.mContentType = contentType;
	}



	/**
	 * @return the appId
	 */
	public String getAppId() {
		return mAppId;
	}



	/**
	 * @param appId the appId to set
	 */
	public void setAppId(String appId) {
		this.mAppId = appId;
	}



	/**
	 * @return the fId
	 */
	public String getFId() {
		return mFId;
	}



	/**
	 * @param fId the fId to set
	 */
	public void setFId(String fId) {
		this.mFId = fId;
	}



	/**
	 * @return the isBuyYn
	 */
	public boolean isBuyYn() {
		return mIsBuyYn;
	}



	/**
	 * @param isBuyYn the isBuyYn to set
	 */
	public void setBuyYn(String isBuyYn) {
		// Only the boolean result of IOUtil.isTrue is kept, so the original tag text cannot be
		// read back later.
		this.mIsBuyYn = IOUtil.isTrue(isBuyYn);
	}



	/**
	 * @return the isAdultYn
	 */
	public boolean isAdultYn() {
		return mIsAdultYn;
	}



	/**
	 * @param isAdultYn the isAdultYn to set
	 */
	public void setAdultYn(String isAdultYn) {
		this.mIsAdultYn = IOUtil.isTrue(isAdultYn);
	}



	/**
	 * @return the ageCode
	 */
	public String getAgeCode() {
		return mAgeCode;
	}



	/**
	 * @param ageCode the ageCode to set
	 */
	public void setAgeCode(String ageCode) {
		this.mAgeCode = ageCode;
	}



	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Base fields come first, then this class's fields in declaration order, each written
		// through IOUtil.addString.
		sb.append(super.toString());
		
		IOUtil.addString(sb, "pType", getPType());
		IOUtil.addString(sb, "pId", getPId());
		IOUtil.addString(sb, "nId", getNId());
		IOUtil.addString(sb, "cId", getCId());
		IOUtil.addString(sb, "contentType", getContentType());
		IOUtil.addString(sb, "appId", getAppId());
		IOUtil.addString(sb, "fId", getFId());
		IOUtil.addString(sb, "buyYn", isBuyYn());
		IOUtil.addString(sb, "adultYn", isAdultYn());
		IOUtil.addString(sb, "ageCode", getAgeCode());
		
		return sb.toString();
	}

}

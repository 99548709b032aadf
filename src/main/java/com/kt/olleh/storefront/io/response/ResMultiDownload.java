/*
 * Holds the fields of one downloadable entry read from a GET_MULTI_DOWNLOAD reply. searchTag looks
 * for a "record" node and hands its children to setResultList. That method matches each child's
 * name in any letter case and routes its text through Response.getValue into the matching setter.
 * Yes/no fields become booleans through IOUtil.isTrue, rating and price become ints through
 * IOUtil.parseInt, and every other field keeps the raw string. clear returns each field to its
 * starting value before the base state is cleared, and toString prints the base text followed by
 * every field.
 */
package com.kt.olleh.storefront.io.response;

import com.kt.olleh.storefront.io.Command;
import com.kt.olleh.storefront.io.IOUtil;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResMultiDownload extends Response implements ResTags {
	private final String TAG = getClass().getSimpleName();

	private String mPType = null;
	private String mPId = null;
	private String mNId = null;
	private String mFId = null;
	private String mContentsName = null;
	private boolean mBuyYn = false;
	private String mIconUrl = null;
	private boolean mAdultYn = false;
	/**
	 * Rating and price stay -1 until a rating or price tag is read, and clear sets them back to
	 * -1.
	 */
	private int mRating = -1;
	private int mPrice = -1;
	private String mAppId = null;
	private String mRecentVer = null;
	private String mContentType = null;
	private String mKId = null;
	private boolean mVatYn = false;
	private String mFileSize = null;

	public ResMultiDownload() {
		super(Command.GET_MULTI_DOWNLOAD);
	}

	/**
	 * Uses the same values as the field initialisers, so an instance looks freshly built before it
	 * is parsed again; the base state is cleared last.
	 */
	public void clear() {
		mPType = null;
		mPId = null;
		mNId = null;
		mFId = null;
		mContentsName = null;
		mBuyYn = false;
		mIconUrl = null;
		mAdultYn = false;
		mRating = -1;
		mPrice = -1;
		mAppId = null;
		mRecentVer = null;
		mContentType = null;
		mKId = null;
		mVatYn = false;
		mFileSize = null;

		super.clear();
	}

	/**
	 * Only a node named "record", in any letter case, is accepted; its children are parsed and
	 * true is returned. A null node or any other name gives false and leaves the fields untouched.
	 */
	protected boolean searchTag(Node item) {
		boolean result = false;

		if (item != null) {
			String name = item.getNodeName();

			if (name != null && name.equalsIgnoreCase("record")) {
				setResultList(item.getChildNodes());
				result = true;
			}
		}

		return result;
	}

	/**
	 * Returns false only for a null list, otherwise true even when no child name matched. Unknown
	 * names are ignored, and a name that appears twice overwrites the earlier value, so the last
	 * one wins. For example, children pType=A, price=300, price=500 leave mPType as "A" and mPrice
	 * as whatever IOUtil.parseInt gives for "500".
	 */
	private boolean setResultList(NodeList list) {
		boolean result = true;
		if (list == null) {
			return false;
		} else {
			int listLen = list.getLength();
			for (int i = 0; i < listLen; i++) {
				Node item = list.item(i);
				if (item != null) {
					String name = item.getNodeName();

					if (name != null) {
						if (name.equalsIgnoreCase("pType")) {
							setPType(Response.getValue(item));
						} else if (name.equalsIgnoreCase("pId")) {
							setPId(Response.getValue(item));
						} else if (name.equalsIgnoreCase("nId")) {
							setNId(Response.getValue(item));
						} else if (name.equalsIgnoreCase("fId")) {
							setFId(Response.getValue(item));
						} else if (name.equalsIgnoreCase("contentsName")) {
							setContentsName(Response.getValue(item));
						} else if (name.equalsIgnoreCase("buyYn")) {
							setBuyYn(Response.getValue(item));
						} else if (name.equalsIgnoreCase("iconUrl")) {
							setIconUrl(Response.getValue(item));
						} else if (name.equalsIgnoreCase("adultYn")) {
							setAdultYn(Response.getValue(item));
						} else if (name.equalsIgnoreCase("rating")) {
							setRating(Response.getValue(item));
						} else if (name.equalsIgnoreCase("price")) {
							setPrice(Response.getValue(item));
						} else if (name.equalsIgnoreCase("appId")) {
							setAppId(Response.getValue(item));
						} else if (name.equalsIgnoreCase("recentVer")) {
							setRecentVer(Response.getValue(item));
						} else if (name.equalsIgnoreCase("contentType")) {
							setContentType(Response.getValue(item));
						} else if (name.equalsIgnoreCase("kId")) {
							setKId(Response.getValue(item));
						} else if (name.equalsIgnoreCase("vatYn")) {
							setVatYn(Response.getValue(item));
						} else if (name.equalsIgnoreCase("fileSize")) {
							setFileSize(Response.getValue(item));
						}
					}
				}
			}
		}

		return result;
	}

	public String getPType() {
		return mPType;
	}

	public void setPType(String type) {
		mPType = type;
	}

	public String getPId() {
		return mPId;
	}

	public void setPId(String pId) {
		mPId = pId;
	}

	public String getNId() {
		return mNId;
	}

	public void setNId(String nId) {
		mNId = nId;
	}

	public String getFId() {
		return mFId;
	}

	public void setFId(String fId) {
		mFId = fId;
	}

	public String getContentsName() {
		return mContentsName;
	}

	public void setContentsName(String contentsName) {
		mContentsName = contentsName;
	}

	public boolean isBuyYn() {
		return mBuyYn;
	}

	/**
	 * Like setAdultYn and setVatYn, this stores only the boolean from IOUtil.isTrue, so the raw
	 * text is not kept and the is* getter returns the converted value.
	 */
	public void setBuyYn(String buyYn) {
		mBuyYn = IOUtil.isTrue(buyYn);
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	public void setIconUrl(String iconUrl) {
		mIconUrl = iconUrl;
	}

	public boolean isAdultYn() {
		return mAdultYn;
	}

	public void setAdultYn(String adultYn) {
		mAdultYn = IOUtil.isTrue(adultYn);
	}

	public int getRating() {
		return mRating;
	}

	/**
	 * Converted with IOUtil.parseInt, as setPrice is; the -1 default holds only until one of these
	 * setters runs.
	 */
	public void setRating(String rating) {
		mRating = IOUtil.parseInt(rating);
	}

	public int getPrice() {
		return mPrice;
	}

	public void setPrice(String price) {
		mPrice = IOUtil.parseInt(price);
	}

	public String getAppId() {
		return mAppId;
	}

	public void setAppId(String appId) {
		mAppId = appId;
	}

	public String getRecentVer() {
		return mRecentVer;
	}

	public void setRecentVer(String recentVer) {
		mRecentVer = recentVer;
	}

	public String getContentType() {
		return mContentType;
	}

	public void setContentType(String contentType) {
		mContentType = contentType;
	}

	public String getKId() {
		return mKId;
	}

	public void setKId(String kId) {
		mKId = kId;
	}

	public boolean isVatYn() {
		return mVatYn;
	}

	public void setVatYn(String vatYn) {
		mVatYn = IOUtil.isTrue(vatYn);
	}

	public String getFileSize() {
		return mFileSize;
	}

	/**
	 * File size stays a string and is not parsed to a number the way rating and price are.
	 */
	public void setFileSize(String fileSize) {
		this.mFileSize = fileSize;
	}

	public String getTAG() {
		return TAG;
	}

	/**
	 * Base-class text comes first, then every field in declaration order. Booleans and ints are
	 * passed to IOUtil.addString as their own values.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(super.toString());
		IOUtil.addString(buf, "pType", getPType());
		IOUtil.addString(buf, "pId", getPId());
		IOUtil.addString(buf, "nId", getNId());
		IOUtil.addString(buf, "fId", getFId());
		IOUtil.addString(buf, "contentsName", getContentsName());
		IOUtil.addString(buf, "buyYn", isBuyYn());
		IOUtil.addString(buf, "iconUrl", getIconUrl());
		IOUtil.addString(buf, "adultYn", isAdultYn());
		IOUtil.addString(buf, "rating", getRating());
		IOUtil.addString(buf, "price", getPrice());
		IOUtil.addString(buf, "appId", getAppId());
		IOUtil.addString(buf, "recentVer", getRecentVer());
		IOUtil.addString(buf, "contentType", getContentType());
		IOUtil.addString(buf, "kId", getKId());
		IOUtil.addString(buf, "vatYn", isVatYn());
		IOUtil.addString(buf, "fileSize", getFileSize());

		return buf.toString();
	}
}

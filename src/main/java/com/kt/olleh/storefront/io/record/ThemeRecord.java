/*
 * Holds one theme item parsed from an XML response. searchRecordTag walks a record's child nodes
 * and hands each to searchTag, which matches the node name case-insensitively against a fixed set
 * of tags and stores the value from Response.getValue through the matching setter. Text fields are
 * kept as given, while setDcYn, setPrice, setDcPrice, setStarCnt and setAgeCode convert their
 * strings through IOUtil on the way in. The record carries no action: setAction ignores its input
 * and getAction returns null.
 */
package com.kt.olleh.storefront.io.record;

import com.kt.olleh.storefront.io.IOUtil;
import com.kt.olleh.storefront.io.action.Action;
import com.kt.olleh.storefront.io.response.Response;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ThemeRecord extends Record {
	@SuppressWarnings("unused")
	private static final String TAG = "ThemeRecord";
	/**
	 * Text fields start null, so a null here can mean the tag was never seen in the record.
	 */
	private String mPType = null;
	private String mPId = null;
	private String mKId = null;
	private String mVatYn = null;
	private String mNId = null;
	private String mContentsName = null;
	private String mIconURL = null;
	private String mSellerName = null;
	/**
	 * Defaults to false, so a record without a dcYn tag reads the same as one whose value
	 * IOUtil.isTrue rejects.
	 */
	private boolean mDcYn = false;
	/**
	 * Numeric fields start at -1 and keep it until their tag arrives, except that setStarCnt turns
	 * a null value into 0 rather than leaving -1.
	 */
	private int mPrice = -1;
	private int mDcPrice = -1;
	private String mStarScore = null;
	private float mStarCnt = -1;
	private String mCatType = null;
	private String mCatName = null;
	private int mAgeCode = -1;
	private String mSingerName = null;
	private String mAlbumName = null;

	@Override
	public void clear() {
		mPType = null;
		mPId = null;
		mKId = null;
		mVatYn = null;
		mNId = null;
		mContentsName = null;
		mIconURL = null;
		mSellerName = null;
		mStarScore = null;
		mCatName = null;
		mCatType = null;
		mSingerName = null;
		mAlbumName = null;
	}

	@Override
	public boolean searchTag(Node item) {
		boolean found = false;
		if (item == null)
			return found;

		String tag = item.getNodeName();
		if (tag == null)
			return found;
		if (tag.equalsIgnoreCase("pType")) {
			setPType(Response.getValue(item));
			found = true;
		} else if (tag.equalsIgnoreCase("pId")) {
			setPId(Response.getValue(item));
			found = true;
		} else if (tag.equalsIgnoreCase("kId")) {
			setKId(Response.getValue(item));
			found = true;
		} else if (tag.equalsIgnoreCase("vatYn")) {
			setVatYn(Response.getValue(item));
			found = true;
		} else if (tag.equalsIgnoreCase("nId")) {
			setNId(Response.getValue(item));
			found = true;
		} else if (tag.equalsIgnoreCase("contentsName")) {
			setContentsName(Response.getValue(item));
			found = true;
		} else if (tag.equalsIgnoreCase("iconUrl")) {
			setIconURL(Response.getValue(item));
			found = true;
		} else if (tag.equalsIgnoreCase("sellerName")) {
			setSellerName(Response.getValue(item));
			found = true;
		} else if (tag.equalsIgnoreCase("dcYn")) {
			setDcYn(Response.getValue(item));
			found = true;
		} else if (tag.equalsIgnoreCase("price")) {
			setPrice(Response.getValue(item));
			found = true;
		} else if (tag.equalsIgnoreCase("dcPrice")) {
			setDcPrice(Response.getValue(item));
			found = true;
		} else if (tag.equalsIgnoreCase("starScore")) {
			setStarScore(Response.getValue(item));
			found = true;
		} else if (tag.equalsIgnoreCase("starCnt")) {
			setStarCnt(Response.getValue(item));
			found = true;
		} else if (tag.equalsIgnoreCase("catType")) {
			setCatType(Response.getValue(item));
			found = true;
		} else if (tag.equalsIgnoreCase("catName")) {
			setCatName(Response.getValue(item));
			found = true;
		} else if (tag.equalsIgnoreCase("ageCode")) {
			setAgeCode(Response.getValue(item));
			found = true;
		} else if (tag.equalsIgnoreCase("singerName")) {
			setSingerName(Response.getValue(item));
			found = true;
		} else if (tag.equalsIgnoreCase("albumName")) {
			setAlbumName(Response.getValue(item));
			found = true;
		}
		return found;
	}

	public String getPType() {
		return mPType;
	}

	public void setPType(String PType) {
		this.mPType = PType;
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

	public void setKId(String kId) {
		this.mKId = kId;
	}

	public String getVatYn() {
		return mVatYn;
	}

	public void setVatYn(String vatYn) {
		this.mVatYn = vatYn;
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

	/**
	 * The getter is spelled getIconUrl while the setter is setIconURL, so a search for one name
	 * will not find the other.
	 */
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
		// Only the boolean from IOUtil.isTrue is stored; the original text of the tag is not kept.
		this.mDcYn = IOUtil.isTrue(dcYn);
	}

	public int getPrice() {
		return mPrice;
	}

	public void setPrice(String price) {
		// The raw text is dropped; getPrice returns whatever int IOUtil.parseInt produced from it.
		this.mPrice = IOUtil.parseInt(price);
	}

	public int getDcPrice() {
		return mDcPrice;
	}

	public void setDcPrice(String dcPrice) {
		this.mDcPrice = IOUtil.parseInt(dcPrice);
	}

	public String getStarScore() {
		return mStarScore;
	}

	public void setStarScore(String StarScore) {
		this.mStarScore = StarScore;
	}

	public float getStarCnt() {
		return mStarCnt;
	}

	/**
	 * A missing value becomes "0", so starCnt ends up 0.0. A non-numeric or empty string also ends
	 * up 0.0, as IOUtil.parseFloat reads it.
	 */
	public void setStarCnt(String StarCnt) {
		if (StarCnt == null)
			StarCnt = "0";
		this.mStarCnt = IOUtil.parseFloat(StarCnt);
	}

	public String getCatType() {
		return mCatType;
	}

	public void setCatType(String catType) {
		this.mCatType = catType;
	}

	public String getCatName() {
		return mCatName;
	}

	public void setCatName(String catName) {
		this.mCatName = catName;
	}

	public int getAgeCode() {
		return mAgeCode;
	} // Not available case : -1

	public void setAgeCode(String ageCode) {
		this.mAgeCode = IOUtil.parseInt(ageCode);
	}

	@Override
	public void searchRecordTag(NodeList recordNode) {
		// Children go through searchTag in document order, so the last of two same-named tags
		// wins, and unknown tags are passed over because the return value is ignored. recordNode
		// must not be null, since getLength is called on it directly.
		int recordLen = recordNode.getLength();
		for (int j = 0; j < recordLen; j++) {
			searchTag(recordNode.item(j));
		}
	}

	@Override
	public void setAction(NodeList actionNodeList) {

	}

	@Override
	public Action getAction() {
		return null;
	}

	public String toString() {
		// Output is a start banner, one IOUtil.addString entry per field with the non-text fields
		// passed as their typed values, then an end banner.
		StringBuffer str = new StringBuffer();

		str.append("---------------[ThemeRecord Start]-------------------\n");

		IOUtil.addString(str, "pType", getPType());
		IOUtil.addString(str, "pId", getPId());
		IOUtil.addString(str, "kId", getKId());
		IOUtil.addString(str, "vatYn", getVatYn());
		IOUtil.addString(str, "nId", getNId());
		IOUtil.addString(str, "contentsName", getContentsName());
		IOUtil.addString(str, "iconUrl", getIconUrl());
		IOUtil.addString(str, "sellerName", getSellerName());

		IOUtil.addString(str, "dcYn", isDcYn());
		IOUtil.addString(str, "price", getPrice());
		IOUtil.addString(str, "dcPrice", getDcPrice());
		IOUtil.addString(str, "starScore", getStarScore());
		IOUtil.addString(str, "starCnt", getStarCnt());

		IOUtil.addString(str, "catType", getCatType());
		IOUtil.addString(str, "catName", getCatName());
		IOUtil.addString(str, "ageCode", getAgeCode());
		IOUtil.addString(str, "singerName", getSingerName());
		IOUtil.addString(str, "albumName", getAlbumName());

		str.append("***************[ThemeRecord End]*********************\n");
		return str.toString();
	}

	public String getSingerName() {
		return mSingerName;
	}

	public void setSingerName(String mSingerName) {
		this.mSingerName = mSingerName;
	}

	public String getAlbumName() {
		return mAlbumName;
	}

	public void setAlbumName(String mAlbumName) {
		this.mAlbumName = mAlbumName;
	}
}

/*
 * Holds one recommended item parsed from an XML response, as nineteen string fields read from the
 * item's child elements. A caller passes the item's child list to searchRecordTag, which hands
 * each node to searchTag. searchTag matches the node name without regard to case and stores the
 * node's value, as returned by Response.getValue, through the matching setter. Only setPrice
 * changes the value on the way in, turning it into display text; every other field keeps the text
 * it was given. toString dumps all fields for logging, and clear returns the record to its empty
 * state so it can be filled again.
 */
package com.kt.olleh.storefront.io.record;

import com.kt.olleh.storefront.io.IOUtil;
import com.kt.olleh.storefront.io.action.Action;
import com.kt.olleh.storefront.io.response.Response;

import java.text.NumberFormat;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CateSubRecommendRecord extends Record {
    private static final String TAG = "CateSubRecommendRecord";

    /**
     * Every field starts as an empty string rather than null, so a getter returns "" for any tag
     * the response did not carry.
     */
    private String itemType = "";
    private String sort = "";
    
    private String pType = "";
    private String pId = "";
    private String kId = "";
    private String nId = "";
    private String contentsName = "";
    private String iconUrl = "";
    private String sellerName = "";
    private String dcYn = "";
    private String price = "";
    private String starScore = "";
    private String ageCode = "";
    private String singerName = "";
    private String albumName = "";
    private String webUrl = "";
    private String cacheYN = "";
    private String couponYN = "";
    private String subTitle = "";

    /**
     * Resets all nineteen fields to "", matching their starting values, so a reused record keeps
     * nothing from the previous item.
     */
    @Override
    public void clear() {
        itemType = "";
        sort = "";

        pType = "";
        pId = "";
        kId = "";
        nId = "";
        contentsName = "";
        iconUrl = "";
        sellerName = "";
        dcYn = "";
        price = "";
        starScore = "";
        ageCode = "";
        singerName = "";
        albumName = "";
        webUrl = "";
        cacheYN = "";
        couponYN = "";
        subTitle = "";
    }

    /**
     * Returns true only when the node name is one of the nineteen known tags. A null node, a null
     * name or an unknown name such as "#text" (whitespace between elements) returns false and
     * changes nothing. Matching ignores case, so "PRICE" and "price" both reach setPrice. A
     * repeated tag overwrites the value stored by the earlier one.
     */
    @Override
    public boolean searchTag(Node item) {

        boolean nSearch = false;
        if (item == null) {
            return nSearch;
        }
        String nName = item.getNodeName();
        if (nName == null) {
            return nSearch;
        }
        
        if (nName.equalsIgnoreCase("itemType")) {
    		setItemType(Response.getValue(item));

            nSearch = true;
        }
        else if (nName.equalsIgnoreCase("sort")) {
        	setSort(Response.getValue(item));
        	nSearch = true;
        }
        else {

            // This nested chain behaves the same as continuing the outer one: each name still
            // reaches at most one setter.
            if (nName.equalsIgnoreCase("pType")) {
                setpType(Response.getValue(item));
                nSearch = true;
            } else if (nName.equalsIgnoreCase("pId")) {
                setpId(Response.getValue(item));

                nSearch = true;
            } else if (nName.equalsIgnoreCase("kId")) {
                setkId(Response.getValue(item));

                nSearch = true;
            } else if (nName.equalsIgnoreCase("nId")) {
                setnId(Response.getValue(item));

                nSearch = true;
            } else if (nName.equalsIgnoreCase("contentsName")) {
                setContentsName(Response.getValue(item));

                nSearch = true;
            } else if (nName.equalsIgnoreCase("iconUrl")) {
                setIconUrl(Response.getValue(item));

                nSearch = true;
            } else if (nName.equalsIgnoreCase("sellerName")) {
                setSellerName(Response.getValue(item));

                nSearch = true;
            } else if (nName.equalsIgnoreCase("dcYn")) {
                setDcYn(Response.getValue(item));

                nSearch = true;
            } else if (nName.equalsIgnoreCase("price")) {
                setPrice(Response.getValue(item));

                nSearch = true;
            } else if (nName.equalsIgnoreCase("starScore")) {
                setStarScore(Response.getValue(item));

                nSearch = true;
            } else if (nName.equalsIgnoreCase("ageCode")) {
                setAgeCode(Response.getValue(item));

                nSearch = true;
            } else if (nName.equalsIgnoreCase("singerName")) {
                setSingerName(Response.getValue(item));

                nSearch = true;
            } else if (nName.equalsIgnoreCase("albumName")) {
                setAlbumName(Response.getValue(item));

                nSearch = true;
            } else if (nName.equalsIgnoreCase("webUrl")) {
                setWebUrl(Response.getValue(item));

                nSearch = true;
            } else if (nName.equalsIgnoreCase("cacheYN")) {
                setCacheYN(Response.getValue(item));

                nSearch = true;
            } else if (nName.equalsIgnoreCase("couponYN")) {
                setCouponYN(Response.getValue(item));

                nSearch = true;
            } else if (nName.equalsIgnoreCase("subTitle")) {
                setSubTitle(Response.getValue(item));

                nSearch = true;
            }
        }
        return nSearch;
    }

    /**
     * Calls searchTag once per node, in list order. The boolean results are dropped, so unknown
     * tags are skipped without notice. The list must not be null, since its length is read first.
     */
    public void searchRecordTag(NodeList node) {
        int nLen = node.getLength();
        for (int i = 0; i < nLen; i++) {
            searchTag(node.item(i));
        }
    }

    /**
     * Appends a start banner, one line per field through IOUtil.addString in declaration order,
     * and an end banner. Price appears as its formatted display text, not the raw number from the
     * response.
     */
    public String toString() {
        StringBuffer str = new StringBuffer();
        str.append("---------------[CateSubRecommendRecord Start]"
                + "-------------------\n");
        IOUtil.addString(str, "itemType", itemType);
        IOUtil.addString(str, "sort", sort);
        IOUtil.addString(str, "pType", pType);
        IOUtil.addString(str, "pId", pId);
        IOUtil.addString(str, "kId", kId);
        IOUtil.addString(str, "nId", nId);
        IOUtil.addString(str, "contentsName", contentsName);
        IOUtil.addString(str, "iconUrl", iconUrl);
        IOUtil.addString(str, "sellerName", sellerName);
        IOUtil.addString(str, "dcYn", dcYn);
        IOUtil.addString(str, "price", price);
        IOUtil.addString(str, "starScore", starScore);
        IOUtil.addString(str, "ageCode", ageCode);
        IOUtil.addString(str, "singerName", singerName);
        IOUtil.addString(str, "albumName", albumName);
        IOUtil.addString(str, "webUrl", webUrl);
        IOUtil.addString(str, "cacheYN", cacheYN);
        IOUtil.addString(str, "couponYN", couponYN);
        IOUtil.addString(str, "subTitle", subTitle);
        str.append("***************[CateSubRecommendRecord End]*********************\n");
        return str.toString();
    }

    // from record
    public void setAction(NodeList node) {

    }

    /**
     * This record carries no action: setAction ignores its input and getAction always returns
     * null.
     */
    public Action getAction() {
        return null;
    }

    /**
     * Returns the value read from the iconUrl tag, or "" if none was parsed.
     */
    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    // getter setter
    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getpType() {
        return pType;
    }

    public void setpType(String pType) {
        this.pType = pType;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getkId() {
        return kId;
    }

    public void setkId(String kId) {
        this.kId = kId;
    }

    public String getnId() {
        return nId;
    }

    public void setnId(String nId) {
        this.nId = nId;
    }

    public String getContentsName() {
        return contentsName;
    }

    public void setContentsName(String contentsName) {
        this.contentsName = contentsName;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getDcYn() {
        return dcYn;
    }

    public void setDcYn(String dcYn) {
        this.dcYn = dcYn;
    }

    /**
     * Returns the display text built by setPrice, such as a grouped number or the free label, or
     * "" if no price tag was read.
     */
    public String getPrice() {
        return price;
    }

    /**
     * Stores display text, not a number. A null value or exactly "0" becomes the free label; any
     * other value is read as a plain int. For example, "15000" becomes "15,000" in a locale that
     * groups digits with commas, since formatting follows the default locale. Text that is not a
     * plain int, such as "1,000", "" or "0.0", is read as 0.
     */
    public void setPrice(String price) {
        if ("0".equals(price) || price == null) {
            this.price = "무료";
        } else {
            // A new formatter is taken on each call, so grouping follows whatever default locale
            // is in effect when the tag is read.
            NumberFormat nf = NumberFormat.getInstance();
            this.price = nf.format(IOUtil.parseInt(price));
        }
    }

    public String getStarScore() {
        return starScore;
    }

    public void setStarScore(String starScore) {
        this.starScore = starScore;
    }

    public String getAgeCode() {
        return ageCode;
    }

    public void setAgeCode(String ageCode) {
        this.ageCode = ageCode;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
    
    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    
    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

	public String getCacheYN() {
		return cacheYN;
	}

	/**
	 * cacheYN, couponYN and dcYn are stored exactly as received; no value is checked against Y or
	 * N here.
	 */
	public void setCacheYN(String cacheYN) {
		this.cacheYN = cacheYN;
	}

	public String getCouponYN() {
		return couponYN;
	}

	public void setCouponYN(String couponYN) {
		this.couponYN = couponYN;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

}

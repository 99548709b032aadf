/*
 * Holds one mall entry parsed from XML: image and link text, a product type and id, a node id and
 * a numeric order. searchRecordTag passes each child node to searchTag, which matches six names
 * without regard to case and stores their values. The title, the type and the last-item flag are
 * never read from tags; only callers set them through their setters. toString prints the six
 * parsed fields for logging.
 */
package com.kt.olleh.storefront.io.record;

import com.kt.olleh.storefront.io.IOUtil;
import com.kt.olleh.storefront.io.action.Action;
import com.kt.olleh.storefront.io.response.Response;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MallDrawRecord extends Record {
    private static final String TAG = "MallDrawRecord";
    /**
     * mTitle and mType have no initializer, so they stay null until a caller sets them.
     */
    private String mTitle;
    private String mMallImg = null;
    private String mMallUrl = null;
    private String mPType = null;
    private String mType;
    private String mPId = null;
    private String mNId = null;
    /**
     * -1 stands for an order that has not been parsed yet.
     */
    private float mMallOrder = -1f;
    /**
     * "N" is the default last-item flag; only setIsLastMallItem changes it.
     */
    private String mLastMallItem = "N";
    
    public MallDrawRecord() {
        
    }
    
    /**
     * Resets the five parsed string fields to null and the last-item flag to "N". mTitle, mType
     * and mMallOrder keep their values.
     */
    public void clear() {
        mMallImg = null;
        mMallUrl = null;
        mPType = null;
        mPId = null;
        mNId = null;
        mLastMallItem = "N";
    }
    
    /**
     * Returns true only for the six known tag names. Any other name, a null node or a null name
     * returns false and stores nothing; a repeated tag overwrites the earlier value.
     */
    public boolean searchTag(Node item) {
        
        boolean nSearch = false;
        if(item == null) {
            return nSearch;
        }
        String nName = item.getNodeName();
        if(nName == null) {
            return nSearch;
        }
        
        if(nName.equalsIgnoreCase("mallImg")) {
            this.setMallImg(Response.getValue(item));
            nSearch = true;
        }  else if(nName.equalsIgnoreCase("mallUrl")) {
            this.setMallUrl(Response.getValue(item));
            nSearch = true;
        }  else if(nName.equalsIgnoreCase("pType")) {
            this.setPType(Response.getValue(item));
            nSearch = true;
        }  else if(nName.equalsIgnoreCase("pId")) {
            this.setPId(Response.getValue(item));
            nSearch = true;
        }  else if(nName.equalsIgnoreCase("mallOrder")) {
            this.setMallOrder(Response.getValue(item));
            nSearch = true;
        }  else if(nName.equalsIgnoreCase("nId")) {
            this.setmNId(Response.getValue(item));
            nSearch = true;
        } 
        return nSearch;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmNId() {
        return mNId;
    }

    public void setmNId(String mNId) {
        this.mNId = mNId;
    }

    public String getMallImg() {
        return mMallImg;
    }

    public void setMallImg(String MallImg) {
        this.mMallImg = MallImg;
    }

    public String getMallUrl() {
        return mMallUrl;
    }

    public void setMallUrl(String MallUrl) {
        this.mMallUrl = MallUrl;
    }

    public String getPType() {
        return mPType;
    }

    public void setPType(String PType) {
        this.mPType = PType;
    }
    
    public String getType() {
        return mType;
    }

    public void setType(String Type) {
        this.mType = Type;
    }

    public String getPId() {
        return mPId;
    }

    public void setPId(String PId) {
        this.mPId = PId;
    }
    
    public float getMallOrder() {
        return mMallOrder;
    }

    /**
     * A null value becomes 0.0f. Other text goes through Float.parseFloat, so "1" gives 1.0f,
     * while "" throws NumberFormatException.
     */
    public void setMallOrder(String eventOrder) {
        this.mMallOrder = Float.parseFloat(eventOrder == null ? "0":eventOrder);
    }
    
    public String getIsLastMallItem() {
        return mLastMallItem;
    }
    
    public void setIsLastMallItem(String isLast) {
        this.mLastMallItem = isLast;
    }
   
    /**
     * Calls searchTag for each node in list order and ignores the results; the list must not be
     * null.
     */
    public void searchRecordTag(NodeList node) {
        int nLen = node.getLength();
        for (int i = 0; i < nLen; i ++) {
            searchTag(node.item(i));
        }
    }
    
    /**
     * Lists only the six tag-backed fields between banner lines; the title, type and last-item
     * flag are not printed.
     */
    public String toString() {
        StringBuffer str = new StringBuffer();
        str.append("---------------[MallSubRecord Start]"
                + "-------------------\n");
        IOUtil.addString(str, "mallImg", getMallImg());
        IOUtil.addString(str, "mallUrl", getMallUrl());
        IOUtil.addString(str, "pType", getPType());
        IOUtil.addString(str, "pId", getPId());
        IOUtil.addString(str, "mallOrder", getMallOrder());
        IOUtil.addString(str, "nId", getmNId());
        str.append("***************[MallSubRecord End]*********************\n");
        return str.toString();
    }
    
    // from record
    public void setAction(NodeList node) {

    }

    public Action getAction() {
        return null;
    }

    /**
     * Mall entries keep no icon URL, so this always returns null.
     */
    @Override
    public String getIconUrl() {
        return null;
    }
}

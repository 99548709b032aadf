/*
 * Holds a mall section parsed from XML: a title image URL and an ordered list of sub-records, one
 * per item element. searchRecordTag hands each top-level node to searchTag. A titleImgUrl tag sets
 * the image URL, while a resultList tag passes its children to searchTag2, which builds one
 * MallSubRecord per non-empty item element and appends it in document order. The list is held in a
 * Vector that callers receive directly. clear empties the sub-records and drops the list.
 */
package com.kt.olleh.storefront.io.record;

import com.kt.olleh.storefront.io.IOUtil;
import com.kt.olleh.storefront.io.action.Action;
import com.kt.olleh.storefront.io.response.Response;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MallRecord extends Record {
    private static final String TAG = "MallRecord";

    private String themeImgUrl = null;
    /**
     * Sub-records are appended, never replaced, so parsing two resultList tags into one record
     * joins both lists.
     */
    private Vector<MallSubRecord> mSubMallRecord = new Vector<MallSubRecord>();
    
    public MallRecord() {

    }

    /**
     * Clears each sub-record, empties the vector, then sets the reference to null. A cleared
     * record needs setmSubMallRecord with a new vector before it is parsed or printed again, since
     * searchTag2 and toString use the field directly.
     */
    @Override
    public void clear() {
        themeImgUrl = null;
        if (mSubMallRecord != null) {
            int size = mSubMallRecord.size();
            for (int i = 0; i < size; i++) {
                MallSubRecord rc = mSubMallRecord.get(i);
                if (rc != null) {
                    rc.clear();
                }
            }
            mSubMallRecord.clear();
            mSubMallRecord = null;
        }
    }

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

        // Only titleImgUrl returns true; a resultList is still parsed into sub-records, but this
        // call reports false for it.
        if (nName.equalsIgnoreCase("titleImgUrl")) {
            this.setThemeImgUrl(Response.getValue(item));
            nSearch = true;
        } else if (nName.equalsIgnoreCase("resultList")) {
            searchTag2(item.getChildNodes());
        } 

        return nSearch;
    }

    /**
     * Returns false for a null list and true otherwise, whatever was found. For example, a
     * resultList holding three item elements, one of them with no children, adds two sub-records.
     * Nodes named anything other than item are skipped.
     */
    public boolean searchTag2(NodeList node) {
        boolean isName = false;
        if (node == null) {
            return isName;
        }
        int nLen = node.getLength();
        for (int i = 0; i < nLen; i++) {

            Node item = node.item(i);

            String nName = item.getNodeName();
            if (nName.equalsIgnoreCase("item")) {
                NodeList nList = item.getChildNodes();
                // An item with no children is skipped, and later siblings are still read.
                if (nList == null) {
                    continue;
                }
                int nLen2 = nList.getLength();
                if (nLen2 <= 0) {
                    continue;
                }

                // Each sub-record reads its own fields from the item's children.
                MallSubRecord rc = new MallSubRecord();
                rc.searchRecordTag(nList);
                if (rc != null) {
                    mSubMallRecord.add(rc);
                }
            }
        }
        return true;
    }


    // getter & setter
    public String getThemeImgUrl() {
        return themeImgUrl;
    }

    public void setThemeImgUrl(String themeImgUrl) {
        this.themeImgUrl = themeImgUrl;
    }

    /**
     * Returns the live vector, so changes made by the caller show up in this record.
     */
    public Vector<MallSubRecord> getmSubMallRecord() {
        return mSubMallRecord;
    }

    public void setmSubMallRecord(Vector<MallSubRecord> mSubMallRecord) {
        this.mSubMallRecord = mSubMallRecord;
    }

    public void searchRecordTag(NodeList node) {
        int nLen = node.getLength();
        for (int i = 0; i < nLen; i++) {
            searchTag(node.item(i));
        }
    }

    /**
     * Prints the title image URL, then each sub-record's own dump in list order, between banner
     * lines.
     */
    public String toString() {
        StringBuffer str = new StringBuffer();
        str.append("---------------[MallRecord Start]-------------------\n");
        IOUtil.addString(str, "titleImgUrl", getThemeImgUrl());
        MallSubRecord rc = null;
        for (int i = 0; i < getmSubMallRecord().size(); i++) {
            rc = getmSubMallRecord().elementAt(i);
            str.append(rc.toString());
        }
        str.append("***************[MallRecord End]*********************\n");
        return str.toString();
    }

    // from record
    @Override
    public String getIconUrl() {
        return null;
    }

    public void setAction(NodeList node) {

    }

    public Action getAction() {
        return null;
    }

}

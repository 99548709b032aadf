/*
 * Holds one event entry parsed from XML: an event id, image and link text, a product type and id,
 * and a numeric display order. searchRecordTag passes each child node to searchTag, which matches
 * the name without regard to case and stores the node's value through its setter. Only eventOrder
 * is converted, into a float. The record has no action and no icon URL.
 */
package com.kt.olleh.storefront.io.record;

import com.kt.olleh.storefront.io.IOUtil;
import com.kt.olleh.storefront.io.action.Action;
import com.kt.olleh.storefront.io.response.Response;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EventRecord extends Record {
    private static final String TAG = "EventRecord";

    /**
     * String fields start as null, so a getter returns null for a tag that was never read.
     */
    private String mEventId = null;
    private String mEventImg = null;
    private String mEventUrl = null;
    private String mPType = null;
    private String mPId = null;
    /**
     * -1 stands for an order that has not been parsed yet.
     */
    private float mEventOrder = -1f;

    public EventRecord() {

    }

    /**
     * Resets the five string fields to null; mEventOrder keeps its last parsed value.
     */
    public void clear() {
        mEventId = null;
        mEventImg = null;
        mEventUrl = null;
        mPType = null;
        mPId = null;
    }

    /**
     * Returns true only for the six known tag names. A null node, a null name or any other name
     * returns false and stores nothing, and a repeated tag overwrites the earlier value.
     */
    public boolean searchTag(Node item) {

        boolean nSearch = false;
        if (item == null) {
            return nSearch;
        }
        String nName = item.getNodeName();
        if (nName == null) {
            return nSearch;
        }

        if (nName.equalsIgnoreCase("eventId")) {

            this.setEventId(Response.getValue(item));
            nSearch = true;
        } else if (nName.equalsIgnoreCase("eventImg")) {
            this.setEventImg(Response.getValue(item));
            nSearch = true;
        } else if (nName.equalsIgnoreCase("eventUrl")) {
            this.setEventUrl(Response.getValue(item));
            nSearch = true;
        } else if (nName.equalsIgnoreCase("pType")) {
            this.setPType(Response.getValue(item));
            nSearch = true;
        } else if (nName.equalsIgnoreCase("pId")) {
            this.setPId(Response.getValue(item));
            nSearch = true;
        } else if (nName.equalsIgnoreCase("eventOrder")) {
            this.setEventOrder(Response.getValue(item));
            nSearch = true;
        }

        return nSearch;
    }

    public String getEventId() {
        return mEventId;
    }

    public void setEventId(String eventId) {
        this.mEventId = eventId;
    }

    public String getEventImg() {
        return mEventImg;
    }

    public void setEventImg(String eventImg) {
        this.mEventImg = eventImg;
    }

    public String getEventUrl() {
        return mEventUrl;
    }

    public void setEventUrl(String eventUrl) {
        this.mEventUrl = eventUrl;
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

    public void setPId(String PId) {
        this.mPId = PId;
    }

    public float getEventOrder() {
        return mEventOrder;
    }

    /**
     * A null value becomes 0.0f. Other text goes to Float.parseFloat, so "3" gives 3.0f, while ""
     * or "x" throws NumberFormatException.
     */
    public void setEventOrder(String eventOrder) {
        this.mEventOrder = Float
                .parseFloat(eventOrder == null ? "0" : eventOrder);
    }

    /**
     * Calls searchTag for each node in list order and drops the results; the list must not be
     * null.
     */
    public void searchRecordTag(NodeList node) {
        int nLen = node.getLength();
        for (int i = 0; i < nLen; i++) {
            searchTag(node.item(i));
        }
    }

    public String toString() {
        StringBuffer str = new StringBuffer();
        str.append("---------------[EventRecord Start]-------------------\n");
        IOUtil.addString(str, "eventId", getEventId());
        IOUtil.addString(str, "eventImg", getEventImg());
        IOUtil.addString(str, "eventUrl", getEventUrl());
        IOUtil.addString(str, "pType", getPType());
        IOUtil.addString(str, "pId", getPId());
        IOUtil.addString(str, "eventOrder", getEventOrder());
        str.append("***************[EventRecord End]*********************\n");
        return str.toString();
    }

    // from record
    public void setAction(NodeList node) {

    }

    public Action getAction() {
        return null;
    }

    /**
     * No icon URL is kept for events, so this always returns null.
     */
    @Override
    public String getIconUrl() {
        return null;
    }
}

/*
 * Holds one event entry parsed from XML: an event id, type, image and link text, a product type
 * and id, a node id and a numeric display order. searchRecordTag walks a child list and hands each
 * node to searchTag, which matches names without regard to case and stores each value through its
 * setter. Only eventOrder is converted, into a float. The record has no action and no icon URL,
 * and toString prints its fields for logging.
 */
package com.kt.olleh.storefront.io.record;

import com.kt.olleh.storefront.io.IOUtil;
import com.kt.olleh.storefront.io.action.Action;
import com.kt.olleh.storefront.io.response.Response;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EventNewRecord extends Record {
    private static final String TAG = "EventNewRecord";

    /**
     * String fields start as null, so a getter returns null for a tag that was never read.
     */
    private String mEventId = null;
    private String mEventType = null;
    private String mEventImg = null;
    private String mEventUrl = null;
    private String mPType = null;
    private String mPId = null;
    private String mNId = null;
    /**
     * -1 stands for an order that has not been parsed yet; a parsed tag replaces it.
     */
    private float mEventOrder = -1f;

    public EventNewRecord() {}

    /**
     * Resets the seven string fields to null. mEventOrder is left unchanged, so it keeps the last
     * parsed order.
     */
    public void clear() {
        mEventId = null;
        mEventType = null;
        mEventImg = null;
        mEventUrl = null;
        mPType = null;
        mPId = null;
        mNId = null;
    }

    /**
     * Returns true only for the eight known tag names; a null node, a null name or any other name
     * returns false and stores nothing. A repeated tag overwrites the earlier value.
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
        } else if (nName.equalsIgnoreCase("eventType")) {
            this.setmEventType(Response.getValue(item));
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
        } else if (nName.equalsIgnoreCase("nId")) {
            this.setmNId(Response.getValue(item));
            nSearch = true;
        }

        return nSearch;
    }

    public String getmNId() {
        return mNId;
    }

    public void setmNId(String mNId) {
        this.mNId = mNId;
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

    public String getmEventType() {
        return mEventType;
    }

    public void setmEventType(String mEventType) {
        this.mEventType = mEventType;
    }

    /**
     * A null value is treated as "0", giving 0.0f. Other text goes to Float.parseFloat, so "2"
     * gives 2.0f and surrounding spaces are accepted, while "" or "abc" throws
     * NumberFormatException out through searchTag.
     */
    public void setEventOrder(String eventOrder) {
        this.mEventOrder = Float
                .parseFloat(eventOrder == null ? "0" : eventOrder);
    }

    /**
     * Feeds each node to searchTag in list order and ignores the results; the list must not be
     * null.
     */
    public void searchRecordTag(NodeList node) {
        int nLen = node.getLength();
        for (int i = 0; i < nLen; i++) {
            searchTag(node.item(i));
        }
    }

    /**
     * Prints the eight parsed fields between banner lines, with eventOrder as a float such as 2.0.
     */
    public String toString() {
        StringBuffer str = new StringBuffer();
        str.append("---------------[EventRecord Start]-------------------\n");
        IOUtil.addString(str, "eventId", getEventId());
        IOUtil.addString(str, "eventType", getmEventType());
        IOUtil.addString(str, "eventImg", getEventImg());
        IOUtil.addString(str, "eventUrl", getEventUrl());
        IOUtil.addString(str, "pType", getPType());
        IOUtil.addString(str, "pId", getPId());
        IOUtil.addString(str, "eventOrder", getEventOrder());
        IOUtil.addString(str, "nId", getmNId());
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
     * Event entries carry no icon URL, so this always returns null; setAction ignores its input
     * and getAction returns null too.
     */
    @Override
    public String getIconUrl() {
        return null;
    }
}

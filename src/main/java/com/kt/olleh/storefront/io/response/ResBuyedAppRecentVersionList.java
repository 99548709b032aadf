/*
 * Turns the XML response for the purchased-apps recent-version command into typed values: a device
 * id, an update-check interval in milliseconds, paging numbers and a list of
 * AppRecentVersionRecord objects. searchTag matches one tag name at a time and passes its text to
 * a setter, or, for "resultList", passes the children to setResultList, which builds one record
 * per "record" element. The int fields stay at their initial values until their tags are parsed.
 * clear() resets the instance, and toString() dumps the parsed state after the base Response text.
 */
package com.kt.olleh.storefront.io.response;

import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.io.Command;
import com.kt.olleh.storefront.io.IOUtil;
import com.kt.olleh.storefront.io.record.AppRecentVersionRecord;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResBuyedAppRecentVersionList extends Response implements ResTags {
    /**
     * Log tag for the debug lines in setResultList; getSimpleName() gives the runtime class name,
     * so a subclass would log under its own name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * 단말 식별자
     */
    private String mDeviceID = null;

    /**
     * 게신물 수정 확인 시간
     */
    private int mUpdateTimeCheck = 24 * 60 * 60 * 1000;

    /**
     * 현재 페이지
     */
    private int mPage = -1;

    /**
     * 페이지 사이즈
     */
    private int mPageSize = -1;

    /**
     * 전체 카운트
     */
    private int mTotalCount = -1;

    /**
     * Records in document order; setResultList appends here through getRecord(), so a second
     * "resultList" tag adds to the first instead of replacing it.
     */
    private Vector<AppRecentVersionRecord> mAppRecentVersion = new Vector<AppRecentVersionRecord>();

    /**
     * 클라이언트에서 사용되는 결과 데이터를 처리하기 위한 생성자
     */
    public ResBuyedAppRecentVersionList() {
        super(Command.GET_BUYED_APP_RECENT_VERSION_LIST);
    }

    /**
     * Resets deviceId and updateTimeCheck to their defaults (24 * 60 * 60 * 1000 = 86,400,000),
     * clears each record, then replaces the list with an empty one. Page, pageSize and totalCount keep their
     * parsed values.
     */
    public void clear() {
        mDeviceID = null;
        mUpdateTimeCheck = 24 * 60 * 60 * 1000;
        if(null != mAppRecentVersion) {
            for(int i = 0 , n = mAppRecentVersion.size() ; i < n ; i++)
            {
                AppRecentVersionRecord record = mAppRecentVersion.get(i);
                if(null != record) {
                    record.clear();
                }
            }
            mAppRecentVersion.clear();
            // A fresh Vector is installed after emptying the old one, so a reference obtained
            // earlier from getRecord() keeps pointing at the emptied list, not at the one later
            // parsing fills.
            mAppRecentVersion = new Vector<AppRecentVersionRecord>();
        }

        super.clear();
    }

    /**
     * Tag names are compared case-insensitively, so "DEVICEID" and "deviceId" both match. The
     * result is true for any of the six handled names and false for a null node, a null name or
     * any other tag. For "resultList" it reports true whatever setResultList returns.
     */
    protected boolean searchTag(Node m) {
        boolean ret = false;
        String itemName;

        if(null == m) {
            return ret;
        }

        // 태그 이름
        itemName = m.getNodeName();
        if(null == itemName) {
            return ret;
        }

        if (itemName.equalsIgnoreCase("deviceId")) {
            setDeviceID(Response.getValue(m));
            ret = true;
        }
        else if(itemName.equalsIgnoreCase("updateTimeCheck")) {
            setUpdateTimeCheck(Response.getValue(m));
            ret = true;
        }
        else if(itemName.equalsIgnoreCase("page")) {
            setPage(Response.getValue(m));
            ret = true;
        }
        else if(itemName.equalsIgnoreCase("pageSize")) {
            setPageSize(Response.getValue(m));
            ret = true;
        }
        else if(itemName.equalsIgnoreCase("totalCount")) {
            setTotalCount(Response.getValue(m));
            ret = true;
        }
        else if(itemName.equalsIgnoreCase("resultList")) {
            setResultList(m.getChildNodes());
            ret = true;
        }
        return ret;
    }

    /**
     * Only children named "record" are read; whitespace text nodes carry the DOM name "#text" and
     * are passed over. Returns false for a null list or when a record has a null or empty child
     * list, and true once every child has been looked at.
     */
    private boolean setResultList(NodeList m) {
        boolean ret = false;

        if (m != null) {
            int n = m.getLength();
            for (int i = 0; i < n; i++) {
                if (m.item(i).getNodeName().equalsIgnoreCase("record")) {
                    NodeList recordList = m.item(i).getChildNodes();
                    if (recordList == null) {
                        if (Config.DEBUG) Config.LogD(TAG, "recordList == null");
                        // Returning here ends the whole loop, not just this record: with record A
                        // filled, record B empty and record C filled, only A is added and C is
                        // never read.
                        return ret;
                    }

                    int count = recordList.getLength();
                    if (count <= 0) {
                        if (Config.DEBUG) Config.LogD(TAG, "record count : " + count);
                        return ret;
                    }
                    AppRecentVersionRecord record = new AppRecentVersionRecord();
                    record.searchRecordTag(recordList);
                    if (null != record) {
                        getRecord().add(record);
                    }
                }
            }
            ret = true;
        }
        return ret;
    }

    public String getDeviceID() {
        return mDeviceID;
    }

    public void setDeviceID(String deviceID) {
        mDeviceID = deviceID;
    }

    public int getUpdateTimeCheck() {
        return mUpdateTimeCheck;
    }

    public void setUpdateTimeCheck(String updateTimeCheck) {
        // The one-day default is replaced by whatever IOUtil.parseInt returns for the tag text;
        // page, pageSize and totalCount are filled the same way.
        mUpdateTimeCheck = IOUtil.parseInt(updateTimeCheck);
    }

    public int getPage() {
        return mPage;
    }

    public void setPage(String page) {
        mPage = IOUtil.parseInt(page);
    }

    public int getPageSize() {
        return mPageSize;
    }

    public void setPageSize(String pageSize) {
        mPageSize = IOUtil.parseInt(pageSize);
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public void setTotalCount(String totalCount) {
        mTotalCount = IOUtil.parseInt(totalCount);
    }

    /**
     * Returns the live Vector, not a copy, so changes made by callers show up in later toString()
     * output.
     */
    public Vector<AppRecentVersionRecord> getRecord() {
        return mAppRecentVersion;
    }

    public String toString() {
        StringBuffer str = new StringBuffer();
        str.append(super.toString());
        IOUtil.addString(str, "deviceId" , getDeviceID());
        IOUtil.addString(str, "updateTimeCheck" , getUpdateTimeCheck());
        IOUtil.addString(str, "page" , getPage());
        IOUtil.addString(str, "pageSize" , getPageSize());
        IOUtil.addString(str, "totalCount" , getTotalCount());

        // Records are appended after the scalar fields in list order, each through its own
        // toString().
        for(int i = 0 , n = getRecord().size() ; i < n ; i++)
        {
            AppRecentVersionRecord record = getRecord().elementAt(i);
            str.append(record.toString());
        }
        return str.toString();
    }
}

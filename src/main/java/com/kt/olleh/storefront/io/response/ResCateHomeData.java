/*
 * Turns the XML response for a category home screen into typed lists. searchTag picks the branch
 * by tag name, case-insensitively. Notice records are routed to one of three lists by their "type"
 * attribute ("1", "2", "3"), and mall records to one of two lists ("B", "S"). Theme and toon
 * records each go to a single list. An event record is unpacked through searchTag2 and
 * setEventList, one EventNewRecord per "item" under its "resultList" child. "cateType" is kept as
 * plain text. clear() releases every list and leaves the fields null, and toString() walks the
 * lists in a fixed order after the base Response text.
 */
package com.kt.olleh.storefront.io.response;

import com.kt.olleh.storefront.io.Command;
import com.kt.olleh.storefront.io.IOUtil;
import com.kt.olleh.storefront.io.record.CateRecommendRecord;
import com.kt.olleh.storefront.io.record.EventNewRecord;
import com.kt.olleh.storefront.io.record.MallRecord;
import com.kt.olleh.storefront.io.record.NoticeRecord;
import com.kt.olleh.storefront.io.record.ToonRecord;

import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResCateHomeData extends Response implements ResTags {
    private static final String TAG = "ResCateHomeData";
    /**
     * 공지사항
     */
    private Vector<NoticeRecord> mNoticeRecord_typ1 = new Vector<NoticeRecord>();
    /**
     * 공지사항
     */
    private Vector<NoticeRecord> mNoticeRecord_typ2 = new Vector<NoticeRecord>();
    /**
     * 공지사항
     */
    private Vector<NoticeRecord> mNoticeRecord_typ3 = new Vector<NoticeRecord>();

    /**
     * Filled from "themeRecord" tags, one CateRecommendRecord per tag.
     */
    private Vector<CateRecommendRecord> mRecommendRecord = new Vector<CateRecommendRecord>();

    /**
     * Filled by setEventList, one EventNewRecord per non-empty "item" element.
     */
    private Vector<EventNewRecord> mEventRecord = new Vector<EventNewRecord>();

    /**
     * Filled from "toonRecord" tags, one ToonRecord for each tag's child list, and by setToonList.
     */
    private Vector<ToonRecord> mToonRecord = new Vector<ToonRecord>();

    /**
     * Mall records whose "type" attribute is exactly "B".
     */
    private Vector<MallRecord> mMallRecord_BCDC = new Vector<MallRecord>();
    /**
     * Mall records whose "type" attribute is exactly "S".
     */
    private Vector<MallRecord> mMallRecord_SKYT = new Vector<MallRecord>();

    /**
     * Text of the "cateType" tag; null until that tag is parsed.
     */
    private String cateType;

    /**
     * 클라이언트에서 사용되는 결과 데이터를 처리하기 위한 생성자
     */
    public ResCateHomeData() {
        super(Command.GET_CATE_HOME_DATA);
    }

    /**
     * Each of the eight lists is handled the same way: every non-null record is cleared, the
     * Vector is emptied, and then the field is set to null. The null checks make a second clear()
     * skip lists already released. Afterwards the getters return null until a setter installs a
     * new Vector.
     */
    public void clear() {
        if(null != mNoticeRecord_typ1)
        {
            for(int i = 0 , n = mNoticeRecord_typ1.size() ; i < n ; i++)
            {
                NoticeRecord record = mNoticeRecord_typ1.get(i);
                if(null != record)
                    record.clear();
            }

            mNoticeRecord_typ1.clear();
            mNoticeRecord_typ1 = null;
        }

        if(null != mNoticeRecord_typ2)
        {
            for(int i = 0 , n = mNoticeRecord_typ2.size() ; i < n ; i++)
            {
                NoticeRecord record = mNoticeRecord_typ2.get(i);
                if(null != record)
                    record.clear();
            }

            mNoticeRecord_typ2.clear();
            mNoticeRecord_typ2 = null;
        }

        if(null != mNoticeRecord_typ3)
        {
            for(int i = 0 , n = mNoticeRecord_typ3.size() ; i < n ; i++)
            {
                NoticeRecord record = mNoticeRecord_typ3.get(i);
                if(null != record)
                    record.clear();
            }

            mNoticeRecord_typ3.clear();
            mNoticeRecord_typ3 = null;
        }


        if(null != mRecommendRecord)
        {
            for(int i = 0 , n = mRecommendRecord.size() ; i < n ; i++)
            {
                CateRecommendRecord record = mRecommendRecord.get(i);
                if(null != record) {
                    record.clear();
                }
            }
            mRecommendRecord.clear();
            mRecommendRecord = null;
        }
        if(null != mEventRecord)
        {
            for(int i = 0 , n = mEventRecord.size() ; i < n ; i++)
            {
                EventNewRecord record = mEventRecord.get(i);
                if(null != record) {
                    record.clear();
                }
            }
            mEventRecord.clear();
            mEventRecord = null;
        }
        if(null != mToonRecord)
        {
            for(int i = 0 , n = mToonRecord.size() ; i < n ; i++)
            {
                ToonRecord record = mToonRecord.get(i);
                if(null != record) {
                    record.clear();
                }
            }
            mToonRecord.clear();
            mToonRecord = null;
        }

        if(null != mMallRecord_BCDC)
        {
            for(int i = 0 , n = mMallRecord_BCDC.size() ; i < n ; i++)
            {
                MallRecord record = mMallRecord_BCDC.get(i);
                if(null != record) {
                    record.clear();
                }
            }
            mMallRecord_BCDC.clear();
            mMallRecord_BCDC = null;
        }

        if(null != mMallRecord_SKYT)
        {
            for(int i = 0 , n = mMallRecord_SKYT.size() ; i < n ; i++)
            {
                MallRecord record = mMallRecord_SKYT.get(i);
                if(null != record) {
                    record.clear();
                }
            }
            mMallRecord_SKYT.clear();
            mMallRecord_SKYT = null;
        }



        super.clear();
    }

    /**
     * Returns true when a handled tag was read, even if its record was then dropped for an
     * unmatched type. Returns false for a null node, a null name, an unknown tag, or a handled tag
     * with no children.
     */
    protected boolean searchTag(Node m) {
        boolean ret = false;

        if(null == m) {
            return ret;
        }

        // 태그 이름
        String itemName = m.getNodeName();
        if(null == itemName) {
            return ret;
        }

        if (itemName.equalsIgnoreCase("noticeRecord")) {
            NodeList nodeList = m.getChildNodes();

            // An empty noticeRecord is rejected before its attributes are read, so nothing is
            // added.
            if(null == nodeList || nodeList.getLength() <= 0) {
                return ret;
            }

            // Starting from "" means a missing "type" attribute, or a node with no attribute map,
            // matches none of the three branches below.
            String strItemType = "";
            NamedNodeMap attMap = m.getAttributes();
            if(null != attMap)
            {
                Node att = attMap.getNamedItem("type");
                if(null != att)
                    strItemType = att.getNodeValue();
            }

            NoticeRecord record = new NoticeRecord();
            record.searchRecordTag(nodeList);
            if(null != record) {
                // The comparison is exact and case-sensitive: type="2" goes to the second list,
                // while type="4" or no type is parsed into a record that is then discarded.
                if("1".equals(strItemType))
                    mNoticeRecord_typ1.add(record);
                else if("2".equals(strItemType))
                    mNoticeRecord_typ2.add(record);
                else if("3".equals(strItemType))
                    mNoticeRecord_typ3.add(record);
            }
            ret = true;

        }
        else if (itemName.equalsIgnoreCase("themeRecord")) {
            NodeList nodeList = m.getChildNodes();

            if(null == nodeList || nodeList.getLength() <= 0) {
                return ret;
            }

            CateRecommendRecord record = new CateRecommendRecord();
            record.searchRecordTag(nodeList);
            if(null != record) {
                mRecommendRecord.add(record);
            }
            ret = true;
        }
        else if (itemName.equalsIgnoreCase("eventRecord")) {
            // Unlike the other record tags, an eventRecord is not parsed as one record; each of
            // its children is handed to searchTag2, which only acts on a child named "resultList".
            String strItemType = "";
            NodeList m2;
            m2 = m.getChildNodes();

            if(null == m2 || m2.getLength() <= 0) {
                return ret;
            }

            NamedNodeMap attMap = m.getAttributes();
            if(null != attMap)
            {
                Node att = attMap.getNamedItem("type");
                if(null != att)
                    strItemType = att.getNodeValue();
            }


            // The type read above travels with each child through searchTag2 to setEventList.
            for (int i = 0; i < m2.getLength(); i++) {
                searchTag2(m2.item(i), "eventRecord", strItemType);
            }
            ret = true;
        }
        else if (itemName.equalsIgnoreCase("toonRecord")) {
            // The whole child list of this tag becomes a single ToonRecord; the type attribute
            // read below does not choose between lists.
            NodeList nodeList = m.getChildNodes();

            if(null == nodeList || nodeList.getLength() <= 0) {
                return ret;
            }

            String strItemType = "";
            NamedNodeMap attMap = m.getAttributes();
            if(null != attMap)
            {
                Node att = attMap.getNamedItem("type");
                if(null != att)
                    strItemType = att.getNodeValue();
            }

            ToonRecord record = new ToonRecord();
            record.searchRecordTag(nodeList );
            if(null != record) {
                // Appends through the getter, so a list installed with setmToonRecord receives the
                // record.
                getmToonRecord().add(record);
            }
            ret = true;
        }
        else if (itemName.equalsIgnoreCase("mallRecord")) {
            NodeList nodeList = m.getChildNodes();

            if(null == nodeList || nodeList.getLength() <= 0) {
                return ret;
            }

            String strItemType = "";
            NamedNodeMap attMap = m.getAttributes();
            if(null != attMap)
            {
                Node att = attMap.getNamedItem("type");
                if(null != att)
                    strItemType = att.getNodeValue();
            }

            MallRecord record = new MallRecord();
            record.searchRecordTag(nodeList);
            if(null != record) {
                // Only "B" and "S" are kept, in the two mall lists; any other type, including
                // lower-case "b" or none, drops the parsed record.
                if("B".equals(strItemType))
                    mMallRecord_BCDC.add(record);
                else if("S".equals(strItemType))
                    mMallRecord_SKYT.add(record);
            }
            ret = true;
        }

        else if(itemName.equalsIgnoreCase("cateType")) {
            // Stores whatever Response.getValue returns for the tag, with no conversion.
            setCateType(Response.getValue(m));
            ret = true;
        }

        return ret;
    }


    /**
     * The element argument selects the target list, "eventRecord" for events and "toonRecord" for
     * toons, and is compared case-sensitively, unlike the tag name. Returns true for any node
     * named "resultList", even when element matches neither string.
     */
    private boolean searchTag2(Node m, String element, String type) {
        boolean ret = false;

        if(null == m) {
            return ret;
        }

        String itemName = m.getNodeName();
        if(null == itemName) {
            return ret;
        }

        if(itemName.equalsIgnoreCase("resultList")) {
            if(element.equals("eventRecord")){
                setEventList(m.getChildNodes(), type);
            }
            else if(element.equals("toonRecord")) {
                setToonList(m.getChildNodes(), type);
            }
            ret = true;
        }
        return ret;
    }

    /**
     * Each "item" child becomes one EventNewRecord, appended in order. Returns false if m is null;
     * an item with no children is skipped, and later items are still read.
     */
    private boolean setEventList(NodeList m, String type) {
        boolean ret = false;

        if (m != null) {
            int n = m.getLength();
            for (int i = 0; i < n; i++) {
                if (m.item(i).getNodeName().equalsIgnoreCase("item")) {
                    NodeList recordList = m.item(i).getChildNodes();
                    if (recordList == null) {
                        // A null child list ends the loop and returns false; items already added
                        // stay in the list.
                        return ret;
                    }

                    int count = recordList.getLength();
                    if (count <= 0) {
                        // An item with no children is skipped with continue, so unlike
                        // ResBuyedAppRecentVersionList the remaining items are still read.
                        continue;
                    }
                    EventNewRecord record = new EventNewRecord();
                    record.searchRecordTag(recordList);
                    if (null != record) {
                        getmEventRecord().add(record);
                    }
                }
            }
            ret = true;
        }
        return ret;
    }

    /**
     * Same walk as setEventList, but each non-empty "item" becomes a ToonRecord appended to the
     * toon list: a null child list stops with false, an empty one is skipped.
     */
    private boolean setToonList(NodeList m, String type) {
        boolean ret = false;

        if (m != null) {
            int n = m.getLength();
            for (int i = 0; i < n; i++) {
                if (m.item(i).getNodeName().equalsIgnoreCase("item")) {
                    NodeList recordList = m.item(i).getChildNodes();
                    if (recordList == null) {
                        return ret;
                    }

                    int count = recordList.getLength();
                    if (count <= 0) {
                        continue;
                    }
                    ToonRecord record = new ToonRecord();
                    record.searchRecordTag(recordList);
                    if (null != record) {
                        getmToonRecord().add(record);
                    }
                }
            }
            ret = true;
        }
        return ret;
    }

    /**
     * Output order is cateType, then notice types 1, 2 and 3, themes, events, toons, "B" malls and
     * "S" malls, each record through its own toString().
     */
    public String toString() {
        StringBuffer str = new StringBuffer();
        str.append(super.toString());
        IOUtil.addString(str, "cateType", cateType);
        for(int i = 0 ; i < mNoticeRecord_typ1.size() ; i++)
        {
            NoticeRecord record = mNoticeRecord_typ1.elementAt(i);
            str.append(record.toString());
        }
        for(int i = 0 ; i < mNoticeRecord_typ2.size() ; i++)
        {
            NoticeRecord record = mNoticeRecord_typ2.elementAt(i);
            str.append(record.toString());
        }
        for(int i = 0 ; i < mNoticeRecord_typ3.size() ; i++)
        {
            NoticeRecord record = mNoticeRecord_typ3.elementAt(i);
            str.append(record.toString());
        }

        for(int i = 0 ; i < mRecommendRecord.size() ; i++)
        {
            CateRecommendRecord record = mRecommendRecord.elementAt(i);
            str.append(record.toString());
        }
        for(int i = 0 ; i < mEventRecord.size() ; i++)
        {
            EventNewRecord record = mEventRecord.elementAt(i);
            str.append(record.toString());
        }
        for(int i = 0 ; i < mToonRecord.size() ; i++)
        {
            ToonRecord record = mToonRecord.elementAt(i);
            str.append(record.toString());
        }

        for(int i = 0 ; i < mMallRecord_BCDC.size() ; i++)
        {
            MallRecord record = mMallRecord_BCDC.elementAt(i);
            str.append(record.toString());
        }

        for(int i = 0 ; i < mMallRecord_SKYT.size() ; i++)
        {
            MallRecord record = mMallRecord_SKYT.elementAt(i);
            str.append(record.toString());
        }
        return str.toString();
    }

    public String getCateType()
    {
        return cateType;
    }
    public void setCateType(String cateType)
    {
        this.cateType = cateType;
    }
    /**
     * The setters install the given Vector itself, so later parsing appends straight into the
     * caller's object.
     */
    public Vector<CateRecommendRecord> getmRecommendRecord() {
        return mRecommendRecord;
    }

    public void setmRecommendRecord(Vector<CateRecommendRecord> mRecommendRecord) {
        this.mRecommendRecord = mRecommendRecord;
    }
    public Vector<NoticeRecord> getmNoticeRecord_typ1() {
        return mNoticeRecord_typ1;
    }
    public void setmNoticeRecord_typ1(Vector<NoticeRecord> mNoticeRecord) {
        this.mNoticeRecord_typ1 = mNoticeRecord;
    }
    public Vector<NoticeRecord> getmNoticeRecord_typ2() {
        return mNoticeRecord_typ2;
    }
    public void setmNoticeRecord_typ2(Vector<NoticeRecord> mNoticeRecord) {
        this.mNoticeRecord_typ2 = mNoticeRecord;
    }
    public Vector<NoticeRecord> getmNoticeRecord_typ3() {
        return mNoticeRecord_typ3;
    }
    public void setmNoticeRecord_typ3(Vector<NoticeRecord> mNoticeRecord) {
        this.mNoticeRecord_typ3 = mNoticeRecord;
    }
    public Vector<EventNewRecord> getmEventRecord() {
        return mEventRecord;
    }

    public void setmEventRecord(Vector<EventNewRecord> mEventRecord) {
        this.mEventRecord = mEventRecord;
    }
    public Vector<ToonRecord> getmToonRecord() {
        return mToonRecord;
    }

    public void setmToonRecord(Vector<ToonRecord> mToonRecord) {
        this.mToonRecord = mToonRecord;
    }
    public Vector<MallRecord> getmMallBCDCRecord() {
        return mMallRecord_BCDC;
    }

    public void setmMallBCDCRecord(Vector<MallRecord> mMallRecord) {
        this.mMallRecord_BCDC = mMallRecord;
    }

    public Vector<MallRecord> getmMallSKYTRecord() {
        return mMallRecord_SKYT;
    }

    public void setmMallSKYTRecord(Vector<MallRecord> mMallRecord) {
        this.mMallRecord_SKYT = mMallRecord;
    }
}

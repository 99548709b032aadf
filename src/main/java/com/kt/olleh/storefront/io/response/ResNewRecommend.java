/*
 * Collects three lists of records from a GET_NEW_RECOMMEND reply: event, recommend and banner
 * records. searchTag accepts an eventRecord, recommendRecord or bannerRecord node and passes each
 * child to searchTag2 together with that section name. searchTag2 acts only on resultList children
 * and chooses setEventList, setRecommandList or setBannerList by the section name. Those methods
 * walk the "item" children, build one record per non-empty item and let the record fill itself
 * through searchRecordTag before appending it. The three vectors only grow while parsing; clear
 * empties and drops them, and toString prints them in event, recommend, banner order.
 */
package com.kt.olleh.storefront.io.response;

import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.io.Command;
import com.kt.olleh.storefront.io.record.BannerRecord;
import com.kt.olleh.storefront.io.record.EventRecord;
import com.kt.olleh.storefront.io.record.RecommendRecord;
import com.kt.olleh.storefront.io.record.ThemeRecord;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResNewRecommend extends Response implements ResTags {
    private static final String TAG = "ResRecommend";
    
    /**
     * The vectors are created at construction so the set*List methods can append straight away. A
     * section that appears more than once adds to the same vector.
     */
    private Vector<EventRecord> mEventRecord         = new Vector<EventRecord>();	
    private Vector<RecommendRecord> mRecommendRecord = new Vector<RecommendRecord>();	
    private Vector<BannerRecord> mBannerRecord = new Vector<BannerRecord>();	
    
    private String mThemeName = null;
    private Vector<ThemeRecord> mThemeRecord = new Vector<ThemeRecord>();		
    
    public ResNewRecommend()
    {
        super(Command.GET_NEW_RECOMMEND);
    }
    
    /**
     * For each of the three lists in turn, clears every non-null record, empties the vector and
     * sets the field to null. After this the getters return null. The base state is cleared last.
     */
    public void clear()
    {
        if (mEventRecord != null)
        {
            int size = mEventRecord.size(); 
            
            for (int i = 0; i < size; i++)
            {
                EventRecord record = mEventRecord.get(i);
                
                if (record != null)
                {
                    record.clear();
                }
            }
            
            mEventRecord.clear();
            mEventRecord = null;            
        }
        
        if (mRecommendRecord != null)
        {
            int size = mRecommendRecord.size(); 
            
            for (int i = 0; i < size; i++)
            {
                RecommendRecord record = mRecommendRecord.get(i);
                
                if (record != null)
                {
                    record.clear();
                }
            }
            
            mRecommendRecord.clear();
            mRecommendRecord = null;            
        }
        
        if (mBannerRecord != null)
        {
            int size = mBannerRecord.size(); 
            
            for (int i = 0; i < size; i++)
            {
                BannerRecord record = mBannerRecord.get(i);
                
                if (record != null)
                {
                    record.clear();
                }
            }
            
            mBannerRecord.clear();
            mBannerRecord = null;            
        }
        
        super.clear();
    }
    
    /**
     * Returns true when the node has one of the three section names, in any letter case, and at
     * least one child, whether or not any child is a resultList. Any other node gives false and
     * changes nothing.
     */
    protected boolean searchTag(Node item)
    {
        boolean result = false;
        if (item != null)
        {
            String name = item.getNodeName();
            
            if (name != null && name.equalsIgnoreCase("eventRecord"))
            {
                NodeList nodeList = item.getChildNodes();
                
                if (nodeList != null) 
                {
                    if (nodeList.getLength() > 0)
                    {
                        // Logs the "type" attribute on eventRecord only when present, because DOM
                        // getNamedItem returns null when the attribute is absent. The log shows the
                        // attribute node's name, not its value.
                        Node typeAttr = item.getAttributes().getNamedItem("type");
                        if (typeAttr != null)
                        {
                            Config.LogD("AAAAA", name + " = " + typeAttr.getNodeName());
                        }
                        
                        // Every child goes to searchTag2. Text nodes and other names are dropped
                        // there, because only resultList is acted on.
                        for (int i = 0; i < nodeList.getLength(); i++)
                        {
                            searchTag2(nodeList.item(i), "eventRecord");
                        }
                        
                        result = true;
                    }                   
                }               
            }
            else if (name != null && name.equalsIgnoreCase("recommendRecord"))
            {
                NodeList nodeList = item.getChildNodes();
                
                if (nodeList != null) 
                {    
                    if (nodeList.getLength() > 0)                
                    {    
                        for (int i = 0; i < nodeList.getLength(); i++)
                        {
                            searchTag2(nodeList.item(i), "recommendRecord");
                        }
                        
                        result = true;
                    }                    
                }                
            }
            else if (name != null && name.equalsIgnoreCase("bannerRecord"))
            {
                NodeList nodeList = item.getChildNodes();    
                
                if (nodeList != null) 
                {
                    if (nodeList.getLength() > 0)                    
                    {
                        for (int i = 0; i < nodeList.getLength(); i++)
                        {
                            searchTag2(nodeList.item(i), "bannerRecord");
                        }
                        
                        result = true;
                    }                   
                }
            }
        }

        return result;
    }
    
    /**
     * The element argument is compared with equals, which is case-sensitive, unlike the node name.
     * Callers must therefore pass exactly the section strings used in searchTag. True is returned
     * for any resultList node, even when element matches none of the three.
     */
    private boolean searchTag2(Node item, String element)
    {
        boolean result = false;
        
        if (item != null)
        {
            String name = item.getNodeName();
            
            if (name != null && name.equalsIgnoreCase("resultList"))
            {
                if (element.equals("eventRecord"))
                {
                    setEventList(item.getChildNodes());
                }
                else if (element.equals("recommendRecord"))
                {
                    setRecommandList(item.getChildNodes());
                }
                else if (element.equals("bannerRecord"))
                {
                    setBannerList(item.getChildNodes());
                }        
                
                result = true;
            }            
        }

        return result;
    }

    /**
     * Each "item" child becomes one EventRecord appended to the list, so several resultList
     * elements add to the same list. An item with no child nodes is skipped, and later items are
     * still read.
     */
    private boolean setEventList(NodeList list)
    {
        boolean result = false;
        
        if (list != null)
        {
            int listLen = list.getLength();
            
            for (int i = 0; i < listLen; i++)
            {
                Node item = list.item(i);

                // Nodes not named item, such as the #text nodes between elements, are passed over.
                if (item.getNodeName().equalsIgnoreCase("item"))
                {
                    NodeList recordList = item.getChildNodes();
                    // A null child list returns false at once and skips the remaining items, but
                    // records already appended stay in the list.
                    if (recordList == null) return result;
                    
                    int recordLen = recordList.getLength();
                    // For example, items with 4, 0 and 3 children give two records, because the
                    // empty one is skipped by continue.
                    if (recordLen <= 0) continue;
                    
                    EventRecord record = new EventRecord();
                    // The record reads its own fields from the item's children; this method only
                    // decides which items become records.
                    record.searchRecordTag(recordList);

                    if (record != null)
                    {
                        getEventRecord().add(record);
                    }            
                }
            }
            
            result = true;
        }
        
        return result;
    }

    /**
     * Same rules as setEventList. Records go into the recommend list, and an empty item is
     * skipped.
     */
    private boolean setRecommandList(NodeList list)
    {
        boolean result = false;
        
        if (list != null)
        {
            int listLen = list.getLength();
            
            for (int i = 0; i < listLen; i++)
            {
                Node item = list.item(i);
                
                if (item.getNodeName().equalsIgnoreCase("item"))
                {
                    NodeList recordList = item.getChildNodes();
                    // As in setEventList, a null child list ends parsing with false and keeps the
                    // records added so far.
                    if (recordList == null) return result;
                    
                    int recordLen = recordList.getLength();
                    if (recordLen <= 0) continue;
                    RecommendRecord record = new RecommendRecord(); 
                    record.searchRecordTag(recordList);
                    
                    if (record != null)
                    {
                        getRecommendRecord().add(record);
                    }
                }                
            }   
            
            result = true;
        }
        
        return result;
    }  

    /**
     * Same rules as setEventList. Records go into the banner list, and an empty item is skipped.
     */
    private boolean setBannerList(NodeList list)
    {
        boolean result = false;
        
        if (list != null)
        {
            int listLen = list.getLength();
            
            for (int i = 0; i < listLen; i++)
            {
                Node item = list.item(i);
				
                if (item.getNodeName().equalsIgnoreCase("item"))
                {
                    NodeList recordList = item.getChildNodes();
                    // As in setEventList, a null child list ends parsing with false and keeps the
                    // banners added so far.
                    if (recordList == null) return result;
                    
                    int recordLen = recordList.getLength();
                    if (recordLen <= 0) continue;
                    
                    BannerRecord record = new BannerRecord();
                    record.searchRecordTag(recordList);
                    
                    if (record != null)
                    {
                        getBannerRecord().add(record);
                    }
                }                
            }

            result = true;
        }
        
        return result;
    }

    public Vector<EventRecord> getEventRecord()
    {
        return mEventRecord;
    }
    
    public Vector<RecommendRecord> getRecommendRecord()
    {
        return mRecommendRecord;
    }
    
    public Vector<BannerRecord> getBannerRecord()
    {
        return mBannerRecord;
    }
    
    /**
     * Prints the base text, then each record's own toString for events, recommends and banners in
     * that order, with no separators between them.
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append(super.toString());
        
        for (int i = 0; i < getEventRecord().size(); i++)
        {
            EventRecord record = getEventRecord().elementAt(i);
            buf.append(record.toString());
        }
        
        for (int i = 0; i < getRecommendRecord().size(); i++)
        {
            RecommendRecord record = getRecommendRecord().elementAt(i);
            buf.append(record.toString());
        }        
    
        for (int i = 0; i < getBannerRecord().size(); i++)
        {
            BannerRecord record = getBannerRecord().elementAt(i);
            buf.append(record.toString());
        }

        return buf.toString();
    }
}

/*
 * Parses a home-screen XML response and files notice, event and recommend records into separate
 * lists chosen by the "type" attribute of each record element. searchTag, overriding Response,
 * handles one top-level node. A noticeRecord node is read directly as one NoticeRecord.
 * eventRecord and recommendRecord nodes instead pass their children through searchTag2, which
 * sends each resultList to setEventList or setRecommandList, and those parse every item into a
 * record. A record whose type matches no known code is parsed but not stored. clear empties every
 * list and sets it to null, so after it the getters return null.
 */
package com.kt.olleh.storefront.io.response;

import com.kt.olleh.storefront.io.Command;
import com.kt.olleh.storefront.io.record.EventRecord;
import com.kt.olleh.storefront.io.record.NoticeRecord;
import com.kt.olleh.storefront.io.record.RecommendRecord;

import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * All lists are created when the object is built, so the add calls made while parsing always find
 * a list to add to.
 */
public class ResHomeData extends Response implements ResTags
{
	private static final String TAG = "ResHomeData";
	/**
	 * Notice lists for type values "1", "2" and "3" in turn; a notice with any other type is not
	 * stored.
	 */
	private Vector<NoticeRecord>	mNoticeRecord_typ1 = new Vector<NoticeRecord>();
	private Vector<NoticeRecord>	mNoticeRecord_typ2 = new Vector<NoticeRecord>();
	private Vector<NoticeRecord>	mNoticeRecord_typ3 = new Vector<NoticeRecord>();
	/**
	 * Filled by setEventList from type codes "A", "S" and "G" respectively.
	 */
	private Vector<EventRecord>	  mEventRecord_App = new Vector<EventRecord>();
	private Vector<EventRecord>	 mEventRecord_Music = new Vector<EventRecord>();
	private Vector<EventRecord>	 mEventRecord_Game = new Vector<EventRecord>();
	/**
	 * Filled by setRecommandList: App from "A", AppB from "AB", Music from "S", Game from "G" and
	 * GameB from "GB".
	 */
	private Vector<RecommendRecord> 	mRecommendRecord_App = new Vector<RecommendRecord>();
	private Vector<RecommendRecord> 	mRecommendRecord_AppB = new Vector<RecommendRecord>();
	private Vector<RecommendRecord>	 mRecommendRecord_Music = new Vector<RecommendRecord>();
	private Vector<RecommendRecord>	 mRecommendRecord_Game = new Vector<RecommendRecord>();
	private Vector<RecommendRecord>	 mRecommendRecord_GameB = new Vector<RecommendRecord>();
	
	public ResHomeData()
	{
		super(Command.GET_HOME_DATA);
	}
	
	/**
	 * Runs the same steps for every list: it clears each record, empties the list, then sets the
	 * field to null. The null checks make a second call skip lists already released. super.clear
	 * runs only after all of this class's lists are released.
	 */
	@Override
	public void clear()
    {
        int i, nSize;
        
        if(mNoticeRecord_typ1 != null)
        {
        	nSize = mNoticeRecord_typ1.size();
        	for(i = 0; i < nSize; i++)
        	{
        		NoticeRecord record = mNoticeRecord_typ1.get(i);
        		if(record != null)
        		{
        			record.clear();
        		}
        	}
        	mNoticeRecord_typ1.clear();
        	// From here on getNoticeRecord_Type1 returns null, so nothing should read or fill the
        	// lists after clear.
        	mNoticeRecord_typ1 = null;
        }
        
        if(mNoticeRecord_typ2 != null)
        {
        	nSize = mNoticeRecord_typ2.size();
        	for(i = 0; i < nSize; i++)
        	{
        		NoticeRecord record = mNoticeRecord_typ2.get(i);
        		if(record != null)
        		{
        			record.clear();
        		}
        	}
        	mNoticeRecord_typ2.clear();
        	mNoticeRecord_typ2 = null;
        }
        
        if(mNoticeRecord_typ3 != null)
        {
        	nSize = mNoticeRecord_typ3.size();
        	for(i = 0; i < nSize; i++)
        	{
        		NoticeRecord record = mNoticeRecord_typ3.get(i);
        		if(record != null)
        		{
        			record.clear();
        		}
        	}
        	mNoticeRecord_typ3.clear();
        	mNoticeRecord_typ3 = null;
        }
        
        if(mEventRecord_App != null)
        {
        	nSize = mEventRecord_App.size();
        	for(i = 0; i < nSize; i++)
        	{
        		EventRecord record = mEventRecord_App.get(i);
        		if(record != null)
        		{
        			record.clear();
        		}
        	}
        	mEventRecord_App.clear();
        	mEventRecord_App = null;
        }
        
        if(mEventRecord_Music != null)
        {
        	nSize = mEventRecord_Music.size();
        	for(i = 0; i < nSize; i++)
        	{
        		EventRecord record = mEventRecord_Music.get(i);
        		if(record != null)
        		{
        			record.clear();
        		}
        	}
        	mEventRecord_Music.clear();
        	mEventRecord_Music = null;
        }
        
        if(mEventRecord_Game != null)
        {
        	nSize = mEventRecord_Game.size();
        	for(i = 0; i < nSize; i++)
        	{
        		EventRecord record = mEventRecord_Game.get(i);
        		if(record != null)
        		{
        			record.clear();
        		}
        	}
        	mEventRecord_Game.clear();
        	mEventRecord_Game = null;
        }
        
        if(mRecommendRecord_App != null)
        {
        	nSize = mRecommendRecord_App.size();
        	for(i = 0; i < nSize; i++)
        	{
        		RecommendRecord record = mRecommendRecord_App.get(i);
        		if(record != null)
        		{
        			record.clear();
        		}
        	}
        	mRecommendRecord_App.clear();
        	mRecommendRecord_App = null;
        }
        
        if(mRecommendRecord_AppB != null)
        {
        	nSize = mRecommendRecord_AppB.size();
        	for(i = 0; i < nSize; i++)
        	{
        		RecommendRecord record = mRecommendRecord_AppB.get(i);
        		if(record != null)
        		{
        			record.clear();
        		}
        	}
        	mRecommendRecord_AppB.clear();
        	mRecommendRecord_AppB = null;
        }
        
        if (mRecommendRecord_Music != null)
        {
        	nSize = mRecommendRecord_Music.size();
        	for(i = 0; i < nSize; i++)
        	{
        		RecommendRecord record = mRecommendRecord_Music.get(i);
        		if(record != null)
        		{
        			record.clear();
        		}
        	}
        	mRecommendRecord_Music.clear();
        	mRecommendRecord_Music = null;
        }
        
        if (mRecommendRecord_Game != null)
        {
        	nSize = mRecommendRecord_Game.size();
        	for(i = 0; i < nSize; i++)
        	{
        		RecommendRecord record = mRecommendRecord_Game.get(i);
        		if(record != null)
        		{
        			record.clear();
        		}
        	}
        	mRecommendRecord_Game.clear();
        	mRecommendRecord_Game = null;
        }
        
        if(mRecommendRecord_GameB != null)
        {
        	nSize = mRecommendRecord_GameB.size();
        	for(i = 0; i < nSize; i++)
        	{
        		RecommendRecord record = mRecommendRecord_GameB.get(i);
        		if(record != null)
        		{
        			record.clear();
        		}
        	}
        	mRecommendRecord_GameB.clear();
        	mRecommendRecord_GameB = null;
        }
    	super.clear();		
	}
	/**
	 * Returns true only for a noticeRecord, eventRecord or recommendRecord node that has at least
	 * one child; tag names match regardless of case. Any other node, or a null node or name, gives
	 * false.
	 */
	@Override
	protected boolean searchTag(Node node)
	{
    	if(node == null)
    		return false;
    	
    	String tag = node.getNodeName();
    	if(tag == null)
    		return false;
    	
    	if( tag.equalsIgnoreCase( "noticeRecord" ) )
    	{
    		NodeList list = node.getChildNodes();
    		if(list != null && list.getLength() > 0) 
    		{
    			NamedNodeMap mapNode = node.getAttributes();
    			// Stays empty when the attribute is absent, and an empty type matches none of the
    			// codes below, so such a record is parsed and then dropped.
    			String strItemType = "";
    			if(mapNode != null)
        		{
        			Node mapItem = mapNode.getNamedItem("type");
        			if(mapItem != null)
        			{
        				strItemType = mapItem.getNodeValue();
        			}
        		}    			
    			// A noticeRecord's own children are its fields, whereas event and recommend
    			// records wrap their items in a resultList.
    			NoticeRecord record = new NoticeRecord();
    			record.searchRecordTag(list);
    			if(record != null)
    			{
    				if("1".equals(strItemType)) 
    				{
    					getNoticeRecord_Type1().add(record);
    				}
    				else if("2".equals(strItemType)) 
    				{
    					getNoticeRecord_Type2().add(record);
    				}
    				else if("3".equals(strItemType)) 
    				{
    					getNoticeRecord_Type3().add(record);
    				}
    			}
    			// True is returned even when the type matched no list, so the node still counts as
    			// handled.
    			return true;
    		}
    		else
    			return false;
    	}
    	else
    	if( tag.equalsIgnoreCase( "eventRecord" ) )
    	{
    		NodeList list = node.getChildNodes();
    		if(list != null && list.getLength() > 0) 
    		{
    			NamedNodeMap mapNode = node.getAttributes();
    			String strItemType = "";
    			if(mapNode != null)
        		{
        			Node mapItem = mapNode.getNamedItem("type");
        			if(mapItem != null)
        			{
        				strItemType = mapItem.getNodeValue();
        			}
        		}
    			
    			// Every child is offered to searchTag2, which acts only on resultList children, so
    			// text nodes and other tags between them are ignored.
    			int j;
    			int listLen = list.getLength();
    			for(j = 0; j < listLen; j++)
    			{
    				Node xmlItem = list.item(j);
    				searchTag2(xmlItem, "eventRecord", strItemType);
    			}    			
    			return true;
    		}
    	}
    	else if( tag.equalsIgnoreCase( "recommendRecord" ))
		{
    		NodeList list = node.getChildNodes();
    		if(list != null && list.getLength() > 0) 
    		{
    			NamedNodeMap mapNode = node.getAttributes();
    			String strItemType = "";
    			if(mapNode != null)
        		{
        			Node mapItem = mapNode.getNamedItem("type");
        			if(mapItem != null)
        			{
        				strItemType = mapItem.getNodeValue();
        			}
        		}    			
    			
    			int j;
    			int listLen = list.getLength();
    			for(j = 0; j < listLen; j++)
    			{
    				Node xmlItem = list.item(j);
    				searchTag2(xmlItem, "recommendRecord", strItemType);
    			}
    			return true;
    		}
		}
        // Reached for unknown tags and for eventRecord or recommendRecord nodes that have no
        // children.
        return false;
	}
	
	/**
	 * Routes a resultList node's children to the list parser for strParentTag, whose value is
	 * compared case-sensitively, unlike the tag names. For example, <eventRecord
	 * type="S"><resultList><item>…</item></resultList></eventRecord> puts one record into the
	 * music event list. Returns true for any resultList, even if the parent tag matched no parser.
	 */
	private boolean searchTag2(Node node, String strParentTag, String strItemType)
	{
		if(node == null)
    		return false;
    	
    	String tag = node.getNodeName();
    	if(tag == null)
    		return false;
    	
    	if( tag.equalsIgnoreCase( "resultList" ) )
    	{
    		if(strParentTag.equals("noticeRecord")) 
    		{
    			setNoticeList(node.getChildNodes(), strItemType);
    		} 
    		else if(strParentTag.equals("eventRecord"))
    		{
    			setEventList(node.getChildNodes(), strItemType);
    		}
    		else if(strParentTag.equals("recommendRecord")) 
    		{
    			setRecommandList(node.getChildNodes(), strItemType);
    		}
    		return true;
    	}
    	return false;    	
	}
	
	/**
	 * Parses each item child into a NoticeRecord filed under type "1", "2" or "3". If an item has
	 * no children, the scan stops at once and returns false; later items are left unread, and
	 * records already added stay in their lists.
	 */
	private boolean setNoticeList(NodeList list, String strItemType)
	{
		if(list == null) 
			return false;
		
		int j, listLen;
    	listLen = list.getLength();
		for(j = 0; j < listLen; j++) 
		{
			Node xmlItem = list.item(j);
			// Children not named item, such as whitespace text nodes, are passed over.
			if(xmlItem.getNodeName().equalsIgnoreCase("item")) 
			{
				NodeList itemList = xmlItem.getChildNodes();
				if(itemList == null) return false;
				
				int iLen = itemList.getLength();
				if(iLen <= 0) 
					return false;
				
				NoticeRecord record = new NoticeRecord();
				record.searchRecordTag(itemList);
				if(record != null) 
				{
					if("1".equals(strItemType)) 
					{
						getNoticeRecord_Type1().add(record);
					} 
					else if("2".equals(strItemType))
					{
						getNoticeRecord_Type2().add(record);
					} 
					else if("3".equals(strItemType))
					{
						getNoticeRecord_Type3().add(record);
					}
				}
			}
		}
    	return true;
	}
	
	/**
	 * Walks the children the same way as setNoticeList but fills the event lists; it returns false
	 * only when the list itself is null.
	 */
	private boolean setEventList(NodeList list, String strItemType)
	{
		if(list == null) 
			return false;
		
		int j, listLen;
    	listLen = list.getLength();
		for(j = 0; j < listLen; j++) 
		{
			Node xmlItem = list.item(j);
 			if(xmlItem.getNodeName().equalsIgnoreCase("item")) 
			{
				NodeList itemList = xmlItem.getChildNodes();
				// An empty item is skipped, and later items are still read.
				if(itemList == null)
					continue;
				int iLen = itemList.getLength();
				if(iLen <= 0) 
					continue;
				
				EventRecord rec = new EventRecord();
				rec.searchRecordTag(itemList);
				if(rec != null)
				{
					// A: app, S: music, G: game
					if("A".equals(strItemType))
					{
						getEventRecord_App().add(rec);
					}
					else if("S".equals(strItemType))
					  {
						  getEventRecord_Music().add(rec);
					  } 
					else if("G".equals(strItemType))
					  {
						  getEventRecord_Game().add(rec);
					  }
				}
			}
		}
    	return true;
	}
	
	/**
	 * Accepts five type codes: the three that events use, plus "AB" and "GB", which fill the
	 * separate AppB and GameB lists. Returns false only for a null list.
	 */
	private boolean setRecommandList(NodeList list, String strItemType)
	{
		if(list == null)
			return false;

		int j, listLen;
    	listLen = list.getLength();
		for(j = 0; j < listLen; j++) 
		{
			Node xmlItem = list.item(j);
			if(xmlItem.getNodeName().equalsIgnoreCase("item"))
			{
				NodeList itemList = xmlItem.getChildNodes();
				// An empty item is skipped, and later items are still read.
				if(itemList == null)
					continue;
				
				int iLen = itemList.getLength();
				if(iLen <= 0)
					continue;
				
				RecommendRecord record = new RecommendRecord();
				record.searchRecordTag(itemList);
				if(record != null) 
				{
					if("A".equals(strItemType)) 
					{
						getRecommendRecord_App().add(record);
					} 
					else if ("S".equals(strItemType)) 
					{
						getRecommendRecord_Music().add(record);
					} 
					else if ("G".equals(strItemType)) 
					{
						getRecommendRecord_Game().add(record); 
					}
					else if ("AB".equals(strItemType)) 
					{
						getRecommendRecord_AppB().add(record);
					}
					else if ("GB".equals(strItemType))
					{
						getRecommendRecord_GameB().add(record); 
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Returns the live list rather than a copy, so a caller's changes show up in this response; it
	 * is null after clear.
	 */
	public Vector<NoticeRecord> getNoticeRecord_Type1()
	{
		return mNoticeRecord_typ1;
	}
	
	public Vector<NoticeRecord> getNoticeRecord_Type2()
	{
		return mNoticeRecord_typ2;
	}
	
	public Vector<NoticeRecord> getNoticeRecord_Type3()
	{
		return mNoticeRecord_typ3;
	}
	
	public Vector<EventRecord> getEventRecord_App()
	{
		return mEventRecord_App;
	}
	
	public Vector<EventRecord> getEventRecord_Music()
	{
	    return mEventRecord_Music;
	  }
	
	public Vector<EventRecord> getEventRecord_Game()
	{
	    return mEventRecord_Game;
	  }
	
	public Vector<RecommendRecord> getRecommendRecord_App()
	{
		return mRecommendRecord_App;
	}
	
	public Vector<RecommendRecord> getRecommendRecord_Music()
	{
	    return mRecommendRecord_Music;
	  }
	
	public Vector<RecommendRecord> getRecommendRecord_Game()
	{
	    return mRecommendRecord_Game;
	  }
	
	public Vector<RecommendRecord> getRecommendRecord_AppB()
	{
		return mRecommendRecord_AppB;
	}
	
	public Vector<RecommendRecord> getRecommendRecord_GameB()
	{
	    return mRecommendRecord_GameB;
	  }
	
	/**
	 * Appends the base-class text, then the app, music and game event records, then the app, music
	 * and game recommend records, in that order. The notice lists and the AppB and GameB lists are
	 * not included. The lists are read through the getters, so this expects it to be called before
	 * clear.
	 */
	public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(super.toString());
        EventRecord rec;
        
        int i;
        for(i = 0; i < getEventRecord_App().size(); i++)
		{
		  rec = getEventRecord_App().elementAt(i);
		  buffer.append(rec.toString());
		}
        
        for(i = 0; i < getEventRecord_Music().size(); i++)
		{
		  rec = getEventRecord_Music().elementAt(i);
		  buffer.append(rec.toString());
		}
        
        for(i = 0; i < getEventRecord_Game().size(); i++)
		{
		  rec = getEventRecord_Game().elementAt(i);
		  buffer.append(rec.toString());
		}
        
        RecommendRecord rrec;
        for(i = 0; i < getRecommendRecord_App().size(); i++)
	    {
      	  rrec = getRecommendRecord_App().elementAt(i);
      	  buffer.append(rrec.toString());
        }
        
        for(i = 0; i < getRecommendRecord_Music().size(); i++)
	    {
      	  rrec = getRecommendRecord_Music().elementAt(i);
      	  buffer.append(rrec.toString());
        }
        
        for(i = 0; i < getRecommendRecord_Game().size(); i++)
	    {
      	  rrec = getRecommendRecord_Game().elementAt(i);
      	  buffer.append(rrec.toString());
	    }    
        return buffer.toString();
    }
}

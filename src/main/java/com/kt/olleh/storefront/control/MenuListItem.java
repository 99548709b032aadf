/*
 * Parses one top-level menu entry out of DOM nodes. searchTag compares each node's name to the tag
 * constants without regard to case and stores the title, subtitle, script, type or thumbnail value
 * it finds. subMenuRecord and resultList nodes go to setSubMenuList, which walks their <item>
 * children and builds a MenuSubListItem for each non-empty one. Each of these is appended through
 * apl_AddOpnListItem to the items list, which is created on first use. The open flag, update count
 * and sub-script change only through their accessors, and toString dumps the parsed fields
 * followed by every sub-item.
 */
package com.kt.olleh.storefront.control;

import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.io.action.Action;
import com.kt.olleh.storefront.io.record.Record;
import com.kt.olleh.storefront.io.response.Response;
import com.kt.olleh.storefront.screen.WebViewJavaScriptExtention;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MenuListItem extends Record{
	/**
	 * Log tag passed to Config.LogD when setSubMenuList reports a missing or empty item.
	 */
	private static final String TAG = "MenuListItem";

	/**
	 * Tag names that searchTag matches without regard to case; toString also uses them as labels.
	 */
	public static final String TITLE = "title";
	public static final String SCRIPT = "script";
	public static final String TYPE = "type";
	
	public static final String SUBTITLE = "subtitle";
	public static final String SUBSCRIPT = "subscript";
	public static final String THUMBNAIL = "thumbnail";
	public static final String SUBMENU = "subMenuRecord";
	
	/**
	 * Filled from a <type> tag by Integer.parseInt, so it stays 0 when no such tag is parsed.
	 */
	private int nListType = 0;
	private String thumbnail = "";
	private String strTitle = "";
    private String strSubTitle = "";
	/**
	 * Set only through its setter; searchTag does not touch this or nUpdateCount.
	 */
	private boolean bOpenMenuList = false;
	private int nUpdateCount = 0;
	/**
	 * Stays null until the first apl_AddOpnListItem or apl_RemoveOpenList call, so getItems can
	 * return null when no item was parsed.
	 */
	private ArrayList<MenuSubListItem> items = null;
	private String strScript = "";
	/**
	 * Parsing leaves this at its default instance; only setStrSubScript replaces it.
	 */
	private WebViewJavaScriptExtention.GO_MENU strSubScript = new WebViewJavaScriptExtention.GO_MENU();
	
	@Override
	public boolean searchTag(Node node) {
        boolean result = false;
        
        if (node == null) {
                return result;
        }
        
        String nodeName = node.getNodeName();
        
        if (nodeName == null) {
                return result;
        }
        
        // catName stores the title like title does, but result stays false for it.
        if (nodeName.equalsIgnoreCase("catName")) {
        	setStrTitle(Response.getValue(node));
        }
        else if (nodeName.equalsIgnoreCase(TITLE)) {
                setStrTitle(Response.getValue(node));
                result = true;
        }
        else if(nodeName.equalsIgnoreCase(SCRIPT)) {
        	setStrScript(Response.getValue(node));
        	result = true;
        }
        else if(nodeName.equalsIgnoreCase("catCode")) {
        	// Stores the fixed text "CAT" and not the node's value, so <catCode>123</catCode>
        	// leaves the script as "CAT".
        	setStrScript("CAT");
        	result = true;
        }
        else if(nodeName.equalsIgnoreCase(SUBTITLE)) {
        	setStrSubTitle(Response.getValue(node));
        	result = true;
        }
        else if (nodeName.equalsIgnoreCase(SUBMENU))
        {
        	// Only children named resultList add items, through searchTag2. result is true
        	// whenever the submenu has any children, even if none of them matched.
        	NodeList list = node.getChildNodes();

            if (list != null && list.getLength() > 0) {
                for (int i = 0; i < list.getLength(); i++) {
                        searchTag2(list.item(i), SUBMENU);
                }
                result = true;
            }        	
        }
		else if (nodeName.equalsIgnoreCase(TYPE)) {
		    // Non-numeric text such as "a" makes parseInt throw NumberFormatException, and the
		    // exception leaves this method. "2" sets nListType to 2.
		    setnListType(Integer.parseInt(Response.getValue(node)));
		    result = true;
		}
		else if (nodeName.equalsIgnoreCase("resultList")){
            NodeList list = node.getChildNodes();

            if (list != null && list.getLength() > 0) {
            	// This node's own <item> children are parsed here first. searchTag2 then also adds
            	// the items of any resultList nested directly inside it.
            	setSubMenuList(list);

                for (int i = 0; i < list.getLength(); i++) {
                        searchTag2(list.item(i), SUBMENU);
                }
                
                result = true;
            }

		}
		else if (nodeName.equalsIgnoreCase(THUMBNAIL)) {
		    this.setThumbnail(Response.getValue(node));
		    result = true;
		}
		else if (nodeName.equalsIgnoreCase(SUBSCRIPT)) {
		    // The tag counts as handled, but its value is dropped and strSubScript keeps what it
		    // had.
		    result = true;
		}
	
		return result;
	}
	
    /**
     * Acts only on nodes named resultList and returns false for any other name. nodeNamechk is
     * compared case-sensitively, and both callers pass SUBMENU.
     */
    private boolean searchTag2(Node node, String nodeNamechk) {
        boolean result = false;
        
        if (node == null) {
                return result;
        }
        
        String nodeName = node.getNodeName();
        
        if (nodeName == null) {
                return result;
        }

		if (nodeName.equalsIgnoreCase("resultList")){
			if(nodeNamechk.equals(SUBMENU))
			{
				setSubMenuList(node.getChildNodes());
			}

            result = true;
		}
		
        
        return result;
    }
    
    /**
     * Appends to items and never clears them, so parsing the same list twice duplicates entries.
     * Returns true for a non-null list unless an item's child list is null; empty items are skipped.
     */
    private boolean setSubMenuList(NodeList list ) {
    	int len;
    	boolean bret= false;

		if (list != null) {
			len = list.getLength();
			for ( int i = 0; i < len; i++ ) {
				Node node = list.item ( i );
				// Whitespace text nodes between items have the DOM name "#text", so this check
				// skips them.
				if (node.getNodeName().equalsIgnoreCase("item")){
					NodeList recordList = node.getChildNodes();

			        // An item with no child nodes, such as an empty <item/>, is skipped and the scan
			        // goes on. With three items where the second is empty, the first and third are
			        // added.
			        if (recordList == null)
		            {
		                Config.LogD(TAG, "recordList == null");
		                // Returns false in the middle of the scan, and items appended before this
		                // point stay in the list.
		                return bret;
		            }

		            int recordSize = recordList.getLength();

		            if (recordSize <= 0)
		            {
		                Config.LogD(TAG, "record count : " + recordSize);
		                continue;
		            }

		            MenuSubListItem record = new MenuSubListItem();
		            // Fills the new sub-item from the <item> element's child nodes.
		            record.searchRecordTag(recordList);

		            if (record != null)
		            {
		            	apl_AddOpnListItem(record);
		            }
				}
			}
			// Reached for any non-null list, even one with no <item> elements.
			bret = true;
		}

		return bret;
	}
    
	@Override
	public String getIconUrl() {
		return null;
	}

	@Override
	public void setAction(NodeList childs) {
		
	}

	@Override
	public Action getAction() {
		return null;
	}

	@Override
	public void clear() {
		
	}

	@Override
	public String toString() {
	    // Lists the scalar fields, then each sub-item's own dump, between marker lines. The open
	    // flag and update count are not printed.
	    StringBuffer str = new StringBuffer();
	    
	    str.append("---------------[MenuListItem Start]-------------------\n");
	    str.append(TITLE).append(" : ").append(getStrTitle()).append("\n");
	    str.append(SUBTITLE).append(" : ").append(getStrSubTitle()).append("\n");
	    str.append(SCRIPT).append(" : ").append(getStrScript()).append("\n");
	    str.append(TYPE).append(" : ").append(getnListType()).append("\n");
	    str.append(THUMBNAIL).append(" : ").append(getThumbnail()).append("\n");
	    
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				str.append(items.get(i).toString());
			}
		}
		
        str.append("***************[MenuListItem End]*********************\n");
		
		return str.toString();
	}

	public int getnListType() {
		return nListType;
	}

	public void setnListType(int nListType) {
		this.nListType = nListType;
	}

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getStrTitle() {
		return strTitle;
	}

	public void setStrTitle(String strTitle) {
		this.strTitle = strTitle;
	}

    public String getStrSubTitle() {
        return strSubTitle;
    }

    public void setStrSubTitle(String strSubTitle) {
        this.strSubTitle = strSubTitle;
    }

    public boolean isbOpenMenuList() {
		return bOpenMenuList;
	}

	public void setbOpenMenuList(boolean bOpenMenuList) {
		this.bOpenMenuList = bOpenMenuList;
	}

	public int getnUpdateCount() {
		return nUpdateCount;
	}

	public void setnUpdateCount(int nUpdateCount) {
		this.nUpdateCount = nUpdateCount;
	}

	public void apl_AddOpnListItem(MenuSubListItem item) {
		// Creates the list on first use so that appends never hit null.
		if(items == null) items = new ArrayList<MenuSubListItem>();

		items.add(item);

	}
	
	public void apl_RemoveOpenList() {
		// Leaves items as an empty list and not null, so getItems afterwards returns an empty
		// list.
		if(items == null) items = new ArrayList<MenuSubListItem>();
		items.clear();
	}

	public ArrayList<MenuSubListItem> getItems() {
		return items;
	}

	/**
	 * Keeps the caller's list itself, so later apl_AddOpnListItem calls add to that same list.
	 */
	public void setItems(ArrayList<MenuSubListItem> items) {
		this.items = items;
	}

	public String getStrScript() {
		return strScript;
	}

	public void setStrScript(String strScript) {
		this.strScript = strScript;
	}

	public WebViewJavaScriptExtention.GO_MENU getStrSubScript() {
		return strSubScript;
	}

	public void setStrSubScript(WebViewJavaScriptExtention.GO_MENU strSubScript) {
		this.strSubScript = strSubScript;
	}
	
}

/*
 * Holds one submenu entry: the title, script and thumbnail strings read from an <item> element's
 * child tags. searchTag accepts title or catName as the title and script or catCode as the script.
 * Unlike MenuListItem, it stores the catCode text itself. MenuListItem.setSubMenuList creates one
 * instance per non-empty item, fills it with searchRecordTag and appends it to its items list.
 */
package com.kt.olleh.storefront.control;

import com.kt.olleh.storefront.io.action.Action;
import com.kt.olleh.storefront.io.record.Record;
import com.kt.olleh.storefront.io.response.Response;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MenuSubListItem extends Record {
    /**
     * Declared for logging, but no statement in this class refers to it.
     */
    private static final String TAG = "MenuSubListItem";
    
    public static final String TITLE = "title";
    public static final String SCRIPT = "script";
    public static final String THUMBNAIL = "thumbnail";
    

    private String strTitle = "";
    private String strScript = "";
    
    private String strThumbnail = "";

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
            
            // A node named either title or catName sets the title, so when both appear, the one
            // parsed last wins.
            if (nodeName.equalsIgnoreCase(TITLE)||nodeName.equalsIgnoreCase("catName")) {
                    setStrTitle(Response.getValue(node));
                    result = true;
            }
            else if(nodeName.equalsIgnoreCase(SCRIPT)||nodeName.equalsIgnoreCase("catCode")) {
            	setStrScript(Response.getValue(node));
            	result = true;
            }
            else if(nodeName.equalsIgnoreCase(THUMBNAIL)) {
                setStrThumbnail(Response.getValue(node));
                result = true;
            }
           
            // False for any other tag name, and for a null node or name.
            return result;
    }

    @Override
    public String toString() {
        // The dump prints the title and script only; the thumbnail is not included.
        StringBuffer str = new StringBuffer();
        
        str.append("---------------[MenuSubListItem Start]-------------------\n");
        str.append(TITLE).append(" : ").append(getStrTitle()).append("\n");
        str.append(SCRIPT).append(" : ").append(getStrScript()).append("\n");

        str.append("***************[MenuSubListItem End]*********************\n");
        
        return str.toString();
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

	public String getStrTitle() {
		return strTitle;
	}

	public void setStrTitle(String strTitle) {
		this.strTitle = strTitle;
	}

	public String getStrScript() {
		return strScript;
	}

	public void setStrScript(String strScript) {
		this.strScript = strScript;
	}

	public String getStrThumbnail() {
		return strThumbnail;
	}

	public void setStrThumbnail(String strThumbnail) {
		this.strThumbnail = strThumbnail;
	}
}

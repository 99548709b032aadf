/*
 * Builds a list of MenuListItem entries from a reply whose menuRecord element holds resultList
 * children containing item elements. searchTag logs every node it receives, then for a menuRecord
 * node passes each child to searchTag2. searchTag2 hands resultList children to setMenuList, which
 * creates one MenuListItem per non-empty item and lets it read its own fields through
 * searchRecordTag. The list is the only state: clear empties and drops it, setmMenuList can
 * replace it, and toString prints each entry after the base text.
 */
package com.kt.olleh.storefront.io.response;

import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.control.MenuListItem;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResSlideMenuList extends Response implements ResTags {
    private static final String TAG = "ResSlideMenuList";
    
    /**
     * The section name is compared with node names in any letter case in searchTag, but with plain
     * equals inside searchTag2.
     */
    public final static String MENU_RECORD    = "menuRecord";
    private ArrayList<MenuListItem> mMenuList = new ArrayList<MenuListItem>();    
    
    public ResSlideMenuList(){
        super(0);
    }
    
    /**
     * Empties the list and sets it to null before clearing the base state, so getmMenuList returns
     * null until setmMenuList supplies a new list.
     */
    public void clear(){                
        if(mMenuList != null){
            int size = mMenuList.size(); 
            
            for(int i = 0; i < size; i++){
                MenuListItem record = mMenuList.get(i);
            }
            
            mMenuList.clear();
            mMenuList = null;            
        }
        super.clear();
    }
    
    protected boolean searchTag(Node item){
        boolean result = false;
        if(item != null){
            String name = item.getNodeName();
            item.getNodeType();
            item.getNodeValue();
            
            // Logs the name, node type and node value of every node that reaches this method,
            // whether it matches or not.
            Config.LogD("AAAAA", "[1]" + item.getNodeName() + " / " + item.getNodeType() + " / " + item.getNodeValue());
            
            if(name != null && name.equalsIgnoreCase(MENU_RECORD)){    
                NodeList nodeList = item.getChildNodes();                
                if(nodeList != null){    
                    if(nodeList.getLength() > 0){    
                        for(int j = 0; j < nodeList.getLength(); j++){
                            searchTag2(nodeList.item(j), MENU_RECORD);
                        }
                        // True whenever menuRecord has children, even if none of them is a
                        // resultList.
                        result = true;
                    }                    
                }
            }
        }
        return result;
    }
    
    private boolean searchTag2(Node item, String element){
        boolean result = false;
        if(item != null){
            String name = item.getNodeName();
            if(name != null && name.equalsIgnoreCase("resultList")){
                if(element.equals(MENU_RECORD)){
                    setMenuList(item.getChildNodes());
                }
                result = true;
            }            
        }
        return result;
    }

    /**
     * Each "item" child becomes one MenuListItem appended to the current list. An item with no
     * child nodes is logged and skipped, and later items are still read.
     */
    private boolean setMenuList(NodeList list){
        boolean result = false;
        if(list != null){            
            int listLen = list.getLength();            
            for(int i = 0; i < listLen; i++){
                Node item = list.item(i);                
                if(item.getNodeName().equalsIgnoreCase("item")){
                    NodeList recordList = item.getChildNodes();
                    // A null child list is logged and returns false at once, keeping the entries
                    // added so far.
                    if(recordList == null){
                        Config.LogD(TAG, "recordList == null");
                        return result;
                    }                    
                    int recordLen = recordList.getLength();
                    // Empty items are logged with their count and skipped. For example, items with
                    // 2, 0 and 5 children yield two entries.
                    if(recordLen <= 0){
                        Config.LogD(TAG, "record count : " + recordLen);
                        continue;
                    }                    
                    MenuListItem record = new MenuListItem();
                    record.searchRecordTag(recordList);
                    if(record != null){
                        getmMenuList().add(record);
                    }
                }                
            }
            result = true;
        }        
        
        return result;
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append(super.toString());        
        for (int i = 0; i < getmMenuList().size(); i++){
            MenuListItem record = getmMenuList().get(i);
            buf.append(record.toString());
        }        
        return buf.toString();
    }

    /**
     * Returns the field itself, not a copy, so changes made by a caller show up in toString and in
     * later parsing.
     */
    public ArrayList<MenuListItem> getmMenuList() {
        return mMenuList;
    }

    public void setmMenuList(ArrayList<MenuListItem> mMenuList) {
        this.mMenuList = mMenuList;
    }

}

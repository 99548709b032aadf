/*
 * Base for records filled from XML DOM nodes. The default searchRecordTag feeds each node of a
 * list to the subclass's searchTag and ignores whether it matched. Each instance starts with its
 * own new Action in mAction.
 */
package com.kt.olleh.storefront.io.record;

import com.kt.olleh.storefront.io.action.Action;
import com.kt.olleh.storefront.io.response.ResTags;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 메뉴별 리스트(카테고리, 어플, 동영상, EBOOK) 기록
 *
 */
public abstract class Record implements ResTags {
   protected Action mAction = new Action();
   
   public void searchRecordTag(NodeList list) {
      int recordLen = list.getLength();
      
      for(int j=0; j<recordLen; j++) {
         searchTag(list.item(j));
      }
   }
   
   public abstract String getIconUrl();   
   
   public abstract void clear();
   
   public abstract boolean searchTag(Node item);
   
   public abstract Action getAction();
   
   public abstract void setAction(NodeList node);
}

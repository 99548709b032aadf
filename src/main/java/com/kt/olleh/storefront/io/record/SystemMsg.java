/*
 * Holds a system message read from DOM nodes. searchTag stores msgType as an int through
 * IOUtil.parseInt and msgContent as a string. setAction passes an action node list to the
 * inherited Action. clear drops the content and discards the Action, so afterwards setAction does
 * nothing and getAction returns null.
 */
package com.kt.olleh.storefront.io.record;

import com.kt.olleh.storefront.io.IOUtil;
import com.kt.olleh.storefront.io.action.Action;
import com.kt.olleh.storefront.io.response.ResTags;
import com.kt.olleh.storefront.io.response.Response;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 시스템 메시지 기록
 * 
 */
public class SystemMsg extends Record implements ResTags {
   /**
    * 메시지 타입 
    */
   private int mMsgType = -1;
   
   /**
    * 메시지 내용 
    */
   private String mMsgContent = null;
      
   public void clear(){
      mMsgContent = null;
      
      // The null check lets clear run more than once, since the first call leaves mAction null.
      if(mAction != null) {
         mAction.clear();
         mAction = null;
      }
   }

   public String toString() {
      StringBuffer str = new StringBuffer();
      
      // Prints only the type and content, with no marker lines and no action.
      IOUtil.addString(str, "msgType", getMsgType());
      IOUtil.addString(str, "msgContent", getMsgContent());
      return str.toString();
   }
   
   public boolean searchTag(Node item){
      boolean bResult = false;
      String tagName;
      
      if(item != null) {
         tagName = item.getNodeName();
         if(tagName != null) {
            // Tag names are compared ignoring case. Any other node returns false and leaves both
            // fields as they were.
            if(tagName.equalsIgnoreCase("msgType")) {
               setMsgType(Response.getValue(item));
               bResult = true;
            }
            else if(tagName.equalsIgnoreCase("msgContent")) {
               setMsgContent(Response.getValue(item));
               bResult = true;
            }
         }
      }
      return bResult;
   }

   /**
    * @return the mMsgType
    */
   public int getMsgType() {
      return mMsgType;
   }
   
   /**
    * @param msgType the msgType to set
    */
   public void setMsgType(String msgType) {
      // mMsgType stays -1 until a msgType tag is seen.
      this.mMsgType = IOUtil.parseInt(msgType);
   }
   
   /**
    * @return the mMsgContent
    */
   public String getMsgContent() {
      return mMsgContent;
   }
   
   /**
    * @param msgContent the msgContent to set
    */
   public void setMsgContent(String msgContent) {
      this.mMsgContent= msgContent;     
   }

   /* (non-Javadoc)
    * @see com.kt.olleh.storefront.io.record.Record#getAction()
    */
   @Override
   public Action getAction() {
      return mAction;
   }
   
   /* (non-Javadoc)
    * @see com.kt.olleh.storefront.io.record.Record#setAction(org.w3c.dom.NodeList)
    */
   @Override
   public void setAction(NodeList list) {
      // Both guards matter: a null list has nothing to parse, and a cleared instance has no Action
      // left to fill.
      if(list != null && mAction != null) {
         mAction.searchActionTag(list);
      }
   }
   
   /* (non-Javadoc)
    * @see com.kt.olleh.storefront.io.record.Record#searchRecordTag(org.w3c.dom.NodeList)
    */
   @Override
   public void searchRecordTag(NodeList list) {
      int recordLen = list.getLength();
      
      for(int j=0; j<recordLen; j++) {
         searchTag(list.item(j));
      }
   }

   /* (non-Javadoc)
    * @see com.kt.olleh.storefront.io.record.Record#getIconUrl()
    */
   @Override
   public String getIconUrl() {
      return null;
   }
}

/*
 * Holds one notice record read from an XML DOM response. searchRecordTag walks a record's child
 * nodes and hands each one to searchTag, which matches the node name against nine tags and stores
 * the value from Response.getValue through the matching setter. Every field is a plain string,
 * stored without conversion, and starts as null. clear returns the fields to null so an instance
 * can be refilled. The record carries no action or icon: getAction and getIconUrl return null, and
 * setAction ignores its argument.
 */
package com.kt.olleh.storefront.io.record;

import com.kt.olleh.storefront.io.IOUtil;
import com.kt.olleh.storefront.io.action.Action;
import com.kt.olleh.storefront.io.response.Response;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Notice 리스트 기록
 * 
 */
public class NoticeRecord extends Record {
   /**
    * LOG TAG
    */
   @SuppressWarnings("unused")
   private static final String TAG = "NoticeRecord";
   
   /**
    * Notice Title 
    */
   private String mNoticeTitle = null;
   
   /**
    * Notice ID
    */
   private String mNoticeId= null;
   
   /**
    * Notice 이미지 URL
    */
   private String mNoticeImg = null;
   
   /**
    * Notice 링크 URL
    */
   private String mNoticeUrl = null;
   
   /**
    * 상품 타입
    */
   private String mPType = null;
   
   /**
    * 상품 ID
    */
   private String mPId = null;
   
   /**
    * Notice ID
    */
   private String mNId = null;
   
   /**
    * Default Yes or No
    */
   private String mDefaultYN = null;
   
   /**
    * Date
    */
   private String mNoticeDate = null;

   /**
    * Resets all nine fields to null so a reused instance keeps no values from the previous entry;
    * the inherited mAction is left untouched.
    */
   @Override
   public void clear() {
      mNoticeTitle = null;
      mNoticeId = null;
      mNoticeImg = null;
      mNoticeUrl = null;
      mPType = null;
      mPId = null;
      mNId = null;
      mDefaultYN = null;
      mNoticeDate = null;
   }
   
   /**
    * Returns true only when the node name matches one of the nine tags, compared ignoring case, so
    * both "NOTICEID" and "noticeid" fill mNoticeId. A null node, a null name or any other name
    * returns false and changes nothing. If a tag appears twice in one record, the later value
    * replaces the earlier one.
    */
   @Override
   public boolean searchTag(Node item){
      boolean bResult = false;
      String tagName;
      
      if(item != null) {
         tagName = item.getNodeName();
         if(tagName != null) {
            if(tagName.equalsIgnoreCase("noticeId")) {
               // Values are stored exactly as Response.getValue returns them, so fields such as
               // defaultYN and noticeDate stay raw strings with no parsing.
               setNoticeId(Response.getValue(item));
               bResult = true;
            }
            else if(tagName.equalsIgnoreCase("noticeTitle")) {
               setmNoticeTitle(Response.getValue(item));
               bResult = true;
            }
            else if(tagName.equalsIgnoreCase("noticeImg")) {
               setNoticeImg(Response.getValue(item));
               bResult = true;
            }
            else if(tagName.equalsIgnoreCase("noticeUrl")) {
               setNoticeUrl(Response.getValue(item));
               bResult = true;
            }
            else if(tagName.equalsIgnoreCase("pType")) {
               setPType(Response.getValue(item));
               bResult = true;
            }
            else if(tagName.equalsIgnoreCase("pId")) {
               setPId(Response.getValue(item));
               bResult = true;
            }
            else if(tagName.equalsIgnoreCase("nId")) {
               setmNId(Response.getValue(item));
               bResult = true;
            }
            else if(tagName.equalsIgnoreCase("defaultYN")) {
               setmDefaultYN(Response.getValue(item));
               bResult = true;
            }
            else if(tagName.equalsIgnoreCase("noticeDate")) {
               setmNoticeDate(Response.getValue(item));
               bResult = true;
            }
         }
      }
      return bResult;
   }
   
   
   /**
    * @return the mNoticeDate
    */
   public String getmNoticeDate() {
      return mNoticeDate;
   }

   /**
    * @param mNoticeDate the mNoticeDate to set
    */
   public void setmNoticeDate(String mNoticeDate) {
      this.mNoticeDate = mNoticeDate;
   }

   /**
    * @return the mDefaultYN
    */
   public String getmDefaultYN() {
      return mDefaultYN;
   }

   /**
    * @param mDefaultYN the mDefaultYN to set
    */
   public void setmDefaultYN(String mDefaultYN) {
      this.mDefaultYN = mDefaultYN;
   }

   /**
    * @return the NoticeTitle
    */
   public String getmNoticeTitle() {
      return mNoticeTitle;
   }

   /**
    * @param NoticeTitle the NoticeTitle to set
    */
   public void setmNoticeTitle(String NoticeTitle) {
      this.mNoticeTitle = NoticeTitle;
   }
   
   /**
    * @return the NoticeId
    */
   public String getNoticeId() {
      return mNoticeId;
   }

   /**
    * @param noticeId the NoticeId to set
    */
   public void setNoticeId(String noticeId) {
      this.mNoticeId = noticeId;
   }
   
   /**
    * @return the mNoticeImg
    */
   public String getNoticeImg() {
      return mNoticeImg;
   }
   /**
    * @param noticeImg the mNoticeImg to set
    */
   public void setNoticeImg(String noticeImg) {
      this.mNoticeImg = noticeImg;
   }

   /**
    * @return the mNoticeUrl
    */
   public String getNoticeUrl() {
      return mNoticeUrl;
   }
   
   /**
    * @param noticeUrl the mNoticeUrl to set
    */
   public void setNoticeUrl(String noticeUrl) {
      this.mNoticeUrl = noticeUrl;
   }
   
   /**
    * @return the PType
    */
   public String getPType() {
      return mPType;
   }
   
   /**
    * @param PType the mPType to set
    */
   public void setPType(String PType) {
      this.mPType = PType;
   }
   
   /**
    * @return the PId
    */
   public String getPId() {
      return mPId;
   }
   /**
    * @param PId the mPId to set
    */
   public void setPId(String PId) {
      this.mPId = PId;
   }
   
   /**
    * @return the mNId
    */
   public String getmNId() {
      return mNId;
   }

   /**
    * @param mNId the mNId to set
    */
   public void setmNId(String mNId) {
      this.mNId = mNId;
   }

   /**
    * Hands each node to searchTag by index and discards the boolean, so unrecognised children such
    * as DOM text nodes (named "#text") are skipped silently. A null list throws
    * NullPointerException at getLength.
    */
   @Override
   public void searchRecordTag(NodeList list) {
      int recordLen = list.getLength();
      
      for(int j=0; j<recordLen; j++) {
         searchTag(list.item(j));
      }
   }
   
   /**
    * Returns null even though Record gives every instance an Action in mAction, so callers get no
    * action for a notice.
    */
   @Override
   public Action getAction() {
      return null;
   }
   /**
    * Ignores its argument, so action nodes under a notice are never parsed.
    */
   @Override
   public void setAction(NodeList node) {
   }
   /**
    * The notice image address is reachable only through getNoticeImg.
    */
   @Override
   public String getIconUrl() {
      return null;
   }
   
   /**
    * Lists the fields under the same names as the tags searchTag accepts, each passed to
    * IOUtil.addString, between start and end marker lines.
    */
   public String toString() {
      StringBuffer str = new StringBuffer();
      
      str.append("---------------[NoticeRecord Start]-------------------\n");
      IOUtil.addString(str, "noticeId", getNoticeId());
      IOUtil.addString(str, "noticeTitle", getmNoticeTitle());
      IOUtil.addString(str, "noticeImg", getNoticeImg());
      IOUtil.addString(str, "noticeUrl", getNoticeUrl());
      IOUtil.addString(str, "pType", getPType());
      IOUtil.addString(str, "pId", getPId());
      IOUtil.addString(str, "nId", getmNId());
      IOUtil.addString(str, "defaultYN", getmDefaultYN());
      IOUtil.addString(str, "noticeDate", getmNoticeDate());
      str.append("***************[NoticeRecord End]*********************\n");
      
      return str.toString();
   }
}

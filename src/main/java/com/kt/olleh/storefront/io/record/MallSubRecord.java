package com.kt.olleh.storefront.io.record;

import com.kt.olleh.storefront.io.IOUtil;
import com.kt.olleh.storefront.io.action.Action;
import com.kt.olleh.storefront.io.response.Response;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 배너 mall 리스트 기록
 * 
 */
public class MallSubRecord extends Record {
   /**
    * LOG TAG
    */
   @SuppressWarnings("unused")
   private static final String TAG = "MallSubRecord";
   
   /**
    * 배너 이미지 URL
    */
   private String mMallImg = null;
   
   /**
    * 배너 링크 URL
    */
   private String mMallUrl = null;
   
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
    * 배너 이미지의 mall 노출 순위
    */
   private float mMallOrder = -1;
   
   /**
    * Sets the string fields back to null so the record can take values from another node list.
    */
   @Override
   public void clear() {
      mMallImg = null;
      mMallUrl = null;
      mPType = null;
      mPId = null;
      mNId = null;
   }
   
   /**
    * Matches one child node by name, ignoring case, and stores its text through the matching
    * setter. Returns true only for the six known tags. A null node, a null name or any other tag
    * changes nothing and returns false. A repeated tag overwrites the earlier value.
    */
   @Override
   public boolean searchTag(Node item){
      boolean bResult = false;
      String tagName;
      
      if(item != null) {
         tagName = item.getNodeName();
         if(tagName != null) {
            if(tagName.equalsIgnoreCase("mallImg")) {
               setMallImg(Response.getValue(item));
               bResult = true;
            }
            else if(tagName.equalsIgnoreCase("mallUrl")) {
               setMallUrl(Response.getValue(item));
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
            else if(tagName.equalsIgnoreCase("mallOrder")) {
               // The order is parsed to a float here, so bad text fails at this point rather than
               // when the value is read.
               setMallOrder(Response.getValue(item));
               bResult = true;
            }
            else if(tagName.equalsIgnoreCase("nId")) {
               setmNId(Response.getValue(item));
               bResult = true;
            }
         }
      }
      return bResult;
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
    * @return the mMallImg
    */
   public String getMallImg() {
      return mMallImg;
   }
   
   /**
    * @param MallImg the mMallImg to set
    */
   public void setMallImg(String MallImg) {
      this.mMallImg = MallImg;     
   }
   
   /**
    * @return the mallUrl
    */
   public String getMallUrl() {
      return mMallUrl;
   }
   /**
    * @param MallUrl the mMallUrl to set
    */
   public void setMallUrl(String MallUrl) {
      this.mMallUrl = MallUrl;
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
    * @return the mMallOrder
    */
   public float getMallOrder() {
      return mMallOrder;
   }
   
   /**
    * @param eventOrder the mMallOrder to set
    */
   public void setMallOrder(String eventOrder) {
      // A null value becomes "0", so the order is 0 when the tag is present without a value. It
      // stays -1 only when no mallOrder tag was seen. Text Float.parseFloat cannot read, including
      // an empty string, throws NumberFormatException out of searchTag.
      this.mMallOrder = Float.parseFloat(eventOrder == null ? "0" : eventOrder);
   }
   
   /**
    * Passes every node in the list to searchTag and ignores its result, so unknown tags are
    * skipped. The list must not be null.
    */
   @Override
   public void searchRecordTag(NodeList list) {
      int recordLen = list.getLength();
      
      for(int j=0; j<recordLen; j++) {
         searchTag(list.item(j));
      }
   }
   
   /**
    * Mall banners carry no icon, so this always returns null.
    */
   @Override
   public String getIconUrl() {
      return null;
   }
   
   /**
    * No action is parsed for this record. getAction always returns null, and setAction ignores its
    * input.
    */
   @Override
   public Action getAction() {
      return null;
   }
   @Override
   public void setAction(NodeList node) {
   }
   
   /**
    * Debug dump framed by start and end marker lines, with the fields in the order below.
    */
   public String toString() {
      StringBuffer str = new StringBuffer();
      
      str.append("---------------[MallSubRecord Start]-------------------\n");
      /**
       * 배너 이미지 URL
       */
      IOUtil.addString(str, "mallImg", getMallImg());
      /**
       * 배너 링크 URL
       */
      IOUtil.addString(str, "mallUrl", getMallUrl());
      /**
       * 상품 타입
       */
      IOUtil.addString(str, "pType", getPType());
      /**
       * 상품 ID
       */
      IOUtil.addString(str, "pId", getPId());
      
      /**
       * 배너 이미지의 mall 노출 순위
       */
      IOUtil.addString(str, "mallOrder", getMallOrder());
      /**
       * Notice ID
       */
      IOUtil.addString(str, "nId", getmNId());
      str.append("***************[MallSubRecord End]*********************\n");
      
      return str.toString();
   }
}

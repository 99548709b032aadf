package com.kt.olleh.storefront.io.record;

import com.kt.olleh.storefront.io.IOUtil;
import com.kt.olleh.storefront.io.action.Action;
import com.kt.olleh.storefront.io.response.Response;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 어플리케이션, 싱글, 동영상, 컨텐츠 리스트 기록
 * 
 */
public class RecommendRecord extends Record {
   /**
    * LOG TAG
    */
   @SuppressWarnings("unused")
   private static final String TAG = "RecommendRecord";
   
   /**
    * 상품 타입
    */
   private String mPType = null;
   
   /**
    * 상품 ID
    */
   private String mPId = null;
   
   /**
    * k ID
    */
   private String mKId = null;
   
   /**
    * 부가세 여부
    */
   private String mVatYn = null;
   
   /**
    * node ID
    */
   private String mNId = null;
   
   /**
    * 컨텐츠명
    */
   private String mContentsName = null;
   
   /**
    * 아이콘 URL
    */
   private String mIconURL = null;
   
   /**
    * 판매자명
    */
   private String mSellerName = null;
   
   /**
    * 할인 여부
    */
   private boolean mDcYn = false;
   
   /**
    * 가격
    */
   private int mPrice = -1;
   
   /**
    * 할인 가격
    */
   private int mDcPrice = -1;
   
   /**
    * 별점
    */
   private String mStarScore = null;
   
   /**
    * 별점 평가자 수
    */
   private float mStarCnt = -1;
   
   /**
    * 카테고리 타입
    */
   private String mCatType = null;
   
   /**
    * 카테고리명 
    */
   private String mCatName = null;
   
   /**
    * 상품 연령
    */
   private int mAgeCode = -1;
   
   /**
    * 가수명
    */
   private String mSingerName = null;
   
   /**
    * 앨범명
    */
   private String mAlbumName = null;
   
   /**
    * Sets the thirteen string fields back to null.
    */
   @Override
   public void clear() {
      mPType = null;
      mPId = null;
      mKId = null;
      mVatYn = null;
      mNId = null;
      mContentsName = null;
      mIconURL = null;
      mSellerName = null;
      mStarScore = null;
      mCatName = null;
      mCatType = null;
      mSingerName = null; 
      mAlbumName = null;
   }
   
   /**
    * Matches one child node by name, ignoring case, against eighteen tags, and routes each value
    * to its setter. Some setters convert the text. Returns false for a null node, a null name or
    * an unknown tag. A repeated tag overwrites the earlier value.
    */
   @Override
   public boolean searchTag(Node item){
      boolean bResult = false;
      String tagName;
      
      if(item != null) {
         tagName = item.getNodeName();
         if(tagName != null) {
            if(tagName.equalsIgnoreCase("pType")) {
               setPType(Response.getValue(item));
               bResult = true;
            }
            else if(tagName.equalsIgnoreCase("pId")) {
               setPId(Response.getValue(item));
               bResult = true;
            }
            else if(tagName.equalsIgnoreCase("kId")) {
               setKId(Response.getValue(item));
               bResult = true;
            }
            else if(tagName.equalsIgnoreCase("vatYn")) {
               setVatYn(Response.getValue(item));
               bResult = true;
            }
            else if(tagName.equalsIgnoreCase("nId")) {
               setNId(Response.getValue(item));
               bResult = true;
            }
            else if(tagName.equalsIgnoreCase("contentsName")) {
               setContentsName(Response.getValue(item));
               bResult = true;
            }
            else if(tagName.equalsIgnoreCase("iconUrl")) {
               setIconURL(Response.getValue(item));
               bResult = true;
            }
            else if(tagName.equalsIgnoreCase("sellerName")) {
               setSellerName(Response.getValue(item));
               bResult = true;
            }
            else if(tagName.equalsIgnoreCase("dcYn")) {
               // dcYn is the only flag turned into a boolean. vatYn above stays a raw string.
               setDcYn(Response.getValue(item));
               bResult = true;
            }
            else if(tagName.equalsIgnoreCase("price")) {
               // price and dcPrice are converted to int by IOUtil.parseInt. Until their tags
               // arrive, the getters return -1.
               setPrice(Response.getValue(item));
               bResult = true;
            }
            else if(tagName.equalsIgnoreCase("dcPrice")) {
               setDcPrice(Response.getValue(item));
               bResult = true;
            }
            else if(tagName.equalsIgnoreCase("starScore")) {
               // starScore is kept as text, while starCnt below is parsed to a float.
               setStarScore(Response.getValue(item));
               bResult = true;
            }
            else if(tagName.equalsIgnoreCase("starCnt")) {
               setStarCnt(Response.getValue(item));
               bResult = true;
            }
            else if(tagName.equalsIgnoreCase("catType")) {
               setCatType(Response.getValue(item));
               bResult = true;
            }
            else if(tagName.equalsIgnoreCase("catName")) {
               setCatName(Response.getValue(item));
               bResult = true;
            }
            else if(tagName.equalsIgnoreCase("ageCode")) {
               // ageCode is converted to int. getAgeCode returns -1 until this tag is seen.
               setAgeCode(Response.getValue(item));
               bResult = true;
            }
            else if(tagName.equalsIgnoreCase("singerName")) {
               setSingerName(Response.getValue(item));
               bResult = true;
            }
            else if(tagName.equalsIgnoreCase("albumName")) {
               setAlbumName(Response.getValue(item));
               bResult = true;
            }
         }
      }
      return bResult;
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
    * @return the KId
    */
   public String getKId() {
      return mKId;
   }

   /**
    * @param kId the mKId to set
    */
   public void setKId(String kId) {
      this.mKId = kId;
   }
   
   /**
    * @return the VatYn
    */
   public String getVatYn() {
      return mVatYn;
   }
   
   /**
    * @param vatYn the mVatYn to set
    */
   public void setVatYn(String vatYn) {
      this.mVatYn = vatYn;
   }
   
   /**
    * @return the NId
    */
   public String getNId() {
      return mNId;
   }
   /**
    * @param catId the mNId to set
    */
   public void setNId(String catId) {
      this.mNId = catId;
   }
   
   /**
    * @return the ContentsName
    */
   public String getContentsName() {
      return mContentsName;
   }
   /**
    * @param appName the mContentsName to set
    */
   public void setContentsName(String appName) {
      this.mContentsName = appName;
   }

   /**
    * @return the IconURL
    */
   @Override
   public String getIconUrl() {
      // This is the only record shown here whose icon URL comes from the data. It is null until an
      // iconUrl tag is parsed.
      return mIconURL;
   }
   
   /**
    * @param iconURL the mIconURL to set
    */
   public void setIconURL(String iconURL) {
      this.mIconURL = iconURL;   
   }
   
   /**
    * @return the SellerName
    */
   public String getSellerName() {
      return mSellerName;
   }
   /**
    * @param sellerName the mSellerName to set
    */
   public void setSellerName(String sellerName) {
      this.mSellerName = sellerName;
   }
   
   /**
    * @return the DcYn
    */
   public boolean isDcYn() {
      return mDcYn;
   }
   /**
    * @param dcYn the mDcYn to set
    */
   public void setDcYn(String dcYn) {
      // Conversion rules are those of IOUtil.isTrue. isDcYn is false until a dcYn tag is seen.
      this.mDcYn = IOUtil.isTrue(dcYn);
   }
   
   /**
    * @return the Price
    */
   public int getPrice() {
      return mPrice;
   }
   /**
    * @param price the mPrice to set
    */
   public void setPrice(String price) {
      // Holds -1 until a price tag is parsed.
      this.mPrice = IOUtil.parseInt(price);
   }

   /**
    * @return the DcPrice
    */
   public int getDcPrice() {
      return mDcPrice;
   }
   /**
    * @param dcPrice the mDcPrice to set
    */
   public void setDcPrice(String dcPrice) {
      this.mDcPrice = IOUtil.parseInt(dcPrice);
   }

   /**
    * @return the StarScore
    */
   public String getStarScore() {
      return mStarScore;
   }
   
   /**
    * @param StarScore the mStarScore to set
    */
   public void setStarScore(String StarScore) {
      this.mStarScore = StarScore;
   }
   
   /**
    * @return the StarCnt
    */
   public float getStarCnt() {
      return mStarCnt;
   }
   
   /**
    * @param StarCnt the mStarCnt to set
    */
   public void setStarCnt(String StarCnt) {
      // A null, empty or non-numeric count becomes 0, so -1 means the tag was never seen.
      this.mStarCnt = IOUtil.parseFloat(StarCnt);
   }
   

   /**
    * @return the CatType
    */
   public String getCatType() {
      return mCatType;
   }
   /**
    * @param catType the mCatType to set
    */
   public void setCatType(String catType) {
      this.mCatType = catType;
   }
   
   /**
    * @return the CatName
    */
   public String getCatName() {
      return mCatName;
   }
   /**
    * @param catName the mCatName to set
    */
   public void setCatName(String catName) {
      this.mCatName = catName;
   }
   
   /**
    * @return the mAgeCode
    */
   public int getAgeCode() {
      return mAgeCode;
   }
   
   /**
    * @param ageCode the mAgeCode to set
    */
   public void setAgeCode(String ageCode) {
      // Holds -1 until an ageCode tag is parsed.
      this.mAgeCode = IOUtil.parseInt(ageCode);
   }
   
   /**
    * @return the mSingerName
    */
   public String getSingerName() {
      return mSingerName;
   }

   /**
    * @param mSingerName the mSingerName to set
    */
   public void setSingerName(String mSingerName) {
      this.mSingerName = mSingerName;
   }

   /**
    * @return the mAlbumName
    */
   public String getAlbumName() {
      return mAlbumName;
   }

   /**
    * @param mAlbumName the mAlbumName to set
    */
   public void setAlbumName(String mAlbumName) {
      this.mAlbumName = mAlbumName;
   }

   /**
    * Feeds each node to searchTag. Unknown tags are skipped, and the list must not be null.
    */
   @Override
   public void searchRecordTag(NodeList list) {
      int recordLen = list.getLength();
      
      for(int j=0; j<recordLen; j++) {
         searchTag(list.item(j));
      }
   }
   
   /**
    * Debug dump framed by start and end marker lines, with the fields in the order below.
    */
   public String toString() {
      StringBuffer str = new StringBuffer();
      
      str.append("---------------[RecommendRecord Start]-------------------\n");
      /**
       * 상품 타입
       */
      IOUtil.addString(str, "pType", getPType());
      /**
       * 상품 ID
       */
      IOUtil.addString(str, "pId", getPId());
      /**
       * k ID
       */
      IOUtil.addString(str, "kId", getKId());
      /**
       * vatYn
       */
      IOUtil.addString(str, "vatYn", getVatYn());
      /**
       * node ID
       */
      IOUtil.addString(str, "nId", getNId());
      /**
       * 컨텐츠명
       */
      IOUtil.addString(str, "contentsName", getContentsName());
      /**
       * 아이콘 URL
       */
      IOUtil.addString(str, "iconUrl", getIconUrl());
      
      /**
       * 판매자명
       */
      IOUtil.addString(str, "sellerName", getSellerName());
      /**
       * 할인 여부
       */
      IOUtil.addString(str, "dcYn", isDcYn());
      /**
       * 가격
       */
      IOUtil.addString(str, "price", getPrice());
      /**
       * 할인 가격
       */
      IOUtil.addString(str, "dcPrice", getDcPrice());
      /**
       * 별점
       */
      IOUtil.addString(str, "starScore", getStarScore());
      /**
       * 별점 평가자 수
       */
      IOUtil.addString(str, "starCnt", getStarCnt());

      /**
       * 카테고리 타입
       */
      IOUtil.addString(str, "catType", getCatType());
      /**
       * 카테고리명 
       */
      IOUtil.addString(str, "catName", getCatName());
      
      /**
       * 상품 연령
       */
      IOUtil.addString(str, "ageCode", getAgeCode());
      
      /**
       * 가수명
       */
      IOUtil.addString(str, "singerName", getSingerName());
      
      /**
       * 앨범명
       */
      IOUtil.addString(str, "albumName", getAlbumName());
      str.append("***************[RecommendRecord End]*********************\n");
      
      return str.toString();
   }
   
   /**
    * Recommend records carry no action. getAction always returns null, and setAction ignores its
    * input.
    */
   @Override
   public Action getAction() {
      return null;
   }
   @Override
   public void setAction(NodeList node) {
   }

}

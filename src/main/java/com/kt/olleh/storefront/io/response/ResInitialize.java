/*
 * Holds the parsed reply to the GET_INITIALIZE command. searchTag takes one DOM node at a time,
 * compares its name case-insensitively with a fixed set of tags and stores the text through the
 * matching setter, returning true only for tags it recognizes. noticeRecord elements become
 * NoticeRecord objects, which are sorted into three lists by their type attribute. Numeric and
 * flag tags are converted on entry, so some getters return int or boolean instead of raw text.
 * clear() empties the notice lists and resets most scalar fields, and toString prints the scalar
 * fields for logging.
 */
package com.kt.olleh.storefront.io.response;

import com.kt.olleh.storefront.io.Command;
import com.kt.olleh.storefront.io.IOUtil;
import com.kt.olleh.storefront.io.record.NoticeRecord;
import com.kt.olleh.storefront.util.Util;

import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResInitialize extends Response
{	
	/**
	 * Holds notice records whose type attribute is "1". Types "2" and "3" go to the next two
	 * lists, and records with any other type, or no type, are not kept.
	 */
	private Vector<NoticeRecord> mNoticeRecord_typ1 = new Vector<NoticeRecord>();
	private Vector<NoticeRecord> mNoticeRecord_typ2 = new Vector<NoticeRecord>();
	private Vector<NoticeRecord> mNoticeRecord_typ3 = new Vector<NoticeRecord>();
	private String mNoticeType = null;
	private String mNoticeid = null;
	private String mProgramEnd = null;
	private String mBlackUserGrade = null;
	private String mMemberGrade = null;
	private String mDeviceID = null;
	/**
	 * Starting value, which clear() restores. It equals 1000 times the mCacheTimeCheck default. A
	 * parsed updateTimeCheck tag replaces it with whatever Util.integerValue returns for the tag
	 * text.
	 */
	private int mUpdateTimeCheck = 86400000;
	private String mHomeHelpUrl = null;
	private String mAdultHelpUrl = null;
	private String mBuyHelpUrl = null;
	private String mRecommendHelpUrl = null;
	private String mTermsUrl = null;

	private boolean mIsKwac = false;
	private String mOSCD = null;
	private String mOllehEncKey;
	private String mOllehEncValue;
	private String mPnsAgreeYn;
	private String mKwacDeviceYn; //KWAC 인증 단말장치 여부
	/**
	 * Per its comment this default is one day, and 86400 = 24 × 60 × 60, so it is counted in
	 * seconds.
	 */
	private int mCacheTimeCheck = 86400; // 1
										// 일
	private String mMappingYn;
	private String mSecurity_Yn;
	private String mUserIdType;
	public ResInitialize()
	{
		super(Command.GET_INITIALIZE);		
	}
	
	@Override
	public void clear()
	{
		// Each record is cleared before the list itself, and the list reference is then set to
		// null. After this the three type getters return null, since nothing in this class
		// recreates the lists.
		if(mNoticeRecord_typ1 != null)
		{
			int length = mNoticeRecord_typ1.size();
			for(int i = 0 ; i < length ; i++)
			{
				NoticeRecord record = mNoticeRecord_typ1.get(i);
				if(record != null)
				{
					record.clear();
				}
			}
						
			mNoticeRecord_typ1.clear();
			mNoticeRecord_typ1 = null;
		}
		
		if(mNoticeRecord_typ2 != null)
		{
			int length = mNoticeRecord_typ2.size();
			for(int i = 0 ; i < length ; i++)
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
			int length = mNoticeRecord_typ3.size();
			for(int i = 0 ; i < length ; i++)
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
		
		// These scalars go back to the same starting values as their declarations, including the
		// two non-null numeric defaults.
		mNoticeType = null;
		mNoticeid = null;
		mProgramEnd = null;
		mBlackUserGrade = null;
		mMemberGrade = null;
		mDeviceID = null;
		mUpdateTimeCheck = 86400000;
		mHomeHelpUrl = null;
		mAdultHelpUrl = null;
		mBuyHelpUrl = null;
		mRecommendHelpUrl = null;
		mTermsUrl = null;

		mIsKwac = false;
		mOSCD = null;
		mCacheTimeCheck = 86400;
		mMappingYn = null;
		mSecurity_Yn = null;
		super.clear();
	}

	@Override
	protected boolean searchTag(Node node)
	{
		// A null node, or a node without a name, is reported as not handled.
		if(node == null)
		{
			return false;
		}
		
		String nodeName = node.getNodeName();
		if(nodeName == null)
		{
			return false;
		}
		// Names are compared with equalsIgnoreCase, so NoticeRecord and noticerecord both match
		// this branch.
		if(nodeName.equalsIgnoreCase("noticeRecord"))
		{
			
			NodeList recordList = node.getChildNodes();
			// A noticeRecord with no child nodes is refused with false before any record is
			// created.
			if(recordList == null || recordList.getLength() <= 0)
			{
				return false;
			}
			NamedNodeMap attr = node.getAttributes();
			// The empty-string default means a missing type attribute matches none of the lists
			// below, without any null checks.
			String strItemType = "";
			if(attr != null)
			{
				Node nodeType = attr.getNamedItem("type");
				if(nodeType != null)
				{
					strItemType = nodeType.getNodeValue();
				}
			}
			NoticeRecord noticeRecord = new NoticeRecord();
			// The record fills itself from the element's child nodes. Which child tags it reads is
			// decided by NoticeRecord.
			noticeRecord.searchRecordTag(recordList);	
			if(noticeRecord != null)
			{
				// The literal is the receiver of equals, so a null attribute value just fails the
				// test. For example, type="2" adds the record to the second list. With type="4" or
				// no attribute, the record is built and then dropped, and the method still returns
				// true.
				if(("1").equals(strItemType))
				{					
					getNoticeRecord_Type1().add(noticeRecord);
				}
				else if(("2").equals(strItemType))
				{
					getNoticeRecord_Type2().add(noticeRecord);
				}
				else if(("3").equals(strItemType))
				{
					getNoticeRecord_Type3().add(noticeRecord);
				}
			}
			return true;
		}
		else if(nodeName.equalsIgnoreCase("noticeType"))
		{
			setNoticeType(getValue(node));
			return true;
		}
		else if(nodeName.equalsIgnoreCase("noticeId"))
		{
			setNoticeid(getValue(node));
			return true;
		}
		else if(nodeName.equalsIgnoreCase("programend"))
		{
			setProgramEnd(getValue(node));
			return true;
		}
		else if(nodeName.equalsIgnoreCase("blackUserGrade"))
		{
			setBlackUserGrade(getValue(node));
			return true;
		}
		else if(nodeName.equalsIgnoreCase("memberGrade"))
		{
			setMemberGrade(getValue(node));
			return true;
		}
		else if(nodeName.equalsIgnoreCase("deviceId"))
		{
			setDeviceID(getValue(node));
			return true;
		}
		else if(nodeName.equalsIgnoreCase("updateTimeCheck"))
		{
			// The text is converted to int here, so getUpdateTimeCheck returns the converted
			// number and not the tag text.
			setUpdateTimeCheck(getValue(node));
			return true;
		}
		else if(nodeName.equalsIgnoreCase("homeHelpUrl"))
		{
			setHomeHelpUrl(getValue(node));
			return true;
		}
		else if(nodeName.equalsIgnoreCase("adultHelpUrl"))
		{
			setAdultHelpUrl(getValue(node));
			return true;
		}
		else if(nodeName.equalsIgnoreCase("buyHelpUrl"))
		{
			setBuyHelpUrl(getValue(node));
			return true;
		}
		else if(nodeName.equalsIgnoreCase("recommendHelpUrl"))
		{
			setReCommendHelpUrl(getValue(node));
			return true;
		}
		else if(nodeName.equalsIgnoreCase("termsUrl"))
		{
			setTermsUrl(getValue(node));
			return true;
		}
		else if(nodeName.equalsIgnoreCase("isKwac"))
		{
			// Stored as a boolean through IOUtil.isTrue, so the raw tag text is not kept.
			setIsKwac(getValue(node));
			return true;
		}
		else if(nodeName.equalsIgnoreCase("oscd"))
		{
			setOSCD(getValue(node));
			return true;
		}
		else if(nodeName.equalsIgnoreCase("cacheTimeCheck"))
		{
			// Converted with Util.integerValue, the same way as updateTimeCheck.
			setCacheTimeCheck(getValue(node));
			return true;
		}
		else if(nodeName.equalsIgnoreCase("olleh_enc_key"))
		{
			setOllehEncKey(getValue(node));
			return true;
		}
		else if(nodeName.equalsIgnoreCase("olleh_enc_value"))
		{
			setOllehEncValue(getValue(node));
			return true;
		}
		else if(nodeName.equalsIgnoreCase("pnsAgreeYn"))
		{
			setPnsAgreeYn(getValue(node));
			return true;
		}
		else if(nodeName.equalsIgnoreCase("kwacDeviceYn"))
		{
			setmKwacDeviceYn(getValue(node));
			return true;
		}
		else if(nodeName.equalsIgnoreCase("userIdType"))
		{
			setmUserIdType(getValue(node));
			return true;
		}
		else if(nodeName.equalsIgnoreCase("mappingYn")) {
			setmMappingYn(getValue(node));
			return true;
		}
		else if(nodeName.equalsIgnoreCase("security_Yn")) {
			setmSecurity_Yn(getValue(node));
			return true;
		}
		// Any tag name not listed above is left unhandled and reported as false.
		return false;
	}

	public String getNoticeType()
	{
		return mNoticeType;
	}
	
	public void setNoticeType(String mNoticeType)
	{
		this.mNoticeType = mNoticeType;
	}
	
	public String getNoticeid()
	{
		return mNoticeid;
	}

	public void setNoticeid(String mNoticeid)
	{
		this.mNoticeid = mNoticeid;
	}

	public String getProgramEnd()
	{
		return mProgramEnd;
	}

	public void setProgramEnd(String mProgramEnd)
	{
		this.mProgramEnd = mProgramEnd;
	}

	public String getBlackUserGrade()
	{
		return mBlackUserGrade;
	}

	public void setBlackUserGrade(String mBlackUserGrade)
	{
		this.mBlackUserGrade = mBlackUserGrade;
	}
	
	public String getMemberGrade()
	{
		return mMemberGrade;
	}

	public void setMemberGrade(String memberGrade)
	{
		this.mMemberGrade = memberGrade;
	}
	
	public String getDeviceID()
	{
		return mDeviceID;
	}

	public void setDeviceID(String mDeviceID)
	{
		this.mDeviceID = mDeviceID;
	}

	public int getUpdateTimeCheck()
	{
		return mUpdateTimeCheck;
	}

	public void setUpdateTimeCheck(String mUpdateTimeCheck)
	{
		this.mUpdateTimeCheck = Util.integerValue(mUpdateTimeCheck);
	}
	
	public String getHomeHelpUrl()
	{
		return mHomeHelpUrl;
	}

	public void setHomeHelpUrl(String mHomeHelpUrl)
	{
		this.mHomeHelpUrl = mHomeHelpUrl;
	}
		
	public String getAdultHelpUrl()
	{
		return mAdultHelpUrl;
	}

	public void setAdultHelpUrl(String mAdultHelpUrl)
	{
		this.mAdultHelpUrl = mAdultHelpUrl;
	}

	public String getBuyHelpUrl()
	{
		return mBuyHelpUrl;
	}

	public void setBuyHelpUrl(String mBuyHelpUrl)
	{
		this.mBuyHelpUrl = mBuyHelpUrl;
	}

	public String getReCommendHelpUrl()
	{
		return mRecommendHelpUrl;
	}

	public void setReCommendHelpUrl(String mReCommendHelpUrl)
	{
		this.mRecommendHelpUrl = mReCommendHelpUrl;
	}

	public String getTermsUrl()
	{
		return mTermsUrl;
	}

	public void setTermsUrl(String mTermsUrl)
	{
		this.mTermsUrl = mTermsUrl;
	}

	public boolean isKwac()
	{
		return mIsKwac;
	}

	public void setIsKwac(String isKwac)
	{
		this.mIsKwac = IOUtil.isTrue(isKwac);
	}

	public String getOSCD()
	{
		return mOSCD;
	}

	public void setOSCD(String mOSCD)
	{
		this.mOSCD = mOSCD;
	}
	
	public int getCacheTimeCheck()
	{
		return mCacheTimeCheck;
	}

	public void setCacheTimeCheck(String mCacheTimeCheck)
	{
		this.mCacheTimeCheck = Util.integerValue(mCacheTimeCheck);
	}
	
	public String getOllehEncKey(){
		return mOllehEncKey;
	}
	
	public void setOllehEncKey(String ollehEncKey){
		mOllehEncKey = ollehEncKey;
	}
	
	public String getOllehEncValue(){
		return mOllehEncValue;
	}
	
	public void setOllehEncValue(String ollehEncValue){
		mOllehEncValue = ollehEncValue;
	}
	
	public String getPnsAgreeYn(){
		return mPnsAgreeYn;
	}
	
	public void setPnsAgreeYn(String pnsYn){
		mPnsAgreeYn = pnsYn;
	}

	public String getmUserIdType() {
		return mUserIdType;
	}

	public void setmUserIdType(String mUserIdType) {
		this.mUserIdType = mUserIdType;
	}

	@Override
	public String toString()
	{	
		// Output starts with the base class text, then adds each scalar under its XML tag name.
		// The three notice lists are not printed.
		StringBuffer value = new StringBuffer();
		value.append(super.toString());
		
		IOUtil.addString(value, "noticeType", getNoticeType());
		IOUtil.addString(value, "noticeId", getNoticeid());
		IOUtil.addString(value, "programend", getProgramEnd());
		IOUtil.addString(value, "blackUserGrade", getBlackUserGrade());
		IOUtil.addString(value, "memberGrade", getMemberGrade());
		IOUtil.addString(value, "deviceId", getDeviceID());
		IOUtil.addString(value, "updateTimeCheck", getUpdateTimeCheck());
		IOUtil.addString(value, "homeHelpUrl", getHomeHelpUrl());
		IOUtil.addString(value, "adultHelpUrl", getAdultHelpUrl());
		IOUtil.addString(value, "buyHelpUrl", getBuyHelpUrl());
		IOUtil.addString(value, "recommendHelpUrl", getReCommendHelpUrl());
		IOUtil.addString(value, "termsUrl", getTermsUrl());
		IOUtil.addString(value, "isKwac", isKwac());
		IOUtil.addString(value, "oscd", getOSCD());
		IOUtil.addString(value, "olleh_enc_key", getOllehEncKey());
		IOUtil.addString(value, "olleh_enc_value", getOllehEncValue());
		IOUtil.addString(value, "pnsAgreeYn", getPnsAgreeYn());
		// Labelled mCacheTimeCheck, unlike the cacheTimeCheck tag it was parsed from.
		IOUtil.addString(value, "mCacheTimeCheck", getCacheTimeCheck());
		IOUtil.addString(value, "kwacDeviceYn", getmKwacDeviceYn());
		IOUtil.addString(value, "userIdType", getmUserIdType());
		IOUtil.addString(value, "mappingYn", getmMappingYn());
		IOUtil.addString(value, "security_Yn", getmSecurity_Yn());
		return value.toString();
	}

	public String getmKwacDeviceYn() {
		return mKwacDeviceYn;
	}

	public void setmKwacDeviceYn(String mKwacDeviceYn) {
		this.mKwacDeviceYn = mKwacDeviceYn;
	}

	public String getmMappingYn() {
		return mMappingYn;
	}

	public void setmMappingYn(String mMappingYn) {
		this.mMappingYn = mMappingYn;
	}

	public String getmSecurity_Yn() {
		return mSecurity_Yn;
	}

	public void setmSecurity_Yn(String mSecurity_Yn) {
		this.mSecurity_Yn = mSecurity_Yn;
	}

	/**
	 * Returns the stored list itself and not a copy, so callers who change it change this object's
	 * records. It is null after clear().
	 */
	public Vector<NoticeRecord> getNoticeRecord_Type1() {
		return mNoticeRecord_typ1;
	}

	public Vector<NoticeRecord> getNoticeRecord_Type2() {
		return mNoticeRecord_typ2;
	}

	public Vector<NoticeRecord> getNoticeRecord_Type3() {
		return mNoticeRecord_typ3;
	}
	
}

/*
 * Holds one recommended item's display fields as public, mutable fields. The no-argument
 * constructor sets every field through clear(): strings become null, the discount flag becomes
 * false, and price, discount price, star count and age code become -1. The record constructor
 * instead copies each value from a RecommendRecord through its getters. If that record is null,
 * nothing is copied, so the fields keep Java defaults (null, false, 0) rather than the -1 values
 * that clear() sets.
 */
package com.kt.olleh.storefront.dao;

import com.kt.olleh.storefront.io.record.RecommendRecord;

public class RecommendDao {
	
	private static final String TAG = "RecommendDao";
	
	public String mPType;
	public String mPId;
	public String mKId;					// 키값	
	public String mVatYn;				// VAT여부
	
	public String mNId;
	
	public String mContentsName;
	public String mIconURL;
	public String mSellerName;
	
	public boolean mDcYn;				// 할인여부
	public int mPrice;
	public int mDcPrice;					// 할인 가격
	
	public String mStarScore;			// StarScore
	public float mStarCnt;			// Star갯수
	
	public String mCatType;
	public String mCatName;
	public int mAgeCode;
	
	public String mSingerName;
	public String mAlbumName;
	
	public RecommendDao()
	{
		// The assignments after clear() set the same values again, so either one alone gives the
		// same starting state.
		clear();
		
		mPType = null;
		mPId = null;
		mKId = null;
		mVatYn = null;
		
		mNId = null;
		
		mContentsName = null;
		mIconURL = null;;
		mSellerName = null;;
		
		mDcYn = false;	
		mPrice = -1;
		mDcPrice = -1;				

		mStarScore = null;			
		
		mStarCnt = -1;		
		
		mCatType = null;
		mCatName = null;
		mAgeCode = -1;	
		
		mSingerName = null;
		mAlbumName = null;		
	}
	
	/**
	 * Puts the object in the same state as the no-argument constructor, so one instance can be
	 * reused; numeric fields become -1, not 0.
	 */
	public void clear(){
		mPType = null;
		mPId = null;
		mKId = null;
		mVatYn = null;
		
		mNId = null;
		
		mContentsName = null;
		mIconURL = null;;
		mSellerName = null;;
		
		mDcYn = false;	
		mPrice = -1;
		mDcPrice = -1;				

		mStarScore = null;			
		
		mStarCnt = -1;		
		
		mCatType = null;
		mCatName = null;
		mAgeCode = -1;	
		
		mSingerName = null;
		mAlbumName = null;
	}
	
	public RecommendDao(RecommendRecord record)
	{
		// A null record leaves every field at its Java default, so mPrice is 0 here but -1 after
		// clear().
		if( record != null )
		{
			mPType = record.getPType();
			mPId = record.getPId();
			mKId = record.getKId();
			mVatYn = record.getVatYn();
			
			mNId = record.getNId();
			
			mContentsName = record.getContentsName();	
			mIconURL = record.getIconUrl();	
			mSellerName = record.getSellerName();	
			
			mDcYn = record.isDcYn();	
			mPrice = record.getPrice();	
			mDcPrice = record.getDcPrice();	
			
			mStarScore = record.getStarScore();	
			mStarCnt = record.getStarCnt();	
			mCatType = record.getCatType();	
			mCatName = record.getCatName();
			mAgeCode = record.getAgeCode();	
			
			mSingerName = record.getSingerName();	
			mAlbumName = record.getAlbumName();	
		}
	}	
}

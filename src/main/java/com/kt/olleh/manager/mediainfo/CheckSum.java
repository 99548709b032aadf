package com.kt.olleh.manager.mediainfo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class CheckSum {
	private Context mContext;
	private SQLiteDatabase db;

	public CheckSum(Context context, SQLiteDatabase db_){
		mContext = context;
		db = db_;
	}

	/*
	 * ACCESS_INFO 테이블에서 checksum 값을 가져 온다.
	 * tableName         : String    현재 접근하는 table
	 * _id               : long      어플 테이블의 _ID
	 */
	private String getChecksumTableValue(long _id, String tableName){
		Cursor cursor = null;
		String checksum = null;
        String checkStr = null;
        if(_id > 0){
        	if(tableName.equals("TBL_APPLICATION_INFO"))
        		checkStr = "AM";
        	else
        		checkStr = "PM";

        	try{
        		cursor = db.query("TBL_ACCESS_INFO", null, "LAST_ACCESS_TIME like ? AND APP_ID=?", new String[]{"%"+checkStr, Long.toString(_id)}, null, null,null);
        		if(cursor != null && cursor.getCount() > 0){
        			cursor.moveToFirst();  
        			checksum = cursor.getString(cursor.getColumnIndex("SESSION_ID"));
        		}
        	}catch (Exception e) {
        		Log.e("[CheckSum.getChecksumTableValue] " + e.toString());
        	}finally{
        		if(cursor != null)
        			cursor.close();
        	}
        }
		return checksum;
	}
	
	/*
	 * ACCESS_INFO 테이블에서 APP_ID별 checksum 값을 가져 온다.
	 * tableName         : String    현재 접근하는 table
	 */
	private Hashtable getChecksumTableValue(String tableName){
		Cursor cursor = null;
        String checkStr = null;
        Hashtable checksumList = new Hashtable();

        if(tableName.equals("TBL_APPLICATION_INFO"))
    		checkStr = "AM";
    	else
    		checkStr = "PM";

    	try{
    		cursor = db.query("TBL_ACCESS_INFO", null, "LAST_ACCESS_TIME like ? ", new String[]{"%"+checkStr}, null, null,null);
    		if(cursor != null && cursor.getCount() > 0){
    			cursor.moveToFirst();  
    			for(int i=0; i<cursor.getCount(); i++){
    				checksumList.put(cursor.getString(cursor.getColumnIndex("APP_ID")), cursor.getString(cursor.getColumnIndex("SESSION_ID")));
    				cursor.moveToNext();
    			}
    		}
    	}catch (Exception e) {
    		Log.e("[CheckSum.getChecksumTableValue] " + e.toString());
    	}finally{
    		if(cursor != null)
    			cursor.close();
    	}
		return checksumList;
	}
	
	/*
	 * 전달된 table에 해당되는 kt package 설치 상태값을 checksum형태로 변환 후 리턴함.
	 * _id               : long      어플 테이블의 _ID
	 * tableName         : String    현재 접근하는 table 
	 */
	private String getRealChecksumValue(long _id, String tableName){

		String checksum = null;
		Cursor cursor = null;
		
		if(_id<=0){
			return checksum;
		}

		StringBuffer sb = new StringBuffer();
		
		try{
			cursor = db.query(tableName, null, "_ID=?", new String[]{Long.toString(_id)}, null, null, null);
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				
				String name = cursor.getString(cursor.getColumnIndex("APP_ID"));

				name += cursor.getString(cursor.getColumnIndex("APP_API_LEVEL"));
				name += cursor.getString(cursor.getColumnIndex("APP_PKG_NAME"));

			    String signature = cursor.getString(cursor.getColumnIndex("APP_PKG_SIGNATURE"));
			    
			    // 서명의 앞 20자와 뒤 10자를 제외한 부분만 사용
			    sb.append(name).append(signature.subSequence(20, signature.length()-10));

			    checksum = getChecksumValue(sb.toString());
			}
		}catch (Exception e) {
			Log.e("[CheckSum.getRealChecksumValue] " + e.toString());
		}finally{
			if(cursor != null)
				cursor.close();
		}
		return checksum;
	}
	
	/*
	 * 어플의 무결성 확인하는 함수
	 * 해당 테이블의 각 row단위로 checksum값을 생성해 저장된 값과 비교한 결과를 리턴
	 * tableName         : String    현재 접근하는 table
     * selection         : String    where 문
     * selectionArgs     : String[]  where 문에서 사용하기 위한 변수 값
	 */
	public boolean checkChecksum(String tableName, String selection, String[] selectionArgs){
		Cursor cursor = null;
	    String realCheckSum = null;
	    String checkSum = null;
	    boolean auth = false;

	    try{
	    	// Real 데이터 쿼리
	    	cursor = db.query(tableName, null, selection, selectionArgs, null, null, null);
	    	if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				
				for(int i=0; i<cursor.getCount(); i++){
					// 실제 DB 파일 데이터를 이용하여 checksum 값을 생성한다.
					realCheckSum = getRealChecksumValue(cursor.getLong(cursor.getColumnIndex("_ID")), tableName);
					
					// 기존 프레임웍에 저장되어 있는 checksum 값을 가져 온다.
					checkSum = getChecksumTableValue(cursor.getLong(cursor.getColumnIndex("_ID")), tableName);
					
					
					if(realCheckSum != null && checkSum != null){
						if(realCheckSum.equals(checkSum)){
							auth = true;
						}else{
							auth = false;
							Log.e("[CheckSum.checkChecksum] Invalid CheckSum");
							break;
						}
					}else{
						auth = false;
						Log.e("[CheckSum.checkChecksum] realChecksum == null || checksum == null");
						break;
					}
					cursor.moveToNext();
				}
			}else{
				auth = false;
			}
	    }catch (Exception e) {
	    	Log.e("[CheckSum.checkChecksum] " + e.toString());
	    	auth = false;
		}finally{
			if(cursor != null)
				cursor.close();
		}
	    
	    Log.d("[CheckSum.checkChecksum] result = " + auth);
		return auth;
	}
	
	/*
	 * 어플의 변경된 프레임웍 데이터를 어플의 실제 데이터를 이용하여 checksum을 생성해 디비에 저장함.
	 * tableName         : String    현재 접근하는 table
     * selection         : String    where 문
     * selectionArgs     : String[]  where 문에서 사용하기 위한 변수 값
	 */
	public void updateChecksum(String tableName, String selection, String[] selectionArgs) {
		Cursor cursor = null;

	    try{
	    	cursor = db.query(tableName, null, selection, selectionArgs, null, null, null);
	    	if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				for(int i=0; i<cursor.getCount(); i++){
					updateChecksum(cursor.getLong(cursor.getColumnIndex("_ID")), tableName);
					cursor.moveToNext();
				}
			}
	    }catch (Exception e) {
	    	Log.e("[CheckSum.updateChecksum] " + e.toString());
		}finally{
			if(cursor != null)
				cursor.close();
		}
	}
	
	/*
	 * 어플의 변경된 프레임웍 데이터를 어플의 실제 데이터를 이용하여 checksum을 생성해 디비에 저장함.
	 * _id               : long      어플 테이블의 _ID
	 * tableName         : String    현재 접근하는 table
	 */
	private int updateChecksum(long _id, String tableName) {
		String checkStr = null;
		
		
		if(_id<=0){
			return -1;
		}
		if(tableName.equals("TBL_APPLICATION_INFO"))
			checkStr = "AM";
		else
			checkStr = "PM";

		// 프레임웍에 저장된 데이터를 modify하기 위해 데이터를 생산한다.
		ContentValues values = new ContentValues();
		values.put("SESSION_ID", getRealChecksumValue(_id, tableName));
		
		values.put("LAST_ACCESS_TIME", makeTableName(tableName));

		int result = -1;

		// 쿼리를 이용하여 프레임웍 데이터를 변화시킨다.
		result = db.update("TBL_ACCESS_INFO", values, "LAST_ACCESS_TIME like ? AND APP_ID=?", new String[]{"%"+checkStr, Long.toString(_id)});
		
		return result;
	}
	
	
	// 위에 함수와 동일 함.  checksum을 직접 전달 하기 위하여 비슷한 함수 생성함.
	private int updateChecksum(long _id, String tableName, String checksum){
		String checkStr = null;
		if(_id<=0){
			return -1;
		}
		
		if(tableName.equals("TBL_APPLICATION_INFO"))
			checkStr = "AM";
		else
			checkStr = "PM";

		ContentValues values = new ContentValues();
		values.put("SESSION_ID", checksum);
		
		values.put("LAST_ACCESS_TIME", makeTableName(tableName));
		
		int result = -1;
		
		result = db.update("TBL_ACCESS_INFO", values, "LAST_ACCESS_TIME like ? AND APP_ID=?", new String[]{"%"+checkStr, Long.toString(_id)});

		return result;
	}

	/*
	 * 프레임웍에서 조회된 어플들의 checksum값을 삭제 함.
	 * tableName         : String    현재 접근하는 table
     * selection         : String    where 문
     * selectionArgs     : String[]  where 문에서 사용하기 위한 변수 값
	 */
	public void deleteChecksum(String tableName, String selection, String[] selectionArgs){
		Cursor cursor = null;
	    try{
	    	cursor = db.query(tableName, null, selection, selectionArgs, null, null, null);
	    	if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				for(int i=0; i<cursor.getCount(); i++){
					Log.d("[CheckSum.deleteChecksum] deleteChecksum = " + cursor.getLong(cursor.getColumnIndex("_ID")) + " table = " + tableName);
					deleteChecksum(cursor.getLong(cursor.getColumnIndex("_ID")), tableName);
					cursor.moveToNext();
				}
			}
	    }catch (Exception e) {
	    	Log.e("[CheckSum.deleteChecksum] " + e.toString());
		}finally{
			if(cursor != null)
				cursor.close();
		}
	}

	/*
	 * 프레임웍에서 해당 어플의 checksum값을 삭제 함.
	 * _id               : long      어플 테이블의 _ID
	 * tableName         : String    현재 접근하는 table
	 */
	private int deleteChecksum(long _id, String tableName) {
		String checkStr = null;
		if(_id<=0){
			return -1;
		}
		if(tableName.equals("TBL_APPLICATION_INFO"))
			checkStr = "AM";
		else
			checkStr = "PM";
		
		long result = 0;
		result = db.delete("TBL_ACCESS_INFO", "LAST_ACCESS_TIME like ? AND APP_ID=?", new String[]{"%"+checkStr, Long.toString(_id)});

		return (int) result;
	}
	
	/*
	 * 어플의 해당 데이터의 checksum 값을 생성후에 프레임웍에 저장함.
	 * _id               : long      어플 테이블의 _ID
     * tableName         : String    현재 접근하는 table
	 */
	public long insertChecksum(long _id, String tableName){
		String checkSum = null;
		
		if(_id<=0){
			return -1;
		}
		
		checkSum = getRealChecksumValue(_id, tableName);
		
		ContentValues values = new ContentValues();
		
		values.put("LAST_ACCESS_TIME", makeTableName(tableName));		
		values.put("APP_ID", _id);
		values.put("SESSION_ID", checkSum);
		
		return db.insert("TBL_ACCESS_INFO", null, values);
	}
	
	// 위에 있는 함수와 동일한 기능을 하는 함수이며 checksum을 외부에서 전달 받도록 추가 하였음.
     public long insertChecksum(long _id, String tableName, String checksum){
		if(_id<=0){
			return -1;
		}
		
		ContentValues values = new ContentValues();
		
		values.put("LAST_ACCESS_TIME", makeTableName(tableName));
		values.put("APP_ID", _id);
		values.put("SESSION_ID", checksum);
		
		return db.insert("TBL_ACCESS_INFO", null, values);
	}

	/*
	 * 전달된 데이터를 이용하여 Md5 방식으로 checksum값으로 변환함.
	 * inputText         : String    checksum값으로 변환되는 원본 데이터
	 */
	private String getChecksumValue(String inputText){ 
		MessageDigest md = null; 

		try { 
			md = MessageDigest.getInstance("MD5"); 
		} catch (NoSuchAlgorithmException e) { 
			e.printStackTrace(); 
		}   
		md.update(inputText.getBytes()); 
		byte[] digest = md.digest(); 
		StringBuffer hexString = new StringBuffer();

		for (int i = 0; i < digest.length; i++) {
			int value = digest[i] & 0xFF ;
			if(value<16) {
				hexString.append("0" + Integer.toHexString(value)); 
			} else 
				hexString.append(Integer.toHexString(value)); 
		}
		return hexString.toString().toUpperCase();
	}
	
	// TBL_APPLICATION_INFO의 데이터를 기준으로 checksum을 생성하고 프레임웍에 저장함.
	public synchronized void insertChecksumIfFirst(){
		Cursor cursor = null;
		
		try{
			// Real 데이터 쿼리
			cursor = db.query("TBL_APPLICATION_INFO", null, null, null, null, null, null);
			Hashtable checksumList = getChecksumTableValue("TBL_APPLICATION_INFO");
			
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				
				for(int i=0; i<cursor.getCount(); i++){
					String name = cursor.getString(cursor.getColumnIndex("APP_ID"));
					name += cursor.getString(cursor.getColumnIndex("APP_API_LEVEL"));
					name += cursor.getString(cursor.getColumnIndex("APP_PKG_NAME"));

					StringBuffer sb = new StringBuffer();
					String signature = cursor.getString(cursor.getColumnIndex("APP_PKG_SIGNATURE"));
					
					sb.append(name).append(signature.subSequence(20, signature.length()-10));
					
					String result = (String) checksumList.get(cursor.getString(cursor.getColumnIndex("_ID")));
					
					if(result == null){
						insertChecksum(cursor.getLong(cursor.getColumnIndex("_ID")), "TBL_APPLICATION_INFO", getChecksumValue(sb.toString()));
					}else{
						updateChecksum(cursor.getLong(cursor.getColumnIndex("_ID")), "TBL_APPLICATION_INFO", getChecksumValue(sb.toString()));
					}
					cursor.moveToNext();
				}
			}
		}catch (Exception e) {
			Log.e("[CheckSum.insertChecksumIfFirst] TBL_APPLICATION_INFO " +" " + e.toString());
		}finally{
			if(cursor != null)
				cursor.close();
		}
	}
	
	private String getTableName(String _currentTime){
		String result = "";
		
		if(_currentTime.endsWith("AM"))
			result = "TBL_APPLICATION_INFO";
		
		return result;
	}

	// 현재 시간 뒤에 테이블 구분값(AM/PM)을 붙여 LAST_ACCESS_TIME 값을 만든다.
	private String makeTableName(String _tableName){
		String tableName = "";
		
		if(_tableName.equals("TBL_APPLICATION_INFO"))
			tableName = "AM";
		else
			tableName = "PM";
		
		return (getCurrentTime() + ' ' + tableName);
	}
	
	private String getCurrentTime(){ 
		SimpleDateFormat formatter = new SimpleDateFormat ( "yyyy.MM.dd.hh.mm.ss"); 
		Date currentTime = new Date (); 
		String curTime = formatter.format ( currentTime ); 
		return curTime; 
	}
}

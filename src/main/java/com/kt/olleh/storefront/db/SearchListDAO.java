/*
 * Manages a stored list of recent search keywords by wrapping SearchListDBHelper. The constructor
 * opens the helper's database right away, so the other methods rely on an open connection until
 * close(). Reads turn cursor rows into SearchListBean objects by matching column names, and
 * deletes build an OR-joined placeholder clause from a keyword list. The remaining methods pass
 * straight through to the helper's insert, count update and full wipe. deleteSearchList and the
 * two query methods log exceptions instead of throwing them.
 */
package com.kt.olleh.storefront.db;

import android.content.Context;
import android.database.Cursor;

import com.kt.olleh.manager.util.Logger;

import java.util.ArrayList;

public class SearchListDAO {
	private SearchListDBHelper mDBHelper;	

	public SearchListDAO(Context context) {
		mDBHelper = new SearchListDBHelper(context);
		mDBHelper.open();
	}
	
	public void close() {
		mDBHelper.close();
	}
	
	/**
	 * For ["a","b"] the loop builds " KEYWORD=? OR  KEYWORD=?" with args {"a","b"}, so each
	 * keyword is bound as a parameter rather than written into the SQL text. An empty list returns
	 * before any delete, and a null list throws, which the catch logs.
	 */
	public void deleteSearchList(ArrayList<String> keywordlist){
		try{
			if(keywordlist.isEmpty())
				return;
			StringBuffer where = new StringBuffer();
			String[] deleteKeywordlist = new String[keywordlist.size()];
			for(int i = 0; i < keywordlist.size(); i++){
				deleteKeywordlist[i] = keywordlist.get(i);
				if(i==keywordlist.size()-1){
					where.append(" "+SearchListDBHelper.KEY_KEYWORD+"=?");
				}else{
					where.append(" "+SearchListDBHelper.KEY_KEYWORD+"=?").append(" OR ");
				}
			}
			
			mDBHelper.deleteSearchDB_at(where.toString(), deleteKeywordlist);
		}catch(Exception e){
			if(Logger.isErrorEnabled())
				Logger.e(getClass(), e);
		}
	}
	
	/**
	 * Returns at most the helper's ten newest rows, newest first; if the read fails partway, it
	 * returns the rows built so far, which may be none. Column names are compared ignoring case,
	 * and NUM matches no branch, so it is never copied into the bean.
	 */
	public ArrayList<SearchListBean> getQuery(){
		ArrayList<SearchListBean> list = new ArrayList<SearchListBean>();
		Cursor cursor = null;
		try{
			cursor = mDBHelper.query();

			while(cursor.moveToNext()) {
				String[] columns = cursor.getColumnNames();
				SearchListBean item = new SearchListBean();
				for(int i = 0;i < columns.length;i++) {
					if(SearchListDBHelper.KEY_KEYWORD.equalsIgnoreCase(columns[i]))
						item.setKeyWord(cursor.getString(i));
					else if(SearchListDBHelper.KEY_DATE.equalsIgnoreCase(columns[i]))
						item.setDate(cursor.getLong(i));
					else if(SearchListDBHelper.KEY_COUNT.equalsIgnoreCase(columns[i]))
						item.setCount(cursor.getInt(i));
					cursor.getString(i);
				}
				list.add(item);
			}
		}catch(Exception e){
			if(Logger.isErrorEnabled())
				Logger.e(getClass(), e);
		}finally{
			// Closing in finally releases the cursor after both normal and failed reads.
			if (cursor != null) {
		        cursor.close();
		        cursor = null;
			}
		}
		
		return list;
	}
	
	/**
	 * Runs the same query and mapping as getQuery(), so it returns an equivalent list.
	 */
	public ArrayList<SearchListBean> getKeyWordQuery(){
		ArrayList<SearchListBean> list = new ArrayList<SearchListBean>();
		Cursor cursor = null;
		try{
			cursor = mDBHelper.query();
			
			while(cursor.moveToNext()) {
				String[] columns = cursor.getColumnNames();
				SearchListBean item = new SearchListBean();
				for(int i = 0;i < columns.length;i++) {
					if(SearchListDBHelper.KEY_KEYWORD.equalsIgnoreCase(columns[i]))
						item.setKeyWord(cursor.getString(i));
					else if(SearchListDBHelper.KEY_DATE.equalsIgnoreCase(columns[i]))
						item.setDate(cursor.getLong(i));
					else if(SearchListDBHelper.KEY_COUNT.equalsIgnoreCase(columns[i]))
						item.setCount(cursor.getInt(i));
					cursor.getString(i);
				}
				list.add(item);
			}
		}catch(Exception e){
			if(Logger.isErrorEnabled())
				Logger.e(getClass(), e);
		}finally{
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		
		return list;
	}

	/**
	 * Drops and recreates the table, which erases every stored keyword.
	 */
	public void getDelQuery(){
		mDBHelper.deleteSearchDB();		
	}

	/**
	 * For every row with this keyword, the helper writes count + 1 and the current time, so the
	 * caller passes the count it last read.
	 */
	public void getUpdateQuery(String keyWord, int count){
		mDBHelper.updateCount(keyWord ,count);		
	}
	
	public void getInsertQuery(String keyWord){
		mDBHelper.insert(keyWord);
	}
}

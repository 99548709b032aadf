package com.kt.olleh.storefront.db;

/**
 * One row of the search history: the keyword, the time it was last searched and how many times it
 * was searched, as SearchListDAO reads them from SearchListDBHelper.
 */
public class SearchListBean {
	private String keyWord = null;
	private long date = 0;
	private int count = 0;

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setCount(int count) {
		this.count = count;
	}
}

/*
 * Groups the image items of one list index in one of two modes chosen by bType. With false,
 * arrHttpLoadingData becomes a plain ArrayList queue of items waiting to load and arrHttpData
 * stays null. With true, arrHttpData becomes a HashMap cache keyed by data index. The loader keeps
 * queue-mode and cache-mode instances in separate collections.
 */
package com.kt.olleh.storefront.adapter.AsyncHttpData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AsyncHttpDataList{
	/**
	 * Starts suspended; the loader's doInBackground skips a suspended queue unless its index is
	 * the loader's current list index.
	 */
	private boolean bSuspend = true;
	private List<AsyncHttpData> arrHttpLoadingData = Collections.synchronizedList(new ArrayList<AsyncHttpData>());
	private HashMap<String, AsyncHttpData> arrHttpData = null;
	private String strListIndex = "";
	
	public AsyncHttpDataList(String strListIndex, boolean bType){
		if(bType == false){
			arrHttpLoadingData = new ArrayList<AsyncHttpData>();
		}else{
			arrHttpData = new HashMap<String, AsyncHttpData>();
		}
		this.strListIndex = strListIndex;
	}
	
	public boolean isbSuspend() {
		return bSuspend;
	}




	public void setbSuspend(boolean bSuspend) {
		this.bSuspend = bSuspend;
	}




	public String getStrListIndex() {
		return strListIndex;
	}




	public void setStrListIndex(String strListIndex) {
		this.strListIndex = strListIndex;
	}




	public List<AsyncHttpData> getArrHttpLoadingData() {
		return arrHttpLoadingData;
	}




	public void setArrHttpLoadingData(List<AsyncHttpData> arrHttpLoadingData) {
		this.arrHttpLoadingData = arrHttpLoadingData;
	}




	public void setArrHttpData(HashMap<String, AsyncHttpData> arrHttpData) {
		this.arrHttpData = arrHttpData;
	}




	public HashMap<String, AsyncHttpData> getArrHttpData() {
		return arrHttpData;
	}		
}

/*
 * Runs a background loop that loads queued images one at a time and caches the resulting bitmaps
 * per list index. Callers activate a list with apl_DataListStatusChange, read images with
 * apl_DataGet and queue missing ones with apl_DataInsert. doInBackground picks the first active
 * queue, apl_DataLoader downloads its head item and moves the bitmap into arrHttpDataList, and
 * onProgressUpdate reports the list and data index to the listener. Cache updates in apl_DataGet,
 * apl_DataInsert, apl_DeleteImageData and apl_DataLoader hold the loader's lock, while the
 * download itself runs outside it.
 */
package com.kt.olleh.storefront.adapter.AsyncHttpData;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.Display;
import android.view.WindowManager;

import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.framework.ActivityExtention;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AsyncHttpDataLoader extends AsyncTask<Integer, String, Integer>{
	private String TAG = "AsyncHttpDataLoader";
	
	/**
	 * Cleared by apl_Destroy; doInBackground checks it once per pass, so the loop ends only after
	 * the current download and sleep finish.
	 */
	private boolean bRunning = true;
	/**
	 * Once a cache list holds this many entries after an insert, removeOldData drops one, so with
	 * the default of 150 a list settles at 149.
	 */
	private int CACHE_CAPACITY = 150;
	/**
	 * Directory emptied by apl_DeleteImageFile; each item's own cache file path comes from whoever
	 * builds the AsyncHttpData.
	 */
	private String strSaveFilePath = "/mnt/sdcard/1/";
	/**
	 * While this is false, doInBackground idles in 500 ms sleeps.
	 */
	private boolean bStatus = true;
	private ActivityExtention adapter = null;
	/**
	 * Queue lists, built with bType false, newest at index 0; doInBackground scans them in this
	 * order.
	 */
	public List<AsyncHttpDataList> arrHttpLoadingDataList = Collections.synchronizedList(new ArrayList<AsyncHttpDataList>());
	/**
	 * Cache lists, built with bType true and keyed by list index, each mapping a data index to a
	 * loaded item.
	 */
	public HashMap<String, AsyncHttpDataList> arrHttpDataList = new HashMap<String, AsyncHttpDataList>();
	
	public interface AsyncHttpDataLoaderListner {
		void apl_onProgressUpdate(String strListIndex, String strDataIndex);

		void apl_onPostExecute();
	}

	private AsyncHttpDataLoaderListner mDataListner = null;
	/**
	 * The list the caller last activated; its queue is processed even while it is marked
	 * suspended.
	 */
	private String strListIndex = "";

	public AsyncHttpDataLoader(ActivityExtention adapter) {
		this.adapter = adapter;
	}

	public void apl_setAsyncDataLoaderListner(AsyncHttpDataLoaderListner listener) {
		mDataListner = listener;
	}



	public boolean isbRunning() {
		return bRunning;
	}

	public void setbRunning(boolean bRunning) {
		this.bRunning = bRunning;
	}
	
	public int getCACHE_CAPACITY() {
		return CACHE_CAPACITY;
	}

	public void setCACHE_CAPACITY(int cACHE_CAPACITY) {
		CACHE_CAPACITY = cACHE_CAPACITY;
	}

	/**
	 * Drops every queue and cached entry but leaves the files on disk, so later loads of the same
	 * paths can be served from them.
	 */
	public synchronized void apl_DeleteImageData(){
		if(adapter == null) return;
		
		while(arrHttpLoadingDataList.size() > 0){
			arrHttpLoadingDataList.remove(0);
		}
		
		arrHttpDataList.clear();
	}
	
	public void apl_Destroy(){
		setbRunning(false);
		apl_DeleteImageFile();
	}
	
	/**
	 * Deletes every file directly in the save directory, oldest first by modification time;
	 * because all are removed, the sort only sets the order of deletion.
	 */
	public void apl_DeleteImageFile(){
		File   file	  = new File(strSaveFilePath);
		if(file.exists() == true){
			if(file.listFiles().length > 0){
				File[] 		list  		= file.listFiles();
				List<FileInfo> 	listFile 	= new ArrayList<FileInfo>();
				File			deletefile	= null;
				for(int i = 0; i < file.listFiles().length; i++){
					FileInfo 	item 	= new FileInfo();
					item.strFileLastModified 	= list[i].lastModified();
					item.strFilePath 			= list[i].getPath();
					listFile.add(item);
				}		
				Collections.sort(listFile, fileLastModifiedComparator);

				while(listFile.size() > 0){
					deletefile = new File(listFile.get(0).strFilePath);
					deletefile.delete();
					listFile.remove(0);
				}
			}
		}
	}

	class FileInfo{
		public String strFilePath 			= "";
		public long strFileLastModified 	= 0;
	}

	/**
	 * Orders by ascending last-modified time; returning the sign of the long difference avoids
	 * narrowing it to an int.
	 */
	public static final Comparator<FileInfo> fileLastModifiedComparator = new Comparator<FileInfo>() {
		public int compare (FileInfo data1, FileInfo data2) {
			long ret = data1.strFileLastModified - data2.strFileLastModified;

			return ret > 0 ? 1 : ret == 0 ? 0 : -1 ;
		}
	};
	
	/**
	 * Makes strListIndex the only unsuspended queue, so doInBackground loads only this list's
	 * items. If no queue has this index yet, an empty one is created at the front.
	 */
	public void apl_DataListStatusChange(String strListIndex){
		Config.LogD(TAG, strListIndex + " set Status " + bStatus);
		this.strListIndex = strListIndex;
		boolean bListSearch = false;
		for(int i = 0 ; i < arrHttpLoadingDataList.size(); i++){	
			if(arrHttpLoadingDataList.get(i).getStrListIndex().equals(strListIndex)){
				arrHttpLoadingDataList.get(i).setbSuspend(false);
				bListSearch = true;
			}else{
				arrHttpLoadingDataList.get(i).setbSuspend(true);
			}
		}
		
		if(bListSearch == false){
			AsyncHttpDataList 		insertItemList = new AsyncHttpDataList(strListIndex, false);
			insertItemList.setbSuspend(false);
			arrHttpLoadingDataList.add(0, insertItemList);				
		}		
	}
	
	
	/**
	 * Returns the cached bitmap, or null when the list or entry is unknown. A missing or recycled
	 * bitmap triggers a reload: the entry and its file are removed, a copy with the same URL, path
	 * and mIntExt is queued, and the default thumbnail is returned in the meantime.
	 */
	public synchronized Bitmap apl_DataGet(String strListIndex, String strDataIndex){
		if(adapter == null) return null;
		
		AsyncHttpDataList 		items = null;
		AsyncHttpData			resultItem = null;
		Bitmap  				result = null;
		AsyncHttpData			insertItem = null;
		
		items = arrHttpDataList.get(strListIndex); 
		if(items == null) return null;
		
		resultItem = items.getArrHttpData().get(strDataIndex);
		if(resultItem == null) return null;
		
		result = resultItem.getmDrawable();
		if(result == null || result.isRecycled() == true){
			insertItem = new AsyncHttpData(strDataIndex, resultItem.getStrFilePath(), resultItem.getStrSaveFilePath());
			insertItem.setmDrawable(null);
			insertItem.mIntExt = resultItem.mIntExt;

			// Deleting the file keeps apl_HttpDataLolader from decoding the old copy and forces a
			// fresh download.
			items.getArrHttpData().remove(strDataIndex);
			File file = new File(resultItem.getStrSaveFilePath());
			if(file.exists()){
				file.delete();
			}

			apl_DataInsert(strListIndex, strDataIndex, insertItem);
			Drawable defaultDrawable = adapter.getResources().getDrawable(R.drawable.ic_thumbnail_default_s_01);
			result = ((BitmapDrawable)defaultDrawable).getBitmap();
		}	
	
		return result;
	}
	
	/**
	 * Queues item only when nothing is cached for this list and data index and no queued item has
	 * the same data index; an existing cache entry makes this a no-op. A newly created queue goes
	 * to index 0 but stays suspended unless its index is the current list.
	 */
	public synchronized void apl_DataInsert(String strListIndex, String strDataIndex, AsyncHttpData item){
		if(adapter == null) return;
		
		AsyncHttpDataList items = arrHttpDataList.get(strListIndex);
		if(items == null){
			boolean 				bListSearch = false;
			boolean 				bDataSearch = false;
			
			for(int i = 0 ; i < arrHttpLoadingDataList.size(); i++){
				if(arrHttpLoadingDataList.get(i).getStrListIndex().equals(strListIndex)){
					List<AsyncHttpData> 	arrLoading 	= arrHttpLoadingDataList.get(i).getArrHttpLoadingData();
					bListSearch = true;
					bDataSearch = false;
					for(int j = 0 ; j < arrLoading.size(); j++){
						if(arrLoading.get(j).getStrDataIndex().equals(strDataIndex)){
							bDataSearch = true;
							break;
						}
					}
					if(bDataSearch == false){
						arrLoading.add(item);
					}
					break;
				}
			}
			
			if(bListSearch == false){
				AsyncHttpDataList 		insertItemList = new AsyncHttpDataList(strListIndex, false);
				insertItemList.getArrHttpLoadingData().add(item);
				arrHttpLoadingDataList.add(0, insertItemList);				
			}
		}else{
			AsyncHttpData			resultItem = items.getArrHttpData().get(strDataIndex);
			if(resultItem == null){
				boolean 				bListSearch = false;
				boolean 				bDataSearch = false;
				
				for(int i = 0 ; i < arrHttpLoadingDataList.size(); i++){
					if(arrHttpLoadingDataList.get(i).getStrListIndex().equals(strListIndex)){
						List<AsyncHttpData> 	arrLoading 	= arrHttpLoadingDataList.get(i).getArrHttpLoadingData();
						bListSearch = true;
						bDataSearch = false;
						if(arrLoading != null){
							for(int j = 0 ; j < arrLoading.size(); j++){
								if(arrLoading.get(j) == null)continue;
								if(arrLoading.get(j).getStrDataIndex() == null)continue;
								if(arrLoading.get(j).getStrDataIndex().equals(strDataIndex)){
									bDataSearch = true;
									break;
								}
							}
						}
						if(bDataSearch == false){
							arrLoading.add(item);
						}
						break;
					}
				}
				
				if(bListSearch == false){
					AsyncHttpDataList 		insertItemList = new AsyncHttpDataList(strListIndex, false);
					insertItemList.getArrHttpLoadingData().add(item);
					arrHttpLoadingDataList.add(0, insertItemList);				
				}
			}
		}
	}
	
	/**
	 * Handles only the head of the queue: downloads it on the calling thread, copies the result
	 * into the cache, then removes it from the queue. Returns the loaded data index, or "" when
	 * the queue is empty, its head is null or already started, or adapter is null.
	 */
	private String 	apl_DataLoader(List<AsyncHttpData> arrHttpLoadingData, String strListIndex){
		String 			strResult 			= null;

		// List 의 Data가 0 면 return.
		if(arrHttpLoadingData.size() < 1)
			return "";

		if (arrHttpLoadingData != null) {
			AsyncHttpDataList items 			= null;
			AsyncHttpData 	item 				= null;
			AsyncHttpDataList 	insertItemList 		= null;
			AsyncHttpData 	insertItem 			= null;
			Bitmap 			b 					= null;

			if (arrHttpLoadingData.get(0) == null)
				return "";

			// Setting bStart before the blocking download keeps the same head from being started
			// again.
			if (arrHttpLoadingData.get(0).bStart == false) {
				arrHttpLoadingData.get(0).bStart = true;
				arrHttpLoadingData.get(0).apl_HttpDataLolader();
				strResult = arrHttpLoadingData.get(0).getStrDataIndex();
			} else {
				return "";
			}

			if (adapter == null)
				return "";


			// Only the cache update is locked, so apl_DataGet and apl_DataInsert callers are not
			// held up during the network request.
			synchronized (this) {
			items = arrHttpDataList.get(strListIndex);

			if (items == null) {
				insertItemList = new AsyncHttpDataList(strListIndex, true);

				insertItem = new AsyncHttpData(	arrHttpLoadingData.get(0).getStrDataIndex(),
						arrHttpLoadingData.get(0).getStrFilePath(),
						arrHttpLoadingData.get(0).getStrSaveFilePath());
				// Items of the EVENT list are stretched to screen width; if the downloaded bitmap
				// is null, the new entry keeps no bitmap.
				if ("EVENT".equals(strListIndex)) {
					b = apl_RescaleImage(arrHttpLoadingData.get(0).getmDrawable());
					if(b != null){
						insertItem.setmDrawable(b);
					}
				} else {
					insertItem.setmDrawable(arrHttpLoadingData.get(0).getmDrawable());
				}
				insertItemList.getArrHttpData().put(arrHttpLoadingData.get(0).getStrDataIndex(),	insertItem);
				arrHttpDataList.put(strListIndex, insertItemList);

			} else {
				item = items.getArrHttpData().get(arrHttpLoadingData.get(0).getStrDataIndex());
				if (item == null) {
					insertItem = new AsyncHttpData(arrHttpLoadingData.get(0).getStrDataIndex(),
							arrHttpLoadingData.get(0).getStrFilePath(),
							arrHttpLoadingData.get(0).getStrSaveFilePath());

					if ("EVENT".equals(strListIndex)) {
						b = apl_RescaleImage(arrHttpLoadingData.get(0).getmDrawable());
						if(b != null){
							insertItem.setmDrawable(b);
						}
					} else {
						insertItem.setmDrawable(arrHttpLoadingData.get(0)	.getmDrawable());
					}
					insertItem.mIntExt = arrHttpLoadingData.get(0).mIntExt;
					items.getArrHttpData().put(
							arrHttpLoadingData.get(0).getStrDataIndex(),
							insertItem);
					// Eviction runs only when a new entry joins an existing cache list, and only
					// after the put.
					removeOldData(items.getArrHttpData(), strListIndex);
				} else {
					// An existing entry is refreshed in place and keeps its own mIntExt and save
					// path.
					item.setStrDataIndex(arrHttpLoadingData.get(0).getStrDataIndex());
					item.setStrFilePath(arrHttpLoadingData.get(0).getStrFilePath());

					if ("EVENT".equals(strListIndex)) {
						b = apl_RescaleImage(arrHttpLoadingData.get(0).getmDrawable());
						if(b != null){
							item.setmDrawable(b);
						}
					} else {
						item.setmDrawable(arrHttpLoadingData.get(0).getmDrawable());
					}
				}
			}
			// The head is removed only after the cache holds the result, so apl_DataInsert still
			// sees it as queued during the download.
			arrHttpLoadingData.remove(0);
			}
		}

		return strResult;
	}
	
	/**
	 * Upscales proportionally so that the width matches the display; bitmaps already at least as
	 * wide are returned unchanged. Example: 200x100 on a 480-wide display gives percente 2, scale
	 * 240 and a 480x240 result.
	 */
	private Bitmap apl_RescaleImage(Bitmap bitmap){
		if(bitmap != null){
			WindowManager windowManager = (WindowManager) adapter.getSystemService(Context.WINDOW_SERVICE);
			final Display display = windowManager.getDefaultDisplay();
			int 	viewWidth 			= display.getWidth();
			float 	width 				= bitmap.getWidth();
			float 	height 				= bitmap.getHeight();
			float 	percente 			= 0;
			float 	scale 				= 0;
			
			if(viewWidth > width ){
				percente = width / 100;
				scale = viewWidth / percente;
				width = width * (scale / 100);
				height = height * (scale / 100);				
				bitmap = Bitmap.createScaledBitmap(bitmap, (int)width, (int)height, true); 
			}
		}

		return bitmap;
	}
	
	/**
	 * When the map holds at least CACHE_CAPACITY entries, removes the one with the smallest
	 * mIntExt; on a tie, the last such key visited by the iteration is removed. Nothing is removed
	 * if every value is null or has mIntExt Integer.MAX_VALUE.
	 */
	public void removeOldData(HashMap<String, AsyncHttpData> arrHttpData, String strListIndex){
		if(arrHttpData.size() >= CACHE_CAPACITY){
			AsyncHttpData		data = null;
			Iterator<String> 	iterator = null; 
			int 				nMin 	= Integer.MAX_VALUE;
			String 				strIndex = "";
			
			iterator = arrHttpData.keySet().iterator();
			while(iterator.hasNext()){
				String nNext = iterator.next();
				data = arrHttpData.get(nNext);
				if(data == null) continue;
				
				nMin = Math.min(nMin, data.mIntExt);
				if(nMin == data.mIntExt){
					strIndex = nNext;
				}
			}
			if(nMin != Integer.MAX_VALUE){
				arrHttpData.remove(strIndex);		
				Config.LogD(TAG, "removeOldData ==> " + strListIndex + " / " + strIndex);
			}
		}
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		Config.LogD(TAG, "AsyncHttpDataLoader[doInBackground] ==> Start");
		
		AsyncHttpDataList item = null;
	
		while(bRunning){
			if(bStatus == false){
				try {
					Thread.sleep(500);
				} catch (Exception e) {
					Config.LogE(TAG, "AsyncHttpDataLoader[doInBackground] ==> Thread.sleep Error : " + e.getMessage());
				}
				continue;
			}
			if(adapter != null){
				if(arrHttpLoadingDataList != null){
					// The copy lets other threads add queues at index 0 while this pass iterates.
					List<AsyncHttpDataList> lists = new ArrayList<AsyncHttpDataList>(arrHttpLoadingDataList);
					for(int i = 0 ; i < lists.size(); i++){
						item = lists.get(i);
						
						if((item.isbSuspend() == false) || (item.getStrListIndex().equals(this.strListIndex))){
							if(item.getArrHttpLoadingData().size() > 0){						
								String strDataIndex = apl_DataLoader(item.getArrHttpLoadingData(), item.getStrListIndex());
								String strListIndex = item.getStrListIndex();
								// strDataIndex may be "" when apl_DataLoader skipped the head; the
								// listener is still called.
								publishProgress(strListIndex, strDataIndex);							
								break;
							}
						}
					}
				}	
			}
			try {
				Thread.sleep(300);
			} catch (Exception e) {
				Config.LogE(TAG, "AsyncHttpDataLoader[doInBackground] ==> Thread.sleep Error : " + e.getMessage());
			}
		}
		
		Config.LogD(TAG, "AsyncHttpDataLoader[doInBackground] ==> END");
		return null;
	}

	@Override
	protected void onProgressUpdate(String... progress) {		
		// Runs on the UI thread with the two values passed to publishProgress.
		if(mDataListner != null){
			mDataListner.apl_onProgressUpdate(progress[0], progress[1]);
		}		
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		// Called once doInBackground returns, which happens only after bRunning is cleared.
		if(mDataListner != null){
			mDataListner.apl_onPostExecute();
		}
	}

	public String getStrSaveFilePath() {
		return strSaveFilePath;
	}

	public void setStrSaveFilePath(String strSaveFilePath) {
		this.strSaveFilePath = strSaveFilePath;
	}
}

/*
 * Downloads one image over HTTP GET and keeps it as a Bitmap, using a local file as a cache.
 * apl_HttpDataLolader first decodes the file at the save path if that file exists, and returns.
 * Otherwise it makes one GET request, streams a 200 response body into that file and decodes the
 * file. The loader class sets bStart before calling it and reads the result through getmDrawable.
 * It also uses mIntExt when choosing which cached entry to drop.
 */
package com.kt.olleh.storefront.adapter.AsyncHttpData;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.kt.olleh.manager.net.AndroidHttpClient;

import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.io.IOUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class AsyncHttpData{
	private String TAG = "AsyncHttpData";
	private String strDataIndex = "";
	private String strFilePath = "";
	private Bitmap mDrawable = null;
	/**
	 * Ordering key read by the loader's removeOldData, which evicts the entry with the smallest
	 * value; it stays -1 unless a caller sets it.
	 */
	public int mIntExt = -1;
	/**
	 * Full path of the cache file for this one image, not a directory; the constructor replaces
	 * this default.
	 */
	private String strSaveFilePath = "/mnt/sdcard/1/"; 
	/**
	 * Set by the loader before downloading, so that a queued item is started only once.
	 */
	public boolean bStart = false;
	
	public AsyncHttpData (String strDataIndex, String strFilePath, String strSaveFilePath){
		this.strDataIndex = strDataIndex;
		// The stored URL is whatever IOUtil.makeURL returns for the given path.
		this.strFilePath = IOUtil.makeURL(strFilePath);
		
		this.strSaveFilePath = strSaveFilePath;
	}
	
	public String getStrSaveFilePath() {
		return strSaveFilePath;
	}

	public void setStrSaveFilePath(String strSaveFilePath) {
		this.strSaveFilePath = strSaveFilePath;
	}



	/**
	 * Blocks on disk and network I/O, so it runs on the loader's background thread. Afterwards
	 * mDrawable holds the decoded image, or null if nothing could be read or BitmapFactory could
	 * not decode the data.
	 */
	public void apl_HttpDataLolader(){
		Config.LogI(TAG, "apl_HttpDataLolader Start!!! [" + strFilePath + "]");
		HttpClient client = null;
		HttpGet getRequest = null;
		InputStream is = null;
		FileInputStream fix = null;	
		BufferedInputStream fis = null;
		FileOutputStream fos = null;
		HttpEntity entity = null;
		long lContentLenght = 0;
		int connRetryCnt = 1;

		
		// Cache hit: an existing file is decoded and the method returns without touching the
		// network. If opening or reading the file throws, control falls through to the download.
		File  dirFile = new File(strSaveFilePath);
		if(dirFile.exists()){
			try {
				fix = new FileInputStream(strSaveFilePath);
				fis = new BufferedInputStream(fix, 1024);
				if (fis != null) {
					new BitmapFactory.Options();
					mDrawable = BitmapFactory.decodeStream(fis);
					fis.close();
					
					Config.LogI(TAG, "apl_HttpDataLolader Save File!!! [" + strFilePath + "]");
					return;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		client = AndroidHttpClient.newInstance("Android");
		// connRetryCnt starts at 1, so exactly one request is made. A 200 or 404 leaves by break;
		// any other status or an exception ends the loop when the count drops to 0.
		while(connRetryCnt > 0){
			try {	
				getRequest = new HttpGet(strFilePath); 
				HttpResponse response = client.execute(getRequest);
				final int  statusCode  = response.getStatusLine().getStatusCode(); 
				
				if (statusCode == 200) {
					entity = response.getEntity();					    
					if(entity != null){
						// The content length is kept to compare against an existing file's size
						// below; it is -1 when the server sends no length.
						lContentLenght = entity.getContentLength();
						is = entity.getContent();
					}
				
					Config.LogD(TAG, "apl_HttpDataLolader ==> " + strFilePath + " / " + statusCode);
					
					break;			
				} else if (statusCode == 404) {
					Config.LogD(TAG, "apl_HttpDataLolader ==> " + strFilePath + " / " + statusCode);
					break;
				} else {
					Config.LogD(TAG,"apl_HttpDataLolader ==> " + strFilePath + " / " + statusCode);
				}
			} catch (IOException e) {
				if (getRequest != null) {
					getRequest.abort();
				}
				Config.LogE(TAG,"I/O error while retrieving bitmap from " + e.getMessage());
			} catch (IllegalStateException e) {  
				if (getRequest != null) {  
					getRequest.abort();
				}
				Config.LogE(TAG,"Incorrect URL: " + strFilePath);
			} catch (Exception e) {  
				if (getRequest != null) {
					getRequest.abort();
				}
				Config.LogE(TAG,"Error while retrieving bitmap from " + e.getMessage());
			}
			connRetryCnt--;			
		}		
		
		try {
			if(is != null){

				File file = new File(strSaveFilePath);
				
				if(file.exists() == true){
					// A file of equal size is taken as a valid copy: it is decoded and its
					// modification time refreshed, which changes the order apl_DeleteImageFile
					// uses.
					if(file.length() == lContentLenght){
						fix = new FileInputStream(strSaveFilePath);
						fis = new BufferedInputStream(fix, 1024);
						if (fis != null) {
							new BitmapFactory.Options();
							mDrawable = BitmapFactory.decodeStream(fis);
							fis.close();
						}
						dirFile.setLastModified(new Date().getTime());
					}else{
						// createNewFile returns false when the file already exists, so in this
						// branch nothing is written and the file already on disk is decoded.
						if (file.createNewFile()) {
							fos = new FileOutputStream(strSaveFilePath);
							if(fos != null){
								byte[] buffer = new byte[2048];
								int len = 0;
								while (true) {
									len = is.read(buffer);
									if (len <= 0) break;
										fos.write(buffer,0,len);
								}		
								fos.close();
								fos = null;
							}
						}
						fix = new FileInputStream(strSaveFilePath);
						fis = new BufferedInputStream(fix, 1024);
						if (fis != null) {
							new BitmapFactory.Options();
							mDrawable = BitmapFactory.decodeStream(fis);
							fis.close();
						}
					}
				}else{
					// Copies the body in 2048-byte chunks until read returns -1 or 0, then reopens
					// the file to decode it, so the bitmap here comes from the saved file.
					if (file.createNewFile()) {
						fos = new FileOutputStream(strSaveFilePath);
						if(fos != null){
							byte[] buffer = new byte[2048];
							int len = 0;
							while (true) {
								len = is.read(buffer);
								if (len <= 0) break;
									fos.write(buffer,0,len);
							}		
							fos.close();
							fos = null;
						}
					}
					fix = new FileInputStream(strSaveFilePath);
					fis = new BufferedInputStream(fix, 1024);
					if (fis != null) {
						new BitmapFactory.Options();
						mDrawable = BitmapFactory.decodeStream(fis);
						fis.close();
					}
				}
			}
			if(entity != null){
				// Consuming the entity releases the underlying connection before the client is
				// closed.
				entity.consumeContent();	
			}				
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// fos is non-null here only if copying threw before it was closed and nulled. The
			// partly written file is then deleted so that a later call does not decode it as a
			// cache hit.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				new File(strSaveFilePath).delete();
			}
			// Closes the client made by AndroidHttpClient.newInstance on every exit from the
			// download path.
			if (client instanceof AndroidHttpClient) {
				((AndroidHttpClient) client).close();  
			}
		}		
		Config.LogI(TAG, "apl_HttpDataLolader End!!! [" + strFilePath + "]");		
	}





	public String getStrDataIndex() {
		return strDataIndex;
	}




	public void setStrDataIndex(String strDataIndex) {
		this.strDataIndex = strDataIndex;
	}




	public String getStrFilePath() {
		return strFilePath;
	}




	public void setStrFilePath(String strFilePath) {
		this.strFilePath = strFilePath;
	}

	public Bitmap getmDrawable() {
		return mDrawable;
	}

	public void setmDrawable(Bitmap mDrawable) {
		this.mDrawable = mDrawable;
	}
}

package com.kt.olleh.storefront.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.kt.olleh.manager.net.HttpClientManager;
import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.io.Cache;
import com.kt.olleh.storefront.io.IOUtil;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.concurrent.RejectedExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * Theme 이미지를 다운로드(화면 업데이트) 처리 하는 클래스.
 *
 */
public class ThemeImageDownloader {
    public enum Mode { NO_ASYNC_TASK, NO_DOWNLOADED_DRAWABLE, CORRECT }
    
    // 로그 TAG
    private static final String TAG = "ThemeImageDownloader";
        
    // 최대 버퍼 크기 - 8K
    private static final int MAX_BUFFER = 8192;

    // HTTP 연결시 Time OUT 설정 값
    private static final int MAX_WAIT_TIME = 25*1000; //25sec

    // 디폴트 이미지 Key
    private static final String DEFAULT_BITMAP = "default_bitmap";    

    // Theme 이미지 정보를 캐쉬에 저장하기 위해 삽입하는 접미어 스트링
    private static final String THEME_STRING = "__theme";
    
    // 알맞은 Mode 설정
    private Mode mode = Mode.CORRECT;   
    
    // Caching 처리시 사용할 Cache 클래스
    private static Cache mCache;  
    
    // Context 객체
    private static Context mContext = null;
    
    // 다운로드 시도 횟수    
    private int tryCount = 0;
     
    // 잘못된 다운로드 이미지의 URL 저장용 - URL(key), Count(value)
    private HashMap<String, Integer> mDownStateHashMap = null;

    /**
     * Constructor
     * 
     * @param context
     */
    public ThemeImageDownloader(Context context) {
        // mContext and mCache are static, so each new instance replaces them for all instances,
        // for the static getDefaultImage() and for DownloadedDrawable.
        mContext = context;
        mCache = Cache.getInstance(mContext); 
        
        mDownStateHashMap = new HashMap<String, Integer>();
    }

    /**
     * Download the specified image from the Internet and binds it to the provided {@link ImageView}. The
     * binding is immediate if the image is found in the cache and will be done asynchronously otherwise.
     * This method checks whether image is already in cache to avoid flicker
     * 
     * @param url
     *            The URL of the image to download.
     * @param imageView
     *            The {@link ImageView} to bind the downloaded image to.
     */
    public void download(String url, ImageView imageView) {
        mCache.resetClearCache();
        
        // Restores the shared retry budget that onPostExecute consumes.
        tryCount = 0;   
        
        Bitmap bitmap = mCache.getBitmapFromCache(url + THEME_STRING);

        if (bitmap == null) {
            forceDownload(url, imageView);
        } else {
            // The return value is ignored here. The call only cancels a task for a different URL
            // still attached to this view, so that task stops running.
            cancelPotentialDownload(url, imageView);

            imageView.setImageDrawable(getDrawable(bitmap));
        }
    }
   
    /*
     * Starts an asynchronous download of the image unless the url is null, has already failed
     * three or more times, or is already being downloaded for this image view.
     */
    private void forceDownload(String url, ImageView imageView) {
        // State sanity: url is guaranteed to never be null in DownloadedDrawable and cache keys.
        if (null == url) {        
            // A null url never reaches a task or a cache key.
            imageView.setImageBitmap(getDefaultImage());
        }
        // If image has failed to download over 3 times, show default image
        else if(mDownStateHashMap != null && 
        			mDownStateHashMap.containsKey(url) &&
        				mDownStateHashMap.get(url) >= 3) {
            imageView.setImageBitmap(getDefaultImage());
            
            if(Config.DEBUG) {
            	Config.LogD(TAG, "mDownStateHashMap url - false : " + url + "][count : " + mDownStateHashMap.get(url));
            }
        }
        else if (cancelPotentialDownload(url, imageView)) {
            switch (mode) {
            case NO_ASYNC_TASK:
                break;

            case NO_DOWNLOADED_DRAWABLE:                
                // Without a placeholder the view never refers to this task.
                // cancelPotentialDownload cannot cancel it, and the identity check in
                // onPostExecute fails, so the result is cached but never bound to the view.
                BitmapDownloaderTask task = new BitmapDownloaderTask(imageView);
                
                try {
                    task.execute(url);                   
                } catch (RejectedExecutionException e) {
                    // 실행이 거부되면 무시한다.
                }
                break;

            case CORRECT:
                task = new BitmapDownloaderTask(imageView);                
                DownloadedDrawable downloadedDrawable = new DownloadedDrawable(task);
                // The placeholder must be set before execute() so the task can be reached from the
                // view. onPostExecute binds only while the view's placeholder still points at this
                // task, so the latest request on a view wins regardless of finish order.
                imageView.setImageDrawable(downloadedDrawable);

                try {
                    task.execute(url);
                } catch (RejectedExecutionException e) {
                    if(Config.DEBUG) {
                        Config.LogW(getClass().getSimpleName(), "forceDownload::rejectedExecution");
                    }
                }
                
                break;
            
            default:
            	break;
            }
        }
    }
    
    // Cache에 저장했던 Bitmap 정보를 Drawable로 변환하여 반환
    private Drawable getDrawable(Bitmap bitmap) {
        return (bitmap != null) ? new BitmapDrawable(bitmap) : null;
    }
    
    // Drawable 정보를 원본 Bitmap으로 변환하여 반환
    private Bitmap getBitmap(Drawable drawable) {            
        Bitmap bitmap = null;
                
        if(drawable == null) {
            return null;
        }
                
        // Requires a positive intrinsic width and height; a drawable reporting -1 makes
        // createBitmap throw.
        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), 
                                     drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
            
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);            
                
        return bitmap;
    }
    
    /*
     * Returns true if the current download has been canceled or if there was no download in progress on this image view.
     * Returns false if the download in progress deals with the same url. The download is not stopped in that case.
     */
    private static boolean cancelPotentialDownload(String url, ImageView imageView) {
        BitmapDownloaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);

        if (bitmapDownloaderTask != null) {
            String bitmapUrl = bitmapDownloaderTask.url;
            
            // url is assigned only in doInBackground, so a task that was created but has not
            // started yet has a null url. Such a task is always cancelled, even when the requested
            // URL matches.
            if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
                bitmapDownloaderTask.cancel(true);
            } else {
                // The same URL is already being downloaded.
                return false;
            }
        }
        
        return true;
    }

    /*
     * @param imageView Any imageView
     * @return Retrieve the currently active download task (if any) associated with this imageView. null if there is no such task.
     */
    private static BitmapDownloaderTask getBitmapDownloaderTask(ImageView imageView) {
        if(imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof DownloadedDrawable) {
                DownloadedDrawable downloadedDrawable = (DownloadedDrawable)drawable;
                return downloadedDrawable.getBitmapDownloaderTask();
            }
        }
        
        return null;
    }
    
    /*
     * Retrieves a http response object for the desired url
     * 
     * @param client HttpClient
     * @param url Url desired
     * @return HttpResponse Network response, null on timeout
     * @throws Exception
     */
    private HttpResponse getHttpResponse(HttpClientManager client, String url) throws Exception {        
        // The loop body runs exactly once. A socket timeout ends the loop and the method returns
        // null; other exceptions propagate to the caller.
        for (int count = 0; count < 1; ++count) {
            try {
                if(Config.DEBUG) {
                    Config.LogD(TAG, "Http request : " + url);
                }
                
                if(client == null) {
                    // Both timeouts are MAX_WAIT_TIME, 25 * 1000 = 25000 ms, and the buffer is
                    // 8192 bytes.
                    client = HttpClientManager.newInstance(mContext, MAX_WAIT_TIME, MAX_WAIT_TIME, MAX_BUFFER);
                }
                
                return client.sendGet(IOUtil.makeURL(url)); 
            } catch (SocketTimeoutException e) {                
                continue;
            }
        }
        
        return null;
    }
    
    /*
     * Download network Bitmap with http client
     * 
     * @param url The URL of the image to download.
     * @return Downloaded bitmap
     */   
    Bitmap downloadBitmap(String url) {        
    	// 결과
        HttpResponse httpResponse = null;
        // dummy bitmap data(null)
        Bitmap returnBitmap = null;
        
        HttpClientManager client = null;
        
        try { 
    		// HTTP 연결한다.
    		client = HttpClientManager.newInstance(mContext, MAX_WAIT_TIME, MAX_WAIT_TIME, MAX_BUFFER);
    		httpResponse = client.sendGet(IOUtil.makeURL(url));
        }
        catch (Exception e) {
            // A connection failure yields null, the same as a non-200 status or an undecodable
            // body.
            if (client != null) {
                client.close();
            }
            return null;
        }

        try {
    		// 결과 값 체크        	
    		if (httpResponse == null) {
    				return null;
    		}
            
    		int statusCode = httpResponse.getStatusLine().getStatusCode();

            if(Config.DEBUG) {
                Config.LogD(TAG, "downloadBitmap() - statusCode : " + statusCode);
            }
    		
    		if (statusCode != HttpStatus.SC_OK) {
    				return null;
    		}
    		
    		HttpEntity entity = httpResponse.getEntity();
    		
			if (entity != null) {
			    InputStream is = null;
			    
			    try {
				        is = entity.getContent();
				        returnBitmap = BitmapFactory.decodeStream(new FlushedInputStream(is));
			    } 
				finally {			        
					if (is != null) {
					    is.close();
				    }
			        
					if (entity != null) {
			            entity.consumeContent();
			        }
				}
			}
    } 
    catch (IOException e) {
        return null;
    }
    catch (IllegalStateException e) {
        return null;
    } 
    catch (Exception e) {
        return null;
    }
    finally {
        if (client != null) {
            client.close();
        }
    }
    
    return returnBitmap;
}
    
    /**
     * Disk Cache를 이용하여 Network Bitmap을 Download
     * 
     * @param url
     * @return Downloaded bitmap
     */
    Bitmap downloadDiskBitmap(String url) {
        // DiskCache를 이용하여 InputStream을 반환 받는다.
        InputStream is = mCache.getData(url + THEME_STRING);

        // 결과
        HttpResponse httpResponse = null;
        
        // HttpClient
        HttpClientManager client = null;

        // dummy bitmap data(null)
        Bitmap returnBitmap = null;

        // On a disk-cache miss the method falls back to HTTP, and the client is closed on every
        // exit from this branch.
        if (is == null) {
            // Disk Cache에 데이터가 없다면, HTTP 연결로 데이터를 가져온다.
            try {
                // HTTP 연결한다.
            	client = HttpClientManager.newInstance(mContext, MAX_WAIT_TIME, MAX_WAIT_TIME, MAX_BUFFER);
            	httpResponse = client.sendGet(IOUtil.makeURL(url));
            } 
            catch (Exception e) {
               // nothing
            }

            // 결과 값 체크
            if (httpResponse == null) {
                if (client != null) {
                    client.close();
                }
            	
                return null;
            }
            
            try {
                int statusCode = httpResponse.getStatusLine().getStatusCode();

                if(Config.DEBUG) {
                    Config.LogD(TAG, "downloadDiskBitmap() - statusCode : " + statusCode);
                }
                
                // Only non-200 replies raise the failure count; a connection exception returns
                // earlier without counting. Once the count reaches 3, forceDownload shows the
                // default image instead of starting a task.
                if (statusCode != HttpStatus.SC_OK) {
                	if(mDownStateHashMap != null) {
                		if(mDownStateHashMap.containsKey(url)) {
                			mDownStateHashMap.put(url, mDownStateHashMap.get(url) + 1);
                		}
                		else {
                			mDownStateHashMap.put(url, 1);
                		}
                		
                		if(Config.DEBUG) {
                			Config.LogD(TAG, "downloadDiskBitmap() - false => url : " + url + "][count : " + mDownStateHashMap.get(url));
                		}
                	}
                	
                    return null;
                }

                HttpEntity entity = httpResponse.getEntity();
				
                if (entity != null) {
				    is = null;
				    
				    try {
				        is = entity.getContent();
				        returnBitmap = BitmapFactory.decodeStream(new FlushedInputStream(is));
				        
				        if(returnBitmap != null) {
				        	if(Config.DEBUG) {
			                	Config.LogD(TAG, "downloadDiskBitmap() - true => url : " + url);
			                }

				        	if(mDownStateHashMap != null) {
        						// A successful network decode resets the count to 0, which also
        						// tells onPostExecute to apply the reflection.
        						mDownStateHashMap.put(url, 0);
        					}
				        }
				    } 
					finally {
					    if (is != null) {
					        is.close();
					    }
				        
						if (entity != null) {
				            entity.consumeContent();
				        }
					}
				}
            	
	            return returnBitmap; 
            }
            catch (IOException e) {
            	return null;
            }
        	catch (IllegalStateException e) {
	            return null;
	        } 
	        catch (Exception e) {
	            return null;
	        }
            finally {
                if (client != null) {
                    client.close();
                }
            }    
        }     
        else {
            // Http 통신을 하지 않고, Disk Cache의 데이터를 사용하는 경우
            try {
            	if(mDownStateHashMap != null) {
            		// -1 is set before decoding so that onPostExecute treats a disk hit as final.
            		// If decoding throws, the catch below increments whatever value is stored.
            		mDownStateHashMap.put(url, -1);
            	}
            	
            	if(Config.DEBUG) {
            		Config.LogD(TAG, "downloadDiskBitmap() - keep bitmap => url : " + url);
            	}
            	
                returnBitmap = BitmapFactory.decodeStream(new FlushedInputStream(is));                        
                
                return returnBitmap;
            }
            catch (Exception e) {
            	if(mDownStateHashMap != null) {
        			if(mDownStateHashMap.containsKey(url)) {
        				mDownStateHashMap.put(url, mDownStateHashMap.get(url) + 1);
        			}
        			else {
        				mDownStateHashMap.put(url, 1);
        			}
        		}
                
                return null;
            }
            finally {
                if (is != null) {
                    try { 
                        is.close(); 
                    } catch (IOException e) {
                        // nothing
                    }
                }
            }
        }
	}
	
    /*
     * http release http client
     */
    private void releaseHttpClient(HttpClientManager client) {
        if(client != null) {
            client.close();
            
            if(Config.DEBUG) {
                Config.LogD(TAG, "downloadDiskBitmap() - DefaultHttpClient : shutdown");
            }
        }
    }
    
    /*
     * The actual AsyncTask that will asynchronously download the image.
     */
    class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        private String url;
        private final WeakReference<ImageView> imageViewReference;

        public BitmapDownloaderTask(ImageView imageView) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        /*
         * Background process
         * 
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            // Recorded here rather than in the constructor, so cancelPotentialDownload sees null
            // until the task actually starts.
            url = params[0];
            return downloadDiskBitmap(url);
        }

        /*
         * Once the image is processed, associates it to the imageView
         * 
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (isCancelled()) {
                // A cancelled result is discarded before caching, so it is neither stored nor
                // bound.
                bitmap = null;
            }

            Bitmap finalBitmap = null;

            if (bitmap != null) {
                if(mDownStateHashMap != null) {
                	// Map values record how the bitmap was obtained. 0 means it was just decoded
                	// from the network and gets wrapped with Util.getReflectionBitmap before
                	// caching. -1 means it came from the disk cache and is used as is. Any other
                	// value leaves finalBitmap null, so the default image is shown.
                	if(mDownStateHashMap.containsKey(url) && mDownStateHashMap.get(url) == 0) {
                		finalBitmap = Util.getReflectionBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight());
                		// The source bitmap is recycled only after the reflected copy exists, and
                		// it must not be used afterwards.
                		bitmap.recycle();
                	}
                	else if(mDownStateHashMap.containsKey(url) && mDownStateHashMap.get(url) == -1) {
                		finalBitmap = bitmap;
                	}
                }
                
                if(finalBitmap != null && mCache != null) {
                    mCache.addBitmapToCache(url + THEME_STRING, finalBitmap);
                }
            }
            
            if (imageViewReference != null) {                
                // The view may already have been collected; getBitmapDownloaderTask(null) returns
                // null, so the identity check below fails instead of throwing.
                ImageView imageView = imageViewReference.get();

                BitmapDownloaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);
                
                // Change bitmap only if this process is still associated with it
                if (this == bitmapDownloaderTask) {       
                     // Stored under the same url + THEME_STRING key that download() and
                     // downloadDiskBitmap() look up.
                     if(finalBitmap != null) {
                        // 이미지를 캐시 데이터로 저장한다.
                        mCache.addBitmapData(url + THEME_STRING, finalBitmap);
                        imageView.setImageBitmap(finalBitmap);
                     }
                     else {
                         // 디폴트 이미지 설정
                         imageView.setImageBitmap(getDefaultImage());
                     
                         // tryCount is shared by every view bound through this downloader and is
                         // reset only in download(), so at most three retries happen in total
                         // between calls to download(). Setting the default image just above
                         // replaces the DownloadedDrawable, so the retry's cancelPotentialDownload
                         // finds no task and goes ahead.
                         if(tryCount < 3) {
                             tryCount++;
                             forceDownload(url, imageView);
                         }
                     }
                }
            }
        }
    }

    /*
     * A fake Drawable that will be attached to the imageView while the download is in progress.
     *
     * Contains a reference to the actual download task, so that a download task can be stopped if a new binding is required, 
     * and makes sure that only the last started download process can bind its result, independently of the download 
     * finish order.
     */
    static class DownloadedDrawable extends BitmapDrawable {
        private final WeakReference<BitmapDownloaderTask> bitmapDownloaderTaskReference;

        public DownloadedDrawable(BitmapDownloaderTask bitmapDownloaderTask) {
            super(getDefaultImage());

            bitmapDownloaderTaskReference = new WeakReference<BitmapDownloaderTask>(bitmapDownloaderTask);
        }

        public BitmapDownloaderTask getBitmapDownloaderTask() {
            return bitmapDownloaderTaskReference.get();
        }
    }
    
    /*
     * Returns Default image
     * 
     * @return Default Bitmap image
     */
    private static Bitmap getDefaultImage() {  
        Bitmap returnBitmap = null;
        Bitmap defaultReflectionBitmap = null;   
        
        if(mCache != null) {
            // With a cache, the reflected default is built once and reused under DEFAULT_BITMAP;
            // without a cache it is rebuilt on every call.
            defaultReflectionBitmap = mCache.getBitmapFromCache(DEFAULT_BITMAP);
            
            if(defaultReflectionBitmap == null) {
                Bitmap defaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_coverflow_140x140);
                defaultReflectionBitmap = Util.getReflectionBitmap(defaultBitmap, defaultBitmap.getWidth(), defaultBitmap.getHeight());
                defaultBitmap.recycle();
                
                returnBitmap = defaultReflectionBitmap;                
                mCache.addBitmapToCache(DEFAULT_BITMAP, defaultReflectionBitmap);
                
                if(Config.DEBUG) {
                	Config.LogD(TAG, "getDefaultImage() - put cache default image");
                }
            }
            else {
            	if(Config.DEBUG) {
                	Config.LogD(TAG, "getDefaultImage() - get cache default image");
                }
            	
                returnBitmap = mCache.getBitmapFromCache(DEFAULT_BITMAP);
            }
        }
        else {
        	if(Config.DEBUG) {
            	Config.LogD(TAG, "getDefaultImage() - cache is null");
            }
        	
            Bitmap defaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_coverflow_140x140);
            defaultReflectionBitmap = Util.getReflectionBitmap(defaultBitmap, defaultBitmap.getWidth(), defaultBitmap.getHeight());
            defaultBitmap.recycle();
            
            returnBitmap = defaultReflectionBitmap;
        }
        
        return returnBitmap;
    }

    /*
     * skip()이 0을 반환하면 한 바이트를 읽어서라도 요청한 만큼 건너뛰도록 보정한 InputStream.
     */
    static class FlushedInputStream extends FilterInputStream {
        public FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }

        @Override
        public long skip(long n) throws IOException {
            long totalBytesSkipped = 0L;
            
            // A zero from skip() is not treated as end of stream; one byte is read to make
            // progress instead. Only read() returning -1 ends the loop early, so the result can be
            // less than n.
            while (totalBytesSkipped < n) {
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                
                if (bytesSkipped == 0L) {
                    int b = read();
                    if (b < 0) {
                        break;
                    } 
                    else {
                        bytesSkipped = 1;
                    }
                }
                
                totalBytesSkipped += bytesSkipped;
            }
            
            return totalBytesSkipped;
        }
    }


    public void clear() {
    }
}

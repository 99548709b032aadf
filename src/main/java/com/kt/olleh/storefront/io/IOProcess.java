/*
 * Runs one background worker that drains a shared queue of IOItem requests, fetches each through
 * Network, and reports the outcome to the item's IOListener along with its Receiver. Callers add
 * requests with the push methods, which wake the waiting worker; start launches the worker, and
 * close stops it and empties the queue. Images already in Cache are answered without a network
 * call, and new images are stored in Cache before delivery. XML is parsed by XmlParser, and text
 * streams are passed on as they are. Until an initialize request has been sent, only initialize
 * requests are taken from the queue.
 */
package com.kt.olleh.storefront.io;

import android.content.Context;

import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.framework.Receiver;
import com.kt.olleh.storefront.io.response.ResError;
import com.kt.olleh.storefront.io.response.ResImage;
import com.kt.olleh.storefront.io.response.Response;
import com.kt.olleh.storefront.network.Network;
import com.kt.olleh.storefront.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.http.NameValuePair;

/**
 * XML, 이미지 쓰레드 프로세스.
 * 
 *
 * Singleton 처리를 하지 않음.  
 *  
 */
public class IOProcess implements Runnable
{
    private static final String TAG = "IOProcess";

    /**
     * Static, so each new IOProcess replaces it; getCache and the Network built in the constructor
     * use it.
     */
    private static Context mContext = null;
    
	/**
	 * Pending requests in the order they will be served; every access synchronizes on the queue
	 * itself, which is also the monitor the worker waits on.
	 */
	private Vector<IOItem> mQueue;
	/**
	 * Set to null by close; the worker and the error getters check for null before use.
	 */
	private Network mNetwork;
	/**
	 * Cleared by close; the worker checks it before each delivery and leaves its loop when false.
	 */
	private boolean mRun;
	private int mLastType;
	/**
	 * Set when a category home response could not be cached, so that the retried request is parsed
	 * directly; cleared after that parse. One flag is shared by all requests on this instance.
	 */
	private boolean mIsRecommendFail = false;

	public IOProcess(Context context)
	{
		if(Config.DEBUG)Config.LogD(TAG, "IOProcess()");
		
		mContext = context;
		
		mNetwork = new Network(mContext);
		
		mQueue = new Vector<IOItem>();

		mRun = false;
		mLastType = -1;
	}

	public synchronized void start()
	{
		if(Config.DEBUG)Config.LogD(TAG, "start()");
		
		// Keeps a second worker thread from starting while one is running.
		if (mRun == false)
		{
			mRun = true;
			
			Thread thread = new Thread(this);
			thread.setPriority(Thread.MAX_PRIORITY);
			thread.start();
		}
	}

	public synchronized void close()
	{
		if(Config.DEBUG)Config.LogD(TAG, "close()");
		
		// Clearing mRun and the queue before notifyAll means the woken worker finds nothing to pop
		// and leaves its loop.
		mRun = false;
		
		cancelRequest();
		synchronized(mQueue){
			mQueue.notifyAll();
		}
		
		if(mNetwork != null){
			mNetwork.close();
			mNetwork = null;
		}
	}
	
	public Cache getCache(){
		return Cache.getInstance(mContext);
	}
	
	/**
	 * True only when Util.getNetStatus() returns 0.
	 */
	public boolean is3G(){
		int type = Util.getNetStatus();
		if (type == 0){
			return true;
		} else {
			return false;
		}
	}
	
	public int getLastNetworkError(){
		// Once close has released the network, SUCCESS is reported instead of a stored error.
		if(mNetwork == null) 
			return ResultCode.SUCCESS;
		if(Config.DEBUG)Config.LogD(TAG, "getLastNetworkError()");
		
		return mNetwork.getLastError();
	}	
	public int getLastHttpError(){
		if(mNetwork == null) 
			return ResultCode.SUCCESS;
		if(Config.DEBUG)Config.LogD(TAG, "getLastHttpError()");
		
		return mNetwork.getLastHttpResponse();
	}	
	/**
	 * 
	 * @return 가장 마지막에 Request한 data type
	 */
	public int getCurrentRequestType(){
		return mLastType;
	}
	
	public void cancelRequest(){
		if(Config.DEBUG) Config.LogD(TAG, "cancelRequest()");

		synchronized(mQueue){
			mQueue.clear();
		}
	}
	
	//-------------------------------------------------------------
	// Request XML Data
	//-------------------------------------------------------------
	public void pushRequest(String url, IOListener listener, Receiver receiver, int command, List<NameValuePair> params){
		// The query string is built only for the debug log; the request carries params unchanged.
		if(Config.DEBUG && params != null)
		{
			StringBuilder queryString = new StringBuilder();
	    	
			for(int i=0,size=params.size(); i<size; i++){
				NameValuePair info = params.get(i);
				if(i != 0){
					queryString.append("&");
				}
				queryString.append(info.getName()).append("=").append(info.getValue());
			}
			if(Config.DEBUG)Config.LogD(TAG, "pushRequest( " + url + queryString.toString() + " )");
		}

		IOItem item = new IOItem(DataType.XML, url, listener, receiver, command, params, "");
		
		synchronized(mQueue){			
			// Initialize requests go to the head of the queue so they are served first, and all
			// others are appended; notify wakes the single worker if it is waiting.
			if(command == Command.GET_INITIALIZE){
				mQueue.insertElementAt(item, 0);
			} else{
				mQueue.add(item);
			}
			mQueue.notify();
		}
	}
	/**
	 * Same as pushRequest except the item keeps cate_type, which responseXML uses for the category
	 * home cache file.
	 */
	public void pushRequest_CateHome(String url, IOListener listener, Receiver receiver, int command, List<NameValuePair> params, String cate_type){
		if(Config.DEBUG && params != null)
		{
			StringBuilder queryString = new StringBuilder();
	    	
			for(int i=0,size=params.size(); i<size; i++){
				NameValuePair info = params.get(i);
				if(i != 0){
					queryString.append("&");
				}
				queryString.append(info.getName()).append("=").append(info.getValue());
			}
			if(Config.DEBUG)Config.LogD(TAG, "pushRequest( " + url + queryString.toString() + " )");
		}

		IOItem item = new IOItem(DataType.XML, url, listener, receiver, command, params, cate_type);
		
		synchronized(mQueue){			
			if(command == Command.GET_INITIALIZE){
				mQueue.insertElementAt(item, 0);
			} else{
				mQueue.add(item);
			}
			mQueue.notify();
		}
	}
	//-------------------------------------------------------------
	// Request Image
	//-------------------------------------------------------------
	public boolean pushImageRequest(String url, IOListener listener, Receiver receiver)
	{
		if(Config.DEBUG)Config.LogD(TAG, "pushImageRequest( " + url + ")");

		IOItem item = new IOItem(DataType.IMAGE, url, listener, receiver);

		boolean bRet;
		synchronized(mQueue)
		{
			// Vector.add always returns true, so so does this method.
			bRet = mQueue.add(item);			
			mQueue.notify();
		}

		return bRet;
	}
	

	/**
	 * Removes and returns the next item under the queue lock, or null when the queue is empty.
	 * Before CommonDao.IS_FIRST_REQUEST_COMPLETE is set, it returns the first GET_INITIALIZE item,
	 * or null if none is queued, and leaves the other items in place; after that it takes the
	 * head.
	 */
	private IOItem popRequest()
	{
		IOItem response = null;
		
        synchronized(mQueue) {
            if(mQueue.isEmpty() == true) {
            	
            } else {
            	// 첫 초기화 요청이 끝나기 전에는 초기화 요청만 처리
            	if (!CommonDao.IS_FIRST_REQUEST_COMPLETE){
            		for (int i=0;i<mQueue.size();i++){
            			if(mQueue.get(i).getCommand() == Command.GET_INITIALIZE ){
            				response = mQueue.get(i);
            				mQueue.set(i, null);
            				mQueue.remove(i);
            				return response;
            			}
            		}
            	} else {
            		response = mQueue.firstElement();
    				mQueue.set(0, null);
    				mQueue.remove(0);
            	}
            }
        }
        
		return response;
	}

	@Override
	public void run()
	{
		if(Config.DEBUG)Config.LogD(TAG, "run()");

		while(mRun)
		{
			InputStream is = null;

			try
			{
				// popRequest may still return null; that case is handled below.
				synchronized(mQueue)
				{
					// Waits only while the queue is empty and the worker still runs; push methods
					// and close wake it, and a wake with nothing to serve gives null from
					// popRequest.
					if(mQueue.size() < 1 && mRun)
					{
						mQueue.wait();
					}
				}

				IOItem item = popRequest();

				if(item == null)
				{
					continue;
				}
				
				mLastType = item.getType();

				String url = item.getURL();				
				if(url == null)
				{
					continue;
				}				
				
				// 이미지 캐쉬에 있으면 로컬에서 불러오기
				if(item.getType() == DataType.IMAGE)
				{
					// Without a cache the worker returns, which ends the thread.
					if(getCache() == null){
						if(Config.DEBUG)Config.LogD(TAG, "getCache() == null");
						return;
					}

					if(Config.DEBUG)Config.LogD(TAG, "getCache().isData(url) : " + getCache().isData(url));
					
					// A cached image is answered from the cache with no network call.
					if(getCache().isData(url) == true)
					{
						if(mRun == false){
							if(Config.DEBUG)Config.LogD(TAG, "mRun == false");
							return;
						}
						
						responseImage(item);
						
						continue;
					}
				}
				
				// Request Data
				Network network = mNetwork;
				if(network == null)
					return;
				
				is = network.getData(item);

				// Set once the initialize request has been attempted, whether or not a stream came
				// back, which lets popRequest serve the rest of the queue.
				if(item != null && item.getCommand() == Command.GET_INITIALIZE)
					CommonDao.IS_FIRST_REQUEST_COMPLETE = true;
				
				// After close nothing is delivered, and the worker thread ends.
				if(mRun == false){
					return;
				}

				if(is != null){
					if(item.getType() == DataType.XML){					
						responseXML(is, item);
					}	else if(item.getType() == DataType.IMAGE){
						if(getCache() == null)
							return;						
						
						// New images are written to the cache first; responseImage then builds its
						// ResImage from the URL alone.
						if(getCache().addData(url, is) == false)
						{
							if(Config.DEBUG)Config.LogD(TAG, "image cache failed" );

							if(item != null && item.getListener() != null)
								item.getListener().receiveData(-1, DataType.IMAGE, 300, url, item.getReceiver());
						}
						else
						{
							if(mRun == false){
								return;
							}
							responseImage(item);
						}
					}	else if(item.getType() == DataType.TEXT){					
						responseText(is, item);
					}
					else
					{
						if(Config.DEBUG)Config.LogD(TAG, "wrong response data type");

						// -8 marks an item type that is not XML, IMAGE or TEXT.
						if(item != null && item.getListener() != null)
							item.getListener().receiveData(-8, DataType.IMAGE, 300, url, item.getReceiver());
					}
				} else if(item != null){
					// With no stream, the listener gets Network's last error. XML requests receive
					// the command through Util.integerValue with data type 400 (DataType.INTEGER),
					// image requests receive the URL with 300, and other requests receive null.
					if (item.getType() == DataType.XML) {
						if(item.getListener() != null){
							item.getListener().receiveData(network.getLastError(), DataType.XML, 400, Util.integerValue(item.getCommand()), item.getReceiver());
						}
					} else if (item.getType() == DataType.IMAGE){
						if(item.getListener() != null){
							item.getListener().receiveData(network.getLastError(), DataType.IMAGE, 300, url, item.getReceiver());
						}
					} else {
						if(item.getListener() != null){
							item.getListener().receiveData(network.getLastError(), Command.UNKNOWD, Command.UNKNOWD, null, item.getReceiver());
						}
					}
				}
			}
			catch (InterruptedException e)
			{
				if(Config.DEBUG)Config.LogD(TAG, e.toString());
			}
			finally {
				// The stream and the network socket are closed only when a stream was obtained; a
				// cache hit or a failed fetch skips both.
				if(is != null){
					try {
						is.close();
						if(mNetwork != null)
							mNetwork.closeSocket();
					} catch (IOException e) {
						if(Config.DEBUG)Config.LogD(TAG, e.toString());
					}
				}

			}
		}
	}

	/**
	 * Turns an XML stream into a Response and delivers it. Category home data is first copied into
	 * a cache file named by the item's category type and parsed from that copy, and GET_DUMMY
	 * skips parsing and answers with a ResError.
	 */
	private void responseXML(InputStream is, IOItem item){
		if(Config.DEBUG)Config.LogD(TAG, "responseXML2");

		Response response = null;
		InputStream cacheIs = null;
		
		int command = item.getCommand();
		
		if(Config.DEBUG)Config.LogD(TAG, "command : "+ command);
		
		if(command == Command.GET_CATE_HOME_DATA){
			
			if(Config.DEBUG)Config.LogD(TAG, "Command.GET_NEW_RECOMMEND");
			if(Config.DEBUG)Config.LogD(TAG, "mIsRecommendFail : "+ mIsRecommendFail);
			
			if(!mIsRecommendFail) {

				// Example: a category home response arrives with mIsRecommendFail false. If
				// makeXmlCacheFile returns null, the flag becomes true and the same request is
				// queued again; on its next run it is parsed straight from the stream and the flag
				// goes back to false.
				cacheIs = getCache().makeXmlCacheFile(is,item.getmCate_type());
				if(cacheIs != null){
					
					if(Config.DEBUG)Config.LogD(TAG, "Cache File make success");
					
					response = XmlParser.getInstance().parsing(cacheIs);
					
					if(cacheIs != null){
						try {
							cacheIs.close();
							cacheIs = null;
						} catch(IOException e){
						}
					}
				}else {
					if(item != null){
						
						if(Config.DEBUG)Config.LogD(TAG, "Cache File make fail");
												
						// 캐시 파일 생성 실패 시 캐시 없이 다시 요청
						mIsRecommendFail = true;
						// The retry goes through pushRequest, so the new item has an empty
						// category type, and no callback is made for this attempt.
						pushRequest(item.getURL(), item.getListener(), item.getReceiver(), item.getCommand(), item.getParams());
						return;
					}
				}
			} else {
				response = XmlParser.getInstance().parsing(is);
				mIsRecommendFail = false;
			}
		} else if (command == Command.GET_DUMMY){
			response = new ResError(Command.GET_DUMMY);
		} else {
			response = XmlParser.getInstance().parsing(is);
		}
		
 
		
		// -5 tells the listener the XML could not be parsed; for category home data the cache file
		// is also deleted so the bad copy is not kept.
		if(response == null)
		{
			if(Config.DEBUG)Config.LogD(TAG, "wrong xml data");
			if(command == Command.GET_CATE_HOME_DATA){
				if(Config.DEBUG)Config.LogD(TAG, "wrong xml data - deleteXmlCacheFile");
				getCache().deleteXmlCacheFile();
			}
			
			if(item.getListener() != null){
				item.getListener().receiveData(-5, DataType.XML, 400, Util.integerValue(item.getCommand()), item.getReceiver());
			}
		}
		else
		{
			// && binds tighter than ||, so the cache file is dropped when a category home response
			// has a non-success result code or a different cmd; the response is still delivered.
			if((command == Command.GET_CATE_HOME_DATA)&&( response.getResultCode() != ResultCode.SUCCESS)||(command == Command.GET_CATE_HOME_DATA)&&( response.getCmd() != Command.GET_CATE_HOME_DATA)){
				if(Config.DEBUG)Config.LogD(TAG, "wrong XML - data.getResultCode() != 0 or data.getCmd() != Command.GET_CATE_HOME_DATA");
				getCache().deleteXmlCacheFile();
			}
			if(item.getListener() != null){
				// 100 matches DataType.XML; the error argument is SUCCESS even when the parsed
				// result code is not, so listeners must read the code from the Response.
				item.getListener().receiveData(ResultCode.SUCCESS, DataType.XML, 100, response, item.getReceiver());				
			}
		}
	}

	/**
	 * Reports an image by its URL with data type 200, matching DataType.IMAGE.
	 */
	private void responseImage(IOItem item){
		if(Config.DEBUG)Config.LogD(TAG, "responseImage()");
		ResImage resImage = new ResImage(item.getURL());
		if(item != null && item.getListener() != null)
				item.getListener().receiveData(ResultCode.SUCCESS, DataType.XML, 200, resImage, item.getReceiver());
	}
	
	/**
	 * The raw stream goes to the listener, but run closes it in its finally block once this
	 * returns, so it has to be read inside receiveData.
	 */
	private void responseText(InputStream is, IOItem item){
		if(Config.DEBUG)Config.LogD(TAG, "responseText()");
		
		if(item != null && item.getListener() != null)
				item.getListener().receiveData(ResultCode.SUCCESS, DataType.TEXT, 500, is, item.getReceiver());
	}
	
	/**
	 * 이미지 요청 LIST에서 타입별 제거
	 * @param type
	 */
	public void cancelRequestType(int type)
	{
		synchronized(mQueue)
		{			
			Iterator<IOItem> it = mQueue.iterator();
			while(it.hasNext())
			{
				IOItem item = it.next();
				if(item.getType() == DataType.IMAGE)
					it.remove();
			}
		}
	}
	
	/**
	 * Request LIST에서 커맨드별 제거
	 * @param command
	 */
	public void cancelRequestCommand(int command)
	{
		synchronized(mQueue)
		{			
			// Removes every queued item with the given command; removing through the iterator
			// keeps the walk valid.
			Iterator<IOItem> it = mQueue.iterator();
			while(it.hasNext())
			{
				IOItem item = it.next();
				if(item.getCommand() == command)
					it.remove();
			}
		}
	}

	/**
	 * URL, 이미지 요청
	 * @param url
	 * @param type
	 * @return
	 */
	public boolean pushUrlRequest(String url, IOListener listener, Receiver receiver, int type){
		// The item keeps command UNKNOWD.
		if(Config.DEBUG)Config.LogD(TAG, "pushUrlRequest( " + url + ")");

		// type decides how run handles the response: XML is parsed, IMAGE goes through the cache,
		// TEXT is passed on, and any other type gets error -8.
		IOItem item = new IOItem(type, url, listener, receiver);

		boolean bRet;
		synchronized(mQueue)
		{
			bRet = mQueue.add(item);			
			mQueue.notify();
		}

		return bRet;
	}
}

/*
 * Turns request descriptors into server calls and turns the replies back into status codes for the
 * caller's Receiver. infoRequest maps a NetworkObj's command to a url built by Request and queues
 * it on an IOProcess, with this object passed as the IOListener. receiveData later sorts the
 * outcome and calls Receiver.setData with a status code and either the payload or a message
 * string. start() must run first: until it creates the IOProcess, requests are dropped and the
 * image and cache helpers return null or false, or do nothing. Category home data can be served
 * from an XML cache file before, or instead of, a network request.
 */
package com.kt.olleh.storefront.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.framework.Receiver;
import com.kt.olleh.storefront.framework.ScreenUtil;
import com.kt.olleh.storefront.framework.UIMessage;
import com.kt.olleh.storefront.io.Cache;
import com.kt.olleh.storefront.io.Command;
import com.kt.olleh.storefront.io.IOListener;
import com.kt.olleh.storefront.io.IOProcess;
import com.kt.olleh.storefront.io.IOUtil;
import com.kt.olleh.storefront.io.XmlParser;
import com.kt.olleh.storefront.io.response.Response;
import com.kt.olleh.storefront.popup.PopupToast;
import com.kt.olleh.storefront.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

/**
 * Used as a process-wide singleton through getInstance. It is the IOListener for every request it
 * queues, so replies to those requests come back through receiveData.
 */
public class NetworkManager implements IOListener, UIMessage
{
	private static final String TAG = "NetworkManager";

	/**
	 * Holds the shared instance. release() clears it, so the next getInstance call builds a new
	 * instance with the context given at that time.
	 */
	private static NetworkManager mInstance = null;

	/**
	 * Created in start() and set to null in release(). The request, cancel and image methods check
	 * it for null before using it.
	 */
	private IOProcess mIOProcess;
	private Context mContext;
	/**
	 * Keeps start() from creating a second IOProcess while one is already running.
	 */
	private boolean mbStart;

	/**
	 * Holds the category home XML cache that infoRequest reads and responseXML deletes. The image
	 * methods use the cache returned by the IOProcess instead.
	 */
	private Cache mCache = null;

	private StoreFrontHttpClient storeFrontHttpClient = null;

	public static boolean mIsFirstNoResponse = true;

	private int MAX_WAIT_TIME = 25 * 1000;
	private int MAX_BUFFER = 8 * 1024;

	public NetworkManager(Context context)
	{
		mContext = context;
		mbStart = false;
		mIOProcess = null;
		mCache = Cache.getInstance(mContext);

		// Resets the shared static flag, so each newly constructed instance begins in the
		// first-no-response state.
		mIsFirstNoResponse = true;
	}

	/**
	 * Creates the instance on the first call only. Later calls ignore their context argument and
	 * return the same object until release() runs.
	 */
	public static NetworkManager getInstance(Context context)
	{
		if (mInstance == null)
		{
			mInstance = new NetworkManager(context);
		}

		return mInstance;
	}

	/**
	 * Only the first call after construction or release() creates and starts the IOProcess; later
	 * calls change nothing. It returns true in every case.
	 */
	public synchronized boolean start()
	{
		if (mbStart == false)
		{

			if (Config.DEBUG) Config.LogD(TAG, "start()");

			mbStart = true;

			// The IOProcess receives the application context rather than the context given to the
			// constructor.
			mIOProcess = new IOProcess(mContext.getApplicationContext());
			mIOProcess.start();
		}
		return true;
	}

	public boolean isStart()
	{
		return mbStart;
	}

	/**
	 * Closes the IOProcess and drops the singleton. After this, requests on this instance are
	 * dropped until start() is called again.
	 */
	public synchronized void release()
	{
		if (Config.DEBUG) Config.LogD(TAG, "close()");

		mInstance = null;

		if (mIOProcess != null)
		{
			mIOProcess.close();
			mIOProcess = null;
		}

		mbStart = false;
	}

	/**
	 * Stores the value through a static setter on Request, not on this instance.
	 */
	public void setDeviceID(String deviceID)
	{
		Request.setDeviceID(deviceID);
	}

	public void setOSCD(String oscd)
	{
		Request.setOSCD(oscd);
	}

	/**
	 * The three cancel methods delegate to the IOProcess and do nothing before start().
	 */
	public void cancelRequest()
	{
		if (mIOProcess != null) mIOProcess.cancelRequest();

	}

	public void cancelRequestType(int Type)
	{

		if (mIOProcess != null) mIOProcess.cancelRequestType(Type);

	}

	public void cancelRequestCommand(int command)
	{
		if (mIOProcess != null) mIOProcess.cancelRequestCommand(command);

	}

	/**
	 * Returns false when no IOProcess exists; otherwise the IOProcess gives the answer.
	 */
	public boolean is3G()
	{
		if (mIOProcess == null)
			return false;
		else
			return mIOProcess.is3G();
	}

	/**
	 * Builds the url for data.command, then queues it. The method returns with no request and no
	 * callback if data is null or the command has no case. It also does nothing after building the
	 * url if no IOProcess exists.
	 */
	public void infoRequest(NetworkObj data)
	{
		if (data != null)
		{
			if (Config.DEBUG)
			{
				Config.LogD(TAG, "infoRequestEx() : " + data.command);
				Config.LogD(TAG, "mIOProcess : " + mIOProcess);

			}

			String url = "";

			// build the request url for the command
			switch (data.command)
			{

			// The top-search and initialize commands share the same builder, each passing its own
			// command code.
			case Command.GET_TOP_SEARCH:
			{
				url = Request.requestInitialize(Command.GET_TOP_SEARCH);
				break;
			}

			case Command.GET_AUTO_SEARCH:
			{
				url = Request.requestAutoSearch(Command.GET_AUTO_SEARCH,
				                                data.keyword);
				break;
			}

			case Command.GET_AGREEMENT_CONTENT:
			{
				url = Request.request(Command.GET_AGREEMENT_CONTENT);
				break;
			}

			case Command.GET_AGREEMENT_ACCEPT:
			{
				url = Request.request(Command.GET_AGREEMENT_ACCEPT);
				break;
			}

			case Command.GET_CATE_HOME_DATA:
			{
				url = Request.requestSendCateHomeData(Command.GET_CATE_HOME_DATA,
				                                      data.homeCateType);
				break;
			}

			case Command.GET_BUY_CHECK:
			{
				url = Request.requestSendBuyCheck(Command.GET_BUY_CHECK,
				                                  data.pType, data.pID, data.kType, data.kId);
				break;
			}

			case Command.GET_ADD_INTEREST:
			{
				url = Request.requestSendAddInterest(Command.GET_ADD_INTEREST,
				                                     data.pType, data.pID, data.nID);
				break;
			}

			case Command.GET_BUY:
			{
				url = Request.requestBuy(Command.GET_BUY,
				                         data.cId, data.pType, data.kType, data.kId);
				break;
			}

			case Command.GET_EXTRA_INFO:
			{
				url = Request.requestExtraInfo(Command.GET_EXTRA_INFO,
				                               data.pType, data.pID, data.nID, data.fType);
				break;
			}

			case Command.GET_CONTENT_INFO:
			{
				url = Request.requestContentInfo(Command.GET_CONTENT_INFO,
				                                 data.cID);
				break;
			}

			case Command.GET_INITIALIZE:
			{
				url = Request.requestInitialize(Command.GET_INITIALIZE);
				break;
			}

			case Command.GET_MOBILE_NOTICE:
			{
				url = Request.requestMobileNotice(Command.GET_MOBILE_NOTICE,
				                                  data.noticeIdx);
				break;
			}

			case Command.GET_BUYED_APP_RECENT_VERSION_LIST:
			{
				url = Request.requestBuyedAppRecentVersionList(Command.GET_BUYED_APP_RECENT_VERSION_LIST,
				                                               data.pg, data.pg_size);
				break;
			}

			case Command.GET_INSTALLED_APP_RECENT_VERSION_LIST:
			{
				url = Request.requestInstalledAppRecentVersionList(Command.GET_INSTALLED_APP_RECENT_VERSION_LIST,
				                                                   data.cId);
				break;
			}

			case Command.GET_MULTI_DOWNLOAD:
			{
				url = Request.requestMultiDownload(Command.GET_MULTI_DOWNLOAD,
				                                   data.cId);
				break;
			}

			case Command.GET_OTN_HDS_PLAY_INFO:
			{
				url = Request.requestHDSOtnInfo(Command.GET_OTN_HDS_PLAY_INFO,
				                                data.cId, data.macAddress);
				break;
			}

			case Command.GET_HOME_DATA:
			{
				url = Request.request(Command.GET_HOME_DATA);
				break;
			}

			case Command.GET_ADLUT_REG_ADD_CHECK:
			{
				url = Request.request(Command.GET_ADLUT_REG_ADD_CHECK);
				break;
			}

			case Command.GET_ADLUT_REG_CREATE:
			{
				// The password is run through Util.encData and then URL-encoded before the builder
				// places it in the url. The birth date, certification number and resident-number
				// cases follow the same pattern, while GET_SECURITY_KEY passes data.pwd unchanged.
				url = Request.requestAdult(Command.GET_ADLUT_REG_CREATE,
				                           URLEncoder.encode(Util.encData(data.pwd, "")));
				break;
			}

			case Command.GET_ADLUT_REG_INITIALIZE:
			{
				url = Request.requestAdult(Command.GET_ADLUT_REG_INITIALIZE,
				                           URLEncoder.encode(Util.encData(data.pwd, "")));
				break;
			}

			case Command.GET_ADLUT_JUMIN_CHECK:
			{
				url = Request.requestAdultJumin(Command.GET_ADLUT_JUMIN_CHECK,
				                                URLEncoder.encode(Util.encData(data.JuminNum, "")));
				break;
			}

			case Command.GET_ADLUT_REG_CHECK:
			{
				url = Request.requestAdult(Command.GET_ADLUT_REG_CHECK,
				                           URLEncoder.encode(Util.encData(data.pwd, "")));
				break;
			}

			case Command.GET_VALIDATION_EVENT_CONTENT:
			{
				url = Request.requestValidationEventContent(data.eventKey, data.cId);
				break;
			}

			case Command.GET_BLACK_LIST_NOTICE:
			{
				url = Request.request(Command.GET_BLACK_LIST_NOTICE);
				break;
			}

			case Command.GET_CATEGORY_LIST:
			{
				url = Request.request(Command.GET_CATEGORY_LIST);
				break;
			}

			case Command.GET_SEND_SMS:
			{
				url = Request.requestSendSMS(Command.GET_SEND_SMS,
				                             data.smsNum, data.smsVendor, data.smsCertificationNm);
				break;
			}

			case Command.GET_SEND_SMS_CHECK:
			{
				url = Request.requestSendSMSCheck(Command.GET_SEND_SMS_CHECK,
				                                  data.smsCertificationNm);
				break;
			}

			case Command.GET_SEND_SMS_ADULT:
			{
				url = Request.requestAdultSMSSend(Command.GET_SEND_SMS_ADULT, URLEncoder.encode(Util.encData(data.birthdate, "")));
				break;
			}

			case Command.GET_SEND_SMS_INIT:
			{
				url = Request.requestAdultSMSInit(Command.GET_SEND_SMS_INIT, URLEncoder.encode(Util.encData(data.certiNum, "")));
				break;
			}

			case Command.GET_SECURITY_KEY:
			{
				url = Request.requestSecurityCode(Command.GET_SECURITY_KEY, data.pwd);
				break;
			}

			// These two commands use fixed urls from ScreenUtil instead of a Request builder.
			case Command.GET_HTTPS_KEY:
			{
				url = ScreenUtil.URL_AES_KEY;
				break;
			}

			case Command.GET_DUMMY:
			{
				url = ScreenUtil.URL_DUMMY;
				break;
			}
			// Unknown commands are ignored.
			default:
				return;
			}

			if (mIOProcess != null)
			{

				// The key request goes through pushUrlRequest with the value 500. receiveData
				// handles type 500 by reporting status 16 to the receiver.
				if (data.command == Command.GET_HTTPS_KEY)
				{
					mIOProcess.pushUrlRequest(url, this, data.receiver, 500);
				}
				else if (data.command == Command.GET_CATE_HOME_DATA)
				{

					// When refresh is true the request always goes to the server. Otherwise the
					// cached XML for data.homeCateType is tried first.
					if (data.refresh)
					{
						mIOProcess.pushRequest_CateHome(url, this, data.receiver, data.command, Request.getParams(), data.homeCateType);
					}
					else
					{
						// in is null when no cache file exists for this category type, and that
						// case falls through to a server request.
						InputStream in = mCache.getXmlCacheFile(data.homeCateType);
						if (Config.DEBUG) Config.LogD(TAG, "in : " + in);
						if (in != null)
						{
							// use the cached home data
							if (Config.DEBUG)
								PopupToast.makeText(mContext, "저장되어 있는 홈 정보를 사용하였습니다.", Toast.LENGTH_LONG).show();

							// responseXML returns true when the cached XML fails to parse, so the
							// server is asked only in that case. A cached copy that parses
							// delivers its data, and no network request follows.
							boolean bXmlData = responseXML(url, this, data.receiver, in, data.command);
							if (bXmlData)
							{
								// request from server
								if (Config.DEBUG) Config.LogD(TAG, "cmd : 11000");

								mIOProcess.pushRequest_CateHome(url, this, data.receiver, data.command, Request.getParams(), data.homeCateType);
							}
						}
						else
						{
							// request from server
							if (Config.DEBUG) PopupToast.makeText(mContext, "서버로 홈 정보를 요청합니다.", Toast.LENGTH_LONG).show();
							mIOProcess.pushRequest_CateHome(url, this, data.receiver, data.command, Request.getParams(), data.homeCateType);
						}
					}
				}
				else
				{
					// Every other command is queued with its url and the current Request
					// parameters.
					mIOProcess.pushRequest(url, this, data.receiver, data.command, Request.getParams());
				}
			}
		}
	}


	/**
	 * Parses a cached XML stream. On success it delivers the result through the listener as if it
	 * were a server reply with result 0, requestType 100 and type 100, which receiveData routes to
	 * its Response branch. The return value is true on failure, which covers both a null stream
	 * and unparsable data. On failure the XML cache file is also deleted.
	 */
	private boolean responseXML(String url, IOListener listener, Receiver receiver, InputStream in, int command)
	{
		if (Config.DEBUG) Config.LogD(TAG, "responseXML");

		Response data = null;
		boolean bXmlError = false;

		// For GET_INITIALIZE, the first-request-complete flag is set before parsing, whether or
		// not the parse then succeeds.
		if (command == Command.GET_INITIALIZE)
		{
			CommonDao.IS_FIRST_REQUEST_COMPLETE = true;

		}

		if (in != null)
		{
			data = XmlParser.getInstance().parsing(in);
		}

		// A null stream also lands here, because data stays null.
		if (data == null)
		{
			if (Config.DEBUG) Config.LogD(TAG, "wrong xml data");

			// delete cache file
			mCache.deleteXmlCacheFile();

			bXmlError = true;
			if (Config.DEBUG) Config.LogD(TAG, "bXmlError = true");
		}
		else
		{
			if (listener != null)
				listener.receiveData(0, 100, 100, data, receiver);
			bXmlError = false;
			if (Config.DEBUG) Config.LogD(TAG, "bXmlError = false");

		}

		return bXmlError;

	}

	/**
	 * Queues an image download with this object as the listener. It returns false without queuing
	 * if the receiver, the url or the IOProcess is null.
	 */
	public boolean requestImage(Receiver receiver, String url)
	{
		boolean result = false;
		if (Config.DEBUG) Config.LogD(TAG, "requestImage()");

		if (receiver == null || url == null || mIOProcess == null)
			return result;
		else
			return mIOProcess.pushImageRequest(url, this, receiver);
	}

	/**
	 * Looks the image up synchronously. The url is normalized with IOUtil.makeURL, then the
	 * in-memory bitmap cache is tried. If that misses, the stored stream is decoded and the result
	 * is added to the memory cache. This method never starts a download; it returns null when
	 * there is no IOProcess, no cache or no stored data, or when decoding fails.
	 */
	public Bitmap getImage(String url)
	{
		Bitmap bitmap = null;

		if (mIOProcess == null || url == null)
			return bitmap;

		Cache cache = mIOProcess.getCache();

		if (cache == null)
		{
			return bitmap;
		}
		else
		{

			url = IOUtil.makeURL(url);

			cache.resetClearCache();

			bitmap = cache.getFromCache(url);

			if (bitmap == null)
			{
				InputStream in = cache.getData(url);

				if (in == null)
				{
					return null;
				}
				else
				{

					try
					{
						bitmap = BitmapFactory.decodeStream(in);

						cache.addBitmapToCache(url, bitmap);
					}
					catch (OutOfMemoryError e)
					{
						System.gc();
						return null;
					}
					catch (Exception e)
					{
						return null;
					}
					finally
					{
						if (in != null)
						{
							try
							{
								in.close();
								in = null;
							}
							catch (IOException e)
							{
							}
						}
					}
				}
			}
			return bitmap;
		}

	}

	/**
	 * Works like getImage(String), except that when nothing is stored for the url it queues a
	 * download for the receiver and returns null. The caller then gets the image later through its
	 * receiver.
	 */
	public Bitmap getImage(Receiver receiver, String url)
	{
		Bitmap bitmap = null;

		if (mIOProcess == null || url == null)
			return bitmap;

		Cache cache = mIOProcess.getCache();

		if (cache == null)
		{
			return bitmap;
		}
		else
		{
			String mUrl = IOUtil.makeURL(url);

			cache.resetClearCache();

			bitmap = cache.getFromCache(url);

			if (bitmap == null)
			{
				InputStream in = cache.getData(mUrl);

				if (in == null)
				{
					requestImage(receiver, url);
					return null;
				}
				else
				{
					try
					{
						bitmap = BitmapFactory.decodeStream(in);
						cache.addBitmapToCache(mUrl, bitmap);
					}
					catch (OutOfMemoryError e)
					{
						if (Config.DEBUG) Config.LogD(TAG, "low memory");
						System.gc();
						bitmap = null;
					}
					finally
					{
						if (in != null)
						{
							try
							{
								in.close();
								in = null;
							}
							catch (IOException e)
							{
							}
						}
					}
				}
			}
			return bitmap;
		}
	}

	/**
	 * Clears all cache content through the IOProcess cache. It does nothing before start().
	 */
	public void clearCache()
	{
		if (mIOProcess != null)
		{
			Cache cache = mIOProcess.getCache();

			if (cache != null)
			{
				cache.resetClearAllCache();
			}
		}
	}

	/**
	 * Resets the cache database only when the cache reports a size of zero.
	 */
	public void checkCacheAndresetDB()
	{
		if (mIOProcess != null)
		{
			Cache cache = mIOProcess.getCache();
			if (cache != null)
			{

				long size = cache.getCacheSize();
				if (size == 0)
				{
					cache.resetDB();
				}

			}
		}
	}

	/**
	 * Queues a download when there is no cache or the normalized url has no stored data. An
	 * existing entry means no request. Nothing happens before start().
	 */
	public void checkImage(Receiver receiver, String url)
	{
		if (mIOProcess != null)
		{
			Cache cache = mIOProcess.getCache();

			if (cache == null)
			{
				requestImage(receiver, url);
			}
			else
			{
				String mUrl = IOUtil.makeURL(url);

				if (cache.isData(mUrl) == false)
				{
					requestImage(receiver, url);
				}
			}
		}
	}

	/**
	 * Same as requestImage, except that a null receiver is allowed.
	 */
	public boolean requestImageEx(Receiver receiver, String url)
	{
		boolean result = false;
		if (Config.DEBUG) Config.LogD(TAG, "requestImage()");

		if(url == null || mIOProcess == null)
			return result;
		else
			return mIOProcess.pushImageRequest(url, this, receiver);
	}

	/**
	 * Callback for each queued request and for cached home XML. It acts only when result is 0 or
	 * requestType is not 200; any other combination returns without calling the receiver. A
	 * failure result becomes Receiver.setData(requestType, status, message, null) with a localized
	 * message. Result 0 passes the payload on with a status chosen by type.
	 */
	@Override
	public void receiveData(int result, int requestType, int type, Object data, Receiver receiver)
	{
		if (Config.DEBUG) Config.LogD(TAG, "receiveData()");

		if (result == 0 || requestType != 200)
		{
			// This is the default message; the first-failure branches of -7, -1 and default
			// replace it.
			int stringID = R.string.noresponse_server;

			switch (result)
			{
				case -1003:
				{
					if (mContext == null || receiver == null)
						return;

					// getError(2, data) yields status 19 when data is the Integer code of a
					// startup command, and 2 otherwise.
					int error = getError(2, data);

					receiver.setData(requestType, error, mContext.getApplicationContext()
							.getString(R.string.net_error_iwlan_fail), null);
				}
					break;

				case -1002:
				{
					if (mContext == null || receiver == null)
						return;

					int error = getError(2, data);

					receiver.setData(requestType, error, mContext.getApplicationContext()
							.getString(R.string.net_error_iwlan_fail), null);
				}
					break;
				case -1001:
				{
					if (mContext == null || receiver == null)
						return;

					int error = getError(2, data);

					receiver.setData(requestType, error, mContext.getApplicationContext()
							.getString(stringID), null);
				}
					break;

				case -50:
				{
					if (mContext == null || receiver == null)
						return;

					if (CommonDao.IS_FIRST_NOT_RESPONSE)
					{
						if (Config.DEBUG) Config.LogD(TAG, "receiveData::First request failed");
					}
					else
					{
						if (Config.DEBUG) Config.LogD(TAG, "receiveData::Normal request failed");
					}

					int error = getError(2, data);

					receiver.setData(requestType, error, mContext.getApplicationContext()
							.getString(stringID), null);
				}
					break;

				// The -17 and -16 cases report status 19 directly, without calling getError.
				case -17:
				{
					if (mContext == null || receiver == null)
						return;

					receiver.setData(requestType, 19, "USIM Error\n( error code : -17 )", null);
				}
					break;

				case -16:
				{
					if (mContext == null || receiver == null)
						return;

					receiver.setData(requestType, 19, mContext.getApplicationContext()
							.getString(R.string.airplane_mode), null);
				}
					break;

				case -15:
				{
					if (mContext == null || receiver == null)
						return;

					int error = getError(2, data);

					receiver.setData(requestType, error, mContext.getApplicationContext()
							.getString(R.string.wrong_xml), null);
				}
					break;

				case -11:
				{
					if (mContext == null || receiver == null)
						return;

					int error = getError(2, data);

					receiver.setData(requestType, error, mContext.getApplicationContext()
							.getString(R.string.net_connect_disable_dun), null);
					break;
				}

				case -8:
				{
					if (mContext == null || receiver == null)
						return;

					int error = getError(2, data);

					receiver.setData(requestType, error, mContext.getApplicationContext()
							.getString(R.string.wrong_data), null);
				}
					break;

				case -7: // no response from the server
				{
					if (mContext == null || receiver == null)
						return;

					// While CommonDao.IS_FIRST_NOT_RESPONSE is set, the message depends on the
					// network. With no LTE but Wibro available, noresponse_server_first_wibro is
					// chosen; with LTE but no Wibro, noresponse_server_first_lte is chosen. Once
					// the flag is cleared, the generic noresponse_server text is kept.
					if (CommonDao.IS_FIRST_NOT_RESPONSE)
					{
						if (!Util.isLTENetworkAvailable(mContext))
						{
							if (Util.isWibroNetworkAvailable(mContext))
								stringID = R.string.noresponse_server_first_wibro;
							else
								stringID = R.string.noresponse_server_first;
						}
						else
						{
							if (Util.isWibroNetworkAvailable(mContext))
							{
								stringID = R.string.noresponse_server_first_lte_wibro;
							}
							else
								stringID = R.string.noresponse_server_first_lte;
						}

						if (Config.DEBUG) Config.LogD(TAG, "receiveData::First request failed");
					}
					else
					{
						if (Config.DEBUG) Config.LogD(TAG, "receiveData::Normal request failed");
					}

					int error = getError(2, data);

					receiver.setData(requestType, error, mContext.getApplicationContext()
							.getString(stringID), null);
				}
					break;

				case -5:
				{
					if (mContext == null || receiver == null)
						return;

					int error = getError(2, data);

					receiver.setData(requestType, error, mContext.getApplicationContext()
							.getString(R.string.wrong_xml), null);
				}
					break;

				case -4:
				{
					if (mContext == null || receiver == null)
						return;

					// Image failures use status 2 without a getError lookup.
					receiver.setData(requestType, 2, mContext.getApplicationContext()
							.getString(R.string.wrong_image), null);
				}
					break;

				case -3:
				{
					if (mContext == null || receiver == null)
						return;

					int error = getError(2, data);

					receiver.setData(requestType, error, mContext.getApplicationContext()
							.getString(R.string.wrong_request), null);
				}
					break;

				case -1:
				{
					if (mContext == null || receiver == null)
						return;

					if (CommonDao.IS_FIRST_NOT_RESPONSE)
					{
						if (!Util.isLTENetworkAvailable(mContext))
						{
							if (Util.isWibroNetworkAvailable(mContext))
								stringID = R.string.noresponse_server_first_wibro;
							else
								stringID = R.string.noresponse_server_first;
						}
						else
						{
							if (Util.isWibroNetworkAvailable(mContext))
							{
								stringID = R.string.noresponse_server_first_lte_wibro;
							}
							else
								stringID = R.string.noresponse_server_first_lte;
						}

						if (Config.DEBUG) Config.LogD(TAG, "receiveData::First request failed");
					}
					else
					{
						if (Config.DEBUG) Config.LogD(TAG, "receiveData::Normal request failed");
					}

					int error = getError(2, data);

					receiver.setData(requestType, error, mContext.getApplicationContext()
							.getString(stringID), null);
				}
					break;

				case 0:
				{
					// The type picks the status. Type 100 is a parsed Response, reported as 0 on
					// success, or as 10 with the server's result code and message otherwise. Type
					// 200 gives 1 and type 500 gives 16; any other type is dropped.
					if (type == 100)
					{
						Response res = (Response) data;
						if (res.getResultCode() != 0)
						{
							if (receiver != null)
								receiver.setData(requestType, 10, res
										.getResultCode(), res.getResultMessage());

							printError(res);

							return;
						}

						// The first successful Response clears the first-no-response flag, so
						// later failures use the generic message.
						if (CommonDao.IS_FIRST_NOT_RESPONSE)
						{
							if (Config.DEBUG) Config.LogD(TAG, "receiveData::First request success");
							CommonDao.IS_FIRST_NOT_RESPONSE = false;
						}
						if (receiver != null) receiver.setData(requestType, 0, data, null);

					}
					else if (type == 200)
					{
						if (receiver != null) receiver.setData(requestType, 1, data, null);
					}
					else if (type == 500)
					{
						if (receiver != null) receiver.setData(requestType, 16, data, null);
					}

				}
					// This case returns instead of breaking, so a success never reaches the error
					// log below.
					return;

				// Any unlisted nonzero result is handled the same way as -1 and -7.
				default:
				{
					if (mContext == null || receiver == null)
						return;

					if (CommonDao.IS_FIRST_NOT_RESPONSE)
					{
						if (!Util.isLTENetworkAvailable(mContext))
						{
							if (Util.isWibroNetworkAvailable(mContext))
								stringID = R.string.noresponse_server_first_wibro;
							else
								stringID = R.string.noresponse_server_first;
						}
						else
						{
							if (Util.isWibroNetworkAvailable(mContext))
							{
								stringID = R.string.noresponse_server_first_lte_wibro;
							}
							else
								stringID = R.string.noresponse_server_first_lte;
						}

						if (Config.DEBUG) Config.LogD(TAG, "receiveData::First request failed");
					}
					else
					{
						if (Config.DEBUG) Config.LogD(TAG, "receiveData::Normal request failed");
					}

					int error = getError(2, data);

					receiver.setData(requestType, error, mContext.getApplicationContext()
							.getString(stringID), null);
				}
					break;

			}

			if (Config.DEBUG) Config.LogD(TAG, "error : " + result);
		}
	}

	/**
	 * Logs the result code and message only when debugging is on, but the string is built either
	 * way.
	 */
	private void printError(Response res)
	{
		StringBuffer message = new StringBuffer();
		message.append("ResultCode Error : ");
		message.append(res.getResultCode());
		message.append(" : ");
		message.append(res.getResultMessage());

		if (Config.DEBUG) Config.LogD(TAG, message.toString());
	}

	// startup commands report their failures with dedicated error codes
	private int getError(int error, Object obj)
	{
		// Only an Integer payload is treated as a command code; any other object keeps the given
		// error. For the four startup commands, 10 becomes 20 and any other value becomes 19. For
		// example, getError(2, GET_INITIALIZE) returns 19, while getError(2, GET_HOME_DATA)
		// returns 2.
		if (obj != null && obj instanceof Integer)
		{
			int cmd = (Integer) obj;

			if (cmd == Command.GET_INITIALIZE
					|| cmd == Command.GET_AGREEMENT_CONTENT
					|| cmd == Command.GET_INSTALLED_APP_RECENT_VERSION_LIST
					|| cmd == Command.GET_MOBILE_NOTICE)
			{
				if (error == 10)
					error = 20;
				else
					error = 19;
			}
		}

		return error;
	}

}

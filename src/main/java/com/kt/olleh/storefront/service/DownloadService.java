/*
 * Runs a started background service that turns incoming intents into queued DownloadItem requests
 * and handles them one at a time on its own HandlerThread. For each item it sends server requests
 * through one shared NetworkObj and gets the replies in setData, which fills the current item and
 * may chain further requests (event-key validation, free purchase, multi-download details). When
 * the chain ends, setData hands the item to another service by intent action, shows an error, or
 * skips it. setData then clears mCurrentDownloadItem and posts a message with arg2 99, so the
 * handler pulls the next item. When the queue is empty it shows the multi-download failure summary
 * and stops itself; finished content ids are removed from CommonDao.downloadHash, and emptying
 * that map sends a broadcast.
 */
package com.kt.olleh.storefront.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.kt.olleh.manager.controller.ApplicationController;
import com.kt.olleh.manager.domain.ContentsInfo;
import com.kt.olleh.manager.noti.DownloadNotification;
import com.kt.olleh.manager.popup.PassActivity;
import com.kt.olleh.manager.util.DateUtils;
import com.kt.olleh.manager.util.Logger;
import com.kt.olleh.manager.util.StopWatchAverage;
import com.kt.olleh.manager.util.StringUtils;
import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.framework.Receiver;
import com.kt.olleh.storefront.framework.ScreenUtil;
import com.kt.olleh.storefront.io.Command;
import com.kt.olleh.storefront.io.IOUtil;
import com.kt.olleh.storefront.io.response.ResExtraInfo;
import com.kt.olleh.storefront.io.response.ResMultiDownload;
import com.kt.olleh.storefront.io.response.ResValidationEventContent;
import com.kt.olleh.storefront.io.response.Response;
import com.kt.olleh.storefront.network.NetworkManager;
import com.kt.olleh.storefront.network.NetworkObj;
import com.kt.olleh.storefront.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Queue;

/**
 * 다운로드, 설치, 업데이트 등을 위한 서비스.
 */
public class DownloadService extends Service implements Receiver
{
	/** 서비스 명 : 다운로드 */
	private static final String DOWNLOAD_SERVICE = "com.kt.olleh.intent.action.DOWNLOAD";
	/** 서비스 명 : 설치 */
	private static final String INSTALL_SERVICE = "com.kt.olleh.intent.action.INSTALL";
	/** 서비스 명 : 업데이트 */
	private static final String UPDATE_SERVICE = "com.kt.olleh.intent.action.UPDATE";
	/** 서비스 명 : 삭제 */
	private static final String UNINSTALL_SERVICE = "com.kt.olleh.intent.action.UNINSTALL";

	/** 콘텐츠 아이디 */
	private final static String CONTENTS_ID = "contents_id";
	/** 성인 여부 */
	private final static String ADULT = "adult";
	/** 파일 형식 */
	private final static String TYPE = "type";
	/** 앱 등록 아이디 */
	private final static String APPID = "appid";
	private final static String ALBUM = "appid";
	private final static String ARTIST = "appid";
	/** 콘텐츠 이름 */
	private final static String CONTENT_NAME = "content_name";
	/** 현재 시간 */
	private final static String CURRENT_TIME = "current_time";
	/** 콘텐츠 아이콘 URL */
	private final static String ICON_URL = "icon_url";
	/** 콘텐츠 버전 정보 */
	private final static String CONTENT_VERSION = "content_ver";
	/** WAC 아이디 */
	private final static String WAC_ID = "wacid";
	/** 사이즈 제한 묻는 값 */
	private final static String LIMIT_CONFIRM = "limit_confirm";
	/** 파일 아이디 */
	private final static String FILE_ID = "file_id";
	/** 과금 처리중에 있는지 여부 */
	private final static String BILLING_MODE = "billing_mode";
	/** 부가정보 값 */
	private final static String META_INFO = "meta_info";
	/** HTML5 여부 */
	private final static String HTML5YN = "html5yn";

	/** 1에러 :일반 단건 컨텐츠 */
	private static final int ERROR_NORMAL = 1;
	/** 2에러 : 멀티 다운로드 */
	private static final int ERROR_MULTIDOWNLOAD = 2;

	/** 콘텐츠 아이디 */
	public static final String INTENT_EXTRA_NAME_CID = "CID";
	/** 다운로드 여부 정보 (다운로드, 업데이트) */
	public static final String INTENT_EXTRA_NAME_FTYPE = "FTYPE";
	/** 멀티 다운로드 여부 */
	public static final String INTENT_EXTRA_NAME_IS_MULTI_DOWNLOAD = "IS_MULTI_DOWNLOAD";
	/** 이벤트 키 */
	public static final String INTENT_EXTRA_NAME_EVENT_KEY = "EVENT_KEY";
	/** 컨텐츠 타입(PType) */
	public static final String INTENT_EXTRA_NAME_CONTENT_TYPE = "CONTENT_TYPE";

	/**
	 * Default FTYPE that handleMessage stores when the starting intent carries no FTYPE extra.
	 */
	public static final int FTYPE_UNKNOWN = -1;
	/** 다운로드 FTYPE 값 */
	public static final int FTYPE_DOWNLOAD = 1;
	/** 설치 FTYPE 값 */
	public static final int FTYPE_INSTALL = FTYPE_DOWNLOAD;
	/** 업데이트 FTYPE 값 */
	public static final int FTYPE_UPDATE = 2;
	/** 삭제 FTYPE 값 */
	public static final int FTYPE_UNINSTALL = 11;

	/** 로깅용 태그 */
	private final String TAG = getClass().getSimpleName();

	/**
	 * Handler bound to the background looper created in onCreate. onStart and setData post
	 * messages to it, so queue handling in handleMessage always runs on that HandlerThread.
	 */
	private volatile ServiceHandler mServiceHandler;

	/**
	 * Looper of the background HandlerThread. onDestroy quits it, which ends that thread, and then
	 * sets the field to null.
	 */
	private volatile Looper mServiceLooper;

	/**
	 * One request object reused for every server call. Each step overwrites command and the fields
	 * that call needs before infoRequest. receiver is this service, whose setData implements the
	 * Receiver callback. onDestroy sets it to null.
	 */
	private NetworkObj mNetworkObj = new NetworkObj();

	/**
	 * Last CID extra seen in onStart. When startDownload is given a null item, it removes this id
	 * from the download map instead.
	 */
	private String strCid = "";

	/** 멀티 다운로드 결과 카운트 */
	// 사이즈 초과 카운트
	private int mMultidownloadSizeLimitFailCount = 0;
	// 무료 컨텐츠 아닌 카운트
	private int mMultidownloadDidntBuyPriceContentCount = 0;
	// 다운로드 성공한 건수
	private int mMultidownloadTotalSuccessCount = 0;
	// 실패한 건수
	private int mMultidownloadTotalFailCount = 0;

	/** 현재 다운로드 작업중인 아이템 */
	private DownloadItem mCurrentDownloadItem = null;

	/** 다운로드 요청 큐. peek()은 맨 앞 아이템을 꺼내면서 큐에서 제거한다. */
	private Queue<DownloadItem> mDownloadQueue = new Queue<DownloadItem>()
	{
		// Backing list for the queue. add appends at the end and peek takes index 0, so
		// startService, which uses peek, handles requests in the order handleMessage added them.
		// poll and remove() take from the other end, at index size-1. Members that return a
		// constant false or null leave the list unchanged.
		ArrayList<DownloadItem> data = new ArrayList<DownloadItem>();

		// The item is appended, yet the result is a constant false; handleMessage ignores it.
		@Override
		public boolean add(DownloadItem e)
		{
			data.add(e);
			return false;
		}

		@Override
		public boolean remove(Object o)
		{
			return false;
		}

		// Returns and removes the last element, or returns null on an empty list instead of
		// throwing NoSuchElementException.
		@Override
		public DownloadItem remove()
		{
			int size = data.size();
			if (size > 0)
			{
				DownloadItem item = data.get(size - 1);
				data.remove(size - 1);
				data.trimToSize();
				return item;
			}
			return null;
		}

		@Override
		public boolean isEmpty()
		{
			return data.isEmpty();
		}

		@Override
		public Iterator<DownloadItem> iterator()
		{
			return data.iterator();
		}

		@Override
		public DownloadItem poll()
		{
			int size = data.size();
			if (size > 0)
			{
				DownloadItem item = data.get(size - 1);
				data.remove(size - 1);
				data.trimToSize();
				return item;
			}
			return null;
		}

		// Trims capacity before reporting the count; handleMessage logs this count.
		@Override
		public int size()
		{
			data.trimToSize();
			return data.size();
		}

		@Override
		public Object[] toArray()
		{
			return null;
		}

		@Override
		public <T> T[] toArray(T[] array)
		{
			return null;
		}

		@Override
		public boolean addAll(Collection<? extends DownloadItem> arg0)
		{
			return false;
		}

		@Override
		public void clear()
		{
			data.clear();
		}

		@Override
		public boolean contains(Object arg0)
		{
			return false;
		}

		@Override
		public boolean containsAll(Collection<?> arg0)
		{
			return false;
		}

		@Override
		public DownloadItem element()
		{
			return null;
		}

		@Override
		public boolean offer(DownloadItem e)
		{
			return false;
		}

		// For a list [a, b, c] this returns a and leaves [b, c] behind; on an empty list it
		// returns null.
		@Override
		public DownloadItem peek()
		{
			int size = data.size();
			if (size > 0)
			{
				DownloadItem item = data.get(0);
				data.remove(0);
				data.trimToSize();
				return item;
			}
			return null;
		}

		@Override
		public boolean retainAll(Collection<?> arg0)
		{
			return false;
		}

		@Override
		public boolean removeAll(Collection<?> arg0)
		{
			return false;
		}
	};

	/** 용량 제한 확인 대상 아이템 */
	private DownloadItem checkDownloadItem = null;
	/** 다운로드 저장 위치 설정 값 */
	private static boolean mDownState = true;
	/**
	 * Storage-location settings, reread from the "setting" preferences on each app download in
	 * startDownload. mDownState true selects the internal-storage check. Otherwise mdownSdcard 1
	 * selects the external-storage check, and any other value the SD-card check.
	 */
	private static int mdownSdcard = 0;

	/**
	 * Looks up the NetworkManager instance for the application context. onCreate starts it, and
	 * infoRequest sends requests through it.
	 */
	public NetworkManager getNetworkManager()
	{
		return NetworkManager.getInstance(getApplicationContext());
	}

	/**
	 * Starts the network manager, then creates the background-priority HandlerThread and its
	 * handler. The handler must exist before onStart runs, because onStart posts to it with no
	 * null check. The request object is rebuilt with this service as receiver, and the four
	 * multi-download counters start at zero.
	 */
	@

	Override
	public void onCreate()
	{
		if (Config.DEBUG) Config.LogD(getClass().getSimpleName(), "onCreate");
		getNetworkManager().start();

		HandlerThread thread = new HandlerThread("ollehMarket-Manager", Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		mServiceLooper = thread.getLooper();

		mServiceHandler = new ServiceHandler(mServiceLooper);

		mNetworkObj = new NetworkObj();
		mNetworkObj.receiver = this;

		mMultidownloadSizeLimitFailCount = 0;
		mMultidownloadDidntBuyPriceContentCount = 0;
		mMultidownloadTotalSuccessCount = 0;
		mMultidownloadTotalFailCount = 0;

		super.onCreate();
	}

	/**
	 * Quitting the looper ends the background thread and discards messages still pending on it.
	 * The shared request object is dropped and the counters reset.
	 */
	@

	Override
	public void onDestroy()
	{
		if (Config.DEBUG) Config.LogD(getClass().getSimpleName(), "onDestroy");
		if (mServiceLooper != null)
		{
			mServiceLooper.quit();
			mServiceLooper = null;
		}
		mNetworkObj = null;

		mMultidownloadSizeLimitFailCount = 0;
		mMultidownloadDidntBuyPriceContentCount = 0;
		mMultidownloadTotalSuccessCount = 0;
		mMultidownloadTotalFailCount = 0;

		super.onDestroy();
	}

	/**
	 * Returns null, so clients can only start this service, never bind to it.
	 */
	@

	Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@

	Override
	public void onRebind(Intent intent)
	{
		super.onRebind(intent);
	}

	/**
	 * Runs for each start request. It remembers the CID and hands the intent, with the start id in
	 * arg1, to the handler thread. arg2 stays 0, which tells handleMessage this is a new request
	 * and not a continue signal.
	 */
	@

	Override
	public void onStart(Intent intent, int startId)
	{
		if (Config.DEBUG) Config.LogD(getClass().getSimpleName(), "onStart::intent=" + intent);

		// Only a non-null CID replaces strCid, so an intent without one keeps the previous value.
		if (intent != null && intent.getStringExtra("CID") != null)
		{
			strCid = intent.getStringExtra("CID");
		}

		Message msg = mServiceHandler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = intent;
		mServiceHandler.sendMessage(msg);
		super.onStart(intent, startId);
	}

	/** 들어온 인텐트를 백그라운드 스레드에서 처리하는 핸들러. */
	private final class ServiceHandler extends Handler
	{

		public ServiceHandler(Looper looper)
		{
			super(looper);
		}

		/**
		 * Handles two kinds of message. A start request carries the intent in obj and becomes a
		 * DownloadItem at the end of the queue. A continue signal from setData carries arg2 99 and
		 * no intent. Both call triggerService, but startService takes a new item only when none is
		 * in progress. So a request that arrives mid-download waits in the queue until setData
		 * clears the current item and posts the continue signal. Exceptions are logged, not
		 * rethrown, so one bad intent does not stop the thread.
		 */
		@

		Override
		public void handleMessage(Message msg)
		{
			StopWatchAverage swa = null;
			// Timing and start/done logging happen only when info logging is on. Otherwise swa
			// stays null and the finally block skips the elapsed-time log.
			if (Logger.isInfoEnabled())
			{
				swa = new StopWatchAverage();
				swa.start();
				if (Config.DEBUG) Config.LogD(getClass().getSimpleName(), getClass().getName() + " Run - With #" + msg.arg1 + ", Date: " + DateUtils.toDateString());
			}

			try
			{
				Intent intent = (Intent) msg.obj;

				if (intent != null)
				{
					String cId = intent.getStringExtra(INTENT_EXTRA_NAME_CID);
					int fType = intent.getIntExtra(INTENT_EXTRA_NAME_FTYPE, FTYPE_UNKNOWN);
					boolean isMultiDownload = intent.getBooleanExtra(INTENT_EXTRA_NAME_IS_MULTI_DOWNLOAD, false);
					String eventKey = intent.getStringExtra(INTENT_EXTRA_NAME_EVENT_KEY);
					String pType = intent.getStringExtra(INTENT_EXTRA_NAME_CONTENT_TYPE);
					if (pType == null)
					{
						// default값은 app.
						pType = "A";
					}

					if (Config.DEBUG) Config.LogD("pType", pType);

					// A missing or blank CID drops the request without queuing it; because of
					// trim, a whitespace-only value counts as blank.
					if (cId != null && cId.trim().length() > 0)
					{
						if (Config.DEBUG) Config.LogD(getClass().getSimpleName(), "onStart::request content info, cId=" + cId + "/current queue size=" + mDownloadQueue.size());

						mDownloadQueue.add(new DownloadItem(cId, fType, isMultiDownload, eventKey, pType));

						triggerService();
					}
					else
					{
						if (Config.DEBUG) Config.LogD(getClass().getSimpleName(), "onStart::error cid is empty");
					}
				}

				// 99 marks the continue signal that setData posts after an item finishes; a
				// message built in onStart has arg2 0.
				if (msg.arg2 == 99)
				{
					triggerService();
				}
			}
			catch (Exception e)
			{
				if (Logger.isErrorEnabled()) Logger.e(getClass(), e);
			}
			finally
			{
				if (swa != null && Config.DEBUG)
				{
					Config.LogD(getClass().getSimpleName(), getClass().getName() + " Done - With #" + msg.arg1 + ", Run Time: " + swa.getElapsedMS() + " ms");
				}
			}
		}
	}

	/**
	 * Keeps the base behaviour, which passes the intent and start id on to onStart, where the
	 * intent is queued.
	 */
	@

	Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Receiver callback for each server reply. Error 0 means success, with obj a Response whose
	 * getCmd selects the step. A success step either chains another request and returns early,
	 * keeping mCurrentDownloadItem, or finishes the item. Error 2 gives obj to viewError as the
	 * message; any other non-zero error gives strError. Any path that does not return early ends
	 * by clearing the current item and posting the continue signal, so the next queued item starts
	 * only after this one.
	 */
	@

	Override
	public void setData(int nCommandId, int error, Object obj, String strError)
	{
		if (error == 0)
		{
			Response res = (Response) obj;

			// Multi-download details: copy the reply onto the current item, then choose between
			// buying first, counting a size failure, or going on to the download.
			if (res.getCmd() == Command.GET_MULTI_DOWNLOAD)
			{
				ResMultiDownload resMultiDownload = (ResMultiDownload) res;

				if (mCurrentDownloadItem != null && resMultiDownload != null)
				{
					if (Config.DEBUG) Config.LogI(TAG, "setData::cid=" + mCurrentDownloadItem.mCId + ", multidownload=" + mCurrentDownloadItem.mIsMultiDownload);

					mCurrentDownloadItem.mFileSize = resMultiDownload.getFileSize();
					mCurrentDownloadItem.mContentType = resMultiDownload.getContentType();
					mCurrentDownloadItem.mIsAdult = resMultiDownload.isAdultYn();
					mCurrentDownloadItem.mContentName = resMultiDownload.getContentsName();
					mCurrentDownloadItem.mIconUrl = resMultiDownload.getIconUrl();
					mCurrentDownloadItem.mAppId = resMultiDownload.getAppId();
					mCurrentDownloadItem.mRecentVer = resMultiDownload.getRecentVer();
					mCurrentDownloadItem.mPrice = resMultiDownload.getPrice();
					mCurrentDownloadItem.mWacid = resMultiDownload.getKId();
					mCurrentDownloadItem.mFId = resMultiDownload.getFId();

					boolean isBuy = resMultiDownload.isBuyYn();
					int price = resMultiDownload.getPrice();
					String kId = resMultiDownload.getKId();

					// The reply's size as a long, used for the 30 MB comparison below.
					long fileSize = Util.longValue(resMultiDownload.getFileSize());

					if (isBuy == false)
					{ // 구매하지 않은 상품인 경우.
						if (Config.DEBUG)
						{
							Config.LogI(TAG, "setData::" + mCurrentDownloadItem.mCId + " didn't buy.");

						}

						if (price == 0)
						{ // 무료 컨텐츠는 구매 요청을 먼저 수행.
							if (Config.DEBUG)
							{
								Config.LogI(TAG, "setData::" + mCurrentDownloadItem.mCId + " is free content, now start buy.");
							}

							// 무료 컨텐츠 구매 요청
							mNetworkObj.command = Command.GET_BUY;
							// Buy request for the current item. kType is "Y" when the reply
							// carried a non-blank K id and "N" otherwise; kId itself is passed as
							// it came.
							mNetworkObj.cId = mCurrentDownloadItem.mCId;
							mNetworkObj.pType = mCurrentDownloadItem.mPType;
							mNetworkObj.kId = kId;
							if (kId != null && kId.trim().length() != 0)
							{
								mNetworkObj.kType = "Y";
							}
							else
							{
								mNetworkObj.kType = "N";
							}

							infoRequest();

							// 구매 응답을 기다리므로 다음 아이템으로 넘어가지 않는다.
							return;
						}
						else
						{ // 유료 컨텐츠는 건너뛴다.
							// Counts unbought priced items. showMultidownloadResult resets this
							// count, but its popup reports only the size-limit and failure counts.
							mMultidownloadDidntBuyPriceContentCount++;

							if (Config.DEBUG) Config.LogI(TAG, "setData::" + mCurrentDownloadItem.mCId + " is not free content, skipping.(skip count=" + mMultidownloadDidntBuyPriceContentCount + ")");
						}
					}
					else if (fileSize >= (30 * 1024 * 1024) && !Util.isWiFi(getApplicationContext(), true))
					{ // 30M 이상 파일은 Wi-Fi가 아니면 건너뛴다.

						// 30 * 1024 * 1024 is 31,457,280 bytes, so a 40 MB item on mobile data
						// lands here. Unlike startDownload, which asks the user, this path counts
						// a size failure and moves on. The early return stops the trailing
						// continue signal at the end of setData from being posted a second time.
						mMultidownloadSizeLimitFailCount++;

						mCurrentDownloadItem = null;
						Message msg = mServiceHandler.obtainMessage();
						msg.arg2 = 99;
						mServiceHandler.sendMessage(msg);

						return;
					}

					mMultidownloadTotalSuccessCount++;

					// Config.UPDATE_YN gates each hand-off in this class; when it is false, the
					// item is only removed from the download map.
					if (Config.UPDATE_YN) startDownload(mCurrentDownloadItem);
					else
					{
						if (Config.DEBUG) Config.LogD(TAG, "setData : \ub2e4\uc6b4\ub85c\ub4dc \uc911\uc9c0[1] = " + mCurrentDownloadItem.mCId);
						if (mCurrentDownloadItem != null) apl_RemoveDownloadHashMap(mCurrentDownloadItem.mCId);
					}
				}
				else
				{
					if (Config.DEBUG) Config.LogD(TAG, "setData::data error, mCurrentDownloadItem=" + mCurrentDownloadItem + "/resMultiDownload=" + resMultiDownload);
					if (mCurrentDownloadItem != null) apl_RemoveDownloadHashMap(mCurrentDownloadItem.mCId);
				}
			}
			else if (res.getCmd() == Command.GET_BUY)
			{

				if (mCurrentDownloadItem != null)
				{

					// Purchase of a free item succeeded. Ask for multi-download details again; the
					// return keeps the item current while that reply is pending.
					if (Config.DEBUG) Config.LogI(TAG, "setData::" + mCurrentDownloadItem.mCId + " buy complete, now re-request multidownload info.");

					// 무료 컨텐츠 구매 완료 응답을 받은 후 상세조회를 다시 요청.
					mNetworkObj.command = Command.GET_MULTI_DOWNLOAD;
					mNetworkObj.cId = mCurrentDownloadItem.mCId;

					infoRequest();
					return;
				}
				else
				{
					if (Config.DEBUG) Config.LogD(TAG, "setData::data error, mCurrentDownloadItem=" + mCurrentDownloadItem);
					if (mCurrentDownloadItem != null) apl_RemoveDownloadHashMap(mCurrentDownloadItem.mCId);
				}
			}
			else if (res.getCmd() == Command.GET_EXTRA_INFO)
			{

				ResExtraInfo resExtraInfo = (ResExtraInfo) res;

				if (mCurrentDownloadItem != null && resExtraInfo != null)
				{
					if (Config.DEBUG) Config.LogI(TAG, "setData::" + mCurrentDownloadItem.mCId + " extra info complete.");

					// Content type "S" copies the playback, DRM, album and artist fields that
					// startDownload2 writes into meta_info. Other types copy the app fields, with
					// price fixed at 0 and mWacid taken from the K id.
					if (resExtraInfo.getContentType().equals("S") == true)
					{ // 음악
						mCurrentDownloadItem.mFileSize = resExtraInfo.getFileSize();
						mCurrentDownloadItem.mContentType = resExtraInfo.getContentType();
						mCurrentDownloadItem.mIconUrl = resExtraInfo.getIconUrl();
						mCurrentDownloadItem.mAppId = resExtraInfo.getAppId();
						mCurrentDownloadItem.mRecentVer = resExtraInfo.getRecentVer();
						mCurrentDownloadItem.mFId = resExtraInfo.getFId();
						mCurrentDownloadItem.mNId = resExtraInfo.getNId();
						// MP3 정보
						mCurrentDownloadItem.mContentName = resExtraInfo.getContentsName();
						mCurrentDownloadItem.mAdultYn = resExtraInfo.isAdultYn();
						mCurrentDownloadItem.mStreamingUrl = resExtraInfo.getStreamingUrl();
						mCurrentDownloadItem.mPlayTime = resExtraInfo.getPlayTime();
						mCurrentDownloadItem.mOffset = resExtraInfo.getOffset();
						mCurrentDownloadItem.mMimeType = resExtraInfo.getMimeType();
						mCurrentDownloadItem.mCopyright = resExtraInfo.getCopyright();
						mCurrentDownloadItem.mEndDate = resExtraInfo.getEndDate();
						mCurrentDownloadItem.mBrandType = resExtraInfo.getBrandType();
						mCurrentDownloadItem.mSessionId = resExtraInfo.getSessionId();
						mCurrentDownloadItem.mExtension = resExtraInfo.getExtension();
						mCurrentDownloadItem.mKid = resExtraInfo.getKid();
						// DRM
						mCurrentDownloadItem.mDrmYn = resExtraInfo.getDrmYn();
						// RemainDownCount
						mCurrentDownloadItem.mRemainDownCnt = resExtraInfo.getRemainDownCnt();
						// AlbumName, SingerName
						mCurrentDownloadItem.mAlbum = resExtraInfo.getAlbum();
						mCurrentDownloadItem.mArtist = resExtraInfo.getArtist();
					}
					else
					{
						mCurrentDownloadItem.mFileSize = resExtraInfo.getFileSize();
						mCurrentDownloadItem.mContentType = resExtraInfo.getContentType();
						mCurrentDownloadItem.mIsAdult = resExtraInfo.isAdultYn();
						mCurrentDownloadItem.mContentName = resExtraInfo.getContentsName();
						mCurrentDownloadItem.mIconUrl = resExtraInfo.getIconUrl();
						mCurrentDownloadItem.mAppId = resExtraInfo.getAppId();
						mCurrentDownloadItem.mRecentVer = resExtraInfo.getRecentVer();
						mCurrentDownloadItem.mPrice = 0;
						mCurrentDownloadItem.mWacid = resExtraInfo.getKid();
						mCurrentDownloadItem.mFId = resExtraInfo.getFId();
						mCurrentDownloadItem.mHtml5yn = resExtraInfo.getHtml5yn();
					}

					// Uninstall is decided only in this extra-info branch; such items skip
					// startDownload and its storage checks.
					if (mCurrentDownloadItem.mFtype == FTYPE_UNINSTALL) uninstall(mCurrentDownloadItem);
					else
					{
						if (Config.UPDATE_YN) startDownload(mCurrentDownloadItem);
						else
						{
							if (Config.DEBUG) Config.LogD(TAG, "setData : \ub2e4\uc6b4\ub85c\ub4dc \uc911\uc9c0[2] = " + mCurrentDownloadItem.mCId);
							if (mCurrentDownloadItem != null) apl_RemoveDownloadHashMap(mCurrentDownloadItem.mCId);
						}
					}
				}
				else
				{
					if (Config.DEBUG) Config.LogD(TAG, "setData::data error, mCurrentDownloadItem=" + mCurrentDownloadItem + "/resExtraInfo=" + resExtraInfo);
					if (mCurrentDownloadItem != null) apl_RemoveDownloadHashMap(mCurrentDownloadItem.mCId);
				}
			}
			else if (res.getCmd() == Command.GET_VALIDATION_EVENT_CONTENT)
			{
				ResValidationEventContent resValidationEventContent = (ResValidationEventContent) res;

				if (mCurrentDownloadItem != null && resValidationEventContent != null)
				{
					// Event key accepted: go on to multi-download details for the same item,
					// keeping it current.
					if (Config.DEBUG) Config.LogI(TAG, "setData::" + mCurrentDownloadItem.mCId + " event key vaild, now request multidownload info.");

					mNetworkObj.command = Command.GET_MULTI_DOWNLOAD;
					mNetworkObj.cId = mCurrentDownloadItem.mCId;

					infoRequest();
					return;
				}
				else
				{
					if (Config.DEBUG) Config.LogD(TAG, "setData::data error, mCurrentDownloadItem=" + mCurrentDownloadItem + "/resValidationEventContent=" + resValidationEventContent);
					if (mCurrentDownloadItem != null) apl_RemoveDownloadHashMap(mCurrentDownloadItem.mCId);
				}
			}
		}
		else if (error == 2)
		{

			// Errors first release the item's download-map entry, then report through viewError,
			// with arg1 telling it whether this was a multi-download item.
			if (mCurrentDownloadItem != null) apl_RemoveDownloadHashMap(mCurrentDownloadItem.mCId);

			int errorType = ERROR_NORMAL;
			if (mCurrentDownloadItem != null && mCurrentDownloadItem.mIsMultiDownload == true) errorType = ERROR_MULTIDOWNLOAD;

			// This Message only carries parameters for viewError and is never sent to the handler,
			// so what 2 cannot be mistaken for the continue signal.
			Message msg = mServiceHandler.obtainMessage();
			msg.what = 2;
			msg.arg1 = errorType;
			msg.arg2 = -1; // ResultCode
			msg.obj = obj;

			viewError(msg);
		}
		else
		{ // 기타 Error Msg

			if (mCurrentDownloadItem != null) apl_RemoveDownloadHashMap(mCurrentDownloadItem.mCId);

			int errorType = ERROR_NORMAL;
			if (mCurrentDownloadItem != null && mCurrentDownloadItem.mIsMultiDownload == true) errorType = ERROR_MULTIDOWNLOAD;

			Message msg = mServiceHandler.obtainMessage();
			msg.what = 10;
			msg.arg1 = errorType;
			msg.arg2 = -1; // nResultCode
			// Other errors carry the text from strError instead of obj.
			msg.obj = strError;

			viewError(msg);
		}

		// Reached by each path that did not return: clears the in-flight item and posts arg2 99.
		// handleMessage then calls startService, which starts the next queued item or, on an empty
		// queue, shows the summary and stops the service.
		mCurrentDownloadItem = null;

		Message msg = mServiceHandler.obtainMessage();
		msg.arg2 = 99;
		mServiceHandler.sendMessage(msg);
	}

	/**
	 * Removes one content id from the shared map while holding its lock. When that leaves the map
	 * empty, it broadcasts CLEAR_DOWNLOAD_HASH to receivers holding the matching permission.
	 * Example: from {c1, c2}, removing c1 leaves one entry and sends nothing; removing c2 next
	 * sends the broadcast. Removing an absent id from an already empty map also sends it.
	 */
	private void apl_RemoveDownloadHashMap(String cid)
	{
		if (CommonDao.downloadHash != null)
		{
			synchronized (CommonDao.downloadHash)
			{
				if (Config.DEBUG) Config.LogD("DownloadService", "CommonDao.downloadHash.size()[1] = " + CommonDao.downloadHash.size() + " / " + cid);

				CommonDao.downloadHash.remove(cid);

				if (Config.DEBUG) Config.LogD("DownloadService", "CommonDao.downloadHash.size()[2] = " + CommonDao.downloadHash.size() + " / " + cid);

				if (CommonDao.downloadHash.size() <= 0)
				{
					Intent intent = new Intent("com.kt.olleh.intent.action.CLEAR_DOWNLOAD_HASH");
					sendBroadcast(intent, "com.kt.olleh.permission.CLEAR_DOWNLOAD_HASH");
				}
			}
		}
	}

	/**
	 * 에러 팝업을 화면에 출력한다.
	 * 
	 * @param msg 팝업에 출력할 메시지
	 */
	private void viewError(Message msg)
	{
		Intent popupIntent;
		PendingIntent pi = null;

		switch (msg.what)
		{
		case 2:
		case 10:
			if (msg.arg1 == ERROR_MULTIDOWNLOAD)
			{
				// 멀티 다운로드는 에러 팝업 없이 실패 건수만 센다.
				mMultidownloadTotalFailCount++;
			}
			else
			{
				// Single-item errors open PassActivity as a popup with popup_type "99", empty
				// content fields and adult -1. The text is msg.obj as a string, or empty when obj
				// is null.
				popupIntent = new Intent(getApplicationContext(), PassActivity.class);
				popupIntent.putExtra("error_msg", (msg != null && msg.obj != null) ? msg.obj.toString() : "");
				popupIntent.putExtra("contents_id", "");
				popupIntent.putExtra("file_id", "");
				popupIntent.putExtra("content_name", "");
				popupIntent.putExtra("type", "");
				popupIntent.putExtra("appid", "");
				popupIntent.putExtra("adult", -1);
				popupIntent.putExtra("popup_type", "99");

				// FLAG_ONE_SHOT allows this PendingIntent to be sent once. It is sent at once,
				// with popupIntent as the fill-in, and a send failure is only logged.
				pi = PendingIntent.getActivity(getApplicationContext(), 0, popupIntent, PendingIntent.FLAG_ONE_SHOT);

				try
				{
					pi.send(getApplicationContext(), 0, popupIntent);
				}
				catch (Exception e)
				{
					if (Config.DEBUG) Config.LogE(getClass().getSimpleName(), "Error occured while Toast is rising. " + e.toString());
				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Runs startService on the caller's thread, which for handleMessage is the background
	 * HandlerThread.
	 */
	private void triggerService()
	{
		startService();
	}

	/**
	 * Sends mNetworkObj as it stands now; the reply comes back through setData.
	 */
	private void infoRequest()
	{
		if (getNetworkManager() != null) getNetworkManager().infoRequest(mNetworkObj);
	}

	/**
	 * Checks storage before the hand-off. An app download or update checks space in the location
	 * chosen by the preferences; a non-app download needs mounted external storage with space.
	 * Each failure shows a popup, removes the map entry and returns. A file of 30 MB or more off
	 * Wi-Fi goes to checkContentLimit instead; otherwise startDownload2 sends the service intent,
	 * and then the map entry is removed.
	 */
	private void startDownload(DownloadItem item)
	{

		if (item == null)
		{
			// A null item has no id of its own, so the last CID from onStart is released instead.
			apl_RemoveDownloadHashMap(strCid);
		}
		else
		{
			boolean max_size = false;

			long fileSize = Util.longValue(item.mFileSize);
			int fType = item.mFtype;
			String wacid = item.mWacid;
			String contentType = item.mContentType != null ? item.mContentType.trim() : "";
			// Maps the server code to a type name, e.g. "AW" to "WAC" and "S" to "AUDIO", so isApp
			// can tell apps from media.
			contentType = getContentType(contentType, wacid);

			if (fType == FTYPE_DOWNLOAD || fType == FTYPE_UPDATE)
			{
				if (isApp(contentType))
				{
					SharedPreferences mPref;
					mPref = getSharedPreferences("setting", MODE_PRIVATE);
					// Read on every call, so a settings change takes effect on the next app
					// download.
					mDownState = mPref.getBoolean("DOWNLOAD_STATE", true);
					mdownSdcard = mPref.getInt("DOWNLOAD_STATE_SDCARD", 0);

					if (mDownState == true)
					{
						max_size = Util.isAvailableStorageInInternal(fileSize);
						if (max_size == false)
						{
							// 다운로드 여유 공간 없음
							ScreenUtil.showPopup(this, 100, getString(R.string.not_enough_internal_storage), false);
							apl_RemoveDownloadHashMap(item.mCId);

							return;
						}
					}
					else
					{
						if (mdownSdcard == 1)
						{
							max_size = Util.isAvailableStorageInExternal(fileSize);
							if (max_size == false)
							{
								// 다운로드 여유 공간 없음
								ScreenUtil.showPopup(this, 100, getString(R.string.not_enough_internal_storage), false);
								apl_RemoveDownloadHashMap(item.mCId);

								return;
							}
						}
						else
						{
							// 외장 SD카드 체크
							max_size = Util.isAvailableStorageSdcard(fileSize);

							if (max_size == false)
							{
								// 다운로드 여유 공간 없음
								ScreenUtil.showPopup(this, 100, getString(R.string.not_enough_internal_storage), false);
								apl_RemoveDownloadHashMap(item.mCId);

								return;
							}
						}
					}
				}
			}

			// Only plain downloads of non-app content (AUDIO, VIDEO) need external storage;
			// updates of non-app types pass both storage blocks untouched.
			if (fType == FTYPE_DOWNLOAD && !isApp(contentType))
			{
				String state = Environment.getExternalStorageState();

				if (!state.equals(Environment.MEDIA_MOUNTED))
				{
					// sdcard가 마운트되지 않음
					ScreenUtil.showPopup(this, 100, getString(R.string.insert_sdcard_msg), false);
					apl_RemoveDownloadHashMap(item.mCId);

					return;
				}

				max_size = Util.isAvailableStorageInExternal(fileSize);

				if (max_size == false)
				{
					// 다운로드 여유 공간 없음
					ScreenUtil.showPopup(this, 100, getString(R.string.storage_size_not_available), false);
					apl_RemoveDownloadHashMap(item.mCId);

					return;
				}
			}

			// Same 31,457,280-byte threshold as the multi-download check in setData, but here the
			// user is asked. The return leaves the map entry in place, unlike the path below.
			if (fileSize >= (30 * 1024 * 1024) && !Util.isWiFi(getApplicationContext(), true))
			{ // 30M 이상 파일은 Wi-Fi가 아니면 먼저 묻는다.
				checkContentLimit(item);
				return;
			}

			startDownload2(item);

			apl_RemoveDownloadHashMap(item.mCId);
		}
	}

	/**
	 * Stores the item in checkDownloadItem and shows popup 119, which is given the item. The name
	 * is cut to 20 characters plus "...", so a 25-character name shows its first 20 characters
	 * followed by the dots.
	 */
	private void checkContentLimit(DownloadItem item)
	{
		// 다운로드 용량 제한 확인 팝업을 띄운다.
		checkDownloadItem = item;

		int multidownloadSizeLimitWiFiFailCount = mMultidownloadSizeLimitFailCount;
		String failInfo = getString(R.string.multidownload_limit_download_content_size_info_lte, multidownloadSizeLimitWiFiFailCount);

		String contentName = item.mContentName;
		// 콘텐츠명은 20자 까지만 표시.
		if (contentName.length() > 20) contentName = contentName.substring(0, 20) + "...";

		ScreenUtil.showPopup2(this, 119, getString(R.string.limit_download_content_size_info, contentName), false, item);
	}

	/**
	 * Builds the hand-off intent and starts the matching service. The action comes from type and
	 * FTYPE: a non-app download uses the download action, an app download the install action, and
	 * an update the update action with notiType 2. Extras carry the item fields, LIMIT_CONFIRM
	 * "N", a meta_info string and the current time in milliseconds. When Config.UPDATE_YN is set,
	 * the download record and contents info are saved through ApplicationController before the
	 * service starts.
	 */
	private void startDownload2(DownloadItem item)
	{

		if (Config.DEBUG)
		{
			Config.LogD(TAG, "startDownload()");
		}

		if (item != null)
		{

			String cId = item.mCId;
			int fType = item.mFtype;
			boolean isMultiDownload = item.mIsMultiDownload;
			long fileSize = Util.longValue(item.mFileSize); // long
			String wacid = item.mWacid;
			String contentType = item.mContentType != null ? item.mContentType.trim() : ""; // String
			contentType = getContentType(contentType, wacid);

			boolean isAdult = item.mIsAdult;
			String contentName = item.mContentName;
			String iconUrl = item.mIconUrl;
			String appId = item.mAppId;
			String recentVer = item.mRecentVer;
			int price = item.mPrice;

			String albumName = item.mAlbum;
			String singerName = item.mArtist;

			String drm = item.mDrmYn;

			String copyright = item.mCopyright;

			String total_playtime = item.mPlayTime;

			String streamingUrl = item.mStreamingUrl;

			int remain_play_count = item.mRemainDownCnt;

			String mimeType = item.mMimeType;

			String endDate = item.mEndDate;
			String brandType = item.mBrandType;
			String sessionId = item.mSessionId;

			String extension = item.mExtension;

			String offset = item.mOffset;

			String fId = item.mFId;

			String html5yn = item.mHtml5yn;

			if (Config.DEBUG)
			{
				Config.LogD(TAG, "getFileSize = " + fileSize);
				Config.LogD(TAG, "getFileSize = " + item.mFileSize);
			}

			String serviceName = null;

			// 업데이트 진행 상태 (업데이트일 때만 2)
			int notiType = 0;

			if (fType == FTYPE_DOWNLOAD && !isApp(contentType))
			{ // 앱이 아닌 콘텐츠의 다운로드
				serviceName = DOWNLOAD_SERVICE;
			}
			else if (fType == FTYPE_DOWNLOAD)
			{ // 앱 설치
				serviceName = INSTALL_SERVICE;
			}
			else if (fType == FTYPE_UPDATE)
			{ // 앱 업데이트
				serviceName = UPDATE_SERVICE;
				notiType = 2;
			}

			Intent intent = new Intent(serviceName);
			intent.setAction(serviceName);

			intent.putExtra(CONTENTS_ID, cId);

			// The adult flag is sent as 1 or 0, not as a boolean.
			if (isAdult) intent.putExtra(ADULT, 1);
			else intent.putExtra(ADULT, 0);

			intent.putExtra(TYPE, contentType);
			// A missing file id is sent as an empty string.
			if (fId == null) fId = "";
			intent.putExtra(FILE_ID, fId);

			intent.putExtra(CONTENT_NAME, contentName);

			String icon_url = null;
			// A blank or null icon path sends a null ICON_URL; any other path goes through
			// IOUtil.makeURL.
			if (iconUrl != null && iconUrl.trim().length() > 0) icon_url = IOUtil.makeURL(iconUrl);

			intent.putExtra(ICON_URL, icon_url);
			intent.putExtra(APPID, appId);
			intent.putExtra(CONTENT_VERSION, recentVer);
			intent.putExtra(WAC_ID, wacid);
			intent.putExtra(LIMIT_CONFIRM, "N");

			// Multi-download items carry billing_mode false; other items leave the extra out.
			if (isMultiDownload)
			{
				intent.putExtra(BILLING_MODE, false);
			}

			// 부가 정보(meta_info) 문자열 구성
			StringBuffer strBuffer = new StringBuffer();

			// meta_info is a list of key=value pairs separated by tabs, from publisher to html5yn.
			// publisher, content_genre, auther_name and expired_date always have empty values.
			// Nulls become defaults: a music item with no album, singer "X" and null drm yields
			// "album_name=\tcontent_genre=\tsinger_name=X" and later "drm=0".
			strBuffer.append("publisher=");

			strBuffer.append("\talbum_name=");
			if (albumName == null) albumName = "";
			strBuffer.append(albumName);
			strBuffer.append("\tcontent_genre=");

			strBuffer.append("\tsinger_name=");
			if (singerName == null) singerName = "";
			strBuffer.append(singerName);

			strBuffer.append("\tauther_name=");

			strBuffer.append("\tremain_play_count=");
			if (remain_play_count == 0) remain_play_count = 0;
			strBuffer.append(remain_play_count);

			strBuffer.append("\ttotal_playtime=");
			if (total_playtime == null) total_playtime = "0";
			strBuffer.append(total_playtime);

			strBuffer.append("\tcurrent_playtime=");
			strBuffer.append("0");

			strBuffer.append("\texpired_date=");

			strBuffer.append("\tbrendtype=");
			strBuffer.append("1");

			strBuffer.append("\tnscreen=");
			strBuffer.append("1");

			strBuffer.append("\tdrm=");
			if (drm == null) drm = "0";
			strBuffer.append(drm);

			strBuffer.append("\tcopyright=");
			if (copyright == null) copyright = "0";
			strBuffer.append(copyright);

			strBuffer.append("\tprice=");
			// A negative price is sent as 0.
			if (price < 0) price = 0;
			strBuffer.append(price);

			// appid and content_ver appear only for the APP, KWAC and WAC types.
			if (isApp(contentType))
			{
				strBuffer.append("\tappid=");
				if (appId == null) appId = "";
				strBuffer.append(appId);
				strBuffer.append("\tcontent_ver=");
				if (recentVer == null) recentVer = "";
				strBuffer.append(recentVer);
			}

			strBuffer.append("\tfile_size=");
			// The conditional only chooses between "0" and the number, and both print the same
			// digits.
			strBuffer.append(fileSize == 0 ? "0" : fileSize);

			strBuffer.append("\tstreming_url=");
			if (streamingUrl == null) streamingUrl = "";
			strBuffer.append(streamingUrl);

			strBuffer.append("\toffset=");
			if (offset == null) offset = "";
			strBuffer.append(offset);

			strBuffer.append("\tmime_type=");
			if (mimeType == null) mimeType = "";
			strBuffer.append(mimeType);

			strBuffer.append("\tend_date=");
			if (endDate == null) endDate = "";
			strBuffer.append(endDate);

			strBuffer.append("\tbrand_type=");
			if (brandType == null) brandType = "";
			strBuffer.append(brandType);

			strBuffer.append("\tsession_id=");
			if (sessionId == null) sessionId = "";
			strBuffer.append(sessionId);

			strBuffer.append("\textension=");
			if (extension == null) extension = "";
			strBuffer.append(extension);

			// html5yn추가
			strBuffer.append("\thtml5yn=");
			strBuffer.append(html5yn == null ? "" : html5yn);
			// The HTML5YN extra gets the raw value, which may be null, while meta_info gets an
			// empty string for null.
			intent.putExtra(HTML5YN, html5yn);

			intent.putExtra(META_INFO, strBuffer.toString());

			if (Config.DEBUG) Config.LogD(TAG, "startDownload::META_INFO=" + strBuffer.toString());

			// One timestamp is used both as the CURRENT_TIME extra and as the saved referer, which
			// ties the stored record to this intent.
			String currentTime = System.currentTimeMillis() + "";
			intent.putExtra(CURRENT_TIME, currentTime);

			// 서비스 호출 직전에 다운로드 정보를 저장한다.
			if (Config.UPDATE_YN)
			{
				final int DOWNLOAD = 1;

				if (Config.DEBUG) Config.LogD(TAG, "startService: setDownloadInfo Insert[1] = " + cId + ", mReferer = " + currentTime);

				ApplicationController controller = new ApplicationController(getApplicationContext());
				// Reuses the stored contents record for this id when there is one. Otherwise a new
				// record is filled from the intent extras built above, which is why every extra is
				// set before this point.
				ContentsInfo contentsInfo = controller.getContentsInfo(cId, null, null);
				if (contentsInfo == null)
				{
					contentsInfo = new ContentsInfo();
					controller.getExtrasInfo(intent, contentsInfo);
				}
				contentsInfo.mReferer = currentTime;
				controller.setDownloadInfo(contentsInfo, DOWNLOAD, false);

				String oldVer = "";
				String newVer = "";
				if (contentsInfo != null)
				{
					// Null versions become empty strings before being saved with notiType, so an
					// update records 2 along with its old and new versions.
					oldVer = StringUtils.defaultString(contentsInfo.mVersion);
					newVer = StringUtils.defaultString(contentsInfo.mUpdateVersion);
				}
				controller.setContentsInfo(contentsInfo, notiType, oldVer, newVer);

				if (Config.DEBUG) Config.LogD(TAG, "startService: setDownloadInfo Insert[2] = " + cId + ", mReferer = " + currentTime);

				DownloadNotification noti;

				if (Config.UPDATE_YN)
				{
					startService(intent);
				}
				else
				{
					noti = new DownloadNotification(getApplicationContext());
					noti.setAllUpdate(490);
				}

				if (Config.DEBUG) Config.LogD(TAG, "startService: Manager Call = " + cId + ", mReferer = " + currentTime);
			}
			else
			{
				if (Config.DEBUG) Config.LogD(TAG, "startDownload2 : \ub2e4\uc6b4\ub85c\ub4dc \uc911\uc9c0 = " + cId);
			}
		}
	}

	/**
	 * True for the three app type names that getContentType produces; AUDIO, VIDEO and null are
	 * not apps.
	 */
	private boolean isApp(String contentType)
	{
		return contentType != null && (contentType.equals("APP") || contentType.equals("KWAC") || contentType.equals("WAC"));
	}

	/**
	 * 서버의 콘텐츠 타입 코드를 내부 타입 이름으로 변환한다.
	 * 
	 * @param contentType 콘텐츠 타입 코드
	 * @param mKid WAC 아이디
	 */
	private String getContentType(String contentType, String mKid)
	{
		String tempType = contentType;
		if (Config.DEBUG) Config.LogD("getContentType", tempType);

		// contentType must be non-null, since compareTo is called on it; both callers pass a
		// trimmed or empty string. An unknown code falls back on the K id: an empty code with K id
		// "k1" gives "KWAC", and with a blank K id it gives "APP".
		if (contentType.compareTo("A") == 0) tempType = "APP";
		else if (contentType.compareTo("AK") == 0) tempType = "KWAC";
		else if (contentType.compareTo("AW") == 0) tempType = "WAC";
		else if (contentType.compareTo("S") == 0) tempType = "AUDIO";
		else if (contentType.compareTo("V") == 0) tempType = "VIDEO";
		else if (mKid != null && mKid.trim().length() != 0) tempType = "KWAC";
		else
		{
			tempType = "APP";
		}

		return tempType;
	}

	/**
	 * Starts the uninstall action with only the app id and content name. setData then clears the
	 * item and moves on with the queue.
	 */
	private void uninstall(DownloadItem item)
	{
		if (Config.DEBUG) Config.LogD(TAG, "uninstall()");

		Intent intent = new Intent();
		intent.setAction(UNINSTALL_SERVICE);
		intent.putExtra(APPID, item.mAppId);
		intent.putExtra(CONTENT_NAME, item.mContentName);

		startService(intent);
	}

	/**
	 * 멀티 다운로드 결과를 표시하고 카운트를 초기화한다.
	 */
	private void showMultidownloadResult()
	{
		// Called when the queue empties and before each music or single item, but not before
		// multi-download items, so the counts build up across consecutive multi-download items.
		// Example: of three such items, one over 30 MB on mobile data and one failing with an
		// error give 1 + 1, and the popup reports 2. The counters reset whether or not a popup
		// appears.
		if (Config.DEBUG) Config.LogD(getClass().getSimpleName(), "showMultidownloadResult");

		if (Config.DEBUG) Config.LogD(getClass().getSimpleName(), "showMultidownloadResult::mMultidownloadSizeLimitFailCount=" + mMultidownloadSizeLimitFailCount);
		if (Config.DEBUG) Config.LogD(getClass().getSimpleName(), "showMultidownloadResult::mMultidownloadDidntBuyPriceContentCount=" + mMultidownloadDidntBuyPriceContentCount);
		if (Config.DEBUG) Config.LogD(getClass().getSimpleName(), "showMultidownloadResult::mMultidownloadTotalSuccessCount=" + mMultidownloadTotalSuccessCount);
		if (Config.DEBUG) Config.LogD(getClass().getSimpleName(), "showMultidownloadResult::mMultidownloadTotalFailCount=" + mMultidownloadTotalFailCount);

		if ((mMultidownloadSizeLimitFailCount > 0 || mMultidownloadDidntBuyPriceContentCount > 0 || mMultidownloadTotalSuccessCount > 0 || mMultidownloadTotalFailCount > 0) == true)
		{
			if (mMultidownloadSizeLimitFailCount > 0)
			{
			}

			// 실패 건수(사이즈 제한 포함)가 있으면 실패 팝업을 띄운다.
			if (mMultidownloadSizeLimitFailCount + mMultidownloadTotalFailCount > 0)
			{
				ScreenUtil.showPopup(this, 107, getString(R.string.multidownload_download_fail_info, mMultidownloadSizeLimitFailCount + mMultidownloadTotalFailCount), false);
			}
		}

		mMultidownloadSizeLimitFailCount = 0;
		mMultidownloadDidntBuyPriceContentCount = 0;
		mMultidownloadTotalSuccessCount = 0;
		mMultidownloadTotalFailCount = 0;
	}

	// 다운로드 해시를 모두 비우고 비워졌음을 알린다.
	private void apl_RemoveAllDownloadHash()
	{
		if (CommonDao.downloadHash != null)
		{
			synchronized (CommonDao.downloadHash)
			{
				if (Config.DEBUG) Config.LogD("DownloadService", "apl_RemoveAllDownloadHash : CommonDao.downloadHash.size()[1] = " + CommonDao.downloadHash.size());

				CommonDao.downloadHash.clear();

				if (Config.DEBUG) Config.LogD("DownloadService", "apl_RemoveAllDownloadHash : CommonDao.downloadHash.size()[2] = " + CommonDao.downloadHash.size());

				// After clear the size is 0, so this broadcast goes out whenever the map is
				// non-null.
				if (CommonDao.downloadHash.size() <= 0)
				{
					Intent intent = new Intent("com.kt.olleh.intent.action.CLEAR_DOWNLOAD_HASH");
					sendBroadcast(intent, "com.kt.olleh.permission.CLEAR_DOWNLOAD_HASH");
				}
			}
		}
	}

	/**
	 * Private no-argument overload, separate from Context.startService(Intent), which is used for
	 * the hand-off. It takes the next item only when none is current, sends that item's first
	 * request, and leaves the rest to setData.
	 */
	private void startService()
	{

		Config.LogD(getClass().getSimpleName(), "running");

		if (mDownloadQueue.isEmpty())
		{
			Config.LogD(getClass().getSimpleName(), "run::download queue is empty, service will be destroy.");

			// 결과 카운트가 있으면 팝업을 통해 결과를 표시한다.
			showMultidownloadResult();

			// The summary comes before stopSelf; onDestroy then quits the looper.
			stopSelf();
		}
		else
		{
			if (mCurrentDownloadItem == null)
			{
				// peek removes the front item here, so the queue no longer holds the item while it
				// is in progress.
				mCurrentDownloadItem = mDownloadQueue.peek();
				boolean isMultidownload = mCurrentDownloadItem.mIsMultiDownload;
				String cId = mCurrentDownloadItem.mCId;
				String eventKey = mCurrentDownloadItem.mEventKey;
				String pType = mCurrentDownloadItem.mPType;

				Config.LogD(getClass().getSimpleName(), "run::" + cId + " process start.");
				Config.LogD(getClass().getSimpleName(), "run::" + pType + " process start.");

				// Music and plain single items both request extra info with pType "C" and fType
				// "DN", differing only in nID ("S" or "A"). Multi-download items start with
				// event-key validation instead, and setData moves them on to multi-download
				// details. The music check comes first, so a music request flagged as
				// multi-download still takes this path.
				if (pType.equals("S") == true)
				{ // 음악 pType = "C" nID = "S"
					// 음악 요청 전에 이전 결과 카운트를 보여준다.
					showMultidownloadResult();

					// Rebuilt with this service as receiver if the field was set to null.
					if (mNetworkObj == null)
					{
						Config.LogD(getClass().getSimpleName(), "mNetworkObj is null");
						mNetworkObj = new NetworkObj();
						mNetworkObj.receiver = this;
					}

					// Extra 정보 요청.
					mNetworkObj.command = Command.GET_EXTRA_INFO;
					mNetworkObj.pType = "C";
					mNetworkObj.pID = cId;
					mNetworkObj.nID = "S";
					mNetworkObj.fType = "DN";
				}
				else if (isMultidownload == true)
				{ // 멀티 다운로드: 이벤트 키 검증 요청
					mNetworkObj.command = Command.GET_VALIDATION_EVENT_CONTENT;
					mNetworkObj.cId = cId;
					mNetworkObj.eventKey = eventKey;
				}
				else
				{ // 일반 단건 다운로드

					// 단건 요청 전에 이전 결과 카운트를 보여준다.
					showMultidownloadResult();

					if (mNetworkObj == null)
					{
						Config.LogD(getClass().getSimpleName(), "mNetworkObj is null");
						mNetworkObj = new NetworkObj();
						mNetworkObj.receiver = this;
					}

					mNetworkObj.command = Command.GET_EXTRA_INFO;
					mNetworkObj.pType = "C";
					mNetworkObj.pID = cId;
					mNetworkObj.nID = "A";
					mNetworkObj.fType = "DN";
				}

				// Sent from the handler thread; the reply arrives through setData, which decides
				// the next step.
				infoRequest();
			}
		}
	}

}

/*
 * Shows the downloads that DownloadNotification reports as in progress, one row each with icon,
 * title, size, progress bar, percentage and cancel button, and refreshes them about once a second
 * while the screen is active. A Handler loop drives the refresh. START posts DO. Each DO rebuilds
 * the item list on a worker thread through the synchronized makeListItem, copies it into mArray on
 * the UI thread and posts the next DO a second later. STOP removes any pending DO. The list is
 * capped at page times 100 rows, plus a footer placeholder when more downloads exist, and row
 * icons are fetched through an AsyncHttpDataLoader into the cache directory.
 */
package com.kt.olleh.storefront.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.kt.olleh.manager.noti.DownloadNotification;
import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.adapter.AsyncHttpData.AsyncHttpData;
import com.kt.olleh.storefront.adapter.AsyncHttpData.AsyncHttpDataLoader;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.control.HeaderControl;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.dao.ExternalDao;
import com.kt.olleh.storefront.framework.ActivityExtention;
import com.kt.olleh.storefront.framework.CanvasHome;
import com.kt.olleh.storefront.framework.ScreenUtil;
import com.kt.olleh.storefront.popup.PopupAlert;
import com.kt.olleh.storefront.popup.PopupOnClickListener;
import com.kt.olleh.storefront.service.ContentService;
import com.kt.olleh.storefront.util.Util;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Item-click and scroll callbacks have empty bodies, while the loader listener callbacks redraw
 * the list as icons arrive.
 */
public class DownloadScreen extends ActivityExtention implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, AsyncHttpDataLoader.AsyncHttpDataLoaderListner {

	private String TAG = "DownloadScreen";

	private View mHeader;

	private TextView mDownloadCount;
	private TextView mHeaderText;
	private LinearLayout mDownloadHeader;

	private LinearLayout mDownloadLayout;
	private TextView mDownloadText;
	private ListView mDownloadListView;

	private DownloadListAdapter downAdapter;
	private DownloadNotification downNoti;

	/**
	 * Backing list of the adapter, cleared and refilled in place but never reassigned after
	 * initLayout, so the adapter always sees the current rows.
	 */
	private ArrayList<DownloadNotification.NotificationItem> mArray;
	/**
	 * Scratch list holding every item from DownloadNotification during makeListItem; only its
	 * first page * 100 entries reach the screen.
	 */
	private ArrayList<DownloadNotification.NotificationItem> mTotalArray;

	/**
	 * Number of 100-item pages shown; makeListItem lowers it when downloads shrink, e.g. page 3
	 * with 150 items drops to 2.
	 */
	private int page = 1; // default page
	private static final int DEFUALT_CONTENTS_SIZE = 100; // default

	/**
	 * Cached count refreshed by getDownloadItemSize and makeListItem; the DO step and several
	 * visibility checks read it instead of querying again.
	 */
	private int downloadItemSize = 0;
	/**
	 * Last status passed to contentsStatusChange, compared only there.
	 */
	private int downloadStatus = 10;
	private PopupAlert daC;
	private PopupAlert daAC;

	private static final int RECOMMEND = 0;
	private HeaderControl mHeaderControl = null;

	private String itemContentsId;
	private boolean listInit = true;
	/**
	 * Message codes for mHandler: START begins polling, DO performs one refresh, STOP cancels a
	 * pending DO.
	 */
	private final int START = 1001;
	private final int DO = START + 1;
	private final int STOP = DO + 1;

	private final double BASE = 1024.0;
	private final double KB = BASE;
	/**
	 * One binary megabyte, 1024 * 1024 = 1,048,576 bytes, the divisor formatSize uses.
	 */
	private final double MB = KB * KB;
	private final double GB = MB * KB;
	/**
	 * At most two fraction digits, so 1,572,864 bytes formats as 1.5.
	 */
	private final DecimalFormat df = new DecimalFormat("#.##");
	/**
	 * Filled on the polling worker thread and copied into mArray on the UI thread.
	 */
	private ArrayList<DownloadNotification.NotificationItem> mReflashArray = null;
	/**
	 * Caller code from the launching intent, -99 when absent; 12 makes Back open the exit dialog
	 * 106.
	 */
	int mCalledFrom;

	/**
	 * True from the start of a polling worker until its UI-thread step has run.
	 */
	private boolean bRunning = false;
	private AsyncHttpDataLoader loader = null;
	/**
	 * Increments for each icon queued through apl_DrawableInsert and is stored in the entry's
	 * mIntExt.
	 */
	private int nDataIndex = 0;

	public boolean isbRunning() {
		return bRunning;
	}

	public void setbRunning(boolean bRunning) {
		this.bRunning = bRunning;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (null != intent) {
			mCalledFrom = intent.getIntExtra("INTENT_EXTRA_NAME_CALLED_FROM", -99);
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_screen);

		if (Config.DEBUG)
			Config.LogD("=== onCreate() ===", " onCreate in ");

		// initLayout must run first: it creates downNoti, which getDownloadItemSize queries, and
		// the adapter that initList attaches.
		initLayout();
		getDownloadItemSize();

		// With downloads present the list is attached, filled, drawn and polling started; clearing
		// listInit keeps contentsStatusChange from attaching the adapter again.
		if (listInit && downloadItemSize > 0) {
			// 초기화
			if (Config.DEBUG)
				Config.LogD("onCreate", "초기화");

			mDownloadCount.setText(Html.fromHtml("다운로드 중인 항목 총 <font color=#f05154>" + downloadItemSize + "</font>건"));
			mDownloadListView.setVisibility(View.VISIBLE);
			mDownloadLayout.setVisibility(View.GONE);
			// initList may append a footer, but request then clears mArray and applies its own
			// footer check, so only one footer results.
			initList();
			request();
			listInit = false;
			reflash();
			if (!bHandlerStart)
				sendStartMessage();
		} else {
			mDownloadListView.setVisibility(View.GONE);
			mDownloadLayout.setVisibility(View.VISIBLE);
			sendStopMessage();
		}

		// The loader's data list is keyed DOWNLOAD, the same key getView and apl_DrawableInsert
		// use, and its files are saved under the app cache directory.
		loader = new AsyncHttpDataLoader(this);
		loader.apl_DataListStatusChange("DOWNLOAD");
		loader.apl_setAsyncDataLoaderListner(this);
		loader.setStrSaveFilePath(getCacheDir().getPath() + "/");
		loader.execute(new Integer[] {});

		Button btnCateHome = (Button) findViewById(R.id.title_enter);
		btnCateHome.setVisibility(View.GONE);
		Button home_cart_btn = (Button) findViewById(R.id.title_cart);

		// Cart button returns to CanvasHome with MENU_INDEX 5, reusing an instance already on the
		// back stack, and closes this screen.
		home_cart_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(DownloadScreen.this, CanvasHome.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("MENU_INDEX", "5");
				startActivity(intent);

				finish();
			}

		});

		// 닫기 버튼 이벤트
		ImageButton btnHome = (ImageButton) findViewById(R.id.header_btn_home);
		// Home button returns to CanvasHome with menu 0 and caller code 13, and when mainScreen is
		// set also runs its history-back step on wvMain.
		btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(DownloadScreen.this, CanvasHome.class);
				intent.putExtra("menu", 0);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 13);
				startActivity(intent);
				if (mainScreen != null) {
					mainScreen.processN2W_nw_historyBack(wvMain, "nil");
				}
			}
		});
		mHeaderControl = new HeaderControl(this, getApplicationContext(), null);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		CommonDao.setPreference(getApplicationContext(), "IS_WEBVIEW", "N");
		super.onResume();
		if (Config.DEBUG)
			Config.LogD("=== onResume() ===", " onResume in ");

		// Polling stopped in onPause is restarted here; checking bHandlerStart prevents a second
		// START loop.
		if (!bHandlerStart) {
			sendStartMessage();
		}

		setUpdateCount();

		ScreenUtil.sendBroadcastScreenControll(this, 3);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Config.DEBUG)
			Config.LogD("=== onPause() ===", " onPause in ");

		// Stops the one-second refresh while the screen is hidden and closes either cancel dialog
		// if it was created.
		sendStopMessage();
		if (daC != null)
			daC.dismiss();

		if (daAC != null)
			daAC.dismiss();

	}

	@Override
	protected void onDestroy() {
		if (Config.DEBUG)
			Config.LogD("=== onDestroy() ===", " onDestroy in ");

		// Releases the icon loader before the base class tears the activity down.
		if (loader != null)
			loader.apl_Destroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {

		if (Config.DEBUG)
			Config.LogD("DownloadScreen", " onBackPressed() - in!");

		// Launched with caller code 12, Back asks through dialog 106 whether to exit; otherwise
		// the screen closes without a transition animation.
		if (mCalledFrom == 12)
			showDialog(106);
		else {
			finish();
			overridePendingTransition(0, 0);
		}
	}

	/* Activity 고유 레이아웃 초기화 */
	private void initLayout() {

		// Lists and adapter are created only when missing, so a repeat call keeps the mArray the
		// adapter is bound to; downNoti is recreated on every call.
		mHeaderText = (TextView) findViewById(R.id.header_title);
		mHeaderText.setText(R.string.download);

		// 공배 다운로드 팝업 헤더
		mDownloadHeader = (LinearLayout) findViewById(R.id.download_header);

		// 다운로드 헤더 문구
		mDownloadCount = (TextView) findViewById(R.id.download_count);

		// 아이템 없는 경우 텍스트
		mDownloadLayout = (LinearLayout) findViewById(R.id.download_no_item_body);
		mDownloadText = (TextView) findViewById(R.id.download_no_item);

		mDownloadListView = (ListView) findViewById(R.id.download_list);

		if (mTotalArray == null)
			mTotalArray = new ArrayList<DownloadNotification.NotificationItem>();

		if (mArray == null)
			mArray = new ArrayList<DownloadNotification.NotificationItem>();

		if (downAdapter == null)
			downAdapter = new DownloadListAdapter(this, R.layout.download_list_row, mArray);

		// 다운로드 매니저
		downNoti = new DownloadNotification(this);
	}

	/**
	 * Re-reads the count and updates the header text, or switches to the empty layout when none
	 * remain. The non-empty branch only shows the count text and leaves list and header visibility
	 * to reflash.
	 */
	private void setUpdateCount() {

		if (Config.DEBUG)
			Config.LogD(TAG, "setUpdateCount()");

		getDownloadItemSize();

		if (downloadItemSize > 0) {

			if (Config.DEBUG)
				Config.LogD(TAG, "setUpdate - VISIBLE");
			mDownloadCount.setText(
					Html.fromHtml("다운로드 중인 항목 총 <font color=#f05154>" + downloadItemSize + "</font>건"));
			mDownloadCount.setVisibility(View.VISIBLE);

		} else {

			if (Config.DEBUG)
				Config.LogD(TAG, "setUpdate - GONE");
			mDownloadHeader.setVisibility(View.GONE);
			mDownloadListView.setVisibility(View.GONE);
			mDownloadLayout.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Appends a placeholder with bType set; getView renders it as an empty view, marking that more
	 * downloads exist than the current page shows.
	 */
	public void apl_AddFooter() {
		DownloadNotification.NotificationItem item = new DownloadNotification.NotificationItem();
		item.setbType(true);
		mArray.add(item);
	}

	public void initList() {

		if (Config.DEBUG) {
			Config.LogD("초기화", "초기화");
			Config.LogD("initList", "downloadItemSize = " + downloadItemSize);
		}

		// More than 100 downloads cannot fit on the first page.
		if (downloadItemSize > DEFUALT_CONTENTS_SIZE) {
			apl_AddFooter();
		}

		mDownloadListView.setAdapter(downAdapter);
		mDownloadListView.setScrollbarFadingEnabled(true);
	}

	public void addFooter() {
		// Example: 250 downloads at page 1 give 100 rows plus one footer; at page 3 all 250 fit
		// and no footer is added.
		if (downloadItemSize > page * DEFUALT_CONTENTS_SIZE) {
			apl_AddFooter();
		}
	}

	public void getDownloadItemSize() {
		downloadItemSize = downNoti.getDownloadingItemSize();

	}

	/**
	 * Synchronized because the polling worker and UI-thread callers such as request both use
	 * mTotalArray. Reloads every item, updates downloadItemSize, lowers page while the page before
	 * it would be empty, then returns the first page * 100 items. Example: page 3 with 150 items
	 * gives 150 < 200, so page becomes 2, and all 150 are returned.
	 */
	public synchronized ArrayList<DownloadNotification.NotificationItem> makeListItem() {
		mTotalArray.clear();
		mTotalArray.addAll(downNoti.getDownloadItem());
		if (mTotalArray.size() != 0) {
			downloadItemSize = mTotalArray.size();
		} else {
			downloadItemSize = 0;
		}

		// With zero items the page number is kept rather than reduced.
		if (downloadItemSize != 0 && page > 1) {
			while (downloadItemSize < (page - 1) * DEFUALT_CONTENTS_SIZE) {
				page--;
			}
		}

		// A separate copy is always returned, so a later clear() of mTotalArray does not
		// touch it.
		if (mTotalArray.size() <= page * DEFUALT_CONTENTS_SIZE) {
			return new ArrayList<DownloadNotification.NotificationItem>(mTotalArray);
		} else {
			// Example: 250 items at page 2 return items 0 to 199.
			return new ArrayList<DownloadNotification.NotificationItem>(
					mTotalArray.subList(0, page * DEFUALT_CONTENTS_SIZE));
		}

	}

	/**
	 * Only switches to the empty layout; with items left it changes nothing and leaves the list
	 * update to polling.
	 */
	public void noDownloadItem() {
		getDownloadItemSize();
		if (downloadItemSize == 0) {
			mDownloadHeader.setVisibility(View.GONE);
			mDownloadListView.setVisibility(View.GONE);
			mDownloadLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds mArray synchronously on the calling thread; callers follow with reflash to redraw.
	 */
	public void request() {
		mArray.clear();
		mArray.addAll(makeListItem());
		addFooter();
	}

	/**
	 * Notifies the adapter, then shows list and header, or the empty layout, depending on whether
	 * mArray has any entry, footer included.
	 */
	public void reflash() {
		if (Config.DEBUG)
			Config.LogD("reflash", "-- reflash --> " + mArray.size());

		downAdapter.notifyDataSetChanged();
		if (mArray.size() > 0) {
			mDownloadHeader.setVisibility(View.VISIBLE);
			mDownloadListView.setVisibility(View.VISIBLE);
			mDownloadLayout.setVisibility(View.GONE);
		} else {
			mDownloadHeader.setVisibility(View.GONE);
			mDownloadListView.setVisibility(View.GONE);
			mDownloadLayout.setVisibility(View.VISIBLE);
		}
	}

	public void sendStartMessage() {
		if (Config.DEBUG)
			Config.LogD("sendStartMessage", "-- sendStartMessage --");

		mHandler.sendEmptyMessage(START);
		bHandlerStart = true;
	}

	public void sendStopMessage() {
		if (Config.DEBUG)
			Config.LogD("sendStopMessage", "-- sendStopMessage --");
		// STOP goes to the front of the queue so it runs before any DO already waiting, and
		// clearing bHandlerStart stops a worker in flight from posting the next DO.
		Message msg = mHandler.obtainMessage(STOP);
		mHandler.sendMessageAtFrontOfQueue(msg);
		bHandlerStart = false;
	}

	/**
	 * True between sendStartMessage and sendStopMessage; read by the DO step and by callers
	 * deciding whether to start polling.
	 */
	private boolean bHandlerStart;

	/* 핸들러 적용 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The Handler is built during construction on the UI thread, so every case here can
			// touch views directly.
			switch (msg.what) {
			case START:
				Config.LogD("START", "START start");
				sendEmptyMessage(DO);
				Config.LogD("START", "START end");
				break;

			case DO:
				Config.LogD("핸들러", "before downloadItemSize = " + downloadItemSize);
				// Uses the count cached by the last makeListItem or getDownloadItemSize, so the
				// loop ends once a refresh finds no downloads.
				if (downloadItemSize > 0) {
					Config.LogD("핸들러", "true");

					// Rebuild the list off the UI thread, then apply it and poll again after a second
					new Thread(new Runnable() {
						@Override
						public void run() {
							setbRunning(true);
							// While finishing, mReflashArray is not rebuilt and the UI step below
							// skips applying it.
							if (!isFinishing()) {
								mReflashArray = new ArrayList<DownloadNotification.NotificationItem>();
								mReflashArray.addAll(makeListItem());
							}

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (!isFinishing()) {
										mArray.clear();
										mArray.addAll(mReflashArray);
										addFooter();
										reflash();
										// Requeues only while polling is still on and no DO is
										// pending, so overlapping workers do not multiply the
										// one-second loop.
										if (bHandlerStart && !mHandler.hasMessages(DO))
											mHandler.sendEmptyMessageDelayed(DO, 1000L);
									}
									setbRunning(false);
								}
							});
						}
					}).start();

					Config.LogD("핸들러", "after downloadItemSize = " + downloadItemSize);
				} else {
					// With nothing downloading, polling stops until onResume, contentsStatusChange
					// or a dialog button starts it again.
					mArray.clear();
					Config.LogD("핸들러", "false");
					mDownloadListView.setVisibility(View.GONE);
					mDownloadLayout.setVisibility(View.VISIBLE);
					sendStopMessage();
				}
				break;

			case STOP:
				removeMessages(DO);
				break;
			}
		}
	};

	/**
	 * Backed by mArray, the same list passed in as items; getView reads mArray directly and the
	 * cancel listener reads items.
	 */
	public class DownloadListAdapter extends ArrayAdapter<DownloadNotification.NotificationItem> {

		private Activity ctx;
		private int resource;
		private ArrayList<DownloadNotification.NotificationItem> items;
		private LayoutInflater mInflater;

		public DownloadListAdapter(Activity context, int resource,
				ArrayList<DownloadNotification.NotificationItem> items) {
			super(context, resource, items);

			this.ctx = context;
			this.resource = resource;
			this.items = items;
			this.mInflater = ctx.getLayoutInflater();
		}

		/**
		 * Shows bytes in binary megabytes, e.g. 1,572,864 gives 1.5mb.
		 */
		private String formatSize(long size) {

			return df.format(size / MB) + "mb";

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = null;

			// Footer rows (bType true) get an empty view here.
			if (!mArray.get(position).isbType()) {

				ViewHolder holder;

				if (convertView == null) {

					convertView = mInflater.inflate(resource, null);

					holder = new ViewHolder();
					holder.img = (ImageView) convertView.findViewById(R.id.download_item_icon);
					holder.title = (TextView) convertView.findViewById(R.id.download_item_title);
					holder.progress = (ProgressBar) convertView.findViewById(R.id.download_item_progressbar);
					holder.itemSize = (TextView) convertView.findViewById(R.id.download_item_size);
					holder.rateText = (TextView) convertView.findViewById(R.id.download_item_rate);
					holder.cancel = (LinearLayout) convertView.findViewById(R.id.download_item_del);

					convertView.setTag(holder);

				} else if (convertView.getTag() == null) {

					// A view without a tag is a recycled footer view, which holds none of the row
					// widgets, so a full row is inflated instead.
					convertView = mInflater.inflate(resource, null);

					holder = new ViewHolder();
					holder.img = (ImageView) convertView.findViewById(R.id.download_item_icon);
					holder.title = (TextView) convertView.findViewById(R.id.download_item_title);
					holder.progress = (ProgressBar) convertView.findViewById(R.id.download_item_progressbar);
					holder.itemSize = (TextView) convertView.findViewById(R.id.download_item_size);
					holder.rateText = (TextView) convertView.findViewById(R.id.download_item_rate);
					holder.cancel = (LinearLayout) convertView.findViewById(R.id.download_item_del);

					convertView.setTag(holder);

				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				String title = mArray.get(position).mTitle;
				long currSeek = mArray.get(position).mCurrentByte;
				long totalSeek = mArray.get(position).mTotalByte;
				double rate = 0d;

				// Example: 512 of 2048 bytes gives 25.0. With totalSeek 0 the division yields
				// Infinity, reset to 0 below, or NaN, which the int cast later turns into 0.
				rate = ((double) currSeek / (double) totalSeek) * 100;

				if (rate <= 0 || rate > 100)
					rate = 0;

				// A finished or overrun download shows 100, although the ratio check above reset
				// values over 100 to 0.
				if (totalSeek > 0) {
					if (currSeek >= totalSeek)
						rate = 100;
				}

				// Icons are cached per content id; a miss queues the icon URL and shows the
				// default thumbnail, and the redraw in apl_onProgressUpdate lets a later getView
				// find the bitmap.
				Bitmap drawable = loader.apl_DataGet("DOWNLOAD", mArray.get(position).mCId + "");
				if (drawable == null) {
					apl_DrawableInsert("DOWNLOAD", mArray.get(position).mCId + "", mArray.get(position).mIconUrl);
					holder.img.setImageResource(R.drawable.ic_thumbnail_default_s_01);
				} else
					holder.img.setImageBitmap(drawable);

				holder.itemSize.setText(formatSize(currSeek) + "/ " + formatSize(totalSeek));
				// ProgressBar takes int values, so scale large sizes down to the int range
				if (totalSeek > Integer.MAX_VALUE) {
					// Multiplied as long, e.g. total 4,294,967,294 and current 2,147,483,647
					// become 1,073,741,823 of 2,147,483,647.
					currSeek = Integer.MAX_VALUE * currSeek / totalSeek;
					totalSeek = Integer.MAX_VALUE;
				}
				holder.title.setText(title);
				holder.progress.setMax((int) totalSeek);
				holder.progress.setProgress((int) currSeek);
				holder.rateText.setText((int) rate + "%");
				// The id goes into the itemContentsId field because dialog 110 is built once and
				// reads the field when pressed; polling stays paused until either dialog button
				// restarts it.
				holder.cancel.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						itemContentsId = String.valueOf(items.get(position).mId);
						showDialog(110);
						sendStopMessage();
					}
				});

				v = convertView;

			} else {
				v = new View(ctx);
			}

			return v;
		}
	}

	/**
	 * Kept as the row's tag, so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {

		ImageView img;
		TextView title;
		ProgressBar progress;
		TextView itemSize;
		TextView rateText;
		LinearLayout cancel;
	}

	/**
	 * showDialog calls this only the first time each id is shown and reuses the dialog afterwards,
	 * so handlers read current state such as itemContentsId at click time.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		switch (id) {
		case 106: {
			PopupAlert alert = new PopupAlert(this, 2, 0);
			// dialog is assigned before the listeners are built so PopupOnClickListener receives
			// the alert rather than null.
			dialog = alert;
			alert.setTitle(R.string.dialog_exit_title);
			alert.setMessage(getString(R.string.dialog_exit_info, Util.getVersionName(getApplicationContext())));
			alert.setCancelable(false);
			alert.setButton(0, getString(R.string.yes), new PopupOnClickListener(dialog) {
				public void onClick(View v) {
					super.onClick(v);
					exitMarket();
				}
			});

			alert.setButton(1, getString(R.string.no), new PopupOnClickListener(dialog) {
				public void onClick(View v) {
					super.onClick(v);
				}
			});
		}
			break;

		case 110: // 다운로드 취소창
			daC = new PopupAlert(this, 2, 0);
			daC.setMessage(R.string.download_cancel);
			daC.setCancelable(false);
			daC.setButton(0, getString(R.string.yes), new PopupOnClickListener(daC) {
				public void onClick(View v) {
					super.onClick(v);

					// 다운로드 중지
					downNoti.setUpdate(490, itemContentsId);
					// After the stop request the empty layout is shown if that was the last
					// download, and polling resumes either way.
					noDownloadItem();
					sendStartMessage();
				}
			});

			daC.setButton(1, getString(R.string.no), new PopupOnClickListener(daC) {
				public void onClick(View v) {
					super.onClick(v);
					// No closes dialog 110 and resumes the polling paused by the cancel click.
					dismissDialog(110);
					sendStartMessage();
				}
			});
			dialog = daC;
			break;

		case 111: // 다운로드 전체 취소창
			daAC = new PopupAlert(this, 2, 0);
			daAC.setMessage(R.string.download_all_cancel);
			daAC.setCancelable(false);
			daAC.setButton(0, getString(R.string.yes), new PopupOnClickListener(daAC) {
				public void onClick(View v) {
					super.onClick(v);
					// Clears the global UPDATE_YN flag, then asks DownloadNotification to apply
					// 490 to every download.
					Config.UPDATE_YN = false;
					if (Config.DEBUG)
						Config.LogD("DownloadScreen", "다운로드 중지");

					downNoti.setAllUpdate(490);
					noDownloadItem();
					sendStartMessage();
				}
			});

			daAC.setButton(1, getString(R.string.no), new PopupOnClickListener(daAC) {
				public void onClick(View v) {
					super.onClick(v);
					dismissDialog(111);
					sendStartMessage();
				}
			});
			dialog = daAC;
			break;


		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	protected void updateData(Message msg) {
	}

	@Override
	protected void externalAccess(Intent intent) {

		// Acts only on access type 1, host multidown compared ignoring case, and a non-blank
		// content id, which it hands with the event key to ContentService as a type 1
		// multi-download; all other input returns without effect.
		ExternalDao ed = parsingExternalAccessData(intent);
		if (ed == null || ed.getHost() == null) {
			return;
		} else if (ed.getAccessBy() == 1) {

			if (ed.getHost().equalsIgnoreCase("multidown")) {

				String c_id = ed.getCID();
				String event_key = ed.getEevntKey();

				if (c_id == null || c_id.trim().length() <= 0)
					return;

				Intent i = new Intent(this, ContentService.class);
				i.putExtra("CID", c_id);
				i.putExtra("TYPE", 1);
				i.putExtra("EVENT_KEY", event_key);
				i.putExtra("IS_MULTI_DOWNLOAD", true);
				startService(i);
			}

		}

	}

	/* 컨텐츠 상태 변경 통보 */
	public void contentsStatusChange(String contentsID, int contentsStatus, String progress) {

		// Status 3 arriving while the cached count is zero and polling is off sets the list up
		// from scratch and starts polling; status 1 only checks for the empty state.
		// setUpdateCount runs in every case except the early return when polling is already on.
		if (Config.DEBUG) {
			Config.LogD("contentsStatusChange", "contentsID => " + contentsID);
			Config.LogD("contentsStatusChange", "contentsStatus => " + contentsStatus);
		}

		downloadStatus = contentsStatus;
		if (downloadStatus == 3 && downloadItemSize <= 0) {
			if (bHandlerStart)
				return;
			// 초기화
			if (Config.DEBUG)
				Config.LogD("contentsStatusChange", "초기화");

			mDownloadHeader.setVisibility(View.VISIBLE);
			mDownloadListView.setVisibility(View.VISIBLE);
			mDownloadLayout.setVisibility(View.GONE);
			request();
			// The adapter is attached only at first setup, whether that happened here or in
			// onCreate.
			if (listInit) {
				initList();
				listInit = false;
			}

			sendStartMessage();
			reflash();

		} else if (contentsStatus == 1) {
			noDownloadItem();

		}

		setUpdateCount();

	}

	@Override
	public void refreshUpdateCount() {
		setUpdateCount();
	}

	@Override
	public void apl_onProgressUpdate(String strListIndex, String strDataIndex) {
		if (downAdapter != null)
			downAdapter.notifyDataSetChanged();

	}

	@Override
	public void apl_onPostExecute() {

	}

	/**
	 * The local file is the cache directory plus the last path segment of strFilePath, e.g. a URL
	 * ending in icon_1.png saves as icon_1.png there. Null arguments or a missing loader leave
	 * nothing queued.
	 */
	public void apl_DrawableInsert(String strListIndex, String strDataIndex, String strFilePath) {

		if (strListIndex == null || strDataIndex == null || strFilePath == null)
			return;

		String strCachePath = getCacheDir().getPath() + "/";
		AsyncHttpData insertItem = new AsyncHttpData(strDataIndex, strFilePath,
				strCachePath + new File(strFilePath).getName());
		insertItem.setmDrawable(null);
		insertItem.mIntExt = nDataIndex++;

		if (loader != null) {
			loader.apl_DataInsert(strListIndex, strDataIndex, insertItem);
			Config.LogD(TAG, "loader[Insert] : " + "strListIndex = " + strListIndex + " / strDataIndex = "
					+ strDataIndex + " / strFilePath = " + strFilePath);
		}

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		setCurruntOptionMenu(12);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Every branch returns false after handling the item.
		switch (item.getItemId()) {
		case R.id.close:
			showDialog(106);
			break;
		case R.id.reflash:
			// Rebuilds and redraws immediately on the UI thread, outside the polling loop.
			request();
			reflash();
			break;
		case R.id.help: {
			Intent intentHelp = new Intent(this, WebViewHelpScreen.class);
			intentHelp.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intentHelp);
		}
			break;
		case R.id.updateNoti: {
			// 사용자가 설정한 푸쉬 메시지 여부 반전
			CommonDao.UPDATE_NOTI_SETTING = !CommonDao.UPDATE_NOTI_SETTING;

			// 사용자 푸쉬 메시지 여부 저장
			CommonDao.setPreferenceBoolean(getApplicationContext(), "UPDATE_NOTI_STATE",
					CommonDao.UPDATE_NOTI_SETTING);

			// 푸쉬 메시지 여부를 서비스에 전송
			Intent updateNotiIntent = new Intent("com.kt.olleh.intent.action.UPDATE_NOTI");
			// sendBroadcast with a permission delivers the new setting only to receivers holding
			// com.kt.olleh.permission.UPDATE_NOTI.
			updateNotiIntent.putExtra("UPDATE_NOTI_STATE", CommonDao.UPDATE_NOTI_SETTING);
			sendBroadcast(updateNotiIntent, "com.kt.olleh.permission.UPDATE_NOTI");
		}
			break;
		case R.id.update: {
			// 다운로드 아이템 있는지 파악 필요
			if (null != mArray && 0 < mArray.size()) {
				// Cancel-all is offered only when the list has entries; otherwise a toast reports
				// there is nothing to cancel.
				showDialog(111);
			} else {
				Toast.makeText(this, getString(R.string.download_no_item), 300).show();
			}
		}
			break;
		case R.id.notice: {
			// Opens the notice page in WebViewMainScreen with empty sub-menu fields and caller
			// code 20.
			Intent intent = new Intent(this, WebViewMainScreen.class);

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.putExtra("GO_MENU", "NOTICE");
			intent.putExtra("GO_SUB_MENU_ID", "");
			intent.putExtra("GO_SUB_MENU_KEYWORD", "");
			intent.putExtra("GO_SUB_MENU_SUB_KEYWORD", "");
			intent.putExtra("GO_SUB_MENU_P_ID", "");
			intent.putExtra("GO_SUB_MENU_TYPE", "");
			intent.putExtra("GO_SUB_MENU_P_TYPE", "");
			intent.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
			startActivity(intent);
		}
			break;
		default:
			break;
		}

		return false;
	}
}

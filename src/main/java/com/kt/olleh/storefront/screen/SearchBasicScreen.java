/*
 * Runs the search entry screen. With an empty editor it lists past keywords from SearchListDAO. As
 * the user types, it asks the server for autocomplete suggestions after a 500 ms pause, and it
 * also shows up to three popular keywords. Picking any keyword saves it to the local history and
 * starts the result activity with SEARCH_WORD1/SEARCH_WORD2 extras. Network replies reach setData
 * on the Receiver path and are moved to the UI thread through runOnUiThread and the UI handler,
 * which updateData serves. Shared flags tie this together: isHeader (history or autocomplete
 * mode), bDeleteType (row selection mode), mIsKeyboardUp (gates requests) and
 * mRequestedSearchKeyword (drops stale replies).
 */
package com.kt.olleh.storefront.screen;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kt.olleh.manager.noti.DownloadNotification;
import com.kt.olleh.manager.util.Logger;
import com.kt.olleh.manager.util.StringUtils;
import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.control.BottomToolBar;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.db.SearchListBean;
import com.kt.olleh.storefront.db.SearchListDAO;
import com.kt.olleh.storefront.framework.ActivityExtention;
import com.kt.olleh.storefront.framework.Receiver;
import com.kt.olleh.storefront.framework.ScreenUtil;
import com.kt.olleh.storefront.io.Command;
import com.kt.olleh.storefront.io.record.AutoSearchRecord;
import com.kt.olleh.storefront.io.response.ResAutoSearch;
import com.kt.olleh.storefront.io.response.ResTopSearch;
import com.kt.olleh.storefront.io.response.Response;
import com.kt.olleh.storefront.network.NetworkObj;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Itself serves the search_del and voice_search clicks, the list row taps and, as Receiver, the
 * network results that arrive in setData.
 */
public class SearchBasicScreen extends ActivityExtention implements OnClickListener, OnItemClickListener, Receiver {
	private static final int RECOMMEND = 0;
	/**
	 * Content provider that isDownload queries to count downloads still in progress.
	 */
	public static final Uri DOWNLOADS_URI = Uri.parse("content://com.kt.olleh.market.download/download");
	private ListView searchListView;
	private SearchListAdapter searchAdapter;
	/**
	 * Header row of the history list, inflated by createListHeader and reused until layoutClear or
	 * autocomplete mode sets it to null.
	 */
	private View header;

	private ImageButton mImaBtn;
	private LinearLayout mSearchNoHistory;
	/**
	 * Latest autocomplete response; it is replaced only on the UI thread, after the previous one
	 * is cleared.
	 */
	private ResAutoSearch mResData;
	private ResTopSearch mResTopData;
	private TextView mTvSearchNoHistory;

	private ImageView searchDel; //$$ 검색 글삭
	private ImageView searchVoice; //$$ 검색 음성

	/**
	 * Items backing the list adapter, rebuilt in place by requestSearchDB (history) and updateData
	 * (suggestions); each item carries its own selection flag for delete mode.
	 */
	private ArrayList<SearchListItem> mArray;
	/**
	 * Only incremented in updateData and written to the debug log.
	 */
	private int logCount = 0;
	private final String TAG = "SearchBasicScreen";
	/**
	 * Matched in onActivityResult to pick out the speech recognizer's reply.
	 */
	private final int VOICE_SEARCH_REQUEST_CODE = 10001;
	private final int GO_SEARCH = 1001; // $$ 검색아이콘 / 실행스레드 빈부분생성

	/**
	 * Runs getSearchWordList on the main thread once typing pauses. afterTextChanged removes any
	 * pending GO_SEARCH before reposting it with a 500 ms delay, so keys typed 100 ms apart give a
	 * single lookup 500 ms after the last key.
	 */
	private Handler mHandler = new Handler() { // $$ 검색리스트명령시 핸들러
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_SEARCH:
				if (Config.DEBUG) {
					Config.LogD("START", "START getSearchWordList");
				}
				getSearchWordList();
				if (Config.DEBUG) {
					Config.LogD("START", "END getSearchWordList");
				}
				break;
			}
		}
	};

	// $$ 검색리스트명령
	private EditText mEditor;
	/**
	 * Built in onCreate and attached to the editor in initView.
	 */
	private TextWatcher mTextWitcher = null;
	/**
	 * Raw keyword beans, filled from the DB or from autocomplete records, then copied into mArray
	 * as SearchListItem rows.
	 */
	private ArrayList<SearchListBean> mList = new ArrayList<SearchListBean>();
	/**
	 * True only between SoftKeyboardUp and SoftKeyboardDown; reqeust(String) sends nothing while
	 * it is false.
	 */
	private boolean mIsKeyboardUp = false;
	private int textLength = 0;

	/**
	 * Page size sent with every autocomplete request, always page 1.
	 */
	private int Max_PageSize = 40;
	/**
	 * True in history mode (editor empty: header shown, voice button starts speech input); false
	 * in autocomplete mode, where the same button searches the typed text.
	 */
	private boolean isHeader = true;
	boolean isDownloading = false;	// 다운로드 중인지 여부(true : 다운로드 중 , False : 다운로드중 아님)
	/**
	 * URL-encoded keyword of the last autocomplete request actually sent. reqeust uses it to skip
	 * repeats, and updateData uses it to drop replies that no longer match the editor.
	 */
	private String mRequestedSearchKeyword = null;

	// [[******************* NEW SEARCH ******************]]
	private LinearLayout searchWithin = null; //검색결과내 재검색 Layout
	private ImageView searchWithinCheck = null; //검색결과내 재검색 CheckBox
	/**
	 * True only when SEARCH_WORD1 came in non-empty and SEARCH_WORD2 empty; it decides whether the
	 * search-within row is shown.
	 */
	private boolean bSearchType = false;
	/**
	 * In delete mode a row tap toggles its check instead of searching, and a fresh autocomplete
	 * result turns the mode off.
	 */
	private boolean bDeleteType = false; //삭제모드 true, 일반모드 false
	/**
	 * Header button whose label switches between select-delete and delete-all as bDeleteType
	 * flips; reassigned on each createListHeader call.
	 */
	private TextView itemDel = null;

	private BottomToolBar toolbarLinear = null; // $$$ 하단토글변경
	private Animation fade_btn_top = null; // $$$ 상단이동시최소클릭
	private Animation fade_btn_buttom = null; // $$$ 상단이동시최소클릭

	/**
	 * Y of the previous touch event, so each MOVE adds only the distance moved since the last one.
	 */
	private float fPosY = 0;
	/**
	 * Drag distance summed over one gesture, clamped to ±100 px; positive means the finger moved
	 * up.
	 */
	private float fMoveValues = 0;
	/**
	 * Whether the bottom toolbar is currently shown, so show and hide animations run only on a
	 * real change.
	 */
	private boolean bBtnVisibility = false;
	private boolean bStartAnimation = false;
	/**
	 * Display metrics, loaded on first use by apl_ConvertPixel.
	 */
	private DisplayMetrics dm = null;
	// ...................................................

	private LinearLayout layoutTopKeyword = null;
	private TextView tvTop1 = null;
	private TextView tvTop2 = null;
	private TextView tvTop3 = null;

	/**
	 * Watches drags on the list to show or hide the bottom toolbar. Example: DOWN at y=500, MOVE
	 * to 440 adds 60, MOVE to 390 adds 50 more, giving 110, which is clamped to 100 and shows the
	 * toolbar. It returns false so the ListView still scrolls.
	 */
	private OnTouchListener listener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			boolean bRet = false;

			// 애니메이션 중에는 터치 이벤트를 소비함
			if (bStartAnimation == true) {
				return true;
			}

			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				fPosY = ev.getY();
			} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				fMoveValues += fPosY - ev.getY();

				// Because of the clamp, further upward moves keep re-showing the toolbar
				// (resetting its hide timer), while a reversal must travel 200 px to reach -100
				// and hide it.
				if (fMoveValues > 100) {
					fMoveValues = 100;
					apl_StartButtomToolbar(true);
				} else if (fMoveValues < -100) {
					fMoveValues = -100;
					apl_StartButtomToolbar(false);
				}

				fPosY = ev.getY();
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				// Each new gesture starts its sum from zero.
				fMoveValues = 0;
				fPosY = 0;
			}

			return bRet;
		}
	};

	private final int HIDE_BOTTOM_TOOLBAR = 500;

	/**
	 * Hides the toolbar when the delayed message that apl_StartButtomToolbar schedules comes due.
	 */
	private Handler mBottomHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDE_BOTTOM_TOOLBAR:
				apl_StartButtomToolbar(false); // $$$ 하단토글

				break;
			}
		}
	};

	/**
	 * Shared by the three popular-keyword views and the bottom toolbar (passed in through
	 * apl_Init); toolbar_top scrolls the list back to its first row.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.toolbar_top:
				if (searchListView != null) {
					searchListView.setSelection(0);
				}
				break;
			case R.id.popularity_keyword1:
				String strSearch;
				strSearch = tvTop1.getText().toString();
				// Empty text means that slot was never filled by a GET_TOP_SEARCH reply, so the
				// tap is ignored.
				if ((strSearch != null && !"".equals(strSearch))) {
					SearchDBUpdate(strSearch);
					goResultScreen(strSearch);
				}
				break;
			case R.id.popularity_keyword2:
				strSearch = tvTop2.getText().toString();
				if ((strSearch != null && !"".equals(strSearch))) {
					SearchDBUpdate(strSearch);
					goResultScreen(strSearch);
				}
				break;
			case R.id.popularity_keyword3:
				strSearch = tvTop3.getText().toString();
				if ((strSearch != null && !"".equals(strSearch))) {
					SearchDBUpdate(strSearch);
					goResultScreen(strSearch);
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setCurruntOptionMenu(5);
		setContentView(R.layout.search_basic_screen_test);
		if (Config.DEBUG) {
			Config.LogD(TAG, "====== onCreate ======");
		}

		// ======== 검색경로 지정 SEARCH_WORD1 ==================================================
		Intent beforeIntent = getIntent();
		// The extras set the search mode. Example: SEARCH_WORD1="game" with SEARCH_WORD2="" gives
		// bSearchType true and shows the search-within checkbox; with both set, or none, it stays
		// false.
		if (beforeIntent != null) {
			if (beforeIntent.getStringExtra("SEARCH_WORD1") != null) {
				setStrSearch1(beforeIntent.getStringExtra("SEARCH_WORD1"));
			}
			if (beforeIntent.getStringExtra("SEARCH_WORD2") != null) {
				setStrSearch2(beforeIntent.getStringExtra("SEARCH_WORD2"));
			}
			if (getStrSearch1() == null || "".equals(getStrSearch1())) { // $$$
																			// 최초
																			// 검색
				bSearchType = false;
				Config.LogD(TAG, "최초 검색");
			} else {
				if (getStrSearch2() == null || "".equals(getStrSearch2())) {// $$$
																			// 결과내
																			// 재
																			// 검색
					bSearchType = true;
					Config.LogD(TAG, "결과내 재 검색");
				} else { // $$$ 결과내 재 검색 후 검색
					bSearchType = false;
					Config.LogD(TAG, "결과내 재 검색 후 검색");
				}
			}
		}

		mSearchNoHistory = (LinearLayout) findViewById(R.id.search_no_history);
		mTvSearchNoHistory = (TextView) findViewById(R.id.search_no_history_tv);

		toolbarLinear = (BottomToolBar) findViewById(R.id.linear_toolbar); // $$$하단토글
		// Kept hidden until a list drag calls apl_StartButtomToolbar(true).
		toolbarLinear.setVisibility(View.GONE);

		mEditor = (EditText) findViewById(R.id.search_box);
		mEditor.setCompoundDrawablePadding(10);
		mEditor.setIncludeFontPadding(true);

		searchWithin = (LinearLayout) findViewById(R.id.search_within);

		searchWithinCheck = (ImageView) findViewById(R.id.search_within_image);

		// $$$ 상단이동
		fade_btn_top = AnimationUtils.loadAnimation(SearchBasicScreen.this, R.anim.fade_btn_top);
		fade_btn_buttom = AnimationUtils.loadAnimation(SearchBasicScreen.this, R.anim.fade_btn_buttom);

		// The search-within checkbox starts unchecked on every creation, whatever the mode.
		setSearchWithinCheck(false);
		if (bSearchType) {
			searchWithin.setVisibility(View.VISIBLE);
		} else {
			searchWithin.setVisibility(View.GONE);
		}
		searchWithinCheck.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setSearchWithinCheck(!isSearchWithinCheck());
				if (isSearchWithinCheck()) {
					searchWithinCheck.setImageResource(R.drawable.btn_title_check_enter_w_check);
				} else {
					searchWithinCheck.setImageDrawable(null);
					searchWithinCheck.setImageResource(R.drawable.btn_title_check_enter_w_uncheck);
				}
			}
		});

		// Same view id as searchVoice below, so the icon swaps made through mImaBtn change the
		// very button whose clicks reach onClick.
		mImaBtn = (ImageButton) findViewById(R.id.voice_search);

		searchDel = (ImageView) findViewById(R.id.search_del); //$$검색 글삭
		searchVoice = (ImageView) findViewById(R.id.voice_search); //$$검색 음성
		searchDel.setOnClickListener(this);
		searchVoice.setOnClickListener(this);

		// ................실시간 검색어...................
		layoutTopKeyword = (LinearLayout) findViewById(R.id.layout_popularity_keyword);
		tvTop1 = (TextView) findViewById(R.id.popularity_keyword1);
		tvTop2 = (TextView) findViewById(R.id.popularity_keyword2);
		tvTop3 = (TextView) findViewById(R.id.popularity_keyword3);

		tvTop1.setOnClickListener(clickListener);
		tvTop2.setOnClickListener(clickListener);
		tvTop3.setOnClickListener(clickListener);
		// ................................................

		mTextWitcher = new TextWatcher() {
			// Empty or all-space text switches to history mode at once, with no network call; any
			// other text is debounced through GO_SEARCH.
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				if (Config.DEBUG) {
					Config.LogD("request", "====== afterTextChanged ======> search text = " + str);
					Config.LogD("request", ":: s = " + s);
				}

				if (("".equals(splitString(str.toString())))) {
					mImaBtn.setBackgroundResource(R.drawable.ic_title_voice_selector);
					mRequestedSearchKeyword = null;
					requestSearchDB();
					isHeader = true;
					layoutClear();
					initList();
				} else {
					mHandler.removeMessages(GO_SEARCH);
					mHandler.sendEmptyMessageDelayed(GO_SEARCH, 500);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (Config.DEBUG) {
					Config.LogD(TAG, "[onTextChanged] :: s = " + s);
				}

			}

		};

		// Popular keywords are requested once per creation; the reply fills tvTop1..3 in setData.
		reqeust();

		// Waits 300 ms on a background thread before raising the keyboard and setting
		// mIsKeyboardUp, so typing can trigger autocomplete right away.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				SoftKeyboardUp();
			}
		}.start();

	}// onCreate()

	public void setTopKeywordVisibility(boolean visiable) {
		if (layoutTopKeyword != null) {
			if (visiable) {
				layoutTopKeyword.setVisibility(View.VISIBLE);
			} else {
				layoutTopKeyword.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * true reschedules the auto-hide for 3000 ms and fades the toolbar in if it is hidden. false
	 * cancels any pending hide and, if the toolbar is shown, fades it out, sets it GONE at the end
	 * and swaps in a no-op click listener so its hidden buttons do nothing.
	 */
	private void apl_StartButtomToolbar(boolean bVisibility) {
		if (bVisibility == true) {
			mBottomHandler.removeMessages(HIDE_BOTTOM_TOOLBAR);
			mBottomHandler.sendEmptyMessageDelayed(HIDE_BOTTOM_TOOLBAR, 3000);

			if (bBtnVisibility == false) {
				bBtnVisibility = true;
				toolbarLinear.setVisibility(View.VISIBLE);
				toolbarLinear.apl_Init(clickListener);
				toolbarLinear.startAnimation(fade_btn_top);
			}
		} else {
			mBottomHandler.removeMessages(HIDE_BOTTOM_TOOLBAR);

			if (bBtnVisibility == true) {
				bBtnVisibility = false;
				fade_btn_buttom.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						toolbarLinear.setVisibility(View.GONE);
						toolbarLinear.apl_Init(new OnClickListener() {

							@Override
							public void onClick(View view) {
							}
						});
					}
				});

				toolbarLinear.startAnimation(fade_btn_buttom);
			}

		}
	}

	/**
	 * Converts dp to pixels from densityDpi over the 160 baseline. Example: at 240 dpi, 10 dp
	 * gives 10 × 1.5 = 15 px.
	 */
	private float apl_ConvertPixel(int nDpi) {
		if (dm == null) {
			dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
		}

		return nDpi * (dm.densityDpi / 160f);
	}

	// 텍스트 쓰레드
	public void getSearchWordList() {
		textLength = mEditor.getText().length();

		if (textLength == 0) {
			mRequestedSearchKeyword = null;
			mImaBtn.setBackgroundResource(R.drawable.ic_title_voice_selector);
			searchDel.setVisibility(View.GONE);
			isHeader = true;
			// Order matters: mArray is reloaded first, then the old list is torn down, so initList
			// rebuilds from fresh data.
			requestSearchDB();
			layoutClear();
			initList();
		} else {
			mImaBtn.setBackgroundResource(R.drawable.ic_title_search_w);
			searchDel.setVisibility(View.VISIBLE);

			isHeader = false;
			String str = mEditor.getText().toString();

			if (Config.DEBUG) {
				Config.LogD("request", "===== getSearchWordList ===== :: in ");
			}
			reqeust(str);
		}
	}

	// 공백 스트링값 처리생성
	private String splitString(String str) {
		if (str != null) {
			if (("".equals(str.replaceAll(" ", "").toString()))) {
				str = "";
				return str;
			}
		}
		return str.trim();
	}

	@Override
	protected void onResume() {
		CommonDao.setPreference(getApplicationContext(), "IS_WEBVIEW", "N");
		super.onResume();
		if (Config.DEBUG) {
			Config.LogD(TAG, "====== onResume ======");
		}
		initView();
		getSearchWordList();

		ScreenUtil.sendBroadcastScreenControll(this, 4);
	}

	@Override
	protected void onPause() {
		// Hides the keyboard, which also clears mIsKeyboardUp, so no autocomplete goes out while
		// the screen is paused.
		SoftKeyboardDown();
		if (Config.DEBUG) {
			Config.LogD(TAG, "====== onPause ======");
		}
		super.onPause();
	}

	@Override
    protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	// --- 초기화도우부분 ----
	public void initView() {

		if (mEditor.getImeOptions() != EditorInfo.IME_ACTION_GO) {
			mEditor.setImeOptions(EditorInfo.IME_ACTION_GO);
		}

		mEditor.setFocusableInTouchMode(true);

		// 입력 처리
		mEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            // Acts only when a KeyEvent with ENTER is supplied; a null event does nothing
	            // here. Blank text just hides the keyboard.
	            if( null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER ){
	            	String SearchWord = mEditor.getText().toString().trim();
	            		if (StringUtils.isEmpty(SearchWord)) {
							SoftKeyboardDown();
						} else {
							SearchDBUpdate(SearchWord);
							goResultScreen(SearchWord);
						}
	            }


				// Returning false leaves the event to the editor's default handling.
				return false;
			}

		});

		mEditor.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// SoftKeyboardDown turns off focusable-in-touch-mode, so it is restored here
				// before the keyboard is raised again.
				if (mIsKeyboardUp == false) {
					mEditor.setFocusableInTouchMode(true);
					mEditor.setFocusable(true);
					SoftKeyboardUp();
				}

				return false;
			}
		});
		mEditor.addTextChangedListener(mTextWitcher);

	}

	// ---ListView Initialization---
	public void initList() {

		if (searchListView == null) {
			searchListView = (ListView) findViewById(R.id.ListView01); // 1.
																		// 리스트
																		// 뷰
			searchListView.setOnItemClickListener(this);

			// 줄 없애기
			searchListView.setDivider(null);

			searchListView.setOnTouchListener(listener);
		}

		LinearLayout searchHeader = (LinearLayout) findViewById(R.id.search_header);

		if (mArray != null && !mArray.isEmpty()) {
			// == 디비 유무에 따른 리스트 보여짐 조정 ==
			searchListView.setVisibility(View.VISIBLE);
			searchHeader.setVisibility(View.VISIBLE);
			mSearchNoHistory.setVisibility(View.GONE);
			// ================================

			if (isHeader) {
				if (header == null) {
					header = createListHeader();
				}

				// Each shown caller runs layoutClear just before this, which empties searchHeader
				// and clears header, so a newly inflated header is added here.
				searchHeader.addView(header, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT));
			} else {
				header = null;

				if (searchHeader.getChildCount() > 0)
					searchHeader.removeAllViews();
			}

			// A new adapter is built over mArray on every call rather than notifying the old one.
			searchAdapter = new SearchListAdapter(this, R.layout.search_list_row, mArray); // 2.
																							// 어댑터
																							// 등록

			searchListView.setAdapter(searchAdapter);
		} else {
			// == 디비 유무에 따른 디비가 없을때 보여지게 하기 ==
			searchListView.setVisibility(View.GONE);
			searchHeader.setVisibility(View.GONE);
			mSearchNoHistory.setVisibility(View.VISIBLE);

			mTvSearchNoHistory.setText(R.string.search_no_history);
			// ================================
			searchListView = null;
		}
	}

	// --inputTextWatch Listviw clear--
	public void layoutClear() {
		if (searchListView != null) {
			searchListView.setVisibility(View.GONE);

			// == 디비 유무에 따른 디비가 없을때 보여지게 하기 ==
			mSearchNoHistory.setVisibility(View.VISIBLE);
			// ================================

			LinearLayout searchHeader = (LinearLayout) findViewById(R.id.search_header);

			if (searchHeader.getChildCount() > 0)
				searchHeader.removeAllViews();

			header = null;
			searchListView.setAdapter(null);
			searchAdapter = null;
			searchListView = null;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_del:
			// setText("") fires afterTextChanged, which switches the screen back to history mode.
			mEditor.setText("");
			mRequestedSearchKeyword = null;
			searchDel.setVisibility(View.GONE);
			break;

		case R.id.voice_search:
			// In history mode the button starts speech input; in autocomplete mode it saves and
			// searches the text currently typed.
			if (isHeader == true) {
				startVoiceRecognitionActivity();
			} else {
				String keyword = mEditor.getText().toString();
				SearchDBUpdate(keyword);
				goResultScreen(keyword);
			}
			break;
		}
	}

	public void onItemClick(AdapterView<?> listView, View view, int position, long id) { // 3.
																							// 아이템
																							// 클릭시
																							// 동작

		SearchListItem item = (SearchListItem) listView.getItemAtPosition(position);
		// The header sits in a separate layout rather than in the ListView, so position indexes
		// the adapter items directly.
		Config.LogD(TAG, "List onItemClick = " + position + " / " + item.getStrTitle());

		if (bDeleteType) {
			item.setbSelect(!item.isbSelect());

			// Redraws the rows so the check image follows the toggled flag.
			searchAdapter.notifyDataSetChanged();
		} else {
			String strTitle = item.getStrTitle();

			// 다음화면으로 넘어가고.. db 업데이트
			SearchDBUpdate(strTitle);
			goResultScreen(strTitle);
		}

	}

	// ---음성설정---
	private void startVoiceRecognitionActivity() {
		try {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "");
			startActivityForResult(intent, VOICE_SEARCH_REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			// 음성인식 액티비티가 없을 때 안내 대화상자 표시
			showDialog(114);

		}
	}

	// ---음성검색 결과--- 인식된 첫 번째 문장으로 검색한다.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful reply to this screen's request is used, and only its first recognized
		// phrase is saved and searched.
		if (requestCode == VOICE_SEARCH_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
			ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if (matches != null && !matches.isEmpty()) {
				SearchDBUpdate(matches.get(0));
				goResultScreen(matches.get(0));
			}
		}
	}

	// ---디비생성교체---
	private void requestSearchDB() {

		if (mList != null) {
			mList.clear();

			SearchListDAO dao = new SearchListDAO(this);

			int size = dao.getQuery().size();

			if(Config.DEBUG){
				Config.LogD(TAG, "====== requestSearchDB ======> size = " + size);
			}
			

			for (int i = 0; i < size; i++) {
				mList.add(dao.getQuery().get(i));
				if (Config.DEBUG) {
					Config.LogD(TAG, "=====" + i + "=====> " + dao.getQuery().get(i));
				}

			}
			dao.close();
			// 리스트 화면 다시 재설정
			if (mArray == null)
				mArray = new ArrayList<SearchListItem>();

			ArrayList<String> mSelectArray = new ArrayList<String>();

			if (bDeleteType) {
				int nCount = mArray.size();
				for (int i = 0; i < nCount; i++) {
					SearchListItem item = mArray.get(i);

					if (item.isbSelect()) {
						mSelectArray.add(item.getStrTitle());
					}
				}
			}

			mArray.clear();
			size = mList.size();
			for (int i = 0; i < size; i++) {
				SearchListItem item = new SearchListItem();

				item.setStrTitle(mList.get(i).getKeyWord());

				if (bDeleteType && mSelectArray.size() > 0) {
					int nCount = mSelectArray.size();
					for (int j = 0; j < nCount; j++) {
						if (item.getStrTitle().equals(mSelectArray.get(j))) {
							item.setbSelect(true);
						}
					}
				}

				// mArray was just cleared, so inserting at i appends in DB order.
				mArray.add(i, item);
				if (Config.DEBUG) {
					Config.LogD(TAG, "=====" + i + "=====> " + mList.get(i).getKeyWord());
				}

			}
		}
	}// requestSearchDB()

	// --디비 삭제 동작---
	private void searchDBDelete() {
		SearchListDAO dao = new SearchListDAO(this);
		dao.getDelQuery();
		dao.close();
	}

	// --서버검색---
	public void reqeust(String search_text) {
		if (search_text != null) {
			if ((mRequestedSearchKeyword == null) || ((mRequestedSearchKeyword.equals(URLEncoder.encode(search_text)) == false))) {

				if (Config.DEBUG) {
					Config.LogD("request", "===== reqeust ===== :: in");
					Config.LogD("request", ":: search_text = " + search_text);
					Config.LogD("request", ":: mIsKeyboardUp = " + mIsKeyboardUp);
					Config.LogD("request", ":: logCount = " + logCount);
				}

				// Autocomplete is requested only while mIsKeyboardUp is true, which SoftKeyboardUp sets
				// and SoftKeyboardDown clears. Text set while the keyboard is down does not reach
				// the server.
				if (mIsKeyboardUp) {
					NetworkObj data = new NetworkObj();
					data.command = Command.GET_AUTO_SEARCH;
					data.receiver = this;
					data.pg = 1;
					data.pg_size = Max_PageSize;
					data.keyword = URLEncoder.encode(search_text);

					// Recorded only when a request is actually sent, so text typed while the
					// keyboard is down is retried later.
					mRequestedSearchKeyword = URLEncoder.encode(search_text);

					getNetworkManager().cancelRequestCommand(Command.GET_AUTO_SEARCH);
					infoRequest(data);
				}
			}
		}
	}

	// --인기 검색어 요청--
	public void reqeust() {
		if (Config.DEBUG) {
			Config.LogD("request", "===== reqeust ===== :: in : " + 10002);
		}

		NetworkObj data = new NetworkObj();
		data.command = Command.GET_TOP_SEARCH;
		data.receiver = this;
		infoRequest(data);
	}

	// --SearchDB검색어업데이트--
	public void SearchDBUpdate(String search_text) {
		if (Config.DEBUG) {
			Config.LogD("", "===== SearchDBUpdate ===== :: into ");
		}
		int count = 0;
		boolean b = false;
		SearchListDAO dao = new SearchListDAO(this);
		int size = dao.getQuery().size();

		for (int i = 0; i < size; i++) {
			if (dao.getQuery().get(i).getKeyWord().equalsIgnoreCase(search_text)) {
				b = true;
			}
		}

		if (b == true) {
			dao.getUpdateQuery(search_text, count);
		} else {
			dao.getInsertQuery(search_text);
		}
		dao.close();
	}

	// goResultScreen START
	public void goResultScreen(String keyword) {
		SoftKeyboardDown();

		// $$$ 검색화면으로 넘어가고. null 처리 및 list 화면으로 전환 필요

		if (keyword == null) {
			mImaBtn.setBackgroundResource(R.drawable.ic_title_voice_selector);
			mRequestedSearchKeyword = null;
			isHeader = true;
			requestSearchDB();
			layoutClear();
			initList();
		} else if (("".equals(splitString(keyword.toString())))) {
			mImaBtn.setBackgroundResource(R.drawable.ic_title_voice_selector);
			mRequestedSearchKeyword = null;
			isHeader = true;
			requestSearchDB();
			layoutClear();
			initList();
		} else {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setType("vnd.kt.olleh.storefront/search.kt.olleh.storefront_webmain");
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			if (Config.DEBUG) {
				Config.LogD("", "===== goResultScreen ( " + getStrSearch1() + " / " + getStrSearch2() + " / " + keyword + " =====");
			}
			// ======== 검색경로 지정 시작 ==========
			if (isSearchWithinCheck()) { // 추가 검색
				if ("".equals(getStrSearch1())) { // 1차검색어가 없을때는 1차에 저장
					i.putExtra("SEARCH_WORD1", keyword);
					i.putExtra("SEARCH_WORD2", "");

				} else if ("".equals(getStrSearch2())) { // 2차검색어가 없을때는 2차에 저장
					i.putExtra("SEARCH_WORD1", getStrSearch1());
					i.putExtra("SEARCH_WORD2", keyword);

				}
			} else { // 새로운 검색일때
				i.putExtra("SEARCH_WORD1", keyword);
				i.putExtra("SEARCH_WORD2", "");
			}
			i.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
			// ======== 검색경로 지정 끝 ==========

			startActivity(i);
		}
	}// goResultScreen() END

	// --Header생성--
	public View createListHeader() {
		LayoutInflater mInflater = getLayoutInflater();
		LinearLayout listTop = (LinearLayout) mInflater.inflate(R.layout.search_list_header, null);

		TextView tv1 = (TextView) listTop.findViewById(R.id.search_item_title);
		itemDel = (TextView) listTop.findViewById(R.id.search_item_del);

		itemDel.setVisibility(View.VISIBLE);
		
		if( bDeleteType ){
			itemDel.setText(R.string.search_selectitem_del);	//"선택삭제" );
		}
		else{
			itemDel.setText(R.string.search_item_del);	//"전체삭제" );
		}
		
		tv1.setText(getResources().getString(R.string.past_search_word)); // tv1.setText("지난 검색어");

		itemDel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SoftKeyboardDown();

				bDeleteType = !bDeleteType;

				if (bDeleteType) {
					itemDel.setText( R.string.search_selectitem_del );	//"선택삭제" );
					
					if (mArray != null) {
						for (int i = 0; i < mArray.size(); i++) {
							mArray.get(i).setbSelect(false);
						}
					}
				} else {
					itemDel.setText( R.string.search_item_del );	//"전체삭제" );
					
					ArrayList<String> items = new ArrayList<String>();
					for (int i = 0; i < mArray.size(); i++) {
						if (mArray.get(i).isbSelect()) {
							items.add(mArray.get(i).getStrTitle());
						}
					}

					if (items.size() > 0) {
						final SearchListDAO dao = new SearchListDAO(SearchBasicScreen.this);
						dao.deleteSearchList(items);
						dao.close();

						Toast.makeText(SearchBasicScreen.this, R.string.search_history_del, 500).show();	//"검색어 내역이 삭제되었습니다"
						requestSearchDB();
						layoutClear();
						initList();
					}
				}

				// Redraws the rows so their check boxes appear or vanish with the new mode.
				if (searchAdapter != null) {
					searchAdapter.notifyDataSetChanged();
				}
			}
		});

		return listTop;
	}// createListHeader() END

	/**
	 * Hides the keyboard and clears mIsKeyboardUp; called before leaving for results, on pause,
	 * when preparing the menu and when the header button is pressed.
	 */
	private void SoftKeyboardDown() {
		try {
			InputMethodManager mgr = (InputMethodManager) SearchBasicScreen.this.getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(mEditor.getWindowToken(), 0);
			// Clearing focusable-in-touch-mode stops the editor from re-grabbing focus until it is
			// touched.
			mIsKeyboardUp = false;
			mEditor.setFocusableInTouchMode(false);
		} catch (NullPointerException e) {
			if (Config.DEBUG){
				Config.LogE("SearchBasicScreen", "Exception");
			}
		}

	}

	/**
	 * Raises the keyboard and sets mIsKeyboardUp; called from onCreate's delayed thread and on
	 * editor touch while the flag is false.
	 */
	private void SoftKeyboardUp() {
		try {
			InputMethodManager imm = (InputMethodManager) SearchBasicScreen.this.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Toggles rather than shows, and marks mIsKeyboardUp so autocomplete requests are allowed.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
			mIsKeyboardUp = true;
		} catch (NullPointerException e) {
			if (Config.DEBUG){
				Config.LogE("SearchBasicScreen", "Exception");
			}
		}

	}

	@Override
	public void onBackPressed() {
		this.finish();
	}

	/**
	 * Receiver callback. With kindIdx 0, data is a parsed Response sorted by command: autocomplete
	 * swaps mResData on the UI thread and posts message 0; popular keywords fill up to three views
	 * or hide the row when the result is null. Kinds 1, 2 and 19 forward data, and 20 and any
	 * other kind forward errorMsg, with codes that updateData reads.
	 */
	public void setData(int requestType, int kindIdx, Object data, String errorMsg) {
		if (Config.DEBUG) {
			Config.LogD("request", "===== setData ===== :: in");
			Config.LogD("request", ":: logCount = " + logCount);
		}

		if (kindIdx == 0) {
			if (Config.DEBUG) {
				Config.LogD("request", ":: kindIdx = " + kindIdx + " :: UIMessage.XML_DATA = " + 0);
			}

			if (((Response) data).getCmd() == Command.GET_AUTO_SEARCH) {
				if (Config.DEBUG) {
					Config.LogD("request", ":: ((Response)data).getCmd() = " + ((Response) data).getCmd() + " :: Command.GET_AUTO_SEARCH = " + 10003);
				}

				final ResAutoSearch resAutoData = (ResAutoSearch) data;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mResData != null) {
							mResData.clear();
							mResData = null;
						}

						mResData = resAutoData;

						if (Config.DEBUG) {
							Config.LogD("request", ":: (ResAutoSearch)data = " + resAutoData);
						}

						if (getUIHandler() != null) {
							getUIHandler().sendMessage(0);
						}
					}
				});
			} else if (((Response) data).getCmd() == Command.GET_TOP_SEARCH) {
				// Set on the calling thread; the UI-thread runnable reads it afterwards.
				mResTopData = (ResTopSearch) data;
				if (Config.DEBUG) {
					Config.LogD("request", ":: (ResTopSearch)data = " + mResTopData.toString());
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mResTopData.getmResult() != null) {
							if (mResTopData.getmResult().length > 0) {
								tvTop1.setText(mResTopData.getmResult()[0]);
							}
							if (mResTopData.getmResult().length > 1) {
								tvTop2.setText(mResTopData.getmResult()[1]);
							}
							if (mResTopData.getmResult().length > 2) {
								tvTop3.setText(mResTopData.getmResult()[2]);
							}
						} else {
							setTopKeywordVisibility(false);
						}
					}
				});
			}
		} else if (kindIdx == 1) {
			if (getUIHandler() != null) {
				getUIHandler().sendMessage(1, data);
			}
		} else if (kindIdx == 2) {
			if (getUIHandler() != null) {
				getUIHandler().sendMessage(2, data);
			}
		} else if (kindIdx == 19) {
			if (getUIHandler() != null) {
				getUIHandler().sendMessage(19, data);
			}
		} else if (kindIdx == 20) {
			if (getUIHandler() != null) {
				getUIHandler().sendMessage(20, errorMsg);
			}
		} else {
			getUIHandler().sendMessage(10, errorMsg);
		}
	}

	/**
	 * Does nothing while the editor is empty, so a late suggestion reply cannot replace the
	 * history list. Message 0 builds the suggestion rows; 19 and 20 show their message in dialog
	 * 115; 2 and 10 are ignored.
	 */
	public void updateData(Message msg) {
		// 기타 데이터 처리
		if (Config.DEBUG) {
			Config.LogD("request", "====== updateData ====== ");
			Config.LogD("request", ":: mEditor.getText().length() = " + mEditor.getText().length());
		}

		if (mEditor.getText().length() != 0) {
			if (msg.what == 0) {
				if (mRequestedSearchKeyword != null) {
					// Drops stale replies. Example: the request went out for "ab" but the editor
					// now holds "abc"; this reply is skipped and the debounced "abc" request
					// supplies the next one.
					if (mRequestedSearchKeyword.equals(URLEncoder.encode(mEditor.getText().toString())) == false) {
						return;
					}
				}

				if (Config.DEBUG) {
					Config.LogD("request", ":: msg.what = " + msg.what + " :: UIMessage.XML_DATA =" + 0);
				}

				if (mResData.getRecord().size() == 0 || mResData == null) {

					layoutClear();

					// == 디비 유무에 따른 디비가 없을때 보여지게 하기 ==
					mTvSearchNoHistory.setText(R.string.search_no_word); // 자동검색결과내역이
																			// 없습니다

					if (Config.DEBUG) {
						Config.LogD("request", ":: mResData.getRecord().size() == 0 || mResData == null");
					}
					return;
				}

				stopProgress();

				mList.clear();
				int count = mResData.getRecord().size();

				for (int i = 0; i < count; i++) {

					SearchListBean bean = new SearchListBean();

					bean.setKeyWord(mResData.getRecord().get(i).getContentsName());
					// Suggestion rows have no stored date or count, so both are zero.
					bean.setDate(0);
					bean.setCount(0);

					mList.add(bean);

					if (Config.DEBUG) {
						Config.LogD("request", ":: i = [" + i + "] :: " + mResData.getRecord().get(i).getContentsName());
					}
				}

				if (mList.size() > 0) {
					// New suggestions always leave delete mode, so taps search instead of
					// selecting.
					bDeleteType = false;

					// 리스트 화면 다시 재설정
					if (mArray == null)
						mArray = new ArrayList<SearchListItem>();

					mArray.clear();
					int size = mList.size();

					if (Config.DEBUG) {
						Config.LogD("request", ":: mList Size() = " + mList.size());
					}

					for (int i = 0; i < size; i++) {
						SearchListItem item = new SearchListItem();

						item.setStrTitle(mList.get(i).getKeyWord());

						mArray.add(i, item);

						if (Config.DEBUG) {
							Config.LogD("request", ":: [" + i + "] ==> " + mList.get(i).getKeyWord());
						}
					}
				}

				if (mArray.size() > 0) {
					layoutClear();
					initList();
				} else {
					layoutClear();
					mTvSearchNoHistory.setText(R.string.search_no_word);
				}

			} else if (msg.what == 2) {
			} else if (msg.what == 10) {

			} else {
				if (msg.what == 19 || msg.what == 20) {
					if (msg.obj != null) {
						setPopupMessage(msg.obj.toString(), true);
						showDialog(115);
					}
				}
			}
			logCount++;
		} // if-1
	} // method 닫음

	// // 다운로드 진행중? 상태 보는부분 시작
	public boolean isDownload() {
		boolean ret = false;
		Cursor c = null;
		try {
			c = this.getContentResolver().query(DOWNLOADS_URI, new String[]{ "_id" },
					"(status >= '100') AND (status < '199') AND (visibility IS NULL OR visibility == '0' OR visibility == '1')",
					null, null);
			if (c != null) {
				int cnt = c.getCount();
				c.close();
				c = null;

				if (Config.DEBUG) {
					Config.LogD(TAG, "##### WebViewMainScreen :: onPrepareOptionsMenu() - itemSize: " + cnt);
				}

				if (cnt > 0) {
					isDownloading = true;
					return true;
				}else{
					isDownloading = false;
				}
			} else {
				isDownloading = false;
			}
		} catch (Exception e) {
			if (Logger.isErrorEnabled()) {
				Logger.e(getClass(), e);
			}
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return ret;
	}

	/**
	 * Picks the option menu variant by download state, then hides the keyboard so it does not stay
	 * up behind the menu.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		// 다운로드 개수 파악 및 아이콘 설정
		if (Config.DEBUG) {
			Config.LogD(TAG, "##### SearchBasicScreen :: onPrepareOptionsMenu() - in!!!");
		}
		this.isDownload();
		if (isDownloading) {
			setCurruntOptionMenu(1);
		} else {
			setCurruntOptionMenu(0);
		}

		// option버튼 클릭시 softKeyBord도 동시에 retain되는 것을 방지
		SoftKeyboardDown();

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		
		case R.id.close:
			showDialog(106);
			break;
			
		case R.id.reflash:
			getSearchWordList();
            if(Config.DEBUG) Config.LogD("onMenuItemSelected", "새로고침");
            break;
            
		case R.id.downLoad:
			DownloadNotification downNoti = new DownloadNotification(this);
			if( downNoti.getDownloadingItemSize() > 0 ){
				Intent intentDown = new Intent(this, DownloadScreen.class);
				intentDown.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intentDown);
			}else{
				Toast.makeText(SearchBasicScreen.this, getResources().getText(R.string.download_no_item), Toast.LENGTH_SHORT).show();
			}
			break;
			
		case R.id.notice:
			Intent it = new Intent(SearchBasicScreen.this, WebViewMainScreen.class);
			it.putExtra("GO_MENU","NOTICE");
			it.putExtra("GO_SUB_MENU_ID","");
			it.putExtra("GO_SUB_MENU_KEYWORD","");
			it.putExtra("GO_SUB_MENU_SUB_KEYWORD","");
			it.putExtra("GO_SUB_MENU_P_ID","");
			it.putExtra("GO_SUB_MENU_TYPE","");
			it.putExtra("GO_SUB_MENU_P_TYPE","");			
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			it.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

			it.putExtra("INTENT_EXTRA_NAME_CALLED_FROM", 20);
			this.startActivity(it);			
			break;
		}
		return false;
	}

	@Override
	protected void externalAccess(Intent intent) {
	}

	@Override
	public void contentsStatusChange(String contentsID, int contentsStatus, String progress) {
		if (Config.DEBUG) {
			Config.LogD(TAG, "contentsStatusChange() - contentsID : " + contentsID);
			Config.LogD(TAG, "contentsStatusChange() - contentsStatus : " + contentsStatus);
			Config.LogD(TAG, "contentsStatusChange() - progress : " + progress);
		}
	}

	@Override
	public void refreshUpdateCount() {
	}

	private final char[] INITIAL_JAUM_SOUND = { 0x3131, 0x314E };
	private final char[] INITIAL_MOUM_SOUND = { 0x314F, 0x3163 };

	/**
	 * True when the character lies in either inclusive range, INITIAL_JAUM_SOUND[0] to [1] or
	 * INITIAL_MOUM_SOUND[0] to [1].
	 */
	private boolean isInitialSound(char searar) {
		if (searar >= INITIAL_JAUM_SOUND[0] && searar <= INITIAL_JAUM_SOUND[1]) {
			return true;
		} else if (searar >= INITIAL_MOUM_SOUND[0] && searar <= INITIAL_MOUM_SOUND[1]) {
			return true;
		}
		return false;
	}

	// ---LinearAdapter---
	public class SearchListAdapter extends ArrayAdapter<SearchListItem> { // 1.
																			// 필요한
																			// 변수와
																			// 생성자
																			// 선언
		private Activity ctx;
		private int resource;
		private ArrayList<SearchListItem> items;
		private LayoutInflater mInflater;
		
		public SearchListAdapter(Activity context, int resource, ArrayList<SearchListItem> items) {

			super(context, resource, items);
			this.ctx = context;
			this.resource = resource;
			this.items = items;
			this.mInflater = ctx.getLayoutInflater();

			if (Config.DEBUG) {
				Config.LogD(TAG, "====== search word ====== :: " + mEditor.getText().toString());
			}
		}

		// 2. getView()
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			ViewHolder holder = null;
			if (v == null) {
				v = mInflater.inflate(resource, null); // 3. 레이아웃 인플레이션
				holder = new ViewHolder();
				holder.text = (TextView) v.findViewById(R.id.search_item_title); // 5.
																				// View를
																				// 사용하여
																				// 레이아웃
																				// 설정
				holder.checkLine = (ImageView) v.findViewById(R.id.search_item_check_line);
				holder.checkImage = (ImageView) v.findViewById(R.id.search_item_check);

				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			String mText = mEditor.getText().toString();
			String mText2 = items.get(position).getStrTitle();

			if (Config.DEBUG) {
				Config.LogD(TAG, "getView[" + position + "] bDeleteType = " + bDeleteType);
			}

			if (bDeleteType) {
				holder.checkImage.setVisibility(View.VISIBLE);
				holder.checkLine.setVisibility(View.VISIBLE);

				if (Config.DEBUG) {
					Config.LogD(TAG, "getView[" + position + "] isbSelect = " + items.get(position).isbSelect());
				}

				if (items.get(position).isbSelect()) {
					holder.checkImage.setImageResource(R.drawable.list_check_check);
				} else {
					holder.checkImage.setImageResource(R.drawable.list_check_uncheck);
				}
			} else {
				holder.checkImage.setVisibility(View.GONE);
				// Clears the image so a recycled row from delete mode shows no stale check.
				holder.checkImage.setImageDrawable(null);
				holder.checkLine.setVisibility(View.GONE);
			}

			if ("".equals(mText) || mText == null) {
				// 검색어가 없으면 텍스트 색깔 변경없음
				holder.text.setText(mText2);
			} else {
				// 검색어와 일치하는 부분을 강조 표시
				holder.text.setTextColor(Color.parseColor("#464646"));
				if (mText2.indexOf(mText) != -1) { // *** 검색어 부분추출 텍스트
												  // 컬러 부분 ***
					SpannableString spb = new SpannableString(mText2);
					spb.setSpan(new ForegroundColorSpan(Color.parseColor("#f05154")), mText2.indexOf(mText), mText.length() + mText2.indexOf(mText), 0);
					spb.setSpan(new StyleSpan(Typeface.BOLD), mText2.indexOf(mText), mText.length() + mText2.indexOf(mText), 0);
					// Clears the text before appending, so the styled span replaces the row's old
					// text.
					holder.text.setText("");
					holder.text.append(spb);
				} else {
					holder.text.setText(mText2);
				}
			}

			return v;

		}

	}

	/**
	 * One list row: its keyword title and its selection flag for delete mode.
	 */
	static class SearchListItem {
		private String strTitle = "";
		private boolean bSelect = false;

		public String getStrTitle() {
			return strTitle;
		}

		public void setStrTitle(String strTitle) {
			this.strTitle = strTitle;
		}

		public boolean isbSelect() {
			return bSelect;
		}

		public void setbSelect(boolean bSelect) {
			this.bSelect = bSelect;
		}

	}

	/**
	 * Row child views cached in the row's tag so getView skips the findViewById lookups when a row
	 * is reused.
	 */
	static class ViewHolder {
		ImageView checkLine;
		ImageView checkImage;
		TextView text;
	}

}

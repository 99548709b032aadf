/*
 * Splash activity that decides the user's auth type, runs the market's initialization service and
 * then opens the home screen or reports an error. onCreate clears CommonDao.CHECK_KT for
 * subscribers outside the expected prefix, then apl_SetAuthData derives an auth type from the
 * account info and the stored SSO cookie and writes it to SettingProvider and two static fields.
 * onStart registers the result receiver and, when CHECK_KT holds, starts InitializeService;
 * otherwise it opens Canvas and finishes. The receiver either shows completion and opens
 * CanvasHome after one second, or shows a toast or dialog 100. The static IS_INITIALIZE_ONGOING
 * flag lets a relaunch from history skip initialization.
 */
package com.kt.olleh.storefront.framework;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixterix.GeneralException;
import com.ixterix.NotSupportException;
import com.ixterix.sys.AccountInfo;
import com.ixterix.sys.Property;
import com.kt.olleh.manager.provider.SettingProvider;
import com.kt.olleh.manager.service.InitializeService;
import com.kt.olleh.manager.util.StringUtils;
import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.control.CircleProgress;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.popup.PopupAlert;
import com.kt.olleh.storefront.popup.PopupOnClickListener;

public class InitOllehMarket extends Activity implements View.OnClickListener {
	private final String TAG = getClass().getSimpleName();

	/**
	 * Static, so it is shared by every instance of this activity. It is set in onStart and cleared
	 * on completion, on error or on the non-KT path, and it is read in onCreate on a history
	 * relaunch.
	 */
	private static boolean IS_INITIALIZE_ONGOING = false;

	private ImageView mLoadingView = null;
	private ImageView mCloseView = null;

	private TextView mInfoText = null;
	private CircleProgress mProgress = null;

	/**
	 * Set by the receiver on failure and read by onPrepareDialog, so dialog 100 shows the latest
	 * failure text.
	 */
	private String mErrorMsg = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.init_olleh_market);

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String subscribeId = tm.getSubscriberId();
		// A null subscriber ID leaves CHECK_KT unchanged, so the KT path is the fallback when no
		// SIM ID can be read.
		if (subscribeId != null && !subscribeId.startsWith("45008")) {// KT
			CommonDao.CHECK_KT = false;
		}

		// Runs before the layout views are used. It must run before onStart, which branches on
		// CHECK_KT and relies on the auth type being stored.
		apl_SetAuthData();
		mInfoText = (TextView) findViewById(R.id.infoText);
		mLoadingView = (ImageView) findViewById(R.id.loading);

		if (mInfoText != null) {
			mInfoText.setText(R.string.olleh_market_initializing);
		}
		mProgress = new CircleProgress();
		if (mProgress != null) {
			mProgress.setLoadingImageView(mLoadingView);
			mProgress.loadingResume(mProgress.getLoadingImageView());
			mProgress.getLoadingImageView().setVisibility(View.VISIBLE);
		}
		TextView versionView = (TextView) findViewById(R.id.versionText);
		String versionName = StringUtils.appVersion(this);
		versionView.setText("V " + versionName);

		mLoadingView = (ImageView) findViewById(R.id.loading);
		mCloseView = (ImageView) findViewById(R.id.close);

		mCloseView.setOnClickListener(this);

		// A relaunch from the recent-apps list skips initialization and opens CanvasHome directly,
		// unless initialization is already running. The activity then finishes in either case.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
			if (Config.DEBUG) {
				Config.LogI(TAG, "Activity launched from history");
			}

			if (!IS_INITIALIZE_ONGOING) {
				startOllehMarket();
			}

			finish();
		}

		if (Config.DEBUG) {
			Config.LogD(TAG, "Create contents initialize..");
		}

	}

	/**
	 * Auth type rules: without CHECK_KT it is always 0. With CHECK_KT, a valid account plus a
	 * non-empty cookie gives 1, and any other case gives 2. The value goes into the
	 * SettingProvider row, CommonDao.AUTH_TYPE and the manager Config.AUTH_TYPE. Returns false
	 * only when an exception is caught.
	 */
	private boolean apl_SetAuthData() {
		boolean result = true;
		boolean isOpened = false;
		Cursor cursor = null;
		try {
			ContentValues values = new ContentValues();
			String ssoCookie = "";
			if (isVaildAccountInfo()) {

				ssoCookie = getSDPCookieFromDB();

				if (ssoCookie == null || "".equals(ssoCookie)) {
					if (CommonDao.CHECK_KT) {
						values.put("auth_type", "2");
						CommonDao.AUTH_TYPE = 2;
						com.kt.olleh.manager.common.Config.AUTH_TYPE = 2;
						if (Config.DEBUG)
							Config.LogD(TAG, "Settings.COLUMN_AUTH_TYPE == 2");
					} else {
						values.put("auth_type", "0");
						CommonDao.AUTH_TYPE = 0;
						com.kt.olleh.manager.common.Config.AUTH_TYPE = 0;
						if (Config.DEBUG)
							Config.LogD(TAG, "Settings.COLUMN_AUTH_TYPE == 0");
					}

				} else {
					if (CommonDao.CHECK_KT) {
						values.put("auth_type", "1");
						CommonDao.AUTH_TYPE = 1;
						com.kt.olleh.manager.common.Config.AUTH_TYPE = 1;
						if (Config.DEBUG)
							Config.LogD(TAG, "Settings.COLUMN_AUTH_TYPE == 1");
					} else {
						values.put("auth_type", "0");
						CommonDao.AUTH_TYPE = 0;
						com.kt.olleh.manager.common.Config.AUTH_TYPE = 0;
						if (Config.DEBUG)
							Config.LogD(TAG, "Settings.COLUMN_AUTH_TYPE == 0");
					}
				}
			} else {
				if (CommonDao.CHECK_KT) {
					values.put("auth_type", "2");
					CommonDao.AUTH_TYPE = 2;
					com.kt.olleh.manager.common.Config.AUTH_TYPE = 2;
					if (Config.DEBUG)
						Config.LogD(TAG, "Settings.COLUMN_AUTH_TYPE == 2");
				} else {
					values.put("auth_type", "0");
					CommonDao.AUTH_TYPE = 0;
					com.kt.olleh.manager.common.Config.AUTH_TYPE = 0;
					if (Config.DEBUG)
						Config.LogD(TAG, "Settings.COLUMN_AUTH_TYPE == 0");
				}
			}

			ContentResolver cr = getApplicationContext().getContentResolver();
			// A null selection targets every row. The return value is the number of rows changed,
			// so 0 means nothing was stored.
			int authFlag = cr.update(SettingProvider.CONTENT_URI, values, null, null);

			// retry the settings update up to 10 times
			if (authFlag == 0) {
				// Retries run back to back with no delay, so there are at most 11 attempts in all.
				// The method still returns true if every attempt changes 0 rows.
				for (int tryCount = 0; tryCount < 10; tryCount++) {
					authFlag = cr.update(SettingProvider.CONTENT_URI, values, null, null);
					if (authFlag > 0) {
						break;
					} else {
						continue;
					}
				}
			}

		} catch (Exception e) {
			result = false;
			Config.LogE(TAG, e.getMessage());
		} finally {
			if (isOpened) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Reads sso_cookie from the first settings row. It returns "" when the cursor is null or empty
	 * or an exception is caught, and it may return null when the column itself holds null, which
	 * is why the caller checks both.
	 */
	public String getSDPCookieFromDB() {
		String mSDPCookie = "";
		Cursor cursor = null;
		String cookie = "";

		try {
			ContentResolver cr = getApplicationContext().getContentResolver();
			String[] projection = new String[] { "sso_cookie" };
			cursor = cr.query(SettingProvider.CONTENT_URI, projection, null, null, null);
			if ((cursor != null) && (cursor.moveToFirst())) {
				cookie = cursor.getString(cursor.getColumnIndexOrThrow("sso_cookie"));
				Config.LogD(this.getClass().getSimpleName(), "getSDPCookie::cookie = " + cookie);
				mSDPCookie = cookie;
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return mSDPCookie;
	}

	/**
	 * True only when both id and password are non-null and non-blank after trimming. A Property
	 * exception is printed and leaves the result false, so the user is treated as unauthenticated.
	 */
	public boolean isVaildAccountInfo() {
		boolean result = false;
		Property property = new Property();

		try {
			AccountInfo accountInfo = property.getShowAccountInfo();

			// 아이디 및 비밀번호가 공백일 경우 미인증사용자로 처리
			if (accountInfo != null && accountInfo.id != null && accountInfo.id.trim().length() > 0
					&& accountInfo.password != null && accountInfo.password.trim().length() > 0) {
				result = true;
			} else {
				result = false;
			}
		} catch (NotSupportException nse) {
			nse.printStackTrace();
		} catch (IllegalAccessException ia) {
			ia.printStackTrace();
		} catch (GeneralException g) {
			g.printStackTrace();
		}

		Config.LogD(this.getClass().getSimpleName(), "isVaildAccountInfo()  result => " + result);
		return result;
	}

	public void startOllehMarket() {
		Intent intent = new Intent(this, CanvasHome.class);
		startActivity(intent);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (Config.DEBUG) {
			Config.LogD(TAG, "Start contents initialize..");
		}

		Intent intent;

		Bundle extras = getIntent().getExtras();
		// The package_name extra is passed on unchanged to InitializeService on the KT path.
		String packageName = extras.getString("package_name");

		if (Config.DEBUG) {
			Config.LogD(TAG, "Create contents initialize package name : " + packageName);
		}

		IS_INITIALIZE_ONGOING = true;
		// Registered here and unregistered in onDestroy. The result of InitializeService arrives
		// through this action.
		registerReceiver(receiver, new IntentFilter("com.kt.olleh.intent.action.CONTENTS_ENTIRE_INSTALL_INFO_EXTRACT_RECEIVED"));

		// Only the KT path waits for the broadcast. The other path opens the login canvas at once
		// and clears the flag so a later history relaunch is not blocked.
		if (CommonDao.CHECK_KT) {
			intent = new Intent(this, InitializeService.class);
			intent.setAction("com.kt.olleh.intent.action.INSTALL_OLLEHMARKET_KAF_INITIALIZE");
			intent.putExtra("package_name", packageName);
			startService(intent);
		} else {
			callSDPLogin(false, "");
			IS_INITIALIZE_ONGOING = false;
			finish();
		}
	}

	/**
	 * Starts the Canvas activity; neither argument affects the intent.
	 */
	public void callSDPLogin(boolean bLoginType, String strPutUserId) {
		Config.LogD(this.getClass().getSimpleName(), "callSDPLogin()");
		Intent intent = new Intent(this, Canvas.class);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mProgress != null) {
			mProgress.onDestroy();
			mProgress = null;
		}

		// unregisterReceiver throws IllegalArgumentException when the receiver was never
		// registered, for example when onStart did not run. Setting the field to null stops a
		// second attempt.
		if (receiver != null) {
			try {
				unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				if (Config.DEBUG) {
					Config.LogI(TAG, "receiver already unregister");
				}
			}
			receiver = null;
		}

		if (Config.DEBUG) {
			Config.LogD(TAG, "Destory contents initialize..");
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// getInt returns 0 when the key is absent, and kaf_result 0 is the success branch.
			int kaf_result = intent.getExtras().getInt("kaf_result");
			int init_result = intent.getExtras().getInt("init_result");

			Config.LogD(TAG, "kaf_result : " + kaf_result);
			Config.LogD(TAG, "init_result : " + init_result);

			boolean isNeedPopup = false;
			mErrorMsg = null;

			// Success: the close button is disabled so it cannot end the process during the
			// one-second pause. A background thread then clears the flag, opens CanvasHome on the
			// KT path and finishes.
			if (kaf_result == 0) {
				if (mInfoText != null) {
					mInfoText.setText(R.string.olleh_market_complete_initializing);

				}

				ImageView close = (ImageView) findViewById(R.id.close);
				if (close != null) {
					close.setSelected(false);
					close.setEnabled(false);
				}
				if (mProgress != null) {
					mProgress.loadingComplete(mProgress.getLoadingImageView());

				}
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(1000);
							IS_INITIALIZE_ONGOING = false;

							if (CommonDao.CHECK_KT) {
								startOllehMarket();
							}
							finish();
						} catch (Exception e) {

						}
					}
				}).start();
			} else {
				// The init_result message is always overwritten by the kaf_result switch below,
				// because every kaf case, including default, assigns mErrorMsg. For example, kaf
				// -2 with init -1 shows no_usim_info.
				switch (init_result) {
				case -1: // INIT_RESULT_FAIL
					mErrorMsg = getString(R.string.failed_kafinit);
					break;
				}
				switch (kaf_result) {
				case -5:
					// Only kaf_result -5 uses the dialog; every other failure shows a toast and
					// finishes.
					isNeedPopup = true;
					mErrorMsg = getString(R.string.failed_kafinit);
					break;
				case -2:
					mErrorMsg = getString(R.string.no_usim_info);
					break;
				case -3:
					mErrorMsg = getString(R.string.illegal_app);
					break;
				case -1:
					mErrorMsg = getString(R.string.failed_kafinit);
					break;
				default:
					mErrorMsg = getString(R.string.failed_kafinit);
					break;
				}
			}

			// mErrorMsg stays null on the success branch, so this block runs only for failures.
			if (mErrorMsg != null) {
				IS_INITIALIZE_ONGOING = false;
				if (isNeedPopup) {
					// onCreateDialog builds dialog 100 the first time, and onPrepareDialog runs
					// before each showing to load mErrorMsg.
					showDialog(100);
				} else {
					Toast.makeText(getApplicationContext(), mErrorMsg, Toast.LENGTH_LONG).show();
					finish();
				}
			}
		}

	};

	@Override
	public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
			// Close finishes the activity and then ends the whole process with System.exit(0).
			case R.id.close:
				finish();
				System.exit(0);
				break;
			}
		}

	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		return super.onCreateDialog(id, args);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case 100:
			dialog = new PopupAlert(InitOllehMarket.this, 1, 0);
			((PopupAlert) dialog).setTitle(R.string.notice);
			((PopupAlert) dialog).setMessage(R.string.unknown_app_service_type);
			// The dialog cannot be cancelled, so the confirm button is the only way out, and it
			// finishes the activity.
			dialog.setCancelable(false);
			((PopupAlert) dialog).setButton(0, getString(R.string.confirm), new PopupOnClickListener(dialog) {
				@Override
				public void onClick(View v) {
					super.onClick(v);
					finish();
				}
			});
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog, args);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 100:
			((PopupAlert) dialog).setTitle(R.string.notice);
			((PopupAlert) dialog).setMessage(mErrorMsg);
			break;
		}

		super.onPrepareDialog(id, dialog);
	}
}

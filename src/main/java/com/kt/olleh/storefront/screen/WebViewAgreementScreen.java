/*
 * Shows a terms page in an OllehMarketWebView, loading the URL passed in the launching intent's
 * "TERMS_URL" extra and exposing a WebViewJavaScriptExtention bridge to the page as "olleh".
 * Vertical drags on the web view add up to a running distance: a drag of more than 100 units
 * upward slides the bottom toolbar in, and one of more than 100 units downward or a 3-second
 * handler timeout hides it. The back key and popups 129 and 130 hand control back to the page
 * through the bridge, which receives the history-back request or the chosen button as "1" or "2".
 * Most other base-class callbacks do nothing on this screen.
 */
package com.kt.olleh.storefront.screen;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.control.BottomToolBar;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.framework.OllehMarketWebView;
import com.kt.olleh.storefront.framework.ScreenUtil;
import com.kt.olleh.storefront.framework.WebActivityExtention;
import com.kt.olleh.storefront.popup.PopupAlert;
import com.kt.olleh.storefront.popup.PopupOnClickListener;
import com.kt.olleh.storefront.popup.PopupToast;

import java.util.ArrayList;

public class WebViewAgreementScreen extends WebActivityExtention {

	private static final String TAG = "WebViewAgreementScreen";

	public static String ADD_PHONE_URL;
	public Context wvAct;
	public OllehMarketWebView wvAgreement;
	WebViewJavaScriptExtention agreementScreen;
	boolean isDownloading = false;
	private boolean bInit = false;
	private boolean bStartAnimation = false;
	/**
	 * Y of the previous touch event, so each move adds only the distance since the last one.
	 */
	private float fPosY = 0;
	/**
	 * Drag distance summed over the current gesture, kept within -100..100 and cleared when the
	 * finger lifts.
	 */
	private float fMoveValues = 0;
	/**
	 * Tracks whether the toolbar is shown, so repeated show or hide requests do not restart its
	 * animation.
	 */
	private boolean bBtnVisibility = false;
	/**
	 * Message code the handler uses to hide the toolbar after a delay.
	 */
	private final int HIDE_BOTTOM_TOOLBAR = 500;
	private BottomToolBar toolbarLinear = null;
	private Animation fade_btn_buttom = null;
	private Animation fade_btn_top = null;

	String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		url = getIntent().getStringExtra("TERMS_URL");

		setContentView(R.layout.agreement_webview_screen);

		if (Config.DEBUG)
			Config.LogD("=== " + TAG + " ===", "onCreate");

		// Must run after setContentView, because it looks up the web view by id in that layout.
		webViewInit();

		toolbarLinear = (BottomToolBar) findViewById(R.id.linear_toolbar);
		// The toolbar starts hidden, matching bBtnVisibility being false.
		toolbarLinear.setVisibility(View.GONE);

		fade_btn_top = AnimationUtils.loadAnimation(this, R.anim.fade_btn_top);
		fade_btn_buttom = AnimationUtils.loadAnimation(this,
				R.anim.fade_btn_buttom);

		mCalledFrom = 20;
		setCurruntOptionMenu(-1);
	}

	private void webViewInit() {

		wvAgreement = (OllehMarketWebView) findViewById(R.id.layout_webview);
		bCategoryLoading = true;
		if (wvAgreement != null) {

			wvAgreement.setActivityExtention(this);
			wvAgreement.setOnTouchListener(listener);

			// The bridge is created and registered only once; a later call reuses it.
			if (agreementScreen == null) {
				agreementScreen = new WebViewJavaScriptExtention(this, wvAgreement);
				wvAgreement.addJavascriptInterface(agreementScreen, "olleh");
			}
			wvAgreement.setWebJSContext(agreementScreen);
		}

		if (Config.DEBUG)
			Config.LogD(TAG, "### wvAgreement.loadUrl : "
					+ ScreenUtil.WEB_URL_DEFAULT);

		if (Config.DEBUG)
			Config.LogD(TAG,
					"### before CommonDao.INIT_INFO_COMPLETE => "
							+ CommonDao.INIT_INFO_COMPLETE);

		if (Config.DEBUG)
			Config.LogD(TAG,
					"### after CommonDao.INIT_INFO_COMPLETE => "
							+ CommonDao.INIT_INFO_COMPLETE);

		wvAgreement.loadUrl(url);
	}

	private View.OnTouchListener listener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			// Returning true consumes the event, so the web view gets no touch while this flag is
			// set.
			if (bStartAnimation)
				return true;

			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				fPosY = ev.getY();

			} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				// Finger moving up makes the sum positive. Example: down at y=500, moves to 440
				// (+60) and then to 390 (+50), giving 110, which is clamped to 100 and shows the
				// toolbar.
				fMoveValues += (fPosY - ev.getY());
				// Show or hide the bottom toolbar once the drag passes the threshold
				if (fMoveValues > 100) {
					// Clamping means reversing direction takes more than 200 units of drag: from
					// 100 the sum must fall below -100 before the toolbar hides.
					fMoveValues = 100;
					apl_StartButtomToolbar(true);
				} else if (fMoveValues < -100) {
					fMoveValues = -100;
					apl_StartButtomToolbar(false);
				}
				fPosY = ev.getY();

			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				// Resetting on lift makes each gesture start from zero.
				fMoveValues = 0;
				fPosY = 0;
			}
			// Returning false lets the web view still scroll and handle the touch.
			return false;
		}

	};

	private void apl_StartButtomToolbar(boolean bVisibility) {

		if (bVisibility) {
			// ##  상단에서 하단으로 등장한다
			mBottomHandler.removeMessages(HIDE_BOTTOM_TOOLBAR);
			// Each show request restarts the 3-second timer, so the toolbar stays up while the
			// user keeps dragging upward.
			mBottomHandler.sendEmptyMessageDelayed(HIDE_BOTTOM_TOOLBAR, 3000);

			if (false == bBtnVisibility) {
				bBtnVisibility = true;
				toolbarLinear.setVisibility(View.VISIBLE);
				// Wires the toolbar buttons to clickListener each time the toolbar appears.
				toolbarLinear.apl_Init(clickListener);
				toolbarLinear.startAnimation(fade_btn_top);
			}
		} else {
			// ##  하단에서 상단으로 숨는다.
			mBottomHandler.removeMessages(HIDE_BOTTOM_TOOLBAR);
			if (bBtnVisibility) {
				bBtnVisibility = false;
				// The listener is attached before the fade starts. When the fade ends, the toolbar
				// is hidden and its buttons get an empty click handler, so taps no longer reach
				// clickListener.
				fade_btn_buttom.setAnimationListener(new Animation.AnimationListener() {

					public void onAnimationEnd(Animation animation) {
						toolbarLinear.setVisibility(View.GONE);
						toolbarLinear
								.apl_Init(new android.view.View.OnClickListener() {

									public void onClick(View view) {
									}
								});
					}

					public void onAnimationRepeat(Animation animation) {

					}

					public void onAnimationStart(Animation animation) {

					}
				});
				toolbarLinear.startAnimation(fade_btn_buttom);
			}

		}

	}

	/**
	 * Receives the delayed HIDE_BOTTOM_TOOLBAR message and hides the toolbar through the same path
	 * as a downward drag.
	 */
	private Handler mBottomHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDE_BOTTOM_TOOLBAR: {

				apl_StartButtomToolbar(false);
				return;
			}
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Only the top button is handled; it asks the bridge to scroll the page to the top.
			switch (v.getId()) {
			case R.id.toolbar_top: {
				if (agreementScreen != null && wvAgreement != null) {
					agreementScreen.processN2W_nw_goTop(wvAgreement);
				}
				break;
			}

			}
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// While a progress indicator is showing, back is swallowed. Otherwise the page's
			// history-back runs through the bridge, and the activity is not finished here.
			if (bShowProgress) {
				return true;
			} else {
				agreementScreen.processN2W_nw_historyBack(wvAgreement, "nil");
				return true;
			}

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Stores the message and button labels in the base class, then picks a dialog. With bReturn
	 * false, dialog 100 from the base class is shown. With bReturn true, bPopupBtn true shows
	 * two-button dialog 129 and false shows one-button dialog 130.
	 */
	public void setMessageBox(String boxMsg, boolean isExit, boolean bPopupBtn,
			boolean bReturn, String strBtn1, String strBtn2) {

		super.setPopupMessage(boxMsg, isExit, strBtn1, strBtn2);
		if (bReturn) {
			removeDialog(bPopupBtn ? 129 : 130); // built anew with this message and its labels
			if (!bPopupBtn) {
				showDialog(130);
			} else {
				showDialog(129);
			}
		} else {
			showDialog(100);
		}
	}

	@Override
	public OllehMarketWebView getWebView() {
		return null;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 129: { // 버튼이 2개관련 공동팝업 처리
			PopupAlert alert = new PopupAlert(this, 2, 0);
			dialog = alert;
			alert.setMessage(getPopupMessage());
			String btnMsg1 = this.getString(R.string.confirm);
			// A null or empty label falls back to the standard confirm text; the second button
			// falls back to cancel the same way.
			if (this.getmPopupButton1() != null && !"".equals(this.getmPopupButton1()))
				btnMsg1 = this.getmPopupButton1();

			String btnMsg2 = this.getString(R.string.cancel);
			if (this.getmPopupButton2() != null && !"".equals(this.getmPopupButton2()))
				btnMsg2 = this.getmPopupButton2();

			alert.setButton(0, btnMsg1, new PopupOnClickListener(dialog) {
				public void onClick(View v) {
					super.onClick(v);
					// The page learns which button was pressed: "1" for the first, "2" for the
					// second.
					agreementScreen.processN2W_nw_popupResult(wvAgreement, "1");
				}
			});
			
			alert.setButton(1, btnMsg2, new PopupOnClickListener(dialog) {
				public void onClick(View v) {
					super.onClick(v);
					agreementScreen.processN2W_nw_popupResult(wvAgreement, "2");
				}
			});
			
			break;
		}
		case 130: { // Confirm 버튼 한개짜리 공동팝업
			PopupAlert alert = new PopupAlert(this, 1, 0);
			dialog = alert;
			alert.setMessage(getPopupMessage());
			String btnMsg = this.getString(R.string.confirm);
			if (this.getmPopupButton1() != null && !"".equals(this.getmPopupButton1())) {
				btnMsg = this.getmPopupButton1();
			}
			alert.setButton(0, btnMsg, new PopupOnClickListener(dialog) {
				public void onClick(View v) {
					super.onClick(v);
					agreementScreen.processN2W_nw_popupResult(wvAgreement, "1");
					// After reporting to the page, the whole market is exited if the stored popup
					// state asks for it.
					if (isPopupNeedMarketExit()) {
						exitMarket();
					}
				}
			});
			

			break;
		}

		case 126: { // Opens the detail page of a fixed product
			PopupAlert alert = new PopupAlert(this, 2, 0);
			dialog = alert;
			alert.setButton(0, getString(R.string.yes), new PopupOnClickListener(dialog) {
				public void onClick(View v) {
					super.onClick(v);

					WebViewJavaScriptExtention.GO_MENU menu = new WebViewJavaScriptExtention.GO_MENU();
					menu.type = "A";
					menu.p_id = "51200006956072";
					agreementScreen.processN2W_nw_goMenu(wvAgreement, "DETAIL", menu, true);
				}
			});
			alert.setButton(1, getString(R.string.no), new PopupOnClickListener(dialog) {

				@Override
				public void onClick(View v) {
					super.onClick(v);
				}
			});
			break;
		}
		// Other ids, such as 100 and 106, are built by the base class.
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	protected void onPause() {

		super.onPause();

    }
	
	protected void onResume() {
		
		// Marks in preferences that a web view screen is active, before the base onResume runs;
		// WebViewBuyScreen writes "N" to the same key.
		CommonDao.setPreference(getApplicationContext(), "IS_WEBVIEW", "Y");		
		super.onResume();
		if (Config.DEBUG)
			Config.LogD("=== " + TAG + " ===", "onResume");

	}

	// ========================================================================================
	public void showToastMessage(String msg) {
		// Shown for the long toast duration.
		PopupToast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	public void setKakaoMessageBox(String boxMsg, boolean isExit) {

	}

	public void runApp(String cid) {

	}

	public void downloadApps(String cid, String appID, String type) {

	}

	public void musicStreaming(String musicPtype, String musicPid,
			String musicNid, String musicFtype, String musicStatus) {

	}

	public void musicPlayer(String cid, String title, String singer) {

	}

	public void musicStop(boolean bBackClick) {

	}

	public void musicStreamError() {

	}

	public void progressStop() {

	}

	public void refreshUpdateCount() {

	}

	public void reStreamData() {

	}

	public void otnPlayer(String ptype, String pid, String nid) {

	}

	public void callPayWebView(String url) {

	}

	public void payWebClose(String closeType, WebViewJavaScriptExtention.PaymentResult param) {

	}

	public void goRecommend() {

	}

	public void callBusinessNumber() {

	}

	public void onBack() {

	}

	public void backRecommendScreen() {
		// Both overloads show dialog 106, built by the base class; the menu index argument is
		// ignored.
		showDialog(106);

	}

	public void backRecommendScreen(String strMenuIndex) {
		showDialog(106);
	}

	public void setMbfOptionMenu(int op) {

	}

	public void allUpdate() {

	}

	public void openAuth() {

	}

	public void openWriter(String type, String title, String limit, String text, String id) {

	}

	public void goWebViewBuyScreen(String url) {

	}

	public void goWebViewBuyScreenEnd(String code, String msg) {

	}

	public void scriptLoadurl(String url) {
		// Loads through the view's superLoadUrl rather than loadUrl.
		wvAgreement.superLoadUrl(url);
	}

	public void goMenuTab(String strMenu, String strTab, String strUrl) {

	}

	public void getBuyCheck(String pType, String pId, String kType,
			String kId) {

	}

	public void setSelectBox(ArrayList<WebViewJavaScriptExtention.SELECT_POPUP> items) {

	}

	public void setSecurityPopup(String strScurityFlag) {

	}

	@Override
	public void setSelectBox(ArrayList<WebViewJavaScriptExtention.SELECT_POPUP> items, String title) {

	}

	@Override
	public void apl_setBtnCateHomeVisibility(int visibility) {
		
	}
}

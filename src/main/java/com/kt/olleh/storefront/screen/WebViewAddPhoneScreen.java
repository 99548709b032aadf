/*
 * Hosts a web page for adding a phone and reports how the screen ended by broadcast. onCreate sets
 * the layout and calls webViewInit, which registers a JavaScript bridge under the name "olleh",
 * sends the bridge a MY_SET_PHONEMANAGER menu request and loads the default web address. The back
 * key (when no progress is shown) broadcasts ADD_PHONE_RESULT "N" and goRecommend broadcasts "Y";
 * both then restore the global init flag if this screen set it, and finish. setMessageBox picks a
 * dialog id, onCreateDialog builds that popup, and its buttons send the choice back to the page
 * through the bridge. Many base-class callbacks are left empty here.
 */
package com.kt.olleh.storefront.screen;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.framework.OllehMarketWebView;
import com.kt.olleh.storefront.framework.ScreenUtil;
import com.kt.olleh.storefront.framework.WebActivityExtention;
import com.kt.olleh.storefront.popup.AddPhonePopupAlert;
import com.kt.olleh.storefront.popup.PopupAlert;
import com.kt.olleh.storefront.popup.PopupOnClickListener;

import java.util.ArrayList;

public class WebViewAddPhoneScreen extends WebActivityExtention
{
	/**
	 * Static, so every instance shares it; it is reassigned from ScreenUtil.WEB_URL_ADD_PHONE on
	 * each onCreate.
	 */
	public static String ADD_PHONE_URL;
	public OllehMarketWebView wvAddPhone; //휴대폰 추가 WebView
	public Context wvAct;					//WebActivity Context

	/**
	 * JavaScript bridge created in webViewInit; setAddPhone and the popup buttons call it, so they
	 * rely on webViewInit having found the web view.
	 */
	WebViewJavaScriptExtention addPhoneScreen;
	
	private static final String TAG = "WebViewAddPhoneScreen";

	boolean isDownloading = false;
	
	/**
	 * True only when this instance switched CommonDao.INIT_INFO_COMPLETE from false to true, so
	 * that on exit only that instance puts it back to false.
	 */
	private boolean bInit = false;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		setServerUrlPAS();
		wvAct = this;
		bCategoryLoading = true;
		setContentView(R.layout.add_phone_webview_screen);

		// Starts false; both exit paths (back key and goRecommend) set it to true before
		// broadcasting.
		bExternalYN = false;

		if(Config.DEBUG)
		{
			Config.LogD("=== " + TAG + " ===", "onCreate");
		}
		ADD_PHONE_URL = ScreenUtil.WEB_URL_ADD_PHONE;
		webViewInit();

		// -1 is passed to the base class as the current option menu state.
		setCurruntOptionMenu(-1);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	protected void onResume()
	{
		// The preference is written before super.onResume runs.
		CommonDao.setPreference(getApplicationContext(), "IS_WEBVIEW", "Y");
		super.onResume();

		if(Config.DEBUG)
		{
			Config.LogD("=== " + TAG + " ===", "onResume");
		}
	}

	private void webViewInit()
	{
		wvAddPhone = (OllehMarketWebView) findViewById(R.id.layout_webview);

		if(wvAddPhone != null)
		{
			wvAddPhone.setActivityExtention(this);
			// Guarded so the bridge object is created and added to the web view only once per
			// instance, even if webViewInit runs again.
			if(addPhoneScreen == null)
			{
				addPhoneScreen = new WebViewJavaScriptExtention(wvAct, wvAddPhone);
				wvAddPhone.addJavascriptInterface(addPhoneScreen, "olleh");
			}
			wvAddPhone.setWebJSContext(addPhoneScreen);

			// The menu request of type "Y" is sent through the bridge before any page is loaded.
			WebViewJavaScriptExtention.GO_MENU gm = new WebViewJavaScriptExtention.GO_MENU();
			gm.type = "Y";
			addPhoneScreen.processN2W_nw_goMenu(wvAddPhone, "MY_SET_PHONEMANAGER", gm, true);
		}

		if(Config.DEBUG)
		{
			Config.LogD(TAG, "### wvAddPhone.loadUrl : " + ScreenUtil.WEB_URL_DEFAULT);
		}

		if(Config.DEBUG)
		{
			Config.LogD(TAG, "### before CommonDao.INIT_INFO_COMPLETE => "	+ CommonDao.INIT_INFO_COMPLETE);
		}
		
		// Marks init as done for the whole app. If it was already true, bInit stays false and this
		// screen will not clear the flag later.
		if(!CommonDao.INIT_INFO_COMPLETE)
		{
			bInit = true;
			CommonDao.INIT_INFO_COMPLETE = true;
		}

        if(Config.DEBUG)
		{
			Config.LogD(TAG, "### after CommonDao.INIT_INFO_COMPLETE => "	+ CommonDao.INIT_INFO_COMPLETE);
		}
		
		wvAddPhone.loadUrl(ScreenUtil.WEB_URL_DEFAULT);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bKeyUsed = true;
		// The back key is always consumed here (returns true). While bShowProgress is true,
		// nothing else happens, so the user cannot leave during loading.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(!bShowProgress)
			{
					bExternalYN = true;

					Intent intent = new Intent();
					intent.setAction("com.kt.olleh.intent.action.AddPhoneScreen");
					intent.putExtra("ADD_PHONE_RESULT", "N" );
					// Only receivers that hold this permission get the "N" result.
					sendBroadcast(intent, "com.kt.olleh.permission.ADD_PHONE_SCREEN");
					
					// 초기 접근으로 인한 웹뷰인 경우에만 INIT_INFO_COMPLETE 값을 초기화 해줌.
					if(bInit)
						CommonDao.INIT_INFO_COMPLETE = false;
					
					finish();
			}
		}
		else
		{
			// Every key other than back goes to the base class, and its return value is passed on.
			bKeyUsed = super.onKeyDown(keyCode, event);
		}
		return bKeyUsed;
	}

	protected void updateData(Message msg)
	{
	}

	public void setCurruntOptionMenu(int curOptionMenu)
	{
		super.setCurruntOptionMenu(curOptionMenu);
	}

	public int getCurruntOptionMenu()
	{
		// Reads the base-class field that setCurruntOptionMenu stores through super.
		return optionMenuState;
	}

	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		// Returning false leaves every menu selection unhandled on this screen.
		return false;
	}

	public void showToastMessage(String msg)
	{
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	public void setMessageBox(String boxMsg, boolean isExit, boolean bPopupBtn, boolean bReturn, String strBtn1, String strBtn2)
	{
		super.setPopupMessage(boxMsg, isExit, strBtn1, strBtn2);
		// bReturn chooses a popup whose buttons report to the page (129 or 130). Otherwise id 100
		// is shown; it is built by the base class through the default branch of onCreateDialog.
		if(bReturn)
		{
			removeDialog(bPopupBtn ? 129 : 130); // built anew with this message and its labels
			if(!bPopupBtn)
			{
				/** 확인 버튼 팝업*/
				showDialog(130);
			}
			else
			{
				/** 확인, 취소 버튼 팝업*/
				showDialog(129);
			}
		}
		else
		{
			/** 일반 확인 버튼 팝업*/
			showDialog(100);
		}
	}

	public void onBack()
	{
		super.onBackPressed();
	}

	public void backRecommendScreen(String strMenuIndex)
	{
	}

	public void backRecommendScreen()
	{
	}

	public void runApp(String cid)
	{
	}

	public void downloadApps(String cid, String appID, String type)
	{
	}

	public void setMbfOptionMenu(int mbfOptionMenu)
	{
	}

	public void allUpdate()
	{
	}

	public void scriptLoadurl(String url)
	{
		// Lets the bridge or base class load any address in this screen's web view.
		wvAddPhone.loadUrl(url);
	}

	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return super.onPrepareOptionsMenu(menu);
	}

	public OllehMarketWebView getWebView()
	{
		return wvAddPhone;
	}

	public void refreshUpdateCount()
	{
	}

	@Override
	public void setSelectBox(ArrayList<WebViewJavaScriptExtention.SELECT_POPUP> items)
	{
	}

	@Override
	public void goMenuTab(String strMenu, String strTab, String strUrl)
	{
	}

	@Override
	public void openWriter(String type, String title, String limit, String text, String id)
	{
	}

	@Override
	public void musicStreaming(String musicPtype, String musicPid, String musicNid, String musicFtype, String musicStatus)
	{
	}

	@Override
	public void musicStop(boolean bBackClick)
	{
	}

	@Override
	public void musicPlayer(String cid, String title, String singer)
	{
		// Only clears the base flag; no player is started from this screen.
		bStartMusicPlayer = false;
	}

	@Override
	public void musicStreamError()
	{
	}

	@Override
	public void progressStop()
	{
	}

	@Override
	public void reStreamData()
	{
	}

	@Override
	public void goWebViewBuyScreen(String url)
	{	
	}

	@Override
	public void goWebViewBuyScreenEnd(String code, String msg)
	{
	}

	@Override
	public void goRecommend()
	{		
		// Same exit sequence as the back key, but the broadcast result is "Y".
		bExternalYN = true;

		Intent intent = new Intent();
		intent.setAction("com.kt.olleh.intent.action.AddPhoneScreen");
		intent.putExtra("ADD_PHONE_RESULT", "Y" );
		sendBroadcast(intent, "com.kt.olleh.permission.ADD_PHONE_SCREEN");
		
		// 초기 접근으로 인한 웹뷰인 경우에만 INIT_INFO_COMPLETE 값을 초기화 해줌.
		if(bInit)
			CommonDao.INIT_INFO_COMPLETE = false;
		finish();
}

	@Override
	public void setSecurityPopup(String strScurityFlag) {
		
	}

	@Override
	public void callBusinessNumber() {
		// Opens the business-number popup; the number it collects comes back through setAddPhone.
		AddPhonePopupAlert addPhonePopupAlert = new AddPhonePopupAlert(this);
		addPhonePopupAlert.show();
	}

	@Override
	public void logout() {
		// nothing to do anything
		
	}
	
	public void setAddPhone(String corporationNum){
		// Passes the corporation number to the page through the bridge, so webViewInit must
		// already have created addPhoneScreen.
		addPhoneScreen.processN2W_callInputBusinessNumber(wvAddPhone, corporationNum);
	}
	
	public void addPhoneFinish(){
		
	}

	@Override
	public void callPayWebView(String url) {
	}
	
	@Override
	public void payWebClose(String closeType, WebViewJavaScriptExtention.PaymentResult param) {
	}

	@Override
	public void openAuth() {
	}
	
	protected Dialog onCreateDialog(final int id)
	{
		Dialog dialog = null;
		PopupAlert pa = null;
		switch(id)
		{
			// "Yes" asks the bridge to open a DETAIL menu of type "A" with a fixed product id;
			// "No" only closes the popup.
			case 126 :	/** 카카오 메시지 팝업 (예, 아니오)*/
				pa = new PopupAlert(this, 2,
							0);
				dialog = pa;
				pa.setButton(0, getString(R.string.yes), new PopupOnClickListener(dialog)
				{
					public void onClick(View arg0)
					{
						super.onClick(arg0);

						WebViewJavaScriptExtention.GO_MENU gm = new WebViewJavaScriptExtention.GO_MENU(); 
						gm.type = "A";
						gm.p_id = "51200006956072";
						addPhoneScreen.processN2W_nw_goMenu(wvAddPhone, "DETAIL", gm, true);
					}
				});
				pa.setButton(1, getString(R.string.no), new PopupOnClickListener(dialog)
				{
					public void onClick(View arg0)
					{
						super.onClick(arg0);
					}
				});
				break;
				
			case 129 :	/** 확인, 취소 버튼 팝업*/
				pa = new PopupAlert(this, 2,
						0);
				dialog = pa;

				// The message is read from the base class, where setMessageBox stored it through
				// setPopupMessage just before showDialog.
				pa.setMessage(getPopupMessage());
				
				String strName3	=  getString(R.string.confirm);
				// A null or empty label falls back to the string resource; for example, an empty
				// first label shows the standard confirm text.
				if(getmPopupButton1() != null && !"".equals(getmPopupButton1()))
					strName3 = getmPopupButton1();
				
				String strCancel3 = getString(R.string.cancel);
				if(getmPopupButton2() != null	&& !"".equals(getmPopupButton2()))
				strCancel3 = getmPopupButton2();
				
				pa.setButton(0, strName3,new PopupOnClickListener(dialog)
							{
								public void onClick(View arg0)									{
									super.onClick(arg0);

									// The confirm button reports "1" to the page and the cancel
									// button reports "2", so the page can tell which was pressed.
									addPhoneScreen.processN2W_nw_popupResult(wvAddPhone, "1");

								}
							});
									pa.setButton(1, strCancel3,new PopupOnClickListener(dialog) {
										public void onClick(View arg0)										{
											super.onClick(arg0);

											addPhoneScreen.processN2W_nw_popupResult(wvAddPhone, "2");

										}
									});
				break;
				
			case 130 :	/** 확인 버튼 팝업*/
				pa = new PopupAlert(this, 1, 0);
				dialog = pa;

				pa.setMessage(getPopupMessage());
				
				String strName1	= getString(R.string.confirm);
				if(getmPopupButton1() != null	&& !"".equals(getmPopupButton1()))
					strName1 = getmPopupButton1();

				pa.setButton(0, strName1, new PopupOnClickListener(dialog)
				{
				public void onClick(View arg0)
				{
					super.onClick(arg0);

					addPhoneScreen.processN2W_nw_popupResult(wvAddPhone, "1");

					// After reporting "1", the app exits only when the base class says the popup
					// was marked as an exit popup.
					if(isPopupNeedMarketExit())
					{
						exitMarket();
					}

				}
				});

				break;
		
				default :
				// Any id not handled here, such as 100, is built by the base class.
				dialog = super.onCreateDialog(id);
			}		
			return dialog;	
	}

	@Override
	public void setKakaoMessageBox(String boxMsg, boolean isExit)	{
		// Uses the two-argument setPopupMessage and then shows popup 126, whose buttons are fixed
		// yes/no labels.
		super.setPopupMessage(boxMsg, isExit);
		showDialog(126);
	}

	@Override
	public void otnPlayer(String ptype, String pid, String nid) {
				
	}

	@Override
	public void getBuyCheck(String pType, String pId, String kType, String kId)	{
		
	}

	@Override
	public void setSelectBox(ArrayList<WebViewJavaScriptExtention.SELECT_POPUP> items,String title) {
		
	}

	@Override
	public void apl_setBtnCateHomeVisibility(int visibility) {
		
	}
}

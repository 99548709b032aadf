/*
 * Hosts a payment page in a WebView and returns its outcome to the calling activity. onCreate
 * reads the pay_url extra, and webViewInit splits it into a target address and a query body, keeps
 * the returnUrl value, sets the user-agent string built by setPASInfoSetting, and POSTs the body.
 * WVClient catches navigation to phone, card, bank and store schemes and starts other apps for
 * them. onActivityResult then sends the page on to returnUrl or to a confirm page. The page ends
 * the screen through payWebClose, or the user backs out, and onDestroy clears the static
 * CommonDao.bPayment flag that onCreate raised.
 */
package com.kt.olleh.storefront.screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.dao.CommonDao;
import com.kt.olleh.storefront.framework.OllehMarketWebView;
import com.kt.olleh.storefront.framework.ProxySettings;
import com.kt.olleh.storefront.framework.WebActivityExtention;
import com.kt.olleh.storefront.popup.PopupAlert;
import com.kt.olleh.storefront.popup.PopupOnClickListener;
import com.kt.olleh.storefront.popup.PopupToast;
import com.kt.olleh.storefront.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.HttpHost;
import org.apache.http.util.EncodingUtils;

/**
 * 
 * 결제 WebView를 다루기 위한 Activity<br>
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewPaymentScreen extends WebActivityExtention {
	private static final String TAG = "WebViewPaymentScreen";
	/**
	 * Context handed to the JavaScript bridge in webViewInit; onCreate sets it to this activity
	 * before that call.
	 */
	public Context wvAct;
	/**
	 * Static, so the last payment URL outlives this instance; onCreate sets it from the intent
	 * right before webViewInit parses it.
	 */
	public static String PAY_URL;
	WebViewJavaScriptExtention paymentScreen;
	/**
	 * Default text encoding for loaded pages only; the POST body in webViewInit is still encoded
	 * as UTF-8.
	 */
	final String encoding = "EUC-KR";
	boolean isDownloading = false;	
	private String url = null;
	/**
	 * Address part of the first payment request; onActivityResult tests its prefix to choose which
	 * confirm page to load after a cancelled or failed external payment app.
	 */
	private String firstUrl = null;
	/**
	 * Value that follows "returnUrl=" in the payment URL; loaded after a successful card or bank
	 * app run and when the user confirms leaving the payment.
	 */
	private String returnUrl = null;
	
	/**
	 * Header names appended as extra lines to the user-agent string in setPASInfoSetting.
	 */
	private final String OLLEH_ENC_KEY = "olleh_enc_key";
	private final String OLLEH_ENC_VALUE = "olleh_enc_value";

	/**
	 * Message codes for the polling handler created in apl_ProxyLogHandler.
	 */
	private final int LOG_START = 70001;
	private final int LOG_DO = 70002;
	private final int LOG_END = 70003;

	public WebView wvPay;
	
	public WebViewPaymentScreen() {
		super();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		wvAct = this;
		// Raised for the life of this screen; onDestroy, payWebClose and the back-out paths lower
		// it again.
		CommonDao.bPayment = true;
		bCategoryLoading = true;
		
		setContentView(R.layout.webpayment_screen);
		super.bExternalYN = false;
		if(Config.DEBUG){
			Config.LogD("=== WebViewPaymentScreen ===", "onCreate");
		}

		//전달받은 데이터 처리
		Intent i = getIntent();
		if(i != null){
			url = i.getStringExtra("pay_url");
		}
		
		// With no URL there is nothing to load, so the screen closes at once; super.onCreate still
		// runs because Android requires it on every onCreate path.
		if(url == null || "".equals(url)){
			super.onCreate(savedInstanceState);
			finish();
			return;
		}
		
		// Must be set before webViewInit, which parses PAY_URL rather than the url field.
		PAY_URL = url;
		webViewInit();
		
		super.onCreate(savedInstanceState);
		setCurruntOptionMenu(-1);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onResume() {
		// Marks in shared preferences that a WebView screen is in the foreground, before the
		// superclass resume logic runs.
		CommonDao.setPreference(getApplicationContext(), "IS_WEBVIEW", "Y");
		super.onResume();
		if(Config.DEBUG){
			Config.LogD("=== WebViewPaymentScreen ===", "onResume");
		}
	}
	
	private WVClient mbfClient;
	private WVChromeClient dbClient;
	/**
	 * 
	 * 웹뷰 초기화<br>
	 * onCreate()에서 최초 한번 실행<br>
	 * 
	 * @param	없음
	 * @return	없음
	 * 
	 */
	@SuppressLint("JavascriptInterface")
	private void webViewInit(){
		this.wvPay = (WebView)findViewById(R.id.layout_webview);
		
		// The bridge is created once and exposed to page scripts under the name "olleh"; dialog
		// handlers in onCreateDialog send popup results back through it.
		if(paymentScreen == null){
			paymentScreen = new WebViewJavaScriptExtention(wvAct, this.wvPay);
			wvPay.addJavascriptInterface(paymentScreen, "olleh");
		}
		
		wvPay.getSettings().setJavaScriptEnabled(true);					
		// JavaScript로 새창 띄울 수 있게 설정
		wvPay.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// 웹 콘텐츠가 자바스크립트를 실행시켜서 (로컬)데이타베이스 이용이 가능하도록 설정
		wvPay.getSettings().setDatabaseEnabled(true);
		wvPay.getSettings().setDefaultTextEncodingName(encoding);
		
		//guide 추가 - For HTML 5 local storage from webApp - 시작-//
		wvPay.getSettings().setDomStorageEnabled(true);
		//guide 추가 - For HTML 5 local storage from webApp - 끝-//
		
		// 이미지를 자동으로 로딩되게 설정
		wvPay.getSettings().setLoadsImagesAutomatically(true);
		// 스크롤바를 표시
		wvPay.setHorizontalScrollBarEnabled(true);
		wvPay.setVerticalScrollBarEnabled(true);
	
		// 가로 스크롤바 페이딩 비활성화
		wvPay.setHorizontalFadingEdgeEnabled(false);
		// Scroll Bar Overlay형태로 설정
		wvPay.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// Touch모드에서 Focus설정
		wvPay.requestFocusFromTouch();
		
		
		// Runs before the POST below so that the first request already carries the built
		// user-agent string.
		setPASInfoSetting();
		
		// PAS
		//kt망에서만 동작
		if(CommonDao.CHECK_KT){
			//airplane mode 대응.- 시작- //
			if(Build.VERSION.SDK_INT < 14){
				apl_ProxyLogHandler();
			}
		}
		// PAS
		
		if(mbfClient == null){
			mbfClient = new WVClient();
		}
		if(dbClient == null){
			dbClient = new WVChromeClient();
		}
		this.wvPay.setWebViewClient(mbfClient);
		this.wvPay.setWebChromeClient(dbClient);
		
		if(Config.DEBUG)
			Config.LogD(TAG, "### wvPay.loadUrl : " + PAY_URL );
		
		String urlOnly = null;
		String param = null;
		
		String urlParam = PAY_URL;
		String returnParam = null;
		urlOnly = PAY_URL.substring(0,PAY_URL.indexOf('?'));
		
		param = urlParam.substring(urlParam.indexOf('?')+1);
		returnParam = param.substring(param.indexOf("returnUrl="));
		returnUrl = returnParam.substring(returnParam.indexOf("=")+1);
		url = urlOnly;
		firstUrl = urlOnly;
				
		if(Config.DEBUG) Config.LogD(TAG, "### wvPay.loadUrl : " + url);
		if(Config.DEBUG) Config.LogD(TAG, "### wvPay.loadUrl : " + param);
		
		// The whole query string, returnUrl pair included, is sent as the POST body to the bare
		// address.
		wvPay.postUrl(urlOnly, EncodingUtils.getBytes(param, "UTF-8"));
	}
	
	
	
	/**
	 * 
	 * MbfOptionMenu를 Override 하기 위한 수단.[ex. 서브스레드에서 메뉴구성 변화] 
	 * 
	 * @param	없음
	 * @return	없음
	 * 
	 */
	@Override
	public void setMbfOptionMenu(int mbfOptionMenu){}
	
	/**
	 * Builds a user-agent string from platform, app version and phone model, then appends each
	 * payHeader entry and the two encryption fields as "\r\nkey:value" lines, so they travel
	 * inside the user-agent value. With no payHeader nothing is changed.
	 */
	public void setPASInfoSetting(){
		if(Config.DEBUG)
			Config.LogD(this.getClass().getSimpleName(), "setPASInfoSetting");
		
		
		if(OllehMarketWebView.payHeader != null){
			StringBuffer changeUrl = new StringBuffer();
			changeUrl.append("Mozilla/4.0 (compatible;SHOWSTORE/");
			changeUrl.append("Android " + android.os.Build.VERSION.RELEASE).append(";");
			changeUrl.append(Util.getVersionName(this)).append(";");
			changeUrl.append(CommonDao.mPhoneModel).append(";");
			changeUrl.append("CellPhone;Profile/1.0)");
			
			//kt 망 인경우에만 proxyhost 셋팅
			if(CommonDao.CHECK_KT) {
				// On old platforms the PAS proxy is set first; the proxy lookup after it only
				// feeds a debug log, and any exception there is printed and ignored.
				if(Build.VERSION.SDK_INT < 14){
					//hanuri 망으로 프록시 설정 동작전에 limit_id 빠져 있는 경우 순간 pas502로 감.
					Util.setPASProxy(this);
					
					try {
						HttpHost host = ProxySettings.getProxy(this);
							if(Config.DEBUG)
								Config.LogD(this.getClass().getSimpleName(), "setPASInfoSetting : ProxySettings ==> " + host.getHostName() + " / " + String.valueOf(host.getPort()));
					} catch (Exception e) {
						e.printStackTrace();
					}	
				}
			}
			
			if(OllehMarketWebView.payHeader != null){

				Set<String> storeKeySet = OllehMarketWebView.payHeader.keySet();
				if (storeKeySet != null) {
					Iterator<String> iterStoreKey = storeKeySet.iterator();

					while(iterStoreKey.hasNext()){
						String storeKey = iterStoreKey.next();
						String storeValue = OllehMarketWebView.payHeader.get(storeKey);
						// Blank values and the literal text "null" are skipped; e.g. entry A with
						// value 1 adds "\r\nA:1" after "Profile/1.0)".
						if (storeValue != null && !storeValue.trim().equals("") && !storeValue.trim().equals("null")) {
							changeUrl.append("\r\n").append(storeKey).append(":").append(storeValue);
						}
					}
				}
			}
			

			// for 암호화 Enc key, Enc value 
			changeUrl.append("\r\n").append(OLLEH_ENC_KEY).append(":").append(CommonDao.mOllehEncKey == null ? "" : CommonDao.mOllehEncKey);
			// Both encryption lines are always added, with empty values when the fields are unset.
			changeUrl.append("\r\n").append(OLLEH_ENC_VALUE).append(":").append(CommonDao.mOllehEncValue == null ? "" : CommonDao.mOllehEncValue);

			// Skips the settings update once the activity is finishing.
			if(!this.isFinishing()){
				wvPay.getSettings().setUserAgentString(changeUrl.toString());
				if(Config.DEBUG)
					Config.LogI(this.getClass().getSimpleName(), "setPASInfoSetting::user-agent=" + wvPay.getSettings().getUserAgentString());
			}
		} else { 
			if(Config.DEBUG)
				Config.LogW(this.getClass().getSimpleName(), "setPASInfoSetting::extraHeader is null, maybe now in waiting progress for sms auth");
		}
	}
	
	/**
	 * 
	 * airplane mode 대응 : 시작<br>
	 * 
	 * PAS - ProxySetting
	 * 
	 * @param	없음
	 * @return	없음
	 * 
	 */
	private Handler logHandler;
	/**
	 * Starts a main-thread loop: LOG_START posts LOG_DO, and LOG_DO checks airplane mode,
	 * re-applies the proxy settings when needed and reposts itself; LOG_END from onDestroy ends
	 * the loop.
	 */
	private void apl_ProxyLogHandler(){

		logHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case LOG_START :
					this.sendEmptyMessage(LOG_DO);
					break;
				
				case LOG_DO :
					
					if(Util.getSystemSetting(WebViewPaymentScreen.this, Settings.System.AIRPLANE_MODE_ON) == 0){
						apl_SetProxySetting();
					}
					// Reposted every 1000 ms whether or not airplane mode is on, so polling
					// continues until LOG_END removes the pending message.
					this.sendEmptyMessageDelayed(LOG_DO,1000);
					
					break;
				
				case LOG_END :
					removeMessages(LOG_DO);
					break;
					
				}
					
			}
		};
		logHandler.sendEmptyMessage(LOG_START);
	}
	
	/**
	 * When no proxy is found, rebuilds the user agent through setPASInfoSetting; exceptions are
	 * printed and the next poll tries again.
	 */
	private void apl_SetProxySetting(){
		try {
			HttpHost host = ProxySettings.getProxy(WebViewPaymentScreen.this);
			if(host == null){
				setPASInfoSetting();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * 
	 * airplane mode 대응 : 끝 
	 * 
	 * @param	없음
	 * @return	없음
	 * 
	 */
	
	private class WVChromeClient extends WebChromeClient {

		@SuppressWarnings("deprecation")
		@Override
		public boolean onConsoleMessage (ConsoleMessage consoleMessage){
			
			if(Config.DEBUG){
				Config.LogD("KTHbWebLog","web_console_error : "+consoleMessage.message()+ " at "+consoleMessage.sourceId() +":"+consoleMessage.lineNumber());
				PopupToast.makeText(WebViewPaymentScreen.this, "web_console_error : "+consoleMessage.message()+ " at "+consoleMessage.sourceId() +":"+consoleMessage.lineNumber(), Toast.LENGTH_SHORT).show();
			}
			// Returning false leaves the WebView's own console handling in place.
			return false;
		}

		@Override
		public void onProgressChanged(WebView view, int progress) {
			if(Config.DEBUG)
				Config.LogD(this.getClass().getSimpleName(), "onProgressChanged::Progress=" + String.valueOf(progress));
				
			super.onProgressChanged(view, progress);
		}
		
		/*
		 * Database 쿼터를 요청 크기의 2배로 강제 설정함.
		 */
		@Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, 
                long currentQuota, long estimatedSize,
                long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
		// Grants twice the estimated size, e.g. an estimate of 5 MB gives a 10 MB quota.
		quotaUpdater.updateQuota(estimatedSize * 2);
		}
        
		
		@Override
		public boolean onJsConfirm(WebView view, String url, final String message, final JsResult result) {
			if(Config.DEBUG)
				Config.LogD(this.getClass().getSimpleName(), "onProgressChanged::Progress=" + message);
				

			// Returning true below tells the WebView that the result will be settled here;
			// confirm, cancel and dismissing the dialog each settle it exactly once.
			final JsResult res = result;
			new AlertDialog.Builder(WebViewPaymentScreen.this)
				.setMessage(message)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						res.confirm();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						res.cancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						res.cancel();
					}
				})
				.show();
			return true;
		}
		
		
		

	}
	
	private class WVClient extends WebViewClient{
		private long loadstartTime, loadFinishTime;
		
		/**
		 * Always resends the form instead of asking the user.
		 */
		@Override
		public void onFormResubmission(WebView view, Message dontResend, Message resend) {
			// resend last request
			resend.sendToTarget();
		}
		
		
		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			event.getKeyCode();

			return super.shouldOverrideKeyEvent(view, event);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			Config.LogD(this.getClass().getSimpleName(),"onPageFinished url => " + url);
			stopProgress();
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Config.LogD(this.getClass().getSimpleName(),"onPageStarted url => " + url);
			// Paired with stopProgress in onPageFinished to show a progress indicator while a page
			// loads.
			startProgress(0);
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * Checks run in order and the first match wins. Returning true means the WebView does not
		 * load the URL; false lets it load the URL itself.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Config.LogD(this.getClass().getSimpleName(),"shouldOverrideUrlLoading url => " + url);

			// tel
			if (url.startsWith("tel:")) {
				// ACTION_CALL places the call directly rather than opening the dialer.
				Intent i = new Intent(Intent.ACTION_CALL, Uri.parse(url));
				startActivity(i);
				return true;
			}
			// 모바일 ISP
			else if (url.startsWith("ispmobile")) {
				// A missing card app sends the user to its store page; otherwise the app is
				// started for a result handled under ISP_CALL.
				boolean installed = installCheck("ISP");
				if (!installed) {
					// 앱스토어로 이동
					Uri uri = Uri.parse("market://details?id=kvp.jjy.MispAndroid320");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					return true;
				}
				else {
					Intent ispIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(url));
					startActivityForResult(ispIntent, ISP_CALL);
					return true;
				}
			}
			else if(url != null && (
					url.contains("http://market.android.com")||
					url.contains("vguard")||
					url.contains("droidxantivirus")||
					url.contains("smhyundaiansimclick://")||
					url.contains("smshinhanansimclick://")||
					url.contains("smshinhancardusim://")||
					url.contains("market://")||    					
					url.contains("v3mobile")||    		
					url.endsWith(".apk")||
					url.contains("shinhan-sr-ansimclick://")||
					url.contains("hanaansim://")||//하나 안심클릭 관련
					url.contains("ansinclick")||
					url.contains("cloudpay")||
					url.contains("market://details?id=com.shcard.smartpay")||
					url.contains("http://m.ahnlab.com/kr/site/download")//안랩 다운로드 URL
					)
					){
				
				Config.LogD(this.getClass().getSimpleName(),"shouldOverrideUrlLoading url hooking => " + url);
				
				try
		        {
		            Intent intent;
		            try
		            {
		                // A URL that cannot be parsed as an intent goes back to the WebView by
		                // returning false.
		                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
		            }
		            catch (URISyntaxException e)
		            {
		                return false;
		            }

		        	if (url.startsWith("intent")){
			            if (getPackageManager().resolveActivity(intent, 0) == null)
			            {
			                String packagename = intent.getPackage();
			                if (packagename != null)
			                {
			                    Uri uri = Uri.parse("market://search?q=pname:" + packagename);
			                    
			                    intent = new Intent(Intent.ACTION_VIEW, uri);
			                    startActivity(intent);
			                    return true;
			                }
			            }
		
			            //intent fallback
		            	int runtype = 43;
			            // Because runtype is fixed at 43, this reduces to whether the parsed
			            // intent carries a data URI, which is then opened with ACTION_VIEW.
			            if (runtype == 43 && intent.getDataString() != null)
			            {
			            	Uri uri = Uri.parse(intent.getDataString());
			            	intent = new Intent(Intent.ACTION_VIEW, uri);
		                    startActivity(intent);
			                return true;
			            }
		
		                // Limits the launch to browsable activities with no forced component; a
		                // request code of -1 asks for no result.
		                intent.addCategory(Intent.CATEGORY_BROWSABLE);
		                intent.setComponent(null);
		                try
		                {
		                    if (startActivityIfNeeded(intent, -1))
		                    {
		                        return true;
		                    }
		                }
		                catch (ActivityNotFoundException ex)
		                {
		                    return false;
		                }
		        	}else{
		            	// Hooked URLs that are not intent URLs are opened as plain views; a
		            	// missing handler ends in the outer catch and returns false.
		            	Uri uri = Uri.parse(url);
		            	intent = new Intent(Intent.ACTION_VIEW, uri);
	                    startActivity(intent);
		            }	        	

		        }
		        catch (ActivityNotFoundException e)
		        {
		            e.printStackTrace();
		            return false;
		        }
			}
			// KFTC
			else if (url.startsWith("kftc-bankpay")) {
				boolean installed = installCheck("KFTC");
				if (!installed) {
					// 앱스토어로 이동
					Uri uri = Uri.parse("market://details?id=com.kftc.bankpay.android");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					return true;

				}
				else {
					// The bank app is started by explicit component with the URL-decoded request,
					// e.g. "%3D" becomes "=", and its answer arrives under BANK_CALL.
					Intent intent = new Intent(Intent.ACTION_MAIN); // 액션
																	// 설정..
					intent.setComponent(new ComponentName(
							"com.kftc.bankpay.android",
							"com.kftc.bankpay.android.activity.MainActivity"));
					try {
						intent.putExtra("requestInfo", URLDecoder.decode(url, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						return false;
					}
					startActivityForResult(intent, BANK_CALL);
					return true;
				}
			} else if (url.startsWith("about:blank")) {

			} else if( !(url.startsWith("http://") || url.startsWith("https://") || url.startsWith("javascript:"))){
				// Any other scheme that is not http, https or javascript goes to whichever app
				// handles it; with no handler, false hands it back to the WebView.
				Uri uri = Uri.parse(url);

				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try{
					startActivity(intent);
				}catch (ActivityNotFoundException e) {
					return false;
				}
				return true;
			}

			else {
				Config.LogD(this.getClass().getSimpleName(), "==> else shouldOverrideUrlLoading url => "+ url);

				return false;
			}
			// Reached for about:blank, for hooked non-intent URLs after their activity starts, and
			// for intent URLs whose start attempt returned false; in each case the WebView does
			// not load the URL.
			return true;
		}
		

		/**
		 * SSL 오류시 대응.
		 * - 검증된 인증서가 아닌 경우 연결을 끊는다.
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Every SSL error stops the load; no certificate is accepted past an error.
			handler.cancel();
			Config.LogD(this.getClass().getSimpleName()
					, "onReceivedSslError");
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Asks whether to cancel the payment. Confirm loads returnUrl so the page can close the
	 * payment, or ends the screen as cancelled when returnUrl is unset; cancel just dismisses the
	 * dialog.
	 */
	private void showPayFinishDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(R.string.payment_cancel)
		.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(returnUrl != null){
					wvPay.loadUrl(returnUrl);
				}else{
					Config.LogD(TAG, "wvPay returnUrl null END");
					setResult(Activity.RESULT_CANCELED);
					bExternalYN = true;
					CommonDao.bPayment = false;
					finish();
				}
			}
		})
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}


	@Override
	public void onBackPressed() {
		// Only on the payment end page does back leave the screen directly, with a cancelled
		// result; any other page asks first through showPayFinishDialog.
		String url = wvPay.getUrl();
		if(url != null && url.indexOf("/ominterbiz/payPgEnd") > -1){
			Config.LogD(TAG, "wvPay onBackPressed END");
			
			setResult(Activity.RESULT_CANCELED);

			bExternalYN = true;
			CommonDao.bPayment = false;

			super.onBackPressed();
		}else{
			showPayFinishDialog();
		}
		
		return;
	}
	
	@Override
	protected void updateData(Message message) {
	}
	
	public void setCurruntOptionMenu(int currOptionMenu) {
		super.setCurruntOptionMenu(currOptionMenu);
	}
		
	public int getCurruntOptionMenu() {
		return super.optionMenuState;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return false;
	}

	@Override
	public void runApp(String packageName) {
		
	}

	@Override
	public void showToastMessage(String szMsg) {
		Toast.makeText(this, szMsg, Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void backRecommendScreen() {
	}
	
	@Override
	public void backRecommendScreen(String strMenuIndex) {
	}
	
	@Override
	public void goRecommend() {
	}
	
	@Override
	public void musicStreaming( String ptype, String pid, String nid , String ftype , String downUrl ) {
		
	}
	
	@Override
	public void musicStop( boolean bandroidbackbtn ) {
	}
	
	@Override
	public void callBusinessNumber() {
	}
	
	@Override
	public void musicPlayer( String isPfree, String licensekey, String ad_id ) {
		bStartMusicPlayer = false;
	}
	
	@Override
	public void musicStreamError() {
	}
	
	@Override
	public void reStreamData() {
	}
	
	@Override
	public void progressStop() {
	}
	
	@Override
	public void otnPlayer(String ptype, String pid, String nid) {
	}
	
	@Override
	public void getBuyCheck( String Ptype, String PID, String ItemName, String pPrice ) {
	}
	
	@Override
	public void setSelectBox(ArrayList<WebViewJavaScriptExtention.SELECT_POPUP> items) {
		
	}
	
	/**
	 * Builds the page-driven popups: 129 has two buttons reporting "1" or "2" to the page, and 130
	 * has one button reporting "1". Button labels default to confirm and cancel unless the stored
	 * labels are non-empty; other ids go to the superclass.
	 */
	protected Dialog onCreateDialog(int id) {
		PopupAlert alert = null;
		Dialog dialog = null;
		
		switch (id) {
		case 129:
			{
				alert = new PopupAlert(WebViewPaymentScreen.this, 2, 0);
				dialog = alert;
				alert.setMessage(getPopupMessage());
				
				String btnMsg1 = getString(R.string.confirm);
				if (getmPopupButton1() != null && !"".equals(getmPopupButton1())) {
					btnMsg1 = getmPopupButton1();
				}
				String btnMsg2 = getString(R.string.cancel);
				if (getmPopupButton2() != null && !"".equals(getmPopupButton2())) {
					btnMsg2 = getmPopupButton2();
				}
				
				alert.setButton(0, btnMsg1,
						new PopupOnClickListener(dialog) {
					@Override
					public void onClick(View v) {
						super.onClick(v);
						paymentScreen.processN2W_nw_popupResult(wvPay, "1");
					}
				});
				alert.setButton(1, btnMsg2,
						new PopupOnClickListener(dialog) {
					@Override
					public void onClick(View v) {
						super.onClick(v);
						paymentScreen.processN2W_nw_popupResult(wvPay, "2");
					}
				});
			}
			break;
		case 130:
			{
				alert = new PopupAlert(WebViewPaymentScreen.this, 1, 0);
				dialog = alert;
				alert.setMessage(getPopupMessage());
				String btnMsg = getString(R.string.confirm);
				if(getmPopupButton1() != null && !"".equals(getmPopupButton1())){
					btnMsg = getmPopupButton1();
				}
				alert.setButton(0, btnMsg, new PopupOnClickListener(dialog) {
					@Override
					public void onClick(View v) {
						super.onClick(v);
						paymentScreen.processN2W_nw_popupResult(wvPay, "1");
						// After reporting to the page, the one-button popup can also exit the
						// market when the stored popup state asks for it.
						if(isPopupNeedMarketExit()){
							exitMarket();
						}
					}
				});
			}
			break;
		default :
			dialog = super.onCreateDialog(id);
			break;
		}
		
		
		return dialog;
	}
	
	
	@Override
	public void setSecurityPopup(String strScurityFlag) {
	}
	
	@Override
	public void setSelectBox(ArrayList<WebViewJavaScriptExtention.SELECT_POPUP> items, String title) {
	}

	@Override
	public void setMessageBox(String boxMsg, boolean isExit, boolean bPopupBtn, boolean bReturn, String cancelBtn, String confirmBtn) {

		super.setPopupMessage(boxMsg, isExit, cancelBtn, confirmBtn);
		if(bReturn){
			removeDialog(bPopupBtn ? 129 : 130); // built anew with this message and its labels
			if(!bPopupBtn){
				showDialog(130);
			}else{
				showDialog(129);
			}
		}else{
			// Without bReturn the superclass dialog 100 is shown, since onCreateDialog here only
			// builds 129 and 130.
			showDialog(100);
		}
	}

	@Override
	public void onBack() {
		super.onBackPressed();
	}

	@Override
	public void scriptLoadurl(String url) {
		wvPay.loadUrl(url);
	}

	@Override
	public void downloadApps(String url_appKey, String iconImg, String appTitle) {
		
	}

	@Override
	public void logout() {
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public OllehMarketWebView getWebView(){
		// This screen holds a plain WebView, not an OllehMarketWebView, so callers get null.
		return null;
	}
	/**
	 * Called when the page closes the payment. A null str or null param gives RESULT_CANCELED;
	 * otherwise the eleven PaymentResult fields are copied into extras with RESULT_OK.
	 */
	@Override
	public void payWebClose(String str, WebViewJavaScriptExtention.PaymentResult param){
		bExternalYN = true;
		if(str != null){
			if(param == null){
				setResult( Activity.RESULT_CANCELED);
			}else{
				Intent data = new Intent();
				data.putExtra("code", param.code);
				data.putExtra("message", param.message);
				data.putExtra("orderNo", param.orderNo);
				data.putExtra("payAmount", param.payAmount);
				data.putExtra("payDealInfoCnt", param.payDealInfoCnt);
				data.putExtra("payDealInfoList", param.payDealInfoList);
				data.putExtra("payNo", param.payNo);
				data.putExtra("sessionId", param.sessionId);
				data.putExtra("success", param.success);
				data.putExtra("customerAgreeYn", param.customerAgreeYn);
				data.putExtra("customerEmail", param.customerEmail);
				setResult( Activity.RESULT_OK, data);
			}
		}else{
			setResult( Activity.RESULT_CANCELED);
		}
		// The result must be set before finish so the caller receives it.
		finish();
		CommonDao.bPayment = false;
	}
	
	@Override
	public void openWriter(String goUrl, String defaultText, String viewCount, String sendAlert, String trackingPage) {
	}
	
	@Override
	protected void onDestroy() {
		// Stops the proxy polling loop so it does not keep running after the activity is gone.
		if(logHandler != null){
			logHandler.sendEmptyMessage(LOG_END);
		}
		CommonDao.bPayment = false;
		super.onDestroy();
		
		
	}
	
	@Override
	public void goWebViewBuyScreen(String RURL){
	}
	
	@Override
	public void goWebViewBuyScreenEnd(String pDefURL, String RURL){
	}
	
	@Override
	public void callPayWebView(String RURL){
	}

	@Override
	public void openAuth() {
	}
	
	@Override
	public void refreshUpdateCount() {
	}
	
	public void allUpdate() {
	}
	
	public void goMenuTab(String curPage, String menuId, String menuUrl) {
		
	}
	
	/**
	 * 카카오톡 메소드
	 */
	@Override 
	public void setKakaoMessageBox(String boxMsg, boolean isExit) {
	}
	
	
	
	//결제 앱 호출 요청 코드
	public final int ISP_CALL = 1;
	/**
	 * Request codes for external payment apps, matched in onActivityResult.
	 */
	public final int BANK_CALL = 2;

	//ISP 후처리
	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent intent) {
		
		super.onActivityResult(reqCode, resCode, intent);
		// 어플실행 후처리
		if (reqCode == ISP_CALL) {
			if (resCode == Activity.RESULT_OK) {
				if(returnUrl != null){
					wvPay.loadUrl(returnUrl);
				}else{
					// With no returnUrl an empty URL is loaded.
					wvPay.loadUrl("");
				}
			}else if (resCode == Activity.RESULT_CANCELED) { 
				//취소 또는 실패했을때
				if(firstUrl.startsWith("https://203.0.113.10:2443/")){
					// A cancelled or failed card app sends the page to a confirm address chosen by
					// whether firstUrl starts with the fixed address prefix.
					wvPay.loadUrl("https://tspay.smilepay.co.kr/card/payISPConfirm");
				}else{
					wvPay.loadUrl("https://smpay.smilepay.co.kr/card/payISPConfirm");
				}
			}
		}
		else if (reqCode == BANK_CALL && intent != null && intent.getExtras() != null) {
			// Extras returned by the bank app; onActivityResult skips this branch when the intent
			// or its extras are null.
			String bankpay_code = intent.getExtras().getString ("bankpay_code"); //은행코드
			String bankpay_value = intent.getExtras().getString("bankpay_value"); //응답데이터
			String callbackparam1 = intent.getExtras().getString("callbackparam1"); //가맹점에서 넘긴 정보 1
			String callbackparam2 = intent.getExtras().getString("callbackparam2"); //가맹점에서 넘긴 정보 2
			String callbackparam3 = intent.getExtras().getString("callbackparam3"); //가맹점에서 넘긴 정보 3
			
			
			// The code "091" is treated like success and loads returnUrl; any other code goes to a
			// confirm page.
			if ("091".equals(bankpay_code)) {
				if(returnUrl != null){
					wvPay.loadUrl(returnUrl);
				}else{
					wvPay.loadUrl("");
				}
			}
			else {
				
				if(firstUrl.startsWith("https://203.0.113.10:2443/")){
					// Extras are joined into the query as they are, so a missing extra appears as
					// the text "null".
					wvPay.loadUrl("https://tspay.smilepay.co.kr/bank/BankPayConfirm?bankpay_code="+bankpay_code+"&bankpay_value="+bankpay_value+"&callbackparam1="+callbackparam1+"&callbackparam2="+callbackparam2+"&callbackparam3="+callbackparam3); 
				}else{
					wvPay.loadUrl("https://smpay.smilepay.co.kr/bank/BankPayConfirm?bankpay_code="+bankpay_code+"&bankpay_value="+bankpay_value+"&callbackparam1="+callbackparam1+"&callbackparam2="+callbackparam2+"&callbackparam3="+callbackparam3);
				}
			}
		}
	}


	/**
	 * Reports whether the named payment app's package is present, treating any lookup exception as
	 * not installed. A name other than "ISP" or "KFTC" looks nothing up and returns true.
	 */
	private boolean installCheck(String searchApp) {
		boolean appInstalled = false;
		
		try {
			PackageManager pm = getPackageManager();
			if("ISP".equals(searchApp)){
				pm.getPackageInfo("kvp.jjy.MispAndroid320",PackageManager.GET_META_DATA);
			}else if("KFTC".equals(searchApp)){
				pm.getPackageInfo("com.kftc.bankpay.android",PackageManager.GET_META_DATA);
			}
			appInstalled = true;
		} catch (Exception ne) {
			appInstalled = false;
		}
		return appInstalled;
	}


	/**
	 * Like the other empty overrides, this has no effect on this screen.
	 */
	@Override
	public void apl_setBtnCateHomeVisibility(int visibility) {
	}
	
}

/*
 * Hosts the login web page and hands the login outcome to the SDPLoginClass passed in at
 * construction. The constructor stores the canvas and context, then init configures JavaScript,
 * storage, caching and scrolling and installs a shared WebViewClient. At each page start the
 * client reads that URL's cookies and checks the URL with SDPLoginInfo. It then either stops
 * loading and calls one of the canvas's success or failure handlers, or lets the page load. The
 * SDPLoginInfo static flags and the canvas's bLoginStart connect onPageStarted to onPageFinished,
 * so at most one handler takes over per login attempt.
 */
package com.kt.olleh.storefront.sdplogin;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.kt.olleh.storefront.config.Config;

public class SDPLoginWebViewClass extends WebView{

	public final String		TAG 				= getClass().getSimpleName();
	private	WebViewClient	mWebViewClient	 	= null;
	private	SDPLoginClass 	mCanvas			 	= null;
	private Context			mCtx			 	= null;
	
	/**
	 * Passed to setDefaultTextEncodingName in init; the WebView uses it for pages that declare no
	 * charset of their own.
	 */
	final String encoding = "EUC-KR";
	
	public SDPLoginWebViewClass(Context context, SDPLoginClass canvas) {
		super(context);
		mCanvas = canvas;
		mCtx = context;
		init();
	}
	

	/**
	 * Runs once from the constructor, after mCtx is set, because the storage paths below are read
	 * from the context.
	 */
	private void init() {
		getSettings().setJavaScriptEnabled(true);
		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		setWebViewClient(getLoginWebViewClient());

		// The database files go in the app-private "database" directory, and the app cache goes in
		// the context's cache directory.
		String databasePath = mCtx.getDir("database", Context.MODE_PRIVATE).getPath();
		String appCachePath = mCtx.getCacheDir().getPath();

		getSettings().setJavaScriptEnabled(true);

		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		getSettings().setDatabaseEnabled(true);
		getSettings().setDatabasePath(databasePath);
		getSettings().setDomStorageEnabled(true);
		getSettings().setLoadsImagesAutomatically(true);
		getSettings().setDefaultTextEncodingName(encoding);
		getSettings().setAppCacheEnabled(true);
		// The cap is 1024 * 1024 * 10 = 10,485,760 bytes, or 10 MB.
		getSettings().setAppCacheMaxSize(1024 * 1024 * 10);
		getSettings().setAppCachePath(appCachePath);
		requestFocusFromTouch();
		setHorizontalScrollBarEnabled(true);
		setVerticalScrollBarEnabled(true);
		// 페이드인, 아웃 효과를 사용하지 않는다(기본 - true)
		setHorizontalFadingEdgeEnabled(false);
		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);


	}
	
	
	/**
	 * Builds the anonymous client on the first call and returns the same instance afterwards.
	 * clear() resets the field to null, so a later call would build a new client.
	 */
	private WebViewClient getLoginWebViewClient() {

		if (mWebViewClient == null) {
			mWebViewClient = new WebViewClient() {

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {

					if (mCanvas != null) {
						mCanvas.loginError(view, errorCode, description,
								failingUrl);
					}

					super.onReceivedError(view, errorCode, description, failingUrl);
				}

				@Override
				public void onPageStarted(WebView view, String url,	Bitmap favicon) {
					// Set on every page start, before any checks. onPageFinished resets it only
					// when it calls apl_LoginFailProcess.
					SDPLoginInfo.bLoadUrlStart = true;
					Config.LogD(TAG,"onPageStarted : " + url);
					CookieManager cookieManager = CookieManager.getInstance();
					String cookie = cookieManager.getCookie(url);
					Config.LogD(TAG,"cookie : " + cookie);
					if(Config.DEBUG) {
						Toast.makeText(mCtx, "onPageStarted : " + url, Toast.LENGTH_SHORT).show();
					}
					// Only a cookie containing "kt_encid=" can reach apl_LoginProcess. Without
					// that cookie, or with a null cookie, the URL checks can only route to the two
					// failure pages or let the load continue.
					if (cookie != null) {
						if (cookie.indexOf("kt_encid=", 0) >= 0) {
							if (SDPLoginInfo.apl_CheckWebViewUrl(url) == true) { // 유/무선 고객이 아닌 경우
								// The bLoginStart guard lets only the first matching page start
								// act. bLogindSuccess is set true even on this failure route, so
								// onPageFinished will not also call apl_LoginFailProcess.
								if (mCanvas.bLoginStart == false) {
									view.stopLoading();
									SDPLoginInfo.bLogindSuccess = true;
									mCanvas.bLoginStart = true;
									mCanvas.apl_GotoLoginFailURL();
								}
	
							} else if (SDPLoginInfo.apl_CheckWebViewUrl3Month(url) == true) // 유/무선 이용약관 동의가 되지 않은 경우
							{
								if (mCanvas.bLoginStart == false) {
									view.stopLoading();
									SDPLoginInfo.bLogindSuccess = true;
									mCanvas.bLoginStart = true;
									mCanvas.apl_GotoLoginFailURL3Month();
								}
								
							} else				// 정상적인 유무선고객인 경우
							{
								// This is the success path: the kt_encid cookie is present and
								// neither URL check matched, so the URL itself goes to
								// apl_LoginProcess.
								if (mCanvas.bLoginStart == false) {
									view.stopLoading();
									SDPLoginInfo.bLogindSuccess = true;
									mCanvas.bLoginStart = true;
									mCanvas.apl_LoginProcess(url);
								}
								
							}
						} else if (SDPLoginInfo.apl_CheckWebViewUrl(url) == true) // 유/무선 고객이 아닌 경우
						{
							if (mCanvas.bLoginStart == false) {
								view.stopLoading();
								SDPLoginInfo.bLogindSuccess = true;
								mCanvas.bLoginStart = true;
								mCanvas.apl_GotoLoginFailURL();
							}
							
						} else if (SDPLoginInfo.apl_CheckWebViewUrl3Month(url) == true) // 유/무선 이용약관 동의가 되지 않은 경우
						{
							if (mCanvas.bLoginStart == false) {
								view.stopLoading();
								SDPLoginInfo.bLogindSuccess = true;
								mCanvas.bLoginStart = true;
								mCanvas.apl_GotoLoginFailURL3Month();
							}							

						} else {
							// super.onPageStarted is called only when no branch took over; a page
							// that is stopped above skips it.
							super.onPageStarted(view, url, favicon);
						}
					} else									// 쿠키정보가 없을시
					{
						if (SDPLoginInfo.apl_CheckWebViewUrl(url) == true)	// 유/무선 고객이 아닌 경우
						{
							if (mCanvas.bLoginStart == false) {
								view.stopLoading();
								SDPLoginInfo.bLogindSuccess = true;
								mCanvas.bLoginStart = true;
								mCanvas.apl_GotoLoginFailURL();
							}
						} else if (SDPLoginInfo.apl_CheckWebViewUrl3Month(url) == true) // 유/무선 이용약관 동의가 되지 않은 경우
						{
							if (mCanvas.bLoginStart == false) {
								view.stopLoading();
								SDPLoginInfo.bLogindSuccess = true;
								mCanvas.bLoginStart = true;
								mCanvas.apl_GotoLoginFailURL3Month();
							}
						} else {
							super.onPageStarted(view, url, favicon);
						}
					}
				}
				
				@Override
				public void onPageFinished(WebView view, String url) {
					Config.LogD(TAG,"onPageFinished : " + url);
					if(Config.DEBUG) {
						Toast.makeText(mCtx, "onPageFinished : " + url, Toast.LENGTH_SHORT).show();
					}
					// If no onPageStarted branch has marked success or started a login, this
					// finished page counts as a failed login. The flag is reset and the canvas's
					// failure handler runs.
					if (SDPLoginInfo.bLogindSuccess == false) {
						if (mCanvas.bLoginStart == false) {
							SDPLoginInfo.bLoadUrlStart = false;
							mCanvas.apl_LoginFailProcess();
						}
					}
					super.onPageFinished(view, url);
				}
				
			};
			
		}
		return mWebViewClient;
	}
	
	/**
	 * Detaches the client and drops the canvas, so callbacks on this view no longer reach the old
	 * login screen.
	 */
	public void clear(){		
		setWebViewClient(null);
		mWebViewClient = null;
		mCanvas = null;
	}
	

}

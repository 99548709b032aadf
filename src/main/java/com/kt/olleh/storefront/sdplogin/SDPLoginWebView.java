/*
 * Hosts the login pages in a WebView and reports each page's outcome to its SDPLogin owner. Each
 * page start goes through the client's onPageStarted, which classifies the URL with SDPLoginInfo,
 * stops loading and calls one of the owner's apl_* handlers. The owner's bLoginStart flag and
 * SDPLoginInfo.bLogindSuccess are set together, so a handler runs only while bLoginStart is false.
 * onPageFinished calls apl_LoginFailProcess when no page was handled, and load errors are passed
 * to loginError. clear detaches the client and the owner reference.
 */
package com.kt.olleh.storefront.sdplogin;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.kt.olleh.storefront.config.Config;

public class SDPLoginWebView extends WebView 
{
	public final String TAG = getClass().getSimpleName();
	/**
	 * Created once by getWebViewClient_2 and reused afterwards; clear sets it back to null.
	 */
	private WebViewClient mWebViewClient = null;
	private SDPLogin mCanvas = null;
	private Context mCtx = null;
	final String encoding = "EUC-KR"; // EUC-KR  Page 인 경우 설정. UTF-8 Page는 UTF-8

    public SDPLoginWebView(Context context, SDPLogin canvas) 
    {
        super(context);
        mCanvas = canvas;
        mCtx = context;
        init();
    }

    /**
     * Turns on JavaScript, DOM storage, and database and app-cache storage in app-private
     * directories, and sets EUC-KR as the default text encoding.
     */
    private void init() 
    {
    	
    	getSettings().setJavaScriptEnabled(true);
		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    	
        setWebViewClient(getWebViewClient_2());
        
        final String strDatabaseFilePath = mCtx.getDir("database", Context.MODE_PRIVATE).getPath();
        final String strCacheFilePath = mCtx.getCacheDir().getPath();
        
        //Settings
        getSettings().setJavaScriptEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        
        getSettings().setDatabaseEnabled(true);
        getSettings().setDatabasePath(strDatabaseFilePath);
        getSettings().setDomStorageEnabled(true);
       
        getSettings().setLoadsImagesAutomatically(true);
        getSettings().setDefaultTextEncodingName(encoding);
        
        //cache
        getSettings().setAppCacheEnabled(true);
        // 1024 * 1024 * 10 = 10,485,760 bytes, which is a 10 MB app-cache limit.
        getSettings().setAppCacheMaxSize(1024 * 1024 * 10);	
        getSettings().setAppCachePath(strCacheFilePath); 
        
        requestFocusFromTouch();
        setHorizontalScrollBarEnabled(true);
        setVerticalScrollBarEnabled(true);
        setHorizontalFadingEdgeEnabled(false);
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    }

    private WebViewClient getWebViewClient_2()
    {
        if (mWebViewClient == null) 
        {
            mWebViewClient = new WebViewClient() 
            {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
                {
                	// mCanvas is null after clear, so an error is forwarded only while an owner is
                	// attached.
                	if(null != mCanvas) {
                		mCanvas.loginError(view, errorCode, description, failingUrl);
                	}
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
                
                @Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) 
				{
                	// Every page start marks a load in progress, and onPageFinished resets this
                	// only in the unhandled case.
                	SDPLoginInfo.bLoadUrlStart = true;
                	
					Config.LogD(TAG, "onPageStarted : " + url);
					
			        CookieManager cm = CookieManager.getInstance();  
			        String SDPCookie = cm.getCookie(url);
			        
			        Config.LogD(TAG, "cookie : " + SDPCookie );	
			        
			        if(Config.DEBUG) Toast.makeText(mCtx, "onPageStarted : " + url, Toast.LENGTH_SHORT).show();
		        	
			        // A kt_encid cookie for the url decides what happens to an unrecognised page.
			        // With the cookie, the page is handed to apl_LoginProcess as a login result;
			        // without it, the page loads normally.
			        if(SDPCookie != null && SDPCookie.indexOf("kt_encid=", 0) >= 0) 
			        {
						if(SDPLoginInfo.apl_CheckWebViewUrl(url))
			        	{
			        	    // Each branch runs only while bLoginStart is false and then sets it
			        	    // true. stopLoading keeps the matched page from loading further before
			        	    // the owner's handler runs.
			        	    if ( !mCanvas.bLoginStart )
			        	    {
			        	        view.stopLoading();
                				// bLogindSuccess is set even on failure pages. Here it records
                				// that the page was handled, which stops onPageFinished from also
                				// running the failure process.
                				SDPLoginInfo.bLogindSuccess = true;
								mCanvas.bLoginStart = true;	
								
			        	        mCanvas.apl_GotoLoginFailURL();
			        	    }
			        	}
			        	else if(SDPLoginInfo.apl_CheckWebViewUrl3Month(url))
			        	{
			        	    if ( !mCanvas.bLoginStart )
                            {
                                view.stopLoading();
				                SDPLoginInfo.bLogindSuccess = true;
                                mCanvas.bLoginStart = true; 
                                
                                mCanvas.apl_GotoLoginFailURL3Month();
                            }
			        	}
			        	else
			        	{
			        	    if ( !mCanvas.bLoginStart )
                            {
                                view.stopLoading();
                                SDPLoginInfo.bLogindSuccess = true;
                                mCanvas.bLoginStart = true; 
                                
                                mCanvas.apl_LoginProcess(url);
                            }
						}
			        }
			        else
			        {
						if(SDPLoginInfo.apl_CheckWebViewUrl(url))
			        	{
			        	    if ( !mCanvas.bLoginStart )
			        	    {
			        	        view.stopLoading();
                				SDPLoginInfo.bLogindSuccess = true;
								mCanvas.bLoginStart = true;	
								
								mCanvas.apl_GotoLoginFailURL();
			        	    }
						}
			        	else if(SDPLoginInfo.apl_CheckWebViewUrl3Month(url))
			        	{
			        	    if ( !mCanvas.bLoginStart )
                            {
                                view.stopLoading();
				                SDPLoginInfo.bLogindSuccess = true;
                                mCanvas.bLoginStart = true; 
                                
                                mCanvas.apl_GotoLoginFailURL3Month();
                            }
						}
			        	else
			        	{										
							// Only the case with no cookie and no matching URL reaches the base
							// onPageStarted.
							super.onPageStarted(view, url, favicon);
			        	}
			        }
				}
				
				@Override
				public void onPageFinished(WebView view, String url) 
				{
					Config.LogD(TAG, "onPageFinished : " + url);
					
					if(Config.DEBUG) Toast.makeText(mCtx, "onPageFinished : " + url, Toast.LENGTH_SHORT).show();
					
					//로그인 성공이 아니면,로그인 실패 화면 보여줌.
					if(!SDPLoginInfo.bLogindSuccess && !mCanvas.bLoginStart)
					{
						SDPLoginInfo.bLoadUrlStart = false;
						mCanvas.apl_LoginFailProcess();
					}
					super.onPageFinished(view, url);
				}

            };
        }
        return mWebViewClient;
    }
    
    /**
     * Removes the client so no further page events reach the owner, then drops the client and
     * owner references.
     */
    public void clear() 
    {
        setWebViewClient(null);
        mWebViewClient = null;
        mCanvas = null;
    }

}

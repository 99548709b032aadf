/*
 * Classifies the URLs a login web page passes through and builds the login request. Every
 * host-dependent URL switches between a live host pair and a test-bed host pair by the static
 * bServerType flag. The web view calls apl_CheckWebViewUrl and apl_CheckWebViewUrl3Month as each
 * page starts, to catch failure and password-expiry pages. getSDPLoginResult maps a final URL to
 * one of the SDP_LOGIN_* codes, and getRequestURL with getRequestParam give the address and body
 * of the login request. All state is static and shared by every caller, so bServerType is read at
 * each call and must be set before any URL is built.
 */
package com.kt.olleh.storefront.sdplogin;

import com.kt.olleh.manager.common.Server;
import com.kt.olleh.storefront.config.Config;

public class SDPLoginInfo
{
    private static final String TAG = "SDPLoginInfo";
    
    /**
     * Set true in the web view's onPageStarted, and set false in onPageFinished only when no page
     * was handled as a login result.
     */
    public static boolean bLoadUrlStart = true;
	/**
	 * Set true once the web view has handled a login page, whether it succeeded or failed, which
	 * keeps onPageFinished from running the failure process.
	 */
	public static boolean bLogindSuccess = false;
	
	// dev : false,  live : true
	public static boolean bServerType = true;
	
    /**
     * Result codes of getSDPLoginResult: 1 for success, 2 for still in progress, 0 for a wrong ID
     * or password, and negatives for accounts not logged in for three months or one year.
     */
    public static final int SDP_LOGIN_FAIL_IDPW_INVAILD = 0;
    public static final int SDP_LOGIN_SUCCESS = 1;
    public static final int SDP_LOGIN_IN_PROGRESS = 2;
    public static final int SDP_LOGIN_FAIL_3MONTH_NOT_LOGIN = -1;
    public static final int SDP_LOGIN_FAIL_1YEAR_NOT_LOGIN = -2;
    
    /**
     * The URL checks test a page against both this host and its plain http counterpart below, so a
     * page is caught on either one.
     */
    private static final String SDP_SERVER = Server.url("https://login.olleh.com/"); 
    private static final String SDP_TB_SERVER = Server.url("https://tb.login.olleh.com/"); 

    private static final String SDP_CHECK_SERVER = "http://login.olleh.com/"; 
    private static final String SDP_CHECK_TB_SERVER = "http://tb.login.olleh.com/"; 
    
    private static final String SDP_FAIL_LOGIN_IDPW2_3 = "wamui/AthMobileSelect.do";
    private static final String SDP_FAIL_LOGIN_IDPW2_2 = "wamui/MemGuideIntegrationMobile.do";
    
    private static String mParamID = null;
    private static String mParamPW = null;
    
    public static boolean apl_CheckWebViewUrl(String url) 
    {
    	return      (bServerType ?  url.startsWith( SDP_SERVER      + SDP_FAIL_LOGIN_IDPW2     ) :  url.startsWith( SDP_TB_SERVER      + SDP_FAIL_LOGIN_IDPW2    )) 
    			||  (bServerType ?  url.startsWith( SDP_CHECK_SERVER + SDP_FAIL_LOGIN_IDPW2   ) :  url.startsWith( SDP_CHECK_TB_SERVER + SDP_FAIL_LOGIN_IDPW2  ))
    			||  (bServerType ?  url.startsWith( SDP_SERVER      + SDP_FAIL_LOGIN_IDPW2_1   ) :  url.startsWith( SDP_TB_SERVER      + SDP_FAIL_LOGIN_IDPW2_1  )) 
    			||  (bServerType ?  url.startsWith( SDP_CHECK_SERVER + SDP_FAIL_LOGIN_IDPW2_1 ) :  url.startsWith( SDP_CHECK_TB_SERVER + SDP_FAIL_LOGIN_IDPW2_1))
    			||  (bServerType ?  url.startsWith( SDP_SERVER      + SDP_FAIL_LOGIN_IDPW2_2   ) :  url.startsWith( SDP_TB_SERVER      + SDP_FAIL_LOGIN_IDPW2_2  ))
    			||  (bServerType ?  url.startsWith( SDP_CHECK_SERVER + SDP_FAIL_LOGIN_IDPW2_2 ) :  url.startsWith( SDP_CHECK_TB_SERVER + SDP_FAIL_LOGIN_IDPW2_2))
    			||  (bServerType ?  url.startsWith( SDP_SERVER      + SDP_FAIL_LOGIN_IDPW2_3   ) :  url.startsWith( SDP_TB_SERVER      + SDP_FAIL_LOGIN_IDPW2_3  ))
    			||  (bServerType ?  url.startsWith( SDP_CHECK_SERVER + SDP_FAIL_LOGIN_IDPW2_3 ) :  url.startsWith( SDP_CHECK_TB_SERVER + SDP_FAIL_LOGIN_IDPW2_3));
    }
    
    /**
     * Uses the same two-host scheme as apl_CheckWebViewUrl for the single password-expiry path,
     * and the prefix includes its "?login=Y" query.
     */
    public static boolean apl_CheckWebViewUrl3Month(String url)
    {
        return      (bServerType ?  url.startsWith( SDP_SERVER + SDP_ERROR_3MONTH_NOT_LOGIN_REDIRECTION_URL    )  :  url.startsWith( SDP_TB_SERVER + SDP_ERROR_3MONTH_NOT_LOGIN_REDIRECTION_URL)) 
                ||  (bServerType ?  url.startsWith( SDP_CHECK_SERVER + SDP_ERROR_3MONTH_NOT_LOGIN_REDIRECTION_URL  )  :  url.startsWith( SDP_CHECK_TB_SERVER + SDP_ERROR_3MONTH_NOT_LOGIN_REDIRECTION_URL));
    }
    
    
    /**
     * Returned by getSdpError3monthNotLoginRedirectionUrl. It is separate from the expiry path
     * SDP_ERROR_3MONTH_NOT_LOGIN_REDIRECTION_URL, which only the URL checks use.
     */
    private static final String SDP_ERROR_3MONTH_NOT_LOGIN_URL = "http://m.olleh.com";
    private static final String SDP_FAIL_LOGIN_IDPW = "wamui/AthWeb.do?urlcd=http://pad.hybrid.olleh.com/hbcmspad/pad.do?c=99999";
    private static final String SDP_FAIL_LOGIN_IDPW2 = "wamui/MemGuideIntegration.do";
    private static final String SDP_FAIL_LOGIN_IDPW2_1 = "wamui/AthWebSelect.do";

	private static final String SDP_ERROR_1YEAR_NOT_LOGIN_REDIRECTION_URL = "https://ktflogon.show.co.kr/smart/ResetPWD/Mem_PWD_01.asp";
	
	/**
	 * The page a completed login lands on. getSDPLoginResult splits URLs on it, and
	 * getStopRedirectionResult matches it as a case-insensitive prefix.
	 */
	private static final String SDP_SUCCESS_REDIRECTION_URL= "http://pad.hybrid.olleh.com/hbcmspad/pad.do?c=99999";
    private static final String SDP_SUCCESS_REDIRECTION_URL2 = "http://www.olleh.com/";
	
	private static final String SDP_SUCCESS_LOGIN_FAIL = "wamui/AthWebLink.do?";
	
	private static final String SDP_ERROR_HELP_REDIRECTION_URL = "http://www.show.co.kr";
	
	private static final String SDP_ERROR_3MONTH_NOT_LOGIN_REDIRECTION_URL = "wamui/AthWebPwdExpiry.do?login=Y";
	
	private static final String SDP_REQUEST_URL = "wamui/AthMobile.do?urlcd=http://pad.hybrid.olleh.com/hbcmspad/pad.do?c=99999";
	
	private static final String SDP_REQUEST_URL_PARAM_ID 		= "userId=";
	private static final String SDP_REQUEST_URL_PARAM_PW 		= "&password=";
	private static final String SDP_REQUEST_URL_PARAM_OTHER 	= "&domainNameCd=2&loginGubun=Login";
	
	
	/**
	 * This getter and the next two host-dependent getters prepend the live or test-bed host
	 * according to bServerType; the remaining getters return fixed addresses.
	 */
	public static String getSdpFailLoginIdpw() {
		return (bServerType ?  SDP_SERVER + SDP_FAIL_LOGIN_IDPW  : 
			SDP_TB_SERVER + SDP_FAIL_LOGIN_IDPW) ;
	}

	public static String getSdpFailLoginIdpw2() {
		return (bServerType ?  SDP_SERVER + SDP_FAIL_LOGIN_IDPW2 : SDP_TB_SERVER + SDP_FAIL_LOGIN_IDPW2);
	}

	public static String getSdpSuccessRedirectionUrl() {
		return SDP_SUCCESS_REDIRECTION_URL;
	}

	public static String getSdpError3monthNotLoginRedirectionUrl() {
		return SDP_ERROR_3MONTH_NOT_LOGIN_URL;
	}

	public static String getRequestURL() {
		return (bServerType ? SDP_SERVER + SDP_REQUEST_URL : SDP_TB_SERVER + SDP_REQUEST_URL);
	}

	public static String getErrorHelpURL() {
		
		return ( 
				SDP_ERROR_HELP_REDIRECTION_URL
				 );
	}
	
	
	/**
	 * Builds the form body "userId=<id>&password=<pw>&domainNameCd=2&loginGubun=Login" and treats
	 * a null argument as empty. For example, ("abc", null) gives
	 * "userId=abc&password=&domainNameCd=2&loginGubun=Login". Both values are inserted as given
	 * and also kept in the static mParamID and mParamPW fields.
	 */
	public static String getRequestParam(String memberVar11, String memberVar501) {
		mParamID = "";
		mParamPW = "";
		if(memberVar11 != null) 
			mParamID = memberVar11;
		if(memberVar501 != null) 
			mParamPW = memberVar501;
		String strParam  = "";
		strParam = SDP_REQUEST_URL_PARAM_ID  +  mParamID + SDP_REQUEST_URL_PARAM_PW +  mParamPW + SDP_REQUEST_URL_PARAM_OTHER ;
		return strParam;
	}

	/**
	 * Maps a page URL to a result code. It starts from SDP_LOGIN_IN_PROGRESS, which is also what a
	 * null url or any unrecognised page returns.
	 */
	public static int getSDPLoginResult(String url) {
		int ret = SDP_LOGIN_IN_PROGRESS;
		String [] sp_url = null;
		
		if(url != null) {
			// split on the success URL; the number of pieces together with the page reached tells the result
			String szUrl = SDP_SUCCESS_REDIRECTION_URL.replaceAll("\\?", "\\\\?");
			// split drops trailing empty pieces. A url equal to the success URL gives 0 pieces,
			// and a url without it, or ending with it, gives 1. The success URL with text after it
			// gives 2, so the success URL followed by "&x=1" yields ["", "&x=1"].
			sp_url = url.split(szUrl);

			if(sp_url != null) {
				if(bServerType) {
					// Success needs 0 pieces, meaning the url is just the success URL. The expiry
					// and one-year checks need 1 piece, and the ID/PW failure needs a failure-link
					// url with the success URL inside it and more text after.
					if(sp_url.length == 0 && url.toLowerCase().indexOf(SDP_SUCCESS_REDIRECTION_URL.toLowerCase()) > -1) {
						Config.LogD(TAG, "isSDPLoginSuccess::Login Success");
						ret = SDP_LOGIN_SUCCESS;
					}
					else if(sp_url.length == 1 && url.toLowerCase().indexOf(SDP_SERVER + SDP_ERROR_3MONTH_NOT_LOGIN_REDIRECTION_URL.toLowerCase()) > -1) {
						Config.LogD(TAG, "isSDPLoginSuccess::Login Failed, 3 Month Not Logined.");
						ret = SDP_LOGIN_FAIL_3MONTH_NOT_LOGIN;
					}
					else if(sp_url.length == 1 && url.toLowerCase().indexOf(SDP_ERROR_1YEAR_NOT_LOGIN_REDIRECTION_URL.toLowerCase()) > -1) {
						Config.LogD(TAG, "isSDPLoginSuccess::Login Failed, 1 Year Not Logined.");
						ret = SDP_LOGIN_FAIL_1YEAR_NOT_LOGIN;
					}
					else if(sp_url.length == 2 && url.toLowerCase().indexOf(SDP_SERVER + SDP_SUCCESS_LOGIN_FAIL.toLowerCase()) > -1) {
						Config.LogD(TAG, "isSDPLoginSuccess::Login Failed, ID or PW invaild.");
						ret = SDP_LOGIN_FAIL_IDPW_INVAILD;
					}
					else {
						Config.LogD(TAG, "isSDPLoginSuccess::Login in progress...");
						ret = SDP_LOGIN_IN_PROGRESS;
					}
				}
				else {
					if(sp_url.length == 0 && url.toLowerCase().indexOf(SDP_SUCCESS_REDIRECTION_URL.toLowerCase()) > -1) {
						Config.LogD(TAG, "isSDPLoginSuccess::Login Success");
						ret = SDP_LOGIN_SUCCESS;
					}
					else if(sp_url.length == 1 && url.toLowerCase().indexOf(SDP_TB_SERVER + SDP_ERROR_3MONTH_NOT_LOGIN_REDIRECTION_URL.toLowerCase()) > -1) {
						Config.LogD(TAG, "isSDPLoginSuccess::Login Failed, 3 Month Not Logined.");
						ret = SDP_LOGIN_FAIL_3MONTH_NOT_LOGIN;
					}
					else if(sp_url.length == 1 && url.toLowerCase().indexOf(SDP_ERROR_1YEAR_NOT_LOGIN_REDIRECTION_URL.toLowerCase()) > -1) {
						Config.LogD(TAG, "isSDPLoginSuccess::Login Failed, 1 Year Not Logined.");
						ret = SDP_LOGIN_FAIL_1YEAR_NOT_LOGIN;
					}
					else if(sp_url.length == 2 && url.toLowerCase().indexOf(SDP_TB_SERVER + SDP_SUCCESS_LOGIN_FAIL.toLowerCase()) > -1) {
						Config.LogD(TAG, "isSDPLoginSuccess::Login Failed, ID or PW invaild.");
						ret = SDP_LOGIN_FAIL_IDPW_INVAILD;
					}
					else {
						Config.LogD(TAG, "isSDPLoginSuccess::Login in progress...");
						ret = SDP_LOGIN_IN_PROGRESS;
					}
				}
			}
		}

		// The pieces are cleared before returning; the result code no longer depends on them.
		if(sp_url != null) {
			for(int i = 0; i < sp_url.length; i++) {
				sp_url[i] = null;
			}
		}

		return ret;
	}

	public static boolean getStopRedirectionResult(String url) {
		boolean result = false;

		if(url != null) {
			result = url.toLowerCase().startsWith(SDP_SUCCESS_REDIRECTION_URL.toLowerCase());
		}

		return result;
	}
}

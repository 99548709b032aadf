/*
 * Maps a numeric download or purchase error code to a user-facing message in the device's current
 * language. Each call builds a fresh table of Korean or English texts, chosen by the locale's
 * language code, and then looks up the given code in it. The table lives in a static field that
 * every call replaces, so nothing is cached from one call to the next. Codes that are not listed,
 * and languages other than Korean and English, produce null. Callers must therefore be ready to
 * handle a null message.
 */
package com.kt.olleh.manager.common;

import android.content.Context;
import android.content.res.Configuration;

import java.util.HashMap;
import java.util.Locale;

public class Errors {

	 
	/**
	 * Holds the table built by the most recent call. It is null until the first call, and it is
	 * only read inside the same call that filled it.
	 */
	private static HashMap<Integer,String> mDownloadErrorMsg = null;
	
	/**
	 * For example, with a Korean locale and code 403, the method returns the Korean
	 * balance-shortage text. With code 999, or with a Japanese locale and any code, it returns
	 * null because no entry is found.
	 */
	public static String getDownloadErrorMsg(Context context, int errorCode){

		// A new map on every call drops the entries of the previous call, so a language change
		// between calls shows up at once.
		mDownloadErrorMsg = new HashMap<Integer,String> ();
		
			Configuration config = context.getResources().getConfiguration();
	        // The language comes from the resources configuration of the given context, so that
	        // context decides which table is built.
	        Locale locale = config.locale;
	        
	        // Only the codes "ko" and "en" fill the map. Any other language leaves it empty, and
	        // every lookup then misses.
	        if(locale.getLanguage()!=null)
        	{
			  	// The Korean table holds 25 codes: 200, 204, 300 to 309, 312, 400 to 410 and 500.
			  	// Most texts repeat the code and use a CRLF to put a second sentence on its own
			  	// line.
			  	if(locale.getLanguage().equals("ko"))
			  	{
					 mDownloadErrorMsg.put(200, "다운로드가 불가능합니다. (에러코드:200)\r\n고객센터(114)로 문의바랍니다.");
					 mDownloadErrorMsg.put(204, "결제 정보가 일치하지 않습니다.(에러코드:204)\r\n고객센터(114)로 문의 바랍니다.");
					 mDownloadErrorMsg.put(300, "정보 부족으로 인해 다운로드가 불가능합니다. (에러코드:300)\r\n고객센터(114)로 문의바랍니다.");
					 mDownloadErrorMsg.put(301, "정보 부족으로 인해 다운로드가 불가능합니다. (에러코드:301)\r\n고객센터(114)로 문의바랍니다.");
					 mDownloadErrorMsg.put(302, "해당 단말에서는 지원하지 않는 상품입니다.");
					 mDownloadErrorMsg.put(303, "해당 단말에서는 지원하지 않는 상품입니다.");
					 mDownloadErrorMsg.put(304, "정보 부족으로 인해 다운로드가 불가능 합니다. (에러코드:304)\r\n고객센터(114)로 문의바랍니다.");
					 mDownloadErrorMsg.put(305, "정보 부족으로 인해 다운로드가 불가능 합니다. (에러코드:305)\r\n고객센터(114)로 문의바랍니다.");
					 mDownloadErrorMsg.put(306, "정보 부족으로 인해 다운로드가 불가능 합니다. (에러코드:306)\r\n고객센터(114)로 문의바랍니다.");
					 mDownloadErrorMsg.put(307, "데이터 통신 상태가 좋지 않아 다운로드를 실패하였습니다. (에러코드:307)");
					 mDownloadErrorMsg.put(308, "데이터 통신 상태가 좋지 않아 다운로드를 실패하였습니다. (에러코드:308)");
					 mDownloadErrorMsg.put(309, "단말OS버전 확인이 안되었습니다.");
					 mDownloadErrorMsg.put(312, "사용자 인증 실패로 다운로드를 실패하였습니다. (에러코드:312)");
					 mDownloadErrorMsg.put(400, "구매하신 컨텐츠가 없습니다. (에러코드:400)");
					 mDownloadErrorMsg.put(401, "상품 구매 시 문제가 발생하였습니다. (에러코드:401)\r\n고객센터(114)로 문의바랍니다.");
					 mDownloadErrorMsg.put(402, "고객님은 현재 일시정지 기간이므로 구매가 불가능합니다. (에러코드:402)\r\n자세한 사항은 고객센터(114)로 문의바랍니다.");
					 mDownloadErrorMsg.put(403, "잔액이 부족합니다.(에러코드:403)");
					 mDownloadErrorMsg.put(404, "상품 구매 시 문제가 발생하였습니다. (에러코드:404)\r\n고객센터(114)로 문의 바랍니다.");
					 mDownloadErrorMsg.put(405, "구매내역 저장에 실패하였습니다. (에러코드:405)\r\n고객센터(114)로 문의 바랍니다.");
					 mDownloadErrorMsg.put(406, "구매내역 저장에 실패하였습니다. (에러코드:406)\r\n고객센터(114)로 문의 바랍니다.");
					 mDownloadErrorMsg.put(407, "인증되지 않은 사용자 입니다. (에러코드:407)\r\n고객센터(114)로 문의 바랍니다.");
					 mDownloadErrorMsg.put(408, "해당 단말에서 지원하지 않는 상품입니다. (에러코드 408)");
					 mDownloadErrorMsg.put(409, "상품 구매가 불가능 합니다. (에러코드:409)\r\n고객센터(114)로 문의 바랍니다.");
					 mDownloadErrorMsg.put(410, "상품 구매가 불가능 합니다. (에러코드:410)\r\n고객센터(114)로 문의 바랍니다.");
					 mDownloadErrorMsg.put(500, "오류가 발생하였습니다. (에러코드:500)\r\n고객센터(114)로 문의 바랍니다.");
			  	}
		  		else if(locale.getLanguage().equals("en"))
			  	{
		  			 mDownloadErrorMsg.put(200, "Billing information does not match (error code: 204)\r\nPlease contact Customer Support (114)");
					 mDownloadErrorMsg.put(204, "Billing information does not match (error code: 204)\r\nPlease contact Customer Support (114) ");
					 mDownloadErrorMsg.put(300, "Failed to download due to insufficient information\u00a0(Error code: 300)\r\nPlease contact Customer Support (114)");
					 mDownloadErrorMsg.put(301, "Due to the lack of information is available for download.\u00a0(Error code: 301)\r\nPlease contact Customer Support (114) ");
					 mDownloadErrorMsg.put(302, "The product does not support this device.");
					 mDownloadErrorMsg.put(303, "The product does not support this device.");
					 mDownloadErrorMsg.put(304,"Due to the lack of information is available for download.\u00a0(Error code: 304)\r\nPlease contact Customer Support (114) ");
					 mDownloadErrorMsg.put(305,"Failed to download due to insufficient information\u00a0(Error code: 305)\r\nPlease contact Customer Support (114)");
					 mDownloadErrorMsg.put(306,"Failed to download due to insufficient information\u00a0(Error code: 306)\r\nPlease contact Customer Support (114)");
					 mDownloadErrorMsg.put(307,"Failed to download due to poor connection\u00a0(Error code: 307)");
					 mDownloadErrorMsg.put(308,"Failed to download due to poor connection\u00a0(Error code: 308)");
					 mDownloadErrorMsg.put(309,"Cannot verify OS version");
					 mDownloadErrorMsg.put(312,"User authentication failed\u00a0(Error code: 312)");
					 mDownloadErrorMsg.put(400,"There are no purchased products.\u00a0(Error code: 400)");
					 mDownloadErrorMsg.put(401,"An error occurred while purchasing product.\u00a0(Error code: 401)\r\nPlease contact Customer Support (114) ");
					 mDownloadErrorMsg.put(402,"Your account is temporarily disabled.\r\nPlease contact Customer Support (114) ");
					 mDownloadErrorMsg.put(403,"Out of balance: (Error Code: 403)");
					 mDownloadErrorMsg.put(404,"An error has occurred while purchasing product.\u00a0(Error code: 404)\r\nPlease contact Customer Support (114)");
					 mDownloadErrorMsg.put(405,"Failed to save purchasing history.\u00a0(Error code: 405)\r\nPlease contact Customer Support (114) ");
					 mDownloadErrorMsg.put(406,"Failed to save purchasing history.\u00a0(Error code: 406)\r\nPlease contact Customer Support (114)");
					 mDownloadErrorMsg.put(407,"An unauthenticated users.\u00a0(Error code: 407)\r\nPlease contact Customer Support (114) ");
					 mDownloadErrorMsg.put(408,"Products does not support this device.\u00a0(Error Code 408)");
					 mDownloadErrorMsg.put(409,"Unable to purchase product.\u00a0(Error code: 409)\r\nPlease contact Customer Support (114) ");
					 mDownloadErrorMsg.put(410,"Unable to purchase product.\u00a0(Error code: 410)\r\nPlease contact Customer Support (114) ");
					 mDownloadErrorMsg.put(500,"An error has occurred.\u00a0(Error code: 500)\r\nPlease contact Customer Support (114) ");
			  	}
       	}
		
		
		// HashMap.get returns null for an unlisted code, and that null is passed straight to the
		// caller.
		return mDownloadErrorMsg.get(errorCode);
	}
	
}

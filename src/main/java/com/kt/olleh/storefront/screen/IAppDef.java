/*
 * Holds static constants: numbered menu ids, each paired with the URL it loads, a protocol prefix,
 * log-level switches and a log tag.
 */
package com.kt.olleh.storefront.screen;

public class IAppDef {
	public static final String PROTOCOL = "http://";

	public static final int MENU1 = 1;
	public static final String MENU1_URL = "file:///android_asset/www/test.html";

	public static final int MENU2 = 2;
	public static final String MENU2_URL = "http://www.daum.net";

	public static final int MENU3 = 3;
	public static final String MENU3_URL = "http://203.0.113.10/om/m_market/category.html";

	public static final int MENU4 = 4;
	public static final String MENU4_URL = "http://203.0.113.10/om/m_market/storage_list.html";

	public static final int MENU5 = 5;
	public static final String MENU5_URL = "http://203.0.113.10/om/m_market/my_q_list.html";

	/**
	 * These are compile-time true constants, so any check against them always passes.
	 */
	public static final boolean LOG_DEBUG = true;
	public static final boolean LOG_INFO = true;
	public static final boolean LOG_ERROR = true;
	public static final boolean LOG_ASSERT = true;

	public static final String TAG = "[ WebView ]";
}

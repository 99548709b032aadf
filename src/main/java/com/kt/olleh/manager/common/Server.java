package com.kt.olleh.manager.common;

public class Server {
    public static final String REAL_ICS_PROXY_CDMA_SERVER = "cdma-proxy.example";
    public static final int REAL_ICS_PROXY_CDMA_SERVER_PORT = 9111;

    public static final String REAL_ICS_PROXY_MARS_SERVER = "mars-proxy.example";
    public static final int REAL_ICS_PROXY_MARS_SERVER_PORT = 27050;

    public static final String REAL_ICS_PROXY_WIFI_SERVER = "wlan-proxy.example";
    public static final int REAL_ICS_PROXY_WIFI_SERVER_PORT = 9111;

    public static final String REAL_REQUEST_AUTH_TOKEN_CDMA_SERVER = "token-cdma.example";
    public static final int REAL_REQUEST_AUTH_TOKEN_CDMA_SERVER_PORT = 14430;

    public static final String REAL_REQUEST_AUTH_TOKEN_WIFI_SERVER = "token-wlan.example";
    public static final int REAL_REQUEST_AUTH_TOKEN_WIFI_SERVER_PORT = 14430;

    public static final String REAL_PROXY_CDMA_SERVER = "cdma-proxy.example";
    public static final int REAL_PROXY_CDMA_SERVER_PORT = 9111;

    public static final String REAL_PROXY_MARS_SERVER = "mars-proxy.example";
    public static final int REAL_PROXY_MARS_SERVER_PORT = 27050;

    public static final String REAL_PROXY_WIFI_SERVER = "wlan-proxy.example";
    public static final int REAL_PROXY_WIFI_SERVER_PORT = 9111;

    public static final String REAL_REQUEST_AUTH_TOKEN_PROTOCOL = "https";

    public static final String SECURITY_IOT_DOWN_PROTOCOL = "https";
    public static final String SECURITY_IOT_DOWN_HOST = "content-dl.example";
    public static final int SECURITY_IOT_DOWN_PORT = 36091;
    public static final String SECURITY_IOT_DOWN_PATH = "/public/get.asp";

    public static final String SECURITY_REAL_DOWN_PROTOCOL = "https";
    public static final String SECURITY_REAL_DOWN_HOST = "content-dl.example";
    public static final int SECURITY_REAL_DOWN_PORT = 46091;
    public static final String SECURITY_REAL_DOWN_PATH = "/public/get.asp";

    public static final String SECURITY_TB_DOWN_PROTOCOL = "https";
    public static final String SECURITY_TB_DOWN_HOST = "203.0.113.1";
    public static final int SECURITY_TB_DOWN_PORT = 46091;
    public static final String SECURITY_TB_DOWN_PATH = "/public/get.asp";

    public static final String TEST_PROXY_CDMA_SERVER = "203.0.113.2";
    public static final int TEST_PROXY_CDMA_SERVER_PORT = 8080;

    public static final String TEST_PROXY_MARS_SERVER = "203.0.113.3";
    public static final int TEST_PROXY_MARS_SERVER_PORT = 27080;

    public static final String TEST_PROXY_WIFI_SERVER = "203.0.113.3";
    public static final int TEST_PROXY_WIFI_SERVER_PORT = 9090;

    public static String REAL_WEB_PROTOCOL = "http";
    public static String REAL_WEB_HOST = "web-main.example";
    public static int REAL_WEB_PORT = 80;
    public static String REAL_WEB_PATH = "/omspweb/M/main.html";

    public static String REAL_WEB_OTHERS_PROTOCOL = "http";
    public static String REAL_WEB_OTHERS_HOST = "web-main.example";
    public static int REAL_WEB_OTHERS_PORT = 80;
    public static String REAL_WEB_OTHERS_PATH = "/omspweb/M/main.html";

    public static String TB_CLIENT_WEB_PROTOCOL = "http";
    public static String TB_CLIENT_WEB_HOST = "203.0.113.4";
    public static int TB_CLIENT_WEB_PORT = 80;
    public static String TB_CLIENT_WEB_PATH = "/omspweb/M/main.html";

    public static String TB_CLIENT_OTHER_WEB_PROTOCOL = "http";
    public static String TB_CLIENT_OTHER_WEB_HOST = "203.0.113.4";
    public static int TB_CLIENT_OTHER_WEB_PORT = 80;
    public static String TB_CLIENT_OTHER_WEB_PATH = "/omspweb/M/main.html";

    public static String TB_SERVER_WEB_PROTOCOL = "http";
    public static String TB_SERVER_WEB_HOST = "203.0.113.4";
    public static int TB_SERVER_WEB_PORT = 80;
    public static String TB_SERVER_WEB_PATH = "/omspweb/M/main.html";

    public static String TB_SERVER_OTHER_WEB_PROTOCOL = "http";
    public static String TB_SERVER_OTHER_WEB_HOST = "203.0.113.4";
    public static int TB_SERVER_OTHER_WEB_PORT = 80;
    public static String TB_SERVER_OTHER_WEB_PATH = "/omspweb/M/main.html";

    public static String TB_SERVER_OURS_WEB_PROTOCOL = "http";
    public static String TB_SERVER_OURS_WEB_HOST = "203.0.113.5";
    public static int TB_SERVER_OURS_WEB_PORT = 80;
    public static String TB_SERVER_OURS_WEB_PATH = "/omspweb/M/main.html";

    public static String TB_SERVER_OTHERS_WEB_PROTOCOL = "http";
    public static String TB_SERVER_OTHERS_WEB_HOST = "203.0.113.5";
    public static int TB_SERVER_OTHERS_WEB_PORT = 80;
    public static String TB_SERVER_OTHERS_WEB_PATH = "/omspweb/M/main.html";

    public static String TB_SPEED_TEST_WEB_PROTOCOL = "http";
    public static String TB_SPEED_TEST_WEB_HOST = "203.0.113.4";
    public static int TB_SPEED_TEST_WEB_PORT = 80;
    public static String TB_SPEED_TEST_WEB_PATH = "/omspweb/M/main.html";

    public static String REAL_MENU_PROTOCOL = "http";
    public static String REAL_MENU_HOST = "menu-main.example";
    public static int REAL_MENU_PORT = 80;
    public static String REAL_MENU_PATH = "/adis/get.do";

    public static String REAL_MENU_OTHERS_PROTOCOL = "http";
    public static String REAL_MENU_OTHERS_HOST = "menu-main.example";
    public static int REAL_MENU_OTHERS_PORT = 80;
    public static String REAL_MENU_OTHERS_PATH = "/adis/get.do";

    public static String TB_CLIENT_MENU_PROTOCOL = "http";
    public static String TB_CLIENT_MENU_HOST = "203.0.113.4";
    public static int TB_CLIENT_MENU_PORT = 80;
    public static String TB_CLIENT_MENU_PATH = "/adis/get.do";

    public static String TB_CLIENT_OTHER_MENU_PROTOCOL = "http";
    public static String TB_CLIENT_OTHER_MENU_HOST = "203.0.113.4";
    public static int TB_CLIENT_OTHER_MENU_PORT = 80;
    public static String TB_CLIENT_OTHER_MENU_PATH = "/adis/get.do";

    public static String TB_SERVER_MENU_PROTOCOL = "http";
    public static String TB_SERVER_MENU_HOST = "203.0.113.4";
    public static int TB_SERVER_MENU_PORT = 80;
    public static String TB_SERVER_MENU_PATH = "/adis2/get.do";

    public static String TB_SERVER_OTHER_MENU_PROTOCOL = "http";
    public static String TB_SERVER_OTHER_MENU_HOST = "203.0.113.4";
    public static int TB_SERVER_OTHER_MENU_PORT = 80;
    public static String TB_SERVER_OTHER_MENU_PATH = "/adis2/get.do";

    public static String TB_SERVER_OURS_MENU_PROTOCOL = "http";
    public static String TB_SERVER_OURS_MENU_HOST = "203.0.113.5";
    public static int TB_SERVER_OURS_MENU_PORT = 80;
    public static String TB_SERVER_OURS_MENU_PATH = "/adis/get.do";

    public static String TB_SERVER_OTHERS_MENU_PROTOCOL = "http";
    public static String TB_SERVER_OTHERS_MENU_HOST = "203.0.113.5";
    public static int TB_SERVER_OTHERS_MENU_PORT = 80;
    public static String TB_SERVER_OTHERS_MENU_PATH = "/adis/get.do";

    public static String TB_SPEED_TEST_MENU_PROTOCOL = "http";
    public static String TB_SPEED_TEST_MENU_HOST = "203.0.113.4";
    public static int TB_SPEED_TEST_MENU_PORT = 80;
    public static String TB_SPEED_TEST_MENU_PATH = "/adis3/get.do";

    public static String REAL_INAPP_PROTOCOL = "http";
    public static String REAL_INAPP_HOST = "purchase-gw.example";
    public static int REAL_INAPP_PORT = 80;
    public static String REAL_INAPP_PATH = "/inap/get.do";

    public static String REAL_INAPP_OTHERS_PROTOCOL = "http";
    public static String REAL_INAPP_OTHERS_HOST = "purchase-gw.example";
    public static int REAL_INAPP_OTHERS_PORT = 80;
    public static String REAL_INAPP_OTHERS_PATH = "/inap/get.do";

    public static String TB_INAPP_PROTOCOL = "http";
    public static String TB_INAPP_HOST = "203.0.113.6/INAP_GW";
    public static int TB_INAPP_PORT = 8888;
    public static String TB_INAPP_PATH = "/inap/get.do";

    public static String REAL_DOWN_PROTOCOL = "http";
    public static String REAL_DOWN_HOST = "content-dl.example";
    public static int REAL_DOWN_PORT = 46090;
    public static String REAL_DOWN_PATH = "/public/get.asp";

    public static String REAL_DOWN_OTHERS_PROTOCOL = "http";
    public static String REAL_DOWN_OTHERS_HOST = "content-dl.example";
    public static int REAL_DOWN_OTHERS_PORT = 46090;
    public static String REAL_DOWN_OTHERS_PATH = "/public/get.asp";

    public static String VERIFY_DOWN_PROTOCOL = "http";
    public static String VERIFY_DOWN_HOST = "203.0.113.7";
    public static int VERIFY_DOWN_PORT = 46090;
    public static String VERIFY_DOWN_PATH = "/public/get.asp";

    public static String TB_DOWN_PROTOCOL = "http";
    public static String TB_DOWN_HOST = "203.0.113.1";
    public static int TB_DOWN_PORT = 46090;
    public static String TB_DOWN_PATH = "/public/get.asp";

    public static String IOT_DOWN_PROTOCOL = "http";
    public static String IOT_DOWN_HOST = "content-dl.example";
    public static int IOT_DOWN_PORT = 36090;
    public static String IOT_DOWN_PATH = "/public/get.asp";
}

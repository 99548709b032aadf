/*
 * Resolves every server endpoint constant through one optional override. Each host, port and
 * protocol field is initialized by passing its written default through host(), port() or
 * protocol(). These return the default when the system property named by SETTING is absent, and
 * otherwise return parts of its host:port value. Because the fields are static, the property is
 * read once, when the class initializes, so it must be set before Server is first touched; url()
 * instead reads it on every call. With the setting present, every endpoint resolves to the same
 * host, the same port and plain http, while the PATH fields keep their written values.
 */
package com.kt.olleh.manager.common;

public class Server {
    /**
     * The one setting that points every server of the code at one host: the system property
     * "istore.server" as host:port (plain http). Unset, the hosts below are used as written.
     */
    public static final String SETTING = "istore.server";

    /**
     * Returns everything before the last colon of the setting, so "localhost:8080" gives
     * "localhost". The value must hold a colon: without one, lastIndexOf returns -1 and
     * substring(0, -1) throws StringIndexOutOfBoundsException.
     */
    public static String host(String host) {
        String local = System.getProperty(SETTING);
        return local == null ? host : local.substring(0, local.lastIndexOf(':'));
    }

    /**
     * Parses everything after the last colon, so "localhost:8080" gives 8080. An empty or
     * non-numeric tail makes Integer.parseInt throw NumberFormatException, which during static
     * field initialization surfaces as ExceptionInInitializerError.
     */
    public static int port(int port) {
        String local = System.getProperty(SETTING);
        return local == null ? port : Integer.parseInt(local.substring(local.lastIndexOf(':') + 1));
    }

    /**
     * Only the presence of the setting matters. Any value forces "http", so defaults written as
     * "https" also become plain http, matching the scheme url() writes.
     */
    public static String protocol(String protocol) {
        return System.getProperty(SETTING) == null ? protocol : "http";
    }

    /** A whole URL written in the code, its scheme, host and port replaced by the setting. */
    public static String url(String url) {
        String local = System.getProperty(SETTING);
        if (local == null || url == null) {
            return url;
        }
        // start is -1 for a URL without "://", in which case the search for the path begins at
        // index 0 instead of just past the scheme.
        int start = url.indexOf("://");
        int path = url.indexOf('/', start < 0 ? 0 : start + 3);
        return "http://" + local + (path < 0 ? "" : url.substring(path));
    }

    public static final String REAL_ICS_PROXY_CDMA_SERVER = host("cdma-proxy.example");
    /**
     * Different written ports, such as 9111 here and 27050 below, all collapse to the single port
     * of the setting when it is present.
     */
    public static final int REAL_ICS_PROXY_CDMA_SERVER_PORT = port(9111);

    public static final String REAL_ICS_PROXY_MARS_SERVER = host("mars-proxy.example");
    public static final int REAL_ICS_PROXY_MARS_SERVER_PORT = port(27050);

    public static final String REAL_ICS_PROXY_WIFI_SERVER = host("wlan-proxy.example");
    public static final int REAL_ICS_PROXY_WIFI_SERVER_PORT = port(9111);

    public static final String REAL_REQUEST_AUTH_TOKEN_CDMA_SERVER = host("token-cdma.example");
    public static final int REAL_REQUEST_AUTH_TOKEN_CDMA_SERVER_PORT = port(14430);

    public static final String REAL_REQUEST_AUTH_TOKEN_WIFI_SERVER = host("token-wlan.example");
    public static final int REAL_REQUEST_AUTH_TOKEN_WIFI_SERVER_PORT = port(14430);

    public static final String REAL_PROXY_CDMA_SERVER = host("cdma-proxy.example");
    public static final int REAL_PROXY_CDMA_SERVER_PORT = port(9111);

    public static final String REAL_PROXY_MARS_SERVER = host("mars-proxy.example");
    public static final int REAL_PROXY_MARS_SERVER_PORT = port(27050);

    public static final String REAL_PROXY_WIFI_SERVER = host("wlan-proxy.example");
    public static final int REAL_PROXY_WIFI_SERVER_PORT = port(9111);

    /**
     * Written as https, but resolved through protocol(), so it turns into "http" whenever the
     * setting is present.
     */
    public static final String REAL_REQUEST_AUTH_TOKEN_PROTOCOL = protocol("https");

    /**
     * The SECURITY groups differ from the IOT and REAL download groups further down by their https
     * default and by written ports one higher, 36091 against 36090 and 46091 against 46090; with
     * the setting present, both differences disappear.
     */
    public static final String SECURITY_IOT_DOWN_PROTOCOL = protocol("https");
    public static final String SECURITY_IOT_DOWN_HOST = host("content-dl.example");
    public static final int SECURITY_IOT_DOWN_PORT = port(36091);
    /**
     * Paths are plain literals that bypass the setting, so an override changes which server a
     * request reaches but not the path it asks for.
     */
    public static final String SECURITY_IOT_DOWN_PATH = "/public/get.asp";

    public static final String SECURITY_REAL_DOWN_PROTOCOL = protocol("https");
    public static final String SECURITY_REAL_DOWN_HOST = host("content-dl.example");
    public static final int SECURITY_REAL_DOWN_PORT = port(46091);
    public static final String SECURITY_REAL_DOWN_PATH = "/public/get.asp";

    public static final String SECURITY_TB_DOWN_PROTOCOL = protocol("https");
    /**
     * Literal IP addresses are replaced the same way as host names, because host() ignores its
     * argument whenever the setting is present.
     */
    public static final String SECURITY_TB_DOWN_HOST = host("203.0.113.1");
    public static final int SECURITY_TB_DOWN_PORT = port(46091);
    public static final String SECURITY_TB_DOWN_PATH = "/public/get.asp";

    public static final String TEST_PROXY_CDMA_SERVER = host("203.0.113.2");
    public static final int TEST_PROXY_CDMA_SERVER_PORT = port(8080);

    public static final String TEST_PROXY_MARS_SERVER = host("203.0.113.3");
    public static final int TEST_PROXY_MARS_SERVER_PORT = port(27080);

    public static final String TEST_PROXY_WIFI_SERVER = host("203.0.113.3");
    public static final int TEST_PROXY_WIFI_SERVER_PORT = port(9090);

    /**
     * From here on the fields are not final, so other code can reassign them after initialization;
     * the setting only decides their starting values.
     */
    public static String REAL_WEB_PROTOCOL = protocol("http");
    public static String REAL_WEB_HOST = host("web-main.example");
    public static int REAL_WEB_PORT = port(80);
    public static String REAL_WEB_PATH = "/omspweb/M/main.html";

    public static String REAL_WEB_OTHERS_PROTOCOL = protocol("http");
    public static String REAL_WEB_OTHERS_HOST = host("web-main.example");
    public static int REAL_WEB_OTHERS_PORT = port(80);
    public static String REAL_WEB_OTHERS_PATH = "/omspweb/M/main.html";

    public static String TB_CLIENT_WEB_PROTOCOL = protocol("http");
    public static String TB_CLIENT_WEB_HOST = host("203.0.113.4");
    public static int TB_CLIENT_WEB_PORT = port(80);
    public static String TB_CLIENT_WEB_PATH = "/omspweb/M/main.html";

    public static String TB_CLIENT_OTHER_WEB_PROTOCOL = protocol("http");
    public static String TB_CLIENT_OTHER_WEB_HOST = host("203.0.113.4");
    public static int TB_CLIENT_OTHER_WEB_PORT = port(80);
    public static String TB_CLIENT_OTHER_WEB_PATH = "/omspweb/M/main.html";

    public static String TB_SERVER_WEB_PROTOCOL = protocol("http");
    public static String TB_SERVER_WEB_HOST = host("203.0.113.4");
    public static int TB_SERVER_WEB_PORT = port(80);
    public static String TB_SERVER_WEB_PATH = "/omspweb/M/main.html";

    public static String TB_SERVER_OTHER_WEB_PROTOCOL = protocol("http");
    public static String TB_SERVER_OTHER_WEB_HOST = host("203.0.113.4");
    public static int TB_SERVER_OTHER_WEB_PORT = port(80);
    public static String TB_SERVER_OTHER_WEB_PATH = "/omspweb/M/main.html";

    public static String TB_SERVER_OURS_WEB_PROTOCOL = protocol("http");
    public static String TB_SERVER_OURS_WEB_HOST = host("203.0.113.5");
    public static int TB_SERVER_OURS_WEB_PORT = port(80);
    public static String TB_SERVER_OURS_WEB_PATH = "/omspweb/M/main.html";

    public static String TB_SERVER_OTHERS_WEB_PROTOCOL = protocol("http");
    public static String TB_SERVER_OTHERS_WEB_HOST = host("203.0.113.5");
    public static int TB_SERVER_OTHERS_WEB_PORT = port(80);
    public static String TB_SERVER_OTHERS_WEB_PATH = "/omspweb/M/main.html";

    public static String TB_SPEED_TEST_WEB_PROTOCOL = protocol("http");
    public static String TB_SPEED_TEST_WEB_HOST = host("203.0.113.4");
    public static int TB_SPEED_TEST_WEB_PORT = port(80);
    public static String TB_SPEED_TEST_WEB_PATH = "/omspweb/M/main.html";

    public static String REAL_MENU_PROTOCOL = protocol("http");
    public static String REAL_MENU_HOST = host("menu-main.example");
    public static int REAL_MENU_PORT = port(80);
    public static String REAL_MENU_PATH = "/adis/get.do";

    public static String REAL_MENU_OTHERS_PROTOCOL = protocol("http");
    public static String REAL_MENU_OTHERS_HOST = host("menu-main.example");
    public static int REAL_MENU_OTHERS_PORT = port(80);
    public static String REAL_MENU_OTHERS_PATH = "/adis/get.do";

    public static String TB_CLIENT_MENU_PROTOCOL = protocol("http");
    public static String TB_CLIENT_MENU_HOST = host("203.0.113.4");
    public static int TB_CLIENT_MENU_PORT = port(80);
    public static String TB_CLIENT_MENU_PATH = "/adis/get.do";

    public static String TB_CLIENT_OTHER_MENU_PROTOCOL = protocol("http");
    public static String TB_CLIENT_OTHER_MENU_HOST = host("203.0.113.4");
    public static int TB_CLIENT_OTHER_MENU_PORT = port(80);
    public static String TB_CLIENT_OTHER_MENU_PATH = "/adis/get.do";

    public static String TB_SERVER_MENU_PROTOCOL = protocol("http");
    public static String TB_SERVER_MENU_HOST = host("203.0.113.4");
    public static int TB_SERVER_MENU_PORT = port(80);
    /**
     * Since paths survive an override, the menu groups written with "/adis", "/adis2" and "/adis3"
     * still reach different paths on the one configured server.
     */
    public static String TB_SERVER_MENU_PATH = "/adis2/get.do";

    public static String TB_SERVER_OTHER_MENU_PROTOCOL = protocol("http");
    public static String TB_SERVER_OTHER_MENU_HOST = host("203.0.113.4");
    public static int TB_SERVER_OTHER_MENU_PORT = port(80);
    public static String TB_SERVER_OTHER_MENU_PATH = "/adis2/get.do";

    public static String TB_SERVER_OURS_MENU_PROTOCOL = protocol("http");
    public static String TB_SERVER_OURS_MENU_HOST = host("203.0.113.5");
    public static int TB_SERVER_OURS_MENU_PORT = port(80);
    public static String TB_SERVER_OURS_MENU_PATH = "/adis/get.do";

    public static String TB_SERVER_OTHERS_MENU_PROTOCOL = protocol("http");
    public static String TB_SERVER_OTHERS_MENU_HOST = host("203.0.113.5");
    public static int TB_SERVER_OTHERS_MENU_PORT = port(80);
    public static String TB_SERVER_OTHERS_MENU_PATH = "/adis/get.do";

    public static String TB_SPEED_TEST_MENU_PROTOCOL = protocol("http");
    public static String TB_SPEED_TEST_MENU_HOST = host("203.0.113.4");
    public static int TB_SPEED_TEST_MENU_PORT = port(80);
    public static String TB_SPEED_TEST_MENU_PATH = "/adis3/get.do";

    public static String REAL_INAPP_PROTOCOL = protocol("http");
    public static String REAL_INAPP_HOST = host("purchase-gw.example");
    public static int REAL_INAPP_PORT = port(80);
    public static String REAL_INAPP_PATH = "/inap/get.do";

    public static String REAL_INAPP_OTHERS_PROTOCOL = protocol("http");
    public static String REAL_INAPP_OTHERS_HOST = host("purchase-gw.example");
    public static int REAL_INAPP_OTHERS_PORT = port(80);
    public static String REAL_INAPP_OTHERS_PATH = "/inap/get.do";

    public static String TB_INAPP_PROTOCOL = protocol("http");
    /**
     * This written host carries a "/INAP_GW" suffix after the address. When the setting is
     * present, host() returns only the setting's host part, so the suffix is not kept.
     */
    public static String TB_INAPP_HOST = host("203.0.113.6/INAP_GW");
    public static int TB_INAPP_PORT = port(8888);
    public static String TB_INAPP_PATH = "/inap/get.do";

    public static String REAL_DOWN_PROTOCOL = protocol("http");
    public static String REAL_DOWN_HOST = host("content-dl.example");
    public static int REAL_DOWN_PORT = port(46090);
    public static String REAL_DOWN_PATH = "/public/get.asp";

    public static String REAL_DOWN_OTHERS_PROTOCOL = protocol("http");
    public static String REAL_DOWN_OTHERS_HOST = host("content-dl.example");
    public static int REAL_DOWN_OTHERS_PORT = port(46090);
    public static String REAL_DOWN_OTHERS_PATH = "/public/get.asp";

    public static String VERIFY_DOWN_PROTOCOL = protocol("http");
    public static String VERIFY_DOWN_HOST = host("203.0.113.7");
    public static int VERIFY_DOWN_PORT = port(46090);
    public static String VERIFY_DOWN_PATH = "/public/get.asp";

    public static String TB_DOWN_PROTOCOL = protocol("http");
    public static String TB_DOWN_HOST = host("203.0.113.1");
    public static int TB_DOWN_PORT = port(46090);
    public static String TB_DOWN_PATH = "/public/get.asp";

    public static String IOT_DOWN_PROTOCOL = protocol("http");
    public static String IOT_DOWN_HOST = host("content-dl.example");
    public static int IOT_DOWN_PORT = port(36090);
    public static String IOT_DOWN_PATH = "/public/get.asp";
}

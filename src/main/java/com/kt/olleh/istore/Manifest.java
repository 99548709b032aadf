/*
 * Holds permission and action names as string constants, grouped under the nested permission class
 * so code can refer to them as Manifest.permission.X instead of repeating literals.
 */
package com.kt.olleh.istore;

public final class Manifest {

    /**
     * Each constant is only a string, so changing one here changes no declaration elsewhere; any
     * code that passes it to a permission check must still agree with the name the system knows.
     */
    public static final class permission {
        public static final String DOWNLOAD="com.kt.olleh.permission.DOWNLOAD";
        public static final String DOWNLOAD_CANCEL="com.kt.olleh.intent.action.DOWNLOAD_CANCEL";
        public static final String DOWNLOAD_OPEN="com.kt.olleh.permission.DOWNLOAD_OPEN";
        public static final String OPENBROWSER_URL="com.kt.olleh.permission.OPENBROWSER_URL";
        public static final String DOWNLOAD_PROVIDER="com.kt.olleh.permission.DOWNLOAD_PROVIDER";
        public static final String FILE_PROVIDER="com.kt.olleh.permission.FILE_PROVIDER";
        public static final String CONTENTS_PROVIDER="com.kt.olleh.permission.CONTENTS_PROVIDER";
        public static final String SETTING_PROVIDER="com.kt.olleh.permission.SETTING_PROVIDER";
        /**
         * This name uses the istore package prefix rather than the one shared by the other
         * constants; GCM clients declare a package-specific C2D_MESSAGE permission so that only
         * this app receives its messages.
         */
        public static final String C2D_MESSAGE="com.kt.olleh.istore.permission.C2D_MESSAGE";
        public static final String ACTION_LOGIN_RECEIVER="com.kt.olleh.permission.ACTION_LOGIN_RECEIVER";
        public static final String CLEAR_DOWNLOAD_HASH="com.kt.olleh.permission.CLEAR_DOWNLOAD_HASH";
        public static final String DOWNLOAD_RESPONSE_RECEIVED="com.kt.olleh.permission.DOWNLOAD_RESPONSE_RECEIVED";
        public static final String MENU_SERVER_ERROR_TOAST="com.kt.olleh.permission.MENU_SERVER_ERROR_TOAST";
        public static final String INSTALL="com.kt.olleh.permission.INSTALL";
        public static final String FINANCE_INSTALL="com.kt.olleh.permission.FINANCE_INSTALL";
        public static final String PLATFORM_SMS_RUN="com.kt.olleh.permission.PLATFORM_SMS_RUN";
        public static final String UNINSTALL="com.kt.olleh.permission.UNINSTALL";
        public static final String EVENT_NOTICE2="com.kt.olleh.permission.EVENT_NOTICE2";
        public static final String REQUEST_UPDATE_VERSION_RESULT="com.kt.olleh.permission.REQUEST_UPDATE_VERSION_RESULT";
        public static final String BROADCAST_OLLEH_MARKET_REFESH_CONTENT="com.kt.olleh.permission.BROADCAST_OLLEH_MARKET_REFESH_CONTENT";
        public static final String BROADCAST_MEDIA_END="com.kt.olleh.permission.BROADCAST_MEDIA_END";
        public static final String SMS_KEY_RECEIVERD="com.kt.olleh.permission.SMS_KEY_RECEIVERD";
        public static final String BROADCAST_MEDIA_NOW="com.kt.olleh.permission.BROADCAST_MEDIA_NOW";
        public static final String UPDATE_CHECK_ALARM="com.kt.olleh.permission.UPDATE_CHECK_ALARM";
        public static final String SETTING_CHANGE="com.kt.olleh.permission.SETTING_CHANGE";
        public static final String ADD_PHONE_SCREEN="com.kt.olleh.permission.ADD_PHONE_SCREEN";
        public static final String OLLEH_MARKET_KILL_PROCESS="com.kt.olleh.permission.OLLEH_MARKET_KILL_PROCESS";
        /**
         * STATUS_RECEIVERD and STATUS_RECEIVED are two separate strings, not aliases, so a check
         * that uses one does not accept the other.
         */
        public static final String STATUS_RECEIVERD="com.kt.olleh.permission.STATUS_RECEIVERD";
        public static final String STATUS_RECEIVED="com.kt.olleh.permission.STATUS_RECEIVED";
    }
}

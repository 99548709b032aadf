/*
 * Defines the shared string vocabulary for Android intents: action names that broadcasts and
 * receivers match on, keys for the values carried in an intent's extras, and MIME types used for
 * type-based matching. Every member is a public static final String set from a literal, so the
 * class holds no mutable state and has no methods or call order. These are compile-time constants,
 * so the Java compiler copies each value into the classes that use it, and a changed value only
 * reaches those callers once they are recompiled. A sender and its receiver interoperate only if
 * both use the identical string.
 */
package com.kt.olleh.manager.common;

public class ManagerIntent {
    /**
     * This value has a short prefix rather than the full package prefix most actions here use;
     * intent actions match by exact string, so any other component must use this literal exactly
     * as written.
     */
    public static final String ACTION_PAYLOAD_RECEIVED = "intent.action.PAYLOAD_RECEIVED";

    public static final String ACTION_MEDIA_END_RECEIVED = "com.kt.olleh.intent.action.MEDIA_END_RECEIVED";

    public static final String ACTION_DOWNLOAD_RECEIVED = "com.kt.olleh.intent.action.DOWNLOAD_RECEIVED";

    /**
     * Holds the platform's own action for data SMS, so a receiver filtering on it gets system
     * broadcasts; the next constant is an action string defined within this vocabulary instead.
     */
    public static final String ACTION_DATA_SMS_RECEIVED = "android.intent.action.DATA_SMS_RECEIVED";
    public static final String ACTION_SHOW_DATA_SMS_RECEIVED = "com.kt.show.manger.action.SHOW_DATA_SMS_RECEIVED";

    /**
     * Same string as the platform's incoming SMS broadcast action, so filtering on it subscribes
     * to system broadcasts rather than ones sent by this code.
     */
    public static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

    public static final String ACTION_RUN_PAYLOAD = "intent.action.RUN_PAYLOAD";

    public static final String ACTION_INSTALL_RECEIVED = "com.kt.olleh.intent.action.INSTALL_RECEIVED";

    public static final String ACTION_INSTALL_RESPONSE_RECEIVED = "com.kt.olleh.intent.action.INSTALL_RESPONSE_RECEIVED";

    public static final String ACTION_FINANCE_INSTALL_RECEIVED = "com.kt.olleh.intent.action.FINANCE_INSTALL_RECEIVED";

    /**
     * Like several entries below, this value starts with a bare "action." prefix; a receiver
     * registered with a longer, package-prefixed form would not match it.
     */
    public static final String ACTION_FINANCE_INSTALL_CHECK_RECEIVED = "action.FINANCE_INSTALL_CHECK_RECEIVED";

    public static final String ACTION_STATUS_RECEIVED = "com.kt.olleh.intent.action.STATUS_RECEIVED";

    public static final String ACTION_UNINSTALL_RECEIVED = "com.kt.olleh.intent.action.UNINSTALL_RECEIVED";

    public static final String ACTION_UNINSTALL_RESPONSE_RECEIVED = "com.kt.olleh.intent.action.UNINSTALL_RESPONSE_RECEIVED";

    public static final String ACTION_UPDATE_CHECK_RECEIVED = "intent.action.UPDATE_CHECK_RECEIVED";

    public static final String ACTION_UPDATE_CHECK_ALARM_SERVICE = "com.kt.olleh.intent.action.UPDATE_CHECK_ALARM_SERVICE";
    
    public static final String ACTION_CONTENTS_STATUS_CHANGE_ALARM_SERVICE = "com.kt.olleh.intent.action.CONTENTS_STATUS_CHANGE_ALARM_SERVICE";

    public static final String ACTION_DOWNLOAD = "com.kt.olleh.intent.action.DOWNLOAD";

    public static final String ACTION_DOWNLOAD_CONTINUE_RECEIVED = "com.kt.olleh.intent.action.DOWNLOAD_CONTINUE_RECEIVED";

    public static final String ACTION_DOWNLOAD_CANCEL = "com.kt.olleh.intent.action.DOWNLOAD_CANCEL";

    public static final String ACTION_INSTALL = "com.kt.olleh.intent.action.INSTALL";

    public static final String ACTION_UNINSTALL = "com.kt.olleh.intent.action.UNINSTALL";

    public static final String ACTION_FORCE_DOWNLOAD_RECEIVED = "com.kt.olleh.intent.action.FORCE_DOWNLOAD_RECEIVED";

    public static final String ACTION_FORCE_DOWNLOAD_RESPONSE_RECEIVED = "action.FORCE_DOWNLOAD_RESPONSE_RECEIVED";

    public static final String ACTION_SYSTEM_APP_INSTALL = "com.kt.olleh.intent.action.SYSTEM_APP_INSTALL";

    /**
     * Despite the EXTRA_ prefix this is a value, not a key: it is what goes under the
     * EXTRA_KWAC_CONTENTS_PROVIDER key, "PROVIDER".
     */
    public static final String EXTRA_KWAC_CONTENTS_PROVIDER_VALUE = "KT";

    public static final String ACTION_DOWNLOAD_COMPLETED = "com.kt.olleh.intent.action.DOWNLOAD_COMPLETED";

    /**
     * Shares its simple name with android.content.Intent.ACTION_VIEW but holds a different string,
     * so code that imports both must qualify which one it means.
     */
    public static final String ACTION_VIEW= "com.kt.olleh.intent.action.DOWNLOAD_VIEW";

    public static final String ACTION_UPDATE = "com.kt.olleh.intent.action.UPDATE";

    public static final String ACTION_CONTENTS_UPDATE_RECEIVED = "com.kt.olleh.intent.action.CONTENTS_UPDATE_RECEIVED";

    public static final String ACTION_DOWNLOAD_FAIL_TOAST = "com.kt.olleh.intent.action.DOWNLOAD_FAIL_TOAST";

    public static final String ACTION_DOWNLOAD_3G_LIMIT_SIZE_TOAST = "com.kt.olleh.intent.action.DOWNLOAD_3G_LIMIT_SIZE_TOAST";

    public static final String ACTION_DOWNLOAD_FILE_NOT_FOUND_TOAST = "com.kt.olleh.intent.action.DOWNLOAD_FILE_NOT_FOUND_TOAST";

    public static final String ACTION_INSTALL_FAIL_TOAST = "com.kt.olleh.intent.action.INSTALL_FAIL_TOAST";

    public static final String ACTION_DELETE_FAIL_TOAST = "com.kt.olleh.intent.action.DELETE_FAIL_TOAST";

    public static final String ACTION_DOWNLOAD_SUCCESS_TOAST = "com.kt.olleh.intent.action.DOWNLOAD_SUCCESS_TOAST";

    public static final String ACTION_INSTALL_SUCCESS_TOAST = "com.kt.olleh.intent.action.INSTALL_SUCCESS_TOAST";

    public static final String ACTION_DELETE_SUCCESS_TOAST = "com.kt.olleh.intent.action.DELETE_SUCCESS_TOAST";

    public static final String ACTION_DOWNLOAD_ONGOING_TOAST = "com.kt.olleh.intent.action.DOWNLOAD_ONGOING_TOAST";

    public static final String ACTION_INSTALL_ONGOING_TOAST = "com.kt.olleh.intent.action.INSTALL_ONGOING_TOAST";

    public static final String ACTION_DELETE_ONGOING_TOAST = "com.kt.olleh.intent.action.DELETE_ONGOING_TOAST";

    public static final String ACTION_NOTIFICATION_CLICKED = "com.kt.olleh.intent.action.DOWNLOAD_NOTIFICATION_CLICKED";

    public static final String ACTION_DOWNLOAD_RESPONSE_RECEIVED = "com.kt.olleh.intent.action.DOWNLOAD_RESPONSE_RECEIVED";

    /**
     * Differs from ACTION_UPDATE_CHECK_RECEIVED by one letter in both name and value, so the two
     * are separate actions: a receiver filtering on one never sees intents sent with the other.
     */
    public static final String ACTION_UPDATE_CHECK_RECEIVERD = "intent.action.UPDATE_CHECK_RECEIVERD";

    public static final String ACTION_DOWNLOAD_ADF_NOT_FOUND_TOAST = "com.kt.olleh.intent.action.DOWNLOAD_ADF_NOT_FOUND_TOAST";

    public static final String ACTION_DOWNLOAD_CANCEL_TOAST = "com.kt.olleh.intent.action.DOWNLOAD_CANCEL_TOAST";

    public static final String ACTION_DOWNLOAD_NO_PAYMENT_TOAST = "com.kt.olleh.intent.action.DOWNLOAD_NO_PAYMENT_TOAST";

    public static final String ACTION_PRELOAD_DB_INIT_TOAST = "com.kt.olleh.intent.action.PRELOAD_DB_INIT_TOAST";

    public static final String ACTION_K_APPS_MANAGER_DELETE_TOAST = "com.kt.olleh.intent.action.K_APPS_MANAGER_DELETE_TOAST";

    public static final String ACTION_INSTALL_OLLEHMARKET_KAF_INITIALIZE = "com.kt.olleh.intent.action.INSTALL_OLLEHMARKET_KAF_INITIALIZE";

    /**
     * The value spells its suffix differently from the constant's name; matching uses the value,
     * so refer to it through this constant rather than retyping the name as a string.
     */
    public static final String ACTION_KAF_INIT_TOAST = "com.kt.olleh.intent.action.KAF_INTI_TOAST";

    public static final String ACTION_SYNC_FAIL_ALARM = "com.kt.olleh.intent.action.SYNC_FAIL_ALARM";

    public static final String ACTION_NETWORK_CHECK_TOAST = "com.kt.olleh.intent.action.NETWORK_CHECK_TOAST";

    public static final String ACTION_PAS_KEY_REQUEST_TOAST = "com.kt.olleh.intent.action.PAS_KEY_REQUEST_TOAST";

    public static final String ACTION_PAS_KEY_RESPONSE_TOAST = "com.kt.olleh.intent.action.PAS_KEY_RESPONSE_TOAST";

    public static final String ACTION_MSG_TOAST = "com.kt.olleh.intent.action.MSG_TOAST";

    public static final String ACTION_OLLEH_MARKET_KILL_PROCESS = "com.kt.olleh.intent.action.OLLEH_MARKET_KILL_PROCESS";

    public static final String ACTION_ALERT_LOGIN_TOAST = "com.kt.olleh.intent.action.ALERT_LOGIN_TOAST";

    public static final String ACTION_PLATFORM_SMS_RUN = "com.kt.olleh.intent.action.PLATFORM_SMS_RUN";

    public static final String ACTION_SMS_HIDE = "com.kt.olleh.intent.action.SMS_HIDE";

    public static final String ACTION_SMS_KEY_FRONT_RECEIVED = "com.kt.olleh.intent.action.SMS_KEY_FRONT_RECEIVED";

    public static final String ACTION_SMS_KEY_MANAGER_RECEIVED = "com.kt.olleh.intent.action.SMS_KEY_MANAGER_RECEIVED";

    public static final String ACTION_SMS_KEY_WIDGET_RECEIVED = "com.kt.olleh.intent.action.SMS_KEY_WIDGET_RECEIVED";

    public static final String ACTION_UPDATE_NOTI =  "com.kt.olleh.intent.action.UPDATE_NOTI";

    public static final String ACTION_HIDE =  "com.kt.olleh.intent.action.DOWNLOAD_HIDE";

    public static final String ACTION_LIST =  "com.kt.olleh.intent.action.DOWNLOAD_LIST";

    public static final String ACTION_OPEN =  "com.kt.olleh.intent.action.DOWNLOAD_OPEN";

    /**
     * Name and value differ: the broadcast string ends in DOWNLOAD_WAKEUP, and that is what any
     * filter must list.
     */
    public static final String ACTION_RETRY = "com.kt.olleh.intent.action.DOWNLOAD_WAKEUP";

    public static final String ACTION_SMS_OPEN = "com.kt.olleh.intent.action.SMS_OPEN";

    public static final String ACTION_WAC_INSTALL = "com.kt.olleh.intent.action.WAC_INSTALL";

    public static final String ACTION_WAC_DELETE_AND_INSTALL = "com.kt.olleh.intent.action.WAC_DELETE_AND_INSTALL";

    /**
     * This group uses a separate namespace from the rest; each value must match exactly what the
     * other party sends or listens for.
     */
    public static final String ACTION_WAC_INSTALL_STATUS = "org.kwac.action.INSTALL_STATUS";

    public static final String ACTION_WAC_INSTALL_KWAC_WRT = "org.kwac.action.INSTALL_KWAC_WRT";

    public static final String ACTION_WAC_INSTALL_RESULT = "org.kwac.action.INSTALL_RESULT";

    public static final String ACTION_WAC_UPDATE_KWAC_WRT = "org.kwac.action.UPDATE_KWAC_WRT";

    public static final String ACTION_WAC_INSTALL_WIDGET = "org.kwac.action.INSTALL_WIDGET";

    public static final String ACTION_WAC_REQUEST_INSTALL = "com.kt.olleh.intent.action.WAC_REQUEST_INSTALL";

    /**
     * These two use yet another namespace, distinct from both the package prefix above and the
     * group just before.
     */
    public static final String ACTION_KT_PACKAGE_INSTALL_COMPLETED = "com.ixterix.action.KT_PACKAGE_INSTALL_COMPLETED";
    public static final String ACTION_KT_PACKAGE_UNINSTALL_COMPLETED = "com.ixterix.action.KT_PACKAGE_UNINSTALL_COMPLETED";

    public static final String ACTION_MARKET_START_COMPLETED = "com.kt.olleh.intent.action.MARKET_START_COMPLETED";

    /**
     * The platform compares MIME types case-sensitively when matching intent filters, so these
     * lowercase values must be set on intents exactly as written.
     */
    public static final String MIMETYPE_UPDATE = "vnd.show.app.manager/vnd.update";
    public static final String MIMETYPE_UPDATE_CHECK1 = "vnd.olleh.app.store/vnd.update.check";
    public static final String MIMETYPE_UPDATE_CHECK2 = "vnd.show.app.manager/vnd.self.update.check";
    public static final String MIMETYPE_INTRODUCE = "vnd.olleh.app.store/vnd.contents.introduce";
    public static final String MIMETYPE_OLLEHMARKET_DOWNLOAD_LIST_PAGE = "vnd.kt.olleh.storefront/canceldownload.kt.olleh.storefront";
    public static final String MIMETYPE_OLLEHMARKET_DETAIL_PAGE = "vnd.kt.olleh.storefront/detail.kt.olleh.storefront";

    /**
     * Both values start with a bare "action." prefix and differ only in their last word, so they
     * are two separate actions.
     */
    public static final String ACTION_SELF_UPDATE_CHECK_BROADCAST = "action.SELF_UPDATE_CHECK_BROADCAST";

    public static final String ACTION_SELF_UPDATE_CHECK_RECEIVERD = "action.SELF_UPDATE_CHECK_RECEIVERD";

    public static final String ACTION_DDEFAULT_APP_DOWNLOAD_TOAST = "com.kt.olleh.intent.action.DEFAULT_APP_DOWNLOAD_TOAST";

    public static final String ACTION_FRONT_AUTH_KEY_NOTI = "com.kt.olleh.intent.action.FRONT_AUTH_KEY_NOTI";

    public static final String ACTION_PC_SYNC_DEFAULT_APP_DOWNLOAD = "com.kt.olleh.intent.action.PC_SYNC_DEFAULT_APP_DOWNLOAD";
    
    public static final String ACTION_ENTERTAINMENT_DEFAULT_APP_DOWNLOAD = "com.kt.olleh.intent.action.ENTERTAINMENT_DEFAULT_APP_DOWNLOAD";
    
    public static final String ACTION_EBOOK_DEFAULT_APP_DOWNLOAD = "com.kt.olleh.intent.action.EBOOK_DEFAULT_APP_DOWNLOAD";

    /**
     * Although it begins with the android.intent.action. prefix, this is not one of the platform's
     * documented actions, so only components using this exact string will match it.
     */
    public static final String ACTION_OLLEH_MARKET_REFESH_CONTENT = "android.intent.action.OLLEH_MARKET_REFESH_CONTENT";

    public static final String ACTION_CONTENTS_ENTIRE_STATUS_CHANGE = "com.kt.olleh.intent.action.CONTENTS_ENTIRE_STATUS_CHANGE";

    public static final String ACTION_CONTENTS_ENTIRE_INSTALL_INFO_EXTRACT_RECEIVED = "com.kt.olleh.intent.action.CONTENTS_ENTIRE_INSTALL_INFO_EXTRACT_RECEIVED";

    public static final String ACTION_MENU_SERVER_ERROR_TOAST = "com.kt.olleh.intent.action.MENU_SERVER_ERROR_TOAST";

    /**
     * Request and result pair: the result value is the request value with _RESULT appended, so the
     * two stay distinct filters.
     */
    public static final String ACTION_40006_REQUEST = "com.kt.olleh.intent.action.REQUEST_UPDATE_VERSION";

    public static final String ACTION_40006_RESULT = "com.kt.olleh.intent.action.REQUEST_UPDATE_VERSION_RESULT";

    /**
     * Extra keys: Bundle lookups match the exact key, so a value put under one key is absent under
     * any other.
     */
    public static final String EXTRA_BILLING_MODE = "billing_mode";

    /**
     * Not interchangeable with EXTRA_PACKAGENAME below: "package_name" and "PACKAGENAME" are
     * different keys, so getStringExtra with the wrong one returns null.
     */
    public static final String EXTRA_PACKAGE_NAME = "package_name";
    public static final String EXTRA_FILE_PATH = "file_path";
    public static final String EXTRA_CONTENTS_ID = "contents_id";
    public static final String EXTRA_KWAC_CONTENTS_PROVIDER = "PROVIDER";

    public static final String EXTRA_ID = "id";
    public static final String EXTRA_OFFSET = "offset";
    public static final String EXTRA_FILE_SIZE = "file_size";
    public static final String EXTRA_DOWNLOAD_TYPE = "download_type";
    public static final String EXTRA_APP_NAME = "app_name";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_ERROR_MSG = "error_msg";
    public static final String EXTRA_P_MODE = "p_mode";
    public static final String EXTRA_TITLE = "title";

    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_RESULT = "result";

    /**
     * Keys from here on are mostly upper case; key matching is case-sensitive, so for example
     * "RESULT_CODE" and the "result" key above never collide.
     */
    public static final String EXTRA_FAIL_REASON = "FAIL_REASON";
    public static final String EXTRA_RESULT_CODE = "RESULT_CODE";
    public static final String EXTRA_PAYLOAD = "payload";
    public static final String EXTRA_N_ID = "N_ID";
    public static final String EXTRA_P_ID = "P_ID";

    /**
     * "PID" and the "P_ID" key above differ only by the underscore, yet a lookup under one finds
     * nothing stored under the other.
     */
    public static final String EXTRA_PID = "PID";

    public static final String EXTRA_PACKAGENAME = "PACKAGENAME";
    public static final String EXTRA_P_TYPE = "P_TYPE";

    public static final String EXTRA_IS_ADULT = "IS_ADULT";
    public static final String EXTRA_KWAC_PATH = "KWAC_PATH";

    /**
     * Same values as MimeType.MEDIAPLAYER_MIME_TYPE and MimeType.EBOOKPLAYER_MIME_TYPE; either
     * pair matches the same filter, but changing one alone makes them disagree.
     */
    public static final String MEDIAPLAYER_MIME_TYPE = "vnd.kaf.application.showmediaplayer/app";
    public static final String EBOOKPLAYER_MIME_TYPE = "vnd.kaf.application.ebook/app";
    
    public static final String EXTRA_CONTENT_TYPE = "CONTENT_TYPE";

    public static final String EXTRA_IS_WIFI_UPDATE_CHECK = "is_wifi_update_check";
}

/*
 * Groups MIME type strings used to label content and match it against intent filters.
 */
package com.kt.olleh.manager.common;

public class MimeType {

    public static final String WEBAPP_MIME_TYPE = "application/x-olleh-widgets";

    // Mime type of downloaded apk
    public static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /**
     * Same strings as the ManagerIntent entries of the same names.
     */
    public static final String MEDIAPLAYER_MIME_TYPE = "vnd.kaf.application.showmediaplayer/app";

    public static final String EBOOKPLAYER_MIME_TYPE = "vnd.kaf.application.ebook/app";

}

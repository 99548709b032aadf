/*
 * Holds the string codes for content service types together with the storage directories and
 * package formats tied to them. They are plain Strings rather than an enum, so nothing restricts a
 * service type to the values listed here, and comparisons need equals.
 */
package com.kt.olleh.manager.common;

public class ServiceType {
    public static final String APP = "APP";
    public static final String MUSIC = "MUSIC";
    public static final String WIDGET = "WIDGET";
    public static final String VIDEO = "VIDEO";
    public static final String AUDIO = "AUDIO";
    public static final String AUDIOBOOK = "AUDIOBOOK";
    public static final String VIDEOBOOK = "VIDEOBOOK";
    public static final String COMIC = "COMIC";
    public static final String EBOOK = "EBOOK";
    public static final String KWAC = "KWAC";
    public static final String EPUB = "EPUB";
    public static final String WEBAPP = "WEBAPP";
    public static final String WAC = "WAC";

    public static final String APPLICATION_SAVE_PATH					= "/olleh_market/ollehmarket_app";

    public static final String VIDEO_SAVE_PATH							= "/olleh_market/video";
    public static final String VIDEO_THUMBNAIL_SAVE_PATH		        = "/olleh_market/thumbnail/video";

    public static final String AUDIO_SAVE_PATH							= "/olleh_market/ollehmarket_music";
    public static final String AUDIO_THUMBNAIL_SAVE_PATH		        = "/olleh_market/thumbnail/music";

    /**
     * AUDIOBOOK, VIDEOBOOK, EBOOK, EPUB and COMIC share the same content directory and the same
     * thumbnail directory, so files of these five types land side by side; changing one value
     * separates only that type.
     */
    public static final String AUDIOBOOK_SAVE_PATH                      = "/olleh_market/ebook";
    public static final String AUDIOBOOK_THUMBNAIL_SAVE_PATH            = "/olleh_market/thumbnail/ebook";

    public static final String VIDEOBOOK_SAVE_PATH                      = "/olleh_market/ebook";
    public static final String VIDEOBOOK_THUMBNAIL_SAVE_PATH            = "/olleh_market/thumbnail/ebook";

    public static final String EBOOK_SAVE_PATH                          = "/olleh_market/ebook";
    public static final String EBOOK_THUMBNAIL_SAVE_PATH                = "/olleh_market/thumbnail/ebook";

    public static final String EPUB_SAVE_PATH                          	= "/olleh_market/ebook";
    public static final String EPUB_THUMBNAIL_SAVE_PATH                	= "/olleh_market/thumbnail/ebook";

    public static final String COMIC_SAVE_PATH                          = "/olleh_market/ebook";
    public static final String COMIC_THUMBNAIL_SAVE_PATH                = "/olleh_market/thumbnail/ebook";

    /**
     * APP, WIDGET and KWAC share the "APK" format, while WEBAPP and WAC share "WGT". Their
     * save-path fields are empty strings, and APP_SAVE_PATH is a separate field from
     * APPLICATION_SAVE_PATH above.
     */
    public static final String APP_TYPE		= "APK";
    public static final String APP_SAVE_PATH		= "";

    public static final String WIDGET_TYPE	= "APK";
    public static final String WIDGET_SAVE_PATH = "";

    public static final String KWAC_TYPE	= "APK";
    public static final String KWAC_SAVE_PATH = "";

    public static final String WEBAPP_TYPE	= "WGT";
    public static final String WEBAPP_SAVE_PATH = "";

    public static final String WAC_TYPE     = "WGT";
    public static final String WAC_SAVE_PATH    = "";
}

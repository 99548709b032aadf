/*
 * Holds the storage paths as mutable static strings derived from one base directory. The field
 * initializers use an empty base, so until setDataDirectoryPath runs, PATH_CONTENTS_FILE reads
 * "/contents" and PATH_ICON_FILE reads "/contents/icon". setDataDirectoryPath recomputes every
 * derived path from the new base.
 */
package com.kt.olleh.manager.mediainfo;

public class DataDirectoryPath {

    public static String PATH_CONTENTBOX_FILE = "";
    public static String PATH_CONTENTS_FILE = PATH_CONTENTBOX_FILE + "/contents";
    public static String PATH_KTRINGTONE_FILE = "/data/ktcontents";
    public static String PATH_KTRINGTONE_RINGTONE_FILE = PATH_KTRINGTONE_FILE + "/ringtone";
    public static String PATH_KTRINGTONE_NOTIFICATION_FILE = PATH_KTRINGTONE_FILE + "/notification";
    public static String PATH_THUMBNAIL_FILE = PATH_CONTENTBOX_FILE + "/thumbnail";
    public static String PATH_ICON_FILE = PATH_CONTENTS_FILE + "/icon";
    public static String PATH_CERT_FILE = PATH_CONTENTS_FILE + "/CRET";

    public static void setDataDirectoryPath (String PATH_CONTENTBOX) {
        PATH_CONTENTBOX_FILE = PATH_CONTENTBOX;
        // Order matters here: PATH_CONTENTS_FILE must be set before the icon and cert paths built
        // on it. The ringtone paths stay under /data/ktcontents whatever base is given.
        PATH_CONTENTS_FILE = PATH_CONTENTBOX_FILE + "/contents";
        PATH_KTRINGTONE_FILE = "/data/ktcontents";
        PATH_KTRINGTONE_RINGTONE_FILE = PATH_KTRINGTONE_FILE + "/ringtone";
        PATH_KTRINGTONE_NOTIFICATION_FILE = PATH_KTRINGTONE_FILE + "/notification";
        PATH_THUMBNAIL_FILE = PATH_CONTENTBOX_FILE + "/thumbnail";
        PATH_ICON_FILE = PATH_CONTENTS_FILE + "/icon";
        PATH_CERT_FILE = PATH_CONTENTS_FILE + "/CRET";
    }
}

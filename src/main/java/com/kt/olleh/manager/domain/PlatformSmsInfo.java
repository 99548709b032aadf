/*
 * Holds one PlatformSms row, one public field per column, with port and read kept as ints and the
 * date as a long.
 */
package com.kt.olleh.manager.domain;

public class PlatformSmsInfo extends BaseInfo {

    public int mPortAddress;
    public String mAddress;
    public String mProtocol;
    public String mTitle;
    public String mPayload;
    public String mAppId;
    public int mRead;
    public long mDate;

}

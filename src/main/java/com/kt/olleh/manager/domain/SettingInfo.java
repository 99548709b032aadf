/*
 * Holds values for eight Settings columns: the auth key with its update time and status, the init
 * status, the update time and three server statuses.
 */
package com.kt.olleh.manager.domain;

public class SettingInfo extends BaseInfo {
    public String mAuthKey;
    public long mAuthKeyUpdateTime;
    public int mAuthKeyStatus;
    public int mInitStatus;
    public long mUpdateTime;
    public int mDownServerStatus;
    public int mProxyServerStatus;
    public int mMenuServerStatus;

}

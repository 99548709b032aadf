package com.kt.olleh.manager.kaf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixterix.net.Network;
import com.ixterix.net.NetworkUtil;
import com.kt.olleh.manager.common.Config;
import com.kt.olleh.manager.util.Logger;

/**
 * Native 환경으로 접속하기 위한 클래스.
 * netConnect() 함수 호출 후 네트워크 작업 시행.
 * 작업이 끝나면 netClose() 함수 호출.
 */
public final class NetworkUtils {
    /**
     * All state is static and shared by every caller. mIsNetworkClose set to true means no KAF
     * connection is recorded as open.
     */
    private static final int NETWORK_RETRY_COUNT = 20;
    private static Network    mNetwork          = null;
    private static boolean    mIsNetworkClose   = true;

    /**
     * <pre>
     * Connects the KAF network with type 0 and a timeout of 20000.
     * </pre>
     *
     * @param context App Context
     * @return int
     * @throws java.lang.Exception 예외 발생시
     */
    public static int netConnect(Context context) throws Exception {
        return netConnect(context, 0, 20000);
    }

    /**
     * <pre>
     * Initializes KAF, waits for the native network and connects the KAF network.
     * Returns 0 when the mobile network is already connected, -1 when every attempt failed.
     * </pre>
     *
     * @param context App Context
     * @param type network type passed to KAF
     * @param timeout connection timeout passed to KAF
     * @return int
     * @throws java.lang.Exception 예외 발생시
     */
    public static int netConnect(Context context, int type, int timeout) throws Exception {
        // Stays 0 when the mobile network is CONNECTED, and that 0 is what gets returned.
        // Manager.init throws before any network work if KAF init fails.
        int nReturnValue = 0;

        // KAF Manager Init Start
        Manager.init(context);

        // Native 네트워크가 사용 가능해질 때까지 대기.
        for(int i = 0; i < NETWORK_RETRY_COUNT; i++) {
            // Waits at most 20 rounds, sleeping between them. After the last round it carries on
            // even if the network is still unavailable.
            if(!com.kt.olleh.manager.net.Network.isNetworkAvailable(context)) {
                if(Logger.isInfoEnabled()) {
                    Logger.i(NetworkUtils.class, "Native Network Is Not Available. Retry Count: " + (i + 1));
                }

                Config.threadSleep();
            } else {
                break;
            }
        }

        // Closes a connection left open by an earlier call before connecting again.
        if(!mIsNetworkClose) {
            mIsNetworkClose = NetworkUtils.netClose();
        }

        if(Logger.isVerboseEnabled()) {
            Logger.v(NetworkUtils.class, "KAF Network Close Result: " + mIsNetworkClose);
        }

        int     nWCDMAConn = NetworkUtils.isWCDMAConnect(context);

        // isWCDMAConnect sets exactly one bit, so comparing with 2 means CONNECTED. It returns 0
        // when there is no mobile info, and that case also takes the KAF path.
        if(nWCDMAConn != 2) {
            mNetwork = Manager.mKafInstance.getNetwork();

            // Up to three attempts. Only exceptions retry; any returned code ends the call. If all
            // three attempts throw, the result is -1.
            for(int i = 0; i < 3; i++) {
                try {
                    nReturnValue = mNetwork.netConnect(type, timeout);

                    if(nReturnValue == 0) {
                        int mStatus = mNetwork.getStatus();

                        // If status bit 0x2000 is set the result is 6. Otherwise it is the WiFi
                        // result from getNetConnectStatus, which is 2 to 5 or -1.
                        if((mStatus & 0x2000) != 0) {
                            nReturnValue = 6;
                        } else {
                            nReturnValue = NetworkUtils.getNetConnectStatus(context);
                        }

                        if(Logger.isDebugEnabled()) {
                            Logger.d(NetworkUtils.class, "netConnect ERROR, Get WiFi Status Res: " + nReturnValue);
                        }

                        mIsNetworkClose = false;

                        return nReturnValue;
                    } else {
                        if(Logger.isDebugEnabled()) {
                            Logger.d(NetworkUtils.class, "KAF Network Connect Before Result: " + nReturnValue);
                        }

                        // -8 and -9 are replaced by the WiFi lookup. The remap to 4 that follows
                        // only catches codes that came straight from KAF, because the lookup never
                        // returns -10 or -6. For example, -6 becomes 4. -8 with flag 0x200 becomes
                        // 4, and -8 with no flag becomes -1.
                        if(nReturnValue == -8 || nReturnValue == -9) {
                            if(Logger.isVerboseEnabled()) {
                                Logger.v(NetworkUtils.class, "KAF Network NetConnect Result: " + nReturnValue);
                            }

                            nReturnValue = NetworkUtils.getNetConnectStatus(context);
                        }

                        if(nReturnValue == -10 || nReturnValue == -6) {
                            nReturnValue = 4;
                        }

                        if(Logger.isDebugEnabled()) {
                            Logger.d(NetworkUtils.class, "KAF Network Connect After Result: " + nReturnValue);
                        }

                        // Marked open even when an error code is returned, so a later netClose or
                        // netConnect will try to close it.
                        mIsNetworkClose = false;

                        return nReturnValue;
                    }
                } catch(Exception e) {
                    if(Logger.isErrorEnabled()) {
                        Logger.e(NetworkUtils.class, e);
                    }
                }
            }

            return -1;
        }

        if(Logger.isDebugEnabled()) {
            Logger.d(NetworkUtils.class, "netConnect Return: 0");
        }

        return nReturnValue;
    }

    /**
     * <pre>
     * 모바일 네트워크 상태를 비트 값으로 반환.
     * 1 : CONNECTING, 2 : CONNECTED, 4 : DISCONNECTING, 8 : DISCONNECTED 또는 기타.
     * </pre>
     *
     * @param context Context
     * @return int
     */
    public static int isWCDMAConnect(Context context) {
        // 0 means there is no mobile network info. Any state other than the four listed counts as
        // 8.
        int                ret              = 0;
        NetworkInfo        mMobileInfo      = null;
        ConnectivityManager connectivityMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        mMobileInfo = connectivityMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if(mMobileInfo != null) {
            if(mMobileInfo.getState() == NetworkInfo.State.CONNECTED) {
                ret |= 2;
            } else if(mMobileInfo.getState() == NetworkInfo.State.CONNECTING) {
                ret |= 1;
            } else if(mMobileInfo.getState() == NetworkInfo.State.DISCONNECTED) {
                ret |= 8;
            } else if(mMobileInfo.getState() == NetworkInfo.State.DISCONNECTING) {
                ret |= 4;
            } else {
                ret |= 8;
            }
        }

        if(Logger.isDebugEnabled()) {
            Logger.d(NetworkUtils.class, "isWCDMAConnect Result: " + ret);
        }

        return ret;
    }

    /**
     * <pre>
     * KAF WiFi 상태 조회 결과에 따른 접속 상태.
     * -1 : 조회 실패 또는 해당 상태 없음
     *  2 : WIFI NESPOT PUBLIC IP CONNECT
     *  3 : WIFI NESPOT PRIVATE IP CONNECT
     *  4 : WIFI PRIVATE_NETWORK PUBLIC IP CONNECT
     *  5 : WIFI PRIVATE_NETWORK PRIVATE IP CONNECT
     * </pre>
     *
     * @param context Context
     * @return int
     */
    public static int getNetConnectStatus(Context context) {
        int        nNetworkStatus = -1;
        NetworkUtil mKAFNetworkUtil;
        int        mWIFIStatus;

        mKAFNetworkUtil = new NetworkUtil();
        mWIFIStatus = mKAFNetworkUtil.getWifiStatus();

        // A negative KAF status gives -1. Flags are checked in order, so the first one set wins.
        // For example, 0x220 gives 2, 0x800 gives 5 and 0x10 gives -1.
        if(mWIFIStatus >= 0) {
            if(Logger.isVerboseEnabled()) {
                Logger.v(NetworkUtils.class, "Net Status Success : " + mWIFIStatus);
            }

            if((mWIFIStatus & 0x20) != 0) {
                if(Logger.isVerboseEnabled()) {
                    Logger.v(NetworkUtils.class, "Status: WIFI NESPOT PUBLIC IP CONNECT");
                }

                nNetworkStatus = 2;
            } else if((mWIFIStatus & 0x80) != 0) {
                if(Logger.isVerboseEnabled()) {
                    Logger.v(NetworkUtils.class, "Status: WIFI NESPOT PRIVATE IP CONNECT");
                }

                nNetworkStatus = 3;
            } else if((mWIFIStatus & 0x200) != 0) {
                if(Logger.isVerboseEnabled()) {
                    Logger.v(NetworkUtils.class, "Status: WIFI PRIVATE_NETWORK PUBLIC IP CONNECT");
                }

                nNetworkStatus = 4;
            } else if((mWIFIStatus & 0x800) != 0) {
                if(Logger.isVerboseEnabled()) {
                    Logger.v(NetworkUtils.class, "Status: WIFI PRIVATE_NETWORK PRIVATE IP CONNECT");
                }

                nNetworkStatus = 5;
            } else {
                if(Logger.isVerboseEnabled()) {
                    Logger.v(NetworkUtils.class, "Net Status Fail : " + mWIFIStatus);
                }
            }
        }

        return nNetworkStatus;
    }

    /**
     * <pre>
     * NetworkUtils.netConnect() 사용 후 네트워크 종료 처리.
     * </pre>
     */
    public static boolean netClose() {
        // Does nothing and returns the current flag when no connection is recorded as open. Up to
        // three attempts, retrying only on exceptions. If netClose returns false, or all attempts
        // throw, the flag stays false and a later call tries again.
        if(Manager.mKafInstance != null && mNetwork != null && !mIsNetworkClose) {
            for(int i = 0; i < 3; i++) {
                try {
                    if(Logger.isVerboseEnabled()) {
                        Logger.v(NetworkUtils.class, "KAF Network Closed..");
                    }

                    mIsNetworkClose = mNetwork.netClose();

                    break;
                } catch(Exception e) {
                    if(Logger.isErrorEnabled()) {
                        Logger.e(NetworkUtils.class, e);
                    }
                }
            }
        }

        return mIsNetworkClose;
    }
}

/*
 * Clears the cached network status kept in the manager-side Config on each connectivity change. It
 * then checks the NetworkManager singleton for the receiving context and ends the whole process if
 * that manager reports it has not started.
 */
package com.kt.olleh.storefront.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.kt.olleh.manager.common.Config;
import com.kt.olleh.storefront.network.NetworkManager;

public class NetworkChangeBroadcastReceiverManager extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        /*
           Network 상태가 변경되면, Config 에서 가지고 있는 network 정보를 초기화하여, 다음 network 정보 가져올때 갱신 하게한다.
           NetworkManager 가 시작되지 않은 상태이면 프로세스를 종료한다.
        */

        String action = intent.getAction();
        // The action is matched without regard to case, and a null action fails the check instead
        // of throwing.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action)) {
            Config.mNetworkStatus = -1;
            if (com.kt.olleh.storefront.config.Config.DEBUG) com.kt.olleh.storefront.config.Config.LogD(getClass().getSimpleName(), "Receive Connectivity Change. mNetworkStatus : " + Config.mNetworkStatus);
            // The manager is looked up through getNetworkManager, so isStart decides whether the
            // process survives this broadcast.
            NetworkManager networkManager = getNetworkManager(context);
            if (!networkManager.isStart()) {
            	if (com.kt.olleh.storefront.config.Config.DEBUG) com.kt.olleh.storefront.config.Config.LogD(getClass().getSimpleName(), "onCreate()::getNetworkManager().isStart() == false");
                // Killing this process's own pid ends it immediately, so nothing after this point
                // runs.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    /**
     * NetworkManager 객체 반환
     * @return
     */
    public NetworkManager getNetworkManager(Context context) {
        return NetworkManager.getInstance(context);
    }
}

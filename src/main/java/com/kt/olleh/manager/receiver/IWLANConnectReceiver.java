/*
 * Records the outcome of an IWLAN connect broadcast in a per-instance field: 1 on the success
 * action, 0 on the failure action.
 */
package com.kt.olleh.manager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.kt.olleh.manager.util.Logger;

public class IWLANConnectReceiver extends BroadcastReceiver {
    public static final String KT_IWLAN_CONNECT_SUCCESS = "KT_IWLAN_CONNECT_SUCCESS";
    public static final String KT_IWLAN_CONNECT_FAILURE = "KT_IWLAN_CONNECT_FAILURE";

    /**
     * Starts at -1, meaning neither action has arrived yet; any other action leaves it unchanged.
     */
    public int mIWLANConnectStatus = -1;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Logger.isInfoEnabled()) {
            Logger.i(getClass(), "IWLAN Connect Broadcast Receiverd, Action: " + intent.getAction());
        }
        
        if (intent.getAction().equals(KT_IWLAN_CONNECT_SUCCESS)) {
            mIWLANConnectStatus = 1;
        } else if (intent.getAction().equals(KT_IWLAN_CONNECT_FAILURE)) {
            mIWLANConnectStatus = 0;
        }
    }
}

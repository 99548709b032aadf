/*
 * Callbacks for service connection changes and delivery of WpsInfo results.
 */
package com.ixterix.wps;

public interface WpsListener {
	
    void onServiceConnected(boolean result);

    void onServiceDisconnected();

    void onReceived(WpsInfo info);
}

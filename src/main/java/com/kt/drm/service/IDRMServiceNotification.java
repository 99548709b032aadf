/*
 * Listener that DRMServiceMonitor calls with 1 on connect and 0 on disconnect.
 */
package com.kt.drm.service;

public interface IDRMServiceNotification {
	
	public void onUpdateServiceStatus(int status);
	
}

/*
 * Binds to a DRM service matched by MIME type and forwards checkUpdateService, processMessage and
 * test to it through the IDRMService binder interface. The connection callbacks store and clear
 * the binder proxy and report status changes to an optional listener. Calls made before a
 * connection, or after stopDRMService, return false or null instead of reaching the service. Set
 * the listener before startDRMService to receive the connect event.
 */
package com.kt.drm.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public class DRMServiceMonitor {
	
	static final String TAG = "DRM_SERVICE";
	static final String CLASSTAG = "DRMServiceMonitor : ";
	
	/**
	 * mContext is used for binding and unbinding; mIntent holds the intent of the last
	 * startDRMService call.
	 */
	private Context       		mContext             = null;
	private Intent        		mIntent              = null;
	private IDRMService   		mService             = null;
	private IDRMServiceNotification mServiceNotification = null;
	
	/**
	 * mService is set here and cleared here or in stopDRMService. The notification receives 1 on connect and 0 on
	 * disconnect.
	 */
	private ServiceConnection   mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, final IBinder binder) {
			Log.i(TAG, CLASSTAG + "called ServiceConnection::onServiceConnected()");
			mService = IDRMService.Stub.asInterface(binder);
			if (mServiceNotification != null) {
				// 1: service connected
				mServiceNotification.onUpdateServiceStatus(1);
			}
		}
		
		public void onServiceDisconnected(ComponentName className) {
			Log.i(TAG, CLASSTAG + "called ServiceConnection::onServiceDisconnected()");
			mService = null;
			if (mServiceNotification != null) {
				// 0: service disconnected
				mServiceNotification.onUpdateServiceStatus(0);
			}
		}
	};
	
	public DRMServiceMonitor(Context context) {
		mContext = context;
	}
	
	/**
	 * Returns false when not connected or when the remote process has died; any other
	 * RemoteException reaches the caller.
	 */
	public boolean checkUpdateService() throws RemoteException {
		boolean result = false;
		try {
			if (mService != null) {
				result = mService.checkUpdateService(); 
			}
		} catch (android.os.DeadObjectException e) {
			Log.e(TAG, CLASSTAG + "DeadObjectException : " + e.getMessage());
		}
		return result;
	}
	
	/**
	 * Returns null when not connected, when the remote process has died, or when a non-remote
	 * exception is thrown. Any other RemoteException is logged and rethrown. DeadObjectException
	 * must be caught before its superclass RemoteException.
	 */
	public DRMServiceResponse processMessage(DRMServiceRequest request, int messageType) throws RemoteException {
		DRMServiceResponse response = null;
		try {
			if (mService != null) {
				response = mService.processMessage(request, messageType); 
			}
		} catch (android.os.DeadObjectException e) {
			Log.e(TAG, CLASSTAG + "DeadObjectException : " + e.getMessage());
		} catch (RemoteException e) {
			Log.e(TAG, CLASSTAG + "RemoteException : " + e.getMessage());
			throw e;
		} catch (Exception e) {
			Log.e(TAG, CLASSTAG + "Exception : " + e.getMessage());
		}
		return response;
	}

	public void setServiceNotification(IDRMServiceNotification serviceNotification) {
		mServiceNotification = serviceNotification;
	}
	
	/**
	 * A true result from bindService only means binding has started; mService stays null until
	 * onServiceConnected runs.
	 */
	public boolean startDRMService() {
		boolean result = false;
		
		try {
			mIntent = new Intent();
			// The service is matched by this MIME type alone. The result is false when nothing
			// binds or a SecurityException or IllegalArgumentException is caught.
			mIntent.setType("application/vnd.inisoft.drm.service");
			result = mContext.bindService(mIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			Log.d(TAG, CLASSTAG + "SecurityException");
		} catch (IllegalArgumentException e) {
			Log.d(TAG, CLASSTAG + "IllegalArgumentException");
		}
		
		return result;
	}
	
	/**
	 * mService is cleared here because unbinding does not trigger onServiceDisconnected, so the
	 * listener gets no 0 status from this call.
	 */
	public void stopDRMService() {
		mContext.unbindService(mServiceConnection);
		mService = null;
	}
	
	/**
	 * Follows the same pattern as checkUpdateService, returning null when not connected or when
	 * the remote process has died.
	 */
	public String test() throws RemoteException {
		String result = null;
		try {
			if (mService != null) {
				result = mService.test(); 
			}
		} catch (android.os.DeadObjectException e) {
			Log.e(TAG, CLASSTAG + "DeadObjectException : " + e.getMessage());
		}
		return result;
	}
}

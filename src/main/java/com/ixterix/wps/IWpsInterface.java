/*
 * Base class whose every method is a default that does nothing. The connect and remove calls
 * return false, and both request calls return -1 without using their arguments. Subclasses
 * override the methods they support, and results presumably reach the WpsListener given to the
 * constructor.
 */
package com.ixterix.wps;

import android.content.Context;
import android.os.RemoteException;

import com.ixterix.GeneralException;
import com.ixterix.NotSupportException;

public abstract class IWpsInterface {

    /**
     * Ignores both arguments; subclasses must keep the context and listener themselves.
     */
    public IWpsInterface(Context context, WpsListener listener) throws IllegalAccessException, GeneralException, IllegalArgumentException {
        
    }

    public boolean connectService() throws GeneralException, NotSupportException, IllegalAccessException, IllegalArgumentException, RemoteException {
    	return false;
    }
    
    public boolean disconnectService() throws GeneralException, NotSupportException, IllegalAccessException, RemoteException {
    	return false;
    }
    
    /**
     * Returns -1 here; an overriding subclass defines what a nonnegative request id means.
     */
    public long requestSingleUpdate(String host, int port, int reqType, String longtitude, String latitude, int accuracy, long timeout) throws IllegalAccessException, NotSupportException, GeneralException, IllegalArgumentException {
        return -1;
    }
    
    public long requestLocationUpdates(String host, int port, int reqType, String longtitude, String latitude, int accuracy, long minTime, long timeout) throws IllegalAccessException, NotSupportException, GeneralException, IllegalArgumentException {
    	return -1;
    }
    
    public boolean removeUpdate(long reqId) throws IllegalAccessException, NotSupportException, GeneralException, IllegalArgumentException {
    	return false;
    }

    public boolean removeUpdates() throws IllegalAccessException, NotSupportException, GeneralException, IllegalArgumentException {
    	return false;
    }
    
}

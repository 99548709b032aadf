/*
 * Supplies device identity and a network check for DRM login on a smartphone through KafManager.
 * The constructor initializes KafManager and reads vendor, model and a phone number into fields
 * that the getters return unchanged. isVerifyedConnection initializes KafManager again, polls
 * network status under a wake lock until a connecting mask clears or about six seconds pass, then
 * classifies the final status with isProtectedNetwork.
 */
package com.kt.drm;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.ixterix.GeneralException;
import com.ixterix.KafManager;
import com.ixterix.net.Network;
import com.ixterix.sys.Property;

public class SmartPhoneLoginContext implements LoginContext {

	static final String CLASSTAG = "SmartPhoneLoginContext : ";
	static final String TAG      = "DRM_LIBRARY";
	static final String type     = "SmartPhone";
	
	/**
	 * These empty defaults are what the getters return when KafManager setup fails or throws
	 * before assignment.
	 */
	String mVendor  = "";
	String mModel   = "";
	String mSerial  = "";
	Context mContext = null;
	
	public SmartPhoneLoginContext( Context context) {
		super();
		Log.i( TAG, "Device Type is " + type);
		
		mContext = context;

		KafManager manager = KafManager.getInstance();
		if (manager == null) {
		    Log.d( TAG, CLASSTAG + "KafManager get instance failed" );		    
		} else {
		    try {
		        int ret = manager.Initialize(context, 1);
		        if(ret != 0) {
		            Log.d( TAG, CLASSTAG + "KafManager Init Failed : " + String.valueOf(ret));
		            // This early return skips the property reads and the log lines below, leaving
		            // all three identity fields empty.
		            return;
		        }
		        
		        Property m_property = new Property();

		        mVendor = m_property.getManufacturer();
		        mModel = m_property.getModelName();

		        // The 20-byte buffer and one-element size array are out-parameters; only the first
		        // size[0] bytes become the string.
		        byte[] value = new byte[20];
		        int[] size = new int[1];

		        m_property.getMSISDN(value, size, 0);
		        String temp = new String(value, 0, size[0]);
		        // Example: 821012345678 drops its first two characters to 1012345678, then gains a
		        // leading 0, giving 01012345678.
		        if(temp.startsWith("821")) {
		            String t = temp.substring(2); //remove 82
		            temp = String.format("%s%s", "0", t);
		        }

		        if(temp == null) {
		            temp = "";
		        }

		        mSerial = String.format("MSISDN:%s", temp);
		        
		    } catch (GeneralException e) {
		        Log.d( TAG, CLASSTAG + "GeneralException : " + e.getMessage());
		    } catch (IllegalAccessException e) {
		        Log.d( TAG, CLASSTAG + "IllegalAccessException : " + e.getMessage());
		    }
		    Log.d( TAG, "Vendor is " + mVendor);
		    Log.d( TAG, "Model is " + mModel);
		    Log.d( TAG, "Serial is " + mSerial);
		}
	}
	
	/**
	 * Bit 0x2000 is tested before bit 2, so a status with both set is logged as IWLAN; either bit
	 * alone makes the result true, e.g. 0x2002 or 0x0002.
	 */
	private boolean isProtectedNetwork( int netStatus ) {
            
        boolean result = false;
        
        if( (netStatus & 0x2000) != 0 ) {
            result = true;
            
            Log.i( TAG, CLASSTAG + "Device is connected to IWLAN: " + Integer.toHexString(netStatus ));
        } else if( (netStatus & 2) != 0 ) {
            result = true;

            Log.i( TAG, CLASSTAG + "Device is connected to WCDMA: " + Integer.toHexString(netStatus) );
        } else {
            Log.w( TAG, CLASSTAG + "Device is connected to wifi without any protection or is not connected:" + Integer.toHexString( netStatus ) );
        }
        
        return result;
	}

	@Override
	public Context getContext() {
		return mContext;
	}

	@Override
	public String getCookie() {
		// No cookie is supplied for this device type.
		return null;
	}
	
	@Override
	public String getModel() {
		return mModel;
	}

	@Override
	public String getSerial() {
		return mSerial;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public String getVendor() {
		return mVendor;
	}
	
	@Override
	public boolean isVerifyedConnection() {
		
		boolean result = false;
		
	    KafManager manager = KafManager.getInstance();
	    if (manager == null) {
	        Log.d( TAG, CLASSTAG + "KafManager get instance failed" );
	        return false;     
	    } else {
	        try {
                // Only an exception from initialization ends the check early with false.
                manager.Initialize(mContext, 1);
            } catch (IllegalArgumentException e) {
                Log.e( TAG, CLASSTAG + "error : " + e.toString());
                return false;
            } catch (GeneralException e) {
                Log.e( TAG, CLASSTAG + "error : " + e.toString());
                return false;
            } catch (IllegalAccessException e) {
                Log.e( TAG, CLASSTAG + "error : " + e.toString());
                return false;
            }

	        PowerManager.WakeLock wLock = null;
	        try {
	            Network net = new Network();
	            int netStatus = 0;
	            // With 250 ms per poll and a 6000 ms limit, the loop ends by the 25th sleep at the
	            // latest, when i reaches 24.
	            long delaytime = 250;           //0.25 sec
	            long timeout   = 1000 * 6 + 0;  //ms
	            
	            PowerManager pmanager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
	            // The wake lock keeps the device awake while this thread sleeps between status
	            // polls.
	            wLock = pmanager.newWakeLock( PowerManager.SCREEN_DIM_WAKE_LOCK ,"DRMService");
	            
	            wLock.acquire();
	            
	            int i = 0;
	            for(;;i++) {
	                netStatus = net.getStatus();
	                Log.d( TAG, CLASSTAG + "netStatus = " + Integer.toHexString(netStatus));
	                
	                // wait while the network is still connecting
	                if( (netStatus & 0x1111) == 0 ) {
	                    // Leaving here means none of the 0x1111 mask bits remain set in the
	                    // status.
	                    break;
	                }
	                
	                Log.d( TAG, CLASSTAG + "Connecting... " + Integer.toHexString(netStatus) 
	                        + ", " + (i*delaytime) + "ms");
	                
	                Thread.sleep(delaytime);
	                // Checked after sleeping, so i*delaytime measures the elapsed wait: 24 * 250 =
	                // 6000 triggers the exit.
	                if( i*delaytime >= timeout) {
	                    break;
	                }
	            }
	            
	            // Reaching the limit counts as failure; the lock is released before the early
	            // return so it is not left held.
	            if( (int)(i*delaytime) >= timeout) 
	            {
	                Log.w( TAG, CLASSTAG + "3G/IWLAN timed out while connecting");
	                
	                wLock.release();
	                
	                return false;	                
	            }
                
                wLock.release();                
                
	            Log.i( TAG, CLASSTAG + "Netstate : " + Integer.toHexString(netStatus) );
	            // The status that ended polling decides the result.
	            result = isProtectedNetwork( netStatus );
	            	            
	        } catch (Exception e) {
	            Log.e( TAG, CLASSTAG + "error : " + e.toString());
	            e.printStackTrace();
	            // The lock may be null or already released when the exception occurs, hence the
	            // guard.
	            if (wLock != null && wLock.isHeld()) {
	                wLock.release();
	            }
	            return false;
	        }	        
	    }
		
		return result;
	}
}

/*
 * Reads the phone number or IMSI from the telephony service. Depending on enctype, it either
 * copies that value as plain bytes into a caller buffer or passes it to the native
 * KUCA_getEncryptData, together with the Wi-Fi IP address and a library path. The constructor
 * picks the library path once. Each of getMSISDN, getMDN and getIMSI checks the SIM state, reads
 * its value, then branches on enctype 1 or 2. Results are long codes: 0 on the plain path, 6 for
 * an absent SIM, 14 for a short buffer, 16 for an empty value, otherwise the native result. Most
 * read failures throw GeneralException instead.
 */
package com.ixterix.uca;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.ixterix.GeneralException;
import com.kt.olleh.manager.mediainfo.Log;

import java.io.File;

public class UcaManager {
	private static String LOG_TAG = "appmarket-module";

    /**
     * Every system service lookup goes through this context, so it must be set before any getter
     * runs.
     */
    private Context mContext = null;
    
    /**
     * Holds the first existing library file found by the constructor, or null if none exists. On
     * the enctype 1 or 2 path, a null here makes length() throw inside the try around the native
     * call.
     */
    private String ucaLibPath = null;
    
    /**
     * 
     * @param context
     */
    public UcaManager(Context context) {
    	mContext = context;
    	
    	// Candidates are tried in this order and the first that exists wins; the remaining paths
    	// are not checked.
    	File f1 = new File("/system/lib/libktuca-lite.so");
    	File f2 = new File("/data/data/com.kt.olleh.storefront/lib/libktuca-lite.so");
    	File f3 = new File("/data/data/com.kt.olleh.istore/lib/libktuca-lite.so");
    	
    	if (f1.exists()) 
    		ucaLibPath = f1.getPath();
    	else if (f2.exists()) 
    		ucaLibPath = f2.getPath();
    	else if (f3.exists()) 
    		ucaLibPath = f3.getPath();

    	// Logs "null" in the path when no candidate file exists.
    	Log.d(LOG_TAG, "UCA Lite Library Path : " + ucaLibPath);
    }

    /**
     * Each string goes with its length. outData and the one-element dataLen array are the only
     * arguments the native side can write back through.
     */
    private native long KUCA_getEncryptData(
    		String ucaPara, 
    		int ucaParaLen,
    		String MDN,
    		int MDNLen,
    		byte[] outData,  
    		int[] dataLen,  
    		int encType,
    		int ipAddr,
    		String libFile,
    		int libFileLength);
    
    /**
     * Returns the int address packed by WifiInfo. Any exception, including a null service or
     * connection info, is rethrown as GeneralException, and callers let it propagate.
     */
    private int getIpAddr() throws GeneralException {

    	try {
	        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
	        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	        int ip = wifiInfo.getIpAddress();
	        return ip;
	    	
    	} catch (Exception e) {
    		Log.d(LOG_TAG, "[UcaManager.getIpAddr] Error to get IP Address, " + e.toString());
    		throw new GeneralException("Cannot get IP Address, " + e.toString());
    	}
    	
    }
    
    /**
     * Returns 6 only for SIM_STATE_ABSENT and 0 for every other state, including unknown or
     * locked. It returns -1 if the lookup throws. Callers compare only against 6, so -1 lets them
     * carry on.
     */
    private int checkUsimState()
    {
    	int iRetVal = -1;

    	try {
    		TelephonyManager telephony = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
    		int simState = telephony.getSimState();

    		Log.d(LOG_TAG, "[UcaManager.checkUsimState] USIM State:" + simState);

    		switch(simState) {
	    		case TelephonyManager.SIM_STATE_ABSENT:
	    			Log.d(LOG_TAG, "[UcaManager.checkUsimState] USIM State:" + simState + ", SIM_STATE_ABSENT. USIM Error.");
	    			iRetVal = 6;
					break;
	    		default:
	    			iRetVal = 0;
					break;
    		}
    		
    	} catch (Exception e) {
    		Log.d(LOG_TAG, "[UcaManager.checkUsimState] Error to get Sim State, " + e.toString());
    		iRetVal = -1;
		} 

    	return iRetVal;
    }

    /**
     * Encrypted 형태의 MSISDN(전화번호)을 반환한다.<br>
     * @param msisdn	엔크립트 된 MSISDN이 위치할 버퍼를 전달받는다.<br>
     * @param buflen	버퍼의 사이즈를 전달받는다.<br>
     * @param enctype	요청하는 UCA의 타입을 전달한다.<br>
     * @return	에러 발생 시 0이 아닌 값을 반환하며, 그렇지 않은 경우 0을 반환하다.
     * @throws GeneralException
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     */
    public long getMSISDN(byte[] msisdn, int[] buflen, int enctype) 
    throws GeneralException, IllegalAccessException, IllegalArgumentException
    {
    	long iRetVal = -1;
    	
    	// Only an absent SIM stops here; a -1 from a failed state lookup falls through to the
    	// number read.
    	if (checkUsimState() == 6) return 6;
    	
    	String deviceNumber;
    	
        try {
			TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
			deviceNumber = tm.getLine1Number();
    	} catch (Exception e) {
    		Log.d(LOG_TAG, "[UcaManager.getMSISDN] Error to Load Native Function, " + e.toString());
    		throw new GeneralException("MSISDN load Failed, " + e.toString());
    	} 
    	
    	// A null number throws, while an empty string returns code 16 instead.
    	if (deviceNumber == null) {
    		Log.d(LOG_TAG, "[UcaManager.getMSISDN] Error to Load Function, MSISDN is null.");
    		throw new GeneralException("MSISDN load Failed, MSISDN is null.");
    	}

    	if (deviceNumber.length() == 0) {
    		Log.d(LOG_TAG, "[UcaManager.getMSISDN] Cannot get MSISDN from USIM. Length is 0.");
    		return 16;
    	}

    	try {
    		// Only a '+' in the first position is dropped and the country code stays. For example,
    		// "+821012345678" becomes "821012345678" and buflen[0] becomes 12.
    		if (deviceNumber.indexOf("+") == 0)
        		deviceNumber = deviceNumber.substring(1, deviceNumber.length());
		
    		buflen[0] = deviceNumber.length();
		
    	} catch (Exception e) {
    		Log.d(LOG_TAG, "[UcaManager.getMSISDN] Error to Load Function, MSISDN is wrong.");
    		throw new GeneralException("MSISDN load Failed, MSISDN is wrong.");
    	}

    	// Types 1 and 2 go to the native call; any other enctype copies the raw number.
    	if (enctype == 1 || enctype == 2) {

            TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String imsiNumber = tm.getSubscriberId();
            // The IMSI is the first argument to the native call, so a missing one returns 16
            // before the IP is read.
            if ((imsiNumber == null) || (imsiNumber.length() == 0)) {
                Log.d(LOG_TAG, "[UcaManager.getMSISDN] Cannot get IMSI from USIM. IMSI: " + imsiNumber);
                return 16;
            }
           
    	    int ipAddr = getIpAddr();

    	    try {
        		// buflen[0] is replaced with the output buffer's capacity just before the call, so
        		// the number length stored earlier does not reach the native side.
        		buflen[0] = msisdn.length;
        		iRetVal = KUCA_getEncryptData(imsiNumber, imsiNumber.length(), deviceNumber, deviceNumber.length(), msisdn, buflen, enctype, ipAddr, ucaLibPath, ucaLibPath.length());

		} catch (Exception e) {
			Log.d(LOG_TAG, "[UcaManager.getMSISDN] Error to Load Function from Library, " + e.toString());
			throw new GeneralException("MSISDN load Failed, " + e.toString());
		} 

    } else {

	    try {
			// buflen[0] still holds the number length, so a buffer shorter than the number returns
			// 14 before any byte is written. Exceptions during the copy are only logged, and the
			// method still returns 0.
			if (msisdn.length < buflen[0]) 
				return 14;
			
        	for (int i = 0;i < buflen[0];i++)
				msisdn[i] = deviceNumber.getBytes()[i];
        		
	    } catch (Exception e) {
		    Log.d(LOG_TAG, "[UcaManager.getMSISDN] Error to get data from buffer, " + e.toString());
	    } 
    	
		iRetVal = 0;
	}

	return iRetVal;
}
    
    /**
     * Encrypted 형태의 MDN(전화번호)을 반환한다.<br>
     * @param mdn	엔크립트 된 MDN이 위치할 버퍼를 전달받는다.<br>
     * @param buflen	버퍼의 사이즈를 전달받는다.<br>
     * @param enctype	요청하는 UCA의 타입을 전달한다.<br>
     * @return	에러 발생 시 0이 아닌 값을 반환하며, 그렇지 않은 경우 0을 반환하다.
     * @throws GeneralException
     * @throws IllegalAccessException
     */
    public long getMDN(byte[] mdn, int[] buflen, int enctype) 
	throws GeneralException, IllegalAccessException
	{
    	long iRetVal = -1;

    	// Same SIM check as getMSISDN; only code 6 ends the call early.
    	if (checkUsimState() == 6) return 6;
    	
    	String deviceNumber;
    	
        try {
			TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
			deviceNumber = tm.getLine1Number();
		} catch (Exception e) {
			Log.d(LOG_TAG, "[UcaManager.getMDN] Error to Load Function, " + e.toString());
			throw new GeneralException("MDN load Failed, " + e.toString());
		} 

		if (deviceNumber == null) {
    		Log.d(LOG_TAG, "[UcaManager.getMDN] Error to Load Function, MDN is null.");
    		throw new GeneralException("MDN load Failed, , MDN is null.");
    	}

    	if (deviceNumber.length() == 0) {
    		Log.d(LOG_TAG, "[UcaManager.getMDN] Cannot get MSISDN from USIM. Length is 0.");
    		return 16;
    	}

		try {
			if (deviceNumber != null) {
				// Rewrites a leading "+82" to a 0 prefix. For example, "+821012345678" becomes
				// "01012345678", 11 chars. replace() swaps every occurrence, but it runs only when
				// the string starts with "+82".
				if ( deviceNumber.startsWith("+82") == true)
					deviceNumber = deviceNumber.replace("+82", "0");
			}

			// Unlike getMSISDN, the plain bytes are copied and buflen[0] set before enctype is
			// checked. The encoded path therefore receives a buffer that already holds the number.
			if (mdn.length < deviceNumber.length()) 
				return 14;
			
			for (int i = 0;i < deviceNumber.length();i++)
				mdn[i] = deviceNumber.getBytes()[i];

	    	buflen[0] = deviceNumber.length();

	    } catch (Exception e) {
	    	Log.d(LOG_TAG, "[UcaManager.getMDN] Error to Load Function, MSISDN is wrong.");
	    	throw new GeneralException("MDN load Failed, MSISDN is wrong.");
	    }
	    	
	    if (enctype == 1 || enctype == 2) {
	        
            TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String imsiNumber = tm.getSubscriberId();
            if ((imsiNumber == null) || (imsiNumber.length() == 0)) {
                Log.d(LOG_TAG, "[UcaManager.getMDN] Cannot get IMSI from USIM. IMSI: " + imsiNumber);
                return 16;
            }
           
	    	int ipAddr = getIpAddr();
		
		    try {
				// Capacity replaces the length set above, as in getMSISDN.
				buflen[0] = mdn.length;
				iRetVal = KUCA_getEncryptData(imsiNumber, imsiNumber.length(), deviceNumber, deviceNumber.length(), mdn, buflen, enctype, ipAddr, ucaLibPath, ucaLibPath.length());

			} catch (Exception e) {
				Log.d(LOG_TAG, "[UcaManager.getMDN] Error to Load Function from Library, " + e.toString());
				throw new GeneralException("MDN load Failed, " + e.toString());
			} 
	    	
	    } else {
	    	
		    try {
				// buflen[0] already equals the number's length from the copy above, so this branch
				// writes the same bytes again.
				if (mdn.length < buflen[0]) 
					return 14;
				
	        	for (int i = 0;i < buflen[0];i++)
					mdn[i] = deviceNumber.getBytes()[i];
	        		
		    } catch (Exception e) {
			    Log.d(LOG_TAG, "[UcaManager.getMDN] Error to get data from buffer, " + e.toString());
		    } 
	    	
			iRetVal = 0;
		}

		return iRetVal;
	}
    
    /**
     * Encrypted 형태의 IMSI를 반환한다.<br>
     * @param imsi	엔크립트 된 IMSI가 위치할 버퍼를 전달받는다.<br>
     * @param buflen	버퍼의 사이즈를 전달받는다.<br>
     * @param enctype	요청하는 UCA의 타입을 전달한다.<br>
     * @return	에러 발생 시 0이 아닌 값을 반환하며, 그렇지 않은 경우 0을 반환하다.
     * @throws GeneralException
     * @throws IllegalAccessException
     */
    public long getIMSI(byte[] imsi, int[] buflen, int enctype) 
	throws GeneralException, IllegalAccessException
	{
    	long iRetVal = -1;
    	
    	// An absent SIM returns 6 before the IMSI is read.
    	if (checkUsimState() == 6) return 6;
    	
    	String deviceNumber;
    	
        try {
        	TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        	deviceNumber = tm.getSubscriberId();
        } catch (Exception e) {
    		Log.d(LOG_TAG, "[UcaManager.getIMSI] Error to Load Function, " + e.toString());
    		throw new GeneralException("IMSI load Failed, " + e.toString());
    	} 

		if (deviceNumber == null) {
    		Log.d(LOG_TAG, "[UcaManager.getIMSI] Error to Load Function, IMSI is null.");
    		throw new GeneralException("IMSI load Failed, IMSI is null.");
    	}

    	if (deviceNumber.length() == 0) {
    		Log.d(LOG_TAG, "[UcaManager.getIMSI] Cannot get IMSI from USIM. Length is 0.");
    		return 16;
    	}

		// Set before the branch: the plain path uses it as the copy length, and the encoded path
		// overwrites it with imsi.length.
		buflen[0] = deviceNumber.length();
	    	
	    if (enctype == 1 || enctype == 2) {
	    	int ipAddr = getIpAddr();
	    	
		    try {
		    	buflen[0] = imsi.length;
				// The IMSI fills both the first string pair and the MDN pair.
				iRetVal = KUCA_getEncryptData(deviceNumber, deviceNumber.length(), deviceNumber, deviceNumber.length(), imsi, buflen, enctype, ipAddr, ucaLibPath, ucaLibPath.length());

			} catch (Exception e) {
				Log.d(LOG_TAG, "[UcaManager.getIMSI] Error to Load Function from Library, " + e.toString());
				iRetVal = 9;
			} catch (Throwable e) {
				Log.d(LOG_TAG, "[UcaManager.getIMSI] Error to Load Function from Library, " + e.toString());
				iRetVal = 9;
			}
	    	
	    } else {
	    	
		    try {
				// A buffer shorter than the IMSI returns 14 untouched; copy exceptions are logged
				// and still yield 0.
				if (imsi.length < buflen[0]) 
					return 14;
				
	        	for (int i = 0;i < buflen[0];i++)
					imsi[i] = deviceNumber.getBytes()[i];
	        		
		    } catch (Exception e) {
			    Log.d(LOG_TAG, "[UcaManager.getIMSI] Error to get data from buffer, " + e.toString());
		    } 

			iRetVal = 0;
		}

		return iRetVal;
	}
    
}

/*
 * Builds a version string from the firmware build time and the Android release string.
 */
package com.ixterix.sys;

import android.os.Build;

import com.ixterix.GeneralException;
import com.ixterix.NotSupportException;
import com.kt.olleh.manager.mediainfo.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NewProperty {
    
	private static String LOG_TAG = "ollehmarket-ktmodule";
    
	public String getFwVersion() throws GeneralException, IllegalAccessException, NotSupportException {
		
		String method = this.getClass() + ".getFwVersion";
		
		String ret = null;
		
		Log.d(LOG_TAG, "FUNC["+method+"] status[111]");
		
		// Build.TIME in milliseconds is formatted in the default time zone as 14 digits, then
		// joined to Build.VERSION.RELEASE by an underscore.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		String format = formatter.format(new Date(Build.TIME));
		
		String buildId = Build.VERSION.RELEASE;
		
		ret = format + "_" + buildId;	
		
		Log.d(LOG_TAG, "FUNC["+method+"] status[999]");
		
		return ret;
	}
	
	
}

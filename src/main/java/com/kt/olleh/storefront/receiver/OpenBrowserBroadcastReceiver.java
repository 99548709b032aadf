package com.kt.olleh.storefront.receiver;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.kt.olleh.istore.R;
import com.kt.olleh.storefront.framework.ActivityExtention;
import com.kt.olleh.storefront.popup.PopupToast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class OpenBrowserBroadcastReceiver extends BroadcastReceiver
{
	private Context mCtx = null;
	public OpenBrowserBroadcastReceiver()
	{
	}
	
    @Override
	public void onReceive(Context context, Intent i)
    {
    	// A null or empty value means no URL is pending, so the broadcast does nothing.
    	if(ActivityExtention.openBrower_Url != null &&
    		ActivityExtention.openBrower_Url.equals("") == false) {
      	    String url = ActivityExtention.openBrower_Url;
   	    	try {
	    	    	// If decoding throws the checked encoding exception, the raw stored value is
	    	    	// used unchanged.
	    	    	url = URLDecoder.decode(url, "utf-8");
	    	} catch (UnsupportedEncodingException e) {
	    	    	e.printStackTrace();
	    	}
    	      
    	        call(context, url);
    	      
        	    // The static is cleared after the launch attempt even when run only showed an
        	    // error toast.
        	    ActivityExtention.openBrower_Url = "";
    	}
	}	

	/**
     * 지정된 주소로 연결
     * 
     * @param url
     *            연결 대상 주소
     * @return 항상 false
     */
    public boolean call(Context activity, String url) 
    {
    	// A null url leaves URL null, and run then takes the NullPointerException path, which
    	// shows the not-registered toast.
    	String URL = null;
        if (url != null)
            URL = makeURL(url.trim());
        run(activity, URL);
        return false;
    }

    private void run(Context activity, String url) 
    {
            try
            {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is required because startActivity is called on a receiver Context
                // rather than an activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri u = Uri.parse(url);
                i.setData(u);
                activity.startActivity(i);
            } 
            catch (NullPointerException e) 
            {
                PopupToast.makeText(activity, R.string.homepage_not_registration, Toast.LENGTH_SHORT).show();
            } 
            catch (ActivityNotFoundException e) 
            {
                // This branch runs when no installed app handles the parsed URI.
                PopupToast.makeText(activity, R.string.homepage_url_error, Toast.LENGTH_SHORT).show();
            }
    }

    /**
     * 지정된 형식의 주소로 변경
     * 
     * @param url
     * @return
     */
    public String makeURL(String url) 
    {
        String modifiedURL = null;

        if (url == null) 
        {
            modifiedURL = null;
        } 
        else if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) 
        {
            modifiedURL = url;
        } 
        else 
        {
            StringBuffer sb = new StringBuffer();
            sb.append("http://");
            sb.append(url);
            modifiedURL = sb.toString();
        }

        return modifiedURL;
    }
}

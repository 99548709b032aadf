/*
 * Treats the given string as a web address: call trims it, makeURL adds a scheme when none is
 * present, and run opens it with an ACTION_VIEW intent. Failures are turned into popups.
 */
package com.kt.olleh.storefront.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.kt.olleh.storefront.framework.ActivityExtention;
import com.kt.olleh.storefront.popup.PopupID;

public class CallBrowser
{
	public static boolean call(ActivityExtention activity, String contents_id)
	{
		String URL = null;
		
		if(contents_id != null)
		{
			URL = makeURL(contents_id.trim());
		}
		
		run(activity, URL);
		
		// The result is always false, whatever happened in run.
		return false;
	}

	private static void run(ActivityExtention activity, String URL)
	{
		try
		{
			Intent i = new Intent(Intent.ACTION_VIEW);
			Uri u = Uri.parse(URL);
			i.setData(u);
			activity.startActivity(i);
		}
		catch(NullPointerException e)
		{
			if(activity != null)
				activity.showDialog(PopupID.PA_HOMEPAGE_NOT_REGISTRATION);
		}
		catch (ActivityNotFoundException a)
		{
			if(activity != null)
				activity.showDialog(PopupID.PA_HOMEPAGE_URL_ERROR);
		}
	}
	
	public static String makeURL(String URI)
	{
		String URL = null;
		
		if (URI == null)
			URL = null;
		else if (!URI.toLowerCase().startsWith("http://") && !URI.toLowerCase().startsWith("https://"))
			URL = new StringBuffer().append("http://").append(URI).toString();
		else
			URL = URI;
		
		return URL;
	}
}

/*
 * Builds toasts using the DEFAULT_DURATION value and centres them on screen when the type is
 * TYPE_B.
 */
package com.kt.olleh.storefront.popup;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class PopupToast extends Toast
{
	public static final int TYPE_A = 0;
	public static final int TYPE_B = 1;
	
	private static final int DEFAULT_DURATION = 2000;
	
	public PopupToast(Context context)
	{
		super(context);
	}
	
	public static Toast makeText(Context context, CharSequence text, int type)
	{
		Toast t = Toast.makeText(context, text, DEFAULT_DURATION);
		
		switch(type)
		{
		case TYPE_A:
			break;
		case TYPE_B:
			t.setGravity(Gravity.CENTER, 0, 0);
			break;
		// TYPE_A and unknown types keep the platform's default placement.
		default:
			break;
		}
		
		return t;
	}
	
	public static Toast makeText(Context context, int resId, int type)
	{
		Toast t = Toast.makeText(context, resId, DEFAULT_DURATION);

		switch(type)
		{
		case TYPE_A:
			break;
		case TYPE_B:
			t.setGravity(Gravity.CENTER, 0, 0);
			break;
		default:
			break;
		}

		return t;
	}
}

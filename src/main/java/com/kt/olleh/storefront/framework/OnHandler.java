/*
 * Callback contract for taking an android.os.Message through handleMessage.
 */
package com.kt.olleh.storefront.framework;

import android.os.Message;

public interface OnHandler {
	public void handleMessage(Message message);
}

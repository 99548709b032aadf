/*
 * Names the three integer codes, 0 to 2, that the msgType tag carries.
 */
package com.kt.olleh.storefront.io.sysmsg;

public interface SysMessageType {
	public static final int SHOW_POPUP = 0;
	public static final int FINISH_APPLICATION = 1;
	public static final int GO_HOME = 2;
}

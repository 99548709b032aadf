/*
 * Holds a shared screen-type constant that implementing classes inherit as UNKNOWN.
 */
package com.kt.olleh.storefront.framework;

public interface ScreenType {
	public static String UNKNOWN = "";


}

/*
 * Action codes: navigation and web/app kinds are Strings, matching Action's type field, while EXIT
 * and BUY are ints.
 */
package com.kt.olleh.storefront.io.action;

public interface ActionType {
	public static final int EXIT = 30001;
	public static final String GO_HOME = "A31001";
	public static final String GO_SCREEN = "A31002";
	public static final String PREV_SCREEN = "A30002";
	
	public static final int BUY = 32001;
	
	public static final String WEB = "WEB";
	public static final String MOBILEMOVIE = "APP";
}

package com.ixterix.sys;

/**
 * The login id and password that Property.getShowAccountInfo hands back.
 */
public class AccountInfo {
	public String id;
	public String password;
}

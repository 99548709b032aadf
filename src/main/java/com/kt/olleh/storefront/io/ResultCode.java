/*
 * Result codes; IOProcess passes SUCCESS to listeners to mean no error.
 */
package com.kt.olleh.storefront.io;

public interface ResultCode
{
	public static final int SUCCESS = 0; // Success
	public static final int UNKNOWN = -99; // Unknown
}

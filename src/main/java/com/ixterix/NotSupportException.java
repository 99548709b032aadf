package com.ixterix;

/**
 * Checked error for a device API that this device does not support.
 */
public class NotSupportException extends Exception {
	private static final long serialVersionUID = 1L;
}

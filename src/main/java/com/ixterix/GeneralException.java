package com.ixterix;

/**
 * Checked error of the device API layer. The two-argument form puts the error code in front of
 * the message.
 */
public class GeneralException extends Exception {
	private static final long serialVersionUID = 1L;

	public GeneralException(String msg) {
		super(msg);
	}

	public GeneralException(String code, String msg) {
		super("[" + code + "] " + msg);
	}
}

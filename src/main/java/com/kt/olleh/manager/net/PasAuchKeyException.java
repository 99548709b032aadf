package com.kt.olleh.manager.net;

@SuppressWarnings("serial")
public class PasAuchKeyException extends Exception {

	/**
	 * serialVersionUID long
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Creates default PasAuchKeyException.
	 */
	public PasAuchKeyException() {

	}

	/**
	 * Instantiates a new PasAuchKeyException.
	 * 
	 * @param throwable
	 *            the throwable
	 */
	public PasAuchKeyException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * Instantiates a new PasAuchKeyException.
	 * 
	 * @param message
	 *            the message
	 */
	public PasAuchKeyException(String message) {
		super(message);
	}

	/**
	 * Instantiates a new PasAuchKeyException.
	 * 
	 * @param message
	 *            the message
	 * @param throwable
	 *            the throwable
	 */
	public PasAuchKeyException(String message, Throwable throwable) {
		super(message, throwable);
	}
}

package com.kt.olleh.manager.net;

@SuppressWarnings("serial")
public class NetworkConnectException extends RuntimeException {

	/**
	 * serialVersionUID long
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Creates default NetworkConnectException.
	 */
	public NetworkConnectException() {

	}

	/**
	 * Instantiates a new NetworkConnectException.
	 * 
	 * @param throwable
	 *            the throwable
	 */
	public NetworkConnectException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * Instantiates a new NetworkConnectException.
	 * 
	 * @param message
	 *            the message
	 */
	public NetworkConnectException(String message) {
		super(message);
	}

	/**
	 * Instantiates a new NetworkConnectException.
	 * 
	 * @param message
	 *            the message
	 * @param throwable
	 *            the throwable
	 */
	public NetworkConnectException(String message, Throwable throwable) {
		super(message, throwable);
	}
}

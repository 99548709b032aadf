/*
 * Unchecked exception that callers need not declare or catch, with an optional detail message.
 */
package com.kt.olleh.manager.util;

public class PrintStackTrace extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public PrintStackTrace() {
		super();
	}

	public PrintStackTrace(String detailMessage) {
		super(detailMessage);
	}
}

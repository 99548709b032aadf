/*
 * Checked exception raised when a download's file is not found; its four constructors pass the
 * message and cause straight to Exception, so callers must catch or declare it.
 */
package com.kt.olleh.manager.provider.downloads;

/**
 * File Not Found Exception.
 *
 */
public class DownloadFileNotFoundException extends Exception {

    /**
     * Fixed serialization version; keep it unchanged so serialized instances stay readable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constuctor.
     *
     */
    public DownloadFileNotFoundException() {
        super();
    }

    /**
     * Constuctor.
     *
     * @param exception
     */
    public DownloadFileNotFoundException(Throwable exception) {
        super(exception);
    }

    /**
     * Constuctor.
     *
     * @param detailMessage
     */
    public DownloadFileNotFoundException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Constuctor.
     *
     * @param detailMessage
     * @param exception
     */
    public DownloadFileNotFoundException(String detailMessage,
            Throwable exception) {
        super(detailMessage, exception);
    }

}

/*
 * Checked SASException for an ad request made while another is still pending. Its constructors
 * only forward their message and cause to SASException.
 */
package com.smartadserver.android.library.exception;

/**
 * Thrown when an ad request is already pending.
 */
public class SASPendingRequestException extends SASException {

    public SASPendingRequestException() {
        super();
    }

    public SASPendingRequestException(String message, Throwable cause) {
        super(message, cause);
    }

    public SASPendingRequestException(String message) {
        super(message);
    }

    public SASPendingRequestException(Throwable cause) {
        super(cause);
    }
}

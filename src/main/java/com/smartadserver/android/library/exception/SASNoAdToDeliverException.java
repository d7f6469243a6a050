/*
 * Checked SASException for a request that has no ad to deliver. Each constructor passes its
 * message and cause unchanged to SASException.
 */
package com.smartadserver.android.library.exception;

/**
 * Thrown when there is no ad to deliver.
 */
public class SASNoAdToDeliverException extends SASException {

    public SASNoAdToDeliverException() {
        super();
    }

    public SASNoAdToDeliverException(String message, Throwable cause) {
        super(message, cause);
    }

    public SASNoAdToDeliverException(String message) {
        super(message);
    }

    public SASNoAdToDeliverException(Throwable cause) {
        super(cause);
    }
}

/*
 * Checked SASException for an ad load that exceeds its timeout. It extends SASException rather
 * than SASAdDisplayException, so a catch for the display type does not catch it.
 */
package com.smartadserver.android.library.exception;

/**
 * Thrown when exceeds the ad load timeout.
 */
public class SASAdTimeoutException extends SASException{

    public SASAdTimeoutException() {
        super();
    }

    public SASAdTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }

    public SASAdTimeoutException(String message) {
        super(message);
    }

    public SASAdTimeoutException(Throwable cause) {
        super(cause);
    }
}

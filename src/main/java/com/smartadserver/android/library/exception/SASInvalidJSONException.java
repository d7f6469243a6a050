/*
 * Checked SASException for an ad response containing invalid JSON. Its four constructors only
 * forward the message and cause to SASException.
 */
package com.smartadserver.android.library.exception;

/**
 * Thrown when ad response contains invalid JSON.
 */
public class SASInvalidJSONException extends SASException {

    public SASInvalidJSONException() {
        super();
    }

    public SASInvalidJSONException(String message, Throwable cause) {
        super(message, cause);
    }

    public SASInvalidJSONException(String message) {
        super(message);
    }

    public SASInvalidJSONException(Throwable cause) {
        super(cause);
    }
}

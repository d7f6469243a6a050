/*
 * Checked base type of the exceptions shown here. Each constructor forwards to the matching
 * Exception constructor, so catching it also catches every subclass.
 */
package com.smartadserver.android.library.exception;

/**
 * Thrown when an exception occurs inside the SDK.
 */
public class SASException extends Exception {

    public SASException() {
        super();
    }

    public SASException(String message, Throwable cause) {
        super(message, cause);
    }

    public SASException(String message) {
        super(message);
    }

    public SASException(Throwable cause) {
        super(cause);
    }
}

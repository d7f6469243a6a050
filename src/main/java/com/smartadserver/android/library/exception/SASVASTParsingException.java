/*
 * Checked SASException for a VAST response that cannot be parsed. All four constructors forward
 * their arguments unchanged to SASException.
 */
package com.smartadserver.android.library.exception;

/**
 * Thrown when a VAST response cannot be parsed.
 */
public class SASVASTParsingException extends SASException {

    public SASVASTParsingException() {
        super();
    }

    public SASVASTParsingException(String message, Throwable cause) {
        super(message, cause);
    }

    public SASVASTParsingException(String message) {
        super(message);
    }

    public SASVASTParsingException(Throwable cause) {
        super(cause);
    }
}

/*
 * Unchecked exception for an illegal state; as an IllegalStateException subclass, handlers for
 * that type or RuntimeException also catch it.
 */
package net.belvevo.exception;

public class AdIllegalStateException extends IllegalStateException {

    public AdIllegalStateException() {
        super();
    }

    public AdIllegalStateException(String message) {
        super(message);
    }

    public AdIllegalStateException(String message, Throwable cause) {
        super(message, cause);
    }

    public AdIllegalStateException(Throwable cause) {
        super(cause);
    }
}

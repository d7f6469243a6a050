/*
 * Unchecked exception with the four usual RuntimeException constructors, so callers can pass a
 * message, a cause, both or neither.
 */
package net.belvevo.exception;

public class AdNetworkApiException extends RuntimeException {

    public AdNetworkApiException() {
        super();
    }

    public AdNetworkApiException(String message) {
        super(message);
    }

    public AdNetworkApiException(String message, Throwable cause) {
        super(message, cause);
    }

    public AdNetworkApiException(Throwable cause) {
        super(cause);
    }
}

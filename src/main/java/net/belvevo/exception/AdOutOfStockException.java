/*
 * Unchecked exception that only forwards its message and cause to RuntimeException, adding no
 * fields or behaviour of its own.
 */
package net.belvevo.exception;

public class AdOutOfStockException extends RuntimeException {

    public AdOutOfStockException() {
        super();
    }

    public AdOutOfStockException(String message) {
        super(message);
    }

    public AdOutOfStockException(String message, Throwable cause) {
        super(message, cause);
    }

    public AdOutOfStockException(Throwable cause) {
        super(cause);
    }
}

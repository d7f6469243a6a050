/*
 * Unchecked exception whose single constructor always sets one fixed message.
 */
package net.belvevo.exception;

public class DisplaySizeTooSmallException extends RuntimeException {

    public DisplaySizeTooSmallException() {
        super("Display size too small.");
    }
}

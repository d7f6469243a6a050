/*
 * Unchecked exception whose only constructor supplies a fixed message string.
 */
package net.belvevo.exception;

public class ParentNotFoundException extends RuntimeException {

    public ParentNotFoundException() {
        super("It has no parent view.");
    }
}

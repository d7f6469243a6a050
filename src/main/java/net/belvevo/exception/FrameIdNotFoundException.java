/*
 * Unchecked exception taking no arguments and always carrying a fixed message.
 */
package net.belvevo.exception;

public class FrameIdNotFoundException extends RuntimeException {

    public FrameIdNotFoundException() {
        super("Frame id not found.");
    }
}

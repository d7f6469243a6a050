/*
 * Unchecked exception created without arguments and always given a fixed message.
 */
package net.belvevo.exception;

public class NetworkNotFoundException extends RuntimeException {

    public NetworkNotFoundException() {
        super("Network not available.");
    }
}

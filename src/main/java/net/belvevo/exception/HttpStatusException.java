/*
 * Checked exception exposing a status code, also used as its message.
 */
package net.belvevo.exception;

public class HttpStatusException extends Exception {

    public final int code;

    public HttpStatusException(int code) {
        super(String.valueOf(code));
        this.code = code;
    }
}

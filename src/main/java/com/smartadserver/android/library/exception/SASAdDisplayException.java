/*
 * Checked SASException for failures while an ad is displayed, carrying an ErrorCode fixed at
 * construction and an optional SASLogMediaNode. Constructors that take no error code set ERROR.
 * Only the four-argument constructor sets the media node at creation; the others leave it null
 * until setMediaNode is called.
 */
package com.smartadserver.android.library.exception;

import com.smartadserver.android.library.components.remotelogger.node.SASLogMediaNode;

/**
 * Thrown when an exception occurs on display.
 */
public class SASAdDisplayException extends SASException {

    /**
     * The error that goes with the exception.
     */

    private final SASAdDisplayException.ErrorCode errorCode;

    public enum ErrorCode {
        ERROR, //For all errors except timeout ads.
        TIMEOUT //For timeout errors.
    }

    //SASLogMediaNode -> log the exception
    private SASLogMediaNode mediaNode;

    /**
     * Null unless it was passed to the four-argument constructor or set through setMediaNode.
     */
    public SASLogMediaNode getMediaNode() {
        return mediaNode;
    }
    public SASAdDisplayException() {
        errorCode = SASAdDisplayException.ErrorCode.ERROR;
    }
    /**
     * errorCode is stored as given, so passing null makes getErrorCode return null.
     */
    public SASAdDisplayException(String message, Throwable cause, SASAdDisplayException.ErrorCode errorCode, SASLogMediaNode mediaNode) {
        super(message, cause);
        this.errorCode = errorCode;
        this.mediaNode = mediaNode;
    }

    public SASAdDisplayException(String message, Throwable cause, SASAdDisplayException.ErrorCode errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public SASAdDisplayException(String message, Throwable cause) {
        super(message, cause);
        errorCode = SASAdDisplayException.ErrorCode.ERROR;
    }

    public SASAdDisplayException(String message) {
        super(message);
        errorCode = SASAdDisplayException.ErrorCode.ERROR;
    }

    public SASAdDisplayException(Throwable cause) {
        super(cause);
        errorCode = SASAdDisplayException.ErrorCode.ERROR;
    }

    public SASAdDisplayException.ErrorCode getErrorCode() {
        return errorCode;
    }

    /**
     * Unlike errorCode, the media node is mutable and can be attached after the exception is
     * created.
     */
    public void setMediaNode(SASLogMediaNode mediaNode) {
        this.mediaNode = mediaNode;
    }
}

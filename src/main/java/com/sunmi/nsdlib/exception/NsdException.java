/*
 * Unchecked exception for NSD setup failures, so callers need not declare or catch it.
 */
package com.sunmi.nsdlib.exception;

public class NsdException extends RuntimeException {

    public NsdException() {
        super();
    }

    public NsdException(String message) {
        super(message);
    }

    public NsdException(String message, Throwable cause) {
        super(message, cause);
    }

    public NsdException(Throwable cause) {
        super(cause);
    }
}

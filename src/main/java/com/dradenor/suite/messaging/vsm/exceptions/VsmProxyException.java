/*
 * Runtime exception that the VSM handlers throw and catch, logging it as a warning with its
 * message only.
 */
package com.dradenor.suite.messaging.vsm.exceptions;

public class VsmProxyException extends RuntimeException {

    public VsmProxyException() {
    }

    public VsmProxyException(String message) {
        super(message);
    }

    public VsmProxyException(String message, Throwable cause) {
        super(message, cause);
    }

    public VsmProxyException(Throwable cause) {
        super(cause);
    }

}

/*
 * Unchecked exception thrown by the setup validator to stop installation, carrying a message and
 * an optional cause.
 */
package com.dradenor.suite.qlf.mini.validation;

public class MiniQlfSetupValidationException extends RuntimeException {

    public MiniQlfSetupValidationException() {
    }

    public MiniQlfSetupValidationException(String message) {
        super(message);
    }

    public MiniQlfSetupValidationException(String message, Throwable cause) {
        super(message, cause);
    }
}

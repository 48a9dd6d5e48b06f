/*
 * Infrastructure exception that falls back to a default unsupported-operation label.
 */
package com.dradenor.suite.common.exception.infrastructure;

import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Thrown when a requested operation is not supported.
 */
public class UnsupportedException extends InfrastructureException {

    public UnsupportedException() {
        super(new TranslatableLabel("exception.infrastructure.unsupported"));
    }

    /**
     * When only a cause is given, the same fixed label key as the no-argument constructor is used,
     * so the message still comes from a label rather than from the cause.
     */
    public UnsupportedException(Throwable cause) {
        super(new TranslatableLabel("exception.infrastructure.unsupported"), cause);
    }

    public UnsupportedException(TranslatableLabel message) {
        super(message);
    }

    public UnsupportedException(TranslatableLabel message, Throwable cause) {
        super(message, cause);
    }
}

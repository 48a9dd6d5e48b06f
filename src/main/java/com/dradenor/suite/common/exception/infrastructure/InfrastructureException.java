/*
 * Exception with six constructors. The two without a message fall back to the
 * "exception.infrastructure" label. The others pass a translatable label or plain text, with or
 * without a cause, straight on to BaseException.
 */
package com.dradenor.suite.common.exception.infrastructure;

import com.dradenor.suite.common.exception.BaseException;
import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * A failure of the infrastructure (configuration, reflection, persistence, outside systems) rather
 * than of a business rule.
 */
public class InfrastructureException extends BaseException {

    private static final long serialVersionUID = 1L;

    public InfrastructureException() {
        // The generic label gives even a bare throw a translatable message.
        super(new TranslatableLabel("exception.infrastructure"));
    }

    public InfrastructureException(Throwable cause) {
        super(new TranslatableLabel("exception.infrastructure"), cause);
    }

    public InfrastructureException(TranslatableLabel message) {
        super(message);
    }

    public InfrastructureException(TranslatableLabel message, Throwable cause) {
        super(message, cause);
    }

    /**
     * String messages go to BaseException's String constructors as they are, without being wrapped
     * in a TranslatableLabel.
     */
    public InfrastructureException(String message) {
        super(message);
    }

    public InfrastructureException(String message, Throwable cause) {
        super(message, cause);
    }
}

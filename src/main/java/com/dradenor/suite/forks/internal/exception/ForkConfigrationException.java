/*
 * Infrastructure exception for fork configuration problems. Each constructor only forwards its
 * message, label or cause to InfrastructureException and adds no state of its own.
 */
package com.dradenor.suite.forks.internal.exception;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;

public class ForkConfigrationException extends InfrastructureException {

    /**
     * Carries neither a message nor a cause.
     */
    public ForkConfigrationException() {
    }

    public ForkConfigrationException(Throwable cause) {
        super(cause);
    }

    public ForkConfigrationException(String message) {
        super(message);
    }


    /**
     * Takes a TranslatableLabel instead of plain text and passes it unchanged to the superclass.
     */
    public ForkConfigrationException(TranslatableLabel message) {
        super(message);
    }

    public ForkConfigrationException(TranslatableLabel message, Throwable cause) {
        super(message, cause);
    }

    public ForkConfigrationException(String message, Throwable cause) {
        super(message, cause);
    }
}

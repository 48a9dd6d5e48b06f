package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.exception;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * This exception is thrown by {@linkplain Processor} to signal about problem.
 * <p/>
 */
public abstract class ProcessorException extends InfrastructureException {
    /**
     * Constructor.
     */
    protected ProcessorException() {
        // All four constructors are protected because the class is abstract; only subclasses such
        // as the interruption and notification exceptions create it.
        super();
    }

    /**
     * Constructor.
     *
     * @param cause cause
     */
    protected ProcessorException(final Throwable cause) {
        super(cause);
    }

    /**
     * Constructor.
     *
     * @param message translatable message
     */
    protected ProcessorException(final TranslatableLabel message) {
        // The message is a translatable label rather than plain text, so it can be shown to the
        // user in their language.
        super(message);
    }

    /**
     * Constructor.
     *
     * @param message translatable message
     * @param cause   cause
     */
    protected ProcessorException(final TranslatableLabel message, final Throwable cause) {
        super(message, cause);
    }
}

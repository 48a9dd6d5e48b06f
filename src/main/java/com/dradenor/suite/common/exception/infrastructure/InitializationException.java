package com.dradenor.suite.common.exception.infrastructure;

import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Must be thrown during application initialization, when some low-level API couldn't be initialized.
 * This kind of exception prevents the application from startup.
 */
public class InitializationException extends InfrastructureException {

    /**
     * Both short forms share one default key, so every startup failure gets the same text unless a
     * label is given.
     */
    public InitializationException() {
        this(new TranslatableLabel("exception.infrastructure.initialization"));
    }

    public InitializationException(Throwable cause) {
        this(new TranslatableLabel("exception.infrastructure.initialization"), cause);
    }

    public InitializationException(TranslatableLabel message) {
        super(message);
    }

    public InitializationException(TranslatableLabel message, Throwable cause) {
        super(message, cause);
    }
}

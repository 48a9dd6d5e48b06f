/*
 * Abstract infrastructure exception for persistence failures; its constructors are protected, so
 * only subclasses can be created, and each passes its label and cause straight to
 * InfrastructureException.
 */
package com.dradenor.suite.common.exception.infrastructure;

import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Encapsulate exceptions, occurred during work with {@link IPersistenceFacility}
 */
public abstract class PersistentException extends InfrastructureException {

    protected PersistentException(TranslatableLabel message, Throwable cause) {
        super(message, cause);
    }

    protected PersistentException(TranslatableLabel message) {
        super(message);
    }

    protected PersistentException(Throwable cause) {
        super(cause);
    }
}

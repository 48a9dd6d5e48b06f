/*
 * Infrastructure exception for failures in the metadata model, carrying a translatable message;
 * Entity throws it when a key attribute string names members the entity lacks.
 */
package com.dradenor.suite.metadata.exception;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;

public class MetadataException extends InfrastructureException {

    public MetadataException(TranslatableLabel message, Throwable cause) {
        super(message, cause);
    }

    public MetadataException(TranslatableLabel message) {
        super(message);
    }
}

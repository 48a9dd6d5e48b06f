/*
 * Business exception for a diagram configuration that cannot be built or used;
 * DiagramConfigurationMarshaller throws it with the root cause when unmarshalling fails. Each
 * constructor forwards to the BusinessException constructor with the same arguments.
 */
package com.dradenor.suite.kernel.workflow.diagram.exception;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Exception for exceptional situation during {@link com.dradenor.suite.kernel.workflow.diagram.configuration.DiagramConfiguration} instance creation or use.
 *
 */
public class DiagramConfigurationException extends BusinessException {

    public DiagramConfigurationException(TranslatableLabel message, Throwable cause) {
        super(message, cause);
    }

    public DiagramConfigurationException(TranslatableLabel message) {
        super(message);
    }

    public DiagramConfigurationException(Throwable cause) {
        super(cause);
    }

    /**
     * Falls through to the superclass's no-argument constructor, so there is neither a message nor
     * a cause.
     */
    public DiagramConfigurationException() {
    }

}

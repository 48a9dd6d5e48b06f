/*
 * Business exception for a diagram configuration that cannot be found, always carrying the same
 * fixed label and optionally a cause.
 */
package com.dradenor.suite.kernel.workflow.diagram.exception;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * An exception for situation when {@link com.dradenor.suite.kernel.workflow.diagram.configuration.DiagramConfiguration}
 * is not found.
 *
 */
public class DiagramConfigurationNotFoundException extends BusinessException {

    /**
     * The label text is fixed here, so callers cannot supply their own message, only a cause
     * through the other constructor.
     */
    public DiagramConfigurationNotFoundException() {
        super(new TranslatableLabel("Diagram configuration is not found", false));
    }

    public DiagramConfigurationNotFoundException(Throwable cause) {
        super(new TranslatableLabel("Diagram configuration is not found", false), cause);
    }
}

/*
 * Business exception for diagram production failures, built only from a translatable message and
 * never with a cause.
 */
package com.dradenor.suite.kernel.workflow.diagram.exception;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Diagram producer exception
 *
 */
public class DiagramProducerException extends BusinessException {

    public DiagramProducerException(TranslatableLabel message) {
        super(message);
    }
}

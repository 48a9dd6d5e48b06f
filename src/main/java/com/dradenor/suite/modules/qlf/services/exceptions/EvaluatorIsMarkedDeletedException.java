package com.dradenor.suite.modules.qlf.services.exceptions;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * The exception is thrown if the evaluator is marked as deleted and a modification is not allowed.
 */
public class EvaluatorIsMarkedDeletedException extends ValidationBusinessException {

    /**
     * Raised with a translatable label to block changes to an evaluator marked deleted.
     */
    public EvaluatorIsMarkedDeletedException(TranslatableLabel message) {
        super(message);
    }
}

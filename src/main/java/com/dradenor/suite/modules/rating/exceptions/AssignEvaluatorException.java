package com.dradenor.suite.modules.rating.exceptions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.StateBusinessException;

/**
 * Business exception, informing user about a failed evaluator assignment.
 */
public class AssignEvaluatorException extends StateBusinessException {


    /**
     * Callers supply the translatable message.
     */
    public AssignEvaluatorException(TranslatableLabel message) {
        super(message);
    }
}

package com.dradenor.suite.modules.rating.exceptions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.StateBusinessException;

/**
 * Business exception, informing user that Evaluator was marked as deleted.
 */
public class EvaluatorIsMarkedDeletedException extends StateBusinessException {


    /**
     * Callers supply the translatable message.
     */
    public EvaluatorIsMarkedDeletedException(TranslatableLabel message) {
        super(message);
    }
}

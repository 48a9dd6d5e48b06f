/*
 * Business exception thrown when a formula cannot be evaluated or its result cannot be turned into
 * a number; its message is a translatable label.
 */
package com.dradenor.suite.kernel.calculation;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Exception of Formula calculation.
 */
public class FormulaCalculationException extends BusinessException {

    public FormulaCalculationException(TranslatableLabel message) {
        super(message);
    }

    public FormulaCalculationException(TranslatableLabel message, Throwable cause) {
        super(message, cause);
    }

}

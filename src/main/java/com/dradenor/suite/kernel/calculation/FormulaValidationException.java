/*
 * Validation business exception for formulas that fail the bracket, syntax, operator or
 * variable-cycle checks; the second constructor adds an internal message that the calculator logs
 * and copies into its own exception.
 */
package com.dradenor.suite.kernel.calculation;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Exception of Formula validation.
 */
public class FormulaValidationException extends ValidationBusinessException {

    public FormulaValidationException(TranslatableLabel message) {
        super(message);
    }

    public FormulaValidationException(TranslatableLabel message, String internalMessage) {
        super(message, internalMessage);
    }
}

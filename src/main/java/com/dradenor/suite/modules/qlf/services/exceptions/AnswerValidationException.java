package com.dradenor.suite.modules.qlf.services.exceptions;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Business exception thrown if the answer can not be validated successfully.
 */
public class AnswerValidationException extends ValidationBusinessException {
    /**
     * Raised with a translatable label when an answer fails validation.
     */
    public AnswerValidationException(final TranslatableLabel message) {
        super(message);
    }
}

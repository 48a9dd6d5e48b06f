package com.dradenor.suite.modules.qlf.services.exceptions;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Business exception thrown if the released questionnaire is misconfigured.
 */
public class QuestionnaireReleaseException extends ValidationBusinessException {
    /**
     * Raised with a translatable label when a released questionnaire is misconfigured.
     */
    public QuestionnaireReleaseException(final TranslatableLabel message) {
        super(message);
    }
}

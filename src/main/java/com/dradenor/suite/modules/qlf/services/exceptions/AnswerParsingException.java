/*
 * Signals a failed answer parse as a validation business error, carrying a translatable label for
 * the user.
 */
package com.dradenor.suite.modules.qlf.services.exceptions;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Business exception for wrong answer parsing.
 */
public class AnswerParsingException extends ValidationBusinessException {
    public AnswerParsingException(final TranslatableLabel message) {
        super(message);
    }

    /**
     * Also passes an internal message string to the parent, alongside the translatable label.
     */
    public AnswerParsingException(final TranslatableLabel message, final String internalMessage) {
        super(message, internalMessage);
    }
}

/*
 * State business exception for absent required answers; the no-argument constructor delegates to
 * the label constructor with DEFAULT_MESSAGE as the key.
 */
package com.dradenor.suite.modules.rating.exceptions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.StateBusinessException;

/**
 * Business exception, informing user about required answers is absent.
 */
public class NotEnoughAnswersException extends StateBusinessException {

    /**
     * Translation key used whenever no label is passed in.
     */
    public static final String DEFAULT_MESSAGE = "exception.contribution.notEnoughAnswers";

    public NotEnoughAnswersException(final TranslatableLabel message) {
        super(message);
    }

    public NotEnoughAnswersException() {
        this(new TranslatableLabel(DEFAULT_MESSAGE));
    }
}

/*
 * State business exception for absent required respondents; the no-argument constructor builds its
 * label from DEFAULT_MESSAGE by delegating to the label constructor.
 */
package com.dradenor.suite.modules.rating.exceptions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.StateBusinessException;

/**
 * Business exception, informing user about required respondents is absent.
 */
public class NotEnoughRespondentsException extends StateBusinessException {

    /**
     * Translation key used whenever no label is passed in.
     */
    public static final String DEFAULT_MESSAGE = "exception.inquiry.notEnoughRespondents";

    public NotEnoughRespondentsException(final TranslatableLabel message) {
        super(message);
    }

    public NotEnoughRespondentsException() {
        this(new TranslatableLabel(DEFAULT_MESSAGE));
    }
}

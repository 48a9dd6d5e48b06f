package com.dradenor.suite.modules.rating.exceptions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.StateBusinessException;

/**
 * Business exception, informing user about a failed responder assignment.
 */
public class AssignResponderException extends StateBusinessException {


    /**
     * Callers supply the translatable message.
     */
    public AssignResponderException(TranslatableLabel message) {
        super(message);
    }
}

package com.dradenor.suite.modules.qlf.services.exceptions;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Business exception thrown if the assigning of participants is misconfigured.
 */
public class AssignParticipantsException extends ValidationBusinessException {
    /**
     * Raised with a translatable label when participant assignment is misconfigured.
     */
    public AssignParticipantsException(final TranslatableLabel message) {
        super(message);
    }
}

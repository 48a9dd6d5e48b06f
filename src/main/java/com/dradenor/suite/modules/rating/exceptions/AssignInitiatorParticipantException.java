/*
 * Business state exception for a failed initiator participant assignment; the no-argument
 * constructor uses a fixed message key, the other takes any label.
 */
package com.dradenor.suite.modules.rating.exceptions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.StateBusinessException;

/**
 * Business exception, informing user about a failed initiator participant assignment.
 */
public class AssignInitiatorParticipantException extends StateBusinessException {
    public AssignInitiatorParticipantException(TranslatableLabel message) {
        super(message);
    }

    public AssignInitiatorParticipantException() {
        super(new TranslatableLabel("exception.assign.initiator.participant"));
    }
}

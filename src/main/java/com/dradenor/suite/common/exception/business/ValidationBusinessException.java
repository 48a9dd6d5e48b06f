/*
 * Business exception for failed validation.
 */
package com.dradenor.suite.common.exception.business;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class ValidationBusinessException extends BusinessException {

    public ValidationBusinessException(TranslatableLabel message) {
        super(message);
    }

    public ValidationBusinessException(TranslatableLabel message, String internalMessage) {
        super(message, internalMessage);
    }

    /**
     * Shows just the message, without the class-name prefix Throwable.toString would add, and
     * falls back to that default only when the message is null.
     */
    @Override
    public String toString() {
        return getMessage() != null ? getMessage() : super.toString();
    }
}

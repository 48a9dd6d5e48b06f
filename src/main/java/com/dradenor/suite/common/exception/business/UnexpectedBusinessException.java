/*
 * Final business exception for unexpected failures; the no-argument constructor falls back to a
 * fixed label key, and the others take the caller's label and an optional cause.
 */
package com.dradenor.suite.common.exception.business;

import com.dradenor.suite.common.translation.TranslatableLabel;

public final class UnexpectedBusinessException extends BusinessException {

    public UnexpectedBusinessException() {
        super(new TranslatableLabel("exception.business.unexpected"));
    }

    public UnexpectedBusinessException(TranslatableLabel message) {
        super(message);
    }

    public UnexpectedBusinessException(TranslatableLabel message, Throwable cause) {
        super(message, cause);
    }
}

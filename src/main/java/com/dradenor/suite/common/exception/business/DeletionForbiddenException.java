/*
 * Business exception for a refused deletion, offering only label-based constructors with or
 * without a cause.
 */
package com.dradenor.suite.common.exception.business;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class DeletionForbiddenException extends BusinessException {

    public DeletionForbiddenException(TranslatableLabel message, Throwable cause) {
        super(message, cause);
    }

    public DeletionForbiddenException(TranslatableLabel message) {
        super(message);
    }
}

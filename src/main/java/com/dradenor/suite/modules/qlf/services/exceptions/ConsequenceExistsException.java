/*
 * Reports that a consequence object already exists as a validation business error, passing its
 * translatable label straight to the parent exception.
 */
package com.dradenor.suite.modules.qlf.services.exceptions;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Business exception thrown, when the consequence object exists.
 */
public class ConsequenceExistsException extends ValidationBusinessException {
    public ConsequenceExistsException(final TranslatableLabel message) {
        super(message);
    }
}

/*
 * Result of one validation, holding a flag and an error key. Callers either read isValid or call
 * throwExceptionIfInvalid to turn a failure into a ValidationBusinessException.
 */
package com.dradenor.suite.modules.meacontrolling.services.validators;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Outcome of one measures-controlling validation: valid, or invalid with the key of its error.
 */
public class MctValidationResult {

    private boolean valid;
    /**
     * Null unless set. It is meant as a translatable label key for an invalid result.
     */
    private String  errorString;

    public MctValidationResult(final boolean valid) {
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(final boolean valid) {
        this.valid = valid;
    }

    public String getErrorString() {
        return errorString;
    }

    public void setErrorString(final String errorString) {
        this.errorString = errorString;
    }

    /**
     * Does nothing for a valid result. An invalid result throws with errorString as the label key,
     * even when the key is null.
     */
    public void throwExceptionIfInvalid() {
        if (!valid) {
            throw new ValidationBusinessException(new TranslatableLabel(errorString));
        }
    }
}

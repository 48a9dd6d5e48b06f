/*
 * Carries the result of a check that callers can either inspect or turn into a validation
 * exception.
 */
package com.dradenor.suite.modules.cla.services.validators;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Outcome of one classification check: valid, or invalid with an error string that is a
 * translation key or an already translated message.
 */
public class ClaValidationResult {

    private boolean valid;

    private String errorString;

    /**
     * The error string starts null; set it before throwing on an invalid result so the label has a
     * key or message.
     */
    public ClaValidationResult(boolean valid) {
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getErrorString() {
        return errorString;
    }

    public void setErrorString(String errorString) {
        this.errorString = errorString;
    }

    /**
     * A valid result returns without effect.
     */
    public void throwExceptionIfInvalid() {
        if (!valid) {
            throw new ValidationBusinessException(new TranslatableLabel(errorString));
        }
    }
}

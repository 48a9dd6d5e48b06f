/*
 * Validation exception that carries the set of Bean Validation constraint violations behind it, so
 * handlers can read each violation rather than one message.
 */
package com.dradenor.suite.common.exception.business;

import com.dradenor.suite.common.translation.TranslatableLabel;

import java.util.Set;

import javax.validation.ConstraintViolation;

public class ConstraintViolationBusinessException extends ValidationBusinessException {

    private final Set<ConstraintViolation> constraintViolations;

    public ConstraintViolationBusinessException(TranslatableLabel message, Set<ConstraintViolation> constraintViolations) {
        super(message);
        this.constraintViolations = constraintViolations;
    }

    /**
     * Uses a TranslatableLabel built with no arguments as its message; the violation set is stored
     * as given.
     */
    public ConstraintViolationBusinessException(Set<ConstraintViolation> constraintViolations) {
        super(new TranslatableLabel());
        this.constraintViolations = constraintViolations;
    }

    public Set<ConstraintViolation> getConstraintViolations() {
        return constraintViolations;
    }
}

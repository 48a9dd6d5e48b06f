/*
 * Checks a String against the byte-length bounds from the LengthInBytes annotation and hands the
 * byte counting to the strategy that the injected factory chooses for the database in use.
 * initialize must run first, because it stores the bounds and rejects invalid ones.
 */
package com.dradenor.suite.kernel.validation.constrants.impl;

import com.dradenor.suite.kernel.validation.constrants.LengthInBytes;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class LengthInBytesValidator implements ConstraintValidator<LengthInBytes, String> {
    private static Logger log = Log.getLogger(LengthInBytesValidator.class);
    private int min;
    private int max;
    private boolean isNChar;

    @Autowired
    private LengthInBytesValidatingStrategyFactory lengthInBytesValidatingStrategyFactory;

    @Override
    public void initialize(LengthInBytes parameters) {
        min = parameters.min();
        max = parameters.max();
        isNChar = parameters.isNChar();
        validateParameters();
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext constraintValidatorContext) {
        // Null strings pass; only a non-null value is measured.
        if (value == null) {
            return true;
        }
        // A strategy is fetched from the factory on every call, using the bounds and NChar flag
        // stored by initialize.
        if (!lengthInBytesValidatingStrategyFactory.getValidatingStrategy(min, max, isNChar).validate(value)) {
            return false;
        }
        return true;
    }

    /**
     * Rejects bounds when the validator is initialized: for example, min 5 with max 3 throws,
     * while min 0 with max 0 is accepted.
     */
    private void validateParameters() {
        if (min < 0) {
            throw new IllegalArgumentException("The min parameter cannot be negative.");
        }
        if (max < 0) {
            throw new IllegalArgumentException("The max parameter cannot be negative.");
        }
        if (max < min) {
            throw new IllegalArgumentException("The length cannot be negative.");
        }
    }

}

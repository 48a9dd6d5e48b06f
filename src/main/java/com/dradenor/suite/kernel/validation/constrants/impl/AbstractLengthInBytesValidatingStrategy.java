/*
 * Template for byte length checks: validate hands the value to the subclass's validateInternal,
 * which measures it and calls isValueLengthInBounds with the byte count.
 */
package com.dradenor.suite.kernel.validation.constrants.impl;

import com.dradenor.suite.kernel.validation.constrants.ILengthInBytesValidatingStrategy;

/**
 * Base of the strategies: subclasses measure the value, this class checks the bounds.
 */
public abstract class AbstractLengthInBytesValidatingStrategy implements ILengthInBytesValidatingStrategy {
    protected final LengthInBytesValidatingParameters validatingParameters;

    protected AbstractLengthInBytesValidatingStrategy(LengthInBytesValidatingParameters validatingParameters) {
        this.validatingParameters = validatingParameters;
    }

    @Override
    public boolean validate(String value) {
        return validateInternal(value);
    }

    protected abstract boolean validateInternal(String value);

    /**
     * One byte per char.
     */
    protected boolean validateCharEqByte(String value) {
        // Counts UTF-16 chars, so the value must not be null.
        return isValueLengthInBounds(value.length());
    }

    protected boolean isValueLengthInBounds(int length) {
        // Both bounds are inclusive: with min 0 and max 10, a length of 10 passes and 11 fails.
        return length >= validatingParameters.getMin() && length <= validatingParameters.getMax();
    }
}

/*
 * Holds min, max and the column kind of one check. Only max can change after construction, through
 * setMax, and AbstractLengthInBytesValidatingStrategy reads the bounds from it on every
 * validation.
 */
package com.dradenor.suite.kernel.validation.constrants.impl;

/**
 * Bounds (in bytes) and column kind of one LengthInBytes check.
 */
public class LengthInBytesValidatingParameters {
    private final int min;
    private int max;
    private final boolean isNChar;

    public LengthInBytesValidatingParameters(int min, int max, boolean isNChar) {
        this.min = min;
        this.max = max;
        this.isNChar = isNChar;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public boolean isNChar() {
        return isNChar;
    }
}

/*
 * Maps each choice to its digit count through getIndex, so ZERO gives 0 and TWO gives 2.
 */
package com.dradenor.suite.modules.cla.domain.criterion;

/**
 * Number of fractional digits a numeric or calculated criterion shows and keeps; values are stored
 * with at most two.
 */
public enum ClaFractionalDigits {
    ZERO(0),
    ONE(1),
    TWO(2);

    private final int index;

    private ClaFractionalDigits(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}

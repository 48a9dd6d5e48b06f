/*
 * Allowed fraction digit counts, 0 to 2. NumberType stores the constant's name, so renaming a
 * constant breaks rows already stored.
 */
package com.dradenor.suite.modules.ris.domain.indicator;

/**
 * Number of fraction digits a number or calculated indicator shows and keeps.
 */
public enum FractionalDigits {
    ZERO(0),
    ONE(1),
    TWO(2);

    private final int value;

    private FractionalDigits(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

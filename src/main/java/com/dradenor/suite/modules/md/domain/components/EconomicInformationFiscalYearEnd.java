/*
 * Maps fiscal-year-end months to and from their 1-based month numbers.
 */
package com.dradenor.suite.modules.md.domain.components;

/**
 * The month in which a supplier's fiscal year ends; its index is the month number (1 to 12).
 */
public enum EconomicInformationFiscalYearEnd {

    /**
     * Declaration order is the index: reordering the constants changes what getIndex and get
     * return.
     */
    JANUARY,
    FEBRUARY,
    MARCH,
    APRIL,
    MAY,
    JUNE,
    JULY,
    AUGUST,
    SEPTEMBER,
    OCTOBER,
    NOVEMBER,
    DECEMBER;

    public Integer getIndex() {
        return ordinal() + 1;
    }

    /**
     * The month of the given index, or null for an index outside 1 to 12.
     */
    public static EconomicInformationFiscalYearEnd get(final Integer index) {
        if (index == null || index < 1 || index > values().length) {
            return null;
        }
        // Worked example: get(3) reads values()[2], which is MARCH. get(0), get(13) and get(null)
        // return null.
        return values()[index - 1];
    }
}

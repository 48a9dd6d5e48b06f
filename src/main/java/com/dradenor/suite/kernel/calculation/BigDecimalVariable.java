/*
 * A named variable whose BigDecimal value is fixed at construction; the code goes to Variable, and
 * getValue returns the value as given.
 */
package com.dradenor.suite.kernel.calculation;

import java.math.BigDecimal;

public class BigDecimalVariable extends Variable<BigDecimal> {

    private final BigDecimal value;

    /**
     * A number the formulas are calculated with.
     */
    public BigDecimalVariable(String code, BigDecimal value) {
        super(code);
        this.value = value;
    }

    @Override
    public BigDecimal getValue() {
        return value;
    }
}

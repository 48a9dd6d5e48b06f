/*
 * Exact conversion through BigDecimal; fractions and values beyond the long range throw
 * ArithmeticException.
 */
package com.dradenor.suite.kernel.converter.impl;

import java.math.BigDecimal;

public class LongConverter extends NumberConverter<Long> {

    @Override
    protected Long toNumber(Number number) {
        return new BigDecimal(number.toString()).longValueExact();
    }
}

/*
 * Exact narrowing through BigDecimal: 32768 or 0.5 throws ArithmeticException instead of wrapping.
 */
package com.dradenor.suite.kernel.converter.impl;

import java.math.BigDecimal;

public class ShortConverter extends NumberConverter<Short> {

    @Override
    protected Short toNumber(Number number) {
        return new BigDecimal(number.toString()).shortValueExact();
    }
}

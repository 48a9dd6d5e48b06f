/*
 * Goes through BigDecimal for exact narrowing, so 2147483648 or 2.5 throws ArithmeticException.
 */
package com.dradenor.suite.kernel.converter.impl;

import java.math.BigDecimal;

public class IntegerConverter extends NumberConverter<Integer> {

    @Override
    protected Integer toNumber(Number number) {
        return new BigDecimal(number.toString()).intValueExact();
    }
}

/*
 * Exact narrowing: 128 or 1.5 throws ArithmeticException instead of wrapping or truncating.
 */
package com.dradenor.suite.kernel.converter.impl;

import java.math.BigDecimal;

public class ByteConverter extends NumberConverter<Byte> {

    @Override
    protected Byte toNumber(Number number) {
        return new BigDecimal(number.toString()).byteValueExact();
    }
}

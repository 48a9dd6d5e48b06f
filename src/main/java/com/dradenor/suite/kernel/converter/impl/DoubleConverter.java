/*
 * Takes doubleValue of the parsed number, with no exactness check.
 */
package com.dradenor.suite.kernel.converter.impl;


public class DoubleConverter extends NumberConverter<Double> {

    @Override
    protected Double toNumber(Number number) {
        return number.doubleValue();
    }
}

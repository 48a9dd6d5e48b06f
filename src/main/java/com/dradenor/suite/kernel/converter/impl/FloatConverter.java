/*
 * Takes floatValue of the parsed number, so values beyond the float range become infinity, not an
 * error.
 */
package com.dradenor.suite.kernel.converter.impl;


public class FloatConverter extends NumberConverter<Float> {

    @Override
    protected Float toNumber(Number number) {
        return number.floatValue();
    }
}

package com.dradenor.suite.kernel.converter.impl;


public class ShortConverter extends NumberConverter<Short> {

    @Override
    protected Short toNumber(Number number) {
        return number.shortValue();
    }
}

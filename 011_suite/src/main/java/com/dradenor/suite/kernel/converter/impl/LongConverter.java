package com.dradenor.suite.kernel.converter.impl;


public class LongConverter extends NumberConverter<Long> {

    @Override
    protected Long toNumber(Number number) {
        return number.longValue();
    }
}

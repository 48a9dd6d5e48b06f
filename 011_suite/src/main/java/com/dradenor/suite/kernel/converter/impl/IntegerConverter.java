package com.dradenor.suite.kernel.converter.impl;


public class IntegerConverter extends NumberConverter<Integer> {

    @Override
    protected Integer toNumber(Number number) {
        return number.intValue();
    }
}

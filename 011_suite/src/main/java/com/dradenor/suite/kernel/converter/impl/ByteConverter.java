package com.dradenor.suite.kernel.converter.impl;


public class ByteConverter extends NumberConverter<Byte> {

    @Override
    protected Byte toNumber(Number number) {
        return number.byteValue();
    }
}

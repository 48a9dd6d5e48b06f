/*
 * Returns a raw IConverter, so callers use it unchecked or cast it.
 */
package com.dradenor.suite.kernel.converter;

/**
 * Finds the converter for a class of values.
 */
public interface IConverterLocator {

    IConverter getConverter(Class<?> type);
}

/*
 * Its one method checks a whole value; true means the value fits the column.
 */
package com.dradenor.suite.kernel.validation.constrants;

/**
 * Checks the length in bytes of a value as the database would store it.
 */
public interface ILengthInBytesValidatingStrategy {
    boolean validate(String value);
}

/*
 * Immutable holder: getValue always returns the object given to the constructor, which may be
 * null.
 */
package com.dradenor.suite.view.wicket.models;

/**
 * Holds a fixed value.
 */
public class SimpleValueHolder<ValueType> implements IValueHolder<ValueType> {

    private final ValueType value;

    public SimpleValueHolder(ValueType value) {
        this.value = value;
    }

    @Override
    public ValueType getValue() {
        return value;
    }
}

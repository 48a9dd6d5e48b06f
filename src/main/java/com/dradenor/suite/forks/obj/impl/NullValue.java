/*
 * Singleton value meaning no result. getValue returns a private non-null Object, so callers never
 * receive null.
 */
package com.dradenor.suite.forks.obj.impl;

import com.dradenor.suite.forks.obj.Value;

public final class NullValue implements Value<Object> {

    public static final NullValue INSTANCE = new NullValue();

    private final Object nullValue;

    private NullValue() {
        nullValue = new Object();
    }

    @Override
    public Object getValue() {
        return nullValue;
    }
}

/*
 * A mutable single-slot holder used as an output parameter. The value starts as null and may be of
 * any type.
 */
package com.dradenor.suite.modules.impexp.imp.util;

/**
 * Holder through which a check hands back the actual value it found.
 */
public class ObjectWrapper {

    private Object value;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}

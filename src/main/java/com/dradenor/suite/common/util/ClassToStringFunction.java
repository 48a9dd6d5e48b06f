/*
 * Guava function that maps a class to its fully qualified name, and maps null to null.
 */
package com.dradenor.suite.common.util;

import com.google.common.base.Function;

import javax.annotation.Nullable;

public class ClassToStringFunction implements Function<Class, String> {
    @Nullable
    @Override
    public String apply(@Nullable Class input) {
        return input == null ? null : input.getName();
    }
}

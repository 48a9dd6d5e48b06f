/*
 * Base decorator for IReflectProperty that passes both lookups unchanged to a required wrapped
 * instance; subclasses override a lookup and call super to reach the wrapped one.
 */
package com.dradenor.suite.common.util;

import com.google.common.base.Preconditions;

import java.lang.reflect.Method;

class ReflectPropertyDecorator implements IReflectProperty {
    protected ReflectPropertyDecorator(IReflectProperty decoratedReflectProperty) {
        // A null delegate fails at construction rather than at the first lookup.
        Preconditions.checkNotNull(decoratedReflectProperty);
        this.decoratedReflectProperty = decoratedReflectProperty;
    }

    @Override
    public Method getReadMethod(Class clazz, String propertyName) {
        return decoratedReflectProperty.getReadMethod(clazz, propertyName);
    }

    @Override
    public Method getWriteMethod(Class clazz, String propertyName) {
        return decoratedReflectProperty.getWriteMethod(clazz, propertyName);
    }

    private final IReflectProperty decoratedReflectProperty;
}

package com.dradenor.suite.modules.restws.core.converters;

/**
 * Converter used to convert static fields in case when dynamic types can be defined
 */
public interface IStaticPropertyConverter {

    String getPropertyName();

    String getPropertyValue(String propertyValue);

    /**
     * When false, callers should not rely on resolveValue.
     */
    boolean canResolveValue();

    String[] resolveValue(Object object);
}

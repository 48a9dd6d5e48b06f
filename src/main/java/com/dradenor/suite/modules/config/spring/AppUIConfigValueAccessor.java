/*
 * Lets callers read a property without holding its value.
 */
package com.dradenor.suite.modules.config.spring;

/**
 * Gives the current value of one UI-configured property.
 */
public interface AppUIConfigValueAccessor<T> {

    T value();
}

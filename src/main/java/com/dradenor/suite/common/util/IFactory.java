/*
 * Creates a V from an argument object, chosen in a way each implementation decides.
 */
package com.dradenor.suite.common.util;

public interface IFactory<V> {
    V create(Object object);
}

/*
 * Looks up the reflective getter or setter method for a named property of a class.
 */
package com.dradenor.suite.common.util;

import java.lang.reflect.Method;

public interface IReflectProperty {
    Method getReadMethod(Class clazz, String propertyName);

    Method getWriteMethod(Class clazz, String propertyName);
}

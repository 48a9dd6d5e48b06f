/*
 * Resolves getters and setters through Spring's JavaBeans property descriptors instead of a custom
 * scan.
 */
package com.dradenor.suite.common.util;

import java.lang.reflect.Method;

import org.springframework.beans.BeanUtils;

public class StdBeanReflectProperty implements IReflectProperty {
    @Override
    public Method getReadMethod(Class clazz, String propertyName) {
        // getPropertyDescriptor returns null for an unknown property, so this call then throws
        // NullPointerException.
        return BeanUtils.getPropertyDescriptor(clazz, propertyName).getReadMethod();
    }

    @Override
    public Method getWriteMethod(Class clazz, String propertyName) {
        return BeanUtils.getPropertyDescriptor(clazz, propertyName).getWriteMethod();
    }
}

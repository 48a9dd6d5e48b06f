/*
 * Static entry point for reflection. Getter and setter lookups go through one shared, cached
 * DomainObjectReflectProperty. A dotted property path resolves to the type of its last getter.
 * Classes are created through their no-argument constructor, and any failure gives an absent
 * Optional.
 */
package com.dradenor.suite.common.util;

import com.google.common.base.Optional;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.springframework.util.ReflectionUtils;

public abstract class ReflectUtil {
    public static Method getReadMethod(Class clazz, String propertyName) {
        return reflectProperty.getReadMethod(clazz, propertyName);
    }

    public static Method getWriteMethod(Class clazz, String propertyName) {
        return reflectProperty.getWriteMethod(clazz, propertyName);
    }

    /**
     * Returns return type for the last read method in the chain.
     *
     * @param entityClass - class to start recursion with
     * @param methodPath  - property path separated by point (i.e. "propertyName.propertyName2")
     * @return type of the last read method in the chain (propertyName2 type in the example above), or null if not found
     */
    public static Class getReadMethodTypeRecursively(Class entityClass, String methodPath) {
        // For path a.b.c on class X, the getter for a is found on X and b.c is then resolved on
        // its return type, and so on; a missing getter anywhere gives null.
        if (methodPath.contains(".")) {
            final String firstMethodInPath = methodPath.substring(0, methodPath.indexOf("."));
            final String remainingMethodsInPath = methodPath.substring(methodPath.indexOf(".") + 1);
            final Method readMethod = getReadMethod(entityClass, firstMethodInPath);
            if (readMethod != null) {
                // Only the declared return type is followed, so later steps search that type, not
                // a runtime subtype.
                final Class<?> returnTypeOfFirstMethod = readMethod.getReturnType();
                return getReadMethodTypeRecursively(returnTypeOfFirstMethod, remainingMethodsInPath);
            } else {
                return null;
            }
        } else {
            final Method readMethod = getReadMethod(entityClass, methodPath);
            return readMethod != null
                    ? readMethod.getReturnType()
                    : null;
        }
    }

    public static <T> Optional<Constructor<T>> getConstructorWithoutParameters(Class<T> clazz) {
        try {
            // getDeclaredConstructor also finds a private no-argument constructor; a class with
            // only parameterized constructors gives absent.
            return Optional.of(clazz.getDeclaredConstructor());
        } catch (NoSuchMethodException e) {
            return Optional.absent();
        }
    }

    public static <T> Optional<T> instantiate(Class<T> clazz) {
        final Optional<Constructor<T>> constructor = getConstructorWithoutParameters(clazz);
        if (constructor.isPresent()) {
            // Makes private or package-private constructors callable.
            ReflectionUtils.makeAccessible(constructor.get());
            try {
                // Any failure of newInstance, such as an abstract class or a constructor that
                // throws, becomes absent.
                return Optional.of(constructor.get().newInstance());
            } catch (Exception e) {
                return Optional.absent();
            }
        } else {
            return Optional.absent();
        }
    }

    /**
     * One shared instance, so every caller of ReflectUtil reuses the same lookup cache.
     */
    private static IReflectProperty reflectProperty = new CacheableReflectPropertyDecorator(new DomainObjectReflectProperty());
}

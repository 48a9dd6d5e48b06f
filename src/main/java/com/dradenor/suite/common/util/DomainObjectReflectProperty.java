/*
 * Finds the getter and setter for a property name by scanning a class's declared methods,
 * non-public ones included. The search goes to superclasses and then interfaces and stops at
 * Object. A getter is a no-argument, non-bridge method named get or is plus the property name. A
 * setter is a one-argument set method matched the same way, and the one whose parameter type
 * equals the getter's return type is preferred. A method that is not public, or that belongs to a
 * non-public class, is made accessible before it is returned. A miss gives null, not an exception.
 */
package com.dradenor.suite.common.util;

import java.beans.Introspector;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class DomainObjectReflectProperty implements IReflectProperty {
    @Override
    public Method getReadMethod(Class clazz, String propertyName) {
        return getReadMethodOrNull(clazz, propertyName);
    }

    @Override
    public Method getWriteMethod(Class clazz, String propertyName) {
        return getWriteMethodOrNull(clazz, propertyName);
    }

    private static Method getWriteMethodOrNull(Class clazz, String propertyName) {
        // Recursion ends at null, which getSuperclass returns for interfaces, or at Object, whose
        // own methods are never considered.
        if (clazz == null || clazz == Object.class) {
            return null;
        }

        Method method = getWriteMethodFromClass(clazz, propertyName);
        if (null != method) {
            // setAccessible lets callers invoke private methods, or public methods of a non-public
            // class, through reflection.
            if (!isMethodPublic(clazz, method)) {
                method.setAccessible(true);
            }
            return method;
        }

        // Try super class
        Method writeMethod = getWriteMethodOrNull(clazz.getSuperclass(), propertyName);

        // Try interfaces
        if (writeMethod == null) {
            // Only the interfaces declared directly here are tried; the superclass call already
            // covered the superclass's interfaces, and each interface recurses into its own
            // super-interfaces.
            final Class[] interfaces = clazz.getInterfaces();
            for (Class interfaceClass : interfaces) {
                writeMethod = getWriteMethodOrNull(interfaceClass, propertyName);
                if (writeMethod != null) {
                    return writeMethod;
                }
            }
            return writeMethod;
        } else {
            return writeMethod;
        }
    }

    private static Method getWriteMethodFromClass(Class clazz, String propertyName) {
        // The getter is searched across the whole hierarchy, so an inherited getter's return type
        // can still pick between overloaded setters declared here.
        Method readMethod = getReadMethodOrNull(clazz, propertyName);

        Class returnType = readMethod == null ? null : readMethod.getReturnType();
        Method potentialSetter = null;
        for (Method method : clazz.getDeclaredMethods()) {
            String methodName = method.getName();
            if (method.getParameterTypes().length == 1
                    && methodName.startsWith("set")) {

                // Match both the decapitalized and the raw property name
                String stdMethod = Introspector.decapitalize(methodName.substring(3));
                // For setFoo, stdMethod is foo and oldMethod is Foo, so property names foo and Foo
                // both match; for setURL both are URL, because decapitalize keeps names that start
                // with two capitals.
                String oldMethod = methodName.substring(3);

                if (stdMethod.equals(propertyName) || oldMethod.equals(propertyName)) {
                    potentialSetter = method;

                    // Prefer the setter whose parameter type equals the getter's return type;
                    // otherwise the last matching setter is returned.
                    if (null != returnType) {
                        if (method.getParameterTypes()[0].equals(returnType)) {
                            return potentialSetter;
                        }
                    }
                }
            }
        }

        // getDeclaredMethods returns methods in no particular order, so when several setters match
        // and none has the getter's type, which one is returned here is not fixed.
        return potentialSetter;
    }

    private static Method getReadMethodOrNull(Class clazz, String propertyName) {
        if (clazz == null || clazz == Object.class) {
            return null;
        }

        Method method = getReadMethodFromClass(clazz, propertyName);
        if (null != method) {
            if (!isMethodPublic(clazz, method)) {
                method.setAccessible(true);
            }
            return method;
        }

        // Try super class
        Method readMethod = getReadMethodOrNull(clazz.getSuperclass(), propertyName);

        // Try interfaces
        if (readMethod == null) {
            final Class[] interfaces = clazz.getInterfaces();
            for (Class interfaceClass : interfaces) {
                readMethod = getReadMethodOrNull(interfaceClass, propertyName);
                if (readMethod != null) {
                    return readMethod;
                }
            }
            return readMethod;
        } else {
            return readMethod;
        }

    }

    private static Method getReadMethodFromClass(Class clazz, String propertyName) {
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.getParameterTypes().length == 0
                    && !method.isBridge() // Skip bridge. It might represent the same method but overrides its return type.
                    ) {
                String methodName = method.getName();
                // A get and an is method for the same name are taken in getDeclaredMethods order;
                // the return type is not checked, so an is method need not return boolean.
                if (methodName.startsWith("get")) {

                    // Match both the decapitalized and the raw property name
                    String stdMethod = Introspector.decapitalize(methodName.substring(3));
                    String oldMethod = methodName.substring(3);

                    if (stdMethod.equals(propertyName) || oldMethod.equals(propertyName)) {
                        return method;
                    }
                }

                if (methodName.startsWith("is")) {

                    // Match both the decapitalized and the raw property name
                    String stdMethod = Introspector.decapitalize(methodName.substring(2));
                    String oldMethod = methodName.substring(2);

                    if (stdMethod.equals(propertyName) || oldMethod.equals(propertyName)) {
                        return method;
                    }
                }
            }
        }
        return null;
    }

    /**
     * True only when the method and the scanned class are both public; otherwise the caller makes
     * the method accessible.
     */
    private static boolean isMethodPublic(Class clazz, Member member) {
        if (Modifier.isPublic(member.getModifiers())
                && Modifier.isPublic(clazz.getModifiers())) {
            return true;
        } else {
            return false;
        }
    }
}

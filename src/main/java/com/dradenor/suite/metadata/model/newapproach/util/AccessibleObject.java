/*
 * Wraps either a field or a getter method behind one API. Each constructor sets only one of the
 * two, and every accessor reads the field when it is present and otherwise the method.
 */
package com.dradenor.suite.metadata.model.newapproach.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

import org.apache.commons.lang.StringUtils;

/**
 * Represents either Method or Field object
 */
public final class AccessibleObject {
  Field field;
  Method method;

  public AccessibleObject(Field field) {
    this.field = field;
  }

  public AccessibleObject(Method method) {
    this.method = method;
  }

  public Class<?> getType() {
    if (field != null) {
      return field.getType();
    }
    // For a method, its return type serves as the member's type.
    return method.getReturnType();
  }

  public Type getGenericType() {
    if (field != null) {
      return field.getGenericType();
    }
    return method.getGenericReturnType();
  }

  public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
    if (field != null) {
      return field.getAnnotation(annotationClass);
    }
    return method.getAnnotation(annotationClass);
  }

  public String getName() {
    if (field != null) {
      return field.getName();
    }
    // The property name comes from the method name: a leading "get" is removed and the next letter
    // is lowercased, so getFirstName gives firstName. Other prefixes stay, so isActive gives
    // isActive.
    return StringUtils.uncapitalize(StringUtils.removeStart(method.getName(), "get"));
  }

  public Class<?> getDeclaringClass() {
    if (field != null) {
      return field.getDeclaringClass();
    }
    return method.getDeclaringClass();
  }

}

/*
 * Finds an annotation on the getter of a named property, giving null when the class has no read
 * method for it.
 */
package com.dradenor.suite.metadata.model.newapproach.annotation;

import com.dradenor.suite.common.util.ReflectUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import org.springframework.core.annotation.AnnotationUtils;

public class AnnotationUtil {

  public static final String NOT_SPECIFIED_FIELD = "";

  @SuppressWarnings({"unchecked", "all"})
  public static <A extends Annotation> A findAnnotationForGetter(Class clazz, String fieldName, Class<A> annotationType) {
    Method readMethod = ReflectUtil.getReadMethod(clazz, fieldName);
    if (readMethod != null) {
      // Spring's lookup also searches meta-annotations and the same method in supertypes.
      return AnnotationUtils.findAnnotation(readMethod, annotationType);
    }
    return null;
  }

}

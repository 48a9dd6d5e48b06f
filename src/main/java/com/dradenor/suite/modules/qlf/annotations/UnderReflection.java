/*
 * Marker annotation for methods, fields and types; it has no members and is kept only in source,
 * not in class files.
 */
package com.dradenor.suite.modules.qlf.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.TYPE})
public @interface UnderReflection {
}

/*
 * Field annotation kept at runtime, so reflection can read it, carrying one required class value
 * per field.
 */
package com.dradenor.suite.kernel.services.newapproach;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = {ElementType.FIELD})
@Retention(value = RetentionPolicy.RUNTIME)
@Documented
public @interface Operator {
    Class value();
}

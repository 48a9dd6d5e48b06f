package com.dradenor.suite.metadata.model.newapproach.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for marking transient entity.<br>
 * Classes marked with it are excluded from entity scanning.<br>
 * No specific properties are needed for annotation.<br>
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TransientEntity {

}

package com.dradenor.suite.metadata.model.newapproach.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for marking relations between kernel elements.<br>
 * Used by entity parser during the startup.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface Relation {

  /**
   * Class of related element
   *
   * @return
   */
  Class relatedEntityClass() default void.class;

  /**
   * Whether given relation is the outer one.<br>
   * Usually <b>true</b> when related entity is not under control of current metadata holder
   *
   * @return
   */
  boolean isOuter() default false;

  /**
   * Shows if deletion of {@link IMEntity} referenced by the field is forbidden or not.
   *
   * @return
   */
  DeletionMode forbiddenDeletion() default DeletionMode.DEFAULT_DELETION;

  // DEFAULT_DELETION is what a relation gets when forbiddenDeletion is not set.
  public enum DeletionMode {
    FORBIDDEN_DELETION, NOT_FORBIDDEN_DELETION, DEFAULT_DELETION
  }

}

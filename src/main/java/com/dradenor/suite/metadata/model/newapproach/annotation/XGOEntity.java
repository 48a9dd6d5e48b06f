package com.dradenor.suite.metadata.model.newapproach.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks related XGO entity {@link IMXGOEntity}
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface XGOEntity {

  /**
   * Returns name of the entity {@link IMEntity#getName()}
   *
   * @return
   */
  public String name() default AnnotationUtil.NOT_SPECIFIED_FIELD;

  /**
   * Gets the property name (or property names, comma-separated) forming a
   * composite key. This may be the entity's identifier property or
   * properties for a “natural id”.
   * <p/>
   * String used for sorting (order by) for unmarked entities on client side
   */
  public String keyAttributeString() default AnnotationUtil.NOT_SPECIFIED_FIELD;

  /**
   * If hierarchical returns true - hierarchical entity.
   *
   * @return
   */
  public boolean hierarchical() default false;

  /**
   * name of the hierarchy group
   * A non-empty value makes the entity hierarchical.
   *
   * @return
   */
  public String hEntityName() default AnnotationUtil.NOT_SPECIFIED_FIELD;
}

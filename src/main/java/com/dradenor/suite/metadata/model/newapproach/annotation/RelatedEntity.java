package com.dradenor.suite.metadata.model.newapproach.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks related to XGO entity class<br>
 * Stores basic parameters regarding {@link IMEntity}
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RelatedEntity {
  /**
   * Returns name of the entity {@link IMEntity#getName()}
   *
   * @return
   */
  public String name() default AnnotationUtil.NOT_SPECIFIED_FIELD;

  /**
   * Returns class of {@link XGOEntity} related to the entity
   *
   * @return
   */
  public Class XGOClass();

  /**
   * Gets the property name (or property names, comma-separated) forming a
   * composite key. This may be the entity's identifier property or
   * properties for a “natural id”.
   * <p/>
   * String used for sorting (order by) for unmarked entities on client side
   */
  public String keyAttributeString() default AnnotationUtil.NOT_SPECIFIED_FIELD;

}

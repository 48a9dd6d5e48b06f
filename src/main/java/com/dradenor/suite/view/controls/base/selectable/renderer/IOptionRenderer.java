package com.dradenor.suite.view.controls.base.selectable.renderer;

import java.io.Serializable;

/**
 * Semantical definition of object, whose goal is to provide convenient way how to represent its value to
 * end user.
 *
 * @param <V> the underlying type
 */
public interface IOptionRenderer<V> extends Serializable {

  // main method
  /**
   * The main business method for obtaining representation of underlying value.
   *
   * @param value The value to be represented.
   * @return Singular displaying string, in which result is presented.
   */
  String getDisplayingRepresentation(V value);

  /**
   * Obtains string, which shall be utilized in case where represented value is null.
   *
   * @return The string representation for case of null values.
   */
  String getNullValueRepresentation();

  // settings

  /**
   * Allows set representation used in situations where object is null.
   *
   * @param nullValueRepresentation String utilized for nulls.
   * @return Fluent api.
   */
  IOptionRenderer<V> setNullValueRepresentation(String nullValueRepresentation);

  /**
   * Tell to renderer to localize representation before provides it.
   *
   * @param localize True if we shall localize the represented value, otherwise false.
   * @return Fluent api.
   */
  IOptionRenderer<V> setLocalizeDisplayingRepresentation(boolean localize);

  /**
   * Says renderer whether we want to localize the represented value or not.
   *
   * @return True if we want localize value, otherwise false.
   */
  boolean shouldLocalizeDisplayingRepresentation();
}

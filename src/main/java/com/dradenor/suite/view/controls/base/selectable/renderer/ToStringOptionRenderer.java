package com.dradenor.suite.view.controls.base.selectable.renderer;

/**
 * Basic general purpose implementation of renderer, which uses standard Java's method toString() in
 * order to produce its representation. Then localize it, if requested.
 */
public class ToStringOptionRenderer<V> extends DefaultOptionRenderer<V> {

  /**
   * The base class filters out null, so toString() is never called on null here.
   */
  @Override
  protected String representForDisplaying(final V value) {
    return value.toString();
  }
}

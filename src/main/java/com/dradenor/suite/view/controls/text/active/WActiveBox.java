/*
 * Wrapped component for the active box, set up to render like an HTML input element.
 */
package com.dradenor.suite.view.controls.text.active;

import com.dradenor.suite.view.controls.base.checkable.WCheckable;

/**
 * @param <V>
 */
public class WActiveBox<V> extends WCheckable<V> {

  public WActiveBox(String id) {
    super(id);

    rendersLikeHtmlInput();
  }

}

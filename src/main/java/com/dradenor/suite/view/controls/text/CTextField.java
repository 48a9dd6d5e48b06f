package com.dradenor.suite.view.controls.text;

import com.dradenor.suite.view.controls.text.base.CBaseTextField;

/**
 * For field where user can insert text data.
 *
 * @param <V>
 */
public interface CTextField<V> extends CBaseTextField<V> {

  /**
   * Pattern the entered text is checked against in the browser; null means no pattern.
   */
  String getRegExp();

  CTextField<V> setRegExp(String regExp);

}

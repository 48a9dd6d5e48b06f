package com.dradenor.suite.view.controls.text.active;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.controls.base.IOnClickHandler;
import com.dradenor.suite.view.controls.base.checkable.CCheckable;

/**
 * For field, where user can insert text that must be handled user interface, next to it there will
 * user interface button that will handle this text.
 *
 * @param <V>
 */
public interface CActiveBox<V> extends CCheckable<V>, IOnClickHandler {

  /**
   * Label shown on the button next to the text field.
   */
  TranslatableLabel getButtonLabel();

  CActiveBox<V> setButtonLabel(TranslatableLabel buttonLabel);
}

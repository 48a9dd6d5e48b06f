/*
 * Number input built on the generic text field with the plain Dojo text box type. Converting the
 * text to V is left entirely to the base class.
 */
package com.dradenor.suite.view.controls.text.number;

import com.dradenor.suite.view.controls.text.base.CBaseTextFieldImpl;
import com.dradenor.suite.view.controls.text.base.WTextField;
import com.dradenor.suite.view.wicket.dojo.DojoType;

/**
 * A text box whose value is converted as a number of the model's type.
 *
 * @param <V>
 */
public class CNumberFieldImpl<V extends Number> extends CBaseTextFieldImpl<V, WTextField<V>> implements
    CNumberField<V> {

  public CNumberFieldImpl(String id) {
    super(id, DojoType.TEXTBOX.getName());
  }

  /**
   * The no-argument form uses the fixed id control.
   */
  public CNumberFieldImpl() {
    this("control");
  }
}

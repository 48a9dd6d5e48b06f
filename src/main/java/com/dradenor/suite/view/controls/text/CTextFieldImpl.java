/*
 * Text box control that holds an optional regular expression and writes it onto its wrapped
 * component through an attribute writer, alongside the base text field behaviour.
 */
package com.dradenor.suite.view.controls.text;

import com.dradenor.suite.view.controls.text.base.CBaseTextFieldImpl;
import com.dradenor.suite.view.controls.text.base.WTextField;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.RegExpAttributeWriter;
import com.dradenor.suite.view.wicket.models.IValueHolder;

/**
 * @param <V>
 */
public class CTextFieldImpl<V> extends CBaseTextFieldImpl<V, WTextField<V>> implements
    CTextField<V> {

  public static final DojoType DOJO_TYPE = DojoType.TEXTBOX;

  /**
   * Null until setRegExp is called.
   */
  private String regExp;

  public CTextFieldImpl(String id) {
    super(id, DOJO_TYPE.getName());

    // The holder reads regExp each time it is asked, so a value set after construction still
    // reaches the writer.
    getWrappedComponent().add(new RegExpAttributeWriter(new IValueHolder<String>() {
      @Override
      public String getValue() {
        return CTextFieldImpl.this.getRegExp();
      }
    }));
  }

  public CTextFieldImpl() {
    this("control");
  }

  @Override
  public String getRegExp() {
    return regExp;
  }

  @Override
  public CTextField<V> setRegExp(String regExp) {
    this.regExp = regExp;
    return this;
  }
}

/*
 * Builds the read-only criterion view of a calculated answer. It shows the answer in a number
 * field limited to the indicator's fractional digits, sets a calculator icon on the caption, and
 * hides the account. The result label uses the same digit limit. The criterion and answer fields
 * come from AnswerControlBuilder.
 */
package com.dradenor.suite.modules.ris.frontend.control.answer;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.converter.impl.BigDecimalConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.ris.domain.indicator.CalculatedType;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.CalculatedAnswer;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.text.number.CNumberField;
import com.dradenor.suite.view.controls.text.number.CNumberFieldImpl;

import java.math.BigDecimal;

class CalculatedAnswerControlBuilder extends AnswerControlBuilder<CalculatedAnswer> {

  @Override
  public CMCriterion buildOldValueControl(final CalculatedAnswer oldAnswer) {
    // The old value is added to the left column before the base method runs, so it is already in
    // the criterion that is returned.
    CNumberField<BigDecimal> oldValueField = new CNumberFieldImpl<>();
    oldValueField.setStateFixed(CControl.ControlState.READONLY);
    oldValueField.setLabelKey("subtab.result.old.value");
    // This field gets no fraction-digit limit, unlike the current value in installFirstColumn.
    oldValueField.setValue(oldAnswer.getAnswer());
    criterion.addControlToLeftColumn(oldValueField);
    return super.buildOldValueControl(oldAnswer);
  }

  @Override
  protected void initResultIcon(CText caption) {
    caption.setIcon(AnswerIcons.CALCULATOR);
  }

  @Override
  protected void installFirstColumn() {
    CNumberField<BigDecimal> valueField = new CNumberFieldImpl<>();
    valueField.setStateFixed(CControl.ControlState.READONLY);
    valueField.setLabelKey("subtab.result.calculated.answer");
    valueField.setMaximumFractionDigits(getFractionalDigits());
    valueField.setValue(answer.getAnswer());
    criterion.addControlToLeftColumn(valueField);
  }

  @Override
  protected TranslatableLabel getResultLabel() {
    // The label is the formatted answer string, or null when the answer has no value.
    return new TranslatableLabel(getAnswerRepresentation(), false);
  }

  @Override
  protected CalculatedType getIndicatorType() {
    // Assumes the indicator of a calculated answer has a CalculatedType; any other type throws
    // ClassCastException.
    return (CalculatedType) super.getIndicatorType();
  }

  @Override
  protected boolean showAccount() {
    return false;
  }

  private int getFractionalDigits() {
    // The indicator's fractional-digit setting is unwrapped to a plain int.
    return getIndicatorType().getFractionalDigits().getValue();
  }

  private String getAnswerRepresentation() {
    BigDecimalConverter converter = new BigDecimalConverter();
    converter.setMaximumFractionDigits(getFractionalDigits());
    // Example: with 2 fractional digits, an answer of 3.14159 is shown with at most two fraction
    // digits in the current user's format; a null answer gives null instead of calling the
    // converter.
    return answer.getAnswer() !=null ? converter.convertToString(answer.getAnswer(), CurrentUser.get()) : null;
  }
}

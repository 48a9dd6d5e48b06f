/*
 * Builds the answer section of a criterion control for a calculated answer, overriding the base
 * builder's hooks. The field is fixed read-only, and its model writes to the answer's "answer"
 * property after rounding to the criterion type's fractional digits. The caption formats the same
 * value with the current user's converter settings. The result icon is the calculator, and the
 * comments and updated-by sections are left empty.
 */
package com.dradenor.suite.modules.cla.frontend.controls.builder;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.converter.impl.BigDecimalConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.cla.domain.answer.ClaCalculatedAnswer;
import com.dradenor.suite.modules.cla.domain.criterion.ClaFractionalDigits;
import com.dradenor.suite.modules.cla.frontend.controls.criterion.ClaAnswerIcons;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;

import java.math.BigDecimal;

import org.apache.wicket.model.PropertyModel;

/**
 * Criterion builder for calculated answers.
 */
public class ClaCalculatedAnswerBuilder extends ClaAbstractAnswerBuilder {

  @Override
  protected void initAnswerControl() {
    final CTextField<BigDecimal> valueField = new CTextFieldImpl();
    valueField.setLabelKey("subtab.result.answer");
    valueField.setMinimumFractionDigits(ClaFractionalDigits.ZERO.getIndex());
    // Minimum zero and maximum from the criterion type mean no trailing zeros are forced, and
    // display is capped at the configured precision.
    valueField.setMaximumFractionDigits(getCriterion().getCriterionType().getFractionalDigits().getIndex());
    valueField.setModel(new PropertyModel<BigDecimal>(answer, "answer") {
      @Override
      public void setObject(BigDecimal object) {
        // A null value is stored as is, because setScale cannot be called on null.
        if (object == null) {
          super.setObject(null);
        }
        else {
          // Rounds to the configured scale with half-down. With an index of 2, 1.235 becomes 1.23
          // and 1.236 becomes 1.24.
          super.setObject(object.setScale(getCriterion().getCriterionType().getFractionalDigits().getIndex(),
                  BigDecimal.ROUND_HALF_DOWN));
        }
      }
    });
    valueField.setStateFixed(CControl.ControlState.READONLY);
    criterionControl.addControlToLeftColumn(valueField);
  }

  @Override
  protected TranslatableLabel getAnswerCaptionLabel() {
    BigDecimalConverter bigDecimalConverter = new BigDecimalConverter();
    bigDecimalConverter.setMinimumFractionDigits(ClaFractionalDigits.ZERO.getIndex());
    bigDecimalConverter.setMaximumFractionDigits(getCriterion().getCriterionType().getFractionalDigits().getIndex());
    // The cast requires the builder's answer to be a ClaCalculatedAnswer; any other answer type
    // throws ClassCastException here.
    String answerCaption = bigDecimalConverter.convertToString(((ClaCalculatedAnswer) answer).getAnswer(), CurrentUser.get());
    return new TranslatableLabel(answerCaption, false);
  }

  @Override
  protected void initResultIcon(CText answerAndIcon) {
    answerAndIcon.setIcon(ClaAnswerIcons.CALCULATOR);
  }

  /**
   * Empty override, so this builder adds no comments section.
   */
  @Override
  protected void initComments() {
  }

  /**
   * Empty override, so this builder adds no updated-by section.
   */
  @Override
  protected void initUpdatedBy() {
  }
}

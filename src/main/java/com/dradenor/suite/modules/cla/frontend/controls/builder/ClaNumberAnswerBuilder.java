/*
 * Builds the editable, required answer field and the caption for a number answer in a criterion
 * control. Values written through the model are rounded half-down to the criterion type's
 * fractional digits. The minimum and maximum of the ClaNumberType are checked by validators. The
 * caption formats the stored answer with the same digit limits and the current user's converter
 * settings.
 */
package com.dradenor.suite.modules.cla.frontend.controls.builder;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.converter.impl.BigDecimalConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.cla.domain.answer.ClaNumberAnswer;
import com.dradenor.suite.modules.cla.domain.criterion.ClaFractionalDigits;
import com.dradenor.suite.modules.cla.domain.criterion.ClaNumberType;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;

import java.math.BigDecimal;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.NumberValidator;

/**
 * Criterion builder for number answers.
 */
public class ClaNumberAnswerBuilder extends ClaAbstractAnswerBuilder {

  @Override
  public void initAnswerControl() {
    final CTextField<BigDecimal> valueField = new CTextFieldImpl();
    valueField.setLabelKey("subtab.result.answer");
    valueField.setMinimumFractionDigits(ClaFractionalDigits.ZERO.getIndex());
    valueField.setMaximumFractionDigits(getCriterion().getCriterionType().getFractionalDigits().getIndex());
    valueField.setModel(new PropertyModel<BigDecimal>(answer, "answer") {
      @Override
      public void setObject(BigDecimal object) {
        if (object == null) {
          super.setObject(null);
        }
        else {
          // Rounds to the configured scale with half-down, so with an index of 2, 4.125 is stored
          // as 4.12.
          super.setObject(object.setScale(getCriterion().getCriterionType().getFractionalDigits().getIndex(),
                  BigDecimal.ROUND_HALF_DOWN));
        }
      }
    });
    // Validators are attached before the field is placed in the left column. Each bound is
    // compared as a double.
    addRangeValidators(valueField);
    criterionControl.addControlToLeftColumn(valueField);
    // Required means empty input fails validation instead of reaching the model as null.
    valueField.setRequired(true);
  }

  @Override
  protected TranslatableLabel getAnswerCaptionLabel() {
    BigDecimalConverter bigDecimalConverter = new BigDecimalConverter();
    bigDecimalConverter.setMinimumFractionDigits(ClaFractionalDigits.ZERO.getIndex());
    bigDecimalConverter.setMaximumFractionDigits(getCriterion().getCriterionType().getFractionalDigits().getIndex());
    // The cast requires the answer to be a ClaNumberAnswer.
    String answerCaption = bigDecimalConverter.convertToString(((ClaNumberAnswer) answer).getAnswer(), CurrentUser.get());
    return new TranslatableLabel(answerCaption, false);
  }

  /**
   * Adds a validator only for each bound that is set, so a null minimum or maximum leaves that
   * side open. For example, a minimum of 0 with no maximum rejects -1 and accepts any positive
   * value.
   */
  private void addRangeValidators(CTextField<BigDecimal> valueField) {
    // Assumes the criterion type is a ClaNumberType; any other type throws ClassCastException.
    ClaNumberType type = (ClaNumberType) getCriterion().getCriterionType();
    if (type.getMinimum() != null) {
      valueField.addValidators(new NumberValidator.DoubleMinimumValidator(type.getMinimum().doubleValue()));
    }
    if (type.getMaximum() != null) {
      valueField.addValidators(new NumberValidator.DoubleMaximumValidator(type.getMaximum().doubleValue()));
    }
  }
}

/*
 * Builds the Wicket controls for a numeric answer inside the criterion set up by the base builder.
 * The first column holds a required decimal field bound to the answer's "answer" property, checked
 * against the indicator's optional minimum and maximum, plus an optional comment area. A read-only
 * old-value field and a formatted result label can also be built. The fraction-digit setting of
 * the indicator's NumberType is applied to the value field, the old-value field and the label
 * alike, so all three show the same precision.
 */
package com.dradenor.suite.modules.ris.frontend.control.answer;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.converter.impl.BigDecimalConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.ris.domain.indicator.NumberType;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.NumberAnswer;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.controls.text.number.CNumberField;
import com.dradenor.suite.view.controls.text.number.CNumberFieldImpl;

import java.math.BigDecimal;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.MaximumValidator;
import org.apache.wicket.validation.validator.MinimumValidator;
import org.apache.wicket.validation.validator.StringValidator;

class NumberAnswerControlBuilder extends AnswerControlBuilder<NumberAnswer> {

     /**
      * Adds the read-only old value to the left column before delegating, so it is already in the
      * criterion when the base implementation builds its result.
      */
     @Override
     public CMCriterion buildOldValueControl(NumberAnswer oldAnswer) {
          CNumberField<BigDecimal> oldAnswerField = new CNumberFieldImpl();
          oldAnswerField.setStateFixed(CControl.ControlState.READONLY);
          oldAnswerField.setLabelKey("subtab.result.old.value");
          
          oldAnswerField.setValue(oldAnswer.getAnswer());
          oldAnswerField.setMaximumFractionDigits(getFractionalDigits());
          criterion.addControlToLeftColumn(oldAnswerField);
          
          return super.buildOldValueControl(oldAnswer);
     }

     @Override
     protected void installFirstColumn() {
          installValueField();
          if (isCommentAllowed()) {
               installCommentTextArea();
          }
     }

     @Override
     protected NumberType getIndicatorType() {
          // The cast assumes every indicator handled here has a NumberType; any other type throws
          // ClassCastException.
          return (NumberType) super.getIndicatorType();
     }

     @Override
     protected TranslatableLabel getResultLabel() {
          return new TranslatableLabel(getAnswerRepresentation(), false);
     }

     /**
      * The PropertyModel writes edits straight back into the answer's "comment" property, and the
      * validator rejects text longer than 1000 characters.
      */
     private void installCommentTextArea() {
          CTextArea<String> comment = new CTextAreaImpl();
          comment.setLabelKey("subtab.result.comment");
          comment.setModel(new PropertyModel<String>(answer, "comment"));
          comment.addValidators(StringValidator.MaximumLengthValidator.maximumLength(1000));
          criterion.addControlToLeftColumn(comment);
          // The comment area is only made required when a comment is mandatory, so an allowed but
          // optional comment may stay empty.
          if (isCommentMandatory()) {
               comment.setRequired(true);
          }
     }

     private void installValueField() {
          // The raw cast lets the text field implementation be used as a BigDecimal field. The
          // field is always required and shows the indicator's number of fraction digits.
          CTextField<BigDecimal> valueField = (CTextField) new CTextFieldImpl();
          valueField.setLabelKey("subtab.result.answer");
          valueField.setMaximumFractionDigits(getFractionalDigits());
          valueField.setModel(new PropertyModel<BigDecimal>(answer, "answer"));
          addRangeValidators(valueField);
          criterion.addControlToLeftColumn(valueField);
          valueField.setRequired(true);
     }

     /**
      * Formats the stored answer for the current user with the same fraction-digit limit as the
      * input field. For example, with a setting of 2, a value of 3.14159 is shown with at most two
      * decimals.
      */
     private String getAnswerRepresentation() {
          BigDecimalConverter converter = new BigDecimalConverter();
          converter.setMaximumFractionDigits(getFractionalDigits());
          return converter.convertToString(answer.getAnswer(), CurrentUser.get());
     }

     private int getFractionalDigits() {
          // This chain assumes the indicator type and its fraction-digit setting are both
          // non-null.
          return getIndicatorType().getFractionalDigits().getValue();
     }

     private void addRangeValidators(CTextField<BigDecimal> valueField) {
          NumberType type = getIndicatorType();
          // Each bound is optional and only a non-null one adds a validator. For example, a
          // minimum of 0 with no maximum adds only a MinimumValidator.
          if (type.getMinimumValue() != null) {
               valueField.addValidators(new MinimumValidator<BigDecimal>(type.getMinimumValue()));
          }
          if (type.getMaximumValue() != null) {
               valueField.addValidators(new MaximumValidator<BigDecimal>(type.getMaximumValue()));
          }
     }
}

/*
 * Renders a numeric question as a single text field bound to the answer's "answer" property.
 * addAnswerControl builds the field through createNumberControl and keeps it in textField.
 * Required validation, error highlighting and setMarkedAsRequired all use that field, so
 * addAnswerControl must run before them. Stored values are rounded to the constraint's decimals
 * and kept without trailing zeros, and the constraint also supplies the min and max validators and
 * the fraction-digit limits.
 */
package com.dradenor.suite.modules.qlf.frontend.controls.question.number;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.kernel.util.NumberUtil;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFNumberAnswer;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.controls.question.CAbstractQuestionImpl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.base.CBaseTextField;
import com.dradenor.suite.view.controls.utils.ControlUtility;

import java.math.BigDecimal;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.MaximumValidator;
import org.apache.wicket.validation.validator.MinimumValidator;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class CSingleNumberQuestionImpl
    extends CNumberQuestionImpl {

  /**
   * Stays null until addAnswerControl assigns it.
   */
  CBaseTextField<BigDecimal> textField;

  /**
   * Constructor
   * 
   * @param reference
   * @param answer
   */
  public CSingleNumberQuestionImpl(IQuestionReference reference,
      QLFNumberAnswer answer) {
    super(reference, answer);
  }

  @Override
  protected void addAnswerControl() {
    textField = createNumberControl(getAnswer());
    // Overrides the label that createNumberControl set from the question name.
    textField.setLabel(getQuestionLabel());
    textField.setOnLabelClickedAction(new CAbstractQuestionImpl.OpenPreviousAnswerAssessmentAction());
    addControl(textField);
    // Marks the field as required only when the question reference is mandatory.
    textField.setMarkedAsRequired(this.getReference().isMandatory());
    
  }

  
  /**
   * create a common number control to be used in all types of numbers
   * 
   * @return the number control
   */
  private CBaseTextField<BigDecimal> createNumberControl(IAbstractAnswer<BigDecimal> answer) {
    
    final CTextField<BigDecimal> numberField = new CTextFieldImpl<BigDecimal>() {
      
      @Override
      public Integer getWidth() {
        // A length on the presentment type overrides the default field width.
        if (getReference().getPresentmentType().getLength() != null) {
          return getReference().getPresentmentType().getLength();
        } else {
          return super.getWidth();
        }
      }
    
    };
    
    // getObjectClass reports BigDecimal even while the property is null, so input is converted to
    // that type.
    numberField.setModel(new PropertyModel<BigDecimal>(answer, "answer") {
      @Override
      public Class<BigDecimal> getObjectClass() {
        return BigDecimal.class;
      }

      @Override
      public void setObject(BigDecimal object) {
        // A null clears the answer. Otherwise the value is rounded to the allowed decimals, then
        // stripped and rebuilt from its plain string: 1200 strips to 1.2E+3, and "1200" is parsed
        // back with scale 0, while 2.50 is stored as 2.5.
        if (object == null) {
          super.setObject(null);
        } else {
          // set scale
          if (getAnswerConstraint().getDecimals() != null) {
            object = object.setScale(getAnswerConstraint().getDecimals(), NumberUtil.DEFAULT_ROUNDING_MODE);
          }
          // drop the scale of the number
          super.setObject(new BigDecimal(object.stripTrailingZeros().toPlainString()));
        }
      }
    });
    
    // Only temporary: addAnswerControl replaces this label with the question label.
    numberField.setLabel(new TranslatableLabel(getQuestion().getName().getTranslation(), false));
    
    // The trailing text is looked up on each translation request, not fixed when the field is
    // built.
    if (getQuestion().getQuestionAfterAnswer() != null) {
      // we use a trailing label to print the text after the answer behind the textfield
      numberField.setTrailingLabel(new TranslatableLabel(new CustomTranslationHolder() {
        @Override
        public String getTranslation() {
          return getQuestion().getQuestionAfterAnswer().getTranslation();
        }
      }));
    }
    
    //Set min of answer constraint
    if(getAnswerConstraint().getMinValue() != null) {
      numberField.addValidators(new MinimumValidator(getAnswerConstraint().getMinValue()));
    }
    
    //Set max of answer constraint
    if(getAnswerConstraint().getMaxValue() != null) {
      numberField.addValidators(new MaximumValidator(getAnswerConstraint().getMaxValue()));
    }
    
    //Set min fraction digits
    numberField.setMinimumFractionDigits(0);
    
    //Set max fraction digits
    if(getAnswerConstraint().getDecimals() != null) {
      numberField.setMaximumFractionDigits(getAnswerConstraint().getDecimals());
    } else {
      // Without a decimals constraint the field allows up to 12 fraction digits.
      numberField.setMaximumFractionDigits(12);
    }
    
    return numberField;
  }


  @Override
  public boolean isRequiredValidationPassed(boolean shouldValidateInput) {
    // are the questions valid(check validation)
    if (shouldValidateInput && !isInputValid()) {
      // When input validation fails, the required check reports success so that only the
      // validation error is shown.
      return true;
    }

    // Reads the converted input currently in the field, not the stored model; any non-null value
    // passes and an empty field fails.
    BigDecimal answerSelected = ControlUtility.getConvertedInput(textField);
    if (answerSelected != null) {
      return true;
    }
    return false;
  }
  
  @Override
  protected CMControl getControlForRequiredErrorHighlighting() {
    // The one number field is the control highlighted for a required error.
    return textField;
  }
  
  @Override
  public void setMarkedAsRequired(boolean markedAsRequired) {
    // Passes the flag straight to the single field created by addAnswerControl.
    textField.setMarkedAsRequired(markedAsRequired);
  }
  
}

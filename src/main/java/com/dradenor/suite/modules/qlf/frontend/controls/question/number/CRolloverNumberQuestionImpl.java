/*
 * Renders a numeric question as one text field per answer date: the main answer and its included
 * answers, ordered by DateComparator. Each field is labelled with its date, as a year or as month
 * and year, depending on the rollover period's dimension. addAnswerControl builds the question
 * label and the fields and collects the fields in numberFields. Required validation, error
 * highlighting and setMarkedAsRequired later read that collection, so addAnswerControl must run
 * first. When past answers are not editable and firstDate is set, fields dated before firstDate
 * are locked read-only, and only ACTIVE fields count as answered.
 */
package com.dradenor.suite.modules.qlf.frontend.controls.question.number;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.kernel.util.NumberUtil;
import com.dradenor.suite.modules.qlf.domain.interfaces.DateComparator;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFNumberAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFNumber;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.controls.question.CAbstractQuestionImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.FixedStateEvaluator;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.base.CBaseTextField;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.color.BasicColor;
import com.dradenor.suite.view.model.common.color.IColor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.MaximumValidator;
import org.apache.wicket.validation.validator.MinimumValidator;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class CRolloverNumberQuestionImpl
    extends CNumberQuestionImpl {

  /**
   * Cut-off day for editing: it is compared by calendar day only, and null turns the read-only
   * rule off.
   */
  private Date firstDate;
  
  /**
   * Filled by addAnswerControl with one field per answer. It is a HashSet, so iterating it does
   * not follow date order.
   */
  private Collection<CBaseTextField<BigDecimal>> numberFields;
  
  private CText questionLabel;
  

  /**
   * Creates the empty set on first use, so callers of the getter never get null.
   */
  public Collection<CBaseTextField<BigDecimal>> getNumberFields() {
    if(numberFields == null) {
      numberFields = new HashSet<CBaseTextField<BigDecimal>>();
    }
    return numberFields;
  }
  
  
  /**
   * Constructor
   * 
   * @param reference
   * @param answer
   * @param firstDate
   */
  public CRolloverNumberQuestionImpl(IQuestionReference reference,
      QLFNumberAnswer answer, Date firstDate) {
    super(reference, answer);
    this.firstDate = firstDate;
  }
  

  @Override
  protected void addAnswerControl() {
    
    // Anonymous label that turns red whenever the question reference is mandatory and otherwise
    // keeps its default colour.
    questionLabel = new CTextImpl() {
      
      @Override
      public IColor getColor() {
        if (getReference().isMandatory()) {
          return BasicColor.RED;
        }
        else {
          return super.getColor();
        }
      }
      
    };
    questionLabel.setLabel(getQuestionLabel());
    questionLabel.setOnLabelClickedAction(new CAbstractQuestionImpl.OpenPreviousAnswerAssessmentAction());
    addControl((CMControl) questionLabel);
    
    // A TreeSet drops any answer that its comparator ranks equal to one already added, so two such
    // answers yield only one field.
    Collection<IAbstractAnswer<BigDecimal>> sortedAnswers = new TreeSet<IAbstractAnswer<BigDecimal>>(new DateComparator());
    sortedAnswers.add(getAnswer());
    // The raw cast lets the included answers go into the set whatever their declared element type;
    // it is unchecked.
    sortedAnswers.addAll((Collection) getAnswer().getIncludedAnswers());
    for (IAbstractAnswer<BigDecimal> includedAnswer : sortedAnswers) {
      // one number field per answer date
      CBaseTextField<BigDecimal> numberTextField = this.createRolloverControl(includedAnswer);
      
      String dateFormat = "";
      // Year-based periods show only the four-digit year; every other dimension shows a two-digit
      // month, a dot and the year.
      if (getQuestion().getOptions().getRolloverPeriod().getDimension().equals(TimeScaleDimension.YEAR)) {
        dateFormat = "yyyy";
      } else {
        dateFormat = "MM.yyyy";
      }
      
      String formatAnswerDateString = DateUtil.getDateByTemplate(dateFormat, includedAnswer.getAnswerDate());           
      // Replaces the translation-holder label set in createRolloverControl with this fixed,
      // untranslated string.
      numberTextField.setLabel(new TranslatableLabel(formatAnswerDateString, false));
      addControl(numberTextField);
      
      //Set min of answer constraint
      if(getAnswerConstraint().getMinValue() != null) {
        // These bounds are added on top of those that createRolloverControl already took from the
        // question's expected format.
        numberTextField.addValidators(new MinimumValidator(getAnswerConstraint().getMinValue()));
      }
      
      //Set max of answer constraint
      if(getAnswerConstraint().getMaxValue() != null) {
        numberTextField.addValidators(new MaximumValidator(getAnswerConstraint().getMaxValue()));
      }
    
      //Set max fraction digits
      if(getAnswerConstraint().getDecimals() != null) {
        numberTextField.setMaximumFractionDigits(getAnswerConstraint().getDecimals());
      } else {
        // Without a decimals constraint the field allows up to 12 fraction digits; either branch
        // overrides any limit set in createRolloverControl.
        numberTextField.setMaximumFractionDigits(12);
      }
      
      if(this.getReference().isMandatory()) {
        numberTextField.setMarkedAsRequired(true);
      }
      
      // Registered so that required validation and error highlighting can reach every field.
      this.getNumberFields().add(numberTextField);  
    }
    
  }
  
  /**
   * creates the number control for one rollover answer
   * 
   * @return the number control
   */
  private CBaseTextField<BigDecimal> createRolloverControl(final IAbstractAnswer includedAnswer) {
    final CTextField<BigDecimal> textField = new CTextFieldImpl<BigDecimal>() {
      @Override
      public CControl<BigDecimal> setState(ControlState state) {
        // Whenever the field is asked to become ACTIVE, an answer dated before firstDate is kept
        // read-only. The fixed evaluator pins that state so later state changes cannot reopen the
        // field.
        if (state.equals(ControlState.ACTIVE) && !getQuestion().getOptions().isPastAnswersEditable() && firstDate != null) {
          // we only take date, not time into account here
          String formatFirstDateString = DateUtil.getDateByTemplate("ddMMyyyy", firstDate);           
          Date formatFirstDate = DateUtil.toDate("ddMMyyyy", formatFirstDateString);
          // same for the answers
          String formatAnswerDateString = DateUtil.getDateByTemplate("ddMMyyyy", includedAnswer.getAnswerDate());           
          Date formatAnswerDate = DateUtil.toDate("ddMMyyyy", formatAnswerDateString);
          // the only things that are readonly are those answers, which have a date before the first date
          if (formatAnswerDate.before(formatFirstDate)) {
            this.setStateEvaluator(FixedStateEvaluator.READONLY);
            return super.setState(ControlState.READONLY);
          }
        } 
        return super.setState(state);
      }
            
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
    
    // Computed each time the label is translated; addAnswerControl later replaces this label with
    // a fixed string in the same format.
    textField.setLabel(new TranslatableLabel(new CustomTranslationHolder() {
      @Override
      public String getTranslation() {
        String dateFormat = "";
        if (getQuestion().getOptions().getRolloverPeriod().getDimension().equals(TimeScaleDimension.YEAR)) {
          dateFormat = "yyyy";
        } else {
          dateFormat = "MM.yyyy";
        }
        return DateUtil.getDateByTemplate(dateFormat, includedAnswer.getAnswerDate()); 
      }
    }));
    
    // Binds the field to the answer's "answer" property. getObjectClass reports BigDecimal even
    // while the property is null, so input is converted to that type.
    textField.setModel(new PropertyModel<BigDecimal>(includedAnswer, "answer") {
      @Override
      public Class<BigDecimal> getObjectClass() {
        return BigDecimal.class;
      }

      @Override
      public void setObject(BigDecimal object) {
        // A null clears the answer. Otherwise the value is rounded and stripped of trailing zeros,
        // and rebuilt from its plain string so it never keeps a negative scale: 100 strips to
        // 1E+2, and "100" is parsed back with scale 0.
        if (object == null) {
          super.setObject(null);
        } else {
          // set scale
          if (getAnswerConstraint().getDecimals() != null) {
            // The answer is rounded to the allowed decimals first. With 2 decimals, 1.005 becomes
            // 1.01 under the default rounding mode. The stripped form of the rounded value is
            // stored below.
            object = object.setScale(getAnswerConstraint().getDecimals(), NumberUtil.DEFAULT_ROUNDING_MODE);
          }
          // drop the scale of the number
          super.setObject(new BigDecimal(object.stripTrailingZeros().toPlainString()));
        }
      }
    });

    
    if(this.getReference().isMandatory()) {
      textField.setRequired(true, false);
    }
    
    // The expected format is cast to QLFNumber; any other format type throws ClassCastException
    // here.
    if (((QLFNumber) getQuestion().getExpectedFormatForAnswer()).getMaxValue() != null) {
      textField.addValidators(new MaximumValidator<BigDecimal>(((QLFNumber) getQuestion().getExpectedFormatForAnswer()).getMaxValue()));
    }

    if (((QLFNumber) getQuestion().getExpectedFormatForAnswer()).getMinValue() != null) {
      textField.addValidators(new MinimumValidator<BigDecimal>(((QLFNumber) getQuestion().getExpectedFormatForAnswer()).getMinValue()));
    }

    if (((QLFNumber) getQuestion().getExpectedFormatForAnswer()).getDecimals() != null) {
      textField.setMaximumFractionDigits(((QLFNumber) getQuestion().getExpectedFormatForAnswer()).getDecimals());
    }

    // Applies the same cut-off when the field is created, so a past answer starts read-only and is
    // not only locked once its state is later set.
    if (!getQuestion().getOptions().isPastAnswersEditable() && firstDate != null) {
      // we only take date, not time into account here
      String formatFirstDateString = DateUtil.getDateByTemplate("ddMMyyyy", firstDate);           
      Date formatFirstDate = DateUtil.toDate("ddMMyyyy", formatFirstDateString);
      
      // same for the answers
      String formatAnswerDateString = DateUtil.getDateByTemplate("ddMMyyyy", includedAnswer.getAnswerDate());           
      Date formatAnswerDate = DateUtil.toDate("ddMMyyyy", formatAnswerDateString);
      
      // the only things that are readonly are those answers, which have a date before the first date
      if (formatAnswerDate.before(formatFirstDate)) {
        textField.setState(CControl.ControlState.READONLY);
        textField.setStateEvaluator(FixedStateEvaluator.READONLY);
      }
    }
    
    
    // The trailing text is looked up on each translation request, not fixed when the field is
    // built.
    if (getQuestion().getQuestionAfterAnswer() != null) {
      // we use a trailing label to print the text after the answer behind the textfield
      textField.setTrailingLabel(new TranslatableLabel(new CustomTranslationHolder() {
        @Override
        public String getTranslation() {
          return getQuestion().getQuestionAfterAnswer().getTranslation();
        }
      }));
    }

    return textField;
  }


  /**
   * Gets the List of BigDecimal answers (without null) of the active number fields
   * 
   * @return the list of entered values.
   */
  @SuppressWarnings("unchecked")
  protected List<BigDecimal> getSelectedAnswersForValidating() {

    // Only ACTIVE fields count, so read-only past answers never satisfy the requirement. Converted
    // input reflects what was just entered, not the stored model, and empty fields give null and
    // are skipped.
    List<BigDecimal> selectedAnswers = new ArrayList<BigDecimal>();
    for (CBaseTextField<BigDecimal> entry : getNumberFields()) {
      if (entry.getState().equals(CControl.ControlState.ACTIVE)) {
        BigDecimal answerSelected = ControlUtility.getConvertedInput(entry);
        if (answerSelected != null) {
          selectedAnswers.add(answerSelected);
        }
      }
    }
    return selectedAnswers;
  }


  @Override
  @SuppressWarnings("unchecked")
  public boolean isRequiredValidationPassed(boolean shouldValidateInput) {
    // are the questions valid (check validation)
    if (shouldValidateInput && !isInputValid()) {
      // When input validation fails, the required check reports success so that only the
      // validation error is shown.
      return true;
    }
    QLFNumberAnswer answer = this.getAnswer();
    // Passes when at least one active field holds a value; a null answer or all-empty active
    // fields fail.
    if (answer != null) {
      List<BigDecimal> selectedAnswers = getSelectedAnswersForValidating();
      if (!selectedAnswers.isEmpty()) {
        return true;
      }
    }
    return false;

  }
  
  @Override
  protected CControl[] getControlsForRequiredErrorHighlighting() {
    // The label is always highlighted together with every active field; read-only fields are left
    // out.
    Collection<CControl> controlsAndLabel = new HashSet<CControl>();
    controlsAndLabel.add(questionLabel);
    for(CControl cont : getNumberFields()) {
      if(cont.getState().equals(CControl.ControlState.ACTIVE)) {
        controlsAndLabel.add(cont);
      }
    }
    return controlsAndLabel.toArray(new CControl[controlsAndLabel.size()]);
  }
  
  @Override
  protected CMControl getControlForRequiredErrorHighlighting() {
    // Takes whichever field the HashSet returns first, which need not be the earliest date, and
    // falls back to the parent when no field exists.
    return getNumberFields().isEmpty() ? super.getControlForRequiredErrorHighlighting() : (CMControl)getNumberFields().iterator().next();
  }
  
  @Override
  public void setMarkedAsRequired(boolean markedAsRequired) {
    // Sets the required flag on every field created by addAnswerControl. The label's red colour
    // does not change, because it reads isMandatory directly.
    for (CBaseTextField<BigDecimal> numberField : numberFields) {
      numberField.setRequired(markedAsRequired);
    }
  }
  
}

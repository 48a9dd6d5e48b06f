/*
 * Presents a question answered by picking a date in a calendar box whose value is bound to the
 * answer's answer property. addAnswerControl builds the box through createDateField and keeps it
 * in the dateBox field. The validation listener, the required check, error highlighting and
 * setMarkedAsRequired all read that field, so addAnswerControl has to run before any of them.
 * During validation, when the question's date constraint allows only future dates, any date not
 * after the start of today is reported as an error.
 */
package com.dradenor.suite.modules.qlf.frontend.controls.question.date;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.converter.impl.DateConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFDateAnswer;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFDate;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.controls.question.CAbstractQuestionImpl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.datebox.CDateBox;
import com.dradenor.suite.view.controls.datebox.CDateBoxImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.components.feedback.reporter.IFeedbackReporter;
import com.dradenor.suite.view.wicket.components.common.editable.processing.FormProcessingLifecycleListener;
import com.dradenor.suite.view.wicket.utils.validators.base.IValidatableObjectResolver;

import java.util.Date;

import org.apache.wicket.model.PropertyModel;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * {@link QLFQuestion Вопрос}, отвечать на который следует
 * путем выбора даты из календаря, предоставляемого
 * {@link CDateBox полем типа календарь}.
 */
@SuppressWarnings("serial")
@Configurable
public class CDateQuestionImpl extends CAbstractQuestionImpl<QLFQuestion, QLFDateAnswer> {

  private CDateBox dateBox;

  public CDateQuestionImpl(final IQuestionReference reference,
                           final QLFDateAnswer answer) {
    super(reference, answer);
    addFormProcessingLifecycleListener(new FormProcessingLifecycleListener() {

      @Override
      public void onValidate(final IFeedbackReporter feedbackReporter,
                             final IValidatableObjectResolver validatableObjectResolver) {
        final Date answerSelected = ControlUtility.getConvertedInput(dateBox);
        if (answerSelected != null) {

          // The cast expects the question's expected answer format to be a QLFDate, the same
          // assumption getAnswerConstraint makes.
          if (((QLFDate) getQuestion().getExpectedFormatForAnswer()).isOnlyAllowFutureDates()) {
            final java.util.Calendar now = java.util.Calendar.getInstance();
            final java.util.Calendar today = java.util.Calendar.getInstance();
            // clear() zeroes every field, so once year, month and day are set, today holds local
            // midnight of the current day.
            today.clear();
            today.set(java.util.Calendar.YEAR, now.get(java.util.Calendar.YEAR));
            today.set(java.util.Calendar.MONTH, now.get(java.util.Calendar.MONTH));
            today.set(java.util.Calendar.DAY_OF_MONTH, now.get(java.util.Calendar.DAY_OF_MONTH));

            // An equal date fails: a pick at today's midnight is rejected, while tomorrow's
            // midnight comes after it and passes.
            if (!answerSelected.after(today.getTime())) {
              DateConverter dateConverter = new DateConverter();
              // The message substitutes the selected date formatted for the current user and marks
              // the controls used for required-error highlighting.
              feedbackReporter.error(
                  new TranslatableLabel("exception.answer.validation.date").setSubstitutor(new SimpleSubstitutor(dateConverter.convertToString(answerSelected, CurrentUser.get()))),
                  getControlsForRequiredErrorHighlighting()
              );
            }
          }
        }
      }
    });
  }

  @Override
  protected void addAnswerControl() {
    dateBox = createDateField();
    dateBox.setLabel(getQuestionLabel());
    dateBox.setOnLabelClickedAction(new OpenPreviousAnswerAssessmentAction());
    // The required marker starts from the reference's mandatory flag; setMarkedAsRequired can
    // change it later.
    dateBox.setMarkedAsRequired(getReference().isMandatory());
    addControl((CMControl) dateBox);
  }

  protected CDateBox createDateField() {
    final CDateBox dateBox = new CDateBoxImpl() {

      @Override
      public Integer getWidth() {
        // Uses the presentment type's length as the width when it is set, and the box's default
        // width otherwise.
        return getReference().getPresentmentType().getLength() != null ?
            getReference().getPresentmentType().getLength() :
            super.getWidth();
      }
    };
    dateBox.setModel(new PropertyModel<Date>(getAnswer(), "answer") {

      @SuppressWarnings("unchecked")
      public Class<Date> getObjectClass() {
        return Date.class;
      }
    });

    return dateBox;
  }

  @Override
  protected final QLFDate getAnswerConstraint() {
    return (QLFDate) getQuestion().getExpectedFormatForAnswer();
  }

  @Override
  public boolean isRequiredValidationPassed(final boolean shouldValidateInput) {
    // Invalid input counts as passing this required check. Otherwise the check passes only when
    // the box holds a converted date, so an empty box returns false.
    if (shouldValidateInput && !isInputValid()) {
      return true;
    } else {
      final Date answerSelected = ControlUtility.getConvertedInput(dateBox);
      if (answerSelected != null) {
        return true;
      } else {
        return false;
      }
    }
  }

  @Override
  protected CMControl getControlForRequiredErrorHighlighting() {
    return (CMControl) dateBox;
  }

  @Override
  public void setMarkedAsRequired(boolean markedAsRequired) {
    // Forwards only to the date box and does not call the inherited implementation.
    dateBox.setMarkedAsRequired(markedAsRequired);
  }
}

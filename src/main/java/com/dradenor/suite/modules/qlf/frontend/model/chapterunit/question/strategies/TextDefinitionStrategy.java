/*
 * Builds the answer-definition tab for a text question. The controls are, in order, a maximum
 * character count, the allow-multiple-answers control, a separator, a logic expression field and
 * the min/max repetition controls. Both text fields are bound by property name to the answer
 * format, as maxLength and logicExpression. These are the values that TextConnectionsStrategy's
 * default-value validators read when they check a default answer.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.strategies;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.QuestionChapterUnit;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.wicket.utils.validators.CorrectRegExpValidator;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.NumberValidator;
import org.apache.wicket.validation.validator.StringValidator;

public class TextDefinitionStrategy extends AnswerDefinitionStrategy {

  @SuppressWarnings("unused")
  public TextDefinitionStrategy(QuestionChapterUnit chapterUnit) {
    super(chapterUnit);
  }

  @Override
  public void init() {
    CTextFieldImpl maxChatactersNumField = new CTextFieldImpl();
    maxChatactersNumField.setLabel(new TranslatableLabel("qlfQuestion.subtab.answerDefinition.maxCharNum"));
    maxChatactersNumField.setModel(new PropertyModel<>(getQuestionDTO().getExpectedFormatForAnswer(), "maxLength"));
    maxChatactersNumField.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getQuestionDTO(), "expectedFormatForAnswer.maxLength"));
    // The two range validators together accept only values from 0 through 1000, both ends
    // included.
    maxChatactersNumField.addValidators(NumberValidator.minimum(0l));
    maxChatactersNumField.addValidators(NumberValidator.maximum(1000l));
    getChapterControl().addControl(maxChatactersNumField);

    addAllowMultipleAnswersControl();

    getChapterControl().addControl(new CSeparatorImpl());

    // The expression is limited to 256 characters and must also pass CorrectRegExpValidator before
    // it is stored.
    final CTextFieldImpl logicalExpressionField = new CTextFieldImpl();
    logicalExpressionField.setLabel(new TranslatableLabel("qlfQuestion.subtab.answerDefinition.logicExpression"));
    logicalExpressionField.setModel(new PropertyModel<>(getQuestionDTO().getExpectedFormatForAnswer(), "logicExpression"));
    logicalExpressionField.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getQuestionDTO(), "expectedFormatForAnswer.logicExpression"));
    logicalExpressionField.addValidators(StringValidator.MaximumLengthValidator.maximumLength(256));
    logicalExpressionField.addValidators(new CorrectRegExpValidator());
    getChapterControl().addControl(logicalExpressionField);

    // Repetition controls come last, after the expression field.
    addMinMaxRepetiotionsControls();

  }
}

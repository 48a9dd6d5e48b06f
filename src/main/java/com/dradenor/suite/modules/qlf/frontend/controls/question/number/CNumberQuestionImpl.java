/*
 * Base for number questions: it fixes the answer type to QLFNumberAnswer and exposes the
 * question's expected answer format as a QLFNumber constraint, leaving the answer control to
 * subclasses.
 */
package com.dradenor.suite.modules.qlf.frontend.controls.question.number;

import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFNumberAnswer;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFNumber;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.controls.question.CAbstractQuestionImpl;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public abstract class CNumberQuestionImpl extends CAbstractQuestionImpl<QLFQuestion, QLFNumberAnswer> {

  protected CNumberQuestionImpl(IQuestionReference reference, QLFNumberAnswer answer) {
    super(reference, answer);
  }

  /**
   * The cast assumes the question's expected format is a QLFNumber; being final, subclasses cannot
   * substitute another constraint.
   */
  @Override
  protected final QLFNumber getAnswerConstraint() {
    return (QLFNumber) getQuestion().getExpectedFormatForAnswer();
  }
}

/*
 * Chooses and builds the question-control builder for one question reference, based on the answer
 * format its question expects. When no answer is given, a placeholder answer is made from the
 * question so that a builder can still be created. For a QLFQuestion, the format constraint's
 * interface selects one of six builders, and the answer is cast to the matching answer type. Any
 * other question gets a complex-question builder. The answer collection passed in is kept on the
 * factory and is handed on only to the character builder.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls.factories;

import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAttachmentAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFCharacterAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFDateAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFNumberAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFSelectedAnswer;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAttachment;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IDate;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.INumber;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.ISetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IText;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.model.controls.builders.AttachmentQuestionControlBuilder;
import com.dradenor.suite.modules.qlf.frontend.model.controls.builders.BaseQuestionControlBuilder;
import com.dradenor.suite.modules.qlf.frontend.model.controls.builders.CharacterQuestionControlBuilder;
import com.dradenor.suite.modules.qlf.frontend.model.controls.builders.ComplexQuestionControlBuilder;
import com.dradenor.suite.modules.qlf.frontend.model.controls.builders.DateQuestionControlBuilder;
import com.dradenor.suite.modules.qlf.frontend.model.controls.builders.EntityQuestionControlBuilder;
import com.dradenor.suite.modules.qlf.frontend.model.controls.builders.NumberQuestionControlBuilder;
import com.dradenor.suite.modules.qlf.frontend.model.controls.builders.SetOfPossibleAnswersControlBuilder;
import com.dradenor.suite.modules.qlf.services.builders.AnswerBuilder;
import com.dradenor.suite.modules.qlf.services.interfaces.AnswerService;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * Marked for Spring configuration, so the autowired field can be injected into instances created
 * with new.
 */
@Configurable
public class QLFQuestionControlsFactory {
  
  @Autowired AnswerService answerService;
  
  /**
   * Overwritten on every createBuilder call, so it holds only the collection from the most recent
   * call.
   */
  Collection<IAbstractAnswer> allAnswers;
  
  public QLFQuestionControlsFactory() {
    super();
  }
  
  /**
   * Returns null when a QLFQuestion's format constraint matches none of the six checked
   * interfaces. The answer's runtime type must fit the constraint, for example a QLFNumberAnswer
   * for an INumber constraint, or the cast throws ClassCastException.
   */
  public BaseQuestionControlBuilder createBuilder (QLFQuestionReference questionReference, IAbstractAnswer answer,
      Collection<IAbstractAnswer> allAnswers) {
    // Checked only when assertions are enabled; otherwise a null reference fails with a
    // NullPointerException further down.
    assert(questionReference != null);
    this.allAnswers = allAnswers;
    // A missing answer is replaced by a placeholder built from the question, so that the builders
    // below always receive a non-null answer.
    if (answer == null) {
      AnswerBuilder answerBuilder = new AnswerBuilder();
      answer = answerBuilder.createFakeAnswerByQuestion(questionReference.getQuestion());
    }
    // The type test uses the answer's question, not the reference's question, so for a supplied
    // answer that question decides which builder is chosen.
    if (answer.getQuestion() instanceof QLFQuestion) {
      IAnswerConstraint question = answer.getQuestion().getExpectedFormatForAnswer();
      BaseQuestionControlBuilder builder = null;
      // The constraint interfaces are tested in a fixed order, and the first match wins. A
      // constraint that implements several of them gets the earliest branch.
      if (question instanceof IText) {
        // Only the character builder receives the full answer collection.
        builder = new CharacterQuestionControlBuilder(questionReference, (QLFCharacterAnswer)answer, allAnswers);
      }
      else if (question instanceof INumber) {
        builder = new NumberQuestionControlBuilder(questionReference, (QLFNumberAnswer)answer);
      }
      else if (question instanceof IDate) {
        builder = new DateQuestionControlBuilder(questionReference, (QLFDateAnswer)answer);
      }
      else if (question instanceof IObjectSelection) {
        builder = new EntityQuestionControlBuilder(questionReference, (QLFObjectAnswer)answer);
      }
      else if (question instanceof ISetOfPossibleAnswers) {
        builder = new SetOfPossibleAnswersControlBuilder(questionReference, (QLFSelectedAnswer)answer);
      }
      else if (question instanceof IAttachment) {
        builder = new AttachmentQuestionControlBuilder(questionReference, (QLFAttachmentAnswer)answer);
      }
      return builder;
    }
    else {
      // Any question that is not a QLFQuestion is handled by the complex builder, whatever its
      // constraint is.
      return new ComplexQuestionControlBuilder(questionReference, (QLFAbstractAnswer)answer);
    }
  }
}

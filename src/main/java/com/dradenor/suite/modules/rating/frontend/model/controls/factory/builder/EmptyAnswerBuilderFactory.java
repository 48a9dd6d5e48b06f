/*
 * Chooses the empty-answer builder from the question's expected answer format: INumber gives the
 * number builder, ISetOfPossibleAnswers gives the possible-answers builder, and anything else,
 * including null, gives the text builder.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder;

import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.IAnswerConstraint;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.INumber;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.ISetOfPossibleAnswers;

public class EmptyAnswerBuilderFactory {

    public static EmptyAnswerBuilder getEmptyAnswerBuilder(IAbstractQuestion question) {

        EmptyAnswerBuilder builder = new EmptyTextAnswerBuilder();

        IAnswerConstraint constant = question.getExpectedFormatForAnswer();
        // INumber is checked first, so a constraint that implements both interfaces gets the
        // number builder.
        if (constant instanceof INumber) {
            builder = new EmptyNumberAnswerBuilder();
        } else if (constant instanceof ISetOfPossibleAnswers) {
            builder = new EmptySetPossibleAnswersBuilder();
        }
        // else the default is set
        return builder;
    }
}

/*
 * Builds a character question control, choosing between a multi-answer and a single-answer control
 * from the question's allow-multiple flag. Both kinds receive the reference, the answer and the
 * full answer collection.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls.builders;

import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFCharacterAnswer;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.controls.question.CAbstractQuestion;
import com.dradenor.suite.modules.qlf.frontend.controls.question.character.CMultipleCharacterQuestionImpl;
import com.dradenor.suite.modules.qlf.frontend.controls.question.character.CSingleCharacterQuestionImpl;

import java.util.Collection;

public class CharacterQuestionControlBuilder extends BaseQuestionControlBuilder<QLFCharacterAnswer> {

    /**
     * The full answer collection is passed unchanged to whichever control is built.
     */
    Collection<IAbstractAnswer> allAnswers;

    public CharacterQuestionControlBuilder(QLFQuestionReference reference, QLFCharacterAnswer answer, Collection<IAbstractAnswer> allAnswers) {
        super(reference, answer);
        this.allAnswers = allAnswers;
    }

    @Override
    public CAbstractQuestion buildControl() {
        IAbstractQuestion question = getQuestion();

        // The flag is read from getQuestion, so for a complex answer it comes from the reference's
        // question.
        if (question.isAllowMultipleAnswers()) {
            return new CMultipleCharacterQuestionImpl(reference, answer, allAnswers);
        } else {
            return new CSingleCharacterQuestionImpl(reference, answer, allAnswers);
        }
    }

}

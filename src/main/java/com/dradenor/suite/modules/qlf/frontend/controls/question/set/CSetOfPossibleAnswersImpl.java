/*
 * Base for question controls whose answer is picked from a set of possible answers. It finds the
 * answer constraint either on a plain question or on the constituent of a complex question at the
 * answer's position. Its helpers read and write the selected answer's included answers, matching
 * chosen options to the existing included-answer slots in position order.
 */
package com.dradenor.suite.modules.qlf.frontend.controls.question.set;

import com.dradenor.suite.kernel.util.PositionComparator;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFSelectedAnswer;
import com.dradenor.suite.modules.qlf.domain.question.Constituent;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFSetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.controls.question.CAbstractQuestionImpl;
import com.dradenor.suite.modules.qlf.frontend.model.components.common.reference.QuestionControlReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public abstract class CSetOfPossibleAnswersImpl extends CAbstractQuestionImpl<QLFAbstractQuestion, QLFSelectedAnswer> {

    protected CSetOfPossibleAnswersImpl(IQuestionReference reference, QLFSelectedAnswer answer) {
        super(reference, answer);
    }

    @Override
    protected final QLFSetOfPossibleAnswers getAnswerConstraint() {
        if (getQuestion() instanceof QLFQuestion) {
            // The cast assumes the expected format is a set of possible answers, and any other
            // format throws a ClassCastException.
            return (QLFSetOfPossibleAnswers) getQuestion().getExpectedFormatForAnswer();
        } else if (getQuestion() instanceof QLFComplexQuestion) {
            // For a complex question, the answer's position picks which constituent supplies the
            // constraint.
            final Constituent constituent = ((QLFComplexQuestion) getQuestion()).getComplexType().getConstituent(getAnswer().getPosition());
            return (QLFSetOfPossibleAnswers) constituent.getAnswerConstraint();
        } else {
            // Any other question type yields null, which a caller such as createRadioGroup would
            // then dereference.
            return null;
        }
    }

    protected List<IPossibleAnswer> getIncludedAnswers() {
        List<IPossibleAnswer> includedAnswersList = new ArrayList<IPossibleAnswer>();
        // Slots whose answer is null are skipped, so the list can be shorter than the number of
        // slots.
        for (IAbstractAnswer includedAnswer : getAnswer().getSortedIncludedAnswers()) {
            if (includedAnswer.getAnswer() != null) {
                includedAnswersList.add((IPossibleAnswer) includedAnswer.getAnswer());
            }
        }
        return includedAnswersList;
    }

    protected void setIncludedAnswers(List<IPossibleAnswer> possibleAnswers) {
        int i = 0;
        // A null argument is treated as an empty list, which clears every slot, and copying keeps
        // the sort from reordering the caller's list.
        final List<IPossibleAnswer> sortedPossibleAnswers = possibleAnswers == null ? new ArrayList<IPossibleAnswer>(0)
                : new ArrayList<IPossibleAnswer>(possibleAnswers);
        Collections.sort(sortedPossibleAnswers, new PositionComparator());
        // Slots are filled in order and never added. With three slots and answers at positions 5
        // and 2, slot 0 gets position 2, slot 1 gets position 5 and slot 2 becomes null. Answers
        // beyond the slot count are dropped.
        for (IAbstractAnswer abstractAnswer : getAnswer().getSortedIncludedAnswers()) {
            if (sortedPossibleAnswers.size() > i) {
                abstractAnswer.setAnswer(sortedPossibleAnswers.get(i));
            } else {
                abstractAnswer.setAnswer(null);
            }
            i++;
        }
    }

    /**
     * Subclasses switch their input control to immediate processing and refresh the given controls
     * on success.
     */
    public abstract void setImmediatelyProcessingMoment(QuestionControlReference... onSuccessComponents);

}

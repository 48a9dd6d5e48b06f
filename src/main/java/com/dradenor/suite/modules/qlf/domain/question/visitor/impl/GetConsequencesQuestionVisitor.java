/*
 * Collects the answer consequences that are currently active for the question held in the
 * visitor's DTO and returns them as one list. Both visit methods read the DTO passed to the
 * constructor rather than their question argument, so the argument only selects which branch runs.
 * A plain question reads getExpectedFormatForAnswer(), while a complex question reads
 * getAnswerConstraint(). Inactive consequences are skipped, so consequences switched off by
 * RemoveConsequenceQuestionVisitor no longer appear.
 */
package com.dradenor.suite.modules.qlf.domain.question.visitor.impl;

import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.AnswerConsequences;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.ISetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.dto.QLFAbstractQuestionDTO;

import java.util.ArrayList;
import java.util.Collection;

public class GetConsequencesQuestionVisitor extends QLFAbstractQuestionDTOVisitorWithResult {

    public GetConsequencesQuestionVisitor(QLFAbstractQuestionDTO questionDTO) {
        super(questionDTO);
    }

    @Override
    public Object visit(QLFQuestion question) {
        // The result has a fixed order: empty, then filled, then one entry per active answer or
        // object selection in the order the constraint yields them. Example: empty active, filled
        // inactive and two of three possible answers active gives a list of three.
        Collection<AnswerConsequences> answerConsequences = new ArrayList<>();

        IAnswerConstraint questionConstraint = questionDTO.getExpectedFormatForAnswer();
        if (questionConstraint.getConsequenceIfEmpty().isActive()) {
            answerConsequences.add(questionConstraint.getConsequenceIfEmpty());
        }
        if (questionConstraint.getConsequenceIfFilled().isActive()) {
            answerConsequences.add(questionConstraint.getConsequenceIfFilled());
        }

        // Only one of the two per-choice kinds is read, and a constraint that is neither
        // contributes just its empty and filled consequences.
        if (questionConstraint instanceof ISetOfPossibleAnswers) {
            for (IPossibleAnswer answer : ((ISetOfPossibleAnswers) questionConstraint).getPossibleAnswers()) {
                if (answer.getConsequenceIfSelected().isActive()) {
                    answerConsequences.add(answer.getConsequenceIfSelected());
                }
            }
        } else if (questionConstraint instanceof IObjectSelection) {
            for (IPossibleObjectSelection possibleObjectSelection : ((IObjectSelection) questionConstraint).getPossibleObjectSelections()) {
                if (possibleObjectSelection.getConsequenceIfSelected().isActive()) {
                    answerConsequences.add(possibleObjectSelection.getConsequenceIfSelected());
                }
            }
        }

        return answerConsequences;
    }

    @Override
    public Object visit(QLFComplexQuestion complexQuestion) {
        // Complex questions carry only empty and filled consequences, so this result holds at most
        // two entries.
        Collection<AnswerConsequences> answerConsequences = new ArrayList<>();

        if (questionDTO.getAnswerConstraint().getConsequenceIfEmpty().isActive()) {
            answerConsequences.add(questionDTO.getAnswerConstraint().getConsequenceIfEmpty());
        }
        if (questionDTO.getAnswerConstraint().getConsequenceIfFilled().isActive()) {
            answerConsequences.add(questionDTO.getAnswerConstraint().getConsequenceIfFilled());
        }

        return answerConsequences;
    }

}

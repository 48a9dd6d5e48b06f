/*
 * Performs a reverse lookup: given a consequence object, it returns the AnswerConsequenceType slot
 * that holds it in the wrapped DTO, or null. For simple questions it checks the empty slot, then
 * the filled slot, then each possible answer's selected consequence, then object selection. For
 * complex questions it checks only the empty and filled slots.
 */
package com.dradenor.suite.modules.qlf.domain.question.visitor.impl;

import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.AnswerConsequences;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.AnswerConsequenceType;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.ISetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.dto.QLFAbstractQuestionDTO;
import com.dradenor.suite.modules.qlf.domain.question.enums.BusinessClass;

/**
 * Visitor pattern to get current QLFQuestion consequence typ
 */
public class GetConsequenceTypeQuestionVisitor extends QLFAbstractQuestionDTOVisitorWithResult {

    /**
     * Compared with equals against each slot; it is never modified here.
     */
    private AnswerConsequences consequence;

    public GetConsequenceTypeQuestionVisitor(AnswerConsequences consequence,
            QLFAbstractQuestionDTO questionDTO) {

        super(questionDTO);
        this.consequence = consequence;
    }

    @Override
    public Object visit(QLFQuestion question) {
        IAnswerConstraint questionConstraint = questionDTO.getExpectedFormatForAnswer();
        // EMPTY is tested first, so an object held in both the empty and filled slots reports
        // EMPTY. Both slots must be non-null, since equals is called on them.
        if (questionConstraint.getConsequenceIfEmpty().equals(consequence)) {
            return AnswerConsequenceType.EMPTY;
        }
        if (questionConstraint.getConsequenceIfFilled().equals(consequence)) {
            return AnswerConsequenceType.FILLED;
        }
        // Reached only when neither the empty nor the filled slot matched; the first answer whose
        // selected consequence equals the argument decides.
        if (questionConstraint instanceof ISetOfPossibleAnswers) {
            for (IPossibleAnswer answer : ((ISetOfPossibleAnswers) questionConstraint).getPossibleAnswers()) {
                if (answer.getConsequenceIfSelected().equals(consequence)) {
                    return AnswerConsequenceType.SELECTED;
                }
            }
        }
        if (questionConstraint instanceof IObjectSelection) {
            // Here the result depends only on the type of the selected object: REGION yields
            // EXACT, and any other type falls through to null.
            if (((IObjectSelection) questionConstraint).getTypeOfSelectedObject().equals(BusinessClass.REGION)) {
                return AnswerConsequenceType.EXACT;
            }
        }
        // Null means no slot matched, and callers must handle it.
        return null;

    }

    @Override
    public Object visit(QLFComplexQuestion complexQuestion) {
        // The complex constraint is checked only for EMPTY, then FILLED; anything else yields
        // null.
        if (questionDTO.getAnswerConstraint().getConsequenceIfEmpty().equals(consequence)) {
            return AnswerConsequenceType.EMPTY;
        }
        if (questionDTO.getAnswerConstraint().getConsequenceIfFilled().equals(consequence)) {
            return AnswerConsequenceType.FILLED;
        }
        return null;

    }

}

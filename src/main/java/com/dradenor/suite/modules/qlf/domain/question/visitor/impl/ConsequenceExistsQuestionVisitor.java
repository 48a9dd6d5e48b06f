/*
 * Reports whether the wrapped DTO already holds a consequence of the type given at construction,
 * returning a Boolean typed as Object. For FILLED, EMPTY and SELECTED, a match counts only if its
 * consequence is active. For EXACT, any stored object selection with the same object id counts.
 * Complex questions are checked for FILLED and EMPTY only, so any other type yields false.
 */
package com.dradenor.suite.modules.qlf.domain.question.visitor.impl;

import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.AnswerConsequenceType;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.ISetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.dto.QLFAbstractQuestionDTO;

/**
 * Visitor that searches if consequence already exists in {@link QLFAbstractQuestionDTO} , and if it the case returns true
 */
public class ConsequenceExistsQuestionVisitor extends QLFAbstractQuestionDTOVisitorWithResult {

    private AnswerConsequenceType type;
    /**
     * Only SELECTED uses this, comparing it with equals against each possible answer.
     */
    private Object selection;
    /**
     * Only EXACT uses this, and only its object id is compared.
     */
    private IPossibleObjectSelection possibleObjectSelection;

    /**
     *
     * @param type type of consequence
     * @param selection value of the possible answer that was selected in
     * false/true case question among all possible answers
     * @param possibleObjectSelection value of the possible object selection
     * @param questionDTO
     */
    public ConsequenceExistsQuestionVisitor(AnswerConsequenceType type,
            Object selection,
            IPossibleObjectSelection possibleObjectSelection,
            QLFAbstractQuestionDTO questionDTO) {
        super(questionDTO);
        this.type = type;
        this.selection = selection;
        this.possibleObjectSelection = possibleObjectSelection;

    }

    @Override
    public Object visit(QLFQuestion question) {
        IAnswerConstraint questionConstraint = questionDTO.getExpectedFormatForAnswer();
        // type must not be null, because equals is called on it.
        if (type.equals(AnswerConsequenceType.FILLED)) {
            if (questionConstraint.getConsequenceIfFilled().isActive()) {
                return true;
            }
        } else if (type.equals(AnswerConsequenceType.EMPTY)) {
            if (questionConstraint.getConsequenceIfEmpty().isActive()) {
                return true;
            }
        } else if (type.equals(AnswerConsequenceType.SELECTED)) {
            // Without assertions enabled, a constraint that is not an ISetOfPossibleAnswers fails
            // at the cast with ClassCastException.
            assert selection != null;
            assert selection instanceof IPossibleAnswer;
            assert questionConstraint instanceof ISetOfPossibleAnswers;
            for (IPossibleAnswer ans : ((ISetOfPossibleAnswers) questionConstraint).getPossibleAnswers()) {
                // An answer counts only if it equals selection and its consequence is active; an
                // equal answer with an inactive consequence keeps the loop going.
                if (ans.equals(selection) && ans.getConsequenceIfSelected().isActive()) {
                    return true;
                }
            }
        } else if (type.equals(AnswerConsequenceType.EXACT)) {
            assert possibleObjectSelection != null;
            assert questionConstraint instanceof IObjectSelection;
            // Only object ids are compared, and activeness is not checked. For example, with
            // stored ids 7 and 9, probing id 9 returns true. Stored ids must be non-null, since
            // equals is called on them.
            for (IPossibleObjectSelection objectSelection : ((IObjectSelection) questionConstraint).getPossibleObjectSelections()) {
                if (objectSelection.getObjectId().equals(possibleObjectSelection.getObjectId())) {
                    return true;
                }
            }
        }
        // Also reached when type matches none of the four branches.
        return false;
    }

    @Override
    public Object visit(QLFComplexQuestion complexQuestion) {
        // SELECTED and EXACT fall through to false for complex questions.
        if (type.equals(AnswerConsequenceType.FILLED)) {
            if (questionDTO.getAnswerConstraint().getConsequenceIfFilled().isActive()) {
                return true;
            }
        } else if (type.equals(AnswerConsequenceType.EMPTY)) {
            if (questionDTO.getAnswerConstraint().getConsequenceIfEmpty().isActive()) {
                return true;
            }
        }
        return false;
    }
}

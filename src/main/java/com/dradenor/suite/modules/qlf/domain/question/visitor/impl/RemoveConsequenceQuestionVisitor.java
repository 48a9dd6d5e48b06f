/*
 * Switches off one consequence of the question held in the DTO, chosen by the type passed at
 * construction, so that GetConsequencesQuestionVisitor stops reporting it. For the empty, filled
 * and selected types, the consequence object stays in place with its score set to null and its
 * active flag set to false. For the exact type, the given object selection is removed from the
 * constraint's list instead. Complex questions handle only the empty and filled types, and any
 * other type leaves them unchanged.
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

public class RemoveConsequenceQuestionVisitor extends QLFAbstractQuestionDTOVisitor {

    /**
     * Picks the branch in each visit method; a null type throws NullPointerException at the first
     * equals call.
     */
    private AnswerConsequenceType type;
    /**
     * Read only for the SELECTED type, where it is compared by equals against each possible
     * answer.
     */
    private Object selection;
    /**
     * Read only for the EXACT type, as the element removed from the object selections. That branch
     * casts the constraint to IObjectSelection, so any other constraint throws ClassCastException.
     */
    private IPossibleObjectSelection possibleObjectSelection;

    public RemoveConsequenceQuestionVisitor(AnswerConsequenceType type, Object selection, IPossibleObjectSelection possibleObjectSelection, QLFAbstractQuestionDTO questionDTO) {
        super(questionDTO);
        this.type = type;
        this.selection = selection;
        this.possibleObjectSelection = possibleObjectSelection;
    }

    @Override
    public void visit(QLFQuestion question) {
        IAnswerConstraint questionConstraint = questionDTO.getExpectedFormatForAnswer();
        if (type.equals(AnswerConsequenceType.FILLED)) {
            questionConstraint.getConsequenceIfFilled().setScore(null);
            questionConstraint.getConsequenceIfFilled().setActive(false);
        } else if (type.equals(AnswerConsequenceType.EMPTY)) {
            questionConstraint.getConsequenceIfEmpty().setScore(null);
            questionConstraint.getConsequenceIfEmpty().setActive(false);
        } else if (type.equals(AnswerConsequenceType.SELECTED)) {
            // These asserts run only when assertions are enabled. Otherwise a selection that
            // matches no answer clears nothing, and every answer equal to it is cleared.
            assert selection != null;
            assert selection instanceof IPossibleAnswer;
            assert questionConstraint instanceof ISetOfPossibleAnswers;

            for (IPossibleAnswer ans : ((ISetOfPossibleAnswers) questionConstraint).getPossibleAnswers()) {
                if (ans.equals(selection)) {
                    ans.getConsequenceIfSelected().setScore(null);
                    ans.getConsequenceIfSelected().setActive(false);
                }
            }
        } else if (type.equals(AnswerConsequenceType.EXACT)) {
            ((IObjectSelection) questionConstraint).getPossibleObjectSelections().remove(possibleObjectSelection);
        }
    }

    @Override
    public void visit(QLFComplexQuestion complexQuestion) {
        IAnswerConstraint complexQuestionConstraint = questionDTO.getAnswerConstraint();
        if (type.equals(AnswerConsequenceType.FILLED)) {
            complexQuestionConstraint.getConsequenceIfFilled().setScore(null);
            complexQuestionConstraint.getConsequenceIfFilled().setActive(false);
        } else if (type.equals(AnswerConsequenceType.EMPTY)) {
            complexQuestionConstraint.getConsequenceIfEmpty().setScore(null);
            complexQuestionConstraint.getConsequenceIfEmpty().setActive(false);
        }
    }
}

/*
 * Attaches an AnswerConsequences to the answer constraint held by the wrapped question DTO, using
 * the AnswerConsequenceType given at construction to pick where. The visited question only selects
 * the overload, and every read and write goes through the inherited questionDTO field. Simple
 * questions work on getExpectedFormatForAnswer and handle FILLED, EMPTY, SELECTED and EXACT.
 * Complex questions work on getAnswerConstraint and handle only FILLED and EMPTY.
 */
package com.dradenor.suite.modules.qlf.domain.question.visitor.impl;

import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.AnswerConsequences;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.AnswerConsequenceType;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.ISetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.dto.QLFAbstractQuestionDTO;

public class AddConsequenceQuestionVisitor extends QLFAbstractQuestionDTOVisitor {

    private AnswerConsequences consequence;
    private AnswerConsequenceType type;
    /**
     * Used only for SELECTED and matched with equals against each possible answer.
     */
    private Object selection;
    /**
     * Used only for EXACT: it receives the consequence and is then appended to the constraint's
     * object selections.
     */
    private IPossibleObjectSelection possibleObjectSelection;

    /**
     *
     * @param consequence consequence to be added
     * @param type questions possible answer type,  filled, empty, specified
     * @param selection possible answer
     * @param possibleObjectSelection
     * @param questionDTO wrapper on question where/to which add consequence
     */
    public AddConsequenceQuestionVisitor(AnswerConsequences consequence,
            AnswerConsequenceType type,
            Object selection,
            IPossibleObjectSelection possibleObjectSelection,
            QLFAbstractQuestionDTO questionDTO) {
        super(questionDTO);
        this.consequence = consequence;
        this.type = type;
        this.selection = selection;
        this.possibleObjectSelection = possibleObjectSelection;
    }

    @Override
    public void visit(QLFQuestion question) {
        IAnswerConstraint questionAnswerConstraint = questionDTO.getExpectedFormatForAnswer();
        // Marking the consequence active matters because ConsequenceExistsQuestionVisitor and
        // ChangeTypeQuestionVisitor look only at active consequences, so an inactive one would
        // count as absent.
        consequence.setActive(true);
        // type must not be null, since equals is called on it.
        if (type.equals(AnswerConsequenceType.FILLED)) {
            questionAnswerConstraint.setConsequenceIfFilled(consequence);
        } else if (type.equals(AnswerConsequenceType.EMPTY)) {
            questionAnswerConstraint.setConsequenceIfEmpty(consequence);
        } else if (type.equals(AnswerConsequenceType.SELECTED)) {
            // These asserts run only with assertions enabled; otherwise, a constraint that is not
            // an ISetOfPossibleAnswers fails at the cast with ClassCastException.
            assert selection != null;
            assert selection instanceof IPossibleAnswer;
            assert questionAnswerConstraint instanceof ISetOfPossibleAnswers;
            // Every answer equal to selection receives the same consequence object. If none match,
            // nothing is attached, even though the consequence was marked active.
            for (IPossibleAnswer ans : ((ISetOfPossibleAnswers) questionAnswerConstraint).getPossibleAnswers()) {
                if (ans.equals(selection)) {
                    ans.setConsequenceIfSelected(consequence);
                }
            }
        } else if (type.equals(AnswerConsequenceType.EXACT)) {
            assert possibleObjectSelection != null;
            assert questionAnswerConstraint instanceof IObjectSelection;
            // The selection is added without comparing object ids to existing entries; that
            // comparison lives in ConsequenceExistsQuestionVisitor.
            possibleObjectSelection.setConsequenceIfSelected(consequence);
            ((IObjectSelection) questionAnswerConstraint).getPossibleObjectSelections().add(possibleObjectSelection);
        }
    }

    @Override
    public void visit(QLFComplexQuestion complexQuestion) {
        // Marks the consequence active for any type, but only FILLED and EMPTY attach it to the
        // complex constraint.
        consequence.setActive(true);
        if (type.equals(AnswerConsequenceType.FILLED)) {
            questionDTO.getAnswerConstraint().setConsequenceIfFilled(consequence);
        } else if (type.equals(AnswerConsequenceType.EMPTY)) {
            questionDTO.getAnswerConstraint().setConsequenceIfEmpty(consequence);
        }

    }

}

/*
 * Resets the wrapped DTO when the question switches between simple and complex. Each overload
 * first clears the DTO through the converter and then reads the previous answer constraint. It
 * copies that constraint's active consequences onto the new constraint. Last, when
 * objectTypeChanged is set, it also clears the main unsaved DTO data.
 */
package com.dradenor.suite.modules.qlf.domain.question.visitor.impl;

import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.dto.QLFAbstractQuestionConverter;
import com.dradenor.suite.modules.qlf.domain.question.dto.QLFAbstractQuestionDTO;

/**
 * Handle QLFAbstractQuestionDTO data on switching between Simple and Complex
 * Question
 */
public class ChangeTypeQuestionVisitor extends QLFAbstractQuestionDTOVisitor {

    private QLFAbstractQuestionConverter questionConverter;
    /**
     * Stays false when the two-argument constructor is used.
     */
    private boolean objectTypeChanged;

    /**
     *
     * @param questionDTO quiestionDTO on which data will be flashed
     * @param questionConverter converter from which DTO was created
     */
    public ChangeTypeQuestionVisitor(QLFAbstractQuestionDTO questionDTO,
            QLFAbstractQuestionConverter questionConverter) {
        this(questionDTO, questionConverter, false);

    }

    /**
     * @param questionDTO quiestionDTO on which data will be flashed
     * @param questionConverter converter from which DTO was created
     * @param objectTypeChanged if true, the main unsaved DTO data is cleared as well
     */
    public ChangeTypeQuestionVisitor(QLFAbstractQuestionDTO questionDTO,
            QLFAbstractQuestionConverter questionConverter,
            boolean objectTypeChanged) {
        super(questionDTO);
        this.questionConverter = questionConverter;
        this.objectTypeChanged = objectTypeChanged;
    }

    @Override
    public void visit(QLFQuestion question) {
        questionConverter.clearDTOData(questionDTO);
        // The previous constraint is read after clearDTOData, so that call must leave it in place
        // for the transfer to find anything.
        IAnswerConstraint answerConstraint = questionDTO.getPreviousAnswerConstraint();

        // The transfer runs before clearMainUnsavedDTOData, so the consequences are copied while
        // the DTO still holds the new constraint's target.
        transferConsequenceDataToNewSimpleQuestion(answerConstraint);
        if (objectTypeChanged) {
            questionConverter.clearMainUnsavedDTOData(questionDTO);
        }

    }

    @Override
    public void visit(QLFComplexQuestion complexQuestion) {
        questionConverter.clearDTOData(questionDTO);
        // Same sequence as the simple case, but the transfer targets getAnswerConstraint.
        IAnswerConstraint answerConstraint = questionDTO.getPreviousAnswerConstraint();

        transferConsequenceDataToNewComplexQuestion(answerConstraint);
        if (objectTypeChanged) {
            questionConverter.clearMainUnsavedDTOData(questionDTO);
        }
    }

    /**
     * A null previous constraint copies nothing; otherwise, both consequence getters must return
     * non-null, because isActive is called on them directly.
     */
    private void transferConsequenceDataToNewSimpleQuestion(IAnswerConstraint answerConstraint) {
        if (answerConstraint != null) {
            // The FILLED consequence is skipped when the DTO reports a set of possible answers.
            // For example, an active filled and an inactive empty consequence on a non-set
            // question yield only the filled one; the same object is reassigned, not copied.
            if (answerConstraint.getConsequenceIfFilled().isActive() && !questionDTO.isSetOfPossibleAnswers()) {
                questionDTO.getExpectedFormatForAnswer().setConsequenceIfFilled(answerConstraint.getConsequenceIfFilled());
            }
            if (answerConstraint.getConsequenceIfEmpty().isActive()) {
                questionDTO.getExpectedFormatForAnswer().setConsequenceIfEmpty(answerConstraint.getConsequenceIfEmpty());
            }
        }
    }

    /**
     * Unlike the simple case, an active FILLED consequence is copied whether or not the DTO is a
     * set of possible answers.
     */
    private void transferConsequenceDataToNewComplexQuestion(IAnswerConstraint answerConstraint) {

        if (answerConstraint != null) {
            if (answerConstraint.getConsequenceIfFilled().isActive()) {
                questionDTO.getAnswerConstraint().setConsequenceIfFilled(answerConstraint.getConsequenceIfFilled());
            }
            if (answerConstraint.getConsequenceIfEmpty().isActive()) {
                questionDTO.getAnswerConstraint().setConsequenceIfEmpty(answerConstraint.getConsequenceIfEmpty());
            }
        }
    }

}

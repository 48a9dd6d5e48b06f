/*
 * Responds to a change of the multiple-answers setting by handing the wrapped DTO to the
 * converter's clearDataAfterMultipleChange. Both question kinds take the same path, so the visited
 * object only triggers the call and its own state is not read.
 */
package com.dradenor.suite.modules.qlf.domain.question.visitor.impl;

import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.dto.QLFAbstractQuestionConverter;
import com.dradenor.suite.modules.qlf.domain.question.dto.QLFAbstractQuestionDTO;

/**
 * Visitor pattern to handle {@link QLFAbstractQuestionDTO} data on multipleAnswer property change
 */
public class ChangeMultipleQuestionVisitor extends QLFAbstractQuestionDTOVisitor {

    /**
     * Performs the clearing; the DTO is not inspected here.
     */
    private QLFAbstractQuestionConverter questionConverter;

    public ChangeMultipleQuestionVisitor(QLFAbstractQuestionDTO questionDTO,
            QLFAbstractQuestionConverter questionConverter) {
        super(questionDTO);
        this.questionConverter = questionConverter;
    }

    @Override
    public void visit(QLFQuestion question) {
        questionConverter.clearDataAfterMultipleChange(questionDTO);
    }

    @Override
    public void visit(QLFComplexQuestion complexQuestion) {
        questionConverter.clearDataAfterMultipleChange(questionDTO);
    }

}

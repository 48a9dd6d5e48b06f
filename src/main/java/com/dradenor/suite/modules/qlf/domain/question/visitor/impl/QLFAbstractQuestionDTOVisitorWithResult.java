/*
 * Base for visitors whose visit methods return a value: it keeps the question DTO given at
 * construction in a protected field that subclasses build their result from.
 */
package com.dradenor.suite.modules.qlf.domain.question.visitor.impl;

import com.dradenor.suite.modules.qlf.domain.question.dto.QLFAbstractQuestionDTO;
import com.dradenor.suite.modules.qlf.domain.question.visitor.IQLFQuestionVisitorWithResult;

public abstract class QLFAbstractQuestionDTOVisitorWithResult implements IQLFQuestionVisitorWithResult {

    protected QLFAbstractQuestionDTO questionDTO;

    public QLFAbstractQuestionDTOVisitorWithResult(QLFAbstractQuestionDTO questionDTO) {
        this.questionDTO = questionDTO;
    }
}

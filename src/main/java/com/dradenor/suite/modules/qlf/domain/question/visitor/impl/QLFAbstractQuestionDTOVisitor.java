/*
 * Base for visitors that return nothing: it keeps the question DTO given at construction in a
 * protected field that subclasses read and modify.
 */
package com.dradenor.suite.modules.qlf.domain.question.visitor.impl;

import com.dradenor.suite.modules.qlf.domain.question.dto.QLFAbstractQuestionDTO;
import com.dradenor.suite.modules.qlf.domain.question.visitor.IQLFQuestionVisitor;

public abstract class QLFAbstractQuestionDTOVisitor implements IQLFQuestionVisitor {

    protected QLFAbstractQuestionDTO questionDTO;

    public QLFAbstractQuestionDTOVisitor(QLFAbstractQuestionDTO questionDTO) {
        this.questionDTO = questionDTO;
    }
}

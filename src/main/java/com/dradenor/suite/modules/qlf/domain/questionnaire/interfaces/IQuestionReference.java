/*
 * Places a question inside a chapter. The generic argument IChapterReference fixes its parent as a
 * chapter reference, so questions never contain children. It carries a presentment type, a
 * mandatory flag, a first-column layout flag and an edit mode, and holds the question both
 * directly and through a pointer.
 */
package com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.presentmenttype.QLFQuestionPresentmentType;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.EvaluatorsMode;

/**
 * Reference of a question placed in a questionnaire chapter.
 */
public interface IQuestionReference extends IDomainObject, IAbstractReference<IChapterReference> {


    /**
     * The wildcard means callers get the question without knowing its answer type.
     */
    IAbstractQuestion<?> getQuestion();


    void setQuestion(IAbstractQuestion question);


    QLFQuestionPresentmentType getPresentmentType();


    void setPresentmentType(QLFQuestionPresentmentType presentmentType);


    IChapterReference getParent();


    void setParent(IChapterReference parent);


    IQuestionReference copy();


    IHistorizableObjectPointer getQuestionPointer();


    void setQuestionPointer(IHistorizableObjectPointer historizableObjectPointer);


    boolean isMandatory();


    EvaluatorsMode getEditMode();


    /**
     * Redeclared here so that it pairs with setFirstColumn below, which the base interface does
     * not declare.
     */
    @Override
    boolean isFirstColumn();


    void setFirstColumn(boolean firstColumn);


    void setMandatory(boolean isMandatory);
}

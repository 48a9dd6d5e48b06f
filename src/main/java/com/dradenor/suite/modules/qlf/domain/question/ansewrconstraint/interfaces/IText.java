/*
 * Text answer settings on top of the base constraint. They include length bounds, a logic
 * expression, a multi-line flag, case matching and a content restriction. With FIRSTX, only the
 * number of leading characters given by the restricted character count is compared with the
 * answers of the constraint question.
 */
package com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces;

import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.ContentRestrictionType;

/**
 * Answer constraint of a text question: length bounds, logic expression and the restriction of its
 * content to the answers of another question.
 */
public interface IText extends IAnswerConstraint {

    String getLogicExpression();

    void setLogicExpression(String logicExpression);

    Integer getMaxLength();

    void setMaxLength(Integer maxLength);

    Integer getMinLength();

    void setMinLength(Integer minLength);

    boolean isMultiLineText();

    void setMultiLineText(boolean multiLineText);

    ContentRestrictionType getRestrictionType();

    void setRestrictionType(ContentRestrictionType restrictionType);

    /**
     * Read together with FIRSTX; boxed, so it may be null.
     */
    Integer getRestrictedCharNum();

    void setRestrictedCharNum(Integer restrictedCharNum);

    /**
     * Read-only in this contract; there is no setter.
     */
    boolean isMatchCases();

    /**
     * The question whose answers limit what this text may contain.
     */
    QLFAbstractQuestion getConstraintQuestion();

    void setConstraintQuestion(QLFAbstractQuestion question);
}

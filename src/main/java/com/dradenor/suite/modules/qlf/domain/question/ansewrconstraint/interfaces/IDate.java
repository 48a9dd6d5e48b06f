/*
 * Two boolean settings on top of the base constraint, each with a getter and setter; as primitives
 * they are never null.
 */
package com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces;

/**
 * Answer constraint of a date question.
 */
public interface IDate extends IAnswerConstraint {

    boolean isOnlyAllowFutureDates();

    void setOnlyAllowFutureDates(boolean onlyAllowFutureDates);

    boolean isAllowEvergreen();

    void setAllowEvergreen(boolean allowEvergreen);
}

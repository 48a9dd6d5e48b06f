/*
 * Base contract shared by every answer constraint kind. It has two consequence slots, one for a
 * filled answer and one for an empty answer. The default value is typed as Object so that each
 * kind can return its own type; the set of possible answers, for example, returns one possible
 * answer.
 */
package com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces;

import com.dradenor.suite.kernel.domain.IDomainObjectVersionable;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.AnswerConsequences;

/**
 * Format a question expects for its answer, with the consequences of filling it or leaving it empty.
 */
public interface IAnswerConstraint extends IDomainObjectVersionable {

    AnswerConsequences getConsequenceIfFilled();

    void setConsequenceIfFilled(AnswerConsequences consequenceIfFilled);

    AnswerConsequences getConsequenceIfEmpty();

    void setConsequenceIfEmpty(AnswerConsequences consequenceIfEmpty);

    /**
     * The value a new answer starts with, or null.
     */
    Object getDefaultValue();
}

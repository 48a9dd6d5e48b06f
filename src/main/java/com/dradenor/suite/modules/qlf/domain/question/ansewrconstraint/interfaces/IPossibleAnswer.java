/*
 * One selectable answer. It is versionable and positionable, and its code is what identifies it
 * across versions. Its position decides its place in the sorted view of its set and is renumbered
 * by that set on add, remove and move, so callers should not assign it on their own.
 */
package com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces;

import com.dradenor.suite.kernel.domain.IDomainObjectVersionable;
import com.dradenor.suite.kernel.util.IPositionable;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.AnswerConsequences;

/**
 * One selectable answer of a set of possible answers, identified by its code across versions.
 */
public interface IPossibleAnswer extends IDomainObjectVersionable, IPositionable {

    /**
     * Boxed Long, so it may be null; getValueByCode compares it to a string through
     * String.valueOf.
     */
    Long getCode();

    void setCode(Long code);

    QLFMultilanguageString getDescription();

    void setDescription(QLFMultilanguageString description);

    QLFMultilanguageString getTitle();

    void setTitle(QLFMultilanguageString title);

    boolean isActive();

    void setActive(boolean active);

    /**
     * Zero-based slot within the owning set, running 0..n-1 after the set's add and remove.
     */
    Long getPosition();

    void setPosition(Long position);

    /**
     * Applied when this answer is the one selected.
     */
    AnswerConsequences getConsequenceIfSelected();

    void setConsequenceIfSelected(AnswerConsequences consequenceIfSelected);

    /**
     * True if both stand for the same answer, that is they have the same code.
     */
    boolean isCompatible(IPossibleAnswer answer);
}

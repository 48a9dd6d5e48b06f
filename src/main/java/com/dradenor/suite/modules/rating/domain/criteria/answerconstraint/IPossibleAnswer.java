/*
 * Contract of one entry in a set of possible answers: a multilanguage title and description, a
 * back-reference to the owning set, a position and, through IScored, its scores.
 */
package com.dradenor.suite.modules.rating.domain.criteria.answerconstraint;

import com.dradenor.suite.kernel.domain.IDomainObjectVersionable;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;

/**
 * One selectable answer of a set of possible answers; answers compare by position.
 */
public interface IPossibleAnswer extends IDomainObjectVersionable, IScored, Comparable<IPossibleAnswer> {

    EVAMultilanguageString getTitle();

    void setTitle(EVAMultilanguageString title);

    EVAMultilanguageString getDescription();

    void setDescription(EVAMultilanguageString description);

    ISetOfPossibleAnswers getOwner();

    void setOwner(ISetOfPossibleAnswers owner);

    Long getPosition();

    void setPosition(Long position);
}

/*
 * Constraint holding a Set of IPossibleAnswer with add and remove members. A Set keeps no
 * insertion order, so each answer's position is what orders them.
 */
package com.dradenor.suite.modules.rating.domain.criteria.answerconstraint;

import java.util.Set;

/**
 * Answer constraint of a criterion answered by choosing one of its possible answers.
 */
public interface ISetOfPossibleAnswers extends IAnswerConstraint {

    Set<IPossibleAnswer> getPossibleAnswers();

    /**
     * Adds the answer to this set; an answer without a position is placed after the others.
     */
    void addPossibleAnswer(IPossibleAnswer answer);

    void removePossibleAnswer(IPossibleAnswer answer);
}

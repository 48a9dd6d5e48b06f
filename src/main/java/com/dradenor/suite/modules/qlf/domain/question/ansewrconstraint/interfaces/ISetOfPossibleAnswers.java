/*
 * Contract for choice constraints. It offers the raw answer set, a position-ordered view and
 * position-keeping edits. Implementations keep order in each answer's position, not in the set.
 */
package com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces;

import java.util.Set;
import java.util.SortedSet;

/**
 * Answer constraint of a question answered by choosing among possible answers.
 */
public interface ISetOfPossibleAnswers extends IAnswerConstraint {

    /**
     * Unordered; use the sorted view when order matters.
     */
    Set<IPossibleAnswer> getPossibleAnswers();

    /**
     * The possible answers ordered by position.
     */
    SortedSet<IPossibleAnswer> getSortedPossibleAnswers();

    /**
     * Adds the answer at the end.
     */
    void addPossibleAnswer(IPossibleAnswer answer);

    /**
     * Removes the answer and closes the gap in the positions.
     */
    void removePossibleAnswer(IPossibleAnswer answer);

    /**
     * Swaps positions with one neighbour only, so all other answers keep theirs.
     */
    void moveUp(IPossibleAnswer answer);

    void moveDown(IPossibleAnswer answer);

    /**
     * The possible answer with the given code, or null.
     */
    IPossibleAnswer getValueByCode(String code);
}

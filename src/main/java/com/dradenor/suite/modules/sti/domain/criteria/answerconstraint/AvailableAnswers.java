/*
 * Maps each answer type to its constraint class, so a fresh constraint can be made by reflection.
 * StiText and StiSetOfPossibleAnswers return their matching constant from getAnswerType.
 */
package com.dradenor.suite.modules.sti.domain.criteria.answerconstraint;

/**
 * Answer types a criterion can expect, each standing for one answer constraint class.
 */
public enum AvailableAnswers {
    TEXT(StiText.class),
    SET_OF_POSSIBLE_ANSWERS(StiSetOfPossibleAnswers.class);

    private final Class<? extends StiAnswerConstraint> type;

    private AvailableAnswers(final Class<? extends StiAnswerConstraint> type) {
        this.type = type;
    }

    /**
     * A new, empty constraint of this answer type.
     */
    public StiAnswerConstraint getAnswerFormat() {
        try {
            // Each call builds a new object through the public no-argument constructor; reflective
            // failures are rethrown as IllegalStateException.
            return type.newInstance();
        } catch (InstantiationException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}

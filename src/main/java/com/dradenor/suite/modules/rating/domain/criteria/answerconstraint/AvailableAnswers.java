/*
 * Maps each answer type to its constraint class and can create an empty constraint of that type by
 * reflection.
 */
package com.dradenor.suite.modules.rating.domain.criteria.answerconstraint;

/**
 * Answer types a criterion can expect, each standing for one answer constraint class.
 */
public enum AvailableAnswers {
    SET_OF_POSSIBLE_ANSWERS(RatingSetOfPossibleAnswers.class),
    NUMBER(RatingNumber.class),
    TEXT(RatingText.class);

    private final Class<? extends RatingAnswerConstraint> type;

    private AvailableAnswers(Class<? extends RatingAnswerConstraint> type) {
        this.type = type;
    }

    /**
     * The constraint class of this answer type.
     */
    public Class<? extends RatingAnswerConstraint> getType() {
        return type;
    }

    /**
     * A new, empty constraint of this answer type.
     */
    public RatingAnswerConstraint getAnswerFormat() {
        try {
            // Class.newInstance calls the no-argument constructor; a missing or inaccessible one
            // raises a checked exception, which is rethrown below as IllegalStateException so
            // callers need not handle it.
            return type.newInstance();
        } catch (InstantiationException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}

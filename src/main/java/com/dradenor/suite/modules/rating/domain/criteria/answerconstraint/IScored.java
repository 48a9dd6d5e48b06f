/*
 * Get and set access to the Scores of a scored answer constraint or possible answer.
 */
package com.dradenor.suite.modules.rating.domain.criteria.answerconstraint;

/**
 * Carries the scores given for an answer.
 */
public interface IScored {

    Scores getScores();

    void setScores(Scores scores);
}

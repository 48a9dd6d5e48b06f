package com.dradenor.suite.modules.rating.domain.criteria.answerconstraint;

/**
 * Answer constraint of a numeric criterion.
 */
public interface INumber extends IAnswerConstraint, IScored {
}

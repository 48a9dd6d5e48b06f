package com.dradenor.suite.modules.rating.domain.criteria.answerconstraint;

/**
 * Answer constraint of a text criterion.
 */
public interface IText extends IAnswerConstraint, IScored {
}

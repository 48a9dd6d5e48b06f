/*
 * Versionable domain contract whose only extra member reports which AvailableAnswers type a
 * constraint represents.
 */
package com.dradenor.suite.modules.rating.domain.criteria.answerconstraint;

import com.dradenor.suite.kernel.domain.IDomainObjectVersionable;

/**
 * Format a criterion expects for its answer.
 */
public interface IAnswerConstraint extends IDomainObjectVersionable {

    AvailableAnswers getAnswerType();
}

/*
 * Choices for commenting on a score; Criterion stores the name, defaulting OPTIONAL.
 */
package com.dradenor.suite.modules.rating.domain.criteria;

public enum CriterionCommentForScore {
	OPTIONAL,
	MANDATORY,
	MANDATORY_FOR_SCORE_RANGE
}

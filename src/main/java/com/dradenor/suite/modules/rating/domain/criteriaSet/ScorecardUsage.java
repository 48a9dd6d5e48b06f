/*
 * Two scorecard usage values, as plain constants with no behavior.
 */
package com.dradenor.suite.modules.rating.domain.criteriaSet;

public enum ScorecardUsage {
    DIRECTLY, ONLY_VIA_TEMPLATE;
}

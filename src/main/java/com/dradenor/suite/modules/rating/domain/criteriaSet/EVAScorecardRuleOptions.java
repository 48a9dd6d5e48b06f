/*
 * Two options, persisted by name in EVAScorecardRule's rule column.
 */
package com.dradenor.suite.modules.rating.domain.criteriaSet;

public enum EVAScorecardRuleOptions {
    ALL, MATCHING_ORGANIZATIONS;
}

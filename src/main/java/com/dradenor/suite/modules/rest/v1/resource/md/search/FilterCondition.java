/*
 * Maps the short condition tokens used in filter parameters, such as "gte", to the data source's
 * Condition values.
 */
package com.dradenor.suite.modules.rest.v1.resource.md.search;

import com.google.common.base.Optional;
import com.dradenor.suite.datasource.filter.Condition;

enum FilterCondition {
    EQUALS("eq", Condition.EQUALS),
    NOT_EQUALS("ne", Condition.NOT_EQUALS),
    LESS_THAN("lt", Condition.LESS_THAN),
    EQUALS_OR_LESS_THAN("lte", Condition.EQUALS_OR_LESS_THAN),
    GREATER_THAN("gt", Condition.GREATER_THAN),
    CONTAINS("contain", Condition.CONTAINS),
    BEGINS_WITH("beg", Condition.BEGINS_WITH),
    EQUALS_OR_GREATER_THAN("gte", Condition.EQUALS_OR_GREATER_THAN);

    private String name;
    private Condition condition;

    private FilterCondition(String name, Condition condition) {
        this.name = name;
        this.condition = condition;
    }

    String getName() {
        return name;
    }

    Condition getCondition() {
        return condition;
    }

    /**
     * Scans all values for an exact, case-sensitive token match. For example, "lte" gives
     * EQUALS_OR_LESS_THAN, while "LTE", an unknown token or null gives absent.
     */
    static Optional<FilterCondition> findByName(String conditionName) {
        for (FilterCondition condition : values()) {
            if (condition.getName().equals(conditionName)) {
                return Optional.of(condition);
            }
        }

        return Optional.absent();
    }
}

package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

/**
 * The time interval of a date
 */
public enum TimeStatus {

    /**
     * Constant names matter: TimeStatusEnumToFacetEntryTransformer resolves them from query
     * strings with valueOf.
     */
    LAST_7_DAYS,
    LAST_4_WEEKS,
    LAST_6_MONTHS,
    LAST_12_MONTHS,
    BEFORE
}

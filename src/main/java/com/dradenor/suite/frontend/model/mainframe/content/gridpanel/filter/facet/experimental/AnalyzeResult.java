/*
 * Three outcomes an analysis of new filter data can return, from full reload to none.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

public enum AnalyzeResult {
    FULL_RELOAD,
    RELOAD,
    NONE
}

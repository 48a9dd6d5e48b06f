/*
 * Choices for how a portfolio report aggregates values per axis.
 */
package com.dradenor.suite.modules.report.definition.portfolio;

public enum PortfolioReportAggregationType {

    HIGHEST,
    MEDIUM,
    LOWEST,
    NEWEST;
}

/*
 * Sort options for a portfolio report axis: highest or lowest.
 */
package com.dradenor.suite.modules.report.definition.portfolio;

public enum PortfolioReportSortingType {

    HIGHEST,
    LOWEST
}

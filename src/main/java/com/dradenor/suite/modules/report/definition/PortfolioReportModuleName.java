/*
 * Names the portfolio report modules used as bubble report axes.
 */
package com.dradenor.suite.modules.report.definition;

public enum PortfolioReportModuleName {
    EVA, SI, QLF, RISK, CLA;
}

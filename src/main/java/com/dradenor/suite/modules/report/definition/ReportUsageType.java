/*
 * Lists the usage categories a report can belong to.
 */
package com.dradenor.suite.modules.report.definition;

public enum ReportUsageType {

    SINGLE_VIEW, COMPARISION, STATISTIC, DATA_ANALYSIS

}

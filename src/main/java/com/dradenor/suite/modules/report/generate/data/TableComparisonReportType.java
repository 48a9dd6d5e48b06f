/*
 * Names the two layouts a table comparison report can take.
 */
package com.dradenor.suite.modules.report.generate.data;

public enum TableComparisonReportType {
    SCORECARD,

    EVALUATION

}

/*
 * Holds the formatted result text for one criterion cell of a table comparison row.
 */
package com.dradenor.suite.modules.report.generate.data;

public class TableComparisonCriteriaDetail {

    private String resultFormatted;

    public String getResultFormatted() {
        return resultFormatted;
    }

    public void setResultFormatted(String resultFormatted) {
        this.resultFormatted = resultFormatted;
    }
}

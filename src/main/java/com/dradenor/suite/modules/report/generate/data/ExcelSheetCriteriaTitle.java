/*
 * Holds one criteria title string, set through the constructor or the setter; the no-argument form
 * leaves it null.
 */
package com.dradenor.suite.modules.report.generate.data;

public class ExcelSheetCriteriaTitle {
    private String criteriaTitle;

    public ExcelSheetCriteriaTitle(String criteriaTitle) {
        this.criteriaTitle = criteriaTitle;
    }

    public ExcelSheetCriteriaTitle() {
    }

    public String getCriteriaTitle() {
        return criteriaTitle;
    }

    public void setCriteriaTitle(String criteriaTitle) {
        this.criteriaTitle = criteriaTitle;
    }
}

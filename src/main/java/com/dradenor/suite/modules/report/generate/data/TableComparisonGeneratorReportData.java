/*
 * Collects what a table comparison report needs: the report type, the criteria column titles and
 * the evaluation rows. Both collections start as empty lists.
 */
package com.dradenor.suite.modules.report.generate.data;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Domain for table comparison generator report Data
 */
public class TableComparisonGeneratorReportData extends AbstractGeneratorReportData<TableComparisonDetail> {

    /**
     * Chooses between the scorecard and evaluation forms of the table; it stays null until it is
     * set.
     */
    private TableComparisonReportType tableComparisonReportType;


    public TableComparisonReportType getTableComparisonReportType() {
        return tableComparisonReportType;
    }

    public void setTableComparisonReportType(TableComparisonReportType tableComparisonReportType) {
        this.tableComparisonReportType = tableComparisonReportType;
    }

    /**
     * Column titles for the criteria; each row's criteria cells are expected to follow the same
     * order.
     */
    private Collection<ExcelSheetCriteriaTitle> criteriaTitles = new ArrayList<>();

    public Collection<ExcelSheetCriteriaTitle> getCriteriaTitles() {
        return criteriaTitles;
    }

    public void setCriteriaTitles(Collection<ExcelSheetCriteriaTitle> criteriaTitles) {
        this.criteriaTitles = criteriaTitles;
    }

    /**
     * Kept separately from the inherited detail collection, which uses the same row type.
     */
    private Collection<TableComparisonDetail> evaluations = new ArrayList<>();

    public Collection<TableComparisonDetail> getEvaluations() {
        return evaluations;
    }

    public void setEvaluations(Collection<TableComparisonDetail> evaluations) {
        this.evaluations = evaluations;
    }
}

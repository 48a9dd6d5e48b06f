/*
 * Summary report data that expands each stored rating into its display rows before output.
 */
package com.dradenor.suite.modules.report.generate.data;

import java.util.ArrayList;
import java.util.List;

public class EvaluationSummaryGeneratorReportData extends AbstractGeneratorReportData<EvaluationSummaryDetail> {

    private Number analyzingLevel;

    public Number getAnalyzingLevel() {
        return analyzingLevel;
    }

    public void setAnalyzingLevel(Number analyzingLevel) {
        this.analyzingLevel = analyzingLevel;
    }

    /**
     * Replaces the detail collection with each non-null rating's rows from prepareData, in order.
     * prepareData yields at least one row per rating, so the collection stays unchanged only when
     * it has no non-null entry.
     */
    public void prepareReport( int columnCount) {
        List<EvaluationSummaryDetail> summaryDetails = new ArrayList<EvaluationSummaryDetail>();
        for (EvaluationSummaryDetail detail : getDetailCollection()) {
            if (null != detail) {
                summaryDetails.addAll(detail.prepareData( columnCount));
            }
        }
        if (!summaryDetails.isEmpty()) {
            setDetailCollection(summaryDetails);
        }
    }
}

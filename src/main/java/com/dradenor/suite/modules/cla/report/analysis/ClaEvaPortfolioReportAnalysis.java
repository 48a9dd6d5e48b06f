/*
 * Configures the portfolio analysis that plots cla classifications on the X axis against eva data
 * on the Y axis. The getters give the superclass its two module names and the translation keys for
 * the chart and axis titles. analyze runs the superclass analysis first and then adjusts the time
 * ranges of the resulting data set before returning it.
 */
package com.dradenor.suite.modules.cla.report.analysis;

import com.dradenor.suite.modules.report.analysis.AbstractReportPortfolioAnalysis;
import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.modules.report.definition.portfolio.PortfolioReportAggregationType;
import com.dradenor.suite.modules.report.generate.data.portfolio.AbstractPortfolioReportDataSet;

public class ClaEvaPortfolioReportAnalysis extends AbstractReportPortfolioAnalysis {

    public PortfolioReportModuleName getModuleNameX() {
        return PortfolioReportModuleName.CLA;
    }

    public PortfolioReportModuleName getModuleNameY() {
        return PortfolioReportModuleName.EVA;
    }

    public String getChartTitle() {
        return "report.cpe.title";
    }
    
    public String getObjectXTitle() {
        return "report.parameter.cla.title.select.type";
    }

    public String getObjectYTitle() {
        return "subtab.evaRating.masterData.generalInfoContainer.type";
    }
    
    /**
     * Only results that are AbstractPortfolioReportDataSet instances are changed; any other result
     * object is returned untouched.
     */
    @Override
    public Object analyze() {
        Object reportData = super.analyze();
        // if y aggregation is NEWEST, then remove time for row axes values
        if (reportData instanceof AbstractPortfolioReportDataSet) {
            // The report is cast to IPortfolioReport, so getReport() must return one here. For
            // example, with Y aggregation NEWEST the Y time range becomes null, while any other
            // aggregation keeps the range the data set already holds.
            if (PortfolioReportAggregationType.NEWEST.equals(((IPortfolioReport)getReport()).getAggregationY())) {
                ((AbstractPortfolioReportDataSet)reportData).setTimeRangeY(null);
            } else {
                ((AbstractPortfolioReportDataSet)reportData).setTimeRangeY(((AbstractPortfolioReportDataSet)reportData).getTimeRangeY());
            }
            // no matter what the x aggregation is always newest for this module
            ((AbstractPortfolioReportDataSet)reportData).setTimeRangeX(null);
        }
        return reportData;
    }
    
}

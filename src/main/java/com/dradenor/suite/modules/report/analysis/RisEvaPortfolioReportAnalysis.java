/*
 * Plots risk data on the x axis against EVA data on the y axis. analyze first runs the shared
 * portfolio analysis and then adjusts the resulting data set: the x time range is always cleared,
 * and the y time range is cleared only when the report's y aggregation is NEWEST.
 */
package com.dradenor.suite.modules.report.analysis;

import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.modules.report.definition.portfolio.PortfolioReportAggregationType;
import com.dradenor.suite.modules.report.generate.data.portfolio.AbstractPortfolioReportDataSet;

public class RisEvaPortfolioReportAnalysis extends AbstractReportPortfolioAnalysis {

    @Override
    public PortfolioReportModuleName getModuleNameX() {
        return PortfolioReportModuleName.RISK;
    }

    @Override
    public PortfolioReportModuleName getModuleNameY() {
        return PortfolioReportModuleName.EVA;
    }

    @Override
    public String getChartTitle() {
        return "report.rpe.title";
    }

    @Override
    public String getObjectXTitle() {
        return "ris.portfolio.report.title.type"; // the same as RIS
    }

    @Override
    public String getObjectYTitle() {
        return "subtab.evaRating.masterData.generalInfoContainer.type";
    }

    @Override
    public Object analyze() {
        Object dataSet = super.analyze();

        // A result that is not an AbstractPortfolioReportDataSet is returned unchanged.
        if (dataSet instanceof AbstractPortfolioReportDataSet){
            // NEWEST is the receiver of equals, so a null y aggregation falls into the else
            // branch, where the y time range is kept as the shared analysis set it.
            if(PortfolioReportAggregationType.NEWEST.equals(((IPortfolioReport)getReport()).getAggregationY())){
                ((AbstractPortfolioReportDataSet)dataSet).setTimeRangeY(null);
            } else {
                ((AbstractPortfolioReportDataSet)dataSet).setTimeRangeY(((AbstractPortfolioReportDataSet)dataSet).getTimeRangeY());
            }
            ((AbstractPortfolioReportDataSet) dataSet).setTimeRangeX(null);
        }

        return dataSet;
    }

}

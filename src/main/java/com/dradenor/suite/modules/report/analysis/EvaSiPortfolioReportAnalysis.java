/*
 * Sets up a portfolio analysis with EVA as the X module and SI as the Y module, and supplies the
 * chart and axis title strings. It runs the inherited analysis and then moves time ranges on the
 * resulting dataset so that only the X axis can carry one.
 */
package com.dradenor.suite.modules.report.analysis;

import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.modules.report.definition.portfolio.PortfolioReportAggregationType;
import com.dradenor.suite.modules.report.generate.data.portfolio.AbstractPortfolioReportDataSet;

public class EvaSiPortfolioReportAnalysis extends AbstractReportPortfolioAnalysis
{

    public PortfolioReportModuleName getModuleNameX()
    {
        return PortfolioReportModuleName.EVA;
    }

    public PortfolioReportModuleName getModuleNameY()
    {
        return PortfolioReportModuleName.SI;
    }

    public String getChartTitle()
    {
        return "com.dradenor.suite.modules.report.domain.process.EvaSiPortfolioReport";
    }

    public String getObjectXTitle()
    {
        return "subtab.evaRating.masterData.generalInfoContainer.type";
    }

    public String getObjectYTitle()
    {
        return "si.distribution.title.type";
    }

    @Override
    public Object analyze()
    {
        // Results that are not an AbstractPortfolioReportDataSet are returned unchanged.
        final Object reportData = super.analyze();
        if (reportData instanceof AbstractPortfolioReportDataSet)
        {
            // With NEWEST aggregation on X, no time range is kept. Otherwise X takes the range the
            // inherited analysis left on Y, so this copy must run before Y is cleared below.
            if (PortfolioReportAggregationType.NEWEST.equals(((IPortfolioReport) getReport()).getAggregationX()))
            {

                ((AbstractPortfolioReportDataSet) reportData).setTimeRangeX(null);
            }
            else
            {
                ((AbstractPortfolioReportDataSet) reportData).setTimeRangeX(((AbstractPortfolioReportDataSet) reportData).getTimeRangeY());
            }

            ((AbstractPortfolioReportDataSet) reportData).setTimeRangeY(null);

        }
        return reportData;
    }

}

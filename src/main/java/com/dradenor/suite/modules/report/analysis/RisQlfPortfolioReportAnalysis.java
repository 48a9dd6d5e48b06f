/*
 * Plots risk data on the x axis against QLF data on the y axis. After the shared portfolio
 * analysis runs, analyze clears the y aggregation on the resulting data set.
 */
package com.dradenor.suite.modules.report.analysis;

import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;
import com.dradenor.suite.modules.report.generate.data.portfolio.AbstractPortfolioReportDataSet;

public class RisQlfPortfolioReportAnalysis extends AbstractReportPortfolioAnalysis {

    @Override
    public PortfolioReportModuleName getModuleNameX() {
        return PortfolioReportModuleName.RISK;
    }

    @Override
    public PortfolioReportModuleName getModuleNameY() {
        return PortfolioReportModuleName.QLF;
    }

    @Override
    public String getChartTitle() {
        return "report.rpq.title";
    }

    @Override
    public String getObjectXTitle() {
        return "ris.portfolio.report.title.type"; // the same as RIS
    }

    @Override
    public String getObjectYTitle() {
        return "qlf.portfolio.report.title.requirement";
    }

    @Override
    public Object analyze() {
        Object dataSet = super.analyze();
        // Results of any other type pass through unchanged; only an AbstractPortfolioReportDataSet
        // has its y aggregation set to null.
        if (dataSet instanceof AbstractPortfolioReportDataSet) {
            ((AbstractPortfolioReportDataSet) dataSet).setAggregationY(null);
        }
        return dataSet;
    }
}

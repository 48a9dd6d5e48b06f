/*
 * Configures the portfolio analysis that plots cla classifications on the X axis against qlf
 * requirements on the Y axis. It supplies the module names and the title translation keys, and
 * after running the superclass analysis it clears the Y aggregation.
 */
package com.dradenor.suite.modules.cla.report.analysis;

import com.dradenor.suite.modules.report.analysis.AbstractReportPortfolioAnalysis;
import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;
import com.dradenor.suite.modules.report.generate.data.portfolio.AbstractPortfolioReportDataSet;

public class ClaQlfPortfolioReportAnalysis extends AbstractReportPortfolioAnalysis {

    public PortfolioReportModuleName getModuleNameX() {
        return PortfolioReportModuleName.CLA;
    }

    public PortfolioReportModuleName getModuleNameY() {
        return PortfolioReportModuleName.QLF;
    }

    public String getChartTitle() {
        return "report.cpq.title";
    }
    
    public String getObjectXTitle() {
        return "report.parameter.cla.title.select.type";
    }

    public String getObjectYTitle() {
        return "qlf.portfolio.report.title.requirement";
    }
    
    /**
     * When the result is an AbstractPortfolioReportDataSet, its Y aggregation is set to null so
     * the row axis is left unaggregated. Any other result passes through unchanged.
     */
    @Override
    public Object analyze() {
        Object reportData = super.analyze();
        // no aggregation for row axes
        if (reportData instanceof AbstractPortfolioReportDataSet) {
            ((AbstractPortfolioReportDataSet)reportData).setAggregationY(null);
        }
        return reportData;
    }
    
}

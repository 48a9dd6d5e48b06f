/*
 * Configures the portfolio analysis that plots cla classification types on the X axis against risk
 * types on the Y axis. It supplies the module names and the chart and axis title translation keys
 * to the superclass, which does the analysis.
 */
package com.dradenor.suite.modules.cla.report.analysis;

import com.dradenor.suite.modules.report.analysis.AbstractReportPortfolioAnalysis;
import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;

public class ClaRisPortfolioReportAnalysis extends AbstractReportPortfolioAnalysis {

    public PortfolioReportModuleName getModuleNameX() {
        return PortfolioReportModuleName.CLA;
    }

    public PortfolioReportModuleName getModuleNameY() {
        return PortfolioReportModuleName.RISK;
    }

    /**
     * Translation key for the chart title.
     */
    public String getChartTitle() {
        return "report.cpr.title";
    }

    public String getObjectXTitle() {
        return "report.parameter.cla.title.select.type";
    }

    public String getObjectYTitle() {
        return "ris.portfolio.report.title.type";
    }
}

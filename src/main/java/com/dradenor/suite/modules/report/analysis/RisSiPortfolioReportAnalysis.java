/*
 * Sets up the shared portfolio analysis to plot risk data on the x axis against SI data on the y
 * axis. It returns key strings for the chart title and the axis object titles and adds no other
 * logic.
 */
package com.dradenor.suite.modules.report.analysis;

import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;

public class RisSiPortfolioReportAnalysis extends AbstractReportPortfolioAnalysis {

    @Override
    public PortfolioReportModuleName getModuleNameX() {
        return PortfolioReportModuleName.RISK;
    }

    @Override
    public PortfolioReportModuleName getModuleNameY() {
        return PortfolioReportModuleName.SI;
    }

    @Override
    public String getChartTitle() {
        return "report.rpi.title";
    }

    @Override
    public String getObjectXTitle() {
        return "ris.portfolio.report.title.type"; // the same as RIS
    }

    @Override
    public String getObjectYTitle() {
        return "si.distribution.title.type";
    }

}

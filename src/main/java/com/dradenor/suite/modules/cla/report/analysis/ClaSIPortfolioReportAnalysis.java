/*
 * Configures the portfolio analysis that plots cla classification types on the X axis against si
 * types on the Y axis. It supplies the two module names and the title translation keys to
 * AbstractReportPortfolioAnalysis.
 */
package com.dradenor.suite.modules.cla.report.analysis;

import com.dradenor.suite.modules.report.analysis.AbstractReportPortfolioAnalysis;
import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;

public class ClaSIPortfolioReportAnalysis extends AbstractReportPortfolioAnalysis {

    public PortfolioReportModuleName getModuleNameX() {
        return PortfolioReportModuleName.CLA;
    }

    public PortfolioReportModuleName getModuleNameY() {
        return PortfolioReportModuleName.SI;
    }

    public String getChartTitle() {
        // The chart title key here is a fully qualified report domain class name rather than a
        // dotted report key.
        return "com.dradenor.suite.modules.cla.report.domain.ClaSIPortfolioReport";
    }
    
    public String getObjectXTitle() {
        return "report.parameter.cla.title.select.type";
    }

    public String getObjectYTitle() {
        return "si.distribution.title.type";
    }
    
}

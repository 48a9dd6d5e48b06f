package com.dradenor.suite.modules.report.analysis;

import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;

import java.util.Map;

/**
 * Contract for portfolio analysers: the module of each axis, the chart title key and the pairing
 * of suppliers.
 */
public interface IPortfolioReportAnalysis {

    /***
     * @param report - current report
     * @param xModuleName - PortfolioReportModule of X axis
     * @param yModuleName - PortfolioReportModule of Y axis
     * @return bunch of suppliers for document
     */
    Map<Long, Object[]> getSuppliersBunch(IPortfolioReport report, PortfolioReportModuleName xModuleName, PortfolioReportModuleName yModuleName);

    PortfolioReportModuleName getModuleNameX();

    PortfolioReportModuleName getModuleNameY();

    /**
     * Returns a translation key; analyze translates it before using it as the chart title.
     */
    String getChartTitle();
}

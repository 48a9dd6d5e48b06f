/*
 * Configures a portfolio report with QLF on the X axis and SI on the Y axis, and supplies message
 * keys for the chart and axis titles. analyze runs the inherited analysis and then clears the X
 * aggregation on the resulting data set.
 */
package com.dradenor.suite.modules.report.analysis;

import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;
import com.dradenor.suite.modules.report.generate.data.portfolio.AbstractPortfolioReportDataSet;

public class QlfSiPortfolioReportAnalysis
    extends AbstractReportPortfolioAnalysis {

  @Override
  public PortfolioReportModuleName getModuleNameX(){
    return PortfolioReportModuleName.QLF;
  }

  @Override
  public PortfolioReportModuleName getModuleNameY(){
    return PortfolioReportModuleName.SI;
  }

  @Override
  public String getChartTitle(){
    return "report.qpi.title";
  }

  @Override
  public String getObjectXTitle(){
    return "qlf.portfolio.report.title.requirement";
  }

  @Override
  public String getObjectYTitle(){
    return "si.distribution.title.type";
  }

  @Override
  public Object analyze(){
    // The X aggregation is cleared only for portfolio data set results; other results pass through
    // unchanged.
    Object reportData = super.analyze();

    if(reportData instanceof AbstractPortfolioReportDataSet){
      ((AbstractPortfolioReportDataSet)reportData).setAggregationX(null);
    }

    return reportData;
  }

}

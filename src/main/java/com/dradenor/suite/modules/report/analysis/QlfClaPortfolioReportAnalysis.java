/*
 * Configures a portfolio report with QLF on the X axis and CLA on the Y axis, and supplies message
 * keys for the chart and axis titles. analyze runs the inherited analysis and then clears the X
 * aggregation on the resulting data set.
 */
package com.dradenor.suite.modules.report.analysis;

import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;
import com.dradenor.suite.modules.report.generate.data.portfolio.AbstractPortfolioReportDataSet;

public class QlfClaPortfolioReportAnalysis
    extends AbstractReportPortfolioAnalysis {

  @Override
  public PortfolioReportModuleName getModuleNameX(){
    return PortfolioReportModuleName.QLF;
  }

  @Override
  public PortfolioReportModuleName getModuleNameY(){
    return PortfolioReportModuleName.CLA;
  }

  @Override
  public String getChartTitle(){
    return "report.qpc.title";
  }

  @Override
  public String getObjectXTitle(){
    return "qlf.portfolio.report.title.requirement";
  }

  @Override
  public String getObjectYTitle(){
    return "report.parameter.cla.title.select.type";
  }

  @Override
  public Object analyze(){
    // The X aggregation is cleared only when the result is a portfolio data set; any other result
    // is returned unchanged.
    Object reportData = super.analyze();

    if(reportData instanceof AbstractPortfolioReportDataSet){
      ((AbstractPortfolioReportDataSet)reportData).setAggregationX(null);
    }

    return reportData;
  }

}

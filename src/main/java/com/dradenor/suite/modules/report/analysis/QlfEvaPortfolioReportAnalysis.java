/*
 * Configures a portfolio report with QLF on the X axis and EVA on the Y axis, and supplies message
 * keys for the chart and axis titles. analyze runs the inherited analysis and then adjusts the
 * time ranges and aggregation on the resulting data set. The translations are those of the parent,
 * returned in a new map.
 */
package com.dradenor.suite.modules.report.analysis;

import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.modules.report.definition.portfolio.PortfolioReportAggregationType;
import com.dradenor.suite.modules.report.generate.data.portfolio.AbstractPortfolioReportDataSet;

import java.util.HashMap;
import java.util.Map;

public class QlfEvaPortfolioReportAnalysis
    extends AbstractReportPortfolioAnalysis {

  @Override
  public PortfolioReportModuleName getModuleNameX(){
    return PortfolioReportModuleName.QLF;
  }

  @Override
  public PortfolioReportModuleName getModuleNameY(){
    return PortfolioReportModuleName.EVA;
  }

  @Override
  public String getChartTitle(){
    return "report.qpe.title";
  }

  @Override
  public String getObjectXTitle(){
    return "qlf.portfolio.report.title.requirement";
  }

  @Override
  public String getObjectYTitle(){
    return "subtab.evaRating.masterData.generalInfoContainer.type";
  }

  @Override
  public Object analyze(){
    Object reportData = super.analyze();

    if(reportData instanceof AbstractPortfolioReportDataSet){
      // When the report's Y aggregation is NEWEST, the Y time range is dropped. Otherwise it is
      // set to its own current value, which leaves it as it was.
      if(PortfolioReportAggregationType.NEWEST.equals(((IPortfolioReport)this.getReport()).getAggregationY())){
        ((AbstractPortfolioReportDataSet)reportData).setTimeRangeY(null);
      }
      else{
        ((AbstractPortfolioReportDataSet)reportData).setTimeRangeY(((AbstractPortfolioReportDataSet)reportData).getTimeRangeY());
      }

      ((AbstractPortfolioReportDataSet)reportData).setTimeRangeX(null);
      ((AbstractPortfolioReportDataSet)reportData).setAggregationX(null);
    }

    return reportData;
  }

  @Override
  public Map<String, String> getReportTranslations(){
    // Returns a new map filled with the inherited entries, so callers can add to it without
    // changing the map the parent returned.
    Map<String, String> translations = new HashMap<String, String>();
    translations.putAll(super.getReportTranslations());
    return translations;
  }

}

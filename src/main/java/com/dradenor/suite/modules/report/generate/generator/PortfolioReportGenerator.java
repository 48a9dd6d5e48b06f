/*
 * Supplies the portfolio report's template path, output file name, data rows, page setup and
 * template parameters by overriding AbstractReportGenerator. Rows come from the data object's
 * prepared data. The parameters pass the data object itself, the formatted date, the title twice
 * under pheadline and pReportTitle, and the bubble description. Translations are merged last.
 * Preview mode turns off pagination; otherwise an A4 landscape header or footer is added.
 */
package com.dradenor.suite.modules.report.generate.generator;

import com.google.common.collect.Maps;
import com.dradenor.suite.modules.report.generate.data.PortfolioReportData;

import java.util.Collection;
import java.util.Map;

import net.sf.jasperreports.engine.design.JasperDesign;

public class PortfolioReportGenerator extends AbstractReportGenerator<PortfolioReportData>
{
  static final String REPORT_TEMPLATE_NAME = "/com/dradenor/suite/modules/report/generate/template/PortfolioReportView.jrxml";
  static final String REPORT_FILE_NAME = "RiskPortfolio_report";

  @Override
  protected Collection getData()
  {
    // With no data set this returns null, but initParameters assumes data is present.
    if (getGeneratorReportData() == null)
      return null;

    return getGeneratorReportData().getPreparedData();
  }

  @Override
  protected void prepareReport()
  {
    final JasperDesign jasperDesign = getJasperDesign();
    // A null design is left untouched and no page setup is applied.
    if (jasperDesign != null)
    {
      if (isShowPreviewMode())
        jasperDesign.setIgnorePagination(true);
      else
        addProductA4LandscapeHeaderOrFooter(jasperDesign, this);
    }
  }

  @Override
  protected Map initParameters()
  {
    final Map parameters = Maps.newHashMap();
    fillReportLogoImageAndHeadLine(parameters);
    parameters.put("pData", getGeneratorReportData());
    parameters.put("pnow", getGeneratorReportData().getNowDateFormatted());
    parameters.put("pheadline", getGeneratorReportData().getReportTitle());
    parameters.put("pbubbleDescription", getGeneratorReportData().getBubbleDescription());
    parameters.put("pReportTitle", getGeneratorReportData().getReportTitle());
    
    final Map<String, String> translations = getGeneratorReportData().getTranslations();
    if (translations != null){
      // putAll overwrites existing keys, so a translation keyed pheadline would replace the title
      // set above.
      parameters.putAll(translations);
    }
    return parameters;
  }

  @Override
  protected String getTemplateFileName()
  {
    return REPORT_TEMPLATE_NAME;
  }

  @Override
  public String getFileName()
  {
    return REPORT_FILE_NAME;
  }
}

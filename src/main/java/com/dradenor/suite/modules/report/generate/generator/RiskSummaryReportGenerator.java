/*
 * Generates the risk summary report, one row per RiskSummaryDetail, following the same hooks as
 * the other generators. Parameters are only the logo and headline, the data object, the formatted
 * date and any translations. Preview mode drops pagination, while normal output gets the A4
 * landscape header or footer. The HTML export is scaled to 90 percent.
 */
package com.dradenor.suite.modules.report.generate.generator;

import com.dradenor.suite.modules.report.generate.data.RiskSummaryReportData;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporterParameter;

public class RiskSummaryReportGenerator extends AbstractReportGenerator<RiskSummaryReportData>
{
  static final String REPORT_TEMPLATE_NAME = "/com/dradenor/suite/modules/report/generate/template/RiskSummary.jrxml";
  static final String REPORT_FILE_NAME = "RiskSummary_report";

  @Override
  protected Collection getData()
  {
    if (getGeneratorReportData() == null)
      return null;

    // Rows are the detail collection, not prepared data as in the portfolio generator.
    return getGeneratorReportData().getDetailCollection();
  }

  @Override
  protected void prepareReport()
  {
    final JasperDesign jasperDesign = getJasperDesign();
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
    final Map parameters = new HashMap();
    fillReportLogoImageAndHeadLine(parameters);
    parameters.put("pData", getGeneratorReportData());
    parameters.put("pnow", getGeneratorReportData().getNowDateFormatted());
      
    final Map<String, String> translations = getGeneratorReportData().getTranslations();
    if (translations != null){
      // Translations are merged last and override pData or pnow if they use those keys.
      parameters.putAll(translations);
    }

    return parameters;
  }

  @Override
  protected void configureHtmlExporter(JRHtmlExporter exporter) {
  	super.configureHtmlExporter(exporter);
  	// Set after the super call so this zoom replaces any ratio the base configuration applied.
  	exporter.setParameter(JRHtmlExporterParameter.ZOOM_RATIO, 0.9f);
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

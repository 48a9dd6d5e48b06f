/*
 * Generates the supplier comparison spider chart report, taking rows from the data object's chart
 * image collection built with a per-page count of one. Preparation drops pagination in preview
 * mode or adds the shared A4 landscape header or footer otherwise. It then sizes chart images to
 * the page less the header, the footer and margins, and stores that size on the data object.
 * Unlike the column and line generators it has no XLSX-specific branch, and HTML export is zoomed
 * to 0.9.
 */
package com.dradenor.suite.modules.report.generate.generator;

import com.dradenor.suite.modules.report.generate.data.SupplierComparisonSpiderGeneratorReportData;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporterParameter;

public class SupplierComparisonSpiderReportGenerator extends AbstractReportGenerator<SupplierComparisonSpiderGeneratorReportData> {

    static final String REPORT_TEMPLATE_NAME = "/com/dradenor/suite/modules/report/generate/template/SupplierComparisonSpider.jrxml";
    static final String REPORT_FILE_NAME = "SupplierComparisonSpider_report";

    /**
     * Passed to getChartImageCollection; the column generator passes 5.
     */
    static final int CHART_COUNT_PER_PAGE = 1;

    @Override
    protected Collection getData() {
        // Without a data object the collection is null.
        if (getGeneratorReportData() == null)
            return null;
        return getGeneratorReportData().getChartImageCollection(CHART_COUNT_PER_PAGE);
    }

    @Override
    protected void prepareReport() {
        final JasperDesign jasperDesign = getJasperDesign();
        if (jasperDesign != null) {
            if (isShowPreviewMode()) {
                jasperDesign.setIgnorePagination(true);
            } else {
                addProductA4LandscapeHeaderOrFooter(jasperDesign, this);
            }
            // Image height calculation
            int chartHeight = jasperDesign.getPageHeight();
            int chartWidth = jasperDesign.getPageWidth();
            if (jasperDesign.getPageHeader() != null) {
                // Header and footer heights are subtracted only when those bands exist in the
                // design.
                chartHeight -= jasperDesign.getPageHeader().getHeight();
            }
            if (jasperDesign.getPageFooter() != null) {
                chartHeight -= jasperDesign.getPageFooter().getHeight();
            }
            // Keep a margin around the chart image
            chartHeight -= 20;
            chartWidth -= 40;
            // For example, an 842 by 595 design with a 60-high header and a 20-high footer stores
            // height 595 - 60 - 20 - 20 = 495 and width 842 - 40 = 802.
            getGeneratorReportData().setChartImageHeight(chartHeight);
            getGeneratorReportData().setChartImageWidth(chartWidth);
        }
    }

    @Override
    protected Map initParameters() {
        final Map parameters = new HashMap();
        fillReportLogoImageAndHeadLine(parameters);
        parameters.put("pData", getGeneratorReportData());
        parameters.put("pnow", getGeneratorReportData().getNowDateFormatted());
        Map<String, String> translations = getGeneratorReportData().getTranslations();
        if (translations != null) {
            parameters.putAll(translations);
        }

        return parameters;
    }

    @Override
    protected void configureHtmlExporter(JRHtmlExporter exporter) {
        super.configureHtmlExporter(exporter); 
        // Applied after the base settings, so 90 percent replaces any zoom set there.
        exporter.setParameter(JRHtmlExporterParameter.ZOOM_RATIO, 0.9f);
    }

    @Override
    protected String getTemplateFileName() {
        return REPORT_TEMPLATE_NAME;
    }

    @Override
    public String getFileName() {
        return REPORT_FILE_NAME;
    }
}

/*
 * Renders supplier comparison charts as images, taking rows from the data object's chart image
 * collection built with a count of five per page. Before filling, it sizes the chart images to the
 * page space left by the design's header and footer, minus a margin, and stores that size on the
 * data object. XLSX export also drops pagination and the summary's page header and footer. HTML
 * export is zoomed to 0.9.
 */
package com.dradenor.suite.modules.report.generate.generator;

import com.dradenor.suite.modules.report.generate.data.SupplierComparisonColumnsGeneratorReportData;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporterParameter;

public class SupplierComparisonColumnsReportGenerator extends AbstractReportGenerator<SupplierComparisonColumnsGeneratorReportData> {

    static final String REPORT_TEMPLATE_NAME = "/com/dradenor/suite/modules/report/generate/template/SupplierComparisonColumns.jrxml";
    static final String REPORT_FILE_NAME = "SupplierComparisonColumns_report";

    /**
     * Passed to getChartImageCollection; the spider generator passes 1.
     */
    static final int CHART_COUNT_PER_PAGE = 5;

    @Override
    protected Collection getData() {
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
            // A missing header or footer band leaves the height unreduced.
            if (jasperDesign.getPageHeader() != null) {
                chartHeight -= jasperDesign.getPageHeader().getHeight();
            }
            if (jasperDesign.getPageFooter() != null) {
                chartHeight -= jasperDesign.getPageFooter().getHeight();
            }
            // Keep a margin around the chart image
            chartHeight -= 20;
            chartWidth -= 40;
            // Worked case: an 842 by 595 design with a 50-high page header and a 30-high page
            // footer stores height 595 - 50 - 30 - 20 = 495 and width 842 - 40 = 802.
            getGeneratorReportData().setChartImageHeight(chartHeight);
            getGeneratorReportData().setChartImageWidth(chartWidth);

            if (ExportType.XLSX.equals(getExportType())) {
                // For spreadsheets the whole report runs unpaged, and the summary band is printed
                // without the page header and footer.
                jasperDesign.setSummaryWithPageHeaderAndFooter(false);
                jasperDesign.setIgnorePagination(true);
            }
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
        // Overrides any zoom from the base exporter settings with 90 percent.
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

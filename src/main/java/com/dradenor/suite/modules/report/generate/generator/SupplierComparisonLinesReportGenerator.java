/*
 * Builds the supplier comparison line chart report, taking rows from the data object's chart image
 * collection with no per-page count. It drops pagination in preview mode or adds the shared A4
 * landscape header or footer otherwise. It then sizes chart images to the space left by the
 * header, the footer and a margin, and stores that size on the data object. It declares no
 * subreports and keeps the base HTML exporter settings.
 */
package com.dradenor.suite.modules.report.generate.generator;

import com.dradenor.suite.modules.report.generate.data.SupplierComparisonLinesGeneratorReportData;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.design.JasperDesign;

public class SupplierComparisonLinesReportGenerator extends AbstractReportGenerator<SupplierComparisonLinesGeneratorReportData> {

    static final String REPORT_TEMPLATE_NAME = "/com/dradenor/suite/modules/report/generate/template/SupplierComparisonLines.jrxml";
    static final String REPORT_FILE_NAME = "SupplierComparisonLines_report";

    @Override
    protected Collection getData() {
        // No data object yields a null collection.
        if (getGeneratorReportData() == null)
            return null;
        return getGeneratorReportData().getChartImageCollection();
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
            // Each band that is present reduces the usable chart height by its own height.
            if (jasperDesign.getPageHeader() != null) {
                chartHeight -= jasperDesign.getPageHeader().getHeight();
            }
            if (jasperDesign.getPageFooter() != null) {
                chartHeight -= jasperDesign.getPageFooter().getHeight();
            }
            // Keep a margin around the chart image
            chartHeight -= 20;
            chartWidth -= 40;
            // For example, a 595-high, 842-wide design with a 40-high header and no footer gives
            // height 595 - 40 - 20 = 535 and width 842 - 40 = 802.
            getGeneratorReportData().setChartImageHeight(chartHeight);
            getGeneratorReportData().setChartImageWidth(chartWidth);

            // Spreadsheet export runs unpaged and keeps the summary band free of the page header
            // and footer.
            if (ExportType.XLSX.equals(getExportType())) {
                jasperDesign.setSummaryWithPageHeaderAndFooter(false);
                jasperDesign.setIgnorePagination(true);
            }
        }
    }

    @Override
    protected Map<String, String> initSubReports() {
        // empty map
        final Map<String, String> subReports = new HashMap<String, String>();
        return subReports;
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
    protected String getTemplateFileName() {
        return REPORT_TEMPLATE_NAME;
    }

    @Override
    public String getFileName() {
        return REPORT_FILE_NAME;
    }
}

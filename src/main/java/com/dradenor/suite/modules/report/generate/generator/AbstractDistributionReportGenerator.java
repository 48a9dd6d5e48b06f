/*
 * Feeds a distribution report into the JasperReports pipeline from one fixed template: getData
 * supplies the data's detail collection as rows, prepareReport adjusts the loaded design and sizes
 * the chart image, and initParameters builds the parameter map. The chart size prepareReport
 * stores lands on the same data object that initParameters passes as pData.
 */
package com.dradenor.suite.modules.report.generate.generator;

import com.dradenor.suite.modules.report.generate.data.AbstractDistributionReportData;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.export.JRHtmlExporter;

/**
 * Abstract Distribution Report Generator.
 *
 */
public abstract class AbstractDistributionReportGenerator extends AbstractReportGenerator<AbstractDistributionReportData> {

    private static final String REPORT_TEMPLATE_NAME = "/com/dradenor/suite/modules/report/generate/template/common/DistributionReport.jrxml";

    @Override
    protected Collection getData() {
        // Null data yields a null row collection.
        if (getGeneratorReportData() == null) {
            return null;
        }
        return getGeneratorReportData().getDetailCollection();
    }

    @Override
    protected void prepareReport() {
    	
        final JasperDesign jasperDesign = getJasperDesign();
        // With no design loaded, no page handling or chart sizing happens and the data keeps its
        // previous chart size.
        if (jasperDesign != null) {
            // page
            if (isShowPreviewMode()) {
                // Preview renders as one continuous page, so the product header and footer are
                // only added for paged output.
                jasperDesign.setIgnorePagination(true);
            }
            else {
                this.addProductA4LandscapeHeaderOrFooter(jasperDesign, this);
            }
            
            // image
            int chartHeight = jasperDesign.getPageHeight();
            int chartWidth = jasperDesign.getPageWidth();
            if (jasperDesign.getPageHeader() != null) {
                chartHeight -= jasperDesign.getPageHeader().getHeight();
            }
            if (jasperDesign.getPageFooter() != null) {
                chartHeight -= jasperDesign.getPageFooter().getHeight();
            }
            chartHeight -= 50; // content header
            
            // For example, a page width of 842 gives a chart 802 wide and 401 high.
            chartWidth -= 40; // 2 * 10 left,right + border
                                                       
            // each chart is half as high as it is wide
            chartHeight = chartWidth / 2;
            
            // Stored on the data object so the size reaches the template through the pData
            // parameter.
            this.getGeneratorReportData().setChartImageHeight(chartHeight);
            this.getGeneratorReportData().setChartImageWidth(chartWidth);
        }
    }

    @Override
    protected Map initParameters() {
        final Map<String, Object> parameters = new HashMap<>();

        this.fillReportLogoImageAndHeadLine(parameters);

        parameters.put("pData", this.getGeneratorReportData());
        parameters.put("pnow", this.getGeneratorReportData().getNowDateFormatted());
        parameters.put("pReportTitle", this.getGeneratorReportData().getReportTitle());

        final Map<String, String> translations = this.getGeneratorReportData().getTranslations();
        if ((translations != null)) {
            // Added after the fixed entries, so a translation key equal to pData, pnow or
            // pReportTitle replaces that value.
            parameters.putAll(translations);
        }

        // True for every export type except HTML; comparing from the constant side also yields
        // true when the export type is null.
        parameters.put("pPrintSummary", !ReportGenerator.ExportType.HTML.equals(this.getExportType()));
        return parameters;
    }

    @Override
    protected void configureHtmlExporter(final JRHtmlExporter exporter) {
        super.configureHtmlExporter(exporter);
    }

    @Override
    protected String getTemplateFileName() {
        return REPORT_TEMPLATE_NAME;
    }

}

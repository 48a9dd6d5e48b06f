/*
 * Generates the evaluation summary report. The data object is told to prepare itself with a column
 * count of two. The design then drops pagination in preview mode or gets the shared A4 landscape
 * header or footer otherwise. Rows come from the detail collection, parameters carry the data
 * object, the KO image, the formatted date and the translations, and HTML export is zoomed to 0.9.
 */
package com.dradenor.suite.modules.report.generate.generator;

import com.dradenor.suite.modules.report.generate.data.EvaluationSummaryGeneratorReportData;
import com.dradenor.suite.modules.report.utils.ReportUtils;

import java.awt.Image;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporterParameter;

public class EvaluationSummaryReportGenerator extends AbstractReportGenerator<EvaluationSummaryGeneratorReportData> {

    static final String REPORT_TEMPLATE_NAME = "/com/dradenor/suite/modules/report/generate/template/EvaluationSummary.jrxml";
    static final String REPORT_FILE_NAME = "EvaluationSummary_report";

    /**
     * Passed to the data object's prepareReport each time this generator's prepareReport runs.
     */
    private static int COLUMN_COUNT = 2;

    @Override
    protected Collection getData() {
        if (getGeneratorReportData() == null)
            return null;
        return getGeneratorReportData().getDetailCollection();
    }

    @Override
    protected void prepareReport() {
        // Runs even when no design is loaded, unlike the steps below.
        getGeneratorReportData().prepareReport(COLUMN_COUNT);
        final JasperDesign jasperDesign = getJasperDesign();
        if (jasperDesign != null) {
            if (isShowPreviewMode()) {
                jasperDesign.setIgnorePagination(true);
            } else {
                addProductA4LandscapeHeaderOrFooter(jasperDesign, this);
            }
        }
    }

    @Override
    protected Map initParameters() {
        final Map parameters = new HashMap();
        fillReportLogoImageAndHeadLine(parameters);
        parameters.put("pData", getGeneratorReportData());
        parameters.put("pImageKO", getImageKO());
        parameters.put("pnow", getGeneratorReportData().getNowDateFormatted());
        Map<String, String> translations = getGeneratorReportData().getTranslations();
        if (translations != null) {
            // Translations are merged last, overriding any parameter with the same key.
            parameters.putAll(translations);
        }

        return parameters;
    }

     @Override
    protected void configureHtmlExporter(JRHtmlExporter exporter) {
        super.configureHtmlExporter(exporter); 
        // Scales HTML output to 90 percent after the base exporter settings, so it overrides any
        // zoom set there.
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

    private Image getImageKO() {
        return ReportUtils.readImage("ic_ko_report.png");
    }
}

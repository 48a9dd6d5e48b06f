/*
 * Builds the evaluation detail report from a JasperReports template. The detail collection becomes
 * the row data. The parameter map carries the data object, four status images, the formatted date,
 * up to three each of categories, organizations, regions and contracts, a PDF flag and the
 * translations. Preview mode drops pagination, and other modes get the shared A4 landscape header
 * or footer. HTML export is zoomed to 0.8 only when the injected zoom switch is on, and the output
 * file name is injected rather than fixed.
 */
package com.dradenor.suite.modules.report.generate.generator;

import com.dradenor.suite.modules.report.generate.data.EvaluationDetailPDFGeneratorReportData;
import com.dradenor.suite.modules.report.utils.ReportUtils;

import java.awt.Image;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporterParameter;

import org.springframework.beans.factory.annotation.Required;

public class EvaluationDetailPDFReportGenerator extends AbstractReportGenerator<EvaluationDetailPDFGeneratorReportData> {

    private static String REPORT_TEMPLATE_NAME = "/com/dradenor/suite/modules/report/generate/template/EvaluationDetailPDF.jrxml";
    private static final float ZOOM_RATIO_VALUE = 0.8F;

    private String reportFileName;
    /**
     * Defaults to false, so HTML output keeps the base exporter's zoom unless configuration turns
     * this on.
     */
    private boolean useZoom = false;


    @Override
    protected Collection getData() {
        // With no data object the report gets a null collection instead of failing here.
        if (getGeneratorReportData() == null)
            return null;
        return getGeneratorReportData().getDetailCollection();
    }

    @Override
    protected void prepareReport() {
        final JasperDesign jasperDesign = getJasperDesign();
        if (jasperDesign != null) {
            // Preview renders as one continuous page; paged output gets the header or footer added
            // to the design instead.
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
        parameters.put("pImageChecked", getImageChecked());
        parameters.put("pImageRadio", getImageRadio());
        parameters.put("pImageRadioChecked", getImageRadioChecked());
        EvaluationDetailPDFGeneratorReportData data = getGeneratorReportData();
        parameters.put("pnow", data.getNowDateOwnerFormat());
        // Copies at most three entries into category1..category3. For example, categories A, B, C,
        // D give category1=A, category2=B and category3=C, and D is dropped. A single category
        // leaves category2 and category3 unset.
        for (int i = 0; i < data.getCategories().size() && i < 3; i++) {
            parameters.put("category" + (i + 1), data.getCategories().get(i));
        }
        for (int i = 0; i < data.getOrganizations().size() && i < 3; i++) {
            parameters.put("organization" + (i + 1), data.getOrganizations().get(i));
        }
        for (int i = 0; i < data.getRegions().size() && i < 3; i++) {
            parameters.put("region" + (i + 1), data.getRegions().get(i));
        }
        for (int i = 0; i < data.getContracts().size() && i < 3; i++) {
            parameters.put("contract" + (i + 1), data.getContracts().get(i));
        }
        // Lets the template tell PDF export apart from other formats; true only when the export
        // type is PDF.
        parameters.put("pIsPdf", ExportType.PDF.equals(getExportType()));
        Map<String, String> translations = getGeneratorReportData().getTranslations();
        if (translations != null) {
            // Added last, so a translation whose key matches one of the names above replaces that
            // value.
            parameters.putAll(translations);
        }

        return parameters;
    }

    private Image getImageKO() {
        return ReportUtils.readImage("ic_ko_report.png");
    }

    private Image getImageChecked() {
        return ReportUtils.readImage("checkbox_checked_report.png");
    }

    private Image getImageRadio() {
        return ReportUtils.readImage("radio_report.png");
    }

    private Image getImageRadioChecked() {
        return ReportUtils.readImage("radio_checked_report.png");
    }

    @Override
    protected void configureHtmlExporter(JRHtmlExporter exporter) {
        super.configureHtmlExporter(exporter);
        if (useZoom) {
            exporter.setParameter(JRHtmlExporterParameter.ZOOM_RATIO, ZOOM_RATIO_VALUE);
        }
    }

    @Override
    protected String getTemplateFileName() {
        return REPORT_TEMPLATE_NAME;
    }

    @Override
    public String getFileName() {
        return reportFileName;
    }

    @Required
    public void setReportFileName(String reportFileName) {
        this.reportFileName = reportFileName;
    }

    public void setUseZoom(boolean useZoom) {
        this.useZoom = useZoom;
    }
}

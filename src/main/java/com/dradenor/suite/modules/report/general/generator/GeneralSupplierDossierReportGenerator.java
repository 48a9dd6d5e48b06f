/*
 * Builds the supplier dossier Jasper report with no main data source, so every value reaches the
 * template as a parameter. initParameters gathers shared values, translations and each module's
 * own parameters. While doing so it stores subreport templates keyed by module order in
 * subReports, which initSubReports returns, so that map stays empty until parameters have been
 * built. In preview mode pagination is turned off; otherwise the A4 landscape header or footer
 * routine is applied.
 */
package com.dradenor.suite.modules.report.general.generator;

import com.dradenor.suite.modules.report.general.generator.data.GeneralSupplierDossierReportData;
import com.dradenor.suite.modules.report.generate.data.AbstractModuleGeneratorReportData;
import com.dradenor.suite.modules.report.generate.generator.AbstractReportGenerator;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporterParameter;

public class GeneralSupplierDossierReportGenerator extends AbstractReportGenerator<GeneralSupplierDossierReportData> {

    static final String REPORT_TEMPLATE_NAME = "/com/dradenor/suite/modules/report/general/generate/template/GeneralSupplierDossier.jrxml";
    static final String REPORT_FILE_NAME = "SupplierDossier_report";

    //---------------------------------------------------------------------------------------------
    // AbstractReportGenerator
    //---------------------------------------------------------------------------------------------

    @Override
    protected Collection getData() {
        return null; // we don't want to give a data for main report, all data is integrated to parameters
    }

    @Override
    protected String getTemplateFileName() {
        return GeneralSupplierDossierReportGenerator.REPORT_TEMPLATE_NAME;
    }

    @Override
    protected void prepareReport() {
        final JasperDesign jasperDesign = getJasperDesign();
        // Without a loaded design there is nothing to adjust, so the method does nothing.
        if (jasperDesign != null) {
            if (isShowPreviewMode()) {
                // ignore pagination - print all pages in single one long page
                jasperDesign.setIgnorePagination(true);
            } else {
                addProductA4LandscapeHeaderOrFooter(jasperDesign, this);
            }
        }
    }

    /**
     * Shared state: initParameters clears and refills it, and initSubReports hands out this same
     * instance.
     */
    private HashMap<String, String> subReports = new HashMap<>();

    @Override
    protected Map<String, String> initSubReports() {
        return subReports;
    }

    @Override
    protected Map initParameters() {
        final Map<String, Object> parameters = new HashMap<>();

        // added so parameter in jrxml header for picture from args available
        fillReportLogoImageAndHeadLine(parameters);

        // general data
        parameters.put("pData", getGeneratorReportData());
        // pData exposes the whole data object to the template, while pnow and pTitle_Report carry
        // values that are already formatted.
        parameters.put("pnow", getGeneratorReportData().getNowDateFormatted());
        parameters.put("pTitle_Report", getGeneratorReportData().getReportTitle());

        // translations - subreports need these too!
        Map<String, String> translations = getGeneratorReportData().getTranslations();
        if (translations != null){
            // Translations go in after the fixed keys, so a translation named pData, pnow or
            // pTitle_Report would replace that entry.
            parameters.putAll(translations);
        }

        // sub reports
        subReports.clear();
        // The collection is the values of a TreeMap, so modules are visited in ascending order of
        // their integer keys. Their parameters are merged in that order, so on a duplicate key the
        // later module wins, and a module can overwrite the general and translation entries put in
        // earlier.
        Iterator subReportIterator = getGeneratorReportData().moduleReportDatas().iterator();
        while (subReportIterator.hasNext()) {
            AbstractModuleGeneratorReportData subGeneratorReportData = (AbstractModuleGeneratorReportData) subReportIterator.next();
            parameters.putAll(subGeneratorReportData.initParameters());
            String subReportTemplatePath = subGeneratorReportData.getSubreportTemplateName();
            if (subReportTemplatePath != null) {
                // The key is pSubReport plus the module order; order 2 gives pSubReport2. A module
                // without a template adds parameters only.
                subReports.put("pSubReport"+subGeneratorReportData.getOrder(), subReportTemplatePath);
            }
        }

        return parameters;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void configureHtmlExporter(final JRHtmlExporter exporter) {
        super.configureHtmlExporter(exporter);
        // Set after the base settings, so this 0.9 zoom overrides any zoom ratio the base class
        // set.
        exporter.setParameter(JRHtmlExporterParameter.ZOOM_RATIO, 0.9f);
    }

    @Override
    /**
     * Gets the file name (without extension) for this report
     */
    public String getFileName() {
        return REPORT_FILE_NAME;
    }
}

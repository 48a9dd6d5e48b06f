/*
 * Builds the inquiry print-view report from a QLFInquiryPrintViewGeneratorReportData object
 * through the hooks of AbstractReportGenerator. getData supplies the detail rows. initParameters
 * copies the inquiry's header values into a Jasper parameter map and then adds the translations.
 * initSubReports picks the result sub-templates from the one-column flag. getData tolerates
 * missing report data, but initParameters and initSubReports read it directly, so they need the
 * data to be set before they run.
 */
package com.dradenor.suite.modules.report.generate.generator;

import com.dradenor.suite.modules.report.generate.data.QLFInquiryPrintViewGeneratorReportData;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class QLFInquiryPrintViewReportGenerator extends AbstractReportGenerator<QLFInquiryPrintViewGeneratorReportData> {

    /**
     * Classpath-rooted path of the main Jasper template, returned by getTemplateFileName.
     */
    static final String REPORT_TEMPLATE_NAME = "/com/dradenor/suite/modules/report/generate/template/QLFInquiryPrintView.jrxml";
    static final String REPORT_FILE_NAME = "PrintView";
    /**
     * Result sub-template for the one-column layout; SUBREPORT_PRINTVIEW2 below serves the
     * two-column layout.
     */
    static final String SUBREPORT_PRINTVIEW = "/com/dradenor/suite/modules/report/generate/template/QLFInquiryResultPrintView.jrxml";
    static final String SUBREPORT_PRINTVIEW2 = "/com/dradenor/suite/modules/report/generate/template/QLFInquiryResultPrintView2Column.jrxml";
    static final String SUBREPORT_PRINTVIEW_MASTERDATA = "/com/dradenor/suite/modules/report/generate/template/QLFInquiryMasterdataPrintView.jrxml";

    @Override
    protected Collection getData() {
        // Without report data the generator gets a null row collection instead of failing here.
        if (getGeneratorReportData() == null) {
            return null;
        }
        return getGeneratorReportData().getDetailCollection();
    }

    @Override
    protected Map initParameters() {
        Map parameters = new HashMap();
        // Logo and headline entries go in first, so any later put with the same key replaces them.
        fillReportLogoImageAndHeadLine(parameters);
        parameters.put("pDateNow", getGeneratorReportData().getNowDateFormatted());
        parameters.put("pImageQLFIcon", getGeneratorReportData().getImageQLFIcon());
        parameters.put("id", getGeneratorReportData().getId());
        parameters.put("inquiryType", getGeneratorReportData().getInquiryType());
        parameters.put("template", getGeneratorReportData().getTemplate());
        parameters.put("questionnaire", getGeneratorReportData().getQuestionnaire());
        parameters.put("supplier", getGeneratorReportData().getSupplier());
        parameters.put("zip", getGeneratorReportData().getZip());
        parameters.put("country", getGeneratorReportData().getCountry());
        parameters.put("inquiryTitle", getGeneratorReportData().getInquiryTitle());
        parameters.put("score", getGeneratorReportData().getScore());
        parameters.put("koMarkings", getGeneratorReportData().getKoMarkings());
        parameters.put("criticalMarkings", getGeneratorReportData().getCriticalMarkings());
        parameters.put("pOrganizationsCollection", getGeneratorReportData().getOrganizationsCollection());
        parameters.put("pCategoriesCollection", getGeneratorReportData().getCategoriesCollection());
        parameters.put("pLayoutType", getGeneratorReportData().getLayoutType());
        parameters.put("isOneColumnLayout", getGeneratorReportData().isOneColumnLayout());

        // Translations are merged last, so a translation key equal to a parameter name wins; for
        // example, a "score" entry would replace the score value set above.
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
    protected void prepareReport() {
    }

    @Override
    public String getFileName() {
        return REPORT_FILE_NAME;
    }

    @Override
    protected Map<String, String> initSubReports() {
        // Maps each subreport key to a template path; "masterdata" is always present, and the
        // result keys depend on the layout.
        Map subreports = new HashMap();
        subreports.put("masterdata", SUBREPORT_PRINTVIEW_MASTERDATA);
        // In the two-column case the same template is registered under both "result" and
        // "result2", presumably one per column, while one-column output needs only "result".
        if (getGeneratorReportData().isOneColumnLayout()) {
            subreports.put("result", SUBREPORT_PRINTVIEW);
        } else {
            subreports.put("result", SUBREPORT_PRINTVIEW2);
            subreports.put("result2", SUBREPORT_PRINTVIEW2);
        }
        return subreports;
    }

}

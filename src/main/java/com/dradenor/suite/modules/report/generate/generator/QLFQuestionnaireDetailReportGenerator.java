/*
 * Builds the questionnaire detail report from the same data type as the inquiry print view. It
 * fills the same header parameters plus a translated title and the responsible, contract,
 * release-date and city values, and it uses its own master-data sub-template. prepareReport then
 * adjusts the loaded Jasper design according to the preview mode. getData tolerates missing report
 * data, while the parameter and subreport hooks read it without a check.
 */
package com.dradenor.suite.modules.report.generate.generator;

import com.dradenor.suite.modules.report.generate.data.QLFInquiryPrintViewGeneratorReportData;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.design.JasperDesign;

public class QLFQuestionnaireDetailReportGenerator extends AbstractReportGenerator<QLFInquiryPrintViewGeneratorReportData> {

    static final String REPORT_TEMPLATE_NAME = "/com/dradenor/suite/modules/report/generate/template/QLFQuestionnaireDetail.jrxml";
    static final String REPORT_FILE_NAME = "QuestionnaireDetail";
    
    /**
     * Translation key resolved through WicketUtility when the parameters are built, not taken from
     * the report data's translation map.
     */
    private static final String QUESTIONNAIRE_DETAIL_REPORT_TITLE = "report.parameter.questionnaire.detail.header";
    
    @Override
    protected Collection getData() {
        // A missing report data object gives a null row collection rather than an exception.
        if (getGeneratorReportData() == null) {
            return null;
        }
        return getGeneratorReportData().getDetailCollection();
    }

    @Override
    protected Map initParameters() {
        Map parameters = new HashMap();
        // Filled before the other entries, so any later key that matches overwrites the logo or
        // headline values.
        fillReportLogoImageAndHeadLine(parameters);     
        // This template reads the date as "pnow", unlike "pDateNow" in the print-view generator.
        parameters.put("pnow", getGeneratorReportData().getNowDateFormatted());
        parameters.put("pImageQLFIcon", getGeneratorReportData().getImageQLFIcon());
        parameters.put("pTitleQDetailReport", WicketUtility.getInstance().getTranslation(QUESTIONNAIRE_DETAIL_REPORT_TITLE)); 
        
        // from print view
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
        // special
        parameters.put("responsible", getGeneratorReportData().getResponsible());
        parameters.put("contractScope", getGeneratorReportData().getContractScope());
        parameters.put("isContractEnable", getGeneratorReportData().isContractEnable());
        parameters.put("releasedOn", getGeneratorReportData().getReleasedDate());
        parameters.put("enableReleaseDate", getGeneratorReportData().isReleaseDateEnabled());
        parameters.put("city", getGeneratorReportData().getCity());

        
        // Merged last, so a translation whose key matches any parameter above replaces that
        // parameter's value.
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
        // When no design is available, both adjustments are skipped.
        JasperDesign jasperDesign = getJasperDesign();
        if (jasperDesign != null) {
            // In preview mode the design ignores pagination, so Jasper renders one continuous
            // page; otherwise the product's A4 header or footer is added instead.
            if (isShowPreviewMode()) {
                jasperDesign.setIgnorePagination(true);            
            } else {
                addProductA4HeaderOrFooter(jasperDesign);            
            }
        }
    }

    @Override
    public String getFileName() {
        return REPORT_FILE_NAME;
    }

    @Override
    protected Map<String, String> initSubReports() {
        Map subreports = new HashMap();
        // The master-data template is specific to this report, while the result templates are the
        // same files the print-view generator uses.
        subreports.put("masterdata", "/com/dradenor/suite/modules/report/generate/template/QLFQuestionnaireDetailMasterdata.jrxml");
        if (getGeneratorReportData().isOneColumnLayout()) {
            subreports.put("result", "/com/dradenor/suite/modules/report/generate/template/QLFInquiryResultPrintView.jrxml");
        } else {
            // Two-column layout: the same template fills both the "result" and "result2" slots.
            subreports.put("result", "/com/dradenor/suite/modules/report/generate/template/QLFInquiryResultPrintView2Column.jrxml");
            subreports.put("result2", "/com/dradenor/suite/modules/report/generate/template/QLFInquiryResultPrintView2Column.jrxml");
        }
        return subreports;
    }

}

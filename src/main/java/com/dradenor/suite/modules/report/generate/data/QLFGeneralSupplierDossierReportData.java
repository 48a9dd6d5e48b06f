package com.dradenor.suite.modules.report.generate.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * QLF data source of the general supplier dossier.
 *
 */
public class QLFGeneralSupplierDossierReportData extends AbstractModuleGeneratorReportData {

    /**
     * Classpath resource path. It is resolved with getResourceAsStream, so it must start with a
     * slash to be absolute rather than relative to this package.
     */
    private static final String GENERAL_SUPPLIER_DOSSIER_QLF_LOGO_FILE_NAME = "/com/dradenor/suite/modules/report/generate/img/QLF-Assessment_report.png";

    private List<QLFGeneralSupplierDossierReportData_Requirements> requirements;
    private List<QLFGeneralSupplierDossierReportData_Assessments> assessments;

    private List qlfData;

    /** Default constructor */
    public QLFGeneralSupplierDossierReportData() {
        super();
        // Lists start empty instead of null, so initParameters always hands non-null datasets to
        // the report and addQlfData cannot fail on a new object.
        requirements = new ArrayList<>();
        assessments = new ArrayList<>();
        qlfData = new ArrayList<>();
    }

    @Override
    public String getSubreportTemplateName() {
        return "/com/dradenor/suite/modules/report/generate/template/GeneralSupplierDossier_QLF_Subreport.jrxml";
    }

    /** @return the parameters for the JasperReport Design. */
    @Override
    public Map initParameters() {
        // Keys must match the parameter names declared in the subreport template. A renamed key
        // leaves that template parameter unset.
        Map<String, Object> parameters = new HashMap<>();

        // show titles

        parameters.put("pTitle_QLF_headline_qlf", translate("supplier.dossier.title.qlf.headline.qlf"));

        parameters.put("pTitle_QLF_requirement_updatedOn", translate("report.definition.requirement.updatedOn"));

        parameters.put("pTitle_QLF_title", translate("report.definition.assessment.title"));
        parameters.put("pTitle_QLF_questionnaire", translate("report.parameter.assessment.questionnaire"));
        parameters.put("pTitle_QLF_status", translate("report.parameter.assessment.status"));
        parameters.put("pTitle_QLF_createdOn", translate("report.parameter.assessment.createdOn"));
        parameters.put("pTitle_QLF_releasedOn", translate("report.parameter.assessment.releasedOn"));
        parameters.put("pTitle_QLF_attention", translate("report.parameter.assessment.attention.icon"));

        // loads the logo image from the classpath and includes it as subreport parameter

        parameters.put("pImg_QLF_assessment", getClass().getResourceAsStream(GENERAL_SUPPLIER_DOSSIER_QLF_LOGO_FILE_NAME));

        // The live lists are passed, not copies. Anything added after this call still reaches the
        // report if it runs later.
        parameters.put("pDataset_QLF_requirements", requirements);
        parameters.put("pDataset_QLF_assessments", assessments);

        parameters.put("pDataset_QLF_data", qlfData);

        return parameters;
    }

    /** @return the qlfData */
    public List getQlfData() {
        return qlfData;
    }

    /** @param qlfData the qlfData to set */
    public void setQlfData(List qlfData) {
        // Replaces the list used by addQlfData and initParameters. Passing null makes both of them
        // fail or pass null.
        this.qlfData = qlfData;
    }

    /** @param anyData the any data to add */
    public void addQlfData(Object anyData) {
        qlfData.add(anyData);
    }

    /** @return the requirements */
    public List<QLFGeneralSupplierDossierReportData_Requirements> getRequirements() {
        return requirements;
    }

    /** @param requirements the requirements to set */
    public void setRequirements(List<QLFGeneralSupplierDossierReportData_Requirements> requirements) {
        this.requirements = requirements;
    }

    /** @return the assessments */
    public List<QLFGeneralSupplierDossierReportData_Assessments> getAssessments() {
        return assessments;
    }

    /** @param assessments the assessments to set */
    public void setAssessments(List<QLFGeneralSupplierDossierReportData_Assessments> assessments) {
        this.assessments = assessments;
    }
}

/*
 * Supplies the parameters for the RIS subreport of the general supplier dossier. initParameters
 * puts translated column titles, classpath image streams for the critical/tolerance/target icons
 * and the assessment logo, and the types list as the subreport dataset into a map.
 * getSubreportTemplateName names the jrxml template that consumes those keys.
 */
package com.dradenor.suite.modules.report.generate.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RISGeneralSupplierDossierReportData extends AbstractModuleGeneratorReportData {

    /**
     * Paths begin with "/", so getResourceAsStream resolves them from the classpath root rather
     * than from this class's package.
     */
    private final static String GENERAL_SUPPLIER_DOSSIER_RIS_LOGO_FILE_NAME = "/com/dradenor/suite/modules/report/generate/img/RIS-Assesment_report.png";
    private final static String GENERAL_SUPPLIER_DOSSIER_RIS_GREEN_FILE_NAME = "/com/dradenor/suite/modules/report/generate/img/ris_green_icon_report.png";
    private final static String GENERAL_SUPPLIER_DOSSIER_RIS_YELLOW_FILE_NAME = "/com/dradenor/suite/modules/report/generate/img/ris_yellow_icon_report.png";
    private final static String GENERAL_SUPPLIER_DOSSIER_RIS_RED_FILE_NAME = "/com/dradenor/suite/modules/report/generate/img/ris_red_icon_report.png";
    
    /**
     * Starts as an empty list, so addType works without a prior setTypes. setTypes swaps in the
     * caller's list, and later addType calls append to that list.
     */
    private List<RISGeneralSupplierDossierReportData_Type> types = new ArrayList<>();

    @Override
    public Map initParameters() {
        Map<String, Object> parameters = new HashMap<>();

        parameters.put("pTitle_RIS_headline_ris", translate("supplier.dossier.title.ris.headline.ris"));
        parameters.put("pTitle_RIS_type", translate("report.definition.ris.type.title"));
        parameters.put("pTitle_RIS_title", translate("report.definition.ris.assessment.title"));
        parameters.put("pTitle_RIS_category", translate("report.parameter.ris.assessment.category"));
        parameters.put("pTitle_RIS_organization", translate("report.parameter.ris.assessment.organization"));
        parameters.put("pTitle_RIS_updatedOn", translate("report.parameter.ris.assessment.updatedOn"));
        parameters.put("pTitle_RIS_riskIndex", translate("report.parameter.ris.assessment.riskIndex"));
        parameters.put("pTitle_RIS_likelihood", translate("report.parameter.ris.assessment.likelihood"));
        parameters.put("pTitle_RIS_impact", translate("report.parameter.ris.assessment.impact"));
        parameters.put("pTitle_RIS_critical", translate("report.definition.ris.assessment.critical"));
        parameters.put("pTitle_RIS_tolerance", translate("report.definition.ris.assessment.tolerance"));
        parameters.put("pTitle_RIS_target", translate("report.definition.ris.assessment.target"));

        // Maps colors to levels: red to critical, yellow to tolerance, green to target.
        parameters.put("pImg_RIS_critical", this.getClass().getResourceAsStream(GENERAL_SUPPLIER_DOSSIER_RIS_RED_FILE_NAME));
        parameters.put("pImg_RIS_tolerance", this.getClass().getResourceAsStream(GENERAL_SUPPLIER_DOSSIER_RIS_YELLOW_FILE_NAME));
        parameters.put("pImg_RIS_target", this.getClass().getResourceAsStream(GENERAL_SUPPLIER_DOSSIER_RIS_GREEN_FILE_NAME));

        parameters.put("pImg_RIS_assessment", this.getClass().getResourceAsStream(GENERAL_SUPPLIER_DOSSIER_RIS_LOGO_FILE_NAME));

        // The list is put by reference, so types added after this call still appear in the
        // dataset.
        parameters.put("pDataset_RIS_types", types);

        return parameters;
    }

    public List<RISGeneralSupplierDossierReportData_Type> getTypes() {
        return types;
    }

    public void setTypes(List<RISGeneralSupplierDossierReportData_Type> types) {
        this.types = types;
    }

    public void addType(RISGeneralSupplierDossierReportData_Type type) {
        this.types.add(type);
    }

    @Override
    public String getSubreportTemplateName() {
        return "/com/dradenor/suite/modules/report/generate/template/GeneralSupplierDossier_RIS_Subreport.jrxml";
    }
}

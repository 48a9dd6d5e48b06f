/*
 * Collects the per-type action groups of a supplier dossier and hands them to a subreport as a
 * parameter map. Callers fill the list through addRecord or setRecords, and initParameters then
 * puts that same list object into the map, together with translated captions and an opened logo
 * stream. Records added later through addRecord still show in the map because it holds the same
 * list. A setRecords call after initParameters replaces the field but leaves the map pointing at
 * the old list.
 */
package com.dradenor.suite.modules.meacontrolling.report.generator.general;

import com.dradenor.suite.modules.meacontrolling.report.generator.general.detail.MctGeneralSupplierDossierReportData_Types;
import com.dradenor.suite.modules.report.generate.data.AbstractModuleGeneratorReportData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class for holding supplier actions report related data.
 *
 */
public class MctGeneralSupplierDossierReportData extends AbstractModuleGeneratorReportData {

    private static final String GENERAL_SUPPLIER_DOSSIER_MEA_LOGO_FILE_NAME =
            "/com/dradenor/suite/modules/meacontrolling/report/generate/img/mea_action_report.png";

    /**
     * Starts empty, so a report with no types gets an empty dataset rather than null.
     */
    private List<MctGeneralSupplierDossierReportData_Types> records = new ArrayList<MctGeneralSupplierDossierReportData_Types>();

    @Override
    public String getSubreportTemplateName(){
        return "/com/dradenor/suite/modules/meacontrolling/report/generate/template/GeneralSupplierDossier_Mea_Subreport.jrxml";
    }

    @Override
    public Map initParameters(){
        final Map<String, Object> parameters = new HashMap<String, Object>();

        parameters.put("pTitle_MEA_headline_action",   translate("supplier.dossier.title.mea.headline.action"));
        parameters.put("pTitle_MEA_headline_type",     translate("supplier.dossier.title.mea.headline.type"));

        parameters.put("pTitle_MEA_title",         translate("supplier.dossier.title.mea.action.title"));
        parameters.put("pTitle_MEA_category",      translate("supplier.dossier.title.mea.action.category"));
        parameters.put("pTitle_MEA_organization",  translate("supplier.dossier.title.mea.action.organization"));
        parameters.put("pTitle_MEA_plannedStart",  translate("supplier.dossier.title.mea.action.plannedStart"));
        parameters.put("pTitle_MEA_plannedEnd",    translate("supplier.dossier.title.mea.action.plannedEnd"));
        parameters.put("pTitle_MEA_responsible",   translate("supplier.dossier.title.mea.action.responsible"));
        parameters.put("pTitle_MEA_status",        translate("supplier.dossier.title.mea.action.status"));
        parameters.put("pTitle_MEA_schedule",      translate("supplier.dossier.title.mea.action.schedule"));

        // getResourceAsStream opens a new stream on each call, and gives null if the image is not
        // on the classpath.
        parameters.put("pImg_MEA_actions",      getClass().getResourceAsStream(GENERAL_SUPPLIER_DOSSIER_MEA_LOGO_FILE_NAME));
        parameters.put("pDataset_MEA_typeActions", records);

        return parameters;
    }

    public List<MctGeneralSupplierDossierReportData_Types> getRecords() {
        return records;
    }

    public void setRecords(List<MctGeneralSupplierDossierReportData_Types> records) {
        this.records = records;
    }

    public void addRecord(MctGeneralSupplierDossierReportData_Types record) {
        this.records.add(record);
    }
}

/*
 * Gathers the per-type records for the SI section of the general supplier dossier and exposes
 * them, with translated headings and a logo, as parameters for a subreport template. Callers fill
 * the list through addRecord or setRecords. initParameters builds a new map on each call, using
 * the inherited translate for the heading texts.
 */
package com.dradenor.suite.modules.report.generate.data;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SIGeneralSupplierDossierReportData extends AbstractModuleGeneratorReportData {

    private static final String GENERAL_SUPPLIER_DOSSIER_SI_LOGO_FILE_NAME = "/com/dradenor/suite/modules/report/generate/img/si-reporting-icon_report.png";

    private List<SIGeneralSupplierDossierReportData_Types> records;
    private HashMap<String, InputStream> icons;

    public SIGeneralSupplierDossierReportData() {
        records = new ArrayList<>();
        icons = new HashMap<>();
    }

    @Override
    public String getSubreportTemplateName() {
        return "/com/dradenor/suite/modules/report/generate/template/GeneralSupplierDossier_SI_Subreport.jrxml";
    }

    @Override
    public Map initParameters() {
        final Map<String, Object> parameters = new HashMap<>();
        parameters.put("pTitle_SI_headline_si", translate("supplier.dossier.title.si.headline.si"));
        parameters.put("pTitle_SI_headline_type", translate("supplier.dossier.title.si.headline.type"));
        parameters.put("pTitle_SI_title", translate("si.report.definition.title"));
        parameters.put("pTitle_SI_category", translate("supplier.class.distribution.si.title.category"));
        parameters.put("pTitle_SI_organization", translate("supplier.class.distribution.si.chart.title.organization"));
        parameters.put("pTitle_SI_result", translate("supplier.dossier.title.si.result"));
        parameters.put("pTitle_SI_class", translate("report.si.label.class"));
        // Opens a new classpath stream on every call; getResourceAsStream yields null if the image
        // is absent, so this parameter can be null.
        parameters.put("pImg_SI_reporting", this.getClass().getResourceAsStream(GENERAL_SUPPLIER_DOSSIER_SI_LOGO_FILE_NAME));
        // Stores the live list, not a copy: later addRecord calls show up in the map, but a later
        // setRecords replaces the field without changing what the map holds.
        parameters.put("pDataset_SI_typeSi", records);
        return parameters;
    }

    /**
     * @return the records
     */
    public List<SIGeneralSupplierDossierReportData_Types> getRecords() {
        return records;
    }

    /**
     * @param records the records to set
     */
    public void setRecords(List<SIGeneralSupplierDossierReportData_Types> records) {
        this.records = records;
    }

    /**
     * Throws NullPointerException if setRecords was last given null.
     */
    public void addRecord(SIGeneralSupplierDossierReportData_Types record){
        this.records.add(record);
    }
}

/*
 * Holds the supplier's contact person rows and exposes them, together with column captions and an
 * icon, as report parameters. initParameters puts the records list itself under
 * pP_contacts_dataset, so that map refers to the same list object this class holds.
 */
package com.dradenor.suite.modules.report.general.generator.data;

import com.dradenor.suite.modules.report.general.generator.data.collection.GeneralSupplierDossierReportData_P_Record;
import com.dradenor.suite.modules.report.generate.data.AbstractModuleGeneratorReportData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeneralSupplierDossierReportData_Persons extends AbstractModuleGeneratorReportData {

    //---------------------------------------------------------------------------------------------
    // GeneralSupplierDossierReportData_Persons
    //---------------------------------------------------------------------------------------------

    private final static String GENERAL_SUPPLIER_DOSSIER_P_LOGO_FILE_NAME = "/com/dradenor/suite/modules/report/general/generate/img/p_externalperson_icon_report.png";

    /**
     * Starts empty, so a module that was never filled gives the report an empty dataset.
     */
    private List<GeneralSupplierDossierReportData_P_Record> records = new ArrayList<>();

    //---------------------------------------------------------------------------------------------
    // AbstractModuleGeneratorReportData
    //---------------------------------------------------------------------------------------------
    @Override
    public Map initParameters() {
        final Map<String, Object> parameters = new HashMap<>();

        //-----------------------------------------------------------------------------------------
        // translation Headers, column titles
        parameters.put("pTitle_P_headline", translate("supplier.dossier.title.p.headline"));

        parameters.put("pTitle_P_lastName", translate("supplier.dossier.title.p.contact.lastName"));
        parameters.put("pTitle_P_firstName", translate("supplier.dossier.title.p.contact.firstName"));
        parameters.put("pTitle_P_phone", translate("supplier.dossier.title.p.contact.phone"));
        parameters.put("pTitle_P_email", translate("supplier.dossier.title.p.contact.email"));
        parameters.put("pTitle_P_function", translate("supplier.dossier.title.p.contact.function"));

        // Same absolute classpath lookup as the master-data icon; getResourceAsStream returns null
        // if the image is missing.
        parameters.put("pImg_P_contacts", getClass().getResourceAsStream(GENERAL_SUPPLIER_DOSSIER_P_LOGO_FILE_NAME));

        // datasets
        parameters.put("pP_contacts_dataset", records);

        return parameters;
    }

    //---------------------------------------------------------------------------------------------
    // Getter/Setter GeneralSupplierDossierReportData_Persons
    //---------------------------------------------------------------------------------------------

    public List<GeneralSupplierDossierReportData_P_Record> getRecords() {
        return records;
    }

    /**
     * Replaces the held list; a map already returned by initParameters still points to the old
     * list.
     */
    public void setRecords(List<GeneralSupplierDossierReportData_P_Record> records) {
        this.records = records;
    }

    /**
     * Appends to the current list, and the call order becomes the order of rows handed to the
     * report.
     */
    public void addRecord(GeneralSupplierDossierReportData_P_Record record) {
        this.records.add(record);
    }
}

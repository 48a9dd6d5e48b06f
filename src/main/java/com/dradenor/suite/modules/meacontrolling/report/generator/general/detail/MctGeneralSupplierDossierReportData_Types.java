/*
 * Groups action rows under one action type name; the dossier report data keeps a list of these
 * groups, and each group carries its own list of actions.
 */
package com.dradenor.suite.modules.meacontrolling.report.generator.general.detail;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for holding supplier actions report related data.
 *
 */
public class MctGeneralSupplierDossierReportData_Types {

    private String mea_type;

    /**
     * Starts empty, so addRecord works without a prior setRecords; after setRecords, addRecord
     * appends to the list that was passed in.
     */
    private List<MctGeneralSupplierDossierReportData_TypeActions> records = new ArrayList<MctGeneralSupplierDossierReportData_TypeActions>();

    /* Getter + Setters */
    public String getMea_type() {
        return mea_type;
    }

    public void setMea_type(String mea_type) {
        this.mea_type = mea_type;
    }

    public List<MctGeneralSupplierDossierReportData_TypeActions> getRecords() {
        return records;
    }

    public void setRecords(List<MctGeneralSupplierDossierReportData_TypeActions> records) {
        this.records = records;
    }

    public void addRecord(MctGeneralSupplierDossierReportData_TypeActions record) {
        this.records.add(record);
    }
}

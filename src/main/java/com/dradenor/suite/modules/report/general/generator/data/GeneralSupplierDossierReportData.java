package com.dradenor.suite.modules.report.general.generator.data;

import com.dradenor.suite.modules.report.generate.data.AbstractGeneratorReportData;
import com.dradenor.suite.modules.report.generate.data.AbstractModuleGeneratorReportData;

import java.util.Collection;
import java.util.TreeMap;

/**
 * Holds the dossier sections keyed by their order number, and adding under an existing key
 * replaces the earlier section.
 */
public class GeneralSupplierDossierReportData extends AbstractGeneratorReportData {

    // The TreeMap is sorted by the natural ordering of its keys
    private TreeMap<Integer, AbstractModuleGeneratorReportData> moduleReportDatas = new TreeMap<>();

    //---------------------------------------------------------------------------------------------
    // GeneralSupplierDossierReportData
    //---------------------------------------------------------------------------------------------

    /**
     * Addes sub report data
     *
     * @param subReportOrder
     * @param moduleReportData
     */ 
    public void addSubReportData(Integer subReportOrder, AbstractModuleGeneratorReportData moduleReportData) {
        // Because the map is a TreeMap with natural ordering, a null order throws
        // NullPointerException here.
        moduleReportDatas.put(subReportOrder, moduleReportData);
    }

    /**
     * Is there the sub report data for the module report order
     *
     * @param moduleReportOrder
     * @return
     */ 
    public boolean containsModuleReportData(Integer moduleReportOrder) {
        // A null order throws NullPointerException here as well, because the TreeMap compares keys
        // by their natural ordering.
        return moduleReportDatas.keySet().contains(moduleReportOrder);
    }

    /**
     * Returns the module report data with given subReportOrder
     *
     * @param subReportOrder
     * @return
     */ 
    public AbstractModuleGeneratorReportData moduleReportData(Integer subReportOrder) { 
        return moduleReportDatas.get(subReportOrder);
    }

    /**
     * Returns all module report datas (sorted in ascending order).
     *
     * @return <code>Collection</code> - sorted in ascending order
     */
    public Collection moduleReportDatas() {
        // This is a live view backed by the map, so sections added later still appear in it, in
        // ascending order of their keys.
        return moduleReportDatas.values();
    }
}

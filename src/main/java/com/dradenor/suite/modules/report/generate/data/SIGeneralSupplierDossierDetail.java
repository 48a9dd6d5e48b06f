package com.dradenor.suite.modules.report.generate.data;

import java.util.Collection;

/**
 * Groups one entry's name, label and result with its criteria rows. This list feeds the bar chart
 * built in SIGeneralSupplierDossierReportData_Types.
 */
public class SIGeneralSupplierDossierDetail {
    private String stiName;
    private String stiLabel;
    private String stiResult;
    /**
     * Stays null until set; no empty collection is created by default, so readers must handle
     * null.
     */
    private Collection<CriteriaDetail> criteriaDetailCollection;

    /**
     * @return the stiName
     */
    public String getStiName() {
        return stiName;
    }

    /**
     * @param stiName the stiName to set
     */
    public void setStiName(String stiName) {
        this.stiName = stiName;
    }

    /**
     * @return the stiLabel
     */
    public String getStiLabel() {
        return stiLabel;
    }

    /**
     * @param stiLabel the stiLabel to set
     */
    public void setStiLabel(String stiLabel) {
        this.stiLabel = stiLabel;
    }

    /**
     * @return the stiResult
     */
    public String getStiResult() {
        return stiResult;
    }

    /**
     * @param stiResult the stiResult to set
     */
    public void setStiResult(String stiResult) {
        this.stiResult = stiResult;
    }

    /**
     * @return the criteriaDetailCollection
     */
    public Collection<CriteriaDetail> getCriteriaDetailCollection() {
        return criteriaDetailCollection;
    }

    /**
     * @param criteriaDetailCollection the criteriaDetailCollection to set
     */
    public void setCriteriaDetailCollection(Collection<CriteriaDetail> criteriaDetailCollection) {
        this.criteriaDetailCollection = criteriaDetailCollection;
    }
}

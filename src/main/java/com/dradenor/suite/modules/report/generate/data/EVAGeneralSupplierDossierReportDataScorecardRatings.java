/*
 * Mutable row bean for one rating on a scorecard: id, title, category, organization, validity
 * range, result, class and class icon key. getEvaClassIconImage turns the icon key into an image
 * stream through its own EVAGeneralSupplierDossierReportData_IconUtil.
 */
package com.dradenor.suite.modules.report.generate.data;

import java.io.InputStream;

public class EVAGeneralSupplierDossierReportDataScorecardRatings {

    private Long evaRatId;
    private String evaTitle;
    private String evaCategory;
    private String evaOrganization;
    /**
     * Validity dates are held as already formatted strings.
     */
    private String evaValidFrom;
    private String evaValidTo;
    private String evaResult;
    private String evaRatClass;
    /**
     * Key looked up in the icon map, such as "RED_ICON"; "NONE", null or an unknown key gives no
     * image.
     */
    private String evaClassIcon;
    private EVAGeneralSupplierDossierReportData_IconUtil imageUtil = new EVAGeneralSupplierDossierReportData_IconUtil();

    public Long getEvaRatId()
    {
        return evaRatId;
    }

    public void setEvaRatId(Long evaRatId)
    {
        this.evaRatId = evaRatId;
    }

    public String getEvaTitle()
    {
        return evaTitle;
    }

    public void setEvaTitle(String evaTitle)
    {
        this.evaTitle = evaTitle;
    }

    public String getEvaCategory()
    {
        return evaCategory;
    }

    public void setEvaCategory(String evaCategory)
    {
        this.evaCategory = evaCategory;
    }

    public String getEvaOrganization()
    {
        return evaOrganization;
    }

    public void setEvaOrganization(String evaOrganization)
    {
        this.evaOrganization = evaOrganization;
    }

    public String getEvaValidFrom()
    {
        return evaValidFrom;
    }

    public void setEvaValidFrom(String evaValidFrom)
    {
        this.evaValidFrom = evaValidFrom;
    }

    public String getEvaValidTo()
    {
        return evaValidTo;
    }

    public void setEvaValidTo(String evaValidTo)
    {
        this.evaValidTo = evaValidTo;
    }

    public String getEvaResult()
    {
        return evaResult;
    }

    public void setEvaResult(String evaResult)
    {
        this.evaResult = evaResult;
    }

    public String getEvaRatClass()
    {
        return evaRatClass;
    }

    public void setEvaRatClass(String evaRatClass)
    {
        this.evaRatClass = evaRatClass;
    }

    public String getEvaClassIcon()
    {
        return evaClassIcon;
    }

    public void setEvaClassIcon(String evaClassIcon)
    {
        this.evaClassIcon = evaClassIcon;
    }

    /**
     * Opens a fresh stream on every call, so each caller owns the stream it gets; returns null
     * when no icon applies.
     */
    public InputStream getEvaClassIconImage() {
       return imageUtil.getImageClassIcon(evaClassIcon);
    }
}

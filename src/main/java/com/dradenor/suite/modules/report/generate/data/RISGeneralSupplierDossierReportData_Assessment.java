/*
 * Holds one assessment row for the dossier subreport. The texts (title, category, organization,
 * update date, likelihood, impact, risk index) are stored as ready-to-print strings. The three
 * RiskIcon fields are turned into image streams on demand by an icon helper that each row creates
 * for itself.
 */
package com.dradenor.suite.modules.report.generate.data;

import com.dradenor.suite.kernel.converter.impl.BigDecimalConverter;
import com.dradenor.suite.kernel.converter.impl.DateConverter;
import com.dradenor.suite.modules.ris.domain.process.RiskIcon;

import java.io.InputStream;

public class RISGeneralSupplierDossierReportData_Assessment {

    private String assessment_title;
    private String category;
    private String organization;
    /**
     * Defaults to the literal text "empty" until setUpdatedOn is called.
     */
    private String updatedOn = "empty";
    private String likelihood;
    private String impact;
    private String riskIndex;
    
    private RiskIcon riskIndex_icon;
    private RiskIcon likelihood_icon;
    private RiskIcon impact_icon;
    
    /**
     * Created in the constructor, so every row has its own helper and the image getters never see
     * null.
     */
    private RISGeneralSupplierDossierReportData_IconUtil imageUtil;
    
    private DateConverter dateConverter = new DateConverter();
    private BigDecimalConverter bigDecimalConverter = new BigDecimalConverter();

    public RISGeneralSupplierDossierReportData_Assessment() {
        imageUtil = new RISGeneralSupplierDossierReportData_IconUtil();
    }

    public String getAssessment_title() {
        return assessment_title;
    }

    public void setAssessment_title(final String assessment_title) {
        this.assessment_title = assessment_title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(final String category) {
        this.category = category;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(final String organization) {
        this.organization = organization;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(final String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public String getLikelihood() {
        return likelihood;
    }

    public void setLikelihood(final String likelihood) {
        this.likelihood = likelihood;
    }

    public String getImpact() {
        return impact;
    }

    public void setImpact(final String impact) {
        this.impact = impact;
    }

    public String getRiskIndex() {
        return riskIndex;
    }

    public void setRiskIndex(final String riskIndex) {
        this.riskIndex = riskIndex;
    }

    public RiskIcon getRiskIndex_icon() {
        return riskIndex_icon;
    }

    public void setRiskIndex_icon(RiskIcon riskIndex_icon) {
        this.riskIndex_icon = riskIndex_icon;
    }

    public RiskIcon getImpact_icon() {
        return impact_icon;
    }

    public void setImpact_icon(RiskIcon impact_icon) {
        this.impact_icon = impact_icon;
    }

    public RiskIcon getLikelihood_icon() {
        return likelihood_icon;
    }

    public void setLikelihood_icon(RiskIcon likelihood_icon) {
        this.likelihood_icon = likelihood_icon;
    }

    /**
     * Computed on every call from the current icon field, so changing the icon later changes the
     * returned stream. The risk index passes 0, while the likelihood and impact getters below pass
     * 1.
     */
    public InputStream getRiskIndex_Image() {
        return imageUtil.getImageClassIcon(this.riskIndex_icon, 0);
    }
    
    public InputStream getLikelihood_Image() {
        return imageUtil.getImageClassIcon(this.likelihood_icon,1);
    }
    
    public InputStream getImpact_Image() {
        return imageUtil.getImageClassIcon(this.impact_icon,1);
    }


}

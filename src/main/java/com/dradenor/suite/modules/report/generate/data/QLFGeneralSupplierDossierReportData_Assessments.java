package com.dradenor.suite.modules.report.generate.data;

import com.dradenor.suite.modules.report.analysis.CriticalMarkingsIconUtil;

import java.io.InputStream;

/**
 * One assessment row of the dossier subreport. Marking counts start at 0, so both icon getters
 * return null until a count is set above zero.
 */
public class QLFGeneralSupplierDossierReportData_Assessments {

    private Long assessment_id;
    private String assessment_title;
    private String questionnaire_title;
    private String status;
    private String createdOn;
    private String releasedOn;
    private Integer koMarkings;
    private Integer criticalMarkings;

    private CriticalMarkingsIconUtil imageUtil;

    /**
     * Initialize the properties of this object
     */
    public QLFGeneralSupplierDossierReportData_Assessments() {
        koMarkings = 0;
        criticalMarkings = 0;
        imageUtil = new CriticalMarkingsIconUtil();
    }

    /** @return the assessment_id */
    public Long getAssessment_id() {
        return assessment_id;
    }

    /** @param assessment_id the assessment_id to set */
    public void setAssessment_id(Long assessment_id) {
        this.assessment_id = assessment_id;
    }

    /** @return the assessment_title */
    public String getAssessment_title() {
        return assessment_title;
    }

    /** @param assessment_title the assessment_title to set */
    public void setAssessment_title(String assessment_title) {
        this.assessment_title = assessment_title;
    }

    /** @return the questionnaire_title */
    public String getQuestionnaire_title() {
        return questionnaire_title;
    }

    /** @param questionnaire_title the questionnaire_title to set */
    public void setQuestionnaire_title(String questionnaire_title) {
        this.questionnaire_title = questionnaire_title;
    }

    /** @return the status */
    public String getStatus() {
        return status;
    }

    /** @param status the status to set */
    public void setStatus(String status) {
        this.status = status;
    }

    /** @return the createdOn */
    public String getCreatedOn() {
        return createdOn;
    }

    /** @param createdOn the createdOn to set */
    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    /** @return the releasedOn */
    public String getReleasedOn() {
        return releasedOn;
    }

    /** @param releasedOn the releasedOn to set */
    public void setReleasedOn(String releasedOn) {
        this.releasedOn = releasedOn;
    }

    /** @return the koMarkings */
    public Integer getKoMarkings() {
        return koMarkings;
    }

    /** @param koMarkings the koMarkings to set */
    public void setKoMarkings(Integer koMarkings) {
        this.koMarkings = koMarkings;
    }

    /** @return the criticalMarkings */
    public Integer getCriticalMarkings() {
        return criticalMarkings;
    }

    /** @param criticalMarkings the criticalMarkings to set */
    public void setCriticalMarkings(Integer criticalMarkings) {
        this.criticalMarkings = criticalMarkings;
    }

    /** @return the attention icon if there are critical markings, otherwise null */
    public InputStream getAttention_critical_Image() {
        // Null, zero and negative counts all give no icon. Each positive count asks the util for
        // an icon stream anew on every call.
        return criticalMarkings != null && criticalMarkings > 0 ? imageUtil.getAttentionIcon() : null;
    }

    /** @return the ko icon if there are ko markings, otherwise null */
    public InputStream getAttention_ko_Image() {
        // The same rule as the critical icon: only koMarkings greater than 0 yields the ko icon,
        // and null yields none.
        return koMarkings != null && koMarkings > 0 ? imageUtil.getKoIcon() : null;
    }
}

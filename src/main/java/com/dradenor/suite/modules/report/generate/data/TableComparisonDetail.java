/*
 * Describes one evaluation row of a table comparison report. It holds the row's descriptive text
 * columns, its overall result and evaluation class, the current user account, and an ordered set
 * of per-criterion result cells. Dates and results are stored as text that has already been
 * formatted.
 */
package com.dradenor.suite.modules.report.generate.data;

import com.dradenor.suite.modules.account.domain.Account;

import java.util.ArrayList;
import java.util.Collection;

public class TableComparisonDetail {

    private String criteriaTitle;
    private String evaluationTitle;
    private String template;
    private String supplier;
    private String category;
    private String organization;
    private String region;
    private String volume;
    private String validFromFormatted;
    private String validToFormatted;
    private String result;
    private String evaluationClass;
    /**
     * Account of the user the row is produced for, carried along with the row data.
     */
    private Account currentUser;

    public String getCriteriaTitle() {
        return criteriaTitle;
    }

    public void setCriteriaTitle(String criteriaTitle) {
        this.criteriaTitle = criteriaTitle;
    }

    /**
     * Starts as an empty list, so callers can add cells directly; it only becomes null if a null
     * value is passed to setCriterias.
     */
    private Collection<TableComparisonCriteriaDetail> criterias = new ArrayList<>();

    public String getEvaluationTitle() {
        return evaluationTitle;
    }

    public void setEvaluationTitle(String evaluationTitle) {
        this.evaluationTitle = evaluationTitle;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getSupplier() {
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getValidFromFormatted() {
        return validFromFormatted;
    }

    public void setValidFromFormatted(String validFromFormatted) {
        this.validFromFormatted = validFromFormatted;
    }

    public String getValidToFormatted() {
        return validToFormatted;
    }

    public void setValidToFormatted(String validToFormatted) {
        this.validToFormatted = validToFormatted;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getEvaluationClass() {
        return evaluationClass;
    }

    public void setEvaluationClass(String evaluationClass) {
        this.evaluationClass = evaluationClass;
    }

    public Account getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(Account currentUser) {
        this.currentUser = currentUser;
    }

    public Collection<TableComparisonCriteriaDetail> getCriterias() {
        return criterias;
    }

    public void setCriterias(Collection<TableComparisonCriteriaDetail> criterias) {
        this.criterias = criterias;
    }


}

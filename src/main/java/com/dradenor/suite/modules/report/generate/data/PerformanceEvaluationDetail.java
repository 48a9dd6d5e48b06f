/*
 * Carries one evaluation's descriptive values for a report line as plain strings, including the
 * scope dates and the score percentage, so any formatting happens before they are set. It has only
 * get and set methods, with no validation and no call order.
 */
package com.dradenor.suite.modules.report.generate.data;

public class PerformanceEvaluationDetail {

    private String title;
    /**
     * Plural names such as suppliers, organizations and categories still hold one string each, so
     * several values must be joined by whoever fills the object.
     */
    private String suppliers;
    private String organizations;
    private String categories;
    /**
     * Scope dates are text, not Date objects; no parsing and no ordering of scopeFrom against
     * scopeTo is checked here.
     */
    private String scopeFrom;
    private String scopeTo;
    /**
     * Kept as preformatted text, so it cannot be used in arithmetic without parsing.
     */
    private String scorePercentage;
    private String evaluationClass;
    private String template;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSuppliers() {
        return suppliers;
    }

    public void setSuppliers(String suppliers) {
        this.suppliers = suppliers;
    }

    public String getOrganizations() {
        return organizations;
    }

    public void setOrganizations(String organizations) {
        this.organizations = organizations;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public String getScopeFrom() {
        return scopeFrom;
    }

    public void setScopeFrom(String scopeFrom) {
        this.scopeFrom = scopeFrom;
    }

    public String getScopeTo() {
        return scopeTo;
    }

    public void setScopeTo(String scopeTo) {
        this.scopeTo = scopeTo;
    }

    public String getScorePercentage() {
        return scorePercentage;
    }

    public void setScorePercentage(String scorePercentage) {
        this.scorePercentage = scorePercentage;
    }

    public String getEvaluationClass() {
        return evaluationClass;
    }

    public void setEvaluationClass(String evaluationClass) {
        this.evaluationClass = evaluationClass;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }
}

/*
 * Extends the generic report data with the header values of one rating. Each value is kept as a
 * ready string, so the generator prints it without further formatting. Detail rows, translations
 * and title come from the base class. Every field is a plain bean property, null until set, except
 * contractsEnable, which defaults to false.
 */
package com.dradenor.suite.modules.report.generate.data;

/**
 * Report data of the evaluation detail report: the rating headline, already formatted as text,
 * and one detail row per scorecard, chapter, question and evaluator.
 */
public class EvaluationDetailGeneratorReportData extends AbstractGeneratorReportData<EvaluationDetailReportDetail> {

    private String evaluationCode;
    private String evaluationName;
    private String evaluationTemplate;
    private String responsible;
    private String status;
    private String supplier;
    /**
     * Categories, organizations, regions and contracts are each a single string, so several
     * entries must be joined into one text before they are set.
     */
    private String categories;
    private String organizations;
    private String regions;
    private String contracts;
    /**
     * Kept apart from contracts and false unless set; nothing in this class links the flag to the
     * contracts text.
     */
    private boolean contractsEnable;
    /**
     * Held as a string, so any number formatting must happen before it is set.
     */
    private String volume;
    /**
     * The scope bounds are strings, not dates; this class neither parses nor orders them.
     */
    private String scopeFrom;
    private String scopeTo;
    /**
     * Set on its own; nothing here derives it from scopeFrom or scopeTo.
     */
    private String ratedPeriod;

    public String getEvaluationCode() {
        return evaluationCode;
    }

    public void setEvaluationCode(String evaluationCode) {
        this.evaluationCode = evaluationCode;
    }

    public String getEvaluationName() {
        return evaluationName;
    }

    public void setEvaluationName(String evaluationName) {
        this.evaluationName = evaluationName;
    }

    public String getEvaluationTemplate() {
        return evaluationTemplate;
    }

    public void setEvaluationTemplate(String evaluationTemplate) {
        this.evaluationTemplate = evaluationTemplate;
    }

    public String getResponsible() {
        return responsible;
    }

    public void setResponsible(String responsible) {
        this.responsible = responsible;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSupplier() {
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public String getOrganizations() {
        return organizations;
    }

    public void setOrganizations(String organizations) {
        this.organizations = organizations;
    }

    public String getRegions() {
        return regions;
    }

    public void setRegions(String regions) {
        this.regions = regions;
    }

    public String getContracts() {
        return contracts;
    }

    public void setContracts(String contracts) {
        this.contracts = contracts;
    }

    public boolean isContractsEnable() {
        return contractsEnable;
    }

    public void setContractsEnable(boolean contractsEnable) {
        this.contractsEnable = contractsEnable;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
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

    public String getRatedPeriod() {
        return ratedPeriod;
    }

    public void setRatedPeriod(String ratedPeriod) {
        this.ratedPeriod = ratedPeriod;
    }
}

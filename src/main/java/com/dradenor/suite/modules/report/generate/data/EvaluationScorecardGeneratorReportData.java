/*
 * Holds the header values of an evaluation scorecard report as plain properties, alongside the
 * detail rows kept by the generic base class. Raw values such as the responsible account, volume
 * and scope dates sit beside string fields meant for their display form. Nothing here derives one
 * from the other, so whoever fills the object must set both. No method has logic beyond get and
 * set, and no call order is required.
 */
package com.dradenor.suite.modules.report.generate.data;

import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.modules.account.domain.Account;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class EvaluationScorecardGeneratorReportData extends AbstractGeneratorReportData<EvaluationScorecardDetail> {

    private String evaluationCode;
    private String evaluationName;
    private String evaluationTemplate;
    private String scorecard;
    private String supplier;
    /**
     * Kept as the account object itself, while responsibleFormated carries the text shown for it.
     */
    private Account responsible;
    private String status;
    /**
     * Number accepts any numeric type; its text form is held separately in volumeFormated.
     */
    private Number volume;
    /**
     * scopeFrom and scopeTo are stored as raw dates; ratedPeriod is a separate string and is not
     * computed from them here.
     */
    private Date scopeFrom;
    private Date scopeTo;

    /**
     * These three fields have package visibility, unlike the rest, so classes in this package can
     * read and write them without the accessors.
     */
    String responsibleFormated;
    String volumeFormated;
    String ratedPeriod;

    /**
     * Defaults to false until setContractsEnable is called.
     */
    private boolean contractsEnable;

    /**
     * Categories, organizations, regions and contracts are each held as a single string, not a
     * collection, so any joining of several values happens before they are set.
     */
    private String categories;

    private String organizations;

    private String regions;

    private String contracts;

    /**
     * Starts as an empty list, so getGroupRows returns null only if setGroupRows was given null;
     * Pair is used without type arguments.
     */
    private Collection<Pair> groupRows = new ArrayList<Pair>();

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

    public String getScorecard() {
        return scorecard;
    }

    public void setScorecard(String scorecard) {
        this.scorecard = scorecard;
    }

    public boolean isContractsEnable() {
        return contractsEnable;
    }

    public void setContractsEnable(boolean contractsEnable) {
        this.contractsEnable = contractsEnable;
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

    public String getSupplier() {
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public Account getResponsible() {
        return responsible;
    }

    public void setResponsible(Account responsible) {
        this.responsible = responsible;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Number getVolume() {
        return volume;
    }

    public void setVolume(Number volume) {
        this.volume = volume;
    }

    public Date getScopeFrom() {
        return scopeFrom;
    }

    public void setScopeFrom(Date scopeFrom) {
        this.scopeFrom = scopeFrom;
    }

    public Date getScopeTo() {
        return scopeTo;
    }

    public void setScopeTo(Date scopeTo) {
        this.scopeTo = scopeTo;
    }

    public String getResponsibleFormated() {
        return responsibleFormated;
    }

    public void setResponsibleFormated(String responsibleFormated) {
        this.responsibleFormated = responsibleFormated;
    }

    public String getVolumeFormated() {
        return volumeFormated;
    }

    public void setVolumeFormated(String volumeFormated) {
        this.volumeFormated = volumeFormated;
    }

    public String getRatedPeriod() {
        return ratedPeriod;
    }

    public void setRatedPeriod(String ratedPeriod) {
        this.ratedPeriod = ratedPeriod;
    }

    /**
     * Returns the live list, so rows added to the result become part of this object.
     */
    public Collection<Pair> getGroupRows() {
        return groupRows;
    }

    /**
     * Stores the passed reference rather than copying its entries, so later changes to that
     * collection show through here.
     */
    public void setGroupRows(Collection<Pair> groupRows) {
        this.groupRows = groupRows;
    }
}

/*
 * Plain bean for one row of the risk summary report. A supplier, organization, material group,
 * region and scope of contracts describe the row's scope. Each of these except scope of contracts
 * has a boolean flag named with the En suffix, and the contracts text pairs with contractEn. Risk
 * score, likelihood and impact are kept as display strings, each with an Integer colour code that
 * stays null until set. showContract is a separate flag from contractEn, and the two are never
 * tied together here. The row also carries a collection of criteria details, which starts empty
 * and is never null unless a caller sets it so.
 */
package com.dradenor.suite.modules.report.generate.data;

import java.util.ArrayList;
import java.util.Collection;

public class RiskSummaryDetail
{
  private boolean supplierEn;
  private String supplier;
  private String organization;
  private boolean organizationEn;
  private String materialGroup;
  private boolean materialGroupEn;
  private String region;
  private boolean regionEn;
  private String type;
  private String scopeContracts;
  private boolean contractEn;
  private String riskScore;
  /**
   * Boxed, so null is possible and means no colour has been assigned.
   */
  private Integer riskScoreColor;
  private String likelihood;
  private Integer likelihoodColor;
  private String impact;
  private Integer impactColor;

  /**
   * Independent of contractEn; setting one never changes the other.
   */
  private boolean showContract;

  /**
   * Starts as an empty ArrayList so getCriterias is usable without a prior setter call.
   */
  private Collection<RiskSummaryCriteriaDetail> criterias = new ArrayList<RiskSummaryCriteriaDetail>();

  public String getSupplier() {
    return supplier;
  }

  public void setSupplier(String supplier) {
    this.supplier = supplier;
  }

  public boolean isContractEn() {
    return contractEn;
  }

  /**
   * The parameter name differs from the field, but the value lands in contractEn.
   */
  public void setContractEn(boolean scopeContractsEn) {
    this.contractEn = scopeContractsEn;
  }

  public String getScopeContracts() {
    return scopeContracts;
  }

  public void setScopeContracts(String scopeContracts) {
    this.scopeContracts = scopeContracts;
  }

  public boolean isSupplierEn() {
    return supplierEn;
  }

  public void setSupplierEn(boolean supplierEn) {
    this.supplierEn = supplierEn;
  }

  public String getOrganization() {
    return organization;
  }

  public void setOrganization(String organization) {
    this.organization = organization;
  }

  public String getMaterialGroup() {
    return materialGroup;
  }

  public void setMaterialGroup(String materialGroup) {
    this.materialGroup = materialGroup;
  }

  public String getRegion() {
    return region;
  }

  public void setRegion(String region) {
    this.region = region;
  }

  public boolean isOrganizationEn() {
    return organizationEn;
  }

  public void setOrganizationEn(boolean organizationEn) {
    this.organizationEn = organizationEn;
  }

  public boolean isMaterialGroupEn() {
    return materialGroupEn;
  }

  public void setMaterialGroupEn(boolean materialGroupEn) {
    this.materialGroupEn = materialGroupEn;
  }

  public boolean isRegionEn() {
    return regionEn;
  }

  public void setRegionEn(boolean regionEn) {
    this.regionEn = regionEn;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getRiskScore() {
    return riskScore;
  }

  public void setRiskScore(String riskScore) {
    this.riskScore = riskScore;
  }

  public Integer getRiskScoreColor() {
    return riskScoreColor;
  }

  public void setRiskScoreColor(Integer riskScoreColor) {
    this.riskScoreColor = riskScoreColor;
  }

  public String getLikelihood() {
    return likelihood;
  }

  public void setLikelihood(String likelihood) {
    this.likelihood = likelihood;
  }

  public Integer getLikelihoodColor() {
    return likelihoodColor;
  }

  public void setLikelihoodColor(Integer likelihoodColor) {
    this.likelihoodColor = likelihoodColor;
  }

  public String getImpact() {
    return impact;
  }

  public void setImpact(String impact) {
    this.impact = impact;
  }

  public Integer getImpactColor() {
    return impactColor;
  }

  public void setImpactColor(Integer impactColor) {
    this.impactColor = impactColor;
  }

  /**
   * Returns the live collection, so additions by a caller change this row directly.
   */
  public Collection<RiskSummaryCriteriaDetail> getCriterias() {
    return criterias;
  }

  /**
   * Stores the given reference without copying; passing null makes getCriterias return null.
   */
  public void setCriterias(Collection<RiskSummaryCriteriaDetail> criterias) {
    this.criterias = criterias;
  }

  public boolean isShowContract() {
    return showContract;
  }

  public void setShowContract(boolean showContract) {
    this.showContract = showContract;
  }
}

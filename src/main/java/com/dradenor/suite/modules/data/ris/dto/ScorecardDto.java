/*
 * Scorecard entity marshalled as risScorecard. Besides its title and description, it carries three
 * parallel measures: index, likelihood and impact. Each measure has a formula string, a
 * multilingual description and four BigDecimal limits (min, max target, max tolerance and max).
 * Indicators are linked only by code strings, while alert definitions are embedded in full, each
 * with its own SensorDto. Both lists start empty and are written inside wrapper elements.
 */
package com.dradenor.suite.modules.data.ris.dto;

import com.google.common.collect.Lists;
import com.dradenor.suite.modules.data.dto.EntityDto;
import com.dradenor.suite.modules.data.dto.MlStringDto;

import java.math.BigDecimal;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "risScorecard")
public class ScorecardDto extends EntityDto {
    
    private MlStringDto title;
    private MlStringDto description;
    /**
     * Formula text for the index measure; like the likelihood and impact formulas, it is neither
     * parsed nor checked here.
     */
    private String indexFormula;
    private MlStringDto indexDescription;
    /**
     * The four index limits may each be null and are not compared with each other here.
     */
    private BigDecimal indexMin;
    private BigDecimal maxIndexTarget;
    private BigDecimal maxIndexTolerance;
    private BigDecimal indexMax;
    /**
     * Likelihood group, with the same shape as the index group: formula, description, then min,
     * max target, max tolerance and max.
     */
    private String likelihoodFormula;
    private MlStringDto likelihoodDescription;
    private BigDecimal likelihoodMin;
    private BigDecimal maxLikelihoodTarget;
    private BigDecimal maxLikelihoodTolerance;
    private BigDecimal likelihoodMax;
    /**
     * Impact group, the third repetition of that shape.
     */
    private String impactFormula;
    private MlStringDto impactDescription;
    private BigDecimal impactMin;
    private BigDecimal maxImpactTarget;
    private BigDecimal maxImpactTolerance;
    private BigDecimal impactMax;
    /**
     * Indicators are referenced by code strings rather than embedded IndicatorDto objects, so the
     * XML carries only the codes.
     */
    private List<String> indicatorCodes = Lists.newArrayList();
    /**
     * Alert definitions, by contrast, are embedded whole. Both lists start empty, so their getters
     * return a list rather than null unless a setter is given null.
     */
    private List<AlertDefinitionDto> alertDefinitions = Lists.newArrayList();

    public MlStringDto getTitle() {
        return title;
    }

    public void setTitle(MlStringDto title) {
        this.title = title;
    }

    public MlStringDto getDescription() {
        return description;
    }

    public void setDescription(MlStringDto description) {
        this.description = description;
    }

    public String getIndexFormula() {
        return indexFormula;
    }

    public void setIndexFormula(String indexFormula) {
        this.indexFormula = indexFormula;
    }

    public MlStringDto getIndexDescription() {
        return indexDescription;
    }

    public void setIndexDescription(MlStringDto indexDescription) {
        this.indexDescription = indexDescription;
    }

    public BigDecimal getIndexMin() {
        return indexMin;
    }

    public void setIndexMin(BigDecimal indexMin) {
        this.indexMin = indexMin;
    }

    public BigDecimal getMaxIndexTarget() {
        return maxIndexTarget;
    }

    public void setMaxIndexTarget(BigDecimal maxIndexTarget) {
        this.maxIndexTarget = maxIndexTarget;
    }

    public BigDecimal getMaxIndexTolerance() {
        return maxIndexTolerance;
    }

    public void setMaxIndexTolerance(BigDecimal maxIndexTolerance) {
        this.maxIndexTolerance = maxIndexTolerance;
    }

    public BigDecimal getIndexMax() {
        return indexMax;
    }

    public void setIndexMax(BigDecimal indexMax) {
        this.indexMax = indexMax;
    }

    public String getLikelihoodFormula() {
        return likelihoodFormula;
    }

    public void setLikelihoodFormula(String likelihoodFormula) {
        this.likelihoodFormula = likelihoodFormula;
    }

    public MlStringDto getLikelihoodDescription() {
        return likelihoodDescription;
    }

    public void setLikelihoodDescription(MlStringDto likelihoodDescription) {
        this.likelihoodDescription = likelihoodDescription;
    }

    public BigDecimal getLikelihoodMin() {
        return likelihoodMin;
    }

    public void setLikelihoodMin(BigDecimal likelihoodMin) {
        this.likelihoodMin = likelihoodMin;
    }

    public BigDecimal getMaxLikelihoodTarget() {
        return maxLikelihoodTarget;
    }

    public void setMaxLikelihoodTarget(BigDecimal maxLikelihoodTarget) {
        this.maxLikelihoodTarget = maxLikelihoodTarget;
    }

    public BigDecimal getMaxLikelihoodTolerance() {
        return maxLikelihoodTolerance;
    }

    public void setMaxLikelihoodTolerance(BigDecimal maxLikelihoodTolerance) {
        this.maxLikelihoodTolerance = maxLikelihoodTolerance;
    }

    public BigDecimal getLikelihoodMax() {
        return likelihoodMax;
    }

    public void setLikelihoodMax(BigDecimal likelihoodMax) {
        this.likelihoodMax = likelihoodMax;
    }

    public String getImpactFormula() {
        return impactFormula;
    }

    public void setImpactFormula(String impactFormula) {
        this.impactFormula = impactFormula;
    }

    public MlStringDto getImpactDescription() {
        return impactDescription;
    }

    public void setImpactDescription(MlStringDto impactDescription) {
        this.impactDescription = impactDescription;
    }

    public BigDecimal getImpactMin() {
        return impactMin;
    }

    public void setImpactMin(BigDecimal impactMin) {
        this.impactMin = impactMin;
    }

    public BigDecimal getMaxImpactTarget() {
        return maxImpactTarget;
    }

    public void setMaxImpactTarget(BigDecimal maxImpactTarget) {
        this.maxImpactTarget = maxImpactTarget;
    }

    public BigDecimal getMaxImpactTolerance() {
        return maxImpactTolerance;
    }

    public void setMaxImpactTolerance(BigDecimal maxImpactTolerance) {
        this.maxImpactTolerance = maxImpactTolerance;
    }

    public BigDecimal getImpactMax() {
        return impactMax;
    }

    public void setImpactMax(BigDecimal impactMax) {
        this.impactMax = impactMax;
    }
    
    /**
     * Wrapper element indicatorCodes, named after the property, holds one code element per string;
     * for example, two codes give two code children.
     */
    @XmlElementWrapper
    @XmlElement(name = "code")
    public List<String> getIndicatorCodes() {
        return indicatorCodes;
    }

    /**
     * Stores the given list itself; passing null replaces the empty default.
     */
    public void setIndicatorCodes(List<String> indicatorCodes) {
        this.indicatorCodes = indicatorCodes;
    }
   
    /**
     * Wrapper element alertDefinitions holds one alertDefinition child per entry, each mapped from
     * AlertDefinitionDto's properties.
     */
    @XmlElementWrapper
    @XmlElement(name = "alertDefinition")
    public List<AlertDefinitionDto> getAlertDefinitions() {
        return alertDefinitions;
    }

    /**
     * Same reference handling as setIndicatorCodes.
     */
    public void setAlertDefinitions(List<AlertDefinitionDto> alertDefinitions) {
        this.alertDefinitions = alertDefinitions;
    }
}

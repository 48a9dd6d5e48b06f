/*
 * Indicator type whose value is described by a formula string; it is marshalled under the
 * calculatedType element when an IndicatorDto carries it. To the commentOptions inherited from
 * IndicatorTypeDto it adds the formula, a FractionalDigits setting and four tolerance and target
 * bounds. Unlike NumberTypeDto, it has no minimum, maximum or default value.
 */
package com.dradenor.suite.modules.data.ris.dto;

import com.dradenor.suite.modules.ris.domain.indicator.FractionalDigits;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "calculatedType")
public class CalculatedTypeDto extends IndicatorTypeDto {
    
    /**
     * Raw text; nothing here parses or checks the formula.
     */
    private String formula;
    private FractionalDigits fractionalDigits;
    /**
     * Any of the four bounds may stay null, and none is compared with another here.
     */
    private BigDecimal minTolerance;
    private BigDecimal maxTolerance;
    private BigDecimal minTarget;
    private BigDecimal maxTarget;
    
    public String getFormula() {
        return formula;
    }
    
    public void setFormula(String formula) {
        this.formula = formula;
    }
    
    public FractionalDigits getFractionalDigits() {
        return fractionalDigits;
    }
    
    public void setFractionalDigits(FractionalDigits fractionalDigits) {
        this.fractionalDigits = fractionalDigits;
    }
    
    public BigDecimal getMinTolerance() {
        return minTolerance;
    }
    
    public void setMinTolerance(BigDecimal minTolerance) {
        this.minTolerance = minTolerance;
    }
    
    public BigDecimal getMaxTolerance() {
        return maxTolerance;
    }
    
    public void setMaxTolerance(BigDecimal maxTolerance) {
        this.maxTolerance = maxTolerance;
    }
    
    public BigDecimal getMinTarget() {
        return minTarget;
    }
    
    public void setMinTarget(BigDecimal minTarget) {
        this.minTarget = minTarget;
    }
    
    public BigDecimal getMaxTarget() {
        return maxTarget;
    }
    
    public void setMaxTarget(BigDecimal maxTarget) {
        this.maxTarget = maxTarget;
    }
}

/*
 * Indicator type for numeric values, marshalled as numberType. It holds two separate groups of
 * BigDecimal values. The first is four tolerance and target bounds, declared from min tolerance
 * through min target and max target to max tolerance. The second is a minimum, a maximum and a
 * default value. A FractionalDigits setting completes it.
 */
package com.dradenor.suite.modules.data.ris.dto;

import com.dradenor.suite.modules.ris.domain.indicator.FractionalDigits;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "numberType")
public class NumberTypeDto extends IndicatorTypeDto {
   
    /**
     * Each bound may be null, and nothing here requires, for example, minTolerance to lie below
     * minTarget; the declaration order is the only sign of their intended nesting.
     */
    private BigDecimal minTolerance;
    private BigDecimal minTarget;
    private BigDecimal maxTarget;
    private BigDecimal maxTolerance;
    
    /**
     * Independent of the bounds above; the default value is not checked against minimumValue or
     * maximumValue here.
     */
    private BigDecimal minimumValue;
    private BigDecimal maximumValue;
    private BigDecimal defaultValue;
    /**
     * Same enum type as the one used in CalculatedTypeDto.
     */
    private FractionalDigits fractionalDigits;

    public BigDecimal getMinTolerance() {
        return minTolerance;
    }
    
    public void setMinTolerance(BigDecimal minTolerance) {
        this.minTolerance = minTolerance;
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
    
    public BigDecimal getMaxTolerance() {
        return maxTolerance;
    }
    
    public void setMaxTolerance(BigDecimal maxTolerance) {
        this.maxTolerance = maxTolerance;
    }
    
    public BigDecimal getMinimumValue() {
        return minimumValue;
    }
    
    public void setMinimumValue(BigDecimal minimumValue) {
        this.minimumValue = minimumValue;
    }
    
    public BigDecimal getMaximumValue() {
        return maximumValue;
    }
    
    public void setMaximumValue(BigDecimal maximumValue) {
        this.maximumValue = maximumValue;
    }
    
    public BigDecimal getDefaultValue() {
        return defaultValue;
    }
    
    public void setDefaultValue(BigDecimal defaultValue) {
        this.defaultValue = defaultValue;
    }
    
    public FractionalDigits getFractionalDigits() {
        return fractionalDigits;
    }
    
    public void setFractionalDigits(FractionalDigits fractionalDigits) {
        this.fractionalDigits = fractionalDigits;
    }
}

/*
 * Audited indicator type stored under discriminator D within the IndicatorType hierarchy. It keeps
 * a formula, a rounding setting and four optional numeric bounds, two for targets and two for
 * tolerances, and has no logic beyond its accessors.
 */
package com.dradenor.suite.modules.ris.domain.indicator;

import com.dradenor.suite.kernel.validation.constrants.LengthInBytes;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.validation.constraints.Digits;

import org.hibernate.envers.Audited;
import org.hibernate.validator.constraints.Length;

@Entity
@DiscriminatorValue("D")
@RelatedEntity(name = "risCalculatedType", XGOClass = Indicator.class)
@Audited
public class CalculatedType extends IndicatorType {

    /**
     * Both limits apply: up to 1000 characters and 4000 bytes, so text made of multibyte
     * characters can fail the byte limit while still under the character limit.
     */
    @Column(name = "FORMULA")
    @Length(max = 1000)
    @LengthInBytes(max = 4000)
    private String formula;

    /**
     * Stored as the constant's name, so renaming a FractionalDigits constant leaves existing rows
     * unreadable.
     */
    @Column(name = "FRACTIONAL_DIGITS")
    @Enumerated(EnumType.STRING)
    private FractionalDigits fractionalDigits;

    /**
     * These bounds are nullable and allow up to 22 integer and 12 fraction digits; for example 0.5
     * passes, while a value with 13 decimals fails validation. No ordering among the four bounds
     * is checked here.
     */
    @Column(name = "MIN_TOLERANCE")
    @Digits(integer = 22, fraction = 12)
    private BigDecimal minTolerance;

    @Column(name = "MIN_TARGET")
    @Digits(integer = 22, fraction = 12)
    private BigDecimal minTarget;

    @Column(name = "MAX_TARGET")
    @Digits(integer = 22, fraction = 12)
    private BigDecimal maxTarget;

    @Column(name = "MAX_TOLERANCE")
    @Digits(integer = 22, fraction = 12)
    private BigDecimal maxTolerance;

    public CalculatedType() {
    }

    public CalculatedType(Long id) {
        super(id);
    }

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

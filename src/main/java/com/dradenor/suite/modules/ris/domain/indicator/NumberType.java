/*
 * JPA entity for a numeric indicator type, stored as a row of the IndicatorType hierarchy with
 * discriminator N and versioned by Envers. It holds the allowed range, the default answer, the
 * number of fraction digits, and the target and tolerance bounds, all of them optional and
 * nullable.
 */
package com.dradenor.suite.modules.ris.domain.indicator;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.validation.constraints.Digits;

import org.hibernate.envers.Audited;

/**
 * Indicator type with discriminator N whose answer is a number within optional minimum and maximum
 * values, with a default answer and numeric target and tolerance bounds.
 */
@Entity
@DiscriminatorValue("N")
@RelatedEntity(name = "risNumberType", XGOClass = Indicator.class)
@Audited
public class NumberType extends IndicatorType {

    @Column(name = "MINIMUM_VALUE")
    @Digits(integer = 22, fraction = 12)
    private BigDecimal minimumValue;

    @Column(name = "MAXIMUM_VALUE")
    @Digits(integer = 22, fraction = 12)
    private BigDecimal maximumValue;

    /**
     * The preset answer; nothing in this class holds it between minimumValue and maximumValue.
     */
    @Column(name = "DEFAULT_VALUE")
    @Digits(integer = 22, fraction = 12)
    private BigDecimal defaultValue;

    /**
     * Stored by constant name, such as TWO, not by its digit count; null when no precision is set.
     */
    @Column(name = "FRACTIONAL_DIGITS")
    @Enumerated(EnumType.STRING)
    private FractionalDigits fractionalDigits;

    /**
     * minTolerance, minTarget, maxTarget and maxTolerance are independent nullable columns; the
     * entity itself neither pairs them nor orders them.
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

    /**
     * JPA needs this no-argument constructor to create instances when loading rows.
     */
    public NumberType() {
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
}

/*
 * Numeric constraint sent to clients with optional bounds and a fractional digit count. Accessors
 * only; nothing here checks that min is at most max.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto;

import java.math.BigDecimal;

/**
 * Constraint for numeric answers; null bounds mean unbounded.
 */
public class NumberConstraintDto extends ConstraintDto {

	private BigDecimal minValue;

	private BigDecimal maxValue;

	/**
	 * Boxed, so it may be null; nothing here checks it is non-negative.
	 */
	private Integer numberOfFractionalDigits;

	public BigDecimal getMinValue() {
		return minValue;
	}

	public void setMinValue(BigDecimal minValue) {
		this.minValue = minValue;
	}

	public BigDecimal getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(BigDecimal maxValue) {
		this.maxValue = maxValue;
	}

	public Integer getNumberOfFractionalDigits() {
		return numberOfFractionalDigits;
	}

	public void setNumberOfFractionalDigits(Integer numberOfFractionalDigits) {
		this.numberOfFractionalDigits = numberOfFractionalDigits;
	}

}

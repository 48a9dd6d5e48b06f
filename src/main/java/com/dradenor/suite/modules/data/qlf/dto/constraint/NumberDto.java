/*
 * Adds to the answer constraint dto the number of decimals and optional BigDecimal bounds and
 * default, all kept as given with no range checks.
 */
package com.dradenor.suite.modules.data.qlf.dto.constraint;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Number constraint: decimals, bounds and default value; null bounds mean unbounded.
 */
@XmlRootElement(name = "numberConstraint")
public class NumberDto extends AnswerConstraintDto {

	/**
	 * Nullable like the bounds; nothing here rounds minValue, maxValue or defaultValue to this
	 * many decimals, so a default of 1.25 with decimals 1 is stored unchanged.
	 */
	private Integer decimals;

	private BigDecimal minValue;

	private BigDecimal maxValue;

	private BigDecimal defaultValue;

	public Integer getDecimals() {
		return decimals;
	}

	public void setDecimals(Integer decimals) {
		this.decimals = decimals;
	}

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

	public BigDecimal getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(BigDecimal defaultValue) {
		this.defaultValue = defaultValue;
	}

}

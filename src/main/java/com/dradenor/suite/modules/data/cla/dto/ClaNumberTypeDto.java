/*
 * Adds optional numeric bounds and a default to the criterion type dto as BigDecimal, which keeps
 * decimal values exact.
 */
package com.dradenor.suite.modules.data.cla.dto;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Number variant of a criterion type; the bounds and the default may each be null.
 */
@XmlRootElement(name = "numberType")
public class ClaNumberTypeDto extends ClaCriterionTypeDto {

	/**
	 * Nothing here checks that minimum does not exceed maximum or that the default lies between
	 * them.
	 */
	private BigDecimal minimum;

	private BigDecimal maximum;

	private BigDecimal defaultValue;

	public BigDecimal getMinimum() {
		return this.minimum;
	}

	public void setMinimum(final BigDecimal minimum) {
		this.minimum = minimum;
	}

	public BigDecimal getMaximum() {
		return this.maximum;
	}

	public void setMaximum(final BigDecimal maximum) {
		this.maximum = maximum;
	}

	public BigDecimal getDefaultValue() {
		return this.defaultValue;
	}

	public void setDefaultValue(final BigDecimal defaultValue) {
		this.defaultValue = defaultValue;
	}

}

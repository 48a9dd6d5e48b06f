/*
 * Wraps one numeric axis value, exposed through IAxisElement; the protected no-argument
 * constructor leaves it NaN.
 */
package com.dradenor.suite.modules.report.generate.jfreechart.portfolio.axis;

import com.dradenor.suite.modules.report.definition.IAxisElement;

public class AxisElement implements IAxisElement {
	private Double value = Double.NaN;

	protected AxisElement() {
	}

	public AxisElement(final double value) {
		this.value = value;
	}

	public double getValue() {
		return value;
	}

	public void setValue(final Double value) {
		this.value = value;
	}

}

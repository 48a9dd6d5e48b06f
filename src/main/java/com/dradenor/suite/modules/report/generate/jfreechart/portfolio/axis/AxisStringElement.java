/*
 * Axis element carrying a display string; the string-only constructor leaves the value NaN, which
 * Axis uses to number elements by position.
 */
package com.dradenor.suite.modules.report.generate.jfreechart.portfolio.axis;

public class AxisStringElement extends AxisElement {
	private String presentation;

	public AxisStringElement(final String presentation) {
		super();

		this.presentation = presentation;
	}

	public AxisStringElement(final double value, final String presentation) {
		super(value);

		this.presentation = presentation;
	}

	public String getPresentation() {
		return presentation;
	}
}

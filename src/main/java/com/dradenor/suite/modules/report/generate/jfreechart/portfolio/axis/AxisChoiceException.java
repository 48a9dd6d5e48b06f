/*
 * Unchecked exception with a fixed message, thrown for an unsupported axis choice.
 */
package com.dradenor.suite.modules.report.generate.jfreechart.portfolio.axis;

public class AxisChoiceException extends RuntimeException {
	public AxisChoiceException() {
		super("Unsupported axis choice");
	}
}

/*
 * Lists the four axis positions: left, right, bottom and top.
 */
package com.dradenor.suite.modules.report.generate.jfreechart.portfolio.axis;

public enum AxisChoice {
	LEFT, RIGHT, BOTTOM, TOP
}

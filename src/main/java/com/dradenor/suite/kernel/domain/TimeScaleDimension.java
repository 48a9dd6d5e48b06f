/*
 * Lists time units from millisecond up to year, in increasing size.
 */
package com.dradenor.suite.kernel.domain;

public enum TimeScaleDimension {
	MILLISECOND, SECOND, MINUTE, HOUR, DAY, WEEK, MONTH, YEAR
}

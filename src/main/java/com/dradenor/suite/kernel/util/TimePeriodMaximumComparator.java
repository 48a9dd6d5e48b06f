package com.dradenor.suite.kernel.util;

/**
 * With 31 and 366, each month and year is counted at its longest.
 */
public class TimePeriodMaximumComparator extends TimePeriodExtremaComparator {

	/**
	 * Creates new comparator with maximum values for days in month and year.
	 */
	public TimePeriodMaximumComparator() {
		super(31, 366);
	}
}

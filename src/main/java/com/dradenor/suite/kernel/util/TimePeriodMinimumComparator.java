package com.dradenor.suite.kernel.util;

/**
 * Comparator for analyzing minimum TimePeriods.
 * 
 * */
public class TimePeriodMinimumComparator extends TimePeriodExtremaComparator {

	/**
	 * Creates new comparator with minimum values for days in month and year.
	 */
	public TimePeriodMinimumComparator() {
		// With 30 and 365, each month and year is counted at its shortest.
		super(30, 365);
	}

}

/*
 * Static, null-aware comparison helpers shared by the matchers. The private constructor prevents
 * instantiation.
 */
package com.dradenor.suite.modules.ris.util.matcher;

import com.dradenor.suite.modules.ris.domain.process.RiskIcon;

public class MatchingUtil {

	private MatchingUtil() {}
	
	public static boolean valuesDiffer(Comparable value1, Comparable value2) {
		return !valuesMatch(value1, value2);
	}

	/**
	 * Two nulls match and a single null does not; otherwise compareTo decides. For BigDecimal, 2.0
	 * and 2.00 therefore match, although equals would not treat them as equal.
	 */
	public static boolean valuesMatch(Comparable value1, Comparable value2) {
		return value1 == null && value2 == null || 
				value1 != null && value2 != null && 
				value1.compareTo(value2) == 0;
	}
	
	public static boolean iconsDiffer(RiskIcon icon1, RiskIcon icon2) {
		return !iconsMatch(icon1, icon2);
	}
	
	public static boolean iconsMatch(RiskIcon icon1, RiskIcon icon2) {
		// Icons are compared by reference, so two nulls match.
		return icon1 == icon2;
	}
	
	public static boolean bothNotNull(Object obj1, Object obj2) {
		return obj1 != null && obj2 != null;
	}
}

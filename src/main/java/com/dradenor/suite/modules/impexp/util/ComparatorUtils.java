/*
 * Helpers for comparing values that may be null.
 */
package com.dradenor.suite.modules.impexp.util;

public class ComparatorUtils {

	public static int compareOnNull(Object o1, Object o2, boolean nullsAreHigh) {

		if (o1 == o2) {
			return 0;
		}
		if (o1 == null) {
			return nullsAreHigh ? +1 : -1;
		} else if (o2 == null) {
			return nullsAreHigh ? -1 : +1;
		} else {
			// -2 means both values are non-null and distinct, so the caller must compare them
			// itself.
			return -2;
		}
	}

	@SuppressWarnings("unchecked")
	public static int compareByComparable(Object o1, Object o2) {
		if (o1 != null) {
			if (o1 instanceof Comparable) {
				return ((Comparable<Object>) o1).compareTo(o2);
			} else if (o2 != null) {
				return o1.toString().compareTo(o2.toString());
			}
		} else {
			return (o2 != null) ? -1 : 0;
		}
		// Reached only when o1 is non-null and not Comparable and o2 is null, so the null sorts
		// low.
		return 1;
	}

}

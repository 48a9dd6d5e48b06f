/*
 * Finds the rollup among a set of filter flags and applies it to a property filter.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate;

import com.dradenor.suite.datasource.filter.Rollup;

import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class FilterFlagUtils {

	public static Rollup findRollUpFlag(Set<FilterFlag> flags) {
		if (CollectionUtils.isNotEmpty(flags)) {
			// Returns the first rollup flag in the set's iteration order, so when several are
			// present the set's ordering decides which one wins.
			for (FilterFlag flag : flags) {
				if (flag.isRollUpFlag()) {
					return (Rollup)flag.getMappedValue();
				}
			}
		}
		// Null is returned both for a null or empty set and for a set with no rollup flag.
		return null;
	}

	public static void setRollUpFlag(PropertyHibernateDataSourceFilter filter, Set<FilterFlag> flags) {
		Rollup rollUpFlag = findRollUpFlag(flags);
		// A null result leaves the filter's current rollup unchanged.
		if (rollUpFlag != null) {
			filter.setRollup(rollUpFlag);
		}
	}
}

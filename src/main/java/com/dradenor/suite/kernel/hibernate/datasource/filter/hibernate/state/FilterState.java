package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.state;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds state of filter, might be used by filters that require saving previous filter state into DS
 *
 */
public class FilterState {
	
	/**
	 * Order matters: the filter added first is the primary one, and duplicates are kept, so a
	 * filter set twice is counted twice.
	 */
	private List<PropertyHibernateDataSourceFilter> filtersWithSharedState = new ArrayList<PropertyHibernateDataSourceFilter>();
	
	public void addFilter(PropertyHibernateDataSourceFilter filter) {
		filtersWithSharedState.add(filter);
	}
	
	/**
	 * Only first filter returns otherwise restriction, others just return true restriction
	 * @param filter
	 * @return true if specified filter is primary of those added to this state holder
	 */
	public boolean isFilterPrimary(PropertyHibernateDataSourceFilter filter) {
		// An empty holder has no primary, so every filter asking returns false.
		if(!filtersWithSharedState.isEmpty()) { 
			// first element becomes primary
			if(filtersWithSharedState.get(0).equals(filter)) {
				return true;
			}
		}
		return false;
	}
	
	public List<PropertyHibernateDataSourceFilter> getFiltersWithSharedState() {
		return filtersWithSharedState;
	}
	
	/**
	 * Clears shared state of filters
	 */
	public void clearState() {
		// Replaces the list instead of clearing it, so a list already handed out by
		// getFiltersWithSharedState keeps its old contents.
		filtersWithSharedState = new ArrayList<PropertyHibernateDataSourceFilter>();
	}

}

/*
 * Lets several property filters that share one FilterState produce a single combined criterion.
 * Each filter joins a shared state through setState. At query time, createCriterion has the
 * first-registered filter build the criterion over the whole shared list through the subclass hook
 * createCriterionForMultipleFilters, while each other member returns an always-true restriction. A
 * filter needs its state set before createCriterion runs.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.state;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;

import java.util.List;

import org.hibernate.criterion.Criterion;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Similar to PropertyHibernateDataSourceFilter but can be connected between each other using filter state.
 * Filter state then may be used to generate single criteria from multiple filters
 *
 */
public abstract class PropertyHibernateDataSourceFilterWithSharedState extends PropertyHibernateDataSourceFilter {

	private FilterState state;

	public void setState(FilterState state) {
		// Registering before assigning means a null state throws here and leaves the field
		// unchanged. Calling this twice with the same state lists the filter twice.
		state.addFilter(this);
		this.state = state;
	}

	@Override
	public Criterion createCriterion(HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy searchCriteriaProxy) {
		if (state == null) {
			throw new InfrastructureException("This search engine cannot contain filters with shared state. Use SharedStateFilterSearchEngine instead.");
		}
		// Primary status is decided by equals against the first listed filter, so only that
		// filter's call produces the real criterion.
		if (!state.isFilterPrimary(this)) {
			return AdvancedRestrictions.alwaysTrueRestriction();
		} else {
			return createCriterionForMultipleFilters(hibernateTemplate, searchCriteriaProxy, state.getFiltersWithSharedState());
		}
	}

	protected abstract Criterion createCriterionForMultipleFilters(HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy searchCriteriaProxy,
			List<PropertyHibernateDataSourceFilter> filtersWithSharedState);

}

/*
 * Filters on the user who ended an executed task by delegating to an injected builder. The outer
 * alias, a configured starting property, the user's condition and the value go to the builder's
 * user-who-ended-task method. Both the builder and the property must be injected before
 * createCriterion runs, because both are read there without checks.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.builder.QLFExecutedTaskInfoProjectionAndCriterionBuilder;

import org.hibernate.criterion.Criterion;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class QLFUserEndedExecutedTaskDataSourceFilter extends
		PropertyHibernateDataSourceFilter {
	
	private QLFExecutedTaskInfoProjectionAndCriterionBuilder builder;

	/**
	 * Configured property the builder starts from; the same filter class can therefore serve
	 * different grids.
	 */
	private String initialProperty;

	@Override
	public Criterion createCriterion(HibernateTemplate template,
			CriteriaSpecificationProxy criteria) { 
		
		// Only the alias comes from the criteria at call time; the template argument goes unused.
		return builder.buildUserWhoWasEndedTaskCriterion(criteria.getAlias(), initialProperty, getCondition(), getValue());
	}

	@Required
	public void setInitialProperty(String initialProperty) {
		this.initialProperty = initialProperty;
	}
	
	@Required
	public void setBuilder(final QLFExecutedTaskInfoProjectionAndCriterionBuilder builder) {
		this.builder = builder;
	}
}

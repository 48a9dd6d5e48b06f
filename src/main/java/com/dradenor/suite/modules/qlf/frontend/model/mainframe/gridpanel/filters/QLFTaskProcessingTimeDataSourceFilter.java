/*
 * Supplies a task processing time criterion for a grid filter by passing the outer criteria alias,
 * the user's condition and the value to an injected builder. The builder decides how the time is
 * computed and compared; this class only connects the filter to it.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.builder.QLFTaskProcessingTimeProjectionAndCriterionBuilder;

import org.hibernate.criterion.Criterion;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class QLFTaskProcessingTimeDataSourceFilter extends PropertyHibernateDataSourceFilter {
	
	private QLFTaskProcessingTimeProjectionAndCriterionBuilder builder;

	@Override
	public Criterion createCriterion(HibernateTemplate template,
			CriteriaSpecificationProxy criteria) {
		
		// The alias lets the builder refer to the outer row; the template argument goes unused.
		return builder.buildCriterion(criteria.getAlias(), getCondition(), getValue());
	}
	
	/**
	 * Spring must inject the builder, because createCriterion dereferences it without a null
	 * check.
	 */
	@Required
	public void setBuilder(final QLFTaskProcessingTimeProjectionAndCriterionBuilder builder) {
		this.builder = builder;
	}
}

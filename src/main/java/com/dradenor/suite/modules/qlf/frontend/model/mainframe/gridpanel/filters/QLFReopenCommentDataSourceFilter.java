/*
 * Supplies a reopen-comment criterion for a grid filter by handing the outer criteria alias, the
 * user's condition and the value to an injected builder. All query building happens in that
 * builder, so this class only links the filter framework to it.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.builder.QLFReopenCommentProjectionAndCriterionBuilder;

import org.hibernate.criterion.Criterion;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class QLFReopenCommentDataSourceFilter extends PropertyHibernateDataSourceFilter {

	private QLFReopenCommentProjectionAndCriterionBuilder builder;

	@Override
	public Criterion createCriterion(HibernateTemplate template, CriteriaSpecificationProxy criteria) {
		
		// The alias lets the builder's criterion refer to the outer query's row; the template
		// argument goes unused.
		return builder.buildCriterion(criteria.getAlias(), getCondition(), getValue());
	}
	
	/**
	 * Spring must inject the builder, because createCriterion dereferences it without a null
	 * check.
	 */
	@Required
	public void setBuilder(final QLFReopenCommentProjectionAndCriterionBuilder builder) {
		this.builder = builder;
	}

}
